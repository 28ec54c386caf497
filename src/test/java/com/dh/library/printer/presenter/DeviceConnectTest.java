/*
 * Puts the cashier screen's printer choice through Robolectric. Before each test, the static
 * printer singletons and the Gprinter service's port states are reset. A test then either plugs in
 * a USB device or registers the vendor service. Most tests open a cashier screen, either through a
 * handheld LAN server session or a plain signed-in session. The output is checked in three ways:
 * the files the print services write, the print jobs stored in the local database, and, for direct
 * printer calls, a listener that appends each callback to a shared list in call order. The last
 * test builds the handover cashier slip bytes with no screen at all.
 */
package com.dh.library.printer.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.dh.library.entity.handover.HandoverData;
import com.dh.library.entity.handover.HandoverPayOff;
import com.dh.library.entity.handover.HandoverSTCA;
import com.dh.library.entity.handover.HandoverSum;
import com.dh.library.entity.handover.STCACate;
import com.dh.library.entity.print.PrintJob;
import com.dh.library.presenter.LibraryDBOperateUtil;
import com.dh.library.printer.entity.GPrinterDevice;
import com.dh.library.printer.entity.LDEscPrintDevice;
import com.dh.library.printer.entity.PosinPrinterDevice;
import com.gprinter.service.GpPrintService;
import com.posin.device.CashDrawer;
import com.vellerel.print.service.EscPrinterService;
import com.king.stone.CashierSession;
import com.king.stone.R;
import com.king.stone.handover.presenter.HandoverBill;
import com.king.stone.host.Screens;
import com.king.stone.ksb.checkstand.iservice.Handheld;
import com.king.stone.ksb.checkstand.view.SysMainActivity;
import com.king.stone.ksb.checkstand.widget.layout.HomeBodyLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * C32: the cashier screen connects the local receipt printer it finds: a Gprinter or Posin printer
 * by its USB ids, else the Vellerel print service; bills, the handover bill and the cash drawer go
 * to the device stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
public class DeviceConnectTest {

    /**
     * Every printed file and slip is decoded with this charset. The tests also encode their own
     * print data with it, so the Chinese texts they look for come back unchanged.
     */
    private static final Charset GBK = Charset.forName("GBK");

    private Handheld handheld;

    /** A new process: no printer object and no open printer port is left from an earlier test. */
    @Before
    public void freshDevices() throws Exception {
        // These static fields hold the printer object each device class keeps. Nulling them makes
        // the next cashier screen build a new one rather than pick up the previous test's.
        for (Field field : Arrays.asList(GPrinterDevice.class.getDeclaredField("gPrinter"),
                PosinPrinterDevice.class.getDeclaredField("pPrinter"),
                LDEscPrintDevice.class.getDeclaredField("ldEscPrintDevice"))) {
            field.setAccessible(true);
            field.set(null, null);
        }
        Field states = GpPrintService.class.getDeclaredField("states");
        states.setAccessible(true);
        // Zero-filled in place, so the array object itself is kept and any other reference to it
        // sees the reset too.
        Arrays.fill((int[]) states.get(null), 0);
    }

    @After
    public void stop() {
        // Only the handheld tests set this field, hence the null check.
        if (handheld != null) {
            handheld.stop();
        }
    }

