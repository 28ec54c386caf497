/*
 * Shows a centred pop-up with one member's details (name, card number, phone, join date, balance,
 * level, points, visit count and total spend) and reports the user's choice through
 * OnMemberInfoClick. The constructor inflates the layout, wires the two buttons in handleLogic,
 * builds the inner CustomPopWindow and already calls showAtLocation on it. setMemberInfo then
 * fills the fields, keeps the member for the callbacks and switches the second button between
 * cancel and recharge modes. dismiss closes and drops the inner window, so show does nothing
 * afterwards and a new instance is needed to display it again. The Context must be an
 * AppCompatActivity, or the casts throw ClassCastException.
 */
package com.king.stone.member.widget;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.entity.member.WXMember;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.CustomPopWindow;
import com.king.stone.member.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Description:会员信息弹框
 */

public class MemberInfoPopWindow extends CustomPopWindow {
    private TextView tvMemberInfoName, tvMemberInfoCardNum, tvMemberInfoPhone, tvMemberInfoJoinDate
            , tvMemberInfoBalance, tvMemberInfoLevel, tvMemberInfoPoints, tvMemberInfoConsumptionNum
            , tvMemberInfoConsumptionFee;

    private TextView tvMemberInfoEnter, tvMemberInfoCancel;
    /**
     * Inner window that is actually on screen; set to null by dismiss, which turns show into a
     * no-op.
     */
    private CustomPopWindow popWindow;
    private boolean isGift = false; //是否为赠卡

    private OnMemberInfoClick onMemberInfoClick;

    /**
     * Member from the last setMemberInfo call with a non-null argument, passed to the enter and
     * recharge callbacks; null if no member was ever set.
     */
    private WXMember member;

