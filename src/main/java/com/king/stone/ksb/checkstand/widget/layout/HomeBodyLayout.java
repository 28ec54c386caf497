/*
 * Hosts the checkout screen's body area: it swaps full-screen fragments (cashier, table area,
 * settings, order history, settle log, print-job list) inside one container and wires each
 * fragment's callbacks back into this layout. Construction inflates the view, opens a
 * second-screen presentation if a second display exists, creates the printer connection, then
 * chooses the first page from the station's fast-mode setting. Printing always follows one
 * pipeline: build a PrintJob record, insert it, render ticket bytes, send them to the local
 * printer with a listener that persists success or failure, then write an operation log. Events
 * the host activity must handle leave through OnSysMainEventListener, and customer-facing amounts
 * go to the vice screen or, without one, to the customer display.
 */
package com.king.stone.ksb.checkstand.widget.layout;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.customer_display.presenter.DisplayInterface;
import com.dh.library.entity.handover.HandoverData;
import com.dh.library.entity.member.WXMember;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReDetailDel;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.entity.print.PrintJob;
import com.dh.library.entity.print.PrintJobType;
import com.dh.library.entity.print.PrintTicketType;
import com.dh.library.entity.print.Printer;
import com.dh.library.entity.print.ReprintJobData;
import com.dh.library.lan.LANPrintAssistUtil;
import com.dh.library.presenter.LibraryDBAssistUtil;
import com.dh.library.presenter.LibraryDBOperateUtil;
import com.dh.library.printer.presenter.CashBoxListener;
import com.dh.library.printer.presenter.DeviceConnect;
import com.dh.library.printer.presenter.LANPrinterListener;
import com.dh.library.printer.presenter.PrinterListener;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.GsonUtil;
import com.dh.library.util.LogToFile;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.dh.library.weighing.presenter.WeighingManager;
import com.dh.library.widget.CustomToast;
import com.king.stone.area.entity.DlTable;
import com.king.stone.area.presenter.AreaDBCUDUtil;
import com.king.stone.area.presenter.AreaDBQueryUtil;
import com.king.stone.area.presenter.AreaTablePImpl;
import com.king.stone.area.view.AreaTableFragment;
import com.king.stone.handover.presenter.HandoverBill;
import com.king.stone.history.view.OrderHistoryFragment;
import com.king.stone.ksb.R;
import com.king.stone.ksb.checkstand.view.HomeCashierFragment;
import com.king.stone.ksc.entity.Wholesaler;
import com.king.stone.ordering.entity.OperateType;
import com.king.stone.ordering.entity.OrderStatus;
import com.king.stone.ordering.presenter.OrderingBill;
import com.king.stone.ordering.presenter.ReOrderDBCUDUtil;
import com.king.stone.ordering.presenter.ReOrderDBQueryUtil;
import com.king.stone.printer.view.PrinterJobFragment;
import com.king.stone.setting.presenter.StationDBQueryUtil;
import com.king.stone.setting.view.SettingFragment;
import com.king.stone.settle.presenter.SettleBill;
import com.king.stone.settle.view.OrderSettleLogFragment;
import com.king.stone.vicescreen.view.ViceScreen;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A FrameLayout that acts as the navigation controller for the body pages; it owns the fragment
 * references and the flags that record which page is on top, so callbacks from one page can reach
 * another.
 */
public class HomeBodyLayout extends FrameLayout {

    /**
     * Container whose id every fragment transaction targets; it is looked up right after
     * inflation.
     */
    private FrameLayout layoutBodyContainer;
    /**
     * Support FragmentManager of the hosting activity, taken in init; every show method needs it,
     * so it must be set before fastModeInit runs.
     */
    private FragmentManager manager;

    /**
     * Created once on the first showCashier and reused afterwards, so the listeners wired there
     * stay attached for the life of this layout.
     */
    private HomeCashierFragment homeCashierFragment;
    /**
     * Replaced with a new instance on every showArea call; updateOrderInfo refreshes only the
     * latest one.
     */
    private AreaTableFragment areaTableFragment;
    private SettingFragment settingFragment;
    private OrderHistoryFragment orderHistoryFragment;
    private OrderSettleLogFragment orderSettleLogFragment;
    private PrinterJobFragment printerJobFragment;

    /**
     * Set to false when the cashier page raises a code-pay warning and to true when the settle
     * page raises one, just before the warning is forwarded to the host.
     */
    private boolean isSettleCodePayWaring = false;
    /**
     * True after showCashier and false after showSettleOrder; onSettingAutoEraseChange reads it to
     * decide whether the cashier or the settle page must recompute its amounts.
     */
    private boolean isCashierShow = false;
    /**
     * True only while the table area was the last page opened; showCashier, showSetting,
     * showQueryOrder and showPrinterJob clear it, and updateOrderInfo refreshes the area only
     * while it is set.
     */
    private boolean isAreaShow = false;
    /**
     * The order, details and member last passed to showSettleOrder, kept so they outlive the
     * settle fragment's callbacks.
     */
    private ReOrder curSettleReOrder = null;
    private ArrayList<ReDetail> curSettleReDetails = new ArrayList<>();
    private WXMember curSettleReWXMember = null;

    /**
     * 副屏幕
     */
    private ViceScreen viceScreen;
    /**
     * Customer display used as a fallback only when viceScreen is null; each call on it is wrapped
     * in try/catch so a display failure cannot break payment updates.
     */
    private DisplayInterface posinCustomerDsp;

    //打印接口
    public DeviceConnect deviceConnect;

    /**
     * Message what codes for handler: both codes show msg.obj as a toast, and only the success
     * code can refresh the print-job list.
     */
    private static final int PRINT_JOB_REPRINT_SUCCESS = 12289;
    private static final int PRINT_JOB_REPRINT_ERROR = 12290;

    private WeighingManager weighingManager; //电子称读取重量

    /**
     * Host-activity callbacks; may stay null, so every forward below checks it first.
     */
    private OnSysMainEventListener onSysMainEventListener;

    /**
     * All three constructors call init, so the layout works the same whether it is built in code
     * or inflated from XML.
     */
    public HomeBodyLayout(Context context) {
        super(context);
        init(context);
    }

    public HomeBodyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomeBodyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Events the host activity must act on; this layout forwards them from the cashier, setting
     * and settle fragments instead of handling them itself.
     */
    public interface OnSysMainEventListener {
        void onLANServerChange();

        void isLoading(boolean isLoading);

        void cashierHandoverFinish();

        void onOrderFinish(String[] orderInfo);

        void codePayingShow(boolean isShow);

        void rePrintErrorPrintJob();

        void codeWaringShow(Bundle bundle);
    }

    public void setOnSysMainEventListener(OnSysMainEventListener onSysMainEventListener) {
        this.onSysMainEventListener = onSysMainEventListener;
    }

