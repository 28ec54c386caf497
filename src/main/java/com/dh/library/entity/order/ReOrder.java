/*
 * Holds an order header as public mutable fields and moves it between Android components through a
 * Parcel. writeToParcel and ReOrder(Parcel) must visit the same fields in the same sequence,
 * because the parcel stores only values and each read takes whatever sits at its position.
 * Nullable Integer and Long fields carry a marker byte, Booleans use a three-state byte, and all
 * BigDecimal amounts come after the last scalar field. toString renders every declared field as a
 * snake_case name=value pair.
 */
package com.dh.library.entity.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.dh.library.util.StringUtil;

import java.math.BigDecimal;

/**
 * Order header that can be passed through an Android Parcel. Only part of the fields are written:
 * orderStatus, isSync and isModify are not, and are null in an instance created from a parcel.
 */
public class ReOrder implements Parcelable {
    public String orderId             ;    // 账单ID
    public BigDecimal addfee              ;
    public String  hallName              ;
    public Integer hallId              ;
    public Integer peopleNum             ;
    public Boolean isChargeback         ;
    public String waiter                ;
    public Boolean isPayoff               ;
    public BigDecimal dsAmount        ;
    public BigDecimal amount          ;
    public String    tableName          ;
    public String    payWay             ;    // 收款方式
    public String     palmId            ;
    public Integer    orderType         ;
    public String    orderStatus        ;
    public String    orderTime             ;
    public String    checkTime             ;
    public BigDecimal   chargeback          ;
    public BigDecimal   directAmount        ;
    public BigDecimal   manualDirectAm      ;
    public String    saleDate           ;
    public String    payCode        ;
    public Integer     islive         ;
    public BigDecimal discount          ;
    public Integer    discountType      ;
    /**
     * A Long, so it travels as writeLong and readLong (eight bytes) rather than as an int;
     * changing only one side would misalign every later field.
     */
    public Long     locationId      ;
    public BigDecimal factAmount        ;
    public Integer  tableId         ;
    public String   openId         ;
    public String   saler         ;
    public String   memo            ;
    public Integer renum            ;
    public String  cashierName     ;
    public String  cashierCode     ;
    public String  shopOrderId     ;
    public String posId            ;
    public String  createTime      ;
    public String  updateTime      ;
    public Integer  addNum          ;
    public Boolean isSync         ;
    public Boolean isModify  ;
    public BigDecimal enoughDisAm     ;    //整单优惠
    public BigDecimal categoryDisAm   ;    //分类优惠
    public BigDecimal memberDisAm     ;    //会员优惠
    public BigDecimal singleDisAm     ;    //单菜优惠
    public BigDecimal halfDisAm       ;    //半菜优惠
    public BigDecimal specialDisAm    ;    //特价优惠

    /**
     * Leaves every field null. The parcel methods accept that state, because each Integer, Long
     * and Boolean write checks for null first.
     */
    public ReOrder() {
    }

