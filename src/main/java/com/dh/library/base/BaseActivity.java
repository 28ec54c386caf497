package com.dh.library.base;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.dh.library.R;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.CustomToast;

/**
 * Base of all activities. It is an AppCompatActivity, so popups may cast their context to it.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Shows a short custom toast. It may be called from any thread.
     */
    public void showToastShort(Context context, String msg) {
        CustomToast.showShortToastSafe(context, StringUtil.getValue(msg), R.layout.custom_view_custom_toast);
    }
}
