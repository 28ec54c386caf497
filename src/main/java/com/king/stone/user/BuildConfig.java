package com.king.stone.user;

/**
 * Automatically generated file. DO NOT MODIFY
 * 自动生成文件不要修改
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String LIBRARY_PACKAGE_NAME = "com.king.stone.user";
  public static final String APP_FLAG = "KingstoneApp";
  public static final String BUILD_TYPE = "debug";
  public static final String ACCESS_TOKEN = "YOUR_ACCESS_TOKEN";
}
