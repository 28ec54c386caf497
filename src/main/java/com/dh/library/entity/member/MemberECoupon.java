/*
 * Describes one member e-coupon, with ids, ticket fields, validity strings, arrays of DlCategory
 * and DlMenu and five BigDecimal amounts, and carries it through a Parcel. writeToParcel emits
 * longs, strings and ints in a fixed mix, then menus before cates and isFull before isHotel, then
 * four date strings and finally the five amounts; the Parcel constructor reads that exact
 * sequence. Parcel order departs from declaration order in several places, so the two methods, not
 * the field list, define the format.
 */
package com.dh.library.entity.member;

import android.os.Parcel;
import android.os.Parcelable;

import com.dh.library.entity.goods.DlCategory;
import com.dh.library.entity.goods.DlMenu;

import java.math.BigDecimal;

public class MemberECoupon implements Parcelable {

    public long id;
    public long templateId;
    public String templateName;
    public long activityId;
    public String activityName;
    public String ticketCode;
    public int ticketStatus;
    public String memberId;
    public int isMine;
    public String createTime;
    public String updateTime;
    public int type;
    public BigDecimal maxDiscount;//最高可享受的减免
    public BigDecimal discount;
    public String useWeeks;
    public String useTimes;
    public String shopId;
    public int mixUse;
    public int maxUse;
    public BigDecimal enableAmount;
    public String validData;
    public int mixCrmUse;

    public int isHotel;
    public int isFull;
    public String udate;
    public String sdate;
    public String bdate;
    public String edate;
    /**
     * Declared before menus yet parcelled after it; the arrays hold different element types, so
     * swapping their reads would hand DlMenu data to the DlCategory CREATOR.
     */
    public DlCategory[] cates;
    public DlMenu[] menus;
    public BigDecimal amount;
    public BigDecimal factAmount;


    /**
     * Reads fields one by one in writeToParcel's sequence; strings, arrays and BigDecimals written
     * as null come back null, while int and long fields always come back with a number.
     */
    protected MemberECoupon(Parcel in) {
        id = in.readLong();
        templateId = in.readLong();
        templateName = in.readString();
        activityId = in.readLong();
        activityName = in.readString();
        ticketCode = in.readString();
        ticketStatus = in.readInt();
        memberId = in.readString();
        isMine = in.readInt();
        createTime = in.readString();
        updateTime = in.readString();
        type = in.readInt();
        useWeeks = in.readString();
        useTimes = in.readString();
        shopId = in.readString();
        mixUse = in.readInt();
        maxUse = in.readInt();
        validData = in.readString();
        mixCrmUse = in.readInt();
        // createTypedArray rebuilds each non-null element through the given CREATOR and keeps null
        // entries as null.
        menus = in.createTypedArray(DlMenu.CREATOR);
        cates = in.createTypedArray(DlCategory.CREATOR);
        isFull = in.readInt();
        isHotel = in.readInt();
        udate = in.readString();
        sdate = in.readString();
        bdate = in.readString();
        edate = in.readString();
        // All five amounts are read last, although maxDiscount and discount are declared among the
        // ints and strings; each cast assumes the writer put a BigDecimal or null in that slot.
        maxDiscount = (BigDecimal) in.readSerializable();
        discount = (BigDecimal) in.readSerializable();
        enableAmount = (BigDecimal) in.readSerializable();
        amount = (BigDecimal) in.readSerializable();
        factAmount = (BigDecimal) in.readSerializable();
    }

    /**
     * Leaves every field at its default: numbers 0 and all strings, arrays and amounts null.
     */
    public MemberECoupon() {
    }

    public static final Creator<MemberECoupon> CREATOR = new Creator<MemberECoupon>() {
        @Override
        public MemberECoupon createFromParcel(Parcel in) {
            return new MemberECoupon(in);
        }

        @Override
        public MemberECoupon[] newArray(int size) {
            return new MemberECoupon[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * A new field must go in at the same position here and in the Parcel constructor; appending it
     * at the end of both keeps every existing slot where it was.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(templateId);
        dest.writeString(templateName);
        dest.writeLong(activityId);
        dest.writeString(activityName);
        dest.writeString(ticketCode);
        dest.writeInt(ticketStatus);
        dest.writeString(memberId);
        dest.writeInt(isMine);
        dest.writeString(createTime);
        dest.writeString(updateTime);
        dest.writeInt(type);
        dest.writeString(useWeeks);
        dest.writeString(useTimes);
        dest.writeString(shopId);
        dest.writeInt(mixUse);
        dest.writeInt(maxUse);
        dest.writeString(validData);
        dest.writeInt(mixCrmUse);
        dest.writeTypedArray(menus, flags);
        dest.writeTypedArray(cates, flags);
        // isFull is written before isHotel, the reverse of their declaration order, and the
        // constructor reads them the same way.
        dest.writeInt(isFull);
        dest.writeInt(isHotel);
        dest.writeString(udate);
        dest.writeString(sdate);
        dest.writeString(bdate);
        dest.writeString(edate);
        dest.writeSerializable(maxDiscount);
        dest.writeSerializable(discount);
        dest.writeSerializable(enableAmount);
        dest.writeSerializable(amount);
        dest.writeSerializable(factAmount);
    }
}
