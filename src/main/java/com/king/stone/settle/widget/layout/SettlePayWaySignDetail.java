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

/**
 * Sign (签单) panel: shows the amount signed for, which is the amount still due (the keypad does
 * not edit it), and takes the signer's name and a remark as typed text.
 */
public class SettlePayWaySignDetail extends LinearLayout {
    private TextView tvSettlePayWaySignPayment;
    private EditText etSettlePayWaySignName;
    private EditText etSettlePayWaySignRemark;

    private DlPayWay signPayWay = null;
    private RePay signRePay = null;

    public SettlePayWaySignDetail(Context context) {
        super(context);
        init(context);
    }

    public SettlePayWaySignDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SettlePayWaySignDetail(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.ksb_settle_score_order_pay_way_detail_sign, this, true);
        tvSettlePayWaySignPayment = (TextView) findViewById(R.id.tvSettlePayWaySignPayment);
        etSettlePayWaySignName = (EditText) findViewById(R.id.etSettlePayWaySignName);
        etSettlePayWaySignRemark = (EditText) findViewById(R.id.etSettlePayWaySignRemark);
    }

    /**
     * 录入新的签单
     *
     * @param dlPayWay:选择的支付方式
     * @param needFee:需要支付的金额
     */
    public void setPayWay(DlPayWay dlPayWay, String needFee) {
        if (!EmptyUtils.isEmpty(dlPayWay)) {
            signPayWay = dlPayWay;
        }
        // The whole amount due is signed for; signer and remark start empty.
        if (!EmptyUtils.isEmpty(needFee)) {
            if (tvSettlePayWaySignPayment != null) {
                tvSettlePayWaySignPayment.setText(needFee);
            }
            if (etSettlePayWaySignName != null) {
                etSettlePayWaySignName.setText("");
            }
            if (etSettlePayWaySignRemark != null) {
                etSettlePayWaySignRemark.setText("");
            }
        }
    }

    /**
     * 修改已录入的签单
     *
     * @param rePay:已录入的支付记录
     * @param needFee:需要支付的金额
     */
    public void setRePay(RePay rePay, String needFee) {
        if (!EmptyUtils.isEmpty(rePay)) {
            signRePay = rePay;
        } else {
            signRePay = null;
        }
        if (signRePay == null) {
            setPayWay(null, needFee);
            return;
        }
        // The record's own amount is still open while it is edited, so the signed amount is the
        // record amount plus what is due besides it.
        if (tvSettlePayWaySignPayment != null) {
            if (signRePay.amount != null) {
                tvSettlePayWaySignPayment.setText(StringUtil.getDecimalStrValue(signRePay.amount.add(StringUtil.getDecimalValue(needFee))));
            } else {
                tvSettlePayWaySignPayment.setText(needFee);
            }
        }
        if (etSettlePayWaySignName != null) {
            etSettlePayWaySignName.setText(StringUtil.getValue(signRePay.signer));
        }
        if (etSettlePayWaySignRemark != null) {
            etSettlePayWaySignRemark.setText(StringUtil.getValue(signRePay.memo));
        }
    }

    /**
     * 更新需要支付金额
     */
    public void updateNeedFee(String needFee) {
        if (!EmptyUtils.isEmpty(needFee)) {
            if (tvSettlePayWaySignPayment != null) {
                tvSettlePayWaySignPayment.setText(needFee);
            }
        }
    }

    /**
     * 获取签单金额, or "0" when the view was not found.
     */
    public String getRealPayment() {
        if (tvSettlePayWaySignPayment != null) {
            return tvSettlePayWaySignPayment.getText().toString().trim();
        }
        return "0";
    }

    /**
     * 获取签单人
     */
    public String getSignName() {
        if (etSettlePayWaySignName != null) {
            return etSettlePayWaySignName.getText().toString().trim();
        }
        return "";
    }

    /**
     * 获取签单备注
     */
    public String getSignRemark() {
        if (etSettlePayWaySignRemark != null) {
            return etSettlePayWaySignRemark.getText().toString().trim();
        }
        return "";
    }
}
