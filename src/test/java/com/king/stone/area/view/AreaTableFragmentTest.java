/*
 * Drives the cashier's table map in a signed-in session and checks both what the screen shows and
 * the DlTables, re_orders, re_detail and re_log rows it leaves. Each test starts from
 * CashierSession.signedIn(), acts through the CashierViews helpers and reads the database with
 * value() and the private table() shortcut. Grid contents are read from the GridView's adapter,
 * and the automatic clear is reached by moving the main looper's clock forward.
 */
package com.king.stone.area.view;

import static com.king.stone.CashierViews.area;
import static com.king.stone.CashierViews.click;
import static com.king.stone.CashierViews.popup;
import static com.king.stone.CashierViews.tapDish;
import static com.king.stone.CashierViews.tapTable;
import static com.king.stone.CashierViews.text;
import static com.king.stone.CashierViews.toast;
import static com.king.stone.CashierViews.value;
import static com.king.stone.CashierViews.highlighted;
import static com.king.stone.CashierViews.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dh.library.database.DataBaseDao;
import com.king.stone.CashierSession;
import com.king.stone.ksb.checkstand.widget.layout.HomeBodyLayout;
import com.king.stone.ksb.checkstand.view.SysMainActivity;
import com.king.stone.ordering.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** C6 table map: open, change, join, check-out mark with the auto clear, clear, paging and search. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class AreaTableFragmentTest {

    /**
     * Reads one DlTables column for a table id; the ID is bound as a parameter, and only the
     * column name is spliced into the SQL.
     */
    private static String table(String column, String id) {
        return value("SELECT " + column + " FROM DlTables WHERE ID = ?", id);
    }

    @Test
    public void opensATableAndMovesItsOrderToAnother() {
        SysMainActivity main = CashierSession.signedIn().main;

        // Tapping a free table opens it: the table gets status G, is marked in use and holds the
        // new order number shown in the order panel.
        tapTable(main, "A01");
        String order = text(main, R.id.tvTabOrderSn);
        assertEquals("A01", text(main, R.id.tvOrderTableSn));
        assertEquals("G", table("Status", "101"));
        assertEquals("1", table("IsUse", "101"));
        assertEquals(order, table("OrderID", "101"));
        assertEquals("101", value("SELECT table_id FROM re_orders WHERE shop_order_id = ?", order));

        // Once change-table is pressed, the next tap chooses the target table instead of opening
        // it.
        click(main.findViewById(R.id.tvOrderChangeTable));
        tapTable(main, "A05");
        assertEquals("A05", text(main, R.id.tvOrderTableSn));
        assertEquals(order, text(main, R.id.tvTabOrderSn));
        // The old table is free again (status A) with its order id emptied, and the order's
        // re_orders row now names table 105.
        assertEquals("A", table("Status", "101"));
        assertEquals("", table("OrderID", "101"));
        assertEquals("G", table("Status", "105"));
        assertEquals(order, table("OrderID", "105"));
        assertEquals("105", value("SELECT table_id FROM re_orders WHERE shop_order_id = ?", order));
        assertEquals("1", value("SELECT count(*) FROM re_log WHERE shop_order_id = ? AND op_type = '换桌'", order));
    }

    @Test
    public void joinsAHungTableIntoAnOpenOne() {
        SysMainActivity main = CashierSession.signedIn().main;
        tapTable(main, "A05");
        String joined = text(main, R.id.tvTabOrderSn);
        // Menu id 102 is the dish that re_detail later shows as 鱼香肉丝 under the kept order.
        tapDish(main, "102");
        // the order is changed, so leaving the table asks what to do with it: hang it
        click(main.findViewById(com.king.stone.ksb.R.id.llAreaTable));
        click(popup().findViewById(com.king.stone.ksb.R.id.tvOrderStatusOrderHang));

        tapTable(main, "A02");
        String kept = text(main, R.id.tvTabOrderSn);
        // Join is pressed on A02, so A02's order is the one kept and the hung A05 joins into it.
        click(main.findViewById(R.id.tvOrderTableJoin));
        tapTable(main, "A05");

        // Each table's DTableID points at the other, both tables get popNum 4 and the same
        // DRemark, and A05 now holds A02's order.
        assertEquals("105", table("DTableID", "102"));
        assertEquals("102", table("DTableID", "105"));
        assertEquals("4", table("popNum", "102"));
        assertEquals("4", table("popNum", "105"));
        assertEquals("拼1", table("DRemark", "102"));
        assertEquals("拼1", table("DRemark", "105"));
        assertEquals(kept, table("OrderID", "105"));
        // The panel label is the table name followed by the shared DRemark: A02 plus 拼1.
        assertEquals("A02拼1", text(main, R.id.tvOrderTableSn));
        // the joined table's dish now belongs to the kept order; its own order is closed as deleted
        assertEquals("鱼香肉丝", value("SELECT menu_name FROM re_detail WHERE shop_order_id = ? AND status != '8'", kept));
        assertEquals("4", value("SELECT people_num FROM re_orders WHERE shop_order_id = ?", kept));
        // The order A05 had before the join ends with order_status 8, while the kept order takes
        // the diner count of 4.
        assertEquals("8", value("SELECT order_status FROM re_orders WHERE shop_order_id = ?", joined));
        assertEquals("1", value("SELECT count(*) FROM re_log WHERE shop_order_id = ? AND op_type = '拼桌'", kept));
    }

    /** What the table map shows on the cell of that table: its status label. */
    private static String cellStatus(SysMainActivity main, String name) {
        // Scans the adapter rather than the cells on screen, and returns null when the table is
        // not on the current page.
        android.widget.GridView grid = area(main).getView().findViewById(com.king.stone.area.R.id.ksbAreaTableGird);
        for (int p = 0; p < grid.getAdapter().getCount(); p++) {
            if (name.equals(((com.king.stone.area.entity.DlTable) grid.getAdapter().getItem(p)).name)) {
                // Passing null as the recycled view makes the adapter build a new cell, so the
                // label read here is what the adapter binds for that item.
                return text(grid.getAdapter().getView(p, null, grid), com.king.stone.area.R.id.tvAreaTableStatus);
            }
        }
        return null;
    }

    /** The cashier screen hands the table map a settled table, as it does after a settle. */
    private static void checkOut(SysMainActivity main, String tableId) {
        HashMap<String, String> data = new HashMap<>();
        data.put("tableId", tableId);
        data.put("callType", "-2");
        data.put("diner", "2");
        data.put("payment", "0");
        ((HomeBodyLayout) main.findViewById(com.king.stone.ksb.R.id.homeBodyLayout)).showArea(data);
        idle();
    }

    @Test
    public void marksACheckedOutTableAndClearsItByHandOrAfterFiveMinutes() {
        SysMainActivity main = CashierSession.signedIn().main;
        tapTable(main, "A01");
        checkOut(main, "101");
        // The check-out marks the table M, stamps EndDateTime and shows the table as 待清台 in the
        // grid.
        assertEquals("M", table("Status", "101"));
        assertFalse(table("EndDateTime", "101").isEmpty());
        assertEquals("待清台", cellStatus(main, "A01"));

        // another table is opened and checked out; its mark is cleared by hand
        tapTable(main, "A02");
        checkOut(main, "102");
        // Tapping a marked table opens the clear popup naming that table instead of opening an
        // order.
        tapTable(main, "A02");
        assertEquals("A02", text(popup(), com.king.stone.area.R.id.tvTableCleanTableName));
        click(popup().findViewById(com.king.stone.area.R.id.tvTableCleanAffirmEnter));
        assertEquals("A", table("Status", "102"));
        assertEquals("", table("OrderID", "102"));
        assertEquals("空闲", cellStatus(main, "A02"));
        // A02 is opened again so that it is in use when the five minutes run out.
        tapTable(main, "A02");

        // five minutes after its check-out the first table is cleared on its own; the second, open
        // again by then, is left as it is
        assertEquals("M", table("Status", "101"));
        // idleMainLooper moves the main looper's clock forward five minutes and runs whatever
        // comes due; the assert just before it shows the mark was still in place until then.
        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
        assertEquals("A", table("Status", "101"));
        assertEquals("0", table("popNum", "101"));
        assertEquals("", table("OrderID", "101"));
        // A02 was checked out as well but was reopened, so its G status survives the timer.
        assertEquals("G", table("Status", "102"));
    }

    /** The names of the tables on the table map's current page. */
    private static List<String> page(SysMainActivity main) {
        // Lists only the adapter's items, which make up the current page of the selected hall or
        // of the search results.
        android.widget.GridView grid = area(main).getView().findViewById(com.king.stone.area.R.id.ksbAreaTableGird);
        List<String> names = new ArrayList<>();
        for (int p = 0; p < grid.getAdapter().getCount(); p++) {
            names.add(((com.king.stone.area.entity.DlTable) grid.getAdapter().getItem(p)).name);
        }
        return names;
    }

    private static void search(SysMainActivity main, String keyword) {
        ((EditText) area(main).getView().findViewById(com.king.stone.area.R.id.etAreaTableName)).setText(keyword);
        click(area(main).getView().findViewById(com.king.stone.area.R.id.tvAreaTableSearch));
    }

    @Test
    public void pagesHallsAndSearchesTables() {
        SysMainActivity main = CashierSession.signedIn().main;
        // the shop gets twenty more tables in the hall: 31 in all, more than a page of 27
        for (int i = 1; i <= 20; i++) {
            // IDs 301 to 320, named B01 to B20, all go into hall 1 beside the existing tables and
            // start free (status A).
            DataBaseDao.getInstance(main).getDB().execSQL(
                    "INSERT INTO DlTables (ID, SID, HallID, OrderID, Name, capacity, DRemark, Status) VALUES (?,?,?,?,?,?,?,?)",
                    new Object[]{String.valueOf(300 + i), CashierSession.SHOP_ID, "1", "", String.format("B%02d", i), "4", "", "A"});
        }
        tapTable(main, "A01");
        click(main.findViewById(com.king.stone.ksb.R.id.llAreaTable));
        View map = area(main).getView();
        View next = map.findViewById(com.king.stone.area.R.id.tvTableInfoNextPage);
        View last = map.findViewById(com.king.stone.area.R.id.tvTableInfoLastPage);

        assertEquals(27, page(main).size());
        assertTrue(next.isEnabled());
        assertFalse(last.isEnabled());
        click(next);
        // 31 tables at 27 a page leave 31 - 27 = 4 on the second page, B17 to B20; next is then
        // disabled and previous enabled.
        assertEquals(Arrays.asList("B17", "B18", "B19", "B20"), page(main));
        assertFalse(next.isEnabled());
        assertTrue(last.isEnabled());

        ListView halls = map.findViewById(com.king.stone.area.R.id.ksbAreaHallList);
        // performItemClick with a null view picks the hall at list position 2, whose tables are
        // V01 to V03.
        halls.performItemClick(null, 2, 2);
        assertEquals(Arrays.asList("V01", "V02", "V03"), page(main));

        halls.performItemClick(null, 0, 0);
        search(main, "B1");
        // B1 matches the names B10 to B19, which is ten tables; B01 does not contain it, and 大厅
        // stays highlighted.
        assertEquals(10, page(main).size());
        assertEquals("大厅", highlighted(halls, com.king.stone.area.R.id.areaHallListItemName));
        // a name holding the text or an id starting with it
        search(main, "20");
        // V01 to V03 match by id and B20 by name, so the results span two halls and the highlight
        // moves to 包间.
        assertEquals(Arrays.asList("V01", "V02", "V03", "B20"), page(main));
        assertEquals("包间", highlighted(halls, com.king.stone.area.R.id.areaHallListItemName));

        search(main, "Z9");
        assertEquals("未找到桌台", toast());
        // A single space counts as an empty keyword and gets its own prompt rather than the
        // not-found toast.
        search(main, " ");
        assertEquals("请输入桌台名称或编号", toast());
    }

    @Test
    public void refusesWhatTheTableRulesForbid() {
        SysMainActivity main = CashierSession.signedIn().main;
        // Confirming with no table chosen is refused before anything else is set up.
        click(area(main).getView().findViewById(com.king.stone.area.R.id.tvAreaTableAffirm));
        assertEquals("请选择桌台", toast());

        tapTable(main, "A01");
        click(main.findViewById(R.id.tvOrderChangeTable));
        // Changing to the table the order is already on counts as changing to a table in use.
        tapTable(main, "A01");
        assertEquals("该桌台正在使用中", toast());
        click(area(main).getView().findViewById(com.king.stone.area.R.id.llAreaBack));

        click(main.findViewById(R.id.tvOrderTableJoin));
        // A free table cannot be joined and a table cannot join itself; back closes the map after
        // each refusal.
        tapTable(main, "A03");
        assertEquals("空闲桌台不能拼台", toast());
        tapTable(main, "A01");
        assertEquals("不能与本桌拼台", toast());
        click(area(main).getView().findViewById(com.king.stone.area.R.id.llAreaBack));

        // A02 joins A01; neither can join or change again, and no third table can join them
        click(main.findViewById(com.king.stone.ksb.R.id.llAreaTable));
        tapTable(main, "A02");
        click(main.findViewById(R.id.tvOrderTableJoin));
        tapTable(main, "A01");
        assertEquals("101", table("DTableID", "102"));
        // After joining, A02's panel hides the join button, while A01's panel shows it but refuses
        // the click.
        assertEquals(View.GONE, main.findViewById(R.id.tvOrderTableJoin).getVisibility());
        click(main.findViewById(com.king.stone.ksb.R.id.llAreaTable));
        tapTable(main, "A01");
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvOrderTableJoin).getVisibility());
        click(main.findViewById(R.id.tvOrderTableJoin));
        assertEquals("拼台中的桌台不能再拼台", toast());
        click(main.findViewById(R.id.tvOrderChangeTable));
        assertEquals("拼台中的桌台不能换台", toast());
        click(main.findViewById(com.king.stone.ksb.R.id.llAreaTable));
        tapTable(main, "A03");
        click(main.findViewById(R.id.tvOrderTableJoin));
        tapTable(main, "A01");
        assertEquals("该桌台已拼台", toast());
        // The refused third join writes nothing: A03's DTableID stays empty.
        assertEquals("", table("DTableID", "103"));
    }
}
