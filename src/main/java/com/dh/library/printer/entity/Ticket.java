/*
 * Holds one receipt's values as public string fields, plus a list of PrintItem lines and a balance
 * flag, and moves them across Android Parcel boundaries. writeToParcel and readFromParcel walk
 * every field in one fixed sequence, which differs from the declaration order. CREATOR builds
 * instances through the protected constructor, which delegates to readFromParcel, so there is a
 * single read path.
 */
package com.dh.library.printer.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Amounts, ids and times are all kept as strings exactly as they were set. This class neither
 * parses nor validates them.
 */
public class Ticket implements Parcelable {
    public String address;
    public String bill_logo_url;
    public String change_payment;
    public String choose_change_payment_to_member_balance;
    public String discount_fee;
    public String greeting;
    public ArrayList<PrintItem> items;
    public String member_id;
    public String member_no;
    public String order_id;
    public String order_sn;
    public String pay_time;
    public String payment;
    public String payment_code;
    public String real_payment;
    public String shop_id;
    public String shop_name;
    public String shop_notice;
    public String telephone;
    public String total_fee;
    public String user_id;
    public String wholesaler_id;
    public String wholesaler_name;

    /**
     * Travels in the parcel as a single byte, 1 for true and 0 for false.
     */
    public boolean isUseBalance;                //是否使用余额

    public String refund_status;                //退款打印状态
    /**
     * This field is written to and read from the parcel right after refund_status.
     */
    public String refund_fee;                   //本单已退款总金额

    public String memberName;
    public String userName;
    public String memberTypeDiscountFee;        //会员类型优惠折扣
    public String goodsDiscountFee;             //商品优惠
    public String fullDiscountFee;              //满减打折
    public String totalDiscountFee;             //优惠总金额

    public String member_balance;               //会员余额
    public String member_discount;              //会员优惠


    @Override
    public int describeContents() {
        // Zero because no field carries a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The sequence of writes here is the wire format. readFromParcel must read the same types
        // in the same order, so a new field has to be added to both methods at the same position.
        // A mismatch shifts every later value into the wrong field.
        dest.writeString(this.order_sn);
        dest.writeString(this.user_id);
        dest.writeString(this.shop_id);
        dest.writeString(this.pay_time);
        dest.writeString(this.payment_code);
        dest.writeString(this.total_fee);
        dest.writeString(this.discount_fee);
        dest.writeString(this.payment);
        dest.writeString(this.member_id);
        dest.writeString(this.real_payment);
        dest.writeString(this.change_payment);
        dest.writeString(this.member_no);
        dest.writeString(this.member_balance);
        dest.writeString(this.member_discount);
        dest.writeString(this.wholesaler_id);
        dest.writeString(this.wholesaler_name);
        dest.writeString(this.order_id);
        dest.writeString(this.choose_change_payment_to_member_balance);
        dest.writeByte(this.isUseBalance ? (byte) 1 : (byte) 0);
        dest.writeString(this.refund_status);
        dest.writeString(this.refund_fee);
        // The list is written with a length prefix. A null list is written as length -1 and comes
        // back as null from createTypedArrayList.
        dest.writeTypedList(this.items);
        dest.writeString(this.bill_logo_url);
        dest.writeString(this.shop_name);
        dest.writeString(this.address);
        dest.writeString(this.greeting);
        dest.writeString(this.shop_notice);
        dest.writeString(this.telephone);
        dest.writeString(this.memberName);
        // memberTypeDiscountFee comes before userName here even though the declarations list them
        // the other way round. Only this write order matters.
        dest.writeString(this.memberTypeDiscountFee);
        dest.writeString(this.userName);
        dest.writeString(this.goodsDiscountFee);
        dest.writeString(this.fullDiscountFee);
        dest.writeString(this.totalDiscountFee);
    }

    public Ticket() {
    }

    /**
     * Public so an existing instance can be refilled from a parcel. It overwrites every field,
     * including items, with what it reads.
     */
    public void readFromParcel(Parcel source) {
        this.order_sn = source.readString();
        this.user_id = source.readString();
        this.shop_id = source.readString();
        this.pay_time = source.readString();
        this.payment_code = source.readString();
        this.total_fee = source.readString();
        this.discount_fee = source.readString();
        this.payment = source.readString();
        this.member_id = source.readString();
        this.real_payment = source.readString();
        this.change_payment = source.readString();
        this.member_no = source.readString();
        this.member_balance = source.readString();
        this.member_discount = source.readString();
        this.wholesaler_id = source.readString();
        this.wholesaler_name = source.readString();
        this.order_id = source.readString();
        this.choose_change_payment_to_member_balance = source.readString();
        // Any non-zero byte reads as true.
        this.isUseBalance = source.readByte() != 0;
        this.refund_status = source.readString();
        this.refund_fee = source.readString();
        // Each element is rebuilt through PrintItem.CREATOR, so PrintItem's own write and read
        // order must also match for the fields after this one to line up.
        this.items = source.createTypedArrayList(PrintItem.CREATOR);
        this.bill_logo_url = source.readString();
        this.shop_name = source.readString();
        this.address = source.readString();
        this.greeting = source.readString();
        this.shop_notice = source.readString();
        this.telephone = source.readString();
        this.memberName = source.readString();
        this.memberTypeDiscountFee = source.readString();
        this.userName = source.readString();
        this.goodsDiscountFee = source.readString();
        this.fullDiscountFee = source.readString();
        this.totalDiscountFee = source.readString();
    }

    /**
     * Used by CREATOR. The no-argument constructor instead leaves every field at its default.
     */
    protected Ticket(Parcel in) {
        this.readFromParcel(in);
    }

    public static final Creator<Ticket> CREATOR = new Creator<Ticket>() {
        @Override
        public Ticket createFromParcel(Parcel parcel) {
            return new Ticket(parcel);
        }

        @Override
        public Ticket[] newArray(int i) {
            // Returns an array of i null slots for the framework to fill.
            return new Ticket[i];
        }
    };
}
