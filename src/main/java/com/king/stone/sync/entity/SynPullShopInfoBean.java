/*
 * Carries one set of fifteen string fields and moves them across an Android Parcel so the set can
 * pass between components, for example inside an Intent or Bundle. The protected constructor and
 * readFromParcel both rebuild the values from a Parcel, and writeToParcel flattens them. The
 * rebuild only works if the reads use the same order as writeToParcel. toString dumps every field
 * for logging.
 */
package com.king.stone.sync.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SynPullShopInfoBean implements Parcelable {

    /**
     * The Parcel is positional, so only the read and write order must match; the order of these
     * declarations does not matter. Any field may be null, since readString and writeString carry
     * null through.
     */
    public String bas_company;//公司
    public String bas_shop;
    public String bas_ad;//广告
    public String bas_ad_type;//广告类型
    public String bas_user;//用户信息
    public String bas_role;//角色
    public String bas_user_role;
    public String bas_wholesaler;//批发商
    public String bas_goods_loss;
    public String bas_goods_loss_item;
    public String bas_login_log;//登录日志
    public String bas_exchange;//换货
    public String bas_exchange_log;//换货日志
    public String bas_exchange_log_item;
    public String bas_exchange_stock_log;

    /**
     * Reads the strings in exactly the order writeToParcel writes them. All fields are String, so
     * a swapped or missing line raises no error: each later value just lands one field off, for
     * example bas_shop would receive bas_company's text.
     */
    protected SynPullShopInfoBean(Parcel in) {
        bas_company = in.readString();
        bas_shop = in.readString();
        bas_ad = in.readString();
        bas_ad_type = in.readString();
        bas_user = in.readString();
        bas_role = in.readString();
        bas_user_role = in.readString();
        bas_wholesaler = in.readString();
        bas_goods_loss = in.readString();
        bas_goods_loss_item = in.readString();
        bas_login_log = in.readString();
        bas_exchange = in.readString();
        bas_exchange_log = in.readString();
        bas_exchange_log_item = in.readString();
        bas_exchange_stock_log = in.readString();
    }

    /**
     * Android looks for this public static field named CREATOR to rebuild instances from a Parcel.
     * newArray only allocates an array of empty slots.
     */
    public static final Creator<SynPullShopInfoBean> CREATOR = new Creator<SynPullShopInfoBean>() {
        @Override
        public SynPullShopInfoBean createFromParcel(Parcel in) {
            return new SynPullShopInfoBean(in);
        }

        @Override
        public SynPullShopInfoBean[] newArray(int size) {
            return new SynPullShopInfoBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means no file descriptors are among the flattened contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.bas_company);
        dest.writeString(this.bas_shop);
        dest.writeString(this.bas_ad);
        dest.writeString(this.bas_ad_type);
        dest.writeString(this.bas_user);
        dest.writeString(this.bas_role);
        dest.writeString(this.bas_user_role);
        dest.writeString(this.bas_wholesaler);
        dest.writeString(this.bas_goods_loss);
        dest.writeString(this.bas_goods_loss_item);
        dest.writeString(this.bas_login_log);
        dest.writeString(this.bas_exchange);
        dest.writeString(this.bas_exchange_log);
        dest.writeString(this.bas_exchange_log_item);
        dest.writeString(this.bas_exchange_stock_log);
    }

    /**
     * Refills an existing object rather than making a new one, reading in the same fifteen-step
     * order as the constructor. Despite its name, dest is the source. The Parcel must be
     * positioned at the start of data written by writeToParcel.
     */
    public void readFromParcel(Parcel dest) {
        this.bas_company = dest.readString();
        this.bas_shop = dest.readString();
        this.bas_ad = dest.readString();
        this.bas_ad_type = dest.readString();
        this.bas_user = dest.readString();
        this.bas_role = dest.readString();
        this.bas_user_role = dest.readString();
        this.bas_wholesaler = dest.readString();
        this.bas_goods_loss = dest.readString();
        this.bas_goods_loss_item = dest.readString();
        this.bas_login_log = dest.readString();
        this.bas_exchange = dest.readString();
        this.bas_exchange_log = dest.readString();
        this.bas_exchange_log_item = dest.readString();
        this.bas_exchange_stock_log = dest.readString();
    }

    @Override
    public String toString() {
        // A null field prints as the text null inside the quotes, so it cannot be told apart from
        // the string "null".
        return "SynPullShopInfoBean{" +
                "bas_company='" + bas_company + '\'' +
                ", bas_shop='" + bas_shop + '\'' +
                ", bas_ad='" + bas_ad + '\'' +
                ", bas_ad_type='" + bas_ad_type + '\'' +
                ", bas_user='" + bas_user + '\'' +
                ", bas_role='" + bas_role + '\'' +
                ", bas_user_role='" + bas_user_role + '\'' +
                ", bas_wholesaler='" + bas_wholesaler + '\'' +
                ", bas_goods_loss='" + bas_goods_loss + '\'' +
                ", bas_goods_loss_item='" + bas_goods_loss_item + '\'' +
                ", bas_login_log='" + bas_login_log + '\'' +
                ", bas_exchange='" + bas_exchange + '\'' +
                ", bas_exchange_log='" + bas_exchange_log + '\'' +
                ", bas_exchange_log_item='" + bas_exchange_log_item + '\'' +
                ", bas_exchange_stock_log='" + bas_exchange_stock_log + '\'' +
                '}';
    }
}
