/*
 * Retrofit interface for uploading order data as JSON. One method posts to the relative path
 * order/upload; the other posts the same kind of body to a URL given on each call.
 */
package com.king.stone.ksb.checkstand.iservice;

import com.dh.library.net.model.BaseModel;
import com.google.gson.JsonObject;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface OrderLANService {

    @Headers({"Content-Type: application/json","Accept: application/json"})//需要添加头
    @POST("order/upload")
    Call<BaseModel<JsonObject>> uploadOrderData(@Body RequestBody body);

    @Headers({"Content-Type: application/json","Accept: application/json"})//需要添加头
    @POST
    Call<BaseModel<JsonObject>> uploadOrderDataAppointUrl( @Url String url, @Body RequestBody body);

}
