/*
 * Fetches sync data such as menus, orders, stations, payments, shop, member, goods and SQL script
 * files through one lazily created shared instance. Each method builds a SynPullService from the
 * inherited retrofit and gets a typed Call. It hands that Call and the callback to a request
 * helper from BaseApi and returns the Call. The RequestBody methods send the body unchanged, while
 * the HashMap methods first pass the parameters through addBaseParams and send the returned map.
 * Exceptions while starting a request are logged and reported to the callback with a failure code,
 * mostly from SynAIDLService. None of these methods checks the callback for null, so callers must
 * always supply one.
 */
package com.king.stone.sync;

import android.content.Context;

import com.dh.library.net.ApiCallback;
import com.dh.library.net.BaseApi;
import com.dh.library.net.model.BaseModel;
import com.dh.library.util.ExceptionUtil;
import com.king.stone.sync.entity.ExchangeUserIdBean;
import com.king.stone.sync.entity.SynPullDlMenuData;
import com.king.stone.sync.entity.SynPullGoodsInfoBean;
import com.king.stone.sync.entity.SynPullMemberInfoBean;
import com.king.stone.sync.entity.SynPullOrderInfoBean;
import com.king.stone.sync.entity.SynPullPayData;
import com.king.stone.sync.entity.SynPullPaymentInfoBean;
import com.king.stone.sync.entity.SynPullReOrderData;
import com.king.stone.sync.entity.SynPullShopInfoBean;
import com.king.stone.sync.entity.SynPullStationData;
import com.king.stone.sync.iservice.SynAIDLService;
import com.king.stone.sync.iservice.SynPullService;
import com.orhanobut.logger.Logger;

import java.util.HashMap;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;

public class SynPullApi extends BaseApi {
    /**
     * volatile lets getInstance's unlocked null check see a fully constructed instance.
     */
    private static volatile SynPullApi synPullApi;

    /**
     * In the code shown, this is used only by getSqlFile to turn a full script URL into a path
     * relative to the configured base.
     */
    protected static final String BASE_URL = "http://cloud-api.example/api/";

    private SynPullApi() {

    }

    /**
     * Double-checked locking creates exactly one instance even if several threads call this at
     * once.
     */
    public static SynPullApi getInstance() {
        if (synPullApi == null) {
            synchronized (SynPullApi.class) {
                if (synPullApi == null) {
                    synPullApi = new SynPullApi();
                }
            }
        }
        return synPullApi;
    }

    /** 菜单信息获取 */

    public Call<BaseModel<SynPullDlMenuData>> getSynPullMenusInfo(Context context,
                                                                  RequestBody requestBody,
                                                                  ApiCallback<BaseModel<SynPullDlMenuData>> callback) {
        // Callers build the RequestBody; no base parameters are added on this path, unlike the
        // HashMap-based methods further down.
        SynPullService iService = retrofit.create(SynPullService.class);
        Call<BaseModel<SynPullDlMenuData>> call = iService.getSynPullMenusInfo(requestBody);
        try {
            baseSyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            Logger.e("获取商品数据失败！");
            // callback is called without a null check, so a null callback turns a failed request
            // start into a NullPointerException thrown from the catch.
            callback.onFailure(SynAIDLService.SYN_PULL_IF_ERROR_GOODS, "获取服务器商品数据失败！");
        }
        return call;
    }

    /** 重复订单信息获取 */

    public Call<BaseModel<SynPullReOrderData>> getSynPullRdOrderInfo(Context context,
                                                                  RequestBody requestBody,
                                                                  ApiCallback<BaseModel<SynPullReOrderData>> callback) {
        SynPullService iService = retrofit.create(SynPullService.class);
        Call<BaseModel<SynPullReOrderData>> call = iService.getSynPullRdOrderInfo(requestBody);
        try {
            baseSyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            Logger.e("获取订单数据失败！");
            callback.onFailure(SynAIDLService.SYN_PULL_IF_ERROR_ORDER, "获取服务器订单数据失败！");
        }
        return call;
    }

