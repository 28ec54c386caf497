/*
 * Holds one order line item as public mutable fields: identifiers, names, quantities, prices,
 * discount amounts and flags. Instances can be copied field by field, sent between Android
 * components as a Parcel, and rendered as a text of key=value pairs. The copy constructor, the
 * Parcel constructor and writeToParcel each cover the same field set. The two Parcel methods must
 * also keep the same field order, because the Parcel stores no field names.
 */
package com.dh.library.entity.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.dh.library.util.StringUtil;

import java.math.BigDecimal;

/**
 * Has no validation or invariants. Any field may be null except isPlanDis, and every reader of
 * these fields has to handle null.
 */
public class ReDetail implements Parcelable {
    /**
     * 键
     */
    public Integer id;
    /**
     * 添加数量
     */
    public Integer addNum;
    /**
     * 菜式名称
     */
    public String menuName;
    /**
     * 分类id
     */
    public String categoryId;
    /**
     * 成本价
     */
    public BigDecimal costPrice;
    /**
     * 菜单id
     */
    public String menuId;
    /**
     * 是否退菜
     */
    public Boolean isChargeback;
    /**
     * Nullable Boolean like the other flags, so it travels through the Parcel as a three-state
     * byte rather than as plain true or false.
     */
    public Boolean isSpecial;
    /**
     * 是否可打折
     */
    public Boolean isCanDis;
    /**
     * 折扣金额
     */
    public BigDecimal dsAmount;
    /**
     * These three BigDecimal discount amounts, like the others, are written at the tail of the
     * Parcel through writeSerializable and may be null.
     */
    public BigDecimal orderDsAm;
    public BigDecimal priceDsAm;
    public BigDecimal singleDsAm;
    /**
     * Nullable Integer. In the Parcel it is preceded by a presence byte, as with every Integer
     * field here.
     */
    public Integer scsn;
    /**
     * 金额
     */
    public BigDecimal amount;
    /**
     * Nullable Integer with a presence byte in the Parcel. The code attaches no range or meaning
     * to its values.
     */
    public Integer orderType;
    /**
     * 退单金额
     */
    public BigDecimal chargeback;
    /**
     * 原价
     */
    public BigDecimal oldPrice;
    /**
     * 数量
     */
    public BigDecimal quantity;
    /**
     * 催菜数量
     */
    public Integer hurryMenuNum;
    /**
     * 折扣
     */
    public BigDecimal discount;
    /**
     * 整单折扣
     */
    public BigDecimal orderDis;
    /**
     * 折扣类型
     */
    public Integer discountType;
    /**
     * Nullable Integer carried with a presence byte, placed in the Parcel right after
     * discountType.
     */
    public Integer detailDSType;
    /**
     * Nullable BigDecimal, serialized in the tail block between orderDis and cancelNum.
     */
    public BigDecimal factAmount;
    /**
     * 桌台编号
     */
    public Integer tableId;
    /**
     * Plain String written with writeString, so a null value comes back as null.
     */
    public String unit;
    /**
     * Nullable Integer with a presence byte, written between unit and memo.
     */
    public Integer mnty;
    /**
     * 备注
     */
    public String memo;
    /**
     * BigDecimal rather than Integer, so fractional amounts survive the Parcel round trip.
     */
    public BigDecimal cancelNum;
    /**
     * 分类名称
     */
    public String categoryName;
    /**
     * 创建时间
     */
    public String createTime;
    /**
     * 商户订单
     */
    public String shopOrderId;
    /**
     * 单品价格
     */
    public BigDecimal price;
    /**
     * 订单数量
     */
    public BigDecimal orderNum;
    /**
     * 叫醒数量
     */
    public Integer wakeMenuNum;
    /**
     * posId and locationId are plain Strings, written one after the other with writeString.
     */
    public String posId;
    public String locationId;
    /**
     * 更新时间
     */
    public String updateTime;
    /**
     * Copied by the copy constructor and carried in the Parcel, but not included in toString.
     */
    public String palmId;
    /**
     * 菜单状态
     */
    public Integer status;
    /**
     * vip价格
     */
    public Integer vipPrice;
    /**
     * Nullable Integer, written after vipPrice. toString prints it under the key pretype.
     */
    public Integer preType;
    /**
     * 最后修改的金额
     */
    public BigDecimal lastEditPrice;
    /**
     * 加工方式
     */
    public String cookMode;
    /**
     * 是否同步
     */
    public Boolean isSync;
    /**
     * 是否改单
     */
    public Boolean isModify;
    /**
     * 是否为称重单品
     */
    public Boolean isWeight;
    /**
     * Nullable Integer, the last Integer written before the two parent ids.
     */
    public Integer type;
    /**
     * 父级菜单
     */
    public String parentMenuId;
    /**
     * Plain String written with writeString, after parentMenuId.
     */
    public String parentDetailId;
    /**
     * Primitive boolean, so it defaults to false and is never null. The Parcel stores it as a
     * single 1 or 0 byte with no presence marker, and toString leaves it out.
     */
    public boolean isPlanDis;