    /**
     * Order matters: inflate before findViewById, and take the FragmentManager before
     * fastModeInit, which begins a transaction at once. The context must be an AppCompatActivity,
     * or the cast throws a ClassCastException while the view is being built.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.ks_b_score_counter_body_layout, this, true);
        layoutBodyContainer = (FrameLayout) findViewById(R.id.layoutBodyContainer);
        viceScreenInit();
        deviceConnect();
        // Precondition: this layout can only live in an AppCompatActivity, since the cast is
        // unchecked.
        AppCompatActivity activity = (AppCompatActivity) context;
        manager = activity.getSupportFragmentManager();

        //识别启动模式,若有快餐模式直接进收银页，无快餐模式进入点餐页
        fastModeInit(null);
    }

    /**
     * Opens the start page, at first launch (settleReOrder null) and again after a real
     * settlement. A non-zero fast-mode value goes straight to the cashier with a table bound to
     * it; otherwise the table area opens with a data map describing the call. Example: after
     * settling an order whose tableId is 5 in fast mode, table 5 is cleared and reused; without
     * fast mode the area gets tableId 5, callType "-2" and diner set to the order's peopleNum.
     */
    private void fastModeInit(ReOrder settleReOrder) {
        String sid = SPUtil.getSPData("SID");
        String fastMode = StationDBQueryUtil.getStationFastMode(getContext(), sid);
        // The fast-mode value is read per station id (SID) from shared preferences, so each
        // station can start in a different mode.
        if (StringUtil.isStringNotZero(fastMode)) {
            showCashier();
            // showCashier always creates the fragment, so this check only guards the setTable call
            // below.
            if (homeCashierFragment != null) {
                DlTable dlTable;
                // After a settlement the same table is reused: it is looked up by the order's
                // tableId and cleared before being reopened; on first launch a free table is
                // queried with the fixed arguments "A" and "0".
                if (!EmptyUtils.isEmpty(settleReOrder) && !EmptyUtils.isEmpty(settleReOrder.tableId)) {
                    dlTable = AreaDBQueryUtil.getDlTableByTableID(getContext(),
                            sid, StringUtil.getValue(settleReOrder.tableId));
                    AreaTablePImpl.clearTableInfo(getContext(), dlTable);
                } else {
                    dlTable = AreaDBQueryUtil.getFreeDlTable(getContext(), sid, "A", "0");
                }
                // If no table is found the cashier stays open without a table, and nothing is
                // written to the database.
                if (dlTable != null) {
                    // The table is marked in use with status "G", two diners, a zero running
                    // amount and the current time, then saved before it is handed to the cashier
                    // with call type -1.
                    dlTable.IsUse = "1";
                    dlTable.status = "G";
                    dlTable.popNum = "2";

                    dlTable.TmpAmount = "0";
                    dlTable.StrDateTime = TimeUtils.getCurTimeString();
                    AreaDBCUDUtil.updateDlTableData(getContext(), dlTable);
                    homeCashierFragment.setTable(dlTable, -1);
                }
            }
        } else {
            // Area-mode request: callType "-1" with an empty tableId and 2 diners on first launch,
            // or "-2" with the settled order's table and people count; payment is "0" in both
            // cases.
            HashMap<String, String> dataMap = new HashMap<>();
            if (!EmptyUtils.isEmpty(settleReOrder)) {
                dataMap.put("tableId", StringUtil.getValue(settleReOrder.tableId));
                dataMap.put("callType", "-2");
                dataMap.put("diner", StringUtil.getValue(settleReOrder.peopleNum));
            } else {
                dataMap.put("tableId", "");
                dataMap.put("callType", "-1");
                dataMap.put("diner", "2");
            }
            dataMap.put("payment", "0");
            showArea(dataMap);
        }
    }

