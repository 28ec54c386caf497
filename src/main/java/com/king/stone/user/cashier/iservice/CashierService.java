package com.king.stone.user.cashier.iservice;

import com.dh.library.net.model.BaseModel;
import com.king.stone.user.cashier.entity.Cashier;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 收银员信息接口类.
 */
public interface CashierService {

    /**
     * 获取收银员登录信息
     * @param params 登录参数(含 time、access_token)
     * @return 包含 Cashier 收银员信息实体对象
     */
    @FormUrlEncoded
    @POST(value = "mobile/cashierLogin.do")
    Call<BaseModel<Cashier>> getCashierLoginInfo(@FieldMap Map<String, String> params);

}
