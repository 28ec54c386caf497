/*
 * Runs the full-screen launch step. When either of two hosts answers a ping, it picks a device
 * serial, stores it and registers the device, then either opens the login route or shows the
 * serial and version. The registration callback validates the response, writes shop and server
 * settings through SPUtil, and records the outcome in isGetRegisterSucceed and isUseTestUrl.
 * onFinish acts only on those two flags, so it depends on onSuccess or onFailure having run first.
 * The login screen is started with request code 1001, and its RESULT_OK is passed back to this
 * activity's caller before it closes.
 */
package com.king.stone.launch.view;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.BuildConfig;
import com.dh.library.base.BaseActivity;
import com.dh.library.net.SimpleApiCallback;
import com.dh.library.net.model.BaseModel;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.NetworkUtil;
import com.dh.library.util.SNUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.widget.CustomToast;
import com.king.stone.launch.R;
import com.king.stone.launch.entity.Config;
import com.king.stone.launch.entity.RegisterData;
import com.king.stone.launch.entity.TerminalMachine;
import com.king.stone.launch.presenter.LaunchPImpl;

public class LaunchActivity extends BaseActivity {
    private TextView tvLaunchVersionCode;
    private LinearLayout llLaunchSNCode;
    private TextView tvLaunchSNCode;
    private LaunchPImpl launchP;

    /**
     * Set true when the response is incomplete or its profile marks the test environment; onFinish
     * uses it to switch the stored environment to test.
     */
    private boolean isUseTestUrl = false;  //是否使用测试环境
    /**
     * Set true only when every registration check passes, including an expiry later than the
     * server timestamp.
     */
    private boolean isGetRegisterSucceed = false;
    /**
     * Holds the terminal shop id from the last response, which is written under DebugShopId or
     * ShopId.
     */
    private String shopId = "";
    private String registerFailedMsg = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature is requested before setContentView, since Android rejects window
        // features requested after content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ks_sup_l_score_activity_launch);

