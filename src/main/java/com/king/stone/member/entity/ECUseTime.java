package com.king.stone.member.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One usable time slot of a coupon template (ECoupon.valid_use_times, filled only when use_scope
 * is 2). Times are "HH:mm" text as the server sends them.
 */
public class ECUseTime implements Parcelable {

    public String start_time;   // 开始时间
    public String end_time;     // 结束时间

    public ECUseTime() {
    }

    protected ECUseTime(Parcel in) {
        start_time = in.readString();
        end_time = in.readString();
    }

    public static final Creator<ECUseTime> CREATOR = new Creator<ECUseTime>() {
        @Override
        public ECUseTime createFromParcel(Parcel in) {
            return new ECUseTime(in);
        }

        @Override
        public ECUseTime[] newArray(int size) {
            return new ECUseTime[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(start_time);
        dest.writeString(end_time);
    }

    @Override
    public String toString() {
        return "ECUseTime{" +
                "start_time='" + start_time + '\'' +
                ", end_time='" + end_time + '\'' +
                '}';
    }
}
