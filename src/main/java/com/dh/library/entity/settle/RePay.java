/*
 * Models one payment line of a bill, with amounts as BigDecimal and member, credit and bank
 * details as strings. Parcelling writes strings, nullable Integer and Boolean values, and an int
 * first, then the BigDecimal values last. The reading constructor mirrors that sequence exactly.
 * toString prints most fields, using StringUtil helpers to render the numeric and boolean ones.
 */
package com.dh.library.entity.settle;

import android.os.Parcel;
import android.os.Parcelable;

import com.dh.library.util.StringUtil;

import java.math.BigDecimal;

/**
 * One payment line of a bill. The BigDecimal fields (balance, quansam, amount, change,
 * memberBalance and memberIntegral) are parcelled after canCalAmount.
 */
public class RePay implements Parcelable {
    /**
     * Lets Android rebuild RePay instances and arrays from a Parcel.
     */
    public static final Creator<RePay> CREATOR = new Creator<RePay>() {
        @Override
        public RePay createFromParcel(Parcel in) {
            return new RePay(in);
        }

        @Override
        public RePay[] newArray(int size) {
            return new RePay[size];
        }
    };

    //支付方式名称
    public String payName;
    //支付方式
    public String payCode;
    //余额，仅会员
    public BigDecimal balance;
    //优惠券金额，仅优惠券
    public BigDecimal quansam;
    public String quancode;
    //金额
    public BigDecimal amount;
    //0(收费)，1(消费)，2（挂账）
    public Integer orderType;
    //支付时是否验证流水号
    public String checkCode;//0,1
    //收支方式
    public Boolean calTag;//1,2
    //易邮新增参数必传，填总部（KDS表ID中的WEB_COM_ID）
    public String shopOrderId;
    //系统内部支付方式代码(信用卡 微信 支付宝 会员卡固定)
    public Integer payType;//0(其他),1(银联),2(微信),3(美团),4(现金),5(会员卡),6(盈惠卡),7(易邮精灵),8(阿里商圈)
    public String locationId;//0000000000000000000000=其他地区
    //营业日，如2018-11-02
    public String saleDate;
    //找零
    public BigDecimal change;
    public String createTime;
    public String updateTime;
    public String signer;
    public String memo;
    public String creditCompany;//中行：站0，农行：站0
    public String creditMan;
    public String creditOPMan;
    public String memberNum;
    public String memberSum;
    public String memberName;
    public BigDecimal memberBalance;
    public BigDecimal memberIntegral;
    public String quanNum;
    public String bankType;
    public String bankNum;
    public String dbOpration;
    public String Payflag;
    public String refernumber;
    public String tracenumber;
    /**
     * Primitive int, so it defaults to 0 and is always written as a plain int, with no null
     * marker.
     */
    public int canCalAmount;

    public RePay() {
    }

