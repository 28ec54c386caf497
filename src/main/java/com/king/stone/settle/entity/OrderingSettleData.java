/*
 * Bundles an order with its discounts, payments, details, logs, and shop and session strings, so
 * the whole settlement can pass between Android components as one Parcelable. writeToParcel and
 * the parcel constructor use a fixed order that differs from the field declaration order. Each
 * must mirror the other exactly, or every later field is read from the wrong bytes.
 */
package com.king.stone.settle.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.entity.settle.RePay;
import com.king.stone.ordering.entity.ReDiscount;
import com.king.stone.user.hsysuser.entity.ReLog;

public class OrderingSettleData implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    public String ver;
    public ReOrder order;
    public ReDiscount[] youhuis;
    public RePay[] pays;

    public String shopName;
    public Long shopId;
    public ReLog[] logs;
    public String updateBy;
    public String token;
    public ReDetail[] details;

    protected OrderingSettleData(Parcel in) {
        // A leading flag byte lets shopId be null: 0 means null and no long follows, while 1 is
        // followed by the value, so a shopId of 42 is written as byte 1 and then 42.
        if (in.readByte() == 0) {
            shopId = null;
        } else {
            shopId = in.readLong();
        }
        order = in.readParcelable(ReOrder.class.getClassLoader());
        ver = in.readString();
        // createTypedArray builds each element through the element type's CREATOR, matching
        // writeTypedArray on the write side.
        youhuis = in.createTypedArray(ReDiscount.CREATOR);
        updateBy = in.readString();
        details = in.createTypedArray(ReDetail.CREATOR);
        token = in.readString();
        pays = in.createTypedArray(RePay.CREATOR);
        logs = in.createTypedArray(ReLog.CREATOR);
        shopName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (shopId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(shopId);
        }
        dest.writeParcelable(order, flags);
        dest.writeString(ver);
        dest.writeTypedArray(youhuis, flags);
        dest.writeString(updateBy);
        dest.writeTypedArray(details, flags);
        dest.writeString(token);
        dest.writeTypedArray(pays, flags);
        dest.writeTypedArray(logs, flags);
        dest.writeString(shopName);
    }

    public static final Creator<OrderingSettleData> CREATOR = new Creator<OrderingSettleData>() {
        @Override
        public OrderingSettleData createFromParcel(Parcel in) {
            return new OrderingSettleData(in);
        }

        @Override
        public OrderingSettleData[] newArray(int size) {
            return new OrderingSettleData[size];
        }
    };
}
