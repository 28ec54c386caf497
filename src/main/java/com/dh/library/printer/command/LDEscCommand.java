/*
 * Collects ready-made ESC/POS command byte sequences as public static arrays that callers
 * concatenate with encoded text and send to the printer. Each array starts with the ESC (0x1B) or
 * GS (0x1D) prefix, then the command byte and any argument bytes. A few arrays, such as
 * setcharSpace_1B20N, leftMargin_1D4C and CharLineSpace, end before their argument, so the caller
 * must append the argument bytes. Two-byte position arguments are stored low byte first.
 */
package com.dh.library.printer.command;

/**
 * *************************************************
 * 打印指令
 * *************************************************
 */
public class LDEscCommand {
    //复位
    public static byte[] reset = new byte[]{0X1B, 0X40};

    //字体大小_无
    public static byte[] fontStyleFrontA = new byte[]{0X1B, 0X21, 0};
    //字体B
    public static byte[] fontStyleFrontB = new byte[]{0X1B, 0X21, 1};
    //字体大小_高大
    public static byte[] fontStyleFrontH = new byte[]{0X1B, 0X21, 16};
    //字体大小_宽大
    public static byte[] fontStyleFrontW = new byte[]{0X1B, 0X21, 32};
    //字体大小_高加宽大
    public static byte[] fontStyleFrontHW = new byte[]{0X1B, 0X21, 48};
    //字体加粗
    public static byte[] fontStyleFrontBOLD = new byte[]{0X1B, 0X21, 8};

    //开始加粗
    public static byte[] setBoldTrue = new byte[]{0X1B, 0X45, 1};
    //不加粗
    public static byte[] setBoldfalse = new byte[]{0X1B, 0X45, 0};

    //设置字符间距（设置默认字间距
    public static byte[] setcharSpace_1B20N = new byte[]{0x1b, 0x20};

    //设置左边界
    public static byte[] leftMargin_1D4C = new byte[]{0x1d, 0x4C};

    //行间距默认
    public static byte[] CharDefaultSpace = new byte[]{0X1B, 0X32};
    // 行间距5
    public static byte[] CharLineSpace05 = new byte[]{0X1B, 0X32, 5};
    // 行间距20
    public static byte[] CharLineSpace20 = new byte[]{0X1B, 0X32, 20};
    // 行间距30
    public static byte[] CharLineSpace30 = new byte[]{0X1B, 0X32, 30};
    // 行间距40
    public static byte[] CharLineSpace40 = new byte[]{0X1B, 0X32, 40};

    //设置行间距
    public static byte[] CharLineSpace = new byte[]{0x1B, 0x33};//后面加参数
    /**
     * ESC 3 with argument 0 sets the line spacing to zero dots, so consecutive lines print with no
     * gap; CharLineSpace is the same command without its argument.
     */
    public static byte[] CharSpace_0Dots = new byte[]{0x1B, 0x33, 0};

    //居左
    public static byte[] alignment_left00 = new byte[]{0x1B, 0x61, 0x00};
    //居中
    public static byte[] alignment_center01 = new byte[]{0x1B, 0x61, 0x01};
    //居右
    public static byte[] alignment_right02 = new byte[]{0x1B, 0x61, 0x02};

    //居左,可用于条形码
    public static byte[] alignment_left48 = new byte[]{0x1b, 0x61, 0x30};
    //居中,可用于条形码
    public static byte[] alignment_center49 = new byte[]{0x1b, 0x61, 0x31};
    //居右,可用于条形码
    public static byte[] alignment_right50 = new byte[]{0x1b, 0x61, 0x32};

    //  设置条形码的高度(16进制) 由上到下
    public static byte[] setBarheight = new byte[]{0X1D, 0X68, 0X40};


    //设置条形码的宽度 由左往右
    public static byte[] setBarcodeLineWidth1 = new byte[]{0X1D, 0X77, 0X01};

    // 走纸并切纸
    public static byte[] cutPaper_1D_56_00 = new byte[]{0X1D, 0X56, 0X42, 0X00};


