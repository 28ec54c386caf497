/*
 * Bottom bar of the checkout home screen: it forwards taps on its five shortcut entries to one
 * OnHomeBottomLayoutFunctionClick listener and holds the figures of the order currently shown.
 * Callers push the order in through setCurrentOrderFee and setCurrentOrderItemSize. These store
 * the serial, totals and item count in fields that the checkout and add-order handlers set up in
 * viewInit later read to decide whether to go on. The bar switches between the fee panel and the
 * area-table confirm panel, and setOrderBottomTypeShow passes a display type down to the fee
 * panel. onDestroy dismisses any confirmation pop window still held.
 */
package com.king.stone.ksb.checkstand.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.entity.member.WXMember;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.CustomToast;
import com.king.stone.area.widget.AreaTableAffirmLayout;
import com.king.stone.ksb.R;
import com.king.stone.ksc.entity.Wholesaler;
import com.king.stone.ordering.entity.DetailStatus;
import com.king.stone.ordering.presenter.ReOrderPImpl;
import com.king.stone.ordering.widget.layout.HomeBottomOrderFeeInfoLayout;
import com.king.stone.ordering.widget.pop.OrderingAddAffirmPopWindow;
import com.king.stone.ordering.widget.pop.OrderingAffirmPopWindow;

import java.math.BigDecimal;
import java.util.ArrayList;

public class HomeBottomLayout extends FrameLayout implements View.OnClickListener{
    private LinearLayout llSettings, llBackstage, llQueryOrders, llAreaTable, llManualSync;
    private HomeBottomOrderFeeInfoLayout homeBottomOrderFeeInfoLayout;
    private AreaTableAffirmLayout areaTableAffirmLayout;

    private OnHomeBottomLayoutFunctionClick onHomeBottomLayoutFunctionClick;

    private WXMember wxMember;
    private Wholesaler wholesaler;

    private OrderingAffirmPopWindow orderingAffirmPopWindow;
    private OrderingAddAffirmPopWindow orderingAddAffirmPopWindow;

    /**
     * Snapshot of the last order given to setCurrentOrderFee. It starts as empty and zero, so a
     * checkout tap before any order arrives returns early at the zero-total check.
     */
    private String currentOrderSn = "";
    private BigDecimal currentOrderTotalFee = BigDecimal.ZERO;
    private BigDecimal currentOrderDiscountFee = BigDecimal.ZERO;
    private BigDecimal currentOrderPayment = BigDecimal.ZERO;
    /**
     * Count of detail lines from setCurrentOrderItemSize; zero blocks checkout even when a total
     * is set.
     */
    private int currentOrderItemSize = 0;

    /**
     * Display type last passed to setOrderBottomTypeShow, -1 until then; setCurrentOrderItemSize
     * only acts when it is 1.
     */
    private int showType = -1;

    public void setOnHomeBottomLayoutFunctionClick(OnHomeBottomLayoutFunctionClick onHomeBottomLayoutFunctionClick) {
        this.onHomeBottomLayoutFunctionClick = onHomeBottomLayoutFunctionClick;
    }

    /**
     * Dismisses and drops both confirmation pop windows so none outlives the host; calling it
     * again does nothing since each field is nulled.
     */
    public void onDestroy(){
        if(null != orderingAffirmPopWindow){
            orderingAffirmPopWindow.dismiss();
            orderingAffirmPopWindow = null;
        }
        if(null != orderingAddAffirmPopWindow){
            orderingAddAffirmPopWindow.dismiss();
            orderingAddAffirmPopWindow = null;
        }
    }

    public HomeBottomLayout(Context context) {
        super(context);

        init(context);
    }

    public HomeBottomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public HomeBottomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    /**
     * Inflating with attachToRoot true makes the layout's views children of this FrameLayout, so
     * viewInit, which must run after this, can find them by id.
     */
    private void init(Context context){

        LayoutInflater.from(context).inflate(R.layout.ks_b_score_counter_bottom_layout,  this,  true);

        viewInit();
    }

