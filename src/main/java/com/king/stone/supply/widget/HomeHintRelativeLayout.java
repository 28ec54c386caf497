/*
 * Custom RelativeLayout that inflates a bottom status bar with three radio-button indicators and
 * one text line about the previous bill. Every constructor calls init, so the child views and both
 * images exist before any setter runs. Each connection setter swaps the button's left compound
 * drawable between one shared "on" and one shared "off" image and sets a matching label.
 * setLastBillTips joins four string parts into a single line of text.
 */
package com.king.stone.supply.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.king.stone.supply.R;
import com.orhanobut.logger.Logger;

public class HomeHintRelativeLayout extends RelativeLayout {

    private static final String TAG = HomeHintRelativeLayout.class.getSimpleName();

    private RadioButton rbNetwork;
    private RadioButton rbScanGun;
    private RadioButton rbPrinter;

    /**
     * Both images are shared by all three buttons. The same Drawable instance goes on each one, so
     * the bounds set once in init apply to all of them.
     */
    private Drawable imgOn;
    private Drawable imgOff;

    private TextView tvLastBill;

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
        // attachToRoot is true, so the inflated views become children of this layout and the
        // findViewById calls below can find them on this view.
        LayoutInflater.from(context).inflate(R.layout.ks_sup_score_home_hint_bottom, this, true);

        rbNetwork = (RadioButton) findViewById(R.id.rbNetwork);
        rbScanGun = (RadioButton) findViewById(R.id.rbScanGun);
        rbPrinter = (RadioButton) findViewById(R.id.rbPrinter);
        tvLastBill = (TextView) findViewById(R.id.tvLastBill);

        //在代码中设置轮廓的区域大小，默认不设置大小是显示不出图片的
        Resources res = getResources();
        imgOn = res.getDrawable(R.drawable.ks_sup_score_shape_oval_yellow_bg);
        imgOff = res.getDrawable(R.drawable.img_2);
        imgOn.setBounds(0, 0, imgOn.getMinimumWidth(), imgOn.getMinimumHeight());
        imgOff.setBounds(0, 0, imgOff.getMinimumWidth(), imgOff.getMinimumHeight());
    }

    /**
     * True sets the on image and the shorter label, false sets the off image and the longer label.
     * Both labels start with two spaces, which puts a gap between the drawable and the text.
     */
    public void setNetworkState(boolean isConnect) {
        if (isConnect) {
            rbNetwork.setCompoundDrawables(imgOn, null, null, null);
            rbNetwork.setText("  网络");
        } else {
            rbNetwork.setCompoundDrawables(imgOff, null, null, null);
            rbNetwork.setText("  未连接网络");
        }
    }

    /**
     * Works like setNetworkState but for the scan gun button, and it also logs the flag it
     * receives.
     */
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

    /**
     * Same on/off swap as the other two setters, applied to the printer button.
     */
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
        // Null or empty input clears the line, so no stale text from an earlier bill stays
        // visible.
        if (infos == null || infos.length == 0) {
            Logger.i("上一单信息错误！");
            tvLastBill.setText("");
            return;
        }
        // Entries 0 to 3 fill four fixed slots in the label, so the array needs at least four
        // items. For example {"A1","50","3","x"} puts A1, 50, 3 and x into those slots in that
        // order.
        tvLastBill.setText("上一单：单号" + infos[0] + "  实收" + infos[1] + "元  找零" + infos[2] + "元  " + infos[3]);
    }
}
