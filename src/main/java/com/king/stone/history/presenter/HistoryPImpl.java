/*
 * Presenter that forwards the settle reset refund request to the HistoryApi singleton, passing
 * context, URL, parameters and callback through unchanged, and keeps the returned handle in the
 * call field inherited from BasePresenter.
 */
package com.king.stone.history.presenter;

import android.content.Context;

import com.dh.library.base.BasePresenter;
import com.dh.library.net.ApiCallback;
import com.dh.library.net.model.BaseModel;
import com.google.gson.JsonObject;
import com.king.stone.history.HistoryApi;

import java.util.Map;

public class HistoryPImpl extends BasePresenter {

    public void orderSettleResetRefund(Context mContext, String baseUrl, Map<String,String> params,
                                       ApiCallback<BaseModel<JsonObject>> apiCallback){
        call = HistoryApi.getInstance()
                .orderSettleResetRefund(mContext, baseUrl,params,apiCallback);
    }
}
