/*
 * Bundles what a reprint may need into one Parcelable so it can pass between components. That
 * covers three flags, takeout and regular orders, detail and refund lists, a handover record,
 * print data and raw print bytes. Fields are read back in the exact order writeToParcel emits
 * them.
 */
package com.dh.library.entity.print;

import android.os.Parcel;
import android.os.Parcelable;

import com.dh.library.entity.handover.HandoverData;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReDetailDel;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.entity.takeout.TOOrder;

import java.util.List;

public class ReprintJobData implements Parcelable {
    public boolean isCycle;

    public boolean isCustomer;

    public boolean isPrintSecure;

    public TOOrder toOrder;

    public ReOrder reOrder;

    public List<ReDetail> reDetails;

    public List<ReDetailDel> refundDetails;

    public HandoverData onlineHandover;

    public PrintData printData;

    public byte[] printByteData;

    public ReprintJobData() {
    }

    /**
     * Each single nested object is read with its own class's loader, which readParcelable needs to
     * find that class's CREATOR. A null object, list or byte array written earlier reads back as
     * null.
     */
    protected ReprintJobData(Parcel in) {
        isCycle = in.readByte() != 0;
        isCustomer = in.readByte() != 0;
        isPrintSecure = in.readByte() != 0;
        toOrder = in.readParcelable(TOOrder.class.getClassLoader());
        reOrder = in.readParcelable(ReOrder.class.getClassLoader());
        reDetails = in.createTypedArrayList(ReDetail.CREATOR);
        refundDetails = in.createTypedArrayList(ReDetailDel.CREATOR);
        onlineHandover = in.readParcelable(HandoverData.class.getClassLoader());
        printData = in.readParcelable(PrintData.class.getClassLoader());
        printByteData = in.createByteArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isCycle ? 1 : 0));
        dest.writeByte((byte) (isCustomer ? 1 : 0));
        dest.writeByte((byte) (isPrintSecure ? 1 : 0));
        dest.writeParcelable(toOrder, flags);
        dest.writeParcelable(reOrder, flags);
        dest.writeTypedList(reDetails);
        dest.writeTypedList(refundDetails);
        dest.writeParcelable(onlineHandover, flags);
        dest.writeParcelable(printData, flags);
        dest.writeByteArray(printByteData);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ReprintJobData> CREATOR = new Creator<ReprintJobData>() {
        @Override
        public ReprintJobData createFromParcel(Parcel in) {
            return new ReprintJobData(in);
        }

        @Override
        public ReprintJobData[] newArray(int size) {
            return new ReprintJobData[size];
        }
    };
}
