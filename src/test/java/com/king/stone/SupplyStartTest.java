/*
 * Builds BasementActivity under SupplyTestRunner and checks that it runs as the supply package
 * and, once set up, has asked for LaunchActivity for a result under request code 1001.
 */
package com.king.stone;

import static org.junit.Assert.assertEquals;

import com.king.stone.launch.view.LaunchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/** S1: the supply program's start opens the launch screen (device registration) with code 1001. */
@RunWith(SupplyTestRunner.class)
public class SupplyStartTest {

    @Before
    public void setUp() {
        // Runs before the activity is built so that stored settings left by an earlier test cannot
        // change the start path.
        SupplyTestRunner.reset();
    }

    @Test
    public void startOpensLaunchScreen() {
        BasementActivity basement = Robolectric.buildActivity(BasementActivity.class).setup().get();

        assertEquals("com.king.stone.supply", basement.getPackageName());
        ShadowActivity.IntentForResult next = Shadows.shadowOf(basement).getNextStartedActivityForResult();
        assertEquals(LaunchActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(1001, next.requestCode);
    }
}
