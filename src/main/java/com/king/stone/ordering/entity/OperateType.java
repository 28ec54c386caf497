/*
 * Lists the kinds of operation on orders, menus, bills and reports, and gives each a fixed integer
 * code that callers read through getValue.
 */
package com.king.stone.ordering.entity;

public enum OperateType {

    /**
     * Codes are written out per constant and run 1 to 22 here, so reordering or inserting
     * constants changes ordinal() but not getValue().
     */
    ORDER_PEOPLE_EDIT(1),               //开台修改人数
    DETAIL_QUANTITY_UNIT_EDIT(2),       //菜品/做法修改数量/单位
    DETAIL_PRICE_EDIT(3),               //菜品/做法修改价格
    DETAIL_DISCOUNT_FREE(4),            //菜品/做法折让
    ORDER_DISCOUNT(5),                  //订单打折
    ORDER_DIRECT_UPDATE(6),             //去结算修改订单
    ORDER_MEMBER_PRICE(7),              //设置会员优惠单
    ORDER_REDRESS(8),                   //订单改错
    ORDER_SPLIT(9),                     //订单拆台
    ORDER_TABLE_CHANGE(10),             //订单换台
    ORDER_TABLE_MERGE(11),              //订单合台
    ORDER_APPEND_ORDERING(12),          //订单追加点菜
    ORDER_SETTLE(13),                   //订单整单结算
    PRINT_TICKET_BILL(14),              //预打印票据
    REPRINT_BILL(15),                   //补打账单
    ORDER_RESETTLE(16),                 //订单反结算
    ORDER_CANCEL(17),                   //取消过账订单
    ORDER_DETAIL_REFUND(18),            //过账退菜
    CUSTOMER_WRITE_OFF(19),             //优惠券核销
    MENU_SELL_OUT_QUANTITY_SET(20),     //设置菜品沽清
    MENU_SELL_OUT_RESTORE(21),          //恢复沽清
    REPORT_GENERATE(22),                //生成日结单
    ;

    /**
     * Nothing checks that codes are unique, so a new constant must pick an unused number itself.
     */
    private final int value;

    OperateType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
