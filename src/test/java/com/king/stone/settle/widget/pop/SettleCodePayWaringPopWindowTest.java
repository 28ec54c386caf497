/*
 * Robolectric tests of the waiting popup shown after an auth-code payment is sent. The settle
 * screen posts one pay request to the gateway, opens the popup and polls the gateway's query
 * endpoint with the order id until it reports paid or the clerk changes the pay way. gatewayPaid
 * switches the test gateway's answer. The @After hook sets it back to unpaid, so a test that
 * flipped it does not leave later tests starting from a paid gateway.
 */
package com.king.stone.settle.widget.pop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.king.stone.SupplyTestRunner;
import com.king.stone.host.Screens;
import com.king.stone.settle.R;
import com.king.stone.settle.SettleScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettleCodePayWaringPopWindowTest {

    @After
    public void unpaid() {
        SettleScreen.gatewayPaid(false);
    }

    /** C16: a WeChat auth-code payment the customer has not confirmed: the waiting popup polls the gateway until it reports paid, then the order settles. */
    @Test
    public void waitingPopupPollsUntilPaid() {
        SettleScreen s = SettleScreen.open();
        String order = s.orderId();
        s.payWay("微信支付");
        ((EditText) s.view(R.id.etSettlePayWayAuthCode)).setText("134567890123456789");
        // Enter adds the tender with its auth code; finish then opens the fee popup, whose affirm
        // key sends the payment.
        s.click(R.id.tvSettlePayWayEnter).click(R.id.tvSettleLogFinish);
        SettleScreen.popup().findViewById(R.id.tvSettleOrderFeeAffirm).performClick();

        // Two or more queries for this order show the popup keeps polling rather than asking once.
        assertTrue(Screens.waitFor(() -> SupplyTestRunner.requests("api/pay/query", order).size() >= 2, 20));
        View waiting = SettleScreen.popup();
        assertEquals(SettleScreen.string(R.string.ksb_settle_score_wx_pay_waring),
                ((TextView) waiting.findViewById(R.id.tvSettleWaringCodePayType)).getText().toString());
        // Exactly one pay request carries the order id as trade number, the 50.0 due and the code,
        // so the polls do not repeat the payment.
        assertEquals(1, SupplyTestRunner.requests("api/pay/pos", "out_trade_no=" + order, "type=wxpay", "money=50.0",
                "auth_code=134567890123456789").size());
        // While the gateway answers unpaid, the order stays open.
        assertEquals(Arrays.asList("is_payoff=0"), SettleScreen.rows("SELECT is_payoff FROM re_orders WHERE shop_order_id = ?", order));

        SettleScreen.gatewayPaid(true);
        assertTrue(Screens.waitFor(() -> !waiting.isShown(), 20));
        // A fixed two-second pause gives the settle's database writes time to finish after the
        // popup hides.
        Screens.waitFor(() -> false, 2);
        // The stored row carries the gateway operation name as well as the pay name and amount.
        assertEquals(Arrays.asList("pay_name=微信支付, amount=50.00, db_opration=WXPAY"),
                SettleScreen.rows("SELECT pay_name, amount, db_opration FROM re_pay WHERE shop_order_id = ?", order));
        assertEquals(Arrays.asList("is_payoff=1"), SettleScreen.rows("SELECT is_payoff FROM re_orders WHERE shop_order_id = ?", order));
    }

    /** An auth-code payment needs the code; "change pay way" closes the waiting popup, stops polling and leaves the order open. */
    @Test
    public void codeRequiredAndChangingThePayWay() {
        SettleScreen s = SettleScreen.open();
        String order = s.orderId();
        // Enter without an auth code must be refused with the empty-code tip, checked as the
        // latest toast.
        s.payWay("支付宝").click(R.id.tvSettlePayWayEnter);
        List<String> toasts = SettleScreen.toasts();
        assertEquals(SettleScreen.string(R.string.ksb_settle_score_order_settle_auth_code_pay_code_empty_tip), toasts.get(toasts.size() - 1));

        ((EditText) s.view(R.id.etSettlePayWayAuthCode)).setText("284567890123456789");
        s.click(R.id.tvSettlePayWayEnter).click(R.id.tvSettleLogFinish);
        SettleScreen.popup().findViewById(R.id.tvSettleOrderFeeAffirm).performClick();
        assertTrue(Screens.waitFor(() -> SupplyTestRunner.requests("api/pay/query", order).size() >= 1, 20));
        View waiting = SettleScreen.popup();
        assertEquals(SettleScreen.string(R.string.ksb_settle_score_ali_pay_waring),
                ((TextView) waiting.findViewById(R.id.tvSettleWaringCodePayType)).getText().toString());
        waiting.findViewById(R.id.tvSettleWaringCodePayChange).performClick();
        // Snapshot of the polls so far. After an eight-second wait the count must be unchanged,
        // which shows the change key stopped the polling.
        int polls = SupplyTestRunner.requests("api/pay/query", order).size();
        Screens.waitFor(() -> false, 8);
        assertEquals(polls, SupplyTestRunner.requests("api/pay/query", order).size());
        assertEquals(Arrays.asList("is_payoff=0"), SettleScreen.rows("SELECT is_payoff FROM re_orders WHERE shop_order_id = ?", order));
        // The pay-off log panel is back on screen, so the clerk can pick another pay way.
        assertTrue(s.view(R.id.settlePayOffLog).isShown());
    }
}
