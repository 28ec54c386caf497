/*
 * Link between a user and a role that holds only the two IDs. It is stored as a user_id, role_id
 * row and parceled as two strings in that order.
 */
package com.king.stone.user.hsysuser.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dh.library.util.StringUtil;

/*用户角色*/
public class HsysUserRole implements Parcelable {

    public static String[] sqlMGFields = {
            "user_id", "role_id"
    };

    public String userId;

    public String roleId;

    /**
     * Returns userId then roleId, each passed through StringUtil.getValue, in sqlMGFields order.
     */
    public String[] getMGValues() {
        String[] values = {
                StringUtil.getValue(userId),
                StringUtil.getValue(roleId)
        };
        return values;
    }

    public static final Parcelable.Creator<HsysUserRole> CREATOR = new Parcelable.Creator<HsysUserRole>() {
        @Override
        public HsysUserRole createFromParcel(Parcel in) {
            return new HsysUserRole(in);
        }

        @Override
        public HsysUserRole[] newArray(int size) {
            return new HsysUserRole[size];
        }
    };

    public HsysUserRole() {

    }

    /**
     * Reads userId first and roleId second, matching writeToParcel; swapping either side would
     * exchange the two IDs.
     */
    protected HsysUserRole(Parcel in) {
        userId = in.readString();
        roleId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(userId);
        parcel.writeString(roleId);
    }
}
