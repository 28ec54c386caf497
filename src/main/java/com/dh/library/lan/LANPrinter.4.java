package com.dh.library.lan;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.entity.print.Printer;
import com.dh.library.entity.takeout.TOMenu;
import com.dh.library.entity.takeout.TOOrder;
import com.dh.library.printer.presenter.LANPrinterListener;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 描述：局域网打印机ESC指令打印
 */
public class LANPrinter {

    /**
     * 外卖厨房总单
     *
     * @param toOrder     外卖信息
     * @param printerData 打印机信息
     * @param isCycle     是否循环连接
     * @return 返回指令信息
     */
    public byte[] getPrintTakeOutKitchenTotalReceipt(TOOrder toOrder, Printer printerData, boolean isCycle,
                                                     LANPrinterListener printListener) {
        // Every add step returns the extended buffer, so each result must be assigned back to
        // printData or that part is lost.
        byte[] printData = null;
        LANEscCommand lanEscCommand = getCurLanEscCommand();
        try {
            if (toOrder == null) {
                if (printListener != null) {
                    printListener.printFailed("总单打印数据异常");
                }
                return null;
            }

            // The connection is checked before any bytes are built. On failure the listener is
            // told and null is returned, as for a null order.
            if (!lanEscCommand.isOpenAlive(isCycle)) {
                if (printListener != null) {
                    printListener.printFailed("打印机连接异常");
                }
                return null;
            }
            printData = lanEscCommand.getInitializePrinter();
            String mPrinterName = printerData.prnName;
            int mPrinterId = printerData.id;
            // Falls back to printerData.name when prnName is null, empty or only whitespace. This
            // name also appears in the title and the serial line at the bottom.
            mPrinterName = (EmptyUtils.isEmpty(mPrinterName) || mPrinterName.trim().isEmpty()) ? printerData.name : mPrinterName;
            printData = getTitleBytes(printData, "[总单]" + mPrinterName);
            printData = getBoldTextBytes(printData, "===#" + StringUtil.getValue(
                    toOrder.daysn) + "   " + getOrderChannel(StringUtil.getValue(toOrder.islive)) + "===");

            printData = addPrintBytes(printData, lanEscCommand.getPrintText("[" +
                    getOrderChannel(StringUtil.getValue(toOrder.islive)) + "]#" + StringUtil.getValue(toOrder.daysn)));
            printData = addPrintBytes(printData, lanEscCommand.getPrintAndLineFeed());

            printData = addPrintBytes(printData, lanEscCommand.getPrintText("订单号:" + StringUtil.getValue(toOrder.orderId)));
            printData = addPrintBytes(printData, lanEscCommand.getPrintAndLineFeed());

            printData = addPrintBytes(printData, lanEscCommand.getPrintText("配送费:" + StringUtil.getValue(toOrder.deliverFee)));
            printData = addPrintBytes(printData, lanEscCommand.getPrintAndLineFeed());

            // A zero wmget means the store delivers and anything else means self-pickup. The time
            // label below follows the same test.
            printData = addPrintBytes(printData, lanEscCommand.getPrintText("配 送:" + (StringUtil.isStringZero(StringUtil.getValue(toOrder.wmget)) ?
                    "门店配送" : "门店自提")));
            printData = addPrintBytes(printData, lanEscCommand.getPrintAndLineFeed());

            String delayTime = StringUtil.getValue(toOrder.delayTime);
            // A blank delay time prints as immediate delivery.
            delayTime = delayTime.trim().isEmpty() ? "立即送达" : delayTime;

            printData = getBoldTextBytes(printData, (StringUtil.isStringZero(StringUtil.getValue(toOrder.wmget)) ? "预定时间:" :
                    "到店时间") + delayTime, 3, 0, true);

            if (!StringUtil.getValue(toOrder.wmname).trim().isEmpty()) {
                printData = addPrintBytes(printData, lanEscCommand.getPrintText("姓名:" + StringUtil.getValue(toOrder.wmname)));
                printData = addPrintBytes(printData, lanEscCommand.getPrintAndLineFeed());
            }
            if (!StringUtil.getValue(toOrder.phone).trim().isEmpty()) {
                printData = addPrintBytes(printData, lanEscCommand.getPrintText("电话:" + StringUtil.getValue(toOrder.phone)));
                printData = addPrintBytes(printData, lanEscCommand.getPrintAndLineFeed());
            }
            if (!StringUtil.getValue(toOrder.addr).trim().isEmpty()) {
                printData = addPrintBytes(printData, lanEscCommand.getPrintText("地址:" + StringUtil.getValue(toOrder.addr)));
            }

            if (!EmptyUtils.isEmpty(toOrder.odbaObgd) && !toOrder.odbaObgd.trim().isEmpty()) {
                // The order note prints only when it is non-blank and the printer's prnMemo flag
                // is set.
                if (!EmptyUtils.isEmpty(printerData.prnMemo) && printerData.prnMemo) {
                    printData = addPrintBytes(printData, lanEscCommand.getPrintAndLineFeed());
                    printData = addPrintBytes(printData, lanEscCommand.getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF,
                            LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF));
                    printData = addPrintBytes(printData, lanEscCommand.getPrintText(StringUtil.getValue("总注:")));
                    printData = addPrintBytes(printData, lanEscCommand.getPrintText(StringUtil.getValue(StringUtil.getValue(toOrder.odbaObgd))));
                    // All modes are switched off again so the lines after the note print normally.
                    printData = addPrintBytes(printData, lanEscCommand.getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF,
                            LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF));
                }
            }