    /** 站点信息获取 */
    public Call<BaseModel<SynPullStationData>> getSynPullStationInfo(Context context,
                                                                     RequestBody requestBody,
                                                                     ApiCallback<BaseModel<SynPullStationData>> callback) {
        SynPullService iService = retrofit.create(SynPullService.class);
        Call<BaseModel<SynPullStationData>> call = iService.getSynPullStationInfo(requestBody);
        try {
            baseSyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            Logger.e("获取站点数据失败！");
            // The failure code is a literal here, not a SynAIDLService constant as in the other
            // methods.
            callback.onFailure(-10111, "获取服务器站点数据失败！");
        }
        return call;
    }

    /** 支付信息获取 */
    public Call<BaseModel<SynPullPayData>> getSynPullPayInfo(Context context,
                                                             RequestBody requestBody,
                                                             ApiCallback<BaseModel<SynPullPayData>> callback) {
        SynPullService iService = retrofit.create(SynPullService.class);
        Call<BaseModel<SynPullPayData>> call = iService.getSynPullPayInfo(requestBody);
        try {
            baseSyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            Logger.e("获取支付数据失败！");
            callback.onFailure(SynAIDLService.SYN_PULL_IF_ERROR_PAYMENT, "获取服务器支付数据失败！");
        }
        return call;
    }


    /**
     * 通过token获取user_id
     */
    public Call<BaseModel<ExchangeUserIdBean>> getTokenExchangeUserId(Context context,
                                                                      HashMap<String, String> params,
                                                                      ApiCallback<BaseModel<ExchangeUserIdBean>> callback) {
        // The query map actually sent is the one returned by addBaseParams, not the caller's
        // params.
        HashMap<String, String> mapParams = addBaseParams(params);
        // 生成Service接口
        SynPullService iService = retrofit.create(SynPullService.class);
        Call<BaseModel<ExchangeUserIdBean>> call = iService.getTokenExchangeUserId(mapParams);
        try {
            // This is the only method in this class that uses baseAsyncRequest; every other one
            // passes its Call to baseSyncRequest.
            baseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            Logger.e("获取user_id异常！");
            callback.onFailure(SynAIDLService.SYN_PULL_IF_ERROR_USER_ID, "获取用户信息异常,请重试！");
        }
        return call;
    }

    /**
     * 获取店铺信息
     */
    public Call<BaseModel<SynPullShopInfoBean>> getSynPullShopInfo(Context context,
                                                                   HashMap<String, String> params,
                                                                   ApiCallback<BaseModel<SynPullShopInfoBean>> callback) {
        // 添加请求参数
        HashMap<String, String> mapParams = addBaseParams(params);
        // 生成Service接口
        SynPullService iService = retrofit.create(SynPullService.class);
        // Sends the map from addBaseParams and passes the Call to baseSyncRequest. The methods
        // below for members, orders, goods and payment config follow the same steps and differ
        // only in the service method and failure code.
        Call<BaseModel<SynPullShopInfoBean>> call = iService.getSynPullShopInfo(mapParams);
        try {
            baseSyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            Logger.e("获取店铺数据失败！");
            callback.onFailure(SynAIDLService.SYN_PULL_IF_ERROR_SHOP, "获取服务器店铺数据失败！");
        }
        return call;
    }

    /**
     * 获取店铺会员信息
     */
    public Call<BaseModel<SynPullMemberInfoBean>> getSynPullMemberInfo(Context context,
                                                                       HashMap<String, String> params,
                                                                       ApiCallback<BaseModel<SynPullMemberInfoBean>> callback) {
        // 添加请求参数
        HashMap<String, String> mapParams = addBaseParams(params);
        // 生成Service接口
        SynPullService iService = retrofit.create(SynPullService.class);
        Call<BaseModel<SynPullMemberInfoBean>> call = iService.getSynPullMemberInfo(mapParams);
        try {
            baseSyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            Logger.e("获取会员数据失败！");
            callback.onFailure(SynAIDLService.SYN_PULL_IF_ERROR_MEMBER, "获取服务器会员数据失败！");
        }
        return call;
    }

