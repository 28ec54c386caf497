/*
 * Tests for the cashier login and cashier lock screens. Each test opens the screen by its router
 * path on a freshly reset process, then drives its text fields, remember checkbox and enter
 * button. Success is judged by the values stored in shared preferences, the CashierSession request
 * log and the activity started next. Failures are judged by toasts, the error view, and the
 * absence of a login request. The lock test signs in first with remember ticked, because the lock
 * is expected to accept only the password saved by that sign-in. The open helper is also used by
 * the handover tests in this package.
 */
package com.king.stone.user.cashier.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dh.library.util.SPUtil;
import com.king.stone.CashierSession;
import com.king.stone.host.Screens;
import com.king.stone.ksb.checkstand.view.SysMainActivity;
import com.king.stone.user.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** C34: the cashier login (/cashier/login) and the cashier lock (/cashier/lock). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
public class CashierLoginActivityTest {

    @Test
    public void signsInAtTheCloudStoresTheCashierAndOpensTheCheckstand() {
        CashierLoginActivity login = open("/cashier/login");
        int before = CashierSession.requests().size();

        // signIn blocks until a token is stored, so the preference checks below can run straight
        // away.
        signIn(login, CashierSession.CASHIER_PHONE, CashierSession.PASSWORD, true);

        assertEquals("李收银", SPUtil.getSPData("CashierName"));
        // Only the token's prefix is checked; the rest of the value comes from the stub and may
        // vary.
        assertTrue(SPUtil.getSPData("CashierToken").startsWith("C"));
        assertEquals(CashierSession.PASSWORD, SPUtil.getSPData("CashierPwd"));
        assertFalse(SPUtil.getSPData("CashierLoginTime").isEmpty());
        // Only requests made since the screen opened are searched. The login must go over https
        // and send the cashier phone as the username.
        assertTrue(CashierSession.requests().stream().skip(before).anyMatch(r -> r.contains("/mobile/cashierLogin.do")
                && r.contains("\"url\":\"https://") && r.contains("username=" + CashierSession.CASHIER_PHONE)));
        TextView enter = login.findViewById(R.id.cashierLoginTvEnter);
        // After the login completes, the enter button is enabled again with its label, so the
        // button's busy state has been undone.
        assertEquals("收银员登录", enter.getText().toString());
        assertTrue(enter.isEnabled());
        // getNextStartedActivity takes the intent off the application's queue, so a second call
        // would not return it again.
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SysMainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void emptyFieldsNoNetworkAndAWrongPasswordGiveTheCodesMessages() {
        CashierLoginActivity login = open("/cashier/login");
        View error = login.findViewById(R.id.cashierLoginTvLoginError);
        int before = CashierSession.requests().size();

        // Each call clicks enter once. CashierSession.toast returns the latest toast, so each
        // empty-field message is checked right after its own click.
        type(login, "", CashierSession.PASSWORD, false);
        assertEquals("请输入账号", CashierSession.toast());
        type(login, CashierSession.CASHIER_PHONE, "", false);
        assertEquals("请输入密码", CashierSession.toast());
        ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored after the offline attempt.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        type(login, CashierSession.CASHIER_PHONE, CashierSession.PASSWORD, false);
        assertEquals("网络未连接", CashierSession.toast());
        // None of the three refused attempts may reach the cloud login.
        assertFalse(CashierSession.requests().stream().skip(before).anyMatch(r -> r.contains("/mobile/cashierLogin.do")));

        Shadows.shadowOf(cm).setActiveNetworkInfo(online);
        // Remember is ticked here, yet the refusal must leave both the token and the stored
        // password empty. A failed login therefore saves neither.
        type(login, CashierSession.CASHIER_PHONE, "654321", true);
        // The cloud's refusal arrives asynchronously, so the test polls the error view for up to
        // 20.
        assertTrue(Screens.waitFor(() -> error.getVisibility() == View.VISIBLE, 20));
        assertTrue(SPUtil.getSPData("CashierToken").isEmpty());
        assertTrue(SPUtil.getSPData("CashierPwd").isEmpty());
        assertTrue(Screens.waitFor(() -> login.findViewById(R.id.cashierLoginTvEnter).isEnabled(), 5));
    }

    @Test
    public void theLockOpensWithTheRememberedCashierPasswordOnly() {
        signIn(open("/cashier/login"), CashierSession.CASHIER_PHONE, CashierSession.PASSWORD, true);
        // Opened after a sign-in with remember ticked, so the lock has a stored cashier name and
        // password to work from.
        CashierLockActivity lock = open("/cashier/lock");
        View error = lock.findViewById(R.id.cashierLockTvLockError);

        assertEquals("李收银", ((TextView) lock.findViewById(R.id.cashierLockCashierName)).getText().toString());
        unlock(lock, "");
        assertEquals("请输入密码", CashierSession.toast());
        unlock(lock, "654321");
        assertEquals(View.VISIBLE, error.getVisibility());
        // Back must not close the lock while it is still locked.
        lock.onBackPressed();
        assertFalse(lock.isFinishing());

        unlock(lock, CashierSession.PASSWORD);
        assertEquals(View.INVISIBLE, error.getVisibility());
        assertTrue(lock.isFinishing());
    }

    /** Fresh app; opens the routed screen by its path, as ARouter does for the app. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(String path) {
        // Every screen opened this way starts from the state that CashierSession.freshProcess
        // resets, so tests do not depend on each other's preferences.
        CashierSession.freshProcess();
        // setup runs the bare host activity through create, start and resume, so it can start the
        // routed screen.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ARouter.getInstance().build(path).navigation(host);
        // Screens.next returns the activity that the host started. The unchecked cast trusts the
        // caller's target type, and a wrong type fails at the assignment.
        return (T) Screens.next(host);
    }

    private static void type(CashierLoginActivity login, String id, String password, boolean remember) {
        ((EditText) login.findViewById(R.id.cashierLoginEtCashier)).setText(id);
        ((EditText) login.findViewById(R.id.cashierLoginEtPwd)).setText(password);
        ((CheckBox) login.findViewById(R.id.cashierLoginCbPwdRemember)).setChecked(remember);
        // No wait follows the click, so refusals that happen before any request can be asserted
        // right after this call.
        login.findViewById(R.id.cashierLoginTvEnter).performClick();
    }

    private static void signIn(CashierLoginActivity login, String id, String password, boolean remember) {
        type(login, id, password, remember);
        // If no token appears within 20, the test fails with the texts on screen, which show the
        // message the login displayed.
        if (!Screens.waitFor(() -> !SPUtil.getSPData("CashierToken").isEmpty(), 20)) {
            throw new IllegalStateException("cashier login got no token:\n" + Screens.texts(login));
        }
        // The result of this wait is ignored. It only gives the button time to be enabled again
        // before the test goes on.
        Screens.waitFor(() -> login.findViewById(R.id.cashierLoginTvEnter).isEnabled(), 5);
    }

    private static void unlock(CashierLockActivity lock, String password) {
        ((EditText) lock.findViewById(R.id.cashierLockEtPwd)).setText(password);
        lock.findViewById(R.id.cashierLockTvEnter).performClick();
    }
}
