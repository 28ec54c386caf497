/*
 * Keeps one order and its list of line items on screen, stored in the local database, and reported
 * to a host through OnOrderInfoChangeListener. An order is found or created either by setOrderNo
 * or, from the saved arguments, in onCreate. The add, edit and remove methods change the shared
 * reDetails list, write each changed item to the database, and finish with setReDetails.
 * setReDetails recomputes the totals, saves the whole order, redraws the list and tells the
 * listener. setOrderingOrCheckout and setOrderingAdd commit the items, log the action, update the
 * table rows, and then either upload the order through OrderingPImpl or reload it from the
 * database. Most refresh work runs only after onCreateView has built the list adapter.
 */
package com.king.stone.ordering.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.NetworkUtils;
import com.dh.library.R;
import com.dh.library.base.BaseFragment;
import com.dh.library.entity.goods.DlMenu;
import com.dh.library.entity.goods.DlMenuSpec;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.net.ApiCallback;
import com.dh.library.net.model.BaseModel;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.CustomToast;
import com.king.stone.area.entity.DlTable;
import com.king.stone.area.presenter.AreaDBCUDUtil;
import com.king.stone.area.presenter.AreaDBQueryUtil;
import com.king.stone.food.addition.entity.Mlst;
import com.king.stone.food.addition.presenter.DlMenuDBQueryUtil;
import com.king.stone.ksc.entity.Wholesaler;
import com.king.stone.member.entity.BasMember;
import com.king.stone.ordering.adapter.OrderItemListAdapter;
import com.king.stone.ordering.entity.OperateType;
import com.king.stone.ordering.entity.OrderStatus;
import com.king.stone.ordering.presenter.OrderingPImpl;
import com.king.stone.ordering.presenter.ReOrderDBCUDUtil;
import com.king.stone.ordering.presenter.ReOrderDBQueryUtil;
import com.king.stone.ordering.presenter.ReOrderPImpl;
import com.king.stone.ordering.widget.pop.OrderingMenuMlstSelectPopWindow;
import com.king.stone.ordering.widget.pop.ReDetailEditPopWindow;
import com.king.stone.setting.presenter.StationDBQueryUtil;
import com.orhanobut.logger.Logger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A fragment that a host controls by direct method calls. The reOrder, reDetails and
 * orderItemListAdapter fields are read and replaced by nearly every method, so the call order
 * matters: the order is set up first, then the view is created, then items are edited.
 */
public class HomeOrderFragment extends BaseFragment {
    /**
     * Bundle keys written by setOrderNo and read back in onCreate, so both methods must keep using
     * the same constants.
     */
    public static final String ORDER_NO = "OrderNo";
    public static final String ORDER_PEOPLE_NUM = "OrderPeopleNum";
    public static final String ORDER_DLTABLE = "OrderDlTable";

    private CheckBox cbOrderDetailListRefundAll;
    private TextView tvOrderListTitleStart;
    private RelativeLayout rlOrderNoItems;
    private ListView lvOrderGoodsList;

    /**
     * The order header being edited. It can stay null when no order exists and no table was given.
     * setReDetails, addOrderDlMenu and updateCurrentOrderData each try to fill it again.
     */
    private ReOrder reOrder;
    private String orderNo = "";
    private String peopleNum = "";
    private DlTable currentTable;
    private Wholesaler currentWholesaler;
    private BasMember currentMember;
    /**
     * The line items shown in the list. A list position here is the same index used by item clicks
     * and by the edit and remove methods. setOrderInfo, setReDetails and updateCurrentOrderData
     * replace it with a new list.
     */
    private ArrayList<ReDetail> reDetails = new ArrayList<>();
    private OrderItemListAdapter orderItemListAdapter;
    private ReDetailEditPopWindow rdDetailEditPopWindow;
    private OrderingMenuMlstSelectPopWindow menuMlstSelectPopWindow;
    private OrderingPImpl orderingP;

    /**
     * Set only by setRefund. It records which header view (the refund-all checkbox or the title)
     * should be visible.
     */
    private boolean isRefund = false;
    /**
     * Holds the last answer from ReOrderPImpl.getIsNewOrderAdd. It is refreshed on every add while
     * the order is in the ordering state.
     */
    private boolean isNewOrderAdd = false;
    private boolean isOrderingSync = false;

    /**
     * Insert index handed to ReOrderPImpl.addReOrderDetail. It starts at 0 and is moved to the
     * current list size only when a new add round begins, so later adds in the same round reuse
     * that index.
     */
    private int addPos = 0;

    private OnOrderInfoChangeListener orderInfoChangeListener;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public HomeOrderFragment() {
    }

    /**
     * Returns a fragment with no arguments. Until setOrderNo supplies them, onCreate skips all
     * order loading.
     */
    public static HomeOrderFragment newInstance() {
        return new HomeOrderFragment();
    }

    /**
     * Stores the order number, people count and table as arguments for onCreate, then loads or
     * creates the order at once. orderNo must not be null, because isEmpty is called on it. An
     * empty value is replaced with a number from ReOrderPImpl.getOrderNumber before it is stored.
     */
    public void setOrderNo(String orderNo, String peopleNum, DlTable currentTable) {
        Bundle args = new Bundle();
        if (orderNo.isEmpty()) {
            orderNo = ReOrderPImpl.getOrderNumber();
        }
        args.putString(ORDER_NO, orderNo);
        args.putString(ORDER_PEOPLE_NUM, peopleNum);
        args.putParcelable(ORDER_DLTABLE, currentTable);
        setArguments(args);
        //查询当前订单
        if (reOrder == null) {
            // A people count taken from a stored order wins over the passed value only when it is
            // above zero. For example, a stored count of 4 replaces the field, but a stored 0
            // leaves the field as it was.
            reOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(getContext(), orderNo);
            if (!EmptyUtils.isEmpty(reOrder) && !EmptyUtils.isEmpty(reOrder.peopleNum)) {
                if (reOrder.peopleNum.intValue() > 0) {
                    this.peopleNum = StringUtil.getValue(reOrder.peopleNum);
                }
            }
        }
        // Runs only when no stored order was found. A new order is inserted only when a table is
        // given; without one, reOrder stays null and the listener is not called.
        if (reOrder == null) {
            String sid = SPUtil.getSPData("SID");
            String posId = "0";
            String userName = SPUtil.getSPData("UserName");
            if (currentTable != null) {
                String hallName = AreaDBQueryUtil.getDlHallNameById(getContext(), sid, currentTable.hallId);
                // Inserts with the passed peopleNum parameter, not the field. The same user name
                // fills the three user arguments of the insert.
                reOrder = ReOrderDBCUDUtil.insertNewReOrder(getContext(), sid, orderNo, peopleNum, hallName, currentTable, userName, posId, userName, userName);
                if (orderInfoChangeListener != null) {
                    orderInfoChangeListener.onOrderCreate(orderNo);
                }
            }
        }
    }

