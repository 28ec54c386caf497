/*
 * Sends the two shop requests a manager needs: listing the shops under a group and switching the
 * current shop. Both methods prefix the raw token with "Bearer " for the authorization header and
 * pass the request to ShopApi. They keep the returned handle in the inherited call field, and
 * results reach the caller through the supplied ApiCallback.
 */
package com.king.stone.kss.presenter;

import android.content.Context;

import com.dh.library.base.BasePresenter;
import com.dh.library.net.ApiCallback;
import com.dh.library.net.model.BaseModel;
import com.dh.library.net.model.UserModel;
import com.dh.library.util.ExceptionUtil;
import com.king.stone.kss.R;
import com.king.stone.kss.ShopApi;
import com.king.stone.kss.entity.Restaurant;
import com.king.stone.user.receiver.entity.Receiver;

/**
 * DESCRIPTION:
 * 经理门店的获取与切换.
 */

public class ShopPImpl extends BasePresenter {

    /**
     * Local failure codes that the callback receives when the call into ShopApi throws inside
     * these methods; 0x101 is 257 and 0x102 is 258.
     */
    private static final int GET_AUTHORIZATION_MANAGER_REST_ERROR = 0x101;
    private static final int GET_AUTHORIZATION_CHANGE_REST_ERROR = 0x102;

    /**
     * 获取经理管理的门店.
     * @param context 上下文对象.
     * @param groupNo 集团编号.
     * @param token Token.
     * @param callback 请求响应回调.
     */
    public void getManagerRest(Context context, String groupNo, String token, ApiCallback<BaseModel<Restaurant[]>> callback) {
        try {
            String token_header = "Bearer " + token;
            call = ShopApi.getInstance().getManagerRest(context, groupNo, token_header, callback);
        } catch (Exception e) {
            // A thrown exception is reported through the same onFailure path as other failures,
            // with the exception message appended to the localized text.
            ExceptionUtil.pST(e);
            callback.onFailure(GET_AUTHORIZATION_MANAGER_REST_ERROR, context.getResources().getString(R.string.ks_s_score_error_get_manager_rest) + e.getMessage());
        }
    }

    /**
     * 更改当前门店.
     * @param context 上下文对象.
     * @param groupNo 集团编号.
     * @param token Token.
     * @param changeRestCode 变更的对象门店编号.
     * @param callback 请求响应回调.
     */
    public void changeManagerRest(Context context, String groupNo, String token, String changeRestCode, ApiCallback<UserModel<Receiver>> callback) {
        try {
            String token_header = "Bearer " + token;
            // Assigning to call replaces the reference to any earlier request, including a list
            // request made by getManagerRest.
            call = ShopApi.getInstance().changeManagerRest(context, groupNo, token_header, changeRestCode, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            callback.onFailure(GET_AUTHORIZATION_CHANGE_REST_ERROR, context.getResources().getString(R.string.ks_s_score_change_manager_rest_error) + e.getMessage());
        }
    }

}