    public MemberInfoPopWindow(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.ksc_m_score_pop_member_info, null);
        handleLogic(view);
        // Sized from the dp_770 and dp_522 dimension resources and centred over the activity's
        // decor view with no offset.
        popWindow = new PopupWindowBuilder(context).setView(view)
                .size(context.getResources().getDimensionPixelOffset(R.dimen.dp_770)
                        , context.getResources().getDimensionPixelOffset(R.dimen.dp_522))
                .create()
                .showAtLocation(((AppCompatActivity) context).getWindow().getDecorView()
                        , Gravity.CENTER, 0, 0);
    }

    public void setOnMemberInfoClick(OnMemberInfoClick onMemberInfoClick) {
        this.onMemberInfoClick = onMemberInfoClick;
    }

    private void handleLogic(View contentView) {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.tvMemberInfoCancel) {
                    // The label is read before dismiss because it is the only record of the mode
                    // setLoginMemberInfoUI chose. If it equals the recharge string, the button
                    // acts as recharge and passes the member; otherwise it is a plain cancel with
                    // no argument.
                    String cancelTxt = tvMemberInfoCancel.getText().toString();
                    // Every branch dismisses first and calls the listener afterwards, so the
                    // pop-up is already closed when the callback runs.
                    dismiss();
                    if (cancelTxt.equals(contentView.getResources().getString(R.string.ksc_m_score_member_recharge))) {
                        if (onMemberInfoClick != null) {
                            onMemberInfoClick.memberInfoRechargeClick(member);
                        }
                    } else {
                        if (onMemberInfoClick != null) {
                            onMemberInfoClick.memberInfoCancelClick();
                        }
                    }
                } else if (id == R.id.tvMemberInfoEnter) {
                    dismiss();
                    if (onMemberInfoClick != null) {
                        onMemberInfoClick.memberInfoEnterClick(member);
                    }
                } else if (id == R.id.tvMemberInfoRecharge) {
                    dismiss();
                    if (onMemberInfoClick != null) {
                        onMemberInfoClick.memberInfoRechargeClick(member);
                    }
                }
            }
        };

        tvMemberInfoName = (TextView) contentView.findViewById(R.id.tvMemberInfoName);
        tvMemberInfoCardNum = (TextView) contentView.findViewById(R.id.tvMemberInfoCardNum);
        tvMemberInfoPhone = (TextView) contentView.findViewById(R.id.tvMemberInfoPhone);
        tvMemberInfoJoinDate = (TextView) contentView.findViewById(R.id.tvMemberInfoJoinDate);
        tvMemberInfoBalance = (TextView) contentView.findViewById(R.id.tvMemberInfoBalance);
        tvMemberInfoLevel = (TextView) contentView.findViewById(R.id.tvMemberInfoLevel);
        tvMemberInfoPoints = (TextView) contentView.findViewById(R.id.tvMemberInfoPoints);
        tvMemberInfoConsumptionNum = (TextView) contentView.findViewById(R.id.tvMemberInfoConsumptionNum);
        tvMemberInfoConsumptionFee = (TextView) contentView.findViewById(R.id.tvMemberInfoConsumptionFee);
        tvMemberInfoEnter = (TextView) contentView.findViewById(R.id.tvMemberInfoEnter);
        tvMemberInfoCancel = (TextView) contentView.findViewById(R.id.tvMemberInfoCancel);
        tvMemberInfoEnter.setOnClickListener(onClickListener);
        tvMemberInfoCancel.setOnClickListener(onClickListener);
    }

    public void show(Context context) {
        // Uses the same centred placement as the constructor.
        if (popWindow != null)
            popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Fields and the stored member change only for a non-null member; a null member leaves the
     * earlier texts in place but still updates the button mode.
     */
    public void setMemberInfo(Context context, WXMember member, boolean isLoginShow) {
        if (member != null) {
            this.member = member;
            // Shows the nickname unless it is blank after getValue and trim, in which case
            // memberName is shown; a nickname of "  " therefore falls back to memberName.
            tvMemberInfoName.setText(StringUtil.getValue(StringUtil.getValue(member.nickName).trim().isEmpty() ?
                    member.memberName : member.nickName));
            tvMemberInfoCardNum.setText(StringUtil.getValue(member.memberCode));
            tvMemberInfoPhone.setText(StringUtil.getValue(member.phone));
            // The join date defaults to today's date as yyyy-MM-dd. A non-blank createTime is
            // parsed with TimeUtils.string2Milliseconds and reformatted with the same pattern
            // instead.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            String date = TimeUtils.getCurTimeString(sdf);
            if (!StringUtil.getValue(member.createTime).trim().isEmpty())
                date = TimeUtils.milliseconds2String(TimeUtils.string2Milliseconds(StringUtil.getValue(member.createTime).trim()), sdf);
            tvMemberInfoJoinDate.setText(date);
            tvMemberInfoBalance.setText(StringUtil.getDecimalStrValue(member.balance));
            tvMemberInfoConsumptionNum.setText(StringUtil.getValue(member.totalNum));
            tvMemberInfoConsumptionFee.setText(StringUtil.getDecimalStrValue(member.totalConsume));
            tvMemberInfoPoints.setText(StringUtil.getDecimalStrValue(member.integralBalance));
            tvMemberInfoLevel.setText(StringUtil.getValueDefaultAcross(member.rankNamber));
        }

        setLoginMemberInfoUI(isLoginShow);
    }

    public void setGiftMode() {
        isGift = true;
    }

    /**
     * True turns the second button into an orange recharge button with white text; false restores
     * a grey cancel button with 0xFFCCCCCC text. The click handler compares against the text set
     * here.
     */
    private void setLoginMemberInfoUI(boolean isLoginShow) {
        if (isLoginShow) {
            tvMemberInfoCancel.setText(R.string.ksc_m_score_member_recharge);
            tvMemberInfoCancel.setBackgroundResource(R.drawable.ksc_m_score_selector_tv_orange_bg);
            tvMemberInfoCancel.setTextColor(Color.WHITE);
        } else {
            tvMemberInfoCancel.setText(R.string.cancel);
            tvMemberInfoCancel.setBackgroundResource(R.drawable.ksc_m_score_selector_grey_no_bg_tv_press);
            tvMemberInfoCancel.setTextColor(0xFFCCCCCC);
        }
    }

    /**
     * Maps "1" to male, "2" to female and any other code to undisclosed; a null argument throws
     * NullPointerException, because a String switch dereferences it.
     */
    private String getMemberGender(String gender) {
        switch (gender) {
            case "1":
                return "男";
            case "2":
                return "女";
            default:
                return "保密";
        }
    }

    @Override
    public void dismiss() {
        // Closes the outer window, then the inner one, then clears popWindow so a repeated call
        // skips the inner dismiss.
        super.dismiss();
        if (popWindow != null) {
            popWindow.dismiss();
            popWindow = null;
        }
    }

    /**
     * Enter and recharge receive the stored member; cancel receives nothing.
     */
    public interface OnMemberInfoClick {
        void memberInfoEnterClick(WXMember member);

        void memberInfoRechargeClick(WXMember member);

        void memberInfoCancelClick();
    }
}
