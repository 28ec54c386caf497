/*
 * Carries the totals of a handover: four int counters, the virtual and fact arrays of
 * HandoverPayOff and twenty named BigDecimal amounts. HandoverData keeps one instance in its sum
 * field and moves it with writeParcelable and readParcelable, which reach writeToParcel and
 * CREATOR here. Nothing in this class computes or checks a total; callers assign every field
 * before parcelling.
 */
package com.dh.library.entity.handover;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class HandoverSum implements Parcelable {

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
    /**
     * The scalar fields are declared in alphabetical order, which has nothing to do with the
     * parcel layout; only writeToParcel and the Parcel constructor define the slot sequence.
     */
    public int noCheckOut;
    public BigDecimal orderAverage;
    public int orderNum;
    public BigDecimal peopleAverage;
    public int peopleNum;
    public BigDecimal salesAmount;
    public BigDecimal settlementAmount;
    public BigDecimal singleDisAmount;
    public BigDecimal specialDisAmount;
    public BigDecimal virtualAmount;
    public int yetCheckOut;
    /**
     * A null element inside either array is written as a zero marker and comes back as a null
     * entry, so code reading fact or virtual may meet gaps even when the array itself is present.
     */
    public HandoverPayOff[] fact;
    public HandoverPayOff[] virtual;


    public HandoverSum() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(orderNum);
        dest.writeInt(peopleNum);
        dest.writeInt(yetCheckOut);
        dest.writeInt(noCheckOut);
        // virtual is written before fact even though fact is declared first, and the constructor
        // reads them in that same virtual-then-fact order.
        dest.writeTypedArray(virtual, flags);
        dest.writeTypedArray(fact, flags);
        // Every amount goes through Java serialization because Parcel has no BigDecimal writer; a
        // null amount is written as a null marker and reads back as null.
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

    /**
     * Reads the four counters (orderNum, peopleNum, yetCheckOut, noCheckOut), the virtual and fact
     * arrays and the amounts in the order writeToParcel writes them. Changing one side without the
     * other swaps values silently.
     */
    protected HandoverSum(Parcel in) {
        orderNum = in.readInt();
        peopleNum = in.readInt();
        yetCheckOut = in.readInt();
        noCheckOut = in.readInt();
        virtual = in.createTypedArray(HandoverPayOff.CREATOR);
        fact = in.createTypedArray(HandoverPayOff.CREATOR);
        // The cast trusts that this slot lines up with writeToParcel; if a field were added on one
        // side only, a slot holding another serialized type would throw ClassCastException here,
        // and a shifted BigDecimal would silently land in the wrong field.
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
     * Used through readParcelable in HandoverData to rebuild the sum section; newArray only
     * allocates, so every slot of the returned array starts out null.
     */
    public static final Creator<HandoverSum> CREATOR = new Creator<HandoverSum>() {
        @Override
        public HandoverSum createFromParcel(Parcel in) {
            return new HandoverSum(in);
        }

        @Override
        public HandoverSum[] newArray(int size) {
            return new HandoverSum[size];
        }
    };
}
