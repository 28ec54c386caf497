package com.king.stone.ordering;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String LIBRARY_PACKAGE_NAME = "com.king.stone.ordering";
  public static final String BUILD_TYPE = "debug";

  public static final String ACCESS_TOKEN = "YOUR_ACCESS_TOKEN";
  public final static String APP_FLAG = "KingstoneApp";
}
