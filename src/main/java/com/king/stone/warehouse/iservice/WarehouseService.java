package com.king.stone.warehouse.iservice;

import com.dh.library.net.model.BaseModel;
import com.king.stone.warehouse.entity.Warehouse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;

/**
 * Title:WarehouseService
 * Description - 仓库相关的网络请求
 */
public interface WarehouseService {

    /**
     * 获取当前餐厅的仓库列表
     * @param groupNo 分组编号
     * @param authorization 用户当前token
     * @return 仓库列表
     */
    @GET("{groupNo}/asset/warehouse.do")
    Call<BaseModel<Warehouse[]>> getWarehouses(@Path("groupNo") String groupNo, @Header("Authorization") String authorization);
}
