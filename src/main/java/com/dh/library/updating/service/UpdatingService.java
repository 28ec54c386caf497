/*
 * Retrofit GET for the version check, with the shop id in the path; software name, app id, version
 * and serial are sent as query parameters, and the body comes back as a String.
 */
package com.dh.library.updating.service;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface UpdatingService {

    // 获取App版本升级信息
    @GET("base/app/ks/{shopId}")
    Call<String> getAppVersionUpdateInfo(@Path("shopId") String shopId,
                                         @Query("softname") String softwareName, @Query("app") int appId,
                                         @Query("ver") int ver, @Query("code") String sn);

}
