/*
 * Holds a coupon record (ids, codes, status ints, usage rules as strings and ints, nested menu and
 * category lists and four BigDecimal amounts) and parcels it for Android. writeToParcel writes the
 * primitives and strings first, then the OECouponMenu and OECouponCate arrays, then the amounts,
 * and the Parcel constructor reads them back in that order through the nested CREATORs. There is
 * no no-argument constructor, so code outside the package and subclasses gets instances from
 * CREATOR.
 */
package com.king.stone.member.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class OECoupon implements Parcelable {

    public long id;
    public long templateId;
    public String templateName;
    public long activityId;
    public String activityName;
    public String ticketCode;
    public int ticketStatus;
    public String memberId;         // 转赠的用户id，不为空时显示转赠和使用按钮
    public int isMine;              // 该券是否是我送出的
    public String createTime;
    public String updateTime;

    public int type;                // 1.可打折券 2.可抵消券 3.可兑换券 4.可退款券
    public int factAmount;          // 实际支付价格，使用该值

    /**
     * Kept as one string; nothing in this class splits or checks its contents.
     */
    public String useWeeks;         // 可使用周几，数组类型
    public String useTimes;         // 可使用时间段
    public String bDate;            // 起始日期
    public String eDate;            // 结束日期
    public String uDate;            // 不可使用日期，数组类型
    public String sDate;            // 可使用于周期日期，数组类型
    public String shopId;           // 可使用门店
    public int mixUse;              // 是否支持与原款同付，三选一： 0否 1有上限 2无上限
    public int maxUse;              // 每笔订单可使用张数，当mixUse为1时有效
    public String validData;        // 验证码：短时效
    public int mixCrmUse;           // 是否享受会员折扣 0： 否  1：是

    public OECouponMenu[] menus;    // 可使用菜品
    public OECouponCate[] cates;    // 可使用分类

    public BigDecimal amount;       // 抵消券才有
    public BigDecimal discount;     // 折扣券才有
    public BigDecimal enableAmount; // 可打折券、可抵消券、可兑换券 使用条件
    public BigDecimal maxDiscount;  // 可打折券 最高折扣


    /**
     * Reads in the write order, with amount, discount, enableAmount and maxDiscount last.
     * factAmount is an int here, unlike the BigDecimal amounts.
     */
    protected OECoupon(Parcel in) {
        // A long read where an int was written, or the reverse, consumes the wrong number of bytes
        // (eight versus four) and misaligns every later field.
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
        factAmount = in.readInt();
        useWeeks = in.readString();
        useTimes = in.readString();
        bDate = in.readString();
        eDate = in.readString();
        uDate = in.readString();
        sDate = in.readString();
        shopId = in.readString();
        mixUse = in.readInt();
        maxUse = in.readInt();
        validData = in.readString();
        mixCrmUse = in.readInt();
        // Rebuilt through OECouponMenu.CREATOR; a null array comes back null, and a null element
        // stays a null slot.
        menus = in.createTypedArray(OECouponMenu.CREATOR);
        cates = in.createTypedArray(OECouponCate.CREATOR);
        // Java serialization keeps the scale, so an amount of 5.00 comes back as 5.00, not 5.
        amount = (BigDecimal) in.readSerializable();
        discount = (BigDecimal) in.readSerializable();
        enableAmount = (BigDecimal) in.readSerializable();
        maxDiscount = (BigDecimal) in.readSerializable();
    }

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written, nested arrays included.
        return 0;
    }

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
        dest.writeInt(factAmount);
        dest.writeString(useWeeks);
        dest.writeString(useTimes);
        dest.writeString(bDate);
        dest.writeString(eDate);
        dest.writeString(uDate);
        dest.writeString(sDate);
        dest.writeString(shopId);
        dest.writeInt(mixUse);
        dest.writeInt(maxUse);
        dest.writeString(validData);
        dest.writeInt(mixCrmUse);
        // Nested menus and cates carry only the fields their own writeToParcel writes.
        dest.writeTypedArray(menus, flags);
        dest.writeTypedArray(cates, flags);
        dest.writeSerializable(amount);
        dest.writeSerializable(discount);
        dest.writeSerializable(enableAmount);
        dest.writeSerializable(maxDiscount);
    }

    /**
     * Android finds this field reflectively by the exact name CREATOR, so it must stay public,
     * static and named this way.
     */
    public static final Creator<OECoupon> CREATOR = new Creator<OECoupon>() {
        @Override
        public OECoupon createFromParcel(Parcel in) {
            return new OECoupon(in);
        }

        @Override
        public OECoupon[] newArray(int size) {
            return new OECoupon[size];
        }
    };
}
