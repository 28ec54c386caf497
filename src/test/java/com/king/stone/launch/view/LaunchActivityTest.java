package com.king.stone.launch.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dh.library.util.SPUtil;
import com.king.stone.BasementActivity;
import com.king.stone.SupplyTestRunner;
import com.king.stone.host.Screens;
import com.king.stone.launch.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/**
 * S2: device registration. The stand-in reports the contract end (in the past), so the expiry
 * check refuses: the launch screen stays, shows the version and the SN, and opens no login.
 */
@RunWith(SupplyTestRunner.class)
public class LaunchActivityTest {

    @Before
    public void setUp() {
        SupplyTestRunner.reset();
    }

    @Test
    public void expiredRegistrationShowsVersionAndSn() {
        BasementActivity basement = Robolectric.buildActivity(BasementActivity.class).setup().get();
        Activity launch = Screens.next(basement);
        TextView sn = launch.findViewById(R.id.tvLaunchSNCode);
        String deviceSn = SPUtil.getSPData("SMI_SN");

        assertTrue(Screens.waitFor(() -> sn.isShown() && deviceSn.equals(sn.getText().toString()), 20));
        assertEquals("1.0.0.7", ((TextView) launch.findViewById(R.id.tvLaunchVersionCode)).getText().toString());
        assertEquals(View.VISIBLE, launch.findViewById(R.id.llLaunchSNCode).getVisibility());
        // the registration carried the SN and the version; the refusal cleared the expiry time
        assertEquals(1, SupplyTestRunner.requests("terminalMachine/newLogin", "\\\"code\\\":\\\"" + deviceSn, "1.0.0.7").size());
        assertEquals("", SPUtil.getSPData("ExpireTime"));
        assertNull(Shadows.shadowOf(launch).getNextStartedActivity());
    }
}
