/*
 * Moves two strings through a Parcel in a fixed order. The protected constructor builds a new
 * instance and readFromParcel refills an existing one, and both mirror writeToParcel.
 */
package com.king.stone.sync.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SynPullPaymentInfoBean implements Parcelable {
    public String bas_payment_cfg;
    public String bas_payment;

    protected SynPullPaymentInfoBean(Parcel in) {
        bas_payment_cfg = in.readString();
        bas_payment = in.readString();
    }

    public static final Creator<SynPullPaymentInfoBean> CREATOR = new Creator<SynPullPaymentInfoBean>() {
        @Override
        public SynPullPaymentInfoBean createFromParcel(Parcel in) {
            return new SynPullPaymentInfoBean(in);
        }

        @Override
        public SynPullPaymentInfoBean[] newArray(int size) {
            return new SynPullPaymentInfoBean[size];
        }
    };

    /**
     * The write order here is the format that both reads expect.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bas_payment_cfg);
        dest.writeString(bas_payment);
    }

    /**
     * Reads bas_payment_cfg and then bas_payment. Both are strings, so a mismatch with the write
     * order would swap them without any error.
     */
    public void readFromParcel(Parcel dest) {
        bas_payment_cfg = dest.readString();
        bas_payment = dest.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public String toString() {
        // A null field prints as 'null' in quotes.
        return "SynPullPaymentInfoBean{" +
                "bas_payment_cfg='" + bas_payment_cfg + '\'' +
                ", bas_payment='" + bas_payment + '\'' +
                '}';
    }
}
