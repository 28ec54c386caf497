/*
 * Holds one store a manager can manage: code, name and an int type. It crosses Android component
 * boundaries as a Parcel, written by writeToParcel and rebuilt through CREATOR with the protected
 * constructor.
 */
package com.king.stone.kss.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 门店(经理可管理的门店). 以 Gson 形式保存在 SP "DefaultRestaurant".
 * type 为 2 时是总部.
 */
public class Restaurant implements Parcelable {
    public String code;     // 门店编号
    public String name;     // 门店名称
    public int type;        // 门店类型【2=总部】

    public Restaurant() {
    }

    /**
     * Must mirror writeToParcel: two strings (code, name) then an int. Reading type before the
     * strings would take its bytes from the wrong slot and shift every later field.
     */
    protected Restaurant(Parcel in) {
        code = in.readString();
        name = in.readString();
        type = in.readInt();
    }

    public static final Creator<Restaurant> CREATOR = new Creator<Restaurant>() {
        @Override
        public Restaurant createFromParcel(Parcel in) {
            return new Restaurant(in);
        }

        @Override
        public Restaurant[] newArray(int size) {
            return new Restaurant[size];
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
        dest.writeInt(type);
    }
}