    /**
     * Integer.valueOf throws NumberFormatException on a non-numeric count. The order is written to
     * the database at once but is not passed through setReDetails, so totals and listeners are not
     * refreshed.
     */
    public void setOrderPeopleNum(String peopleNum) {
        if (reOrder != null) {
            reOrder.peopleNum = Integer.valueOf(peopleNum);
            reOrder.isSync = false;
            reOrder.isModify = true;
            ReOrderDBCUDUtil.updateReOrderData(getContext(), reOrder, StringUtil.getValue(reOrder.locationId));
        }
    }

    /**
     * Same write pattern as setOrderPeopleNum: the memo is saved and the order is flagged unsynced
     * and modified, with no list refresh.
     */
    public void setOrderRemark(String orderRemark) {
        if (reOrder != null) {
            reOrder.memo = orderRemark;
            reOrder.isSync = false;
            reOrder.isModify = true;
            ReOrderDBCUDUtil.updateReOrderData(getContext(), reOrder, StringUtil.getValue(reOrder.locationId));
        }
    }

    /**
     * Replaces both the order and its items, then lets setReDetails recompute the totals and save
     * them. If the view does not exist yet, setReDetails does nothing, and the recomputation waits
     * until viewInit calls it.
     */
    public void setOrderInfo(ReOrder order, ArrayList<ReDetail> details) {
        this.reOrder = order;
        this.reDetails = details;
        setReDetails(reDetails);
    }

