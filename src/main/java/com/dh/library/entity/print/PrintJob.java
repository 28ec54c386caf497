/*
 * Records one print job: its printer and order, its job and ticket type codes, and whether the
 * printer was connected and the job printed. It also holds reprint details and limits, plus
 * creation and print times. It travels between Android components as a Parcelable and can be
 * summarized as text with toString. The Parcel constructor and writeToParcel share one field
 * order, in which ticketType comes before jobType, unlike the declaration order.
 */
package com.dh.library.entity.print;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 【印单票记录表】
 */

public class PrintJob implements Parcelable {
    /**
     * 自增长
     */
    public int id;

    /**
     * 打印编号
     */
    public int jobId;

    /**
     * 打印机id
     */
    public int printerId;

    /**
     * 打印机名称
     */
    public String printerName;

    /**
     * 点菜号
     */
    public String orderId;

    /**
     * 加单号
     */
    public int addNum;

    /**
     * 是否已经连接
     */
    public boolean isConnect;

    /**
     * 是否打印过
     */
    public boolean isPrint;

    /**
     * 表单类型
     */
    public int jobType;

    /**
     * 凭单类型
     */
    public int ticketType;

    /**
     * 是否补印
     */
    public int reprintPos;

    /**
     * 补印原因
     */
    public String reprintReason;

    /**
     * 补印内容
     */
    public String reprintData;

    /**
     * 补印数量
     */
    public int reprintNum;

    /**
     * 补印类别
     */
    public int reprintType;

    /**
     * 数量限制
     */
    public int repNumLimit;

    /**
     * 时间限制
     */
    public int repTimeLimit;

    /**
     * 创建时间
     */
    public String createTime;

    /**
     * 打印时间
     */
    public String printTime;

    /**
     * 备注
     */
    public String memo;

    // ============= 构造函数区域 ==============
    public PrintJob() {
    }

    /**
     * The order here differs from the field declarations: ticketType is read before jobType,
     * matching writeToParcel, so changing only one side would swap the two type codes.
     */
    protected PrintJob(Parcel in) {
        id = in.readInt();
        jobId = in.readInt();
        printerId = in.readInt();
        printerName = in.readString();
        orderId = in.readString();
        addNum = in.readInt();
        // Booleans travel as one byte each; any non-zero byte reads back as true, and
        // writeToParcel only ever writes 0 or 1.
        isConnect = in.readByte() != 0;
        isPrint = in.readByte() != 0;
        ticketType = in.readInt();
        jobType = in.readInt();
        reprintPos = in.readInt();
        reprintReason = in.readString();
        reprintData = in.readString();
        reprintNum = in.readInt();
        reprintType = in.readInt();
        repNumLimit = in.readInt();
        repTimeLimit = in.readInt();
        createTime = in.readString();
        printTime = in.readString();
        memo = in.readString();
    }

    // ============= Parcelable接口实现区 ==============
    public static final Creator<PrintJob> CREATOR = new Creator<PrintJob>() {
        @Override
        public PrintJob createFromParcel(Parcel in) {
            return new PrintJob(in);
        }

        @Override
        public PrintJob[] newArray(int size) {
            return new PrintJob[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(jobId);
        dest.writeInt(printerId);
        dest.writeString(printerName);
        dest.writeString(orderId);
        dest.writeInt(addNum);
        // Each flag takes a single byte rather than an int, which the constructor turns back with
        // a != 0 test.
        dest.writeByte((byte) (isConnect ? 1 : 0));
        dest.writeByte((byte) (isPrint ? 1 : 0));
        // Written before jobType to keep the order the constructor expects.
        dest.writeInt(ticketType);
        dest.writeInt(jobType);
        dest.writeInt(reprintPos);
        dest.writeString(reprintReason);
        dest.writeString(reprintData);
        dest.writeInt(reprintNum);
        dest.writeInt(reprintType);
        dest.writeInt(repNumLimit);
        dest.writeInt(repTimeLimit);
        dest.writeString(createTime);
        dest.writeString(printTime);
        dest.writeString(memo);
    }

    @Override
    public String toString() {
        // Shows the flags as 1 or 0 and lists jobType before ticketType. It prints reprintReason
        // as empty whenever isPrint is true, so a printed job's text never shows its reason; for
        // example, isPrint=true with reason "jam" gives reprintReason=''. The result has no class
        // name or enclosing braces.
        return "id=" + id + ", jobId=" + jobId + ", printerId=" + printerId + ", printerName='" +
                printerName + '\'' + ", orderId='" + orderId + '\'' + ", addNum=" + addNum + ", isConnect=" +
                (isConnect ? 1 : 0) + ", isPrint=" + (isPrint ? 1 : 0) + ", jobType=" + jobType + ", ticketType=" +
                ticketType + ", reprintPos=" + reprintPos + ", reprintReason='" + (isPrint ? "" : reprintReason) + '\'' +
                ", reprintData='" + reprintData + '\'' + ", reprintNum=" + reprintNum + ", reprintType=" + reprintType +
                ", repNumLimit=" + repNumLimit + ", repTimeLimit=" + repTimeLimit + ", createTime='" + createTime + '\'' +
                ", printTime='" + printTime + '\'' + ", memo='" + memo + '\'';
    }
}
