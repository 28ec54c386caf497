package com.king.stone.settle.view;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.base.BaseFragment;
import com.dh.library.entity.goods.DlCategory;
import com.dh.library.entity.member.WXMember;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.entity.settle.DlPayWay;
import com.dh.library.entity.settle.PayWayType;
import com.dh.library.entity.settle.RePay;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.CustomToast;
import com.king.stone.food.kind.presenter.DlCategoryDBQueryUtil;
import com.king.stone.kss.entity.Cuxiao;
import com.king.stone.ordering.presenter.ReOrderDBCUDUtil;
import com.king.stone.ordering.presenter.ReOrderPImpl;
import com.king.stone.settle.R;
import com.king.stone.settle.adapter.SettlePayWayListAdapter;
import com.king.stone.settle.presenter.SettleDBQueryUtil;
import com.king.stone.settle.widget.layout.SettleDiscountEraseChangeDetail;
import com.king.stone.settle.widget.layout.SettleOrderItemDetailsLayout;
import com.king.stone.settle.widget.layout.SettlePayWayDetailLayout;
import com.king.stone.settle.widget.layout.SettleRePayLogLayout;
import com.king.stone.user.hsysuser.presenter.UserRoleConstant;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 结账详情
 */

public class OrderSettleLogFragment extends BaseFragment implements View.OnClickListener {
    private ReOrder reOrder;
    private ArrayList<ReDetail> reDetails = new ArrayList<>();
    private ArrayList<DlPayWay> dlPayWays = new ArrayList<>();
    private ArrayList<RePay> rePays = new ArrayList<>();

    private SettleRePayLogLayout settlePayOffLog;
    private SettleOrderItemDetailsLayout settleOrderLogDetails;
    private SettlePayWayDetailLayout settlePayWayDetail;
    private SettleDiscountEraseChangeDetail settleDiscountEraseChange;

    private TextView tvSettleLogNeedFee;//需支付
    /**
     * Stays true until setNeedFee finds that the payments cover the amount due; every other
     * recalculation sets it back to true.
     */
    private boolean isNeedMorePayment = true;

    private SettlePayWayListAdapter payWayListAdapter;

    private OnSettleOperateListener onSettleOperateListener;

