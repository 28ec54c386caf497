/*
 * Carries a person's code, work number, name, role flag and role type through Android Parcels. It
 * also exports them as a string array in which null or empty fields become an empty string.
 */
package com.king.stone.food.addition.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.blankj.utilcode.utils.EmptyUtils;

public class PeopleInfo implements Parcelable {
    public String code;
    public String workNum;//工号
    public String name;
    public String isRole;//是否是角色
    public String type;//角色类型：1水产管理、2员工

    /**
     * The only constructor reads from a Parcel, so outside this package and its subclasses,
     * instances come from CREATOR.
     */
    protected PeopleInfo(Parcel in) {
        code = in.readString();
        workNum = in.readString();
        name = in.readString();
        isRole = in.readString();
        type = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(workNum);
        dest.writeString(name);
        dest.writeString(isRole);
        dest.writeString(type);
    }

    public static final Creator<PeopleInfo> CREATOR = new Creator<PeopleInfo>() {
        @Override
        public PeopleInfo createFromParcel(Parcel in) {
            return new PeopleInfo(in);
        }

        @Override
        public PeopleInfo[] newArray(int size) {
            return new PeopleInfo[size];
        }
    };

    /**
     * Returns the fields in the fixed order code, workNum, name, isRole, type.
     */
    public String[] getValues() {
        return new String[] {nullValue(code), nullValue(workNum),
                nullValue(name), nullValue(isRole), nullValue(type)};
    }

    /**
     * EmptyUtils.isEmpty treats both null and "" as empty, so both map to "".
     */
    private String nullValue(String str) {
        return EmptyUtils.isEmpty(str) ? "" : str;
    }
}
