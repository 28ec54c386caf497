/*
 * Drives the supply settings screen under Robolectric and checks what each settings popup writes
 * to shared preferences and what the screen then shows. Each test starts from a reset runner and a
 * signed-in user. The teardown switches the cloud side back to restaurant R001 and clears the
 * serial port root property, so a restaurant change or port scan in one test does not carry into
 * the next. Popups are reached through SupplyTestRunner.popup(). Hand-offs between screens are
 * followed on the start screen with Screens.next and Screens.returnResult.
 */
package com.king.stone.supply.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.dh.library.util.SPUtil;
import com.king.stone.BasementActivity;
import com.king.stone.SupplyTestRunner;
import com.king.stone.host.Screens;
import com.king.stone.kss.entity.Restaurant;
import com.king.stone.supply.R;
import com.king.stone.warehouse.entity.Warehouse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

/**
 * S6: supply settings, opened from the home screen's setting button through the start screen:
 * clerk, version, order list settings, scale settings (port, baud, max), restaurant and warehouse,
 * picture cache size and clear.
 */
@RunWith(SupplyTestRunner.class)
public class SettingActivityTest {

    @Before
    public void setUp() {
        // Sign-in comes after reset. The clerk code and name asserted on the settings screen come
        // from this session.
        SupplyTestRunner.reset();
        SupplyTestRunner.signIn("1001", "zhangsan", "123456");
    }

    @After
    public void tearDown() {
        // restaurantAndWarehouseSettings switches to the second restaurant in the list, so R001 is
        // restored here.
        SupplyTestRunner.cloudGet("/1001/passport/change_rest.do?rest_code=R001");
        // Cleared so a port root set by one test does not steer the port scan of another.
        System.clearProperty("serialport.roots");
    }

