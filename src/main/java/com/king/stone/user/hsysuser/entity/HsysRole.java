/*
 * Role record that is parceled as six strings and flattened into a four-column row of role_id,
 * role_code, name and vercode. remark and ncode travel only in the parcel, not in the row.
 */
package com.king.stone.user.hsysuser.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dh.library.util.StringUtil;

/*用户角色*/
public class HsysRole implements Parcelable {

    /**
     * Matched by index to getMGValues, so both must list four entries in the same order.
     */
    public static String[] sqlMGFields = {
            "role_id", "role_code", "name", "vercode"
    };

    public String roleId;/*角色ID*/
    public String roleCode;/*角色代码*/
    public String name;/*角色名称*/
    public String remark;/*备注*/
    public String vercode;/*版本号*/
    public String ncode;/*句柄*/

    /**
     * Each value goes through StringUtil.getValue, and a new array is returned on every call.
     */
    public String[] getMGValues() {
        String[] values = {
                StringUtil.getValue(roleId),
                StringUtil.getValue(roleCode),
                StringUtil.getValue(name),
                StringUtil.getValue(vercode)
        };
        return values;
    }

    public static final Parcelable.Creator<HsysRole> CREATOR = new Parcelable.Creator<HsysRole>() {
        @Override
        public HsysRole createFromParcel(Parcel in) {
            return new HsysRole(in);
        }

        @Override
        public HsysRole[] newArray(int size) {
            return new HsysRole[size];
        }
    };

    public HsysRole() {

    }

    /**
     * Must follow writeToParcel's order exactly: roleId, roleCode, name, remark, vercode, ncode.
     */
    protected HsysRole(Parcel in) {
        roleId = in.readString();
        roleCode = in.readString();
        name = in.readString();
        remark = in.readString();
        vercode = in.readString();
        ncode = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(roleId);
        parcel.writeString(roleCode);
        parcel.writeString(name);
        parcel.writeString(remark);
        parcel.writeString(vercode);
        parcel.writeString(ncode);
    }
}
