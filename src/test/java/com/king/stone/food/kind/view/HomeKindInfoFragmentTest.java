/*
 * Drives the menu panel of a signed-in cashier screen under a landscape tablet configuration. It
 * seeds extra dishes straight into the DlMenu table and opens a table. It then checks paging,
 * category switching, keyword search and the unit picker against the dish grid's adapter and
 * against the order rows written to the database. The helpers read the grid adapter rather than
 * laid-out views, and search types a keyword then taps the search button, so each assertion sees
 * what the last action left in the adapter.
 */
package com.king.stone.food.kind.view;

import static com.king.stone.CashierViews.click;
import static com.king.stone.CashierViews.highlighted;
import static com.king.stone.CashierViews.popup;
import static com.king.stone.CashierViews.tapDish;
import static com.king.stone.CashierViews.tapTable;
import static com.king.stone.CashierViews.toast;
import static com.king.stone.CashierViews.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.dh.library.database.DataBaseDao;
import com.dh.library.entity.goods.DlMenu;
import com.king.stone.CashierSession;
import com.king.stone.food.R;
import com.king.stone.ksb.checkstand.view.SysMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** C7 menu: categories, dish grid with paging, search, unit picker. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class HomeKindInfoFragmentTest {

    /** The names of the dishes on the menu grid's current page. */
    private static List<String> dishes(SysMainActivity main) {
        GridView grid = main.findViewById(R.id.gvGoodsList);
        List<String> names = new ArrayList<>();
        // Reads the adapter rather than child views, so the list holds every item of the current
        // page even when the grid has not been laid out.
        for (int p = 0; p < grid.getAdapter().getCount(); p++) {
            names.add(((DlMenu) grid.getAdapter().getItem(p)).name);
        }
        return names;
    }

    /** The count badge on the card of that dish, or null when it shows none. */
    private static String saleCount(SysMainActivity main, String menuId) {
        GridView grid = main.findViewById(R.id.gvGoodsList);
        for (int p = 0; p < grid.getAdapter().getCount(); p++) {
            if (menuId.equals(((DlMenu) grid.getAdapter().getItem(p)).menuId)) {
                // getView with no recycled view inflates a fresh card, so the badge reflects the
                // adapter's data at the moment of the call.
                android.widget.TextView badge = grid.getAdapter().getView(p, null, grid).findViewById(R.id.gvGoodsListSaleCount);
                return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : null;
            }
        }
        // Null covers both a hidden badge and a dish not on the current page, so callers cannot
        // tell these apart.
        return null;
    }

    private static void search(SysMainActivity main, String keyword) {
        ((EditText) main.findViewById(R.id.etGoodsCodeOrName)).setText(keyword);
        click(main.findViewById(R.id.tvGoodsSearch));
    }

    @Test
    public void showsCategoriesPagesSearchesAndPicksAUnit() {
        SysMainActivity main = CashierSession.signedIn().main;
        // twelve more staples: 22 dishes, more than a page of 18
        for (int i = 1; i <= 12; i++) {
            // Rows go in with raw SQL before the table is tapped, all twelve in category 2, and
            // the paging asserts below depend on them being there when the grid fills.
            DataBaseDao.getInstance(main).getDB().execSQL(
                    "INSERT INTO DlMenu (ID, Name, FirstLetter, CategoryID, Unit1, Price1, Status, SCSN, isWeight) VALUES (?,?,?,?,?,?,?,?,?)",
                    new Object[]{String.valueOf(400 + i), "面" + i, "M", "2", "碗", "10.00", "1", "2", "false"});
        }
        tapTable(main, "A01");
        View next = main.findViewById(R.id.tvKindInfoNextPage);
        View last = main.findViewById(R.id.tvKindInfoLastPage);
        assertEquals(18, dishes(main).size());
        assertTrue(next.isClickable());
        assertFalse(last.isClickable());
        click(next);
        // 22 dishes at 18 a page leave 4 for page two, and they are the last four inserted, so the
        // seeded dishes and the first eight new ones fill page one.
        assertEquals(Arrays.asList("面9", "面10", "面11", "面12"), dishes(main));
        // On the last page the next button stops being clickable and the previous one becomes
        // clickable, the reverse of page one.
        assertFalse(next.isClickable());
        assertTrue(last.isClickable());

        ListView groups = main.findViewById(R.id.lvGoodGroups);
        // Position 3 is the fourth category row; picking it replaces the grid with that category's
        // three dishes and moves the highlight there.
        groups.performItemClick(null, 3, 3);
        assertEquals(Arrays.asList("可乐", "雪碧", "鲜榨橙汁"), dishes(main));
        assertEquals("饮料", highlighted(groups, R.id.counterListItemName));

        // by name, by pinyin initials; the first hit's category is highlighted
        search(main, "鱼");
        assertEquals(Arrays.asList("鱼香肉丝", "清蒸鲈鱼"), dishes(main));
        assertEquals("热菜", highlighted(groups, R.id.counterListItemName));
        // Three letters match a single dish by its pinyin initials.
        search(main, "mpd");
        assertEquals(Arrays.asList("麻婆豆腐"), dishes(main));
        // A keyword that matches nothing and an empty keyword each leave a different toast.
        search(main, "qq");
        assertEquals("未找到菜品", toast());
        search(main, "");
        assertEquals("请输入菜品名称、编号或拼音首字母", toast());

        // a dish with three units asks for one; the order line takes its unit and price
        groups.performItemClick(null, 1, 1);
        tapDish(main, "101");
        com.zhy.view.flowlayout.TagFlowLayout units = popup().findViewById(R.id.tflMenuUnits);
        // The flow layout holds one tag per unit, three for dish 101.
        assertEquals(3, units.getChildCount());
        // Index 1 picks the second unit, which the order line must carry with its price; the price
        // is read back through CAST to an integer so the check does not depend on decimal
        // formatting.
        click(units.getChildAt(1));
        click(popup().findViewById(R.id.tvTableCleanAffirmEnter));
        // The table row holds the order that tapping the dish opened, and that id keys both
        // re_detail lookups.
        String order = value("SELECT OrderID FROM DlTables WHERE ID = '101'");
        assertEquals("中份", value("SELECT unit FROM re_detail WHERE shop_order_id = ? AND menu_id = '101'", order));
        assertEquals("38", value("SELECT CAST(price AS INTEGER) FROM re_detail WHERE shop_order_id = ? AND menu_id = '101'", order));
        // the dish's card counts what the order holds of it
        tapDish(main, "101");
        // The second tap confirms without touching the unit tags, and the card's badge then reads
        // 2.
        click(popup().findViewById(R.id.tvTableCleanAffirmEnter));
        assertEquals("2", saleCount(main, "101"));
    }
}
