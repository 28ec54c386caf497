/*
 * Loads the current day's orders for the session's SID from the local database on a background
 * task, shows a looping frame animation while loading, and then lists the orders. The query button
 * filters that full-day list in memory by order number, table, hall, status and type, using the
 * values read from the text field and the four spinners, and shows the result. Tapping an order
 * opens a detail popup. Tapping an unsettled order whose table is open opens a reset-settlement
 * confirmation, and its result goes to the host through OnOrderHistoryEventListener.
 */
package com.king.stone.history.view;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.base.BaseFragment;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.util.InputKeyboardUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.CustomToast;
import com.dh.library.widget.SpinnerEditText;
import com.king.stone.area.entity.DlTable;
import com.king.stone.area.presenter.AreaDBQueryUtil;
import com.king.stone.history.R;
import com.king.stone.history.adapter.HistoryOrderItemListAdapter;
import com.king.stone.history.presenter.HistoryDBQueryUtil;
import com.king.stone.history.widget.HistoryOrderInfoPopWindow;
import com.king.stone.history.widget.SettleResetAffirmPopWindow;
import com.king.stone.ordering.entity.OrderStatus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 历史订单查询界面
 */

public class OrderHistoryFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Host callback for the back button and for a finished settlement reset; every call through it
     * is null-checked, so it may be left unset.
     */
    private OrderHistoryFragment.OnOrderHistoryEventListener historyEventListener;
    private ImageView        ivHistoryBack;              //历史订单查询返回
    private TextView         tvHistoryOrderQuery;        //历史订单查询条件查询
    private EditText         etHistoryOrderNo;           //历史订单查询订单号输入框
    private LinearLayout     llHistoryOrderAnim;         //动画加载布局
    private ImageView        historyOrderAnimationIv;    //查询时显示历史订单动画
    private AnimationDrawable anim;
    private SpinnerEditText<String> setHistoryTableNo;
    private SpinnerEditText<String>  setHistoryOrderHall;
    private SpinnerEditText<String>  setHistoryOrderStatus;
    private SpinnerEditText<String>  setHistoryOrderTypes;
    /**
     * Backing lists for the four spinners; they start empty and are replaced as whole lists by
     * setDropItems when it receives non-empty data.
     */
    private ArrayList<String>       tableNos                = new ArrayList<>();
    private ArrayList<String>       orderAreas              = new ArrayList<>();
    private ArrayList<String>       orderStatus              = new ArrayList<>();
    private ArrayList<String>       orderTypes              = new ArrayList<>();
    private LinearLayout                       llHistoryNoOrder;           //历史订单查询信息不存在
    private ListView                           lvHistoryOrderList;         //历史订单查询结果列表
    private HistoryOrderItemListAdapter         historyOrderItemListAdapter;
    private HistoryOrderInfoPopWindow historyOrderInfoPopWindow;  //详情
    /**
     * Full list of the day's orders, set by the background task and never filtered, so every query
     * starts from the complete set.
     */
    private ArrayList<ReOrder> historyOrderData        = new ArrayList<>();
    /**
     * Orders currently given to the adapter, a copy refreshed by setHistoryData.
     */
    private ArrayList<ReOrder> historyOrders           = new ArrayList<>();
    private HistoryDataQuery              historyDataQuery   = new HistoryDataQuery();
    /**
     * Filter values captured on each query click; an empty or blank value, or the value "全部",
     * turns that filter off.
     */
    private String             queryOrderNumber   = "";
    private String                         queryTableName     = "";
    private String                         queryHallName      = "";
    private String                         queryOrderStatus   = "";
    private String                         queryOrderType     = "";
    private SettleResetAffirmPopWindow settleResetAffirmPopWindow;

    public void setHistoryEventListener(OrderHistoryFragment.OnOrderHistoryEventListener historyEventListener) {
        this.historyEventListener = historyEventListener;
    }

    public static OrderHistoryFragment newInstance() {
        OrderHistoryFragment fragment = new OrderHistoryFragment();
        return fragment;
    }

    public OrderHistoryFragment() {
        //Required empty public constructor
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {

        // Popups are dismissed and dropped here so they do not outlive the fragment's window.
        if(this.historyOrderInfoPopWindow != null){
            this.historyOrderInfoPopWindow.dismiss();
            this.historyOrderInfoPopWindow = null;
        }

        if(this.settleResetAffirmPopWindow != null){
            this.settleResetAffirmPopWindow.dismiss();
            this.settleResetAffirmPopWindow = null;
        }

        // The loading animation loops, so it is stopped here if the load never reached
        // onPostExecute.
        if(anim != null && anim.isRunning()){
            anim.stop();
        }

        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View viewInflate = inflater.inflate(R.layout.ksb_qh_score_fragment_query_history,container,false);

        viewInit(viewInflate);

        return viewInflate;
    }

    /**
     * Binds the views, starts the loading animation and the day's query, sets up the four filter
     * spinners and the order list, and registers this fragment as the click handler for back and
     * query.
     */
    private void viewInit(View view){

        ivHistoryBack           = (ImageView)view.findViewById(R.id.ivHistoryBack);
        tvHistoryOrderQuery     = (TextView)view.findViewById(R.id.tvHistoryOrderQuery);
        etHistoryOrderNo        = (EditText)view.findViewById(R.id.etHistoryOrderNo);
        llHistoryOrderAnim      = (LinearLayout)view.findViewById(R.id.llHistoryOrderAnim);
        historyOrderAnimationIv = (ImageView)view.findViewById(R.id.history_order_animation_iv);

        // The animation must be built before the task starts, because onPostExecute calls
        // animationStop, which needs anim and the loading layout.
        this.animationInit();
        if(this.anim != null) {
            this.anim.start();
        }

        // An AsyncTask can be executed only once, so a task that has already run or is running is
        // replaced with a fresh one, for example when the view is created again.
        if(this.historyDataQuery == null || this.historyDataQuery.getStatus() != AsyncTask.Status.PENDING){

            this.historyDataQuery = new HistoryDataQuery();
        }

        // The stored SID is passed to the task and used as the session key in the order query.
        String sid = SPUtil.getSPData("SID");
        this.historyDataQuery.execute(sid);
        // 桌号 下拉框
        setHistoryTableNo =  (SpinnerEditText)view.findViewById(R.id.setHistoryTableNo);
        setHistoryTableNo.setRightCompoundDrawable(R.drawable.vector_drawable_arrowdown);
        // The item listeners do nothing; the chosen value is read later through getValue when the
        // query button is clicked.
        setHistoryTableNo.setOnItemClickListener(new SpinnerEditText.OnItemClickListener<String>(){
            @Override
            public void onItemClick(String data, SpinnerEditText<String> spinnerEditText, View view, int position,long id, String selectContent) {
            }

        });
        // Each spinner starts on its first entry; if the list is still empty, setDropItems later
        // sets it again with real data.
        setHistoryTableNo.setNeedShowSpinner(true);
        setHistoryTableNo.setList(tableNos);
        setHistoryTableNo.setSelection(0);
        // 区域 下拉框
        setHistoryOrderHall =  (SpinnerEditText)view.findViewById(R.id.setHistoryOrderHall);
        setHistoryOrderHall.setRightCompoundDrawable(R.drawable.vector_drawable_arrowdown);
        setHistoryOrderHall.setOnItemClickListener(new SpinnerEditText.OnItemClickListener<String>(){
            @Override
            public void onItemClick(String data, SpinnerEditText<String> spinnerEditText, View view, int position,long id, String selectContent) {
            }

        });
        setHistoryOrderHall.setNeedShowSpinner(true);
        setHistoryOrderHall.setList(orderAreas);
        setHistoryOrderHall.setSelection(0);

        //订单状态 下拉框
        setHistoryOrderStatus =  (SpinnerEditText)view.findViewById(R.id.setHistoryOrderStatus);
        setHistoryOrderStatus.setRightCompoundDrawable(R.drawable.vector_drawable_arrowdown);
        setHistoryOrderStatus.setOnItemClickListener(new SpinnerEditText.OnItemClickListener<String>(){
            @Override
            public void onItemClick(String data, SpinnerEditText<String> spinnerEditText, View view, int position,long id, String selectContent) {
            }

        });
        setHistoryOrderStatus.setNeedShowSpinner(true);
        setHistoryOrderStatus.setList(orderStatus);
        setHistoryOrderStatus.setSelection(0);

        //订单类型 下拉框
        setHistoryOrderTypes =  (SpinnerEditText)view.findViewById(R.id.setHistoryOrderTypes);
        setHistoryOrderTypes.setRightCompoundDrawable(R.drawable.vector_drawable_arrowdown);
        setHistoryOrderTypes.setOnItemClickListener(new SpinnerEditText.OnItemClickListener<String>(){
            @Override
            public void onItemClick(String data, SpinnerEditText<String> spinnerEditText, View view, int position,long id, String selectContent) {
            }

        });
        setHistoryOrderTypes.setNeedShowSpinner(true);
        setHistoryOrderTypes.setList(orderTypes);
        setHistoryOrderTypes.setSelection(0);

        llHistoryNoOrder        = (LinearLayout)view.findViewById(R.id.llHistoryNoOrder);
        lvHistoryOrderList      = (ListView)view.findViewById(R.id.lvHistoryOrderList);
        historyOrderItemListAdapter      = new HistoryOrderItemListAdapter();
        // The adapter reports two kinds of clicks: a plain tap that opens the detail popup, and a
        // tap on an unsettled order that goes through the table checks below.
        historyOrderItemListAdapter.setHistoryOrderClickListener(new HistoryOrderItemListAdapter.OnHistoryOrderClickListener() {

            @Override
            public void onOrderClick(ReOrder reOrder) {

                showHistoryOrderInfoPopWindow(reOrder);
            }

            // 订单未结算
            @Override
            public void onOrderUnSettledClick(ReOrder reOrder) {

                // A null or empty order is ignored.
                if(EmptyUtils.isEmpty(reOrder)){
                    return;
                }

                // The order's table is looked up by location ID and table ID so its current state
                // can be checked before a reset is offered.
                DlTable dlTable = AreaDBQueryUtil.getDlTableByTableID(getContext(),StringUtil.getValue(reOrder.locationId),
                                            StringUtil.getValue(reOrder.tableId));

                if(EmptyUtils.isEmpty(dlTable)){

                    CustomToast.showShortToastSafe(getContext(),R.string.ksb_qh_score_toast_order_table_error, R.layout.custom_view_custom_toast);
                    return;
                }

                // Only a table whose status is "A" leads to the confirmation popup; "M" and any
                // other non-empty status show a toast, and an empty status does nothing.
                if(!EmptyUtils.isEmpty(dlTable.status)){

                    if(dlTable.status.equalsIgnoreCase("A"))//表示null--空闲 A--开台 M--已清台
                    {
                        showSettleOrderResetSettlePopWindow(reOrder);

                    }else if(dlTable.status.equalsIgnoreCase("M")){
                        CustomToast.showShortToastSafe(getContext(),R.string.ksb_qh_score_toast_order_table_be_clean, R.layout.custom_view_custom_toast);
                    }else{
                        CustomToast.showShortToastSafe(getContext(),R.string.ksb_qh_score_toast_order_table_no_empty, R.layout.custom_view_custom_toast);
                    }

                }

            }
        });

        lvHistoryOrderList.setAdapter(historyOrderItemListAdapter);

        // historyOrders is still empty at this point, so the "no orders" layout shows until the
        // background task finishes.
        setHistoryData(historyOrders);

        ivHistoryBack.setOnClickListener(this);
        tvHistoryOrderQuery.setOnClickListener(this);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /*******
     * 历史订单查询和重置结算
     */
    public void showSettleOrderResetSettlePopWindow(ReOrder reOrder){

        // Any earlier confirmation popup is dismissed first, so at most one exists at a time.
        if(this.settleResetAffirmPopWindow != null)
        {
            this.settleResetAffirmPopWindow.dismiss();
            this.settleResetAffirmPopWindow = null;
        }

        this.settleResetAffirmPopWindow = new SettleResetAffirmPopWindow(getContext());
        this.settleResetAffirmPopWindow.setOrder(reOrder);

        // The table passed back by the popup is handed to the host unchanged.
        this.settleResetAffirmPopWindow.setSettleResetAffirmClick(new SettleResetAffirmPopWindow.OnSettleResetAffirmClick() {
            @Override
            public void settleResetAffirmClick(DlTable dlTable) {

                if(historyEventListener != null){
                    historyEventListener.settleOrderResetFinished(dlTable);
                }
            }
        });

    }

    /*******
     * 历史订单查询结果详情
     */
    public void showHistoryOrderInfoPopWindow(ReOrder reOrder){

        // Same replace-before-create pattern as the settlement popup, so only one detail popup
        // exists at a time.
        if(this.historyOrderInfoPopWindow != null)
        {
            this.historyOrderInfoPopWindow.dismiss();
            this.historyOrderInfoPopWindow = null;
        }

        this.historyOrderInfoPopWindow = new HistoryOrderInfoPopWindow(getContext());
        this.historyOrderInfoPopWindow.setHistoryOrderInfo(reOrder);

    }

    /**
     * 历史订单加载动画
     */
    private void animationInit(){

        // Builds ten frames from drawables named dh1 to dh10 in the app package; a missing name
        // leaves getIdentifier with no valid ID, and the frame lookup fails.
        anim = new AnimationDrawable();
        int i = 0;
        for(i = 1;i <= 10;i++){

            String drawableName     = "dh"+i;
            int    drawableResId    = this.getResources().getIdentifier(drawableName, "drawable", getContext().getPackageName());
            Drawable drawable = getResources().getDrawable(drawableResId);

            // Each frame lasts 400 ms, so one full cycle of ten frames takes 4 seconds.
            anim.addFrame(drawable,400);

        }

        // Not one-shot, so the frames repeat until animationStop or onDestroy stops them.
        anim.setOneShot(false);
        historyOrderAnimationIv.setImageDrawable(anim);


    }

    private void animationStop(){

        // Acts only while the loading layout is visible; after it is hidden, later calls do
        // nothing.
        if(llHistoryOrderAnim.getVisibility() == View.VISIBLE){

            if(anim != null && anim.isRunning()){
                anim.stop();
            }

            llHistoryOrderAnim.setVisibility(View.GONE);
        }

    }

    /**
     * 设置历史订单数据显示
     */
    public void setHistoryData(ArrayList<ReOrder> orders){

        // A non-empty list shows the list view and the empty list hides it; a null or empty list
        // shows the "no orders" layout instead.
        if(!EmptyUtils.isEmpty(orders)){

            // The views are null-checked because this public method may be called before
            // onCreateView has bound them.
            if(llHistoryNoOrder != null && lvHistoryOrderList != null){

                llHistoryNoOrder.setVisibility(View.GONE);
                lvHistoryOrderList.setVisibility(View.VISIBLE);
            }

            if(historyOrderItemListAdapter != null){

                // The input is copied into historyOrders, so callers such as updateHistoryShow may
                // pass a temporary list.
                historyOrders.clear();
                historyOrders.addAll(orders);
                historyOrderItemListAdapter.addNewHistoryItems(historyOrders);
            }

        }else{

            // The displayed copy is cleared, but the adapter is not given the empty list here; the
            // list view is only hidden.
            historyOrders.clear();

            if(llHistoryNoOrder != null && lvHistoryOrderList != null){

                lvHistoryOrderList.setVisibility(View.GONE);
                llHistoryNoOrder.setVisibility(View.VISIBLE);
            }

        }

    }

    /*******
     * 设置订单下拉框数据
     */
    public void  setDropItems(ArrayList<String> tableNos,ArrayList<String> orderAreas,ArrayList<String> orderStatus,ArrayList<String> orderTypes){

        // Each list is applied only when it is non-empty, so passing null or an empty list keeps
        // that spinner's current entries; each applied spinner is reset to its first entry.
        if(!EmptyUtils.isEmpty(tableNos)){

            this.tableNos = tableNos;
            if(setHistoryTableNo != null){
                setHistoryTableNo.setList(tableNos);
                setHistoryTableNo.setSelection(0);
            }
        }

        if(!EmptyUtils.isEmpty(orderAreas)){

            this.orderAreas = orderAreas;
            if(setHistoryOrderHall != null){
                setHistoryOrderHall.setList(orderAreas);
                setHistoryOrderHall.setSelection(0);
            }
        }

        if(!EmptyUtils.isEmpty(orderStatus)){

            this.orderStatus = orderStatus;
            if(setHistoryOrderStatus != null){
                setHistoryOrderStatus.setList(orderStatus);
                setHistoryOrderStatus.setSelection(0);
            }
        }

        if(!EmptyUtils.isEmpty(orderTypes)){

            this.orderTypes = orderTypes;
            if(setHistoryOrderTypes != null){
                setHistoryOrderTypes.setList(orderTypes);
                setHistoryOrderTypes.setSelection(0);
            }
        }

    }

    @Override
    public void onClick(View v) {

        // The views are matched by ID because one listener serves both the back icon and the query
        // button.
        int mId = v.getId();
        if (mId == R.id.ivHistoryBack) {

            if(this.historyEventListener != null){
                historyEventListener.historyBackClick();
            }

        } else if (mId == R.id.tvHistoryOrderQuery) { //查询按钮

            // The soft keyboard is hidden so the result list is not covered.
            InputKeyboardUtil.hideSoftInputFromWindow(getContext(),llHistoryNoOrder);

            // The order number is trimmed; the spinner values are taken as they are and are
            // trimmed only inside the checks.
            queryOrderNumber = etHistoryOrderNo.getText().toString().trim();
            queryTableName   = this.setHistoryTableNo.getValue();
            queryHallName    = this.setHistoryOrderHall.getValue();
            queryOrderStatus = this.setHistoryOrderStatus.getValue();
            queryOrderType   = this.setHistoryOrderTypes.getValue();

            this.updateHistoryShow(); //查询
        }

    }

    /**
     * 查询
     */
    private  void updateHistoryShow(){

        // Filters the full-day list, not the currently shown one, so a broader query after a
        // narrow one finds the orders again.
        ArrayList<ReOrder> matchedOrders = new ArrayList<>();

        for(int  j = 0; j <  historyOrderData.size(); j++){

            ReOrder order = historyOrderData.get(j);
            // The order number, table and hall checks use substring matching, so table "A1" also
            // matches "A10"; each check passes when its query value is empty, blank or, for table
            // and hall, "全部".
            if(EmptyUtils.isEmpty(queryOrderNumber) || queryOrderNumber.trim().isEmpty() || order.shopOrderId.contains(queryOrderNumber)){

                //桌号比较
                if(EmptyUtils.isEmpty(queryTableName) || queryTableName.trim().isEmpty() || queryTableName.equalsIgnoreCase("全部") || order.tableName.contains(queryTableName)){
                    //区域
                    if(EmptyUtils.isEmpty(queryHallName) || queryHallName.trim().isEmpty() || queryHallName.equalsIgnoreCase("全部") || order.hallName.contains(queryHallName)){
                        //订单状态
                        if(!EmptyUtils.isEmpty(queryOrderStatus) && !queryOrderStatus.trim().isEmpty() && !queryOrderStatus.equalsIgnoreCase("全部")){

                            // A status label that is not in the list below leaves statusValue
                            // empty, so only orders whose orderStatus is an empty string match.
                            String statusValue = "";

                            if(queryOrderStatus.equalsIgnoreCase("新单")){

                                statusValue = String.valueOf(OrderStatus.ORDER_NEW.getValue());

                            }else if(queryOrderStatus.equalsIgnoreCase("挂单") ){

                                statusValue = String.valueOf(OrderStatus.ORDER_HANG.getValue());

                            }else if(queryOrderStatus.equalsIgnoreCase("挂起单") ){

                                statusValue = String.valueOf(OrderStatus.ORDER_HANG_UP.getValue());

                            }else if(queryOrderStatus.equalsIgnoreCase("叫起单") ){

                                statusValue = String.valueOf(OrderStatus.ORDER_CALL_UP.getValue());

                            }else if(queryOrderStatus.equalsIgnoreCase("已下单") ){

                                statusValue = String.valueOf(OrderStatus.ORDER_ORDERING.getValue());

                            }else if(queryOrderStatus.equalsIgnoreCase("已结账")){

                                statusValue = String.valueOf(OrderStatus.ORDER_STEELE.getValue());

                            }else if(queryOrderStatus.equalsIgnoreCase("已删除")){

                                statusValue = String.valueOf(OrderStatus.ORDER_DELETE.getValue());
                            }

                            // The order's status string is compared with the enum's value turned
                            // into a string, ignoring case.
                            if(!order.orderStatus.equalsIgnoreCase(statusValue)){
                                continue;
                            }
                        }

                        //订单类型
                        if(!EmptyUtils.isEmpty(queryOrderType) && !queryOrderType.trim().isEmpty() && !queryOrderType.equalsIgnoreCase("全部")){

                            // An unknown type label keeps -1, so an order matches only if its
                            // orderType is -1; for example "外卖" gives 1 and skips every order
                            // whose type is 0.
                            int typeValue = -1;

                            if(queryOrderType.equalsIgnoreCase("堂食")){

                                typeValue = 0;

                            }else if(queryOrderType.equalsIgnoreCase("外卖")){

                                typeValue = 1;

                            }else if(queryOrderType.equalsIgnoreCase("微信订单") ){

                                typeValue = 2;

                            }else if(queryOrderType.equalsIgnoreCase("金康订单") ){

                                typeValue = 3;
                            }

                            // orderType is unboxed here and compared with the mapped code 0 to 3.
                            if(order.orderType.intValue() != typeValue){
                                continue;
                            }
                        }

                        matchedOrders.add(order);
                    }

                }

            }
        }

        // An empty result shows the "no orders" layout, the same as an empty day.
        setHistoryData(matchedOrders);
    }

    /**
     * fragment操作
     */
    public interface OnOrderHistoryEventListener {

        void settleOrderResetFinished(DlTable dlTable);
        void historyBackClick();//返回
    }

    /*******
     * 查询当天的历史订单
     */
    public class HistoryDataQuery extends AsyncTask<String,Integer,Void> {

        public HistoryDataQuery(){


        }

        @Override
        protected Void doInBackground(String... params) {

            // Takes the SID passed by execute in viewInit; only the first parameter is used.
            String sid = params[0];

            // The date is formatted as yyyy-MM-dd, and " 00:00:00" is added to give midnight at
            // the start of the current day as the query's lower bound.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            String todayStart = TimeUtils.getCurTimeString(format);
            todayStart = todayStart + " 00:00:00";

            ArrayList<ReOrder> todayOrders = HistoryDBQueryUtil.getCurrentDayReOrders(getContext(),sid,todayStart); //当天的订单

            // Assigned on the background thread and read in onPostExecute, which the platform runs
            // on the main thread after this method returns.
            historyOrderData = todayOrders;

            return null;

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Hides the loading layout first, then shows the loaded orders or the "no orders"
            // layout.
            animationStop();
            setHistoryData(historyOrderData);
        }

    }

}
