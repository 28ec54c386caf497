/*
 * Exercises the supply home screen under Robolectric: the header labels, the scale dial, the
 * network hint, and the restaurant and warehouse popups. The dial is fed from a plain file whose
 * path is stored as the serial port. setUp gives each test a fresh empty port file. frames()
 * appends ASCII scale lines to that file while the home screen reads them, so checks on the dial
 * poll with Screens.waitFor instead of checking at once. The teardown switches the cloud
 * restaurant back to R001, because two tests change it to R002.
 */
package com.king.stone.supply.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dh.library.util.SPUtil;
import com.king.stone.SupplyTestRunner;
import com.king.stone.host.Screens;
import com.king.stone.kss.entity.Restaurant;
import com.king.stone.supply.R;
import com.king.stone.supply.widget.DashboardView;
import com.king.stone.warehouse.entity.Warehouse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

/**
 * S5: supply home. Header (clerk, shop, warehouse), the scale dial fed from the serial port (a file
 * with the scale's frames, at the port path the settings store), the network hint, the restaurant
 * and warehouse popups, and goods receiving opened with the weight.
 */
@RunWith(SupplyTestRunner.class)
public class SupplyHomeActivityTest {

    /**
     * Port file for the current test. Its name carries System.nanoTime, so each test writes to a
     * new file.
     */
    private File scale;

    @Before
    public void setUp() throws Exception {
        SupplyTestRunner.reset();
        SupplyTestRunner.signIn("1001", "zhangsan", "123456");
        scale = new File("target/scale/home-" + System.nanoTime());
        scale.getParentFile().mkdirs();
        Files.write(scale.toPath(), new byte[0]);
        // Stored before any home screen is built, so home opens this file as its port.
        SPUtil.setSPData("SupplySerialPortPath", scale.getAbsolutePath());
    }

    @After
    public void tearDown() {
        SupplyTestRunner.cloudGet("/1001/passport/change_rest.do?rest_code=R001");
    }

    private void frames(String text) throws Exception {
        // Appends, so earlier frames stay and new lines follow them. Each line ends in CRLF, and
        // every test writes each frame twice.
        Files.write(scale.toPath(), text.getBytes(StandardCharsets.US_ASCII), StandardOpenOption.APPEND);
    }

