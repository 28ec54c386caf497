/*
 * Holds one shift handover report and carries it between Android components as a Parcel. Scalar
 * fields travel first, then the nested sum, tang and wm sections as self-describing parcelables,
 * then two flags as bytes, then the wxmPayOff and jkmPayOff arrays of HandoverPayOff, the stca
 * section and an array of ShopTime. The Parcel constructor is reached through CREATOR and must
 * read every value in exactly the order writeToParcel writes it, because a Parcel stores no field
 * names.
 */
package com.dh.library.entity.handover;

import android.os.Parcel;
import android.os.Parcelable;

import com.dh.library.entity.shop.ShopTime;

/**
 * Description:交接班实体
 */

public class HandoverData implements Parcelable {

    public String cashier;
    public String endTime;
    public long shopId;
    public String shopName;
    public String startTime;
    public String tabulationTime;
    public HandoverSum sum;
    public HandoverTang tang;
    public HandoverWM wm;
    public boolean hasTang;
    public boolean hasWM;
    public HandoverPayOff[] wxmPayOff;
    public HandoverPayOff[] jkmPayOff;
    public HandoverSTCA stca;
    public ShopTime[] shopTimes;

    public HandoverData() {
    }

    /**
     * Each nested object is read with its own class's loader so readParcelable can resolve the
     * class name stored ahead of it in the stream; a section written as null comes back null.
     */
    protected HandoverData(Parcel in) {
        cashier = in.readString();
        endTime = in.readString();
        shopId = in.readLong();
        shopName = in.readString();
        startTime = in.readString();
        tabulationTime = in.readString();
        sum = in.readParcelable(HandoverSum.class.getClassLoader());
        tang = in.readParcelable(HandoverTang.class.getClassLoader());
        wm = in.readParcelable(HandoverWM.class.getClassLoader());
        // A boolean travels as one byte, and any nonzero byte reads back as true: writing true
        // stores 1, and 1 != 0 gives true here.
        hasTang = in.readByte() != 0;
        hasWM = in.readByte() != 0;
        wxmPayOff = in.createTypedArray(HandoverPayOff.CREATOR);
        jkmPayOff = in.createTypedArray(HandoverPayOff.CREATOR);
        stca = in.readParcelable(HandoverSTCA.class.getClassLoader());
        shopTimes = in.createTypedArray(ShopTime.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cashier);
        dest.writeString(endTime);
        dest.writeLong(shopId);
        dest.writeString(shopName);
        dest.writeString(startTime);
        dest.writeString(tabulationTime);
        dest.writeParcelable(sum, flags);
        dest.writeParcelable(tang, flags);
        dest.writeParcelable(wm, flags);
        dest.writeByte((byte) (hasTang ? 1 : 0));
        dest.writeByte((byte) (hasWM ? 1 : 0));
        dest.writeTypedArray(wxmPayOff, flags);
        dest.writeTypedArray(jkmPayOff, flags);
        dest.writeParcelable(stca, flags);
        dest.writeTypedArray(shopTimes, flags);
    }

    /**
     * Android finds this field by its exact name CREATOR when unparcelling, so renaming it breaks
     * every receiver of a HandoverData.
     */
    public static final Creator<HandoverData> CREATOR = new Creator<HandoverData>() {
        @Override
        public HandoverData createFromParcel(Parcel in) {
            return new HandoverData(in);
        }

        @Override
        public HandoverData[] newArray(int size) {
            return new HandoverData[size];
        }
    };


}
