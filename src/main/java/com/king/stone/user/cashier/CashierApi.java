/*
 * Builds and sends the cashier login request through a lazily created singleton. It adds the base
 * parameters from BaseApi to the caller's map and creates a CashierService from the inherited
 * retrofit instance. It then hands the call to baseAsyncRequest, so the outcome reaches the
 * callback. The same Call is returned so the caller can hold on to it.
 */
package com.king.stone.user.cashier;

import android.content.Context;

import com.dh.library.net.BaseApi;
import com.dh.library.net.SimpleApiCallback;
import com.dh.library.net.model.BaseModel;
import com.dh.library.util.ExceptionUtil;
import com.king.stone.user.cashier.entity.Cashier;
import com.king.stone.user.cashier.iservice.CashierService;

import java.util.HashMap;

import retrofit2.Call;

/**
 * 描述：收银人员的信息接口
 */
public class CashierApi extends BaseApi {

    /**
     * volatile so the double-checked lock in getInstance hands other threads a fully constructed
     * instance rather than a partly built one.
     */
    private static volatile CashierApi cashierApi;

    private CashierApi() {
        super();
    }

    public static CashierApi getInstance() {
        if (cashierApi == null) {
            synchronized (CashierApi.class) {
                if (cashierApi == null) {
                    cashierApi = new CashierApi();
                }
            }
        }
        return cashierApi;
    }

    /**
     * 获取收银员登录信息
     */
    public Call<BaseModel<Cashier>> getCashierLoginInfo(Context context,
                                                        HashMap<String, String> paramMap, SimpleApiCallback<BaseModel<Cashier>> callback) {

        // The caller's map goes through addBaseParams first, and the service receives the returned
        // map rather than the caller's.
        HashMap<String, String> params = addBaseParams(paramMap);
        CashierService service = retrofit.create(CashierService.class);
        Call<BaseModel<Cashier>> call = service.getCashierLoginInfo(params);
        try {
            // An exception thrown here is passed to ExceptionUtil.pST and not rethrown, so the
            // caller still gets the Call back even when baseAsyncRequest throws.
            baseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        return call;
    }

}
