/*
 * Provides one shared instance that sends the settled-order reset-refund request through the
 * inherited Retrofit client and reports the outcome to the caller's callback.
 */
package com.king.stone.history;

import android.content.Context;

import com.dh.library.net.ApiCallback;
import com.dh.library.net.BaseApi;
import com.dh.library.net.model.BaseModel;
import com.dh.library.util.ExceptionUtil;
import com.google.gson.JsonObject;
import com.king.stone.history.iservice.HistoryService;

import java.util.Map;

import retrofit2.Call;

/**
 * HTTP请求调用
 */
public class HistoryApi extends BaseApi {

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile HistoryApi historyApi;

    private HistoryApi() {
    }

    public static HistoryApi getInstance() {
        if (historyApi == null) {
            synchronized (HistoryApi.class) {
                if (historyApi == null) {
                    historyApi = new HistoryApi();
                }
            }
        }
        return historyApi;
    }


    public Call<BaseModel<JsonObject>> orderSettleResetRefund(Context context, String url, Map<String, String> params, ApiCallback<BaseModel<JsonObject>> callback) {
        HistoryService service = retrofit.create(HistoryService.class);
        Call<BaseModel<JsonObject>> result = service.orderSettleResetRefund(url, params);
        // An exception while dispatching is only printed; the Call is still returned.
        try {
            codeAsyncRequest(context, result, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        return result;
    }

}
