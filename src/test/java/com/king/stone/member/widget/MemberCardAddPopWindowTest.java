/*
 * Runs member registration on the cashier order panel through MemberDesk, which signs in and opens
 * the first table. On the card form, the look-up button queries a card number and fills its
 * balance, the binding check box and the card SN. The enter button checks the phone, sends
 * crm/hardCardRegister and, on success, shows the new member on the member bar. Requests are
 * counted from the desk's mark, so each test sees only what it sent. A second test goes through
 * the simpler add popup, opened directly on HomeOrderLayout. A third test checks that the form's
 * own refusals and a server refusal leave the form open.
 */
package com.king.stone.member.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;

import com.king.stone.SupplyTestRunner;
import com.king.stone.host.Screens;
import com.king.stone.member.MemberDesk;
import com.king.stone.member.R;
import com.king.stone.ordering.widget.layout.HomeOrderLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Locale;

/** C21: member card registration from the order panel, with the physical card look-up. */
@RunWith(RobolectricTestRunner.class)
public class MemberCardAddPopWindowTest {

    @Test
    public void blankCardLookedUpBoundAndRegistered() throws Exception {
        MemberDesk desk = MemberDesk.tableOpen();
        desk.view(com.king.stone.ksc.R.id.nonMemberAdd).performClick();
        View form = MemberDesk.popupWith(R.id.etWXMemberAddEntityCardNO, 5);
        ((EditText) form.findViewById(R.id.etWXMemberAddEntityCardNO)).setText("C0001002");
        // The look-up completes asynchronously. Waiting until the balance text reads 0.00 shows it
        // has returned, and after that the binding box is enabled.
        form.findViewById(R.id.tvWXMemberAddCardSnQuery).performClick();
        CheckBox binding = form.findViewById(R.id.cbWXMemberAddEntityCardBinding);
        assertTrue(Screens.waitFor(() -> "0.00".equals(MemberDesk.text(form, R.id.tvWXMemberAddEntityCardBalance)), 10));
        assertTrue(binding.isEnabled());

        // Once binding is checked, the card SN field holds A1B2C3E5, which the request must carry.
        binding.setChecked(true);
        assertEquals("A1B2C3E5", MemberDesk.text(form, R.id.etWXMemberAddCardSn));
        ((EditText) form.findViewById(R.id.etWXMemberAddName)).setText("钱新会员");
        ((EditText) form.findViewById(R.id.etWXMemberAddPhone)).setText("13911112222");
        ((EditText) form.findViewById(R.id.etWXMemberAddCardDisRate)).setText("85");
        ((DatePicker) form.findViewById(R.id.dpWXMemberBirthdaySelect)).updateDate(1995, 6, 15);
        form.findViewById(R.id.tvWXMemberAddEnter).performClick();

        assertTrue(SupplyTestRunner.waitForToast("会员注册成功", 10));
        // DatePicker months count from 0, so updateDate(1995, 6, 15) is 15 July 1995. The request
        // sends that date as epoch milliseconds of local midnight, parsed here the same way.
        long birthday = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse("1995-07-15").getTime();
        // The rate typed as 85 is sent as currRate 0.85. The bound card goes with isIcCard 2 and
        // its SN.
        assertEquals(1, desk.requests("crm/hardCardRegister", "\\\"memberName\\\":\\\"钱新会员\\\"",
                "\\\"phone\\\":\\\"13911112222\\\"", "\\\"birthday\\\":" + birthday, "\\\"hardCardNo\\\":\\\"C0001002\\\"",
                "\\\"isIcCard\\\":2", "\\\"cardSn\\\":\\\"A1B2C3E5\\\"", "\\\"currRate\\\":\\\"0.85\\\"").size());
        // the new member is looked up by the card and shown on the member bar
        assertTrue(Screens.waitFor(() -> desk.view(R.id.memberLoginLayout).isShown(), 10));
        // The bar's memberAccount shows the new member's phone.
        assertEquals("13911112222", MemberDesk.text(desk.view(R.id.memberLoginLayout), R.id.memberAccount));
    }

    /** The simple add popup: the member it makes is the one logged in on the member bar. */
    @Test
    public void simpleAddLogsTheNewMemberIn() {
        MemberDesk desk = MemberDesk.tableOpen();
        ((HomeOrderLayout) desk.view(com.king.stone.ksb.R.id.homeOrderLayout)).showMemberAddPopWindow();
        // The simple popup is opened by calling showMemberAddPopWindow directly and shows within 2
        // seconds.
        View form = MemberDesk.popupWith(R.id.etMemberAddCardNumInput, 2);
        ((EditText) form.findViewById(R.id.etMemberAddCardNumInput)).setText("1234567");
        ((EditText) form.findViewById(R.id.etMemberAddPhone)).setText("13911113333");
        ((EditText) form.findViewById(R.id.etMemberAddName)).setText("孙新会员");
        form.findViewById(R.id.tvMemberAdd).performClick();

        // No wait is needed here: right after the click the bar already shows the new member, with
        // the phone as account.
        assertTrue(desk.view(R.id.memberLoginLayout).isShown());
        assertEquals("13911113333", MemberDesk.text(desk.view(R.id.memberLoginLayout), R.id.memberAccount));
    }

    @Test
    public void formChecksAndServerRefusalGiveTheCodesMessages() {
        MemberDesk desk = MemberDesk.tableOpen();
        desk.view(com.king.stone.ksc.R.id.nonMemberAdd).performClick();
        View form = MemberDesk.popupWith(R.id.etWXMemberAddEntityCardNO, 5);
        // A look-up with an empty card number is refused before any request is sent.
        form.findViewById(R.id.tvWXMemberAddCardSnQuery).performClick();
        assertTrue(SupplyTestRunner.waitForToast("请输入实体卡号", 2));

        ((EditText) form.findViewById(R.id.etWXMemberAddPhone)).setText("1391111");
        // A seven-digit phone fails the form's phone check.
        form.findViewById(R.id.tvWXMemberAddEnter).performClick();
        assertTrue(SupplyTestRunner.waitForToast("手机号码无效", 2));

        ((EditText) form.findViewById(R.id.etWXMemberAddPhone)).setText("13900000001");
        ((EditText) form.findViewById(R.id.etWXMemberAddName)).setText("重复");
        form.findViewById(R.id.tvWXMemberAddEnter).performClick();
        // The server refuses a phone it already holds, and its reason follows the failure text in
        // the toast.
        assertTrue(SupplyTestRunner.waitForToast("会员注册失败手机号已注册", 10));
        // After the refusal the same form is still the popup showing, and no member is logged in.
        assertTrue(MemberDesk.popup() == form);
        assertFalse(desk.view(R.id.memberLoginLayout).isShown());
    }
}
