package com.king.stone.settle;

import android.database.Cursor;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.library.database.DataBaseDao;
import com.dh.library.entity.settle.DlPayWay;
import com.king.stone.CashierSession;
import com.king.stone.host.Screens;
import com.king.stone.settle.view.OrderSettleLogFragment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Test fixture: the settle screen as a cashier reaches it. From the signed-in cashier screen
 * (table map): tap the first free table, tap dishes in the menu grid, place the order (check-out
 * key, confirm popup), then the check-out key again opens OrderSettleLogFragment.
 * Helpers tap what the screen shows: pay ways by name, keypad keys, views by id, popups.
 */
public final class SettleScreen {

    public final CashierSession session;
    public final OrderSettleLogFragment fragment;

    private SettleScreen(CashierSession session, OrderSettleLogFragment fragment) {
        this.session = session;
        this.fragment = fragment;
    }

    /**
     * Signed in as {@code phone}, an order of the menu grid's dishes at {@code dishes} (a dish with
     * several units in its first unit; tapped twice, two of it) placed on table A01, settle screen
     * open. The grid: 0 宫保鸡丁 28.00 (小份), 1 鱼香肉丝 32.00, 2 麻婆豆腐 18.00, 4 米饭 2.00,
     * 5 扬州炒饭 18.00, 6 可乐 6.00.
     */
    public static SettleScreen open(String phone, int... dishes) {
        CashierSession session = CashierSession.signedIn(phone, CashierSession.PASSWORD);
        tapItem(session.main.findViewById(R.id.ksbAreaTableGird), 0);
        for (int dish : dishes) {
            tapItem(session.main.findViewById(R.id.gvGoodsList), dish);
            PopupWindow units = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            if (units != null && units.isShowing() && units.getContentView().findViewById(R.id.tflMenuUnits) != null) {
                units.getContentView().findViewById(R.id.tvTableCleanAffirmEnter).performClick(); // first unit
            }
        }
        session.main.findViewById(R.id.llCheckOut).performClick();
        popup().findViewById(R.id.tvOrderAffirmEnter).performClick();
        // placed: the check-out key turns from "place order" into "settle"
        if (!Screens.waitFor(() -> session.main.findViewById(R.id.llCheckOutPayment).isShown()
                && !session.main.findViewById(R.id.llCheckOutOrdering).isShown(), 20)) {
            throw new IllegalStateException("order was not placed:\n" + Screens.texts(session.main));
        }
        session.main.findViewById(R.id.llCheckOut).performClick();
        OrderSettleLogFragment[] settle = new OrderSettleLogFragment[1];
        Screens.waitFor(() -> {
            for (Fragment f : session.main.getSupportFragmentManager().getFragments()) {
                if (f instanceof OrderSettleLogFragment && f.getView() != null) {
                    settle[0] = (OrderSettleLogFragment) f;
                }
            }
            return settle[0] != null;
        }, 5);
        if (settle[0] != null) {
            idle();
            return new SettleScreen(session, settle[0]);
        }
        throw new IllegalStateException("no settle screen:\n" + Screens.texts(session.main));
    }

    /** Seed manager (all rights), dishes 鱼香肉丝 32.00 and 麻婆豆腐 18.00: 50.00 to pay. */
    public static SettleScreen open() {
        return open(CashierSession.MANAGER_PHONE, 1, 2);
    }

    public static void tapItem(View grid, int position) {
        AdapterView<?> view = (AdapterView<?>) grid;
        view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
        idle();
    }

    /** Runs what the main looper has queued (clicks post toasts and refreshes). */
    public static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    public View view(int id) {
        return fragment.getView().findViewById(id);
    }

    public String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    public SettleScreen click(int id) {
        view(id).performClick();
        idle();
        return this;
    }

    /** Taps the pay way named {@code name} in the pay-way grid. */
    public SettleScreen payWay(String name) {
        GridView grid = (GridView) view(R.id.gvSettleLogPayWayList);
        for (int i = 0; i < grid.getCount(); i++) {
            if (name.equals(((DlPayWay) grid.getAdapter().getItem(i)).name)) {
                tapItem(grid, i);
                return this;
            }
        }
        throw new IllegalStateException("no pay way " + name);
    }

    /** Types on the settle keypad: digits, '.', '<' delete, 'C' clear. */
    public SettleScreen keys(String keys) {
        for (char c : keys.toCharArray()) {
            int id;
            switch (c) {
                case '.': id = R.id.customKeyboardPoint; break;
                case '<': id = R.id.rlCustomKeyboardDelete; break;
                case 'C': id = R.id.customKeyboardClear; break;
                default:
                    id = RuntimeEnvironment.getApplication().getResources().getIdentifier(
                            "customKeyboardNum" + c, "id", RuntimeEnvironment.getApplication().getPackageName());
            }
            view(R.id.numKeySettleLogInput).findViewById(id).performClick();
        }
        return this;
    }

    /** The content of the popup window shown last. */
    public static View popup() {
        PopupWindow window = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return window == null ? null : window.getContentView();
    }

    /** The texts of all custom toasts shown so far, oldest first. */
    public static List<String> toasts() {
        idle();
        List<String> out = new ArrayList<>();
        for (Toast toast : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            TextView prompt = toast.getView() == null ? null : toast.getView().findViewById(R.id.tv_prompt);
            if (prompt != null) {
                out.add(prompt.getText().toString());
            }
        }
        return out;
    }

    /** Rows of a query on the app's database, each as "col=value" joined by ", ". */
    public static List<String> rows(String sql, String... args) {
        List<String> out = new ArrayList<>();
        try (Cursor c = DataBaseDao.getInstance(RuntimeEnvironment.getApplication()).rawQuery(sql, args)) {
            while (c.moveToNext()) {
                StringBuilder row = new StringBuilder();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    row.append(i == 0 ? "" : ", ").append(c.getColumnName(i)).append('=').append(c.getString(i));
                }
                out.add(row.toString());
            }
        }
        return out;
    }

    /** The shop order id of the order on the settle screen. */
    public String orderId() {
        List<String> ids = rows("SELECT shop_order_id FROM re_orders WHERE table_id = '101' ORDER BY id DESC LIMIT 1");
        return ids.get(0).substring("shop_order_id=".length());
    }

    /** Switches the payment gateway stand-in: paid (all open trades paid, later pays paid at once) or back to unpaid. */
    public static void gatewayPaid(boolean paid) {
        try {
            URL control = new URL("http://127.0.0.1:" + System.getProperty("http.proxyPort") + "/control/pay?paid=" + (paid ? 1 : 0));
            HttpURLConnection connection = (HttpURLConnection) control.openConnection(Proxy.NO_PROXY);
            if (connection.getResponseCode() != 200) {
                throw new IllegalStateException("gateway control answered " + connection.getResponseCode());
            }
            connection.disconnect();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
