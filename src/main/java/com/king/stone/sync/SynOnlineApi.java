/*
 * Sends three base-data requests through one lazily created shared instance. The SAAS request goes
 * to a host read from shared preferences, and the two MG requests go to a fixed data host. Each
 * method adds common fields to the caller's JsonObject, points the base URL at its host, and
 * builds a SynOnlineService from retrofit. It then hands the Call and callback to
 * smiBaseAsyncRequest and returns the Call. Because every method sets the base URL again before
 * creating the service, none depends on the URL an earlier call left behind.
 */
package com.king.stone.sync;

import android.content.Context;

import com.dh.library.net.ApiCallback;
import com.dh.library.net.BaseApi;
import com.dh.library.net.model.BaseModel;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.SPUtil;
import com.google.gson.JsonObject;
import com.king.stone.sync.entity.SynOnlineBaseData;
import com.king.stone.sync.iservice.SynOnlineService;

import retrofit2.Call;

public class SynOnlineApi extends BaseApi {
    protected static final String BASE_URL = "https://cloud-api.example/api/";
    /**
     * volatile lets a thread that skips the lock in getInstance see a fully constructed instance
     * rather than a half-published reference.
     */
    private static volatile SynOnlineApi synOnlineApi;
    /**
     * 0x10001 is 65537, and the three codes are consecutive, one per method, so a failure code
     * tells the caller which request went wrong.
     */
    private static final int GET_SAAS_DATA_ERROR = 0x10001;//获取SAAS基础数据失败错误
    private static final int GET_MG_DATA_ERROR = 0x10002;//获取MG基础数据失败错误
    private static final int GET_MG_TABLE_DATA_ERROR = 0x10003;//获取MG基础数据表结构失败错误

    private SynOnlineApi() {

    }

    /**
     * Double-checked locking: the outer null test avoids locking once the instance exists, and the
     * inner test stops two threads that both passed the first check from each creating one.
     */
    public static SynOnlineApi getInstance() {
        if (synOnlineApi == null) {
            synchronized (SynOnlineApi.class) {
                if (synOnlineApi == null) {
                    synOnlineApi = new SynOnlineApi();
                }
            }
        }
        return synOnlineApi;
    }

    /**
     * 获取 SAAS 基础数据
     *
     * @param context
     * @param jsonObject
     * @param callback
     * @return
     */
    public Call<BaseModel<SynOnlineBaseData>> getSAASBaseData(Context context,
                                                              JsonObject jsonObject,
                                                              ApiCallback<BaseModel<SynOnlineBaseData>> callback) {
        // The caller's JsonObject is changed in place. getSAASBaseData is the only method here
        // that adds the shop id; the MG requests add only UUID and version code.
        addBaseParamShopId(jsonObject);
        addBaseParamUUID(jsonObject);
        addBaseParamVersionCode(jsonObject);
        String baseUrl = "http://" + SPUtil.getSPData(SPUtil.MOBSERVER_IP) + ":8080/mobserver/";
        try {
            // This runs before retrofit.create below, so the service proxy is built after the base
            // URL has been switched to the SAAS host.
            setBasUrl(baseUrl);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (callback != null) {
                callback.onFailure(GET_SAAS_DATA_ERROR, "获取基础数据异常!");
            }
        }
        SynOnlineService iService = retrofit.create(SynOnlineService.class);
        Call<BaseModel<SynOnlineBaseData>> call = iService.getSAASBaseData(jsonObject);
        try {
            // Exceptions thrown while starting the request are caught here and turned into
            // GET_SAAS_DATA_ERROR for the callback, which may be null.
            smiBaseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (callback != null) {
                callback.onFailure(GET_SAAS_DATA_ERROR, "获取基础数据异常!");
            }
        }
        // The Call returned is the one passed to the request helper, so the caller can hold or
        // cancel the request in progress.
        return call;
    }

    /**
     * 获取MG基础数据
     *
     * @param context
     * @param jsonObject
     * @param callback
     * @return
     */
    public Call<BaseModel<SynOnlineBaseData>> getMGBaseData(Context context,
                                                            JsonObject jsonObject,
                                                            ApiCallback<BaseModel<SynOnlineBaseData>> callback) {
        addBaseParamUUID(jsonObject);
        addBaseParamVersionCode(jsonObject);
        // Same fixed host as getMGBaseTableData. No shop id is added for this request, unlike the
        // SAAS path.
        String baseUrl = "https://data-api.example/data/kingcloud/";

        try {
            setBasUrl(baseUrl);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (callback != null) {
                callback.onFailure(GET_MG_DATA_ERROR, "获取基础数据异常!");
            }
        }

        SynOnlineService iService = retrofit.create(SynOnlineService.class);
        Call<BaseModel<SynOnlineBaseData>> call = iService.getMGBaseData(jsonObject);
        try {
            smiBaseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (callback != null) {
                callback.onFailure(GET_MG_DATA_ERROR, "获取基础数据异常!");
            }
        }
        return call;
    }

    /**
     * 获取 MG基础 数据表结构
     */
    public Call<BaseModel<String>> getMGBaseTableData(Context context,
                                                      JsonObject jsonObject,
                                                      ApiCallback<BaseModel<String>> callback) {
        // Unlike the other two methods, the response body is typed BaseModel<String>, and failures
        // report GET_MG_TABLE_DATA_ERROR.
        addBaseParamUUID(jsonObject);
        addBaseParamVersionCode(jsonObject);
        String baseUrl = "https://data-api.example/data/kingcloud/";

        try {
            setBasUrl(baseUrl);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (callback != null) {
                callback.onFailure(GET_MG_TABLE_DATA_ERROR, "获取基础数据表结构异常!");
            }
        }
        SynOnlineService iService = retrofit.create(SynOnlineService.class);
        Call<BaseModel<String>> call = iService.getMGBaseTableData(jsonObject);
        try {
            smiBaseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (callback != null) {
                callback.onFailure(GET_MG_TABLE_DATA_ERROR, "获取基础数据表结构异常!");
            }
        }
        return call;
    }
}
