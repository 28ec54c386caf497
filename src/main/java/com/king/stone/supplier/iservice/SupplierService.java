package com.king.stone.supplier.iservice;

import com.dh.library.net.model.BaseModel;
import com.king.stone.supplier.entity.Supplier;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;

/**
 * Title:SupplierService
 * Description - 供应商相关的网络请求
 */
public interface SupplierService {

    /**
     * 获取供应商列表
     * @param groupNo 集团编号
     * @param authorization 用户当前token
     * @return 供应商列表
     */
    @GET("{groupNo}/asset/supplier.do")
    Call<BaseModel<Supplier[]>> getSuppliersData(@Path("groupNo") String groupNo, @Header("Authorization") String authorization);
}
