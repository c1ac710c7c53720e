/*
 * Produces the device-information JSON string. toJson(context) fills a new instance from the same
 * helpers DeviceInfo uses and serialises it with Gson, so the JSON keys are the field names
 * declared here. The getters and setters only store and return values. Each call reads all device
 * values afresh and shares no state with earlier calls.
 */
package com.dornevan.cctv.util;

import android.content.Context;

import com.google.gson.Gson;

public class DeviceInfoToJson {

    private String systemPhone;  //6.0.1  系统版本号
    private String systemVersion; //23  系统SDK版本号
    private String appVersionName; //1.0.0  应用版本名称
    private String tdChannelId; // 123  渠道号
    private String singleCode; //  1234567890 设备唯一标识
    private String systemMode; // E5333 设备型号
    private String lng; // 经度
    private String lat; // 纬度
    private String appVersionCode; //13 应用版本号
    private String isEmulator; // false 是否为模拟器 true or false


    public void setSystemPhone(String systemPhone) {
        this.systemPhone = systemPhone;
    }

    public String getSystemPhone() {
        return systemPhone;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public void setTdChannelId(String tdChannelId) {
        this.tdChannelId = tdChannelId;
    }

    public String getTdChannelId() {
        return tdChannelId;
    }

    public void setSingleCode(String singleCode) {
        this.singleCode = singleCode;
    }

    public String getSingleCode() {
        return singleCode;
    }

    public void setSystemMode(String systemMode) {
        this.systemMode = systemMode;
    }

    public String getSystemMode() {
        return systemMode;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLng() {
        return lng;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLat() {
        return lat;
    }

    public void setAppVersionCode(String appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public String getAppVersionCode() {
        return appVersionCode;
    }

    public void setIsEmulator(String isEmulator) {
        this.isEmulator = isEmulator;
    }

    public String getIsEmulator() {
        return isEmulator;
    }

    /**
     * 当前设备信息转成一行JSON，作为请求头 deviceInfo 发送
     */
    public static String toJson(Context context) {
        // A new instance for each call, so separate calls never see each other's values.
        DeviceInfoToJson info = new DeviceInfoToJson();
        // Fetched once and reused for both the version name and the version code.
        AppUtils.AppInfo appInfo = AppUtils.getAppInfo(context);
        info.setSystemPhone(DeviceInfoUtil.getSystemPhone(context));
        info.setSystemVersion(DeviceInfoUtil.getSystemVersion(context));
        info.setAppVersionName(appInfo.getVersionName());
        info.setTdChannelId(Commons.getChannel(context));
        // Reads the identifier cached under the key "deviceId".
        info.setSingleCode(CacheUtils.getString(context, "deviceId"));
        info.setSystemMode(DeviceInfoUtil.getModel());
        // Converts the current static PhoneUtils coordinates to text at call time, so each call
        // reflects the latest stored location.
        info.setLng("" + PhoneUtils.longitude);
        info.setLat("" + PhoneUtils.latitude);
        info.setAppVersionCode("" + appInfo.getVersionCode());
        // Stores the text "true" when PhoneUtils.isPhone reports false and "false" when it reports
        // true, rather than a boolean.
        info.setIsEmulator("" + !PhoneUtils.isPhone(context));
        // A default Gson writes compact, single-line JSON and leaves out null fields. A missing
        // value, such as an uncached device id, drops its key instead of sending null.
        return new Gson().toJson(info);
    }

}
