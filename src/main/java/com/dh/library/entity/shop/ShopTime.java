package com.dh.library.entity.shop;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One business period of a shop (a meal shift), as "HH:mm" start and end times. Stored in
 * ShopBase.shopTime as a JSON array of these.
 */
public class ShopTime implements Parcelable {

    public String startTime;
    public String endTime;

    public ShopTime() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected ShopTime(Parcel in) {
        startTime = in.readString();
        endTime = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(startTime);
        dest.writeString(endTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ShopTime> CREATOR = new Creator<ShopTime>() {
        @Override
        public ShopTime createFromParcel(Parcel in) {
            return new ShopTime(in);
        }

        @Override
        public ShopTime[] newArray(int size) {
            return new ShopTime[size];
        }
    };
}
