package com.king.stone.settle.view;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.base.BaseFragment;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.CustomToast;
import com.king.stone.kss.entity.CuxiaoMx;
import com.king.stone.ordering.presenter.ReOrderDBCUDUtil;
import com.king.stone.ordering.presenter.ReOrderPImpl;
import com.king.stone.settle.R;
import com.king.stone.settle.widget.layout.SettleOrderItemDetailsLayout;
import com.king.stone.user.hsysuser.presenter.HsysUserDBQueryUtil;
import com.king.stone.user.hsysuser.presenter.UserRoleConstant;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class OrderSettleLogFragment extends BaseFragment implements View.OnClickListener {
    private HorizontalScrollView hsvOrderDiscountInfo;
    private SettleOrderItemDetailsLayout settleOrderLogDetails;
    private LinearLayout llOrderSettleOrderDetailPresented;
    private TextView tvOrderSettleOrderDetailPresented;
    private LinearLayout llOrderSettleOrderDetailSingleDiscount;
    private TextView tvOrderSettleOrderDetailSingleDiscount;
    private LinearLayout llOrderSettleOrderAllDiscount;
    private LinearLayout llOrderSettleOrderNormalDiscount;
    private LinearLayout llOrderSettleOrderPlanDiscount;

    private ReOrder reOrder;
    private ArrayList<ReDetail> reDetails = new ArrayList<>();

    /**
     * 单品折扣处理：包括详单赠送折扣与单品折扣
     */
    private void handleDetailSingleDiscount(String disValue, String opMan, String opPwd, int selectPos, boolean isVerifyCurrentOP) {
        ReDetail reDetail = reDetails.get(selectPos);
        if (!EmptyUtils.isEmpty(reDetail)) {
            // Only a string equal to "0" (ignoring case) counts as presented. Other spellings of
            // zero, such as "0.0", go down the single-discount path.
            boolean isHandleDetailPresented = StringUtil.getValue(disValue).equalsIgnoreCase("0");//折扣率为0即赠送
            //如果需要校验当前登陆的用户，则将其账户密码作为操作者账户密码进行判断
            if (isVerifyCurrentOP) {
                opMan = SPUtil.getSPData("UserName");
                opPwd = SPUtil.getSPData("UserPWD");
            }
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

                    // The row is inserted after the detail and order are updated, so the recorded
                    // discount amount is the final dsAmount.
                    ReOrderDBCUDUtil.insertNewReDiscount(getContext(), reOrder, reDetail, reDetail.addNum, getString(R.string.ksb_settle_score_order_detail_presented_type_name),
                            StringUtil.getDecimalAmountStrValue(reDetail.dsAmount), StringUtil.getValue(disValue), StringUtil.getDecimalAmountStrValue(reDetail.amount));
                }
            } else {//单品折扣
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
                        StringUtil.getDecimalAmountStrValue(reDetail.dsAmount), StringUtil.getDecimalAmountStrValue(reDetail.discount), StringUtil.getDecimalAmountStrValue(reDetail.amount));
            }
            //自动整单折扣处理
            handleAutoDirectAmount();
            //刷新UI
            if (null != settleOrderLogDetails && !EmptyUtils.isEmpty(reDetails)) {
                settleOrderLogDetails.refreshItems(reDetails);

                //单品折扣展示
                if (null != llOrderSettleOrderDetailSingleDiscount) {
                    BigDecimal singleDis = ReOrderPImpl.getReOrderTotalDetailSingleDsAmount(reDetails);
                    // A zero total hides the row and resets its text to "0", so stale figures are
                    // not left behind.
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
                // This runs after both rows are set, because the container may have been made
                // visible above. This call hides it again when nothing is left to show.
                setOrderDiscountInfoShow();
            }
        } else {
            CustomToast.showShortToastSafe(getContext(), "单品折扣获取菜品信息异常", R.layout.custom_view_custom_toast);
        }
    }

    /**
     * The role comes from the stored "UserRole" when verifying the current user. Otherwise it is
     * looked up by the given credentials and the order's location.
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


    private void setOrderDiscountInfoShow() {
        // Nothing changes unless every discount view exists.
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

    public void updateEraseChangeValueLog(String eraseChange) {
        //删除订单折扣表中手动去零信息
        ReOrderDBCUDUtil.deleteOrderReDiscount(getContext(), reOrder, "手动去零");
        if (!EmptyUtils.isEmpty(reOrder)) {
            reOrder.manualDirectAm = StringUtil.getDecimalValue(eraseChange);
            // A value of "0" sets manualDirectAm to zero and inserts no row, which clears the
            // erase.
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
     * Returns true when the operation must be blocked, after showing a toast. A blank limit or
     * blank amount also blocks it. An amount equal to the limit is allowed.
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
     * Returns true to block, after a toast. Both the rate limit and the total-amount limit must
     * pass. A blank limit or value blocks.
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
                    // The total may equal dsAmountLimit but not exceed it.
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
                return new BigDecimal(-1);
            }

            if (EmptyUtils.isEmpty(cxMxs)) {
                CustomToast.showShortToastSafe(getContext(), "第二份优惠明细获取异常", R.layout.custom_view_custom_toast);
                return new BigDecimal(-1);
            }

            //获取用户折扣金额上限
            BigDecimal dsAmountLimit = HsysUserDBQueryUtil.getHsysUserDsAmountLimit(getContext(), opMan, opPwd, StringUtil.getValue(reOrder.locationId));

            //计算第二份优惠金额
            BigDecimal menuHalfDsAmount = ReOrderPImpl.getReOrderMenuHalfDsAmountByMenuHalfCxDis(reOrder, reDetails, cxMxs);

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
            // As with single discounts, reaching the limit exactly is allowed.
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
}
