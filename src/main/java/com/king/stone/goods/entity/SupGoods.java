/*
 * A Parcelable record describing one supplier goods item, with its codes, names, unit, stock and
 * prices. Parcel writing and reading go field by field in one fixed order: the String fields and
 * id, then the BigDecimal amounts as Serializable values. CREATOR rebuilds an instance through the
 * protected Parcel constructor.
 */
package com.king.stone.goods.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class SupGoods implements Parcelable {
    public String base_name;      // 编码所属基地
    public String code;           //   商品编码
    public String base_code;      //   编码所属基地代号
    public String py;             //   拼音首字母
    public String remark;         //   备注
    public String sort_name;      //   分类名称
    public String sort_code;      //   分类编码
    public String spec;           //   规格
    public String unit_name;      //   单位
    public String name;           //  商品名称
    public String unit_code;      //  单位编号
    public long id;                //  id
    public String pic;            // 图片地址
    public BigDecimal number;     // 总库存
    public BigDecimal price;      //  标准价格
    public BigDecimal yd_number;  // 预定库存
    public BigDecimal yd_price;   //  预订价格
    public BigDecimal total_money;//   总价


    public SupGoods() {
    }


    /**
     * Reads must follow exactly the order used in writeToParcel; adding or moving a field on one
     * side only shifts every later value into the wrong field.
     */
    protected SupGoods(Parcel in) {
        base_name = in.readString();
        code = in.readString();
        base_code = in.readString();
        py = in.readString();
        remark = in.readString();
        sort_name = in.readString();
        sort_code = in.readString();
        spec = in.readString();
        unit_name = in.readString();
        name = in.readString();
        unit_code = in.readString();
        id = in.readLong();
        pic = in.readString();
        // BigDecimal has no Parcel method of its own, so it travels as a Serializable and is cast
        // back here.
        number = (BigDecimal) in.readSerializable();
        price = (BigDecimal) in.readSerializable();
        yd_number = (BigDecimal) in.readSerializable();
        yd_price = (BigDecimal) in.readSerializable();
        total_money = (BigDecimal) in.readSerializable();
    }

    /**
     * Android uses this factory to rebuild SupGoods objects and arrays from a Parcel.
     */
    public static final Creator<SupGoods> CREATOR = new Creator<SupGoods>() {
        @Override
        public SupGoods createFromParcel(Parcel in) {
            return new SupGoods(in);
        }

        @Override
        public SupGoods[] newArray(int size) {
            return new SupGoods[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * The String fields and id are written first, then the BigDecimal fields as Serializable values,
     * so a null BigDecimal stays null in a copy rebuilt through CREATOR.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(base_name);
        dest.writeString(code);
        dest.writeString(base_code);
        dest.writeString(py);
        dest.writeString(remark);
        dest.writeString(sort_name);
        dest.writeString(sort_code);
        dest.writeString(spec);
        dest.writeString(unit_name);
        dest.writeString(name);
        dest.writeString(unit_code);
        dest.writeLong(id);
        dest.writeString(pic);
        dest.writeSerializable(number);
        dest.writeSerializable(price);
        dest.writeSerializable(yd_number);
        dest.writeSerializable(yd_price);
        dest.writeSerializable(total_money);
    }
}
