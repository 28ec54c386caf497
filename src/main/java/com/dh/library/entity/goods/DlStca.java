/*
 * Holds one goods-type record as seven strings. They are parcelled in one shared order and
 * flattened by getMGValues into a row for the columns in sqlMGFields.
 */
package com.dh.library.entity.goods;

import android.os.Parcel;
import android.os.Parcelable;

import com.dh.library.util.StringUtil;

/**
 * 商品类型
 */
public class DlStca implements Parcelable {
    /**
     * Matched by index to getMGValues: SCENA takes scena, RecordUpdated takes recordUpdated, SCSN
     * takes scsn, SCID takes scid, SCNA takes scna and TJLBType takes tjlbType.
     */
    public static String[] sqlMGFields = {"SCENA", "RecordUpdated", "SCSN", "SCID", "SCNA", "TJLBType"};
    public String scena;
    public String recordUpdated;
    /**
     * Parcelled with the other fields but left out of both sqlMGFields and getMGValues.
     */
    public String LCT;
    public String scsn;
    public String scid;
    public String scna;
    public String tjlbType;

    public DlStca() {
    }

    /**
     * Reads in the same order writeToParcel writes, with LCT third in both.
     */
    protected DlStca(Parcel in) {
        scena = in.readString();
        recordUpdated = in.readString();
        LCT = in.readString();
        scsn = in.readString();
        scid = in.readString();
        scna = in.readString();
        tjlbType = in.readString();
    }

    public static final Creator<DlStca> CREATOR = new Creator<DlStca>() {
        @Override
        public DlStca createFromParcel(Parcel in) {
            return new DlStca(in);
        }

        @Override
        public DlStca[] newArray(int size) {
            return new DlStca[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(scena);
        dest.writeString(recordUpdated);
        dest.writeString(LCT);
        dest.writeString(scsn);
        dest.writeString(scid);
        dest.writeString(scna);
        dest.writeString(tjlbType);
    }

    /**
     * Returns six values, each passed through StringUtil.getValue and aligned with sqlMGFields;
     * LCT is skipped.
     */
    public String[] getMGValues() {
        return new String[]{
                StringUtil.getValue(scena),
                StringUtil.getValue(recordUpdated),
                StringUtil.getValue(scsn),
                StringUtil.getValue(scid),
                StringUtil.getValue(scna),
                StringUtil.getValue(tjlbType)
        };
    }
}
