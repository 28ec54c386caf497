/*
 * Reopens a settled order for re-settlement from a centered confirmation popup, undoing its
 * payments in the local database and refunding Alipay or WeChat auth-code payments first when
 * online. On confirm, settleReset checks the order's payments: without an online payment it calls
 * orderRecordUpdate at once; with one and a network, getSKData fetches the merchant config, its
 * onFinish starts onlineFeeRefund, and a successful refund calls orderRecordUpdate. Offline, the
 * popup switches to a cash-refund panel whose confirm calls orderRecordUpdate. setOrder must run
 * before confirm, and isResetFailed collects failures across these steps so the success toast is
 * suppressed.
 */
package com.king.stone.history.widget;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.NetworkUtils;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.entity.settle.PayWayType;
import com.dh.library.entity.settle.RePay;
import com.dh.library.net.ApiCallback;
import com.dh.library.net.SimpleApiCallback;
import com.dh.library.net.model.BaseModel;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.CustomPopWindow;
import com.dh.library.widget.CustomToast;
import com.google.gson.JsonObject;
import com.king.stone.area.entity.DlTable;
import com.king.stone.area.presenter.AreaDBCUDUtil;
import com.king.stone.area.presenter.AreaDBQueryUtil;
import com.king.stone.history.R;
import com.king.stone.history.presenter.HistoryDBCUDUtil;
import com.king.stone.history.presenter.HistoryDBQueryUtil;
import com.king.stone.history.presenter.HistoryPImpl;
import com.king.stone.kss.presenter.ShopDBQueryUtil;
import com.king.stone.ordering.entity.DetailStatus;
import com.king.stone.ordering.entity.OperateType;
import com.king.stone.ordering.entity.OrderStatus;
import com.king.stone.ordering.presenter.ReOrderDBCUDUtil;
import com.king.stone.settle.entity.ACodeConfig;
import com.king.stone.settle.presenter.SettleDBQueryUtil;
import com.king.stone.settle.presenter.SettlePImpl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 历史单据--》操作记录----》重结账确认弹框
 */
public class SettleResetAffirmPopWindow extends CustomPopWindow {
    /**
     * Listener called at the end of orderRecordUpdate with the table the reopened order was bound
     * to, which is null when neither its own table nor a free one was found.
     */
    private OnSettleResetAffirmClick settleResetAffirmClick;
    /**
     * 重结账确认弹框
     */
    private CustomPopWindow popWindow;
    private ImageView imgSettleResetAffirmClose;
    /**
     * The visibility of llSettleResetOnlineByCash doubles as the popup's mode: while it is
     * visible, confirm skips the refund chain and updates the records directly.
     */
    private LinearLayout llSettleResetOrderNumber, llSettleResetOnlineByCash;
    private TextView tvSettleResetOrderNumber, tvSettleResetAffirmEnter, tvSettleResetAffirmCancel;

    /**
     * 单据的支付宝或者微信扫码付所需的环境参数
     */
    private String mchntCd = "", secretKey = "";
    /**
     * Set only inside the getSKData callbacks and read in its onFinish to decide whether the
     * refund request is sent.
     */
    private boolean isSKParamValid = false;
    /**
     * 重结失败
     */
    private boolean isResetFailed = false;
    /**
     * 订单实体
     */
    private ReOrder reOrder = null;
    /**
     * 订单相关的支付方式集合
     */
    private ArrayList<RePay> rePays = new ArrayList<>();
    /**
     * p层
     */
    private SettlePImpl settleP = null;
    /**
     * Both presenters are created lazily; getRefundParamsMap calls settleP.getPaySign, so it
     * relies on getSKData having created settleP earlier in the same chain.
     */
    private HistoryPImpl historyP = null;


    /**
     * Cast to AppCompatActivity in the constructor and in show, so the popup must be built from an
     * activity context.
     */
    private Context context = null;

