/*
 * Shows the credit-sale part of a settlement: the amount charged on credit, plus three text fields
 * for the company, the person and the shop principal. Taps on the three rows go to an optional
 * listener, set with setPayWayCreditSaleEventListener; a tap does not fill any field by itself.
 * setPayWay blanks the fields for a new entry, setRePay fills them from a recorded payment, and
 * the getters read the current texts back.
 */
package com.king.stone.settle.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.entity.settle.DlPayWay;
import com.dh.library.entity.settle.RePay;
import com.dh.library.util.StringUtil;
import com.king.stone.settle.R;

public class SettlePayWayCreditSaleDetail extends LinearLayout implements View.OnClickListener {

    private TextView tvSettlePayWayCreditSalePayment;
    private LinearLayout llSettlePayWayCreditSaleCompany;
    private TextView tvSettlePayWayCreditSaleCompany;
    private LinearLayout llSettlePayWayCreditSaleName;
    private TextView tvSettlePayWayCreditSaleName;
    private LinearLayout llSettlePayWayCreditSaleShopPrincipal;
    private TextView tvSettlePayWayCreditSaleShopPrincipal;

    private DlPayWay creditSalePayWay = null;
    private RePay creditSaleRePay = null;

    private boolean isNewCreditSale = false;

    public SettlePayWayCreditSaleDetail(Context context) {
        super(context);
        init(context);
    }

    public SettlePayWayCreditSaleDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SettlePayWayCreditSaleDetail(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Passing null stops taps from being reported, because onClick checks for a listener before
     * each callback.
     */
    public void setPayWayCreditSaleEventListener(OnSettlePayWayCreditSaleEventListener payWayCreditSaleEventListener) {
        this.payWayCreditSaleEventListener = payWayCreditSaleEventListener;
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.ksb_settle_score_order_pay_way_detail_credit_sale, this, true);
        tvSettlePayWayCreditSalePayment = (TextView) findViewById(R.id.tvSettlePayWayCreditSalePayment);
        llSettlePayWayCreditSaleCompany = (LinearLayout) findViewById(R.id.llSettlePayWayCreditSaleCompany);
        tvSettlePayWayCreditSaleCompany = (TextView) findViewById(R.id.tvSettlePayWayCreditSaleCompany);
        llSettlePayWayCreditSaleName = (LinearLayout) findViewById(R.id.llSettlePayWayCreditSaleName);
        tvSettlePayWayCreditSaleName = (TextView) findViewById(R.id.tvSettlePayWayCreditSaleName);
        llSettlePayWayCreditSaleShopPrincipal = (LinearLayout) findViewById(R.id.llSettlePayWayCreditSaleShopPrincipal);
        tvSettlePayWayCreditSaleShopPrincipal = (TextView) findViewById(R.id.tvSettlePayWayCreditSaleShopPrincipal);

        // The rows, not their text views, take the clicks, so onClick matches on the row ids.
        llSettlePayWayCreditSaleCompany.setOnClickListener(this);
        llSettlePayWayCreditSaleName.setOnClickListener(this);
        llSettlePayWayCreditSaleShopPrincipal.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dispatches by row id; a tap with no listener set does nothing.
        int viewId = view.getId();
        if (viewId == R.id.llSettlePayWayCreditSaleCompany) {
            if (payWayCreditSaleEventListener != null) {
                payWayCreditSaleEventListener.creditSaleCompanyClick();
            }
        } else if (viewId == R.id.llSettlePayWayCreditSaleName) {
            if (payWayCreditSaleEventListener != null) {
                payWayCreditSaleEventListener.creditSaleNameClick();
            }
        } else if (viewId == R.id.llSettlePayWayCreditSaleShopPrincipal) {
            if (payWayCreditSaleEventListener != null) {
                payWayCreditSaleEventListener.creditSaleShopPrincipalClick();
            }
        }
    }

