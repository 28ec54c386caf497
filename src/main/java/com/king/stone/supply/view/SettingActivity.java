/*
 * Runs the settings screen for the signed-in receiver. It shows the employee code and name, the
 * picture cache size and a version label, and offers entries that open order, weighing,
 * cache-clear and restaurant-management popups. Shared state lives in SPUtil preferences under
 * keys such as "Receiver", "Token", "GroupNo" and "Warehouse", which the network callbacks read
 * and rewrite. Choosing a restaurant or warehouse runs a chain: a management popup callback
 * fetches a list from the server, a selection popup shows it, and the pick is stored before the
 * management popup is told to refresh. Each popup field holds at most one instance, replaced on
 * reopen and dismissed in onDestroy.
 */
package com.king.stone.supply.view;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dh.library.base.BaseActivity;
import com.dh.library.net.SimpleApiCallback;
import com.dh.library.net.model.BaseModel;
import com.dh.library.net.model.UserModel;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.widget.CustomToast;
import com.king.stone.kss.entity.Restaurant;
import com.king.stone.kss.presenter.ShopPImpl;
import com.king.stone.kss.widget.ManagerRestSelectPopWindow;
import com.king.stone.kss.widget.ManagerRestSettingPopWindow;
import com.king.stone.order.widget.popwindow.OrderSettingPopWindow;
import com.king.stone.setting.presenter.CacheManager;
import com.king.stone.setting.widget.CacheClearAffirmPopWindow;
import com.king.stone.supply.R;
import com.king.stone.supply.widget.WeighSettingPopWindow;
import com.king.stone.user.receiver.entity.Receiver;
import com.king.stone.warehouse.entity.Warehouse;
import com.king.stone.warehouse.prsenter.WarehousePImpl;
import com.king.stone.warehouse.widget.WarehouseSelectPopWindow;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Acts as the click listener for all its registered views and branches on the view id in onClick.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private ScrollView svSetting;
    private ImageView ivSettingReceiverPic, imgSettingBack;
    private TextView tvSettingReceiverEmployeeCode, tvSettingReceiverEmployeeName, tvSettingRestManager,
            tvSettingOrderSetting, tvSettingWeighSetting;

    private LinearLayout llSettingCacheClear, llSettingVersionManager;
    private TextView tvSettingCacheSize, tvSettingVersionCode;

    /**
     * Popup fields stay null until first opened. Each show method dismisses and nulls the previous
     * instance before building a new one, and onDestroy dismisses whatever remains.
     */
    private ManagerRestSelectPopWindow managerRestSelectPopWindow;
    private ManagerRestSettingPopWindow managerRestSettingPopWindow;
    private CacheClearAffirmPopWindow cacheClearAffirmPopWindow;

    private WarehouseSelectPopWindow warehouseSelectPopWindow;

    private WeighSettingPopWindow weighSettingPopWindow;
    private OrderSettingPopWindow orderSettingPopWindow;

    /**
     * Presenters are created lazily on the first network call and then reused. shopP serves both
     * the restaurant list fetch and the restaurant change request.
     */
    private WarehousePImpl warehouseP;
    private ShopPImpl shopP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, otherwise Android throws. The
        // fullscreen flag also hides the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//取消标题栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ks_sup_score_activity_setting);
        // initView must come first, because initData writes into the views it looks up.
        initView();
        initData();
    }

    private void initView() {
        svSetting = findViewById(R.id.svRestSetting);
        ivSettingReceiverPic = findViewById(R.id.ivSettingReceiverPic);
        imgSettingBack = findViewById(R.id.imgSettingBack);

        tvSettingReceiverEmployeeCode = findViewById(R.id.tvSettingReceiverEmployeeCode);
        tvSettingReceiverEmployeeName = findViewById(R.id.tvSettingReceiverEmployeeName);
        tvSettingRestManager = findViewById(R.id.tvSettingRestManager);
        tvSettingOrderSetting = findViewById(R.id.tvSettingOrderSetting);
        tvSettingWeighSetting = findViewById(R.id.tvSettingWeighSetting);

        llSettingCacheClear = findViewById(R.id.llSettingCacheClear);
        tvSettingCacheSize = findViewById(R.id.tvSettingCacheSize);

        llSettingVersionManager = findViewById(R.id.llSettingVersionManager);
        tvSettingVersionCode = findViewById(R.id.tvSettingVersionCode);

        // Only these six views get the listener. The receiver picture and the scroll view do not
        // react to taps.
        imgSettingBack.setOnClickListener(this);
        tvSettingRestManager.setOnClickListener(this);
        tvSettingOrderSetting.setOnClickListener(this);
        tvSettingWeighSetting.setOnClickListener(this);
        llSettingCacheClear.setOnClickListener(this);
        llSettingVersionManager.setOnClickListener(this);

    }

    private void initData() {
        // The stored "Receiver" object fills the header, but only when it exists and has an
        // employee name. Otherwise the text views keep their layout defaults.
        Receiver receiver = SPUtil.getSPObjectData("Receiver", Receiver.class);
        if (receiver != null && receiver.employeeName != null) {
            if (tvSettingReceiverEmployeeCode != null) {
                // A null employee code shows the num_reduce string resource instead.
                tvSettingReceiverEmployeeCode.setText(receiver.employeeCode != null ? receiver.employeeCode : getString(R.string.num_reduce));
            }
            if (tvSettingReceiverEmployeeName != null) {
                tvSettingReceiverEmployeeName.setText(receiver.employeeName != null ? receiver.employeeName : getString(R.string.num_reduce));
            }
        }

        try {
            // The size string is shown as is. A blank result hides the label instead of showing
            // empty text.
            String picCacheSize = CacheManager.getPicCacheSize(this);
            if (!picCacheSize.trim().isEmpty()) {
                if (tvSettingCacheSize != null) {
                    tvSettingCacheSize.setVisibility(View.VISIBLE);
                    tvSettingCacheSize.setText(picCacheSize);
                }
            } else {
                if (tvSettingCacheSize != null) {
                    tvSettingCacheSize.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            // Any exception here hides the size label, including a null size string failing on
            // trim, so a failed read never shows a stale value.
            ExceptionUtil.pST(e);
            if (tvSettingCacheSize != null) {
                tvSettingCacheSize.setVisibility(View.GONE);
            }
        }

        // The version label is a literal string, so it changes only when this line is edited.
        String versionName = "1.0.0.7";
        if (tvSettingVersionCode != null) {
            tvSettingVersionCode.setText(versionName);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request 1001 is forwarded, together with its data, to this
        // screen's caller, which then closes. Other results just reach the superclass.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1001) {
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request 264 the screen data is reloaded in every branch, whatever the grant results
        // say.
        if (requestCode == 264) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    initData();
                } else {
                    initData();
                }
            } else {
                initData();
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (managerRestSelectPopWindow != null) {
            managerRestSelectPopWindow.dismiss();
            managerRestSelectPopWindow = null;
        }
        if (managerRestSettingPopWindow != null) {
            managerRestSettingPopWindow.dismiss();
            managerRestSettingPopWindow = null;
        }
        if (cacheClearAffirmPopWindow != null) {
            cacheClearAffirmPopWindow.dismiss();
            cacheClearAffirmPopWindow = null;
        }
        if (warehouseSelectPopWindow != null) {
            warehouseSelectPopWindow.dismiss();
            warehouseSelectPopWindow = null;
        }
        if (orderSettingPopWindow != null) {
            orderSettingPopWindow.dismiss();
            orderSettingPopWindow = null;
        }
        if (weighSettingPopWindow != null) {
            weighSettingPopWindow.dismiss();
            weighSettingPopWindow = null;
        }
        // All popups are dismissed before the superclass teardown, while the activity window still
        // exists.
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back does not call the superclass. Like the back image, it returns RESULT_OK without
        // data and closes.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.tvSettingRestManager) {
            showManagerRestSettingPopWindow();
        } else if (viewId == R.id.tvSettingOrderSetting) {
            showOrderSettingPopWindow();
        } else if (viewId == R.id.tvSettingWeighSetting) {
            showWeightSettingPopWindow();
        } else if (viewId == R.id.llSettingCacheClear) {
            // The size is read from the label text, so it reflects the last value initData or a
            // clear wrote there.
            String curCacheSize = tvSettingCacheSize.getText().toString();
            // A label reading "0k", in any letter case, counts as already empty. The success toast
            // is shown and no confirmation popup opens.
            if (tvSettingCacheSize != null && curCacheSize.equalsIgnoreCase("0k")) {
                CustomToast.showShortToastSafe(this, R.string.ks_sup_score_manager_cache_clear_success, R.layout.custom_view_custom_toast);
                return;
            }
            // The current size text goes into the confirmation popup so it can show what will be
            // freed.
            showSettingCacheClearPopWindow(curCacheSize);
        } else if (viewId == R.id.llSettingVersionManager) {
            // version entry has no action
        } else if (viewId == R.id.imgSettingBack) {
            setResult(Activity.RESULT_OK);
            finish();

        }
    }

    private void showOrderSettingPopWindow() {
        if (orderSettingPopWindow != null) {
            orderSettingPopWindow.dismiss();
            orderSettingPopWindow = null;
        }
        // Only the activity is passed to the order settings popup. This screen registers no
        // callback on it.
        orderSettingPopWindow = new OrderSettingPopWindow(this);
    }

    private void showWeightSettingPopWindow() {
        if (weighSettingPopWindow != null) {
            weighSettingPopWindow.dismiss();
            weighSettingPopWindow = null;
        }
        weighSettingPopWindow = new WeighSettingPopWindow(this);
    }

    /**
     * Builds a fresh confirmation popup whose confirm callback clears the picture cache, rereads
     * the size into the label and shows a success toast.
     */
    private void showSettingCacheClearPopWindow(String curCacheSize) {
        if (cacheClearAffirmPopWindow != null) {
            cacheClearAffirmPopWindow.dismiss();
            cacheClearAffirmPopWindow = null;
        }
        cacheClearAffirmPopWindow = new CacheClearAffirmPopWindow(this);
        cacheClearAffirmPopWindow.setCacheSize(curCacheSize);
        cacheClearAffirmPopWindow.setCheckEventListener(new CacheClearAffirmPopWindow.OnCacheClearEventListener() {
            @Override
            public void cacheClearAffirm() {
                try {
                    // Clearing and rereading share one try block, so if clearing throws, the label
                    // keeps its old text and no toast appears.
                    CacheManager.clearAllPicCache(SettingActivity.this);
                    String picCacheSize = CacheManager.getPicCacheSize(SettingActivity.this);
                    if (tvSettingCacheSize != null) {
                        tvSettingCacheSize.setText(picCacheSize);
                    }
                    CustomToast.showShortToastSafe(SettingActivity.this, R.string.ks_sup_score_manager_cache_clear_success, R.layout.custom_view_custom_toast);
                } catch (Exception e) {
                    ExceptionUtil.pST(e);
                }
            }
        });
    }

    private void showManagerRestSettingPopWindow() {
        if (managerRestSettingPopWindow != null) {
            managerRestSettingPopWindow.dismiss();
            managerRestSettingPopWindow = null;
        }
        managerRestSettingPopWindow = new ManagerRestSettingPopWindow(SettingActivity.this);
        // settingBack is left empty. Only a restaurant change or a warehouse change starts a
        // network fetch.
        managerRestSettingPopWindow.setManagerRestSettingEventClick(new ManagerRestSettingPopWindow.OnManagerRestSettingEventClick() {
            @Override
            public void settingBack() {

            }

            @Override
            public void restChange() {
                getManagerRests();
            }

            @Override
            public void warehouseChange() {
                getWarehouses();
            }
        });
    }

    /**
     * Fetches the warehouse list for the stored group and opens a selection popup with it.
     */
    private void getWarehouses() {
        if (warehouseP == null) {
            warehouseP = new WarehousePImpl();
        }

        // A token and a group number must both be stored and non-blank. Otherwise a toast explains
        // which is missing and no request is sent.
        String token = SPUtil.getSPData("Token");
        if (token == null || token.trim().isEmpty()) {
            CustomToast.showShortToastSafe(this, R.string.token_error, R.layout.custom_view_custom_toast);
            return;
        }

        String groupNo = SPUtil.getSPData("GroupNo");
        if (groupNo == null || groupNo.trim().isEmpty()) {
            CustomToast.showShortToastSafe(this, R.string.group_no_error, R.layout.custom_view_custom_toast);
            return;
        }

        warehouseP.getWarehouses(SettingActivity.this, groupNo, token, new SimpleApiCallback<BaseModel<Warehouse[]>>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(BaseModel<Warehouse[]> baseUserModel) {
                // A success with null data does nothing: no popup opens and no toast is shown.
                if (baseUserModel.data != null) {
                    Warehouse[] warehouses = baseUserModel.data;
                    showWarehouseSelectPopWindow(warehouses);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                // When the server sends no message, a string resource stands in for the toast
                // text.
                String toastMessage = msg == null ? getString(R.string.ks_s_score_get_manager_rest_error) : msg;
                CustomToast.showShortToastSafe(SettingActivity.this, toastMessage, R.layout.custom_view_custom_toast);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    private void showWarehouseSelectPopWindow(Warehouse[] warehouses) {
        if (warehouseSelectPopWindow != null) {
            warehouseSelectPopWindow.dismiss();
            warehouseSelectPopWindow = null;
        }
        warehouseSelectPopWindow = new WarehouseSelectPopWindow(this);
        // Arrays.asList returns a fixed-size view of the array, so it is copied into a resizable
        // ArrayList before being handed to the popup.
        ArrayList<Warehouse> whs = new ArrayList<Warehouse>(Arrays.asList(warehouses));
        // The stored warehouse's code is passed along as the current choice. It falls back to an
        // empty code when nothing is stored or the code is null.
        Warehouse selectWarehouse = SPUtil.getSPObjectData("Warehouse", Warehouse.class);
        String selectWHCode = "";
        if (selectWarehouse != null && selectWarehouse.code != null)
            selectWHCode = selectWarehouse.code;
        warehouseSelectPopWindow.setWarehouses(whs, selectWHCode, false);
        warehouseSelectPopWindow.setOnWarehouseSelectEventClick(new WarehouseSelectPopWindow.OnWarehouseSelectEventClick() {
            @Override
            public void warehouseSelect(Warehouse warehouse) {
                // Only a warehouse with a non-null name is saved. A null pick, or one without a
                // name, removes the stored warehouse.
                if (warehouse != null && warehouse.name != null) //如果选中的不为空，更新仓库
                {
                    SPUtil.setSPData("Warehouse", warehouse);
                } else //否则删除仓库数据
                {
                    SPUtil.remove("Warehouse");
                }

                // The management popup, if still held, refreshes so it can reflect the new stored
                // values.
                if (managerRestSettingPopWindow != null)
                    managerRestSettingPopWindow.updateRest();
            }
        });
    }

    /**
     * Follows the same token and group checks as getWarehouses, then fetches the restaurants this
     * receiver manages.
     */
    private void getManagerRests() {
        if (shopP == null) {
            shopP = new ShopPImpl();
        }

        String token = SPUtil.getSPData("Token");
        if (token == null || token.trim().isEmpty()) {
            CustomToast.showShortToastSafe(this, R.string.token_error, R.layout.custom_view_custom_toast);
            return;
        }

        String groupNo = SPUtil.getSPData("GroupNo");
        if (groupNo == null || groupNo.trim().isEmpty()) {
            CustomToast.showShortToastSafe(this, R.string.group_no_error, R.layout.custom_view_custom_toast);
            return;
        }

        shopP.getManagerRest(SettingActivity.this, groupNo, token, new SimpleApiCallback<BaseModel<Restaurant[]>>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(BaseModel<Restaurant[]> baseUserModel) {
                if (baseUserModel.data != null) {
                    Restaurant[] restaurants = baseUserModel.data;
                    showManagerRestSelectPopWindow(restaurants);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                String toastMessage = msg == null ? getString(R.string.ks_s_score_get_manager_rest_error) : msg;
                CustomToast.showShortToastSafe(SettingActivity.this, toastMessage, R.layout.custom_view_custom_toast);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    private void showManagerRestSelectPopWindow(Restaurant[] restaurants) {
        if (managerRestSelectPopWindow != null) {
            managerRestSelectPopWindow.dismiss();
            managerRestSelectPopWindow = null;
        }
        managerRestSelectPopWindow = new ManagerRestSelectPopWindow(this);
        // The list is only handed over when the stored receiver has a restCode. Otherwise a toast
        // is shown and the new popup is left without restaurants.
        Receiver receiver = SPUtil.getSPObjectData("Receiver", Receiver.class);
        if (receiver == null || receiver.restCode == null) {
            CustomToast.showShortToastSafe(SettingActivity.this, R.string.ksc_user_score_toast_receiver_data_error, R.layout.custom_view_custom_toast);
            return;
        }

        ArrayList<Restaurant> rests = new ArrayList<Restaurant>(Arrays.asList(restaurants));

        // The receiver's current restCode is passed along with the list.
        managerRestSelectPopWindow.setRestaurants(rests, receiver.restCode);
        managerRestSelectPopWindow.setOnManagerRestEventClick(new ManagerRestSelectPopWindow.OnManagerRestEventClick() {
            @Override
            public void managerRestChange(Restaurant changeRest) {
                // Picking a restaurant sends the change to the server. Nothing is stored locally
                // until that request succeeds.
                updateManagerRest(changeRest);
            }
        });
    }

    private void updateManagerRest(final Restaurant changeRest) {
        if (shopP == null) {
            shopP = new ShopPImpl();
        }

        // A null restaurant, or one with a null or blank code, stops the change before any stored
        // token or group number is read.
        if (changeRest == null || changeRest.code == null || changeRest.code.trim().isEmpty()) {
            CustomToast.showShortToastSafe(this, R.string.ks_s_score_change_manager_rest_error, R.layout.custom_view_custom_toast);
            return;
        }

        String token = SPUtil.getSPData("Token");
        if (token == null || token.trim().isEmpty()) {
            CustomToast.showShortToastSafe(this, R.string.token_error, R.layout.custom_view_custom_toast);
            return;
        }

        String groupNo = SPUtil.getSPData("GroupNo");
        if (groupNo == null || groupNo.trim().isEmpty()) {
            CustomToast.showShortToastSafe(this, R.string.group_no_error, R.layout.custom_view_custom_toast);
            return;
        }

        // The restaurant's code is sent to the server, which returns the updated receiver.
        shopP.changeManagerRest(SettingActivity.this, groupNo, token, changeRest.code,
                new SimpleApiCallback<UserModel<Receiver>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(UserModel<Receiver> receiverBaseUserModel) {
                        // A success without a user object changes nothing locally.
                        if (receiverBaseUserModel.user != null) {
                            Receiver receiver = receiverBaseUserModel.user;
                            // The returned receiver replaces the stored one, so initData and later
                            // restaurant lists see the new restCode. The picked restaurant is
                            // saved as "DefaultRestaurant".
                            SPUtil.setSPData("Receiver", receiver);
                            SPUtil.setSPData("DefaultRestaurant", changeRest);
                            // The stored warehouse is cleared on every restaurant change, so reads
                            // of "Warehouse" find nothing until one is picked again.
                            SPUtil.remove("Warehouse");
                            CustomToast.showShortToastSafe(SettingActivity.this, R.string.ks_sup_score_manager_rest_change_success, R.layout.custom_view_custom_toast);

                            // The management popup refreshes only after all preference writes are
                            // done, so it reads the new values.
                            if (managerRestSettingPopWindow != null)
                                managerRestSettingPopWindow.updateRest();
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // When the server gives no message, the receiver-data error string is
                        // shown instead.
                        String toastMessage = msg == null ? getString(R.string.ksc_user_score_toast_receiver_data_error) : msg;
                        CustomToast.showShortToastSafe(SettingActivity.this, toastMessage, R.layout.custom_view_custom_toast);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }

}
