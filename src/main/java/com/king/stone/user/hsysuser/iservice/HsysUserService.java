package com.king.stone.user.hsysuser.iservice;

import com.dh.library.net.model.BaseModel;
import com.google.gson.JsonObject;
import com.king.stone.user.hsysuser.entity.HsysUser;
import com.king.stone.user.hsysuser.entity.LoginData;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 用户信息接口类.
 */
public interface HsysUserService {

    /**
     * 获取 HsysUser 用户信息
     * @param params 登录参数
     * @return 包含 HsysUser 用户信息实体对象
     */
    @FormUrlEncoded
    @POST(value = "mobile/mobileLogin.do")
    Call<BaseModel<HsysUser>> getHsysUserLoginInfo(@FieldMap Map<String, String> params);

    /**
     * 在线登录
     * @param params 登录参数
     * @return 包含 LoginData 登录信息实体对象
     */
    @POST(value = "login")
    Call<BaseModel<LoginData>> getHsysUserOnlineLoginInfo(@Body JsonObject params);

}
