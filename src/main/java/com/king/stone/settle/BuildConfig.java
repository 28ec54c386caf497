package com.king.stone.settle;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String LIBRARY_PACKAGE_NAME = "com.king.stone.settle";
  public static final String BUILD_TYPE = "debug";
  public static final String ACCESS_TOKEN = "ACCESS_TOKEN_PLACEHOLDER";
  public static final String APP_FLAG = "DemoClient";
}
