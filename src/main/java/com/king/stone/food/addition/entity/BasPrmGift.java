/*
 * Carries one gift promotion record as nine strings, linking a promotion_id and a goods_id to
 * buy_num and gift_num values, and parcels it for Android. The Parcel constructor reads the fields
 * in the same order writeToParcel writes them. Because BasFood nests lists of this type, this
 * layout is part of BasFood's parcel format.
 */
package com.king.stone.food.addition.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class BasPrmGift implements Parcelable {
    public String id;
    public String promotion_id;
    public String goods_id;
    /**
     * buy_num and gift_num are text, so any arithmetic on them needs parsing and a check for null.
     */
    public String buy_num;
    public String gift_num;
    public String status;
    public String create_time;
    public String memberTypeId;
    public String memberTypePoint;

    public BasPrmGift() {
    }


    /**
     * The field order here must match writeToParcel exactly, because BasFood's list reader relies
     * on it.
     */
    protected BasPrmGift(Parcel in) {
        id = in.readString();
        promotion_id = in.readString();
        goods_id = in.readString();
        buy_num = in.readString();
        gift_num = in.readString();
        status = in.readString();
        create_time = in.readString();
        memberTypeId = in.readString();
        memberTypePoint = in.readString();
    }

    public static final Creator<BasPrmGift> CREATOR = new Creator<BasPrmGift>() {
        @Override
        public BasPrmGift createFromParcel(Parcel in) {
            return new BasPrmGift(in);
        }

        @Override
        public BasPrmGift[] newArray(int size) {
            return new BasPrmGift[size];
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
        dest.writeString(buy_num);
        dest.writeString(gift_num);
        dest.writeString(status);
        dest.writeString(create_time);
        dest.writeString(memberTypeId);
        dest.writeString(memberTypePoint);
    }

    /**
     * Prints all nine fields as name='value'; null fields show as 'null'.
     */
    @Override
    public String toString() {
        return "BasPrmGift{" +
                "id='" + id + '\'' +
                ", promotion_id='" + promotion_id + '\'' +
                ", goods_id='" + goods_id + '\'' +
                ", buy_num='" + buy_num + '\'' +
                ", gift_num='" + gift_num + '\'' +
                ", status='" + status + '\'' +
                ", create_time='" + create_time + '\'' +
                ", memberTypeId='" + memberTypeId + '\'' +
                ", memberTypePoint='" + memberTypePoint + '\'' +
                '}';
    }
}
