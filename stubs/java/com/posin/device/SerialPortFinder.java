/*
 * Stand-in for the Posin SDK class com.posin.device.SerialPortFinder: lists serial device paths,
 * read from the serial drivers in /proc/tty/drivers (the /dev entries starting with each driver's
 * root), or, when that file cannot be read, the usual serial names in /dev.
 */
package com.posin.device;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

public class SerialPortFinder {
    private static final String[] COMMON_ROOTS = {"/dev/ttyS", "/dev/ttyUSB", "/dev/ttyACM", "/dev/ttyGS",
            "/dev/ttyMSM", "/dev/ttyHS", "/dev/ttyAMA"};

    private SerialPortFinder() {
    }

    public static SerialPortFinder newInstance() {
        return new SerialPortFinder();
    }

    public String[] getAllDevicesPath() {
        TreeSet<String> paths = new TreeSet<>();
        for (String root : getDriverRoots()) {
            File dir = new File(root).getParentFile();
            File[] files = dir == null ? null : dir.listFiles();
            if (files == null) {
                continue;
            }
            for (File file : files) {
                if (file.getAbsolutePath().startsWith(root)) {
                    paths.add(file.getAbsolutePath());
                }
            }
        }
        return paths.toArray(new String[0]);
    }

    private List<String> getDriverRoots() {
        List<String> roots = new ArrayList<>();
        File drivers = new File("/proc/tty/drivers");
        if (drivers.canRead()) {
            try (BufferedReader reader = new BufferedReader(new FileReader(drivers))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    String[] parts = line.trim().split(" +");
                    if (parts.length >= 5 && "serial".equals(parts[parts.length - 1])) {
                        roots.add(parts[parts.length - 4]);
                    }
                }
            } catch (IOException ignored) {
                roots.clear();
            }
        }
        if (roots.isEmpty()) {
            roots.addAll(Arrays.asList(COMMON_ROOTS));
        }
        return roots;
    }
}
