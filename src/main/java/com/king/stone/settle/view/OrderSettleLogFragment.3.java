package com.king.stone.settle.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.base.BaseFragment;
import com.dh.library.entity.member.WXMember;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.entity.settle.PayWayType;
import com.dh.library.entity.settle.RePay;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.CustomToast;
import com.king.stone.kss.entity.Cuxiao;
import com.king.stone.kss.entity.CuxiaoMx;
import com.king.stone.ordering.presenter.ReOrderDBCUDUtil;
import com.king.stone.ordering.presenter.ReOrderPImpl;
import com.king.stone.settle.R;
import com.king.stone.settle.presenter.SettleDBQueryUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Settlement fragment. It holds the order, its details, payments and promotion plans, applies the
 * plans as order discounts, and keeps the discount summary row in step.
 */
public class OrderSettleLogFragment extends BaseFragment implements View.OnClickListener{
    private LinearLayout llOrderSettleOrderPlanDiscount;
    private TextView tvOrderSettleOrderPlanDiscount;
    private WXMember currentMember;

    private ReOrder reOrder;
    private ArrayList<ReDetail> reDetails=new ArrayList<>();
    private ArrayList<RePay> rePays=new ArrayList<>();
    private ArrayList<Cuxiao> cxs = new ArrayList<>();

    /**
     * True when any payment's dbOpration contains one of the member, coupon, recharge, on-account
     * or card pay way types. The match is a substring match, so a combined dbOpration string also
     * matches. Null payments are skipped.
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
     * The valid plans are loaded only while the list is empty. Later calls reuse whatever is in
     * cxs, including a list set by handleOrderDiscountPlan. Auto plans run in list order, with no
     * sort and no check of isTakeEffect.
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
            // isAuto 1 always applies; isAuto 2 applies only when a member is logged in.
            if (!(cx.isAuto == 1 || (currentMember != null && cx.isAuto == 2))) {
                continue;
            }
            // Auto plans pass no operator and skip verifying the current operator.
            handleCuxiaoWithCxType("","",false,cx);
        }
    }

    /**
     * Replaces the cached plans with the given ones and applies each plan that is in effect. When
     * none are in effect, the totals are still recomputed so the order amounts stay current.
     */
    private void handleOrderDiscountPlan(List<Cuxiao> cxs,String opMan,String opPwd,boolean isVerifyCurrentOP) {
        this.cxs.clear();
        this.cxs.addAll(cxs);
        ArrayList<Cuxiao> validCxs = getTakeEffectCuxiaos();
        if(validCxs.isEmpty()){
            // The toast reads "The active discount plan list is empty".
            CustomToast.showShortToastSafe(getContext(),"生效折扣方案为空",R.layout.custom_view_custom_toast);
            handleAutoDirectAmount();
            return;
        }

        // Plans run in ascending cxType order. Since handleReDetailPlanDis lets only the first
        // plan claim a detail, this order decides which plan owns a detail that several plans
        // match. For example, a type 3 plan marks a dish before a type 6 category plan can. The
        // comparator subtracts the two cxType values.
        Collections.sort(validCxs,(cuxiao, cx) -> cuxiao.cxType - cx.cxType);
        for (int i=0;i< validCxs.size();i++) {
            Cuxiao takeEffectCx = validCxs.get(i);
            if (EmptyUtils.isEmpty(takeEffectCx)) {
                continue;
            }
            if (EmptyUtils.isEmpty(takeEffectCx.cxType)) {
                continue;
            }
            // A plan already in effect only re-marks its details and is not charged again. The
            // flag is cleared on the shared Cuxiao object, so the next pass over this.cxs applies
            // the plan in full.
            if(takeEffectCx.isSameTakeEffected){
                handleReDetailPlanDis(takeEffectCx);
                takeEffectCx.isSameTakeEffected = false;
                continue;
            }

            handleCuxiaoWithCxType(opMan, opPwd, isVerifyCurrentOP, takeEffectCx);
        }

    }

    /**
     * Types 1 and 2 go straight to the order discount. Types 3 and 5 to 8 first mark their
     * details, then compute the amount. A member plan with no member logged in, or an unknown
     * type, is switched off with a toast.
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
                    // The toast reads "No member is logged in, member discounts cannot be used".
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
     * Marks each detail that a plan line covers with isPlanDis. itemType 0 matches menuId and
     * itemType 1 matches categoryId; other item types are ignored. Details with mnty 3 are never
     * marked. A detail that is already marked is skipped, so the first plan to reach a detail
     * keeps it.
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
     * Builds a new list, so clearing or sorting it never reorders cxs. A null isTakeEffect counts
     * as not in effect.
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
     * All plan handlers below follow one pattern. A negative amount means the operator lacks the
     * right or the order does not qualify; zero still goes through. Old discount rows of this type
     * are deleted before the new amount is written, so applying a plan again does not stack. The
     * plan counts as in effect only after the detail split succeeds and the totals are recomputed.
     */
    private void handleOrderMemberPriceDiscount(Cuxiao takeEffectCx, BigDecimal orderAm, List<CuxiaoMx> cxMxs,String opMan,String opPwd,boolean isVerifyCurrentOP) {
        // When verifying the current operator, the credentials passed in are replaced by the
        // stored login.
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
     * The amount is refreshed before the direct amount is computed, because reOrder itself is
     * passed to that call. The order is saved before the UI shows the totals.
     */
    private void handleAutoDirectAmount() {
        BigDecimal orderTotalDsAm = ReOrderPImpl.getReOrderAllDsAmount(reOrder, reDetails);
        reOrder.amount = ReOrderPImpl.getReOrderTotalAmount(reDetails);
        reOrder.directAmount = ReOrderPImpl.getAutoManualEraseChangeAmount(reOrder, reDetails, orderTotalDsAm);
        ReOrderDBCUDUtil.updateReOrderData(getContext(), reOrder, StringUtil.getValue(reOrder.locationId));

        updateOrderSettleAmountUI(orderTotalDsAm);
    }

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
     * The summary text has the form "tag:amount元", joined by commas. For example, "A:x元,B:y元" with
     * tag B and amount 0 becomes "A:x元," and then "A:x元" once the trailing comma is cut. An amount
     * above 0 replaces y in place, and a new tag is appended at the end. Tags match by substring,
     * so every segment that contains the tag is rewritten.
     */
    private void updateDiscountPlanUI(BigDecimal dsAmount,String disPlanTypeTag){
        //按优惠类型标签更新优惠方案显示文本,金额为0时去掉该类型
        if (llOrderSettleOrderPlanDiscount != null) {
            StringBuilder disPlanStr = new StringBuilder();
            if (llOrderSettleOrderPlanDiscount.getVisibility() == View.VISIBLE) {

                String oldStr = tvOrderSettleOrderPlanDiscount.getText().toString().trim();
                if (oldStr.contains(disPlanTypeTag)) {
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
     * Unlike the other handlers, the permission check returns a boolean. The discount is the
     * plan's fixed disAmount, not a computed amount.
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
     * Returns the stored value under opSPTag when verifying the current operator; otherwise
     * returns the value passed in.
     */
    private String getOPValue(String opMan, boolean isVerifyCurrentOP, String opSPTag) {
        return isVerifyCurrentOP?SPUtil.getSPData(opSPTag):opMan;
    }

}
