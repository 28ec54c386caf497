/*
 * Cashier home screen that wires a menu kind panel, the current-order panel, an item-edit panel
 * and a bottom action bar together. It relays their events to one another and out to host
 * listeners for printing, screen switching, code paying and a second display. Callbacks from the
 * order panel keep the fragment's copies of the current order, its details and the member in step.
 * Later actions such as checkout, hanging, clearing or switching tables read those copies. The
 * table and the listeners may be set before the view exists, and onCreateView replays the stored
 * table onto the order panel. The confirmation and handover popups are rebuilt on each show and
 * dismissed in onDestroy along with two of the child panels.
 */
package com.king.stone.ksb.checkstand.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.NetworkUtils;
import com.dh.library.base.BaseFragment;
import com.dh.library.entity.member.WXMember;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReDetailDel;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.CustomToast;
import com.king.stone.area.entity.DlTable;
import com.king.stone.food.kind.widget.HomeKindLayout;
import com.king.stone.handover.widget.HandoverCashierPopWindow;
import com.king.stone.ksb.R;
import com.king.stone.ksb.checkstand.widget.layout.HomeBodyLayout;
import com.king.stone.ksb.checkstand.widget.layout.HomeBottomLayout;
import com.king.stone.ksb.checkstand.widget.pop.OrderStatusAffirmPopWindow;
import com.king.stone.ordering.entity.DetailStatus;
import com.king.stone.ordering.entity.OrderStatus;
import com.king.stone.ordering.presenter.ReOrderDBCUDUtil;
import com.king.stone.ordering.presenter.ReOrderPImpl;
import com.king.stone.ordering.widget.layout.HomeOrderDetailLayout;
import com.king.stone.ordering.widget.layout.HomeOrderLayout;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Host listeners are null-checked at every use, so any of them may be left unset. The child panels
 * are null-checked only in some handlers, so the handlers that skip the check assume onCreateView
 * has already run.
 */
public class HomeCashierFragment extends BaseFragment {

    /**
     * Table the order belongs to. Only a non-null argument to setTable replaces it, and
     * onAreaTableClick and onOrderClearClick read its id and people count.
     */
    private DlTable currentDlTable;
    /**
     * Current order, replaced through setReOrder, including from the order panel's
     * onOrderInfoChange. Several handlers dereference it without a null check, so they need an
     * order to have been set.
     */
    private ReOrder reOrder;
    /**
     * Details of the current order, refreshed by onOrderItemsChange. updateOrderSaleCounts and
     * onOrderAddClearClick iterate over this list, so it must be non-null when they run.
     */
    private ArrayList<ReDetail> reDetails;
    /**
     * Member bound to the current order. It is null after a customer logs out and is handed to the
     * settle screen on checkout.
     */
    private WXMember wxMember;

    private HomeKindLayout homeKindLayout;
    private HomeOrderLayout homeOrderLayout;
    private HomeOrderDetailLayout homeOrderDetailLayout;
    private LinearLayout layoutFoot;
    private HomeBottomLayout homeBottomLayout;

    private HomeBodyLayout.OnPrinterDevicePrint onPrinterDevicePrint;
    private HomeBodyLayout.OnFragmentChangeListener fragmentChangeListener;
    private HomeBodyLayout.OnSecDisplayOrderNeedChangeListener secDisplayOrderNeedChangeListener;
    private OnOrderCodePayingEventListener onOrderCodePayingEventListener;

    /**
     * Time in milliseconds of the last network-off toast. Starting at zero means the first toast
     * always shows.
     */
    private long lastNetworkOffTime = 0L;
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /**
     * Popup references are kept so that a second show, or onDestroy, can dismiss the earlier
     * instance.
     */
    private OrderStatusAffirmPopWindow orderStatusAffirmPopWindow;
    private HandoverCashierPopWindow handoverCashierPopWindow;

