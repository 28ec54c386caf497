package com.dh.library.lan.service;

import static com.dh.library.lan.PrintDesk.job;
import static com.king.stone.CashierViews.click;
import static com.king.stone.CashierViews.toast;
import static com.king.stone.CashierViews.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.widget.EditText;

import com.dh.library.database.DataBaseDao;
import com.dh.library.entity.member.WXMember;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.entity.print.PlanItem;
import com.dh.library.entity.print.Printer;
import com.dh.library.entity.print.PrinterPlan;
import com.dh.library.entity.takeout.TOMenu;
import com.dh.library.entity.takeout.TOOrder;
import com.dh.library.lan.LANPrinter;
import com.dh.library.lan.PrintDesk;
import com.dh.library.util.SPUtil;
import com.king.stone.R;
import com.king.stone.host.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Collections;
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
    public void reprintPassSkipsAPrinterWhosePortIsNotANumber() {
        PrintDesk desk = PrintDesk.signedIn();
        String order = desk.placeOrderKitchenOff();
        ContentValues port = new ContentValues();
        port.put("port", "91OO");
        DataBaseDao.getInstance(desk.main).getDB().update("Printer", port, null, null);

        click(desk.main.findViewById(R.id.llSetting));
        click(desk.main.findViewById(R.id.tvSettingPrint));
        click(desk.main.findViewById(R.id.btMineSettingReprintStart));
        Screens.waitFor(() -> "重新打印已停止".equals(toast()), 10);

        assertEquals("重新打印已停止", toast());
        assertEquals("0", job(order, true, "isPrint"));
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

    @Test
    public void takeoutTicketsPrintTheShopQrCodeAndTheDeviceSn() {
        PrintDesk desk = PrintDesk.signedIn();
        LANPrinter lan = LANPrinter.getInstance();
        lan.initPrintConnect("127.0.0.1", Integer.parseInt(value("SELECT port FROM Printer")), "GBK", desk.main, null);
        Screens.waitFor(() -> lan.isOpenAlive(false), 5);
        SPUtil.setSPData("ShopQRCode", "https://shop.example/q");
        SPUtil.setSPData("SMI_SN", "SN0012345");
        // a paid takeout order of table A01: its cashier bill and its per-dish kitchen ticket
        TOOrder takeout = new TOOrder();
        takeout.isPayoff = "1";
        takeout.palmId = "A01";
        takeout.orderId = "WM1";
        TOMenu dish = new TOMenu();
        dish.name = "鱼香肉丝";
        dish.num = "1";
        dish.amount = "32";
        takeout.info = new TOMenu[]{dish};
        Printer kitchen = new Printer();
        lan.printData(LANPrinter.addBytes(lan.getPrintTakeOutKitchenCashierBill(takeout, kitchen, true, false, null, false),
                lan.getPrintTakeOutKitchenPerMenuReceipt(takeout, kitchen, false, null)), false, null);
        Screens.waitFor(() -> desk.kitchenPrint().contains("-WM1"), 10);

        // the QR data is stored and then printed (GS ( k ... 1 Q 0)
        assertTrue(desk.kitchenPrint().contains("https://shop.example/q\r\n\r\n\u001d(k\u0003\u00001Q0"));
        // the per-dish ticket's code line carries the last four of the device SN
        assertTrue(desk.kitchenPrint(), desk.kitchenPrint().contains("-A01-234500-"));
    }

    @Test
    public void memberTicketShowsTheRemainingPointsAndASetChildSlipItsDishName() {
        PrintDesk desk = PrintDesk.signedIn();
        LANPrinter lan = LANPrinter.getInstance();
        lan.initPrintConnect("127.0.0.1", Integer.parseInt(value("SELECT port FROM Printer")), "GBK", desk.main, null);
        Screens.waitFor(() -> lan.isOpenAlive(false), 5);
        WXMember member = new WXMember();
        member.payBalance = new BigDecimal("50");
        member.integralBalance = new BigDecimal("120");
        String ticket = new String(lan.getPrintMemberPaymentTicket(member, "会员卡", "收银员", false, null), PrintDesk.GBK);
        assertTrue(ticket, ticket.contains("剩余积分:120.00"));

        // a set meal's child dish whose set meal is not on this device, with the set name printed
        SPUtil.setSPData("LANPrintMlstPrintChild", true);
        SPUtil.setSPData("LANPrintMlstPrintParent", true);
        ReDetail child = new ReDetail();
        child.menuId = "102";
        child.menuName = "鱼香肉丝";
        child.quantity = BigDecimal.ONE;
        child.mnty = 3;
        child.parentMenuId = "999";
        PrinterPlan plan = new PrinterPlan();
        PlanItem item = new PlanItem();
        item.itemType = 1;
        item.itemCode = 102;
        plan.planItem = Collections.singletonList(item);
        String slip = new String(lan.getPrintKitchenPerMenuReceipt(new ReOrder(), Collections.singletonList(child),
                new Printer(), Collections.singletonList(plan), null), PrintDesk.GBK);
        assertTrue(slip, slip.contains("鱼香肉丝"));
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
