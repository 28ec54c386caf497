/*
 * Holds one menu entry with ids, a name, a unit, time strings and price, quantity and addPrice
 * amounts, and parcels it so that OECoupon can carry an array of them. The constructor and
 * writeToParcel must share the parcel order, which differs from the order the fields are declared
 * in.
 */
package com.king.stone.member.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class OECouponMenu implements Parcelable {

    public long id;                 // 该菜品在 团购券菜品表 的id
    public long menuId;             // 菜品id
    public String menuName;         // 菜品名称
    public BigDecimal menuPrice;    // 菜品价格
    public String menuUnit;         // 单位
    /**
     * Private, so only code in this class, here the parcel code, reads or sets it.
     */
    private String createTime;
    public String updateTime;
    public BigDecimal menuNum;      // 可换数量
    public BigDecimal addPrice;     // 加价

    /**
     * Order matches writeToParcel. createTime is private but still parceled. menuPrice, menuNum
     * and addPrice go last.
     */
    protected OECouponMenu(Parcel in) {
        id = in.readLong();
        menuId = in.readLong();
        menuName = in.readString();
        menuUnit = in.readString();
        createTime = in.readString();
        updateTime = in.readString();
        menuPrice = (BigDecimal) in.readSerializable();
        menuNum = (BigDecimal) in.readSerializable();
        addPrice = (BigDecimal) in.readSerializable();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(menuId);
        dest.writeString(menuName);
        dest.writeString(menuUnit);
        dest.writeString(createTime);
        dest.writeString(updateTime);
        dest.writeSerializable(menuPrice);
        dest.writeSerializable(menuNum);
        dest.writeSerializable(addPrice);
    }

    /**
     * OECoupon rebuilds its menus array through this field.
     */
    public static final Creator<OECouponMenu> CREATOR = new Creator<OECouponMenu>() {
        @Override
        public OECouponMenu createFromParcel(Parcel in) {
            return new OECouponMenu(in);
        }

        @Override
        public OECouponMenu[] newArray(int size) {
            return new OECouponMenu[size];
        }
    };
}