    /**
     * Mirrors writeToParcel step by step rather than following declaration order. For example,
     * hallId is read late, after shopOrderId, because that is where the writer puts it.
     */
    protected ReOrder(Parcel in) {
        orderId = in.readString();
        hallName = in.readString();
        // Marker 0 leaves peopleNum null and consumes no int; otherwise an int follows. Example:
        // peopleNum = 4 takes byte 1 plus int 4.
        if (in.readByte() == 0) {
            peopleNum = null;
        } else {
            peopleNum = in.readInt();
        }
        // 0 decodes to null, 1 to true, and any other value to false.
        byte tmpIsChargeback = in.readByte();
        isChargeback = tmpIsChargeback == 0 ? null : tmpIsChargeback == 1;
        waiter = in.readString();
        byte tmpIsPayoff = in.readByte();
        isPayoff = tmpIsPayoff == 0 ? null : tmpIsPayoff == 1;
        tableName = in.readString();
        payWay = in.readString();
        palmId = in.readString();
        if (in.readByte() == 0) {
            orderType = null;
        } else {
            orderType = in.readInt();
        }
        orderTime = in.readString();
        checkTime = in.readString();
        saleDate = in.readString();
        payCode = in.readString();
        if (in.readByte() == 0) {
            islive = null;
        } else {
            islive = in.readInt();
        }
        if (in.readByte() == 0) {
            discountType = null;
        } else {
            discountType = in.readInt();
        }
        if (in.readByte() == 0) {
            // readLong matches the writer's writeLong. Reading an int here would leave four bytes
            // unread and shift tableId and every field after it.
            locationId = null;
        } else {
            locationId = in.readLong();
        }
        if (in.readByte() == 0) {
            tableId = null;
        } else {
            tableId = in.readInt();
        }
        openId = in.readString();
        saler = in.readString();
        memo = in.readString();
        if (in.readByte() == 0) {
            renum = null;
        } else {
            renum = in.readInt();
        }
        cashierName = in.readString();
        cashierCode = in.readString();
        shopOrderId = in.readString();
        if (in.readByte() == 0) {
            hallId = null;
        } else {
            hallId = in.readInt();
        }
        posId = in.readString();
        createTime = in.readString();
        updateTime = in.readString();
        if (in.readByte() == 0) {
            addNum = null;
        } else {
            addNum = in.readInt();
        }
        // Fourteen BigDecimals follow in the writer's order; each cast expects a BigDecimal or
        // null in its slot.
        addfee = (BigDecimal) in.readSerializable();
        dsAmount = (BigDecimal) in.readSerializable();
        amount = (BigDecimal) in.readSerializable();
        chargeback = (BigDecimal) in.readSerializable();
        directAmount = (BigDecimal) in.readSerializable();
        manualDirectAm = (BigDecimal) in.readSerializable();
        discount = (BigDecimal) in.readSerializable();
        factAmount = (BigDecimal) in.readSerializable();
        enoughDisAm = (BigDecimal) in.readSerializable();
        categoryDisAm = (BigDecimal) in.readSerializable();
        memberDisAm = (BigDecimal) in.readSerializable();
        singleDisAm = (BigDecimal) in.readSerializable();
        halfDisAm = (BigDecimal) in.readSerializable();
        specialDisAm = (BigDecimal) in.readSerializable();
    }

    /**
     * Android needs this public static field named CREATOR to unparcel the type; createFromParcel
     * delegates to the protected constructor.
     */
    public static final Creator<ReOrder> CREATOR = new Creator<ReOrder>() {
        @Override
        public ReOrder createFromParcel(Parcel in) {
            return new ReOrder(in);
        }

        @Override
        public ReOrder[] newArray(int size) {
            return new ReOrder[size];
        }
    };

