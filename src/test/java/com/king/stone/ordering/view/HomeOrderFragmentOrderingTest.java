/*
 * Places orders for table A01 through the OrderPanel helper and checks what each order leaves
 * behind. That includes rows in re_orders, re_detail, DlTables, re_log and PrintJob, the order
 * kept in the cloud state file, the local print file and the kitchen printer's bytes. Tests change
 * the setup before confirming to see which outputs still happen: the number of total slips, an
 * extra print plan, no active network, or no local print service. Kitchen text is waited for,
 * because it can arrive after confirm returns.
 */
package com.king.stone.ordering.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.view.View;

import com.dh.library.database.DataBaseDao;
import com.google.gson.JsonObject;
import com.king.stone.CashierViews;
import com.king.stone.host.Screens;
import com.king.stone.ordering.OrderPanel;
import com.king.stone.ordering.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** C9: place an order and add a round, from the cashier's order panel. */
@RunWith(RobolectricTestRunner.class)
public class HomeOrderFragmentOrderingTest {

    @Test
    public void placeOrderStoresUploadsAndPrints() {
        // Tapping dish 102 twice is expected to give one detail line of quantity 2, with an order
        // amount of 64.0, which is 32 each.
        OrderPanel panel = OrderPanel.open().dish("102").dish("102");
        // Read before confirming, because every later query and the cloud lookup key on this
        // number.
        String no = panel.orderNo();

        panel.confirm(R.id.tvOrderAffirmEnter);

        assertEquals(Arrays.asList("4", "64.0"), panel.row(
                "SELECT order_status, amount FROM re_orders WHERE shop_order_id = ?", no));
        assertEquals(Arrays.asList("鱼香肉丝", "2", "4"), panel.row(
                "SELECT menu_name, quantity, status FROM re_detail WHERE shop_order_id = ?", no));
        // Placing the order marks table A01 with status C and IsUse 1, and links the table to this
        // order.
        assertEquals(Arrays.asList("C", "1", no), panel.row(
                "SELECT Status, IsUse, OrderID FROM DlTables WHERE Name = 'A01'"));
        List<List<String>> logs = panel.rows("SELECT op_type, memo FROM re_log WHERE shop_order_id = ?", no);
        // The log must hold an order entry with an empty memo, a success entry with any memo, and
        // one print entry for each of the two bills. logs.toString() serves as the failure
        // message.
        assertTrue(logs.toString(), logs.contains(Arrays.asList("下单", "")));
        assertTrue(logs.toString(), logs.stream().anyMatch(l -> l.get(0).equals("下单成功")));
        assertTrue(logs.toString(), logs.contains(Arrays.asList("打印小票", "本机直打消费单")));
        assertTrue(logs.toString(), logs.contains(Arrays.asList("打印小票", "后厨消费单")));

        JsonObject cloud = panel.cloudOrder();
        assertEquals("4", cloud.getAsJsonObject("order").get("orderStatus").getAsString());
        JsonObject detail = cloud.getAsJsonArray("details").get(0).getAsJsonObject();
        assertEquals("鱼香肉丝", detail.get("menuName").getAsString());
        assertEquals(2, detail.get("quantity").getAsInt());

        String bill = panel.localPrint();
        assertTrue(bill, bill.contains("消费分单") && bill.contains(no) && bill.contains("鱼香肉丝"));
        // The kitchen text is waited for, then checked for the kitchen printer's total-slip
        // header.
        assertTrue(panel.kitchenPrint(), panel.waitForKitchen("鱼香肉丝"));
        assertTrue(panel.kitchenPrint(), panel.kitchenPrint().contains("[总单]厨房打印机"));
        // After placing, the bottom bar offers payment.
        assertEquals(View.VISIBLE, panel.view(R.id.llCheckOutPayment).getVisibility());
    }

    /** An add round commits, uploads and prints only the dishes added after the order was placed. */
    @Test
    public void addRoundSendsOnlyTheNewDishes() {
        // Places one dish and waits until the kitchen prints it, so the later slice of kitchen
        // text holds only the add round.
        OrderPanel panel = OrderPanel.open().dish("102").confirm(R.id.tvOrderAffirmEnter);
        assertTrue(panel.waitForKitchen("鱼香肉丝"));
        String no = panel.orderNo();

        // A dish tapped after placing becomes an uncommitted add line with add_num 1 and status 0,
        // and the add-round button shows.
        panel.dish("103");
        assertEquals(View.VISIBLE, panel.view(R.id.llCheckOutOrderingAdd).getVisibility());
        assertEquals(Arrays.asList("1", "0"), panel.row(
                "SELECT add_num, status FROM re_detail WHERE shop_order_id = ? AND menu_name = '麻婆豆腐'", no));
        // Both print lengths are taken before the add round, so substring() later keeps only what
        // that round printed.
        int printed = panel.localPrint().length();
        int kitchen = panel.kitchenPrint().length();
        panel.confirm(R.id.tvOrderAddAffirmEnter);

        assertEquals(Arrays.asList("1", "4"), panel.row(
                "SELECT add_num, status FROM re_detail WHERE shop_order_id = ? AND menu_name = '麻婆豆腐'", no));
        // The total becomes 50.0: 32 for dish 102 plus 18 for the added dish.
        assertEquals(Arrays.asList("4", "50.0"), panel.row(
                "SELECT order_status, amount FROM re_orders WHERE shop_order_id = ?", no));
        assertTrue(panel.rows("SELECT op_type FROM re_log WHERE shop_order_id = ?", no).contains(Arrays.asList("追加成功")));
        // The cloud state counts two uploads, one for the placing and one for the add round.
        assertEquals(2, panel.cloudOrder().get("uploads").getAsInt());

        String addBill = panel.localPrint().substring(printed);
        assertTrue(addBill, addBill.contains("[追加1]") && addBill.contains("麻婆豆腐") && !addBill.contains("鱼香肉丝"));
        assertTrue(panel.waitForKitchen("麻婆豆腐"));
        // After the new dish appears, an extra second lets any trailing bytes arrive, so a reprint
        // of the first dish would still be caught.
        Screens.waitFor(() -> false, 1);
        String addTicket = panel.kitchenPrint().substring(kitchen);
        assertFalse(addTicket, addTicket.contains("鱼香肉丝"));
        assertEquals(View.VISIBLE, panel.view(R.id.llCheckOutPayment).getVisibility());
    }

