/*
 * Carries the figures of a shift handover bill: shop, user and shift times, then order, member
 * recharge and refund counts and amounts per payment method. Every field is a String, so amounts
 * arrive already formatted and nothing here adds, checks or rounds them. writeToParcel writes all
 * 44 fields in one fixed order, and the Parcel constructor reads them back in that same order when
 * CREATOR rebuilds the object.
 */
package com.dh.library.printer.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * *************************************************
 * description:交班单
 * *************************************************
 */
public class HandoverBill implements Parcelable {
    /** 门店名称 */
    public String shopName;
    /** 用户名 */
    public String username;
    /** 登录时间 */
    public String loginTime;
    /** 上班时间 */
    public String workTime;
    /** 下班时间 */
    public String offTime;

    /** 日营业额 */
    public String turnover;
    /** 营业订单总笔数 */
    public String orderTotal;
    /** 营业订单总金额 */
    public String orderTotalFee;
    /** 营业订单_月子卡笔数 */
    public String orderMonthlyPay;
    /** 营业订单_月子卡金额 */
    public String orderFeeMonthlyPay;
    /** 营业订单_现金笔数 */
    public String orderCashPay;
    /** 营业订单_现金金额 */
    public String orderFeeCashPay;
    /** 营业订单_支付宝笔数 */
    public String orderAliPayMicro;
    /** 营业订单_支付宝金额 */
    public String orderFeeAliPayMicro;
    /** 营业订单_微信笔数 */
    public String orderWxPayMicro;
    /** 营业订单_微信金额 */
    public String orderFeeWxPayMicro;
    /** 营业订单_POS笔数 */
    public String orderPosPay;
    /** 营业订单_POS金额 */
    public String orderFeePosPay;
    /** 营业订单_余额笔数 */
    public String orderBalancePay;
    /** 营业订单_余额金额 */
    public String orderFeeBalancePay;
    /** 营业订单_余额(现金)笔数 */
    public String orderBalanceCashPay;
    /** 营业订单_余额(现金)金额 */
    public String orderFeeBalanceCashPay;
    /** 营业订单_余额(支付宝)笔数 */
    public String orderBalanceAliPayMicro;
    /** 营业订单_余额(支付宝)金额 */
    public String orderFeeBalanceAliPayMicro;
    /** 营业订单_余额(微信)笔数 */
    public String orderBalanceWxPayMicro;
    /** 营业订单_余额(微信)金额 */
    public String orderFeeBalanceWxPayMicro;
    /** 营业订单_余额(POS)笔数 */
    public String orderBalancePosPay;
    /** 营业订单_余额(POS)金额 */
    public String orderFeeBalancePosPay;

    /** 充值总笔数 */
    public String memberRechargeTotal;
    /** 充值总金额 */
    public String memberRechargeTotalFee;
    /** 充值_现金笔数 */
    public String memberRechargeCashPay;
    /** 充值_现金金额 */
    public String memberRechargeFeeCashPay;
    /** 充值_支付宝笔数 */
    public String memberRechargeAliPayMicro;
    /** 充值_支付宝金额 */
    public String memberRechargeFeeAliPayMicro;
    /** 充值_微信笔数 */
    public String memberRechargeWxPayMicro;
    /** 充值_微信金额 */
    public String memberRechargeFeeWxPayMicro;

    /** 退款总笔数 */
    public String orderRefundTotal;
    /** 退款总金额 */
    public String orderRefundTotalFee;
    /** 退款_现金笔数 */
    public String orderRefundCashPay;
    /** 退款_现金金额 */
    public String orderRefundFeeCashPay;
    /** 退款_支付宝笔数 */
    public String orderRefundAliPayMicro;
    /** 退款_支付宝金额 */
    public String orderRefundFeeAliPayMicro;
    /** 退款_微信笔数 */
    public String orderRefundWxPayMicro;
    /** 退款_微信金额 */
    public String orderRefundFeeWxPayMicro;

