/*
 * A payment-entry panel for an authorization-code payment, with labels for the amount due and the
 * received amount and a field for the code. Digits are entered through setPaymentText from an
 * on-screen keypad, because the system keyboard is disabled for the code field. authCodeInput
 * chooses which of the two values the keypad edits and which box is highlighted. The isNew flags
 * make the first keypress after setPayWay replace the prefilled value instead of appending to it.
 * Callers call setPayWay, then feed keys, then read the three getters.
 */
package com.king.stone.settle.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.entity.settle.DlPayWay;
import com.dh.library.entity.settle.RePay;
import com.dh.library.util.InputKeyboardUtil;
import com.dh.library.util.StringUtil;
import com.king.stone.settle.R;

public class SettlePayWayAuthCodeDetail extends LinearLayout implements View.OnClickListener {
    private TextView tvSettlePayWayAuthCodePayment;
    private LinearLayout llSettlePayWayAuthCodeRealPayment;
    private TextView tvSettlePayWayAuthCodeRealPayment;
    private LinearLayout llSettlePayWayAuthCode;
    private EditText etSettlePayWayAuthCode;

    /**
     * Clicks, focus and setPayWay change this value, and setPaymentText reads it to pick the value
     * it edits and writes back.
     */
    private int authCodeInput = 0;//当前输入框：0实收款，1验证码

    //应收款值
    private String needFee = "0";
    private DlPayWay authCodePayWay = null;
    private RePay authCodeRePay = null;
    //是否为新设置的值，首次输入时替换原有内容
    private boolean isNewAuthCode = false;
    private boolean isNewAuthCodePayment = false;

    public SettlePayWayAuthCodeDetail(Context context) {
        super(context);
        init(context);
    }

    public SettlePayWayAuthCodeDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SettlePayWayAuthCodeDetail(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.ksb_settle_score_order_pay_way_detail_auth_code, this, true);
        tvSettlePayWayAuthCodePayment = this.findViewById(R.id.tvSettlePayWayAuthCodePayment);
        llSettlePayWayAuthCodeRealPayment = this.findViewById(R.id.llSettlePayWayAuthCodeRealPayment);
        tvSettlePayWayAuthCodeRealPayment = this.findViewById(R.id.tvSettlePayWayAuthCodeRealPayment);
        llSettlePayWayAuthCode = this.findViewById(R.id.llSettlePayWayAuthCode);
        etSettlePayWayAuthCode = this.findViewById(R.id.etSettlePayWayAuthCode);
        // Gaining focus selects the code field. Losing focus only hides the cursor and leaves
        // authCodeInput unchanged.
        etSettlePayWayAuthCode.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    etSettlePayWayAuthCode.setCursorVisible(true);
                    setAuthCodeInput(1);
                } else {
                    etSettlePayWayAuthCode.setCursorVisible(false);
                }
            }
        });
        //设置不显示系统键盘
        InputKeyboardUtil.setEditTextShowInputOnFocus(etSettlePayWayAuthCode, false);

        llSettlePayWayAuthCodeRealPayment.setOnClickListener(this);
        llSettlePayWayAuthCode.setOnClickListener(this);
        etSettlePayWayAuthCode.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.llSettlePayWayAuthCodeRealPayment) {//选择实收款输入框
            etSettlePayWayAuthCode.setCursorVisible(false);
            setAuthCodeInput(0);
        } else if (viewId == R.id.llSettlePayWayAuthCode || viewId == R.id.etSettlePayWayAuthCode) {//选择验证码输入框
            etSettlePayWayAuthCode.setCursorVisible(true);
            setAuthCodeInput(1);
        }
    }

    //刷新选择的输入框背景图片
    /*切换输入框*/
    private void setAuthCodeInput(int authCodeInput) {
        this.authCodeInput = authCodeInput;
        llSettlePayWayAuthCodeRealPayment.setBackgroundResource(this.authCodeInput == 0 ? R.drawable.ksb_ordering_score_shape_yellow_side_ra5_bt : R.drawable.ksb_ordering_score_shape_gery_side_ra5_bt);
        llSettlePayWayAuthCode.setBackgroundResource(this.authCodeInput == 1 ? R.drawable.ksb_ordering_score_shape_yellow_side_ra5_bt : R.drawable.ksb_ordering_score_shape_gery_side_ra5_bt);
    }
    /**
     * 关键处理方法，此处需要设置需要支付的值
     */
    public void setPayWay(DlPayWay authCodePayWay, String payment) {
        isNewAuthCode = true;
        isNewAuthCodePayment = true;
        if (!EmptyUtils.isEmpty(authCodePayWay)) {
            this.authCodePayWay = authCodePayWay;
        }
        if (!EmptyUtils.isEmpty(payment)) {
            needFee = payment;
            if (tvSettlePayWayAuthCodePayment != null) {
                tvSettlePayWayAuthCodePayment.setText(payment);
            }
            if (llSettlePayWayAuthCodeRealPayment != null) {
                llSettlePayWayAuthCodeRealPayment.setBackgroundResource(R.drawable.ksb_ordering_score_shape_yellow_side_ra5_bt);
                if (tvSettlePayWayAuthCodeRealPayment != null) {
                    // The received-amount box is made active by setting the index and backgrounds
                    // directly, which has the same effect as setAuthCodeInput(0).
                    authCodeInput = 0;
                    tvSettlePayWayAuthCodeRealPayment.setText(payment);
                    tvSettlePayWayAuthCodeRealPayment.setSelectAllOnFocus(true);
                }
            }
            if (llSettlePayWayAuthCode != null) {
                llSettlePayWayAuthCode.setBackgroundResource(R.drawable.ksb_ordering_score_shape_gery_side_ra5_bt);
                if (etSettlePayWayAuthCode != null) {
                    // Any code left from an earlier payment is cleared.
                    etSettlePayWayAuthCode.setText("");
                }
            }
        }
    }

    /**
     * 关键处理方法，此处需要设置需要支付的值
     */
    public void setPayWay(RePay authCodeRePay, String payment) {
        isNewAuthCode = true;
        isNewAuthCodePayment = true;
        if (!EmptyUtils.isEmpty(authCodeRePay)) {
            this.authCodeRePay = authCodeRePay;
        }
        if (!EmptyUtils.isEmpty(payment)) {
            needFee = payment; //此处总计值增加上本次支付的总金额
            if (tvSettlePayWayAuthCodePayment != null) {
                tvSettlePayWayAuthCodePayment.setText(StringUtil.getDecimalStrValue(authCodeRePay.amount.add(StringUtil.getDecimalValue(payment))));
            }
            if (llSettlePayWayAuthCodeRealPayment != null) {
                llSettlePayWayAuthCodeRealPayment.setBackgroundResource(R.drawable.ksb_ordering_score_shape_yellow_side_ra5_bt);
                if (tvSettlePayWayAuthCodeRealPayment != null) {
                    authCodeInput = 0;
                    tvSettlePayWayAuthCodeRealPayment.setText(StringUtil.getDecimalStrValue(authCodeRePay.amount));
                    tvSettlePayWayAuthCodeRealPayment.setSelectAllOnFocus(true);
                }
            }
            if (llSettlePayWayAuthCode != null) {
                llSettlePayWayAuthCode.setBackgroundResource(R.drawable.ksb_ordering_score_shape_gery_side_ra5_bt);
                if (etSettlePayWayAuthCode != null) {
                    etSettlePayWayAuthCode.setText("");
                }
            }
        }
    }

    /**
     * 更新总计值
     */
    public void updateNeedFee(String payment) {
        if (!EmptyUtils.isEmpty(payment)) {
            needFee = payment;
            if (tvSettlePayWayAuthCodePayment != null) {
                tvSettlePayWayAuthCodePayment.setText(payment);
            }
        }
    }

    /**
     * paymentType is 1 for a digit in addText, 2 for a dot, 3 for backspace and 4 for clear. Both
     * values are read first, only the active one is edited, and it is written back at the end. The
     * early returns skip that write, so a rejected key leaves the field unchanged.
     */
    public void setPaymentText(int paymentType, String addText) {
        if (tvSettlePayWayAuthCodeRealPayment != null && etSettlePayWayAuthCode != null) {
            String payment = tvSettlePayWayAuthCodeRealPayment.getText().toString().trim();
            String authCode = etSettlePayWayAuthCode.getText().toString().trim();
            switch (paymentType) {
                case 1://当前输入数字
                    switch (authCodeInput) {
                        case 0://当前输入实收款
                            if (isNewAuthCodePayment) {
                                isNewAuthCodePayment = false;
                                payment = "0";
                            }
                            // The received amount is capped at five characters, dot included. For
                            // example, "12.3" plus "4" gives "12.34", and any further digit is
                            // rejected.
                            if (payment.length() >= 5) {
                                return;
                            } else {
                                //有一个小数点之后，只能再输入2位小数
                                if (payment.contains(".")) {
                                    // Counts the characters after the last dot, so "1.25" rejects
                                    // a third decimal digit.
                                    int xiaoshu = payment.substring(payment.lastIndexOf(".") + 1).length();
                                    if (xiaoshu >= 2) {
                                        return;
                                    }
                                }
                                if (!EmptyUtils.isEmpty(payment)) {
                                    // Without this branch, "0.0" would parse as zero and "0.0"
                                    // plus "5" would collapse to "5"; here it becomes "0.05". A
                                    // trailing dot, as in "0.", also just appends the digit.
                                    if (payment.endsWith(".") || payment.trim().equalsIgnoreCase("0.0")) {
                                        payment += addText;
                                    } else {
                                        // A leading zero is dropped: "0" plus "5" gives "5", and
                                        // "0" plus "0" stays "0". Otherwise the digit is appended,
                                        // as "5" plus "3" gives "53".
                                        double val = Double.valueOf(payment);
                                        if (val == 0) {
                                            if (Integer.valueOf(addText) == 0) {
                                                payment = "0";
                                            } else {
                                                payment = addText;
                                            }
                                        } else {
                                            payment = payment + addText;
                                        }
                                    }
                                } else {
                                    // This branch covers an empty value after a clear: "0" stays a
                                    // single "0", and any other digit starts the number.
                                    if (Integer.valueOf(addText) == 0) {
                                        payment = "0";
                                    } else {
                                        payment = addText;
                                    }
                                }
                            }
                            break;
                        case 1://当前输入验证码
                            if (isNewAuthCode) {
                                isNewAuthCode = false;
                                authCode = "";
                            }
                            // The code is capped at 18 characters, and each digit is appended
                            // without further checks.
                            if (authCode.length() >= 18) {
                                return;
                            } else {
                                authCode += addText;
                            }
                            break;
                    }
                    break;
                case 2://当前输入.
                    switch (authCodeInput) {
                        case 0://当前输入实收款
                            if (isNewAuthCodePayment) {
                                isNewAuthCodePayment = false;
                                payment = "0";
                            }
                            if (payment.length() >= 5) {
                                return;
                            }
                            // A second dot is ignored, and an empty value becomes "0." rather than
                            // ".".
                            if (!payment.contains(".")) {
                                if (payment.trim().isEmpty()) {
                                    payment = "0";
                                }
                                payment = payment + ".";
                            }
                            break;
                        case 1://当前输入验证码
                            // The code field takes no dot, but the unchanged code is still written
                            // back below.
                            break;
                    }
                    break;
                case 3://退格
                    switch (authCodeInput) {
                        case 0://实收款
                            // A backspace on a fresh prefilled value acts on "0" and so leaves an
                            // empty amount.
                            if (isNewAuthCodePayment) {
                                isNewAuthCodePayment = false;
                                payment = "0";
                            }
                            payment = setDeleteClick(payment);
                            break;
                        case 1://验证码
                            if (isNewAuthCode) {
                                isNewAuthCode = false;
                                authCode = "";
                            }
                            authCode = setDeleteClick(authCode);
                            break;
                    }
                    break;
                // Clearing does not reset the isNew flags, so if the flag is still set, the next
                // digit still starts from "0".
                case 4://清空
                    switch (authCodeInput) {
                        case 0:
                            payment = "";
                            break;
                        case 1:
                            authCode = "";
                            break;
                    }
                    break;
            }
            switch (authCodeInput) {
                case 0://实收款输入
                    tvSettlePayWayAuthCodeRealPayment.setText(payment);
                    break;
                case 1://验证码输入
                    etSettlePayWayAuthCode.setText(authCode);
                    // Keeps the cursor after the last character, since setText would otherwise
                    // move it.
                    etSettlePayWayAuthCode.setSelection(authCode.length());
                    break;
            }
        }
    }

    /**
     * Drops the last character; a one-character value becomes empty, and an empty value is
     * returned as it is.
     */
    private String setDeleteClick(String payment) {
        if (payment.length() > 1) {
            payment = payment.substring(0, payment.length() - 1);
        } else if (payment.length() == 1) {
            payment = "";
        }
        return payment;
    }

    //返回需要支付的总金额
    public String getPayment() {
        if (tvSettlePayWayAuthCodePayment != null) {
            return tvSettlePayWayAuthCodePayment.getText().toString().trim();
        }
        return "0";
    }

    //返回实收金额
    public String getAuthCodeRealPayment() {
        if (tvSettlePayWayAuthCodeRealPayment != null) {
            return tvSettlePayWayAuthCodeRealPayment.getText().toString().trim();
        }
        return "0";
    }

    //返回验证码
    public String getAuthCode() {
        if (etSettlePayWayAuthCode != null) {
            return etSettlePayWayAuthCode.getText().toString().trim();
        }
        return "";
    }

}