    /** A kitchen printer set to three total slips prints exactly three. */
    @Test
    public void kitchenPrintsTheSetNumberOfTotalSlips() {
        // With a null where clause, full_prn_num is set to 3 on every Printer row before the order
        // is placed.
        OrderPanel panel = OrderPanel.open();
        ContentValues copies = new ContentValues();
        copies.put("full_prn_num", "3");
        DataBaseDao.getInstance(panel.session.main).getDB().update("Printer", copies, null, null);

        panel.dish("102").confirm(R.id.tvOrderAffirmEnter);

        assertTrue(panel.kitchenPrint(), panel.waitForKitchen("鱼香肉丝"));
        Screens.waitFor(() -> false, 2);
        // split with limit -1 keeps trailing empty parts, so parts minus one counts every
        // total-slip header, including one at the very end.
        assertEquals(panel.kitchenPrint(), 3, panel.kitchenPrint().split("\\[总单\\]", -1).length - 1);
    }

    /** The kitchen printer gets the dishes of its print plan (hot dishes, staples, set meals), not the drinks of a bar plan. */
    @Test
    public void kitchenTicketFollowsThePrintPlan() {
        OrderPanel panel = OrderPanel.open();
        android.database.sqlite.SQLiteDatabase db = DataBaseDao.getInstance(panel.session.main).getDB();
        // Adds a second print plan with one item entry, sent to printer 2. The test expects the
        // drink ordered below to be left off the kitchen ticket while the staple still reaches it.
        db.execSQL("INSERT INTO PrinterPlan (plan_id, plan_name) VALUES ('2', '吧台出品')");
        db.execSQL("INSERT INTO PlanItem (plan_id, item_code, item_type) VALUES ('2', '3', '0')");
        db.execSQL("INSERT INTO PlanPrinter (plan_id, printer_id) VALUES ('2', '2')");
        panel.dish("106").dish("104").confirm(R.id.tvOrderAffirmEnter);

        // The local bill lists both dishes, whatever the print plans say.
        assertTrue(panel.localPrint(), panel.localPrint().contains("可乐") && panel.localPrint().contains("米饭"));
        assertTrue(panel.kitchenPrint(), panel.waitForKitchen("米饭"));
        Screens.waitFor(() -> false, 1);
        assertFalse(panel.kitchenPrint(), panel.kitchenPrint().contains("可乐"));
    }

    /** Without a network the order is placed and printed but not uploaded. */
    @Test
    public void offlineOrderIsPlacedButNotUploaded() {
        OrderPanel panel = OrderPanel.open().dish("104");
        // The active network is cleared after the dish is tapped and before confirm, so only the
        // placing runs without a network.
        org.robolectric.Shadows.shadowOf((android.net.ConnectivityManager) panel.session.main
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        String no = panel.orderNo();

        panel.confirm(R.id.tvOrderAffirmEnter);

        // is_sync 0 marks the order as not uploaded. cloudOrder() is null because the state's
        // orders map has no entry for this number.
        assertEquals(Arrays.asList("4", "0"), panel.row(
                "SELECT order_status, is_sync FROM re_orders WHERE shop_order_id = ?", no));
        assertNull(panel.cloudOrder());
        assertTrue(panel.localPrint().contains("米饭"));
        assertTrue(panel.kitchenPrint(), panel.waitForKitchen("米饭"));
    }

    /** Without a local print service the bill is recorded as failed, and the kitchen still gets its ticket. */
    @Test
    public void kitchenTicketDoesNotDependOnTheLocalPrinter() {
        // open(false) leaves the ESC print service unregistered on the device.
        OrderPanel panel = OrderPanel.open(false).dish("104");

        panel.confirm(R.id.tvOrderAffirmEnter);

        assertTrue(panel.kitchenPrint(), panel.waitForKitchen("米饭"));
        // The failed local bill is reported by a toast and kept as a PrintJob of type 0 with
        // isPrint 0.
        assertEquals("本机直打消费单打印失败", CashierViews.toast());
        assertEquals(Arrays.asList("0", "本机直打消费单"), panel.row(
                "SELECT isPrint, memo FROM PrintJob WHERE jobType = ?", "0"));
    }
}
