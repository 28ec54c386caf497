package com.dh.library.lan;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.entity.print.PrintData;
import com.dh.library.entity.print.PrintDetailData;
import com.dh.library.entity.print.Printer;
import com.dh.library.lan.LANEscCommand.ENABLE;
import com.dh.library.lan.LANEscCommand.FONT;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Queues ESC/POS print jobs for kitchen slips on one background thread, so the caller never waits
 * on the printer.
 */
public class LANPrinter {

    private ExecutorService scheduledThreadPool = null;
    private short CATE_TITLE_PREFIX_LENGTH = 175; // 大分类标题特定前缀长度

    // 自助点菜后厨单据打印
    public void printSelfHelpKitchenPerMenuReceipt(PrintData pData, Printer printerData, boolean isCycle) {
        // The command object is fetched on the calling thread before the job is queued, so the job
        // keeps that instance even if the current one changes later.
        final LANEscCommand curLanEscCommand = getCurLanEscCommand();
        if (scheduledThreadPool == null)
            scheduledThreadPool = Executors.newSingleThreadExecutor();
        // A single-thread executor runs jobs one at a time in the order they were submitted, so
        // two slips never interleave on the same command object.
        scheduledThreadPool.execute(() -> {
            try {
                // A null pData is dropped quietly inside the task, so nothing is printed and no
                // exception reaches handPrintException.
                if (null == pData)
                    return;
                // Nothing is printed when isOpenAlive returns false; the job simply ends.
                if (curLanEscCommand.isOpenAlive(isCycle)) {
                    try {
                        String printName = printerData.prnName;
                        PrintDetailData[] details = pData.order.detail;
                        // Prints one slip per detail line, and each slip starts with an initialize
                        // and ends with a cut.
                        for (PrintDetailData pdd : details) {
                            curLanEscCommand.addInitializePrinter();
                            curLanEscCommand.addSelectPrintModes(FONT.FONTA,ENABLE.OFF, ENABLE.ON, ENABLE.ON, ENABLE.OFF);
                            curLanEscCommand.addPrintText("\u53d6\u9910\u53f7:" + StringUtil.getValue(pData.order.ORCD));
                            curLanEscCommand.addSelectPrintModes(FONT.FONTA,ENABLE.OFF, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF);
                            curLanEscCommand.addPrintAndLineFeed();

                            curLanEscCommand.addSelectPrintModes(FONT.FONTA,ENABLE.OFF, ENABLE.ON, ENABLE.OFF, ENABLE.OFF);
                            curLanEscCommand.addPrintText("\u5385\u540d:");
                            curLanEscCommand.addSelectPrintModes(FONT.FONTA,ENABLE.OFF, ENABLE.ON, ENABLE.ON, ENABLE.OFF);
                            curLanEscCommand.addPrintText(StringUtil.getValue(pData.hall.hallName));
                            curLanEscCommand.addSelectPrintModes(FONT.FONTA,ENABLE.OFF, ENABLE.ON, ENABLE.OFF, ENABLE.OFF);
                            curLanEscCommand.addSetRelativePrintPosition((short) 50);
                            curLanEscCommand.addPrintText("\u53f0\u540d:");
                            curLanEscCommand.addSelectPrintModes(FONT.FONTA,ENABLE.OFF, ENABLE.ON, ENABLE.ON, ENABLE.OFF);
                            curLanEscCommand.addPrintText(StringUtil.getValue(pData.table.TableName));
                            curLanEscCommand.addSelectPrintModes(FONT.FONTA,ENABLE.OFF, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF);
                            curLanEscCommand.addPrintAndLineFeed();

                            curLanEscCommand.addSelectPrintModes(FONT.FONTA,ENABLE.OFF, ENABLE.ON, ENABLE.OFF, ENABLE.OFF);
                            curLanEscCommand.addPrintTextNewLine("\u6253\u5370\u673a:" + printName);
                            curLanEscCommand.addPrintText(StringUtil.getValue(pdd.MenuID));
                            curLanEscCommand.addPrintText(StringUtil.getValue("-"));
                            curLanEscCommand.addPrintText(StringUtil.getValue(pdd.AddNum));

                            // These preferences are read again for every detail line, so a setting
                            // changed mid-job can differ between slips of the same order.
                            boolean isSelfHelp = SPUtil.getSPBooleanData("SelfHelpModel");
                            String snCode = SPUtil.getSPData("SMI_SN");
                            // In self-help mode the PalmID and POSID segments are left out.
                            if (isSelfHelp) {
                                // A blank SN leaves out both the separator and the SN segment.
                                if (!EmptyUtils.isEmpty(snCode) && !snCode.trim().isEmpty()) {
                                    curLanEscCommand.addPrintText(StringUtil.getValue("-"));
                                    getLastPrintString(snCode, 8);
                                }
                            } else {
                                curLanEscCommand.addPrintText(StringUtil.getValue("-"));
                                curLanEscCommand.addPrintText(StringUtil.getValue(pdd.PalmID));
                                if (!EmptyUtils.isEmpty(snCode) && !snCode.trim().isEmpty()) {
                                    curLanEscCommand.addPrintText(StringUtil.getValue("-"));
                                    getLastPrintString(snCode, 4);
                                }
                                curLanEscCommand.addPrintText(StringUtil.getValue(pData.order.POSID));
                            }

                            curLanEscCommand.addPrintText(StringUtil.getValue("-"));
                            // This is the time the slip is printed, not the time the order was
                            // placed.
                            curLanEscCommand.addPrintText(StringUtil.getValue(TimeUtils.getCurTimeString(new SimpleDateFormat("HH:mm", Locale.getDefault()))));
                            curLanEscCommand.addPrintText(StringUtil.getValue("-"));
                            curLanEscCommand.addPrintText(StringUtil.getValue(pData.order.PeopleNum) + "\u4eba");
                            curLanEscCommand.addPrintText(StringUtil.getValue("-"));
                            curLanEscCommand.addPrintText(StringUtil.getValue(pData.order.OrderID));
                            curLanEscCommand.addPrintAndLineFeed();

                            curLanEscCommand.addPrintText(StringUtil.getValue(pdd.Menuname));
                            curLanEscCommand.addSetRelativePrintPosition((short) 50);
                            curLanEscCommand.addSelectPrintModes(FONT.FONTA,ENABLE.OFF, ENABLE.ON, ENABLE.ON, ENABLE.OFF);
                            curLanEscCommand.addPrintText(StringUtil.getValue(pdd.Quantity));
                            curLanEscCommand.addSetRelativePrintPosition((short) 30);
                            curLanEscCommand.addPrintText(StringUtil.getValue(pdd.Unit));
                            curLanEscCommand.addPrintAndLineFeed();

                            curLanEscCommand.addSelectPrintModes(FONT.FONTA,ENABLE.OFF, ENABLE.ON, ENABLE.OFF, ENABLE.OFF);
                            if (!EmptyUtils.isEmpty(pdd.Describe) && !pdd.Describe.trim().isEmpty()) {
                                curLanEscCommand.addPrintText(StringUtil.getValue(pdd.Describe));
                                curLanEscCommand.addPrintAndLineFeed();
                            }
                            if (!EmptyUtils.isEmpty(pData.order.Describe) && !pData.order.Describe.trim().isEmpty()) {
                                // The isEmpty check on prnMemo comes before it is unboxed, so a
                                // null value skips the memo rather than throwing.
                                if (!EmptyUtils.isEmpty(printerData.prnMemo) && printerData.prnMemo) {
                                    curLanEscCommand.addPrintText("\u603b\u6ce8:");
                                    curLanEscCommand.addPrintText(StringUtil.getValue(pData.order.Describe));
                                    curLanEscCommand.addPrintAndFeedLines((byte) 1);
                                }
                            }

                            curLanEscCommand.addPrintAndFeedLines((byte) 5);
                            curLanEscCommand.addCutPaper();
                        }
                    } catch (Exception e) {
                        // Catches errors raised while the slip is being built; the outer catch
                        // also covers a failure inside isOpenAlive.
                        handPrintException(e, isCycle);
                    }
                }
            } catch (Exception e) {
                handPrintException(e,isCycle);
            }
        });
    }

