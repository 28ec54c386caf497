/*
 * Holds seven string fields and flattens them into a Parcel and restores them from one. The
 * constructor must read in the same order that writeToParcel writes.
 */
package com.king.stone.sync.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SynPullStationInfoBean implements Parcelable {
    public String tables;
    public String dlStation;

    public String hsysUserRole;

    public String hsysRole;//角色
    public String rdLog;
    public String hall;
    public String hsysUser;//用户信息

    /**
     * Reads in the order tables, dlStation, hsysUserRole, hsysRole, rdLog, hall, hsysUser. This
     * must match writeToParcel exactly. Because every field is a String, a reordering shifts
     * values silently instead of failing.
     */
    protected SynPullStationInfoBean(Parcel in) {
        tables = in.readString();
        dlStation = in.readString();
        hsysUserRole = in.readString();
        hsysRole = in.readString();
        rdLog = in.readString();
        hall = in.readString();
        hsysUser = in.readString();
    }

    public static final Creator<SynPullStationInfoBean> CREATOR = new Creator<SynPullStationInfoBean>() {
        @Override
        public SynPullStationInfoBean createFromParcel(Parcel in) {
            return new SynPullStationInfoBean(in);
        }

        @Override
        public SynPullStationInfoBean[] newArray(int size) {
            return new SynPullStationInfoBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this sequence in step with the constructor. A field added here but not there pushes
        // every later value one field off on the read side.
        dest.writeString(tables);
        dest.writeString(dlStation);
        dest.writeString(hsysUserRole);
        dest.writeString(hsysRole);
        dest.writeString(rdLog);
        dest.writeString(hall);
        dest.writeString(hsysUser);
    }
}
