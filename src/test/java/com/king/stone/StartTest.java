package com.king.stone;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void cashierStartOpensUserLogin() {
        BasementActivity activity = Robolectric.buildActivity(BasementActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        System.out.println("NEXT: " + next);
        assertEquals("com.king.stone.user.hsysuser.view.UserLoginActivity", next.getComponent().getClassName());
    }
}
