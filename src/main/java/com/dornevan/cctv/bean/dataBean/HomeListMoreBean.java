/*
 * Next page of home latest news; items are the same LatestNormalNewsListBean type as
 * HomeListBean's latest list, so they can be appended to it.
 */
package com.dornevan.cctv.bean.dataBean;

import java.util.List;

/**
 * 首页加载更多 news/list newsType 2
 */
public class HomeListMoreBean {

    private String curPage;
    private List<LatestNormalNewsListBean> newsDataList;

    public String getCurPage() {
        return curPage;
    }

    public List<LatestNormalNewsListBean> getNewsDataList() {
        return newsDataList;
    }
}
