/*
 * Stand-in for the Gprinter SDK AIDL interface com.gprinter.aidl.GpService: the printer service
 * interface (open a port, read its state, send ESC/POS or label commands as Base64 text).
 * Only the members the app calls. Stub works for binders in the app's own process (GpPrintService
 * is bound inside the app), where asInterface hands back the service's own object.
 */
package com.gprinter.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface GpService extends IInterface {

    /**
     * Opens printer port printerIndex (0..2) of the given type (2 USB, 3 Ethernet) on the named
     * device (USB device name or IP address); returns a GpCom.ERROR_CODE ordinal.
     */
    int openPort(int printerIndex, int portType, String deviceName, int port) throws RemoteException;

    /**
     * Connection state of the port: 0 none, 1 listening, 2 connecting, 3 connected.
     */
    int getPrinterConnectStatus(int printerIndex) throws RemoteException;

    /**
     * Sends Base64-encoded ESC/POS bytes to the port; returns a GpCom.ERROR_CODE ordinal.
     */
    int sendEscCommand(int printerIndex, String b64) throws RemoteException;

    /**
     * Sends Base64-encoded label (TSPL) bytes to the port; returns a GpCom.ERROR_CODE ordinal.
     */
    int sendLabelCommand(int printerIndex, String b64) throws RemoteException;

    abstract class Stub extends Binder implements GpService {
        private static final String DESCRIPTOR = "com.gprinter.aidl.GpService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The service object behind a binder of this process, or null.
         */
        public static GpService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof GpService) {
                return (GpService) local;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
