/*
 * Retrofit interface whose single call POSTs to a full URL given per call, sends the map entries
 * as query parameters, and reads the reply as a BaseModel wrapping a Gson JsonObject.
 */
package com.king.stone.history.iservice;

import com.dh.library.net.model.BaseModel;
import com.google.gson.JsonObject;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface HistoryService {


    @POST
    Call<BaseModel<JsonObject>> orderSettleResetRefund(@Url String url,
                                                       @QueryMap Map<String,String> params);



}
