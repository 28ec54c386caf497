/*
 * Bundles one snapshot of base data into a single Parcelable: category, menu, table, payment-way,
 * user, role and permission arrays, the shop, and printer, promotion and printer-plan arrays. The
 * constructor reads and writeToParcel writes the twenty fields in one fixed order. Nineteen of
 * them are typed arrays built through each element type's CREATOR, and the shop is a single nested
 * Parcelable. Because the format is positional, the two lists must be edited together. CREATOR
 * routes unparceling to the protected constructor.
 */
package com.king.stone.sync.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dh.library.entity.goods.DlCategory;
import com.dh.library.entity.goods.DlMenu;
import com.dh.library.entity.goods.DlStca;
import com.dh.library.entity.print.Printer;
import com.dh.library.entity.print.PrinterPlan;
import com.dh.library.entity.settle.DlPayWay;
import com.king.stone.area.entity.DlHall;
import com.king.stone.area.entity.DlTable;
import com.king.stone.food.addition.entity.DlAnnotate;
import com.king.stone.food.addition.entity.DlAnnotateType;
import com.king.stone.food.addition.entity.DlCookMode;
import com.king.stone.food.addition.entity.DlMsbumi;
import com.king.stone.food.addition.entity.Mlst;
import com.king.stone.kss.entity.Cuxiao;
import com.king.stone.kss.entity.ShopBase;
import com.king.stone.user.hsysuser.entity.HsysOperate;
import com.king.stone.user.hsysuser.entity.HsysRole;
import com.king.stone.user.hsysuser.entity.HsysRoleOperate;
import com.king.stone.user.hsysuser.entity.HsysUser;
import com.king.stone.user.hsysuser.entity.HsysUserRole;

import java.util.Arrays;

public class SynOnlineBaseData implements Parcelable {

    /**
     * Any array field may be null. writeTypedArray records a null array as length -1 and
     * createTypedArray turns it back into null, while an empty array stays empty.
     */
    public DlCategory[] category;
    public DlAnnotate[] annotate;
    public DlAnnotateType[] annotateType;
    public DlCookMode[] cookMode;
    public DlHall[] hall;
    public DlMenu[] menu;
    public Mlst[] mlst;
    public DlMsbumi[] msbumi;
    public DlTable[] tables;
    public DlStca[] stca;
    public DlPayWay[] payWay;
    public HsysUser[] users;
    public HsysRole[] role;
    public HsysOperate[] operate;
    public HsysRoleOperate[] roleOperate;
    public HsysUserRole[] userRole;
    public ShopBase shop;
    public Printer[] printer;
    public Cuxiao[] cuxiao;
    public PrinterPlan[] printerPlan;

    /**
     * Rebuilds every field by reading the parcel by position. A field read out of order would hand
     * one type's bytes to another type's CREATOR and misparse everything after it.
     */
    protected SynOnlineBaseData(Parcel in) {
        category = in.createTypedArray(DlCategory.CREATOR);
        annotate = in.createTypedArray(DlAnnotate.CREATOR);
        annotateType = in.createTypedArray(DlAnnotateType.CREATOR);
        cookMode = in.createTypedArray(DlCookMode.CREATOR);
        hall = in.createTypedArray(DlHall.CREATOR);
        menu = in.createTypedArray(DlMenu.CREATOR);
        mlst = in.createTypedArray(Mlst.CREATOR);
        msbumi = in.createTypedArray(DlMsbumi.CREATOR);
        tables = in.createTypedArray(DlTable.CREATOR);
        stca = in.createTypedArray(DlStca.CREATOR);
        payWay = in.createTypedArray(DlPayWay.CREATOR);
        users = in.createTypedArray(HsysUser.CREATOR);
        role = in.createTypedArray(HsysRole.CREATOR);
        operate = in.createTypedArray(HsysOperate.CREATOR);
        roleOperate = in.createTypedArray(HsysRoleOperate.CREATOR);
        userRole = in.createTypedArray(HsysUserRole.CREATOR);
        // The shop is written with writeParcelable, which stores its class name, so reading needs
        // a class loader that can resolve ShopBase. An absent shop round-trips as null.
        shop = in.readParcelable(ShopBase.class.getClassLoader());
        printer = in.createTypedArray(Printer.CREATOR);
        cuxiao = in.createTypedArray(Cuxiao.CREATOR);
        printerPlan = in.createTypedArray(PrinterPlan.CREATOR);
    }



    /**
     * Returning 0 sets no content flags, so the parcel is not marked as carrying file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The flags are passed on to each element, so nested objects see the same write context as
        // the outer call.
        parcel.writeTypedArray(category, flags);
        parcel.writeTypedArray(annotate, flags);
        parcel.writeTypedArray(annotateType, flags);
        parcel.writeTypedArray(cookMode, flags);
        parcel.writeTypedArray(hall, flags);
        parcel.writeTypedArray(menu, flags);
        parcel.writeTypedArray(mlst, flags);
        parcel.writeTypedArray(msbumi, flags);
        parcel.writeTypedArray(tables, flags);
        parcel.writeTypedArray(stca, flags);
        parcel.writeTypedArray(payWay, flags);
        parcel.writeTypedArray(users, flags);
        parcel.writeTypedArray(role, flags);
        parcel.writeTypedArray(operate, flags);
        parcel.writeTypedArray(roleOperate, flags);
        parcel.writeTypedArray(userRole, flags);
        // Sits between userRole and printer to match the read order in the constructor.
        parcel.writeParcelable(shop, flags);
        parcel.writeTypedArray(printer, flags);
        parcel.writeTypedArray(cuxiao, flags);
        parcel.writeTypedArray(printerPlan, flags);
    }

    @Override
    public String toString() {
        // Arrays.toString prints each element's own toString, or the text null for a null array,
        // so a large snapshot yields a very long string.
        return "SynOnlineBaseData{" +
                "category=" + Arrays.toString(category) +
                ", annotate=" + Arrays.toString(annotate) +
                ", annotateType=" + Arrays.toString(annotateType) +
                ", cookMode=" + Arrays.toString(cookMode) +
                ", hall=" + Arrays.toString(hall) +
                ", menu=" + Arrays.toString(menu) +
                ", mlst=" + Arrays.toString(mlst) +
                ", msbumi=" + Arrays.toString(msbumi) +
                ", tables=" + Arrays.toString(tables) +
                ", stca=" + Arrays.toString(stca) +
                ", payWay=" + Arrays.toString(payWay) +
                ", users=" + Arrays.toString(users) +
                ", role=" + Arrays.toString(role) +
                ", operate=" + Arrays.toString(operate) +
                ", roleOperate=" + Arrays.toString(roleOperate) +
                ", userRole=" + Arrays.toString(userRole) +
                ", shop=" + shop +
                ", printer=" + Arrays.toString(printer) +
                ", cuxiao=" + Arrays.toString(cuxiao) +
                '}';
    }

    /**
     * Android looks up this static field by name to rebuild instances, and newArray supports typed
     * arrays of this class.
     */
    public static final Creator<SynOnlineBaseData> CREATOR = new Creator<SynOnlineBaseData>() {
        @Override
        public SynOnlineBaseData createFromParcel(Parcel in) {
            return new SynOnlineBaseData(in);
        }

        @Override
        public SynOnlineBaseData[] newArray(int size) {
            return new SynOnlineBaseData[size];
        }
    };
}
