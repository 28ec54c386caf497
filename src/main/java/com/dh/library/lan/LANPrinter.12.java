package com.dh.library.lan;

import android.content.Context;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.R;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.entity.print.Printer;
import com.dh.library.entity.print.PrinterPlan;
import com.dh.library.presenter.LibraryDBOperateUtil;
import com.dh.library.printer.presenter.LANPrinterListener;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.CustomToast;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * LAN Printer
 * LAN打印机
 */
public class LANPrinter {
    /**
     * Context Object
     */
    private Context context;

    /**
     * 单线程池
     */
    private ExecutorService scheduledThreadPool = null;

    /**
     * 打印纸最大长度
     */
    private short PAPER_MAX_LENGTH = 575;

    /**
     * 计算标题宽度所用的单字宽度
     */
    private short PAPER_DOUBLE_STRIGULA = 25;

    //=========================================Print Way Start=========================================

    public void printData(final byte[] printData, final boolean isCycle, final LANPrinterListener printListener) {
        // The command object is fetched on the calling thread before the job is queued. The
        // single-thread executor then sends jobs one at a time, in submission order.
        final LANEscCommand curLanEscCommand = getCurLanEscCommand();
        if (scheduledThreadPool == null) {
            scheduledThreadPool = Executors.newSingleThreadExecutor();
        }

        scheduledThreadPool.execute(() -> {
            try {
                if (printData != null) {
                    // Nothing is written when the connection check fails. The listener, if given,
                    // gets "打印机连接异常".
                    boolean isOpenAlive = curLanEscCommand.isOpenAlive(isCycle);
                    if (isOpenAlive) {
                        curLanEscCommand.addPrintBytes(printData);
                        if (printListener != null) {
                            printListener.printSucceed();
                            Logger.e("打印机 ipAdders ==>" + curLanEscCommand.getIp() + "打印成功");
                            // 记录该打印机最近打印成功
                            String LANPrintIdentifier = "LANPrintRecentlyUpdate" + curLanEscCommand.getIp();
                            // The "recently printed" flag is keyed by printer IP. It is written
                            // only when a listener was passed in.
                            SPUtil.setSPData(LANPrintIdentifier, true);
                        }
                    } else {
                        if (printListener != null) {
                            printListener.printFailed("打印机连接异常");
                        }
                    }
                } else {
                    if (printListener != null) {
                        printListener.printFailed("打印数据异常");
                    }
                }

            } catch (Exception ex) {
                if (printListener != null) {
                    printListener.printFailed(ex.getMessage());
                }
                // Failures go to the listener first and then to handPrintException.
                // handPrintException shows a toast only for non-cycle prints.
                handPrintException(ex, isCycle);
            }
        });
    }

    /**
     * 获取设置信息的最右边几位数
     */
    public void getLastPrintString(String snCode, int lastLen) throws IOException {
        LANEscCommand curLanEscCommand = getCurLanEscCommand();
        // A null snCode throws. Example: "ABC12345" with lastLen 4 prints "2345". A code no longer
        // than lastLen prints in full, and lastLen 0 prints an empty string.
        int snLen = snCode.length();
        if (snLen <= lastLen) {
            curLanEscCommand.addPrintText(StringUtil.getValue(snCode));
        } else {
            String printSN = snCode.substring(snLen - lastLen);
            curLanEscCommand.addPrintText(StringUtil.getValue(printSN));
        }
    }