    @Test
    public void gprinterOnUsbPrintsTheHandoverBill() throws Exception {
        // Both USB tests use the same vendor id and differ in product id. With this product id the
        // screen is expected to choose GPrinterDevice, as asserted below.
        attachUsb(26728, 1536);
        handheld = Handheld.lanServer();
        SysMainActivity cashier = handheld.cashier.main;
        HomeBodyLayout body = cashier.findViewById(R.id.homeBodyLayout);
        assertTrue(body.deviceConnect.printer instanceof GPrinterDevice);
        // The label is compared with its leading spaces, exactly as the radio button shows it.
        assertEquals("  打印机", ((RadioButton) cashier.findViewById(R.id.rbPrinter)).getText().toString());
        // the printer's status and receipt broadcasts are taken from this app only
        for (String action : Arrays.asList("action.device.real.status", "action.device.receipt.response")) {
            // For each action, at least one registered receiver must list it in its filter and
            // carry the not-exported flag.
            assertTrue(action, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                    .anyMatch(r -> r.intentFilter.hasAction(action) && (r.flags & Context.RECEIVER_NOT_EXPORTED) != 0));
        }

        // a handheld settles a table, then the cashier ends the shift with the bill printed
        handheld.payCash(handheld.order("101"));
        cashier.findViewById(R.id.llHandover).performClick();
        // The condition is never true, so this only runs the looper for one second, long enough
        // for the handover popup to be shown.
        Screens.waitFor(() -> false, 1);
        PopupWindow handover = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The print box is ticked before the confirm tap, so the shift end is taken with printing
        // on.
        handover.getContentView().findViewById(R.id.ckHandoverPrint).performClick();
        handover.getContentView().findViewById(R.id.tvHandoverEnter).performClick();

        // The Gprinter output for port 0 lands in this file. Printing runs asynchronously, so the
        // test waits for the file to appear before reading it.
        File port = GpPrintService.getPrintFile(RuntimeEnvironment.getApplication(), 0);
        Screens.waitFor(port::exists, 5);
        String printed = new String(Files.readAllBytes(port.toPath()), GBK);
        assertTrue(printed, printed.contains("班次结账报表"));
        assertTrue(printed, printed.contains("示例餐厅"));
        // The first stored print job is expected to be this handover bill. Its memo and printed
        // flag show it went to the local printer.
        PrintJob job = jobs(cashier).get(0);
        assertEquals("本机直打汇总交接单", job.memo);
        assertTrue(job.isPrint);
    }

    @Test
    public void posinOnUsbPrintsBillsAndKicksTheCashDrawer() throws Exception {
        // Same vendor id as the Gprinter test, but with this product id the screen chooses
        // PosinPrinterDevice.
        attachUsb(26728, 512);
        SysMainActivity cashier = CashierSession.signedIn().main;
        PrinterInterface printer = ((HomeBodyLayout) cashier.findViewById(R.id.homeBodyLayout)).deviceConnect.printer;
        assertTrue(printer instanceof PosinPrinterDevice);

        // what the cashier screen hands the printer for a consumption bill and for the drawer key
        final ArrayList<String> results = new ArrayList<>();
        // Each call gets its own Listener, but both append to the one results list, so the
        // assertion below also checks the order in which the callbacks came.
        printer.printOrderingTicket("鱼香肉丝 x2\n".getBytes(GBK), new Listener(results));
        printer.openCashBox(new byte[2], new Listener(results));
        Screens.waitFor(() -> results.size() == 2, 5);

        assertEquals(Arrays.asList("printed", "drawer"), results);
        File port = GpPrintService.getPrintFile(RuntimeEnvironment.getApplication(), 0);
        // The Posin output is read from the same port-0 file the Gprinter service writes. It must
        // equal the ticket bytes exactly, with nothing added before or after.
        assertEquals("鱼香肉丝 x2\n", new String(Files.readAllBytes(port.toPath()), GBK));
        // Only the last entry of the drawer log is checked, by its ending.
        assertTrue(new String(Files.readAllBytes(CashDrawer.getLogFile().toPath()), GBK).trim().endsWith(" pin2 100"));
    }

    @Test
    public void withoutUsbPrinterTheVellerelServicePrintsTheHandoverBill() throws Exception {
        // the vendor's print service app is installed
        ComponentName esc = new ComponentName("com.vellerel.print.service", EscPrinterService.class.getName());
        // Adding the service component and its intent filter lets the package manager resolve the
        // vendor's action, so the cashier screen can bind to that service.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addServiceIfNotPresent(esc);
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addIntentFilterForService(esc, new IntentFilter("com.vellerel.print.service.escprinterservice"));
        handheld = Handheld.lanServer();
        SysMainActivity cashier = handheld.cashier.main;
        HomeBodyLayout body = cashier.findViewById(R.id.homeBodyLayout);
        assertTrue(body.deviceConnect.printer instanceof LDEscPrintDevice);
        // Even with the vendor service chosen, the label at this point still shows the
        // not-connected text.
        assertEquals("  未连接打印机", ((RadioButton) cashier.findViewById(R.id.rbPrinter)).getText().toString());

        handheld.payCash(handheld.order("102"));
        cashier.findViewById(R.id.llHandover).performClick();
        Screens.waitFor(() -> false, 1);
        PopupWindow handover = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        handover.getContentView().findViewById(R.id.ckHandoverPrint).performClick();
        handover.getContentView().findViewById(R.id.tvHandoverEnter).performClick();

        // With the vendor service, the printed bytes land in the service's own file rather than a
        // Gprinter port file.
        File printer = EscPrinterService.getPrintFile(RuntimeEnvironment.getApplication());
        Screens.waitFor(printer::exists, 5);
        assertTrue(new String(Files.readAllBytes(printer.toPath()), GBK).contains("班次结账报表"));
        assertTrue(jobs(cashier).get(0).isPrint);
    }

