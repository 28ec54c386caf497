/*
 * Shows a centered detail dialog for one shift handover bill. The constructor binds every label
 * and both buttons through handleLogic, then builds and immediately shows a separate inner
 * CustomPopWindow that holds the inflated view. setHandoverInfo copies the bill's fields into the
 * labels and keeps the bill, so the print button can hand that bill back. Tapping print or back
 * first closes the dialog and then notifies the listener set through
 * setOnHandoverRecordEventListener. The visible window lives in popWindow, which dismiss() clears,
 * so show() does nothing after the first dismiss and setHandover() needs popWindow still set.
 */
package com.king.stone.user.cashier.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dh.library.printer.entity.HandoverBill;
import com.dh.library.widget.CustomPopWindow;
import com.king.stone.user.R;

/**
 * 交班记录详情的弹框
 *
 */

public class HandoverRecordDetailsPopWindow extends CustomPopWindow {
    /**
     * Labels come in pairs, a Total view and a TotalFee view per category: orders, each payment
     * channel, balance payments, member recharges and refunds. handleLogic binds them and
     * setHandoverInfo fills them.
     */
    private TextView handoverRecordCashier, handoverRecordLoginTime, handoverRecordWorkTime;
    private TextView handoverRecordOrderTotal, handoverRecordOrderTotalFee;
    private TextView handoverRecordMonthlyPayTotal, handoverRecordMonthlyPayTotalFee;
    private TextView handoverRecordCashPayTotal, handoverRecordCashPayTotalFee;
    private TextView handoverRecordAliPayTotal, handoverRecordAliPayTotalFee;
    private TextView handoverRecordWXPayTotal, handoverRecordWXPayTotalFee;
    private TextView handoverRecordPosPayTotal, handoverRecordPosPayTotalFee;
    private TextView handoverRecordBalancePayTotal, handoverRecordBalancePayTotalFee;
    private TextView handoverRecordBalanceCashPayTotal, handoverRecordBalanceCashPayTotalFee;
    private TextView handoverRecordBalanceAliPayTotal, handoverRecordBalanceAliPayTotalFee;
    private TextView handoverRecordBalanceWXPayTotal, handoverRecordBalanceWXPayTotalFee;
    private TextView handoverRecordRechargeTotal, handoverRecordRechargeTotalFee;
    private TextView handoverRecordRechargeCashPayTotal, handoverRecordRechargeCashPayTotalFee;
    private TextView handoverRecordRechargeAliPayTotal, handoverRecordRechargeAliPayTotalFee;
    private TextView handoverRecordRechargeWXPayTotal, handoverRecordRechargeWXPayTotalFee;
    private TextView handoverRecordRefundTotal, handoverRecordRefundTotalFee;
    private TextView handoverRecordRefundCashPayTotal, handoverRecordRefundCashPayTotalFee;
    private TextView handoverRecordRefundAliPayTotal, handoverRecordRefundAliPayTotalFee;
    private TextView handoverRecordRefundWXPayTotal, handoverRecordRefundWXPayTotalFee;

    /**
     * Only these two views are clickable, and both share the single listener built in handleLogic.
     */
    private TextView handoverRecordPrint;
    private ImageView handoverRecordBack;

    /**
     * Holds the last non-null bill passed to setHandoverInfo. It stays null until then, and that
     * null is what printHandoverBill receives if print is tapped first.
     */
    private HandoverBill handoverBill;

    /**
     * Optional; every callback site checks it for null, so without a listener a click just closes
     * the dialog.
     */
    private OnHandoverRecordEventListener onHandoverRecordEventListener;

    /**
     * Inner window that is actually displayed, while this object's own popup from super is only
     * dismissed here, never shown. It is null after dismiss().
     */
    private CustomPopWindow popWindow;

