/*
 * Singleton request API for uploading goods images. Each upload method first sets a fixed base URL
 * with setBasUrl, then creates a SupplyService from the inherited retrofit and starts an
 * asynchronous call. One overload sends a map of multipart request bodies through
 * baseAsyncRequest; the other sends a single MultipartBody.Part through codeAsyncRequest. Both
 * return the Call to the caller.
 */
package com.king.stone.supply;

import android.content.Context;

import com.dh.library.net.ApiCallback;
import com.dh.library.net.BaseApi;
import com.dh.library.net.model.BaseModel;
import com.dh.library.util.ExceptionUtil;
import com.king.stone.supply.entity.ImgUrl;
import com.king.stone.supply.iservice.SupplyService;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

public class SupplyApi extends BaseApi {

    /**
     * Error code passed to apiCallback.onFailure when setBasUrl throws.
     */
    private static final int BASE_URL_ILLEGAL = 257;
    private static volatile SupplyApi supplyApi;

    private SupplyApi() {

    }

    /**
     * Same double-checked locking as the other API singletons: the volatile field and a second
     * null check inside the lock allow only one instance.
     */
    public static SupplyApi getInstance() {
        if (supplyApi == null) {
            synchronized (SupplyApi.class) {
                if (supplyApi == null) {
                    supplyApi = new SupplyApi();
                }
            }
        }
        return supplyApi;
    }

    /**
     * 上传商品图片信息
     * @param context 上下文
     * @param method method
     * @param files files
     * @param apiCallback 回调结果数据
     * @return 上传商品图片 ImgUrl
     */
    public Call<BaseModel<ImgUrl>> uploadSupGoodsIcon(Context context, int method, Map<String, RequestBody> files,
                                        ApiCallback<BaseModel<ImgUrl>> apiCallback) {
        String baseUrl = "https://data.example/";
        try {
            // Runs before retrofit.create, so the service is created after the base URL is set.
            setBasUrl(baseUrl);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            // Execution continues after the failure is reported, so the service is still created
            // and the request still started.
            if (apiCallback != null) {
                apiCallback.onFailure(BASE_URL_ILLEGAL, context.getResources().getString(R.string.ks_sup_l_score_error_base_url));
            }
        }
        SupplyService supplyService = retrofit.create(SupplyService.class);
        Call<BaseModel<ImgUrl>> call = supplyService.uploadSupGoodsIcon(method, files);
        try {
            baseAsyncRequest(context, call, apiCallback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        return call;
    }

    /**
     * 上传商品图片信息
     * @param context 上下文
     * @param method method
     * @param file file
     * @param apiCallback 回调结果数据
     * @return 上传商品图片 ImgUrl
     */
    public Call<BaseModel<ImgUrl>> uploadSupGoodsIcon(Context context, int method, MultipartBody.Part file,
                                        ApiCallback<BaseModel<ImgUrl>> apiCallback) {
        String baseUrl = "https://data.example/";
        try {
            setBasUrl(baseUrl);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (apiCallback != null) {
                apiCallback.onFailure(BASE_URL_ILLEGAL, context.getResources().getString(R.string.ks_sup_l_score_error_base_url));
            }
        }
        SupplyService supplyService = retrofit.create(SupplyService.class);
        Call<BaseModel<ImgUrl>> call = supplyService.uploadSupGoodsIcon(method, file);
        try {
            // Unlike the map overload, this one starts the call through codeAsyncRequest instead
            // of baseAsyncRequest.
            codeAsyncRequest(context, call, apiCallback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        return call;
    }
}
