/*
 * Carries one goods item's catalog and sale data as plain strings, so it can be handed between
 * Android components in a Parcel and rendered as text by toString. writeToParcel writes the fields
 * in declaration order, and the Parcel constructor reads them back in that same order, so together
 * they define one parcel layout and must be edited together. toString lists the same fields, which
 * makes it a third place to update when a field is added. Unlike BasFood, this class has no nested
 * lists, so its parcel layout depends on no other class.
 */
package com.king.stone.food.addition.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Every field is public, mutable and a String, so callers must parse numeric values such as
 * prices, counts and weights.
 */
public class BasGood implements Parcelable {
    public String goods_id;
    public String status;
    public String shop_id;
    public String goods_number;
    public String brand_id;
    public String goods_type;
    public String corner_mark;
    public String cat_id;
    public String cat_node_codes;
    public String custom_cat_id;
    public String goods_name;
    public String summary;
    public String keywords;
    /**
     * market_price through join_price are six separate price strings; nothing in this class
     * relates one to another or checks their format.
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
    /**
     * buy_count and buy_count_monthly are strings too, so any increment means parse, add and store
     * back.
     */
    public String buy_count;
    public String buy_count_monthly;
    public String uptime;
    public String downtime;
    public String stock_count_type;
    public String list_order;
    public String created_by;
    public String modified_by;
    /**
     * create_time and modified_time are kept as the text received; no date parsing happens here.
     */
    public String create_time;
    public String modified_time;
    public String image_url;
    public String favorite_count;
    public String post_value;
    public String post_type;
    /**
     * spec_json and attr_json hold raw text; nothing here parses or checks them as JSON.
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
     * is_auto_get_weight, goodsQuantity and scannerSubTotalFee come last in both parcel methods.
     * Fields appended after them on both sides leave the positions of all earlier fields
     * unchanged.
     */
    public String is_auto_get_weight;
    public String goodsQuantity;
    public String scannerSubTotalFee;

    /**
     * Leaves every field null for callers that assign the public fields directly.
     */
    public BasGood() {
    }

    /**
     * Reads all 58 strings in the order writeToParcel writes them. A swapped or skipped read
     * shifts later values into the wrong fields, and because every entry is a string, the Parcel
     * itself cannot reveal the mismatch.
     */
    protected BasGood(Parcel in) {
        goods_id = in.readString();
        status = in.readString();
        shop_id = in.readString();
        goods_number = in.readString();
        brand_id = in.readString();
        goods_type = in.readString();
        corner_mark = in.readString();
        cat_id = in.readString();
        cat_node_codes = in.readString();
        custom_cat_id = in.readString();
        goods_name = in.readString();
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
        is_auto_get_weight = in.readString();
        goodsQuantity = in.readString();
        scannerSubTotalFee = in.readString();
    }

    /**
     * Parcelable's required public static CREATOR; createFromParcel hands the Parcel to the
     * protected constructor.
     */
    public static final Creator<BasGood> CREATOR = new Creator<BasGood>() {
        @Override
        public BasGood createFromParcel(Parcel in) {
            return new BasGood(in);
        }

        // Returns an array of the given size with every slot null.
        @Override
        public BasGood[] newArray(int size) {
            return new BasGood[size];
        }
    };