    /**
     * 获取需结账订单中类别统计详情数据
     *
     * @return
     */
    private String getSettleOrderCategoryDetail(ArrayList<ReDetail> reDetails) {
        StringBuilder stringBuilder = new StringBuilder();

        ArrayList<String> cateIds = new ArrayList<>();
        ArrayList<String> cateNames = new ArrayList<>();
        HashMap<String, BigDecimal> cateNumbers = new HashMap<>();//统计类别Id数量

        for (ReDetail reDetail : reDetails) {
            // A detail whose category was already seen only raises that category's count; its
            // first occurrence below sets the count to 1. Counts are per detail line, not per
            // quantity, so three lines in category A and one in B give "A:3种,B:1种". Details with
            // no category id are never counted.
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

    public void setDlPayWays(ArrayList<DlPayWay> dlPayWays) {
        // A null or empty list is ignored and the previous pay ways stay. Before the adapter
        // exists, only the field is updated.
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
        // Does nothing until the payment log view exists.
        if (settlePayOffLog != null) {
            if (EmptyUtils.isEmpty(rePays)) {
                settlePayOffLog.setVisibility(View.GONE);

                if (tvSettleLogNeedFee != null && reOrder != null) {
                    //计算优惠后订单总额
                    BigDecimal orderTotalDsAm = ReOrderPImpl.getReOrderAllDsAmount(reOrder, reDetails);

                    // With no payments, the amount owed is the order amount minus the erased
                    // amount (directAmount) minus all discounts; e.g. 100 − 0.50 − 10 = 89.50.
                    BigDecimal needFee = reOrder.amount.subtract(reOrder.directAmount).subtract(orderTotalDsAm);
                    tvSettleLogNeedFee.setText(StringUtil.getDecimalAmountStrValue(needFee));

                    isNeedMorePayment = true;

                    settlePayWayDetail.updatePayWayNeedFee(StringUtil.getDecimalAmountStrValue(needFee));
                    updatePaymentAndChangeFee();
                }
            } else {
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
        BigDecimal realPayment = BigDecimal.ZERO;
        for (RePay rePay : rePays) {
            if (EmptyUtils.isEmpty(rePay)) {
                continue;
            }

            // Only payments of the same type as dlPayWay but under a different name are counted,
            // so the entry for dlPayWay itself is left out of what has been paid.
            if (!dlPayWay.name.equalsIgnoreCase(rePay.payName) && dlPayWay.type.equalsIgnoreCase(StringUtil.getValue(rePay.payType))) {
                realPayment = realPayment.add(rePay.amount);
            }
        }

        //计算优惠后订单总额
        BigDecimal orderTotalDsAm = ReOrderPImpl.getReOrderAllDsAmount(reOrder, reDetails);

        //需要支付的总额(减去已经抹零的金额)
        BigDecimal factAmount = reOrder.amount.subtract(reOrder.directAmount).subtract(orderTotalDsAm);

        // This path always reports that more payment is needed, whatever the difference comes to.
        isNeedMorePayment = true;
        tvSettleLogNeedFee.setText(StringUtil.getDecimalAmountStrValue(factAmount.subtract(realPayment)));

        settlePayWayDetail.updatePayWayNeedFee(StringUtil.getDecimalAmountStrValue(factAmount.subtract(realPayment)));
    }

    /**
     * 根据已经扣款的数据刷新还需支付金额
     */
    private void setNeedFee() {
        BigDecimal realPayment = BigDecimal.ZERO;
        BigDecimal changePayment = BigDecimal.ZERO;
        for (RePay rePay : rePays) {
            if (EmptyUtils.isEmpty(rePay)) {
                continue;
            }
            realPayment = realPayment.add(rePay.amount);

            // Change is summed only from payType 1 records that carry a change value; other
            // payment types never add to it.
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

        if (onSettleOperateListener != null) {
            // The listener gets reOrder.factAmount as stored on the order, not the factAmount
            // worked out above.
            onSettleOperateListener.onOrderChangePaymentChange(StringUtil.getDecimalAmountStrValue(reOrder.factAmount), StringUtil.getDecimalAmountStrValue(changePayment));
        }
    }

    /**
     * 还原订单数据
     */
    public void restoreOrderData() {
        // Only an order known to be unpaid is restored; a null isPayoff leaves the order
        // untouched.
        if (!EmptyUtils.isEmpty(reOrder.isPayoff) && !reOrder.isPayoff) {
            clearAllOrderDiscount();

            updateEraseChangeValueLog("0");
        }
    }

    private AnimationDrawable anim;
    private ImageView settleAnimationIv;

    private void animationInit() {

        anim = new AnimationDrawable();
        // Frames dh1 to dh10 must all exist as drawables. Each frame shows for 400 ms and the loop
        // repeats, giving a 4-second cycle.
        for (int i = 1; i <= 10; i++) {
            int id = this.getResources().getIdentifier("dh" + i, "drawable", getContext().getPackageName());
            Drawable drawable = getResources().getDrawable(id);
            anim.addFrame(drawable, 400);
        }
        anim.setOneShot(false);

        settleAnimationIv.setImageDrawable(anim);
    }

    @Override
    public void onClick(View v) {
        int view_id = v.getId();

        if (view_id == R.id.tvSettleLogMemberLogin) {// 会员查找
            // The member search opens only when a listener is set.
            if (onSettleOperateListener != null) {
                showMemberSeekPopWindow();
            }
        } else if (view_id == R.id.tvOrderSettleSingleDetailDiscount) {// 菜品单品折扣
            // All discount and erase actions stop here once any payment has been recorded.
            if (checkRePayBeforeDiscount()) return;

            if (settleOrderLogDetails != null) {
                ReDetail selectReDetail = settleOrderLogDetails.getSelectReDetail();
                int selectReDetailPos = settleOrderLogDetails.getSelectReDetailPosition();
                // The role list saved under "UserRole" is checked for the permission code. The
                // flag is passed on to the layout rather than blocking the action here.
                boolean isHasSingleDiscount = SPUtil.getSPData("UserRole").contains(UserRoleConstant.DISCOUNT_SINGLE.getURole());

                if (selectReDetail == null || selectReDetailPos < 0) {
                    CustomToast.showShortToastSafe(getContext(), R.string.ksb_settle_score_detail_single_disocunt_select_not_yet, R.layout.custom_view_custom_toast);
                } else {
                    // Items not marked isCanDis cannot get a single-item discount.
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
                // setDiscount gets mode 0 here for the order discount, and mode 1 below for the
                // all-item discount.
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
                    cxs.addAll(SettleDBQueryUtil.getValidCuxiaos(getContext(), SPUtil.getSPData("SID")));
                }
                settleDiscountEraseChange.setDiscountPlans(Cuxiao.copyList(cxs), isHasPlanDiscount);
            }

            //选择促销活动
            if (isHasPlanDiscount) {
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
            clearAllOrderDiscount();
        } else if (view_id == R.id.tvOrderSettleClearEraseChange) {//清除抹零
            updateEraseChangeValueLog("0");
        } else if (view_id == R.id.tvSettleLogFinish) {//完成结账
            String needFee = tvSettleLogNeedFee.getText().toString().trim();
            // Empty text counts as nothing owed.
            needFee = EmptyUtils.isEmpty(needFee) ? "0" : needFee;

            //是否扣款完成
            if (Double.parseDouble(needFee) != 0) {
                boolean isEnough = false;
                if (settlePayWayDetail != null) {
                    isEnough = settlePayWayDetail.getPaymentEnough();
                }

                if (!isEnough) {
                    // Both warnings share lastWarnToastShowTime, so at most one toast appears
                    // every 3000 ms however often the button is tapped.
                    if (TimeUtils.getCurTimeMills() - lastWarnToastShowTime >= 3000) {
                        lastWarnToastShowTime = TimeUtils.getCurTimeMills();
                        CustomToast.showShortToastSafe(getContext(), R.string.ksb_settle_score_order_payment_not_enough, R.layout.custom_view_custom_toast);
                    }

                    return;
                }
            }

            //没有支付记录时提示
            if (EmptyUtils.isEmpty(rePays)) {
                if (TimeUtils.getCurTimeMills() - lastWarnToastShowTime >= 3000) {
                    lastWarnToastShowTime = TimeUtils.getCurTimeMills();
                    CustomToast.showShortToastSafe(getContext(), R.string.ksb_settle_score_order_payment_code_get_error, R.layout.custom_view_custom_toast);
                }

                return;
            }

            showSettleOrderFeeAffirmPopWindow();
        }
    }

    /**
     * Returns true after showing the tip when payments exist; callers return at once on true.
     */
    private boolean checkRePayBeforeDiscount() {
        if (!EmptyUtils.isEmpty(rePays)) {
            CustomToast.showShortToastSafe(getContext(), R.string.ksb_settle_score_order_discount_after_pay_tips, R.layout.custom_view_custom_toast);
            return true;
        }

        return false;
    }

    private long lastWarnToastShowTime = 0;

    private ArrayList<Cuxiao> cxs = new ArrayList<>();

    /**
     * 还原订单的折扣信息
     */
    private void clearAllOrderDiscount() {
        for (ReDetail red : reDetails) {
            // Special items keep their pricing; only the other details are reset.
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
            // The amount goes back to the undiscounted line total, e.g. oldPrice 12 × quantity 3 =
            // 36.
            red.amount = red.oldPrice.multiply(red.quantity);

            //计划折扣
            red.isPlanDis = false;

            ReOrderDBCUDUtil.updateReDetailData(getContext(), red);
        }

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

        // The automatic erase amount is recomputed before the discount records are deleted. The
        // erase-change record itself is kept; clearing it is a separate action through
        // updateEraseChangeValueLog("0").
        ReOrderDBCUDUtil.deleteAllOrderReDiscountWithOutEraseChange(getContext(), reOrder);

        for (Cuxiao cx : cxs) {
            if (EmptyUtils.isEmpty(cx)){
                continue;
            }

            // Resetting both flags lets the cached promotions be applied again.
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
        // Unlike clearAllOrderDiscount, this leaves isPlanDis, the per-kind order discount totals
        // and the promotion flags as they are. It deletes only the discount records of dsType.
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

        ReOrderDBCUDUtil.deleteOrderReDiscount(getContext(), reOrder, dsType);
    }

    /**
     * 获取有效的需编码的结账数据
     *
     * @return
     */
    private RePay getAuthCodeRdPayOff() {
        RePay rePay = null;
        // Returns the last payment whose dbOpration contains one of these code-paid types, or null
        // when none does.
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

    public interface OnSettleOperateListener {
        void onBackToCashier();

        void onOpenCashBoxClick();

        void onOrderSettleEnterClick(ReOrder reOrder, ArrayList<ReDetail> reDetails, boolean needMorePayment);

        void onOrderSettleMemberLogin(String operateType, WXMember settleMember);

        void onOrderSettleMemberLoginClick();

        void onOrderSettleRechargeFinished(String operateType, WXMember settleMember);

        void onOrderPaymentChange(String payment);

        void onOrderChangePaymentChange(String payment, String change);

        void onOrderPromotionInfoChange(ArrayList<String[]> promotionInfos);

        void onOrderItemHandleFinished(ArrayList<ReDetail> reDetails);

        void onCodePaying(boolean isShow);

        void onCodeWaring(Bundle bundle);
    }
}
