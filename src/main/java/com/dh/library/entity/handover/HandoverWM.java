/*
 * Holds four int counters, virtual and fact arrays of HandoverPayOff and twenty BigDecimal
 * amounts, and moves them through a Parcel for the wm field of HandoverData. writeToParcel and the
 * Parcel constructor, reached through CREATOR, form a matched pair whose slot sequence belongs to
 * this class alone. Nothing is computed or checked; the class only stores what callers assign.
 */
package com.dh.library.entity.handover;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class HandoverWM implements Parcelable {

    public BigDecimal categoryDisAmount;
    public BigDecimal detailFreeAmount;
    public BigDecimal detailMemberDisAmount;
    public BigDecimal detailOrderDisAmount;
    public BigDecimal detailPriceDisAmount;
    public BigDecimal detailSingleDisAmount;
    public BigDecimal directAmount;
    public BigDecimal discountAmount;
    public BigDecimal enoughDisAmount;

    public BigDecimal halfDisAmount;
    public BigDecimal incomeAmount;
    public BigDecimal memberDisAmount;
    /**
     * Counters are scattered among the amounts in the declarations, but only the explicit read and
     * write sequences below decide where each one sits in the parcel.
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
     * factAmount is declared after the counters and parcelled last, after virtualAmount, unlike
     * HandoverSum and HandoverTang, which place it between enoughDisAmount and halfDisAmount;
     * inserting a new amount before it shifts its slot on both sides.
     */
    public BigDecimal factAmount;

    /**
     * Either array may be null; a null array comes back null, and a null entry inside one comes
     * back as a null element.
     */
    public HandoverPayOff[] virtual;
    public HandoverPayOff[] fact;

    public HandoverWM() {
    }

    /**
     * Reads virtual, fact, then orderNum, yetCheckOut, noCheckOut and peopleNum, then the
     * amount fields, the same sequence writeToParcel writes. This layout differs from
     * HandoverTang, so the two formats are not interchangeable.
     */
    protected HandoverWM(Parcel in) {
        virtual = in.createTypedArray(HandoverPayOff.CREATOR);
        fact = in.createTypedArray(HandoverPayOff.CREATOR);
        orderNum = in.readInt();
        yetCheckOut = in.readInt();
        noCheckOut = in.readInt();
        peopleNum = in.readInt();
        // The cast depends on the reads staying aligned with writeToParcel; a counter added on one
        // side only would make this line read int bytes as a serialized object and misread
        // everything after it.
        categoryDisAmount = (BigDecimal) in.readSerializable();
        detailFreeAmount = (BigDecimal) in.readSerializable();
        detailMemberDisAmount = (BigDecimal) in.readSerializable();
        detailOrderDisAmount = (BigDecimal) in.readSerializable();
        detailPriceDisAmount = (BigDecimal) in.readSerializable();
        detailSingleDisAmount = (BigDecimal) in.readSerializable();
        directAmount = (BigDecimal) in.readSerializable();
        discountAmount = (BigDecimal) in.readSerializable();
        enoughDisAmount = (BigDecimal) in.readSerializable();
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
        factAmount = (BigDecimal) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Arrays come first, and each element is preceded by a nonzero marker or by a zero for a
        // null entry, so where the counters start depends on the arrays' contents and the reader
        // must consume both arrays in full before them.
        dest.writeTypedArray(virtual, flags);
        dest.writeTypedArray(fact, flags);
        dest.writeInt(orderNum);
        dest.writeInt(yetCheckOut);
        dest.writeInt(noCheckOut);
        dest.writeInt(peopleNum);
        dest.writeSerializable(categoryDisAmount);
        dest.writeSerializable(detailFreeAmount);
        dest.writeSerializable(detailMemberDisAmount);
        dest.writeSerializable(detailOrderDisAmount);
        dest.writeSerializable(detailPriceDisAmount);
        dest.writeSerializable(detailSingleDisAmount);
        dest.writeSerializable(directAmount);
        dest.writeSerializable(discountAmount);
        dest.writeSerializable(enoughDisAmount);
        // halfDisAmount follows enoughDisAmount directly because factAmount sits at the end; the
        // constructor has to keep the same adjacency.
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
        dest.writeSerializable(factAmount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this field by its exact name CREATOR; newArray only allocates, leaving every
     * slot null.
     */
    public static final Creator<HandoverWM> CREATOR = new Creator<HandoverWM>() {
        @Override
        public HandoverWM createFromParcel(Parcel in) {
            return new HandoverWM(in);
        }

        @Override
        public HandoverWM[] newArray(int size) {
            return new HandoverWM[size];
        }
    };
}
