/*
 * Builds the requests a sync pull needs, hands them to SynPullApi, then prepares local files from
 * the results. The four sid-based methods wrap a JSON object under a "data" key and send it as a
 * JSON body. The five user_id-based methods pass a one-entry map instead. Each method stores the
 * request handle in the inherited call field, so only the latest one is kept.
 * getDownloadSqlFilePath maps target .sql files under the external cache to their URLs, and
 * getDownloadAdFilePath does the same for ads in the internal cache while skipping up-to-date
 * ones. initDBData later tries to load every file found in those external cache directories into
 * DataBaseDao.
 */
package com.king.stone.sync.presenter;

import android.content.Context;

import com.dh.library.base.BasePresenter;
import com.dh.library.database.DataBaseDao;
import com.dh.library.net.ApiCallback;
import com.dh.library.net.model.BaseModel;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.SPUtil;
import com.king.stone.sync.SynPullApi;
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
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public class SynPullPImpl extends BasePresenter {
    public static final String IS_NEED_PULL = "IsNeedPull";

    /**
     * Sends sid as an integer, menuVersion 0 and every max...Time field as the string "0". A
     * non-numeric or null sid makes Integer.valueOf throw, which the catch only logs, so
     * apiCallBack is never called in that case.
     */
    public void getSynPullMenusInfo(Context context, String sid, ApiCallback<BaseModel<SynPullDlMenuData>> apiCallBack) {
        try {
            JSONObject queryData = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("sid", Integer.valueOf(sid));
            data.put("menuVersion", 0);
            data.put("maxCategoryTime", "0");
            data.put("maxStcaTime", "0");
            data.put("maxAddonsFeeTime", "0");
            data.put("maxAnnotateTime", "0");
            data.put("maxAnnotateTypeTime", "0");
            data.put("maxRenewTime", "0");
            data.put("maxReversTime", "0");
            data.put("resSql", "1");
            queryData.put("data", data);
            // The body sent has the shape {"data":{...}}, and the other sid-based methods repeat
            // this wrapping.
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), queryData.toString());
            call = SynPullApi.getInstance().getSynPullMenusInfo(context, requestBody, apiCallBack);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            Logger.e(e.getMessage());
        }
    }

    /**
     * Sends only sid and resSql. As with the menu request, an unparsable sid is logged and the
     * callback is not invoked.
     */
    public void getSynPullRdOrderInfo(Context context, String sid, ApiCallback<BaseModel<SynPullReOrderData>> apiCallBack) {
        try {
            JSONObject queryData = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("sid", Integer.valueOf(sid));
            data.put("resSql", 1);
            queryData.put("data", data);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), queryData.toString());
            call = SynPullApi.getInstance().getSynPullRdOrderInfo(context, requestBody, apiCallBack);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            Logger.e(e.getMessage());
        }
    }

    /**
     * Same body shape as the menu request, with the table, station and hall times all sent as "0".
     */
    public void getSynPullStationInfo(Context context, String sid, ApiCallback<BaseModel<SynPullStationData>> apiCallBack) {
        try {
            JSONObject queryData = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("sid", Integer.valueOf(sid));
            data.put("maxTablesTime", "0");
            data.put("maxStationTime", "0");
            data.put("maxHallTime", "0");
            data.put("resSql", 1);
            queryData.put("data", data);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), queryData.toString());
            call = SynPullApi.getInstance().getSynPullStationInfo(context, requestBody, apiCallBack);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            Logger.e(e.getMessage());
        }
    }

    public void getSynPullPayInfo(Context context, String sid, ApiCallback<BaseModel<SynPullPayData>> apiCallBack) {
        try {
            JSONObject queryData = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("sid", Integer.valueOf(sid));
            data.put("resSql", 1);
            queryData.put("data", data);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), queryData.toString());
            call = SynPullApi.getInstance().getSynPullPayInfo(context, requestBody, apiCallBack);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            Logger.e(e.getMessage());
        }
    }

    /**
     * Unlike the sid-based methods, this passes user_id in a map with no try block, so nothing
     * here converts or checks it.
     */
    public void getSynPullShopInfo(Context context, String user_id, ApiCallback<BaseModel<SynPullShopInfoBean>> apiCallBack) {
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", user_id);
        call = SynPullApi.getInstance().getSynPullShopInfo(context, map, apiCallBack);
    }

    public void getSynPullMemberInfo(Context context, String user_id, ApiCallback<BaseModel<SynPullMemberInfoBean>> apiCallBack) {
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", user_id);
        call = SynPullApi.getInstance().getSynPullMemberInfo(context, map, apiCallBack);
    }

    public void getSynPullOrderInfo(Context context, String user_id, ApiCallback<BaseModel<SynPullOrderInfoBean>> apiCallBack) {
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", user_id);
        call = SynPullApi.getInstance().getSynPullOrderInfo(context, map, apiCallBack);
    }

    public void getSynPullGoodsInfo(Context context, String user_id, ApiCallback<BaseModel<SynPullGoodsInfoBean>> apiCallBack) {
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", user_id);
        call = SynPullApi.getInstance().getSynPullGoodsInfo(context, map, apiCallBack);
    }

    public void getSynPullPaymentInfo(Context context, String user_id, ApiCallback<BaseModel<SynPullPaymentInfoBean>> apiCallBack) {
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", user_id);
        call = SynPullApi.getInstance().getSynPullPaymentInfo(context, map, apiCallBack);
    }

    /**
     * The callback is typed to receive the raw ResponseBody, so no model type is requested for
     * this download.
     */
    public void getSqlFile(Context context, String url, ApiCallback<ResponseBody> apiCallBack) {
        call = SynPullApi.getInstance().getSqlFile(context, url, apiCallBack);
    }

    /**
     * Builds a map from absolute target path to download URL: key "menu" with parent "db" gives
     * <externalCache>/db/menu.sql. Nothing is created or downloaded here, and the result is
     * delivered synchronously through apiCallBack.
     */
    public void getDownloadSqlFilePath(Context context, HashMap<String, String> urlMap, String parent, ApiCallback<HashMap<String, String>> apiCallBack) {
        HashMap<String, String> filePathMap = new HashMap<>();
        for (Map.Entry<String, String> entry : urlMap.entrySet()) {
            String fileName = entry.getKey() + ".sql";
            String fileUrl = entry.getValue();
            // Files are placed under getExternalCacheDir(), the same root initDBData scans, so
            // parent must match one of the directory names later passed to it.
            File file = new File(context.getExternalCacheDir() + "/" + parent, fileName);
            filePathMap.put(file.getAbsolutePath(), fileUrl);
        }
        if (filePathMap.isEmpty()) {
            apiCallBack.onFailure(SynAIDLService.SYN_PULL_DL_ERROR, parent);//数据库文件不需要下载
        }
        apiCallBack.onSuccess(filePathMap);
    }

    /**
     * Decides which ads need downloading by comparing urlMap (title to URL) with the map saved
     * under "Ads". A title is scheduled when nothing is saved, when it is not among the saved
     * titles, when its saved URL differs, or when the URL matches but <cacheDir>/parent/title is
     * missing. The LinkedHashMap keeps urlMap's order in the result.
     */
    public void getDownloadAdFilePath(Context context, LinkedHashMap<String, String> urlMap, String parent, ApiCallback<LinkedHashMap<String, String>> apiCallBack) {
        LinkedHashMap<String, String> filePathMap = new LinkedHashMap<>();
        LinkedHashMap<String, String> nativeMap = SPUtil.getInfo("Ads");
        for (Map.Entry<String, String> entry : urlMap.entrySet()) {
            String netUrl = entry.getValue();
            String netTitle = entry.getKey();
            if (!nativeMap.isEmpty()) {
                // Example: saved {a:u1, b:u2} and incoming {a:u1, c:u3}, with the file for a
                // present, gives only c. The c entry is put once per saved entry, but the
                // identical path key leaves a single entry.
                for (Map.Entry<String, String> nativeEntry : nativeMap.entrySet()) {
                    if (netTitle.equals(nativeEntry.getKey())) {
                        if (!netUrl.equals(nativeEntry.getValue())) {
                            File file = new File(context.getCacheDir() + "/" + parent, netTitle);
                            filePathMap.put(file.getAbsolutePath(), netUrl);
                        } else {
                            File file = new File(context.getCacheDir() + "/" + parent, netTitle);
                            if (!file.exists()) {
                                filePathMap.put(file.getAbsolutePath(), netUrl);
                            }
                        }
                    } else if (!nativeMap.containsKey(netTitle)) {
                        File file = new File(context.getCacheDir() + "/" + parent, netTitle);
                        filePathMap.put(file.getAbsolutePath(), netUrl);
                    }
                }
            } else {
                File file = new File(context.getCacheDir() + "/" + parent, netTitle);
                filePathMap.put(file.getAbsolutePath(), netUrl);
            }
        }
        // The incoming urlMap replaces the saved list only when at least one download is
        // scheduled, so an all-current result leaves the stored map untouched.
        if (!filePathMap.isEmpty()) {
            SPUtil.saveInfo("Ads", urlMap);
        }
        // An empty result is still delivered through onSuccess.
        apiCallBack.onSuccess(filePathMap);
    }

    /**
     * Loads every file in each <externalCache>/<name> directory into DataBaseDao and reports the
     * results in one map whose keys mix directory names and file names. A missing, non-directory,
     * unlistable or empty directory triggers onFailure with SYN_PULL_DB_ERROR and maps to false. A
     * file whose load throws IOException triggers SYN_PULL_DB_ERROR_SINGLE and maps to false.
     * onSuccess and onFinish still follow after such failures.
     */
    public void initDBData(Context context, String[] dirName, ApiCallback<HashMap<String, Boolean>> apiCallBack) {
        apiCallBack.onStart();
        HashMap<String, Boolean> dataBaseMap = new HashMap<>();
        for (String name : dirName) {
            File dir = new File(context.getExternalCacheDir() + "/" + name);
            if (dir.exists() && dir.isDirectory()) {
                File[] files = dir.listFiles();
                // listFiles returns null on an I/O error, which is handled the same way as an
                // empty directory.
                if (files == null) {
                    apiCallBack.onFailure(SynAIDLService.SYN_PULL_DB_ERROR, name);
                    dataBaseMap.put(name, false);
                } else {
                    if (files.length == 0) {
                        apiCallBack.onFailure(SynAIDLService.SYN_PULL_DB_ERROR, name);
                        dataBaseMap.put(name, false);
                    } else {
                        // Files are processed in listFiles order, which is not guaranteed to be
                        // sorted.
                        for (File file : files) {
                            try {
                                DataBaseDao.getInstance(context).initDataBase(file.getAbsolutePath());
                                dataBaseMap.put(file.getName(), true);
                            } catch (IOException e) {
                                ExceptionUtil.pST(e);
                                apiCallBack.onFailure(SynAIDLService.SYN_PULL_DB_ERROR_SINGLE, file.getName());
                                dataBaseMap.put(file.getName(), false);
                            }
                        }
                        // The directory is marked true once all its files have been tried, even if
                        // some failed, so callers must check the file keys for per-file success.
                        dataBaseMap.put(name, true);
                    }
                }
            } else {
                apiCallBack.onFailure(SynAIDLService.SYN_PULL_DB_ERROR, name);
                dataBaseMap.put(name, false);
            }
        }
        apiCallBack.onSuccess(dataBaseMap);
        apiCallBack.onFinish();
    }
}
