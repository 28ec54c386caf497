/*
 * A keypad-driven entry panel for paying with a gift voucher: it shows the amount due and three
 * input rows (amount, count, code), and one row at a time is active. A tap on a row makes it
 * active through onClick and setGiftVoucherInput, and setPaymentText then edits only the active
 * row's text. setPayWay or setRePay loads a payment first: each fills the rows, selects the amount
 * row and raises the three isNew flags, so the first key in each row replaces its prefilled text.
 * The getters read back the trimmed row text, and getGiftVoucherBalance derives change from the
 * amount row and the shown due amount.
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

public class SettlePayWayGiftVoucherDetail extends LinearLayout implements View.OnClickListener {

    private TextView tvSettlePayWayGiftVoucherPayment;
    private LinearLayout llSettlePayWayGiftVoucherAmount;
    private TextView tvSettlePayWayGiftVoucherAmount;
    private LinearLayout llSettlePayWayGiftVoucherNumber;
    private TextView tvSettlePayWayGiftVoucherNumber;
    private LinearLayout llSettlePayWayGiftVoucherCode;
    private TextView tvSettlePayWayGiftVoucherCode;

    /**
     * Active input row: 0 is the amount row, 1 the count row and 2 the code row; setPaymentText
     * writes its result back only to the row this selects.
     */
    private int giftInput = 0;
    /**
     * Holds the last non-empty due amount passed to setPayWay, setRePay or updateNeedFee.
     */
    private String needFee = "0";

    public SettlePayWayGiftVoucherDetail(Context context) {
        super(context);
        init(context);
    }

    public SettlePayWayGiftVoucherDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SettlePayWayGiftVoucherDetail(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflating with this view as root and attach set to true places the layout's children
        // inside this LinearLayout, so the findViewById calls below can reach them.
        LayoutInflater.from(context).inflate(R.layout.ksb_settle_score_order_pay_way_detail_gift_voucher, this, true);
        tvSettlePayWayGiftVoucherPayment = (TextView) findViewById(R.id.tvSettlePayWayGiftVoucherPayment);
        llSettlePayWayGiftVoucherAmount = (LinearLayout) findViewById(R.id.llSettlePayWayGiftVoucherAmount);
        tvSettlePayWayGiftVoucherAmount = (TextView) findViewById(R.id.tvSettlePayWayGiftVoucherAmount);
        llSettlePayWayGiftVoucherNumber = (LinearLayout) findViewById(R.id.llSettlePayWayGiftVoucherNumber);
        tvSettlePayWayGiftVoucherNumber = (TextView) findViewById(R.id.tvSettlePayWayGiftVoucherNumber);
        llSettlePayWayGiftVoucherCode = (LinearLayout) findViewById(R.id.llSettlePayWayGiftVoucherCode);
        tvSettlePayWayGiftVoucherCode = (TextView) findViewById(R.id.tvSettlePayWayGiftVoucherCode);
        // All three rows send their taps to onClick, which tells them apart by view id.
        llSettlePayWayGiftVoucherAmount.setOnClickListener(this);
        llSettlePayWayGiftVoucherNumber.setOnClickListener(this);
        llSettlePayWayGiftVoucherCode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Maps the tapped row to input state 0, 1 or 2; a tap on any other view changes nothing.
        int viewId = v.getId();
        if (viewId == R.id.llSettlePayWayGiftVoucherAmount) {
            setGiftVoucherInput(0);
        } else if (viewId == R.id.llSettlePayWayGiftVoucherNumber) {
            setGiftVoucherInput(1);
        } else if (viewId == R.id.llSettlePayWayGiftVoucherCode) {
            setGiftVoucherInput(2);
        }
    }


    /**
     * The last payment way and previous entry handed to setPayWay and setRePay; a later empty
     * argument leaves the stored value in place instead of clearing it.
     */
    private DlPayWay giftPayWay = null;
    private RePay giftRePay = null;

    /**
     * Each flag makes the next edit key on its row start from scratch, from "0" for the amount row
     * and from an empty string for the count and code rows; that first key clears the flag.
     */
    private boolean isNewGiftAmount = false;//是否新的输入,默认false
    private boolean isNewGiftNumber = false;//是否新的输入,默认false
    private boolean isNewGiftCode = false;//是否新的输入,默认false

    /**
     * 录入新的支付方式
     *
     * @param payWay:选择的支付方式
     * @param needPay:需要支付的金额
     */
    public void setPayWay(DlPayWay payWay, String needPay) {
        // Raising all three flags means that after loading, for example, a due of "30" into the
        // amount row, typing 5 gives "5" rather than "305".
        isNewGiftAmount = true;//标记为新的输入
        isNewGiftNumber = true;//标记为新的输入
        isNewGiftCode = true;//标记为新的输入
        // A payWay that EmptyUtils reports as empty, such as null, keeps the previously stored
        // one.
        if (!EmptyUtils.isEmpty(payWay)) {
            giftPayWay = payWay;
        }
        // With an empty needPay only the flags and the stored payWay change, and the rows keep
        // their old text.
        if (!EmptyUtils.isEmpty(needPay)) {
            needFee = needPay;
            if (tvSettlePayWayGiftVoucherPayment != null) {
                tvSettlePayWayGiftVoucherPayment.setText(needPay);
            }
            if (llSettlePayWayGiftVoucherAmount != null) {
                // Highlights the amount row and resets giftInput to 0, so the keypad edits the
                // amount first, while the count and code rows are greyed and emptied below.
                llSettlePayWayGiftVoucherAmount.setBackgroundResource(R.drawable.ksb_ordering_score_shape_yellow_side_ra5_bt);
                if (tvSettlePayWayGiftVoucherAmount != null) {
                    giftInput = 0;
                    tvSettlePayWayGiftVoucherAmount.setText(needPay);
                    tvSettlePayWayGiftVoucherAmount.setSelectAllOnFocus(true);
                }
            }
            if (llSettlePayWayGiftVoucherNumber != null) {
                llSettlePayWayGiftVoucherNumber.setBackgroundResource(R.drawable.ksb_ordering_score_shape_gery_side_ra5_bt);
                if (tvSettlePayWayGiftVoucherNumber != null) {
                    tvSettlePayWayGiftVoucherNumber.setText("");
                }
            }
            if (llSettlePayWayGiftVoucherCode != null) {
                llSettlePayWayGiftVoucherCode.setBackgroundResource(R.drawable.ksb_ordering_score_shape_gery_side_ra5_bt);
                if (tvSettlePayWayGiftVoucherCode != null) {
                    tvSettlePayWayGiftVoucherCode.setText("");
                }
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
        isNewGiftAmount = true;//标记为新的输入
        isNewGiftNumber = true;//标记为新的输入
        isNewGiftCode = true;//标记为新的输入
        if (!EmptyUtils.isEmpty(rePay)) {
            giftRePay = rePay;
        }
        // Both needPay and rePay must be present; otherwise only the flags and the stored rePay
        // change and the rows keep their old text.
        if (!EmptyUtils.isEmpty(needPay) && !EmptyUtils.isEmpty(rePay)) {
            needFee = needPay;
            if (tvSettlePayWayGiftVoucherPayment != null) {
                // When the voucher amount quansam exceeds the due amount, the due amount is shown
                // as it is; otherwise the shown due is quansam + needPay - balance. For example
                // quansam 50 and needPay 30 show 30, while quansam 20, needPay 30 and balance 0
                // show 50.
                if (StringUtil.getDecimalValue(rePay.quansam).doubleValue() > StringUtil.getDecimalValue(needPay).doubleValue()) {
                    tvSettlePayWayGiftVoucherPayment.setText(needPay);
                } else {
                    tvSettlePayWayGiftVoucherPayment.setText(
                            StringUtil.getDecimalStrValue(rePay.quansam.add(StringUtil.getDecimalValue(needPay).subtract(StringUtil.getDecimalValue(rePay.balance)))));
                }
            }
            if (llSettlePayWayGiftVoucherAmount != null) {
                llSettlePayWayGiftVoucherAmount.setBackgroundResource(R.drawable.ksb_ordering_score_shape_yellow_side_ra5_bt);
                if (tvSettlePayWayGiftVoucherAmount != null) {
                    giftInput = 0;
                    // The rows are refilled from the previous entry, the amount from quansam, the
                    // count from quanNum and the code from quancode, and the amount row becomes
                    // active.
                    tvSettlePayWayGiftVoucherAmount.setText(StringUtil.getDecimalStrValue(rePay.quansam));
                    tvSettlePayWayGiftVoucherAmount.setSelectAllOnFocus(true);
                }
            }
            if (llSettlePayWayGiftVoucherNumber != null) {
                llSettlePayWayGiftVoucherNumber.setBackgroundResource(R.drawable.ksb_ordering_score_shape_gery_side_ra5_bt);
                if (tvSettlePayWayGiftVoucherNumber != null) {
                    tvSettlePayWayGiftVoucherNumber.setText(StringUtil.getValue(rePay.quanNum));
                }
            }
            if (llSettlePayWayGiftVoucherCode != null) {
                llSettlePayWayGiftVoucherCode.setBackgroundResource(R.drawable.ksb_ordering_score_shape_gery_side_ra5_bt);
                if (tvSettlePayWayGiftVoucherCode != null) {
                    tvSettlePayWayGiftVoucherCode.setText(StringUtil.getValue(rePay.quancode));
                }
            }
        }
    }

    /**
     * 更新需要支付金额
     *
     * @param needPay
     */
    public void updateNeedFee(String needPay) {
        // Changes only the shown due amount; the rows, the active row and the isNew flags stay as
        // they are, and an empty needPay is ignored.
        if (!EmptyUtils.isEmpty(needPay)) {
            needFee = needPay;
            if (tvSettlePayWayGiftVoucherPayment != null) {
                tvSettlePayWayGiftVoucherPayment.setText(needPay);
            }
        }
    }

    /**
     * 设置实际支付的金额
     *
     * @param keyCode:键盘按下编码
     */
    public void setPaymentText(int keyCode, String data) {
        // Key codes: 4 clears the active row, 3 deletes its last character, 2 adds a decimal point
        // (amount row only) and 1 appends the digit in data. All three row views must exist. Every
        // row's string is computed, but only the row selected by giftInput is written back.
        if (tvSettlePayWayGiftVoucherAmount != null && tvSettlePayWayGiftVoucherNumber != null && tvSettlePayWayGiftVoucherCode != null) {
            String amountStr = tvSettlePayWayGiftVoucherAmount.getText().toString().trim();
            String numberStr = tvSettlePayWayGiftVoucherNumber.getText().toString().trim();
            String codeStr = tvSettlePayWayGiftVoucherCode.getText().toString().trim();
            switch (keyCode) {
                case 4://清零
                    // Clearing empties the row and, unlike delete, leaves the isNew flags raised.
                    if (giftInput == 0) {
                        amountStr = "";
                    } else if (giftInput == 1) {
                        numberStr = "";
                    } else if (giftInput == 2) {
                        codeStr = "";
                    }
                    break;
                case 3://删除
                    if (giftInput == 0) {
                        // On a fresh amount the value is first reset to "0", so the first delete
                        // leaves an empty row rather than trimming the prefilled amount.
                        if (isNewGiftAmount) {
                            isNewGiftAmount = false;//录入改为false
                            amountStr = "0";
                        }
                        amountStr = setDeleteClick(amountStr);
                    } else if (giftInput == 1) {
                        if (isNewGiftNumber) {
                            isNewGiftNumber = false;//录入改为false
                            numberStr = "";
                        }
                        numberStr = setDeleteClick(numberStr);
                    } else if (giftInput == 2) {
                        if (isNewGiftCode) {
                            isNewGiftCode = false;//录入改为false
                            codeStr = "";
                        }
                        codeStr = setDeleteClick(codeStr);
                    }
                    break;
                case 2://加入小数点
                    if (giftInput == 0) {
                        if (isNewGiftAmount) {
                            isNewGiftAmount = false;//录入改为false
                            amountStr = "0";
                        }
                        //最大长度
                        if (amountStr.length() >= 5) {
                            // Once the amount reaches five characters, such as "12.34" or "12345",
                            // the key is dropped and the row is not rewritten.
                            return;
                        }
                        // A second point is ignored; an empty amount becomes "0." and "12" becomes
                        // "12.".
                        if (!amountStr.contains(".")) {
                            if (amountStr.trim().isEmpty()) {
                                amountStr = "0";
                            }
                            amountStr = amountStr + ".";
                        }
                    }
                    break;
                case 1://数字
                    if (giftInput == 0) {
                        if (isNewGiftAmount) {
                            isNewGiftAmount = false;//录入改为false
                            amountStr = "0";
                        }
                        //最大长度
                        if (amountStr.length() >= 5) {
                            return;
                        }
                        //检查金额
                        if (amountStr.contains(".")) {
                            // Counts the digits after the last point so that at most two decimals
                            // are kept: "1.2" plus 5 gives "1.25", but a further digit is dropped.
                            int smallsize = amountStr.substring(amountStr.lastIndexOf(".") + 1).length();
                            if (smallsize >= 2) {
                                return;
                            }
                        }
                        if (!EmptyUtils.isEmpty(amountStr)) {
                            // A trailing point or "0.0" is extended as it is, so "0." builds "0.0"
                            // and then "0.05". Without this check "0.0" would count as zero below
                            // and be replaced by the digit.
                            if (amountStr.endsWith(".") ||
                                    amountStr.trim().equalsIgnoreCase("0.0")
                            ) {
                                amountStr += data;
                            } else {
                                // A value of zero is replaced rather than extended, so "0" plus 5
                                // gives "5" and "0" plus 0 stays "0", which prevents leading
                                // zeros.
                                if (Double.valueOf(amountStr) == 0) {
                                    if (Integer.valueOf(data) == 0) {
                                        amountStr = "0";
                                    } else {
                                        amountStr = data;
                                    }
                                } else {
                                    amountStr += data;
                                }
                            }
                        } else {
                            // An empty amount, as left by the clear key, takes the digit directly.
                            amountStr = data;
                        }
                    } else if (giftInput == 1) {
                        if (isNewGiftNumber) {
                            isNewGiftNumber = false;//录入改为false
                            numberStr = "";
                        }
                        //最大长度
                        if (numberStr.length() >= 20) {
                            // The count and code rows accept digits up to 20 characters, with no
                            // decimal-point or leading-zero handling.
                            return;
                        }
                        numberStr += data;
                    } else if (giftInput == 2) {
                        if (isNewGiftCode) {
                            isNewGiftCode = false;//录入改为false
                            codeStr = "";
                        }
                        //最大长度
                        if (codeStr.length() >= 20) {
                            return;
                        }
                        codeStr += data;
                    }
                    break;
            }
            // Only the active row is rewritten, and select-all-on-focus is applied to it again.
            if (giftInput == 0) {
                tvSettlePayWayGiftVoucherAmount.setText(amountStr);
                tvSettlePayWayGiftVoucherAmount.setSelectAllOnFocus(true);
            } else if (giftInput == 1) {
                tvSettlePayWayGiftVoucherNumber.setText(numberStr);
                tvSettlePayWayGiftVoucherNumber.setSelectAllOnFocus(true);
            } else if (giftInput == 2) {
                tvSettlePayWayGiftVoucherCode.setText(codeStr);
                tvSettlePayWayGiftVoucherCode.setSelectAllOnFocus(true);
            }
        }
    }

    /**
     * 删除最后一个字符后返回字符串
     *
     * @param str
     * @return
     */
    private String setDeleteClick(String str) {
        // Removes one trailing character; a one-character string becomes empty and an empty string
        // is returned unchanged.
        if (str.length() > 1) {
            str = str.substring(0, str.length() - 1);
        } else if (str.length() == 1) {
            str = "";
        }
        return str;
    }

    /**
     * 获取礼券/次卡金额
     *
     * @return
     */
    public String getGiftVoucherAmount() {
        // Returns the trimmed row text, which may be empty or end in a point such as "12."; "0"
        // comes back only when the view is missing.
        if (tvSettlePayWayGiftVoucherAmount != null) {
            return tvSettlePayWayGiftVoucherAmount.getText().toString().trim();
        }
        return "0";
    }

    /**
     * 获取礼券/次卡次数
     *
     * @return
     */
    public String getGiftVoucherNumber() {
        if (tvSettlePayWayGiftVoucherNumber != null) {
            return tvSettlePayWayGiftVoucherNumber.getText().toString().trim();
        }
        return "";
    }

    /**
     * 获取礼券/次卡代码
     *
     * @return
     */
    public String getGiftVoucherCode() {
        if (tvSettlePayWayGiftVoucherCode != null) {
            return tvSettlePayWayGiftVoucherCode.getText().toString().trim();
        }
        return "";
    }

    /**
     * 获取礼券/次卡找零
     *
     * @return
     */
    public String getGiftVoucherBalance() {
        // Change is the amount row minus the shown due amount, with each empty value counted as 0.
        // For example an amount of "50" against a due of "30" gives 20, formatted to two decimals
        // by StringUtil.doubleFormat, and an amount at or below the due gives "0".
        // Double.parseDouble accepts a trailing point, so "12." reads as 12.
        String needPayStr = tvSettlePayWayGiftVoucherPayment.getText().toString().trim();
        if (EmptyUtils.isEmpty(needPayStr)) {
            needPayStr = "0";
        }
        double needPay = Double.parseDouble(needPayStr);
        String realPay = getGiftVoucherAmount();
        if (EmptyUtils.isEmpty(realPay)) {
            realPay = "0";
        }
        double realPayAmount = Double.parseDouble(realPay);
        double balance = realPayAmount - needPay;
        if (balance <= 0) {
            return "0";
        } else {
            return StringUtil.doubleFormat(balance, 2);
        }
    }

    /**
     * 设置礼券/次卡录入状态
     */
    private void setGiftVoucherInput(int state) {
        // For state 0, 1 or 2, exactly one row gets the yellow drawable and the other two get the
        // gery one, so the highlight matches giftInput.
        giftInput = state;
        if (giftInput == 0) {//金额录入
            llSettlePayWayGiftVoucherAmount.setBackgroundResource(R.drawable.ksb_ordering_score_shape_yellow_side_ra5_bt);
        } else {
            llSettlePayWayGiftVoucherAmount.setBackgroundResource(R.drawable.ksb_ordering_score_shape_gery_side_ra5_bt);
        }
        if (giftInput == 1) {//次数录入
            llSettlePayWayGiftVoucherNumber.setBackgroundResource(R.drawable.ksb_ordering_score_shape_yellow_side_ra5_bt);
        } else {
            llSettlePayWayGiftVoucherNumber.setBackgroundResource(R.drawable.ksb_ordering_score_shape_gery_side_ra5_bt);
        }
        if (giftInput == 2) {//代码录入
            llSettlePayWayGiftVoucherCode.setBackgroundResource(R.drawable.ksb_ordering_score_shape_yellow_side_ra5_bt);
        } else {
            llSettlePayWayGiftVoucherCode.setBackgroundResource(R.drawable.ksb_ordering_score_shape_gery_side_ra5_bt);
        }
    }
}
