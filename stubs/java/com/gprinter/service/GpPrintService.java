/*
 * Stand-in for the Gprinter SDK service com.gprinter.service.GpPrintService: the in-app printer
 * service bound with new Intent(context, GpPrintService.class). It keeps three printer ports. An
 * opened port is a file: every ESC/POS or label command sent to port n is appended, decoded from
 * Base64, to <app files dir>/gprinter/port<n>.prn (see getPrintFile). When ESC data ends with the
 * "transmit status" request (GS r 1, as EscCommand.addQueryPrinterStatus adds), the service
 * answers with the broadcast "action.device.receipt.response" as a printer does after a receipt.
 * Port states are process-wide, as in the running service.
 */
package com.gprinter.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Base64;

import com.gprinter.aidl.GpService;
import com.gprinter.command.GpCom;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class GpPrintService extends Service {
    public static final String ACTION_RECEIPT_RESPONSE = "action.device.receipt.response";
    public static final String EXTRA_PRINTER_ID = "printer.id";

    public static final int STATE_NONE = 0;
    public static final int STATE_LISTEN = 1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;

    public static final int MAX_PRINTER_CNT = 3;

    private static final int PORT_USB = 2;
    private static final int PORT_ETHERNET = 3;

    private static final byte[] QUERY_STATUS = {0x1D, 0x72, 0x01};

    private static final int[] states = new int[MAX_PRINTER_CNT];
    private static final String[] deviceNames = new String[MAX_PRINTER_CNT];

    /**
     * The file that receives what is printed on port printerIndex.
     */
    public static File getPrintFile(Context context, int printerIndex) {
        return new File(new File(context.getFilesDir(), "gprinter"), "port" + printerIndex + ".prn");
    }

    private final GpService.Stub binder = new GpService.Stub() {
        @Override
        public int openPort(int printerIndex, int portType, String deviceName, int port) {
            // The port argument is never read and deviceName is only stored, so nothing is
            // connected. The SDK service uses the address and port number to reach an Ethernet
            // printer.
            if (!isValidIndex(printerIndex)) {
                return GpCom.ERROR_CODE.INVALID_PORT_NUMBER.ordinal();
            }
            synchronized (states) {
                if (states[printerIndex] == STATE_CONNECTED) {
                    return GpCom.ERROR_CODE.DEVICE_ALREADY_OPEN.ordinal();
                }
                if (portType == PORT_ETHERNET && (deviceName == null || deviceName.trim().isEmpty())) {
                    return GpCom.ERROR_CODE.INVALID_IP_ADDRESS.ordinal();
                }
                // Only USB and Ethernet ports open in this stub; the SDK service also opens
                // Bluetooth ports.
                if (portType != PORT_USB && portType != PORT_ETHERNET) {
                    return GpCom.ERROR_CODE.INVALID_DEVICE_PARAMETERS.ordinal();
                }
                File file = getPrintFile(GpPrintService.this, printerIndex);
                File dir = file.getParentFile();
                if (!dir.isDirectory() && !dir.mkdirs()) {
                    return GpCom.ERROR_CODE.FAILED.ordinal();
                }
                deviceNames[printerIndex] = deviceName;
                states[printerIndex] = STATE_CONNECTED;
                return GpCom.ERROR_CODE.SUCCESS.ordinal();
            }
        }

        @Override
        public int getPrinterConnectStatus(int printerIndex) {
            if (!isValidIndex(printerIndex)) {
                return STATE_NONE;
            }
            synchronized (states) {
                return states[printerIndex];
            }
        }

        @Override
        public int sendEscCommand(int printerIndex, String b64) {
            int result = write(printerIndex, b64);
            if (result == GpCom.ERROR_CODE.SUCCESS.ordinal() && endsWithStatusQuery(b64)) {
                Intent intent = new Intent(ACTION_RECEIPT_RESPONSE);
                intent.putExtra(EXTRA_PRINTER_ID, printerIndex);
                sendBroadcast(intent);
            }
            return result;
        }

        @Override
        public int sendLabelCommand(int printerIndex, String b64) {
            return write(printerIndex, b64);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private static boolean isValidIndex(int printerIndex) {
        return printerIndex >= 0 && printerIndex < MAX_PRINTER_CNT;
    }

    private int write(int printerIndex, String b64) {
        if (!isValidIndex(printerIndex)) {
            return GpCom.ERROR_CODE.INVALID_PORT_NUMBER.ordinal();
        }
        byte[] data;
        try {
            data = Base64.decode(b64 == null ? "" : b64, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return GpCom.ERROR_CODE.INVALID_DEVICE_PARAMETERS.ordinal();
        }
        synchronized (states) {
            if (states[printerIndex] != STATE_CONNECTED) {
                return GpCom.ERROR_CODE.PORT_IS_NOT_OPEN.ordinal();
            }
            try (FileOutputStream out = new FileOutputStream(getPrintFile(this, printerIndex), true)) {
                out.write(data);
                out.flush();
            } catch (IOException e) {
                states[printerIndex] = STATE_NONE;
                return GpCom.ERROR_CODE.PORT_IS_DISCONNECT.ordinal();
            }
        }
        return GpCom.ERROR_CODE.SUCCESS.ordinal();
    }

    private static boolean endsWithStatusQuery(String b64) {
        byte[] data = Base64.decode(b64 == null ? "" : b64, Base64.DEFAULT);
        if (data.length < QUERY_STATUS.length) {
            return false;
        }
        for (int i = 0; i < QUERY_STATUS.length; i++) {
            if (data[data.length - QUERY_STATUS.length + i] != QUERY_STATUS[i]) {
                return false;
            }
        }
        return true;
    }
}
