package com.dh.library.util;

import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.dh.library.R;

/**
 * Styles of the two buttons of a confirm popup: the confirm button is blue-green with white
 * text, the cancel button off-white with grey text.
 */
public class TextViewUtil {

    /**
     * 设置为确定按钮样式
     */
    public static void setEnterTextView(TextView textView) {
        textView.setBackgroundResource(R.drawable.selector_blue_green_ra5_bt_bg);
        textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.color_ffffff));
    }

    /**
     * 设置为取消按钮样式
     */
    public static void setCancelTextView(TextView textView) {
        textView.setBackgroundResource(R.drawable.selector_off_white_ra5_num_bg);
        textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.color_666666));
    }
}
