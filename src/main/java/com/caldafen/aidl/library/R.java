package com.caldafen.aidl.library;

public final class R {
  private R() {}

  public static final class string {

    public static final int app_name = 2131558446;

    private string() {}
  }
}
