/*
 * The getter is named getNewsMetaDataList but reads the newsDataList field; each item is a
 * subclass of NewsDataListBean adding no fields.
 */
package com.dornevan.cctv.bean;

import java.util.List;

/**
 * 分类新闻列表
 */
public class NewsBean {

    private List<NewsMetaDataListBean> newsDataList;

    public List<NewsMetaDataListBean> getNewsMetaDataList() {
        return newsDataList;
    }

    public static class NewsMetaDataListBean extends NewsDataListBean {
    }
}
