/*
 * Holds one Cuxiao record together with its CuxiaoMx and CuxiaoTj child lists, and moves it three
 * ways. The copy constructor and copyList produce copies, writeToParcel and the Parcel constructor
 * make an Android Parcel round trip, and sqlMGFields with getMGValues give a flat row of column
 * names and matching string values. The Parcel constructor must read fields in exactly the order
 * writeToParcel writes them, and the two MG arrays must stay index-aligned. The flags isTakeEffect
 * and isSameTakeEffected survive copying but are never parceled, so an unparceled instance starts
 * with both false.
 */
package com.king.stone.kss.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.util.StringUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class Cuxiao implements Parcelable {

    public boolean isTakeEffect = false; // 折扣匹配时，是否生效的判断
    public boolean isSameTakeEffected = false; // 整单折扣匹配时，是否都生效的判断

    public Integer cxId;
    public String cxName;
    public String stDate;
    public String edDate;
    public String weekdate;
    public String dayShift;
    public BigDecimal orderAm;
    public Integer disCount;
    public BigDecimal disAmount;
    public Integer cxType;
    public Integer isAuto;
    public String allCx;
    public Integer status;
    public String mdScope;
    public String khLevel;
    public String payways;

    /**
     * Child lists that are copied element by element and parceled as typed lists, but they have no
     * place in the sqlMGFields/getMGValues row.
     */
    public List<CuxiaoMx> mxs;
    public List<CuxiaoTj> tjs;

    public Cuxiao() {
        super();
    }

    /**
     * Copies every field, including both flags. Integer, String and BigDecimal values are
     * immutable, so sharing them is harmless, while the child lists get new list and element
     * objects through copyList. When EmptyUtils reports oldCx empty, this object keeps its
     * defaults of null and false. The source's mxs and tjs must be non-null because copyList
     * iterates them directly.
     */
    public Cuxiao(Cuxiao oldCx) {
        if (!EmptyUtils.isEmpty(oldCx)) {
            cxId = oldCx.cxId;
            cxName = oldCx.cxName;
            stDate = oldCx.stDate;
            edDate = oldCx.edDate;
            weekdate = oldCx.weekdate;
            dayShift = oldCx.dayShift;
            orderAm = oldCx.orderAm;
            disCount = oldCx.disCount;
            disAmount = oldCx.disAmount;
            cxType = oldCx.cxType;
            isAuto = oldCx.isAuto;
            allCx = oldCx.allCx;
            status = oldCx.status;
            mdScope = oldCx.mdScope;
            khLevel = oldCx.khLevel;
            payways = oldCx.payways;
            mxs = CuxiaoMx.copyList(oldCx.mxs);
            tjs = CuxiaoTj.copyList(oldCx.tjs);
            isTakeEffect = oldCx.isTakeEffect;
            isSameTakeEffected = oldCx.isSameTakeEffected;
        }
    }

    /**
     * Builds a new list of copies and drops entries that EmptyUtils reports empty, so [a, null, b]
     * yields two copies. An empty input gives an empty list, and a null cxs throws
     * NullPointerException in the loop.
     */
    public static List<Cuxiao> copyList(List<Cuxiao> cxs) {
        List<Cuxiao> newCxs = new ArrayList<>();
        for (Cuxiao oldCx : cxs) {
            if (!EmptyUtils.isEmpty(oldCx)) {
                Cuxiao newCx = new Cuxiao(oldCx);
                newCxs.add(newCx);
            }
        }
        return newCxs;
    }

    /**
     * Reads in exactly the order writeToParcel wrote. Each nullable Integer is preceded by a
     * presence byte, where 0 means null and anything else means an int follows. Reordering either
     * side shifts every later read.
     */
    protected Cuxiao(Parcel in) {
        if (in.readByte() == 0) {
            cxId = null;
        } else {
            cxId = in.readInt();
        }
        cxName = in.readString();
        stDate = in.readString();
        edDate = in.readString();
        weekdate = in.readString();
        dayShift = in.readString();
        // BigDecimal travels through Java serialization, and a null written on the other side
        // comes back as null.
        orderAm = (BigDecimal) in.readSerializable();
        if (in.readByte() == 0) {
            disCount = null;
        } else {
            disCount = in.readInt();
        }
        disAmount = (BigDecimal) in.readSerializable();
        if (in.readByte() == 0) {
            cxType = null;
        } else {
            cxType = in.readInt();
        }
        if (in.readByte() == 0) {
            isAuto = null;
        } else {
            isAuto = in.readInt();
        }
        allCx = in.readString();
        if (in.readByte() == 0) {
            status = null;
        } else {
            status = in.readInt();
        }
        mdScope = in.readString();
        khLevel = in.readString();
        payways = in.readString();
        // Gives null when a null list was written, otherwise a fresh list built with the child
        // CREATOR.
        mxs = in.createTypedArrayList(CuxiaoMx.CREATOR);
        tjs = in.createTypedArrayList(CuxiaoTj.CREATOR);
    }

    public static final Creator<Cuxiao> CREATOR = new Creator<Cuxiao>() {
        @Override
        public Cuxiao createFromParcel(Parcel in) {
            return new Cuxiao(in);
        }

        @Override
        public Cuxiao[] newArray(int size) {
            return new Cuxiao[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (cxId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(cxId);
        }
        dest.writeString(cxName);
        dest.writeString(stDate);
        dest.writeString(edDate);
        dest.writeString(weekdate);
        dest.writeString(dayShift);
        dest.writeSerializable(orderAm);
        if (disCount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(disCount);
        }
        dest.writeSerializable(disAmount);
        if (cxType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(cxType);
        }
        if (isAuto == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(isAuto);
        }
        dest.writeString(allCx);
        if (status == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(status);
        }
        dest.writeString(mdScope);
        dest.writeString(khLevel);
        dest.writeString(payways);
        dest.writeTypedList(mxs);
        dest.writeTypedList(tjs);
    }

    /**
     * Column names in getMGValues order; index i of one names index i of the other, so adding or
     * moving a field means changing both.
     */
    public static String[] sqlMGFields = new String[]{
            "CxId",
            "CxName",
            "StDate",
            "EdDate",
            "weekdate",
            "DayShift",
            "OrderAm",
            "DisCount",
            "DisAmount",
            "CxType",
            "isAuto",
            "AllCx",
            "status",
            "MdScope",
            "KhLevel",
            "PayWays"};

    /**
     * Builds the 16 values that match sqlMGFields. Numeric fields fall back to "0" when EmptyUtils
     * calls them empty or their text trims to blank. Because || short-circuits, a null disCount
     * yields "0" without StringUtil being called. Text fields have no fallback.
     */
    public String[] getMGValues() {
        return new String[]{
                EmptyUtils.isEmpty(cxId) || StringUtil.getValue(cxId).trim().isEmpty() ? "0" : StringUtil.getValue(cxId),
                StringUtil.getValue(cxName),
                StringUtil.getValue(stDate),
                StringUtil.getValue(edDate),
                StringUtil.getValue(weekdate),
                StringUtil.getValue(dayShift),
                EmptyUtils.isEmpty(orderAm) || StringUtil.getValue(orderAm).trim().isEmpty() ? "0" : StringUtil.getValue(orderAm),
                EmptyUtils.isEmpty(disCount) || StringUtil.getValue(disCount).trim().isEmpty() ? "0" : StringUtil.getValue(disCount),
                EmptyUtils.isEmpty(disAmount) || StringUtil.getValue(disAmount).trim().isEmpty() ? "0" : StringUtil.getValue(disAmount),
                EmptyUtils.isEmpty(cxType) || StringUtil.getValue(cxType).trim().isEmpty() ? "0" : StringUtil.getValue(cxType),
                EmptyUtils.isEmpty(isAuto) || StringUtil.getValue(isAuto).trim().isEmpty() ? "0" : StringUtil.getValue(isAuto),
                StringUtil.getValue(allCx),
                EmptyUtils.isEmpty(status) || StringUtil.getValue(status).trim().isEmpty() ? "0" : StringUtil.getValue(status),
                StringUtil.getValue(mdScope),
                StringUtil.getValue(khLevel),
                StringUtil.getValue(payways)};
    }
}
