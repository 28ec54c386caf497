/*
 * Shows the amount paid on a settlement confirmation, entered through HomeSimpleNumberKeyboard
 * helpers, along with the resulting change and an enter button. It follows the same flow as
 * OrderSettleCashPayDetailsLayout: each keypad method edits the payment field and calls
 * setChangePayment with the order total. That call clamps the change at zero, displays it and
 * reports both strings to the listener. The enter button is enabled only from setChangePayment,
 * when the change is non-zero and a customer is logged in; clearing and setRealPaymentInput
 * disable it.
 */
package com.king.stone.settle.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dh.library.util.InputKeyboardUtil;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.HomeSimpleNumberKeyboard;
import com.king.stone.settle.R;

public class OrderSettleLogAffirmLayout extends LinearLayout implements View.OnClickListener{
    private TextView tvSettleLogEnter;

    private TextView tvSettleLogCashChangePayment;
    private EditText etSettleLogPayment;

    /**
     * Set before init reads it, because field initialisers run ahead of the constructor body.
     */
    private String realPaymentStr = "";
    private String changePaymentStr = "0.0";
    private boolean isCustomLogin = false;
    private OnOrderSettleLogEventListener onOrderSettleLogEventListener;

    public interface OnOrderSettleLogEventListener{
        void onChangePaymentChange(String realPayment, String changePayment);
    }

    public OrderSettleLogAffirmLayout(Context context) {
        super(context);
        init(context);
    }

    public OrderSettleLogAffirmLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OrderSettleLogAffirmLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setOnOrderSettleLogEventListener(OnOrderSettleLogEventListener listener){
        this.onOrderSettleLogEventListener = listener;
    }

    private void init(Context context){
        LayoutInflater.from(context).inflate(R.layout.ksb_settle_score_settle_log_affirm
                , this, true);

        etSettleLogPayment = (EditText)findViewById(R.id.etSettleLogPayment);
        etSettleLogPayment.setText(realPaymentStr);
        InputKeyboardUtil.setEditTextShowInputOnFocus(etSettleLogPayment, false);
        HomeSimpleNumberKeyboard.setEditTextFocus(etSettleLogPayment, true);

        tvSettleLogCashChangePayment = (TextView)findViewById(R.id.tvSettleLogCashChangePayment);
        tvSettleLogCashChangePayment.setText(changePaymentStr);
        if(onOrderSettleLogEventListener != null){
            onOrderSettleLogEventListener.onChangePaymentChange(realPaymentStr, changePaymentStr);
        }

        tvSettleLogEnter = (TextView)findViewById(R.id.tvSettleLogEnter);

    }

    @Override
    public void onClick(View view) {

    }

    /**改变实收*/
    public void setTvOrderSettleRealPayment(double payment, String num){
        // Adds the keyed digit and recomputes against the order total passed as payment.
        HomeSimpleNumberKeyboard.setEditTextAddNum(etSettleLogPayment, num, 6);
        setChangePayment(payment);

    }

    /**找零 删除函数*/
    public void setTvOrderSettleChangePaymentDelete(double payment){
        // Deletes through the keyboard helper and recomputes; an emptied field counts as 0, giving
        // 0.0 change and a disabled enter button.
        HomeSimpleNumberKeyboard.setEditTextDelete(etSettleLogPayment);
        setChangePayment(payment);

    }

    /**找零 清零函数*/
    public void setTvOrderSettleChangePaymentClear(){
        // Resets without calling setChangePayment: the enter button is disabled directly and the
        // listener gets 0.0 for both values.
        HomeSimpleNumberKeyboard.setEditTextClear(etSettleLogPayment);
        tvSettleLogCashChangePayment.setText("0.0");
        tvSettleLogEnter.setEnabled(false);
        if(onOrderSettleLogEventListener != null){
            onOrderSettleLogEventListener.onChangePaymentChange("0.0", "0.0");
        }
        realPaymentStr = "";
        changePaymentStr = "0.0";
    }

    /**找零 小数点函数*/
    public void setTvOrderSettleChangePaymentPoint(){
        // Does not recompute, since a trailing point leaves the numeric value unchanged.
        HomeSimpleNumberKeyboard.setEditTextAddPoint(etSettleLogPayment);

    }

    public String getRealPayment(){
        return etSettleLogPayment.getText().toString();
    }

    public String getChangePayment(){
        return tvSettleLogCashChangePayment.getText().toString();
    }

    /**根据实收计算找零*/
    public void setChangePayment(double totalPayment){
        String realPaymentTemp = etSettleLogPayment.getText().toString();
        // Empty text is read as 0; text Double.valueOf cannot parse, such as a lone decimal point,
        // throws NumberFormatException.
        if(realPaymentTemp.isEmpty()){
            realPaymentTemp = "0";
        }
        double realPayment = Double.valueOf(realPaymentTemp);
        double changePayment = realPayment - totalPayment;
        // With a total of 20, a payment of 25.5 gives change 5.5, while 15 gives 0.0 and keeps the
        // enter button disabled.
        if(changePayment < 0){
            changePayment = 0;
        }
        String changePaymentTemp = StringUtil.doubleFormat(changePayment, 1);
        tvSettleLogCashChangePayment.setText(changePaymentTemp);
        if(onOrderSettleLogEventListener != null){
            onOrderSettleLogEventListener.onChangePaymentChange(realPaymentTemp, changePaymentTemp);
        }

        // An exact 0 from an empty field does not overwrite the last non-zero amount kept in
        // realPaymentStr.
        if(!realPaymentTemp.equalsIgnoreCase("0")){
            realPaymentStr = realPaymentTemp;
        }
        changePaymentStr = changePaymentTemp;
        // Relies on zero change formatting as the string 0.0; any other value enables the button
        // when a customer is logged in.
        if(changePaymentTemp.equals("0.0") || isCustomLogin == false){
            tvSettleLogEnter.setEnabled(false);
        }else{
            tvSettleLogEnter.setEnabled(true);
        }

    }


    /**根据顾客是否登录 控制确认按钮*/
    public void setCustomLogin(boolean isCustomLogin){
        // The value is only stored here. The enter button follows it at the next setChangePayment
        // call.
        this.isCustomLogin = isCustomLogin;

    }

    /**设定实收是否是输入 及 找零是否可以使用*/
    public void setRealPaymentInput(boolean isInput){
        // Either mode clears the field and change text and disables the enter button without
        // notifying the listener or resetting the stored strings, so the button stays disabled
        // until setChangePayment runs again.
        HomeSimpleNumberKeyboard.setEditTextFocus(etSettleLogPayment, isInput);
        etSettleLogPayment.setEnabled(isInput);
        tvSettleLogCashChangePayment.setEnabled(isInput);
        tvSettleLogEnter.setEnabled(false);

        etSettleLogPayment.setText("");
        tvSettleLogCashChangePayment.setText("0.0");

    }
}
