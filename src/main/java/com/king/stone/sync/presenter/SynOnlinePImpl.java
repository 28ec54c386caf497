/*
 * Builds JSON bodies for online base-data sync requests and hands them to the SynOnlineApi
 * singleton, with results delivered through the caller's ApiCallback. getSAASBaseData and
 * getMGBaseData copy the same nineteen flags from SynOnlineTable into a nested "table" object and
 * add vercode 0. getMGBaseData and getMGBaseTableData also send shopId, read from SPUtil at call
 * time. Each method stores the API's return value in the inherited call field, so only the most
 * recent request is kept there.
 */
package com.king.stone.sync.presenter;

import android.content.Context;

import com.dh.library.base.BasePresenter;
import com.dh.library.net.ApiCallback;
import com.dh.library.net.model.BaseModel;
import com.dh.library.util.SPUtil;
import com.google.gson.JsonObject;
import com.king.stone.sync.SynOnlineApi;
import com.king.stone.sync.entity.SynOnlineBaseData;
import com.king.stone.sync.entity.SynOnlineTable;

public class SynOnlinePImpl extends BasePresenter {

    /**
     * Produces a body shaped like {"table":{"hall":…,"role":…},"vercode":0}, with no shopId,
     * unlike the MG variant.
     */
    public void getSAASBaseData(Context context, SynOnlineTable table, ApiCallback<BaseModel<SynOnlineBaseData>> apiCallback) {
        JsonObject jsonObject = new JsonObject();

        JsonObject tableJsonObject = new JsonObject();
        // Property names are sent exactly as written, so renaming a key here changes the request
        // the server receives.
        tableJsonObject.addProperty("hall", table.hall);
        tableJsonObject.addProperty("tables", table.tables);
        tableJsonObject.addProperty("menu", table.menu);
        tableJsonObject.addProperty("anno", table.anno);
        tableJsonObject.addProperty("type", table.type);
        tableJsonObject.addProperty("cate", table.cate);
        tableJsonObject.addProperty("cook", table.cook);
        tableJsonObject.addProperty("stca", table.stca);
        tableJsonObject.addProperty("people", table.people);
        tableJsonObject.addProperty("users", table.users);

        tableJsonObject.addProperty("pay", table.pay);
        tableJsonObject.addProperty("mlst", table.mlst);
        tableJsonObject.addProperty("msbumi", table.msbumi);
        tableJsonObject.addProperty("printer", table.printer);
        tableJsonObject.addProperty("cuxiao", table.cuxiao);
        tableJsonObject.addProperty("printerPlan", table.printerPlan);
        tableJsonObject.addProperty("shop", table.shop);
        tableJsonObject.addProperty("operate", table.operate);
        tableJsonObject.addProperty("role", table.role);

        jsonObject.add("table", tableJsonObject);
        // vercode is always sent as 0.
        jsonObject.addProperty("vercode", 0);

        // Overwrites any earlier value of call held by this presenter.
        call = SynOnlineApi.getInstance().getSAASBaseData(context, jsonObject, apiCallback);
    }

    /**
     * Builds the same body as getSAASBaseData plus a top-level shopId, and sends it to a different
     * API method.
     */
    public void getMGBaseData(Context context, SynOnlineTable table, ApiCallback<BaseModel<SynOnlineBaseData>> apiCallback) {
        JsonObject jsonObject = new JsonObject();

        JsonObject tableJsonObject = new JsonObject();
        tableJsonObject.addProperty("hall", table.hall);
        tableJsonObject.addProperty("tables", table.tables);
        tableJsonObject.addProperty("menu", table.menu);
        tableJsonObject.addProperty("anno", table.anno);
        tableJsonObject.addProperty("type", table.type);
        tableJsonObject.addProperty("cate", table.cate);
        tableJsonObject.addProperty("cook", table.cook);
        tableJsonObject.addProperty("stca", table.stca);
        tableJsonObject.addProperty("people", table.people);
        tableJsonObject.addProperty("users", table.users);

        tableJsonObject.addProperty("pay", table.pay);
        tableJsonObject.addProperty("mlst", table.mlst);
        tableJsonObject.addProperty("msbumi", table.msbumi);
        tableJsonObject.addProperty("printer", table.printer);
        tableJsonObject.addProperty("cuxiao", table.cuxiao);
        tableJsonObject.addProperty("printerPlan", table.printerPlan);
        tableJsonObject.addProperty("shop", table.shop);
        tableJsonObject.addProperty("operate", table.operate);
        tableJsonObject.addProperty("role", table.role);

        jsonObject.add("table", tableJsonObject);
        // Reads the shop id from shared preferences on each call, so a shop changed since the last
        // request is picked up.
        jsonObject.addProperty("shopId", SPUtil.getSPData("ShopId"));
        jsonObject.addProperty("vercode", 0);

        call = SynOnlineApi.getInstance().getMGBaseData(context, jsonObject, apiCallback);
    }

    /**
     * Sends only shopId, with no table flags or vercode, and the callback receives a BaseModel
     * wrapping a String.
     */
    public void getMGBaseTableData(Context context, ApiCallback<BaseModel<String>> apiCallback) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("shopId", SPUtil.getSPData("ShopId"));

        call = SynOnlineApi.getInstance().getMGBaseTableData(context, jsonObject, apiCallback);
    }
}
