/*
 * Writes a table order straight into the cashier database through DataBaseDao, so tests can start
 * from rows instead of driving the screens. Each factory calls order(), which reads the table's
 * name and hall and inserts one re_orders row and two re_detail lines, plus a re_log row when the
 * order is settled. cash and weChat then add a re_pay row through pay(), while placed marks the
 * DlTables row as in use. The object keeps only the generated order number and the table id for
 * the test's asserts.
 */
package com.king.stone;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dh.library.database.DataBaseDao;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Test fixture: today's order on a table, as the order panel and the settle screen leave it. Two
 * lines, 鱼香肉丝 32.00 x1 and 米饭 2.00 x2, 36.00 in all, for 2 diners. {@link #placed} is an order
 * sent to the kitchen (re_orders and re_detail status 4, the table in use with the order);
 * {@link #cash} and {@link #weChat} are settled orders (status 5, paid, one re_pay row, the "结账"
 * re_log row, the table free again). The jobs that read today's orders (order history, re-settle,
 * shift end, the customer screen) start from it.
 */
public final class TableOrder {

    /**
     * The order, payment and log rows copy this string rather than summing the lines, so it must
     * change together with the two line() calls in order().
     */
    public static final String AMOUNT = "36.00";

    /**
     * Generated by order(); the same value fills shop_order_id and order_id, and its last four
     * digits fill order_number.
     */
    public final String shopOrderId;
    public final String tableId;

    private TableOrder(String shopOrderId, String tableId) {
        this.shopOrderId = shopOrderId;
        this.tableId = tableId;
    }

    /** Paid in cash: {@code given} handed over, the rest given back as change. */
    public static TableOrder cash(Context context, String tableId, String given) {
        // The pay way text is the payment name and the given amount, e.g. 现金:50 when 50 is handed
        // over.
        TableOrder order = order(context, tableId, "现金:" + given, true);
        // Change is given minus 36.00 in BigDecimal, so given 50 stores change 14.00 and given
        // 36.00 stores 0.00.
        order.pay(context, "现金", "1", "", "", given, new BigDecimal(given).subtract(new BigDecimal(AMOUNT)).toPlainString());
        return order;
    }

    /**
     * Paid by WeChat auth code {@code authCode} (pay way type 8, marker WXPAY), no change. With
     * {@code atGateway} the payment gateway stand-in holds the trade (the order number), paid, as
     * the settle screen's code pay leaves it; without, the gateway never saw it (settled offline).
     */
    public static TableOrder weChat(Context context, String tableId, String authCode, boolean atGateway) {
        // The re_orders and re_pay rows are written the same way whether or not the gateway is
        // told.
        TableOrder order = order(context, tableId, "微信支付:" + AMOUNT, true);
        order.pay(context, "微信支付", "8", "WXPAY", authCode, AMOUNT, "0.00");
        // Only with atGateway does the fixture make HTTP calls; without it nothing leaves the
        // process.
        if (atGateway) {
            order.paidAtGateway(authCode);
        }
        return order;
    }