    /**
     * Returns 0 because no field is a file descriptor or other special object.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The fields are written by position only, with no names or count. A new field must be
        // added at the same position here and in the Parcel constructor, or every later field is
        // read into the wrong slot.
        dest.writeString(this.shopName);
        dest.writeString(this.username);
        dest.writeString(this.loginTime);
        dest.writeString(this.workTime);
        dest.writeString(this.offTime);
        // Turnover comes next, then the order totals, then one count/amount pair per payment
        // method, with the count before its amount in each pair.
        dest.writeString(this.turnover);
        dest.writeString(this.orderTotal);
        dest.writeString(this.orderTotalFee);
        dest.writeString(this.orderMonthlyPay);
        dest.writeString(this.orderFeeMonthlyPay);
        dest.writeString(this.orderCashPay);
        dest.writeString(this.orderFeeCashPay);
        dest.writeString(this.orderAliPayMicro);
        dest.writeString(this.orderFeeAliPayMicro);
        dest.writeString(this.orderWxPayMicro);
        dest.writeString(this.orderFeeWxPayMicro);
        dest.writeString(this.orderPosPay);
        dest.writeString(this.orderFeePosPay);
        // The overall balance-payment pair is followed by four pairs that split balance payments
        // by method, in the order cash, Alipay, WeChat, POS.
        dest.writeString(this.orderBalancePay);
        dest.writeString(this.orderFeeBalancePay);
        dest.writeString(this.orderBalanceCashPay);
        dest.writeString(this.orderFeeBalanceCashPay);
        dest.writeString(this.orderBalanceAliPayMicro);
        dest.writeString(this.orderFeeBalanceAliPayMicro);
        dest.writeString(this.orderBalanceWxPayMicro);
        dest.writeString(this.orderFeeBalanceWxPayMicro);
        dest.writeString(this.orderBalancePosPay);
        dest.writeString(this.orderFeeBalancePosPay);
        // The member recharge section has a total pair, then cash, Alipay and WeChat pairs; unlike
        // the order section, it has no POS pair.
        dest.writeString(this.memberRechargeTotal);
        dest.writeString(this.memberRechargeTotalFee);
        dest.writeString(this.memberRechargeCashPay);
        dest.writeString(this.memberRechargeFeeCashPay);
        dest.writeString(this.memberRechargeAliPayMicro);
        dest.writeString(this.memberRechargeFeeAliPayMicro);
        dest.writeString(this.memberRechargeWxPayMicro);
        dest.writeString(this.memberRechargeFeeWxPayMicro);
        // The refund section is laid out like the recharge section: total, cash, Alipay and WeChat
        // pairs.
        dest.writeString(this.orderRefundTotal);
        dest.writeString(this.orderRefundTotalFee);
        dest.writeString(this.orderRefundCashPay);
        dest.writeString(this.orderRefundFeeCashPay);
        dest.writeString(this.orderRefundAliPayMicro);
        dest.writeString(this.orderRefundFeeAliPayMicro);
        dest.writeString(this.orderRefundWxPayMicro);
        // This is the last field written, so the Parcel constructor must also read it last.
        dest.writeString(this.orderRefundFeeWxPayMicro);
    }

    /**
     * Leaves every field null. Parcel.writeString accepts null and readString returns null, so an
     * empty bill survives a round trip unchanged.
     */
    public HandoverBill() {

    }

    /**
     * Protected, so code outside the package and its subclasses can rebuild bills only through
     * CREATOR.
     */
    protected HandoverBill(Parcel in) {
        this.shopName = in.readString();
        this.username = in.readString();
        this.loginTime = in.readString();
        this.workTime = in.readString();
        this.offTime = in.readString();
        // This mirrors the write order: turnover and the order section follow the five identity
        // and shift-time fields.
        this.turnover = in.readString();
        this.orderTotal = in.readString();
        this.orderTotalFee = in.readString();
        this.orderMonthlyPay = in.readString();
        this.orderFeeMonthlyPay = in.readString();
        this.orderCashPay = in.readString();
        this.orderFeeCashPay = in.readString();
        this.orderAliPayMicro = in.readString();
        this.orderFeeAliPayMicro = in.readString();
        this.orderWxPayMicro = in.readString();
        this.orderFeeWxPayMicro = in.readString();
        this.orderPosPay = in.readString();
        this.orderFeePosPay = in.readString();
        this.orderBalancePay = in.readString();
        this.orderFeeBalancePay = in.readString();
        this.orderBalanceCashPay = in.readString();
        this.orderFeeBalanceCashPay = in.readString();
        this.orderBalanceAliPayMicro = in.readString();
        this.orderFeeBalanceAliPayMicro = in.readString();
        this.orderBalanceWxPayMicro = in.readString();
        this.orderFeeBalanceWxPayMicro = in.readString();
        this.orderBalancePosPay = in.readString();
        this.orderFeeBalancePosPay = in.readString();
        // Recharge fields start at the 29th read, matching the 29th write.
        this.memberRechargeTotal = in.readString();
        this.memberRechargeTotalFee = in.readString();
        this.memberRechargeCashPay = in.readString();
        this.memberRechargeFeeCashPay = in.readString();
        this.memberRechargeAliPayMicro = in.readString();
        this.memberRechargeFeeAliPayMicro = in.readString();
        this.memberRechargeWxPayMicro = in.readString();
        this.memberRechargeFeeWxPayMicro = in.readString();
        // Refund fields are the last eight reads, mirroring the last eight writes.
        this.orderRefundTotal = in.readString();
        this.orderRefundTotalFee = in.readString();
        this.orderRefundCashPay = in.readString();
        this.orderRefundFeeCashPay = in.readString();
        this.orderRefundAliPayMicro = in.readString();
        this.orderRefundFeeAliPayMicro = in.readString();
        this.orderRefundWxPayMicro = in.readString();
        this.orderRefundFeeWxPayMicro = in.readString();
    }

    /**
     * The Android framework uses this to rebuild bills from a Parcel and to allocate arrays of
     * them.
     */
    public static final Creator<HandoverBill> CREATOR = new Creator<HandoverBill>() {
        @Override
        public HandoverBill createFromParcel(Parcel source) {
            return new HandoverBill(source);
        }

        @Override
        public HandoverBill[] newArray(int size) {
            return new HandoverBill[size];
        }
    };
}
