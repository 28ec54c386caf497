/*
 * Runs the operator login screen. A click on Enter checks the input, then logs in one of two ways,
 * chosen by the "CashierHandover" preference read in onCreate: a remote call through HsysUserPImpl
 * (firstLogin) or a local database check through HsysUserDBQueryUtil against the stored SID
 * (handoverLogin). Both ways write the same session preference keys and finish with RESULT_OK and
 * a "CashierHandoverFinish" extra that tells the caller which way ran. The root layout slides up
 * by a quarter of the screen height when a layout change shrinks its bottom by more than
 * keyHeight, which it treats as the soft keyboard opening, and slides back when the bottom grows
 * by the same margin. dataInit sets keyHeight in onCreate, before onResume registers the layout
 * listener that reads it.
 */
package com.king.stone.user.hsysuser.view;

import android.animation.ObjectAnimator;
import android.content.Intent;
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

import com.blankj.utilcode.utils.NetworkUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.base.BaseActivity;
import com.dh.library.net.SimpleApiCallback;
import com.dh.library.net.model.BaseModel;
import com.dh.library.util.SPUtil;
import com.dh.library.widget.CustomToast;
import com.king.stone.user.R;
import com.king.stone.user.hsysuser.entity.HsysUser;
import com.king.stone.user.hsysuser.presenter.HsysUserDBQueryUtil;
import com.king.stone.user.hsysuser.presenter.HsysUserPImpl;
import com.orhanobut.logger.Logger;

