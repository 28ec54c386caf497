/*
 * Operation-permission record that can be passed between Android components as a Parcelable and
 * flattened into a string row for storage. sqlMGFields names the row's columns, and getMGValues
 * returns the values in the same order. The parcel carries all six fields, while the row leaves
 * out remark.
 */
package com.king.stone.user.hsysuser.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dh.library.util.StringUtil;

/*操作权限*/
public class HsysOperate implements Parcelable {

    /**
     * Column names matched by index to getMGValues; a change here needs the same change at the
     * same position there.
     */
    public static String[] sqlMGFields = {
            "op_id", "ncode", "name", "check_name", "vercode"
    };

    public String opId;//操作权限ID
    public String ncode;/*句柄*/
    public String name;/*操作权限*/
    public String checkName;/*待审核权限*/
    public String remark;/*备注*/
    public String vercode;/*版本号*/

    /**
     * Builds a new array on each call, with every field passed through StringUtil.getValue, in the
     * order opId, ncode, name, checkName, vercode.
     */
    public String[] getMGValues() {
        String[] values = {
                StringUtil.getValue(opId),
                StringUtil.getValue(ncode),
                StringUtil.getValue(name),
                StringUtil.getValue(checkName),
                StringUtil.getValue(vercode)
        };
        return values;
    }

    public static final Parcelable.Creator<HsysOperate> CREATOR = new Parcelable.Creator<HsysOperate>() {
        @Override
        public HsysOperate createFromParcel(Parcel in) {
            return new HsysOperate(in);
        }

        @Override
        public HsysOperate[] newArray(int size) {
            return new HsysOperate[size];
        }
    };

    public HsysOperate() {

    }

    /**
     * Reads the six strings in exactly the order writeToParcel writes them; moving a read on
     * either side shifts every field after it.
     */
    protected HsysOperate(Parcel in) {
        opId = in.readString();
        ncode = in.readString();
        name = in.readString();
        checkName = in.readString();
        remark = in.readString();
        vercode = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(opId);
        parcel.writeString(ncode);
        parcel.writeString(name);
        parcel.writeString(checkName);
        parcel.writeString(remark);
        parcel.writeString(vercode);
    }
}
