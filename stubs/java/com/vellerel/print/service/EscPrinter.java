/*
 * Stand-in for the Vellerel print-service AIDL interface com.vellerel.print.service.EscPrinter:
 * the ESC/POS printer of the vendor print service (action
 * "com.vellerel.print.service.escprinterservice"); print(bytes) prints raw ESC/POS bytes.
 * Stub.asInterface gives back the service object for a binder of this process (as when the
 * stand-in EscPrinterService is bound), otherwise null.
 */
package com.vellerel.print.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface EscPrinter extends IInterface {

    void print(byte[] data) throws RemoteException;

    abstract class Stub extends Binder implements EscPrinter {
        private static final String DESCRIPTOR = "com.vellerel.print.service.EscPrinter";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static EscPrinter asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof EscPrinter) {
                return (EscPrinter) local;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
