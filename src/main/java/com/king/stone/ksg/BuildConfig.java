package com.king.stone.ksg;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String LIBRARY_PACKAGE_NAME = "com.king.stone.ksg";
  public static final String BUILD_TYPE = "debug";
  public static final String APP_FLAG = "SampleApp";
  public static final String ACCESS_TOKEN = "YOUR_ACCESS_TOKEN";
}
