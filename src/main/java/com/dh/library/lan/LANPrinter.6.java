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
     * Builds the complete ESC/POS byte stream for a self-service kitchen total receipt. It returns
     * null on any failure and reports it through the listener when one is given. Nothing in this
     * method sends the bytes.
     */
    public byte[] getPrintSelfHelpKitchenTotalReceipt(PrintData printData, Printer prt, boolean isCycle, LANPrinterListener listener) {
        LANEscCommand curLanEscCommand = getCurLanEscCommand();
        byte[] sendData;
        try {
            // Null data is rejected before the connection is checked, so a dead printer is not
            // probed for nothing.
            if (printData == null) {
                if (listener != null) {
                    listener.printFailed("总单打印数据异常");
                }
                return null;
            }

            // 打印机连接异常
            if (!curLanEscCommand.isOpenAlive(isCycle)) {
                if (listener != null) {
                    listener.printFailed("打印机连接异常");
                }
                return null;
            }

            // 初始化打印机
            sendData = curLanEscCommand.getInitializePrinter();

            // 初始化基本信息
            String prtNo;
            // prt, printData.order, hall and table are dereferenced without checks. A null here
            // throws, and the catch block reports it.
            String prtName = prt.prnName;

            // 格式 总单打印机名称
            sendData = getTitleBytes(sendData, "[总单]" + prtName);

            // 设置字号H V
            sendData = addPrintBytes(sendData, curLanEscCommand.getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF,
                    LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF));

            // 取餐号
            sendData = addPrintBytes(sendData, curLanEscCommand.getPrintText("取餐号:" + StringUtil.getValue(printData.order.ORCD)));

            // 恢复默认
            sendData = addPrintBytes(sendData,
                    curLanEscCommand.getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF,
                            LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF));

            // 回车换行
            sendData = addPrintBytes(sendData, curLanEscCommand.getPrintAndLineFeed());

            // 设置字号H V
            sendData = addPrintBytes(sendData, curLanEscCommand.getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF,
                    LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF));

            // 厅名
            sendData = addPrintBytes(sendData, curLanEscCommand.getPrintText("厅  名:"));

            // 厅名内容放大
            sendData = addPrintBytes(sendData, curLanEscCommand.getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF,
                    LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF));
            sendData = addPrintBytes(sendData, curLanEscCommand.getPrintText(StringUtil.getValue(printData.hall.hallName)));

            // 恢复默认
            sendData = addPrintBytes(sendData,
                    curLanEscCommand.getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF,
                            LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF));

            // 设置水平方向相对打印位置
            sendData = addPrintBytes(sendData, curLanEscCommand.getSetRelativePrintPosition((short) 20));

            // 台号
            sendData = addPrintBytes(sendData, curLanEscCommand.getPrintText("台  名:"));

            // 台号内容放大
            sendData = addPrintBytes(sendData, curLanEscCommand.getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF,
                    LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF));
            sendData = addPrintBytes(sendData, curLanEscCommand.getPrintText(StringUtil.getValue(printData.table.TableName)));

            // 恢复默认
            sendData = addPrintBytes(sendData,
                    curLanEscCommand.getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF,
                            LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF));

            // 回车换行
            sendData = addPrintBytes(sendData, curLanEscCommand.getPrintAndLineFeed());

            // 账单号
            sendData = addPrintBytes(sendData, curLanEscCommand.getPrintText("账单号:" + StringUtil.getValue(printData.order.OrderID)));

            // 设置水平方向相对打印位置
            sendData = addPrintBytes(sendData, curLanEscCommand.getSetRelativePrintPosition((short) 20));

            // 人数
            sendData = addPrintBytes(sendData, curLanEscCommand.getPrintText("人数:" + StringUtil.getValue(printData.order.PeopleNum)));

            // 回车换行
            sendData = addPrintBytes(sendData, curLanEscCommand.getPrintAndLineFeed());

            // The order taker comes only from the first detail row. It stays empty when the order,
            // the detail array or that first row is empty.
            String palmID = "";
            if (!EmptyUtils.isEmpty(printData.order) && !EmptyUtils.isEmpty(printData.order.detail)
                    && !EmptyUtils.isEmpty(printData.order.detail[0])) {
                palmID = printData.order.detail[0].PalmID;
            }

            // 点菜员
            sendData = addPrintBytes(sendData, curLanEscCommand.getPrintText("点菜员:" + StringUtil.getValue(palmID)));

            // 设置水平方向相对打印位置
            sendData = addPrintBytes(sendData, curLanEscCommand.getSetRelativePrintPosition((short) 40));

            // 打印时间
            sendData = addPrintBytes(sendData, curLanEscCommand
                    .getPrintText(TimeUtils.getCurTimeString(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()))));

            // 换行
            sendData = addPrintBytes(sendData, curLanEscCommand
                    .getPrintTextNewSingleLine("----------------------------------------------"));

            // 品名
            sendData = addPrintBytes(sendData, curLanEscCommand.getPrintText("菜名"));

            // 设置水平方向绝对打印位置
            sendData = addPrintBytes(sendData, curLanEscCommand.getSetAbsolutePrintPosition((short) 200));

            sendData = addPrintBytes(sendData, curLanEscCommand.getPrintText("份数"));

            // 设置水平方向绝对打印位置
            sendData = addPrintBytes(sendData, curLanEscCommand.getSetAbsolutePrintPosition((short) 280));

            sendData = addPrintBytes(sendData, curLanEscCommand.getPrintText("单位"));

            // 设置水平方向绝对打印位置
            sendData = addPrintBytes(sendData, curLanEscCommand.getSetAbsolutePrintPosition((short) 420));

            sendData = addPrintBytes(sendData, curLanEscCommand.getPrintText("注释"));

            // 回车换行
            sendData = addPrintBytes(sendData, curLanEscCommand.getPrintAndLineFeed());

            // An order with no detail rows still prints the header, the totals and the serial
            // line.
            if (!EmptyUtils.isEmpty(printData.order) && !EmptyUtils.isEmpty(printData.order.detail)) {
                for (PrintDetailData d : printData.order.detail) {
                    String qty = d.Quantity;

                    // 跳过空项和数量为零的菜品
                    if (EmptyUtils.isEmpty(d) || EmptyUtils.isEmpty(qty)) {
                        continue;
                    }

                    // Rows whose quantity StringUtil.isStringNotZero rejects are left off the
                    // receipt.
                    if (!StringUtil.isStringNotZero(qty)) {
                        continue;
                    }

                    int length = StringUtil.getValue(d.Menuname).length();
                    // The setting is read again for every row. Bold names allow 5 characters
                    // before the long-name path, plain names 9. For example, a 6-character name
                    // takes the long path when bold and the short path when plain.
                    boolean isMenuNameBold = SPUtil.getSPBooleanData("LANMenuNameBold");
                    int menuNameLength = isMenuNameBold ? 5 : 9;
                    if (length > menuNameLength) {
                        if (isMenuNameBold) {
                            // The last argument is true only for names over the limit, matching
                            // the plain branch's NewLine call.
                            sendData = getBoldTextBytes(sendData, StringUtil.getValue(d.Menuname), 3, 0, true);
                        } else {
                            sendData = addPrintBytes(sendData, curLanEscCommand.getPrintTextNewLine(StringUtil.getValue(d.Menuname)));
                        }
                    } else {
                        if (isMenuNameBold) {
                            sendData = getBoldTextBytes(sendData, StringUtil.getValue(d.Menuname), 3, 0, false);
                        } else {
                            sendData = addPrintBytes(sendData, curLanEscCommand.getPrintText(StringUtil.getValue(d.Menuname)));
                        }
                    }

                    // 设置水平方向绝对打印位置
                    sendData = addPrintBytes(sendData, curLanEscCommand.getSetAbsolutePrintPosition((short) 210));

                    sendData = addPrintBytes(sendData, curLanEscCommand.getPrintText(StringUtil.getValue(qty)));

                    // 设置水平方向绝对打印位置
                    sendData = addPrintBytes(sendData, curLanEscCommand.getSetAbsolutePrintPosition((short) 290));


                    sendData = addPrintBytes(sendData, curLanEscCommand.getPrintText(StringUtil.getValue(d.Unit)));

                    // 设置水平方向绝对打印位置
                    sendData = addPrintBytes(sendData, curLanEscCommand.getSetAbsolutePrintPosition((short) 350));


                    // A blank or whitespace-only note prints nothing, but the position above is
                    // still set.
                    if (!EmptyUtils.isEmpty(d.Describe) && !d.Describe.trim().isEmpty()) {
                        sendData = addPrintBytes(sendData, curLanEscCommand.getPrintText(StringUtil.getValue(d.Describe)));
                    }

                    // A single feed ends each row, so the next dish starts on a fresh line.
                    sendData = addPrintBytes(sendData, curLanEscCommand.getPrintAndFeedLines((byte) 1));
                }
            }

            sendData = addPrintBytes(sendData, curLanEscCommand
                    .getPrintTextNewLine("----------------------------------------------"));

            // 小计
            sendData = addPrintBytes(sendData, curLanEscCommand.getPrintText("小计"));
            sendData = addPrintBytes(sendData, curLanEscCommand.getSetAbsolutePrintPosition((short) 400));

            sendData = addPrintBytes(sendData, curLanEscCommand.getPrintAndFeedLines((byte) 1));


            sendData = addPrintBytes(sendData, curLanEscCommand.getPrintText(StringUtil.getValue(printData.order.Amount)));


            // 这里检查是否打印备注
            if (!EmptyUtils.isEmpty(printData.order.Describe) && !printData.order.Describe.trim().isEmpty() && !EmptyUtils.isEmpty(prt.prnMemo)
                    && prt.prnMemo) {
                // Reached only when the order note is non-blank and prnMemo is true. A null
                // prnMemo counts as off because the isEmpty check runs before unboxing.
                sendData = addPrintBytes(sendData, curLanEscCommand.getPrintText(StringUtil.getValue("总注:")));
                sendData = addPrintBytes(sendData, curLanEscCommand.getPrintText(StringUtil.getValue(StringUtil.getValue(printData.order.Describe))));
                sendData = addPrintBytes(sendData, curLanEscCommand.getPrintAndFeedLines((byte) 1));
            }


            // 流水号
            prtNo = "No." + TimeUtils.getCurTimeString(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())) + "-" + StringUtil.getValue(prtName) + "-00001";
            // The serial is today's date and the printer name with a fixed -00001 suffix. It does
            // not count up between receipts.
            sendData = addPrintBytes(sendData, curLanEscCommand.getPrintText(StringUtil.getValue(prtNo)));

            // 打印并按照指定的行数向前走纸
            sendData = addPrintBytes(sendData, curLanEscCommand.getPrintAndFeedLines((byte) 6));

            // 走纸到切刀位置后切
            sendData = addPrintBytes(sendData, curLanEscCommand.getCutPaper());

            // Success is reported once the bytes are assembled, before any transmission.
            if (listener != null) {
                listener.printSucceed();
            }
            return sendData;
        } catch (Exception e) {
            // The exception message may be null. The listener hears of the failure before
            // handPrintException runs.
            if (listener != null) {
                listener.printFailed(e.getMessage());
            }
            handPrintException(e, isCycle);
            return null;
        }
    }

}