    /** The code pay the settle screen sends (api/pay/pos, signed with the shop key), then the customer pays. */
    public void paidAtGateway(String authCode) {
        // A TreeMap keeps the parameters in key order, and both the signed string and the URL
        // follow that order.
        TreeMap<String, String> q = new TreeMap<>();
        q.put("mchnt_cd", "M50024");
        q.put("type", "wxpay");
        q.put("out_trade_no", shopOrderId);
        q.put("money", AMOUNT);
        q.put("auth_code", authCode);
        q.put("name", "示例餐厅");
        StringBuilder signed = new StringBuilder();
        StringBuilder url = new StringBuilder("http://pay.vendor.example/api/pay/pos?");
        try {
            for (Map.Entry<String, String> e : q.entrySet()) {
                // The signed string joins key=value pairs with & and raw values, while the URL
                // carries URL-encoded values each followed by &, which leaves room for sign as the
                // last parameter.
                signed.append(signed.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
                url.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8")).append('&');
            }
            StringBuilder sign = new StringBuilder();
            // The signature is the MD5 of the signed string with the shop key appended, written as
            // lower-case hex, two digits per byte.
            for (byte b : MessageDigest.getInstance("MD5").digest((signed + "k50024paysecret").getBytes("UTF-8"))) {
                sign.append(String.format("%02x", b));
            }
            send("POST", url.append("sign=").append(sign).toString());
            send("GET", "http://127.0.0.1:" + System.getProperty("http.proxyPort") + "/control/pay?paid=1&trade_no=" + shopOrderId);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Any answer other than 200 throws; on success the response stream is opened and closed
     * without reading the body.
     */
    private static void send(String method, String url) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        if (method.equals("POST")) {
            // A POST is sent with an empty body: the output stream is opened and closed at once.
            c.setDoOutput(true);
            c.getOutputStream().close();
        }
        if (c.getResponseCode() != 200) {
            throw new IllegalStateException(url + " answered " + c.getResponseCode());
        }
        c.getInputStream().close();
    }

    /** Placed and sent to the kitchen, not settled: the table shows it in use. */
    public static TableOrder placed(Context context, String tableId) {
        // An unsettled order has no payment, so pay_way and check_time stay empty and fact_amount
        // is 0.00.
        TableOrder order = order(context, tableId, "", false);
        ContentValues t = new ContentValues();
        t.put("OrderID", order.shopOrderId);
        t.put("Status", "C");
        t.put("IsUse", "1");
        t.put("popNum", "2");
        t.put("TmpAmount", AMOUNT);
        t.put("StrDateTime", now());
        // order() has already thrown for an unknown table id, so this update matches the table's
        // row and binds it to the order with 2 diners and 36.00.
        DataBaseDao.getInstance(context).getDB().update("DlTables", t, "ID = ?", new String[]{tableId});
        return order;
    }

    /**
     * Returns the order without a payment, so callers add re_pay themselves; a settled order
     * writes nothing to DlTables, so the table row keeps the state the test left it in.
     */
    private static TableOrder order(Context context, String tableId, String payWay, boolean settled) {
        SQLiteDatabase db = DataBaseDao.getInstance(context).getDB();
        String now = now();
        String sid = "50024";
        // Six date digits, 50024 and eight zero-padded digits of System.nanoTime() modulo
        // 100000000 make a 19-character number.
        String shopOrderId = new SimpleDateFormat("yyMMdd", Locale.getDefault()).format(new Date())
                + sid + String.format(Locale.ROOT, "%08d", System.nanoTime() % 100000000L);
        // The table is looked up before any insert, so an unknown table throws
        // IllegalArgumentException and leaves no rows behind.
        String[] table = table(db, tableId);
        ContentValues o = new ContentValues();
        o.put("shop_order_id", shopOrderId);
        o.put("location_id", sid);
        o.put("sale_date", now.substring(0, 10));
        o.put("order_id", shopOrderId);
        o.put("order_number", shopOrderId.substring(shopOrderId.length() - 4));
        o.put("order_time", now);
        o.put("check_time", settled ? now : "");
        o.put("amount", AMOUNT);
        o.put("fact_amount", settled ? AMOUNT : "0.00");
        o.put("ds_amount", "0.00");
        o.put("manual_direct_am", "0.00");
        o.put("direct_amount", "0.00");
        o.put("addfee", "0.00");
        o.put("chargeback", "0.00");
        o.put("is_chargeback", "0");
        o.put("hall_id", table[1]);
        o.put("hall_name", table[2]);
        o.put("table_id", tableId);
        o.put("table_name", table[0]);
        o.put("people_num", "2");
        o.put("discount_type", "0");
        o.put("discount", "1");
        o.put("palm_id", "张店长");
        o.put("is_payoff", settled ? "1" : "0");
        o.put("pay_way", payWay);
        o.put("order_type", "0");
        o.put("order_status", settled ? "5" : "4");
        o.put("cashier_code", "1001");
        o.put("cashier_name", "张店长");
        o.put("is_sync", "1");
        o.put("is_modify", "0");
        o.put("create_time", now);
        o.put("update_time", now);
        o.put("add_num", "0");
        db.insertOrThrow("re_orders", null, o);
        // Both detail lines get the same status as the order: 4 when placed, 5 when settled.
        String status = settled ? "5" : "4";
        line(db, shopOrderId, tableId, status, "2", "主食", "104", "米饭", "碗", "2.00", "2");
        line(db, shopOrderId, tableId, status, "1", "热菜", "102", "鱼香肉丝", "份", "32.00", "1");
        if (!settled) {
            return new TableOrder(shopOrderId, tableId);
        }
        // Only a settled order gets the re_log row with op_type 结账 and the full amount.
        ContentValues log = new ContentValues();
        log.put("location_id", sid);
        log.put("op_time", now);
        log.put("shop_order_id", shopOrderId);
        log.put("op_type", "结账");
        log.put("amount", AMOUNT);
        log.put("op_man", "张店长");
        log.put("qx_man", "张店长");
        log.put("otype", "13");
        log.put("memo", "");
        log.put("create_time", now);
        log.put("update_time", now);
        db.insertOrThrow("re_log", null, log);
        return new TableOrder(shopOrderId, tableId);
    }

    private static void line(SQLiteDatabase db, String shopOrderId, String tableId, String status, String categoryId,
                             String categoryName, String menuId, String menuName, String unit, String price,
                             String quantity) {
        String now = now();
        // setScale(2) has no rounding mode and would throw ArithmeticException on a product with
        // more than two decimals; two-decimal prices times whole quantities stay at scale 2, e.g.
        // 2.00 x 2 = 4.00.
        String amount = new BigDecimal(price).multiply(new BigDecimal(quantity)).setScale(2).toPlainString();
        ContentValues d = new ContentValues();
        d.put("location_id", "50024");
        d.put("category_id", categoryId);
        d.put("category_name", categoryName);
        d.put("menu_id", menuId);
        d.put("menu_name", menuName);
        d.put("unit", unit);
        d.put("price", price);
        d.put("old_price", price);
        d.put("is_can_dis", "1");
        d.put("quantity", quantity);
        d.put("discount", "1");
        d.put("amount", amount);
        d.put("memo", "");
        d.put("table_id", tableId);
        d.put("order_num", quantity);
        d.put("cancel_num", "0");
        d.put("shop_order_id", shopOrderId);
        d.put("fact_amount", amount);
        d.put("ds_amount", "0.00");
        d.put("chargeback", "0.00");
        d.put("is_special", "0");
        d.put("mnty", "1");
        d.put("order_type", "0");
        d.put("add_num", "0");
        d.put("discount_type", "0");
        d.put("pretype", "0");
        d.put("detail_ds_type", "0");
        d.put("type", "0");
        d.put("is_sync", "1");
        d.put("is_modify", "0");
        d.put("is_weight", "0");
        d.put("cook_mode", "");
        d.put("status", status);
        d.put("order_dis", "1");
        d.put("order_ds_am", "0.00");
        d.put("price_ds_am", "0.00");
        d.put("single_ds_am", "0.00");
        d.put("create_time", now);
        d.put("update_time", now);
        db.insertOrThrow("re_detail", null, d);
    }

    /**
     * Writes the single re_pay row for this order, where amount is what was handed over and change
     * is what came back: cash 50 stores 50 and 14.00, while WeChat stores 36.00 and 0.00.
     */
    private void pay(Context context, String payName, String payType, String dbOpration, String payCode,
                     String amount, String change) {
        String now = now();
        ContentValues p = new ContentValues();
        p.put("location_id", "50024");
        p.put("sale_date", now.substring(0, 10));
        p.put("shop_order_id", shopOrderId);
        p.put("check_code", "");
        p.put("pay_code", payCode);
        p.put("pay_name", payName);
        p.put("amount", amount);
        p.put("balance", "0.00");
        p.put("quansam", "0.00");
        p.put("pay_type", payType);
        p.put("change", change);
        p.put("cal_tag", "1");
        p.put("order_type", "0");
        p.put("db_opration", dbOpration);
        p.put("create_time", now);
        p.put("update_time", now);
        DataBaseDao.getInstance(context).getDB().insertOrThrow("re_pay", null, p);
    }

    /** Name, hall id and hall name of a table. */
    private static String[] table(SQLiteDatabase db, String tableId) {
        // The LEFT JOIN keeps a table whose hall row is missing; its hall name then comes back
        // null and goes into re_orders as NULL.
        try (Cursor c = db.rawQuery("SELECT t.Name, t.HallID, h.Name FROM DlTables t"
                + " LEFT JOIN DlHall h ON h.ID = t.HallID WHERE t.ID = ?", new String[]{tableId})) {
            if (!c.moveToFirst()) {
                throw new IllegalArgumentException("no table " + tableId);
            }
            return new String[]{c.getString(0), c.getString(1), c.getString(2)};
        }
    }

    /**
     * Uses the default locale and time zone; order, line and pay each call it, so their timestamps
     * can differ by the time between the calls.
     */
    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }
}
