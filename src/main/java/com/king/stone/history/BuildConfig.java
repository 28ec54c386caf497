package com.king.stone.history;

public final class BuildConfig {
  /**
   * 用于调试
   */
  public static final String BUILD_TYPE = "debug";
  public static final String APP_FLAG = "KingstoneApp";
  public static final String LIBRARY_PACKAGE_NAME = "com.king.stone.history";
  public static final String ACCESS_TOKEN = "YOUR_ACCESS_TOKEN";
  public static final boolean DEBUG = Boolean.parseBoolean("true");
}
