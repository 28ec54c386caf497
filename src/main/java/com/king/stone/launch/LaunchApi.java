/*
 * Sends the device registration request. A lazily created single LaunchApi adds the shop id and
 * version code to the caller's JSON body, points the base URL at the registration host, builds the
 * LaunchService call and starts it asynchronously through BaseApi. Setup exceptions are logged and
 * reported to the callback with a local error code. The Call is returned so LaunchPImpl can keep
 * it.
 */
package com.king.stone.launch;

import android.content.Context;

import com.dh.library.net.ApiCallback;
import com.dh.library.net.BaseApi;
import com.dh.library.net.model.BaseModel;
import com.dh.library.util.ExceptionUtil;
import com.google.gson.JsonObject;
import com.king.stone.launch.entity.RegisterData;
import com.king.stone.launch.iservice.LaunchService;

import retrofit2.Call;

public class LaunchApi extends BaseApi {
    /**
     * Error codes passed to onFailure: 0x101 is 257, for a rejected base URL, and 0x102 is 258,
     * for a failure while starting the request.
     */
    private static final int BASE_URL_ILLEGAL = 0x00000101;
    private static final int GET_REGISTER_DATA_ERROR = 0x00000102;

    /**
     * Marked volatile so that a thread skipping the lock in getInstance sees a fully built
     * instance.
     */
    private static volatile LaunchApi launchApi;

    private LaunchApi() {
    }

    public static LaunchApi getInstance() {
        if (launchApi == null) {
            synchronized (LaunchApi.class) {
                // This second check inside the lock stops two threads that both saw null from
                // creating two instances.
                if (launchApi == null) {
                    launchApi = new LaunchApi();
                }
            }
        }
        return launchApi;
    }

    /**
     * 设备联网注册
     */
    public Call<BaseModel<RegisterData>> registerEquipment(Context context, JsonObject jsonObject, ApiCallback<BaseModel<RegisterData>> callback) {
        addBaseParamShopId(jsonObject);
        addBaseParamVersionCode(jsonObject);

        String baseTestUrl = "http://api.example/";
        try {
            setBasUrl(baseTestUrl);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (callback != null) {
                callback.onFailure(BASE_URL_ILLEGAL, context.getResources().getString(R.string.ks_sup_l_score_error_base_url));
            }
        }

        LaunchService launchService = retrofit.create(LaunchService.class);
        Call<BaseModel<RegisterData>> call = launchService.getEquipmentRegisterInfo(jsonObject);
        try {
            baseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (callback != null) {
                callback.onFailure(GET_REGISTER_DATA_ERROR, context.getResources().getString(R.string.ks_sup_l_score_error_get_register_data));
            }
        }
        return call;
    }

}
