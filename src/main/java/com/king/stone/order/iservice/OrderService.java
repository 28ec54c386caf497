/*
 * Declares the Retrofit calls for purchase and distribution receipt orders: paged lists, header
 * edits, item edits, detail look-ups, and check or uncheck. Every call takes the group number as
 * the first path segment and an Authorization header value passed in by the caller. Lists come
 * back as PageModel, and details come back as ReceiptModel with a SupReceipt header and SupGoods
 * rows. Each edit path has two overloads, one posting a JsonObject body and one posting form
 * fields. Java picks the overload from the argument types, so the server gets JSON or form data on
 * the same path.
 */
package com.king.stone.order.iservice;

import com.dh.library.net.model.BaseModel;
import com.dh.library.net.model.PageModel;
import com.dh.library.net.model.ReceiptModel;
import com.google.gson.JsonObject;
import com.king.stone.goods.entity.SupGoods;
import com.king.stone.order.entity.DistributionOrder;
import com.king.stone.order.entity.PurchaseOrder;
import com.king.stone.order.entity.SupReceipt;

import java.math.BigDecimal;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Title:OrderService
 * Description - 采购单、配送单收货相关的网络请求
 */
public interface OrderService {

    /**
     * 采购单分页列表
     */
    @GET("{groupNo}/receipt/purchase_orders.do")
    Call<PageModel<PurchaseOrder[]>> getPurchaseOrders(@Path("groupNo") String groupNo, @Header("Authorization") String authorization,
                                                       @Query("page_no") int pageNum, @Query("page_size") int pageSize,
                                                       @Query("sup_code") String supplierCode, @Query("is_check") int isCheck,
                                                       @Query("base_code") String baseCode, @Query("date_type") String dateType,
                                                       @Query("start_time") String startTime, @Query("end_time") String endTime,
                                                       @Query("sort_field") String sortField, @Query("sort_type") String sortType);

    /**
     * 配送单分页列表
     */
    @GET("{groupNo}/receipt/distribution_orders.do")
    Call<PageModel<DistributionOrder[]>> getDistributionOrders(@Path("groupNo") String groupNo, @Header("Authorization") String authorization,
                                                               @Query("page_no") int pageNum, @Query("page_size") int pageSize,
                                                               @Query("is_check") int isCheck, @Query("base_code") String baseCode,
                                                               @Query("order_code") String orderCode, @Query("date_type") String dateType,
                                                               @Query("start_time") String startTime, @Query("end_time") String endTime,
                                                               @Query("sort_field") String sortField, @Query("sort_type") String sortType);

    /**
     * 采购收货单表头修改(order_code, order_time, base_code, remark)
     */
    @POST("{groupNo}/receipt/purchase_order_edit.do")
    Call<BaseModel<JsonObject>> purchaseOrderReceiptEdit(@Path("groupNo") String groupNo, @Header("Authorization") String authorization,
                                                         @Body JsonObject body);

    @FormUrlEncoded
    @POST("{groupNo}/receipt/purchase_order_edit.do")
    Call<BaseModel<JsonObject>> purchaseOrderReceiptEdit(@Path("groupNo") String groupNo, @Header("Authorization") String authorization,
                                                         @Field("order_code") String orderCode, @Field("order_time") String orderTime,
                                                         @Field("base_code") String baseCode, @Field("remark") String remark);

    /**
     * 配送收货单表头修改(order_code, received_time, received_man_code, base_code, remark)
     */
    @POST("{groupNo}/receipt/distribution_order_edit.do")
    Call<BaseModel<JsonObject>> distributionOrderReceiptEdit(@Path("groupNo") String groupNo, @Header("Authorization") String authorization,
                                                             @Body JsonObject body);

    /**
     * Form overload of the distribution header edit, chosen when five strings are passed instead
     * of a JsonObject. The server reads the values by field name, so the Java parameter order only
     * matters to callers, and a null field is left out of the body.
     */
    @FormUrlEncoded
    @POST("{groupNo}/receipt/distribution_order_edit.do")
    Call<BaseModel<JsonObject>> distributionOrderReceiptEdit(@Path("groupNo") String groupNo, @Header("Authorization") String authorization,
                                                             @Field("order_code") String orderCode, @Field("received_time") String receivedTime,
                                                             @Field("received_man_code") String receivedManCode,
                                                             @Field("base_code") String baseCode, @Field("remark") String remark);

