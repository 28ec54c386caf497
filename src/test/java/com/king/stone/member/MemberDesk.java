package com.king.stone.member;

import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.king.stone.CashierSession;
import com.king.stone.SupplyTestRunner;
import com.king.stone.host.Screens;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

/**
 * Test fixture of the member jobs: the cashier signed in with the first table of the map open (the
 * order panel with its customer-login and member bars), the popup on screen, and what the cloud
 * stand-in received since the desk was opened.
 */
public final class MemberDesk {

    public final CashierSession session;
    private final int logMark;

    private MemberDesk(CashierSession session) {
        this.session = session;
        this.logMark = SupplyTestRunner.requestMark();
    }

    /** The desk of a session opened otherwise (the settle screen): requests count from now. */
    public static MemberDesk of(CashierSession session) {
        return new MemberDesk(session);
    }

    /** Signed in, the first table of the table map tapped: the cashier's order panel is shown. */
    public static MemberDesk tableOpen() {
        CashierSession session = CashierSession.signedIn();
        GridView tables = session.main.findViewById(com.king.stone.area.R.id.ksbAreaTableGird);
        tables.performItemClick(tables.getChildAt(0), 0, 0);
        Screens.waitFor(() -> false, 1);
        return new MemberDesk(session);
    }

    /** The member with this code (scanner mode) looked up on the order panel and logged in. */
    public MemberDesk memberIn(String code) {
        memberIn(view(com.king.stone.ksc.R.id.nonMemberAccount), code);
        return this;
    }

    /** Taps a member-login button, looks the member up by this code (scanner mode) and logs it in. */
    public static void memberIn(View loginButton, String code) {
        loginButton.performClick();
        View seek = popupWith(R.id.etMemberKeywords, 5);
        ((android.widget.EditText) seek.findViewById(R.id.etMemberKeywords)).setText(code);
        seek.findViewById(R.id.tvMemberSeek).performClick();
        popupWith(R.id.tvMemberInfoEnter, 10).findViewById(R.id.tvMemberInfoEnter).performClick();
    }

    /** Taps the item of an adapter view (a plan list, a pay-way grid) whose name is {@code name}. */
    public static void tapItem(android.widget.AdapterView<?> items, String name) {
        for (int i = 0; i < items.getCount(); i++) {
            if (name.equals(nameOf(items.getItemAtPosition(i)))) {
                items.performItemClick(null, i, i);
                return;
            }
        }
        throw new IllegalStateException("no item " + name);
    }

    /** An item's name: a plan's or pay way's name, a coupon's template name. */
    private static String nameOf(Object item) {
        for (String field : new String[]{"name", "templateName"}) {
            try {
                return String.valueOf(item.getClass().getField(field).get(item));
            } catch (ReflectiveOperationException e) {
                // not this kind of item
            }
        }
        return null;
    }

    /** A view of the cashier screen. */
    public <T extends View> T view(int id) {
        return session.main.findViewById(id);
    }

    /** The popup shown last, null when none is showing. */
    public static View popup() {
        PopupWindow window = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return window != null && window.isShowing() ? window.getContentView() : null;
    }

    /** Runs the looper until a popup holding the view {@code id} shows; that popup's view. */
    public static View popupWith(int id, int seconds) {
        Screens.waitFor(() -> popup() != null && popup().findViewById(id) != null, seconds);
        View popup = popup();
        if (popup == null || popup.findViewById(id) == null) {
            throw new IllegalStateException("no popup with view " + id + "; toast: " + SupplyTestRunner.toast());
        }
        return popup;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The requests the cloud stand-in logged since the desk was opened whose line holds every part. */
    public List<String> requests(String... parts) {
        return SupplyTestRunner.requestsSince(logMark, parts);
    }
}
