/*
 * Shows a centered version-update dialog that either offers to install a new build or reports that
 * the current version is the latest. The constructor binds the views and shows an inner
 * CustomPopWindow at once. setUpdateInfo then fills it from the static VersionUtil.newApk record.
 * The install button closes the dialog and starts installation only when its label equals the
 * install string resource; both buttons end by calling the optional listener's onUpdateDismiss.
 */
package com.king.stone.user.cashier.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dh.library.util.VersionUtil;
import com.dh.library.widget.CustomPopWindow;
import com.dh.library.widget.CustomToast;
import com.king.stone.user.R;
import com.orhanobut.logger.Logger;

/**
 * @desc: 版本更新弹框
 *
 */
public class VersionUpdatePopWindow extends CustomPopWindow {

    /**
     * Block holding the version number; it is hidden when no update is offered.
     */
    private LinearLayout versionUpdateCodeDetails;
    private TextView versionUpdateCode, versionUpdateRemark;
    private TextView versionUpdateInstall;
    private ImageView versionUpdateClose;

    private OnSysUpdateClickListener onSysUpdateClickListener;

    /**
     * Inner window that is actually displayed; it is null after dismiss().
     */
    private CustomPopWindow popWindow;

    /**
     * The context must be an Activity, and the dialog is already visible before setUpdateInfo
     * runs.
     */
    public VersionUpdatePopWindow(final Context context) {
        super(context);

        View contentView = LayoutInflater.from(context).inflate(R.layout.ksc_user_score_pop_version_update, null);
        handleLogic(contentView);
        popWindow = new CustomPopWindow.PopupWindowBuilder(context)
                .setView(contentView)
                .size(505, 450)//显示大小
                .create()
                .showAtLocation(((Activity) context).getWindow().getDecorView(),
                        Gravity.CENTER, 0, 0);
    }

    public void setOnSysUpdateClickListener(OnSysUpdateClickListener onSysUpdateClickListener) {
        this.onSysUpdateClickListener = onSysUpdateClickListener;
    }

    private void handleLogic(final View contentView) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int view_id = v.getId();
                // dismiss() runs first, yet the install label can still be read, because this
                // class keeps its reference to the view object.
                if (view_id == R.id.versionUpdateInstall) {
                    dismiss();
                    String installString = versionUpdateInstall.getText().toString();
                    // Installation is attempted only when the label matches the resource string,
                    // ignoring case. setUpdateInfo writes a literal label, so both must hold the
                    // same text for this branch to run.
                    if (installString.equalsIgnoreCase(contentView.getContext().getString(R.string.ksc_user_score_pop_version_update_install))) {
                        boolean isInstall = VersionUtil.installNewVersion(contentView.getContext());
                        // A failed install is logged and shown as a toast, and the listener is
                        // still notified below.
                        if (!isInstall) {
                            Logger.e("安装更新失败！");
                            CustomToast.showShortToastSafe(contentView.getContext(), R.string.ksc_user_score_toast_version_update_install_error, com.dh.library.R.layout.custom_view_custom_toast);
                        }
                    }
                    // Reached whatever the install outcome, so each install tap gives the listener
                    // exactly one onUpdateDismiss.
                    if (onSysUpdateClickListener != null) {
                        onSysUpdateClickListener.onUpdateDismiss();
                    }

                } else if (view_id == R.id.versionUpdateClose) {
                    dismiss();
                    if (onSysUpdateClickListener != null) {
                        onSysUpdateClickListener.onUpdateDismiss();
                    }
                }
            }
        };
        versionUpdateCodeDetails = (LinearLayout) contentView.findViewById(R.id.versionUpdateCodeDetails);
        versionUpdateCode = (TextView) contentView.findViewById(R.id.versionUpdateCode);
        versionUpdateRemark = (TextView) contentView.findViewById(R.id.versionUpdateRemark);
        versionUpdateInstall = (TextView) contentView.findViewById(R.id.versionUpdateInstall);
        versionUpdateClose = (ImageView) contentView.findViewById(R.id.versionUpdateClose);

        versionUpdateInstall.setOnClickListener(listener);
        versionUpdateClose.setOnClickListener(listener);
    }

    /**
     * Does nothing after dismiss(), which clears popWindow. The context must be an
     * AppCompatActivity.
     */
    public void show(Context context) {
        if (popWindow != null) {
            popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(),
                    Gravity.CENTER, 0, 0);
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

    public interface OnSysUpdateClickListener {
        void onUpdateDismiss();
    }

    /**
     * Call after construction; isUpdate picks between the new-version details and the up-to-date
     * message.
     */
    public void setUpdateInfo(boolean isUpdate) {
        if (isUpdate) {
            versionUpdateCodeDetails.setVisibility(View.VISIBLE);
            // newApk is used only when both version and remark are non-null; otherwise fixed text
            // is shown for both. replace strips every lowercase v, so a version of v2.1.0 displays
            // as 2.1.0.
            if (VersionUtil.newApk.version != null && VersionUtil.newApk.remark != null) {
                versionUpdateRemark.setText(VersionUtil.newApk.remark);
                versionUpdateCode.setText(VersionUtil.newApk.version.replace("v", ""));
            } else {
                versionUpdateCode.setText("1.0.0");
                versionUpdateRemark.setText("1.测试初始版\n2.测试测试测试整合版");
            }
            versionUpdateInstall.setText("立即安装");

        } else {
            // Hides the version block and centers the remark; a later call with true does not undo
            // the centering.
            versionUpdateCodeDetails.setVisibility(View.GONE);
            versionUpdateRemark.setText("当前版本为最新版本");
            versionUpdateRemark.setGravity(Gravity.CENTER);
            versionUpdateInstall.setText("哦哦哦");
        }
    }

    /**
     * popWindow must still be set, so call this before dismiss().
     */
    public void setHandover() {
        popWindow.setOutsideTouchable(false);
    }
}
