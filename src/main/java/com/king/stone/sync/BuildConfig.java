package com.king.stone.sync;

/**
 * Automatically generated file. DO NOT MODIFY
 * <p>
 * This class provides constants from your build configuration, such as the
 * {@code DEBUG} boolean constant. This allows you to conditionally enable or
 * disable features based on your current build type.
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String LIBRARY_PACKAGE_NAME = "com.king.stone.sync";
    public static final String BUILD_TYPE = "debug";
    public static final String APP_FLAG =  "KingstoneApp";
    public static final String ACCESS_TOKEN = "YOUR_ACCESS_TOKEN";
}
