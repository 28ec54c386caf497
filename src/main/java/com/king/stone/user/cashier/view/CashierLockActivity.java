/*
 * Shows a full-screen lock that closes only when the typed password equals the value saved under
 * "CashierPwd", and the back key is ignored. onCreate hides the status bar and then runs viewInit
 * before dataInit, because dataInit writes the cashier name into a view that viewInit looks up. A
 * listener on the root layout slides the screen up while the soft keyboard is open. A checkbox
 * switches the password field between masked and plain text.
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

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.base.BaseActivity;
import com.dh.library.util.SPUtil;
import com.dh.library.widget.CustomToast;
import com.king.stone.user.R;

/**
 * 描述：收银员锁屏界面
 */
public class CashierLockActivity extends BaseActivity implements View.OnLayoutChangeListener, CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private FrameLayout layoutRoot;
    private TextView cashierLockCashierName;
    private EditText cashierLockEtPwd;
    private CheckBox cashierLockCbPwdShow;
    private TextView cashierLockTvLockError;   //密码错误提示
    private TextView cashierLockTvEnter;  //进入

    /**
     * Filled in dataInit from the display height. keyHeight is a quarter of it and serves both as
     * the threshold for seeing the keyboard and as the slide distance.
     */
    private int screenHeight = 0;
    private int keyHeight = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置状态栏，去掉状态栏
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ksc_user_score_activity_cashier_lock);
        viewInit();
        dataInit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Added in onResume, after onCreate has set keyHeight, so every layout change is measured
        // against the real threshold.
        layoutRoot.addOnLayoutChangeListener(this);
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        //现在认为只要控件将Activity向上推的高度超过了1/4屏幕高，就认为软键盘弹起
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > keyHeight) {
            ObjectAnimator upAnimator = ObjectAnimator.ofFloat(layoutRoot, "translationY", 0.0f, -keyHeight);
            upAnimator.setDuration(300);
            upAnimator.start();
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > keyHeight) {
            ObjectAnimator downAnimator = ObjectAnimator.ofFloat(layoutRoot, "translationY", -keyHeight, 0f);
            downAnimator.setDuration(300);
            downAnimator.start();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (cashierLockEtPwd != null) {
            if (buttonView.getId() == R.id.cashierLockCbPwdShow) {
                if (isChecked) {
                    // Plain text shows the password; the else branch masks it again by combining
                    // the text class with the password variation.
                    cashierLockEtPwd.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    cashierLockEtPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        //校验密码，解锁
        if (v.getId() == R.id.cashierLockTvEnter) {
            // The error is hidden first, so a repeated wrong entry hides and reshows it, and an
            // empty entry leaves it hidden.
            if (cashierLockTvLockError.getVisibility() == View.VISIBLE) {
                cashierLockTvLockError.setVisibility(View.INVISIBLE);
            }
            String userPwd = cashierLockEtPwd.getText().toString().trim();
            if (userPwd.isEmpty()) {
                CustomToast.showShortToastSafe(this, R.string.ksc_user_score_toast_pwd_empty, R.layout.custom_view_custom_toast);
                return;
            }
            // Empty input has already been rejected, so an absent or empty stored value never
            // matches.
            String cashierPwd = SPUtil.getSPData("CashierPwd");
            if (userPwd.equals(cashierPwd)) {
                finish();
            } else {
                if (cashierLockTvLockError.getVisibility() == View.INVISIBLE) {
                    cashierLockTvLockError.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Left empty so the back key cannot dismiss the lock screen.
     */
    @Override
    public void onBackPressed() {
        //屏蔽返回键
    }

    /**
     * 初始化
     */
    private void viewInit() {
        layoutRoot = findViewById(R.id.layoutRoot);
        cashierLockCashierName = findViewById(R.id.cashierLockCashierName);
        cashierLockEtPwd = findViewById(R.id.cashierLockEtPwd);
        cashierLockCbPwdShow = findViewById(R.id.cashierLockCbPwdShow);
        cashierLockTvLockError = findViewById(R.id.cashierLockTvLockError);
        cashierLockTvEnter = findViewById(R.id.cashierLockTvEnter);

        cashierLockCbPwdShow.setOnCheckedChangeListener(this);
        cashierLockTvEnter.setOnClickListener(this);

        cashierLockTvLockError.setVisibility(View.INVISIBLE);
    }

    /**
     * 数据初始化
     */
    private void dataInit() {
        screenHeight = getWindowManager().getDefaultDisplay().getHeight(); //获取屏幕高度
        // Integer division, e.g. a 1081-pixel height gives 270.
        keyHeight = screenHeight / 4;

        String cashierName = SPUtil.getSPData("CashierName");
        // Falls back to the login label when no cashier name has been saved.
        if (EmptyUtils.isEmpty(cashierName)) {
            cashierName = getString(R.string.ksc_user_score_cashier_login);
        }
        cashierLockCashierName.setText(cashierName);
    }


}
