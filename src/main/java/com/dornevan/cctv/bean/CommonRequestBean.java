/*
 * Holds one news id, set through the constructor or the setter; it carries no other fields.
 */
package com.dornevan.cctv.bean;

/**
 * 收藏、点赞等只带新闻ID的请求
 */
public class CommonRequestBean {

    private String newsId;

    public CommonRequestBean(String newsId) {
        this.newsId = newsId;
    }

    public String getNewsId() {
        return newsId;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }
}
