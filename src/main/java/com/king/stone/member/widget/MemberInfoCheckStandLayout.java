/*
 * Shows the current member's avatar, phone and balance at the checkout and forwards taps to a
 * listener. Each constructor inflates the layout into this view and binds the children through
 * init. setMemberCheckStandInfo stores the member and fills or hides the info, masking the middle
 * of long phone numbers. Taps on the avatar or info area ask to show the member, and a tap on the
 * search icon asks for a search; with no listener set, taps do nothing.
 */
package com.king.stone.member.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.king.stone.member.R;
import com.king.stone.member.entity.Member;

/**
 * 说明：会员信息展示 基础信息
 **/
public class MemberInfoCheckStandLayout extends RelativeLayout implements View.OnClickListener {
    /**
     * 会员头像
     */
    private ImageView memberCheckStandHead;
    /**
     * 展示会员信息布局
     */
    private LinearLayout memberCheckStandInfo;
    /**
     * 电话
     */
    private TextView memberCheckStandPhone;
    /**
     * 余额
     */
    private TextView memberCheckStandBalance;
    /**
     * 搜索会员
     */
    private ImageView memberCheckStandSearch;
    /**
     * 当前会员信息
     */
    private Member currentMember;


    /**
     * All three constructors end in init, so the child views exist whichever one the framework
     * calls.
     */
    public MemberInfoCheckStandLayout(Context context) {
        super(context);
        init(context);
    }

    public MemberInfoCheckStandLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MemberInfoCheckStandLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private OnMemberInfoCheckStandEventListener onMemberInfoCheckStandEventListener;

    public void setOnMemberInfoCheckStandEventListener(OnMemberInfoCheckStandEventListener onMemberInfoCheckStandEventListener) {
        this.onMemberInfoCheckStandEventListener = onMemberInfoCheckStandEventListener;
    }

    /**
     * 会员信息
     */
    public void setMemberCheckStandInfo(Member member) {
        // With no member, the info is hidden but keeps its space (INVISIBLE) and the avatar is
        // disabled, so the search icon is the one tappable part.
        if (member == null) {
            currentMember = null;
            memberCheckStandHead.setEnabled(false);
            memberCheckStandInfo.setVisibility(INVISIBLE);
        } else {
            currentMember = member;
            memberCheckStandHead.setEnabled(true);
            memberCheckStandInfo.setVisibility(VISIBLE);
            // 会员头像
            String member_img_url = currentMember.member_img_url;
            // When mobile is null, the phone view is cleared.
            if (currentMember.mobile != null) {
                String phone = currentMember.mobile.trim();
                // Characters 3..6 are masked only when the trimmed number has 10 or more
                // characters. For example, "13812345678" becomes "138" + mask + "5678".
                // Only the four characters at index 3 are replaced.
                if (phone.length() >= 10) {
                    phone = phone.substring(0, 3) + getContext().getString(R.string.ksc_m_score_phone_secrecy) + phone.substring(7);
                }
                memberCheckStandPhone.setText(phone);
            } else {
                memberCheckStandPhone.setText("");
            }
            // The balance string is shown as given; a null balance shows the num0 string resource
            // instead.
            if (currentMember.balance != null) {
                memberCheckStandBalance.setText(currentMember.balance);
            } else {
                memberCheckStandBalance.setText(getContext().getString(R.string.num0));
            }
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The avatar and the info area both lead to showMember.
        if (viewId == R.id.memberCheckStandHead || viewId == R.id.memberCheckStandInfo) {
            //显示会员
            if (onMemberInfoCheckStandEventListener != null) {
                onMemberInfoCheckStandEventListener.showMember();
            }
        } else if (viewId == R.id.memberCheckStandSearch) {
            //查找会员
            if (onMemberInfoCheckStandEventListener != null) {
                onMemberInfoCheckStandEventListener.searchMember();
            }
        }
    }

    private void init(Context context) {
        // Attaching to this layout makes the inflated views its children, so the findViewById
        // calls below find them.
        LayoutInflater.from(context).inflate(R.layout.ksc_m_score_member_info, this, true);
        memberCheckStandHead = findViewById(R.id.memberCheckStandHead);
        memberCheckStandInfo = findViewById(R.id.memberCheckStandInfo);
        memberCheckStandPhone = findViewById(R.id.memberCheckStandPhone);
        memberCheckStandBalance = findViewById(R.id.memberCheckStandBalance);
        memberCheckStandSearch = findViewById(R.id.memberCheckStandSearch);

        memberCheckStandHead.setOnClickListener(this);
        memberCheckStandInfo.setOnClickListener(this);
        memberCheckStandSearch.setOnClickListener(this);
    }


    /**
     * Callbacks fired from onClick on the main thread, one per tap.
     */
    public interface OnMemberInfoCheckStandEventListener {
        /**
         * 显示会员
         */
        void showMember();

        /**
         * 查找会员
         */
        void searchMember();
    }
}
