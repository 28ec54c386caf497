/*
 * Log entry for an operation on a menu item, with BigDecimal quantity and amount and a nullable
 * integer operation type. oType is parceled behind a presence byte, and the two BigDecimals go at
 * the end, so the parcel order differs from the declaration order. The reading constructor
 * therefore has to follow writeToParcel, not the field list.
 */
package com.king.stone.user.hsysuser.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class ReLog implements Parcelable {

    public String menuName;/*商品名*/
    public String opMan;/*用户名*/
    public String menuId;
    /**
     * Boxed Integer so that it can hold no value; it is parceled behind a flag byte.
     */
    public Integer oType;/*操作类型*/
    public String opType;/*操作类型*/
    public String opTime;/*操作时间*/
    public BigDecimal quantity;/*数量*/
    public BigDecimal amount;/*金额*/
    public String memo;/*备注*/
    public String qxMan;
    public String shopOrderId;/*门店流水单号*/
    public String posId;/*流水号ID*/
    public String locationId;/*台位ID*/
    public String createTime;
    public String updateTime;
    public String menuUnit;

    public static final Parcelable.Creator<ReLog> CREATOR = new Parcelable.Creator<ReLog>() {
        @Override
        public ReLog createFromParcel(Parcel in) {
            return new ReLog(in);
        }

        @Override
        public ReLog[] newArray(int size) {
            return new ReLog[size];
        }
    };

    public ReLog() {

    }

    protected ReLog(Parcel in) {
        menuName = in.readString();
        opMan = in.readString();
        menuId = in.readString();
        // A flag byte of 0 means oType was null and no int follows, while any other value means an
        // int follows. For example, oType 3 is written as byte 1 and then int 3 and reads back as
        // 3; null is written as a single byte 0.
        if (in.readByte() == 0) {
            oType = null;
        } else {
            oType = in.readInt();
        }
        opType = in.readString();
        opTime = in.readString();
        memo = in.readString();
        qxMan = in.readString();
        shopOrderId = in.readString();
        posId = in.readString();
        locationId = in.readString();
        createTime = in.readString();
        updateTime = in.readString();
        menuUnit = in.readString();
        // The two BigDecimals are read last because writeToParcel writes them after menuUnit, even
        // though they are declared after opTime.
        quantity = (BigDecimal) in.readSerializable();
        amount = (BigDecimal) in.readSerializable();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(menuName);
        parcel.writeString(opMan);
        parcel.writeString(menuId);
        // Writing the flag first tells the reader whether to consume an int; without it, a null
        // oType could not be told apart from a value.
        if (oType == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(oType);
        }
        parcel.writeString(opType);
        parcel.writeString(opTime);
        parcel.writeString(memo);
        parcel.writeString(qxMan);
        parcel.writeString(shopOrderId);
        parcel.writeString(posId);
        parcel.writeString(locationId);
        parcel.writeString(createTime);
        parcel.writeString(updateTime);
        parcel.writeString(menuUnit);
        // Written in Serializable form because Parcel has no BigDecimal writer; null goes through
        // as null.
        parcel.writeSerializable(quantity);
        parcel.writeSerializable(amount);
    }
}
