package com.king.stone.settle.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.NetworkUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.base.BaseFragment;
import com.dh.library.entity.member.WXMember;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.entity.settle.PayData;
import com.dh.library.entity.settle.PayWayType;
import com.dh.library.entity.settle.RePay;
import com.dh.library.net.ApiCallback;
import com.dh.library.net.SimpleApiCallback;
import com.dh.library.net.model.BaseModel;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.CustomToast;
import com.king.stone.kss.presenter.ShopDBQueryUtil;
import com.king.stone.ordering.entity.OperateType;
import com.king.stone.ordering.entity.OrderStatus;
import com.king.stone.ordering.presenter.ReOrderDBCUDUtil;
import com.king.stone.setting.presenter.StationDBQueryUtil;
import com.king.stone.settle.R;
import com.king.stone.settle.presenter.SettlePImpl;
import com.orhanobut.logger.Logger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that settles an order: it takes scan-code payments, marks the order and its items as
 * settled in the local database, then uploads the settlement when a network is available.
 */
public class OrderSettleLogFragment extends BaseFragment implements View.OnClickListener {
    private OnSettleOperateListener onSettleOperateListener;
    private ReOrder reOrder;
    private ArrayList<ReDetail> reDetails = new ArrayList<>();
    private ArrayList<RePay> rePays = new ArrayList<>();
    private SettlePImpl settleP;
    /**
     * One shared throttle for all warning toasts in this fragment, so that at most one is shown
     * every 3000 ms whichever path raised it.
     */
    private long lastWarnToastShowTime = 0;

    /**
     * Merchant number and signing key are reloaded from the shop table by authCodePay before every
     * code payment; getParamsMap reads these fields.
     */
    private String mchntCd = "";
    private String secretKey = "";
    /**
     * Each callback sets these flags in onSuccess or onFailure, and the matching onFinish reads
     * them to choose the next step.
     */
    private boolean isCodePaySucceed = false;
    private boolean isMemberCodePaySucceed = false;
    private boolean isUserCodePaying = false;

    private TextView tvSettleLogFinish;

    public interface OnSettleOperateListener {
        public void onCodePaying(boolean isPaying);
        public void onBackToCashier();
        public void onCodeWaring(Bundle bundle);
        public void onOrderItemHandleFinished(ArrayList<ReDetail> reDetails);
        public void onOrderSettleMemberLogin(String mobile, WXMember wxMember);
        public void onOrderSettleEnterClick(ReOrder reOrder, ArrayList<ReDetail> reDetails, boolean isSyncFinished);
        public void onOrderSettleMemberLoginClick();
        public void onOrderPaymentChange(String hjPayment);
        public void onOrderPromotionInfoChange(ArrayList<String[]> promotionInfos);
        public void onOrderSettleRechargeFinished(String mobile, WXMember wxMember);
        public void onOrderChangePaymentChange(String paymentValue, String changeValue);
        public void onOpenCashBoxClick();
    }

