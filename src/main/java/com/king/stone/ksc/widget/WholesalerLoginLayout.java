/*
 * Inflates a wholesaler info panel that shows a wholesaler's name and reports taps on its logout
 * text to a registered OnWholesalerLoginClick. Every constructor calls init, so the child views
 * are found and the logout listener is attached before setWholesalerInfo can be called. Only the
 * logout view is given a click listener.
 */
package com.king.stone.ksc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.king.stone.ksc.R;
import com.king.stone.ksc.entity.Wholesaler;

public class WholesalerLoginLayout extends LinearLayout implements View.OnClickListener {
    private OnWholesalerLoginClick onWholesalerLoginClick;
    private LinearLayout llWholesaler;
    private TextView tvWholesalerInfoName;
    private TextView tvWholesalerLogout;
    private Wholesaler wholesaler;

    public WholesalerLoginLayout(Context context) {
        super(context);
        init(context);

    }

    public WholesalerLoginLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WholesalerLoginLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setOnWholesalerLoginClick(OnWholesalerLoginClick onWholesalerLoginClick) {
        this.onWholesalerLoginClick = onWholesalerLoginClick;
    }

    private void init(Context context) {
        // The third argument true attaches the inflated children to this layout, and findViewById
        // then searches them.
        LayoutInflater.from(context).inflate(R.layout.ks_c_score_wholesaler_login, this, true);

        llWholesaler = (LinearLayout) findViewById(R.id.llWholesaler);
        tvWholesalerInfoName = (TextView) findViewById(R.id.tvWholesalerInfoName);
        tvWholesalerLogout = (TextView) findViewById(R.id.tvWholesalerLogout);

        tvWholesalerLogout.setOnClickListener(this);
    }


    public void setWholesalerInfo(Wholesaler wholesaler) {
        // A null argument is ignored, so the name already on screen and the stored wholesaler stay
        // as they were.
        if (wholesaler != null) {
            this.wholesaler = wholesaler;
            tvWholesalerInfoName.setText(wholesaler.wholesaler_name);
        }
    }

    @Override
    public void onClick(View v) {
        int view_id = v.getId();
        // Only the logout id is handled; with no listener set, the tap does nothing.
        if (view_id == R.id.tvWholesalerLogout) {
            if (onWholesalerLoginClick != null) {
                onWholesalerLoginClick.wholesalerLoginLogoutClick();
            }
        }
    }

    public interface OnWholesalerLoginClick {
        void wholesalerLoginLogoutClick();
    }
}
