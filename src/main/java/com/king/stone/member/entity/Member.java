/*
 * Holds one member record as nineteen public string fields and parcels it for Android.
 * writeToParcel and the Parcel constructor use one order: the same eighteen fields in the same
 * order as BasMember, then member_img_url last. toString lists member_img_url right after
 * member_name, so its order is not the parcel order. No value is parsed, so strings such as points
 * or balance round-trip exactly as given, null included.
 */
package com.king.stone.member.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Member implements Parcelable {

    public String id;
    public String shop_id;
    public String member_no;
    public String member_name;
    public String mobile;
    public String points;
    public String balance;
    public String create_time;
    public String payment;
    public String consume_times;
    public String status;
    public String type_id;
    public String gender;
    public String data_from;
    public String points_to_member_type;
    public String level;
    public String type_member_discount_value;
    public String isJoinPrm;
    public String member_img_url;

    /**
     * Leaves every field null.
     */
    public Member() {
    }

    /**
     * Reads the nineteen strings in write order. Removing one read shifts all later fields; for
     * example, without the mobile read, mobile would hold the points text and points the balance
     * text.
     */
    protected Member(Parcel in) {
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
        // Read last to match its last position in writeToParcel; a field added in the middle of
        // either list must go at the same spot in the other.
        member_img_url = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero because the parcel holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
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
        dest.writeString(member_img_url);
    }

    @Override
    public String toString() {
        // String concatenation prints null fields as the text null.
        return "Member{" +
                "id='" + id + '\'' +
                ", shop_id='" + shop_id + '\'' +
                ", member_no='" + member_no + '\'' +
                ", member_name='" + member_name + '\'' +
                ", member_img_url='" + member_img_url + '\'' +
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
    public static final Creator<Member> CREATOR = new Creator<Member>() {
        @Override
        public Member createFromParcel(Parcel in) {
            return new Member(in);
        }

        @Override
        public Member[] newArray(int size) {
            // Used when the platform builds arrays of this type; every slot starts null.
            return new Member[size];
        }
    };
}
