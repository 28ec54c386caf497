/*
 * Tests for the user login screen. The first checks a cloud sign-in that stores the user and shop
 * in preferences and opens the sync screen with a pull flag. The next two check that a wrong
 * password leaves the screen open with the cloud's message, and that empty fields or no network
 * are refused before any cloud request. The last checks the handover path, where a stored flag
 * makes the login check the local synced user table instead of the cloud. In that path the result
 * is passed back to the basement, which then opens the cashier main screen.
 */
package com.king.stone.user.hsysuser.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.dh.library.util.SPUtil;
import com.king.stone.BasementActivity;
import com.king.stone.CashierSession;
import com.king.stone.host.Screens;
import com.king.stone.ksb.checkstand.view.SysMainActivity;
import com.king.stone.sync.view.SyncActivity;
import com.king.stone.user.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** C2: cashier sign-in on the user login screen (/hsysuser/login). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
public class UserLoginActivityTest {

    @Test
    public void signInStoresUserAndShopAndOpensSync() {
        CashierSession session = CashierSession.start();
        int before = CashierSession.requests().size();
        // session.signIn fills the fields, clicks and waits for the login to finish, so the stored
        // values are ready below.
        session.signIn(CashierSession.MANAGER_PHONE, CashierSession.PASSWORD);

        assertEquals("50024", SPUtil.getSPData("SID"));
        assertEquals("50024", SPUtil.getSPData("ShopId"));
        assertEquals("示例餐厅", SPUtil.getSPData("ShopName"));
        assertEquals("张店长", SPUtil.getSPData("UserName"));
        assertEquals("1001", SPUtil.getSPData("UserNCode"));
        // The role string is passed as the failure message so a mismatch prints it. Only its
        // leading entries are checked.
        assertTrue(SPUtil.getSPData("UserRole"), SPUtil.getSPData("UserRole").startsWith("打折,ZengSong,HandQL,"));
        assertFalse(SPUtil.getSPData("LoginTime").isEmpty());
        // the cloud got the phone and the lower-case MD5 of the password
        assertTrue(CashierSession.requests().stream().skip(before).anyMatch(r -> r.contains("/data/cloud/login")
                && r.contains("13800000001") && r.contains("e10adc3949ba59abbe56e057f20f883e")));
        // The sync screen is started from the basement with IsNeedPull true; the sync tests depend
        // on that flag.
        Intent sync = Shadows.shadowOf(session.basement).peekNextStartedActivity();
        assertEquals(SyncActivity.class.getName(), sync.getComponent().getClassName());
        assertTrue(sync.getBooleanExtra("IsNeedPull", false));
    }

    @Test
    public void wrongPasswordShowsTheCloudsMessageAndStays() {
        CashierSession session = CashierSession.start();
        // session.type fills shop id, account and password and clicks, but it does not wait for
        // the cloud's answer.
        session.type(CashierSession.SHOP_ID, CashierSession.MANAGER_PHONE, "654321");
        View error = session.login.findViewById(R.id.tvLoginError);

        assertTrue(Screens.waitFor(() -> error.getVisibility() == View.VISIBLE, 10));
        assertEquals("账号或密码错误", CashierSession.toast());
        assertFalse(session.login.isFinishing());
        assertTrue(session.login.findViewById(R.id.btnLogin).isEnabled());
        // A refused login stores no user name.
        assertTrue(SPUtil.getSPData("UserName").isEmpty());
    }

    @Test
    public void emptyFieldsAndNoNetworkAreRefusedBeforeTheCloud() {
        CashierSession session = CashierSession.start();
        int before = CashierSession.requests().size();

        session.type("", CashierSession.MANAGER_PHONE, CashierSession.PASSWORD);
        assertEquals("请输入门店编号", CashierSession.toast());
        // An account of a single space is refused like an empty one, so the account is checked
        // after trimming.
        session.type(CashierSession.SHOP_ID, " ", CashierSession.PASSWORD);
        assertEquals("请输入账号", CashierSession.toast());
        session.type(CashierSession.SHOP_ID, CashierSession.MANAGER_PHONE, "");
        assertEquals("请输入密码", CashierSession.toast());
        ConnectivityManager cm = (ConnectivityManager) session.login.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        session.type(CashierSession.SHOP_ID, CashierSession.MANAGER_PHONE, CashierSession.PASSWORD);
        assertEquals("网络未连接", CashierSession.toast());

        // A condition that is never true makes waitFor use its whole limit of 1, giving a late
        // request time to appear before the check below.
        Screens.waitFor(() -> false, 1);
        assertFalse(CashierSession.requests().stream().skip(before).anyMatch(r -> r.contains("/data/cloud/login")));
        assertFalse(session.login.isFinishing());
    }

    @Test
    public void handoverLoginChecksTheLocalUsersAndOpensTheCashierScreen() {
        // signedIn leaves a synced HsysUser table, which the handover login checks instead of the
        // cloud.
        CashierSession.signedIn();
        // the shift end sets CashierHandover; the next login screen checks the synced HsysUser table
        SPUtil.setSPData("CashierHandover", true);
        int before = CashierSession.requests().size();
        // A new basement built while the flag is set starts the login screen in handover mode.
        BasementActivity basement = Robolectric.buildActivity(BasementActivity.class).setup().get();
        UserLoginActivity login = (UserLoginActivity) Screens.next(basement);
        View error = login.findViewById(R.id.tvLoginError);

        // The wrong password is caught against the local table, so the error shows at once with no
        // polling.
        type(login, CashierSession.CASHIER_PHONE, "654321");
        assertEquals(View.VISIBLE, error.getVisibility());
        assertFalse(login.isFinishing());

        type(login, CashierSession.CASHIER_PHONE, CashierSession.PASSWORD);
        assertTrue(login.isFinishing());
        assertEquals("李收银", SPUtil.getSPData("UserName"));
        // A successful handover login clears the flag, so the next login goes back to the cloud.
        assertFalse(SPUtil.getSPBooleanData("CashierHandover"));
        assertFalse(CashierSession.requests().stream().skip(before).anyMatch(r -> r.contains("/data/cloud/login")));
        // Screens.returnResult passes the login's result to the basement, which responds by
        // starting the cashier main screen.
        Screens.returnResult(login, basement);
        assertEquals(SysMainActivity.class.getName(),
                Shadows.shadowOf(basement).peekNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Fills account and password and clicks; handover mode has no shop id field to fill.
     */
    private static void type(UserLoginActivity login, String phone, String password) {
        ((android.widget.EditText) login.findViewById(R.id.etName)).setText(phone);
        ((android.widget.EditText) login.findViewById(R.id.etPwd)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
    }
}
