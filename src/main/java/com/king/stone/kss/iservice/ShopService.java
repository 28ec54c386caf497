package com.king.stone.kss.iservice;

import com.dh.library.net.model.BaseModel;
import com.dh.library.net.model.UserModel;
import com.king.stone.kss.entity.Restaurant;
import com.king.stone.user.receiver.entity.Receiver;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Title:ShopService
 * Description - 商户相关的网络请求
 */
public interface ShopService {

    /**
     * 获取当前用户管理的餐厅列表
     * @param groupNo 分组编号
     * @param accessToken 用户当前token
     * @return 餐厅列表
     */
    @GET("{groupNo}/asset/manage_rest.do")
    Call<BaseModel<Restaurant[]>> getManagerRest(@Path("groupNo") String groupNo, @Header("Authorization") String accessToken);

    /**
     * 切换当前管理的餐厅
     * @param groupNo 分组编号
     * @param accessToken 用户当前token
     * @param rest_code 餐厅编码
     * @return 用户信息
     */
    @GET("{groupNo}/passport/change_rest.do")
    Call<UserModel<Receiver>> changeManagerRest(@Path("groupNo") String groupNo, @Header("Authorization") String accessToken, @Query("rest_code") String rest_code);
}
