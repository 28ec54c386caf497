package com.king.stone.warehouse.prsenter;

import android.content.Context;

import com.dh.library.base.BasePresenter;
import com.dh.library.net.ApiCallback;
import com.dh.library.net.model.BaseModel;
import com.dh.library.util.ExceptionUtil;
import com.king.stone.warehouse.R;
import com.king.stone.warehouse.WarehouseApi;
import com.king.stone.warehouse.entity.Warehouse;

/**
 * DESCRIPTION:
 * 仓库(基地)信息的获取.
 */
public class WarehousePImpl extends BasePresenter {

    /**
     * Local failure code, reported through onFailure only when starting the request throws.
     */
    private static final int GET_AUTHORIZATION_WAREHOUSES_ERROR = 0x101;

    /**
     * 获取集团的仓库列表.
     * @param context 上下文对象.
     * @param groupNo 集团编号.
     * @param token Token.
     * @param callback 请求响应回调.
     */
    public void getWarehouses(Context context, String groupNo, String token, ApiCallback<BaseModel<Warehouse[]>> callback) {
        try {
            // The token is sent in the HTTP bearer form, so "abc" becomes "Bearer abc".
            String token_header = "Bearer " + token;
            call = WarehouseApi.getInstance().getWarehouses(context, groupNo, token_header, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            callback.onFailure(GET_AUTHORIZATION_WAREHOUSES_ERROR, context.getResources().getString(R.string.ks_s_wh_score_error_get_warehouses) + e.getMessage());
        }
    }

}
