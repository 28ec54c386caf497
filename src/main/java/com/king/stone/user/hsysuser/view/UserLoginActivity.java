/*
 * Cashier login screen that prefills the shop id, account and password saved in shared preferences
 * and checks the typed values when the login button is pressed. It then takes one of two paths.
 * Without a pending shift handover it logs in online through HsysUserPImpl; with one, it checks
 * the credentials against the local database. Either path, on success, writes the shop and user
 * data back to preferences, returns RESULT_OK with a "CashierHandoverFinish" extra and finishes.
 * The ishsysUserLogging flag is shared between the async callback and the click handler to stop a
 * second online submit.
 */
package com.king.stone.user.hsysuser.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.os.Bundle;
import android.text.InputType;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.NetworkUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.base.BaseActivity;
import com.dh.library.net.SimpleApiCallback;
import com.dh.library.net.model.BaseModel;
import com.dh.library.util.KeyBoardListener;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.CustomToast;
import com.king.stone.BuildConfig;
import com.king.stone.user.R;
import com.king.stone.user.hsysuser.entity.HsysUser;
import com.king.stone.user.hsysuser.entity.LoginData;
import com.king.stone.user.hsysuser.entity.Operation;
import com.king.stone.user.hsysuser.presenter.HsysUserDBQueryUtil;
import com.king.stone.user.hsysuser.presenter.HsysUserPImpl;
import com.king.stone.vicescreen.view.ViceScreen;
import com.orhanobut.logger.Logger;

/**
 * Acts as the click listener only for btnLogin, which is registered in viewInit.
 */
