/*
 * One page of favourites as full NewsDataListBean items, next to the inherited status and
 * errorMsg, so each item has the same fields as a news list row.
 */
package com.dornevan.cctv.bean;

import java.util.List;

/**
 * 收藏列表的一页
 */
public class FavoriteListResponseBean extends CommonResponseBean {

    private List<NewsDataListBean> newsDataList;

    public List<NewsDataListBean> getNewsDataList() {
        return newsDataList;
    }

    public void setNewsDataList(List<NewsDataListBean> newsDataList) {
        this.newsDataList = newsDataList;
    }
}
