/*
 * Holds one CuxiaoMx record, the objects a Cuxiao carries in its mxs list, and supports copying,
 * Parcel round trips and a flat column/value row. Cuxiao's copy constructor calls copyList here,
 * and its Parcel code writes and rebuilds these objects through writeTypedList and CREATOR. The
 * Parcel constructor must mirror writeToParcel field for field, and sqlMGFields must stay aligned
 * with getMGValues.
 */
package com.king.stone.kss.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.util.StringUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CuxiaoMx implements Parcelable {

    public Integer id;
    public Integer cxId;
    public Integer itemId;
    public String itemName;
    public String itemUnit;
    public Integer itemRate;
    public BigDecimal itemPrice;
    public BigDecimal oldPrice;
    public Integer itemType;
    public Integer yhType;
    public String tjData;


    public CuxiaoMx() {
        super();
    }

    /**
     * Copies all eleven fields by reference. Integer, String and BigDecimal are immutable, so
     * reassigning a field on the copy never affects the source. If EmptyUtils reports oldCxMx
     * empty, every field stays null.
     */
    public CuxiaoMx(CuxiaoMx oldCxMx) {
        if (!EmptyUtils.isEmpty(oldCxMx)) {
            id = oldCxMx.id;
            cxId = oldCxMx.cxId;
            itemId = oldCxMx.itemId;
            itemName = oldCxMx.itemName;
            itemUnit = oldCxMx.itemUnit;
            itemRate = oldCxMx.itemRate;
            itemPrice = oldCxMx.itemPrice;
            oldPrice = oldCxMx.oldPrice;
            itemType = oldCxMx.itemType;
            yhType = oldCxMx.yhType;
            tjData = oldCxMx.tjData;
        }
    }

    /**
     * Returns a new list of copies and skips entries that EmptyUtils reports empty. A null mxs
     * throws NullPointerException in the loop, which is why Cuxiao's copy constructor needs a
     * non-null mxs.
     */
    public static List<CuxiaoMx> copyList(List<CuxiaoMx> mxs) {
        List<CuxiaoMx> newCxMxs = new ArrayList<>();
        for (CuxiaoMx oldCxMx : mxs) {
            if (!EmptyUtils.isEmpty(oldCxMx)) {
                CuxiaoMx newCxMx = new CuxiaoMx(oldCxMx);
                newCxMxs.add(newCxMx);
            }
        }
        return newCxMxs;
    }

    /**
     * Each of the six Integer fields starts with a presence byte, where 0 means null and anything
     * else means the int follows. Strings and BigDecimals carry their own null handling, and the
     * order must match writeToParcel exactly.
     */
    protected CuxiaoMx(Parcel in) {
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readInt();
        }
        if (in.readByte() == 0) {
            cxId = null;
        } else {
            cxId = in.readInt();
        }
        if (in.readByte() == 0) {
            itemId = null;
        } else {
            itemId = in.readInt();
        }
        itemName = in.readString();
        itemUnit = in.readString();
        if (in.readByte() == 0) {
            itemRate = null;
        } else {
            itemRate = in.readInt();
        }
        // itemPrice is read before oldPrice to match the write order; swapping only one side would
        // silently exchange the two prices.
        itemPrice = (BigDecimal) in.readSerializable();
        oldPrice = (BigDecimal) in.readSerializable();
        if (in.readByte() == 0) {
            itemType = null;
        } else {
            itemType = in.readInt();
        }
        if (in.readByte() == 0) {
            yhType = null;
        } else {
            yhType = in.readInt();
        }
        tjData = in.readString();
    }

    public static final Creator<CuxiaoMx> CREATOR = new Creator<CuxiaoMx>() {
        @Override
        public CuxiaoMx createFromParcel(Parcel in) {
            return new CuxiaoMx(in);
        }

        @Override
        public CuxiaoMx[] newArray(int size) {
            return new CuxiaoMx[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(id);
        }
        if (cxId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(cxId);
        }
        if (itemId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(itemId);
        }
        dest.writeString(itemName);
        dest.writeString(itemUnit);
        if (itemRate == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(itemRate);
        }
        dest.writeSerializable(itemPrice);
        dest.writeSerializable(oldPrice);
        if (itemType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(itemType);
        }
        if (yhType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(yhType);
        }
        dest.writeString(tjData);
    }

    /**
     * Eleven column names index-aligned with getMGValues. YHType and TJData differ in casing from
     * the field names, so the mapping works by position rather than by name.
     */
    public static String[] sqlMGFields = new String[]{
            "Id",
            "CxId",
            "ItemId",
            "ItemName",
            "ItemUnit",
            "ItemRate",
            "ItemPrice",
            "oldPrice",
            "ItemType",
            "YHType",
            "TJData"};

    /**
     * Integer and BigDecimal fields fall back to "0" when they are empty or blank as text.
     * itemName, itemUnit and tjData pass through StringUtil.getValue with no fallback. A null
     * itemPrice yields "0" before StringUtil is ever consulted.
     */
    public String[] getMGValues() {
        return new String[]{
                EmptyUtils.isEmpty(id) || StringUtil.getValue(id).trim().isEmpty() ? "0" : StringUtil.getValue(id),
                EmptyUtils.isEmpty(cxId) || StringUtil.getValue(cxId).trim().isEmpty() ? "0" : StringUtil.getValue(cxId),
                EmptyUtils.isEmpty(itemId) || StringUtil.getValue(itemId).trim().isEmpty() ? "0" : StringUtil.getValue(itemId),
                StringUtil.getValue(itemName),
                StringUtil.getValue(itemUnit),
                EmptyUtils.isEmpty(itemRate) || StringUtil.getValue(itemRate).trim().isEmpty() ? "0" : StringUtil.getValue(itemRate),
                EmptyUtils.isEmpty(itemPrice) || StringUtil.getValue(itemPrice).trim().isEmpty() ? "0" : StringUtil.getValue(itemPrice),
                EmptyUtils.isEmpty(oldPrice) || StringUtil.getValue(oldPrice).trim().isEmpty() ? "0" : StringUtil.getValue(oldPrice),
                EmptyUtils.isEmpty(itemType) || StringUtil.getValue(itemType).trim().isEmpty() ? "0" : StringUtil.getValue(itemType),
                EmptyUtils.isEmpty(yhType) || StringUtil.getValue(yhType).trim().isEmpty() ? "0" : StringUtil.getValue(yhType),
                StringUtil.getValue(tjData)};
    }
}
