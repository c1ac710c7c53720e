/*
 * Holds the endpoint addresses and JSON request bodies that the app posts to its news API.
 * Relative endpoints are built once at class load by appending a path to HOST, which getHost reads
 * from the api.host system property, falling back to a default base. The absolute addresses go
 * through fixed. Bodies carry placeholder deviceInfo values. The paged bodies are split into a
 * prefix and a suffix around curPage, and the two instance getters fill the page from the shared
 * static counters newsNumPager and reportsPager, so callers set a counter before building a body.
 */
package com.dornevan.cctv.util;

import android.content.Context;

public class Url {

	/**
	 * Opens a body that stops inside the curPage string; append the page and then
	 * JSON_REPORTS_LIST_END, e.g. page 3 gives "curPage": "3" and a closing brace.
	 */
	private static final String JSON_REPORTS_LIST = "{\n" +
			"  \"deviceInfo\": {\n" +
			"    \"systemPhone\": \"string\",\n" +
			"    \"systemVersion\": \"string\",\n" +
			"    \"appVersionName\": \"string\",\n" +
			"    \"tdChannelId\": \"string\",\n" +
			"    \"singleCode\": \"string\",\n" +
			"    \"systemMode\": \"string\",\n" +
			"    \"lng\": \"string\",\n" +
			"    \"lat\": \"string\",\n" +
			"    \"appVersionCode\": \"string\",\n" +
			"    \"isEmulator\": \"string\"\n" +
			"  },\n" +
			"  \"curPage\": \"";
	private static final String JSON_REPORTS_LIST_END = "\"\n}";
	/**
	 * Unlike the split templates, curPage here is the JSON number 0 rather than a quoted string.
	 */
	public static final String JSON_REPORTS ="{\n" +
			"  \"deviceInfo\": {\n" +
			"    \"systemPhone\": \"string\",\n" +
			"    \"systemVersion\": \"string\",\n" +
			"    \"appVersionName\": \"string\",\n" +
			"    \"tdChannelId\": \"string\",\n" +
			"    \"singleCode\": \"string\",\n" +
			"    \"systemMode\": \"string\",\n" +
			"    \"lng\": \"string\",\n" +
			"    \"lat\": \"string\",\n" +
			"    \"appVersionCode\": \"string\",\n" +
			"    \"isEmulator\": \"string\"\n" +
			"  },\n" +
			"  \"curPage\": 0\n" +
			"}";
	/**
	 * This is a fixed first page of newsType "5"; the JSON_TRENDING_LIST pair carries the same
	 * newsType with any page.
	 */
	public static final String JSON_TRENDING ="{\n" +
			"  \"deviceInfo\": {\n" +
			"    \"systemPhone\": \"string\",\n" +
			"    \"systemVersion\": \"string\",\n" +
			"    \"appVersionName\": \"string\",\n" +
			"    \"tdChannelId\": \"string\",\n" +
			"    \"singleCode\": \"string\",\n" +
			"    \"systemMode\": \"string\",\n" +
			"    \"lng\": \"string\",\n" +
			"    \"lat\": \"string\",\n" +
			"    \"appVersionCode\": \"string\",\n" +
			"    \"isEmulator\": \"string\"\n" +
			"  },\n" +
			"  \"curPage\": \"1\",\n" +
			"  \"newsType\": \"5\"\n" +
			"}";
	/**
	 * Same split as JSON_REPORTS_LIST, but JSON_TRENDING_LIST_END also adds newsType "5" after the
	 * page.
	 */
	private static final String JSON_TRENDING_LIST = "{\n" +
			"  \"deviceInfo\": {\n" +
			"    \"systemPhone\": \"string\",\n" +
			"    \"systemVersion\": \"string\",\n" +
			"    \"appVersionName\": \"string\",\n" +
			"    \"tdChannelId\": \"string\",\n" +
			"    \"singleCode\": \"string\",\n" +
			"    \"systemMode\": \"string\",\n" +
			"    \"lng\": \"string\",\n" +
			"    \"lat\": \"string\",\n" +
			"    \"appVersionCode\": \"string\",\n" +
			"    \"isEmulator\": \"string\"\n" +
			"  },\n" +
			"  \"curPage\": \"";
	/**
	 * This suffix begins by closing the curPage quote and adding a comma, so the page appended
	 * before it must be bare. For example, 2 yields "curPage": "2", followed by newsType.
	 */
	private static final String JSON_TRENDING_LIST_END = "\",\n" +
			"  \"newsType\": \"5\"\n" +
			" \n}";

