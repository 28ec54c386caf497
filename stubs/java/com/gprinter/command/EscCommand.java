/*
 * Stand-in for the Gprinter SDK class com.gprinter.command.EscCommand: a receipt-printer command
 * builder. Each add* call appends real ESC/POS bytes to the buffer returned by getCommand().
 * Text is encoded in GBK unless a charset is given.
 */
package com.gprinter.command;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.nio.charset.Charset;
import java.util.Vector;

public class EscCommand {
    private static final byte ESC = 0x1B;
    private static final byte GS = 0x1D;
    private static final byte LF = 0x0A;
    private static final String DEFAULT_CHARSET = "GBK";

    public enum JUSTIFICATION {
        LEFT(0), CENTER(1), RIGHT(2);

        private final int value;

        JUSTIFICATION(int value) {
            this.value = value;
        }
    }

    public enum FONT {
        FONTA, FONTB
    }

    public enum ENABLE {
        OFF, ON
    }

    /**
     * Where the readable text of a barcode is printed.
     */
    public enum HRI_POSITION {
        NO_PRINT(0), ABOVE(1), BELOW(2), ABOVE_AND_BELOW(3);

        private final int value;

        HRI_POSITION(int value) {
            this.value = value;
        }
    }

    private final Vector<Byte> command = new Vector<>();

    public EscCommand() {
    }

    public Vector<Byte> getCommand() {
        return command;
    }

    private void add(int... bytes) {
        for (int b : bytes) {
            command.add((byte) b);
        }
    }

    private void add(byte[] bytes) {
        for (byte b : bytes) {
            command.add(b);
        }
    }

    /** ESC @ */
    public void addInitializePrinter() {
        add(ESC, 0x40);
    }

    /** LF */
    public void addPrintAndLineFeed() {
        add(LF);
    }

    /** ESC d n: print and feed n lines */
    public void addPrintAndFeedLines(byte n) {
        add(ESC, 0x64, n);
    }

    /** ESC a n */
    public void addSelectJustification(JUSTIFICATION justification) {
        add(ESC, 0x61, justification.value);
    }

    /** ESC ! n: font B, emphasized, double height, double width, underline */
    public void addSelectPrintModes(FONT font, ENABLE emphasized, ENABLE doubleHeight, ENABLE doubleWidth, ENABLE underline) {
        int mode = 0;
        if (font == FONT.FONTB) {
            mode |= 0x01;
        }
        if (emphasized == ENABLE.ON) {
            mode |= 0x08;
        }
        if (doubleHeight == ENABLE.ON) {
            mode |= 0x10;
        }
        if (doubleWidth == ENABLE.ON) {
            mode |= 0x20;
        }
        if (underline == ENABLE.ON) {
            mode |= 0x80;
        }
        add(ESC, 0x21, mode);
    }

    public void addText(String text) {
        addText(text, DEFAULT_CHARSET);
    }

    public void addText(String text, String charsetName) {
        if (text == null) {
            return;
        }
        Charset charset;
        try {
            charset = Charset.forName(charsetName);
        } catch (RuntimeException e) {
            charset = Charset.forName(DEFAULT_CHARSET);
        }
        add(text.getBytes(charset));
    }

    /** GS P x y: horizontal and vertical motion units */
    public void addSetHorAndVerMotionUnits(byte x, byte y) {
        add(GS, 0x50, x, y);
    }

    /** ESC $ nL nH */
    public void addSetAbsolutePrintPosition(short n) {
        add(ESC, 0x24, n & 0xFF, (n >> 8) & 0xFF);
    }

    /** ESC \ nL nH */
    public void addSetRelativePrintPositon(short n) {
        add(ESC, 0x5C, n & 0xFF, (n >> 8) & 0xFF);
    }

    /** ESC 3 n */
    public void addSetLineSpacing(byte n) {
        add(ESC, 0x33, n);
    }

    /**
     * GS v 0 m: the bitmap scaled to nWidth dots wide, one bit per dot, dark pixels printed.
     */
    public void addRastBitImage(Bitmap bitmap, int nWidth, int nMode) {
        if (bitmap == null || nWidth <= 0 || bitmap.getWidth() <= 0) {
            return;
        }
        int width = nWidth;
        int height = Math.max(1, bitmap.getHeight() * width / bitmap.getWidth());
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        int widthBytes = (width + 7) / 8;
        add(GS, 0x76, 0x30, nMode & 0xFF, widthBytes & 0xFF, (widthBytes >> 8) & 0xFF, height & 0xFF, (height >> 8) & 0xFF);
        byte[] row = new byte[widthBytes];
        for (int y = 0; y < height; y++) {
            java.util.Arrays.fill(row, (byte) 0);
            for (int x = 0; x < width; x++) {
                int pixel = scaled.getPixel(x, y);
                int gray = (Color.red(pixel) * 30 + Color.green(pixel) * 59 + Color.blue(pixel) * 11) / 100;
                if (Color.alpha(pixel) > 127 && gray < 128) {
                    row[x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
            add(row);
        }
    }

    /** GS H n */
    public void addSelectPrintingPositionForHRICharacters(HRI_POSITION position) {
        add(GS, 0x48, position.value);
    }

    /** GS h n */
    public void addSetBarcodeHeight(byte height) {
        add(GS, 0x68, height);
    }

    /** GS w n */
    public void addSetBarcodeWidth(byte width) {
        add(GS, 0x77, width);
    }

    /**
     * Code set B prefix for CODE128 data.
     */
    public String genCodeB(String content) {
        return "{B" + (content == null ? "" : content);
    }

    /** GS k 73 n d1..dn: CODE128 */
    public void addCODE128(String content) {
        byte[] data = (content == null ? "" : content).getBytes(Charset.forName("US-ASCII"));
        add(GS, 0x6B, 73, data.length & 0xFF);
        add(data);
    }

    /** GS ( k: QR error correction level (0x30..0x33) */
    public void addSelectErrorCorrectionLevelForQRCode(byte level) {
        add(GS, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x45, level);
    }

    /** GS ( k: QR module size in dots */
    public void addSelectSizeOfModuleForQRCode(byte size) {
        add(GS, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x43, size);
    }

    /** GS ( k: store QR data */
    public void addStoreQRCodeData(String content) {
        byte[] data = (content == null ? "" : content).getBytes(Charset.forName(DEFAULT_CHARSET));
        int len = data.length + 3;
        add(GS, 0x28, 0x6B, len & 0xFF, (len >> 8) & 0xFF, 0x31, 0x50, 0x30);
        add(data);
    }

    /** GS ( k: print the stored QR code */
    public void addPrintQRCode() {
        add(GS, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x51, 0x30);
    }

    /** ESC p m t1 t2: cash drawer pulse on pin 2 (F2) or pin 5 (F5) */
    public void addGeneratePlus(LabelCommand.FOOT foot, byte t1, byte t2) {
        add(ESC, 0x70, foot == LabelCommand.FOOT.F5 ? 1 : 0, t1, t2);
    }

    /** GS r 1: ask the printer to send its status */
    public void addQueryPrinterStatus() {
        add(GS, 0x72, 0x01);
    }
}
