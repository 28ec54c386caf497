/*
 * Retrofit interface of POST calls that send a Gson JsonObject body and receive a
 * BaseModel-wrapped result.
 */
package com.king.stone.sync.iservice;

import com.dh.library.net.model.BaseModel;
import com.google.gson.JsonObject;
import com.king.stone.sync.entity.SynOnlineBaseData;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface SynOnlineService {

    @POST("downSql")
    Call<BaseModel<String>> getMGBaseTableData(@Body JsonObject requestBody);

    /**
     * This method and getSAASBaseData post to the same path and parse into the same type.
     */
    @POST("downLoadData.do")
    Call<BaseModel<SynOnlineBaseData>> getMGBaseData(@Body JsonObject requestBody);

    @POST("downLoadData.do")
    Call<BaseModel<SynOnlineBaseData>> getSAASBaseData(@Body JsonObject requestBody);
}
