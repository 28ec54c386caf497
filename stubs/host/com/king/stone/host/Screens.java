package com.king.stone.host;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Host stand-in: what a device does between the app's screens and a person. It opens the screen an
 * activity starts (Robolectric only records the intent), hands a finished screen's result back to
 * the screen that asked for it, runs the main looper while the app waits for replies, reads the
 * texts a screen shows and draws it into a PNG.
 */
public final class Screens {

    private Screens() {
    }

    /** Opens the screen that {@code from} started last; null when it started none. */
    public static Activity next(Activity from) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Hands the result of the finished screen {@code child} to {@code parent}, as the system does. */
    public static void returnResult(Activity child, Activity parent) {
        ShadowActivity shadowChild = Shadows.shadowOf(child);
        ShadowActivity.IntentForResult asked = Shadows.shadowOf(parent).getNextStartedActivityForResult();
        // Robolectric lists every started screen here; one started without asking for a result
        // (request code -1, e.g. the shift-start screen the cashier screen opens) is passed over.
        while (asked != null && asked.requestCode < 0) {
            asked = Shadows.shadowOf(parent).getNextStartedActivityForResult();
        }
        Intent request = asked != null ? asked.intent : child.getIntent();
        Shadows.shadowOf(parent).receiveResult(request, shadowChild.getResultCode(), shadowChild.getResultIntent());
    }

    /** Runs the main looper (and its clock) until {@code done} holds or {@code seconds} pass. */
    public static boolean waitFor(Callable<Boolean> done, int seconds) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        try {
            while (System.currentTimeMillis() < end) {
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                if (done.call()) {
                    return true;
                }
                Thread.sleep(50);
            }
            return done.call();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts of the visible text views of a screen, one a line. */
    public static String texts(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text != null && text.length() > 0) {
                out.append(text).append('\n');
            } else if (hint != null && hint.length() > 0) {
                out.append('[').append(hint).append("]\n");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Draws the screen into a PNG file. */
    public static void png(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
