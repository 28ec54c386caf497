/*
 * Builds the cashier login form and starts the request. The id and password go into a map under
 * the keys username and password. CashierApi sends the map and reports the result through the
 * given callback.
 */
package com.king.stone.user.cashier.presenter;

import android.content.Context;

import com.dh.library.base.BasePresenter;
import com.dh.library.net.SimpleApiCallback;
import com.dh.library.net.model.BaseModel;
import com.king.stone.user.cashier.CashierApi;
import com.king.stone.user.cashier.entity.Cashier;

import java.util.HashMap;

/**
 * 描述：收银员P
 */
public class CashierPImpl extends BasePresenter {

    /**
     * 收银员登录
     * @param context 上下文
     * @param id 收银员工号
     * @param pwd 密码
     * @param callback 回调
     */
    public void getCashierLoginInfo(Context context, String id, String pwd, SimpleApiCallback<BaseModel<Cashier>> callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("username", id);
        map.put("password", pwd);
        // The returned Call is kept in the inherited call field, so the presenter holds the
        // request it started.
        call = CashierApi.getInstance().getCashierLoginInfo(context, map, callback);
    }

}
