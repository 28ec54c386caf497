package com.dh.library.lan;

import android.content.Context;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.entity.print.Printer;
import com.dh.library.entity.print.PrinterPlan;
import com.dh.library.presenter.LibraryDBOperateUtil;
import com.dh.library.printer.presenter.LANPrinterListener;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * 局域网打印
 */
public class LANPrinter {
    private Context context;

    /**
     * 获取厨房单列打印机数据包
     */
    public byte[] getPrintKitchenPerMenuReceipt(ReOrder reOrder, List<ReDetail> reDetails, Printer printer, List<PrinterPlan> printerPlans,LANPrinterListener printListener) {
        // Every dish that passes the filters gets its own slip: initialize, header, dish line,
        // memos, feed, cut. All slips go into one byte array that is sent as a single job.
        LANEscCommand lanEscCommand = getCurLanEscCommand();
        boolean isMlstPrintParent = SPUtil.getSPBooleanData("LANPrintMlstPrintParent");
        boolean isMlstPrintChild=SPUtil.getSPBooleanData("LANPrintMlstPrintChild");
        // Stays null when no detail matches a printer plan, so an empty or fully filtered list
        // returns null just as a failure does, but without a callback.
        byte[] info = null;
        try {
            if (reOrder == null) {
               if(printListener!=null){
                   printListener.printFailed("菜品分单打印数据异常");
               }
                return null;
            }
            // A null printer or null reDetails throws here or in the loop, and the catch below
            // turns that into a failed print.
            String printName = printer.prnName;
            if(EmptyUtils.isEmpty(printName)||printName.trim().isEmpty()){
                printName=printer.name;
            }
            for (ReDetail reDetail : reDetails) {
                if (isSameAddNum(reOrder, reDetail)) {
                    //续单数据都不打
                    continue;
                }
                // Type 3 details are dropped entirely when the child-print setting is off.
                if(!isMlstPrintChild&&!EmptyUtils.isEmpty(reDetail.mnty)&&reDetail.mnty==3){
                    continue;
                }
                boolean isBrint=false;
                int menuId=0;
                int cateId=0;
                int parentId=0;
                int parentCateId=0;
                // Blank ids default to 0. A non-numeric id throws NumberFormatException, which
                // fails the whole job and discards slips already built.
                if(!StringUtil.getValue(reDetail.menuId).trim().isEmpty()){
                    menuId=Integer.parseInt(reDetail.menuId);
                }
                if(!StringUtil.getValue(reDetail.categoryId).trim().isEmpty()){
                    cateId=Integer.parseInt(reDetail.categoryId);;
                }
                // Parent id and parent category are looked up only for type 3. Every other detail
                // is matched with both left at 0.
                if(!StringUtil.getValue(reDetail.mnty).trim().isEmpty()){
                    if(StringUtil.getValue(reDetail.mnty).trim().equals("3")){
                        if(!StringUtil.getValue(reDetail.parentMenuId).trim().isEmpty()){
                            parentId=Integer.parseInt(reDetail.parentMenuId);
                            if(parentId!=0){
                                parentCateId=LibraryDBOperateUtil.getCurrentCateIdByMenuId(context,parentId);
                            }
                        }
                    }
                }
                // 没有打印方案时不打印
                if(!EmptyUtils.isEmpty(printerPlans)){
                    // With no printer plans, isBrint stays false and nothing is printed.
                    isBrint=isDetailMenuPrint(printerPlans,menuId,cateId,parentId,parentCateId);
                }
                if(isBrint){
                    // Each appended slip begins with its own initialize command so it does not
                    // depend on the previous slip's state.
                    if (info == null) {
                        info = lanEscCommand.getInitializePrinter();
                    } else {
                        info = addPrintBytes(info, lanEscCommand.getInitializePrinter());
                    }

                    info = getTitleBytes(info, "===#" + getOrderChannel(StringUtil.getValue(reOrder.islive)) + "===");

                    if (!StringUtil.getValue(reOrder.hallName).trim().isEmpty()) {
                        info = addPrintBytes(info, lanEscCommand.getPrintText("厅  名:"));
                        info = getBoldTextBytes(info, StringUtil.getValue(reOrder.hallName), 3, 0, false);
                        // Shifts the print position by 20 so a table name can follow the hall
                        // name.
                        info = addPrintBytes(info, lanEscCommand.getSetRelativePrintPosition((short) 20));
                    }
                    if (!StringUtil.getValue(reOrder.tableName).trim().isEmpty()) {
                        info = addPrintBytes(info, lanEscCommand.getPrintText("台  名:"));
                        info = getBoldTextBytes(info, StringUtil.getValue(reOrder.tableName), 3, 0, true);
                    }
                    info = addPrintBytes(info, lanEscCommand.getPrintTextNewLine("打印机:" + printName));

                    // Builds the ID line as menuId-addNum-palmId[-SN part]00-HH:mm-N人-orderId. The
                    // SN segment and its dash are left out when SMI_SN is blank, and "00" follows
                    // directly with no separator.
                    info = addPrintBytes(info, lanEscCommand.getPrintText(StringUtil.getValue(reDetail.menuId)));
                    info = addPrintBytes(info, lanEscCommand.getPrintText(StringUtil.getValue("-")));
                    info = addPrintBytes(info, lanEscCommand.getPrintText(StringUtil.getValue(reDetail.addNum)));

                    String snCode = SPUtil.getSPData("SMI_SN");
                    info = addPrintBytes(info, lanEscCommand.getPrintText(StringUtil.getValue("-")));
                    info = addPrintBytes(info, lanEscCommand.getPrintText(StringUtil.getValue(reOrder.palmId)));
                    if (!EmptyUtils.isEmpty(snCode) && !snCode.trim().isEmpty()) {
                        info = addPrintBytes(info, lanEscCommand.getPrintText(StringUtil.getValue("-")));
                        info = getLastPrintString(info, snCode, 4);
                    }
                    info = addPrintBytes(info, lanEscCommand.getPrintText("00"));

                    info = addPrintBytes(info, lanEscCommand.getPrintText(StringUtil.getValue("-")));
                    // Uses the time the bytes are built, not the order time.
                    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
                    String timeStr = TimeUtils.getCurTimeString(timeFormat);
                    info = addPrintBytes(info, lanEscCommand.getPrintText(StringUtil.getValue(timeStr)));
                    info = addPrintBytes(info, lanEscCommand.getPrintText(StringUtil.getValue("-")));
                    info = addPrintBytes(info, lanEscCommand.getPrintText(StringUtil.getValue(reOrder.peopleNum) + "人"));
                    info = addPrintBytes(info, lanEscCommand.getPrintText(StringUtil.getValue("-")));
                    info = addPrintBytes(info, lanEscCommand.getPrintText(getReOrderId(reOrder)));
                    info = addPrintBytes(info, lanEscCommand.getPrintAndLineFeed());
                    // When parent printing is on and the parent name lookup comes back blank, no
                    // dish name is printed on this slip.
                    if(!EmptyUtils.isEmpty(reDetail.mnty)&&reDetail.mnty==3&&isMlstPrintParent){
                        String parentName=LibraryDBOperateUtil.getCurrentMenuNameByMenuId(context, StringUtil.getIntValue(reDetail.parentMenuId));
                        if(!StringUtil.getValue(parentName).trim().isEmpty()){
                            info = addPrintBytes(info, lanEscCommand.getPrintText(StringUtil.getValue(reDetail.menuName)+"("+StringUtil.getValue(parentName)+")"));
                        }
                    }else{
                        info = addPrintBytes(info, lanEscCommand.getPrintText(StringUtil.getValue(reDetail.menuName)));
                    }
                    info = addPrintBytes(info, lanEscCommand.getSetRelativePrintPosition((short) 50));
                    // Turns two style flags on for the quantity only. The next command switches
                    // every flag off so the unit prints plain.
                    info = addPrintBytes(info,
                            lanEscCommand.getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF,
                                    LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF));

                    info = addPrintBytes(info, lanEscCommand.getPrintText(StringUtil.getDecimalIntStrValue(reDetail.quantity)));

                    info = addPrintBytes(info,
                            lanEscCommand.getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF,
                                    LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF));

                    info = addPrintBytes(info, lanEscCommand.getSetRelativePrintPosition((short) 30));

                    info = addPrintBytes(info, lanEscCommand.getPrintText(StringUtil.getValue(reDetail.unit)));

                    info = addPrintBytes(info, lanEscCommand.getPrintAndLineFeed());

                    // One style flag stays on for the memo lines that follow.
                    info = addPrintBytes(info,
                            lanEscCommand.getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF,
                                    LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF));
                    //菜品备注
                    if (!EmptyUtils.isEmpty(reDetail.memo) && !reDetail.memo.trim().isEmpty()) {
                        info = addPrintBytes(info, lanEscCommand.getPrintText(StringUtil.getValue(reDetail.memo)));
                        info = addPrintBytes(info, lanEscCommand.getPrintAndLineFeed());
                    }
                    // The order memo repeats on every dish slip, but only for printers with
                    // prnMemo set to true.
                    if (!EmptyUtils.isEmpty(reOrder.memo) && !reOrder.memo.trim().isEmpty() && (!EmptyUtils.isEmpty(printer.prnMemo) && printer.prnMemo)) {
                        info = addPrintBytes(info, lanEscCommand.getPrintText("总注:"));
                        info = addPrintBytes(info, lanEscCommand.getPrintText(StringUtil.getValue(reOrder.memo)));
                        info = addPrintBytes(info, lanEscCommand.getPrintAndFeedLines((byte) 1));
                    }
                    // Feeds five lines, then cuts to end this dish's slip.
                    info = addPrintBytes(info, lanEscCommand.getPrintAndFeedLines((byte) 5));
                    info = addPrintBytes(info, lanEscCommand.getCutPaper());
                }

            }

        } catch (Exception e) {
            // Any exception discards the whole buffer, including finished slips, reports the
            // message and returns null.
            if(printListener!=null){
                printListener.printFailed(e.getMessage());
            }
            handPrintException(e, false);
            return null;
        }
        return info;
    }

}