    /**
     * Shows the cashier page. replace removes every fragment added to the container (area,
     * settings, history, settle, print jobs) and leaves only the cashier, so it also serves as the
     * common way back. Listeners are attached only when the fragment is first created.
     */
    public void showCashier() {
        FragmentTransaction ft = manager.beginTransaction();
        if (homeCashierFragment == null) {
            homeCashierFragment = HomeCashierFragment.newInstance();
            // Cashier navigation requests are routed to this layout's show methods;
            // changeToBreakage, changeToMemberGift and changeToCashier have empty bodies here.
            homeCashierFragment.setFragmentChangeListener(new OnFragmentChangeListener() {
                @Override
                public void changeToBreakage() {

                }

                @Override
                public void changeToSettle(ReOrder reOrder, ArrayList<ReDetail> reDetails, WXMember curSettleReWXMember) {
                    showSettleOrder(reOrder, reDetails, curSettleReWXMember);
                }

                @Override
                public void changeToQueryOrder() {
                    showQueryOrder();
                }

                @Override
                public void changeToMemberGift() {

                }

                @Override
                public void changeToCashier() {

                }

                @Override
                public void changeToArea(HashMap<String, String> dataType) {
                    showArea(dataType);
                }

                @Override
                public void isLoading(boolean isLoading) {
                    if (onSysMainEventListener != null) {
                        onSysMainEventListener.isLoading(isLoading);
                    }
                }

                @Override
                public void cashierHandoverFinish() {
                    if (onSysMainEventListener != null) {
                        onSysMainEventListener.cashierHandoverFinish();
                    }
                }
            });
            // Print requests from the cashier. Each one needs a connected deviceConnect.printer;
            // with none, most paths return silently.
            homeCashierFragment.setOnPrinterDevicePrint(new OnPrinterDevicePrint() {
                @Override
                public void printOrderingBill(ReOrder reOrder, ArrayList<ReDetail> reDetails) {
                    printOrderInfo(reOrder, reDetails);
                }

                @Override
                public void printOrderNewAdd(ReOrder reOrder, ArrayList<ReDetail> reDetails) {
                    printOrderInfo(reOrder, reDetails);
                }

                @Override
                public void printOrderRefund(ReOrder reOrder, ArrayList<ReDetailDel> reDetailDels, String memo) {
                    // Refund ticket: create and insert a self-print job of refund-menu type,
                    // render the refund bytes with the memo, print with a listener that records
                    // failures for reprint, log the print, then send the same refund to the LAN
                    // printers.
                    if (reOrder != null && reDetailDels != null) {
                        if (deviceConnect != null && deviceConnect.printer != null) {
                            Logger.i("打印小票！");
                            String shopName = SPUtil.getSPData("ShopName");
                            String shopAddress = "广州";
                            String userName = SPUtil.getSPData("UserName");
                            String operateStation = "打印小票";
                            try {
                                String printType = "本机直打退菜单";
                                PrintJob printJob = LibraryDBAssistUtil.getPrintJob(getContext(), reOrder, null,
                                        PrintJobType.TYPE_SELF_PRINT, PrintTicketType.TYPE_REFUND_MENU, printType);
                                printJob = LibraryDBOperateUtil.insertPrintJob(getContext(), printJob);
                                // A null return from the insert means the job record could not be
                                // stored; the ticket is not printed without a record, because the
                                // listener writes its result into that record.
                                if (printJob == null) {
                                    CustomToast.showShortToastSafe(getContext(), "打印任务数据处理异常",
                                            R.layout.custom_view_custom_toast);
                                    // This return leaves the whole callback, so the second block
                                    // below that writes the kitchen log entry does not run either.
                                    return;
                                }

                                byte[] orderRefundBillBytes = OrderingBill.getOrderRefundBillBytes(getContext(),
                                        reOrder, reDetailDels, shopName, shopAddress, memo);
                                deviceConnect.printer.printOrderingTicket(orderRefundBillBytes, getPrintListener(printType, printJob,
                                        orderRefundBillBytes, false));

                                ReOrderDBCUDUtil.insertNewReLog(getContext(), StringUtil.getValue(reOrder.locationId), reOrder,
                                        userName, OperateType.PRINT_TICKET_BILL.getValue(), operateStation, new ReDetail(),
                                        StringUtil.getDecimalStrValue(reOrder.amount), printType);

                                // LAN printing runs after the local print call returns, so a local
                                // printer failure reported through the listener does not stop the
                                // LAN job; an exception thrown earlier in this block does.
                                LANPrintAssistUtil.getInstance().lanPrintRefundJob(getContext(), reOrder, reDetailDels, printType, memo);
                            } catch (Exception e) {
                                ExceptionUtil.pST(e);
                                LogToFile.e("本机直打退菜单错误！详情: ===> ", LogToFile.getCatchInfo(e));
                            }
                            // A separate try block, so the second log entry, labelled as the
                            // kitchen refund ticket, is written even when the local print block
                            // above threw.
                            try {
                                String printType = "厨房打印退菜小票";
                                ReOrderDBCUDUtil.insertNewReLog(getContext(), StringUtil.getValue(reOrder.locationId), reOrder,
                                        userName, OperateType.PRINT_TICKET_BILL.getValue(), operateStation, new ReDetail(),
                                        StringUtil.getDecimalStrValue(reOrder.amount), printType);
                            } catch (Exception e) {
                                ExceptionUtil.pST(e);
                                LogToFile.e("厨房打印退菜小票错误！详情: ===> ", LogToFile.getCatchInfo(e));
                            }
                        }
                    }
                }

                @Override
                public void printTicket(ReOrder reOrder, ArrayList<ReDetail> reDetails, boolean isRealSettle) {
                    // Settlement ticket: isRealSettle chooses the ticket type
                    // (TYPE_STATEMENT_CUSTOMER when true, TYPE_ADVANCE_STATEMENT when false), and
                    // the same flag goes to SettleBill so the bytes match the recorded type.
                    if (reOrder != null && reDetails != null) {
                        if (deviceConnect != null && deviceConnect.printer != null) {
                            Logger.i("打印小票！");
                            try {
                                String userName = SPUtil.getSPData("UserName");
                                String operateStation = "打印小票";
                                String printType = "本机直打结账单";
                                PrintJob printJob = LibraryDBAssistUtil.getPrintJob(getContext(), reOrder, null,
                                        PrintJobType.TYPE_SELF_PRINT,
                                        isRealSettle ? PrintTicketType.TYPE_STATEMENT_CUSTOMER
                                                : PrintTicketType.TYPE_ADVANCE_STATEMENT, printType);
                                printJob = LibraryDBOperateUtil.insertPrintJob(getContext(), printJob);
                                if (printJob == null) {
                                    CustomToast.showShortToastSafe(getContext(), "打印任务数据处理异常",
                                            R.layout.custom_view_custom_toast);
                                    return;
                                }

                                byte[] settleBytes = SettleBill.getSettleBytes(getContext(), reOrder, reDetails, isRealSettle);
                                deviceConnect.printer.printSettleTicket(settleBytes, getPrintListener(printType, printJob,
                                        settleBytes, false));

                                ReOrderDBCUDUtil.insertNewReLog(getContext(), StringUtil.getValue(reOrder.locationId), reOrder,
                                        userName, OperateType.PRINT_TICKET_BILL.getValue(), operateStation, new ReDetail(),
                                        StringUtil.getDecimalStrValue(reOrder.amount), printType);
                            } catch (Exception e) {
                                ExceptionUtil.pST(e);
                                LogToFile.e("本机直打结账单错误！详情: ===> ", LogToFile.getCatchInfo(e));
                            }
                        } else {
                            // With no printer nothing is recorded, so this ticket will not appear
                            // in the print-job list for reprint.
                            Logger.e("打印小票打印机连接断开!??????");
                        }
                    }
                }

                @Override
                public void printHandover(ConcurrentHashMap<String, String> dataList) {
                    // Handover ticket built from a key/value map; no order is attached, so the job
                    // is created with null order data and the log entry uses the station id and
                    // POS id with an amount of "0".
                    if (deviceConnect != null && deviceConnect.printer != null) {
                        try {
                            String sid = SPUtil.getSPData("SID");
                            String posId = SPUtil.getSPData("PosId");
                            String userName = SPUtil.getSPData("UserName");
                            String operateStation = "打印小票";
                            String printType = "本机直打交接单";
                            PrintJob printJob = LibraryDBAssistUtil.getPrintJob(getContext(), null, null,
                                    PrintJobType.TYPE_SELF_PRINT, PrintTicketType.TYPE_ONLINE_HANDOVER, printType);
                            printJob = LibraryDBOperateUtil.insertPrintJob(getContext(), printJob);
                            if (printJob == null) {
                                CustomToast.showShortToastSafe(getContext(), "打印任务数据处理异常",
                                        R.layout.custom_view_custom_toast);
                                return;
                            }

                            byte[] handOverBillBytes = HandoverBill.getHandOverBillBytes(getContext(), dataList);
                            deviceConnect.printer.printHandoverBill(handOverBillBytes, getPrintListener(printType, printJob,
                                    handOverBillBytes, false));

                            ReOrderDBCUDUtil.insertNewReLog(getContext(), sid, "", posId, userName,
                                    OperateType.PRINT_TICKET_BILL.getValue(), operateStation, new ReDetail(), "0", printType);
                        } catch (Exception e) {
                            // Failures are only printed through ExceptionUtil, with no file log as
                            // the order paths have.
                            ExceptionUtil.pST(e);
                        }
                    }
                }

                @Override
                public void printHandover(HandoverData handoverData) {
                    // The summary handover variant takes structured HandoverData and goes through
                    // printCashierHandoverData.
                    printCashierHandoverData(handoverData);
                }

                @Override
                public void openCashBox() {
                    if (deviceConnect != null && deviceConnect.printer != null) {
                        // Every CashBoxListener callback is empty, so whether the drawer opened is
                        // not reported back to the cashier.
                        deviceConnect.printer.openCashBox(new byte[2], new CashBoxListener() {
                            @Override
                            public void connectStart() {

                            }

                            @Override
                            public void connectSucceed() {

                            }

                            @Override
                            public void connectFailed(String failedMsg) {

                            }

                            @Override
                            public void openCashBoxError(String message) {

                            }

                            @Override
                            public void openCashBoxSuccess() {

                            }
                        });
                    } else {
                        Logger.e("打印机连接断开!??????");
                    }
                }
            });
            // Mirrors the cashier's current order on the second screen. Every callback checks
            // viceScreen; only payment changes fall back to the customer display when there is no
            // vice screen.
            homeCashierFragment.setSecDisplayOrderNeedChangeListener(new OnSecDisplayOrderNeedChangeListener() {
                @Override
                public void onOrderMemberLogin(WXMember wxMember) {
                    if (viceScreen != null) {
                        viceScreen.setSecOrderMemberLogin(wxMember);
                    }
                }

                @Override
                public void onOrderWholesalerLogin(Wholesaler wholesaler) {

                }

                @Override
                public void onOrderPaymentChange(String payment) {
                    if (viceScreen != null) {
                        viceScreen.setSecOrderPayment(payment);
                    } else if (posinCustomerDsp != null) {
                        try {
                            // Called only when no vice screen exists; exceptions from the display
                            // are caught so the cashier flow continues.
                            posinCustomerDsp.setPayment(payment);
                        } catch (Exception e) {
                            ExceptionUtil.pST(e);
                        }
                    }
                }

                @Override
                public void onOrderChangePaymentChange(String changePayment) {
                    if (viceScreen != null) {
                        viceScreen.setSecOrderChangePayment(changePayment);
                    }
                }

                @Override
                public void onOrderCustomLogOut() {
                    if (viceScreen != null) {
                        viceScreen.setSecOrderCustomLogOut();
                    }
                }

                @Override
                public void onOrderItemsChange(ArrayList<ReDetail> reDetailList) {
                    if (viceScreen != null) {
                        // The cashier passes false as the second argument here, while the settle
                        // page passes true for the same call.
                        viceScreen.setSecOrderItems(reDetailList, false);
                    }
                }

                @Override
                public void onOrderPromotionInfoChange(ArrayList<String[]> promotionInfoList) {
                    if (viceScreen != null) {
                        viceScreen.setSecOrderPromotionInfo(promotionInfoList);
                    }
                }
            });
            // Code-payment status from the cashier goes to the host activity, which shows the
            // paying indicator or the warning.
            homeCashierFragment.setOnOrderCodePayingEventListener(new HomeCashierFragment.OnOrderCodePayingEventListener() {
                @Override
                public void orderCodePayingShow(boolean isShow) {
                    if (onSysMainEventListener != null) {
                        onSysMainEventListener.codePayingShow(isShow);
                    }
                }

                @Override
                public void orderCodeWaringShow(Bundle bundle) {
                    if (onSysMainEventListener != null) {
                        // The flag is reset only when a host listener exists; with no listener the
                        // warning is dropped and the flag keeps its last value.
                        isSettleCodePayWaring = false;
                        onSysMainEventListener.codeWaringShow(bundle);
                    }
                }
            });
        }
        // Always true here, since the fragment was created above if missing; it tells the cashier
        // it is the visible home page again, and every other show method sets this to false.
        if (homeCashierFragment != null) {
            homeCashierFragment.setIsHomeCashier(true);
        }
        isCashierShow = true;
        isAreaShow = false;
        // replace rather than add: opening the cashier clears the overlay pages, while the other
        // show methods stack their page on top.
        ft.replace(R.id.layoutBodyContainer, homeCashierFragment);
        ft.commit();
    }

