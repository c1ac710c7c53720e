/*
 * Home screen reply with five lists: top carousel news, breaking flashes, latest news, trending
 * news and top reports. The nested subclasses add no fields; they only give each list its own
 * element type, so most items share NewsDataListBean's fields while breaking flashes carry just
 * id, headline and expiry time.
 */
package com.dornevan.cctv.bean.dataBean;

import com.dornevan.cctv.bean.NewsDataListBean;
import com.dornevan.cctv.bean.ReportsListBean;

import java.util.List;

/**
 * 首页数据 home/list
 */
public class HomeListBean {

    /**
     * status is a string here, while NewsListBean keeps an int.
     */
    private String status;
    /**
     * 头条轮播
     */
    private List<TopNewsListBean> topNewsList;
    /**
     * 快讯
     */
    private List<LatestBreakingNewsListBean> latestBreakingNewsList;
    /**
     * 最新新闻
     */
    private List<LatestNormalNewsListBean> latestNormalNewsList;
    private List<TopTrendingListBean> topTrendingList;
    private List<TopReportListBean> topReportList;

    public String getStatus() {
        return status;
    }

    public List<TopNewsListBean> getTopNewsList() {
        return topNewsList;
    }

    public List<LatestBreakingNewsListBean> getLatestBreakingNewsList() {
        return latestBreakingNewsList;
    }

    public List<LatestNormalNewsListBean> getLatestNormalNewsList() {
        return latestNormalNewsList;
    }

    public List<TopTrendingListBean> getTopTrendingList() {
        return topTrendingList;
    }

    public List<TopReportListBean> getTopReportList() {
        return topReportList;
    }

    public static class TopNewsListBean extends NewsDataListBean {
    }

    public static class TopTrendingListBean extends NewsDataListBean {
    }

    /**
     * Reuses the report row, so these items have id, headline, cover image and the space-separated
     * publishTime, not news fields.
     */
    public static class TopReportListBean extends ReportsListBean.ReportListBean {
    }

    /**
     * Stands alone rather than extending NewsDataListBean, so breaking items can't go where a news
     * item is expected.
     */
    public static class LatestBreakingNewsListBean {

        private String id;
        private String headline;
        /**
         * 过期时间 yyyy-MM-dd HH:mm
         */
        private String expirationTime;

        public String getId() {
            return id;
        }

        public String getHeadline() {
            return headline;
        }

        public String getExpirationTime() {
            return expirationTime;
        }
    }
}