    /**
     * Builds the fragment with an empty argument bundle. The table, order and listeners are
     * supplied afterwards through the setters.
     */
    public static HomeCashierFragment newInstance() {
        HomeCashierFragment fragment = new HomeCashierFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnPrinterDevicePrint(HomeBodyLayout.OnPrinterDevicePrint onPrinterDevicePrint) {
        this.onPrinterDevicePrint = onPrinterDevicePrint;
    }

    public void setFragmentChangeListener(HomeBodyLayout.OnFragmentChangeListener fragmentChangeListener) {
        this.fragmentChangeListener = fragmentChangeListener;
    }

    public void setSecDisplayOrderNeedChangeListener(HomeBodyLayout.OnSecDisplayOrderNeedChangeListener secDisplayOrderNeedChangeListener) {
        this.secDisplayOrderNeedChangeListener = secDisplayOrderNeedChangeListener;
    }

    public void setOnOrderCodePayingEventListener(OnOrderCodePayingEventListener onOrderCodePayingEventListener) {
        this.onOrderCodePayingEventListener = onOrderCodePayingEventListener;
    }

    public void setReOrder(ReOrder reOrder) {
        this.reOrder = reOrder;
    }

    public void setReDetails(ArrayList<ReDetail> reDetails) {
        this.reDetails = reDetails;
    }

    public void setWxMember(WXMember wxMember) {
        this.wxMember = wxMember;
    }

    /**
     * Stores the member and, once the view exists, tells the order panel to bind it to the given
     * table. Before onCreateView, only the field is set.
     */
    public void setWxMember(final String tableId, final WXMember wxMember) {
        this.wxMember = wxMember;
        if (homeOrderLayout != null) {
            homeOrderLayout.setMemberLogin(tableId, wxMember);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.ks_b_score_counter_fragment_counter, container, false);
        homeKindLayout = (HomeKindLayout) rootView.findViewById(R.id.homeKindLayout);
        // The lambda reads homeOrderLayout when a good is clicked, not when it is registered, so
        // assigning that field on the next line is enough.
        homeKindLayout.setOnKindInfoGoodClickListener((dlMenu, specUnit, cateName, isCateCanDis) ->
                homeOrderLayout.setCurrentOrderAddDlMenu(dlMenu, specUnit, cateName, isCateCanDis));
        homeOrderLayout = (HomeOrderLayout) rootView.findViewById(R.id.homeOrderLayout);
        // The default is -1. It becomes 1 only when the table's status is "C" (ignoring case) and
        // its orderId is not blank after trimming. For example, status "c" with orderId "  " still
        // gives -1.
        int orderOpera = -1;
        if (!EmptyUtils.isEmpty(currentDlTable) && !EmptyUtils.isEmpty(currentDlTable.status)
                && StringUtil.getValue(currentDlTable.status).equalsIgnoreCase("C")
                && !EmptyUtils.isEmpty(currentDlTable.orderId)
                && !StringUtil.getValue(currentDlTable.orderId).trim().isEmpty()) {
            orderOpera = 1;
        }
        // Replays a table stored before the view existed. If currentDlTable is null, setTable does
        // nothing and the order panel gets no table here.
        setTable(currentDlTable, orderOpera);
        // The order panel reports each change through this listener. The fragment copies the
        // order, details and member into its fields and passes the change on to the kind panel,
        // bottom bar, detail editor and host listeners.
        homeOrderLayout.setCurrentOrderInfoChangeListener(new HomeOrderLayout.OnCurrentOrderInfoChangeListener() {

            @Override
            public void onOrderInfoChange(ReOrder currentOrder) {
                setReOrder(currentOrder);
            }

            @Override
            public void onTotalFeeChange(ReOrder currentOrder, ArrayList<ReDetail> currentDetails) {
                homeBottomLayout.setCurrentOrderFee(currentOrder, currentDetails);
                if (secDisplayOrderNeedChangeListener != null) {
                    // Amount to pay is the order amount minus the erased directAmount minus all
                    // discounts from ReOrderPImpl. For example, 100 - 0.5 - 10 gives 89.5, which
                    // StringUtil then formats.
                    String payment = StringUtil.getDecimalStrValue(
                            StringUtil.getDecimalValue(currentOrder.amount)
                                    .subtract(StringUtil.getDecimalValue(currentOrder.directAmount))
                                    .subtract(ReOrderPImpl.getReOrderAllDsAmount(currentOrder, currentDetails)));
                    secDisplayOrderNeedChangeListener.onOrderPaymentChange(payment);
                    // Any change of the total resets the change-due shown on the second display to
                    // "0.0".
                    secDisplayOrderNeedChangeListener.onOrderChangePaymentChange("0.0");
                }
            }

            @Override
            public void onOrderSettle(ReOrder currentOrder, ArrayList<ReDetail> currentDetails, boolean partOff) {
                if (onPrinterDevicePrint != null) {
                    // Always prints with the flag true, whatever partOff was reported, and then
                    // closes the detail editor.
                    onPrinterDevicePrint.printTicket(currentOrder, currentDetails, true);
                }
                if (homeOrderDetailLayout != null) {
                    homeOrderDetailLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onOpenCashBox() {
                if (onPrinterDevicePrint != null) {
                    onPrinterDevicePrint.openCashBox();
                }
            }

            @Override
            public void onCustomerLogin(WXMember wxMember) {
                // Updates both the stored member and the bottom bar. A null member is reported to
                // the second display as a logout, and any other member as a login.
                setWxMember(wxMember);
                homeBottomLayout.setWxMember(wxMember);
                if (secDisplayOrderNeedChangeListener != null) {
                    if (wxMember == null) {
                        secDisplayOrderNeedChangeListener.onOrderCustomLogOut();
                    } else {
                        secDisplayOrderNeedChangeListener.onOrderMemberLogin(wxMember);
                    }
                }
            }

            @Override
            public void onOrderItemsChange(ArrayList<ReDetail> currentDetails) {
                homeBottomLayout.setCurrentOrderItemSize(currentDetails);
                // The kind panel's quantity badges and the stored details are refreshed together,
                // so later scans of reDetails match what the panels show.
                homeKindLayout.setOrderDetailsQuantity(currentDetails);
                setReDetails(currentDetails);
                if (secDisplayOrderNeedChangeListener != null) {
                    secDisplayOrderNeedChangeListener.onOrderItemsChange(currentDetails);
                }
            }

            @Override
            public void onDetailClickOrEdit(ReDetail reDetail, int selectPos) {
                if (homeOrderDetailLayout == null) {
                    return;
                }
                // A null detail or position -1 means no row is selected, so the editor is hidden
                // instead of filled.
                if (reDetail == null || selectPos == -1) {
                    homeOrderDetailLayout.setVisibility(View.GONE);
                    return;
                }
                homeOrderDetailLayout.setVisibility(View.VISIBLE);
                homeOrderDetailLayout.setReDetail(reDetail, selectPos);
            }

            @Override
            public void onReDetailDelete(String menuId, String changeQuantity, boolean isNeedRefresh) {
                if (homeKindLayout != null) {
                    homeKindLayout.setKindMenuQuantity(menuId, changeQuantity, isNeedRefresh);
                }
            }

            @Override
            public void codePayingShow(boolean isShow) {
                if (onOrderCodePayingEventListener != null) {
                    onOrderCodePayingEventListener.orderCodePayingShow(isShow);
                }
            }

            @Override
            public void codeWaringShow(Bundle paramBundle) {
                if (onOrderCodePayingEventListener != null) {
                    onOrderCodePayingEventListener.orderCodeWaringShow(paramBundle);
                }
            }

            @Override
            public void changeTable(HashMap<String, String> changeOrderData) {
                if (fragmentChangeListener != null) {
                    // Forwards the switch data to the host and closes the detail editor.
                    fragmentChangeListener.changeToArea(changeOrderData);
                }
                if (homeOrderDetailLayout != null) {
                    homeOrderDetailLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void updateNewOrder() {
                // A fresh order clears all menu quantity badges and puts the bottom bar in mode 0.
                homeKindLayout.clearKindMenusQuantity();
                homeBottomLayout.setOrderBottomTypeShow(0);
            }

            @Override
            public void updateOrderSaleCounts(ArrayList<ReDetail> currentDetails, String mOrderStatus) {
                homeKindLayout.setOrderDetailsQuantity(currentDetails);
                // mOrderStatus must be non-null. For "G" the bar shows mode 0. Otherwise it shows
                // mode 1 if any detail is in DETAIL_NEW and mode 2 if none is; for example,
                // details with statuses NEW and ORDERING give 1. The scan walks the stored
                // reDetails field, not currentDetails.
                if (!mOrderStatus.equalsIgnoreCase("G")) {
                    int showType = 2;
                    for (ReDetail reDetail : reDetails) {
                        if (!EmptyUtils.isEmpty(reDetail)
                                && !EmptyUtils.isEmpty(reDetail.status)
                                && reDetail.status.intValue() == DetailStatus.DETAIL_NEW.getValue()) {
                            showType = 1;
                            break;
                        }
                    }
                    homeBottomLayout.setOrderBottomTypeShow(showType);
                } else {
                    homeBottomLayout.setOrderBottomTypeShow(0);
                }
            }

            @Override
            public void orderingFinished(ReOrder currentOrder, ArrayList<ReDetail> currentDetails) {
                if (homeBottomLayout != null) {
                    // When ordering finishes, the bar switches to mode 2, the ordering bill is
                    // printed and the editor closes.
                    homeBottomLayout.setOrderBottomTypeShow(2);
                }
                if (onPrinterDevicePrint != null) {
                    onPrinterDevicePrint.printOrderingBill(currentOrder, currentDetails);
                }
                if (homeOrderDetailLayout != null) {
                    homeOrderDetailLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void orderingNewAdd(ReOrder currentOrder, ArrayList<ReDetail> currentDetails, boolean partOff) {
                if (homeBottomLayout != null) {
                    // If partOff is true, the bar goes to mode 2 and the newly added items are
                    // printed. If it is false, the bar goes to mode 1 and nothing is printed.
                    if (partOff) {
                        homeBottomLayout.setOrderBottomTypeShow(2);
                    } else {
                        homeBottomLayout.setOrderBottomTypeShow(1);
                    }
                }
                if (partOff && onPrinterDevicePrint != null) {
                    onPrinterDevicePrint.printOrderNewAdd(currentOrder, currentDetails);
                }
                if (homeOrderDetailLayout != null) {
                    homeOrderDetailLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void orderRefundFinished(ReOrder mReOrder, ArrayList<ReDetailDel> mReDetailDels, String refundMemo) {
                // Prints a refund slip from the deleted details and the memo, then closes the
                // editor.
                if (onPrinterDevicePrint != null) {
                    onPrinterDevicePrint.printOrderRefund(mReOrder, mReDetailDels, refundMemo);
                }
                if (homeOrderDetailLayout != null) {
                    homeOrderDetailLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void orderTableJointClick() {
                if (fragmentChangeListener != null) {
                    // Builds the switch data with code "4" from the stored order's table, people
                    // count and factAmount. reOrder must be non-null here.
                    HashMap<String, String> changeOrderData = homeOrderLayout.
                            getChangeOrderData(StringUtil.getValue(reOrder.tableId),
                                    "4", StringUtil.getValue(reOrder.peopleNum),
                                    StringUtil.getDecimalStrValue(reOrder.factAmount));
                    fragmentChangeListener.changeToArea(changeOrderData);
                }
                if (homeOrderDetailLayout != null) {
                    homeOrderDetailLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void isOrderLoading(boolean isLoading) {
                // The order panel's loading state is passed straight to the host.
                if (fragmentChangeListener != null) {
                    fragmentChangeListener.isLoading(isLoading);
                }
            }
        });
        layoutFoot = (LinearLayout) rootView.findViewById(R.id.layoutFoot);
        homeOrderDetailLayout = (HomeOrderDetailLayout) rootView.findViewById(R.id.homeOrderDetailLayout);
        // Each edit in the detail panel is passed by row position to the matching order-panel
        // method. Edits are dropped while the order panel is null.
        homeOrderDetailLayout.setOrderDetailEditEventListener(new HomeOrderDetailLayout.OnOrderDetailEditEventListener() {
            @Override
            public void onEditDetailMlstChangeClick(int position) {
                if (homeOrderLayout != null) {
                    homeOrderLayout.detailMlstChange(position);
                }
            }

            @Override
            public void onEditDetailDeleteClick(int position) {
                if (homeOrderLayout != null) {
                    homeOrderLayout.removeOrderItem(position);
                }
            }

            @Override
            public void onEditDetailQuantityChange(int position, String targetQty) {
                if (homeOrderLayout != null) {
                    homeOrderLayout.orderItemQuantityChange(position, targetQty);
                }
            }

            @Override
            public void onEditDetailPriceChange(int position, String targetPrice) {
                if (homeOrderLayout != null) {
                    homeOrderLayout.orderItemPriceChange(position, targetPrice);
                }
            }

            @Override
            public void onEditDetailAnnotateChange(int position, String remarks) {
                if (homeOrderLayout != null) {
                    homeOrderLayout.orderItemAnnotateChange(position, remarks);
                }
            }

            @Override
            public void onEditDetailCookModeChange(int position, String newCookMode) {
                if (homeOrderLayout != null) {
                    homeOrderLayout.orderItemCookModeChange(position, newCookMode);
                }
            }
        });
        homeBottomLayout = (HomeBottomLayout) rootView.findViewById(R.id.homeBottomLayout);
        // Bottom bar clicks either open popups, call into the order panel, or hand off to the host
        // through fragmentChangeListener and onPrinterDevicePrint.
        homeBottomLayout.setOnHomeBottomLayoutFunctionClick(new HomeBottomLayout.OnHomeBottomLayoutFunctionClick() {
            @Override
            public void onSettingClick() {
                showSettingSelectPopWindow();
            }

            @Override
            public void onHandoverClick() {
            }

            @Override
            public void onBackstageClick() {
                try {
                    // With no connection, a throttled toast is shown. An exception from the check
                    // is logged and shown as an open-backstage error toast instead.
                    if (!NetworkUtils.isConnected(homeBottomLayout.getContext())) {
                        showNetworkOff();
                        return;
                    }
                } catch (Exception e) {
                    ExceptionUtil.pST(e);
                    CustomToast.showShortToastSafe(getContext(),
                            R.string.ks_b_score_open_backstage_error, com.dh.library.R.layout.custom_view_custom_toast);
                }
            }

            @Override
            public void onManualSyncClick() {
            }

            @Override
            public void onQueryOrderClick() {
                if (fragmentChangeListener != null) {
                    fragmentChangeListener.changeToQueryOrder();
                }
            }

            @Override
            public void onAreaTableClick() {
                // If the order is modified, its status is looked up and passed to the confirmation
                // popup. Otherwise the screen switches straight to the area with code "3", using
                // the stored table's id and people count. reOrder and currentDlTable must be
                // non-null.
                OrderStatus orderStatus = getCurrentOrderStatus();
                if (StringUtil.getBooleanValue(reOrder.isModify)) {
                    showOrderStatusAffirmPopWindow(orderStatus);
                } else {
                    if (fragmentChangeListener != null) {
                        HashMap<String, String> changeOrderData = homeOrderLayout.
                                getChangeOrderData(currentDlTable.tablesId, "3", currentDlTable.popNum,
                                        StringUtil.getDecimalStrValue(reOrder.factAmount));
                        fragmentChangeListener.changeToArea(changeOrderData);
                    }
                }
            }

            @Override
            public void onCheckOutEnterClick() {
                if (fragmentChangeListener != null) {
                    // Hands the stored order, details and member to the settle screen, as the
                    // order panel last reported them.
                    fragmentChangeListener.changeToSettle(reOrder, reDetails, wxMember);
                }
            }

            @Override
            public void onSettleRechargeClick() {
                showMemberRechargePopWindow();
            }

            @Override
            public void onOrderSettleMemberLoginClick() {
                showMemberSeekPopWindow();
            }

            @Override
            public void onOrderChangePaymentChange(String changePayment) {
                if (secDisplayOrderNeedChangeListener != null) {
                    secDisplayOrderNeedChangeListener.onOrderChangePaymentChange(changePayment);
                }
            }

            @Override
            public void onOrderingEnterClick() {
                homeOrderLayout.setOrderingOrCheckout();
            }

            @Override
            public void onOrderingAddEnterClick() {
                homeOrderLayout.setOrderingAdd();
            }

            @Override
            public void onMemberGiftConversionClick() {

            }

            @Override
            public void onDiscountChange(String type, String targetBig) {

            }

            @Override
            public void onOpenCashBoxClick() {
                if (onPrinterDevicePrint != null) {
                    onPrinterDevicePrint.openCashBox();
                }
            }
        });
        return rootView;
    }

    /**
     * Returns null when there is no order, its status is empty, the status does not parse as an
     * int, or it matches none of the four listed statuses. For example, "abc" throws
     * NumberFormatException, which is logged, and the method returns null.
     */
    public OrderStatus getCurrentOrderStatus() {
        // Map the current order's numeric status onto OrderStatus
        if (reOrder != null && !EmptyUtils.isEmpty(reOrder.orderStatus)) {
            OrderStatus operaStatus = null;
            try {
                int cStatus = Integer.parseInt(reOrder.orderStatus);
                if (cStatus == OrderStatus.ORDER_NEW.getValue()) {
                    operaStatus = OrderStatus.ORDER_NEW;
                } else if (cStatus == OrderStatus.ORDER_HANG.getValue()) {
                    operaStatus = OrderStatus.ORDER_HANG;
                } else if (cStatus == OrderStatus.ORDER_ORDERING.getValue()) {
                    operaStatus = OrderStatus.ORDER_ORDERING;
                } else if (cStatus == OrderStatus.ORDER_STEELE.getValue()) {
                    operaStatus = OrderStatus.ORDER_STEELE;
                }
            } catch (Exception e) {
                ExceptionUtil.pST(e);
            }
            return operaStatus;
        } else {
            return null;
        }
    }

    /**
     * Any earlier popup is dismissed and dropped first, so only the newest instance is referenced
     * and released by onDestroy. reOrder must be non-null, since shopOrderId is read from it.
     */
    public void showOrderStatusAffirmPopWindow(final OrderStatus operaStatus) {
        if (orderStatusAffirmPopWindow != null) {
            orderStatusAffirmPopWindow.dismiss();
            orderStatusAffirmPopWindow = null;
        }
        orderStatusAffirmPopWindow = new OrderStatusAffirmPopWindow(getContext());
        orderStatusAffirmPopWindow.setOrderStatus(operaStatus, reOrder.shopOrderId);
        orderStatusAffirmPopWindow.setOnOrderStatusAffirmClick(new OrderStatusAffirmPopWindow.OnOrderStatusAffirmClick() {
            @Override
            public void onHangOrderClick() {
                if (fragmentChangeListener != null) {
                    // The switch data uses code "1" and is built while the order still has its old
                    // status. The status is set to hung only after the switch is requested, and
                    // only when a host listener exists.
                    HashMap<String, String> changeOrderData = homeOrderLayout.
                            getChangeOrderData(StringUtil.getValue(reOrder.tableId), "1",
                                    StringUtil.getValue(reOrder.peopleNum),
                                    StringUtil.getDecimalStrValue(reOrder.factAmount));
                    fragmentChangeListener.changeToArea(changeOrderData);
                    // Only the current order is marked as hung; the table state is not updated here
                    reOrder.orderStatus = String.valueOf(OrderStatus.ORDER_HANG.getValue());
                    homeOrderLayout.updateCurrentOrderStatus(OrderStatus.ORDER_HANG);
                }
            }

            @Override
            public void onOrderAddClick() {
                // Continue adding items to the order
                if (homeOrderLayout != null) {
                    // Puts the order panel into add mode, then switches to the area with code "3".
                    homeOrderLayout.setOrderingAdd();
                }
                if (homeOrderLayout != null && fragmentChangeListener != null) {
                    HashMap<String, String> changeOrderData = homeOrderLayout.
                            getChangeOrderData(StringUtil.getValue(reOrder.tableId), "3",
                                    StringUtil.getValue(reOrder.peopleNum),
                                    StringUtil.getDecimalStrValue(reOrder.factAmount));
                    fragmentChangeListener.changeToArea(changeOrderData);
                }
            }

            @Override
            public void onOrderAddClearClick() {
                // Clearing the latest round applies only when the popup was opened for an order in
                // ORDER_ORDERING. Any other status returns without changes.
                if (operaStatus != OrderStatus.ORDER_ORDERING) {
                    return;
                }
                // Wipe the items of the latest addition round from the current order
                int clearAddNum = reOrder.addNum;
                // The stored round counter is decremented but never below zero. For example,
                // addNum 3 becomes 2 while round 3 is cleared, and addNum 0 stays 0 while round 0
                // is cleared.
                int deleteAddNum = reOrder.addNum;
                if (deleteAddNum <= 0) {
                    deleteAddNum = 0;
                } else {
                    deleteAddNum --;
                }
                reOrder.addNum = deleteAddNum;
                reOrder.isSync = false;
                reOrder.isModify = true;
                // The order is saved with isSync false and isModify true before its details. Each
                // changed detail is then saved on its own.
                ReOrderDBCUDUtil.updateReOrderData(getContext(), reOrder,
                        StringUtil.getValue(reOrder.locationId));

                for (ReDetail rd : reDetails) {
                    if (rd != null) {
                        // The non-short-circuit & always evaluates both sides, so addNum and
                        // status must both be non-null on every detail. The round being cleared
                        // is the one before the decrement; details already in DETAIL_ORDERING
                        // are kept.
                        if (rd.addNum.intValue() == clearAddNum
                                & rd.status.intValue() != DetailStatus.DETAIL_ORDERING.getValue()) {
                            // Matching items are marked DETAIL_DELETE and flagged for sync; they
                            // stay in reDetails rather than being removed.
                            rd.status = DetailStatus.DETAIL_DELETE.getValue();
                            rd.isSync = false;
                            rd.isModify = true;
                            ReOrderDBCUDUtil.updateReDetailData(getContext(), rd);
                        }
                    }
                }
                // Refresh the order details and go back to the area
                if (homeOrderLayout != null) {
                    // The order panel reloads its details, then the screen returns to the area
                    // with code "3" and the bar switches to mode 2.
                    homeOrderLayout.updateCurrentOrderDetailsInfo();
                    if (fragmentChangeListener != null) {
                        HashMap<String, String> changeOrderData = homeOrderLayout.
                                getChangeOrderData(StringUtil.getValue(reOrder.tableId), "3",
                                        StringUtil.getValue(reOrder.peopleNum),
                                        StringUtil.getDecimalStrValue(reOrder.factAmount));
                        fragmentChangeListener.changeToArea(changeOrderData);
                    }
                }
                if (homeBottomLayout != null) {
                    homeBottomLayout.setOrderBottomTypeShow(2);
                }
            }

            @Override
            public void onOrderClearClick() {
                // Deletes the order and its details through ReOrderPImpl first. The switch data is
                // built afterwards, still reading reOrder.factAmount and the stored table, with
                // code "2".
                ReOrderPImpl.deleteReOrder(getContext(), reOrder, reDetails);
                if (fragmentChangeListener != null) {
                    if (homeOrderLayout != null) {
                        HashMap<String, String> changeOrderData = homeOrderLayout.
                                getChangeOrderData(currentDlTable.tablesId, "2",
                                        currentDlTable.popNum,
                                        StringUtil.getDecimalStrValue(reOrder.factAmount));
                        fragmentChangeListener.changeToArea(changeOrderData);
                    }
                }
            }
        });
    }

    /**
     * Rebuilds the handover popup after dismissing any earlier one. Printing goes to the host's
     * printer callback, and finishing records the handover.
     */
    public void showHandoverCashierPopWindow() {
        if (handoverCashierPopWindow != null) {
            handoverCashierPopWindow.dismiss();
            handoverCashierPopWindow = null;
        }
        handoverCashierPopWindow = new HandoverCashierPopWindow(getContext());
        handoverCashierPopWindow.setOnHandoverEventListener(new HandoverCashierPopWindow.OnHandoverEventListener() {
            @Override
            public void handoverCashierPrint(ConcurrentHashMap<String, String> websiteMsg) {
                if (onPrinterDevicePrint != null) {
                    onPrinterDevicePrint.printHandover(websiteMsg);
                }
            }

            @Override
            public void handoverCashierFinish() {
                // write cashier has been handed over
                SPUtil.setSPData("BeforeUserName", SPUtil.getSPData("UserName"));
                // Preferences are written before the host is told, so the previous user name and
                // the handover flag are already stored when cashierHandoverFinish runs.
                SPUtil.setSPData("CashierHandover", true);
                if (fragmentChangeListener != null) {
                    fragmentChangeListener.cashierHandoverFinish();
                }
            }
        });
    }

    private void showNetworkOff() {
        // Shows at most one network-off toast per 10 seconds. For example, a call 4000 ms after
        // the last toast returns silently, while a call 10000 ms after shows the toast and
        // restarts the window.
        if ((System.currentTimeMillis() - lastNetworkOffTime) < 10000l) {
            return;
        }
        lastNetworkOffTime = System.currentTimeMillis();
        CustomToast.showNetworkOff(context);
    }

    /**
     * Forwarded only once the kind panel exists; a call before onCreateView is dropped.
     */
    public void setIsHomeCashier(boolean isCashier) {
        if (homeKindLayout != null) {
            homeKindLayout.setIsHomeCashier(isCashier);
        }
    }

    @Override
    public void onDestroy() {
        // Releases both popups and the bottom and order panels. The kind and detail panels get no
        // onDestroy call here.
        if (orderStatusAffirmPopWindow != null) {
            orderStatusAffirmPopWindow.dismiss();
            orderStatusAffirmPopWindow = null;
        }
        if (handoverCashierPopWindow != null) {
            handoverCashierPopWindow.dismiss();
            handoverCashierPopWindow = null;
        }
        if (homeBottomLayout != null) {
            homeBottomLayout.onDestroy();
        }
        if (homeOrderLayout != null) {
            homeOrderLayout.onDestroy();
        }
        super.onDestroy();
    }

    public void setRechargeCodePayFinish() {

    }

    /**
     * A null table is ignored and the previous one kept. Otherwise the table is stored and, if the
     * view exists, passed to the order panel; this is how onCreateView replays a table set
     * earlier.
     */
    public void setTable(DlTable dlTable, int orderOpera) {
        if (dlTable != null) {
            currentDlTable = dlTable;
            if (homeOrderLayout != null) {
                homeOrderLayout.setTableInfo(dlTable, orderOpera);
            }
        }
    }

    public void updateCurrentOrderInfo() {

    }

    public void updateCurrentOrderPayment() {
        // Drops any manual erase and recomputes directAmount with ReOrderPImpl's automatic rule
        // before showing the fee. Nothing changes before the view exists, and after that reOrder
        // must be non-null.
        if (homeBottomLayout != null) {
            reOrder.manualDirectAm = BigDecimal.ZERO;
            reOrder.directAmount = ReOrderPImpl.getAutoManualEraseChangeAmount(reOrder, reDetails);
            homeBottomLayout.setCurrentOrderFee(reOrder, reDetails);
        }
    }

    public void updateOrderSettleInfo(HashMap<String, String> prepaidCardMsg) {

    }

    public void updateOrderSettleInfo(ReOrder currentOrder, ArrayList<ReDetail> currentDetails,
                                      boolean partOff) {
        // After settling, menu badges are cleared, the member bound to the order's table is
        // removed, and the ticket is printed with the caller's partOff; onOrderSettle, by
        // contrast, always passes true. The kind and order panels must exist.
        homeKindLayout.clearKindMenusQuantity();
        homeOrderLayout.removeTableMember(StringUtil.getValue(currentOrder.tableId));
        if (onPrinterDevicePrint != null) {
            onPrinterDevicePrint.printTicket(currentOrder, currentDetails, partOff);
        }
    }

    public void showMemberSeekPopWindow() {

    }

    public void showMemberRechargePopWindow() {

    }

    public void showSettingSelectPopWindow() {

    }

    public void showSysUpdatePopWindow(boolean isManual) {

    }

    public void showCashierExitPopWindow(boolean isManual) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Implemented by the host to receive the code-paying show flag and the warning bundle, which
     * the order panel reports through codePayingShow and codeWaringShow.
     */
    public interface OnOrderCodePayingEventListener {
        void orderCodePayingShow(boolean isShow);

        void orderCodeWaringShow(Bundle paramBundle);
    }
}
