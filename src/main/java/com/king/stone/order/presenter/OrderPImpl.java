/*
 * Connects order screens to the OrderApi singleton for purchase orders and distribution receipts.
 * It lists orders page by page, loads one receipt's details, edits a receipt header or one item
 * line, and checks or unchecks an order. Each method prefixes the bare token with "Bearer ", packs
 * any edit fields into a Gson JsonObject, and passes everything with the caller's callback to
 * OrderApi. The returned handle is stored in the inherited call field, so each new request
 * overwrites the previous one. The methods return nothing, so the caller hears back only through
 * the callback, which also receives an onFailure for any exception thrown inside a method's try
 * block.
 */
package com.king.stone.order.presenter;

import android.content.Context;

import com.dh.library.base.BasePresenter;
import com.dh.library.net.ApiCallback;
import com.dh.library.net.model.BaseModel;
import com.dh.library.net.model.PageModel;
import com.dh.library.net.model.ReceiptModel;
import com.dh.library.util.ExceptionUtil;
import com.google.gson.JsonObject;
import com.king.stone.goods.entity.SupGoods;
import com.king.stone.order.OrderApi;
import com.king.stone.order.R;
import com.king.stone.order.entity.DistributionOrder;
import com.king.stone.order.entity.PurchaseOrder;
import com.king.stone.order.entity.SupReceipt;

import java.math.BigDecimal;

/**
 * Holds no fields of its own; the call field assigned in every method comes from BasePresenter and
 * keeps only the most recent request handle.
 */
public class OrderPImpl extends BasePresenter {

    /**
     * Failure codes passed to callback.onFailure when building or issuing a request throws. They
     * are hexadecimal, so 0x0101 is 257 and the purchase codes here run from 257 to 261.
     */
    private static final int GET_AUTHORIZATION_PURCHASE_ORDER_ERROR = 0x0101;
    private static final int GET_AUTHORIZATION_PURCHASE_RECEIPT_ERROR = 0x0102;
    private static final int EDIT_AUTHORIZATION_PURCHASE_ORDER_ERROR = 0x0103;
    private static final int EDIT_AUTHORIZATION_PURCHASE_ORDER_ITEM_ERROR = 0x0104;
    private static final int CHECK_AUTHORIZATION_PURCHASE_ORDER_ERROR = 0x0105;

    /**
     * The distribution codes are 0x0106 to 0x0109, then 0x0110, which equals 272, so the full set
     * is not one contiguous range and should be compared by constant.
     */
    private static final int GET_AUTHORIZATION_DISTRIBUTION_ORDER_ERROR = 0x0106;
    private static final int GET_AUTHORIZATION_DISTRIBUTION_RECEIPT_ERROR = 0x0107;
    private static final int EDIT_AUTHORIZATION_DISTRIBUTION_ORDER_ERROR = 0x0108;
    private static final int EDIT_AUTHORIZATION_DISTRIBUTION_ORDER_ITEM_ERROR = 0x0109;
    private static final int CHECK_AUTHORIZATION_DISTRIBUTION_ORDER_ERROR = 0x0110;

