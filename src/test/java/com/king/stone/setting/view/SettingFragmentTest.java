/*
 * Drives the settings screen of a signed-in cashier under Robolectric and checks what it stores in
 * shared preferences and the database. The first test flips switches and fills limit fields across
 * three tabs, leaves with the back key and reads each preference. It then starts the LAN server
 * through Handheld and logs in a handheld over HTTP. The second test places an order and waits
 * until its print job is printed. It then checks that a reprint stop is refused when nothing is
 * running, and that clearing empties the PrintJob table.
 */
package com.king.stone.setting.view;

import static com.dh.library.lan.PrintDesk.job;
import static com.king.stone.CashierViews.click;
import static com.king.stone.CashierViews.popup;
import static com.king.stone.CashierViews.toast;
import static com.king.stone.CashierViews.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.dh.library.lan.PrintDesk;
import com.dh.library.util.SPUtil;
import com.king.stone.R;
import com.king.stone.host.Screens;
import com.king.stone.ksb.checkstand.iservice.ArtemisService;
import com.king.stone.ksb.checkstand.iservice.Handheld;
import com.king.stone.ksb.checkstand.view.SysMainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/** C27: settings (rounding, LAN server switch, print options, reprint start/stop, clear print jobs). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class SettingFragmentTest {

    @Test
    public void settingsAreStoredAndTheLanServerSwitchStartsTheServer() throws Exception {
        SysMainActivity main = PrintDesk.signedIn().main;
        click(main.findViewById(R.id.llSetting));
        // rounding: to the yuan, always down
        click(main.findViewById(R.id.swSettingAutoEraseChangeAccuracyRMBYuan));
        // The "down" rounding choice is what is later read back as AutoAccurateType 2.
        click(main.findViewById(R.id.rbSettingAutoEraseChangeTypeDown));
        // device: this device serves the handhelds
        click(main.findViewById(R.id.tvSettingDeviceParam));
        // Turns on the switch that makes this device the LAN server that the handheld login below
        // reaches.
        click(main.findViewById(R.id.swSettingLANServerMainDevice));
        // printing: set-meal parts and parents, reprint after login, 5 tries in 2 minutes
        click(main.findViewById(R.id.tvSettingPrint));
        click(main.findViewById(R.id.swMineSettingPrintMlstMenuPrintChild));
        click(main.findViewById(R.id.swMineSettingPrintMlstMenuPrintParent));
        click(main.findViewById(R.id.swMineSettingPrintLoginReprint));
        ((EditText) main.findViewById(R.id.etMineSettingReprintLimitTimes)).setText("5");
        ((EditText) main.findViewById(R.id.etMineSettingReprintLimitTime)).setText("2");
        // Leaves settings with the back key, and only after that are the preferences read.
        click(main.findViewById(R.id.llSettingBack));

        assertTrue(SPUtil.getSPBooleanData("AutoAccurateYuan"));
        // The rounding direction is stored as the integer 2 for "down".
        assertEquals(2, SPUtil.getSPIntegerData("AutoAccurateType"));
        assertTrue(SPUtil.getSPBooleanData("LANPrintMlstPrintChild"));
        assertTrue(SPUtil.getSPBooleanData("LANPrintMlstPrintParent"));
        assertTrue(SPUtil.getSPBooleanData("PrintLoginReprintErrorPrintJob"));
        // The typed texts "5" and "2" are stored as integers under the reprint limit keys.
        assertEquals(5, SPUtil.getSPIntegerData("LANReprintSingleLimitTimes"));
        assertEquals(2, SPUtil.getSPIntegerData("LANReprintSingleLimitTimeMin"));

        // the cashier screen started the LAN server: a handheld reaches it
        ServiceController<ArtemisService> server = Handheld.startedServer();
        try {
            // Logs in employee 1001 of shop 50024. The response's data.name must be the seeded
            // manager's name.
            JSONObject login = Handheld.post("/mobserver/mobLogin.do", "{'workNum':'1001','code':'123456','shopId':'50024'}");
            assertEquals("张店长", login.getJSONObject("data").getString("name"));
        } finally {
            // Destroying the server in finally stops it even when the login assertion fails.
            server.destroy();
        }
    }

    @Test
    public void printJobsAreClearedAndAStopWithoutReprintIsRefused() {
        PrintDesk desk = PrintDesk.signedIn();
        String order = desk.placeOrder();
        Screens.waitFor(() -> "1".equals(job(order, true, "isPrint")), 10);
        // Placing the order leaves two print jobs.
        assertEquals("2", value("SELECT count(*) FROM PrintJob"));

        click(desk.main.findViewById(R.id.llSetting));
        click(desk.main.findViewById(R.id.tvSettingPrint));
        // Stop is pressed with no reprint running, so only the refusal toast is expected.
        click(desk.main.findViewById(R.id.btMineSettingReprintStop));
        assertEquals("当前没有正在补打的任务", toast());

        click(desk.main.findViewById(R.id.btMineSettingPrintJobClear));
        // The clear has to be confirmed in the popup; without this step no job is removed.
        click(popup().findViewById(R.id.tvEmptyTipEnter));
        assertEquals("打印任务已清除", toast());
        assertEquals("0", value("SELECT count(*) FROM PrintJob"));
        // LANServerStart stays false, because this test never switches the LAN server on.
        assertFalse(SPUtil.getSPBooleanData("LANServerStart"));
    }
}
