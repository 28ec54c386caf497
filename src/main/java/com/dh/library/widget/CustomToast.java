/*
 * Shows centered short toasts built from custom layouts, either directly on the UI thread or from
 * any thread through a handler on the main looper. Each call builds a new Toast and stores it in
 * the shared sToast, so cancelToast acts on the one built most recently.
 */
package com.dh.library.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.library.R;

public class CustomToast {

    private static Toast sToast;

    private static Handler sHandler = new Handler(Looper.getMainLooper());

    /**
     * Time the network-off toast was last shown. It starts at 0, so the first call shows.
     */
    private static long networkOffShowLastTime = 0;

    /**
     * The layout given by viewId must contain a TextView with id tv_prompt, which receives the
     * text.
     */
    public static void show(Context context, String prompt, int viewId) {
        if (context != null) {
            sToast = new Toast(context);
            sToast.setDuration(Toast.LENGTH_SHORT);
            View customToastView = View.inflate(context, viewId, null);
            TextView tvPrompt = customToastView.findViewById(R.id.tv_prompt);
            tvPrompt.setText(prompt);
            sToast.setView(customToastView);
            sToast.setGravity(Gravity.CENTER, 0, 0);
            sToast.show();
        }
    }

    public static void showNetworkOff(Context context) {
        if (context != null) {
            sToast = new Toast(context);
            sToast.setDuration(Toast.LENGTH_SHORT);
            View customToastView = View.inflate(context, R.layout.custom_view_network_off, null);
            sToast.setView(customToastView);
            sToast.setGravity(Gravity.CENTER, 0, 0);
            // The toast is built on every call but shown at most once per 5000 ms. If it was shown
            // at 0, a call at 3000 is skipped and a call at 5000 shows it.
            if (System.currentTimeMillis() - networkOffShowLastTime >= 5000) {
                networkOffShowLastTime = System.currentTimeMillis();
                sToast.show();
            }
        }
    }

    /**
     * Posts to the main thread so worker threads can show toasts. The text must be non-null,
     * because it is converted when the task runs.
     */
    public static void showShortToastSafe(final Context context, final CharSequence text, final int viewId) {
        sHandler.post(() -> show(context, text.toString(), viewId));
    }

    public static void showShortToastSafe(final Context context, final int resId, final int viewId) {
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                show(context, context.getResources().getText(resId).toString(), viewId);
            }
        });
    }


    public static void cancelToast() {
        if (sToast != null) {
            sToast.cancel();
            sToast = null;
        }
    }
}
