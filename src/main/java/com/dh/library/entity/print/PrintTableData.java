/*
 * Holds a table's ID, name and the ID of its hall as strings, passed between Android components as
 * a Parcelable within the print root data.
 */
package com.dh.library.entity.print;

import android.os.Parcel;
import android.os.Parcelable;

public class PrintTableData implements Parcelable {
    public String TableId;          // 餐桌ID
    public String TableName;        // 餐桌名
    public String HallID;           // 大堂ID


    public PrintTableData() {}

    /**
     * Reads TableId, TableName and HallID in writeToParcel's order; HallID is only an ID, and the
     * hall's name is kept in separate hall data.
     */
    protected PrintTableData(Parcel in) {
        TableId = in.readString();
        TableName = in.readString();
        HallID = in.readString();
    }

    public static final Creator<PrintTableData> CREATOR = new Creator<PrintTableData>() {
        @Override
        public PrintTableData createFromParcel(Parcel in) {
            return new PrintTableData(in);
        }

        @Override
        public PrintTableData[] newArray(int size) {
            return new PrintTableData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(TableId);
        dest.writeString(TableName);
        dest.writeString(HallID);
    }
}
