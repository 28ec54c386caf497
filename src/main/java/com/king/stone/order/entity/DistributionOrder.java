/*
 * Carries one distribution order's header fields as public values, mostly strings, and lets
 * Android pass it between components as a Parcelable. writeToParcel writes the twelve strings,
 * then is_check as a byte, then total_money, and the Parcel constructor reads them back in that
 * same order. CREATOR is how the framework reaches that constructor.
 */
package com.king.stone.order.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

/**
 * @describe：配送单
 */
public class DistributionOrder implements Parcelable {

    /**
     * rest_code : 01
     * base_name : 仓库
     * code : 2017110142
     * base_code : 0001
     * pszx_name :
     * remark :
     * received_time : 2017-11-01 12:10:00
     * rest_name : 东区食堂
     * order_time : 2017-11-01 12:00:00
     * state_text : 未签收
     * pszx_code :
     * received_man_name :
     */

    public String rest_code; // 食堂编号
    public String base_name; // 仓库名称
    public String code; // 配送单编号
    public String base_code; // 仓库编号
    public String pszx_name; // 配送中心名称
    public String remark; // 备注信息
    public String received_time; // 签收时间
    public String rest_name; // 食堂名称
    public String order_time; // 下单时间
    public String state_text; // 订单状态名称
    public String pszx_code; // 配送中心编号
    public String received_man_name; // 签收人名称
    public boolean is_check; // 是否核对
    /**
     * total_money is written to and read from the Parcel as a Serializable, so a copy rebuilt
     * from a Parcel keeps it.
     */
    public BigDecimal total_money; // 配送单总金额

    // 构造对象
    public DistributionOrder() {
        super();
    }

    // Parcelling part
    protected DistributionOrder(Parcel in) {
        // Fields must be read in exactly the order writeToParcel writes them, since a Parcel
        // carries no field names; reading one out of place shifts every later value.
        this.rest_code = in.readString();
        this.base_name = in.readString();
        this.code = in.readString();
        this.base_code = in.readString();
        this.pszx_name = in.readString();
        this.remark = in.readString();
        this.received_time = in.readString();
        this.rest_name = in.readString();
        this.order_time = in.readString();
        this.state_text = in.readString();
        this.pszx_code = in.readString();
        this.received_man_name = in.readString();
        // Any non-zero byte reads back as true, matching the 1 or 0 written for is_check.
        this.is_check = in.readByte() != 0;
        this.total_money = (BigDecimal) in.readSerializable();
    }

    /**
     * Android looks up this static CREATOR field to rebuild orders from a Parcel and to allocate
     * typed arrays of them.
     */
    public static final Creator<DistributionOrder> CREATOR = new Creator<DistributionOrder>() {
        @Override
        public DistributionOrder createFromParcel(Parcel in) {
            return new DistributionOrder(in);
        }

        @Override
        public DistributionOrder[] newArray(int size) {
            return new DistributionOrder[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(rest_code);
        dest.writeString(base_name);
        dest.writeString(code);
        dest.writeString(base_code);
        dest.writeString(pszx_name);
        dest.writeString(remark);
        dest.writeString(received_time);
        dest.writeString(rest_name);
        dest.writeString(order_time);
        dest.writeString(state_text);
        dest.writeString(pszx_code);
        dest.writeString(received_man_name);
        dest.writeByte((byte) (is_check ? 1 : 0));
        dest.writeSerializable(total_money);
    }
}