    private static String text(SupplyHomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void scaleWeightShownAndHandedToReceiving() throws Exception {
        SupplyHomeActivity home = Robolectric.buildActivity(SupplyHomeActivity.class).setup().get();
        DashboardView dial = home.findViewById(R.id.dbvSupplyWeighing);
        assertEquals("张三", text(home, R.id.tvHomeHeadUserName));
        assertEquals("示例餐厅总店", text(home, R.id.tvHomeHeadShop));
        // The two leading spaces are part of the label text.
        assertEquals("  网络", text(home, R.id.rbNetwork));

        frames("ST,GS,+  1.250kg\r\nST,GS,+  1.250kg\r\n");
        // 1.250 in the frame reaches the dial as 1.25f. The wait bound is 10.
        assertTrue(Screens.waitFor(() -> dial.getWeigh() == 1.25f, 10));
        frames("ST,GS,+  2.375kg\r\nST,GS,+  2.375kg\r\n");
        assertTrue(Screens.waitFor(() -> dial.getWeigh() == 2.375f, 10));
        // After these GS frames the mode text reads ZERO. NT frames elsewhere give NET.
        assertEquals("ZERO", dial.getModeText());

        home.findViewById(R.id.tvHomeFootReceiving).performClick();
        // Receiving is started for result with request code 1003. The Weigh float extra carries
        // the last dial weight, 2.375. The -1 below is only the fallback if the extra were absent.
        ShadowActivity.IntentForResult next = Shadows.shadowOf(home).getNextStartedActivityForResult();
        assertEquals(ReceiverGoodActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(1003, next.requestCode);
        assertEquals(2.375f, next.intent.getFloatExtra("Weigh", -1), 0f);
    }

    /** A second supply home takes over the scale: one reader stays on the port and feeds the new dial. */
    @Test
    public void aSecondHomeLeavesOneScaleReader() throws Exception {
        // The first home is built and left running. The second must not leave a second reader on
        // the port.
        Robolectric.buildActivity(SupplyHomeActivity.class).setup();
        SupplyHomeActivity home = Robolectric.buildActivity(SupplyHomeActivity.class).setup().get();
        // A condition that is never true just waits out the bound, giving the reader threads time
        // to start or stop.
        Screens.waitFor(() -> false, 1);

        // Counts live threads of SerialPortUtil's ReadThread class by class name. Exactly one may
        // remain.
        assertEquals(1, Thread.getAllStackTraces().keySet().stream().filter(t -> t.isAlive()
                && t.getClass().getName().equals("com.dh.library.serialport.SerialPortUtil$ReadThread")).count());
        DashboardView dial = home.findViewById(R.id.dbvSupplyWeighing);
        frames("ST,GS,+  1.250kg\r\nST,GS,+  1.250kg\r\n");
        // The one remaining reader feeds the newer home's dial.
        assertTrue(Screens.waitFor(() -> dial.getWeigh() == 1.25f, 10));
    }

    @Test
    public void lowerMaxRefusesHeavierReadingsOnly() throws Exception {
        SupplyHomeActivity home = Robolectric.buildActivity(SupplyHomeActivity.class).setup().get();
        DashboardView dial = home.findViewById(R.id.dbvSupplyWeighing);
        frames("ST,GS,+  8.000kg\r\nST,GS,+  8.000kg\r\n");
        assertTrue(Screens.waitFor(() -> dial.getWeigh() == 8f, 10));

        // the scale settings lower the max below the weight shown
        SPUtil.setSPData("SupplyMaxWeigh", "5");
        frames("ST,NT,+  6.000kg\r\nST,NT,+  6.000kg\r\n");
        // NET shows up from the 6 kg frames.
        assertTrue(Screens.waitFor(() -> "NET".equals(dial.getModeText()), 10));
        Screens.waitFor(() -> false, 1);
        // The weight stays at 8 because 6 exceeds the max of 5, even though NET arrived. So mode
        // and weight are accepted separately.
        assertEquals(8f, dial.getWeigh(), 0f);
        frames("ST,NT,+  2.000kg\r\nST,NT,+  2.000kg\r\n");
        // 2 is within the max of 5, so it replaces 8.
        assertTrue(Screens.waitFor(() -> dial.getWeigh() == 2f, 10));

        home.findViewById(R.id.tvHomeFootReceiving).performClick();
        ShadowActivity.IntentForResult next = Shadows.shadowOf(home).getNextStartedActivityForResult();
        // The Weigh extra follows the accepted 2, not the refused 6.
        assertEquals(2f, next.intent.getFloatExtra("Weigh", -1), 0f);
    }

    /** Net taken while the last gross frame still waits for the busy screen: the tare is that frame's weight. */
    @Test
    public void netTakesTheTareFromTheLastGrossFrame() throws Exception {
        SupplyHomeActivity home = Robolectric.buildActivity(SupplyHomeActivity.class).setup().get();
        DashboardView dial = home.findViewById(R.id.dbvSupplyWeighing);
        frames("ST,GS,+  7.000kg\r\nST,GS,+  7.000kg\r\n");
        // Frames of 7 kg gross, then 0 kg net, a second apart.
        Thread.sleep(1000);
        frames("ST,NT,+  0.000kg\r\nST,NT,+  0.000kg\r\n");
        Thread.sleep(1000);
        assertTrue(Screens.waitFor(() -> "NET".equals(dial.getModeText()) && dial.getWeigh() == 0f, 10));
        // The tare equals 7, the gross weight read just before net.
        assertEquals(7f, dial.getTare(), 0f);
    }

    /** A reading with a decimal comma is dropped, and the next good reading still reaches the dial. */
    @Test
    public void commaReadingDoesNotStopTheScale() throws Exception {
        SupplyHomeActivity home = Robolectric.buildActivity(SupplyHomeActivity.class).setup().get();
        DashboardView dial = home.findViewById(R.id.dbvSupplyWeighing);
        frames("ST,GS,+  1,250kg\r\nST,GS,+  1,250kg\r\n");
        // "1,250" uses a comma. The test waits out the bound without expecting any change.
        Screens.waitFor(() -> false, 1);
        frames("ST,GS,+  2.000kg\r\nST,GS,+  2.000kg\r\n");
        // 2.000 must still arrive, showing that the bad frame did not end reading.
        assertTrue(Screens.waitFor(() -> dial.getWeigh() == 2f, 10));
    }

    @Test
    public void samePositiveWeightAfterANegativeOneIsShown() throws Exception {
        SupplyHomeActivity home = Robolectric.buildActivity(SupplyHomeActivity.class).setup().get();
        DashboardView dial = home.findViewById(R.id.dbvSupplyWeighing);
        frames("ST,GS,-  1.250kg\r\nST,GS,-  1.250kg\r\n");
        assertTrue(Screens.waitFor(() -> dial.getWeigh() == -1.25f, 10));
        // Drawing the dial once at -1.25 means the following +1.25, which has the same magnitude,
        // must register as a change.
        dial.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));
        frames("ST,GS,+  1.250kg\r\nST,GS,+  1.250kg\r\n");
        assertTrue(Screens.waitFor(() -> dial.getWeigh() == 1.25f, 10));
    }

