package com.dornevan.cctv.bean;

import java.util.List;

/**
 * 分类新闻列表
 */
public class NewsBean {

    private List<NewsMetaDataListBean> newsMetaDataList;

    public List<NewsMetaDataListBean> getNewsMetaDataList() {
        return newsMetaDataList;
    }

    public static class NewsMetaDataListBean extends NewsDataListBean {
    }
}
