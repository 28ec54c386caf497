/*
 * Holds one promotion record as seventeen public string fields and carries it across Android
 * Parcels. writeToParcel writes each field in declaration order, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order. Every value, including the time,
 * weekly and daily fields, is kept as raw text with no parsing or checks, and null fields survive
 * the round trip as null.
 */
package com.king.stone.food.addition.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class BasPromotion implements Parcelable {
    public String id;
    public String status;
    public String promotion_name;
    public String promotion_type;
    public String shop_id;
    public String member_type_id;
    public String start_time;
    public String end_time;
    public String create_by;
    public String create_time;
    public String update_by;
    public String update_time;
    public String rule_type;
    public String pro_start_time;
    public String pro_end_time;
    public String per_week;
    public String per_day;

    public BasPromotion() {
    }

    /**
     * Reads the fields strictly in the order writeToParcel wrote them. A Parcel carries no field
     * names, so adding, removing or reordering a field here without the same change in
     * writeToParcel shifts every later value into the wrong field.
     */
    protected BasPromotion(Parcel in) {
        id = in.readString();
        status = in.readString();
        promotion_name = in.readString();
        promotion_type = in.readString();
        shop_id = in.readString();
        member_type_id = in.readString();
        start_time = in.readString();
        end_time = in.readString();
        create_by = in.readString();
        create_time = in.readString();
        update_by = in.readString();
        update_time = in.readString();
        rule_type = in.readString();
        pro_start_time = in.readString();
        pro_end_time = in.readString();
        per_week = in.readString();
        per_day = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because the object holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in the Parcel constructor, from id first to
        // per_day last.
        dest.writeString(id);
        dest.writeString(status);
        dest.writeString(promotion_name);
        dest.writeString(promotion_type);
        dest.writeString(shop_id);
        dest.writeString(member_type_id);
        dest.writeString(start_time);
        dest.writeString(end_time);
        dest.writeString(create_by);
        dest.writeString(create_time);
        dest.writeString(update_by);
        dest.writeString(update_time);
        dest.writeString(rule_type);
        dest.writeString(pro_start_time);
        dest.writeString(pro_end_time);
        dest.writeString(per_week);
        dest.writeString(per_day);
    }

    /**
     * Android uses this to rebuild instances from a Parcel; newArray only allocates an empty array
     * of the given size.
     */
    public static final Creator<BasPromotion> CREATOR = new Creator<BasPromotion>() {
        @Override
        public BasPromotion createFromParcel(Parcel in) {
            return new BasPromotion(in);
        }

        @Override
        public BasPromotion[] newArray(int size) {
            return new BasPromotion[size];
        }
    };

    @Override
    public String toString() {
        // Builds a debug text of every field; a null field prints as null inside the quotes, e.g.
        // id='null'.
        return "BasPromotion{" +
                "id='" + id + '\'' +
                ", status='" + status + '\'' +
                ", promotion_name='" + promotion_name + '\'' +
                ", promotion_type='" + promotion_type + '\'' +
                ", shop_id='" + shop_id + '\'' +
                ", member_type_id='" + member_type_id + '\'' +
                ", start_time='" + start_time + '\'' +
                ", end_time='" + end_time + '\'' +
                ", create_by='" + create_by + '\'' +
                ", create_time='" + create_time + '\'' +
                ", update_by='" + update_by + '\'' +
                ", update_time='" + update_time + '\'' +
                ", rule_type='" + rule_type + '\'' +
                ", pro_start_time='" + pro_start_time + '\'' +
                ", pro_end_time='" + pro_end_time + '\'' +
                ", per_week='" + per_week + '\'' +
                ", per_day='" + per_day + '\'' +
                '}';
    }
}
