package com.king.stone.ksb.checkstand.iservice;

import android.content.Intent;

import com.dh.library.util.SPUtil;
import com.king.stone.CashierSession;
import com.king.stone.host.Screens;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * Test fixture: a handheld on the shop's LAN and the cashier device serving it. {@link #lanServer()}
 * signs the cashier in with the LAN server switch on and runs the ArtemisService that the start
 * launched; {@link #post} sends what a handheld sends to 127.0.0.1:8080.
 */
public final class Handheld {

    public static final String MANAGER = "'shopId':'50024','userId':'1001','workNum':'1001','userCode':'123456'";

    /** Two portions of dish 102 (鱼香肉丝, 32.00) as a handheld orders them. */
    public static final String DISH_102 = "{'menuId':'102','mnty':1,'describe':'','unit':'份','discount':'1',"
            + "'price':'32.00','isFree':0,'num':'2','package':'','cookMode':[],'mlsts':[]}";

    public final CashierSession cashier;
    public final ServiceController<ArtemisService> server;

    private Handheld(CashierSession cashier, ServiceController<ArtemisService> server) {
        this.cashier = cashier;
        this.server = server;
    }

    /** Fresh app, LAN server switch on, cashier signed in, the started LAN server running. */
    public static Handheld lanServer() {
        CashierSession.freshProcess();
        SPUtil.setSPData("LANServerStart", true);
        CashierSession cashier = CashierSession.signedIn();
        return new Handheld(cashier, startedServer());
    }

    /** Runs the LAN server service the app has started, as the system does, on 127.0.0.1. */
    public static ServiceController<ArtemisService> startedServer() {
        Intent started = null;
        for (Intent intent : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            if (intent.getComponent() != null && ArtemisService.class.getName().equals(intent.getComponent().getClassName())) {
                started = intent;
            }
        }
        if (started == null) {
            throw new IllegalStateException("the app started no LAN server");
        }
        ServiceController<ArtemisService> server = Robolectric.buildService(ArtemisService.class, started).create();
        server.startCommand(0, 1);
        ArtemisHttpServer.IP_DEFAULT = "127.0.0.1";
        return server;
    }

    /** Orders dish 102 ×2 on a table; returns the order id. */
    public String order(String tableId) throws Exception {
        return post("/mobserver/feeMenu.do", "{" + MANAGER + ",'tableId':'" + tableId + "','peopleNum':'2','uuid':'H1',"
                + "'palmName':'P1','odba_obgd':'','info':[" + DISH_102 + "]}").getJSONObject("data").getString("orderId");
    }

    /** Pays an order of 64.00 in cash. */
    public JSONObject payCash(String orderId) throws Exception {
        return post("/mobserver/sendPayment.do", "{" + MANAGER + ",'orderId':'" + orderId + "','payOffs':[{'code':'1',"
                + "'payType':'1','payName':'现金','dbOpration':'','change':'0','money':'64','memberCode':'','Payflag':'',"
                + "'refernumber':'','tracenumber':'','canCalAmount':'1'}]}");
    }

    public void stop() {
        server.destroy();
    }

    /**
     * Posts JSON (single quotes allowed) and reads the one JSON answer. The handheld is another
     * device: it waits on its own thread while the cashier's main looper runs.
     */
    public static JSONObject post(String path, String json) throws Exception {
        FutureTask<String> call = new FutureTask<>(() -> read(open(path, json).getInputStream()));
        new Thread(call).start();
        Screens.waitFor(call::isDone, 20);
        String body = call.get(1, TimeUnit.SECONDS);
        JSONTokener tokens = new JSONTokener(body);
        JSONObject answer = (JSONObject) tokens.nextValue();
        if (tokens.more()) {
            throw new AssertionError("more than one answer: " + body);
        }
        return answer;
    }

    public static HttpURLConnection open(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8080" + path).openConnection(Proxy.NO_PROXY);
        c.setReadTimeout(20000);
        if (json == null) {
            return c;
        }
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        // the server reads a JSON body as ASCII, so the handheld sends other characters as \\u escapes
        StringBuilder ascii = new StringBuilder();
        for (char ch : new JSONObject(json).toString().toCharArray()) {
            ascii.append(ch < 128 ? String.valueOf(ch) : String.format("\\u%04x", (int) ch));
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(ascii.toString().getBytes(StandardCharsets.US_ASCII));
        }
        return c;
    }

    public static String read(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            bytes.write(buf, 0, n);
        }
        return bytes.toString("UTF-8");
    }
}
