/*
 * Collects a cashier id and password, checks them locally and sends them through CashierPImpl. On
 * success it saves the returned token, name, image url, previous username and the login time in
 * SPUtil, then routes to the checkstand path through ARouter. The remember checkbox decides
 * whether the password is kept under "CashierPwd", the key the lock screen compares against.
 * isCashierLogging is set in onStart and cleared in onFinish, and for that span a second request
 * is refused and the enter button is disabled and relabeled.
 */
package com.king.stone.user.cashier.view;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.utils.NetworkUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.base.BaseActivity;
import com.dh.library.net.SimpleApiCallback;
import com.dh.library.net.model.BaseModel;
import com.dh.library.util.SPUtil;
import com.dh.library.widget.CustomToast;
import com.king.stone.user.R;
import com.king.stone.user.cashier.entity.Cashier;
import com.king.stone.user.cashier.presenter.CashierPImpl;
import com.orhanobut.logger.Logger;

/**
 * 描述：收银员登录界面
 */
public class CashierLoginActivity extends BaseActivity implements View.OnLayoutChangeListener, CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private FrameLayout layoutRoot;
    private EditText cashierLoginEtCashier;
    private EditText cashierLoginEtPwd;
    private CheckBox cashierLoginCbPwdShow;
    private CheckBox cashierLoginCbPwdRemember;
    private TextView cashierLoginTvLoginError;  //登录错误提示
    private TextView cashierLoginTvEnter;  //进入

    /**
     * Created in dataInit; onClick also creates one if it is still null.
     */
    private CashierPImpl cashierP;

    private int screenHeight = 0;
    private int keyHeight = 0;

    /**
     * Read only in onClick, so further taps are refused from onStart until onFinish.
     */
    private boolean isCashierLogging = false;   //false:当前还没请求执行收银员登录接口;true:当前正在请求执行收银员登录接口

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置状态栏，去掉状态栏
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ksc_user_score_activity_cashier_login);
        viewInit();
        dataInit();
    }

    @Override
    public void onResume() {
        super.onResume();
        layoutRoot.addOnLayoutChangeListener(this);
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        //现在认为只要控件将Activity向上推的高度超过了1/4屏幕高，就认为软键盘弹起
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > keyHeight) {
            // Slides by a float quarter of the screen while keyHeight is an integer quarter: at
            // 1081 pixels the threshold is 270 but the slide is 270.25.
            ObjectAnimator upAnimator = ObjectAnimator.ofFloat(layoutRoot, "translationY", 0.0f, -screenHeight * 0.25f);
            upAnimator.setDuration(300);
            upAnimator.start();
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > keyHeight) {
            ObjectAnimator downAnimator = ObjectAnimator.ofFloat(layoutRoot, "translationY", -screenHeight * 0.25f, 0f);
            downAnimator.setDuration(300);
            downAnimator.start();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (cashierLoginEtPwd != null) {
            if (buttonView.getId() == R.id.cashierLoginCbPwdShow) {
                if (isChecked) {
                    cashierLoginEtPwd.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    cashierLoginEtPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        //登录，进入收银台界面
        if (v.getId() == R.id.cashierLoginTvEnter) {
            if (cashierLoginTvLoginError.getVisibility() == View.VISIBLE) {
                cashierLoginTvLoginError.setVisibility(View.INVISIBLE);
            }
            // Both values are trimmed, so leading and trailing spaces are dropped from the id and
            // from the password that is sent and may be saved.
            String cashierId = cashierLoginEtCashier.getText().toString().trim();
            String pwd = cashierLoginEtPwd.getText().toString().trim();
            // Checks run in order (empty id, empty password, no network, request already running),
            // and each shows its own toast and returns before any request is made.
            if (cashierId.isEmpty()) {
                CustomToast.showShortToastSafe(this, R.string.ksc_user_score_toast_user_empty, R.layout.custom_view_custom_toast);
                return;
            }
            if (pwd.isEmpty()) {
                CustomToast.showShortToastSafe(this, R.string.ksc_user_score_toast_pwd_empty, R.layout.custom_view_custom_toast);
                return;
            }
            if (!NetworkUtils.isConnected(this)) {
                CustomToast.showShortToastSafe(this, R.string.ksc_user_score_toast_network_off, R.layout.custom_view_custom_toast);
                return;
            }
            if (isCashierLogging) {
                CustomToast.showShortToastSafe(this, R.string.ksc_user_score_toast_login_repetition, R.layout.custom_view_custom_toast);
                return;
            }

            if (cashierP == null) {
                cashierP = new CashierPImpl();
            }
            cashierP.getCashierLoginInfo(this, cashierId, pwd, new SimpleApiCallback<BaseModel<Cashier>>() {
                @Override
                public void onStart() {
                    super.onStart();
                    isCashierLogging = true;
                    cashierLoginTvEnter.setEnabled(false);
                    cashierLoginTvEnter.setText(getString(R.string.ksc_user_score_logging));
                }

                @Override
                public void onSuccess(BaseModel<Cashier> cashierModel) {
                    // These keys are read back elsewhere; CashierName, for one, is the name the
                    // lock screen shows.
                    Cashier data = cashierModel.data;
                    SPUtil.setSPData("CashierToken", data.token);
                    SPUtil.setSPData("CashierName", data.username);
                    SPUtil.setSPData("CashierImageUrl", data.user_img_url);
                    SPUtil.setSPData("CashierBeforeUsername", data.before_username);
                    // Saving an empty string when unchecked overwrites any earlier remembered
                    // password, so the lock screen no longer accepts the old one.
                    if (cashierLoginCbPwdRemember.isChecked()) {
                        SPUtil.setSPData("CashierPwd", pwd);
                    } else {
                        SPUtil.setSPData("CashierPwd", "");
                    }
                    SPUtil.setSPData("CashierLoginTime", TimeUtils.getCurTimeString());
                    // The route path comes from a string resource; this activity is not finished
                    // here.
                    ARouter.getInstance().build(getString(R.string.ksc_user_score_arouter_path_checkstand)).navigation();
                }

                @Override
                public void onFailure(int code, String msg) {
                    // A failed login only shows the error label and logs the code and message, and
                    // the typed id and password stay in their fields.
                    super.onFailure(code, msg);
                    if (cashierLoginTvLoginError.getVisibility() == View.INVISIBLE) {
                        cashierLoginTvLoginError.setVisibility(View.VISIBLE);
                    }
                    Logger.e("CODE ===> " + code + "    MSG ===> " + msg);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // Clears the flag and restores the button label so another attempt can be
                    // made.
                    isCashierLogging = false;
                    cashierLoginTvEnter.setEnabled(true);
                    cashierLoginTvEnter.setText(getString(R.string.ksc_user_score_cashier_login));
                }
            });
        }


    }

    /**
     * 初始化
     */
    private void viewInit() {
        layoutRoot = findViewById(R.id.layoutRoot);
        cashierLoginEtCashier = findViewById(R.id.cashierLoginEtCashier);
        cashierLoginEtPwd = findViewById(R.id.cashierLoginEtPwd);
        cashierLoginCbPwdShow = findViewById(R.id.cashierLoginCbPwdShow);
        cashierLoginCbPwdRemember = findViewById(R.id.cashierLoginCbPwdRemember);
        cashierLoginTvLoginError = findViewById(R.id.cashierLoginTvLoginError);
        cashierLoginTvEnter = findViewById(R.id.cashierLoginTvEnter);

        cashierLoginCbPwdShow.setOnCheckedChangeListener(this);
        cashierLoginTvEnter.setOnClickListener(this);

        // INVISIBLE rather than GONE keeps the label's space, so showing it later does not shift
        // the layout.
        cashierLoginTvLoginError.setVisibility(View.INVISIBLE);
    }

    /**
     * 数据初始化
     */
    private void dataInit() {
        screenHeight = getWindowManager().getDefaultDisplay().getHeight(); //获取屏幕高度
        // Integer quarter of the display height, used only as the threshold in onLayoutChange.
        keyHeight = screenHeight / 4;

        cashierP = new CashierPImpl();
    }


}
