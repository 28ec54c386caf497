/*
 * Sends settlement, merchant-info and payment requests through Retrofit using SettleService, from
 * one lazily created instance built on BaseApi's shared retrofit and request helpers. Each method
 * creates the service, builds a Call from the given body or map, and starts it asynchronously via
 * baseAsyncRequest or codeAsyncRequest with the caller's callback. It returns that Call so the
 * caller can keep or cancel it. Methods that target another host switch the shared base URL with
 * setBasUrl and restore BASE_URL right after creating the service. Exceptions thrown while
 * starting a request are logged with ExceptionUtil.pST, and some methods also forward them to the
 * callback with a numeric error code.
 */
package com.king.stone.settle;

import android.content.Context;

import com.dh.library.entity.settle.PayData;
import com.dh.library.net.ApiCallback;
import com.dh.library.net.BaseApi;
import com.dh.library.net.model.BaseModel;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.SPUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.king.stone.settle.entity.ACodeConfig;
import com.king.stone.settle.iservice.SettleService;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;

public class SettleApi extends BaseApi {
    /**
     * Declared volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile SettleApi settleApi;

    /**
     * Private so getInstance is the only way to obtain the object.
     */
    private SettleApi() {
    }

    private static final String BASE_SAAS_URL = "https://api.settle.example/";
    private static final int BASE_URL_ILLEGAL = 10001; //URL设置非法
    /**
     * Error codes passed to callback.onFailure so the caller can tell which step failed: a bad
     * base URL, the merchant-info request, a card or scan payment, or a member payment.
     */
    private static final int REORDER_SETTLE_URL_ERROR = 65537 + 16;
    private static final int REORDER_SETTLE_GET_MERCHANT_INFO_ERROR = 1048578 + 272;
    private static final int SETTLE_CODE_PAY_ERROR = 10738 + 166;
    private static final int MEMBER_CODE_PAY_ERROR = 1048578 + 273;

    public static SettleApi getInstance() {
        // The unsynchronized check skips locking once the instance exists. The second check inside
        // the lock stops two threads that both saw null from creating two instances.
        if (settleApi == null) {
            synchronized (SettleApi.class) {
                if (settleApi == null) {
                    settleApi = new SettleApi();
                }
            }
        }
        return settleApi;
    }

