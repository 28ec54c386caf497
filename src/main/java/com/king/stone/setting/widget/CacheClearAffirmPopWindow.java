/*
 * Shows a centered confirmation popup for clearing the cache, can display the cache size, and
 * reports the user's confirmation through OnCacheClearEventListener. The constructor inflates the
 * layout and wires the buttons in handleLogic. It then builds an inner CustomPopWindow and shows
 * it at once, and show, dismiss and isShowing all act on that inner popup. Dismissing releases the
 * inner popup, so after the first dismiss this instance cannot be shown again and a new one is
 * needed.
 */
package com.king.stone.setting.widget;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dh.library.widget.CustomPopWindow;
import com.king.stone.setting.R;

public class CacheClearAffirmPopWindow extends CustomPopWindow {

    private ImageView ivSettingCacheClearClose, ivSettingCacheClearBack;
    private TextView tvSettingCacheClearEnter, tvSettingCacheClearSize, tvSettingCacheClearCancel;

    private OnCacheClearEventListener checkEventListener;
    /**
     * Inner popup that is actually displayed. It is null after dismiss, which makes show do
     * nothing and isShowing return false.
     */
    private CustomPopWindow popWindow;

    public CacheClearAffirmPopWindow(Context context) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.kss_set_score_pop_cache_clear_affirm, null);
        handleLogic(contentView);
        // The context is cast to AppCompatActivity to reach its decor view, so it must be one. The
        // 600x400 dp popup is shown centered as soon as the object is constructed, without a
        // separate show call.
        popWindow = new PopupWindowBuilder(context).setView(contentView)
                .size(context.getResources().getDimensionPixelOffset(R.dimen.dp_600),
                        context.getResources().getDimensionPixelOffset(R.dimen.dp_400))
                .create().showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    public void setCheckEventListener(OnCacheClearEventListener checkEventListener) {
        this.checkEventListener = checkEventListener;
    }

    private void handleLogic(View contentView) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int view_id = v.getId();
                // Close, back and cancel only dismiss. The enter button also notifies the
                // listener, after dismissing, so the popup is already gone when cacheClearAffirm
                // runs.
                if (view_id == R.id.ivSettingCacheClearClose || view_id == R.id.ivSettingCacheClearBack ||
                        view_id == R.id.tvSettingCacheClearCancel) {
                    CacheClearAffirmPopWindow.this.dismiss();
                } else if (view_id == R.id.tvSettingCacheClearEnter) {
                    CacheClearAffirmPopWindow.this.dismiss();
                    if (checkEventListener != null) {
                        checkEventListener.cacheClearAffirm();
                    }
                }
            }
        };

        ivSettingCacheClearClose = contentView.findViewById(R.id.ivSettingCacheClearClose);
        ivSettingCacheClearBack = contentView.findViewById(R.id.ivSettingCacheClearBack);
        tvSettingCacheClearSize = contentView.findViewById(R.id.tvSettingCacheClearSize);
        tvSettingCacheClearEnter = contentView.findViewById(R.id.tvSettingCacheClearEnter);
        tvSettingCacheClearCancel = contentView.findViewById(R.id.tvSettingCacheClearCancel);

        ivSettingCacheClearClose.setOnClickListener(listener);
        ivSettingCacheClearBack.setOnClickListener(listener);
        tvSettingCacheClearEnter.setOnClickListener(listener);
        tvSettingCacheClearCancel.setOnClickListener(listener);
    }

    /*
    *设置缓存大小
    * */
    public void setCacheSize(String cacheSize) {
        // Null or blank input such as "  " leaves the size text from the layout unchanged, as does
        // a missing size view.
        if (tvSettingCacheClearSize != null &&
                cacheSize != null && !cacheSize.trim().isEmpty()) {
            tvSettingCacheClearSize.setText(cacheSize);
        }
    }

    public void show(Context context) {
        if (this.popWindow != null) {
            this.popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    @Override
    public void dismiss() {
        // The inner popup is released only once; a second call finds it null and runs only the
        // superclass dismiss.
        super.dismiss();
        if (this.popWindow != null) {
            this.popWindow.dismiss();
            this.popWindow = null;
        }
    }

    public boolean isShowing() {
        if (this.popWindow != null) {
            return this.popWindow.getIsShowing();
        }
        return false;
    }

    /**
     * Fired only when the user presses the confirm button, never for close, back or cancel.
     */
    public interface OnCacheClearEventListener {
        void cacheClearAffirm();
    }
}
