package com.dh.library.entity;

/**
 * Newest app version known from the server: version name (e.g. "V1.0.0.8"), its release notes,
 * and the MD5 of its APK.
 */
public class AppInfo {

    public String version;
    public String remark;
    public String md5;

    public AppInfo() {
    }
}
