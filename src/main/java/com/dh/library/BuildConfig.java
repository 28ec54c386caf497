package com.dh.library;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String LIBRARY_PACKAGE_NAME = "com.dh.library";
    public static final String BUILD_TYPE = "debug";
    public static final String API_VERSION = "v3.1.5";
    public static final String ACCESS_TOKEN = "YOUR_ACCESS_TOKEN";
    public static final String BASE_ERP_URL = "http://cloud.vendor.example/api/";
    public static final String PAY_URL = "http://pay.vendor.example/api/pay/pos";
    public static final String BASE_ERP_SAAS_URL = "http://erp.vendor.example/saas/";
    public static final String BASE_SAAS_URL = "http://api.vendor.example/";
    public static final String BASE_DATA_URL = "http://data.vendor.example/data/kingcloud/";
    public static final String BASE_MP_URL = "http://data.vendor.example/mp/";
    public static final String BASE_ONLINE_URL = "http://data.vendor.example/";
    public static final String EQUIPMENT_TYPE = "3";
    public static final String APP_FLAG = "KingstoneApp";
    public static final int VERSION_CODE = 100007;
    public static final String VERSION_NAME = "1.0.0.7";
    public static final String SQLITE_NAME = "kingstone";
    public static final String SQLITE_VERSION = "2";
}
