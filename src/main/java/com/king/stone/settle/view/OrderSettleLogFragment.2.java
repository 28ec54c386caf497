package com.king.stone.settle.view;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.base.BaseFragment;
import com.dh.library.entity.member.WXMember;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.entity.settle.DlPayWay;
import com.dh.library.entity.settle.PayWayType;
import com.dh.library.entity.settle.RePay;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.CustomToast;
import com.dh.library.widget.HomeSimpleNumberKeyboard;
import com.king.stone.kss.entity.Cuxiao;
import com.king.stone.member.widget.MemberSettleLoginInfoLayout;
import com.king.stone.ordering.presenter.ReOrderPImpl;
import com.king.stone.settle.R;
import com.king.stone.settle.adapter.SettlePayWayListAdapter;
import com.king.stone.settle.widget.layout.SettleDiscountEraseChangeDetail;
import com.king.stone.settle.widget.layout.SettleOrderItemDetailsLayout;
import com.king.stone.settle.widget.layout.SettlePayWayDetailLayout;
import com.king.stone.settle.widget.layout.SettleRePayLogLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Settlement screen for one order: item details, discount and erase-change controls, member info,
 * pay-way grid, payment records and a shared number keypad. reOrder, reDetails, dlPayWays, rePays,
 * currentMember and cxs must be set before viewInit runs, because viewInit reads them directly.
 */
public class OrderSettleLogFragment extends BaseFragment implements View.OnClickListener {
    //根View
    private LinearLayout orderSettleLogRootLayout;
    private LinearLayout llSettleOrderLogAnim;
    private ImageView settleAnimationIv;
    private AnimationDrawable anim;
    //结算订单明细
    private SettleOrderItemDetailsLayout settleOrderLogDetails;

    //开单消费 分类和点单数量
    private LinearLayout llOrderSettleOrderInfo;
    private TextView tvOrderSettleOrderCategory;
    private TextView tvOrderSettleOrderDetailCount;

    //优惠信息显示
    private HorizontalScrollView hsvOrderDiscountInfo;
    private LinearLayout llOrderSettleOrderNormalDiscount;
    private TextView tvOrderSettleOrderNormalDiscount;
    //单笔优惠
    private LinearLayout llOrderSettleOrderDetailSingleDiscount;
    private TextView tvOrderSettleOrderDetailSingleDiscount;
    //全单优惠
    private LinearLayout llOrderSettleOrderAllDiscount;
    private TextView tvOrderSettleOrderAllDiscount;
    //营销优惠
    private LinearLayout llOrderSettleOrderPlanDiscount;
    private TextView tvOrderSettleOrderPlanDiscount;
    //赠品
    private LinearLayout llOrderSettleOrderDetailPresented;
    private TextView tvOrderSettleOrderDetailPresented;

    //会员信息显示
    private LinearLayout llOrderSettleOrderMemberInfo;
    private MemberSettleLoginInfoLayout settleLogMemberLoginInfoLayout;
    private TextView tvSettleLogMemberLogin;
    //应收、待收、支付方式列表
    private TextView tvSettleLogPayment;
    private TextView tvSettleLogNeedFee;
    private GridView gvSettleLogPayWayList;
    private SettlePayWayListAdapter payWayListAdapter;
    //支付记录列表
    private SettleRePayLogLayout settlePayOffLog;
    //支付方式明细和输入键盘
    private SettlePayWayDetailLayout settlePayWayDetail;
    private SettleDiscountEraseChangeDetail settleDiscountEraseChange;
    private HomeSimpleNumberKeyboard numKeySettleLogInput;
    private TextView tvSettleLogFinish;

    //订单优惠总额、抹零
    private TextView tvSettleLogOrderTotalDsAmount;
    private TextView tvSettleLogEraseChange;
    //收银员优惠值
    private TextView tvOrderSettleNormalDiscount;
    //单项优惠
    private TextView tvOrderSettleSingleDetailDiscount;
    //营销优惠
    private TextView tvOrderSettlePlanDiscount;
    private TextView tvOrderSettleEraseChange;
    //清空优惠、清空抹零
    private TextView tvOrderSettleClearDiscount;
    private TextView tvOrderSettleClearEraseChange;
    //全单优惠
    private TextView tvOrderSettleAllDetailDiscount;

