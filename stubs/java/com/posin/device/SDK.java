/*
 * Stand-in for the Posin device SDK entry class com.posin.device.SDK: init(Context) makes the
 * device classes usable. Here the devices are files: they live in <app files dir>/posin once the
 * SDK is initialised, otherwise in <java.io.tmpdir>/posin (see getDeviceDir).
 */
package com.posin.device;

import android.content.Context;

import java.io.File;

public class SDK {
    private static Context appContext;

    public static void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Folder that holds the files standing in for the devices.
     */
    public static File getDeviceDir() {
        File base = appContext != null ? appContext.getFilesDir() : new File(System.getProperty("java.io.tmpdir"));
        File dir = new File(base, "posin");
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }
}
