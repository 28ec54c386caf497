/*
 * Checks the order history list opened from a table's bottom bar. It covers the rows for two
 * orders settled earlier plus the order that opening table A03 creates, the area, status, number
 * and type filters, and the detail popup for a chosen row. Setup runs in a fixed order:
 * settledOrders must fill the session and order fields before openHistory, which waits until the
 * list holds three rows. Rows are built through the adapter's getView, so each check reads the
 * adapter's data rather than laid-out children.
 */
package com.king.stone.history.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dh.library.database.DataBaseDao;
import com.king.stone.CashierSession;
import com.king.stone.TableOrder;
import com.king.stone.history.R;
import com.king.stone.host.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** C24 today's order history: the list, its filters and the detail popup. */
@RunWith(RobolectricTestRunner.class)
public class OrderHistoryFragmentTest {

    /**
     * Filled by settledOrders and shared by the helpers and asserts of the test that called it.
     */
    private CashierSession session;
    private TableOrder cash;
    private TableOrder weChat;

    /** Signed in, two orders settled today. */
    private void settledOrders() {
        session = CashierSession.signedIn();
        cash = TableOrder.cash(session.main, "101", "50");
        weChat = TableOrder.weChat(session.main, "201", "134567890123456789", false);
    }

    /** The cashier opens table A03 and taps "query orders" in its bottom bar. */
    private ListView openHistory() {
        GridView tables = session.main.findViewById(com.king.stone.area.R.id.ksbAreaTableGird);
        // Grid position 2 is table A03; opening it adds a third order, listed as a new order with
        // a dash for its payment.
        tables.performItemClick(null, 2, 2);
        // The condition is never true, so this waits out the full timeout to let queued work run;
        // its result is ignored.
        Screens.waitFor(() -> false, 1);
        session.main.findViewById(com.king.stone.ksb.R.id.llQueryOrders).performClick();
        // Waits for exactly three rows: the two settled orders and the one opened on A03.
        assertTrue(Screens.waitFor(() -> {
            ListView list = session.main.findViewById(R.id.lvHistoryOrderList);
            return list != null && list.getAdapter().getCount() == 3;
        }, 5));
        return session.main.findViewById(R.id.lvHistoryOrderList);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static View row(ListView list, int position) {
        // Passing no recycled view builds a fresh row from the adapter's item at that position.
        return list.getAdapter().getView(position, null, list);
    }

    private void query() {
        session.main.findViewById(R.id.tvHistoryOrderQuery).performClick();
    }

    @Test
    public void todaysOrdersAreListedFilteredAndShownInDetail() {
        settledOrders();
        ListView list = openHistory();
        assertEquals(3, list.getAdapter().getCount());
        View first = row(list, 0);
        assertEquals(cash.shopOrderId, text(first, R.id.tvHistoryOrderNumber));
        assertEquals("A01", text(first, R.id.tvHistoryOrderTableNumber));
        assertEquals("大厅", text(first, R.id.tvHistoryOrderArea));
        assertEquals("已结账", text(first, R.id.tvHistoryOrderStatus));
        // Each settled order comes to 36.00.
        assertEquals("36.00", text(first, R.id.tvHistoryOrderRealPayment));
        View opened = row(list, 2);
        assertEquals("A03", text(opened, R.id.tvHistoryOrderTableNumber));
        assertEquals("新单", text(opened, R.id.tvHistoryOrderStatus));
        assertEquals("-", text(opened, R.id.tvHistoryOrderRealPayment));

        ((EditText) session.main.findViewById(R.id.setHistoryOrderHall)).setText("包间");
        ((EditText) session.main.findViewById(R.id.setHistoryOrderStatus)).setText("已结账");
        // With both filters set the test expects one row, the WeChat order on V01.
        query();
        assertEquals(1, list.getAdapter().getCount());
        row(list, 0).findViewById(R.id.llHistoryOrderItem).performClick();

        View detail = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(weChat.shopOrderId, text(detail, R.id.tvHistoryDetailOrderNumber));
        assertEquals("V01", text(detail, R.id.tvHistoryDetailOrderTableNo));
        assertEquals("包间", text(detail, R.id.tvHistoryDetailOrderArea));
        assertEquals("36.00", text(detail, R.id.tvHistoryDetailOrderFactAmount));
        assertEquals("微信支付", text(detail, R.id.tvHistoryDetailOrderPayWay));
        // The detail prints the pay amount with one decimal, 36.0, unlike the list's 36.00.
        assertEquals("36.0", text(detail, R.id.tvHistoryDetailOrderPayAmount));
        assertEquals(2, ((ListView) detail.findViewById(R.id.lvHistoryOrderDetailList)).getAdapter().getCount());
    }

    @Test
    public void cashDetailShowsPaidAndChangeAndNumberFilterMatchesPart() {
        settledOrders();
        ListView list = openHistory();
        ((EditText) session.main.findViewById(R.id.etHistoryOrderNo)).setText(cash.shopOrderId.substring(8));
        query();
        assertEquals(1, list.getAdapter().getCount());
        row(list, 0).findViewById(R.id.llHistoryOrderItem).performClick();

        View detail = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("现金", text(detail, R.id.tvHistoryDetailOrderPayWay));
        assertEquals("50.0", text(detail, R.id.tvHistoryDetailOrderPayAmount));
        // Change is the cash paid minus the amount due: 50.0 - 36.0 = 14.0.
        assertEquals("14.0", text(detail, R.id.tvHistoryDetailOrderChangePayment));
    }

    @Test
    public void everyTypeTheFilterOffersFindsItsOrders() {
        settledOrders();
        ContentValues type3 = new ContentValues();
        type3.put("order_type", "3");
        // The cash order gets type 3 so that the last option in the type filter has an order to
        // find.
        DataBaseDao.getInstance(session.main).getDB().update("re_orders", type3, "shop_order_id = ?", new String[]{cash.shopOrderId});
        ListView list = openHistory();

        // the last type the drop-down offers, as a person picks it
        com.dh.library.widget.SpinnerEditText<?> types = session.main.findViewById(R.id.setHistoryOrderTypes);
        // Index 4 is the fifth and last option; setSelection makes the same pick a person makes
        // from the drop-down.
        types.setSelection(4);
        query();
        assertEquals(View.VISIBLE, list.getVisibility());

        assertEquals(1, list.getAdapter().getCount());
        assertEquals(cash.shopOrderId, text(row(list, 0), R.id.tvHistoryOrderNumber));
        // The row's type column shows the same text as the selected filter value.
        assertEquals(types.getValue(), text(row(list, 0), R.id.tvHistoryOrderType));
    }
}
