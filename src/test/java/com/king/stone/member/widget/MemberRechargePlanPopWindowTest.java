/*
 * Recharges a logged-in member from the order panel's recharge popup, which lists two plans and a
 * custom plan, with the pay ways in a grid. An offline pay way recharges at once through
 * crm/cardRechargeJxe. An online one first shows an auth code panel, sends api/pay/pos and polls
 * api/pay/query, and recharges only after the gateway reports the trade paid. A paid recharge also
 * writes a row in the local re_pay table, read here by pay name. The toast and member bar then
 * show the balance raised by the paid money plus the plan's gift.
 */
package com.king.stone.member.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.dh.library.database.DataBaseDao;
import com.king.stone.SupplyTestRunner;
import com.king.stone.host.Screens;
import com.king.stone.member.MemberDesk;
import com.king.stone.member.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.net.URL;

/** C22: member recharge with a plan, paid offline (cash) and online (auth code, gateway polling). */
@RunWith(RobolectricTestRunner.class)
public class MemberRechargePlanPopWindowTest {

    /**
     * Opens the recharge popup and waits until the plan list holds its two plans, which arrive
     * after the popup shows.
     */
    private static View openPlans(MemberDesk desk) {
        desk.view(R.id.memberRecharge).performClick();
        View plans = MemberDesk.popupWith(R.id.lvMemberCardPlans, 5);
        AdapterView<?> list = plans.findViewById(R.id.lvMemberCardPlans);
        assertTrue(Screens.waitFor(() -> list.getCount() == 2, 10));
        return plans;
    }

    /**
     * Joins every re_pay row for a pay name into lines of amount|pay_type|order_type|location_id,
     * each ending in a newline. A whole result can then be compared with one string, and a second
     * row would show up as an extra line. The cursor is closed before returning.
     */
    private static String payRow(String payName) {
        Cursor c = DataBaseDao.getInstance(RuntimeEnvironment.getApplication()).rawQuery(
                "SELECT amount, pay_type, order_type, location_id FROM re_pay WHERE pay_name = ?", new String[]{payName});
        StringBuilder rows = new StringBuilder();
        while (c.moveToNext()) {
            rows.append(c.getString(0)).append('|').append(c.getString(1)).append('|').append(c.getString(2))
                    .append('|').append(c.getString(3)).append('\n');
        }
        c.close();
        return rows.toString();
    }

    @Test
    public void planPaidInCashRechargesOnServerAndStoresPayRow() {
        MemberDesk desk = MemberDesk.tableOpen().memberIn("8800900002");
        // The balance before the recharge is read off the bar, so the expected result does not
        // depend on the member's starting balance.
        BigDecimal before = new BigDecimal(MemberDesk.text(desk.view(R.id.memberLoginLayout), R.id.memberBalance));
        View plans = openPlans(desk);
        MemberDesk.tapItem(plans.findViewById(R.id.lvMemberCardPlans), "充100送10");
        // Picking the plan fills the fee field with its pay amount, 100.00.
        assertEquals("100.00", MemberDesk.text(plans, R.id.etMemberRechargeFee));
        MemberDesk.tapItem(plans.findViewById(R.id.gvMemberRechargePayWays), "现金");
        plans.findViewById(R.id.tvMemberRecharge).performClick();

        // 100 paid plus the plan's 10 gift raise the balance by 110.00. BigDecimal.add keeps the
        // larger scale, so with a two-decimal balance the sum prints with two decimals, as the
        // toast does.
        assertTrue(SupplyTestRunner.waitForToast("充值成功，当前余额 " + before.add(new BigDecimal("110.00")), 10));
        assertEquals(1, desk.requests("crm/cardRechargeJxe", "\\\"planId\\\":\\\"1\\\"", "\\\"payMode\\\":\\\"现金\\\"",
                "\\\"payMoney\\\":\\\"100.00\\\"").size());
        // The whole result is one line, so the cash payment is stored exactly once, with pay_type
        // 1.
        assertEquals("100.00|1|3|50024\n", payRow("现金"));
        // the member bar shows the balance the server now holds
        assertTrue(Screens.waitFor(() -> MemberDesk.text(desk.view(R.id.memberLoginLayout), R.id.memberBalance)
                .equals(before.add(new BigDecimal("110.00")).toString()), 10));
    }

