/*
 * Detects which receipt printer is attached over USB, then creates and connects the matching
 * printer object through PrinterDeviceFactory. It also reports whether a printer and a barcode
 * scanner are present. The constructor runs the USB scan once and connects printer with a listener
 * that toasts failures. checkDeviceConnectState can be called at any time later; it rescans and
 * writes the chosen device names into Constant. Scanner detection reads the kernel input device
 * list and caches found scanners, so later checks can match by VID and PID without rereading that
 * list.
 */
package com.dh.library.printer.presenter;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.dh.library.R;
import com.dh.library.constant.Constant;
import com.dh.library.printer.PrinterDeviceFactory;
import com.dh.library.printer.entity.BarcodeScanner;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.CustomToast;
import com.orhanobut.logger.Logger;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

public class DeviceConnect {
    private static final String TAG = DeviceConnect.class.getSimpleName();

    //	是否为USB打印设备
    private boolean isUsbPrintDevice = false;
    private PrinterDeviceFactory deviceFactory = new PrinterDeviceFactory();

    /**
     * Reused across calls: checkDeviceConnectState refills and returns this same instance, keyed
     * by the DeviceType names "SCANGUN" and "PRINTER".
     */
    private HashMap<String, Boolean> statesMap = new HashMap<>();
    /**
     * Grows as getBarcodeScannerState finds scanners and is never cleared, so a scanner once seen
     * stays known. Duplicates are rejected by PID alone.
     */
    private ArrayList<BarcodeScanner> scanners = new ArrayList<>();
    /**
     * Replaced at each "I: " line of the input device list, and added to scanners when a later "N:
     * " line names a scanner.
     */
    private BarcodeScanner currentScanner;

    private enum DeviceType {SCANGUN, PRINTER}

    public PrinterInterface printer;
    public PrinterInterface kitchenPrinter;
    private PrinterConnectListener connectListener;
    private Context context;


    private UsbManager manager;

    public DeviceConnect(Context context) {
        this.manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        this.context = context;

        // With no recognised USB printer this falls back to LIANDI_DEVICE. Both branches build
        // connectListener before connected(), which GPrinterDevice needs non-null. The network
        // printer (kitchenPrinter, Constant.printerDeviceIP) is handed on for the callers that
        // connect it themselves (goods receiving prints its receipt there).
        this.kitchenPrinter = deviceFactory.createFactory(PrinterDeviceFactory.PrinterDeviceType.XPRINTER_DEVICE, context);
        // Any exception from detection, creation or connection is logged and swallowed, which can
        // leave printer null. disconnect checks for that case.
        try {
            PrinterDeviceFactory.PrinterDeviceType type = getPrinterDeviceType();
            if (type == null) {
                isUsbPrintDevice = false;
                initPrinterListener();
                this.printer = deviceFactory.createFactory(PrinterDeviceFactory.PrinterDeviceType.LIANDI_DEVICE, context);
                printer.connected(connectListener);
            } else {
                isUsbPrintDevice = true;
                initPrinterListener();
                this.printer = deviceFactory.createFactory(type, context);
                printer.connected(connectListener);
            }
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            Logger.e("识别当前USB设备类型失败！" + e.getMessage());
        }
    }

    /**
     * 打印机连接状态监听器
     */
    public void initPrinterListener() {
        // Each call replaces connectListener. connectStart does nothing and a success is only
        // logged, while a failure shows its message in a short toast built with the stored
        // context.
        connectListener = new PrinterConnectListener() {
            @Override
            public void connectStart() {
            }

            @Override
            public void connectSucceed() {
                Logger.d("设备连接成功");
            }

            @Override
            public void connectFailed(String failedMsg) {
                CustomToast.showShortToastSafe(
                        context, "连接异常:" + StringUtil.getValue(failedMsg), R.layout.custom_view_custom_toast);
            }
        };
    }

