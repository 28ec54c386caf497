package com.king.stone.ksb.checkstand.iservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.dh.library.entity.order.ReOrder;
import com.dh.library.util.SPUtil;
import com.king.stone.CashierSession;
import com.king.stone.R;
import com.king.stone.host.Screens;
import com.king.stone.ordering.presenter.ReOrderDBQueryUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * C33: the cashier device with the LAN server switched on serves handhelds on port 8080. The test
 * is the handheld: it sends the requests a handheld sends to 127.0.0.1:8080.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
public class ArtemisHttpServerTest {

    private CashierSession session;
    private ServiceController<ArtemisService> service;

    /** Signs in with the LAN server switch on, as the cashier does, and runs the service started. */
    @Before
    public void cashierWithLanServer() {
        CashierSession.freshProcess();
        SPUtil.setSPData("LANServerStart", true);
        session = CashierSession.signedIn();
        Intent started = null;
        for (Intent intent : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            if (intent.getComponent() != null && ArtemisService.class.getName().equals(intent.getComponent().getClassName())) {
                started = intent;
            }
        }
        assertTrue("Basement started no LAN server", started != null);
        service = Robolectric.buildService(ArtemisService.class, started).create();
        service.startCommand(0, 1);
        ArtemisHttpServer.IP_DEFAULT = "127.0.0.1";
    }

    @After
    public void stopLanServer() {
        if (service != null) {
            service.destroy();
        }
    }

    @Test
    public void handheldOrdersAndSettlesATable() throws Exception {
        JSONObject login = post("/mobserver/mobLogin.do", "{'workNum':'1001','code':'123456','shopId':'50024'}");
        assertEquals(0, login.getInt("status"));
        assertEquals("张店长", login.getJSONObject("data").getString("name"));

        JSONObject base = post("/mobserver/downLoadData.do", "{'shopId':'50024','table':{'hall':'0','tables':'0',"
                + "'menu':'0','cate':'0','pay':'0','users':'0','printer':'0','printerPlan':'0'}}");
        assertEquals(base.toString(), 0, base.getInt("status"));
        JSONObject data = base.getJSONObject("data");
        assertEquals(11, data.getJSONArray("tables").length());
        assertEquals("厨房打印机", data.getJSONArray("printer").getJSONObject(0).getString("name"));
        assertTrue(data.getJSONArray("menu").toString().contains("鱼香肉丝"));

        JSONObject ordered = post("/mobserver/feeMenu.do", "{'shopId':'50024','userId':'1001','userCode':'123456',"
                + "'tableId':'101','peopleNum':'3','uuid':'H1','palmName':'P1','odba_obgd':'','info':[" + DISH_102 + "]}");
        assertEquals(ordered.toString(), 0, ordered.getInt("status"));
        String orderId = ordered.getJSONObject("data").getString("orderId");

        // the cashier's table map hears of the order and shows A01 in use
        Screens.waitFor(() -> "使用中".equals(tableStatus("A01")), 5);
        assertEquals("使用中", tableStatus("A01"));

        JSONObject table = post("/mobserver/changeTable.do", "{'shopId':'50024','userId':'1001','userCode':'123456',"
                + "'tableId':'101','operation':'1'}");
        JSONObject line = table.getJSONObject("data").getJSONObject("tableInfo").getJSONObject("order")
                .getJSONArray("addVOList").getJSONObject(0).getJSONArray("info").getJSONObject(0);
        assertEquals("鱼香肉丝", line.getString("menuName"));
        assertEquals("份", line.getString("unit"));
        assertEquals(2, line.getInt("quantity"));

        JSONObject total = post("/mobserver/calculateTotal.do", "{'shopId':'50024','userId':'1001','userCode':'123456','tableId':'101'}");
        assertEquals(64, total.getJSONObject("data").getInt("amount"));

        JSONObject paid = post("/mobserver/sendPayment.do", "{'shopId':'50024','userId':'1001','userCode':'123456',"
                + "'orderId':'" + orderId + "','payOffs':[{'code':'1','payType':'1','payName':'现金','dbOpration':'',"
                + "'change':'0','money':'64','memberCode':'','Payflag':'','refernumber':'','tracenumber':'','canCalAmount':'1'}]}");
        assertEquals(paid.toString(), "结账成功", paid.getString("message"));
        assertEquals(1, paid.getJSONObject("data").getInt("isOk"));

        ReOrder order = ReOrderDBQueryUtil.getCurrentReOrderByNo(session.main, orderId);
        assertEquals("5", order.orderStatus);
        String uploads = new String(Files.readAllBytes(Paths.get("target/cloud-state/requests.log")), StandardCharsets.UTF_8);
        assertTrue(uploads.contains("\\\"shopOrderId\\\":\\\"" + orderId + "\\\",\\\"checkCode\\\""));
        assertTrue(uploads.contains("\\\"payName\\\":\\\"现金\\\""));
    }

    @Test
    public void lanServerAnswersDevicesUploadAndUnknownPaths() throws Exception {
        assertEquals("D1", new JSONArray(get("/devices?id=7").getString("devices")).getJSONObject(0).getString("name"));

        HttpURLConnection upload = open("/order/upload", "{'deviceId':'H2','locationId':'50024','shopOrderId':'000000888888'}");
        assertEquals(200, upload.getResponseCode());
        JSONObject ack = new JSONObject(read(upload.getInputStream()));
        assertEquals(0, ack.getInt("status"));
        assertEquals("H2", ack.getJSONObject("data").getString("deviceId"));

        JSONObject unknown = post("/mobserver/orderList.do", "{'shopId':'50024'}");
        assertEquals(1, unknown.getInt("status"));
        assertEquals("数据获取异常,无对应接口", unknown.getString("message"));
    }

