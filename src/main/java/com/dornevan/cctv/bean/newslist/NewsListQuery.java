/*
 * Serializable query for a news-list request, laid out like the JSON in its javadoc: paging and
 * filter strings plus a nested DeviceInfoBean. orderBy starts as "0" while every other field
 * starts null. A new query therefore carries an explicit order but no page, type or device data
 * until the setters are called. Extending QueryParams is what makes it Serializable.
 */
package com.dornevan.cctv.bean.newslist;

import com.dornevan.cctv.bean.DeviceInfoBean;
import com.dornevan.cctv.bean.base.QueryParams;

/**
 * <pre>
 *  "curPage":"1",
 *  "newsType":"0",
 *  "editorId":"0001",
 *  "reportId":"142",
 *  "category":"0",
 *  "deviceInfo":{
 *       "systemPhone":"6.0.1", 系统版本号
 *       "systemVersion": "23", 系统SDK版本号
 *       "appVersionName": "1.0.0", 应用版本名称
 *       "tdChannelId": "1.0.0", 渠道号
 *       "singleCode": "1234567890",设备唯一标识 deviceId
 *       "systemMode": "E5333", 设备型号
 *       "lng": "113.98555", 经度
 *       "lat": "22.444444", 纬度
 *       "appVersionCode": "13", 应用版本号
 *       "isEmulator": false 是否为模拟器 true or false
 *  }
 * }
 * </pre>
 */
public class NewsListQuery extends QueryParams {

    /**
     * category : 0
     */
    private String category;
    /**
     * deviceInfo : {"systemPhone":"6.0.1", "systemVersion": "23", "appVersionName": "1.0.0", "tdChannelId": "1.0.0", "singleCode": "1234567890", "systemMode": "E5333", "lng": "113.98555", "lat": "22.444444", "appVersionCode": "13", "isEmulator": "false"}
     * 设备版本信息
     */
    private DeviceInfoBean deviceInfo;
    /**
     * curPage : 0
     */
    private String curPage;
    /**
     * newsType : 0
     */
    private String newsType;
    /**
     * editorId : 0
     */
    private String editorId;
    /**
     * reportId : 0
     */
    private String reportId;
    /**
     * 默认 "0"
     */
    private String orderBy = "0";


    public DeviceInfoBean getDeviceInfo() {
        return deviceInfo;
    }

    /**
     * Stores the reference itself, so later changes to that DeviceInfoBean also show through this
     * query.
     */
    public void setDeviceInfo(DeviceInfoBean deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    /**
     * curPage is a string such as "1", and nothing here checks that it is numeric or positive.
     */
    public String getCurPage() {
        return curPage;
    }

    public void setCurPage(String curPage) {
        this.curPage = curPage;
    }

    public String getNewsType() {
        return newsType;
    }

    public void setNewsType(String newsType) {
        this.newsType = newsType;
    }

    public String getEditorId() {
        return editorId;
    }

    public void setEditorId(String editorId) {
        this.editorId = editorId;
    }

    public String getReportId() {
        return reportId;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getOrderBy() {
        return orderBy;
    }

    /**
     * Overwrites the "0" default. Passing null clears it, after which toString prints
     * orderBy='null'.
     */
    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }


    /**
     * Prints deviceInfo first, then each string field in quotes. DeviceInfoBean does not override
     * toString, so deviceInfo appears as its class name and hash, or as null. A new query prints
     * NewsListQuery{deviceInfo=null, curPage='null', newsType='null', editorId='null',
     * reportId='null', category='null', orderBy='0'}.
     */
    @Override
    public String toString() {
        return "NewsListQuery{" +
                "deviceInfo=" + deviceInfo +
                ", curPage='" + curPage + '\'' +
                ", newsType='" + newsType + '\'' +
                ", editorId='" + editorId + '\'' +
                ", reportId='" + reportId + '\'' +
                ", category='" + category + '\'' +
                ", orderBy='" + orderBy + '\'' +
                '}';
    }
}
