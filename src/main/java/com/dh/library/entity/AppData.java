/*
 * Carries one app update record between Android components as a Parcelable. writeToParcel emits
 * eight string fields in a fixed order, and the Parcel constructor reads them back in that same
 * order. isAPKFinished and file_url2 to file_url4 are not written to the parcel. A copy rebuilt
 * through CREATOR therefore has those three URLs null and isAPKFinished back at its initial true.
 */
package com.dh.library.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AppData implements Parcelable {
    public String id;
    public String version;
    public String forced;
    public String file_url1;
    public String create_time;
    public String remark;
    public String md5;
    public String update;
    /**
     * Starts as true for every new instance, including each one rebuilt from a parcel, because
     * this flag is not parcelled.
     */
    public boolean isAPKFinished = true;
    public String file_url2;
    public String file_url3;
    public String file_url4;

    public AppData() {
    }

    /**
     * Reads must stay in the exact order used by writeToParcel, since a parcel carries no field
     * names; a new field has to be added at the same position in both methods.
     */
    protected AppData(Parcel in) {
        id = in.readString();
        version = in.readString();
        forced = in.readString();
        file_url1 = in.readString();
        create_time = in.readString();
        remark = in.readString();
        md5 = in.readString();
        update = in.readString();
    }

    public static final Creator<AppData> CREATOR = new Creator<AppData>() {
        @Override
        public AppData createFromParcel(Parcel in) {
            return new AppData(in);
        }

        @Override
        public AppData[] newArray(int size) {
            return new AppData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(id);
        parcel.writeString(version);
        parcel.writeString(forced);
        parcel.writeString(file_url1);
        parcel.writeString(create_time);
        parcel.writeString(remark);
        parcel.writeString(md5);
        parcel.writeString(update);
    }

    @Override
    public String toString() {
        // file_url1 is printed under the label file_url, and update is printed without quotes.
        return "AppData{" +
                "id='" + id + '\'' +
                ", version='" + version + '\'' +
                ", forced='" + forced + '\'' +
                ", file_url='" + file_url1 + '\'' +
                ", create_time='" + create_time + '\'' +
                ", remark='" + remark + '\'' +
                ", md5='" + md5 + '\'' +
                ", update=" + update +
                ", isAPKFinished=" + isAPKFinished +
                '}';
    }
}
