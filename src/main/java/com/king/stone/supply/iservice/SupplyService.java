package com.king.stone.supply.iservice;

import com.dh.library.net.model.BaseModel;
import com.king.stone.supply.entity.ImgUrl;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

/**
 * Title:SupplyService
 * Description - 商品图片上传的网络请求
 */
public interface SupplyService {

    /**
     * 上传商品图片(多个具名部分)
     * @param method 集团编号
     * @param files 文件部分,键为部分名
     * @return 图片地址(key + value)
     */
    @Multipart
    @POST("file/upload")
    Call<BaseModel<ImgUrl>> uploadSupGoodsIcon(@Query("method") int method, @PartMap Map<String, RequestBody> files);

    /**
     * 上传商品图片(单个文件)
     * @param method 集团编号
     * @param file 文件部分
     * @return 图片地址(key + value)
     */
    @Multipart
    @POST("file/upload")
    Call<BaseModel<ImgUrl>> uploadSupGoodsIcon(@Query("method") int method, @Part MultipartBody.Part file);
}
