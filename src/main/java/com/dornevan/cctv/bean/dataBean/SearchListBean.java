/*
 * One page of search results, with status and curPage as strings.
 */
package com.dornevan.cctv.bean.dataBean;

import com.dornevan.cctv.bean.NewsDataListBean;

import java.util.List;

/**
 * 搜索结果 search/list
 */
public class SearchListBean {

    private String status;
    private String curPage;
    private List<NewsListBean> newsList;

    public String getStatus() {
        return status;
    }

    public String getCurPage() {
        return curPage;
    }

    public List<NewsListBean> getNewsList() {
        return newsList;
    }

    /**
     * Within this class NewsListBean means this nested news item, not the page type of the same
     * package, so newsList holds single items.
     */
    public static class NewsListBean extends NewsDataListBean {
    }
}
