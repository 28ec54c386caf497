/*
 * Tests undoing a settlement from the order history popup. A cash order is reopened directly, and
 * a WeChat order first needs a refund through the payment gateway. A refused refund leaves the
 * order settled until a retry, losing the network switches the popup to a cash refund, and a table
 * already in use blocks the whole step. Each test settles an order, calls unsettle to reach the
 * confirm popup and taps confirm, then checks the toast, the recorded requests and the database
 * rows. assertReopened gathers the checks every successful reopen must pass, so the success tests
 * differ only in the request checks around it.
 */
package com.king.stone.history.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dh.library.database.DataBaseDao;
import com.king.stone.CashierSession;
import com.king.stone.SupplyTestRunner;
import com.king.stone.TableOrder;
import com.king.stone.history.R;
import com.king.stone.host.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** C25 re-settle from the order history: cash orders reopen on their table, online ones are refunded first. */
@RunWith(RobolectricTestRunner.class)
public class SettleResetAffirmPopWindowTest {

    /**
     * Passed unchanged to each WeChat order and to the retry's paidAtGateway call.
     */
    private static final String AUTH_CODE = "134567890123456789";

    private CashierSession session;

    /** The cashier opens table A03, opens today's orders and taps "unsettle" on the order's row. */
    private void unsettle(TableOrder order) {
        GridView tables = session.main.findViewById(com.king.stone.area.R.id.ksbAreaTableGird);
        // Opening table A03 gives the bottom bar its query button; the wait that follows always
        // runs out its timeout.
        tables.performItemClick(null, 2, 2);
        Screens.waitFor(() -> false, 1);
        session.main.findViewById(com.king.stone.ksb.R.id.llQueryOrders).performClick();
        assertTrue(Screens.waitFor(() -> {
            ListView list = session.main.findViewById(R.id.lvHistoryOrderList);
            // Any row count above zero is accepted, since the listed orders differ between tests.
            return list != null && list.getAdapter().getCount() > 0;
        }, 5));
        ListView list = session.main.findViewById(R.id.lvHistoryOrderList);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Rows are matched by order number, so the order's position in the list does not
            // matter; an order not on the list fails the test.
            if (order.shopOrderId.contentEquals(((TextView) row.findViewById(R.id.tvHistoryOrderNumber)).getText())) {
                row.findViewById(R.id.tvHistoryOrderUnsettled).performClick();
                return;
            }
        }
        throw new AssertionError("order not listed: " + order.shopOrderId);
    }

    private static View popup() {
        // Always the newest popup, which after an unsettle tap is the confirm popup unless the
        // step was refused.
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private String value(String sql, String... args) {
        try (Cursor c = DataBaseDao.getInstance(session.main).rawQuery(sql, args)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    private String text(int id) {
        return ((TextView) session.main.findViewById(id)).getText().toString();
    }

    /** The order is back to "ordered" on its table, its payments gone, and the cashier shows it. */
    private void assertReopened(TableOrder order, String tableName) {
        // The success toast is awaited first, since the reopen completes asynchronously, and only
        // then are the rows read.
        assertTrue(Screens.waitFor(() -> "反结账成功".equals(SupplyTestRunner.toast()), 5));
        String id = order.shopOrderId;
        // The order status becomes 4, no detail line has any other status, and all of the order's
        // payments are deleted.
        assertEquals("4", value("SELECT order_status FROM re_orders WHERE shop_order_id = ?", id));
        assertEquals("0", value("SELECT COUNT(*) FROM re_pay WHERE shop_order_id = ?", id));
        assertEquals("0", value("SELECT COUNT(*) FROM re_detail WHERE shop_order_id = ? AND status != '4'", id));
        // A log row records the operation with otype 16.
        assertEquals("16", value("SELECT otype FROM re_log WHERE shop_order_id = ? AND op_type = '重结账'", id));
        // The table row must point at this order, be marked in use and carry status C.
        assertEquals("C", value("SELECT Status FROM DlTables WHERE ID = ? AND OrderID = ? AND IsUse = '1'", order.tableId, id));
        // The ordering screen then loads the order, showing its number, the table name and the
        // order's full amount.
        assertTrue(Screens.waitFor(() -> id.equals(text(com.king.stone.ordering.R.id.tvTabOrderSn)), 3));
        assertEquals(tableName, text(com.king.stone.ordering.R.id.tvOrderTableSn));
        assertEquals(TableOrder.AMOUNT, text(com.king.stone.ordering.R.id.tvTotalFee));
    }

    @Test
    public void cashOrderIsReopenedOnItsTable() {
        session = CashierSession.signedIn();
        TableOrder order = TableOrder.cash(session.main, "101", "50");
        unsettle(order);
        assertEquals(order.shopOrderId, ((TextView) popup().findViewById(R.id.tvSettleResetOrderNumber)).getText().toString());
        // Counting refund requests before and after shows that a cash order reopens without any
        // refund request.
        int refunds = SupplyTestRunner.requests("act=refund").size();

        popup().findViewById(R.id.tvSettleResetAffirmEnter).performClick();

        assertReopened(order, "A01");
        assertEquals(refunds, SupplyTestRunner.requests("act=refund").size());
    }

    @Test
    public void weChatOrderIsRefundedThroughTheGatewayThenReopened() {
        session = CashierSession.signedIn();
        // The last argument decides whether the gateway holds the trade; true here lets the refund
        // succeed.
        TableOrder order = TableOrder.weChat(session.main, "201", AUTH_CODE, true);
        unsettle(order);

        popup().findViewById(R.id.tvSettleResetAffirmEnter).performClick();

        assertReopened(order, "V01");
        // A request naming the pay-secret path is made, and exactly one refund request for this
        // order matches the success text.
        assertFalse(SupplyTestRunner.requests("\"url\":\"https://", "openapi/data/paysecret.do").isEmpty());
        assertEquals(1, SupplyTestRunner.requests("/api/pay/query?mchnt_cd=M50024&act=refund&trade_no=" + order.shopOrderId, "退款成功").size());
    }

    @Test
    public void refundTheGatewayRefusesLeavesTheOrderSettled() {
        session = CashierSession.signedIn();
        // With false the gateway does not hold the trade, so the refund is refused.
        TableOrder order = TableOrder.weChat(session.main, "201", AUTH_CODE, false);
        unsettle(order);
        View popup = popup();

        popup.findViewById(R.id.tvSettleResetAffirmEnter).performClick();

        assertTrue(Screens.waitFor(() -> "退款失败，不能反结账".equals(SupplyTestRunner.toast()), 5));
        // One refund request was sent and answered with the order-not-found text.
        assertEquals(1, SupplyTestRunner.requests("act=refund&trade_no=" + order.shopOrderId, "订单不存在").size());
        // Nothing changed: status stays 5, the payment row remains, the table keeps status A, and
        // the popup stays open for another try.
        assertEquals("5", value("SELECT order_status FROM re_orders WHERE shop_order_id = ?", order.shopOrderId));
        assertEquals("1", value("SELECT COUNT(*) FROM re_pay WHERE shop_order_id = ?", order.shopOrderId));
        assertEquals("A", value("SELECT Status FROM DlTables WHERE ID = ?", order.tableId));
        assertTrue(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void retryAfterARefusedRefundReopensTheOrder() {
        session = CashierSession.signedIn();
        TableOrder order = TableOrder.weChat(session.main, "201", AUTH_CODE, false);
        unsettle(order);
        View popup = popup();
        popup.findViewById(R.id.tvSettleResetAffirmEnter).performClick();
        assertTrue(Screens.waitFor(() -> "退款失败，不能反结账".equals(SupplyTestRunner.toast()), 5));

        // the gateway now has the trade, and the cashier taps the same button again
        order.paidAtGateway(AUTH_CODE);
        popup.findViewById(R.id.tvSettleResetAffirmEnter).performClick();

        assertReopened(order, "V01");
    }

    @Test
    public void withoutNetworkTheOnlinePayIsHandedBackInCash() {
        session = CashierSession.signedIn();
        TableOrder order = TableOrder.weChat(session.main, "201", AUTH_CODE, true);
        unsettle(order);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Dropping the network after the popup opens makes the first tap switch the popup to
        // cash-refund mode instead of calling the gateway.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        View popup = popup();

        popup.findViewById(R.id.tvSettleResetAffirmEnter).performClick();
        assertEquals(View.VISIBLE, popup.findViewById(R.id.llSettleResetOnlineByCash).getVisibility());
        assertEquals("现金退款", ((TextView) popup.findViewById(R.id.tvSettleResetAffirmEnter)).getText().toString());
        // That first tap changes no rows; the order stays at status 5 until the cashier taps
        // again.
        assertEquals("5", value("SELECT order_status FROM re_orders WHERE shop_order_id = ?", order.shopOrderId));
        popup.findViewById(R.id.tvSettleResetAffirmEnter).performClick();

        assertReopened(order, "V01");
        // The reopen happened with no refund request for the order.
        assertEquals(0, SupplyTestRunner.requests("act=refund&trade_no=" + order.shopOrderId).size());
    }

    @Test
    public void orderWhoseTableIsInUseIsNotReopened() {
        session = CashierSession.signedIn();
        TableOrder settled = TableOrder.cash(session.main, "101", "50");
        // Placing a new order on table 101 puts the table back in use before the unsettle.
        TableOrder.placed(session.main, "101");
        PopupWindow before = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();

        unsettle(settled);

        assertTrue(Screens.waitFor(() -> "餐台正在使用，不能反结账".equals(SupplyTestRunner.toast()), 3));
        // No confirm popup appears, the latest popup is the one from before, and the order stays
        // settled.
        assertEquals(before, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        assertEquals("5", value("SELECT order_status FROM re_orders WHERE shop_order_id = ?", settled.shopOrderId));
    }
}
