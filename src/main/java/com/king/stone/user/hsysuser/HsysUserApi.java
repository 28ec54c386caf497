/*
 * Lazily created singleton that builds Retrofit calls for two user login requests. It starts each
 * call asynchronously through the inherited base request helper, which hands the result to the
 * caller's callback. The local login sends the caller's map as given. The cloud login first adds
 * version code and device identifier parameters to the JSON body and switches the inherited base
 * URL to a fixed cloud address, then builds the service. Both methods return the Call even when
 * starting it threw, so the caller can still cancel it.
 */
package com.king.stone.user.hsysuser;

import android.content.Context;

import com.dh.library.net.ApiCallback;
import com.dh.library.net.BaseApi;
import com.dh.library.net.model.BaseModel;
import com.dh.library.util.ExceptionUtil;
import com.google.gson.JsonObject;
import com.king.stone.user.hsysuser.entity.HsysUser;
import com.king.stone.user.hsysuser.entity.LoginData;
import com.king.stone.user.hsysuser.iservice.HsysUserService;

import java.util.HashMap;

import retrofit2.Call;

public class HsysUserApi extends BaseApi {

    /**
     * Marked volatile so that the double-checked locking in getInstance publishes a fully
     * constructed instance to other threads.
     */
    private static volatile HsysUserApi hsysUserApi = null;
    /**
     * Passed to the callback's onFailure when setting the cloud base URL throws.
     */
    private static final int BASE_URL_ILLEGAL = 10001;

    private HsysUserApi() {
    }

    /**
     * The unsynchronized check skips the lock once the instance exists. The second check inside
     * the lock stops two threads that both saw null from each creating an instance.
     */
    public static HsysUserApi getInstance() {
        if (null == hsysUserApi) {
            synchronized (HsysUserApi.class) {
                if (null == hsysUserApi) {
                    hsysUserApi = new HsysUserApi();
                }
            }
        }
        return hsysUserApi;
    }

    /**
     * @return 可用于取消请求的Call
     */
    public Call<BaseModel<HsysUser>> getHsysUserLoginInfo(Context mContext, HashMap<String, String> reqContent, ApiCallback<BaseModel<HsysUser>> callback) {
        // The service proxy is created on every call from the inherited retrofit field, so it is
        // built from whatever that field holds at this moment.
        HsysUserService service = retrofit.create(HsysUserService.class);
        Call<BaseModel<HsysUser>> call = service.getHsysUserLoginInfo(reqContent);

        try {
            baseAsyncRequest(mContext, call, callback);
        } catch (Exception e) {
            // A failure to start the request is only logged here; the callback is not called, and
            // the Call is still returned.
            ExceptionUtil.pST(e);
        }
        return call;
    }
    /**
     * 云平台用户登录接口
     * @return 可用于取消请求的Call
     */
    public Call<BaseModel<LoginData>> getHsysUserOnlineLoginInfo(Context mContext, JsonObject reqContent, ApiCallback<BaseModel<LoginData>> callback) {
        // These helpers receive the same reqContent that is later passed to the service, so
        // anything they add to it is sent with the request.
        addBaseParamVersionCode(reqContent);
        addBaseParamUUIDWithoutFlag(reqContent);
        String url = "https://data.example/data/cloud/";
        try {
            // This must run before retrofit.create below so that the service is built for the
            // cloud address. If it throws, the callback gets BASE_URL_ILLEGAL, but execution
            // carries on and the request is still built and started.
            setBasUrl(url);
        }catch (Exception e){
            ExceptionUtil.pST(e);
            if (callback != null) {
                callback.onFailure(BASE_URL_ILLEGAL, "访问地址异常!");
            }
        }

        HsysUserService service = retrofit.create(HsysUserService.class);
        Call<BaseModel<LoginData>> call = service.getHsysUserOnlineLoginInfo(reqContent);

        try {
            baseAsyncRequest(mContext, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        return call;
    }
}
