/*
 * Reads device identifiers from several sources. Each source method catches its own exceptions and
 * gives a non-blank string or "", with blank values and Build.UNKNOWN treated as missing, so a
 * caller can test for emptiness and move on to the next source. Only the random fallback never
 * comes back empty.
 */
package com.dh.library.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.List;

/**
 * Sources of a device serial number, tried in turn by the start screens: the system serial, the
 * IMEI, the Wi-Fi MAC, and as a last resort a random string. Each gives "" when it cannot be
 * read.
 */
public class SNUtil {

    /**
     * 36 symbols; 16 picks give 36^16 possible strings.
     */
    private static final String RANDOM_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final int RANDOM_LENGTH = 16;

    /**
     * 系统序列号（ro.serialno），读取不到时为 ""
     */
    @SuppressLint({"HardwareIds", "MissingPermission", "PrivateApi"})
    public static String getSMISN() {
        String serial = "";
        try {
            // SystemProperties is hidden from the SDK, so it is reached by reflection; its static
            // get is invoked with a null receiver.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            serial = (String) get.invoke(null, "ro.serialno");
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        // Build's serial is consulted only when the property is missing, blank or "unknown".
        if (isBlankOrUnknown(serial)) {
            try {
                // Build.getSerial only exists from API 26 (O); older releases expose the plain
                // Build.SERIAL field.
                serial = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? Build.getSerial() : Build.SERIAL;
            } catch (Exception e) {
                // 没有 READ_PHONE_STATE 权限
                serial = "";
            }
        }
        return isBlankOrUnknown(serial) ? "" : serial.trim();
    }

    /**
     * IMEI，没有电话功能或没有权限时为 ""
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return "";
            }
            // getImei exists from API 26; before that getDeviceId gives the phone's device id.
            String imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId();
            return isBlankOrUnknown(imei) ? "" : imei.trim();
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            return "";
        }
    }

    /**
     * 网卡（优先 wlan0）的 MAC 地址，如 "00:11:22:AA:BB:CC"，读取不到时为 ""
     */
    public static String getMacFromHardware(Context context) {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            String fallback = "";
            for (NetworkInterface nif : all) {
                byte[] macBytes = nif.getHardwareAddress();
                // Interfaces without a hardware address, and loopback, are skipped.
                if (macBytes == null || macBytes.length == 0 || nif.isLoopback()) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : macBytes) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // %02X prints each byte as two uppercase hex digits, treating it as unsigned:
                    // byte -86 becomes "AA".
                    sb.append(String.format("%02X", b));
                }
                String mac = sb.toString();
                // This placeholder address identifies no device, so it is skipped like a missing
                // one.
                if ("02:00:00:00:00:00".equals(mac)) {
                    continue;
                }
                if (nif.getName().equalsIgnoreCase("wlan0")) {
                    return mac;
                }
                // With no wlan0 interface, the first usable interface in enumeration order wins.
                if (fallback.isEmpty()) {
                    fallback = mac;
                }
            }
            return fallback;
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            return "";
        }
    }

    /**
     * 16 位随机字符串（大写字母和数字）
     */
    public static String getRandomString() {
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder(RANDOM_LENGTH);
        for (int i = 0; i < RANDOM_LENGTH; i++) {
            // nextInt(36) picks each of the 36 symbols with equal chance.
            sb.append(RANDOM_CHARS.charAt(random.nextInt(RANDOM_CHARS.length())));
        }
        return sb.toString();
    }

    private static boolean isBlankOrUnknown(String value) {
        // Build.UNKNOWN is the text the system reports for a missing value; the match ignores case
        // and surrounding spaces.
        return value == null || value.trim().isEmpty() || value.trim().equalsIgnoreCase(Build.UNKNOWN);
    }
}
