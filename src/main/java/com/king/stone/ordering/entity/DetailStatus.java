package com.king.stone.ordering.entity;

/**
 * 菜品明细状态 (re_detail.status, re_detail_del.status). DETAIL_ORDERING and DETAIL_STEELE carry
 * the same codes as OrderStatus.ORDER_ORDERING and ORDER_STEELE, because placing an order and
 * settling it write the order's code into every detail row. The re_detail queries skip status
 * '8', the code of DETAIL_DELETE.
 */
public enum DetailStatus {

    DETAIL_NEW(0),          //新点, 未下单
    DETAIL_ORDERING(4),     //已下单
    DETAIL_STEELE(5),       //已结账
    DETAIL_REFUND(6),       //已退菜
    DETAIL_DELETE(8),       //已删除
    ;

    private final int value;

    DetailStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
