/*
 * Enumerates the thirteen kinds of printed slip, each storing its code as a string. They range
 * from consumption receipts and statements to kitchen slips, urge and refund notes, takeout pickup
 * slips and online handover.
 */
package com.dh.library.entity.print;

import com.dh.library.util.StringUtil;

/**
 * 打印凭单类型
 */
public enum PrintTicketType {
    TYPE_CONSUMPTION_RECEIPT("0"),  // 消费单
    TYPE_ADVANCE_STATEMENT("1"),    // 预结账单
    TYPE_STATEMENT_CUSTOMER("2"),   // 客户对账单
    TYPE_STATEMENT_ACCOUNTANT("3"), // 会计用对账单
    TYPE_KITCHEN("4"),              // 厨房单
    TYPE_KITCHEN_OVERALL("5"),      // 厨房总单
    TYPE_KITCHEN_CATEGORY("6"),     // 厨房分类单
    TYPE_KITCHEN_MENU("7"),         // 厨房菜单
    TYPE_URGE_MENU("8"),            // 催菜水单
    TYPE_REFUND_MENU("9"),          // 退菜水单
    TYPE_TAKE_OUT_REFUSE("10"),     // 拒绝取餐小票
    TYPE_TAKE_OUT_RECEIVE("11"),    // 领取取餐小票
    TYPE_ONLINE_HANDOVER("12");     // 线上结算交接班

    private String ticketType;

    PrintTicketType(String ticketType) {
        this.ticketType = ticketType;
    }

    /**
     * Passes the stored code, for example "12" for TYPE_ONLINE_HANDOVER, to StringUtil.getIntValue
     * and returns its result.
     */
    public int getType() {
        return StringUtil.getIntValue(ticketType);
    }
}
