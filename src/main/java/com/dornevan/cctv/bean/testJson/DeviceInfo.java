/*
 * Snapshot of device and app details, filled once in the constructor from a Context through
 * DeviceInfoUtil, AppUtils, Commons, CacheUtils and PhoneUtils, with every value stored as a
 * String. Nothing refreshes the snapshot afterwards, so location or cache changes made after
 * construction are not reflected. The setters can still overwrite any field by hand.
 */
package com.dornevan.cctv.bean.testJson;

import android.content.Context;

import com.dornevan.cctv.util.AppUtils;
import com.dornevan.cctv.util.CacheUtils;
import com.dornevan.cctv.util.Commons;
import com.dornevan.cctv.util.DeviceInfoUtil;
import com.dornevan.cctv.util.PhoneUtils;

public class DeviceInfo {

	private String systemPhone;
	private String systemVersion;
	private String appVersionName;
	private String tdChannelId;
	private String singleCode;
	private String systemMode;
	private String lng;
	private String lat;
	private String appVersionCode;
	private String isEmulator;

	/**
	 * Fields are filled in declaration order, and an exception from any helper call ends
	 * construction. The Context must therefore be one the helpers can use.
	 */
	public DeviceInfo(Context context) {
		this.systemPhone = DeviceInfoUtil.getSystemPhone(context);
		this.systemVersion = DeviceInfoUtil.getSystemVersion(context);
		this.appVersionName = AppUtils.getAppInfo(context).getVersionName();
		this.tdChannelId = Commons.getChannel(context);
		// The device identifier comes from CacheUtils under the key "deviceId". It is only as
		// current as that cache at construction time.
		this.singleCode = CacheUtils.getString(context, "deviceId");
		this.systemMode = DeviceInfoUtil.getModel();
		// Concatenating with "" turns whatever PhoneUtils holds at this moment into text, so later
		// location updates do not reach this object.
		this.lng = ""+ PhoneUtils.longitude;
		this.lat = ""+ PhoneUtils.latitude;
		// The version code is read through a second getAppInfo call and stored as text, for
		// example "13".
		this.appVersionCode = ""+AppUtils.getAppInfo(context).getVersionCode();
		// 不是真机即视为模拟器
		this.isEmulator = ""+!PhoneUtils.isPhone(context);
	}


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

}
