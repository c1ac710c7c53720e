/*
 * Detail reply: a string status plus newsData, which is a full news item with three extra string
 * fields for distance, city and a search-page address.
 */
package com.dornevan.cctv.bean;

/**
 * 新闻详情 news/detail/{id}
 */
public class NewsInfoBean {

    private String status;
    private NewsDataBean newsData;

    public String getStatus() {
        return status;
    }

    /**
     * Returns the detail item; as a NewsDataListBean subclass it can be handed to code that takes
     * a list item.
     */
    public NewsDataBean getNewsData() {
        return newsData;
    }

    /**
     * 详情在列表项之外还带距离和搜索页地址
     */
    public static class NewsDataBean extends NewsDataListBean {

        /**
         * 距离
         */
        private String distanceVal;
        /**
         * 城市
         */
        private String distanceKey;
        private String searchUrl;

        public String getDistanceVal() {
            return distanceVal;
        }

        public String getDistanceKey() {
            return distanceKey;
        }

        public String getSearchUrl() {
            return searchUrl;
        }
    }
}