    @Test
    public void handheldRightsAndWrongPasswords() throws Exception {
        String access = post("/mobserver/mobLogin.do", "{'workNum':'1002','code':'123456','shopId':'50024'}")
                .getJSONObject("data").getString("access");
        // the cashier role's rights from the local tables, each its own entry
        assertTrue(access, (access + ",").contains(",退菜,"));
        assertTrue(access, (access + ",").contains(",允许交接班,"));

        JSONObject table = post("/mobserver/changeTable.do", "{'shopId':'50024','userId':'1002','userCode':'654321','tableId':'101'}");
        assertEquals(1, table.getInt("status"));
        assertEquals("用户名或密码错误", table.getString("message"));

        JSONObject order = post("/mobserver/feeMenu.do", "{'shopId':'50024','userId':'1002','userCode':'654321',"
                + "'tableId':'101','peopleNum':'2','uuid':'H1','palmName':'P1','odba_obgd':'','info':[" + DISH_102 + "]}");
        assertEquals("用户信息异常", order.getString("message"));

        JSONObject discount = post("/mobserver/discount.do", "{'shopId':'50024','workNum':'1002','userCode':'654321',"
                + "'orderId':'1','disValue':'5','disType':'1'}");
        assertEquals("当前用户无折扣权限", discount.getString("message"));
    }

    @Test
    public void handheldRefundsZeroSuppressesAndReadsSellOut() throws Exception {
        String orderId = post("/mobserver/feeMenu.do", "{'shopId':'50024','userId':'1001','userCode':'123456',"
                + "'tableId':'102','peopleNum':'2','uuid':'H1','palmName':'P1','odba_obgd':'','info':[" + DISH_102 + "]}")
                .getJSONObject("data").getString("orderId");
        String user = "'shopId':'50024','userId':'1001','workNum':'1001','userCode':'123456','orderId':'" + orderId + "'";
        String detailId = post("/mobserver/changeTable.do", "{" + user + ",'tableId':'102'}").getJSONObject("data")
                .getJSONObject("tableInfo").getJSONObject("order").getJSONArray("addVOList").getJSONObject(0)
                .getJSONArray("info").getJSONObject(0).getString("detailId");

        JSONObject tooMany = post("/mobserver/refundItem.do", "{" + user + ",'tableId':'102','odba_obgd':'',"
                + "'info':[{'id':'" + detailId + "','quantity':'3','unit':'份','orderNum':'2','cancelNum':'0','price':'32','describe':''}]}");
        assertEquals(1, tooMany.getInt("status"));
        assertEquals("退菜异常,退菜数量超过可退数量", tooMany.getString("message"));

        JSONObject zero = post("/mobserver/zeroSuppression.do", "{" + user + ",'mDirectDSAmount':'4'}");
        assertEquals("60.00", zero.getJSONObject("data").getString("payment"));
        JSONObject noZero = post("/mobserver/zeroSuppression.do", "{" + user + ",'mDirectDSAmount':''}");
        assertEquals("去零金额异常", noZero.getString("message"));

        JSONObject refunded = post("/mobserver/refundItem.do", "{" + user + ",'tableId':'102','odba_obgd':'',"
                + "'info':[{'id':'" + detailId + "','quantity':'2','unit':'份','orderNum':'2','cancelNum':'0','price':'32','describe':''}]}");
        assertEquals(0, refunded.getInt("status"));
        JSONObject table = post("/mobserver/changeTable.do", "{" + user + ",'tableId':'102'}");
        assertEquals(0, table.getJSONObject("data").getJSONObject("tableInfo").getInt("menuQuantity"));

        JSONArray soldOut = post("/mobserver/downLoadSellOut.do", "{" + user + "}").getJSONArray("data");
        assertEquals(1, soldOut.length());
        assertEquals("鲜榨橙汁", soldOut.getJSONObject(0).getString("name"));
    }

    private static final String DISH_102 = "{'menuId':'102','mnty':1,'describe':'','unit':'份','discount':'1',"
            + "'price':'32.00','isFree':0,'num':'2','package':'','cookMode':[],'mlsts':[]}";

    /** The status text of a table on the cashier's table map. */
    private String tableStatus(String name) {
        GridView grid = session.main.findViewById(R.id.ksbAreaTableGird);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            android.view.View item = grid.getAdapter().getView(i, null, grid);
            if (name.equals(((TextView) item.findViewById(R.id.tvAreaTableName)).getText().toString())) {
                return ((TextView) item.findViewById(R.id.tvAreaTableStatus)).getText().toString();
            }
        }
        return null;
    }

    private static JSONObject get(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8080" + path).openConnection(Proxy.NO_PROXY);
        return new JSONObject(read(c.getInputStream()));
    }

    /**
     * Posts JSON (single quotes allowed) as a handheld does and reads the one JSON answer. The
     * handheld is another device: it waits on its own thread while the cashier's main looper runs.
     */
    private static JSONObject post(String path, String json) throws Exception {
        FutureTask<String> call = new FutureTask<>(() -> read(open(path, json).getInputStream()));
        new Thread(call).start();
        Screens.waitFor(call::isDone, 20);
        String body = call.get(1, TimeUnit.SECONDS);
        org.json.JSONTokener tokens = new org.json.JSONTokener(body);
        JSONObject answer = (JSONObject) tokens.nextValue();
        assertTrue("more than one answer: " + body, !tokens.more());
        return answer;
    }

    private static HttpURLConnection open(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8080" + path).openConnection(Proxy.NO_PROXY);
        c.setReadTimeout(20000);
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

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            bytes.write(buf, 0, n);
        }
        return bytes.toString("UTF-8");
    }
}
