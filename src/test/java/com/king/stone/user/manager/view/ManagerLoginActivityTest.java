/*
 * Tests for the manager login screen, opened by its router path on a fresh process. A good manager
 * sign-in stores the name, token, password and time and sends the username to the manager login
 * endpoint. Empty fields are refused by toast, and a cashier's account is refused by the cloud,
 * leaving the token and password unset even with remember ticked. The open and type helpers work
 * like those in the cashier login test, but they are bound to this screen.
 */
package com.king.stone.user.manager.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dh.library.util.SPUtil;
import com.king.stone.CashierSession;
import com.king.stone.host.Screens;
import com.king.stone.user.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** C34: the manager login (/manager/login). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
public class ManagerLoginActivityTest {

    @Test
    public void aManagerSignsInAtTheCloudAndIsStored() {
        ManagerLoginActivity login = open();
        int before = CashierSession.requests().size();

        type(login, CashierSession.MANAGER_PHONE, CashierSession.PASSWORD, true);
        // The answer is asynchronous, so the token is polled for up to 20 before the stored fields
        // are read.
        assertTrue(Screens.waitFor(() -> !SPUtil.getSPData("ManagerToken").isEmpty(), 20));

        assertEquals("张店长", SPUtil.getSPData("ManagerName"));
        // Remember is ticked in this call, so the password is stored as entered.
        assertEquals(CashierSession.PASSWORD, SPUtil.getSPData("ManagerPwd"));
        assertFalse(SPUtil.getSPData("ManagerLoginTime").isEmpty());
        assertTrue(CashierSession.requests().stream().skip(before).anyMatch(r -> r.contains("/mobile/managerLogin.do")
                && r.contains("username=" + CashierSession.MANAGER_PHONE)));
        TextView enter = login.findViewById(R.id.managerLoginTvEnter);
        // The enter button is disabled while the request runs, so the test waits for it before
        // checking the label.
        assertTrue(Screens.waitFor(enter::isEnabled, 5));
        assertEquals("登录", enter.getText().toString());
    }

    @Test
    public void emptyFieldsAndACashiersAccountAreRefused() {
        ManagerLoginActivity login = open();
        View error = login.findViewById(R.id.managerLoginTvLoginError);

        // A single space counts as an empty account.
        type(login, " ", CashierSession.PASSWORD, false);
        assertEquals("请输入账号", CashierSession.toast());
        type(login, CashierSession.MANAGER_PHONE, "", false);
        assertEquals("请输入密码", CashierSession.toast());
        // Empty fields are reported only by toast; the error view is kept for the cloud's refusal.
        assertEquals(View.INVISIBLE, error.getVisibility());

        // the cloud refuses an account that is not a manager's
        type(login, CashierSession.CASHIER_PHONE, CashierSession.PASSWORD, true);
        assertTrue(Screens.waitFor(() -> error.getVisibility() == View.VISIBLE, 20));
        // Even with remember ticked, a refused account leaves no token or password behind.
        assertTrue(SPUtil.getSPData("ManagerToken").isEmpty());
        assertTrue(SPUtil.getSPData("ManagerPwd").isEmpty());
    }

    private static ManagerLoginActivity open() {
        // Resets process state so each test starts without a stored manager.
        CashierSession.freshProcess();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ARouter.getInstance().build("/manager/login").navigation(host);
        // The cast fails at once if the route opens a different screen.
        return (ManagerLoginActivity) Screens.next(host);
    }

    private static void type(ManagerLoginActivity login, String name, String password, boolean remember) {
        ((EditText) login.findViewById(R.id.managerLoginEtManager)).setText(name);
        ((EditText) login.findViewById(R.id.managerLoginEtPwd)).setText(password);
        ((CheckBox) login.findViewById(R.id.managerLoginCbPwdRemember)).setChecked(remember);
        // No wait follows the click; callers poll for the asynchronous outcomes themselves.
        login.findViewById(R.id.managerLoginTvEnter).performClick();
    }
}