    /**
     * Mirrors writeToParcel step by step; any change to one must be repeated at the same place in
     * the other.
     */
    protected RePay(Parcel in) {
        payName = in.readString();
        payCode = in.readString();
        quancode = in.readString();
        // A 0 marker means the writer had null and wrote no int; any other value means an int
        // follows and must be consumed here.
        if (in.readByte() == 0) {
            orderType = null;
        } else {
            orderType = in.readInt();
        }
        checkCode = in.readString();
        // Decodes 0 as null, 1 as true and any other value as false. For example, calTag=false is
        // written as 2, and 2==1 yields false.
        byte tmpCalTag = in.readByte();
        calTag = tmpCalTag == 0 ? null : tmpCalTag == 1;
        shopOrderId = in.readString();
        // Same presence-byte scheme as orderType.
        if (in.readByte() == 0) {
            payType = null;
        } else {
            payType = in.readInt();
        }
        locationId = in.readString();
        saleDate = in.readString();
        createTime = in.readString();
        updateTime = in.readString();
        signer = in.readString();
        memo = in.readString();
        creditCompany = in.readString();
        creditMan = in.readString();
        creditOPMan = in.readString();
        memberNum = in.readString();
        memberSum = in.readString();
        memberName = in.readString();
        quanNum = in.readString();
        bankType = in.readString();
        bankNum = in.readString();
        dbOpration = in.readString();
        Payflag = in.readString();
        refernumber = in.readString();
        tracenumber = in.readString();
        // Read before the BigDecimal values because it was written before them.
        canCalAmount = in.readInt();
        // Each cast relies on the writer having stored a BigDecimal or null in this position.
        balance = (BigDecimal) in.readSerializable();
        quansam = (BigDecimal) in.readSerializable();
        amount = (BigDecimal) in.readSerializable();
        change = (BigDecimal) in.readSerializable();
        memberBalance = (BigDecimal) in.readSerializable();
        memberIntegral = (BigDecimal) in.readSerializable();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here must match RePay(Parcel). The BigDecimal fields go last.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Strings are written with writeString, which also accepts null.
        parcel.writeString(payName);
        parcel.writeString(payCode);
        parcel.writeString(quancode);
        // Writes a marker byte before the int, so a null orderType costs one byte and is restored
        // as null.
        if (orderType == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(orderType);
        }
        parcel.writeString(checkCode);
        // Encodes null as 0, true as 1 and false as 2, matching the decoding in RePay(Parcel).
        parcel.writeByte((byte) (calTag == null ? 0 : calTag ? 1 : 2));
        parcel.writeString(shopOrderId);
        if (payType == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(payType);
        }
        parcel.writeString(locationId);
        parcel.writeString(saleDate);
        parcel.writeString(createTime);
        parcel.writeString(updateTime);
        parcel.writeString(signer);
        parcel.writeString(memo);
        parcel.writeString(creditCompany);
        parcel.writeString(creditMan);
        parcel.writeString(creditOPMan);
        parcel.writeString(memberNum);
        parcel.writeString(memberSum);
        parcel.writeString(memberName);
        parcel.writeString(quanNum);
        parcel.writeString(bankType);
        parcel.writeString(bankNum);
        parcel.writeString(dbOpration);
        parcel.writeString(Payflag);
        parcel.writeString(refernumber);
        parcel.writeString(tracenumber);
        // A primitive needs no marker; it is always one int.
        parcel.writeInt(canCalAmount);
        // BigDecimal is Serializable, which is how these exact values survive the parcel.
        parcel.writeSerializable(balance);
        parcel.writeSerializable(quansam);
        parcel.writeSerializable(amount);
        parcel.writeSerializable(change);
        parcel.writeSerializable(memberBalance);
        parcel.writeSerializable(memberIntegral);
    }

    /**
     * Produces a single-line dump ending at db_opration; Payflag, refernumber, tracenumber and
     * canCalAmount are not included. BigDecimal, Integer and Boolean values are printed through
     * StringUtil helpers, while string fields are quoted as is, so a null string prints as 'null'.
     */
    @Override
    public String toString() {
        return " pay_name ='" + payName + '\'' +
                ", pay_code='" + payCode + '\'' +
                ", balance=" + StringUtil.getDecimalStrValue(balance) +
                ", quansam=" + StringUtil.getDecimalStrValue(quansam) +
                ", quancode='" + quancode + '\'' +
                ", amount=" + StringUtil.getDecimalStrValue(amount) +
                ", order_type=" + StringUtil.getIntValue(orderType) +
                ", check_code='" + checkCode + '\'' +
                ", cal_tag=" + StringUtil.getBooleanValue(calTag) +
                ", shop_order_id='" + shopOrderId + '\'' +
                ", pay_type=" + StringUtil.getIntValue(payType) +
                ", location_id='" + locationId + '\'' +
                ", sale_date='" + saleDate + '\'' +
                ", change=" + StringUtil.getDecimalStrValue(change) +
                ", createTime='" + createTime + '\'' +
                ", updateTime='" + updateTime + '\'' +
                ", signer='" + signer + '\'' +
                ", memo='" + memo + '\'' +
                ", credit_company='" + creditCompany + '\'' +
                ", credit_man='" + creditMan + '\'' +
                ", credit_op_man='" + creditOPMan + '\'' +
                ", member_num='" + memberNum + '\'' +
                ", member_sum='" + memberSum + '\'' +
                ", member_name='" + memberName + '\'' +
                ", member_balance=" + StringUtil.getDecimalStrValue(memberBalance) +
                ", member_integral=" + StringUtil.getDecimalStrValue(memberIntegral) +
                ", quannum='" + quanNum + '\'' +
                ", bank_type='" + bankType + '\'' +
                ", bank_num='" + bankNum + '\'' +
                ", db_opration='" + dbOpration + '\'';
    }
}
