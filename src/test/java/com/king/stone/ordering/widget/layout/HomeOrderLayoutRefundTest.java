/*
 * Drives the order panel's refund popup under Robolectric and checks what a refund leaves in the
 * local database, the cloud order, the local bill and the kitchen ticket. Each test first places
 * an order, either through placed() or with its own set-meal steps, and reads its number with
 * orderNo(). It then opens the popup with refundPopup, picks a reason tag with reason() and
 * submits with enter(). The popup has to be open before reason() or enter() can find their views.
 * The pauses use Screens.waitFor with a condition that never holds, as a fixed wait for posted
 * work such as storage, uploads and printing.
 */
package com.king.stone.ordering.widget.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dh.library.lan.LANPrintAssistUtil;
import com.google.gson.JsonObject;
import com.king.stone.CashierViews;
import com.king.stone.host.Screens;
import com.king.stone.ordering.OrderPanel;
import com.king.stone.ordering.R;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** C10: refund dishes of a placed order from the order panel's refund popup. */
@RunWith(RobolectricTestRunner.class)
public class HomeOrderLayoutRefundTest {

    /** Two 鱼香肉丝 ordered; the order placed and its kitchen ticket printed. */
    private static OrderPanel placed() {
        // Tapping dish "102" twice puts two of 鱼香肉丝 on the order, and the affirm key places it.
        OrderPanel panel = OrderPanel.open().dish("102").dish("102").confirm(R.id.tvOrderAffirmEnter);
        // Waiting for the kitchen ticket makes sure the order is placed before any refund is
        // tried, so orderNo() and the queries see it.
        assertTrue(panel.waitForKitchen("鱼香肉丝"));
        return panel;
    }

    /**
     * Opens the popup without ticking any line. refundNeedsAReasonAndADish uses this form to
     * submit a refund with no dish chosen.
     */
    private static View refundPopup(OrderPanel panel) {
        panel.view(R.id.tvOrderDetailRefund).performClick();
        // Short pause so the popup is showing before CashierViews.popup() reads it.
        Screens.waitFor(() -> false, 1);
        return CashierViews.popup();
    }

    /** Opens the refund popup, ticks the first line and sets its refund quantity (null: keep all). */
    private static View refundPopup(OrderPanel panel, String quantity) {
        View popup = refundPopup(panel);
        ListView lines = popup.findViewById(R.id.lvOrderDetialRefundList);
        // Builds a row for position 0 straight from the adapter, so the first line can be reached
        // even before the list lays out its children.
        View line = lines.getAdapter().getView(0, null, lines);
        line.findViewById(R.id.cbReDetailRefund).performClick();
        // With null the quantity field is left as shown, so the whole remaining quantity of the
        // line is refunded.
        if (quantity != null) {
            ((EditText) line.findViewById(R.id.etReDetailQuantity)).setText(quantity);
        }
        return popup;
    }

    /**
     * The tag is a position among the reason tags. The texts the tests expect for tags 0, 1 and 2
     * are 点错菜, 客人不要了 and 菜品质量问题.
     */
    private static void reason(View popup, int tag) {
        ((TagFlowLayout) popup.findViewById(R.id.tflOrderDetailRefundReason)).getChildAt(tag).performClick();
    }

    private static void enter(View popup) {
        popup.findViewById(R.id.tvOrderDetailRefundEnter).performClick();
        // A three-second pause so the stored rows, the upload and both prints are done before the
        // assertions run.
        Screens.waitFor(() -> false, 3);
    }

