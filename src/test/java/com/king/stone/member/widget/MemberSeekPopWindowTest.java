/*
 * Checks the member search popup that opens from the non-member account on the order panel. In the
 * first test, a scanned pay code ended by Enter looks the member up, the info popup shows the
 * member's details, and confirming it swaps the customer login area for the member bar. The second
 * test covers an empty keyword and a phone number that is not found, both reported by toast.
 * Recorded requests are matched by substrings to check the lookup field and the isCode flag that
 * were sent.
 */
package com.king.stone.member.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.king.stone.SupplyTestRunner;
import com.king.stone.member.MemberDesk;
import com.king.stone.member.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** C20: member search on the order panel, the member info popup and the member bar. */
@RunWith(RobolectricTestRunner.class)
public class MemberSeekPopWindowTest {

    @Test
    public void scannedCodeFindsMemberAndLoginShowsMemberBar() {
        MemberDesk desk = MemberDesk.tableOpen();
        desk.view(com.king.stone.ksc.R.id.nonMemberAccount).performClick();
        View seek = MemberDesk.popupWith(R.id.etMemberKeywords, 5);
        // the scanner types the member's pay code and ends it with Enter
        EditText keywords = seek.findViewById(R.id.etMemberKeywords);
        keywords.setText("8800900001");
        // Enter from the scanner starts the search, and the keyword field is cleared afterwards.
        keywords.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("", keywords.getText().toString());

        View info = MemberDesk.popupWith(R.id.tvMemberInfoEnter, 10);
        assertEquals("小王", MemberDesk.text(info, R.id.tvMemberInfoName));
        assertEquals("M900001", MemberDesk.text(info, R.id.tvMemberInfoCardNum));
        assertEquals("13900000001", MemberDesk.text(info, R.id.tvMemberInfoPhone));
        assertEquals("2023-01-01", MemberDesk.text(info, R.id.tvMemberInfoJoinDate));
        assertEquals("金卡会员", MemberDesk.text(info, R.id.tvMemberInfoLevel));
        // Exactly one request must match: an https URL to crm/getCrmCardId, sending the code as
        // memberId with isCode 1. The escaped quotes match the body as it appears quoted inside
        // the recorded JSON text.
        assertEquals(1, desk.requests("\"url\":\"https://", "crm/getCrmCardId", "\\\"memberId\\\":\\\"8800900001\\\"", "\\\"isCode\\\":1").size());

        info.findViewById(R.id.tvMemberInfoEnter).performClick();
        // Confirming the info popup hides the customer login layout and shows the member bar in
        // its place.
        assertEquals(View.GONE, desk.view(com.king.stone.ksc.R.id.homeCustomerLoginLayout).getVisibility());
        assertTrue(desk.view(R.id.memberLoginLayout).isShown());
        // The account is read from the activity's decor view, so the member bar's phone is
        // searched for across the whole window.
        assertEquals("13900000001", MemberDesk.text(desk.session.main.getWindow().getDecorView(), R.id.memberAccount));
    }

    @Test
    public void unknownPhoneAndEmptyKeyGiveTheCodesMessages() {
        MemberDesk desk = MemberDesk.tableOpen();
        desk.view(com.king.stone.ksc.R.id.nonMemberAccount).performClick();
        View seek = MemberDesk.popupWith(R.id.etMemberKeywords, 5);
        seek.findViewById(R.id.tvMemberSeek).performClick();
        // An empty keyword is refused by a toast that is read at once, without waiting.
        assertEquals("查询关键字为空！", SupplyTestRunner.toast());

        ((CheckBox) seek.findViewById(R.id.cbMemberSeekManualMode)).setChecked(true);
        ((EditText) seek.findViewById(R.id.etMemberKeywords)).setText("13955555555");
        // With manual mode checked, the keyword is sent as a phone with isCode 0, as the request
        // count below checks.
        seek.findViewById(R.id.tvMemberSeek).performClick();
        assertTrue(SupplyTestRunner.waitForToast("获取会员信息失败会员不存在", 10));
        assertEquals(1, desk.requests("crm/getCrmCardId", "\\\"phone\\\":\\\"13955555555\\\"", "\\\"isCode\\\":0").size());
        // A failed lookup leaves the member bar hidden.
        assertFalse(desk.view(R.id.memberLoginLayout).isShown());
    }
}