    /**
     * Builds the result callback for one print attempt; it writes the outcome into the given
     * PrintJob and saves it. For a first print (isRePrint false) both failure callbacks store the
     * reason and the bytes as reprintData so the job can be reprinted later. For a reprint,
     * failures only show a toast and leave the stored record as it was. Example: a first print
     * fails with "timeout" → isPrint false, reprintReason "timeout", saved; a later reprint
     * succeeds → printSucceed sees isPrint false, sets both flags true and saves.
     */
    public PrinterListener getPrintListener(final String printType, final PrintJob printJob, final byte[] printData,
                                            final boolean isRePrint) {
        return new PrinterListener() {
            @Override
            public void connectStart() {

            }

            @Override
            public void connectSucceed() {
                // Only the in-memory job changes here; it reaches the database when a later
                // callback saves it.
                printJob.isConnect = true;
            }

            @Override
            public void connectFailed(String reason) {
                // The stored record is updated only for first prints; the toast below is shown in
                // both cases.
                if (!isRePrint) {
                    printJob.isConnect = false;
                    printJob.isPrint = false;
                    printJob.memo = printType;
                    printJob.reprintReason = reason;
                    printJob.reprintData = LANPrintAssistUtil.getInstance().getReprintData(printData, false, false);
                    LibraryDBOperateUtil.updatePrintJobData(getContext(), printJob);
                }
                CustomToast.showShortToastSafe(getContext(), printType + "连接失败", R.layout.custom_view_custom_toast);
            }

            @Override
            public void printSucceed() {
                // Skips the database write when the job is already marked connected and printed,
                // so repeat successes cost no update.
                if (!printJob.isConnect || !printJob.isPrint) {
                    printJob.isConnect = true;
                    printJob.isPrint = true;
                    printJob.memo = printType;
                    printJob.reprintData = LANPrintAssistUtil.getInstance().getReprintData(printData, false, false);
                    LibraryDBOperateUtil.updatePrintJobData(getContext(), printJob);
                }
            }

            @Override
            public void printFailed(String reason) {
                if (!isRePrint) {
                    printJob.isPrint = false;
                    printJob.memo = printType;
                    printJob.reprintReason = reason;
                    printJob.reprintData = LANPrintAssistUtil.getInstance().getReprintData(printData, false, false);
                    LibraryDBOperateUtil.updatePrintJobData(getContext(), printJob);
                }
                CustomToast.showShortToastSafe(getContext(), printType + "打印失败", R.layout.custom_view_custom_toast);
            }
        };
    }

    /**
     * Prints the summary cashier handover. It uses the same handover ticket type as the map-based
     * handover but a different label, sends the bytes through printOrderingTicket, and logs with
     * amount "0" because no order is involved.
     */
    public void printCashierHandoverData(HandoverData handoverData) {
        if (deviceConnect != null && deviceConnect.printer != null) {
            try {
                String sid = SPUtil.getSPData("SID");
                String posId = SPUtil.getSPData("PosId");
                String userName = SPUtil.getSPData("UserName");
                String operateStation = "打印小票";
                String printType = "本机直打汇总交接单";
                PrintJob printJob = LibraryDBAssistUtil.getPrintJob(getContext(), null, null,
                        PrintJobType.TYPE_SELF_PRINT, PrintTicketType.TYPE_ONLINE_HANDOVER, printType);
                printJob = LibraryDBOperateUtil.insertPrintJob(getContext(), printJob);
                // A failed insert stops before any bytes are rendered or printed, and the user is
                // told through a toast.
                if (printJob == null) {
                    CustomToast.showShortToastSafe(getContext(), "打印任务数据处理异常",
                            R.layout.custom_view_custom_toast);
                    return;
                }

                byte[] printBytes = HandoverBill.getHandOverCashierBillBytes(handoverData);
                deviceConnect.printer.printOrderingTicket(printBytes, getPrintListener(printType, printJob,
                        printBytes, false));

                ReOrderDBCUDUtil.insertNewReLog(getContext(), sid, "", posId, userName,
                        OperateType.PRINT_TICKET_BILL.getValue(), operateStation, new ReDetail(), "0", printType);
            } catch (Exception e) {
                ExceptionUtil.pST(e);
            }
        }
    }

