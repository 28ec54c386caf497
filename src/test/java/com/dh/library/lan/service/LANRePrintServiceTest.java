package com.dh.library.lan.service;

import static com.dh.library.lan.PrintDesk.job;
import static com.king.stone.CashierViews.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.widget.EditText;

import com.dh.library.database.DataBaseDao;
import com.dh.library.lan.PrintDesk;
import com.king.stone.R;
import com.king.stone.host.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** C28: the reprint service sends failed kitchen tickets again and purges old print jobs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class LANRePrintServiceTest {

    @Test
    public void failedKitchenTicketIsSentAgainWhenTheCashierAsksForIt() {
        PrintDesk desk = PrintDesk.signedIn();
        String order = desk.placeOrderKitchenOff();
        assertEquals("0", job(order, true, "isPrint"));
        assertEquals("Connection refused", job(order, true, "reprintReason"));
        assertEquals("", desk.kitchenPrint());

        // settings, print tab: reprint the failed jobs
        click(desk.main.findViewById(R.id.llSetting));
        click(desk.main.findViewById(R.id.tvSettingPrint));
        click(desk.main.findViewById(R.id.btMineSettingReprintStart));
        Screens.waitFor(() -> "1".equals(job(order, true, "isPrint")), 15);

        assertEquals("1", job(order, true, "isPrint"));
        assertTrue(desk.kitchenPrint(), desk.kitchenPrint().contains("鱼香肉丝"));
    }

    @Test
    public void aFailedLocalBillDoesNotHoldUpTheKitchenTickets() {
        // no local print service: the consumption bill fails, and the kitchen printer is off too
        PrintDesk desk = PrintDesk.signedIn(false);
        String order = desk.placeOrderKitchenOff();
        assertEquals("0", job(order, false, "isPrint"));

        click(desk.main.findViewById(R.id.llSetting));
        click(desk.main.findViewById(R.id.tvSettingPrint));
        click(desk.main.findViewById(R.id.btMineSettingReprintStart));
        Screens.waitFor(() -> "1".equals(job(order, true, "isPrint")), 15);

        assertEquals("1", job(order, true, "isPrint"));
        assertTrue(desk.kitchenPrint(), desk.kitchenPrint().contains("鱼香肉丝"));
        assertEquals("0", job(order, false, "isPrint"));
    }

    @Test
    public void purgeKeepsTheJobsOfTheDaysSet() {
        PrintDesk desk = PrintDesk.signedIn();
        String order = desk.placeOrder();
        Screens.waitFor(() -> "1".equals(job(order, true, "isPrint")), 10);
        // a day passes for the kitchen ticket, three for the consumption bill
        age(order, true, 1);
        age(order, false, 3);

        // settings, print tab: keep two days of jobs, then start the reprint service
        click(desk.main.findViewById(R.id.llSetting));
        click(desk.main.findViewById(R.id.tvSettingPrint));
        ((EditText) desk.main.findViewById(R.id.etMineSettingReprintClearIntervalDay)).setText("2");
        click(desk.main.findViewById(R.id.btMineSettingReprintStart));
        Screens.waitFor(() -> job(order, false, "id") == null, 10);

        assertNull(job(order, false, "id"));
        assertEquals("1", job(order, true, "isPrint"));
    }

    /** Moves a job's creation time back by whole days. */
    private static void age(String order, boolean kitchen, int days) {
        String then = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                .format(new Date(System.currentTimeMillis() - days * 24L * 60 * 60 * 1000));
        ContentValues values = new ContentValues();
        values.put("createTime", then);
        DataBaseDao.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).getDB()
                .update("PrintJob", values, "orderId = ? AND printerId " + (kitchen ? "!=" : "=") + " '0'", new String[]{order});
    }
}
