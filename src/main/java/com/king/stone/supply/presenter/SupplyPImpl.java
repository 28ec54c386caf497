package com.king.stone.supply.presenter;

import android.content.Context;

import com.dh.library.base.BasePresenter;
import com.dh.library.net.ApiCallback;
import com.dh.library.net.model.BaseModel;
import com.dh.library.util.ExceptionUtil;
import com.king.stone.supply.SupplyApi;
import com.king.stone.supply.entity.ImgUrl;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * DESCRIPTION:
 * 收货商品图片上传.
 */
public class SupplyPImpl extends BasePresenter {

    /**
     * Local failure code, reported only when the request cannot be built or started.
     */
    private static final int UPLOAD_SUP_GOODS_ICON_ERROR = 0x201;

    /**
     * 上传商品图片.
     * @param context 上下文对象.
     * @param id 集团编号.
     * @param file 压缩后的图片文件.
     * @param callback 请求响应回调.
     */
    public void uploadSupGoodsIcon(Context context, int id, File file, ApiCallback<BaseModel<ImgUrl>> callback) {
        try {
            // The picture goes as one multipart file part named "file", with its own file name.
            RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), fileBody);
            call = SupplyApi.getInstance().uploadSupGoodsIcon(context, id, part, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            // The screen puts its own upload error text in front of this message.
            callback.onFailure(UPLOAD_SUP_GOODS_ICON_ERROR, e.getMessage());
        }
    }

}