    /**
     * Looks up the view in the activity's decor view. It throws ClassCastException if the id is
     * not a TextView.
     */
    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /**
     * This overload serves popup roots returned by SupplyTestRunner.popup().
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void openedFromHomeStoresOrderListAndScaleSettings() throws Exception {
        // Two empty files share the ttyScale prefix. The property below points at that prefix, so
        // the weigh settings spinner lists both files as ports.
        File scales = new File("target/scale").getAbsoluteFile();
        scales.mkdirs();
        Files.write(new File(scales, "ttyScaleA").toPath(), new byte[0]);
        Files.write(new File(scales, "ttyScaleB").toPath(), new byte[0]);
        System.setProperty("serialport.roots", new File(scales, "ttyScale").getPath());
        Restaurant rest = new Restaurant();
        rest.code = "R001";
        rest.name = "示例餐厅总店";
        // A default restaurant is stored before the start screen is built.
        SPUtil.setSPData("DefaultRestaurant", rest);

        // start screen: login done -> home (1002); home's setting button -> settings (1005)
        BasementActivity basement = Robolectric.buildActivity(BasementActivity.class).setup().get();
        ShadowActivity shadowBasement = Shadows.shadowOf(basement);
        // The first plain activity start is discarded.
        shadowBasement.getNextStartedActivity();
        // The start made for result is answered with RESULT_OK and the login-success extra, so the
        // start screen moves on to home.
        shadowBasement.receiveResult(shadowBasement.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("ReceiverLoginSuccess", true));
        Activity home = Screens.next(basement);
        home.findViewById(R.id.tvHomeBodySetting).performClick();
        // Home finishes itself on the setting click. returnResult then hands its result to the
        // start screen, which opens settings.
        assertTrue(home.isFinishing());
        Screens.returnResult(home, basement);
        Activity setting = Screens.next(basement);
        assertTrue(setting instanceof SettingActivity);

        assertEquals("E001", text(setting, R.id.tvSettingReceiverEmployeeCode));
        assertEquals("张三", text(setting, R.id.tvSettingReceiverEmployeeName));
        assertEquals("1.0.0.7", text(setting, R.id.tvSettingVersionCode));

        setting.findViewById(R.id.tvSettingOrderSetting).performClick();
        View order = SupplyTestRunner.popup();
        ((EditText) order.findViewById(R.id.etOrderSettingPageSize)).setText("8");
        ((Switch) order.findViewById(R.id.swOrderSupGoodsWeighCheck)).setChecked(true);
        // Both values are stored as soon as the EditText and Switch change, without any confirm
        // click. "8" is kept as the integer 8.
        assertEquals(8, SPUtil.getSPIntegerData("OrderListPageSize"));
        assertTrue(SPUtil.getSPBooleanData("OrderSupGoodsWeighCheck"));

        setting.findViewById(R.id.tvSettingWeighSetting).performClick();
        View weigh = SupplyTestRunner.popup();
        Spinner paths = weigh.findViewById(R.id.spWeighSettingSerialPortPath);
        String portB = new File(scales, "ttyScaleB").getPath();
        // Finds ttyScaleB's index in the adapter. b > 0 means it is listed and is not the first
        // entry, so choosing it differs from position 0.
        int b = ((android.widget.ArrayAdapter<String>) paths.getAdapter()).getPosition(portB);
        assertTrue(b > 0);
        paths.getOnItemSelectedListener().onItemSelected(paths, null, b, b);
        Spinner bauds = weigh.findViewById(R.id.spWeighSettingSerialPortBaud);
        assertEquals("9600", bauds.getSelectedItem());
        // Position 3 of the baud list is stored as 19200 (asserted below), replacing the 9600
        // shown at first.
        bauds.getOnItemSelectedListener().onItemSelected(bauds, null, 3, 3);
        EditText max = weigh.findViewById(R.id.etWeighSettingMaxWeigh);
        assertEquals("30", max.getText().toString());
        // "45" is stored. Typing "5" afterwards leaves the stored max at 45, so that value is not
        // taken.
        max.setText("45");
        max.setText("5");

        assertEquals(portB, SPUtil.getSPData("SupplySerialPortPath"));
        assertEquals("19200", SPUtil.getSPData("SupplySerialPortBaud"));
        assertEquals("45", SPUtil.getSPData("SupplyMaxWeigh"));

        // back: the start screen opens home again
        setting.findViewById(R.id.imgSettingBack).performClick();
        // After the back click, the start screen gets the settings result and opens home again.
        Screens.returnResult(setting, basement);
        assertTrue(Screens.next(basement) instanceof SupplyHomeActivity);
    }

    @Test
    public void weighSettingsStoreTheShownPortWhenTheStoredOneIsGone() throws Exception {
        File scales = new File("target/scale").getAbsoluteFile();
        scales.mkdirs();
        Files.write(new File(scales, "ttyScaleA").toPath(), new byte[0]);
        System.setProperty("serialport.roots", new File(scales, "ttyScale").getPath());
        // The stored port path names a file that does not exist, so it matches no spinner entry.
        SPUtil.setSPData("SupplySerialPortPath", new File(scales, "ttyScaleGone").getPath());

        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.tvSettingWeighSetting).performClick();
        Spinner paths = SupplyTestRunner.popup().findViewById(R.id.spWeighSettingSerialPortPath);
        // Position 0 is ttyScaleA, the only listed port.
        paths.getOnItemSelectedListener().onItemSelected(paths, null, 0, 0);

        // Choosing the entry already shown must still overwrite the missing path.
        assertEquals(paths.getItemAtPosition(0), SPUtil.getSPData("SupplySerialPortPath"));
    }

    @Test
    public void restaurantAndWarehouseSettings() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.tvSettingRestManager).performClick();
        View page = SupplyTestRunner.popup();
        // With no warehouse chosen yet, the default label is empty.
        assertEquals("", text(page, R.id.tvRestManagerWarehouseChangeDefault));

        page.findViewById(R.id.llRestManagerWarehouseChange).performClick();
        // Polls, with a bound of 20, until the warehouse popup replaces the restaurant manager
        // page.
        assertTrue(Screens.waitFor(() -> SupplyTestRunner.popup() != page, 20));
        ListView warehouses = SupplyTestRunner.popup().findViewById(R.id.lvWarehouseList);
        // Index 0 is the first warehouse, W001.
        warehouses.performItemClick(null, 0, 0);
        SupplyTestRunner.popup().findViewById(R.id.tvWarehouseSelectEnter).performClick();
        assertEquals("W001", SPUtil.getSPObjectData("Warehouse", Warehouse.class).code);
        // The manager page label updates once the choice is confirmed.
        assertEquals("总店干货仓", text(page, R.id.tvRestManagerWarehouseChangeDefault));

        page.findViewById(R.id.llRestManagerRestChange).performClick();
        assertTrue(Screens.waitFor(() -> SupplyTestRunner.popup().findViewById(R.id.lvManagerRestList) != null, 20));
        View select = SupplyTestRunner.popup();
        ((ListView) select.findViewById(R.id.lvManagerRestList)).performItemClick(null, 1, 1);
        select.findViewById(R.id.tvManagerRestSelectEnter).performClick();

        // The switch is confirmed by the success toast, looked up by its string resource.
        assertTrue(SupplyTestRunner.waitForToast(setting.getString(R.string.ks_sup_score_manager_rest_change_success), 20));
        assertEquals("示例餐厅二店", text(page, R.id.tvRestManagerRestChangeDefault));
        // Changing restaurant clears the warehouse. The label turns empty and the Warehouse
        // preference reads as an empty string.
        assertEquals("", text(page, R.id.tvRestManagerWarehouseChangeDefault));
        assertEquals("", SPUtil.getSPData("Warehouse"));
    }

    @Test
    public void cacheSizeAndClear() throws Exception {
        // A bare Activity is used only to reach the app's external pictures directory, the folder
        // whose size the settings screen shows.
        Activity app = Robolectric.buildActivity(Activity.class).get();
        File pictures = app.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // 3 * 1024 = 3072 bytes, shown as 3.0K.
        Files.write(new File(pictures, "goods.jpg").toPath(), new byte[3 * 1024]);

        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("3.0K", text(setting, R.id.tvSettingCacheSize));
        setting.findViewById(R.id.llSettingCacheClear).performClick();
        View confirm = SupplyTestRunner.popup();
        confirm.findViewById(R.id.tvSettingCacheClearEnter).performClick();

        assertTrue(SupplyTestRunner.waitForToast(setting.getString(R.string.ks_sup_score_manager_cache_clear_success), 5));
        // An empty cache reads 0K, without the decimal used in 3.0K.
        assertEquals("0K", text(setting, R.id.tvSettingCacheSize));
        assertTrue(!new File(pictures, "goods.jpg").exists());
    }
}
