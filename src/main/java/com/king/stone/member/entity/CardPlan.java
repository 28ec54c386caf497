/*
 * Carries a record of identifiers, three int codes, date and time strings, shop and group ids and
 * four BigDecimal amounts, and parcels it for Android. writeToParcel and the Parcel constructor
 * walk the fields in one fixed order, and CREATOR connects the constructor to unparcelling.
 * Primitive fields always come back with a value, while the strings and amounts may come back
 * null.
 */
package com.king.stone.member.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class CardPlan implements Parcelable {

    public long id;
    public String code;
    public String name;
    public int czType;
    public int status;
    public int apply;
    public String startDate;
    public String endDate;
    public String createTime;
    public String updateTime;
    public long shopId;
    public String shopName;
    public long groupId;
    /**
     * The amounts travel by Java serialization, which keeps the scale: 10.50 returns as 10.50, not
     * 10.5, so equals still tells it apart from 10.5.
     */
    public BigDecimal payAmount;
    public BigDecimal giveAmount;
    public BigDecimal giveInterge;
    public BigDecimal roundUp;

    /**
     * Leaves the longs and ints at 0 and the strings and amounts null.
     */
    public CardPlan() {
    }

    /**
     * Reads in the write order: long, two strings, three ints, four strings, long, string, long,
     * then payAmount, giveAmount, giveInterge and roundUp.
     */
    protected CardPlan(Parcel in) {
        id = in.readLong();
        code = in.readString();
        name = in.readString();
        czType = in.readInt();
        status = in.readInt();
        apply = in.readInt();
        startDate = in.readString();
        endDate = in.readString();
        createTime = in.readString();
        updateTime = in.readString();
        shopId = in.readLong();
        shopName = in.readString();
        groupId = in.readLong();
        // The cast relies on writeToParcel having written a BigDecimal or null in this slot; a
        // null amount is written and read back as null.
        payAmount = (BigDecimal) in.readSerializable();
        giveAmount = (BigDecimal) in.readSerializable();
        giveInterge = (BigDecimal) in.readSerializable();
        roundUp = (BigDecimal) in.readSerializable();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(code);
        dest.writeString(name);
        dest.writeInt(czType);
        dest.writeInt(status);
        dest.writeInt(apply);
        dest.writeString(startDate);
        dest.writeString(endDate);
        dest.writeString(createTime);
        dest.writeString(updateTime);
        dest.writeLong(shopId);
        dest.writeString(shopName);
        dest.writeLong(groupId);
        dest.writeSerializable(payAmount);
        dest.writeSerializable(giveAmount);
        dest.writeSerializable(giveInterge);
        dest.writeSerializable(roundUp);
    }

    public static final Creator<CardPlan> CREATOR = new Creator<CardPlan>() {
        @Override
        public CardPlan createFromParcel(Parcel in) {
            return new CardPlan(in);
        }

        @Override
        public CardPlan[] newArray(int size) {
            return new CardPlan[size];
        }
    };
}
