/*
 * Checks the cashier main screen under Robolectric: the texts in its header and hint bar, the
 * fragment in its body, and what each header button opens. Most tests work on the screen opened by
 * CashierSession.signedIn(). Others first change a stored setting or a database row and then build
 * a new SysMainActivity, so that its startup reads the changed value. Since clicks, broadcasts and
 * fragment changes take effect through the main looper or pending transactions, the helpers at the
 * end flush these before reading.
 */
package com.king.stone.ksb.checkstand.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dh.library.database.DataBaseDao;
import com.dh.library.util.SPUtil;
import com.king.stone.CashierSession;
import com.king.stone.area.view.AreaTableFragment;
import com.king.stone.host.Screens;
import com.king.stone.ksb.R;
import com.king.stone.ksb.checkstand.widget.layout.HomeBodyLayout;
import com.king.stone.printer.view.PrinterJobFragment;
import com.king.stone.setting.view.SettingFragment;
import com.king.stone.sync.view.SyncActivity;
import com.king.stone.user.hsysuser.view.UserLockActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** C4: the cashier screen (/business/sys): header, hint bar and body. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
public class SysMainActivityTest {

    @Test
    public void showsShopUserAndDeviceStatesAndOpensTheTableMapAndTheShiftStart() {
        CashierSession s = CashierSession.signedIn();

        assertEquals("示例餐厅", text(s.main, R.id.tvMainHeadShop));
        assertEquals("张店长", text(s.main, R.id.tvMainHeadUserName));
        // The hint texts begin with two spaces, so the exact-match assertions include them.
        assertEquals("  网络", text(s.main, R.id.rbNetwork));
        assertEquals("  未连接扫描枪", text(s.main, R.id.rbScanGun));
        HomeBodyLayout body = s.main.findViewById(R.id.homeBodyLayout);
        // The printer state is read from the device check when the test runs, so the expected text
        // follows whatever the environment reports.
        boolean printer = body.deviceConnect.checkDeviceConnectState().get("PRINTER");
        assertEquals(printer ? "  打印机" : "  未连接打印机", text(s.main, R.id.rbPrinter));
        assertEquals("", text(s.main, R.id.tvLastBill));
        assertEquals(View.GONE, s.main.findViewById(R.id.llLoading).getVisibility());
        assertEquals(View.GONE, s.main.findViewById(R.id.homeCodePaying).getVisibility());
        // the station is not in fast mode: the body shows the table map
        assertTrue(bodyFragment(s.main) instanceof AreaTableFragment);
        assertTrue(bodyFragment(s.main).isVisible());
        // the shift start opens on top of the cashier screen
        assertNotNull(s.shiftStart);
    }

    @Test
    public void headerOpensLockSyncSettingsPrintJobsAndShiftEnd() {
        CashierSession s = CashierSession.signedIn();
        ShadowActivity main = Shadows.shadowOf(s.main);

        // The lock button starts UserLockActivity with a plain start, which is read from the
        // shadow's queue of started activities.
        s.main.findViewById(R.id.imgLocked).performClick();
        assertEquals(UserLockActivity.class.getName(), main.getNextStartedActivity().getComponent().getClassName());

        // Sync first shows a confirm popup. Confirming it starts SyncActivity for a result, with
        // request code 2002 and IsNeedPull set to true.
        s.main.findViewById(R.id.llSync).performClick();
        View tip = latestPopup().getContentView();
        assertEquals("基础数据同步", ((TextView) tip.findViewById(com.dh.library.R.id.tvEmptyTipTitle)).getText().toString());
        tip.findViewById(com.dh.library.R.id.tvEmptyTipEnter).performClick();
        ShadowActivity.IntentForResult sync = main.getNextStartedActivityForResult();
        assertEquals(SyncActivity.class.getName(), sync.intent.getComponent().getClassName());
        assertEquals(2002, sync.requestCode);
        assertTrue(sync.intent.getBooleanExtra("IsNeedPull", false));

        s.main.findViewById(R.id.llSetting).performClick();
        // Replacing the fragment is posted to the main looper, so the looper is idled before the
        // body is read.
        ShadowLooper.idleMainLooper();
        assertTrue(bodyFragment(s.main) instanceof SettingFragment);
        // Settings goes onto the back stack, leaving exactly one entry.
        assertEquals(1, s.main.getSupportFragmentManager().getBackStackEntryCount());

        s.main.findViewById(R.id.llPrintJob).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(bodyFragment(s.main) instanceof PrinterJobFragment);

        // The shift-end button opens a popup holding the shift open-time spinner.
        s.main.findViewById(R.id.llHandover).performClick();
        PopupWindow handover = latestPopup();
        assertTrue(handover.isShowing());
        assertNotNull(handover.getContentView().findViewById(com.king.stone.handover.R.id.spHandoverOpenTime));
    }

