/*
 * Describes one payment line of a handover, with two strings, an int tag, a further string and
 * four BigDecimal amounts, and moves it through a Parcel. Instances are either built empty by the
 * public constructor and filled by callers, or rebuilt through CREATOR, which HandoverData,
 * HandoverSum, HandoverTang and HandoverWM pass to createTypedArray to refill their arrays.
 */
package com.dh.library.entity.handover;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class HandoverPayOff implements Parcelable {

    public String payCode;
    public String payName;
    public int calTag;
    public String dbOpration;

    public BigDecimal amount;
    public BigDecimal quanSam;
    public BigDecimal change;

    public BigDecimal balance;

    public HandoverPayOff() {
    }

    /**
     * Reads payCode, payName, calTag, dbOpration, amount, quanSam, change and balance in the same order writeToParcel writes them,
     * so both methods must always change together.
     */
    protected HandoverPayOff(Parcel in) {
        payCode = in.readString();
        payName = in.readString();
        calTag = in.readInt();
        dbOpration = in.readString();
        // Parcel has no BigDecimal primitive, so each amount goes through Java serialization; a
        // null amount round-trips as null, and the cast assumes the writer put a BigDecimal in
        // this slot.
        amount = (BigDecimal) in.readSerializable();
        quanSam = (BigDecimal) in.readSerializable();
        change = (BigDecimal) in.readSerializable();
        balance = (BigDecimal) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(payCode);
        dest.writeString(payName);
        dest.writeInt(calTag);
        dest.writeString(dbOpration);
        dest.writeSerializable(amount);
        dest.writeSerializable(quanSam);
        dest.writeSerializable(change);
        dest.writeSerializable(balance);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HandoverPayOff> CREATOR = new Creator<HandoverPayOff>() {
        @Override
        public HandoverPayOff createFromParcel(Parcel in) {
            return new HandoverPayOff(in);
        }

        @Override
        public HandoverPayOff[] newArray(int size) {
            return new HandoverPayOff[size];
        }
    };
}
