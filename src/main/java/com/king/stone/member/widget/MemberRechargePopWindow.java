/*
 * Shows a centred popup for adding money to a member's stored balance and hands the confirmed
 * amount, payment method and payment code to a caller-supplied listener. The constructor inflates
 * the layout, wires every view in handleLogic, then builds and immediately shows an inner popup
 * window. An on-screen number keypad writes into either the amount field or the payment-code
 * field, chosen by isRechargeFeeOnFocus, which the amount field's focus listener keeps current.
 * The radio buttons set paymentCode, and the confirm button checks the input against the member's
 * balance. setRechargeMember must run before confirm is pressed, because confirm reads
 * wxMember.balance.
 */
package com.king.stone.member.widget;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.blankj.utilcode.utils.NetworkUtils;
import com.dh.library.entity.member.WXMember;
import com.dh.library.util.InputKeyboardUtil;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.CustomPopWindow;
import com.dh.library.widget.CustomToast;
import com.dh.library.widget.HomeSimpleNumberKeyboard;
import com.king.stone.member.R;

public class MemberRechargePopWindow extends CustomPopWindow {

    private ImageView imgMemberRechargeClose;
    private TextView tvMemberRecharge;
    private LinearLayout llMemberRechargeFee;
    private EditText etMemberRechargeFee;
    private RadioGroup rgMemberRechargeType;
    private RadioButton rbMemberRechargeCash;
    private RadioButton rbMemberRechargeWX;
    private RadioButton rbMemberRechargeAlipay;
    private EditText etMemberRechargePayCode;

    private TextView tvMemberRechargeCardNum;
    private TextView tvMemberRechargePhone;
    private TextView tvMemberRechargeBalance;

    private HomeSimpleNumberKeyboard numberKeyboard;

    private WXMember wxMember;
    /**
     * The inner window that is actually on screen; dismiss() on this object closes it as well.
     */
    private CustomPopWindow popWindow;
    private OnMemberRechargeClick onMemberRechargeClick;
    /**
     * Routes keypad input: true sends digits, delete, clear and point to the amount field; false
     * sends digits, delete and clear to the payment-code field and ignores the point key.
     */
    private boolean isRechargeFeeOnFocus = false;
    /**
     * One of "cashpay", "wxpay_micro" or "alipay_micro", set by the radio buttons and passed
     * unchanged to memberRechargeAffirm.
     */
    private String paymentCode;

