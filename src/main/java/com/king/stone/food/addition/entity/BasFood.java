/*
 * Carries one food item's catalog and sale data, almost all as strings, plus three lists of
 * discount, gift and flavor entries, so that it can travel through an Android Parcel.
 * writeToParcel writes the fields one after another, and the Parcel constructor reads them back in
 * the same sequence, so the two methods must always change together. The nested lists are written
 * with their element types' own writeToParcel and rebuilt with those types' CREATOR objects. This
 * ties this class's parcel layout to BasPrmDiscount, BasPrmGift and BasFlavor.
 */
package com.king.stone.food.addition.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class BasFood implements Parcelable {
    public String food_id;
    public String status;
    public String shop_id;
    public String food_number;
    public String brand_id;
    public String food_type;
    public String corner_mark;
    public String cat_id;
    public String cat_node_codes;
    public String custom_cat_id;
    public String food_name;
    public String summary;
    public String keywords;
    /**
     * Prices, counts and weights from here on are kept as text, so code that computes with them
     * has to parse them and handle null or non-numeric values itself.
     */
    public String market_price;
    public String sales_price_pc;
    public String sales_price_app;
    public String wholesale_price;
    public String join_price;
    public String marketable;
    public String unit;
    public String volume;
    public String weight;
    public String buy_count;
    public String buy_count_monthly;
    public String uptime;
    public String downtime;
    public String stock_count_type;
    public String list_order;
    public String created_by;
    public String modified_by;
    public String create_time;
    public String modified_time;
    public String image_url;
    public String favorite_count;
    public String post_value;
    public String post_type;
    /**
     * spec_json and attr_json hold raw text; nothing in this class parses or checks them.
     */
    public String spec_json;
    public String attr_json;
    public String search_weight;
    public String store_type;
    public String not_delivery_tpl_id;
    public String video_id;
    public String is_share;
    public String share_price;
    public String points;
    public String sku_id;
    public String quality_guarantee_period;
    public String production_date;
    public String spec;
    public String is_join_promotion;
    public String min_sales_price_app;
    public String warning_stock;
    public String is_support_negative;
    public String is_support_company;
    public String cost;
    /**
     * foodQuantity, foodDiscountFee and scannerSubTotalFee are plain strings like the rest, and
     * nothing in this class keeps them consistent with the price fields.
     */
    public String foodQuantity;
    public String foodDiscountFee;
    public String scannerSubTotalFee;
    /**
     * Any of the three lists may be null; the parcel round trip keeps a null list null and an
     * empty list empty.
     */
    public ArrayList<BasPrmDiscount> basPrmDiscounts;
    public ArrayList<BasPrmGift> basPrmGifts;
    public ArrayList<BasFlavor> basFlavors;
    public String food_remark;
    public String food_discount_type;
    public String food_discount_value;
    public String food_inventory;

    /**
     * Leaves every field null, including the three lists, for callers that fill the public fields
     * directly.
     */
    public BasFood() {
    }

    /**
     * Restores the fields in the exact order writeToParcel writes them. A new field needs its read
     * inserted here at the same position as its write, or every later value lands in the wrong
     * field.
     */
    protected BasFood(Parcel in) {
        food_id = in.readString();
        status = in.readString();
        shop_id = in.readString();
        food_number = in.readString();
        brand_id = in.readString();
        food_type = in.readString();
        corner_mark = in.readString();
        cat_id = in.readString();
        cat_node_codes = in.readString();
        custom_cat_id = in.readString();
        food_name = in.readString();
        summary = in.readString();
        keywords = in.readString();
        market_price = in.readString();
        sales_price_pc = in.readString();
        sales_price_app = in.readString();
        wholesale_price = in.readString();
        join_price = in.readString();
        marketable = in.readString();
        unit = in.readString();
        volume = in.readString();
        weight = in.readString();
        buy_count = in.readString();
        buy_count_monthly = in.readString();
        uptime = in.readString();
        downtime = in.readString();
        stock_count_type = in.readString();
        list_order = in.readString();
        created_by = in.readString();
        modified_by = in.readString();
        create_time = in.readString();
        modified_time = in.readString();
        image_url = in.readString();
        favorite_count = in.readString();
        post_value = in.readString();
        post_type = in.readString();
        spec_json = in.readString();
        attr_json = in.readString();
        search_weight = in.readString();
        store_type = in.readString();
        not_delivery_tpl_id = in.readString();
        video_id = in.readString();
        is_share = in.readString();
        share_price = in.readString();
        points = in.readString();
        sku_id = in.readString();
        quality_guarantee_period = in.readString();
        production_date = in.readString();
        spec = in.readString();
        is_join_promotion = in.readString();
        min_sales_price_app = in.readString();
        warning_stock = in.readString();
        is_support_negative = in.readString();
        is_support_company = in.readString();
        cost = in.readString();
        foodQuantity = in.readString();
        foodDiscountFee = in.readString();
        scannerSubTotalFee = in.readString();
        // Each list is rebuilt with its element type's CREATOR. A list written as null comes back
        // null, and each element class must read its own fields in the order it wrote them.
        basPrmDiscounts = in.createTypedArrayList(BasPrmDiscount.CREATOR);
        basPrmGifts = in.createTypedArrayList(BasPrmGift.CREATOR);
        basFlavors = in.createTypedArrayList(BasFlavor.CREATOR);
        food_remark = in.readString();
        food_discount_type = in.readString();
        food_discount_value = in.readString();
        food_inventory = in.readString();
    }

    /**
     * Android's Parcelable contract needs this public static CREATOR; createFromParcel delegates
     * to the Parcel constructor.
     */
    public static final Creator<BasFood> CREATOR = new Creator<BasFood>() {
        @Override
        public BasFood createFromParcel(Parcel in) {
            return new BasFood(in);
        }

        // Returns an array of the requested size with every slot null.
        @Override
        public BasFood[] newArray(int size) {
            return new BasFood[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field in declaration order, with the three lists placed after
     * scannerSubTotalFee and before food_remark; this order is the parcel format the constructor
     * depends on.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(food_id);
        dest.writeString(status);
        dest.writeString(shop_id);
        dest.writeString(food_number);
        dest.writeString(brand_id);
        dest.writeString(food_type);
        dest.writeString(corner_mark);
        dest.writeString(cat_id);
        dest.writeString(cat_node_codes);
        dest.writeString(custom_cat_id);
        dest.writeString(food_name);
        dest.writeString(summary);
        dest.writeString(keywords);
        dest.writeString(market_price);
        dest.writeString(sales_price_pc);
        dest.writeString(sales_price_app);
        dest.writeString(wholesale_price);
        dest.writeString(join_price);
        dest.writeString(marketable);
        dest.writeString(unit);
        dest.writeString(volume);
        dest.writeString(weight);
        dest.writeString(buy_count);
        dest.writeString(buy_count_monthly);
        dest.writeString(uptime);
        dest.writeString(downtime);
        dest.writeString(stock_count_type);
        dest.writeString(list_order);
        dest.writeString(created_by);
        dest.writeString(modified_by);
        dest.writeString(create_time);
        dest.writeString(modified_time);
        dest.writeString(image_url);
        dest.writeString(favorite_count);
        dest.writeString(post_value);
        dest.writeString(post_type);
        dest.writeString(spec_json);
        dest.writeString(attr_json);
        dest.writeString(search_weight);
        dest.writeString(store_type);
        dest.writeString(not_delivery_tpl_id);
        dest.writeString(video_id);
        dest.writeString(is_share);
        dest.writeString(share_price);
        dest.writeString(points);
        dest.writeString(sku_id);
        dest.writeString(quality_guarantee_period);
        dest.writeString(production_date);
        dest.writeString(spec);
        dest.writeString(is_join_promotion);
        dest.writeString(min_sales_price_app);
        dest.writeString(warning_stock);
        dest.writeString(is_support_negative);
        dest.writeString(is_support_company);
        dest.writeString(cost);
        dest.writeString(foodQuantity);
        dest.writeString(foodDiscountFee);
        dest.writeString(scannerSubTotalFee);
        // writeTypedList writes the list size, or -1 for a null list, and then each element
        // through that element's writeToParcel.
        dest.writeTypedList(basPrmDiscounts);
        dest.writeTypedList(basPrmGifts);
        dest.writeTypedList(basFlavors);
        dest.writeString(food_remark);
        dest.writeString(food_discount_type);
        dest.writeString(food_discount_value);
        dest.writeString(food_inventory);
    }
}
