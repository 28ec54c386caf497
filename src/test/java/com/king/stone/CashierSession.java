package com.king.stone;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.library.database.DataBaseDao;
import com.dh.library.util.SPUtil;
import com.king.stone.handover.view.HandoverActivity;
import com.king.stone.host.Screens;
import com.king.stone.ksb.checkstand.view.SysMainActivity;
import com.king.stone.sync.view.SyncActivity;
import com.king.stone.user.R;
import com.king.stone.user.hsysuser.view.UserLoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

/**
 * Test fixture: the cashier program's start chain as a user walks it, on a fresh app.
 * BasementActivity (launcher) → user login (2001: shop id, phone, password typed, login tapped,
 * the cloud stand-in answers) → result to Basement → sync screen (2002: SynAIDLService runs the
 * downSql DDL and loads downLoadData.do) → result to Basement → cashier screen /business/sys (2003).
 * {@link #signedIn()} takes the whole chain; {@link #start()} and the steps take it piece by piece.
 */
public final class CashierSession {

    /** The seed shop and staff (stubs/cloud/seed/shop.json, users.json). */
    public static final String SHOP_ID = "50024";
    public static final String MANAGER_PHONE = "13800000001";
    public static final String CASHIER_PHONE = "13800000002";
    public static final String PASSWORD = "123456";

    private static final int WAIT_SECONDS = 20;

    public final BasementActivity basement;
    public UserLoginActivity login;
    public SyncActivity sync;
    public SysMainActivity main;
    /** The shift-start screen (handover.view.HandoverActivity) the cashier screen opens on top of itself. */
    public HandoverActivity shiftStart;

    private CashierSession(BasementActivity basement) {
        this.basement = basement;
    }

    /** Fresh app, signed in as the seed manager, data synced, cashier screen open and settled. */
    public static CashierSession signedIn() {
        return signedIn(MANAGER_PHONE, PASSWORD);
    }

    public static CashierSession signedIn(String phone, String password) {
        return start().signIn(phone, password).syncData().cashier();
    }

    /** Fresh app: launches BasementActivity and opens the user login screen it starts. */
    public static CashierSession start() {
        freshProcess();
        CashierSession session = new CashierSession(Robolectric.buildActivity(BasementActivity.class).setup().get());
        session.login = (UserLoginActivity) Screens.next(session.basement);
        return session;
    }

    /**
     * A device starts each run in a new process; Robolectric keeps the app's static singletons from
     * the previous test. Drops the two that hold the last test's app data (shared preferences and
     * the database), as a new process would, and points ARouter (initialised once per JVM) at this
     * test's application. Call before building any activity.
     */
    public static void freshProcess() {
        try {
            Field dao = DataBaseDao.class.getDeclaredField("dataBaseDao");
            dao.setAccessible(true);
            DataBaseDao old = (DataBaseDao) dao.get(null);
            if (old != null) {
                old.closeDB();
                dao.set(null, null);
            }
            Field sp = SPUtil.class.getDeclaredField("sp");
            sp.setAccessible(true);
            sp.set(null, null);
            Field router = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
            router.setAccessible(true);
            router.set(null, RuntimeEnvironment.getApplication());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        SPUtil.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Types shop id, phone and password on the login screen and taps login (the looper is not run). */
    public CashierSession type(String shopId, String phone, String password) {
        ((EditText) login.findViewById(R.id.etShopId)).setText(shopId);
        ((EditText) login.findViewById(R.id.etName)).setText(phone);
        ((EditText) login.findViewById(R.id.etPwd)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return this;
    }

    /** Signs in on the login screen, waits for the cloud and hands the login result to Basement. */
    public CashierSession signIn(String phone, String password) {
        type(SHOP_ID, phone, password);
        if (!Screens.waitFor(login::isFinishing, WAIT_SECONDS)) {
            throw new IllegalStateException("login did not finish:\n" + Screens.texts(login));
        }
        Screens.returnResult(login, basement);
        return this;
    }

    /** Opens the sync screen Basement started, waits until it finishes and hands its result back. */
    public CashierSession syncData() {
        sync = (SyncActivity) Screens.next(basement);
        if (sync == null) {
            throw new IllegalStateException("Basement opened no sync screen");
        }
        if (!Screens.waitFor(sync::isFinishing, WAIT_SECONDS)) {
            throw new IllegalStateException("sync did not finish");
        }
        Screens.returnResult(sync, basement);
        return this;
    }

    /**
     * Opens the cashier screen Basement started, runs the main looper for a second and opens the
     * shift-start screen the cashier screen starts (when it starts one).
     */
    public CashierSession cashier() {
        Activity next = Screens.next(basement);
        if (!(next instanceof SysMainActivity)) {
            throw new IllegalStateException("Basement opened " + next + " instead of the cashier screen");
        }
        main = (SysMainActivity) next;
        Screens.waitFor(() -> false, 1);
        Activity shift = Screens.next(main);
        shiftStart = shift instanceof HandoverActivity ? (HandoverActivity) shift : null;
        return this;
    }

    /** The text of the app's latest toast (CustomToast puts it in tv_prompt); null when none. */
    public static String toast() {
        ShadowLooper.idleMainLooper();
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) {
            return null;
        }
        TextView prompt = toast.getView().findViewById(com.dh.library.R.id.tv_prompt);
        return prompt == null ? null : prompt.getText().toString();
    }

    /** The requests the cloud stand-in has seen in this build so far, one JSON object a line. */
    public static List<String> requests() {
        File log = new File("target/cloud-state/requests.log");
        try {
            return log.exists() ? Files.readAllLines(log.toPath(), StandardCharsets.UTF_8) : Collections.<String>emptyList();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