    /**
     * 进货订单数据
     *
     * @param context    上下文
     * @param groupNo
     * @param page_no    当前页
     * @param page_size  页尺寸
     * @param sup_code   供应商代码
     * @param is_check   审核状态
     * @param base_code  基地代码
     * @param date_type  日期类型
     * @param start_time 开始时间
     * @param end_time   结束时间
     * @param order_by   排序方向
     * @param order_type 排序类型
     * @param callback   回调
     */
    public void getPurchaseOrders(Context context, String groupNo, String token, int page_no, int page_size, String sup_code, int is_check, String base_code, String date_type, String start_time, String end_time, String order_by, String order_type, ApiCallback<PageModel<PurchaseOrder[]>> callback) {
        // The try block covers only the synchronous part of the request, meaning token handling
        // and the OrderApi call; the catch turns anything thrown there into a callback failure
        // instead of letting it escape to the screen.
        try {
            // Reassigning the parameter changes only the local copy. A token "abc" becomes "Bearer
            // abc", and a null token becomes "Bearer null" by string concatenation, so callers
            // must pass the token without the scheme or it would appear twice.
            token = "Bearer " + token;
            // Paging, filter and sort values go through unchanged and in the same order. page_no,
            // page_size and is_check are ints, so they always carry a value, while the String
            // filters may be null.
            call = OrderApi.getInstance().getPurchaseOrders(context, groupNo, token, page_no, page_size, sup_code, is_check, base_code, date_type, start_time, end_time, order_by, order_type, callback);
        } catch (Exception ex) {
            ExceptionUtil.pST(ex);
            // The message is the localized prefix followed directly by ex.getMessage(). If the
            // exception has no message, the text "null" is appended.
            callback.onFailure(GET_AUTHORIZATION_PURCHASE_ORDER_ERROR, context.getResources().getString(R.string.ks_sup_order_score_purchase_order_data_get_error) + ex.getMessage());
        }
    }

    /**
     * 配送入库单数据
     *
     * @param context    上下文
     * @param groupNo
     * @param page_no    当前页
     * @param page_size  页尺寸
     * @param is_check   审核状态
     * @param base_code  基地代码
     * @param order_code 入库单号
     * @param date_type  日期类型
     * @param start_time 开始时间
     * @param end_time   结束时间
     * @param order_by   排序方向
     * @param order_type 排序类型
     * @param callback   回调
     */
    public void getDistributionOrders(Context context, String groupNo, String token, int page_no, int page_size, int is_check, String base_code, String order_code, String date_type, String start_time, String end_time, String order_by, String order_type, ApiCallback<PageModel<DistributionOrder[]>> callback) {
        // Same flow as getPurchaseOrders, but it filters by order_code instead of sup_code and
        // reports failures with the distribution code 0x0106.
        try {
            token = "Bearer " + token;
            call = OrderApi.getInstance().getDistributionOrders(context, groupNo, token, page_no, page_size, is_check, base_code, order_code, date_type, start_time, end_time, order_by, order_type, callback);
        } catch (Exception ex) {
            ExceptionUtil.pST(ex);
            callback.onFailure(GET_AUTHORIZATION_DISTRIBUTION_ORDER_ERROR, context.getResources().getString(R.string.ks_sup_order_score_distribution_order_data_get_error) + ex.getMessage());
        }
    }

    /**
     * 编辑进货订单
     *
     * @param context
     * @param groupNo
     * @param token
     * @param order_code   単号
     * @param order_time   送货时间
     * @param base_code    对应基地
     * @param remark       备注
     * @param callback     回调
     */
    public void purchaseOrderReceiptEdit(Context context, String groupNo, String token, String order_code, String order_time, String base_code, String remark, ApiCallback<BaseModel<JsonObject>> callback) {
        try {
            token = "Bearer " + token;
            // Gson's addProperty stores a null String as JsonNull rather than skipping it, so this
            // body always holds all four keys: order_code, order_time, base_code and remark.
            JsonObject paramObject = new JsonObject();
            paramObject.addProperty("order_code", order_code);
            paramObject.addProperty("order_time", order_time);
            paramObject.addProperty("base_code", base_code);
            paramObject.addProperty("remark", remark);
            // The JsonObject is filled completely before the request is issued, and OrderApi
            // receives it as the header edit body together with the prefixed token.
            call = OrderApi.getInstance().purchaseOrderReceiptEdit(context, groupNo, token, paramObject, callback);
        } catch (Exception ex) {
            ExceptionUtil.pST(ex);
            callback.onFailure(EDIT_AUTHORIZATION_PURCHASE_ORDER_ERROR, context.getResources().getString(R.string.ks_sup_order_score_purchase_order_data_edit_error) + ex.getMessage());
        }
    }

