package com.king.stone.settle.view;
import android.view.View;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.base.BaseFragment;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.CustomToast;
import com.king.stone.kss.entity.CuxiaoMx;
import com.king.stone.ordering.presenter.ReOrderPImpl;
import com.king.stone.settle.R;
import com.king.stone.user.hsysuser.presenter.HsysUserDBQueryUtil;
import com.king.stone.user.hsysuser.presenter.UserRoleConstant;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Settlement fragment that holds the order being settled and its details, and checks operator
 * rights for each discount kind. Every refusal shows a short toast before returning.
 */
public class OrderSettleLogFragment  extends BaseFragment implements View.OnClickListener{

    /**
     * Must be set before any check runs, since every check reads its locationId and stored
     * discount amounts.
     */
    private ReOrder reOrder;
    /**
     * Starts empty rather than null.
     */
    private ArrayList<ReDetail> reDetails = new ArrayList<>();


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
                // In all four amount checks, -1 marks a refusal and a toast has already been
                // shown, here by the threshold helper. Since zero is never returned as a success,
                // callers should treat any negative result as refused.
                return new BigDecimal(-1);
            }
            // A null or empty detail list is refused before any database lookup or amount
            // calculation.
            if (!EmptyUtils.isEmpty(cxMxs)) {
                // 获取操作员优惠金额限度
                BigDecimal dsAmountLimit = HsysUserDBQueryUtil.getHsysUserDsAmountLimit(getContext(),opMan, opPwd, StringUtil.getValue(reOrder.locationId));
                // 根据操作员的全单特价菜优惠明细列表 计算该操作员此次操作的本次全单特价菜优惠金额
                BigDecimal specialMenuDsAmount = ReOrderPImpl.getReOrderSpecialMenuDsAmountBySpecialMenuCxDis(reOrder, reDetails, cxMxs);
                // Only a strictly positive computed discount is accepted; zero or less is refused.
                // The total below leaves out reOrder.specialDisAm and adds the fresh amount
                // instead, so a special-menu discount already on the order is replaced, not
                // counted twice.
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
                        // Reached only when the total strictly exceeds the operator's amount
                        // limit; a total exactly equal to the limit is accepted.
                        CustomToast.showShortToastSafe(getContext(),"订单折扣金额超折扣限额",R.layout.custom_view_custom_toast);
                        return new BigDecimal(-1);
                    }else {
                        // Returned only when the role, the payment threshold, the details, a
                        // positive amount and the amount limit all pass.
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
            if (!EmptyUtils.isEmpty(cxMxs)) {
                // 获取操作员优惠金额限度
                BigDecimal dsAmountLimit = HsysUserDBQueryUtil.getHsysUserDsAmountLimit(getContext(),opMan, opPwd, StringUtil.getValue(reOrder.locationId));
                // 根据操作员的单品优惠明细列表 计算该操作员此次操作的本次单品优惠金额
                BigDecimal menuSingleDsAmount = ReOrderPImpl.getReOrderMenuSingleDsAmountByMenuSingleCxDis(reOrder, reDetails, cxMxs);
                // The total below leaves out reOrder.singleDisAm and adds the fresh amount, so a
                // stored single-item discount is replaced rather than added twice. A zero or
                // negative amount is refused.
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
            if (!EmptyUtils.isEmpty(cxMxs)) {
                // 获取操作员优惠金额限度
                BigDecimal dsAmountLimit = HsysUserDBQueryUtil.getHsysUserDsAmountLimit(getContext(),opMan, opPwd, StringUtil.getValue(reOrder.locationId));
                // 根据操作员的会员价优惠明细列表 计算该操作员此次操作的  本次会员价优惠金额
                BigDecimal memberPriceDsAmount = ReOrderPImpl.getReOrderMemberPriceDsAmountByMemberPriceCxDis(reOrder, reDetails, cxMxs);
                // The total below leaves out reOrder.memberDisAm and adds the fresh amount, so a
                // stored member-price discount is replaced rather than added twice. A zero or
                // negative amount is refused.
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
            if (!EmptyUtils.isEmpty(cxMxs)) {
                // 获取操作员优惠金额限度
                BigDecimal dsAmountLimit = HsysUserDBQueryUtil.getHsysUserDsAmountLimit(getContext(),opMan, opPwd, StringUtil.getValue(reOrder.locationId));
                // 根据操作员的类别优惠明细列表 计算该操作员此次操作的  本次类别优惠金额
                BigDecimal categoryDsAmount = ReOrderPImpl.getReOrderCategoryDsAmountByCategoryCxDis(reOrder, reDetails, cxMxs);
                // The total below leaves out reOrder.categoryDisAm and adds the fresh amount, so a
                // stored category discount is replaced rather than added twice. A zero or negative
                // amount is refused.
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
            // Here the threshold is checked before the role, unlike the other checks, so an
            // operator without the role may see the threshold toast instead of the permission
            // toast.
            return true;
        }
        // 认证操作员满额减免权限
        if(inputOPRole.contains(UserRoleConstant.DISCOUNT_SPEND_ENOUGH.getURole())){
            BigDecimal dsAmountLimit = HsysUserDBQueryUtil.getHsysUserDsAmountLimit(getContext(),opMan, opPwd, StringUtil.getValue(reOrder.locationId));
            // Both the amount limit and disAmount must be non-null and non-blank in string form,
            // otherwise the request is refused with the data-error toast.
            if (!EmptyUtils.isEmpty(dsAmountLimit)  && !EmptyUtils.isEmpty(disAmount)
                    && !StringUtil.getValue(dsAmountLimit).trim().isEmpty() && !StringUtil.getValue(disAmount).trim().isEmpty()) {
                // The sum below leaves out reOrder.enoughDisAm and adds disAmount, so a stored
                // spend-enough reduction is replaced by this one. A null orderEnoughAm gets this
                // far, because the threshold helper skips a null, and is refused here.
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
                // Worked example: amount 200 minus manualDirectAm 20 minus existing discounts 50
                // leaves 130. A threshold of 150 is refused, while a threshold of 130 passes
                // because equality counts as reached. Requires reOrder.amount and
                // reOrder.manualDirectAm to be non-null.
                CustomToast.showShortToastSafe(getContext(), "订单付款金额(" + StringUtil.getDecimalAmountStrValue(factAmount) + ")未达到" + cxName + "的优惠金额(" + StringUtil.getDecimalAmountStrValue(orderEnoughAm) + ")",R.layout.custom_view_custom_toast);
                // True means the minimum is not reached, and every caller turns it into a refusal.
                return true;
            }
            return false;
        }
        // A null, zero or negative threshold means no minimum applies, so no payment check is
        // made.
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
            // The rate limit and the amount limit are separate lookups keyed by operator name,
            // password and the order's locationId.
            String discountLimit = HsysUserDBQueryUtil.getHsysUserDiscountLimit(getContext(),opMan, opPwd, StringUtil.getValue(reOrder.locationId));
            if (!EmptyUtils.isEmpty(discountLimit) && !EmptyUtils.isEmpty(disValue)
                    && !discountLimit.trim().isEmpty() && !disValue.trim().isEmpty()) {
                // The rate limit is scaled by 100 before the compare. A stored limit of 0.8
                // becomes 80, so a rate of 85 or 80 passes and 75 is refused as below the limit.
                // The amount limit below is read only after the rate check passes.
                BigDecimal curDisValue = StringUtil.getDecimalValue(disValue);
                // 判断 操作员普通折扣限度 是否 <= 当前优惠折扣率 ， 操作员普通折扣限度需要换成整数
                if (StringUtil.getDecimalValue(discountLimit).multiply(new BigDecimal(100)).compareTo(curDisValue) <= 0) {
                    // The normal-discount total is the rate applied to the details plus every
                    // stored order-level amount; unlike the amount checks, no existing order field
                    // is left out.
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
                // Also shown when the rate limit or disValue is null or blank, even though the
                // role check above has passed.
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
            String discountLimit = HsysUserDBQueryUtil.getHsysUserAllDiscountLimit(getContext(),opMan, opPwd, StringUtil.getValue(reOrder.locationId));
            if (!EmptyUtils.isEmpty(discountLimit) && !EmptyUtils.isEmpty(disValue)
                    && !discountLimit.trim().isEmpty() && !disValue.trim().isEmpty()) {
                // 判断 操作员整单折扣限度 是否 <= 当前优惠折扣率 ， 操作员整单折扣限度需要换成整数
                BigDecimal curDisValue = StringUtil.getDecimalValue(disValue);
                // This uses the same scaling as the normal discount, but against the all-discount
                // limits. A limit of 0.9 becomes 90, so a rate of 88 is refused. The amount limit
                // also comes from the all-discount lookup, and the order total is built with true
                // where the normal discount passes false.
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
     * Sums quantity over the given details, skipping null entries and null quantities. An empty
     * list yields a zero total, which is then formatted as an amount string.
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
}
