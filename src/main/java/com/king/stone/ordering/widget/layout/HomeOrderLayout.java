/*
 * Drives the current-order panel of the ordering screen. It inflates a header showing the order
 * number, table, diner count and remark, embeds a HomeOrderFragment that holds the order lines,
 * and switches between a customer-login bar and a logged-in member bar. setTableInfo feeds in a
 * table, and checkSameOrder then loads, creates or merges the ReOrder in the local database
 * according to callType before handing it to the fragment. Popups for member lookup, recharge,
 * order edit, diner count and line refund are each kept in a field, rebuilt on every show and
 * dismissed by onDestroy. Members are cached per table id, and results are reported upward through
 * OnCurrentOrderInfoChangeListener.
 */
package com.king.stone.ordering.widget.layout;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.entity.goods.DlMenu;
import com.dh.library.entity.member.WXMember;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReDetailDel;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.net.ApiCallback;
import com.dh.library.net.SimpleApiCallback;
import com.dh.library.net.model.BaseModel;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.NetworkUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.CustomToast;
import com.king.stone.area.entity.DlTable;
import com.king.stone.area.presenter.AreaDBCUDUtil;
import com.king.stone.area.presenter.AreaDBQueryUtil;
import com.king.stone.ksc.widget.HomeCustomerLoginLayout;
import com.king.stone.member.presenter.MemberPImpl;
import com.king.stone.member.widget.MemberAddPopWindow;
import com.king.stone.member.widget.MemberCardAddPopWindow;
import com.king.stone.member.widget.MemberInfoPopWindow;
import com.king.stone.member.widget.MemberLoginLayout;
import com.king.stone.member.widget.MemberRechargeAffirmPopWindow;
import com.king.stone.member.widget.MemberRechargeFinishedPopWindow;
import com.king.stone.member.widget.MemberRechargePlanPopWindow;
import com.king.stone.member.widget.MemberRechargePopWindow;
import com.king.stone.member.widget.MemberSeekPopWindow;
import com.king.stone.ordering.R;
import com.king.stone.ordering.entity.DetailStatus;
import com.king.stone.ordering.entity.OperateType;
import com.king.stone.ordering.entity.OrderStatus;
import com.king.stone.ordering.presenter.OrderingPImpl;
import com.king.stone.ordering.presenter.ReOrderDBCUDUtil;
import com.king.stone.ordering.presenter.ReOrderDBQueryUtil;
import com.king.stone.ordering.presenter.ReOrderPImpl;
import com.king.stone.ordering.view.HomeOrderFragment;
import com.king.stone.ordering.widget.pop.OrderDetailRefundPopWindow;
import com.king.stone.ordering.widget.pop.OrderTableInputPopWindow;
import com.king.stone.ordering.widget.pop.ReOrderEditPopWindow;
import com.king.stone.setting.presenter.StationDBQueryUtil;
import com.orhanobut.logger.Logger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The view must be built with a Context that is an AppCompatActivity, because construction casts
 * it to reach the support FragmentManager; any other context makes init throw ClassCastException
 * before the view is usable.
 */
public class HomeOrderLayout extends FrameLayout implements View.OnClickListener {
    private int selectPos = 0;
    /**
     * Created lazily by uploadRefundData on its first call and reused for later uploads.
     */
    private OrderingPImpl orderingP;
    /**
     * Created lazily by either updateWXMemberInfo overload and then shared by both.
     */
    private MemberPImpl memberP;
    private ImageView imgTabOrderDelete;
    private LinearLayout llOrderNo, llOrderTableNo, llOrderDiner, llOrderRemark;
    private TextView tvTabOrderSn, tvOrderTableNo, tvOrderDiner, tvOrderRemark, tvOrderEdit, tvOrderChangeTable, tvOrderDetailRefund,tvOrderTableJoin;
    /**
     * Created once by showOrder during construction and kept for the life of the view. The
     * delegating methods near the top null-check it, while checkSameOrder, the refund flow and
     * changeTable call it directly and rely on construction having finished.
     */
    private HomeOrderFragment homeOrderFragment;
    private HomeCustomerLoginLayout homeCustomerLoginLayout;
    private MemberLoginLayout memberLoginLayout;
    /**
     * Optional host callback. Each call into it in this class is guarded by a null check, so with
     * no listener the layout still updates its own views but reports nothing.
     * handleDetailsSaleCounts also skips its refund-button update when the listener is absent.
     */
    private OnCurrentOrderInfoChangeListener currentOrderInfoChangeListener;
    private FragmentManager manager;

    public void setCurrentOrderInfoChangeListener(OnCurrentOrderInfoChangeListener currentOrderInfoChangeListener) {
        this.currentOrderInfoChangeListener = currentOrderInfoChangeListener;
    }

    /**
     * Each popup field holds at most one live window of its kind. The matching show method
     * dismisses and drops the previous window before building a new one, and onDestroy dismisses
     * whatever is left.
     */
    private MemberAddPopWindow memberAddPopWindow = null;
    private MemberCardAddPopWindow memberCardAddPopWindow = null;
    private MemberSeekPopWindow memberSeekPopWindow = null;
    private MemberInfoPopWindow memberInfoPopWindow = null;
    private MemberRechargePopWindow memberRechargePopWindow = null;
    private MemberRechargePlanPopWindow memberRechargePlanPopWindow = null;
    private MemberRechargeAffirmPopWindow memberRechargeAffirmPopWindow = null;
    private MemberRechargeFinishedPopWindow memberRechargeFinishedPopWindow = null;
    private ReOrderEditPopWindow orderEditPopWindow = null;
    private OrderDetailRefundPopWindow orderDetailRefundPopWindow = null;
    private OrderTableInputPopWindow orderTableInputPopWindow = null;

    /**
     * Dismisses and nulls each popup field so no window outlives the host screen. Each field is
     * checked first, so repeated calls are harmless. The member map, currentDlTable, the fragment
     * and the two login bars are left untouched.
     */
    public void onDestroy() {
        if (memberAddPopWindow != null) {
            memberAddPopWindow.dismiss();
            memberAddPopWindow = null;
        }
        if (memberCardAddPopWindow != null) {
            memberCardAddPopWindow.dismiss();
            memberCardAddPopWindow = null;
        }
        if (memberSeekPopWindow != null) {
            memberSeekPopWindow.dismiss();
            memberSeekPopWindow = null;
        }
        if (memberInfoPopWindow != null) {
            memberInfoPopWindow.dismiss();
            memberInfoPopWindow = null;
        }
        if (memberRechargePopWindow != null) {
            memberRechargePopWindow.dismiss();
            memberRechargePopWindow = null;
        }
        if (memberRechargePlanPopWindow != null) {
            memberRechargePlanPopWindow.dismiss();
            memberRechargePlanPopWindow = null;
        }
        if (memberRechargeAffirmPopWindow != null) {
            memberRechargeAffirmPopWindow.dismiss();
            memberRechargeAffirmPopWindow = null;
        }
        if (memberRechargeFinishedPopWindow != null) {
            memberRechargeFinishedPopWindow.dismiss();
            memberRechargeFinishedPopWindow = null;
        }
        if (orderDetailRefundPopWindow != null) {
            orderDetailRefundPopWindow.dismiss();
            orderDetailRefundPopWindow = null;
        }
        if (orderTableInputPopWindow != null) {
            orderTableInputPopWindow.dismiss();
            orderTableInputPopWindow = null;
        }
        if (orderEditPopWindow != null) {
            orderEditPopWindow.dismiss();
            orderEditPopWindow = null;
        }
    }

    /**
     * All three constructors end in init, so inflation, view binding and fragment setup happen the
     * same way whether the view is built in code or from XML.
     */
    public HomeOrderLayout(Context context) {
        super(context);
        init(context);
    }

