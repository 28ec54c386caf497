/*
 * Holds one link between a plan and an item as three ints. It moves between Android components as
 * a Parcelable and is turned into string values for a table whose column names sit in sqlMGFields.
 * The Parcel constructor reads the ints in the order writeToParcel writes them, and getMGValues
 * puts each value at the same index as its column name. A new field must therefore be added at
 * matching positions in all four places.
 */
package com.dh.library.entity.print;

import android.os.Parcel;
import android.os.Parcelable;

import com.dh.library.util.StringUtil;

/**
 * 方案项目
 */
public class PlanItem implements Parcelable {
    /**
     * 方案ID
     */
    public int planId;

    /**
     * 单据菜式类型
     */
    public int itemCode;

    /**
     * 菜式项目类型
     */
    public int itemType;


    // ======== 数据库操作 SQL =========
    static public String[] sqlMGFields = {"plan_id", "item_code", "item_type" };

    // ===============================
    // === 构造函数区域 ===
    // ===============================
    public PlanItem() {
    }

    /**
     * Reads planId, itemCode and itemType in write order; a swapped read would silently put one
     * int into the wrong field.
     */
    protected PlanItem(Parcel in) {
        this.planId = in.readInt();
        this.itemCode = in.readInt();
        this.itemType = in.readInt();
    }

    // =================================
    // === Parcelable接口实现区域
    // =================================
    public static final Creator<PlanItem> CREATOR = new Creator<PlanItem>() {
        @Override
        public PlanItem createFromParcel(Parcel in) {
            return new PlanItem(in);
        }

        @Override
        public PlanItem[] newArray(int size) {
            return new PlanItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(planId);
        dest.writeInt(itemCode);
        dest.writeInt(itemType);
    }

    // 按 sqlMGFields 的顺序返回字段值
    public String[] getMGValues() {
        return new String[] {
                StringUtil.getValue(planId),
                StringUtil.getValue(itemCode),
                StringUtil.getValue(itemType)
        };
    }
}
