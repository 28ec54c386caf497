/*
 * Runs the settlement panel where a cashier fills in one payment method, then hands the result to
 * a listener as a RePay. It switches between a default panel that shows the amount still due and
 * an info panel holding eight per-method detail views. setShowPayWay picks the panel and the mode;
 * setSettlePayWayDetail then shows the right view and sets currentType, the code that keypad
 * input, due-amount updates and confirmation all switch on. On confirm, or when polled through
 * getPaymentEnough, the affirm method for the current mode reads the visible view, checks the
 * amount against the amount due and calls payWayEnter. isModify decides whether a new RePay is
 * built or the edited one is updated in place.
 */
package com.king.stone.settle.widget.layout;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.entity.member.WXMember;
import com.dh.library.entity.settle.DlPayWay;
import com.dh.library.entity.settle.PayWayType;
import com.dh.library.entity.settle.RePay;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.CustomToast;
import com.king.stone.settle.R;

import java.math.BigDecimal;

/**
 * Compound view that is both the container of its children and the click listener for its own
 * confirm, cancel, keep-cashier and erase-change buttons.
 */
public class SettlePayWayDetailLayout extends LinearLayout implements View.OnClickListener {

    /**
     * Panel shown while no payment method is being entered; it holds the amount-due text and the
     * keep-cashier and erase-change buttons.
     */
    private LinearLayout llSettlePayWayDefault;

    private TextView tvSettlePayWayDefaultNeedFee;

    private TextView tvSettlePayWayDefaultKeepCashier;

    private TextView tvSettlePayWayDefaultEraseChange;

    /**
     * Panel shown while a method is being entered; it carries the title and the per-method detail
     * views, which setShowPayWay hides before one of them is shown.
     */
    private LinearLayout llSettlePayWayInfo;

    private TextView tvSettlePayWayTitle;

    /**
     * Per-method detail views keyed by currentType "1" to "8", as listed in setSettlePayWayDetail;
     * each supplies the payment, real payment and method-specific fields that the affirm methods
     * copy into a RePay.
     */
    private SettlePayWayCashDetail settlePayWayCash;

    private SettlePayWaySignDetail settlePayWaySign;

    private SettlePayWayCreditSaleDetail settlePayWayCreditSale;

    private SettlePayWayCardDetail settlePayWayCard;

    private SettlePayWayGiftVoucherDetail settlePayWayGiftVoucher;

    private SettlePayWayBankCardDetail settlePayWayBankCard;

    private SettlePayWayOtherDetail settlePayWayOther;

    private SettlePayWayAuthCodeDetail settlePayWayAuthCode;

    /**
     * Confirm and cancel buttons of the info panel, both handled in onClick.
     */
    private TextView tvSettlePayWayEnter;

    private TextView tvSettlePayWayCancel;

    /**
     * Callbacks through which the host receives the panel's results; nothing is delivered while no
     * listener is set.
     */
    public interface OnSettlePayWayDetailEventListener {

        /**
         * Called when keep-cashier is tapped with an amount still due and a method already chosen,
         * after the info panel has been reopened for that method.
         */
        void payWayKeepCashier(DlPayWay currentPayWay);

        /**
         * Receives the RePay from a successful confirm: a new object in select mode, or the same
         * edited currentRePay in modify mode, with payType set from currentType in both cases.
         */
        void payWayEnter(RePay currentRePay);

    }

    /**
     * Single listener; a later setter call replaces it, and null silences both callbacks.
     */
    private OnSettlePayWayDetailEventListener settlePayOffEventListener;

    /**
     * All three constructors bind the views through init, so the panel works whether it is built
     * in code or inflated from XML.
     */
    public SettlePayWayDetailLayout(Context context) {
        super(context);
        init(context);
    }

    public SettlePayWayDetailLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SettlePayWayDetailLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setSettlePayOffEventListener(OnSettlePayWayDetailEventListener listener) {
        this.settlePayOffEventListener = listener;
    }

