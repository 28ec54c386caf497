/*
 * Drives the settle screen under Robolectric to pay an order from a member card balance, then
 * checks two records: the card-expense requests the member desk logged and the pay rows the settle
 * stored in the local database. The first two tests go through payByMemberBalance, which signs the
 * member in and charges the card from the member popup. The third builds the plain settle fragment
 * directly, with a member whose balance covers the order. payRows turns the stored pay rows into
 * one string so each test can compare them whole.
 */
package com.king.stone.settle.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dh.library.database.DataBaseDao;
import com.dh.library.entity.member.WXMember;
import com.dh.library.util.SPUtil;
import com.king.stone.SupplyTestRunner;
import com.king.stone.host.Screens;
import com.king.stone.member.MemberDesk;
import com.king.stone.ordering.presenter.ReOrderDBQueryUtil;
import com.king.stone.settle.R;
import com.king.stone.settle.SettleScreen;
import com.king.stone.settle.presenter.SettlePImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;

/** C17: the member card charge on the settle screen, and finishing the settle with it. */
@RunWith(RobolectricTestRunner.class)
public class OrderSettleMemberPayTest {

    @Test
    public void memberBalanceChargedOnceAndSettled() {
        SettleScreen s = SettleScreen.open();
        MemberDesk desk = MemberDesk.of(s.session);
        payByMemberBalance(s);

        assertTrue(SupplyTestRunner.waitForToast("支付成功", 10));
        // The order's due is 50.00 here, so exactly one charge for the whole due must be logged,
        // and the due text must drop to 0.
        assertEquals(1, desk.requests("crm/cardExpense", "\\\"memberId\\\":\\\"8800900001\\\"", "\\\"payMoney\\\":50.00").size());
        assertEquals("0", s.text(R.id.tvSettleLogNeedFee));

        s.click(R.id.tvSettleLogFinish);
        // Finishing asks for confirmation in the fee popup; only its affirm key goes on to store
        // the settle.
        MemberDesk.popupWith(R.id.tvSettleOrderFeeAffirm, 2).findViewById(R.id.tvSettleOrderFeeAffirm).performClick();
        assertTrue(Screens.waitFor(() -> !payRows().isEmpty(), 15));
        // The always-false condition makes this a fixed two-second pause, so a second charge sent
        // late by the finish would still be counted below.
        Screens.waitFor(() -> false, 2);
        assertEquals(1, desk.requests("crm/cardExpense").size());
        // A single card row shows the finish reused the earlier charge instead of adding another
        // tender.
        assertEquals("会员卡|50.00 ", payRows());
    }

    @Test
    public void memberBalancePaysOnlyWhatIsStillDue() {
        SettleScreen s = SettleScreen.open();
        MemberDesk desk = MemberDesk.of(s.session);
        // Worked case: cash of 20 against the 50 due leaves 30.0, which is what the card must be
        // charged next.
        s.payWay("现金").keys("20").click(R.id.tvSettlePayWayEnter);
        assertEquals("30.0", s.text(R.id.tvSettleLogNeedFee));
        payByMemberBalance(s);

        assertTrue(SupplyTestRunner.waitForToast("支付成功", 10));
        // The charge asks for 30.00, the remainder, not the order's 50.00 total.
        assertEquals(1, desk.requests("crm/cardExpense", "\\\"payMoney\\\":30.00").size());
        assertEquals("0", s.text(R.id.tvSettleLogNeedFee));
    }

    /** The plain settle fragment, paid wholly from the member balance: the order keeps the card's pay row and pay way. */
    @Test
    public void plainSettlePaidFromTheBalanceKeepsThePayRow() {
        SettleScreen s = SettleScreen.open();
        String order = s.orderId();
        // A balance of 100 covers the 50 due, so ticking the balance option can pay the whole
        // order.
        WXMember member = new WXMember();
        member.balance = new BigDecimal("100");
        new SettlePImpl().getSecretKey(s.session.main, SPUtil.getSPData("SID"), null); // as a code pay asks first
        OrderSettleFragment plain = OrderSettleFragment.newInstance();
        plain.setOrderInitData(ReOrderDBQueryUtil.getCurrentReOrderByNo(s.session.main, order),
                ReOrderDBQueryUtil.getCurrentReDetails(s.session.main, SPUtil.getSPData("SID"), order), member);
        // commitNow attaches the fragment synchronously, so its view already exists when getView
        // is called below.
        s.session.main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, plain).commitNow();
        // A one-second pause lets the fragment settle before the clicks.
        Screens.waitFor(() -> false, 1);
        plain.getView().findViewById(R.id.cbSettleBalancePayType).performClick();
        plain.getView().findViewById(R.id.tvSettleFinish).performClick();

        // The first wait accepts a settle request on any base path; the next line asserts that
        // none went to the longer host-qualified path.
        assertTrue(Screens.waitFor(() -> !SupplyTestRunner.requests("openapi/orders/settle.do").isEmpty(), 10));
        assertTrue(SupplyTestRunner.requests("erp.settle.example/saas/openapi/orders/settle.do").isEmpty());
        assertEquals("会员卡|50.00 ", payRows());
        // The order row's pay_way keeps the card name and amount as well as the pay row.
        assertEquals("[pay_way=会员卡:50.00]",
                SettleScreen.rows("SELECT pay_way FROM re_orders WHERE shop_order_id = ?", order).toString());
    }

    /** The pay rows the settle stored. */
    private static String payRows() {
        // Reads every stored pay row in id order and formats each as name|amount followed by a
        // space, so the expected strings end with a space; an empty table gives an empty string.
        Cursor c = DataBaseDao.getInstance(RuntimeEnvironment.getApplication()).rawQuery(
                "SELECT pay_name, amount FROM re_pay ORDER BY id", null);
        StringBuilder rows = new StringBuilder();
        while (c.moveToNext()) {
            rows.append(c.getString(0)).append('|').append(c.getString(1)).append(' ');
        }
        c.close();
        return rows.toString();
    }

    /** Member 8800900001 signs in on the settle screen and pays from the card balance by its pay code. */
    private static void payByMemberBalance(SettleScreen s) {
        MemberDesk.memberIn(s.view(R.id.tvSettleLogMemberLogin), "8800900001");
        s.payWay("会员卡");
        // Waits for the member popup holding the e-coupon grid; the balance box and pay code are
        // set on that same window before its charge key sends the card expense.
        View window = MemberDesk.popupWith(R.id.gvWXMemberECoupons, 5);
        ((CheckBox) window.findViewById(R.id.cbWXMemberIsUseBalance)).setChecked(true);
        ((EditText) window.findViewById(R.id.etWXMemberPayCodeInput)).setText("8800900001");
        window.findViewById(R.id.tvWXMemberECsCharge).performClick();
    }
}
