/*
 * Holds one specification entry with an extra price, a default flag and a sort number, and carries
 * it through Android Parcels. Mlst parcels lists of these through CREATOR, so this layout is also
 * part of Mlst's Parcel format. sqlMGFields and getMGValues give the ten storage columns and their
 * values by position.
 */
package com.king.stone.food.addition.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dh.library.util.StringUtil;

import java.math.BigDecimal;

public class DlMsbumi implements Parcelable {

    /**
     * Ten columns paired by position with getMGValues; ID, LCT and msbumiName are not among them.
     */
    public static String sqlMGFields[] = new String[]{"MSID", "MSUN","MSMI","MSMU","MSSMI","MSSMU",
    		"MSSMN", "addPrice","isDefault","sortNo"};

    public String ID;
    public String MSID;
    public String MSUN;
    public String MSMI;
    public String MSMU;
    public String MSSMI;
    public String MSSMU;
    public String MSSMN;
    public BigDecimal addPrice; // 价格
    public Integer isDefault; //是否默认属性(分量规格)
    // null: 0;
    // 1: 默认
    public Integer sortNo;
    public String LCT;

    /**
     * Parceled last, after LCT, but not stored through getMGValues.
     */
    public String msbumiName;
    
    public DlMsbumi(){

    }

    protected DlMsbumi(Parcel in) {
        ID = in.readString();
        MSID = in.readString();
        MSUN = in.readString();
        MSMI = in.readString();
        MSMU = in.readString();
        MSSMI = in.readString();
        MSSMU = in.readString();
        MSSMN = in.readString();
        // addPrice goes through Java serialization, so a null price round-trips as null.
        addPrice = (BigDecimal) in.readSerializable();
        // Each nullable Integer is preceded by a marker byte. A 0 means null and no int follows,
        // and a 1 means an int follows. For example, isDefault=1 writes byte 1 then int 1, while
        // null writes only byte 0.
        if (in.readByte() == 0) {
            isDefault = null;
        } else {
            isDefault = in.readInt();
        }
        if (in.readByte() == 0) {
            sortNo = null;
        } else {
            sortNo = in.readInt();
        }
        LCT = in.readString();
        msbumiName = in.readString();
    }

    public static final Creator<DlMsbumi> CREATOR = new Creator<DlMsbumi>() {
        @Override
        public DlMsbumi createFromParcel(Parcel in) {
            return new DlMsbumi(in);
        }

        @Override
        public DlMsbumi[] newArray(int size) {
            return new DlMsbumi[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ID);
        dest.writeString(MSID);
        dest.writeString(MSUN);
        dest.writeString(MSMI);
        dest.writeString(MSMU);
        dest.writeString(MSSMI);
        dest.writeString(MSSMU);
        dest.writeString(MSSMN);
        dest.writeSerializable(addPrice);
        if (isDefault == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(isDefault);
        }
        if (sortNo == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(sortNo);
        }
        dest.writeString(LCT);
        dest.writeString(msbumiName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A null isDefault or sortNo is stored as 0, so after storage null and 0 can't be told apart.
     * addPrice goes through getDecimalStrValue instead of getValue.
     */
    public String[] getMGValues(){
        return new String[]{
                StringUtil.getValue(MSID),
                StringUtil.getValue(MSUN),
                StringUtil.getValue(MSMI),
                StringUtil.getValue(MSMU),
                StringUtil.getValue(MSSMI),
                StringUtil.getValue(MSSMU),
                StringUtil.getValue(MSSMN),
        		StringUtil.getDecimalStrValue(addPrice),
        		StringUtil.getValue(isDefault==null?0:isDefault),
        		StringUtil.getValue(sortNo==null?0:sortNo)};
    }
}
