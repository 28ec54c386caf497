/*
 * Hosts handover popups over a translucent full-screen layout and moves between them. When the
 * window gains focus a HandoverPopWindow is created if none exists. Its listener opens a
 * version-update popup when input is finished, and dismissing that popup finishes the activity. It
 * can instead open a details popup for a chosen bill, whose back action rebuilds the handover
 * popup with its record list shown. One reference is kept per popup type, an old popup is
 * dismissed before its replacement is made, and onDestroy dismisses any that remain.
 */
package com.king.stone.user.cashier.view;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.dh.library.printer.entity.HandoverBill;
import com.king.stone.user.R;
import com.king.stone.user.cashier.widget.HandoverPopWindow;
import com.king.stone.user.cashier.widget.HandoverRecordDetailsPopWindow;
import com.king.stone.user.cashier.widget.VersionUpdatePopWindow;

/**
 * 描述：交接班
 */
public class HandoverActivity extends Activity implements View.OnLayoutChangeListener {

    private int screenHeight = 0;
    private int keyHeight = 0;

    private RelativeLayout layoutRoot;

    private HandoverPopWindow handoverPopWindow;
    /**
     * Created once in setHandoverPopWindow and reused for every handover popup built after that.
     */
    private HandoverPopWindow.OnHandoverEventListener listener;
    private HandoverRecordDetailsPopWindow handoverRecordDetailsPopWindow;
    private VersionUpdatePopWindow versionUpdatePopWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置状态栏，去掉状态栏
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ksc_user_score_activity_cashier_handover_translucent);

        dataInit();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Every focus gain calls this, but with false a popup is created only while
        // handoverPopWindow is null, so later focus gains do not stack new popups.
        if (hasFocus) {
            showHandoverPopWindow(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        layoutRoot.addOnLayoutChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        // Each popup still referenced is dismissed before super.onDestroy.
        if (handoverPopWindow != null) {
            handoverPopWindow.dismiss();
        }
        if (versionUpdatePopWindow != null) {
            versionUpdatePopWindow.dismiss();
        }
        if (handoverRecordDetailsPopWindow != null) {
            handoverRecordDetailsPopWindow.dismiss();
        }
        super.onDestroy();
    }

    /**
     * 显示交接信息输入框
     *
     * @param isListShow true:如果收银员选择的是交接记录，需要开启显示交接列表的标志，false:不需要开启显示交接列表的标志
     */
    public void showHandoverPopWindow(boolean isListShow) {
        // true always replaces any existing popup with a new one that shows the record list; false
        // keeps an existing popup and creates one only when none exists.
        if (isListShow) {
            if (handoverPopWindow != null) {
                handoverPopWindow.dismiss();
                handoverPopWindow = null;
            }
            handoverPopWindow = new HandoverPopWindow(this);
            handoverPopWindow.setHandoverRecordListShow();
            setHandoverPopWindow();
        } else {
            if (handoverPopWindow == null) {
                handoverPopWindow = new HandoverPopWindow(this);
                setHandoverPopWindow();
            }
        }
    }

    /**
     * Needs handoverPopWindow to be non-null; both callers assign it first.
     */
    private void setHandoverPopWindow() {
        //接口监听
        if (listener == null) {
            listener = new HandoverPopWindow.OnHandoverEventListener() {

                @Override
                public void handoverInputFinish() {
                    showSysUpdatePopWindow(HandoverActivity.this);
                }

                @Override
                public void handoverRecordDetailClick(HandoverBill handoverBill) {
                    showHandoverRecordDetailsPopWindow(handoverBill);
                }
            };
        }
        handoverPopWindow.setOnHandoverEventListener(listener);
    }

    /**
     * 显示应用升级的弹框
     */
    public void showSysUpdatePopWindow(final Context context) {
        if (versionUpdatePopWindow != null) {
            versionUpdatePopWindow.dismiss();
            versionUpdatePopWindow = null;
        }
        versionUpdatePopWindow = new VersionUpdatePopWindow(context);
        versionUpdatePopWindow.setUpdateInfo(true);
        versionUpdatePopWindow.setHandover();
        // Dismissing the update popup finishes the activity, so once handover input is done the
        // screen closes when that popup goes away.
        versionUpdatePopWindow.setOnSysUpdateClickListener(new VersionUpdatePopWindow.OnSysUpdateClickListener() {
            @Override
            public void onUpdateDismiss() {
                finish();
            }
        });
    }

    /**
     * 显示交接记录详情
     */
    public void showHandoverRecordDetailsPopWindow(HandoverBill item) {
        // Same replace pattern as the update popup: the old details popup is dismissed and dropped
        // before a new one is built for this bill.
        if (handoverRecordDetailsPopWindow != null) {
            handoverRecordDetailsPopWindow.dismiss();
            handoverRecordDetailsPopWindow = null;
        }
        handoverRecordDetailsPopWindow = new HandoverRecordDetailsPopWindow(HandoverActivity.this);
        handoverRecordDetailsPopWindow.setHandover();
        handoverRecordDetailsPopWindow.setHandoverInfo(item);
        handoverRecordDetailsPopWindow.setOnHandoverRecordEventListener(new HandoverRecordDetailsPopWindow.OnHandoverRecordEventListener() {
            @Override
            public void printHandoverBill(HandoverBill item) {
            }

            @Override
            public void handoverRecordBack() {
                // Going back always builds a fresh handover popup with its record list instead of
                // reusing the old one.
                showHandoverPopWindow(true);
            }
        });
    }

    private void dataInit() {
        // Runs from onCreate, so layoutRoot and keyHeight are set before onResume adds the layout
        // listener to layoutRoot.
        screenHeight = getWindowManager().getDefaultDisplay().getHeight(); //获取屏幕高度
        keyHeight = screenHeight / 4;
        layoutRoot = findViewById(R.id.layoutRoot);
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

}
