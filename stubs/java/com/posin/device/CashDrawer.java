/*
 * Stand-in for the Posin SDK class com.posin.device.CashDrawer: the cash drawer on the printer
 * port. Each kick is recorded as one line "<time millis> pin2 <pulse ms>" appended to
 * SDK.getDeviceDir()/cashdrawer.log (see getLogFile).
 */
package com.posin.device;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

public class CashDrawer {

    private CashDrawer() {
    }

    public static CashDrawer newInstance() {
        return new CashDrawer();
    }

    public static File getLogFile() {
        return new File(SDK.getDeviceDir(), "cashdrawer.log");
    }

    /**
     * Sends an open pulse of the given length (ms) on drawer pin 2.
     */
    public void kickOutPin2(int pulseMillis) throws IOException {
        if (pulseMillis <= 0) {
            throw new IllegalArgumentException("pulse length must be positive: " + pulseMillis);
        }
        String line = System.currentTimeMillis() + " pin2 " + pulseMillis + "\n";
        synchronized (CashDrawer.class) {
            try (FileOutputStream out = new FileOutputStream(getLogFile(), true)) {
                out.write(line.getBytes(Charset.forName("UTF-8")));
            }
        }
    }
}
