/*
 * Shows a full-screen login form for a receiver, taking a group number, account and password, and
 * pre-fills it from values kept in SPUtil storage. A tap on the login button runs a chain of
 * checks: non-empty fields, connectivity, no login already running, and a ping to two hosts. If
 * all pass, it calls ReceiverPImpl.getAuthorizationUserInfo. The callback locks the button between
 * onStart and onFinish. On success it stores the receiver and token, returns RESULT_OK with the
 * "ReceiverLoginSuccess" extra, and saves or clears the remembered credentials according to the
 * remember box. KeyBoardListener is set up in onCreate and cancelled in onDestroy.
 */
package com.king.stone.user.receiver.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.NetworkUtils;
import com.dh.library.base.BaseActivity;
import com.dh.library.net.SimpleApiCallback;
import com.dh.library.net.model.UserModel;
import com.dh.library.util.KeyBoardListener;
import com.dh.library.util.NetworkUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.CustomToast;
import com.king.stone.user.R;
import com.king.stone.user.receiver.entity.Receiver;
import com.king.stone.user.receiver.presenter.ReceiverPImpl;

public class ReceiverLoginActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rlLoginBg;
    private TextView tvLoginTitle, tvLoginError;
    private EditText etGroupNo, etName, etPwd;
    private CheckBox cbShowPwd, cbRemember;

    private Button btnLogin;

    private ReceiverPImpl receiverP;

    /**
     * Compared against the failure code in onFailure; only this code adds the IP-connect toast,
     * and every other code just shows the inline error label.
     */
    private static final int STATUS_ERROR_IP_CONNECT_FAILED = -100;

    // 是否正在登录收银中；
    private boolean isReceiverLogging = false;
    /**
     * Time of the last network-off toast, used to show it at most once per 10 seconds; starting at
     * 0 lets the first unreachable check show the toast.
     */
    private long lastNetworkOffTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so this must
        // stay above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ksc_user_score_receiver_activity_login);
        // viewInit binds the views and fills in saved values; it needs the layout set on the line
        // above.
        viewInit();

        // Paired with cancel() in onDestroy for the same activity.
        KeyBoardListener.getInstance(this).init();
    }


    private void viewInit() {
        // receiverLogin recreates the presenter if this field is ever null.
        receiverP = new ReceiverPImpl();
        rlLoginBg = findViewById(R.id.rlLoginBg);
        tvLoginTitle = findViewById(R.id.tvLoginTitle);
        tvLoginError = findViewById(R.id.tvLoginError);
        etGroupNo = findViewById(R.id.etGroupNo);
        etName = findViewById(R.id.etName);
        etPwd = findViewById(R.id.etPwd);
        cbShowPwd = findViewById(R.id.cbShowPwd);
        cbRemember = findViewById(R.id.cbRemember);
        btnLogin = findViewById(R.id.btnLogin);

        rlLoginBg.setBackgroundResource(R.drawable.ksc_user_score_login_bg);
        tvLoginTitle.setText(getResources().getString(R.string.ksc_user_score_receiver_login));
        etName.setHint(R.string.ksc_user_score_receiver_login_user_hint);
        // Must run after every findViewById above, because it writes into those fields.
        setUserInfoShow();
        cbShowPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both branches keep TYPE_CLASS_TEXT; only the password variation bit is added or
                // removed to mask or show the text.
                if (isChecked) {
                    etPwd.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });

        btnLogin.setOnClickListener(this);

        // INVISIBLE rather than GONE keeps the label's space in the layout, so showing it in
        // onFailure does not shift the form.
        tvLoginError.setVisibility(View.INVISIBLE);
    }

    private void setUserInfoShow() {
        String groupNo = SPUtil.getSPData("GroupNo");
        String account = SPUtil.getSPData("UserAccount");
        String uPwd = SPUtil.getSPData("UserPWD");
        // The remember box starts checked only when both the saved account and the saved password
        // are non-blank after trimming; a saved account with no password leaves it unchecked.
        if(!StringUtil.getValue(account).trim().isEmpty() && !StringUtil.getValue(uPwd).trim().isEmpty()){
            if (cbRemember != null) {
                cbRemember.setChecked(true);
            }
        }

        if (etPwd != null) {
            // Fields are filled whatever the box state; after a login without remember, onSuccess
            // removes these keys, so they come back empty.
            etPwd.setText(uPwd);
        }
        if (etName != null) {
            etName.setHint(R.string.ksc_user_score_receiver_login_user_hint);
            etName.setText(account);
        }
        if (etGroupNo != null) {
            // setSelection needs the length, hence the null check; the cursor lands at the end of
            // the restored group number.
            if(groupNo != null){
                etGroupNo.setText(groupNo);
                etGroupNo.setSelection(groupNo.length());
            }
            etGroupNo.requestFocus();
        }
    }

    /**
     * Alternative fill from the manager keys, which also switches the account hint to the manager
     * text.
     */
    private void setManagerInfoShow() {
        String manager = SPUtil.getSPData("ManagerUser");
        String mPwd = SPUtil.getSPData("ManagerUserPwd");

        if (etPwd != null) {
            etPwd.setText(mPwd);
        }

        if (etName != null) {
            etName.setHint(R.string.ksc_user_score_manager_login_user_hint);
            etName.setText(manager);
            etName.requestFocus();
        }
    }

    @Override
    public void onClick(View v) {
        int view_id = v.getId();
        if (view_id == R.id.btnLogin) {
            if(tvLoginError.getVisibility() == View.VISIBLE){
                tvLoginError.setVisibility(View.INVISIBLE);
            }
            // Inputs are trimmed, so a field holding only spaces counts as empty below.
            String groupNo = etGroupNo.getText().toString().trim();
            String account = etName.getText().toString().trim();
            String pwd = etPwd.getText().toString().trim();

            // The checks run in order: group number, account, password, connectivity, login in
            // progress, ping. The first failure shows its own toast and returns.
            if(groupNo.isEmpty()){
                CustomToast.showShortToastSafe(this, R.string.ksc_user_score_toast_group_no_empty, R.layout.custom_view_custom_toast);
                return;
            }
            if(account.isEmpty()){
                CustomToast.showShortToastSafe(this, R.string.ksc_user_score_toast_user_empty, R.layout.custom_view_custom_toast);
                return;
            }
            if(pwd.isEmpty()){
                CustomToast.showShortToastSafe(this, R.string.ksc_user_score_toast_pwd_empty, R.layout.custom_view_custom_toast);
                return;
            }
            if(!NetworkUtils.isConnected(this)){
                CustomToast.showShortToastSafe(this, R.string.ksc_user_score_toast_network_off, R.layout.custom_view_custom_toast);
                return;
            }

            // The flag is set in onStart and cleared in onFinish, so a second tap while a request
            // is pending only shows the repetition toast.
            if(isReceiverLogging){
                CustomToast.showShortToastSafe(this, R.string.ksc_user_score_toast_login_repetition, R.layout.custom_view_custom_toast);
                return;
            }
            // Login is blocked only when neither host answers a ping.
            if(!NetworkUtil.isAvailableByPing("baidu.com") && !NetworkUtil.isAvailableByPing("qq.com")){
                // Example: a failure at time T shows the toast and records T. A retry at T+4000 ms
                // returns silently, and one at T+12000 ms shows the toast again.
                if (System.currentTimeMillis() - lastNetworkOffTime >= 10000L) {
                    lastNetworkOffTime = System.currentTimeMillis();
                    CustomToast.showNetworkOff(this);
                }
                return;
            }
            receiverLogin(groupNo, account, pwd);
        }
    }

    private void receiverLogin(final String groupNo, final String account, final String pwd) {
        if (receiverP == null) {
            receiverP = new ReceiverPImpl();
        }
        // onStart disables the button and marks a login in progress; onFinish reverses both and
        // restores the label.
        receiverP.getAuthorizationUserInfo(this, groupNo, account, pwd, new SimpleApiCallback<UserModel<Receiver>>() {
            @Override
            public void onStart() {
                super.onStart();
                isReceiverLogging = true;
                btnLogin.setEnabled(false);
                btnLogin.setText(getString(R.string.ksc_user_score_logging));
            }

            @Override
            public void onSuccess(UserModel<Receiver> model) {
                String token = model.token;
                Receiver receiver = model.user;
                if (receiver != null) {
                    // The receiver is written first and then read back; the activity closes only
                    // if the read-back object is non-null.
                    SPUtil.setSPData("Receiver", receiver);
                    // A null token leaves any previously stored token untouched.
                    if (token != null) {
                        SPUtil.setSPData("Token", token);
                    }
                    Receiver spReceiver = SPUtil.getSPObjectData("Receiver", Receiver.class);
                    if (spReceiver != null) {
                        Intent intent = new Intent();
                        intent.putExtra("ReceiverLoginSuccess", true);
                        setResult(RESULT_OK, intent);
                        // finish() does not end this method, so the group and credential saving
                        // below still runs after the result is set.
                        finish();
                    } else {
                        CustomToast.showShortToastSafe(ReceiverLoginActivity.this, R.string.ksc_user_score_toast_receiver_sp_data_error, R.layout.custom_view_custom_toast);
                    }

                    // The group number is saved on every success that returns a receiver, whatever
                    // the remember box says.
                    SPUtil.setSPData("GroupNo", groupNo);
                    if(cbRemember.isChecked()){
                        SPUtil.setSPData("UserAccount", StringUtil.getValue(account));
                        SPUtil.setSPData("UserPWD", StringUtil.getValue(pwd));
                    }else{
                        SPUtil.remove("UserAccount");
                        SPUtil.remove("UserPWD");
                    }
                } else {
                    CustomToast.showShortToastSafe(ReceiverLoginActivity.this, R.string.ksc_user_score_toast_receiver_data_error, R.layout.custom_view_custom_toast);
                }

            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                // Every failure shows the inline error label; onClick hides it again on the next
                // attempt.
                if(tvLoginError.getVisibility() == View.INVISIBLE){
                    tvLoginError.setVisibility(View.VISIBLE);
                }
                if(code == STATUS_ERROR_IP_CONNECT_FAILED){
                    CustomToast.showShortToastSafe(ReceiverLoginActivity.this, R.string.ksc_user_score_toast_login_IP_connect_failed, R.layout.custom_view_custom_toast);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                isReceiverLogging = false;
                btnLogin.setEnabled(true);
                btnLogin.setText(getString(R.string.ksc_user_score_login));
            }
        });
    }


    @Override
    protected void onDestroy() {
        // The listener is cancelled before super.onDestroy tears the activity down.
        KeyBoardListener.getInstance(this).cancel();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Only delegates; no result is set on this path, so the caller gets Android's default
        // RESULT_CANCELED.
        super.onBackPressed();
    }
}
