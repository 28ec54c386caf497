/*
 * Links a plan to a printer by two int IDs, carried across Android components as a Parcelable and
 * exported as strings for a table whose column names are in sqlMGFields.
 */
package com.dh.library.entity.print;

import android.os.Parcel;
import android.os.Parcelable;

import com.dh.library.util.StringUtil;

/**
 * 方案打印机
 */

public class PlanPrinter implements Parcelable {
    /**
     * 方案ID
     */
    public int planId;

    /**
     * 打印机ID
     */
    public int printerId;

    // ======== 数据库操作 SQL =========
    static public String[] sqlMGFields = {"plan_id", "printer_id" };

    // ===============================
    // === 构造函数区域 ===
    // ===============================
    public PlanPrinter() {
    }

    /**
     * Must read planId and then printerId, the order writeToParcel writes them, because a Parcel
     * stores raw ints without names.
     */
    protected PlanPrinter(Parcel in) {
        this.planId = in.readInt();
        this.printerId = in.readInt();
    }

    // =================================
    // === Parcelable接口实现区域
    // =================================
    public static final Creator<PlanPrinter> CREATOR = new Creator<PlanPrinter>() {
        @Override
        public PlanPrinter createFromParcel(Parcel in) {
            return new PlanPrinter(in);
        }

        @Override
        public PlanPrinter[] newArray(int size) {
            return new PlanPrinter[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(planId);
        dest.writeInt(printerId);
    }

    // 按 sqlMGFields 的顺序返回字段值
    public String[] getMGValues(){
        // Index 0 pairs with plan_id and index 1 with printer_id; each int is turned into text by
        // StringUtil.getValue.
        return new String[]{
                StringUtil.getValue(planId),
                StringUtil.getValue(printerId)
        };
    }
}
