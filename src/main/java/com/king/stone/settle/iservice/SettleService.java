/*
 * Declares the Retrofit endpoints used in settlement: uploading settled orders, scan-code and
 * member payments, fetching a payment secret key and polling payment status. Each method only
 * builds a Call; nothing is sent until the caller executes or enqueues it. Responses are decoded
 * into BaseModel wrappers by the converter configured on the Retrofit instance. Relative paths
 * resolve against that instance's base URL, while the @Url methods take a full address per call.
 */
package com.king.stone.settle.iservice;

import com.dh.library.entity.settle.PayData;
import com.dh.library.net.model.BaseModel;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.king.stone.settle.entity.ACodeConfig;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface SettleService {
    /* -----------------------------SAAS结算上传------------------------------- */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("openapi/orders/settle.do")
    Call<BaseModel<JsonArray>> SAASRdOrderSettle(
            @Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("openapi/orders/sync.do")
    Call<BaseModel<JsonArray>> rdOrderSettleWithoutOrdering(
            @Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("openapi/orders/settle.do")
    Call<BaseModel<JsonArray>> UploadOrderingSettle(
            @Body RequestBody body);

    /**
     * SAASRdOrderSettle, UploadOrderingSettle and this method all post a JSON body to the same
     * settle.do path with the same headers and return type.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("openapi/orders/settle.do")
    Call<BaseModel<JsonArray>> rdOrderSettle(
            @Body RequestBody body);

    /*-------------------------Payoff行为-----------------------------------------*/
    @FormUrlEncoded
    @POST("v3.1.5/synPush/getMember")
    Call<BaseModel<String>> aliCodePay(
            @FieldMap Map<String, String> parameters);

    @FormUrlEncoded
    @POST("v3.1.5/xdkPay/wxAuthCodePay")
    Call<BaseModel<String>> wxCodePay(
            @FieldMap Map<String, String> parameters);

    /**
     * aliCodePay, codePay, wxPollInquire and aliPollInquire all post form fields to this same
     * getMember path and return the body as a String.
     */
    @FormUrlEncoded
    @POST("v3.1.5/synPush/getMember")
    Call<BaseModel<String>> codePay(
            @FieldMap Map<String, String> parameters);

    @POST
    Call<BaseModel<PayData>> authCodePay(
            @Url String requestUrl,
            @QueryMap Map<String, String> queryMap);


    @FormUrlEncoded
    @POST("openapi/data/paysecret.do")
    Call<BaseModel<ACodeConfig>> getSecretKey(
            @FieldMap Map<String, String> parameters);

    /* -----------------------------查询支付订单状态------------------------------- */
    @POST
    Call<BaseModel<PayData>> orderPayingQuery(
            @Url String requestUrl,
            @QueryMap Map<String, String> queryMap);

    @FormUrlEncoded
    @POST("v3.1.5/synPush/getMember")
    Call<BaseModel<String>> wxPollInquire(
            @FieldMap Map<String, String> parameters);

    @FormUrlEncoded
    @POST("v3.1.5/synPush/getMember")
    Call<BaseModel<String>> aliPollInquire(
            @FieldMap Map<String, String> parameters);

    /**
     * Overload of the form-field getSecretKey that sends a JSON body to the same paysecret.do path
     * instead.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("openapi/data/paysecret.do")
    Call<BaseModel<ACodeConfig>> getSecretKey(
            @Body RequestBody body);

    /* -----------------------------会员支付------------------------------- */
    @POST("crm/cardExpense")
    Call<BaseModel> authCodeMemberPay(
            @Body JsonObject para);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("order/order/sync")
    Call<BaseModel<Object>> reOrderSettleSync(
            @Body RequestBody body);
}
