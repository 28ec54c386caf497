/*
 * Carries one terminal's registration record, with every field kept as a String, and lets Android
 * pass it between components as a Parcelable. The Parcel constructor reads the fields in exactly
 * the order writeToParcel writes them. Any field that is added, removed or moved must change in
 * both places at once, or values land in the wrong fields.
 */
package com.king.stone.launch.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class TerminalMachine implements Parcelable {
    public String code;
    public String createTime;
    public String expireTime;
    public String id;
    public String kingConStatus;
    public String lastLoginTime;
    public String maxOffLine;
    public String message;
    public String moduleCode;
    public String name;
    public String pageSize;
    public String remark;
    public String shopId;
    public String size;
    public String status;
    public String timeCondition;
    public String timeSort;
    public String type;
    public String updateTime;
    public String profilesActive;   //是否使用测试环境【0=测试环境】

    /**
     * Used only by CREATOR. Parcel.readString returns null where writeString wrote null, so unset
     * fields come back unset.
     */
    protected TerminalMachine(Parcel in) {
        code = in.readString();
        createTime = in.readString();
        expireTime = in.readString();
        id = in.readString();
        kingConStatus = in.readString();
        lastLoginTime = in.readString();
        maxOffLine = in.readString();
        message = in.readString();
        moduleCode = in.readString();
        name = in.readString();
        pageSize = in.readString();
        remark = in.readString();
        shopId = in.readString();
        size = in.readString();
        status = in.readString();
        timeCondition = in.readString();
        timeSort = in.readString();
        type = in.readString();
        updateTime = in.readString();
        profilesActive = in.readString();
    }

    /**
     * Android calls createFromParcel to rebuild a TerminalMachine and newArray to size arrays of
     * them; for example, newArray(3) gives three null slots.
     */
    public static final Creator<TerminalMachine> CREATOR = new Creator<TerminalMachine>() {
        @Override
        public TerminalMachine createFromParcel(Parcel in) {
            return new TerminalMachine(in);
        }

        @Override
        public TerminalMachine[] newArray(int size) {
            return new TerminalMachine[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(createTime);
        dest.writeString(expireTime);
        dest.writeString(id);
        dest.writeString(kingConStatus);
        dest.writeString(lastLoginTime);
        dest.writeString(maxOffLine);
        dest.writeString(message);
        dest.writeString(moduleCode);
        dest.writeString(name);
        dest.writeString(pageSize);
        dest.writeString(remark);
        dest.writeString(shopId);
        dest.writeString(size);
        dest.writeString(status);
        dest.writeString(timeCondition);
        dest.writeString(timeSort);
        dest.writeString(type);
        dest.writeString(updateTime);
        dest.writeString(profilesActive);
    }

}
