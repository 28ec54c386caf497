/*
 * Inflates a footer with three text buttons and forwards each click, by view id, to an optional
 * OnFootClickListener as a receiving, refund or print event. The listener can be set or replaced
 * at any time, and clicks arriving while it is null are dropped.
 */
package com.king.stone.supply.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.king.stone.supply.R;

public class HomeFootLayout extends FrameLayout implements View.OnClickListener {

    private TextView tvHomeFootReceiving;
    private TextView tvHomeFootRefund;
    private TextView tvHomeFootPrint;

    private int printNum = 0;
    private int baudratesPos = 0;

    /**
     * Replaces any earlier listener; passing null stops clicks from being delivered.
     */
    public void setOnFootClickListener(OnFootClickListener onFootClickListener) {
        this.onFootClickListener = onFootClickListener;
    }

    private OnFootClickListener onFootClickListener;

    public HomeFootLayout(Context context) {
        super(context);
        init(context);
    }

    public HomeFootLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomeFootLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Attaching the inflated layout to this view must happen before viewInit so the three
        // findViewById lookups can find the labels.
        LayoutInflater.from(context).inflate(R.layout.ks_sup_score_home_foot_layout, this, true);

        viewInit(context);
    }

    private void viewInit(Context context) {
        tvHomeFootReceiving = (TextView)findViewById(R.id.tvHomeFootReceiving);
        tvHomeFootRefund = (TextView)findViewById(R.id.tvHomeFootRefund);
        tvHomeFootPrint = (TextView)findViewById(R.id.tvHomeFootPrint);

        tvHomeFootReceiving.setOnClickListener(this);
        tvHomeFootRefund.setOnClickListener(this);
        tvHomeFootPrint.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any id other than the three footer labels falls through without a callback.
        int view_id = v.getId();
        if(view_id == R.id.tvHomeFootReceiving){
            if(onFootClickListener != null){
                onFootClickListener.onReceivingClick();
            }
        }else if(view_id == R.id.tvHomeFootRefund){
            if(onFootClickListener != null){
                onFootClickListener.onRefundClick();
            }
        }else if(view_id == R.id.tvHomeFootPrint){
            if(onFootClickListener != null){
                onFootClickListener.onPrintClick();
            }
        }
    }

    /**
     * One method per footer label, each called from onClick on the thread that delivers the click.
     */
    public interface OnFootClickListener{

        void onReceivingClick();

        void onRefundClick();

        void onPrintClick();
    }
}
