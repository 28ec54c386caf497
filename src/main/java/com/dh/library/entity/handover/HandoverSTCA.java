/*
 * Carries one shift's category statistics between Android components as a Parcelable: five
 * BigDecimal totals travel as Serializable values, the refund count as an int, and the
 * per-category rows as a typed array of STCACate.
 */
package com.dh.library.entity.handover;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

/**
 * Shift statistics by category: sales per statistics category, and the shift's discount, cooking
 * fee, coupon gift, and refund figures.
 */
public class HandoverSTCA implements Parcelable {

    /** 优惠金额 */
    public BigDecimal disFee;
    /** 做法加价 */
    public BigDecimal cookFee;
    /** 赠券金额 */
    public BigDecimal giveQuanFee;
    /** 退菜金额 */
    public BigDecimal refundFee;
    /** 退菜数量 */
    public BigDecimal refundQuantity;
    /** 退菜次数 */
    public int refundCount;
    /** 各统计类别销售 */
    public STCACate[] stcaCates;

    /**
     * Empty constructor for code that fills the public fields directly.
     */
    public HandoverSTCA() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected HandoverSTCA(Parcel in) {
        // Reads must follow writeToParcel exactly: five Serializable reads, one int, then the
        // typed array. Reordering either side misreads every later field.
        disFee = (BigDecimal) in.readSerializable();
        cookFee = (BigDecimal) in.readSerializable();
        giveQuanFee = (BigDecimal) in.readSerializable();
        refundFee = (BigDecimal) in.readSerializable();
        refundQuantity = (BigDecimal) in.readSerializable();
        refundCount = in.readInt();
        // Rebuilds each element with STCACate.CREATOR, matching writeTypedArray on the writing
        // side.
        stcaCates = in.createTypedArray(STCACate.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(disFee);
        dest.writeSerializable(cookFee);
        dest.writeSerializable(giveQuanFee);
        dest.writeSerializable(refundFee);
        dest.writeSerializable(refundQuantity);
        dest.writeInt(refundCount);
        dest.writeTypedArray(stcaCates, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static CREATOR field by name when unparcelling; newArray only allocates
     * an empty array of the requested size.
     */
    public static final Creator<HandoverSTCA> CREATOR = new Creator<HandoverSTCA>() {
        @Override
        public HandoverSTCA createFromParcel(Parcel in) {
            return new HandoverSTCA(in);
        }

        @Override
        public HandoverSTCA[] newArray(int size) {
            return new HandoverSTCA[size];
        }
    };
}
