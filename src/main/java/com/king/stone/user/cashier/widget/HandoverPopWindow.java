/*
 * Shows a centred cashier shift-handover popup that the user cannot close by touching outside it.
 * The constructor inflates the layout and binds every view and listener in handleLogic, then opens
 * a second popup built from that view. The entry pane shows the previous cashier (the row is
 * hidden when the stored name is empty) and the expected cash, both read from shared preferences,
 * and a custom number keyboard edits the current-cash field. A log button swaps the pane for a
 * list of handover bills from getTestData, shown through HandoverRecordAdapter. Each close path
 * here calls dismiss, then reports to the optional OnHandoverEventListener.
 */
package com.king.stone.user.cashier.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dh.library.printer.entity.HandoverBill;
import com.dh.library.util.InputKeyboardUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.CustomNumberKeyboard;
import com.dh.library.widget.CustomPopWindow;
import com.dh.library.widget.CustomToast;
import com.dh.library.widget.HomeSimpleNumberKeyboard;
import com.king.stone.handover.presenter.HandoverDBCUDUtil;
import com.king.stone.user.R;
import com.king.stone.user.cashier.adapter.HandoverRecordAdapter;

import java.util.ArrayList;
import java.util.Random;

/**
 * The visible window is popWindow, not this instance; the inherited window is only closed
 * alongside it in dismiss.
 */
public class HandoverPopWindow extends CustomPopWindow
{
    private TextView                  handoverTitle, handoverDueSurplus, handoverBeforeCashier, handoverCashierLog;
    private ImageView                 handoverCashierLogClose;
    private EditText                  handoverCurrentSurplus;
    private LinearLayout              handoverCashierSurplus, handoverCashierLogDetails, handoverBeforeCashierInfo;
    private CustomNumberKeyboard      numberKeyboard;
    private ListView                  handoverCashierLogList;
    private HandoverRecordAdapter     handoverRecordAdapter;
    /**
     * Assigned only once the constructor's builder chain returns, so it is null while handleLogic
     * runs.
     */
    private CustomPopWindow           popWindow;
    private ArrayList<HandoverBill>   handoverBills = new ArrayList<>();
    private OnHandoverEventListener   onHandoverEventListener;

    /**
     * Set to true only by setHandoverRecordListShow, and read only in the constructor.
     */
    private boolean isListShow = false;

    public HandoverPopWindow(Context context)
    {
        super(context);
        // Inflated without a parent view; the popup's dimensions come from the size call on the
        // builder instead of the layout root.
        View contentView = LayoutInflater.from(context).inflate(R.layout.ksc_user_score_pop_cashier_handover, null);
        // Must run before the popup is built so that all view fields are bound and their listeners
        // attached by the time the content is on screen.
        handleLogic(contentView);
        // The cast means the constructor needs an Activity context; any other Context type fails
        // with ClassCastException here.
        popWindow = new PopupWindowBuilder(context).setView(contentView).size(505, 370).create().showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        popWindow.setOutsideTouchable(false);

        if (isListShow)
        {
            setHandoverRecordListShow();
        }
    }

    public void setOnHandoverEventListener(OnHandoverEventListener onHandoverEventListener)
    {
        this.onHandoverEventListener = onHandoverEventListener;
    }

    /**
     * Makes the same four view changes as the log button, but also records the mode; the null
     * checks skip any view that was not found in the layout.
     */
    public void setHandoverRecordListShow()
    {
        isListShow = true;
        if (handoverTitle != null)
        {
            handoverTitle.setText(handoverTitle.getContext().getString(R.string.ksc_user_score_pop_cashier_handover_log_title));
        }
        if (handoverCashierLogClose != null)
        {
            handoverCashierLogClose.setVisibility(View.VISIBLE);
        }
        if (handoverCashierLogDetails != null)
        {
            handoverCashierLogDetails.setVisibility(View.VISIBLE);
        }
        if (handoverCashierSurplus != null)
        {
            handoverCashierSurplus.setVisibility(View.GONE);
        }
    }