    // 自助点菜后厨单据打印--打印后厨分类单
    public void printSelfHelpKitchenPerCateReceipt(PrintData pData, Printer printerData, boolean isCycle) {
        final LANEscCommand curLanEscCommand = getCurLanEscCommand();
        if (scheduledThreadPool == null)
            scheduledThreadPool = Executors.newSingleThreadExecutor();
        scheduledThreadPool.execute(() -> {
            // Unlike the per-menu job, this null check sits outside the try, so it returns before
            // any printer check.
            if (null == pData)
                return;
            try {
                if (curLanEscCommand.isOpenAlive(isCycle)) {
                    try {
                        // 按分类ID分组
                        HashMap<String, ArrayList<PrintDetailData>> map = new HashMap<>();
                        HashMap<String, String> cateSNCAMap = new HashMap<>();
                        PrintDetailData[] details = pData.order.detail;
                        curLanEscCommand.addInitializePrinter();
                        String printName = printerData.prnName;
                        for (PrintDetailData pdd : details) {
                            // Null details and details without a CategoryID are dropped and appear
                            // on no slip.
                            if (!EmptyUtils.isEmpty(pdd) && !EmptyUtils.isEmpty(pdd.CategoryID)) {
                                Set<String> mapKeys = map.keySet();
                                if (mapKeys.contains(pdd.CategoryID)) {
                                    ArrayList<PrintDetailData> pddList = map.get(pdd.CategoryID);
                                    if (!EmptyUtils.isEmpty(pddList)) {
                                        pddList.add(pdd);
                                    }
                                } else {
                                    // The first detail seen in a category sets its title: SCNA
                                    // when present, otherwise Catname.
                                    if (!EmptyUtils.isEmpty(pdd.SCNA)) {
                                        cateSNCAMap.put(pdd.CategoryID, pdd.SCNA);
                                    } else {
                                        cateSNCAMap.put(pdd.CategoryID, pdd.Catname);
                                    }
                                    ArrayList<PrintDetailData> pddList = new ArrayList<>();
                                    pddList.add(pdd);
                                    map.put(pdd.CategoryID, pddList);
                                }
                            }
                        }
                        // When no detail has a category, nothing is printed beyond the initialize
                        // command.
                        if (!EmptyUtils.isEmpty(cateSNCAMap)) {
                            // 每个分类打印一张单据
                            int printNum = 0;
                            // HashMap iteration order is unspecified, so the order of category
                            // slips need not match the order of the details.
                            for (Map.Entry<String, String> entry : cateSNCAMap.entrySet()) {
                                String cateId = entry.getKey();
                                String cateName = entry.getValue(); // 获取大分类名称作为标题
                                ArrayList<PrintDetailData> pddList = new ArrayList<>();
                                if (!EmptyUtils.isEmpty(cateId) && map.containsKey(cateId)) {
                                    ArrayList<PrintDetailData> temp = map.get(cateId);
                                    if (!EmptyUtils.isEmpty(temp)) {
                                        pddList.addAll(temp);
                                    }
                                }
                                // The counter is incremented before printing, so the first slip is
                                // numbered 1.
                                printNum++;

                                curLanEscCommand.addInitializePrinter();
                                // 打印大分类标题(格式：[分类单]大分类名)
                                curLanEscCommand.addSelectPrintModes(FONT.FONTA,ENABLE.OFF, ENABLE.ON, ENABLE.ON, ENABLE.OFF);
                                // The title's start column is derived from the category name and
                                // CATE_TITLE_PREFIX_LENGTH.
                                curLanEscCommand.addSetAbsolutePrintPosition(getTitleAbsolutePos(cateName,CATE_TITLE_PREFIX_LENGTH));
                                curLanEscCommand.addPrintText("[\u5206\u7c7b\u5355]"+StringUtil.getValue(cateName));
                                curLanEscCommand.addSelectPrintModes(FONT.FONTA,ENABLE.OFF, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF);
                                curLanEscCommand.addPrintAndFeedLines((byte) 1);
                                curLanEscCommand.addPrintText("\n");

                                curLanEscCommand.addSelectPrintModes(FONT.FONTA,ENABLE.OFF, ENABLE.ON, ENABLE.ON, ENABLE.OFF);
                                curLanEscCommand.addPrintText("\u53d6\u9910\u53f7:" + StringUtil.getValue(pData.order.ORCD));
                                curLanEscCommand.addSelectPrintModes(FONT.FONTA,ENABLE.OFF, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF);
                                curLanEscCommand.addPrintAndLineFeed();

                                curLanEscCommand.addSelectPrintModes(FONT.FONTA,ENABLE.OFF, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF);
                                curLanEscCommand.addPrintText("\u5385  \u540d:");
                                curLanEscCommand.addSelectPrintModes(FONT.FONTA,ENABLE.OFF, ENABLE.ON, ENABLE.ON, ENABLE.OFF);
                                curLanEscCommand.addPrintText(StringUtil.getValue(pData.hall.hallName));
                                curLanEscCommand.addSelectPrintModes(FONT.FONTA,ENABLE.OFF, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF);
                                curLanEscCommand.addSetRelativePrintPosition((short) 20);
                                curLanEscCommand.addPrintText("\u53f0  \u540d:");
                                curLanEscCommand.addSelectPrintModes(FONT.FONTA,ENABLE.OFF, ENABLE.ON, ENABLE.ON, ENABLE.OFF);
                                curLanEscCommand.addPrintText(StringUtil.getValue(pData.table.TableName));
                                curLanEscCommand.addSelectPrintModes(FONT.FONTA,ENABLE.OFF, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF);
                                curLanEscCommand.addPrintAndLineFeed();

                                curLanEscCommand.addPrintText("\u8d26\u5355\u53f7:" + StringUtil.getValue(pData.order.OrderID));
                                curLanEscCommand.addSetRelativePrintPosition((short) 20);
                                curLanEscCommand.addPrintText("\u4eba\u6570:" + StringUtil.getValue(pData.order.PeopleNum));
                                curLanEscCommand.addPrintAndLineFeed();

                                String palmID = "";
                                // Every category slip shows the PalmID of the order's first
                                // detail, even when that detail belongs to another category.
                                if (!EmptyUtils.isEmpty(pData.order) && !EmptyUtils.isEmpty(pData.order.detail) && !EmptyUtils.isEmpty(pData.order.detail[0])) {
                                    palmID = pData.order.detail[0].PalmID;
                                }
                                curLanEscCommand.addPrintText("\u70b9\u83dc\u5458:" + StringUtil.getValue(palmID));
                                curLanEscCommand.addSetRelativePrintPosition((short) 40);
                                curLanEscCommand.addPrintText(TimeUtils.getCurTimeString(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())));
                                curLanEscCommand.addPrintTextNewSingleLine("----------------------------------------------");
                                curLanEscCommand.addPrintText("\u83dc\u540d");
                                curLanEscCommand.addSetAbsolutePrintPosition((short) 200);
                                curLanEscCommand.addPrintText("\u4efd\u6570");
                                curLanEscCommand.addSetAbsolutePrintPosition((short) 280);
                                curLanEscCommand.addPrintText("\u5355\u4f4d");
                                curLanEscCommand.addSetAbsolutePrintPosition((short) 420);
                                curLanEscCommand.addPrintText("\u6ce8\u91ca");
                                curLanEscCommand.addPrintAndLineFeed();

                                // 打印该分类下的所有菜品信息
                                BigDecimal cateDetailAmount = new BigDecimal(0);
                                if (!EmptyUtils.isEmpty(pddList)) {
                                    for (PrintDetailData pdd : pddList) {
                                        String printQuantity = pdd.Quantity;
                                        // Lines with an empty or zero quantity are skipped, and
                                        // their Amount is not added to the subtotal.
                                        if (!EmptyUtils.isEmpty(pdd) && !EmptyUtils.isEmpty(printQuantity) && StringUtil.isStringNotZero(printQuantity)) {
                                            // Names longer than 9 characters go through
                                            // addPrintTextNewLine instead of addPrintText, so the
                                            // quantity, unit and note columns follow on a later
                                            // line.
                                            if (StringUtil.getValue(pdd.Menuname).length() > 9) {
                                                curLanEscCommand.addPrintTextNewLine(StringUtil.getValue(pdd.Menuname));
                                            } else {
                                                curLanEscCommand.addPrintText(StringUtil.getValue(pdd.Menuname));
                                            }
                                            // The value columns use the absolute dot positions
                                            // 210, 290 and 350, which are separate from the header
                                            // positions 200, 280 and 420.
                                            curLanEscCommand.addSetAbsolutePrintPosition((short) 210);
                                            curLanEscCommand.addPrintText(StringUtil.getValue(printQuantity));
                                            curLanEscCommand.addSetAbsolutePrintPosition((short) 290);
                                            curLanEscCommand.addPrintText(StringUtil.getValue(pdd.Unit));
                                            curLanEscCommand.addSetAbsolutePrintPosition((short) 350);
                                            if (!EmptyUtils.isEmpty(pdd.Describe) && !pdd.Describe.trim().isEmpty()) {
                                                curLanEscCommand.addPrintText(StringUtil.getValue(pdd.Describe));
                                            }
                                            curLanEscCommand.addPrintAndFeedLines((byte) 1);
                                            if (!EmptyUtils.isEmpty(pdd.Amount) && !pdd.Amount.trim().isEmpty()) {
                                                // A non-numeric Amount throws NumberFormatException
                                                // here, and the rest of the job is abandoned through
                                                // the catch below.
                                                BigDecimal amount = new BigDecimal(pdd.Amount);
                                                cateDetailAmount = cateDetailAmount.add(amount);
                                            }
                                        }
                                    }
                                }
                                curLanEscCommand.addPrintTextNewLine("----------------------------------------------");
                                curLanEscCommand.addPrintText("\u5c0f\u8ba1");
                                curLanEscCommand.addSetAbsolutePrintPosition((short) 400);
                                curLanEscCommand.addPrintText(StringUtil.getDecimalStrValue(cateDetailAmount));
                                curLanEscCommand.addPrintAndFeedLines((byte) 1);

                                // 添加备注
                                if (!EmptyUtils.isEmpty(pData.order.Describe) && !pData.order.Describe.trim().isEmpty()) {
                                    if (!EmptyUtils.isEmpty(printerData.prnMemo) && printerData.prnMemo) {
                                        curLanEscCommand.addPrintText("\u603b\u6ce8:");
                                        curLanEscCommand.addPrintText(StringUtil.getValue(pData.order.Describe));
                                        curLanEscCommand.addPrintAndFeedLines((byte) 1);
                                    }
                                }
                                // The serial number is zero-padded by the counter: 3 becomes
                                // "00003" and 12 becomes "00012".
                                curLanEscCommand.addPrintText("No." + TimeUtils.getCurTimeString(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())) + "-" + StringUtil.getValue(printName) + "-" + (printNum >= 10 ? "000" : "0000") + printNum);
                                curLanEscCommand.addPrintAndFeedLines((byte) 6);
                                curLanEscCommand.addCutPaper();
                            }
                        }
                    } catch (Exception e) {
                        handPrintException(e, isCycle);
                    }
                }
            } catch (Exception e) {
                handPrintException(e, isCycle);
            }
        });
    }

}
