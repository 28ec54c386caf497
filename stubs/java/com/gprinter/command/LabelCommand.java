/*
 * Stand-in for the Gprinter SDK class com.gprinter.command.LabelCommand: a label-printer command
 * builder. Each add* call appends one TSPL text command line ("SIZE ...", "TEXT ...", ...) to the
 * buffer returned by getCommand(). Text is encoded in the charset of the chosen font.
 */
package com.gprinter.command;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.nio.charset.Charset;
import java.util.Vector;

public class LabelCommand {

    /** Cash drawer pin */
    public enum FOOT {
        F2(0), F5(1);

        private final int value;

        FOOT(int value) {
            this.value = value;
        }
    }

    public enum DIRECTION {
        FORWARD(0), BACKWARD(1);

        private final int value;

        DIRECTION(int value) {
            this.value = value;
        }
    }

    public enum MIRROR {
        NORMAL(0), MIRROR(1);

        private final int value;

        MIRROR(int value) {
            this.value = value;
        }
    }

    /** Font name and the charset its text is sent in */
    public enum FONTTYPE {
        /**
         * Only the three CJK fonts exist in this stub; the SDK's FONTTYPE also offers the
         * printer's numbered built-in fonts.
         */
        SIMPLIFIED_CHINESE("TSS24.BF2", "GB2312"),
        TRADITIONAL_CHINESE("TST24.BF2", "Big5"),
        KOREAN("K", "EUC-KR");

        private final String name;
        private final String charset;

        FONTTYPE(String name, String charset) {
            this.name = name;
            this.charset = charset;
        }
    }

    public enum ROTATION {
        ROTATION_0(0), ROTATION_90(90), ROTATION_180(180), ROTATION_270(270);

        private final int value;

        ROTATION(int value) {
            this.value = value;
        }
    }

    public enum FONTMUL {
        /**
         * Scaling stops at 4 in this stub, while the SDK's FONTMUL goes up to MUL_10.
         */
        MUL_1(1), MUL_2(2), MUL_3(3), MUL_4(4);

        private final int value;

        FONTMUL(int value) {
            this.value = value;
        }
    }

    public enum BITMAP_MODE {
        OVERWRITE(0), OR(1), XOR(2);

        private final int value;

        BITMAP_MODE(int value) {
            this.value = value;
        }
    }

    /** QR error correction level */
    public enum EEC {
        LEVEL_L("L"), LEVEL_M("M"), LEVEL_Q("Q"), LEVEL_H("H");

        private final String value;

        EEC(String value) {
            this.value = value;
        }
    }

    public enum BARCODETYPE {
        /**
         * Only Code 128 is offered in this stub; the SDK's BARCODETYPE also lists other
         * symbologies, such as Code 39 and EAN-13.
         */
        CODE128("128");

        private final String value;

        BARCODETYPE(String value) {
            this.value = value;
        }
    }

    /** Human-readable line under a barcode */
    public enum READABEL {
        DISABLE(0), EANBEL(1);

        private final int value;

        READABEL(int value) {
            this.value = value;
        }
    }

    private static final String CRLF = "\r\n";

    private final Vector<Byte> command = new Vector<>();

    public LabelCommand() {
    }

    public Vector<Byte> getCommand() {
        return command;
    }

    private void add(byte[] bytes) {
        for (byte b : bytes) {
            command.add(b);
        }
    }

    private void addLine(String line) {
        add((line + CRLF).getBytes(Charset.forName("GB2312")));
    }

    /** Label size in mm */
    public void addSize(int width, int height) {
        addLine("SIZE " + width + " mm," + height + " mm");
    }

    /** Gap between labels in mm (0 for continuous paper) */
    public void addGap(int gap) {
        addLine("GAP " + gap + " mm,0 mm");
    }

    public void addDirection(DIRECTION direction, MIRROR mirror) {
        addLine("DIRECTION " + direction.value + "," + mirror.value);
    }

    public void addReference(int x, int y) {
        addLine("REFERENCE " + x + "," + y);
    }

    public void addTear(EscCommand.ENABLE enable) {
        addLine("SET TEAR " + (enable == EscCommand.ENABLE.ON ? "ON" : "OFF"));
    }

    /** Clears the image buffer */
    public void addCls() {
        addLine("CLS");
    }

    public void addText(int x, int y, FONTTYPE font, ROTATION rotation, FONTMUL xScale, FONTMUL yScale, String text) {
        String head = "TEXT " + x + "," + y + ",\"" + font.name + "\"," + rotation.value + ","
                + xScale.value + "," + yScale.value + ",\"";
        add(head.getBytes(Charset.forName("US-ASCII")));
        add((text == null ? "" : text).getBytes(Charset.forName(font.charset)));
        add(("\"" + CRLF).getBytes(Charset.forName("US-ASCII")));
    }

    /**
     * BITMAP x,y,widthBytes,height,mode,data: the bitmap scaled to nWidth dots; a 0 bit prints.
     */
    public void addBitmap(int x, int y, BITMAP_MODE mode, int nWidth, Bitmap bitmap) {
        if (bitmap == null || nWidth <= 0 || bitmap.getWidth() <= 0) {
            return;
        }
        int height = Math.max(1, bitmap.getHeight() * nWidth / bitmap.getWidth());
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, nWidth, height, true);
        int widthBytes = (nWidth + 7) / 8;
        add(("BITMAP " + x + "," + y + "," + widthBytes + "," + height + "," + mode.value + ",")
                .getBytes(Charset.forName("US-ASCII")));
        byte[] row = new byte[widthBytes];
        for (int j = 0; j < height; j++) {
            java.util.Arrays.fill(row, (byte) 0xFF);
            for (int i = 0; i < nWidth; i++) {
                int pixel = scaled.getPixel(i, j);
                int gray = (Color.red(pixel) * 30 + Color.green(pixel) * 59 + Color.blue(pixel) * 11) / 100;
                if (Color.alpha(pixel) > 127 && gray < 128) {
                    row[i / 8] &= (byte) ~(0x80 >> (i % 8));
                }
            }
            add(row);
        }
        add(CRLF.getBytes(Charset.forName("US-ASCII")));
    }

    public void addQRCode(int x, int y, EEC level, int cellWidth, ROTATION rotation, String data) {
        addLine("QRCODE " + x + "," + y + "," + level.value + "," + cellWidth + ",A," + rotation.value
                + ",\"" + (data == null ? "" : data) + "\"");
    }

    public void add1DBarcode(int x, int y, BARCODETYPE type, int height, READABEL readable, ROTATION rotation, String content) {
        addLine("BARCODE " + x + "," + y + ",\"" + type.value + "\"," + height + "," + readable.value + ","
                + rotation.value + ",2,2,\"" + (content == null ? "" : content) + "\"");
    }

    /** Prints m sets of n copies */
    public void addPrint(int m, int n) {
        addLine("PRINT " + m + "," + n);
    }

    public void addSound(int level, int interval) {
        addLine("SOUND " + level + "," + interval);
    }

    /** Cash drawer pulse */
    public void addCashdrwer(FOOT foot, int t1, int t2) {
        addLine("CASHDRAWER " + foot.value + "," + t1 + "," + t2);
    }
}
