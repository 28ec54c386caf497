/*
 * Moves five string fields through a Parcel. writeToParcel writes them in a fixed order, and both
 * the protected constructor and readFromParcel read them back in that same order: the constructor
 * fills a new object and readFromParcel refills an existing one.
 */
package com.king.stone.sync.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SynPullMemberInfoBean implements Parcelable {
    public String bas_member;
    public String bas_member_type;
    public String bas_point_cfg;
    public String bas_member_balance_log;
    public String bas_point_log;

    protected SynPullMemberInfoBean(Parcel in) {
        bas_member = in.readString();
        bas_member_type = in.readString();
        bas_point_cfg = in.readString();
        bas_member_balance_log = in.readString();
        bas_point_log = in.readString();
    }

    /**
     * Android uses this to create instances from a parcel and arrays of this type.
     */
    public static final Creator<SynPullMemberInfoBean> CREATOR = new Creator<SynPullMemberInfoBean>() {
        @Override
        public SynPullMemberInfoBean createFromParcel(Parcel in) {
            return new SynPullMemberInfoBean(in);
        }

        @Override
        public SynPullMemberInfoBean[] newArray(int size) {
            return new SynPullMemberInfoBean[size];
        }
    };

    /**
     * The order here defines the format that both read paths depend on.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bas_member);
        dest.writeString(bas_member_type);
        dest.writeString(bas_point_cfg);
        dest.writeString(bas_member_balance_log);
        dest.writeString(bas_point_log);
    }

    /**
     * Overwrites all five fields of the current instance from the parcel's current position, so
     * the parcel must be positioned at data produced by writeToParcel.
     */
    public void readFromParcel(Parcel dest) {
        bas_member = dest.readString();
        bas_member_type = dest.readString();
        bas_point_cfg = dest.readString();
        bas_member_balance_log = dest.readString();
        bas_point_log = dest.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public String toString() {
        return "SynPullMemberInfoBean{" +
                "bas_member='" + bas_member + '\'' +
                ", bas_member_type='" + bas_member_type + '\'' +
                ", bas_point_cfg='" + bas_point_cfg + '\'' +
                ", bas_member_balance_log='" + bas_member_balance_log + '\'' +
                ", bas_point_log='" + bas_point_log + '\'' +
                '}';
    }
}
