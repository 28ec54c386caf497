/*
 * Keeps one lazily created instance and runs the organisation warehouse query through a Retrofit
 * service built from the inherited retrofit instance. getWarehouses builds the call, starts it
 * asynchronously with the caller's callback through the inherited request helper, and returns that
 * same call.
 */
package com.king.stone.warehouse;

import android.content.Context;

import com.dh.library.net.ApiCallback;
import com.dh.library.net.BaseApi;
import com.dh.library.net.model.BaseModel;
import com.dh.library.util.ExceptionUtil;
import com.king.stone.warehouse.entity.Warehouse;
import com.king.stone.warehouse.iservice.WarehouseService;

import retrofit2.Call;

/**
 *仓库信息api
 */
public class WarehouseApi extends BaseApi {
    /**
     * volatile lets threads that skip the synchronized block still see a fully built instance in
     * the double-checked getInstance.
     */
    private static volatile WarehouseApi warehouseApi;

    private WarehouseApi() {
    }

    public static WarehouseApi getInstance() {
        if (warehouseApi == null) {
            synchronized (WarehouseApi.class) {
                if (warehouseApi == null) {
                    warehouseApi = new WarehouseApi();
                }
            }
        }
        return warehouseApi;
    }

    //组织Warehouse查询
    public Call<BaseModel<Warehouse[]>> getWarehouses(Context context, String groupNo, String authorization,
                                                ApiCallback<BaseModel<Warehouse[]>> callback) {
        WarehouseService warehouseService = retrofit.create(WarehouseService.class);
        Call<BaseModel<Warehouse[]>> call = warehouseService.getWarehouses(groupNo, authorization);
        // An exception while starting the request is passed to ExceptionUtil and not rethrown, so
        // the call is returned either way.
        try {
            baseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        return call;
    }

}
