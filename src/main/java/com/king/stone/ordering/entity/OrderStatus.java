package com.king.stone.ordering.entity;

/**
 * 订单状态 (re_orders.order_status). The codes are stored and compared as text, for example
 * order_status = '5' for settled orders and order_status != '8' for live orders, so a code must
 * never change once orders carry it. The placing code writes ORDER_ORDERING's code into the detail
 * rows too, and the settle code writes ORDER_STEELE's, which is why DetailStatus uses the same
 * numbers for those two states.
 */
public enum OrderStatus {

    ORDER_NEW(0),           //新单
    ORDER_HANG(1),          //挂单
    ORDER_HANG_UP(2),       //挂起单
    ORDER_CALL_UP(3),       //叫起单
    ORDER_ORDERING(4),      //已下单
    ORDER_STEELE(5),        //已结账
    ORDER_DELETE(8),        //已删除 (清单/拼桌后的原单)
    ;

    private final int value;

    OrderStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
