/*
 * Immutable headline item: ScrollTopView shows news_title and passes news_id to NewsInfoActivity
 * when the headline is tapped.
 */
package com.dornevan.cctv.taobao;

/**
 * 首页快讯滚动条的一条数据：新闻id和标题
 */
public class BeanVo {

    private String news_id;
    private String news_title;

    public BeanVo(String news_id, String news_title) {
        this.news_id = news_id;
        this.news_title = news_title;
    }

    public String getNews_id() {
        return news_id;
    }

    public String getNews_title() {
        return news_title;
    }
}
