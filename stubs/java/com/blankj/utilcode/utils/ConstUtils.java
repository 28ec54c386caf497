/*
 * Stand-in for the blankj utilcode 1.x class com.blankj.utilcode.utils.ConstUtils: only the
 * nested TimeUnit enum (used with TimeUtils.getIntervalTime) and the millisecond constants it
 * stands for.
 */
package com.blankj.utilcode.utils;

public class ConstUtils {

    private ConstUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /** 毫秒与毫秒的倍数 */
    public static final int MSEC = 1;
    /** 秒与毫秒的倍数 */
    public static final int SEC = 1000;
    /** 分与毫秒的倍数 */
    public static final int MIN = 60000;
    /** 时与毫秒的倍数 */
    public static final int HOUR = 3600000;
    /** 天与毫秒的倍数 */
    public static final int DAY = 86400000;

    /**
     * 时间单位
     */
    public enum TimeUnit {
        MSEC, SEC, MIN, HOUR, DAY
    }
}
