/*
 * Drives the cashier main screen under Robolectric in a landscape tablet-sized configuration. A
 * table is tapped, dishes are tapped onto its order, and leaving through the table map button
 * raises the order status dialog. Each test then taps one of the dialog's buttons and checks what
 * that button wrote to the local database, through SQL reads on re_orders, re_detail and DlTables.
 * Both tests sign in afresh and use table A01, and the DlTables row checked is the one with ID
 * 101.
 */
package com.king.stone.ksb.checkstand.widget.pop;

import static com.king.stone.CashierViews.area;
import static com.king.stone.CashierViews.click;
import static com.king.stone.CashierViews.popup;
import static com.king.stone.CashierViews.tapDish;
import static com.king.stone.CashierViews.tapTable;
import static com.king.stone.CashierViews.text;
import static com.king.stone.CashierViews.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import com.king.stone.CashierSession;
import com.king.stone.host.Screens;
import com.king.stone.ksb.R;
import com.king.stone.ksb.checkstand.view.SysMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** C11 order status dialog: leaving a changed order hangs it, clears it, places or drops the added dishes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class OrderStatusAffirmPopWindowTest {

    /**
     * Reads one column of the re_orders row for an order number. The column name is concatenated
     * into the SQL, so it must name a real column, while the order number is bound as a parameter.
     */
    private static String order(String column, String order) {
        return value("SELECT " + column + " FROM re_orders WHERE shop_order_id = ?", order);
    }

    /**
     * Works like order but reads re_detail, keyed by both order and menu id, so each dish of the
     * order is checked on its own row.
     */
    private static String line(String column, String order, String menuId) {
        return value("SELECT " + column + " FROM re_detail WHERE shop_order_id = ? AND menu_id = ?", order, menuId);
    }

    /** Leaves the changed order through the bottom bar's table map button: the dialog opens. */
    private static View leave(SysMainActivity main) {
        click(main.findViewById(R.id.llAreaTable));
        // popup() hands back the dialog that the click raised, so callers can read it and tap its
        // buttons.
        return popup();
    }

    @Test
    public void hangsANewOrderAndClearsIt() {
        SysMainActivity main = CashierSession.signedIn().main;
        tapTable(main, "A01");
        // The order number on the order tab is captured before any change, so the dialog and the
        // database rows can be checked against it later.
        String order = text(main, com.king.stone.ordering.R.id.tvTabOrderSn);
        tapDish(main, "102");

        View dialog = leave(main);
        assertEquals(order, text(dialog, R.id.tvOrderStatusOrderSn));
        // A new order that was never placed offers hang and clear but hides the add button.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tvOrderStatusOrderHang).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tvOrderStatusClear).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.tvOrderStatusAdd).getVisibility());
        click(dialog.findViewById(R.id.tvOrderStatusOrderHang));
        assertNotNull(area(main));
        // After hanging, the order row holds status 1, and table row 101 shows Status G with IsUse
        // 0.
        assertEquals("1", order("order_status", order));
        assertEquals("G", value("SELECT Status FROM DlTables WHERE ID = '101'"));
        assertEquals("0", value("SELECT IsUse FROM DlTables WHERE ID = '101'"));

        // the hung order opens again on its table; cleared, it is gone and the table is free
        tapTable(main, "A01");
        assertEquals(order, text(main, com.king.stone.ordering.R.id.tvTabOrderSn));
        // A dish is added again so that leaving raises the dialog once more. Clearing then sets
        // status 8 on the order and on both dish lines, sets the table Status to A and empties its
        // OrderID.
        tapDish(main, "104");
        click(leave(main).findViewById(R.id.tvOrderStatusClear));
        assertNotNull(area(main));
        assertEquals("8", order("order_status", order));
        assertEquals("8", line("status", order, "102"));
        assertEquals("8", line("status", order, "104"));
        assertEquals("A", value("SELECT Status FROM DlTables WHERE ID = '101'"));
        assertEquals("", value("SELECT OrderID FROM DlTables WHERE ID = '101'"));
    }

    @Test
    public void dropsOrPlacesTheDishesAddedToAPlacedOrder() {
        SysMainActivity main = CashierSession.signedIn().main;
        tapTable(main, "A01");
        String order = text(main, com.king.stone.ordering.R.id.tvTabOrderSn);
        tapDish(main, "102");
        // Checking out and confirming places the order. waitFor then polls the database for up to
        // 10 seconds until the order status reads 4.
        click(main.findViewById(com.king.stone.ordering.R.id.llCheckOut));
        click(popup().findViewById(com.king.stone.ordering.R.id.tvOrderAffirmEnter));
        Screens.waitFor(() -> "4".equals(order("order_status", order)), 10);

        // dishes added after the order was placed are dropped again
        tapDish(main, "104");
        // A dish added after placing is counted on its own line as add_num 1.
        assertEquals("1", line("add_num", order, "104"));
        View dialog = leave(main);
        // For a placed order the dialog hides the hang button and offers dropping the additions
        // instead.
        assertEquals(View.GONE, dialog.findViewById(R.id.tvOrderStatusOrderHang).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tvOrderStatusAddClear).getVisibility());
        click(dialog.findViewById(R.id.tvOrderStatusAddClear));
        assertNotNull(area(main));
        assertEquals("8", line("status", order, "104"));
        assertEquals("4", line("status", order, "102"));
        assertEquals("0", order("add_num", order));

        // or placed as an added round
        tapTable(main, "A01");
        tapDish(main, "106");
        // Choosing add places the new dish, so its line takes status 4 like the placed dish, with
        // add_num 1.
        click(leave(main).findViewById(R.id.tvOrderStatusAdd));
        assertNotNull(area(main));
        assertEquals("4", line("status", order, "106"));
        assertEquals("1", line("add_num", order, "106"));
    }
}