    @Test
    public void networkHintFollowsTheConnection() {
        SupplyHomeActivity home = Robolectric.buildActivity(SupplyHomeActivity.class).setup().get();
        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo active = connectivity.getActiveNetworkInfo();

        // No active network, followed by the connectivity broadcast, gives the not-connected hint.
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Screens.waitFor(() -> false, 1);
        assertEquals("  未连接网络", text(home, R.id.rbNetwork));

        // Restoring the saved NetworkInfo brings back the network label.
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(active);
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Screens.waitFor(() -> false, 1);
        assertEquals("  网络", text(home, R.id.rbNetwork));
    }

    @Test
    public void managerGetsHisDefaultRestaurantBack() {
        Restaurant second = new Restaurant();
        second.code = "R002";
        second.name = "示例餐厅二店";
        // R002 is stored as the default before home is built, and differs from R001, which the
        // teardown restores.
        SPUtil.setSPData("DefaultRestaurant", second);
        SupplyHomeActivity home = Robolectric.buildActivity(SupplyHomeActivity.class).setup().get();

        assertTrue(Screens.waitFor(() -> "示例餐厅二店".equals(text(home, R.id.tvHomeHeadShop)), 20));
        // Only one change_rest request for R002 with the success text is logged, so home switches
        // once.
        assertEquals(1, SupplyTestRunner.requests("change_rest.do?rest_code=R002", "切换成功").size());
        // The stored Receiver's restCode follows the switch.
        assertEquals("R002", SPUtil.getSPObjectData("Receiver", com.king.stone.user.receiver.entity.Receiver.class).restCode);
    }

    @Test
    public void warehouseAndRestaurantPopupsChangeTheHeader() {
        SupplyHomeActivity home = Robolectric.buildActivity(SupplyHomeActivity.class).setup().get();

        home.findViewById(R.id.tvHomeHeadWarehouse).performClick();
        assertTrue(Screens.waitFor(() -> SupplyTestRunner.popup() != null && SupplyTestRunner.popup().findViewById(R.id.lvWarehouseList) != null, 20));
        ListView warehouses = SupplyTestRunner.popup().findViewById(R.id.lvWarehouseList);
        // The warehouse list has two entries. Index 1 is W002.
        assertEquals(2, warehouses.getAdapter().getCount());
        warehouses.performItemClick(null, 1, 1);
        SupplyTestRunner.popup().findViewById(R.id.tvWarehouseSelectEnter).performClick();
        assertEquals("W002", SPUtil.getSPObjectData("Warehouse", Warehouse.class).code);
        // The header shows the chosen warehouse name after a dash prefix.
        assertEquals("——总店冷库", text(home, R.id.tvHomeHeadWarehouse));

        home.findViewById(R.id.tvHomeHeadShop).performClick();
        assertTrue(Screens.waitFor(() -> SupplyTestRunner.popup().findViewById(R.id.lvManagerRestList) != null, 20));
        View popup = SupplyTestRunner.popup();
        ListView rests = popup.findViewById(R.id.lvManagerRestList);
        assertEquals(2, rests.getAdapter().getCount());
        rests.performItemClick(null, 1, 1);
        popup.findViewById(R.id.tvManagerRestSelectEnter).performClick();

        assertEquals("示例餐厅二店", text(home, R.id.tvHomeHeadShop));
        // After a restaurant change the warehouse label is hidden with GONE.
        assertEquals(View.GONE, home.findViewById(R.id.tvHomeHeadWarehouse).getVisibility());
        // DefaultRestaurant may be written after the popup closes, so it is polled before its code
        // is read.
        assertTrue(Screens.waitFor(() -> SPUtil.getSPObjectData("DefaultRestaurant", Restaurant.class) != null, 20));
        assertEquals("R002", SPUtil.getSPObjectData("DefaultRestaurant", Restaurant.class).code);
        // The Warehouse preference reads as an empty string, as in the settings screen's
        // restaurant change.
        assertEquals("", SPUtil.getSPData("Warehouse"));
        assertEquals(1, SupplyTestRunner.requests("change_rest.do?rest_code=R002", "切换成功").size());
    }
}
