package com.king.stone;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.king.stone.supply";
  public static final String BUILD_TYPE = "debug";
  public static final String ACCESS_TOKEN = "YOUR_ACCESS_TOKEN";
  public static final String APP_FLAG = "KingstoneApp";
  public static final String BASE_DATA_URL = "http://data.vendor.example/data/kingcloud/";
  public static final String BASE_ERP_SAAS_URL = "http://erp.vendor.example/saas/";
  public static final String BASE_ERP_URL = "http://cloud.vendor.example/api/";
  public static final String BASE_MP_URL = "http://data.vendor.example/mp/";
  public static final String BASE_ONLINE_URL = "http://data.vendor.example/";
  public static final String BASE_SAAS_URL = "http://api.vendor.example/";
  public static final int VERSION_CODE = 100007;
  public static final String VERSION_NAME = "1.0.0.7";
}