    @Test
    public void withoutAnyPrinterTheDrawerKeyAndHandoverBillReportAFailure() throws Exception {
        // no USB printer and no vendor print service: the Vellerel printer is chosen but never bound
        SysMainActivity cashier = CashierSession.signedIn().main;
        PrinterInterface printer = ((HomeBodyLayout) cashier.findViewById(R.id.homeBodyLayout)).deviceConnect.printer;
        assertTrue(printer instanceof LDEscPrintDevice);

        final ArrayList<String> results = new ArrayList<>();
        // The results are asserted right away, without a wait. Both failures must therefore be
        // reported during the calls themselves, drawer first, then print.
        printer.openCashBox(new byte[2], new Listener(results));
        printer.printHandoverBill("班次结账报表\n".getBytes(GBK), new Listener(results));

        assertEquals(2, results.size());
        assertTrue(results.get(0), results.get(0).startsWith("drawer failed"));
        assertTrue(results.get(1), results.get(1).startsWith("print failed"));
    }

    @Test
    public void cashierHandoverSlipWithoutVirtualPaysListsEachPayOnItsColumn() throws Exception {
        // two pays and one category in the shift, and no virtual pays
        HandoverData data = new HandoverData();
        data.shopName = "示例餐厅";
        data.sum = new HandoverSum();
        HandoverPayOff cash = new HandoverPayOff();
        cash.payName = "现金";
        cash.amount = new BigDecimal("10");
        HandoverPayOff card = new HandoverPayOff();
        card.payName = "银行卡";
        card.amount = new BigDecimal("5");
        // The two pays go into the shift's actual totals, and the virtual pays are left unset.
        data.sum.fact = new HandoverPayOff[]{cash, card};
        STCACate hot = new STCACate();
        hot.name = "热菜类";
        hot.amount = new BigDecimal("15");
        data.stca = new HandoverSTCA();
        data.stca.stcaCates = new STCACate[]{hot};

        // Builds the slip straight from the data, with no screen or printer involved.
        String slip = new String(HandoverBill.getHandOverCashierBillBytes(data), GBK);

        // The card pay is expected to start on a new line after twenty spaces, that is, in its own
        // column rather than run on after the cash entry.
        assertTrue(slip, slip.contains("\n                    银行卡"));
    }

    /** Records what the printer reports, as the cashier screen's listeners do. */
    private static final class Listener implements PrinterListener, CashBoxListener {
        /**
         * The caller owns this list, so one list can gather the callbacks of several listeners.
         */
        private final ArrayList<String> results;

        Listener(ArrayList<String> results) {
            this.results = results;
        }

        /**
         * The connect-start and connect-succeed callbacks record nothing, so only outcomes and
         * failures reach the list.
         */
        @Override public void connectStart() { }
        @Override public void connectSucceed() { }
        @Override public void connectFailed(String reason) { results.add("connect failed " + reason); }
        @Override public void printSucceed() { results.add("printed"); }
        @Override public void printFailed(String reason) { results.add("print failed " + reason); }
        @Override public void openCashBoxSuccess() { results.add("drawer"); }
        @Override public void openCashBoxError(String reason) { results.add("drawer failed " + reason); }
    }

    private static ArrayList<PrintJob> jobs(Context context) {
        return LibraryDBOperateUtil.getAllPrintJobs(context);
    }

    /** Plugs a USB device in, as the device's USB host sees it. */
    private static void attachUsb(int vendorId, int productId) {
        // The USB manager is the application's own service, so the cashier screen sees the device
        // when it queries for attached devices.
        UsbManager usb = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
        // Only the vendor and product ids come from the caller. The device has an empty
        // configuration list, and its serial reader always returns the same serial.
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", vendorId, productId, 7, 1, 2, "maker",
                "printer", "1.0", new UsbConfiguration[0], "SN1", false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "SN1";
                    }
                });
        // The second argument gives the app permission for the device, so no permission request
        // stands between the screen and the printer.
        Shadows.shadowOf(usb).addOrUpdateUsbDevice(device, true);
    }
}
