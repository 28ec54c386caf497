/*
 * Builds the manager login form and starts the request. The user name and password go into a map
 * under the keys username and password. ManagerApi sends the map and reports the result through
 * the given callback.
 */
package com.king.stone.user.manager.presenter;

import android.content.Context;

import com.dh.library.base.BasePresenter;
import com.dh.library.net.ApiCallback;
import com.dh.library.net.model.BaseModel;
import com.king.stone.user.manager.ManagerApi;
import com.king.stone.user.manager.entity.Manager;

import java.util.HashMap;

/**
 * 经理P
 */
public class ManagerPImpl extends BasePresenter {

    /**
     * 经理登录
     * @param context 上下文
     * @param userName 经理工号
     * @param pwd 密码
     * @param callback 回调
     */
    public void getManagerLoginInfo(Context context, String userName, String pwd, ApiCallback<BaseModel<Manager>> callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("username", userName);
        map.put("password", pwd);
        // The returned Call is kept in the inherited call field, so the presenter holds the
        // request it started.
        call = ManagerApi.getInstance().getManagerLoginInfo(context, map, callback);
    }

}
