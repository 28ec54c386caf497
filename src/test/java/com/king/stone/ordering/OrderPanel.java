package com.king.stone.ordering;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.database.Cursor;
import android.view.View;

import com.dh.library.database.DataBaseDao;
import com.dh.library.printer.entity.LDEscPrintDevice;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.king.stone.CashierSession;
import com.king.stone.CashierViews;
import com.king.stone.SupplyTestRunner;
import com.king.stone.host.Screens;
import com.vellerel.print.service.EscPrinterService;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Test fixture of the order panel (C9, C10): the cashier signed in on a Vellerel device (its ESC
 * print service is the local printer DeviceConnect falls back to), table A01 opened from the table
 * map, and what the jobs leave behind: rows, the local print file, the kitchen printer's bytes and
 * the order the cloud stand-in keeps.
 */
public final class OrderPanel {

    private static final Charset GBK = Charset.forName("GBK");

    public final CashierSession session;
    private final int kitchenMark;

    private OrderPanel(CashierSession session, int kitchenMark) {
        this.session = session;
        this.kitchenMark = kitchenMark;
    }

    /** Signed in, table A01 tapped on the table map: the order panel shows its new order. */
    public static OrderPanel open() {
        return open(true);
    }

    /** As open(), on a device whose local print service is there or is not. */
    public static OrderPanel open(boolean localPrinter) {
        if (localPrinter) {
            ShadowBuild.setManufacturer("VELLEREL");
            ComponentName esc = new ComponentName("com.vellerel.print.service", EscPrinterService.class.getName());
            ShadowPackageManager packages = Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
            packages.addServiceIfNotPresent(esc);
            packages.addIntentFilterForService(esc, new IntentFilter("com.vellerel.print.service.escprinterservice"));
        }
        // a new process: the device printer singleton would keep the last test's context
        try {
            Field device = LDEscPrintDevice.class.getDeclaredField("ldEscPrintDevice");
            device.setAccessible(true);
            device.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        OrderPanel panel = new OrderPanel(CashierSession.signedIn(), SupplyTestRunner.printed().length);
        CashierViews.tapTable(panel.session.main, "A01");
        return panel;
    }

    public View view(int id) {
        return session.main.findViewById(id);
    }

    /** Taps the dish with this id in the menu grid. */
    public OrderPanel dish(String menuId) {
        CashierViews.tapDish(session.main, menuId);
        return this;
    }

    /** Taps the bottom bar's order button and confirms in the popup with this button id. */
    public OrderPanel confirm(int enterId) {
        CashierViews.click(view(R.id.llCheckOut));
        CashierViews.popup().findViewById(enterId).performClick();
        Screens.waitFor(() -> false, 3);
        return this;
    }

    /** The current order's number, as the panel shows it. */
    public String orderNo() {
        return CashierViews.text(session.main, R.id.tvTabOrderSn);
    }

    /** Rows of a query, each row its columns' texts. */
    public List<List<String>> rows(String sql, String... args) {
        List<List<String>> rows = new ArrayList<>();
        try (Cursor c = DataBaseDao.getInstance(session.main).rawQuery(sql, args)) {
            while (c.moveToNext()) {
                List<String> row = new ArrayList<>();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    row.add(c.getString(i));
                }
                rows.add(row);
            }
        }
        return rows;
    }

    public List<String> row(String sql, String... args) {
        List<List<String>> rows = rows(sql, args);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** What the local printer (the Vellerel ESC service) printed, as GBK text. */
    public String localPrint() {
        try {
            File file = EscPrinterService.getPrintFile(RuntimeEnvironment.getApplication());
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), GBK) : "";
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** What the LAN kitchen printer received since open(), as GBK text. */
    public String kitchenPrint() {
        byte[] all = SupplyTestRunner.printed();
        return new String(Arrays.copyOfRange(all, Math.min(kitchenMark, all.length), all.length), GBK);
    }

    /** Waits until the kitchen printer's text holds this part. */
    public boolean waitForKitchen(String part) {
        return Screens.waitFor(() -> kitchenPrint().contains(part), 10);
    }

    /** The order as the cloud stand-in keeps it (details, logs, uploads), null when never uploaded. */
    public JsonObject cloudOrder() {
        try {
            JsonObject state = JsonParser.parseString(new String(
                    Files.readAllBytes(Paths.get("target/cloud-state/state.json")), StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject orders = state.getAsJsonObject("runtime").getAsJsonObject("orders");
            return orders.has(orderNo()) ? orders.getAsJsonObject(orderNo()) : null;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
