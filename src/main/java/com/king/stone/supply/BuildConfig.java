package com.king.stone.supply;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APP_FLAG = "KingstoneApp";
  public static final String LIBRARY_PACKAGE_NAME = "com.king.stone.supply";
  public static final String BUILD_TYPE = "debug";
  public static final String ACCESS_TOKEN = "YOUR_ACCESS_TOKEN";
}
