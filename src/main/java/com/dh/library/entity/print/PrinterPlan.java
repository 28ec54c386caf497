/*
 * Carries a print plan, with its printers and items, across a Parcel and exports part of it as a
 * storage row. The Parcel constructor mirrors writeToParcel field for field. getMGValues covers
 * only the seven columns listed in sqlMGFields, so brandId, tenantId, deptId and both lists travel
 * in parcels but never reach that row.
 */
package com.dh.library.entity.print;

import android.os.Parcel;
import android.os.Parcelable;

import com.dh.library.util.StringUtil;

import java.util.List;

public class PrinterPlan implements Parcelable {
    public static String[] sqlMGFields = {"plan_id", "plan_name", "status",
            "shop_id", "create_time", "update_time", "op_man"};

    public int planId;
    public String planName;
    public int status;
    public int shopId;
    public int brandId;
    public int tenantId;
    public int deptId;
    public String createTime;
    public String updateTime;
    public String opMan;
    public List<PlanPrinter> planPrinter;
    public List<PlanItem> planItem;

    public PrinterPlan() {
    }

    /**
     * planPrinter and planItem are rebuilt through their element CREATORs. A null list written by
     * writeTypedList comes back as null rather than empty.
     */
    protected PrinterPlan(Parcel in) {
        planId = in.readInt();
        planName = in.readString();
        status = in.readInt();
        shopId = in.readInt();
        brandId = in.readInt();
        tenantId = in.readInt();
        deptId = in.readInt();
        createTime = in.readString();
        updateTime = in.readString();
        opMan = in.readString();
        planPrinter = in.createTypedArrayList(PlanPrinter.CREATOR);
        planItem = in.createTypedArrayList(PlanItem.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(planId);
        dest.writeString(planName);
        dest.writeInt(status);
        dest.writeInt(shopId);
        dest.writeInt(brandId);
        dest.writeInt(tenantId);
        dest.writeInt(deptId);
        dest.writeString(createTime);
        dest.writeString(updateTime);
        dest.writeString(opMan);
        dest.writeTypedList(planPrinter);
        dest.writeTypedList(planItem);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PrinterPlan> CREATOR = new Creator<PrinterPlan>() {
        @Override
        public PrinterPlan createFromParcel(Parcel in) {
            return new PrinterPlan(in);
        }

        @Override
        public PrinterPlan[] newArray(int size) {
            return new PrinterPlan[size];
        }
    };

    /**
     * The seven values line up by position with sqlMGFields; for example, index 3 is shopId for
     * the shop_id column. Any change to one array must be matched in the other.
     */
    public String[] getMGValues() {
        return new String[]{
                StringUtil.getValue(planId),
                StringUtil.getValue(planName),
                StringUtil.getValue(status),
                StringUtil.getValue(shopId),
                StringUtil.getValue(createTime),
                StringUtil.getValue(updateTime),
                StringUtil.getValue(opMan),
        };
    }
}