    private void viewInit(){
        llSettings = findViewById(R.id.llSettings);
        llBackstage = findViewById(R.id.llBackstage);
        llQueryOrders = findViewById(R.id.llQueryOrders);
        llAreaTable = findViewById(R.id.llAreaTable);
        llManualSync = findViewById(R.id.llManualSync);
        homeBottomOrderFeeInfoLayout = findViewById(R.id.homeBottomOrderFeeInfoLayout);
        areaTableAffirmLayout = findViewById(R.id.areaTableAffirmLayout);

        homeBottomOrderFeeInfoLayout.setOnOrderFeeInfoClick(new HomeBottomOrderFeeInfoLayout.OnOrderFeeInfoClick() {
            @Override
            public void onOrderingAddClick() {
                showHomeOrderingAddAffirmPopWindow();
            }

            @Override
            public void onDiscountFeeClick() {
            }

            @Override
            public void onCheckOutClick(boolean isOrdering) {
                if(currentOrderTotalFee.compareTo(BigDecimal.ZERO) == 0){
                    return;
                }

                if(currentOrderItemSize == 0){
                    return;
                }

                if(!EmptyUtils.isEmpty(currentOrderPayment)){
                    if(currentOrderPayment.compareTo(BigDecimal.ZERO) < 0){
                        CustomToast.showShortToastSafe(getContext(), R.string.ksb_ordering_score_order_payment_illegal, R.layout.custom_view_custom_toast);
                        return;
                    }
                }

                // isOrdering chooses between building the confirm-order pop window and handing
                // straight to the listener's checkout entry.
                if(isOrdering){
                    showHomeOrderingAffirmPopWindow();
                }else {
                    if(null != onHomeBottomLayoutFunctionClick){
                        onHomeBottomLayoutFunctionClick.onCheckOutEnterClick();
                    }
                }
            }
        });

        areaTableAffirmLayout.setOnAreaTableAffirmClick(new AreaTableAffirmLayout.OnAreaTableAffirmClick() {
            @Override
            public void onAffirmClick() {

            }
        });

        llSettings.setOnClickListener(this);
        llBackstage.setOnClickListener(this);
        llQueryOrders.setOnClickListener(this);
        llAreaTable.setOnClickListener(this);
        llManualSync.setOnClickListener(this);

        // Starts with the fee panel visible and the area-table panel hidden.
        setOrderInfoShow();
    }

    /**
     * Records the type locally so setCurrentOrderItemSize can check it, then passes the same value
     * on to the fee panel.
     */
    public void setOrderBottomTypeShow(int type){
        showType = type;

        homeBottomOrderFeeInfoLayout.setOrderBottomTypeShow(type);
    }

    /**
     * Any previous window is dismissed first so only one instance is held. The new one is given
     * the order serial as it stands now, and confirming it calls the listener's
     * onOrderingEnterClick.
     */
    public void showHomeOrderingAffirmPopWindow(){
        if(null != orderingAffirmPopWindow){
            orderingAffirmPopWindow.dismiss();
            orderingAffirmPopWindow = null;
        }

        orderingAffirmPopWindow = new OrderingAffirmPopWindow(getContext());
        orderingAffirmPopWindow.setOrderSn(currentOrderSn);
        orderingAffirmPopWindow.setOnOrderingAffirmClick(() -> {
            if(null != onHomeBottomLayoutFunctionClick){
                onHomeBottomLayoutFunctionClick.onOrderingEnterClick();
            }
        });
    }

    /**
     * Same single-instance handling as the confirm-order window, but confirming calls
     * onOrderingAddEnterClick.
     */
    public void showHomeOrderingAddAffirmPopWindow(){
        if(null != orderingAddAffirmPopWindow){
            orderingAddAffirmPopWindow.dismiss();
            orderingAddAffirmPopWindow = null;
        }

        orderingAddAffirmPopWindow = new OrderingAddAffirmPopWindow(getContext());
        orderingAddAffirmPopWindow.setOrderSn(currentOrderSn);
        orderingAddAffirmPopWindow.setOnOrderingAddAffirmClick(() -> {
            if(null != onHomeBottomLayoutFunctionClick){
                onHomeBottomLayoutFunctionClick.onOrderingAddEnterClick();
            }
        });
    }

    /**
     * Maps each shortcut's view id to one listener method; taps are dropped when no listener is
     * set.
     */
    @Override
    public void onClick(View v) {
        int view_id = v.getId();

        if(view_id == R.id.llSettings){

            if(null != onHomeBottomLayoutFunctionClick){
                onHomeBottomLayoutFunctionClick.onSettingClick();
            }

        }else if(view_id == R.id.llBackstage){

            if(null != onHomeBottomLayoutFunctionClick){
                onHomeBottomLayoutFunctionClick.onBackstageClick();
            }

        }else if(view_id == R.id.llQueryOrders){

            if(null != onHomeBottomLayoutFunctionClick){
                onHomeBottomLayoutFunctionClick.onQueryOrderClick();
            }

        }else if(view_id == R.id.llManualSync){

            if(null != onHomeBottomLayoutFunctionClick){
                onHomeBottomLayoutFunctionClick.onManualSyncClick();
            }

        }else if(view_id == R.id.llAreaTable){

            if(null != onHomeBottomLayoutFunctionClick){
                onHomeBottomLayoutFunctionClick.onAreaTableClick();
            }

        }
    }

    /**
     * INVISIBLE rather than GONE keeps the hidden panel's space in the layout, so the bar does not
     * resize when the panels swap; visibility is only set when it differs.
     */
    public void setAreaTableAffirmShow() {
        if(homeBottomOrderFeeInfoLayout.getVisibility() != INVISIBLE){
            homeBottomOrderFeeInfoLayout.setVisibility(INVISIBLE);
        }

        if(areaTableAffirmLayout.getVisibility() != VISIBLE){
            areaTableAffirmLayout.setVisibility(VISIBLE);
        }
    }

