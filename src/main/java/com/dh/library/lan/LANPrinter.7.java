package com.dh.library.lan;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.entity.print.PrintData;
import com.dh.library.entity.print.PrintDetailData;
import com.dh.library.entity.print.Printer;
import com.dh.library.printer.presenter.LANPrinterListener;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class LANPrinter {

    /**
     * 自助餐厅分单打印Kot单
     *
     * @param pData            打印数据
     * @param printerData      打印机数据
     * @param isCycle          是否是循环调用
     * @param lanPrinterListener 打印机状态监听
     * @return bytes
     */
    public byte[] getPrintSelfHelpKitchenPerMenuReceipt(PrintData pData, Printer printerData, boolean isCycle, LANPrinterListener lanPrinterListener) {

        // One command object builds every slip of this call, so all bytes target the same printer
        // connection.
        LANEscCommand curLanEscCommand = this.getCurLanEscCommand();//打印机指令相关
        try {
            byte[] printData = null;

            // With no data, report and return null before the printer connection is checked.
            if (pData == null) {
                if (lanPrinterListener != null) {
                    lanPrinterListener.printFailed("菜品分单打印数据异常");
                }
                return null;
            }
            try {
                // When the connection check fails, nothing is built; the listener gets one failure
                // and the caller gets null.
                if (curLanEscCommand.isOpenAlive(isCycle)) {
                    String printName = printerData.prnName;//打印机名称

                    // Each detail line becomes its own slip, ending in a feed and a cut. An empty
                    // detail list returns null with no failure reported.
                    for (PrintDetailData pdd : pData.order.detail){

                        // The first slip starts the buffer; later slips append a fresh initialize
                        // so each one starts from reset printer state after the previous cut.
                        if (printData == null) {
                            printData = curLanEscCommand.getInitializePrinter();//打印机初始化
                        } else {
                            printData = addPrintBytes(printData, curLanEscCommand.getInitializePrinter());
                        }

                        //取餐号
                        printData = addPrintBytes(printData, curLanEscCommand.getPrintText("取餐号:"));
                        printData = getBoldTextBytes(printData, StringUtil.getValue(pData.order.ORCD), 3, 0, true);
                        printData = addPrintBytes(printData, curLanEscCommand.getPrintAndLineFeed());

                        if (!StringUtil.getValue(pData.hall.hallName).trim().isEmpty()) {
                            //厅号
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintText("厅名:"));
                            printData = getBoldTextBytes(printData, StringUtil.getValue(pData.hall.hallName), 2, 0, false);
                            // Shifts right so the table label follows the hall name on the same
                            // line.
                            printData = addPrintBytes(printData, curLanEscCommand.getSetRelativePrintPosition((short) 50));
                        }

                        if (!StringUtil.getValue(pData.table.TableName).trim().isEmpty()) {
                            //台号
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintText("台名:"));
                            printData = getBoldTextBytes(printData, StringUtil.getValue(pData.table.TableName), 3, 0, true);
                        }

                        // The line feed runs only when a hall or table name was printed, so a slip
                        // with neither gets no blank line.
                        if (!StringUtil.getValue(pData.hall.hallName).trim().isEmpty()
                                || !StringUtil.getValue(pData.table.TableName).trim().isEmpty()){
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintAndLineFeed());
                        }

                        //打印机
                        printData = addPrintBytes(printData, curLanEscCommand.getPrintTextNewLine("打印机:" + printName));
                        //菜品编号
                        printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue(pdd.MenuID)));
                        // The code line is joined with "-", e.g. menu ID, add count, table, time
                        // and people as "12-1-A3-14:05-4人".
                        printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue("-")));
                        //加数
                        printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue(pdd.AddNum)));

                        //mark 小票最后显示 自助餐厅是否需要显示桌台和呼叫码
                        boolean isSelfHelp = SPUtil.getSPBooleanData("SelfHelpModel");

                        //SN码
                        String snCode = SPUtil.getSPData("SMI_SN");

                        // Self-help slips omit the table and call code; the SN part is added only
                        // when the stored code is non-blank.
                        if (isSelfHelp) {
                            if (!EmptyUtils.isEmpty(snCode) && !snCode.trim().isEmpty()) {
                                printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue("-")));
                                getLastPrintString(printData, snCode, 8);//SN码
                            }
                        } else {
                            //桌台
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue("-")));
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue(pdd.PalmID)));

                            //SN码
                            if (!EmptyUtils.isEmpty(snCode) && !snCode.trim().isEmpty()) {
                                printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue("-")));
                                getLastPrintString(printData, snCode, 4);//SN码
                            }

                            //呼叫码
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue(pData.order.POSID)));

                        }

                        //当前时间
                        printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue("-")));
                        // The time is taken as each slip is built, formatted as hours and minutes
                        // in the default locale.
                        printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue(TimeUtils.getCurTimeString(new SimpleDateFormat("HH:mm", Locale.getDefault())))));

                        //人数
                        printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue("-")));
                        printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue(pData.order.PeopleNum) + "人"));

                        //开台号
                        printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue("-")));
                        printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue(pData.order.OrderID)));

                        printData = addPrintBytes(printData, curLanEscCommand.getPrintAndLineFeed());

                        // The setting is read for every slip, so a change during the loop can mix
                        // styles within one call.
                        boolean isMenuNameBold = SPUtil.getSPBooleanData("LANMenuNameBold");
                        if (isMenuNameBold){
                            printData = getBoldTextBytes(printData, StringUtil.getValue(pdd.Menuname), 3, 0, false);
                            printData = addPrintBytes(printData, curLanEscCommand.getSetRelativePrintPosition((short) 50));
                            printData = getBoldTextBytes(printData, StringUtil.getValue(pdd.Quantity), 3, 0, false);
                            printData = addPrintBytes(printData, curLanEscCommand.getSetRelativePrintPosition((short) 30));
                            printData = getBoldTextBytes(printData, StringUtil.getValue(pdd.Unit), 3, 0, false);
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintAndLineFeed());
                        }else {
                            //菜品名称
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue(pdd.Menuname)));

                            printData = addPrintBytes(printData, curLanEscCommand.getSetRelativePrintPosition((short) 50));

                            //数量
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue(pdd.Quantity)));

                            printData = addPrintBytes(printData, curLanEscCommand.getSetRelativePrintPosition((short) 30));

                            //单位
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue(pdd.Unit)));
                        }


                        // The dish note prints only when it is not null and not blank after
                        // trimming.
                        if (!EmptyUtils.isEmpty(pdd.Describe) && !pdd.Describe.trim().isEmpty()) {
                            //菜单配料
                            printData = getBoldTextBytes(printData, StringUtil.getValue(pdd.Describe), 2, 0, true);
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintAndLineFeed());
                        }

                        if (!EmptyUtils.isEmpty(pData.order.Describe) && !pData.order.Describe.trim().isEmpty()) {
                            // The emptiness check runs before the flag is unboxed, so a null memo
                            // flag counts as off and does not throw.
                            if (!EmptyUtils.isEmpty(printerData.prnMemo) && printerData.prnMemo) {
                                //开台总备注
                                printData = addPrintBytes(printData, curLanEscCommand.getPrintText("总注:"));
                                printData = getBoldTextBytes(printData, StringUtil.getValue(pData.order.Describe), 2, 0, true);

                                printData = addPrintBytes(printData, curLanEscCommand.getPrintAndFeedLines((byte) 1));
                            }
                        }

                        // Feed and cut close every slip, so each detail line comes out as a
                        // separate ticket.
                        printData = addPrintBytes(printData, curLanEscCommand.getPrintAndFeedLines((byte) 5));
                        printData = addPrintBytes(printData, curLanEscCommand.getCutPaper());//切纸
                    }
                } else {
                    if (lanPrinterListener != null) {
                        lanPrinterListener.printFailed("打印机连接异常");
                    }
                    return null;
                }
            } catch (Exception e) {
                if (lanPrinterListener != null) {
                    lanPrinterListener.printFailed(e.getMessage());
                }
                handPrintException(e, isCycle);
                return null;
            }

            // Holds every slip back to back, ready to send in one write.
            return printData;

        } catch (Exception e) {
            if (lanPrinterListener != null) {
                lanPrinterListener.printFailed(e.getMessage());
            }
            handPrintException(e, isCycle);
            return null;
        }
    }
}
