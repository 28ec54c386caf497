/*
 * A centred, read-only pop-up shown after a recharge, listing the member's card number, phone, new
 * balance and the recharged amount. The constructor inflates the layout, registers the close icon
 * and the confirm button, builds the inner CustomPopWindow and calls showAtLocation on it;
 * setMemberInfo then fills the texts. Both buttons only dismiss the pop-up, and there is no
 * listener interface, so the caller is not told when it closes. dismiss clears the inner window,
 * after which show does nothing. The Context must be an AppCompatActivity, or the casts throw
 * ClassCastException.
 */
package com.king.stone.member.widget;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dh.library.entity.member.WXMember;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.CustomPopWindow;
import com.king.stone.member.R;

/**
 * Description:会员充值完成弹框
 */

public class MemberRechargeFinishedPopWindow extends CustomPopWindow {
    private ImageView imgMemberRechargeFinishedClose;
    private TextView tvMemberRechargeFinishedCardNum, tvMemberRechargeFinishedPhone, tvMemberRechargeFinishedBalance
            , tvMemberRechargeFinishedReFee;
    private TextView tvMemberRechargeFinishedEnter;
    private CustomPopWindow popWindow;

    public MemberRechargeFinishedPopWindow(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.ksc_m_score_pop_member_recharge_finished, null);
        handleLogic(view);
        // Sized from dp_680 by dp_610 and centred with no offset.
        popWindow = new PopupWindowBuilder(context).setView(view)
                .size(context.getResources()
                        .getDimensionPixelOffset(R.dimen.dp_680), context.getResources().getDimensionPixelOffset(R.dimen.dp_610))
                .create()
                .showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    private void handleLogic(View contentView) {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                // The close icon and the confirm button act the same way: they only close the
                // pop-up.
                if (id == R.id.imgMemberRechargeFinishedClose || id == R.id.tvMemberRechargeFinishedEnter) {
                    dismiss();
                }
            }
        };

        imgMemberRechargeFinishedClose = (ImageView) contentView.findViewById(R.id.imgMemberRechargeFinishedClose);
        tvMemberRechargeFinishedCardNum = (TextView) contentView.findViewById(R.id.tvMemberRechargeFinishedCardNum);
        tvMemberRechargeFinishedPhone = (TextView) contentView.findViewById(R.id.tvMemberRechargeFinishedPhone);
        tvMemberRechargeFinishedBalance = (TextView) contentView.findViewById(R.id.tvMemberRechargeFinishedBalance);
        tvMemberRechargeFinishedReFee = (TextView) contentView.findViewById(R.id.tvMemberRechargeFinishedReFee);
        tvMemberRechargeFinishedEnter = (TextView) contentView.findViewById(R.id.tvMemberRechargeFinishedEnter);
        imgMemberRechargeFinishedClose.setOnClickListener(onClickListener);
        tvMemberRechargeFinishedEnter.setOnClickListener(onClickListener);
    }

    public void show(Context context) {
        if (popWindow != null)
            popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * With a null member nothing is filled, not even the recharge amount, so the layout's own
     * texts remain. Card number, phone and amount are shown as given; only the balance goes
     * through getDecimalStrValue.
     */
    public void setMemberInfo(WXMember wxMember, String rechargeFee) {
        if (wxMember != null) {
            tvMemberRechargeFinishedCardNum.setText(wxMember.memberCode);
            tvMemberRechargeFinishedPhone.setText(wxMember.phone);
            tvMemberRechargeFinishedBalance.setText(StringUtil.getDecimalStrValue(wxMember.balance));
            tvMemberRechargeFinishedReFee.setText(rechargeFee);
        }
    }

    @Override
    public void dismiss() {
        // The outer window is dismissed first, then the inner one is dismissed and set to null, so
        // repeated calls skip it.
        super.dismiss();
        if (popWindow != null) {
            popWindow.dismiss();
            popWindow = null;
        }
    }
}
