package com.dh.library.lan;

import static com.king.stone.CashierViews.click;
import static com.king.stone.CashierViews.popup;
import static com.king.stone.CashierViews.tapDish;
import static com.king.stone.CashierViews.tapTable;
import static com.king.stone.CashierViews.value;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.widget.TextView;

import com.dh.library.printer.entity.LDEscPrintDevice;
import com.king.stone.CashierSession;
import com.king.stone.R;
import com.king.stone.host.Screens;
import com.king.stone.ksb.checkstand.view.SysMainActivity;
import com.vellerel.print.service.EscPrinterService;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Test fixture for the print jobs (C26-C28): the cashier signed in on a device whose local printer
 * is the Vellerel print service, an order sent to the kitchen from table A01, the LAN kitchen
 * printer (the cloud stand-in's printer listener) switched off and on, and what it received.
 */
public final class PrintDesk {

    public static final Charset GBK = Charset.forName("GBK");

    public final SysMainActivity main;
    private int kitchenMark;

    private PrintDesk(SysMainActivity main) {
        this.main = main;
    }

    /** Fresh app on a device with the vendor's print service, signed in, cashier screen open. */
    public static PrintDesk signedIn() {
        return signedIn(true);
    }

    /** As signedIn(), on a device whose local print service is there or is not. */
    public static PrintDesk signedIn(boolean localPrinter) {
        if (localPrinter) {
            ComponentName esc = new ComponentName("com.vellerel.print.service", EscPrinterService.class.getName());
            Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addServiceIfNotPresent(esc);
            Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .addIntentFilterForService(esc, new IntentFilter("com.vellerel.print.service.escprinterservice"));
        }
        try {
            // a new process has no print device object, no LAN printer connection and no reprint pass yet
            Field device = LDEscPrintDevice.class.getDeclaredField("ldEscPrintDevice");
            device.setAccessible(true);
            device.set(null, null);
            renew(LANPrinter.class, "lanPrinter");
            renew(LANPrintAssistUtil.class, "lanPrintAssistUtil");
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        PrintDesk desk = new PrintDesk(CashierSession.signedIn().main);
        desk.kitchenMark = kitchenBytes().length;
        return desk;
    }

    private static void renew(Class<?> type, String field) throws ReflectiveOperationException {
        java.lang.reflect.Constructor<?> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        Field instance = type.getDeclaredField(field);
        instance.setAccessible(true);
        instance.set(null, constructor.newInstance());
    }

    /** Opens A01, orders 鱼香肉丝 and sends the order to the kitchen; returns the order number. */
    public String placeOrder() {
        tapTable(main, "A01");
        String order = ((TextView) main.findViewById(R.id.tvTabOrderSn)).getText().toString();
        tapDish(main, "102");
        click(main.findViewById(R.id.llCheckOut));
        click(popup().findViewById(R.id.tvOrderAffirmEnter));
        return order;
    }

    /** {@link #placeOrder} with the kitchen printer off until the kitchen ticket has failed; the printer is on again after. */
    public String placeOrderKitchenOff() {
        kitchenPrinter(false);
        try {
            String order = placeOrder();
            Screens.waitFor(() -> "Connection refused".equals(job(order, true, "reprintReason")), 10);
            return order;
        } finally {
            kitchenPrinter(true);
        }
    }

    /** A column of the order's kitchen job (printerId 1) or, local, of its job on this device. */
    public static String job(String order, boolean kitchen, String column) {
        return value("SELECT " + column + " FROM PrintJob WHERE orderId = ? AND printerId " + (kitchen ? "!=" : "=") + " '0'", order);
    }

    /** Switches the LAN kitchen printer on or off, as staff do. */
    public static void kitchenPrinter(boolean online) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + System.getProperty("http.proxyPort")
                    + "/control/printer?online=" + (online ? 1 : 0)).openConnection(Proxy.NO_PROXY);
            if (c.getResponseCode() != 200) {
                throw new IllegalStateException("printer control answered " + c.getResponseCode());
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** What the kitchen printer received since signedIn(), as GBK text. */
    public String kitchenPrint() {
        byte[] all = kitchenBytes();
        return new String(Arrays.copyOfRange(all, Math.min(kitchenMark, all.length), all.length), GBK);
    }

    /** What the local printer (the Vellerel ESC service) printed, as GBK text. */
    public static String localPrint() {
        try {
            File file = EscPrinterService.getPrintFile(RuntimeEnvironment.getApplication());
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), GBK) : "";
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] kitchenBytes() {
        File[] all = new File("target/cloud-state/printer").listFiles((d, name) -> name.endsWith("-all.bin"));
        try {
            return all == null || all.length == 0 ? new byte[0] : Files.readAllBytes(all[0].toPath());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