    public MemberRechargePopWindow(Context context) {
        super(context);

        View contentView = LayoutInflater.from(context).inflate(R.layout.ksc_m_score_pop_member_recharge, null);
        handleLogic(contentView);
        // The popup is shown at construction, so callers do not need show() for the first display.
        // The cast requires an AppCompatActivity context; any other Context throws
        // ClassCastException here and in show().
        popWindow = new PopupWindowBuilder(context)
                .setView(contentView)
                .size(context.getResources().getDimensionPixelOffset(R.dimen.dp_900),
                context.getResources().getDimensionPixelOffset(R.dimen.dp_670))
                .create()
                .showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    public void setOnMemberRechargeClick(OnMemberRechargeClick onMemberRechargeClick) {
        this.onMemberRechargeClick = onMemberRechargeClick;
    }

    /**
     * Finds and configures all views, sets cash as the default payment with the amount field
     * focused, and attaches one shared click listener that dispatches on view id.
     */
    private void handleLogic(final View contentView) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int view_id = v.getId();
                if (view_id == R.id.imgMemberRechargeClose) {
                    MemberRechargePopWindow.this.dismiss();
                }
                else if (view_id == R.id.tvMemberRecharge) {
                    String rechargeNum = etMemberRechargeFee.getText().toString();
                    if (rechargeNum.isEmpty()) {
                        CustomToast.showShortToastSafe(contentView.getContext(), "充值金额不能为空！",
                                com.dh.library.R.layout.custom_view_custom_toast);
                        return;
                    }

                    String authCode = "";
                    // A payment code is required only when the device is online and the method is
                    // not cash. Offline, a WeChat or Alipay recharge goes through with an empty
                    // authCode, and cash never needs one.
                    if (NetworkUtils.isConnected(contentView.getContext())
                            && !paymentCode.equalsIgnoreCase("cashpay")) {
                        authCode = etMemberRechargePayCode.getText().toString();
                        if (authCode.isEmpty()) {
                            CustomToast.showShortToastSafe(contentView.getContext(), "支付码不能为空！",
                                    R.layout.custom_view_custom_toast);
                            return;
                        }
                    }
                    // The amount text comes only from the on-screen keypad, because the system
                    // soft keyboard is suppressed for this field.
                    double rechargeFee = Double.parseDouble(rechargeNum);
                    double memberBalance = wxMember.balance.doubleValue();
                    // Both the amount alone and the resulting balance must stay below 9999.
                    // Example: with a balance of 9000, a recharge of 999 gives 9999 and is
                    // rejected, while 998 gives 9998 and passes.
                    if (rechargeFee >= 9999 || rechargeFee + memberBalance >= 9999) {
                        CustomToast.showShortToastSafe(contentView.getContext(), "充值后余额不能大于9999！",
                                com.dh.library.R.layout.custom_view_custom_toast);
                        return;
                    }

                    // With no listener registered, a valid confirm does nothing and the popup
                    // stays open. With a listener, the popup closes before the callback runs.
                    if (onMemberRechargeClick != null) {
                        //充值一栏 设置为隐藏
                        MemberRechargePopWindow.this.dismiss();
                        onMemberRechargeClick.memberRechargeAffirm(rechargeNum, paymentCode, authCode);
                    }
                }
                else if (view_id == R.id.rbMemberRechargeCash) {
                    setPayTypeCheck(true, false, false);
                    paymentCode = "cashpay";
                    etMemberRechargeFee.setSelection(etMemberRechargeFee.getText().length());
                    etMemberRechargePayCode.setText("");
                    etMemberRechargePayCode.setHint(R.string.ksc_m_score_member_recharge_code_hint);
                    HomeSimpleNumberKeyboard.setEditTextFocus(etMemberRechargePayCode, false);
                }
                else if (view_id == R.id.rbMemberRechargeWX) {
                    setPayTypeCheck(false, true, false);
                    paymentCode = "wxpay_micro";
                    etMemberRechargePayCode.setText("");
                    etMemberRechargePayCode.setHint(R.string.ksc_m_score_member_recharge_wx_hint);
                }
                else if (view_id == R.id.rbMemberRechargeAlipay) {
                    setPayTypeCheck(false, false, true);
                    paymentCode = "alipay_micro";
                    etMemberRechargePayCode.setText("");
                    etMemberRechargePayCode.setHint(R.string.ksc_m_score_member_recharge_alipay_hint);
                }
                else if (view_id == R.id.etMemberRechargePayCode) {
                    // Tapping the code field gives it focus only when cash is not selected, so
                    // with cash chosen, keypad input cannot reach the code field.
                    HomeSimpleNumberKeyboard.setEditTextFocus(etMemberRechargePayCode, !rbMemberRechargeCash.isChecked());
                }
            }
        };

        numberKeyboard = (HomeSimpleNumberKeyboard) contentView.findViewById(R.id.numKeyMemberRecharge);
        // The keypad's special key is relabelled to open the cash drawer. onSpecialKeyClick below
        // acts on it only while cash is selected.
        numberKeyboard.setSpecialKeyText("弹出钱箱", R.drawable.ksc_m_score_selector_yellow_ra5_bt_bg,
                com.dh.library.R.color.color_ffffff);
        numberKeyboard.setOnKeyBoardClickListener(new HomeSimpleNumberKeyboard.OnKeyBoardClickListener() {
            @Override
            public void onNumKeyClick(String clickNum) {
                if (isRechargeFeeOnFocus) {
                    HomeSimpleNumberKeyboard.setEditTextAddNum(etMemberRechargeFee, clickNum, 6);
                } else {
                    HomeSimpleNumberKeyboard.setEditTextAddNumWithZeroSuperposition(etMemberRechargePayCode,
                            clickNum, 18);
                }
            }

            @Override
            public void onDeleteKeyClick() {
                if (isRechargeFeeOnFocus) {
                    HomeSimpleNumberKeyboard.setEditTextDelete(etMemberRechargeFee);
                } else {
                    HomeSimpleNumberKeyboard.setEditTextDelete(etMemberRechargePayCode);
                }
            }

            @Override
            public void onClearKeyClick() {
                if (isRechargeFeeOnFocus) {
                    HomeSimpleNumberKeyboard.setEditTextClear(etMemberRechargeFee);
                } else {
                    HomeSimpleNumberKeyboard.setEditTextClear(etMemberRechargePayCode);
                }
            }

            @Override
            public void onPointKeyClick() {
                // 当前获取焦点状态为充值金额，获取点
                if (isRechargeFeeOnFocus) {
                    // A decimal point is meaningful only for the amount, so pressing point while
                    // the code field has focus is ignored.
                    HomeSimpleNumberKeyboard.setEditTextAddPoint(etMemberRechargeFee);
                }
            }

            @Override
            public void onSpecialKeyClick() {
                // The cash-drawer request reaches the listener only when cash is the selected
                // method. In every other state the key does nothing.
                if (rbMemberRechargeCash.isChecked() && onMemberRechargeClick != null) {
                    onMemberRechargeClick.onOpenCashBox();
                }
            }
        });

        imgMemberRechargeClose = (ImageView) contentView.findViewById(R.id.imgMemberRechargeClose);
        tvMemberRecharge = (TextView) contentView.findViewById(R.id.tvMemberRecharge);
        llMemberRechargeFee = (LinearLayout) contentView.findViewById(R.id.llMemberRechargeFee);
        etMemberRechargeFee = (EditText) contentView.findViewById(R.id.etMemberRechargeFee);
        etMemberRechargeFee.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus moving to the code field sets this to false, which redirects keypad input
                // away from the amount.
                isRechargeFeeOnFocus = hasFocus;
            }
        });
        // The system soft keyboard is blocked and hidden so that the amount is entered only
        // through the on-screen keypad.
        InputKeyboardUtil.setEditTextShowInputOnFocus(etMemberRechargeFee, false);
        InputKeyboardUtil.hideSoftInputFromWindow(contentView.getContext(), etMemberRechargeFee);
        // The amount field starts focused, so the first keypad presses fill in the amount.
        HomeSimpleNumberKeyboard.setEditTextFocus(etMemberRechargeFee, true);

        rgMemberRechargeType = (RadioGroup) contentView.findViewById(R.id.rgMemberRechargeType);
        rbMemberRechargeCash = (RadioButton) contentView.findViewById(R.id.rbMemberRechargeCash);
        // Sets the default payment state; paymentCode and the cash button must match, because the
        // confirm check reads paymentCode.
        rbMemberRechargeCash.setChecked(true);
        paymentCode = "cashpay";
        // Set directly to match the amount field's starting focus, so routing is right from the
        // first key press.
        isRechargeFeeOnFocus = true;
        rbMemberRechargeWX = (RadioButton) contentView.findViewById(R.id.rbMemberRechargeWX);
        rbMemberRechargeAlipay = (RadioButton) contentView.findViewById(R.id.rbMemberRechargeAlipay);

        etMemberRechargePayCode = (EditText) contentView.findViewById(R.id.etMemberRechargePayCode);
        InputKeyboardUtil.setEditTextShowInputOnFocus(etMemberRechargePayCode, false);
        InputKeyboardUtil.hideSoftInputFromWindow(contentView.getContext(), etMemberRechargePayCode);
        // The code field starts without focus, as cash is the default method.
        HomeSimpleNumberKeyboard.setEditTextFocus(etMemberRechargePayCode, false);

        tvMemberRechargeCardNum = (TextView) contentView.findViewById(R.id.tvMemberRechargeCardNum);
        tvMemberRechargePhone = (TextView) contentView.findViewById(R.id.tvMemberRechargePhone);
        tvMemberRechargeBalance = (TextView) contentView.findViewById(R.id.tvMemberRechargeBalance);


        imgMemberRechargeClose.setOnClickListener(listener);
        tvMemberRecharge.setOnClickListener(listener);
        llMemberRechargeFee.setOnClickListener(listener);
        rbMemberRechargeCash.setOnClickListener(listener);
        rbMemberRechargeWX.setOnClickListener(listener);
        rbMemberRechargeAlipay.setOnClickListener(listener);
        etMemberRechargePayCode.setOnClickListener(listener);
    }

    /**
     * Shows the existing inner window again at the centre of the activity; nothing happens if it
     * was never created.
     */
    public void show(Context context) {
        if (popWindow != null) {
            popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

     /**
     * 设置重充的会员信息
     * @param member 充值的会员
     */
     public void setRechargeMember(WXMember member) {
        // A null member is ignored and any previously set member is kept. Until a member is set,
        // wxMember stays null and confirm would fail when it reads the balance.
        if (member != null) {
            wxMember = member;
            tvMemberRechargeCardNum.setText(member.memberCode);
            tvMemberRechargePhone.setText(member.phone);
            tvMemberRechargeBalance.setText(StringUtil.getDecimalStrValue(member.balance));
        }
     }

    /**
     * 设置支付方式的相关状态
     * @param isCash 是否现金
     * @param isWX  是否微信
     * @param isAli 是否支付宝
     */
    private void setPayTypeCheck(boolean isCash, boolean isWX, boolean isAli) {
        // All three buttons are set explicitly instead of relying on the RadioGroup, so exactly
        // the requested method appears checked.
        rbMemberRechargeCash.setChecked(isCash);
        rbMemberRechargeWX.setChecked(isWX);
        rbMemberRechargeAlipay.setChecked(isAli);
    }

    /**
     * Closes this popup and then the inner window that holds the content; both steps are needed to
     * remove it from the screen.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (popWindow != null) {
            popWindow.dismiss();
        }
    }

    /**
     * Callback for the host screen. memberRechargeAffirm receives the amount text as typed, the
     * paymentCode string, and an authCode that is empty for cash or offline recharges.
     */
    public interface OnMemberRechargeClick {

        /**
         * 会员充值确认
         * @param rechargeNum 充值的金额
         * @param authCode 充值时的支付码
         */
        void memberRechargeAffirm(String rechargeNum, String paymentCode, String authCode);

        /**
         * 打开钱箱
         */
        void onOpenCashBox();
    }

}
