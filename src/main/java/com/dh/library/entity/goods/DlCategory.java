/*
 * Holds one dish category as string fields that can cross Android component boundaries as a
 * Parcelable and can be flattened into a row for the columns named in sqlMGFields. writeToParcel
 * and the Parcel constructor handle twenty-two string fields in one shared order. sortNo is not
 * among them, so a rebuilt copy has sortNo 0. getMGValues returns six of the fields, each passed
 * through StringUtil.getValue and placed to line up with sqlMGFields.
 */
package com.dh.library.entity.goods;

import android.os.Parcel;
import android.os.Parcelable;

import com.dh.library.util.StringUtil;

/**
 * 菜品分类
 */
public class DlCategory implements Parcelable {

    /**
     * Column names matched by index to the array from getMGValues: ID takes cateId, Name takes
     * name, AnnotateTypeID takes annotateTypeId, IsMealDish takes isMealDish, ParentID takes
     * parentId and aType takes aType. Reordering one side without the other shifts values into the
     * wrong columns.
     */
    public static String[] sqlMGFields = {"ID", "Name", "AnnotateTypeID", "IsMealDish", "ParentID", "aType"};
    public String cateId;
    public String name;
    /**
     * 是否修改需要备注
     */
    public String IsModify;
    /**
     * 出单机名称
     */
    public String Printer;
    /**
     * 是否参与全场折扣
     */
    public String CanDiscount;
    public String annotateTypeId;

    /**
     * 底层分类，类似菜品的套餐分类
     */
    public String FircatID;
    public String ODPType;
    public String IsPreOut;
    public String Nowatch;
    /**
     * 记录更新时间
     */
    public String RecordUpdated;
    /**
     * 是否赠送桌位费
     */
    public String IsGiveLQ;
    /**
     * 表示该分类下是套餐还是单品
     */
    public String isMealDish;
    /**
     * 记录特殊打印机的ID
     */
    public String ODPTypeID;
    public String isPrice;
    public String CanUseCard;
    public String parentId;
    public String aType;
    public String NonCalOrderfee;
    public String NonCalIntegral;
    public String MaxCharge;
    public String LCT;
    /**
     * Not parcelled, so it is lost when the object passes through CREATOR.
     */
    public int sortNo;

    public DlCategory() {
    }

    /**
     * Each readString must sit at the same position as the matching writeString in writeToParcel,
     * because the parcel holds only the values in sequence.
     */
    protected DlCategory(Parcel in) {
        cateId = in.readString();
        name = in.readString();
        IsModify = in.readString();
        Printer = in.readString();
        CanDiscount = in.readString();
        annotateTypeId = in.readString();
        FircatID = in.readString();
        ODPType = in.readString();
        IsPreOut = in.readString();
        Nowatch = in.readString();
        RecordUpdated = in.readString();
        IsGiveLQ = in.readString();
        isMealDish = in.readString();
        ODPTypeID = in.readString();
        isPrice = in.readString();
        CanUseCard = in.readString();
        parentId = in.readString();
        aType = in.readString();
        NonCalOrderfee = in.readString();
        NonCalIntegral = in.readString();
        MaxCharge = in.readString();
        LCT = in.readString();
    }

    public static final Creator<DlCategory> CREATOR = new Creator<DlCategory>() {
        @Override
        public DlCategory createFromParcel(Parcel in) {
            return new DlCategory(in);
        }

        @Override
        public DlCategory[] newArray(int size) {
            return new DlCategory[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cateId);
        dest.writeString(name);
        dest.writeString(IsModify);
        dest.writeString(Printer);
        dest.writeString(CanDiscount);
        dest.writeString(annotateTypeId);
        dest.writeString(FircatID);
        dest.writeString(ODPType);
        dest.writeString(IsPreOut);
        dest.writeString(Nowatch);
        dest.writeString(RecordUpdated);
        dest.writeString(IsGiveLQ);
        dest.writeString(isMealDish);
        dest.writeString(ODPTypeID);
        dest.writeString(isPrice);
        dest.writeString(CanUseCard);
        dest.writeString(parentId);
        dest.writeString(aType);
        dest.writeString(NonCalOrderfee);
        dest.writeString(NonCalIntegral);
        dest.writeString(MaxCharge);
        dest.writeString(LCT);
    }

    /**
     * Builds a fresh six-element array on each call, so callers can change it without touching
     * this object.
     */
    public String[] getMGValues() {
        return new String[]{
                StringUtil.getValue(cateId),
                StringUtil.getValue(name),
                StringUtil.getValue(annotateTypeId),
                StringUtil.getValue(isMealDish),
                StringUtil.getValue(parentId),
                StringUtil.getValue(aType)
        };
    }
}
