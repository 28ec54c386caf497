/*
 * Gathers local order, member, stock, login and exchange records into one JSON object, writes it
 * to pushData.json and uploads it through SynPushApi. Every export call runs synchronously before
 * the upload starts. Any exception raised while building, writing or starting the upload is
 * reported via onFailure instead of propagating.
 */
package com.king.stone.sync.presenter;

import android.content.Context;

import com.dh.library.base.BasePresenter;
import com.dh.library.net.ApiCallback;
import com.dh.library.net.model.BaseModel;
import com.dh.library.util.ExceptionUtil;
import com.king.stone.sync.SynPushApi;
import com.king.stone.sync.iservice.SynAIDLService;
import com.orhanobut.logger.Logger;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class SynPushPImpl extends BasePresenter {
    public static final String IS_NEED_PUSH = "IsNeedPush";

    /**
     * The export helpers take their arguments in differing orders: getOrderData and
     * getExchangeData put loginTime before shopId, and getExchangeData takes managerId where the
     * others take userId. Check each signature before changing a call.
     */
    public void synPushJsonFile(Context context, String shopId, String loginTime, String userId, String managerId, boolean isManual, ApiCallback<BaseModel<String>> apiCallBack) {
        try {
            JSONObject mainJsonObject = new JSONObject();
            JSONArray orderArray = SX520DBExportUtil.getOrderData(context, loginTime, shopId);
            mainJsonObject.put("order", orderArray);
            JSONArray memberArray = SX520DBExportUtil.getMemberData(context, shopId, loginTime, userId);
            mainJsonObject.put("member", memberArray);
            JSONArray goodsLossArray = SX520DBExportUtil.getGoodsLossData(context, shopId, loginTime, userId);
            mainJsonObject.put("goodsLoss", goodsLossArray);
            JSONArray shopStockLogArray = SX520DBExportUtil.getShopStockLogData(context, shopId, loginTime, userId);
            mainJsonObject.put("shopStockLog", shopStockLogArray);
            // Manual pushes send an empty loginLog array, so the key is still present. Only
            // automatic pushes include the exported login log.
            JSONArray loginLogArray = new JSONArray();
            if (!isManual) {
                loginLogArray = SX520DBExportUtil.getLoginLogData(context);
            }
            mainJsonObject.put("loginLog", loginLogArray);
            JSONObject shopObject = SX520DBExportUtil.getShopBalanceData(context, shopId, loginTime, userId);
            mainJsonObject.put("shop", shopObject);
            JSONArray exchangeArray = SX520DBExportUtil.getExchangeData(context, loginTime, shopId, managerId);
            mainJsonObject.put("exchange", exchangeArray);
            JSONArray exchangeLogArray = SX520DBExportUtil.getExchangeLogData(context, loginTime, shopId, userId, managerId);
            mainJsonObject.put("exchangeLog", exchangeLogArray);
            File file = SX520DBExportAssist.getJsonFile(context, mainJsonObject, "pushData.json");

            call = SynPushApi.getInstance().synPushDataJsonFile(context, file, shopId, managerId, apiCallBack);
        } catch (Exception e) {
            Logger.e("上传错误！");
            // The message appends e.getMessage(), which reads "null" for exceptions that carry no
            // message.
            apiCallBack.onFailure(SynAIDLService.SYN_PUSH_ERROR_GET_UPLOAD_JSON, "获取上传文件错误！" + e.getMessage());
            ExceptionUtil.pST(e);
        }
    }
}
