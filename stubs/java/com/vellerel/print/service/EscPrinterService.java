/*
 * Stand-in for the ESC printer service of the Vellerel print-service app (the service behind
 * action "com.vellerel.print.service.escprinterservice"). Its EscPrinter appends every byte array
 * it is asked to print to <files dir>/vellerel/escprinter.prn (see getPrintFile). Register it in
 * a test manifest with that action to let PrintBinder bind it.
 */
package com.vellerel.print.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class EscPrinterService extends Service {

    public static File getPrintFile(Context context) {
        return new File(new File(context.getFilesDir(), "vellerel"), "escprinter.prn");
    }

    private final EscPrinter.Stub binder = new EscPrinter.Stub() {
        @Override
        public void print(byte[] data) throws RemoteException {
            if (data == null) {
                throw new RemoteException("no data to print");
            }
            File file = getPrintFile(EscPrinterService.this);
            synchronized (EscPrinterService.class) {
                file.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(file, true)) {
                    out.write(data);
                } catch (IOException e) {
                    throw new RemoteException("printer error: " + e.getMessage());
                }
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
