package com.dh.library.entity.member;

import java.math.BigDecimal;

/**
 * Member (card holder) as the member server returns it: identity, card, balances and points,
 * and the member's coupons (quans). The original* / xf* / store* amounts describe one card
 * payment: the balance before it, and the principal and gift parts spent and left.
 */
public class WXMember {

    public String memberId;
    public String memberCode;
    public String memberName;
    public String nickName;
    public String phone;
    public String cardSn;
    public String hardCardNo;
    /** 卡类型：0 电子卡，1 磁条卡，2 IC 卡 */
    public int isIcCard;
    /** 生日 yyyy-MM-dd */
    public String birthday;
    public String createTime;
    public String headUrl;
    /** 会员等级名称 */
    public String rankNamber;

    /** 余额 */
    public BigDecimal balance;
    /** 积分 */
    public BigDecimal integralBalance;
    /** 折扣（0-1） */
    public BigDecimal discount;
    /** 累计消费金额 */
    public BigDecimal totalConsume;
    /** 累计消费次数 */
    public int totalNum;

    /** 消费前余额 */
    public BigDecimal originalBalance;
    public BigDecimal originalBalnce;
    /** 消费前积分 */
    public BigDecimal originalIntegral;
    /** 本次消费金额 */
    public BigDecimal payAmount;
    /** 本次消费后余额 */
    public BigDecimal payBalance;
    /** 剩余赠送余额 */
    public BigDecimal storeGiveBalance;
    /** 剩余本金余额 */
    public BigDecimal storePrinBalance;
    /** 本次消费赠送余额 */
    public BigDecimal xfGiveBalance;
    /** 本次消费本金 */
    public BigDecimal xfPrinBalance;

    /** 会员的券 */
    public MemberECoupon[] quans;

    public WXMember() {
    }
}
