/*
 * Stand-in for the blankj utilcode 1.x class com.blankj.utilcode.utils.EncryptUtils: only
 * encryptMD5ToString, the MD5 of the string's UTF-8 bytes as upper-case hex ("" for null).
 */
package com.blankj.utilcode.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptUtils {

    private EncryptUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * MD5 加密，返回大写十六进制字符串
     */
    public static String encryptMD5ToString(String data) {
        if (data == null) {
            return "";
        }
        return encryptMD5ToString(data.getBytes(Charset.forName("UTF-8")));
    }

    /**
     * MD5 加密，返回大写十六进制字符串
     */
    public static String encryptMD5ToString(byte[] data) {
        if (data == null) {
            return "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return bytes2HexString(md.digest(data));
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    static String bytes2HexString(byte[] bytes) {
        char[] ret = new char[bytes.length << 1];
        for (int i = 0, j = 0; i < bytes.length; i++) {
            ret[j++] = HEX_DIGITS[bytes[i] >>> 4 & 0x0f];
            ret[j++] = HEX_DIGITS[bytes[i] & 0x0f];
        }
        return new String(ret);
    }
}