    /**
     * Views are looked up and wired before the popup is built, and the popup is shown immediately,
     * so callers need not call show for the first display.
     */
    public SettleResetAffirmPopWindow(Context mContext) {
        super(mContext);
        context = mContext;
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.ksb_qh_score_pop_settle_reset_affrim, null);
        handleLogic(contentView);
        // The visible popup is this separate builder-made instance holding the content view;
        // dismiss closes both it and this wrapper.
        popWindow = new CustomPopWindow.PopupWindowBuilder(mContext).setView(contentView)
                .size(mContext.getResources().getDimensionPixelOffset(R.dimen.dp_600), mContext.getResources().getDimensionPixelOffset(R.dimen.dp_400)).create()
                .showAtLocation(((AppCompatActivity) mContext).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * 重结账确认弹框事件接口
     */
    public interface OnSettleResetAffirmClick {
        void settleResetAffirmClick(DlTable newDLTable);
    }

    /**
     * 重结账完成后的回调监听
     *
     * @param settleResetAffirmClick 回调监听
     */

    public void setSettleResetAffirmClick(SettleResetAffirmPopWindow.OnSettleResetAffirmClick settleResetAffirmClick) {
        this.settleResetAffirmClick = settleResetAffirmClick;
    }

    /**
     * 弹框界面处理
     */
    private void handleLogic(View contentView) {
        // One listener serves the close icon, confirm and cancel, dispatching on the clicked
        // view's id.
        View.OnClickListener click = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int view_id = v.getId();

                if (view_id == R.id.tvSettleResetAffirmEnter) {//确认
                    if (null != llSettleResetOnlineByCash) {
                        // The cash panel only appears after settleReset found an online payment
                        // with no network, so confirming here resets the records without any
                        // refund call.
                        if (llSettleResetOnlineByCash.getVisibility() == View.VISIBLE) {//扫码付现金退款界面
                            orderRecordUpdate();//直接更新单据信息
                        } else {
                            settleReset();
                        }
                    }
                } else if (view_id == R.id.tvSettleResetAffirmCancel || view_id == R.id.imgSettleResetAffirmClose) {
                    dismiss();
                }
            }
        };
        imgSettleResetAffirmClose = (ImageView) contentView.findViewById(R.id.imgSettleResetAffirmClose);
        llSettleResetOrderNumber = (LinearLayout) contentView.findViewById(R.id.llSettleResetOrderNumber);
        tvSettleResetOrderNumber = (TextView) contentView.findViewById(R.id.tvSettleResetOrderNumber);
        llSettleResetOnlineByCash = (LinearLayout) contentView.findViewById(R.id.llSettleResetOnlineByCash);
        tvSettleResetAffirmEnter = (TextView) contentView.findViewById(R.id.tvSettleResetAffirmEnter);
        tvSettleResetAffirmCancel = (TextView) contentView.findViewById(R.id.tvSettleResetAffirmCancel);

