/*
 * Holds one shop picture's name and url, and lets Android pass it between components by writing
 * both strings to a Parcel and reading them back through CREATOR.
 */
package com.king.stone.kss.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 商户图片: 名称与地址. ShopBase.shopPic 的元素, 以 Gson 数组保存在 ShopBase 表的 shop_pic 列.
 */
public class Pic implements Parcelable {
    public String name;     // 图片名称
    public String url;      // 图片地址

    public Pic() {
    }

    /**
     * Reads in the same order writeToParcel writes, name then url; swapping either side would put
     * each value in the other field.
     */
    protected Pic(Parcel in) {
        name = in.readString();
        url = in.readString();
    }

    public static final Creator<Pic> CREATOR = new Creator<Pic>() {
        @Override
        public Pic createFromParcel(Parcel in) {
            return new Pic(in);
        }

        @Override
        public Pic[] newArray(int size) {
            return new Pic[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(url);
    }
}
