package com.dh.library.entity.settle;

/**
 * Special pay ways, marked by a code in DlPayWay.dbOpration (copied to RePay.dbOpration). Code
 * looks for a marker with contains(), so no code is part of another.
 */
public enum PayWayType {

    /** 支付宝 */
    ALI_PAY("ALIPAY"),
    /** 微信支付 */
    WX_PAY("WXPAY"),
    /** 会员支付（会员卡余额） */
    MEMBER_PAY("MEMBERPAY"),
    /** 会员卡 */
    JK_CARD("JKCARD"),
    /** 会员卡券 */
    JK_CARD_QUAN("JKQUAN"),
    /** 电子券 */
    WHY_QUAN("WHYQUAN"),
    /** 挂账 */
    WHY_ON_ACCOUNT("WHYONACCOUNT"),
    /** 储值（充值） */
    WHY_RECHARGE("WHYRECHARGE");

    private final String payWayType;

    PayWayType(String payWayType) {
        this.payWayType = payWayType;
    }

    public String getPayWayType() {
        return payWayType;
    }
}
