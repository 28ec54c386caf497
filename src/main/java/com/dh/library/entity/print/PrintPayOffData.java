/*
 * Holds one payment line of a bill as strings: payment method code and name, amount paid, change,
 * balance and amount receivable. It is sent between Android components as a Parcelable and appears
 * as an array inside the print root data.
 */
package com.dh.library.entity.print;

import android.os.Parcel;
import android.os.Parcelable;

public class PrintPayOffData implements Parcelable {
    public String OrderID;              // 订单ID
    public String Payway;              // 支付方式编号
    public String CurrencyName;               // 支付方式名称
    public String Change;               // 找零
    public String PayValue;            // 支付金额
    public String balance;              // 余额
    public String receivable;              // 应收


    public PrintPayOffData() {}

    /**
     * Fields are read in the order writeToParcel writes them; money values stay as text, so no
     * rounding or parsing happens here.
     */
    protected PrintPayOffData(Parcel in) {
        OrderID = in.readString();
        Payway = in.readString();
        CurrencyName = in.readString();
        Change = in.readString();
        PayValue = in.readString();
        balance = in.readString();
        receivable = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PrintPayOffData> CREATOR = new Creator<PrintPayOffData>() {
        @Override
        public PrintPayOffData createFromParcel(Parcel in) {
            return new PrintPayOffData(in);
        }

        @Override
        public PrintPayOffData[] newArray(int size) {
            return new PrintPayOffData[size];
        }
    };

    /**
     * Keep this order in step with the constructor's reads.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(OrderID);
        dest.writeString(Payway);
        dest.writeString(CurrencyName);
        dest.writeString(Change);
        dest.writeString(PayValue);
        dest.writeString(balance);
        dest.writeString(receivable);
    }
}
