/*
 * Describes one dish line of an order for printing, with all values kept as strings. These include
 * IDs, names, unit and price, the ordered, cancelled and actually ordered quantities, discount
 * state, amount and remark. It crosses Android component boundaries as a Parcelable and is nested
 * inside order data as arrays of lines.
 */
package com.dh.library.entity.print;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Numbers and flags such as Price, Quantity and IsDiscount are strings, so any arithmetic on them
 * needs parsing by the caller, and an unset value arrives as null.
 */
public class PrintDetailData implements Parcelable {
    public String DetailID;         // 明细ID
    public String OrderID;          // 订单号
    public String AddNum;           // 加单号
    public String CategoryID;       // 分类ID
    public String Describe;         // 描述
    public String Catname;          // 分类名
    public String MenuID;           // 菜式ID
    public String Menuname;         // 菜式名
    public String Unit;             // 菜式单位
    public String Price;            // 菜式价格
    public String Quantity;         // 菜式数量
    public String TOrderNum;        // 实际下单数量
    public String TCancelNum;       // 退单数量
    public String Discount;         // 折扣描述
    public String PalmID;           // 掌静脉ID
    public String PosID;            // POSID
    public String SCNA;             // 备注
    public String Amount;           // 金额
    public String Candiscount;      // 是否可打折
    public String IsDiscount;       // 是否打完折
    public String newIsDiscount;    // 拼接NewIsDiscount是否打完折

    // 构造函数
    public PrintDetailData() {}

    // Parcelable接口调用
    protected PrintDetailData(Parcel in) {
        // Reads twenty-one strings in exactly the order writeToParcel writes them; keep both lists
        // aligned when adding or removing a field.
        DetailID = in.readString();
        OrderID = in.readString();
        AddNum = in.readString();
        CategoryID = in.readString();
        Describe = in.readString();
        Catname = in.readString();
        MenuID = in.readString();
        Menuname = in.readString();
        Unit = in.readString();
        Price = in.readString();
        Quantity = in.readString();
        TOrderNum= in.readString();
        TCancelNum = in.readString();
        Discount = in.readString();
        PalmID = in.readString();
        PosID = in.readString();
        SCNA = in.readString();
        Amount = in.readString();
        Candiscount = in.readString();
        IsDiscount = in.readString();
        newIsDiscount = in.readString();

    }

    /**
     * Parcel.createTypedArray in PrintOrderData uses this creator to rebuild the detail, cancel
     * and urge lists, so each element there is read through the constructor above.
     */
    public static final Creator<PrintDetailData> CREATOR = new Creator<PrintDetailData>() {
        @Override
        public PrintDetailData createFromParcel(Parcel in) {
            return new PrintDetailData(in);
        }

        @Override
        public PrintDetailData[] newArray(int size) {
            return new PrintDetailData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Because every field is a string, a mismatch in order would not throw an error; values
        // would just land in neighbouring fields, for example Price appearing as Unit.
        dest.writeString(DetailID);
        dest.writeString(OrderID);
        dest.writeString(AddNum);
        dest.writeString(CategoryID);
        dest.writeString(Describe);
        dest.writeString(Catname);
        dest.writeString(MenuID);
        dest.writeString(Menuname);
        dest.writeString(Unit);
        dest.writeString(Price);
        dest.writeString(Quantity);
        dest.writeString(TOrderNum);
        dest.writeString(TCancelNum);
        dest.writeString(Discount);
        dest.writeString(PalmID);
        dest.writeString(PosID);
        dest.writeString(SCNA);
        dest.writeString(Amount);
        dest.writeString(Candiscount);
        dest.writeString(IsDiscount);
        dest.writeString(newIsDiscount);

    }
}
