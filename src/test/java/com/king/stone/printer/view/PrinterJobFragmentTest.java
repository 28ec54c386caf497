package com.king.stone.printer.view;

import static com.dh.library.lan.PrintDesk.job;
import static com.king.stone.CashierViews.click;
import static com.king.stone.CashierViews.text;
import static com.king.stone.CashierViews.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dh.library.lan.PrintDesk;
import com.king.stone.R;
import com.king.stone.host.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** C26: the print-job list, its filters and a reprint to the kitchen's LAN printer or the local one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class PrinterJobFragmentTest {

    @Test
    public void failedKitchenTicketIsFoundAndPrintedAgain() {
        PrintDesk desk = PrintDesk.signedIn();
        String order = desk.placeOrderKitchenOff();

        ListView jobs = openList(desk);
        assertEquals(2, jobs.getAdapter().getCount());
        // any printer (全部, the first in the list), print status 失败
        ((EditText) desk.main.findViewById(R.id.setPrintJobPrintStatus)).setText("失败");
        click(desk.main.findViewById(R.id.tvPrintJobQuery));
        assertEquals(1, jobs.getAdapter().getCount());
        View row = row(jobs);
        assertEquals("厨房打印机(1)", text(row, R.id.tvPrintJobPrinterName));
        assertEquals("连接失败", text(row, R.id.tvPrintJobConnectStatus));
        assertEquals("打印失败", text(row, R.id.tvPrintJobPrintStatus));
        assertEquals("后厨出单", text(row, R.id.tvPrintJobPrintType));

        click(row.findViewById(R.id.tvPrintJobReprint));
        Screens.waitFor(() -> desk.kitchenPrint().contains("鱼香肉丝"), 10);
        assertTrue(desk.kitchenPrint().contains("鱼香肉丝"));
        Screens.waitFor(() -> "1".equals(job(order, true, "isPrint")), 5);
        assertEquals("1", job(order, true, "isPrint"));
        assertEquals("打印成功", toast());
    }

    @Test
    public void localBillIsPrintedAgainOnThisDevice() {
        PrintDesk desk = PrintDesk.signedIn();
        String order = desk.placeOrder();
        Screens.waitFor(() -> "1".equals(job(order, true, "isPrint")), 10);
        assertEquals(1, count(PrintDesk.localPrint(), "鱼香肉丝"));

        ListView jobs = openList(desk);
        // the query as the screen opens, with 全部 printers: the kitchen's job and this device's own (no printer name)
        click(desk.main.findViewById(R.id.tvPrintJobQuery));
        assertEquals(2, jobs.getAdapter().getCount());
        // any printer, jobs of this device
        ((EditText) desk.main.findViewById(R.id.setPrintJobPrinters)).setText("");
        ((EditText) desk.main.findViewById(R.id.setPrintJobPrintTypes)).setText("本设备出单");
        click(desk.main.findViewById(R.id.tvPrintJobQuery));
        assertEquals(1, jobs.getAdapter().getCount());
        View row = row(jobs);
        assertEquals("消费单", text(row, R.id.tvPrintJobTicketType));

        click(row.findViewById(R.id.tvPrintJobReprint));
        Screens.waitFor(() -> count(PrintDesk.localPrint(), "鱼香肉丝") == 2, 5);
        assertEquals(2, count(PrintDesk.localPrint(), "鱼香肉丝"));
    }

    /** Header button 打印任务: the list of the device's print jobs, once loaded. */
    private static ListView openList(PrintDesk desk) {
        click(desk.main.findViewById(R.id.llPrintJob));
        ListView jobs = desk.main.findViewById(R.id.lvPrintJobList);
        Screens.waitFor(() -> jobs.getAdapter() != null && jobs.getAdapter().getCount() > 0, 5);
        return jobs;
    }

    /** The list's first row as the screen shows it. */
    private static View row(ListView jobs) {
        Screens.waitFor(() -> jobs.getChildCount() > 0, 2);
        return jobs.getChildAt(0);
    }

    private static int count(String text, String part) {
        return text.split(part, -1).length - 1;
    }
}
