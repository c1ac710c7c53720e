/*
 * Request parameters for a paged list: a news type and the page number to load more from. Both are
 * strings set by the constructor and can be replaced through the setters, with no check that
 * curPage is numeric.
 */
package com.dornevan.cctv.bean;

public class FavoriteListRequestBean {

    private String newsType;
    /**
     * 加载更多的页码
     */
    private String curPage;


    public FavoriteListRequestBean(String newsType, String curPage) {
        this.newsType = newsType;
        this.curPage = curPage;
    }

    public String getNewsType() {
        return newsType;
    }

    public void setNewsType(String newsType) {
        this.newsType = newsType;
    }

    /**
     * 加载更多的页码
     */
    public String getCurPage() {
        return curPage;
    }

    public void setCurPage(String curPage) {
        this.curPage = curPage;
    }


}
