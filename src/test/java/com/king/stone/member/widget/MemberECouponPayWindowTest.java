/*
 * Pays on the settle screen with the member pay way. memberPayWindow logs member 8800900001 in,
 * taps the member card pay way and returns the coupon window. Picking a coupon lowers the amount
 * shown as due. The charge button then sends tapi/usebyscannew and closes the window, and the
 * settle screen's due drops to match. The second test checks the refusals: an unmet coupon
 * threshold, charging with nothing selected, and balance pay with no pay code or a rejected one.
 * None of these sends a coupon request.
 */
package com.king.stone.member.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.king.stone.SupplyTestRunner;
import com.king.stone.host.Screens;
import com.king.stone.member.MemberDesk;
import com.king.stone.member.R;
import com.king.stone.settle.SettleScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** C23: member coupons and balance paid from the member pay way on the settle screen. */
@RunWith(RobolectricTestRunner.class)
public class MemberECouponPayWindowTest {

    /** The settle screen (50.00 due), member 900001 logged in there, the member card pay way tapped. */
    static View memberPayWindow(SettleScreen s) {
        // The login button here belongs to the settle screen rather than the order panel, so the
        // static MemberDesk.memberIn is given that view.
        MemberDesk.memberIn(s.view(com.king.stone.settle.R.id.tvSettleLogMemberLogin), "8800900001");
        s.payWay("会员卡");
        return MemberDesk.popupWith(R.id.gvWXMemberECoupons, 5);
    }

    @Test
    public void couponChargedOnServerLowersWhatIsDue() {
        SettleScreen s = SettleScreen.open();
        // The desk is made after SettleScreen.open, so only requests from this point on are
        // counted.
        MemberDesk desk = MemberDesk.of(s.session);
        View window = memberPayWindow(s);
        MemberDesk.tapItem(window.findViewById(R.id.gvWXMemberECoupons), "10元代金券");
        // Tapping the coupon named 10元代金券 against 50.00 due leaves 40 shown in the window.
        assertEquals("40", MemberDesk.text(window, R.id.tvWXMemberECsNeedPay));
        window.findViewById(R.id.tvWXMemberECsCharge).performClick();

        // The window counts as closed once another popup, or none, is showing.
        assertTrue(Screens.waitFor(() -> MemberDesk.popup() != window, 10));
        assertEquals(1, desk.requests("tapi/usebyscannew", "\\\"ticketCode\\\":[\\\"Q2024000102\\\"]",
                "\\\"operation_type\\\":1").size());
        // The settle screen's due follows the coupon and reads 40.0.
        assertEquals("40.0", s.text(com.king.stone.settle.R.id.tvSettleLogNeedFee));
    }

    @Test
    public void couponRulesAndMissingPayCodeAreRefused() {
        SettleScreen s = SettleScreen.open();
        MemberDesk desk = MemberDesk.of(s.session);
        View window = memberPayWindow(s);
        // 满100减20 needs an order of 100; the coupon of type 2 (gift) is not offered
        MemberDesk.tapItem(window.findViewById(R.id.gvWXMemberECoupons), "满100减20");
        assertTrue(SupplyTestRunner.waitForToast("满100减20" + s.fragment.getString(R.string.ksc_m_score_wx_m_e_coupon_un_reach_enable_amount), 2));
        // The grid still lists two coupons after the threshold refusal.
        assertEquals(2, ((android.widget.GridView) window.findViewById(R.id.gvWXMemberECoupons)).getCount());

        window.findViewById(R.id.tvWXMemberECsCharge).performClick();
        // With no coupon selected the charge is refused. Ticking balance use then moves the
        // refusal to the empty pay code.
        assertTrue(SupplyTestRunner.waitForToast(s.fragment.getString(R.string.ksc_m_score_wx_m_e_coupon_un_select), 2));

        ((CheckBox) window.findViewById(R.id.cbWXMemberIsUseBalance)).setChecked(true);
        window.findViewById(R.id.tvWXMemberECsCharge).performClick();
        assertTrue(SupplyTestRunner.waitForToast(s.fragment.getString(R.string.ksc_m_score_wx_m_pay_code_input_empty), 2));

        ((EditText) window.findViewById(R.id.etWXMemberPayCodeInput)).setText("8800999999");
        window.findViewById(R.id.tvWXMemberECsCharge).performClick();
        // The server's reason is appended to the balance-pay error text after a colon, and the
        // window stays up.
        assertTrue(SupplyTestRunner.waitForToast(s.fragment.getString(R.string.ksc_m_score_wx_m_balance_pay_error) + ":会员付款码无效", 10));
        assertTrue(MemberDesk.popup() == window);
        // No coupon request was sent by any of the refused attempts.
        assertTrue(desk.requests("tapi/usebyscannew").isEmpty());
    }
}
