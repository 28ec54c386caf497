/*
 * Carries one discount record as eight strings, tying a promotion_id and a goods_id to a
 * discount_num value and member fields, and parcels it for Android. The Parcel constructor reads
 * the fields in the same order writeToParcel writes them, and BasFood nests lists of this type
 * through CREATOR.
 */
package com.king.stone.food.addition.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Instances round-trip inside BasFood's basPrmDiscounts list, so changing this parcel layout also
 * changes BasFood's.
 */
public class BasPrmDiscount implements Parcelable {
    public String id;
    public String promotion_id;
    public String goods_id;
    public String discount_num;
    public String status;
    public String create_time;
    public String memberTypeId;
    public String memberTypePoint;

    /**
     * Leaves all fields null.
     */
    public BasPrmDiscount() {
    }


    /**
     * Reads in writeToParcel's order; swapping two reads would silently exchange values such as
     * discount_num and status.
     */
    protected BasPrmDiscount(Parcel in) {
        id = in.readString();
        promotion_id = in.readString();
        goods_id = in.readString();
        discount_num = in.readString();
        status = in.readString();
        create_time = in.readString();
        memberTypeId = in.readString();
        memberTypePoint = in.readString();
    }

    public static final Creator<BasPrmDiscount> CREATOR = new Creator<BasPrmDiscount>() {
        @Override
        public BasPrmDiscount createFromParcel(Parcel in) {
            return new BasPrmDiscount(in);
        }

        @Override
        public BasPrmDiscount[] newArray(int size) {
            return new BasPrmDiscount[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(promotion_id);
        dest.writeString(goods_id);
        dest.writeString(discount_num);
        dest.writeString(status);
        dest.writeString(create_time);
        dest.writeString(memberTypeId);
        dest.writeString(memberTypePoint);
    }

    /**
     * Lists all eight fields as name='value', with a null shown as 'null'.
     */
    @Override
    public String toString() {
        return "BasPrmDiscount{" +
                "id='" + id + '\'' +
                ", promotion_id='" + promotion_id + '\'' +
                ", goods_id='" + goods_id + '\'' +
                ", discount_num='" + discount_num + '\'' +
                ", status='" + status + '\'' +
                ", create_time='" + create_time + '\'' +
                ", memberTypeId='" + memberTypeId + '\'' +
                ", memberTypePoint='" + memberTypePoint + '\'' +
                '}';
    }
}
