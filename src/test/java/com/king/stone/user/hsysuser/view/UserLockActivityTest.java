/*
 * Tests for the user lock screen, opened from the lock icon on the cashier main screen after a
 * full sign-in and sync. Unlocking is checked against the signed-in user's password. One test
 * rewrites that user's row in the local user table, to show that the lock reads the local row.
 * Another ticks remember on the login screen before signing in and expects the lock's password
 * field to be filled in. Outcomes are read from the error view, toasts and isFinishing right after
 * each click.
 */
package com.king.stone.user.hsysuser.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dh.library.database.DataBaseDao;
import com.king.stone.CashierSession;
import com.king.stone.host.Screens;
import com.king.stone.user.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** C5: lock the cashier screen and unlock it with the local user's password. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
public class UserLockActivityTest {

    @Test
    public void lockFromTheCashierScreenUnlocksWithTheUsersPassword() {
        CashierSession s = CashierSession.signedIn();
        s.main.findViewById(com.king.stone.ksb.R.id.imgLocked).performClick();
        // Screens.next returns the activity started by the main screen, which must be the user
        // lock.
        UserLockActivity lock = (UserLockActivity) Screens.next(s.main);
        View error = lock.findViewById(R.id.tvLockError);

        assertEquals("张店长", ((TextView) lock.findViewById(R.id.tvLockUserName)).getText().toString());
        // The error view starts hidden; the checks below show each step changing it.
        assertEquals(View.INVISIBLE, error.getVisibility());

        unlock(lock, "");
        assertEquals("密码不能为空！", CashierSession.toast());
        unlock(lock, "654321");
        // A wrong password shows the error but keeps the lock open, and the back press after it is
        // ignored too.
        assertEquals(View.VISIBLE, error.getVisibility());
        assertFalse(lock.isFinishing());
        lock.onBackPressed();
        assertFalse(lock.isFinishing());

        unlock(lock, CashierSession.PASSWORD);
        assertEquals(View.INVISIBLE, error.getVisibility());
        assertTrue(lock.isFinishing());
    }

    @Test
    public void theLockChecksTheSignedInUsersRowOfTheLocalTable() {
        CashierSession s = CashierSession.signedIn();
        // the local user table, not the cloud, holds the password the lock accepts
        DataBaseDao.getInstance(s.main).getDB().execSQL("UPDATE HsysUser SET password = ? WHERE name = ?",
                new Object[]{"777777", "张店长"});
        s.main.findViewById(com.king.stone.ksb.R.id.imgLocked).performClick();
        UserLockActivity lock = (UserLockActivity) Screens.next(s.main);

        // the old password, which is also the other user's (李收银), no longer opens it
        unlock(lock, CashierSession.PASSWORD);
        assertEquals(View.VISIBLE, lock.findViewById(R.id.tvLockError).getVisibility());
        assertFalse(lock.isFinishing());

        unlock(lock, "777777");
        assertTrue(lock.isFinishing());
    }

    @Test
    public void aRememberedPasswordIsFilledIn() {
        CashierSession session = CashierSession.start();
        ((android.widget.CheckBox) session.login.findViewById(R.id.cbRemember)).setChecked(true);
        // Remember is ticked before signIn, so the password is saved during the normal login, sync
        // and cashier steps.
        CashierSession s = session.signIn(CashierSession.MANAGER_PHONE, CashierSession.PASSWORD).syncData().cashier();
        s.main.findViewById(com.king.stone.ksb.R.id.imgLocked).performClick();
        UserLockActivity lock = (UserLockActivity) Screens.next(s.main);

        assertEquals(CashierSession.PASSWORD, ((EditText) lock.findViewById(R.id.etLockPwd)).getText().toString());
        // The filled-in value is accepted as it stands, without any typing.
        lock.findViewById(R.id.btnLock).performClick();
        assertTrue(lock.isFinishing());
    }

    private static void unlock(UserLockActivity lock, String password) {
        ((EditText) lock.findViewById(R.id.etLockPwd)).setText(password);
        // Callers assert right after this click, so the lock's check has to finish within the
        // click itself.
        lock.findViewById(R.id.btnLock).performClick();
    }
}
