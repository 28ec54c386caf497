/*
 * Holds one shop service's name, id, icon url and status, all as text. It is passed between
 * Android components as a Parcel: writeToParcel writes the four strings, and CREATOR rebuilds the
 * object through the protected constructor.
 */
package com.king.stone.kss.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 商户服务: 名称, 编号, 图标地址和状态. ShopBase.shopSer 的元素, 以 Gson 数组保存在 ShopBase 表.
 */
public class ShopSer implements Parcelable {
    public String name;     // 服务名称
    public String id;       // 服务编号
    public String url;      // 服务图标地址
    public String status;   // 服务状态

    public ShopSer() {
    }

    /**
     * The four reads must keep writeToParcel's order (name, id, url, status), because a Parcel
     * stores only values and no field names, so a swap would mix the fields up without any error.
     */
    protected ShopSer(Parcel in) {
        name = in.readString();
        id = in.readString();
        url = in.readString();
        status = in.readString();
    }

    public static final Creator<ShopSer> CREATOR = new Creator<ShopSer>() {
        @Override
        public ShopSer createFromParcel(Parcel in) {
            return new ShopSer(in);
        }

        @Override
        public ShopSer[] newArray(int size) {
            return new ShopSer[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(id);
        dest.writeString(url);
        dest.writeString(status);
    }
}
