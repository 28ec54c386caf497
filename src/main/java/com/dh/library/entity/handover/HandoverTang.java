/*
 * Holds four int counters, virtual and fact arrays of HandoverPayOff and twenty BigDecimal amounts
 * named as in HandoverSum, and moves them through a Parcel. HandoverData keeps one instance in its
 * tang field and writes and reads it with writeParcelable and readParcelable, which reach
 * writeToParcel and this class's CREATOR. Every field is public and set by callers; nothing here
 * derives or validates a value.
 */
package com.dh.library.entity.handover;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class HandoverTang implements Parcelable {

    /**
     * Amounts and counters are declared in the order they are parcelled, but the two arrays
     * declared last are written first, so an added field has to be placed by the methods'
     * sequence, not by this list.
     */
    public BigDecimal categoryDisAmount;
    public BigDecimal detailFreeAmount;
    public BigDecimal detailMemberDisAmount;
    public BigDecimal detailOrderDisAmount;
    public BigDecimal detailPriceDisAmount;
    public BigDecimal detailSingleDisAmount;
    public BigDecimal directAmount;
    public BigDecimal discountAmount;
    public BigDecimal enoughDisAmount;
    public BigDecimal factAmount;
    public BigDecimal halfDisAmount;
    public BigDecimal incomeAmount;
    public BigDecimal memberDisAmount;
    public BigDecimal orderAverage;
    public BigDecimal peopleAverage;
    public BigDecimal salesAmount;
    public BigDecimal settlementAmount;
    public BigDecimal singleDisAmount;
    public BigDecimal specialDisAmount;
    public BigDecimal virtualAmount;
    /**
     * Counters default to 0 and are written as plain ints, so a count that was never filled in
     * cannot be told apart from a real zero after the round trip.
     */
    public int orderNum;
    public int peopleNum;
    public int yetCheckOut;
    public int noCheckOut;


    /**
     * Both arrays stay null after the no-argument constructor; writeTypedArray accepts null, so an
     * instance with no payment lines still parcels.
     */
    public HandoverPayOff[] virtual;
    public HandoverPayOff[] fact;

    public HandoverTang() {
    }


    /**
     * Reads the two payment arrays first, virtual before fact, then the four counters and the amounts, mirroring
     * writeToParcel exactly. A null array written on the other side comes back null, not empty.
     */
    protected HandoverTang(Parcel in) {
        virtual = in.createTypedArray(HandoverPayOff.CREATOR);
        fact = in.createTypedArray(HandoverPayOff.CREATOR);
        orderNum = in.readInt();
        peopleNum = in.readInt();
        yetCheckOut = in.readInt();
        noCheckOut = in.readInt();
        // readSerializable returns Object, hence the cast; a slot holding a serialized type other
        // than BigDecimal throws ClassCastException at this line.
        categoryDisAmount = (BigDecimal) in.readSerializable();
        detailFreeAmount = (BigDecimal) in.readSerializable();
        detailMemberDisAmount = (BigDecimal) in.readSerializable();
        detailOrderDisAmount = (BigDecimal) in.readSerializable();
        detailPriceDisAmount = (BigDecimal) in.readSerializable();
        detailSingleDisAmount = (BigDecimal) in.readSerializable();
        directAmount = (BigDecimal) in.readSerializable();
        discountAmount = (BigDecimal) in.readSerializable();
        enoughDisAmount = (BigDecimal) in.readSerializable();
        factAmount = (BigDecimal) in.readSerializable();
        halfDisAmount = (BigDecimal) in.readSerializable();
        incomeAmount = (BigDecimal) in.readSerializable();
        memberDisAmount = (BigDecimal) in.readSerializable();
        orderAverage = (BigDecimal) in.readSerializable();
        peopleAverage = (BigDecimal) in.readSerializable();
        salesAmount = (BigDecimal) in.readSerializable();
        settlementAmount = (BigDecimal) in.readSerializable();
        singleDisAmount = (BigDecimal) in.readSerializable();
        specialDisAmount = (BigDecimal) in.readSerializable();
        virtualAmount = (BigDecimal) in.readSerializable();
    }

    /**
     * Arrays go before the ints here, whereas HandoverSum writes its ints first. The two layouts
     * therefore differ and cannot read each other's parcels.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedArray(virtual, flags);
        dest.writeTypedArray(fact, flags);
        dest.writeInt(orderNum);
        dest.writeInt(peopleNum);
        dest.writeInt(yetCheckOut);
        dest.writeInt(noCheckOut);
        // Amounts follow the counters in declaration order, and a null amount is written as a null
        // marker instead of failing.
        dest.writeSerializable(categoryDisAmount);
        dest.writeSerializable(detailFreeAmount);
        dest.writeSerializable(detailMemberDisAmount);
        dest.writeSerializable(detailOrderDisAmount);
        dest.writeSerializable(detailPriceDisAmount);
        dest.writeSerializable(detailSingleDisAmount);
        dest.writeSerializable(directAmount);
        dest.writeSerializable(discountAmount);
        dest.writeSerializable(enoughDisAmount);
        dest.writeSerializable(factAmount);
        dest.writeSerializable(halfDisAmount);
        dest.writeSerializable(incomeAmount);
        dest.writeSerializable(memberDisAmount);
        dest.writeSerializable(orderAverage);
        dest.writeSerializable(peopleAverage);
        dest.writeSerializable(salesAmount);
        dest.writeSerializable(settlementAmount);
        dest.writeSerializable(singleDisAmount);
        dest.writeSerializable(specialDisAmount);
        dest.writeSerializable(virtualAmount);
    }

    @Override
    public int describeContents() {
        // Zero reports that no file descriptors are inside, which matches the fields here:
        // primitives, BigDecimals and HandoverPayOff arrays, whose own describeContents also
        // returns 0.
        return 0;
    }

    /**
     * Android looks this field up by the exact name CREATOR; createFromParcel delegates to the
     * Parcel constructor, and newArray returns an array whose slots are all null.
     */
    public static final Creator<HandoverTang> CREATOR = new Creator<HandoverTang>() {
        @Override
        public HandoverTang createFromParcel(Parcel in) {
            return new HandoverTang(in);
        }

        @Override
        public HandoverTang[] newArray(int size) {
            return new HandoverTang[size];
        }
    };
}