    // 打印并走纸n行
    public static byte[] printFeedLine1 = new byte[]{0x1b, 0x64, 0x01};
    public static byte[] printFeedLine1_5 = new byte[]{0x1b, 0x64, 0x5f};
    /**
     * ESC d n prints the buffer and then feeds n lines. The last byte is n, so printFeedLine2
     * feeds 2 lines and printFeedLine8 feeds 8.
     */
    public static byte[] printFeedLine2 = new byte[]{0x1b, 0x64, 0x02};
    public static byte[] printFeedLine3 = new byte[]{0x1b, 0x64, 0x03};
    public static byte[] printFeedLine4 = new byte[]{0x1b, 0x64, 0x04};
    public static byte[] printFeedLine5 = new byte[]{0x1b, 0x64, 0x05};
    public static byte[] printFeedLine8 = new byte[]{0x1b, 0x64, 0x08};

    /**
     * 打印换行指令
     */
    public static byte[] printNextLine = new byte[]{0X0A};

    //设置相对横向打印位置
    public static byte[] relativePrintPosition15 = new byte[]{0x1b, 0x5c, 0x0f, 0x00};
    /**
     * ESC \ nL nH moves the print position relative to the current one by nL + nH × 256 units;
     * 0x14 is 20, matching the name.
     */
    public static byte[] relativePrintPosition20 = new byte[]{0x1b, 0x5c, 0x14, 0x00};
    public static byte[] relativePrintPosition25 = new byte[]{0x1b, 0x5c, 0x19, 0x00};
    public static byte[] relativePrintPosition30 = new byte[]{0x1b, 0x5c, 0x1e, 0x00};
    public static byte[] relativePrintPosition40 = new byte[]{0x1b, 0x5c, 0x28, 0x00};
    public static byte[] relativePrintPosition50 = new byte[]{0x1b, 0x5c, 0x32, 0x00};
    public static byte[] relativePrintPosition60 = new byte[]{0x1b, 0x5c, 0x3c, 0x00};
    public static byte[] relativePrintPosition70 = new byte[]{0x1b, 0x5c, 0x46, 0x00};
    public static byte[] relativePrintPosition80 = new byte[]{0x1b, 0x5c, 0x50, 0x00};
    public static byte[] relativePrintPosition90 = new byte[]{0x1b, 0x5c, 0x5a, 0x00};
    /**
     * 0x64 is 100; each value in this group stays below 256, so the high byte is always 0.
     */
    public static byte[] relativePrintPosition100 = new byte[]{0x1b, 0x5c, 0x64, 0x00};
    public static byte[] relativePrintPosition120 = new byte[]{0x1b, 0x5c, 0x78, 0x00};
    /**
     * 140 is 0x8C, above Java's signed byte maximum of 127, so it needs an explicit (byte) cast;
     * the printer still receives the byte 0x8C.
     */
    public static byte[] relativePrintPosition140 = new byte[]{0x1b, 0x5c, (byte) 0x8c, 0x00};


    //设置绝对打印位置
    public static byte[] absolutePrintPosition0 = new byte[]{0x1b, 0x24, 0x00, 0x00};
    /**
     * ESC $ nL nH sets the absolute print position, measured from the start of the line, to nL +
     * nH × 256 units; here 0x32 is 50.
     */
    public static byte[] absolutePrintPosition50 = new byte[]{0x1b, 0x24, 0x32, 0x00};
    public static byte[] absolutePrintPosition100 = new byte[]{0x1b, 0x24, 0x64, 0x00};
    public static byte[] absolutePrintPosition120 = new byte[]{0x1b, 0x24, 0x78, 0x00};
    /**
     * Values from 128 to 255 fit in the low byte alone but need the (byte) cast, as 0xA0 = 160
     * does here.
     */
    public static byte[] absolutePrintPosition160 = new byte[]{0x1b, 0x24, (byte) 0xa0, 0x00};
    public static byte[] absolutePrintPosition200 = new byte[]{0x1b, 0x24, (byte) 0xc8, 0x00};
    public static byte[] absolutePrintPosition230 = new byte[]{0x1b, 0x24, (byte) 0xe6, 0x00};
    /**
     * Above 255 the high byte carries the overflow: 0x18 + 0x01 × 256 = 24 + 256 = 280.
     */
    public static byte[] absolutePrintPosition280 = new byte[]{0x1b, 0x24, 0x18, 0x01};
    /**
     * Same split: 0x31 + 256 = 49 + 256 = 305.
     */
    public static byte[] absolutePrintPosition305 = new byte[]{0x1b, 0x24, 0x31, 0x01};


}
