/*
 * A bottom bar that shows a points total and forwards taps on its conversion button to an
 * OnMemberIntegralConversionClick listener. Each of the three constructors runs init, which
 * inflates the layout into this view and finds the two text views. setTotalIntegral updates the
 * total.
 */
package com.king.stone.member.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.king.stone.member.R;

/**
 * Description: 会员积分转换布局
 */

public class MemberIntegralConversionLayout extends RelativeLayout implements View.OnClickListener {
    private TextView tvTotalIntegral, tvIntegralConversion;

    private OnMemberIntegralConversionClick onMemberIntegralConversionClick;

    public MemberIntegralConversionLayout(Context context) {
        super(context);
        init(context);
    }

    public MemberIntegralConversionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MemberIntegralConversionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setOnMemberIntegralConversionClick(OnMemberIntegralConversionClick onMemberIntegralConversionClick) {
        this.onMemberIntegralConversionClick = onMemberIntegralConversionClick;
    }

    private void init(Context context) {
        // Passing this with attachToRoot true makes the inflated children part of this layout,
        // which is why the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.ksc_m_score_bottom_member_gift_layout, this, true);
        tvTotalIntegral = (TextView) findViewById(R.id.tvTotalIntegral);
        tvIntegralConversion = (TextView) findViewById(R.id.tvIntegralConversion);
        tvIntegralConversion.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the conversion button is registered; with no listener set, the tap is ignored.
        if (v.getId() == R.id.tvIntegralConversion) {
            if (onMemberIntegralConversionClick != null)
                onMemberIntegralConversionClick.onMemberIntegralConversionClick();
        }
    }

    public void setTotalIntegral(String totalIntegral) {
        // The text is shown as given, with no number formatting.
        if (tvTotalIntegral != null)
            tvTotalIntegral.setText(totalIntegral);
    }

    public interface OnMemberIntegralConversionClick {
        void onMemberIntegralConversionClick();
    }
}
