/*
 * Builds the registration body, which is the equipment code plus a fixed type of "3", and hands it
 * to the shared LaunchApi, keeping the returned Call in the call field inherited from
 * BasePresenter.
 */
package com.king.stone.launch.presenter;

import android.content.Context;

import com.dh.library.base.BasePresenter;
import com.dh.library.net.ApiCallback;
import com.dh.library.net.model.BaseModel;
import com.google.gson.JsonObject;
import com.king.stone.launch.LaunchApi;
import com.king.stone.launch.entity.RegisterData;

public class LaunchPImpl extends BasePresenter {

    /**
     * 设备联网注册
     */
    public void registerEquipment(Context context, String equipmentCode, ApiCallback<BaseModel<RegisterData>> callback) {
        JsonObject obj = new JsonObject();
        obj.addProperty("code", equipmentCode);
        obj.addProperty("type", "3");
        call = LaunchApi.getInstance().registerEquipment(context, obj, callback);
    }

}
