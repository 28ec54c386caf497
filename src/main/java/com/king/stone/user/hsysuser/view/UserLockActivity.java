/*
 * Runs a lock screen that only the logged-in user's password can dismiss. The user name and SID
 * come from preferences written at login. A click on Unlock looks up that user through
 * HsysUserDBQueryUtil and finishes the activity only when the stored userPwd matches the typed
 * password. Back presses are swallowed. When a second display exists, a ViceScreen is shown on it;
 * onDestroy releases it together with the keyboard listener registered in onCreate.
 */
package com.king.stone.user.hsysuser.view;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Bundle;
import android.text.InputType;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.base.BaseActivity;
import com.dh.library.util.KeyBoardListener;
import com.dh.library.util.SPUtil;
import com.dh.library.widget.CustomToast;
import com.king.stone.user.R;
import com.king.stone.user.hsysuser.entity.HsysUser;
import com.king.stone.user.hsysuser.presenter.HsysUserDBQueryUtil;
import com.king.stone.vicescreen.view.ViceScreen;

/**
 * 解锁页面
 */
public class UserLockActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvLockUserName;
    private TextView tvLockError;
    private EditText etLockPwd;
    private CheckBox cbLockShowPwd;
    private Button btnLock;

    // 副屏
    private ViceScreen viceScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ksc_user_score_login_activity_lock);

        viewInit();
        secondDisplayInit();

        // 键盘监听注册
        KeyBoardListener.getInstance(this).init();
    }

    @Override
    public void onClick(View v) {

        int viewId = v.getId();
        // btnLock is the only view registered with this listener.
        if (viewId == R.id.btnLock) {

            if (tvLockError.getVisibility() == View.VISIBLE) {
                tvLockError.setVisibility(View.INVISIBLE);
            }

            String lockPwd = etLockPwd.getText().toString().trim();
            // An empty password shows a toast and skips the database lookup entirely.
            if (lockPwd.isEmpty()) {
                CustomToast.showShortToastSafe(this,
                        "密码不能为空！", R.layout.custom_view_custom_toast);
            } else {
                String name = SPUtil.getSPData("UserName");
                String sid = SPUtil.getSPData("SID");
                // The lookup uses the name and SID that the login screen saved in preferences.
                HsysUser hsysUser = HsysUserDBQueryUtil.getLegalHsysUser(this, name, lockPwd, sid);
                // A null user, or one with an empty stored password, counts as a wrong password.
                if (EmptyUtils.isEmpty(hsysUser) || EmptyUtils.isEmpty(hsysUser.userPwd)) {
                    tvLockError.setVisibility(View.VISIBLE);
                } else {
                    // The comparison ignores case, so a stored "Abc1" accepts a typed "abc1".
                    if (hsysUser.userPwd.equalsIgnoreCase(lockPwd)) {
                        finish();
                    } else {
                        tvLockError.setVisibility(View.VISIBLE);
                    }
                }
            }

        }

    }

    // 副屏
    private void secondDisplayInit() {
        DisplayManager mDisplayManager = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
        if (mDisplayManager != null) {
            Display[] displays = mDisplayManager.getDisplays();
            // Index 1 is the display after the default one. With a single display nothing is shown
            // and viceScreen stays null.
            if (displays.length >= 2) {
                viceScreen = new ViceScreen(this, displays[1]);
                viceScreen.show();
            }
        }
    }

    /**
     * The empty body swallows the back press, so the screen closes only through finish() after a
     * matching password.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        // 键盘监听注销
        KeyBoardListener.getInstance(this).cancel();

        // The null check covers single-display devices; clearing the field drops the reference
        // once the screen is dismissed.
        if (viceScreen != null) {
            viceScreen.dismiss();
            viceScreen.cancel();
            viceScreen = null;
        }
        super.onDestroy();
    }

    private void viewInit() {
        tvLockUserName = (TextView) findViewById(R.id.tvLockUserName);
        tvLockError = (TextView) findViewById(R.id.tvLockError);
        etLockPwd = (EditText) findViewById(R.id.etLockPwd);
        cbLockShowPwd = (CheckBox) findViewById(R.id.cbLockShowPwd);
        cbLockShowPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //如果选中，显示密码
                if (isChecked) {
                    etLockPwd.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    //否则隐藏密码
                    etLockPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
        // The listener is attached first. setChecked only notifies it when the state actually
        // changes, so an already unchecked box keeps the layout's input type.
        cbLockShowPwd.setChecked(false);
        btnLock = (Button) findViewById(R.id.btnLock);
        btnLock.setOnClickListener(this);

        // Pre-fills the password field from the "UserPWD" preference and shows the logged-in name
        // from "UserName".
        String rememberPwd = SPUtil.getSPData("UserPWD");
        etLockPwd.setText(rememberPwd);
        tvLockUserName.setText(SPUtil.getSPData("UserName"));
    }
}
