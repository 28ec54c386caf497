package com.king.stone.warehouse;

/**
 * warehouse 自动生成配置类
 *
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String LIBRARY_PACKAGE_NAME = "com.king.stone.warehouse";
    public static final String APP_FLAG = "KingstoneApp";
    public static final String ACCESS_TOKEN = "YOUR_ACCESS_TOKEN";
    public static final String BUILD_TYPE = "debug";
}