    @Test
    public void onlinePayPollsTheGatewayAndRechargesOnceItIsPaid() throws Exception {
        MemberDesk desk = MemberDesk.tableOpen().memberIn("8800900001");
        BigDecimal before = new BigDecimal(MemberDesk.text(desk.view(R.id.memberLoginLayout), R.id.memberBalance));
        View plans = openPlans(desk);
        MemberDesk.tapItem(plans.findViewById(R.id.lvMemberCardPlans), "充500送80");
        MemberDesk.tapItem(plans.findViewById(R.id.gvMemberRechargePayWays), "微信支付");
        plans.findViewById(R.id.tvMemberRecharge).performClick();
        // For an online pay way the recharge button only shows the auth code panel, and nothing is
        // charged yet.
        assertEquals(View.VISIBLE, plans.findViewById(R.id.flMemberRechargeOnlinePayment).getVisibility());

        ((EditText) plans.findViewById(R.id.etMemberRechargeOnlinePayCode)).setText("134567890123456789");
        plans.findViewById(R.id.tvMemberRechargeOnlinePay).performClick();
        // The first query poll shows the pay request has gone out. At that point no recharge has
        // been sent and the popup stays open.
        assertTrue(Screens.waitFor(() -> !desk.requests("api/pay/query", "act=order").isEmpty(), 10));
        assertEquals(1, desk.requests("api/pay/pos", "type=wxpay", "money=500.00", "auth_code=134567890123456789").size());
        assertTrue(desk.requests("crm/cardRechargeJxe").isEmpty());
        assertTrue(MemberDesk.popup() == plans);

        // The trade number is cut out of the logged pos request so that the same trade can be
        // marked paid.
        String trade = desk.requests("api/pay/pos").get(0).replaceAll(".*out_trade_no=(\\w+).*", "$1");
        // A plain HTTP call to the proxy's control path marks that trade paid, which the next poll
        // then sees.
        new URL("http://127.0.0.1:" + System.getProperty("http.proxyPort") + "/control/pay?paid=1&trade_no=" + trade)
                .openStream().close();
        // 500 paid plus the 80 gift raise the balance by 580.00. The wait is longer to leave room
        // for a poll.
        assertTrue(SupplyTestRunner.waitForToast("充值成功，当前余额 " + before.add(new BigDecimal("580.00")), 15));
        assertEquals(1, desk.requests("crm/cardRechargeJxe", "\\\"planId\\\":\\\"2\\\"", "\\\"payMode\\\":\\\"微信支付\\\"").size());
        // The online payment is stored once, with pay_type 8.
        assertEquals("500.00|8|3|50024\n", payRow("微信支付"));
    }

    @Test
    public void customPlanSendsItsGiftsAndMissingChoicesAreRefused() {
        MemberDesk desk = MemberDesk.tableOpen().memberIn("8800900001");
        BigDecimal before = new BigDecimal(MemberDesk.text(desk.view(R.id.memberLoginLayout), R.id.memberBalance));
        View plans = openPlans(desk);
        android.content.res.Resources res = plans.getResources();
        MemberDesk.tapItem(plans.findViewById(R.id.gvMemberRechargePayWays), "现金");
        // Picking a pay way before any plan is refused, and the recharge button is refused too.
        assertTrue(SupplyTestRunner.waitForToast(res.getString(R.string.ksc_m_score_recharge_plan_not_select), 2));
        plans.findViewById(R.id.tvMemberRecharge).performClick();
        assertTrue(SupplyTestRunner.waitForToast(res.getString(R.string.ksc_m_score_recharge_plan_empty), 2));

        ((android.widget.CheckBox) plans.findViewById(R.id.cbMemberRechargeCustomPlan)).setChecked(true);
        ((EditText) plans.findViewById(R.id.etMemberRechargeFee)).setText("0");
        ((EditText) plans.findViewById(R.id.etMemberRechargeGiveAmount)).setText("0");
        ((EditText) plans.findViewById(R.id.etMemberRechargeFreeIntegral)).setText("0");
        MemberDesk.tapItem(plans.findViewById(R.id.gvMemberRechargePayWays), "微信支付");
        Screens.waitFor(() -> false, 3); // the popup's warnings are at most one in 3 s from its opening
        // A real payment of 0 is refused, and the online panel stays hidden even though an online
        // pay way is chosen.
        plans.findViewById(R.id.tvMemberRecharge).performClick();
        assertTrue(SupplyTestRunner.waitForToast(res.getString(R.string.ksc_m_score_recharge_real_payment_empty), 2));
        assertEquals(View.GONE, plans.findViewById(R.id.flMemberRechargeOnlinePayment).getVisibility());

        ((EditText) plans.findViewById(R.id.etMemberRechargeFee)).setText("200");
        ((EditText) plans.findViewById(R.id.etMemberRechargeGiveAmount)).setText("20");
        ((EditText) plans.findViewById(R.id.etMemberRechargeFreeIntegral)).setText("50");
        MemberDesk.tapItem(plans.findViewById(R.id.gvMemberRechargePayWays), "支付宝");
        plans.findViewById(R.id.tvMemberRecharge).performClick();
        ((EditText) plans.findViewById(R.id.etMemberRechargeOnlinePayCode)).setText("123456");
        // A six-digit auth code is refused without any pay request. Cancel then closes the online
        // step so the cash pay way can be chosen.
        plans.findViewById(R.id.tvMemberRechargeOnlinePay).performClick();
        assertTrue(SupplyTestRunner.waitForToast(res.getString(R.string.online_pay_code_error), 2));
        plans.findViewById(R.id.tvMemberRechargeOnlinePayCancel).performClick();

        MemberDesk.tapItem(plans.findViewById(R.id.gvMemberRechargePayWays), "现金");
        plans.findViewById(R.id.tvMemberRecharge).performClick();
        // 200 paid plus the typed 20 gift raise the balance by 220.00, while the 50 free points
        // leave the balance alone.
        assertTrue(SupplyTestRunner.waitForToast("充值成功，当前余额 " + before.add(new BigDecimal("220.00")), 10));
        // The custom plan goes as planId 0, with the amounts exactly as typed and no added
        // decimals.
        assertEquals(1, desk.requests("crm/cardRechargeJxe", "\\\"planId\\\":\\\"0\\\"", "\\\"payMoney\\\":\\\"200\\\"",
                "\\\"giveAmount\\\":\\\"20\\\"", "\\\"giveIntegral\\\":\\\"50\\\"").size());
        // The refused online attempt never sent a pay request.
        assertTrue(desk.requests("api/pay/pos").isEmpty());
    }
}
