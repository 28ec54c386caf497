/*
 * Carries one annotation row between Android components as a Parcelable and exposes it as parallel
 * arrays for storage. sqlMGFields names six columns and getMGValues returns six values in the same
 * positions. CategoryID and LCT travel through the Parcel but are left out of those arrays.
 */
package com.king.stone.food.addition.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dh.library.util.StringUtil;

public class DlAnnotate implements Parcelable {
    /**
     * Position i here names the column for element i of getMGValues, so both arrays must change
     * together; annoId feeds ID and printId feeds PrintID.
     */
    public static String[] sqlMGFields = new String [] {"ID","name","AnnotateTypeID","aType","aValue","PrintID"};

    public String annoId;
    public String name;
    public String annotateTypeId;
    public String CategoryID;
    public String aType;
    public String aValue;
    public String printId;
    public String LCT;

    public DlAnnotate() {
    }

    /**
     * Reads the eight fields in the exact order writeToParcel writes them.
     */
    protected DlAnnotate(Parcel in) {
        annoId = in.readString();
        name = in.readString();
        annotateTypeId = in.readString();
        CategoryID = in.readString();
        aType = in.readString();
        aValue = in.readString();
        printId = in.readString();
        LCT = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(annoId);
        dest.writeString(name);
        dest.writeString(annotateTypeId);
        dest.writeString(CategoryID);
        dest.writeString(aType);
        dest.writeString(aValue);
        dest.writeString(printId);
        dest.writeString(LCT);
    }

    public static final Creator<DlAnnotate> CREATOR = new Creator<DlAnnotate>() {
        @Override
        public DlAnnotate createFromParcel(Parcel in) {
            return new DlAnnotate(in);
        }

        @Override
        public DlAnnotate[] newArray(int size) {
            return new DlAnnotate[size];
        }
    };

    @Override
    public String toString() {
        // Unlike the column arrays, this text includes CategoryID and LCT, and it is wrapped in
        // spaces rather than braces.
        return " " +
                "ID='" + annoId + '\'' +
                ", name='" + name + '\'' +
                ", AnnotateTypeID='" + annotateTypeId + '\'' +
                ", CategoryID='" + CategoryID + '\'' +
                ", aType='" + aType + '\'' +
                ", aValue='" + aValue + '\'' +
                ", PrintID='" + printId + '\'' +
                ", LCT='" + LCT + '\'' +
                " ";
    }

    /**
     * Each value passes through StringUtil.getValue, in the same order as sqlMGFields.
     */
    public String[] getMGValues(){
        return new String[]{
                StringUtil.getValue(annoId),
                StringUtil.getValue(name),
        		StringUtil.getValue(annotateTypeId),
                StringUtil.getValue(aType),
                StringUtil.getValue(aValue),
                StringUtil.getValue(printId)};
    }
}
