package com.king.stone.settle.view;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.dh.library.base.BaseFragment;
import com.dh.library.entity.member.WXMember;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.entity.settle.DlPayWay;
import com.dh.library.entity.settle.RePay;
import com.dh.library.widget.HomeSimpleNumberKeyboard;
import com.king.stone.kss.entity.Cuxiao;
import com.king.stone.member.presenter.MemberPImpl;
import com.king.stone.member.widget.MemberECouponPayWindow;
import com.king.stone.member.widget.MemberInfoPopWindow;
import com.king.stone.member.widget.MemberRechargePlanPopWindow;
import com.king.stone.member.widget.MemberSeekPopWindow;
import com.king.stone.member.widget.MemberSettleLoginInfoLayout;
import com.king.stone.settle.R;
import com.king.stone.settle.adapter.SettlePayWayListAdapter;
import com.king.stone.settle.presenter.SettlePImpl;
import com.king.stone.settle.widget.layout.SettleDiscountEraseChangeDetail;
import com.king.stone.settle.widget.layout.SettleOrderItemDetailsLayout;
import com.king.stone.settle.widget.layout.SettlePayWayDetailLayout;
import com.king.stone.settle.widget.layout.SettleRePayLogLayout;
import com.king.stone.settle.widget.pop.SettleCodePayWaringPopWindow;
import com.king.stone.settle.widget.pop.SettleOrderCuxiaoSelectPopWindow;
import com.king.stone.settle.widget.pop.SettleOrderFeeAffirmPopWindow;
import java.util.ArrayList;
import android.content.Context;
import android.graphics.drawable.Drawable;
import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.NetworkUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.entity.goods.DlCategory;
import com.dh.library.entity.member.MemberECoupon;
import com.dh.library.entity.settle.PayData;
import com.dh.library.entity.settle.PayWayType;
import com.dh.library.net.ApiCallback;
import com.dh.library.net.SimpleApiCallback;
import com.dh.library.net.model.BaseModel;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.NetworkUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.CustomToast;
import com.google.gson.JsonObject;
import com.king.stone.food.kind.presenter.DlCategoryDBQueryUtil;
import com.king.stone.kss.entity.CuxiaoMx;
import com.king.stone.kss.presenter.ShopDBQueryUtil;
import com.king.stone.member.entity.ECoupon;
import com.king.stone.ordering.entity.OperateType;
import com.king.stone.ordering.entity.OrderStatus;
import com.king.stone.ordering.presenter.ReOrderDBCUDUtil;
import com.king.stone.ordering.presenter.ReOrderDBQueryUtil;
import com.king.stone.ordering.presenter.ReOrderPImpl;
import com.king.stone.setting.presenter.StationDBQueryUtil;
import com.king.stone.settle.presenter.SettleDBQueryUtil;
import com.king.stone.user.hsysuser.presenter.HsysUserDBQueryUtil;
import com.king.stone.user.hsysuser.presenter.UserRoleConstant;
import com.orhanobut.logger.Logger;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderSettleLogFragment extends BaseFragment implements View.OnClickListener {
    public static final String ORDER_SN = "OrderSn";
    private String orderSn = "";
    /**
     * Created lazily. authCodePay, authCodeMemberPay, setOrderSettleInfo and both sync methods
     * build a SettlePImpl when this is null. getParamsMap uses it without that check, which works
     * because its only caller, codePay, runs after authCodePay has created it.
     */
    private SettlePImpl settleP;
    /**
     * The order being settled, set only through setOrderInitData. Discount, payment and settle
     * methods read and change it without a null check, so it must be set before any of them run;
     * viewInit guards only its initial label writes.
     */
    private ReOrder reOrder;
    /**
     * Line items of reOrder, shared by reference with SettleOrderItemDetailsLayout through
     * setOrderInfo and refreshItems. Discount code edits these objects in place and writes each
     * changed line back with ReOrderDBCUDUtil.updateReDetailData, so the in-memory list and the
     * stored rows change together.
     */
    private ArrayList<ReDetail> reDetails = new ArrayList<>();
    /**
     * Pay ways shown in the grid. The grid click handler indexes this list by the clicked
     * position, so it must be the same list the adapter was given; setDlPayWays replaces both
     * together and ignores a null or empty list, which leaves the previous one in place.
     */
    private ArrayList<DlPayWay> dlPayWays = new ArrayList<>();
    /**
     * Payments entered so far for this settle. The need-fee label is derived from it by
     * setNeedFee. While it holds rows the discount and erase buttons are refused by
     * checkRePayBeforeDiscount, and rows whose dbOpration names a member or coupon pay type cannot
     * be deleted or cleared from the payment log.
     */
    private ArrayList<RePay> rePays = new ArrayList<>();
    /**
     * False once recorded payments reach the amount due (setNeedFee); the pay-way grid then
     * refuses new pay ways with a throttled toast. setRePayLogShow with no rows,
     * updateKeepCashierNeed and the shortfall branch of setNeedFee set it back to true.
     */
    private boolean isNeedMorePayment = true;
    private TextView tvSettleLogFinish, tvOrderSettleClearEraseChange, tvOrderSettleClearDiscount,
            tvOrderSettleEraseChange, tvSettleLogEraseChange, tvOrderSettleAllDetailDiscount,
            tvOrderSettleOrderDetailCount, tvOrderSettleSingleDetailDiscount,
            tvOrderSettleOrderDetailSingleDiscount, tvOrderSettleOrderDetailPresented,
            tvOrderSettleOrderAllDiscount, tvOrderSettleOrderNormalDiscount, tvOrderSettleNormalDiscount,
            tvOrderSettlePlanDiscount, tvOrderSettleOrderPlanDiscount, tvOrderSettleOrderCategory,
            tvSettleLogMemberLogin, tvSettleLogNeedFee, tvSettleLogPayment, tvSettleLogOrderTotalDsAmount;
    private ImageView settleAnimationIv;
    private OnSettleOperateListener onSettleOperateListener;
    private LinearLayout orderSettleLogRootLayout, llOrderSettleLogRightLayout,
            llSettleOrderLogAnim, llOrderSettleOrderInfo,
            llOrderSettleOrderAllDiscount, llOrderSettleOrderNormalDiscount, llOrderSettleOrderPlanDiscount,
            llOrderSettleOrderDetailSingleDiscount, llOrderSettleOrderDetailPresented,
            llOrderSettleOrderMemberInfo, llSettleLogPaymentLog;

    private AnimationDrawable anim;
    private GridView gvSettleLogPayWayList;
    private SettleOrderFeeAffirmPopWindow orderFeeAffirmPopWindow;
    private SettleCodePayWaringPopWindow codePayWaringPopWindow;

    private SettlePayWayDetailLayout settlePayWayDetail;
    private SettleDiscountEraseChangeDetail settleDiscountEraseChange;
    private SettlePayWayListAdapter payWayListAdapter;
    private SettleOrderItemDetailsLayout settleOrderLogDetails;
    private SettleOrderCuxiaoSelectPopWindow settleOrderCuxiaoSelectPopWindow;
    /**
     * Time of the last throttled warning toast. Many handlers show their warning only when at
     * least 3000 ms have passed since this value and then reset it, so a second bad click 1.2 s
     * after the first is silent while one 3.5 s after it shows again. The throttle is shared by
     * all those warnings, so one warning can silence a different one.
     */
    private long lastWarnToastShowTime = 0;
    private SettleRePayLogLayout settlePayOffLog;
    private HorizontalScrollView hsvOrderDiscountInfo;
    /**
     * Promotions known to this screen. Filled from SettleDBQueryUtil.getValidCuxiaos for the SID
     * in preferences when empty, replaced wholesale by a confirmed selection, and read by
     * handleSelectCxsCancel as the previous state. Each entry's isTakeEffect and
     * isSameTakeEffected flags record whether it is applied to the order.
     */
    private ArrayList<Cuxiao> cxs = new ArrayList<>();
    private MemberPImpl memberP;
    /**
     * Merchant code and key, loaded for the shop by authCodePay before every scan-code charge.
     * getParamsMap refuses to build a request without the code and signs with the key; the
     * code-pay warning window receives both.
     */
    private String mchntCd = "";
    private String secretKey = "";
    private boolean isSKParamValid = false;
    /**
     * Outcome flags for the asynchronous charges: onSuccess and onFailure set them and the
     * matching onFinish reads them to decide whether to finish the settle. isUserCodePaying marks
     * the failure code -50, after which onFinish opens the code-pay warning window instead of just
     * reporting the error.
     */
    private boolean isCodePaySucceed = false;
    private boolean isMemberCodePaySucceed = false;
    private boolean isUserCodePaying = false;
    /**
     * Member logged in for this order, or null. It gates automatic promotions with isAuto 2 and
     * the member-price promotion, is passed to the pay panels, and is replaced by the member
     * windows and by updateWXMemberInfo, each of which then calls setCustomerInfo to redraw the
     * member area.
     */
    private WXMember currentMember;
    private HomeSimpleNumberKeyboard numKeySettleLogInput;
    private MemberSettleLoginInfoLayout settleLogMemberLoginInfoLayout;
    private MemberECouponPayWindow memberECouponPayWindow;
    private MemberInfoPopWindow memberInfoPopWindow;
    private MemberRechargePlanPopWindow memberRechargePlanPopWindow;
    private MemberSeekPopWindow memberSeekPopWindow;

    public static OrderSettleLogFragment newInstance() {
        return new OrderSettleLogFragment();
    }


    public void setOnSettleOperateListener(OnSettleOperateListener onSettleOperateListener) {
        this.onSettleOperateListener = onSettleOperateListener;
    }

    /**
     * Events this fragment sends to its host. Each call in this class is guarded by a null or
     * EmptyUtils check on the listener, so a missing host only loses the event.
     * onOrderSettleEnterClick's isRealSettle is true after the order was written as settled and
     * false for the confirm window's advance print.
     */
    public interface OnSettleOperateListener {
        /**
         * 更改支付方式状态
         */
        void onOrderPaymentChange(String payment);

        /**
         * 码支付状态变化
         */
        void onCodePaying(boolean isPaying);

        /**
         * 码支付警告
         */
        void onCodeWaring(Bundle data);


        /**
         * 点击打开钱箱
         */
        void onOpenCashBoxClick();

        //返回
        /**
         * 返回收银相关页面
         */
        void onBackToCashier();



        //完成支付
        /**
         * 结账完成回调
         *
         * @param reOrder    结账的订单
         * @param reDetails  结账商品信息
         */
        void onOrderSettleEnterClick(ReOrder reOrder, ArrayList<ReDetail> reDetails, boolean isRealSettle);


        /**
         * 更改支付方式状态以及已经选取的支付信息
         */
        void onOrderChangePaymentChange(String realPayment, String changePayment);

        /**
         * 更改订单的优惠促销信息
         */
        void onOrderPromotionInfoChange(ArrayList<String[]> orderPrefInfos);

        /**
         * 订单商品处理完成
         */
        void onOrderItemHandleFinished(ArrayList<ReDetail> reDetails);

        /**
         * 点击会员登录
         */
        void onOrderSettleMemberLoginClick();

        /**
         * 会员登录成功
         */
        void onOrderSettleMemberLogin(String tableId, WXMember member);

        /**
         * 完成会员充值
         */
        void onOrderSettleRechargeFinished(String tableId, WXMember member);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout and binds every view in one pass. viewInit also fills labels from
        // reOrder and reDetails as they stand now, so data set by setOrderInitData before this
        // point shows immediately, and automatic promotions are evaluated here as well.
        View view = inflater.inflate(R.layout.ksb_settle_score_fragment_order_settle_log, container, false);
        viewInit(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Dismisses each popup window the fragment may hold and drops the reference, so none stays
     * open after the fragment is destroyed; every show method recreates its window on demand.
     */
    @Override
    public void onDestroy() {
        if (null != codePayWaringPopWindow) {
            codePayWaringPopWindow.dismiss();
            codePayWaringPopWindow = null;
        }
        if (null != orderFeeAffirmPopWindow) {
            orderFeeAffirmPopWindow.dismiss();
            orderFeeAffirmPopWindow = null;
        }

        if (null != settleOrderCuxiaoSelectPopWindow) {
            settleOrderCuxiaoSelectPopWindow.dismiss();
            settleOrderCuxiaoSelectPopWindow = null;
        }
        if (null != memberSeekPopWindow) {
            memberSeekPopWindow.dismiss();
            memberSeekPopWindow = null;
        }
        if (null != memberInfoPopWindow) {
            memberInfoPopWindow.dismiss();
            memberInfoPopWindow = null;
        }
        if (null != memberRechargePlanPopWindow) {
            memberRechargePlanPopWindow.dismiss();
            memberRechargePlanPopWindow = null;
        }
        if (null != memberECouponPayWindow) {
            memberECouponPayWindow.dismiss();
            memberECouponPayWindow = null;
        }
        super.onDestroy();
    }


    /**
     * Binds every view and wires its listeners in an order that matters: the details layout gets
     * the current order before the labels are filled, the pay-way and discount panels are bound
     * before the keyboard that routes keys into them, and automatic promotions run last, once
     * every label they update exists. The amount labels are filled only when reOrder is already
     * set.
     */
    private void viewInit(View rootView) {
        //结算加载动画
        orderSettleLogRootLayout = rootView.findViewById(R.id.orderSettleLogRootLayout);
        llSettleOrderLogAnim = rootView.findViewById(R.id.llSettleOrderLogAnim);
        settleAnimationIv = rootView.findViewById(R.id.settle_animation_iv);
        // Frames are built before start so the loading animation runs from the moment the view
        // exists; it keeps looping until the details layout calls onOrderSettleAnimationStop.
        animationInit();
        if (anim != null) {
            anim.start();
        }

        //订单明细布局
        settleOrderLogDetails = rootView.findViewById(R.id.settleOrderLogDetails);
        // The details layout processes the order and reports back through these callbacks: back
        // click, processing error, finished data and end of the loading animation.
        settleOrderLogDetails.setSettleInfoClickListener(new SettleOrderItemDetailsLayout.OnSettleOrderInfoClickListener() {
            @Override
            public void onSettleBackClick() {
                // Without a listener the back click does nothing, not even the restore of
                // discounts.
                if (!EmptyUtils.isEmpty(onSettleOperateListener)) {
                    // Going back is refused while a member, card or coupon payment row exists.
                    // Otherwise restoreOrderData removes the discounts and erase applied on this
                    // screen from an unpaid order before the host returns to the cashier.
                    if (isHasMemberECouponPayCharge()) {
                        CustomToast.showShortToastSafe(getContext(), R.string.ksb_settle_score_order_pay_contain_wx_member,R.layout.custom_view_custom_toast);
                        return;
                    }
                    restoreOrderData();
                    onSettleOperateListener.onBackToCashier();
                }
            }

            @Override
            public void onOrderPromotionInfoChange(ArrayList<String[]> discountAndPresentInfo) {
            }

            @Override
            public void onOrderInfoHandleError(String errorMsg) {
                // A null message is ignored. Otherwise the throttle only limits the toast; the
                // member-payment check and the return to the cashier below happen on every error.
                if (errorMsg != null) {
                    if (TimeUtils.getCurTimeMills() - lastWarnToastShowTime >= 3000L) {
                        lastWarnToastShowTime = TimeUtils.getCurTimeMills();
                        CustomToast.showShortToastSafe(getContext(),"结算数据处理错误 "+ errorMsg +" 请重试！",R.layout.custom_view_custom_toast);
                    }

                    if (!EmptyUtils.isEmpty(onSettleOperateListener)) {
                        if (isHasMemberECouponPayCharge()) {
                            CustomToast.showShortToastSafe(getContext(), R.string.ksb_settle_score_order_pay_contain_wx_member_e_coupons_charged,R.layout.custom_view_custom_toast);
                            return;
                        }
                        restoreOrderData();
                        onSettleOperateListener.onBackToCashier();
                    }
                }
            }

            @Override
            public void onOrderInfoHandleFinished(ReOrder order, ArrayList<ReDetail> reDetails) {
                // Adopts the processed order first so later callbacks and labels use it;
                // setOrderInitData also reloads the pay ways. The host then gets the lines and,
                // when the order and its fact amount are non-null, the amount to pay.
                setOrderInitData(order, reDetails, currentMember);
                if (!EmptyUtils.isEmpty(onSettleOperateListener)) {
                    onSettleOperateListener.onOrderItemHandleFinished(reDetails);
                    if (order != null && order.factAmount != null) {
                        onSettleOperateListener.onOrderPaymentChange(StringUtil.getDecimalAmountStrValue(order.factAmount));
                    }
                }

                if (!EmptyUtils.isEmpty(settleOrderLogDetails)) {
                    settleOrderLogDetails.refreshItems(reDetails);
                }
                // Category summary and item count are rebuilt from the new lines; for example
                // three lines with quantities 2, 1 and 1.5 show a count of 4.5.
                if (tvOrderSettleOrderCategory != null && tvOrderSettleOrderDetailCount != null) {
                    tvOrderSettleOrderCategory.setText(getSettleOrderCategoryDetail(reDetails));
                    tvOrderSettleOrderDetailCount.setText(getSettleOrderDetailCount(reDetails));
                }
            }

            // Stops and hides the loading overlay once; a later call finds it GONE and does
            // nothing.
            @Override
            public void onOrderSettleAnimationStop() {
                //数据加载动画结束
                if (llSettleOrderLogAnim.getVisibility() == View.VISIBLE) {
                    if (anim != null && anim.isRunning()) {
                        anim.stop();
                    }
                    llSettleOrderLogAnim.setVisibility(View.GONE);
                }
            }
        });
        // Hands over the current order, lines, member and promotions; before setOrderInitData
        // these may be null or empty and the layout receives them as they are.
        settleOrderLogDetails.setOrderInfo(reOrder, reDetails, currentMember, cxs);

        llOrderSettleOrderInfo = rootView.findViewById(R.id.llOrderSettleOrderInfo);
        tvOrderSettleOrderCategory = rootView.findViewById(R.id.tvOrderSettleOrderCategory);
        tvOrderSettleOrderDetailCount = rootView.findViewById(R.id.tvOrderSettleOrderDetailCount);

        hsvOrderDiscountInfo = rootView.findViewById(R.id.hsvOrderDiscountInfo);
        llOrderSettleOrderNormalDiscount = rootView.findViewById(R.id.llOrderSettleOrderNormalDiscount);
        tvOrderSettleOrderNormalDiscount = rootView.findViewById(R.id.tvOrderSettleOrderNormalDiscount);
        llOrderSettleOrderAllDiscount = rootView.findViewById(R.id.llOrderSettleOrderAllDiscount);
        tvOrderSettleOrderAllDiscount = rootView.findViewById(R.id.tvOrderSettleOrderAllDiscount);
        llOrderSettleOrderPlanDiscount = rootView.findViewById(R.id.llOrderSettleOrderPlanDiscount);
        tvOrderSettleOrderPlanDiscount = rootView.findViewById(R.id.tvOrderSettleOrderPlanDiscount);
        llOrderSettleOrderDetailSingleDiscount = rootView.findViewById(R.id.llOrderSettleOrderDetailSingleDiscount);
        tvOrderSettleOrderDetailSingleDiscount = rootView.findViewById(R.id.tvOrderSettleOrderDetailSingleDiscount);
        llOrderSettleOrderDetailPresented = rootView.findViewById(R.id.llOrderSettleOrderDetailPresented);
        tvOrderSettleOrderDetailPresented = rootView.findViewById(R.id.tvOrderSettleOrderDetailPresented);

        llOrderSettleOrderMemberInfo = rootView.findViewById(R.id.llOrderSettleOrderMemberInfo);
        settleLogMemberLoginInfoLayout = rootView.findViewById(R.id.settleLogMemberLoginInfoLayout);
        // The recharge button on the member info layout opens the recharge plan window for
        // currentMember.
        settleLogMemberLoginInfoLayout.setOnSettleMemberRechargeClick(this::showMemberRechargePlanPopWindow);
        tvSettleLogMemberLogin = rootView.findViewById(R.id.tvSettleLogMemberLogin);
        tvSettleLogPayment = rootView.findViewById(R.id.tvSettleLogPayment);
        if (!EmptyUtils.isEmpty(reOrder)) {
            tvSettleLogPayment.setText(StringUtil.getDecimalAmountStrValue(reOrder.amount));
        }
        tvSettleLogNeedFee = rootView.findViewById(R.id.tvSettleLogNeedFee);
        // Initial amount due = order amount - erase amount (directAmount) - all discounts, for
        // example 120 - 0.4 - 20 = 99.6. setRePayLogShow, updateKeepCashierNeed and setNeedFee use
        // the same formula; updateOrderSettleAmountUI subtracts in the other order with the same
        // result.
        if (!EmptyUtils.isEmpty(reOrder)) {
            BigDecimal orderTotalDsAm = ReOrderPImpl.getReOrderAllDsAmount(reOrder, reDetails);
            BigDecimal needFee = reOrder.amount.subtract(reOrder.directAmount).subtract(orderTotalDsAm);
            tvSettleLogNeedFee.setText(StringUtil.getDecimalAmountStrValue(needFee));
        }

        gvSettleLogPayWayList = rootView.findViewById(R.id.gvSettleLogPayWayList);
        payWayListAdapter = new SettlePayWayListAdapter();
        gvSettleLogPayWayList.setAdapter(payWayListAdapter);
        // Pushes the pay ways already held into the new adapter; setDlPayWays does nothing while
        // the list is empty.
        setDlPayWays(dlPayWays);
        gvSettleLogPayWayList.setOnItemClickListener((parent, view, position, id) -> {
            // position indexes dlPayWays, which must be the list the adapter shows (see
            // setDlPayWays).
            DlPayWay operateDlPayWay = dlPayWays.get(position);

            // Checks run in order: payment already covered, empty pay way, repeats among recorded
            // rows, then the amount due. Each refusal returns without touching rePays.
            if (!isNeedMorePayment) {
                if (TimeUtils.getCurTimeMills() - lastWarnToastShowTime >= 3000L) {
                    lastWarnToastShowTime = TimeUtils.getCurTimeMills();
                    CustomToast.showShortToastSafe(getContext(), R.string.ksb_settle_score_order_payment_need_fee_enough, R.layout.custom_view_custom_toast);
                }
                return;
            }

            if (EmptyUtils.isEmpty(operateDlPayWay)) {
                return;
            }

            //判断，具有唯一性的在线支付，不能出现两次。微信会员记录重复判断
            for (RePay operateRePay : rePays) {
                // A recorded row with the same name (case-insensitive) and the same type as the
                // clicked pay way is a repeat and is refused.
                if (operateRePay.payName.equalsIgnoreCase(operateDlPayWay.name)
                        && StringUtil.getValue(operateRePay.payType).equalsIgnoreCase(operateDlPayWay.type)) {
                    //唯一支付方式
                    if (TimeUtils.getCurTimeMills() - lastWarnToastShowTime >= 3000L) {
                        lastWarnToastShowTime = TimeUtils.getCurTimeMills();
                        CustomToast.showShortToastSafe(getContext(), R.string.ksb_settle_score_order_payment_same_pay_way, R.layout.custom_view_custom_toast);
                    }
                    return;
                }

                // Both sides are tested for eight online or member markers in dbOpration. If the
                // recorded row carries any of them and the clicked way carries any of them, the
                // click is refused even when the two differ, so the grid lets an order hold at
                // most one such row; a recorded WX_PAY row, for example, blocks a later ALI_PAY or
                // MEMBER_PAY choice. Matching is by substring after trim.
                if ((StringUtil.getValue(operateRePay.dbOpration).trim().contains(PayWayType.ALI_PAY.getPayWayType()) ||
                        StringUtil.getValue(operateRePay.dbOpration).trim().contains(PayWayType.WX_PAY.getPayWayType()) ||
                        StringUtil.getValue(operateRePay.dbOpration).trim().contains(PayWayType.MEMBER_PAY.getPayWayType()) ||
                        StringUtil.getValue(operateRePay.dbOpration).trim().contains(PayWayType.JK_CARD.getPayWayType()) ||
                        StringUtil.getValue(operateRePay.dbOpration).trim().contains(PayWayType.JK_CARD_QUAN.getPayWayType()) ||
                        StringUtil.getValue(operateRePay.dbOpration).trim().contains(PayWayType.WHY_QUAN.getPayWayType()) ||
                        StringUtil.getValue(operateRePay.dbOpration).trim().contains(PayWayType.WHY_ON_ACCOUNT.getPayWayType()) ||
                        StringUtil.getValue(operateRePay.dbOpration).trim().contains(PayWayType.WHY_RECHARGE.getPayWayType()))
                        && (StringUtil.getValue(operateDlPayWay.dbOpration).trim().contains(PayWayType.ALI_PAY.getPayWayType()) ||
                        StringUtil.getValue(operateDlPayWay.dbOpration).trim().contains(PayWayType.WX_PAY.getPayWayType()) ||
                        StringUtil.getValue(operateDlPayWay.dbOpration).trim().contains(PayWayType.MEMBER_PAY.getPayWayType()) ||
                        StringUtil.getValue(operateDlPayWay.dbOpration).trim().contains(PayWayType.JK_CARD.getPayWayType()) ||
                        StringUtil.getValue(operateDlPayWay.dbOpration).trim().contains(PayWayType.JK_CARD_QUAN.getPayWayType()) ||
                        StringUtil.getValue(operateDlPayWay.dbOpration).trim().contains(PayWayType.WHY_QUAN.getPayWayType()) ||
                        StringUtil.getValue(operateDlPayWay.dbOpration).trim().contains(PayWayType.WHY_ON_ACCOUNT.getPayWayType()) ||
                        StringUtil.getValue(operateDlPayWay.dbOpration).trim().contains(PayWayType.WHY_RECHARGE.getPayWayType()))
                ) {
                    //如果是外部读卡，唯一支付方式(扫码、微信、支付宝)
                    if (TimeUtils.getCurTimeMills() - lastWarnToastShowTime >= 3000L) {
                        lastWarnToastShowTime = TimeUtils.getCurTimeMills();
                        CustomToast.showShortToastSafe(getContext(), R.string.ksb_settle_score_order_payment_same_online_pay_way, R.layout.custom_view_custom_toast);
                    }
                    return;
                }
            }

            if (settlePayWayDetail != null) {
                // The need fee is read back from the label, so it already reflects discounts and
                // recorded payments; blank or zero means nothing is left to pay and only a warning
                // toast is shown.
                String needFee = tvSettleLogNeedFee.getText().toString().trim();
                if (!EmptyUtils.isEmpty(needFee) && !StringUtil.isStringZero(needFee)) {
                    // Member, card, coupon, recharge and on-account pay ways, and any pay way
                    // whose type is "4", open the member e-coupon window, which adds its rows
                    // through its callbacks. Every other pay way opens the pay-way detail panel
                    // with the discount panel hidden.
                    if (StringUtil.getValue(operateDlPayWay.dbOpration).trim().contains(PayWayType.WHY_QUAN.getPayWayType())
                            || StringUtil.getValue(operateDlPayWay.dbOpration).trim().contains(PayWayType.JK_CARD_QUAN.getPayWayType())
                            || StringUtil.getValue(operateDlPayWay.dbOpration).trim().contains(PayWayType.JK_CARD.getPayWayType())
                            || StringUtil.getValue(operateDlPayWay.dbOpration).trim().contains(PayWayType.MEMBER_PAY.getPayWayType())
                            || StringUtil.getValue(operateDlPayWay.dbOpration).trim().contains(PayWayType.WHY_RECHARGE.getPayWayType())
                            || StringUtil.getValue(operateDlPayWay.dbOpration).trim().contains(PayWayType.WHY_ON_ACCOUNT.getPayWayType())
                            || StringUtil.getValue(operateDlPayWay.type).trim().equals("4")) {
                        showMemberECouponPayWindow(operateDlPayWay, needFee, currentMember);
                    } else {
                        settlePayWayDetail.setVisibility(View.VISIBLE);
                        if (settleDiscountEraseChange != null) {
                            settleDiscountEraseChange.setVisibility(View.GONE);
                        }
                        settlePayWayDetail.setShowPayWay(operateDlPayWay, needFee, currentMember);
                    }
                } else {
                    if (TimeUtils.getCurTimeMills() - lastWarnToastShowTime >= 3000L) {
                        lastWarnToastShowTime = TimeUtils.getCurTimeMills();
                        CustomToast.showShortToastSafe(getContext(), R.string.ksb_settle_score_order_payment_need_fee_error, R.layout.custom_view_custom_toast);
                    }
                }
            }
        });

        settlePayOffLog = rootView.findViewById(R.id.settlePayOffLog);
        // The payment log raises delete, click and clear events for recorded rows.
        settlePayOffLog.setSettleRePayEventListener(new SettleRePayLogLayout.OnSettleRePayEventListener() {
            @Override
            public void payOffDelete(RePay delRePay) {
                // Rows whose dbOpration contains a coupon marker (WHY_QUAN, JK_CARD_QUAN) or a
                // member marker (MEMBER_PAY, WHY_ON_ACCOUNT, WHY_RECHARGE) cannot be deleted and
                // only raise a toast.
                if (delRePay.dbOpration.contains(PayWayType.WHY_QUAN.getPayWayType()) || delRePay.dbOpration.contains(PayWayType.JK_CARD_QUAN.getPayWayType()))   {
                    CustomToast.showShortToastSafe(getContext(), R.string.ksb_settle_score_wx_member_e_coupons_charged_already, R.layout.custom_view_custom_toast);
                } else if (delRePay.dbOpration.contains(PayWayType.MEMBER_PAY.getPayWayType()) || delRePay.dbOpration.contains(PayWayType.WHY_ON_ACCOUNT.getPayWayType()) || delRePay.dbOpration.contains(PayWayType.WHY_RECHARGE.getPayWayType()) ) {
                    CustomToast.showShortToastSafe(getContext(), R.string.ksb_settle_score_wx_member_payed_already, R.layout.custom_view_custom_toast);
                } else {
                    if (!EmptyUtils.isEmpty(delRePay)) {
                        // Removes every row matching by name, case-insensitive, and exact payType.
                        // The iterator allows removal during the walk; removing through rePays
                        // inside a for-each would throw ConcurrentModificationException.
                        Iterator<RePay> iterator = rePays.iterator();
                        while (iterator.hasNext()) {
                            RePay operateRePay = iterator.next();
                            if (operateRePay.payName.equalsIgnoreCase(delRePay.payName) && operateRePay.payType.equals(delRePay.payType)) {
                                iterator.remove();
                            }
                        }
                    }
                    // The log and need fee are refreshed before the detail panel is reset to no
                    // selected way with the updated amount.
                    setRePayLogShow();

                    if (settlePayWayDetail != null) {
                        String needFee = tvSettleLogNeedFee.getText().toString().trim();
                        settlePayWayDetail.setVisibility(View.VISIBLE);
                        if (settleDiscountEraseChange != null) {
                            settleDiscountEraseChange.setVisibility(View.GONE);
                        }
                        // The cast picks the RePay overload of setShowPayWay; null means no row is
                        // being edited.
                        settlePayWayDetail.setShowPayWay((RePay) null, needFee, currentMember);
                    }
                }
            }

            @Override
            public void payOffClick(RePay clickRePay) {
                // Clicks on rows carrying WHY_QUAN, JK_CARD_QUAN, MEMBER_PAY, WHY_ON_ACCOUNT,
                // WHY_RECHARGE or JK_CARD are refused; any other row reopens in the detail panel
                // for editing with the current need fee.
                if (clickRePay.dbOpration.contains(PayWayType.WHY_QUAN.getPayWayType()) || clickRePay.dbOpration.contains(PayWayType.JK_CARD_QUAN.getPayWayType()))   {
                    CustomToast.showShortToastSafe(getContext(), R.string.ksb_settle_score_wx_member_e_coupons_charged_already, R.layout.custom_view_custom_toast);
                } else if (clickRePay.dbOpration.contains(PayWayType.MEMBER_PAY.getPayWayType()) || clickRePay.dbOpration.contains(PayWayType.WHY_ON_ACCOUNT.getPayWayType()) || clickRePay.dbOpration.contains(PayWayType.WHY_RECHARGE.getPayWayType()) || clickRePay.dbOpration.contains(PayWayType.JK_CARD.getPayWayType()) ) {
                    CustomToast.showShortToastSafe(getContext(), R.string.ksb_settle_score_wx_member_payed_already, R.layout.custom_view_custom_toast);
                } else {
                    String needFee = tvSettleLogNeedFee.getText().toString().trim();
                    // Only an empty label is treated as an error; zero passes, so a recorded row
                    // can still be opened when nothing is left to pay.
                    if (EmptyUtils.isEmpty(needFee)) {
                        if (TimeUtils.getCurTimeMills() - lastWarnToastShowTime >= 3000L) {
                            lastWarnToastShowTime = TimeUtils.getCurTimeMills();
                            CustomToast.showShortToastSafe(getContext(), R.string.ksb_settle_score_order_payment_need_fee_error, R.layout.custom_view_custom_toast);
                        }
                    } else {
                        if (settlePayWayDetail != null) {
                            settlePayWayDetail.setVisibility(View.VISIBLE);
                            if (settleDiscountEraseChange != null) {
                                settleDiscountEraseChange.setVisibility(View.GONE);
                            }
                            settlePayWayDetail.setShowPayWay(clickRePay, needFee, currentMember);
                        }
                    }
                }
            }

            // Clearing is all or nothing: one member or coupon row anywhere in the list blocks the
            // whole clear and nothing is removed. After a clear the need fee returns to the full
            // amount due.
            @Override
            public void payOffClear() {

                //存在微信会员E券支付或会员支付时不允许清空
                for (RePay operateRePay : rePays) {
                    if (operateRePay.dbOpration.contains(PayWayType.WHY_QUAN.getPayWayType()) || operateRePay.dbOpration.contains(PayWayType.JK_CARD_QUAN.getPayWayType()))   {
                        CustomToast.showShortToastSafe(getContext(), R.string.ksb_settle_score_wx_member_e_coupons_charged_already, R.layout.custom_view_custom_toast);
                        return;
                    } else if (operateRePay.dbOpration.contains(PayWayType.MEMBER_PAY.getPayWayType()) || operateRePay.dbOpration.contains(PayWayType.WHY_ON_ACCOUNT.getPayWayType()) || operateRePay.dbOpration.contains(PayWayType.WHY_RECHARGE.getPayWayType()) || operateRePay.dbOpration.contains(PayWayType.JK_CARD.getPayWayType()) ) {
                        CustomToast.showShortToastSafe(getContext(), R.string.ksb_settle_score_wx_member_payed_already, R.layout.custom_view_custom_toast);
                        return;
                    }
                }

                rePays.clear();
                setRePayLogShow();

                if (settlePayWayDetail != null) {
                    String needFee = tvSettleLogNeedFee.getText().toString().trim();
                    settlePayWayDetail.setVisibility(View.VISIBLE);
                    if (settleDiscountEraseChange != null) {
                        settleDiscountEraseChange.setVisibility(View.GONE);
                    }
                    settlePayWayDetail.setShowPayWay((DlPayWay) null, needFee, currentMember);
                }
            }
        });

        settlePayWayDetail = rootView.findViewById(R.id.settlePayWayDetail);
        settlePayWayDetail.setVisibility(View.VISIBLE);
        // The detail panel reports a confirmed payment row and a pay way being entered.
        settlePayWayDetail.setSettlePayOffEventListener(new SettlePayWayDetailLayout.OnSettlePayWayDetailEventListener() {
            @Override
            public void payWayEnter(RePay enterRepay) {
                if (EmptyUtils.isEmpty(enterRepay) || rePays == null) {
                    return;
                }
                // A row matching an existing one by name (case-insensitive) and payType overwrites
                // that row's amounts and details in place, so entering the same pay way again
                // edits it instead of adding a second row; anything else is appended. A null row
                // is ignored.
                boolean isSameRePay = false;
                for (RePay operateRePay : rePays) {
                    if (operateRePay.payName.equalsIgnoreCase(enterRepay.payName) && operateRePay.payType.equals(enterRepay.payType)) {
                        operateRePay.amount = enterRepay.amount;
                        operateRePay.change = enterRepay.change;
                        operateRePay.signer = enterRepay.signer;
                        operateRePay.memo = enterRepay.memo;
                        operateRePay.creditCompany = enterRepay.creditCompany;
                        operateRePay.creditMan = enterRepay.creditMan;
                        operateRePay.creditOPMan = enterRepay.creditOPMan;
                        operateRePay.memberName = enterRepay.memberName;
                        operateRePay.memberBalance = enterRepay.memberBalance;
                        operateRePay.memberIntegral = enterRepay.memberIntegral;
                        operateRePay.balance = enterRepay.balance;
                        operateRePay.quanNum = enterRepay.quanNum;
                        operateRePay.quancode = enterRepay.quancode;
                        operateRePay.bankType = enterRepay.bankType;
                        operateRePay.bankNum = enterRepay.bankNum;
                        operateRePay.payCode = enterRepay.payCode;
                        isSameRePay = true;
                        break;
                    }
                }

                if (!isSameRePay) {
                    rePays.add(enterRepay);
                }
                setRePayLogShow();

                String needFee = tvSettleLogNeedFee.getText().toString().trim();
                settlePayWayDetail.setVisibility(View.VISIBLE);
                if (settleDiscountEraseChange != null) {
                    settleDiscountEraseChange.setVisibility(View.GONE);
                }
                settlePayWayDetail.setShowPayWay((DlPayWay) null, needFee, currentMember);
            }

            @Override
            public void payWayKeepCashier(DlPayWay enterDlPay) {
                // Recomputes the need fee without the amounts already recorded under this pay
                // way's own name (see updateKeepCashierNeed).
                if (!EmptyUtils.isEmpty(enterDlPay)) {
                    updateKeepCashierNeed(enterDlPay);
                }
            }
        });

        settleDiscountEraseChange = rootView.findViewById(R.id.settleDiscountEraseChange);
        settleDiscountEraseChange.setVisibility(View.GONE);
        // The discount/erase panel reports the operator's input; opType selects the action: 4
        // erase, 2 single line, 0 normal discount, 1 whole-order discount, 3 promotions. Any other
        // value is ignored.
        settleDiscountEraseChange.setDiscountEraseChangeEventListener(new SettleDiscountEraseChangeDetail.OnDiscountEraseChangeEventListener() {
            @Override
            public void showDiscountPlan(ArrayList<Cuxiao> oldCxs) {
                showSettleOrderCuxiaoSelectPopWindow(oldCxs);
            }

            @Override
            public void discountEraseChangeEnter(int opType, String disValue, String eraseChange, String opMan, String opPwd, int selectPos, ArrayList<Cuxiao> cxs) {
                // When either credential is missing or blank the action is checked against the
                // logged-in user from preferences; otherwise against the typed operator. The
                // EmptyUtils checks come first so trim is never called on null.
                boolean isVerifyCurrentOP = EmptyUtils.isEmpty(opMan) || EmptyUtils.isEmpty(opPwd) || opMan.trim().isEmpty() || opPwd.trim().isEmpty();
                if (opType == 4) { //抹零
                    handleEraseChange(eraseChange, opMan, opPwd, isVerifyCurrentOP);
                } else if (opType == 2) { //单项打折
                    handleDetailSingleDiscount(disValue, opMan, opPwd, selectPos, isVerifyCurrentOP);
                } else if (opType == 0 || opType == 1) { //普通打折，全单折
                    // A fresh Cuxiao only carries the isTakeEffect result, and orderAm ZERO makes
                    // isOPDiscountAmUpToOrderAm skip the minimum-amount check, which applies only
                    // to a positive threshold.
                    handleOrderDiscount(opType, new Cuxiao(), BigDecimal.ZERO, disValue, opMan, opPwd, isVerifyCurrentOP);
                } else if (opType == 3) { //营销优惠
                    // Promotions switched off in the panel are rolled back first by comparing
                    // against the current cxs; handleOrderDiscountPlan then replaces cxs and
                    // applies what is still on.
                    handleSelectCxsCancel(cxs);
                    handleOrderDiscountPlan(cxs, opMan, opPwd, isVerifyCurrentOP);
                }
            }

            // Cancel hides the discount panel and restores the pay-way panel with the current need
            // fee and no selected way.
            @Override
            public void discountEraseChangeCancel() {
                if (settleDiscountEraseChange != null) {
                    settleDiscountEraseChange.setVisibility(View.GONE);
                }
                if (settlePayWayDetail != null) {
                    settlePayWayDetail.setVisibility(View.VISIBLE);
                    String needFee = tvSettleLogNeedFee.getText().toString();
                    settlePayWayDetail.setShowPayWay((DlPayWay) null, needFee, currentMember);
                }
            }
        });

        setRePayLogShow();
        numKeySettleLogInput = rootView.findViewById(R.id.numKeySettleLogInput);
        numKeySettleLogInput.setSpecialKeyText("弹出钱箱",R.drawable.kss_set_score_selector_yellow_ra5_bt_bg, com.dh.library.R.color.color_ffffff);
        // 按键类型：1 数字，2 小数点，3 删除一位，4 清空
        numKeySettleLogInput.setOnKeyBoardClickListener(new HomeSimpleNumberKeyboard.OnKeyBoardClickListener() {
            @Override
            public void onNumKeyClick(String curNumKey) {
                // Keys go to the pay-way panel when it is visible, otherwise to the discount panel
                // when that one is visible; with neither visible the key is dropped. The special
                // key only asks the host to open the cash box.
                if (EmptyUtils.isEmpty(settlePayWayDetail) || settlePayWayDetail.getVisibility() != View.VISIBLE) {
                    if (!EmptyUtils.isEmpty(settleDiscountEraseChange) && settleDiscountEraseChange.getVisibility() == View.VISIBLE) {
                        settleDiscountEraseChange.setPaymentText(1, curNumKey);
                    }
                } else {
                    settlePayWayDetail.setPaymentText(1, curNumKey);
                }
            }

            @Override
            public void onDeleteKeyClick() {
                if (EmptyUtils.isEmpty(settlePayWayDetail) || settlePayWayDetail.getVisibility() != View.VISIBLE) {
                    if (!EmptyUtils.isEmpty(settleDiscountEraseChange) && settleDiscountEraseChange.getVisibility() == View.VISIBLE) {
                        settleDiscountEraseChange.setPaymentText(3, "");
                    }
                } else {
                    settlePayWayDetail.setPaymentText(3, "");
                }
            }

            @Override
            public void onClearKeyClick() {
                if (EmptyUtils.isEmpty(settlePayWayDetail) || settlePayWayDetail.getVisibility() != View.VISIBLE) {
                    if (!EmptyUtils.isEmpty(settleDiscountEraseChange) && settleDiscountEraseChange.getVisibility() == View.VISIBLE) {
                        settleDiscountEraseChange.setPaymentText(4, "");
                    }
                } else {
                    settlePayWayDetail.setPaymentText(4, "");
                }
            }

            @Override
            public void onPointKeyClick() {
                if (EmptyUtils.isEmpty(settlePayWayDetail) || settlePayWayDetail.getVisibility() != View.VISIBLE) {
                    if (!EmptyUtils.isEmpty(settleDiscountEraseChange) && settleDiscountEraseChange.getVisibility() == View.VISIBLE) {
                        settleDiscountEraseChange.setPaymentText(2, "");
                    }
                } else {
                    settlePayWayDetail.setPaymentText(2, "");
                }
            }

            @Override
            public void onSpecialKeyClick() {
                if (!EmptyUtils.isEmpty(onSettleOperateListener)) {
                    onSettleOperateListener.onOpenCashBoxClick();
                }
            }
        });

        tvSettleLogFinish = rootView.findViewById(R.id.tvSettleLogFinish);

        tvSettleLogOrderTotalDsAmount = rootView.findViewById(R.id.tvSettleLogOrderTotalDsAmount);
        if (!EmptyUtils.isEmpty(reOrder)) {
            tvSettleLogOrderTotalDsAmount.setText(StringUtil.getDecimalAmountStrValue(reOrder.dsAmount));
        }
        tvSettleLogEraseChange = rootView.findViewById(R.id.tvSettleLogEraseChange);
        if (!EmptyUtils.isEmpty(reOrder)) {
            tvSettleLogEraseChange.setText(StringUtil.getDecimalAmountStrValue(reOrder.directAmount));
        }
        tvOrderSettleNormalDiscount = rootView.findViewById(R.id.tvOrderSettleNormalDiscount);
        tvOrderSettleSingleDetailDiscount = rootView.findViewById(R.id.tvOrderSettleSingleDetailDiscount);
        tvOrderSettleAllDetailDiscount = rootView.findViewById(R.id.tvOrderSettleAllDetailDiscount);
        tvOrderSettlePlanDiscount = rootView.findViewById(R.id.tvOrderSettlePlanDiscount);
        tvOrderSettleEraseChange = rootView.findViewById(R.id.tvOrderSettleEraseChange);
        tvOrderSettleClearDiscount = rootView.findViewById(R.id.tvOrderSettleClearDiscount);
        tvOrderSettleClearEraseChange = rootView.findViewById(R.id.tvOrderSettleClearEraseChange);

        // Shows the member info or the login button according to currentMember; it needs the
        // member views bound above.
        setCustomerInfo();

        tvSettleLogMemberLogin.setOnClickListener(this);
        tvSettleLogFinish.setOnClickListener(this);
        tvOrderSettleNormalDiscount.setOnClickListener(this);
        tvOrderSettleSingleDetailDiscount.setOnClickListener(this);
        tvOrderSettleAllDetailDiscount.setOnClickListener(this);
        tvOrderSettlePlanDiscount.setOnClickListener(this);
        tvOrderSettleEraseChange.setOnClickListener(this);
        tvOrderSettleClearDiscount.setOnClickListener(this);
        tvOrderSettleClearEraseChange.setOnClickListener(this);

        //自动营销优惠的验证
        handleSettleOrderAutoCuxiaoDiscount();
    }

    /**
     * Returns true when any non-null row's dbOpration contains one of six member, card or coupon
     * markers. Going back to the cashier is refused while this holds.
     */
    private boolean isHasMemberECouponPayCharge(){
        for (RePay rePay : rePays) {
            if (
                    (!EmptyUtils.isEmpty(rePay) && StringUtil.getValue(rePay.dbOpration).contains(PayWayType.WHY_QUAN.getPayWayType()))
                            ||(!EmptyUtils.isEmpty(rePay) && StringUtil.getValue(rePay.dbOpration).contains(PayWayType.JK_CARD_QUAN.getPayWayType()))
                            ||(!EmptyUtils.isEmpty(rePay) && StringUtil.getValue(rePay.dbOpration).contains(PayWayType.WHY_RECHARGE.getPayWayType()))
                            ||(!EmptyUtils.isEmpty(rePay) && StringUtil.getValue(rePay.dbOpration).contains(PayWayType.WHY_ON_ACCOUNT.getPayWayType()))
                            ||(!EmptyUtils.isEmpty(rePay) && StringUtil.getValue(rePay.dbOpration).contains(PayWayType.MEMBER_PAY.getPayWayType()))
                            ||(!EmptyUtils.isEmpty(rePay) && StringUtil.getValue(rePay.dbOpration).contains(PayWayType.JK_CARD.getPayWayType()))
            ){
                return true;
            }
        }
        return false;
    }

    /**
     * Applies promotions flagged isAuto 1 unconditionally and isAuto 2 only when a member is
     * logged in; the rest wait for manual selection. The operator is passed empty with
     * isVerifyCurrentOP false, so most handlers look the role up with
     * HsysUserDBQueryUtil.getHsysUserRole using those empty values, while handleOrderDiscount
     * substitutes the logged-in credentials before its lookup. Promotions run in list order, not
     * sorted by type.
     */
    private void handleSettleOrderAutoCuxiaoDiscount() {
        if (cxs.isEmpty()) {
            cxs.addAll(SettleDBQueryUtil.getValidCuxiaos(getContext(), SPUtil.getSPData("SID")));
        }
        //自动减免
        for (Cuxiao cx : cxs) {
            if (EmptyUtils.isEmpty(cx)) {
                continue;
            }
            if (EmptyUtils.isEmpty(cx.isAuto)) {
                continue;
            }
            if (!(cx.isAuto == 1 || (currentMember != null && cx.isAuto == 2))) {
                continue;
            }
            handleCuxiaoWithCxType("","",false,cx);
        }
    }

    /**
     * Applies the promotions left on by the panel or the selection window. cxs is replaced first
     * so later lookups and handleSelectCxsCancel see this selection. A promotion marked
     * isSameTakeEffected was applied before and is unchanged, so only its lines are re-marked and
     * the flag reset; the others go through handleCuxiaoWithCxType, which records the outcome in
     * isTakeEffect.
     */
    private void handleOrderDiscountPlan(List<Cuxiao> cxs,String opMan,String opPwd,boolean isVerifyCurrentOP) {
        this.cxs.clear();
        this.cxs.addAll(cxs);
        ArrayList<Cuxiao> validCxs = getTakeEffectCuxiaos();
        // With nothing effective the totals are still recomputed, since the caller may have rolled
        // promotions back just before.
        if(validCxs.isEmpty()){
            CustomToast.showShortToastSafe(getContext(),"生效折扣方案为空",R.layout.custom_view_custom_toast);
            handleAutoDirectAmount();
            return;
        }

        // Ascending cxType order runs the normal (1) and whole-order (2) discounts before the item
        // and threshold promotions; for example types 4, 1, 3 run as 1, 3, 4.
        Collections.sort(validCxs,(cuxiao, cx) -> cuxiao.cxType - cx.cxType);
        for (int i=0;i< validCxs.size();i++) {
            Cuxiao takeEffectCx = validCxs.get(i);
            if (EmptyUtils.isEmpty(takeEffectCx)) {
                continue;
            }
            if (EmptyUtils.isEmpty(takeEffectCx.cxType)) {
                continue;
            }
            if(takeEffectCx.isSameTakeEffected){
                handleReDetailPlanDis(takeEffectCx);
                takeEffectCx.isSameTakeEffected = false;
                continue;
            }

            handleCuxiaoWithCxType(opMan, opPwd, isVerifyCurrentOP, takeEffectCx);
        }

    }

    /**
     * Maps cxType to a handler: 1 normal discount, 2 whole-order discount, 3 menu single, 4
     * spending threshold, 5 member price (needs a logged-in member), 6 category, 7 second-item
     * half price, 8 special menu. For 3 and 5 to 8 handleReDetailPlanDis marks the covered lines
     * first; 1, 2 and 4 mark none. Each handler sets isTakeEffect to its outcome; unknown types
     * are switched off with a toast.
     */
    private void handleCuxiaoWithCxType(String opMan, String opPwd, boolean isVerifyCurrentOP, Cuxiao takeEffectCx) {
        switch (takeEffectCx.cxType) {
            case 1:
                handleOrderDiscount(0, takeEffectCx, takeEffectCx.orderAm, StringUtil.getValue(takeEffectCx.disCount),opMan,opPwd,isVerifyCurrentOP);
                break;
            case 2:
                handleOrderDiscount(1,takeEffectCx, takeEffectCx.orderAm, StringUtil.getValue(takeEffectCx.disCount),opMan,opPwd,isVerifyCurrentOP);
                break;
            case 3:
                //////判断处理 单品优惠特殊情况(如 一份半价 多少折等) 累加优惠=》订单优惠 或者(单品类 改价的累加)
                handleReDetailPlanDis(takeEffectCx);
                handleOrderSinglePlanDiscount(takeEffectCx, takeEffectCx.orderAm, takeEffectCx.mxs,opMan,opPwd,isVerifyCurrentOP);
                break;
            case 4:
                //////判断处理 累加优惠=》订单优惠
                handleOrderSpendingEnoughDiscount(takeEffectCx, takeEffectCx.orderAm, takeEffectCx.disAmount,opMan,opPwd,isVerifyCurrentOP);
                break;
            case 5:
                if(EmptyUtils.isEmpty(currentMember)){
                    takeEffectCx.isTakeEffect = false;
                    CustomToast.showShortToastSafe(getContext(),"当前未登录会员,无法使用会员优惠",R.layout.custom_view_custom_toast);
                    return;
                }
                //会员等级(现在没做) 累加优惠=》订单优惠
                EmptyUtils.isEmpty(takeEffectCx.khLevel);
                handleReDetailPlanDis(takeEffectCx);
                handleOrderMemberPriceDiscount(takeEffectCx,takeEffectCx.orderAm, takeEffectCx.mxs,opMan,opPwd,isVerifyCurrentOP);
                break;
            case 6:
                handleReDetailPlanDis(takeEffectCx);
                handleOrderCategoryDiscount(takeEffectCx, takeEffectCx.orderAm,takeEffectCx.mxs,opMan,opPwd,isVerifyCurrentOP);
                break;
            case 7:
                handleReDetailPlanDis(takeEffectCx);
                handleOrderSecHalfPlanDiscount(takeEffectCx, takeEffectCx.orderAm, takeEffectCx.mxs,opMan,opPwd,isVerifyCurrentOP);
                break;
            case 8:
                handleReDetailPlanDis(takeEffectCx);
                handleOrderSpecialMenuDiscount(takeEffectCx, takeEffectCx.orderAm, takeEffectCx.mxs,opMan,opPwd,isVerifyCurrentOP);
                break;
            default:
                takeEffectCx.isTakeEffect = false;
                CustomToast.showShortToastSafe(getContext(),"未知的促销类型:"+takeEffectCx.cxType,R.layout.custom_view_custom_toast);
                break;
        }
    }


    /**
     * Marks lines covered by a promotion's detail rows with isPlanDis. itemType 0 matches
     * ReDetail.menuId and 1 matches categoryId, both against the detail's itemId as a string.
     * Lines already marked, without mnty, or with mnty 3 are left alone, and detail rows of any
     * other itemType mark nothing. Only the flag changes; amounts and the database are untouched.
     */
    private void handleReDetailPlanDis(Cuxiao takeEffectCx) {
        if (EmptyUtils.isEmpty(takeEffectCx) || EmptyUtils.isEmpty(takeEffectCx.mxs) || EmptyUtils.isEmpty(reDetails)) {
            return;
        }
        for (CuxiaoMx cxMx : takeEffectCx.mxs) {
            if (EmptyUtils.isEmpty(cxMx) || EmptyUtils.isEmpty(cxMx.itemType) || EmptyUtils.isEmpty(cxMx.itemId)
            ) {
                continue;
            }
            if(cxMx.itemType == 0){
                // 优惠单品
                for (ReDetail rd : reDetails) {
                    if(rd.isPlanDis){
                        continue;
                    }
                    if (EmptyUtils.isEmpty(rd)
                            || EmptyUtils.isEmpty(rd.menuId)
                            || !rd.menuId.equals(StringUtil.getValue(cxMx.itemId))
                            || EmptyUtils.isEmpty(rd.mnty)
                            || rd.mnty == 3
                    ) {
                        continue;
                    }
                    rd.isPlanDis = true;
                }
            }else if(cxMx.itemType == 1){
                for (ReDetail rd : reDetails) {
                    if(rd.isPlanDis){
                        continue;
                    }
                    if (EmptyUtils.isEmpty(rd)
                            || EmptyUtils.isEmpty(rd.categoryId)
                            || !rd.categoryId.equals(StringUtil.getValue(cxMx.itemId))
                            || EmptyUtils.isEmpty(rd.mnty)
                            || rd.mnty == 3
                    ) {
                        continue;
                    }
                    rd.isPlanDis = true;
                }
            }
        }

    }

    /**
     * Collects promotions whose isTakeEffect is non-null and true, in cxs order.
     */
    private ArrayList<Cuxiao> getTakeEffectCuxiaos() {
        ArrayList<Cuxiao> takeEffectCxs = new ArrayList<>();
        for (Cuxiao cx : cxs) {
            if(
                    !EmptyUtils.isEmpty(cx)
                            && !EmptyUtils.isEmpty(cx.isTakeEffect)
                            && cx.isTakeEffect
            ){
                takeEffectCxs.add(cx);
            }
        }
        return takeEffectCxs;
    }

    /**
     * Member-price promotion, following the pattern of all plan handlers: resolve credentials, let
     * the validator return the amount or -1, delete any earlier record of this discount type so
     * reapplying replaces rather than stacks it, store the amount on reOrder, insert the
     * order-level record, recompute totals, refresh the plan label and switch the promotion on. A
     * -1 leaves reOrder untouched and switches it off.
     */
    private void handleOrderMemberPriceDiscount(Cuxiao takeEffectCx, BigDecimal orderAm, List<CuxiaoMx> cxMxs,String opMan,String opPwd,boolean isVerifyCurrentOP) {
        if (isVerifyCurrentOP) {
            opMan = SPUtil.getSPData("UserName");
            opPwd = SPUtil.getSPData("UserPWD");
        }

        String userRole = getUserRoleString(opMan, opPwd,isVerifyCurrentOP);
        //判断操作人员权限是否可以操作/多个操作人员

        BigDecimal memberPriceDisAm = isOPCanNotMemberPriceDiscount(orderAm, cxMxs, opMan, opPwd, userRole);
        if (memberPriceDisAm.compareTo(BigDecimal.ZERO)<0) {
            takeEffectCx.isTakeEffect = false;
            //操作人员无优惠权限&&不满足会员优惠条件
            return;
        }
        String disType = getString(R.string.ksb_settle_score_order_member_price_discount_type_name);
        ReOrderDBCUDUtil.deleteOrderReDiscount(getContext(), reOrder, disType);
        reOrder.memberDisAm = memberPriceDisAm;
        boolean isReDetailDiscount = handleOrderPlanDiscount(memberPriceDisAm, disType, "0");
        if (!isReDetailDiscount) {
            takeEffectCx.isTakeEffect = false;
            //优惠金额过大
            return;
        }
        handleAutoDirectAmount();

        updateSettleDiscountPlanUI(disType, reOrder.memberDisAm);
        takeEffectCx.isTakeEffect = true;
    }

    /**
     * Category promotion with the same steps; the amount comes from isOPCanNotCategoryDiscount and
     * is kept in reOrder.categoryDisAm.
     */
    private void handleOrderCategoryDiscount(Cuxiao takeEffectCx, BigDecimal orderAm, List<CuxiaoMx> cxMxs,String opMan,String opPwd,boolean isVerifyCurrentOP) {
        if (isVerifyCurrentOP) {
            opMan = SPUtil.getSPData("UserName");
            opPwd = SPUtil.getSPData("UserPWD");
        }

        String userRole = getUserRoleString(opMan, opPwd,isVerifyCurrentOP);
        //判断操作人员权限是否可以操作/多个操作人员

        BigDecimal categoryDisAm = isOPCanNotCategoryDiscount(orderAm, cxMxs, opMan, opPwd, userRole);
        if (categoryDisAm.compareTo(BigDecimal.ZERO)<0) {
            takeEffectCx.isTakeEffect = false;
            //操作人员无优惠权限&&不满足分类优惠条件
            return;
        }
        String disType = getString(R.string.ksb_settle_score_order_category_discount_type_name);
        ReOrderDBCUDUtil.deleteOrderReDiscount(getContext(), reOrder, disType);
        reOrder.categoryDisAm = categoryDisAm;
        boolean isReDetailDiscount = handleOrderPlanDiscount(categoryDisAm, disType, "0");
        if (!isReDetailDiscount) {
            takeEffectCx.isTakeEffect = false;
            //优惠金额过大
            return;
        }
        handleAutoDirectAmount();

        updateSettleDiscountPlanUI(disType, reOrder.categoryDisAm);
        takeEffectCx.isTakeEffect = true;
    }

    /**
     * Second-item half-price promotion with the same steps; the amount comes from
     * isOPCanNotMenuHalfPriceDiscount and is kept in reOrder.halfDisAm.
     */
    private void handleOrderSecHalfPlanDiscount(Cuxiao takeEffectCx, BigDecimal orderAm, List<CuxiaoMx> cxMxs,String opMan,String opPwd,boolean isVerifyCurrentOP) {
        if (isVerifyCurrentOP) {
            opMan = SPUtil.getSPData("UserName");
            opPwd = SPUtil.getSPData("UserPWD");
        }

        String userRole = getUserRoleString(opMan, opPwd,isVerifyCurrentOP);
        BigDecimal menuHalfDisAm = isOPCanNotMenuHalfPriceDiscount(orderAm, cxMxs, opMan, opPwd, userRole);
        if (menuHalfDisAm.compareTo(BigDecimal.ZERO)<0) {
            takeEffectCx.isTakeEffect = false;
            //操作人员无优惠权限&&不满足第二份半价条件
            return;
        }
        String disType = getString(R.string.ksb_settle_score_order_menu_half_discount_type_name);
        ReOrderDBCUDUtil.deleteOrderReDiscount(getContext(), reOrder, disType);
        reOrder.halfDisAm = menuHalfDisAm;
        boolean isReDetailDiscount = handleOrderPlanDiscount(menuHalfDisAm, disType, "0");
        if (!isReDetailDiscount) {
            takeEffectCx.isTakeEffect = false;
            //优惠金额过大
            return;
        }
        handleAutoDirectAmount();

        updateSettleDiscountPlanUI(disType, reOrder.halfDisAm);
        takeEffectCx.isTakeEffect = true;
    }

    /**
     * Special-menu promotion with the same steps; the amount comes from
     * isOPCanNotSpecialMenuDiscount and is kept in reOrder.specialDisAm.
     */
    private void handleOrderSpecialMenuDiscount(Cuxiao takeEffectCx, BigDecimal orderAm, List<CuxiaoMx> cxMxs,String opMan,String opPwd,boolean isVerifyCurrentOP) {
        if (isVerifyCurrentOP) {
            opMan = SPUtil.getSPData("UserName");
            opPwd = SPUtil.getSPData("UserPWD");
        }

        String userRole = getUserRoleString(opMan, opPwd,isVerifyCurrentOP);

        BigDecimal specialMenuDisAm = isOPCanNotSpecialMenuDiscount(orderAm, cxMxs, opMan, opPwd, userRole);
        if (specialMenuDisAm.compareTo(BigDecimal.ZERO)<0) {
            takeEffectCx.isTakeEffect = false;
            //操作人员无优惠权限&&不满足特价菜优惠条件
            return;
        }
        String disType = getString(R.string.ksb_settle_score_order_special_menu_discount_type_name);
        ReOrderDBCUDUtil.deleteOrderReDiscount(getContext(), reOrder, disType);
        reOrder.specialDisAm = specialMenuDisAm;
        boolean isReDetailDiscount = handleOrderPlanDiscount(specialMenuDisAm, disType, "0");
        if (!isReDetailDiscount) {
            takeEffectCx.isTakeEffect = false;
            //优惠金额过大
            return;
        }

        reOrder.specialDisAm = specialMenuDisAm;
        handleAutoDirectAmount();

        updateSettleDiscountPlanUI(disType, reOrder.specialDisAm);
        takeEffectCx.isTakeEffect = true;
    }

    /**
     * Central recompute after a discount change. The total discount is taken first, then the order
     * amount is rebuilt from the lines and the erase amount derived from order, lines and that
     * total; the order row is saved and the amount labels refreshed. The label step also resets
     * the pay-way panel, so a discount change leaves the discount panel hidden.
     */
    private void handleAutoDirectAmount() {
        BigDecimal orderTotalDsAm = ReOrderPImpl.getReOrderAllDsAmount(reOrder, reDetails);
        reOrder.amount = ReOrderPImpl.getReOrderTotalAmount(reDetails);
        reOrder.directAmount = ReOrderPImpl.getAutoManualEraseChangeAmount(reOrder, reDetails, orderTotalDsAm);
        ReOrderDBCUDUtil.updateReOrderData(getContext(), reOrder, StringUtil.getValue(reOrder.locationId));

        updateOrderSettleAmountUI(orderTotalDsAm);
    }

    /**
     * Menu single promotion with the same steps as the member-price handler; the amount comes from
     * isOPCanNotMenuSingleDiscount and is kept in reOrder.singleDisAm.
     */
    private void handleOrderSinglePlanDiscount(Cuxiao takeEffectCx, BigDecimal orderAm, List<CuxiaoMx> cxMxs,String opMan,String opPwd,boolean isVerifyCurrentOP) {
        if (isVerifyCurrentOP) {
            opMan = SPUtil.getSPData("UserName");
            opPwd = SPUtil.getSPData("UserPWD");
        }

        String userRole = getUserRoleString(opMan, opPwd,isVerifyCurrentOP);
        BigDecimal menuSingleDisAm = isOPCanNotMenuSingleDiscount(orderAm, cxMxs, opMan, opPwd, userRole);
        if (menuSingleDisAm.compareTo(BigDecimal.ZERO)<0) {
            takeEffectCx.isTakeEffect = false;
            //操作人员无优惠权限&&不满足单品优惠条件
            return;
        }
        String disType = getString(R.string.ksb_settle_score_order_menu_single_discount_type_name);
        ReOrderDBCUDUtil.deleteOrderReDiscount(getContext(), reOrder, disType);
        reOrder.singleDisAm = menuSingleDisAm;
        boolean isReDetailDiscount = handleOrderPlanDiscount(menuSingleDisAm, disType, "0");
        if (!isReDetailDiscount) {
            takeEffectCx.isTakeEffect = false;
            //优惠金额过大
            return;
        }
        handleAutoDirectAmount();

        updateSettleDiscountPlanUI(disType, reOrder.singleDisAm);
        takeEffectCx.isTakeEffect = true;
    }

    /**
     * Keeps the plan label as comma-separated "tag:amount元" entries, one per discount type. When
     * the tag is already listed its entry is replaced, or dropped when the amount is not positive;
     * otherwise a positive amount is appended. Matching is by substring. A trailing comma left by
     * dropping the last entry is trimmed, and an empty result hides the row.
     */
    private void updateDiscountPlanUI(BigDecimal dsAmount,String disPlanTypeTag){
        //按优惠类型标签更新优惠方案显示文本,金额为0时去掉该类型
        if (llOrderSettleOrderPlanDiscount != null) {
            StringBuilder disPlanStr = new StringBuilder();
            if (llOrderSettleOrderPlanDiscount.getVisibility() == View.VISIBLE) {

                String oldStr = tvOrderSettleOrderPlanDiscount.getText().toString().trim();
                if (oldStr.contains(disPlanTypeTag)) {
                    // For example with entries for tags A and B and tag B at amount 0, A is copied
                    // with a trailing comma and B is dropped, leaving "A…," whose comma is removed
                    // below. With tag A at 0 instead, only B is copied and, being last, gets no
                    // comma.
                    String[] dPStrArr = oldStr.split(",");
                    for (int i = 0; i < dPStrArr.length; i++) {
                        String dPStr = dPStrArr[i];
                        if (!EmptyUtils.isEmpty(dPStr) && StringUtil.getValue(dPStr).trim().contains(disPlanTypeTag)) {
                            if (dsAmount.compareTo(BigDecimal.ZERO)>0) {
                                disPlanStr.append(disPlanTypeTag).append(":").append(StringUtil.getDecimalAmountStrValue(dsAmount)).append("元");
                                if (i != dPStrArr.length - 1) {
                                    disPlanStr.append(",");
                                }
                            }
                        } else {
                            disPlanStr.append(dPStr);
                            if (i != dPStrArr.length - 1) {
                                disPlanStr.append(",");
                            }
                        }
                    }
                }else {
                    if(!StringUtil.getValue(oldStr).trim().isEmpty()){
                        disPlanStr.append(oldStr);
                    }
                    if (dsAmount.compareTo(BigDecimal.ZERO)>0) {
                        if(!StringUtil.getValue(oldStr).trim().isEmpty()){
                            disPlanStr.append(",");
                        }
                        disPlanStr.append(disPlanTypeTag).append(":").append(StringUtil.getDecimalAmountStrValue(dsAmount)).append("元");
                    }
                }
            } else {
                if (dsAmount.compareTo(BigDecimal.ZERO)>0) {
                    disPlanStr.append(disPlanTypeTag).append(":").append(StringUtil.getDecimalAmountStrValue(dsAmount)).append("元");
                }
            }

            if(!disPlanStr.toString().trim().isEmpty() ){
                llOrderSettleOrderPlanDiscount.setVisibility(View.VISIBLE);
                if (disPlanStr.toString().trim().endsWith(",")) {
                    String woStr = disPlanStr.toString().trim().substring(0, disPlanStr.toString().trim().length() - 1);
                    disPlanStr = new StringBuilder();
                    disPlanStr.append(woStr);
                }
                tvOrderSettleOrderPlanDiscount.setText(disPlanStr.toString());
            }else {
                llOrderSettleOrderPlanDiscount.setVisibility(View.GONE);
                tvOrderSettleOrderPlanDiscount.setText("");
            }

        }
    }

    /**
     * Spending-threshold promotion: disAmount is the promotion's fixed cut, not computed from
     * lines. Its validator answers yes or no, so the amount stored on reOrder is the promotion's
     * own once the check passes.
     */
    private void handleOrderSpendingEnoughDiscount(Cuxiao takeEffectCx, BigDecimal orderEnoughAm, BigDecimal disAmount,String opMan,String opPwd,boolean isVerifyCurrentOP) {
        opMan = getOPValue(opMan,isVerifyCurrentOP,"UserName");
        opPwd = getOPValue(opPwd,isVerifyCurrentOP,"UserPWD");

        //判断操作人员权限是否可以操作/多个操作人员
        String userRole = getUserRoleString(opMan, opPwd,isVerifyCurrentOP);

        boolean isOpCanNotCut = isOPCanNotSpendingEnoughDiscount(orderEnoughAm,disAmount, opMan, opPwd, userRole);
        if (isOpCanNotCut) {
            takeEffectCx.isTakeEffect = false;
            //操作人员无优惠权限
            return;
        }
        String disType = getString(R.string.ksb_settle_score_order_spending_enough_discount_type_name);
        ReOrderDBCUDUtil.deleteOrderReDiscount(getContext(), reOrder, disType);
        reOrder.enoughDisAm = disAmount;
        boolean isReDetailDiscount = handleOrderPlanDiscount(disAmount,disType,"0");
        if (!isReDetailDiscount) {
            takeEffectCx.isTakeEffect = false;
            //优惠金额过大
            return;
        }
        handleAutoDirectAmount();

        updateSettleDiscountPlanUI(disType, reOrder.enoughDisAm);
        takeEffectCx.isTakeEffect = true;
    }

    /**
     * Takes the preference value under opSPTag when checking the current user, else the passed
     * value; a blank passed value is kept as it is.
     */
    private String getOPValue(String opValue, boolean isVerifyCurrentOP, String opSPTag) {
        return isVerifyCurrentOP?SPUtil.getSPData(opSPTag):opValue;
    }

    /**
     * 获取操作员的角色
     */
    private String getUserRoleString(String opMan, String opPwd, boolean isVerifyCurrentOP) {
        // The result is tested with contains against UserRoleConstant codes. For the current user
        // it is the role saved in preferences; for a typed operator it is looked up by name,
        // password and the order's location.
        String userRole;
        if (isVerifyCurrentOP) {//验证当前的操作员
            userRole = SPUtil.getSPData("UserRole");
        } else {//验证输入的操作员
            userRole = HsysUserDBQueryUtil.getHsysUserRole(getContext(), opMan, opPwd, StringUtil.getValue(reOrder.locationId));
        }
        return userRole;
    }

    /**
     * 描述：订单折扣：类型为普通折扣|整单折扣
     */
    private void handleOrderDiscount(int opType, Cuxiao takeEffectCx, BigDecimal orderAm, String disValue, String opMan, String opPwd, boolean isVerifyCurrentOP) {
        // opType 1 is the whole-order discount, anything else the normal one. Unlike the plan
        // handlers, blank credentials are replaced by the logged-in user's even when
        // isVerifyCurrentOP is false; the role is then still fetched by lookup in that case.
        boolean isAllDiscount = (opType == 1);
        //如果是当前的操作员 则使用当前的账号
        if (isVerifyCurrentOP || StringUtil.getValue(opMan).trim().isEmpty()
                || StringUtil.getValue(opPwd).trim().isEmpty()) {
            opMan = SPUtil.getSPData("UserName");
            opPwd = SPUtil.getSPData("UserPWD");
        }
        String userRole = getUserRoleString(opMan, opPwd, isVerifyCurrentOP);
        if (isAllDiscount) {//整单折扣
            if (isOPCanNotAllDiscount(orderAm, disValue, opMan, opPwd, userRole)) {
                takeEffectCx.isTakeEffect = false;
                return;
            }
        } else {//普通折扣
            if (isOPCanNotNormalDiscount(orderAm, disValue, opMan, opPwd, userRole)) {
                takeEffectCx.isTakeEffect = false;
                return;
            }
        }
        //不管什么折扣，先删除所有的折扣记录，再进行重新的计算
        //普通折扣
        ReOrderDBCUDUtil.deleteOrderReDiscount(getContext(), reOrder,
                getString(R.string.ksb_settle_score_order_normal_discount_type_name));
        //整单折扣
        ReOrderDBCUDUtil.deleteOrderReDiscount(getContext(), reOrder,
                getString(R.string.ksb_settle_score_order_all_discount_type_name));
        //去计算折扣
        boolean isReDetailDiscount;
        // Each compute method overwrites orderDis, orderDsAm and discountType on the lines it
        // touches, so at most one of the two order-level discounts stays on a line.
        if (isAllDiscount) {//整单折扣
            isReDetailDiscount = handOrderAllDiscount(disValue);
        } else {//普通折扣
            isReDetailDiscount = handleOrderNormalDiscount(disValue);
        }
        //处理子表明细折扣
        if (!isReDetailDiscount) {//子表明细是否有优惠
            takeEffectCx.isTakeEffect = false;
            return;
        }
        handleAutoDirectAmount();
        //处理UI
        updateOrderSettleDiscountUI(isAllDiscount);
        takeEffectCx.isTakeEffect = true;
        return;
    }

    /**
     * Runs after all discounts are cleared: redraws the lines, hides the normal and whole-order
     * rows, empties the plan label and re-evaluates the discount strip. Skipped entirely when
     * reDetails is empty.
     */
    private void clearOrderDiscountUI() {
        //处理UI
        if (settleOrderLogDetails == null || EmptyUtils.isEmpty(reDetails)) {
            return;
        }
        settleOrderLogDetails.refreshItems(reDetails);//更新UI显示
        updateOrderTypeDiscountUI(true, false);//更新折扣信息显示
        //优惠方案类清零
        if (llOrderSettleOrderPlanDiscount != null && tvOrderSettleOrderPlanDiscount != null) {
            llOrderSettleOrderPlanDiscount.setVisibility(View.GONE);
            tvOrderSettleOrderPlanDiscount.setText("");
        }
        setOrderDiscountInfoShow();//更新统计显示
        return;
    }

    /**
     * 描述：订单折扣（普通折扣|整单折扣）后刷新UI
     */
    private void updateOrderSettleDiscountUI(boolean isAllDiscount) {
        // Redraws after a normal or whole-order discount; the matching row shows the lines' total
        // order-level discount and the other row is hidden.
        if (settleOrderLogDetails == null || EmptyUtils.isEmpty(reDetails)) {
            return;
        }
        settleOrderLogDetails.refreshItems(reDetails);//更新UI显示
        updateOrderTypeDiscountUI(false, isAllDiscount);//更新折扣信息显示
        setOrderDiscountInfoShow();//更新统计显示
        return;
    }

    /**
     * 描述：优惠方案 的优惠后刷新UI
     */
    private void updateSettleDiscountPlanUI(String disType, BigDecimal dsAmount) {
        // Redraws the lines and the plan label entry for disType; a non-positive amount removes
        // that type's entry.
        if (settleOrderLogDetails == null || EmptyUtils.isEmpty(reDetails)) {
            return;
        }
        settleOrderLogDetails.refreshItems(reDetails);//更新UI显示
        BigDecimal dsAm = StringUtil.getDecimalValue(dsAmount);
        updateDiscountPlanUI(dsAm, disType);//更新折扣信息显示
        setOrderDiscountInfoShow();//更新统计显示
        return;
    }

    /**
     * 描述：刷新总优惠、应收、抹零金额的显示
     */
    private void updateOrderSettleAmountUI(BigDecimal orderTotalDsAm) {
        // Amount due = amount - total discount - erase amount. Recorded payments are not
        // subtracted here, which matches the rule that discounts cannot change once rePays has
        // rows (checkRePayBeforeDiscount). The pay-way panel is reset to no selected way with that
        // amount.
        if (tvSettleLogOrderTotalDsAmount != null) {
            tvSettleLogOrderTotalDsAmount.setText(StringUtil.getDecimalAmountStrValue(orderTotalDsAm));
        }
        if (tvSettleLogNeedFee != null) {
            String needFee = StringUtil.getDecimalAmountStrValue(reOrder.amount.subtract(orderTotalDsAm).subtract(reOrder.directAmount));//应收金额
            tvSettleLogNeedFee.setText(needFee);
            //结算方式明细处理
            settlePayWayDetail.setVisibility(View.VISIBLE);
            if (settleDiscountEraseChange != null) {
                settleDiscountEraseChange.setVisibility(View.GONE);
            }
            settlePayWayDetail.setShowPayWay((DlPayWay) null, needFee, currentMember);//未选定结算方式
        }
        if (tvSettleLogEraseChange != null) {
            tvSettleLogEraseChange.setText(StringUtil.getDecimalAmountStrValue(reOrder.directAmount));//抹零金额
        }
        return;
    }

    /**
     * 描述：刷新所有的订单折扣信息
     */
    private void updateOrderTypeDiscountUI(boolean isClear, boolean isAllDiscount) {
        //重新计算统计所有的折扣金额
        BigDecimal orderDsAmount = ReOrderPImpl.getReOrderTotalOrderDsAmount(reDetails);
        //普通折
        if (llOrderSettleOrderNormalDiscount != null) {
            // isClear hides both rows; otherwise the normal row shows for a normal discount and
            // the whole-order row for a whole-order one. The visible row's text is the lines'
            // total order-level discount and the other row's text is "0".
            llOrderSettleOrderNormalDiscount.setVisibility
                    (isClear || isAllDiscount ? View.GONE : View.VISIBLE);
            tvOrderSettleOrderNormalDiscount.setText(isAllDiscount ? "0" : StringUtil.getDecimalAmountStrValue(orderDsAmount));
        }
        //整单折
        if (llOrderSettleOrderAllDiscount != null) {
            llOrderSettleOrderAllDiscount.setVisibility
                    (isClear || !isAllDiscount ? View.GONE : View.VISIBLE);
            tvOrderSettleOrderAllDiscount.setText(isAllDiscount ? StringUtil.getDecimalAmountStrValue(orderDsAmount) : "0");
        }
    }

    /**
     * 描述：点单折扣 - 优惠方案
     */
    private boolean handleOrderPlanDiscount(BigDecimal disAmount, String disType, String num) {
        //重新刷新数据
        reOrder.dsAmount = ReOrderPImpl.getReOrderAllDsAmount(reOrder, reDetails);
        // Shared by the plan handlers: refreshes reOrder.dsAmount from order and lines, saves the
        // order, and inserts one order-level discount record (an empty ReDetail) with the amount,
        // the num text and the order amount. It returns true after the insert.
        ReOrderDBCUDUtil.updateReOrderData(getContext(), reOrder,
                StringUtil.getValue(reOrder.locationId));
        //新增点单折扣表
        ReOrderDBCUDUtil.insertNewReDiscount(getContext(), reOrder, new ReDetail(),
                reOrder.addNum, disType,
                StringUtil.getDecimalAmountStrValue(disAmount), num,
                StringUtil.getDecimalAmountStrValue(reOrder.amount));
        return true;
    }

    /**
     * 描述：订单折扣：类型为整单折扣的处理
     */
    private boolean handOrderAllDiscount(String disValue) {
        // Whole-order discount: every non-null line that is not isSpecial takes the rate, whatever
        // its isCanDis. disValue is a percentage turned into a rate with two decimals, half-up:
        // "85" gives 0.85 and "87.5" gives 0.88. Each line gets its own record, then the summed
        // line amounts get one order-level record.
        String disType = getString(R.string.ksb_settle_score_order_all_discount_type_name);//整单折扣
        boolean isReDetailDiscount = false ;
        //遍历所有的子表 每一个需要折扣的子表新增一条折扣表数据
        //子表优惠总金额 = 子表优惠金额 + 子表单品优惠金额 + 子表部分优惠金额
        BigDecimal orderTotalDsAmount = BigDecimal.ZERO;
        for (ReDetail red : reDetails) {
            if (EmptyUtils.isEmpty(red)) {
                continue;
            }
            if (red.isSpecial) {//特殊商品不参与折扣
                continue;
            }
            red.orderDis = StringUtil.getDecimalValue(disValue).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP);
            red.discountType = 1;//整单折扣
            // Line discount = original price × quantity × (1 - rate). Example: price 25, quantity
            // 2, rate 0.80 give amount 50 and orderDsAm 10; with singleDsAm 3 and priceDsAm 0 the
            // line's total discount is 13.
            red.orderDsAm = red.oldPrice.multiply(red.quantity).multiply(BigDecimal.ONE.subtract(red.orderDis));
            red.dsAmount = red.orderDsAm.add(red.singleDsAm).add(red.priceDsAm);
            red.amount = red.oldPrice.multiply(red.quantity);
            // The line's total discount is capped at its amount and the order part shrinks to fit,
            // never below zero: amount 50, singleDsAm 45, orderDsAm 10 give dsAmount 50 and
            // orderDsAm 5.
            if (red.dsAmount.compareTo(red.amount) > 0) {
                red.dsAmount = red.amount;
                red.orderDsAm = red.amount.subtract(red.singleDsAm).subtract(red.priceDsAm);
                if (red.orderDsAm.compareTo(BigDecimal.ZERO) < 0) {
                    red.orderDsAm = BigDecimal.ZERO;
                }
            }
            //重新更新子表数据
            ReOrderDBCUDUtil.updateReDetailData(getContext(), red);
            //累计整单的优惠金额
            orderTotalDsAmount = orderTotalDsAmount.add(red.orderDsAm);
            //新增点单折扣表
            ReOrderDBCUDUtil.insertNewReDiscount(getContext(), reOrder, red,
                    red.addNum, disType,
                    StringUtil.getDecimalAmountStrValue(red.orderDsAm), StringUtil.getValue(disValue),
                    StringUtil.getDecimalAmountStrValue(red.amount));
            if (!isReDetailDiscount) {
                isReDetailDiscount = true;//有一个需要处理折扣就算有优惠
            }
        }
        // No eligible line means nothing was written and the caller switches the promotion off.
        if (!isReDetailDiscount) {
            //没有一个子表能够执行整单折扣
            CustomToast.showShortToastSafe(getContext(),
                    R.string.ksb_settle_score_order_all_discount_no_detail_can_discount,
                    R.layout.custom_view_custom_toast);
            return false;
        }
        //重新刷新数据
        reOrder.dsAmount = ReOrderPImpl.getReOrderAllDsAmount(reOrder, reDetails);
        ReOrderDBCUDUtil.updateReOrderData(getContext(), reOrder,
                StringUtil.getValue(reOrder.locationId));
        //新增点单折扣表
        ReOrderDBCUDUtil.insertNewReDiscount(getContext(), reOrder, new ReDetail(),
                reOrder.addNum, disType,
                StringUtil.getDecimalAmountStrValue(orderTotalDsAmount), StringUtil.getValue(disValue),
                StringUtil.getDecimalAmountStrValue(reOrder.amount));
        return true;
    }

    /**
     * 描述：订单折扣：类型为普通折扣的处理
     */
    private boolean handleOrderNormalDiscount(String disValue) {
        // Normal discount: lines with isCanDis take the rate with the same formula and cap as the
        // whole-order discount. Other non-special lines that still carry an order discount have it
        // removed, so an earlier whole-order discount does not survive on lines the normal
        // discount excludes.
        String disType = getString(R.string.ksb_settle_score_order_normal_discount_type_name);//普通折扣
        boolean isReDetailDiscount = false ;
        //遍历所有的子表 每一个需要折扣的子表新增一条折扣表数据
        //子表优惠总金额 = 子表优惠金额 + 子表单品优惠金额 + 子表部分优惠金额
        BigDecimal totalOrderDsAmount = BigDecimal.ZERO;
        //普通折
        for (ReDetail red : reDetails) {
            if (EmptyUtils.isEmpty(red)) {
                continue;
            }
            if (red.isCanDis) {//可以折扣的商品参与
                red.orderDis = StringUtil.getDecimalValue(disValue).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP);
                red.discountType = 0;//普通折扣
                red.orderDsAm = red.oldPrice.multiply(red.quantity).multiply(BigDecimal.ONE.subtract(red.orderDis));
                red.dsAmount = red.orderDsAm.add(red.singleDsAm).add(red.priceDsAm);
                red.amount = red.oldPrice.multiply(red.quantity);
                //优惠总金额超过子表金额时，以子表金额为上限
                if (red.dsAmount.compareTo(red.amount) > 0) {
                    red.dsAmount = red.amount;
                    red.orderDsAm = red.amount.subtract(red.singleDsAm).subtract(red.priceDsAm);
                    if (red.orderDsAm.compareTo(BigDecimal.ZERO) < 0) {
                        red.orderDsAm = BigDecimal.ZERO;
                    }
                }
                //重新更新子表数据
                ReOrderDBCUDUtil.updateReDetailData(getContext(), red);
                //累计整单的优惠金额
                totalOrderDsAmount = totalOrderDsAmount.add(red.orderDsAm);
                //新增点单折扣表
                ReOrderDBCUDUtil.insertNewReDiscount(getContext(), reOrder, red,
                        red.addNum, disType,
                        StringUtil.getDecimalAmountStrValue(red.orderDsAm), StringUtil.getValue(disValue),
                        StringUtil.getDecimalAmountStrValue(red.amount));
                if (!isReDetailDiscount) {
                    isReDetailDiscount = true;//有一个需要处理折扣就算有优惠
                }
            } else {//不参与普通折扣的部分 清除其原本具有的订单折扣
                if (red.isSpecial//特殊商品不处理
                        || red.orderDis.compareTo(BigDecimal.ONE) == 0//原本没有折扣
                        || red.orderDsAm.compareTo(BigDecimal.ZERO) <= 0) {//或原本就没有折扣金额
                    continue;
                }
                //清除其折扣
                red.orderDis = BigDecimal.ONE;
                red.orderDsAm = BigDecimal.ZERO;
                red.discountType = 0;//普通折扣
                red.dsAmount = red.orderDsAm.add(red.singleDsAm).add(red.priceDsAm);
                // On this reset path only the cap is applied; red.amount keeps its current value.
                if (red.dsAmount.compareTo(red.amount) > 0) {
                    red.dsAmount = red.amount;
                }
                //重新更新子表数据
                ReOrderDBCUDUtil.updateReDetailData(getContext(), red);
                //累计整单的优惠金额
                totalOrderDsAmount = totalOrderDsAmount.add(red.orderDsAm);
            }
        }
        if (!isReDetailDiscount) {
            //没有一个子表能够执行折扣
            CustomToast.showShortToastSafe(getContext(),
                    R.string.ksb_settle_score_order_all_discount_no_detail_can_discount,
                    R.layout.custom_view_custom_toast);
            return false;
        }
        //重新刷新数据
        reOrder.dsAmount = ReOrderPImpl.getReOrderAllDsAmount(reOrder, reDetails);
        ReOrderDBCUDUtil.updateReOrderData(getContext(), reOrder,
                StringUtil.getValue(reOrder.locationId));
        //新增点单折扣表
        ReOrderDBCUDUtil.insertNewReDiscount(getContext(), reOrder, new ReDetail(),
                reOrder.addNum, disType,
                StringUtil.getDecimalAmountStrValue(totalOrderDsAmount), StringUtil.getValue(disValue),
                StringUtil.getDecimalAmountStrValue(reOrder.amount));
        return true;
    }

    /**
     * 单品折扣处理：包括详单赠送折扣与单品折扣
     */
    private void handleDetailSingleDiscount(String disValue, String opMan, String opPwd, int selectPos, boolean isVerifyCurrentOP) {
        // selectPos must be a valid index into reDetails; it comes from the details layout's
        // selection. A rate of exactly "0" gives the line away. The line's earlier gift and
        // single-discount records are deleted before the new one is written, so switching between
        // gift and discount leaves one record.
        ReDetail reDetail = reDetails.get(selectPos);
        if (!EmptyUtils.isEmpty(reDetail)) {
            boolean isHandleDetailPresented = StringUtil.getValue(disValue).equalsIgnoreCase("0");//折扣率为0即赠送
            //如果需要校验当前登陆的用户，则将其账户密码作为操作者账户密码进行判断
            if (isVerifyCurrentOP) {
                opMan = SPUtil.getSPData("UserName");
                opPwd = SPUtil.getSPData("UserPWD");
            }
            // Giving away needs the PRESENTED role code; a discount goes through the rate and
            // amount limits in isOPCanNotSingleDiscount.
            String userRole = getUserRoleString(opMan, opPwd, isVerifyCurrentOP);
            //如果是赠送项目
            if (isHandleDetailPresented) {
                //操作者无赠送权限
                if (!userRole.contains(UserRoleConstant.PRESENTED.getURole())) {
                    CustomToast.showShortToastSafe(getContext(), R.string.ksb_settle_score_order_detail_presented_no_permission, R.layout.custom_view_custom_toast);
                    return;
                }
            } else if (isOPCanNotSingleDiscount(reDetail, disValue, opMan, opPwd, userRole)) {//判断操作员是否具备单品折扣权限
                return;
            }

            //清除对应详单的赠送与单品折扣信息
            ReOrderDBCUDUtil.deleteReDetailReDiscount(getContext(), reOrder, reDetail, getString(R.string.ksb_settle_score_order_detail_presented_type_name));
            ReOrderDBCUDUtil.deleteReDetailReDiscount(getContext(), reOrder, reDetail, getString(R.string.ksb_settle_score_order_detail_single_discount_type_name));
            //如果是赠送
            if (isHandleDetailPresented) {
                if (!EmptyUtils.isEmpty(reDetail)) {
                    //修改详单
                    reDetail.preType = 1;//更新详单预览类型为赠送
                    // The gift waives reDetail.amount as it currently stands and zeroes the order
                    // and price parts, so the line's total discount equals that amount.
                    reDetail.discount = BigDecimal.ZERO;//折扣率为0
                    reDetail.vipPrice = 0;//会员价作废
                    reDetail.orderDsAm = BigDecimal.ZERO;//订单折扣金额清零
                    reDetail.priceDsAm = BigDecimal.ZERO;//特殊价格折扣金额清零
                    //赠送项目的优惠金额为详单金额
                    reDetail.singleDsAm = reDetail.amount;
                    reDetail.dsAmount = reDetail.singleDsAm;//折扣金额为赠送金额

                    ReOrderDBCUDUtil.updateReDetailData(getContext(), reDetail);//更新订单详单
                    ReOrderDBCUDUtil.updateReOrderData(getContext(), reOrder, StringUtil.getValue(reOrder.locationId));//更新订单金额

                    //赠送剔除该详单的普通折扣与全单折扣，再insert赠送折扣进reDiscount
                    ReOrderDBCUDUtil.deleteReDetailReDiscount(getContext(), reOrder, reDetail, getString(R.string.ksb_settle_score_order_normal_discount_type_name));
                    ReOrderDBCUDUtil.deleteReDetailReDiscount(getContext(), reOrder, reDetail, getString(R.string.ksb_settle_score_order_all_discount_type_name));

                    ReOrderDBCUDUtil.insertNewReDiscount(getContext(), reOrder, reDetail, reDetail.addNum, getString(R.string.ksb_settle_score_order_detail_presented_type_name),
                            StringUtil.getDecimalAmountStrValue(reDetail.dsAmount), StringUtil.getValue(disValue), StringUtil.getDecimalAmountStrValue(reDetail.amount));
                }
            } else {//单品折扣
                // Example: rate "90" gives discount 0.90; price 30 and quantity 1 give singleDsAm
                // 3; with orderDsAm 5 and priceDsAm 0 the line discount is 8.
                reDetail.preType = 2;//更新详单预览类型为单品折扣
                //修改详单
                reDetail.discount = StringUtil.getDecimalValue(disValue).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP);//折扣率修改
                reDetail.vipPrice = 0;//会员价作废
                //计算金额
                reDetail.singleDsAm = reDetail.oldPrice.multiply(reDetail.quantity).multiply(BigDecimal.ONE.subtract(StringUtil.getDecimalValue(reDetail.discount)));//单品折扣后的减免金额
                //折扣金额为订单折扣额+特殊价格折扣额+单品折扣额
                reDetail.dsAmount = reDetail.orderDsAm.add(reDetail.priceDsAm).add(reDetail.singleDsAm);
                //折扣金额不能超过原价总额
                if (reDetail.dsAmount.compareTo(reDetail.oldPrice.multiply(reDetail.quantity)) > 0) {
                    // When the order, price and single parts exceed price × quantity, the total is
                    // capped there and the single part cut to the remainder, never below zero.
                    reDetail.dsAmount = reDetail.oldPrice.multiply(reDetail.quantity);
                    //单品折扣金额为原价总额减去订单折扣额与特殊价格折扣额
                    reDetail.singleDsAm = reDetail.oldPrice.multiply(reDetail.quantity).subtract(reDetail.orderDsAm).subtract(reDetail.priceDsAm);
                    //金额不能为负值
                    if (reDetail.singleDsAm.compareTo(BigDecimal.ZERO) < 0) {
                        reDetail.singleDsAm = BigDecimal.ZERO;
                    }
                }

                ReOrderDBCUDUtil.updateReDetailData(getContext(), reDetail);//更新订单详单
                //insert单品折扣进reDiscount
                //插入前清除赠送折扣信息
                ReOrderDBCUDUtil.deleteReDetailReDiscount(getContext(), reOrder, reDetail, getString(R.string.ksb_settle_score_order_detail_presented_type_name));

                ReOrderDBCUDUtil.insertNewReDiscount(getContext(), reOrder, reDetail, reDetail.addNum, getString(R.string.ksb_settle_score_order_detail_single_discount_type_name),
                        StringUtil.getDecimalAmountStrValue(reDetail.singleDsAm), StringUtil.getDecimalAmountStrValue(reDetail.discount), StringUtil.getDecimalAmountStrValue(reDetail.amount));
            }
            //自动整单折扣处理
            handleAutoDirectAmount();
            //刷新UI
            if (null != settleOrderLogDetails && !EmptyUtils.isEmpty(reDetails)) {
                settleOrderLogDetails.refreshItems(reDetails);

                //单品折扣展示
                if (null != llOrderSettleOrderDetailSingleDiscount) {
                    // The single and gift rows show totals over all lines, not only the edited
                    // one; a row hides when its total is zero, and the strip is shown when either
                    // is non-zero before setOrderDiscountInfoShow re-evaluates it.
                    BigDecimal singleDis = ReOrderPImpl.getReOrderTotalDetailSingleDsAmount(reDetails);
                    if (singleDis.compareTo(BigDecimal.ZERO) != 0) {
                        if (hsvOrderDiscountInfo.getVisibility() != View.VISIBLE) {
                            hsvOrderDiscountInfo.setVisibility(View.VISIBLE);
                        }
                        llOrderSettleOrderDetailSingleDiscount.setVisibility(View.VISIBLE);
                        tvOrderSettleOrderDetailSingleDiscount.setText(StringUtil.getDecimalAmountStrValue(singleDis));
                    } else {
                        llOrderSettleOrderDetailSingleDiscount.setVisibility(View.GONE);

                        tvOrderSettleOrderDetailSingleDiscount.setText("0");
                    }
                }
                //赠送展示
                if (null != llOrderSettleOrderDetailPresented) {
                    BigDecimal presentedDis = ReOrderPImpl.getReOrderTotalDetailPresentedDsAmount(reDetails);
                    if (presentedDis.compareTo(BigDecimal.ZERO) != 0) {
                        if (hsvOrderDiscountInfo.getVisibility() != View.VISIBLE) {
                            hsvOrderDiscountInfo.setVisibility(View.VISIBLE);
                        }
                        llOrderSettleOrderDetailPresented.setVisibility(View.VISIBLE);
                        tvOrderSettleOrderDetailPresented.setText(StringUtil.getDecimalAmountStrValue(presentedDis));
                    } else {
                        llOrderSettleOrderDetailPresented.setVisibility(View.GONE);

                        tvOrderSettleOrderDetailPresented.setText("0");
                    }
                }
                setOrderDiscountInfoShow();
            }
        } else {
            CustomToast.showShortToastSafe(getContext(), "单品折扣获取菜品信息异常", R.layout.custom_view_custom_toast);
        }
    }

    /**
     * Erase (rounding-off) amount set by an operator. The role comes from preferences for the
     * current user or from the user lookup for a typed operator; isOPCanNotEraseChange then checks
     * the permission and the operator's limit, and only if it passes is the erase record
     * rewritten.
     */
    private void handleEraseChange(String eraseChange, String opMan, String opPwd, boolean isVerifyCurrentOP) {
        //如果需要校验当前登陆的用户，则将其账户密码作为操作者账户密码进行判断
        if (isVerifyCurrentOP) {
            opMan = SPUtil.getSPData("UserName");
            opPwd = SPUtil.getSPData("UserPWD");
        }

        if (isVerifyCurrentOP) {
            //判断操作员是否具备去零权限
            String curUserRole = SPUtil.getSPData("UserRole");
            if (isOPCanNotEraseChange(eraseChange, opMan, opPwd, curUserRole)) return;
        } else {
            //判断操作员是否具备去零权限
            String inputOPRole = HsysUserDBQueryUtil.getHsysUserRole(getContext(), opMan, opPwd, StringUtil.getValue(reOrder.locationId));
            if (isOPCanNotEraseChange(eraseChange, opMan, opPwd, inputOPRole)) return;
        }

        //更新去零log
        updateEraseChangeValueLog(eraseChange);
    }


    /**
     * The discount strip shows when any discount row is visible or any of the six plan amounts on
     * reOrder is positive. All six row views must be bound, otherwise nothing changes; visibility
     * is set only when it differs.
     */
    private void setOrderDiscountInfoShow() {
        if (null != hsvOrderDiscountInfo && null != llOrderSettleOrderDetailPresented && null != llOrderSettleOrderDetailSingleDiscount &&
                null != llOrderSettleOrderAllDiscount && null != llOrderSettleOrderNormalDiscount && null != llOrderSettleOrderPlanDiscount) {
            boolean isShow = llOrderSettleOrderDetailPresented.getVisibility() == View.VISIBLE ||
                    llOrderSettleOrderDetailSingleDiscount.getVisibility() == View.VISIBLE ||
                    llOrderSettleOrderNormalDiscount.getVisibility() == View.VISIBLE ||
                    llOrderSettleOrderAllDiscount.getVisibility() == View.VISIBLE ||
                    llOrderSettleOrderPlanDiscount.getVisibility() == View.VISIBLE ||
                    !EmptyUtils.isEmpty(reOrder) && !EmptyUtils.isEmpty(reOrder.categoryDisAm) && reOrder.categoryDisAm.compareTo(BigDecimal.ZERO) > 0 ||
                    !EmptyUtils.isEmpty(reOrder) && !EmptyUtils.isEmpty(reOrder.enoughDisAm) && reOrder.enoughDisAm.compareTo(BigDecimal.ZERO) > 0 ||
                     !EmptyUtils.isEmpty(reOrder) && !EmptyUtils.isEmpty(reOrder.halfDisAm) && reOrder.halfDisAm.compareTo(BigDecimal.ZERO) > 0 ||
                     !EmptyUtils.isEmpty(reOrder) && !EmptyUtils.isEmpty(reOrder.memberDisAm) && reOrder.memberDisAm.compareTo(BigDecimal.ZERO) > 0 ||
                    !EmptyUtils.isEmpty(reOrder) && !EmptyUtils.isEmpty(reOrder.singleDisAm) && reOrder.singleDisAm.compareTo(BigDecimal.ZERO) > 0 ||
                    !EmptyUtils.isEmpty(reOrder) && !EmptyUtils.isEmpty(reOrder.specialDisAm) && reOrder.specialDisAm.compareTo(BigDecimal.ZERO) > 0;
            if (!isShow) {
                if (View.GONE != hsvOrderDiscountInfo.getVisibility()) {
                    hsvOrderDiscountInfo.setVisibility(View.GONE);
                }
            } else {
                if (View.VISIBLE != hsvOrderDiscountInfo.getVisibility()) {
                    hsvOrderDiscountInfo.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    /**
     * Replaces the manual erase: the earlier "手动去零" record is deleted, manualDirectAm set from
     * eraseChange, and a new record inserted unless the text is exactly "0" (a value such as
     * "0.00" still inserts one). handleAutoDirectAmount then recomputes directAmount and the
     * amount labels.
     */
    public void updateEraseChangeValueLog(String eraseChange) {
        //删除订单折扣表中手动去零信息
        ReOrderDBCUDUtil.deleteOrderReDiscount(getContext(), reOrder, "手动去零");
        if (!EmptyUtils.isEmpty(reOrder)) {
            reOrder.manualDirectAm = StringUtil.getDecimalValue(eraseChange);
            if (!eraseChange.equalsIgnoreCase("0"))
                ReOrderDBCUDUtil.insertNewReDiscount(getContext(), reOrder,
                        new ReDetail(), reOrder.addNum, "手动去零",
                        StringUtil.getDecimalAmountStrValue(reOrder.manualDirectAm), "", StringUtil.getDecimalAmountStrValue(reOrder.amount));

            //处理直降折扣
            handleAutoDirectAmount();

            if (null != settleOrderLogDetails && !EmptyUtils.isEmpty(reDetails)) {
                //刷新详单显示
                settleOrderLogDetails.refreshItems(reDetails);
            }
        }
    }

    /**
     * Returns true to refuse. The role must contain the ZERO_SUPPRESSION code and the operator's
     * erase limit must be readable; an erase above the limit is refused, an equal one allowed.
     * Example: limit 5, erase 8 refused, erase 5 accepted. A blank limit or blank erase is refused
     * as a read error.
     */
    private boolean isOPCanNotEraseChange(String eraseChange, String opMan, String opPwd, String userOPRole) {
        if (userOPRole.contains(UserRoleConstant.ZERO_SUPPRESSION.getURole())) {
            //获取用户去零上限额度
            String zeroLimit = HsysUserDBQueryUtil.getHsysUserZeroLimit(getContext(), opMan, opPwd, StringUtil.getValue(reOrder.locationId));
            if (!EmptyUtils.isEmpty(zeroLimit) && !EmptyUtils.isEmpty(eraseChange) &&
                    !zeroLimit.trim().isEmpty() && !eraseChange.trim().isEmpty()) {
                if (StringUtil.getDecimalValue(zeroLimit).compareTo(StringUtil.getDecimalValue(eraseChange)) < 0) {
                    CustomToast.showShortToastSafe(getContext(), "去零金额超出上限额度", R.layout.custom_view_custom_toast);
                    return true;
                }
            } else {
                CustomToast.showShortToastSafe(getContext(), "去零金额获取异常", R.layout.custom_view_custom_toast);
                return true;
            }
        } else {
            CustomToast.showShortToastSafe(getContext(), "操作用户无去零权限", R.layout.custom_view_custom_toast);
            return true;
        }
        return false;
    }

    /**
     * Returns true to refuse. The stored limit is a rate and is scaled by 100 to compare with the
     * percentage entered: limit 0.8 becomes 80, so 75 is refused and 85 passes. The projected
     * order discount with this line's new rate, plus all six plan amounts on reOrder, must not
     * exceed the operator's amount limit.
     */
    private boolean isOPCanNotSingleDiscount(ReDetail reDetail, String disValue, String opMan, String opPwd, String inputOPRole) {
        if (inputOPRole.contains(UserRoleConstant.DISCOUNT_SINGLE.getURole())) {
            //获取用户单品折扣上限额度
            String discountLimit = HsysUserDBQueryUtil.getHsysUserDiscountLimit(getContext(), opMan, opPwd, StringUtil.getValue(reOrder.locationId));
            if (!EmptyUtils.isEmpty(discountLimit) && !EmptyUtils.isEmpty(disValue) &&
                    !discountLimit.trim().isEmpty() && !disValue.trim().isEmpty()) {
                BigDecimal curDisValue = StringUtil.getDecimalValue(disValue);
                //如果当前折扣率低于折扣限度,则不能进行此折扣数值操作
                if (StringUtil.getDecimalValue(discountLimit).multiply(new BigDecimal(100)).compareTo(curDisValue) > 0) {
                    CustomToast.showShortToastSafe(getContext(), "单品折扣率低于折扣限度", R.layout.custom_view_custom_toast);
                    return true;
                } else {
                    BigDecimal dsAmountLimit = HsysUserDBQueryUtil.getHsysUserDsAmountLimit(getContext(), opMan, opPwd, StringUtil.getValue(reOrder.locationId));

                    //按本次单品折扣率预估的折扣金额，加上订单的其他优惠金额，得到总优惠金额
                    BigDecimal orderTotalDsAmount =
                            ReOrderPImpl.getReOrderTotalDsAmountBySingleDis(reOrder, disValue, reDetails, reDetail)
                                    .add(StringUtil.getDecimalValue(reOrder.enoughDisAm))
                                    .add(StringUtil.getDecimalValue(reOrder.categoryDisAm))
                                    .add(StringUtil.getDecimalValue(reOrder.memberDisAm))
                                    .add(StringUtil.getDecimalValue(reOrder.singleDisAm))
                                    .add(StringUtil.getDecimalValue(reOrder.halfDisAm))
                                    .add(StringUtil.getDecimalValue(reOrder.specialDisAm));
                    if (dsAmountLimit.compareTo(orderTotalDsAmount) < 0) {
                        CustomToast.showShortToastSafe(getContext(), "订单折扣金额超折扣限额", R.layout.custom_view_custom_toast);
                        return true;
                    }
                }
            } else {
                CustomToast.showShortToastSafe(getContext(), "单品折扣金额获取异常", R.layout.custom_view_custom_toast);
                return true;
            }
        } else {
            CustomToast.showShortToastSafe(getContext(), "操作员无单品折扣权限", R.layout.custom_view_custom_toast);
            return true;
        }
        return false;
    }

    /**
     * 校验第二份优惠的权限与限额
     * @return 可用时返回第二份优惠金额，否则返回-1
     */
    private BigDecimal isOPCanNotMenuHalfPriceDiscount(BigDecimal orderAm, List<CuxiaoMx> cxMxs, String opMan, String opPwd, String userRole) {

        //是否有第二份优惠权限
        if (userRole.contains(UserRoleConstant.DISCOUNT_MENU_HALF.getURole())) {

            //活动促销是否超出上限
            if (isOPDiscountAmUpToOrderAm(orderAm, "第二份优惠")) {
                // -1 is how the BigDecimal validators refuse; callers test for a negative result
                // and then switch the promotion off without changing reOrder.
                return new BigDecimal(-1);
            }

            // The minimum-amount check runs before this one, so an order below the threshold
            // reports that before a missing detail list.
            if (EmptyUtils.isEmpty(cxMxs)) {
                CustomToast.showShortToastSafe(getContext(), "第二份优惠明细获取异常", R.layout.custom_view_custom_toast);
                return new BigDecimal(-1);
            }

            //获取用户折扣金额上限
            BigDecimal dsAmountLimit = HsysUserDBQueryUtil.getHsysUserDsAmountLimit(getContext(), opMan, opPwd, StringUtil.getValue(reOrder.locationId));

            //计算第二份优惠金额
            BigDecimal menuHalfDsAmount = ReOrderPImpl.getReOrderMenuHalfDsAmountByMenuHalfCxDis(reOrder, reDetails, cxMxs);

            // A computed amount of zero or less is refused with its own toast rather than recorded
            // as a zero discount.
            if (menuHalfDsAmount.compareTo(BigDecimal.ZERO) <= 0) {
                CustomToast.showShortToastSafe(getContext(), "第二份优惠未生效,优惠金额为0", R.layout.custom_view_custom_toast);
                return new BigDecimal(-1);
            }

            //当前订单能够享受的所有优惠金额
            BigDecimal orderTotalDsAmount =
                    ReOrderPImpl.getReOrderTotalDsAmount(reDetails)
                            .add(StringUtil.getDecimalValue(reOrder.enoughDisAm))
                            .add(StringUtil.getDecimalValue(reOrder.memberDisAm))
                            .add(StringUtil.getDecimalValue(reOrder.categoryDisAm))
                            .add(StringUtil.getDecimalValue(reOrder.singleDisAm))
                            .add(StringUtil.getDecimalValue(reOrder.specialDisAm))
                            .add(menuHalfDsAmount);
            // The projected total counts the lines' discounts, the other five plan amounts and the
            // new half-price amount; reOrder.halfDisAm itself is left out so reapplying this
            // promotion does not count its old amount twice.
            if (dsAmountLimit.compareTo(orderTotalDsAmount) < 0) {
                CustomToast.showShortToastSafe(getContext(), "订单折扣金额超折扣限额", R.layout.custom_view_custom_toast);
                return new BigDecimal(-1);
            }

            return menuHalfDsAmount;
        } else {
            CustomToast.showShortToastSafe(getContext(), "操作员无第二份优惠折扣权限", R.layout.custom_view_custom_toast);
            return new BigDecimal(-1);
        }
    }


    /**
     * 判断操作员是否有 全单特价菜优惠权限
     * @param cxMxs 优惠相关明细
     * @param opMan 操作员用户名
     * @param opPwd 操作员密码
     * @param userRole  操作员权限
     * @return  返回有效优惠金额
     */
    private BigDecimal isOPCanNotSpecialMenuDiscount(BigDecimal orderAm, List<CuxiaoMx> cxMxs, String opMan, String opPwd, String userRole){
        // 认证操作员全单特价菜优惠权限
        if(userRole.contains(UserRoleConstant.DISCOUNT_SPECIAL_MENU.getURole())){
            //判断订单优惠金额 是否已达到优惠活动金额，未达到则无法进行优惠
            if(isOPDiscountAmUpToOrderAm(orderAm,"特价菜优惠")){
                return new BigDecimal(-1);
            }
            // Order of checks: role code DISCOUNT_SPECIAL_MENU, the promotion's minimum order
            // amount, presence of detail rows, a positive amount from
            // ReOrderPImpl.getReOrderSpecialMenuDsAmountBySpecialMenuCxDis, then the operator's
            // amount limit against the projected total.
            if (!EmptyUtils.isEmpty(cxMxs)) {
                // 获取操作员优惠金额限度
                BigDecimal dsAmountLimit = HsysUserDBQueryUtil.getHsysUserDsAmountLimit(getContext(),opMan, opPwd, StringUtil.getValue(reOrder.locationId));
                // 根据操作员的全单特价菜优惠明细列表 计算该操作员此次操作的本次全单特价菜优惠金额
                BigDecimal specialMenuDsAmount = ReOrderPImpl.getReOrderSpecialMenuDsAmountBySpecialMenuCxDis(reOrder, reDetails, cxMxs);
                // The projected total leaves out reOrder.specialDisAm and adds the new amount
                // instead. Example: line discounts 12, other plan amounts 8 and a new amount 5
                // give 25, refused when the limit is 20.
                if (specialMenuDsAmount.compareTo(BigDecimal.ZERO) > 0) {
                    // 获取订单的总优惠金额（批价点菜优惠 & 批价满额减免 & 批价会员折扣 & 批价类别折扣 & 批价单品折扣 & 批价半价菜优惠 &  批价特价菜优惠）
                    BigDecimal orderTotalDsAmount = ReOrderPImpl.getReOrderTotalDsAmount(reDetails)
                            .add(StringUtil.getDecimalValue(reOrder.enoughDisAm))
                            .add(StringUtil.getDecimalValue(reOrder.memberDisAm))
                            .add(StringUtil.getDecimalValue(reOrder.categoryDisAm))
                            .add(StringUtil.getDecimalValue(reOrder.singleDisAm))
                            .add(StringUtil.getDecimalValue(reOrder.halfDisAm))
                            .add(specialMenuDsAmount);
                    // 操作员优惠金额限度 小于 订单的总优惠金额 则不可以特价菜优惠
                    if (dsAmountLimit.compareTo(orderTotalDsAmount) < 0) {
                        CustomToast.showShortToastSafe(getContext(),"订单折扣金额超折扣限额",R.layout.custom_view_custom_toast);
                        return new BigDecimal(-1);
                    }else {
                        return specialMenuDsAmount;
                    }
                }else{
                    CustomToast.showShortToastSafe(getContext(),"特价菜优惠未生效,优惠金额为0",R.layout.custom_view_custom_toast);
                    return new BigDecimal(-1);
                }
            }else {
                CustomToast.showShortToastSafe(getContext(),"特价菜优惠明细获取异常",R.layout.custom_view_custom_toast);
                return new BigDecimal(-1);
            }
        }else {
            CustomToast.showShortToastSafe(getContext(),"操作员无特价菜优惠折扣权限",R.layout.custom_view_custom_toast);
            return new BigDecimal(-1);
        }
    }

    /**
     * 判断操作员是否有 单品优惠权限
     * @param cxMxs 优惠相关明细
     * @param opMan 操作员用户名
     * @param opPwd 操作员密码
     * @param userRole  操作员权限
     * @return  返回有效优惠金额
     */
    private BigDecimal isOPCanNotMenuSingleDiscount(BigDecimal orderAm,List<CuxiaoMx> cxMxs, String opMan, String opPwd, String userRole){
        // 认证操作员是否拥有单品优惠权限
        if(userRole.contains(UserRoleConstant.DISCOUNT_MENU_SINGLE.getURole())){
            //判断订单优惠金额 是否已达到优惠活动金额，未达到则无法进行优惠
            if(isOPDiscountAmUpToOrderAm(orderAm,"菜品折扣")){
                return new BigDecimal(-1);
            }
            // Same checks as the special-menu validator with role code DISCOUNT_MENU_SINGLE and
            // the amount from getReOrderMenuSingleDsAmountByMenuSingleCxDis.
            if (!EmptyUtils.isEmpty(cxMxs)) {
                // 获取操作员优惠金额限度
                BigDecimal dsAmountLimit = HsysUserDBQueryUtil.getHsysUserDsAmountLimit(getContext(),opMan, opPwd, StringUtil.getValue(reOrder.locationId));
                // 根据操作员的单品优惠明细列表 计算该操作员此次操作的本次单品优惠金额
                BigDecimal menuSingleDsAmount = ReOrderPImpl.getReOrderMenuSingleDsAmountByMenuSingleCxDis(reOrder, reDetails, cxMxs);
                // The projected total leaves out reOrder.singleDisAm and adds the new single-menu
                // amount, so a reapplied promotion is measured once.
                if (menuSingleDsAmount.compareTo(BigDecimal.ZERO) > 0) {
                    // 获取订单的总优惠金额（批价点菜优惠 & 批价满额减免 & 批价会员折扣 & 批价类别折扣 & 批价半价菜优惠 & 批价特价菜优惠）
                    BigDecimal orderTotalDsAmount = ReOrderPImpl.getReOrderTotalDsAmount(reDetails)
                            .add(StringUtil.getDecimalValue(reOrder.enoughDisAm))
                            .add(StringUtil.getDecimalValue(reOrder.memberDisAm))
                            .add(StringUtil.getDecimalValue(reOrder.categoryDisAm))
                            .add(StringUtil.getDecimalValue(reOrder.halfDisAm))
                            .add(StringUtil.getDecimalValue(reOrder.specialDisAm))
                            .add(menuSingleDsAmount);
                    // 操作员优惠金额限度 小于 订单的总优惠金额 则不可以单品优惠
                    if (dsAmountLimit.compareTo(orderTotalDsAmount) < 0) {
                        CustomToast.showShortToastSafe(getContext(),"订单折扣金额超折扣限额",R.layout.custom_view_custom_toast);
                        return new BigDecimal(-1);
                    }else {
                        return menuSingleDsAmount;
                    }
                }else{
                    CustomToast.showShortToastSafe(getContext(),"单品折扣未生效,优惠金额为0",R.layout.custom_view_custom_toast);
                    return new BigDecimal(-1);
                }
            }else {
                CustomToast.showShortToastSafe(getContext(),"单品折扣明细获取异常",R.layout.custom_view_custom_toast);
                return new BigDecimal(-1);
            }
        }else {
            CustomToast.showShortToastSafe(getContext(),"操作员无单品折扣权限",R.layout.custom_view_custom_toast);
            return new BigDecimal(-1);
        }
    }


    /**
     * 判断操作员是否有 会员价优惠权限
     * @param cxMxs 优惠相关明细
     * @param opMan 操作员用户名
     * @param opPwd 操作员密码
     * @param userRole  操作员权限
     * @return  返回有效优惠金额
     */
    private BigDecimal isOPCanNotMemberPriceDiscount(BigDecimal orderAm,List<CuxiaoMx> cxMxs, String opMan, String opPwd, String userRole){
        // 认证操作员是否有 会员价优惠的权限
        if(userRole.contains(UserRoleConstant.DISCOUNT_MEMBER_PRICE.getURole())){
            //判断订单优惠金额 是否已达到优惠活动金额，未达到则无法进行优惠
            if(isOPDiscountAmUpToOrderAm(orderAm,"会员价优惠")){
                return new BigDecimal(-1);
            }
            // Same checks with role code DISCOUNT_MEMBER_PRICE and the amount from
            // getReOrderMemberPriceDsAmountByMemberPriceCxDis; the member itself was already
            // required by handleCuxiaoWithCxType.
            if (!EmptyUtils.isEmpty(cxMxs)) {
                // 获取操作员优惠金额限度
                BigDecimal dsAmountLimit = HsysUserDBQueryUtil.getHsysUserDsAmountLimit(getContext(),opMan, opPwd, StringUtil.getValue(reOrder.locationId));
                // 根据操作员的会员价优惠明细列表 计算该操作员此次操作的  本次会员价优惠金额
                BigDecimal memberPriceDsAmount = ReOrderPImpl.getReOrderMemberPriceDsAmountByMemberPriceCxDis(reOrder, reDetails, cxMxs);
                // The projected total leaves out reOrder.memberDisAm and adds the new member-price
                // amount.
                if (memberPriceDsAmount.compareTo(BigDecimal.ZERO) > 0) {
                    // 获取订单的总优惠金额（批价点菜优惠 & 批价满额减免 & 批价类别折扣 & 批价单品折扣 & 批价半价菜优惠 & 批价特价菜优惠）
                    BigDecimal orderTotalDsAmount = ReOrderPImpl.getReOrderTotalDsAmount(reDetails)
                            .add(StringUtil.getDecimalValue(reOrder.enoughDisAm))
                            .add(StringUtil.getDecimalValue(reOrder.categoryDisAm))
                            .add(StringUtil.getDecimalValue(reOrder.singleDisAm))
                            .add(StringUtil.getDecimalValue(reOrder.halfDisAm))
                            .add(StringUtil.getDecimalValue(reOrder.specialDisAm))
                            .add(memberPriceDsAmount);
                    // 操作员优惠金额限度 小于 订单的总优惠金额 则不可以会员价优惠
                    if (dsAmountLimit.compareTo(orderTotalDsAmount) < 0) {
                        CustomToast.showShortToastSafe(getContext(),"订单折扣金额超折扣限额",R.layout.custom_view_custom_toast);
                        return new BigDecimal(-1);
                    }else {
                        return memberPriceDsAmount;
                    }
                }else{
                    CustomToast.showShortToastSafe(getContext(),"会员价优惠未生效,优惠金额为0",R.layout.custom_view_custom_toast);
                    return new BigDecimal(-1);
                }
            }else {
                CustomToast.showShortToastSafe(getContext(),"会员价优惠明细获取异常",R.layout.custom_view_custom_toast);
                return new BigDecimal(-1);
            }
        }else {
            CustomToast.showShortToastSafe(getContext(),"操作员无会员价优惠权限",R.layout.custom_view_custom_toast);
            return new BigDecimal(-1);
        }
    }


    /**
     * 判断操作员是否有 某类别优惠权限
     * @param cxMxs 优惠相关明细
     * @param opMan 操作员用户名
     * @param opPwd 操作员密码
     * @param userRole  操作员权限
     * @return  返回有效优惠金额
     */
    private BigDecimal isOPCanNotCategoryDiscount(BigDecimal orderAm,List<CuxiaoMx> cxMxs, String opMan, String opPwd, String userRole){
        // 判断操作员是否有 某类别优惠的权限
        if(userRole.contains(UserRoleConstant.DISCOUNT_CATEGORY.getURole())){
            //判断订单优惠金额 是否已达到优惠活动金额，未达到则无法进行优惠
            if(isOPDiscountAmUpToOrderAm(orderAm,"类别折扣")){
                return new BigDecimal(-1);
            }
            // Same checks with role code DISCOUNT_CATEGORY and the amount from
            // getReOrderCategoryDsAmountByCategoryCxDis.
            if (!EmptyUtils.isEmpty(cxMxs)) {
                // 获取操作员优惠金额限度
                BigDecimal dsAmountLimit = HsysUserDBQueryUtil.getHsysUserDsAmountLimit(getContext(),opMan, opPwd, StringUtil.getValue(reOrder.locationId));
                // 根据操作员的类别优惠明细列表 计算该操作员此次操作的  本次类别优惠金额
                BigDecimal categoryDsAmount = ReOrderPImpl.getReOrderCategoryDsAmountByCategoryCxDis(reOrder, reDetails, cxMxs);
                // The projected total leaves out reOrder.categoryDisAm and adds the new category
                // amount.
                if (categoryDsAmount.compareTo(BigDecimal.ZERO) > 0) {
                    // 获取订单的总优惠金额（批价点菜优惠 & 批价满额减免 & 批价会员折扣 & 批价单品折扣 & 批价半价菜优惠 & 批价特价菜优惠）
                    BigDecimal orderTotalDsAmount = ReOrderPImpl.getReOrderTotalDsAmount(reDetails)
                            .add(StringUtil.getDecimalValue(reOrder.enoughDisAm))
                            .add(StringUtil.getDecimalValue(reOrder.memberDisAm))
                            .add(StringUtil.getDecimalValue(reOrder.singleDisAm))
                            .add(StringUtil.getDecimalValue(reOrder.halfDisAm))
                            .add(StringUtil.getDecimalValue(reOrder.specialDisAm))
                            .add(categoryDsAmount);
                    // 操作员优惠金额限度 小于 订单的总优惠金额 则不可以类别价优惠
                    if (dsAmountLimit.compareTo(orderTotalDsAmount) < 0) {
                        CustomToast.showShortToastSafe(getContext(),"订单折扣金额超折扣限额",R.layout.custom_view_custom_toast);
                        return new BigDecimal(-1);
                    }else {
                        return categoryDsAmount;
                    }
                }else{
                    CustomToast.showShortToastSafe(getContext(),"类别折扣未生效,优惠金额为0",R.layout.custom_view_custom_toast);
                    return new BigDecimal(-1);
                }
            }else {
                CustomToast.showShortToastSafe(getContext(),"类别折扣明细获取异常",R.layout.custom_view_custom_toast);
                return new BigDecimal(-1);
            }
        }else {
            CustomToast.showShortToastSafe(getContext(),"操作员无类别折扣权限",R.layout.custom_view_custom_toast);
            return new BigDecimal(-1);
        }
    }

    /**
     * 判断操作员是否有 消费满减优惠权限
     * @param disAmount 优惠金额
     * @param opMan 操作员用户名
     * @param opPwd 操作员密码
     * @param inputOPRole  操作员权限
     * @return  true:不可以优惠  false:可以优惠
     */
    private boolean isOPCanNotSpendingEnoughDiscount(BigDecimal orderEnoughAm,BigDecimal disAmount, String opMan, String opPwd, String inputOPRole){
        //判断订单优惠金额 是否已达到优惠活动金额，未达到则无法进行优惠
        if(isOPDiscountAmUpToOrderAm(orderEnoughAm,"满额减免")){
            return true;
        }
        // 认证操作员满额减免权限
        if(inputOPRole.contains(UserRoleConstant.DISCOUNT_SPEND_ENOUGH.getURole())){
            // Here the minimum amount is tested before the role, so an order below the threshold
            // is refused with the threshold toast even for an operator without the role.
            BigDecimal dsAmountLimit = HsysUserDBQueryUtil.getHsysUserDsAmountLimit(getContext(),opMan, opPwd, StringUtil.getValue(reOrder.locationId));
            // Both the limit and the cut must be present; StringUtil.getValue turns them into text
            // only to test for blank.
            if (!EmptyUtils.isEmpty(dsAmountLimit)  && !EmptyUtils.isEmpty(disAmount)
                    && !StringUtil.getValue(dsAmountLimit).trim().isEmpty() && !StringUtil.getValue(disAmount).trim().isEmpty()) {
                if(!EmptyUtils.isEmpty(orderEnoughAm) && !StringUtil.getValue(orderEnoughAm).trim().isEmpty()) {
                    // 获取订单的总优惠金额（批价点菜优惠 & 批价类别折扣 & 批价会员折扣 & 批价单品折扣 & 批价半价菜优惠 & 批价特价菜优惠 & 本次满减金额）
                    BigDecimal orderDsAmount = ReOrderPImpl.getReOrderTotalDsAmount(reDetails)
                            .add(StringUtil.getDecimalValue(reOrder.categoryDisAm))
                            .add(StringUtil.getDecimalValue(reOrder.memberDisAm))
                            .add(StringUtil.getDecimalValue(reOrder.singleDisAm))
                            .add(StringUtil.getDecimalValue(reOrder.halfDisAm))
                            .add(StringUtil.getDecimalValue(reOrder.specialDisAm))
                            .add(disAmount);
                    // 操作员优惠金额限度 小于 订单的总优惠金额 则不可以消费满减优惠
                    if (dsAmountLimit.compareTo(orderDsAmount) < 0) {
                        CustomToast.showShortToastSafe(getContext(), "订单折扣金额超折扣限额", R.layout.custom_view_custom_toast);
                        return true;
                    }
                    return false;
                }else{
                    CustomToast.showShortToastSafe(getContext(), "操作员满减优惠数据异常", R.layout.custom_view_custom_toast);
                    return true;
                }
            }else{
                CustomToast.showShortToastSafe(getContext(), "操作员满减优惠数据异常", R.layout.custom_view_custom_toast);
                return true;
            }
        } else {
            CustomToast.showShortToastSafe(getContext(),"操作员无满减优惠权限",R.layout.custom_view_custom_toast);
            return true;
        }
    }

    /**
     * 判断订单付款金额 是否已达到优惠活动金额，未达到则无法进行优惠
     * @param orderEnoughAm 优惠金额
     * @param cxName  优惠活动名称
     * @return true 未达到， 返回false 则达到了要求
     */
    private boolean isOPDiscountAmUpToOrderAm(BigDecimal orderEnoughAm, String cxName) {
        // 判断优惠金额是否不为空 且大于 0
        if (!EmptyUtils.isEmpty(orderEnoughAm) && orderEnoughAm.compareTo(BigDecimal.ZERO) > 0) {
            // 获取当前订单的 总优惠金额
            BigDecimal orderTotalDsAm = ReOrderPImpl.getReOrderAllDsAmount(reOrder, reDetails);
            // 当前订单付款金额 = 订单总金额 - 直接优惠
            BigDecimal factAmount = reOrder.amount.subtract(reOrder.manualDirectAm);
            // 实际付款金额 = 当前订单付款金额 - 当前订单总优惠金额
            factAmount = factAmount.subtract(orderTotalDsAm);
            // 判断实际付款金额 是否达到 优惠金额
            if (factAmount.compareTo(orderEnoughAm) < 0) {
                // Returns true, meaning refuse, when the payable amount is below a positive
                // threshold. Payable = order amount - manual erase (manualDirectAm, not
                // directAmount) - all current discounts. Example: amount 100, manual erase 0,
                // discounts 15 give 85; a threshold of 100 is refused, 80 passes. A null or
                // non-positive threshold always passes, which is how manual discounts skip this
                // check.
                CustomToast.showShortToastSafe(getContext(), "订单付款金额(" + StringUtil.getDecimalAmountStrValue(factAmount) + ")未达到" + cxName + "的优惠金额(" + StringUtil.getDecimalAmountStrValue(orderEnoughAm) + ")",R.layout.custom_view_custom_toast);
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * 判断操作员普通折扣 权限 ， 是否可以优惠
     * @param disValue 优惠折扣率
     * @param opMan 操作员用户名
     * @param opPwd 操作员密码
     * @param inputOPRole 操作员权限
     * @return true:不可以优惠  false:可以优惠
     */
    private boolean isOPCanNotNormalDiscount(BigDecimal orderAm,String disValue,String opMan, String opPwd, String inputOPRole){
        // 判断操作员是否有普通折扣的权限
        if(inputOPRole.contains(UserRoleConstant.DISCOUNT_NORMAL.getURole())){
            //判断订单优惠金额 是否已达到优惠活动金额，未达到则无法进行优惠
            if(isOPDiscountAmUpToOrderAm(orderAm,"账单普通折扣")){
                return true;
            }
            // The operator's rate floor is stored as a fraction and scaled by 100 against the
            // percentage entered: floor 0.7 allows 70 and above, so 80 passes and 60 is refused. A
            // missing floor or empty input is refused with the same no-permission toast as a
            // missing role.
            String discountLimit = HsysUserDBQueryUtil.getHsysUserDiscountLimit(getContext(),opMan, opPwd, StringUtil.getValue(reOrder.locationId));
            if (!EmptyUtils.isEmpty(discountLimit) && !EmptyUtils.isEmpty(disValue)
                    && !discountLimit.trim().isEmpty() && !disValue.trim().isEmpty()) {
                BigDecimal curDisValue = StringUtil.getDecimalValue(disValue);
                // 判断 操作员普通折扣限度 是否 <= 当前优惠折扣率 ， 操作员普通折扣限度需要换成整数
                if (StringUtil.getDecimalValue(discountLimit).multiply(new BigDecimal(100)).compareTo(curDisValue) <= 0) {
                    // The projected order discount for this rate over all lines, in normal mode,
                    // plus the six plan amounts on reOrder must not exceed the operator's amount
                    // limit.
                    BigDecimal dsAmountLimit = HsysUserDBQueryUtil.getHsysUserDsAmountLimit(getContext(),opMan, opPwd, StringUtil.getValue(reOrder.locationId));
                    // 获取订单的总优惠金额（批价点菜优惠 & 批价满额减免 & 批价类别折扣 & 批价单品折扣 & 批价会员折扣 & 批价半价菜优惠 & 批价特价菜优惠）
                    BigDecimal orderDsAmount = ReOrderPImpl
                            .getReOrderTotalDsAmountByOrderDis(disValue, reDetails, false)
                            .add(StringUtil.getDecimalValue(this.reOrder.enoughDisAm))
                            .add(StringUtil.getDecimalValue(this.reOrder.categoryDisAm))
                            .add(StringUtil.getDecimalValue(this.reOrder.memberDisAm))
                            .add(StringUtil.getDecimalValue(this.reOrder.singleDisAm))
                            .add(StringUtil.getDecimalValue(this.reOrder.halfDisAm))
                            .add(StringUtil.getDecimalValue(this.reOrder.specialDisAm));
                    //  操作员优惠金额限度 小于 订单的总优惠金额 则不可以普通折扣
                    if (dsAmountLimit.compareTo(orderDsAmount) < 0) {
                        CustomToast.showShortToastSafe(getContext(),"订单折扣金额超折扣限额",R.layout.custom_view_custom_toast);
                        return true;
                    }else{
                        return false;
                    }
                }else {
                    CustomToast.showShortToastSafe(getContext(),"普通折扣率低于折扣限度",R.layout.custom_view_custom_toast);
                    return true;
                }
            }else {
                CustomToast.showShortToastSafe(getContext(),"操作员无普通折扣权限",R.layout.custom_view_custom_toast);
                return true;
            }
        } else {
            CustomToast.showShortToastSafe(getContext(),"操作员无普通折扣权限",R.layout.custom_view_custom_toast);
            return true;
        }
    }

    /**
     * 判断操作员全单折扣 权限 ， 是否可以优惠
     * @param disValue 优惠折扣率
     * @param opMan 操作员用户名
     * @param opPwd 操作员密码
     * @param userOPRole 操作员权限
     * @return  true:不可以优惠  false:可以优惠
     */
    private boolean isOPCanNotAllDiscount(BigDecimal orderAm,String disValue,String opMan, String opPwd, String userOPRole){
        // 判断操作员是否有 整单折扣的权限
        if(userOPRole.contains(UserRoleConstant.DISCOUNT_ALL.getURole())){
            //判断订单优惠金额 是否已达到优惠活动金额，未达到则无法进行优惠
            if(isOPDiscountAmUpToOrderAm(orderAm,"账单全单折扣")){
                return true;
            }
            // Uses the operator's separate whole-order floor and amount limit with the same rules
            // as the normal discount: floor × 100 must not exceed the percentage, so floor 0.85
            // accepts 90 and refuses 80.
            String discountLimit = HsysUserDBQueryUtil.getHsysUserAllDiscountLimit(getContext(),opMan, opPwd, StringUtil.getValue(reOrder.locationId));
            if (!EmptyUtils.isEmpty(discountLimit) && !EmptyUtils.isEmpty(disValue)
                    && !discountLimit.trim().isEmpty() && !disValue.trim().isEmpty()) {
                // 判断 操作员整单折扣限度 是否 <= 当前优惠折扣率 ， 操作员整单折扣限度需要换成整数
                BigDecimal curDisValue = StringUtil.getDecimalValue(disValue);
                // The projection is computed in whole-order mode (last argument true); the six
                // plan amounts are added as for the normal discount.
                if (StringUtil.getDecimalValue(discountLimit).multiply(new BigDecimal(100)).compareTo(curDisValue) <= 0) {
                    // 获取操作员优惠金额限度
                    BigDecimal dsAmountLimit = HsysUserDBQueryUtil.getHsysUserAllDsAmountLimit(getContext(),opMan, opPwd, StringUtil.getValue(reOrder.locationId));
                    // 获取订单的总优惠金额（批价点菜优惠 & 批价满额减免 & 批价类别折扣 & 批价单品折扣 & 批价会员折扣 & 批价半价菜优惠 & 批价特价菜优惠）
                    BigDecimal orderDsAmount = ReOrderPImpl
                            .getReOrderTotalDsAmountByOrderDis(disValue, reDetails, true)
                            .add(StringUtil.getDecimalValue(this.reOrder.enoughDisAm))
                            .add(StringUtil.getDecimalValue(this.reOrder.categoryDisAm))
                            .add(StringUtil.getDecimalValue(this.reOrder.memberDisAm))
                            .add(StringUtil.getDecimalValue(this.reOrder.singleDisAm))
                            .add(StringUtil.getDecimalValue(this.reOrder.halfDisAm))
                            .add(StringUtil.getDecimalValue(this.reOrder.specialDisAm));
                    // 操作员优惠金额限度 小于 订单的总优惠金额 则不可以全单折扣
                    if (dsAmountLimit.compareTo(orderDsAmount) < 0) {
                        CustomToast.showShortToastSafe(getContext(),"订单折扣金额超折扣限额",R.layout.custom_view_custom_toast);
                        return true;
                    }else {
                        return false;
                    }
                }else {
                    CustomToast.showShortToastSafe(getContext(),"全单折扣率低于折扣限度",R.layout.custom_view_custom_toast);
                    return true;
                }
            }else {
                CustomToast.showShortToastSafe(getContext(),"全单折扣金额获取异常",R.layout.custom_view_custom_toast);
                return true;
            }
        } else {
            CustomToast.showShortToastSafe(getContext(),"操作员无全单折扣权限",R.layout.custom_view_custom_toast);
            return true;
        }
    }

    /**
     * Sums quantity over non-null lines that have one, e.g. 2, 1 and 0.5 give 3.5; the result is
     * formatted like the money labels.
     */
    private String getSettleOrderDetailCount(ArrayList<ReDetail> reDetails) {
        BigDecimal detailCount = BigDecimal.ZERO;
        for (ReDetail reDetail : reDetails) {
            if(!EmptyUtils.isEmpty(reDetail) &&!EmptyUtils.isEmpty(reDetail.quantity)){
                detailCount = detailCount.add(reDetail.quantity);
            }
        }
        return StringUtil.getDecimalAmountStrValue(detailCount);
    }

    /**
     * 获取需结账订单中类别统计详情数据
     *
     * @return
     */
    private String getSettleOrderCategoryDetail(ArrayList<ReDetail> reDetails) {
        // Builds "name:count种" entries joined by commas, in order of first appearance; count is
        // the number of lines in the category, not their quantity. Example: lines in categories A,
        // A and B named Hot and Cold give "Hot:2种,Cold:1种".
        StringBuilder stringBuilder = new StringBuilder();

        ArrayList<String> cateIds = new ArrayList<>();
        ArrayList<String> cateNames = new ArrayList<>();
        HashMap<String, BigDecimal> cateNumbers = new HashMap<>();//统计类别Id数量

        for (ReDetail reDetail : reDetails) {
            // Repeats of a category take this branch and only increment its count; a line without
            // a category is skipped.
            if (EmptyUtils.isEmpty(reDetail) || EmptyUtils.isEmpty(reDetail.categoryId) ||
                    cateIds.contains(reDetail.categoryId)) {
                if (cateNumbers.containsKey(reDetail.categoryId)) {//类别已存在进行统计
                    BigDecimal detailCount = cateNumbers.get(reDetail.categoryId);
                    if (!EmptyUtils.isEmpty(detailCount)) {
                        cateNumbers.put(reDetail.categoryId, detailCount.add(BigDecimal.ONE));
                    }
                }

                continue;
            }

            //没有类别名称时查询类别数据
            if (StringUtil.getValue(reDetail.categoryName).trim().isEmpty()) {
                // A line without a category name falls back to the category table; when the
                // category or its name is missing the line is left out of the summary.
                DlCategory cate = DlCategoryDBQueryUtil.getDlCategoryById(getContext(), reDetail.categoryId);
                if (EmptyUtils.isEmpty(cate) || EmptyUtils.isEmpty(cate.cateId) || EmptyUtils.isEmpty(cate.name)) {
                    continue;
                }

                cateIds.add(cate.cateId);
                cateNames.add(cate.name);

                if (cateNumbers.containsKey(cate.cateId)) {
                    BigDecimal detailCount = cateNumbers.get(cate.cateId);
                    if (!EmptyUtils.isEmpty(detailCount)) {
                        cateNumbers.put(cate.cateId, detailCount.add(BigDecimal.ONE));
                    }

                    continue;
                }

                cateNumbers.put(cate.cateId, BigDecimal.ONE);
            } else {
                cateIds.add(reDetail.categoryId);
                cateNames.add(reDetail.categoryName);

                if (cateNumbers.containsKey(reDetail.categoryId)) {
                    BigDecimal detailCount = cateNumbers.get(reDetail.categoryId);
                    if (!EmptyUtils.isEmpty(detailCount)) {
                        cateNumbers.put(reDetail.categoryId, detailCount.add(BigDecimal.ONE));
                    }

                    continue;
                }
                cateNumbers.put(reDetail.categoryId, BigDecimal.ONE);
            }
        }

        //拼接统计样式
        for (int i = 0; i < cateIds.size(); i++) {
            // cateIds and cateNames are filled together, so index i pairs an id with its name; a
            // missing count prints as "0".
            if (EmptyUtils.isEmpty(cateIds.get(i))) {
                continue;
            }

            String cateName = cateNames.get(i);
            BigDecimal cateCountDecimal = cateNumbers.get(cateIds.get(i));
            String cateCount = "0";
            if (!EmptyUtils.isEmpty(cateCountDecimal)) {
                cateCount = StringUtil.getValue(cateCountDecimal.intValue());
            }

            stringBuilder.append(cateName);
            stringBuilder.append(":");
            stringBuilder.append(cateCount);
            stringBuilder.append("种");
            if (i < cateIds.size() - 1) {
                stringBuilder.append(",");
            }
        }

        return stringBuilder.toString();
    }

    /**
     * Keeps the caller's list by reference and hands it to the adapter; a null or empty list
     * leaves the current pay ways in place.
     */
    public void setDlPayWays(ArrayList<DlPayWay> dlPayWays) {
        if (!EmptyUtils.isEmpty(dlPayWays)) {
            this.dlPayWays = dlPayWays;

            if (payWayListAdapter != null) {
                payWayListAdapter.addNewDlPayWays(dlPayWays);
            }
        }
    }

    /**
     * 设置订单已经扣款的数据记录
     */
    public void setRePayLogShow() {
        // Public entry to redraw the payment log and need fee after rePays changes. With no rows
        // the log hides, the need fee returns to the full amount due, payment becomes possible
        // again and the host's paid and change figures are reset; with rows the log lists them and
        // setNeedFee subtracts them.
        if (settlePayOffLog != null) {
            if (EmptyUtils.isEmpty(rePays)) {
                settlePayOffLog.setVisibility(View.GONE);

                if (tvSettleLogNeedFee != null && reOrder != null) {
                    //计算优惠后订单总额
                    BigDecimal orderTotalDsAm = ReOrderPImpl.getReOrderAllDsAmount(reOrder, reDetails);

                    BigDecimal needFee = reOrder.amount.subtract(reOrder.directAmount).subtract(orderTotalDsAm);
                    tvSettleLogNeedFee.setText(StringUtil.getDecimalAmountStrValue(needFee));

                    isNeedMorePayment = true;

                    settlePayWayDetail.updatePayWayNeedFee(StringUtil.getDecimalAmountStrValue(needFee));
                    updatePaymentAndChangeFee();
                }
            } else {
                // The log receives the live rePays list, not a copy.
                settlePayOffLog.setVisibility(View.VISIBLE);
                settlePayOffLog.setRePays(rePays);

                //更新还需支付金额
                setNeedFee();
            }
        }
    }

    /**
     * 保留支付的受找零处理
     *
     * @param dlPayWay
     */
    private void updateKeepCashierNeed(DlPayWay dlPayWay) {
        // Sums rows of the same type as dlPayWay but with a different name, and shows the amount
        // due minus that sum. Example: due 100, a row of another name and the same type at 30 and
        // a row named like dlPayWay at 20 give 70, since the pay way being re-entered is left out.
        BigDecimal realPayment = BigDecimal.ZERO;
        for (RePay rePay : rePays) {
            if (EmptyUtils.isEmpty(rePay)) {
                continue;
            }

            // Rows of a different type are not subtracted here at all.
            if (!dlPayWay.name.equalsIgnoreCase(rePay.payName) && dlPayWay.type.equalsIgnoreCase(StringUtil.getValue(rePay.payType))) {
                realPayment = realPayment.add(rePay.amount);
            }
        }

        //计算优惠后订单总额
        BigDecimal orderTotalDsAm = ReOrderPImpl.getReOrderAllDsAmount(reOrder, reDetails);

        //需要支付的总额(减去已经抹零的金额)
        BigDecimal factAmount = reOrder.amount.subtract(reOrder.directAmount).subtract(orderTotalDsAm);

        isNeedMorePayment = true;
        tvSettleLogNeedFee.setText(StringUtil.getDecimalAmountStrValue(factAmount.subtract(realPayment)));

        settlePayWayDetail.updatePayWayNeedFee(StringUtil.getDecimalAmountStrValue(factAmount.subtract(realPayment)));
    }

    /**
     * 根据已经扣款的数据刷新还需支付金额
     */
    private void setNeedFee() {
        // Recomputes the need fee from every row: due minus the sum of amounts, shown as "0" once
        // paid in full. Example: due 88 with rows of 50 and 40 shows "0" and stops further pay
        // ways; with only 50 it shows 38.
        BigDecimal realPayment = BigDecimal.ZERO;
        BigDecimal changePayment = BigDecimal.ZERO;
        for (RePay rePay : rePays) {
            if (EmptyUtils.isEmpty(rePay)) {
                continue;
            }
            realPayment = realPayment.add(rePay.amount);

            // Change is collected only from rows with payType 1.
            if (rePay.payType == 1 && !EmptyUtils.isEmpty(rePay.change)) {
                changePayment = changePayment.add(rePay.change);
            }
        }

        //计算优惠后订单总额
        BigDecimal orderTotalDsAm = ReOrderPImpl.getReOrderAllDsAmount(reOrder, reDetails);

        //需要支付的总额(减去已经抹零的金额)
        BigDecimal factAmount = reOrder.amount.subtract(reOrder.directAmount).subtract(orderTotalDsAm);

        //实际收款与找零显示
        if (realPayment.compareTo(factAmount) >= 0) {
            isNeedMorePayment = false;

            tvSettleLogNeedFee.setText("0");

            settlePayWayDetail.updatePayWayNeedFee("0");
        } else {
            isNeedMorePayment = true;
            tvSettleLogNeedFee.setText(StringUtil.getDecimalAmountStrValue(factAmount.subtract(realPayment)));

            settlePayWayDetail.updatePayWayNeedFee(StringUtil.getDecimalAmountStrValue(factAmount.subtract(realPayment)));
        }

        // The host receives reOrder.factAmount and the summed change, not the sum paid.
        if (onSettleOperateListener != null) {
            onSettleOperateListener.onOrderChangePaymentChange(StringUtil.getDecimalAmountStrValue(reOrder.factAmount), StringUtil.getDecimalAmountStrValue(changePayment));
        }
    }

    /**
     * 还原订单数据
     */
    public void restoreOrderData() {
        // Only an order whose isPayoff is known and false is restored: discounts and promotions
        // are cleared, then the manual erase is set to zero. A settled order, or one whose
        // isPayoff is null, is left as it is.
        if (!EmptyUtils.isEmpty(reOrder.isPayoff) && !reOrder.isPayoff) {
            clearAllOrderDiscount();

            updateEraseChangeValueLog("0");
        }
    }

    /**
     * Builds a looping frame animation from the ten drawables named dh1 to dh10, 400 ms each, so
     * one cycle lasts 4 s.
     */
    private void animationInit() {

        anim = new AnimationDrawable();
        for (int i = 1; i <= 10; i++) {
            // getIdentifier finds each frame by name at run time; each of the ten must exist among
            // the package's drawables for getDrawable to succeed.
            int id = this.getResources().getIdentifier("dh" + i, "drawable", getContext().getPackageName());
            Drawable drawable = getResources().getDrawable(id);
            anim.addFrame(drawable, 400);
        }
        anim.setOneShot(false);

        settleAnimationIv.setImageDrawable(anim);
    }

    /**
     * Dispatches the screen's buttons. The discount and erase buttons first refuse when payments
     * are recorded. The permission flags read here only tell the discount panel what to offer; the
     * real permission check happens when the operator confirms.
     */
    @Override
    public void onClick(View v) {
        int view_id = v.getId();

        // Member lookup opens only when a host listener is set.
        if (view_id == R.id.tvSettleLogMemberLogin) {// 会员查找
            if (onSettleOperateListener != null) {
                showMemberSeekPopWindow();
            }
        } else if (view_id == R.id.tvOrderSettleSingleDetailDiscount) {// 菜品单品折扣
            if (checkRePayBeforeDiscount()) return;

            if (settleOrderLogDetails != null) {
                ReDetail selectReDetail = settleOrderLogDetails.getSelectReDetail();
                int selectReDetailPos = settleOrderLogDetails.getSelectReDetailPosition();
                // The selected line comes from the details layout; a null line or a negative
                // position means nothing is selected. Lines with isCanDis false cannot take a
                // single discount.
                boolean isHasSingleDiscount = SPUtil.getSPData("UserRole").contains(UserRoleConstant.DISCOUNT_SINGLE.getURole());

                if (selectReDetail == null || selectReDetailPos < 0) {
                    CustomToast.showShortToastSafe(getContext(), R.string.ksb_settle_score_detail_single_disocunt_select_not_yet, R.layout.custom_view_custom_toast);
                } else {
                    if (selectReDetail.isCanDis) {
                        if (settleDiscountEraseChange != null) {
                            if (settlePayWayDetail != null) {
                                settlePayWayDetail.setVisibility(View.GONE);
                            }
                            settleDiscountEraseChange.setVisibility(View.VISIBLE);
                            settleDiscountEraseChange.setDiscountReDetail(selectReDetail, selectReDetailPos, isHasSingleDiscount);
                        }
                    } else {
                        CustomToast.showShortToastSafe(getContext(), R.string.ksb_settle_score_detail_single_discount_reject, R.layout.custom_view_custom_toast);
                    }
                }
            }
        } else if (view_id == R.id.tvOrderSettleNormalDiscount) {//订单折扣
            if (checkRePayBeforeDiscount()) return;

            boolean isHasNormalDiscount = SPUtil.getSPData("UserRole").contains(UserRoleConstant.DISCOUNT_NORMAL.getURole());

            if (settleDiscountEraseChange != null) {
                if (settlePayWayDetail != null) {
                    settlePayWayDetail.setVisibility(View.GONE);
                }
                settleDiscountEraseChange.setVisibility(View.VISIBLE);
                settleDiscountEraseChange.setDiscount(reOrder, 0, isHasNormalDiscount);
            }
        } else if (view_id == R.id.tvOrderSettleAllDetailDiscount) {//菜品全单折扣
            if (checkRePayBeforeDiscount()) return;

            boolean isHasAllDiscount = SPUtil.getSPData("UserRole").contains(UserRoleConstant.DISCOUNT_ALL.getURole());

            if (settleDiscountEraseChange != null) {
                if (settlePayWayDetail != null) {
                    settlePayWayDetail.setVisibility(View.GONE);
                }
                settleDiscountEraseChange.setVisibility(View.VISIBLE);
                settleDiscountEraseChange.setDiscount(reOrder, 1, isHasAllDiscount);
            }
        } else if (view_id == R.id.tvOrderSettlePlanDiscount) {// 全单折纯菜品&折扣计划
            if (checkRePayBeforeDiscount()) return;

            boolean isHasPlanDiscount = SPUtil.getSPData("UserRole").contains(UserRoleConstant.DISCOUNT_PLAN.getURole());

            if (settleDiscountEraseChange != null) {
                if (settlePayWayDetail != null) {
                    settlePayWayDetail.setVisibility(View.GONE);
                }
                settleDiscountEraseChange.setVisibility(View.VISIBLE);

                //查询出有效的活动
                if (cxs.isEmpty()) {
                    // Promotions are loaded on first use, and deep copies go to the panel and to
                    // the selection window so edits there do not touch cxs until a selection is
                    // confirmed.
                    cxs.addAll(SettleDBQueryUtil.getValidCuxiaos(getContext(), SPUtil.getSPData("SID")));
                }
                settleDiscountEraseChange.setDiscountPlans(Cuxiao.copyList(cxs), isHasPlanDiscount);
            }

            //选择促销活动
            if (isHasPlanDiscount) {
                // Without the plan role the panel still opens, but the selection window does not.
                showSettleOrderCuxiaoSelectPopWindow(Cuxiao.copyList(cxs));
            }
        } else if (view_id == R.id.tvOrderSettleEraseChange) {// 抹零
            if (checkRePayBeforeDiscount()) return;

            boolean isHasEraseChange = SPUtil.getSPData("UserRole").contains(UserRoleConstant.ZERO_SUPPRESSION.getURole());

            if (settleDiscountEraseChange != null) {
                if (settlePayWayDetail != null) {
                    settlePayWayDetail.setVisibility(View.GONE);
                }
                settleDiscountEraseChange.setVisibility(View.VISIBLE);
                settleDiscountEraseChange.setEraseChange(isHasEraseChange);
            }
        } else if (view_id == R.id.tvOrderSettleClearDiscount) {// 清除订单折扣
            if (checkRePayBeforeDiscount()) return;
            // Clearing removes all discounts and promotions but keeps the manual erase; the
            // clear-erase button sets that to zero separately.
            clearAllOrderDiscount();
        } else if (view_id == R.id.tvOrderSettleClearEraseChange) {//清除抹零
            if (checkRePayBeforeDiscount()) return;
            updateEraseChangeValueLog("0");
        } else if (view_id == R.id.tvSettleLogFinish) {//完成结账
            // A blank need fee counts as 0 and the label must hold a number for parseDouble. A
            // non-zero need fee still lets the settle go on when the pay-way panel reports the
            // payment as enough.
            String needFee = tvSettleLogNeedFee.getText().toString().trim();
            needFee = EmptyUtils.isEmpty(needFee) ? "0" : needFee;

            //是否扣款完成
            if (Double.parseDouble(needFee) != 0) {
                boolean isEnough = false;
                if (settlePayWayDetail != null) {
                    isEnough = settlePayWayDetail.getPaymentEnough();
                }

                if (!isEnough) {
                    if (TimeUtils.getCurTimeMills() - lastWarnToastShowTime >= 3000) {
                        lastWarnToastShowTime = TimeUtils.getCurTimeMills();
                        CustomToast.showShortToastSafe(getContext(), R.string.ksb_settle_score_order_payment_not_enough, R.layout.custom_view_custom_toast);
                    }

                    return;
                }
            }

            //没有支付记录时提示
            if (EmptyUtils.isEmpty(rePays)) {
                // At least one payment row is required even when nothing is due.
                if (TimeUtils.getCurTimeMills() - lastWarnToastShowTime >= 3000) {
                    lastWarnToastShowTime = TimeUtils.getCurTimeMills();
                    CustomToast.showShortToastSafe(getContext(), R.string.ksb_settle_score_order_payment_code_get_error, R.layout.custom_view_custom_toast);
                }

                return;
            }

            // Final confirmation; the charge and the local settle start from the confirm window's
            // callbacks.
            showSettleOrderFeeAffirmPopWindow();
        }
    }

    /**
     * Returns true and warns when any payment is recorded. Discount changes recompute the need fee
     * from the order alone (updateOrderSettleAmountUI), so they are kept out while rows exist.
     */
    private boolean checkRePayBeforeDiscount() {
        if (!EmptyUtils.isEmpty(rePays)) {
            CustomToast.showShortToastSafe(getContext(), R.string.ksb_settle_score_order_discount_after_pay_tips, R.layout.custom_view_custom_toast);
            return true;
        }

        return false;
    }

    /**
     * 还原订单的折扣信息
     */
    private void clearAllOrderDiscount() {
        // Resets every non-special line to its original price: order and single rates to 1, all
        // discount amounts to zero, amount = original price × quantity and the plan flag off, then
        // saves each line. Special lines keep their values.
        for (ReDetail red : reDetails) {
            if (EmptyUtils.isEmpty(red) || red.isSpecial) {
                continue;
            }

            //重置为原价
            red.orderDis = BigDecimal.ONE;
            red.discountType = 0;
            red.orderDsAm = BigDecimal.ZERO;

            red.discount = BigDecimal.ONE;//单品折扣

            red.detailDSType = 0;
            red.preType = 0;
            red.singleDsAm = BigDecimal.ZERO;
            red.priceDsAm = BigDecimal.ZERO;

            red.dsAmount = BigDecimal.ZERO;
            red.amount = red.oldPrice.multiply(red.quantity);

            //计划折扣
            red.isPlanDis = false;

            ReOrderDBCUDUtil.updateReDetailData(getContext(), red);
        }

        // Order-level rates and all six plan amounts are zeroed before the recompute, so
        // handleAutoDirectAmount sees a discount-free order; manualDirectAm is untouched, so the
        // manual erase survives.
        reOrder.discount = BigDecimal.ONE;
        reOrder.discountType = 0;
        reOrder.dsAmount = BigDecimal.ZERO;
        reOrder.singleDisAm = BigDecimal.ZERO;
        reOrder.specialDisAm = BigDecimal.ZERO;
        reOrder.halfDisAm = BigDecimal.ZERO;
        reOrder.memberDisAm = BigDecimal.ZERO;
        reOrder.categoryDisAm = BigDecimal.ZERO;
        reOrder.enoughDisAm = BigDecimal.ZERO;

        //处理自动抹零金额
        handleAutoDirectAmount();

        // Discount records are deleted after the recompute; the erase record is kept, matching the
        // kept manualDirectAm.
        ReOrderDBCUDUtil.deleteAllOrderReDiscountWithOutEraseChange(getContext(), reOrder);

        // Promotion flags are reset so a later selection compares against an all-off state and
        // reapplies from the start.
        for (Cuxiao cx : cxs) {
            if (EmptyUtils.isEmpty(cx)){
                continue;
            }

            cx.isTakeEffect = false;
            cx.isSameTakeEffected = false;
        }

        clearOrderDiscountUI();
    }

    /**
     * 清除订单折扣
     *
     * @param dsType
     */
    private void clearOrderDiscount(String dsType) {
        // Rolls back line discounts for one cancelled promotion. Every non-special line loses all
        // its line discounts, whatever their type, while the records deleted afterwards are only
        // those of dsType; isPlanDis and reOrder's plan amounts are left for the caller.
        for (ReDetail red : reDetails) {
            if (EmptyUtils.isEmpty(red) || red.isSpecial) {
                continue;
            }

            //重置为原价
            red.orderDis = BigDecimal.ONE;
            red.discountType = 0;
            red.orderDsAm = BigDecimal.ZERO;

            red.discount = BigDecimal.ONE;//单品折扣

            red.detailDSType = 0;
            red.preType = 0;
            red.singleDsAm = BigDecimal.ZERO;
            red.priceDsAm = BigDecimal.ZERO;

            red.dsAmount = BigDecimal.ZERO;
            red.amount = red.oldPrice.multiply(red.quantity);

            ReOrderDBCUDUtil.updateReDetailData(getContext(), red);
        }

        reOrder.discount = BigDecimal.ONE;
        reOrder.discountType = 0;
        reOrder.dsAmount = BigDecimal.ZERO;

        //处理自动抹零金额
        handleAutoDirectAmount();

        // The record is deleted after handleAutoDirectAmount has already recomputed and saved the
        // order.
        ReOrderDBCUDUtil.deleteOrderReDiscount(getContext(), reOrder, dsType);
    }

    /**
     * 获取有效的需编码的结账数据
     *
     * @return
     */
    private RePay getAuthCodeRdPayOff() {
        // Finds the row that needs an online or member charge: dbOpration containing ALI_PAY,
        // WX_PAY, MEMBER_PAY, JK_CARD, WHY_ON_ACCOUNT or WHY_RECHARGE. The loop does not stop
        // early, so when several match the last one wins; the result is null when none match.
        RePay rePay = null;
        for (RePay pay : rePays) {
            if (StringUtil.getValue(pay.dbOpration).trim().contains(PayWayType.ALI_PAY.getPayWayType()) ||
                    StringUtil.getValue(pay.dbOpration).trim().contains(PayWayType.WX_PAY.getPayWayType()) ||
                    StringUtil.getValue(pay.dbOpration).trim().contains(PayWayType.MEMBER_PAY.getPayWayType()) ||
                    StringUtil.getValue(pay.dbOpration).trim().contains(PayWayType.JK_CARD.getPayWayType()) ||
                    StringUtil.getValue(pay.dbOpration).trim().contains(PayWayType.WHY_ON_ACCOUNT.getPayWayType()) ||
                    StringUtil.getValue(pay.dbOpration).trim().contains(PayWayType.WHY_RECHARGE.getPayWayType())) {
                rePay = pay;
            }
        }

        return rePay;
    }

    /**
     * Builds the signed request for a scan-code charge of one row. Returns null, after a throttled
     * toast, when the merchant code is missing, the pay type is neither wxpay nor alipay, or the
     * signature comes back blank.
     */
    private Map<String, String> getParamsMap(RePay rePay) {
        String type = getPayType(rePay.dbOpration);
        String authCode = rePay.payCode;
        // A LinkedHashMap keeps the fields in the order they are put, and that order is what
        // getPaySign receives.
        Map<String, String> params = new LinkedHashMap<>();
        if (EmptyUtils.isEmpty(mchntCd)) {
            if (TimeUtils.getCurTimeMills() - lastWarnToastShowTime >= 3000) {
                lastWarnToastShowTime = TimeUtils.getCurTimeMills();
                CustomToast.showShortToastSafe(getContext(), R.string.ksb_settle_score_order_payment_get_pay_config_error, R.layout.custom_view_custom_toast);
            }
            return null;
        }
        //商户号
        params.put("mchnt_cd", mchntCd);
        // An empty type comes from getPayType for any row that is neither WX_PAY nor ALI_PAY.
        if (EmptyUtils.isEmpty(type.trim())) {
            if (TimeUtils.getCurTimeMills() - lastWarnToastShowTime >= 3000) {
                lastWarnToastShowTime = TimeUtils.getCurTimeMills();
                CustomToast.showShortToastSafe(getContext(), R.string.ksb_settle_score_order_payment_get_pay_config_type_error, R.layout.custom_view_custom_toast);
            }
            return null;
        }
        //支付渠道
        params.put("type", type);
        //订单号
        String out_trade_no = reOrder.shopOrderId;
        // The shop order id is sent as the trade number, so a retry of the same order sends the
        // same number.
        params.put("out_trade_no", out_trade_no);
        //用户支付后的通知回调地址
        String pay_notify_url = "http://pay-notify.example/mobserver/checkOut.do";
        params.put("notify_url", pay_notify_url);
        //用户支付后的跳转地址
        String pay_return_url = "http://pay-notify.example/mobserver/checkOut.do";
        params.put("return_url", pay_return_url);
        //订单名称
        String name = SPUtil.getSPData("ShopName") + reOrder.tableName;
        // The order name joins the shop name from preferences and the table name without a
        // separator.
        params.put("name", name);
        //订单总金额
        String money = StringUtil.getDecimalAmountStrValue(rePay.amount);
        // money is this row's amount, not the order total.
        params.put("money", money);
        //站点名称
        String sitename = SPUtil.getSPData("ShopName");
        params.put("sitename", sitename);
        //授权码
        params.put("auth_code", authCode);
        String sub_openid = "";
        params.put("sub_openid", sub_openid);
        // The signature covers every field put so far, including the empty sub_openid; sign and
        // sign_type are added after it and are not part of its input.
        String sign = settleP.getPaySign(secretKey, params);
        if (EmptyUtils.isEmpty(sign.trim())) {
            if (TimeUtils.getCurTimeMills() - lastWarnToastShowTime >= 3000) {
                lastWarnToastShowTime = TimeUtils.getCurTimeMills();
                CustomToast.showShortToastSafe(getContext(), R.string.ksb_settle_score_order_payment_get_pay_config_sign_error, R.layout.custom_view_custom_toast);
            }
            return null;
        }
        params.put("sign", sign);
        params.put("sign_type", "MD5");
        return params;
    }

    /**
     * Parses the shop id from preferences; a parse failure is logged, shown as a toast and returns
     * 0, which authCodeMemberPay treats as a stop.
     */
    private int getShopIdIntValue() {
        String shopIdStr = SPUtil.getSPData("ShopId");
        int shopId = 0;
        try {
            shopId = Integer.parseInt(shopIdStr);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            CustomToast.showShortToastSafe(getContext(), "店铺ID获取异常", R.layout.custom_view_custom_toast);
        }
        return shopId;
    }

    /**
     * Charges a member by code through SettlePImpl.authCodeMemberPay with order, table, operator,
     * shop and device details from preferences. A bad shop id or amount stops before any request.
     * Progress goes to the host through onCodePaying, and only a successful charge leads to
     * codePayFinished in onFinish.
     */
    private void authCodeMemberPay(RePay authCodeRePay) {
        if (settleP == null) {
            settleP = new SettlePImpl();
        }
        int tag = 1;
        int shopId = getShopIdIntValue();
        if (shopId == 0) {
            return;
        }
        String ksb_shopname = SPUtil.getSPData("ShopName");
        String posid = SPUtil.getSPData("SMI_SN");
        // The amount goes through StringUtil.getDecimalStrValue and back to BigDecimal; a failure
        // shows the member-pay error and sends nothing.
        BigDecimal totalPrice;
        try {
            String totalPriceStr = StringUtil.getDecimalStrValue(authCodeRePay.amount);
            totalPrice = new BigDecimal(totalPriceStr);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            CustomToast.showShortToastSafe(getContext(), getString(R.string.ksb_settle_score_member_auth_code_pay_error), R.layout.custom_view_custom_toast);
            return;
        }

        // Each member charge gets a fresh serial number from getPaySerialOrderNo, while the
        // scan-code path sends the shop order id.
        String out_trade_no = getPaySerialOrderNo();
        int site_type = 1;
        int auth_tag = 1;
        String payWayName = authCodeRePay.payName;
        String auth_userid = SPUtil.getSPData("UserId");
        String auth_userpwd = SPUtil.getSPData("UserPWD");
        settleP.authCodeMemberPay(getContext(),
                StringUtil.getValue(authCodeRePay.payCode),
                StringUtil.getValue(reOrder.tableId),
                StringUtil.getValue(reOrder.tableName),
                StringUtil.getValue(reOrder.shopOrderId),
                auth_userid, SPUtil.getSPData("UserName"),
                StringUtil.getValue(reOrder.hallId),
                tag,
                shopId, ksb_shopname,
                posid, payWayName,
                totalPrice, out_trade_no,
                site_type, auth_tag,
                auth_userid,
                auth_userpwd,
                new SimpleApiCallback<BaseModel>() {
                    @Override
                    public void onStart() {
                        if (onSettleOperateListener != null) {
                            onSettleOperateListener.onCodePaying(true);
                        }
                    }

                    @Override
                    public void onSuccess(BaseModel jsonObjectBaseModel) {
                        CustomToast.showShortToastSafe(getContext(), "支付成功", R.layout.custom_view_custom_toast);
                        // The flag is read in onFinish, which runs after success or failure and
                        // first clears the host's paying state.
                        isMemberCodePaySucceed = true;
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        isMemberCodePaySucceed = false;
                        if (EmptyUtils.isEmpty(msg) || msg.trim().isEmpty()) {
                            msg = getString(R.string.ksb_settle_score_member_auth_code_pay_error);
                        }
                        if (TimeUtils.getCurTimeMills() - lastWarnToastShowTime >= 3000) {
                            lastWarnToastShowTime = TimeUtils.getCurTimeMills();
                            CustomToast.showShortToastSafe(getContext(), msg, R.layout.custom_view_custom_toast);
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (onSettleOperateListener != null) {
                            onSettleOperateListener.onCodePaying(false);
                        }
                        if (isMemberCodePaySucceed) {
                            codePayFinished();
                        }
                    }
                });
    }

    /**
     * Serial = the shop order id passed through StringUtil.autoZeroFill with width 12, followed by
     * four random digits.
     */
    private String getPaySerialOrderNo() {
        SPUtil.getSPData("ShopId");
        // Math.random() lies in [0, 1), so (r × 9 + 1) × 1000 lies in [1000, 10000) and the cast
        // gives 1000 to 9999, always four digits. Two charges for the same order can still draw
        // the same suffix.
        int randomSuffix = (int) ((Math.random() * 9 + 1) * 1000);
        String randomSuffixStr = String.valueOf(randomSuffix);
        String serial_id = StringUtil.getValue(reOrder.shopOrderId);
        serial_id = StringUtil.autoZeroFill(serial_id, 12);
        return serial_id + randomSuffixStr;
    }

    /**
     * Reloads the merchant code and key for the shop in preferences before every charge, so a
     * changed shop configuration is picked up, then starts the request.
     */
    private void authCodePay(RePay rePay) {
        if (settleP == null) {
            settleP = new SettlePImpl();
        }
        String shopId = SPUtil.getSPData("ShopId");
        mchntCd = ShopDBQueryUtil.getShopMchntcd(getContext(), shopId);
        secretKey = ShopDBQueryUtil.getShopSecretKey(getContext(), shopId);
        codePay(rePay);
    }

    /**
     * Sends the signed parameters to the shop's pay URL. onFailure with code -50 is treated as the
     * customer still paying, and onFinish then opens the warning window for that pay type; any
     * other failure only shows a toast.
     */
    private void codePay(RePay rePay) {
        String shopId = SPUtil.getSPData("ShopId");
        String payUrl = ShopDBQueryUtil.getShopPayUrl(getContext(), shopId);
        boolean isEndWithSlash = payUrl.trim().endsWith("/");
        String paySuffix = "api/pay/pos";
        // Joins base and path with exactly one slash when the base lacks a trailing one; a base
        // ending in "/" is used as it is.
        String url = payUrl + (isEndWithSlash ? "" : "/") + paySuffix;
        // A null map means a toast was already shown; nothing is sent.
        Map<String, String> params = getParamsMap(rePay);
        if (params == null) {
            return;
        }
        settleP.authCodePay(getContext(), url, params, new SimpleApiCallback<BaseModel<PayData>>() {
            @Override
            public void onSuccess(BaseModel<PayData> payDataBaseModel) {
                CustomToast.showShortToastSafe(getContext(), "支付成功", R.layout.custom_view_custom_toast);
                isCodePaySucceed = true;
            }

            @Override
            public void onFailure(int code, String msg) {
                if (code == -50) {
                    isUserCodePaying = true;
                } else {
                    isUserCodePaying = false;
                    if (EmptyUtils.isEmpty(msg) || msg.trim().isEmpty()) {
                        msg = getString(R.string.ksb_settle_score_order_payment_get_pay_error);
                    }
                    if (TimeUtils.getCurTimeMills() - lastWarnToastShowTime >= 3000) {
                        lastWarnToastShowTime = TimeUtils.getCurTimeMills();
                        CustomToast.showShortToastSafe(getContext(), msg, R.layout.custom_view_custom_toast);
                    }
                }
                // Failure always clears success, while isUserCodePaying keeps the -50 outcome for
                // onFinish. On success isUserCodePaying keeps its earlier value, but onFinish
                // tests success first.
                isCodePaySucceed = false;
            }

            @Override
            public void onStart() {
                super.onStart();
                if (onSettleOperateListener != null) {
                    onSettleOperateListener.onCodePaying(true);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (onSettleOperateListener != null) {
                    onSettleOperateListener.onCodePaying(false);
                }
                // Success finishes the settle locally; a -50 result hands over to the warning
                // window, whose finish callback also ends in codePayFinished.
                if (isCodePaySucceed) {
                    codePayFinished();
                } else {
                    if (isUserCodePaying) {
                        String paymentMethod = getPayType(rePay.dbOpration);
                        showSettleCodePayWaringPopWindow(paymentMethod);
                    }
                }
            }
        });
    }

    /**
     * Maps dbOpration to the channel name sent as type: WX_PAY gives "wxpay", otherwise ALI_PAY
     * gives "alipay", otherwise an empty string, which getParamsMap refuses.
     */
    private String getPayType(String dbOperation) {
        if (StringUtil.getValue(dbOperation).trim().contains(PayWayType.WX_PAY.getPayWayType())) {
            return "wxpay";
        } else if (StringUtil.getValue(dbOperation).trim().contains(PayWayType.ALI_PAY.getPayWayType())) {
            return "alipay";
        }
        return "";
    }

    /**
     * The finish button stays disabled once the order is settled locally; the failure paths of
     * the upload sync turn it back on.
     */
    private void codePayFinished() {
        tvSettleLogFinish.setEnabled(false);
        setOrderSettleInfo();
        // setOrderSettleInfo returns without setting isPayoff when the order cannot be checked or
        // a line fails to save; the button is enabled again right away in that case.
        if (reOrder == null || !Boolean.TRUE.equals(reOrder.isPayoff)) {
            tvSettleLogFinish.setEnabled(true);
        }
    }

    /**
     * Writes the settled state and starts the upload. Steps in order: make sure the order exists
     * locally, mark and save each line, mark and stamp the order, derive payWay from rePays, save
     * the order, log the settle, then sync to the server or, offline, report to the host directly.
     */
    public void setOrderSettleInfo() {
        if (reOrder != null && reDetails != null) {
            String sid = SPUtil.getSPData("SID");
            // Without reOrder or reDetails, or when checkOrderInfo fails, nothing is written.
            if (checkOrderInfo()) {
                for (int i = 0; i < reDetails.size(); i++) {
                    ReDetail reDetail = reDetails.get(i);
                    //订单状态置为已结账
                    reDetail.isModify = false;
                    reDetail.status = OrderStatus.ORDER_STEELE.getValue();
                    boolean isReDetailUpdateFinished = ReOrderDBCUDUtil.updateReDetailData(getContext(), reDetail);
                    // A failed line save stops before the order is touched, so lines saved so far
                    // are marked settled while the order is not.
                    if (!isReDetailUpdateFinished) {
                        showToastShort(getContext(), "当前订单子项结算数据更新失败！");
                        return;
                    }
                }
                // isPayoff is set to true only here; codePayFinished and restoreOrderData read it.
                reOrder.isModify = false;
                reOrder.orderStatus = String.valueOf(OrderStatus.ORDER_STEELE.getValue());
                reOrder.isPayoff = true;
                reOrder.updateTime = TimeUtils.getCurTimeString();
                reOrder.checkTime = TimeUtils.getCurTimeString();
                if (settleP == null) {
                    settleP = new SettlePImpl();
                }
                // payWay summarises the recorded payments for the order row; failures reported by
                // the listener are shown as a toast.
                String payWay = settleP.getPayWay(getContext(), reOrder, rePays, new SettlePImpl.OnSettleEventListener() {
                    @Override
                    public void lanSettleSucceed(Object data) {

                    }

                    @Override
                    public void lanSettleFailure(String msg) {
                        CustomToast.showShortToastSafe(getContext(), msg, R.layout.custom_view_custom_toast);
                    }
                });
                String description = "";
                reOrder.payWay = payWay;
                ReOrderDBCUDUtil.updateReOrderData(getContext(), reOrder, sid);
                String operateDescription = "结账";
                String currentUserName = SPUtil.getSPData("NAME");
                ReDetail reDetail = new ReDetail();
                String newOrderFoodCountChangeValue = StringUtil.getDecimalAmountStrValue(reOrder.amount);
                // The settle log records the order amount as the changed value.
                ReOrderDBCUDUtil.insertNewReLog(getContext(), sid, reOrder, currentUserName, OperateType.ORDER_SETTLE.getValue(), operateDescription, reDetail,
                        newOrderFoodCountChangeValue, description);
                Logger.i("订单数据更新完成！");
                // The station's fast-mode flag picks the sync variant; both upload the order by
                // shopOrderId and call the host only when the upload succeeds.
                if (NetworkUtils.isConnected(getContext())) {
                    String stationFastMode = StationDBQueryUtil.getStationFastMode(getContext(), sid);
                    if (StringUtil.isStringNotZero(stationFastMode)) {
                        rdOrderSettleWithoutOrderingWithNetwork("1", sid);
                    } else {
                        rdOrderSettleWithNetwork("1", sid);
                    }
                } else {
                    // Offline the host is told at once that the settle is real; reOrder.isSync is
                    // not changed on this path.
                    if (onSettleOperateListener != null) {
                        onSettleOperateListener.onOrderSettleEnterClick(reOrder, reDetails, true);
                    }
                }
            }
        }
    }

    /**
     * Uploads the settled order and checks the reply body. Success needs a positive isOk and a
     * non-blank shopOrderId; then the order and every line are marked synced, a success log is
     * written and the host is called. Any other reply, a JSON error or a transport failure writes
     * a failure log and enables the finish button again so the operator can retry.
     */
    private void rdOrderSettleWithNetwork(String type, String sid) {
        if (settleP == null) {
            settleP = new SettlePImpl();
        }
        String loginTime = SPUtil.getSPData("LoginTime");
        String currentUserName = SPUtil.getSPData("UserName");
        settleP.reOrderSettleSync(getContext(), loginTime, sid, reOrder.shopOrderId, new ApiCallback<BaseModel<Object>>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(BaseModel<Object> objectBaseModel) {
                try {
                    // data is turned into text and parsed with org.json; a missing isOk,
                    // shopOrderId or isHis key throws JSONException and takes the failure path
                    // below.
                    JSONObject jsonObject = new JSONObject(objectBaseModel.data.toString());
                    String isOkStr = jsonObject.getString("isOk");
                    double isOkValue = StringUtil.getDecimalValue(isOkStr).doubleValue();
                    boolean isOK = isOkValue > 0;
                    String shopOrderId = jsonObject.getString("shopOrderId");
                    double isHisValue  = StringUtil.getDecimalValue(jsonObject.getString("isHis")).doubleValue();
                    boolean isHis = isHisValue > 0;
                    if (isOK && shopOrderId != null && !shopOrderId.trim().isEmpty()) {
                        //网络数据同步成功
                        reOrder.isSync = true;
                        ReOrderDBCUDUtil.updateReOrderSync(getContext(), reOrder);

                        if (reDetails != null) {
                            //对子项数据进行遍历
                            for (ReDetail reDetail : reDetails) {
                                reDetail.isSync = true;
                                ReOrderDBCUDUtil.updateReDetailSync(getContext(), reDetail, StringUtil.getIntStrByBoolean(reDetail.isSync));
                            }
                        }

                        String operateDescription = "结账成功";
                        ReOrderDBCUDUtil.insertNewReLog(context, sid, reOrder, currentUserName, OperateType.ORDER_SETTLE.getValue(), operateDescription, new ReDetail(),
                                StringUtil.getDecimalAmountStrValue(reOrder.amount), objectBaseModel.toString());
                        if (onSettleOperateListener != null) {
                            onSettleOperateListener.onOrderSettleEnterClick(reOrder, reDetails, true);
                        }
                    } else {
                        //网络数据同步异常
                        String msg = "结账数据上传异常";
                        CustomToast.showShortToastSafe(getContext(), msg, R.layout.custom_view_custom_toast);
                        String operateDescription = "结账失败";
                        // Failure logs use operate type ORDER_APPEND_ORDERING with the description
                        // "结账失败".
                        ReOrderDBCUDUtil.insertNewReLog(context, sid, reOrder, currentUserName, OperateType.ORDER_APPEND_ORDERING.getValue(), operateDescription, new ReDetail(),
                                StringUtil.getDecimalAmountStrValue(reOrder.amount), msg);
                        if (tvSettleLogFinish != null) {
                            tvSettleLogFinish.setEnabled(true);
                        }
                    }
                } catch (JSONException e) {
                    ExceptionUtil.pST(e);
                    //网络数据同步异常
                    String msg = "结账数据上传异常:" + e.getMessage();
                    CustomToast.showShortToastSafe(getContext(), msg, R.layout.custom_view_custom_toast);
                    String operateDescription = "结账失败";
                    ReOrderDBCUDUtil.insertNewReLog(context, sid, reOrder, currentUserName, OperateType.ORDER_APPEND_ORDERING.getValue(), operateDescription, new ReDetail(),
                            StringUtil.getDecimalAmountStrValue(reOrder.amount), msg);
                    if (tvSettleLogFinish != null) {
                        tvSettleLogFinish.setEnabled(true);
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // A null server message becomes a fixed text, otherwise it is prefixed; the toast
                // is throttled, but the failure log and the button re-enable always happen.
                if (msg == null) {
                    msg = "结账上传异常";
                } else {
                    msg = "结账上传异常:" + msg;
                }
                if (TimeUtils.getCurTimeMills() - lastWarnToastShowTime >= 3000) {
                    lastWarnToastShowTime = TimeUtils.getCurTimeMills();
                    CustomToast.showShortToastSafe(getContext(), msg, R.layout.custom_view_custom_toast);
                }
                String operateDescription = "结账失败";
                ReOrderDBCUDUtil.insertNewReLog(context, sid, reOrder, currentUserName, OperateType.ORDER_APPEND_ORDERING.getValue(), operateDescription, new ReDetail(),
                        StringUtil.getDecimalAmountStrValue(reOrder.amount), msg);
                if (tvSettleLogFinish != null) {
                    tvSettleLogFinish.setEnabled(true);
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Recreates the member search window each time, dismissing any earlier one; a found member
     * goes to the info window as not yet logged in.
     */
    public void showMemberSeekPopWindow() {
        if (memberSeekPopWindow != null) {
            memberSeekPopWindow.dismiss();
            memberSeekPopWindow = null;
        }
        memberSeekPopWindow = new MemberSeekPopWindow(getContext());
        // Only the member chosen in the search reaches the info window; nothing changes for the
        // order until it is confirmed there.
        memberSeekPopWindow.setOnMemberSeekClick(wxMember -> {
            showBasMemberInfoPopWindow(wxMember, false);
        });
    }

    /**
     * Shows member details. Confirming logs the member into this order: currentMember is replaced,
     * the member area redrawn and the host told with the order's table id.
     */
    public void showBasMemberInfoPopWindow(WXMember wxMember, boolean isLoginMember) {
        if (memberInfoPopWindow != null) {
            memberInfoPopWindow.dismiss();
            memberInfoPopWindow = null;
        }
        memberInfoPopWindow = new MemberInfoPopWindow(getContext());
        memberInfoPopWindow.setMemberInfo(getContext(), wxMember, isLoginMember);
        memberInfoPopWindow.setOnMemberInfoClick(new MemberInfoPopWindow.OnMemberInfoClick() {
            @Override
            public void memberInfoEnterClick(WXMember loginMember) {
                currentMember = loginMember;
                setCustomerInfo();
                //通知结账页面更新已经登录会员信息
                if (onSettleOperateListener != null)
                    onSettleOperateListener.onOrderSettleMemberLogin(StringUtil.getValue(reOrder.tableId), loginMember);
            }

            @Override
            public void memberInfoRechargeClick(WXMember rechargeMember) {
                currentMember = rechargeMember;
                setCustomerInfo();
                //通知结账页面更新已经登录会员信息
                if (onSettleOperateListener != null)
                    onSettleOperateListener.onOrderSettleMemberLogin(StringUtil.getValue(reOrder.tableId), rechargeMember);
                // Choosing recharge logs the member in the same way and then opens the recharge
                // plan window for that member.
                showMemberRechargePlanPopWindow();
            }

            @Override
            public void memberInfoCancelClick() {
            }
        });
    }

    /**
     * Recharges currentMember. When the window reports completion the member is reloaded from the
     * server by updateWXMemberInfo and the host hears that the recharge finished.
     */
    public void showMemberRechargePlanPopWindow() {
        if (memberRechargePlanPopWindow != null) {
            memberRechargePlanPopWindow.dismiss();
            memberRechargePlanPopWindow = null;
        }
        memberRechargePlanPopWindow = new MemberRechargePlanPopWindow(getContext());
        memberRechargePlanPopWindow.setRechargeMember(currentMember);
        memberRechargePlanPopWindow.setMemberRechargePlanEvent(() -> {
            updateWXMemberInfo(getContext(), currentMember);
            //通知结账页面更新已经登录会员信息
            if (onSettleOperateListener != null)
                onSettleOperateListener.onOrderSettleRechargeFinished(StringUtil.getValue(reOrder.tableId), currentMember);
        });
    }

    /**
     * Reloads a member by id and phone through MemberPImpl, created on first use. On success with
     * data the member replaces currentMember and the host is told of the login; an empty reply or
     * a failure only shows a toast and keeps the current member.
     */
    public void updateWXMemberInfo(Context context, WXMember wxMember) {
        if (memberP == null) memberP = new MemberPImpl();
        // wxMember must be non-null; its memberId and phone pass through StringUtil.getValue.
        memberP.getMemberInfo(context, StringUtil.getValue(wxMember.memberId),
                StringUtil.getValue(wxMember.phone), 0, 1, new SimpleApiCallback<BaseModel<WXMember>>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(BaseModel<WXMember> model) {
                        if (EmptyUtils.isEmpty(model) || EmptyUtils.isEmpty(model.data)) {
                            CustomToast.showShortToastSafe(context, context.getString(R.string.ksc_m_score_get_member_info_error), R.layout.custom_view_custom_toast);
                        } else {
                            WXMember wxMember = model.data;
                            if (wxMember == null) {
                                CustomToast.showShortToastSafe(context, context.getString(R.string.ksc_m_score_seek_no_result), R.layout.custom_view_custom_toast);
                                return;
                            }
                            currentMember = wxMember;
                            //设置订单顾客信息
                            setCustomerInfo();
                            //通知结账页面更新已经登录会员信息
                            if (onSettleOperateListener != null)
                                onSettleOperateListener.onOrderSettleMemberLogin(StringUtil.getValue(reOrder.tableId), wxMember);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        msg = EmptyUtils.isEmpty(msg) ? "" : msg;
                        msg = context.getString(R.string.ksc_m_score_get_member_info_error) + msg;
                        CustomToast.showShortToastSafe(context, msg, R.layout.custom_view_custom_toast);
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    /**
     * Follow-up window for a scan-code charge that came back with code -50. It receives the
     * channel (1 for "alipay", else 0), the shop order id and the merchant code and key; when it
     * reports finished the settle completes through codePayFinished.
     */
    public void showSettleCodePayWaringPopWindow(String type) {
        if (codePayWaringPopWindow != null) {
            codePayWaringPopWindow.dismiss();
            codePayWaringPopWindow = null;
        }
        codePayWaringPopWindow = new SettleCodePayWaringPopWindow(getContext());
        int codeType = 0;
        if (type.equalsIgnoreCase("alipay"))
            codeType = 1;//支付宝
        codePayWaringPopWindow.setTvSettleWaringCodePayType(codeType, true, reOrder.shopOrderId, mchntCd, secretKey);
        codePayWaringPopWindow.setOnSettleCodePayWaringListener(new SettleCodePayWaringPopWindow.OnSettleCodePayWaringListener() {
            @Override
            public void onWaringFinished() {
                //返回页面处理支付完成后业务
                codePayFinished();
            }

            @Override
            public void onWaringDismiss() {
            }
        });
    }

    /**
     * Opens the member payment window for a member, card or coupon pay way with the current need
     * fee. Both callbacks first adopt the member the window used, then append rows to rePays and
     * refresh the log, need fee and pay-way panel.
     */
    public void showMemberECouponPayWindow(final DlPayWay dlPayWay, final String needFee, WXMember wxMember) {
        if (memberECouponPayWindow != null) {
            memberECouponPayWindow.dismiss();
            memberECouponPayWindow = null;
        }
        memberECouponPayWindow = new MemberECouponPayWindow(getContext());
        memberECouponPayWindow.setOrderAmount(reOrder, dlPayWay, needFee);
        memberECouponPayWindow.setMemberInfo(wxMember);
        memberECouponPayWindow.setMemberECouponEventListener(new MemberECouponPayWindow.OnMemberECouponEventListener() {
            @Override
            public void eCouponsCharge(boolean isLoginECDate, WXMember curWXMember, BigDecimal quanAmount, String[] quanCodes, ArrayList<MemberECoupon> memberECoupons, ArrayList<ECoupon> eCoupons) {
                //设置订单顾客信息
                currentMember = curWXMember;
                setCustomerInfo();
                //通知结账页面更新已经登录会员信息
                if (onSettleOperateListener != null)
                    onSettleOperateListener.onOrderSettleMemberLogin(StringUtil.getValue(reOrder.tableId), curWXMember);

                // Coupon-only payment adds one coupon row capped at the need fee; a null row (zero
                // amount) adds nothing.
                RePay rePay = getWXMemberECouponRePay(curWXMember, quanAmount, quanCodes, dlPayWay, needFee);
                if (rePay == null) return;
                if (!EmptyUtils.isEmpty(rePay) && rePays != null) {
                    rePays.add(rePay);
                    //刷新显示使用已经支付方式组件
                    setRePayLogShow();
                    settlePayWayDetail.setVisibility(View.VISIBLE);
                    if (settleDiscountEraseChange != null)
                        settleDiscountEraseChange.setVisibility(View.GONE);
                    settlePayWayDetail.setShowPayWay((DlPayWay) null, tvSettleLogNeedFee.getText().toString(), currentMember);
                }
            }

            @Override
            public void authCodeMemberPay(RePay rePay, WXMember wxMember, BigDecimal payAmount, BigDecimal quanAmount, String[] quancodes, ArrayList<MemberECoupon> consumptionECoupons, ArrayList<ECoupon> exchangeECoupons) {
                //设置订单顾客信息
                currentMember = wxMember;
                setCustomerInfo();
                //通知结账页面更新已经登录会员信息
                if (onSettleOperateListener != null)
                    onSettleOperateListener.onOrderSettleMemberLogin(StringUtil.getValue(reOrder.tableId), wxMember);

                // A member payment that also used coupons adds a coupon row first, using
                // quanAmount converted by StringUtil.getDecimalIntStrValue as its need fee rather
                // than the order's.
                if (!EmptyUtils.isEmpty(quancodes)) {
                    RePay eRePay = getWXMemberECouponRePay(wxMember, quanAmount, quancodes, dlPayWay, StringUtil.getDecimalIntStrValue(quanAmount));
                    if (eRePay == null) return;
                    if (!EmptyUtils.isEmpty(eRePay) && rePays != null) {
                        rePays.add(eRePay);
                        //刷新显示使用已经支付方式组件
                        setRePayLogShow();
                        settlePayWayDetail.setVisibility(View.VISIBLE);
                        if (settleDiscountEraseChange != null)
                            settleDiscountEraseChange.setVisibility(View.GONE);
                        settlePayWayDetail.setShowPayWay((DlPayWay) null, tvSettleLogNeedFee.getText().toString(), currentMember);
                    }
                }

                //付款业务处理
                if (!EmptyUtils.isEmpty(rePay)) {
                    // The payment row from the window is renamed to the configured member pay way
                    // and tagged with its dbOpration before it is added, so the log and the later
                    // checks treat it as a member payment.
                    rePay.payName = getWXMemberPayRePayName(dlPayWay);
                    rePay.dbOpration = getWXMemberPayRePayDBOperation(dlPayWay);
                    if (rePays != null) {
                        rePays.add(rePay);
                        //刷新显示使用已经支付方式组件
                        setRePayLogShow();
                        String needFee = tvSettleLogNeedFee.getText().toString().trim();
                        settlePayWayDetail.setVisibility(View.VISIBLE);
                        if (settleDiscountEraseChange != null)
                            settleDiscountEraseChange.setVisibility(View.GONE);
                        settlePayWayDetail.setShowPayWay((DlPayWay) null, needFee, currentMember);
                    }
                }
            }
        });
    }

    /**
     * Builds a coupon payment row. The amount is the coupon value capped at needFee and the unused
     * value goes to balance: need 30 with coupons worth 50 gives amount 30 and balance 20; need 80
     * with 50 gives amount 50 and balance 0. needFee must parse as a decimal and dlPayWay.type as
     * an integer. A zero amount returns null after a throttled toast.
     */
    private RePay getWXMemberECouponRePay(WXMember curWXMember, BigDecimal quanAmount, String[] quanCodes, final DlPayWay dlPayWay, final String needFee) {
        RePay rePay = new RePay();
        rePay.payName = getWXMemberECouponRePayName(dlPayWay);

        rePay.change = BigDecimal.ZERO;
        if (new BigDecimal(needFee).compareTo(quanAmount) >= 0) {
            rePay.balance = BigDecimal.ZERO;
            rePay.amount = quanAmount;
        } else {
            rePay.balance = quanAmount.subtract(new BigDecimal(needFee));
            rePay.amount = new BigDecimal(needFee);
        }
        rePay.payType = StringUtil.getIntegerValue(dlPayWay.type);
        rePay.dbOpration = PayWayType.WHY_QUAN.getPayWayType();
        if (quanCodes != null) {
            // Codes are stored as Arrays.toString text, e.g. "[c1, c2]", with quanNum "2"; without
            // codes both stay empty.
            rePay.quancode = Arrays.toString(quanCodes);
            rePay.quanNum = String.valueOf(quanCodes.length);
        } else {
            rePay.quancode = "";
            rePay.quanNum = "";
        }
        rePay.memberName = StringUtil.getValue(curWXMember.memberName);
        rePay.memberBalance = curWXMember.balance;
        rePay.memberIntegral = curWXMember.integralBalance;
        rePay.payCode = "";
        rePay.payType = Integer.valueOf(dlPayWay.type);
        if (!EmptyUtils.isEmpty(rePay.amount) && !rePay.amount.toString().trim().isEmpty() && rePay.amount.doubleValue() != 0) {
            return rePay;
        }
        if (TimeUtils.getCurTimeMills() - lastWarnToastShowTime >= 3000) {
            CustomToast.showShortToastSafe(getContext(), R.string.ksb_settle_score_order_real_payment_is_empty, R.layout.custom_view_custom_toast);
            lastWarnToastShowTime = TimeUtils.getCurTimeMills();
        }
        return null;
    }

    /**
     * Names the coupon row: a coupon pay way keeps its own name; otherwise the first configured
     * pay way whose dbOpration contains WHY_QUAN lends its name, with the WHY_QUAN marker itself
     * as last fallback.
     */
    private String getWXMemberECouponRePayName(DlPayWay dlPayWay) {
        if (!StringUtil.getValue(dlPayWay.dbOpration).trim().contains(PayWayType.WHY_QUAN.getPayWayType())
                && !StringUtil.getValue(dlPayWay.dbOpration).trim().contains(PayWayType.JK_CARD_QUAN.getPayWayType())) {
            for (DlPayWay pw : dlPayWays) {
                if (!EmptyUtils.isEmpty(pw) && !EmptyUtils.isEmpty(pw.dbOpration)
                        && !StringUtil.getValue(pw.dbOpration).trim().isEmpty()
                        && StringUtil.getValue(pw.dbOpration).trim().contains(PayWayType.WHY_QUAN.getPayWayType())) {
                    return StringUtil.getValue(pw.name);
                }
            }
            return PayWayType.WHY_QUAN.getPayWayType();
        } else return StringUtil.getValue(dlPayWay.name);
    }

    /**
     * 判定订单是否存在于本地，不存在时重新创建
     */
    private boolean checkOrderInfo() {
        // The SID read from preferences scopes the local order lookup and recreation.
        String sid = SPUtil.getSPData("SID");
        //判断订单中的单号是否存在
        if (!ReOrderDBQueryUtil.checkReOrderExist(getContext(), sid, reOrder.shopOrderId)) {
            // A missing local order is rebuilt from the in-memory order and lines; only a failed
            // rebuild stops the settle, with a throttled toast.
            boolean recreateResult = ReOrderPImpl.recreateReOrder(getContext(), reOrder, reDetails, sid, true);
            if (!recreateResult) {
                if (TimeUtils.getCurTimeMills() - lastWarnToastShowTime >= 3000) {
                    lastWarnToastShowTime = TimeUtils.getCurTimeMills();
                    CustomToast.showShortToastSafe(getContext(), R.string.ksb_ordering_score_order_data_error, R.layout.custom_view_custom_toast);
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Upload variant for fast-mode stations. Any successful reply marks the order and lines synced
     * and calls the host; when the reply's orderNumber matches shopOrderId and its orderId is
     * non-blank, that server id is stored on the order first.
     */
    private void rdOrderSettleWithoutOrderingWithNetwork(String payType, String sid) {
        if (settleP == null) settleP = new SettlePImpl();
        String loginTime = SPUtil.getSPData("LoginTime");
        //同步订单到服务器
        settleP.reOrderSettleSync(getContext(), loginTime, sid, reOrder.shopOrderId, new ApiCallback<BaseModel<Object>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(BaseModel<Object> objectBaseModel) {
                Object object = objectBaseModel.data;
                Logger.d("订单结账OK", object);
                reOrder.isSync = true;
                // The data is cast to Gson's JsonObject, so the reply is expected to arrive in
                // that form.
                JsonObject jsonObject = (JsonObject) object;
                if (jsonObject != null && jsonObject.get("orderId") != null && jsonObject.get("orderNumber") != null) {
                    String orderNum = jsonObject.get("orderNumber").getAsString();
                    String syncOrderId = jsonObject.get("orderId").getAsString();
                    // The match on orderNumber keeps an id from a reply for another order off this
                    // one.
                    if (orderNum.equalsIgnoreCase(reOrder.shopOrderId) && !syncOrderId.trim().isEmpty()) {
                        reOrder.orderId = syncOrderId;
                    }
                }
                ReOrderDBCUDUtil.updateReOrderSync(getContext(), reOrder);
                if (reDetails != null) {
                    for (ReDetail rd : reDetails) {
                        rd.isSync = true;
                        ReOrderDBCUDUtil.updateReDetailSync(getContext(), rd, StringUtil.getIntStrByBoolean(rd.isSync));
                    }
                }
                //回调已完成结账页面的UI处理
                if (onSettleOperateListener != null)
                    onSettleOperateListener.onOrderSettleEnterClick(reOrder, reDetails, true);
            }

            @Override
            public void onFailure(int code, String msg) {
                // On failure no local data is changed. The order stays unsynced, a throttled
                // toast shows the server message and the finish button is enabled again.
                Logger.d("订单结账错误", code + "" + "====> " + msg);
                if (TimeUtils.getCurTimeMills() - lastWarnToastShowTime >= 3000) {
                    lastWarnToastShowTime = TimeUtils.getCurTimeMills();
                    CustomToast.showShortToastSafe(getContext(), msg, R.layout.custom_view_custom_toast);
                }
                if (tvSettleLogFinish != null) {
                    tvSettleLogFinish.setEnabled(true);
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * A member, recharge, on-account or card pay way keeps its own name; otherwise the first
     * configured pay way carrying MEMBER_PAY, WHY_RECHARGE or WHY_ON_ACCOUNT supplies it, with the
     * MEMBER_PAY marker as last fallback.
     */
    private String getWXMemberPayRePayName(DlPayWay dlPayWay){
        //根据不同的支付方式，取得相应的中文名称
        if (StringUtil.getValue(dlPayWay.dbOpration).trim().contains(PayWayType.WHY_RECHARGE.getPayWayType())
                || StringUtil.getValue(dlPayWay.dbOpration).trim().contains(PayWayType.WHY_ON_ACCOUNT.getPayWayType())
                || StringUtil.getValue(dlPayWay.dbOpration).trim().contains(PayWayType.JK_CARD.getPayWayType())
                || StringUtil.getValue(dlPayWay.dbOpration).trim().contains(PayWayType.MEMBER_PAY.getPayWayType())){
            return StringUtil.getValue(dlPayWay.name);
        }else {
            for (DlPayWay pw : dlPayWays){
                if (!EmptyUtils.isEmpty(pw)
                        && !EmptyUtils.isEmpty(pw.dbOpration)
                        && !StringUtil.getValue(pw.dbOpration).trim().isEmpty()
                        && ( StringUtil.getValue(pw.dbOpration).trim().contains(PayWayType.MEMBER_PAY.getPayWayType())
                        || StringUtil.getValue(pw.dbOpration).trim().contains(PayWayType.WHY_RECHARGE.getPayWayType())
                        || StringUtil.getValue(pw.dbOpration).trim().contains(PayWayType.WHY_ON_ACCOUNT.getPayWayType())
                )
                        ){
                    return StringUtil.getValue(pw.name);
                }
            }
            return PayWayType.MEMBER_PAY.getPayWayType();
        }
    }

    /**
     * Same choice of pay way as getWXMemberPayRePayName but returns its trimmed dbOpration, so the
     * row's name and operation come from the same pay way.
     */
    private String getWXMemberPayRePayDBOperation(DlPayWay dlPayWay){
        //根据不同的支付方式，取得相应的英文标识
        if (StringUtil.getValue(dlPayWay.dbOpration).trim().contains(PayWayType.WHY_RECHARGE.getPayWayType())
                || StringUtil.getValue(dlPayWay.dbOpration).trim().contains(PayWayType.WHY_ON_ACCOUNT.getPayWayType())
                || StringUtil.getValue(dlPayWay.dbOpration).trim().contains(PayWayType.JK_CARD.getPayWayType())
                || StringUtil.getValue(dlPayWay.dbOpration).trim().contains(PayWayType.MEMBER_PAY.getPayWayType())){
            return StringUtil.getValue(dlPayWay.dbOpration).trim();
        }else {
            for (DlPayWay pw : dlPayWays){
                if (!EmptyUtils.isEmpty(pw)
                        && !EmptyUtils.isEmpty(pw.dbOpration)
                        && !StringUtil.getValue(pw.dbOpration).trim().isEmpty()
                        && ( StringUtil.getValue(pw.dbOpration).trim().contains(PayWayType.MEMBER_PAY.getPayWayType())
                        || StringUtil.getValue(pw.dbOpration).trim().contains(PayWayType.WHY_RECHARGE.getPayWayType())
                        || StringUtil.getValue(pw.dbOpration).trim().contains(PayWayType.WHY_ON_ACCOUNT.getPayWayType())
                )
                        ){
                    return StringUtil.getValue(pw.dbOpration).trim();
                }
            }
            return PayWayType.MEMBER_PAY.getPayWayType();
        }
    }

    /**
     * Confirm window before settling. It shows the payments, the erase amount, the gift total and
     * total discount as read from their labels, and a member discount of "0".
     */
    public void showSettleOrderFeeAffirmPopWindow(){
        if (orderFeeAffirmPopWindow != null){
            orderFeeAffirmPopWindow.dismiss();
            orderFeeAffirmPopWindow = null;
        }
        orderFeeAffirmPopWindow = new SettleOrderFeeAffirmPopWindow(getContext());
        String eraseChange = StringUtil.getDecimalAmountStrValue(reOrder.directAmount);
        String freeAmount = tvOrderSettleOrderDetailPresented.getText().toString();
        String preferentialAmount = tvSettleLogOrderTotalDsAmount.getText().toString();
        String memberPreferentialAmount = "0";
        orderFeeAffirmPopWindow.setOrderData(
                reOrder,rePays
                ,eraseChange,freeAmount
                ,preferentialAmount,memberPreferentialAmount);
        orderFeeAffirmPopWindow.setOnSettleOrderFeeListener(new SettleOrderFeeAffirmPopWindow.OnSettleOrderFeeListener() {
            // Advance print passes the order to the host with isRealSettle false and changes
            // nothing here.
            @Override
            public void onOrderAdvancePrint() {
                if (!EmptyUtils.isEmpty(reOrder)
                        && !EmptyUtils.isEmpty(reDetails)){
                    if (onSettleOperateListener != null){
                        onSettleOperateListener.onOrderSettleEnterClick(reOrder,reDetails,false);
                    }
                }
            }

            @Override
            public void onOrderFinished() {
                //判断是否是含授权码的支付方式
                RePay authCodeRePay = getAuthCodeRdPayOff();
                //无授权码支付，或无网络且非扫码支付时直接结束
                if (EmptyUtils.isEmpty(authCodeRePay)
                        || (!NetworkUtil.isAvailableByPing("baidu.com")
                        && !NetworkUtil.isAvailableByPing("qq.com")
                        && !StringUtil.getValue(authCodeRePay.dbOpration).trim().contains(PayWayType.WX_PAY.getPayWayType())
                        && !StringUtil.getValue(authCodeRePay.dbOpration).trim().contains(PayWayType.ALI_PAY.getPayWayType()))
                ){
                    // With both pings failing, a WX_PAY or ALI_PAY row still goes on to
                    // authCodePay below; only other row types finish offline here.
                    codePayFinished();
                }else {
                    // Member-type pay ways are checked before WeChat and Alipay. Their rows were
                    // charged (crm/cardExpense) by the member pay window that added them, so the
                    // settle finishes here without charging the member a second time.
                    if (StringUtil.getValue(authCodeRePay.dbOpration).trim().contains(PayWayType.MEMBER_PAY.getPayWayType())
                            || StringUtil.getValue(authCodeRePay.dbOpration).trim().contains(PayWayType.JK_CARD.getPayWayType())
                            || StringUtil.getValue(authCodeRePay.dbOpration).trim().contains(PayWayType.WHY_ON_ACCOUNT.getPayWayType())
                            || StringUtil.getValue(authCodeRePay.dbOpration).trim().contains(PayWayType.WHY_RECHARGE.getPayWayType())) {
                        codePayFinished();
                    } else {
                        // Only WX_PAY and ALI_PAY rows are charged here through authCodePay; the
                        // settle then completes from its callbacks, not from this method.
                        if (StringUtil.getValue(authCodeRePay.dbOpration).trim().contains(PayWayType.WX_PAY.getPayWayType())
                                || StringUtil.getValue(authCodeRePay.dbOpration).trim().contains(PayWayType.ALI_PAY.getPayWayType())) {
                            authCodePay(authCodeRePay);
                        }
                    }
                }
            }

        });
    }

    /**
     * Promotion selection window. On confirm the removed promotions are rolled back against the
     * old cxs, so handleSelectCxsCancel must run before cxs is replaced.
     */
    public void showSettleOrderCuxiaoSelectPopWindow(List<Cuxiao> cuxiaos){
        if (settleOrderCuxiaoSelectPopWindow != null){
            settleOrderCuxiaoSelectPopWindow.dismiss();
            settleOrderCuxiaoSelectPopWindow = null;
        }
        settleOrderCuxiaoSelectPopWindow = new SettleOrderCuxiaoSelectPopWindow(getContext());
        settleOrderCuxiaoSelectPopWindow.setCuxiaos(cuxiaos);
        settleOrderCuxiaoSelectPopWindow.setSettleCuxiaoSelectEventListener(new SettleOrderCuxiaoSelectPopWindow.OnSettleCuxiaoSelectEventListener() {
            @Override
            public void cuxiaoSelectAffirm(ArrayList<Cuxiao> cxs) {
                //处理不选择促销导致的订单改变
                handleSelectCxsCancel(cxs);
                //复制更改
                OrderSettleLogFragment.this.cxs.clear();
                OrderSettleLogFragment.this.cxs.addAll(cxs);
                //同步给优惠方案处理类
                if (settleDiscountEraseChange != null){
                    // With the plan role the new selection is applied at once as the current user
                    // (blank credentials); without it the panel only shows the list.
                    boolean isHasPlanDiscount = SPUtil.getSPData("UserRole").contains(UserRoleConstant.DISCOUNT_PLAN.getURole());
                    List<Cuxiao> deepCP = Cuxiao.copyList(cxs);
                    if (isHasPlanDiscount){
                        settleDiscountEraseChange.setDiscountPlans(deepCP,true);
                        // The same deep copy goes to the panel and to handleOrderDiscountPlan,
                        // which copies it into cxs and sets its flags.
                        handleOrderDiscountPlan(deepCP,"","",true);
                    }else {
                        settleDiscountEraseChange.setDiscountPlans(deepCP,false);
                    }
                }
            }
        });
    }

    /**
     * Compares a new selection with cxs by cxId. A promotion switched from on to off is rolled
     * back by type; one on in both is marked isSameTakeEffected so handleOrderDiscountPlan
     * re-marks its lines without recomputing it; any other pair has that flag cleared. All line
     * plan flags are cleared first, since handleOrderDiscountPlan sets them again for promotions
     * that stay on.
     */
    private void handleSelectCxsCancel(ArrayList<Cuxiao> cxs){
        //先做一次标识清空
        for (ReDetail reDetail:reDetails){
            if (!EmptyUtils.isEmpty(reDetail)){
                reDetail.isPlanDis = false;
            }
        }
        //优惠已经失效
        boolean isHasCxCancel = false;
        //局部遍历查找
        for (Cuxiao newCx:cxs){
            // Pairs without an id or an isTakeEffect value on either side are ignored; a promotion
            // with no old partner keeps its flags.
            for (Cuxiao oldCx:this.cxs){
                //只用疑是相同的促销才有另作处理的必要
                if (!EmptyUtils.isEmpty(newCx) && !EmptyUtils.isEmpty(oldCx)
                        && !EmptyUtils.isEmpty(newCx.cxId) && !EmptyUtils.isEmpty(oldCx.cxId)
                        && newCx.cxId.intValue() == oldCx.cxId.intValue()
                        && !EmptyUtils.isEmpty(newCx.isTakeEffect) && !EmptyUtils.isEmpty(oldCx.isTakeEffect)
                ){
                    //点击取消了需要单独处理
                    if (!newCx.isTakeEffect && oldCx.isTakeEffect){
                        //之前的数据已经发生了改变，这里其实就是需要从原始数据的拷贝中剔除相关的数据，即回滚到总额不含折扣的状态
                        handleSelectCuxiaoCancel(newCx);
                        isHasCxCancel = true;
                        //附带标识取消
                        newCx.isSameTakeEffected = false;
                    }else if (newCx.isTakeEffect && oldCx.isTakeEffect){
                        //点击了相同的促销，不做数据变化处理，只更新标识
                        newCx.isSameTakeEffected = true;
                    }else {
                        //不是相同的已生效促销，只更新标识
                        newCx.isSameTakeEffected = false;
                    }
                }
            }
        }
        if (settleOrderLogDetails != null && !EmptyUtils.isEmpty(reDetails)){
            settleOrderLogDetails.refreshItems(reDetails);
        }
        //刷新UI
        setOrderDiscountInfoShow();
        // Totals are recomputed only when something was rolled back; otherwise the amounts have
        // not changed.
        if (isHasCxCancel){
            handleAutoDirectAmount();
        }
    }

    /**
     * Rolls back one promotion by cxType: clearOrderDiscount clears the line discounts and that
     * type's records, types 3 to 8 also zero their amount on reOrder and drop their plan label
     * entry, and types 1 and 2 hide the normal or whole-order row. Unknown types only show a
     * toast.
     */
    private void handleSelectCuxiaoCancel(Cuxiao cx){
        if (!EmptyUtils.isEmpty(cx)
                && !EmptyUtils.isEmpty(cx.cxType)){
            switch (cx.cxType){
                case 1://普通折扣
                    String dsType = getString(R.string.ksb_settle_score_order_normal_discount_type_name);
                    clearOrderDiscount(dsType);
                    updateOrderTypeDiscountUI(true,false);
                    break;
                case 2://全单折扣
                    dsType = getString(R.string.ksb_settle_score_order_all_discount_type_name);
                    clearOrderDiscount(dsType);
                    updateOrderTypeDiscountUI(true,true);
                    break;
                case 3://菜单单品
                    dsType = getString(R.string.ksb_settle_score_order_menu_single_discount_type_name);
                    clearOrderDiscount(dsType);
                    reOrder.singleDisAm = BigDecimal.ZERO;
                    updateDiscountPlanUI(reOrder.singleDisAm,dsType);
                    break;
                case 4://消费满减
                    dsType = getString(R.string.ksb_settle_score_order_spending_enough_discount_type_name);
                    clearOrderDiscount(dsType);
                    reOrder.enoughDisAm = BigDecimal.ZERO;
                    updateDiscountPlanUI(reOrder.enoughDisAm,dsType);
                    break;
                case 5://会员特价
                    dsType = getString(R.string.ksb_settle_score_order_member_price_discount_type_name);
                    clearOrderDiscount(dsType);
                    reOrder.memberDisAm = BigDecimal.ZERO;
                    updateDiscountPlanUI(reOrder.memberDisAm,dsType);
                    break;
                case 6://类别折扣
                    dsType = getString(R.string.ksb_settle_score_order_category_discount_type_name);
                    clearOrderDiscount(dsType);
                    reOrder.categoryDisAm = BigDecimal.ZERO;
                    updateDiscountPlanUI(reOrder.categoryDisAm,dsType);
                    break;
                case 7://菜单半价
                    dsType = getString(R.string.ksb_settle_score_order_menu_half_discount_type_name);
                    clearOrderDiscount(dsType);
                    reOrder.halfDisAm = BigDecimal.ZERO;
                    updateDiscountPlanUI(reOrder.halfDisAm,dsType);
                    break;
                case 8://特殊菜式折扣
                    dsType = getString(R.string.ksb_settle_score_order_special_menu_discount_type_name);
                    clearOrderDiscount(dsType);
                    reOrder.specialDisAm = BigDecimal.ZERO;
                    updateDiscountPlanUI(reOrder.specialDisAm,dsType);
                    break;
                default:
                    CustomToast.showShortToastSafe(
                            getContext()
                            ,"未知的促销类型:"+cx.cxType
                            ,R.layout.custom_view_custom_toast
                    );
            }
        }
    }

    /**
     * Tells the host that nothing is paid and no change is due, then sends the order's fact amount
     * as the amount to pay.
     */
    private void updatePaymentAndChangeFee(){
        if (onSettleOperateListener != null){
            onSettleOperateListener.onOrderChangePaymentChange("0.0","0.0");
            String payment = StringUtil.getDecimalAmountStrValue(reOrder.factAmount);
            onSettleOperateListener.onOrderPaymentChange(payment);
        }
    }

    /**
     * With a member the info layout shows that member and the login button hides; without one only
     * the login button shows.
     */
    private void setCustomerInfo(){
        if (currentMember != null){
            settleLogMemberLoginInfoLayout.setMemberInfo(currentMember);
            setCustomerLogin(false,true);
        }else {
            setCustomerLogin(true,false);
        }
    }

    private void setCustomerLogin(boolean isNotLoginOrRegister,boolean isMember){
        tvSettleLogMemberLogin.setVisibility(isNotLoginOrRegister ? View.VISIBLE : View.GONE);
        settleLogMemberLoginInfoLayout.setVisibility(isMember ? View.VISIBLE : View.GONE);
        if (llOrderSettleOrderMemberInfo != null){
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0);
            // Height 0 with a weight lets the parent share space by weight: the member area takes
            // weight 2 while member info shows, 1 otherwise.
            lp.weight = (isNotLoginOrRegister || !isMember) ? 1.0f : 2.0f;
            llOrderSettleOrderMemberInfo.setLayoutParams(lp);
        }
    }

    /**
     * Replaces the order, line list and member by reference, so the caller and the details layout
     * keep working on the same objects. It does not redraw views itself, and it reloads every pay
     * way from the database each time.
     */
    public void setOrderInitData(ReOrder reOrder,ArrayList<ReDetail> rdDetails,WXMember wxMember){
        this.reOrder = reOrder;
        this.reDetails = rdDetails;
        this.currentMember = wxMember;
        //从数据库中获取当前的支付方式
        ArrayList<DlPayWay> dlPayWays = SettleDBQueryUtil.getAllDlPayWays(getContext());
        setDlPayWays(dlPayWays);
    }
}
