package com.dh.library.lan;

import android.content.Context;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.entity.print.PlanItem;
import com.dh.library.entity.print.Printer;
import com.dh.library.entity.print.PrinterPlan;
import com.dh.library.presenter.LibraryDBOperateUtil;
import com.dh.library.printer.presenter.LANPrinterListener;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class LANPrinter {

    private Context context;

    /**
     * orderId is preferred once trimmed, and shopOrderId is used when orderId is blank.
     */
    private String getReOrderId(ReOrder reOrder){
        if(!StringUtil.getValue(reOrder.orderId).trim().isEmpty()){
            return StringUtil.getValue(reOrder.orderId).trim();
        }else{
            return StringUtil.getValue(reOrder.shopOrderId).trim();
        }
    }

    //判断菜品（或其所属套餐）是否在打印方案的分类或菜品中
    public boolean isDetailMenuPrint(List<PrinterPlan> printerPlans,int menuId,int cateId,int parentMenuId,int parentCateId) {
        boolean isMenuPrint = false;
        for (PrinterPlan plan : printerPlans) {
            if (EmptyUtils.isEmpty(plan.planItem)) {
                continue;
            }
            boolean isDetailPrint = false;
            for (PlanItem planItem : plan.planItem) {
                if (EmptyUtils.isEmpty(planItem)) {
                    continue;
                }
                int itemCode = planItem.itemCode;
                int itemType = planItem.itemType;
                //itemType 0：分类，1：菜品
                if (itemType == 0 && cateId != 0 && cateId == itemCode) {
                    isDetailPrint = true;
                    break;
                }
                if (itemType == 0 && parentCateId != 0 && parentCateId == itemCode) {
                    isDetailPrint = true;
                    break;
                }
                if (itemType == 1 && menuId != 0 && menuId == itemCode) {
                    isDetailPrint = true;
                    break;
                }
                if (itemType == 1 && parentMenuId != 0 && parentMenuId == itemCode) {
                    isDetailPrint = true;
                    break;
                }
            }
            if (isDetailPrint) {
                return true;
            }
        }
        // Reached only when no plan matched. Plans with an empty item list are skipped, and the
        // first plan that matches returns true at once.
        return isMenuPrint;
    }

    //按产品分类打印
    public byte[] getPrintKitchenPerCateReceipt(ReOrder reOrder,List<ReDetail> reDetails,Printer printer,List<PrinterPlan> printerPlans,LANPrinterListener printListener) {
        String separator = "-";
        HashMap<String, ArrayList<ReDetail>> pddCateMap;
        HashMap<String, String> cateSNCAMap;
        LANEscCommand curLanEscCommand = getCurLanEscCommand();
        boolean isMlstPrintParentName = SPUtil.getSPBooleanData("LANPrintMlstPrintParent");
        boolean isMlstPrintChild = SPUtil.getSPBooleanData("LANPrintMlstPrintChild");
        try {
            byte[] printData;
            // The listener is optional. A null order is reported through it when one is set, and
            // null is returned.
            if(reOrder == null){
                if(printListener != null){
                    printListener.printFailed("分类打印数据异常");
                }
                return null;
            }
            pddCateMap = new HashMap<>();
            cateSNCAMap = new HashMap<>();
            String printName;
            int printVersion;
            printData = curLanEscCommand.getInitializePrinter();
            printName = printer.prnName;
            printVersion = printer.id;
            // The printer name falls back to name when prnName is blank. It appears in the title
            // and in the serial.
            if (EmptyUtils.isEmpty(printName) || printName.trim().isEmpty()) {
                printName = printer.name;
            }
            for (ReDetail reDetail : reDetails) {
                //同口径套餐加单不打印
                if(isSameAddNum(reOrder,reDetail)){
                    continue;
                }
                // Child rows (mnty 3) are dropped unless the "LANPrintMlstPrintChild" setting is
                // on.
                if(!isMlstPrintChild && !EmptyUtils.isEmpty(reDetail.mnty)&& reDetail.mnty == 3){
                    //不打印子菜品
                    continue;
                }
                if(EmptyUtils.isEmpty(reDetail)){
                    continue;
                }
                boolean isMenuPrint = false;
                int menuId = 0;
                int cateId = 0;
                int parentMenuId = 0;
                int parentCateId = 0;
                if (!StringUtil.getValue(reDetail.menuId).trim().isEmpty()) {
                    // A non-numeric id throws here. The outer catch then fails the whole receipt
                    // and returns null, not just this row.
                    menuId = Integer.parseInt(reDetail.menuId);
                }
                if (!StringUtil.getValue(reDetail.categoryId).trim().isEmpty()) {
                    cateId = Integer.parseInt(reDetail.categoryId);
                }
                // Parent ids are resolved only for mnty "3" rows. The parent category comes from
                // the local menu table, so an unknown parent menu yields no category match.
                if (!StringUtil.getValue(reDetail.mnty).trim().isEmpty() && StringUtil.getValue(reDetail.mnty).trim().equals("3")) {
                    if (!StringUtil.getValue(reDetail.parentMenuId).trim().isEmpty()) {
                        parentMenuId = Integer.parseInt(reDetail.parentMenuId);
                    }
                    if (parentMenuId != 0) {
                        parentCateId = LibraryDBOperateUtil.getCurrentCateIdByMenuId(context, parentMenuId);
                    }
                }
                if (!EmptyUtils.isEmpty(printerPlans)) {
                    isMenuPrint = isDetailMenuPrint(printerPlans, menuId, cateId, parentMenuId, parentCateId);
                }
                if (!isMenuPrint){
                    continue;
                }
                // Rows that matched by menu id but have no categoryId are still dropped, because
                // slips are grouped by categoryId.
                if (EmptyUtils.isEmpty(reDetail.categoryId)) {
                    continue;
                }
                Set<String> mapKeys = pddCateMap.keySet();
                ArrayList<ReDetail> pddList;
                if(mapKeys.contains(reDetail.categoryId)){
                    pddList = pddCateMap.get(reDetail.categoryId);
                    if(!EmptyUtils.isEmpty(pddList)){
                        pddList.add(reDetail);
                    }
                }else{
                    // The first row seen for a category fixes the slip heading. The name is looked
                    // up by scsn when present, otherwise the row's own categoryName is used.
                    if(!EmptyUtils.isEmpty(reDetail.scsn)){
                        String scna = LibraryDBOperateUtil.getSCNABySCSN(context, StringUtil.getValue(reDetail.scsn));
                        cateSNCAMap.put(reDetail.categoryId,scna);
                    }else{
                        cateSNCAMap.put(reDetail.categoryId,reDetail.categoryName);
                    }
                    pddList = new ArrayList<>();
                    pddList.add(reDetail);
                    pddCateMap.put(reDetail.categoryId,pddList);
                }
            }
            // When no row matched any plan, only the init bytes are returned rather than null. A
            // caller can still send them, and nothing prints.
            if(EmptyUtils.isEmpty(cateSNCAMap)){
                return printData;
            }
            int printNum = 0;
            // HashMap order is unspecified, so the slip order and the serial numbers given to
            // categories can differ between runs.
            for(Map.Entry<String, String> entry : cateSNCAMap.entrySet()){
                String catId = entry.getKey();
                String catName = entry.getValue();
                ArrayList<ReDetail> pddList = new ArrayList<>();
                if(!EmptyUtils.isEmpty(catId) && pddCateMap.containsKey(catId)){
                    ArrayList<ReDetail> tempPDDlist = pddCateMap.get(catId);
                    if(!EmptyUtils.isEmpty(tempPDDlist)){
                        pddList.addAll(tempPDDlist);
                    }
                }
                // Each category becomes its own slip, with a fresh printer init, full header, and
                // a cut at the end.
                printNum++;
                printData = addPrintBytes(printData,curLanEscCommand.getInitializePrinter());
                printData = getTitleBytes(printData,"[分类单]" + printName);
                printData = getBoldTextBytes(printData,"===#" + getOrderChannel(StringUtil.getValue(reOrder.islive)) + "===");
                printData = addPrintBytes(printData,curLanEscCommand.getPrintText("[" + getOrderChannel(StringUtil.getValue(reOrder.islive)) + "]"));//订单渠道
                printData = addPrintBytes(printData,curLanEscCommand.getPrintAndLineFeed());
                if(!StringUtil.getValue(reOrder.hallName).trim().isEmpty()){
                    printData = addPrintBytes(printData,curLanEscCommand.getPrintText("厅  名:"));
                    // The hall and table share one line. The 20-unit relative move separates them.
                    printData = getBoldTextBytes(printData, StringUtil.getValue(reOrder.hallName),3,0,false);
                    printData = addPrintBytes(printData,curLanEscCommand.getSetRelativePrintPosition((short)20));
                }
                if(!StringUtil.getValue(reOrder.tableName).trim().isEmpty()){
                    printData = addPrintBytes(printData,curLanEscCommand.getPrintText("台  名:"));
                    printData = getBoldTextBytes(printData,StringUtil.getValue(reOrder.tableName),3,0,true);
                }
                printData = addPrintBytes(printData,curLanEscCommand.getPrintText("账单号:" + getReOrderId(reOrder)));
                printData = addPrintBytes(printData,curLanEscCommand.getSetRelativePrintPosition((short)20));
                printData = addPrintBytes(printData,curLanEscCommand.getPrintText("人数:" + StringUtil.getValue(reOrder.peopleNum)));
                printData = addPrintBytes(printData,curLanEscCommand.getPrintAndLineFeed());
                String palmID = "";
                // With no order-taker id, the label prints with an empty value.
                if(!EmptyUtils.isEmpty(reOrder) &&  !EmptyUtils.isEmpty(StringUtil.getValue(reOrder.palmId)) && !StringUtil.getValue(reOrder.palmId).trim().isEmpty()){
                    palmID = reOrder.palmId;
                }
                printData = addPrintBytes(printData,curLanEscCommand.getPrintText("点菜员:" + StringUtil.getValue(palmID)));
                printData = addPrintBytes(printData,curLanEscCommand.getSetRelativePrintPosition((short)40));
                printData = addPrintBytes(printData,curLanEscCommand.getPrintText(TimeUtils.getCurTimeString(new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.getDefault()))));
                printData = addPrintBytes(printData,curLanEscCommand.getPrintTextNewSingleLine("----------------------------------------------"));
                printData = addPrintBytes(printData,curLanEscCommand.getPrintText("菜名"));
                printData = addPrintBytes(printData,curLanEscCommand.getSetAbsolutePrintPosition((short)200));
                printData = addPrintBytes(printData,curLanEscCommand.getPrintText("份数"));
                printData = addPrintBytes(printData,curLanEscCommand.getSetAbsolutePrintPosition((short)280));
                printData = addPrintBytes(printData,curLanEscCommand.getPrintText("单位"));
                printData = addPrintBytes(printData,curLanEscCommand.getSetAbsolutePrintPosition((short)420));
                printData = addPrintBytes(printData,curLanEscCommand.getPrintText("注释"));
                printData = addPrintBytes(printData,curLanEscCommand.getPrintAndLineFeed());
                BigDecimal cateDetailAmount = new BigDecimal(0);
                if (!EmptyUtils.isEmpty(pddList)) {
                    newLabel:for(ReDetail reDetail : pddList){
                        String printQuantity = StringUtil.getDecimalIntStrValue(reDetail.quantity);
                        // Rows whose formatted quantity is empty or zero are neither printed nor
                        // added to the subtotal.
                        if(EmptyUtils.isEmpty(reDetail) || EmptyUtils.isEmpty(printQuantity) || !StringUtil.isStringNotZero(printQuantity)){
                            continue newLabel;
                        }
                        String parentMenuName = "";
                        // The parent set name is appended in parentheses only when
                        // "LANPrintMlstPrintParent" is on and the lookup returns a non-blank name.
                        if (!EmptyUtils.isEmpty(reDetail.mnty) && reDetail.mnty == 3 && isMlstPrintParentName) {
                            parentMenuName = LibraryDBOperateUtil.getCurrentMenuNameByMenuId(context, StringUtil.getIntValue(reDetail.parentMenuId));
                            if (!StringUtil.getValue(parentMenuName).trim().isEmpty()) {
                                parentMenuName = "(" + StringUtil.getValue(parentMenuName) + ")";
                            }
                        }
                        // Length is counted in characters. Names longer than 5 (bold) or 9
                        // (normal) use the line-ending variant, so the quantity column starts on
                        // the next line. For example, a 4-character name plus a 6-character "(set
                        // name)" gives 10, which is over 9.
                        int menuLength = StringUtil.getValue(reDetail.menuName).length() + StringUtil.getValue(parentMenuName).length();
                        boolean isLANPrintMenuNameBold = SPUtil.getSPBooleanData("LANMenuNameBold");
                        int limitLength;
                        if (isLANPrintMenuNameBold) {
                            limitLength = 5;
                        } else {
                            limitLength = 9;
                        }
                        if (menuLength > limitLength) {
                            if (isLANPrintMenuNameBold) {
                                printData = getBoldTextBytes(printData, StringUtil.getValue(reDetail.menuName) + StringUtil.getValue(parentMenuName), 3, 0,true);
                            } else {
                                printData = addPrintBytes(printData,curLanEscCommand.getPrintTextNewLine(StringUtil.getValue(reDetail.menuName) + StringUtil.getValue(parentMenuName)));
                            }
                        } else {
                            if (isLANPrintMenuNameBold) {
                                printData = getBoldTextBytes(printData, StringUtil.getValue(reDetail.menuName) + StringUtil.getValue(parentMenuName), 3, 0,false);
                            } else {
                                printData = addPrintBytes(printData,curLanEscCommand.getPrintText(StringUtil.getValue(reDetail.menuName) + StringUtil.getValue(parentMenuName)));
                            }
                        }
                        printData = addPrintBytes(printData,curLanEscCommand.getSetAbsolutePrintPosition((short) 210));
                        printData = addPrintBytes(printData,curLanEscCommand.getPrintText(StringUtil.getValue(printQuantity)));
                        printData = addPrintBytes(printData,curLanEscCommand.getSetAbsolutePrintPosition((short) 290));
                        printData = addPrintBytes(printData,curLanEscCommand.getPrintText(StringUtil.getValue(reDetail.unit)));
                        printData = addPrintBytes(printData,curLanEscCommand.getSetAbsolutePrintPosition((short) 350));
                        if (!EmptyUtils.isEmpty(reDetail.memo) && !reDetail.memo.trim().isEmpty()) {
                            printData = addPrintBytes(printData,curLanEscCommand.getPrintText(StringUtil.getValue(reDetail.memo)));
                        }
                        printData = addPrintBytes(printData,curLanEscCommand.getPrintAndFeedLines((byte)1));
                        // The subtotal sums only the rows printed on this slip. For example, 12.50
                        // and 8.00 give 20.50, and a slip with no printable rows shows 0.
                        if (!EmptyUtils.isEmpty(reDetail.amount) && !StringUtil.getValue(reDetail.amount).trim().isEmpty()) {
                            BigDecimal detailAmount = reDetail.amount;
                            cateDetailAmount = cateDetailAmount.add(detailAmount);
                        }
                    }
                }
                printData = addPrintBytes(printData,curLanEscCommand.getPrintTextNewLine("----------------------------------------------"));
                printData = addPrintBytes(printData,curLanEscCommand.getPrintText("小计"));
                printData = addPrintBytes(printData,curLanEscCommand.getSetAbsolutePrintPosition((short) 400));
                printData = addPrintBytes(printData,curLanEscCommand.getPrintText(StringUtil.getDecimalStrValue(cateDetailAmount)));
                printData = addPrintBytes(printData,curLanEscCommand.getPrintAndFeedLines((byte)1));
                // The order memo needs both a non-blank memo and the printer's prnMemo flag set to
                // true.
                if (!EmptyUtils.isEmpty(reOrder.memo) && !reOrder.memo.trim().isEmpty()) {
                    if(!EmptyUtils.isEmpty(printer.prnMemo) && printer.prnMemo){
                        // The print mode changes only for the order memo. The mode is reset to
                        // font A with every flag off before the footer, so the serial line and
                        // later slips print normally.
                        printData = addPrintBytes(printData,curLanEscCommand.getSelectPrintModes(LANEscCommand.FONT.FONTA,LANEscCommand.ENABLE.OFF,LANEscCommand.ENABLE.ON,LANEscCommand.ENABLE.ON,LANEscCommand.ENABLE.OFF));
                        printData = addPrintBytes(printData,curLanEscCommand.getPrintText("总注:"));
                        printData = addPrintBytes(printData,curLanEscCommand.getPrintText(StringUtil.getValue(reOrder.memo)));
                        printData = addPrintBytes(printData,curLanEscCommand.getPrintAndFeedLines((byte)1));
                        printData = addPrintBytes(printData,curLanEscCommand.getSelectPrintModes(LANEscCommand.FONT.FONTA,LANEscCommand.ENABLE.OFF,LANEscCommand.ENABLE.OFF,LANEscCommand.ENABLE.OFF,LANEscCommand.ENABLE.OFF));
                    }
                }
                // The serial is padded to five digits up to 99. For example, printNum 3 gives
                // "00003" and printNum 12 gives "00012". The date comes from the device clock and
                // locale.
                printData = addPrintBytes(printData, curLanEscCommand.getPrintText("No." + TimeUtils.getCurTimeString(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())) + separator + StringUtil.getValue(printName) + separator + ((printNum >= 10)? "000" : "0000") + printNum));
                printData = addPrintBytes(printData,curLanEscCommand.getPrintAndFeedLines((byte)6));
                printData = addPrintBytes(printData,curLanEscCommand.getCutPaper());
            }
            return printData;
        }catch (Exception e){
            if(printListener != null){
                printListener.printFailed(e.getMessage());
            }
            handPrintException(e,false);
        }
        return null;
    }

}
