/*
 * Runs the full-screen checkout screen: it connects the header, body and bottom hint layouts,
 * listens for USB, network and LAN order broadcasts, and can bind a reprint service. On first
 * creation it opens the handover screen, unless a one-shot manual-update flag says otherwise. The
 * logout popup is filled with HandoverData that is built from shared preferences, shop time rows
 * and order queries over a computed shift window. Finishing a handover sets RESULT_OK with a
 * CashierHandoverFinish extra and closes the activity. onDestroy undoes the receivers, the service
 * binding, the USB connection and the popups set up by onCreate and later calls.
 */
package com.king.stone.ksb.checkstand.view;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.NetworkUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.base.BaseActivity;
import com.dh.library.constant.RequestCode;
import com.dh.library.database.DBSqlStringUtil;
import com.dh.library.entity.handover.HandoverData;
import com.dh.library.entity.shop.ShopTime;
import com.dh.library.lan.service.LANRePrintService;
import com.dh.library.printer.broadcast.NetworkChangedReceiver;
import com.dh.library.printer.broadcast.USBBroadcastReceiver;
import com.dh.library.util.BroadCastTool;
import com.dh.library.util.SPUtil;
import com.dh.library.util.ServiceUtil;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.CustomToast;
import com.dh.library.widget.EmptyTipPopWindow;
import com.king.stone.handover.view.HandoverActivity;
import com.king.stone.handover.widget.HandoverLogoutPopWindow;
import com.king.stone.ksb.R;
import com.king.stone.ksb.checkstand.iservice.ArtemisHttpServer;
import com.king.stone.ksb.checkstand.iservice.ArtemisService;
import com.king.stone.ksb.checkstand.widget.layout.HomeBodyLayout;
import com.king.stone.ksb.checkstand.widget.layout.HomeHeaderLayout;
import com.king.stone.ksb.checkstand.widget.layout.HomeHintRelativeLayout;
import com.king.stone.kss.presenter.ShopDBQueryUtil;
import com.king.stone.ordering.presenter.ReOrderDBMigrateUtil;
import com.king.stone.ordering.presenter.ReOrderDBQueryUtil;
import com.king.stone.user.hsysuser.view.UserLockActivity;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

public class SysMainActivity extends BaseActivity {

    /**
     * Both receivers are kept in fields so onDestroy can unregister exactly the instances it
     * registered; they stay null until broadcastReceiverInit runs.
     */
    private NetworkChangedReceiver networkReceiver;
    private USBBroadcastReceiver usbReceiver;

    private HomeBodyLayout homeBodyLayout;
    private HomeHeaderLayout homeHeaderLayout;
    private HomeHintRelativeLayout hintRelativeLayout;
    private EmptyTipPopWindow emptyTipPopWindow;
    private HandoverLogoutPopWindow handoverLogoutPopWindow;
    /**
     * Handover data currently shown in the logout popup. It is replaced when another shift is
     * selected, and the print callback reads it, so printing uses the latest selection.
     */
    private HandoverData curLogoutHD;

    private LinearLayout homeCodePaying;