    /**
     * Builds a text form that lists every field as name='value' in declaration order. A null field
     * prints as 'null' and an empty one as '', so the two remain distinguishable. Example: with
     * goods_id null and status "1", the output starts BasGood{goods_id='null', status='1', and it
     * ends with a closing brace after scannerSubTotalFee.
     */
    @Override
    public String toString() {
        return "BasGood{" +
                "goods_id='" + goods_id + '\'' +
                ", status='" + status + '\'' +
                ", shop_id='" + shop_id + '\'' +
                ", goods_number='" + goods_number + '\'' +
                ", brand_id='" + brand_id + '\'' +
                ", goods_type='" + goods_type + '\'' +
                ", corner_mark='" + corner_mark + '\'' +
                ", cat_id='" + cat_id + '\'' +
                ", cat_node_codes='" + cat_node_codes + '\'' +
                ", custom_cat_id='" + custom_cat_id + '\'' +
                ", goods_name='" + goods_name + '\'' +
                ", summary='" + summary + '\'' +
                ", keywords='" + keywords + '\'' +
                ", market_price='" + market_price + '\'' +
                ", sales_price_pc='" + sales_price_pc + '\'' +
                ", sales_price_app='" + sales_price_app + '\'' +
                ", wholesale_price='" + wholesale_price + '\'' +
                ", join_price='" + join_price + '\'' +
                ", marketable='" + marketable + '\'' +
                ", unit='" + unit + '\'' +
                ", volume='" + volume + '\'' +
                ", weight='" + weight + '\'' +
                ", buy_count='" + buy_count + '\'' +
                ", buy_count_monthly='" + buy_count_monthly + '\'' +
                ", uptime='" + uptime + '\'' +
                ", downtime='" + downtime + '\'' +
                ", stock_count_type='" + stock_count_type + '\'' +
                ", list_order='" + list_order + '\'' +
                ", created_by='" + created_by + '\'' +
                ", modified_by='" + modified_by + '\'' +
                ", create_time='" + create_time + '\'' +
                ", modified_time='" + modified_time + '\'' +
                ", image_url='" + image_url + '\'' +
                ", favorite_count='" + favorite_count + '\'' +
                ", post_value='" + post_value + '\'' +
                ", post_type='" + post_type + '\'' +
                ", spec_json='" + spec_json + '\'' +
                ", attr_json='" + attr_json + '\'' +
                ", search_weight='" + search_weight + '\'' +
                ", store_type='" + store_type + '\'' +
                ", not_delivery_tpl_id='" + not_delivery_tpl_id + '\'' +
                ", video_id='" + video_id + '\'' +
                ", is_share='" + is_share + '\'' +
                ", share_price='" + share_price + '\'' +
                ", points='" + points + '\'' +
                ", sku_id='" + sku_id + '\'' +
                ", quality_guarantee_period='" + quality_guarantee_period + '\'' +
                ", production_date='" + production_date + '\'' +
                ", spec='" + spec + '\'' +
                ", is_join_promotion='" + is_join_promotion + '\'' +
                ", min_sales_price_app='" + min_sales_price_app + '\'' +
                ", warning_stock='" + warning_stock + '\'' +
                ", is_support_negative='" + is_support_negative + '\'' +
                ", is_support_company='" + is_support_company + '\'' +
                ", cost='" + cost + '\'' +
                ", is_auto_get_weight='" + is_auto_get_weight + '\'' +
                ", goodsQuantity='" + goodsQuantity + '\'' +
                ", scannerSubTotalFee='" + scannerSubTotalFee + '\'' +
                '}';
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the 58 fields in declaration order; this order is the contract that the Parcel
     * constructor reads back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(goods_id);
        dest.writeString(status);
        dest.writeString(shop_id);
        dest.writeString(goods_number);
        dest.writeString(brand_id);
        dest.writeString(goods_type);
        dest.writeString(corner_mark);
        dest.writeString(cat_id);
        dest.writeString(cat_node_codes);
        dest.writeString(custom_cat_id);
        dest.writeString(goods_name);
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
        // Everything up to cost mirrors BasFood's parcel layout, with goods_ names where BasFood
        // has food_ ones. After cost the two classes diverge, so a BasGood parcel cannot be read
        // as a BasFood.
        dest.writeString(cost);
        // These last three writes must stay matched with the last three reads in the constructor.
        dest.writeString(is_auto_get_weight);
        dest.writeString(goodsQuantity);
        dest.writeString(scannerSubTotalFee);
    }
}
