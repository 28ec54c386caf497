/*
 * Holds four string fields in a Parcelable so an instance can be passed between Android components
 * inside a Parcel; the Parcel constructor and writeToParcel handle the same four strings, and
 * Android rebuilds instances through CREATOR.
 */
package com.king.stone.ordering.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class DlRenewDesc implements Parcelable {

    public String ID;
    public String Name;
    public String RecordUpdated;
    public String LCT;

    /**
     * The reads must follow the exact order writeToParcel uses (ID, Name, RecordUpdated, LCT),
     * because Parcel has no field names; reordering one side shifts every value into the wrong
     * field.
     */
    protected DlRenewDesc(Parcel in) {
        ID = in.readString();
        Name = in.readString();
        RecordUpdated = in.readString();
        LCT = in.readString();
    }

    public static final Creator<DlRenewDesc> CREATOR = new Creator<DlRenewDesc>() {
        @Override
        public DlRenewDesc createFromParcel(Parcel in) {
            return new DlRenewDesc(in);
        }

        @Override
        public DlRenewDesc[] newArray(int size) {
            return new DlRenewDesc[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ID);
        dest.writeString(Name);
        dest.writeString(RecordUpdated);
        dest.writeString(LCT);
    }
}
