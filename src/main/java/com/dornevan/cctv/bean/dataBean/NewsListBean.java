/*
 * One page of news items with an int status and a string curPage; OrderNewsObservableBuild parses
 * its reply into this type.
 */
package com.dornevan.cctv.bean.dataBean;

import java.util.List;

/**
 * 新闻列表 news/list（专题、分类、排序新闻）
 */
public class NewsListBean {

    private int status;
    private String curPage;
    private List<NewsDataListBean> newsDataList;

    public int getStatus() {
        return status;
    }

    public String getCurPage() {
        return curPage;
    }

    public List<NewsDataListBean> getNewsDataList() {
        return newsDataList;
    }

    /**
     * Inside this class the simple name NewsDataListBean means this nested subclass, so the list
     * field holds it and the superclass has to be written with its full name.
     */
    public static class NewsDataListBean extends com.dornevan.cctv.bean.NewsDataListBean {
    }
}