    /**
     * The context must be an Activity, because its decor view is the anchor. The dialog is on
     * screen once this returns, so callers fill it with setHandoverInfo while it is already
     * visible.
     */
    public HandoverRecordDetailsPopWindow(final Context context) {
        super(context);
        //设置contentView
        View contentView = LayoutInflater.from(context).inflate(R.layout.ksc_user_score_pop_cashier_handover_record_details, null);
        // Binds all fields before the constructor returns, so setHandoverInfo can be called right
        // after construction.
        handleLogic(contentView);

        // create() builds the window and showAtLocation shows it centered over the activity's
        // decor view with no offset; the value that call returns is what popWindow stores.
        popWindow = new CustomPopWindow.PopupWindowBuilder(context)
                .setView(contentView)
                .size(650, 500)//显示大小
                .create()
                .showAtLocation(((Activity) context).getWindow().getDecorView(),
                        Gravity.CENTER, 0, 0);
    }

    /**
     * Replaces any earlier listener; passing null stops the callbacks.
     */
    public void setOnHandoverRecordEventListener(OnHandoverRecordEventListener onHandoverRecordEventListener) {
        this.onHandoverRecordEventListener = onHandoverRecordEventListener;
    }

    private void handleLogic(View contentView) {
        // One listener serves both buttons and branches on the view id; any other id falls through
        // with no effect.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int view_id = v.getId();
                if (view_id == R.id.handoverRecordPrint) {
                    // Dismissal comes before the callback, so the listener runs with the dialog
                    // already closed and popWindow already null. The bill passed on is whatever
                    // setHandoverInfo last stored, possibly null.
                    dismiss();
                    if (onHandoverRecordEventListener != null) {
                        onHandoverRecordEventListener.printHandoverBill(handoverBill);
                    }

                } else if (view_id == R.id.handoverRecordBack) {
                    // Back closes the dialog the same way and then tells the listener.
                    dismiss();
                    if (onHandoverRecordEventListener != null) {
                        onHandoverRecordEventListener.handoverRecordBack();
                    }
                }
            }
        };
        // Each cast must match the layout's view type for that id, or a ClassCastException is
        // thrown here.
        handoverRecordBack = (ImageView) contentView.findViewById(R.id.handoverRecordBack);
        handoverRecordPrint = (TextView) contentView.findViewById(R.id.handoverRecordPrint);

        handoverRecordCashier = (TextView) contentView.findViewById(R.id.handoverRecordCashier);
        handoverRecordLoginTime = (TextView) contentView.findViewById(R.id.handoverRecordLoginTime);
        handoverRecordWorkTime = (TextView) contentView.findViewById(R.id.handoverRecordWorkTime);

        handoverRecordOrderTotal = (TextView) contentView.findViewById(R.id.handoverRecordOrderTotal);
        handoverRecordOrderTotalFee = (TextView) contentView.findViewById(R.id.handoverRecordOrderTotalFee);

        handoverRecordMonthlyPayTotal = (TextView) contentView.findViewById(R.id.handoverRecordMonthlyPayTotal);
        handoverRecordMonthlyPayTotalFee = (TextView) contentView.findViewById(R.id.handoverRecordMonthlyPayTotalFee);
        handoverRecordCashPayTotal = (TextView) contentView.findViewById(R.id.handoverRecordCashPayTotal);
        handoverRecordCashPayTotalFee = (TextView) contentView.findViewById(R.id.handoverRecordCashPayTotalFee);
        handoverRecordAliPayTotal = (TextView) contentView.findViewById(R.id.handoverRecordAliPayTotal);
        handoverRecordAliPayTotalFee = (TextView) contentView.findViewById(R.id.handoverRecordAliPayTotalFee);
        handoverRecordWXPayTotal = (TextView) contentView.findViewById(R.id.handoverRecordWXPayTotal);
        handoverRecordWXPayTotalFee = (TextView) contentView.findViewById(R.id.handoverRecordWXPayTotalFee);
        handoverRecordPosPayTotal = (TextView) contentView.findViewById(R.id.handoverRecordPosPayTotal);
        handoverRecordPosPayTotalFee = (TextView) contentView.findViewById(R.id.handoverRecordPosPayTotalFee);

        handoverRecordBalancePayTotal = (TextView) contentView.findViewById(R.id.handoverRecordBalancePayTotal);
        handoverRecordBalancePayTotalFee = (TextView) contentView.findViewById(R.id.handoverRecordBalancePayTotalFee);
        handoverRecordBalanceCashPayTotal = (TextView) contentView.findViewById(R.id.handoverRecordBalanceCashPayTotal);
        handoverRecordBalanceCashPayTotalFee = (TextView) contentView.findViewById(R.id.handoverRecordBalanceCashPayTotalFee);
        handoverRecordBalanceAliPayTotal = (TextView) contentView.findViewById(R.id.handoverRecordBalanceAliPayTotal);
        handoverRecordBalanceAliPayTotalFee = (TextView) contentView.findViewById(R.id.handoverRecordBalanceAliPayTotalFee);
        handoverRecordBalanceWXPayTotal = (TextView) contentView.findViewById(R.id.handoverRecordBalanceWXPayTotal);
        handoverRecordBalanceWXPayTotalFee = (TextView) contentView.findViewById(R.id.handoverRecordBalanceWXPayTotalFee);

        handoverRecordRechargeTotal = (TextView) contentView.findViewById(R.id.handoverRecordRechargeTotal);
        handoverRecordRechargeTotalFee = (TextView) contentView.findViewById(R.id.handoverRecordRechargeTotalFee);
        handoverRecordRechargeCashPayTotal = (TextView) contentView.findViewById(R.id.handoverRecordRechargeCashPayTotal);
        handoverRecordRechargeCashPayTotalFee = (TextView) contentView.findViewById(R.id.handoverRecordRechargeCashPayTotalFee);
        handoverRecordRechargeAliPayTotal = (TextView) contentView.findViewById(R.id.handoverRecordRechargeAliPayTotal);
        handoverRecordRechargeAliPayTotalFee = (TextView) contentView.findViewById(R.id.handoverRecordRechargeAliPayTotalFee);
        handoverRecordRechargeWXPayTotal = (TextView) contentView.findViewById(R.id.handoverRecordRechargeWXPayTotal);
        handoverRecordRechargeWXPayTotalFee = (TextView) contentView.findViewById(R.id.handoverRecordRechargeWXPayTotalFee);

        handoverRecordRefundTotal = (TextView) contentView.findViewById(R.id.handoverRecordRefundTotal);
        handoverRecordRefundTotalFee = (TextView) contentView.findViewById(R.id.handoverRecordRefundTotalFee);
        handoverRecordRefundCashPayTotal = (TextView) contentView.findViewById(R.id.handoverRecordRefundCashPayTotal);
        handoverRecordRefundCashPayTotalFee = (TextView) contentView.findViewById(R.id.handoverRecordRefundCashPayTotalFee);
        handoverRecordRefundAliPayTotal = (TextView) contentView.findViewById(R.id.handoverRecordRefundAliPayTotal);
        handoverRecordRefundAliPayTotalFee = (TextView) contentView.findViewById(R.id.handoverRecordRefundAliPayTotalFee);
        handoverRecordRefundWXPayTotal = (TextView) contentView.findViewById(R.id.handoverRecordRefundWXPayTotal);
        handoverRecordRefundWXPayTotalFee = (TextView) contentView.findViewById(R.id.handoverRecordRefundWXPayTotalFee);

        // Only these two views get the listener; the labels are display-only.
        handoverRecordBack.setOnClickListener(listener);
        handoverRecordPrint.setOnClickListener(listener);
    }

    /**
     * Re-shows the same inner window centered. It does nothing once dismiss() has cleared
     * popWindow, and unlike the constructor this cast requires an AppCompatActivity.
     */
    public void show(Context context) {
        if (popWindow != null) {
            popWindow.showAtLocation(((AppCompatActivity) context).getWindow().getDecorView(),
                    Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Turns off outside-touch handling on the inner window. popWindow must still be set, so call
     * this before dismiss().
     */
    public void setHandover() {
        popWindow.setOutsideTouchable(false);
    }

    /**
     * 设置交班的信息
     */
    public void setHandoverInfo(HandoverBill handoverBill) {
        // A null bill is ignored, and the labels and stored bill keep their earlier values.
        if (handoverBill != null) {
            // Stored first, so the print callback receives the same bill the labels show.
            this.handoverBill = handoverBill;
            handoverRecordCashier.setText(handoverBill.username);
            handoverRecordLoginTime.setText(handoverBill.loginTime);
            handoverRecordWorkTime.setText(handoverBill.workTime);

            // Each label takes its bill field directly, with no formatting in this method.
            handoverRecordOrderTotal.setText(handoverBill.orderTotal);
            handoverRecordOrderTotalFee.setText(handoverBill.orderTotalFee);

            handoverRecordMonthlyPayTotal.setText(handoverBill.orderMonthlyPay);
            handoverRecordMonthlyPayTotalFee.setText(handoverBill.orderFeeMonthlyPay);
            handoverRecordCashPayTotal.setText(handoverBill.orderCashPay);
            handoverRecordCashPayTotalFee.setText(handoverBill.orderFeeCashPay);
            handoverRecordAliPayTotal.setText(handoverBill.orderAliPayMicro);
            handoverRecordAliPayTotalFee.setText(handoverBill.orderFeeAliPayMicro);
            handoverRecordWXPayTotal.setText(handoverBill.orderWxPayMicro);
            handoverRecordWXPayTotalFee.setText(handoverBill.orderFeeWxPayMicro);
            handoverRecordPosPayTotal.setText(handoverBill.orderPosPay);
            handoverRecordPosPayTotalFee.setText(handoverBill.orderFeePosPay);

            handoverRecordBalancePayTotal.setText(handoverBill.orderBalancePay);
            handoverRecordBalancePayTotalFee.setText(handoverBill.orderFeeBalancePay);
            handoverRecordBalanceCashPayTotal.setText(handoverBill.orderBalanceCashPay);
            handoverRecordBalanceCashPayTotalFee.setText(handoverBill.orderFeeBalanceCashPay);
            handoverRecordBalanceAliPayTotal.setText(handoverBill.orderBalanceAliPayMicro);
            handoverRecordBalanceAliPayTotalFee.setText(handoverBill.orderFeeBalanceAliPayMicro);
            handoverRecordBalanceWXPayTotal.setText(handoverBill.orderBalanceWxPayMicro);
            handoverRecordBalanceWXPayTotalFee.setText(handoverBill.orderFeeBalanceWxPayMicro);

            handoverRecordRechargeTotal.setText(handoverBill.memberRechargeTotal);
            handoverRecordRechargeTotalFee.setText(handoverBill.memberRechargeTotalFee);
            handoverRecordRechargeCashPayTotal.setText(handoverBill.memberRechargeCashPay);
            handoverRecordRechargeCashPayTotalFee.setText(handoverBill.memberRechargeFeeCashPay);
            handoverRecordRechargeAliPayTotal.setText(handoverBill.memberRechargeAliPayMicro);
            handoverRecordRechargeAliPayTotalFee.setText(handoverBill.memberRechargeFeeAliPayMicro);
            handoverRecordRechargeWXPayTotal.setText(handoverBill.memberRechargeWxPayMicro);
            handoverRecordRechargeWXPayTotalFee.setText(handoverBill.memberRechargeFeeWxPayMicro);

            handoverRecordRefundTotal.setText(handoverBill.orderRefundTotal);
            handoverRecordRefundTotalFee.setText(handoverBill.orderRefundTotalFee);
            handoverRecordRefundCashPayTotal.setText(handoverBill.orderRefundCashPay);
            handoverRecordRefundCashPayTotalFee.setText(handoverBill.orderRefundFeeCashPay);
            handoverRecordRefundAliPayTotal.setText(handoverBill.orderRefundAliPayMicro);
            handoverRecordRefundAliPayTotalFee.setText(handoverBill.orderRefundFeeAliPayMicro);
            handoverRecordRefundWXPayTotal.setText(handoverBill.orderRefundWxPayMicro);
            handoverRecordRefundWXPayTotalFee.setText(handoverBill.orderRefundFeeWxPayMicro);

        }
    }

    @Override
    public void dismiss() {
        // Closes this object's own popup, then the inner window that is actually visible.
        // popWindow is then nulled, so a repeated dismiss() skips the inner window and later
        // show() calls do nothing.
        super.dismiss();
        if (popWindow != null) {
            popWindow.dismiss();
            popWindow = null;
        }
    }

    /**
     * Both callbacks fire from button clicks, after the dialog has already been dismissed.
     */
    public interface OnHandoverRecordEventListener {
        void handoverRecordBack();

        void printHandoverBill(HandoverBill handoverBill);
    }
}
