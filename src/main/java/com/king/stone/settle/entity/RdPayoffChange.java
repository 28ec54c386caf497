/*
 * Holds one payment-change record as twelve string fields, including numeric-looking ones such as
 * the pay value, and moves it across Android parcels. writeToParcel and the parcel constructor
 * handle the fields in the same sequence, id through cancel_time. Because every field is a string,
 * a field added or dropped on only one side would silently shift every later value rather than
 * fail.
 */
package com.king.stone.settle.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class RdPayoffChange implements Parcelable {
    public String id;
    public String sale_day;
    public String report_date;
    public String order_id;
    public String sid;
    public String payway;
    public String pay_value;
    public String ptype;
    public String op_man;
    public String op_time;
    public String is_cancel;
    public String cancel_time;

    /**
     * Field order here must stay identical to writeToParcel; readString returns null for any field
     * that was written as null.
     */
    protected RdPayoffChange(Parcel in) {
        id = in.readString();
        sale_day = in.readString();
        report_date = in.readString();
        order_id = in.readString();
        sid = in.readString();
        payway = in.readString();
        pay_value = in.readString();
        ptype = in.readString();
        op_man = in.readString();
        op_time = in.readString();
        is_cancel = in.readString();
        cancel_time = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(sale_day);
        dest.writeString(report_date);
        dest.writeString(order_id);
        dest.writeString(sid);
        dest.writeString(payway);
        dest.writeString(pay_value);
        dest.writeString(ptype);
        dest.writeString(op_man);
        dest.writeString(op_time);
        dest.writeString(is_cancel);
        dest.writeString(cancel_time);
    }

    /**
     * CREATOR lets Parcel-based APIs rebuild instances; newArray returns an array of the requested
     * size whose slots are all null.
     */
    public static final Creator<RdPayoffChange> CREATOR = new Creator<RdPayoffChange>() {
        @Override
        public RdPayoffChange createFromParcel(Parcel in) {
            return new RdPayoffChange(in);
        }

        @Override
        public RdPayoffChange[] newArray(int size) {
            return new RdPayoffChange[size];
        }
    };
}
