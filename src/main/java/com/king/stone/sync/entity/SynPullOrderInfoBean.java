/*
 * Transfers three string fields through a Parcel in a fixed order. readFromParcel refills an
 * existing instance the same way the protected constructor fills a new one.
 */
package com.king.stone.sync.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SynPullOrderInfoBean implements Parcelable {

    public String bas_order;
    public String bas_order_item;
    public String bas_order_refund;

    protected SynPullOrderInfoBean(Parcel in) {
        bas_order = in.readString();
        bas_order_item = in.readString();
        bas_order_refund = in.readString();
    }

    public static final Creator<SynPullOrderInfoBean> CREATOR = new Creator<SynPullOrderInfoBean>() {
        @Override
        public SynPullOrderInfoBean createFromParcel(Parcel in) {
            return new SynPullOrderInfoBean(in);
        }

        @Override
        public SynPullOrderInfoBean[] newArray(int size) {
            return new SynPullOrderInfoBean[size];
        }
    };

    /**
     * Defines the three-string layout that both read paths rely on.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bas_order);
        dest.writeString(bas_order_item);
        dest.writeString(bas_order_refund);
    }

    /**
     * Reads the three strings in the order writeToParcel writes them. Reading from a parcel
     * positioned elsewhere would assign values to the wrong fields.
     */
    public void readFromParcel(Parcel dest) {
        bas_order = dest.readString();
        bas_order_item = dest.readString();
        bas_order_refund = dest.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public String toString() {
        // Prints every field in quotes, so a null field appears as 'null'.
        return "SynPullOrderInfoBean{" +
                "bas_order='" + bas_order + '\'' +
                ", bas_order_item='" + bas_order_item + '\'' +
                ", bas_order_refund='" + bas_order_refund + '\'' +
                '}';
    }
}
