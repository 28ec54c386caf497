/*
 * Launches BasementActivity under Robolectric after a process reset and checks what the first
 * start does. That covers the SN kept in shared preferences, the login screen opened for a result,
 * the LAN probe recorded in the cloud request log and, with the LAN server flag set, the started
 * service and the default server address.
 */
package com.king.stone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.blankj.utilcode.utils.NetworkUtils;
import com.dh.library.util.SPUtil;
import com.king.stone.host.Screens;
import com.king.stone.ksb.checkstand.iservice.ArtemisHttpServer;
import com.king.stone.ksb.checkstand.iservice.ArtemisService;
import com.king.stone.user.hsysuser.view.UserLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** C1: the cashier program's start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
public class BasementActivityTest {

    @Test
    public void startStoresSnSendsLanProbeAndOpensUserLogin() {
        CashierSession.freshProcess();
        // The request log lasts for the whole build, so only the lines written after this count
        // are searched.
        int before = CashierSession.requests().size();
        BasementActivity basement = Robolectric.buildActivity(BasementActivity.class).setup().get();

        String sn = SPUtil.getSPData("SMI_SN");
        // Only the length is checked, because the test does not fix the SN's value.
        assertTrue("SN " + sn, sn.length() > 5);
        ShadowActivity.IntentForResult login = Shadows.shadowOf(basement).peekNextStartedActivityForResult();
        assertEquals(UserLoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // 2001 is the request code the start chain uses for the login step.
        assertEquals(2001, login.requestCode);
        // the LAN probe: the fixed test order sent to the LAN server's order upload
        assertTrue(Screens.waitFor(() -> CashierSession.requests().stream().skip(before)
                .anyMatch(r -> r.contains("/order/upload") && r.contains("000000888888")), 10));
        // the stored SN is kept on the next start
        Robolectric.buildActivity(BasementActivity.class).setup();
        assertEquals(sn, SPUtil.getSPData("SMI_SN"));
    }

    @Test
    public void lanServerSwitchStartsTheLanServerWithTheOwnAddress() {
        CashierSession.freshProcess();
        // The start overwrites this static address. Restoring it in the finally block keeps the
        // change from leaking into later tests, even when an assertion fails.
        String ip = ArtemisHttpServer.IP_DEFAULT;
        try {
            SPUtil.setSPData("LANServerStart", true);
            BasementActivity basement = Robolectric.buildActivity(BasementActivity.class).setup().get();

            Intent service = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertEquals(ArtemisService.class.getName(), service.getComponent().getClassName());
            // The default address must have become the device's own IPv4 address.
            assertEquals(NetworkUtils.getIPAddress(true), ArtemisHttpServer.IP_DEFAULT);
            assertEquals(UserLoginActivity.class.getName(),
                    Shadows.shadowOf(basement).peekNextStartedActivity().getComponent().getClassName());
        } finally {
            ArtemisHttpServer.IP_DEFAULT = ip;
        }
    }
}
