/*
 * A bottom bar for the ordering screen that shows the order total, a discount row and one
 * check-out area whose action depends on which of three sub-layouts is visible. Constructors
 * inflate the layout and wire clicks through init. Callers push text with the setters and choose
 * the button mode with setOrderBottomTypeShow. A click on the check-out area is routed by reading
 * those visibilities back, so the OnOrderFeeInfoClick listener receives the callback that matches
 * the mode currently shown.
 */
package com.king.stone.ordering.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.king.stone.ordering.R;

/**
 * Acts as the single click listener for both the discount row and the check-out area.
 */
public class HomeBottomOrderFeeInfoLayout extends RelativeLayout implements View.OnClickListener {

    // 总金额
    private TextView tvTotalFee;
    // 优惠
    private RelativeLayout rlDiscount;
    private TextView tvDiscount;
    // 结算
    private LinearLayout llCheckOut;
    /**
     * setOrderBottomTypeShow makes at most one of these three visible, and onClick reads that
     * visibility to pick the callback.
     */
    private LinearLayout llCheckOutOrdering;
    private LinearLayout llCheckOutOrderingAdd;
    private LinearLayout llCheckOutPayment;
    private TextView checkOutPayment;
    private TextView checkOutTitle;

    private OnOrderFeeInfoClick onOrderFeeInfoClick;

    public HomeBottomOrderFeeInfoLayout(Context context) {
        super(context);
        init(context);
    }

    public HomeBottomOrderFeeInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomeBottomOrderFeeInfoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs,defStyleAttr);
        init(context);
    }

    public void setOnOrderFeeInfoClick(OnOrderFeeInfoClick onOrderFeeInfoClick) {
        this.onOrderFeeInfoClick = onOrderFeeInfoClick;
    }

    /**
     * Inflating with attachToRoot true makes the layout's views children of this view, so
     * findViewById on this view finds them.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.ksb_ordering_score_bottom_order_fee_info_layout,
                this, true);
        tvTotalFee = (TextView) findViewById(R.id.tvTotalFee);
        rlDiscount = (RelativeLayout) findViewById(R.id.rlDiscount);
        tvDiscount = (TextView) findViewById(R.id.tvDiscount);

        llCheckOut = (LinearLayout) findViewById(R.id.llCheckOut);
        llCheckOutOrdering = (LinearLayout) findViewById(R.id.llCheckOutOrdering);
        llCheckOutOrderingAdd = (LinearLayout) findViewById(R.id.llCheckOutOrderingAdd);
        llCheckOutPayment = (LinearLayout) findViewById(R.id.llCheckOutPayment);
        checkOutPayment = (TextView) findViewById(R.id.checkOutPayment);
        checkOutTitle = (TextView) findViewById(R.id.checkOutTitle);

        rlDiscount.setOnClickListener(this);
        llCheckOut.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.rlDiscount) {
            // The discount callback is held back only when the total text is exactly "0.0"; a
            // total set as "0" or "0.00" still lets it through.
            if (!tvTotalFee.getText().toString().equals("0.0")) {
                if (onOrderFeeInfoClick != null) {
                    onOrderFeeInfoClick.onDiscountFeeClick();
                }
            }
        } else if (viewId == R.id.llCheckOut) {
            if (onOrderFeeInfoClick != null && llCheckOutPayment != null) {
                // Checked in the order ordering, add-dish, payment: mode 0 calls
                // onCheckOutClick(true), mode 1 calls onOrderingAddClick, mode 2 calls
                // onCheckOutClick(false), and with none visible the click does nothing.
                if (llCheckOutOrdering.getVisibility() == VISIBLE) {
                    onOrderFeeInfoClick.onCheckOutClick(true);
                } else if (llCheckOutOrderingAdd.getVisibility() == VISIBLE) {
                    onOrderFeeInfoClick.onOrderingAddClick();
                } else if (llCheckOutPayment.getVisibility() == VISIBLE) {
                    onOrderFeeInfoClick.onCheckOutClick(false);
                }
            }
        }
    }

    /**
     * 设置底部信息布局显示
     *
     * @param showType 0下单  1添菜下单  2结账
     */
    public void setOrderBottomTypeShow(int showType) {
        if (llCheckOut == null || llCheckOutOrdering == null || llCheckOutPayment == null
                || llCheckOutOrderingAdd == null) {
            return;
        }
        // A showType outside 0 to 2 hides all three, so a later check-out click calls no callback.
        llCheckOutOrdering.setVisibility(showType == 0 ? VISIBLE : GONE);
        llCheckOutOrderingAdd.setVisibility(showType == 1 ? VISIBLE : GONE);
        llCheckOutPayment.setVisibility(showType == 2 ? VISIBLE : GONE);
    }

    /**
     * 设置订单总额
     *
     * @param totalFee 订单总额
     */
    public void setTotalFee(String totalFee) {
        if (tvTotalFee != null) {
            tvTotalFee.setText(totalFee);
        }
    }

    /**
     * 设置优惠信息
     *
     * @param discountFee 优惠信息
     */
    public void setDiscountFee(String discountFee) {
        if (tvDiscount != null) {
            tvDiscount.setText(discountFee);
        }
    }

    public void setPayment(String payment) {

        if (checkOutPayment != null) {

            // payment must be non-null. Empty text and any value at or below zero are shown as
            // "0", so "-3.5" becomes "0" while "12.5" is shown unchanged. Text that Double.valueOf
            // cannot parse throws NumberFormatException.
            if (payment.isEmpty()) {
                payment = "0";
            }

            if (Double.valueOf(payment) <= 0) {
                payment = "0";
            }
            checkOutPayment.setText(payment);

        }
    }

    public interface OnOrderFeeInfoClick {

        /**
         * 点击优惠
         * */
        void onDiscountFeeClick();

        /**
         * 点击结账按钮
         * @param isOrdering 是否正在下单
         */
        void onCheckOutClick(boolean isOrdering);

        /**
         * 点击添菜下单按钮
         */
        void onOrderingAddClick();

    }

}
