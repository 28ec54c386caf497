/*
 * Carries the member found by a scanned coupon code (card id and phone) and the coupon codes that
 * came with it. It is passed between Android components as a Parcel, and toString gives a log line
 * listing every code.
 */
package com.king.stone.member.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

/**
 * Reply data of the coupon QR-code look-up (operation_type 3, 获取会员卡ID): the member the scanned
 * coupon code belongs to and the coupon codes it carries.
 */
public class QCodeMemberECoupon implements Parcelable {

    public String memberId;         // 会员卡ID
    public String phone;            // 会员手机号
    public String[] ticketCode;     // 二维码中的券码

    public QCodeMemberECoupon() {
    }

    /**
     * Reads mirror writeToParcel: memberId, phone, then the string array. createStringArray gives
     * null when a null array was written, so ticketCode can be null after the trip, not only
     * empty.
     */
    protected QCodeMemberECoupon(Parcel in) {
        memberId = in.readString();
        phone = in.readString();
        ticketCode = in.createStringArray();
    }

    public static final Creator<QCodeMemberECoupon> CREATOR = new Creator<QCodeMemberECoupon>() {
        @Override
        public QCodeMemberECoupon createFromParcel(Parcel in) {
            return new QCodeMemberECoupon(in);
        }

        @Override
        public QCodeMemberECoupon[] newArray(int size) {
            return new QCodeMemberECoupon[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(memberId);
        dest.writeString(phone);
        dest.writeStringArray(ticketCode);
    }

    /**
     * Arrays.toString prints a null ticketCode as null and two codes as [a, b], so the log line
     * still shows whether the look-up returned any codes.
     */
    @Override
    public String toString() {
        return "QCodeMemberECoupon{" +
                "memberId='" + memberId + '\'' +
                ", phone='" + phone + '\'' +
                ", ticketCode=" + Arrays.toString(ticketCode) +
                '}';
    }
}
