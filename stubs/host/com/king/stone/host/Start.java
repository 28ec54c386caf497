package com.king.stone.host;

import android.app.Activity;

import com.king.stone.BasementActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * Host stand-in: the start of a program, as a device launches it. It starts BasementActivity (the
 * launcher) under Robolectric, opens the screen the start chain reaches, prints that screen's texts
 * (and the last toast) and writes a PNG of it to target/start-<application id>.png. Run by the README's start commands.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
public class Start {

    @Test
    public void start() throws Exception {
        final Activity basement = Robolectric.buildActivity(BasementActivity.class).setup().get();
        Activity screen = Screens.next(basement);
        final Activity shown = screen == null ? basement : screen;
        Screens.waitFor(() -> false, 5);
        File png = new File("target/start-" + shown.getPackageName() + ".png");
        Screens.png(shown, png);
        System.out.println("== " + shown.getClass().getName() + " (" + png + ")");
        System.out.print(Screens.texts(shown));
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }
}
