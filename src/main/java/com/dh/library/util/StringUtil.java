/*
 * Helpers that turn nullable values into display text, numbers or defaults, with "-", "", "0" or 0
 * standing in for null, blank or the literal text "null". BigDecimal values are rounded HALF_UP to
 * fixed scales. Payment auth codes are checked by length and two-digit prefix. There are also
 * small helpers for sorting strings by length, random digits and zero padding.
 */
package com.dh.library.util;

import com.blankj.utilcode.utils.EmptyUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Class_Explain : 字符串转换工具类
 */
public class StringUtil {

    /**
     * With String.matches, this accepts "0" or a positive integer with no leading zero, e.g. "120"
     * but not "012".
     */
    public static final String intRegex = "^[1-9]\\d*|0$";
    /**
     * A dot and one or two fraction digits are required, so "12.5" matches and "12" does not.
     */
    public static final String decimalRegex = "^[0-9]+(\\.[0-9]{1,2})$";// 小数2位
    /**
     * Like decimalRegex but allows a leading minus sign and up to three fraction digits, e.g.
     * "-0.125".
     */
    public static final String weighDecimalRegex = "^-?[0-9]+(\\.[0-9]{1,3})$";// 负数小数3位

    /**
     * Matches any text containing the two escaped characters in that order, with anything before,
     * between and after them.
     */
    public static final String wechatPayRegex = "^(.*[\\u5fae]+.*[\\u4fe1]+.*)$";// 微信支付
    /**
     * Matches any text containing the three escaped characters in that order, with anything
     * between them.
     */
    public static final String aliPayRegex = "^(.*[\\u652f]+.*[\\u4ed8]+.*[\\u5b9d]+.*)$";// 支付宝支付

    /**
     * For scale 1 only: when the double's text has exactly two decimals ending in 5, 0.01 is added
     * first, e.g. 2.25 becomes 2.26 and then 2.3. The result passes through doubleValue, so
     * trailing zeros are lost: 2.0 at scale 2 gives "2.0", not "2.00".
     */
    public static String doubleFormat(double d, int scale) {
        if (scale == 1) {
            String dStr = String.valueOf(d);
            if (dStr.contains(".")) {
                if (dStr.lastIndexOf(".") == (dStr.length() - 3)) {
                    String dCut = dStr.substring(dStr.length() - 1);
                    if (dCut.endsWith("5")) {
                        d = d + 0.01;
                    }
                }
            }
        }
        return String.valueOf(BigDecimal.valueOf(d).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue());
    }

    public static String doubleFormat(double d, String mUnit) {
        BigDecimal bigDecimal = BigDecimal.valueOf(d);
        // Rounds to two places, then appends the unit to the double's text, e.g. 3.456 with "kg"
        // gives "3.46kg" and 3 gives "3.0kg".
        return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + mUnit;
    }

    public static String doubleFormat(double d, String mUnit, int mScale) {
        BigDecimal bigDecimal = BigDecimal.valueOf(d);
        return bigDecimal.setScale(mScale, BigDecimal.ROUND_HALF_UP).doubleValue() + mUnit;
    }

    public static String doubleFormat(int i, String mUnit) {
        return i + mUnit;
    }

    /**
     * Only the exact text "0" counts as zero, so "0.0" and " 0" are reported as not zero.
     */
    public static boolean isStringNotZero(String Str) {
        return Str != null && !Str.isEmpty() && !Str.equalsIgnoreCase("0");
    }

    public static boolean isStringZero(String Str) {
        return Str != null && !Str.isEmpty() && Str.equalsIgnoreCase("0");
    }

    // 判断对象是否为空
    public static String getValueOrStriping(String data) {
        // Returns "-" for null, blank or "null" text. Other input is returned untrimmed.
        if (EmptyUtils.isEmpty(data) || data.trim().isEmpty()) {
            return "-";
        }
        return data.trim().equalsIgnoreCase("null") ? "-" : data;
    }

