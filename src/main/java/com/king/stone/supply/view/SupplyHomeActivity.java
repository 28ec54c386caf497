/*
 * Runs the full-screen home screen for a supply role: it wires the header, body and footer views
 * to actions, watches USB attach/detach and network broadcasts, and lets the user switch managed
 * restaurant and warehouse through server calls. Choices are kept in SPUtil preferences
 * ("Receiver", "DefaultRestaurant", "Warehouse"), which the pickers read back to preselect the
 * current entry. Weight and tare reported by the body layout are cached and forwarded to the
 * receiving screen, whose OK result resets the body's serial-port listener. Views must be bound
 * before receivers are set up, because the network callbacks write to the hint layout.
 */
package com.king.stone.supply.view;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.hardware.usb.UsbManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.utils.NetworkUtils;
import com.dh.library.base.BaseActivity;
import com.dh.library.constant.RequestCode;
import com.dh.library.net.SimpleApiCallback;
import com.dh.library.net.model.BaseModel;
import com.dh.library.net.model.UserModel;
import com.dh.library.printer.broadcast.NetworkChangedReceiver;
import com.dh.library.printer.broadcast.USBBroadcastReceiver;
import com.dh.library.util.SPUtil;
import com.dh.library.widget.CustomToast;
import com.king.stone.kss.entity.Restaurant;
import com.king.stone.kss.presenter.ShopPImpl;
import com.king.stone.kss.widget.ManagerRestSelectPopWindow;
import com.king.stone.supply.R;
import com.king.stone.supply.widget.HomeBodyLayout;
import com.king.stone.supply.widget.HomeFootLayout;
import com.king.stone.supply.widget.HomeHeaderLayout;
import com.king.stone.supply.widget.HomeHintRelativeLayout;
import com.king.stone.user.receiver.entity.Receiver;
import com.king.stone.warehouse.entity.Warehouse;
import com.king.stone.warehouse.prsenter.WarehousePImpl;
import com.king.stone.warehouse.widget.WarehouseSelectPopWindow;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 供品专员 首页
 **/
public class SupplyHomeActivity extends BaseActivity {

    private HomeHeaderLayout homeHeaderLayout;
    private HomeBodyLayout homeBodyLayout;
    /**
     * Bottom hint bar; it only shows network state, updated by the network receiver and set once
     * at start-up.
     */
    private HomeHintRelativeLayout hintRelativeLayout;
    private HomeFootLayout homeFootLayout;

    /**
     * Presenters are created lazily on first use and then reused for every later request.
     */
    private ShopPImpl shopP;
    /**
     * At most one picker of each kind is held; showing a new one first dismisses and drops the old
     * one.
     */
    private ManagerRestSelectPopWindow managerRestSelectPopWindow;

