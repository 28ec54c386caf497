/*
 * Exercises the fee-confirm popup that the settle screen opens on finish. Finishing is refused
 * while too little is paid; once paid, the popup shows the totals of the discount and the tenders.
 * Its print key queues a pre-settle bill while the popup and the order stay open. texts joins
 * several popup labels into one space-separated string, and last reads the newest toast, or null
 * when none was shown.
 */
package com.king.stone.settle.widget.pop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.king.stone.host.Screens;
import com.king.stone.settle.R;
import com.king.stone.settle.SettleScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettleOrderFeeAffirmPopWindowTest {

    /** C15: finishing with too little paid is refused; the fee popup sums the tenders; its print key prints the pre-settle bill and the order stays open. */
    @Test
    public void feePopupAndPreSettleBill() {
        SettleScreen s = SettleScreen.open();
        String order = s.orderId();
        // Nothing is paid yet, so finish only shows the payment-not-enough toast.
        s.click(R.id.tvSettleLogFinish);
        assertEquals(SettleScreen.string(R.string.ksb_settle_score_order_payment_not_enough), last(SettleScreen.toasts()));

        s.click(R.id.tvOrderSettleNormalDiscount).keys("90").click(R.id.tvSettleDiscountEraseChangeEnter);
        s.payWay("银行卡").keys("20").click(R.id.tvSettlePayWayEnter);
        s.payWay("现金").keys("30").click(R.id.tvSettlePayWayEnter);
        s.click(R.id.tvSettleLogFinish);
        View popup = SettleScreen.popup();
        // Worked case: a 90 discount on 50.00 leaves 45 due with 5.00 off; card 20 plus cash 30
        // pays 50.0, so the change is 50 - 45 = 5.0.
        assertEquals("50.00 5.00 50.0 30.0 5.0 20.0", texts(popup, R.id.tvSettleOrderFeeAmount, R.id.tvSettleOrderFeeDiscount,
                R.id.tvSettleOrderFeePayment, R.id.tvSettleOrderFeeCashAmount, R.id.tvSettleOrderFeeChangeAmount,
                R.id.tvSettleOrderFeeCardAmount));

        popup.findViewById(R.id.tvSettleOrderFeePrint).performClick();
        Screens.waitFor(() -> false, 1);
        // The print key adds exactly one print job of ticket type '1' for this order.
        assertEquals(1, SettleScreen.rows("SELECT id FROM PrintJob WHERE orderId = ? AND ticketType = '1'", order).size());
        assertTrue(popup.isShown());
        // The pay-off flag stays 0, so printing did not settle the order.
        assertEquals(Arrays.asList("order_status=4, is_payoff=0"),
                SettleScreen.rows("SELECT order_status, is_payoff FROM re_orders WHERE shop_order_id = ?", order));
    }

    private static String texts(View popup, int... ids) {
        StringBuilder out = new StringBuilder();
        for (int id : ids) {
            // No separator goes before the first label, and one space goes before each later one.
            out.append(out.length() == 0 ? "" : " ").append(((TextView) popup.findViewById(id)).getText());
        }
        return out.toString();
    }

    private static String last(List<String> list) {
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }
}
