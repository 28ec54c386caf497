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
    public HandoverPayOff[] fact;
    public HandoverPayOff[] virtual;


    public HandoverSum() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This write order is the format the Parcel constructor reads back, even though that
     * constructor sits below this method.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(orderNum);
        dest.writeInt(peopleNum);
        dest.writeInt(yetCheckOut);
        dest.writeInt(noCheckOut);
    }

    /**
     * Reads the four counters in the order writeToParcel writes them: orderNum, peopleNum,
     * yetCheckOut, noCheckOut. Changing one side without the other swaps values silently, because
     * all four are plain ints and nothing fails.
     */
    protected HandoverSum(Parcel in) {
        orderNum = in.readInt();
        peopleNum = in.readInt();
        yetCheckOut = in.readInt();
        noCheckOut = in.readInt();
    }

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
