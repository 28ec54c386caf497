/*
 * Drives the cashier's LAN HTTP server end to end, playing the part of a handheld. Each test posts
 * JSON to the /mobserver endpoints through Handheld.post and checks the status, message and data
 * fields of the answer. Some tests then read the cashier's database, its table map or its recorded
 * sync requests to confirm what the call changed. A fresh signed-in cashier with a running server
 * is built before each test and destroyed after it, so no table or order state carries over
 * between tests. Within a test the calls must run in order, because an order id or detail id taken
 * from one answer feeds the next request.
 */
package com.king.stone.ksb.checkstand.iservice;

import static com.king.stone.ksb.checkstand.iservice.Handheld.DISH_102;
import static com.king.stone.ksb.checkstand.iservice.Handheld.MANAGER;
import static com.king.stone.ksb.checkstand.iservice.Handheld.post;
import static com.king.stone.CashierViews.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.widget.GridView;
import android.widget.TextView;

import com.dh.library.database.DataBaseDao;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.util.SPUtil;
import com.king.stone.CashierSession;
import com.king.stone.R;
import com.king.stone.host.Screens;
import com.king.stone.ordering.presenter.ReOrderDBQueryUtil;
import com.king.stone.user.hsysuser.presenter.HsysUserDBExportUtil;
import com.king.stone.user.hsysuser.presenter.UserRoleConstant;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.HttpURLConnection;

