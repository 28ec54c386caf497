package com.king.stone.order.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

/**
 * @describe:采购入库单
 */
public class SupReceipt implements Parcelable {

    /**
     * "code": "0001201603200012", // 采购单号
     * "make_time": "2016-03-20 16:01:47",  // 起草（制作）时间
     * "buyer_name": "系统管理员",  // 采购人名称
     * "remark": "",  // 备注
     * "order_time": "2016-03-20 15:53:44",  // 下单时间
     * "rest_name": "",  // 采购仓库名称
     * "fk_state": "3",  // 采购单状态标识
     * "make_man_name": "系统管理员",  // 起草（制作）人名称
     * "state_text": "已通过",  // 采购单状态名称
     * "received_man_name": "",  // 收货人名称
     * "supplier_name": "",  // 供应商名称
     * "supplier_code": ""  // 供应商编码
     */

    public String code; // 采购单号
    public String make_time; // 起草（制作）时间
    public String buyer_name; // 采购人名称
    public String remark; // 备注
    public String order_time; // 下单时间
    public String rest_name; // 采购仓库名称
    public String fk_state; // 采购单状态标识
    public String make_man_name; // 起草（制作）人名称
    public String state_text; // 采购单状态名称
    public String received_man_name; // 收货人名称
    public String in_base_code; // 入库仓库编号
    public String check_man_name; // 核对人名称
    /**
     * A boxed Boolean, so an unknown value stays null. The Parcel code below keeps that third
     * state.
     */
    public Boolean is_check; // 是否核对
    public String supplier_name; // 供应商名称
    public String supplier_code; // 供应商编码
    public String check_time; // 核对时间
    public BigDecimal total_money; // 采购单总金额
    public String base_name; // 仓库名称
    public String base_code; // 仓库编号
    public String rest_code; // 食堂编号
    public String make_man; // 起草（制作）人编号
    public String pszx_name; // 配送中心名称
    public String pszx_code; // 配送中心编号
    public String received_time; // 收货时间

    // 构造对象
    public SupReceipt() {
        super();
    }

    protected SupReceipt(Parcel in) {
        // Reads 22 strings, one byte and total_money in the order writeToParcel writes them. Any
        // change has to be made on both sides in the same slot.
        this.code = in.readString();
        this.make_time = in.readString();
        this.buyer_name = in.readString();
        this.remark = in.readString();
        this.order_time = in.readString();
        this.rest_name = in.readString();
        this.fk_state = in.readString();
        this.make_man_name = in.readString();
        this.state_text = in.readString();
        this.received_man_name = in.readString();
        this.in_base_code = in.readString();
        this.check_man_name = in.readString();
        // 0 表示 null，1 表示 true，2 表示 false
        byte tmpIs_check = in.readByte();
        // Any byte other than 0 or 1 reads as false, not only 2.
        this.is_check = tmpIs_check == 0 ? null : tmpIs_check == 1;
        this.supplier_name = in.readString();
        this.supplier_code = in.readString();
        this.check_time = in.readString();
        this.base_name = in.readString();
        this.base_code = in.readString();
        this.rest_code = in.readString();
        this.make_man = in.readString();
        this.pszx_name = in.readString();
        this.pszx_code = in.readString();
        this.received_time = in.readString();
        this.total_money = (BigDecimal) in.readSerializable();
    }

    public static final Creator<SupReceipt> CREATOR = new Creator<SupReceipt>() {
        @Override
        public SupReceipt createFromParcel(Parcel in) {
            return new SupReceipt(in);
        }

        @Override
        public SupReceipt[] newArray(int size) {
            return new SupReceipt[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(make_time);
        dest.writeString(buyer_name);
        dest.writeString(remark);
        dest.writeString(order_time);
        dest.writeString(rest_name);
        dest.writeString(fk_state);
        dest.writeString(make_man_name);
        dest.writeString(state_text);
        dest.writeString(received_man_name);
        dest.writeString(in_base_code);
        dest.writeString(check_man_name);
        // Writes the three-way code the constructor reads: null as 0, true as 1, false as 2.
        dest.writeByte((byte) (is_check == null ? 0 : is_check ? 1 : 2));
        dest.writeString(supplier_name);
        dest.writeString(supplier_code);
        dest.writeString(check_time);
        dest.writeString(base_name);
        dest.writeString(base_code);
        dest.writeString(rest_code);
        dest.writeString(make_man);
        dest.writeString(pszx_name);
        dest.writeString(pszx_code);
        dest.writeString(received_time);
        dest.writeSerializable(total_money);
    }
}
