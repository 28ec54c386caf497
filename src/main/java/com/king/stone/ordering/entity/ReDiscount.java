/*
 * Carries one discount record with string identifiers, names and timestamps, four BigDecimal
 * amounts and a nullable addNum, as a Parcelable. The Parcel constructor and writeToParcel must
 * agree on field order, and CREATOR is what Android calls to rebuild an instance. toString gives a
 * one-line text form.
 */
package com.king.stone.ordering.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dh.library.util.StringUtil;

import java.math.BigDecimal;

public class ReDiscount implements Parcelable {

    public String locationId;
    public String saleDate;
    public String shopOrderId;
    public String dsType;
    public BigDecimal dsAmount;
    public String categoryId;
    public String categoryName;
    public String menuId;
    public String menuName;
    public String menuUnit;
    /**
     * This field is not written to the parcel, so any value set here is lost after a parcel round
     * trip.
     */
    public Integer addNum;
    public BigDecimal num;
    public BigDecimal quantity;
    public BigDecimal amount;
    public String createTime;
    public String updateTime;

    /**
     * Leaves every field null so callers can fill them one by one.
     */
    public ReDiscount() {
    }

    /**
     * The eleven String fields travel through the parcel, in this order, followed by dsAmount, num,
     * quantity and amount. addNum is not read, so an instance rebuilt here has it null.
     */
    protected ReDiscount(Parcel in) {
        locationId = in.readString();
        saleDate = in.readString();
        shopOrderId = in.readString();
        dsType = in.readString();
        categoryId = in.readString();
        categoryName = in.readString();
        menuId = in.readString();
        menuName = in.readString();
        menuUnit = in.readString();
        createTime = in.readString();
        updateTime = in.readString();
        // readSerializable returns a plain Serializable, so each value is cast back to BigDecimal;
        // a null written by writeSerializable comes back as null rather than zero.
        dsAmount = (BigDecimal) in.readSerializable();
        num = (BigDecimal) in.readSerializable();
        quantity = (BigDecimal) in.readSerializable();
        amount = (BigDecimal) in.readSerializable();
    }

    public static final Creator<ReDiscount> CREATOR = new Creator<ReDiscount>() {
        @Override
        public ReDiscount createFromParcel(Parcel in) {
            return new ReDiscount(in);
        }

        @Override
        public ReDiscount[] newArray(int size) {
            return new ReDiscount[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order here must match the Parcel constructor exactly: eleven strings first, then the
        // four BigDecimals, so adding a field means changing both methods in the same spot.
        parcel.writeString(locationId);
        parcel.writeString(saleDate);
        parcel.writeString(shopOrderId);
        parcel.writeString(dsType);
        parcel.writeString(categoryId);
        parcel.writeString(categoryName);
        parcel.writeString(menuId);
        parcel.writeString(menuName);
        parcel.writeString(menuUnit);
        parcel.writeString(createTime);
        parcel.writeString(updateTime);
        // BigDecimal goes through Java serialization, which keeps its scale, so 1.50 comes back as
        // 1.50 and not as 1.5.
        parcel.writeSerializable(dsAmount);
        parcel.writeSerializable(num);
        parcel.writeSerializable(quantity);
        parcel.writeSerializable(amount);
    }

    @Override
    public String toString() {
        // The fields print in a different order from the parcel, with dsAmount and num right after
        // dsType. The four decimals go through StringUtil.getDecimalStrValue, and addNum is left
        // out.
        return " locationId='" + locationId + '\'' +
                ", saleDate='" + saleDate + '\'' +
                ", shopOrderId='" + shopOrderId + '\'' +
                ", dsType='" + dsType + '\'' +
                ", dsAmount='" + StringUtil.getDecimalStrValue(dsAmount) + '\'' +
                ", num=" + StringUtil.getDecimalStrValue(num) +
                ", categoryId='" + categoryId + '\'' +
                ", categoryName='" + categoryName + '\'' +
                ", menuId='" + menuId + '\'' +
                ", menuName='" + menuName + '\'' +
                ", menuUnit='" + menuUnit + '\'' +
                ", quantity=" + StringUtil.getDecimalStrValue(quantity) +
                ", amount=" + StringUtil.getDecimalStrValue(amount) +
                ", createTime='" + createTime + '\'' +
                ", updateTime='" + updateTime + '\'' +
                '}';
    }
}
