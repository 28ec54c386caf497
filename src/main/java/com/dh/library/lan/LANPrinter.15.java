package com.dh.library.lan;

import android.content.Context;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.entity.order.ReDetailDel;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.entity.print.PrintJob;
import com.dh.library.entity.print.Printer;
import com.dh.library.entity.print.PrinterPlan;
import com.dh.library.presenter.LibraryDBOperateUtil;
import com.dh.library.printer.presenter.LANPrinterListener;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import java.math.BigDecimal;
import java.util.List;

/**
 * Builds the raw printer command bytes for tickets sent to LAN printers. The methods only assemble
 * bytes and report the outcome through the listener. Sending the bytes is left to the caller.
 */
public class LANPrinter {

    /**
     * Passed to the database lookup of a child dish's parent category.
     */
    private Context context;

    /**
     * 给kitchen打印订单的退菜数据
     *
     * @param reOrder       总单
     * @param printerPlans  打印方案
     * @param logicPrinter  打印机
     * @return 打印的byte[]
     */
    public byte[] getPrintKitchenRefundBill(ReOrder reOrder, List<ReDetailDel> refundDetails,
                                            Printer logicPrinter,
                                            List<PrinterPlan> printerPlans,
                                            String refundMemo,
                                            LANPrinterListener lanPrinterListener) {
        // The command builder is taken before the try block, and every byte chunk below comes from
        // this one instance.
        LANEscCommand lanEscCommand = getCurLanEscCommand();

        byte[] printData = null;
        SPUtil.getSPBooleanData("LANPrintMlstPrintParent");
        // When this flag is true, child dishes (mnty 3) are printed as well. When it is false,
        // they are skipped.
        boolean isMlstChild = SPUtil.getSPBooleanData("LANPrintMlstPrintChild");

        try {
            // A null order fails early with a listener message and returns null, so the caller
            // gets no bytes.
            if (reOrder == null) {
                if (null != lanPrinterListener) {
                    lanPrinterListener.printFailed("总单打印数据异常");
                }
                return null;
            }

            // Connectivity is checked before any bytes are built. An unreachable printer yields
            // null and a failure callback, not a partial ticket.
            boolean isOpenLive = lanEscCommand.isOpenAlive(false);
            // 判断ip是否可连接
            if (!isOpenLive) {
                if (null != lanPrinterListener) {
                    lanPrinterListener.printFailed("打印机连接异常");
                }
                return null;
            }

            printData = lanEscCommand.getInitializePrinter();

            // 居中
            printData = addPrintBytes(printData, lanEscCommand.getLocation((byte) 1));
            // Two centred rows of 20 asterisks head the refund ticket.
            printData = addPrintBytes(printData, lanEscCommand.getPrintText(getRefundIntervalLineString(20)));
            printData = addPrintBytes(printData, lanEscCommand.getPrintText("\n"));

            printData = addPrintBytes(printData, lanEscCommand.getPrintText(getRefundIntervalLineString(20)));
            printData = addPrintBytes(printData, lanEscCommand.getPrintText("\n"));

            String curPrintKitchenName = logicPrinter.prnName;
            // A null, empty or whitespace-only prnName falls back to the printer's name.
            if (EmptyUtils.isEmpty(curPrintKitchenName) || curPrintKitchenName.trim().isEmpty()) {
                curPrintKitchenName = logicPrinter.name;
            }
            printData = getBoldTextBytes(printData, "[退菜单]" + curPrintKitchenName);
            printData = addPrintBytes(printData, lanEscCommand.getLocation((byte) 1));
            printData = addPrintBytes(printData, lanEscCommand.getPrintText("[消费分单]"));
            // 离开原来居中的地方
            printData = addPrintBytes(printData, lanEscCommand.getPrintText("\n"));

            printData = getBoldTextBytes(printData, "===#" + getOrderChannel(StringUtil.getValue(reOrder.islive)) + "===");

            if (!StringUtil.getValue(reOrder.hallName).trim().isEmpty()) {
                printData = addPrintBytes(printData, lanEscCommand.getPrintText("厅  名:"));
                printData = getBoldTextBytes(printData, StringUtil.getValue(reOrder.hallName), 3, 0, false);
                // The print position moves 20 units right from where the hall name ends, so the
                // table name can follow on the same line.
                printData = addPrintBytes(printData, lanEscCommand.getSetRelativePrintPosition((short) 20));
            }

            if (!StringUtil.getValue(reOrder.tableName).trim().isEmpty()) {
                printData = addPrintBytes(printData, lanEscCommand.getPrintText("台  名:"));
                // 打印台名
                printData = getBoldTextBytes(printData, StringUtil.getValue(reOrder.tableName), 3, 0, true);
            }

            printData = addPrintBytes(printData, lanEscCommand.getPrintText("订单号:" + getReOrderId(reOrder)));
            // 换行
            printData = addPrintBytes(printData, lanEscCommand.getPrintAndLineFeed());

            // 小票排版打印人数
            printData = addPrintBytes(printData, lanEscCommand.getPrintText("人数:" + StringUtil.getValueDefaultAcross(reOrder.peopleNum)));

            printData = addPrintBytes(printData, lanEscCommand.getSetRelativePrintPosition((short) 20));
            printData = addPrintBytes(printData, lanEscCommand.getPrintText(StringUtil.getValue(TimeUtils.getCurTimeString())));

            printData = addPrintBytes(printData, lanEscCommand.getPrintAndLineFeed());

            String curSelectUserName = "";
            // palmId fills both the cashier and the waiter fields. A blank palmId leaves both
            // empty.
            if (!EmptyUtils.isEmpty(StringUtil.getValue(reOrder.palmId)) && !StringUtil.getValue(reOrder.palmId).trim().isEmpty()) {
                curSelectUserName = StringUtil.getValue(reOrder.palmId);
            }

            // 打印收银员
            printData = addPrintBytes(printData, lanEscCommand.getPrintText("收银员:" + StringUtil.getValue(curSelectUserName)));
            printData = addPrintBytes(printData, lanEscCommand.getSetRelativePrintPosition((short) 40));
            // 打印点菜员
            printData = addPrintBytes(printData, lanEscCommand.getPrintText("点菜员:" + StringUtil.getValue(curSelectUserName)));
            printData = addPrintBytes(printData, lanEscCommand.getPrintAndLineFeed());

            printData = addPrintBytes(printData, lanEscCommand.getPrintTextNewLine("----------------------------------------------"));
            // 打印表头
            printData = addPrintBytes(printData, lanEscCommand.getPrintText("菜名"));
            // The header columns sit at absolute positions 200, 280 and 420. Item rows use 210,
            // 290 and 430, each 10 further right.
            printData = addPrintBytes(printData, lanEscCommand.getSetAbsolutePrintPosition((short) 200));
            printData = addPrintBytes(printData, lanEscCommand.getPrintText("份数"));
            printData = addPrintBytes(printData, lanEscCommand.getSetAbsolutePrintPosition((short) 280));
            printData = addPrintBytes(printData, lanEscCommand.getPrintText("单位"));
            printData = addPrintBytes(printData, lanEscCommand.getSetAbsolutePrintPosition((short) 420));
            printData = addPrintBytes(printData, lanEscCommand.getPrintText("金额"));

            printData = addPrintBytes(printData, lanEscCommand.getPrintAndLineFeed());

            // 打印单表明细数据
            BigDecimal totalAmount = BigDecimal.ZERO;
            if (!EmptyUtils.isEmpty(refundDetails)) {
                for (ReDetailDel curRefundDetail : refundDetails) {
                	// 未开启子菜打印时跳过 mnty 为 3 的明细
                	if(isMlstChild || EmptyUtils.isEmpty(curRefundDetail.mnty) ||  curRefundDetail.mnty != 3) {
	                    // 菜品的menuId
	                    int menuId = 0;
	                    // 菜品categoryId
	                    int categoryId = 0;
	                    // 父菜品的categoryId
	                    int parCateId = 0;
	                    // 父菜的menuId
	                    int parMenuId = 0;
	                    // Blank ids stay 0. A non-numeric id throws NumberFormatException, which
	                    // the outer catch turns into printFailed and a null result.
	                    if (!StringUtil.getValue(curRefundDetail.menuId).trim().isEmpty()) {
	                        menuId = Integer.parseInt(curRefundDetail.menuId);
	                    }
	                    if (!StringUtil.getValue(curRefundDetail.categoryId).trim().isEmpty()) {
	                        categoryId = Integer.parseInt(curRefundDetail.categoryId);
	                    }
	                    boolean isMlstTest = StringUtil.getValue(curRefundDetail.mnty).trim().isEmpty();
	                    // 不为空且值为3时
	                    if (!isMlstTest && StringUtil.getValue(curRefundDetail.mnty).trim().equals("3")) {
	                        if (!StringUtil.getValue(curRefundDetail.parentMenuId).trim().isEmpty()) {
	                            parMenuId = Integer.parseInt(curRefundDetail.parentMenuId);
	                            if (parMenuId != 0) {
	                                parCateId = LibraryDBOperateUtil.getCurrentCateIdByMenuId(context, parMenuId);
	                            }
	                        }
	                    }
	                    // With no printer plans, no detail is printed. The ticket then carries
	                    // only the header, the reason and a zero subtotal.
	                    boolean isCurPrint = false;
	                    // 存在打印方案时判断该菜品是否需要打印
	                    if (!EmptyUtils.isEmpty(printerPlans)) {
	                        isCurPrint = isDetailMenuPrint(printerPlans, menuId, categoryId, parMenuId, parCateId);
	                    }
	
	                    // 按照菜品来打印的
	                    if (isCurPrint) {
	                        String curPrintQuantity = StringUtil.getDecimalIntStrValue(curRefundDetail.quantity);
	
	                        // Rows with an empty or zero quantity are skipped and add nothing to
	                        // the subtotal.
	                        if (!EmptyUtils.isEmpty(curRefundDetail) && !EmptyUtils.isEmpty(curPrintQuantity) && StringUtil.isStringNotZero(curPrintQuantity)) {
	                            // A name may be at most 9 characters to share its line with the
	                            // quantity columns, or 5 when bold. A longer name takes its own
	                            // line first.
	                            int curShowLength = 9;
	                            boolean isLANMenuNameBold = SPUtil.getSPBooleanData("LANMenuNameBold");
	                            if (isLANMenuNameBold) {
	                                curShowLength = 5;
	                            }
	                            //菜名
	                            if (StringUtil.getValue(curRefundDetail.menuName).length() <= curShowLength) {
	                                if (isLANMenuNameBold) {
	                                    printData = getBoldTextBytes(printData, StringUtil.getValue(curRefundDetail.menuName), 3, 0, false);
	                                } else {
	                                    printData = addPrintBytes(printData, lanEscCommand.getPrintText(StringUtil.getValue(curRefundDetail.menuName)));
	                                }
	                            } else {
	                                if (isLANMenuNameBold) {
	                                    printData = getBoldTextBytes(printData, StringUtil.getValue(curRefundDetail.menuName), 3, 0, true);
	                                } else {
	                                    printData = addPrintBytes(printData, lanEscCommand.getPrintTextNewLine(StringUtil.getValue(curRefundDetail.menuName)));
	                                }
	                            }
	                            //数量
	                            printData = addPrintBytes(printData, lanEscCommand.getSetAbsolutePrintPosition((short) 210));
	                            printData = addPrintBytes(printData, lanEscCommand.getPrintText(StringUtil.getValue(curPrintQuantity)));
	                            //单位
	                            printData = addPrintBytes(printData, lanEscCommand.getSetAbsolutePrintPosition((short) 290));
	                            printData = addPrintBytes(printData, lanEscCommand.getPrintText(StringUtil.getValue(curRefundDetail.unit)));
	                            //金额
	                            printData = addPrintBytes(printData, lanEscCommand.getSetAbsolutePrintPosition((short) 430));
	                            printData = addPrintBytes(printData, lanEscCommand.getPrintText(StringUtil.getDecimalIntStrValue(curRefundDetail.amount)));
	
	                            if (!EmptyUtils.isEmpty(curRefundDetail.memo) && !curRefundDetail.memo.trim().isEmpty()) {
	                                printData = addPrintBytes(printData, lanEscCommand.getPrintText(StringUtil.getValue(curRefundDetail.memo)));
	                            }
	                            // The subtotal sums the amounts of printed rows only, so dishes
	                            // filtered out by the plans or by quantity are not counted.
	                            totalAmount = totalAmount.add(StringUtil.getDecimalValue(curRefundDetail.amount));
	                            printData = addPrintBytes(printData, lanEscCommand.getPrintAndFeedLines((byte) 1));
	                        }
	                    }
                    }
                }
            }

            // 打印退菜原因
            if (!StringUtil.getValue(refundMemo).trim().isEmpty()) {
                printData = addPrintBytes(printData, lanEscCommand.getPrintText(StringUtil.getValue("退菜原因:")));
                printData = addPrintBytes(printData, lanEscCommand.getPrintText(StringUtil.getValue(refundMemo)));
                printData = addPrintBytes(printData, lanEscCommand.getPrintAndLineFeed());
            }
            // 打印小计
            printData = addPrintBytes(printData, lanEscCommand.getPrintText("小计"));
            printData = addPrintBytes(printData, lanEscCommand.getSetAbsolutePrintPosition((short) 400));
            // The subtotal is printed with a leading minus. For example, an amount formatted as
            // 36.50 prints as -36.50.
            printData = addPrintBytes(printData, lanEscCommand.getPrintText(getRefundValue(StringUtil.getDecimalStrValue(totalAmount))));

            // After the subtotal, 1 and then 6 more lines are fed before the paper is cut.
            printData = addPrintBytes(printData, lanEscCommand.getPrintAndFeedLines((byte) 1));
            printData = addPrintBytes(printData, lanEscCommand.getPrintAndFeedLines((byte) 6));
            printData = addPrintBytes(printData, lanEscCommand.getCutPaper());

            // "Succeed" here means the bytes were built. Nothing has been sent to the printer at
            // this point.
            if (null != lanPrinterListener) {
                lanPrinterListener.printSucceed();
            }
            return printData;
        } catch (Exception e) {
            // 打印失败，发送结果
            if (null != lanPrinterListener) {
                // The exception message can be null for some exception types, so listeners may
                // receive null.
                lanPrinterListener.printFailed(e.getMessage());
            }
            handPrintException(e, false);
            return null;
        }
    }

    
    /**
     * Returns interLineCount asterisks, so 20 gives twenty of them. Zero or a negative count gives
     * an empty string.
     */
    private static String getRefundIntervalLineString(int interLineCount) {
        StringBuilder sBuilder = new StringBuilder();
        for (int i = 0; i < interLineCount; i++) {
            sBuilder.append("*");
        }

        return sBuilder.toString();
    }

    /**
     * A null or empty value becomes "-" alone. Otherwise "-" is prefixed, so "12.00" becomes
     * "-12.00".
     */
    private static String getRefundValue(String refundValue) {
        if (EmptyUtils.isEmpty(refundValue)) {
            refundValue = "";
        }

        return "-" + refundValue;
    }

    public void printSingleJob(Printer logicPrinter, PrintJob curSinglePrintJob) {
    }
}
