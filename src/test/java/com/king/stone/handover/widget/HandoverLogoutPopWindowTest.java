/*
 * Covers ending a shift from the cashier screen's handover button: the popup's totals, the confirm
 * step that moves the shift's settled orders from the live re_* tables to the rep_* archive, and
 * the return to login. Each test signs in through the shared session field and settles or places
 * orders through the TableOrder helpers. It may edit rows with raw SQL, then taps confirm and
 * reads the database through value. Which orders move depends on whether they are settled and when
 * they were last updated.
 */
package com.king.stone.handover.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dh.library.database.DataBaseDao;
import com.dh.library.util.SPUtil;
import com.king.stone.CashierSession;
import com.king.stone.SupplyTestRunner;
import com.king.stone.TableOrder;
import com.king.stone.handover.R;
import com.king.stone.host.Screens;
import com.king.stone.user.hsysuser.view.UserLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** C30 shift end: the reconciliation popup (its whole-order discount a sum), the handover ticket, the shift's rows to rep_*, back to login. */
@RunWith(RobolectricTestRunner.class)
public class HandoverLogoutPopWindowTest {

    /**
     * Set at the start of each test and read by shiftEnd, so shiftEnd must not run before it is
     * assigned.
     */
    private CashierSession session;

    /** Taps the handover button in the cashier screen's header. */
    private View shiftEnd() {
        session.main.findViewById(com.king.stone.ksb.R.id.llHandover).performClick();
        // Once the button is tapped, the handover popup is the newest popup.
        return latestPopup().getContentView();
    }

    private static PopupWindow latestPopup() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private String value(String sql, String... args) {
        // The cursor closes with the try block; the first column of the first row is returned, or
        // null when the query yields no rows.
        try (Cursor c = DataBaseDao.getInstance(RuntimeEnvironment.getApplication()).rawQuery(sql, args)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Test
    public void shiftIsReconciledPrintedArchivedAndTheLoginOpens() {
        session = CashierSession.signedIn();
        TableOrder cash = TableOrder.cash(session.main, "101", "50");
        TableOrder weChat = TableOrder.weChat(session.main, "201", "134567890123456789", false);
        // a whole-order discount of 3.60 on the cash order, spread over its two lines
        DataBaseDao.getInstance(RuntimeEnvironment.getApplication()).getDB()
                .execSQL("UPDATE re_detail SET order_ds_am = '1.80' WHERE shop_order_id = ?", new Object[]{cash.shopOrderId});

        View popup = shiftEnd();
        assertEquals("张店长", text(popup, R.id.tvHandoverCashier));
        // Two settled orders at 36.00 each, the amount the history test shows per order, make
        // 72.00 in sales and in business volume.
        assertEquals("72.00", text(popup, R.id.tvHandoverSumSaleAmount));
        assertEquals("72.00", text(popup, R.id.tvHandoverBusinessVolume));
        assertEquals("2", text(popup, R.id.tvHandoverOrderCount));
        assertEquals("4", text(popup, R.id.tvHandoverSumPeopleNum));
        assertEquals("3.60", text(popup, R.id.tvHandoverSumOrderDsAm));
        ListView paid = popup.findViewById(R.id.lvHandoverSumFactPays);
        // One row per payment method used, cash and WeChat.
        assertEquals(2, paid.getAdapter().getCount());

        ((CheckBox) popup.findViewById(R.id.ckHandoverPrint)).setChecked(true);
        popup.findViewById(R.id.tvHandoverEnter).performClick();

        assertEquals("1", value("SELECT COUNT(*) FROM PrintJob WHERE memo = '本机直打汇总交接单'"));
        // Confirm empties the live order and payment tables and archives both orders with status
        // 5, their four detail lines and their two payments.
        assertEquals("0", value("SELECT COUNT(*) FROM re_orders"));
        assertEquals("0", value("SELECT COUNT(*) FROM re_pay"));
        assertEquals("2", value("SELECT COUNT(*) FROM rep_re_orders WHERE shop_order_id IN (?, ?) AND order_status = '5'", cash.shopOrderId, weChat.shopOrderId));
        assertEquals("4", value("SELECT COUNT(*) FROM rep_re_detail"));
        assertEquals("2", value("SELECT COUNT(*) FROM rep_re_pay"));
        // The handing-over user's name is kept in shared preferences, where the next shift start
        // reads it to show who handed over.
        assertEquals("张店长", SPUtil.getSPData("BeforeUserName"));
        assertTrue(SPUtil.getSPBooleanData("CashierHandover"));
        // The cashier screen closes with RESULT_OK, and handing that result to the underlying
        // screen opens login.
        assertTrue(session.main.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(session.main).getResultCode());

        Screens.returnResult(session.main, session.basement);
        assertTrue(Screens.next(session.basement) instanceof UserLoginActivity);
    }

    @Test
    public void withNoOrdersThereIsNothingToHandOver() {
        session = CashierSession.signedIn();
        View popup = shiftEnd();

        // Confirming with no orders shows a toast, keeps the popup open and the screen alive, and
        // leaves the handover flag unset.
        popup.findViewById(R.id.tvHandoverEnter).performClick();

        assertTrue(Screens.waitFor(() -> "无需要交接的订单数据".equals(SupplyTestRunner.toast()), 3));
        assertTrue(latestPopup().isShowing());
        assertFalse(session.main.isFinishing());
        assertFalse(SPUtil.getSPBooleanData("CashierHandover"));
    }

    @Test
    public void anOrderStillOnItsTableStaysForTheNextShift() {
        session = CashierSession.signedIn();
        TableOrder settled = TableOrder.cash(session.main, "101", "50");
        TableOrder open = TableOrder.placed(session.main, "102");

        View popup = shiftEnd();
        // Settled and unsettled orders are counted apart in the popup, one each here.
        assertEquals("1", text(popup, R.id.tvHandoverSumCheckOutYetNum));
        assertEquals("1", text(popup, R.id.tvHandoverSumNotCheckOutNum));
        popup.findViewById(R.id.tvHandoverEnter).performClick();

        // The order still open on table 102 stays in re_orders with its two lines, and only the
        // settled one is archived.
        assertEquals(open.shopOrderId, value("SELECT shop_order_id FROM re_orders"));
        assertEquals("2", value("SELECT COUNT(*) FROM re_detail WHERE shop_order_id = ?", open.shopOrderId));
        assertEquals(settled.shopOrderId, value("SELECT shop_order_id FROM rep_re_orders"));
    }

    @Test
    public void anOrderSettledBeforeTheShiftIsNotHandedOverWithIt() {
        session = CashierSession.signedIn();
        TableOrder earlier = TableOrder.cash(session.main, "101", "50");
        TableOrder now = TableOrder.cash(session.main, "102", "50");
        DataBaseDao.getInstance(RuntimeEnvironment.getApplication()).getDB()
                .execSQL("UPDATE re_orders SET update_time = '2000-01-01 12:00:00' WHERE shop_order_id = ?", new Object[]{earlier.shopOrderId});

        shiftEnd().findViewById(R.id.tvHandoverEnter).performClick();

        assertEquals(earlier.shopOrderId, value("SELECT shop_order_id FROM re_orders"));
        assertEquals(now.shopOrderId, value("SELECT shop_order_id FROM rep_re_orders"));
        assertEquals("1", value("SELECT COUNT(*) FROM rep_re_orders"));
    }
}
