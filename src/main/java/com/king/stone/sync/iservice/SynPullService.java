/*
 * Declares the Retrofit calls for the data pull. Four JSON-body POSTs return BaseModel with a type
 * for each endpoint. One form POST exchanges a token for a user id, and five form POSTs fetch
 * shop, member, order, goods and payment data. A streaming GET downloads a file. getSqlFile takes
 * an absolute URL through @Url, which replaces the base URL. @Streaming leaves the body
 * unbuffered, so the caller reads a large file from the stream instead of holding it in memory.
 */
package com.king.stone.sync.iservice;

import com.dh.library.net.model.BaseModel;
import com.king.stone.sync.entity.ExchangeUserIdBean;
import com.king.stone.sync.entity.SynPullDlMenuData;
import com.king.stone.sync.entity.SynPullGoodsInfoBean;
import com.king.stone.sync.entity.SynPullMemberInfoBean;
import com.king.stone.sync.entity.SynPullOrderInfoBean;
import com.king.stone.sync.entity.SynPullPayData;
import com.king.stone.sync.entity.SynPullPaymentInfoBean;
import com.king.stone.sync.entity.SynPullReOrderData;
import com.king.stone.sync.entity.SynPullShopInfoBean;
import com.king.stone.sync.entity.SynPullStationData;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Retrofit API for the data pull: the station, menu, order and pay pulls send a JSON body
 * {"data":{"sid",...,"resSql"}} and get back URLs of SQL files; the shop, member, order, goods and
 * payment pulls send form fields (user_id, time, access_token) and get back the rows as JSON text.
 * Paths are relative to the Retrofit base URL.
 */
public interface SynPullService {

    /* -----------------------------SQL文件拉取------------------------------- */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("openapi/data/menus.do")
    Call<BaseModel<SynPullDlMenuData>> getSynPullMenusInfo(@Body RequestBody body);

    /**
     * The same JSON exchange as the menu pull. The caller builds the RequestBody, and the response
     * data is parsed as SynPullReOrderData.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("openapi/data/rdOrder.do")
    Call<BaseModel<SynPullReOrderData>> getSynPullRdOrderInfo(@Body RequestBody body);

    /**
     * The station pull uses the same JSON exchange, and its data is parsed as SynPullStationData.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("openapi/data/station.do")
    Call<BaseModel<SynPullStationData>> getSynPullStationInfo(@Body RequestBody body);

    /**
     * The pay pull uses the same JSON exchange, and its data is parsed as SynPullPayData.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("openapi/data/pay.do")
    Call<BaseModel<SynPullPayData>> getSynPullPayInfo(@Body RequestBody body);

    /* -----------------------------JSON数据拉取------------------------------- */
    @FormUrlEncoded
    @POST("v3.1.5/synPull/getUserId")
    Call<BaseModel<ExchangeUserIdBean>> getTokenExchangeUserId(@FieldMap Map<String, String> parameters);

    @FormUrlEncoded
    @POST("v3.1.5/synPull/getShop")
    Call<BaseModel<SynPullShopInfoBean>> getSynPullShopInfo(@FieldMap Map<String, String> parameters);

    /**
     * The member pull takes the same form map as the shop pull.
     */
    @FormUrlEncoded
    @POST("v3.1.5/synPull/getMember")
    Call<BaseModel<SynPullMemberInfoBean>> getSynPullMemberInfo(@FieldMap Map<String, String> parameters);

    /**
     * The order pull is a form POST, unlike the JSON rdOrder pull above.
     */
    @FormUrlEncoded
    @POST("v3.1.5/synPull/getOrder")
    Call<BaseModel<SynPullOrderInfoBean>> getSynPullOrderInfo(@FieldMap Map<String, String> parameters);

    /**
     * The goods pull takes the same form map.
     */
    @FormUrlEncoded
    @POST("v3.1.5/synPull/getGoods")
    Call<BaseModel<SynPullGoodsInfoBean>> getSynPullGoodsInfo(@FieldMap Map<String, String> parameters);

    /**
     * The payment pull is the last form pull and returns SynPullPaymentInfoBean.
     */
    @FormUrlEncoded
    @POST("v3.1.5/synPull/getPayment")
    Call<BaseModel<SynPullPaymentInfoBean>> getSynPullPaymentInfo(@FieldMap Map<String, String> parameters);

    /* -----------------------------SQL文件下载------------------------------- */
    @Streaming
    @GET
    Call<ResponseBody> getSqlFile(@Url String fileUrl);
}
