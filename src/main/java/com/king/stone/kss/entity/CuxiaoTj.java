/*
 * Holds one CuxiaoTj record, the entries a Cuxiao carries in its tjs list. It has the same copy,
 * Parcel and column-row support as CuxiaoMx, but only seven fields and the single price oldPrice.
 * Cuxiao's copy constructor calls copyList here, and its Parcel code relies on CREATOR. The read
 * order in the Parcel constructor must mirror writeToParcel.
 */
package com.king.stone.kss.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.util.StringUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CuxiaoTj implements Parcelable {

    public Integer id;
    public Integer cxId;
    public Integer itemId;
    public String itemName;
    public String itemUnit;
    public Integer itemRate;
    public BigDecimal oldPrice;

    public CuxiaoTj() {
        super();
    }

    /**
     * Copies immutable values field by field; an input that EmptyUtils reports empty leaves all
     * seven fields null.
     */
    public CuxiaoTj(CuxiaoTj oldCxTj) {
        if (!EmptyUtils.isEmpty(oldCxTj)) {
            id = oldCxTj.id;
            cxId = oldCxTj.cxId;
            itemId = oldCxTj.itemId;
            itemName = oldCxTj.itemName;
            itemUnit = oldCxTj.itemUnit;
            itemRate = oldCxTj.itemRate;
            oldPrice = oldCxTj.oldPrice;
        }
    }

    /**
     * Skips entries that EmptyUtils reports empty, so [x, null] gives one copy. tjs must not be
     * null, because the loop dereferences it.
     */
    public static List<CuxiaoTj> copyList(List<CuxiaoTj> tjs) {
        List<CuxiaoTj> newCxTjs = new ArrayList<>();
        for (CuxiaoTj oldCxTj : tjs) {
            if (!EmptyUtils.isEmpty(oldCxTj)) {
                CuxiaoTj newCxTj = new CuxiaoTj(oldCxTj);
                newCxTjs.add(newCxTj);
            }
        }
        return newCxTjs;
    }

    /**
     * Each of the four Integer fields is preceded by a presence byte, with 0 meaning null.
     * oldPrice comes last on both the read and write sides.
     */
    protected CuxiaoTj(Parcel in) {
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
        oldPrice = (BigDecimal) in.readSerializable();
    }

    public static final Creator<CuxiaoTj> CREATOR = new Creator<CuxiaoTj>() {
        @Override
        public CuxiaoTj createFromParcel(Parcel in) {
            return new CuxiaoTj(in);
        }

        @Override
        public CuxiaoTj[] newArray(int size) {
            return new CuxiaoTj[size];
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
        dest.writeSerializable(oldPrice);
    }

    /**
     * Seven names aligned by index with getMGValues.
     */
    public static String[] sqlMGFields = new String[]{
            "Id",
            "CxId",
            "ItemId",
            "ItemName",
            "ItemUnit",
            "ItemRate",
            "oldPrice"};

    /**
     * Numeric fields become "0" when they are null or blank as text, so a null itemRate gives "0".
     * itemName and itemUnit have no fallback.
     */
    public String[] getMGValues() {
        return new String[]{
                EmptyUtils.isEmpty(id) || StringUtil.getValue(id).trim().isEmpty() ? "0" : StringUtil.getValue(id),
                EmptyUtils.isEmpty(cxId) || StringUtil.getValue(cxId).trim().isEmpty() ? "0" : StringUtil.getValue(cxId),
                EmptyUtils.isEmpty(itemId) || StringUtil.getValue(itemId).trim().isEmpty() ? "0" : StringUtil.getValue(itemId),
                StringUtil.getValue(itemName),
                StringUtil.getValue(itemUnit),
                EmptyUtils.isEmpty(itemRate) || StringUtil.getValue(itemRate).trim().isEmpty() ? "0" : StringUtil.getValue(itemRate),
                EmptyUtils.isEmpty(oldPrice) || StringUtil.getValue(oldPrice).trim().isEmpty() ? "0" : StringUtil.getValue(oldPrice)};
    }
}
