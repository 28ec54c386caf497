/*
 * Carries one app version record (id, version, download URL, creation time, remark and md5) and
 * lets Android pass it between components as a Parcelable. The Parcel constructor reads the fields
 * back in the same order writeToParcel writes them, and CREATOR builds instances through that
 * constructor.
 */
package com.king.stone.setting.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AppVersionDataBean implements Parcelable {
    public String id;
    public String version;
    public String file_url;
    public String create_time;
    public String remark;
    public String md5;
    /**
     * Beans made with the no-argument constructor start as true; a parcel copies the current value
     * as a single byte.
     */
    public boolean isAPKFinished = true;

    public AppVersionDataBean() {
    }

    protected AppVersionDataBean(Parcel in) {
        // Reads must follow writeToParcel field by field; adding a field to only one of the two
        // methods shifts every later value.
        id = in.readString();
        version = in.readString();
        file_url = in.readString();
        create_time = in.readString();
        remark = in.readString();
        md5 = in.readString();
        isAPKFinished = in.readByte() != 0;
    }

    public static final Creator<AppVersionDataBean> CREATOR = new Creator<AppVersionDataBean>() {
        @Override
        public AppVersionDataBean createFromParcel(Parcel in) {
            return new AppVersionDataBean(in);
        }

        @Override
        public AppVersionDataBean[] newArray(int size) {
            return new AppVersionDataBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(version);
        dest.writeString(file_url);
        dest.writeString(create_time);
        dest.writeString(remark);
        dest.writeString(md5);
        // The boolean is written as 1 for true and 0 for false and is read back by comparing the
        // byte with 0.
        dest.writeByte((byte) (isAPKFinished ? 1 : 0));
    }

    @Override
    public String toString() {
        return "AppVersionDataBean{" +
                "id='" + id + '\'' +
                ", version='" + version + '\'' +
                ", file_url='" + file_url + '\'' +
                ", create_time='" + create_time + '\'' +
                ", remark='" + remark + '\'' +
                ", md5='" + md5 + '\'' +
                ", isAPKFinished=" + isAPKFinished +
                '}';
    }
}