    /**
     * Inflates the layout into this view, binds every child and wires the listeners; the finds
     * must run before the last step because setShowPayWay and onClick read these fields.
     */
    private void init(Context context) {
        // attachToRoot true makes this LinearLayout the parent of the inflated children, which is
        // why findViewById on this view reaches them.
        LayoutInflater.from(context).inflate(R.layout.ksb_settle_score_order_pay_way_detail,
                SettlePayWayDetailLayout.this,
                true);

        llSettlePayWayDefault = (LinearLayout) findViewById(R.id.llSettlePayWayDefault);
        tvSettlePayWayDefaultNeedFee = (TextView) findViewById(R.id.tvSettlePayWayDefaultNeedFee);
        tvSettlePayWayDefaultKeepCashier = (TextView) findViewById(R.id.tvSettlePayWayDefaultKeepCashier);
        tvSettlePayWayDefaultEraseChange = (TextView) findViewById(R.id.tvSettlePayWayDefaultEraseChange);
        llSettlePayWayInfo = (LinearLayout) findViewById(R.id.llSettlePayWayInfo);
        tvSettlePayWayTitle = (TextView) findViewById(R.id.tvSettlePayWayTitle);

        settlePayWayCash = (SettlePayWayCashDetail) findViewById(R.id.settlePayWayCash);
        settlePayWaySign = (SettlePayWaySignDetail) findViewById(R.id.settlePayWaySign);
        settlePayWayCreditSale = (SettlePayWayCreditSaleDetail) findViewById(R.id.settlePayWayCreditSale);
        settlePayWayCard = (SettlePayWayCardDetail) findViewById(R.id.settlePayWayCard);
        settlePayWayGiftVoucher = (SettlePayWayGiftVoucherDetail) findViewById(R.id.settlePayWayGiftVoucher);
        settlePayWayOther = (SettlePayWayOtherDetail) findViewById(R.id.settlePayWayOther);
        settlePayWayAuthCode = (SettlePayWayAuthCodeDetail) findViewById(R.id.settlePayWayAuthCode);
        settlePayWayBankCard = (SettlePayWayBankCardDetail) findViewById(R.id.settlePayWayBankCard);

        tvSettlePayWayEnter = (TextView) findViewById(R.id.tvSettlePayWayEnter);
        tvSettlePayWayCancel = (TextView) findViewById(R.id.tvSettlePayWayCancel);

        tvSettlePayWayEnter.setOnClickListener(SettlePayWayDetailLayout.this);
        tvSettlePayWayCancel.setOnClickListener(SettlePayWayDetailLayout.this);

        tvSettlePayWayDefaultKeepCashier.setOnClickListener(SettlePayWayDetailLayout.this);
        tvSettlePayWayDefaultEraseChange.setOnClickListener(SettlePayWayDetailLayout.this);

        // Each of the three credit-sale rows opens an input dialog whose result is written back
        // into that row of the credit-sale view.
        settlePayWayCreditSale.setPayWayCreditSaleEventListener(new SettlePayWayCreditSaleDetail.OnSettlePayWayCreditSaleEventListener() {
            @Override
            public void creditSaleCompanyClick() {
                inputCreditSale(R.string.ksb_settle_score_credit_sale_company, R.id.tvSettlePayWayCreditSaleCompany);
            }

            @Override
            public void creditSaleNameClick() {
                inputCreditSale(R.string.ksb_settle_score_credit_sale_name, R.id.tvSettlePayWayCreditSaleName);
            }

            @Override
            public void creditSaleShopPrincipalClick() {
                inputCreditSale(R.string.ksb_settle_score_credit_sale_shop_principal, R.id.tvSettlePayWayCreditSaleShopPrincipal);
            }
        });

        // Starts in the default panel; field initializers have already run at this point, so
        // needFee is "0" and wxMember is null.
        setShowPayWay((DlPayWay) null, needFee, wxMember);
    }

