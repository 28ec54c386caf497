/*
 * Builds ESC/POS command bytes for a network printer and, per instance, writes them to an open
 * connection. The static get* methods return byte arrays, encoding text as GBK. The add* methods
 * send text through the character writer and commands through the raw stream, and addCommand
 * flushes the writer before each command so that text and commands keep their call order. Every
 * write is flushed immediately.
 */
package com.dh.library.printer.command;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

/**
 * *************************************************
 * 网口打印机ESC指令
 * 静态 get* 方法生成指令字节（文本按GBK编码）；
 * 实例 add* 方法直接写入打印机连接：文本经字符流（连接所定字符集），指令经字节流
 * *************************************************
 */
public class XPEscCommand {
    private static final byte ESC = 0x1B;
    private static final byte GS = 0x1D;
    private static final byte LF = 0x0A;

    /**
     * Used only by the static getText. addText uses whatever charset the writer was built with, so
     * the two can encode the same string differently.
     */
    private static final Charset TEXT_CHARSET = Charset.forName("GBK");

    /**
     * 字体：A(12x24) B(9x17)
     */
    public enum FONT {
        FONTA,
        FONTB
    }

    /**
     * 开关
     */
    public enum ENABLE {
        OFF,
        ON
    }

    /**
     * 对齐方式
     */
    public enum JUSTIFICATION {
        /**
         * These values become the n sent by getSelectJustification; for example, CENTER gives
         * {0x1B, 0x61, 0x01}.
         */
        LEFT(0),
        CENTER(1),
        RIGHT(2);

        private final int value;

        JUSTIFICATION(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private OutputStreamWriter writer;
    private OutputStream outputStream;

    /**
     * @param writer       文本输出（带字符集）
     * @param outputStream 指令输出
     */
    public XPEscCommand(OutputStreamWriter writer, OutputStream outputStream) {
        // This class never closes either stream, so their lifetime stays with the caller.
        this.writer = writer;
        this.outputStream = outputStream;
    }

    //=========================================Command Start=========================================

    /**
     * 文本
     */
    public static byte[] getText(String text) {
        // Null is printed as an empty string instead of failing.
        return (null == text ? "" : text).getBytes(TEXT_CHARSET);
    }

    /**
     * 初始化打印机 ESC @
     */
    public static byte[] getInitializePrinter() {
        return new byte[]{ESC, 0x40};
    }

    /**
     * 打印并换行 LF
     */
    public static byte[] getPrintAndLineFeed() {
        return new byte[]{LF};
    }

    /**
     * 设置行间距 ESC 3 n
     */
    public static byte[] setLineSpacing(byte n) {
        return new byte[]{ESC, 0x33, n};
    }

    /**
     * 加粗开关 ESC E n
     */
    public static byte[] getTurnEmphasizedModeOnOrOff(ENABLE enable) {
        // Any value other than ON, including null, turns emphasis off.
        return new byte[]{ESC, 0x45, (byte) (enable == ENABLE.ON ? 1 : 0)};
    }

    /**
     * 对齐方式 ESC a n
     */
    public static byte[] getSelectJustification(JUSTIFICATION justification) {
        return new byte[]{ESC, 0x61, (byte) justification.getValue()};
    }

    /**
     * 选择打印模式 ESC ! n
     *
     * @param font         字体
     * @param emphasized   加粗
     * @param doubleHeight 倍高
     * @param doubleWidth  倍宽
     * @param underline    下划线
     */
    public static byte[] getSelectPrintModes(FONT font, ENABLE emphasized, ENABLE doubleHeight, ENABLE doubleWidth, ENABLE underline) {
        // Each enabled option sets one bit of n. For example, FONTB plus emphasized gives
        // 0x01|0x08 = 0x09, and all options on give 0xB9, sent as the signed byte -71.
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
        return new byte[]{ESC, 0x21, (byte) mode};
    }

    /**
     * 设置绝对打印位置 ESC $ nL nH
     */
    public static byte[] getSetAbsolutePrintPosition(short n) {
        // n is sent low byte first, so 300 becomes nL 0x2C and nH 0x01.
        return new byte[]{ESC, 0x24, (byte) (n & 0xFF), (byte) ((n >> 8) & 0xFF)};
    }

    /**
     * 走纸n点后切纸 GS V 66 n
     */
    public static byte[] getCutAndFeedPaper(byte n) {
        return new byte[]{GS, 0x56, 0x42, n};
    }

    //=========================================Command End=========================================

    //=========================================Send Start=========================================

    /**
     * 文本经字符流写出
     */
    public void addText(String text) throws IOException {
        writer.write(null == text ? "" : text);
        // Flushed at once, so the text does not wait in the writer's buffer behind later commands.
        writer.flush();
    }

    public void addInitializePrinter() throws IOException {
        // Each add* wrapper sends its get* bytes through addCommand, so every command gets the
        // writer flush.
        addCommand(getInitializePrinter());
    }

    public void addPrintAndLineFeed() throws IOException {
        addCommand(getPrintAndLineFeed());
    }

    public void addSetLineSpacing(byte n) throws IOException {
        addCommand(setLineSpacing(n));
    }

    public void addTurnEmphasizedModeOnOrOff(ENABLE enable) throws IOException {
        addCommand(getTurnEmphasizedModeOnOrOff(enable));
    }

    public void addSelectJustification(JUSTIFICATION justification) throws IOException {
        addCommand(getSelectJustification(justification));
    }

    public void addSelectPrintModes(FONT font, ENABLE emphasized, ENABLE doubleHeight, ENABLE doubleWidth, ENABLE underline) throws IOException {
        addCommand(getSelectPrintModes(font, emphasized, doubleHeight, doubleWidth, underline));
    }

    public void addSetAbsolutePrintPosition(short n) throws IOException {
        addCommand(getSetAbsolutePrintPosition(n));
    }

    public void addCutAndFeedPaper(byte n) throws IOException {
        addCommand(getCutAndFeedPaper(n));
    }

    /**
     * 指令经字节流写出；先把字符流中的文本送出，保证先后顺序
     */
    private void addCommand(byte[] command) throws IOException {
        // Flushing the writer first sends any buffered text ahead of the command bytes. When both
        // streams feed the same connection, this keeps the output in call order.
        writer.flush();
        outputStream.write(command);
        outputStream.flush();
    }

    //=========================================Send End=========================================
}
