/*
 * Tests for the sync step that follows a manager sign-in, driven through the shared CashierSession
 * helper. Each test is judged by the requests added to the helper's log, the rows left in the
 * local database, and the activity that the basement screen starts next. The first test counts
 * rows per table after a good sync. The second removes the active network so the pull fails and
 * the flow goes back to the login screen. The third calls the presenter directly to check the host
 * that the base-data request targets.
 */
package com.king.stone.sync.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;

import com.dh.library.database.DataBaseDao;
import com.dh.library.util.SPUtil;
import com.king.stone.CashierSession;
import com.king.stone.host.Screens;
import com.king.stone.ksb.checkstand.view.SysMainActivity;
import com.king.stone.sync.entity.SynOnlineTable;
import com.king.stone.sync.presenter.SynOnlinePImpl;
import com.king.stone.user.hsysuser.view.UserLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.List;

/** C3: the data sync screen (/sync/sync) after sign-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
public class SyncActivityTest {

    @Test
    public void syncBuildsTheTablesLoadsTheShopDataAndOpensTheCashierScreen() {
        CashierSession session = CashierSession.start().signIn(CashierSession.MANAGER_PHONE, CashierSession.PASSWORD);
        // The request log is shared and only grows, so its size at this point marks where the
        // requests made by this sync begin.
        int before = CashierSession.requests().size();
        session.syncData();

        List<String> sent = CashierSession.requests().subList(before, CashierSession.requests().size());
        // The script download must go over https and carry the shop id, and so must the data pull
        // checked on the next line.
        assertTrue(sent.stream().anyMatch(r -> r.contains("\"url\":\"https://") && r.contains("/downSql") && r.contains("50024")));
        assertTrue(sent.stream().anyMatch(r -> r.contains("/downLoadData.do") && r.contains("50024")));
        // rows from the downSql script and from downLoadData.do (stubs/cloud/seed)
        assertEquals("1", one("select count(*) from DlStation where ID = '50024'"));
        // These counts are fixed by the seed data, so any change to that data means changing these
        // numbers.
        assertEquals("4", one("select count(*) from DlReversDesc"));
        assertEquals("2", one("select count(*) from DlHall"));
        assertEquals("11", one("select count(*) from DlTables"));
        assertEquals("10", one("select count(*) from DlMenu"));
        assertEquals("10", one("select count(*) from DlPayWay"));
        assertEquals("13800000002", one("select phone from HsysUser where user_name = '李收银'"));
        assertEquals("M50024", one("select mchntcd from ShopBase where shop_id = '50024'"));
        // The sync finishes by having the basement activity start the cashier main screen.
        // peekNextStartedActivity reads that intent without taking it off the queue.
        assertEquals(SysMainActivity.class.getName(),
                Shadows.shadowOf(session.basement).peekNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pullErrorReturnsToLogin() {
        CashierSession session = CashierSession.start().signIn(CashierSession.MANAGER_PHONE, CashierSession.PASSWORD);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection, so the pull fails and the
        // basement starts the login screen instead of the cashier screen.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        session.syncData();

        assertEquals(UserLoginActivity.class.getName(),
                Shadows.shadowOf(session.basement).peekNextStartedActivity().getComponent().getClassName());
    }

    /** SAAS base data comes from the shop's mobserver, the address its registration stored. */
    @Test
    public void saasBaseDataGoesToTheShopsMobserver() {
        CashierSession.freshProcess();
        // The base-data URL is built from this stored address, not from the cloud host used by the
        // first test.
        SPUtil.setSPData(SPUtil.MOBSERVER_IP, "mobserver.example");
        int before = CashierSession.requests().size();
        // The request is sent off the test thread, so the check below polls instead of reading the
        // log at once.
        new SynOnlinePImpl().getSAASBaseData(RuntimeEnvironment.getApplication(), new SynOnlineTable(), null);

        // Screens.waitFor retries the condition until it holds or the limit of 10 runs out. Only
        // entries added after the call are searched.
        assertTrue(Screens.waitFor(() -> CashierSession.requests().subList(before, CashierSession.requests().size()).stream()
                .anyMatch(r -> r.contains("\"url\":\"http://mobserver.example:8080/mobserver/downLoadData.do")), 10));
    }

    /**
     * Returns the first column of the first row as text, or null when the query finds no row. A
     * count query always returns one row, so null can only come from the phone and mchntcd
     * lookups. The try-with-resources block closes the cursor on both paths.
     */
    private static String one(String sql) {
        try (Cursor c = DataBaseDao.getInstance(RuntimeEnvironment.getApplication()).rawQuery(sql, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }
}
