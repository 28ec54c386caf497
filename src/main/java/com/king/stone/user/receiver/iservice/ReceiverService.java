package com.king.stone.user.receiver.iservice;

import com.dh.library.net.model.UserModel;
import com.king.stone.user.receiver.entity.Receiver;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Title:ReceiverService
 * Description - 取货员登录及用户信息的网络请求
 */
public interface ReceiverService {

    /**
     * 取货员登录
     * @param groupNo 分组编号
     * @param uname 账号
     * @param upwd 密码
     * @return token 与用户信息
     */
    @FormUrlEncoded
    @POST("{groupNo}/passport/login.do")
    Call<UserModel<Receiver>> getAuthorizationUserInfo(@Path("groupNo") String groupNo, @Field("uname") String uname, @Field("upwd") String upwd);

    /**
     * 获取当前用户信息
     * @param groupNo 分组编号
     * @param authorization 用户当前token
     * @return 用户信息
     */
    @GET("{groupNo}/passport/user_info.do")
    Call<UserModel<Receiver>> getUserInfo(@Path("groupNo") String groupNo, @Header("Authorization") String authorization);
}
