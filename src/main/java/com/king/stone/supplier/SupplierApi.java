/*
 * Singleton request API that builds a SupplierService from the inherited retrofit instance and
 * starts an asynchronous request for a group's supplier list. The Call is returned to the caller,
 * and the ApiCallback is passed on to baseAsyncRequest.
 */
package com.king.stone.supplier;

import android.content.Context;

import com.dh.library.net.ApiCallback;
import com.dh.library.net.BaseApi;
import com.dh.library.net.model.BaseModel;
import com.dh.library.util.ExceptionUtil;
import com.king.stone.supplier.entity.Supplier;
import com.king.stone.supplier.iservice.SupplierService;

import retrofit2.Call;

/**
 * 供应商请求API
 */

public class SupplierApi extends BaseApi {

    private static volatile SupplierApi supplierApi;

    private SupplierApi() {

    }

    /**
     * The volatile field lets the unlocked first check see a fully built instance, and the second
     * check inside the lock stops two threads that both saw null from each creating one.
     */
    public static SupplierApi getInstance() {
        if (supplierApi == null) {
            synchronized (SupplierApi.class) {
                if (supplierApi == null) {
                    supplierApi = new SupplierApi();
                }
            }
        }
        return supplierApi;
    }

    /**
     * 获取供应商信息
     * @param context 上下文
     * @param groupNo 集团编号
     * @param authorization authorization
     * @param apiCallback 回调结果数据
     * @return 供应商信息
     */
    public Call<BaseModel<Supplier[]>> getSuppliersData(Context context, String groupNo,
                                               String authorization,
                                               ApiCallback<BaseModel<Supplier[]>> apiCallback) {

        final SupplierService supplierService = retrofit.create(SupplierService.class);
        Call<BaseModel<Supplier[]>> suppliersData =
                supplierService.getSuppliersData(groupNo, authorization);
        try {
            // An exception thrown while starting the request is only logged; the Call is returned
            // either way.
            baseAsyncRequest(context, suppliersData, apiCallback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        return suppliersData;
    }

}
