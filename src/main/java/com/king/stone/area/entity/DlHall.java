/*
 * Holds one area row as strings that move in three ways: between Android components as a
 * Parcelable, out of a cursor row through AreaDBAssistUtil, and into a four-column database insert
 * through getMGValues. Parceling writes and reads the nine fields in one fixed order.
 */
package com.king.stone.area.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;

/**
 *区域信息
 */

public class DlHall implements Parcelable {

    public DlHall() {}

    /**
     * Parcelable
     */
    protected DlHall(Parcel in) {
        // Reads the nine strings in exactly the order writeToParcel writes them. A field added,
        // removed or moved in one method but not the other shifts every later value into the wrong
        // field.
        hallId = in.readString();
        SID = in.readString();
        name = in.readString();
        Name_English = in.readString();
        PrintID = in.readString();
        IsPriCostOrder = in.readString();
        C_PrintID = in.readString();
        recordUpdated = in.readString();
        LCT = in.readString();
    }

    public static final Creator<DlHall> CREATOR = new Creator<DlHall>() {
        @Override
        public DlHall createFromParcel(Parcel in) {
            return new DlHall(in);
        }

        @Override
        public DlHall[] newArray(int size) {
            return new DlHall[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(hallId);
        dest.writeString(SID);
        dest.writeString(name);
        dest.writeString(Name_English);
        dest.writeString(PrintID);
        dest.writeString(IsPriCostOrder);
        dest.writeString(C_PrintID);
        dest.writeString(recordUpdated);
        dest.writeString(LCT);
    }

    /**
     * 区域信息
     * DlHall
     */
    public String hallId;//区域ID
    public String SID;//SID
    public String name;//区域名称
    public String Name_English;//区域名称-英文
    public String PrintID;//打印ID
    public String IsPriCostOrder;
    public String C_PrintID;//厨房打印ID
    public String recordUpdated;//记录版本
    public String LCT;

    //MG 表字段名称
    public static String[] sqlMGFields = {"ID", "SID", "Name", "RecordUpdated"};

    /**
     * 数据库添加字段值
     * getMGValues
     */
    public String[] getMGValues() {
        // Values line up by position with sqlMGFields: ID, SID, Name, RecordUpdated. The SID slot
        // takes the stored "SID" preference, not this object's SID field. Name_English, PrintID,
        // C_PrintID, IsPriCostOrder and LCT are not written.
        return new String[]{
                StringUtil.getValue(hallId),
                StringUtil.getValue(SPUtil.getSPData("SID")),
                StringUtil.getValue(name),
                StringUtil.getValue(recordUpdated)};
    }

}
