/*
 * Stand-in for the page printer service of the Vellerel print-service app (the service behind
 * action "com.vellerel.print.service.landiprinterservice"). Its VellerelPrinter lays the added
 * content out as text lines of a 384-dot page (48 characters, text aligned left, centre or
 * right; barcodes, QR codes and images as bracketed lines; feed as empty lines; cut as a dashed
 * line). startPrint appends the page to <files dir>/vellerel/printer.txt (see getPrintFile),
 * empties it and calls onFinish; an empty page gives onError(ERROR_NO_CONTENT).
 */
package com.vellerel.print.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class VellerelPrinterService extends Service {
    public static final int ERROR_NO_CONTENT = 0xE1;
    public static final int ERROR_WRITE = 0xE2;

    private static final int VALID_WIDTH = 384;
    private static final int LINE_CHARS = 48;
    private static final int LINE_DOTS = 24;

    public static File getPrintFile(Context context) {
        return new File(new File(context.getFilesDir(), "vellerel"), "printer.txt");
    }

    private final List<String> page = new ArrayList<>();

    private final VellerelPrinter.Stub binder = new VellerelPrinter.Stub() {
        @Override
        public int getStatus() {
            return 0;
        }

        @Override
        public boolean exist() {
            return true;
        }

        @Override
        public int getValidWidth() {
            return VALID_WIDTH;
        }

        @Override
        public void setAscFormat(int scale, int size) {
            // character size only changes the look on paper
        }

        @Override
        public void setHzFormat(int scale, int size) {
            // character size only changes the look on paper
        }

        @Override
        public void setSpace(int charSpace, int lineSpace) {
            // spacing only changes the look on paper
        }

        @Override
        public void setPrintFormat(int format, int value) {
            // density and similar settings only change the look on paper
        }

        @Override
        public void addText(String text, int align) {
            if (text == null) {
                return;
            }
            synchronized (page) {
                for (String line : text.split("\n", -1)) {
                    page.add(align(line, align));
                }
            }
        }

        @Override
        public void addMixText(List<Bundle> texts, int align) {
            if (texts == null) {
                return;
            }
            StringBuilder line = new StringBuilder();
            for (Bundle node : texts) {
                if (node != null && node.getString("text") != null) {
                    line.append(node.getString("text"));
                }
            }
            addText(line.toString(), align);
        }

        @Override
        public void addBarCode(String code, Bundle format) {
            addText("[BARCODE " + (code == null ? "" : code) + "]", 1);
        }

        @Override
        public void addQrCode(String code, Bundle format) {
            addText("[QRCODE " + (code == null ? "" : code) + "]", 1);
        }

        @Override
        public void addImageData(byte[] image, int align) {
            addText("[IMAGE " + (image == null ? 0 : image.length) + " bytes]", align);
        }

        @Override
        public void addImagePath(String path, int align) throws RemoteException {
            File file = new File(path == null ? "" : path);
            if (!file.isFile()) {
                throw new RemoteException("no image file " + path);
            }
            addText("[IMAGE " + file.getName() + " " + file.length() + " bytes]", align);
        }

        @Override
        public void startUnderline() {
            // underline only changes the look on paper
        }

        @Override
        public void endUnderline() {
            // underline only changes the look on paper
        }

        @Override
        public void feedPix(int pixels) {
            synchronized (page) {
                for (int i = 0; i < Math.max(1, pixels / LINE_DOTS); i++) {
                    page.add("");
                }
            }
        }

        @Override
        public void cutPaper() {
            synchronized (page) {
                page.add(repeat('-', LINE_CHARS));
            }
        }

        @Override
        public void startPrint(OnPrintResultListener listener) throws RemoteException {
            StringBuilder text = new StringBuilder();
            synchronized (page) {
                for (String line : page) {
                    text.append(line).append('\n');
                }
                page.clear();
            }
            if (text.length() == 0) {
                if (listener != null) {
                    listener.onError(ERROR_NO_CONTENT);
                }
                return;
            }
            File file = getPrintFile(VellerelPrinterService.this);
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file, true)) {
                out.write(text.toString().getBytes(Charset.forName("UTF-8")));
            } catch (IOException e) {
                if (listener != null) {
                    listener.onError(ERROR_WRITE);
                }
                return;
            }
            if (listener != null) {
                listener.onFinish();
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private static String align(String line, int align) {
        int space = LINE_CHARS - line.length();
        if (space <= 0 || align == 0) {
            return line;
        }
        return repeat(' ', align == 1 ? space / 2 : space) + line;
    }

    private static String repeat(char c, int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(c);
        }
        return sb.toString();
    }
}
