/*
 * An entry panel for an other payment way: it shows the due amount, a real-paid amount typed in
 * through keypad codes, and a free-text remark. setPayWay or setRePay loads a payment and raises
 * isNewOther, so the first key sent to setPaymentText restarts the real amount from "0" instead of
 * extending the prefilled value. updateNeedFee changes only the due amount, and the getters return
 * the trimmed text of the three fields.
 */
package com.king.stone.settle.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.entity.settle.DlPayWay;
import com.dh.library.entity.settle.RePay;
import com.dh.library.util.StringUtil;
import com.king.stone.settle.R;

public class SettlePayWayOtherDetail extends LinearLayout {
    private TextView tvSettlePayWayOtherPayment;
    private TextView tvSettlePayWayOtherRealPayment;
    private EditText etSettlePayWayOtherRemark;

    public SettlePayWayOtherDetail(Context context) {
        super(context);
        init(context);
    }

    public SettlePayWayOtherDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SettlePayWayOtherDetail(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflating with attach set to true places the layout inside this view, so the lookups
        // below find its children.
        LayoutInflater.from(context).inflate(R.layout.ksb_settle_score_order_pay_way_detail_other, this, true);
        tvSettlePayWayOtherPayment = (TextView) findViewById(R.id.tvSettlePayWayOtherPayment);
        tvSettlePayWayOtherRealPayment = (TextView) findViewById(R.id.tvSettlePayWayOtherRealPayment);
        etSettlePayWayOtherRemark = (EditText) findViewById(R.id.etSettlePayWayOtherRemark);
        //默认备注
        etSettlePayWayOtherRemark.setText("");
    }

    private DlPayWay otherPayWay = null;
    private RePay otherRePay = null;
    private String needFee = "";

    /**
     * Raised by each load and cleared by the next setPaymentText call, whatever key that call
     * carries.
     */
    private boolean isNewOther = false;//是否新的输入,默认false

    /**
     * 录入新的支付方式
     *
     * @param payWay:选择的支付方式
     * @param needPay:需要支付的金额
     */
    public void setPayWay(DlPayWay payWay, String needPay) {
        isNewOther = true;//标记为新的输入
        if (!EmptyUtils.isEmpty(payWay)) {
            otherPayWay = payWay;
        }
        // With an empty needPay nothing on screen changes; otherwise the real amount is prefilled
        // with the full due and the remark is emptied.
        if (!EmptyUtils.isEmpty(needPay)) {
            needFee = needPay;
            if (tvSettlePayWayOtherPayment != null) {
                tvSettlePayWayOtherPayment.setText(needPay);
            }
            if (tvSettlePayWayOtherRealPayment != null) {
                tvSettlePayWayOtherRealPayment.setText(needPay);
                tvSettlePayWayOtherRealPayment.setSelectAllOnFocus(true);
            }
            if (etSettlePayWayOtherRemark != null) {
                etSettlePayWayOtherRemark.setText("");
            }
        }
    }

    /**
     * 录入新的支付方式
     *
     * @param rePay:选择的支付方式
     * @param needPay:需要支付的金额
     */
    public void setRePay(RePay rePay, String needPay) {
        isNewOther = true;//标记为新的输入
        if (!EmptyUtils.isEmpty(rePay)) {
            otherRePay = rePay;
        }
        if (!EmptyUtils.isEmpty(needPay)) {
            needFee = needPay;
            if (tvSettlePayWayOtherPayment != null) {
                // For a previous entry, the due shown is its amount plus needPay and the real
                // amount is its amount: amount 20 with needPay 30 shows 50 due and 20 paid. A null
                // rePay falls back to needPay for both fields and an empty remark.
                tvSettlePayWayOtherPayment.setText(rePay != null ? StringUtil.getDecimalStrValue(rePay.amount.add(StringUtil.getDecimalValue(needPay))) : needPay);
            }
            if (tvSettlePayWayOtherRealPayment != null) {
                tvSettlePayWayOtherRealPayment.setText(rePay != null ? StringUtil.getValue(rePay.amount) : needPay);
                tvSettlePayWayOtherRealPayment.setSelectAllOnFocus(true);
            }
            if (etSettlePayWayOtherRemark != null) {
                etSettlePayWayOtherRemark.setText(rePay != null ? StringUtil.getValue(rePay.memo) : "");
            }
        }
    }