    /**
     * A device qualifies only when its vendor id and product id together equal one of the listed
     * pairs.
     */
    private static boolean isGPrinter(int vid, int pid) {
        return (vid == 26728 && pid == 1536) || (vid == 34918 && pid == 256) ||
                (vid == 1137 && pid == 85) || (vid == 6790 && pid == 30084)
                || (vid == 26728 && pid == 256) || (vid == 26728 && pid == 768)
                || (vid == 26728 && pid == 1024) || (vid == 26728 && pid == 1280);
    }

    /**
     * 是否为 Posin 打印设备
     *
     * @param vid
     * @param pid
     * @return
     */
    private static boolean isGP_PosinPrinter(int vid, int pid) {
        return vid == 26728 && pid == 512;
    }

    /**
     * Among matching devices the one with the highest product id wins. The comparison is strict,
     * so on a tie the first device seen in map iteration order is kept. Example: a Posin device
     * (pid 512) and a printer with pid 1536 give GPRINTER_DEVICE in either order, because 1536
     * beats 512 and 512 never beats 1536. Returns null when nothing matches or nothing is
     * attached.
     */
    private PrinterDeviceFactory.PrinterDeviceType getPrinterDeviceType() throws Exception {
        PrinterDeviceFactory.PrinterDeviceType type = null;
        int currentPid = 0;
        HashMap<String, UsbDevice> deviceHashMap = getUSBDeviceList();
        if (null == deviceHashMap) return null;
        for (UsbDevice usbDevice : deviceHashMap.values()) {
            int vid = usbDevice.getVendorId();
            int pid = usbDevice.getProductId();
            if (isGPrinter(vid, pid)) {
                if (pid > currentPid) {
                    type = PrinterDeviceFactory.PrinterDeviceType.GPRINTER_DEVICE;
                    usbDevice.getDeviceId();
                    usbDevice.getVendorId();
                    currentPid = usbDevice.getProductId();
                    Logger.e("当前设备的名称 ==> " + usbDevice.getDeviceName() + "  产品id ==> " + usbDevice.getDeviceId() +
                            "  vid ==> " + vid + "    pid ===> " + pid);
                }
            } else if (isGP_PosinPrinter(vid, pid)) {
                if (pid > currentPid) {
                    usbDevice.getDeviceId();
                    usbDevice.getVendorId();
                    currentPid = usbDevice.getProductId();
                    type = PrinterDeviceFactory.PrinterDeviceType.POSIN_PRINTER_DEVICE;
                    Logger.e("当前设备的名称 ==> " + usbDevice.getDeviceName() + "  产品id ==> " + usbDevice.getDeviceId() +
                            "  vid ==> " + vid + "    pid ===> " + pid);
                }
            }
        }
        return type;
    }

    /**
     * Returns null rather than an empty map when nothing is attached or the query throws, so
     * callers only need a null check.
     */
    private HashMap<String, UsbDevice> getUSBDeviceList() {
        HashMap<String, UsbDevice> deviceList;
        try {
            deviceList = manager.getDeviceList();
            if (deviceList.isEmpty()) {
                Logger.i("deviceList.isEmpty");
                return null;
            }
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            return null;
        }
        return deviceList;
    }

    /**
     * 获取设备连接状态
     */
    private boolean getDeviceState(DeviceType type) {
        HashMap<String, UsbDevice> deviceHashMap = getUSBDeviceList();
        if (null == deviceHashMap) return false;
        boolean isPrinterAttached = false;
        int currentPid = 0;
        for (UsbDevice usbDevice : deviceHashMap.values()) {
            int vid = usbDevice.getVendorId();
            int pid = usbDevice.getProductId();
            // For SCANGUN only the cached scanners list is consulted. A VID/PID match stores that
            // device's name in Constant.scanGunDeviceName and returns at once. Otherwise the loop
            // continues, and the method falls back to reading the input device list.
            if (DeviceType.SCANGUN == type) {
                if (scanners.size() > 0) {
                    for (BarcodeScanner s : scanners) {
                        if (vid == s.VID && pid == s.PID) {
                            Constant.scanGunDeviceName = usbDevice.getDeviceName();
                            return true;
                        }
                    }
                }
                continue;
            } else if (DeviceType.PRINTER == type) {
                // For PRINTER, every matching device marks the printer as attached. The highest
                // product id decides which name goes into Constant.printerDeviceName, using the
                // same rule as getPrinterDeviceType but across both printer families together.
                if (isGPrinter(vid, pid) || isGP_PosinPrinter(vid, pid)) {
                    isPrinterAttached = true;
                    if (pid > currentPid) {
                        currentPid = pid;
                        Constant.printerDeviceName = usbDevice.getDeviceName();
                    }
                } else {
                    Logger.e("非打印机类型！");
                    continue;
                }
            }
        }
        // With an empty cache, the scanner state therefore always comes from
        // getBarcodeScannerState, which also fills the cache for the next call.
        return DeviceType.SCANGUN == type ? getBarcodeScannerState() : isPrinterAttached;
    }

