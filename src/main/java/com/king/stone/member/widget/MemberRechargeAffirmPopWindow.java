/*
 * A centred confirmation pop-up that shows a recharge amount and, on confirm, hands the same
 * amount string back through OnMemberRechargeAffirmClick. The constructor inflates the layout,
 * wires the two buttons, builds the inner CustomPopWindow and calls showAtLocation on it;
 * setMemberRechargeAffirmInfo then stores and displays the amount. Cancel only closes the pop-up;
 * confirm closes it and then notifies the listener. After dismiss the inner window is cleared, so
 * show does nothing and a new instance is needed. The Context must be an AppCompatActivity for the
 * casts to succeed.
 */
package com.king.stone.member.widget;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dh.library.widget.CustomPopWindow;
import com.king.stone.member.R;

/**
 * Description: 会员充值确认弹框
 */

public class MemberRechargeAffirmPopWindow extends CustomPopWindow {
    private TextView tvMemberRechargeAffirmFee;
    private TextView tvMemberRechargeAffirmEnter, tvMemberRechargeAffirmCancel;
    private CustomPopWindow popWindow;
    /**
     * The amount returned to the listener on confirm; it stays empty if
     * setMemberRechargeAffirmInfo was never called.
     */
    private String rechargeAffirmFee = "";

    private OnMemberRechargeAffirmClick onMemberRechargeAffirmClick;

    public MemberRechargeAffirmPopWindow(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.ksc_m_score_pop_member_recharge_affirm, null);
        handleLogic(view);
        // Sized from dp_713 by dp_600 and centred on the activity's decor view.
        popWindow = new PopupWindowBuilder(context).setView(view)
                .size(context.getResources()
                        .getDimensionPixelOffset(R.dimen.dp_713), context.getResources().getDimensionPixelOffset(R.dimen.dp_600))
                .create()
                .showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    public void setOnMemberRechargeAffirmClick(OnMemberRechargeAffirmClick onMemberRechargeAffirmClick) {
        this.onMemberRechargeAffirmClick = onMemberRechargeAffirmClick;
    }


    private void handleLogic(View contentView) {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                // Cancel triggers no callback, so the caller hears only about a confirm.
                if (id == R.id.tvMemberRechargeAffirmCancel) {
                    dismiss();
                } else if (id == R.id.tvMemberRechargeAffirmEnter) {
                    dismiss();
                    if (onMemberRechargeAffirmClick != null)
                        onMemberRechargeAffirmClick.onMemberRechargeAffirmEnterClick(rechargeAffirmFee);
                }
            }
        };

        tvMemberRechargeAffirmFee = (TextView) contentView.findViewById(R.id.tvMemberRechargeAffirmFee);
        tvMemberRechargeAffirmEnter = (TextView) contentView.findViewById(R.id.tvMemberRechargeAffirmEnter);
        tvMemberRechargeAffirmCancel = (TextView) contentView.findViewById(R.id.tvMemberRechargeAffirmCancel);
        tvMemberRechargeAffirmEnter.setOnClickListener(onClickListener);
        tvMemberRechargeAffirmCancel.setOnClickListener(onClickListener);
    }

    public void show(Context context) {
        if (popWindow != null)
            popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    public void setMemberRechargeAffirmInfo(String rechargeAffirmFee) {
        // The field and the label get the same string, so the listener receives exactly the amount
        // the user saw.
        this.rechargeAffirmFee = rechargeAffirmFee;
        if (tvMemberRechargeAffirmFee != null) {
            tvMemberRechargeAffirmFee.setText(rechargeAffirmFee);
        }
    }

    @Override
    public void dismiss() {
        // The outer window closes first; the inner one is then dismissed and cleared, so a
        // repeated call skips it.
        super.dismiss();
        if (popWindow != null) {
            popWindow.dismiss();
            popWindow = null;
        }
    }

    public interface OnMemberRechargeAffirmClick {
        void onMemberRechargeAffirmEnterClick(String rechargeAffirmFee);
    }
}
