package com.king.stone.settle.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.base.BaseFragment;
import com.dh.library.entity.member.MemberECoupon;
import com.dh.library.entity.member.WXMember;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.entity.settle.DlPayWay;
import com.dh.library.entity.settle.PayWayType;
import com.dh.library.entity.settle.RePay;
import com.dh.library.net.ApiCallback;
import com.dh.library.net.SimpleApiCallback;
import com.dh.library.net.model.BaseModel;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.CustomToast;
import com.google.gson.JsonObject;
import com.king.stone.member.entity.ECoupon;
import com.king.stone.member.presenter.MemberPImpl;
import com.king.stone.member.widget.MemberECouponPayWindow;
import com.king.stone.member.widget.MemberInfoPopWindow;
import com.king.stone.member.widget.MemberRechargePlanPopWindow;
import com.king.stone.member.widget.MemberSeekPopWindow;
import com.king.stone.ordering.presenter.ReOrderDBCUDUtil;
import com.king.stone.ordering.presenter.ReOrderDBQueryUtil;
import com.king.stone.ordering.presenter.ReOrderPImpl;
import com.king.stone.settle.R;
import com.king.stone.settle.presenter.SettlePImpl;
import com.king.stone.settle.widget.layout.SettleDiscountEraseChangeDetail;
import com.king.stone.settle.widget.layout.SettlePayWayDetailLayout;
import com.king.stone.settle.widget.pop.SettleCodePayWaringPopWindow;
import com.orhanobut.logger.Logger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;

public class OrderSettleLogFragment extends BaseFragment implements View.OnClickListener {
    private TextView tvSettleLogNeedFee;
    private SettleDiscountEraseChangeDetail settleDiscountEraseChange;
    private SettlePayWayDetailLayout settlePayWayDetail;

    private SettlePImpl settleP;
    private MemberPImpl memberP;

    private ReOrder reOrder;
    private ArrayList<ReDetail> reDetails = new ArrayList<>();
    private ArrayList<DlPayWay> dlPayWays = new ArrayList<>();
    private ArrayList<RePay> rePays = new ArrayList<>();
    private long lastWarnToastShowTime = 0;

    private WXMember currentMember;//当前会员