    @Test
    public void partRefundIsStoredUploadedAndPrinted() {
        OrderPanel panel = placed();
        String no = panel.orderNo();
        View popup = refundPopup(panel, "1");
        reason(popup, 0);

        enter(popup);

        // Refunding 1 of 2 at 32.00 leaves the detail row at quantity 1.0 and amount 32.0, with
        // cancel_num 1 and status 4.
        assertEquals(Arrays.asList("1.0", "32.0", "1.0", "4"), panel.row(
                "SELECT quantity, amount, cancel_num, status FROM re_detail WHERE shop_order_id = ?", no));
        // The refund record holds the refunded quantity as negative (-1) and its amount as 32.
        assertEquals(Arrays.asList("鱼香肉丝", "-1", "32"), panel.row(
                "SELECT menu_name, quantity, CAST(amount AS REAL) FROM re_detail_del WHERE shop_order_id = ?", no));
        List<List<String>> logs = panel.rows("SELECT op_type, memo FROM re_log WHERE shop_order_id = ?", no);
        // The memo holds the reason text followed by a comma, the same form the printed reason
        // line shows.
        assertTrue(logs.toString(), logs.contains(Arrays.asList("退菜", "点错菜,")));
        assertTrue(logs.toString(), logs.stream().anyMatch(l -> l.get(0).equals("退菜上传成功")));

        JsonObject cloud = panel.cloudOrder();
        // Two uploads are expected: one when the order was placed and one for the refund.
        assertEquals(2, cloud.get("uploads").getAsInt());
        JsonObject detail = cloud.getAsJsonArray("details").get(0).getAsJsonObject();
        assertEquals(1, detail.get("quantity").getAsInt());
        assertEquals(1, detail.get("cancelNum").getAsInt());

        String bill = panel.localPrint();
        // The local refund bill must show its heading, the -1.00 quantity and the reason line.
        assertTrue(bill, bill.contains("退菜单") && bill.contains("-1.00") && bill.contains("退菜原因:点错菜,"));
        assertTrue(panel.kitchenPrint(), panel.waitForKitchen("退菜原因:点错菜,"));
    }