    /**
     * 获取扫描枪/打印机设备的连接状态
     */
    public HashMap<String, Boolean> checkDeviceConnectState() {
        // Each call rescans USB for both entries. The returned map is the shared field, so a
        // caller holding it sees later updates.
        statesMap.put(DeviceType.SCANGUN.name(), getDeviceState(DeviceType.SCANGUN));
        statesMap.put(DeviceType.PRINTER.name(), getDeviceState(DeviceType.PRINTER));
        return statesMap;
    }

    /**
     * Runs cat on the kernel input device list and reads it line by line. An "I: " line starts a
     * new candidate, and an "N: " line containing one of the listed keywords marks that candidate
     * as a scanner. Returns true at the first scanner found, and false when none is found or
     * reading fails.
     */
    private boolean getBarcodeScannerState() {
        Process p = null;
        BufferedReader reader = null;
        try {
            p = Runtime.getRuntime().exec("cat /proc/bus/input/devices");
            InputStream in = p.getInputStream();
            reader = new BufferedReader(new InputStreamReader(in));
            String line;
            String trimmedLine;
            while ((line = reader.readLine()) != null) {
                trimmedLine = line.trim();
                if (trimmedLine.startsWith("I: ")) {
                    Logger.i("筛选设备信息 I: " + trimmedLine);
                    // Passes the text from the first "B" onward, e.g. "I: Bus=... Vendor=..."
                    // gives "Bus=... Vendor=...". A line with no "B" makes substring throw, which
                    // ends the scan with false.
                    currentScanner = new BarcodeScanner(trimmedLine.substring(trimmedLine.indexOf("B")));
                }
                if (trimmedLine.startsWith("N: ")) {
                    Logger.i("筛选设备信息 n: " + trimmedLine);
                    boolean isScanner = trimmedLine.contains("Barcode") || trimmedLine.contains("barcode") ||
                            trimmedLine.contains("Scanner") || trimmedLine.contains("scanner")
                            || trimmedLine.contains("NewLand HidKeyBoard") || trimmedLine.contains("USB Adapter USB Device");
                    if (isScanner) {
                        boolean repetitive = false;
                        if (scanners.size() != 0) {
                            for (BarcodeScanner s : scanners) {
                                if (s.PID == currentScanner.PID) repetitive = true;
                            }
                        }
                        if (!repetitive) {
                            scanners.add(currentScanner);
                            Logger.i(scanners.toString());
                        } else {
                            Logger.i("当前集合已有相关设备！ scanners : " + scanners);
                        }
                        // Returns on the first scanner name even when it was a duplicate, so later
                        // entries in the list are not examined.
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            return false;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }
            if (p != null) {
                p.destroy();
            }
        }
        return false;
    }

    /**
     * 关闭打印机的连接实例
     */
    public void disconnect() {
        // Only printer is disconnected here; kitchenPrinter is not touched. Failures are logged
        // rather than thrown.
        if (printer != null) {
            try {
                printer.disConnected();
            } catch (Exception e) {
                ExceptionUtil.pST(e);
            }
        }
    }

}
