package com.dh.library.lan;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.entity.print.PrintData;
import com.dh.library.entity.print.PrintDetailData;
import com.dh.library.entity.print.Printer;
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
 * Builds ESC command byte buffers for receipt printers reached over the LAN.
 */
public class LANPrinter {

    /** 
    * @描述: 打印机:分类单打印
    */ 
    public byte[] getPrintSelfHelpKitchenPerCateReceipt(PrintData pData, Printer printerData, boolean isCycle , LANPrinterListener printListener){
        // Returns one buffer holding a separate ticket for each dish category, and each ticket
        // ends with a paper cut. On null print data, a failed connection check or any exception it
        // reports through the listener and returns null, so no partial output is ever returned.
        LANEscCommand command = getCurLanEscCommand();
        try {
            if(pData == null) {
                if(printListener != null) {
                    printListener.printFailed("分类打印数据异常");
                }
                return null;
            }
            
            // The connection is checked before any bytes are built, so a dead printer fails
            // without doing the grouping work.
            if(!command.isOpenAlive(isCycle)){
                if(printListener != null) {
                    printListener.printFailed("打印机连接异常");
                }
                return null;
            }
            
            try {
                // Groups the order's lines by CategoryID. The second map holds one entry per
                // category and drives the ticket loop.
                HashMap<String, ArrayList<PrintDetailData>> pddCateMap = new HashMap<>();
                HashMap<String, String> cateSNCAMap = new HashMap<>();

                byte[] printDataCopy = command.getInitializePrinter();
                String prnNameValue = printerData.prnName;

                // Null lines and lines without a CategoryID are dropped and never appear on any
                // ticket.
                for(PrintDetailData pdd : pData.order.detail){
                    if(EmptyUtils.isEmpty(pdd)) {
                        continue;
                    }
                    if(EmptyUtils.isEmpty(pdd.CategoryID)) {
                        continue;
                    }
                    Set<String> pddCateKey = pddCateMap.keySet();
                    if(pddCateKey.contains(pdd.CategoryID)){
                        ArrayList<PrintDetailData> pddList = pddCateMap.get(pdd.CategoryID);
                        if(!EmptyUtils.isEmpty(pddList)){
                            pddList.add(pdd);
                        }
                    }else{
                        // The first line seen for a category fixes its value, using SCNA when
                        // present and Catname otherwise. Later lines of the same category do not
                        // change it.
                        if(!EmptyUtils.isEmpty(pdd.SCNA)){
                            cateSNCAMap.put(pdd.CategoryID, pdd.SCNA);
                        }else{
                            cateSNCAMap.put(pdd.CategoryID, pdd.Catname);
                        }
                        ArrayList<PrintDetailData> pddList = new ArrayList<>();
                        pddList.add(pdd);
                        pddCateMap.put(pdd.CategoryID, pddList);
                    }
                }
                // When no line carries a category, only the initialize command is returned, not
                // null. The caller then gets a buffer that prints nothing.
                if (EmptyUtils.isEmpty(cateSNCAMap)) {
                    return printDataCopy;
                }

                String printSerialNo = ""; //打印流水号
                int printNum = 0;
                // A HashMap has no fixed iteration order, so category tickets do not follow the
                // order in which dishes were placed.
                for(Map.Entry<String, String> entry:cateSNCAMap.entrySet()){
                    String cateID = entry.getKey();
                    String cateCaCa = entry.getValue();
                    ArrayList<PrintDetailData> pddList = new ArrayList<>();

                    if(!EmptyUtils.isEmpty(cateID)){
                        if (pddCateMap.containsKey(cateID)) {
                            ArrayList<PrintDetailData> tempPddList = pddCateMap.get(cateID);
                            if(!EmptyUtils.isEmpty(tempPddList)) {
                                pddList.addAll(tempPddList);
                            }
                        }
                    }

                    // Tickets are numbered from 1 within this call only, and the number feeds the
                    // serial below.
                    printNum++;
                    // Re-initialising at the start of each ticket clears the bold and size
                    // settings left over from the previous ticket.
                    printDataCopy = addPrintBytes(printDataCopy, command.getInitializePrinter());
                    printDataCopy = getTitleBytes(printDataCopy, "[分类单]");

                    //取餐号
                    printDataCopy = addPrintBytes(printDataCopy, command.getPrintText("取餐号:"));
                    printDataCopy = getBoldTextBytes(printDataCopy, StringUtil.getValue(pData.order.ORCD), 3, 0, true);
                    //桌号
                    if (!(StringUtil.getValue(pData.hall.hallName)).trim().isEmpty()) {
                        printDataCopy = addPrintBytes(printDataCopy, command.getPrintText("厅  名:"));
                        printDataCopy = getBoldTextBytes(printDataCopy, StringUtil.getValue(pData.hall.hallName), 2, 0, false);

                        printDataCopy = addPrintBytes(printDataCopy, command.getSetRelativePrintPosition((short) 20));

                    }
                    if (!(StringUtil.getValue(pData.table.TableName)).trim().isEmpty()) {
                        printDataCopy = addPrintBytes(printDataCopy, command.getPrintText("台  名:"));
                        printDataCopy = getBoldTextBytes(printDataCopy, StringUtil.getValue(pData.table.TableName), 2, 0, true);
                    }
                    //账单号
                    printDataCopy = addPrintBytes(printDataCopy, command.getPrintText("账单号:" + StringUtil.getValue(pData.order.OrderID)));
                    printDataCopy = addPrintBytes(printDataCopy, command.getSetRelativePrintPosition((short) 20));
                    printDataCopy = addPrintBytes(printDataCopy, command.getPrintText("人数:" + StringUtil.getValue(pData.order.PeopleNum)));
                    printDataCopy = addPrintBytes(printDataCopy, command.getPrintAndLineFeed());


                    //点菜员
                    String palmID = "";
                    // The orderer comes from the first line of the whole order, so every category
                    // ticket shows the same one.
                    if (!EmptyUtils.isEmpty(pData.order) && !EmptyUtils.isEmpty(pData.order.detail) && !EmptyUtils.isEmpty(pData.order.detail[0])) {
                        palmID = pData.order.detail[0].PalmID;
                    }
                    printDataCopy = addPrintBytes(printDataCopy, command.getPrintText("点菜员:" + StringUtil.getValue(palmID)));
                    //打印时间
                    printDataCopy = addPrintBytes(printDataCopy, command.getSetRelativePrintPosition((short) 40));
                    printDataCopy = addPrintBytes(printDataCopy, command.getPrintText(TimeUtils.getCurTimeString(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()))));
                    printDataCopy = addPrintBytes(printDataCopy, command.getPrintTextNewSingleLine("----------------------------------------------"));
                    //明细标题
                    printDataCopy = addPrintBytes(printDataCopy, command.getPrintText("菜名"));
                    printDataCopy = addPrintBytes(printDataCopy, command.getSetAbsolutePrintPosition((short) 200));
                    printDataCopy = addPrintBytes(printDataCopy, command.getPrintText("份数"));
                    printDataCopy = addPrintBytes(printDataCopy, command.getSetAbsolutePrintPosition((short) 280));
                    printDataCopy = addPrintBytes(printDataCopy, command.getPrintText("单位"));
                    printDataCopy = addPrintBytes(printDataCopy, command.getSetAbsolutePrintPosition((short) 420));
                    printDataCopy = addPrintBytes(printDataCopy, command.getPrintText("注释"));
                    printDataCopy = addPrintBytes(printDataCopy, command.getPrintAndLineFeed());//打印并换行


                    //菜品明细
                    BigDecimal DecAmt = new BigDecimal(0);
                    if(!EmptyUtils.isEmpty(pddList)){
                        for(PrintDetailData pdd : pddList){
                            if(EmptyUtils.isEmpty(pdd)){
                                continue;
                            }
                            String printQuantity = pdd.Quantity;//打印数量
                            // Lines with an empty or zero quantity are neither printed nor added
                            // to the subtotal.
                            if (EmptyUtils.isEmpty(printQuantity)) {
                                continue;
                            }else if(!StringUtil.isStringNotZero(printQuantity)){
                                continue;
                            }

                            boolean isLANPrintMenuNameBold = SPUtil.getSPBooleanData("LANMenuNameBold");
                            // Names longer than 9 characters, or 5 when bold, end with a line
                            // break. Their quantity, unit and note columns are then placed on the
                            // following line.
                            int limitLength = 9;
                            if(isLANPrintMenuNameBold){
                                limitLength = 5;
                            }
                            if(StringUtil.getValue(pdd.Menuname).length() > limitLength){
                                if(isLANPrintMenuNameBold){
                                    printDataCopy = getBoldTextBytes(printDataCopy, StringUtil.getValue(pdd.Menuname), 3, 0, true);
                                }else {
                                    printDataCopy = addPrintBytes(printDataCopy, command.getPrintTextNewLine(StringUtil.getValue(pdd.Menuname)));
                                }
                            }else {
                                if(isLANPrintMenuNameBold){
                                    printDataCopy = getBoldTextBytes(printDataCopy, StringUtil.getValue(pdd.Menuname), 3, 0, false);
                                }else {
                                    printDataCopy = addPrintBytes(printDataCopy, command.getPrintText(StringUtil.getValue(pdd.Menuname)));
                                }
                            }
                            printDataCopy = addPrintBytes(printDataCopy, command.getSetAbsolutePrintPosition((short) 210));
                            printDataCopy = addPrintBytes(printDataCopy, command.getPrintText(StringUtil.getValue(printQuantity)));
                            printDataCopy = addPrintBytes(printDataCopy, command.getSetAbsolutePrintPosition((short) 290));
                            printDataCopy = addPrintBytes(printDataCopy, command.getPrintText(StringUtil.getValue(pdd.Unit)));
                            printDataCopy = addPrintBytes(printDataCopy, command.getSetAbsolutePrintPosition((short) 350));
                            if (!EmptyUtils.isEmpty(pdd.Describe) && !pdd.Describe.trim().isEmpty()) {
                                printDataCopy = addPrintBytes(printDataCopy, command.getPrintText(StringUtil.getValue(pdd.Describe)));//商品描述
                            }
                            printDataCopy = addPrintBytes(printDataCopy, command.getPrintAndFeedLines((byte) 1));


                            if (!EmptyUtils.isEmpty(pdd.Amount) && !pdd.Amount.trim().isEmpty()) {
                                // Amount must parse as a decimal. A non-numeric value throws, the
                                // catch below reports it, and the whole call returns null. The
                                // subtotal covers only the printed lines of this category.
                                BigDecimal DecAt = new BigDecimal(pdd.Amount);
                                DecAmt = DecAmt.add(DecAt);
                            }
                        }
                    }

                    printDataCopy = addPrintBytes(printDataCopy, command.getPrintTextNewLine("----------------------------------------------"));
                    printDataCopy = addPrintBytes(printDataCopy, command.getPrintText("小计"));
                    printDataCopy = addPrintBytes(printDataCopy, command.getSetAbsolutePrintPosition((short) 400));//小计
                    printDataCopy = addPrintBytes(printDataCopy, command.getPrintText(StringUtil.getDecimalStrValue(DecAmt)));
                    printDataCopy = addPrintBytes(printDataCopy, command.getPrintAndFeedLines((byte) 1));//打印并换行


                    //总单备注
                    if (!EmptyUtils.isEmpty(pData.order.Describe) && !pData.order.Describe.trim().isEmpty()
                            && !EmptyUtils.isEmpty(printerData.prnMemo) && printerData.prnMemo) {
                        // The order memo prints only when the order has a non-blank Describe and
                        // the printer's prnMemo is true. A null or false prnMemo suppresses it.
                        printDataCopy = addPrintBytes(printDataCopy, command.getPrintText("总注:"));
                        printDataCopy = addPrintBytes(printDataCopy, command.getPrintText(StringUtil.getValue(pData.order.Describe)));//特殊说明
                        printDataCopy = addPrintBytes(printDataCopy, command.getPrintAndFeedLines((byte) 1));//打印并换行
                    }

                    //流水号
                    String curDateStr = TimeUtils.getCurTimeString(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()));
                    // The ticket number is padded to five digits. For example, ticket 3 gives
                    // "00003" and ticket 12 gives "00012". From ticket 100 the padding no longer
                    // holds and the result is six digits, "000100". The counter restarts on every
                    // call, so serials repeat across calls on the same day.
                    if (printNum < 10) {
                        printSerialNo = "No." + curDateStr + "-" + StringUtil.getValue(prnNameValue) + "-" + "0000" + printNum;
                    } else {
                        printSerialNo = "No." + curDateStr + "-" + StringUtil.getValue(prnNameValue) + "-" + "000" + printNum;
                    }
                    printDataCopy = addPrintBytes(printDataCopy, command.getPrintText(printSerialNo));

                    // The blank lines are fed before the cut so the last printed line clears the
                    // cut position.
                    printDataCopy = addPrintBytes(printDataCopy, command.getPrintAndFeedLines((byte) 6));//打印空行并切纸
                    printDataCopy = addPrintBytes(printDataCopy, command.getCutPaper());
                }
                return printDataCopy;
            }catch (Exception e1){
                if(printListener != null) {
                    printListener.printFailed(e1.getMessage());
                }
                handPrintException(e1, isCycle);
                return null;
            }
        }catch (Exception e){
            if(printListener != null) {
                printListener.printFailed(e.getMessage());
            }
            handPrintException(e, isCycle);
            return null;
        }
    }
}
