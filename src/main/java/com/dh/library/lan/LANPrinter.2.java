package com.dh.library.lan;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.entity.print.Printer;
import com.dh.library.entity.takeout.TOOrder;
import com.dh.library.printer.presenter.LANPrinterListener;
import com.dh.library.util.StringUtil;

/**
 * 局域网打印机
 */
public class LANPrinter {

    /**
     * 打印-外卖退单
     */
    public byte[] getPrintTakeOutKitchenRefundBill(TOOrder toOrder, Printer printerData, boolean isCycle, LANPrinterListener printListener) {
        // Builds the whole refund slip as one ESC/POS byte buffer and returns it. Every failure
        // path returns null and reports through printListener when one is given.
        byte[] printData = null;
        // This call sits outside the try, so an exception thrown while getting the command builder
        // is not caught here.
        LANEscCommand curLanEscCommand = getCurLanEscCommand();
        try {
            // A null order is reported as "总单打印数据异常" and nothing is built.
            if (toOrder != null) {
                //检查打印机状态
                if (curLanEscCommand.isOpenAlive(isCycle)) {
                    // Any exception while building, including a null printerData, goes to
                    // printFailed and handPrintException and yields null, the same as the outer
                    // catch.
                    try {
                        //初始化打印机
                        printData = curLanEscCommand.getInitializePrinter();
                        String printName = printerData.prnName;
                        // A missing or blank prnName falls back to the printer's name for the
                        // title.
                        if (EmptyUtils.isEmpty(printName) || printName.trim().isEmpty()) {
                            printName = printerData.name;
                        }
                        printData = getTitleBytes(printData, "[外卖退单]" + printName);
                        printData = addPrintBytes(printData, curLanEscCommand.getPrintText("\n"));
                        // The channel label and daily sequence number appear twice: once in bold
                        // in the header and once as plain text below it.
                        printData = getBoldTextBytes(printData, "===" + "#" + StringUtil.getValue(toOrder.daysn) + "   " +
                                getOrderChannel(StringUtil.getValue(toOrder.islive)) + "===");
                        //渠道
                        printData = addPrintBytes(printData, curLanEscCommand.getPrintText("[" + getOrderChannel(StringUtil.getValue(toOrder.islive)) + "]#" + StringUtil.getValue(toOrder.daysn)));
                        printData = addPrintBytes(printData, curLanEscCommand.getPrintAndLineFeed());
                        //订单号
                        printData = addPrintBytes(printData, curLanEscCommand.getPrintText("订单号:" + StringUtil.getValue(toOrder.orderId)));
                        printData = addPrintBytes(printData, curLanEscCommand.getPrintAndLineFeed());
                        //配送费
                        printData = addPrintBytes(printData, curLanEscCommand.getPrintText("配送费:" + StringUtil.getValue(toOrder.deliverFee)));
                        printData = addPrintBytes(printData, curLanEscCommand.getPrintAndLineFeed());
                        //配送
                        printData = addPrintBytes(printData, curLanEscCommand.getPrintText("配 送:" + (StringUtil.isStringZero(StringUtil.getValue(toOrder.wmget)) ? "门店配送" : "门店自提")));
                        printData = addPrintBytes(printData, curLanEscCommand.getPrintAndLineFeed());
                        //时间
                        String delayTime = StringUtil.getValue(toOrder.delayTime);
                        // A blank delay time means no scheduled time, so "立即送达" is printed
                        // instead.
                        if (delayTime.trim().isEmpty()) {
                            delayTime = "立即送达";
                        }
                        printData = getBoldTextBytes(printData, ((StringUtil.isStringZero(StringUtil.getValue(toOrder.wmget))) ? "预定时间:" : "到店时间") + delayTime, 3, 0, true);
                        //外卖信息
                        if (!StringUtil.getValue(toOrder.wmname).trim().isEmpty()) {
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintText("姓名:" + StringUtil.getValue(toOrder.wmname)));
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintAndLineFeed());
                        }
                        if (!StringUtil.getValue(toOrder.phone).trim().isEmpty()) {
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintText("电话:" + StringUtil.getValue(toOrder.phone)));
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintAndLineFeed());
                        }
                        if (!StringUtil.getValue(toOrder.addr).trim().isEmpty()) {
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintText("地址:" + StringUtil.getValue(toOrder.addr)));
                        }
                        //总注
                        if (!EmptyUtils.isEmpty(toOrder.odbaObgd) && !toOrder.odbaObgd.trim().isEmpty() && !EmptyUtils.isEmpty(printerData.prnMemo) && printerData.prnMemo) {
                            // 换行
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintAndLineFeed());
                            //设置打印方式
                            printData = addPrintBytes(printData, curLanEscCommand.getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF));
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue("总注:")));
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue(StringUtil.getValue(toOrder.odbaObgd))));
                            // Resets the print modes enabled for the memo, so the lines that
                            // follow do not inherit its style.
                            printData = addPrintBytes(printData, curLanEscCommand.getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF));
                        }
                        //分割线
                        printData = addPrintBytes(printData, curLanEscCommand.getPrintTextNewSingleLine("----------------------------------------------"));
                        //人数
                        printData = addPrintBytes(printData, curLanEscCommand.getPrintText("人数:" + StringUtil.getValueDefaultAcross(toOrder.peopleNum)));
                        //设置相对打印位置
                        printData = addPrintBytes(printData, curLanEscCommand.getSetRelativePrintPosition((short) 20));
                        printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue(toOrder.payOutTime)));
                        printData = addPrintBytes(printData, curLanEscCommand.getPrintAndLineFeed());
                        // palmID stays empty unless the order carries a non-blank palmId. The same
                        // value fills both the cashier and order-taker fields.
                        String palmID = "";
                        if (!EmptyUtils.isEmpty(StringUtil.getValue(toOrder.palmId)) && !StringUtil.getValue(toOrder.palmId).trim().isEmpty()) {
                            palmID = StringUtil.getValue(toOrder.palmId);
                        }
                        //收银员、点菜员
                        printData = addPrintBytes(printData, curLanEscCommand.getPrintText("收银员:" + StringUtil.getValue(palmID)));
                        printData = addPrintBytes(printData, curLanEscCommand.getSetRelativePrintPosition((short) 40));
                        printData = addPrintBytes(printData, curLanEscCommand.getPrintText("点菜员:" + StringUtil.getValue(palmID)));
                        printData = addPrintBytes(printData, curLanEscCommand.getPrintAndLineFeed());
                        printData = addPrintBytes(printData, curLanEscCommand.getPrintTextNewLine("----------------------------------------------"));
                        // Feeds six lines before the cut command, which is always the last thing
                        // in the buffer.
                        printData = addPrintBytes(printData, curLanEscCommand.getPrintAndFeedLines((byte) 6));
                        printData = addPrintBytes(printData, curLanEscCommand.getCutPaper());
                        if (printListener != null) {
                            // Reports success once the buffer is built. Nothing has been sent to
                            // the printer at this point.
                            printListener.printSucceed();
                        }
                    } catch (Exception e) {
                        if (printListener != null) {
                            printListener.printFailed(e.getMessage());
                        }
                        handPrintException(e, isCycle);
                        return null;
                    }
                } else {
                    if (printListener != null) {
                        // The alive check failed, so the method builds nothing and returns null.
                        printListener.printFailed("打印机连接异常");
                    }
                    return null;
                }
            } else {
                if (printListener != null) {
                    printListener.printFailed("总单打印数据异常");
                }
                return null;
            }
        } catch (Exception e) {
            if (printListener != null) {
                printListener.printFailed(e.getMessage());
            }
            handPrintException(e, isCycle);
            return null;
        }
        return printData;
    }
}