    /**
     * Nothing on screen changes when needFee is empty. Otherwise the fee is shown and the three
     * fields are blanked. An empty dlPayWay keeps the one stored earlier.
     */
    public void setPayWay(DlPayWay dlPayWay, String needFee) {
        isNewCreditSale = true;
        if (!EmptyUtils.isEmpty(dlPayWay)) {
            creditSalePayWay = dlPayWay;
        }

        if (!EmptyUtils.isEmpty(needFee)) {
            if (tvSettlePayWayCreditSalePayment != null) {
                tvSettlePayWayCreditSalePayment.setText(needFee);
            }
            if (tvSettlePayWayCreditSaleName != null) {
                tvSettlePayWayCreditSaleName.setText("");
            }
            if (tvSettlePayWayCreditSaleCompany != null) {
                tvSettlePayWayCreditSaleCompany.setText("");
            }
            if (tvSettlePayWayCreditSaleShopPrincipal != null) {
                tvSettlePayWayCreditSaleShopPrincipal.setText("");
            }
        }
    }

    /**
     * Unlike setPayWay, this sets the fee text even when needFee is empty. An empty rePay keeps
     * the one stored earlier, so the fields then show that earlier payment's values; when none is
     * stored, the fields stay as they were.
     */
    public void setRePay(RePay rePay, String needFee) {
        isNewCreditSale = true;
        if (!EmptyUtils.isEmpty(rePay)) {
            creditSaleRePay = rePay;
        }

        if (tvSettlePayWayCreditSalePayment != null) {
            tvSettlePayWayCreditSalePayment.setText(needFee);
        }
        if (tvSettlePayWayCreditSaleName != null && creditSaleRePay != null) {
            tvSettlePayWayCreditSaleName.setText(StringUtil.getValue(creditSaleRePay.creditMan));
        }
        if (tvSettlePayWayCreditSaleCompany != null && creditSaleRePay != null) {
            tvSettlePayWayCreditSaleCompany.setText(StringUtil.getValue(creditSaleRePay.creditCompany));
        }
        if (tvSettlePayWayCreditSaleShopPrincipal != null && creditSaleRePay != null) {
            tvSettlePayWayCreditSaleShopPrincipal.setText(StringUtil.getValue(creditSaleRePay.creditOPMan));
        }
    }

    /**
     * Changes only the amount text and leaves the three fields as they are; empty input is
     * ignored.
     */
    public void updateNeedFee(String needFee) {
        if (!EmptyUtils.isEmpty(needFee)) {
            if (tvSettlePayWayCreditSalePayment != null) {
                tvSettlePayWayCreditSalePayment.setText(needFee);
            }
        }
    }

    /**
     * Each of the three field getters returns the trimmed text, or an empty string when its view
     * is missing.
     */
    public String getCreditSaleCompany() {
        if (tvSettlePayWayCreditSaleCompany != null) {
            return tvSettlePayWayCreditSaleCompany.getText().toString().trim();
        }
        return "";
    }

    public String getCreditSaleName() {
        if (tvSettlePayWayCreditSaleName != null) {
            return tvSettlePayWayCreditSaleName.getText().toString().trim();
        }
        return "";
    }

    public String getCreditSaleShopPrincipal() {
        if (tvSettlePayWayCreditSaleShopPrincipal != null) {
            return tvSettlePayWayCreditSaleShopPrincipal.getText().toString().trim();
        }
        return "";
    }

    /**
     * Returns the amount shown as charged on credit, or 0 when its view is missing.
     */
    public String getRealPayment() {
        if (tvSettlePayWayCreditSalePayment != null) {
            return tvSettlePayWayCreditSalePayment.getText().toString().trim();
        }
        return "0";
    }

    /**
     * Null until setPayWayCreditSaleEventListener is called.
     */
    private OnSettlePayWayCreditSaleEventListener payWayCreditSaleEventListener;

    /**
     * There is one callback for each tappable row, and none of them carries any data.
     */
    public interface OnSettlePayWayCreditSaleEventListener {
        void creditSaleCompanyClick();

        void creditSaleNameClick();

        void creditSaleShopPrincipalClick();
    }
}
