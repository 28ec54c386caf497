package com.king.stone.sync.iservice;

import com.dh.library.net.model.BaseModel;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

/**
 * Retrofit API for the data push: shop_id and sso_user_id as text parts and the pushData.json
 * file part. Paths are relative to the Retrofit base URL.
 */
public interface SynPushService {

    @Multipart
    @POST("v3.1.5/synPush/pushData")
    Call<BaseModel<String>> synPushJsonData(@PartMap Map<String, RequestBody> params,
                                            @Part List<MultipartBody.Part> parts);
}
