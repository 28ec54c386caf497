/*
 * Exercises the cashier's order panel on a landscape 1280×800 configuration. It covers dishes
 * tapped from the menu grid, a set meal chosen in its popup, the selected line's edit panel, the
 * order edit dialog and the diner input. Each step is checked both on screen and in the database
 * through value(), with line() reading one column of a dish's live detail line. Every test signs
 * in and opens table A01 first, then reads the order number from the panel to key its queries.
 */
package com.king.stone.ordering.view;

import static com.king.stone.CashierViews.click;
import static com.king.stone.CashierViews.popup;
import static com.king.stone.CashierViews.tapDish;
import static com.king.stone.CashierViews.tapTable;
import static com.king.stone.CashierViews.text;
import static com.king.stone.CashierViews.toast;
import static com.king.stone.CashierViews.value;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.dh.library.database.DataBaseDao;
import com.king.stone.CashierSession;
import com.king.stone.ksb.checkstand.view.SysMainActivity;
import com.king.stone.ordering.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** C8 order panel: add dish, set meal, edit line, order edit, diner input. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class HomeOrderFragmentTest {

    private static String line(String column, String order, String menuId) {
        // Reads one column of the order's line for a menu id, skipping lines with status 8, which
        // the counts in these tests treat as removed.
        return value("SELECT " + column + " FROM re_detail WHERE shop_order_id = ? AND menu_id = ? AND status != '8'", order, menuId);
    }

    /** Taps the tag with that text in a tag list. */
    private static void tapTag(View tags, String name) {
        // Each child of the tag layout wraps its tag text as its first child. The first text equal
        // to the name is clicked and the search stops.
        ViewGroup group = (ViewGroup) tags;
        for (int i = 0; i < group.getChildCount(); i++) {
            View tag = ((ViewGroup) group.getChildAt(i)).getChildAt(0);
            if (name.equals(((android.widget.TextView) tag).getText().toString())) {
                click(tag);
                return;
            }
        }
        // No tag matched, so the test fails and names the missing tag.
        throw new AssertionError("no tag " + name);
    }

    @Test
    public void addsDishesIntoOneLineAndEditsIt() {
        SysMainActivity main = CashierSession.signedIn().main;
        tapTable(main, "A01");
        String order = text(main, R.id.tvTabOrderSn);
        tapDish(main, "102");
        tapDish(main, "102");
        // The second tap adds to the same line instead of creating one: one live line, quantity 2,
        // and a total of 64.00 at 32 each.
        assertEquals("1", value("SELECT count(*) FROM re_detail WHERE shop_order_id = ? AND status != '8'", order));
        assertEquals("2", line("CAST(quantity AS INTEGER)", order, "102"));
        assertEquals("64.00", text(main, R.id.tvTotalFee));

        // the line is selected for editing: one more, a remark tag and a cook mode
        assertEquals("鱼香肉丝", text(main, R.id.tvOrderDetailEditName));
        // The edit panel's plus raises the line to 3, and the amount follows as 3 × 32 = 96.
        click(main.findViewById(R.id.ivOrderDetailEditQuantityAdd));
        assertEquals("3", line("CAST(quantity AS INTEGER)", order, "102"));
        assertEquals("96", line("CAST(amount AS INTEGER)", order, "102"));
        assertEquals("96.00", text(main, R.id.tvTotalFee));
        tapTag(main.findViewById(R.id.tflOrderDetailCategoryAnnotate), "微辣");
        // A chosen tag is stored with a trailing comma. The same holds for cook_mode below.
        assertEquals("微辣,", line("memo", order, "102"));
        tapTag(main.findViewById(R.id.tflOrderDetailCookMode), "少油");
        assertEquals("少油,", line("cook_mode", order, "102"));

        click(main.findViewById(R.id.llOrderDetailEditDelete));
        // After the delete, no live line is left and the total drops to 0.00.
        assertEquals("0", value("SELECT count(*) FROM re_detail WHERE shop_order_id = ? AND status != '8'", order));
        assertEquals("0.00", text(main, R.id.tvTotalFee));
    }

    @Test
    public void setMealKeepsItsPartsAfterTheOrderIsReopened() {
        SysMainActivity main = CashierSession.signedIn().main;
        tapTable(main, "A01");
        String order = text(main, R.id.tvTabOrderSn);
        // A set meal opens its selection popup instead of adding a line at once, and its list
        // shows three parts.
        tapDish(main, "201");
        assertEquals("双人套餐", text(popup(), R.id.tvMenuMlstSelectMenuName));
        assertEquals(3, ((android.widget.ListView) popup().findViewById(R.id.lvMenuMlstSelect)).getAdapter().getCount());
        click(popup().findViewById(R.id.tvMenuMlstSelectDeal));
        // The meal line's id is kept to find its parts. The meal itself is stored as mnty 2 at 58,
        // with three mnty 3 lines whose parent_detail_id is that id.
        String meal = line("id", order, "201");
        assertEquals("2", line("mnty", order, "201"));
        assertEquals("58", line("CAST(amount AS INTEGER)", order, "201"));
        assertEquals("3", value("SELECT count(*) FROM re_detail WHERE shop_order_id = ? AND mnty = 3 AND parent_detail_id = ?", order, meal));
        // Dish 104, which was not tapped on its own, is on the order with quantity 2.
        assertEquals("2", line("CAST(quantity AS INTEGER)", order, "104"));

        // the order is hung and opened again from the table map: the set meal is removed with its parts
        click(main.findViewById(com.king.stone.ksb.R.id.llAreaTable));
        // Hanging the order and tapping A01 again reloads it, so the delete below works on lines
        // read back from the database.
        click(popup().findViewById(com.king.stone.ksb.R.id.tvOrderStatusOrderHang));
        tapTable(main, "A01");
        ((android.widget.ListView) main.findViewById(R.id.lvOrderGoodsList)).performItemClick(null, 0, 0);
        assertEquals("双人套餐", text(main, R.id.tvOrderDetailEditName));
        click(main.findViewById(R.id.llOrderDetailEditDelete));
        // Deleting the meal removes its parts as well, leaving no live line.
        assertEquals("0", value("SELECT count(*) FROM re_detail WHERE shop_order_id = ? AND status != '8'", order));
    }

    @Test
    public void editsDinersAndRemarkOfTheOrder() {
        SysMainActivity main = CashierSession.signedIn().main;
        tapTable(main, "A01");
        String order = text(main, R.id.tvTabOrderSn);

        click(main.findViewById(R.id.tvOrderEdit));
        assertEquals(order, text(popup(), R.id.tvOrderEditOrderNumber));
        ((EditText) popup().findViewById(R.id.etOrderEditDiner)).setText("");
        click(popup().findViewById(R.id.tvOrderEditSave));
        // An empty diner count is refused with a toast, and the same dialog is used for the next
        // attempt.
        assertEquals("请输入就餐人数", toast());
        ((EditText) popup().findViewById(R.id.etOrderEditDiner)).setText("4");
        // The remark tag and the typed text are saved together as "tag,text" in the order's memo.
        tapTag(popup().findViewById(R.id.tflOrderEditRemark), "加急");
        ((EditText) popup().findViewById(R.id.etOrderEditRemark)).setText("靠窗");
        click(popup().findViewById(R.id.tvOrderEditSave));
        assertEquals("4", value("SELECT people_num FROM re_orders WHERE shop_order_id = ?", order));
        assertEquals("加急,靠窗", value("SELECT memo FROM re_orders WHERE shop_order_id = ?", order));
        // The table row with ID 101 takes the same diner count as the order.
        assertEquals("4", value("SELECT popNum FROM DlTables WHERE ID = '101'"));
        assertEquals("4", text(main, R.id.tvOrderDiner));
        assertEquals("加急,靠窗", text(main, R.id.tvOrderRemark));
        // Saving the diner change writes exactly one log entry for it.
        assertEquals("1", value("SELECT count(*) FROM re_log WHERE shop_order_id = ? AND op_type = '修改人数'", order));
        // opened again, the dialog shows the remark as its tag and its text
        click(main.findViewById(R.id.tvOrderEdit));
        // On reopening, the saved memo is split back: the text field holds only the typed part,
        // and the tag at position 0 is selected again.
        assertEquals("靠窗", ((EditText) popup().findViewById(R.id.etOrderEditRemark)).getText().toString());
        assertEquals("[0]", ((com.zhy.view.flowlayout.TagFlowLayout) popup().findViewById(R.id.tflOrderEditRemark)).getSelectedList().toString());
        click(popup().findViewById(R.id.tvOrderEditCancel));

        // the diner count alone, typed on the diner input
        click(main.findViewById(R.id.llOrderDiner));
        ((EditText) popup().findViewById(R.id.etOrderTableDinerInput)).setText("0");
        click(popup().findViewById(R.id.tvOrderTableInputSave));
        // Zero diners gets the same refusal as an empty field.
        assertEquals("请输入就餐人数", toast());
        ((EditText) popup().findViewById(R.id.etOrderTableDinerInput)).setText("6");
        click(popup().findViewById(R.id.tvOrderTableInputSave));
        assertEquals("6", value("SELECT people_num FROM re_orders WHERE shop_order_id = ?", order));
        assertEquals("6", value("SELECT popNum FROM DlTables WHERE ID = '101'"));
        assertEquals("6", text(main, R.id.tvOrderDiner));
    }

    @Test
    public void newLineQuantityEditorShowsTheQuantity() {
        SysMainActivity main = CashierSession.signedIn().main;
        tapTable(main, "A01");
        tapDish(main, "102");
        tapDish(main, "102");
        ListView list = main.findViewById(R.id.lvOrderGoodsList);
        // The adapter builds row 0 afresh, so its inline quantity editor can be checked: it is
        // shown for a new line and holds 2.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.llOrderItemQuantityEdit).getVisibility());
        assertEquals("2", ((EditText) row.findViewById(R.id.etOrderGoodQuantity)).getText().toString());
        // the row's own + button: the new quantity is stored, and stays after the rebind
        click(list.getChildAt(0).findViewById(R.id.ivOrderGoodQuantityAdd));
        assertEquals("3", line("CAST(quantity AS INTEGER)", text(main, R.id.tvTabOrderSn), "102"));
        assertEquals("96.00", text(main, R.id.tvTotalFee));
    }

    @Test
    public void editablePriceIsStoredAndACommaShowsNoAmount() {
        SysMainActivity main = CashierSession.signedIn().main;
        // Dish 102 is made price-editable before the table is opened.
        DataBaseDao.getInstance(main).getDB().execSQL("UPDATE DlMenu SET CanModifyAmount = '1' WHERE ID = '102'");
        tapTable(main, "A01");
        tapDish(main, "102");
        ((EditText) main.findViewById(R.id.etOrderDetailEditPrice)).setText("40");
        // A typed price of 40 is stored at once as the line amount, and the total follows.
        assertEquals("40", line("CAST(amount AS INTEGER)", text(main, R.id.tvTabOrderSn), "102"));
        assertEquals("40.00", text(main, R.id.tvTotalFee));
        ((EditText) main.findViewById(R.id.etOrderDetailEditPrice)).setText("1,5");
        // "1,5" is not read as a number, so the shown amount becomes 0.
        assertEquals("0", text(main, R.id.tvOrderDetailEditAmount));
    }
}
