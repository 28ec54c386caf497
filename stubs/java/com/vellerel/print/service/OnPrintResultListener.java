/*
 * Stand-in for the Vellerel print-service AIDL callback com.vellerel.print.service
 * .OnPrintResultListener: told when a VellerelPrinter job has printed (onFinish) or failed
 * (onError with the service's error code).
 */
package com.vellerel.print.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface OnPrintResultListener extends IInterface {

    void onFinish() throws RemoteException;

    void onError(int error) throws RemoteException;

    abstract class Stub extends Binder implements OnPrintResultListener {
        private static final String DESCRIPTOR = "com.vellerel.print.service.OnPrintResultListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static OnPrintResultListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof OnPrintResultListener) {
                return (OnPrintResultListener) local;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