    /**
     * 0 because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is not read, so every write produces the same layout. Fields skipped here come back
     * null after a round trip, so a receiver that needs them must set them again.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(orderId);
        parcel.writeString(hallName);
        // Checks for null before writeInt, because unboxing a null Integer would throw
        // NullPointerException.
        if (peopleNum == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(peopleNum);
        }
        // Boolean encoding: 0 = null, 1 = true, 2 = false
        parcel.writeByte((byte) (isChargeback == null ? 0 : isChargeback ? 1 : 2));
        parcel.writeString(waiter);
        parcel.writeByte((byte) (isPayoff == null ? 0 : isPayoff ? 1 : 2));
        parcel.writeString(tableName);
        parcel.writeString(payWay);
        parcel.writeString(palmId);
        if (orderType == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(orderType);
        }
        parcel.writeString(orderTime);
        parcel.writeString(checkTime);
        parcel.writeString(saleDate);
        parcel.writeString(payCode);
        if (islive == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(islive);
        }
        if (discountType == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(discountType);
        }
        // For a Long, the marker byte is followed by an eight-byte long instead of an int.
        if (locationId == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeLong(locationId);
        }
        if (tableId == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(tableId);
        }
        parcel.writeString(openId);
        parcel.writeString(saler);
        parcel.writeString(memo);
        if (renum == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(renum);
        }
        parcel.writeString(cashierName);
        parcel.writeString(cashierCode);
        parcel.writeString(shopOrderId);
        // hallId is written here, between shopOrderId and posId, even though it is declared near
        // the top; the reader follows this position, not the declaration.
        if (hallId == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(hallId);
        }
        parcel.writeString(posId);
        parcel.writeString(createTime);
        parcel.writeString(updateTime);
        if (addNum == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(addNum);
        }
        // BigDecimal values go through Java serialization, which keeps scale, so 25.00 is read
        // back as 25.00.
        parcel.writeSerializable(addfee);
        parcel.writeSerializable(dsAmount);
        parcel.writeSerializable(amount);
        parcel.writeSerializable(chargeback);
        parcel.writeSerializable(directAmount);
        parcel.writeSerializable(manualDirectAm);
        parcel.writeSerializable(discount);
        parcel.writeSerializable(factAmount);
        parcel.writeSerializable(enoughDisAm);
        parcel.writeSerializable(categoryDisAm);
        parcel.writeSerializable(memberDisAm);
        parcel.writeSerializable(singleDisAm);
        parcel.writeSerializable(halfDisAm);
        parcel.writeSerializable(specialDisAm);
    }

    /**
     * Unlike the parcel, this output covers every field, so it shows in-memory state that a parcel
     * round trip would drop. String values are single-quoted, and Booleans go through
     * StringUtil.getIntStrByBoolean.
     */
    @Override
    public String toString() {
        return " order_id='" + orderId + '\'' +
                ", addfee=" + addfee +
                ", hall_name='" + hallName + '\'' +
                ", people_num=" + peopleNum +
                ", is_chargeback=" + StringUtil.getIntStrByBoolean(isChargeback) +
                ", waiter='" + waiter + '\'' +
                ", is_payoff=" + StringUtil.getIntStrByBoolean(isPayoff) +
                ", ds_amount=" + dsAmount +
                ", amount=" + amount +
                ", table_name='" + tableName + '\'' +
                ", pay_way='" + payWay + '\'' +
                ", palm_id='" + palmId + '\'' +
                ", order_type=" + orderType +
                ", order_status='" + orderStatus + '\'' +
                ", order_time='" + orderTime + '\'' +
                ", check_time='" + checkTime + '\'' +
                ", chargeback=" + chargeback +
                ", direct_amount=" + directAmount +
                ", manual_direct_am=" + manualDirectAm +
                ", sale_date='" + saleDate + '\'' +
                ", pay_code='" + payCode + '\'' +
                ", islive=" + islive +
                ", discount=" + discount +
                ", discount_type=" + discountType +
                ", location_id=" + locationId +
                ", fact_amount=" + factAmount +
                ", table_id=" + tableId +
                ", open_id='" + openId + '\'' +
                ", saler='" + saler + '\'' +
                ", memo='" + memo + '\'' +
                ", renum=" + renum +
                ", cashier_name='" + cashierName + '\'' +
                ", cashier_code='" + cashierCode + '\'' +
                ", shop_order_id='" + shopOrderId + '\'' +
                ", hall_id=" + hallId +
                ", pos_id='" + posId + '\'' +
                ", create_time='" + createTime + '\'' +
                ", update_time='" + updateTime + '\'' +
                ", add_num=" + addNum +
                ", is_sync=" + StringUtil.getIntStrByBoolean(isSync) +
                ", is_modify=" + StringUtil.getIntStrByBoolean(isModify) +
                ", enough_dis_am=" + enoughDisAm +
                ", category_dis_am=" + categoryDisAm +
                ", member_dis_am=" + memberDisAm +
                ", single_dis_am=" + singleDisAm +
                ", half_dis_am=" + halfDisAm +
                ", special_dis_am=" + specialDisAm
                ;
    }
}
