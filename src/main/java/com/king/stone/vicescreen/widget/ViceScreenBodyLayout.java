/*
 * Builds the body of the second screen from an order panel, a customer-and-fee panel and an image
 * banner, all taken from one inflated layout. Each public setter forwards to one or both panels
 * and skips the call when that panel was not found. Member login and logout also keep the order
 * panel's member and wholesaler flags in step with the customer panel.
 */
package com.king.stone.vicescreen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.dh.library.entity.member.WXMember;
import com.dh.library.entity.order.ReDetail;
import com.king.stone.vicescreen.R;
import com.king.stone.vicescreen.presenter.GlideImageLoader;
import com.youth.banner.Banner;

import java.util.ArrayList;

public class ViceScreenBodyLayout extends FrameLayout {
    private ViceScreenOrderLayout vsOrderLayout;
    private ViceScreenCustomFeeLayout vsCustomFeeLayout;
    private Banner banner;

    public ViceScreenBodyLayout(Context context) {
        super(context);
        init(context);
    }

    public ViceScreenBodyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public ViceScreenBodyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * function: 初始化
     * @param context
     */
    private void init(Context context) {
        // Attaches the inflated children to this frame, so the findViewById calls below search
        // them.
        LayoutInflater.from(context).inflate(R.layout.kss_vs_score_view_body_layout, this, true);
        vsOrderLayout = (ViceScreenOrderLayout) findViewById(R.id.secOrderLayout);
        vsCustomFeeLayout = (ViceScreenCustomFeeLayout) findViewById(R.id.secCustomFeeLayout);
        banner = (Banner) findViewById(R.id.banner);
        banner.setImageLoader(new GlideImageLoader());//设置图片加载器
        // The banner starts with an empty image list.
        ArrayList<String> mPicList = new ArrayList<>();
        banner.setImages(mPicList);//设置图片集合
        banner.setIndicatorGravity(6);// 设置指示器位置
        banner.start();//banner设置方法全部调用完毕时最后调用

    }

    /**
     * function: 设置找零
     * @param changePayment
     */
    public void setOrderChangePayment(String changePayment) {
        if (vsCustomFeeLayout != null) {
            vsCustomFeeLayout.setOrderChangePayment(changePayment);
        }
    }

    /**
     * function:  设置副屏支付
     * @param payment
     */
    public void setOrderPayment(String payment) {
        if (vsCustomFeeLayout != null) {
            vsCustomFeeLayout.setOrderPayment(payment);
        }
    }

    /**
     * function:  设置副屏登录信息
     * @param wxMember
     */
    public void setOrderMemberLogin(WXMember wxMember) {
        // The member is forwarded even when wxMember is null; the flags below change only for a
        // non-null member.
        if (vsCustomFeeLayout != null) {
            vsCustomFeeLayout.setMemberLogin(wxMember);
        }
        if (wxMember != null && vsOrderLayout != null) {
            // A logged-in member means member, not wholesaler. The order panel applies these flags
            // only on its next setOrderItems call with isSettle true.
            vsOrderLayout.setMember(true);
            vsOrderLayout.setWholesaler(false);
        }

    }

    /**
     * function:  设置副屏用户注销
     */
    public void setOrderCustomLogOut() {
        if (vsCustomFeeLayout != null) {
            vsCustomFeeLayout.setCustomLogout();
        }

        // Logout clears both flags, so later settled item lists pass false for both to the
        // adapter.
        if (vsOrderLayout != null) {
            vsOrderLayout.setWholesaler(false);
            vsOrderLayout.setMember(false);
        }
    }


    /**
     * function:  设置商品信息
     * @param reDetails
     * @param isSettle
     */
    public void setOrderItems(ArrayList<ReDetail> reDetails, boolean isSettle) {
        // Item and promotion calls go to the order panel only.
        if (vsOrderLayout != null) {
            vsOrderLayout.setOrderItems(reDetails, isSettle);
        }
    }

    /**
     * function:  设置优惠信息
     * @param promotionInfo
     */
    public void setPromotionInfo(ArrayList<String[]> promotionInfo) {
        if (vsOrderLayout != null) {
            vsOrderLayout.setPromotionInfo(promotionInfo);
        }
    }
}