        // initView runs first so that the view fields exist when registration results update them.
        initView();
        initData();
    }

    private void initView() {
        tvLaunchVersionCode = findViewById(R.id.tvLaunchVersionCode);
        llLaunchSNCode = findViewById(R.id.llLaunchSNCode);
        tvLaunchSNCode = findViewById(R.id.tvLaunchSNCode);
    }

    private void initData() {
        // Connectivity counts as available if either host answers a ping. With neither, only a
        // network-off toast is shown and no registration is attempted.
        boolean isNetwOk = NetworkUtil.isAvailableByPing("baidu.com");
        if (!isNetwOk) {
            isNetwOk = NetworkUtil.isAvailableByPing("qq.com");
        }
        if (isNetwOk) {
            // Serial fallback chain: the saved SMI_SN, then SNUtil.getSMISN, then the IMEI, then
            // the hardware MAC, then a random string. Any candidate of five characters or fewer
            // that reaches the MAC step is replaced, so a saved or IMEI value of "12345" falls
            // through to the MAC.
            String sqSNCode = SPUtil.getSPData("SMI_SN");       //APP单独保存的设备SN序列号
            if (EmptyUtils.isEmpty(sqSNCode)) {
                sqSNCode = SNUtil.getSMISN();
            }
            if (EmptyUtils.isEmpty(sqSNCode)) {
                sqSNCode = SNUtil.getIMEI(LaunchActivity.this);
            }
            if (EmptyUtils.isEmpty(sqSNCode) || sqSNCode.length() <= 5) {
                sqSNCode = SNUtil.getMacFromHardware(LaunchActivity.this);
            }
            if (EmptyUtils.isEmpty(sqSNCode) || sqSNCode.length() <= 5) {
                sqSNCode = SNUtil.getRandomString();//获取随机数
            }
            String equipmentSN = sqSNCode;
            equipmentRegistration(equipmentSN);              //设备联网注册
        } else {
            CustomToast.showNetworkOff(LaunchActivity.this);
        }
    }

    /**
     * 设备联网注册
     */
    private void equipmentRegistration(final String equipmentSN) {
        // Blank serials are rejected with a toast before anything is saved or sent.
        if (equipmentSN == null || equipmentSN.trim().isEmpty()) {
            CustomToast.showShortToastSafe(this, R.string.ks_sup_l_score_error_get_smisn_code, R.layout.custom_view_custom_toast);
            return;
        }
        // Saving the chosen serial makes later launches reuse it first, even when it came from the
        // random fallback.
        SPUtil.setSPData("SMI_SN", equipmentSN);  //APP单独保存的设备SN序列号
        // One presenter is reused across calls, for example when the permission callback re-runs
        // initData.
        if (launchP == null) {
            launchP = new LaunchPImpl();
        }
        launchP.registerEquipment(LaunchActivity.this, equipmentSN, new SimpleApiCallback<BaseModel<RegisterData>>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(BaseModel<RegisterData> model) {
                // The shop name is stored whenever present, even if the checks below then fail.
                RegisterData registerData = model.data;
                String shopName = registerData.shopName;
                if (!EmptyUtils.isEmpty(shopName)) {
                    SPUtil.setSPData("ShopName", shopName);
                }
                TerminalMachine terminalMachine = registerData.terminalMachine;
                String timestamp = model.timestamp;
                // A missing terminal record or timestamp fails registration and sets isUseTestUrl,
                // so onFinish switches a stored production setting to test.
                if (EmptyUtils.isEmpty(terminalMachine) || EmptyUtils.isEmpty(timestamp)) {
                    isUseTestUrl = true;
                    setRegisterFailedMsgAndToast(R.string.ks_sup_l_score_error_get_terminal_machine);
                    return;
                }
                // shopId is captured before the config checks so that onFinish can store it even
                // if those checks fail.
                shopId = terminalMachine.shopId;
                Config[] configs = registerData.configs;
                if (EmptyUtils.isEmpty(configs)) {
                    isUseTestUrl = true;
                    setRegisterFailedMsgAndToast(R.string.ks_sup_l_score_error_get_config);
                    return;
                }
                // setShopConfig writes the matching settings and reports whether a mobserver_ip
                // entry was among them; without one, registration fails.
                boolean isHasMobserverIP = setShopConfig(configs, terminalMachine);
                if (!isHasMobserverIP) {
                    isUseTestUrl = true;
                    setRegisterFailedMsgAndToast(R.string.ks_sup_l_score_error_get_mobserver_ip);
                    return;
                }
                // Only the exact value "0", compared case-insensitively and untrimmed, selects
                // test: "0" gives true, while "1", null or " 0" give false.
                String profilesActive = terminalMachine.profilesActive;
                //是否使用测试环境【0=测试环境】
                isUseTestUrl = !EmptyUtils.isEmpty(profilesActive) && !profilesActive.trim().isEmpty() && profilesActive.equalsIgnoreCase("0");
                if (isUseTestUrl) {
                    SPUtil.setSPData("DebugShopId", shopId);
                } else {
                    SPUtil.setSPData("ShopId", shopId);
                }
                // From here on, isUseTestUrl keeps the profile result, so an expiry failure with
                // profile "0" still makes onFinish switch to test.
                String expireTime = terminalMachine.expireTime;
                if (EmptyUtils.isEmpty(expireTime) || expireTime.trim().isEmpty()) {
                    setRegisterFailedMsgAndToast(R.string.ks_sup_l_score_error_get_expire_time);
                    return;
                }
                try {
                    // Both values are parsed as longs and compared directly. An expireTime of 2000
                    // against a timestamp of 1000 succeeds and is stored; 1000 against 1000 clears
                    // ExpireTime and fails; non-numeric text lands in the catch below.
                    long iExpireTime = Long.parseLong(expireTime);
                    long iTimestamp = Long.parseLong(timestamp);
                    if (iExpireTime > iTimestamp) {
                        SPUtil.setSPData("ExpireTime", expireTime);
                        isGetRegisterSucceed = true;
                    } else {
                        SPUtil.setSPData("ExpireTime", "");
                        setRegisterFailedMsgAndToast(R.string.ks_sup_l_score_error_get_expire_time_arrived);
                    }
                } catch (Exception e) {
                    ExceptionUtil.pST(e);
                    setRegisterFailedMsgAndToast(R.string.ks_sup_l_score_error_get_expire_time);
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                // A request failure always shows the serial and version and clears isUseTestUrl,
                // so onFinish then leaves the stored environment unchanged.
                isGetRegisterSucceed = false;
                registerFailedMsg = getString(R.string.ks_sup_l_score_error_register);
                showRegisterFailedMsg(equipmentSN);
                if (!EmptyUtils.isEmpty(errMsg) && BuildConfig.DEBUG) {
                }
                isUseTestUrl = false;
            }

            @Override
            public void onFinish() {
                // On success, if the test profile was chosen, the stored environment is switched
                // to test before routing to login with request code 1001.
                if (isGetRegisterSucceed) {
                    if (isUseTestUrl) {
                        SPUtil.setSPData("ProductionEnvironment", false);    //是否使用正式环境地址
                        SPUtil.setSPData("DebugShopId", shopId);
                    }
                    String arouter_path_receiver_login = getString(R.string.arouter_path_receiver_login);
                    ARouter.getInstance().build(arouter_path_receiver_login).navigation(LaunchActivity.this, 1001);
                } else {
                    // On failure, the serial is shown, and the environment is switched to test
                    // only when isUseTestUrl is set and ProductionEnvironment is currently stored
                    // as true.
                    showRegisterFailedMsg(equipmentSN);
                    if (isUseTestUrl && SPUtil.getSPBooleanData("ProductionEnvironment")) {
                        SPUtil.setSPData("ProductionEnvironment", false);    //是否使用正式环境地址
                        SPUtil.setSPData("DebugShopId", shopId);
                    }
                }
            }
        });
    }

    /**
     * Marks the attempt as failed so that onFinish takes the failure path.
     */
    public void setRegisterFailedMsgAndToast(int resId) {
        isGetRegisterSucceed = false;
        getString(resId);
    }

    /**
     * 设置机型相关配置信息
     */
    private boolean setShopConfig(Config[] configs, TerminalMachine terminalMachine) {
        String type;
        String key;
        String value;
        String cfg_shopId;
        String mac_shopId;
        boolean isHasMobserverIp = false;
        // Keys are matched trimmed and ignoring case, while shop ids are compared untrimmed and
        // ignoring case. For example, key " MOBSERVER_IP " with config shopId "A" on terminal "a"
        // is stored as mobserver_ip.
        for (Config config : configs) {
            if (config != null) {
                type = config.type;
                key = config.key;
                value = config.value;
                cfg_shopId = config.shopId;
                mac_shopId = terminalMachine.shopId;
                if (EmptyUtils.isEmpty(type) || type.trim().isEmpty()) {
                    continue;
                }
                if (type.equalsIgnoreCase("1")) {
                    continue;
                }
                // 只处理分组类型 2，其 shopId 必须与设备的 shopId 一致
                if (!type.equalsIgnoreCase("2")) {
                    continue;
                }
                if (EmptyUtils.isEmpty(key) || EmptyUtils.isEmpty(value)) {
                    continue;
                }
                if (EmptyUtils.isEmpty(cfg_shopId) || cfg_shopId.trim().isEmpty()
                        || EmptyUtils.isEmpty(mac_shopId) || mac_shopId.trim().isEmpty()
                        || !cfg_shopId.equalsIgnoreCase(mac_shopId)) {
                    continue;
                }
                // Unrecognised keys are skipped. A later entry with the same key is written after
                // an earlier one.
                if (key.trim().equalsIgnoreCase("mobserver_ip")) {
                    isHasMobserverIp = true;
                    SPUtil.setSPData("mobserver_ip", value);    //mobserver接口IP地址
                } else if (key.trim().equalsIgnoreCase("mobserver_version")) {
                    SPUtil.setSPData("mobserver_version", value);    //mobserver接口version
                } else if (key.trim().equalsIgnoreCase("app_update")) {
                    SPUtil.setSPData("app_update", value);    //新版本，是否需要升级
                } else if (key.trim().equalsIgnoreCase("app_update_version")) {
                    SPUtil.setSPData("app_update_version", value);    //新版本，版本号
                } else if (key.trim().equalsIgnoreCase("app_update_url")) {
                    SPUtil.setSPData("app_update_url", value);    //新版本，下载链接
                } else if (key.trim().equalsIgnoreCase("app_update_remark")) {
                    SPUtil.setSPData("app_update_remark", value);    //新版本，升级内容
                } else if (key.trim().equalsIgnoreCase("app_update_forced")) {
                    SPUtil.setSPData("app_update_forced", value);    //新版本，是否强制升级
                }
            }
        }
        // Returns true only if at least one qualifying mobserver_ip entry was written.
        return isHasMobserverIp;
    }

    /**
     * 显示设备注册失败原因
     */
    public void showRegisterFailedMsg(String equipmentSN) {
        // Shows a fixed version label and the serial so the failed device can be identified; each
        // view is null-checked because findViewById returns null when the layout lacks it.
        if (tvLaunchVersionCode != null) {
            String versionCode = "1.0.0.7";
            tvLaunchVersionCode.setVisibility(View.VISIBLE);
            tvLaunchVersionCode.setText(versionCode);
        }
        if (llLaunchSNCode != null && tvLaunchSNCode != null) {
            llLaunchSNCode.setVisibility(View.VISIBLE);
            if (equipmentSN != null && !equipmentSN.trim().isEmpty()) {
                tvLaunchSNCode.setText(equipmentSN);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK from the login screen started with request code 1001 is forwarded to
        // the caller before closing; other results leave the launch screen open.
        if (resultCode == RESULT_OK && requestCode == 1001) {
            setResult(RESULT_OK, data);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request code 264, every branch re-runs initData, whether or not the permission was
        // granted.
        if (requestCode == 264) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.checkSelfPermission(LaunchActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    initData();
                } else {
                    initData();
                }
            } else {
                initData();
            }
        }
    }
}