    /**
     * Builds the signed request for a code payment. Returns null with no request when the merchant
     * number is empty, the pay type is neither WeChat nor Alipay, or the signature is empty;
     * callers must stop on null.
     */
    private Map<String, String> getParamsMap(RePay rePay) {
        String type = getPayType(rePay.dbOpration);
        String authCode = rePay.payCode;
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
        params.put("out_trade_no", out_trade_no);
        //用户支付后的通知回调地址
        String pay_notify_url = "http://pay-notify.example/mobserver/checkOut.do";
        params.put("notify_url", pay_notify_url);
        //用户支付后的跳转地址
        String pay_return_url = "http://pay-notify.example/mobserver/checkOut.do";
        params.put("return_url", pay_return_url);
        //订单名称
        String name = SPUtil.getSPData("ShopName") + reOrder.tableName;
        params.put("name", name);
        //订单总金额
        String money = StringUtil.getDecimalAmountStrValue(rePay.amount);
        params.put("money", money);
        //站点名称
        String sitename = SPUtil.getSPData("ShopName");
        params.put("sitename", sitename);
        //授权码
        params.put("auth_code", authCode);
        String sub_openid = "";
        params.put("sub_openid", sub_openid);
        // The signature is computed before "sign" and "sign_type" are put, so those two keys are
        // not among the signed fields.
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
     * Returns 0 when the stored shop ID is not an integer, so 0 means "no usable shop" to callers.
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
     * Member code payment. It aborts with no request when the shop ID is unusable or the amount
     * cannot be parsed as a decimal.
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
        // A malformed amount string makes BigDecimal throw; that is caught below and only a toast
        // is shown.
        BigDecimal totalPrice;
        try {
            String totalPriceStr = StringUtil.getDecimalStrValue(authCodeRePay.amount);
            totalPrice = new BigDecimal(totalPriceStr);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            CustomToast.showShortToastSafe(getContext(), getString(R.string.ksb_settle_score_member_auth_code_pay_error), R.layout.custom_view_custom_toast);
            return;
        }

        String out_trade_no = getPaySerialOrderNo();
        int site_type = 1;
        int auth_tag = 1;
        String paydc = authCodeRePay.payName;
        String auth_userid = SPUtil.getSPData("UserId");
        String auth_userpwd = SPUtil.getSPData("UserPWD");
        // auth_userid is passed twice, as the operator ID and again as the auth user ID.
        settleP.authCodeMemberPay(getContext(),
                StringUtil.getValue(authCodeRePay.payCode),
                StringUtil.getValue(reOrder.tableId),
                StringUtil.getValue(reOrder.tableName),
                StringUtil.getValue(reOrder.shopOrderId),
                auth_userid, SPUtil.getSPData("UserName"),
                StringUtil.getValue(reOrder.hallId),
                tag,
                shopId, ksb_shopname,
                posid, paydc,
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

                    // onFinish runs after success or failure; the listener is always told that
                    // paying has stopped, but the order is only settled when onSuccess set the
                    // flag.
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
     * Trade number for member pay: the order ID through autoZeroFill with width 12, then a random
     * 4-digit suffix. (Math.random() * 9 + 1) * 1000 lies in [1000, 10000), so the int is 1000 to
     * 9999.
     */
    private String getPaySerialOrderNo() {
        SPUtil.getSPData("ShopId");
        int numOne = (int) ((Math.random() * 9 + 1) * 1000);
        String numOneStr = String.valueOf(numOne);
        String serial_id = StringUtil.getValue(reOrder.shopOrderId);
        serial_id = StringUtil.autoZeroFill(serial_id, 12);
        String out_trade_no = serial_id + numOneStr;
        return out_trade_no;
    }

    /**
     * Loads the merchant number and key for the current shop first, because getParamsMap reads
     * them from the fields.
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

    private void codePay(RePay rePay) {
        String shopId = SPUtil.getSPData("ShopId");
        String payUrl = ShopDBQueryUtil.getShopPayUrl(getContext(), shopId);
        boolean isEndWithSplash = payUrl.trim().endsWith("/");
        String paySuffix = "api/pay/pos";
        String url = payUrl + (isEndWithSplash ? "" : "/") + paySuffix;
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
                // -50 is handled apart from other failures: no toast is shown, and onFinish opens
                // the code-pay warning popup instead.
                if (code == -50) {
                    isUserCodePaying = true;
                } else {
                    if (EmptyUtils.isEmpty(msg) || msg.trim().isEmpty()) {
                        msg = getString(R.string.ksb_settle_score_order_payment_get_pay_error);
                    }
                    if (TimeUtils.getCurTimeMills() - lastWarnToastShowTime >= 3000) {
                        lastWarnToastShowTime = TimeUtils.getCurTimeMills();
                        CustomToast.showShortToastSafe(getContext(), msg, R.layout.custom_view_custom_toast);
                    }
                }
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
                // The warning popup is shown only when the payment did not succeed and a -50
                // failure set isUserCodePaying.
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
     * Maps the pay record's operation string to the gateway's channel name by substring match.
     * WeChat is tested first, so a string containing both markers gives "wxpay"; no match gives
     * "", which getParamsMap rejects.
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
     * The finish button stays disabled after a successful code payment; only the failure paths of
     * the upload sync turn it back on.
     */
    private void codePayFinished() {
        setOrderSettleInfo();
        tvSettleLogFinish.setEnabled(false);
    }

    /**
     * Marks the order settled locally, then syncs it. Nothing happens unless reOrder and reDetails
     * are non-null and checkOrderInfo returns true.
     */
    public void setOrderSettleInfo() {
        if (reOrder != null && reDetails != null) {
            String sid = SPUtil.getSPData("SID");
            if (checkOrderInfo()) {
                // Items are written before the order. If one item update fails, the method returns
                // there: earlier items stay settled in the database while the order itself is not
                // updated and nothing is uploaded.
                for (int i = 0; i < reDetails.size(); i++) {
                    ReDetail reDetail = reDetails.get(i);
                    //订单状态置为已结账
                    reDetail.isModify = false;
                    reDetail.status = OrderStatus.ORDER_STEELE.getValue();
                    boolean isReDetailUpdateFinished = ReOrderDBCUDUtil.updateReDetailData(getContext(), reDetail);
                    if (!isReDetailUpdateFinished) {
                        showToastShort(getContext(), "当前订单子项结算数据更新失败！");
                        return;
                    }
                }
                reOrder.isModify = false;
                reOrder.orderStatus = String.valueOf(OrderStatus.ORDER_STEELE.getValue());
                reOrder.isPayoff = true;
                reOrder.updateTime = TimeUtils.getCurTimeString();
                reOrder.checkTime = TimeUtils.getCurTimeString();
                if (settleP == null) {
                    settleP = new SettlePImpl();
                }
                // The listener only toasts on failure; the returned pay way is stored on the order
                // either way.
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
                ReOrderDBCUDUtil.insertNewReLog(getContext(), sid, reOrder, currentUserName, OperateType.ORDER_SETTLE.getValue(), operateDescription, reDetail,
                        newOrderFoodCountChangeValue, description);
                Logger.i("订单数据更新完成！");
                // With a network, the station's fast mode picks which upload runs. Offline, the
                // caller is told at once with isSyncFinished true, even though nothing was
                // uploaded.
                if (NetworkUtils.isConnected(getContext())) {
                    String stationFastMode = StationDBQueryUtil.getStationFastMode(getContext(), sid);
                    if (StringUtil.isStringNotZero(stationFastMode)) {
                        rdOrderSettleWithoutOrderingWithNetwork("1", sid);
                    } else {
                        rdOrderSettleWithNetwork("1", sid);
                    }
                } else {
                    if (onSettleOperateListener != null) {
                        onSettleOperateListener.onOrderSettleEnterClick(reOrder, reDetails, true);
                    }
                }
            }
        }
    }

    /**
     * Uploads the settlement for reOrder. Every failure path writes a failure log and re-enables
     * the finish button so the user can retry.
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
                    JSONObject jsonObject = new JSONObject(objectBaseModel.data.toString());
                    String isOkStr = jsonObject.getString("isOk");
                    // The server sends numeric strings; any value above 0 counts as true, so "1"
                    // means OK and "0" does not.
                    double ifOkDble = StringUtil.getDecimalValue(isOkStr).doubleValue();
                    boolean isOK = ifOkDble > 0;
                    // getString throws JSONException when a key is missing, which leads to the
                    // catch block below.
                    String shopOrderId = jsonObject.getString("shopOrderId");
                    double hisDble  = StringUtil.getDecimalValue(jsonObject.getString("isHis")).doubleValue();
                    boolean isHis = hisDble > 0;
                    // Sync counts as done only when isOk is positive and a non-blank shopOrderId
                    // comes back.
                    if (isOK && shopOrderId != null && !shopOrderId.trim().isEmpty()) {
                        //网络数据同步成功
                        reOrder.isSync = true;
                        // The order's sync flag is saved before the items' flags, and the caller
                        // is told only after all of them and the success log are written.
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
                // A null message gets the plain upload-error text; otherwise the server message is
                // appended after a colon.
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

}