    public void setOrderInfoChangeListener(OnOrderInfoChangeListener orderInfoChangeListener) {
        this.orderInfoChangeListener = orderInfoChangeListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Mirrors setOrderNo for the case where the fragment is created from its arguments. If
        // setOrderNo already loaded reOrder, the lookup and the insert are both skipped.
        if (getArguments() != null) {
            Bundle args = getArguments();
            orderNo = args.getString(ORDER_NO);
            peopleNum = args.getString(ORDER_PEOPLE_NUM);
            currentTable = args.getParcelable(ORDER_DLTABLE);
            if (reOrder == null && orderNo != null && !orderNo.isEmpty()) {
                reOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(getContext(), orderNo);
            }
            // Creation here needs both a non-empty number and a table. Any other missing value
            // leaves reOrder null, and the toast below is shown.
            if (reOrder == null && orderNo != null && !orderNo.isEmpty() && currentTable != null) {
                String sid = SPUtil.getSPData("SID");
                String posId = "0";
                String userName = SPUtil.getSPData("UserName");
                // Unlike setOrderNo, the hall id is converted to a string first.
                String hallName = AreaDBQueryUtil.getDlHallNameById(context, sid, StringUtil.getValue(currentTable.hallId));
                reOrder = ReOrderDBCUDUtil.insertNewReOrder(context, sid, orderNo, peopleNum, hallName, currentTable, userName, posId, userName, userName);
                if (orderInfoChangeListener != null) {
                    orderInfoChangeListener.onOrderCreate(orderNo);
                }
            }
            if (reOrder == null) {
                CustomToast.show(context, "订单创建失败,请刷新当前页面重试！", R.layout.custom_view_custom_toast);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Builds the layout and binds every view before returning it, so later calls that touch
        // views work only after this point.
        View view = inflater.inflate(com.king.stone.ordering.R.layout.ksb_ordering_score_fragment_home_order, container, false);
        viewInit(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Binds the list, header and empty-placeholder views, and creates the item adapter in
     * non-settle mode. Of the adapter's callbacks, only the quantity change does any work; name,
     * price and delete clicks are ignored.
     */
    private void viewInit(View view) {
        cbOrderDetailListRefundAll = (CheckBox) view.findViewById(com.king.stone.ordering.R.id.cbOrderDetailListRefundAll);
        tvOrderListTitleStart = (TextView) view.findViewById(com.king.stone.ordering.R.id.tvOrderListTitleStart);

        rlOrderNoItems = (RelativeLayout) view.findViewById(com.king.stone.ordering.R.id.rlOrderNoItems);

        lvOrderGoodsList = (ListView) view.findViewById(com.king.stone.ordering.R.id.lvOrderGoodsList);
        orderItemListAdapter = new OrderItemListAdapter();
        orderItemListAdapter.setSettle(false);
        orderItemListAdapter.setOrderItemClickListener(new OrderItemListAdapter.OnOrderItemClickListener() {
            @Override
            public void onItemNameClick(int position) {
            }

            @Override
            public void onItemPriceClick(int position) {
            }

            @Override
            public void onItemQuantityChange(int position, String quantity) {
                reDetailQuantityChange(position, quantity);
            }

            @Override
            public void onItemDeleteClick(int position) {
            }
        });
        // Runs before the adapter has items. With an empty list it hides the list, shows the
        // placeholder and clears any selection.
        setNoItemsViewVisible();

        // The first full refresh, made now that the adapter exists. An order and items given
        // earlier through setOrderInfo get their totals recomputed and saved here.
        setReDetails(reDetails);

        lvOrderGoodsList.setAdapter(orderItemListAdapter);
        // The clicked position indexes reDetails directly, so the adapter must show items in the
        // same order as that list. The listener receives the item and its position for editing.
        lvOrderGoodsList.setOnItemClickListener((adapterView, itemView, position, id) -> {
            ReDetail reDetail = reDetails.get(position);
            if (reDetail != null) {
                if (orderItemListAdapter != null) {
                    orderItemListAdapter.setSelectPosition(lvOrderGoodsList, position);
                }
                if (orderInfoChangeListener != null) {
                    orderInfoChangeListener.onDetailClickOrEdit(reDetail, position);
                }
            }
        });
    }

    /**
     * 修改菜品数量
     */
    public void reDetailQuantityChange(int position, String quantity) {
        if (!EmptyUtils.isEmpty(reDetails)) {
            ReDetail rd = reDetails.get(position);
            rd.quantity = StringUtil.getDecimalValue(quantity);
            rd.amount = rd.price.multiply(rd.quantity);
            rd.isSync = false;
            rd.isModify = true;
            ReOrderDBCUDUtil.updateReDetailData(getContext(), rd);
            reOrder.isSync = false;
            reOrder.isModify = true;
            setReDetails(reDetails);
        }
    }

    /**
     * 修改菜品单价
     */
    public void reDetailPriceChange(int position, String price) {
        if (!EmptyUtils.isEmpty(reDetails)) {
            ReDetail rd = reDetails.get(position);
            // oldPrice goes with price, as the order total and settlement price the line from it.
            rd.price = StringUtil.getDecimalValue(price);
            rd.oldPrice = rd.price;
            // lastEditPrice also takes the new price, so all three price fields agree after this
            // edit.
            rd.lastEditPrice = rd.price;
            rd.amount = rd.price.multiply(rd.quantity);
            rd.isSync = false;
            rd.isModify = true;
            ReOrderDBCUDUtil.updateReDetailData(getContext(), rd);
            reOrder.isSync = false;
            reOrder.isModify = true;
            setReDetails(reDetails);
        }
    }

    /**
     * 修改菜品备注
     */
    public void reDetailMemoChange(int position, String memo) {
        if (!EmptyUtils.isEmpty(reDetails)) {
            ReDetail rd = reDetails.get(position);
            rd.memo = memo;
            rd.isSync = false;
            rd.isModify = true;
            ReOrderDBCUDUtil.updateReDetailData(getContext(), rd);
            reOrder.isSync = false;
            reOrder.isModify = true;
            setReDetails(reDetails);
        }
    }


    /**
     * 修改菜品做法
     */
    public void reDetailCookModeChange(int position, String cookMode) {
        if (!EmptyUtils.isEmpty(reDetails)) {
            if (position >= reDetails.size()) {
                return;
            }
            ReDetail rd = reDetails.get(position);
            rd.cookMode = cookMode;
            rd.isSync = false;
            rd.isModify = true;
            ReOrderDBCUDUtil.updateReDetailData(getContext(), rd);
            reOrder.isSync = false;
            reOrder.isModify = true;
            setReDetails(reDetails);
        }
    }

    /**
     * 显示加料选择弹窗
     */
    public void showOrderingMenuMlstSelectPopWindow(final DlMenu dlMenu, final String specUnit, final String cateName, final boolean isCateCanDis) {
        if (menuMlstSelectPopWindow != null) {
            menuMlstSelectPopWindow.dismiss();
            menuMlstSelectPopWindow = null;
        }
        menuMlstSelectPopWindow = new OrderingMenuMlstSelectPopWindow(getContext());
        // Can be null when neither the specs nor the three price fields hold a value. The popup
        // receives that null unchanged.
        BigDecimal menuPrice = getSpecPrice(dlMenu, specUnit);

        BigDecimal defaultQuan = BigDecimal.ONE;
        ArrayList<Mlst> mlsts = DlMenuDBQueryUtil.getMlstsByMenuIdUnit(getContext(), StringUtil.getValue(dlMenu.menuId), StringUtil.getValue(specUnit));
        menuMlstSelectPopWindow.setEditMenu(dlMenu, menuPrice, defaultQuan, specUnit, mlsts);
        menuMlstSelectPopWindow.setMenuMlstSelectEventListener(new OrderingMenuMlstSelectPopWindow.OnMenuMlstSelectEventListener() {
            @Override
            public void menuMlstSelectDealClick(ArrayList<Mlst> selectMlst, String selectQuan) {
                addOrderDlMenu(dlMenu, selectMlst, selectQuan, specUnit, cateName, isCateCanDis);
            }

            @Override
            public void menuMlstSelectCancel() {
                setReDetails(reDetails);
            }
        });
    }

    /**
     * Picks a price for a menu item and unit. It returns the first spec whose unit matches
     * case-insensitively and whose price is non-blank. Otherwise it returns the first non-blank of
     * Price1, Price2 and Price3, or null. For example, specs [{unit "Large", price "18"}] with
     * specUnit "large" give 18. A null specUnit never matches, so the Price fields decide. new
     * BigDecimal throws NumberFormatException on a non-numeric price string.
     */
    private BigDecimal getSpecPrice(DlMenu dlMenu, String specUnit) {
        if (!EmptyUtils.isEmpty(dlMenu.menuSpec)) {
            for (int k = 0; k < dlMenu.menuSpec.length; k++) {
                DlMenuSpec dlMenuSpec = dlMenu.menuSpec[k];
                if (!EmptyUtils.isEmpty(dlMenuSpec) && !EmptyUtils.isEmpty(dlMenuSpec.unit) &&
                        StringUtil.getValue(dlMenuSpec.unit).equalsIgnoreCase(specUnit)
                        && !EmptyUtils.isEmpty(dlMenuSpec.price) && !StringUtil.getValue(dlMenuSpec.price).trim().isEmpty()) {
                    return new BigDecimal(dlMenuSpec.price);
                }
            }
        }
        if (!EmptyUtils.isEmpty(dlMenu.Price1) && !StringUtil.getValue(dlMenu.Price1).trim().isEmpty()) {
            return new BigDecimal(dlMenu.Price1);
        } else if (!EmptyUtils.isEmpty(dlMenu.Price2) && !StringUtil.getValue(dlMenu.Price2).trim().isEmpty()) {
            return new BigDecimal(dlMenu.Price2);
        } else if (!EmptyUtils.isEmpty(dlMenu.Price3) && !StringUtil.getValue(dlMenu.Price3).trim().isEmpty()) {
            return new BigDecimal(dlMenu.Price3);
        }
        return null;
    }

    /**
     * Entry point for adding a menu item. Items with isTc equal to 1 go through the add-on popup
     * first; all others are added straight away with no add-ons.
     */
    public void handleDlMenuAdd(DlMenu dlMenu, String specUnit, String cateName, boolean isCateCanDis) {
        if (isDlMenuSetMeal(dlMenu)) {
            showOrderingMenuMlstSelectPopWindow(dlMenu, specUnit, cateName, isCateCanDis);
        } else {
            addOrderDlMenu(dlMenu, specUnit, cateName, isCateCanDis);
        }
    }

    /**
     * A null menu counts as not a set meal. Otherwise the result is true only when isTc is exactly
     * 1; the boxed isTc is never empty, so the first check always passes.
     */
    private boolean isDlMenuSetMeal(DlMenu dlMenu) {
        if (!EmptyUtils.isEmpty(dlMenu)) {
            return !EmptyUtils.isEmpty(Integer.valueOf(dlMenu.isTc)) && dlMenu.isTc == 1;
        } else {
            return false;
        }
    }

    /**
     * 新增单品方法--有规格没有做法
     */
    public void addOrderDlMenu(DlMenu dlMenu, String unit, String cateName, boolean isCateCanDis) {
        if (orderItemListAdapter != null) {
            if (reOrder == null) {
                String sid = SPUtil.getSPData("SID");
                // Recovers a missing order from the database. Stored items are reloaded only when
                // the local list is empty, so a non-empty list in memory is kept as it is.
                if (ReOrderDBQueryUtil.checkReOrderExist(getContext(), sid, orderNo)) {
                    reOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(getContext(), orderNo);
                    if (reOrder == null) {
                        CustomToast.showShortToastSafe(getContext(), com.king.stone.ordering.R.string.ksb_ordering_score_order_data_error, com.king.stone.ordering.R.layout.custom_view_custom_toast);
                        return;
                    }
                    if (reDetails == null || reDetails.isEmpty()) {
                        reDetails = ReOrderDBQueryUtil.getCurrentReDetails(getContext(), sid, orderNo);
                    }
                }
                if (reOrder == null) {
                    CustomToast.showShortToastSafe(getContext(), com.king.stone.ordering.R.string.ksb_ordering_score_order_data_error, com.king.stone.ordering.R.layout.custom_view_custom_toast);
                    return;
                }
            }
            // An empty status is treated as "0" before parsing. Integer.parseInt throws
            // NumberFormatException on any other non-numeric status.
            if (!EmptyUtils.isEmpty(reOrder) && EmptyUtils.isEmpty(reOrder.orderStatus)) {
                reOrder.orderStatus = "0";
            }
            int cStatus = Integer.parseInt(reOrder.orderStatus);
            // New add rounds are only checked while the order is in the ordering state. In any
            // other state, items are inserted at the current addPos without changing addNum.
            if (cStatus == OrderStatus.ORDER_ORDERING.getValue()) {
                isNewOrderAdd = ReOrderPImpl.getIsNewOrderAdd(getContext(), reOrder);
                if (isNewOrderAdd) {
                    // Starts a new add round. addNum goes up by one, and addPos becomes the
                    // current list size, so this round's items go after existing ones. For
                    // example, with 5 items and addNum 1, addNum becomes 2 and addPos becomes 5.
                    // addNum must not be null here.
                    reOrder.addNum = reOrder.addNum.intValue() + 1;
                    addPos = reDetails.size();
                    if (orderInfoChangeListener != null) {
                        orderInfoChangeListener.onOrderingNewAdd(null, null, false);
                    }
                }
            }

            // The helper changes the reDetails list passed to it. The returned index is the row to
            // select.
            int selectPos = ReOrderPImpl.addReOrderDetail(getContext(), reDetails, dlMenu, unit, cateName, reOrder, addPos, isCateCanDis);

            if (!EmptyUtils.isEmpty(reDetails)) {
                // The item handed to the listener is read back from the database by location,
                // order number, menu id and the current addNum. It is not taken from
                // reDetails[selectPos], so both must describe the same row.
                ReDetail selectedReDetail = ReOrderDBQueryUtil.getReDetailById(getContext(), StringUtil.getValue(reOrder.locationId), reOrder.shopOrderId, dlMenu.menuId, StringUtil.getValue(reOrder.addNum));
                if (orderItemListAdapter != null) {
                    orderItemListAdapter.setSelectPosition(lvOrderGoodsList, selectPos);
                }
                if (orderInfoChangeListener != null) {
                    orderInfoChangeListener.onDetailClickOrEdit(selectedReDetail, selectPos);
                }
            }
            reOrder.isSync = false;
            reOrder.isModify = true;
            setReDetails(reDetails);
        }
    }

    /**
     * 新增单品方法--有规格有做法
     */
    public void addOrderDlMenu(final DlMenu dlMenu, final ArrayList<Mlst> selectMlsts, String selectQuan, String unit, String cateName, boolean isCateCanDis) {
        if (orderItemListAdapter != null) {
            // Unlike the other overload, this one never reloads the order, so a missing order only
            // shows a toast.
            if (reOrder == null) {
                CustomToast.showShortToastSafe(getContext(), com.king.stone.ordering.R.string.ksb_ordering_score_order_data_error, com.king.stone.ordering.R.layout.custom_view_custom_toast);
                return;
            }
            if (EmptyUtils.isEmpty(reOrder.orderStatus)) {
                reOrder.orderStatus = "0";
            }
            int cStatus = Integer.parseInt(reOrder.orderStatus);
            if (cStatus == OrderStatus.ORDER_ORDERING.getValue()) {
                isNewOrderAdd = ReOrderPImpl.getIsNewOrderAdd(getContext(), reOrder);
                if (isNewOrderAdd) {
                    reOrder.addNum = reOrder.addNum.intValue() + 1;
                    // Same round rule as the other overload: addNum goes up by one and new items
                    // start at the end of the current list.
                    addPos = reDetails.size();
                    if (orderInfoChangeListener != null) {
                        orderInfoChangeListener.onOrderingNewAdd(null, null, false);
                    }
                }
            }

            int selectPos = ReOrderPImpl.addReOrderDetail(getContext(), reDetails, dlMenu, selectMlsts, selectQuan, unit, cateName, reOrder, addPos, isCateCanDis);
            if (!EmptyUtils.isEmpty(reDetails)) {
                ReDetail selectedReDetail = ReOrderDBQueryUtil.getReDetailById(getContext(), StringUtil.getValue(reOrder.locationId), reOrder.shopOrderId, dlMenu.menuId, StringUtil.getValue(reOrder.addNum));
                if (orderItemListAdapter != null) {
                    orderItemListAdapter.setSelectPosition(lvOrderGoodsList, selectPos);
                }
                if (orderInfoChangeListener != null) {
                    orderInfoChangeListener.onDetailClickOrEdit(selectedReDetail, selectPos);
                }
            }
            reOrder.isSync = false;
            reOrder.isModify = true;
            setReDetails(reDetails);
        }
    }

    /**
     * Removes one item at a valid position; an out-of-range position is ignored. For an item whose
     * mnty is 2, matching mnty 3 rows are deleted first. A row matches when its parentMenuId
     * equals the item's menuId, its parentDetailId equals the item's id, and its addNum equals the
     * item's. After the delete, selection moves to the first item when addNum is 0, or else to the
     * first item of the current add round, before the refresh.
     */
    public void removeOrderItem(int pos) {
        if (reDetails != null && reDetails.size() > pos) {
            ReDetail curRDetail = reDetails.get(pos);
            //套餐项目删除
            if (curRDetail.mnty.intValue() == 2) {
                // Uses the iterator's own remove, so rows can be taken out while the loop walks
                // the list. A row leaves the list only when its database delete succeeds.
                Iterator<ReDetail> it = reDetails.iterator();
                while (it.hasNext()) {
                    ReDetail oRDetail = it.next();
                    if (!EmptyUtils.isEmpty(oRDetail) && !EmptyUtils.isEmpty(oRDetail.mnty)
                            && oRDetail.mnty.intValue() == 3 && !EmptyUtils.isEmpty(oRDetail.parentMenuId)
                            && oRDetail.parentMenuId.trim().equalsIgnoreCase(curRDetail.menuId)
                            && !EmptyUtils.isEmpty(oRDetail.parentDetailId)
                            && !EmptyUtils.isEmpty(curRDetail.id)
                            && StringUtil.getIntValue(oRDetail.parentDetailId) == curRDetail.id.intValue()
                            && !EmptyUtils.isEmpty(oRDetail.addNum)
                            & !EmptyUtils.isEmpty(curRDetail.addNum)
                            && oRDetail.addNum.intValue() == curRDetail.addNum.intValue()) {
                        boolean deleteResult = ReOrderDBCUDUtil.deleteReDetail(getContext(), oRDetail);
                        if (deleteResult) {
                            it.remove();
                            if (orderInfoChangeListener != null) {
                                orderInfoChangeListener.onReDetailDelete(oRDetail.menuId, "0", StringUtil.getBooleanValue(oRDetail.isWeight));
                            }
                        }
                    }
                }
            }
            // The item at pos is then deleted the same way: it is removed from the list only if
            // the database delete succeeds.
            orderDeleteReDetail(pos, curRDetail);
            reOrder.isModify = true;
            // Runs only when items remain, so the reDetails.get calls below always have an element
            // to read.
            if (!EmptyUtils.isEmpty(reDetails) && !EmptyUtils.isEmpty(reOrder.addNum)) {
                if (StringUtil.getIntValue(reOrder.addNum) == 0) {
                    if (orderItemListAdapter != null) {
                        orderItemListAdapter.setSelectPosition(lvOrderGoodsList, 0);
                    }
                    if (orderInfoChangeListener != null) {
                        orderInfoChangeListener.onDetailClickOrEdit(reDetails.get(0), 0);
                    }
                } else {
                    int selectPos = 0;
                    selectPos = getAddNumSelectPos(selectPos);

                    if (orderItemListAdapter != null) {
                        orderItemListAdapter.setSelectPosition(lvOrderGoodsList, selectPos);
                    }

                    if (orderInfoChangeListener != null) {
                        orderInfoChangeListener.onDetailClickOrEdit(reDetails.get(selectPos), selectPos);
                    }
                }
            }
            setReDetails(reDetails);
        }
    }

    public void detailMlstChange(int pos) {
    }


    /**
     * Keeps the list and the database in step by removing the row from memory only after a
     * successful delete. The listener always receives "0" as the quantity for a removed item.
     */
    private void orderDeleteReDetail(int position, ReDetail oRDetail) {
        boolean deleteResult = ReOrderDBCUDUtil.deleteReDetail(getContext(), oRDetail);
        if (deleteResult) {
            reDetails.remove(position);
            if (orderInfoChangeListener != null) {
                orderInfoChangeListener.onReDetailDelete(oRDetail.menuId, "0", StringUtil.getBooleanValue(oRDetail.isWeight));
            }
        }
    }

    /**
     * Returns the index of the first item whose addNum is non-zero and equals the order's addNum;
     * if none matches, the given default is returned. For example, item addNums [0, 0, 1, 1] with
     * order addNum 1 give 2.
     */
    private int getAddNumSelectPos(int selectPos) {
        for (int j = 0; j < reDetails.size(); j++) {
            if (!EmptyUtils.isEmpty(reDetails.get(j)) && StringUtil.getIntValue(reDetails.get(j).addNum) != 0) {
                if (StringUtil.getIntValue(reDetails.get(j).addNum) ==
                        StringUtil.getIntValue(reOrder.addNum)) {
                    selectPos = j;
                    break;
                }
            }
        }
        return selectPos;
    }

    /**
     * Builds the summary map passed to onOrderInfoChange. The amounts are rounded half-up to two
     * places, so 12.345 becomes "12.35". With no order the map is empty. amount, discount and
     * factAmount must be non-null when an order is present.
     */
    public HashMap<String, String> getCurrentOrderInfo() {
        HashMap<String, String> orderInfo = new HashMap<>();
        if (reOrder != null) {
            orderInfo.put("OrderId", reOrder.orderId);
            orderInfo.put("OrderNo", reOrder.shopOrderId);
            orderInfo.put("Amount", reOrder.amount.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
            orderInfo.put("Discount", reOrder.discount.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
            orderInfo.put("DiscountType", StringUtil.getValue(reOrder.discountType));
            orderInfo.put("FactAmount", reOrder.factAmount.setScale(2, BigDecimal.ROUND_HALF_UP).toString());

        }
        return orderInfo;
    }

    public ArrayList<ReDetail> getReDetails() {
        return reDetails;
    }

    /**
     * Returns the items whose status equals the ordering value, skipping mnty 3 rows (the rows
     * removeOrderItem treats as children of an mnty 2 item). The result is a new list, but it
     * holds the same ReDetail objects.
     */
    public ArrayList<ReDetail> getRefundDetails() {
        ArrayList<ReDetail> refundDetails = new ArrayList<>();
        for (ReDetail refundDetail : reDetails) {
            if (refundDetail.status.intValue() == OrderStatus.ORDER_ORDERING.getValue()) {
                if (refundDetail.mnty.intValue() != 3) {
                    refundDetails.add(refundDetail);
                }
            }
        }
        return refundDetails;
    }

    /**
     * If the views are not bound yet, only the flag is stored. viewInit does not read it, so the
     * visibility change is not applied later.
     */
    public void setRefund(boolean isRefund) {
        this.isRefund = isRefund;
        if (cbOrderDetailListRefundAll != null && tvOrderListTitleStart != null) {
            cbOrderDetailListRefundAll.setVisibility(isRefund ? View.VISIBLE : View.GONE);
            tvOrderListTitleStart.setVisibility(isRefund ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Stores the status's numeric value as a string and saves the order. It does not refresh the
     * list or notify the listener.
     */
    public void updateOrderStatus(OrderStatus orderStatus) {
        if (!EmptyUtils.isEmpty(reOrder)) {
            reOrder.orderStatus = String.valueOf(orderStatus.getValue());
            ReOrderDBCUDUtil.updateReOrderData(getContext(), reOrder, StringUtil.getValue(reOrder.locationId));
        }
    }


    /**
     * Central refresh used after every change, and it does nothing until the adapter exists. It
     * replaces the list, recovers a missing order from the first item's location and order number,
     * and recomputes the amount and directAmount. It then saves the order with its items through
     * ReOrderPImpl.updateReOrder. The listener is told only when that save succeeds; otherwise a
     * toast is shown.
     */
    public void setReDetails(ArrayList<ReDetail> reDetails) {
        if (orderItemListAdapter != null) {
            this.reDetails = reDetails;
            // The order is recovered only when the first item has a non-null menuId. Otherwise
            // reOrder stays null and the rest of the refresh is skipped.
            if (reOrder == null && !EmptyUtils.isEmpty(reDetails) && !EmptyUtils.isEmpty(reDetails.get(0))) {
                ReDetail reDetail = reDetails.get(0);
                if (reDetail.menuId != null) {
                    reOrder = ReOrderDBQueryUtil.getCurrentReOrderBySyncOrderId(getContext(), reDetail.locationId, reDetail.shopOrderId);
                }
            }
            if (reOrder != null) {
                reOrder.amount = ReOrderPImpl.getReOrderTotalAmount(reDetails);
                // Besides loading the adapter, this toggles the empty placeholder and can clear
                // the selection and notify the listener, all before the totals are saved.
                updateReDetailsShow(reDetails);
                reOrder.amount = ReOrderPImpl.getReOrderTotalAmount(this.reDetails);
                // Any manual adjustment is reset to zero on each refresh, so directAmount is
                // always recomputed from the items alone.
                reOrder.manualDirectAm = BigDecimal.ZERO;
                reOrder.directAmount = ReOrderPImpl.getAutoManualEraseChangeAmount(reOrder, this.reDetails);
                String sid = SPUtil.getSPData("SID");
                boolean updateResult = ReOrderPImpl.updateReOrder(getContext(), reOrder, this.reDetails, sid, false);
                if (!updateResult) {
                    showToastShort(getContext(), "当前订单数据更新失败！");
                } else {
                    if (orderInfoChangeListener != null) {
                        orderInfoChangeListener.onOrderInfoChange(getCurrentOrderInfo(), reOrder, this.reDetails);
                    }
                }
            }
        }
    }

    /**
     * Hands the list to the adapter and updates the placeholder. It does not change totals or the
     * database.
     */
    private void updateReDetailsShow(ArrayList<ReDetail> reDetails) {
        orderItemListAdapter.addNewItems(reDetails);
        setNoItemsViewVisible();
    }

    /**
     * Places the order. A new, hung or hung-up order moves to the ordering state, and every item
     * gets that status. In any other state the status is kept and the log label stays empty. It
     * then clears the modified flags and saves the order and every item, updates the table rows,
     * writes the log rows, and either uploads the order or reloads it locally.
     */
    public void setOrderingOrCheckout() {
        if (reOrder != null && reOrder.orderStatus != null) {
            String sid = SPUtil.getSPData("SID");
            String operateType = "";
            SPUtil.getSPData("UserNCode");
            String userName = SPUtil.getSPData("NAME");
            int oStatus = Integer.parseInt(reOrder.orderStatus);
            if (oStatus == OrderStatus.ORDER_NEW.getValue()) {
                String status = String.valueOf(OrderStatus.ORDER_ORDERING.getValue());
                reOrder.orderStatus = status;
                setReDetailsStatus(status);
                operateType = "下单";
            } else if (oStatus == OrderStatus.ORDER_HANG.getValue()) {
                String status = String.valueOf(OrderStatus.ORDER_ORDERING.getValue());
                reOrder.orderStatus = status;
                setReDetailsStatus(status);
                operateType = "下单";
            } else if (oStatus == OrderStatus.ORDER_HANG_UP.getValue()) {
                String status = String.valueOf(OrderStatus.ORDER_ORDERING.getValue());
                reOrder.orderStatus = status;
                setReDetailsStatus(status);
                operateType = "下单";
            }
            // The modified flags are cleared and saved before any upload, so an upload that fails
            // later still leaves them cleared.
            reOrder.isModify = false;
            ReOrderDBCUDUtil.updateReOrderData(getContext(), reOrder, sid);
            if (reDetails != null) {
                for (ReDetail reDetail : reDetails) {
                    reDetail.isModify = false;
                    ReOrderDBCUDUtil.updateReDetailData(getContext(), reDetail);
                }
            }
            //桌台置为使用、占用
            currentTable = AreaDBQueryUtil.getDlTableByTableID(getContext(), StringUtil.getValue(reOrder.locationId), StringUtil.getValue(reOrder.tableId));
            // The table row gets status "C", IsUse "1", the order id, and the rounded fact amount.
            // When the order has no orderId, its shopOrderId is used instead. For example, a
            // factAmount of 45.678 is stored as "45.68".
            if (currentTable != null) {
                currentTable.status = "C";
                currentTable.IsUse = "1";
                String orderId = reOrder.orderId;
                if (EmptyUtils.isEmpty(orderId)) {
                    orderId = reOrder.shopOrderId;
                }
                currentTable.orderId = orderId;
                currentTable.TmpAmount = reOrder.factAmount.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                currentTable.popNum = StringUtil.getValue(reOrder.peopleNum);
                // A table with a DTableID also updates the table row that id points to with the
                // same values. The current table is saved after it.
                if (!EmptyUtils.isEmpty(currentTable.DTableID)) {
                    DlTable orderTable = AreaDBQueryUtil.getDlTableByTableID(getContext(), StringUtil.getValue(reOrder.locationId), currentTable.DTableID);
                    if (orderTable != null) {
                        orderTable.status = "C";
                        orderTable.IsUse = "1";
                        orderTable.orderId = orderId;
                        orderTable.TmpAmount = reOrder.factAmount.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                        orderTable.popNum = StringUtil.getValue(reOrder.peopleNum);
                        AreaDBCUDUtil.updateDlTableData(getContext(), orderTable);
                    }
                }
                AreaDBCUDUtil.updateDlTableData(getContext(), currentTable);
            }

            ReOrderDBCUDUtil.insertNewReLog(context, sid, reOrder, userName, OperateType.ORDER_APPEND_ORDERING.getValue(), operateType, new ReDetail(), reOrder.amount.setScale(2, BigDecimal.ROUND_HALF_UP).toString(), "");
            ReOrderDBCUDUtil.insertNewReODBA(context, sid, new DlTable(), currentTable,
                    OperateType.ORDER_APPEND_ORDERING.getValue(), String.valueOf(reOrder.addNum), reOrder.openId, String.valueOf(reOrder.islive),
                    String.valueOf(reOrder.peopleNum), reOrder.orderStatus, operateType, reOrder.posId, "");

            // With no network, or when the station's fast-mode value is non-zero, the upload is
            // skipped. In both cases the order is reloaded from the database and
            // onOrderingFinished is fired directly.
            if (NetworkUtils.isConnected(getContext())) {
                String stationFastMode = StationDBQueryUtil.getStationFastMode(getContext(), sid);
                if (StringUtil.isStringNotZero(stationFastMode)) {
                    updateCurrentOrderData(sid, currentTable, false);
                } else {
                    rdOrderingWithNetwork(sid);
                }
            } else {
                updateCurrentOrderData(sid, currentTable, false);
            }
        }
    }

    /**
     * Reloads the order by its shopOrderId and its items from the database, shows them, and
     * recomputes amount and directAmount. It does not save the result. If the lookup returns null,
     * reOrder becomes null and nothing else happens. The table amount is updated, and the
     * callbacks are fired, only when a listener is set. isNewOrderingAdd selects onOrderingNewAdd
     * with true, or else onOrderingFinished with the given table.
     */
    private void updateCurrentOrderData(String sid, DlTable dlTable, boolean isNewOrderingAdd) {
        reOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(getContext(), reOrder.shopOrderId);
        if (reOrder != null) {
            String orderId = reOrder.shopOrderId;
            reDetails = ReOrderDBQueryUtil.getCurrentReDetails(getContext(), sid, orderId);
            updateReDetailsShow(reDetails);
            reOrder.amount = ReOrderPImpl.getReOrderTotalAmount(reDetails);
            ReOrderPImpl.getReOrderAllDsAmount(reOrder, reDetails);
            reOrder.manualDirectAm = BigDecimal.ZERO;
            reOrder.directAmount = ReOrderPImpl.getAutoManualEraseChangeAmount(reOrder, reDetails);
            if (orderInfoChangeListener != null) {
                DlTable tempTable = AreaDBQueryUtil.getDlTableByTableID(getContext(),
                        StringUtil.getValue(reOrder.locationId), StringUtil.getValue(reOrder.tableId));
                if (!EmptyUtils.isEmpty(tempTable)) {
                    // The table amount here is formatted with getDecimalIntStrValue from amount,
                    // while setOrderingOrCheckout stores a two-place factAmount. The two paths can
                    // therefore leave different text in TmpAmount.
                    tempTable.TmpAmount = StringUtil.getDecimalIntStrValue(reOrder.amount);
                    AreaDBCUDUtil.updateDlTableData(getContext(), tempTable);
                }
                orderInfoChangeListener.onOrderInfoChange(getCurrentOrderInfo(), reOrder, reDetails);
                if (isNewOrderingAdd) {
                    orderInfoChangeListener.onOrderingNewAdd(reOrder, reDetails, true);
                } else {
                    orderInfoChangeListener.onOrderingFinished(reOrder, reDetails, dlTable);
                }
            }
        }
    }

    /**
     * Uploads the placed order. The loading indicator is shown in onStart and hidden in onFinish.
     * onFinish always reloads from the database with currentTable, which ends in
     * onOrderingFinished. On success each item's orderNum is set to its quantity.
     */
    private void rdOrderingWithNetwork(String sid) {
        if (orderingP == null) {
            orderingP = new OrderingPImpl();
        }
        String loginTime = SPUtil.getSPData("LoginTime");
        String userName = SPUtil.getSPData("UserName");
        Context context = getContext();
        orderingP.ReOrderOrderingOrSettle(context, loginTime, sid, reOrder.shopOrderId, new ApiCallback<BaseModel<Object>>() {
            @Override
            public void onStart() {
                if (orderInfoChangeListener != null) {
                    orderInfoChangeListener.isOrderLoading(true);
                }
            }

            @Override
            public void onSuccess(BaseModel<Object> objectBaseModel) {
                if (objectBaseModel.data != null) {
                    try {
                        // The response is JSON text. isOk counts as true when its numeric value is
                        // above zero, so "1" passes and "0" fails. getString throws JSONException
                        // when a key is missing, which leads to the failure log in the catch
                        // block.
                        JSONObject jsonObject = new JSONObject(objectBaseModel.data.toString());
                        boolean isOk = false;
                        String tmpStr = jsonObject.getString("isOk");
                        if (StringUtil.getDecimalValue(tmpStr).doubleValue() > 0) {
                            isOk = true;
                        }
                        String shopOrderId = jsonObject.getString("shopOrderId");
                        tmpStr = jsonObject.getString("isHis");
                        boolean isHis = false;
                        if (StringUtil.getDecimalValue(tmpStr).doubleValue() > 0) {
                            isHis = true;
                        }
                        // Success also needs a non-blank shopOrderId. Only then are the order and
                        // every item marked synced and saved, and the full response is stored in
                        // the log row.
                        if (isOk && shopOrderId != null && !shopOrderId.trim().isEmpty()) {
                            reOrder.isSync = true;
                            ReOrderDBCUDUtil.updateReOrderSync(getContext(), reOrder);
                            if (reDetails != null) {
                                for (ReDetail reDetail : reDetails) {
                                    reDetail.orderNum = reDetail.quantity;
                                    reDetail.isSync = true;
                                    ReOrderDBCUDUtil.updateReDetailSync(getContext(), reDetail, StringUtil.getIntStrByBoolean(reDetail.isSync), StringUtil.getDecimalStrValue(reDetail.orderNum));
                                }
                            }
                            String operateType = "下单成功";
                            ReOrderDBCUDUtil.insertNewReLog(context, sid, reOrder, userName, OperateType.ORDER_APPEND_ORDERING.getValue(), operateType, new ReDetail(), StringUtil.getDecimalStrValue(reOrder.amount), jsonObject.toString());
                            Logger.d("订单上传OK");
                        } else {
                            String message = "订单上传异常";
                            CustomToast.showShortToastSafe(getContext(), message, com.king.stone.ordering.R.layout.custom_view_custom_toast);
                            String operateType = "下单失败";
                            ReOrderDBCUDUtil.insertNewReLog(context, sid, reOrder, userName,
                                    OperateType.ORDER_APPEND_ORDERING.getValue(), operateType,
                                    new ReDetail(), StringUtil.getDecimalStrValue(reOrder.amount), message);
                        }
                    } catch (JSONException e) {
                        ExceptionUtil.pST(e);
                        String errorModel = "订单上传异常:" + e.getMessage();
                        CustomToast.showShortToastSafe(getContext(), errorModel, com.king.stone.ordering.R.layout.custom_view_custom_toast);
                        String operateType = "下单失败";
                        ReOrderDBCUDUtil.insertNewReLog(context, sid, reOrder, userName,
                                OperateType.ORDER_APPEND_ORDERING.getValue(), operateType,
                                new ReDetail(), StringUtil.getDecimalStrValue(reOrder.amount), errorModel);
                    }
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                // A network failure shows a toast and writes a failure log row. When the server
                // gives an error message, it is appended after a colon.
                String message = "订单上传异常";
                if (errMsg != null) {
                    message += ":" + errMsg;
                }
                CustomToast.showShortToastSafe(getContext(), message, com.king.stone.ordering.R.layout.custom_view_custom_toast);
                String operateType = "下单失败";
                ReOrderDBCUDUtil.insertNewReLog(context, sid, reOrder, userName,
                        OperateType.ORDER_APPEND_ORDERING.getValue(), operateType,
                        new ReDetail(), StringUtil.getDecimalStrValue(reOrder.amount), message);
            }

            @Override
            public void onFinish() {
                if (orderInfoChangeListener != null) {
                    orderInfoChangeListener.isOrderLoading(false);
                }
                updateCurrentOrderData(sid, currentTable, false);
            }
        });
    }

    /**
     * Commits the current add round. Items still at status 0 move to the ordering state. Items
     * whose addNum equals the order's addNum have their modified flag cleared and saved, and each
     * gets a log row with its own amount. Then the order is either uploaded or reloaded locally,
     * in which case onOrderingNewAdd is fired with true.
     */
    public void setOrderingAdd() {
        if (reOrder != null && reOrder.orderStatus != null) {
            String sid = SPUtil.getSPData("SID");
            String operateType = "";
            SPUtil.getSPData("UserNCode");
            String userName = SPUtil.getSPData("NAME");

            String status = String.valueOf(OrderStatus.ORDER_ORDERING.getValue());
            setAddReDetailsStatus(status);
            operateType = "追加";
            reOrder.isModify = false;
            ReOrderDBCUDUtil.updateReOrderData(getContext(), reOrder, sid);
            if (reDetails != null) {
                for (ReDetail reDetail : reDetails) {
                    // Only this round's items are saved and logged. Items from earlier rounds keep
                    // their modified flags.
                    if (StringUtil.getIntValue(reDetail.addNum) == StringUtil.getIntValue(reOrder.addNum)) {
                        reDetail.isModify = false;
                        ReOrderDBCUDUtil.updateReDetailData(getContext(), reDetail);
                        ReOrderDBCUDUtil.insertNewReLog(context, sid, reOrder, userName, OperateType.ORDER_APPEND_ORDERING.getValue(), operateType, new ReDetail(), StringUtil.getDecimalStrValue(reDetail.amount), "");
                    }
                }
            }
            if (NetworkUtils.isConnected(getContext())) {
                String stationFastMode = StationDBQueryUtil.getStationFastMode(getContext(), sid);
                if (StringUtil.isStringNotZero(stationFastMode)) {
                    updateCurrentOrderData(sid, null, true);
                } else {
                    rdOrderingAddWithNetwork(status, sid);
                }
            } else {
                updateCurrentOrderData(sid, null, true);
            }
        }
    }

    /**
     * Uploads an add round. Unlike rdOrderingWithNetwork, it shows no loading state. An item's
     * orderNum is set to its quantity only while orderNum is 0, so items sent in earlier rounds
     * keep the count they were sent with. For example, an item sent with orderNum 2 and later
     * raised to quantity 3 keeps 2. onFinish reloads with the flag false, so here the listener
     * hears onOrderingFinished, not onOrderingNewAdd.
     */
    private void rdOrderingAddWithNetwork(String status, String sid) {
        if (orderingP == null) {
            orderingP = new OrderingPImpl();
        }
        String loginTime = SPUtil.getSPData("LoginTime");
        String userName = SPUtil.getSPData("UserName");
        orderingP.ReOrderOrderingOrSettle(context, loginTime, sid, reOrder.shopOrderId, new ApiCallback<BaseModel<Object>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(BaseModel<Object> objectBaseModel) {
                if (objectBaseModel.data != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(objectBaseModel.data.toString());
                        boolean isOk = false;
                        String tmpStr = jsonObject.getString("isOk");
                        if (StringUtil.getDecimalValue(tmpStr).doubleValue() > 0) {
                            isOk = true;
                        }
                        String shopOrderId = jsonObject.getString("shopOrderId");
                        tmpStr = jsonObject.getString("isHis");
                        boolean isHis = false;
                        if (StringUtil.getDecimalValue(tmpStr).doubleValue() > 0) {
                            isHis = true;
                        }
                        if (isOk && shopOrderId != null && !shopOrderId.trim().isEmpty()) {
                            reOrder.isSync = true;
                            ReOrderDBCUDUtil.updateReOrderSync(getContext(), reOrder);
                            if (reDetails != null) {
                                for (ReDetail reDetail : reDetails) {
                                    if (StringUtil.getDecimalValue(reDetail.orderNum).doubleValue() == 0) {
                                        reDetail.orderNum = reDetail.quantity;
                                    }
                                    reDetail.isSync = true;
                                    ReOrderDBCUDUtil.updateReDetailSync(getContext(), reDetail, StringUtil.getIntStrByBoolean(reDetail.isSync), StringUtil.getDecimalStrValue(reDetail.orderNum));
                                }
                            }
                            String operateType = "追加成功";
                            ReOrderDBCUDUtil.insertNewReLog(context, sid, reOrder,
                                    userName, OperateType.ORDER_APPEND_ORDERING.getValue(),
                                    operateType, new ReDetail(),
                                    StringUtil.getDecimalStrValue(reOrder.amount), objectBaseModel.toString());
                            Logger.d("订单追加上传OK");
                        } else {
                            String message = "订单追加上传异常";
                            CustomToast.showShortToastSafe(getContext(), message, com.king.stone.ordering.R.layout.custom_view_custom_toast);
                            String operateType = "追加失败";
                            ReOrderDBCUDUtil.insertNewReLog(context, sid, reOrder, userName,
                                    OperateType.ORDER_APPEND_ORDERING.getValue(), operateType, new ReDetail(),
                                    StringUtil.getDecimalStrValue(reOrder.amount), message);
                        }
                    } catch (JSONException e) {
                        ExceptionUtil.pST(e);
                        String errorModel = "订单追加上传异常:" + e.getMessage();
                        CustomToast.showShortToastSafe(getContext(), errorModel, com.king.stone.ordering.R.layout.custom_view_custom_toast);
                        String operateType = "追加失败";
                        ReOrderDBCUDUtil.insertNewReLog(context, sid, reOrder, userName,
                                OperateType.ORDER_APPEND_ORDERING.getValue(), operateType, new ReDetail(),
                                StringUtil.getDecimalStrValue(reOrder.amount), errorModel);
                    }
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                String message = "订单追加上传异常";
                if (errMsg != null) {
                    message += ":" + errMsg;
                }
                CustomToast.showShortToastSafe(getContext(), message, com.king.stone.ordering.R.layout.custom_view_custom_toast);
                String operateType = "追加失败";
                ReOrderDBCUDUtil.insertNewReLog(context, sid, reOrder, userName,
                        OperateType.ORDER_APPEND_ORDERING.getValue(), operateType, new ReDetail(),
                        StringUtil.getDecimalStrValue(reOrder.amount), message);
            }

            @Override
            public void onFinish() {
                updateCurrentOrderData(sid, currentTable, false);
            }
        });
    }

    /**
     * Overwrites every item's status, whatever it was. Integer.valueOf throws
     * NumberFormatException on a non-numeric status.
     */
    private void setReDetailsStatus(String status) {
        if (reDetails != null) {
            for (ReDetail reDetail : reDetails) {
                reDetail.status = Integer.valueOf(status);
            }
        }
    }

    /**
     * Changes only items whose status is 0, leaving items already placed as they are. Every item's
     * status must be non-null.
     */
    private void setAddReDetailsStatus(String status) {
        if (reDetails != null) {
            for (ReDetail reDetail : reDetails) {
                if (reDetail.status.intValue() == 0) {
                    reDetail.status = Integer.valueOf(status);
                }
            }
        }
    }

    public ReOrder getReOrder() {
        return reOrder;
    }

    /**
     * Needs the views bound and reDetails non-null. An empty list hides the list, shows the
     * placeholder, clears the adapter selection with -1, and sends the listener null with -1 so
     * any open editor can clear itself.
     */
    private void setNoItemsViewVisible() {
        if (reDetails.isEmpty()) {
            lvOrderGoodsList.setVisibility(View.GONE);
            rlOrderNoItems.setVisibility(View.VISIBLE);
            if (orderItemListAdapter != null) {
                orderItemListAdapter.setSelectPosition(lvOrderGoodsList, -1);
            }
            if (orderInfoChangeListener != null) {
                orderInfoChangeListener.onDetailClickOrEdit(null, -1);
            }
        } else {
            lvOrderGoodsList.setVisibility(View.VISIBLE);
            rlOrderNoItems.setVisibility(View.GONE);
        }
    }

    /**
     * Callbacks through which the host follows the order. Every call here is made on the thread
     * that called into the fragment, or from the upload callbacks.
     */
    public interface OnOrderInfoChangeListener {
        void onOrderInfoChange(HashMap<String, String> orderInfos, ReOrder reOrder, ArrayList<ReDetail> reDetails);

        /**
         * Called with nulls and false when a new add round starts, and with the reloaded order,
         * its items and true after an offline or fast-mode add commit.
         */
        void onOrderingNewAdd(ReOrder reOrder, ArrayList<ReDetail> reDetails, boolean partOff);

        void onOrderingFinished(ReOrder reOrder, ArrayList<ReDetail> reDetails, DlTable dlTable);

        void onOrderCreate(String orderNo);

        void isOrderLoading(boolean isLoading);

        /**
         * Every call in this fragment passes "0" as the quantity.
         */
        void onReDetailDelete(String menuId, String quantity, boolean isWeight);

        /**
         * A null item with position -1 means the selection was cleared because the list became
         * empty.
         */
        void onDetailClickOrEdit(ReDetail reDetail, int position);

        void onOrderTableClick(HashMap<String, String> orderInfos);

        void onOrderSettleFinished(ReOrder reOrder, ArrayList<ReDetail> reDetails);

    }
}