    /**
     * 更新配送入库单信息
     *
     * @param context
     * @param groupNo
     * @param token
     * @param order_code
     * @param received_time
     * @param received_man_code
     * @param base_code
     * @param remark
     * @param callback
     */
    public void distributionOrderReceiptEdit(Context context, String groupNo, String token, String order_code, String received_time, String received_man_code, String base_code, String remark, ApiCallback<BaseModel<JsonObject>> callback) {
        try {
            token = "Bearer " + token;
            // The distribution header differs from the purchase one: received_time and
            // received_man_code take the place of order_time, so this body has five keys.
            JsonObject paramObject = new JsonObject();
            paramObject.addProperty("order_code", order_code);
            paramObject.addProperty("received_time", received_time);
            paramObject.addProperty("received_man_code", received_man_code);
            paramObject.addProperty("base_code", base_code);
            paramObject.addProperty("remark", remark);
            call = OrderApi.getInstance().distributionOrderReceiptEdit(context, groupNo, token, paramObject, callback);
        } catch (Exception ex) {
            ExceptionUtil.pST(ex);
            callback.onFailure(EDIT_AUTHORIZATION_DISTRIBUTION_ORDER_ERROR, context.getResources().getString(R.string.ks_sup_order_score_distribution_order_data_edit_error) + ex.getMessage());
        }
    }

    /**
     * 采购入库单详情
     *
     * @param context
     * @param groupNo
     * @param token
     * @param receiptCode
     * @param callback
     */
    public void getPurchaseReceiptInfo(Context context, String groupNo, String token, String receiptCode, ApiCallback<ReceiptModel<SupReceipt, SupGoods>> callback) {
        // Detail lookups send only the receipt code. The callback's ReceiptModel is typed with
        // SupReceipt for the header and SupGoods for the item lines.
        try {
            token = "Bearer " + token;
            call = OrderApi.getInstance().getPurchaseReceiptInfo(context, groupNo, token, receiptCode, callback);
        } catch (Exception ex) {
            ExceptionUtil.pST(ex);
            callback.onFailure(GET_AUTHORIZATION_PURCHASE_RECEIPT_ERROR, context.getResources().getString(R.string.ks_sup_order_score_purchase_receipt_data_get_error) + ex.getMessage());
        }
    }

    /**
     * 配送入库单详情
     *
     * @param context
     * @param groupNo
     * @param token
     * @param receiptCode
     * @param callback
     */
    public void getDistributionReceiptInfo(Context context, String groupNo, String token, String receiptCode, ApiCallback<ReceiptModel<SupReceipt, SupGoods>> callback) {
        try {
            token = "Bearer " + token;
            // Same as getPurchaseReceiptInfo, but it uses the distribution detail method and
            // reports failures with 0x0107.
            call = OrderApi.getInstance().getDistributionReceiptInfo(context, groupNo, token, receiptCode, callback);
        } catch (Exception ex) {
            ExceptionUtil.pST(ex);
            callback.onFailure(GET_AUTHORIZATION_DISTRIBUTION_RECEIPT_ERROR, context.getResources().getString(R.string.ks_sup_order_score_distribution_receipt_data_get_error) + ex.getMessage());
        }
    }

