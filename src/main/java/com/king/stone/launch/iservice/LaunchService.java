package com.king.stone.launch.iservice;

import com.dh.library.net.model.BaseModel;
import com.google.gson.JsonObject;
import com.king.stone.launch.entity.RegisterData;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * 设备注册接口类.
 */
public interface LaunchService {

    /**
     * 设备联网注册
     * @param params 设备编码(code)、类型(type)、门店ID(shopId)、版本号(version)
     * @return 包含终端机信息与配置的注册数据
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("terminalMachine/newLogin")
    Call<BaseModel<RegisterData>> getEquipmentRegisterInfo(@Body JsonObject params);

}
