/*
 * Bundles the device register reply (shop name, terminal record and config array) so it can travel
 * as one Parcel. writeToParcel and the protected constructor handle the three parts in the same
 * order. The terminal goes through the nested Parcelable mechanism, and the configs go through
 * Config's CREATOR.
 */
package com.king.stone.launch.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 设备联网注册返回的数据: 门店名称, 终端信息和门店配置.
 */
public class RegisterData implements Parcelable {
    public String shopName;                     // 门店名称
    public TerminalMachine terminalMachine;     // 终端(设备)信息
    public Config[] configs;                    // 门店配置

    public RegisterData() {
    }

    /**
     * readParcelable uses TerminalMachine's class loader to find the class named in the Parcel.
     * createTypedArray returns null when a null array was written, and otherwise an array of the
     * stored length filled by Config.CREATOR.
     */
    protected RegisterData(Parcel in) {
        shopName = in.readString();
        terminalMachine = in.readParcelable(TerminalMachine.class.getClassLoader());
        configs = in.createTypedArray(Config.CREATOR);
    }

    public static final Creator<RegisterData> CREATOR = new Creator<RegisterData>() {
        @Override
        public RegisterData createFromParcel(Parcel in) {
            return new RegisterData(in);
        }

        @Override
        public RegisterData[] newArray(int size) {
            return new RegisterData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeTypedArray stores the length and then each Config's own fields, without class names.
     * That is why the reader must supply Config.CREATOR and cannot find the type by itself.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(shopName);
        dest.writeParcelable(terminalMachine, flags);
        dest.writeTypedArray(configs, flags);
    }
}
