/*
 * Carries one order for printing. As strings, it holds the order's IDs, time, add-on number,
 * totals, service fee, discounts split by dish type, user, waiter and guest count. It also holds
 * three arrays of dish lines for ordered, cancelled and urged dishes. It is a Parcelable nested
 * inside the print root data, and its three arrays are written and read as typed arrays after all
 * the scalar fields.
 */
package com.dh.library.entity.print;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Amounts such as Amount, FactAmount and dsamount are strings, so totals are not checked or
 * recomputed here; they are carried exactly as set.
 */
public class PrintOrderData implements Parcelable {
    public String OrderID;                  // 订单ID
    public String ORCD;                     // 订单号
    public String OrderDateTime;            // 订单时间
    public String AddNum;                   // 加单号
    public String Amount;                   // 总金额
    public String FactAmount;               // 实收金额
    public String IsPayoff;                 // 是否结账
    public String addfee;                   // 服务费
    public String Describe;                 // 描述
    public String PalmID;                   // 掌静脉ID
    public String Discount;                 // 折扣描述
    public String DirectDSAmount;           // 直接折扣
    public String dsamount;                 // 间接折扣
    public String POSID;                    // POSID
    public String discountAmount;           // 可打折菜式的总金额
    public String notDiscountAmount;        // 不可打折菜式的总金额
    public String cancelDetailAmount;       // 退单菜式的总金额
    public String UserName;                 // 用户名
    public String Waiter;                   // 服务员
    public String PeopleNum;                // 就餐人数

    public PrintDetailData[] detail;        // 明细列表
    public PrintDetailData[] cancelDetail;  // 退单列表
    public PrintDetailData[] urgeDetail;    // 催菜列表

    public PrintOrderData() {}

    /**
     * Reads the twenty scalar strings first and then the three arrays, the same order
     * writeToParcel uses; a field added out of step would misalign every later read.
     */
    protected PrintOrderData(Parcel in) {
        OrderID = in.readString();
        ORCD = in.readString();
        OrderDateTime = in.readString();
        AddNum = in.readString();
        Amount = in.readString();
        FactAmount = in.readString();
        IsPayoff = in.readString();
        addfee = in.readString();
        Describe = in.readString();
        PalmID = in.readString();
        Discount = in.readString();
        DirectDSAmount = in.readString();
        dsamount = in.readString();
        POSID = in.readString();
        discountAmount = in.readString();
        notDiscountAmount = in.readString();
        cancelDetailAmount = in.readString();
        UserName = in.readString();
        Waiter = in.readString();
        PeopleNum = in.readString();
        // Each array is rebuilt element by element with PrintDetailData.CREATOR; an array written
        // as null comes back null, and an empty one comes back empty.
        detail = in.createTypedArray(PrintDetailData.CREATOR);
        cancelDetail = in.createTypedArray(PrintDetailData.CREATOR);
        urgeDetail = in.createTypedArray(PrintDetailData.CREATOR);
    }


    public static final Creator<PrintOrderData> CREATOR = new Creator<PrintOrderData>() {
        @Override
        public PrintOrderData createFromParcel(Parcel in) {
            return new PrintOrderData(in);
        }

        @Override
        public PrintOrderData[] newArray(int size) {
            return new PrintOrderData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(OrderID);
        dest.writeString(ORCD);
        dest.writeString(OrderDateTime);
        dest.writeString(AddNum);
        dest.writeString(Amount);
        dest.writeString(FactAmount);
        dest.writeString(IsPayoff);
        dest.writeString(addfee);
        dest.writeString(Describe);
        dest.writeString(PalmID);
        dest.writeString(Discount);
        dest.writeString(DirectDSAmount);
        dest.writeString(dsamount);
        dest.writeString(POSID);
        dest.writeString(discountAmount);
        dest.writeString(notDiscountAmount);
        dest.writeString(cancelDetailAmount);
        dest.writeString(UserName);
        dest.writeString(Waiter);
        dest.writeString(PeopleNum);
        // writeTypedArray writes the length and then each element, so an order with no cancelled
        // dishes can pass either null or an empty array and get the same back.
        dest.writeTypedArray(detail, flags);
        dest.writeTypedArray(cancelDetail, flags);
        dest.writeTypedArray(urgeDetail, flags);
    }
}
