/*
 * Pairs a SynPullPayInfoBean with a Gson JsonObject, but sends only the bean through a Parcel,
 * written and read as one nested Parcelable.
 */
package com.king.stone.sync.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;

public class SynPullPayData implements Parcelable {



    public SynPullPayInfoBean sql;
    /**
     * Left out of the parcel, so json is null after unparceling.
     */
    public JsonObject json;

    protected SynPullPayData(Parcel in) {
        // Uses the bean class's loader so that readParcelable can resolve its CREATOR.
        sql = in.readParcelable(SynPullPayInfoBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(sql, flags);
    }

    public static final Creator<SynPullPayData> CREATOR = new Creator<SynPullPayData>() {
        @Override
        public SynPullPayData createFromParcel(Parcel in) {
            return new SynPullPayData(in);
        }

        @Override
        public SynPullPayData[] newArray(int size) {
            return new SynPullPayData[size];
        }
    };
}
