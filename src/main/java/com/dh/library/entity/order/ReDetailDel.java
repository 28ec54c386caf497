/*
 * Holds one order line as public mutable fields and moves it between Android components by
 * flattening it into a Parcel and rebuilding it through CREATOR. writeToParcel and the Parcel
 * constructor walk the fields in one fixed sequence, and nullable Integers and Booleans get a
 * marker byte, so the two methods must be edited together: a field added, removed or moved in one
 * but not the other shifts every later read. The copy constructor gives a separate holder whose
 * fields start out pointing at the source's values. toString renders the fields as snake_case
 * name=value pairs. None of the shown methods checks or computes any value; amounts and flags are
 * stored exactly as assigned.
 */
package com.dh.library.entity.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.dh.library.util.StringUtil;

import java.math.BigDecimal;

/**
 * Line item of an order that can be passed through an Android Parcel. The BigDecimal fields are
 * written after the Integer, Boolean and String fields.
 */
public class ReDetailDel  implements Parcelable{
    /**
     * Integer rather than int so that a missing value can stay null; in the parcel a present value
     * costs one marker byte plus a four-byte int.
     */
    public Integer   addNum    ;    // 加价
    public String    menuName   ;    //菜品名称
    public String    categoryId ;    //分类id
    /**
     * Money and quantity fields are BigDecimal so exact decimal values such as 12.50 keep both
     * digits and scale through the parcel, since serialization stores the unscaled value together
     * with the scale.
     */
    public BigDecimal costPrice  ;    //成本价
    public String    menuId     ;    //菜品id
    public Boolean   isChargeback ;    //退菜标记
    public Boolean   isSpecial   ;    //特色菜标记
    public Boolean   isCanDis   ;    //可打折标记
    public BigDecimal dsAmount   ;    //单品金额折扣
    public BigDecimal orderDsAm ;    //账单折扣
    public BigDecimal priceDsAm ;    //改价折扣
    public BigDecimal singleDsAm;    //整单折扣
    public BigDecimal amount      ;    //总价
    public Integer   orderType   ;    //1,加菜 2,退菜
    public BigDecimal   chargeback ;    //退菜数量
    public BigDecimal oldPrice    ;    //原价
    public BigDecimal quantity     ;    //数量
    public Integer    hurryMenuNum;    //急单标记
    public BigDecimal discount       ;    //折扣
    public BigDecimal orderDis      ;    //打折
    public Integer   discountType ;    //折扣方式：1，单品折扣，2 修改价格口分
    public Integer   detailDSType;    //单品折扣类型
    /**
     * Written first to the parcel and copied by the copy constructor, but left out of toString.
     */
    public Integer    id   ;
    public BigDecimal factAmount    ;    //实际金额
    public Integer   tableId          ;    //台位Id
    public String    unit             ;    //单位
    public Integer   mnty             ;    //桌号
    public String    memo             ;    //备注
    public BigDecimal   cancelNum       ;    //退菜数量
    public String    categoryName    ;    //分类名称
    public String    createTime      ;    //创建时间
    public String    shopOrderId     ;    //账单流水Id
    public BigDecimal   price         ;    //单价
    public BigDecimal   orderNum      ;    //单品总数量
    public Integer   wakeMenuNum    ;    //赠菜标记
    public String    posId           ;    //收银点Id
    public String    locationId      ;    //餐厅Id
    public String    updateTime      ;    //更新时间
    /**
     * Travels as a plain String in the parcel and, unlike the neighbouring id fields, does not
     * appear in toString.
     */
    public String    palmId          ;
    public Integer    status          ;    //状态
    public Integer   vipPrice        ;    //会员价
    public Integer   preType        ;    //等叫的类型
    public BigDecimal   lastEditPrice  ;    //上次修改的价格
    public String    cookMode        ;    //菜品做法
    public Boolean   isSync         ;    //是否同步过了
    public Boolean   isModify       ;    //是否修改过
    public Boolean   isWeight       ;    //是否是称重菜品
    public Integer    type             ;    //组合菜标记
    public String    parentMenuId    ;    //子菜品所属主菜Id
    public String    parentDetailId  ;    //子菜品所属主菜明细Id

    /**
     * Leaves every field null; callers fill the public fields directly. Such an instance can be
     * parceled as is, because each Integer and Boolean write checks for null, and Parcel's String
     * and Serializable writes accept null.
     */
    public ReDetailDel() {
    }

