/*
 * Lazily created singleton for the pickup-person requests, using the Retrofit instance inherited
 * from BaseApi. Both methods build a ReceiverService call from their separate arguments, without
 * the addBaseParams step that ManagerApi uses. Each starts the call through baseAsyncRequest with
 * the caller's callback and returns the Call.
 */
package com.king.stone.user.receiver;

import android.content.Context;

import com.dh.library.net.ApiCallback;
import com.dh.library.net.BaseApi;
import com.dh.library.net.model.UserModel;
import com.dh.library.util.ExceptionUtil;
import com.king.stone.user.receiver.entity.Receiver;
import com.king.stone.user.receiver.iservice.ReceiverService;

import retrofit2.Call;

/**
 * 取货员接口
 */
public class ReceiverApi extends BaseApi {

    // ReceiverApi实例
    private static volatile ReceiverApi receiverApi;

    // 构造函数
    private ReceiverApi() {
    }

    /*
     * 获取ReceiverApi实例,单例模式
     */
    public static ReceiverApi getInstance() {
        // Double-checked locking as in ManagerApi; the volatile field makes the constructed
        // instance visible across threads.
        if (receiverApi == null) {
            synchronized (ReceiverApi.class) {
                if (receiverApi == null) {
                    receiverApi = new ReceiverApi();
                }
            }
        }
        return receiverApi;
    }

    /*
     * 获取取货员信息的接口
     */
    public Call<UserModel<Receiver>> getAuthorizationUserInfo(Context context, String groupNo, String uname, String upwd, ApiCallback<UserModel<Receiver>> apiCallback) {
        // 声明请求接口
        ReceiverService receiverService = retrofit.create(ReceiverService.class);
        Call<UserModel<Receiver>> call = receiverService.getAuthorizationUserInfo(groupNo, uname, upwd);
        // 异步请求
        try {
            // Exceptions from starting the request go to ExceptionUtil.pST and are not rethrown;
            // the Call is returned either way.
            baseAsyncRequest(context, call, apiCallback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        return call;
    }

    /*
     * 获取用户信息的接口
     */
    public Call<UserModel<Receiver>> getUserInfo(Context context, String groupNo, String authorization, ApiCallback<UserModel<Receiver>> apiCallback) {
        // 声明请求接口
        ReceiverService receiverService = retrofit.create(ReceiverService.class);
        // Same flow as getAuthorizationUserInfo, but the service takes the group number and an
        // authorization value instead of a name and password.
        Call<UserModel<Receiver>> call = receiverService.getUserInfo(groupNo, authorization);
        // 异步请求
        try {
            baseAsyncRequest(context, call, apiCallback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        return call;
    }

}