public class UserLoginActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rlLoginBg;
    private TextView tvLoginTitle, tvLoginError;
    private EditText etName, etPwd, etShopId;
    private CheckBox cbShowPwd, cbRemember;
    private Button btnLogin;
    /**
     * Stays null unless the device reports at least two displays; onDestroy releases it.
     */
    private ViceScreen viceScreen;
    /**
     * IP连接失败的错误码
     */
    private final static int STATUS_ERROR_IP_CONNECT_FAILED = -100;

    /**
     * Created in viewInit; firstLogin creates it again if it is null.
     */
    private HsysUserPImpl hsysUserP;
    /**
     * hsys用户登录中
     */
    private boolean ishsysUserLogging = false;
    /**
     * Time in milliseconds of the last network-off toast. Because it starts at 0, the first
     * offline click always shows the toast.
     */
    private long lastNetworkOffTime = 0;
    /**
     * 班次交接（班次交接时，SharePreferences里"CashierHandover"字段为true）
     */
    private boolean isHandoverLogout = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏titleBar和状态栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The window feature and fullscreen flag are set before setContentView, since Android
        // requires window features to be requested before content is added.
        setContentView(R.layout.ksc_user_score_login_activity_login);
        // Read once here, so the login path chosen in onClick stays fixed for the life of this
        // activity.
        isHandoverLogout = SPUtil.getSPBooleanData("CashierHandover");
        // Binds every field that onClick and the login callbacks use, so it must run before any
        // click can arrive.
        viewInit();
        secondDisplayInit();
        KeyBoardListener.getInstance(this).init();
    }

    private void viewInit() {
        hsysUserP = new HsysUserPImpl();
        //初始化view
        rlLoginBg = (RelativeLayout) findViewById(R.id.rlLoginBg);
        tvLoginTitle = (TextView) findViewById(R.id.tvLoginTitle);
        tvLoginError = (TextView) findViewById(R.id.tvLoginError);
        etShopId = (EditText) findViewById(R.id.etShopId);
        etName = (EditText) findViewById(R.id.etName);
        etPwd = (EditText) findViewById(R.id.etPwd);
        cbShowPwd = (CheckBox) findViewById(R.id.cbShowPwd);
        cbRemember = (CheckBox) findViewById(R.id.cbRemember);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        //设置背景图片
        rlLoginBg.setBackgroundResource(R.drawable.ksc_user_score_login_bg);
        tvLoginTitle.setText(getResources().getString(R.string.ksc_user_score_cashier_login));
        etName.setHint(R.string.ksc_user_score_cashier_login_user_hint);
        etShopId.setHint(R.string.ksc_user_score_cashier_login_shop_hint);
        // Runs after findViewById, so its null checks pass and the saved values fill the fields.
        setUserInfoShow();
        cbShowPwd.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                etPwd.setInputType(InputType.TYPE_CLASS_TEXT);
            } else {
                etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        });
        // Each toggle is saved to "LoginPwdRemember" at once, not only when login succeeds.
        cbRemember.setOnCheckedChangeListener((buttonView, isChecked) ->
                SPUtil.setSPData("LoginPwdRemember", isChecked));
        btnLogin.setOnClickListener(this);
        // 默认隐藏登录失败提示
        tvLoginError.setVisibility(View.INVISIBLE);
        // Runs after the listener is registered, so restoring the saved state also writes the same
        // value back through that listener.
        cbRemember.setChecked(SPUtil.getSPBooleanData("LoginPwdRemember"));
    }

    /**
     * Focus is requested on the shop id field and then on the account field, so the account field
     * ends up focused.
     */
    private void setUserInfoShow() {
        String shopId = SPUtil.getSPData("ShopId");
        String account = SPUtil.getSPData("UserAccount");
        String uPwd = SPUtil.getSPData("UserPWD");
        //初始化login界面的控件值
        //shop id
        if (etShopId != null) {
            etShopId.setHint(R.string.ksc_user_score_cashier_login_shop_hint);
            etShopId.setText(shopId);
            etShopId.requestFocus();
        }
        //account
        if (etName != null) {
            etName.setHint(R.string.ksc_user_score_cashier_login_user_hint);
            etName.setText(account);
            etName.requestFocus();
        }
        //password
        if (etPwd != null) {
            etPwd.setText(uPwd);
        }
    }

    /**
     * Works like setUserInfoShow but reads the manager account keys and sets the manager hint on
     * etName. It leaves the shop id hint unchanged.
     */
    @SuppressWarnings("unused")
    private void setManagerInfoShow() {
        String shopId = SPUtil.getSPData("ShopId");
        String manager = SPUtil.getSPData("ManagerUser");
        String mPwd = SPUtil.getSPData("ManagerUserPwd");
        if (etPwd != null) {
            etPwd.setText(mPwd);
        }
        if (etShopId != null) {
            etShopId.setText(shopId);
        }
        if (etName != null) {
            etName.setHint(R.string.ksc_user_score_manager_login_user_hint);
            etName.setText(manager);
            etName.requestFocus();
        }
    }

    /**
     * 副屏初始化
     */
    private void secondDisplayInit() {
        // The second entry of getDisplays() is used as the customer-facing screen. With a single
        // display nothing is shown.
        DisplayManager mDisplayManager = (DisplayManager) this.getSystemService(Context.DISPLAY_SERVICE);
        if (mDisplayManager != null) {
            Display[] displays = mDisplayManager.getDisplays();
            if (displays.length >= 2) {
                viceScreen = new ViceScreen(this, displays[1]);
                viceScreen.show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every check below returns early, so a login request starts only when all fields are
        // filled, the network is up and no online login is in progress.
        int view_id = v.getId();
        if (view_id == R.id.btnLogin) {
            // Clears the error text from an earlier failed attempt before trying again.
            if (tvLoginError.getVisibility() == View.VISIBLE) {
                tvLoginError.setVisibility(View.INVISIBLE);
            }
            // Values are trimmed, so input made only of spaces counts as empty. The password also
            // loses leading and trailing spaces before it is sent or stored.
            String shopId = etShopId.getText().toString().trim();
            String account = etName.getText().toString().trim();
            String pwd = etPwd.getText().toString().trim();
            //规则一：shop id不能为空
            if (shopId.isEmpty()) {
                CustomToast.showShortToastSafe(this,
                        getString(R.string.ksc_user_score_toast_shop_id_empty),
                        R.layout.custom_view_custom_toast);
                return;
            }
            //规则二：账号不能为空
            if (account.isEmpty()) {
                CustomToast.showShortToastSafe(this,
                        R.string.ksc_user_score_toast_user_empty,
                        R.layout.custom_view_custom_toast);
                return;
            }
            //规则三：密码不能为空
            if (pwd.isEmpty()) {
                CustomToast.showShortToastSafe(this,
                        R.string.ksc_user_score_toast_pwd_empty,
                        R.layout.custom_view_custom_toast);
                return;
            }
            //规则四：检查网络连接（每隔10s提醒一次）
            if (!NetworkUtils.isConnected(this)) {
                // Limits the toast to one every 10 s. For example, with a toast at t, a click at
                // t+4000 ms shows nothing but still returns, and a click at t+10000 ms shows the
                // toast again.
                if (System.currentTimeMillis() - lastNetworkOffTime >= 10000) {
                    lastNetworkOffTime = System.currentTimeMillis();
                    CustomToast.showShortToastSafe(this,
                            R.string.ksc_user_score_toast_network_off,
                            R.layout.custom_view_custom_toast);
                }
                return;
            }

            //规则五：hsys用户登录中时，提示不用重复登录
            if (ishsysUserLogging) {
                CustomToast.showShortToastSafe(this,
                        R.string.ksc_user_score_toast_login_repetition,
                        R.layout.custom_view_custom_toast);
                return;
            }
            //规则六：网络断开时，提示网络异常（每隔10s提醒一次）
            if (!NetworkUtils.isConnected(this)) {
                if (System.currentTimeMillis() - lastNetworkOffTime >= 10000) {
                    lastNetworkOffTime = System.currentTimeMillis();
                    CustomToast.showNetworkOff(this);
                }
                return;
            }
            //根据交接状态决定本次登录是第一次登录还是班次交接的时候登录
            if (!isHandoverLogout){
                firstLogin(account,pwd,shopId);
            } else {
                handoverLogin(account,pwd);
            }
        }
    }

    /**
     * 班次交接
     * 从本地数据库查询用户数据
     */
    public void handoverLogin(String operatorName, String pwd){
        // The shop id used comes from the stored "SID", not from the shop id field. On a match,
        // the user is stored, the handover flag is cleared so the next login goes online, and the
        // activity returns CashierHandoverFinish=true. On no match, only the error text is shown.
        String sid = SPUtil.getSPData("SID");
        HsysUser hsysUser = HsysUserDBQueryUtil.getLegalHsysUser(this, operatorName, pwd, sid);
        if (hsysUser != null){
            SPUtil.setSPData("SID", hsysUser.sid);
            SPUtil.setSPData("ShopId", hsysUser.sid);
            SPUtil.setSPData("UserName", hsysUser.userName);
            //一个用户可能有多个role，需单独查询
            String userRole = HsysUserDBQueryUtil.getHsysUserRole(this, operatorName, pwd, sid);
            SPUtil.setSPData("UserRole", userRole);
            SPUtil.setSPData("UserNCode", hsysUser.ncode);
            // When remember is off, the stored account and password are blanked, so the next visit
            // prefills empty fields.
            if (cbRemember.isChecked()) {
                SPUtil.setSPData("UserAccount", operatorName);
                SPUtil.setSPData("UserPWD", pwd);
            } else {
                SPUtil.setSPData("UserAccount", "");
                SPUtil.setSPData("UserPWD", "");
            }
            SPUtil.setSPData("NAME", hsysUser.name);
            SPUtil.setSPData("LoginTime", TimeUtils.getCurTimeString());
            // Resetting this makes the next login screen take the online path.
            SPUtil.setSPData("CashierHandover", false);
            Intent intent = new Intent();
            intent.putExtra("CashierHandoverFinish", true);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            if (tvLoginError.getVisibility() == View.INVISIBLE) {
                tvLoginError.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 初始化登录
     */
    private void firstLogin(final String account, final String pwd, final String sid) {
        if (hsysUserP == null) {
            hsysUserP = new HsysUserPImpl();
        }
        // The callback's onStart marks the login as running and disables the button. onSuccess
        // stores the result and closes the screen, onFailure shows the error, and onFinish undoes
        // the onStart changes.
        hsysUserP.getHsysUserOnlineLoginInfo(this, sid, account, pwd, new SimpleApiCallback<BaseModel<LoginData>>() {

            @Override
            public void onStart() {
                super.onStart();
                ishsysUserLogging = true;
                btnLogin.setEnabled(false);
                btnLogin.setText(getString(R.string.ksc_user_score_logging));
            }

            @Override
            public void onSuccess(BaseModel<LoginData> baseModel) {
                // The shop id returned by the server replaces both "SID" and "ShopId", whatever
                // was typed in the field.
                LoginData loginData = baseModel.data;
                SPUtil.setSPData("SID", loginData.shopId);
                SPUtil.setSPData("ShopId", loginData.shopId);
                SPUtil.setSPData("ShopName", loginData.shopName);
                //调试版本额外保存shopId
                if (BuildConfig.DEBUG) {
                    SPUtil.setSPData("DebugShopId", loginData.shopId);
                }
                SPUtil.setSPData("UserName", loginData.userName);
                // A comma-joined list of the permission names built by getUserRole.
                SPUtil.setSPData("UserRole", getUserRole(loginData.operates));
                if (cbRemember.isChecked()) {
                    SPUtil.setSPData("UserAccount", account);
                    SPUtil.setSPData("UserPWD", pwd);
                } else {
                    SPUtil.setSPData("UserAccount", "");
                    SPUtil.setSPData("UserPWD", "");
                }
                SPUtil.setSPData("UserNCode", loginData.ncode);
                // "UserId" and "UserNCode" hold the same ncode value here. The handover path sets
                // only "UserNCode".
                SPUtil.setSPData("UserId", loginData.ncode);
                // "NAME" comes from userName here, while handoverLogin fills it from the local
                // user's name field.
                SPUtil.setSPData("NAME", loginData.userName);
                SPUtil.setSPData("LoginTime", TimeUtils.getCurTimeString());

                Intent intent = new Intent();
                // false tells the caller this was a normal first login, not a shift handover.
                intent.putExtra("CashierHandoverFinish", false);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                // Shows the error text only if it is hidden.
                if (tvLoginError.getVisibility() == View.INVISIBLE) {
                    tvLoginError.setVisibility(View.VISIBLE);
                }
                // The -100 code gets a fixed IP-connection message; any other code shows the
                // server's msg text as is.
                if (code == STATUS_ERROR_IP_CONNECT_FAILED) {
                    CustomToast.showShortToastSafe(UserLoginActivity.this,
                            R.string.ksc_user_score_toast_login_IP_connect_failed,
                            R.layout.custom_view_custom_toast);
                } else {
                    CustomToast.showShortToastSafe(UserLoginActivity.this, msg,
                            R.layout.custom_view_custom_toast);
                }
                Logger.e("CODE ===> " + code + "    MSG ===> " + msg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                ishsysUserLogging = false;
                btnLogin.setEnabled(true);
                btnLogin.setText(getString(R.string.ksc_user_score_login));
            }
        });
    }

    /**
     * Joins each operation's checkName with commas and drops the trailing comma. For example,
     * names "a" and "b" build "a,b," and return "a,b". A null or empty array returns "".
     */
    private String getUserRole(Operation[] operates) {
        String userRole = "";
        if (!EmptyUtils.isEmpty(operates)) {
            StringBuilder sb = new StringBuilder();
            for (Operation op : operates) {
                sb.append(StringUtil.getValue(op.checkName));
                sb.append(",");
            }
            userRole = sb.toString();
            // The loop adds a comma after every entry, so a non-empty array always leaves one
            // trailing comma to remove.
            if (userRole.endsWith(",")) {
                userRole = userRole.substring(0, userRole.length() - 1);
            }
        }
        return userRole;
    }

    /**
     * Left empty, so the back key cannot leave the screen without logging in.
     */
    @Override
    public void onBackPressed() {
        //屏蔽返回键
    }

    @Override
    protected void onDestroy() {
        // Pairs with the init call in onCreate, so the keyboard listener is released with the
        // activity.
        KeyBoardListener.getInstance(this).cancel(); //在Activity运行结束时，设置销毁 监听器
        // The secondary-display window is dismissed and dropped before super.onDestroy, so it does
        // not outlive this activity.
        if (viceScreen != null) {
            viceScreen.dismiss();
            viceScreen.cancel();
            viceScreen = null;
        }
        super.onDestroy();
    }
}