    public void setOrderInfoShow(){
        if(homeBottomOrderFeeInfoLayout.getVisibility() != VISIBLE){
            homeBottomOrderFeeInfoLayout.setVisibility(VISIBLE);
        }

        if(areaTableAffirmLayout.getVisibility() != INVISIBLE){
            areaTableAffirmLayout.setVisibility(INVISIBLE);
        }
    }

    /**
     * A null or empty shop order id and null amounts fall back to an empty string and zero.
     * Payment is the total minus the direct amount minus the discount sum from
     * ReOrderPImpl.getReOrderAllDsAmount over the order and its details, so total 100, direct
     * amount 10 and discounts 5 give 85. The discount shown is reOrder.dsAmount, not that summed
     * figure.
     */
    public void setCurrentOrderFee(ReOrder reOrder, ArrayList<ReDetail> reDetails){
        String orderSn;
        BigDecimal totalFee, discountFee, payment;
        if(null == reOrder.shopOrderId || reOrder.shopOrderId.isEmpty()){
            orderSn = "";
        }else {
            orderSn = reOrder.shopOrderId;
        }
        if(null == reOrder.amount){
            totalFee = BigDecimal.ZERO;
        }else {
            totalFee = reOrder.amount;
        }

        if(null == reOrder.dsAmount){
            discountFee = BigDecimal.ZERO;
        }else {
            discountFee = reOrder.dsAmount;
        }

        BigDecimal orderTotalDsAm = ReOrderPImpl.getReOrderAllDsAmount(reOrder, reDetails);

        payment = totalFee.subtract(null == reOrder.directAmount ? BigDecimal.ZERO : reOrder.directAmount).subtract(orderTotalDsAm);
        if(null == payment){
            payment = BigDecimal.ZERO;
        }

        currentOrderSn = orderSn;
        currentOrderTotalFee = totalFee;
        currentOrderDiscountFee = discountFee;
        currentOrderPayment = payment;

        // The fee panel receives strings formatted by StringUtil.getDecimalStrValue, while the
        // BigDecimal fields keep the raw values for the checkout checks.
        homeBottomOrderFeeInfoLayout.setTotalFee(StringUtil.getDecimalStrValue(totalFee));
        homeBottomOrderFeeInfoLayout.setDiscountFee(StringUtil.getDecimalStrValue(discountFee));
        homeBottomOrderFeeInfoLayout.setPayment(StringUtil.getDecimalStrValue(payment));
    }

    /**
     * A null or empty list counts as zero items. For example, in type 1 a list holding one
     * DETAIL_NEW detail keeps type 1, while a list of only older details drops the bar to type 2.
     */
    public void setCurrentOrderItemSize(ArrayList<ReDetail> reDetails){
        if(EmptyUtils.isEmpty(reDetails)){
            this.currentOrderItemSize = 0;
        }else {
            this.currentOrderItemSize = reDetails.size();
        }

        boolean isNewAddDelete = true;

        // with no new details left, switch the bottom bar to type 2
        if((showType == 1)){
            // A null list is walked as an empty one, which leaves isNewAddDelete true and so also
            // switches to type 2; null entries are skipped.
            for(ReDetail reDetail: null == reDetails ? new ArrayList<ReDetail>() : reDetails){
                if(null == reDetail){
                    continue;
                }
                if(reDetail.status.intValue() == DetailStatus.DETAIL_NEW.getValue()){
                    isNewAddDelete = false;
                    break;
                }
            }

            if(isNewAddDelete){
                setOrderBottomTypeShow(2);
            }
        }
    }

    /*******************************************会员相关*********************************************/
    public void setWxMember(WXMember wxMember) {
        this.wxMember = wxMember;
    }

    public void setWholesaler(Wholesaler wholesaler) {
        this.wholesaler = wholesaler;
    }

    /**
     * Callback contract for the host; every call site in this class checks for a null listener
     * first, so leaving it unset drops the events.
     */
    public interface OnHomeBottomLayoutFunctionClick{

        //设置
        void onSettingClick();

        //后台
        void onBackstageClick();

        //查询订单
        void onQueryOrderClick();

        //手动同步
        void onManualSyncClick();

        //区域桌台
        void onAreaTableClick();

        //确认点餐添加订单
        void onOrderingEnterClick();

        //确认点餐后续订单添加
        void onOrderingAddEnterClick();

        //确认收款入口
        void onCheckOutEnterClick();

        //结算会员登录
        void onOrderSettleMemberLoginClick();

        //付款变更
        void onOrderChangePaymentChange(String changePayment);

        //优惠变更
        void onDiscountChange(String changeDiscount, String changePayment);

        //交班
        void onHandoverClick();

        //开钱箱
        void onOpenCashBoxClick();

        //会员赠品兑换
        void onMemberGiftConversionClick();

        //充值
        void onSettleRechargeClick();

    }
}
