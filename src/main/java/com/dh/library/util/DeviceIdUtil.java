package com.dh.library.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * Stable id of this device for the LAN service: the Android id, or, when there is none, a UUID
 * made from the device's build properties.
 */
public class DeviceIdUtil {

    /** 部分设备共用的错误 Android id */
    private static final String BAD_ANDROID_ID = "9774d56d682e549c";

    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        String androidId = null;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        if (androidId != null && !androidId.trim().isEmpty() && !BAD_ANDROID_ID.equals(androidId)) {
            return androidId;
        }
        String buildInfo = Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE
                + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT + Build.FINGERPRINT;
        return UUID.nameUUIDFromBytes(buildInfo.getBytes(Charset.forName("UTF-8"))).toString().replace("-", "");
    }
}
