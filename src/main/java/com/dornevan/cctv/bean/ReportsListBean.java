/*
 * One page of special reports: status and curPage as strings and a list of report rows, each with
 * id, headline, cover image and publish time; HomeListBean reuses the row type for its top
 * reports.
 */
package com.dornevan.cctv.bean;

import java.util.List;

/**
 * 专题报道列表 reports/list
 */
public class ReportsListBean {

    private String status;
    private String curPage;
    /**
     * Items are the nested ReportListBean rows, not news items.
     */
    private List<ReportListBean> reportList;

    public String getStatus() {
        return status;
    }

    public String getCurPage() {
        return curPage;
    }

    public List<ReportListBean> getReportList() {
        return reportList;
    }

    public static class ReportListBean {

        private String id;
        private String headline;
        private String coverImage;
        /**
         * 以空格分隔至少三段，第一段显示为日期，第三段显示为时区，如 "2016-09-07 12:00 GMT+8"
         */
        private String publishTime;

        public String getId() {
            return id;
        }

        public String getHeadline() {
            return headline;
        }

        public String getCoverImage() {
            return coverImage;
        }

        public String getPublishTime() {
            return publishTime;
        }
    }
}
