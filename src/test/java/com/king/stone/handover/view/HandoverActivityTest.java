/*
 * Exercises the shift-start screen reached after sign-in: the cash-float popup it opens when its
 * window gains focus, the write of the entered float to the station row, and the update-check
 * popup that follows. Popups are found through Robolectric's latest-popup shadow, so the order of
 * taps decides which popup is inspected. Requests to the update-check path are counted before and
 * after an action, so requests made during sign-in do not count. One test hands a shift over and
 * signs in again to see the previous cashier's name on the float popup.
 */
package com.king.stone.handover.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dh.library.util.SPUtil;
import com.king.stone.CashierSession;
import com.king.stone.SupplyTestRunner;
import com.king.stone.TableOrder;
import com.king.stone.handover.R;
import com.king.stone.host.Screens;
import com.king.stone.setting.presenter.StationDBQueryUtil;
import com.king.stone.user.hsysuser.view.UserLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

/** C29 shift start: the cash float the cashier counts goes to DlStation, then the app update check. */
@RunWith(RobolectricTestRunner.class)
public class HandoverActivityTest {

    /**
     * A fragment matched against recorded requests; only the change in its count around an action
     * is asserted.
     */
    private static final String UPDATE_CHECK = "base/app/ks/50024?softname=kingpos&app=1&ver=100007";

    /** The shift-start screen the cashier screen opened, with its float popup shown on first focus. */
    private static View floatPopup(HandoverActivity shiftStart) {
        // Delivering focus by hand triggers the popup the screen opens on first focus.
        shiftStart.onWindowFocusChanged(true);
        return latestPopup().getContentView();
    }

    private static PopupWindow latestPopup() {
        // Returns the most recently shown popup of the whole application, so when one popup
        // replaces another this result changes.
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void floatIsStoredAndTheNewVersionDownloadedAndInstalled() throws Exception {
        CashierSession session = CashierSession.signedIn();
        HandoverActivity shiftStart = session.shiftStart;
        View popup = floatPopup(shiftStart);
        assertEquals("0", ((TextView) popup.findViewById(R.id.tvPopSurplus)).getText().toString());
        int checks = SupplyTestRunner.requests(UPDATE_CHECK).size();

        // Keys 5 then 00 build 500, the special key submits it, and the station's cash reserve
        // then reads back as typed.
        popup.findViewById(R.id.customKeyboardNum5).performClick();
        popup.findViewById(R.id.customKeyboardNum00).performClick();
        popup.findViewById(R.id.rlCustomKeyboardSpecial).performClick();
        assertEquals("500", StationDBQueryUtil.getStationCashReserve(shiftStart, SPUtil.getSPData("SID")));

        // The check is asynchronous: wait until a different popup replaces the float popup, after
        // which exactly one new update-check request must exist.
        assertTrue(Screens.waitFor(() -> latestPopup().getContentView() != popup, 10));
        assertEquals(checks + 1, SupplyTestRunner.requests(UPDATE_CHECK).size());
        View update = latestPopup().getContentView();
        TextView install = update.findViewById(com.dh.library.R.id.tvVersionUpdatingInstall);
        assertEquals("V1.0.0.8", ((TextView) update.findViewById(com.dh.library.R.id.tvVersionUpdatingCode)).getText().toString());
        assertEquals("V1.0.0.7", ((TextView) update.findViewById(com.dh.library.R.id.tvVersionUpdatingCurrentCode)).getText().toString());
        assertEquals("修复结账页显示问题，优化打印速度", ((TextView) update.findViewById(com.dh.library.R.id.tvVersionUpdatingRemark)).getText().toString());
        // While the update popup is open the shift-start screen stays alive; cancelling it is what
        // closes the screen, as the last test shows.
        assertFalse(shiftStart.isFinishing());

        // The first tap downloads the package; the button text returning to the update label marks
        // the end, and the saved file is named after the new version and must equal the seeded
        // package byte for byte.
        install.performClick();
        assertTrue(Screens.waitFor(() -> "立即更新".contentEquals(install.getText()), 10));
        File apk = SPUtil.getNativeAPK();
        assertEquals("V1.0.0.8.apk", apk.getName());
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/cloud/seed/app/kingpos-1.0.0.8.apk")), Files.readAllBytes(apk.toPath()));

        // With both storage permissions granted and package installs allowed, the second tap is
        // expected to start the system installer with a view intent for the APK MIME type.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        Shadows.shadowOf(shiftStart.getPackageManager()).setCanRequestPackageInstalls(true);
        install.performClick();
        Intent installer = Shadows.shadowOf(shiftStart).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
    }

    @Test
    public void theNextShiftShowsWhoHandedOver() {
        CashierSession session = CashierSession.signedIn();
        // A settled order gives the handover something to archive; with no orders the handover is
        // refused, as the shift-end tests show.
        TableOrder.cash(session.main, "101", "50");
        session.main.findViewById(com.king.stone.ksb.R.id.llHandover).performClick();
        latestPopup().getContentView().findViewById(R.id.tvHandoverEnter).performClick();
        // The cashier screen finishes with a result, and passing it to the underlying screen opens
        // login again, which is stored back into the session before signing in.
        Screens.returnResult(session.main, session.basement);
        session.login = (UserLoginActivity) Screens.next(session.basement);

        session.signIn(CashierSession.CASHIER_PHONE, CashierSession.PASSWORD).cashier();
        // The fresh shift-start screen shows the previous-user row, filled from what the handover
        // saved.
        View popup = floatPopup(session.shiftStart);

        assertEquals(View.VISIBLE, popup.findViewById(R.id.llPopBeforeUserName).getVisibility());
        assertEquals("张店长", ((TextView) popup.findViewById(R.id.tvPopLastUser)).getText().toString());
    }

    @Test
    public void emptyFloatIsRefusedAndNothingIsChecked() {
        CashierSession session = CashierSession.signedIn();
        View popup = floatPopup(session.shiftStart);
        int checks = SupplyTestRunner.requests(UPDATE_CHECK).size();

        // Submits with no digits entered.
        popup.findViewById(R.id.rlCustomKeyboardSpecial).performClick();

        assertTrue(Screens.waitFor(() -> "当前钱箱输入金额不能为空,请重新输入！".equals(SupplyTestRunner.toast()), 3));
        assertTrue(latestPopup().isShowing());
        // The reserve keeps its seeded 200.00 and no update check is sent, so the empty entry
        // stops the flow before either step.
        assertEquals("200.00", StationDBQueryUtil.getStationCashReserve(session.shiftStart, SPUtil.getSPData("SID")));
        assertEquals(checks, SupplyTestRunner.requests(UPDATE_CHECK).size());
    }

    @Test
    public void cancellingTheUpdateClosesTheShiftStart() {
        CashierSession session = CashierSession.signedIn();
        View popup = floatPopup(session.shiftStart);
        // Any non-empty float, here 8, lets the flow reach the update popup, whose close icon is
        // visible.
        popup.findViewById(R.id.customKeyboardNum8).performClick();
        popup.findViewById(R.id.rlCustomKeyboardSpecial).performClick();
        assertTrue(Screens.waitFor(() -> latestPopup().getContentView() != popup, 10));
        View close = latestPopup().getContentView().findViewById(com.dh.library.R.id.imgUpdatingClose);
        assertEquals(View.VISIBLE, close.getVisibility());

        // Closing the update popup shows a cancel toast and finishes the shift-start screen.
        close.performClick();

        assertTrue(Screens.waitFor(() -> "已取消在线升级".equals(SupplyTestRunner.toast()), 3));
        assertTrue(session.shiftStart.isFinishing());
    }
}