    public void showMemberSeekPopWindow() {
        // Only one seek window is kept. Any earlier one is dismissed before a new one is made, and
        // the same holds for the other pop windows here.
        if (memberSeekPopWindow != null) {
            memberSeekPopWindow.dismiss();
            memberSeekPopWindow = null;
        }
        memberSeekPopWindow = new MemberSeekPopWindow(getContext());
        memberSeekPopWindow.setOnMemberSeekClick(wxMember -> {
            showBasMemberInfoPopWindow(wxMember, false);
        });
    }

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
                // currentMember is set before the recharge window opens, because that window reads
                // currentMember.
                currentMember = rechargeMember;
                setCustomerInfo();
                //通知结账页面更新已经登录会员信息
                if (onSettleOperateListener != null)
                    onSettleOperateListener.onOrderSettleMemberLogin(StringUtil.getValue(reOrder.tableId), rechargeMember);
                showMemberRechargePlanPopWindow();
            }

            @Override
            public void memberInfoCancelClick() {
            }
        });
    }

    private MemberRechargePlanPopWindow memberRechargePlanPopWindow;

    public void showMemberRechargePlanPopWindow() {
        if (memberRechargePlanPopWindow != null) {
            memberRechargePlanPopWindow.dismiss();
            memberRechargePlanPopWindow = null;
        }
        memberRechargePlanPopWindow = new MemberRechargePlanPopWindow(getContext());
        memberRechargePlanPopWindow.setRechargeMember(currentMember);
        // updateWXMemberInfo is asynchronous. The recharge-finished callback below therefore
        // receives currentMember as it was before the refresh, and the refreshed member arrives
        // later through onOrderSettleMemberLogin.
        memberRechargePlanPopWindow.setMemberRechargePlanEvent(() -> {
            updateWXMemberInfo(getContext(), currentMember);
            //通知结账页面更新已经登录会员信息
            if (onSettleOperateListener != null)
                onSettleOperateListener.onOrderSettleRechargeFinished(StringUtil.getValue(reOrder.tableId), currentMember);
        });
    }

    public void updateWXMemberInfo(Context context, WXMember wxMember) {
        // The presenter is created lazily on first use and reused after that.
        if (memberP == null) memberP = new MemberPImpl();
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
                        // A null or empty server message becomes "", so the toast shows only the
                        // fixed error text.
                        msg = EmptyUtils.isEmpty(msg) ? "" : msg;
                        msg = context.getString(R.string.ksc_m_score_get_member_info_error) + msg;
                        CustomToast.showShortToastSafe(context, msg, R.layout.custom_view_custom_toast);
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    private SettleCodePayWaringPopWindow codePayWaringPopWindow;
    private String mchntCd = "", secretKey = "";

    public void showSettleCodePayWaringPopWindow(String type) {
        if (codePayWaringPopWindow != null) {
            codePayWaringPopWindow.dismiss();
            codePayWaringPopWindow = null;
        }
        codePayWaringPopWindow = new SettleCodePayWaringPopWindow(getContext());
        int codeType = 0;
        // Only "alipay", in any case, selects code type 1. Every other value gives 0, and a null
        // type throws.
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

    private MemberECouponPayWindow memberECouponPayWindow;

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

                // A null result means the coupon covered nothing, so no payment is recorded and
                // the views are left unchanged.
                RePay rePay = getWXMemberECouponRePay(curWXMember, quanAmount, quanCodes, dlPayWay, needFee);
                if (rePay == null) return;
                // A payment is added only when the list exists. A null list silently drops it.
                if (!EmptyUtils.isEmpty(rePay) && rePays != null) {
                    rePays.add(rePay);
                    //刷新显示使用已经支付方式组件
                    setRePayLogShow();
                    // Once a payment is recorded, the pay way detail is shown in place of the
                    // discount, erase and change panel.
                    settlePayWayDetail.setVisibility(View.VISIBLE);
                    if (settleDiscountEraseChange != null)
                        settleDiscountEraseChange.setVisibility(View.GONE);
                    settlePayWayDetail.setShowPayWay(null, tvSettleLogNeedFee.getText().toString(), currentMember);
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

                if (!EmptyUtils.isEmpty(quancodes)) {
                    // The coupon part is recorded as its own payment before the member payment.
                    // Its cap is derived from quanAmount itself rather than from the order's
                    // remaining fee.
                    RePay eRePay = getWXMemberECouponRePay(wxMember, quanAmount, quancodes, dlPayWay, StringUtil.getDecimalIntStrValue(quanAmount));
                    // If the coupon payment comes back null, this returns before the member
                    // payment below is added, so neither is recorded.
                    if (eRePay == null) return;
                    if (!EmptyUtils.isEmpty(eRePay) && rePays != null) {
                        rePays.add(eRePay);
                        //刷新显示使用已经支付方式组件
                        setRePayLogShow();
                        settlePayWayDetail.setVisibility(View.VISIBLE);
                        if (settleDiscountEraseChange != null)
                            settleDiscountEraseChange.setVisibility(View.GONE);
                        settlePayWayDetail.setShowPayWay(null, tvSettleLogNeedFee.getText().toString(), currentMember);
                    }
                }

                //付款业务处理
                if (!EmptyUtils.isEmpty(rePay)) {
                    // The member payment's name and db operation come from the selected pay way,
                    // replacing whatever the window put there.
                    rePay.payName = getWXMemberPayRePayName(dlPayWay);
                    rePay.dbOpration = getWXMemberPayRePayDBOperation(dlPayWay);
                    if (rePays != null) {
                        rePays.add(rePay);
                        //刷新显示使用已经支付方式组件
                        setRePayLogShow();
                        // The shown amount is re-read from the label after setRePayLogShow has
                        // run. It shadows the method's needFee parameter.
                        String needFee = tvSettleLogNeedFee.getText().toString().trim();
                        settlePayWayDetail.setVisibility(View.VISIBLE);
                        if (settleDiscountEraseChange != null)
                            settleDiscountEraseChange.setVisibility(View.GONE);
                        settlePayWayDetail.setShowPayWay(null, needFee, currentMember);
                    }
                }
            }
        });
    }

    /**
     * Builds a coupon payment record for the member from the coupon amount, the codes and the
     * selected pay way. Returns null when the capped amount is zero.
     */
    private RePay getWXMemberECouponRePay(WXMember curWXMember, BigDecimal quanAmount, String[] quanCodes, final DlPayWay dlPayWay, final String needFee) {
        RePay rePay = new RePay();
        rePay.payName = getWXMemberECouponRePayName(dlPayWay);

        rePay.change = BigDecimal.ZERO;
        // The coupon covers at most needFee. Any excess goes to balance, and change is always
        // zero. With needFee "30" and quanAmount 50, amount is 30 and balance is 20. With needFee
        // "50" and quanAmount 30, amount is 30 and balance is 0. needFee must be a plain decimal
        // string, or the BigDecimal constructor throws.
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
            // quancode keeps the Arrays.toString form, for example "[a, b]", and quanNum holds the
            // number of codes.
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
        // A coupon payment of zero is never recorded. The method returns null and shows a
        // throttled warning instead.
        if (!EmptyUtils.isEmpty(rePay.amount) && !rePay.amount.toString().trim().isEmpty() && rePay.amount.doubleValue() != 0) {
            return rePay;
        }
        // One timestamp throttles every warning toast in this fragment. A second warning within
        // 3000 ms of the last one is dropped, whatever its kind.
        if (TimeUtils.getCurTimeMills() - lastWarnToastShowTime >= 3000) {
            CustomToast.showShortToastSafe(getContext(), R.string.ksb_settle_score_order_real_payment_is_empty, R.layout.custom_view_custom_toast);
            lastWarnToastShowTime = TimeUtils.getCurTimeMills();
        }
        return null;
    }

    private String getWXMemberECouponRePayName(DlPayWay dlPayWay) {
        // A pay way that is not itself a coupon type takes its name from the first configured pay
        // way whose dbOpration contains WHY_QUAN. If there is none, the WHY_QUAN type string is
        // used as the name.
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
        // The register id read from preferences scopes the local order lookup and recreation.
        String regi = SPUtil.getSPData("SID");
        //判断订单中的单号是否存在
        if (!ReOrderDBQueryUtil.checkReOrderExist(getContext(), regi, reOrder.shopOrderId)) {
            boolean recreateResult = ReOrderPImpl.recreateReOrder(getContext(), reOrder, reDetails, regi, true);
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
     * Syncs the settled order to the server. On success it marks the order and every detail as
     * synced in local storage, then tells the listener.
     */
    private void rdOrderSettleWithoutOrderingWithNetwork(String payType, String syncId) {
        if (settleP == null) settleP = new SettlePImpl();
        String loginTime = SPUtil.getSPData("LoginTime");
        //同步订单到服务器
        settleP.reOrderSettleSync(getContext(), loginTime, syncId, reOrder.shopOrderId, new ApiCallback<BaseModel<Object>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(BaseModel<Object> objectBaseModel) {
                Object object = objectBaseModel.data;
                Logger.d("订单结账OK", object);
                // The order is marked synced before the response body is checked. It is then saved
                // even if the body carries no usable ids.
                reOrder.isSync = true;
                // The cast assumes the response data is a Gson JsonObject or null. Any other type
                // throws here.
                JsonObject jsonObject = (JsonObject) object;
                // The server's orderId is taken only when its orderNumber matches this order's
                // shopOrderId, ignoring case, and the id is not blank. Otherwise the local orderId
                // is kept.
                if (jsonObject != null && jsonObject.get("orderId") != null && jsonObject.get("orderNumber") != null) {
                    String orderNum = jsonObject.get("orderNumber").getAsString();
                    String syncOrderId = jsonObject.get("orderId").getAsString();
                    if (orderNum.equalsIgnoreCase(reOrder.shopOrderId) && !syncOrderId.trim().isEmpty()) {
                        reOrder.orderId = syncOrderId;
                    }
                }
                ReOrderDBCUDUtil.updateReOrderSync(getContext(), reOrder);
                if (reDetails != null) {
                    for (ReDetail rd : reDetails) {
                        rd.isSync = true;
                        // Each detail is stored with its sync flag, which is always true at this
                        // point.
                        ReOrderDBCUDUtil.updateReDetailSync(getContext(), rd, StringUtil.getIntStrByBoolean(rd.isSync));
                    }
                }
                //回调已完成结账页面的UI处理
                if (onSettleOperateListener != null)
                    onSettleOperateListener.onOrderSettleEnterClick(reOrder, reDetails, true);
            }

            @Override
            public void onFailure(int code, String msg) {
                // On failure nothing local is changed. The order stays unsynced and only a
                // throttled toast shows the server message.
                Logger.d("订单结账错误", code + "" + "====> " + msg);
                if (TimeUtils.getCurTimeMills() - lastWarnToastShowTime >= 3000) {
                    lastWarnToastShowTime = TimeUtils.getCurTimeMills();
                    CustomToast.showShortToastSafe(getContext(), msg, R.layout.custom_view_custom_toast);
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

    private MemberInfoPopWindow memberInfoPopWindow;
    private MemberSeekPopWindow memberSeekPopWindow;//会员查询

    public interface OnSettleOperateListener {
        /**
         * 码支付状态变化
         */
        void onCodePaying(boolean open);

        /**
         * 码支付警告
         */
        void onCodeWaring(Bundle bundle);

        /**
         * 更改支付方式状态
         */
        void onOrderPaymentChange(String selectPayType);

        /**
         * 更改支付方式状态以及已经选取的支付信息
         */
        void onOrderChangePaymentChange(String selectPayType, String keyStr);

        /**
         * 订单商品处理完成
         */
        void onOrderItemHandleFinished(ArrayList<ReDetail> reDetails);

        /**
         * 更改订单的优惠促销信息
         */
        void onOrderPromotionInfoChange(ArrayList<String[]> info);

        /**
         * 结账完成回调
         *
         * @param reOrder    结账的订单
         * @param reDetails  结账商品信息
         * @param isOnlySync 是否仅同步
         */
        void onOrderSettleEnterClick(ReOrder reOrder, ArrayList<ReDetail> reDetails, boolean isOnlySync);

        /**
         * 返回收银相关页面
         */
        void onBackToCashier();

        /**
         * 点击打开钱箱
         */
        void onOpenCashBoxClick();

        /**
         * 会员登录成功
         */
        void onOrderSettleMemberLogin(String tableId, WXMember wxMember);

        /**
         * 点击会员登录
         */
        void onOrderSettleMemberLoginClick();

        /**
         * 完成会员充值
         */
        void onOrderSettleRechargeFinished(String tableId, WXMember wxMember);
    }

    private OnSettleOperateListener onSettleOperateListener;

}
