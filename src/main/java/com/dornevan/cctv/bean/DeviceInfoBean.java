/*
 * Mutable holder for the device-information fields shown in the javadoc, each stored as a String
 * with a matching getter and setter. It has no defaults, so every field stays null until set, and
 * none of the setters validates its input. Numbers and booleans such as coordinates, the version
 * code and the emulator flag are kept as text, so callers convert them themselves. The field names
 * are the same as those in DeviceInfo and DeviceInfoToJson, so Gson maps the same JSON keys onto
 * all three classes.
 */
package com.dornevan.cctv.bean;

/**
 * "deviceInfo": {
 * "systemPhone": "6.0.1", 系统版本号
 * "systemVersion": "23", 系统SDK版本号
 * "appVersionName": "1.0.0", 应用版本名称
 * "tdChannelId": "1.0.0", 渠道号
 * "singleCode": "1234567890", 设备唯一标识
 * "systemMode": "E5333", 设备型号
 * "lng": "113.98555", 经度
 * "lat": "22.444444", 纬度
 * "appVersionCode": "13", 应用版本号
 * "isEmulator": "false", 是否为模拟器 true or false
 * }
 */
public class DeviceInfoBean {

    private String systemPhone;
    private String systemVersion;
    private String appVersionName;
    private String tdChannelId;
    private String singleCode;
    private String systemMode;
    /**
     * Longitude and latitude are text, for example "113.98555". No numeric parsing or range check
     * happens here, so any string is accepted.
     */
    private String lng;
    private String lat;
    /**
     * Stored as a string such as "13" even though it is a version number, so comparisons on it are
     * textual unless the caller parses it.
     */
    private String appVersionCode;
    /**
     * Expected to hold "true" or "false", but it is a plain String, so the setter accepts any
     * value unchanged.
     */
    private String isEmulator;

    public String getSystemPhone() {
        return systemPhone;
    }

    public void setSystemPhone(String systemPhone) {
        this.systemPhone = systemPhone;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public String getTdChannelId() {
        return tdChannelId;
    }

    public void setTdChannelId(String tdChannelId) {
        this.tdChannelId = tdChannelId;
    }

    public String getSingleCode() {
        return singleCode;
    }

    public void setSingleCode(String singleCode) {
        this.singleCode = singleCode;
    }

    public String getSystemMode() {
        return systemMode;
    }

    public void setSystemMode(String systemMode) {
        this.systemMode = systemMode;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getAppVersionCode() {
        return appVersionCode;
    }

    public void setAppVersionCode(String appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public String getIsEmulator() {
        return isEmulator;
    }

    public void setIsEmulator(String isEmulator) {
        this.isEmulator = isEmulator;
    }
}
