/*
 * Holds one shared ShopApi whose two restaurant calls each build a Retrofit ShopService from the
 * inherited retrofit, start the request asynchronously through baseAsyncRequest, and hand back the
 * Call. The returned Call lets a caller cancel the request, while results reach the caller only
 * through the ApiCallback.
 */
package com.king.stone.kss;

import android.content.Context;

import com.dh.library.net.ApiCallback;
import com.dh.library.net.BaseApi;
import com.dh.library.net.model.BaseModel;
import com.dh.library.net.model.UserModel;
import com.dh.library.util.ExceptionUtil;
import com.king.stone.kss.entity.Restaurant;
import com.king.stone.kss.iservice.ShopService;
import com.king.stone.user.receiver.entity.Receiver;

import retrofit2.Call;

public class ShopApi extends BaseApi {

    private static volatile ShopApi shopApi;

    private ShopApi() {

    }

    public static ShopApi getInstance() {
        // Double-checked locking: the volatile field makes a fully built instance visible to other
        // threads, and the second null check inside the lock stops two threads from each creating
        // one.
        if (shopApi == null) {
            synchronized (ShopApi.class) {
                if (shopApi == null) {
                    shopApi = new ShopApi();
                }
            }
        }
        return shopApi;
    }

    public Call<BaseModel<Restaurant[]>> getManagerRest(Context context, final String groupNo, final String authorization, ApiCallback<BaseModel<Restaurant[]>> baseCallback) {
        ShopService service = retrofit.create(ShopService.class);
        Call<BaseModel<Restaurant[]>> call = service.getManagerRest(groupNo, authorization);
        try {
            baseAsyncRequest(context, call, baseCallback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        return call;
    }

    public Call<UserModel<Receiver>> changeManagerRest(Context context, final String groupNo, final String authorization, final String changeRestCode, ApiCallback<UserModel<Receiver>> baseCallback) {
        ShopService service = retrofit.create(ShopService.class);
        Call<UserModel<Receiver>> call = service.changeManagerRest(groupNo, authorization, changeRestCode);
        try {
            baseAsyncRequest(context, call, baseCallback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        return call;
    }
}
