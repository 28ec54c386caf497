/*
 * Link between a role and an operation permission that holds only the two IDs. It becomes a
 * two-column row through sqlMGFields and getMGValues, and is parceled as two strings.
 */
package com.king.stone.user.hsysuser.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dh.library.util.StringUtil;

public class HsysRoleOperate implements Parcelable {

    public static String[] sqlMGFields = {
            "role_id", "op_id"
    };

    public String roleId;
    public String opId;

    /**
     * Returns roleId then opId, matching role_id and op_id in sqlMGFields.
     */
    public String[] getMGValues() {
        String[] values = {
                StringUtil.getValue(roleId),
                StringUtil.getValue(opId)
        };
        return values;
    }

    public static final Parcelable.Creator<HsysRoleOperate> CREATOR = new Parcelable.Creator<HsysRoleOperate>() {
        @Override
        public HsysRoleOperate createFromParcel(Parcel in) {
            return new HsysRoleOperate(in);
        }

        @Override
        public HsysRoleOperate[] newArray(int size) {
            return new HsysRoleOperate[size];
        }
    };

    public HsysRoleOperate() {

    }

    /**
     * Reads roleId before opId, the order writeToParcel uses; swapping either side would exchange
     * the two IDs.
     */
    protected HsysRoleOperate(Parcel in) {
        roleId = in.readString();
        opId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(roleId);
        parcel.writeString(opId);
    }
}
