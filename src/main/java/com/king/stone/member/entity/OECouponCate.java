/*
 * Holds one category entry with ids, a name, two time strings and an addPrice amount, and parcels
 * it so that OECoupon can carry an array of them. The Parcel constructor and writeToParcel share
 * one order, and there is no no-argument constructor.
 */
package com.king.stone.member.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class OECouponCate implements Parcelable {

    public long id;
    public long cateId;
    public String cateName;
    public String createTime;
    public String updateTime;
    public BigDecimal addPrice;    // 加价

    /**
     * Order matches writeToParcel, with addPrice last.
     */
    protected OECouponCate(Parcel in) {
        id = in.readLong();
        cateId = in.readLong();
        cateName = in.readString();
        createTime = in.readString();
        updateTime = in.readString();
        // A null addPrice round-trips as null, and a set one keeps its scale.
        addPrice = (BigDecimal) in.readSerializable();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(cateId);
        dest.writeString(cateName);
        dest.writeString(createTime);
        dest.writeString(updateTime);
        dest.writeSerializable(addPrice);
    }

    /**
     * OECoupon rebuilds its cates array through this field.
     */
    public static final Creator<OECouponCate> CREATOR = new Creator<OECouponCate>() {
        @Override
        public OECouponCate createFromParcel(Parcel in) {
            return new OECouponCate(in);
        }

        @Override
        public OECouponCate[] newArray(int size) {
            return new OECouponCate[size];
        }
    };
}