    /**
     * 更新需要支付金额
     *
     * @param needPay
     */
    public void updateNeedFee(String needPay) {
        if (!EmptyUtils.isEmpty(needPay)) {
            needFee = needPay;
            if (tvSettlePayWayOtherPayment != null) {
                tvSettlePayWayOtherPayment.setText(needPay);
            }
        }
    }

    /**
     * 设置实际支付的金额
     *
     * @param keyCode:键盘按下编码
     */
    public void setPaymentText(int keyCode, String data) {
        if (tvSettlePayWayOtherRealPayment != null) {
            String realPay = tvSettlePayWayOtherRealPayment.getText().toString().trim();
            // A fresh load or an empty field restarts from "0", so after loading "30" the digit 5
            // gives "5".
            if (isNewOther || EmptyUtils.isEmpty(realPay)) {
                if (isNewOther) {
                    isNewOther = false;//录入改为false
                }
                realPay = "0";
            }
            switch (keyCode) {
                case 4://清零
                    // Unlike the gift voucher panel, clearing leaves "0" rather than an empty
                    // field.
                    realPay = "0";
                    break;
                case 3://删除
                    // Delete never empties the field: the last remaining character becomes "0".
                    if (realPay.length() > 1) {
                        realPay = realPay.substring(0, realPay.length() - 1);
                    } else if (realPay.length() == 1) {
                        realPay = "0";
                    }
                    break;
                case 2://加入小数点
                    //最大长度
                    if (realPay.length() >= 9) {
                        // Nine characters is the limit for both the point and digit keys, for
                        // example "123456.78"; a key pressed at that length is dropped and the
                        // field is not rewritten.
                        return;
                    }
                    if (!realPay.contains(".")) {
                        if (realPay.trim().isEmpty()) {
                            realPay = "0";
                        }
                        realPay = realPay + ".";
                    }
                    break;
                case 1://数字
                    //最大长度
                    if (realPay.length() >= 9) {
                        return;
                    }
                    //检查金额
                    if (realPay.contains(".")) {
                        // At most two decimals are kept, so "1.25" refuses another digit.
                        int smallsize = realPay.substring(realPay.lastIndexOf(".") + 1).length();
                        if (smallsize >= 2) {
                            return;
                        }
                    }
                    if (!EmptyUtils.isEmpty(realPay)) {
                        // A trailing point or "0.0" is extended so that "0.05" can be reached. Any
                        // other zero value is replaced by the digit, so "0" plus 7 gives "7" and
                        // "0" plus 0 stays "0".
                        if (realPay.endsWith(".") ||
                                realPay.trim().equalsIgnoreCase("0.0")) {
                            realPay = realPay + data;
                        } else {
                            if (Double.valueOf(realPay) == 0) {
                                if (Integer.valueOf(data) == 0) {
                                    realPay = "0";
                                } else {
                                    realPay = data;
                                }
                            } else {
                                realPay = realPay + data;
                            }
                        }
                    } else {
                        if (Integer.valueOf(data) == 0) {
                            realPay = "0";
                        } else {
                            realPay = data;
                        }
                    }
                    break;
            }
            if (tvSettlePayWayOtherRealPayment != null) {
                tvSettlePayWayOtherRealPayment.setText(realPay);
                tvSettlePayWayOtherRealPayment.setSelectAllOnFocus(true);
            }
        }
    }

    /**
     * 获取需要支付的金额
     *
     * @return
     */
    public String getPayment() {
        // Returns the due amount as shown, which after setRePay includes the previous entry's
        // amount; "0" comes back only when the view is missing.
        if (tvSettlePayWayOtherPayment != null) {
            return tvSettlePayWayOtherPayment.getText().toString().trim();
        }
        return "0";
    }

    /**
     * 获取实付金额
     *
     * @return
     */
    public String getOtherRealPayment() {
        if (tvSettlePayWayOtherRealPayment != null) {
            return tvSettlePayWayOtherRealPayment.getText().toString().trim();
        }
        return "0";
    }

    /**
     * 获取备注
     *
     * @return
     */
    public String getOtherRemark() {
        // The remark is returned trimmed, and it is empty when the view is missing.
        if (etSettlePayWayOtherRemark != null) {
            return etSettlePayWayOtherRemark.getText().toString().trim();
        }
        return "";
    }
}
