/*
 * Request holder that combines a search keyword with paging and filter strings and a nested
 * DeviceInfo snapshot. All fields are plain getter/setter pairs with no defaults, so unset ones
 * stay null. Unlike NewsListQuery, it has a keyword but no orderBy, and it does not extend
 * QueryParams.
 */
package com.dornevan.cctv.bean.testJson;

public class PostJson {


	private String keyword;

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	/**
	 * deviceInfo : {"systemPhone":"6.0.1", "systemVersion": "23", "appVersionName": "1.0.0", "tdChannelId": "1.0.0", "singleCode": "1234567890", "systemMode": "E5333", "lng": "113.98555", "lat": "22.444444", "appVersionCode": "13", "isEmulator": "false"}
	 * 设备版本信息
	 */

	private DeviceInfo deviceInfo;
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

	private String category;

	/**
	 * Stores the given DeviceInfo reference. Creating one with new DeviceInfo(context) captures
	 * the device values at that moment, and they are not refreshed afterwards.
	 */
	public void setDeviceInfo(DeviceInfo deviceInfo) {
		this.deviceInfo = deviceInfo;
	}

	public DeviceInfo getDeviceInfo() {
		return deviceInfo;
	}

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
