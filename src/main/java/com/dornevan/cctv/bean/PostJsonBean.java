/*
 * Mutable request holder that pairs a DeviceInfoUtil reference with paging and filter strings:
 * page, news type, editor, report and category. The setters only store values and the getters only
 * return them. Nothing validates input or supplies a default, so every unset field stays null.
 */
package com.dornevan.cctv.bean;

import com.dornevan.cctv.util.DeviceInfoUtil;

public class PostJsonBean {


    /**
     * Holds a DeviceInfoUtil object itself rather than the device field values that NewsListQuery
     * and PostJson carry through DeviceInfoBean or DeviceInfo.
     */
    private DeviceInfoUtil deviceInfoUtil;

    public void setDeviceInfoUtil(DeviceInfoUtil deviceInfoUtil) {
        this.deviceInfoUtil = deviceInfoUtil;
    }

    public DeviceInfoUtil getDeviceInfoUtil() {
        return deviceInfoUtil;
    }



    private String curPage;
    private String newsType;
    private String editorId;
    private String reportId;
    private String category;

    public void setCurPage(String curPage) {
        this.curPage = curPage;
    }

    public String getCurPage() {
        return curPage;
    }

    public void setNewsType(String newsType) {
        this.newsType = newsType;
    }

    public String getNewsType() {
        return newsType;
    }

    public void setEditorId(String editorId) {
        this.editorId = editorId;
    }

    public String getEditorId() {
        return editorId;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    public String getReportId() {
        return reportId;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategory() {
        return category;
    }

}
