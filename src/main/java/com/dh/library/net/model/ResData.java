/*
 * Pairs paging options with a payload of type T; only pageOptions goes through the Parcel, so data
 * is neither written nor read there.
 */
package com.dh.library.net.model;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings("all")
public class ResData<T> implements Parcelable {

    public PageOptions pageOptions;
    public T data;

    protected ResData(Parcel in) {
        // PageOptions' own class loader is passed so the nested Parcelable can be rebuilt; this
        // read must stay in step with the writeParcelable call in writeToParcel.
        pageOptions = in.readParcelable(PageOptions.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(pageOptions, flags);
    }

    public static final Parcelable.Creator<ResData> CREATOR = new Parcelable.Creator<ResData>() {
        @Override
        public ResData createFromParcel(Parcel in) {
            return new ResData(in);
        }

        @Override
        public ResData[] newArray(int size) {
            return new ResData[size];
        }
    };
}