    // 判断对象是否为空
    public static String getValue(Object data) {
        // Returns "" for empty, blank or "null" values. Other values are returned as their
        // untrimmed toString.
        if (EmptyUtils.isEmpty(data) || data.toString().trim().isEmpty()) {
            return "";
        }
        return data.toString().trim().equalsIgnoreCase("null") ? "" : data.toString();
    }

    // 判断对象是否为空
    public static String getValue(String[] data) {
        // Joins the elements with commas and no spaces, e.g. {"a","b"} gives "a,b". A null element
        // is appended as the text "null".
        if (EmptyUtils.isEmpty(data)) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            builder.append(data[i]);
            if (i < data.length - 1) {
                builder.append(",");
            }
        }
        return builder.toString();
    }

    // long转String
    public static String getValue(long[] data) {
        // Same comma join for long values, e.g. {1,2} gives "1,2".
        if (EmptyUtils.isEmpty(data)) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            builder.append(data[i]);
            if (i < data.length - 1) {
                builder.append(",");
            }
        }
        return builder.toString();
    }

    // 判断对象是否为空
    public static BigDecimal getDecimalValue(String data) {
        if (data == null || data.trim().isEmpty() || data.trim().equalsIgnoreCase("null")) {
            return BigDecimal.ZERO;
        }
        // The untrimmed text is parsed, so surrounding spaces or non-numeric text make the
        // BigDecimal constructor throw NumberFormatException.
        return new BigDecimal(data).setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    // 判断对象是否为空
    public static BigDecimal getDecimalValue(Object data) {
        if (data == null || data.toString().trim().isEmpty() || data.toString().trim().equalsIgnoreCase("null")) {
            return BigDecimal.ZERO;
        }
        // Parses the object's toString, with the same untrimmed-text rule as the String overload.
        return new BigDecimal(data.toString()).setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * Always yields two decimals, e.g. 1.5 gives "1.50". Null gives "0.00".
     */
    public static String getDecimalStrValue(BigDecimal data) {
        if (data == null || data.toString().trim().isEmpty() || data.toString().trim().equalsIgnoreCase("null")) {
            return "0.00";
        }
        return new BigDecimal(data.toString()).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
    }

    /**
     * Drops a ".00" ending by switching to the integer part, e.g. 12.00 gives "12" and 12.50 stays
     * "12.50". Null goes through "0.00" to "0".
     */
    public static String getDecimalIntStrValue(BigDecimal data) {
        String factAmount = StringUtil.getDecimalStrValue(data);
        if (factAmount.endsWith(".00")) {
            factAmount = StringUtil.getValue(data == null ? 0 : data.intValue());
        }
        return factAmount;
    }

    public static String getDecimalStrValueDefaultAcross(BigDecimal data) {
        if (data == null || data.toString().trim().isEmpty() || data.toString().trim().equalsIgnoreCase("null")) {
            return "-";
        }
        return new BigDecimal(data.toString()).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
    }

    /**
     * One decimal place, e.g. 2.25 gives "2.3". Null gives "0.0".
     */
    public static String getDecimalAmountStrValue(BigDecimal data) {
        if (data == null || data.toString().trim().isEmpty() || data.toString().trim().equalsIgnoreCase("null")) {
            return "0.0";
        }
        return new BigDecimal(data.toString()).setScale(1, BigDecimal.ROUND_HALF_UP).toString();
    }

    /**
     * Same as getDecimalAmountStrValue but returns "-" for missing values.
     */
    public static String getDecimalAmountStrValueDefaultAcross(BigDecimal data) {
        if (data == null || data.toString().trim().isEmpty() || data.toString().trim().equalsIgnoreCase("null")) {
            return "-";
        }
        return new BigDecimal(data.toString()).setScale(1, BigDecimal.ROUND_HALF_UP).toString();
    }

    /**
     * Caller-chosen scale. The null default stays "0.00" whatever the scale.
     */
    public static String getDecimalStrValue(BigDecimal data, int mScale) {
        if (data == null || data.toString().trim().isEmpty() || data.toString().trim().equalsIgnoreCase("null")) {
            return "0.00";
        }
        return new BigDecimal(data.toString()).setScale(mScale, BigDecimal.ROUND_HALF_UP).toString();
    }

    public static String getDecimalStrValueDefaultAcross(BigDecimal data, int mScale) {
        if (data == null || data.toString().trim().isEmpty() || data.toString().trim().equalsIgnoreCase("null")) {
            return "-";
        }
        return new BigDecimal(data.toString()).setScale(mScale, BigDecimal.ROUND_HALF_UP).toString();
    }

    /**
     * mRoundMode takes the BigDecimal ROUND_* int constants. The null default here is "0", not
     * "0.00".
     */
    public static String getDecimalStrValue(BigDecimal data, int mScale, int mRoundMode) {
        if (data == null || data.toString().trim().isEmpty() || data.toString().trim().equalsIgnoreCase("null")) {
            return "0";
        }
        return new BigDecimal(data.toString()).setScale(mScale, mRoundMode).toString();
    }

    // 判断对象是否为空
    public static Long getLongValue(Object data) {
        if (data == null || data.toString().trim().isEmpty() || data.toString().trim().equalsIgnoreCase("null")) {
            return 0L;
        }
        // Parses the untrimmed toString, so "1.5" or " 7" throw NumberFormatException.
        return Long.valueOf(data.toString());
    }

    // 判断对象是否为空
    public static Integer getIntegerValue(Object data) {
        if (data == null || data.toString().trim().isEmpty() || data.toString().trim().equalsIgnoreCase("null")) {
            return 0;
        }
        return Integer.valueOf(data.toString());
    }

    // 判断对象是否为空
    public static int getIntValue(Object data) {
        if (data == null || data.toString().trim().isEmpty() || data.toString().trim().equalsIgnoreCase("null")) {
            return 0;
        }
        return Integer.parseInt(data.toString());
    }

    // 判断对象是否为空
    public static Integer getIntValueDefaultMinusOne(Object data) {
        // Gives -1 instead of 0 for missing values, so callers can tell "absent" apart from a
        // stored 0.
        if (data == null || data.toString().trim().isEmpty() || data.toString().trim().equalsIgnoreCase("null")) {
            return -1;
        }
        return Integer.valueOf(data.toString());
    }

    public static String getIntStrByBoolean(Boolean data) {
        if (data != null && data) {
            return "1";
        }
        return "0";
    }

    public static int getIntByBoolean(Boolean data) {
        if (data != null && data) {
            return 1;
        }
        return 0;
    }

    public static int getIntByBoolean(boolean data) {
        if (data) {
            return 1;
        }
        return 0;
    }

    public static boolean getBooleanValue(Boolean data) {
        if (data == null) {
            return false;
        }
        return data;
    }

    /**
     * Returns a new list, which is empty for null or empty input. Elements must be non-null
     * because their lengths are read.
     */
    public static ArrayList<String> sortLength(ArrayList<String> selectAnnotates) {
        ArrayList<String> tempList = new ArrayList<>();
        if (!EmptyUtils.isEmpty(selectAnnotates)) {
            String[] elementArray = selectAnnotates.toArray(new String[selectAnnotates.size()]);
            String[] sortArray = sortByLengthDescending(elementArray);
            if (!EmptyUtils.isEmpty(sortArray)) {
                tempList = new ArrayList<>(Arrays.asList(sortArray));
            }
        }
        return tempList;
    }

    /**
     * Bubble sort, longest first. It swaps only when the left string is strictly shorter, so
     * strings of equal length keep their order, e.g. ["ab","c","de"] becomes ["ab","de","c"]. The
     * passed array is sorted in place.
     */
    private static String[] sortByLengthDescending(String[] array) {
        for (int i = 1; i < array.length; i++) {
            for (int j = 0; j < array.length - i; j++) {
                if (array[j].length() < array[j + 1].length()) {
                    swap(array, j, j + 1);
                }
            }
        }
        return array;
    }

    private static void swap(String[] arrays, int i, int j) {
        String tmp = arrays[i];
        arrays[i] = arrays[j];
        arrays[j] = tmp;
    }

    public static String getDBValue(Object data) {
        // Null or "null" gives the four-letter text "null". Any other value is returned trimmed,
        // so "" stays "".
        if (data == null || data.toString().trim().equalsIgnoreCase("null")) {
            return "null";
        }
        return data.toString().trim();
    }

    public static String getValueDefaultAcross(Object data) {
        if (EmptyUtils.isEmpty(data) || data.toString().trim().isEmpty()) {
            return "-";
        }
        return data.toString().trim().equalsIgnoreCase("null") ? "-" : data.toString().trim();
    }

    // 判断对象是否为空
    public static boolean getBooleanValue(Object data) {
        // Boolean.parseBoolean is true only for "true" ignoring case, so "1" or "yes" give false.
        if (!EmptyUtils.isEmpty(data) && !data.toString().trim().isEmpty()) {
            try {
                return Boolean.parseBoolean(data.toString());
            } catch (Exception ex) {
                ExceptionUtil.pST(ex);
            }
        }
        return false;
    }

    /**
     * Accepts either format below, after removing CR and LF: 16 to 24 characters starting 25 to
     * 30, or exactly 18 characters starting 10 to 15. For example "134567890123456789" is 18 long
     * with prefix 13 and passes. Only length and prefix are checked, not whether the characters
     * are digits.
     */
    public static boolean verifyAuthCode(String code) {
        if (code == null || code.trim().isEmpty()) {
            return false;
        }
        code = code.replace("\r", "").replace("\n", "");
        return ((code.length() == 16 || code.length() == 17 || code.length() == 18
                || code.length() == 19 || code.length() == 20 || code.length() == 21
                || code.length() == 22 || code.length() == 23 || code.length() == 24) &&
                (code.startsWith("25") || code.startsWith("26") || code.startsWith("27")
                        || code.startsWith("28") || code.startsWith("29") || code.startsWith("30"))) ||
                code.length() == 18 && (code.startsWith("10") || code.startsWith("11")
                        || code.startsWith("12") || code.startsWith("13") || code.startsWith("14")
                        || code.startsWith("15"));
    }

    /**
     * Exactly 18 characters with a prefix from 10 to 15, after removing CR and LF.
     */
    public static boolean verifyWXPAYAuthCode(String code) {
        if (code == null || code.trim().isEmpty()) {
            return false;
        }
        code = code.replace("\r", "").replace("\n", "");
        return code.length() == 18 && (code.startsWith("10") || code.startsWith("11")
                || code.startsWith("12") || code.startsWith("13") || code.startsWith("14")
                || code.startsWith("15"));
    }

    /**
     * 16 to 24 characters with a prefix from 25 to 30, after removing CR and LF.
     */
    public static boolean verifyALIPAYAuthCode(String code) {
        if (code == null || code.trim().isEmpty()) {
            return false;
        }
        code = code.replace("\r", "").replace("\n", "");
        return ((code.length() == 16 || code.length() == 17 || code.length() == 18
                || code.length() == 19 || code.length() == 20 || code.length() == 21
                || code.length() == 22 || code.length() == 23 || code.length() == 24) &&
                (code.startsWith("25") || code.startsWith("26") || code.startsWith("27")
                        || code.startsWith("28") || code.startsWith("29") || code.startsWith("30")));
    }

    /**
     * Each step appends one digit from 0 to 9, so the result has exactly mRemaining characters.
     * Zero or negative gives "".
     */
    public static String randomCode(int mRemaining) {
        StringBuilder strRand = new StringBuilder();
        for (int i = 0; i < mRemaining; i++) {
            strRand.append((int) (Math.random() * 10));
        }
        return strRand.toString();
    }

    /**
     * Prepends zeros until the trimmed length reaches targetLength, e.g. "42" with 5 gives
     * "00042". Longer input, a target of zero or less, and null or empty input come back
     * unchanged. The count is based on the trimmed length, but the zeros go in front of the
     * untrimmed id.
     */
    public static String autoZeroFill(String id, int targetLength) {
        if (EmptyUtils.isEmpty(id)) {
            return id;
        }
        if (targetLength > 0 && id.trim().length() < targetLength) {
            int originallyLength = id.trim().length();
            for (int i = 0; i < (targetLength - originallyLength); i++) {
                id = String.format("0%s", id);
            }
        }
        return id;
    }
}