	/**
	 * Static fields initialise in textual order, so this must stay above every constant built from
	 * HOST; moved below, they would start with "null".
	 */
	private static String HOST=getHost();
	
	/**
	 * This is evaluated once from HOST, so setting api.host after the class has loaded no longer
	 * changes it or any other HOST-based constant.
	 */
	public static final String POST_HOME = HOST+"home/list";
	
	/**
	 * The value ends in a slash, so a segment appended to it becomes the last path element.
	 */
	public static final String GET_HOME_NEWSDETAIL =HOST+"news/detail/";
	
	public static final String POST_HOME_LIST = HOST+"news/list";

	/**
	 * Like the other fixed addresses, goes to getHost() when the api.host property is set.
	 */
	public static final String POST_NEWSDETAIL_WEBVIEW =fixed("http://203.0.113.10/news/", "news/");
	
	/**
	 * This counter is static and mutable, so every Url instance shares one value.
	 * getJSON_HOME_LIST reads it at call time.
	 */
	public static int newsNumPager = 1;

	/**
	 * It is read by getJSON_SEARCH_LIST, not by any of the reports templates.
	 */
	public static int reportsPager = 1;

	/**
	 * This is a public prefix that stops inside the open curPage quote. Used without
	 * JSON_HOME_LIST_END it is not valid JSON.
	 */
	public static final String JSON_HOME_LIST = "{\n" +
			"  \"deviceInfo\": {\n" +
			"    \"systemPhone\": \"string\",\n" +
			"    \"systemVersion\": \"string\",\n" +
			"    \"appVersionName\": \"string\",\n" +
			"    \"tdChannelId\": \"string\",\n" +
			"    \"singleCode\": \"string\",\n" +
			"    \"systemMode\": \"string\",\n" +
			"    \"lng\": \"string\",\n" +
			"    \"lat\": \"string\",\n" +
			"    \"appVersionCode\": \"string\",\n" +
			"    \"isEmulator\": \"string\"\n" +
			"  },\n" +
			"  \"curPage\": \"";

	/**
	 * Unlike its static prefix, this suffix is an instance field, so the home body is only built
	 * through an instance via getJSON_HOME_LIST. It closes curPage and sets newsType "2".
	 */
	private String JSON_HOME_LIST_END = "\",\n" +
			"  \"newsType\": \"2\"\n" +
			" \n" +
			"}";

	/**
	 * The property is read afresh on each call, and the default base applies only while api.host
	 * is unset. HOST keeps whatever was read at class load.
	 */
	public static String getHost(){
		return System.getProperty("api.host", "http://mapi.media.example/mobileapp/v1/");
	}

	/**
	 * A fixed address, or getHost()+path when the api.host property is set.
	 */
	private static String fixed(String url, String path){
		return System.getProperty("api.host") == null ? url : getHost() + path;
	}
	
	/**
	 * With newsNumPager at 3, this gives the home body with "curPage": "3" and newsType "2".
	 */
	public String getJSON_HOME_LIST(){
		return JSON_HOME_LIST+newsNumPager+JSON_HOME_LIST_END;
	}

	/**
	 * POST_CATEGORY_LIST, POST_REPORTS_DETAIL, POST_TRENDING and both POST_EDITORINFO constants
	 * resolve to the same news/list address as POST_HOME_LIST.
	 */
	public static final String POST_CATEGORY_LIST = HOST+"news/list";

