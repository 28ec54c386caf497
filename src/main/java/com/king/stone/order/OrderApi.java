/*
 * Wraps the order endpoints of OrderService for purchase and distribution orders: listing pages,
 * fetching receipt details, editing receipt headers and items, and checking or unchecking an
 * order. Callers get the one shared instance from getInstance. They then pass a Context, the group
 * number and authorization value that go with every request, the request's own arguments and a
 * callback. Each method builds an OrderService from the inherited retrofit field, creates the
 * Call, hands it with the context and callback to baseAsyncRequest, and returns that same Call.
 * Results reach the caller through the callback, and the returned Call serves as a handle on the
 * request, for example to cancel it.
 */
package com.king.stone.order;

import android.content.Context;

import com.dh.library.net.ApiCallback;
import com.dh.library.net.BaseApi;
import com.dh.library.net.model.BaseModel;
import com.dh.library.net.model.PageModel;
import com.dh.library.net.model.ReceiptModel;
import com.dh.library.util.ExceptionUtil;
import com.google.gson.JsonObject;
import com.king.stone.goods.entity.SupGoods;
import com.king.stone.order.entity.DistributionOrder;
import com.king.stone.order.entity.PurchaseOrder;
import com.king.stone.order.entity.SupReceipt;
import com.king.stone.order.iservice.OrderService;

import java.math.BigDecimal;

import retrofit2.Call;

/**
 * OrderApi : 订单相关接口
 */
public class OrderApi extends BaseApi {

    /**
     * The lazily created shared instance. volatile is what makes the double-checked locking in
     * getInstance sound: a thread that reads a non-null reference also sees the fully built
     * object.
     */
    private static volatile OrderApi orderApi;

    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private OrderApi() {
        super();
    }

    /**
     * The first null check skips the lock once the instance exists. The second check, made under
     * the class lock, stops two threads that both saw null from each building an instance, so all
     * callers share one OrderApi.
     */
    public static OrderApi getInstance() {
        if (orderApi == null) {
            synchronized (OrderApi.class) {
                if (orderApi == null) {
                    orderApi = new OrderApi();
                }
            }
        }
        return orderApi;
    }

