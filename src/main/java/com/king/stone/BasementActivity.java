/*
 * Full-screen host activity that starts the app's flows and then decides each next screen from the
 * result of the previous one. On creation it stores a device serial under "SMI_SN" in preferences.
 * It then either starts the LAN HTTP service on this device or sends a test request to the LAN
 * server. If no operator token is stored, it opens a login screen. ARouter navigations carry a
 * request code, so each child screen's result comes back to onActivityResult, which picks and
 * opens the next screen. Preference keys and the static ArtemisHttpServer.IP_DEFAULT are the state
 * shared between these steps; onDestroy closes the shared database.
 */
package com.king.stone;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.NetworkUtils;
import com.dh.library.base.BaseActivity;
import com.dh.library.constant.RequestCode;
import com.dh.library.database.DataBaseDao;
import com.dh.library.net.SimpleApiCallback;
import com.dh.library.net.model.BaseModel;
import com.dh.library.util.DeviceIdUtil;
import com.dh.library.util.SNUtil;
import com.dh.library.util.SPUtil;
import com.google.gson.JsonObject;
import com.king.stone.ksb.checkstand.iservice.ArtemisHttpServer;
import com.king.stone.ksb.checkstand.iservice.ArtemisService;
import com.king.stone.ksb.checkstand.persenter.OrderLANPImpl;
import com.king.stone.kss.entity.Restaurant;
import com.orhanobut.logger.Logger;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;

import org.json.JSONObject;

/**
 * 地盘Activity，作为各子系统的容器
 */
public class BasementActivity extends BaseActivity {
    /**
     * Device id sent to the LAN server; it stays empty until lanHttpTest fills it, and the request
     * methods below read it in their URL or body.
     */
    private String deviceId = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature is requested before setContentView, since Android rejects window
        // feature requests made after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        // Runs before any routing, so "SMI_SN" is already stored when a child screen starts.
        setSMISN();

        // When the "LANServerStart" preference is true, this device hosts the LAN server;
        // otherwise it acts as a client and sends a request to the server.
        boolean isLANServerStart = SPUtil.getSPBooleanData("LANServerStart");
        if(isLANServerStart){
            // Stores this device's IPv4 address in the shared static field; the LAN request URLs
            // built in this class read the same field.
            ArtemisHttpServer.IP_DEFAULT = NetworkUtils.getIPAddress(true);
            Logger.e("IPAddress ===> " +ArtemisHttpServer.IP_DEFAULT);
            Intent intent = new Intent(this, ArtemisService.class);
            startService(intent);  // 启动服务
        }else{
            lanHttpTest();
        }

