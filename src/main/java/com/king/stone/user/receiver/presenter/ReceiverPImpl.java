package com.king.stone.user.receiver.presenter;

import android.content.Context;

import com.dh.library.base.BasePresenter;
import com.dh.library.net.ApiCallback;
import com.dh.library.net.model.UserModel;
import com.king.stone.user.receiver.ReceiverApi;
import com.king.stone.user.receiver.entity.Receiver;

/**
 * 取货员P
 */
public class ReceiverPImpl extends BasePresenter {

    /**
     * 取货员登录授权, 返回 token 与取货员信息.
     * @param context 上下文对象
     * @param groupNo 集团编号
     * @param account 账号
     * @param pwd 密码
     * @param callback 请求响应回调
     */
    public void getAuthorizationUserInfo(Context context, String groupNo, String account, String pwd, ApiCallback<UserModel<Receiver>> callback) {
        call = ReceiverApi.getInstance().getAuthorizationUserInfo(context, groupNo, account, pwd, callback);
    }

}
