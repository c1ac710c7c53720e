/*
 * Holds one page of list results: the current page, a status string and a list of NewsDataListBean
 * entries, all null until set.
 */
package com.dornevan.cctv.bean.dataBean;

import com.dornevan.cctv.bean.NewsDataListBean;

import java.util.List;

/**
 * 专题相关实体类
 */

public class TrendingListBean {
    private String curPage;
    /**
     * The getter returns this same list, not a copy, so changes made through it change the bean.
     */
    private List<NewsDataListBean> newsDataList;
    private String status;

    public String getCurPage() {
        return curPage;
    }

    public void setCurPage(String curPage) {
        this.curPage = curPage;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<NewsDataListBean> getNewsDataList() {
        return newsDataList;
    }

    public void setNewsDataList(List<NewsDataListBean> newsDataList) {
        this.newsDataList = newsDataList;
    }
}