    public ReDetail() {
    }

    /**
     * Assigns every field from the source object. A null argument throws NullPointerException on
     * the first access. All field types are immutable (Integer, String, BigDecimal, Boolean,
     * boolean), so later reassignments on either object do not show in the other. A new field must
     * be added here as well as in both Parcel methods.
     */
    public ReDetail(ReDetail reDetail) {
        id = reDetail.id;
        addNum = reDetail.addNum;
        menuName = reDetail.menuName;
        categoryId = reDetail.categoryId;
        costPrice = reDetail.costPrice;
        menuId = reDetail.menuId;
        isChargeback = reDetail.isChargeback;
        isSpecial = reDetail.isSpecial;
        isCanDis = reDetail.isCanDis;
        dsAmount = reDetail.dsAmount;
        orderDsAm = reDetail.orderDsAm;
        priceDsAm = reDetail.priceDsAm;
        singleDsAm = reDetail.singleDsAm;
        scsn = reDetail.scsn;
        amount = reDetail.amount;
        orderType = reDetail.orderType;
        chargeback = reDetail.chargeback;
        oldPrice = reDetail.oldPrice;
        quantity = reDetail.quantity;
        hurryMenuNum = reDetail.hurryMenuNum;
        discount = reDetail.discount;
        orderDis = reDetail.orderDis;
        discountType = reDetail.discountType;
        detailDSType = reDetail.detailDSType;
        factAmount = reDetail.factAmount;
        tableId = reDetail.tableId;
        unit = reDetail.unit;
        mnty = reDetail.mnty;
        memo = reDetail.memo;
        cancelNum = reDetail.cancelNum;
        categoryName = reDetail.categoryName;
        createTime = reDetail.createTime;
        shopOrderId = reDetail.shopOrderId;
        price = reDetail.price;
        orderNum = reDetail.orderNum;
        wakeMenuNum = reDetail.wakeMenuNum;
        posId = reDetail.posId;
        locationId = reDetail.locationId;
        updateTime = reDetail.updateTime;
        palmId = reDetail.palmId;
        status = reDetail.status;
        vipPrice = reDetail.vipPrice;
        preType = reDetail.preType;
        lastEditPrice = reDetail.lastEditPrice;
        cookMode = reDetail.cookMode;
        isSync = reDetail.isSync;
        isModify = reDetail.isModify;
        isWeight = reDetail.isWeight;
        type = reDetail.type;
        parentMenuId = reDetail.parentMenuId;
        parentDetailId = reDetail.parentDetailId;
        isPlanDis = reDetail.isPlanDis;
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. Reading one field out of order
     * would shift every later read and corrupt the rest of the object.
     */
    protected ReDetail(Parcel in) {
        // A presence byte of 0 means the writer had null; any other value means an int follows.
        // For example, the bytes 1 then 42 give id = 42, while a single 0 gives null and consumes
        // no int.
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readInt();
        }
        if (in.readByte() == 0) {
            addNum = null;
        } else {
            addNum = in.readInt();
        }
        menuName = in.readString();
        categoryId = in.readString();
        menuId = in.readString();
        // Decodes the three-state flag: 0 becomes null, 1 becomes true, and any other byte becomes
        // false. The writer uses 2 for false.
        final byte tmpIsChargeback = in.readByte();
        isChargeback = tmpIsChargeback == 0 ? null : tmpIsChargeback == 1;
        final byte tmpIsSpecial = in.readByte();
        isSpecial = tmpIsSpecial == 0 ? null : tmpIsSpecial == 1;
        final byte tmpIsCanDis = in.readByte();
        isCanDis = tmpIsCanDis == 0 ? null : tmpIsCanDis == 1;
        // The Integer fields from scsn through tableId use the same presence-byte scheme as id.
        if (in.readByte() == 0) {
            scsn = null;
        } else {
            scsn = in.readInt();
        }
        if (in.readByte() == 0) {
            orderType = null;
        } else {
            orderType = in.readInt();
        }
        if (in.readByte() == 0) {
            hurryMenuNum = null;
        } else {
            hurryMenuNum = in.readInt();
        }
        if (in.readByte() == 0) {
            discountType = null;
        } else {
            discountType = in.readInt();
        }
        if (in.readByte() == 0) {
            detailDSType = null;
        } else {
            detailDSType = in.readInt();
        }
        if (in.readByte() == 0) {
            tableId = null;
        } else {
            tableId = in.readInt();
        }
        // Strings carry their own null handling inside readString, so they need no presence byte.
        unit = in.readString();
        if (in.readByte() == 0) {
            mnty = null;
        } else {
            mnty = in.readInt();
        }
        memo = in.readString();
        categoryName = in.readString();
        createTime = in.readString();
        shopOrderId = in.readString();
        if (in.readByte() == 0) {
            wakeMenuNum = null;
        } else {
            wakeMenuNum = in.readInt();
        }
        posId = in.readString();
        locationId = in.readString();
        updateTime = in.readString();
        palmId = in.readString();
        if (in.readByte() == 0) {
            status = null;
        } else {
            status = in.readInt();
        }
        if (in.readByte() == 0) {
            vipPrice = null;
        } else {
            vipPrice = in.readInt();
        }
        if (in.readByte() == 0) {
            preType = null;
        } else {
            preType = in.readInt();
        }
        cookMode = in.readString();
        // isSync, isModify and isWeight use the same 0/1/2 encoding as the earlier Boolean flags.
        final byte tmpIsSync = in.readByte();
        isSync = tmpIsSync == 0 ? null : tmpIsSync == 1;
        final byte tmpIsModify = in.readByte();
        isModify = tmpIsModify == 0 ? null : tmpIsModify == 1;
        final byte tmpIsWeight = in.readByte();
        isWeight = tmpIsWeight == 0 ? null : tmpIsWeight == 1;
        if (in.readByte() == 0) {
            type = null;
        } else {
            type = in.readInt();
        }
        parentMenuId = in.readString();
        parentDetailId = in.readString();
        // Any nonzero byte counts as true, which matches the 1/0 written for this primitive.
        isPlanDis = in.readByte() != 0;
        // The BigDecimal fields are read last, in the same sequence as writes 455 to 470.
        // readSerializable returns null where a null was written and otherwise yields the
        // deserialized value, so null amounts round-trip unchanged.
        costPrice = (BigDecimal) in.readSerializable();
        dsAmount = (BigDecimal) in.readSerializable();
        orderDsAm = (BigDecimal) in.readSerializable();
        priceDsAm = (BigDecimal) in.readSerializable();
        singleDsAm = (BigDecimal) in.readSerializable();
        amount = (BigDecimal) in.readSerializable();
        chargeback = (BigDecimal) in.readSerializable();
        oldPrice = (BigDecimal) in.readSerializable();
        quantity = (BigDecimal) in.readSerializable();
        discount = (BigDecimal) in.readSerializable();
        orderDis = (BigDecimal) in.readSerializable();
        factAmount = (BigDecimal) in.readSerializable();
        cancelNum = (BigDecimal) in.readSerializable();
        price = (BigDecimal) in.readSerializable();
        orderNum = (BigDecimal) in.readSerializable();
        lastEditPrice = (BigDecimal) in.readSerializable();
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Ignores flags and writes a fixed layout. Nullable Integers become a presence byte plus an
     * int, Booleans become one three-state byte, Strings go through writeString, the primitive
     * flag becomes one byte, and all BigDecimals are written in a block at the end.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes 0 alone for null. Otherwise it writes 1 followed by the unboxed int; unboxing is
        // only reached after the null check.
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(id);
        }
        if (addNum == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(addNum);
        }
        dest.writeString(menuName);
        dest.writeString(categoryId);
        dest.writeString(menuId);
        // Maps null to 0, true to 1 and false to 2. For example, Boolean.FALSE is written as 2 and
        // read back as false, because 2 is nonzero but not 1.
        dest.writeByte((byte) (isChargeback == null ? 0 : isChargeback ? 1 : 2));
        dest.writeByte((byte) (isSpecial == null ? 0 : isSpecial ? 1 : 2));
        dest.writeByte((byte) (isCanDis == null ? 0 : isCanDis ? 1 : 2));
        if (scsn == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(scsn);
        }
        if (orderType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(orderType);
        }
        if (hurryMenuNum == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(hurryMenuNum);
        }
        if (discountType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(discountType);
        }
        if (detailDSType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(detailDSType);
        }
        if (tableId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(tableId);
        }
        // unit is written between tableId and mnty. The reader must consume it at the same point.
        dest.writeString(unit);
        if (mnty == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(mnty);
        }
        dest.writeString(memo);
        dest.writeString(categoryName);
        dest.writeString(createTime);
        dest.writeString(shopOrderId);
        if (wakeMenuNum == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(wakeMenuNum);
        }
        // These four Strings must stay in this order to match the reads in the Parcel constructor.
        dest.writeString(posId);
        dest.writeString(locationId);
        dest.writeString(updateTime);
        dest.writeString(palmId);
        if (status == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(status);
        }
        if (vipPrice == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(vipPrice);
        }
        if (preType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(preType);
        }
        dest.writeString(cookMode);
        // Same three-state encoding as isChargeback, applied to the sync, modify and weight flags.
        dest.writeByte((byte) (isSync == null ? 0 : isSync ? 1 : 2));
        dest.writeByte((byte) (isModify == null ? 0 : isModify ? 1 : 2));
        dest.writeByte((byte) (isWeight == null ? 0 : isWeight ? 1 : 2));
        if (type == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(type);
        }
        dest.writeString(parentMenuId);
        dest.writeString(parentDetailId);
        // No presence byte is needed because a primitive boolean can't be null.
        dest.writeByte((byte) (isPlanDis ? 1 : 0));
        // writeSerializable accepts null, so a missing amount is recorded in place and the
        // following fields stay aligned.
        dest.writeSerializable(costPrice);
        dest.writeSerializable(dsAmount);
        dest.writeSerializable(orderDsAm);
        dest.writeSerializable(priceDsAm);
        dest.writeSerializable(singleDsAm);
        dest.writeSerializable(amount);
        dest.writeSerializable(chargeback);
        dest.writeSerializable(oldPrice);
        dest.writeSerializable(quantity);
        dest.writeSerializable(discount);
        dest.writeSerializable(orderDis);
        dest.writeSerializable(factAmount);
        dest.writeSerializable(cancelNum);
        dest.writeSerializable(price);
        dest.writeSerializable(orderNum);
        dest.writeSerializable(lastEditPrice);
    }

    /**
     * The Parcelable mechanism uses this to rebuild instances. createFromParcel delegates to the
     * Parcel constructor, and newArray supplies typed arrays of the requested size.
     */
    public static final Creator<ReDetail> CREATOR = new Creator<ReDetail>() {
        @Override
        public ReDetail createFromParcel(Parcel in) {
            return new ReDetail(in);
        }

        @Override
        public ReDetail[] newArray(int size) {
            return new ReDetail[size];
        }
    };

    /**
     * Builds one string of key=value pairs with lowercase underscore keys and a leading space.
     * String values are wrapped in single quotes and numbers are printed bare, so null prints as
     * null. Boolean flags are passed through StringUtil.getIntStrByBoolean instead of printing
     * true or false. id, palmId and isPlanDis are not included.
     */
    @Override
    public String toString() {
        return " add_num =" + addNum +
                ", menu_name ='" + menuName + '\'' +
                ", category_id ='" + categoryId + '\'' +
                ", cost_price =" + costPrice +
                ", menu_id ='" + menuId + '\'' +
                ", is_chargeback =" + StringUtil.getIntStrByBoolean(isChargeback) +
                ", is_special =" + StringUtil.getIntStrByBoolean(isSpecial) +
                ", is_can_dis =" + StringUtil.getIntStrByBoolean(isCanDis) +
                ", ds_amount =" + dsAmount +
                ", order_ds_am =" + orderDsAm +
                ", price_ds_am =" + priceDsAm +
                ", single_ds_am =" + singleDsAm +
                ", scsn =" + scsn +
                ", amount =" + amount +
                ", order_type =" + orderType +
                ", chargeback =" + chargeback +
                ", old_price =" + oldPrice +
                ", quantity =" + quantity +
                ", hurry_menu_num =" + hurryMenuNum +
                ", discount =" + discount +
                ", order_dis =" + orderDis +
                ", discount_type =" + discountType +
                ", detail_ds_type =" + detailDSType +
                ", fact_amount=" + factAmount +
                ", table_id=" + tableId +
                ", unit='" + unit + '\'' +
                ", mnty=" + mnty +
                ", memo='" + memo + '\'' +
                ", cancel_num=" + cancelNum +
                ", category_name='" + categoryName + '\'' +
                ", create_time='" + createTime + '\'' +
                ", shop_order_id='" + shopOrderId + '\'' +
                ", price=" + price +
                ", order_num=" + orderNum +
                ", wake_menu_num=" + wakeMenuNum +
                ", pos_id='" + posId + '\'' +
                ", location_id='" + locationId + '\'' +
                ", update_time='" + updateTime + '\'' +
                ", status=" + status +
                ", vip_price=" + vipPrice +
                ", pretype=" + preType +
                ", last_edit_price=" + lastEditPrice +
                ", cook_mode='" + cookMode + '\'' +
                ", is_sync=" + StringUtil.getIntStrByBoolean(isSync) +
                ", is_modify=" + StringUtil.getIntStrByBoolean(isModify) +
                ", is_weight=" + StringUtil.getIntStrByBoolean(isWeight) +
                ", type=" + type +
                ", parent_menu_id ='" + parentMenuId + '\'' +
                ", parent_detail_id ='" + parentDetailId + '\'';
    }
}