    /**
     * Requests one page of purchase orders. pageNum and pageSize choose the page, and the filters
     * and sort settings go to OrderService positionally, in this order. Unlike
     * getDistributionOrders, this list takes a supplierCode and no orderCode.
     */
    public Call<PageModel<PurchaseOrder[]>> getPurchaseOrders(Context context, String groupNo, String authorization, int pageNum, int pageSize
            , String supplierCode, int isCheck, String baseCode, String dateType, String startTime, String endTime
            , String sortField, String sortType, ApiCallback<PageModel<PurchaseOrder[]>> callback) {

        // Retrofit.create builds a new OrderService proxy on every call. The interface's
        // annotations decide the URL and how each argument is sent.
        OrderService orderService = retrofit.create(OrderService.class);
        Call<PageModel<PurchaseOrder[]>> call = orderService.getPurchaseOrders(groupNo, authorization, pageNum, pageSize, supplierCode, isCheck
                , baseCode, dateType, startTime, endTime, sortField, sortType);

        // An Exception thrown while starting the request is caught and passed to
        // ExceptionUtil.pST, so this method returns the Call rather than throwing to the caller.
        try {
            baseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        // The Call is returned whether or not starting the request threw.
        return call;
    }

    /**
     * Distribution counterpart of getPurchaseOrders. It takes isCheck before baseCode and adds
     * orderCode, with no supplierCode. Adjacent String parameters swapped by mistake would still
     * compile, so keep the argument order aligned with OrderService.
     */
    public Call<PageModel<DistributionOrder[]>> getDistributionOrders(Context context, String groupNo, String authorization, int pageNum, int pageSize, int isCheck
            , String baseCode, String orderCode, String dateType, String startTime, String endTime
            , String sortField, String sortType, ApiCallback<PageModel<DistributionOrder[]>> callback) {

        OrderService orderService = retrofit.create(OrderService.class);
        Call<PageModel<DistributionOrder[]>> call = orderService.getDistributionOrders(groupNo, authorization, pageNum, pageSize
                , isCheck, baseCode, orderCode, dateType, startTime, endTime, sortField, sortType);

        try {
            baseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        return call;
    }

    /**
     * Sends a prebuilt JsonObject for the purchase receipt header edit; the overload below sends
     * separate fields instead.
     */
    public Call<BaseModel<JsonObject>> purchaseOrderReceiptEdit(Context context, String groupNo, String authorization, JsonObject body, ApiCallback<BaseModel<JsonObject>> callback) {
        OrderService orderService = retrofit.create(OrderService.class);
        Call<BaseModel<JsonObject>> call = orderService.purchaseOrderReceiptEdit(groupNo, authorization, body);
        try {
            baseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        return call;
    }

    /**
     * Field form of the purchase receipt edit: orderCode, orderTime, baseCode and remark are
     * passed to OrderService one by one rather than inside a JsonObject.
     */
    public Call<BaseModel<JsonObject>> purchaseOrderReceiptEdit(Context context, String groupNo, String authorization, String orderCode
            , String orderTime, String baseCode, String remark, ApiCallback<BaseModel<JsonObject>> callback) {

        OrderService orderService = retrofit.create(OrderService.class);
        Call<BaseModel<JsonObject>> call = orderService.purchaseOrderReceiptEdit(groupNo, authorization, orderCode, orderTime, baseCode, remark);
        try {
            baseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        return call;
    }

    /**
     * Body form of the distribution receipt edit, matching the purchase version above.
     */
    public Call<BaseModel<JsonObject>> distributionOrderReceiptEdit(Context context, String groupNo, String authorization, JsonObject body, ApiCallback<BaseModel<JsonObject>> callback) {
        OrderService orderService = retrofit.create(OrderService.class);
        Call<BaseModel<JsonObject>> call = orderService.distributionOrderReceiptEdit(groupNo, authorization, body);
        try {
            baseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        return call;
    }

    /**
     * Field form of the distribution receipt edit. Where the purchase version sends orderTime,
     * this one sends receivedTime and receivedManCode.
     */
    public Call<BaseModel<JsonObject>> distributionOrderReceiptEdit(Context context, String groupNo, String authorization,
                                                                    String orderCode, String receivedTime, String receivedManCode,
                                                                    String baseCode, String remark,
                                                                    ApiCallback<BaseModel<JsonObject>> callback) {

        OrderService orderService = retrofit.create(OrderService.class);
        Call<BaseModel<JsonObject>> call = orderService.distributionOrderReceiptEdit(groupNo, authorization, orderCode, receivedTime, receivedManCode, baseCode, remark);
        try {
            baseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        return call;
    }


    /**
     * Fetches receipt details for the purchase order given by code; the reply is parsed as
     * ReceiptModel<SupReceipt, SupGoods>.
     */
    public Call<ReceiptModel<SupReceipt, SupGoods>> getPurchaseReceiptInfo(Context context, String groupNo, String authorization, String code, ApiCallback<ReceiptModel<SupReceipt, SupGoods>> callback) {
        OrderService orderService = retrofit.create(OrderService.class);
        Call<ReceiptModel<SupReceipt, SupGoods>> call = orderService.getPurchaseReceiptInfo(groupNo, authorization, code);
        try {
            baseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        return call;
    }

    /**
     * Distribution version of getPurchaseReceiptInfo, whose reply is parsed into the same
     * ReceiptModel<SupReceipt, SupGoods> type.
     */
    public Call<ReceiptModel<SupReceipt, SupGoods>> getDistributionReceiptInfo(Context context, String groupNo, String authorization, String code, ApiCallback<ReceiptModel<SupReceipt, SupGoods>> callback) {

        OrderService orderService = retrofit.create(OrderService.class);
        Call<ReceiptModel<SupReceipt, SupGoods>> call = orderService.getDistributionReceiptInfo(groupNo, authorization, code);
        try {
            baseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        return call;
    }

    /**
     * Body form of the purchase receipt item edit.
     */
    public Call<BaseModel<JsonObject>> purchaseOrderReceiptItemEdit(Context context, String groupNo, String authorization, JsonObject body, ApiCallback<BaseModel<JsonObject>> callback) {

        OrderService orderService = retrofit.create(OrderService.class);
        Call<BaseModel<JsonObject>> call = orderService.purchaseOrderReceiptItemEdit(groupNo, authorization, body);
        try {
            baseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        return call;
    }

    /**
     * Field form of the purchase receipt item edit. number and totalMoney are BigDecimal, so
     * quantities and amounts reach OrderService without binary floating-point rounding.
     */
    public Call<BaseModel<JsonObject>> purchaseOrderReceiptItemEdit(Context context, String groupNo, String authorization, String orderCode, long id
            , String materialCode, String unitCode, BigDecimal number, String baseCode, BigDecimal totalMoney, String pic, String remark
            , ApiCallback<BaseModel<JsonObject>> callback) {

        OrderService orderService = retrofit.create(OrderService.class);
        Call<BaseModel<JsonObject>> call = orderService.purchaseOrderReceiptItemEdit(groupNo, authorization, orderCode, id, materialCode, unitCode
                , number, baseCode, totalMoney, pic, remark);
        try {
            baseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        return call;
    }

    /**
     * Body form of the distribution receipt item edit.
     */
    public Call<BaseModel<JsonObject>> distributionOrderReceiptItemEdit(Context context, String groupNo, String authorization, JsonObject body, ApiCallback<BaseModel<JsonObject>> callback) {

        OrderService orderService = retrofit.create(OrderService.class);
        Call<BaseModel<JsonObject>> call = orderService.distributionOrderReceiptItemEdit(groupNo, authorization, body);
        try {
            baseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        return call;
    }

    /**
     * Field form of the distribution item edit. Unlike the purchase version it sends diffType and
     * diffDesc, and no materialCode, unitCode, baseCode or totalMoney.
     */
    public Call<BaseModel<JsonObject>> distributionOrderReceiptItemEdit(Context context, String groupNo, String authorization, String orderCode
            , long id, int diffType, String diffDesc, BigDecimal number, String pic, String remark
            , ApiCallback<BaseModel<JsonObject>> callback) {

        OrderService orderService = retrofit.create(OrderService.class);
        Call<BaseModel<JsonObject>> call = orderService.distributionOrderReceiptItemEdit(groupNo, authorization, orderCode, id, diffType, diffDesc, number, pic, remark);
        try {
            baseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        return call;
    }

    /**
     * Checks the purchase order given by code; purchaseOrderUnCheck sends the reverse request.
     */
    public Call<BaseModel<JsonObject>> purchaseOrderCheck(Context context, String groupNo, String authorization, String code,
                                                          ApiCallback<BaseModel<JsonObject>> callback) {
        OrderService orderService = retrofit.create(OrderService.class);
        Call<BaseModel<JsonObject>> call = orderService.purchaseOrderCheck(groupNo, authorization, code);

        try {
            baseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        return call;
    }

    /**
     * Distribution counterpart of purchaseOrderCheck.
     */
    public Call<BaseModel<JsonObject>> distributionOrderCheck(Context context, String groupNo, String authorization, String code,
                                                              ApiCallback<BaseModel<JsonObject>> callback) {
        OrderService orderService = retrofit.create(OrderService.class);
        Call<BaseModel<JsonObject>> call = orderService.distributionOrderCheck(groupNo, authorization, code);

        try {
            baseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        return call;
    }

    /**
     * Reverses purchaseOrderCheck for the order given by code.
     */
    public Call<BaseModel<JsonObject>> purchaseOrderUnCheck(Context context, String groupNo, String authorization, String code,
                                                          ApiCallback<BaseModel<JsonObject>> callback) {
        OrderService orderService = retrofit.create(OrderService.class);
        Call<BaseModel<JsonObject>> call = orderService.purchaseOrderUnCheck(groupNo, authorization, code);

        try {
            baseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        return call;
    }

    /**
     * Reverses distributionOrderCheck for the order given by code.
     */
    public Call<BaseModel<JsonObject>> distributionOrderUnCheck(Context context, String groupNo, String authorization, String code,
                                                                ApiCallback<BaseModel<JsonObject>> callback) {
        OrderService orderService = retrofit.create(OrderService.class);
        Call<BaseModel<JsonObject>> call = orderService.distributionOrderUnCheck(groupNo, authorization, code);

        try {
            baseAsyncRequest(context, call, callback);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
        }
        return call;
    }

}