    /**
     * Holds the most recent reprint-service binding; both connection and rePrintErrorPrintJob
     * assign it, and onDestroy unbinds whatever is stored.
     */
    private SysServiceConnection conn;
    /**
     * Time of the last offline toast in milliseconds; starting at 0 means the first offline event
     * always shows a toast.
     */
    private long lastNetworkOffTime = 0;
    /**
     * sdf gives only the date prefix that shop times are appended to; mmsdf parses those combined
     * "date HH:mm" strings back into milliseconds.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private SimpleDateFormat mmsdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    private static final int CODE_PAY_WARING_REQUEST_CODE = 21011;

    private LinearLayout llLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView adds content, or Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The layout must be set before viewInit looks up views, and viewInit must run before
        // broadcastReceiverInit, which immediately reads hintRelativeLayout and homeBodyLayout
        // through setUsbDeviceStatus and setNetworkState.
        setContentView(R.layout.ks_b_score_activity_counter);
        //初始化视图
        viewInit();
        //初始化广播接收器
        broadcastReceiverInit();
        //开启防止打印错误打印Job
        connection();
        //未进入手动更新 则 进入交接班界面
        if(!SPUtil.getSPBooleanData("IsManualUpdate")) {
            // The handover screen opens on top of this activity unless IsManualUpdate was stored
            // as true.
            showHandover();
        }
        // The flag is cleared right after it is read, so a manual update skips the handover screen
        // for only one launch.
        SPUtil.setSPData("IsManualUpdate", false);
    }

    @Override
    public void onBackPressed() {
        //收银页屏蔽返回
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Each release step is guarded by a null check, because receivers, the binding and the
        // popups are created only on some paths.
        super.onDestroy();
        //1.注销广播
        if (usbReceiver != null){
            // unregisterReceiver throws IllegalArgumentException for a receiver that was never
            // registered, so only receivers that were created here are passed to it.
            unregisterReceiver(usbReceiver);
        }
        if (networkReceiver != null){
            unregisterReceiver(networkReceiver);
        }
        //2.解绑Server
        if (conn != null){
            // conn is non-null only if a bind was attempted, either at startup when the preference
            // was set or from rePrintErrorPrintJob.
            unbindService(conn);
        }
        //3.断开连接USB设备
        if (homeBodyLayout != null){
            homeBodyLayout.usbDeviceDisConnect();
            homeBodyLayout.viceScreenDismiss();
        }
        //4.销毁popupWindow
        if (emptyTipPopWindow != null){
            emptyTipPopWindow.dismiss();
            emptyTipPopWindow = null;
        }
        if (handoverLogoutPopWindow != null){
            handoverLogoutPopWindow.dismiss();
            handoverLogoutPopWindow = null;
        }
        //5、注销广播
        BroadCastTool.unListen(SysMainActivity.this);
    }

    /**
     * Registers the USB receiver for attach and detach, the network receiver for Wi-Fi and
     * connectivity changes, and a LAN listener. Each one pushes the state it sees into the hint
     * bar or the body layout.
     */
    public void broadcastReceiverInit() {
        //USB广播
        usbReceiver = new USBBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.hardware.usb.action.USB_DEVICE_DETACHED");
        intentFilter.addAction("android.hardware.usb.action.USB_DEVICE_ATTACHED");
        registerReceiver(usbReceiver, intentFilter);
        // The listener re-reads device state on every attach or detach; the direct call after it
        // fills the indicators for devices that are already plugged in at startup.
        usbReceiver.setUsbDeviceAttAchListener(this::setUsbDeviceStatus);
        setUsbDeviceStatus();

        //网络广播
        networkReceiver = new NetworkChangedReceiver();
        intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, intentFilter);
        networkReceiver.setOnNetworkChangeListener(new NetworkChangedReceiver.OnNetworkChangeListener() {
            @Override
            public void networkOnline() {
                //更新网络可用
                hintRelativeLayout.setNetworkState(true);
            }

            @Override
            public void networkOffline() {
                // Limits offline toasts to one per 10 seconds (10*1000 ms). For example, events at
                // 0 s and 12 s each show a toast, but one at 4 s does not. The indicator below is
                // still updated on every event.
                if (System.currentTimeMillis()-lastNetworkOffTime >= 10*1000) {
                    lastNetworkOffTime = System.currentTimeMillis();
                    CustomToast.showNetworkOff(SysMainActivity.this);
                }
                //更新网络不可用
                hintRelativeLayout.setNetworkState(false);
            }
        });
        // Sets the indicator from the current connectivity right away rather than waiting for the
        // first broadcast.
        hintRelativeLayout.setNetworkState(NetworkUtils.isConnected(SysMainActivity.this));

