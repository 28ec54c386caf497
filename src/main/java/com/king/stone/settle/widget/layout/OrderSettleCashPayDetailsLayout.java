/*
 * Shows the cash received for an order, entered through HomeSimpleNumberKeyboard helpers, along
 * with the change owed and a checkbox for putting the change into a recharge. Each keypad method
 * edits the received field and then calls setChangePayment with the order total. That call
 * recomputes the change, displays it, reports both strings to the listener and decides whether the
 * checkbox is enabled. The checkbox is enabled only there, when the change is non-zero and a
 * customer is logged in; clearing and setRealPaymentInput disable it again.
 */
package com.king.stone.settle.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dh.library.util.InputKeyboardUtil;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.HomeSimpleNumberKeyboard;
import com.king.stone.settle.R;

public class OrderSettleCashPayDetailsLayout extends LinearLayout implements View.OnClickListener{

    private TextView tvSettleChangePayment;
    private EditText etSettleRealPayment;

    private CheckBox cbSettleChangePaymentRecharge;

    /**
     * Set before init runs, because field initialisers execute after the super constructor and
     * before the constructor body.
     */
    private String realPaymentStr = "";
    private String changePaymentStr = "0.0";
    private boolean isCustomLogin = false;
    private OnOrderChangePaymentListener onOrderChangePaymentListener;

    public interface OnOrderChangePaymentListener{
        void onChangePaymentChange(String realPayment, String changePayment);
    }

    public OrderSettleCashPayDetailsLayout(Context context) {
        super(context);
        init(context);
    }

    public OrderSettleCashPayDetailsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OrderSettleCashPayDetailsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setOnOrderChangePaymentListener(OnOrderChangePaymentListener listener){
        this.onOrderChangePaymentListener = listener;
    }

    private void init(Context context){
        LayoutInflater.from(context).inflate(R.layout.ksb_settle_score_cash_pay_details
                , this, true);

        etSettleRealPayment = (EditText)findViewById(R.id.etSettleRealPayment);
        etSettleRealPayment.setText(realPaymentStr);
        InputKeyboardUtil.setEditTextShowInputOnFocus(etSettleRealPayment, false);
        HomeSimpleNumberKeyboard.setEditTextFocus(etSettleRealPayment, true);

        tvSettleChangePayment = (TextView)findViewById(R.id.tvSettleChangePayment);
        tvSettleChangePayment.setText(changePaymentStr);
        if(onOrderChangePaymentListener != null){
            onOrderChangePaymentListener.onChangePaymentChange(realPaymentStr, changePaymentStr);
        }

        cbSettleChangePaymentRecharge = (CheckBox)findViewById(R.id.cbSettleChangePaymentRecharge);

    }

    @Override
    public void onClick(View view) {

    }

    /**改变实收*/
    public void setTvOrderSettleRealPayment(double payment, String num){
        // Adds the keyed digit, then recomputes the change against payment, the order total the
        // caller passes in.
        HomeSimpleNumberKeyboard.setEditTextAddNum(etSettleRealPayment, num, 6);
        setChangePayment(payment);

    }

    /**找零 删除函数*/
    public void setTvOrderSettleChangePaymentDelete(double payment){
        // Deletes through the keyboard helper and recomputes; an emptied field counts as 0, giving
        // change 0.0.
        HomeSimpleNumberKeyboard.setEditTextDelete(etSettleRealPayment);
        setChangePayment(payment);

    }

    /**找零 清零函数*/
    public void setTvOrderSettleChangePaymentClear(){
        // Resets the field, the display, the stored strings and the checkbox without calling
        // setChangePayment, and reports 0.0 for both values to the listener.
        HomeSimpleNumberKeyboard.setEditTextClear(etSettleRealPayment);
        tvSettleChangePayment.setText("0.0");
        if(onOrderChangePaymentListener != null){
            onOrderChangePaymentListener.onChangePaymentChange("0.0", "0.0");
        }
        realPaymentStr = "";
        changePaymentStr = "0.0";
        cbSettleChangePaymentRecharge.setChecked(false);
        cbSettleChangePaymentRecharge.setEnabled(false);
    }

    /**找零 小数点函数*/
    public void setTvOrderSettleChangePaymentPoint(){
        // Does not recompute, since a trailing point leaves the numeric value unchanged.
        HomeSimpleNumberKeyboard.setEditTextAddPoint(etSettleRealPayment);

    }

    public String getRealPayment(){
        // Returns the raw text, which may be empty, whereas setChangePayment reports an empty
        // field to the listener as 0.
        return etSettleRealPayment.getText().toString();
    }

    public String getChangePayment(){
        return tvSettleChangePayment.getText().toString();
    }

    /**根据实收计算找零*/
    public void setChangePayment(double totalPayment){
        String realPaymentTemp = etSettleRealPayment.getText().toString();
        // An empty field counts as nothing received; text Double.valueOf cannot parse, such as a
        // lone decimal point, throws NumberFormatException.
        if(realPaymentTemp.isEmpty()){
            realPaymentTemp = "0";
        }
        double realPayment = Double.valueOf(realPaymentTemp);
        double changePayment = realPayment - totalPayment;
        // Change is clamped at zero: a total of 37.5 and 50 received give 12.5, while 20 received
        // gives 0.0.
        if(changePayment < 0){
            changePayment = 0;
        }
        String changePaymentTemp = StringUtil.doubleFormat(changePayment, 1);
        tvSettleChangePayment.setText(changePaymentTemp);
        if(onOrderChangePaymentListener != null){
            onOrderChangePaymentListener.onChangePaymentChange(realPaymentTemp, changePaymentTemp);
        }

        // An exact 0, which includes an empty field, keeps the previous realPaymentStr, whereas
        // 0.0 typed out replaces it.
        if(!realPaymentTemp.equalsIgnoreCase("0")){
            realPaymentStr = realPaymentTemp;
        }
        changePaymentStr = changePaymentTemp;
        // This is a string comparison, so it relies on StringUtil.doubleFormat writing zero change
        // as 0.0.
        if(changePaymentTemp.equals("0.0") || isCustomLogin == false){
            cbSettleChangePaymentRecharge.setEnabled(false);
        }else{
            cbSettleChangePaymentRecharge.setEnabled(true);
        }

    }

    /**获取 找零是否选中*/
    public boolean isChangePaymentRecharge(){
        return cbSettleChangePaymentRecharge.isChecked();
    }

    /**根据顾客是否登录 控制CheckBox*/
    public void setCustomLogin(boolean isCustomLogin){
        // The value is only stored here. The checkbox follows it at the next setChangePayment
        // call.
        this.isCustomLogin = isCustomLogin;

    }

    /**设定实收是否是输入 及 找零是否可以使用*/
    public void setRealPaymentInput(boolean isInput){
        // Entering and leaving input mode both clear the field and the change display and disable
        // the checkbox. The checkbox is unchecked only when input is turned on, and neither the
        // listener nor the stored strings are updated.
        HomeSimpleNumberKeyboard.setEditTextFocus(etSettleRealPayment, isInput);
        etSettleRealPayment.setEnabled(isInput);
        tvSettleChangePayment.setEnabled(isInput);
        cbSettleChangePaymentRecharge.setEnabled(false);

        etSettleRealPayment.setText("");
        tvSettleChangePayment.setText("0.0");
        if(isInput) {
            cbSettleChangePaymentRecharge.setChecked(false);
        }
    }

}
