/*
 * Drives the member recharge popup chain in Robolectric. A desk with a member signed in opens the
 * recharge popup from the home order layout. Each later popup is found by a view id it contains,
 * and its shown texts are checked. One test takes a cash amount through the confirm popup to the
 * finished popup and then checks that no card-recharge request went out. The other checks the
 * three refusals that keep the recharge popup open.
 */
package com.king.stone.member.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.king.stone.SupplyTestRunner;
import com.king.stone.host.Screens;
import com.king.stone.member.MemberDesk;
import com.king.stone.member.R;
import com.king.stone.ordering.widget.layout.HomeOrderLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * C22, the simple popup chain as written: amount and pay way → confirm → finished, showing the
 * member's card, phone, balance and the amount; it calls no server.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberRechargePopWindowTest {

    /**
     * Opens the recharge popup from the home order layout, then waits with a limit of 2 for the
     * popup that holds the amount field.
     */
    private static View openRecharge(MemberDesk desk) {
        ((HomeOrderLayout) desk.view(com.king.stone.ksb.R.id.homeOrderLayout)).showMemberRechargePopWindow();
        return MemberDesk.popupWith(R.id.etMemberRechargeFee, 2);
    }

    @Test
    public void cashAmountIsConfirmedAndShownFinished() {
        MemberDesk desk = MemberDesk.tableOpen().memberIn("8800900002");
        // Read before recharging, because the finished popup is expected to show this same
        // balance.
        String balance = MemberDesk.text(desk.view(R.id.memberLoginLayout), R.id.memberBalance);
        View recharge = openRecharge(desk);
        assertEquals("13900000002", MemberDesk.text(recharge, R.id.tvMemberRechargePhone));
        ((EditText) recharge.findViewById(R.id.etMemberRechargeFee)).setText("50");
        recharge.findViewById(R.id.tvMemberRecharge).performClick();

        // Clicking recharge with a typed amount and the default pay way leads to the confirm
        // popup, which repeats the amount.
        View affirm = MemberDesk.popupWith(R.id.tvMemberRechargeAffirmEnter, 2);
        assertEquals("50", MemberDesk.text(affirm, R.id.tvMemberRechargeAffirmFee));
        affirm.findViewById(R.id.tvMemberRechargeAffirmEnter).performClick();

        View finished = MemberDesk.popupWith(R.id.tvMemberRechargeFinishedEnter, 2);
        assertEquals("M900002", MemberDesk.text(finished, R.id.tvMemberRechargeFinishedCardNum));
        assertEquals(balance, MemberDesk.text(finished, R.id.tvMemberRechargeFinishedBalance));
        assertEquals("50", MemberDesk.text(finished, R.id.tvMemberRechargeFinishedReFee));
        // The condition never holds, so this waits the full second. That gives a late recharge
        // request time to be recorded before the check that none was sent.
        Screens.waitFor(() -> false, 1);
        assertTrue(desk.requests("crm/cardRechargeJxe").isEmpty());
    }

    @Test
    public void emptyAmountMissingPayCodeAndOverLimitAreRefused() {
        MemberDesk desk = MemberDesk.tableOpen().memberIn("8800900002");
        View recharge = openRecharge(desk);
        recharge.findViewById(R.id.tvMemberRecharge).performClick();
        // With no amount typed, the empty-amount check is the first to refuse.
        assertTrue(SupplyTestRunner.waitForToast("充值金额不能为空！", 2));

        ((EditText) recharge.findViewById(R.id.etMemberRechargeFee)).setText("9999");
        recharge.findViewById(R.id.tvMemberRecharge).performClick();
        // An amount of 9999 is refused by the limit on the balance after recharge.
        assertTrue(SupplyTestRunner.waitForToast("充值后余额不能大于9999！", 2));

        // Choosing rbMemberRechargeWX with no pay code entered brings up the missing-code refusal.
        recharge.findViewById(R.id.rbMemberRechargeWX).performClick();
        recharge.findViewById(R.id.tvMemberRecharge).performClick();
        assertTrue(SupplyTestRunner.waitForToast("支付码不能为空！", 2));
        // After all three refusals, the same recharge popup is still the one on top.
        assertTrue(MemberDesk.popup() == recharge);
    }
}
