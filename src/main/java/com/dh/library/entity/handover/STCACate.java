package com.dh.library.entity.handover;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

/**
 * Sales of one statistics category (DlStca) in a shift: its name and amount.
 */
public class STCACate implements Parcelable {

    public String name;
    public BigDecimal amount;

    public STCACate() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected STCACate(Parcel in) {
        name = in.readString();
        amount = (BigDecimal) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeSerializable(amount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<STCACate> CREATOR = new Creator<STCACate>() {
        @Override
        public STCACate createFromParcel(Parcel in) {
            return new STCACate(in);
        }

        @Override
        public STCACate[] newArray(int size) {
            return new STCACate[size];
        }
    };
}
