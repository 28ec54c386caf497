/*
 * Tests for the handover screen's chain of popups. The chain is a cash amount popup with a custom
 * keypad, a handover records list with per-record details, and a version update popup that comes
 * after. Popups are reached only through Robolectric's latest popup window, after the main looper
 * has been idled. onWindowFocusChanged(true) is called by hand to bring up the first popup. The
 * first test signs in so that the station row exists for the cash reserve. The second uses only a
 * fresh process and the seeded records.
 */
package com.king.stone.user.cashier.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dh.library.util.SPUtil;
import com.king.stone.CashierSession;
import com.king.stone.setting.presenter.StationDBQueryUtil;
import com.king.stone.user.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** C34: the cashier handover screen (/cashier/handover) with its records and version popup. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
public class HandoverActivityTest {

    @Test
    public void theCashAmountIsTakenThenTheVersionPopupClosesTheScreen() {
        CashierSession.signedIn(); // the synced tables hold the shop's station
        HandoverActivity handover = CashierLoginActivityTest.open("/cashier/handover");
        // These preferences feed the previous-cashier and expected-balance fields. They are set
        // before the focus change so the popup reads them when it is built.
        SPUtil.setSPData("CashierBeforeUsername", "李收银");
        SPUtil.setSPData("ShopBalance", "200.00");
        // In this test environment the screen never gains focus by itself, so this call is what
        // shows the first popup.
        handover.onWindowFocusChanged(true);
        View pop = latestPopup().getContentView();

        assertEquals("李收银", text(pop, R.id.handoverBeforeCashier));
        assertEquals("200.00", text(pop, R.id.handoverDueSurplus));
        // an empty amount is refused and the popup stays
        pop.findViewById(com.dh.library.R.id.customKeyboardSpecial).performClick();
        assertEquals("当前钱箱输入金额不能为空,请重新输入！", CashierSession.toast());
        assertTrue(latestPopup().isShowing());

        // Each key appends one digit, so pressing 1, 5 and 0 gives the amount "150".
        pop.findViewById(com.dh.library.R.id.customKeyboardNum1).performClick();
        pop.findViewById(com.dh.library.R.id.customKeyboardNum5).performClick();
        pop.findViewById(com.dh.library.R.id.customKeyboardNum0).performClick();
        assertEquals("150", ((EditText) pop.findViewById(R.id.handoverCurrentSurplus)).getText().toString());
        // The amount popup is held before confirming, because latestPopup returns the version
        // popup once the amount is accepted.
        PopupWindow amount = latestPopup();
        pop.findViewById(com.dh.library.R.id.customKeyboardSpecial).performClick();
        assertFalse(amount.isShowing());
        // The confirmed amount is written as the cash reserve of the station whose id is stored
        // under SID.
        assertEquals("150", StationDBQueryUtil.getStationCashReserve(handover, SPUtil.getSPData("SID")));

        // Once the amount popup closes, the latest popup is the version update popup.
        View version = latestPopup().getContentView();
        assertEquals("立即安装", text(version, R.id.versionUpdateInstall));
        assertEquals(View.VISIBLE, version.findViewById(R.id.versionUpdateCodeDetails).getVisibility());
        // no downloaded package: the install fails with the code's message and the screen closes
        version.findViewById(R.id.versionUpdateInstall).performClick();
        assertEquals("安装更新失败", CashierSession.toast());
        // A failed install ends the screen as well as showing the toast.
        assertTrue(handover.isFinishing());
    }

    @Test
    public void recordsListOpensARecordsDetailsAndComesBack() {
        // There is no sign-in here, so the record list relies only on data present after a fresh
        // process.
        HandoverActivity handover = CashierLoginActivityTest.open("/cashier/handover");
        handover.onWindowFocusChanged(true);
        View pop = latestPopup().getContentView();

        // The log button switches the same popup view into records mode: the title changes, the
        // amount section is hidden, and the list is shown.
        pop.findViewById(R.id.handoverCashierLog).performClick();
        assertEquals("交班记录", text(pop, R.id.handoverTitle));
        assertEquals(View.GONE, pop.findViewById(R.id.handoverCashierSurplus).getVisibility());
        assertEquals(View.VISIBLE, pop.findViewById(R.id.handoverCashierLogDetails).getVisibility());
        ListView list = pop.findViewById(R.id.handoverCashierLogList);
        assertEquals(5, list.getAdapter().getCount());
        // The list has 5 entries in its adapter, but a ListView has no child views until it is
        // laid out. populateItems creates them so that getChildAt works.
        Shadows.shadowOf(list).populateItems();
        View row = list.getChildAt(1);
        assertEquals("小白2", text(row, R.id.handoverBillItemCashier));
        // Turnover is read here but only checked later for being non-empty, so its exact value is
        // not fixed by the test.
        String turnover = text(row, R.id.handoverBillItemTurnover);

        // The list popup is held so the test can check that opening the details closes it.
        PopupWindow records = latestPopup();
        row.findViewById(R.id.handoverBillDetails).performClick();
        assertFalse(records.isShowing());
        View details = latestPopup().getContentView();
        assertEquals("小白2", text(details, R.id.handoverRecordCashier));
        assertEquals("2018-5-8 14:30", text(details, R.id.handoverRecordLoginTime));
        assertEquals("11", text(details, R.id.handoverRecordOrderTotal));

        // back from the details reopens the record list
        PopupWindow detailsPopup = latestPopup();
        details.findViewById(R.id.handoverRecordBack).performClick();
        assertFalse(detailsPopup.isShowing());
        View again = latestPopup().getContentView();
        // A different content view shows that going back builds a new list popup rather than
        // reshowing the old one.
        assertNotSame(pop, again);
        assertEquals("交班记录", text(again, R.id.handoverTitle));
        assertEquals(View.VISIBLE, again.findViewById(R.id.handoverCashierLogClose).getVisibility());
        assertFalse(turnover.isEmpty());

        // closing the list goes on to the version popup
        again.findViewById(R.id.handoverCashierLogClose).performClick();
        assertEquals("立即安装", text(latestPopup().getContentView(), R.id.versionUpdateInstall));
        // Closing the list moves on to the version popup without ending the screen, unlike the
        // failed install in the first test.
        assertFalse(handover.isFinishing());
    }

    private static PopupWindow latestPopup() {
        // Idling first runs any posted work that shows a popup, so the popup returned is the one
        // currently on top.
        ShadowLooper.idleMainLooper();
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static String text(View root, int id) {
        // Cast and lookup assume the id exists under root and is a TextView. Otherwise the call
        // throws, which fails the test.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
