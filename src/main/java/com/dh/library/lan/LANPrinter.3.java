package com.dh.library.lan;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.entity.print.Printer;
import com.dh.library.entity.takeout.TOMenu;
import com.dh.library.entity.takeout.TOOrder;
import com.dh.library.entity.takeout.TOPayWay;
import com.dh.library.printer.presenter.LANPrinterListener;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import java.math.BigDecimal;

/**
 * 局域网打印机：根据业务实体组装 ESC/POS 指令字节
 */
public class LANPrinter {

    private BigDecimal menuAmount = BigDecimal.ZERO;    // 菜品金额合计
    private BigDecimal dsNotPerMealAmount = BigDecimal.ZERO;    // 非标示%号类（金额）
    private BigDecimal dsPerMealAmount = BigDecimal.ZERO;      // 标示%号类（金额）

    /**
     * 外卖厨房、收银小票
     *
     * @param toOrder          外卖总单
     * @param printerData      厨房，收银打印机
     * @param isCashierCustomer 是否为收银小票打印
     * @param isCycle          是否循环调用打印
     * @param printListener    打印回调
     * @param isPrintSecureCard 是否打印安心卡
     * @return 打印指令字节，失败时为 {@code null}
     */
    public byte[] getPrintTakeOutKitchenCashierBill(TOOrder toOrder, Printer printerData, boolean isCashierCustomer, boolean isCycle, LANPrinterListener printListener, boolean isPrintSecureCard) {
        // Obtained outside the null check. A failure here is caught by the outer catch and ends in
        // null.
        LANEscCommand curLanEscCommand = getCurLanEscCommand();
        try {
            // A null order fails before the channel is checked, so no connection attempt is made
            // for it.
            if (toOrder == null) {
                if (printListener != null) {
                    printListener.printFailed("总单打印数据异常");
                }
                return null;
            }
            // When the channel check fails, nothing is built: the listener gets the connection
            // error and the method returns null.
            if (curLanEscCommand.isOpenAlive(isCycle)) {// 通道是通畅
                try {
                    byte[] bytesTemp;       // 逐步追加的打印数据
                    // region 初始化参数
                    bytesTemp = curLanEscCommand.getInitializePrinter();                  // 指令：初始打印机
                    // An id of 0 turns off per-item filtering in the menu loop below.
                    int prId = printerData.id;           // 该打印机的id
                    String printer_name = printerData.prnName;    // 打印机名称

                    // prnName wins when it has non-blank text; otherwise the printer's name field
                    // is used in the title.
                    if (EmptyUtils.isEmpty(printer_name) || printer_name.trim().isEmpty()){
                        printer_name = printerData.name;
                    }
                    // 是否已结账（true结账单，false消费单），结账字段为空=false;
                    boolean isPayoff;
                    // Only a value equal to "1", compared without trimming, marks the order as
                    // paid. Null, blank or any other value prints a 消费单.
                    if (EmptyUtils.isEmpty(toOrder) || EmptyUtils.isEmpty(toOrder.isPayoff) || StringUtil.getValue(toOrder.isPayoff).trim().isEmpty() || !StringUtil.getValue(toOrder.isPayoff).equalsIgnoreCase("1")){
                        isPayoff = false;
                    } else {
                        isPayoff = true;
                    }

                    String tempTitle;
                    // The refunded title applies only when orderStatus is exactly "7", and it only
                    // appears on a paid order. An unpaid order always gets [消费单].
                    if (StringUtil.getValue(toOrder.orderStatus).equalsIgnoreCase("7")) {
                        tempTitle = "[结账单(已退单)]";
                    } else {
                        tempTitle = "[结账单]";
                    }
                    bytesTemp = getTitleBytes(bytesTemp, (isPayoff ? tempTitle : "[消费单]") + printer_name);
                    // endregion

                    // #流水号 订单来源
                    bytesTemp = getBoldTextBytes(bytesTemp, "===#" + StringUtil.getValue(toOrder.daysn) + "   " + getOrderChannel(StringUtil.getValue(toOrder.islive)) + "===");

                    // region 基本信息
                    // 订单来源
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText("[" + getOrderChannel(StringUtil.getValue(toOrder.islive)) + "]#" + StringUtil.getValue(toOrder.daysn))); // ESC指令：打印(仅打印)文本
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintAndLineFeed());  // ESC指令：打印并走纸
                    // 订单号
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText("订单号:" + StringUtil.getValue(toOrder.orderId))); // ESC指令：打印(仅打印)文本
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintAndLineFeed());  // ESC指令：打印并走纸
                    // 配送费
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText("配送费:" + StringUtil.getValue(toOrder.deliverFee))); // ESC指令：打印(仅打印)文本
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintAndLineFeed());  // ESC指令：打印并走纸
                    // 配送方式
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText("配 送:" + (StringUtil.isStringZero(StringUtil.getValue(toOrder.wmget)) ? "门店配送" : "门店自提"))); // ESC指令：打印(仅打印)文本
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintAndLineFeed());  // ESC指令：打印并走纸
                    // 预定/到店时间
                    String delayTime = StringUtil.getValue(toOrder.delayTime).trim().isEmpty() ? "立即送达" : StringUtil.getValue(toOrder.delayTime);
                    bytesTemp = getBoldTextBytes(bytesTemp, (StringUtil.isStringZero(StringUtil.getValue(toOrder.wmget)) ? "预定时间:" : "到店时间") + delayTime, 3, 0, true);

                    //收货人信息 姓名
                    if (!StringUtil.getValue(toOrder.wmname).trim().isEmpty()) {
                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText("姓名:" + StringUtil.getValue(toOrder.wmname)));
                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintAndLineFeed()); // ESC指令：打印并走纸
                    }
                    //收货人信息 电话
                    if (!StringUtil.getValue(toOrder.phone).trim().isEmpty()) {
                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText("电话:" + StringUtil.getValue(toOrder.phone)));
                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintAndLineFeed()); // ESC指令：打印并走纸
                    }
                    //收货人信息 地址
                    if (!StringUtil.getValue(toOrder.addr).trim().isEmpty()) {
                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText("地址:" + StringUtil.getValue(toOrder.addr)));
                    }
                    // 订单备注（打印机开启备注打印时）
                    if (!EmptyUtils.isEmpty(toOrder.odbaObgd) && !toOrder.odbaObgd.trim().isEmpty() && !EmptyUtils.isEmpty(printerData.prnMemo) && printerData.prnMemo) {
                        // region 总备注信息
                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintAndLineFeed()); // ESC指令：打印并走纸
                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF));

                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText(StringUtil.getValue("总注:")));// ESC指令：打印(仅打印)文本
                        // 总单注释
                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText(StringUtil.getValue(StringUtil.getValue(toOrder.odbaObgd))));// ESC指令：打印(仅打印)文本

                        // The print mode is reset after the memo so the separator and the
                        // following lines print in the normal mode.
                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF)); // ESC指令：选择文本字符的打印模式
                        // endregion
                    }
                    // 分割线
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintTextNewSingleLine("----------------------------------------------")); // ESC指令：打印并单倍高度走纸

                    // 第1排：人数、时间、收银员、点菜员
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText("人数:" + StringUtil.getValueDefaultAcross(toOrder.peopleNum)));// ESC指令：打印(仅打印)文本
                    // This is a relative move of 20 from the end of the people count, so the
                    // time's position shifts with the width of that text.
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getSetRelativePrintPosition((short) 20)); // ESC指令：设置相对打印位置
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText(StringUtil.getValue(toOrder.payOutTime))); // ESC指令：打印(仅打印)文本
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintAndLineFeed());  // ESC指令：打印并走纸
                    String punchMan = "";    // 收银员、点菜员
                    // The same palmId value fills both the cashier and the order-taker fields;
                    // both are blank when it is empty.
                    if (!EmptyUtils.isEmpty(StringUtil.getValue(toOrder.palmId)) && !StringUtil.getValue(toOrder.palmId).trim().isEmpty()) {
                        punchMan = StringUtil.getValue(toOrder.palmId);
                    }
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText("收银员:" + StringUtil.getValue(punchMan)));// ESC指令：打印(仅打印)文本
                    // This is a relative move from the end of the cashier text, not a fixed
                    // column.
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getSetRelativePrintPosition((short) 40)); // ESC指令：设置相对打印位置
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText("点菜员:" + StringUtil.getValue(punchMan)));// ESC指令：打印(仅打印)文本
                    // 分割线
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintTextNewSingleLine("----------------------------------------------")); // ESC指令：打印并单倍高度走纸
                    // 第2排：菜名 份数 单价 金额
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText("菜名"));// ESC指令：打印(仅打印)文本
                    // These header column positions are repeated in every menu row below; change
                    // both places together.
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getSetAbsolutePrintPosition((short) 200)); // ESC指令：设置绝对打印位置
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText("份数"));// ESC指令：打印(仅打印)文本
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getSetAbsolutePrintPosition((short) 300)); // ESC指令：设置绝对打印位置
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText("单价"));// ESC指令：打印(仅打印)文本
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getSetAbsolutePrintPosition((short) 420)); // ESC指令：设置绝对打印位置
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText("金额"));// ESC指令：打印(仅打印)文本
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintAndLineFeed());// ESC指令：打印并走纸
                    // Totals are instance fields, so they are reset here on every call; without
                    // this a second receipt from the same LANPrinter would add onto the previous
                    // receipt's sums.
                    menuAmount = BigDecimal.ZERO;
                    dsNotPerMealAmount = BigDecimal.ZERO;
                    dsPerMealAmount = BigDecimal.ZERO;

                    // 菜品
                    if (!EmptyUtils.isEmpty(toOrder) && !EmptyUtils.isEmpty(toOrder.info)) {
                        for (TOMenu toMenu : toOrder.info) {
                            // 当前菜品是否打印
                            boolean isPrintMenu = false;
                            // A menu with no printer ids, or a printer whose id is 0, prints every
                            // item. Otherwise the item prints only if this printer's id is in the
                            // menu's list.
                            if (EmptyUtils.isEmpty(toMenu.prId) || prId == 0) {
                                isPrintMenu = true;
                            } else {
                                for (int printerId : toMenu.prId) {
                                    if (printerId == prId) {
                                        isPrintMenu = true;
                                        break;
                                    }
                                }
                            }
                            if (isPrintMenu) {
                                String amount = toMenu.num;
                                // Items with an empty quantity are skipped. Items whose quantity
                                // is zero fail the next test, so they are neither printed nor
                                // added to any total.
                                if (EmptyUtils.isEmpty(toMenu) || EmptyUtils.isEmpty(amount)) {     // 份数为空
                                    continue;
                                }else if (StringUtil.isStringNotZero(amount)) { // 份数不为0
                                    // An item is a "%" item when its discount is blank or
                                    // numerically equal to one. compareTo is used, so "1", "1.0"
                                    // and "1.00" all match. "%" items are summed into
                                    // dsPerMealAmount, all others into dsNotPerMealAmount.
                                    String isGift = (EmptyUtils.isEmpty(toMenu.discount) || toMenu.discount.trim().isEmpty() || StringUtil.getDecimalValue(toMenu.discount.trim()).compareTo(BigDecimal.ONE) == 0) ? "%" : "";
                                    // 菜名长度未超限则不换行，否则换行
                                    boolean menuNameBold = SPUtil.getSPBooleanData("LANMenuNameBold");    //菜品名称是否加粗
                                    // The "%" marker is counted in the name length but never
                                    // printed. Limits are 5 characters when bold and 9 when not.
                                    // For example, a non-bold "%" item with an 8-character name
                                    // gives 9 and stays on one line, while a 9-character name
                                    // gives 10 and wraps so the quantity columns start on the next
                                    // line.
                                    if ((isGift + StringUtil.getValue(toMenu.name)).length() <= (menuNameBold ? 5 : 9)) {
                                        if (menuNameBold) {
                                            bytesTemp = getBoldTextBytes(bytesTemp, StringUtil.getValue(toMenu.name), 3, 0, false);// ESC指令：打印(仅打印)文本
                                        } else {
                                            bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText(StringUtil.getValue(toMenu.name)));// ESC指令：打印(仅打印)文本
                                        }
                                    } else {
                                        if (menuNameBold) {
                                            bytesTemp = getBoldTextBytes(bytesTemp, StringUtil.getValue(toMenu.name), 3, 0, true);// ESC指令：打印文本并换行
                                        } else {
                                            bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintTextNewLine(StringUtil.getValue(toMenu.name)));
                                        }
                                    }
                                    // Row columns at 200, 300 and 420 must match the header
                                    // positions above, or the values drift out from under 份数, 单价
                                    // and 金额.
                                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getSetAbsolutePrintPosition((short) 200)); // ESC指令：设置绝对打印位置
                                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText(StringUtil.getValue(amount) + "*" + StringUtil.getValue(toMenu.unit)));// ESC指令：打印(仅打印)文本
                                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getSetAbsolutePrintPosition((short) 300)); // ESC指令：设置绝对打印位置
                                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText(StringUtil.getValue(toMenu.price)));// ESC指令：打印(仅打印)文本

                                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getSetAbsolutePrintPosition((short) 420)); // ESC指令：设置绝对打印位置
                                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText(StringUtil.getValue(toMenu.amount)));// ESC指令：打印(仅打印)文本
                                    if (!EmptyUtils.isEmpty(toMenu.describe) && !toMenu.describe.trim().isEmpty()) {
                                        // 点餐说明、备注
                                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintAndFeedLines((byte) 0x01)); // ESC指令：打印并多单倍高度走纸行
                                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText(StringUtil.getValue(toMenu.describe))); // ESC指令：打印(仅打印)文本
                                    }
                                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintAndFeedLines((byte) 0x01)); // ESC指令：打印并多单倍高度走纸行
                                    // 菜品合计计算
                                    menuAmount = menuAmount.add(StringUtil.getDecimalValue(StringUtil.getValue(toMenu.amount)));
                                    if (isGift.trim().isEmpty()) {
                                        dsNotPerMealAmount = dsNotPerMealAmount.add(StringUtil.getDecimalValue(StringUtil.getValue(toMenu.amount)));
                                    } else {
                                        dsPerMealAmount = dsPerMealAmount.add(StringUtil.getDecimalValue(StringUtil.getValue(toMenu.amount)));
                                    }
                                }
                            }
                        }
                    }
                    // 分割线
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintTextNewLine("----------------------------------------------")); // ESC指令：打印文本并换行

                    // 第3排：餐费
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText("1.餐费:"));// ESC指令：打印(仅打印)文本
                    // Amounts in the total rows start at column 380, left of the 420 used for item
                    // amounts, to leave room for bold text.
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getSetAbsolutePrintPosition((short) 380)); // ESC指令：设置绝对打印位置
                    // Bold is switched on for the figure only and switched off right after, so the
                    // lines that follow print normally.
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF));// ESC指令：选择打印模式(加粗)
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText(StringUtil.getDecimalStrValue(menuAmount)));// ESC指令：打印(仅打印)文本
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF));// ESC指令：选择打印模式(取消加粗)
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintAndFeedLines((byte) 0x01)); // ESC指令：打印并多单倍高度走纸行
                    // 非标示%号类，标示%号类
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getSetAbsolutePrintPosition((short) 50)); // ESC指令：设置绝对打印位置
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText("非标示类费用:"));// ESC指令：打印(仅打印)文本
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText(StringUtil.getDecimalStrValue(dsNotPerMealAmount)));// ESC指令：打印(仅打印)文本
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintAndFeedLines((byte) 0x01)); // ESC指令：打印并多单倍高度走纸行
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getSetAbsolutePrintPosition((short) 50)); // ESC指令：设置绝对打印位置
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText("标示%号类费用:"));// ESC指令：打印(仅打印)文本
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText(StringUtil.getDecimalStrValue(dsPerMealAmount)));// ESC指令：打印(仅打印)文本
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintAndFeedLines((byte) 0x01)); // ESC指令：打印并多单倍高度走纸行

                    //折扣
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText("2.优惠"));// ESC指令：打印(仅打印)文本
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintAndFeedLines((byte) 0x01)); // ESC指令：打印并多单倍高度走纸行

                    // dsAmount and discount are parsed with Double.parseDouble. A non-numeric
                    // value throws, the inner catch reports the message, and no bytes are returned
                    // for the whole receipt.
                    if (!EmptyUtils.isEmpty(toOrder) && !EmptyUtils.isEmpty(toOrder.dsAmount) && !toOrder.dsAmount.isEmpty() && Double.parseDouble(toOrder.dsAmount) != 0d) {
                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText("折扣:"));// ESC指令：打印(仅打印)文本
                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText("(" + StringUtil.getValue(toOrder.palmId) + ")"));// ESC指令：打印(仅打印)文本
                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getSetAbsolutePrintPosition((short) 170)); // ESC指令：设置绝对打印位置
                        if (!EmptyUtils.isEmpty(toOrder.discount) && !toOrder.discount.isEmpty() && Double.parseDouble(toOrder.discount) != 0d) {
                            // discount is a fraction shown as a whole percent, e.g. "0.85" becomes
                            // 85%.
                            bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText(StringUtil.doubleFormat(Double.parseDouble(toOrder.discount) * 100, 0) + "%"));// ESC指令：打印(仅打印)文本
                        }
                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText("-" + StringUtil.getValue(toOrder.dsAmount)));// ESC指令：打印(仅打印)文本
                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintAndFeedLines((byte) 0x01)); // ESC指令：打印并多单倍高度走纸行
                    }

                    // 分割线
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintTextNewLine("----------------------------------------------")); // ESC指令：打印文本并换行

                    // 第4排：总计
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText("总计"));// ESC指令：打印(仅打印)文本
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getSetAbsolutePrintPosition((short) 380)); // ESC指令：设置绝对打印位置
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF));// ESC指令：选择打印模式(加粗)
                    // The order's own amount is printed as given, not menuAmount. It can differ
                    // from 餐费 when items were filtered out or discounted.
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText(StringUtil.getValue(toOrder.amount)));// ESC指令：打印(仅打印)文本
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF));// ESC指令：选择打印模式(取消加粗)
                    // 走纸，分割线
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintAndFeedLines((byte) 0x01)); // ESC指令：打印并多单倍高度走纸行
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintTextNewLine("----------------------------------------------")); // ESC指令：打印文本并换行

                    //结算信息
                    if (!isCashierCustomer && isPayoff) {// 非收银小票且已结账，则打印结算明细与实收
                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText("结算明细"));// ESC指令：打印(仅打印)文本
                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintAndFeedLines((byte) 0x01)); // ESC指令：打印并多单倍高度走纸行
                        // Per-method payment lines are preferred. Only when payWayVOS is empty is
                        // the single payWay printed, with factAmount as its amount.
                        if (!EmptyUtils.isEmpty(toOrder) && !EmptyUtils.isEmpty(toOrder.payWayVOS)) {
                            for (TOPayWay toPayWay : toOrder.payWayVOS) {
                                if (!EmptyUtils.isEmpty(toPayWay)) {
                                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText("[明细]"));// ESC指令：打印(仅打印)文本
                                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText(StringUtil.getValue(toPayWay.payName)));// ESC指令：打印(仅打印)文本
                                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getSetAbsolutePrintPosition((short) 220)); // ESC指令：设置绝对打印位置
                                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText(StringUtil.getValue(toPayWay.amount)));// ESC指令：打印(仅打印)文本
                                    // 走纸
                                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintAndFeedLines((byte) 0x01)); // ESC指令：打印并多单倍高度走纸行
                                }
                            }
                        } else if (!EmptyUtils.isEmpty(StringUtil.getValue(toOrder.payWay))) {
                            bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText("[明细]"));// ESC指令：打印(仅打印)文本
                            bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText(StringUtil.getValue(toOrder.payWay)));// ESC指令：打印(仅打印)文本
                            bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getSetAbsolutePrintPosition((short) 220)); // ESC指令：设置绝对打印位置
                            bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText(StringUtil.getValue(toOrder.factAmount)));// ESC指令：打印(仅打印)文本
                            // 走纸
                            bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintAndFeedLines((byte) 0x01)); // ESC指令：打印并多单倍高度走纸行
                        }
                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintTextNewLine("----------------------------------------------")); // ESC指令：打印文本并换行
                        // region 实有收款
                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText("实收"));// ESC指令：打印(仅打印)文本
                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getSetAbsolutePrintPosition((short) 380)); // ESC指令：设置绝对打印位置
                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF));// ESC指令：选择打印模式(加粗)
                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText(StringUtil.getValue(toOrder.factAmount)));// ESC指令：打印(仅打印)文本
                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF));// ESC指令：选择打印模式(取消加粗)
                        // 走纸，分割线
                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintAndFeedLines((byte) 0x01)); // ESC指令：打印并多单倍高度走纸行
                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintTextNewLine("----------------------------------------------")); // ESC指令：打印文本并换行
                        // endregion
                    }

                    // region 底部信息
                    // 结账二维码
                    String zemagePath = SPUtil.getSPData("ShopQRCode"); // 二维码内容
                    String imageMemo = SPUtil.getSPData("ShopQRDesc"); // 二维码备注
                    // The QR block is printed only when a non-blank QR content is stored. Its
                    // description and size 7 are passed along with it.
                    if (!zemagePath.trim().isEmpty()) { // 设置了二维码
                        bytesTemp = getQRCodeBytes(bytesTemp, zemagePath, imageMemo, 7);
                    }
                    // 走纸
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintAndFeedLines((byte) 0x01)); // ESC指令：打印并多单倍高度走纸行

                    // The secure card table uses the same columns 180, 300 and 420 as its header
                    // row; the later rows keep only the divider at 300.
                    if (isPrintSecureCard) {
                        bytesTemp = getTitleBytes(bytesTemp, "外卖安心卡");// 外卖安心卡
                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintTextNewLine("----------------------------------------------")); // ESC指令：打印文本并换行
                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText("| 岗  位 |")); // ESC指令：打印(仅打印)文本
                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getSetAbsolutePrintPosition((short) 180)); // ESC指令：设置绝对打印位置
                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText("姓名")); // ESC指令：打印(仅打印)文本
                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getSetAbsolutePrintPosition((short) 300)); // ESC指令：设置绝对打印位置
                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText("|")); // ESC指令：打印(仅打印)文本
                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getSetAbsolutePrintPosition((short) 420)); // ESC指令：设置绝对打印位置
                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText("体温")); // ESC指令：打印(仅打印)文本
                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintAndFeedLines((byte) 0x01)); // ESC指令：打印并多单倍高度走纸行

                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintTextNewLine("----------------------------------------------")); // ESC指令：打印文本并换行
                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText("| 制作人 |")); // ESC指令：打印(仅打印)文本
                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getSetAbsolutePrintPosition((short) 300)); // ESC指令：设置绝对打印位置
                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText("|")); // ESC指令：打印(仅打印)文本
                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintAndFeedLines((byte) 0x01)); // ESC指令：打印并多单倍高度走纸行
                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintTextNewLine("----------------------------------------------")); // ESC指令：打印文本并换行
                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText("| 打包员 |")); // ESC指令：打印(仅打印)文本
                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getSetAbsolutePrintPosition((short) 300)); // ESC指令：设置绝对打印位置
                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText("|")); // ESC指令：打印(仅打印)文本
                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintAndFeedLines((byte) 0x01)); // ESC指令：打印并多单倍高度走纸行
                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintTextNewLine("----------------------------------------------")); // ESC指令：打印文本并换行
                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText("| 配送员 |")); // ESC指令：打印(仅打印)文本
                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getSetAbsolutePrintPosition((short) 300)); // ESC指令：设置绝对打印位置
                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText("|")); // ESC指令：打印(仅打印)文本
                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintAndFeedLines((byte) 0x01)); // ESC指令：打印并多单倍高度走纸行
                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintTextNewLine("----------------------------------------------")); // ESC指令：打印文本并换行
                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText("向每一个顾客郑重承诺食品安全有保障,生产配送金额追溯,请您放心享用")); // ESC指令：打印(仅打印)文本
                    }
                    // The paper is fed five lines before the cut command ends the receipt.
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintAndFeedLines((byte) 0x05)); // ESC指令：打印并多单倍高度走纸行
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getCutPaper()); // ESC指令：切刀走纸
                    // endregion
                    // endregion

                    if (printListener != null) {
                        printListener.printSucceed();
                    }
                    return bytesTemp;
                } catch (Exception e) {
                    if (printListener != null) {
                        printListener.printFailed(e.getMessage());
                    }
                    handPrintException(e, isCycle);
                    return null;
                }
            } else {
                if (printListener != null) {
                    printListener.printFailed("打印机连接异常");
                }
                return null;
            }
        } catch (Exception e) {
            if (printListener != null) {
                printListener.printFailed(e.getMessage());
            }
            handPrintException(e, isCycle);
        }
        return null;
    }
}
