package com.king.stone.printer;

@SuppressWarnings("ALL")
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String ACCESS_TOKEN = "YOUR_ACCESS_TOKEN";
    public static final String APP_FLAG = "KingstoneApp";
    public static final String BUILD_TYPE = "debug";
    public static final String LIBRARY_PACKAGE_NAME = "com.king.stone.printer";
}
