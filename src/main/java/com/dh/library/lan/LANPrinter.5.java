package com.dh.library.lan;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.entity.print.Printer;
import com.dh.library.entity.takeout.TOMenu;
import com.dh.library.entity.takeout.TOOrder;
import com.dh.library.printer.presenter.LANPrinterListener;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Builds ESC command byte buffers for kitchen tickets on a LAN printer. Each method returns one
 * buffer for the whole order, or null after reporting through the listener.
 */
public class LANPrinter {
    /**
     * 打印外卖厨房单(每个菜品一张)
     *
     * @param toOrder     外卖订单数据
     * @param printerData 小票打印机数据
     */
    public byte[] getPrintTakeOutKitchenPerMenuReceipt(TOOrder toOrder, Printer printerData, boolean isCycle, LANPrinterListener printListener) {
        // This call sits outside the try. An exception from getCurLanEscCommand therefore reaches
        // the caller instead of printListener.
        LANEscCommand curLanEscCommand = getCurLanEscCommand();
        try {
            byte[] printData = null;
            if (toOrder != null) {
                // isOpenAlive(isCycle) gates the whole job. When it is false, the listener gets a
                // connection error and no bytes are built.
                if (curLanEscCommand.isOpenAlive(isCycle)) {
                    try {
                        String printName = printerData.prnName;
                        // A blank prnName falls back to name for the printer label on every
                        // ticket.
                        if (EmptyUtils.isEmpty(printName) || printName.trim().isEmpty()) {
                            printName = printerData.name;
                        }
                        // Every menu becomes its own ticket, with no printer-id filtering here. A
                        // null info list throws and is reported by the catch below. An empty list
                        // leaves printData null, so null is returned without printFailed being
                        // called.
                        for (TOMenu toMenu : toOrder.info) {
                            // Every ticket begins with its own initialize command, including the
                            // first one.
                            if (printData == null) {
                                printData = curLanEscCommand.getInitializePrinter();
                            } else {
                                printData = addPrintBytes(printData, curLanEscCommand.getInitializePrinter());
                            }
                            printData = getTitleBytes(printData, "===#" + StringUtil.getValue(toOrder.daysn) + "   " + getOrderChannel(StringUtil.getValue(toOrder.islive)) + "===");
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintTextNewLine("打印机:" + printName));
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue(toMenu.menuId)));
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue("-")));
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue(toMenu.addNum)));
                            //SN码
                            String snCode = SPUtil.getSPData("SMI_SN");
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue("-")));
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue(toOrder.palmId)));
                            if (!EmptyUtils.isEmpty(snCode) && !snCode.trim().isEmpty()) {
                                printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue("-")));
                                getLastPrintString(printData, snCode, 4);
                            }
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintText("00"));
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue("-")));
                            // The time is taken per ticket when the bytes are built, formatted as
                            // HH:mm in the default locale.
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue(TimeUtils.getCurTimeString(new SimpleDateFormat("HH:mm", Locale.getDefault())))));
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue("-")));
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue(toOrder.peopleNum) + "人"));
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue("-")));
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue(toOrder.orderId)));
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintAndLineFeed());
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue(toMenu.name)));
                            byte[] printBytes3 = addPrintBytes(printData, curLanEscCommand.getSetRelativePrintPosition((short) 50));
                            byte[] printBytes4 = addPrintBytes(printBytes3, curLanEscCommand.getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF,
                                    LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF));
                            printBytes4 = addPrintBytes(printBytes4, curLanEscCommand.getPrintText(StringUtil.getValue(toMenu.num)));
                            printBytes4 = addPrintBytes(printBytes4, curLanEscCommand.getSetRelativePrintPosition((short) 30));
                            printBytes4 = addPrintBytes(printBytes4, curLanEscCommand.getPrintText(StringUtil.getValue(toMenu.unit)));
                            printBytes3 = addPrintBytes(printBytes4, curLanEscCommand.getPrintAndLineFeed());
                            printData = addPrintBytes(printBytes3, curLanEscCommand.getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF,
                                    LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF));
                            if (!EmptyUtils.isEmpty(toMenu.describe) && !toMenu.describe.trim().isEmpty()) {
                                printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue(toMenu.describe)));
                                printData = addPrintBytes(printData, curLanEscCommand.getPrintAndLineFeed());
                            }
                            if (!EmptyUtils.isEmpty(toOrder.odbaObgd) && !toOrder.odbaObgd.trim().isEmpty()) {
                                // A null prnMemo counts as off, because EmptyUtils.isEmpty
                                // short-circuits before the flag is read as a boolean.
                                if (!EmptyUtils.isEmpty(printerData.prnMemo) && printerData.prnMemo) {
                                    printData = addPrintBytes(printData, curLanEscCommand.getPrintText("总注:"));
                                    printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue(toOrder.odbaObgd)));
                                    printData = addPrintBytes(printData, curLanEscCommand.getPrintAndFeedLines((byte) 1));
                                }
                            }
                            // Each ticket is fed five lines and cut, so every menu comes out as a
                            // separate slip.
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintAndFeedLines((byte) (5)));
                            printData = addPrintBytes(printData, curLanEscCommand.getCutPaper());
                        }
                        return printData;
                    } catch (Exception e) {
                        if (null != printListener) {
                            printListener.printFailed(e.getMessage());
                        }
                        handPrintException(e, isCycle);
                        return null;
                    }
                } else {
                    if (null != printListener) {
                        printListener.printFailed("打印机连接异常");
                    }
                    return null;
                }
            } else {
                if (null != printListener) {
                    printListener.printFailed("菜品分单打印数据异常");
                }
                return null;
            }
        } catch (Exception e) {
            if (null != printListener) {
                printListener.printFailed(e.getMessage());
            }
            handPrintException(e, isCycle);
            return null;
        }
    }

    /**
     * 打印外卖厨房分类单(每个分类一张)
     *
     * @param toOrder     外卖订单数据
     * @param printerData 小票打印机数据
     */
    public byte[] getPrintTakeOutKitchenPerCateReceipt(TOOrder toOrder, Printer printerData, boolean isCycle, LANPrinterListener printListener) {
        LANEscCommand curLanEscCommand = getCurLanEscCommand();
        try {
            if (toOrder != null) {
                if (curLanEscCommand.isOpenAlive(isCycle)) {
                    try {
                        // Maps cateId to the menus routed to this printer. cateSNCAMap holds the
                        // matching label and drives the loop below.
                        HashMap<String, ArrayList<TOMenu>> pddCateMap = new HashMap<>();
                        HashMap<String, String> cateSNCAMap = new HashMap<>();
                        // printData starts with one initialize command. When no menu is routed to
                        // this printer, the method returns just those bytes rather than null, and
                        // no failure is reported.
                        byte[] printData = curLanEscCommand.getInitializePrinter();
                        String printName = printerData.prnName;
                        int printId = printerData.id;
                        // A blank prnName falls back to name. The chosen name appears in the title
                        // and in the serial line.
                        if (EmptyUtils.isEmpty(printName) || printName.trim().isEmpty()) {
                            printName = printerData.name;
                        }
                        for (TOMenu toMenu : toOrder.info) {
                            if (!EmptyUtils.isEmpty(toMenu)) {
                                boolean isMenuPrint = false;
                                // This is the routing rule. A menu with a non-empty prId list goes
                                // only to a printer whose id is in that list. An empty prId list,
                                // or a printer with id 0, accepts every menu.
                                if (!EmptyUtils.isEmpty(toMenu.prId) && printId != 0) {
                                    for (int i = 0; i < toMenu.prId.length; i++) {
                                        if (toMenu.prId[i] == printId) {
                                            isMenuPrint = true;
                                            break;
                                        }
                                    }
                                } else {
                                    isMenuPrint = true;
                                }
                                // Menus without a cateId never reach a category ticket, even when
                                // routed to this printer.
                                if (isMenuPrint && !EmptyUtils.isEmpty(toMenu.cateId)) {
                                    Set<String> mapKeys = pddCateMap.keySet();
                                    if (mapKeys.contains(toMenu.cateId)) {
                                        //分类已存在,将菜品加入该分类的菜品集合
                                        ArrayList<TOMenu> pddList = pddCateMap.get(toMenu.cateId);
                                        if (!EmptyUtils.isEmpty(pddList)) {
                                            pddList.add(toMenu);
                                        }
                                    } else {
                                        //首次出现的分类,记录分类名并新建菜品集合
                                        if (!EmptyUtils.isEmpty(toMenu.scna)) {
                                            // The first menu seen for a category fixes its label:
                                            // scna when present, otherwise cateName. Later menus
                                            // of the same category do not change it.
                                            cateSNCAMap.put(toMenu.cateId, toMenu.scna);
                                        } else {
                                            cateSNCAMap.put(toMenu.cateId, toMenu.cateName);
                                        }
                                        ArrayList<TOMenu> pddList = new ArrayList<>();
                                        pddList.add(toMenu);
                                        pddCateMap.put(toMenu.cateId, pddList);
                                    }
                                }
                            }
                        }
                        if (!EmptyUtils.isEmpty(cateSNCAMap)) {
                            int printNum = 0;
                            // HashMap iteration order is unspecified. Category tickets therefore
                            // do not come out in the order the categories first appear in
                            // toOrder.info.
                            for (Map.Entry<String, String> entry : cateSNCAMap.entrySet()) {
                                String cateId = entry.getKey();
                                String value = entry.getValue();
                                ArrayList<TOMenu> pddList = new ArrayList<>();
                                // pddList stays empty for a category with no stored menus. The
                                // ticket then still prints, with headers and a zero subtotal.
                                if (!EmptyUtils.isEmpty(cateId) && pddCateMap.containsKey(cateId)) {
                                    ArrayList<TOMenu> temp = pddCateMap.get(cateId);
                                    if (!EmptyUtils.isEmpty(temp)) {
                                        pddList.addAll(temp);
                                    }
                                }
                                ++printNum;
                                // Each category ticket is appended to printData, so the returned
                                // buffer holds every ticket back to back. Each ticket starts with
                                // an initialize command and ends with a cut.
                                byte[] printBytes = addPrintBytes(printData, curLanEscCommand.getInitializePrinter());
                                printBytes = getTitleBytes(printBytes, "[分类单]" + printName);
                                printBytes = getBoldTextBytes(printBytes, "===#" + StringUtil.getValue(toOrder.daysn) + "   " + getOrderChannel(StringUtil.getValue(toOrder.islive)) + "===");
                                printBytes = addPrintBytes(printBytes, curLanEscCommand.getPrintText("[" + getOrderChannel(StringUtil.getValue(toOrder.islive)) + "]#" + StringUtil.getValue(toOrder.daysn)));
                                printBytes = addPrintBytes(printBytes, curLanEscCommand.getPrintAndLineFeed());
                                printBytes = addPrintBytes(printBytes, curLanEscCommand.getPrintText("账单号:" + StringUtil.getValue(toOrder.orderId)));
                                printBytes = addPrintBytes(printBytes, curLanEscCommand.getSetRelativePrintPosition((short) 20));
                                printBytes = addPrintBytes(printBytes, curLanEscCommand.getPrintText("人数:" + StringUtil.getValue(toOrder.peopleNum)));
                                printBytes = addPrintBytes(printBytes, curLanEscCommand.getPrintAndLineFeed());
                                String palmID = "";
                                //操作人员
                                if (!EmptyUtils.isEmpty(toOrder)) {
                                    // An order without a non-blank palmId prints an empty 点菜员
                                    // field.
                                    if (!EmptyUtils.isEmpty(StringUtil.getValue(toOrder.palmId)) && !StringUtil.getValue(toOrder.palmId).trim().isEmpty()) {
                                        palmID = toOrder.palmId;
                                    }
                                }
                                printBytes = addPrintBytes(printBytes, curLanEscCommand.getPrintText("点菜员:" + StringUtil.getValue(palmID)));
                                printBytes = addPrintBytes(printBytes, curLanEscCommand.getSetRelativePrintPosition((short) 40));
                                // The time is taken per ticket when the bytes are built, in the
                                // default locale.
                                printBytes = addPrintBytes(printBytes, curLanEscCommand.getPrintText(TimeUtils.getCurTimeString(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()))));
                                printBytes = addPrintBytes(printBytes, curLanEscCommand.getPrintTextNewSingleLine("----------------------------------------------"));
                                printBytes = addPrintBytes(printBytes, curLanEscCommand.getPrintText("菜名"));
                                printBytes = addPrintBytes(printBytes, curLanEscCommand.getSetAbsolutePrintPosition((short) 200));
                                printBytes = addPrintBytes(printBytes, curLanEscCommand.getPrintText("份数"));
                                printBytes = addPrintBytes(printBytes, curLanEscCommand.getSetAbsolutePrintPosition((short) 280));
                                printBytes = addPrintBytes(printBytes, curLanEscCommand.getPrintText("单位"));
                                printBytes = addPrintBytes(printBytes, curLanEscCommand.getSetAbsolutePrintPosition((short) 420));
                                printBytes = addPrintBytes(printBytes, curLanEscCommand.getPrintText("注释"));
                                printBytes = addPrintBytes(printBytes, curLanEscCommand.getPrintAndLineFeed());
                                // The subtotal adds only the rows actually printed on this ticket.
                                // A blank amount adds nothing.
                                BigDecimal cateDetailAmount = new BigDecimal(0);
                                if (!EmptyUtils.isEmpty(pddList)) {
                                    for (TOMenu pddMenu : pddList) {
                                        String printQuantity = pddMenu.num;
                                        if (!EmptyUtils.isEmpty(pddMenu) && !EmptyUtils.isEmpty(printQuantity)) {
                                            // Rows whose quantity StringUtil.isStringNotZero
                                            // rejects are left off the ticket and also left out of
                                            // the subtotal.
                                            if (StringUtil.isStringNotZero(printQuantity)) {
                                                int menuLength = StringUtil.getValue(pddMenu.name).length();
                                                //打印小票菜名加粗
                                                boolean isLANPrintMenuNameBold = SPUtil.getSPBooleanData("LANMenuNameBold");
                                                // Bold names wrap after 5 characters and normal ones
                                                // after 9. A longer name is printed with a line
                                                // break, so the quantity, unit and note columns
                                                // start on the following line.
                                                int limitLength = isLANPrintMenuNameBold ? 5 : 9;
                                                if (menuLength > limitLength) {//菜名超过limitLength个字时换行
                                                    if (isLANPrintMenuNameBold) {
                                                        printBytes = getBoldTextBytes(printBytes, StringUtil.getValue(pddMenu.name), 3, 0, true);
                                                    } else {
                                                        printBytes = addPrintBytes(printBytes, curLanEscCommand.getPrintTextNewLine(StringUtil.getValue(pddMenu.name)));
                                                    }
                                                } else {
                                                    if (isLANPrintMenuNameBold) {
                                                        printBytes = getBoldTextBytes(printBytes, StringUtil.getValue(pddMenu.name), 3, 0, false);
                                                    } else {
                                                        printBytes = addPrintBytes(printBytes, curLanEscCommand.getPrintText(StringUtil.getValue(pddMenu.name)));
                                                    }
                                                }
                                                // Value columns use absolute positions 210, 290 and
                                                // 350 from the line start. The header row above uses
                                                // 200, 280 and 420, so moving one set means checking
                                                // the other.
                                                printBytes = addPrintBytes(printBytes, curLanEscCommand.getSetAbsolutePrintPosition((short) 210));
                                                printBytes = addPrintBytes(printBytes, curLanEscCommand.getPrintText(StringUtil.getValue(printQuantity)));
                                                printBytes = addPrintBytes(printBytes, curLanEscCommand.getSetAbsolutePrintPosition((short) 290));
                                                printBytes = addPrintBytes(printBytes, curLanEscCommand.getPrintText(StringUtil.getValue(pddMenu.unit)));
                                                printBytes = addPrintBytes(printBytes, curLanEscCommand.getSetAbsolutePrintPosition((short) 350));
                                                if (!EmptyUtils.isEmpty(pddMenu.describe) && !pddMenu.describe.trim().isEmpty()) {
                                                    printBytes = addPrintBytes(printBytes, curLanEscCommand.getPrintText(StringUtil.getValue(pddMenu.describe)));
                                                }
                                                // One line is fed after every row, whether or not a
                                                // note was printed.
                                                printBytes = addPrintBytes(printBytes, curLanEscCommand.getPrintAndFeedLines((byte) 1));
                                                if (!EmptyUtils.isEmpty(pddMenu.amount) && !pddMenu.amount.trim().isEmpty()) {
                                                    // new BigDecimal throws NumberFormatException on a
                                                    // non-numeric amount. The catch below turns that
                                                    // into a failed print for the whole order and
                                                    // returns null, not a partial buffer.
                                                    BigDecimal amount = new BigDecimal(pddMenu.amount);
                                                    cateDetailAmount = cateDetailAmount.add(amount);
                                                }
                                            }
                                        }
                                    }
                                }
                                printBytes = addPrintBytes(printBytes, curLanEscCommand.getPrintTextNewLine("----------------------------------------------"));
                                printBytes = addPrintBytes(printBytes, curLanEscCommand.getPrintText("小计"));
                                printBytes = addPrintBytes(printBytes, curLanEscCommand.getSetAbsolutePrintPosition((short) 400));
                                printBytes = addPrintBytes(printBytes, curLanEscCommand.getPrintText(StringUtil.getDecimalStrValue(cateDetailAmount)));
                                // One line is fed after the subtotal, before the optional memo.
                                printBytes = addPrintBytes(printBytes, curLanEscCommand.getPrintAndFeedLines((byte) 1));
                                if (!EmptyUtils.isEmpty(toOrder.odbaObgd) && !toOrder.odbaObgd.trim().isEmpty()) {
                                    // The order memo prints only when the order has a non-blank
                                    // odbaObgd and this printer has prnMemo set. A null prnMemo
                                    // counts as off.
                                    if (!EmptyUtils.isEmpty(printerData.prnMemo) && printerData.prnMemo) {
                                        printBytes = addPrintBytes(printBytes, curLanEscCommand.getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF));
                                        printBytes = addPrintBytes(printBytes, curLanEscCommand.getPrintText("总注:"));
                                        printBytes = addPrintBytes(printBytes, curLanEscCommand.getPrintText(StringUtil.getValue(toOrder.odbaObgd)));
                                        printBytes = addPrintBytes(printBytes, curLanEscCommand.getPrintAndFeedLines((byte) 1));
                                        printBytes = addPrintBytes(printBytes, curLanEscCommand.getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF));
                                    }
                                }
                                // The serial suffix is zero-padded by printNum: 3 gives "00003"
                                // and 10 gives "00010". From 100 it grows to six digits, as in
                                // "000100". printNum counts tickets within this call only and
                                // starts at 1, so the serial restarts on every call.
                                printBytes = addPrintBytes(printBytes, curLanEscCommand.getPrintText(
                                        "No." + TimeUtils.getCurTimeString(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())) + "-" + StringUtil.getValue(printName) + "-" + ((printNum >= 10) ? "000" : "0000") + printNum));
                                // Six lines are fed before the cut, one more than on the per-menu
                                // ticket.
                                printBytes = addPrintBytes(printBytes, curLanEscCommand.getPrintAndFeedLines((byte) 6));
                                printData = addPrintBytes(printBytes, curLanEscCommand.getCutPaper());
                            }
                        }
                        return printData;
                    } catch (Exception e) {
                        if (null != printListener) {
                            printListener.printFailed(e.getMessage());
                        }
                        handPrintException(e, isCycle);
                        return null;
                    }
                } else {
                    if (null != printListener) {
                        printListener.printFailed("打印机连接异常");
                    }
                    return null;
                }
            } else {
                if (null != printListener) {
                    printListener.printFailed("分类打印数据异常");
                }
                return null;
            }
        } catch (Exception e) {
            if (null != printListener) {
                printListener.printFailed(e.getMessage());
            }
            handPrintException(e, isCycle);
            return null;
        }
    }

}
