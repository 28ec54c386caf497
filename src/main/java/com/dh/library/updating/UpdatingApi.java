/*
 * Singleton client for the app version check. It points Retrofit at the update server, builds the
 * request from UpdatingService and hands it to the shared async runner. Setup failures go to the
 * callback with this class's own error codes. The returned Call lets the caller cancel the request
 * later.
 */
package com.dh.library.updating;

import android.content.Context;

import com.dh.library.net.ApiCallback;
import com.dh.library.net.BaseApi;
import com.dh.library.updating.service.UpdatingService;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.SPUtil;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class UpdatingApi extends BaseApi {
    private UpdatingApi() {
    }

    private static volatile UpdatingApi updatingApi;

    public static UpdatingApi getInstance() {
        if (updatingApi == null) {
            synchronized (UpdatingApi.class) {
                if (updatingApi == null) {
                    updatingApi = new UpdatingApi();
                }
            }
        }
        return updatingApi;
    }

    /**
     * Rebuilds Retrofit with the given base URL, reusing the existing HTTP client and adding a
     * Gson converter. Nothing changes when no Retrofit instance exists yet.
     */
    @Override
    public void setBasUrl(String basUrl) throws Exception {

        if (retrofit != null) {
            retrofit = new Retrofit.Builder()
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .baseUrl(basUrl)
                    .build();
        }
    }

    private static final int BASE_URL_ILLEGAL = 10001;
    private static final int GET_APP_VERSION_ERROR = 10002;

    public Call<String> getAppVersionUpdateInfo(Context context, String shopId, String softName, int appId, int ver, String sn, ApiCallback<String> apiCallback) {
        String baseUrl = "https://api.updates.example/";
        if (SPUtil.getSPBooleanData("ProductionEnvironment")) {
            baseUrl = "https://api.updates.example/";
        }

        // A failure here is reported as code 10001, but the request is still built with whatever
        // Retrofit instance is current.
        try {
            setBasUrl(baseUrl);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (apiCallback != null) {
                apiCallback.onFailure(BASE_URL_ILLEGAL, "访问地址异常!");
            }
        }

        UpdatingService updatingService = retrofit.create(UpdatingService.class);
        Call<String> call = updatingService.getAppVersionUpdateInfo(shopId, softName, appId, ver, sn);
        // Exceptions thrown while starting the request are reported as code 10002, so apiCallback
        // can receive onFailure from either try block.
        try {
            smiBaseAsyncRequest(context, call, apiCallback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (apiCallback != null) {
                apiCallback.onFailure(GET_APP_VERSION_ERROR, "版本升级数据异常");
            }
        }

        return call;
    }
}