    @Test
    public void networkLossShowsInTheHintBarAndToastsAtMostOnceInTenSeconds() {
        CashierSession s = CashierSession.signedIn();
        ConnectivityManager cm = (ConnectivityManager) s.main.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // Records the toast count at the start, because sign-in may already have shown toasts;
        // later counts are compared against it.
        int toasts = org.robolectric.shadows.ShadowToast.shownToastCount();

        // Clearing the active network and broadcasting CONNECTIVITY_ACTION simulates a network
        // loss. The original network info is kept so it can be restored.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        s.main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals("  未连接网络", text(s.main, R.id.rbNetwork));
        assertEquals("网络已断开，请检查网络！", CashierSession.toast());
        assertEquals(toasts + 1, org.robolectric.shadows.ShadowToast.shownToastCount());

        Shadows.shadowOf(cm).setActiveNetworkInfo(online);
        s.main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals("  网络", text(s.main, R.id.rbNetwork));

        // a second loss within ten seconds updates the hint without another toast
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        s.main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals("  未连接网络", text(s.main, R.id.rbNetwork));
        // The count is still one above the start, so the repeated loss left it unchanged.
        assertEquals(toasts + 1, org.robolectric.shadows.ShadowToast.shownToastCount());
    }

    @Test
    public void withoutAStoredShopNameTheHeaderReadsTheStationAndKeepsIt() {
        CashierSession.signedIn();
        // Emptying the stored shop name after sign-in makes the newly built screen fall back on
        // the station name, and the second assertion shows it also stores that name.
        SPUtil.setSPData("ShopName", "");

        SysMainActivity main = Robolectric.buildActivity(SysMainActivity.class).setup().get();

        assertEquals("示例餐厅收银台", text(main, R.id.tvMainHeadShop));
        assertEquals("示例餐厅收银台", SPUtil.getSPData("ShopName"));
    }

    @Test
    public void aFastModeStationOpensTheCashierOnAFreeTable() {
        CashierSession s = CashierSession.signedIn();
        DataBaseDao db = DataBaseDao.getInstance(s.main);
        // Sets fastMode to 1 on this shop's station row before the new screen is built. On startup
        // the screen then opens the cashier on a free table, marking exactly one table in use with
        // status G and 2 guests.
        db.getDB().execSQL("UPDATE DlStation SET fastMode = ? WHERE ID = ?", new Object[]{"1", CashierSession.SHOP_ID});

        SysMainActivity main = Robolectric.buildActivity(SysMainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        assertTrue(bodyFragment(main) instanceof HomeCashierFragment);
        try (Cursor c = db.rawQuery("SELECT Status, IsUse, popNum FROM DlTables WHERE IsUse = ?", new String[]{"1"})) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("G", c.getString(0));
            assertEquals("2", c.getString(2));
        }
    }

    @Test
    public void withFailedJobReprintOnTheScreenHoldsTheReprintServiceUntilItCloses() {
        CashierSession s = CashierSession.signedIn();
        org.robolectric.shadows.ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        // Before the flag is set, no SysServiceConnection is bound. With
        // PrintLoginReprintErrorPrintJob set, the new screen binds one, and destroying the screen
        // moves it to the unbound list.
        assertFalse(app.getBoundServiceConnections().stream().anyMatch(c -> c instanceof SysMainActivity.SysServiceConnection));
        SPUtil.setSPData("PrintLoginReprintErrorPrintJob", true);

        org.robolectric.android.controller.ActivityController<SysMainActivity> screen =
                Robolectric.buildActivity(SysMainActivity.class).setup();
        assertTrue(app.getBoundServiceConnections().stream().anyMatch(c -> c instanceof SysMainActivity.SysServiceConnection));

        screen.pause().stop().destroy();
        assertFalse(app.getBoundServiceConnections().stream().anyMatch(c -> c instanceof SysMainActivity.SysServiceConnection));
        assertTrue(app.getUnboundServiceConnections().stream().anyMatch(c -> c instanceof SysMainActivity.SysServiceConnection));
    }

    @Test
    public void shiftEndWithoutAShopIdSaysSo() {
        CashierSession s = CashierSession.signedIn();
        // An empty ShopId makes the shift-end click show an error toast.
        SPUtil.setSPData("ShopId", "");

        s.main.findViewById(R.id.llHandover).performClick();

        assertEquals("店铺ID获取异常", CashierSession.toast());
    }

    private static PopupWindow latestPopup() {
        // Idles the main looper first, so that a popup opened by a click has already appeared.
        // Fails if no popup has been shown at all.
        ShadowLooper.idleMainLooper();
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        return popup;
    }

    private static Fragment bodyFragment(SysMainActivity main) {
        // Commits any queued fragment changes, so that findFragmentById sees the current body
        // fragment.
        main.getSupportFragmentManager().executePendingTransactions();
        return main.getSupportFragmentManager().findFragmentById(R.id.layoutBodyContainer);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
