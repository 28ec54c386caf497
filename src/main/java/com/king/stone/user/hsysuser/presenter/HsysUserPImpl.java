/*
 * Builds the request for one of two login calls, a plain one and an online one, and passes it with
 * the caller's callback to the HsysUserApi singleton. The returned handle is stored in the
 * inherited call field, and each new request replaces it.
 */
package com.king.stone.user.hsysuser.presenter;

import android.content.Context;

import com.blankj.utilcode.utils.EncryptUtils;
import com.dh.library.base.BasePresenter;
import com.dh.library.net.ApiCallback;
import com.dh.library.net.model.BaseModel;
import com.google.gson.JsonObject;
import com.king.stone.user.hsysuser.HsysUserApi;
import com.king.stone.user.hsysuser.entity.HsysUser;
import com.king.stone.user.hsysuser.entity.LoginData;

import java.util.HashMap;

public class HsysUserPImpl extends BasePresenter {

    /**
     * Sends the password as given, without hashing, under the keys userName and password.
     */
    public void getHsysUserLoginInfo(Context context, String userName, String userPwd, ApiCallback<BaseModel<HsysUser>> callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("userName", userName);
        map.put("password", userPwd);
        call = HsysUserApi.getInstance().getHsysUserLoginInfo(context, map, callback);
    }
    
    public void getHsysUserOnlineLoginInfo(Context context, String shopId, String phone, String userPwd, ApiCallback<BaseModel<LoginData>> callback) {
        JsonObject requestBody = new JsonObject();
        requestBody.addProperty("shopId", shopId);
        requestBody.addProperty("phone", phone);
        // The online login sends the lower-case hex MD5 digest of the password rather than the
        // password itself.
        requestBody.addProperty("password", EncryptUtils.encryptMD5ToString(userPwd).toLowerCase());
        call = HsysUserApi.getInstance().getHsysUserOnlineLoginInfo(context, requestBody, callback);
    }
}