        //注册LAN广播
        BroadCastTool.listen(SysMainActivity.this, new BroadCastTool.CallBack() {
            // Only the ORDER_INFO_CHANGE action refreshes order info; a null action or any other
            // action delivered here is ignored.
            @Override
            public void Broad(String intentAction, Context context, Intent intent) {
                //对LAN广播进行处理
                if (intentAction != null && intentAction.equals("com.king.stone.ksb.checkstand.iservice.ArtemisHttpServer.ORDER_INFO_CHANGE")) {
                    //更新订单信息
                    if (homeBodyLayout != null){
                        homeBodyLayout.updateOrderInfo();
                    }
                }
            }
        }, DBSqlStringUtil.getStrArr("com.king.stone.ksb.checkstand.iservice.ArtemisHttpServer.",
                "com.king.stone.ksb.checkstand.iservice.ArtemisHttpServer.ORDER_INFO_CHANGE"));
    }

    /**
     * The reprint service is bound only when PrintLoginReprintErrorPrintJob is true; otherwise
     * conn stays null and onDestroy skips unbinding.
     */
    public void connection() {
        boolean isRePrintJobStart = SPUtil.getSPBooleanData("PrintLoginReprintErrorPrintJob");
        if (isRePrintJobStart) {
            Intent intent = new Intent(this, LANRePrintService.class);
            conn = new SysServiceConnection();
            // BIND_AUTO_CREATE creates the service if it is not running and keeps it alive while
            // this activity stays bound.
            bindService(intent, conn, Service.BIND_AUTO_CREATE);
        }
    }

    /**
     * Both callbacks are empty and the binder is never used, so the binding only starts the
     * service and keeps it alive.
     */
    class SysServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }

    public void showHandover(){
        Intent intent = new Intent(this, HandoverActivity.class);
        startActivity(intent);
    }

    public void showCodePayWaring(Bundle bundle) {
    }

    /**
     * 视图初始化
     */
    private void viewInit() {
        llLoading = findViewById(R.id.llLoading);

        homeBodyLayout = findViewById(R.id.homeBodyLayout);
        // Events raised by the body layout are routed here to the hint bar, the code-paying
        // overlay, the LAN service, the loading view and activity results.
        homeBodyLayout.setOnSysMainEventListener(new HomeBodyLayout.OnSysMainEventListener() {

            @Override
            public void onOrderFinish(String[] orderInfo) {
                //返回一个结算信息
                hintRelativeLayout.setLastBillTips(orderInfo);
            }

            @Override
            public void codePayingShow(boolean isCodePaying) {
                setHomeCodePaying(isCodePaying);
            }

            @Override
            public void codeWaringShow(Bundle bundle) {
                showCodePayWaring(bundle);
            }

            @Override
            public void onLANServerChange() {
                //1.更新IP
                //开启LAN服务
                boolean isLANServerStart = SPUtil.getSPBooleanData("LANServerStart");
                // The same explicit intent serves for starting and for stopping, so the preference
                // alone decides whether ArtemisService runs.
                Intent intent = new Intent(SysMainActivity.this, ArtemisService.class);
                if (isLANServerStart) {
                    // The static IP_DEFAULT is set to the current IPv4 address before the service
                    // starts, so the server reads the up-to-date address.
                    ArtemisHttpServer.IP_DEFAULT = NetworkUtils.getIPAddress(true);
                    startService(intent);
                } else {
                    stopService(intent);
                }
            }

            @Override
            public void isLoading(boolean isLoading) {
                if(llLoading != null){
                    llLoading.setVisibility(isLoading?View.VISIBLE:View.GONE);
                }
            }

            @Override
            public void cashierHandoverFinish() {
                //交接班完成后返回结果并关闭页面
                Intent intent = new Intent();
                // The caller of this activity receives RESULT_OK with CashierHandoverFinish set to
                // true before the screen closes.
                intent.putExtra("CashierHandoverFinish", true);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void rePrintErrorPrintJob() {
                CustomToast.showShortToastSafe(SysMainActivity.this, R.string.ks_b_score_reprint_error_print_job,
                        R.layout.custom_view_custom_toast);
                // The service is looked up by its class-name string. If it is running, a broadcast
                // asks it to reprint failed jobs; otherwise binding creates it.
                if(ServiceUtil.isServiceRunning(SysMainActivity.this, "com.dh.library.lan.service.LANRePrintService")) {
                    BroadCastTool.sendBroadCast(SysMainActivity.this, "com.dh.library.lan.service.LANRePrintService.ERROR_PRINT_JOB_REPRINT");
                }else{
                    Intent intent = new Intent(SysMainActivity.this, LANRePrintService.class);
                    conn = new SysServiceConnection();
                    bindService(intent, conn, Service.BIND_AUTO_CREATE);
                }
            }
        });

        // This lookup comes after the body listener is set, which works because the listener's
        // callbacks fire only after viewInit has returned.
        hintRelativeLayout = findViewById(R.id.hhrlBottom);

        homeHeaderLayout = findViewById(R.id.homeHeaderLayout);
        homeHeaderLayout.setOnLockClickListener(new HomeHeaderLayout.OnLockClickListener() {
            @Override
            public void onSyncClick(){
                showSysToSyncDataAffirmPopWindow();
            }

            @Override
            public void onSellOutClick() {
            }

            @Override
            public void onCashierClick() {

            }

            @Override
            public void onMsgClick() {

            }

            @Override
            public void onTakeAwayClick() {

            }

            @Override
            public void onMemberClick() {

            }

            @Override
            public void onLockClick() {
                Intent intent = new Intent(SysMainActivity.this, UserLockActivity.class);
                startActivity(intent);
            }

            @Override
            public void onSettingClick() {
                if (homeBodyLayout != null){
                    homeBodyLayout.showSetting();
                }
            }

            @Override
            public void onHandoverClick() {
                //注销，交接班登出
                showHandoverLogoutPopWindow();
            }

            @Override
            public void onPrinterJobClick() {
                if (homeBodyLayout != null){
                    homeBodyLayout.showPrinterJob();
                }
            }

            @Override
            public void onPrintClick() {

            }
        });

        homeCodePaying = findViewById(R.id.homeCodePaying);
    }

    /**
     * 显示交接班-登出
     */
    public void showHandoverLogoutPopWindow(){
        // Any earlier popup is dismissed and dropped first, so at most one logout popup is held at
        // a time.
        if (handoverLogoutPopWindow != null){
            handoverLogoutPopWindow.dismiss();
            handoverLogoutPopWindow = null;
        }
        handoverLogoutPopWindow = new HandoverLogoutPopWindow(SysMainActivity.this);
        // Passing null builds the data from the shop's first start and last end times. The result
        // is null when ShopId is missing, and that null is stored and handed to the popup.
        HandoverData logOutHD = getLogoutHandoverData(null);
        curLogoutHD = logOutHD;
        handoverLogoutPopWindow.setHandoverLogoutData(logOutHD);
        handoverLogoutPopWindow.setOnHandoverEventListener(new HandoverLogoutPopWindow.OnHandoverEventListener() {
            @Override
            public void handoverCashierPrint() {
                if (homeBodyLayout != null){
                    homeBodyLayout.printCashierHandoverData(curLogoutHD);
                }
            }

            // Migration runs only for non-empty data handed back by the popup.
            @Override
            public void handoverDataMigrate(HandoverData logoutHD) {
                //交班数据迁移
                if (!EmptyUtils.isEmpty(logoutHD)){
                    handoverDBMigrate(logoutHD);
                }
            }

            @Override
            public void handoverOpenTimeSelect(ShopTime shopTime) {
                // The data is rebuilt for the selected shift. On a null result a toast appears,
                // and the previous curLogoutHD and popup data are left as they were.
                HandoverData newLogOutHD = getLogoutHandoverData(shopTime);
                if (newLogOutHD == null){
                    CustomToast.showShortToastSafe(SysMainActivity.this, "交接班当前班次数据异常", R.layout.custom_view_custom_toast);
                    return;
                }
                curLogoutHD = newLogOutHD;
                if (handoverLogoutPopWindow != null) {
                    handoverLogoutPopWindow.setHandoverLogoutData(newLogOutHD);
                }
            }

            // The current UserName is recorded as BeforeUserName and CashierHandover is set before
            // the result is returned, so both preferences are written before finish.
            @Override
            public void handoverCashierFinish() {
                //交接班完成后返回结果并关闭页面
                SPUtil.setSPData("BeforeUserName", SPUtil.getSPData("UserName"));
                SPUtil.setSPData("CashierHandover", true);
                Intent intent = new Intent();
                intent.putExtra("CashierHandoverFinish", true);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * 交班数据迁移
     */
    private void handoverDBMigrate(HandoverData logOutHD) {
        // Runs the seven migrations in sequence, all with the same handover data.
        ReOrderDBMigrateUtil.migrateReOrder(this, logOutHD);
        ReOrderDBMigrateUtil.migrateReDetail(this, logOutHD);
        ReOrderDBMigrateUtil.migrateReDetailDel(this, logOutHD);
        ReOrderDBMigrateUtil.migrateRePay(this, logOutHD);
        ReOrderDBMigrateUtil.migrateReOdba(this, logOutHD);
        ReOrderDBMigrateUtil.migrateReDiscount(this, logOutHD);
        ReOrderDBMigrateUtil.migrateReLog(this, logOutHD);
    }

    /**
     * Builds the handover summary in two steps: first the shift's start and end strings, then the
     * order totals gathered by queries that receive the finished object. Returns null only when
     * ShopId is blank.
     */
    private HandoverData getLogoutHandoverData(ShopTime curShopTime) {
        String shopId = SPUtil.getSPData("ShopId");
        HandoverData logoutHD = new HandoverData();
        logoutHD.cashier = SPUtil.getSPData("UserName");
        logoutHD.shopName = SPUtil.getSPData("ShopName");
        logoutHD.tabulationTime = TimeUtils.getCurTimeString();

        // A blank ShopId returns null before parseLong is reached; a ShopId that is set must be a
        // decimal number, or parseLong throws NumberFormatException.
        if (StringUtil.getValue(shopId).trim().isEmpty()){
            CustomToast.showShortToastSafe(this, "店铺ID获取异常", R.layout.custom_view_custom_toast);
            return null;
        }
        logoutHD.shopId = Long.parseLong(shopId);

        if (curShopTime == null){
            // With no shift selected, today's date is put before the shop's earliest start and
            // latest end times, so 09:00 becomes today's date followed by 09:00. An empty time
            // leaves an empty string for the defaults below.
            String firstStart = StringUtil.getValue(ShopDBQueryUtil.getShopFirstStartTime(this, shopId)).trim();
            String lastEnd = StringUtil.getValue(ShopDBQueryUtil.getShopLastEndTime(this, shopId)).trim();
            logoutHD.startTime = firstStart.isEmpty() ? "" : TimeUtils.getCurTimeString(sdf) +" "+firstStart;
            logoutHD.endTime = lastEnd.isEmpty() ? "" : TimeUtils.getCurTimeString(sdf) +" "+lastEnd;
        }else {
            logoutHD.startTime = TimeUtils.getCurTimeString(sdf) +" "+ StringUtil.getValue(curShopTime.startTime);
            logoutHD.endTime = TimeUtils.getCurTimeString(sdf) +" "+StringUtil.getValue(curShopTime.endTime);
            // A shift whose end is not after its start crosses midnight, e.g. start 22:00 and end
            // 02:00. Before today's end time the shift began yesterday, so its start is moved to
            // yesterday's date; otherwise its end is moved to tomorrow's date (24*60*60*1000 ms). Both
            // strings must parse with "yyyy-MM-dd HH:mm", so shop times must be in HH:mm form.
            if (TimeUtils.string2Milliseconds(StringUtil.getValue(logoutHD.startTime), mmsdf) >=
                    TimeUtils.string2Milliseconds(StringUtil.getValue(logoutHD.endTime), mmsdf)){
                // The comparison uses >=, so equal times also count as crossing midnight. A shift
                // from 08:00 to 08:00 becomes a 24-hour span.
                if (TimeUtils.getCurTimeMills() < TimeUtils.string2Milliseconds(StringUtil.getValue(logoutHD.endTime), mmsdf)){
                    logoutHD.startTime = TimeUtils.milliseconds2String(TimeUtils.getCurTimeMills()-24*60*60*1000, sdf)+" "+StringUtil.getValue(curShopTime.startTime);
                }else {
                    logoutHD.endTime = TimeUtils.milliseconds2String(TimeUtils.getCurTimeMills()+24*60*60*1000, sdf)+" "+StringUtil.getValue(curShopTime.endTime);
                }
            }
        }

        // Defaults apply only on the null-shift path, because a selected shift always gets a date
        // prefix. With both defaults the window runs from 06:00 today to 03:00 tomorrow, which is
        // 21 hours.
        if (StringUtil.getValue(logoutHD.startTime).trim().isEmpty()){
            logoutHD.startTime = TimeUtils.getCurTimeString(sdf)+" 06:00";
        }
        if (StringUtil.getValue(logoutHD.endTime).trim().isEmpty()){
            logoutHD.endTime = TimeUtils.milliseconds2String(TimeUtils.getCurTimeMills()+24*60*60*1000,sdf)+" 03:00";
        }

        // These queries run only after startTime and endTime are final, since each query is passed
        // the finished logoutHD object.
        logoutHD.shopTimes = ShopDBQueryUtil.getShopTime(this, shopId);
        // Type -1 fills the overall sums. The separate sums for types 0 and 1 are fetched only
        // when orders of both types exist.
        ReOrderDBQueryUtil.getHandoverSumData(this, logoutHD, -1);
        logoutHD.hasTang = ReOrderDBQueryUtil.getHandoverOrderNum(this, logoutHD, 0) > 0;
        logoutHD.hasWM = ReOrderDBQueryUtil.getHandoverOrderNum(this, logoutHD, 1) > 0;
        if (logoutHD.hasTang  && logoutHD.hasWM){
            ReOrderDBQueryUtil.getHandoverSumData(this, logoutHD, 0);
            ReOrderDBQueryUtil.getHandoverSumData(this, logoutHD, 1);
        }
        ReOrderDBQueryUtil.setHandoverMemberPayOffs(logoutHD);
        ReOrderDBQueryUtil.setHandoverSTCAData(this, logoutHD);
        return logoutHD;
    }

    /**
     * 显示基础数据同步确认弹窗
     */
    private void showSysToSyncDataAffirmPopWindow(){
        // Any earlier confirmation popup is dismissed and replaced, so only one is held at a time.
        if (emptyTipPopWindow != null){
            emptyTipPopWindow.dismiss();
            emptyTipPopWindow = null;
        }
        emptyTipPopWindow = new EmptyTipPopWindow(SysMainActivity.this);
        emptyTipPopWindow.setTitleTip("基础数据同步", "确认同步基础数据吗?");
        emptyTipPopWindow.setOnEmptyTipClick(new EmptyTipPopWindow.OnEmptyTipClick() {
            @Override
            public void enterClick() {
                // Confirming opens the sync route with IsNeedPull set to true, launched for a
                // result under RequestCode.SYNC_DATA.
                String path = SysMainActivity.this.getString(R.string.arouter_path_sync_sync);
                ARouter.getInstance()
                        .build(path)
                        .withBoolean("IsNeedPull", true)
                        .navigation(SysMainActivity.this, RequestCode.SYNC_DATA);
            }

            @Override
            public void cancelClick() {
            }
        });
    }

    /**
     * 设置USB设备状态UI
     */
    private void setUsbDeviceStatus(){
        // The returned map must contain a PRINTER entry, because its Boolean is unboxed into a
        // primitive below. SCANGUN is passed through as a Boolean.
        HashMap<String, Boolean> deviceStates = homeBodyLayout.deviceConnect.checkDeviceConnectState();
        hintRelativeLayout.setRbScanGun(deviceStates.get("SCANGUN"));
        boolean isPrinterConnect = deviceStates.get("PRINTER");
        hintRelativeLayout.setRbPrinter(isPrinterConnect);
        if (isPrinterConnect) {
            // Printer reconnection is requested only while the printer reports as connected.
            homeBodyLayout.setPrinterReconnection();
        }
    }

    public void setHomeCodePaying(boolean codePaying){
        // The null check covers calls from body-layout events that might arrive before
        // homeCodePaying has been found.
        if (homeCodePaying != null){
            if (codePaying){
                homeCodePaying.setVisibility(View.VISIBLE);
            }else {
                homeCodePaying.setVisibility(View.GONE);
            }
        }
    }

}
