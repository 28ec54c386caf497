/*
 * Data holder for a pickup person's account details, passed between Android components as a
 * Parcelable. writeToParcel writes each field in declaration order, and the Parcel constructor
 * reads them back in the same order with matching types. CREATOR is what Android uses to rebuild
 * single instances and arrays from a parcel.
 */
package com.king.stone.user.receiver.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 取货员
 */
public class Receiver implements Parcelable {

    public String dataArea;
    public String employeeCode;
    public String employeeName;
    /**
     * String arrays are written with writeStringArray and come back through createStringArray,
     * which builds a new array.
     */
    public String[] forces;
    public long lastModifyPasswordTime;
    public String manageRests;
    public String manageStations;
    public String restCode;
    public String restName;
    public int restType;
    public String[] roles;
    public int sid;
    public int userId;
    public String userName;
    public String loginTime;
    public String lastLoginTime;

    public static final Parcelable.Creator<Receiver> CREATOR = new Parcelable.Creator<Receiver>() {
        @Override
        public Receiver createFromParcel(Parcel source) {
            return new Receiver(source);
        }

        @Override
        public Receiver[] newArray(int size) {
            return new Receiver[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order and types here must match the Parcel constructor exactly; adding, removing or
        // reordering a field in only one of them shifts every later read.
        dest.writeString(this.dataArea);
        dest.writeString(this.employeeCode);
        dest.writeString(this.employeeName);
        dest.writeStringArray(this.forces);
        dest.writeLong(this.lastModifyPasswordTime);
        dest.writeString(this.manageRests);
        dest.writeString(this.manageStations);
        dest.writeString(this.restCode);
        dest.writeString(this.restName);
        dest.writeInt(this.restType);
        dest.writeStringArray(this.roles);
        dest.writeInt(this.sid);
        dest.writeInt(this.userId);
        dest.writeString(this.userName);
        dest.writeString(this.loginTime);
        dest.writeString(this.lastLoginTime);
    }

    /**
     * Leaves every field at its Java default: null for references and zero for numbers.
     */
    public Receiver() {
    }

    protected Receiver(Parcel in) {
        this.dataArea = in.readString();
        this.employeeCode = in.readString();
        this.employeeName = in.readString();
        this.forces = in.createStringArray();
        this.lastModifyPasswordTime = in.readLong();
        this.manageRests = in.readString();
        this.manageStations = in.readString();
        this.restCode = in.readString();
        this.restName = in.readString();
        this.restType = in.readInt();
        this.roles = in.createStringArray();
        this.sid = in.readInt();
        this.userId = in.readInt();
        this.userName = in.readString();
        this.loginTime = in.readString();
        this.lastLoginTime = in.readString();
    }

}
