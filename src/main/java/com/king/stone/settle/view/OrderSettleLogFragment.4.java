package com.king.stone.settle.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.base.BaseFragment;
import com.dh.library.entity.member.WXMember;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.entity.settle.DlPayWay;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.CustomToast;
import com.king.stone.kss.entity.Cuxiao;
import com.king.stone.ordering.presenter.ReOrderDBCUDUtil;
import com.king.stone.ordering.presenter.ReOrderPImpl;
import com.king.stone.settle.R;
import com.king.stone.settle.widget.layout.SettleDiscountEraseChangeDetail;
import com.king.stone.settle.widget.layout.SettleOrderItemDetailsLayout;
import com.king.stone.settle.widget.layout.SettlePayWayDetailLayout;
import com.king.stone.user.hsysuser.presenter.HsysUserDBQueryUtil;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 描述：点单结算-结算单View
 */

public class OrderSettleLogFragment extends BaseFragment implements View.OnClickListener {
    /**
     * 数据层
     */
    private ReOrder reOrder;//点单主表
    private ArrayList<ReDetail> reDetails = new ArrayList<>();//点单子表
    private WXMember currentMember;//支付的时候需要

    /**
     * View层
     */
    private SettleDiscountEraseChangeDetail settleDiscountEraseChange;//取整找零
    private SettlePayWayDetailLayout settlePayWayDetail;//结算方式
    private SettleOrderItemDetailsLayout settleOrderLogDetails;//商品明细
    private LinearLayout llOrderSettleOrderNormalDiscount;//普通折
    private LinearLayout llOrderSettleOrderAllDiscount;//整单折扣
    private LinearLayout llOrderSettleOrderPlanDiscount;//优惠方案类
    private TextView tvSettleLogOrderTotalDsAmount;//总优惠
    private TextView tvSettleLogNeedFee;//应收
    private TextView tvSettleLogEraseChange;//抹零
    private TextView tvOrderSettleOrderNormalDiscount;//普通折
    private TextView tvOrderSettleOrderAllDiscount;//整单折
    private TextView tvOrderSettleOrderPlanDiscount;//优惠方案

    /**
     * 获取操作员的角色
     */
    private String getUserRoleString(String opMan, String opPwd, boolean isVerifyCurrentOP) {
        String userRole;
        if (isVerifyCurrentOP) {//验证当前的操作员
            userRole = SPUtil.getSPData("UserRole");
        } else {//验证输入的操作员
            // The entered operator's role is looked up within this order's location.
            userRole = HsysUserDBQueryUtil.getHsysUserRole(getContext(), opMan, opPwd, StringUtil.getValue(reOrder.locationId));
        }
        return userRole;
    }

    /**
     * 描述：订单折扣：类型为普通折扣|整单折扣
     */
    private void handleOrderDiscount(int opType, Cuxiao takeEffectCx, BigDecimal orderAm, String disValue, String opMan, String opPwd, boolean isVerifyCurrentOP) {
        // opType 1 means order discount; any other value means normal discount.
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
                // When permission is refused, nothing is deleted or recalculated.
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
        // Runs only after at least one line was discounted and the order saved.
        handleAutoDirectAmount();
        //处理UI
        updateOrderSettleDiscountUI(isAllDiscount);
        takeEffectCx.isTakeEffect = true;
        return;
    }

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
        if (tvSettleLogOrderTotalDsAmount != null) {
            tvSettleLogOrderTotalDsAmount.setText(StringUtil.getDecimalAmountStrValue(orderTotalDsAm));
        }
        if (tvSettleLogNeedFee != null) {
            // Amount due = order amount − total discount − rounding-off amount, e.g. 100 − 15 −
            // 0.50 = 84.50.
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
            // Clearing hides both rows. Otherwise only the row of the applied type is visible, and
            // the other type's text shows "0".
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
        Context context = getContext();
        ReOrderDBCUDUtil.updateReOrderData(context, reOrder,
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
        String disType = getString(R.string.ksb_settle_score_order_all_discount_type_name);//整单折扣
        boolean isReDetailDiscount = false ;
        //遍历所有的子表 每一个需要折扣的子表新增一条折扣表数据
        //子表优惠总金额 = 子表优惠金额 + 子表单品优惠金额 + 子表部分优惠金额
        BigDecimal orderTotalDsAmount = BigDecimal.ZERO;
        for (ReDetail red : reDetails) {
            if (EmptyUtils.isEmpty(red)) {
                continue;
            }
            // Order discount skips only special items; normal discount uses isCanDis instead.
            if (red.isSpecial) {//特殊商品不参与折扣
                continue;
            }
            // Turns the percentage into a factor rounded half-up to two places: "85" gives 0.85
            // and "88.5" gives 0.89. With oldPrice 20 and quantity 3, orderDsAm is 60 × (1 − 0.85)
            // = 9.00.
            red.orderDis = StringUtil.getDecimalValue(disValue).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP);
            red.discountType = 1;//整单折扣
            red.orderDsAm = red.oldPrice.multiply(red.quantity).multiply(BigDecimal.ONE.subtract(red.orderDis));
            red.dsAmount = red.orderDsAm.add(red.singleDsAm).add(red.priceDsAm);
            // The line amount is reset to oldPrice × quantity, the same base the discount was
            // computed on.
            red.amount = red.oldPrice.multiply(red.quantity);
            // Caps the line's total discount at its amount. With amount 60, singleDsAm 50,
            // priceDsAm 5 and orderDsAm 9, dsAmount becomes 60 and orderDsAm 5. If single plus
            // price already exceed 60, orderDsAm is floored at 0.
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
            // The flag turns true on the first discounted line and stays true.
            if (!isReDetailDiscount) {
                isReDetailDiscount = true;//有一个需要处理折扣就算有优惠
            }
        }
        if (!isReDetailDiscount) {
            //没有一个子表能够执行整单折扣
            CustomToast.showShortToastSafe(getContext(),
                    R.string.ksb_settle_score_order_all_discount_no_detail_can_discount,
                    R.layout.custom_view_custom_toast);
            // A false return makes the caller mark the promotion as not in effect and skip the UI
            // refresh.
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
                // Lines not eligible for normal discount lose any earlier order discount. No order
                // discount is stored as orderDis 1 and orderDsAm 0, so such lines and special
                // items are skipped.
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
                // red.amount is not recomputed here, so the cap uses the stored line amount.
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

}
