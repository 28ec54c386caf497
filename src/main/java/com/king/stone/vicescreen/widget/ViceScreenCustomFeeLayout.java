/*
 * Shows the customer and money side of the second screen: customer avatar and name, member points
 * and balance, the change row and the payment amount. Member login fills the customer block and
 * reveals the member row; logout restores the default avatar and name and hides that row. The
 * payment area switches between a payment mode and an exchange mode through its title text and
 * amount colour. The change row is shown by setOrderChangePayment and hidden in exchange mode. All
 * views are looked up once at construction, after the layout is inflated into this frame.
 */
package com.king.stone.vicescreen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dh.library.entity.member.WXMember;
import com.dh.library.util.StringUtil;
import com.king.stone.vicescreen.R;

/**
 * @explain:  副屏客户信息 价格信息 布局
 */
public class ViceScreenCustomFeeLayout extends FrameLayout {
    private ImageView imgSecCustomHead;// 客户头像
    private TextView tvSecCustomName;//  客户名称
    private LinearLayout llSecMemberInfo;// 会员信息项。
    private TextView tvSecMemberIntegral; // 会员积分
    private TextView tvSecMemberBalance;// 会员余额
    private LinearLayout llSecOrderChangePayment;//  找零内容
    private TextView tvSecOrderChangePayment;// 订单找零值
    private TextView tvSecOrderPaymentTitle;// 支付标题
    private TextView tvSecOrderPayment;// 支付

    public ViceScreenCustomFeeLayout(Context context) {
        super(context);
        init(context);
    }

    public ViceScreenCustomFeeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ViceScreenCustomFeeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * funntion : 初始化
     * @param context
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.kss_vs_score_view_custom_fee_layout, this, true);
        viewInit();
    }

    /**
     * function:  视图初始化
     */
    private void viewInit() {
        imgSecCustomHead = (ImageView) findViewById(R.id.imgSecCustomHead);
        tvSecCustomName = (TextView) findViewById(R.id.tvSecCustomName);
        llSecMemberInfo = (LinearLayout) findViewById(R.id.llSecMemberInfo);
        tvSecMemberIntegral = (TextView) findViewById(R.id.tvSecMemberIntegral);
        tvSecMemberBalance = (TextView) findViewById(R.id.tvSecMemberBalance);
        llSecOrderChangePayment = (LinearLayout) findViewById(R.id.llSecOrderChangePayment);
        tvSecOrderChangePayment = (TextView) findViewById(R.id.tvSecOrderChangePayment);
        tvSecOrderPaymentTitle = (TextView) findViewById(R.id.tvSecOrderPaymentTitle);
        tvSecOrderPayment = (TextView) findViewById(R.id.tvSecOrderPayment);

    }

    /**
     * function: 会员登录
     * @param wxMember
     */
    public void setMemberLogin(WXMember wxMember) {
        // wxMember must be non-null, since its fields are read directly. Glide loads the avatar
        // URL into the head image asynchronously, replacing the default drawable that logout sets.
        Glide.with(getContext())
                .load(StringUtil.getValue(wxMember.headUrl))
                .into(imgSecCustomHead);
        // The name line shows the member's phone number.
        tvSecCustomName.setText(wxMember.phone);
        llSecMemberInfo.setVisibility(View.VISIBLE);
        tvSecMemberIntegral.setText(StringUtil.getDecimalStrValue(wxMember.integralBalance));
        tvSecMemberBalance.setText(StringUtil.getDecimalStrValue(wxMember.balance));
    }

    /**
     * function: 客户注销
     */
    public void setCustomLogout() {
        imgSecCustomHead.setImageResource(R.drawable.kss_vs_score_customer);
        tvSecCustomName.setText(R.string.kss_vs_score_order_custom_name);
        // Points and balance text keep their old values but are hidden with the member row until
        // the next login overwrites them.
        llSecMemberInfo.setVisibility(View.GONE);
    }

    /**
     * function: 显示兑换信息
     */
    public void setMemberExchangeLogPoints( String pointSum) {
        // Exchange mode hides the change row; setOrderChangePayment is what brings it back.
        llSecOrderChangePayment.setVisibility(View.GONE);
        tvSecOrderPaymentTitle.setText(R.string.kss_vs_score_order_fee_conversion);
        tvSecOrderPayment.setTextColor(getResources().getColor(R.color.color_666666));
        tvSecOrderPayment.setText(pointSum);

    }

    /**
     * funcion: 设置找零
     * @param changePayment
     */
    public void setOrderChangePayment(String changePayment) {
        // Setting the value also reveals the row, undoing the hiding done in exchange mode.
        llSecOrderChangePayment.setVisibility(View.VISIBLE);
        tvSecOrderChangePayment.setText(changePayment);
    }

    /**
     * function: 设置支付
     * @param payment
     */
    public void setOrderPayment(String payment) {
        // Resets the title and colour that exchange mode may have changed, but leaves the change
        // row's visibility as it is.
        tvSecOrderPaymentTitle.setText(R.string.kss_vs_score_order_fee_payment);
        tvSecOrderPayment.setTextColor(getResources().getColor(R.color.color_f89e01));
        tvSecOrderPayment.setText(payment);
    }
}
