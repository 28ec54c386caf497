/*
 * Uploads a local data file to the server as a multipart request through one lazily created shared
 * instance. The shop id and user id are sent as plain-text parts, and the file as a "pushData"
 * form part that keeps its own file name. The Call goes to baseAsyncRequest and is returned; any
 * exception while starting it is reported through the callback with SYN_PUSH_IF_ERROR_UPLOAD_JSON.
 */
package com.king.stone.sync;

import android.content.Context;

import com.blankj.utilcode.utils.FileUtils;
import com.dh.library.net.ApiCallback;
import com.dh.library.net.BaseApi;
import com.dh.library.net.model.BaseModel;
import com.dh.library.util.ExceptionUtil;
import com.king.stone.sync.iservice.SynAIDLService;
import com.king.stone.sync.iservice.SynPushService;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

public class SynPushApi extends BaseApi {
    /**
     * volatile pairs with the double-checked lock in getInstance so an unlocked read sees a fully
     * built instance.
     */
    private static volatile SynPushApi synPushApi;

    private SynPushApi() {

    }

    public static SynPushApi getInstance() {
        if (synPushApi == null) {
            synchronized (SynPushApi.class) {
                if (synPushApi == null) {
                    synPushApi = new SynPushApi();
                }
            }
        }
        return synPushApi;
    }

    public Call<BaseModel<String>> synPushDataJsonFile(Context context,
                                                       File param,
                                                       String shop_id,
                                                       String sso_user_id,
                                                       final ApiCallback<BaseModel<String>> callback) {
        SynPushService iService = retrofit.create(SynPushService.class);

        FileUtils.getFileMD5ToString(param);

        // The map keys become the multipart field names, so "shop_id" and "sso_user_id" must match
        // what the server reads.
        Map<String, RequestBody> mapFile = new HashMap<>();
        RequestBody shopIdBody = RequestBody.create(MediaType.parse("text/plain"), shop_id);
        mapFile.put("shop_id", shopIdBody);
        RequestBody userIdBody = RequestBody.create(MediaType.parse("text/plain"), sso_user_id);
        mapFile.put("sso_user_id", userIdBody);

        List<MultipartBody.Part> parts = new ArrayList<>();
        // The body wraps the File itself, so the file must still exist when the request is sent.
        // param is used here and on the next line outside the try, so a null file throws to the
        // caller rather than reaching the callback.
        RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), param);
        // The form field is "pushData", and the uploaded file name is taken from the local file,
        // for example "data.json" for a file at any path ending in data.json.
        MultipartBody.Part part = MultipartBody.Part.createFormData("pushData", param.getName(), fileBody);
        parts.add(part);

        Call<BaseModel<String>> call = iService.synPushJsonData(mapFile, parts);
        try {
            baseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            Logger.e("上传数据失败！");
            // callback is used without a null check, so callers must pass a non-null callback.
            callback.onFailure(SynAIDLService.SYN_PUSH_IF_ERROR_UPLOAD_JSON, "上传数据失败！");
        }
        return call;
    }
}
