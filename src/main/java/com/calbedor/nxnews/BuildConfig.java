package com.calbedor.nxnews;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.calbedor.nxnews";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "alibaba";
  public static final int VERSION_CODE = 28;
  public static final String VERSION_NAME = "1.2.8";
  public static final String BASE_URL = "http://app.newsapp.example/";
  public static final String IDS_APP_NAME = "YOUR_IDS_APP_NAME";
}
