/*
 * Holds a hall's ID and name as strings, passed between Android components as a Parcelable inside
 * the print data bundle.
 */
package com.dh.library.entity.print;

import android.os.Parcel;
import android.os.Parcelable;

public class PrintHallData implements Parcelable {
    public String hallId;           // 厅号
    public String hallName;         // 大堂名

    public PrintHallData() {
    }

    /**
     * Reads hallId before hallName, mirroring writeToParcel; either may come back null if it was
     * null when written.
     */
    protected PrintHallData(Parcel in) {
        hallId = in.readString();
        hallName = in.readString();
    }

    public static final Creator<PrintHallData> CREATOR = new Creator<PrintHallData>() {
        @Override
        public PrintHallData createFromParcel(Parcel in) {
            return new PrintHallData(in);
        }

        @Override
        public PrintHallData[] newArray(int size) {
            return new PrintHallData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(hallId);
        dest.writeString(hallName);
    }
}
