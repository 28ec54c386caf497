/*
 * Parcels two strings, payway then payoff, and the constructor reads them in the same order that
 * writeToParcel writes them.
 */
package com.king.stone.sync.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SynPullPayInfoBean implements Parcelable {
    public String payway;
    public String payoff;

    /**
     * Both fields are strings, so swapping these two reads would exchange the values without any
     * error.
     */
    protected SynPullPayInfoBean(Parcel in) {
        payway = in.readString();
        payoff = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(payway);
        dest.writeString(payoff);
    }

    /**
     * Called through SynPullPayData's readParcelable to rebuild the nested bean.
     */
    public static final Creator<SynPullPayInfoBean> CREATOR = new Creator<SynPullPayInfoBean>() {
        @Override
        public SynPullPayInfoBean createFromParcel(Parcel in) {
            return new SynPullPayInfoBean(in);
        }

        @Override
        public SynPullPayInfoBean[] newArray(int size) {
            return new SynPullPayInfoBean[size];
        }
    };
}
