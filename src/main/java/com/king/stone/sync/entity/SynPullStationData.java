/*
 * Pairs a parcelable SynPullStationInfoBean with a Gson JsonObject. Only sql goes through the
 * Parcel: the constructor reads it and writeToParcel writes it.
 */
package com.king.stone.sync.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;

public class SynPullStationData implements Parcelable {
    public SynPullStationInfoBean sql;
    public JsonObject json;

    protected SynPullStationData(Parcel in) {
        // Uses the bean's own class loader so that readParcelable can find its CREATOR.
        sql = in.readParcelable(SynPullStationInfoBean.class.getClassLoader());
    }

    public static final Creator<SynPullStationData> CREATOR = new Creator<SynPullStationData>() {
        @Override
        public SynPullStationData createFromParcel(Parcel in) {
            return new SynPullStationData(in);
        }

        @Override
        public SynPullStationData[] newArray(int size) {
            return new SynPullStationData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(sql, flags);
    }
}