	public static final String POST_REPORTS = HOST+"reports/list";

	public static final String POST_REPORTS_DETAIL = HOST+"news/list";

	public static final String POST_TRENDING = HOST+"news/list";

	public static final String POST_MORE_SUGGESTLIST = HOST+"more/editor/list";

	public static final String POST_EDITORINFO_NEWS = HOST+"news/list";

	public static final String POST_EDITORINFO_TRENDING = HOST+"news/list";

	/**
	 * The body is built whole on each call, so it needs no suffix. The page comes from
	 * reportsPager, e.g. 2 gives "curPage": "2", and there is no newsType.
	 */
	public String getJSON_SEARCH_LIST() {

		return "{\n" +
				"  \"deviceInfo\": {\n" +
				"    \"systemPhone\": \"string\",\n" +
				"    \"systemVersion\": \"string\",\n" +
				"    \"appVersionName\": \"string\",\n" +
				"    \"tdChannelId\": \"string\",\n" +
				"    \"singleCode\": \"string\",\n" +
				"    \"systemMode\": \"string\",\n" +
				"    \"lng\": \"string\",\n" +
				"    \"lat\": \"string\",\n" +
				"    \"appVersionCode\": \"string\",\n" +
				"    \"isEmulator\": \"string\"\n" +
				"  },\n" +
				"  \"curPage\": \"" + reportsPager + "\"\n" +
				"}";
	}

	/**
	 * The result is whatever DeviceInfoToJson builds from the context, not one of the placeholder
	 * templates in this class.
	 */
	public static String getHomeJson(Context context){

		return DeviceInfoToJson.toJson(context);
	}

	public static void text(){
	}

	// 取得home界面类别信息接口
	public static String Url_home_category = fixed("http://10.1.6.204:8081/mobileapp/api/v1/news/list", "news/list");
	/**
	 * curPage, newsType, editorId and reportId are sent as empty strings; only category carries a
	 * value.
	 */
	public static String json_home_category="{\n" +
			"  \"curPage\": \"\",\n" +
			"  \"newsType\": \"\",\n" +
			"  \"editorId\": \"\",\n" +
			"  \"reportId\": \"\",\n" +
			"  \"category\": \"7\",\n" +
			"  \"deviceInfo\": {\n" +
			"    \"systemPhone\": \"string\",\n" +
			"    \"systemVersion\": \"string\",\n" +
			"    \"appVersionName\": \"string\",\n" +
			"    \"tdChannelId\": \"string\",\n" +
			"    \"singleCode\": \"string\",\n" +
			"    \"systemMode\": \"string\",\n" +
			"    \"lng\": \"string\",\n" +
			"    \"lat\": \"string\",\n" +
			"    \"appVersionCode\": \"string\",\n" +
			"    \"isEmulator\": \"string\"\n" +
			"  }\n" +
			"}";
	/**
	 * Here curPage is the quoted string "0", whereas JSON_REPORTS sends the number 0.
	 */
	public static String json_reports = "{\n" +
			"  \"curPage\": \"0\",\n" +
			"  \"deviceInfo\": {\n" +
			"    \"systemPhone\": \"string\",\n" +
			"    \"systemVersion\": \"string\",\n" +
			"    \"appVersionName\": \"string\",\n" +
			"    \"tdChannelId\": \"string\",\n" +
			"    \"singleCode\": \"string\",\n" +
			"    \"systemMode\": \"string\",\n" +
			"    \"lng\": \"string\",\n" +
			"    \"lat\": \"string\",\n" +
			"    \"appVersionCode\": \"string\",\n" +
			"    \"isEmulator\": \"string\"\n" +
			"  }\n" +
			"}";