    /**
     * 获取订单信息
     */
    public Call<BaseModel<SynPullOrderInfoBean>> getSynPullOrderInfo(Context context,
                                                                     HashMap<String, String> params,
                                                                     ApiCallback<BaseModel<SynPullOrderInfoBean>> callback) {
        // 添加请求参数
        HashMap<String, String> mapParams = addBaseParams(params);
        // 生成Service接口
        SynPullService iService = retrofit.create(SynPullService.class);
        // Orders fetched this way report the same SYN_PULL_IF_ERROR_ORDER code as
        // getSynPullRdOrderInfo, so the code alone does not tell the two requests apart.
        Call<BaseModel<SynPullOrderInfoBean>> call = iService.getSynPullOrderInfo(mapParams);
        try {
            baseSyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            Logger.e("获取订单数据失败！");
            callback.onFailure(SynAIDLService.SYN_PULL_IF_ERROR_ORDER, "获取服务器订单数据失败！");
        }
        return call;
    }

    /**
     * 获取商品信息
     */
    public Call<BaseModel<SynPullGoodsInfoBean>> getSynPullGoodsInfo(Context context,
                                                                     HashMap<String, String> params,
                                                                     ApiCallback<BaseModel<SynPullGoodsInfoBean>> callback) {
        // 添加请求参数
        HashMap<String, String> mapParams = addBaseParams(params);
        // 生成Service接口
        SynPullService iService = retrofit.create(SynPullService.class);
        Call<BaseModel<SynPullGoodsInfoBean>> call = iService.getSynPullGoodsInfo(mapParams);
        try {
            baseSyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            Logger.e("获取商品数据失败！");
            callback.onFailure(SynAIDLService.SYN_PULL_IF_ERROR_GOODS, "获取服务器商品数据失败！");
        }
        return call;
    }

    /**
     * 获取支付配置信息
     */
    public Call<BaseModel<SynPullPaymentInfoBean>> getSynPullPaymentInfo(Context context,
                                                                         HashMap<String, String> params,
                                                                         ApiCallback<BaseModel<SynPullPaymentInfoBean>> callback) {
        // 添加请求参数
        HashMap<String, String> mapParams = addBaseParams(params);
        // 生成Service接口
        SynPullService iService = retrofit.create(SynPullService.class);
        Call<BaseModel<SynPullPaymentInfoBean>> call = iService.getSynPullPaymentInfo(mapParams);
        try {
            baseSyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            Logger.e("获取支付配置数据失败！");
            callback.onFailure(SynAIDLService.SYN_PULL_IF_ERROR_PAYMENT, "获取服务器支付配置数据失败！");
        }
        return call;
    }

    /**
     * 获取服务器sql脚本
     *
     * @param context
     * @param url
     * @param listener
     * @return
     */

    public Call<ResponseBody> getSqlFile(Context context, String url,
                                         ApiCallback<ResponseBody> listener) {
        // Stays null if an exception is thrown before the service call is assigned, so callers may
        // get a null Call back when the failure callback has already run.
        Call<ResponseBody> call = null;
        // 生成Service接口
        SynPullService iService = retrofit.create(SynPullService.class);
        try {
            url = url.replace(BASE_URL, "");
            call = iService.getSqlFile(url);
            baseSyncRequest(context, call, listener);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            // A null url throws at the replace above, so url is still null here and the exception
            // message is reported instead of a file name.
            String errMsg = e.getMessage();
            // 出错时以文件名作为错误信息
            if (url != null && url.contains("/")) {
                // url already holds the stripped path, so "sql/a.sql" reports "a.sql". A path with
                // no "/" keeps the exception message.
                errMsg = url.substring(url.lastIndexOf("/") + 1);
            }
            listener.onFailure(SynAIDLService.SYN_PULL_DL_ERROR_SINGLE, errMsg);
        }
        return call;
    }

}