    /**
     * Lets the cashier type a credit-sale value; the panel shows it in the row {@code textViewId}.
     */
    private void inputCreditSale(int titleId, int textViewId) {
        // The row is looked up inside the credit-sale view, so textViewId must belong to that
        // view's layout.
        final TextView tvCreditSale = (TextView) settlePayWayCreditSale.findViewById(textViewId);
        // The editor starts with the row's current text, so an existing value can be corrected
        // instead of retyped.
        final EditText etCreditSale = new EditText(getContext());
        etCreditSale.setText(tvCreditSale.getText());
        // Confirm writes the trimmed input back to the row; cancel has no handler, so the row
        // keeps its earlier text.
        new AlertDialog.Builder(getContext())
                .setTitle(titleId)
                .setView(etCreditSale)
                .setPositiveButton(R.string.enter, (dialog, which) -> tvCreditSale.setText(etCreditSale.getText().toString().trim()))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    public void onClick(View v) {
        // Dispatches the four buttons wired in init; clicks on any other view are ignored.
        int viewId = v.getId();
        // Confirm runs the affirm method for the current mode with isVerifyEnough false, so
        // underpayment is accepted and only a zero amount, overpayment or, in select mode, a blank
        // pay code is refused.
        if (viewId == R.id.tvSettlePayWayEnter) {
            if (isModify) {
                rePayAffirm(false);
            } else {
                rdPayWayAffirm(false);
            }
        } else if (viewId == R.id.tvSettlePayWayCancel) {
            // Cancel drops back to the default panel and leaves modify mode, keeping the stored
            // amount due and member.
            setShowPayWay((DlPayWay) null, needFee, wxMember);
        } else if (viewId == R.id.tvSettlePayWayDefaultKeepCashier) {
            // When needFee reads as zero, keep-cashier only warns; warnings are throttled through
            // lastWarnToastShowTime, so taps within 3000 ms of the last warning stay silent.
            if (StringUtil.isStringZero(needFee)) {
                if (TimeUtils.getCurTimeMills() - lastWarnToastShowTime >= 3000L) {
                    CustomToast.showShortToastSafe(getContext(),
                            R.string.ksb_settle_score_order_payment_need_fee_enough,
                            R.layout.custom_view_custom_toast);
                    lastWarnToastShowTime = TimeUtils.getCurTimeMills();
                }
            } else {
                // With an amount due, it reopens the info panel titled with the last selected
                // method, without rebinding any detail view, and then notifies the listener; if no
                // method was ever selected nothing happens.
                if (!EmptyUtils.isEmpty(currentPayWay) && currentPayWay != null) {

                    llSettlePayWayDefault.setVisibility(GONE);
                    llSettlePayWayInfo.setVisibility(VISIBLE);
                    tvSettlePayWayTitle.setText(currentPayWay.name);
                    if (settlePayOffEventListener != null) {
                        settlePayOffEventListener.payWayKeepCashier(currentPayWay);
                    }
                }
            }
        } else if (viewId == R.id.tvSettlePayWayDefaultEraseChange) {
            // Erase-change acts here only when needFee reads as zero, with the same throttled
            // warning as keep-cashier.
            if (StringUtil.isStringZero(needFee)) {
                if (TimeUtils.getCurTimeMills() - lastWarnToastShowTime >= 3000L) {
                    CustomToast.showShortToastSafe(getContext(),
                            R.string.ksb_settle_score_order_payment_need_fee_enough,
                            R.layout.custom_view_custom_toast);
                    lastWarnToastShowTime = TimeUtils.getCurTimeMills();
                }
            }
        }
    }

    /**
     * 点击确定返回支付方式
     */
    private boolean rdPayWayAffirm(boolean isVerifyEnough) {
        // tempNeedFee takes the amount due as the chosen view reports it; it stays empty when a
        // branch sets none, which skips both amount comparisons below.
        String tempNeedFee = "";
        // A fresh RePay is built from currentPayWay, so this path needs a selected method; money
        // fields start at zero so that unread ones are never null.
        RePay tempRePay = new RePay();
        tempRePay.payName = currentPayWay.name;
        tempRePay.amount = BigDecimal.ZERO;
        tempRePay.change = BigDecimal.ZERO;
        tempRePay.balance = BigDecimal.ZERO;
        // payType starts from the method's own type and is overwritten with currentType just
        // before delivery.
        tempRePay.payType = StringUtil.getIntegerValue(currentPayWay.type);
        tempRePay.dbOpration = currentPayWay.dbOpration;
        // Scan payments are recognised ahead of the switch by dbOpration containing the ALI_PAY or
        // WX_PAY type string, matching setSettlePayWayDetail, which stores "8" in currentType for
        // them.
        if (!EmptyUtils.isEmpty(currentPayWay.dbOpration) && !currentPayWay.dbOpration.trim().isEmpty() &&
                (StringUtil.getValue(currentPayWay.dbOpration).trim().contains(PayWayType.ALI_PAY.getPayWayType()) ||
                        StringUtil.getValue(currentPayWay.dbOpration).trim().contains(PayWayType.WX_PAY.getPayWayType()))) {
            tempNeedFee = settlePayWayAuthCode.getPayment();
            tempRePay.amount = StringUtil.getDecimalValue(settlePayWayAuthCode.getAuthCodeRealPayment());
            tempRePay.payCode = settlePayWayAuthCode.getAuthCode();
            // A scan payment without an auth code is refused at once; this toast does not go
            // through the throttle.
            if (StringUtil.getValue(tempRePay.payCode).trim().isEmpty()) {
                CustomToast.showShortToastSafe(getContext(),
                        R.string.ksb_settle_score_order_settle_auth_code_pay_code_empty_tip,
                        R.layout.custom_view_custom_toast);
                return false;
            }
        } else if (!EmptyUtils.isEmpty(currentType) && currentType.equals("4") && !EmptyUtils.isEmpty(currentPayWay.dbOpration) &&
                !currentPayWay.dbOpration.trim().isEmpty() && (StringUtil.getValue(currentPayWay.dbOpration).trim().contains(PayWayType.MEMBER_PAY.getPayWayType()) ||
                StringUtil.getValue(currentPayWay.dbOpration).trim().contains(PayWayType.JK_CARD.getPayWayType()) ||
                StringUtil.getValue(currentPayWay.dbOpration).trim().contains(PayWayType.WHY_ON_ACCOUNT.getPayWayType()) ||
                StringUtil.getValue(currentPayWay.dbOpration).trim().contains(PayWayType.WHY_RECHARGE.getPayWayType()))) {
            tempNeedFee = settlePayWayCard.getPayment();
            tempRePay.amount = StringUtil.getDecimalValue(settlePayWayCard.getRealPayment());
            tempRePay.memberName = StringUtil.getValue(wxMember.memberName);
            tempRePay.memberBalance = wxMember.balance;
            tempRePay.memberIntegral = wxMember.integralBalance;
            tempRePay.payCode = StringUtil.getValue(settlePayWayCard.getMemberPayCode());
            if (StringUtil.getValue(tempRePay.payCode).trim().isEmpty()) {
                CustomToast.showShortToastSafe(getContext(),
                        R.string.ksb_settle_score_order_settle_auth_code_pay_code_empty_tip,
                        R.layout.custom_view_custom_toast);
                return false;
            }
        } else if (!EmptyUtils.isEmpty(currentType)) {
            // Other methods are read by currentType; an unknown value leaves amount at zero, which
            // ends in the empty-payment warning.
            switch (currentType) {
                case "1":
                    tempNeedFee = settlePayWayCash.getPayment();
                    tempRePay.amount = StringUtil.getDecimalValue(settlePayWayCash.getRealPayment());
                    tempRePay.change = StringUtil.getDecimalValue(settlePayWayCash.getChangePayment());
                    break;

                case "2":
                    // Signing and credit sale use their own real payment as the amount due, so
                    // payFee always equals needFee for them and neither comparison below can fail.
                    tempNeedFee = settlePayWaySign.getRealPayment();
                    tempRePay.amount = StringUtil.getDecimalValue(settlePayWaySign.getRealPayment());
                    tempRePay.signer = settlePayWaySign.getSignName();
                    tempRePay.memo = settlePayWaySign.getSignRemark();
                    break;

                case "3":
                    tempNeedFee = settlePayWayCreditSale.getRealPayment();
                    tempRePay.amount = StringUtil.getDecimalValue(settlePayWayCreditSale.getRealPayment());
                    tempRePay.creditCompany = settlePayWayCreditSale.getCreditSaleCompany();
                    tempRePay.creditMan = settlePayWayCreditSale.getCreditSaleName();
                    tempRePay.creditOPMan = settlePayWayCreditSale.getCreditSaleShopPrincipal();

                    break;
                case "4":
                    tempNeedFee = settlePayWayCard.getPayment();
                    tempRePay.amount = StringUtil.getDecimalValue(settlePayWayCard.getRealPayment());
                    tempRePay.memberName = StringUtil.getValue(wxMember.memberName);
                    tempRePay.memberBalance = wxMember.balance;
                    tempRePay.memberIntegral = wxMember.integralBalance;
                    tempRePay.payCode = StringUtil.getValue(settlePayWayCard.getMemberPayCode());
                    if (StringUtil.getValue(tempRePay.payCode).trim().isEmpty()) {
                        CustomToast.showShortToastSafe(getContext(),
                                R.string.ksb_settle_score_order_settle_auth_code_pay_code_empty_tip,
                                R.layout.custom_view_custom_toast);
                        return false;
                    }
                    break;
                case "5":
                    // Vouchers count the face value minus the balance: quansam 50 with balance 20
                    // gives amount 30, while quansam 20 with balance 50 gives -30, which is
                    // clamped to 0.
                    tempRePay.balance = StringUtil.getDecimalValue(settlePayWayGiftVoucher.getGiftVoucherBalance());
                    tempRePay.quansam = StringUtil.getDecimalValue(settlePayWayGiftVoucher.getGiftVoucherAmount());
                    tempRePay.amount = tempRePay.quansam.subtract(tempRePay.balance);
                    // A clamped zero lands in the empty-payment branch; vouchers set no
                    // tempNeedFee, so they are never compared with the amount due.
                    if (tempRePay.amount.floatValue() < 0) {
                        tempRePay.amount = BigDecimal.ZERO;
                    }
                    tempRePay.quanNum = settlePayWayGiftVoucher.getGiftVoucherNumber();
                    tempRePay.quancode = settlePayWayGiftVoucher.getGiftVoucherCode();
                    break;
                case "6":
                    tempNeedFee = settlePayWayOther.getPayment();
                    tempRePay.amount = StringUtil.getDecimalValue(settlePayWayOther.getOtherRealPayment());
                    tempRePay.memo = settlePayWayOther.getOtherRemark();
                    break;
                case "7":
                    tempNeedFee = settlePayWayBankCard.getPayment();
                    tempRePay.amount = StringUtil.getDecimalValue(settlePayWayBankCard.getBankCardRealPayment());
                    tempRePay.bankType = settlePayWayBankCard.getBankCardType();
                    tempRePay.bankNum = settlePayWayBankCard.getBankCardNumber();
                    break;
                default:
                    break;
            }
        }
        // A zero amount is refused with a throttled warning; any other amount moves on to the
        // comparisons.
        if (!EmptyUtils.isEmpty(tempRePay.amount) && !tempRePay.amount.toString().trim().isEmpty() && tempRePay.amount.doubleValue() != 0) {
            if (!EmptyUtils.isEmpty(tempNeedFee) && !tempNeedFee.trim().isEmpty()) {
                BigDecimal needFee = StringUtil.getDecimalValue(tempNeedFee);
                BigDecimal payFee = tempRePay.amount;
                // Overpayment is refused for all methods except cash "1" and vouchers "5": with
                // 100 due, 120 on a bank card fails here with a throttled warning, while 120 in
                // cash passes.
                if (!currentType.equalsIgnoreCase("1") && !currentType.equalsIgnoreCase("5") && payFee.compareTo(needFee) > 0) {
                    if (TimeUtils.getCurTimeMills() - lastWarnToastShowTime >= 3000L) {
                        CustomToast.showShortToastSafe(getContext(),
                                R.string.ksb_settle_score_order_payment_pay_big_than_need,
                                R.layout.custom_view_custom_toast);
                        lastWarnToastShowTime = TimeUtils.getCurTimeMills();
                    }
                    return false;
                }
                // Underpayment is refused only when polled through getPaymentEnough, and without a
                // warning: with 100 due, 80 returns false here.
                if (isVerifyEnough && payFee.compareTo(needFee) < 0) {
                    return false;
                }
            }
            if (settlePayOffEventListener != null) {
                // Scan payments therefore arrive with payType 8; the method returns true even when
                // no listener is set.
                tempRePay.payType = Integer.valueOf(currentType);
                settlePayOffEventListener.payWayEnter(tempRePay);
            }
            return true;
        } else {
            if (TimeUtils.getCurTimeMills() - lastWarnToastShowTime >= 3000L) {
                CustomToast.showShortToastSafe(getContext(),
                        R.string.ksb_settle_score_order_real_payment_is_empty,
                        R.layout.custom_view_custom_toast);
                lastWarnToastShowTime = TimeUtils.getCurTimeMills();
            }
            return false;
        }

    }

    /**
     * 修改支付方式，点击确定返回支付方式
     */
    private boolean rePayAffirm(boolean isVerifyEnough) {
        // Modify mode updates currentRePay in place, so the editable fields are backed up first
        // and every rejection below restores them before returning.
        String tempNeedFee = "";
        RePay backupRePay = new RePay();
        copyEditedFields(currentRePay, backupRePay);
        if (!EmptyUtils.isEmpty(currentType)) {
            switch (currentType) {
                case "1":
                    tempNeedFee = settlePayWayCash.getPayment();
                    currentRePay.amount = StringUtil.getDecimalValue(settlePayWayCash.getRealPayment());
                    currentRePay.change = StringUtil.getDecimalValue(settlePayWayCash.getChangePayment());
                    break;

                case "2":
                    tempNeedFee = settlePayWaySign.getRealPayment();
                    currentRePay.amount = StringUtil.getDecimalValue(settlePayWaySign.getRealPayment());
                    currentRePay.signer = settlePayWaySign.getSignName();
                    currentRePay.memo = settlePayWaySign.getSignRemark();
                    break;

                case "3":
                    tempNeedFee = settlePayWayCreditSale.getRealPayment();
                    currentRePay.amount = StringUtil.getDecimalValue(settlePayWayCreditSale.getRealPayment());
                    currentRePay.creditCompany = settlePayWayCreditSale.getCreditSaleCompany();
                    currentRePay.creditMan = settlePayWayCreditSale.getCreditSaleName();
                    currentRePay.creditOPMan = settlePayWayCreditSale.getCreditSaleShopPrincipal();
                    break;
                case "4":
                    tempNeedFee = settlePayWayCard.getPayment();
                    currentRePay.amount = StringUtil.getDecimalValue(settlePayWayCard.getRealPayment());
                    currentRePay.memberName = StringUtil.getValue(wxMember.memberName);
                    currentRePay.memberBalance = wxMember.balance;
                    currentRePay.memberIntegral = wxMember.integralBalance;
                    break;
                case "5":
                    currentRePay.balance = StringUtil.getDecimalValue(settlePayWayGiftVoucher.getGiftVoucherBalance());
                    currentRePay.quansam = StringUtil.getDecimalValue(settlePayWayGiftVoucher.getGiftVoucherAmount());
                    currentRePay.amount = currentRePay.quansam.subtract(currentRePay.balance);
                    if (currentRePay.amount.floatValue() < 0) {
                        currentRePay.amount = BigDecimal.ZERO;
                    }
                    currentRePay.quanNum = settlePayWayGiftVoucher.getGiftVoucherNumber();
                    currentRePay.quancode = settlePayWayGiftVoucher.getGiftVoucherCode();
                    break;
                case "6":
                    tempNeedFee = settlePayWayOther.getPayment();
                    currentRePay.amount = StringUtil.getDecimalValue(settlePayWayOther.getOtherRealPayment());
                    currentRePay.memo = settlePayWayOther.getOtherRemark();
                    break;
                case "7":
                    tempNeedFee = settlePayWayBankCard.getPayment();
                    currentRePay.amount = StringUtil.getDecimalValue(settlePayWayBankCard.getBankCardRealPayment());
                    currentRePay.bankType = settlePayWayBankCard.getBankCardType();
                    currentRePay.bankNum = settlePayWayBankCard.getBankCardNumber();
                    break;
                // Case "8" reads the scan view, since setSettlePayWayDetail stores "8" in
                // currentType for scan payments.
                case "8":
                    tempNeedFee = settlePayWayAuthCode.getPayment();
                    currentRePay.amount = StringUtil.getDecimalValue(settlePayWayAuthCode.getAuthCodeRealPayment());
                    currentRePay.payCode = settlePayWayAuthCode.getAuthCode();
                    break;
                default:
                    break;
            }
        }
        if (!EmptyUtils.isEmpty(currentRePay.amount) && !currentRePay.amount.toString().trim().isEmpty() && currentRePay.amount.doubleValue() != 0) {
            if (!EmptyUtils.isEmpty(tempNeedFee)) {
                // Here the amounts are compared as doubles; tempNeedFee must be a plain number
                // string for Double.parseDouble.
                double needFee = Double.parseDouble(tempNeedFee);
                double payFee = currentRePay.amount.doubleValue();
                if (!currentType.equalsIgnoreCase("1") && !currentType.equalsIgnoreCase("5") && payFee > needFee) {
                    // Restoring before the warning leaves currentRePay exactly as it was before
                    // this confirm, so a refused edit changes nothing the caller holds.
                    copyEditedFields(backupRePay, currentRePay);
                    if (TimeUtils.getCurTimeMills() - lastWarnToastShowTime >= 3000L) {
                        CustomToast.showShortToastSafe(getContext(),
                                R.string.ksb_settle_score_order_payment_pay_big_than_need,
                                R.layout.custom_view_custom_toast);
                        lastWarnToastShowTime = TimeUtils.getCurTimeMills();
                    }
                    return false;
                }
                if (isVerifyEnough && payFee < needFee) {
                    copyEditedFields(backupRePay, currentRePay);
                    return false;
                }
            }
            if (settlePayOffEventListener != null) {
                currentRePay.payType = Integer.valueOf(currentType);
                // The listener gets the same object that was passed to setShowPayWay, now carrying
                // the edits.
                settlePayOffEventListener.payWayEnter(currentRePay);
            }
            return true;
        } else {
            // A zero amount also restores the backup before the throttled warning.
            copyEditedFields(backupRePay, currentRePay);
            if (TimeUtils.getCurTimeMills() - lastWarnToastShowTime >= 3000L) {
                CustomToast.showShortToastSafe(getContext(),
                        R.string.ksb_settle_score_order_real_payment_is_empty,
                        R.layout.custom_view_custom_toast);
                lastWarnToastShowTime = TimeUtils.getCurTimeMills();
            }
            return false;
        }
    }

    /**
     * Copies the seventeen editable RePay fields by reference, for both the backup and the
     * restore; payType, payName and dbOpration are left out, and payType is assigned only on the
     * success path.
     */
    private static void copyEditedFields(RePay from, RePay to) {
        to.amount = from.amount;
        to.change = from.change;
        to.signer = from.signer;
        to.memo = from.memo;
        to.creditCompany = from.creditCompany;
        to.creditMan = from.creditMan;
        to.creditOPMan = from.creditOPMan;
        to.memberName = from.memberName;
        to.memberBalance = from.memberBalance;
        to.memberIntegral = from.memberIntegral;
        to.balance = from.balance;
        to.quansam = from.quansam;
        to.quanNum = from.quanNum;
        to.quancode = from.quancode;
        to.bankType = from.bankType;
        to.bankNum = from.bankNum;
        to.payCode = from.payCode;
    }

    /**
     * 输入键盘的数据到当前支付方式的支付金额
     */
    public void setPaymentText(int inputType, String inputText) {
        // Forwards keypad input to the detail view for currentType, passing inputType on
        // unchanged; signing, credit sale and unknown codes ignore it.
        if (!EmptyUtils.isEmpty(currentType)) {
            switch (currentType) {
                case "1":
                    settlePayWayCash.setPaymentText(inputType, inputText);
                    break;
                case "2":

                    break;
                case "3":

                    break;
                case "4":
                    settlePayWayCard.setPaymentText(inputType, inputText);
                    break;
                case "5":
                    settlePayWayGiftVoucher.setPaymentText(inputType, inputText);
                    break;
                case "6":
                    settlePayWayOther.setPaymentText(inputType, inputText);
                    break;
                case "7":
                    settlePayWayBankCard.setPaymentText(inputType, inputText);
                    break;

                case "8":
                    settlePayWayAuthCode.setPaymentText(inputType, inputText);
                    break;
            }
        }
    }

    /**
     * 获取当前支付方式实际支付是否足够
     */
    public boolean getPaymentEnough() {

        // With the default panel showing, no method is being entered, so the payment counts as not
        // enough.
        if (llSettlePayWayDefault != null && llSettlePayWayDefault.getVisibility() == VISIBLE) {
            return false;
        } else {
            // Otherwise the affirm method for the mode runs with isVerifyEnough true; a true
            // result means the RePay has already been passed to any set listener.
            boolean returnVale = false;
            if (isModify) {
                returnVale = rePayAffirm(true);
            } else {
                returnVale = rdPayWayAffirm(true);
            }
            return returnVale;
        }
    }

    /**
     * State shared by the setters, the click handler and the affirm methods: the method or RePay
     * being edited, the mode flag that picks the affirm path, the detail code "1" to "8", the
     * amount due as text and the current member.
     */
    private DlPayWay currentPayWay = null;
    private RePay currentRePay = null;
    private boolean isModify = false;
    private String currentType = "1";
    private String needFee = "0";
    private WXMember wxMember = null;

    /**
     * Time of the last throttled warning, shared by all of them, so two such warnings never appear
     * within 3000 ms of each other.
     */
    private long lastWarnToastShowTime = 0;

    /**
     * 选择支付方式时设置显示
     */
    public void setShowPayWay(DlPayWay payWay, String newNeedFee, WXMember currentMember) {
        // Selecting a method always leaves modify mode; amount due and member are stored before
        // the view check, so they apply even when the panels are not bound yet.
        isModify = false;
        needFee = newNeedFee;
        wxMember = currentMember;
        if (llSettlePayWayInfo == null || llSettlePayWayDefault == null) {
            return;
        }
        // An empty method shows the default panel with the amount due; currentPayWay keeps its
        // earlier value, which a later keep-cashier tap reuses.
        if (EmptyUtils.isEmpty(payWay)) {
            llSettlePayWayInfo.setVisibility(GONE);
            llSettlePayWayDefault.setVisibility(VISIBLE);
            tvSettlePayWayDefaultNeedFee.setText(needFee);
        } else {
            currentPayWay = payWay;
            llSettlePayWayDefault.setVisibility(GONE);
            llSettlePayWayInfo.setVisibility(VISIBLE);

            // All detail views are hidden first, because setSettlePayWayDetail never hides the
            // other-method view itself.
            settlePayWayCash.setVisibility(GONE);
            settlePayWaySign.setVisibility(GONE);
            settlePayWayCreditSale.setVisibility(GONE);
            settlePayWayCard.setVisibility(GONE);
            settlePayWayGiftVoucher.setVisibility(GONE);
            settlePayWayBankCard.setVisibility(GONE);
            settlePayWayOther.setVisibility(GONE);
            settlePayWayAuthCode.setVisibility(GONE);
            tvSettlePayWayTitle.setText(currentPayWay.name);
            setSettlePayWayDetail(payWay, needFee);
        }
    }

    /**
     * 当修改支付方式会显示当前支付信息
     */
    public void setShowPayWay(RePay currentPay, String newNeedFee, WXMember currentMember) {
        // Editing an existing RePay enters modify mode, so confirm goes through rePayAffirm.
        isModify = true;
        needFee = newNeedFee;
        wxMember = currentMember;
        if (llSettlePayWayInfo == null || llSettlePayWayDefault == null) {
            return;
        }
        if (EmptyUtils.isEmpty(currentPay)) {
            llSettlePayWayInfo.setVisibility(GONE);
            llSettlePayWayDefault.setVisibility(VISIBLE);
            tvSettlePayWayDefaultNeedFee.setText(needFee);
        } else {
            // currentRePay is kept by reference, so confirmed edits land in the caller's object.
            currentRePay = currentPay;
            llSettlePayWayDefault.setVisibility(GONE);
            llSettlePayWayInfo.setVisibility(VISIBLE);

            settlePayWayCash.setVisibility(GONE);
            settlePayWaySign.setVisibility(GONE);
            settlePayWayCreditSale.setVisibility(GONE);
            settlePayWayCard.setVisibility(GONE);
            settlePayWayGiftVoucher.setVisibility(GONE);
            settlePayWayBankCard.setVisibility(GONE);
            settlePayWayOther.setVisibility(GONE);
            settlePayWayAuthCode.setVisibility(GONE);
            // The title comes from the stored payName, since no DlPayWay is available here.
            tvSettlePayWayTitle.setText(currentPay.payName);
            setSettlePayWayDetail(currentRePay, needFee);
        }
    }

    /**
     * 更新未付款时
     */
    public void updatePayWayNeedFee(String newNeedFee) {
        // The info panel's visibility decides where the new amount due goes: the default-panel
        // text, or the detail view named by currentType.
        needFee = newNeedFee;
        if (llSettlePayWayInfo.getVisibility() == GONE) {
            tvSettlePayWayDefaultNeedFee.setText(needFee);
        } else {
            updateSettlePayWayDetail(needFee);
        }
    }

    public void setSettlePayWayDetail(DlPayWay payWay, String needFee) {
        // 支付方式:1：现金;2:签单;3:赊销;4:会员刷卡;5:礼券;6:其他;7:银行卡;8:扫码支付
        String tempCurrentType = payWay.type;
        // An empty type falls back to cash "1", and the code is stored in currentType before any
        // view is touched.
        if (EmptyUtils.isEmpty(tempCurrentType)) {
            tempCurrentType = "1";
        }
        currentType = tempCurrentType;
        // isHandle records whether type 1, 2, 3, 4, 5 or 7 claimed a view; type "6" and any other
        // value fall through to the other-method view.
        boolean isHandle = false;
        String dbOpration = payWay.dbOpration;
        if (EmptyUtils.isEmpty(dbOpration)) {
            dbOpration = "";
        }

        if (tempCurrentType.equalsIgnoreCase("1")) {
            settlePayWayCash.setVisibility(VISIBLE);
            settlePayWayCash.setPayWay(payWay, needFee);
            isHandle = true;
        } else {
            settlePayWayCash.setVisibility(GONE);
        }

        if (tempCurrentType.equalsIgnoreCase("2")) {
            settlePayWaySign.setVisibility(VISIBLE);
            settlePayWaySign.setPayWay(payWay, needFee);
            isHandle = true;
        } else {
            settlePayWaySign.setVisibility(GONE);
        }

        if (tempCurrentType.equalsIgnoreCase("3")) {
            settlePayWayCreditSale.setVisibility(VISIBLE);
            settlePayWayCreditSale.setPayWay(payWay, needFee);
            isHandle = true;
        } else {
            settlePayWayCreditSale.setVisibility(GONE);
        }

        if (tempCurrentType.equalsIgnoreCase("4")) {
            // Member payment needs a member: without one it warns, falls back to the default panel
            // and stops.
            if (EmptyUtils.isEmpty(wxMember)) {
                CustomToast.showShortToastSafe(getContext(),
                        getContext().getString(R.string.ksb_settle_score_settle_member_pay_member_log_out),
                        R.layout.custom_view_custom_toast);
                setShowPayWay((DlPayWay) null, needFee, wxMember);
                return;
            }
            settlePayWayCard.setVisibility(VISIBLE);
            settlePayWayCard.setPayWay(payWay, needFee, wxMember);
            isHandle = true;
        } else {
            settlePayWayCard.setVisibility(GONE);
        }

        if (tempCurrentType.equalsIgnoreCase("5")) {
            settlePayWayGiftVoucher.setVisibility(VISIBLE);
            settlePayWayGiftVoucher.setPayWay(payWay, needFee);
            isHandle = true;
        } else {
            settlePayWayGiftVoucher.setVisibility(GONE);
        }

        if (tempCurrentType.equalsIgnoreCase("7")) {
            settlePayWayBankCard.setVisibility(VISIBLE);
            settlePayWayBankCard.setPayWay(payWay, needFee);
            isHandle = true;
        } else {
            settlePayWayBankCard.setVisibility(GONE);
        }

        // A dbOpration naming ALI_PAY or WX_PAY overrides the type: every typed view is hidden,
        // currentType becomes "8" and the scan view is shown, so a method of type "7" with such a
        // dbOpration opens as a scan payment.
        if (StringUtil.getValue(dbOpration).trim().contains(PayWayType.ALI_PAY.getPayWayType()) ||
                StringUtil.getValue(dbOpration).trim().contains(PayWayType.WX_PAY.getPayWayType())) {
            settlePayWayCash.setVisibility(GONE);
            settlePayWaySign.setVisibility(GONE);
            settlePayWayCreditSale.setVisibility(GONE);
            settlePayWayCard.setVisibility(GONE);
            settlePayWayGiftVoucher.setVisibility(GONE);
            settlePayWayBankCard.setVisibility(GONE);

            currentType = "8";

            settlePayWayAuthCode.setVisibility(VISIBLE);
            settlePayWayAuthCode.setPayWay(payWay, needFee);

        } else {
            settlePayWayAuthCode.setVisibility(GONE);

            // The other-method view takes the method only when it is not a scan payment and no
            // typed view claimed it.
            if (!isHandle) {
                settlePayWayOther.setVisibility(VISIBLE);
                settlePayWayOther.setPayWay(payWay, needFee);
            }
        }
    }

    public void setSettlePayWayDetail(RePay payWay, String needFee) {
        // 支付方式:1：现金;2:签单;3:赊销;4:会员刷卡;5:礼券;6:其他;7:银行卡;8:扫码支付
        String tempCurrentType = payWay.payType.toString();
        if (EmptyUtils.isEmpty(tempCurrentType)) {
            tempCurrentType = "1";
        }
        currentType = tempCurrentType;
        boolean isHandle = false;
        String dbOpration = payWay.dbOpration;
        if (EmptyUtils.isEmpty(dbOpration)) {
            dbOpration = "";
        }
        if (tempCurrentType.equalsIgnoreCase("1")) {
            settlePayWayCash.setVisibility(VISIBLE);
            settlePayWayCash.setRePay(payWay, needFee);
            isHandle = true;
        } else {
            settlePayWayCash.setVisibility(GONE);
        }

        if (tempCurrentType.equalsIgnoreCase("2")) {
            settlePayWaySign.setVisibility(VISIBLE);
            settlePayWaySign.setRePay(payWay, needFee);
            isHandle = true;
        } else {
            settlePayWaySign.setVisibility(GONE);
        }

        if (tempCurrentType.equalsIgnoreCase("3")) {
            settlePayWayCreditSale.setVisibility(VISIBLE);
            settlePayWayCreditSale.setRePay(payWay, needFee);
            isHandle = true;
        } else {
            settlePayWayCreditSale.setVisibility(GONE);
        }

        if (tempCurrentType.equalsIgnoreCase("4")) {
            // Without a member it only warns and returns, so the info panel stays open with every
            // detail view hidden by setShowPayWay.
            if (EmptyUtils.isEmpty(wxMember)) {
                CustomToast.showShortToastSafe(getContext(),
                        getContext().getString(R.string.ksb_settle_score_settle_member_pay_member_log_out),
                        R.layout.custom_view_custom_toast);
                return;
            }
            settlePayWayCard.setVisibility(VISIBLE);
            settlePayWayCard.setRePay(payWay, needFee, wxMember);
            isHandle = true;
        } else {
            settlePayWayCard.setVisibility(GONE);
        }

        if (tempCurrentType.equalsIgnoreCase("5")) {
            settlePayWayGiftVoucher.setVisibility(VISIBLE);
            settlePayWayGiftVoucher.setRePay(payWay, needFee);
            isHandle = true;
        } else {
            settlePayWayGiftVoucher.setVisibility(GONE);
        }
        if (tempCurrentType.equalsIgnoreCase("7")) {
            settlePayWayBankCard.setVisibility(VISIBLE);
            settlePayWayBankCard.setRePay(payWay, needFee);
            isHandle = true;
        } else {
            settlePayWayBankCard.setVisibility(GONE);
        }

        // A stored scan payment is recognised again from dbOpration and reopened in the scan view
        // as type "8".
        if (StringUtil.getValue(dbOpration).trim().contains(PayWayType.ALI_PAY.getPayWayType()) ||
                StringUtil.getValue(dbOpration).trim().contains(PayWayType.WX_PAY.getPayWayType())) {
            settlePayWayCash.setVisibility(GONE);
            settlePayWaySign.setVisibility(GONE);
            settlePayWayCreditSale.setVisibility(GONE);
            settlePayWayCard.setVisibility(GONE);
            settlePayWayGiftVoucher.setVisibility(GONE);
            settlePayWayBankCard.setVisibility(GONE);

            currentType = "8";

            settlePayWayAuthCode.setVisibility(VISIBLE);
            settlePayWayAuthCode.setPayWay(payWay, needFee);

        } else {
            settlePayWayAuthCode.setVisibility(GONE);

            if (!isHandle) {
                settlePayWayOther.setVisibility(VISIBLE);
                settlePayWayOther.setRePay(payWay, needFee);
            }
        }
    }

    public void updateSettlePayWayDetail(String needFee) {
        // Forwards a new amount due to the detail view named by currentType; unknown codes change
        // nothing.
        switch (currentType) {
            case "1":
                settlePayWayCash.updateNeedFee(needFee);
                break;
            case "2":

                settlePayWaySign.updateNeedFee(needFee);
                break;
            case "3":

                settlePayWayCreditSale.updateNeedFee(needFee);
                break;
            case "4":
                settlePayWayCard.updateNeedFee(needFee);
                break;
            case "5":
                settlePayWayGiftVoucher.updateNeedFee(needFee);
                break;
            case "6":
                settlePayWayOther.updateNeedFee(needFee);
                break;
            case "7":
                settlePayWayBankCard.updateNeedFee(needFee);
                break;

            case "8":
                settlePayWayAuthCode.updateNeedFee(needFee);
                break;
        }
    }


}