	/**
	 * newsType is the word "Trending" here, not the code "5" used by JSON_TRENDING.
	 */
	public static String json_trending = "{\n" +
			"  \"curPage\": \"0\",\n" +
			"  \"newsType\": \"Trending\",\n" +
			"  \"editorId\": \"\",\n" +
			"  \"reportId\": \"\",\n" +
			"  \"category\": \"\",\n" +
			"  \"deviceInfo\": {\n" +
			"    \"systemPhone\": \"string\",\n" +
			"    \"systemVersion\": \"string\",\n" +
			"    \"appVersionName\": \"string\",\n" +
			"    \"tdChannelId\": \"string\",\n" +
			"    \"singleCode\": \"string\",\n" +
			"    \"systemMode\": \"string\",\n" +
			"    \"lng\": \"string\",\n" +
			"    \"lat\": \"string\",\n" +
			"    \"appVersionCode\": \"string\",\n" +
			"    \"isEmulator\": \"string\"\n" +
			"  }\n" +
			"}";
	// 取得新闻信息接口
	public static String json_newsinfo = "{\n" +
			"  \"deviceInfo\": {\n" +
			"    \"systemPhone\": \"string\",\n" +
			"    \"systemVersion\": \"string\",\n" +
			"    \"appVersionName\": \"string\",\n" +
			"    \"tdChannelId\": \"string\",\n" +
			"    \"singleCode\": \"string\",\n" +
			"    \"systemMode\": \"string\",\n" +
			"    \"lng\": \"string\",\n" +
			"    \"lat\": \"string\",\n" +
			"    \"appVersionCode\": \"string\",\n" +
			"    \"isEmulator\": \"string\"\n" +
			"  }\n" +
			"}";

	/**
	 * The query string is part of the path argument, so when api.host is set the same offset and
	 * limit follow the new host.
	 */
	public static String Url_home_listdata = fixed("http://m.maoyan.com/movie/list.json?type=hot&offset=0&limit=1000", "movie/list.json?type=hot&offset=0&limit=1000");
 
	// reports页面 取得报道者信息
	public static String Url_reports_list = fixed("http://10.1.6.204:8081/mobileapp/api/v1/reports/list", "reports/list");
 
	// trending 页面 取得新闻信息
	public static String Url_trending_listview = fixed("http://10.1.6.204:8081/mobileapp/api/v1/news/list", "news/list");
 
	// more页面 默认推荐的编辑信息
	public static String Url_more_suggest_editor = fixed("http://10.1.6.204:8081/mobileapp/api/v1/more/editor/list", "more/editor/list");

	// 取得编辑的新闻
	public static String Url_editorinfo_news = fixed("http://10.1.6.204:8081/mobileapp/api/v1/news/list", "news/list");
	/**
	 * This is a fixed first page of one editor's Normal news; another page or editor needs a new
	 * string.
	 */
	public static String json_editorinfo_news = "{\n" +
			"  \"curPage\": \"0\",\n" +
			"  \"newsType\": \"Normal\",\n" +
			"  \"editorId\": \"E-1\",\n" +
			"  \"reportId\": \"\",\n" +
			"  \"category\": \"\",\n" +
			"  \"deviceInfo\": {\n" +
			"    \"systemPhone\": \"string\",\n" +
			"    \"systemVersion\": \"string\",\n" +
			"    \"appVersionName\": \"string\",\n" +
			"    \"tdChannelId\": \"string\",\n" +
			"    \"singleCode\": \"string\",\n" +
			"    \"systemMode\": \"string\",\n" +
			"    \"lng\": \"string\",\n" +
			"    \"lat\": \"string\",\n" +
			"    \"appVersionCode\": \"string\",\n" +
			"    \"isEmulator\": \"string\"\n" +
			"  }\n" +
			"}";
	
	/**
	 * It is declared last but still after HOST, so it gets the host prefix and does not start with
	 * "null".
	 */
	public static final String POST_SEARCH = HOST+"search/list";

}
