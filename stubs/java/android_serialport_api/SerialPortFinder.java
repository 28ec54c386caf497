/*
 * Stand-in for android_serialport_api.SerialPortFinder (the serial port library): lists serial
 * device paths. It reads the serial drivers of /proc/tty/drivers and lists the /dev entries that
 * start with each driver's device root; when that file cannot be read it lists the usual serial
 * names in /dev (ttyS*, ttyUSB*, ttyACM*, ttyGS*, ttyMSM*, ttyHS*, ttyAMA*). The host may name
 * more device roots, as a device's drivers file would, in the system property "serialport.roots"
 * (path prefixes separated by commas): a test's scale file is listed like a tty.
 */
package android_serialport_api;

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

    public SerialPortFinder() {
    }

    public String[] getAllDevicesPath() {
        TreeSet<String> paths = new TreeSet<>();
        for (String root : getDriverRoots()) {
            File rootFile = new File(root);
            File dir = rootFile.getParentFile();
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
                    // name  /dev/root  major  minors  type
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
        for (String root : System.getProperty("serialport.roots", "").split(",")) {
            if (!root.trim().isEmpty()) {
                roots.add(root.trim());
            }
        }
        return roots;
    }
}
