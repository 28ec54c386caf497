/*
 * Holds one result per saved order, made up of identifiers, status, errorMsg and a nested
 * RdDetailNewID array. It implements Parcelable, and the Parcel constructor reads back exactly
 * what writeToParcel writes, in the same order, with CREATOR as Android's rebuild hook.
 */
package com.king.stone.ordering.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ReOrderNewID implements Parcelable {

    public String orderNumber;
    public String orderId;
    public String logId;
    public String status;
    public String errorMsg;
    public RdDetailNewID[] detail;

    protected ReOrderNewID(Parcel in) {
        orderNumber = in.readString();
        orderId = in.readString();
        logId = in.readString();
        status = in.readString();
        errorMsg = in.readString();
        // createTypedArray reads a length and then rebuilds each element through
        // RdDetailNewID.CREATOR. A null array written by writeTypedArray reads back as null, and
        // an empty one reads back as an empty array.
        detail = in.createTypedArray(RdDetailNewID.CREATOR);
    }

    public static final Creator<ReOrderNewID> CREATOR = new Creator<ReOrderNewID>() {
        @Override
        public ReOrderNewID createFromParcel(Parcel in) {
            return new ReOrderNewID(in);
        }

        @Override
        public ReOrderNewID[] newArray(int size) {
            return new ReOrderNewID[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderNumber);
        dest.writeString(orderId);
        dest.writeString(logId);
        dest.writeString(status);
        dest.writeString(errorMsg);
        // The caller's flags are passed down to each element's writeToParcel.
        dest.writeTypedArray(detail, flags);
    }
}
