/*
 * Converts a takeout order (a TOOrder with its TOMenu items and TOPayWay payments) into the
 * PrintData structure used for printing. The shop header comes from saved preferences, and hall
 * and table names are resolved from the local databases. Order and line fields are copied one by
 * one as strings, and payment rows are added only for paid orders. Fields that takeout orders lack
 * are set to empty strings.
 */
package com.dh.library.printer.presenter;

import android.content.Context;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.entity.print.PrintBaseData;
import com.dh.library.entity.print.PrintData;
import com.dh.library.entity.print.PrintDetailData;
import com.dh.library.entity.print.PrintHallData;
import com.dh.library.entity.print.PrintOrderData;
import com.dh.library.entity.print.PrintPayOffData;
import com.dh.library.entity.print.PrintTableData;
import com.dh.library.entity.takeout.TOMenu;
import com.dh.library.entity.takeout.TOOrder;
import com.dh.library.entity.takeout.TOPayWay;
import com.dh.library.presenter.LibraryDBOperateUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.king.stone.area.entity.DlTable;
import com.king.stone.area.presenter.AreaDBQueryUtil;

public class PrintEntityUtil {

    /**
     * 获取打印数据
     *
     * @param context     上下文
     * @param toOrder     外卖订单实体
     * @param isCustomer: 顾客联
     * @return 打印实体
     */
    public static PrintData getPrintDataByTOOrder(Context context, TOOrder toOrder, boolean isCustomer) {

        PrintData printData = new PrintData();

        printData.base = new PrintBaseData();
        // The shop header values come from saved preferences, and the saved remark goes into
        // Name_Eng.
        String shopName = SPUtil.getSPData("ShopName");
        printData.base.Name = StringUtil.getValue(shopName);
        String shopAddr = SPUtil.getSPData("ShopAddress");
        printData.base.Addr = StringUtil.getValue(shopAddr);
        String shopTel = SPUtil.getSPData("ShopTel");
        printData.base.Tel = StringUtil.getValue(shopTel);
        String shopRemark = SPUtil.getSPData("ShopRemark");
        printData.base.Name_Eng = StringUtil.getValue(shopRemark);

        printData.hall = new PrintHallData();
        printData.hall.hallId = StringUtil.getValue(toOrder.hallId);
        printData.hall.hallName = StringUtil.getValue(toOrder.hallName);
        // Looks the hall name up in the local database only when the order has a hall id but a
        // blank name. A name that is already filled is kept as it is.
        if (!printData.hall.hallId.trim().isEmpty() && printData.hall.hallName.trim().isEmpty()) {
            printData.hall.hallName = LibraryDBOperateUtil.getCurrentHallNameById(context, StringUtil.getValue(printData.hall.hallId));
        }

        printData.table = new PrintTableData();
        printData.table.HallID = StringUtil.getValue(toOrder.hallId);
        printData.table.TableId = StringUtil.getValue(toOrder.tableId);
        // The table is looked up by the saved SID and the order's table id. No match leaves
        // TableName empty.
        DlTable dlTable = AreaDBQueryUtil.getDlTableByTableID(context, SPUtil.getSPData("SID"), printData.table.TableId);
        printData.table.TableName = dlTable == null ? "" : StringUtil.getValue(dlTable.name);

        printData.order = new PrintOrderData();
        printData.order.OrderID = StringUtil.getValue(toOrder.orderId);
        printData.order.ORCD = StringUtil.getValue(toOrder.daysn);
        printData.order.OrderDateTime = StringUtil.getValue(toOrder.orderDateTime);
        printData.order.AddNum = StringUtil.getValue(toOrder.addNum);
        printData.order.Amount = StringUtil.getValue(toOrder.amount);
        printData.order.FactAmount = StringUtil.getValue(toOrder.factAmount);
        printData.order.IsPayoff = StringUtil.getValue(toOrder.isPayoff);
        printData.order.addfee = StringUtil.getValue(toOrder.addFee);
        printData.order.Describe = StringUtil.getValue(toOrder.describe);
        printData.order.PalmID = StringUtil.getValue(toOrder.palmId);
        printData.order.Discount = StringUtil.getValue(toOrder.discount);
        printData.order.DirectDSAmount = StringUtil.getValue(toOrder.directDsAmount);
        printData.order.dsamount = StringUtil.getValue(toOrder.dsAmount);
        printData.order.POSID = StringUtil.getValue(toOrder.posId);
        //外卖没有该字段，传空字符串
        printData.order.discountAmount = "";
        //外卖没有该字段，传空字符串
        printData.order.notDiscountAmount = "";
        //外卖没有该字段，传空字符串
        printData.order.cancelDetailAmount = "";
        // Both UserName and Waiter take palmId, the same value as PalmID.
        printData.order.UserName = StringUtil.getValue(toOrder.palmId);
        printData.order.Waiter = StringUtil.getValue(toOrder.palmId);
        printData.order.PeopleNum = StringUtil.getValue(toOrder.peopleNum);

        // With no items, detail is left unset.
        if (!EmptyUtils.isEmpty(toOrder.info) && !EmptyUtils.isEmpty(toOrder.info.length)) {
            // The array has one slot per info entry. Slots whose entry is empty stay null, so
            // consumers may meet null elements.
            printData.order.detail = new PrintDetailData[toOrder.info.length];
            for (int i = 0; i < toOrder.info.length; i++) {
                TOMenu toMenu = toOrder.info[i];
                if (!EmptyUtils.isEmpty(toMenu)) {
                    PrintDetailData printDetailData = new PrintDetailData();
                    //外卖没有该字段，传空字符串
                    printDetailData.DetailID = "";
                    printDetailData.OrderID = StringUtil.getValue(toOrder.orderId);
                    printDetailData.AddNum = StringUtil.getValue(toMenu.addNum);
                    printDetailData.CategoryID = StringUtil.getValue(toMenu.cateId);
                    printDetailData.Describe = StringUtil.getValue(toMenu.describe);
                    printDetailData.Catname = StringUtil.getValue(toMenu.cateName);
                    printDetailData.MenuID = StringUtil.getValue(toMenu.menuId);
                    printDetailData.Menuname = StringUtil.getValue(toMenu.name);
                    printDetailData.Unit = StringUtil.getValue(toMenu.unit);
                    printDetailData.Price = StringUtil.getValue(toMenu.price);
                    printDetailData.Quantity = StringUtil.getValue(toMenu.num);
                    //外卖没有该字段，传空字符串
                    printDetailData.TOrderNum = "";
                    //外卖没有该字段，传空字符串
                    printDetailData.TCancelNum = "";
                    printDetailData.Discount = StringUtil.getValue(toMenu.discount);
                    printDetailData.PalmID = StringUtil.getValue(toOrder.palmId);
                    printDetailData.PosID = StringUtil.getValue(toOrder.posId);
                    printDetailData.SCNA = StringUtil.getValue(toMenu.scna);
                    printDetailData.Amount = StringUtil.getValue(toMenu.amount);
                    //外卖没有该字段，传空字符串
                    printDetailData.Candiscount = "";
                    //外卖没有该字段，传空字符串
                    printDetailData.IsDiscount = "";
                    //是否打折：discount 为 "1" 时记为打折
                    boolean isDiscount = StringUtil.getValue(toMenu.discount).trim().equalsIgnoreCase("1");
                    // Example: a discount of " 1" gives "1", while "0.9" or an empty value gives
                    // "0".
                    printDetailData.newIsDiscount = isDiscount ? "1" : "0";
                    printData.order.detail[i] = printDetailData;
                }
            }
        }
        // Set to empty arrays rather than null, since takeout orders have no cancelled or urged
        // lines.
        printData.order.cancelDetail = new PrintDetailData[0];
        printData.order.urgeDetail = new PrintDetailData[0];

        // Payment rows are built only when isPayoff equals "1", ignoring case. The trim applies to
        // the emptiness test only, so " 1" does not qualify. Unpaid orders leave payOff unset
        // here.
        if (!EmptyUtils.isEmpty(toOrder.isPayoff) && !StringUtil.getValue(toOrder.isPayoff).trim().isEmpty() &&
                StringUtil.getValue(toOrder.isPayoff).equalsIgnoreCase("1")) {
            if (!EmptyUtils.isEmpty(toOrder.payWayVOS)) {
                // One row per TOPayWay, carrying that payment's name and amount.
                printData.payOff = new PrintPayOffData[toOrder.payWayVOS.length];
                for (int i = 0; i < toOrder.payWayVOS.length; i++) {
                    TOPayWay toPayWay = toOrder.payWayVOS[i];
                    PrintPayOffData printPayOffData = new PrintPayOffData();
                    printPayOffData.OrderID = StringUtil.getValue(toOrder.orderId);
                    printPayOffData.Payway = StringUtil.getValue(toPayWay.payName);
                    //外卖没有该字段，传空字符串
                    printPayOffData.CurrencyName = "";
                    //外卖没有该字段，传空字符串
                    printPayOffData.Change = "";
                    printPayOffData.PayValue = StringUtil.getValue(toPayWay.amount);
                    //外卖没有该字段，传空字符串
                    printPayOffData.balance = "";
                    //外卖没有该字段，传空字符串
                    printPayOffData.receivable = "";
                    printData.payOff[i] = printPayOffData;
                }
            } else if (!EmptyUtils.isEmpty(toOrder.payWay) && !StringUtil.getValue(toOrder.payWay).trim().isEmpty()) {
                PrintPayOffData printPayOffData = new PrintPayOffData();
                printPayOffData.OrderID = StringUtil.getValue(toOrder.orderId);
                printPayOffData.Payway = StringUtil.getValue(toOrder.payWay);
                printPayOffData.CurrencyName = "";
                printPayOffData.Change = "";
                printPayOffData.PayValue = StringUtil.getValue(toOrder.factAmount);
                printPayOffData.balance = "";
                printPayOffData.receivable = "";
                printData.payOff = new PrintPayOffData[]{printPayOffData};
            }
        }

        // isCustomer only sets isCashierCustomer, and isDishAdd is always false for takeout.
        printData.isCashierCustomer = isCustomer;
        printData.isDishAdd = false;

        return printData;
    }
}
