/*
 * Carries only newsType, set through the constructor and changeable later by its setter.
 */
package com.dornevan.cctv.bean;

/**
 * 请求某一类型的全部收藏ID
 */
public class FavorFullRequestBean {

    private String newsType;

    public FavorFullRequestBean(String newsType) {
        this.newsType = newsType;
    }

    public String getNewsType() {
        return newsType;
    }

    public void setNewsType(String newsType) {
        this.newsType = newsType;
    }
}