    /**
     * Consumption ticket for the local printer plus a kitchen job for the LAN printers, each
     * followed by its own log entry. Here the bytes are rendered before the job record is
     * inserted, so a rendering exception leaves no job record behind.
     */
    private void printOrderInfo(ReOrder reOrder, ArrayList<ReDetail> reDetails) {
        if (reOrder != null && reDetails != null) {
            if (deviceConnect != null && deviceConnect.printer != null) {
                Logger.i("打印小票！");
                try {
                    String shopName = SPUtil.getSPData("ShopName");
                    // The shop address printed on the ticket is a fixed string, while the shop
                    // name and user name come from shared preferences.
                    String shopAddress = "广州";
                    String userName = SPUtil.getSPData("UserName");
                    String operateStation = "打印小票";
                    String printType = "本机直打消费单";
                    byte[] orderBillBytes = OrderingBill.getOrderingBillBytes(getContext(), reOrder, reDetails,
                            shopName, shopAddress);
                    PrintJob printJob = LibraryDBAssistUtil.getPrintJob(getContext(), reOrder, null,
                            PrintJobType.TYPE_SELF_PRINT, PrintTicketType.TYPE_CONSUMPTION_RECEIPT, printType);
                    printJob = LibraryDBOperateUtil.insertPrintJob(getContext(), printJob);
                    if (printJob == null) {
                        CustomToast.showShortToastSafe(getContext(), "打印任务数据处理异常",
                                R.layout.custom_view_custom_toast);
                        return;
                    }

                    deviceConnect.printer.printOrderingTicket(orderBillBytes, getPrintListener(printType, printJob,
                            orderBillBytes, false));

                    ReOrderDBCUDUtil.insertNewReLog(getContext(), StringUtil.getValue(reOrder.locationId), reOrder,
                            userName, OperateType.PRINT_TICKET_BILL.getValue(), operateStation, new ReDetail(),
                            StringUtil.getDecimalStrValue(reOrder.amount), printType);
                    String lanPrintType = "后厨消费单";
                    // Runs only after the local print call and its log have returned without
                    // throwing; an exception anywhere earlier skips both the LAN job and its log
                    // entry.
                    LANPrintAssistUtil.getInstance().lanPrintOrderingJob(getContext(), reOrder, reDetails, lanPrintType);
                    ReOrderDBCUDUtil.insertNewReLog(getContext(), StringUtil.getValue(reOrder.locationId), reOrder,
                            userName, OperateType.PRINT_TICKET_BILL.getValue(), operateStation, new ReDetail(),
                            StringUtil.getDecimalStrValue(reOrder.amount), lanPrintType);

                } catch (Exception e) {
                    ExceptionUtil.pST(e);
                }
            }
        }
    }

    /**
     * Opens a new table-area page over the current content with add, so the cashier fragment stays
     * in the container underneath. tableData is the request map built in fastModeInit or sent by
     * the cashier. isCashierShow is left as it was.
     */
    public void showArea(HashMap<String, String> tableData) {
        FragmentTransaction ft = manager.beginTransaction();
        areaTableFragment = AreaTableFragment.newInstance();
        areaTableFragment.setTableDataType(tableData);
        areaTableFragment.setOnAreaTableEventListener(new AreaTableFragment.OnAreaTableEventListener() {
            @Override
            public void onAreaTableBack() {
                // Going back uses showCashier, whose replace removes this area fragment.
                showCashier();
            }

            @Override
            public void onAreaTableClean(DlTable dlTable) {

            }

            @Override
            public void onTableUsingClick(DlTable dlTable) {
                // An occupied table opens in the cashier with call type 1, while a table picked
                // for ordering passes through the callType chosen by the area page.
                if (dlTable != null) {
                    showCashier();
                    // showCashier guarantees homeCashierFragment is non-null before setTable is
                    // called.
                    homeCashierFragment.setTable(dlTable, 1);
                }
            }

            @Override
            public void onTableDishesClick(DlTable dlTable, int callType) {
                if (dlTable != null) {
                    showCashier();
                    homeCashierFragment.setTable(dlTable, callType);
                }
            }

            @Override
            public void onTableJoint(DlTable activityTable, DlTable clickTable, int callType) {
                // Joins two tables. Both current orders are looked up by orderId for the station;
                // if either is missing nothing changes. isKingOrder is true when the active
                // table's order is NEW or HANG and the clicked table's order is ORDERING. Example:
                // active table T1 with a HANG order and clicked table T2 with an ORDERING order →
                // isKingOrder true, the two tables are linked and the cashier opens T2; any other
                // mix opens T1.
                if (activityTable != null && clickTable != null) {
                    String sid = SPUtil.getSPData("SID");
                    ReOrder activityReOrder = ReOrderDBQueryUtil.getCurrentReOrderBySyncOrderId(getContext(),
                            sid, activityTable.orderId);
                    ReOrder clickReOrder = ReOrderDBQueryUtil.getCurrentReOrderBySyncOrderId(getContext(),
                            sid, clickTable.orderId);

                    boolean isKingOrder = false;
                    // EmptyUtils.isEmpty treats a null order as empty, so the status checks below
                    // never see a null order.
                    if (EmptyUtils.isEmpty(activityReOrder)
                            || EmptyUtils.isEmpty(clickReOrder)) {
                        return;
                    } else if (!EmptyUtils.isEmpty(activityReOrder.orderStatus)
                            && (activityReOrder.orderStatus.equalsIgnoreCase(String.valueOf(OrderStatus.ORDER_NEW.getValue()))
                            || activityReOrder.orderStatus.equalsIgnoreCase(String.valueOf(OrderStatus.ORDER_HANG.getValue())))
                            && (!EmptyUtils.isEmpty(clickReOrder.orderStatus)
                            && clickReOrder.orderStatus.equalsIgnoreCase(String.valueOf(OrderStatus.ORDER_ORDERING.getValue())))) {
                        isKingOrder = true;
                    }

                    // Each table gets the other's tablesId in DTableID, which links the pair; both
                    // rows are saved before the cashier is asked to show one of them.
                    if (isKingOrder) {
                        clickTable.DTableID = activityTable.tablesId;
                        activityTable.DTableID = clickTable.tablesId;
                    } else {
                        activityTable.DTableID = clickTable.tablesId;
                        clickTable.DTableID = activityTable.tablesId;
                    }
                    AreaDBCUDUtil.updateDlTableData(getContext(), clickTable);
                    AreaDBCUDUtil.updateDlTableData(getContext(), activityTable);
                    showCashier();
                    // The same isKingOrder choice decides which table becomes current in the
                    // cashier, using the callType sent by the area page.
                    if (isKingOrder) {
                        homeCashierFragment.setTable(clickTable, callType);
                    } else {
                        homeCashierFragment.setTable(activityTable, callType);
                    }
                }
            }
        });
        // Every overlay page tells the cashier it is no longer the home page; showCashier sets
        // this back to true.
        if (homeCashierFragment != null) {
            homeCashierFragment.setIsHomeCashier(false);
        }
        isAreaShow = true;
        ft.add(R.id.layoutBodyContainer, areaTableFragment);
        ft.commit();
    }

