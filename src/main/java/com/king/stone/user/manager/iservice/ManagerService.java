package com.king.stone.user.manager.iservice;

import com.dh.library.net.model.BaseModel;
import com.king.stone.user.manager.entity.Manager;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 经理信息接口类.
 */
public interface ManagerService {

    /**
     * 获取经理登录信息
     * @param params 登录参数(含 time、access_token)
     * @return 包含 Manager 经理信息实体对象
     */
    @FormUrlEncoded
    @POST(value = "mobile/managerLogin.do")
    Call<BaseModel<Manager>> getManagerLoginInfo(@FieldMap Map<String, String> params);

}
