/*
 * Sends an order-sync request for one order. Each method builds a JSON body of deviceId,
 * locationId and shopOrderId and wraps it as a UTF-8 JSON RequestBody. It then hands the body and
 * the callback to the OrderLANApi singleton, either for the default endpoint or for a
 * caller-chosen URL. The returned Call is kept in the presenter's call field.
 */
package com.king.stone.ksb.checkstand.persenter;

import android.content.Context;

import com.dh.library.base.BasePresenter;
import com.dh.library.net.ApiCallback;
import com.dh.library.net.model.BaseModel;
import com.dh.library.util.ExceptionUtil;
import com.google.gson.JsonObject;
import com.king.stone.ksb.checkstand.OrderLANApi;
import com.orhanobut.logger.Logger;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class OrderLANPImpl extends BasePresenter {
    //下单数据上传出错状态
    public final static int LAN_ORDER_DATA_UPLOAD_JSON_ERROR = 65537;

    public OrderLANPImpl() {
    }
    /**
     * The url-taking variant of the upload, reached through OrderLANApi.uploadOrderDataAppointUrl;
     * the payload is the same as in uploadOrderData.
     */
    public void uploadOrderDataAppointUrl(Context context,String deviceId
            ,String locationId,String shopOrderId,ApiCallback<BaseModel<JsonObject>> callback){
        try {
            JSONObject orderJsonObject=new JSONObject();
            orderJsonObject.put("deviceId",deviceId);
            orderJsonObject.put("locationId",locationId);
            orderJsonObject.put("shopOrderId",shopOrderId);
            RequestBody body =RequestBody.create(MediaType.parse("application/json; charset=utf-8")
                    ,orderJsonObject.toString());
            call= OrderLANApi.getInstance().uploadOrderDataAppointUrl(context,body,callback);
        }catch (Exception e){
            Logger.e( "下单数据同步错误！");
            callback.onFailure(LAN_ORDER_DATA_UPLOAD_JSON_ERROR,"下单数据同步错误！"+e.getMessage());
            ExceptionUtil.pST(e);
        }
    }
    public void uploadOrderData(Context context,String deviceId
            ,String locationId,String shopOrderId,ApiCallback<BaseModel<JsonObject>> callback){
        try {
            JSONObject orderJsonObject=new JSONObject();
            orderJsonObject.put("deviceId",deviceId);
            orderJsonObject.put("locationId",locationId);
            orderJsonObject.put("shopOrderId",shopOrderId);
            RequestBody body =RequestBody.create(MediaType.parse("application/json; charset=utf-8")
                    ,orderJsonObject.toString());
            // The default-endpoint variant, reached through OrderLANApi.uploadOrderData.
            call= OrderLANApi.getInstance().uploadOrderData(context,body,callback);
        }catch (Exception e){
            Logger.e( "下单数据同步错误！");
            callback.onFailure(LAN_ORDER_DATA_UPLOAD_JSON_ERROR,"下单数据同步错误！"+e.getMessage());
            ExceptionUtil.pST(e);
        }
    }



}
