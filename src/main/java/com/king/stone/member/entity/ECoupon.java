/*
 * Holds a coupon record (template id, coupon ids, shop and product scopes, usage limits, time
 * fields and amounts) and carries it between Android components as a Parcel. writeToParcel and the
 * Parcel constructor share one field order mixing strings, ints, string and long arrays,
 * byte-encoded booleans, a typed ECUseTime array and four serialized BigDecimal amounts. The class
 * declares no no-argument constructor, so code outside its package and subclasses gets instances
 * through CREATOR.
 */
package com.king.stone.member.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;
import java.util.HashMap;

public class ECoupon implements Parcelable {

    public String template_id;
    public String[] coupon_ids;

    public String title;        // 优惠券标题
    public int type;            // 类型：1，可打折；2，可抵消
    public long[] sids;            // 使用店铺
    public String[] products;     // 使用产品

    public String products_ext; // 产品辅助字段
    // 有效时间
    public String effective_time;
    public String failure_time;

    public int limit_type;          // 限制类型
    public String[] limitations;       // 会员等级字段,要使用时，取值为传入的会员等级ID，可以为多个

    public int max_use;             // 1:只限使用1次，2：可使用无限次，其他：可使用n次
    public boolean mix_use;         // 是否允许真实金额支付
    public int mix_use_value;       // 1：与真实金额一起支付,非0或1 与优惠券代码一起支付
    public String[] limit_mix_coupon;        // 与优惠券代码一起支付字段，默认为[]，当mix_use_value为非0或1的时候该属性才会有值，存放优惠券模板ID
    public boolean is_diy_deno;     // 是否自定义面额
    public int use_scope;           // 1:随时使用,2:周期使用
    public int status;              // 0是未删除;1是删除

    public String is_all_shop;         // 是否适合所有门店
    public String[] use_week_day;       // 使用周期：默认[]  周日:0，周一:1
    public boolean give_friend;     // 可以赠送朋友
    /**
     * Each element is written by its own writeToParcel with the flags passed in, and a null
     * element comes back as a null slot in the rebuilt array.
     */
    public ECUseTime[] valid_use_times;      // 有效使用时间，use_scope为2才会显示，默认[]
    public String coupon_pack;

    public int is_full;
    public String summary;
    public String valid_data;
    public String creator;
    public String created;

    public BigDecimal deno;         // 面额
    public BigDecimal discount;     // 折扣
    public BigDecimal fact_amount;  // 购买优惠券支付金额
    public BigDecimal enable_amount; // 使用条件 --金额（款项）

    public HashMap<String, String> shop_ids;// 使用门店

    /**
     * Mirrors writeToParcel field for field. Booleans travel as one byte and read back true for
     * any nonzero value. Arrays written as null come back null, not empty. shop_ids is not
     * parceled and stays null.
     */
    protected ECoupon(Parcel in) {
        // Changing a field's type means changing both its write and its read; for example, turning
        // type into a long needs writeLong and readLong, or every later field is misread.
        template_id = in.readString();
        coupon_ids = in.createStringArray();
        title = in.readString();
        type = in.readInt();
        sids = in.createLongArray();
        products = in.createStringArray();
        products_ext = in.readString();
        effective_time = in.readString();
        failure_time = in.readString();
        limit_type = in.readInt();
        limitations = in.createStringArray();
        max_use = in.readInt();
        mix_use = in.readByte() != 0;
        mix_use_value = in.readInt();
        limit_mix_coupon = in.createStringArray();
        is_diy_deno = in.readByte() != 0;
        use_scope = in.readInt();
        status = in.readInt();
        is_all_shop = in.readString();
        use_week_day = in.createStringArray();
        give_friend = in.readByte() != 0;
        // ECUseTime.CREATOR rebuilds each element, so that class's own write and read order must
        // agree as well.
        valid_use_times = in.createTypedArray(ECUseTime.CREATOR);
        coupon_pack = in.readString();
        is_full = in.readInt();
        summary = in.readString();
        valid_data = in.readString();
        creator = in.readString();
        created = in.readString();
        // Read back by Java deserialization; a null amount stays null, and a set one keeps its
        // scale.
        deno = (BigDecimal) in.readSerializable();
        discount = (BigDecimal) in.readSerializable();
        fact_amount = (BigDecimal) in.readSerializable();
        enable_amount = (BigDecimal) in.readSerializable();
    }

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(template_id);
        dest.writeStringArray(coupon_ids);
        dest.writeString(title);
        dest.writeInt(type);
        dest.writeLongArray(sids);
        dest.writeStringArray(products);
        dest.writeString(products_ext);
        dest.writeString(effective_time);
        dest.writeString(failure_time);
        dest.writeInt(limit_type);
        dest.writeStringArray(limitations);
        dest.writeInt(max_use);
        dest.writeByte((byte) (mix_use ? 1 : 0));
        dest.writeInt(mix_use_value);
        dest.writeStringArray(limit_mix_coupon);
        dest.writeByte((byte) (is_diy_deno ? 1 : 0));
        dest.writeInt(use_scope);
        dest.writeInt(status);
        dest.writeString(is_all_shop);
        dest.writeStringArray(use_week_day);
        dest.writeByte((byte) (give_friend ? 1 : 0));
        // flags is passed through so the nested elements are written with the same flags as this
        // object.
        dest.writeTypedArray(valid_use_times, flags);
        dest.writeString(coupon_pack);
        dest.writeInt(is_full);
        dest.writeString(summary);
        dest.writeString(valid_data);
        dest.writeString(creator);
        dest.writeString(created);
        dest.writeSerializable(deno);
        dest.writeSerializable(discount);
        dest.writeSerializable(fact_amount);
        dest.writeSerializable(enable_amount);
    }

    /**
     * Android finds this field reflectively by the exact name CREATOR, so it must stay public,
     * static and named this way.
     */
    public static final Creator<ECoupon> CREATOR = new Creator<ECoupon>() {
        @Override
        public ECoupon createFromParcel(Parcel in) {
            return new ECoupon(in);
        }

        @Override
        public ECoupon[] newArray(int size) {
            return new ECoupon[size];
        }
    };
}
