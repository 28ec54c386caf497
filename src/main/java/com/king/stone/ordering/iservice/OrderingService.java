/*
 * Declares the Retrofit endpoints for saving, settling and syncing orders. Each method POSTs a
 * caller-built RequestBody as JSON to a path relative to the Retrofit base URL, and returns a Call
 * that sends nothing until it is executed or enqueued.
 */
package com.king.stone.ordering.iservice;

import com.dh.library.net.model.BaseModel;
import com.google.gson.JsonArray;
import com.king.stone.ordering.entity.ReOrderNewID;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface OrderingService {

    /**
     * This method and rdOrderOrdering share the same path, headers and types, so a request sent
     * through either one is the same on the wire.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("openapi/orders/save.do")
    Call<BaseModel<ReOrderNewID[]>> SAASRdOrderOrdering(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("openapi/orders/save.do")
    Call<BaseModel<ReOrderNewID[]>> rdOrderOrdering(@Body RequestBody body);

    /**
     * The response payload stays a raw Gson JsonArray, so the caller does its own parsing.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("openapi/orders/settle.do")
    Call<BaseModel<JsonArray>> rdOrderAddOrdering(@Body RequestBody body);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("order/order/sync")
    Call<BaseModel<Object>> ReOrderOrderingOrSettle(@Body RequestBody body);
}
