/*
 * Holds one goods line of a printed ticket as seven text fields and lets it pass through a Parcel,
 * for example inside an Intent; writeToParcel and the Parcel constructor must visit the fields in
 * the same order, or values land in the wrong fields.
 */
package com.dh.library.printer.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 小票商品行：Ticket.items 的元素，字段与 Ticket 一样以文本保存
 */
public class PrintItem implements Parcelable {
    public String goods_id;
    public String goods_name;       //商品名称
    public String unit;             //单位
    public String price;            //单价
    public String number;           //数量
    public String total_fee;        //小计
    public String discount_fee;     //优惠

    public PrintItem() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the parcel format: a field that is added or moved here must be added
        // or moved at the same place in the Parcel constructor.
        dest.writeString(this.goods_id);
        dest.writeString(this.goods_name);
        dest.writeString(this.unit);
        dest.writeString(this.price);
        dest.writeString(this.number);
        dest.writeString(this.total_fee);
        dest.writeString(this.discount_fee);
    }

    protected PrintItem(Parcel in) {
        // Reads back in exactly the write order; a field written as null comes back as null.
        this.goods_id = in.readString();
        this.goods_name = in.readString();
        this.unit = in.readString();
        this.price = in.readString();
        this.number = in.readString();
        this.total_fee = in.readString();
        this.discount_fee = in.readString();
    }

    /**
     * Parcelable requires this field under the name CREATOR; Android looks it up to rebuild single
     * items and arrays of them.
     */
    public static final Creator<PrintItem> CREATOR = new Creator<PrintItem>() {
        @Override
        public PrintItem createFromParcel(Parcel source) {
            return new PrintItem(source);
        }

        @Override
        public PrintItem[] newArray(int size) {
            return new PrintItem[size];
        }
    };
}
