/*
 * Holds one member record as eighteen public string fields and moves it across Android Parcels.
 * writeToParcel writes every field as a string in declaration order, and the Parcel constructor
 * (reached through CREATOR) and readFromParcel read them back in that same order, so all three
 * lists must change together. Every value, counts and amounts such as points and balance included,
 * stays text and is never parsed here, so a null or oddly formatted value round-trips unchanged.
 */
package com.king.stone.member.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class BasMember implements Parcelable {

    public String id;
    public String shop_id;
    public String member_no;
    public String member_name;
    public String mobile;
    public String points;               // 账户积分
    public String balance;              // 账户余额
    public String create_time;
    public String payment;              // 累计消费
    public String consume_times;        // 累计消费次数
    /**
     * Compared as text; nothing in this class checks that the value is one of the listed codes.
     */
    public String status;               // 0:禁用 1:正常
    public String type_id;              // 当前等级标识
    public String gender;
    public String data_from;
    public String points_to_member_type;
    public String level;                // 当前等级标识
    public String type_member_discount_value;
    public String isJoinPrm;            // 是否转入促销方案 1：转入 0：未转入

    /**
     * Leaves every field null until the caller or readFromParcel fills it.
     */
    public BasMember() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Moving or adding a read on one
     * side only shifts every later value.
     */
    protected BasMember(Parcel in) {
        // readString returns null wherever writeString wrote null, so absent values stay absent
        // rather than becoming empty text.
        id = in.readString();
        shop_id = in.readString();
        member_no = in.readString();
        member_name = in.readString();
        mobile = in.readString();
        points = in.readString();
        balance = in.readString();
        create_time = in.readString();
        payment = in.readString();
        consume_times = in.readString();
        status = in.readString();
        type_id = in.readString();
        gender = in.readString();
        data_from = in.readString();
        points_to_member_type = in.readString();
        level = in.readString();
        type_member_discount_value = in.readString();
        isJoinPrm = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero because the parcel holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Example of a mismatch: if the mobile write were dropped here while both readers still
        // read it, mobile would receive the points text, points the balance text, and so on down
        // the list.
        dest.writeString(id);
        dest.writeString(shop_id);
        dest.writeString(member_no);
        dest.writeString(member_name);
        dest.writeString(mobile);
        dest.writeString(points);
        dest.writeString(balance);
        dest.writeString(create_time);
        dest.writeString(payment);
        dest.writeString(consume_times);
        dest.writeString(status);
        dest.writeString(type_id);
        dest.writeString(gender);
        dest.writeString(data_from);
        dest.writeString(points_to_member_type);
        dest.writeString(level);
        dest.writeString(type_member_discount_value);
        dest.writeString(isJoinPrm);
    }

    /**
     * Refills an existing instance from a parcel written by writeToParcel, in the same order as
     * the constructor.
     */
    public void readFromParcel(Parcel in) {
        // Overwrites all eighteen fields, so the parcel's read position must sit at the start of a
        // record written by writeToParcel, or every value lands in the wrong field.
        id = in.readString();
        shop_id = in.readString();
        member_no = in.readString();
        member_name = in.readString();
        mobile = in.readString();
        points = in.readString();
        balance = in.readString();
        create_time = in.readString();
        payment = in.readString();
        consume_times = in.readString();
        status = in.readString();
        type_id = in.readString();
        gender = in.readString();
        data_from = in.readString();
        points_to_member_type = in.readString();
        level = in.readString();
        type_member_discount_value = in.readString();
        isJoinPrm = in.readString();
    }

    @Override
    public String toString() {
        // String concatenation prints null fields as the text null, in the same order the fields
        // are parceled.
        return "BasMember{" +
                "id='" + id + '\'' +
                ", shop_id='" + shop_id + '\'' +
                ", member_no='" + member_no + '\'' +
                ", member_name='" + member_name + '\'' +
                ", mobile='" + mobile + '\'' +
                ", points='" + points + '\'' +
                ", balance='" + balance + '\'' +
                ", create_time='" + create_time + '\'' +
                ", payment='" + payment + '\'' +
                ", consume_times='" + consume_times + '\'' +
                ", status='" + status + '\'' +
                ", type_id='" + type_id + '\'' +
                ", gender='" + gender + '\'' +
                ", data_from='" + data_from + '\'' +
                ", points_to_member_type='" + points_to_member_type + '\'' +
                ", level='" + level + '\'' +
                ", type_member_discount_value='" + type_member_discount_value + '\'' +
                ", isJoinPrm='" + isJoinPrm + '\'' +
                '}';
    }

    /**
     * Android finds this field reflectively by the exact name CREATOR when unparcelling, so it
     * must stay public, static and named this way.
     */
    public static final Creator<BasMember> CREATOR = new Creator<BasMember>() {
        @Override
        public BasMember createFromParcel(Parcel in) {
            return new BasMember(in);
        }

        @Override
        public BasMember[] newArray(int size) {
            // Used when the platform builds arrays of this type; every slot starts null.
            return new BasMember[size];
        }
    };
}