public class HsysUserLoginActivity extends BaseActivity implements View.OnLayoutChangeListener, CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Only this failure code adds the IP connection toast in firstLogin's onFailure; every other
     * code shows just the inline error text.
     */
    private static final int STATUS_ERROR_IP_CONNECT_FAILED = -100;// IP端口连接失败

    /**
     * Both are set in dataInit. keyHeight is a quarter of screenHeight (for example 1920 gives
     * 480) and is the smallest change in bottom that counts as the keyboard showing or hiding.
     */
    private int screenHeight = 0;
    private int keyHeight = 0;

    private TextView hsysUserLoginTvCompany;
    private EditText hsysUserLoginEtOperator;
    private EditText hsysUserLoginEtPwd;
    private CheckBox hsysUserLoginCbPwdShow;
    private TextView hsysUserLoginTvLoginError;
    private TextView hsysUserLoginTvEnter;
    private TextView hsysUserLoginTvMacNoSet;
    private TextView hsysUserLoginTvQuit;
    private FrameLayout layoutRoot;
    /**
     * True from the remote callback's onStart until its onFinish. While it is set, onClick answers
     * a repeat Enter press with a toast instead of a second request.
     */
    private boolean ishsysUserLogging = false;
    /**
     * Read once in onCreate; true sends a valid Enter press to handoverLogin instead of
     * firstLogin.
     */
    private boolean isHandoverLogout = false;

    private HsysUserPImpl hsysUserP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ksc_user_score_activity_operator_login);

        isHandoverLogout = SPUtil.getSPBooleanData("CashierHandover");

        viewInit();
        dataInit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // dataInit has already set keyHeight in onCreate, so the threshold is ready before any
        // layout callback arrives.
        layoutRoot.addOnLayoutChangeListener(this);
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Requiring both bottoms to be non-zero skips the first layout pass. Example: screenHeight
        // 1920 and keyHeight 480; bottom dropping from 1920 to 1100 (a change of 820) slides the
        // root to -480 px over 300 ms. Each animation starts from a fixed value, not from the
        // current translation.
        if ((oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > keyHeight)) {
            // 键盘弹起
            ObjectAnimator upAnimator = ObjectAnimator.ofFloat(layoutRoot, "translationY", 0f, -0.25f * screenHeight);
            upAnimator.setDuration(300);
            upAnimator.start();
        } else {
            // 键盘收起, bottom > oldBottom
            if ((oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > keyHeight)) {
                ObjectAnimator downAnimator = ObjectAnimator.ofFloat(layoutRoot, "translationY", -0.25f * screenHeight, 0f);
                downAnimator.setDuration(300);
                downAnimator.start();
            }

        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (hsysUserLoginEtPwd != null) {
            if (buttonView.getId() == R.id.operatorLoginCbPwdShow) {
                //如果选中，显示密码
                if (isChecked) {
                    // Plain text class shows the characters. Adding TEXT_VARIATION_PASSWORD masks
                    // them again.
                    hsysUserLoginEtPwd.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {

                    //否则隐藏密码
                    hsysUserLoginEtPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.operatorLoginTvEnter) {

            // Hides any error left from the previous attempt before the new one is checked.
            if (hsysUserLoginTvLoginError.getVisibility() == View.VISIBLE) {
                hsysUserLoginTvLoginError.setVisibility(View.INVISIBLE);
            }

            String operatorId = hsysUserLoginEtOperator.getText().toString().trim();
            String pwd = hsysUserLoginEtPwd.getText().toString().trim();
            // The checks run in a fixed order: empty operator, empty password, no network, login
            // already running. Only the first failing check shows its toast. The network check
            // also applies to the local handover path.
            if (operatorId.isEmpty()) {

                CustomToast.showShortToastSafe(this, R.string.ksc_user_score_toast_user_empty,
                        R.layout.custom_view_custom_toast);

            } else if (pwd.isEmpty()) {
                CustomToast.showShortToastSafe(this, R.string.ksc_user_score_toast_pwd_empty,
                        R.layout.custom_view_custom_toast);
            } else if (!NetworkUtils.isConnected(this)) {
                CustomToast.showShortToastSafe(this, R.string.ksc_user_score_toast_network_off,
                        R.layout.custom_view_custom_toast);
            } else if (ishsysUserLogging) {
                CustomToast.showShortToastSafe(this, R.string.ksc_user_score_toast_login_repetition,
                        R.layout.custom_view_custom_toast);
            } else {

                if (!isHandoverLogout) {
                    firstLogin(operatorId, pwd);
                } else {
                    handoverLogin(operatorId, pwd);
                }

            }
        }
    }

    private void firstLogin(String operatorId, String pwd) {
        // dataInit normally creates the presenter already; this covers the case where it is still
        // null.
        if (hsysUserP == null) {
            hsysUserP = new HsysUserPImpl();
        }
        hsysUserP.getHsysUserLoginInfo(this, operatorId, pwd, new SimpleApiCallback<BaseModel<HsysUser>>() {
            @Override
            public void onStart() {
                super.onStart();
                // Sets the flag and disables the Enter button for the length of the request;
                // onFinish undoes both.
                ishsysUserLogging = true;
                hsysUserLoginTvEnter.setEnabled(false);
                hsysUserLoginTvEnter.setText(getString(R.string.ksc_user_score_logging));
            }

            @Override
            public void onSuccess(BaseModel<HsysUser> baseModel) {
                // Stores the session fields under the same keys that handoverLogin writes and that
                // UserLockActivity later reads ("UserName", "SID").
                HsysUser hsysUser = baseModel.data;
                SPUtil.setSPData("SID", hsysUser.sid);
                SPUtil.setSPData("UserName", hsysUser.userName);
                SPUtil.setSPData("UserNCode", hsysUser.ncode);
                SPUtil.setSPData("NAME", hsysUser.name);
                SPUtil.setSPData("LoginTime", TimeUtils.getCurTimeString());

                Intent intent = new Intent();
                // false tells the caller this was a first login, not a handover.
                intent.putExtra("CashierHandoverFinish", false);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                if (hsysUserLoginTvLoginError.getVisibility() == View.INVISIBLE) {
                    hsysUserLoginTvLoginError.setVisibility(View.VISIBLE);
                }
                // The inline error is always shown on failure; the toast appears only for the
                // IP-connect code.
                if (code == STATUS_ERROR_IP_CONNECT_FAILED) {
                    CustomToast.showShortToastSafe(HsysUserLoginActivity.this,
                            R.string.ksc_user_score_toast_login_IP_connect_failed,
                            R.layout.custom_view_custom_toast);
                }
                Logger.e("CODE ===> " + code + "    MSG ===> " + msg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                ishsysUserLogging = false;
                hsysUserLoginTvEnter.setEnabled(true);
                hsysUserLoginTvEnter.setText(getString(R.string.ksc_user_score_login));
            }
        });
    }

    /**
     * Checks the typed name and password locally against the SID saved by an earlier login. On a
     * match it writes the same session keys, clears "CashierHandover" so the next visit to this
     * screen uses the remote path, and returns true in "CashierHandoverFinish". A null result only
     * shows the inline error, with no toast.
     */
    public void handoverLogin(String operatorName, String pwd) {
        String sid = SPUtil.getSPData("SID");
        HsysUser hsysUser = HsysUserDBQueryUtil.getLegalHsysUser(this, operatorName, pwd, sid);
        if (hsysUser != null) {
            SPUtil.setSPData("SID", hsysUser.sid);
            SPUtil.setSPData("UserName", hsysUser.userName);
            SPUtil.setSPData("UserNCode", hsysUser.ncode);
            SPUtil.setSPData("NAME", hsysUser.name);
            SPUtil.setSPData("LoginTime", TimeUtils.getCurTimeString());
            SPUtil.setSPData("CashierHandover", false);

            Intent intent = new Intent();
            intent.putExtra("CashierHandoverFinish", true);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            if (hsysUserLoginTvLoginError.getVisibility() == View.INVISIBLE) {
                hsysUserLoginTvLoginError.setVisibility(View.VISIBLE);
            }
        }
    }

    private void viewInit() {
        layoutRoot = (FrameLayout) findViewById(R.id.layoutRoot);
        hsysUserLoginTvCompany = (TextView) findViewById(R.id.operatorLoginTvCompany);
        hsysUserLoginEtOperator = (EditText) findViewById(R.id.operatorLoginEtOperator);
        hsysUserLoginEtPwd = (EditText) findViewById(R.id.operatorLoginEtPwd);
        hsysUserLoginCbPwdShow = (CheckBox) findViewById(R.id.operatorLoginCbPwdShow);
        hsysUserLoginTvLoginError = (TextView) findViewById(R.id.operatorLoginTvLoginError);
        hsysUserLoginTvEnter = (TextView) findViewById(R.id.operatorLoginTvEnter);
        hsysUserLoginTvMacNoSet = (TextView) findViewById(R.id.operatorLoginTvMacNoSet);
        hsysUserLoginTvQuit = (TextView) findViewById(R.id.operatorLoginTvQuit);

        hsysUserLoginCbPwdShow.setOnCheckedChangeListener(this);
        hsysUserLoginTvEnter.setOnClickListener(this);
        hsysUserLoginTvMacNoSet.setOnClickListener(this);
        hsysUserLoginTvQuit.setOnClickListener(this);

        // The error text starts hidden; the INVISIBLE checks in the failure paths depend on this
        // state.
        hsysUserLoginTvLoginError.setVisibility(View.INVISIBLE);
    }

    private void dataInit() {
        // Pixel height of the default display; the slide distance and keyHeight are both derived
        // from it.
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        keyHeight = screenHeight / 4;

        hsysUserP = new HsysUserPImpl();
    }
}
