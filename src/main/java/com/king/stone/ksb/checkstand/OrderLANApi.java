/*
 * Uploads locally stored order data to a checkout server on the local network through Retrofit,
 * using one shared instance from getInstance. The LAN address is fixed when that instance is
 * built, from the default IP and port of ArtemisHttpServer. Both upload methods create an
 * OrderLANService from the inherited retrofit, start the request with baseAsyncRequest and return
 * the Call. Exceptions thrown while setting up or starting a request go to the callback's
 * onFailure with one of two local error codes.
 */
package com.king.stone.ksb.checkstand;

import android.content.Context;

import com.dh.library.net.ApiCallback;
import com.dh.library.net.BaseApi;
import com.dh.library.net.model.BaseModel;
import com.dh.library.util.ExceptionUtil;
import com.google.gson.JsonObject;
import com.king.stone.ksb.checkstand.iservice.ArtemisHttpServer;
import com.king.stone.ksb.checkstand.iservice.OrderLANService;
import com.orhanobut.logger.Logger;

import okhttp3.RequestBody;

import retrofit2.Call;

/**
 * 局域网服务API
 */
public class OrderLANApi extends BaseApi {

    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully built
     * instance.
     */
    private static volatile OrderLANApi orderLANApi;
    private final String BASE_LAN_URL; //本地局域网IP Host
    private final int LAN_ORDER_SET_URL_ERROR = 0x1001; // 访问路径设置
    private final int LAN_ORDER_UPLOAD_ORDER_ERROR = 0x1002; // 订单上传错误

    private OrderLANApi(){
        // The trailing slash lets uploadOrderDataAppointUrl append "order/upload" with no
        // separator of its own.
        BASE_LAN_URL = "http://"+ ArtemisHttpServer.IP_DEFAULT+":"+ArtemisHttpServer.PORT_DEFAULT+"/"; //本地局域网默认地址和端口
    }

    /**
     * get single instance of OrderLANApi.
     * @return instance of OrderLANApi.
     */
    public static OrderLANApi getInstance(){
        if(orderLANApi == null) {
            synchronized (OrderLANApi.class) {
                // Checked again under the lock because another thread may have created the
                // instance between the first check and entering the block.
                if (orderLANApi == null) {
                    orderLANApi = new OrderLANApi();
                }
            }
        }
        return orderLANApi;
    }

    /**
     * 上传本地订单数据,指定Url
     * @param orderInfo 订单数据
     * @param callBack 请求后的处理
     * @return 该次网络请求Call
     */
    public Call<BaseModel<JsonObject>> uploadOrderDataAppointUrl(Context context, RequestBody orderInfo, ApiCallback<BaseModel<JsonObject>> callBack){
        OrderLANService orderLANService = retrofit.create(OrderLANService.class);
        // The full URL is passed with each call, so this method never calls setBasUrl.
        Call<BaseModel<JsonObject>> call = orderLANService.uploadOrderDataAppointUrl(BASE_LAN_URL+"order/upload",orderInfo);
        try {
            baseAsyncRequest(context,call,callBack);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if(callBack != null){
                callBack.onFailure(LAN_ORDER_UPLOAD_ORDER_ERROR,e.getMessage());
            }
        }
        // The Call is returned even when starting it threw, so the caller still holds a reference
        // to the request.
        return call;
    }

    /**
     * 上传本地订单数据
     * @param orderInfo 订单数据
     * @param callBack 请求后的处理
     * @return 该次网络请求Call
     */
    public Call<BaseModel<JsonObject>> uploadOrderData(Context context, RequestBody orderInfo, ApiCallback<BaseModel<JsonObject>> callBack){
        try {
            setBasUrl(BASE_LAN_URL);
        } catch (Exception e) {
            // After this report the method still goes on to create the service and send the
            // request.
            Logger.e("访问路径设置错误!");
            ExceptionUtil.pST(e);
            if(callBack != null){
                callBack.onFailure(LAN_ORDER_SET_URL_ERROR,e.getMessage());//路径设置错误
            }
        }
        OrderLANService orderLANService = retrofit.create(OrderLANService.class);
        Call<BaseModel<JsonObject>> call = orderLANService.uploadOrderData(orderInfo);
        try {
            baseAsyncRequest(context,call,callBack);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if(callBack != null){
                callBack.onFailure(LAN_ORDER_UPLOAD_ORDER_ERROR,e.getMessage());
            }
        }
        return call;
    }
}
