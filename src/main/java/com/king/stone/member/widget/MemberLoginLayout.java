/*
 * A bar for a logged-in member that shows phone, points and balance and passes taps on the info
 * area, recharge button and logout button to an OnMemberLoginClick listener. Each constructor runs
 * init, which inflates the layout into this view, finds the children and registers this class as
 * the click listener. setMemberInfo stores the member that later clicks hand to the listener;
 * until it is called, the info and recharge callbacks receive null. The host can show or hide the
 * recharge button.
 */
package com.king.stone.member.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dh.library.entity.member.WXMember;
import com.dh.library.util.StringUtil;
import com.king.stone.member.R;

/**
 * Description: 会员登录展示布局
 */

public class MemberLoginLayout extends LinearLayout implements View.OnClickListener {
    private LinearLayout llMember, llMemberInfo;
    private TextView memberAccount, memberIntegral, memberBalance, memberRecharge, memberLogout;

    /**
     * The last member passed to setMemberInfo, handed to memberInfoClick and memberRechargeClick.
     */
    private WXMember wxMember;
    private OnMemberLoginClick onMemberLoginClick;

    public MemberLoginLayout(Context context) {
        super(context);
        init(context);
    }

    public MemberLoginLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MemberLoginLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setOnMemberLoginClick(OnMemberLoginClick onMemberLoginClick) {
        this.onMemberLoginClick = onMemberLoginClick;
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.ksc_m_score_member_login, this, true);
        llMember = (LinearLayout) findViewById(R.id.llMember);
        llMemberInfo = (LinearLayout) findViewById(R.id.llMemberInfo);
        memberAccount = (TextView) findViewById(R.id.memberAccount);
        memberIntegral = (TextView) findViewById(R.id.memberIntegral);
        memberBalance = (TextView) findViewById(R.id.memberBalance);
        memberRecharge = (TextView) findViewById(R.id.memberRecharge);
        memberLogout = (TextView) findViewById(R.id.memberLogout);
        llMemberInfo.setOnClickListener(this);
        memberRecharge.setOnClickListener(this);
        memberLogout.setOnClickListener(this);
    }

    /**
     * The member must not be null, because its fields are read directly. The phone is shown as
     * stored; points and balance are formatted by getDecimalStrValue.
     */
    public void setMemberInfo(WXMember wxMember) {
        this.wxMember = wxMember;
        memberAccount.setText(wxMember.phone);
        memberIntegral.setText(StringUtil.getDecimalStrValue(wxMember.integralBalance));
        memberBalance.setText(StringUtil.getDecimalStrValue(wxMember.balance));
    }

    public void setMemberRechargeShow() {
        // Visibility is changed only when it differs. The hide variant below uses GONE, so the
        // hidden button also gives up its space.
        if (memberRecharge.getVisibility() != VISIBLE)
            memberRecharge.setVisibility(VISIBLE);
    }

    public void setMemberRechargeHide() {
        if (memberRecharge.getVisibility() != GONE)
            memberRecharge.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        // Logout is the only callback that takes no member.
        int id = v.getId();
        if (id == R.id.llMemberInfo) {
            if (onMemberLoginClick != null)
                onMemberLoginClick.memberInfoClick(wxMember);
        } else if (id == R.id.memberRecharge) {
            if (onMemberLoginClick != null)
                onMemberLoginClick.memberRechargeClick(wxMember);
        } else if (id == R.id.memberLogout) {
            if (onMemberLoginClick != null)
                onMemberLoginClick.memberLoginLogoutClick();
        }
    }


    public interface OnMemberLoginClick {
        void memberInfoClick(WXMember wxMember);

        void memberRechargeClick(WXMember wxMember);

        void memberLoginLogoutClick();
    }
}