    /**
     * 获取设置信息的最右边几位数
     */
    public byte[] getLastPrintString(byte[] printData, String snCode, int lastLen) throws IOException {
        LANEscCommand curLanEscCommand = getCurLanEscCommand();
        // Same rule as the overload above, but the text is appended to a copy of printData instead
        // of being sent directly.
        int snLen = snCode.length();
        if (snLen <= lastLen) {
            return addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue(snCode)));
        } else {
            String printSN = snCode.substring(snLen - lastLen);
            return addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue(printSN)));
        }
    }

    /**
     * 获取标题的绝对位置
     *
     * @param title          标题
     * @param titlePrefixLen 标题的前缀长度
     */
    private short getTitleAbsolutePos(String title, short titlePrefixLen) {
        // 计划当前位置
        int plannedCurPos = PAPER_MAX_LENGTH - titlePrefixLen;
        // 以居中显示实现横向居中
        if (!EmptyUtils.isEmpty(title) && !title.trim().isEmpty()) {
            int titleLen = title.length();
            // Worked example: a 4-character title needs 4 * 25 * 4 / 2 = 200. With titlePrefixLen
            // 0 that leaves 575 - 200 = 375, and the method returns 375 / 2 = 187. If the title is
            // too long, the value is clamped at 0 before halving. A blank title returns (575 -
            // titlePrefixLen) / 2.
            int titleNeedMaxLen = (titleLen * PAPER_DOUBLE_STRIGULA * 4) / 2;
            plannedCurPos = plannedCurPos - titleNeedMaxLen;
            if (plannedCurPos < 0) {
                plannedCurPos = 0;
            }
        }
        return (short) (plannedCurPos / 2);
    }
    //=========================================Print Way End=========================================

    /**
     * 打印异常的处理
     */
    private void handPrintException(Exception ex, boolean isCycle) {
        ExceptionUtil.pST(ex);
        if (!isCycle) {
            // Cycle prints are only logged, without a toast. A toast needs a non-null context.
            String message = ex.getMessage();
            message = context.getResources().getString(R.string.lan_print_print_error) + message;
            CustomToast.showShortToastSafe(context, message, R.layout.custom_view_custom_toast);
        }
    }

    /**
     * 添加打印数据
     */
    public static byte[] addBytes(byte[] data1, byte[] data2) {
        // Each call allocates a new array of the combined length and copies both inputs into it,
        // so neither argument is modified. A null argument throws NullPointerException.
        byte[] data3 = new byte[data1.length + data2.length];
        System.arraycopy(data1, 0, data3, 0, data1.length);
        System.arraycopy(data2, 0, data3, data1.length, data2.length);
        return data3;
    }

    /**
     * 添加打印数据
     */
    public static byte[] addPrintBytes(byte[] printData, byte[] newPrintData) {
        // Every append copies the whole buffer built so far, so each step of a long receipt copies
        // everything before it.
        byte[] byte3 = new byte[printData.length + newPrintData.length];
        System.arraycopy(printData, 0, byte3, 0, printData.length);
        System.arraycopy(newPrintData, 0, byte3, printData.length, newPrintData.length);
        return byte3;
    }

    //======================================Print Kitchen Total Receipt Start======================================

    /**
     * 打印厨房总单
     */
    public byte[] getPrintKitchenTotalReceipt(ReOrder reOrder, List<ReDetail> reDetails, Printer printer, List<PrinterPlan> printerPlans, LANPrinterListener printListener) {
        LANEscCommand curLanEscCommand = getCurLanEscCommand();
        SPUtil.getSPBooleanData("LANPrintMlstPrintParent");
        boolean isMlstPrintSon = SPUtil.getSPBooleanData("LANPrintMlstPrintChild");
        try {
            // A null order fails at once with "总单打印数据异常". A null printer throws inside the try and
            // ends in the catch below.
            if (reOrder == null) {
                if (printListener != null) {
                    printListener.printFailed("总单打印数据异常");
                }
                return null;
            } else {
                byte[] printData = curLanEscCommand.getInitializePrinter();
                String printerName = printer.prnName;
                int printerId = printer.id;
                // prnName is preferred. The plain name is used when prnName is empty or blank.
                if (EmptyUtils.isEmpty(printerName) || printerName.trim().isEmpty()) {
                    printerName = printer.name;
                }
                // 1.打印标题
                String title = "[总单]" + printerName;
                printData = getTitleBytes(printData, title);
                printData = getBoldTextBytes(printData, "===#" + getOrderChannel(StringUtil.getValue(reOrder.islive)) + "===");
                printData = addPrintBytes(printData, curLanEscCommand.getPrintText("[" + getOrderChannel(StringUtil.getValue(reOrder.islive)) + "]"));
                // 2.换行
                printData = addPrintBytes(printData, curLanEscCommand.getPrintAndLineFeed());
                // 3.打印厅名、台名以及订单号
                if (!StringUtil.getValue(reOrder.hallName).trim().isEmpty()) {
                    printData = addPrintBytes(printData, curLanEscCommand.getPrintText("厅  名:"));
                    printData = getBoldTextBytes(printData, StringUtil.getValue(reOrder.hallName), 3, 0, false);
                    // The relative move of 20 keeps the table name on the same line as the hall
                    // name.
                    printData = addPrintBytes(printData, curLanEscCommand.getSetRelativePrintPosition((short) 20));
                }
                if (!StringUtil.getValue(reOrder.tableName).trim().isEmpty()) {
                    printData = addPrintBytes(printData, curLanEscCommand.getPrintText("台  名:"));
                    printData = getBoldTextBytes(printData, StringUtil.getValue(reOrder.tableName), 3, 0, true);
                }
                printData = addPrintBytes(printData, curLanEscCommand.getPrintText("订单号:" + getReOrderId(reOrder)));
                printData = addPrintBytes(printData, curLanEscCommand.getPrintAndLineFeed());
                // 4.打印总注(打印机开启备注打印时,空一行后打印)
                if (!EmptyUtils.isEmpty(reOrder.memo) && !reOrder.memo.trim().isEmpty()
                        && !EmptyUtils.isEmpty(printer.prnMemo) && printer.prnMemo) {
                    printData = addPrintBytes(printData, curLanEscCommand.getPrintAndLineFeed());
                    printData = addPrintBytes(printData, curLanEscCommand.getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF));
                    printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue("总注:")));
                    printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue(StringUtil.getValue(reOrder.memo))));
                    // The print mode is reset right after the memo so the lines that follow are
                    // not printed in the memo's mode.
                    printData = addPrintBytes(printData, curLanEscCommand.getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF));    // 重置打印模式
                }
                // 5.打印账单号、人数、点菜员及时间
                printData = addPrintBytes(printData, curLanEscCommand.getPrintTextNewSingleLine("----------------------------------------------"));
                // The bill number and head count share a line. A missing peopleNum uses
                // StringUtil's default placeholder.
                printData = addPrintBytes(printData, curLanEscCommand.getPrintText("账单号:" + StringUtil.getValue(reOrder.orderId)));
                printData = addPrintBytes(printData, curLanEscCommand.getSetRelativePrintPosition((short) 20));
                printData = addPrintBytes(printData, curLanEscCommand.getPrintText("人数:" + StringUtil.getValueDefaultAcross(reOrder.peopleNum)));
                printData = addPrintBytes(printData, curLanEscCommand.getPrintAndLineFeed());
                String palmID = "";
                if (!EmptyUtils.isEmpty(StringUtil.getValue(reOrder.palmId)) && !StringUtil.getValue(reOrder.palmId).trim().isEmpty()) {
                    palmID = StringUtil.getValue(reOrder.palmId);
                }
                printData = addPrintBytes(printData, curLanEscCommand.getPrintText("点菜员:" + StringUtil.getValue(palmID)));
                printData = addPrintBytes(printData, curLanEscCommand.getSetRelativePrintPosition((short) 40));
                // The header time is the moment of printing, to the minute, not the order time.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                String time = TimeUtils.getCurTimeString(formatter);
                printData = addPrintBytes(printData, curLanEscCommand.getPrintText(time));
                // 打印菜名
                printData = addPrintBytes(printData, curLanEscCommand.getPrintTextNewSingleLine("----------------------------------------------"));
                printData = addPrintBytes(printData, curLanEscCommand.getPrintText("菜名"));
                printData = addPrintBytes(printData, curLanEscCommand.getSetAbsolutePrintPosition((short) 200));
                printData = addPrintBytes(printData, curLanEscCommand.getPrintText("份数"));
                printData = addPrintBytes(printData, curLanEscCommand.getSetAbsolutePrintPosition((short) 280));
                printData = addPrintBytes(printData, curLanEscCommand.getPrintText("单位"));
                printData = addPrintBytes(printData, curLanEscCommand.getSetAbsolutePrintPosition((short) 420));
                printData = addPrintBytes(printData, curLanEscCommand.getPrintText("注释"));
                printData = addPrintBytes(printData, curLanEscCommand.getPrintAndLineFeed());
                if (!EmptyUtils.isEmpty(reDetails)) {
                    for (ReDetail reDetail : reDetails) {
                        // True here means the detail belongs to a different add round than the
                        // order, so the item is skipped.
                        boolean isSameAddNum = isSameAddNum(reOrder, reDetail);
                        if (!isSameAddNum) {
                            // Set-meal children (mnty 3) are dropped unless
                            // "LANPrintMlstPrintChild" is enabled. The empty check keeps the
                            // unboxing comparison from failing when mnty is absent.
                            if (!isMlstPrintSon && !EmptyUtils.isEmpty(reDetail.mnty) && reDetail.mnty == 3) {
                                // 类型为3的是套餐下的明细,未开启打印套餐明细时跳过
                                continue;
                            }
                            // 是否可以打印当前菜单(当选中分类,需要筛查每个菜是否在对应分类下面,因为可能是子菜)
                            boolean isDetailMenuPrint = false;
                            // 详情菜品ID
                            int menuId = 0;
                            // 详情菜品分类ID
                            int cateId = 0;
                            // 详情父项菜品ID
                            int parentMenuId = 0;
                            // 详情父项菜品分类ID
                            int parentCateId = 0;
                            if (!StringUtil.getValue(reDetail.menuId).trim().isEmpty()) {
                                // A non-numeric menuId, categoryId or parentMenuId throws
                                // NumberFormatException. The catch below turns this into a failed
                                // receipt and a null result, not a skipped item.
                                menuId = Integer.parseInt(reDetail.menuId);
                            }
                            if (!StringUtil.getValue(reDetail.categoryId).trim().isEmpty()) {
                                cateId = Integer.parseInt(reDetail.categoryId);
                            }
                            // The parent menu and category are looked up only for set-meal
                            // children (mnty "3") that carry a parentMenuId. For all other items
                            // the parent IDs stay 0.
                            if (!StringUtil.getValue(reDetail.mnty).trim().isEmpty()
                                    && StringUtil.getValue(reDetail.mnty).trim().equals("3")
                                    && !StringUtil.getValue(reDetail.parentMenuId).trim().isEmpty()) {
                                parentMenuId = Integer.parseInt(reDetail.parentMenuId);
                                if (parentMenuId != 0) {
                                    parentCateId = LibraryDBOperateUtil.getCurrentCateIdByMenuId(context, parentMenuId);
                                }
                            }
                            // 仅在有打印方案时判断该菜品是否需要打印
                            if (!EmptyUtils.isEmpty(printerPlans)) {
                                isDetailMenuPrint = isDetailMenuPrint(printerPlans, menuId, cateId, parentMenuId, parentCateId);
                            }
                            if (isDetailMenuPrint) {
                                String num = StringUtil.getDecimalIntStrValue(reDetail.quantity);//菜品数量
                                // Items whose quantity is empty or zero are left off the receipt.
                                if (!EmptyUtils.isEmpty(reDetail) && !EmptyUtils.isEmpty(num) && StringUtil.isStringNotZero(num)) {
                                    // 菜单名长度
                                    int menuNameLen = StringUtil.getValue(reDetail.menuName).length();
                                    // 菜名是否加粗
                                    boolean isLANPrintMenuNameBold = SPUtil.getSPBooleanData("LANMenuNameBold");
                                    // 菜名的一行最多可容纳的汉字个数
                                    int menuNameSingleRowHansLimit = (isLANPrintMenuNameBold ? 5 : 9);
                                    // The one-line limit is 5 characters when names are bold and 9
                                    // otherwise. Longer names use the true flag or
                                    // getPrintTextNewLine instead, so the quantity, unit and memo
                                    // columns follow on the next line.
                                    if (menuNameLen <= menuNameSingleRowHansLimit) {
                                        if (isLANPrintMenuNameBold) {
                                            printData = getBoldTextBytes(printData, StringUtil.getValue(reDetail.menuName), 3, 0, false);
                                        } else {
                                            printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue(reDetail.menuName)));
                                        }
                                    } else {
                                        if (isLANPrintMenuNameBold) {
                                            printData = getBoldTextBytes(printData, StringUtil.getValue(reDetail.menuName), 3, 0, true);
                                        } else {
                                            printData = addPrintBytes(printData, curLanEscCommand.getPrintTextNewLine(StringUtil.getValue(reDetail.menuName)));
                                        }
                                    }
                                    printData = addPrintBytes(printData, curLanEscCommand.getSetAbsolutePrintPosition((short) 210));
                                    printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue(num)));
                                    printData = addPrintBytes(printData, curLanEscCommand.getSetAbsolutePrintPosition((short) 290));
                                    printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue(reDetail.unit)));
                                    printData = addPrintBytes(printData, curLanEscCommand.getSetAbsolutePrintPosition((short) 350));
                                    if (!EmptyUtils.isEmpty(reDetail.memo) && !reDetail.memo.trim().isEmpty()) {
                                        printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue(reDetail.memo)));
                                    }
                                    printData = addPrintBytes(printData, curLanEscCommand.getPrintAndFeedLines((byte) 1));
                                }
                            }
                        }
                    }
                }
                // 打印一条分割线
                printData = addPrintBytes(printData, curLanEscCommand.getPrintTextNewLine("----------------------------------------------"));
                // 打印小计
                printData = addPrintBytes(printData, curLanEscCommand.getPrintText("小计"));
                printData = addPrintBytes(printData, curLanEscCommand.getSetAbsolutePrintPosition((short) 400));
                // The subtotal is the order's amount field. It is not summed from the printed
                // rows, so it includes skipped items.
                printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getDecimalIntStrValue(reOrder.amount)));
                printData = addPrintBytes(printData, curLanEscCommand.getPrintAndFeedLines((byte) 1));
                // 打印单据编号
                SimpleDateFormat formatterPlus = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                String date = TimeUtils.getCurTimeString(formatterPlus);
                // The serial suffix is always "-00001". The number therefore changes only with the
                // date and printer name.
                String nn = "No." + date + "-" + StringUtil.getValue(printerName) + "-00001";
                printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue(nn)));
                // The cut command is the last one in the buffer, after the six-line feed.
                printData = addPrintBytes(printData, curLanEscCommand.getPrintAndFeedLines((byte) 6));
                printData = addPrintBytes(printData, curLanEscCommand.getCutPaper());
                if (printListener != null) {
                    // Success here only means the bytes were built. This method sends nothing to
                    // the printer.
                    printListener.printSucceed();
                }
                return printData;
            }
        } catch (Exception ex) {
            if (printListener != null) {
                printListener.printFailed(ex.getMessage());
            }
            // Builds are always treated as non-cycle, so a failure always shows a toast, and the
            // method returns null.
            handPrintException(ex, false);
        }
        return null;
    }

    /**
     * 订单有加菜次数时,明细的加菜次数是否与订单不同
     */
    public boolean isSameAddNum(ReOrder reOrder, ReDetail reDetail) {
        boolean isSameAddNum = false;
        if (!EmptyUtils.isEmpty(reOrder.addNum) && reOrder.addNum.intValue() != 0) {
            int orderAddNum = reOrder.addNum;
            if (!EmptyUtils.isEmpty(reDetail) && !EmptyUtils.isEmpty(reDetail.addNum)) {
                if (reDetail.addNum.intValue() != orderAddNum) {
                    isSameAddNum = true;
                }
            }
        }
        return isSameAddNum;
    }
}