    /*
    *联网结算接口
    * */
    public Call<BaseModel<JsonArray>> rdOrderSettle(Context context, RequestBody orderData,
                                                    ApiCallback<BaseModel<JsonArray>> callback) {
        // The Call is returned even if starting it threw, so the caller always receives the built
        // Call.
        SettleService service = retrofit.create(SettleService.class);
        Call<BaseModel<JsonArray>> call = service.rdOrderSettle(orderData);
        try {
            baseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        return call;
    }

    /*
    *同步、上传结算接口
    * */
    public Call<BaseModel<Object>> reOrderSettleSync(Context context, RequestBody orderData,
                                                     ApiCallback<BaseModel<Object>> callback) {
        // Settlement sync goes to a different host than the other settlement calls in this class.
        String baseUrl = "https://data.settle.example/";
        try {
            // If the URL cannot be set, the callback is told with REORDER_SETTLE_URL_ERROR and the
            // exception message.
            setBasUrl(baseUrl);
        } catch (Exception e) {
            Logger.e("访问路径设置错误!");
            ExceptionUtil.pST(e);
            if (callback != null) {
                callback.onFailure(REORDER_SETTLE_URL_ERROR, e.getMessage());
            }
        }
        // Created between the two setBasUrl calls, so the service is built while the alternate
        // host is in effect.
        SettleService service = retrofit.create(SettleService.class);
        Call<BaseModel<Object>> call = service.reOrderSettleSync(orderData);
        try {
            // BASE_URL is restored before the request starts, which keeps the other methods on the
            // default host, since they never set a URL themselves.
            setBasUrl(BASE_URL);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        try {
            // Uses codeAsyncRequest rather than baseAsyncRequest, like authCodePay and
            // orderPayingQuery.
            codeAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        return call;
    }

    /*
    *免排队联网结算接口
    * */
    public Call<BaseModel<JsonArray>> rdOrderSettleWithoutOrdering(Context context, RequestBody orderData,
                                                                   ApiCallback<BaseModel<JsonArray>> callback) {
        // Same flow as rdOrderSettle on the default host; only the service endpoint differs.
        SettleService service = retrofit.create(SettleService.class);
        Call<BaseModel<JsonArray>> call = service.rdOrderSettleWithoutOrdering(orderData);
        try {
            baseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        return call;
    }

    /*
    *saas:正餐联网结算
    * */
    public Call<BaseModel<JsonArray>> SAASRdOrderSettle(Context context, RequestBody orderData,
                                                        ApiCallback<BaseModel<JsonArray>> callback) {
        // Default-host request. A failure while starting it is only logged and the callback is not
        // notified.
        SettleService service = retrofit.create(SettleService.class);
        Call<BaseModel<JsonArray>> call = service.SAASRdOrderSettle(orderData);
        try {
            baseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        return call;
    }

    /*
    *saas:正餐本地结单，上传订单
    * */
    public Call<BaseModel<JsonArray>> UploadOrderingSettle(Context context, RequestBody orderData,
                                                           ApiCallback<BaseModel<JsonArray>> callback) {
        // Uploads an order that was settled locally, on the default host, with the same
        // logging-only failure handling as the settlement calls above.
        SettleService service = retrofit.create(SettleService.class);
        Call<BaseModel<JsonArray>> call = service.UploadOrderingSettle(orderData);
        try {
            baseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        return call;
    }

    /*
    *获取商家信息
    * */
    public Call<BaseModel<ACodeConfig>> getSecretKey(Context context, RequestBody merchantData,
                                                     ApiCallback<BaseModel<ACodeConfig>> callback) {
        // This body-based overload fetches merchant info from the ERP host, while the map-based
        // overload below stays on the default host.
        String baseUrl = "https://erp.settle.example/saas/";
        try {
            setBasUrl(baseUrl);
        } catch (Exception e) {
            Logger.e("访问路径设置错误!");
            ExceptionUtil.pST(e);
            if (callback != null) {
                callback.onFailure(REORDER_SETTLE_URL_ERROR, e.getMessage());
            }
        }
        SettleService service = retrofit.create(SettleService.class);
        Call<BaseModel<ACodeConfig>> call = service.getSecretKey(merchantData);
        try {
            setBasUrl(BASE_URL);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        try {
            // A failure while starting this request is reported with
            // REORDER_SETTLE_GET_MERCHANT_INFO_ERROR, a code separate from the URL-setting error
            // above.
            baseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            if (callback != null) {
                callback.onFailure(REORDER_SETTLE_GET_MERCHANT_INFO_ERROR, e.getMessage());
            }
            ExceptionUtil.pST(e);
        }
        return call;
    }

    /*
    *获取商家信息
    * */
    public Call<BaseModel<ACodeConfig>> getSecretKey(Context context, Map<String, String> map,
                                                     ApiCallback<BaseModel<ACodeConfig>> callback) {
        // Map-based overload: no host switch, and failures while starting the request are only
        // logged.
        SettleService service = retrofit.create(SettleService.class);
        Call<BaseModel<ACodeConfig>> call = service.getSecretKey(map);
        try {
            baseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        return call;
    }

    /*
    *上传结算
    * */
    public Call<BaseModel<PayData>> authCodePay(Context context, String url, Map<String, String> map,
                                                ApiCallback<BaseModel<PayData>> callback) {
        SettleService service = retrofit.create(SettleService.class);
        // The caller-supplied url is handed to the service along with the map parameters; this
        // method leaves the base URL unchanged.
        Call<BaseModel<PayData>> call = service.authCodePay(url, map);
        try {
            codeAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        return call;
    }

    /*
    *会员上传第三方支付结算
    * */
    public Call<BaseModel> authCodeMemberPay(Context context, JsonObject body, ApiCallback<BaseModel> callback) {
        // The base version-code and token parameters are added to the body before the service call
        // is built, so they are part of the sent request.
        addBaseParamVersionCode(body);
        addBaseParamToken(body);
        String baseUrl = "https://data.settle.example/mp/";
        if (SPUtil.getSPBooleanData("ProductionEnvironment")) {
            baseUrl = "https://data.settle.example/mp/";
        }
        try {
            setBasUrl(baseUrl);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (callback != null) {
                callback.onFailure(BASE_URL_ILLEGAL, "访问地址异常!");
            }
        }
        SettleService service = retrofit.create(SettleService.class);
        Call<BaseModel> call = service.authCodeMemberPay(body);
        try {
            setBasUrl(BASE_URL);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        try {
            // A failure while starting the member payment reports MEMBER_CODE_PAY_ERROR with a
            // fixed message rather than the exception text.
            baseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (callback != null) {
                callback.onFailure(MEMBER_CODE_PAY_ERROR, "获取会员支付异常!");
            }
        }
        return call;
    }

    /*
    *order-paying-query
    * */
    public Call<BaseModel<PayData>> orderPayingQuery(Context context, String url, Map<String, String> map,
                                                     ApiCallback<BaseModel<PayData>> callback) {
        SettleService service = retrofit.create(SettleService.class);
        // Payment status query with a caller-supplied url, started through codeAsyncRequest like
        // authCodePay.
        Call<BaseModel<PayData>> call = service.orderPayingQuery(url, map);
        try {
            codeAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        return call;
    }

    /*
    * 刷卡支付
    * */
    public Call<BaseModel<String>> codePay(Context context, HashMap<String, String> map,
                                           ApiCallback<BaseModel<String>> callback) {
        // If starting the card payment throws, the exception message goes to the callback with
        // SETTLE_CODE_PAY_ERROR. Any message containing "sql" in any letter case is first replaced
        // by a generic data-processing message. For example, "SQLiteException: no such table"
        // lowercases to text containing "sql" and becomes "数据处理错误!". A null message is passed on
        // as null.
        SettleService service = retrofit.create(SettleService.class);
        Call<BaseModel<String>> call = service.codePay(map);
        try {
            baseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            String errorMsg = e.getMessage();
            if (errorMsg != null && errorMsg.toLowerCase().contains("sql")) {
                errorMsg = "数据处理错误!";
            }
            if (callback != null) {
                callback.onFailure(SETTLE_CODE_PAY_ERROR, errorMsg);
            }
        }
        return call;
    }

    /*
    * 扫码【微信】支付
    * */
    public Call<BaseModel<String>> wxCodePay(Context context, HashMap<String, String> map,
                                             ApiCallback<BaseModel<String>> callback) {
        SettleService service = retrofit.create(SettleService.class);
        // Same start-failure handling as codePay, including the masking of SQL-related messages.
        Call<BaseModel<String>> call = service.wxCodePay(map);
        try {
            baseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            String errorMsg = e.getMessage();
            if (errorMsg != null && errorMsg.toLowerCase().contains("sql")) {
                errorMsg = "数据处理错误!";
            }
            if (callback != null) {
                callback.onFailure(SETTLE_CODE_PAY_ERROR, errorMsg);
            }
        }
        return call;
    }

    /*
    * 扫码【支付宝】支付
    * */
    public Call<BaseModel<String>> aliCodePay(Context context, HashMap<String, String> map,
                                              ApiCallback<BaseModel<String>> callback) {
        SettleService service = retrofit.create(SettleService.class);
        // Same start-failure handling as codePay, including the masking of SQL-related messages.
        Call<BaseModel<String>> call = service.aliCodePay(map);
        try {
            baseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            String errorMsg = e.getMessage();
            if (errorMsg != null && errorMsg.toLowerCase().contains("sql")) {
                errorMsg = "数据处理错误!";
            }
            if (callback != null) {
                callback.onFailure(SETTLE_CODE_PAY_ERROR, errorMsg);
            }
        }
        return call;
    }

    /*
    * 微信扫码支付查询
    * */
    public Call<BaseModel<String>> wxPollInquire(Context context, HashMap<String, String> map,
                                                 ApiCallback<BaseModel<String>> callback) {
        SettleService service = retrofit.create(SettleService.class);
        // Status query for a scan payment; start failures are masked and reported exactly as in
        // codePay.
        Call<BaseModel<String>> call = service.wxPollInquire(map);
        try {
            baseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            String errorMsg = e.getMessage();
            if (errorMsg != null && errorMsg.toLowerCase().contains("sql")) {
                errorMsg = "数据处理错误!";
            }
            if (callback != null) {
                callback.onFailure(SETTLE_CODE_PAY_ERROR, errorMsg);
            }
        }
        return call;
    }

    /*
    * 支付宝扫码支付查询
    * */
    public Call<BaseModel<String>> aliPollInquire(Context context, HashMap<String, String> map,
                                                  ApiCallback<BaseModel<String>> callback) {
        SettleService service = retrofit.create(SettleService.class);
        // Status query for a scan payment; start failures are masked and reported with
        // SETTLE_CODE_PAY_ERROR as in codePay.
        Call<BaseModel<String>> call = service.aliPollInquire(map);
        try {
            baseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            String errorMsg = e.getMessage();
            if (errorMsg != null && errorMsg.toLowerCase().contains("sql")) {
                errorMsg = "数据处理错误!";
            }
            if (callback != null) {
                callback.onFailure(SETTLE_CODE_PAY_ERROR, errorMsg);
            }
        }
        return call;
    }
}
