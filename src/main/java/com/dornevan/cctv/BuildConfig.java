package com.dornevan.cctv;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.dornevan.cctv";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "10060";
  public static final int VERSION_CODE = 13;
  public static final String VERSION_NAME = "2.0.6";
  // Fields from build type: release
  public static final String API_SERVICE_URL = System.getProperty("api.host", "http://mapi.newsapp.example/mobileapp/v1/");
}
