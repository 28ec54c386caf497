/*
 * Shows a card payment panel with a read-only amount due, a paid amount edited through an external
 * keypad, and a member pay code field. setPayWay or setRePay loads the amounts and raises
 * isNewCard, so the first setPaymentText call starts the paid amount from "0" instead of extending
 * the loaded text. A click on the member pay code row reaches the registered
 * OnSettleCardPayOffEventListener through onClick.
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
import com.dh.library.entity.member.WXMember;
import com.dh.library.entity.settle.DlPayWay;
import com.dh.library.entity.settle.RePay;
import com.dh.library.util.StringUtil;
import com.king.stone.settle.R;

public class SettlePayWayCardDetail extends LinearLayout implements View.OnClickListener {
    private TextView tvSettlePayWayCardRealPayment;
    private TextView tvSettlePayWayCardPayment;
    private EditText etSettlePayWayCardMemberPayCode;

    private DlPayWay cardPayWay = null;
    private RePay cardRePay = null;
    private WXMember wxMember = null;

    /**
     * Stays true from loading until the next keypad action, and all four actions in setPaymentText
     * share it.
     */
    private boolean isNewCard = false;
    private OnSettleCardPayOffEventListener settlePayOffEventListener;

    public void setSettlePayOffEventListener(OnSettleCardPayOffEventListener listener) {
        this.settlePayOffEventListener = listener;
    }

    public SettlePayWayCardDetail(Context context) {
        super(context);
        init(context);
    }

    public SettlePayWayCardDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SettlePayWayCardDetail(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        LayoutInflater.from(context).inflate(R.layout.ksb_settle_score_order_pay_way_detail_card, this, true);

        tvSettlePayWayCardPayment = (TextView) findViewById(R.id.tvSettlePayWayCardPayment);
        tvSettlePayWayCardRealPayment = (TextView) findViewById(R.id.tvSettlePayWayCardRealPayment);
        etSettlePayWayCardMemberPayCode = (EditText) findViewById(R.id.etSettlePayWayCardMemberPayCode);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.llSettlePayWayCardMemberPayCode) {
            if (settlePayOffEventListener != null) {
                settlePayOffEventListener.cardMemberClick();
            }
        }
    }



    /**
     * Always stores wxMember, keeps the earlier dlPayWay if the new one is empty, and shows
     * needFee as both the amount due and the paid amount when it is non-empty.
     */
    public void setPayWay(DlPayWay dlPayWay, String needFee, WXMember wxMember){
        isNewCard = true;
        this.wxMember = wxMember;
        if (!EmptyUtils.isEmpty(dlPayWay)){
            cardPayWay = dlPayWay;
        }
        if (!EmptyUtils.isEmpty(needFee)){
            if (tvSettlePayWayCardPayment != null){
                tvSettlePayWayCardPayment.setText(needFee);
            }
            if (tvSettlePayWayCardRealPayment != null) {
                tvSettlePayWayCardRealPayment.setText(needFee);
                tvSettlePayWayCardRealPayment.setSelectAllOnFocus(true);
            }
        }
    }

    /**
     * Shows needFee as the amount due and rePay.amount as the paid amount; unlike the bank-card
     * panel, rePay.amount is not added to the amount due. rePay must be non-null whenever needFee
     * is non-empty, since rePay.amount is read in that branch.
     */
    public void setRePay(RePay rePay, String needFee, WXMember wxMember){
        isNewCard = true;
        this.wxMember = wxMember;
        if (!EmptyUtils.isEmpty(rePay)){
            cardRePay = rePay;
        }
        if (!EmptyUtils.isEmpty(needFee)){
            if (tvSettlePayWayCardPayment != null){
                tvSettlePayWayCardPayment.setText(needFee);
            }
            if (tvSettlePayWayCardRealPayment != null) {
                tvSettlePayWayCardRealPayment.setText(StringUtil.getDecimalStrValue(rePay.amount));
                tvSettlePayWayCardRealPayment.setSelectAllOnFocus(true);
            }
        }
    }

    public void updateNeedFee(String needFee){
        if (!EmptyUtils.isEmpty(needFee)){
            if (tvSettlePayWayCardPayment != null){
                tvSettlePayWayCardPayment.setText(needFee);
            }
        }
    }

    /**
     * Edits the paid amount: inputType 1 appends addText, 2 adds a decimal point, 3 deletes the
     * last character and 4 resets it to "0". A fresh load and an empty field both start from "0",
     * so the text is never empty when a case runs.
     */
    public void setPaymentText(int inputType, String addText){

        if (tvSettlePayWayCardPayment != null && tvSettlePayWayCardRealPayment != null){
            String strPayment = tvSettlePayWayCardRealPayment.getText().toString().trim();
            if (isNewCard || EmptyUtils.isEmpty(strPayment)){
                if (isNewCard){
                    isNewCard = false;
                }
                strPayment = "0";
            }
            switch (inputType){
                case 1:
                    // The amount is capped at nine characters and two decimal places, such as
                    // "123456.78"; a key past either limit is ignored.
                    if (strPayment.length() >= 9){
                        return;
                    }
                    if (strPayment.contains(".")){
                        int lastIndex = strPayment.lastIndexOf(".");
                        int decimalCount = strPayment.substring(lastIndex + 1).length();
                        if (decimalCount >= 2){
                            return;
                        }
                    }
                    // "0" followed by 4 becomes "4", while "0." and "0.0" are extended, so "0.0"
                    // followed by 5 gives "0.05". addText must parse as an integer when the
                    // current value is zero.
                    if (!strPayment.endsWith(".") && !strPayment.trim().equalsIgnoreCase("0.0")) {
                        if (Double.parseDouble(strPayment) == 0.0) {
                            if (Integer.parseInt(addText) == 0) {
                                strPayment = "0";
                            } else {
                                strPayment = addText;
                            }
                        } else {
                            strPayment = strPayment + addText;
                        }
                    } else {
                        strPayment = strPayment + addText;
                    }
                    break;
                case 2:
                    if (strPayment.length() >= 9){
                        return;
                    }
                    // The point is added only once. The empty check cannot fire here, because
                    // empty text was already replaced by "0".
                    if (!strPayment.contains(".")){
                        if (strPayment.trim().isEmpty()){
                            strPayment = "0";
                        }
                        strPayment = strPayment + ".";
                    }

                    break;
                case 3:
                    // Deleting the last remaining character leaves "0" instead of an empty field,
                    // so "5" becomes "0".
                    if (strPayment.length() > 1){
                        strPayment = strPayment.substring(0,strPayment.length()-1);
                    } else if (strPayment.length() ==1) {
                        strPayment = "0";
                    }

                    break;
                case 4:
                    strPayment = "0";
                    break;
            }
            tvSettlePayWayCardRealPayment.setText(strPayment);

        }
    }

    /**
     * The getters return trimmed text, falling back to "0" for amounts and to an empty string for
     * the pay code when a view was not found.
     */
    public String getPayment() {
        if (tvSettlePayWayCardPayment != null){
            return tvSettlePayWayCardPayment.getText().toString().trim();
        }
        return "0";
    }

    public String getRealPayment() {
        if (tvSettlePayWayCardRealPayment != null){
            return tvSettlePayWayCardRealPayment.getText().toString().trim();
        }
        return "0";
    }

    public String getMemberPayCode(){
        if (etSettlePayWayCardMemberPayCode != null){
            return etSettlePayWayCardMemberPayCode.getText().toString().trim();
        }
        return "";
    }



    /**
     * Receives taps on the member pay code row.
     */
    public interface OnSettleCardPayOffEventListener {
        void cardMemberClick();
    }
}
