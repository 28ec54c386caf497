/*
 * Shows a bank-card payment panel with a read-only amount due and three selectable rows: amount
 * actually paid, card number and card type. A tap or a focus change picks the active row through
 * setBankCardInput, which records it in bankInput and highlights that row yellow while the others
 * turn grey. An external keypad then drives setPaymentText, which edits only the amount or number
 * row, depending on bankInput. The type row is an EditText typed through the soft keyboard.
 * setPayWay or setRePay loads values and raises the isNew flags, so the first keypad press
 * replaces the loaded text instead of extending it.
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

public class SettlePayWayBankCardDetail extends LinearLayout implements View.OnClickListener {
    private LinearLayout llSettlePayWayBankCardRealPayment;
    private TextView tvSettlePayWayBankCardRealPayment;
    private LinearLayout llSettlePayWayBankCardNumber;
    private TextView tvSettlePayWayBankCardNumber;
    private TextView tvSettlePayWayBankCardPayment;
    private LinearLayout llSettlePayWayBankCardType;
    private EditText etSettlePayWayBankCardType;

    /**
     * Row that keypad input goes to. It changes only through setBankCardInput or the reset to 0 in
     * setPayWay/setRePay, and setPaymentText compares it against 0 and 1.
     */
    private int bankInput = 0; //0-payment; 1-number; 2-type
    /**
     * Holds the last non-empty fee passed to setPayWay, setRePay or updateNeedFee; an empty
     * argument keeps the previous value.
     */
    private String needFee ="0";
    private DlPayWay bankCardPayWay = null;
    private RePay bankCardRedPay = null;
    /**
     * Raised whenever new values are loaded. setPaymentText clears a flag on the first key aimed
     * at its row and starts that row over, from "0" for the amount and from empty for the number.
     */
    private boolean isNewBankCardPayment = false;
    private boolean isNewBankCardPayNumber = false;
    private boolean isNewBankCardPayType = false;

    public SettlePayWayBankCardDetail(Context context) {
        super(context);
        init(context);
    }

    public SettlePayWayBankCardDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SettlePayWayBankCardDetail(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates the layout into this view, looks up the children and sends every row click to
     * onClick. The type field also listens for focus, so focusing it by any means makes row 2
     * active.
     */
    private void init(Context context){
        LayoutInflater.from(context).inflate(R.layout.ksb_settle_score_order_pay_way_detail_bank_card, this, true);

        tvSettlePayWayBankCardPayment = (TextView) findViewById(R.id.tvSettlePayWayBankCardPayment);

        llSettlePayWayBankCardRealPayment = (LinearLayout) findViewById(R.id.llSettlePayWayBankCardRealPayment);
        tvSettlePayWayBankCardRealPayment = (TextView) findViewById(R.id.tvSettlePayWayBankCardRealPayment);

        llSettlePayWayBankCardNumber = (LinearLayout) findViewById(R.id.llSettlePayWayBankCardNumber);
        tvSettlePayWayBankCardNumber = (TextView) findViewById(R.id.tvSettlePayWayBankCardNumber);

        llSettlePayWayBankCardType = (LinearLayout) findViewById(R.id.llSettlePayWayBankCardType);
        etSettlePayWayBankCardType = (EditText) findViewById(R.id.etSettlePayWayBankCardType);

        llSettlePayWayBankCardRealPayment.setOnClickListener(this);
        llSettlePayWayBankCardNumber.setOnClickListener(this);
        llSettlePayWayBankCardType.setOnClickListener(this);
        etSettlePayWayBankCardType.setOnClickListener(this);
        etSettlePayWayBankCardType.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Leaving the type field hides the soft keyboard. Gaining focus brings back the
                // cursor that onClick hides when another row is chosen, and makes type the active
                // row.
                if (!hasFocus) {
                    InputKeyboardUtil.hideSoftInputFromWindow(etSettlePayWayBankCardType.getContext(),etSettlePayWayBankCardType);
                } else {
                    etSettlePayWayBankCardType.setCursorVisible(true);
                    setBankCardInput(2);
                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.llSettlePayWayBankCardRealPayment) {
            etSettlePayWayBankCardType.setCursorVisible(false);
            setBankCardInput(0);
            InputKeyboardUtil.hideSoftInputFromWindow(etSettlePayWayBankCardType.getContext(), etSettlePayWayBankCardType);
        } else if (viewId == R.id.llSettlePayWayBankCardNumber) {
            etSettlePayWayBankCardType.setCursorVisible(false);
            setBankCardInput(1);
            InputKeyboardUtil.hideSoftInputFromWindow(etSettlePayWayBankCardType.getContext(), etSettlePayWayBankCardType);
        } else if (viewId == R.id.llSettlePayWayBankCardType) {
            etSettlePayWayBankCardType.setCursorVisible(true);
            setBankCardInput(2);
        } else if (viewId == R.id.etSettlePayWayBankCardType) {
            etSettlePayWayBankCardType.setCursorVisible(true);
            setBankCardInput(2);
        }
    }

    /**
     * Stores the selection and repaints all three rows, so exactly one row is yellow. A value
     * outside 0 to 2 leaves every row grey.
     */
    private void setBankCardInput(int bankCardInputType){
        bankInput = bankCardInputType;
        llSettlePayWayBankCardRealPayment.setBackgroundResource(bankCardInputType==0 ? R.drawable.ksb_ordering_score_shape_yellow_side_ra5_bt : R.drawable.ksb_ordering_score_shape_gery_side_ra5_bt);
        llSettlePayWayBankCardNumber.setBackgroundResource(bankInput==1 ? R.drawable.ksb_ordering_score_shape_yellow_side_ra5_bt : R.drawable.ksb_ordering_score_shape_gery_side_ra5_bt);
        llSettlePayWayBankCardType.setBackgroundResource(bankInput==2 ? R.drawable.ksb_ordering_score_shape_yellow_side_ra5_bt : R.drawable.ksb_ordering_score_shape_gery_side_ra5_bt);
    }

    /**
     * Raises the flags even when nothing else changes, but resets the views only when needFee is
     * non-empty. In that case the amount due and the amount paid both show needFee, the amount row
     * becomes active, and the number and type rows are cleared. An empty dlPayWay keeps the
     * previously stored one.
     */
    public void setPayWay(DlPayWay dlPayWay, String needFee){
        isNewBankCardPayment = true;
        isNewBankCardPayType = true;
        isNewBankCardPayNumber = true;

        if (!EmptyUtils.isEmpty(dlPayWay)){
            bankCardPayWay = dlPayWay;
        }
        if (!EmptyUtils.isEmpty(needFee)){
            this.needFee = needFee;

            if (tvSettlePayWayBankCardPayment != null){
                tvSettlePayWayBankCardPayment.setText(needFee);
            }

            if (llSettlePayWayBankCardRealPayment != null) {
                llSettlePayWayBankCardRealPayment.setBackgroundResource(R.drawable.ksb_ordering_score_shape_yellow_side_ra5_bt);
                if (tvSettlePayWayBankCardRealPayment != null) {
                    bankInput = 0;
                    tvSettlePayWayBankCardRealPayment.setText(needFee);
                    // Makes the field select all of its text when it gains focus.
                    tvSettlePayWayBankCardRealPayment.setSelectAllOnFocus(true);
                }
            }
            if (llSettlePayWayBankCardNumber != null) {
                llSettlePayWayBankCardNumber.setBackgroundResource(R.drawable.ksb_ordering_score_shape_gery_side_ra5_bt);
                if (tvSettlePayWayBankCardNumber != null){
                    tvSettlePayWayBankCardNumber.setText("");
                }
            }
            if (etSettlePayWayBankCardType != null) {
                llSettlePayWayBankCardType.setBackgroundResource(R.drawable.ksb_ordering_score_shape_gery_side_ra5_bt);
                etSettlePayWayBankCardType.setText("");
            }
        }
    }

    /**
     * Unlike setPayWay, the amount due is rePay.amount plus needFee, the paid row shows
     * rePay.amount alone, and the number and type rows are filled from rePay. rePay must be
     * non-null whenever needFee is non-empty, because its fields are read in that branch whatever
     * the emptiness check above decided.
     */
    public void setRePay(RePay rePay, String needFee){
        isNewBankCardPayment = true;
        isNewBankCardPayType = true;
        isNewBankCardPayNumber = true;

        if (!EmptyUtils.isEmpty(rePay)){
            bankCardRedPay = rePay;
        }
        if (!EmptyUtils.isEmpty(needFee)){
            this.needFee = needFee;

            if (tvSettlePayWayBankCardPayment != null){
                tvSettlePayWayBankCardPayment.setText(StringUtil.getDecimalStrValue(rePay.amount.add(StringUtil.getDecimalValue(needFee))));
            }

            if (llSettlePayWayBankCardRealPayment != null) {
                llSettlePayWayBankCardRealPayment.setBackgroundResource(R.drawable.ksb_ordering_score_shape_yellow_side_ra5_bt);
                if (tvSettlePayWayBankCardRealPayment != null) {
                    bankInput = 0;
                    tvSettlePayWayBankCardRealPayment.setText(StringUtil.getDecimalStrValue(rePay.amount));
                    tvSettlePayWayBankCardRealPayment.setSelectAllOnFocus(true);
                }
            }
            if (llSettlePayWayBankCardNumber != null) {
                llSettlePayWayBankCardNumber.setBackgroundResource(R.drawable.ksb_ordering_score_shape_gery_side_ra5_bt);
                if (tvSettlePayWayBankCardNumber != null){
                    tvSettlePayWayBankCardNumber.setText(StringUtil.getValue(rePay.bankNum));
                }
            }
            if (etSettlePayWayBankCardType != null) {
                llSettlePayWayBankCardType.setBackgroundResource(R.drawable.ksb_ordering_score_shape_gery_side_ra5_bt);
                etSettlePayWayBankCardType.setText(StringUtil.getValue(rePay.bankType));
            }
        }
    }

    /**
     * Refreshes only the stored fee and the amount-due text. The active row and its text are left
     * alone.
     */
    public void updateNeedFee(String needFee){
        if (!EmptyUtils.isEmpty(needFee)){
            this.needFee = needFee;

            if (tvSettlePayWayBankCardPayment != null){
                tvSettlePayWayBankCardPayment.setText(needFee);
            }
        }
    }

    /**
     * Applies one keypad action to the active row: inputType 1 appends addText, 2 adds a decimal
     * point, 3 deletes the last character and 4 clears the row. Both values are read first, and
     * only the active row is written back at the end, so with row 2 active no action has a visible
     * effect.
     */
    public void setPaymentText(int inputType, String addText){
        if (tvSettlePayWayBankCardRealPayment == null || etSettlePayWayBankCardType == null || tvSettlePayWayBankCardNumber == null){
            return;
        }
        String strPayment = tvSettlePayWayBankCardRealPayment.getText().toString().trim();
        String strNumber = tvSettlePayWayBankCardNumber.getText().toString().trim();
        switch (inputType){
            case 1:
                // The first key after loading starts from "0", so typing 7 over a loaded amount
                // yields "7".
                if (bankInput==0){
                    if (isNewBankCardPayment){
                        isNewBankCardPayment = false;
                        strPayment = "0";
                    }
                    // The amount is capped at five characters, such as "12.34", and at two decimal
                    // places; a key past either limit is ignored.
                    if (strPayment.length() >= 5){
                        return;
                    }
                    if (strPayment.contains(".")){
                        int lastIndex = strPayment.lastIndexOf(".");
                        int decimalCount = strPayment.substring(lastIndex + 1).length();
                        if (decimalCount >= 2){
                            return;
                        }
                    }
                    if (!EmptyUtils.isEmpty(strPayment)){
                        // A trailing point or "0.0" must be extended directly. Otherwise "0.0"
                        // would parse as zero below and be replaced, and "0.0" followed by 5 would
                        // give "5" instead of "0.05".
                        if (strPayment.endsWith(".") || strPayment.trim().equalsIgnoreCase("0.0")){
                            strPayment = strPayment + addText;
                        } else {
                            // A zero value is replaced instead of extended, so "0" followed by 0
                            // stays "0" and "0" followed by 8 becomes "8". addText must parse as
                            // an integer on this path.
                            if (Double.valueOf(strPayment).doubleValue() == 0) {
                                if (Integer.valueOf(addText).intValue() == 0) {
                                    strPayment = "0";
                                } else {
                                    strPayment = addText;
                                }
                            } else {
                                strPayment = strPayment + addText;
                            }
                        }
                    } else {
                        // The amount is empty after a clear, so it starts from addText, with a 0
                        // kept as a single "0".
                        if (Integer.valueOf(addText).intValue() == 0) {
                            strPayment = "0";
                        } else {
                            strPayment = addText;
                        }
                    }
                } else if (bankInput==1) {
                    // The card number gets no numeric handling: the first key after loading starts
                    // it empty, and later keys are appended up to 20 characters.
                    if (isNewBankCardPayNumber){
                        isNewBankCardPayNumber = false;
                        strNumber = "";
                    }
                    if (strNumber.length() >= 20){
                        return;
                    }
                    strNumber = strNumber + addText;
                }
                break;
            case 2:
                // The decimal point goes only into the amount, and only once. An empty amount
                // becomes "0.", and the number row ignores the action.
                if (bankInput==0){
                    if (isNewBankCardPayment){
                        isNewBankCardPayment = false;
                        strPayment = "0";
                    }
                    if (strPayment.length() >= 5){
                        return;
                    }
                    if (!strPayment.contains(".")){
                        if (strPayment.trim().isEmpty()){
                            strPayment = "0";
                        }
                        strPayment = strPayment + ".";
                    }
                }
                break;
            case 3:
                // Delete on a freshly loaded amount acts on "0" and leaves the field empty. On a
                // freshly loaded number it acts on an empty string, which stays empty.
                if (bankInput==0){
                    if (isNewBankCardPayment){
                        isNewBankCardPayment = false;
                        strPayment = "0";
                    }
                    strPayment = setDeleteClick(strPayment);
                } else if (bankInput==1) {
                    if (isNewBankCardPayNumber){
                        isNewBankCardPayNumber = false;
                        strNumber = "";
                    }
                    strNumber = setDeleteClick(strNumber);
                }
                break;
            case 4:
                // Clearing empties the active row but keeps its isNew flag. If nothing was typed
                // since loading, the next key still starts afresh.
                if (bankInput==0){
                    strPayment = "";
                } else if (bankInput==1) {
                    strNumber = "";
                }
                break;
        }
        if (bankInput == 0){
            tvSettlePayWayBankCardRealPayment.setText(strPayment);
        } else if (bankInput == 1){
            tvSettlePayWayBankCardNumber.setText(strNumber);
        }
    }

    /**
     * Drops the last character; an empty string comes back unchanged, so repeated deletes stop at
     * empty.
     */
    private String setDeleteClick(String str){
        if (str.length() > 1){
            str = str.substring(0,str.length()-1);
        } else if (str.length() ==1) {
            str = "";
        }
        return str;
    }

    /**
     * Amount getters return the trimmed text, or "0" when the view was not found.
     */
    public String getPayment() {
        if (tvSettlePayWayBankCardPayment != null){
            return tvSettlePayWayBankCardPayment.getText().toString().trim();
        }

        return "0";
    }

    public String getBankCardRealPayment() {
        if (tvSettlePayWayBankCardRealPayment != null){
            return tvSettlePayWayBankCardRealPayment.getText().toString().trim();
        }

        return "0";
    }

    /**
     * The card getters fall back to an empty string instead of "0".
     */
    public String getBankCardType(){
        if (etSettlePayWayBankCardType != null){
            return etSettlePayWayBankCardType.getText().toString().trim();
        }
        return "";
    }

    public String getBankCardNumber(){
        if (tvSettlePayWayBankCardNumber != null){
            return tvSettlePayWayBankCardNumber.getText().toString().trim();
        }
        return "";
    }

}
