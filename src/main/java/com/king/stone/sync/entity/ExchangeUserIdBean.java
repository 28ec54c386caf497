/*
 * Carries a single user_id string across an Android Parcel. The protected constructor and
 * readFromParcel both read the one string that writeToParcel writes, so a parcel round trip
 * restores the field unchanged, null included.
 */
package com.king.stone.sync.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ExchangeUserIdBean implements Parcelable {
    public String user_id;

    protected ExchangeUserIdBean(Parcel in) {
        user_id = in.readString();
    }

    public static final Creator<ExchangeUserIdBean> CREATOR = new Creator<ExchangeUserIdBean>() {
        @Override
        public ExchangeUserIdBean createFromParcel(Parcel in) {
            return new ExchangeUserIdBean(in);
        }

        @Override
        public ExchangeUserIdBean[] newArray(int size) {
            return new ExchangeUserIdBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(user_id);
    }

    /**
     * Refills an existing instance in place, so it must read the same single string that
     * writeToParcel writes.
     */
    public void readFromParcel(Parcel dest) {
        user_id = dest.readString();
    }

    @Override
    public String toString() {
        return "ExchangeUserIdBean{" +
                "user_id='" + user_id + '\'' +
                '}';
    }
}
