/*
 * Holds one purchase order's header fields as public values and makes it Parcelable so it can
 * travel between Android components. writeToParcel writes the first twelve strings, then is_check
 * as one byte, then four more strings and finally total_money as a Serializable. The Parcel
 * constructor reads them back in that exact order, and CREATOR hands the framework that
 * constructor.
 */
package com.king.stone.order.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

/**
 * @describe:采购单的实体对象
 */
public class PurchaseOrder implements Parcelable {

    /**
     * "code": "0001201710310001", // 采购单号
     * "make_time": "2017-10-31 11:41:24", // 下单日期
     * "buyer_name": "系统管理员", // 采购人
     * "remark": "", // 备注
     * "order_time": "2017-10-31 11:00:00", // 送货日期
     * "rest_name": "", // 所在仓库
     * "fk_state": "2", // 订单状态标识
     * "make_man_name": "系统管理员", // 采购人名称
     * "state_text": "已审核", // 订单状态
     * "received_man_name": "", // 签收人名称
     * "supplier_name": "", // 供应商名称
     * "supplier_code": "" // 供应商编号
     */

    public String code; // 采购单编号
    public String make_time; // 下单时间
    public String buyer_name; // 采购人
    public String remark; // 备注信息
    public String order_time; // 送货日期
    public String rest_name; // 所在仓库
    public String fk_state; // 订单状态标识
    public String make_man_name; // 采购人名称
    public String state_text; // 订单状态
    public String received_man_name; // 签收人名称
    public String in_base_code; // 入库仓库编号
    public String check_man_name; // 核对人名称
    public boolean is_check; // 是否核对
    public String supplier_name; // 供应商名称
    public String supplier_code; // 供应商编号
    public String check_time; // 核对时间
    public String base_name; // 仓库名称
    public BigDecimal total_money; // 采购单总金额

    // 构造对象
    public PurchaseOrder() {
        super();
    }

    // Parcelling part
    protected PurchaseOrder(Parcel in) {
        // Order matters here: a Parcel has no field names, so each read takes the next value
        // writeToParcel wrote, and a new field needs the same slot on both sides.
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
        // is_check sits between check_man_name and supplier_name in both methods; it is written as
        // 1 for true and 0 for false, and any non-zero byte reads back as true.
        this.is_check = in.readByte() != 0;
        this.supplier_name = in.readString();
        this.supplier_code = in.readString();
        this.check_time = in.readString();
        this.base_name = in.readString();
        // total_money goes through Java serialization rather than a string, so it comes back as a
        // BigDecimal after the cast without any parsing.
        this.total_money = (BigDecimal) in.readSerializable();
    }

    /**
     * The framework reads this static CREATOR to build instances and typed arrays from a Parcel.
     */
    public static final Creator<PurchaseOrder> CREATOR = new Creator<PurchaseOrder>() {
        @Override
        public PurchaseOrder createFromParcel(Parcel in) {
            return new PurchaseOrder(in);
        }

        @Override
        public PurchaseOrder[] newArray(int size) {
            return new PurchaseOrder[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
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
        dest.writeByte((byte) (is_check ? 1 : 0));
        dest.writeString(supplier_name);
        dest.writeString(supplier_code);
        dest.writeString(check_time);
        dest.writeString(base_name);
        dest.writeSerializable(total_money);
    }
}
