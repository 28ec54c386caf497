/*
 * Carries one promotion record as nine strings and parcels it for Android. writeToParcel and the
 * Parcel constructor handle the fields in one shared order, and toString prints them in that order
 * too. Unlike the discount and gift records, it has no goods_id, and BasFood holds no list of this
 * type.
 */
package com.king.stone.food.addition.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class BasPrmFull implements Parcelable {
    public String id;
    public String promotion_id;
    public String full_num;
    public String discount_num;
    public String status;
    public String create_time;
    public String memberTypeId;
    public String memberTypePoint;
    /**
     * isEnough is a string like the rest; nothing here derives it from full_num or any other
     * field.
     */
    public String isEnough;

    public BasPrmFull() {
    }


    /**
     * Reads all nine fields in the order writeToParcel writes them, ending with isEnough.
     */
    protected BasPrmFull(Parcel in) {
        id = in.readString();
        promotion_id = in.readString();
        full_num = in.readString();
        discount_num = in.readString();
        status = in.readString();
        create_time = in.readString();
        memberTypeId = in.readString();
        memberTypePoint = in.readString();
        isEnough = in.readString();
    }

    public static final Creator<BasPrmFull> CREATOR = new Creator<BasPrmFull>() {
        @Override
        public BasPrmFull createFromParcel(Parcel in) {
            return new BasPrmFull(in);
        }

        @Override
        public BasPrmFull[] newArray(int size) {
            return new BasPrmFull[size];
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
        dest.writeString(full_num);
        dest.writeString(discount_num);
        dest.writeString(status);
        dest.writeString(create_time);
        dest.writeString(memberTypeId);
        dest.writeString(memberTypePoint);
        dest.writeString(isEnough);
    }

    /**
     * Prints each field as name='value', with a null shown as 'null'.
     */
    @Override
    public String toString() {
        return "BasPrmFull{" +
                "id='" + id + '\'' +
                ", promotion_id='" + promotion_id + '\'' +
                ", full_num='" + full_num + '\'' +
                ", discount_num='" + discount_num + '\'' +
                ", status='" + status + '\'' +
                ", create_time='" + create_time + '\'' +
                ", memberTypeId='" + memberTypeId + '\'' +
                ", memberTypePoint='" + memberTypePoint + '\'' +
                ", isEnough='" + isEnough + '\'' +
                '}';
    }
}
