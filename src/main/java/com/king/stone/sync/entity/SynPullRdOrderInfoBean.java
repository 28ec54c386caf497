/*
 * Moves five strings through a Parcel. The protected constructor reads them in the same order that
 * writeToParcel writes them, and CREATOR exposes that constructor to Android and to the nested
 * read in SynPullReOrderData.
 */
package com.king.stone.sync.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SynPullRdOrderInfoBean implements Parcelable {
    public String rdDetailCancel;
    public String rdDetailMore;
    public String rdOrder;
    public String rdDetail;
    public String rdOrderMore;

    /**
     * Reads in declaration order. All five fields are strings, so a misordered read would swap
     * values without failing.
     */
    protected SynPullRdOrderInfoBean(Parcel in) {
        rdDetailCancel = in.readString();
        rdDetailMore = in.readString();
        rdOrder = in.readString();
        rdDetail = in.readString();
        rdOrderMore = in.readString();
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(rdDetailCancel);
        dest.writeString(rdDetailMore);
        dest.writeString(rdOrder);
        dest.writeString(rdDetail);
        dest.writeString(rdOrderMore);
    }

    /**
     * Returning 0 sets no content flags.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SynPullRdOrderInfoBean> CREATOR = new Creator<SynPullRdOrderInfoBean>() {
        @Override
        public SynPullRdOrderInfoBean createFromParcel(Parcel in) {
            return new SynPullRdOrderInfoBean(in);
        }

        @Override
        public SynPullRdOrderInfoBean[] newArray(int size) {
            return new SynPullRdOrderInfoBean[size];
        }
    };

    @Override
    public String toString() {
        // Each value is quoted, so a null field reads as 'null'.
        return "SynPullRdOrderInfoBean{" +
                "rdDetailCancel='" + rdDetailCancel + '\'' +
                ", rdDetailMore='" + rdDetailMore + '\'' +
                ", rdOrder='" + rdOrder + '\'' +
                ", rdDetail='" + rdDetail + '\'' +
                ", rdOrderMore='" + rdOrderMore + '\'' +
                '}';
    }
}
