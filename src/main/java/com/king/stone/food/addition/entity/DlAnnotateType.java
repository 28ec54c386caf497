/*
 * Carries an annotation type (typeId, name, LCT) through Android Parcels and maps it onto the two
 * storage columns named in sqlMGFields.
 */
package com.king.stone.food.addition.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dh.library.util.StringUtil;

public class DlAnnotateType implements Parcelable {
    /**
     * Paired by position with getMGValues: ID takes typeId and Name takes name; LCT has no column
     * here.
     */
    public static String[] sqlMGFields = new String [] {"ID","Name"};

    public String typeId;
    public String name;
    public String LCT;

    public DlAnnotateType() {
    }

    /**
     * The read order typeId, name, LCT must match writeToParcel.
     */
    protected DlAnnotateType(Parcel in) {
        typeId = in.readString();
        name = in.readString();
        LCT = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same sequence that the Parcel constructor reads.
        dest.writeString(typeId);
        dest.writeString(name);
        dest.writeString(LCT);
    }

    public static final Creator<DlAnnotateType> CREATOR = new Creator<DlAnnotateType>() {
        @Override
        public DlAnnotateType createFromParcel(Parcel in) {
            return new DlAnnotateType(in);
        }

        @Override
        public DlAnnotateType[] newArray(int size) {
            return new DlAnnotateType[size];
        }
    };

    @Override
    public String toString() {
        return " " +
                "ID='" + typeId + '\'' +
                ", Name='" + name + '\'' +
                ", LCT='" + LCT + '\'' +
                " ";
    }

    /**
     * Returns exactly two values, matching the two entries of sqlMGFields.
     */
    public String[] getMGValues(){
        return new String[]{
                StringUtil.getValue(typeId),
                StringUtil.getValue(name)};
    }
}