    /**
     * 更新入库详情项
     *
     * @param context
     * @param groupNo
     * @param token
     * @param order_code
     * @param id
     * @param material_code
     * @param unit_code
     * @param number
     * @param base_code
     * @param total_money
     * @param pic
     * @param remark
     * @param callback
     */
    public void purchaseOrderReceiptItemEdit(Context context, String groupNo, String token, String order_code, long id, String material_code, String unit_code, BigDecimal number, String base_code, BigDecimal total_money, String pic, String remark, ApiCallback<BaseModel<JsonObject>> callback) {
        try {
            token = "Bearer " + token;
            // The item line is identified by order_code together with id. id is a primitive long
            // and always goes in as a JSON number.
            JsonObject paramObject = new JsonObject();
            paramObject.addProperty("order_code", order_code);
            paramObject.addProperty("id", id);
            paramObject.addProperty("material_code", material_code);
            paramObject.addProperty("unit_code", unit_code);
            // number and total_money are BigDecimal and are added as Number values, so a quantity
            // such as 12.50 keeps its exact decimal form instead of passing through double.
            paramObject.addProperty("number", number);
            paramObject.addProperty("base_code", base_code);
            paramObject.addProperty("total_money", total_money);
            paramObject.addProperty("pic", pic);
            paramObject.addProperty("remark", remark);
            // Nine keys are sent in all. Any null String or BigDecimal among them is stored as
            // JsonNull, not left out.
            call = OrderApi.getInstance().purchaseOrderReceiptItemEdit(context, groupNo, token, paramObject, callback);
        } catch (Exception ex) {
            ExceptionUtil.pST(ex);
            callback.onFailure(EDIT_AUTHORIZATION_PURCHASE_ORDER_ITEM_ERROR, context.getResources().getString(R.string.ks_sup_order_score_purchase_order_item_data_edit_error) + ex.getMessage());
        }
    }

    /**
     * 更新入库详情项
     *
     * @param context
     * @param groupNo
     * @param token
     * @param order_code
     * @param id
     * @param material_code
     * @param number
     * @param remark
     * @param callback
     */
    public void receiptItemQuantityRemarkEdit(Context context, String groupNo, String token, String order_code, long id, String material_code, BigDecimal number, String remark, String pic, ApiCallback<BaseModel<JsonObject>> callback) {
        // In this signature remark comes before pic, while purchaseOrderReceiptItemEdit takes pic
        // before remark. Both are Strings, so swapping them at a call site still compiles.
        try {
            token = "Bearer " + token;
            // Builds a smaller body with six keys and leaves out unit_code, base_code and
            // total_money entirely. Keys that are absent are not sent at all, whereas null values
            // are sent as JsonNull.
            JsonObject paramObject = new JsonObject();
            paramObject.addProperty("order_code", order_code);
            paramObject.addProperty("id", id);
            paramObject.addProperty("material_code", material_code);
            paramObject.addProperty("number", number);
            paramObject.addProperty("remark", remark);
            paramObject.addProperty("pic", pic);
            // Uses the same OrderApi method as purchaseOrderReceiptItemEdit, so this reduced body
            // goes to that same endpoint and failures share its error code and message.
            call = OrderApi.getInstance().purchaseOrderReceiptItemEdit(context, groupNo, token, paramObject, callback);
        } catch (Exception ex) {
            ExceptionUtil.pST(ex);
            callback.onFailure(EDIT_AUTHORIZATION_PURCHASE_ORDER_ITEM_ERROR, context.getResources().getString(R.string.ks_sup_order_score_purchase_order_item_data_edit_error) + ex.getMessage());
        }
    }

    /**
     * 更新配送入库单项
     *
     * @param context
     * @param groupNo
     * @param token
     * @param order_code
     * @param id
     * @param diff_type   差异分类
     * @param diff_desc   差异描述
     * @param number
     * @param pic
     * @param remark
     * @param callback
     */
    public void distributionOrderReceiptItemEdit(Context context, String groupNo, String token, String order_code, long id, int diff_type, String diff_desc, BigDecimal number, String pic, String remark, ApiCallback<BaseModel<JsonObject>> callback) {
        // Distribution lines carry a difference classification and a description instead of
        // material, unit, base and amount fields.
        try {
            token = "Bearer " + token;
            JsonObject paramObject = new JsonObject();
            paramObject.addProperty("order_code", order_code);
            paramObject.addProperty("id", id);
            // diff_type is a primitive int, so it is always sent as a number and, unlike
            // diff_desc, cannot be left null.
            paramObject.addProperty("diff_type", diff_type);
            paramObject.addProperty("diff_desc", diff_desc);
            paramObject.addProperty("number", number);
            paramObject.addProperty("pic", pic);
            paramObject.addProperty("remark", remark);
            // The seven-key body is complete before this call, and failures are reported with
            // 0x0109.
            call = OrderApi.getInstance().distributionOrderReceiptItemEdit(context, groupNo, token, paramObject, callback);
        } catch (Exception ex) {
            ExceptionUtil.pST(ex);
            callback.onFailure(EDIT_AUTHORIZATION_DISTRIBUTION_ORDER_ITEM_ERROR, context.getResources().getString(R.string.ks_sup_order_score_distribution_order_item_data_edit_error) + ex.getMessage());
        }
    }

