package com.king.stone.settle.view;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.base.BaseFragment;
import com.dh.library.entity.member.WXMember;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.entity.settle.DlPayWay;
import com.dh.library.entity.settle.PayWayType;
import com.dh.library.entity.settle.RePay;
import com.dh.library.util.NetworkUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.CustomToast;
import com.king.stone.kss.entity.Cuxiao;
import com.king.stone.member.widget.MemberSettleLoginInfoLayout;
import com.king.stone.settle.R;
import com.king.stone.settle.presenter.SettleDBQueryUtil;
import com.king.stone.settle.widget.layout.SettleDiscountEraseChangeDetail;
import com.king.stone.settle.widget.layout.SettleOrderItemDetailsLayout;
import com.king.stone.settle.widget.pop.SettleOrderCuxiaoSelectPopWindow;
import com.king.stone.settle.widget.pop.SettleOrderFeeAffirmPopWindow;
import com.king.stone.user.hsysuser.presenter.UserRoleConstant;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class OrderSettleLogFragment extends BaseFragment implements View.OnClickListener {

    private OnSettleOperateListener onSettleOperateListener;
    //订单
    private ReOrder reOrder;
    /**
     * This list starts empty and is replaced by the caller's list in setOrderInitData.
     */
    private ArrayList<ReDetail> reDetails = new ArrayList<>();
    private WXMember currentMember;

    //支付方式
    private ArrayList<DlPayWay> dlPayWays = new ArrayList<>();
    //已经支付方式
    private ArrayList<RePay> rePays = new ArrayList<>();

    private SettleOrderFeeAffirmPopWindow orderFeeAffirmPopWindow;

    private TextView tvOrderSettleOrderDetailPresented;
    private TextView tvSettleLogOrderTotalDsAmount;

    private LinearLayout llOrderSettleOrderMemberInfo;
    private MemberSettleLoginInfoLayout settleLogMemberLoginInfoLayout;
    private TextView tvSettleLogMemberLogin;

    private SettleOrderItemDetailsLayout settleOrderLogDetails;

    //订单折扣橡皮手动调整
    private SettleDiscountEraseChangeDetail settleDiscountEraseChange;

    private SettleOrderCuxiaoSelectPopWindow settleOrderCuxiaoSelectPopWindow;
    /**
     * This holds the last confirmed promotion selection, which the next confirmation is compared
     * against.
     */
    private ArrayList<Cuxiao> cxs = new ArrayList<>();

    /**
     * A pay way of one of the four member kinds keeps its own name. Otherwise the first configured
     * pay way matching member pay, recharge or on-account is used, and JK_CARD is not searched for
     * here. If nothing matches, the member-pay identifier itself is returned, not a display name.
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
     * The fallback rules here must stay the same as in getWXMemberPayRePayName, so that the name
     * and the identifier describe the same pay way.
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

    public void showSettleOrderFeeAffirmPopWindow(){
        // The previous popup is dismissed and dropped first, so at most one fee popup exists at a
        // time.
        if (orderFeeAffirmPopWindow != null){
            orderFeeAffirmPopWindow.dismiss();
            orderFeeAffirmPopWindow = null;
        }
        orderFeeAffirmPopWindow = new SettleOrderFeeAffirmPopWindow(getContext());
        // reOrder must have been set through setOrderInitData before this runs. The free and
        // preferential amounts are taken from the text currently shown, so those views must
        // already be refreshed.
        String eraseChange = StringUtil.getDecimalAmountStrValue(reOrder.directAmount);
        String freeAmount = tvOrderSettleOrderDetailPresented.getText().toString();
        String preferentialAmount = tvSettleLogOrderTotalDsAmount.getText().toString();
        String memberPreferentialAmount = "0";
        orderFeeAffirmPopWindow.setOrderData(
                reOrder,rePays
                ,eraseChange,freeAmount
                ,preferentialAmount,memberPreferentialAmount);
        orderFeeAffirmPopWindow.setOnSettleOrderFeeListener(new SettleOrderFeeAffirmPopWindow.OnSettleOrderFeeListener() {
            @Override
            public void onOrderAdvancePrint() {
                // Advance printing needs an order with at least one detail. The false passed on
                // means the order is not being finished.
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
                //无网络或无授权码支付时直接结束
                if ((!NetworkUtil.isAvailableByPing("baidu.com")
                        && !NetworkUtil.isAvailableByPing("qq.com"))
                        || EmptyUtils.isEmpty(authCodeRePay)
                ){
                    codePayFinished();
                }else {
                    // Member-type pay ways are checked before WeChat and Alipay. A dbOpration
                    // containing both kinds of identifier therefore goes to authCodeMemberPay.
                    if (StringUtil.getValue(authCodeRePay.dbOpration).trim().contains(PayWayType.MEMBER_PAY.getPayWayType())
                            || StringUtil.getValue(authCodeRePay.dbOpration).trim().contains(PayWayType.JK_CARD.getPayWayType())
                            || StringUtil.getValue(authCodeRePay.dbOpration).trim().contains(PayWayType.WHY_ON_ACCOUNT.getPayWayType())
                            || StringUtil.getValue(authCodeRePay.dbOpration).trim().contains(PayWayType.WHY_RECHARGE.getPayWayType())) {
                        authCodeMemberPay(authCodeRePay);
                    } else {
                        if (StringUtil.getValue(authCodeRePay.dbOpration).trim().contains(PayWayType.WX_PAY.getPayWayType())
                                || StringUtil.getValue(authCodeRePay.dbOpration).trim().contains(PayWayType.ALI_PAY.getPayWayType())) {
                            authCodePay(authCodeRePay);
                        }
                    }
                }
            }

        });
    }

    public void showSettleOrderCuxiaoSelectPopWindow(List<Cuxiao> cuxiaos){
        if (settleOrderCuxiaoSelectPopWindow != null){
            settleOrderCuxiaoSelectPopWindow.dismiss();
            settleOrderCuxiaoSelectPopWindow = null;
        }
        settleOrderCuxiaoSelectPopWindow = new SettleOrderCuxiaoSelectPopWindow(getContext());
        settleOrderCuxiaoSelectPopWindow.setCuxiaos(cuxiaos);
        settleOrderCuxiaoSelectPopWindow.setSettleCuxiaoSelectEventListener(new SettleOrderCuxiaoSelectPopWindow.SettleCuxiaoSelectEventListener() {
            @Override
            public void onCuxiaoSelectConfirm(ArrayList<Cuxiao> cxs) {
                //处理不选择促销导致的订单改变
                handleSelectCxsCancel(cxs);
                //复制更改
                OrderSettleLogFragment.this.cxs.clear();
                OrderSettleLogFragment.this.cxs.addAll(cxs);
                //同步给优惠方案处理类
                if (settleDiscountEraseChange != null){
                    // The role check is a substring match on the stored role data. Without the
                    // discount-plan role, plans are only handed to the layout with false and no
                    // plan discount is applied.
                    boolean isHasPlanDiscount = SPUtil.getSPData("UserRole").contains(UserRoleConstant.DISCOUNT_PLAN.getURole());
                    // The discount layout and the plan handling get the list returned by
                    // Cuxiao.copyList, not this.cxs itself.
                    List<Cuxiao> deepCP = Cuxiao.copyList(cxs);
                    if (isHasPlanDiscount){
                        settleDiscountEraseChange.setDiscountPlans(deepCP,true);
                        handleOrderDiscountPlan(deepCP,"","",true);
                    }else {
                        settleDiscountEraseChange.setDiscountPlans(deepCP,false);
                    }
                }
            }
        });
    }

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
            // Promotions are matched by cxId value. Entries with a null id or a null isTakeEffect
            // are skipped, so their isSameTakeEffected flag keeps whatever value it had.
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
        // The direct amount is recalculated only when at least one promotion was actually rolled
        // back.
        if (isHasCxCancel){
            handleAutoDirectAmount();
        }
    }

    /**
     * A null promotion or a null cxType does nothing. Types 1 and 2 only update the order-type
     * discount display. Types 3 to 8 also zero their own amount field on reOrder, so reOrder must
     * already be set. An unknown type only shows a toast.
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

    private void updatePaymentAndChangeFee(){
        if (onSettleOperateListener != null){
            // Payment and change are reset to "0.0" first, and then the payment is set to the
            // order's factAmount.
            onSettleOperateListener.onOrderChangePaymentChange("0.0","0.0");
            String payment = StringUtil.getDecimalAmountStrValue(reOrder.factAmount);
            onSettleOperateListener.onOrderPaymentChange(payment);
        }
    }

    private void setCustomerInfo(){
        // Without a member, only the login prompt is shown.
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
            // Height is 0, so the weight alone sizes this block. It gets weight 2 when member
            // details are shown and weight 1 when only the login prompt is shown.
            lp.weight = (isNotLoginOrRegister || !isMember) ? 1.0f : 2.0f;
            llOrderSettleOrderMemberInfo.setLayoutParams(lp);
        }
    }

    public void setOrderInitData(ReOrder reOrder,ArrayList<ReDetail> rdDetails,WXMember wxMember){
        this.reOrder = reOrder;
        // The caller's list is kept by reference, so the isPlanDis flags changed here are visible
        // to the caller.
        this.reDetails = rdDetails;
        this.currentMember = wxMember;
        //从数据库中获取当前的支付方式
        ArrayList<DlPayWay> dlPayWays = SettleDBQueryUtil.getAllDlPayWays(getContext());
        setDlPayWays(dlPayWays);
    }

    public interface OnSettleOperateListener{
        void onOrderItemHandleFinished(ArrayList<ReDetail> reDetails);
        void onOrderPaymentChange(String payment);
        void onOrderChangePaymentChange(String payment,String charge);
        void onOrderSettleEnterClick(ReOrder reOrder,ArrayList<ReDetail> reDetails,boolean isFinish);
        void onOrderSettleMemberLogin(String relType,WXMember wxMember);
        void onOrderSettleMemberLoginClick();
        void onBackToCashier();
        void onCodePaying(boolean isLoading);
        void onCodeWaring(Bundle bundle);
        void onOpenCashBoxClick();
        void onOrderSettleRechargeFinished(String orderSn,WXMember wxMember);
        void onOrderPromotionInfoChange(ArrayList<String[]> reInfos);
    }
}