    /** The popup refuses a refund without a reason, and one without a dish, with the code's messages. */
    @Test
    public void refundNeedsAReasonAndADish() {
        OrderPanel panel = placed();
        String no = panel.orderNo();
        // A line is ticked but no reason is picked, so Enter is refused with the "reason empty"
        // message.
        View popup = refundPopup(panel, null);

        enter(popup);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.ksb_ordering_score_detail_refund_memo_empty),
                CashierViews.toast());

        // The popup is reopened with no line ticked and a free-text reason typed, so this time the
        // "no dish" message is expected.
        popup = refundPopup(panel);
        ((EditText) popup.findViewById(R.id.etOrderDetailRefundReason)).setText("客人不要了");
        enter(popup);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.ksb_ordering_score_order_detail_refund_empty),
                CashierViews.toast());
        // Neither refusal stored anything: there is no refund record, and the detail row still
        // holds quantity 2 and status 4.
        assertTrue(panel.rows("SELECT id FROM re_detail_del WHERE shop_order_id = ?", no).isEmpty());
        assertEquals(Arrays.asList("2", "4"), panel.row(
                "SELECT quantity, status FROM re_detail WHERE shop_order_id = ?", no));
    }

    /** Refunding the rest of a line later keeps the refund record negative, and its bill shows -1. */
    @Test
    public void secondRefundOfALineCountsOnTheSameRecord() {
        OrderPanel panel = placed();
        String no = panel.orderNo();
        View popup = refundPopup(panel, "1");
        reason(popup, 0);
        enter(popup);
        // Keeps the length of the local print output so far, so the later substring holds only the
        // second refund's bill.
        int printed = panel.localPrint().length();

        // Null keeps the remaining quantity of 1, so this refund takes the rest of the line.
        popup = refundPopup(panel, null);
        reason(popup, 1);
        enter(popup);

        // Once nothing remains on the line, its quantity is 0 and its status is 6.
        assertEquals(Arrays.asList("0", "6"), panel.row(
                "SELECT quantity, status FROM re_detail WHERE shop_order_id = ?", no));
        // One record collects both refunds: quantity -1 then -2, and amount 32 + 32 = 64.
        assertEquals(Arrays.asList("-2", "64"), panel.row(
                "SELECT quantity, CAST(amount AS REAL) FROM re_detail_del WHERE shop_order_id = ?", no));
        String bill = panel.localPrint().substring(printed);
        // The second bill shows only this refund's -1.00, not the running total of -2.
        assertTrue(bill, bill.contains("-1.00") && bill.contains("退菜原因:客人不要了,"));
    }

    /** The kitchen refund ticket is sent also when no connection to the kitchen printer is open yet. */
    @Test
    public void refundTicketOpensItsOwnKitchenConnection() throws Exception {
        OrderPanel panel = placed();
        LANPrintAssistUtil.getInstance().getCurLanPrinter("127.0.0.1").closeIOAndSocket();
        View popup = refundPopup(panel, null);
        reason(popup, 2);

        enter(popup);

        assertTrue(panel.kitchenPrint(), panel.waitForKitchen("退菜原因:菜品质量问题,"));
        Screens.waitFor(() -> false, 1);
        // The kitchen job row with ticketType 9 and jobType 2 must be marked both connected and
        // printed.
        assertEquals(Arrays.asList("1", "1"), panel.row(
                "SELECT isConnect, isPrint FROM PrintJob WHERE ticketType = ? AND jobType = ?", "9", "2"));
    }

    /** A set meal is refunded through its own line only, and its parts are refunded with it. */
    @Test
    public void setMealRefundTakesItsParts() {
        // Dish "201" opens a set-meal popup, and tvMenuMlstSelectDeal confirms the meal with its
        // parts.
        OrderPanel panel = OrderPanel.open().dish("201");
        CashierViews.popup().findViewById(R.id.tvMenuMlstSelectDeal).performClick();
        panel.confirm(R.id.tvOrderAffirmEnter);
        assertTrue(panel.waitForKitchen("双人套餐"));
        String no = panel.orderNo();
        View popup = refundPopup(panel, null);
        // The refund list shows the set meal as its single line; its parts are not offered
        // separately.
        assertEquals(1, ((ListView) popup.findViewById(R.id.lvOrderDetialRefundList)).getAdapter().getCount());
        reason(popup, 0);

        enter(popup);

        // Ordered by id, the three parts (names starting with *) and the meal itself all reach
        // status 6.
        assertEquals(Arrays.asList(Arrays.asList("*可乐", "6"), Arrays.asList("*米饭", "6"), Arrays.asList("*宫保鸡丁", "6"),
                Arrays.asList("双人套餐", "6")), panel.rows(
                "SELECT menu_name, status FROM re_detail WHERE shop_order_id = ? ORDER BY id", no));
        // Four refund records are stored, one for each of the four detail rows.
        assertEquals(4, panel.rows("SELECT id FROM re_detail_del WHERE shop_order_id = ?", no).size());
        String bill = panel.localPrint();
        assertTrue(bill, bill.contains("退菜单") && bill.contains("双人套餐") && bill.contains("*宫保鸡丁"));
    }

    /** One of two merged set meals refunded: the parts keep their own price and one meal's quantity. */
    @Test
    public void partRefundOfMergedSetMealsKeepsThePartsPriced() {
        OrderPanel panel = OrderPanel.open().dish("201");
        CashierViews.popup().findViewById(R.id.tvMenuMlstSelectDeal).performClick();
        panel.dish("201");
        CashierViews.popup().findViewById(R.id.tvMenuMlstSelectDeal).performClick();
        panel.confirm(R.id.tvOrderAffirmEnter);
        assertTrue(panel.waitForKitchen("双人套餐"));
        String no = panel.orderNo();
        // The two identical meals are merged into one line with quantity 2 (the mnty = 2 row).
        assertEquals(Arrays.asList("2"), panel.row(
                "SELECT CAST(quantity AS INTEGER) FROM re_detail WHERE shop_order_id = ? AND mnty = 2", no));
        // Refunds 1 of the 2 merged meals.
        View popup = refundPopup(panel, "1");
        reason(popup, 0);

        enter(popup);

        // The three part rows (mnty = 3) still hold amount 0 after the part refund.
        assertEquals(Arrays.asList(Arrays.asList("0"), Arrays.asList("0"), Arrays.asList("0")), panel.rows(
                "SELECT CAST(amount AS REAL) FROM re_detail WHERE shop_order_id = ? AND mnty = 3", no));
        // The 宫保鸡丁 part is left with quantity 1.0, the share of the one meal that was not
        // refunded.
        assertEquals(Arrays.asList("1.0"), panel.row(
                "SELECT quantity FROM re_detail WHERE shop_order_id = ? AND menu_name = '*宫保鸡丁'", no));
    }
}
