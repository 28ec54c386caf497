/*
 * Carries the restaurant header details for a printout as nine public strings sent between Android
 * components through a Parcel. They cover the Chinese and English name, address, phone, opening
 * hours and two extra title lines. The Parcel constructor and writeToParcel walk the fields in one
 * fixed order, and that order alone ties each string to its field.
 */
package com.dh.library.entity.print;

import android.os.Parcel;
import android.os.Parcelable;

public class PrintBaseData implements Parcelable {
    public String Name;             // 餐厅中文名称
    public String Name_Eng;         // 餐厅英文名称
    public String Addr;             // 地址中文
    public String Addr_Eng;         // 地址英文
    public String Tel;              // 电话
    public String OpenTime;         // 营业时间
    public String OpenTime_Eng;     // 营业时间英文
    public String topTitle;         // 餐厅补充头标题中文
    public String topTitle2;        // 餐厅补充头标题英文


    // ==============================
    // === 构造函数区域 ===
    // ==============================

    public PrintBaseData() {
    }

    /**
     * Parcel.readString returns null for a string written as null, so unset fields survive the
     * round trip as null rather than as empty text.
     */
    protected PrintBaseData(Parcel in) {
        Name = in.readString();
        Name_Eng = in.readString();
        Addr = in.readString();
        Addr_Eng = in.readString();
        Tel = in.readString();
        OpenTime = in.readString();
        OpenTime_Eng = in.readString();
        topTitle = in.readString();
        topTitle2 = in.readString();

    }

    @Override
    public int describeContents() {
        return 0;
    }


    // =================================
    // === Parcelable接口实现区域
    // =================================

    public static final Creator<PrintBaseData> CREATOR = new Creator<PrintBaseData>() {
        @Override
        public PrintBaseData createFromParcel(Parcel in) {
            return new PrintBaseData(in);
        }

        @Override
        public PrintBaseData[] newArray(int size) {
            return new PrintBaseData[size];
        }
    };

    /**
     * This order must stay identical to the constructor's; inserting a field on one side only
     * shifts every later value into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Name);
        dest.writeString(Name_Eng);
        dest.writeString(Addr);
        dest.writeString(Addr_Eng);
        dest.writeString(Tel);
        dest.writeString(OpenTime);
        dest.writeString(OpenTime_Eng);
        dest.writeString(topTitle);
        dest.writeString(topTitle2);

    }
}
