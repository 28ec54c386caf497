/*
 * A LinearLayout that inflates the settlement page's member panel into itself and fills its name,
 * phone, points and balance fields from a WXMember. It forwards taps on the recharge text to an
 * OnSettleMemberRechargeClick listener. All three constructors run init, which inflates the layout
 * and looks up the views, so setMemberInfo works as soon as the view exists.
 */
package com.king.stone.member.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dh.library.entity.member.WXMember;
import com.dh.library.util.StringUtil;
import com.king.stone.member.R;

/**
 * Function：结算页面会员登录显示
 */

public class MemberSettleLoginInfoLayout extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener {
    
    private LinearLayout llSettleMemberInfo;
    
    private TextView tvSettleMemberName;
    private TextView tvSettleMemberAccount; 
    private TextView tvSettleMemberIntegral;    
    private TextView tvSettleMemberBalance;
    private TextView tvSettleMemberRecharge;
    
    /**
     * Optional; while it is null, recharge taps do nothing.
     */
    private OnSettleMemberRechargeClick onSettleMemberRechargeClick;

    public MemberSettleLoginInfoLayout(Context context) {
        super(context);
        init(context);
    }

    public MemberSettleLoginInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MemberSettleLoginInfoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    
    public void setOnSettleMemberRechargeClick(OnSettleMemberRechargeClick onSettleMemberRechargeClick){
        this.onSettleMemberRechargeClick = onSettleMemberRechargeClick;
    }
    
    public interface OnSettleMemberRechargeClick {
        void onSettleMemberRechargeClick();
    }
    
    private void init(Context context){
        // attachToRoot true makes this layout the parent of the inflated views, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.ksc_m_score_settle_member_info,this,true);
        
        llSettleMemberInfo = (LinearLayout) findViewById(R.id.llSettleMemberInfo);
        
        tvSettleMemberName = (TextView) findViewById(R.id.tvSettleMemberName);
        tvSettleMemberAccount = (TextView) findViewById(R.id.tvSettleMemberAccount);
        tvSettleMemberIntegral = (TextView) findViewById(R.id.tvSettleMemberIntegral);
        tvSettleMemberBalance = (TextView) findViewById(R.id.tvSettleMemberBalance);
        tvSettleMemberRecharge = (TextView) findViewById(R.id.tvSettleMemberRecharge);
        
        tvSettleMemberRecharge.setOnClickListener(this);
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        parent.getId();
    }
    
    @Override
    public void onClick(View v) {
        int view_id = v.getId();
        // Only the recharge text registers this listener, so every other id is ignored.
        if(view_id == R.id.tvSettleMemberRecharge){
            if(onSettleMemberRechargeClick != null){
                onSettleMemberRechargeClick.onSettleMemberRechargeClick();
            }
        }
    }

    public void setMemberInfo(WXMember wxMember){
        // A null member leaves whatever the fields already showed.
        if(wxMember != null){
            // Shows memberName when it is not blank after trimming, otherwise the trimmed
            // nickName; getValue is applied before trim on each.
            tvSettleMemberName.setText(StringUtil.getValue(wxMember.memberName).trim().isEmpty() ? StringUtil.getValue(wxMember.nickName).trim() : StringUtil.getValue(wxMember.memberName).trim());
            tvSettleMemberAccount.setText(wxMember.phone);
            // Balance and points both go through getDecimalStrValue before display.
            tvSettleMemberBalance.setText(StringUtil.getDecimalStrValue(wxMember.balance));
            tvSettleMemberIntegral.setText(StringUtil.getDecimalStrValue(wxMember.integralBalance));
        }
    }
}
