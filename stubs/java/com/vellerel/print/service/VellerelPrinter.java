/*
 * Stand-in for the Vellerel print-service AIDL interface com.vellerel.print.service
 * .VellerelPrinter: the page printer of the vendor print service (action
 * "com.vellerel.print.service.landiprinterservice"). Content is added (text, mixed text,
 * barcode, QR code, image, feed, cut) and printed with startPrint, which reports through an
 * OnPrintResultListener. Stub.asInterface gives back the service object for a binder of this
 * process (as when the stand-in VellerelPrinterService is bound), otherwise null.
 */
package com.vellerel.print.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface VellerelPrinter extends IInterface {

    /** 0 ready, otherwise an error code */
    int getStatus() throws RemoteException;

    boolean exist() throws RemoteException;

    /** printable width in dots */
    int getValidWidth() throws RemoteException;

    void setAscFormat(int scale, int size) throws RemoteException;

    void setHzFormat(int scale, int size) throws RemoteException;

    void setSpace(int charSpace, int lineSpace) throws RemoteException;

    void setPrintFormat(int format, int value) throws RemoteException;

    /** align: 0 left, 1 center, 2 right */
    void addText(String text, int align) throws RemoteException;

    /** each Bundle: "text" and optional "hzScale", "hzSize", "ascScale", "ascSize" */
    void addMixText(List<Bundle> texts, int align) throws RemoteException;

    void addBarCode(String code, Bundle format) throws RemoteException;

    void addQrCode(String code, Bundle format) throws RemoteException;

    void addImageData(byte[] image, int align) throws RemoteException;

    void addImagePath(String path, int align) throws RemoteException;

    void startUnderline() throws RemoteException;

    void endUnderline() throws RemoteException;

    void feedPix(int pixels) throws RemoteException;

    void cutPaper() throws RemoteException;

    void startPrint(OnPrintResultListener listener) throws RemoteException;

    abstract class Stub extends Binder implements VellerelPrinter {
        private static final String DESCRIPTOR = "com.vellerel.print.service.VellerelPrinter";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static VellerelPrinter asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof VellerelPrinter) {
                return (VellerelPrinter) local;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