    /**
     * Opens settings on the back stack under the name "Setting", so onSettingBack can undo the add
     * with popBackStack instead of reopening the cashier and losing pages underneath. isAreaShow
     * is cleared so updateOrderInfo does not refresh a hidden area page.
     */
    public void showSetting() {
        FragmentTransaction ft = manager.beginTransaction();
        settingFragment = SettingFragment.newInstance();
        settingFragment.setSettingEventListener(new SettingFragment.OnSettingEventListener() {
            @Override
            public void onSettingBack() {
                if (manager != null) {
                    manager.popBackStack();
                }
            }

            @Override
            public void onSettingAutoEraseChange() {
                // When the auto-erase setting changes, the visible order must be recomputed: the
                // cashier's payment if the cashier is the active flow, else the settle log, which
                // is passed "0".
                if (homeCashierFragment != null && isCashierShow) {
                    homeCashierFragment.updateCurrentOrderPayment();
                } else if (orderSettleLogFragment != null && !isCashierShow) {
                    orderSettleLogFragment.updateEraseChangeValueLog("0");
                }
            }

            @Override
            public void onSettingLANServerChange() {
                // LAN server and failed-print requests are handled by the host activity, not by
                // this layout.
                if (onSysMainEventListener != null) {
                    onSysMainEventListener.onLANServerChange();
                }
            }

            @Override
            public void onReprintErrorPrintJob() {
                if (onSysMainEventListener != null) {
                    onSysMainEventListener.rePrintErrorPrintJob();
                }
            }
        });
        if (homeCashierFragment != null) {
            homeCashierFragment.setIsHomeCashier(false);
        }
        isAreaShow = false;
        ft.addToBackStack("Setting");
        ft.add(R.id.layoutBodyContainer, settingFragment);
        ft.commit();
    }

    /**
     * Opens the order-history page over the current content. Its drop-down filters come from the
     * station's table and hall names in the database and the two fixed label lists below.
     */
    public void showQueryOrder() {
        FragmentTransaction ft = manager.beginTransaction();
        orderHistoryFragment = OrderHistoryFragment.newInstance();
        String sid = SPUtil.getSPData("SID");

        ArrayList<String> tableNames = AreaDBQueryUtil.getDlTableNamesBySid(getContext(), sid);
        ArrayList<String> hallNames = AreaDBQueryUtil.getDlHallNamesData(getContext(), sid);

        ArrayList<String> orderStatus = getOrderStatus();
        ArrayList<String> orderTypes = getOrderTypes();
        orderHistoryFragment.setDropItems(tableNames, hallNames, orderStatus, orderTypes);
        orderHistoryFragment.setHistoryEventListener(new OrderHistoryFragment.OnOrderHistoryEventListener() {
            @Override
            public void historyBackClick() {
                showCashier();
            }

            // After a settled order is reset, the cashier reopens it on the returned table with
            // call type 1, the same value used for an occupied table in the area page.
            @Override
            public void settleOrderResetFinished(DlTable dlTable) {
                showCashier();
                homeCashierFragment.setTable(dlTable, 1);
            }
        });
        if (homeCashierFragment != null) {
            homeCashierFragment.setIsHomeCashier(false);
        }
        isAreaShow = false;
        ft.add(R.id.layoutBodyContainer, orderHistoryFragment);
        ft.commit();
    }

    /**
     * Opens the print-job list, where stored jobs can be reprinted. Results come back as messages
     * to handler, which shows a toast and can refresh this fragment's list.
     */
    public void showPrinterJob() {
        FragmentTransaction ft = manager.beginTransaction();
        printerJobFragment = PrinterJobFragment.newInstance();
        printerJobFragment.setDropItems();
        printerJobFragment.setPrintJobEventListener(new PrinterJobFragment.OnPrintJobEventListener() {
            @Override
            public void printJobBackClick() {
                showCashier();
            }

            @Override
            public void printJobReprint(final PrintJob printJob) {
                String printerId = StringUtil.getValue(printJob.printerId);
                // The printer row is looked up before the branch, and only the LAN branch uses it.
                final Printer curPrinter = LibraryDBOperateUtil.getCurrentPrinter(getContext(), printerId);
                if (printJob.printerId == 0) { //本机打印 default = 0
                    final String printerName = StringUtil.getValue(printJob.memo);
                    ReprintJobData reprintJobData = GsonUtil.toObject(StringUtil.getValue(printJob.reprintData), ReprintJobData.class);
                    // A job with no stored bytes, for example a first print that succeeded before
                    // any failure was saved, cannot be reprinted, and an error message is posted
                    // instead.
                    if (reprintJobData == null || reprintJobData.printByteData == null) {
                        Message msg = new Message();
                        msg.what = PRINT_JOB_REPRINT_ERROR;
                        msg.obj = "重打数据异常";
                        handler.sendMessage(msg);
                        return;
                    }

                    Message msg = new Message();
                    if (deviceConnect == null || deviceConnect.printer == null) {
                        msg.what = PRINT_JOB_REPRINT_ERROR;
                        msg.obj = "当前设备打印服务未连接";
                        handler.sendMessage(msg);
                    } else {
                        // The success message is sent when the print is started, not when it
                        // finishes; arg1 keeps whether the job had already printed, so handler
                        // refreshes the list only for jobs that had not (arg1 0).
                        msg.what = PRINT_JOB_REPRINT_SUCCESS;
                        msg.obj = "打印成功";
                        msg.arg1 = printJob.isPrint ? 1 : 0;
                        handler.sendMessage(msg);
                        // isRePrint true: a failed reprint leaves the stored job unchanged, and a
                        // success marks it printed through printSucceed.
                        deviceConnect.printer.printOrderingTicket(reprintJobData.printByteData,
                                getPrintListener(printerName, printJob, reprintJobData.printByteData,
                                        true));
                    }
                } else { //非本机打印
                    // LAN reprint: on success the user is told, a per-printer "recently updated"
                    // flag keyed by the printer's IP address is set, and the job is saved as
                    // connected and printed with its reason cleared. On failure only an error
                    // message is posted and the job record stays as it was.
                    LANPrintAssistUtil.getInstance().lanPrinterConnectPrintRePrintData(getContext(),
                            printJob, curPrinter, new LANPrinterListener() {
                                @Override
                                public void printSucceed() {
                                    Message msg = new Message();
                                    msg.what = PRINT_JOB_REPRINT_SUCCESS;
                                    // arg1 is read before isPrint is set to true below, so it
                                    // still holds the state from before this reprint.
                                    msg.arg1 = printJob.isPrint ? 1 : 0;
                                    msg.obj = "打印成功";
                                    handler.sendMessage(msg);

                                    SPUtil.setSPData("LANPrintRecentlyUpdate" + StringUtil.getValue(curPrinter.ipAddr), true);

                                    printJob.isConnect = true;
                                    printJob.isPrint = true;
                                    printJob.reprintReason = "";
                                    LibraryDBOperateUtil.updatePrintJobData(getContext(), printJob);
                                }

                                @Override
                                public void printFailed(String reason) {
                                    Logger.e("打印机" + StringUtil.getValue(curPrinter.name)
                                            + "打印失败 ===> " + StringUtil.getValue(reason));

                                    Message msg = new Message();
                                    msg.what = PRINT_JOB_REPRINT_ERROR;
                                    msg.obj = "打印机" + StringUtil.getValue(curPrinter.name) + "打印失败" + StringUtil.getValue(reason);
                                    handler.sendMessage(msg);
                                }
                            });
                }
            }
        });
        if (homeCashierFragment != null) {
            homeCashierFragment.setIsHomeCashier(false);
        }
        isAreaShow = false;
        ft.add(R.id.layoutBodyContainer, printerJobFragment);
        ft.commit();
    }

