/*
 * Carries the 33 columns of one table row as strings. It is passed between Android components as a
 * Parcelable and becomes an eight-column database insert through getMGValues. The parcel
 * constructor and writeToParcel must handle the fields in the same order, and sqlMGFields and
 * getMGValues must stay aligned by index. toString renders every field for logging and labels
 * several of them with their database column names.
 */
package com.king.stone.area.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;

/**
 * 桌台信息
 */

public class DlTable implements Parcelable {

    public DlTable() {}

    protected DlTable(Parcel in) {
        // Reads back in the exact order writeToParcel writes, from tablesId through DRemark. A
        // field added to one method and not the other shifts every value after it. For example,
        // adding a read before Code would put the Code string into the new field and the name
        // string into Code.
        tablesId = in.readString();
        SID = in.readString();
        Code = in.readString();
        name = in.readString();
        hallId = in.readString();
        orderId = in.readString();
        StrDateTime = in.readString();
        EndDateTime = in.readString();
        capacity = in.readString();
        status = in.readString();
        Saleman = in.readString();
        TATYP = in.readString();
        IsUse = in.readString();
        CINA = in.readString();
        IsACD = in.readString();
        DTableID = in.readString();
        OldCode = in.readString();
        YDColor = in.readString();
        QYColor = in.readString();
        TmpAmount = in.readString();
        IsPrn = in.readString();
        minType = in.readString();
        minCharge = in.readString();
        popNum = in.readString();
        isServer = in.readString();
        LockTime = in.readString();
        YD_ORDER = in.readString();
        YD_STATUS = in.readString();
        YD_TIME = in.readString();
        YD_MINUTE = in.readString();
        YD_LCT = in.readString();
        LCT = in.readString();
        DRemark = in.readString();
    }

    /**
     * Meets the Parcelable contract. createFromParcel delegates to the Parcel constructor, and
     * newArray only sizes an empty array.
     */
    public static final Creator<DlTable> CREATOR = new Creator<DlTable>() {
        @Override
        public DlTable createFromParcel(Parcel in) {
            return new DlTable(in);
        }

        @Override
        public DlTable[] newArray(int size) {
            return new DlTable[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here defines the parcel layout and must match the constructor. A null field is
        // written as a null string and comes back as null.
        dest.writeString(tablesId);
        dest.writeString(SID);
        dest.writeString(Code);
        dest.writeString(name);
        dest.writeString(hallId);
        dest.writeString(orderId);
        dest.writeString(StrDateTime);
        dest.writeString(EndDateTime);
        dest.writeString(capacity);
        dest.writeString(status);
        dest.writeString(Saleman);
        dest.writeString(TATYP);
        dest.writeString(IsUse);
        dest.writeString(CINA);
        dest.writeString(IsACD);
        dest.writeString(DTableID);
        dest.writeString(OldCode);
        dest.writeString(YDColor);
        dest.writeString(QYColor);
        dest.writeString(TmpAmount);
        dest.writeString(IsPrn);
        dest.writeString(minType);
        dest.writeString(minCharge);
        dest.writeString(popNum);
        dest.writeString(isServer);
        dest.writeString(LockTime);
        dest.writeString(YD_ORDER);
        dest.writeString(YD_STATUS);
        dest.writeString(YD_TIME);
        dest.writeString(YD_MINUTE);
        dest.writeString(YD_LCT);
        dest.writeString(LCT);
        dest.writeString(DRemark);
    }

    /**
     * 桌台信息
     */

    public String tablesId;//桌台ID
    public String SID;//SID
    public String Code;//桌号
    public String name;//桌台名称
    public String hallId;//区域ID
    public String orderId;//订单ID
    public String StrDateTime;//开台日期
    public String EndDateTime;//结束日期
    public String capacity;//容纳人数
    public String status;//桌台状态
    public String Saleman;
    public String TATYP;
    public String IsUse;
    public String CINA;
    public String IsACD;
    public String DTableID;
    public String OldCode;
    public String YDColor;
    public String QYColor;
    public String TmpAmount;
    public String IsPrn;
    public String minType;
    public String minCharge;//最低消费额
    public String popNum;
    public String isServer;
    public String LockTime;
    public String YD_ORDER;//预定订单ID
    public String YD_STATUS;//预定单状态
    public String YD_TIME;//预定时间
    public String YD_MINUTE;
    public String YD_LCT;
    public String LCT;
    public String DRemark;


    //MG 表字段名称,注意顺序要相同
    public static String[] sqlMGFields = {
            "ID", "SID", "HallID", "OrderID",
            "Name",
            "capacity",
            "DRemark", "Status"};


    /**
     * 数据库添加字段值
     * getMGValues
     */
    public String[] getMGValues() {
        // Position i of this array is stored under sqlMGFields[i], so the two lists change
        // together. For example, index 2 is HallID and is filled from hallId. SID comes from the
        // stored "SID" preference, not this.SID. Code, the times and the reservation fields are
        // not included.
        return new String[]{
                StringUtil.getValue(tablesId),
                StringUtil.getValue(SPUtil.getSPData("SID")),
                StringUtil.getValue(hallId),
                StringUtil.getValue(orderId),
                StringUtil.getValue(name),
                StringUtil.getValue(capacity),
                StringUtil.getValue(DRemark),
                StringUtil.getValue(status)};
    }

    @Override
    public String toString() {
        // Some labels are column names (ID, Name, HallID, OrderID, Status) and the rest are field
        // names. A null field prints as 'null' in quotes, and the text has no class name or
        // braces.
        return "ID ='" + tablesId + '\'' +
                ", SID='" + SID + '\'' +
                ", Code='" + Code + '\'' +
                ", Name='" + name + '\'' +
                ", HallID='" + hallId + '\'' +
                ", OrderID='" + orderId + '\'' +
                ", StrDateTime='" + StrDateTime + '\'' +
                ", EndDateTime='" + EndDateTime + '\'' +
                ", capacity='" + capacity + '\'' +
                ", Status='" + status + '\'' +
                ", Saleman='" + Saleman + '\'' +
                ", TATYP='" + TATYP + '\'' +
                ", IsUse='" + IsUse + '\'' +
                ", CINA='" + CINA + '\'' +
                ", IsACD='" + IsACD + '\'' +
                ", DTableID='" + DTableID + '\'' +
                ", OldCode='" + OldCode + '\'' +
                ", YDColor='" + YDColor + '\'' +
                ", QYColor='" + QYColor + '\'' +
                ", TmpAmount='" + TmpAmount + '\'' +
                ", IsPrn='" + IsPrn + '\'' +
                ", minType='" + minType + '\'' +
                ", minCharge='" + minCharge + '\'' +
                ", popNum='" + popNum + '\'' +
                ", isServer='" + isServer + '\'' +
                ", LockTime='" + LockTime + '\'' +
                ", YD_ORDER='" + YD_ORDER + '\'' +
                ", YD_STATUS='" + YD_STATUS + '\'' +
                ", YD_TIME='" + YD_TIME + '\'' +
                ", YD_MINUTE='" + YD_MINUTE + '\'' +
                ", YD_LCT='" + YD_LCT + '\'' +
                ", LCT='" + LCT + '\'' +
                ", DRemark='" + DRemark + '\'';
    }

}