            printData = addPrintBytes(printData, lanEscCommand.getPrintTextNewSingleLine("----------------------------------------------"));
            printData = addPrintBytes(printData, lanEscCommand.getPrintText("账单号:" + StringUtil.getValue(toOrder.orderId)));
            // A relative position is an offset from where the previous text ended, so this gap
            // moves with the length of the bill number.
            printData = addPrintBytes(printData, lanEscCommand.getSetRelativePrintPosition((short) 20));
            printData = addPrintBytes(printData, lanEscCommand.getPrintText("人数:" + StringUtil.getValueDefaultAcross(toOrder.peopleNum)));
            printData = addPrintBytes(printData, lanEscCommand.getPrintAndLineFeed());

            String mOperateName = "";
            // A blank palmId leaves the operator name empty rather than printing whitespace.
            if (!EmptyUtils.isEmpty(StringUtil.getValue(toOrder.palmId)) &&
                    !StringUtil.getValue(toOrder.palmId).trim().isEmpty()) {
                mOperateName = StringUtil.getValue(toOrder.palmId);
            }
            printData = addPrintBytes(printData, lanEscCommand.getPrintText("点菜员:" + StringUtil.getValue(mOperateName)));
            printData = addPrintBytes(printData, lanEscCommand.getSetRelativePrintPosition((short) 40));
            printData = addPrintBytes(printData, lanEscCommand.getPrintText(TimeUtils.getCurTimeString(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()))));
            printData = addPrintBytes(printData, lanEscCommand.getPrintTextNewSingleLine("----------------------------------------------"));

            printData = addPrintBytes(printData, lanEscCommand.getPrintText("菜名"));
            printData = addPrintBytes(printData, lanEscCommand.getSetAbsolutePrintPosition((short) 200));
            printData = addPrintBytes(printData, lanEscCommand.getPrintText("份数"));
            printData = addPrintBytes(printData, lanEscCommand.getSetAbsolutePrintPosition((short) 280));
            printData = addPrintBytes(printData, lanEscCommand.getPrintText("单位"));
            printData = addPrintBytes(printData, lanEscCommand.getSetAbsolutePrintPosition((short) 420));
            printData = addPrintBytes(printData, lanEscCommand.getPrintText("注释"));
            printData = addPrintBytes(printData, lanEscCommand.getPrintAndLineFeed());

            if (!EmptyUtils.isEmpty(toOrder) && !EmptyUtils.isEmpty(toOrder.info)) {
                for (TOMenu toMenu : toOrder.info) {
                    boolean isMenuPrinter = false;
                    // An item with no printer list goes to every printer, and a printer with id 0
                    // prints every item. Otherwise the item prints only when this printer's id is
                    // in its list.
                    if (EmptyUtils.isEmpty(toMenu.prId) || mPrinterId == 0) {
                        isMenuPrinter = true;
                    } else {
                        for (int mId : toMenu.prId) {
                            if (mId == mPrinterId) {
                                isMenuPrinter = true;
                                break;
                            }
                        }
                    }
                    if (isMenuPrinter) {
                        String mMenuCount = toMenu.num;
                        // Items with a missing or zero count are left off the slip entirely, even
                        // when they are routed to this printer.
                        if (!EmptyUtils.isEmpty(toMenu) && !EmptyUtils.isEmpty(mMenuCount) && StringUtil.isStringNotZero(mMenuCount)) {
                            // This setting is read again for every item, so a change takes effect
                            // on the next item.
                            boolean isLANPrintMenuNameBold = SPUtil.getSPBooleanData("LANMenuNameBold");
                            // Bold names are allowed 5 characters and plain names 9 before they
                            // take the new-line variant. Shorter names stay on the same line as
                            // the count, unit and note columns.
                            if (StringUtil.getValue(toMenu.name).length() > (isLANPrintMenuNameBold ? 5 : 9)) {
                                if (isLANPrintMenuNameBold) {
                                    printData = getBoldTextBytes(printData, StringUtil.getValue(toMenu.name), 3, 0, true);
                                } else {
                                    printData = addPrintBytes(printData, lanEscCommand.getPrintTextNewLine(
                                            StringUtil.getValue(toMenu.name)));
                                }
                            } else {
                                if (isLANPrintMenuNameBold) {
                                    printData = getBoldTextBytes(printData, StringUtil.getValue(toMenu.name), 3, 0, false);
                                } else {
                                    printData = addPrintBytes(printData, lanEscCommand.getPrintText(StringUtil.getValue(toMenu.name)));
                                }
                            }
                            // These are absolute positions measured from the start of the line, so
                            // the count, unit and note columns line up whatever the name length.
                            printData = addPrintBytes(printData, lanEscCommand.getSetAbsolutePrintPosition((short) 210));
                            printData = addPrintBytes(printData, lanEscCommand.getPrintText(StringUtil.getValue(mMenuCount)));
                            printData = addPrintBytes(printData, lanEscCommand.getSetAbsolutePrintPosition((short) 290));
                            printData = addPrintBytes(printData, lanEscCommand.getPrintText(StringUtil.getValue(toMenu.unit)));
                            printData = addPrintBytes(printData, lanEscCommand.getSetAbsolutePrintPosition((short) 350));
                            if (!EmptyUtils.isEmpty(toMenu.describe) && !toMenu.describe.trim().isEmpty()) {
                                printData = addPrintBytes(printData, lanEscCommand.getPrintText(StringUtil.getValue(toMenu.describe)));
                            }
                            printData = addPrintBytes(printData, lanEscCommand.getPrintAndFeedLines((byte) 1));
                        }
                    }
                }
            }

            printData = addPrintBytes(printData, lanEscCommand.getPrintTextNewLine("----------------------------------------------"));
            printData = addPrintBytes(printData, lanEscCommand.getPrintText("小计"));
            printData = addPrintBytes(printData, lanEscCommand.getSetAbsolutePrintPosition((short) 400));
            printData = addPrintBytes(printData, lanEscCommand.getPrintText(StringUtil.getValue(toOrder.mealFee)));
            printData = addPrintBytes(printData, lanEscCommand.getPrintAndFeedLines((byte) 1));

            // The serial is built from the current date and the printer name plus a fixed "00001",
            // so it repeats for every slip from that printer on the same day.
            printData = addPrintBytes(printData, lanEscCommand.getPrintText(StringUtil.getValue("No." +
                    TimeUtils.getCurTimeString(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())) + "-" +
                    StringUtil.getValue(mPrinterName) + "-" + "00001")));
            // The paper is fed six lines before the cut command.
            printData = addPrintBytes(printData, lanEscCommand.getPrintAndFeedLines((byte) 6));
            //发送切纸指令
            printData = addPrintBytes(printData, lanEscCommand.getCutPaper());

            // Success here means only that the command bytes were built. Sending them is left to
            // the caller.
            if (printListener != null) {
                printListener.printSucceed();
            }

            return printData;
        } catch (Exception exception) {
            if (printListener != null) {
                printListener.printFailed(exception.getMessage());
            }
            handPrintException(exception, isCycle);
        }
        return null;
    }

    /**
     * Maps the islive code to a channel label. Codes not listed, including "5" and an empty
     * string, get the default self-run label.
     */
    private String getOrderChannel(String isLive) {
        String orderChannel = "自营外卖";
        switch (isLive) {
            case "0":
                orderChannel = "收银订单";
                break;
            case "1":
                orderChannel = "扫码点餐";
                break;
            case "2":
                orderChannel = "美团外卖";
                break;
            case "3":
                orderChannel = "饿了么外卖";
                break;
            case "4":
                orderChannel = "金康外卖";
                break;
            case "6":
                orderChannel = "快速收银";
                break;
            default:
                break;
        }
        return orderChannel;
    }

}
