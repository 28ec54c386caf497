package com.dh.library.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Popup built with PopupWindowBuilder: a focusable PopupWindow around the given view.
 * showAtLocation returns the popup, so it can end a builder chain. A popup created with the
 * plain constructor (the base of the popup classes) has no window; its show and dismiss do
 * nothing.
 */
public class CustomPopWindow {

    private Context mContext;
    private PopupWindow mPopupWindow;
    private View mContentView;
    private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private boolean mIsOutsideTouchable = true;

    public CustomPopWindow(Context context) {
        this.mContext = context;
    }

    /**
     * 在指定位置显示
     * @param parent 任一属于目标窗口的 View
     * @param gravity 对齐方式
     * @param x x 偏移
     * @param y y 偏移
     * @return 本弹窗
     */
    public CustomPopWindow showAtLocation(View parent, int gravity, int x, int y) {
        if (mPopupWindow != null) {
            mPopupWindow.showAtLocation(parent, gravity, x, y);
        }
        return this;
    }

    /**
     * 点击弹窗外部是否关闭弹窗，可在显示后修改
     */
    public void setOutsideTouchable(boolean touchable) {
        mIsOutsideTouchable = touchable;
        if (mPopupWindow != null) {
            mPopupWindow.setOutsideTouchable(touchable);
            if (mPopupWindow.isShowing()) {
                mPopupWindow.update();
            }
        }
    }

    /**
     * 是否正在显示
     */
    public boolean getIsShowing() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    /**
     * 关闭弹窗
     */
    public void dismiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    private CustomPopWindow build() {
        mPopupWindow = new PopupWindow(mContext);
        mPopupWindow.setContentView(mContentView);
        mPopupWindow.setWidth(mWidth);
        mPopupWindow.setHeight(mHeight);
        // Focusable, so that edit texts in the popup get the keyboard and back closes it.
        mPopupWindow.setFocusable(true);
        // A background is needed for touches outside the content to reach the popup.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(mIsOutsideTouchable);
        // A focusable popup receives every touch; one outside its content would close it. When
        // outside touches are off, they are swallowed here instead.
        mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mIsOutsideTouchable) {
                    return false;
                }
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    return true;
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    return x < 0 || x >= v.getWidth() || y < 0 || y >= v.getHeight();
                }
                return false;
            }
        });
        return this;
    }

    public static class PopupWindowBuilder {

        private CustomPopWindow mCustomPopWindow;

        public PopupWindowBuilder(Context context) {
            mCustomPopWindow = new CustomPopWindow(context);
        }

        /**
         * 弹窗内容
         */
        public PopupWindowBuilder setView(View view) {
            mCustomPopWindow.mContentView = view;
            return this;
        }

        /**
         * 宽高（像素），-1 为 MATCH_PARENT，-2 为 WRAP_CONTENT
         */
        public PopupWindowBuilder size(int width, int height) {
            mCustomPopWindow.mWidth = width;
            mCustomPopWindow.mHeight = height;
            return this;
        }

        /**
         * 点击外部是否关闭，默认关闭
         */
        public PopupWindowBuilder setOutsideTouchable(boolean touchable) {
            mCustomPopWindow.mIsOutsideTouchable = touchable;
            return this;
        }

        public CustomPopWindow create() {
            return mCustomPopWindow.build();
        }
    }
}
