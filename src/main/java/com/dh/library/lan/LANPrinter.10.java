package com.dh.library.lan;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.entity.member.WXMember;
import com.dh.library.entity.print.PrintData;
import com.dh.library.entity.print.PrintDetailData;
import com.dh.library.entity.print.Printer;
import com.dh.library.printer.presenter.LANPrinterListener;
import com.dh.library.util.StringUtil;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LANPrinter {

    /**
     * One worker thread runs every kitchen job submitted through this instance, so receipts print
     * in submission order and never interleave their commands.
     */
    private ExecutorService scheduledThreadPool = null;

    private short TOTLA_TITLE_PREFIX_LENGTH=138;

    public void printSelfHelpKitchenTotalReceipt( final PrintData pData, final Printer printerData
            ,final boolean isCycle){
        // The command object is taken on the calling thread before the job is queued, so the job
        // uses the command that was current at call time.
        final LANEscCommand curLanEscCommand = getCurLanEscCommand();
        if (scheduledThreadPool == null){
            scheduledThreadPool = Executors.newSingleThreadExecutor();
        }
        // The method returns before anything prints; failures inside the job go to
        // handPrintException and never reach the caller.
        scheduledThreadPool.execute(() -> {
            try {
                // With no data or a printer that isOpenAlive rejects, the job ends without
                // printing and without any failure callback.
                if (pData != null && curLanEscCommand.isOpenAlive(isCycle)) {
                    try {
                        curLanEscCommand.addInitializePrinter();
                        //打印打印机名
                        String printName = printerData.prnName;
                        // Value lines switch modes on just for the value and reset everything to
                        // OFF right after, so labels and values print in different styles. Keep
                        // each ON call paired with the OFF call that follows it.
                        curLanEscCommand.addSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF,
                                LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF);
                        // The start position is derived from the printer name and
                        // TOTLA_TITLE_PREFIX_LENGTH. The text printed here must stay consistent
                        // with that offset, or the title shifts.
                        curLanEscCommand.addSetAbsolutePrintPosition(getTitleAbsolutePos(printName, TOTLA_TITLE_PREFIX_LENGTH));
                        curLanEscCommand.addPrintText("[总单]" + printName);
                        //打印参数恢复默认
                        curLanEscCommand.addSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF,
                                LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF);
                        curLanEscCommand.addPrintAndFeedLines((byte) 1);
                        curLanEscCommand.addPrintText("\n");
                        curLanEscCommand.addSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF,
                                LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF);
                        curLanEscCommand.addPrintText("取餐号:" + StringUtil.getValue(pData.order.ORCD));
                        curLanEscCommand.addSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF,
                                LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF);
                        curLanEscCommand.addPrintAndLineFeed();
                        curLanEscCommand.addSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF,
                                LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF);
                        curLanEscCommand.addPrintText("厅  名:");
                        curLanEscCommand.addSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF,
                                LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF);
                        curLanEscCommand.addPrintText(StringUtil.getValue(pData.hall.hallName));
                        curLanEscCommand.addSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF,
                                LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF);
                        // A relative move of 20 dots separates hall and table on the same line; 40
                        // dots separate clerk and time further down.
                        curLanEscCommand.addSetRelativePrintPosition((short) 20);
                        curLanEscCommand.addPrintText("台  名:");
                        curLanEscCommand.addSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF,
                                LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF);
                        curLanEscCommand.addPrintText(StringUtil.getValue(pData.table.TableName));
                        curLanEscCommand.addSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF,
                                LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF);
                        curLanEscCommand.addPrintAndLineFeed();
                        curLanEscCommand.addPrintText("账单号:" + StringUtil.getValue(pData.order.OrderID));
                        curLanEscCommand.addSetRelativePrintPosition((short) 20);
                        curLanEscCommand.addPrintText("人数:" + StringUtil.getValue(pData.order.PeopleNum));
                        curLanEscCommand.addPrintAndLineFeed();
                        String palmID = "";
                        // The ordering clerk comes from the first detail line only; an order
                        // without details prints an empty clerk.
                        if (!EmptyUtils.isEmpty(pData.order) && !EmptyUtils.isEmpty(pData.order.detail)
                                && !EmptyUtils.isEmpty(pData.order.detail[0])) {
                            palmID = pData.order.detail[0].PalmID;
                        }
                        curLanEscCommand.addPrintText("点菜员:" + StringUtil.getValue(palmID));
                        curLanEscCommand.addSetRelativePrintPosition((short) 40);
                        curLanEscCommand.addPrintText(TimeUtils.getCurTimeString(new SimpleDateFormat("yyyy-MM-dd HH:mm",
                                Locale.getDefault())));
                        //打印虚线
                        curLanEscCommand.addPrintTextNewSingleLine("----------------------------------------------");
                        curLanEscCommand.addPrintText("菜名");
                        // Header columns use absolute dot positions 200, 280 and 420, while item
                        // rows use 210, 290 and 350. Moving a column means changing both sets.
                        curLanEscCommand.addSetAbsolutePrintPosition((short) 200);
                        curLanEscCommand.addPrintText("份数");
                        curLanEscCommand.addSetAbsolutePrintPosition((short) 280);
                        curLanEscCommand.addPrintText("单位");
                        curLanEscCommand.addSetAbsolutePrintPosition((short) 420);
                        curLanEscCommand.addPrintText("注释");
                        curLanEscCommand.addPrintAndLineFeed();

                        // Without details only the column header and separators print.
                        if (!EmptyUtils.isEmpty(pData.order) && !EmptyUtils.isEmpty(pData.order.detail)) {
                            for (PrintDetailData pdd : pData.order.detail) {
                                String printQuantity = pdd.Quantity;
                                // Lines with an empty quantity, or one that isStringNotZero
                                // rejects, are left off the ticket.
                                if (!EmptyUtils.isEmpty(pdd) && !EmptyUtils.isEmpty(printQuantity)
                                        && StringUtil.isStringNotZero(printQuantity)) {
                                    // Names longer than 9 characters go on their own line so they
                                    // do not run into the quantity column; shorter names share the
                                    // row with the quantity.
                                    if (StringUtil.getValue(pdd.Menuname).length() > 9) {
                                        curLanEscCommand.addPrintTextNewLine(StringUtil.getValue(pdd.Menuname));
                                    } else {
                                        curLanEscCommand.addPrintText(StringUtil.getValue(pdd.Menuname));
                                    }
                                    curLanEscCommand.addSetAbsolutePrintPosition((short) 210);
                                    curLanEscCommand.addPrintText(StringUtil.getValue(printQuantity));
                                    curLanEscCommand.addSetAbsolutePrintPosition((short) 290);
                                    curLanEscCommand.addPrintText(StringUtil.getValue(pdd.Unit));
                                    curLanEscCommand.addSetAbsolutePrintPosition((short) 350);
                                    // The note column stays empty when the description is blank or
                                    // whitespace only.
                                    if (!EmptyUtils.isEmpty(pdd.Describe) && !pdd.Describe.trim().isEmpty()) {
                                        curLanEscCommand.addPrintText(StringUtil.getValue(pdd.Describe));
                                    }
                                    curLanEscCommand.addPrintAndFeedLines((byte) 1);
                                }
                            }
                        }
                        //打印虚线
                        curLanEscCommand.addPrintTextNewLine("----------------------------------------------");
                        curLanEscCommand.addPrintText("小计");
                        curLanEscCommand.addSetAbsolutePrintPosition((short) 400);
                        curLanEscCommand.addPrintAndFeedLines((byte) 1);
                        curLanEscCommand.addPrintText(StringUtil.getValue(pData.order.Amount));
                        // The order-wide note prints only when it is non-blank and the printer's
                        // prnMemo flag is set. The emptiness check comes before the flag is read,
                        // so a missing flag counts as off.
                        if (!EmptyUtils.isEmpty(pData.order.Describe) && !pData.order.Describe.trim().isEmpty()
                                && !EmptyUtils.isEmpty(printerData.prnMemo) && printerData.prnMemo) {
                            curLanEscCommand.addPrintText("总注:");
                            curLanEscCommand.addPrintText(StringUtil.getValue(pData.order.Describe));
                            curLanEscCommand.addPrintAndFeedLines((byte) 1);
                        }
                        // Footer reads "No.<yyyy-MM-dd>-<printer name>-00001", for example
                        // "No.<date>-Kitchen1-00001". The trailing number is the same on every
                        // ticket.
                        curLanEscCommand.addPrintText("No." + TimeUtils.getCurTimeString(new SimpleDateFormat("yyyy-MM-dd",
                                Locale.getDefault())) + "-" + StringUtil.getValue(printName) + "-" + "00001");
                        // The paper is fed 6 lines before the cut so the footer has been printed
                        // before the paper is cut.
                        curLanEscCommand.addPrintAndFeedLines((byte) 6);
                        curLanEscCommand.addCutPaper();
                    }catch (Exception e){
                        // Covers failures while building commands after the connection check
                        // passed.
                        handPrintException(e, isCycle);
                    }
                }
            }catch (Exception e){
                // Covers failures from isOpenAlive itself, which runs outside the inner try.
                handPrintException(e, isCycle);
            }
        });
    }

    /**
     * Builds the member payment ticket as one byte array and returns it; the caller sends it.
     * Every failure path returns null and, when a listener is given, calls printFailed first.
     */
    public byte[] getPrintMemberPaymentTicket(WXMember consumeMember, String payment, String userName,
                                              boolean isCycle, LANPrinterListener printListener){
        String integralBalance = "-";
        // printData1 is assigned only once the cut command is appended, so callers get either the
        // whole ticket or null, never a partial one.
        byte[] printData1 = null;
        byte[] printData = null;
        byte[] newPrintData = null;
        final LANEscCommand curLanEscCommand = getCurLanEscCommand();
        try {
            // All three arguments are required; if any is null the listener gets "会员支付打印数据异常" and
            // the result is null.
            if (consumeMember != null && payment != null && userName != null) {
                // The connection is checked even though this method only builds bytes. A closed
                // printer yields "打印机连接异常" and null.
                if (curLanEscCommand.isOpenAlive(isCycle)) {
                    try {
                        // The ticket starts with the printer-initialize command, which resets the
                        // modes left by any earlier job.
                        printData = curLanEscCommand.getInitializePrinter();
                        //打印标题
                        printData = getTitleBytes(printData, "[卡消费凭证]");
                        newPrintData = curLanEscCommand.getPrintTextNewSingleLine("----------------------------------------------");
                        // Each piece is appended by reassigning printData, so the accumulated
                        // ticket exists only in that variable; dropping an assignment silently
                        // drops that part of the ticket.
                        printData = addPrintBytes(printData, newPrintData);

                        //打印会员卡号
                        newPrintData = curLanEscCommand.getPrintText("会员卡号:" + StringUtil.getValue(consumeMember.memberCode));
                        printData = addPrintBytes(printData, newPrintData);
                        newPrintData = curLanEscCommand.getPrintAndFeedLines((byte) 1);
                        printData = addPrintBytes(printData, newPrintData);

                        //打印会员姓名
                        String memberName = consumeMember.memberName;
                        newPrintData = curLanEscCommand.getPrintText("会员姓名:" + StringUtil.getValue(memberName));
                        printData = addPrintBytes(printData, newPrintData);
                        newPrintData = curLanEscCommand.getPrintAndFeedLines((byte) 1);
                        printData = addPrintBytes(printData, newPrintData);

                        //打印扣前余额
                        String originalBalance = "-";
                        // originalBalance is used first and originalBalnce only when it is blank.
                        // If both are blank the ticket shows "-".
                        if (!StringUtil.getValue(consumeMember.originalBalance).trim().isEmpty()) {
                            // Amounts go through getDecimalStrValue only when non-blank; blank
                            // fields keep the "-" placeholder instead of being formatted.
                            originalBalance = StringUtil.getDecimalStrValue(consumeMember.originalBalance);
                        } else if (!StringUtil.getValue(consumeMember.originalBalnce).trim().isEmpty()) {
                            originalBalance = StringUtil.getDecimalStrValue(consumeMember.originalBalnce);
                        }
                        newPrintData = curLanEscCommand.getPrintText("扣前余额:  ￥" + originalBalance);
                        printData = addPrintBytes(printData, newPrintData);
                        newPrintData = curLanEscCommand.getPrintAndFeedLines((byte) 1);
                        printData = addPrintBytes(printData, newPrintData);
                        //打印本次消费

                        String payAmount = "-";
                        if (!StringUtil.getValue(consumeMember.payAmount).trim().isEmpty()) {
                            payAmount = StringUtil.getDecimalStrValue(consumeMember.payAmount);
                        }

                        newPrintData = curLanEscCommand.getPrintText("本次消费:  ￥" + StringUtil.getValue(payAmount));
                        printData = addPrintBytes(printData, newPrintData);
                        newPrintData = curLanEscCommand.getPrintAndFeedLines((byte) 1);
                        printData = addPrintBytes(printData, newPrintData);
                        //打印扣实收
                        String xfPrinBalance = "-";
                        if (!StringUtil.getValue(consumeMember.xfPrinBalance).trim().isEmpty()) {
                            xfPrinBalance = StringUtil.getDecimalStrValue(consumeMember.xfPrinBalance);
                        }
                        newPrintData = curLanEscCommand.getPrintText("扣实收:  ￥" + xfPrinBalance);
                        printData = addPrintBytes(printData, newPrintData);
                        newPrintData = curLanEscCommand.getPrintAndFeedLines((byte) 1);
                        printData = addPrintBytes(printData, newPrintData);
                        //打印扣赠送
                        String xfGiveBalance = "-";
                        if (!StringUtil.getValue(consumeMember.xfGiveBalance).trim().isEmpty()) {
                            xfGiveBalance = StringUtil.getDecimalStrValue(consumeMember.xfGiveBalance);
                        }
                        newPrintData = curLanEscCommand.getPrintText("扣赠送:  ￥" + xfGiveBalance);
                        printData = addPrintBytes(printData, newPrintData);
                        newPrintData = curLanEscCommand.getPrintAndFeedLines((byte) 1);
                        printData = addPrintBytes(printData, newPrintData);
                        //打印扣前积分
                        String originalIntegral = "-";
                        if (!StringUtil.getValue(consumeMember.originalIntegral).trim().isEmpty()) {
                            originalIntegral = StringUtil.getDecimalStrValue(consumeMember.originalIntegral);
                        }
                        newPrintData = curLanEscCommand.getPrintText("扣前积分:" + originalIntegral);
                        printData = addPrintBytes(printData, newPrintData);
                        newPrintData = curLanEscCommand.getPrintAndFeedLines((byte) 2);
                        printData = addPrintBytes(printData, newPrintData);
                        //打印扣后余额
                        String balance = "-";
                        if (!StringUtil.getValue(consumeMember.balance).trim().isEmpty()) {
                            balance = StringUtil.getDecimalStrValue(consumeMember.balance);
                        }
                        newPrintData = curLanEscCommand.getPrintText("扣后余额:  ￥" + balance);
                        printData = addPrintBytes(printData, newPrintData);
                        newPrintData = curLanEscCommand.getPrintAndFeedLines((byte) 1);
                        printData = addPrintBytes(printData, newPrintData);
                        //打印扣后实收
                        String storePrinBalance = "-";
                        if (!StringUtil.getValue(consumeMember.storePrinBalance).trim().isEmpty()) {
                            storePrinBalance = StringUtil.getDecimalStrValue(consumeMember.storePrinBalance);
                        }
                        newPrintData = curLanEscCommand.getPrintText("扣后实收:" + storePrinBalance);
                        printData = addPrintBytes(printData, newPrintData);
                        newPrintData = curLanEscCommand.getPrintAndFeedLines((byte) 1);
                        printData = addPrintBytes(printData, newPrintData);
                        //打印扣后赠送
                        String storeGiveBalance = "-";
                        if (!StringUtil.getValue(consumeMember.storeGiveBalance).trim().isEmpty()) {
                            storeGiveBalance = StringUtil.getDecimalStrValue(consumeMember.storeGiveBalance);
                        }
                        newPrintData = curLanEscCommand.getPrintText("扣后赠送:" + storeGiveBalance);
                        printData = addPrintBytes(printData, newPrintData);
                        newPrintData = curLanEscCommand.getPrintAndFeedLines((byte) 1);
                        printData = addPrintBytes(printData, newPrintData);
                        //打印剩余积分
                        if (!StringUtil.getValue(consumeMember.integralBalance).trim().isEmpty()) {
                            integralBalance = StringUtil.getDecimalStrValue(consumeMember.payBalance);
                        }
                        newPrintData = curLanEscCommand.getPrintText("剩余积分:" + integralBalance);
                        printData = addPrintBytes(printData, newPrintData);
                        newPrintData = curLanEscCommand.getPrintAndLineFeed();
                        printData = addPrintBytes(printData, newPrintData);

                        newPrintData = curLanEscCommand.getPrintTextNewSingleLine("----------------------------------------------");
                        printData = addPrintBytes(printData, newPrintData);

                        //打印操作员
                        newPrintData = curLanEscCommand.getPrintText("操作员:" + StringUtil.getValue(userName));
                        printData = addPrintBytes(printData, newPrintData);
                        newPrintData = curLanEscCommand.getPrintAndFeedLines((byte) 1);
                        printData = addPrintBytes(printData, newPrintData);
                        //打印时间
                        newPrintData = curLanEscCommand.getPrintText(TimeUtils.getCurTimeString(new SimpleDateFormat("yyyy-MM-dd HH:mm",
                                Locale.getDefault())));
                        printData = addPrintBytes(printData, newPrintData);
                        newPrintData = curLanEscCommand.getPrintAndFeedLines((byte) 1);
                        printData = addPrintBytes(printData, newPrintData);
                        //打印客户签名
                        newPrintData = curLanEscCommand.getPrintText("客户签名:");
                        printData = addPrintBytes(printData, newPrintData);
                        // The 8-line feed leaves blank paper for the customer signature before the
                        // cut.
                        newPrintData = curLanEscCommand.getPrintAndFeedLines((byte) 8);
                        printData = addPrintBytes(printData, newPrintData);
                        //切刀
                        newPrintData = curLanEscCommand.getCutPaper();
                        printData1 = addPrintBytes(printData, newPrintData);
                    }catch (Exception e){
                        //监听异常
                        if (printListener != null){
                            // e.getMessage() may be null, so listeners must accept a null reason.
                            printListener.printFailed(e.getMessage());
                        }
                        //通用异常处理
                        handPrintException(e, isCycle);
                        // Any failure while building discards what was built so far.
                        printData1 = null;
                    }
                } else {
                    //通知不可打印
                    if (printListener != null){
                        printListener.printFailed("打印机连接异常");
                    }
                    printData1 = null;
                }
            }else {
                if (printListener != null){
                    printListener.printFailed("会员支付打印数据异常");
                }
                printData1 = null;
            }
        }catch (Exception e){
            //监听异常
            if (printListener != null){
                printListener.printFailed(e.getMessage());
            }
            //通用异常处理
            handPrintException(e, isCycle);
            printData1 = null;
        }

        return printData1;
    }

}