    /**
     * 采购收货单详情
     */
    @GET("{groupNo}/receipt/purchase_order_info.do")
    Call<ReceiptModel<SupReceipt, SupGoods>> getPurchaseReceiptInfo(@Path("groupNo") String groupNo, @Header("Authorization") String authorization,
                                                                    @Query("code") String code);

    /**
     * 配送收货单详情
     */
    @GET("{groupNo}/receipt/distribution_order_info.do")
    Call<ReceiptModel<SupReceipt, SupGoods>> getDistributionReceiptInfo(@Path("groupNo") String groupNo, @Header("Authorization") String authorization,
                                                                        @Query("code") String code);

    /**
     * 采购收货明细修改(order_code, id, material_code, unit_code, number, base_code, total_money, pic, remark)
     */
    @POST("{groupNo}/receipt/purchase_item_edit.do")
    Call<BaseModel<JsonObject>> purchaseOrderReceiptItemEdit(@Path("groupNo") String groupNo, @Header("Authorization") String authorization,
                                                             @Body JsonObject body);

    /**
     * Form overload of the purchase item edit. The id is a primitive long, so it is always sent.
     * number and total_money are BigDecimal and are turned into text by Retrofit's string
     * conversion, by default toString, so a value of 12.50 is sent as 12.50 with its scale kept.
     */
    @FormUrlEncoded
    @POST("{groupNo}/receipt/purchase_item_edit.do")
    Call<BaseModel<JsonObject>> purchaseOrderReceiptItemEdit(@Path("groupNo") String groupNo, @Header("Authorization") String authorization,
                                                             @Field("order_code") String orderCode, @Field("id") long id,
                                                             @Field("material_code") String materialCode, @Field("unit_code") String unitCode,
                                                             @Field("number") BigDecimal number, @Field("base_code") String baseCode,
                                                             @Field("total_money") BigDecimal totalMoney, @Field("pic") String pic,
                                                             @Field("remark") String remark);

    /**
     * 配送收货明细修改(order_code, id, diff_type, diff_desc, number, pic, remark)
     */
    @POST("{groupNo}/receipt/distribution_item_edit.do")
    Call<BaseModel<JsonObject>> distributionOrderReceiptItemEdit(@Path("groupNo") String groupNo, @Header("Authorization") String authorization,
                                                                 @Body JsonObject body);

    /**
     * Form overload of the distribution item edit. id and diff_type are primitives and always go
     * in the body, while diff_desc, pic and remark are dropped when null. number follows the same
     * BigDecimal text conversion as the purchase item edit.
     */
    @FormUrlEncoded
    @POST("{groupNo}/receipt/distribution_item_edit.do")
    Call<BaseModel<JsonObject>> distributionOrderReceiptItemEdit(@Path("groupNo") String groupNo, @Header("Authorization") String authorization,
                                                                 @Field("order_code") String orderCode, @Field("id") long id,
                                                                 @Field("diff_type") int diffType, @Field("diff_desc") String diffDesc,
                                                                 @Field("number") BigDecimal number, @Field("pic") String pic,
                                                                 @Field("remark") String remark);

    /**
     * 采购单审核 / 反审核
     */
    @FormUrlEncoded
    @POST("{groupNo}/receipt/purchase_order_check.do")
    Call<BaseModel<JsonObject>> purchaseOrderCheck(@Path("groupNo") String groupNo, @Header("Authorization") String authorization,
                                                   @Field("code") String code);

    /**
     * Takes the same single code field as purchaseOrderCheck, and only the path differs. Both use
     * form encoding, so the code is sent as code=value in the request body, not in the query
     * string.
     */
    @FormUrlEncoded
    @POST("{groupNo}/receipt/purchase_order_uncheck.do")
    Call<BaseModel<JsonObject>> purchaseOrderUnCheck(@Path("groupNo") String groupNo, @Header("Authorization") String authorization,
                                                     @Field("code") String code);

    /**
     * 配送单审核 / 反审核
     */
    @FormUrlEncoded
    @POST("{groupNo}/receipt/distribution_order_check.do")
    Call<BaseModel<JsonObject>> distributionOrderCheck(@Path("groupNo") String groupNo, @Header("Authorization") String authorization,
                                                       @Field("code") String code);

    /**
     * Mirrors distributionOrderCheck with the uncheck path. The order is named only by its code
     * field, with the group number in the path and the Authorization header identifying the
     * caller.
     */
    @FormUrlEncoded
    @POST("{groupNo}/receipt/distribution_order_uncheck.do")
    Call<BaseModel<JsonObject>> distributionOrderUnCheck(@Path("groupNo") String groupNo, @Header("Authorization") String authorization,
                                                         @Field("code") String code);
}
