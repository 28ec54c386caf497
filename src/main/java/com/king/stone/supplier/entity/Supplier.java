/*
 * Holds one supplier's code, names and category, and carries it between Android components as a
 * Parcelable. writeToParcel writes the five strings in field order, the Parcel constructor reads
 * them back in that same order, and CREATOR rebuilds single instances and arrays for the
 * framework.
 */
package com.king.stone.supplier.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 供应商. 收货界面按 "sort_code:sort_name" 分组显示.
 */
public class Supplier implements Parcelable {
    public String code;         // 供应商编号
    public String name;         // 供应商名称
    public String short_name;   // 供应商简称
    public String sort_code;    // 分类编号
    public String sort_name;    // 分类名称

    public Supplier() {
    }

    /**
     * Reads in exactly the order writeToParcel writes, so reordering either side shifts values
     * into the wrong fields.
     */
    protected Supplier(Parcel in) {
        code = in.readString();
        name = in.readString();
        short_name = in.readString();
        sort_code = in.readString();
        sort_name = in.readString();
    }

    public static final Creator<Supplier> CREATOR = new Creator<Supplier>() {
        @Override
        public Supplier createFromParcel(Parcel in) {
            return new Supplier(in);
        }

        @Override
        public Supplier[] newArray(int size) {
            // Returns an array of nulls that the framework fills.
            return new Supplier[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(name);
        dest.writeString(short_name);
        dest.writeString(sort_code);
        dest.writeString(sort_name);
    }

    /**
     * 日志输出用(收货界面打印分组后的供应商).
     */
    @Override
    public String toString() {
        return "Supplier{code=" + code + ", name=" + name + ", short_name=" + short_name
                + ", sort_code=" + sort_code + ", sort_name=" + sort_name + "}";
    }
}
