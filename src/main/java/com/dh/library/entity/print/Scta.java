/*
 * Holds three long values and parcels them in the order id, scId, scName. Printer sends arrays of
 * these through its own parcel and writes them as JSON into its storage row.
 */
package com.dh.library.entity.print;

import android.os.Parcel;
import android.os.Parcelable;

public class Scta implements Parcelable {
    public long id;
    public long scId;
    public long scName;

    public Scta() {
    }

    protected Scta(Parcel in) {
        id = in.readLong();
        scId = in.readLong();
        scName = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(scId);
        dest.writeLong(scName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Scta> CREATOR = new Creator<Scta>() {
        @Override
        public Scta createFromParcel(Parcel in) {
            return new Scta(in);
        }

        @Override
        public Scta[] newArray(int size) {
            return new Scta[size];
        }
    };
}
