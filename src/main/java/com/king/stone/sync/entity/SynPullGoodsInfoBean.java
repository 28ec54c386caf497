/*
 * Holds nine string fields, split by a blank line into two groups, and moves them through a
 * Parcel. The constructor reads them in exactly the order writeToParcel writes them, and toString
 * prints each one quoted.
 */
package com.king.stone.sync.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 商品表信息
 */

public class SynPullGoodsInfoBean implements Parcelable {
    /**
     * Each field is a plain string with no parsing here. A null value survives the parcel round
     * trip as null, because writeString and readString both accept it.
     */
    public String bas_category;
    public String bas_goods;
    public String bas_shop_goods_stock;
    public String bas_shop_stock_log;

    public String bas_promotion;
    public String bas_prm_full;
    public String bas_prm_discount;
    public String bas_prm_gift;
    public String bas_order_prm;

    /**
     * Reads nine strings in the write order. Adding a field means inserting it at the same
     * position in both this constructor and writeToParcel, or every later field shifts by one.
     */
    protected SynPullGoodsInfoBean(Parcel in) {
        bas_category = in.readString();
        bas_goods = in.readString();
        bas_shop_goods_stock = in.readString();
        bas_shop_stock_log = in.readString();
        bas_promotion = in.readString();
        bas_prm_full = in.readString();
        bas_prm_discount = in.readString();
        bas_prm_gift = in.readString();
        bas_order_prm = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bas_category);
        dest.writeString(bas_goods);
        dest.writeString(bas_shop_goods_stock);
        dest.writeString(bas_shop_stock_log);
        dest.writeString(bas_promotion);
        dest.writeString(bas_prm_full);
        dest.writeString(bas_prm_discount);
        dest.writeString(bas_prm_gift);
        dest.writeString(bas_order_prm);
    }

    /**
     * Rebuilds instances through the protected constructor when Android unparcels this type.
     */
    public static final Creator<SynPullGoodsInfoBean> CREATOR = new Creator<SynPullGoodsInfoBean>() {
        @Override
        public SynPullGoodsInfoBean createFromParcel(Parcel in) {
            return new SynPullGoodsInfoBean(in);
        }

        @Override
        public SynPullGoodsInfoBean[] newArray(int size) {
            return new SynPullGoodsInfoBean[size];
        }
    };

    @Override
    public String toString() {
        // Each value is wrapped in quotes, so a null field prints as 'null' and looks the same as
        // the literal text null.
        return "SynPullGoodsInfoBean{" +
                "bas_category='" + bas_category + '\'' +
                ", bas_goods='" + bas_goods + '\'' +
                ", bas_shop_goods_stock='" + bas_shop_goods_stock + '\'' +
                ", bas_shop_stock_log='" + bas_shop_stock_log + '\'' +
                ", bas_promotion='" + bas_promotion + '\'' +
                ", bas_prm_full='" + bas_prm_full + '\'' +
                ", bas_prm_discount='" + bas_prm_discount + '\'' +
                ", bas_prm_gift='" + bas_prm_gift + '\'' +
                ", bas_order_prm='" + bas_order_prm + '\'' +
                '}';
    }
}
