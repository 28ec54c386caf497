/*
 * Runs a data sync screen: it binds to a remote sync service in the com.king.stone package,
 * registers an AIDL callback, and then runs an upload, a download, or an upload followed by a
 * download, depending on flags in the launching intent. Service callbacks arrive on binder threads
 * and only post messages to mHandler, which runs on the main thread. That handler writes the
 * result extras and finishes the activity. onCreate reads the flags and the SP values before
 * binding, and init runs only from onServiceConnected, so synPullManager is set before any start
 * call. Meanwhile a looping frame animation plays, and a ViceScreen is shown if a second display
 * exists.
 */
package com.king.stone.sync.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.display.DisplayManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.blankj.utilcode.utils.NetworkUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.base.BaseActivity;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.dh.library.util.VersionUtil;
import com.dh.library.widget.CustomToast;
import com.king.stone.SynCallBack;
import com.king.stone.SynManager;
import com.king.stone.sync.R;
import com.king.stone.sync.presenter.SynPullPImpl;
import com.king.stone.vicescreen.view.ViceScreen;
import com.orhanobut.logger.Logger;

public class SyncActivity extends BaseActivity {

    /**
     * Intent extra keys shared with callers: IS_MANAGER_EXIT is only read from the launching
     * intent, while IS_INSTALL_NEW_VERSION is read from it and also written into the result after
     * an install attempt.
     */
    public static final String IS_MANAGER_EXIT = "isManagerExit";
    public static final String IS_INSTALL_NEW_VERSION = "isInstallNewVersion";
    /**
     * Values for Message.what that are routed by the switch in mHandler; Java rejects duplicate
     * case labels, so they must stay distinct.
     */
    private final int AD_DOWNLOAD_FINISHED = 10701;//广告下载完成
    private final int CASHIER_EXIT_FINISHED = 10702;//最外层的Activity关闭完成
    private final int DATA_PULL_FINISHED = 10703;//完成下载更新
    private final int DATA_PUSH_FINISHED = 10704;//完成上传操作
    private final int DATA_PULL_ERROR = 107031;//下载更新错误
    private final int SYN_DATA_ERROR = 10744;//提示信息
    private final int DATA_PUSH_ERROR = 107041;//数据同步上传错误操作
    private final int INSTALL_NEW_VERSION = 10705;
    /**
     * Null until onServiceConnected and again after onServiceDisconnected; the start and stop
     * methods below dereference it directly, so they need the connection to be up.
     */
    private SynManager synPullManager;
    private SynPullPImpl synPullP;
    private boolean isManagerExit;
    private String token;
    /**
     * Both values are read from SP in onCreate; shopId falls back to sid when it is blank.
     */
    private String sid;
    private String shopId;
    private Thread getUserIdThread;
    /**
     * Worker that calls startSynPush; onDestroy interrupts it if it is still alive.
     */
    private Thread uploadDataThread;
    /**
     * Together with isNeedPull, this picks the flow in init and synPushFinished: push first when
     * set, pull after a successful push only if isNeedPull is set, and with neither flag the
     * screen exits after a delay.
     */
    private boolean isNeedPush;//是否需要启动自动更新上传
    private boolean isNeedPull;//是否需要启动自动更新下载
    private boolean isSysSyncData;//系统数据同步
    private boolean isInstallNewVersion;//是否安装新版本
    private ViceScreen secondDisplay;
    private ImageView animationIv;
    /**
     * The handler is built while the activity is constructed on the main thread, so handleMessage
     * runs there; binder callbacks post here instead of touching the UI or calling finish
     * themselves. Returning false also lets the Handler's own handleMessage run, which does
     * nothing by default.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // A fresh result intent for each message; only the cases that finish the activity fill
            // it, and every such case copies isSysSyncData back to the caller.
            Intent intentExit = new Intent();
            switch (msg.what) {
                case AD_DOWNLOAD_FINISHED:


                    break;
                // Normal exit: the SP user info is always cleared, and the manager's info is also
                // cleared when the screen was opened with IS_MANAGER_EXIT.
                case CASHIER_EXIT_FINISHED:
                    //清空一些SP数据操作
                    SPUtil.clearUserInfo();
                    if (isManagerExit) {
                        //如果是管理人员退出,就清空管理同步更新的用户信息
                        SPUtil.clearManagerUserInfo();
                    }
                    intentExit.putExtra("isCashierExitFinished", true);
                    intentExit.putExtra("isSysSyncData", isSysSyncData);
                    setResult(RESULT_OK, intentExit);
                    finish();
                    break;
                // Reached after the service reports that a pull is done, or from init's 5-second
                // delayed message when neither push nor pull was requested.
                case DATA_PULL_FINISHED:
                    //完成更新数据操作
                    if (isNeedPush) {
                        SPUtil.setSPData("TestOrderId", "1");
                    }
                    intentExit.putExtra("isPullFinished", true);
                    intentExit.putExtra("isSysSyncData", isSysSyncData);
                    setResult(RESULT_OK, intentExit);
                    finish();
                    break;
                // Shows a toast only and does not finish; a null obj shows nothing.
                case SYN_DATA_ERROR://提示信息,不作结束操作
                    if (msg.obj != null) {
                        CustomToast.showShortToastSafe(SyncActivity.this, msg.obj.toString(), R.layout.custom_view_custom_toast);
                    }

                    break;
                case DATA_PULL_ERROR:
                    //下载错误处理
                    intentExit.putExtra("isPullError", true);
                    intentExit.putExtra("isSysSyncData", isSysSyncData);
                    setResult(RESULT_OK, intentExit);
                    finish();
                    break;
                // The stored time becomes the lastTime that the next startPushData sends, and the
                // pull starts with the sid and shopId fields set in onCreate.
                case DATA_PUSH_FINISHED://DATA_PUSH_FINISHED处理
                    //完成上传数据操作
                    //更新上传更新时间戳
                    SPUtil.setSPData("UpdateTime", TimeUtils.getCurTimeString());
                    //结束上传操作开始启动自动更新去下载数据
                    Logger.e("开始下载数据");
                    startPullData(sid, shopId);
                    break;
                case DATA_PUSH_ERROR:
                    //上传错误处理
                    intentExit.putExtra("isPushError", true);
                    intentExit.putExtra("isSysSyncData", isSysSyncData);
                    setResult(RESULT_OK, intentExit);
                    finish();
                    break;
                // A failed install is only logged; the result still carries IS_INSTALL_NEW_VERSION
                // as true, so the caller handles both outcomes the same way.
                case INSTALL_NEW_VERSION:
                    boolean isInstall = VersionUtil.installNewVersion(SyncActivity.this);
                    if (!isInstall) {//本地安装失败
                        //就不管他，统一按退出同步
                        Logger.e("更新安装失败！");
                    }
                    intentExit.putExtra(IS_INSTALL_NEW_VERSION, true);
                    intentExit.putExtra("isSysSyncData", isSysSyncData);
                    setResult(RESULT_OK, intentExit);
                    finish();
                    break;
            }
            return false;
        }
    });
    /**
     * AIDL callback whose methods run on binder threads; apart from the stop calls, they only post
     * messages to mHandler.
     */
    private SynCallBack synPullCallBack = new SynCallBack.Stub() {
        @Override
        public void synPullFinished() throws RemoteException {
            //下载完成也是该方法的回调
            mHandler.sendEmptyMessage(DATA_PULL_FINISHED);
        }

        @Override
        public void synPullError(int errorType, String errorMessage) throws RemoteException {
            //任何错误的回调
            Logger.e("错误类型 ==> " + errorType + " 详情 ===> " + errorMessage);
            // Two toast messages are queued before DATA_PULL_ERROR, so the main thread shows them
            // before it finishes with isPullError.
            sendErrorMsgShow(errorMessage);
            sendErrorMsgShow("数据同步拉取启失败！");
            //错误回调之后的嵌套操作
            mHandler.sendEmptyMessage(DATA_PULL_ERROR);
            stopSynPull();
        }

        @Override
        public void synPullDegree(int degree) throws RemoteException {
            Logger.i("同步更新进度 ===>  " + degree + "%");
        }

        // Example: with a successful push, isNeedPull true gives DATA_PUSH_FINISHED and a pull;
        // with isNeedPull false and isInstallNewVersion true it gives INSTALL_NEW_VERSION; with
        // both false it gives a plain exit. A failed push always gives DATA_PUSH_ERROR.
        @Override
        public void synPushFinished(boolean isSucceed) throws RemoteException {
            //完成上传操作的回调
            if (isSucceed) {
                //上传成功
                if (isNeedPull) {
                    mHandler.sendEmptyMessage(DATA_PUSH_FINISHED);
                } else {
                    if (isInstallNewVersion) {
                        mHandler.sendEmptyMessage(INSTALL_NEW_VERSION);
                    } else {
                        mHandler.sendEmptyMessage(CASHIER_EXIT_FINISHED);
                    }
                }

            } else {
                //上传失败
                mHandler.sendEmptyMessage(DATA_PUSH_ERROR);
            }
        }

        @Override
        public void synPushError(int errorType, String errorMessage) throws RemoteException {
            //错误的上传
            Logger.e("错误类型 ==> " + errorType + " 详情 ===> " + errorMessage);
            // Shows the service's message, then finishes with isPushError and asks the service to
            // stop pushing.
            sendErrorMsgShow(errorMessage);
            //错误上传回调嵌套操作
            mHandler.sendEmptyMessage(DATA_PUSH_ERROR);
            stopSynPush();
        }

        @Override
        public void synPushDegree(int degree) throws RemoteException {
            //上传更新的进度回调
        }

    };
    private ServiceConnection synPullConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Converts the raw binder into the SynManager proxy; the callback must be registered
            // before init, otherwise completion events for the push or pull would not reach this
            // activity.
            synPullManager = SynManager.Stub.asInterface(service);
            try {
                synPullManager.registerCallBack(synPullCallBack);
            } catch (RemoteException e) {
                ExceptionUtil.pST(e);
            }
            // Because onCreate copies sid into a blank shopId, this check in practice fails when
            // SID is empty or null; for example, a SID of "" leaves shopId "" as well, and the
            // screen shows the re-login message and closes.
            if (sid != null && !sid.isEmpty() && shopId != null && !shopId.isEmpty()) {
                //初始化数据
                init(sid, shopId);
            } else {
                sendErrorMsgShow("初始化更新失败,请尝试重新登录！");
                finish();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Unregistering on a lost connection can throw RemoteException, which is caught, and
            // the proxy is cleared afterward.
            try {
                synPullManager.unregisterCallBack(synPullCallBack);
            } catch (RemoteException e) {
                ExceptionUtil.pST(e);
            }
            synPullManager = null;
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ksb_sync_score_sync_activity_layout);

