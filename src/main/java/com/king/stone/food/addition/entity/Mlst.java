/*
 * Holds one item row together with its specification lists, passes it between Android components
 * as a Parcelable, and flattens it for storage through sqlMGFields and getMGValues, which pair by
 * position. The Parcel format nests DlMsbumi objects through DlMsbumi.CREATOR, so any change to
 * that class's writeToParcel changes this format too. msbumiList holds the available
 * specifications and selectMsbumis the ones chosen when ordering; neither list is part of the
 * stored columns.
 */
package com.king.stone.food.addition.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dh.library.util.StringUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class Mlst implements Parcelable {

    /**
     * Thirteen columns, with MSQT before MSDE. getMGValues keeps that same order, and the addPrice
     * column is filled from the addprice field.
     */
    public static String sqlMGFields[] = new String[]{"MSID", "MSUN","MSMI",
    		"MSMN","MSMU","MSQT","MSDE","addPrice", "tcCate", "tcType", "tcNum", "isMain", "sortNo"};

    /**
     * Both lists start empty, but the Parcel constructor replaces them with whatever
     * createTypedArrayList returns.
     */
    public List<DlMsbumi> msbumiList = new ArrayList<DlMsbumi>();
    // 点餐选择的规格
    public List<DlMsbumi> selectMsbumis = new ArrayList<>();

    public String ID;
    public String MSID;
    public String MSUN;
    public String MSMI;
    public String MSMN;
    public String MSMU;
    public String MSDE;
    public BigDecimal MSQT; //点餐选择的数量
    public BigDecimal addprice; // 住下单的add_price

    public String tcCate;
    // 设置商品毫加入套餐的分类
    public Integer tcType;
    // 0 表示不支持
    // 1 表示支持
    public Integer tcNum;
    public Integer isMain; //主餐
    // 设置商品默认为主要标识
    public Integer sortNo; //排序
    public String LCT;

    public Mlst(){

    }

    /**
     * Read order differs from declaration order: the strings and tcCate, then four marker-prefixed
     * Integers, LCT, the two BigDecimals, and the two lists. writeToParcel must write in exactly
     * this sequence.
     */
    protected Mlst(Parcel in) {
        ID = in.readString();
        MSID = in.readString();
        MSUN = in.readString();
        MSMI = in.readString();
        MSMN = in.readString();
        MSMU = in.readString();
        MSDE = in.readString();
        tcCate = in.readString();
        // A marker byte of 0 means the Integer was null and nothing else was written for it; 1
        // means an int follows.
        if (in.readByte() == 0) {
            tcType = null;
        } else {
            tcType = in.readInt();
        }
        if (in.readByte() == 0) {
            tcNum = null;
        } else {
            tcNum = in.readInt();
        }
        if (in.readByte() == 0) {
            isMain = null;
        } else {
            isMain = in.readInt();
        }
        if (in.readByte() == 0) {
            sortNo = null;
        } else {
            sortNo = in.readInt();
        }
        LCT = in.readString();
        MSQT = (BigDecimal) in.readSerializable();
        addprice = (BigDecimal) in.readSerializable();
        // writeTypedList writes each DlMsbumi with its own writeToParcel, so these reads consume
        // that class's layout.
        msbumiList = in.createTypedArrayList(DlMsbumi.CREATOR);
        selectMsbumis = in.createTypedArrayList(DlMsbumi.CREATOR);
    }

    public static final Creator<Mlst> CREATOR = new Creator<Mlst>() {
        @Override
        public Mlst createFromParcel(Parcel in) {
            return new Mlst(in);
        }

        @Override
        public Mlst[] newArray(int size) {
            return new Mlst[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ID);
        dest.writeString(MSID);
        dest.writeString(MSUN);
        dest.writeString(MSMI);
        dest.writeString(MSMN);
        dest.writeString(MSMU);
        dest.writeString(MSDE);
        dest.writeString(tcCate);
        if (tcType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(tcType);
        }
        if (tcNum == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(tcNum);
        }
        if (isMain == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(isMain);
        }
        if (sortNo == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(sortNo);
        }
        dest.writeString(LCT);
        dest.writeSerializable(MSQT);
        dest.writeSerializable(addprice);
        dest.writeTypedList(msbumiList);
        dest.writeTypedList(selectMsbumis);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Null Integers become 0 before StringUtil.getValue, e.g. a null tcType is stored as 0; the
     * two BigDecimals use getDecimalStrValue.
     */
    public String[] getMGValues(){
        return new String[]{
                StringUtil.getValue(MSID),
                StringUtil.getValue(MSUN),
                StringUtil.getValue(MSMI),
                StringUtil.getValue(MSMN),
        		StringUtil.getValue(MSMU),
        		StringUtil.getDecimalStrValue(MSQT),
                StringUtil.getValue(MSDE),
                StringUtil.getDecimalStrValue(addprice),
        		StringUtil.getValue(tcCate),
        		StringUtil.getValue(tcType==null?0:tcType),
        		StringUtil.getValue(tcNum==null?0:tcNum),
        		StringUtil.getValue(isMain==null?0:isMain),
        		StringUtil.getValue(sortNo==null?0:sortNo)};
    }
}
