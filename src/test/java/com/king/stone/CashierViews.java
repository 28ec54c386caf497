package com.king.stone;

import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.library.database.DataBaseDao;
import com.dh.library.entity.goods.DlMenu;
import com.king.stone.area.entity.DlTable;
import com.king.stone.area.view.AreaTableFragment;
import com.king.stone.host.Screens;
import com.king.stone.ksb.checkstand.view.SysMainActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Test support for the cashier screen's table map, menu and order panel: taps a table or a dish by
 * name or id as a person does, reads the popup the app shows last, its last toast and the local
 * database.
 */
public final class CashierViews {

    private CashierViews() {
    }

    /** The table map the cashier screen shows now (the last one added). */
    public static AreaTableFragment area(SysMainActivity main) {
        List<Fragment> fragments = main.getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i) instanceof AreaTableFragment && fragments.get(i).isAdded()) {
                return (AreaTableFragment) fragments.get(i);
            }
        }
        return null;
    }

    /** Taps the table of that name on the table map's current page, then runs the looper. */
    public static void tapTable(SysMainActivity main, String name) {
        GridView grid = area(main).getView().findViewById(com.king.stone.area.R.id.ksbAreaTableGird);
        tapItem(grid, name, p -> ((DlTable) grid.getAdapter().getItem(p)).name);
    }

    /** Taps the dish with that id on the menu grid's current page, then runs the looper. */
    public static void tapDish(SysMainActivity main, String menuId) {
        GridView grid = main.findViewById(com.king.stone.food.R.id.gvGoodsList);
        tapItem(grid, menuId, p -> ((DlMenu) grid.getAdapter().getItem(p)).menuId);
    }

    private interface Key {
        String of(int position);
    }

    private static void tapItem(AdapterView<?> list, String wanted, Key key) {
        for (int p = 0; p < list.getAdapter().getCount(); p++) {
            if (wanted.equals(key.of(p))) {
                list.performItemClick(list.getAdapter().getView(p, null, list), p, p);
                idle();
                return;
            }
        }
        throw new AssertionError("not on the page: " + wanted);
    }

    /** Clicks a view the screen shows, then runs the looper. */
    public static void click(View view) {
        if (view == null || !view.isShown()) {
            throw new AssertionError("not on the screen: " + view);
        }
        view.performClick();
        idle();
    }

    /** The content of the popup window shown last. */
    public static View popup() {
        PopupWindow window = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return window == null || !window.isShowing() ? null : window.getContentView();
    }

    /** The text of the app's last toast (its own layout, text view tv_prompt), or null. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) {
            return null;
        }
        TextView prompt = toast.getView().findViewById(com.dh.library.R.id.tv_prompt);
        return prompt == null ? null : prompt.getText().toString();
    }

    /** Runs the main looper briefly, as the screen does between taps. */
    public static void idle() {
        Screens.waitFor(() -> false, 1);
    }

    /** The first column of the first row the query gives, or null. */
    public static String value(String sql, String... args) {
        Cursor cursor = DataBaseDao.getInstance(RuntimeEnvironment.getApplication()).rawQuery(sql, args);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /** The row a list highlights (white text on yellow), by the text of its text view textId. */
    public static String highlighted(ListView list, int textId) {
        int white = list.getResources().getColor(com.king.stone.area.R.color.color_fefefe);
        for (int p = 0; p < list.getAdapter().getCount(); p++) {
            TextView row = list.getAdapter().getView(p, null, list).findViewById(textId);
            if (row.getCurrentTextColor() == white) {
                return row.getText().toString();
            }
        }
        return null;
    }

    /** The text of a text view on the screen. */
    public static String text(android.app.Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The text of a text view. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
