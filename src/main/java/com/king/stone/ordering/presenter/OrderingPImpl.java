/*
 * Builds the JSON body for uploading an order, or an addition to an order, from local database
 * data and starts the matching OrderingApi request. Each method reads the order data and its log
 * array through OrderingDBExportUtil, adds the logs and a status or fixed fields, and sends the
 * text as an application/json UTF-8 body. The returned handle goes into the inherited call field.
 * An exception along the way is reported to the callback with ORDERING_UPLOAD_JSON_ERROR instead
 * of being thrown.
 */
package com.king.stone.ordering.presenter;

import android.content.Context;

import com.dh.library.base.BasePresenter;
import com.dh.library.net.ApiCallback;
import com.dh.library.net.model.BaseModel;
import com.dh.library.util.ExceptionUtil;
import com.google.gson.JsonArray;
import com.king.stone.ordering.OrderingApi;
import com.king.stone.ordering.entity.OrderStatus;
import com.king.stone.ordering.entity.ReOrderNewID;
import com.orhanobut.logger.Logger;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderingPImpl extends BasePresenter {
    /**
     * Code passed to ApiCallback.onFailure when building the body or starting the request throws;
     * the exception message is appended to the failure text.
     */
    public final static int ORDERING_UPLOAD_JSON_ERROR  = 1001004;

    /**
     * The log array goes under "rdLog", and status is sent as the string "0" whatever state the
     * order has locally; the same callback is handed to OrderingApi.rdOrderOrdering.
     */
    public void rdOrderOrdering(Context context, String loginTime, String sid, String orderNumber, ApiCallback<BaseModel<ReOrderNewID[]>> callback){
        try{
            String status = String.valueOf(OrderStatus.ORDER_ORDERING.getValue());
            JSONObject reOrderData = OrderingDBExportUtil.getReOrderData(context, loginTime, sid, orderNumber);
            JSONArray reLog = OrderingDBExportUtil.getReLogData(context, sid, orderNumber, loginTime);
            reOrderData.put("rdLog", reLog);
            status = "0";
            reOrderData.put("status", status);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), reOrderData.toString());
            call = OrderingApi.getInstance().rdOrderOrdering(context, requestBody, callback);
        }catch (Exception e){
            // Reached when reading the export data, putting a JSON field or starting the request
            // throws; call keeps its previous value and the callback gets the failure directly on
            // the calling thread.
            Logger.e("下单上传错误！");
            callback.onFailure(ORDERING_UPLOAD_JSON_ERROR, "获取下单数据错误！" + e.getMessage());
            ExceptionUtil.pST(e);
        }
    }


    /**
     * Same body as rdOrderOrdering, with rdLog and status "0", but sent through
     * OrderingApi.SAASRdOrderOrdering.
     */
    public void SAASRdOrderOrdering(Context context, String loginTime, String sid, String orderNumber, ApiCallback<BaseModel<ReOrderNewID[]>> callback){
        try{
            String status = String.valueOf(OrderStatus.ORDER_ORDERING.getValue());
            JSONObject reOrderData = OrderingDBExportUtil.getReOrderData(context, loginTime, sid, orderNumber);
            JSONArray reLog = OrderingDBExportUtil.getReLogData(context, sid, orderNumber, loginTime);
            reOrderData.put("rdLog", reLog);
            status = "0";
            reOrderData.put("status", status);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), reOrderData.toString());
            call = OrderingApi.getInstance().SAASRdOrderOrdering(context, requestBody, callback);
        }catch (Exception e){
            Logger.e("下单上传错误！");
            callback.onFailure(ORDERING_UPLOAD_JSON_ERROR, "获取下单数据错误！" + e.getMessage());
            ExceptionUtil.pST(e);
        }
    }

    /**
     * Here the logs go under "logs" rather than "rdLog" and no status is set; version, updater,
     * token, shop id and shop name are fixed values that replace any the export data already held
     * under those keys.
     */
    public void ReOrderOrderingOrSettle(Context context, String loginTime, String sid, String shopOrderId, ApiCallback<BaseModel<Object>> callback){
        try{
            JSONObject reOrderData = OrderingDBExportUtil.getReOrderData(context, loginTime, sid, shopOrderId);
            JSONArray reLog = OrderingDBExportUtil.getReLogData(context, sid, shopOrderId, loginTime);
            reOrderData.put("logs", reLog);
            reOrderData.put("ver", "1.0.0.7");
            reOrderData.put("updateBy", "ExampleApp1.0.0.7");
            reOrderData.put("token", "ExampleApp");

            // org.json's put with a null value removes the key, so the body has no youhuis entry
            // at all, while pays is sent as an empty array.
            reOrderData.put("youhuis", null);
            reOrderData.put("pays", new JSONArray());
            reOrderData.put("shopId", 50024);
            reOrderData.put("shopName", "示例餐厅");

            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), reOrderData.toString());
            call = OrderingApi.getInstance().ReOrderOrderingOrSettle(context, requestBody, callback);
        }catch (Exception e){
            Logger.e("下单上传错误！");
            callback.onFailure(ORDERING_UPLOAD_JSON_ERROR, "获取下单数据错误！" + e.getMessage());
            ExceptionUtil.pST(e);
        }
    }

    /**
     * The data always comes from getRdOrderAddData with the ORDER_ORDERING value, so the status
     * parameter only decides the uploaded status field; a null status makes equalsIgnoreCase
     * throw, and the catch turns that into onFailure.
     */
    public void rdOrderAddOrdering(Context context, String loginTime, String orderId, String sid, String status, ApiCallback<BaseModel<JsonArray>>callback){
        try {
            String dataStatus = String.valueOf(OrderStatus.ORDER_ORDERING.getValue());
            JSONObject reOrderAddData = OrderingDBExportUtil.getRdOrderAddData(context, loginTime, orderId, sid, dataStatus);
            JSONArray reLogData = OrderingDBExportUtil.getReLogData(context, sid, orderId, loginTime);
            reOrderAddData.put("rdLog", reLogData);
            // 状态 "4" 上传为 "1"，其余上传为 "0"
            reOrderAddData.put("status", status.equalsIgnoreCase("1") ? "0" : status.equalsIgnoreCase("4") ? "1" : "0");

            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), reOrderAddData.toString());
            call = OrderingApi.getInstance().rdOrderAddOrdering(context, requestBody, callback);
        }catch (Exception e){
            Logger.e("下单追加上传错误！");
            callback.onFailure(ORDERING_UPLOAD_JSON_ERROR, "获取下单追加数据错误！" + e.getMessage());
            ExceptionUtil.pST(e);
        }
    }
}
