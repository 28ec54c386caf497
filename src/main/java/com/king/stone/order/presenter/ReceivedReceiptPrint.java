/*
 * Formats a received-goods document as printer commands and sends them to a printer.
 * sendReceiveReceiptBytes queues one job on a static single-thread executor. That job builds an
 * XPEscCommand over the caller's writer and stream, then writes the header fields of the
 * SupReceipt, a column header row, one row per SupGoods (through getSupGoodsString and
 * addSupGoodsData), a dashed rule, the current time and a cut command. getValue and
 * getDecimalValue turn missing values into "" or "--" so that every field prints something.
 */
package com.king.stone.order.presenter;

import android.content.Context;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.printer.command.XPEscCommand;
import com.dh.library.printer.command.XPEscCommand.ENABLE;
import com.dh.library.printer.command.XPEscCommand.FONT;
import com.dh.library.printer.command.XPEscCommand.JUSTIFICATION;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.StringUtil;
import com.king.stone.goods.entity.SupGoods;
import com.king.stone.order.entity.SupReceipt;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ReceivedReceiptPrint {
    /**
     * Shared by every call and created on the first one; because it has a single thread, queued
     * print jobs run one after another in submission order.
     */
    private static ExecutorService scheduledThreadPool = null;

    /**
     * 发送 收货单
     *
     * @param context
     * @param supReceipt    单据
     * @param supGoodsList  单据明细
     * @param os
     * @param writerContent
     * @throws Exception
     */
    public static void sendReceiveReceiptBytes(final Context context, final SupReceipt supReceipt, final ArrayList<SupGoods> supGoodsList, final OutputStream os, final OutputStreamWriter writerContent) throws Exception {
        // Later calls reuse the executor created here, so jobs from several calls wait in one
        // queue.
        if (scheduledThreadPool == null) {
            scheduledThreadPool = Executors.newSingleThreadExecutor();
        }
        // The method returns as soon as the job is queued, so the caller must keep os and
        // writerContent open until the job has written its output; errors inside the job never
        // reach the caller.
        scheduledThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // One try covers the whole job, so the first failure, such as a stream write
                // error, skips every later command; output already written stays sent.
                try {
                    //打印文字
                    XPEscCommand esc = new XPEscCommand(writerContent, os);
                    //初始化打印机
                    esc.addInitializePrinter();
                    //设置行间距
                    esc.addSetLineSpacing((byte) 30);
                    //打开/关闭加粗模式
                    esc.addTurnEmphasizedModeOnOrOff(ENABLE.OFF);
                    //设置对齐方式居中对齐
                    esc.addSelectJustification(JUSTIFICATION.CENTER);
                    //开启倍高倍宽打印
                    esc.addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.ON, ENABLE.ON, ENABLE.OFF);
                    //打印Title
                    esc.addText("[收货单]");
                    //打印完成并走行一行
                    esc.addPrintAndLineFeed();

                    //名称倍高倍宽打印
                    esc.addText(getValue(supReceipt.rest_name));
                    //打印完成并走行一行
                    esc.addPrintAndLineFeed();

                    //关闭两倍字体打印
                    esc.addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF);

                    //打印完成并走行一行
                    esc.addPrintAndLineFeed();

                    //设置对齐方式向左对齐
                    esc.addSelectJustification(XPEscCommand.JUSTIFICATION.LEFT);
                    //打印仓库
                    esc.addText("仓库:");
                    //开启倍高倍宽打印
                    esc.addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.ON, ENABLE.ON, ENABLE.OFF);
                    //打印仓库名称
                    esc.addText(getValue(supReceipt.base_name));
                    //关闭两倍字体打印
                    esc.addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF);
                    //设置绝对位置
                    esc.addSetAbsolutePrintPosition((short) 200);
                    //打印配送中心
                    esc.addText("配送中心:");
                    //开启倍高倍宽打印
                    esc.addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.ON, ENABLE.ON, ENABLE.OFF);
                    //打印配送中心名称
                    esc.addText(getValue(supReceipt.pszx_name));
                    //打印完成并走行一行
                    esc.addPrintAndLineFeed();
                    //关闭两倍字体打印
                    esc.addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF);

                    //打印收货日期
                    esc.addText("收货日期:");
                    //开启一倍高度打印
                    esc.addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.ON, ENABLE.OFF, ENABLE.OFF);
                    //打印收货日期
                    esc.addText(getValue(supReceipt.received_time));
                    //关闭两倍字体打印
                    esc.addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF);

                    //设置绝对位置
                    esc.addSetAbsolutePrintPosition((short) 310);
                    //打印单据日期
                    esc.addText("单据日期:");
                    //开启一倍高度打印
                    esc.addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.ON, ENABLE.OFF, ENABLE.OFF);
                    //打印单据日期
                    esc.addText(getValue(supReceipt.order_time));
                    //关闭两倍字体打印
                    esc.addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF);

                    //打印完成并走行一行
                    esc.addPrintAndLineFeed();

                    //打印合计金额
                    esc.addText("合计金额:");
                    //开启一倍高度打印
                    esc.addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.ON, ENABLE.OFF, ENABLE.OFF);
                    //打印合计金额
                    esc.addText(getDecimalValue(supReceipt.total_money));
                    //关闭两倍字体打印
                    esc.addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF);

                    //设置绝对位置
                    esc.addSetAbsolutePrintPosition((short) 310);
                    //打印付款状态
                    esc.addText("付款状态:");
                    //开启一倍高度打印
                    esc.addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.ON, ENABLE.OFF, ENABLE.OFF);
                    //打印付款状态
                    esc.addText(getValue(supReceipt.fk_state));
                    //打印完成并走行一行
                    esc.addPrintAndLineFeed();

                    //关闭两倍字体打印
                    esc.addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF);
                    //打印是否审核
                    esc.addText("是否审核:");
                    //开启一倍高度打印
                    esc.addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.ON, ENABLE.OFF, ENABLE.OFF);
                    //打印审核状态
                    esc.addText(StringUtil.getBooleanValue(supReceipt.is_check) ? "已审核" : "未审核");
                    //关闭两倍字体打印
                    esc.addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF);

                    //设置绝对位置
                    esc.addSetAbsolutePrintPosition((short) 310);
                    //打印单据状态
                    esc.addText("单据状态:");
                    //开启一倍高度打印
                    esc.addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.ON, ENABLE.OFF, ENABLE.OFF);
                    //打印单据状态
                    esc.addText(getValue(supReceipt.state_text));
                    //关闭两倍字体打印
                    esc.addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF);

                    //打印完成并走行一行
                    esc.addPrintAndLineFeed();

                    //打印单据编码
                    esc.addText("单据编码:");
                    //打印单据编码
                    esc.addText(getValue(supReceipt.code));
                    //打印完成并走行一行
                    esc.addPrintAndLineFeed();

                    //打印制单人
                    esc.addText("制单人:");
                    //打印制单人
                    esc.addText(getValue(supReceipt.make_man_name));

                    //设置绝对位置
                    esc.addSetAbsolutePrintPosition((short) 210);
                    //打印采购人
                    esc.addText("采购人:");
                    //打印采购人
                    esc.addText(getValue(supReceipt.buyer_name));

                    //设置绝对位置
                    esc.addSetAbsolutePrintPosition((short) 380);
                    //打印收货人
                    esc.addText("收货人:");
                    //打印收货人
                    esc.addText(getValue(supReceipt.received_man_name));

                    //打印完成并走行一行
                    esc.addPrintAndLineFeed();
                    //打印备注
                    esc.addText("备注:");
                    //打印备注
                    esc.addText(getValue(supReceipt.remark));
                    // The remark ends the header block, and a rule of 48 dashes then separates it
                    // from the goods table.
                    esc.addPrintAndLineFeed();
                    esc.addText(getIntervalLineString(48));
                    //打印完成并走行一行
                    esc.addPrintAndLineFeed();


                    //材料名
                    esc.addText("材料名");

                    //设置绝对位置 打印实收价格
                    esc.addSetAbsolutePrintPosition((short) 160);
                    // The column positions 160, 280, 350 and 480 must match those used in
                    // addSupGoodsData, or the values will not line up under their headings.
                    esc.addText("实收价格");
                    //设置绝对位置 打印单位
                    esc.addSetAbsolutePrintPosition((short) 280);
                    esc.addText("单位");
                    //设置绝对位置 打印实收数量
                    esc.addSetAbsolutePrintPosition((short) 350);
                    esc.addText("实收数量");
                    //设置绝对位置 打印金额
                    esc.addSetAbsolutePrintPosition((short) 480);
                    esc.addText("金额");
                    //打印完成并走行一行
                    esc.addPrintAndLineFeed();


                    // Each goods row is written through the same esc, so it continues the output
                    // between the two dashed rules.
                    getSupGoodsString(context, supGoodsList, esc);

                    esc.addText(getIntervalLineString(48));
                    //打印完成并走行一行
                    esc.addPrintAndLineFeed();
                    //打印当前时间
                    String date = TimeUtils.getCurTimeString(new SimpleDateFormat("yyyy-MM-dd HH-mm-ss", Locale.getDefault()));
                    // The time part uses dashes rather than colons because of the pattern above,
                    // giving for example 2-digit hour-minute-second groups separated by "-".
                    esc.addText(getValue(date));
                    //打印完成并走行一行
                    esc.addPrintAndLineFeed();
                    //走纸并切纸
                    esc.addCutAndFeedPaper((byte) 50);
                } catch (Exception e) {
                    // Only the message is logged here, which may be null for some exceptions; the
                    // stack trace goes through ExceptionUtil.pST.
                    Logger.e("打印错误！！", e.getMessage());
                    ExceptionUtil.pST(e);
                }
            }
        });
    }

    /**
     * Decodes the bytes with the platform's default charset.
     */
    private static String getString(byte[] b) {
        return new String(b);
    }

    /**
     * 为空非空判断
     *
     * @param s
     * @return
     */
    private static String getValue(String s) {
        // Maps a null or empty string to "", so addText never receives null.
        return EmptyUtils.isEmpty(s) ? "" : s;
    }

    /**
     * 为空非空判断
     *
     * @param s
     * @return
     */
    private static String getRefundValue(String s) {
        // Always adds a leading minus sign: "5" gives "-5", and null or empty gives just "-".
        return "-" + (EmptyUtils.isEmpty(s) ? "" : s);
    }

    /**
     * 按原长度的1.3倍起算，获取补齐到 length 的空格字符串
     *
     * @param oldLength
     * @param length
     * @return
     */
    private static String getEmptyString(int oldLength, int length) {

        // The count starts at the integer part of oldLength times 1.3, not at oldLength. For
        // example, oldLength 10 and length 20 start i at 13 and add 7 spaces. When the start is
        // already at or past length, the result is "".
        String empty = " ";
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = (int) (oldLength * 1.3); i < length; i++) {
            stringBuilder.append(empty);
        }
        return stringBuilder.toString();
    }

    /**
     * 获取 -----间隔字符串
     *
     * @param length
     * @return
     */
    private static String getIntervalLineString(int length) {
        // Appends one dash per unit of length, so 48 gives a 48-character rule; zero or a negative
        // length gives "".
        String dash = "-";
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            stringBuilder.append(dash);
        }
        return stringBuilder.toString();
    }

    /**
     * 获取 *****退单间隔字符串
     *
     * @param length
     * @return
     */
    private static String getRefundIntervalLineString(int length) {
        // Works like getIntervalLineString but with asterisks; zero or a negative length gives "".
        String star = "*";
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            stringBuilder.append(star);
        }
        return stringBuilder.toString();
    }

    /**
     * 获取 BigDecimal 2位小数字符串
     *
     * @param decimal
     * @return
     */
    private static String getDecimalValue(BigDecimal decimal) {
        // A missing amount prints as "--", so it reads differently from a real zero, which prints
        // as "0.00".
        if (EmptyUtils.isEmpty(decimal)) {
            return "--";
        }
        // Rounds half up to exactly two decimals: 12.345 becomes "12.35" and 2.5 becomes "2.50".
        return decimal.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
    }


    /**
     * 逐条打印材料明细，空项按空材料打印
     */
    private static void getSupGoodsString(Context context, ArrayList<SupGoods> supGoodsList, XPEscCommand esc) throws Exception {
        // Rows print in list order. A null list throws here, and the job's catch then stops the
        // rest of the receipt, including the footer and the cut.
        for (int i = 0; i < supGoodsList.size(); i++) {
            SupGoods supGoods = supGoodsList.get(i);
            // A null entry is replaced by an empty SupGoods, so its row still prints, with blank
            // text fields and "--" for each amount.
            if (supGoods == null) {
                supGoods = new SupGoods();
            }
            addSupGoodsData(esc, supGoods);
        }

    }

    /**
     * 打印一条材料明细
     *
     * @param esc
     * @param supGoods
     */
    private static void addSupGoodsData(XPEscCommand esc, SupGoods supGoods) throws IOException {
        //材料名
        esc.addText(getValue(supGoods.name));
        // A name longer than 6 characters gets its own line, so the price starts on the next line
        // instead of running into it. The test counts characters, not printed width; for example,
        // a 7-character name breaks and a 6-character one does not.
        if (getValue(supGoods.name).length() > 6){
            //打印完成并走行一行
            esc.addPrintAndLineFeed();
        }


        //设置绝对位置 打印实收价格
        esc.addSetAbsolutePrintPosition((short) 160);
        // Each value is placed at the same absolute position as its column heading, so the columns
        // line up whatever the name length.
        esc.addText(getDecimalValue(supGoods.price));
        //设置绝对位置 打印单位
        esc.addSetAbsolutePrintPosition((short) 280);
        esc.addText(getValue(supGoods.unit_name));
        //设置绝对位置 打印实收数量
        esc.addSetAbsolutePrintPosition((short) 350);
        esc.addText(getDecimalValue(supGoods.number));
        //设置绝对位置 打印金额
        esc.addSetAbsolutePrintPosition((short) 480);
        esc.addText(getDecimalValue(supGoods.total_money));

        //打印完成并走行一行
        esc.addPrintAndLineFeed();
        // The remark gets an extra line under the row only when it is non-empty; otherwise the
        // next row follows directly.
        if (getValue(supGoods.remark).length() > 0) {
            esc.addText(getValue(supGoods.remark));
            esc.addPrintAndLineFeed();
        }

    }

}
