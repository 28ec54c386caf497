/*
 * Carries one payment entry of an order as four strings (amount, payCode, payName, ptype) and is
 * parcelled as an element of TOOrder's payWayVOS array.
 */
package com.dh.library.entity.takeout;

import android.os.Parcel;
import android.os.Parcelable;

public class TOPayWay implements Parcelable {

    public String amount;
    public String payCode;
    public String payName;
    public String ptype;

    public TOPayWay() {
    }

    /**
     * The four reads mirror the four writes in writeToParcel one for one, and a null string
     * written there reads back as null.
     */
    protected TOPayWay(Parcel in) {
        amount = in.readString();
        payCode = in.readString();
        payName = in.readString();
        ptype = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(amount);
        dest.writeString(payCode);
        dest.writeString(payName);
        dest.writeString(ptype);
    }

    public static final Creator<TOPayWay> CREATOR = new Creator<TOPayWay>() {
        @Override
        public TOPayWay createFromParcel(Parcel in) {
            return new TOPayWay(in);
        }

        @Override
        public TOPayWay[] newArray(int size) {
            return new TOPayWay[size];
        }
    };
}