    /**
     * 审核进货员订单
     *
     * @param context
     * @param groupNo
     * @param token
     * @param order_code
     * @param callback
     */
    public void purchaseOrderCheck(Context context, String groupNo, String token, String order_code, ApiCallback<BaseModel<JsonObject>> callback) {
        try {
            token = "Bearer " + token;
            // Check and uncheck requests send only the order code as a plain String argument, with
            // no JSON body built here.
            call = OrderApi.getInstance().purchaseOrderCheck(context, groupNo, token, order_code, callback);
        } catch (Exception ex) {
            ExceptionUtil.pST(ex);
            callback.onFailure(CHECK_AUTHORIZATION_PURCHASE_ORDER_ERROR, context.getResources().getString(R.string.ks_sup_order_score_purchase_order_data_check_error) + ex.getMessage());
        }
    }

    /**
     * 审核配送入库单
     *
     * @param context
     * @param groupNo
     * @param token
     * @param order_code
     * @param callback
     */
    public void distributionOrderCheck(Context context, String groupNo, String token, String order_code, ApiCallback<BaseModel<JsonObject>> callback) {
        try {
            token = "Bearer " + token;
            // Same as purchaseOrderCheck, but it uses the distribution check method and reports
            // failures with 0x0110.
            call = OrderApi.getInstance().distributionOrderCheck(context, groupNo, token, order_code, callback);
        } catch (Exception ex) {
            ExceptionUtil.pST(ex);
            callback.onFailure(CHECK_AUTHORIZATION_DISTRIBUTION_ORDER_ERROR, context.getResources().getString(R.string.ks_sup_order_score_distribution_order_data_check_error) + ex.getMessage());
        }
    }


    /**
     * 取消审核进货员订单
     *
     * @param context
     * @param groupNo
     * @param token
     * @param order_code
     * @param callback
     */
    public void purchaseOrderUnCheck(Context context, String groupNo, String token, String order_code, ApiCallback<BaseModel<JsonObject>> callback) {
        try {
            token = "Bearer " + token;
            // Uncheck reports failures with the same code and message as purchaseOrderCheck, so
            // the callback cannot tell from the code alone which of the two requests failed.
            call = OrderApi.getInstance().purchaseOrderUnCheck(context, groupNo, token, order_code, callback);
        } catch (Exception ex) {
            ExceptionUtil.pST(ex);
            callback.onFailure(CHECK_AUTHORIZATION_PURCHASE_ORDER_ERROR, context.getResources().getString(R.string.ks_sup_order_score_purchase_order_data_check_error) + ex.getMessage());
        }
    }

    /**
     * 取消审核
     *
     * @param context
     * @param groupNo
     * @param token
     * @param order_code
     * @param callback
     */
    public void distributionOrderUnCheck(Context context, String groupNo, String token, String order_code, ApiCallback<BaseModel<JsonObject>> callback) {
        try {
            // Same flow as distributionOrderCheck, issuing the uncheck request for the given order
            // code with the prefixed token.
            token = "Bearer " + token;
            call = OrderApi.getInstance().distributionOrderUnCheck(context, groupNo, token, order_code, callback);
        } catch (Exception ex) {
            ExceptionUtil.pST(ex);
            callback.onFailure(CHECK_AUTHORIZATION_PURCHASE_ORDER_ERROR, context.getResources().getString(R.string.ks_sup_order_score_purchase_order_data_check_error) + ex.getMessage());
        }
    }
}
