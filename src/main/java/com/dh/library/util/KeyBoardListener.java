/*
 * Watches global layout of the activity's content view and compares the visible window height with
 * the root view height to tell when the soft keyboard opens or closes, then sets the content
 * child's layout height to match. Instances are kept one per activity; getInstance must come
 * before init. init takes effect only once the content view is set and its first child uses
 * FrameLayout params. cancel removes the layout listener, restores the saved height and forgets
 * the instance.
 */
package com.dh.library.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Soft keyboard watcher for full-screen activities. There adjustResize has no effect, so the
 * keyboard would cover the inputs: while it is open, the activity's content is shrunk to the
 * part of the window that stays visible, and it is given its full height back when the keyboard
 * closes. One watcher per activity; init starts it, cancel stops it.
 */
public class KeyBoardListener {

    /**
     * Weak keys let a destroyed activity drop out; the values are weak as well, since a strong
     * value would hold the activity through its own field and keep the key alive.
     */
    private static final Map<Activity, WeakReference<KeyBoardListener>> instances = new WeakHashMap<>();

    private final Activity activity;
    private View contentChild;
    private FrameLayout.LayoutParams contentParams;
    private int originalHeight;
    /**
     * Starts at 0, so the first layout pass with a non-zero visible height always applies a
     * height.
     */
    private int usableHeightPrevious;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    private KeyBoardListener(Activity activity) {
        this.activity = activity;
    }

    public static synchronized KeyBoardListener getInstance(Activity activity) {
        WeakReference<KeyBoardListener> ref = instances.get(activity);
        KeyBoardListener listener = ref != null ? ref.get() : null;
        if (listener == null) {
            listener = new KeyBoardListener(activity);
            instances.put(activity, new WeakReference<>(listener));
        }
        return listener;
    }

    /**
     * 开始监听软键盘
     */
    public void init() {
        // A second init on the same instance would add a second listener; this guard makes it a
        // no-op until cancel clears layoutListener.
        if (layoutListener != null) {
            return;
        }
        FrameLayout content = activity.findViewById(android.R.id.content);
        if (content == null || content.getChildCount() == 0) {
            return;
        }
        contentChild = content.getChildAt(0);
        ViewGroup.LayoutParams params = contentChild.getLayoutParams();
        // The height is only changed through FrameLayout params; with any other params type the
        // watcher stays off.
        if (!(params instanceof FrameLayout.LayoutParams)) {
            return;
        }
        contentParams = (FrameLayout.LayoutParams) params;
        // Saved before any change and put back when the keyboard closes and on cancel.
        originalHeight = contentParams.height;
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        };
        contentChild.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        // Global layout fires often; only a change in visible height is handled, which also stops
        // the requestLayout below from starting an endless loop.
        if (usableHeightNow == usableHeightPrevious) {
            return;
        }
        int usableHeightSansKeyboard = contentChild.getRootView().getHeight();
        int heightDifference = usableHeightSansKeyboard - usableHeightNow;
        // A loss of more than a quarter of the root height counts as an open keyboard, smaller
        // losses do not. Example: root 1920, visible 1000, difference 920 > 480, so the content
        // height becomes 1920 - 920 = 1000.
        if (heightDifference > usableHeightSansKeyboard / 4) {
            // 软键盘弹出
            contentParams.height = usableHeightSansKeyboard - heightDifference;
        } else {
            // 软键盘收起
            contentParams.height = originalHeight;
        }
        contentChild.requestLayout();
        usableHeightPrevious = usableHeightNow;
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        // The visible frame is the part of the window not covered by system windows such as the
        // keyboard.
        contentChild.getWindowVisibleDisplayFrame(r);
        // 全屏时 r.top 为 0
        return r.bottom - r.top;
    }

    /**
     * 停止监听，恢复原高度
     */
    public void cancel() {
        if (layoutListener != null && contentChild != null) {
            contentChild.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            contentParams.height = originalHeight;
            contentChild.requestLayout();
        }
        layoutListener = null;
        // The map is guarded by the class lock, the same lock the static synchronized getInstance
        // takes.
        synchronized (KeyBoardListener.class) {
            instances.remove(activity);
        }
    }
}
