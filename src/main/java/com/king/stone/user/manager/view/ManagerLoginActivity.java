/*
 * Full-screen manager login form that checks the entered job number and password and sends them
 * through ManagerPImpl. On success it stores the returned manager data with SPUtil and navigates
 * to a route taken from a string resource. onCreate binds the views in viewInit before dataInit.
 * onResume registers the root as a layout listener, so the form slides up by a quarter of the
 * screen height when the keyboard appears and back down when it hides. The isManagerLogging flag
 * is shared between onClick and the request callback to refuse a second login while one is
 * running.
 */
package com.king.stone.user.manager.view;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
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
import com.king.stone.user.manager.entity.Manager;
import com.king.stone.user.manager.presenter.ManagerPImpl;
import com.orhanobut.logger.Logger;

/**
 * 经理登录界面
 */
public class ManagerLoginActivity extends BaseActivity implements View.OnLayoutChangeListener,
        CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    // 注册成员变量
    private FrameLayout layoutRoot; // 根布局
    private EditText managerLoginEtManager; // 工号编辑框
    private EditText managerLoginEtPwd; // 密码编辑框
    private CheckBox managerLoginCbPwdShow; // 显示密码
    private CheckBox managerLoginCbPwdRemember; // 记住密码
    private TextView managerLoginTvLoginError; // 登录错误提示
    private TextView managerLoginTvEnter; // 登录
    // 成员变量
    private int screenHeight = 0; // 屏幕高度
    /**
     * Serves both as the minimum change in the root's bottom edge that counts as the keyboard
     * opening or closing and as the distance the root is translated.
     */
    private int keyHeight = 0; // 软件盘弹起的高度
    /**
     * Set in the request's onStart and cleared in onFinish; onClick reads it to refuse repeated
     * logins.
     */
    private boolean isManagerLogging = false; // 经理是否正在登录
    private ManagerPImpl managerP; // 经理P

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 设置内容
        setContentView(R.layout.ksc_user_score_activity_manager_login);
        // 注册view
        viewInit();
        // 初始化数据
        dataInit();
    }

    /*------------↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓ 系统重写 ↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓------------*/

    /*
     * 恢复时的操作
     */
    @Override
    public void onResume() {
        super.onResume();
        // Registered on every resume; movement of the root's bottom edge is what onLayoutChange
        // uses to detect the keyboard.
        layoutRoot.addOnLayoutChangeListener(this);
    }

    /*
     * 布局变化时的回调函数
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // 键盘弹起
        if ((oldBottom != 0 && bottom != 0) && (oldBottom - bottom > keyHeight)) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(layoutRoot, "translationY", 0.0f, -keyHeight);
            animator.setDuration(300);
            animator.start();
        } else if ((oldBottom != 0 && bottom != 0) && (bottom - oldBottom > keyHeight)) { // 键盘收起
            // Starts from -keyHeight, which is where the opening animation left the root.
            ObjectAnimator animator = ObjectAnimator.ofFloat(layoutRoot, "translationY", -keyHeight, 0.0f);
            animator.setDuration(300);
            animator.start();
        }
    }

    /*
     * 复选框点击事件回调函数
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the show-password box is wired to this listener; the remember box is read when a
        // login succeeds.
        if (managerLoginEtPwd != null && buttonView.getId() == R.id.managerLoginCbPwdShow) {
            if (isChecked) { // 显示密码
                // The text class without the password variation shows the characters; adding
                // TYPE_TEXT_VARIATION_PASSWORD masks them again.
                managerLoginEtPwd.setInputType(InputType.TYPE_CLASS_TEXT);
            } else { // 隐藏密码
                managerLoginEtPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            }
        }
    }

    /*
     * 点击事件回调函数
     */
    @Override
    public void onClick(View v) {
        // 登录
        if (v.getId() == R.id.managerLoginTvEnter) {
            // 重置条件
            if (managerLoginTvLoginError.getVisibility() == View.VISIBLE) {
                // Hides the error from an earlier failed attempt before checking again; INVISIBLE
                // keeps its space, so the form does not shift.
                managerLoginTvLoginError.setVisibility(View.INVISIBLE);
            }
            // 文本框内容
            String userName = managerLoginEtManager.getText().toString().trim();
            String userPwd = managerLoginEtPwd.getText().toString().trim();
            // 工号为空
            if (userName.isEmpty()) {
                // The checks run in order (job number, password, connectivity, then a login
                // already in progress), and the first one that fails shows its toast and stops.
                CustomToast.showShortToastSafe(this, R.string.ksc_user_score_toast_user_empty,
                        R.layout.custom_view_custom_toast);
                return;
            }
            // 密码为空
            if (userPwd.isEmpty()) {
                CustomToast.showShortToastSafe(this, R.string.ksc_user_score_toast_pwd_empty,
                        R.layout.custom_view_custom_toast);
                return;
            }
            // 无网络
            if (!NetworkUtils.isConnected(this)) {
                CustomToast.showShortToastSafe(this, R.string.ksc_user_score_toast_network_off,
                        R.layout.custom_view_custom_toast);
                return;
            }
            // 正在登录
            if (isManagerLogging) {
                CustomToast.showShortToastSafe(this, R.string.ksc_user_score_toast_login_repetition,
                        R.layout.custom_view_custom_toast);
                return;
            }
            // 初始化数据
            if (managerP == null) {
                // Normally already created in dataInit; it is created here only if it is still
                // null.
                managerP = new ManagerPImpl();
            }
            // 获取经理登录信息
            managerP.getManagerLoginInfo(this, userName, userPwd, new SimpleApiCallback<BaseModel<Manager>>() {

                @Override
                public void onStart() {
                    super.onStart();
                    // 更新UI
                    isManagerLogging = true;
                    managerLoginTvEnter.setEnabled(false);
                    managerLoginTvEnter.setText(getString(R.string.ksc_user_score_logging));
                }

                @Override
                public void onSuccess(BaseModel<Manager> baseModel) {
                    // 保存经理数据
                    Manager manager = baseModel.data;
                    // The token, name and image URL from the response's data are stored under
                    // fixed SPUtil keys.
                    SPUtil.setSPData("ManagerToken", manager.token);
                    SPUtil.setSPData("ManagerName", manager.manager_name);
                    SPUtil.setSPData("ManagerImageUrl", manager.manager_img_url);
                    // The password is saved only when the remember box is checked at the moment of
                    // success; otherwise an empty string overwrites any password saved earlier.
                    if (managerLoginCbPwdRemember.isChecked()) {
                        SPUtil.setSPData("ManagerPwd", userPwd);
                    } else {
                        SPUtil.setSPData("ManagerPwd", "");
                    }
                    SPUtil.setSPData("ManagerLoginTime", TimeUtils.getCurTimeString());
                    // 跳转出纳管理主页
                    ARouter.getInstance().build(getString(R.string.ksc_user_score_arouter_path_cashier)).navigation();
                }

                @Override
                public void onFailure(int code, String msg) {
                    super.onFailure(code, msg);
                    // 显示登录错误提示
                    if (managerLoginTvLoginError.getVisibility() == View.INVISIBLE) {
                        // A failure reveals the hint that onClick hid; the code and message are
                        // only logged, not shown.
                        managerLoginTvLoginError.setVisibility(View.VISIBLE);
                    }
                    Logger.e("CODE ===> " + code + "    MSG ===> " + msg);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // Undoes onStart by clearing the in-progress flag and re-enabling the button
                    // with its normal label.
                    isManagerLogging = false;
                    managerLoginTvEnter.setEnabled(true);
                    managerLoginTvEnter.setText(getString(R.string.ksc_user_score_login));
                }
            });
        }
    }

    /*------------↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑ 系统重写 ↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑↑------------*/

    /**
     * view初始化
     */
    private void viewInit() {
        // 获取view
        layoutRoot = findViewById(R.id.layoutRoot);
        managerLoginEtManager = findViewById(R.id.managerLoginEtManager);
        managerLoginEtPwd = findViewById(R.id.managerLoginEtPwd);
        managerLoginCbPwdShow = findViewById(R.id.managerLoginCbPwdShow);
        managerLoginCbPwdRemember = findViewById(R.id.managerLoginCbPwdRemember);
        managerLoginTvLoginError = findViewById(R.id.managerLoginTvLoginError);
        managerLoginTvEnter = findViewById(R.id.managerLoginTvEnter);
        // 配置view
        managerLoginCbPwdShow.setOnCheckedChangeListener(this); // 显示密码选择框
        // The activity itself handles clicks on the enter button and checked changes on the
        // show-password box.
        managerLoginTvEnter.setOnClickListener(this); // 进入收银管理主页
        // Starts INVISIBLE, so onClick and onFailure only toggle between INVISIBLE and VISIBLE.
        managerLoginTvLoginError.setVisibility(View.INVISIBLE); // 隐藏登录错误提示
    }

    /**
     * 数据初始化
     */
    private void dataInit() {
        // Height of the default display in pixels; a quarter of it becomes keyHeight, so 1920
        // gives 480.
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        keyHeight = screenHeight / 4; // 简单的键盘是否弹起逻辑判断，屏幕总高度的1/4作为是否弹出的标准
        // 经理P
        managerP = new ManagerPImpl();
    }

}
