/*
 * Shows the customer-facing order screen on a second display as an Android Presentation. onCreate
 * makes the window title-less and full screen, inflates the screen layout and looks up its header
 * and body widgets. Each public setter then forwards one piece of order, payment or member state
 * to the body layout. The setters depend on onCreate having run, since the body reference is only
 * assigned there.
 */
package com.king.stone.vicescreen.view;

import android.app.Presentation;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.dh.library.entity.member.WXMember;
import com.dh.library.entity.order.ReDetail;
import com.king.stone.vicescreen.R;
import com.king.stone.vicescreen.widget.ViceScreenBodyLayout;
import com.king.stone.vicescreen.widget.ViceScreenHeaderLayout;

import java.util.ArrayList;

/**
 * @explain:  副屏
 */
public class ViceScreen extends Presentation {
    private Context outerContext;
    private Display display;
    private ViceScreenHeaderLayout vsHeaderLayout;// 布局头
    private ViceScreenBodyLayout vsBodyLayout;// 布局身体

    public ViceScreen(Context outerContext, Display display) {
        super(outerContext, display);
        this.outerContext = outerContext;
        this.display = display;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call comes before the
        // layout is inflated.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.kss_vs_score_vice_screen);// 设置界面
        // Runs after setContentView because the lookups need the inflated view tree.
        dataInit();
    }


    /**
     * function: 数据初始化
     */
    private void dataInit() {
        vsHeaderLayout = (ViceScreenHeaderLayout) findViewById(R.id.secHeaderLayout);
        vsBodyLayout = (ViceScreenBodyLayout) findViewById(R.id.secBodyLayout);
    }

    /**
     * function: 设置副屏支付
     * @param payment
     */
    public void setSecOrderPayment(String payment) {
        // Precondition for this and every other setter: onCreate must already have run, otherwise
        // vsBodyLayout is still null and the call throws.
        vsBodyLayout.setOrderPayment(payment);
    }

    /**
     * function: 设置副屏找零
     * @param changePayment
     */
    public void setSecOrderChangePayment(String changePayment) {
        vsBodyLayout.setOrderChangePayment(changePayment);
    }

    /**
     * function: 设置副屏登录信息
     * @param wxMember
     */
    public void setSecOrderMemberLogin(WXMember wxMember) {
        vsBodyLayout.setOrderMemberLogin(wxMember);
    }

    /**
     * function: 设置副屏注销
     */
    public void setSecOrderCustomLogOut() {
        vsBodyLayout.setOrderCustomLogOut();
    }

    /**
     * function: 设置商品信息
     * @param reDetails
     * @param isSettle
     */
   public void setSecOrderItems(ArrayList<ReDetail> reDetails, boolean isSettle){
       // isSettle decides whether the member and wholesaler flags reach the item list; the body
       // and order layouts pass it on.
       vsBodyLayout.setOrderItems(reDetails, isSettle);
   }

    /**
     * function: 优惠信息
     * @param promotionInfo
     */
    public void setSecOrderPromotionInfo(ArrayList<String[]> promotionInfo) {
        vsBodyLayout.setPromotionInfo(promotionInfo);
    }
}
