/*
 * Checks under Robolectric that the customer-facing ViceScreen dialog on a second display mirrors
 * what the cashier does. One test adds a second display, signs in, syncs, places an order for
 * "101" and opens the cashier. It then picks the first table, seeks a member by phone in manual
 * mode and enters the member, and finally logs the member out. After each step it waits, then
 * reads the customer screen's views and compares them with what the cashier side holds.
 */
package com.king.stone.vicescreen.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.king.stone.CashierSession;
import com.king.stone.TableOrder;
import com.king.stone.host.Screens;
import com.king.stone.vicescreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplayManager;

/** C31 customer second screen: the order's items and payment, and the member, as the cashier works. */
@RunWith(RobolectricTestRunner.class)
public class ViceScreenTest {

    /**
     * Reads a view's text by id; the cast fails if the id does not resolve to a TextView.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(ViceScreen screen, int id) {
        // Looks up ids through the dialog window's decor view, so it finds any view in the
        // screen's layout.
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The customer screen the cashier screen put on the second display. */
    private static ViceScreen customerScreen() {
        // If more than one showing ViceScreen is among the shown dialogs, the last one wins; if
        // there are none, this stays null.
        ViceScreen shown = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ViceScreen && dialog.isShowing()) {
                shown = (ViceScreen) dialog;
            }
        }
        return shown;
    }

    @Test
    public void customerSeesTheOrderItsPaymentAndTheMember() {
        // Without this extra display there is nowhere to put the screen, and the non-default
        // display assertion below would fail.
        ShadowDisplayManager.addDisplay("w1024dp-h600dp");
        CashierSession session = CashierSession.start()
                .signIn(CashierSession.MANAGER_PHONE, CashierSession.PASSWORD).syncData();
        TableOrder.placed(RuntimeEnvironment.getApplication(), "101");
        session.cashier();
        ViceScreen screen = customerScreen();
        assertNotNull(screen);
        // Proves the dialog went to the added display, not the cashier's own.
        assertTrue(screen.getDisplay().getDisplayId() != android.view.Display.DEFAULT_DISPLAY);
        assertEquals("示例餐厅", text(screen, R.id.tvSecHeadShop));
        assertEquals("张店长", text(screen, R.id.tvSecHeadUserName));
        assertEquals("顾客", text(screen, R.id.tvSecCustomName));
        // Before a table is picked, the screen shows its empty-order panel.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rlSecOrderNoItems).getVisibility());

        GridView tables = session.main.findViewById(com.king.stone.area.R.id.ksbAreaTableGird);
        // A null view with position 0 and id 0 selects the grid's first table.
        tables.performItemClick(null, 0, 0);
        // The condition never holds, so this waits out the limit of 1 and gives the screen time to
        // update.
        Screens.waitFor(() -> false, 1);

        ListView items = screen.findViewById(R.id.lvSecOrderGoodsList);
        assertEquals(View.VISIBLE, items.getVisibility());
        assertEquals(2, items.getAdapter().getCount());
        View first = items.getAdapter().getView(0, null, items);
        assertEquals("鱼香肉丝", text(first, R.id.tvVSOrderItemName));
        assertEquals("X1.00", text(first, R.id.tvVSOrderGoodQuantity));
        // The second line of the order carries quantity 2.
        assertEquals("X2.00", text(items.getAdapter().getView(1, null, items), R.id.tvVSOrderGoodQuantity));
        assertEquals("36.00", text(screen, R.id.tvSecOrderPayment));

        session.main.findViewById(com.king.stone.ksc.R.id.nonMemberAccount).performClick();
        View seek = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((CheckBox) seek.findViewById(com.king.stone.member.R.id.cbMemberSeekManualMode)).setChecked(true);
        ((EditText) seek.findViewById(com.king.stone.member.R.id.etMemberKeywords)).setText("13900000001");
        seek.findViewById(com.king.stone.member.R.id.tvMemberSeek).performClick();
        // The seek popup is replaced by the member info popup once the lookup answers; this fails
        // if that takes longer than the limit of 10.
        assertTrue(Screens.waitFor(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView() != seek, 10));
        // other tests of the run change the member's points and balance at the cloud stand-in:
        // the customer screen must show what the cloud answered, as the member info popup does
        View info = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // These values are read from the info popup before Enter is clicked, because the screen
        // must match them.
        String points = text(info, com.king.stone.member.R.id.tvMemberInfoPoints);
        String balance = text(info, com.king.stone.member.R.id.tvMemberInfoBalance);
        info.findViewById(com.king.stone.member.R.id.tvMemberInfoEnter).performClick();
        Screens.waitFor(() -> false, 1);

        // With a member entered, the name field shows the member's phone instead of the default
        // "顾客".
        assertEquals("13900000001", text(screen, R.id.tvSecCustomName));
        assertEquals(points, text(screen, R.id.tvSecMemberIntegral));
        assertEquals(balance, text(screen, R.id.tvSecMemberBalance));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llSecMemberInfo).getVisibility());

        // Logging out restores the default name and hides the member panel.
        session.main.findViewById(com.king.stone.member.R.id.memberLogout).performClick();
        Screens.waitFor(() -> false, 1);
        assertEquals("顾客", text(screen, R.id.tvSecCustomName));
        assertEquals(View.GONE, screen.findViewById(R.id.llSecMemberInfo).getVisibility());
    }
}