    private void handleLogic(View contentView)
    {

        // One listener serves both the log button and the close icon, and tells them apart by view
        // id.
        View.OnClickListener onClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (v.getId() == R.id.handoverCashierLog)
                {
                    // Switching to the log hides the cash-entry pane, keyboard section included,
                    // so no amount can be confirmed from this state.
                    handoverTitle.setText(contentView.getContext().getString(R.string.ksc_user_score_pop_cashier_handover_log_title));
                    handoverCashierLogClose.setVisibility(View.VISIBLE);
                    handoverCashierLogDetails.setVisibility(View.VISIBLE);
                    handoverCashierSurplus.setVisibility(View.GONE);
                }
                else if (v.getId() == R.id.handoverCashierLogClose)
                {
                    // Closing from the log ends the dialog the same way a confirm does, so the
                    // listener receives handoverInputFinish although no balance was written.
                    dismiss();
                    if (onHandoverEventListener != null)
                    {
                        onHandoverEventListener.handoverInputFinish();
                    }
                }
            }
        };

        handoverTitle = contentView.findViewById(R.id.handoverTitle);
        handoverCashierLogClose = contentView.findViewById(R.id.handoverCashierLogClose);
        handoverCashierSurplus = contentView.findViewById(R.id.handoverCashierSurplus);
        numberKeyboard = contentView.findViewById(R.id.numKeyHandover);
        numberKeyboard.setOnKeyBoardClickListener(new CustomNumberKeyboard.OnKeyBoardClickListener()
        {
            @Override
            public void onNumKeyClick(String clickNum)
            {
                // These callbacks use handoverCurrentSurplus, which is assigned further down; that
                // works because keys can only fire after handleLogic has finished. The helper is
                // given a limit of 9.
                HomeSimpleNumberKeyboard.setEditTextAddNum(handoverCurrentSurplus, clickNum, 9);
            }

            @Override
            public void onDeleteKeyClick()
            {
                HomeSimpleNumberKeyboard.setEditTextDelete(handoverCurrentSurplus);
            }

            @Override
            public void onClearKeyClick()
            {
                CustomNumberKeyboard.setEditTextClear(handoverCurrentSurplus);
            }

            @Override
            public void onPointKeyClick()
            {
                HomeSimpleNumberKeyboard.setEditTextAddPoint(handoverCurrentSurplus);
            }

            @Override
            public void onSpecialKeyClick()
            {
                // The special key acts as confirm. Empty text shows a toast and keeps the dialog
                // open; any non-empty text is stored as the station's cash float, as the shift
                // start stores it, and closes the dialog.
                String currentSurplus = handoverCurrentSurplus.getText().toString();
                if (currentSurplus.isEmpty())
                {
                    CustomToast.show(contentView.getContext(), "当前钱箱输入金额不能为空,请重新输入！", com.dh.library.R.layout.custom_view_custom_toast);
                }
                else
                {
                    // A failed update only shows a short toast. The dialog still closes and the
                    // listener is still told input finished, so the caller cannot tell success
                    // from failure.
                    if (!HandoverDBCUDUtil.updateBasShopBalance(contentView.getContext(), SPUtil.getSPData("SID"), currentSurplus))
                    {
                        CustomToast.showShortToastSafe(contentView.getContext(), R.string.ksb_h_score_handover_toast_balance_error, com.dh.library.R.layout.custom_view_custom_toast);
                    }
                    dismiss();
                    if (onHandoverEventListener != null)
                    {
                        onHandoverEventListener.handoverInputFinish();
                    }
                }
            }
        });
        handoverCurrentSurplus = contentView.findViewById(R.id.handoverCurrentSurplus);
        InputKeyboardUtil.setEditTextShowInputOnFocus(handoverCurrentSurplus, false);
        handoverDueSurplus = contentView.findViewById(R.id.handoverDueSurplus);
        handoverBeforeCashier = contentView.findViewById(R.id.handoverBeforeCashier);
        handoverCashierLog = contentView.findViewById(R.id.handoverCashierLog);
        handoverBeforeCashierInfo = contentView.findViewById(R.id.handoverBeforeCashierInfo);
        // An empty stored name hides the whole previous-cashier row rather than showing a blank
        // label.
        String beforeCashierName = SPUtil.getSPData("CashierBeforeUsername");
        if (beforeCashierName.isEmpty())
        {
            handoverBeforeCashierInfo.setVisibility(View.GONE);
        }
        else
        {
            handoverBeforeCashierInfo.setVisibility(View.VISIBLE);
            handoverBeforeCashier.setText(beforeCashierName);
        }

        // The expected balance is shown exactly as stored, with no formatting.
        handoverDueSurplus.setText(SPUtil.getSPData("ShopBalance"));

        // 测试使用
        handoverBills = getTestData();

        handoverCashierLogDetails = contentView.findViewById(R.id.handoverCashierLogDetails);
        handoverCashierLogList = contentView.findViewById(R.id.handoverCashierLogList);
        handoverRecordAdapter = new HandoverRecordAdapter();
        // The adapter gets its bills before it is attached to the list, so the first layout pass
        // already has all rows.
        handoverRecordAdapter.addNewHandoverBills(handoverBills);
        handoverCashierLogList.setAdapter(handoverRecordAdapter);
        handoverCashierLog.setOnClickListener(onClickListener);
        handoverCashierLogClose.setOnClickListener(onClickListener);
        handoverCashierLogClose.setOnClickListener(onClickListener);

        // Each bill row reports actions through this listener; a details click closes the dialog
        // before passing the chosen bill on.
        handoverRecordAdapter.setHandoverRecordOperateListener(new HandoverRecordAdapter.OnHandoverRecordOperateListener()
        {
            @Override
            public void handoverPrintClick(HandoverBill handoverBill)
            {
            }

            @Override
            public void handoverDetailsClick(HandoverBill handoverBill)
            {
                dismiss();
                if (onHandoverEventListener != null)
                {
                    onHandoverEventListener.handoverRecordDetailClick(handoverBill);
                }
            }
        });
    }

    /**
     * Closes the inherited window and then the one actually shown; popWindow is checked because it
     * is null until the constructor finishes building it.
     */
    @Override
    public void dismiss()
    {
        super.dismiss();
        if (popWindow != null)
        {
            popWindow.dismiss();
        }
    }

    /**
     * Builds five bills, for j from 0 to 4. Usernames get a suffix of j+1, and orderTotal is j+10,
     * giving 10 to 14.
     */
    private ArrayList<HandoverBill> getTestData()
    {
        ArrayList<HandoverBill> handoverBills = new ArrayList<>();
        for (int j = 0; j < 5; j++)
        {
            HandoverBill handoverBill = new HandoverBill();
            handoverBill.shopName = "鼎煌西餐厅";
            handoverBill.username = "小白" + (j + 1);
            // Even j gets an early shift and odd j a late one. An odd j reuses the day number of
            // the even j before it (8+j-1), so j=2 and j=3 share day 10, giving two shifts per
            // day.
            if (j % 2 == 0)
            {
                handoverBill.loginTime = "2018-5-" + (8 + j) + " 06:30";
                handoverBill.workTime = "8:00";
                handoverBill.offTime = "2018-5-" + (8 + j) + " 14:30";
            }
            else
            {
                handoverBill.loginTime = "2018-5-" + (8 + j - 1) + " 14:30";
                handoverBill.workTime = "8:00";
                handoverBill.offTime = "2018-5-" + (8 + j - 1) + " 22:30";
            }
            // Each amount is a random double in [0, ceiling), where the ceiling differs per field,
            // passed through StringUtil.doubleFormat with 1. For example, 0.5 times 1545.4 gives
            // 772.7 before formatting.
            handoverBill.turnover = StringUtil.doubleFormat(new Random().nextDouble() * 1545.4, 1);

            handoverBill.orderTotal = String.valueOf(j + 10);
            handoverBill.orderTotalFee = StringUtil.doubleFormat(new Random().nextDouble() * 1545.4, 1);
            // nextInt(5) yields counts from 0 to 4, drawn independently of the matching fee, so a
            // count of 0 can sit beside a non-zero amount.
            handoverBill.orderMonthlyPay = String.valueOf(new Random().nextInt(5));
            handoverBill.orderFeeMonthlyPay = StringUtil.doubleFormat(new Random().nextDouble() * 1110.1, 1);
            handoverBill.orderCashPay = String.valueOf(new Random().nextInt(5));
            handoverBill.orderFeeCashPay = StringUtil.doubleFormat(new Random().nextDouble() * 2454.4, 1);
            handoverBill.orderAliPayMicro = String.valueOf(new Random().nextInt(5));
            handoverBill.orderFeeAliPayMicro = StringUtil.doubleFormat(new Random().nextDouble() * 1445.4, 1);
            handoverBill.orderWxPayMicro = String.valueOf(new Random().nextInt(5));
            handoverBill.orderFeeWxPayMicro = StringUtil.doubleFormat(new Random().nextDouble() * 3433.0, 1);
            handoverBill.orderPosPay = String.valueOf(new Random().nextInt(5));
            handoverBill.orderFeePosPay = StringUtil.doubleFormat(new Random().nextDouble() * 434.4, 1);

            handoverBill.orderBalancePay = String.valueOf(new Random().nextInt(5));
            handoverBill.orderFeeBalancePay = StringUtil.doubleFormat(new Random().nextDouble() * 5787.4, 1);
            handoverBill.orderBalanceCashPay = String.valueOf(new Random().nextInt(5));
            handoverBill.orderFeeBalanceCashPay = StringUtil.doubleFormat(new Random().nextDouble() * 43434.4, 1);
            handoverBill.orderBalanceAliPayMicro = String.valueOf(new Random().nextInt(5));
            handoverBill.orderFeeBalanceAliPayMicro = StringUtil.doubleFormat(new Random().nextDouble() * 737.4, 1);
            handoverBill.orderBalanceWxPayMicro = String.valueOf(new Random().nextInt(5));
            handoverBill.orderFeeBalanceWxPayMicro = StringUtil.doubleFormat(new Random().nextDouble() * 4374.0, 1);
            handoverBill.orderBalancePosPay = String.valueOf(new Random().nextInt(5));
            handoverBill.orderFeeBalancePosPay = StringUtil.doubleFormat(new Random().nextDouble() * 401.0, 1);

            handoverBill.memberRechargeTotal = String.valueOf(new Random().nextInt(5));
            handoverBill.memberRechargeTotalFee = StringUtil.doubleFormat(new Random().nextDouble() * 999.0, 1);
            handoverBill.memberRechargeCashPay = String.valueOf(new Random().nextInt(5));
            handoverBill.memberRechargeFeeCashPay = StringUtil.doubleFormat(new Random().nextDouble() * 7727.0, 1);
            handoverBill.memberRechargeAliPayMicro = String.valueOf(new Random().nextInt(5));
            handoverBill.memberRechargeFeeAliPayMicro = StringUtil.doubleFormat(new Random().nextDouble() * 2275.0, 1);
            handoverBill.memberRechargeWxPayMicro = String.valueOf(new Random().nextInt(5));
            handoverBill.memberRechargeFeeWxPayMicro = StringUtil.doubleFormat(new Random().nextDouble() * 242.0, 1);

            handoverBill.orderRefundTotal = String.valueOf(new Random().nextInt(5));
            handoverBill.orderRefundTotalFee = StringUtil.doubleFormat(new Random().nextDouble() * 999.0, 1);
            handoverBill.orderRefundCashPay = String.valueOf(new Random().nextInt(5));
            handoverBill.orderRefundFeeCashPay = StringUtil.doubleFormat(new Random().nextDouble() * 7727.0, 1);
            handoverBill.orderRefundAliPayMicro = String.valueOf(new Random().nextInt(5));
            handoverBill.orderRefundFeeAliPayMicro = StringUtil.doubleFormat(new Random().nextDouble() * 2275.0, 1);
            handoverBill.orderRefundWxPayMicro = String.valueOf(new Random().nextInt(5));
            handoverBill.orderRefundFeeWxPayMicro = StringUtil.doubleFormat(new Random().nextDouble() * 242.0, 1);

            handoverBills.add(handoverBill);
        }
        return handoverBills;
    }

    /**
     * Both callbacks are invoked only after the dialog has been dismissed, so implementations must
     * not expect its views to still be shown.
     */
    public interface OnHandoverEventListener
    {
        void handoverInputFinish();

        void handoverRecordDetailClick(HandoverBill handoverBill);
    }

}
