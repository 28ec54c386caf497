/*
 * Stand-in for the blankj utilcode 1.x class com.blankj.utilcode.utils.RegexUtils: only isMatch
 * and isMobileSimple. isMatch tests the whole input; null input never matches.
 */
package com.blankj.utilcode.utils;

import java.util.regex.Pattern;

public class RegexUtils {

    private RegexUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /** 简单手机号：1 开头的 11 位数字 */
    public static final String REGEX_MOBILE_SIMPLE = "^[1]\\d{10}$";

    /**
     * 验证手机号（简单）
     */
    public static boolean isMobileSimple(CharSequence input) {
        return isMatch(REGEX_MOBILE_SIMPLE, input);
    }

    /**
     * 判断整个输入是否匹配正则
     */
    public static boolean isMatch(String regex, CharSequence input) {
        return input != null && input.length() > 0 && Pattern.matches(regex, input);
    }
}