    private WarehousePImpl warehouseP;
    private WarehouseSelectPopWindow warehouseSelectPopWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature is requested before setContentView, as Android requires for
        // requestWindowFeature.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ks_sup_score_activity_supply_home);
        // viewInit must run before broadcastReceiverInit, which uses hintRelativeLayout; swapping
        // them would make that call hit a null field.
        viewInit();
        broadcastReceiverInit();
        connection();
        // The handover step is skipped only while "IsManualUpdate" is true; the flag is then
        // cleared, so it applies to this one creation and the next launch shows the handover
        // again.
        if (!SPUtil.getSPBooleanData("IsManualUpdate")) {
            showHandover();
        }
        SPUtil.setSPData("IsManualUpdate", false);
    }

    /**
     * The back key does nothing; the shown way to leave is the settings action, which finishes
     * with RESULT_OK.
     */
    @Override
    public void onBackPressed() {
        //屏蔽返回键
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // 反注册广播接收器
        if (usbReceiver != null) {
            unregisterReceiver(usbReceiver);
        }
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
        if (conn != null) {
            unbindService(conn);
        }
        if (homeBodyLayout != null) {
            homeBodyLayout.weighingCancel();
        }
        // Open pickers are dismissed before super.onDestroy so no popup window outlives the
        // activity.
        if (warehouseSelectPopWindow != null) {
            warehouseSelectPopWindow.dismiss();
            warehouseSelectPopWindow = null;
        }
        if (managerRestSelectPopWindow != null) {
            managerRestSelectPopWindow.dismiss();
            managerRestSelectPopWindow = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the receiving screen, opened with SUPPLY_RECEIVER in
        // onReceivingClick, resets the body's serial-port listener; other codes or a cancelled
        // result change nothing here.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RequestCode.SUPPLY_RECEIVER:
                    if (homeBodyLayout != null) {
                        homeBodyLayout.resetSerialPortListener();
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 广播接收器
     */
    private USBBroadcastReceiver usbReceiver; // usb广播接收器
    /**
     * Network receiver; registered in broadcastReceiverInit and unregistered in onDestroy.
     */
    private NetworkChangedReceiver networkReceiver;

    /**
     * 服务连接
     */
    private SysServiceConnection conn;
    /**
     * Both callbacks are empty, so binding events have no effect on this screen.
     */
    class SysServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }

    /**
     * 广播接收器初始化
     */
    public void broadcastReceiverInit() {
        // -- 1. usb监听
        usbReceiver = new USBBroadcastReceiver();
        // One filter covers both attach and detach, so any USB plug change triggers the same
        // status refresh.
        IntentFilter intentFilter = new IntentFilter();
        /** USB拔出 */
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        /** USB插入 */
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        // 注册广播接收器
        registerReceiver(usbReceiver, intentFilter);
        // usb打印机插入状态监听
        usbReceiver.setUsbDeviceAttAchListener(new USBBroadcastReceiver.UsbDeviceAttAchListener() {
            @Override
            public void onDeviceAttachStatusChangeListener() {
                setUsbDeviceStatus();
            }
        });

        // -- 设置usb打印机初始化
        setUsbDeviceStatus();

        // -- 2. 网络监听
        networkReceiver = new NetworkChangedReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // Wi-Fi state, network state and connectivity changes all reach the same receiver and end
        // in networkOnline or networkOffline.
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // 注册广播接收器
        registerReceiver(networkReceiver, filter);
        networkReceiver.setOnNetworkChangeListener(new NetworkChangedReceiver.OnNetworkChangeListener() {
            @Override
            public void networkOnline() {
                hintRelativeLayout.setNetworkState(true);
            }

            @Override
            public void networkOffline() {
                long curTime = System.currentTimeMillis();     //获取当前系统时间
                // Offline toasts are throttled to one per 10000 ms, while the hint bar updates on
                // every event. Since lastNetworkOffTime starts at 0, the first offline event
                // always toasts; e.g. offline at 100000 ms toasts, at 105000 ms it is skipped
                // (5000 < 10000), at 110000 ms it toasts again.
                if ((curTime - lastNetworkOffTime) >= 10000) {
                    lastNetworkOffTime = curTime;
                    CustomToast.showNetworkOff(SupplyHomeActivity.this);
                }
                hintRelativeLayout.setNetworkState(false);
            }
        });

        // Sets the bar from the current connection rather than waiting for a broadcast.
        boolean isConnect = NetworkUtils.isConnected(this);
        hintRelativeLayout.setNetworkState(isConnect);
    }

    public void connection(){}

    public void showHandover() {}

    public void showCodePayWaring(Bundle bundle) {}

    private void setUsbDeviceStatus() {}

    private void viewInit() {
        homeBodyLayout = (HomeBodyLayout) this.findViewById(R.id.homeBodyLayout);
        // The body's settings action sets RESULT_OK and finishes, and its warehouse action opens
        // the same picker as the header's.
        homeBodyLayout.setHomeBodyEventListener(new HomeBodyLayout.HomeBodyEventListener() {
            @Override
            public void onSettingClick() {
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onWarehouseChangeClick() {
                getWarehouses();
            }

            @Override
            public void onWeighingChange(float weigh, float tare) {
                // Only the latest reading is kept; it is read when the receiving screen is opened.
                curWeigh = weigh;
                curTare = tare;
            }
        });
        hintRelativeLayout = (HomeHintRelativeLayout) this.findViewById(R.id.hhrlBottom);

        homeHeaderLayout = (HomeHeaderLayout) this.findViewById(R.id.homeHeaderLayout);
        // Shop and warehouse clicks each start a server request; the picker appears only after a
        // successful response.
        homeHeaderLayout.setOnLockClickListener(new HomeHeaderLayout.OnLockClickListener() {
            @Override
            public void onLockClick() {

            }

            @Override
            public void onShopClick() {
                getManagerRests();
            }

            @Override
            public void onWarehouseClick() {
                getWarehouses();
            }
        });

        homeFootLayout = (HomeFootLayout) this.findViewById(R.id.homeFootLayout);
        homeFootLayout.setOnFootClickListener(new HomeFootLayout.OnFootClickListener() {
            @Override
            public void onReceivingClick() {
                // The route comes from a string resource; weight and tare go as float extras, and
                // the request code makes the result return to onActivityResult.
                ARouter.getInstance().build(SupplyHomeActivity.this.getString(R.string.arouter_path_supply_receiver))
                        .withFloat("Weigh",curWeigh)
                        .withFloat("Tare",curTare)
                        .navigation(SupplyHomeActivity.this, RequestCode.SUPPLY_RECEIVER);
            }

            @Override
            public void onRefundClick() {

            }

            @Override
            public void onPrintClick() {

            }
        });
    }

    /**
     * 获取管理门店
     */
    private void getManagerRests() {
        // Checks the stored token, then the group number; a null or blank value shows an error
        // toast and sends no request.
        if (shopP == null) {
            shopP = new ShopPImpl();
        }

        String token = SPUtil.getSPData("Token");
        if (token == null || token.trim().isEmpty()) {
            CustomToast.showShortToastSafe(SupplyHomeActivity.this, R.string.token_error, R.layout.custom_view_custom_toast);
            return;
        }

        String groupNo = SPUtil.getSPData("GroupNo");
        if (groupNo == null || groupNo.trim().isEmpty()) {
            CustomToast.showShortToastSafe(SupplyHomeActivity.this, R.string.group_no_error, R.layout.custom_view_custom_toast);
            return;
        }

        shopP.getManagerRest(this, groupNo, token, new SimpleApiCallback<BaseModel<Restaurant[]>>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(BaseModel<Restaurant[]> baseUserModel) {
                // A success with null data shows nothing and gives no message.
                if (baseUserModel.data != null) {
                    Restaurant[] restaurants = baseUserModel.data;
                    showManagerRestSelectPopWindow(restaurants);

                }
            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                // Uses the server's message when there is one, else a local error string.
                String toastString = msg;
                if (msg == null) {
                    toastString = getString(R.string.ks_s_score_get_manager_rest_error);
                }
                CustomToast.showShortToastSafe(SupplyHomeActivity.this, toastString, R.layout.custom_view_custom_toast);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * 显示管理门店选择框
     */
    private void showManagerRestSelectPopWindow(Restaurant[] restaurants) {
        if (managerRestSelectPopWindow != null) {
            managerRestSelectPopWindow.dismiss();
            managerRestSelectPopWindow = null;
        }

        managerRestSelectPopWindow = new ManagerRestSelectPopWindow(SupplyHomeActivity.this);
        Receiver receiver = SPUtil.getSPObjectData("Receiver", Receiver.class);
        // With no stored Receiver or restCode the picker is still constructed but gets no
        // restaurants or listener, and the user sees only the error toast.
        if (receiver == null || receiver.restCode == null) {
            CustomToast.showShortToastSafe(SupplyHomeActivity.this, R.string.ksc_user_score_toast_receiver_data_error, R.layout.custom_view_custom_toast);
        } else {
            // The array is wrapped in a new ArrayList, and the stored restCode is passed as the
            // current restaurant's code.
            ArrayList<Restaurant> rests = new ArrayList<>(Arrays.asList(restaurants));

            managerRestSelectPopWindow.setRestaurants(rests, receiver.restCode);

            managerRestSelectPopWindow.setOnManagerRestEventClick(new ManagerRestSelectPopWindow.OnManagerRestEventClick() {
                @Override
                public void managerRestChange(Restaurant currentRest) {
                    //需要设置显示，并走请求
                    if (currentRest != null && currentRest.name != null) {
                        // The header shows the new shop and clears the warehouse name at once,
                        // before the server confirms; it is not restored if updateManagerRest
                        // fails.
                        if (homeHeaderLayout != null) {
                            homeHeaderLayout.setShopName(currentRest.name);
                            homeHeaderLayout.setWarehouseName("");
                        }
                    }
                    // Called even when currentRest or its name is null; updateManagerRest then
                    // rejects a null or blank code with a toast.
                    updateManagerRest(currentRest);
                }
            });
        }
    }

    /**
     * Asks the server to switch the managed restaurant; the checks run in order restaurant code,
     * token, group number, and the first failure toasts and returns without a request.
     */
    private void updateManagerRest(final Restaurant changeRest) {
        if (shopP == null) {
            shopP = new ShopPImpl();
        }

        if (changeRest == null || changeRest.code == null || changeRest.code.trim().isEmpty()) {
            CustomToast.showShortToastSafe(SupplyHomeActivity.this, R.string.ks_s_score_change_manager_rest_error, R.layout.custom_view_custom_toast);
            return;
        }

        String token = SPUtil.getSPData("Token");
        if (token == null || token.trim().isEmpty()) {
            CustomToast.showShortToastSafe(SupplyHomeActivity.this, R.string.token_error, R.layout.custom_view_custom_toast);
            return;
        }

        String groupNo = SPUtil.getSPData("GroupNo");
        if (groupNo == null || groupNo.trim().isEmpty()) {
            CustomToast.showShortToastSafe(SupplyHomeActivity.this, R.string.group_no_error, R.layout.custom_view_custom_toast);
            return;
        }

        shopP.changeManagerRest(this, groupNo, token, changeRest.code, new SimpleApiCallback<UserModel<Receiver>>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(UserModel<Receiver> receiverBaseUserModel) {
                // Only a non-null user is stored: it replaces "Receiver", the chosen restaurant
                // becomes "DefaultRestaurant", and "Warehouse" is removed because it belonged to
                // the old restaurant. A success with a null user leaves all stored values
                // unchanged.
                if (receiverBaseUserModel.user != null) {
                    Receiver receiver = receiverBaseUserModel.user;
                    SPUtil.setSPData("Receiver", receiver);
                    SPUtil.setSPData("DefaultRestaurant", changeRest);

                    //更改门店，清除仓库数据
                    SPUtil.remove("Warehouse");
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Uses the server's message when present, otherwise the receiver-data error
                // string.
                String toastString = msg;
                if (msg == null) {
                    toastString = getString(R.string.ksc_user_score_toast_receiver_data_error);
                }
                CustomToast.showShortToastSafe(SupplyHomeActivity.this, toastString, R.layout.custom_view_custom_toast);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * Loads warehouses for the group the same way getManagerRests loads restaurants: blank token
     * or group number toasts and stops, and non-null data opens the picker.
     */
    private void getWarehouses() {
        if (warehouseP == null) {
            warehouseP = new WarehousePImpl();
        }

        String token = SPUtil.getSPData("Token");
        if (token == null || token.trim().isEmpty()) {
            CustomToast.showShortToastSafe(SupplyHomeActivity.this, R.string.token_error, R.layout.custom_view_custom_toast);
            return;
        }

        String groupNo = SPUtil.getSPData("GroupNo");
        if (groupNo == null || groupNo.trim().isEmpty()) {
            CustomToast.showShortToastSafe(SupplyHomeActivity.this, R.string.group_no_error, R.layout.custom_view_custom_toast);
            return;
        }

        warehouseP.getWarehouses(this, groupNo, token, new SimpleApiCallback<BaseModel<Warehouse[]>>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(BaseModel<Warehouse[]> baseUserModel) {
                // A null data array is ignored silently, so no picker opens.
                if (baseUserModel.data != null) {
                    Warehouse[] warehouses = baseUserModel.data;
                    showWarehouseSelectPopWindow(warehouses);

                }
            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                String toastString = msg;
                if (msg == null) {
                    toastString = getString(R.string.ks_s_score_get_manager_rest_error);
                }
                CustomToast.showShortToastSafe(SupplyHomeActivity.this, toastString, R.layout.custom_view_custom_toast);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * 显示仓库选择框
     */
    private void showWarehouseSelectPopWindow(Warehouse[] warehouses) {
        if (warehouseSelectPopWindow != null) {
            warehouseSelectPopWindow.dismiss();
            warehouseSelectPopWindow = null;
        }

        warehouseSelectPopWindow = new WarehouseSelectPopWindow(SupplyHomeActivity.this);
        ArrayList<Warehouse> whs = new ArrayList<>(Arrays.asList(warehouses));

        // Preselects the stored warehouse by code; with none stored, or after a restaurant change
        // removed it, the code is "" and nothing is preselected.
        Warehouse storedWH = SPUtil.getSPObjectData("Warehouse", Warehouse.class);
        String selectWHCode = "";
        if (storedWH != null && storedWH.code != null) {
            selectWHCode = storedWH.code;
        }

        warehouseSelectPopWindow.setWarehouses(whs, selectWHCode, false);

        warehouseSelectPopWindow.setOnWarehouseSelectEventClick(new WarehouseSelectPopWindow.OnWarehouseSelectEventClick() {
            @Override
            public void warehouseSelect(Warehouse currentWH) {
                // Storing or clearing the choice sits inside the header null check, so with no
                // header nothing is saved. A pick with a null warehouse or name removes the stored
                // warehouse and blanks the header label.
                if (homeHeaderLayout != null) {
                    if (currentWH != null && currentWH.name != null) {
                        SPUtil.setSPData("Warehouse", currentWH);
                        homeHeaderLayout.setWarehouseName(currentWH.name);
                    } else {
                        SPUtil.remove("Warehouse");
                        homeHeaderLayout.setWarehouseName("");
                    }
                }
            }
        });
    }

    /**
     * Zero until the body layout reports a reading, so opening the receiving screen earlier sends
     * 0 for both weight and tare.
     */
    private float curWeigh = 0f;
    private float curTare = 0f;

    /**
     * Time in milliseconds of the last offline toast; it starts at 0, so the first offline event
     * always shows the toast.
     */
    private long lastNetworkOffTime = 0;
}
