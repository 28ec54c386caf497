/*
 * Builds the version check request from a fixed software name and app id, this build's version
 * code and the serial number saved under SMI_SN. The returned Call is kept in the presenter's call
 * field.
 */
package com.dh.library.updating.presenter;

import android.content.Context;

import com.dh.library.BuildConfig;
import com.dh.library.base.BasePresenter;
import com.dh.library.net.ApiCallback;
import com.dh.library.updating.UpdatingApi;
import com.dh.library.util.SPUtil;

public class UpdatingPImpl extends BasePresenter {


    public void getAppVersionUpdateInfo(Context context, String shopId, ApiCallback<String> apiCallback) {
        String softwareName = "kingpos";
        int appId = 1;
        int ver = BuildConfig.VERSION_CODE;
        String sn = SPUtil.getSPData("SMI_SN");
        call = UpdatingApi.getInstance().getAppVersionUpdateInfo(context, shopId, softwareName, appId, ver, sn, apiCallback);
    }

}
