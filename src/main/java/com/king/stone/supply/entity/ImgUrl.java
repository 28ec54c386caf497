/*
 * Parcelable holder for an image upload result with six string fields. writeToParcel and the
 * Parcel constructor must handle the fields in the same order, exchange through value, because a
 * Parcel is read back by position.
 */
package com.king.stone.supply.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ImgUrl implements Parcelable {
    /**
     * Android looks up this static CREATOR to rebuild ImgUrl objects and arrays from a Parcel.
     */
    public static final Creator<ImgUrl> CREATOR = new Creator<ImgUrl>() {
        @Override
        public ImgUrl createFromParcel(Parcel in) {
            return new ImgUrl(in);
        }

        @Override
        public ImgUrl[] newArray(int size) {
            return new ImgUrl[size];
        }
    };
    public String exchange;
    public String fileName;
    public String key;
    public String message;
    public String status;
    public String value;


    protected ImgUrl(Parcel in) {
        exchange = in.readString();
        fileName = in.readString();
        key = in.readString();
        message = in.readString();
        status = in.readString();
        value = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because only strings are written, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(exchange);
        dest.writeString(fileName);
        dest.writeString(key);
        dest.writeString(message);
        dest.writeString(status);
        dest.writeString(value);
    }
}