    /**
     * Copies every field. Values are shared by reference, so reassigning a field on the copy
     * leaves the source unchanged. A null argument throws NullPointerException on the first field
     * read.
     */
    public ReDetailDel(ReDetailDel  reDetail) {
        // The order of these assignments has no effect; only the two parcel methods depend on
        // field order.
        this.id             =   reDetail.id             ;
        this.addNum         =   reDetail.addNum         ;
        this.menuName       =   reDetail.menuName       ;
        this.categoryId     =   reDetail.categoryId     ;
        this.costPrice      =   reDetail.costPrice      ;
        this.menuId         =   reDetail.menuId         ;
        this.isChargeback   =   reDetail.isChargeback    ;
        this.isSpecial      =   reDetail.isSpecial      ;
        this.isCanDis      =   reDetail.isCanDis      ;
        this.dsAmount       =   reDetail.dsAmount       ;
        this.orderDsAm      =   reDetail.orderDsAm      ;
        this.priceDsAm      =   reDetail.priceDsAm      ;
        this.singleDsAm     =   reDetail.singleDsAm     ;
        this.amount         =   reDetail.amount         ;
        this.orderType      =   reDetail.orderType      ;
        this.chargeback      =   reDetail.chargeback      ;
        this.oldPrice        =   reDetail.oldPrice        ;
        this.quantity        =   reDetail.quantity        ;
        this.hurryMenuNum    =   reDetail.hurryMenuNum    ;
        this.discount        =   reDetail.discount        ;
        this.orderDis        =   reDetail.orderDis        ;
        this.discountType    =   reDetail.discountType    ;
        this.detailDSType    =   reDetail.detailDSType    ;
        this.factAmount        =   reDetail.factAmount        ;
        this.tableId            =   reDetail.tableId           ;
        this.unit               =   reDetail.unit              ;
        this.mnty               =   reDetail.mnty              ;
        this.memo               =   reDetail.memo              ;
        this.cancelNum          =   reDetail.cancelNum         ;
        this.categoryName       =   reDetail.categoryName      ;
        this.createTime         =   reDetail.createTime        ;
        this.shopOrderId        =   reDetail.shopOrderId       ;
        this.price              =   reDetail.price             ;
        this.orderNum           =   reDetail.orderNum          ;
        this.wakeMenuNum        =   reDetail.wakeMenuNum       ;
        this.posId              =   reDetail.posId             ;
        this.locationId         =   reDetail.locationId        ;
        this.updateTime         =   reDetail.updateTime        ;
        this.palmId             =   reDetail.palmId            ;
        this.status             =   reDetail.status            ;
        this.vipPrice           =   reDetail.vipPrice          ;
        this.preType            =   reDetail.preType           ;
        this.lastEditPrice      =   reDetail.lastEditPrice     ;
        this.cookMode           =   reDetail.cookMode          ;
        this.isSync             =   reDetail.isSync            ;
        this.isModify           =   reDetail.isModify          ;
        this.isWeight           =   reDetail.isWeight          ;
        this.type               =   reDetail.type              ;
        this.parentMenuId       =   reDetail.parentMenuId      ;
        this.parentDetailId     =   reDetail.parentDetailId    ;
    }
    /**
     * Reads the fields back in exactly the sequence writeToParcel produced. The parcel carries no
     * field names, so the position of each read is what ties a value to a field. CREATOR calls
     * this constructor, and a parcel written with a different field list gives misassigned values
     * or a failing read.
     */
    protected ReDetailDel(Parcel in) {
        // Marker byte 0 means the writer had null and no int follows; any other value means an int
        // follows. Example: id = 7 is stored as byte 1 then int 7, while a null id is the single
        // byte 0.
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
        byte tmpIsChargeback = in.readByte();
        // Decodes the three-state byte: 0 gives null, 1 gives true, and any other value, normally
        // 2, gives false.
        isChargeback = tmpIsChargeback == 0 ? null : tmpIsChargeback == 1;
        byte tmpIsSpecial = in.readByte();
        isSpecial = tmpIsSpecial == 0 ? null : tmpIsSpecial == 1;
        byte tmpIsCanDis = in.readByte();
        isCanDis = tmpIsCanDis == 0 ? null : tmpIsCanDis == 1;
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
        // Strings need no marker byte because readString returns null when writeString was given
        // null.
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
        byte tmpIsSync = in.readByte();
        isSync = tmpIsSync == 0 ? null : tmpIsSync == 1;
        byte tmpIsModify = in.readByte();
        isModify = tmpIsModify == 0 ? null : tmpIsModify == 1;
        byte tmpIsWeight = in.readByte();
        isWeight = tmpIsWeight == 0 ? null : tmpIsWeight == 1;
        if (in.readByte() == 0) {
            type = null;
        } else {
            type = in.readInt();
        }
        parentMenuId = in.readString();
        parentDetailId = in.readString();
        // The BigDecimal block begins only after the last String. Each cast expects a BigDecimal
        // or null in that slot; any other object there throws ClassCastException.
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
     * Android looks up this public static field by the exact name CREATOR to rebuild instances.
     * createFromParcel delegates to the protected constructor, and newArray lets Parcel build
     * typed arrays of this class.
     */
    public static final Creator<ReDetailDel> CREATOR = new Creator<ReDetailDel>() {
        @Override
        public ReDetailDel createFromParcel(Parcel in) {
            return new ReDetailDel(in);
        }

        @Override
        public ReDetailDel[] newArray(int size) {
            return new ReDetailDel[size];
        }
    };

    /**
     * Renders each field as name=value with snake_case names and single quotes around String
     * values, so a null String shows as 'null'. Boolean flags go through
     * StringUtil.getIntStrByBoolean instead of being concatenated directly.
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
                ", parent_menu_id='" + parentMenuId + '\'' +
                ", parent_detail_id='" + parentDetailId + '\'' ;
    }

    /**
     * Returns 0 because no field holds a file descriptor, so the parcel needs no special handling.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is not read, so the layout is the same on every call. Nullable Integers,
     * Strings and Boolean bytes come first, interleaved in a fixed order, and the sixteen
     * BigDecimals follow. Any change here must be made at the same position in
     * ReDetailDel(Parcel).
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The null check has to come before writeInt, because unboxing a null Integer throws
        // NullPointerException.
        if (id == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(id);
        }
        if (addNum == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(addNum);
        }
        // writeString accepts null, which is why Strings are written without a marker byte.
        parcel.writeString(menuName);
        parcel.writeString(categoryId);
        parcel.writeString(menuId);
        // Boolean encoding: 0 = null, 1 = true, 2 = false
        parcel.writeByte((byte) (isChargeback == null ? 0 : isChargeback ? 1 : 2));
        parcel.writeByte((byte) (isSpecial == null ? 0 : isSpecial ? 1 : 2));
        parcel.writeByte((byte) (isCanDis == null ? 0 : isCanDis ? 1 : 2));
        if (orderType == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(orderType);
        }
        if (hurryMenuNum == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(hurryMenuNum);
        }
        if (discountType == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(discountType);
        }
        if (detailDSType == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(detailDSType);
        }
        if (tableId == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(tableId);
        }
        parcel.writeString(unit);
        if (mnty == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(mnty);
        }
        parcel.writeString(memo);
        parcel.writeString(categoryName);
        parcel.writeString(createTime);
        parcel.writeString(shopOrderId);
        if (wakeMenuNum == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(wakeMenuNum);
        }
        parcel.writeString(posId);
        parcel.writeString(locationId);
        parcel.writeString(updateTime);
        parcel.writeString(palmId);
        if (status == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(status);
        }
        if (vipPrice == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(vipPrice);
        }
        if (preType == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(preType);
        }
        parcel.writeString(cookMode);
        parcel.writeByte((byte) (isSync == null ? 0 : isSync ? 1 : 2));
        parcel.writeByte((byte) (isModify == null ? 0 : isModify ? 1 : 2));
        parcel.writeByte((byte) (isWeight == null ? 0 : isWeight ? 1 : 2));
        if (type == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(type);
        }
        parcel.writeString(parentMenuId);
        parcel.writeString(parentDetailId);
        // writeSerializable uses Java serialization, which keeps BigDecimal scale: 3.10 comes back
        // as 3.10 and not 3.1, so equals comparisons on the rebuilt object still match.
        parcel.writeSerializable(costPrice);
        parcel.writeSerializable(dsAmount);
        parcel.writeSerializable(orderDsAm);
        parcel.writeSerializable(priceDsAm);
        parcel.writeSerializable(singleDsAm);
        parcel.writeSerializable(amount);
        parcel.writeSerializable(chargeback);
        parcel.writeSerializable(oldPrice);
        parcel.writeSerializable(quantity);
        parcel.writeSerializable(discount);
        parcel.writeSerializable(orderDis);
        parcel.writeSerializable(factAmount);
        parcel.writeSerializable(cancelNum);
        parcel.writeSerializable(price);
        parcel.writeSerializable(orderNum);
        parcel.writeSerializable(lastEditPrice);
    }
}
