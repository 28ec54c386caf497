/*
 * Wraps a SynPullRdOrderInfoBean and a Gson JsonObject. Only the bean is parceled, as one nested
 * Parcelable that writeToParcel writes and the protected constructor reads.
 */
package com.king.stone.sync.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;

public class SynPullReOrderData  implements Parcelable {

    public SynPullRdOrderInfoBean sql;
    /**
     * Not parceled, so an unparceled instance has json set to null.
     */
    public JsonObject json;

    protected SynPullReOrderData(Parcel in) {
        // A null sql is written as null and read back as null.
        sql = in.readParcelable(SynPullRdOrderInfoBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(sql, flags);
    }

    public static final Creator<SynPullReOrderData> CREATOR = new Creator<SynPullReOrderData>() {
        @Override
        public SynPullReOrderData createFromParcel(Parcel in) {
            return new SynPullReOrderData(in);
        }

        @Override
        public SynPullReOrderData[] newArray(int size) {
            return new SynPullReOrderData[size];
        }
    };
}