        // Start in order-number mode so the first confirm goes through settleReset.
        llSettleResetOrderNumber.setVisibility(View.VISIBLE);
        llSettleResetOnlineByCash.setVisibility(View.GONE);
        imgSettleResetAffirmClose.setOnClickListener(click);
        tvSettleResetAffirmEnter.setOnClickListener(click);
        tvSettleResetAffirmCancel.setOnClickListener(click);
    }

    /**
     * @param reOrder 初始化数据
     */
    public void setOrder(ReOrder reOrder) {
        // A null order or one without shopOrderId is ignored and any previously set order stays in
        // place.
        if (EmptyUtils.isEmpty(reOrder) || EmptyUtils.isEmpty(reOrder.shopOrderId)) {
            return;
        }
        this.reOrder = reOrder;
        if (null != tvSettleResetOrderNumber) {
            tvSettleResetOrderNumber.setText(reOrder.shopOrderId);
        }
        // Returns to order-number mode and the plain confirm label, undoing a cash-refund panel
        // left by an earlier offline attempt.
        if (null != llSettleResetOrderNumber && null != llSettleResetOnlineByCash) {
            llSettleResetOrderNumber.setVisibility(View.VISIBLE);
            llSettleResetOnlineByCash.setVisibility(View.GONE);
        }
        if (null != tvSettleResetAffirmEnter) {
            tvSettleResetAffirmEnter.setText(context.getResources().getString(R.string.enter));
        }
    }

    /**
     * 显示界面popwindow
     */
    public void show(Context mContext) {
        // After dismiss the inner popup is null, so this does nothing once closed; a new instance
        // is needed to show again.
        if (null != popWindow) {
            popWindow.showAtLocation(((AppCompatActivity) mContext).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * 关闭退款dlg
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (null != popWindow) {
            popWindow.dismiss();
            // Nulled so later dismiss or show calls become no-ops.
            popWindow = null;
        }
    }

    /**
     * 重结账---》1、判断是现金支付？若是，则直接更新单据的状态---》2、可退款的在线支付（这里是支付宝或者微信的扫码付）
     */
    public void settleReset() {
        //获取订单信息（sn）,判断支付方式（交易类型）来判断是否需要退款（在线支付）或者 更新单据（剔除现金支付）
        if (EmptyUtils.isEmpty(reOrder)) {
            return;
        }
        // Each attempt starts clean; later steps only ever set the flag to true.
        isResetFailed = false;
        String oldShopOrderID = reOrder.shopOrderId;//旧单号-DB操作使用
        //查找支付方式
        this.rePays = SettleDBQueryUtil.getRePaysByShopOrderId(context, StringUtil.getValue(reOrder.locationId), oldShopOrderID);
        //判断支付方式的交易类型（在线付、现金等）
        RePay authCodeRePay = getAuthCodeRePay(rePays);
        //提示及界面显示
        if (EmptyUtils.isEmpty(authCodeRePay)) {//现金支付退款
            orderRecordUpdate();//无在线支付手续费退还等
        } else {
            if (NetworkUtils.isConnected(context)) {//网络连接时，先退款，再更新单据信息
                // Asynchronous chain: getSKData, then onlineFeeRefund, then orderRecordUpdate; the
                // popup stays open until that chain finishes or stops on a failure.
                getSKData();
            } else {//没网，则显示扫码付现金退款界面
                // Switch to cash-refund mode; the next confirm click takes the direct update path
                // in the click listener.
                if (null != llSettleResetOrderNumber && null != llSettleResetOnlineByCash) {
                    llSettleResetOrderNumber.setVisibility(View.GONE);
                    llSettleResetOnlineByCash.setVisibility(View.VISIBLE);
                    if (tvSettleResetAffirmEnter != null)
                        tvSettleResetAffirmEnter.setText(context.getResources().getString(R.string.ksb_qh_score_pop_order_settle_reset_cash_refund));
                }
            }
        }
    }

    /**
     * 3、在线支付（这里是支付宝或者微信的扫码付）退款（网络连接时）
     */
    private void onlineFeeRefund() {
        if (null == historyP) {
            historyP = new HistoryPImpl();
        }
        //获取支付信息
        String shopId = SPUtil.getSPData("ShopId");
        String shopPayUrl = ShopDBQueryUtil.getShopPayUrl(context, shopId);
        // A slash is added only when the base lacks one, so a base of "x" and a base of "x/" both
        // give "x/api/pay/query"; the trim applies only to this check.
        String endUrl = shopPayUrl.trim().endsWith("/") ? "" : "/";
        String reqUrl = shopPayUrl + endUrl + "api/pay/query";
        // Built from the current order number and the merchant code and key stored by getSKData.
        Map<String, String> params = getRefundParamsMap(reOrder.shopOrderId, mchntCd, secretKey);//退款
        // Null means the merchant code or signature was blank; a toast was already shown, and the
        // popup stays open with the records untouched.
        if (null == params) {
            isResetFailed = true;
            return;
        }
        historyP.orderSettleResetRefund(context, reqUrl, params, new SimpleApiCallback<BaseModel<JsonObject>>() {
            @Override
            public void onSuccess(BaseModel<JsonObject> payDataBaseModel) {
                // Records are reset only after the server accepts the refund.
                orderRecordUpdate();
            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                // On refund failure the order remains settled in the database and the popup stays
                // open for another try.
                isResetFailed = true;
                CustomToast.showShortToastSafe(context, R.string.ksb_qh_score_toast_order_settle_reset_refund, R.layout.custom_view_custom_toast);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * 重结账的单据信息更新及界面状态显示
     */
    private void orderRecordUpdate() {
        //DB层
        if (EmptyUtils.isEmpty(reOrder)) {
            return;
        }
        String oldShopOrderID = reOrder.shopOrderId;//旧单号-DB操作使用
        //从RePay表中删除该单号的支付信息
        boolean isPayOffDeleted = HistoryDBCUDUtil.deleteRePayByShopOrderId(context, StringUtil.getValue(reOrder.locationId), oldShopOrderID);
        // A failed delete shows a toast and sets isResetFailed, so the success toast does not
        // appear.
        if (!isPayOffDeleted) {
            isResetFailed = true;
            CustomToast.showShortToastSafe(context, R.string.ksb_qh_score_toast_order_settle_reset_payoff_delete_error, R.layout.custom_view_custom_toast);
        }
        //修改ReOrder表中的状态为点菜状态,dsAmount（优免）-->0  AND  factAmount实收 --》  0
        reOrder.dsAmount = BigDecimal.ZERO;
        reOrder.factAmount = BigDecimal.ZERO;
        reOrder.orderStatus = String.valueOf(OrderStatus.ORDER_ORDERING.getValue());
        boolean updateReOrderData = ReOrderDBCUDUtil.updateReOrderData(context, reOrder, StringUtil.getValue(reOrder.locationId));//重结账更新
        if (!updateReOrderData) {//更新订单出错
            CustomToast.showShortToastSafe(context, R.string.ksb_qh_score_toast_order_settle_reset_update_order_error, R.layout.custom_view_custom_toast);
            isResetFailed = true;
        }
        //重置ReDetail表中明细的状态为点菜状态
        ArrayList<ReDetail> sourceDetails = HistoryDBQueryUtil.getHistoryOrderReDetails(context, reOrder);
        ArrayList<ReDetail> updateErrorDetails = new ArrayList<>();
        if (!EmptyUtils.isEmpty(sourceDetails)) {
            for (ReDetail detail : sourceDetails) {
                // Only details in the settled status are reset; details in any other status are
                // left as they are.
                if (!EmptyUtils.isEmpty(detail) && !EmptyUtils.isEmpty(detail.status) && detail.status == DetailStatus.DETAIL_STEELE.getValue()) {
                    detail.status = DetailStatus.DETAIL_ORDERING.getValue();//点菜状态
                    // A discount of one means the full price is charged again.
                    detail.discount = BigDecimal.ONE;//优免折扣
                    detail.dsAmount = BigDecimal.ZERO;
                    //更新数据
                    boolean isUpdateOrderDetail = ReOrderDBCUDUtil.updateReDetailData(context, detail);
                    if (!isUpdateOrderDetail) {//更新点菜出错
                        updateErrorDetails.add(detail);
                    }
                }
            }
        }
        //更新失败提醒
        if (!EmptyUtils.isEmpty(updateErrorDetails)) {
            isResetFailed = true;
            // Names are joined with commas, e.g. failed items A and B give "A,B"; when the joined
            // names are blank the toast is skipped but the failure flag stays set.
            String updateErrorDetailNames = getUpdateErrorDetailNames(updateErrorDetails);
            if (!EmptyUtils.isEmpty(updateErrorDetailNames.trim())) {
                CustomToast.showShortToastSafe(context, context.getResources().getString(R.string.ksb_qh_score_toast_order_settle_reset_update_order_detail_error) + updateErrorDetailNames, R.layout.custom_view_custom_toast);
            }
        }
        //添加操作记录
        ReDetail opReDetail = new ReDetail();
        String opType = "重结账";//操作类型
        String userCode = SPUtil.getSPData("NAME");
        ReOrderDBCUDUtil.insertNewReLog(context, StringUtil.getValue(reOrder.locationId), reOrder, userCode, OperateType.ORDER_RESETTLE.getValue(), opType, opReDetail, StringUtil.getDecimalStrValue(reOrder.amount), "");
        //操作提示
        if (!isResetFailed) {
            CustomToast.showShortToastSafe(context, R.string.ksb_qh_score_toast_order_settle_reset_success, R.layout.custom_view_custom_toast);
        }
        //更新关联的餐台
        DlTable oldDlTable = AreaDBQueryUtil.getDlTableByTableID(context, StringUtil.getValue(reOrder.locationId), StringUtil.getValue(reOrder.tableId));
        if (!EmptyUtils.isEmpty(oldDlTable)) {
            setSettleOrderResetTable(oldShopOrderID, oldDlTable);
        } else {//没有找到对应的餐台，则获取一个空闲餐台使用
            CustomToast.showShortToastSafe(context, R.string.ksb_qh_score_toast_order_settle_reset_table_error, R.layout.custom_view_custom_toast);
            oldDlTable = AreaDBQueryUtil.getFreeDlTable(context, StringUtil.getValue(reOrder.locationId), "A", "0");
            if (!EmptyUtils.isEmpty(oldDlTable))
                setSettleOrderResetTable(oldShopOrderID, oldDlTable);
        }
        //关闭弹框
        dismiss();
        //返回值给界面处理
        if (null != settleResetAffirmClick)
            settleResetAffirmClick.settleResetAffirmClick(oldDlTable);
    }

    /**
     * Binds the table to the reopened order: order number, opening time from the order's creation
     * time, salesperson, amount and people count, with status "C" and IsUse "1"; end time, master
     * table id, OldCode and remark are cleared.
     */
    private void setSettleOrderResetTable(String oldShopOrderID, DlTable oldDlTable) {
        oldDlTable.orderId = oldShopOrderID;//单号
        oldDlTable.StrDateTime = reOrder.createTime;//开台时间
        oldDlTable.EndDateTime = "";
        oldDlTable.status = "C";
        oldDlTable.Saleman = reOrder.palmId;
        oldDlTable.IsUse = "1";
        oldDlTable.DTableID = "";//主餐台编号
        oldDlTable.OldCode = "";
        oldDlTable.TmpAmount = StringUtil.getDecimalStrValue(reOrder.amount);//单据金额
        oldDlTable.popNum = StringUtil.getValue(reOrder.peopleNum);
        oldDlTable.DRemark = "";//餐台备注
        //更新数据
        AreaDBCUDUtil.updateDlTableData(context, oldDlTable);
    }

    /**
     * 获取更新操作记录里点菜失败的商品名字集合
     *
     * @param updateErrorDetails 更新错误的集合（操作记录）
     * @return 更新错误的商品名字+英文逗号分割
     */
    private String getUpdateErrorDetailNames(ArrayList<ReDetail> updateErrorDetails) {
        StringBuilder errorDetailNames = new StringBuilder();
        // Null entries are skipped; the comma test compares against the full list size.
        for (int i = 0; i < updateErrorDetails.size(); i++) {
            ReDetail rdDetail = updateErrorDetails.get(i);
            if (!EmptyUtils.isEmpty(rdDetail)) {
                errorDetailNames.append(rdDetail.menuName);
                if (i != updateErrorDetails.size() - 1)
                    errorDetailNames.append(",");
            }
        }
        return errorDetailNames.toString();
    }

    /**
     * ②获取扫码付配置信息（商户号、秘钥）
     */
    private void getSKData() {
        if (null == settleP) {
            settleP = new SettlePImpl();
        }
        // The system number read from shared preferences selects which merchant config the server
        // returns.
        String sid = SPUtil.getSPData("SID");//系统编号
        settleP.getSecretKey(context, sid, new ApiCallback<BaseModel<ACodeConfig>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(BaseModel<ACodeConfig> payCodeConfigModel) {
                // Only the shop number and secret key are kept; they persist in fields for the
                // refund that onFinish starts.
                ACodeConfig payCodeConfig = payCodeConfigModel.data;
                if (!EmptyUtils.isEmpty(payCodeConfig)) {
                    mchntCd = payCodeConfig.shopNumber;
                    secretKey = payCodeConfig.secretKey;
                    isSKParamValid = true;
                } else {
                    // Empty data counts as a failure and clears isSKParamValid.
                    isSKParamValid = false;
                    isResetFailed = true;
                    CustomToast.showShortToastSafe(context, R.string.ksb_settle_score_order_payment_get_pay_config_error, R.layout.custom_view_custom_toast);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // A null or blank server message falls back to the generic pay-config error text.
                String showMsg = EmptyUtils.isEmpty(msg) || msg.trim().isEmpty() ?
                        context.getResources().getString(R.string.ksb_settle_score_order_payment_get_pay_config_error) : msg;
                CustomToast.showShortToastSafe(context, showMsg, R.layout.custom_view_custom_toast);
                isSKParamValid = false;
                isResetFailed = true;
            }

            @Override
            public void onFinish() {
                // The refund starts from onFinish, not onSuccess, and only when a valid config was
                // stored in this call.
                if (isSKParamValid)
                    onlineFeeRefund();
            }
        });
    }

    /*******************************************退款**start**********************************************************/
    /**
     * ③退款需要传入的参数
     *
     * @param orderSn     单号
     * @param mchntCd     商业编码
     * @param secretKey   密钥
     * @return 参数集合
     */
    private Map<String, String> getRefundParamsMap(String orderSn, String mchntCd, String secretKey) {
        // LinkedHashMap keeps the insertion order mchnt_cd, act, trade_no when the map is passed
        // to getPaySign; the sign entry is added afterwards, so it is not part of its own input.
        final Map<String, String> maps = new LinkedHashMap<>();
        // A blank merchant code stops the refund before any signing, with a config-error toast.
        if (EmptyUtils.isEmpty(mchntCd.trim())) {
            CustomToast.showShortToastSafe(context, R.string.ksb_settle_score_order_payment_get_pay_config_error, R.layout.custom_view_custom_toast);
            return null;
        } else {
            maps.put("mchnt_cd", mchntCd);//商家编号
        }

        maps.put("act", "refund");//识别码
        maps.put("trade_no", orderSn);//订单编号
        //生成签名信息
        String sign = settleP.getPaySign(secretKey, maps);
        // A blank signature also yields null, so onlineFeeRefund marks the attempt failed without
        // sending a request.
        if (EmptyUtils.isEmpty(sign.trim())) {
            CustomToast.showShortToastSafe(context, R.string.ksb_settle_score_order_payment_get_pay_config_sign_error, R.layout.custom_view_custom_toast);
            return null;
        } else {
            maps.put("sign", sign);//签名
        }
        return maps;
    }
    /*******************************************退款**end**********************************************************/

    /**
     * 从订单相关的支付方式中选择在线支付（网络支付）？若有，则获取（认证码支付、支付宝等），若否，则返回null
     *
     * @param rePays 订单的支付方式集合
     * @return 认证码支付(微信、支付宝等)
     */
    private RePay getAuthCodeRePay(ArrayList<RePay> rePays) {
        // Each payment in the list is checked; rePays comes from the database query in
        // settleReset.
        RePay mPayReturn = null;
        for (RePay rePay : rePays) {
            // A payment counts as online only when payType is 8 (the auth-code pay way the settle
            // screen writes) and dbOpration contains the Alipay or WeChat pay-way marker. A null
            // dbOpration is read through StringUtil.getValue.
            if (rePay.payType == 8 && (StringUtil.getValue(rePay.dbOpration).trim().contains(PayWayType.ALI_PAY.getPayWayType()) || StringUtil.getValue(rePay.dbOpration).trim().contains(PayWayType.WX_PAY.getPayWayType()))) {//认証碼支付
                mPayReturn = rePay;
            }
        }
        return mPayReturn;
    }
}
