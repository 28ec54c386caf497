/*
 * Inflates a customer login panel into this LinearLayout and turns taps on its two text views into
 * calls on a registered OnCustomerLoginClick. Each constructor runs init, which looks up the child
 * views and makes this object their click listener, so the views exist before any public method is
 * used. Taps made before a listener is set, or after it is set to null, are dropped.
 */
package com.king.stone.ksc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.king.stone.ksc.R;

public class HomeCustomerLoginLayout extends LinearLayout implements View.OnClickListener {
    private OnCustomerLoginClick onCustomerLoginClick;
    private TextView nonMemberAccount;
    private TextView nonMemberAdd;

    public HomeCustomerLoginLayout(Context context) {
        super(context);
        init(context);
    }

    public HomeCustomerLoginLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomeCustomerLoginLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setOnCustomerLoginClick(OnCustomerLoginClick onCustomerLoginClick) {
        this.onCustomerLoginClick = onCustomerLoginClick;
    }

    private void init(Context context) {
        // Passing true attaches the inflated views as children of this layout, which is why
        // findViewById below can find them.
        LayoutInflater.from(context).inflate(R.layout.ks_c_score_counter_customer_login, this, true);
        nonMemberAccount = (TextView) findViewById(R.id.nonMemberAccount);
        nonMemberAdd = (TextView) findViewById(R.id.nonMemberAdd);
        nonMemberAccount.setOnClickListener(this);
        nonMemberAdd.setOnClickListener(this);
        setCustomerLoginShow();
    }

    @Override
    public void onClick(View v) {
        int view_id = v.getId();
        // Dispatch is by view id, and the listener is null-checked on each tap because it can be
        // set or replaced at any time.
        if (view_id == R.id.nonMemberAccount) {
            if (onCustomerLoginClick != null) {
                onCustomerLoginClick.onMemberAccountInputClick();
            }
        } else if (view_id == R.id.nonMemberAdd) {
            if (onCustomerLoginClick != null) {
                onCustomerLoginClick.onMemberAddClick();
            }
        }
    }

    public void setCustomerLoginShow() {
        nonMemberAdd.getVisibility();
    }

    public void setMemberGiftHide() {
        // INVISIBLE hides the view but keeps its space, so the rest of the panel does not shift.
        if (nonMemberAdd.getVisibility() != INVISIBLE) {
            nonMemberAdd.setVisibility(INVISIBLE);
        }
    }


    public interface OnCustomerLoginClick {

        void onMemberAccountInputClick();

        void onMemberAddClick();

        void onWholesalerLoginClick();
    }
}
