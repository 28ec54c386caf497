package com.king.stone.food.edit.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.king.stone.food.addition.entity.BasFlavor;

import java.util.ArrayList;

/**
 * One goods line of an order (bas_order_item), edited in place by the order-food panels. Every
 * value is text as the goods tables give it, so numbers are parsed by the caller.
 * discount_type: "0" none, "1" unit price charged (discount_value = price), "2" percent paid
 * (discount_value = rate), "3" free. discount_fee is the amount taken off, payment what is paid
 * and total_fee price × quantity.
 */
public class BasOrderItem implements Parcelable {
    public String goods_id;
    public String goods_name;
    public String image_url;
    public String price;
    public String quantity;
    public String item_inventory;       // 库存, 数量上限
    public String item_remark;          // 备注
    public String discount_type;
    public String discount_value;
    public String discount_fee;
    public String total_fee;
    public String payment;
    public String promotion_gift_num;   // 促销赠送数量
    public String promotion_tips;       // 促销提示
    public ArrayList<BasFlavor> basFlavors;

    public BasOrderItem() {
    }

    /**
     * Reads in the order writeToParcel writes; basFlavors comes back null when it was written
     * null.
     */
    protected BasOrderItem(Parcel in) {
        goods_id = in.readString();
        goods_name = in.readString();
        image_url = in.readString();
        price = in.readString();
        quantity = in.readString();
        item_inventory = in.readString();
        item_remark = in.readString();
        discount_type = in.readString();
        discount_value = in.readString();
        discount_fee = in.readString();
        total_fee = in.readString();
        payment = in.readString();
        promotion_gift_num = in.readString();
        promotion_tips = in.readString();
        basFlavors = in.createTypedArrayList(BasFlavor.CREATOR);
    }

    public static final Creator<BasOrderItem> CREATOR = new Creator<BasOrderItem>() {
        @Override
        public BasOrderItem createFromParcel(Parcel in) {
            return new BasOrderItem(in);
        }

        @Override
        public BasOrderItem[] newArray(int size) {
            return new BasOrderItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(goods_id);
        dest.writeString(goods_name);
        dest.writeString(image_url);
        dest.writeString(price);
        dest.writeString(quantity);
        dest.writeString(item_inventory);
        dest.writeString(item_remark);
        dest.writeString(discount_type);
        dest.writeString(discount_value);
        dest.writeString(discount_fee);
        dest.writeString(total_fee);
        dest.writeString(payment);
        dest.writeString(promotion_gift_num);
        dest.writeString(promotion_tips);
        dest.writeTypedList(basFlavors);
    }

    @Override
    public String toString() {
        return "BasOrderItem{" +
                "goods_id='" + goods_id + '\'' +
                ", goods_name='" + goods_name + '\'' +
                ", image_url='" + image_url + '\'' +
                ", price='" + price + '\'' +
                ", quantity='" + quantity + '\'' +
                ", item_inventory='" + item_inventory + '\'' +
                ", item_remark='" + item_remark + '\'' +
                ", discount_type='" + discount_type + '\'' +
                ", discount_value='" + discount_value + '\'' +
                ", discount_fee='" + discount_fee + '\'' +
                ", total_fee='" + total_fee + '\'' +
                ", payment='" + payment + '\'' +
                ", promotion_gift_num='" + promotion_gift_num + '\'' +
                ", promotion_tips='" + promotion_tips + '\'' +
                ", basFlavors=" + basFlavors +
                '}';
    }
}
