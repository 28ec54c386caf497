/*
 * Holds a warehouse code and name, as a Parcelable so it can pass between Android components.
 * writeToParcel writes code and then name. The Parcel constructor reads them back in that same
 * order, and CREATOR rebuilds instances and arrays.
 */
package com.king.stone.warehouse.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 仓库(基地). 以 Gson 形式保存在 SP "Warehouse", code 作为单据的 base_code 发送.
 */
public class Warehouse implements Parcelable {
    public String code;     // 仓库编号
    public String name;     // 仓库名称

    public Warehouse() {
    }

    /**
     * Must read code first, then name, as writeToParcel writes them. Swapping either side swaps
     * the two values.
     */
    protected Warehouse(Parcel in) {
        code = in.readString();
        name = in.readString();
    }

    public static final Creator<Warehouse> CREATOR = new Creator<Warehouse>() {
        @Override
        public Warehouse createFromParcel(Parcel in) {
            return new Warehouse(in);
        }

        @Override
        public Warehouse[] newArray(int size) {
            return new Warehouse[size];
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
    }
}
