package com.dornevan.cctv.bean;

import java.util.List;

/**
 * 全部收藏的新闻ID
 */
public class FavoriteFullListResponseBean {

    private int status;
    private String errorMsg;
    private List<String> newsIdList;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public List<String> getNewsIdList() {
        return newsIdList;
    }

    public void setNewsIdList(List<String> newsIdList) {
        this.newsIdList = newsIdList;
    }
}
