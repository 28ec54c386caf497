/*
 * Carries seven string fields through Android Parcels, written and read in the same fixed order.
 */
package com.king.stone.kss.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class DlStation implements Parcelable {

    /**
     *  ID,Name,LCT,enable_down,is_license,cash_reserve,fastMode
     */

    public String ID;
    public String Name;
    public String LCT;
    public String enable_down;
    public String is_license;
    public String cash_reserve;
    public String fastMode;

    /**
     * Reads the strings in the order writeToParcel writes them, and null strings come back as
     * null.
     */
    protected DlStation(Parcel in) {
        ID = in.readString();
        Name = in.readString();
        LCT = in.readString();
        enable_down = in.readString();
        is_license = in.readString();
        cash_reserve = in.readString();
        fastMode = in.readString();
    }

    public static final Creator<DlStation> CREATOR = new Creator<DlStation>() {
        @Override
        public DlStation createFromParcel(Parcel in) {
            return new DlStation(in);
        }

        @Override
        public DlStation[] newArray(int size) {
            return new DlStation[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order must match the Parcel constructor; inserting a field in one but not the other shifts
     * every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ID);
        dest.writeString(Name);
        dest.writeString(LCT);
        dest.writeString(enable_down);
        dest.writeString(is_license);
        dest.writeString(cash_reserve);
        dest.writeString(fastMode);
    }
}