    public HomeOrderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomeOrderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The layout is inflated with attachToRoot true, so its children become children of this
     * FrameLayout. This must run before viewInit, whose findViewById calls find nothing until
     * then.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.ksb_ordering_score_order_layout, this, true);
        viewInit(context);
    }

    /**
     * Logged-in member per table, keyed by DlTable.tablesId. Popups put into it, logout paths
     * remove from it, and a table merge moves or drops the absorbed table's entry. Readers look up
     * the entry for currentDlTable.tablesId at the moment they run, not when their popup was
     * opened.
     */
    private HashMap<String, WXMember> members;
    /**
     * Null until setTableInfo receives a non-null table. Most methods below read its fields
     * without a check, so they require setTableInfo to have run first.
     */
    private DlTable currentDlTable = null;
    private String memberRechargeFee = "";
    private String memberRechargeCode = "";

    /**
     * Views are bound and the fragment transaction started before the member map exists. This
     * order works because customerViewInit only registers listeners that read members later; none
     * of them runs during construction.
     */
    private void viewInit(Context context) {
        customerViewInit(context);
        dataInit();
    }

    /**
     * Creates the map only when absent, so a second call keeps the cached members.
     */
    private void dataInit() {
        if (members == null) {
            members = new HashMap<>();
        }
    }

    /**
     * These fragment delegates pass the line position and new value through unchanged, and do
     * nothing while the fragment is null.
     */
    public void removeOrderItem(int selectPos) {
        if (homeOrderFragment != null) {
            homeOrderFragment.removeOrderItem(selectPos);
        }
    }

    /**
     * Drops the member cached for tableId. If that table is the one on screen, the header reverts
     * to the customer-login bar. With an empty map nothing happens at all. A blank id is still
     * removed from the map but never triggers the header change.
     */
    public void removeTableMember(String tableId) {
        if (!EmptyUtils.isEmpty(members)) {
            members.remove(tableId);
            if (!StringUtil.getValue(tableId).trim().isEmpty()) {
                if (StringUtil.getValue(currentDlTable.tablesId).equals(StringUtil.getValue(tableId))) {
                    setLogOut(false);
                }
            }
        }
    }

    public void detailMlstChange(int selectPos) {
        if (homeOrderFragment != null) {
            homeOrderFragment.detailMlstChange(selectPos);
        }
    }

    public void orderItemQuantityChange(int selectPos, String changeQuantity) {
        if (homeOrderFragment != null) {
            homeOrderFragment.reDetailQuantityChange(selectPos, changeQuantity);
        }
    }

    public void orderItemPriceChange(int selectPos, String changePrice) {
        if (homeOrderFragment != null) {
            homeOrderFragment.reDetailPriceChange(selectPos, changePrice);
        }
    }

    public void orderItemAnnotateChange(int selectPos, String memo) {
        if (homeOrderFragment != null) {
            homeOrderFragment.reDetailMemoChange(selectPos, memo);
        }
    }

    public void orderItemCookModeChange(int selectPos, String cookMode) {
        if (homeOrderFragment != null) {
            homeOrderFragment.reDetailCookModeChange(selectPos, cookMode);
        }
    }

    /**
     * Entry point when a table is picked. It stores the table as currentDlTable, copies its diner
     * count into changePopNum, shows the name and DRemark joined with no separator together with
     * the diner count, then lets checkSameOrder choose the order for callType. A null table is
     * ignored, leaving the previous table and order on screen.
     */
    public void setTableInfo(DlTable dlTable, int callType) {
        if (dlTable != null) {
            currentDlTable = dlTable;
            changePopNum = dlTable.popNum;
            // A stored diner count of exactly "0" becomes "2" in changePopNum and on the table
            // object. Because currentDlTable is the same object as dlTable, the header then shows
            // 2. A popNum of "4" passes through unchanged. An empty string is not caught by this
            // check.
            if (changePopNum.equalsIgnoreCase("0")) {
                changePopNum = "2";
                currentDlTable.popNum = changePopNum;
            }
            tvOrderTableNo.setText(String.format("%s%s",
                    dlTable.name,
                    dlTable.DRemark));
            tvOrderDiner.setText(currentDlTable.popNum);
            checkSameOrder(callType);
        }
    }

    /**
     * Read only by checkSameOrder's fallback branch. On the first such call it lets the fragment's
     * existing order be kept instead of creating a new one, then it stays false.
     */
    private boolean isFirstStart = true;
    /**
     * shopOrderId of the order on screen. It is set by showOrder, checkSameOrder,
     * updateCurrentOrderDetailsInfo and the fragment's onOrderCreate callback. updateOrderDiner
     * and updateOrderRemark use it to reload the stored order.
     */
    private String currentOrderSn = "";
    /**
     * Diner count for the current table as text. It comes from the table or the diner popups, is
     * passed into newly inserted orders and the fragment, and is sent with change-table requests.
     */
    private String changePopNum = "";

    /**
     * Resolves the ReOrder and its ReDetail list for currentDlTable by callType. Value 0 finds the
     * table's order by number or inserts one and logs a table change. Value 1 loads by sync order
     * id. Value 4 merges the table named in DTableID into the current table's order. Any other
     * value keeps or creates an order. Afterwards it refreshes the order number, the change and
     * join buttons and the remark row, and hands the pair to the fragment.
     */
    private void checkSameOrder(int callType) {
        // SID is used as the location key for the database helpers, and UserName is the operator
        // written on new orders and log rows; both are read through SPUtil on every call.
        String sid = SPUtil.getSPData("SID");
        String userName = SPUtil.getSPData("UserName");
        String currentOrderId = "";
        if (currentDlTable != null) {
            currentOrderId = currentDlTable.orderId;
        }
        ReOrder reOrder = null;
        ArrayList<ReDetail> reDetails = new ArrayList<>();
        if (callType == 0) {
            if (!EmptyUtils.isEmpty(currentOrderId)) {
                // The table already carries an order number. If that order is stored, its lines
                // are loaded by shopOrderId. If not, a new order is inserted under the same number
                // so the table's link stays valid, and it is passed on as new so the table is
                // saved again.
                reOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(getContext(), currentOrderId);
                if (reOrder != null) {
                    String shopOrderId = reOrder.shopOrderId;
                    reDetails = ReOrderDBQueryUtil.getCurrentReDetails(getContext(), sid, shopOrderId);
                    updateCurrentOrderDetailsInfo(reOrder, reDetails, false);
                } else {
                    String orderNo = currentOrderId;
                    String peopleNum = changePopNum;
                    String orderType = "0";
                    String hallName = AreaDBQueryUtil.getDlHallNameById(getContext(), sid, currentDlTable.hallId);
                    reOrder = ReOrderDBCUDUtil.insertNewReOrder(getContext(), sid, orderNo, peopleNum, hallName, currentDlTable,
                            userName, orderType, userName, userName);
                    updateCurrentOrderDetailsInfo(reOrder, reDetails, true);
                }
            } else {
                // The table has no order number, so a fresh number from
                // ReOrderPImpl.getOrderNumber is used and the inserted order is treated as new.
                String orderNo = ReOrderPImpl.getOrderNumber();
                String peopleNum = changePopNum;
                String orderType = "0";
                String hallName = AreaDBQueryUtil.getDlHallNameById(getContext(), sid, currentDlTable.hallId);
                reOrder = ReOrderDBCUDUtil.insertNewReOrder(getContext(), sid, orderNo, peopleNum, hallName, currentDlTable,
                        userName, orderType, userName, userName);
                updateCurrentOrderDetailsInfo(reOrder, reDetails, true);
            }
            // After either path a log row with the "换桌" label and the order amount is written.
            // When the table carries an OldCode that resolves to a stored table, an ODBA record
            // also links the old table to the current one and carries the order's addNum, openId,
            // islive, people count, status and posId.
            if (reOrder != null) {
                String opType = "换桌";
                ReOrderDBCUDUtil.insertNewReLog(getContext(), sid, reOrder,
                        userName, OperateType.ORDER_TABLE_CHANGE.getValue(), opType,
                        new ReDetail(), StringUtil.getDecimalStrValue(reOrder.amount), "");
                if (currentDlTable.OldCode != null) {
                    DlTable oldTable = AreaDBQueryUtil.getDlTableByTableID(getContext(), sid, currentDlTable.OldCode);
                    if (oldTable != null) {
                        ReOrderDBCUDUtil.insertNewReODBA(getContext(), sid, oldTable, currentDlTable,
                                OperateType.ORDER_TABLE_CHANGE.getValue(), String.valueOf(reOrder.addNum),
                                reOrder.openId, String.valueOf(reOrder.islive), String.valueOf(reOrder.peopleNum)
                                , reOrder.orderStatus, opType, reOrder.posId, "");
                    }
                }
            }
        } else if (callType == 1) {
            // Looks the order up by the table's orderId as a sync id. If none is found, reOrder
            // stays null and the list stays empty, so updateCurrentOrderDetailsInfo does nothing
            // and the fragment receives a null order with no lines.
            String tableOrderId = currentDlTable.orderId;
            reOrder = ReOrderDBQueryUtil.getCurrentReOrderBySyncOrderId(getContext(), sid, tableOrderId);
            if (reOrder != null) {
                String shopOrderId = reOrder.shopOrderId;
                reDetails = ReOrderDBQueryUtil.getCurrentReDetails(getContext(), sid, shopOrderId);
            }
            updateCurrentOrderDetailsInfo(reOrder, reDetails, false);
        } else if (callType == 4) {
            //拼桌
            DlTable selectTable = AreaDBQueryUtil.getDlTableByTableID(getContext(), sid, currentDlTable.DTableID);
            ArrayList<DlTable> addDlTables = new ArrayList<>();
            //主桌
            reOrder = ReOrderDBQueryUtil.getCurrentReOrderBySyncOrderId(getContext(), sid, currentDlTable.orderId);
            reDetails = ReOrderDBQueryUtil.getCurrentReDetails(getContext(), sid, currentDlTable.orderId);
            // The merge proceeds only when the absorbed table, its order and the main order all
            // exist. Otherwise nothing is written, and the main order, possibly null, is displayed
            // as loaded.
            if (selectTable != null) {
                ReOrder selectOrder = ReOrderDBQueryUtil.getCurrentReOrderBySyncOrderId(getContext(), sid, selectTable.orderId);
                if (selectOrder != null) {
                    if (reOrder != null) {
                        //添加菜品
                        String shopOrderId = selectOrder.shopOrderId;
                        ArrayList<ReDetail> selectDetails = ReOrderDBQueryUtil.getCurrentReDetails(getContext(), sid, shopOrderId);
                        // Becomes true when any absorbed line still has DETAIL_NEW status. Only
                        // the first such line matters, because the check is skipped once the flag
                        // is set.
                        boolean isHaveNewFood = false;
                        if (!EmptyUtils.isEmpty(selectDetails)) {
                            // Each non-null absorbed line is copied into the main order through
                            // insertPingNewReDetail, using the main order id and the main addNum,
                            // and the copy is appended to the displayed list. The original is
                            // marked DETAIL_DELETE, unsynced and modified, and saved so it syncs
                            // as a removal.
                            for (ReDetail selectDetail : selectDetails) {
                                if (selectDetail != null) {
                                    if (!isHaveNewFood) {
                                        if (selectDetail.status == DetailStatus.DETAIL_NEW.getValue()) {
                                            isHaveNewFood = true;
                                        }
                                    }
                                    ReDetail newDetail = ReOrderDBCUDUtil.insertPingNewReDetail(getContext(), selectDetail
                                            , currentDlTable.orderId, StringUtil.getValue(reOrder.addNum));
                                    reDetails.add(newDetail);
                                    selectDetail.status = DetailStatus.DETAIL_DELETE.getValue();
                                    selectDetail.isSync = false;
                                    selectDetail.isModify = true;
                                    ReOrderDBCUDUtil.updateReDetailData(getContext(), selectDetail);
                                }
                            }
                        }
                        // Status rules for the merge. A hung main order absorbing an ordering
                        // order becomes ordering, and the listener hears of a new add. A main
                        // order already ordering reports a new add only if the absorbed order
                        // brought DETAIL_NEW lines. Any other pair changes no status and sends
                        // nothing.
                        if (reOrder.orderStatus.equalsIgnoreCase(String.valueOf(OrderStatus.ORDER_HANG.getValue()))) {
                            if (selectOrder.orderStatus.equalsIgnoreCase(String.valueOf(OrderStatus.ORDER_ORDERING.getValue()))) {
                                //下单
                                reOrder.orderStatus = String.valueOf(OrderStatus.ORDER_ORDERING.getValue());
                                if (currentOrderInfoChangeListener != null) {
                                    currentOrderInfoChangeListener.orderingNewAdd(null, null, false);
                                }
                            }
                        } else if (reOrder.orderStatus.equalsIgnoreCase(String.valueOf(OrderStatus.ORDER_ORDERING.getValue()))) {
                            if (isHaveNewFood) {
                                if (currentOrderInfoChangeListener != null) {
                                    currentOrderInfoChangeListener.orderingNewAdd(null, null, false);
                                }
                            }
                        }
                        // The people count is parsed from the table's popNum with Integer.valueOf,
                        // so a non-numeric value throws here.
                        reOrder.peopleNum = Integer.valueOf(currentDlTable.popNum);
                        reOrder.addNum = reOrder.addNum + selectOrder.addNum;
                        // The absorbed order is marked ORDER_DELETE and saved. The main order is
                        // saved unsynced and modified. The absorbed table is then pointed at the
                        // main order, so opening either table finds the same order.
                        selectOrder.orderStatus = String.valueOf(OrderStatus.ORDER_DELETE.getValue());
                        ReOrderDBCUDUtil.updateReOrderData(getContext(), selectOrder, StringUtil.getValue(selectOrder.locationId));
                        reOrder.isSync = false;
                        reOrder.isModify = true;
                        ReOrderDBCUDUtil.updateReOrderData(getContext(), reOrder, StringUtil.getValue(reOrder.locationId));
                        selectTable.orderId = currentDlTable.orderId;
                        // Member transfer. If both tables had a cached member, the absorbed
                        // table's member is dropped, and the header reverts when the absorbed
                        // table is the one on screen. If only the absorbed table had one, it is
                        // copied to the main table's key while its own key stays.
                        if (!EmptyUtils.isEmpty(members)) {
                            if (!EmptyUtils.isEmpty(members.get(StringUtil.getValue(selectOrder.tableId)))) {
                                if (!EmptyUtils.isEmpty(members.get(StringUtil.getValue(reOrder.tableId)))) {
                                    members.remove(StringUtil.getValue(selectOrder.tableId));
                                    if (!StringUtil.getValue(StringUtil.getValue(selectOrder.tableId)).trim().isEmpty()) {
                                        if (StringUtil.getValue(currentDlTable.tablesId).equals(StringUtil.getValue(
                                                StringUtil.getValue(selectOrder.tableId)))) {
                                            setLogOut(false);
                                        }
                                    }
                                } else {
                                    members.put(StringUtil.getValue(reOrder.tableId), members.get(StringUtil.getValue(selectOrder.tableId)));
                                }
                            }
                        }
                        // Saved after the member handling. A log row with the "拼桌" label is then
                        // written, together with an ODBA record that links the absorbed table to
                        // the current one.
                        AreaDBCUDUtil.updateDlTableData(getContext(), selectTable);
                        String opType = "拼桌";
                        ReOrderDBCUDUtil.insertNewReLog(getContext(), sid, reOrder,
                                userName, OperateType.ORDER_TABLE_MERGE.getValue(), opType,
                                new ReDetail(), StringUtil.getDecimalStrValue(reOrder.amount), "");
                        ReOrderDBCUDUtil.insertNewReODBA(getContext(), sid, selectTable, currentDlTable,
                                OperateType.ORDER_TABLE_MERGE.getValue(), String.valueOf(reOrder.addNum),
                                reOrder.openId, String.valueOf(reOrder.islive), String.valueOf(reOrder.peopleNum)
                                , reOrder.orderStatus, opType, reOrder.posId, "");
                    }
                }
            }
            // Runs whether or not the merge happened, and marks the order as existing, so the
            // listener receives sale counts rather than updateNewOrder.
            updateCurrentOrderDetailsInfo(reOrder, reDetails, false);
        } else {
            // The fragment's current order is kept only on the first fallback call, only when it
            // exists, and only when callType is not -1. Example: the first call with callType 2
            // and a loaded order keeps it, and a second call inserts a new order under a new
            // number.
            reOrder = homeOrderFragment.getReOrder();
            if (isFirstStart && !EmptyUtils.isEmpty(reOrder) && callType != -1) {
                currentOrderSn = reOrder.shopOrderId;
                isFirstStart = false;
            } else {
                currentOrderSn = ReOrderPImpl.getOrderNumber();
                String orderNo = currentOrderSn;
                String peopleNum = changePopNum;
                String orderType = "0";
                String hallName = AreaDBQueryUtil.getDlHallNameById(getContext(), sid, currentDlTable.hallId);
                reOrder = ReOrderDBCUDUtil.insertNewReOrder(getContext(), sid, orderNo, peopleNum, hallName, currentDlTable,
                        userName, orderType, userName, userName);
            }
            homeOrderFragment.setOrderNo(currentOrderSn, changePopNum, currentDlTable);
            // When any members are cached, the entry for this order's table is removed and the
            // header reverts to the customer-login bar, even if no entry existed for that table.
            if (!EmptyUtils.isEmpty(members)) {
                members.remove(StringUtil.getValue(reOrder.tableId));
                setLogOut(false);
            }
            // Passed as a new order even when the existing order was kept. The table's orderId is
            // therefore rewritten and saved, and the listener gets updateNewOrder.
            updateCurrentOrderDetailsInfo(reOrder, reDetails, true);
        }
        // Every branch converges here. The in-memory isModify flag is cleared without saving, and
        // the header number is taken from the resolved order.
        if (reOrder != null) {
            reOrder.isModify = false;
            currentOrderSn = reOrder.shopOrderId;
            if (tvTabOrderSn != null) {
                tvTabOrderSn.setText(currentOrderSn);
            }
        }
        // The change-table and join buttons are hidden only after a callType 4 call whose table
        // has a non-empty DTableID; all other calls show both.
        if (callType != 4 || EmptyUtils.isEmpty(currentDlTable.DTableID)) {
            if (tvOrderChangeTable != null && tvOrderTableJoin != null) {
                tvOrderChangeTable.setVisibility(VISIBLE);
                tvOrderTableJoin.setVisibility(VISIBLE);
            }
        } else {
            if (tvOrderChangeTable != null && tvOrderTableJoin != null) {
                tvOrderChangeTable.setVisibility(GONE);
                tvOrderTableJoin.setVisibility(GONE);
            }
        }
        // The remark row is shown only for a non-blank memo, and a null order hides it.
        if (llOrderRemark != null && tvOrderRemark != null) {
            if (reOrder != null && !StringUtil.getValue(reOrder.memo).trim().isEmpty()) {
                llOrderRemark.setVisibility(VISIBLE);
                tvOrderRemark.setText(StringUtil.getValue(reOrder.memo));
            } else {
                llOrderRemark.setVisibility(GONE);
            }
        }
        // The fragment always receives the result, including a null order after a missed lookup in
        // the callType 1 or 4 branches.
        homeOrderFragment.setOrderInfo(reOrder, reDetails);
    }

    /**
     * Copies the hall and table identity from currentDlTable onto the order in memory and resolves
     * the hall name by the order's own locationId. For a new order it writes the shopOrderId back
     * onto the table and saves the table, so later lookups by table.orderId find it. A null order
     * skips everything, including the sale-count update.
     */
    private void updateCurrentOrderDetailsInfo(ReOrder reOrder, ArrayList<ReDetail> reDetails, boolean isNewOrder) {
        if (reOrder != null) {
            // hallId and tablesId are parsed with Integer.valueOf, so a non-numeric value on the
            // table throws here.
            reOrder.hallId = Integer.valueOf(currentDlTable.hallId);
            reOrder.hallName = AreaDBQueryUtil.getDlHallNameById(getContext(), StringUtil.getValue(reOrder.locationId), StringUtil.getValue(reOrder.hallId));
            reOrder.tableId = Integer.valueOf(currentDlTable.tablesId);
            reOrder.tableName = currentDlTable.name;
            currentOrderSn = reOrder.shopOrderId;
            if (isNewOrder) {
                currentDlTable.orderId = reOrder.shopOrderId;
                AreaDBCUDUtil.updateDlTableData(getContext(), currentDlTable);
            }
            handleDetailsSaleCounts(isNewOrder, reDetails);
        }
    }

    /**
     * 新订单通知 updateNewOrder，否则按当前明细和餐桌状态更新销量
     */
    private void handleDetailsSaleCounts(boolean isNewOrder, ArrayList<ReDetail> reDetails) {
        // The refund button is updated only when a listener is set: hidden for a new order, shown
        // for an existing one unless the table status is "G". For an existing order, a null detail
        // list sends no sale counts.
        if (currentOrderInfoChangeListener != null) {
            setIsRefundShow(!isNewOrder);
            if (isNewOrder) {
                currentOrderInfoChangeListener.updateNewOrder();
            } else if (reDetails != null) {
                currentOrderInfoChangeListener.updateOrderSaleCounts(reDetails, currentDlTable.status);
            }
        }
    }

    //已下单，去买单
    public void setOrderingOrCheckout() {
        homeOrderFragment.setOrderingOrCheckout();
    }

    //加菜
    public void setOrderingAdd() {
        homeOrderFragment.setOrderingAdd();
    }

    /**
     * On success the member is cached under the current table at callback time, and the header
     * switches to the member bar. A null member changes nothing.
     */
    public void showMemberAddPopWindow() {
        if (memberAddPopWindow != null) {
            memberAddPopWindow.dismiss();
            memberAddPopWindow = null;
        }
        memberAddPopWindow = new MemberAddPopWindow(getContext());
        memberAddPopWindow.setOnAddMemberSucceedListener(new MemberAddPopWindow.OnAddMemberSucceedListener() {
            @Override
            public void addMemberSucceed(WXMember member) {
                if (member != null) {
                    members.put(currentDlTable.tablesId, member);
                    setMemberLogin(member);
                }
            }
        });
    }

    /**
     * Only the trimmed hard card number is used, and a blank one triggers no lookup. The member is
     * then fetched from the server and cached through the card-number overload of
     * updateWXMemberInfo.
     */
    public void showMemberCardAddPopWindow() {
        if (memberCardAddPopWindow != null) {
            memberCardAddPopWindow.dismiss();
            memberCardAddPopWindow = null;
        }
        memberCardAddPopWindow = new MemberCardAddPopWindow(getContext());
        memberCardAddPopWindow.setWxMemberAddEvent(new MemberCardAddPopWindow.OnWXMemberAddEvent() {
            @Override
            public void addMemberSucceed(final String memberSn, final String hardCardNo) {
                if (!StringUtil.getValue(hardCardNo).trim().isEmpty()) {
                    updateWXMemberInfo(getContext(), StringUtil.getValue(hardCardNo).trim());
                }
            }
        });
    }

    /**
     * A found member is cached under the current table as soon as the search succeeds, before the
     * info popup is confirmed. The info popup is then opened with isFromLogin false.
     */
    public void showMemberSeekPopWindow() {
        if (memberSeekPopWindow != null) {
            memberSeekPopWindow.dismiss();
            memberSeekPopWindow = null;
        }
        memberSeekPopWindow = new MemberSeekPopWindow(getContext());
        memberSeekPopWindow.setOnMemberSeekClick(new MemberSeekPopWindow.OnMemberSeekClick() {
            @Override
            public void memberSeekLegal(WXMember member) {
                members.put(currentDlTable.tablesId, member);
                showBasMemberInfoPopWindow(member, false);
            }
        });
    }

    /**
     * Enter switches the header to the member without touching the map. Recharge caches and logs
     * the member in only if the same member is not already cached under any table (containsValue
     * compares with equals), then opens recharge. Cancel removes the current table's entry and
     * reverts the header.
     */
    public void showBasMemberInfoPopWindow(WXMember member, boolean isFromLogin) {
        if (memberInfoPopWindow != null) {
            memberInfoPopWindow.dismiss();
            memberInfoPopWindow = null;
        }
        memberInfoPopWindow = new MemberInfoPopWindow(getContext());
        memberInfoPopWindow.setMemberInfo(getContext(), member, isFromLogin);
        memberInfoPopWindow.setOnMemberInfoClick(new MemberInfoPopWindow.OnMemberInfoClick() {
            @Override
            public void memberInfoEnterClick(WXMember member) {
                setMemberLogin(member);
            }

            @Override
            public void memberInfoRechargeClick(WXMember member) {
                if (!members.containsValue(member)) {
                    members.put(currentDlTable.tablesId, member);
                    setMemberLogin(member);
                }
                showMemberRechargePopWindow();
            }

            @Override
            public void memberInfoCancelClick() {
                members.remove(currentDlTable.tablesId);
                setLogOut(false);
            }
        });
    }

    /**
     * The popup receives whatever member is cached for the current table, which can be null when
     * none is. Opening the cash box is forwarded to the listener, and confirming opens the affirm
     * popup, which leads to the finished popup.
     */
    public void showMemberRechargePopWindow() {
        if (memberRechargePopWindow != null) {
            memberRechargePopWindow.dismiss();
            memberRechargePopWindow = null;
        }
        memberRechargePopWindow = new MemberRechargePopWindow(getContext());
        memberRechargePopWindow.setRechargeMember(members.get(currentDlTable.tablesId));
        memberRechargePopWindow.setOnMemberRechargeClick(new MemberRechargePopWindow.OnMemberRechargeClick() {
            @Override
            public void onOpenCashBox() {
                if (currentOrderInfoChangeListener != null) {
                    currentOrderInfoChangeListener.onOpenCashBox();
                }
            }

            @Override
            public void memberRechargeAffirm(String rechargeFee, String couponSelectedMemberSnAuths, String openId) {
                showMemberRechargeAffirmPopWindow(rechargeFee, couponSelectedMemberSnAuths, openId);
            }
        });
    }

    /**
     * After a successful recharge the member cached for the current table is fetched again from
     * the server, so the map and the member bar show the refreshed record.
     */
    public void showMemberRechargePlanPopWindow() {
        if (memberRechargePlanPopWindow != null) {
            memberRechargePlanPopWindow.dismiss();
            memberRechargePlanPopWindow = null;
        }

        memberRechargePlanPopWindow = new MemberRechargePlanPopWindow(getContext());
        memberRechargePlanPopWindow.setRechargeMember(members.get(currentDlTable.tablesId));
        memberRechargePlanPopWindow.setMemberRechargePlanEvent(new MemberRechargePlanPopWindow.OnMemberRechargePlanEvent() {
            @Override
            public void rechargeSuccess() {
                updateWXMemberInfo(getContext(), members.get(currentDlTable.tablesId));
            }
        });
    }

    /**
     * Queries by memberId and phone with isCode 0 and quans 1 passed through unchanged. The member
     * must be non-null because its fields are read directly. On success the result replaces the
     * entry for whichever table is current when the response arrives. An empty response and a
     * failure each show an error toast.
     */
    public void updateWXMemberInfo(final Context context, WXMember member) {
        if (memberP == null) {
            memberP = new MemberPImpl();
        }
        String memberSn = StringUtil.getValue(member.memberId);
        String memberPhone = StringUtil.getValue(member.phone);
        int isCode = 0;
        int quans = 1;
        memberP.getMemberInfo(context, memberSn, memberPhone, isCode, quans, new SimpleApiCallback<BaseModel<WXMember>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(BaseModel<WXMember> wxMemberBaseModel) {
                if (!EmptyUtils.isEmpty(wxMemberBaseModel) && !EmptyUtils.isEmpty(wxMemberBaseModel.data)) {
                    WXMember wxMember = wxMemberBaseModel.data;
                    if (wxMember == null) {
                        CustomToast.showShortToastSafe(context, context.getString(
                                com.king.stone.member.R.string.ksc_m_score_seek_no_result),
                                com.dh.library.R.layout.custom_view_custom_toast);
                    } else {
                        members.put(currentDlTable.tablesId, wxMember);
                        setMemberLogin(wxMember);
                    }
                } else {
                    CustomToast.showShortToastSafe(context
                            , context.getString(com.king.stone.member.R.string.ksc_m_score_get_member_info_error)
                            , com.king.stone.member.R.layout.custom_view_custom_toast);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // A null or empty server message becomes "", so the toast shows only the base
                // error text instead of the word null.
                if (EmptyUtils.isEmpty(msg)) {
                    msg = "";
                }
                msg = context.getString(com.king.stone.member.R.string.ksc_m_score_get_member_info_error) + msg;
                CustomToast.showShortToastSafe(context, msg, com.king.stone.member.R.layout.custom_view_custom_toast);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Same flow as the member overload, but the lookup key is a card number sent through
     * getMemberInfoByParam.
     */
    public void updateWXMemberInfo(final Context context, String memberCardNo) {
        if (memberP == null) {
            memberP = new MemberPImpl();
        }
        int quans = 1;
        memberP.getMemberInfoByParam(context, memberCardNo, quans, new SimpleApiCallback<BaseModel<WXMember>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(BaseModel<WXMember> wxMemberBaseModel) {
                if (!EmptyUtils.isEmpty(wxMemberBaseModel) && !EmptyUtils.isEmpty(wxMemberBaseModel.data)) {
                    WXMember wxMember = wxMemberBaseModel.data;
                    if (wxMember == null) {
                        CustomToast.showShortToastSafe(context, context.getString(
                                com.king.stone.member.R.string.ksc_m_score_seek_no_result),
                                com.dh.library.R.layout.custom_view_custom_toast);
                    } else {
                        members.put(currentDlTable.tablesId, wxMember);
                        setMemberLogin(wxMember);
                    }
                } else {
                    CustomToast.showShortToastSafe(context
                            , context.getString(com.king.stone.member.R.string.ksc_m_score_get_member_info_error)
                            , com.king.stone.member.R.layout.custom_view_custom_toast);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (EmptyUtils.isEmpty(msg)) {
                    msg = "";
                }
                msg = context.getString(com.king.stone.member.R.string.ksc_m_score_get_member_info_error) + msg;
                CustomToast.showShortToastSafe(context, msg, com.king.stone.member.R.layout.custom_view_custom_toast);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Only the fee reaches the affirm popup. Confirming it opens the finished popup with the fee
     * the popup returns.
     */
    public void showMemberRechargeAffirmPopWindow(String rechargeFee, String couponSelectedMemberSnAuths, String openId) {
        if (memberRechargeAffirmPopWindow != null) {
            memberRechargeAffirmPopWindow.dismiss();
            memberRechargeAffirmPopWindow = null;
        }
        memberRechargeAffirmPopWindow = new MemberRechargeAffirmPopWindow(getContext());
        memberRechargeAffirmPopWindow.setMemberRechargeAffirmInfo(rechargeFee);
        memberRechargeAffirmPopWindow.setOnMemberRechargeAffirmClick(new MemberRechargeAffirmPopWindow.OnMemberRechargeAffirmClick() {
            @Override
            public void onMemberRechargeAffirmEnterClick(String rechargeFee) {
                showMemberRechargeFinishedPopWindow(rechargeFee);
            }
        });
    }

    /**
     * Shows the member cached for the current table together with the fee; a missing entry passes
     * null.
     */
    public void showMemberRechargeFinishedPopWindow(String rechargeFee) {
        if (memberRechargeFinishedPopWindow != null) {
            memberRechargeFinishedPopWindow.dismiss();
            memberRechargeFinishedPopWindow = null;
        }
        memberRechargeFinishedPopWindow = new MemberRechargeFinishedPopWindow(getContext());
        memberRechargeFinishedPopWindow.setMemberInfo(members.get(currentDlTable.tablesId), rechargeFee);
    }

    /**
     * The popup is loaded with the order stored under the table's orderId. Save updates the diner
     * count only for non-blank input, while the remark is always passed on, and updateOrderRemark
     * ignores null. The change-table button runs the same checks as the header button.
     */
    public void showOrderEditPopWindow() {
        if (orderEditPopWindow != null) {
            orderEditPopWindow.dismiss();
            orderEditPopWindow = null;
        }
        orderEditPopWindow = new ReOrderEditPopWindow(getContext());
        ReOrder reOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(getContext(), currentDlTable.orderId);
        orderEditPopWindow.setReOrder(reOrder);
        orderEditPopWindow.setOnOrderEditClick(new ReOrderEditPopWindow.OnOrderEditClick() {
            @Override
            public void orderEditSave(String changePopNum, String orderRemark) {
                if (changePopNum != null && !changePopNum.trim().isEmpty()) {
                    updateOrderDiner(changePopNum);
                }
                updateOrderRemark(orderRemark);
            }

            @Override
            public void orderEditChangeTableClick() {
                changeTable();
            }
        });
    }

    /**
     * Both lists come from the fragment before the popup opens. The callback changes those same
     * ReDetail objects in place, saves them, and then reloads the lines from the database for
     * display.
     */
    public void showOrderDetailRefundPopWindow() {
        final ArrayList<ReDetail> refundReDetails = homeOrderFragment.getRefundDetails();
        final ArrayList<ReDetail> allReDetails = homeOrderFragment.getReDetails();
        if (orderDetailRefundPopWindow != null) {
            orderDetailRefundPopWindow.dismiss();
            orderDetailRefundPopWindow = null;
        }
        orderDetailRefundPopWindow = new OrderDetailRefundPopWindow(getContext());
        orderDetailRefundPopWindow.setRefundDetails(refundReDetails);
        orderDetailRefundPopWindow.setOnOrderDetailRefundClick(new OrderDetailRefundPopWindow.OnOrderDetailRefundClick() {
            @Override
            public void refundAffirmClick(HashMap<String, String> refundData, String remark) {
                String userName = SPUtil.getSPData("UserName");
                // One deletion record per affected line. Children are appended while a parent is
                // processed, and the parent is then inserted at the front. Example: parents p1
                // with child c1 and p2 with child c2 give [p2, p1, c1, c2]. A null record is still
                // added, and getRefundAmount skips it.
                ArrayList<ReDetailDel> reDetailCancels = new ArrayList<>();
                // refundData is keyed by the index into refundReDetails as a decimal string ("0",
                // "1", ...), and its values are quantity strings. A missing key, an empty quantity
                // or "0" leaves that line untouched.
                for (int i = 0; i < refundReDetails.size(); i++) {
                    ReDetail reDetail = refundReDetails.get(i);
                    String key = i + "";
                    if (refundData.containsKey(key)) {
                        String quantity = refundData.get(key);
                        if (!EmptyUtils.isEmpty(quantity) && !quantity.equalsIgnoreCase("0")) {
                            BigDecimal price = reDetail.price;
                            BigDecimal chargebackQuantity = reDetail.quantity;
                            BigDecimal quantityDecimal = StringUtil.getDecimalValue(quantity);
                            // Remaining quantity after the refund. Example: a quantity of 3 with
                            // input "1" leaves 2, which takes the partial path. Input "3" or "5"
                            // leaves 0 or -2, which takes the full path.
                            BigDecimal newQuantity = chargebackQuantity.subtract(quantityDecimal);
                            // The full path is also chosen when the input text equals the line's
                            // formatted quantity, for example "2" against a quantity that formats
                            // as "2".
                            if (quantity.equalsIgnoreCase(StringUtil.getDecimalStrValue(reDetail.quantity))
                                    || newQuantity.doubleValue() <= 0) {
                                //全退
                                reDetail.type = 1;
                                // A full refund moves the whole quantity into cancelNum and the
                                // whole amount into chargeback, zeroes both, sets type 1 and marks
                                // the line DETAIL_REFUND.
                                reDetail.cancelNum = reDetail.quantity;
                                reDetail.chargeback = reDetail.amount;
                                reDetail.isChargeback = true;
                                reDetail.quantity = BigDecimal.ZERO;
                                reDetail.amount = BigDecimal.ZERO;
                                reDetail.status = DetailStatus.DETAIL_REFUND.getValue();
                                // Only mnty 2 lines cascade a full refund. Children are mnty 3
                                // lines whose trimmed parentMenuId equals the parent's menuId and
                                // whose non-blank addNum equals the parent's. Each child is fully
                                // refunded, saved unsynced, and gets its own deletion record built
                                // with the parent's input quantity; its log and ODBA rows are
                                // written only when that record is non-null.
                                if (reDetail.mnty == 2) {
                                    for (ReDetail relatedDetail : allReDetails) {
                                        if (!EmptyUtils.isEmpty(relatedDetail)) {
                                            if (!EmptyUtils.isEmpty(relatedDetail.mnty) && relatedDetail.mnty == 3) {
                                                if (!StringUtil.getValue(relatedDetail.parentMenuId).trim().isEmpty()
                                                        && StringUtil.getValue(relatedDetail.parentMenuId).trim().equals(
                                                        StringUtil.getValue(reDetail.menuId))) {
                                                    if (!StringUtil.getValue(relatedDetail.addNum).trim().isEmpty()) {
                                                        if (relatedDetail.addNum.equals(reDetail.addNum)) {
                                                            //关联子菜品一并退
                                                            relatedDetail.type = 1;
                                                            relatedDetail.cancelNum = relatedDetail.quantity;
                                                            relatedDetail.chargeback = relatedDetail.amount;
                                                            relatedDetail.isChargeback = true;
                                                            relatedDetail.quantity = BigDecimal.ZERO;
                                                            relatedDetail.amount = BigDecimal.ZERO;
                                                            relatedDetail.status = DetailStatus.DETAIL_REFUND.getValue();
                                                            ReDetailDel giftReDetailCancel = ReOrderDBCUDUtil.insertNewReDetailDel(getContext(),
                                                                    relatedDetail, quantity, remark);
                                                            reDetailCancels.add(giftReDetailCancel);
                                                            relatedDetail.isSync = false;
                                                            relatedDetail.isModify = true;
                                                            ReOrderDBCUDUtil.updateReDetailData(getContext(), relatedDetail);
                                                            if (giftReDetailCancel != null) {
                                                                String opType = "退菜";
                                                                ReOrderDBCUDUtil.insertNewReLog(getContext(), userName,
                                                                        OperateType.ORDER_DETAIL_REFUND.getValue(), opType, giftReDetailCancel,
                                                                        StringUtil.getDecimalStrValue(giftReDetailCancel.amount), remark);
                                                                ReOrderDBCUDUtil.insertNewReODBA(getContext(), giftReDetailCancel.locationId,
                                                                        new DlTable(), currentDlTable,
                                                                        OperateType.ORDER_DETAIL_REFUND.getValue(), "", "", "",
                                                                        currentDlTable.popNum, "", opType, giftReDetailCancel.posId, remark);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }

                                    }
                                }
                            } else {
                                //部分退
                                reDetail.quantity = StringUtil.getDecimalValue(newQuantity);
                                // The partial path recomputes from the unit price. Example: price
                                // 12, quantity 3, refund "1" gives quantity 2, amount 24,
                                // cancelNum 1 and chargeback 12.
                                reDetail.amount = price.multiply(newQuantity);
                                reDetail.cancelNum = quantityDecimal;
                                reDetail.chargeback = price.multiply(quantityDecimal);
                                reDetail.isChargeback = true;
                                //关联子菜品一并退
                                for (ReDetail relatedDetail : allReDetails) {
                                    // The partial path runs for any line that has matching mnty 3
                                    // children, not only mnty 2 lines. The children take the
                                    // parent's remaining quantity and are priced with their own
                                    // unit price.
                                    if (!EmptyUtils.isEmpty(relatedDetail)) {
                                        if (!EmptyUtils.isEmpty(relatedDetail.mnty) && relatedDetail.mnty == 3) {
                                            if (!StringUtil.getValue(relatedDetail.parentMenuId).trim().isEmpty()
                                                    && StringUtil.getValue(relatedDetail.parentMenuId).trim().equals(
                                                    StringUtil.getValue(reDetail.menuId))) {
                                                if (!StringUtil.getValue(relatedDetail.addNum).trim().isEmpty()) {
                                                    if (relatedDetail.addNum.equals(reDetail.addNum)) {
                                                        // Example: a child priced 3 under a parent going
                                                        // from 3 to 2 gets quantity 2, amount 6, cancelNum 1
                                                        // and chargeback 3, whatever its own quantity was
                                                        // before.
                                                        BigDecimal childPrice = relatedDetail.price;
                                                        relatedDetail.quantity = StringUtil.getDecimalValue(newQuantity);
                                                        relatedDetail.amount = childPrice.multiply(newQuantity);
                                                        relatedDetail.cancelNum = quantityDecimal;
                                                        relatedDetail.chargeback = childPrice.multiply(quantityDecimal);
                                                        relatedDetail.isChargeback = true;
                                                        ReDetailDel giftReDetailCancel = ReOrderDBCUDUtil.insertNewReDetailDel(getContext(),
                                                                relatedDetail, quantity, remark);
                                                        reDetailCancels.add(giftReDetailCancel);
                                                        relatedDetail.isSync = false;
                                                        relatedDetail.isModify = true;
                                                        ReOrderDBCUDUtil.updateReDetailData(getContext(), relatedDetail);
                                                        if (giftReDetailCancel != null) {
                                                            String opType = "退菜";
                                                            ReOrderDBCUDUtil.insertNewReLog(getContext(), userName,
                                                                    OperateType.ORDER_DETAIL_REFUND.getValue(), opType, giftReDetailCancel,
                                                                    StringUtil.getDecimalStrValue(giftReDetailCancel.amount), remark);
                                                            ReOrderDBCUDUtil.insertNewReODBA(getContext(), giftReDetailCancel.locationId,
                                                                    new DlTable(), currentDlTable,
                                                                    OperateType.ORDER_DETAIL_REFUND.getValue(), "", "", "",
                                                                    currentDlTable.popNum, "", opType, giftReDetailCancel.posId, remark);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }

                                }
                            }
                            // The parent's deletion record is created after its children and
                            // placed at index 0. The line is saved unsynced and modified. Its log
                            // and ODBA rows are written only when the record is non-null.
                            ReDetailDel reDetailCancel = ReOrderDBCUDUtil.insertNewReDetailDel(getContext(),
                                    reDetail, quantity, remark);
                            reDetailCancels.add(0, reDetailCancel);
                            reDetail.isSync = false;
                            reDetail.isModify = true;
                            ReOrderDBCUDUtil.updateReDetailData(getContext(), reDetail);
                            if (reDetailCancel != null) {
                                String opType = "退菜";
                                ReOrderDBCUDUtil.insertNewReLog(getContext(), userName,
                                        OperateType.ORDER_DETAIL_REFUND.getValue(), opType, reDetailCancel,
                                        StringUtil.getDecimalStrValue(reDetailCancel.amount), remark);
                                ReOrderDBCUDUtil.insertNewReODBA(getContext(), reDetailCancel.locationId,
                                        new DlTable(), currentDlTable,
                                        OperateType.ORDER_DETAIL_REFUND.getValue(), "", "", "",
                                        currentDlTable.popNum, "", opType, reDetailCancel.posId, remark);
                            }
                        }
                    }
                }
                // If no line was processed, a toast is shown and nothing is uploaded, totalled or
                // reported.
                if (EmptyUtils.isEmpty(reDetailCancels)) {
                    CustomToast.showShortToastSafe(getContext(),
                            getContext().getString(R.string.ksb_ordering_score_order_detail_refund_empty)
                            , R.layout.custom_view_custom_toast);
                    return;
                }
                // Lines are reloaded by the order's locationId and shopOrderId, so the display and
                // the upload both use the refunded quantities just saved.
                ReOrder reOrder = homeOrderFragment.getReOrder();
                String shopOrderId = reOrder.shopOrderId;
                ArrayList<ReDetail> reDetails = ReOrderDBQueryUtil.getCurrentReDetails(getContext(), StringUtil.getValue(reOrder.locationId), shopOrderId);
                //本次退菜总金额
                String currentTcAmount = getRefundAmount(reDetailCancels);
                // Network access is tested by pinging two public hosts. If either answers, the
                // refund is uploaded and the display refresh happens when the upload callback
                // finishes. Otherwise the display is refreshed locally and the changes stay
                // unsynced.
                if (!EmptyUtils.isEmpty(reDetailCancels) && (NetworkUtil.isAvailableByPing("baidu.com") || NetworkUtil.isAvailableByPing("qq.com"))) {
                    uploadRefundData(reOrder, reDetails, reDetailCancels, currentTcAmount, remark);
                } else {
                    updateOrderDetailShowAfterRefund(reOrder, reDetails, reDetailCancels, currentTcAmount, remark);
                }
            }
        });
    }

    /**
     * Submits the order through ReOrderOrderingOrSettle with the stored login time, SID and
     * shopOrderId. The outcome is recorded as a synced state or a failure log, and onFinish then
     * applies the local refund to the display either way.
     */
    private void uploadRefundData(final ReOrder reOrder, final ArrayList<ReDetail> reDetails
            , final ArrayList<ReDetailDel> rdDetailCancels, final String currentTcAmount, final String remark) {
        String loginTime = SPUtil.getSPData("LoginTime");
        final String sid = SPUtil.getSPData("SID");
        final String userName = SPUtil.getSPData("UserName");
        if (orderingP == null) {
            orderingP = new OrderingPImpl();
        }
        orderingP.ReOrderOrderingOrSettle(
                getContext(),
                loginTime,
                sid,
                reOrder.shopOrderId,
                new ApiCallback<BaseModel<Object>>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(BaseModel<Object> objectBaseModel) {
                        // A response whose data is null writes neither success nor failure
                        // records, and only onFinish runs.
                        if (objectBaseModel.data != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(objectBaseModel.data.toString());
                                boolean isOk = false;
                                // isOk and isHis arrive as text and are parsed as decimals, and
                                // any value above zero counts as true: "1" is true and "0" is
                                // false. A missing key throws JSONException and takes the failure
                                // path below.
                                double isOkDecimal = StringUtil.getDecimalValue(jsonObject.getString("isOk")).doubleValue();
                                if (isOkDecimal > 0) {
                                    isOk = true;
                                }
                                String shopOrderId = jsonObject.getString("shopOrderId");
                                double isHisDecimal = StringUtil.getDecimalValue(jsonObject.getString("isHis")).doubleValue();
                                if (isHisDecimal > 0) {

                                }
                                // Success needs both a positive isOk and a non-blank shopOrderId.
                                // The order and each reloaded line are then marked synced in the
                                // database, a log row keeps the raw response, and the table's
                                // TmpAmount is set to the order amount as an integer string.
                                if (isOk && shopOrderId != null && !shopOrderId.trim().isEmpty()) {
                                    //上传成功
                                    reOrder.isSync = true;
                                    ReOrderDBCUDUtil.updateReOrderSync(getContext()
                                            , reOrder);
                                    if (reDetails != null) {
                                        for (ReDetail reDetail : reDetails) {
                                            reDetail.isSync = true;
                                            ReOrderDBCUDUtil.updateReDetailSync(getContext(), reDetail
                                                    , StringUtil.getIntStrByBoolean(reDetail.isSync));
                                        }
                                    }
                                    String opType = "退菜上传成功";
                                    ReOrderDBCUDUtil.insertNewReLog(getContext(), sid, reOrder,
                                            userName, OperateType.ORDER_DETAIL_REFUND.getValue(), opType, new ReDetail(),
                                            currentTcAmount, objectBaseModel.toString());
                                    DlTable dlTable = AreaDBQueryUtil.getDlTableByTableID(getContext(),
                                            StringUtil.getValue(reOrder.locationId), StringUtil.getValue(reOrder.tableId));
                                    if (!EmptyUtils.isEmpty(dlTable)) {
                                        dlTable.TmpAmount = StringUtil.getDecimalIntStrValue(reOrder.amount);
                                        AreaDBCUDUtil.updateDlTableData(getContext(), dlTable);
                                    }
                                    Logger.d("订单退菜上传OK");
                                } else {
                                    //上传异常
                                    String exceptionMessage = "订单退菜上传异常";
                                    CustomToast.showShortToastSafe(getContext(), exceptionMessage, R.layout.custom_view_custom_toast);
                                    String opType = "退菜上传失败";
                                    ReOrderDBCUDUtil.insertNewReLog(getContext(), sid, reOrder,
                                            userName, OperateType.ORDER_DETAIL_REFUND.getValue(), opType, new ReDetail(),
                                            currentTcAmount, exceptionMessage);
                                }
                            } catch (JSONException e) {
                                ExceptionUtil.pST(e);
                                //上传异常
                                String exceptionMessage = "订单退菜上传异常:" + e.getMessage();
                                CustomToast.showShortToastSafe(getContext(), exceptionMessage, R.layout.custom_view_custom_toast);
                                String opType = "退菜上传失败";
                                ReOrderDBCUDUtil.insertNewReLog(getContext(), sid, reOrder,
                                        userName, OperateType.ORDER_DETAIL_REFUND.getValue(), opType, new ReDetail(),
                                        currentTcAmount, exceptionMessage);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // The toast and log text carry the server message when one was given.
                        String exceptionMessage = "";
                        if (msg == null) {
                            exceptionMessage = "订单退菜上传异常";
                        } else {
                            exceptionMessage = "订单退菜上传异常:" + msg;
                        }
                        CustomToast.showShortToastSafe(getContext(), exceptionMessage, R.layout.custom_view_custom_toast);
                        String opType = "退菜上传失败";
                        ReOrderDBCUDUtil.insertNewReLog(getContext(), sid, reOrder,
                                userName, OperateType.ORDER_DETAIL_REFUND.getValue(), opType, new ReDetail(),
                                currentTcAmount, exceptionMessage);
                    }

                    @Override
                    public void onFinish() {
                        updateOrderDetailShowAfterRefund(reOrder, reDetails, rdDetailCancels, currentTcAmount, remark);
                    }
                });
    }

    /**
     * Adds this round's refund total to the order's chargeback, starting from it when empty, for
     * example 10.00 plus "12.00" gives 22.00. The order is marked unsynced, modified and charged
     * back in memory only. The reloaded lines go to the fragment, and the listener is told.
     */
    public void updateOrderDetailShowAfterRefund(ReOrder reOrder, ArrayList<ReDetail> reDetails
            , ArrayList<ReDetailDel> rdDetailCancels, String currentTcAmount, String remark) {
        reOrder.isSync = false;
        reOrder.isModify = true;
        if (!EmptyUtils.isEmpty(reOrder.chargeback)) {
            reOrder.chargeback = reOrder.chargeback.add(new BigDecimal(currentTcAmount));
        } else {
            reOrder.chargeback = new BigDecimal(currentTcAmount);
        }
        reOrder.isChargeback = true;
        homeOrderFragment.setReDetails(reDetails);
        if (currentOrderInfoChangeListener != null) {
            currentOrderInfoChangeListener.orderRefundFinished(reOrder, rdDetailCancels, remark);
        }
    }

    /**
     * Sums the amount of each non-null record that has one and formats the total with
     * getDecimalStrValue. Records of 12 and 3 give 15, and an empty list gives zero.
     */
    public String getRefundAmount(ArrayList<ReDetailDel> reDetailCancels) {
        BigDecimal reDetailRefundAmount = BigDecimal.ZERO;
        for (int i = 0; i < reDetailCancels.size(); i++) {
            ReDetailDel reDetailDel = reDetailCancels.get(i);
            if (!EmptyUtils.isEmpty(reDetailDel) && !EmptyUtils.isEmpty(reDetailDel.amount)) {
                reDetailRefundAmount = reDetailRefundAmount.add(reDetailDel.amount);
            }
        }
        return StringUtil.getDecimalStrValue(reDetailRefundAmount);
    }

    /**
     * The popup is seeded with the diner count currently shown in the header, and saving goes
     * through updateOrderDiner.
     */
    public void showOrderTableInputPopWindow() {
        String tableDiner = tvOrderDiner.getText().toString().trim();
        if (orderTableInputPopWindow != null) {
            orderTableInputPopWindow.dismiss();
            orderTableInputPopWindow = null;
        }
        orderTableInputPopWindow = new OrderTableInputPopWindow(getContext());
        orderTableInputPopWindow.setOrderInfo(tableDiner);
        orderTableInputPopWindow.setOnOrderTableInputClick(new OrderTableInputPopWindow.OnOrderTableInputClick() {
            @Override
            public void orderTableInputSaveClick(String tableDiner) {
                updateOrderDiner(tableDiner);
            }
        });
    }

    /**
     * The header always shows the new value. The table is saved, the fragment told and a "修改人数"
     * log row written only when the value differs from the table's popNum: with popNum "2",
     * entering "2" saves nothing and entering "4" saves. The log row also needs currentOrderSn to
     * resolve to a stored order.
     */
    private void updateOrderDiner(String tableDiner) {
        if (tableDiner != null && tvOrderDiner != null) {
            tvOrderDiner.setText(tableDiner);
            changePopNum = tableDiner;
            if (!currentDlTable.popNum.equalsIgnoreCase(changePopNum)) {
                currentDlTable.popNum = changePopNum;
                AreaDBCUDUtil.updateDlTableData(getContext(), currentDlTable);
                homeOrderFragment.setOrderPeopleNum(changePopNum);
                String userName = SPUtil.getSPData("UserName");
                String opType = "修改人数";
                ReOrder reOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(getContext(), currentOrderSn);
                if (reOrder != null) {
                    ReOrderDBCUDUtil.insertNewReLog(getContext(), StringUtil.getValue(reOrder.locationId), reOrder,
                            userName, OperateType.ORDER_PEOPLE_EDIT.getValue(), opType, new ReDetail(),
                            StringUtil.getDecimalStrValue(reOrder.amount), "");
                }
            }
        }
    }

    /**
     * A blank remark hides the row. The fragment is updated only when the stored memo exists and
     * differs ignoring case, so a stored "abc" edited to "ABC" is shown but never reaches the
     * fragment.
     */
    private void updateOrderRemark(String orderRemark) {
        if (llOrderRemark != null && orderRemark != null && tvOrderRemark != null) {
            tvOrderRemark.setText(orderRemark);
            if (orderRemark.trim().isEmpty()) {
                llOrderRemark.setVisibility(GONE);
            } else {
                llOrderRemark.setVisibility(VISIBLE);
            }
            if (currentOrderSn != null) {
                ReOrder reOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(getContext(), currentOrderSn);
                if (reOrder != null && reOrder.memo != null && !reOrder.memo.equalsIgnoreCase(orderRemark)) {
                    homeOrderFragment.setOrderRemark(orderRemark);
                }
            }
        }
    }

    /**
     * Builds the request sent with changeTable, using the keys tableId, callType, diner and
     * payment.
     */
    public HashMap<String, String> getChangeOrderData(String tableId, String callType, String changePopNum, String tableAmount) {
        HashMap<String, String> changeData = new HashMap<>();
        changeData.put("tableId", tableId);
        changeData.put("callType", callType);
        changeData.put("diner", changePopNum);
        changeData.put("payment", tableAmount);
        return changeData;
    }

    /**
     * Reloads the lines of the fragment's order from the database and redisplays them, marking the
     * order unsynced and modified in memory. Unlike the private overload it does not touch the
     * table or the listener.
     */
    public void updateCurrentOrderDetailsInfo() {
        ReOrder rdOrder = homeOrderFragment.getReOrder();
        String shopOrderId = rdOrder.shopOrderId;
        ArrayList<ReDetail> reDetails = ReOrderDBQueryUtil.getCurrentReDetails(getContext(), StringUtil.getValue(rdOrder.locationId), shopOrderId);
        rdOrder.isSync = false;
        rdOrder.isModify = true;
        homeOrderFragment.setReDetails(reDetails);
    }

    public void updateCurrentOrderStatus(OrderStatus orderStatus) {
        homeOrderFragment.updateOrderStatus(orderStatus);
    }

    public void setCurrentOrderAddDlMenu(DlMenu dlMenu, String cookReqTitle, String specQuantityName, boolean isNeedCook) {
        homeOrderFragment.handleDlMenuAdd(dlMenu, cookReqTitle, specQuantityName, isNeedCook);
    }

    /**
     * Binds the header views and sends six click targets to onClick. The customer-login bar opens
     * the search and card-add popups, and the member bar handles logout and opens the recharge
     * plan popup. It ends with showOrder so the fragment exists before construction returns.
     */
    private void customerViewInit(Context context) {
        AppCompatActivity activity = (AppCompatActivity) context;
        manager = activity.getSupportFragmentManager();
        llOrderNo = (LinearLayout) findViewById(R.id.llOrderSn);
        tvTabOrderSn = (TextView) findViewById(R.id.tvTabOrderSn);
        imgTabOrderDelete = (ImageView) findViewById(R.id.imgTabOrderDelete);
        llOrderTableNo = (LinearLayout) findViewById(R.id.llOrderTableSn);
        tvOrderTableNo = (TextView) findViewById(R.id.tvOrderTableSn);
        llOrderDiner = (LinearLayout) findViewById(R.id.llOrderDiner);
        tvOrderDiner = (TextView) findViewById(R.id.tvOrderDiner);
        llOrderRemark = (LinearLayout) findViewById(R.id.llOrderRemark);
        tvOrderRemark = (TextView) findViewById(R.id.tvOrderRemark);
        tvOrderEdit = (TextView) findViewById(R.id.tvOrderEdit);
        tvOrderChangeTable = (TextView) findViewById(R.id.tvOrderChangeTable);
        tvOrderTableJoin = (TextView) findViewById(R.id.tvOrderTableJoin);
        tvOrderDetailRefund = (TextView) findViewById(R.id.tvOrderDetailRefund);
        homeCustomerLoginLayout = (HomeCustomerLoginLayout) findViewById(R.id.homeCustomerLoginLayout);
        memberLoginLayout = (MemberLoginLayout) findViewById(R.id.memberLoginLayout);
        llOrderDiner.setOnClickListener(this);
        tvOrderEdit.setOnClickListener(this);
        tvOrderChangeTable.setOnClickListener(this);
        llOrderTableNo.setOnClickListener(this);
        tvOrderTableJoin.setOnClickListener(this);
        tvOrderDetailRefund.setOnClickListener(this);
        homeCustomerLoginLayout.setOnCustomerLoginClick(new HomeCustomerLoginLayout.OnCustomerLoginClick() {
            @Override
            public void onMemberAccountInputClick() {
                showMemberSeekPopWindow();
            }

            @Override
            public void onWholesalerLoginClick() {

            }

            @Override
            public void onMemberAddClick() {
                showMemberCardAddPopWindow();
            }
        });
        memberLoginLayout.setOnMemberLoginClick(new MemberLoginLayout.OnMemberLoginClick() {
            @Override
            public void memberInfoClick(WXMember member) {
            }

            // Drops the current table's cached member before reverting the header, so the member
            // does not reappear when this table is shown again.
            @Override
            public void memberLoginLogoutClick() {
                members.remove(currentDlTable.tablesId);
                setLogOut(false);
            }

            @Override
            public void memberRechargeClick(WXMember member) {
                showMemberRechargePlanPopWindow();
            }
        });

        showOrder();
    }

    /**
     * Last visibility decided by setIsRefundShow. onOrderingFinished shows the button directly
     * without updating this field.
     */
    private boolean isRefundShow = false;

    /**
     * The button is visible only when requested and the table status is not "G", compared ignoring
     * case. Requires currentDlTable and its status to be non-null.
     */
    public void setIsRefundShow(boolean showRefund) {
        isRefundShow = (showRefund && !currentDlTable.status.equalsIgnoreCase("G"));
        if (tvOrderDetailRefund != null) {
            tvOrderDetailRefund.setVisibility(isRefundShow ? VISIBLE : GONE);
        }
    }

    /**
     * Builds the fragment only once. During construction currentDlTable is still null, so the
     * table check fails and the number comes from ReOrderPImpl.getOrderNumber, and changePopNum is
     * still "".
     */
    private void showOrder() {
        FragmentTransaction transaction = manager.beginTransaction();
        if (homeOrderFragment == null) {
            homeOrderFragment = HomeOrderFragment.newInstance();
            // Reuses the table's trimmed orderId as the order number when the table status is "C"
            // and the id is not blank.
            if (!EmptyUtils.isEmpty(currentDlTable) && !EmptyUtils.isEmpty(currentDlTable.status)
                    && StringUtil.getValue(currentDlTable.status).trim().equalsIgnoreCase("C")
                    && !EmptyUtils.isEmpty(currentDlTable.orderId) && !StringUtil.getValue(currentDlTable.orderId).trim().isEmpty()) {
                currentOrderSn = StringUtil.getValue(currentDlTable.orderId).trim();
            }
            if (currentOrderSn.isEmpty()) {
                currentOrderSn = ReOrderPImpl.getOrderNumber();
            }
            tvTabOrderSn.setText(currentOrderSn);
            homeOrderFragment.setOrderNo(currentOrderSn, changePopNum, currentDlTable);
            // Bridges fragment events to the host. A content change fans out to items, info and
            // total in that order. Finishing an order adopts the fragment's table as current and
            // shows the refund button. Creating an order records its number. Settle and table
            // clicks are not forwarded.
            homeOrderFragment.setOrderInfoChangeListener(new HomeOrderFragment.OnOrderInfoChangeListener() {
                @Override
                public void onOrderInfoChange(HashMap<String, String> info, ReOrder order, ArrayList<ReDetail> reDetailList) {
                    if (currentOrderInfoChangeListener != null) {
                        currentOrderInfoChangeListener.onOrderItemsChange(reDetailList);
                        currentOrderInfoChangeListener.onOrderInfoChange(order);
                        currentOrderInfoChangeListener.onTotalFeeChange(order, reDetailList);
                    }
                }

                @Override
                public void onDetailClickOrEdit(ReDetail reDetail, int position) {
                    if (currentOrderInfoChangeListener != null) {
                        currentOrderInfoChangeListener.onDetailClickOrEdit(reDetail, position);
                    }
                }

                @Override
                public void onOrderingFinished(ReOrder order, ArrayList<ReDetail> reDetailList, DlTable dlTable) {
                    HomeOrderLayout.this.currentDlTable = dlTable;
                    if (tvOrderDetailRefund != null) {
                        tvOrderDetailRefund.setVisibility(VISIBLE);
                    }
                    if (currentOrderInfoChangeListener != null) {
                        currentOrderInfoChangeListener.orderingFinished(order, reDetailList);
                    }
                }

                @Override
                public void onOrderSettleFinished(ReOrder reOrder, ArrayList<ReDetail> reDetails) {
                }

                @Override
                public void onReDetailDelete(String menuId, String quantity, boolean isWeight) {
                    if (currentOrderInfoChangeListener != null) {
                        currentOrderInfoChangeListener.onReDetailDelete(menuId, quantity, isWeight);
                    }
                }

                @Override
                public void onOrderTableClick(HashMap<String, String> clickData) {

                }

                @Override
                public void onOrderCreate(String orderNo) {
                    if (!EmptyUtils.isEmpty(orderNo)) {
                        currentOrderSn = orderNo;
                    }
                }

                @Override
                public void onOrderingNewAdd(ReOrder reOrder, ArrayList<ReDetail> reDetails, boolean partOff) {
                    if (currentOrderInfoChangeListener != null) {
                        currentOrderInfoChangeListener.orderingNewAdd(reOrder, reDetails, partOff);
                    }
                }

                @Override
                public void isOrderLoading(boolean isOrderLoading) {
                    if (currentOrderInfoChangeListener != null) {
                        currentOrderInfoChangeListener.isOrderLoading(isOrderLoading);
                    }
                }
            });
        }
        // Places the fragment in the container. The commit is scheduled rather than run
        // immediately, so the fragment's views may not exist yet when the constructor returns.
        transaction.replace(R.id.layoutOrderContainer, homeOrderFragment);
        transaction.commit();
    }

    /**
     * Dispatches by view id among the six targets registered in customerViewInit.
     */
    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.llOrderDiner) {
            showOrderTableInputPopWindow();
        } else if (vId == R.id.llOrderTableSn) {
            String sid = SPUtil.getSPData("SID");
            // Tapping the table number starts a table change only when the station's fast-mode
            // value passes StringUtil.isStringNotZero.
            String orderableTable = StationDBQueryUtil.getStationFastMode(getContext(), sid);
            if (StringUtil.isStringNotZero(orderableTable)) {
                //快速模式下点击桌号可换台
                changeTable();
            }
        } else if (vId == R.id.tvOrderChangeTable) {
            changeTable();
        } else if (vId == R.id.tvOrderTableJoin) {
            // A join is refused with a toast when the current table already has a DTableID that is
            // neither empty nor "0"; otherwise the host handles it.
            if (!EmptyUtils.isEmpty(currentDlTable.DTableID)
                    && !currentDlTable.DTableID.equalsIgnoreCase("0")) {
                CustomToast.showShortToastSafe(getContext(),
                        R.string.ksb_ordering_score_order_joint_table_joint_error,
                        R.layout.custom_view_custom_toast);
            } else {
                if (currentOrderInfoChangeListener != null) {
                    currentOrderInfoChangeListener.orderTableJointClick();
                }
            }
        } else if (vId == R.id.tvOrderDetailRefund) {
            showOrderDetailRefundPopWindow();
        } else if (vId == R.id.tvOrderEdit) {
            showOrderEditPopWindow();
        }
    }

    /**
     * Refused by the same DTableID check as a join. With a listener set and TableSetMode empty or
     * "0", the host receives the table id, callType "0", the diner count and the order amount
     * rounded half-up to two places, so 35.455 becomes "35.46". Any other mode opens the
     * diner-count popup instead.
     */
    public void changeTable() {
        if (!EmptyUtils.isEmpty(currentDlTable.DTableID)
                && !currentDlTable.DTableID.equalsIgnoreCase("0")) {
            CustomToast.showShortToastSafe(getContext(),
                    R.string.ksb_ordering_score_order_joint_table_change_error,
                    R.layout.custom_view_custom_toast);
        } else {
            if (currentOrderInfoChangeListener != null) {
                String TableSetMode = SPUtil.getSPData("TableSetMode");
                if (TableSetMode.isEmpty() || TableSetMode.equalsIgnoreCase("0")) {
                    ReOrder changeReOrder = homeOrderFragment.getReOrder();
                    if (currentDlTable != null) {
                        currentOrderInfoChangeListener.changeTable(
                                getChangeOrderData(currentDlTable.tablesId, "0", changePopNum,
                                        changeReOrder.amount.setScale(2, BigDecimal.ROUND_HALF_UP).toString()));
                    }
                } else {
                    showOrderTableInputPopWindow();
                }
            }
        }
    }

    /**
     * Shows the customer-login bar, hides the member bar and reports a null member. It leaves the
     * member map alone, so callers remove the table's entry first when the logout should stick.
     */
    public void setLogOut(boolean isSalesCreate) {
        homeCustomerLoginLayout.setVisibility(VISIBLE);
        memberLoginLayout.setVisibility(GONE);
        if (currentOrderInfoChangeListener != null) {
            currentOrderInfoChangeListener.onCustomerLogin(null);
        }
    }

    /**
     * Updates only the header and the listener; callers put the member into the map themselves.
     */
    public void setMemberLogin(WXMember member) {
        homeCustomerLoginLayout.setVisibility(GONE);
        memberLoginLayout.setVisibility(VISIBLE);
        memberLoginLayout.setMemberInfo(member);
        if (currentOrderInfoChangeListener != null) {
            currentOrderInfoChangeListener.onCustomerLogin(member);
        }
    }

    /**
     * Same as the single-argument overload, and also caches the member under tableId when that id
     * is not blank, after the listener has been told.
     */
    public void setMemberLogin(String tableId, WXMember member) {
        homeCustomerLoginLayout.setVisibility(GONE);
        memberLoginLayout.setVisibility(VISIBLE);
        memberLoginLayout.setMemberInfo(member);
        if (currentOrderInfoChangeListener != null) {
            currentOrderInfoChangeListener.onCustomerLogin(member);
        }
        if (!StringUtil.getValue(tableId).trim().isEmpty()) {
            members.put(tableId, member);
        }
    }

    /**
     * Implemented by the host screen to receive order, member, table and refund events from this
     * layout and its fragment.
     */
    public interface OnCurrentOrderInfoChangeListener {
        void isOrderLoading(boolean isOrderLoading);

        void codeWaringShow(Bundle bundle);

        void codePayingShow(boolean isShow);

        void onOpenCashBox();

        void onOrderInfoChange(ReOrder reOrder);

        void onOrderItemsChange(ArrayList<ReDetail> reDetails);

        void onTotalFeeChange(ReOrder reOrder, ArrayList<ReDetail> reDetails);

        void onReDetailDelete(String menuId, String quantity, boolean isWeight);

        /**
         * A null member means the header reverted to the customer-login bar.
         */
        void onCustomerLogin(WXMember member);

        /**
         * Receives the map built by getChangeOrderData.
         */
        void changeTable(HashMap<String, String> changeData);

        void orderingFinished(ReOrder reOrder, ArrayList<ReDetail> reDetails);

        /**
         * The merge path in checkSameOrder calls this with null order and lines and partOff false,
         * while the fragment bridge passes its own values.
         */
        void orderingNewAdd(ReOrder reOrder, ArrayList<ReDetail> reDetails, boolean partOff);

        void orderTableJointClick();

        void onDetailClickOrEdit(ReDetail reDetail, int position);

        void orderRefundFinished(ReOrder reOrder, ArrayList<ReDetailDel> rdDetailCancels, String remark);

        void updateNewOrder();

        /**
         * status is the current table's raw status string, passed as stored.
         */
        void updateOrderSaleCounts(ArrayList<ReDetail> reDetailList, String status);

        void onOrderSettle(ReOrder order, ArrayList<ReDetail> reDetails, boolean isSalesCreate);
    }
}
