/*
 * Shows a centered popup that summarizes a settled order: the order totals, plus a breakdown of
 * the payments by method, with close, print and confirm actions. The constructor inflates the
 * layout, binds the views and one shared click listener in handleLogic, then builds and shows an
 * inner CustomPopWindow at once. Callers then pass data to setOrderData, which copies the payments
 * and runs getRdPayOffData to rebuild the per-method totals in fields, and then writes those
 * totals as formatted text into the views. Close and confirm dismiss the popup, and print and
 * confirm report to the listener set through setOnSettleOrderFeeListener. After a dismiss the
 * inner window is dropped, so show no longer has anything to display.
 */
package com.king.stone.settle.widget.pop;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.entity.settle.PayWayType;
import com.dh.library.entity.settle.RePay;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.CustomPopWindow;
import com.king.stone.settle.R;

import java.util.ArrayList;

/**
 * Subclasses CustomPopWindow, yet everything visible goes through the separate popWindow instance;
 * the superclass is only dismissed alongside it.
 */
public class SettleOrderFeeAffirmPopWindow extends CustomPopWindow {

    private Context context;
    /**
     * Inner window built and shown in the constructor; set to null on dismiss, which turns show
     * into a no-op.
     */
    private CustomPopWindow popWindow;

    private ImageView imgSettleOrderFeeAffirmClose;


    private TextView tvSettleOrderFeeAmount;
    private TextView tvSettleOrderFeeDiscount;
    private TextView tvSettleOrderFeeGiftAmount;
    private TextView tvSettleOrderFeePreferentialAmount;
    private TextView tvSettleOrderFeeMemberPreferential;
    private TextView tvSettleOrderFeeNeedAmount;
    private TextView tvSettleOrderEraseChange;
    private TextView tvSettleOrderFeeCashAmount;
    private TextView tvSettleOrderFeeChangeAmount;
    private TextView tvSettleOrderFeeMemberConsumption;
    private TextView tvSettleOrderFeeMemberPointsConsumption;
    private TextView tvSettleOrderFeeSignFreeAmount;
    private TextView tvSettleOrderFeeCreditSaleAmount;
    private TextView tvSettleOrderFeeCardAmount;
    private TextView tvSettleOrderFeePayment;
    private TextView tvSettleOrderFeeAliPayAmount;
    private TextView tvSettleOrderFeeWxPayAmount;
    private TextView tvSettleOrderFeeOtherPayAmount;
    private TextView tvSettleOrderFeeGiftVoucherAmount;
    private TextView tvSettleOrderFeeGiftVoucherBalance;


    private TextView tvSettleOrderFeePrint;
    private TextView tvSettleOrderFeeAffirm;

    private OnSettleOrderFeeListener onSettleOrderFeeListener;

    /**
     * Last order accepted by setOrderData; it is kept only when both the order and its payment
     * list are non-empty.
     */
    private ReOrder reOrder = null;

    /**
     * Own copy of the payment list, cleared and refilled on each accepted setOrderData so later
     * changes to the caller's list do not affect the totals.
     */
    private ArrayList<RePay> rePays = new ArrayList<>();

    private double payment = 0.000;//应收支付金额
    private double cashPayment = 0.000;//现金支付金额
    private double changePayment = 0.000;//找零金额支付
    private double signAmount = 0.000;        //签单  断餐
    private double creditSaleAmount = 0.000;  //赊销
    private double memberAmount = 0.000;      //会员 储值
    private double memberPointsAmount = 0.000;//会员 积分
    private double cardAmount = 0.000;        /**银行卡*/
    private double giftVoucherAmount = 0.00;  //礼品券支付
    private double giftVoucherBalance = 0.00;  //礼品券剩余
    private double aliPayAmount = 0.000;      //支付宝支付
    private double wxPayAmount = 0.000;       //微信支付
    private double otherAmount = 0.000;       //其他 团购类

