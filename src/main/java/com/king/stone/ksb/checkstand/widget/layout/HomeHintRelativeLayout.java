/*
 * Shows the home screen's bottom status bar: three radio buttons mark network, scan gun and
 * printer as connected or not, and a text line shows the last bill. Each constructor runs init,
 * which inflates the layout into this view and caches the child views and two state icons. Each of
 * the three state setters swaps the on or off icon and the label of one button, and
 * setLastBillTips formats the bill line. The setters rely only on fields filled by init, so they
 * may be called in any order after construction.
 */
package com.king.stone.ksb.checkstand.widget.layout;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.king.stone.ksb.R;
import com.orhanobut.logger.Logger;

/**
 * 主界面底部提示信息的自定义实现
 */
public class HomeHintRelativeLayout extends RelativeLayout {

    private static final String TAG = HomeHintRelativeLayout.class.getSimpleName();

    private RadioButton rbNetwork;
    private RadioButton rbScanGun;
    private RadioButton rbPrinter;
    private TextView tvLastBill;
    /**
     * imgOn and imgOff are single Drawable instances shared by all three buttons; their bounds are
     * set once in init.
     */
    private Drawable imgOn;
    private Drawable imgOff;

    public HomeHintRelativeLayout(Context context) {
        super(context);
        init(context);
    }

    public HomeHintRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomeHintRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {

        // attachToRoot is true, so the inflated children become children of this layout and
        // findViewById on this view finds them.
        LayoutInflater.from(context).inflate(R.layout.ks_b_score_counter_home_hint_bottom, this, true);
        rbNetwork = (RadioButton) findViewById(R.id.rbNetwork);
        rbScanGun = (RadioButton) findViewById(R.id.rbScanGun);
        rbPrinter = (RadioButton) findViewById(R.id.rbPrinter);
        tvLastBill = (TextView) findViewById(R.id.tvLastBill);
        Resources res = getResources();
        imgOn = res.getDrawable(R.drawable.ks_b_score_shape_oval_yellow_bg);
        imgOff = res.getDrawable(R.drawable.img_2);
        // setCompoundDrawables draws with the drawable's current bounds, so without these calls
        // the icons would have no size; each drawable's minimum size is used.
        imgOn.setBounds(0, 0, imgOn.getMinimumWidth(), imgOn.getMinimumHeight());
        imgOff.setBounds(0, 0, imgOff.getMinimumWidth(), imgOff.getMinimumHeight());
    }

    public void setNetworkState(boolean isConnect) {
        if (isConnect) {
            rbNetwork.setCompoundDrawables(imgOn, null, null, null);
            // The two leading spaces keep the label apart from the icon drawn on its left.
            rbNetwork.setText("  网络");
        } else {
            rbNetwork.setCompoundDrawables(imgOff, null, null, null);
            rbNetwork.setText("  未连接网络");
        }
    }

    public void setRbScanGun(boolean isConnect) {
        Logger.i("setRbScanGun" + isConnect);
        if (isConnect) {
            rbScanGun.setCompoundDrawables(imgOn, null, null, null);
            rbScanGun.setText("  扫描枪");
        } else {
            rbScanGun.setCompoundDrawables(imgOff, null, null, null);
            rbScanGun.setText("  未连接扫描枪");
        }
    }

    public void setRbPrinter(boolean isConnect) {
        Logger.i("setRbScanGun" + isConnect);
        if (isConnect) {
            rbPrinter.setCompoundDrawables(imgOn, null, null, null);
            rbPrinter.setText("  打印机");
        } else {
            rbPrinter.setCompoundDrawables(imgOff, null, null, null);
            rbPrinter.setText("  未连接打印机");
        }
    }

    public void setLastBillTips(String[] infos) {
        // 需要单号、实收、找零及附加信息共四项
        if (infos != null && infos.length >= 4) {
            // Example: {"A001", "50", "5", "x"} gives 上一单：单号A001  实收50元  找零5元  x; entries after
            // the fourth are ignored.
            tvLastBill.setText("上一单：单号" + infos[0] + "  实收" + infos[1] + "元  找零" + infos[2] + "元  "
                    + infos[3]);
        } else {
            // A null array or fewer than four entries clears the line rather than showing a
            // partial bill.
            Logger.i("上一单信息错误！");
            tvLastBill.setText("");
        }
    }
}
