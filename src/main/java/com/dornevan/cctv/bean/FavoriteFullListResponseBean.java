/*
 * Adds a plain list of news id strings to the inherited status and errorMsg; items hold ids only,
 * not news data.
 */
package com.dornevan.cctv.bean;

import java.util.List;

/**
 * 全部收藏的新闻ID
 */
public class FavoriteFullListResponseBean extends CommonResponseBean {

    private List<String> newsIdList;

    public List<String> getNewsIdList() {
        return newsIdList;
    }

    public void setNewsIdList(List<String> newsIdList) {
        this.newsIdList = newsIdList;
    }
}