    /**
     * The context must be an Activity, because its window's decor view is the anchor for the
     * popup, which appears as soon as the object is constructed.
     */
    public SettleOrderFeeAffirmPopWindow(Context context) {
        super(context);
        this.context = context;
        // Inflated with no parent, so the root layout's size comes from the builder's size call
        // rather than from a container.
        View contentView = LayoutInflater.from(context).inflate(R.layout.ksb_settle_score_pop_settle_order_fee_affirm, null);
        handleLogic(contentView);
        // Width and height come from dimension resources, and the window is centered on the whole
        // activity window with no offset.
        popWindow = new PopupWindowBuilder(context).setView(contentView)
                .size(context.getResources().getDimensionPixelOffset(R.dimen.dp_1000), context.getResources().getDimensionPixelOffset(R.dimen.dp_610))
                .create()
                .showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    public void setOnSettleOrderFeeListener(OnSettleOrderFeeListener onSettleOrderFeeListener) {
        this.onSettleOrderFeeListener = onSettleOrderFeeListener;
    }

    private void handleLogic(View contentView) {
        // A single listener serves all three clickable views and branches on the clicked view's
        // id.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int view_id = v.getId();
                if (view_id == R.id.imgSettleOrderFeeAffirmClose) {
                    dismiss();
                } else if (view_id == R.id.tvSettleOrderFeePrint) {
                    if (onSettleOrderFeeListener != null) {
                        onSettleOrderFeeListener.onOrderAdvancePrint();
                    }
                } else if (view_id == R.id.tvSettleOrderFeeAffirm) {
                    // Dismisses before calling onOrderFinished, so the listener runs with the
                    // popup already closed; print, by contrast, leaves it open so it can be
                    // pressed again.
                    dismiss();
                    if (onSettleOrderFeeListener != null) {
                        onSettleOrderFeeListener.onOrderFinished();
                    }
                }
            }
        };
        imgSettleOrderFeeAffirmClose = (ImageView) contentView.findViewById(R.id.imgSettleOrderFeeAffirmClose);
        tvSettleOrderFeeAmount = (TextView) contentView.findViewById(R.id.tvSettleOrderFeeAmount);
        tvSettleOrderFeeDiscount = (TextView) contentView.findViewById(R.id.tvSettleOrderFeeDiscount);
        tvSettleOrderFeeGiftAmount = (TextView) contentView.findViewById(R.id.tvSettleOrderFeeGiftAmount);
        tvSettleOrderFeeNeedAmount = (TextView) contentView.findViewById(R.id.tvSettleOrderFeeNeedAmount);
        tvSettleOrderFeeGiftVoucherAmount = (TextView) contentView.findViewById(R.id.tvSettleOrderFeeGiftVoucherAmount);
        tvSettleOrderFeePreferentialAmount = (TextView) contentView.findViewById(R.id.tvSettleOrderFeePreferentialAmount);
        tvSettleOrderFeeMemberPreferential = (TextView) contentView.findViewById(R.id.tvSettleOrderFeeMemberPreferential);

        tvSettleOrderEraseChange = (TextView) contentView.findViewById(R.id.tvSettleOrderEraseChange);
        tvSettleOrderFeeCashAmount = (TextView) contentView.findViewById(R.id.tvSettleOrderFeeCashAmount);
        tvSettleOrderFeeChangeAmount = (TextView) contentView.findViewById(R.id.tvSettleOrderFeeChangeAmount);


        tvSettleOrderFeeMemberConsumption = (TextView) contentView.findViewById(R.id.tvSettleOrderFeeMemberConsumption);
        tvSettleOrderFeeMemberPointsConsumption = (TextView) contentView.findViewById(R.id.tvSettleOrderFeeMemberPointsConsumption);

        tvSettleOrderFeeSignFreeAmount = (TextView) contentView.findViewById(R.id.tvSettleOrderFeeSignFreeAmount);
        tvSettleOrderFeeCreditSaleAmount = (TextView) contentView.findViewById(R.id.tvSettleOrderFeeCreditSaleAmount);

        tvSettleOrderFeeCardAmount = (TextView) contentView.findViewById(R.id.tvSettleOrderFeeCardAmount);


