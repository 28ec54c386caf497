/*
 * Wraps a SynPullMenuInfoBean together with a Gson JsonObject. Only the nested bean is written to
 * and read from a Parcel, as a single Parcelable.
 */
package com.king.stone.sync.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;

public class SynPullDlMenuData implements Parcelable {
    public SynPullMenuInfoBean sql;
    /**
     * This field is not parceled, so an instance rebuilt through CREATOR starts with json set to
     * null.
     */
    public JsonObject json;

    protected SynPullDlMenuData(Parcel in) {
        // The bean's class loader lets readParcelable resolve its CREATOR, and a null sql
        // round-trips as null.
        sql = in.readParcelable(SynPullMenuInfoBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(sql, flags);
    }

    public static final Creator<SynPullDlMenuData> CREATOR = new Creator<SynPullDlMenuData>() {
        @Override
        public SynPullDlMenuData createFromParcel(Parcel in) {
            return new SynPullDlMenuData(in);
        }

        @Override
        public SynPullDlMenuData[] newArray(int size) {
            return new SynPullDlMenuData[size];
        }
    };
}
