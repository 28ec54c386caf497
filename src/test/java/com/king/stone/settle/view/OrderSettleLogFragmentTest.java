/*
 * Exercises the settle screen through SettleScreen. Each test opens it on a placed order, by
 * default 鱼香肉丝 32.00 and 麻婆豆腐 18.00 with 50.00 due. It then taps pay ways, keypad keys, discount
 * and plan buttons, and reads the amount due, the payment log, the newest toast and the app's
 * database tables. The private helpers turn the screen into plain values. log() prints the payment
 * log as "name:amount[/change]", orderDiscounts() reads re_discount under an extra condition,
 * openPlans, plan and tickPlans drive the plan popup, authorise fills the operator fields, and
 * type fills the credit-sale dialogs. The finishing tests also count upload requests recorded by
 * SupplyTestRunner.requests.
 */
package com.king.stone.settle.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dh.library.database.DataBaseDao;
import com.king.stone.CashierSession;
import com.king.stone.SupplyTestRunner;
import com.king.stone.host.Screens;
import com.king.stone.kss.entity.Cuxiao;
import com.king.stone.settle.R;
import com.king.stone.settle.SettleScreen;
import com.king.stone.settle.presenter.SettleDBQueryUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OrderSettleLogFragmentTest {

    /** C12: the pay-way grid, amounts typed per tender, each entry lowering what is still due. */
    @Test
    public void tendersLowerTheAmountDue() {
        SettleScreen s = SettleScreen.open();
        GridView grid = (GridView) s.view(R.id.gvSettleLogPayWayList);
        // The pay-way grid is expected to hold ten pay ways.
        assertEquals(10, grid.getCount());
        assertEquals("50.0", s.text(R.id.tvSettleLogNeedFee));

        // Each tender is chosen, typed and entered in turn: 50 − 10 = 40.0, then 35.0, then 30.0.
        s.payWay("代金券").keys("10").click(R.id.tvSettlePayWayEnter);
        assertEquals("40.0", s.text(R.id.tvSettleLogNeedFee));
        s.payWay("银行卡").keys("5").click(R.id.tvSettlePayWayEnter);
        assertEquals("35.0", s.text(R.id.tvSettleLogNeedFee));
        s.payWay("其他").keys("5").click(R.id.tvSettlePayWayEnter);
        assertEquals("30.0", s.text(R.id.tvSettleLogNeedFee));
        // Choosing 挂账 fills in the remaining 30.0, so pressing Enter without typing covers the
        // rest.
        s.payWay("挂账");
        assertEquals("30.0", s.text(R.id.tvSettlePayWayCreditSalePayment));
        s.click(R.id.tvSettlePayWayEnter);
        // The amount due is shown as "0", not "0.0", once everything is paid.
        assertEquals("0", s.text(R.id.tvSettleLogNeedFee));

        assertEquals("代金券:10.00 银行卡:5.00 其他:5.00 挂账:30.00", log(s));
        // Choosing another pay way when nothing is due gives the "amount due already covered"
        // toast.
        s.payWay("现金");
        assertEquals(SettleScreen.string(R.string.ksb_settle_score_order_payment_need_fee_enough),
                last(SettleScreen.toasts()));
    }

    /** C12: cash with change; the payment log row is edited and deleted. */
    @Test
    public void cashChangeAndPaymentLogEditDelete() {
        SettleScreen s = SettleScreen.open();
        s.payWay("现金");
        // Cash starts with the 50.0 due; typing 100 makes the change 100 − 50 = 50.0.
        assertEquals("50.0", s.text(R.id.tvSettlePayWayCashRealPayment));
        s.keys("100");
        assertEquals("50.0", s.text(R.id.tvSettlePayWayCashChangePayment));
        s.click(R.id.tvSettlePayWayEnter);
        // Change is printed after the slash, so this reads 100.00 paid and 50.00 returned.
        assertEquals("现金:100.00/50.00", log(s));
        assertEquals("0", s.text(R.id.tvSettleLogNeedFee));

        ListView rows = (ListView) s.view(R.id.lvSettlePayWayLog);
        // Tapping the log row opens that payment for editing, with its 100.00 shown.
        SettleScreen.tapItem(rows, 0);
        assertEquals("100.00", s.text(R.id.tvSettlePayWayCashRealPayment));
        // Typing 60 replaces the payment, and the change becomes 60 − 50 = 10.
        s.keys("60").click(R.id.tvSettlePayWayEnter);
        assertEquals("现金:60.00/10.00", log(s));

        // Delete is tapped on a freshly built row. After idle() the log panel is hidden and the
        // full 50.0 is due again.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.imgSettlePayOffLogDelete).performClick();
        SettleScreen.idle();
        assertEquals(View.GONE, s.view(R.id.settlePayOffLog).getVisibility());
        assertEquals("50.0", s.text(R.id.tvSettleLogNeedFee));
    }

    /** An edit of a logged payment that is refused (more than due, or not enough at Finish) leaves the record as it was. */
    @Test
    public void rejectedPaymentEditLeavesTheRecordAsItWas() {
        SettleScreen s = SettleScreen.open();
        s.payWay("银行卡").keys("20").click(R.id.tvSettlePayWayEnter);
        assertEquals("银行卡:20.00", log(s));

        SettleScreen.tapItem(s.view(R.id.lvSettlePayWayLog), 0);
        // 'C' clears the field first, and 60 is more than the 50 due, so the edit is refused and
        // the row keeps 20.00.
        s.keys("C60").click(R.id.tvSettlePayWayEnter);
        assertEquals(SettleScreen.string(R.string.ksb_settle_score_order_payment_pay_big_than_need), last(SettleScreen.toasts()));
        assertEquals("银行卡:20.00", log(s));

        // An edit to 10 followed by Finish is refused as not enough. The row still holds 20.00, so
        // 30.0 stays due.
        s.keys("C10").click(R.id.tvSettleLogFinish);
        assertEquals(SettleScreen.string(R.string.ksb_settle_score_order_payment_not_enough), last(SettleScreen.toasts()));
        assertEquals("银行卡:20.00", log(s));
        assertEquals("30.0", s.text(R.id.tvSettleLogNeedFee));
    }

    /** C18: finishing stores the pay rows and the settled order, logs, uploads and goes back to the table map. */
    @Test
    public void finishSettlesTheOrder() {
        SettleScreen s = SettleScreen.open();
        String order = s.orderId();
        // Pays 100 in cash, then Finish, and the popup's affirm key confirms the settlement.
        s.payWay("现金").keys("100").click(R.id.tvSettlePayWayEnter).click(R.id.tvSettleLogFinish);
        SettleScreen.popup().findViewById(R.id.tvSettleOrderFeeAffirm).performClick();
        // Waits up to 10 s for the table map to show again.
        Screens.waitFor(() -> s.session.main.findViewById(R.id.ksbAreaTableGird) != null
                && s.session.main.findViewById(R.id.ksbAreaTableGird).isShown(), 10);

        // One re_pay row keeps the tendered 100.00 and the 50.00 change, with pay_type 1.
        assertEquals(Arrays.asList("pay_name=现金, amount=100.00, change=50.00, pay_type=1"),
                SettleScreen.rows("SELECT pay_name, amount, change, pay_type FROM re_pay WHERE shop_order_id = ?", order));
        // The order's pay_way text joins the pay and change parts, each ending in a comma. It also
        // expects order_status 5, is_payoff 1 and is_sync 1.
        assertEquals(Arrays.asList("order_status=5, is_payoff=1, pay_way=现金:100.00,找零:50.00,, is_sync=1"),
                SettleScreen.rows("SELECT order_status, is_payoff, pay_way, is_sync FROM re_orders WHERE shop_order_id = ?", order));
        assertEquals(Arrays.asList("status=5", "status=5"),
                SettleScreen.rows("SELECT status FROM re_detail WHERE shop_order_id = ?", order));
        // The rows with otype 13 log both the settle attempt and its success.
        assertEquals(Arrays.asList("op_type=结账", "op_type=结账成功"),
                SettleScreen.rows("SELECT op_type FROM re_log WHERE shop_order_id = ? AND otype = '13'", order));
        // Exactly one sync request must carry both this order and a cash payName.
        assertTrue(SupplyTestRunner.requests("order/order/sync", order, "payName\\\":\\\"现金").size() == 1);
        // the settle ticket went to the local printer as a print job
        assertEquals(1, SettleScreen.rows("SELECT id FROM PrintJob WHERE orderId = ? AND ticketType = '2'", order).size());
        // the table waits for clearing; the table map is back
        assertEquals(Arrays.asList("Status=M, IsUse=0"), SettleScreen.rows("SELECT Status, IsUse FROM DlTables WHERE ID = '101'"));
        assertTrue(s.session.main.findViewById(R.id.ksbAreaTableGird).isShown());
    }

    /** C13: whole-order and all-lines discounts, one line at a rate and as a gift, erase change, clear. */
    @Test
    public void discountsEraseChangeAndClear() {
        SettleScreen s = SettleScreen.open();
        String order = s.orderId();
        // A 90 whole-order discount takes 10% of 50: 45.0 due.
        s.click(R.id.tvOrderSettleNormalDiscount).keys("90").click(R.id.tvSettleDiscountEraseChangeEnter);
        assertEquals("45.0", s.text(R.id.tvSettleLogNeedFee));
        s.click(R.id.tvOrderSettleAllDetailDiscount).keys("80").click(R.id.tvSettleDiscountEraseChangeEnter);
        assertEquals("40.0", s.text(R.id.tvSettleLogNeedFee));
        assertEquals(Arrays.asList("ds_type=整单折扣, ds_amount=10.0"), orderDiscounts(order, "menu_name = ''"));

        // A 50% single discount on 麻婆豆腐 takes half of its 18.00: 40.0 − 9.0 = 31.0.
        SettleScreen.tapItem(s.view(R.id.lvSettleOrderItemList), 0); // 麻婆豆腐 18.00
        s.click(R.id.tvOrderSettleSingleDetailDiscount).keys("50").click(R.id.tvSettleDiscountEraseChangeEnter);
        assertEquals("31.0", s.text(R.id.tvSettleLogNeedFee));
        // Making 鱼香肉丝 a gift removes its 32.00 at the 80% rate: 31.0 − 25.6 = 5.4.
        SettleScreen.tapItem(s.view(R.id.lvSettleOrderItemList), 1); // 鱼香肉丝 32.00, given away
        s.click(R.id.tvOrderSettleSingleDetailDiscount).click(R.id.cbSettleSingleDiscountDetailFree)
                .click(R.id.tvSettleDiscountEraseChangeEnter);
        assertEquals("5.4", s.text(R.id.tvSettleLogNeedFee));
        // The gift record holds the full 32.0, on the 鱼香肉丝 row whose num is '0'.
        assertEquals(Arrays.asList("ds_type=赠送, ds_amount=32.0"), orderDiscounts(order, "menu_name = '鱼香肉丝' AND num = '0'"));

        // Erasing 0.4 rounds 5.4 down to 5.0.
        s.click(R.id.tvOrderSettleEraseChange).keys("0.4").click(R.id.tvSettleDiscountEraseChangeEnter);
        assertEquals("5.0", s.text(R.id.tvSettleLogNeedFee));
        // Clearing the discounts keeps the erase: 50 − 0.4 = 49.6, with only the 手动去零 record left.
        s.click(R.id.tvOrderSettleClearDiscount);
        assertEquals("49.6", s.text(R.id.tvSettleLogNeedFee));
        assertEquals(Arrays.asList("ds_type=手动去零, ds_amount=0.4"), orderDiscounts(order, "1"));
        // Clearing the erase as well brings the full 50.0 back and leaves no discount rows.
        s.click(R.id.tvOrderSettleClearEraseChange);
        assertEquals("50.0", s.text(R.id.tvSettleLogNeedFee));
        assertEquals(0, orderDiscounts(order, "1").size());
    }

    /** Once a payment is entered, clearing the discount or the erase change is refused and the amount due stays. */
    @Test
    public void clearDiscountAndEraseRefusedAfterAPayment() {
        SettleScreen s = SettleScreen.open();
        s.click(R.id.tvOrderSettleNormalDiscount).keys("90").click(R.id.tvSettleDiscountEraseChangeEnter);
        s.click(R.id.tvOrderSettleEraseChange).keys("0.5").click(R.id.tvSettleDiscountEraseChangeEnter);
        s.payWay("现金").keys("20").click(R.id.tvSettlePayWayEnter);
        // 50 × 0.9 = 45, minus 0.5 erased, minus 20 paid in cash, gives 24.5.
        assertEquals("24.5", s.text(R.id.tvSettleLogNeedFee));

        s.click(R.id.tvOrderSettleClearDiscount);
        assertEquals(SettleScreen.string(R.string.ksb_settle_score_order_discount_after_pay_tips), last(SettleScreen.toasts()));
        assertEquals("24.5", s.text(R.id.tvSettleLogNeedFee));
        s.click(R.id.tvOrderSettleClearEraseChange);
        assertEquals(SettleScreen.string(R.string.ksb_settle_score_order_discount_after_pay_tips), last(SettleScreen.toasts()));
        assertEquals("24.5", s.text(R.id.tvSettleLogNeedFee));
    }

    /** C13: the single-item discount record holds that item's own discount, not the order discount share as well. */
    @Test
    public void singleItemDiscountRecordsItsOwnAmount() {
        SettleScreen s = SettleScreen.open();
        String order = s.orderId();
        s.click(R.id.tvOrderSettleNormalDiscount).keys("90").click(R.id.tvSettleDiscountEraseChangeEnter);
        // A 50% discount on 麻婆豆腐 is recorded as 9.0, half of 18.00, without the 1.80 share of the
        // order discount.
        SettleScreen.tapItem(s.view(R.id.lvSettleOrderItemList), 0); // 麻婆豆腐 18.00, 1.80 of the order discount
        s.click(R.id.tvOrderSettleSingleDetailDiscount).keys("50").click(R.id.tvSettleDiscountEraseChangeEnter);
        assertEquals(Arrays.asList("ds_type=单项折扣, ds_amount=9.0"), orderDiscounts(order, "ds_type = '单项折扣'"));
    }

    /** C13: an operator without the discount right names an authorised user, whose own limits apply. */
    @Test
    public void operatorWithoutTheRightNamesAnAuthorisedUser() {
        SettleScreen s = SettleScreen.open(CashierSession.CASHIER_PHONE, 1, 2);
        // The cashier account lacks the discount right, so the operator fields appear once the
        // rate is typed.
        s.click(R.id.tvOrderSettleNormalDiscount).keys("90");
        assertEquals(View.VISIBLE, s.view(R.id.llSettleManualOPInfo).getVisibility());
        s.click(R.id.tvSettleDiscountEraseChangeEnter);
        // Entering with no operator named is refused, and 50.0 stays due.
        assertEquals("操作员账户不能为空", last(SettleScreen.toasts()));
        assertEquals("50.0", s.text(R.id.tvSettleLogNeedFee));
        // The manager's phone and password let the 90 discount apply: 45.0.
        authorise(s, CashierSession.MANAGER_PHONE).click(R.id.tvSettleDiscountEraseChangeEnter);
        assertEquals("45.0", s.text(R.id.tvSettleLogNeedFee));

        // the manager may erase up to 50.00
        s.click(R.id.tvOrderSettleEraseChange).keys("60");
        // An erase of 60 is over the manager's 50.00 limit, so it is refused and 45.0 stays.
        authorise(s, CashierSession.MANAGER_PHONE).click(R.id.tvSettleDiscountEraseChangeEnter);
        assertEquals("去零金额超出上限额度", last(SettleScreen.toasts()));
        assertEquals("45.0", s.text(R.id.tvSettleLogNeedFee));
    }

    /** Discounts are refused below the operator's rate limit and once a payment is entered. */
    @Test
    public void discountRefusals() {
        SettleScreen s = SettleScreen.open();
        // A rate of 40 is below the operator's discount limit and is refused.
        s.click(R.id.tvOrderSettleNormalDiscount).keys("40").click(R.id.tvSettleDiscountEraseChangeEnter);
        assertEquals("普通折扣率低于折扣限度", last(SettleScreen.toasts()));
        assertEquals("50.0", s.text(R.id.tvSettleLogNeedFee));

        // Cancel closes the discount panel before the payment is entered.
        s.click(R.id.tvSettleDiscountEraseChangeCancel);
        s.payWay("现金").keys("20").click(R.id.tvSettlePayWayEnter);
        // With a payment logged, the all-lines discount is refused and its panel stays hidden.
        s.click(R.id.tvOrderSettleAllDetailDiscount);
        assertEquals(SettleScreen.string(R.string.ksb_settle_score_order_discount_after_pay_tips), last(SettleScreen.toasts()));
        assertEquals(View.GONE, s.view(R.id.settleDiscountEraseChange).getVisibility());
    }

    /** C14: the automatic plan applies when the screen opens; a plan chosen in the plan popup is added, and taken back when unticked. */
    @Test
    public void automaticAndChosenPlans() {
        SettleScreen s = SettleScreen.open(CashierSession.MANAGER_PHONE, 0, 1, 1, 1); // 宫保鸡丁 28.00 + 鱼香肉丝 3 × 32.00
        // The order totals 28 + 3 × 32 = 124.00 before the automatic plan.
        assertEquals("118.4", s.text(R.id.tvSettleLogNeedFee)); // 招牌宫保鸡丁八折: 5.60 off

        ListView plans = openPlans(s);
        // Each plan row reads as its name followed by its state.
        assertEquals("招牌宫保鸡丁八折 生效", plan(plans, 0));
        assertEquals("满100减10 未生效", plan(plans, 1));
        // Ticking 满100减10 takes 10 more off: 118.4 − 10 = 108.4.
        tickPlans(plans, 1);
        assertEquals("108.4", s.text(R.id.tvSettleLogNeedFee));
        assertEquals("单品折扣:5.6元,满减优惠:10.0元", s.text(R.id.tvOrderSettleOrderPlanDiscount));
        assertEquals(Arrays.asList("ds_type=单品折扣, ds_amount=5.6", "ds_type=满减优惠, ds_amount=10.0"),
                orderDiscounts(s.orderId(), "1"));

        // Ticking the same plan again takes it back, leaving only the automatic discount.
        tickPlans(openPlans(s), 1);
        assertEquals("118.4", s.text(R.id.tvSettleLogNeedFee));
        assertEquals(Arrays.asList("ds_type=单品折扣, ds_amount=5.6"), orderDiscounts(s.orderId(), "1"));
    }

    /** C14: category, second-half and special-price plans; a whole-order plan below its minimum and a member price without a member are refused. */
    @Test
    public void plansOfEachKindAndTheirConditions() {
        SettleScreen s = SettleScreen.open(CashierSession.MANAGER_PHONE, 1, 1, 2, 6); // 鱼香肉丝 2 × 32.00, 麻婆豆腐 18.00, 可乐 6.00
        // Plans 2 to 6 are ticked together. Three apply, and 88 − 3 − 16 − 3 = 66.0; the
        // whole-order and member plans are refused with toasts.
        tickPlans(openPlans(s), 2, 3, 4, 5, 6);
        assertEquals("66.0", s.text(R.id.tvSettleLogNeedFee));
        assertEquals("类别折扣:3.0元,第二份半价:16.0元,特价菜:3.0元", s.text(R.id.tvOrderSettleOrderPlanDiscount));
        List<String> toasts = SettleScreen.toasts();
        // The toast quotes the order's 88.0 against the plan's 200.0 minimum.
        assertTrue(toasts.toString(), toasts.contains("订单付款金额(88.0)未达到账单全单折扣的优惠金额(200.0)"));
        assertTrue(toasts.toString(), toasts.contains("当前未登录会员,无法使用会员优惠"));
    }

    /** C14: a plan is valid for the stores its scope lists, not for a store whose id is only part of a listed id. */
    @Test
    public void plansOfAnotherStoreAreNotValid() {
        CashierSession session = CashierSession.signedIn();
        DataBaseDao db = DataBaseDao.getInstance(session.main);
        // Plan 1's scope "150024" contains 50024 only as part of a longer id. Plan 2 lists 50024
        // as one of two ids.
        db.getDB().execSQL("UPDATE Cuxiao SET MdScope = ? WHERE CxId = ?", new Object[]{"150024", "1"});
        db.getDB().execSQL("UPDATE Cuxiao SET MdScope = ? WHERE CxId = ?", new Object[]{"50023,50024", "2"});
        StringBuilder ids = new StringBuilder();
        for (Cuxiao cx : SettleDBQueryUtil.getValidCuxiaos(session.main, CashierSession.SHOP_ID)) {
            ids.append(cx.cxId).append(' ');
        }
        // Plan 1 must be left out and plans 2 to 7 kept. The trailing space comes from the loop.
        assertEquals("2 3 4 5 6 7 ", ids.toString());
    }

    private static ListView openPlans(SettleScreen s) {
        s.click(R.id.tvOrderSettlePlanDiscount);
        // The plan list is read from the newest popup window.
        return SettleScreen.popup().findViewById(R.id.lvSettleOrderCuxiaoList);
    }

    private static String plan(ListView plans, int position) {
        View row = plans.getAdapter().getView(position, null, plans);
        return ((TextView) row.findViewById(R.id.tvSettleCuxiaoItemCxName)).getText() + " "
                + ((TextView) row.findViewById(R.id.tvSettleCuxiaoItemEffectState)).getText();
    }

    /** Toggles the plans at these positions and confirms the popup. */
    private static void tickPlans(ListView plans, int... positions) {
        for (int position : positions) {
            // Each click toggles a row, so ticking a row that is already ticked unticks it.
            plans.getAdapter().getView(position, null, plans).findViewById(R.id.llSettleCuxiaoItem).performClick();
        }
        // The popup's affirm key applies the selection, and idle() runs the refresh it posts.
        SettleScreen.popup().findViewById(R.id.tvSettleOrderCuxiaoSelectAffirm).performClick();
        SettleScreen.idle();
    }

    private static SettleScreen authorise(SettleScreen s, String phone) {
        ((EditText) s.view(R.id.etSettleDiscountOPMan)).setText(phone);
        ((EditText) s.view(R.id.etSettleDiscountOPPWD)).setText(CashierSession.PASSWORD);
        // Returns the screen so a click can be chained on.
        return s;
    }

    private static List<String> orderDiscounts(String order, String where) {
        // The where text is appended as it is; callers pass "1" to get all of the order's
        // discounts.
        return SettleScreen.rows("SELECT ds_type, ds_amount FROM re_discount WHERE shop_order_id = ? AND " + where, order);
    }

    /** C19: back to the cashier drops the settle screen's discounts and erase change; the order panel shows the full amount. */
    @Test
    public void backToCashierRestoresTheOrder() {
        SettleScreen s = SettleScreen.open();
        String order = s.orderId();
        s.click(R.id.tvOrderSettleNormalDiscount).keys("90").click(R.id.tvSettleDiscountEraseChangeEnter);
        s.click(R.id.tvOrderSettleEraseChange).keys("0.5").click(R.id.tvSettleDiscountEraseChangeEnter);
        // 50 × 0.9 = 45, minus 0.5 erased, gives 44.5.
        assertEquals("44.5", s.text(R.id.tvSettleLogNeedFee));

        s.click(R.id.llSettleBack);
        Screens.waitFor(() -> false, 1);
        // The settle fragment must be removing or already detached.
        assertTrue(s.fragment.isRemoving() || !s.fragment.isAdded());
        assertTrue(s.session.main.findViewById(R.id.gvGoodsList).isShown());
        // The order panel shows the undiscounted 50.00.
        assertEquals("50.00", ((TextView) s.session.main.findViewById(R.id.tvTotalFee)).getText().toString());
        // The order's discount and erase fields are reset to zero, and no re_discount rows remain.
        assertEquals(Arrays.asList("ds_amount=0, manual_direct_am=0.0, direct_amount=0.0"),
                SettleScreen.rows("SELECT ds_amount, manual_direct_am, direct_amount FROM re_orders WHERE shop_order_id = ?", order));
        assertEquals(0, orderDiscounts(order, "1").size());
    }

    /** A tender other than cash may not exceed what is due; a pay way is taken once; a second online pay way is refused. */
    @Test
    public void payWayRules() {
        SettleScreen s = SettleScreen.open();
        // A bank-card tender of 60 is more than the 50 due, so it is refused and no log row is
        // shown.
        s.payWay("银行卡").keys("60").click(R.id.tvSettlePayWayEnter);
        assertEquals(SettleScreen.string(R.string.ksb_settle_score_order_payment_pay_big_than_need), last(SettleScreen.toasts()));
        assertEquals(View.GONE, s.view(R.id.settlePayOffLog).getVisibility());

        // 'C' clears the refused 60, and 20 is accepted.
        s.keys("C20").click(R.id.tvSettlePayWayEnter);
        s.payWay("银行卡");
        // Choosing the bank card a second time gives the "same pay way" toast.
        assertEquals(SettleScreen.string(R.string.ksb_settle_score_order_payment_same_pay_way), last(SettleScreen.toasts()));
        s.payWay("微信支付").keys("10");
        ((EditText) s.view(R.id.etSettlePayWayAuthCode)).setText("134567890123456789");
        s.click(R.id.tvSettlePayWayEnter);
        Screens.waitFor(() -> false, 3); // the screen shows one warning per 3 s
        // After WeChat Pay for 10, choosing Alipay is refused as a second online pay way. Only the
        // two accepted rows are logged.
        s.payWay("支付宝");
        assertEquals(SettleScreen.string(R.string.ksb_settle_score_order_payment_same_online_pay_way), last(SettleScreen.toasts()));
        assertEquals("银行卡:20.00 微信支付:10.00", log(s));
    }

    /** C12 credit sale: company, person and principal typed through the row taps reach re_pay and the cloud. */
    @Test
    public void creditSaleRecordsWhoOwes() {
        SettleScreen s = SettleScreen.open();
        String order = s.orderId();
        // Choosing 挂账 opens the credit-sale rows, filled with the full 50 due.
        s.payWay("挂账");
        type(s, R.id.llSettlePayWayCreditSaleCompany, "东方公司");
        type(s, R.id.llSettlePayWayCreditSaleName, "李四");
        type(s, R.id.llSettlePayWayCreditSaleShopPrincipal, "张店长");
        // The row's text view shows the value typed into the dialog.
        assertEquals("东方公司", s.text(R.id.tvSettlePayWayCreditSaleCompany));
        s.click(R.id.tvSettlePayWayEnter).click(R.id.tvSettleLogFinish);
        SettleScreen.popup().findViewById(R.id.tvSettleOrderFeeAffirm).performClick();
        // Waits for the settle upload: the order's first upload may come before it.
        Screens.waitFor(() -> SupplyTestRunner.requests("order/order/sync", order, "creditCompany\\\":\\\"东方公司").size() == 1, 10);

        // The typed company, person and principal all reach the re_pay row.
        assertEquals(Arrays.asList("credit_company=东方公司, credit_man=李四, credit_op_man=张店长"),
                SettleScreen.rows("SELECT credit_company, credit_man, credit_op_man FROM re_pay WHERE shop_order_id = ?", order));
        assertEquals(1, SupplyTestRunner.requests("order/order/sync", order, "creditCompany\\\":\\\"东方公司",
                "creditMan\\\":\\\"李四", "creditOPMan\\\":\\\"张店长").size());
    }

    /** Taps a credit-sale row and types {@code value} into the dialog it opens. */
    private static void type(SettleScreen s, int row, String value) {
        // Tapping the row opens an AlertDialog whose view is an EditText.
        s.click(row);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) Shadows.shadowOf(dialog).getView()).setText(value);
        // The positive button commits the typed text to the row.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        SettleScreen.idle();
    }

    /** C18 offline, paid by a signed bill: the order is settled on the device, nothing is uploaded, the table waits for clearing. */
    @Test
    public void finishOfflineSettlesLocally() {
        SettleScreen s = SettleScreen.open();
        String order = s.orderId();
        // Setting no active network makes the device appear offline for the settlement.
        Shadows.shadowOf((ConnectivityManager) s.session.main.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        s.payWay("签单");
        ((EditText) s.view(R.id.etSettlePayWaySignName)).setText("王经理");
        s.click(R.id.tvSettlePayWayEnter).click(R.id.tvSettleLogFinish);
        SettleScreen.popup().findViewById(R.id.tvSettleOrderFeeAffirm).performClick();
        // A fixed pause, since there is no upload to wait for.
        Screens.waitFor(() -> false, 3);

        // The signer typed into the field is stored with the signed-bill payment.
        assertEquals(Arrays.asList("pay_name=签单, amount=50.00, signer=王经理"),
                SettleScreen.rows("SELECT pay_name, amount, signer FROM re_pay WHERE shop_order_id = ?", order));
        assertEquals(Arrays.asList("order_status=5, is_payoff=1, pay_way=签单:50.00,签收人:王经理,"),
                SettleScreen.rows("SELECT order_status, is_payoff, pay_way FROM re_orders WHERE shop_order_id = ?", order));
        // Only the settle attempt is logged; the success entry of the online finish is absent.
        assertEquals(Arrays.asList("op_type=结账"),
                SettleScreen.rows("SELECT op_type FROM re_log WHERE shop_order_id = ? AND otype = '13'", order));
        // No sync request for this order carries a payName.
        assertEquals(0, SupplyTestRunner.requests("order/order/sync", order, "payName").size());
        // The table still waits for clearing with Status M.
        assertEquals(Arrays.asList("Status=M"), SettleScreen.rows("SELECT Status FROM DlTables WHERE ID = '101'"));
    }

    /** The payment log as "name:amount[/change]" rows. */
    private static String log(SettleScreen s) {
        ListView rows = (ListView) s.view(R.id.lvSettlePayWayLog);
        StringBuilder out = new StringBuilder();
        // Rows are built from the adapter, so every logged payment is read, whether or not it is
        // on screen.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            String change = ((TextView) row.findViewById(R.id.tvSettlePayOffLogChange)).getText().toString();
            // Blank or zero change ("0", "0.0", "0.00") is left out, so those rows print as
            // name:amount only.
            out.append(i == 0 ? "" : " ")
                    .append(((TextView) row.findViewById(R.id.tvSettlePayOffLogName)).getText()).append(':')
                    .append(((TextView) row.findViewById(R.id.tvSettlePayOffLogAmount)).getText())
                    .append(change.isEmpty() || change.equals("0") || change.equals("0.0") || change.equals("0.00") ? "" : "/" + change);
        }
        return out.toString();
    }

    private static String last(List<String> list) {
        // Returns null when no toast has been shown, so comparing it with an expected message
        // fails instead of throwing.
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }
}
