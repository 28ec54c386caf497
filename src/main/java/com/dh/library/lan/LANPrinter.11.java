package com.dh.library.lan;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.entity.handover.HandoverData;
import com.dh.library.entity.handover.HandoverPayOff;
import com.dh.library.entity.print.Printer;
import com.dh.library.printer.presenter.LANPrinterListener;
import com.dh.library.util.StringUtil;

/**
 * This class assembles whole print jobs as byte arrays from LANEscCommand pieces. Callers get null
 * on any failure and the complete job on success.
 */
public class LANPrinter {

    // Builds the print bytes for the online handover (shift settlement) bill.
    public byte[] getPrintOnlineHandoverBill(HandoverData onlineHandover, Printer printerData, boolean isCycle, LANPrinterListener printListener){
        // This is obtained outside both try blocks, so an exception thrown here reaches the caller
        // instead of printFailed.
        LANEscCommand boluoEscCommand = getCurLanEscCommand();
        try{
            // Bad data is checked before the connection, so it is reported without touching the
            // printer. Every listener call is null-guarded, because the listener is optional.
            if(onlineHandover == null){
                if(printListener != null) printListener.printFailed("总单打印数据异常");
                return null;
            }

            // isCycle is handed unchanged to isOpenAlive and to handPrintException. This method
            // does not read it otherwise.
            if (!boluoEscCommand.isOpenAlive(isCycle)) {
                if(printListener != null) printListener.printFailed("打印机连接异常");
                return null;
            }

            try {
                // The job starts with the initialize sequence, so styles left on the printer by an
                // earlier job do not carry into this bill.
                byte[] printBytes = boluoEscCommand.getInitializePrinter();

                String printName = printerData.prnName;
                int printId = printerData.id;
                if (EmptyUtils.isEmpty(printName) || printName.trim().isEmpty()) {
                    String name = printerData.name;
                }

                // 1: the total equals the dine-in part, 2: the total equals the takeaway part, 0: mixed
                int selfServiceOrTable = 0;
                // Dine-in is tested before takeaway, so if the total equals both parts the mode is
                // 1. For example, all three sales amounts being 0 gives mode 1. A total of 100
                // with dine-in 100 gives mode 1. A total of 100 with dine-in 60 and takeaway 40
                // gives mode 0. A null part or null amount skips its test, so the mode stays at 0.
                if (!EmptyUtils.isEmpty(onlineHandover.sum)
                        && !EmptyUtils.isEmpty(onlineHandover.tang)
                        && !EmptyUtils.isEmpty(onlineHandover.sum.salesAmount)
                        && !EmptyUtils.isEmpty(onlineHandover.tang.salesAmount)
                        && onlineHandover.sum.salesAmount.compareTo(onlineHandover.tang.salesAmount) == 0) {
                    selfServiceOrTable = 1;
                }else if (!EmptyUtils.isEmpty(onlineHandover.sum)
                        && !EmptyUtils.isEmpty(onlineHandover.wm)
                        && !EmptyUtils.isEmpty(onlineHandover.sum.salesAmount)
                        && !EmptyUtils.isEmpty(onlineHandover.wm.salesAmount)
                        && onlineHandover.sum.salesAmount.compareTo(onlineHandover.wm.salesAmount) == 0) {
                    selfServiceOrTable = 2;
                }

                printBytes = getTitleBytes(printBytes, "班次结账报表");

                // Every append is reassigned, because addPrintBytes returns the combined array
                // that the next step must build on. Each text row is ended by getPrintAndLineFeed
                // or by a separator line.
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText("门店名称:" + StringUtil.getValue(onlineHandover.shopName)));
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintAndLineFeed());
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText("班次开始时间:" + StringUtil.getValue(onlineHandover.startTime)));
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintAndLineFeed());
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText("班次结束时间:" + StringUtil.getValue(onlineHandover.endTime)));
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintAndLineFeed());
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText("收银员:" + StringUtil.getValue(onlineHandover.cashier)));
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintAndLineFeed());
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintTextNewSingleLine("----------------------------------------------"));

                String textContext = "【汇总】";
                if (selfServiceOrTable == 1) {
                    textContext = "【汇总/堂食】";
                }
                if (selfServiceOrTable == 2) {
                    textContext = "【汇总/外卖】";
                }
                // The same heading call is used for all three section titles, so changing these
                // arguments restyles only the summary heading.
                printBytes = getBoldTextBytes(printBytes, textContext, 3, 0, true);

                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintAndLineFeed());
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText("销售金额"));
                // Every section figure is placed at absolute position 380 from the line start, so
                // amounts line up in one column whatever the label length. If one of these
                // positions is changed, that row no longer lines up with the rest.
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getSetAbsolutePrintPosition((short)380));
                // From here the summary object is read without a null check. If sum is null, the
                // exception is caught below, the listener receives printFailed with its message,
                // and null is returned.
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText(StringUtil.getDecimalStrValue(onlineHandover.sum.salesAmount)));
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintAndLineFeed());
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText("结算金额"));
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getSetAbsolutePrintPosition((short)380));
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText(StringUtil.getDecimalStrValue(onlineHandover.sum.settlementAmount)));
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintAndLineFeed());
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText("收入金额"));
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getSetAbsolutePrintPosition((short)380));
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText(StringUtil.getDecimalStrValue(onlineHandover.sum.incomeAmount)));
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintTextNewSingleLine("----------------------------------------------"));
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText("虚收"));
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintAndLineFeed());
                // Payment rows are printed only when both the list and its total are non-empty,
                // and null entries in the list are skipped. The total line below is printed in
                // every case, even with no rows above it.
                if (!EmptyUtils.isEmpty(onlineHandover.sum.virtual) && !EmptyUtils.isEmpty(onlineHandover.sum.virtualAmount)) {
                    for (HandoverPayOff handoverPayOff : onlineHandover.sum.virtual) {
                        if (!EmptyUtils.isEmpty(handoverPayOff)) {
                            // Payment rows are indented to 20, and their amounts sit at 360. That
                            // is 20 units left of the 380 column used for section figures, so the
                            // rows read as detail under the total.
                            printBytes = addPrintBytes(printBytes, boluoEscCommand.getSetAbsolutePrintPosition((short)20));
                            printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText(StringUtil.getValue(handoverPayOff.payName)));
                            printBytes = addPrintBytes(printBytes, boluoEscCommand.getSetAbsolutePrintPosition((short)360));
                            printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText(StringUtil.getDecimalStrValue(handoverPayOff.amount)));
                            printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintAndLineFeed());
                        }
                    }
                }
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText("合计:"));
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getSetAbsolutePrintPosition((short)380));
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText(StringUtil.getDecimalStrValue(onlineHandover.sum.virtualAmount)));
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintTextNewSingleLine("----------------------------------------------"));
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText("实收"));
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintAndLineFeed());
                if (!EmptyUtils.isEmpty(onlineHandover.sum.fact) && !EmptyUtils.isEmpty(onlineHandover.sum.factAmount)) {
                    for (HandoverPayOff handoverPayOff : onlineHandover.sum.fact) {
                        if (!EmptyUtils.isEmpty(handoverPayOff)) {
                            printBytes = addPrintBytes(printBytes, boluoEscCommand.getSetAbsolutePrintPosition((short)20));
                            printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText(StringUtil.getValue(handoverPayOff.payName)));
                            printBytes = addPrintBytes(printBytes, boluoEscCommand.getSetAbsolutePrintPosition((short)360));
                            printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText(StringUtil.getDecimalStrValue(handoverPayOff.amount)));
                            printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintAndLineFeed());
                        }
                    }
                }
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText("合计:"));
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getSetAbsolutePrintPosition((short)380));
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText(StringUtil.getDecimalStrValue(onlineHandover.sum.factAmount)));
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintTextNewSingleLine("----------------------------------------------"));
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText("单数:"));
                // Count and average share one line. The count goes at 140, the average label at
                // 220, and the average value at 360. Counts use getValue and averages use
                // getDecimalStrValue, so averages get the decimal formatting the amounts use.
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getSetAbsolutePrintPosition((short)140));
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText(StringUtil.getValue(onlineHandover.sum.orderNum)));
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getSetAbsolutePrintPosition((short)220));
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText("单均:"));
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getSetAbsolutePrintPosition((short)360));
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText(StringUtil.getDecimalStrValue(onlineHandover.sum.orderAverage)));
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintAndLineFeed());
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText("人数:"));
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getSetAbsolutePrintPosition((short)140));
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText(StringUtil.getValue(onlineHandover.sum.peopleNum)));
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getSetAbsolutePrintPosition((short)220));
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText("人均:"));
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getSetAbsolutePrintPosition((short)360));
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText(StringUtil.getDecimalStrValue(onlineHandover.sum.peopleAverage)));
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintTextNewSingleLine("----------------------------------------------"));
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText("已结:"));
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getSetAbsolutePrintPosition((short)380));
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText(StringUtil.getValue(onlineHandover.sum.yetCheckOut)));
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintAndLineFeed());
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText("未结:"));
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getSetAbsolutePrintPosition((short)380));
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText(StringUtil.getValue(onlineHandover.sum.noCheckOut)));
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintTextNewSingleLine("----------------------------------------------"));

                // The per-part sections print only in mode 0. In modes 1 and 2 the summary already
                // equals one part, so no part section is printed. In mode 1 this holds even when
                // the takeaway part carries data.
                if (selfServiceOrTable == 0 && !EmptyUtils.isEmpty(onlineHandover) && !EmptyUtils.isEmpty(onlineHandover.tang)) {
                    printBytes = getBoldTextBytes(printBytes, "【堂食】", 3, 0, true);

                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText("销售金额"));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getSetAbsolutePrintPosition((short)380));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText(StringUtil.getDecimalStrValue(onlineHandover.tang.salesAmount)));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintAndLineFeed());
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText("结算金额"));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getSetAbsolutePrintPosition((short)380));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText(StringUtil.getDecimalStrValue(onlineHandover.tang.settlementAmount)));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintAndLineFeed());
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText("收入金额"));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getSetAbsolutePrintPosition((short)380));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText(StringUtil.getDecimalStrValue(onlineHandover.tang.incomeAmount)));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintTextNewSingleLine("----------------------------------------------"));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText("虚收"));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintAndLineFeed());
                    if (!EmptyUtils.isEmpty(onlineHandover.tang.virtual) && !EmptyUtils.isEmpty(onlineHandover.tang.virtualAmount)) {
                        for (HandoverPayOff handoverPayOff : onlineHandover.tang.virtual) {
                            if (!EmptyUtils.isEmpty(handoverPayOff)) {
                                printBytes = addPrintBytes(printBytes, boluoEscCommand.getSetAbsolutePrintPosition((short)20));
                                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText(StringUtil.getValue(handoverPayOff.payName)));
                                printBytes = addPrintBytes(printBytes, boluoEscCommand.getSetAbsolutePrintPosition((short)360));
                                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText(StringUtil.getDecimalStrValue(handoverPayOff.amount)));
                                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintAndLineFeed());
                            }
                        }
                    }
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText("合计:"));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getSetAbsolutePrintPosition((short)380));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText(StringUtil.getDecimalStrValue(onlineHandover.tang.virtualAmount)));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintTextNewSingleLine("----------------------------------------------"));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText("实收"));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintAndLineFeed());
                    if (!EmptyUtils.isEmpty(onlineHandover.tang.fact) && !EmptyUtils.isEmpty(onlineHandover.tang.factAmount)) {
                        for (HandoverPayOff handoverPayOff : onlineHandover.tang.fact) {
                            if (!EmptyUtils.isEmpty(handoverPayOff)) {
                                printBytes = addPrintBytes(printBytes, boluoEscCommand.getSetAbsolutePrintPosition((short)20));
                                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText(StringUtil.getValue(handoverPayOff.payName)));
                                printBytes = addPrintBytes(printBytes, boluoEscCommand.getSetAbsolutePrintPosition((short)360));
                                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText(StringUtil.getDecimalStrValue(handoverPayOff.amount)));
                                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintAndLineFeed());
                            }
                        }
                    }
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText("合计:"));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getSetAbsolutePrintPosition((short)380));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText(StringUtil.getDecimalStrValue(onlineHandover.tang.factAmount)));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintTextNewSingleLine("----------------------------------------------"));

                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText("单数:"));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getSetAbsolutePrintPosition((short)140));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText(StringUtil.getValue(onlineHandover.tang.orderNum)));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getSetAbsolutePrintPosition((short)220));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText("单均:"));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getSetAbsolutePrintPosition((short)360));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText(StringUtil.getDecimalStrValue(onlineHandover.tang.orderAverage)));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintAndLineFeed());
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText("人数:"));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getSetAbsolutePrintPosition((short)140));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText(StringUtil.getValue(onlineHandover.tang.peopleNum)));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getSetAbsolutePrintPosition((short)220));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText("人均:"));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getSetAbsolutePrintPosition((short)360));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText(StringUtil.getDecimalStrValue(onlineHandover.tang.peopleAverage)));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintTextNewSingleLine("----------------------------------------------"));
                }

                // This section has the same layout as the dine-in one but stops after the order
                // count and average. It has no headcount or per-person row.
                if (selfServiceOrTable == 0 && !EmptyUtils.isEmpty(onlineHandover) && !EmptyUtils.isEmpty(onlineHandover.wm)) {
                    printBytes = getBoldTextBytes(printBytes, "【外卖】", 3, 0, true);

                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText("销售金额"));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getSetAbsolutePrintPosition((short)380));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText(StringUtil.getDecimalStrValue(onlineHandover.wm.salesAmount)));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintAndLineFeed());
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText("结算金额"));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getSetAbsolutePrintPosition((short)380));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText(StringUtil.getDecimalStrValue(onlineHandover.wm.settlementAmount)));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintAndLineFeed());
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText("收入金额"));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getSetAbsolutePrintPosition((short)380));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText(StringUtil.getDecimalStrValue(onlineHandover.wm.incomeAmount)));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintTextNewSingleLine("----------------------------------------------"));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText("虚收"));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintAndLineFeed());
                    if (!EmptyUtils.isEmpty(onlineHandover.wm.virtual) && !EmptyUtils.isEmpty(onlineHandover.wm.virtualAmount)) {
                        for (HandoverPayOff handoverPayOff : onlineHandover.wm.virtual) {
                            if (!EmptyUtils.isEmpty(handoverPayOff)) {
                                printBytes = addPrintBytes(printBytes, boluoEscCommand.getSetAbsolutePrintPosition((short)20));
                                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText(StringUtil.getValue(handoverPayOff.payName)));
                                printBytes = addPrintBytes(printBytes, boluoEscCommand.getSetAbsolutePrintPosition((short)360));
                                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText(StringUtil.getDecimalStrValue(handoverPayOff.amount)));
                                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintAndLineFeed());
                            }
                        }
                    }
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText("合计:"));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getSetAbsolutePrintPosition((short)380));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText(StringUtil.getDecimalStrValue(onlineHandover.wm.virtualAmount)));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintTextNewSingleLine("----------------------------------------------"));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText("实收"));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintAndLineFeed());
                    if (!EmptyUtils.isEmpty(onlineHandover.wm.fact) && !EmptyUtils.isEmpty(onlineHandover.wm.factAmount)) {
                        for (HandoverPayOff handoverPayOff : onlineHandover.wm.fact) {
                            if (!EmptyUtils.isEmpty(handoverPayOff)) {
                                printBytes = addPrintBytes(printBytes, boluoEscCommand.getSetAbsolutePrintPosition((short)20));
                                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText(StringUtil.getValue(handoverPayOff.payName)));
                                printBytes = addPrintBytes(printBytes, boluoEscCommand.getSetAbsolutePrintPosition((short)360));
                                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText(StringUtil.getDecimalStrValue(handoverPayOff.amount)));
                                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintAndLineFeed());
                            }
                        }
                    }
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText("合计:"));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getSetAbsolutePrintPosition((short)380));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText(StringUtil.getDecimalStrValue(onlineHandover.wm.factAmount)));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintTextNewSingleLine("----------------------------------------------"));

                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText("单数:"));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getSetAbsolutePrintPosition((short)140));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText(StringUtil.getValue(onlineHandover.wm.orderNum)));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getSetAbsolutePrintPosition((short)220));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText("单均:"));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getSetAbsolutePrintPosition((short)360));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText(StringUtil.getDecimalStrValue(onlineHandover.wm.orderAverage)));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintTextNewSingleLine("----------------------------------------------"));
                }

                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText("制表时间:"));
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getSetAbsolutePrintPosition((short)250));
                // Unlike the other timestamps, this one is placed at 250 rather than after a plain
                // label.
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText(StringUtil.getValue(onlineHandover.tabulationTime)));
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintAndLineFeed());
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText("收银员签字:"));
                // Eight lines are fed below the signature label before the cut, which leaves blank
                // space for the cashier to sign.
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintAndFeedLines((byte) 8));
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getCutPaper());

                // Success is reported as soon as the bytes are built. This method sends nothing
                // itself, so delivery is left to the caller that receives the array.
                if(printListener != null) printListener.printSucceed();
                return printBytes;
            }catch (Exception e){
                if(printListener != null) printListener.printFailed(e.getMessage());
                handPrintException(e, isCycle);
                return null;
            }
        }catch (Exception e){
            if(printListener != null) printListener.printFailed(e.getMessage());
            handPrintException(e, isCycle);
            return null;
        }
    }

}
