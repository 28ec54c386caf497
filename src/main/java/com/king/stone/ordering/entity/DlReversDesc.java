/*
 * Holds four string fields in a Parcelable so an instance can be passed between Android components
 * inside a Parcel; the Parcel constructor and writeToParcel handle the same four strings, and
 * Android rebuilds instances through CREATOR.
 */
package com.king.stone.ordering.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class DlReversDesc implements Parcelable {

    public String ID;
    public String Name;
    public String RecordUpdated;
    public String LCT;

    /**
     * The reads must follow the exact order writeToParcel uses (ID, Name, RecordUpdated, LCT),
     * because Parcel has no field names; reordering one side shifts every value into the wrong
     * field.
     */
    protected DlReversDesc(Parcel in) {
        ID = in.readString();
        Name = in.readString();
        RecordUpdated = in.readString();
        LCT = in.readString();
    }

    public static final Creator<DlReversDesc> CREATOR = new Creator<DlReversDesc>() {
        @Override
        public DlReversDesc createFromParcel(Parcel in) {
            return new DlReversDesc(in);
        }

        @Override
        public DlReversDesc[] newArray(int size) {
            return new DlReversDesc[size];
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