/**
 * C33: the cashier device with the LAN server switched on serves handhelds on port 8080. The test
 * is the handheld.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
public class ArtemisHttpServerTest {

    private Handheld handheld;

    @Before
    public void cashierWithLanServer() {
        // lanServer resets the process state, turns the LAN server setting on, signs in and runs
        // the service that sign-in started. It throws IllegalStateException if no such service was
        // started, so a missing server fails here, before any request is sent.
        handheld = Handheld.lanServer();
    }

    @After
    public void stopLanServer() {
        // Destroys the service controller built by the fixture, so each test's server ends with
        // that test.
        handheld.stop();
    }

    @Test
    public void handheldOrdersAndSettlesATable() throws Exception {
        // Status 0 means success on these endpoints and 1 means a refusal, as the other tests
        // show. Work number 1001 with code 123456 is the same user as the MANAGER credentials.
        JSONObject login = post("/mobserver/mobLogin.do", "{'workNum':'1001','code':'123456','shopId':'50024'}");
        assertEquals(0, login.getInt("status"));
        assertEquals("张店长", login.getJSONObject("data").getString("name"));

        // Each key under 'table' set to '0' requests that base data set. The assertions below
        // sample three of them: tables, printer and menu.
        JSONObject base = post("/mobserver/downLoadData.do", "{'shopId':'50024','table':{'hall':'0','tables':'0',"
                + "'menu':'0','cate':'0','pay':'0','users':'0','printer':'0','printerPlan':'0'}}");
        assertEquals(base.toString(), 0, base.getInt("status"));
        JSONObject data = base.getJSONObject("data");
        // Eleven is the number of tables in the shop data the session is seeded with.
        assertEquals(11, data.getJSONArray("tables").length());
        assertEquals("厨房打印机", data.getJSONArray("printer").getJSONObject(0).getString("name"));
        assertTrue(data.getJSONArray("menu").toString().contains("鱼香肉丝"));

        // two portions of 鱼香肉丝, cooked with less oil (a cook mode of the downloaded menu)
        String lessOil = DISH_102.replace("'cookMode':[]", "'cookMode':[{'id':'4','menuId':'102','annotateTypeId':'2','noteId':'5'}]");
        // MANAGER supplies the shop, user, work number and code. The peopleNum of 3 comes back
        // later as popNum.
        JSONObject ordered = post("/mobserver/feeMenu.do", "{" + MANAGER + ",'tableId':'101','peopleNum':'3','uuid':'H1',"
                + "'palmName':'P1','odba_obgd':'','info':[" + lessOil + "]}");
        assertEquals(ordered.toString(), 0, ordered.getInt("status"));
        String orderId = ordered.getJSONObject("data").getString("orderId");
        assertEquals("少油", value("SELECT cook_mode FROM re_detail WHERE shop_order_id = ?", orderId));
        // downLoadTableInfo answers with a list of halls. The first table of the first hall is
        // A01, the table with id 101 used in the order.
        JSONObject hall = post("/mobserver/downLoadTableInfo.do", "{" + MANAGER + "}").getJSONArray("data").getJSONObject(0);
        JSONObject a01 = hall.getJSONArray("tableList").getJSONObject(0);
        assertEquals("A01", a01.getString("name"));
        // Status "C" is what the table carries once the order is placed, together with that
        // order's id and its 3 guests.
        assertEquals("C", a01.getString("status"));
        assertEquals(orderId, a01.getString("orderId"));
        assertEquals(3, a01.getInt("popNum"));

        // the cashier's table map hears of the order and shows A01 in use
        Screens.waitFor(() -> "使用中".equals(tableStatus("A01")), 5);
        assertEquals("使用中", tableStatus("A01"));

        // changeTable with operation 1 returns the table's order. addVOList holds the ordering
        // rounds and each round's info holds its lines, so this path reaches the first line of the
        // first round.
        JSONObject line = post("/mobserver/changeTable.do", "{" + MANAGER + ",'tableId':'101','operation':'1'}")
                .getJSONObject("data").getJSONObject("tableInfo").getJSONObject("order")
                .getJSONArray("addVOList").getJSONObject(0).getJSONArray("info").getJSONObject(0);
        assertEquals("鱼香肉丝", line.getString("menuName"));
        assertEquals("份", line.getString("unit"));
        assertEquals(2, line.getInt("quantity"));

        JSONObject total = post("/mobserver/calculateTotal.do", "{" + MANAGER + ",'tableId':'101'}");
        // Two portions at 32 each give 64.
        assertEquals(64, total.getJSONObject("data").getInt("amount"));

        // payCash pays exactly 64 in cash with no change, matching the total just computed; a
        // different total would not settle with this payment.
        JSONObject paid = handheld.payCash(orderId);
        assertEquals(paid.toString(), "结账成功", paid.getString("message"));
        assertEquals(1, paid.getJSONObject("data").getInt("isOk"));

        ReOrder order = ReOrderDBQueryUtil.getCurrentReOrderByNo(handheld.cashier.main, orderId);
        // "5" is the status a settled order carries in the local database after this payment.
        assertEquals("5", order.orderStatus);
        // The reduce keeps the last matching request, because b replaces a at each step, so the
        // check runs against the latest sync upload of this order. If no request matches, the
        // result is "" and the contains check fails, showing the empty string.
        String upload = CashierSession.requests().stream().filter(r -> r.contains("order/order/sync") && r.contains(orderId))
                .reduce("", (a, b) -> b);
        // The pay name appears with escaped quotes because the order travels as a JSON string
        // nested inside the request body.
        assertTrue(upload, upload.contains("\\\"payName\\\":\\\"现金\\\""));
    }

    @Test
    public void lanServerAnswersDevicesUploadAndUnknownPaths() throws Exception {
        // Passing null for json leaves the request as a plain GET with no body. The "devices"
        // field holds a JSON array encoded as a string, so it is parsed a second time.
        HttpURLConnection devices = Handheld.open("/devices?id=7", null);
        assertEquals("D1", new JSONArray(new JSONObject(Handheld.read(devices.getInputStream())).getString("devices"))
                .getJSONObject(0).getString("name"));

        // A posted upload gets HTTP 200 and an acknowledgement with status 0 that echoes the
        // device id.
        HttpURLConnection upload = Handheld.open("/order/upload", "{'deviceId':'H2','locationId':'50024','shopOrderId':'000000888888'}");
        assertEquals(200, upload.getResponseCode());
        JSONObject ack = new JSONObject(Handheld.read(upload.getInputStream()));
        assertEquals(0, ack.getInt("status"));
        assertEquals("H2", ack.getJSONObject("data").getString("deviceId"));

        // An unserved path still gets a JSON answer, with status 1 and the server's "no such
        // interface" message, rather than an HTTP error.
        JSONObject unknown = post("/mobserver/orderList.do", "{'shopId':'50024'}");
        assertEquals(1, unknown.getInt("status"));
        assertEquals("数据获取异常,无对应接口", unknown.getString("message"));
    }

    @Test
    public void handheldRightsAndWrongPasswords() throws Exception {
        // User 1002 holds the cashier role, and access is a comma-separated list of rights.
        String access = post("/mobserver/mobLogin.do", "{'workNum':'1002','code':'123456','shopId':'50024'}")
                .getJSONObject("data").getString("access");
        // the cashier role's rights from the local tables, each its own entry
        assertTrue(access, (access + ",").contains(",退菜,"));
        assertTrue(access, (access + ",").contains(",允许交接班,"));

        // This is the same user with code 654321 instead of 123456. Each endpoint reports the
        // failed check in its own words, as the three messages below show.
        String wrong = "'shopId':'50024','userId':'1002','workNum':'1002','userCode':'654321'";
        JSONObject table = post("/mobserver/changeTable.do", "{" + wrong + ",'tableId':'101'}");
        assertEquals(1, table.getInt("status"));
        assertEquals("用户名或密码错误", table.getString("message"));

        JSONObject order = post("/mobserver/feeMenu.do", "{" + wrong + ",'tableId':'101','peopleNum':'2','uuid':'H1',"
                + "'palmName':'P1','odba_obgd':'','info':[" + DISH_102 + "]}");
        assertEquals("用户信息异常", order.getString("message"));

        JSONObject discount = post("/mobserver/discount.do", "{" + wrong + ",'orderId':'1','disValue':'5','disType':'1'}");
        assertEquals("当前用户无折扣权限", discount.getString("message"));
    }

    @Test
    public void handheldRefundsZeroSuppressesAndReadsSellOut() throws Exception {
        // Places two portions of dish 102 on table 102 and returns the new order id.
        String orderId = handheld.order("102");
        String user = MANAGER + ",'orderId':'" + orderId + "'";
        String detailId = post("/mobserver/changeTable.do", "{" + user + ",'tableId':'102'}").getJSONObject("data")
                .getJSONObject("tableInfo").getJSONObject("order").getJSONArray("addVOList").getJSONObject(0)
                .getJSONArray("info").getJSONObject(0).getString("detailId");

        // Asking to refund 3 of a line ordered 2 with none cancelled is refused with status 1.
        JSONObject tooMany = post("/mobserver/refundItem.do", "{" + user + ",'tableId':'102','odba_obgd':'',"
                + "'info':[{'id':'" + detailId + "','quantity':'3','unit':'份','orderNum':'2','cancelNum':'0','price':'32','describe':''}]}");
        assertEquals(1, tooMany.getInt("status"));
        assertEquals("退菜异常,退菜数量超过可退数量", tooMany.getString("message"));

        // Taking 4 off the 64.00 total gives 60.00, while an empty amount is refused.
        JSONObject zero = post("/mobserver/zeroSuppression.do", "{" + user + ",'mDirectDSAmount':'4'}");
        assertEquals("60.00", zero.getJSONObject("data").getString("payment"));
        JSONObject noZero = post("/mobserver/zeroSuppression.do", "{" + user + ",'mDirectDSAmount':''}");
        assertEquals("去零金额异常", noZero.getString("message"));
        // a whole-order discount to 90 % of the 64.00
        JSONObject discount = post("/mobserver/discount.do", "{" + user + ",'disValue':'90','disType':'1'}");
        // 64.00 × 90 / 100 = 57.60, so the discount is worked out from the full 64.00 and not from
        // the 60.00 left after zero suppression.
        assertEquals("57.60", discount.getJSONObject("data").getString("payment"));

        // Refunding both portions succeeds, and the table then reports a menuQuantity of 0.
        JSONObject refunded = post("/mobserver/refundItem.do", "{" + user + ",'tableId':'102','odba_obgd':'',"
                + "'info':[{'id':'" + detailId + "','quantity':'2','unit':'份','orderNum':'2','cancelNum':'0','price':'32','describe':''}]}");
        assertEquals(0, refunded.getInt("status"));
        JSONObject table = post("/mobserver/changeTable.do", "{" + user + ",'tableId':'102'}");
        assertEquals(0, table.getJSONObject("data").getJSONObject("tableInfo").getInt("menuQuantity"));

        // The sold-out list comes from the seeded data and holds a single dish.
        JSONArray soldOut = post("/mobserver/downLoadSellOut.do", "{" + user + "}").getJSONArray("data");
        assertEquals(1, soldOut.length());
        assertEquals("鲜榨橙汁", soldOut.getJSONObject(0).getString("name"));
    }

    @Test
    public void handheldRefundWithALineTooManyRefundsNoLine() throws Exception {
        // A second order on the same table shows up as a second round in addVOList. Each round has
        // one line of 2 portions.
        String orderId = handheld.order("104");
        handheld.order("104");
        String user = MANAGER + ",'orderId':'" + orderId + "','tableId':'104'";
        JSONArray rounds = post("/mobserver/changeTable.do", "{" + user + "}").getJSONObject("data")
                .getJSONObject("tableInfo").getJSONObject("order").getJSONArray("addVOList");
        String line = "{'unit':'份','orderNum':'2','cancelNum':'0','price':'32','describe':'','id':'";
        // The first line asks for 2 of 2, which is allowed, and the second asks for 3 of 2, which
        // is not. The whole request is refused, and the menuQuantity check below shows that the
        // valid line was not applied on its own.
        JSONObject refused = post("/mobserver/refundItem.do", "{" + user + ",'odba_obgd':'','info':["
                + line + rounds.getJSONObject(0).getJSONArray("info").getJSONObject(0).getString("detailId") + "','quantity':'2'},"
                + line + rounds.getJSONObject(1).getJSONArray("info").getJSONObject(0).getString("detailId") + "','quantity':'3'}]}");
        assertEquals("退菜异常,退菜数量超过可退数量", refused.getString("message"));
        JSONObject table = post("/mobserver/changeTable.do", "{" + user + "}");
        assertEquals(2, table.getJSONObject("data").getJSONObject("tableInfo").getInt("menuQuantity"));
    }

    @Test
    public void handheldLoginRefusesWrongPasswordAndGivesOnlyRoleRights() throws Exception {
        // A wrong code for user 1002 is refused at login with status 1.
        JSONObject wrong = post("/mobserver/mobLogin.do", "{'workNum':'1002','code':'654321','shopId':'50024'}");
        assertEquals(1, wrong.getInt("status"));

        String access = post("/mobserver/mobLogin.do", "{'workNum':'1002','code':'123456','shopId':'50024'}")
                .getJSONObject("data").getString("access");
        // the cashier role has no system settings right, and the permission check says so too
        assertFalse(access, (access + ",").contains(",系统设置,"));
        // Checks the same rule through the local permission check, using the shop id from shared
        // preferences and the correct code, so the rights given at login and the local check
        // agree.
        assertFalse(HsysUserDBExportUtil.getHsysUserPermissionValidation(handheld.cashier.main, SPUtil.getSPData("SID"),
                "1002", "123456", UserRoleConstant.SYSTEM_SETTINGS));
    }

    @Test
    public void handheldFullRefundBringsTheTotalBackToZero() throws Exception {
        // Refunds both portions of the single line, after which calculateTotal reports 0.
        String orderId = handheld.order("103");
        String user = MANAGER + ",'orderId':'" + orderId + "'";
        String detailId = post("/mobserver/changeTable.do", "{" + user + ",'tableId':'103'}").getJSONObject("data")
                .getJSONObject("tableInfo").getJSONObject("order").getJSONArray("addVOList").getJSONObject(0)
                .getJSONArray("info").getJSONObject(0).getString("detailId");

        JSONObject refunded = post("/mobserver/refundItem.do", "{" + user + ",'tableId':'103','odba_obgd':'',"
                + "'info':[{'id':'" + detailId + "','quantity':'2','unit':'份','orderNum':'2','cancelNum':'0','price':'32','describe':''}]}");
        assertEquals(0, refunded.getInt("status"));
        JSONObject total = post("/mobserver/calculateTotal.do", "{" + MANAGER + ",'tableId':'103'}");
        assertEquals(0, total.getJSONObject("data").getInt("amount"));
    }

    @Test
    public void handheldDownloadGetsTheShopOpeningHours() throws Exception {
        // Requesting only 'shop' returns the shop data. The seeded shop has one opening period,
        // starting at 00:00.
        JSONObject base = post("/mobserver/downLoadData.do", "{'shopId':'50024','table':{'shop':'0'}}");
        JSONArray shopTime = base.getJSONObject("data").getJSONObject("shop").getJSONArray("shopTime");
        assertEquals(1, shopTime.length());
        assertEquals("00:00", shopTime.getJSONObject(0).getString("startTime"));
    }

    /** The status text of a table on the cashier's table map. */
    private String tableStatus(String name) {
        // Builds each grid item through the adapter instead of reading the on-screen children, so
        // items outside the visible area are still found. Returns null when no item has that name.
        GridView grid = handheld.cashier.main.findViewById(R.id.ksbAreaTableGird);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            android.view.View item = grid.getAdapter().getView(i, null, grid);
            if (name.equals(((TextView) item.findViewById(R.id.tvAreaTableName)).getText().toString())) {
                return ((TextView) item.findViewById(R.id.tvAreaTableStatus)).getText().toString();
            }
        }
        return null;
    }

    @Test
    public void handheldDownloadGetsThePrinterSettingsAndEachPlanOnlyItsOwnRows() throws Exception {
        // Writes a second printer plan with one item and one printer straight into the database
        // before the download, so plan 2 has exactly one row in each table.
        SQLiteDatabase db = DataBaseDao.getInstance(handheld.cashier.main).getDB();
        db.execSQL("INSERT INTO PrinterPlan (plan_id, plan_name) VALUES ('2', '吧台出品')");
        db.execSQL("INSERT INTO PlanItem (plan_id, item_code, item_type) VALUES ('2', '3', '0')");
        db.execSQL("INSERT INTO PlanPrinter (plan_id, printer_id) VALUES ('2', '1')");

        JSONObject data = post("/mobserver/downLoadData.do", "{'shopId':'50024','table':{'printer':'0','printerPlan':'0'}}")
                .getJSONObject("data");
        JSONObject printer = data.getJSONArray("printer").getJSONObject(0);
        // halls and sctas must arrive as JSON arrays, not as strings.
        assertTrue(printer.toString(), printer.get("halls") instanceof JSONArray);
        assertTrue(printer.toString(), printer.get("sctas") instanceof JSONArray);
        // the kitchen printer prints order memos
        assertTrue(printer.toString(), printer.getBoolean("prnMemo"));
        JSONArray plans = data.getJSONArray("printerPlan");
        // The first plan keeps its 4 seeded items while the second gets only its own single item
        // and printer, so rows are grouped by plan_id and not shared across plans.
        assertEquals(4, plans.getJSONObject(0).getJSONArray("planItems").length());
        assertEquals(1, plans.getJSONObject(1).getJSONArray("planItems").length());
        assertEquals(1, plans.getJSONObject(1).getJSONArray("planPrinter").length());
    }
}