    //订单明细数据
    private ArrayList<ReDetail> reDetails = new ArrayList<>();
    private ReOrder reOrder;
    private ArrayList<DlPayWay> dlPayWays = new ArrayList<>();
    /**
     * Payment records for this order. payWayEnter updates a record in place when payName (ignoring
     * case) and payType match, so each name/type pair appears at most once.
     */
    private ArrayList<RePay> rePays = new ArrayList<>();
    private WXMember currentMember;

    private OnSettleOperateListener onSettleOperateListener;

    //是否需要支付
    private boolean isNeedMorePayment = true;
    /**
     * One timestamp throttles every warning toast in this fragment, so a second warning of any
     * kind within 3000 ms of the last one is dropped, not queued.
     */
    private long lastWarnToastShowTime = 0;

    //已选营销优惠
    private ArrayList<Cuxiao> cxs = new ArrayList<>();

    /**
     * Binds every view and wires its listeners. Several listeners read fields bound further down,
     * such as settlePayWayDetail and tvSettleLogNeedFee. This only works because the callbacks run
     * after viewInit has finished.
     */
    private void viewInit(View rootView) {
        //结算加载动画
        orderSettleLogRootLayout = rootView.findViewById(R.id.orderSettleLogRootLayout);
        llSettleOrderLogAnim = rootView.findViewById(R.id.llSettleOrderLogAnim);
        settleAnimationIv = rootView.findViewById(R.id.settle_animation_iv);
        // animationInit may leave anim null, so start and stop both guard it.
        animationInit();
        if (anim != null) {
            anim.start();
        }

        //订单明细布局
        settleOrderLogDetails = rootView.findViewById(R.id.settleOrderLogDetails);
        settleOrderLogDetails.setSettleInfoClickListener(new SettleOrderItemDetailsLayout.OnSettleOrderInfoClickListener() {
            @Override
            public void onSettleBackClick() {
                if (!EmptyUtils.isEmpty(onSettleOperateListener)) {
                    // Going back is refused while a member e-coupon or member charge exists.
                    // Otherwise order data is restored before control returns to the cashier.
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
                // A null error is ignored entirely: no toast and no navigation back.
                if (errorMsg != null) {
                    // This toast is throttled, but the blocked-back toast below is not.
                    if (TimeUtils.getCurTimeMills() - lastWarnToastShowTime >= 3000L) {
                        lastWarnToastShowTime = TimeUtils.getCurTimeMills();
                        CustomToast.showShortToastSafe(getContext(),"结算数据处理错误 "+ errorMsg +" 请重试！",R.layout.custom_view_custom_toast);
                    }

                    if (!EmptyUtils.isEmpty(onSettleOperateListener)) {
                        // With a member charge present, the screen stays open even after an error.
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
                // Local state is updated before the listener is told. The paid amount is reported
                // only when factAmount is non-null.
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
                // These views may still be unbound if the callback fires during setOrderInfo.
                if (tvOrderSettleOrderCategory != null && tvOrderSettleOrderDetailCount != null) {
                    tvOrderSettleOrderCategory.setText(getSettleOrderCategoryDetail(reDetails));
                    tvOrderSettleOrderDetailCount.setText(getSettleOrderDetailCount(reDetails));
                }
            }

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
        // This runs before the category and count TextViews are bound below. If
        // onOrderInfoHandleFinished fires during this call, the null check there skips the text
        // update instead of crashing.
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
        settleLogMemberLoginInfoLayout.setOnSettleMemberRechargeClick(this::showMemberRechargePlanPopWindow);
        tvSettleLogMemberLogin = rootView.findViewById(R.id.tvSettleLogMemberLogin);
        tvSettleLogPayment = rootView.findViewById(R.id.tvSettleLogPayment);
        if (!EmptyUtils.isEmpty(reOrder)) {
            tvSettleLogPayment.setText(StringUtil.getDecimalAmountStrValue(reOrder.amount));
        }
        tvSettleLogNeedFee = rootView.findViewById(R.id.tvSettleLogNeedFee);
        if (!EmptyUtils.isEmpty(reOrder)) {
            BigDecimal orderTotalDsAm = ReOrderPImpl.getReOrderAllDsAmount(reOrder, reDetails);
            // Amount still to collect = amount − directAmount (shown as erase change below) − all
            // discounts from ReOrderPImpl. For example, 100.00 − 0.50 − 10.00 = 89.50. amount and
            // directAmount must be non-null whenever reOrder is set.
            BigDecimal needFee = reOrder.amount.subtract(reOrder.directAmount).subtract(orderTotalDsAm);
            tvSettleLogNeedFee.setText(StringUtil.getDecimalAmountStrValue(needFee));
        }

        gvSettleLogPayWayList = rootView.findViewById(R.id.gvSettleLogPayWayList);
        payWayListAdapter = new SettlePayWayListAdapter();
        gvSettleLogPayWayList.setAdapter(payWayListAdapter);
        // The list is handed over after the adapter is attached to the grid.
        setDlPayWays(dlPayWays);
        gvSettleLogPayWayList.setOnItemClickListener((parent, view, position, id) -> {
            // The grid position indexes dlPayWays directly, so the adapter must show this same
            // list in the same order.
            DlPayWay operateDlPayWay = dlPayWays.get(position);

            // Once the amount due is covered, every further pay-way tap is refused.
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
                // The same pay way (name ignoring case, type with null treated via getValue)
                // cannot be added twice. payName must be non-null on every record.
                if (operateRePay.payName.equalsIgnoreCase(operateDlPayWay.name)
                        && StringUtil.getValue(operateRePay.payType).equalsIgnoreCase(operateDlPayWay.type)) {
                    //唯一支付方式
                    if (TimeUtils.getCurTimeMills() - lastWarnToastShowTime >= 3000L) {
                        lastWarnToastShowTime = TimeUtils.getCurTimeMills();
                        CustomToast.showShortToastSafe(getContext(), R.string.ksb_settle_score_order_payment_same_pay_way, R.layout.custom_view_custom_toast);
                    }
                    return;
                }

                // Online, member, card and coupon pay ways are mutually exclusive. If any existing
                // record carries one of these markers in dbOpration, a new pay way with any of
                // these markers is refused, even when it is a different kind. Matching uses
                // contains() on the trimmed value.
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
                // The amount due is read back from the displayed text, so that text is the source
                // of truth here. Empty or zero text blocks any new payment.
                String needFee = tvSettleLogNeedFee.getText().toString().trim();
                if (!EmptyUtils.isEmpty(needFee) && !StringUtil.isStringZero(needFee)) {
                    // Coupon, card, member, recharge and on-account pay ways, and type "4", go
                    // through the member e-coupon window instead of the inline detail panel.
                    if (StringUtil.getValue(operateDlPayWay.dbOpration).trim().contains(PayWayType.WHY_QUAN.getPayWayType())
                            || StringUtil.getValue(operateDlPayWay.dbOpration).trim().contains(PayWayType.JK_CARD_QUAN.getPayWayType())
                            || StringUtil.getValue(operateDlPayWay.dbOpration).trim().contains(PayWayType.JK_CARD.getPayWayType())
                            || StringUtil.getValue(operateDlPayWay.dbOpration).trim().contains(PayWayType.MEMBER_PAY.getPayWayType())
                            || StringUtil.getValue(operateDlPayWay.dbOpration).trim().contains(PayWayType.WHY_RECHARGE.getPayWayType())
                            || StringUtil.getValue(operateDlPayWay.dbOpration).trim().contains(PayWayType.WHY_ON_ACCOUNT.getPayWayType())
                            || StringUtil.getValue(operateDlPayWay.type).trim().equals("4")) {
                        showMemberECouponPayWindow(operateDlPayWay, needFee, currentMember);
                    } else {
                        // The pay detail panel and the discount panel are never shown together,
                        // because the keypad sends input to whichever one is visible.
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
        settlePayOffLog.setSettleRePayEventListener(new SettleRePayLogLayout.OnSettleRePayEventListener() {
            @Override
            public void payOffDelete(RePay delRePay) {
                // Coupon records can never be deleted, and neither can member, on-account or
                // recharge records. JK_CARD records are not in this list, so they can be deleted
                // here but not opened or cleared.
                if (delRePay.dbOpration.contains(PayWayType.WHY_QUAN.getPayWayType()) || delRePay.dbOpration.contains(PayWayType.JK_CARD_QUAN.getPayWayType()))   {
                    CustomToast.showShortToastSafe(getContext(), R.string.ksb_settle_score_wx_member_e_coupons_charged_already, R.layout.custom_view_custom_toast);
                } else if (delRePay.dbOpration.contains(PayWayType.MEMBER_PAY.getPayWayType()) || delRePay.dbOpration.contains(PayWayType.WHY_ON_ACCOUNT.getPayWayType()) || delRePay.dbOpration.contains(PayWayType.WHY_RECHARGE.getPayWayType()) ) {
                    CustomToast.showShortToastSafe(getContext(), R.string.ksb_settle_score_wx_member_payed_already, R.layout.custom_view_custom_toast);
                } else {
                    if (!EmptyUtils.isEmpty(delRePay)) {
                        Iterator<RePay> iterator = rePays.iterator();
                        while (iterator.hasNext()) {
                            RePay operateRePay = iterator.next();
                            // Every record matching name and type is removed. The iterator allows
                            // removal while looping without a ConcurrentModificationException.
                            if (operateRePay.payName.equalsIgnoreCase(delRePay.payName) && operateRePay.payType.equals(delRePay.payType)) {
                                iterator.remove();
                            }
                        }
                    }
                    setRePayLogShow();

                    if (settlePayWayDetail != null) {
                        String needFee = tvSettleLogNeedFee.getText().toString().trim();
                        settlePayWayDetail.setVisibility(View.VISIBLE);
                        if (settleDiscountEraseChange != null) {
                            settleDiscountEraseChange.setVisibility(View.GONE);
                        }
                        // The cast picks the RePay overload of setShowPayWay. Passing null resets
                        // the panel with no pay way selected.
                        settlePayWayDetail.setShowPayWay((RePay) null, needFee, currentMember);
                    }
                }
            }

            @Override
            public void payOffClick(RePay clickRePay) {
                // The same locks as delete apply, with JK_CARD added: charged coupon, member and
                // card records open no edit panel.
                if (clickRePay.dbOpration.contains(PayWayType.WHY_QUAN.getPayWayType()) || clickRePay.dbOpration.contains(PayWayType.JK_CARD_QUAN.getPayWayType()))   {
                    CustomToast.showShortToastSafe(getContext(), R.string.ksb_settle_score_wx_member_e_coupons_charged_already, R.layout.custom_view_custom_toast);
                } else if (clickRePay.dbOpration.contains(PayWayType.MEMBER_PAY.getPayWayType()) || clickRePay.dbOpration.contains(PayWayType.WHY_ON_ACCOUNT.getPayWayType()) || clickRePay.dbOpration.contains(PayWayType.WHY_RECHARGE.getPayWayType()) || clickRePay.dbOpration.contains(PayWayType.JK_CARD.getPayWayType()) ) {
                    CustomToast.showShortToastSafe(getContext(), R.string.ksb_settle_score_wx_member_payed_already, R.layout.custom_view_custom_toast);
                } else {
                    String needFee = tvSettleLogNeedFee.getText().toString().trim();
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
        settlePayWayDetail.setSettlePayOffEventListener(new SettlePayWayDetailLayout.OnSettlePayWayDetailEventListener() {
            @Override
            public void payWayEnter(RePay enterRepay) {
                // A null or empty entry is ignored.
                if (EmptyUtils.isEmpty(enterRepay) || rePays == null) {
                    return;
                }
                boolean isSameRePay = false;
                // For an existing name/type pair, only the fields listed are copied into the
                // stored record. Any other field keeps its earlier value.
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

                // New pairs are appended, so records stay in entry order.
                if (!isSameRePay) {
                    rePays.add(enterRepay);
                }
                setRePayLogShow();

                String needFee = tvSettleLogNeedFee.getText().toString().trim();
                settlePayWayDetail.setVisibility(View.VISIBLE);
                if (settleDiscountEraseChange != null) {
                    settleDiscountEraseChange.setVisibility(View.GONE);
                }
                // After each entry the panel is reset to no pay way, using the amount due as it is
                // now displayed.
                settlePayWayDetail.setShowPayWay((DlPayWay) null, needFee, currentMember);
            }

            @Override
            public void payWayKeepCashier(DlPayWay enterDlPay) {
                // A null or empty pay way leaves the amount due unchanged.
                if (!EmptyUtils.isEmpty(enterDlPay)) {
                    updateKeepCashierNeed(enterDlPay);
                }
            }
        });

        settleDiscountEraseChange = rootView.findViewById(R.id.settleDiscountEraseChange);
        settleDiscountEraseChange.setVisibility(View.GONE);
        settleDiscountEraseChange.setDiscountEraseChangeEventListener(new SettleDiscountEraseChangeDetail.OnDiscountEraseChangeEventListener() {
            @Override
            public void showDiscountPlan(ArrayList<Cuxiao> oldCxs) {
                showSettleOrderCuxiaoSelectPopWindow(oldCxs);
            }

            @Override
            public void discountEraseChangeEnter(int opType, String disValue, String eraseChange, String opMan, String opPwd, int selectPos, ArrayList<Cuxiao> cxs) {
                // True when the operator name or password is null, empty or only whitespace. Each
                // handler receives it unchanged alongside opMan and opPwd.
                boolean isVerifyCurrentOP = EmptyUtils.isEmpty(opMan) || EmptyUtils.isEmpty(opPwd) || opMan.trim().isEmpty() || opPwd.trim().isEmpty();
                // Any opType other than 0–4 does nothing.
                if (opType == 4) { //抹零
                    handleEraseChange(eraseChange, opMan, opPwd, isVerifyCurrentOP);
                } else if (opType == 2) { //单项打折
                    handleDetailSingleDiscount(disValue, opMan, opPwd, selectPos, isVerifyCurrentOP);
                } else if (opType == 0 || opType == 1) { //普通打折，全单折
                    // Normal and whole-order discounts both pass a new Cuxiao and BigDecimal.ZERO.
                    // Only opType and disValue tell them apart.
                    handleOrderDiscount(opType, new Cuxiao(), BigDecimal.ZERO, disValue, opMan, opPwd, isVerifyCurrentOP);
                } else if (opType == 3) { //营销优惠
                    // The parameter cxs shadows the field of the same name, so both calls use the
                    // selection passed in. Cancelling comes first, then the new plan is applied.
                    handleSelectCxsCancel(cxs);
                    handleOrderDiscountPlan(cxs, opMan, opPwd, isVerifyCurrentOP);
                }
            }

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

        // The payment record list is drawn once here from the current rePays. After that it is
        // redrawn only after changes.
        setRePayLogShow();
        numKeySettleLogInput = rootView.findViewById(R.id.numKeySettleLogInput);
        numKeySettleLogInput.setSpecialKeyText("弹出钱箱",R.drawable.kss_set_score_selector_yellow_ra5_bt_bg, com.dh.library.R.color.color_ffffff);
        // 按键类型：1 数字，2 小数点，3 删除一位，4 清空
        numKeySettleLogInput.setOnKeyBoardClickListener(new HomeSimpleNumberKeyboard.OnKeyBoardClickListener() {
            @Override
            public void onNumKeyClick(String curNumKey) {
                // Keypad routing: the pay detail panel takes input when it is visible. Otherwise
                // the discount panel takes it if visible, and otherwise the key is ignored.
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
                // The cash-box key does nothing when no listener is attached.
                if (!EmptyUtils.isEmpty(onSettleOperateListener)) {
                    onSettleOperateListener.onOpenCashBoxClick();
                }
            }
        });

        tvSettleLogFinish = rootView.findViewById(R.id.tvSettleLogFinish);

        tvSettleLogOrderTotalDsAmount = rootView.findViewById(R.id.tvSettleLogOrderTotalDsAmount);
        // The displayed discount total is reOrder.dsAmount, while the amount due above uses the
        // total from ReOrderPImpl. The two figures are computed separately.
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

        // This runs after every view it might touch has been bound.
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

}
