/*
 * Sends ordering and settlement requests as a lazily created singleton built on the shared request
 * base class. Each public method creates an OrderingService proxy from the inherited retrofit
 * instance, builds a call from the given request body, and hands that call and the callback to an
 * inherited asynchronous helper. Each method returns the call it built, so the caller holds a
 * handle to it. The settlement method first switches the base address; if that throws, it reports
 * a failure and finishes the callback without sending anything.
 */
package com.king.stone.ordering;

import android.content.Context;

import com.dh.library.net.ApiCallback;
import com.dh.library.net.BaseApi;
import com.dh.library.net.model.BaseModel;
import com.dh.library.util.ExceptionUtil;
import com.google.gson.JsonArray;
import com.king.stone.ordering.entity.ReOrderNewID;
import com.king.stone.ordering.iservice.OrderingService;
import com.orhanobut.logger.Logger;

import okhttp3.RequestBody;

import retrofit2.Call;

public class OrderingApi extends BaseApi {

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly
     * constructed instance to another thread.
     */
    private static volatile OrderingApi orderingApi;
    private final String BASE_SAAS_URL = "https://api.ordering.example/";  //SAAS地址
    private final String ONLINE_URL = "https://data.ordering.example/";
    /**
     * Failure code passed to onFailure by both error paths of ReOrderOrderingOrSettle.
     */
    private final int ORDERING_SETTLE_ERROR = 4097;

    private OrderingApi(){
        super();
    }

    /**
     * 获取单例
     */
    public static OrderingApi getInstance() {
        // Double-checked locking: only the first caller pays for the lock, and the inner check
        // stops two threads racing past the outer check from each creating an instance.
        if (orderingApi == null) {
            synchronized (OrderingApi.class) {
                if (orderingApi == null) {
                    orderingApi = new OrderingApi();
                }
            }
        }
        return orderingApi;
    }

    /**
     * 餐盘点单
     */
    public Call<BaseModel<ReOrderNewID[]>> rdOrderOrdering(Context context, RequestBody orderData, ApiCallback<BaseModel<ReOrderNewID[]>> callback){
        OrderingService orderingService = retrofit.create(OrderingService.class);
        Call<BaseModel<ReOrderNewID[]>> call = orderingService.rdOrderOrdering(orderData);
        try {
            // A failure to start the request is only printed here; unlike the settlement method,
            // the callback is not told.
            baseAsyncRequest(context, call, callback);
        }catch (Exception e){
            e.printStackTrace();
        }
        return call;
    }

    /**
     * 餐盘新增点单
     */
    public Call<BaseModel<JsonArray>> rdOrderAddOrdering(Context context, RequestBody orderData, ApiCallback<BaseModel<JsonArray>> callback){
        OrderingService orderingService = retrofit.create(OrderingService.class);
        Call<BaseModel<JsonArray>> call = orderingService.rdOrderAddOrdering(orderData);
        try {
            baseAsyncRequest(context, call, callback);
        }catch (Exception e){
            e.printStackTrace();
        }
        return call;
    }


    /**
     * 餐盘点单(SAAS)
     */
    public Call<BaseModel<ReOrderNewID[]>> SAASRdOrderOrdering(Context context, RequestBody orderData, ApiCallback<BaseModel<ReOrderNewID[]>> callback){
        OrderingService orderingService = retrofit.create(OrderingService.class);
        Call<BaseModel<ReOrderNewID[]>> call = orderingService.SAASRdOrderOrdering(orderData);
        try {
            baseAsyncRequest(context, call, callback);
        }catch (Exception e){
            e.printStackTrace();
        }
        return call;
    }


    /**
     * 点单 / 结账 公用结果接口
     */
    public Call<BaseModel<Object>> ReOrderOrderingOrSettle(Context context, RequestBody orderData, final ApiCallback<BaseModel<Object>> callback){
        boolean baseUrlSet = true;
        try {
            setBasUrl(ONLINE_URL);  //设置baseUrl为线上地址
        }catch (Exception e){
            baseUrlSet = false;
            Logger.e("访问路径设置错误!");
            ExceptionUtil.pST(e);
            if( callback != null){
                callback.onFailure(ORDERING_SETTLE_ERROR, e.getMessage());
            }
        }
        // The call is built even when the base address could not be set, so the method always
        // returns a non-null call.
        OrderingService orderingService = retrofit.create(OrderingService.class);
        Call<BaseModel<Object>> call = orderingService.ReOrderOrderingOrSettle(orderData);
        // After a base-address failure, onFailure has already run, so only onFinish is added and
        // the call is returned without being sent.
        if (!baseUrlSet) {
            if (callback != null) {
                callback.onFinish();
            }
            return call;
        }
        try {
            // This method uses codeAsyncRequest, while the other methods use baseAsyncRequest;
            // exceptions here also go to the callback with the settlement error code.
            codeAsyncRequest(context, call, callback);
        }catch (Exception e){
            ExceptionUtil.pST(e);
            if( callback != null){
                callback.onFailure(ORDERING_SETTLE_ERROR, e.getMessage());
            }
        }
        return call;
    }


}
