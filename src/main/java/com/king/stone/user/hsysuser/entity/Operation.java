/*
 * Holds one permission name from a login response, as a Parcelable so it can pass between Android
 * components. writeToParcel and the Parcel constructor move the single checkName string, and
 * CREATOR rebuilds instances and arrays.
 */
package com.king.stone.user.hsysuser.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 云端登录返回的用户操作权限. checkName 为权限校验名, 拼接后存入 SP "UserRole".
 */
public class Operation implements Parcelable {
    public String checkName;    // 权限校验名

    public Operation() {
    }

    protected Operation(Parcel in) {
        checkName = in.readString();
    }

    public static final Creator<Operation> CREATOR = new Creator<Operation>() {
        @Override
        public Operation createFromParcel(Parcel in) {
            return new Operation(in);
        }

        @Override
        public Operation[] newArray(int size) {
            // Returns an array of nulls that the framework fills.
            return new Operation[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(checkName);
    }
}