        tvSettleOrderFeePayment = (TextView) contentView.findViewById(R.id.tvSettleOrderFeePayment);
        tvSettleOrderFeeGiftVoucherBalance = (TextView) contentView.findViewById(R.id.tvSettleOrderFeeGiftVoucherBalance);


        tvSettleOrderFeeAliPayAmount = (TextView) contentView.findViewById(R.id.tvSettleOrderFeeAliPayAmount);
        tvSettleOrderFeeWxPayAmount = (TextView) contentView.findViewById(R.id.tvSettleOrderFeeWxPayAmount);
        tvSettleOrderFeeOtherPayAmount = (TextView) contentView.findViewById(R.id.tvSettleOrderFeeOtherPayAmount);

        tvSettleOrderFeePrint = (TextView) contentView.findViewById(R.id.tvSettleOrderFeePrint);
        tvSettleOrderFeeAffirm = (TextView) contentView.findViewById(R.id.tvSettleOrderFeeAffirm);

        // Only the close icon and the print and confirm buttons get the listener; all the amount
        // views are display-only.
        imgSettleOrderFeeAffirmClose.setOnClickListener(listener);
        tvSettleOrderFeePrint.setOnClickListener(listener);
        tvSettleOrderFeeAffirm.setOnClickListener(listener);
    }

    /**
     * Fills every amount view for one order; if either the order or the payment list is null or
     * empty, nothing changes and the previous values stay on screen.
     */
    public void setOrderData(ReOrder reOrder,
                             ArrayList<RePay> rePays,
                             String eraseChange,
                             String freeAmount,
                             String preferentialAmount,
                             String memberPreferentialAmount) {
        if (!EmptyUtils.isEmpty(reOrder) && !EmptyUtils.isEmpty(rePays)) {
            this.reOrder = reOrder;
            this.rePays.clear();
            this.rePays.addAll(rePays);

            // Must run before the views are filled, because the payment texts below read the
            // totals this call rebuilds from rePays.
            getRdPayOffData();

            if (tvSettleOrderFeeAmount != null) {
                tvSettleOrderFeeAmount.setText(StringUtil.getDecimalStrValue(reOrder.amount));
            }
            if (tvSettleOrderFeeDiscount != null) {
                tvSettleOrderFeeDiscount.setText(StringUtil.getDecimalStrValue(reOrder.dsAmount));
            }
            if (tvSettleOrderFeeGiftAmount != null) {
                // The free, preferential and member-preferential amounts arrive as
                // caller-formatted strings and are shown exactly as given, unlike eraseChange,
                // which goes through getDValue.
                tvSettleOrderFeeGiftAmount.setText(freeAmount);
            }
            if (tvSettleOrderFeePreferentialAmount != null) {
                tvSettleOrderFeePreferentialAmount.setText(preferentialAmount);
            }
            if (tvSettleOrderFeeMemberPreferential != null) {
                tvSettleOrderFeeMemberPreferential.setText(memberPreferentialAmount);
            }
            if (tvSettleOrderFeeNeedAmount != null) {
                tvSettleOrderFeeNeedAmount.setText(StringUtil.getDecimalStrValue(reOrder.factAmount));
            }
            if (tvSettleOrderEraseChange != null) {
                tvSettleOrderEraseChange.setText(getDValue(eraseChange));
            }
            if (tvSettleOrderFeePayment != null) {
                // Each total is formatted to two decimals, and getDValue turns an empty or blank
                // result into "0" so the view is never left blank.
                String paymentStr = StringUtil.doubleFormat(payment, 2);
                tvSettleOrderFeePayment.setText(getDValue(paymentStr));
            }
            if (tvSettleOrderFeeCashAmount != null) {
                String cashPaymentStr = StringUtil.doubleFormat(cashPayment, 2);
                tvSettleOrderFeeCashAmount.setText(getDValue(cashPaymentStr));
            }
            if (tvSettleOrderFeeChangeAmount != null) {
                String changePaymentStr = StringUtil.doubleFormat(changePayment, 2);
                tvSettleOrderFeeChangeAmount.setText(getDValue(changePaymentStr));
            }
            if (tvSettleOrderFeeSignFreeAmount != null) {
                String signFreeAmountStr = StringUtil.doubleFormat(signAmount, 2);
                tvSettleOrderFeeSignFreeAmount.setText(getDValue(signFreeAmountStr));
            }
            if (tvSettleOrderFeeCreditSaleAmount != null) {
                String creditSaleAmountStr = StringUtil.doubleFormat(creditSaleAmount, 2);
                tvSettleOrderFeeCreditSaleAmount.setText(getDValue(creditSaleAmountStr));
            }
            if (tvSettleOrderFeeMemberConsumption != null) {
                String memberAmountStr = StringUtil.doubleFormat(memberAmount, 2);
                tvSettleOrderFeeMemberConsumption.setText(getDValue(memberAmountStr));
            }
            if (tvSettleOrderFeeMemberPointsConsumption != null) {
                String memberPointsAmountStr = StringUtil.doubleFormat(memberPointsAmount, 2);
                tvSettleOrderFeeMemberPointsConsumption.setText(getDValue(memberPointsAmountStr));
            }
            if (tvSettleOrderFeeCardAmount != null) {
                String cardAmountStr = StringUtil.doubleFormat(cardAmount, 2);
                tvSettleOrderFeeCardAmount.setText(getDValue(cardAmountStr));
            }
            if (tvSettleOrderFeeGiftVoucherAmount != null) {
                String giftAmountStr = StringUtil.doubleFormat(giftVoucherAmount, 2);
                tvSettleOrderFeeGiftVoucherAmount.setText(getDValue(giftAmountStr));
            }
            if (tvSettleOrderFeeGiftVoucherBalance != null) {
                String giftBalanceAmountStr = StringUtil.doubleFormat(giftVoucherBalance, 2);
                tvSettleOrderFeeGiftVoucherBalance.setText(getDValue(giftBalanceAmountStr));
            }
            if (tvSettleOrderFeeAliPayAmount != null) {
                String aliPayAmountStr = StringUtil.doubleFormat(aliPayAmount, 2);
                tvSettleOrderFeeAliPayAmount.setText(getDValue(aliPayAmountStr));
            }
            if (tvSettleOrderFeeWxPayAmount != null) {
                String wxPayAmountStr = StringUtil.doubleFormat(wxPayAmount, 2);
                tvSettleOrderFeeWxPayAmount.setText(getDValue(wxPayAmountStr));
            }
            if (tvSettleOrderFeeOtherPayAmount != null) {
                String otherAmountStr = StringUtil.doubleFormat(otherAmount, 2);
                tvSettleOrderFeeOtherPayAmount.setText(getDValue(otherAmountStr));
            }
        }
    }

    /**
     * Resets every total, then walks rePays once and adds each entry's amount to payment and to
     * the bucket for its payType. Entries that are null or have a null amount are skipped
     * completely. An entry with a null payType still counts toward payment but toward no bucket.
     * Example: cash 50 with change 5, payType 2 of 20, and an unlisted type whose dbOpration
     * contains the WeChat pay-way string for 30 give payment 100, cashPayment 50, changePayment 5,
     * signAmount 20 and wxPayAmount 30.
     */
    public void getRdPayOffData() {
        // The reset is needed because setOrderData can be called more than once, and totals would
        // otherwise pile up across calls.
        payment = 0.000;//应收支付金额
        cashPayment = 0.000;//现金支付金额
        changePayment = 0.000;//找零金额支付
        signAmount = 0.000;        //签单  断餐
        creditSaleAmount = 0.000;  //赊销
        memberAmount = 0.000;      //会员 储值
        memberPointsAmount = 0.000;//会员 积分
        giftVoucherAmount = 0.000;  //礼品券支付
        giftVoucherBalance = 0.000;  //礼品券剩余
        aliPayAmount = 0.000;      //支付宝支付
        wxPayAmount = 0.000;       //微信支付
        otherAmount = 0.000;       //其他 团购类
        cardAmount = 0.000;
        for (int i = 0; i < rePays.size(); i++) {
            RePay rePay = rePays.get(i);
            if (EmptyUtils.isEmpty(rePay) || EmptyUtils.isEmpty(rePay.amount)) {
                continue;
            }
            // Added before the payType check, so payment covers every entry that has an amount,
            // whether or not it lands in a method bucket.
            payment += rePay.amount.doubleValue();
            if (!EmptyUtils.isEmpty(rePay.payType)) {
                if (rePay.payType == 1) {//现金
                    cashPayment += rePay.amount.doubleValue();
                    // Change is counted only on cash entries; it is shown on its own and is not
                    // subtracted from cashPayment.
                    if (!EmptyUtils.isEmpty(rePay.change)) {
                        changePayment += rePay.change.doubleValue();
                    }
                } else if (rePay.payType == 2) {//断餐签单
                    signAmount += rePay.amount.doubleValue();
                } else if (rePay.payType == 3) {//赊销
                    creditSaleAmount += rePay.amount.doubleValue();
                } else if (rePay.payType == 4) {//会员
                    memberAmount += rePay.amount.doubleValue();
                } else if (rePay.payType == 5) { //礼品券支付
                    giftVoucherAmount += rePay.amount.doubleValue();
                    // The voucher balance is summed over every type-5 entry that has one.
                    if (!EmptyUtils.isEmpty(rePay.balance)) {
                        giftVoucherBalance += rePay.balance.doubleValue();
                    }
                } else if (rePay.payType == 7) { // 银行卡
                    cardAmount += rePay.amount.doubleValue();
                } else {
                    // Any payType not handled above is classified by its dbOpration text: WeChat
                    // is checked first, then Alipay, and everything else goes to otherAmount.
                    // Entries of such a type with an empty dbOpration are counted only in payment.
                    if (!EmptyUtils.isEmpty(rePay.dbOpration)) {
                        // The match is a substring test on the trimmed text, so a dbOpration that
                        // merely contains the pay-way string still matches; whitespace-only text
                        // becomes "-" through getValue before the test.
                        if (getValue(rePay.dbOpration).trim().contains(PayWayType.WX_PAY.getPayWayType())) {
                            wxPayAmount += rePay.amount.doubleValue();
                        } else if (getValue(rePay.dbOpration).trim().contains(PayWayType.ALI_PAY.getPayWayType())) {
                            aliPayAmount += rePay.amount.doubleValue();
                        } else {
                            otherAmount += rePay.amount.doubleValue();
                        }
                    }

                }
            }
        }
    }

    /**
     * Returns "-" for a null, empty or whitespace-only string; any other value is returned
     * unchanged and is not trimmed.
     */
    public String getValue(String value) {
        if (EmptyUtils.isEmpty(value) || value.trim().isEmpty()) {
            return "-";
        }
        return value;
    }

    /**
     * Same check as getValue, but the placeholder is "0" so that amount views always show a
     * number.
     */
    public String getDValue(String value) {
        if (EmptyUtils.isEmpty(value) || value.trim().isEmpty()) {
            return "0";
        }
        return value;
    }

    /**
     * Shows the inner window again, centered on the activity; it has no effect once dismiss has
     * cleared popWindow. Here the context must be an AppCompatActivity because of the cast.
     */
    public void show(Context context) {
        if (popWindow != null) {
            popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Closes both the superclass window and the inner one, then clears the reference, so a
     * repeated dismiss only reaches the superclass.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (popWindow != null) {
            popWindow.dismiss();
            popWindow = null;
        }
    }

    /**
     * Callbacks for the two action buttons: onOrderAdvancePrint fires while the popup stays open,
     * and onOrderFinished fires after it has been dismissed.
     */
    public interface OnSettleOrderFeeListener {
        /**
         * 打印
         */
        void onOrderAdvancePrint();

        /**
         * 确定
         */
        void onOrderFinished();
    }
}
