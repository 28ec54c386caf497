/*
 * A full-screen screen with no title that opens a login popup once it gains focus. After input it
 * fetches app version data, parses the '#'-separated reply into AppData, and offers an update
 * popup when at least one download URL is present; otherwise it closes itself. isNeedUpdate is set
 * by the success and failure callbacks and read in onFinish to decide whether the screen stays
 * open. Back presses are ignored, so the screen leaves only through the finish calls in these
 * callbacks.
 */
package com.king.stone.handover.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.entity.AppData;
import com.dh.library.net.ApiCallback;
import com.dh.library.updating.presenter.UpdatingPImpl;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.NewVersionUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.AppUpdatePopWindow;
import com.dh.library.widget.CustomToast;
import com.king.stone.handover.R;
import com.king.stone.handover.widget.HandoverLoginPopWindow;
import com.king.stone.setting.presenter.VersionManager;
import com.king.stone.setting.widget.SystemUpdatePopWindow;
import com.orhanobut.logger.Logger;

import java.math.BigDecimal;

/**
 * Title: HandoverActivity
 * Description: 交班页面
 */

public class HandoverActivity extends Activity {

    /**
     * Created once, on the first focus gain, and dismissed in onDestroy.
     */
    private HandoverLoginPopWindow handoverLoginPopWindow;
    private UpdatingPImpl updatingP;
    /**
     * True only after the update popup has been shown; onFinish keeps the screen open in that
     * case.
     */
    private boolean isNeedUpdate = false;
    private AppUpdatePopWindow appUpdatePopWindow;
    private SystemUpdatePopWindow systemUpdatePopWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title feature must be requested before setContentView or the request has no effect.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.kss_set_score_activity_translucent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Focus can change many times; the null check makes sure only one login popup is ever
        // built.
        if (hasFocus && handoverLoginPopWindow == null) {
            handoverLoginPopWindow = new HandoverLoginPopWindow(this);
            handoverLoginPopWindow.setOnHandoverInputListener(() -> {
                // Covers errors thrown while starting the request; the screen shows a toast and
                // closes.
                try {
                    getAppVersionUpdateInfo();
                } catch (Exception e) {
                    CustomToast.showShortToastSafe(HandoverActivity.this, "系统更新出错!", R.layout.custom_view_custom_toast);
                    Logger.e("系统更新出错!");
                    ExceptionUtil.pST(e);
                    finish();
                }
            });
        }

    }

    /**
     * 获取app版本信息
     */
    private void getAppVersionUpdateInfo() {
        // Created lazily and reused on later calls.
        if (updatingP == null) {
            updatingP = new UpdatingPImpl();
        }
        // The shop id stored in shared preferences selects which version data is requested.
        String shopId = SPUtil.getSPData("ShopId");
        updatingP.getAppVersionUpdateInfo(this, shopId, new ApiCallback<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String result) {
                // A blank reply leaves isNeedUpdate false, so onFinish closes the screen.
                if (EmptyUtils.isEmpty(result) || StringUtil.getValue(result).trim().isEmpty()) {
                    isNeedUpdate = false;
                    CustomToast.showShortToastSafe(HandoverActivity.this, "在线升级数据获取异常", R.layout.custom_view_custom_toast);
                    return;
                }
                try {
                    //版本更新
                    AppData appData = getAppData(result);
                    if (EmptyUtils.isEmpty(appData)) {
                        isNeedUpdate = false;
                        CustomToast.showShortToastSafe(HandoverActivity.this, "在线升级数据获取异常", R.layout.custom_view_custom_toast);
                        return;
                    }

                    // A first URL that contains ".exe" is taken to mean this app needs no update.
                    if (!EmptyUtils.isEmpty(appData.file_url1) && StringUtil.getValue(appData.file_url1).contains(".exe")) {
                        isNeedUpdate = false;
                        CustomToast.showShortToastSafe(HandoverActivity.this, "当前版本无需更新", R.layout.custom_view_custom_toast);
                        return;
                    }

                    // The update popup is shown if any one of the four URLs is non-blank; only
                    // when all four are null or blank is it reported as a configuration error.
                    if ((EmptyUtils.isEmpty(appData.file_url1) || StringUtil.getValue(appData.file_url1).trim().isEmpty()) && (EmptyUtils.isEmpty(appData.file_url2) || StringUtil.getValue(appData.file_url2).trim().isEmpty())
                            && (EmptyUtils.isEmpty(appData.file_url3) || StringUtil.getValue(appData.file_url3).trim().isEmpty()) && (EmptyUtils.isEmpty(appData.file_url4) || StringUtil.getValue(appData.file_url4).trim().isEmpty())) {
                        isNeedUpdate = false;
                        CustomToast.showShortToastSafe(HandoverActivity.this, "在线升级平台配置下载地址异常", R.layout.custom_view_custom_toast);
                        return;
                    } else {
                        isNeedUpdate = true;
                        showAppUpdatePopWindow(HandoverActivity.this, appData);
                    }

                } catch (Exception e) {
                    isNeedUpdate = false;
                    ExceptionUtil.pST(e);
                    CustomToast.showShortToastSafe(HandoverActivity.this, "在线升级数据获取异常", R.layout.custom_view_custom_toast);
                    return;
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                isNeedUpdate = false;
                CustomToast.showShortToastSafe(HandoverActivity.this, "在线升级数据获取异常" + StringUtil.getValue(msg), R.layout.custom_view_custom_toast);
                return;
            }

            @Override
            public void onFinish() {
                // The screen closes unless the update popup was shown.
                if (!isNeedUpdate) {
                    finish();
                }
            }
        });
    }

    public void showAppUpdatePopWindow(Context context, AppData appData) {
        // Dismisses any earlier popup so that only one update popup exists.
        if (appUpdatePopWindow != null) {
            appUpdatePopWindow.dismiss();
            appUpdatePopWindow = null;
        }

        appUpdatePopWindow = new AppUpdatePopWindow(context);
        appUpdatePopWindow.setUpdateInfo(appData);
        appUpdatePopWindow.setOnAppUpdateClickListener(new AppUpdatePopWindow.OnAppUpdateClickListener() {

            @Override
            public void onAppDownloading(boolean isFinish) {

            }

            /**
             * 立即更新点击事件
             */
            @Override
            public void onUpdateInstall() {
                // If installing fails, a toast is shown and the screen closes, since no other path
                // remains.
                try {
                    //安装新版本
                    NewVersionUtil.installNewVersion(HandoverActivity.this);
                } catch (Exception e) {
                    ExceptionUtil.pST(e);
                    CustomToast.showShortToastSafe(HandoverActivity.this, R.string.app_update_version_install_error, R.layout.custom_view_custom_toast);
                    Logger.e("更新安装失败！");
                    finish();
                }

            }

            @Override
            public void onUpdateCancel() {
                CustomToast.showShortToastSafe(HandoverActivity.this, "已取消在线升级", R.layout.custom_view_custom_toast);
                finish();
            }
        });
    }


    /**
     * Splits the reply on '#' into key=value segments and fills AppData from them. Segments are
     * tested against message, method, must, version and url in that order, so a segment holding
     * more than one keyword goes to the first match. Returns null only when the reply is blank.
     */
    private AppData getAppData(String result) throws Exception {
        AppData appData = null;
        if (!EmptyUtils.isEmpty(result) && !StringUtil.getValue(result).trim().isEmpty()) {
            String[] appInfo = result.split("#");
            if (!EmptyUtils.isEmpty(appInfo)) {
                appData = new AppData();
                for (String info : appInfo) {
                    if (StringUtil.getValue(info).isEmpty())
                        continue;

                    // The braces around the message are removed; an empty message falls back to a
                    // fixed text.
                    if (info.contains("message")) {
                        info = info.replace("message={", "").replace("}", "");
                        if (EmptyUtils.isEmpty(info) || StringUtil.getValue(info).trim().isEmpty()) {
                            appData.remark = "版本更新";
                        } else {
                            appData.remark = info;
                        }

                    } else if (info.contains("method")) {
                        info = info.replace("method=", "");

                    } else if (info.contains("must")) {
                        info = info.replace("must=", "");
                        // An empty must value defaults to "0".
                        if (EmptyUtils.isEmpty(info) || StringUtil.getValue(info).trim().isEmpty()) {
                            appData.forced = "0";
                        } else {
                            appData.forced = info;
                        }

                    } else if (info.contains("version")) {

                        info = info.replace("version={", "").replace("}", "");
                        if (EmptyUtils.isEmpty(info) || StringUtil.getValue(info).trim().isEmpty()) {
                            appData.version = "0";
                        } else {
                            // The value is truncated to an int, and the digits after its first '0'
                            // are joined with dots. For example "1023" gives "v2.3". With no '0',
                            // indexOf returns -1 and every digit is kept: "123" gives "v1.2.3".
                            int vnum = new BigDecimal(info).intValue();
                            String versionDigits;
                            int startIndex = StringUtil.getValue(vnum).indexOf("0");
                            versionDigits = StringUtil.getValue(vnum).substring(startIndex + 1);
                            char[] cs = versionDigits.toCharArray();
                            StringBuilder stringBuilder = new StringBuilder();
                            stringBuilder.append("v");
                            for (int k = 0; k < cs.length; k++) {
                                char c = cs[k];
                                stringBuilder.append(c);
                                if (k != (cs.length - 1))
                                    stringBuilder.append(".");
                            }
                            appData.version = stringBuilder.toString();
                        }

                    } else if (info.contains("url")) {

                        // url1 is tested before url2 to url4, and each prefix is stripped before
                        // the value is stored.
                        if (info.contains("url1")) {
                            info = info.replace("url1=", "");
                            appData.file_url1 = info;
                        } else if (info.contains("url2")) {
                            info = info.replace("url2=", "");
                            appData.file_url2 = info;

                        } else if (info.contains("url3")) {
                            info = info.replace("url3=", "");
                            appData.file_url3 = info;

                        } else if (info.contains("url4")) {
                            info = info.replace("url4=", "");
                            appData.file_url4 = info;

                        }
                    }
                }
            }
        }
        return appData;
    }

    /**
     * Empty on purpose so back presses are swallowed and the screen cannot be left mid-handover.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onDestroy() {
        // Dismisses each popup that still exists so that none outlives the activity.
        if (handoverLoginPopWindow != null) {
            handoverLoginPopWindow.dismiss();
            handoverLoginPopWindow = null;
        }
        if (systemUpdatePopWindow != null) {
            systemUpdatePopWindow.dismiss();
            systemUpdatePopWindow = null;
        }
        if (appUpdatePopWindow != null) {
            appUpdatePopWindow.dismiss();
            appUpdatePopWindow = null;
        }

        super.onDestroy();

    }

    /**
     * Builds a fresh system update popup in handover mode, replacing any earlier one; dismissing
     * it closes the screen.
     */
    public void showSysUpdatePopWindow(Context context) {
        if (systemUpdatePopWindow != null) {
            systemUpdatePopWindow.dismiss();
            systemUpdatePopWindow = null;
        }

        systemUpdatePopWindow = new SystemUpdatePopWindow(context);
        systemUpdatePopWindow.setUpdateInfo(true);
        systemUpdatePopWindow.setHandover();
        systemUpdatePopWindow.setOnSysUpdateClickListener(new SystemUpdatePopWindow.OnSysUpdateClickListener() {
            @Override
            public void onBackToSettingClick() {

            }

            /**
             * 立即更新点击事件
             */
            @Override
            public void onUpdateInstall() {
                // A failed install is only logged; the screen stays open until the popup is
                // dismissed.
                boolean isInstalled = VersionManager.installNewVersion(HandoverActivity.this);
                if (!isInstalled) Logger.e("更新安装失败！");
            }

            @Override
            public void onUpdateDismiss() {
                finish();
            }
        });
    }
}
