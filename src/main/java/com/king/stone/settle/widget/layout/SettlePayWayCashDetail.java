/*
 * Shows the cash part of a settlement: the amount due, the amount the customer hands over, and the
 * change. A keypad edits the handed-over amount through setPaymentText. setPayWay or setRePay
 * fills the three text views and marks the entry as new, so the next keypad input starts the
 * handed-over amount from zero instead of extending the filled-in value. Each keypad input
 * rewrites the handed-over text and works out change as that amount minus the amount due. The
 * getters read the current texts back, so the views hold the state that callers see.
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

public class SettlePayWayCashDetail extends LinearLayout implements View.OnClickListener {

    private TextView tvSettlePayWayCashPayment;
    private LinearLayout llSettlePayWayCashRealPayment;
    private TextView tvSettlePayWayCashRealPayment;
    private LinearLayout llSettlePayWayCashChangePayment;
    private TextView tvSettlePayWayCashChangePayment;

    private DlPayWay cashPayWay = null;
    private RePay cashRePay = null;
    /**
     * Both setters set this, and the first keypad input clears it, so the first digit typed after
     * a setter replaces the filled-in amount rather than being added to it.
     */
    private boolean isNewCash = false;

    public SettlePayWayCashDetail(Context context) {
        super(context);
        init(context);
    }

    public SettlePayWayCashDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SettlePayWayCashDetail(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The inflated layout is attached to this view, so the lookups below search its children;
        // an id the layout lacks leaves its field null, and the null checks in the other methods
        // allow for that.
        LayoutInflater.from(context).inflate(R.layout.ksb_settle_score_order_pay_way_detail_cash, this, true);
        tvSettlePayWayCashPayment = (TextView) findViewById(R.id.tvSettlePayWayCashPayment);
        llSettlePayWayCashRealPayment = (LinearLayout) findViewById(R.id.llSettlePayWayCashRealPayment);
        tvSettlePayWayCashRealPayment = (TextView) findViewById(R.id.tvSettlePayWayCashRealPayment);
        llSettlePayWayCashChangePayment = (LinearLayout) findViewById(R.id.llSettlePayWayCashChangePayment);
        tvSettlePayWayCashChangePayment = (TextView) findViewById(R.id.tvSettlePayWayCashChangePayment);
    }

    /**
     * The three texts change only when needFee is non-empty: the handed-over amount equals the fee
     * and change is 0. An empty dlPayWay keeps the one stored earlier.
     */
    public void setPayWay(DlPayWay dlPayWay, String needFee) {
        isNewCash = true;
        if (!EmptyUtils.isEmpty(dlPayWay)) {
            cashPayWay = dlPayWay;
        }

        if (!EmptyUtils.isEmpty(needFee)) {
            if (tvSettlePayWayCashPayment != null) {
                tvSettlePayWayCashPayment.setText(needFee);
            }
            if (tvSettlePayWayCashRealPayment != null) {
                tvSettlePayWayCashRealPayment.setText(needFee);
                tvSettlePayWayCashRealPayment.setSelectAllOnFocus(true);
            }
            if (tvSettlePayWayCashChangePayment != null) {
                tvSettlePayWayCashChangePayment.setText("0");
            }
        }
    }

    public void setRePay(RePay rePay, String needFee) {
        isNewCash = true;
        if (!EmptyUtils.isEmpty(rePay)) {
            cashRePay = rePay;
        }

        if (!EmptyUtils.isEmpty(needFee)) {
            if (tvSettlePayWayCashPayment != null) {
                // The amount due is needFee plus the recorded amount minus the recorded change;
                // for example, needFee 30, amount 50 and change 20 give 60.
                tvSettlePayWayCashPayment.setText(StringUtil.getDecimalStrValue(StringUtil.getDecimalValue(needFee).add(rePay.amount).subtract(StringUtil.getDecimalValue(rePay.change))));
                tvSettlePayWayCashPayment.setSelectAllOnFocus(true);
            }
            if (tvSettlePayWayCashRealPayment != null) {
                // The handed-over and change views show the recorded values as they are, so change
                // is not worked out again here.
                tvSettlePayWayCashRealPayment.setText(StringUtil.getDecimalStrValue(cashRePay.amount));
            }
            if (tvSettlePayWayCashChangePayment != null) {
                tvSettlePayWayCashChangePayment.setText(StringUtil.getDecimalStrValue(cashRePay.change));
            }
        }
    }

    /**
     * Only the amount due changes; the change text keeps its old value until the next keypad input
     * works it out again.
     */
    public void updateNeedFee(String needFee) {
        if (!EmptyUtils.isEmpty(needFee)) {
            if (tvSettlePayWayCashPayment != null) {
                tvSettlePayWayCashPayment.setText(needFee);
            }
        }
    }

    // inputType: 1 appends a digit, 2 appends the decimal point, 3 deletes the last character, 4 clears
    public void setPaymentText(int inputType, String addText) {
        if (tvSettlePayWayCashPayment == null || tvSettlePayWayCashRealPayment == null || tvSettlePayWayCashChangePayment == null) {
            return;
        }
        String needFee = tvSettlePayWayCashPayment.getText().toString().trim();
        String realPayment = tvSettlePayWayCashRealPayment.getText().toString().trim();

        // Empty texts count as zero so that the parsing at the end has a number to read.
        if (EmptyUtils.isEmpty(needFee)) {
            needFee = "0";
        }
        if (EmptyUtils.isEmpty(realPayment)) {
            realPayment = "0";
        }
        // For the first input after a setter, the filled-in amount is dropped, so typing 7 gives 7
        // and not the fee followed by 7.
        if (isNewCash) {
            isNewCash = false;
            realPayment = "0";
        }
        switch (inputType) {
            case 1:
                // Entry is capped at nine characters and two decimals. A rejected key returns
                // without updating any view; for example, 12.34 plus 5 stays 12.34.
                if (realPayment.length() >= 9) {
                    return;
                }
                if (realPayment.contains(".")) {
                    int decimalsStart = realPayment.lastIndexOf(".") + 1;
                    String decimals = realPayment.substring(decimalsStart);
                    if (decimals.length() >= 2) {
                        return;
                    }
                }
                // A text ending in a point, or equal to 0.0, keeps its zeros, so 0. plus 5 gives
                // 0.5 and 0.0 plus 5 gives 0.05. This test must come before the zero test below,
                // which would otherwise replace 0.0 with the digit.
                if (!EmptyUtils.isEmpty(realPayment) && (realPayment.endsWith(".") || realPayment.trim().equalsIgnoreCase("0.0"))) {
                    realPayment = realPayment + addText;
                } else if (EmptyUtils.isEmpty(realPayment)) {
                    if (Integer.valueOf(addText) == 0) {
                        realPayment = String.valueOf(Integer.valueOf(addText));
                    } else {
                        realPayment = addText;
                    }
                } else if (Double.valueOf(realPayment) == 0) {
                    if (Integer.valueOf(addText) == 0) {
                        realPayment = String.valueOf(Integer.valueOf(addText));
                    } else {
                        realPayment = addText;
                    }
                } else {
                    realPayment = realPayment + addText;
                }
                break;
            case 2:
                if (realPayment.length() >= 9) {
                    return;
                }
                if (!realPayment.contains(".")) {
                    if (realPayment.trim().isEmpty()) {
                        realPayment = "0";
                    }
                    realPayment = realPayment + ".";
                }
                break;
            case 3:
                // Deleting from a one-character value gives 0 rather than an empty text; for
                // example, 5 becomes 0 and 12. becomes 12.
                if (realPayment.length() > 1) {
                    realPayment = realPayment.substring(0, realPayment.length() - 1);
                } else if (realPayment.length() == 1) {
                    realPayment = "0";
                }
                break;
            case 4:
                realPayment = "0";
                break;
        }
        // Change is shown with two decimals when it is positive and as 0 otherwise; for example,
        // 100 handed over against 63.5 due gives 36.5.
        Double payment = Double.valueOf(realPayment);
        double changePayment = payment - Double.valueOf(needFee);
        if (changePayment > 0) {
            String change = StringUtil.doubleFormat(changePayment, 2);
            tvSettlePayWayCashChangePayment.setText(change);
        } else {
            tvSettlePayWayCashChangePayment.setText("0");
        }
        tvSettlePayWayCashRealPayment.setText(realPayment);
    }

    @Override
    public void onClick(View v) {
        // The tapped row gets one background and stops taking clicks, while the other row gets the
        // other background and takes clicks again, so only one row is picked at a time.
        int viewId = v.getId();
        if (viewId == R.id.llSettlePayWayCashRealPayment) {
            llSettlePayWayCashRealPayment.setClickable(false);
            llSettlePayWayCashChangePayment.setClickable(true);
            llSettlePayWayCashRealPayment.setBackground(getContext().getResources().getDrawable(R.drawable.ksb_ordering_score_shape_yellow_side_ra5_bt));
            llSettlePayWayCashChangePayment.setBackground(getContext().getResources().getDrawable(R.drawable.ksb_ordering_score_shape_gery_side_ra5_bt));
        } else if (viewId == R.id.llSettlePayWayCashChangePayment) {
            llSettlePayWayCashRealPayment.setClickable(true);
            llSettlePayWayCashChangePayment.setClickable(false);
            llSettlePayWayCashRealPayment.setBackground(getContext().getResources().getDrawable(R.drawable.ksb_ordering_score_shape_gery_side_ra5_bt));
            llSettlePayWayCashChangePayment.setBackground(getContext().getResources().getDrawable(R.drawable.ksb_ordering_score_shape_yellow_side_ra5_bt));
        }
    }

    /**
     * Each getter returns the trimmed text of its view as a string, not a parsed number, or 0 when
     * the view is missing.
     */
    public String getPayment() {
        if (tvSettlePayWayCashPayment != null) {
            return tvSettlePayWayCashPayment.getText().toString().trim();
        }
        return "0";
    }

    public String getRealPayment() {
        if (tvSettlePayWayCashRealPayment != null) {
            return tvSettlePayWayCashRealPayment.getText().toString().trim();
        }
        return "0";
    }

    public String getChangePayment() {
        if (tvSettlePayWayCashChangePayment != null) {
            return tvSettlePayWayCashChangePayment.getText().toString().trim();
        }
        return "0";
    }
}
