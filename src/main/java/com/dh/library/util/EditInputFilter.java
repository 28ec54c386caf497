package com.dh.library.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.math.BigDecimal;

/**
 * Input filter for a non-negative amount: digits with at most one decimal point and at most
 * the given number of decimals (0 = whole numbers only), and a value not above maxValue. An edit
 * that breaks a rule is refused; deletions are always allowed.
 */
public class EditInputFilter implements InputFilter {

    private final BigDecimal maxValue;
    private final int decimalDigits;

    /**
     * @param maxValue 允许的最大值
     * @param decimalDigits 允许的小数位数
     */
    public EditInputFilter(int maxValue, int decimalDigits) {
        this.maxValue = new BigDecimal(maxValue);
        this.decimalDigits = decimalDigits;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (end - start == 0) {
            // 删除
            return null;
        }
        String result = dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        String regex = decimalDigits > 0 ? "^\\d+(\\.\\d{0," + decimalDigits + "})?$" : "^\\d+$";
        if (!result.matches(regex)) {
            return "";
        }
        if (new BigDecimal(result.endsWith(".") ? result.substring(0, result.length() - 1) : result).compareTo(maxValue) > 0) {
            return "";
        }
        return null;
    }
}
