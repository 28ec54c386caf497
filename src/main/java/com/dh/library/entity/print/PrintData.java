/*
 * Bundles everything one printout needs into a single Parcelable so it can be passed between
 * Android components in one piece: table, hall, order, restaurant header and payment lines. Nested
 * objects are written with writeParcelable and the payment array with writeTypedArray, and the
 * constructor reads them back in the same sequence.
 */
package com.dh.library.entity.print;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 打印根节点信息
 */
public class PrintData implements Parcelable {
    public PrintTableData table;        // 餐桌信息
    public PrintHallData hall;          // 大堂信息
    public PrintOrderData order;        // 订单信息
    public PrintBaseData base;          // 餐厅基础信息
    public PrintPayOffData[] payOff;    // 结账信息
    // 打印标识字段（不参与序列化）
    public boolean isCashierCustomer,isDishAdd;

    // ======== 构造函数区域 ========
    public PrintData() { }

    /**
     * The two print flags are not read here, so a copy rebuilt from a Parcel always has both set
     * to false.
     */
    protected PrintData(Parcel in) {
        table = in.readParcelable(PrintTableData.class.getClassLoader());
        hall = in.readParcelable(PrintHallData.class.getClassLoader());
        order = in.readParcelable(PrintOrderData.class.getClassLoader());
        base = in.readParcelable(PrintBaseData.class.getClassLoader());
        // createTypedArray gives back null when a null array was written, so payOff may be null
        // after unparcelling.
        payOff = in.createTypedArray(PrintPayOffData.CREATOR);
    }

    // ======== Parcelable接口实现区 ========
    public static final Creator<PrintData> CREATOR = new Creator<PrintData>() {
        @Override
        public PrintData createFromParcel(Parcel in) {
            return new PrintData(in);
        }

        @Override
        public PrintData[] newArray(int size) {
            return new PrintData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(table, flags);
        dest.writeParcelable(hall, flags);
        dest.writeParcelable(order, flags);
        dest.writeParcelable(base, flags);
        dest.writeTypedArray(payOff, flags);
    }
}
