/*
 * Lazily created singleton that sends the manager login request through the Retrofit instance it
 * inherits from BaseApi. getManagerLoginInfo replaces the caller's map with the result of
 * addBaseParams and builds the service call from it. It then starts the call through
 * baseAsyncRequest with the callback and returns the Call.
 */
package com.king.stone.user.manager;

import android.content.Context;

import com.dh.library.net.ApiCallback;
import com.dh.library.net.BaseApi;
import com.dh.library.net.model.BaseModel;
import com.king.stone.user.manager.entity.Manager;
import com.king.stone.user.manager.iservice.ManagerService;

import java.util.HashMap;

import retrofit2.Call;

/**
 * 经理接口
 */
public class ManagerApi extends BaseApi {

    // ManagerApi实例
    private static volatile ManagerApi managerApi;

    // 构造函数
    private ManagerApi() {
    }

    /*
     * 获取ManagerApi实例,单例模式
     */
    public static ManagerApi getInstance() {
        // Double-checked locking: the unsynchronized test skips the lock once the instance exists,
        // and the volatile field makes the fully constructed object visible to other threads.
        if (managerApi == null) {
            synchronized (ManagerApi.class) {
                if (managerApi == null) {
                    managerApi = new ManagerApi();
                }
            }
        }
        return managerApi;
    }


    /**
     * 获取经理登录信息的接口
     */
    public Call<BaseModel<Manager>> getManagerLoginInfo(Context context, HashMap<String, String> params, ApiCallback<BaseModel<Manager>> apiCallback) {
        // 初始化公参
        params = addBaseParams(params);
        // 声明请求接口
        ManagerService managerService = retrofit.create(ManagerService.class);
        Call<BaseModel<Manager>> call = managerService.getManagerLoginInfo(params);
        // 异步请求
        try {
            // Exceptions thrown while starting the request are only printed, and the Call built
            // above is still returned to the caller.
            baseAsyncRequest(context, call, apiCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return call;
    }

}