        // The default route is user login with USER_LOGIN, and only the supply package check below
        // replaces it.
        String path = getString(R.string.arouter_path_hsysuser_login);
        int code = RequestCode.USER_LOGIN;
        String token = SPUtil.getSPData("OperatorToken");
        // A screen is opened only when no operator token is stored; when a token exists, onCreate
        // opens no screen.
        if (token.isEmpty()) {
            // When the package name ends with the "supply" resource string, the supply flow starts
            // at the launch path with RECEIVER_LOGIN instead of user login.
            if (getApplication().getPackageName().endsWith(getString(R.string.supply))) {
                path = getString(R.string.arouter_path_launch);
                code = RequestCode.RECEIVER_LOGIN;
            }
            ARouter.getInstance()
                    .build(path)
                    .navigation(BasementActivity.this, code);
        } else {
            getString(R.string.arouter_path_hsysuser_login);
        }
    }

    /**
     * Chooses a serial through a chain of sources: the stored value, the SMI serial, the IMEI, the
     * hardware MAC, and finally a random string. The first two checks only test for emptiness,
     * while later steps also reject values of 5 characters or fewer. For example, a stored "abc"
     * skips the SMI and IMEI lookups, fails the length test because it has 3 characters, and is
     * replaced by the MAC.
     */
    private void setSMISN() {
        String sn = SPUtil.getSPData("SMI_SN");
        if (EmptyUtils.isEmpty(sn))
            sn = SNUtil.getSMISN();
        if (EmptyUtils.isEmpty(sn))
            sn = SNUtil.getIMEI(this);
        if (EmptyUtils.isEmpty(sn) || sn.length() <= 5) {
            sn = SNUtil.getMacFromHardware(this);
        }
        if (EmptyUtils.isEmpty(sn) || sn.length() <= 5)
            sn = SNUtil.getRandomString();
        // The chosen value is saved each time, so the next launch stops at the stored value if it
        // is longer than 5 characters.
        SPUtil.setSPData("SMI_SN", sn);
    }

    /**
     * Routes by request code and result. In the supply flow, RECEIVER_LOGIN leads to the shop
     * chooser or supply home; after that, OK results move between SUPPLY_HOME and SUPPLY_SETTING.
     * In the cashier flow, USER_LOGIN leads to SYNC_DATA or SYS_MAIN; SYNC_DATA leads to SYS_MAIN
     * or back to USER_LOGIN; SYS_MAIN leads to USER_LOGIN or SYNC_DATA.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String path;
        if (resultCode == RESULT_OK) {
            if (requestCode == RequestCode.RECEIVER_LOGIN) {
                if (!EmptyUtils.isEmpty(data) && data.getBooleanExtra("ReceiverLoginSuccess", false)) {
                    // When no "DefaultRestaurant" object is stored, no shop has been chosen yet,
                    // so the shop chooser opens before supply home.
                    Restaurant shop = SPUtil.getSPObjectData("DefaultRestaurant", Restaurant.class);
                    if (shop == null) {
                        path = getString(R.string.arouter_path_shop_chooser);
                        ARouter.getInstance()
                                .build(path)
                                .navigation(BasementActivity.this, RequestCode.SHOP_CHOOSER);
                    } else {
                        path = getString(R.string.arouter_path_supply_home);
                        ARouter.getInstance()
                                .build(path)
                                .navigation(BasementActivity.this, RequestCode.SUPPLY_HOME);
                    }
                }
            } else if (requestCode == RequestCode.SHOP_CHOOSER || requestCode == RequestCode.SUPPLY_SETTING) {
                path = getString(R.string.arouter_path_supply_home);
                ARouter.getInstance()
                        .build(path)
                        .navigation(BasementActivity.this, RequestCode.SUPPLY_HOME);
            } else if (requestCode == RequestCode.SUPPLY_HOME) {
                path = getString(R.string.arouter_path_supply_setting);
                ARouter.getInstance()
                        .build(path)
                        .navigation(BasementActivity.this, RequestCode.SUPPLY_SETTING);
            } else if (requestCode == RequestCode.USER_LOGIN) {
                boolean CashierHandoverFinish = false;
                // A missing result intent leaves the flag false, which sends the user to data
                // sync.
                if (data != null)
                    CashierHandoverFinish = data.getBooleanExtra("CashierHandoverFinish", false);
                path = getString(R.string.arouter_path_sync_sync);
                if (CashierHandoverFinish) {
                    //交班完毕，初始化数据完毕
                    path = getString(R.string.arouter_path_business_sys);
                    ARouter.getInstance()
                            .build(path)
                            .navigation(BasementActivity.this, RequestCode.SYS_MAIN);
                } else {
                    // IsNeedPull tells the sync screen to pull data before it returns.
                    ARouter.getInstance()
                            .build(path)
                            .withBoolean("IsNeedPull", true)
                            .navigation(BasementActivity.this, RequestCode.SYNC_DATA);
                }
            } else if (requestCode == RequestCode.SYNC_DATA) {
                boolean isPullFinished = data.getBooleanExtra("isPullFinished", false);
                boolean isCashierExitFinished = data.getBooleanExtra("isCashierExitFinished", false);
                boolean isInstallNewVersion = data.getBooleanExtra("isInstallNewVersion", false);
                boolean isPullError = data.getBooleanExtra("isPullError", false);
                boolean isPushError = data.getBooleanExtra("isPushError", false);
                boolean isSysSyncData = data.getBooleanExtra("isSysSyncData", false);
                // Example cases: pull finished with isSysSyncData false opens the business system.
                // isPullError alone returns to login. A pull error that comes with a cashier exit,
                // a new-version install, or a sync started by the business system opens nothing.
                if (isPullFinished && !isSysSyncData) {
                    //拉取成功，跳转到业务系统界面
                    path = getString(R.string.arouter_path_business_sys);
                    ARouter.getInstance()
                            .build(path)
                            .navigation(BasementActivity.this, RequestCode.SYS_MAIN);
                } else if (!isCashierExitFinished && !isInstallNewVersion && isPullError) {
                    if (!isSysSyncData) {
                        //拉取数据失败，且不是同步交班和安装新版本，直接回到登陆界面
                        path = getString(R.string.arouter_path_hsysuser_login);
                        ARouter.getInstance()
                                .build(path)
                                .navigation(BasementActivity.this, RequestCode.USER_LOGIN);
                    }
                }
            } else if (requestCode == RequestCode.SYS_MAIN) {
                //业务系统返回后的跳转界面
                boolean CashierHandoverFinish = false;
                boolean SysSyncData = false;
                if (data != null) {
                    CashierHandoverFinish = data.getBooleanExtra("CashierHandoverFinish", false);
                    SysSyncData = data.getBooleanExtra("SysSyncData", false);
                }
                // A finished handover takes priority: if both extras are true, the user returns to
                // login and no sync starts.
                if (CashierHandoverFinish) {
                    path = getString(R.string.arouter_path_hsysuser_login);
                    ARouter.getInstance()
                            .build(path)
                            .navigation(BasementActivity.this, RequestCode.USER_LOGIN);
                } else if (SysSyncData) {
                    // Marks this sync as started from the business system; the SYNC_DATA branch
                    // tests an isSysSyncData extra on the result it gets back.
                    path = getString(R.string.arouter_path_sync_sync);
                    ARouter.getInstance()
                            .build(path)
                            .withBoolean("IsNeedPull", true)
                            .withBoolean("isSysSyncData", true)
                            .navigation(BasementActivity.this, RequestCode.SYNC_DATA);
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            // Cancelling the shop chooser returns to the launch screen; any other cancelled result
            // opens nothing.
            if (requestCode == RequestCode.SHOP_CHOOSER) {
                path = getString(R.string.arouter_path_launch);
                ARouter.getInstance()
                        .build(path)
                        .navigation(BasementActivity.this, RequestCode.RECEIVER_LOGIN);
            }
        }
        // The base class receives the result only after this class has done its own routing.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Created when first needed in testDeviceAPIByRetrofit and reused on later calls.
     */
    private OrderLANPImpl orderLANP;
    private void lanHttpTest(){
        // deviceId must be set here first, because the request that follows sends it.
        deviceId =  DeviceIdUtil.getDeviceId(getApplicationContext());
        testDeviceAPIByRetrofit();
    }

    /**
     * Sends a GET for /devices with the device id to the LAN server's IP and port, with 5-second
     * connect and read timeouts. On status 200 it joins the response lines without newlines and
     * logs them. Other statuses and any exception are only logged, and the connection is closed in
     * finally.
     */
    private void testDevicesAPIGet() {
        HttpURLConnection conn = null;
        try {
            String reqUrl = "http://"+ArtemisHttpServer.IP_DEFAULT+":"+ArtemisHttpServer.PORT_DEFAULT+"/devices"+"?id="+deviceId;
            URL url = new URL(reqUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setRequestMethod("GET"); // 设置请求方法为GET
            /* 调用connect()方法进行连接 */
            conn.connect();
            if (conn.getResponseCode() == 200) {
                InputStream is = conn.getInputStream(); //获取返回数据
                /* 将Stream转换成String */
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                String line; // 用来保存每行读取的内容
                StringBuilder result = new StringBuilder(""); // 定义result保存读取内容的结果
                while ((line = reader.readLine()) != null) { // 依次读取每行内容
                    // URLDecoder turns '+' into a space and decodes %XX sequences as UTF-8; a
                    // malformed escape throws, and the catch below logs it.
                    line = URLDecoder.decode(line, "utf-8"); //将读取的内容解码
                    result.append(line); // 将每行的读取数据保存到result中
                }
                reader.close(); //将读取流关闭
                Logger.e("Request result--->"+result);
            } else {
                Logger.e("Request failed");
            }
        } catch (Exception e) {
            Logger.e(e.toString());
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    /**
     * Posts the device id to /devices in one of two forms: when isJSON is false it writes the raw
     * form string "id=<deviceId>", and when isJSON is true it sets a JSON content type and writes
     * a JSON object. The response is handled the same way as in the GET method.
     */
    private void testDevicesAPIPost(boolean isJSON) {
        HttpURLConnection conn = null;
        try {
            String reqUrl = "http://"+ArtemisHttpServer.IP_DEFAULT+":"+ArtemisHttpServer.PORT_DEFAULT+"/devices";
            URL url = new URL(reqUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setRequestMethod("POST");
            if(isJSON){
                conn.setRequestProperty("Content-Type", "application/json");
            }
            conn.connect();
            // 准备参数数据
            String params="";
            if(!isJSON){
                params = "id="+deviceId;
                OutputStream os = conn.getOutputStream();
                os.write(params.getBytes()); //传递参数
            }else{
                DataOutputStream os = new DataOutputStream(conn.getOutputStream());
                JSONObject jsonObject =new JSONObject();
                // For example, deviceId "abc" gives the body {"id":"abc"}.
                jsonObject.put("id",deviceId);
                os.writeBytes(jsonObject.toString());
                os.flush();
                os.close();
            }
            if (conn.getResponseCode() == 200) {
                InputStream is = conn.getInputStream(); //获取返回数据
                /* 将Stream转换成String */
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                String line; // 用来保存每行读取的内容
                StringBuilder result = new StringBuilder(""); // 定义result保存读取内容的结果
                while ((line = reader.readLine()) != null) { // 依次读取每行内容
                    line = URLDecoder.decode(line, "utf-8"); //将读取的内容解码
                    result.append(line); // 将每行的读取数据保存到result中
                }
                reader.close(); //将读取流关闭
                Logger.e("Request result--->"+result);
            } else {
                Logger.e("Request failed");
            }
        } catch (Exception e) {
            Logger.e(e.toString());
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    /**
     * Sends the device id, the stored "SID" and a fixed string to the LAN server through the
     * presenter's uploadOrderData. A success only logs the "message" field of the returned data; a
     * failure calls the base callback and then logs the message.
     */
    private void testDeviceAPIByRetrofit() {
        if (orderLANP == null)
            orderLANP = new OrderLANPImpl();
        orderLANP.uploadOrderData(this, deviceId,SPUtil.getSPData("SID"),"000000888888", new SimpleApiCallback<BaseModel<JsonObject>>() {
            @Override
            public void onSuccess(BaseModel<JsonObject> result) {

                JsonObject data = result.data;

                // Both the data object and its "message" field are checked, so a reply with either
                // one missing logs nothing.
                if (!EmptyUtils.isEmpty(data)&&!EmptyUtils.isEmpty(data.get("message"))){
                    Logger.e("接口访问成功:" + data.get("message"));
                }

            }

            @Override
            public void onFailure(int code, String msg) {
                super.onFailure(code, msg);
                Logger.e("接口访问失败: ==>"+msg);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared database instance is closed when this host activity is destroyed.
        DataBaseDao.getInstance(this).closeDB();
    }
}