    /**
     * Labels for the history status drop-down, starting with the catch-all entry; a new list is
     * built on every call.
     */
    private ArrayList<String> getOrderStatus() {
        ArrayList<String> orderStatusList = new ArrayList<>();
        orderStatusList.add("全部");
        orderStatusList.add("新单");
        orderStatusList.add("挂单");
        orderStatusList.add("挂起单");
        orderStatusList.add("叫起单");
        orderStatusList.add("已下单");
        orderStatusList.add("已结账");
        orderStatusList.add("已删除");
        return orderStatusList;
    }

    /**
     * Labels for the history order-type drop-down, also starting with the catch-all entry.
     */
    private ArrayList<String> getOrderTypes() {
        ArrayList<String> orderTypeList = new ArrayList<>();
        orderTypeList.add("全部");
        orderTypeList.add("堂食");
        orderTypeList.add("外卖");
        orderTypeList.add("微信订单");
        orderTypeList.add("金康订单");
        return orderTypeList;
    }

    /**
     * Bound to the Looper of the thread that builds this view, so print callbacks that may arrive
     * on other threads post here to show toasts and touch the fragment. Returning true marks the
     * two reprint codes as handled, and any other code falls through to the Handler's own
     * handleMessage.
     */
    private Handler handler = new Handler(msg -> {
        switch (msg.what) {
            case PRINT_JOB_REPRINT_ERROR:
            case PRINT_JOB_REPRINT_SUCCESS:
                CustomToast.showShortToastSafe(getContext(), StringUtil.getValue(msg.obj),
                        R.layout.custom_view_custom_toast);
                // Refreshes the list only after a successful reprint of a job that had not printed
                // before; an error or an already-printed job leaves the list as it is.
                if (msg.what == PRINT_JOB_REPRINT_SUCCESS && msg.arg1 == 0 && printerJobFragment != null) {
                    printerJobFragment.updatePrintJobQueryData(true);
                }
                return true;
            default:
                return false;
        }
    });

