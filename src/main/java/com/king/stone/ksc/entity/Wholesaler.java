/*
 * Holds one supplier record as public string fields and lets it pass between Android components as
 * a Parcelable. writeToParcel writes the seven fields in a fixed order, and both the Parcel
 * constructor and readFromParcel read them back in that same order, so adding or moving a field
 * means changing all three together.
 */
package com.king.stone.ksc.entity;

import android.os.Parcel;
import android.os.Parcelable;

/***
 * 供货商实体类
 */

public class Wholesaler implements Parcelable {
    public String id;                    /**ID*/
    public String wholesaler_no;            /**代码*/
    public String wholesaler_name;        /**名称*/
    public String contact;                /**联系人*/
    public String mobile;                /**联系电话*/
    public String create_time;            /**创建时间*/
    public String status;                /**状态*/


    public Wholesaler() {
    }

    /**
     * Used by CREATOR; strings written as null by writeString come back as null.
     */
    protected Wholesaler(Parcel in) {
        id = in.readString();
        wholesaler_no = in.readString();
        wholesaler_name = in.readString();
        contact = in.readString();
        mobile = in.readString();
        create_time = in.readString();
        status = in.readString();
    }

    public static final Creator<Wholesaler> CREATOR = new Creator<Wholesaler>() {
        @Override
        public Wholesaler createFromParcel(Parcel in) {
            return new Wholesaler(in);
        }

        @Override
        public Wholesaler[] newArray(int size) {
            return new Wholesaler[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(wholesaler_no);
        dest.writeString(wholesaler_name);
        dest.writeString(contact);
        dest.writeString(mobile);
        dest.writeString(create_time);
        dest.writeString(status);
    }

    /**
     * Refills an existing instance from a parcel, in the same order as writeToParcel, instead of
     * creating a new one.
     */
    public void readFromParcel(Parcel in) {
        id = in.readString();
        wholesaler_no = in.readString();
        wholesaler_name = in.readString();
        contact = in.readString();
        mobile = in.readString();
        create_time = in.readString();
        status = in.readString();
    }

    @Override
    public String toString() {
        // Null fields print as the text null inside the quotes.
        return "Wholesaler{" +
                "id='" + id + '\'' +
                ", wholesaler_no='" + wholesaler_no + '\'' +
                ", wholesaler_name='" + wholesaler_name + '\'' +
                ", contact='" + contact + '\'' +
                ", mobile='" + mobile + '\'' +
                ", create_time='" + create_time + '\'' +
                ", status='" + status + '\'' +
                '}';
    }
}
