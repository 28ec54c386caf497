/*
 * Holds one config entry from the device register reply: its type, key, value and owning shop id,
 * all kept as text. writeToParcel flattens the four strings into a Parcel, and CREATOR rebuilds an
 * entry from it, so RegisterData can carry a whole array of them.
 */
package com.king.stone.launch.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 设备注册返回的门店配置项.
 * type "2" 为终端配置, key 为配置名(mobserver_ip, mobserver_version, app_update ...), value 为配置值,
 * shopId 为配置所属门店.
 */
public class Config implements Parcelable {
    public String type;     // 配置类型
    public String key;      // 配置名
    public String value;    // 配置值
    public String shopId;   // 所属门店

    public Config() {
    }

    /**
     * Fields are read back in writeToParcel's order (type, key, value, shopId). Since all four are
     * strings, a mismatch would not fail but would quietly swap values, for example key and value.
     */
    protected Config(Parcel in) {
        type = in.readString();
        key = in.readString();
        value = in.readString();
        shopId = in.readString();
    }

    public static final Creator<Config> CREATOR = new Creator<Config>() {
        @Override
        public Config createFromParcel(Parcel in) {
            return new Config(in);
        }

        @Override
        public Config[] newArray(int size) {
            return new Config[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(key);
        dest.writeString(value);
        dest.writeString(shopId);
    }
}
