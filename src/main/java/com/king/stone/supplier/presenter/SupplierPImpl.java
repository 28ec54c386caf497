package com.king.stone.supplier.presenter;

import android.content.Context;

import com.dh.library.base.BasePresenter;
import com.dh.library.net.ApiCallback;
import com.dh.library.net.model.BaseModel;
import com.dh.library.util.ExceptionUtil;
import com.king.stone.supplier.R;
import com.king.stone.supplier.SupplierApi;
import com.king.stone.supplier.entity.Supplier;

/**
 * DESCRIPTION:
 * 供应商信息的获取.
 */
public class SupplierPImpl extends BasePresenter {

    /**
     * Local failure code, reported through onFailure only when starting the request throws.
     */
    private static final int GET_AUTHORIZATION_SUPPLIERS_ERROR = 0x101;

    /**
     * 获取集团的供应商.
     * @param context 上下文对象.
     * @param groupNo 集团编号.
     * @param token Token.
     * @param callback 请求响应回调.
     */
    public void getSuppliersData(Context context, String groupNo, String token, ApiCallback<BaseModel<Supplier[]>> callback) {
        try {
            // The token is sent in the HTTP bearer form, so "abc" becomes "Bearer abc".
            String token_header = "Bearer " + token;
            call = SupplierApi.getInstance().getSuppliersData(context, groupNo, token_header, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            callback.onFailure(GET_AUTHORIZATION_SUPPLIERS_ERROR, context.getResources().getString(R.string.ks_sup_s_score_error_get_suppliers) + e.getMessage());
        }
    }

}
