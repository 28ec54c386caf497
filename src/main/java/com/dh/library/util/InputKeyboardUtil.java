/*
 * Static helpers that show or hide the soft keyboard through InputMethodManager, and set whether
 * an EditText can take focus or raises the system keyboard when it does. Every method returns
 * without doing anything when given a null context or view, so callers can pass views that may not
 * exist yet.
 */
package com.dh.library.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Soft keyboard helpers. Screens with an on-screen number pad stop the system keyboard from
 * opening when their edit texts get focus.
 */
public class InputKeyboardUtil {

    /**
     * 隐藏软键盘
     * @param view 当前窗口中的任一 View
     */
    public static void hideSoftInputFromWindow(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The window token picks the window whose keyboard is hidden; flag 0 sets no extra
            // conditions on hiding it.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 让 view 获取焦点并显示软键盘
     */
    public static void showSoftInputFromWindow(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        // The view is made focusable and given focus first, because showSoftInput acts on the view
        // that has input focus.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_IMPLICIT marks the request as not made explicitly by the user, so the system
            // may still leave the keyboard hidden.
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * 输入框获取焦点时是否弹出系统软键盘
     */
    public static void setEditTextShowInputOnFocus(EditText editText, boolean isShow) {
        if (editText != null) {
            // With false the box still takes focus and shows a cursor, but the system keyboard
            // stays closed.
            editText.setShowSoftInputOnFocus(isShow);
        }
    }

    /**
     * 输入框是否可获取焦点；可获取时立即获取，否则清除焦点
     */
    public static void setEditTextFocus(EditText editText, boolean isFocus) {
        if (editText == null) {
            return;
        }
        // Both focusable flags change together, so touch can neither focus a box that is turned
        // off nor miss one that is turned on.
        editText.setFocusable(isFocus);
        editText.setFocusableInTouchMode(isFocus);
        if (isFocus) {
            editText.requestFocus();
        } else {
            editText.clearFocus();
        }
    }
}