    /**
     * Opens the settle page over the cashier for the given order, details and member, and stores
     * them in the curSettle fields. isCashierShow becomes false, so setting changes go to this
     * page until showCashier runs again.
     */
    public void showSettleOrder(ReOrder reOrder, ArrayList<ReDetail> reDetails, WXMember wxMember) {
        FragmentTransaction ft = manager.beginTransaction();
        orderSettleLogFragment = OrderSettleLogFragment.newInstance();

        curSettleReOrder = reOrder;
        curSettleReDetails = reDetails;
        curSettleReWXMember = wxMember;
        orderSettleLogFragment.setOrderInitData(reOrder, reDetails, wxMember);
        orderSettleLogFragment.setOnSettleOperateListener(new OrderSettleLogFragment.OnSettleOperateListener() {
            @Override
            public void onBackToCashier() {
                // showCashier's replace removes this settle page; the cashier then reloads its
                // current order, which may have been changed during settlement.
                showCashier();
                homeCashierFragment.updateCurrentOrderInfo();
            }

            @Override
            public void onOpenCashBoxClick() {
                if (deviceConnect != null && deviceConnect.printer != null) {
                    try {
                        // Every CashBoxListener callback is empty; only an exception thrown by the
                        // open call itself is logged, both through ExceptionUtil and to the log
                        // file.
                        deviceConnect.printer.openCashBox(new byte[2], new CashBoxListener() {
                            @Override
                            public void connectStart() {

                            }

                            @Override
                            public void connectSucceed() {

                            }

                            @Override
                            public void connectFailed(String failedMsg) {

                            }

                            @Override
                            public void openCashBoxError(String message) {

                            }

                            @Override
                            public void openCashBoxSuccess() {

                            }
                        });
                    } catch (Exception e) {
                        ExceptionUtil.pST(e);
                        LogToFile.e("钱箱设备打开错误！详情: ===> ", LogToFile.getCatchInfo(e));
                    }
                }
            }

            @Override
            public void onOrderSettleMemberLoginClick() {
                // The cashier is brought back before the member search popup opens, because that
                // popup belongs to the cashier fragment.
                showCashier();
                homeCashierFragment.updateCurrentOrderInfo();
                homeCashierFragment.showMemberSeekPopWindow();
            }

            @Override
            public void onOrderSettleRechargeFinished(String tableId, WXMember wxMember) {
                if (homeCashierFragment != null) {
                    homeCashierFragment.setWxMember(tableId, wxMember);
                }
            }

            @Override
            public void onOrderChangePaymentChange(String realPayment, String changePayment) {
                // Only the change amount reaches the vice screen; the customer display fallback
                // receives both the paid amount and the change.
                if (viceScreen != null) {
                    viceScreen.setSecOrderChangePayment(changePayment);
                } else if (posinCustomerDsp != null) {
                    try {
                        posinCustomerDsp.setRealPaymentAndChangeFee(realPayment, changePayment);
                    } catch (Exception e) {
                        ExceptionUtil.pST(e);
                    }
                }
            }

            @Override
            public void onOrderPaymentChange(String payment) {
                if (viceScreen != null) {
                    viceScreen.setSecOrderPayment(payment);
                } else if (posinCustomerDsp != null) {
                    try {
                        posinCustomerDsp.setPayment(payment);
                    } catch (Exception e) {
                        ExceptionUtil.pST(e);
                    }
                }
            }

            @Override
            public void onOrderPromotionInfoChange(ArrayList<String[]> promotionInfoList) {
                if (viceScreen != null) {
                    viceScreen.setSecOrderPromotionInfo(promotionInfoList);
                }
            }

            @Override
            public void onOrderItemHandleFinished(ArrayList<ReDetail> reDetails) {
                if (viceScreen != null) {
                    // The settle page passes true as the second argument, while the cashier passes
                    // false.
                    viceScreen.setSecOrderItems(reDetails, true);
                }
            }

            // The cashier gets the settle result first. For a real settlement the next order is
            // started 200 ms later through fastModeInit with the settled order, which clears and
            // reuses its table in fast mode or opens the area with callType "-2". If the first
            // attempt throws, it is tried once more; a second failure is only printed.
            @Override
            public void onOrderSettleEnterClick(final ReOrder reOrder, ArrayList<ReDetail> reDetails, boolean isRealSettle) {
                homeCashierFragment.updateOrderSettleInfo(reOrder, reDetails, isRealSettle);
                if (isRealSettle) {
                    // new Handler() uses the current thread's Looper, so fastModeInit and its
                    // fragment transaction run on that same thread after the delay.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                fastModeInit(reOrder);
                            } catch (Exception e) {
                                ExceptionUtil.pST(e);
                                try {
                                    fastModeInit(reOrder);
                                } catch (Exception e1) {
                                    ExceptionUtil.pST(e1);
                                }
                            }
                        }

                    }, 200);
                }
            }

            @Override
            public void onCodePaying(boolean isShow) {
                if (onSysMainEventListener != null) {
                    onSysMainEventListener.codePayingShow(isShow);
                }
            }

            @Override
            public void onCodeWaring(Bundle bundle) {
                if (onSysMainEventListener != null) {
                    // Unlike the cashier path, this sets the flag to true, so the host can tell
                    // that the latest warning came from the settle page; like the cashier path, it
                    // changes nothing when no listener is set.
                    isSettleCodePayWaring = true;
                    onSysMainEventListener.codeWaringShow(bundle);
                }
            }

            @Override
            public void onOrderSettleMemberLogin(String tableId, WXMember loginWxMember) {
                // An empty or null member is ignored, so a failed login never clears the cashier's
                // current member.
                if (!EmptyUtils.isEmpty(loginWxMember)
                        && homeCashierFragment != null) {
                    homeCashierFragment.setWxMember(tableId, loginWxMember);
                }
            }
        });
        if (homeCashierFragment != null) {
            homeCashierFragment.setIsHomeCashier(false);
        }
        isCashierShow = false;
        ft.add(R.id.layoutBodyContainer, orderSettleLogFragment);
        ft.commit();
    }

    /**
     * Closes the current printer connection; the deviceConnect reference is kept, so
     * setPrinterReconnection must follow to get a working printer.
     */
    public void usbDeviceDisConnect() {
        if (deviceConnect != null) {
            deviceConnect.disconnect();
        }
    }

    /**
     * Dismisses and cancels the presentation, then nulls the field so every later forward skips
     * the vice screen and payment updates fall back to the customer display; a second call does
     * nothing.
     */
    public void viceScreenDismiss() {
        if (viceScreen != null) {
            viceScreen.dismiss();
            viceScreen.cancel();
            viceScreen = null;
        }
    }

    /**
     * Disconnects and then builds a new DeviceConnect. Listeners created earlier read the
     * deviceConnect field each time they are called, so they use the new connection without being
     * rewired.
     */
    public void setPrinterReconnection() {
        usbDeviceDisConnect();
        usbDeviceConnect();
    }

    private void deviceConnect() {
        usbDeviceConnect();
    }

    /**
     * Each call creates a new connection object and drops the reference to the previous one;
     * disconnect it first, as setPrinterReconnection does.
     */
    private void usbDeviceConnect() {
        deviceConnect = new DeviceConnect(getContext());
    }

    /**
     * With two or more displays, the one at index 1 (the first after the default) gets a
     * ViceScreen presentation, shown at once. With one display viceScreen stays null and all
     * forwards skip it or use the customer display.
     */
    private void viceScreenInit() {
        DisplayManager mDisplayManager = (DisplayManager) getContext().
                getSystemService(Context.DISPLAY_SERVICE);
        if (mDisplayManager != null) {
            Display[] presentationDisplays = mDisplayManager.getDisplays();
            if (presentationDisplays.length >= 2) {
                viceScreen = new ViceScreen(getContext(), presentationDisplays[1]);
                viceScreen.show();
            }
        }
    }

    /**
     * For outside callers: refreshes the area tables only when the area is the last page opened,
     * so changes made while another page is on top are not redrawn in a hidden area fragment.
     */
    public void updateOrderInfo() {
        if (areaTableFragment != null && isAreaShow) {
            areaTableFragment.updateShowTables();
        }
    }

    /**
     * Navigation callbacks the cashier fragment uses to ask this layout to switch pages; the
     * implementation in showCashier forwards loading and handover events to the host.
     */
    public interface OnFragmentChangeListener {
        void changeToCashier();

        void changeToArea(HashMap<String, String> tableData);

        void changeToBreakage();

        void changeToSettle(ReOrder reOrder, ArrayList<ReDetail> reDetails, WXMember wxMember);

        void changeToQueryOrder();

        void changeToMemberGift();

        void isLoading(boolean isLoading);

        void cashierHandoverFinish();
    }

    /**
     * Print and cash-drawer requests from the cashier; the implementation in showCashier runs each
     * one through the local printer pipeline, and some also send jobs to the LAN printers.
     */
    public interface OnPrinterDevicePrint {
        void printOrderingBill(ReOrder reOrder, ArrayList<ReDetail> reDetails);

        void printOrderNewAdd(ReOrder reOrder, ArrayList<ReDetail> reDetails);

        void printOrderRefund(ReOrder reOrder, ArrayList<ReDetailDel> reDetailDels, String memo);

        void printTicket(ReOrder reOrder, ArrayList<ReDetail> reDetails, boolean isRealSettle);

        void printHandover(ConcurrentHashMap<String, String> dataList);

        void printHandover(HandoverData handoverData);

        void openCashBox();
    }

    /**
     * Changes to the cashier's current order that must be mirrored on the customer-facing screen;
     * in the implementation in showCashier the wholesaler login callback does nothing.
     */
    public interface OnSecDisplayOrderNeedChangeListener {
        void onOrderMemberLogin(WXMember wxMember);

        void onOrderWholesalerLogin(Wholesaler wholesaler);

        void onOrderPaymentChange(String payment);

        void onOrderChangePaymentChange(String changePayment);

        void onOrderCustomLogOut();

        void onOrderItemsChange(ArrayList<ReDetail> reDetails);

        void onOrderPromotionInfoChange(ArrayList<String[]> promotionInfoList);

    }
}
