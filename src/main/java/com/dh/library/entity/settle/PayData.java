/*
 * Holds one payment transaction record as plain strings: order and trade numbers, a trace number,
 * amount, QR code, times, name and status. It can be passed between Android components only
 * through Parcel, using a fixed field order shared by the reading constructor and writeToParcel.
 */
package com.dh.library.entity.settle;

import android.os.Parcel;
import android.os.Parcelable;

public class PayData implements Parcelable {
    /**
     * Used by Android to recreate PayData objects and arrays from a Parcel.
     */
    public static final Creator<PayData> CREATOR = new Creator<PayData>() {
        @Override
        public PayData createFromParcel(Parcel in) {
            return new PayData(in);
        }

        @Override
        public PayData[] newArray(int size) {
            return new PayData[size];
        }
    };

    public String type;
    public String out_order_no;
    public String trade_no;
    public String reserved_fy_trace_no;
    /**
     * Money is kept as text, so any arithmetic must parse it first.
     */
    public String money;
    public String qr_code;
    public String pid;
    public String addtime;
    public String endtime;
    public String name;
    public String status;

    /**
     * The only constructor, so instances come from CREATOR or a subclass. It reads the 11 strings
     * in the same order writeToParcel writes them.
     */
    protected PayData(Parcel in) {
        type = in.readString();
        out_order_no = in.readString();
        trade_no = in.readString();
        reserved_fy_trace_no = in.readString();
        money = in.readString();
        qr_code = in.readString();
        pid = in.readString();
        addtime = in.readString();
        endtime = in.readString();
        name = in.readString();
        status = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order must match PayData(Parcel), or values land in the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(out_order_no);
        dest.writeString(trade_no);
        dest.writeString(reserved_fy_trace_no);
        dest.writeString(money);
        dest.writeString(qr_code);
        dest.writeString(pid);
        dest.writeString(addtime);
        dest.writeString(endtime);
        dest.writeString(name);
        dest.writeString(status);
    }
}
