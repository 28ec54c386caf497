/*
 * Displays a centered popup for checking versions in one of two forms. One shows the new version
 * number, the current version and the release notes with an install button; the other says the
 * current version is already the latest. setUpdateInfo chooses which content is filled in. The
 * click handler later reads the install button's label to decide which OnSysUpdateClickListener
 * callbacks to fire, so setUpdateInfo should be called before the user can press it. The
 * constructor shows an inner CustomPopWindow immediately, and dismiss releases it for good, after
 * which show does nothing.
 */
package com.king.stone.setting.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dh.library.widget.CustomPopWindow;
import com.king.stone.setting.R;
import com.king.stone.setting.presenter.VersionManager;

public class SystemUpdatePopWindow extends CustomPopWindow {

    private LinearLayout llVersionUpdatingCode;
    private TextView tvVersionUpdatingCode, tvVersionUpdatingCurrentCode,
            tvVersionUpdatingRemark, tvVersionUpdatingInstall;
    private ImageView imgUpdatingBack, imgUpdatingClose;

    private OnSysUpdateClickListener onSysUpdateClickListener;
    /**
     * Inner displayed popup. dismiss sets it to null, after which setHandover cannot use it.
     */
    private CustomPopWindow popWindow;

    public SystemUpdatePopWindow(Context context) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.kss_set_score_pop_version_updating, null);
        handleLogic(contentView);
        // The constructor casts context to Activity while show casts it to AppCompatActivity, so
        // passing an AppCompatActivity satisfies both.
        popWindow = new PopupWindowBuilder(context).setView(contentView)
                .size(context.getResources().getDimensionPixelOffset(R.dimen.dp_620),
                        context.getResources().getDimensionPixelOffset(R.dimen.dp_493))
                .create().showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    public void setOnSysUpdateClickListener(OnSysUpdateClickListener onSysUpdateClickListener) {
        this.onSysUpdateClickListener = onSysUpdateClickListener;
    }

    private void handleLogic(View contentView) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int view_id = v.getId();
                // Every button dismisses first and then notifies. The install button's action
                // depends on its current label, and the comparison ignores case. If it reads the
                // install string set by setUpdateInfo(true), the listener gets onUpdateDismiss
                // followed by onUpdateInstall. Any other label, such as the one set by
                // setUpdateInfo(false), leads back to settings instead.
                if (view_id == R.id.tvVersionUpdatingInstall) {
                    SystemUpdatePopWindow.this.dismiss();
                    String installString = tvVersionUpdatingInstall.getText().toString();
                    if (installString.equalsIgnoreCase(contentView.getContext().getString(R.string.kss_set_score_update_version_install))) {
                        if (onSysUpdateClickListener != null) {
                            onSysUpdateClickListener.onUpdateDismiss();
                            onSysUpdateClickListener.onUpdateInstall();
                        }
                    } else {
                        if (onSysUpdateClickListener != null) {
                            onSysUpdateClickListener.onBackToSettingClick();
                        }
                    }
                } else if (view_id == R.id.imgUpdatingBack) {
                    SystemUpdatePopWindow.this.dismiss();
                    if (onSysUpdateClickListener != null) {
                        onSysUpdateClickListener.onBackToSettingClick();
                    }

                } else if (view_id == R.id.imgUpdatingClose) {
                    SystemUpdatePopWindow.this.dismiss();
                    if (onSysUpdateClickListener != null) {
                        onSysUpdateClickListener.onUpdateDismiss();
                    }
                }
            }
        };
        llVersionUpdatingCode = contentView.findViewById(R.id.llVersionUpdatingCode);
        tvVersionUpdatingCode = contentView.findViewById(R.id.tvVersionUpdatingCode);
        tvVersionUpdatingCurrentCode = contentView.findViewById(R.id.tvVersionUpdatingCurrentCode);
        tvVersionUpdatingRemark = contentView.findViewById(R.id.tvVersionUpdatingRemark);
        tvVersionUpdatingInstall = contentView.findViewById(R.id.tvVersionUpdatingInstall);
        imgUpdatingBack = contentView.findViewById(R.id.imgUpdatingBack);
        imgUpdatingClose = contentView.findViewById(R.id.imgUpdatingClose);

        tvVersionUpdatingInstall.setOnClickListener(listener);
        imgUpdatingBack.setOnClickListener(listener);
        imgUpdatingClose.setOnClickListener(listener);
    }

    public void show(Context context) {
        if (popWindow != null) {
            popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (popWindow != null) {
            popWindow.dismiss();
            popWindow = null;
        }
    }

    /**
     * Passing true requires VersionManager.newApk to be loaded, since its version and remark are
     * read directly. Passing false hides the version row and shows the "already latest" text
     * followed by the current version, centered.
     */
    public void setUpdateInfo(boolean isUpdate) {
        if (isUpdate) {
            llVersionUpdatingCode.setVisibility(View.VISIBLE);
            tvVersionUpdatingCurrentCode.setText(VersionManager.getCurrentVersion(tvVersionUpdatingCurrentCode.getContext()));
            tvVersionUpdatingCode.setText(VersionManager.newApk.version.toUpperCase());
            //替换发布更新内容中的所有分号为换行
            tvVersionUpdatingRemark.setText(VersionManager.newApk.remark.replace(";", "\n").replace("；", "\n"));
            tvVersionUpdatingInstall.setText(R.string.kss_set_score_update_version_install);
        } else {
            llVersionUpdatingCode.setVisibility(View.GONE);
            String currentNew = tvVersionUpdatingRemark.getContext().getResources().getString(R.string.kss_set_score_update_version_remark_new);
            currentNew += VersionManager.getCurrentVersion(tvVersionUpdatingRemark.getContext());
            tvVersionUpdatingRemark.setText(currentNew);
            tvVersionUpdatingRemark.setGravity(Gravity.CENTER);
            tvVersionUpdatingInstall.setText(R.string.kss_set_score_update_version_install_new);
        }
    }

    /**
     * Removes the way back to settings. Outside touches are turned off, the back arrow is hidden
     * but keeps its space, and the close icon appears. It must be called before dismiss, while
     * popWindow is still set.
     */
    public void setHandover() {
        popWindow.setOutsideTouchable(false);
        imgUpdatingBack.setVisibility(View.INVISIBLE);
        imgUpdatingClose.setVisibility(View.VISIBLE);
    }

    public interface OnSysUpdateClickListener {
        void onBackToSettingClick();

        void onUpdateDismiss();

        void onUpdateInstall();
    }
}
