package com.dornevan.cctv.bean;

import java.util.List;

/**
 * 收藏列表的一页
 */
public class FavoriteListResponseBean {

    private int status;
    private String errorMsg;
    private List<NewsDataListBean> newsDataList;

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

    public List<NewsDataListBean> getNewsDataList() {
        return newsDataList;
    }

    public void setNewsDataList(List<NewsDataListBean> newsDataList) {
        this.newsDataList = newsDataList;
    }
}
