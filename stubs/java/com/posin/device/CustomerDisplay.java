/*
 * Stand-in for the Posin SDK class com.posin.device.CustomerDisplay: the built-in LCD customer
 * display (text rows, cursor, backlight, 128x64 image). The screen state is kept for the process,
 * as the panel keeps it, and after every change it is written to SDK.getDeviceDir():
 * customer_display.txt (one line per row, then "backlight=on|off") and, for an image,
 * customer_display.img (the 1024 image bytes). A closed instance refuses further calls.
 */
package com.posin.device;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

public class CustomerDisplay {
    private static final int ROWS = 4;
    private static final int IMAGE_SIZE = 1024;

    private static final StringBuilder[] screen = new StringBuilder[ROWS];
    private static boolean backlight = true;

    static {
        for (int i = 0; i < ROWS; i++) {
            screen[i] = new StringBuilder();
        }
    }

    private int cursorRow = 0;
    private int cursorColumn = 0;
    private boolean closed = false;

    private CustomerDisplay() {
    }

    public static CustomerDisplay newInstance() throws IOException {
        return new CustomerDisplay();
    }

    public static File getScreenFile() {
        return new File(SDK.getDeviceDir(), "customer_display.txt");
    }

    public static File getImageFile() {
        return new File(SDK.getDeviceDir(), "customer_display.img");
    }

    public void close() {
        closed = true;
    }

    public void clear() throws IOException {
        checkOpen();
        synchronized (screen) {
            for (StringBuilder row : screen) {
                row.setLength(0);
            }
            cursorRow = 0;
            cursorColumn = 0;
            saveScreen();
        }
    }

    /**
     * Back to the power-on state: empty screen, cursor home, backlight on.
     */
    public void reset() throws IOException {
        checkOpen();
        synchronized (screen) {
            backlight = true;
        }
        clear();
        getImageFile().delete();
    }

    public void setCursorPos(int row, int column) throws IOException {
        checkOpen();
        if (row < 0 || row >= ROWS || column < 0) {
            throw new IOException("invalid cursor position " + row + "," + column);
        }
        cursorRow = row;
        cursorColumn = column;
    }

    /**
     * Writes text at the cursor, over what is there, and moves the cursor after it.
     */
    public void write(String text) throws IOException {
        checkOpen();
        if (text == null) {
            return;
        }
        synchronized (screen) {
            StringBuilder row = screen[cursorRow];
            while (row.length() < cursorColumn) {
                row.append(' ');
            }
            int end = Math.min(row.length(), cursorColumn + text.length());
            row.replace(cursorColumn, end, text);
            cursorColumn += text.length();
            saveScreen();
        }
    }

    public boolean getBacklight() throws IOException {
        checkOpen();
        synchronized (screen) {
            return backlight;
        }
    }

    public void setBacklight(boolean on) throws IOException {
        checkOpen();
        synchronized (screen) {
            backlight = on;
            saveScreen();
        }
    }

    /**
     * Shows a 128x64 one-bit image (16 bytes per row, 64 rows).
     */
    public void displayImage(byte[] image) throws IOException {
        checkOpen();
        if (image == null || image.length != IMAGE_SIZE) {
            throw new IOException("image must be " + IMAGE_SIZE + " bytes");
        }
        try (FileOutputStream out = new FileOutputStream(getImageFile())) {
            out.write(image);
        }
    }

    private void checkOpen() throws IOException {
        if (closed) {
            throw new IOException("customer display is closed");
        }
    }

    private static void saveScreen() throws IOException {
        StringBuilder text = new StringBuilder();
        for (StringBuilder row : screen) {
            text.append(row).append('\n');
        }
        text.append("backlight=").append(backlight ? "on" : "off").append('\n');
        try (FileOutputStream out = new FileOutputStream(getScreenFile())) {
            out.write(text.toString().getBytes(Charset.forName("UTF-8")));
        }
    }
}
