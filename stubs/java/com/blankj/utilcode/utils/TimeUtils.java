/*
 * Stand-in for the blankj utilcode 1.x class com.blankj.utilcode.utils.TimeUtils: only the members
 * the code calls. The default pattern is "yyyy-MM-dd HH:mm:ss". A string that does not parse
 * gives -1 milliseconds, and string2Date gives null for it.
 */
package com.blankj.utilcode.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    private TimeUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /** 默认格式 yyyy-MM-dd HH:mm:ss */
    private static SimpleDateFormat getDefaultFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    }

    /**
     * 将时间戳转为默认格式的时间字符串
     */
    public static String milliseconds2String(long milliseconds) {
        return milliseconds2String(milliseconds, getDefaultFormat());
    }

    /**
     * 将时间戳转为指定格式的时间字符串
     */
    public static String milliseconds2String(long milliseconds, SimpleDateFormat format) {
        return format.format(new Date(milliseconds));
    }

    /**
     * 将默认格式的时间字符串转为时间戳，解析失败返回 -1
     */
    public static long string2Milliseconds(String time) {
        return string2Milliseconds(time, getDefaultFormat());
    }

    /**
     * 将指定格式的时间字符串转为时间戳，解析失败返回 -1
     */
    public static long string2Milliseconds(String time, SimpleDateFormat format) {
        // A null time gives -1 here, while the library passes it straight to parse, which throws
        // NullPointerException because only ParseException is caught there.
        if (time == null) {
            return -1;
        }
        try {
            return format.parse(time).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    /**
     * 将指定格式的时间字符串转为 Date，解析失败返回 null
     */
    public static Date string2Date(String time, SimpleDateFormat format) {
        if (time == null) {
            return null;
        }
        // A time that does not parse gives null in this stub, while the library returns new
        // Date(-1) built from string2Milliseconds's -1.
        try {
            return format.parse(time);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 两个默认格式时间字符串的时间差（绝对值），按 unit 取整
     */
    public static long getIntervalTime(String time0, String time1, ConstUtils.TimeUnit unit) {
        return getIntervalTime(time0, time1, unit, getDefaultFormat());
    }

    /**
     * 两个指定格式时间字符串的时间差（绝对值），按 unit 取整
     */
    public static long getIntervalTime(String time0, String time1, ConstUtils.TimeUnit unit, SimpleDateFormat format) {
        long span = Math.abs(string2Milliseconds(time0, format) - string2Milliseconds(time1, format));
        return milliseconds2Unit(span, unit);
    }

    private static long milliseconds2Unit(long milliseconds, ConstUtils.TimeUnit unit) {
        switch (unit) {
            case SEC:
                return milliseconds / ConstUtils.SEC;
            case MIN:
                return milliseconds / ConstUtils.MIN;
            case HOUR:
                return milliseconds / ConstUtils.HOUR;
            case DAY:
                return milliseconds / ConstUtils.DAY;
            case MSEC:
            default:
                return milliseconds / ConstUtils.MSEC;
        }
    }

    /** 当前时间戳 */
    public static long getCurTimeMills() {
        return System.currentTimeMillis();
    }

    /** 当前时间，格式 yyyy-MM-dd HH:mm:ss */
    public static String getCurTimeString() {
        return milliseconds2String(getCurTimeMills());
    }

    /** 当前时间，指定格式 */
    public static String getCurTimeString(SimpleDateFormat format) {
        return milliseconds2String(getCurTimeMills(), format);
    }

    /** 当前时间的 Date */
    public static Date getCurTimeDate() {
        return new Date();
    }

    /**
     * 星期几，Calendar.DAY_OF_WEEK：星期日为 1，星期六为 7
     */
    public static int getWeekIndex(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.get(Calendar.DAY_OF_WEEK);
    }
}
