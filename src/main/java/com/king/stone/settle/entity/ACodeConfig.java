/*
 * Carries a secret key and a shop number across Android parcels as two strings. The parcel
 * constructor must read them in the order writeToParcel writes them, key first, and CREATOR
 * rebuilds instances from a parcel.
 */
package com.king.stone.settle.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ACodeConfig implements Parcelable {
    public String secretKey;
    public String shopNumber;

    protected ACodeConfig(Parcel in) {
        secretKey = in.readString();
        shopNumber = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(secretKey);
        dest.writeString(shopNumber);
    }

    public static final Creator<ACodeConfig> CREATOR = new Creator<ACodeConfig>() {
        @Override
        public ACodeConfig createFromParcel(Parcel in) {
            return new ACodeConfig(in);
        }

        @Override
        public ACodeConfig[] newArray(int size) {
            return new ACodeConfig[size];
        }
    };
}