        Intent syncData = getIntent();
        isSysSyncData = syncData.getBooleanExtra("isSysSyncData", false);

        isNeedPush = syncData.getBooleanExtra("IsNeedPush", false);
        isNeedPull = syncData.getBooleanExtra("IsNeedPull", false);
        isInstallNewVersion = syncData.getBooleanExtra(IS_INSTALL_NEW_VERSION, false);
        isManagerExit = syncData.getBooleanExtra(IS_MANAGER_EXIT, false);
        token = "1";
        sid = SPUtil.getSPData("SID");
        shopId = SPUtil.getSPData("ShopId");
        //不要忘记这个补救防空操作
        if (StringUtil.getValue(shopId).trim().isEmpty()) {
            SPUtil.setSPData("ShopId", sid);
            shopId = sid;
        }

        //开始绑定服务
        bindService();
        animationStart();
        secondDisplayInit();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The callback is unregistered before unbinding, so the service does not keep calling into
        // a destroyed activity.
        if (synPullManager != null) {
            try {
                synPullManager.unregisterCallBack(synPullCallBack);
            } catch (RemoteException e) {
                ExceptionUtil.pST(e);
            }
        }
        unbindService();
        //防止异常退出，在结束线程
        if (getUserIdThread != null) {
            if (getUserIdThread.isAlive()) {
                getUserIdThread.interrupt();
            }
            getUserIdThread = null;
        }
        if (uploadDataThread != null) {
            if (uploadDataThread.isAlive()) {
                uploadDataThread.interrupt();
            }
            uploadDataThread = null;
        }
        //结束副屏
        if(secondDisplay != null) {
            secondDisplay.dismiss();
            secondDisplay.cancel();
            secondDisplay = null;
        }
    }

    /**
     * The checks run in order: installing needs a network, and offline without a pull ends as a
     * normal exit. Otherwise push has priority over pull, and with neither flag the activity waits
     * 5 s. An offline install attempt finishes without setResult, so the caller gets
     * RESULT_CANCELED.
     */
    private void init(String sid, String shopId) {
        //初始化更新数据
        //安装新版本需要网络,未连接直接退出
        if(isInstallNewVersion&&!NetworkUtils.isConnected(this)){
            CustomToast.showShortToastSafe(this,R.string.ksb_sync_score_install_version_network_off,
                    com.dh.library.R.layout.custom_view_custom_toast);
            finish();
            return;
        }
        //网络未连接直接退出不需要管
        if (!isNeedPull && !NetworkUtils.isConnected(this)) {
            if (SPUtil.getSPData("UpdateTime").trim().isEmpty()) {
                SPUtil.setSPData("UpdateTime", SPUtil.getSPData("LoginTime"));
            }
            SPUtil.setSPData("IsExitNoUpdate", true);//网络未连接,强制退出
            mHandler.sendEmptyMessage(CASHIER_EXIT_FINISHED);
            return;
        } else {
            SPUtil.setSPData("IsExitNoUpdate", false);
        }
        if (isNeedPush) {
            Logger.e("开始上传数据");
            startPushData();
        } else if (isNeedPull) {
            Logger.e("开始下载数据");
            startPullData(sid, shopId);
        } else {
            // The 5000 ms delay keeps the animation visible before the normal pull-finished exit.
            Message msg = new Message();
            msg.what = DATA_PULL_FINISHED;
            mHandler.sendMessageDelayed(msg, 5000);
        }
    }

    private void animationStart() {
        animationIv = (ImageView) findViewById(R.id.animation_iv);
        AnimationDrawable anim = new AnimationDrawable();
        // The frames are drawable resources dh1 to dh10, found by name; each shows for 400 ms, so
        // one loop lasts 4 s, and a missing name gives id 0, which makes getDrawable throw.
        for (int i = 1; i <= 10; i++) {
            Drawable drawable = null;
            String name = "dh" + i;
            int id = getResources().getIdentifier(name, "drawable", getPackageName());

            drawable = getResources().getDrawable(id);
            // 显示时间间隔
            anim.addFrame(drawable, 400);
        }
        anim.setOneShot(false); //true是执行1次   false是循环执行
        animationIv.setImageDrawable(anim);
        anim.start();

    }

    /**
     * 提醒更新信息
     */
    public void sendErrorMsgShow(String errorMsg) {
        // Callable from binder or worker threads, because it only posts a SYN_DATA_ERROR message
        // that the main thread turns into a toast.
        Message msg = new Message();
        msg.what = SYN_DATA_ERROR;
        msg.obj = errorMsg;
        mHandler.sendMessage(msg);
    }

    /**
     * 副屏初始化
     */
    private void secondDisplayInit() {
        DisplayManager mDisplayManager = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
        if (mDisplayManager != null) {
            Display[] displays = mDisplayManager.getDisplays();
            // Uses the second entry in the display list only when at least two displays are
            // reported.
            if (displays.length >= 2) {
                secondDisplay = new ViceScreen(this, displays[1]);
                secondDisplay.show();
            }
        }

    }

    //<editor-fold desc="绑定更新服务">

    /**
     * 绑定更新服务
     */
    private void bindService() {
        Intent intent = new Intent();
        intent.setAction("com.king.stone.sync");
        // Setting the package makes the service intent explicit enough for Android 5 and later,
        // where binding with a purely implicit service intent throws.
        intent.setPackage("com.king.stone");
        bindService(intent, synPullConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * 解绑服务
     */
    private void unbindService() {
        // Called from onDestroy whether or not onServiceConnected ever ran.
        if (synPullConnection != null) {
            unbindService(synPullConnection);
        }
    }


    //</editor-fold>

    //<editor-fold desc="上传更新">

    /**
     * 开启上传数据操作
     */
    private void startPushData() {
        //开启线程去请求上传 操作
        uploadDataThread = new Thread(new Runnable() {
            @Override
            public void run() {

                // Runs on the worker thread and rereads ShopId from SP, which onCreate may have
                // filled with SID. The query time falls back to LoginTime when UpdateTime is
                // blank.
                String shopId = SPUtil.getSPData("ShopId");//商户号
                String updateTime = SPUtil.getSPData("UpdateTime");
                if (updateTime.trim().isEmpty()) {
                    updateTime = SPUtil.getSPData("LoginTime");
                }
                Logger.e("上传查询时间===> " + updateTime);//效验正确性
                String userId = SPUtil.getSPData("UserId");
                String managerId = SPUtil.getSPData("ManagerUserId");
                //手动更新标志位
                boolean isManual = SPUtil.getSPBooleanData("IsManualUpdate");
                startSynPush(shopId, updateTime, userId, managerId, isManual);
            }
        });
        //开始请求数据
        uploadDataThread.start();
    }

    /**
     * 启动数据上传操作,失败给出提示信息并结束页面
     */
    private void startSynPush(String businessId, String lastTime, String userId,
                              String managerID, boolean isManual) {
        try {
            // Runs on uploadDataThread; the service reports the outcome later through
            // synPushFinished or synPushError.
            synPullManager.startSynPush(businessId, lastTime, userId, managerID, isManual);
        } catch (RemoteException e) {
            ExceptionUtil.pST(e);
            sendErrorMsgShow("数据同步上传启动失败！");
            finish();
        }
    }

    /**
     * 停止数据上传操作,失败给出提示信息并结束页面
     */
    private void stopSynPush() {
        try {
            // Called from synPushError on a binder thread after DATA_PUSH_ERROR has already been
            // posted.
            synPullManager.stopSynPush();
        } catch (RemoteException e) {
            ExceptionUtil.pST(e);
            sendErrorMsgShow("数据同步上传关闭失败！");
            finish();
        }
    }
    //</editor-fold>

    //<editor-fold desc="下载更新">

    /**
     * 开启下载数据操作
     */
    private void startPullData(String sid, String shopId) {
        synPullP = new SynPullPImpl();
        // With a blank sid no pull is started and no message is posted.
        if (sid != null && !sid.trim().isEmpty()) {
            startSynPull(sid, shopId);
        }

    }

    /**
     * 启动数据更新操作
     */
    private void startSynPull(String sid, String shopId) {
        try {
            // If the start fails, the screen exits through the normal exit message instead of the
            // pull-error message, and it still asks the service to stop.
            synPullManager.startSynPull(sid, shopId);
        } catch (RemoteException e) {
            ExceptionUtil.pST(e);
            mHandler.sendEmptyMessage(CASHIER_EXIT_FINISHED);
            //下载数据启动失败
            stopSynPull();
        }
    }

    /**
     * 停止数据更新
     */
    private void stopSynPull() {
        try {
            // Failures here are only logged, because the callers have already posted their exit
            // message.
            synPullManager.stopSynPull();
        } catch (RemoteException e) {
            ExceptionUtil.pST(e);
        }
    }
    //</editor-fold>

}
