/*
 * Holds one printer's settings and moves them between Android components through a Parcel, or out
 * to storage as string rows. A Parcel carries no field names, so the Parcel constructor and
 * writeToParcel must handle fields in exactly the same sequence. getMGValues builds a row matched
 * by position to sqlMGFields, with the hall and Scta arrays turned into JSON text. getValues
 * builds a separate 18-value row in its own order.
 */
package com.dh.library.entity.print;

import android.os.Parcel;
import android.os.Parcelable;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.util.GsonUtil;
import com.dh.library.util.StringUtil;
import com.google.gson.JsonObject;

public class Printer implements Parcelable {
    /**
     * Column names for the row built by getMGValues. The two arrays pair up by index, so adding,
     * removing or reordering a column means changing both the same way.
     */
    public static String[] sqlMGFields = {"ID", "name", "status", "prn_memo", "print_type", "no_watch", "part_prn_num",
            "mid_prn_num", "full_prn_num", "ip_addr", "port", "port_type", "print_style", "is_buzzer", "halls", "stcas", "is_stop"};

    // 打印ID
    public int id;

    public boolean noWatch;

    // 打印机名
    public String prnName;

    // 打印类型
    public int printType;

    // 是否停用
    public boolean isStop;

    public int partPrnNum;

    public int midPrnNum;

    public int fullPrnNum;

    public int wmjiePrnNum;

    public int wmtuiPrnNum;

    // IP地址
    public String ipAddr;

    // 连接方式
    public int portType;

    public boolean prnMemo;

    // 端口号
    public String port;

    public String name;

    public Scta[] sctas;

    public PrinterHall[] halls;

    public int printStyle;

    public boolean isBuzzer;

    public int status;

    public String failedMsg;

    public JsonObject printData;

    /**
     * The -1 defaults survive parceling because both limits are written and read back, but neither
     * limit goes into getValues or getMGValues.
     */
    public int numLimit = -1;

    public int timeLimit = -1;

    public Printer() {
    }

    /**
     * Rebuilds a printer in the order writeToParcel wrote it. Here id comes after status, not
     * first, so a new field must go at the same position in both methods. A boolean reads back as
     * true for any nonzero byte.
     */
    protected Printer(Parcel in) {
        noWatch = in.readByte() != 0;
        prnName = in.readString();
        printType = in.readInt();
        isStop = in.readByte() != 0;
        partPrnNum = in.readInt();
        midPrnNum = in.readInt();
        fullPrnNum = in.readInt();
        wmjiePrnNum = in.readInt();
        wmtuiPrnNum = in.readInt();
        ipAddr = in.readString();
        portType = in.readInt();
        prnMemo = in.readByte() != 0;
        port = in.readString();
        name = in.readString();
        printStyle = in.readInt();
        isBuzzer = in.readByte() != 0;
        status = in.readInt();
        id = in.readInt();
        halls = in.createTypedArray(PrinterHall.CREATOR);
        sctas = in.createTypedArray(Scta.CREATOR);
        failedMsg = in.readString();
        numLimit = in.readInt();
        timeLimit = in.readInt();
    }

    /**
     * Each boolean goes out as a single byte, 1 or 0. Each hall and Scta element writes itself
     * through its own writeToParcel, and a null array reads back as null. failedMsg and the two
     * limits go last.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (noWatch ? 1 : 0));
        dest.writeString(prnName);
        dest.writeInt(printType);
        dest.writeByte((byte) (isStop ? 1 : 0));
        dest.writeInt(partPrnNum);
        dest.writeInt(midPrnNum);
        dest.writeInt(fullPrnNum);
        dest.writeInt(wmjiePrnNum);
        dest.writeInt(wmtuiPrnNum);
        dest.writeString(ipAddr);
        dest.writeInt(portType);
        dest.writeByte((byte) (prnMemo ? 1 : 0));
        dest.writeString(port);
        dest.writeString(name);
        dest.writeInt(printStyle);
        dest.writeByte((byte) (isBuzzer ? 1 : 0));
        dest.writeInt(status);
        dest.writeInt(id);
        dest.writeTypedArray(halls, flags);
        dest.writeTypedArray(sctas, flags);
        dest.writeString(failedMsg);
        dest.writeInt(numLimit);
        dest.writeInt(timeLimit);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Printer> CREATOR = new Creator<Printer>() {
        @Override
        public Printer createFromParcel(Parcel in) {
            return new Printer(in);
        }

        @Override
        public Printer[] newArray(int size) {
            return new Printer[size];
        }
    };

    /**
     * The order of these values differs from sqlMGFields: prnName is third, and halls are absent.
     * Each boolean becomes 1 or 0 before boxing, so a stopped printer gives "1" at index 4.
     */
    public String[] getValues() {
        return new String[]{
                nullValue(id),
                nullValue(noWatch ? 1 : 0),
                nullValue(prnName),
                nullValue(printType),
                nullValue(isStop ? 1 : 0),
                nullValue(partPrnNum),
                nullValue(midPrnNum),
                nullValue(fullPrnNum),
                nullValue(wmjiePrnNum),
                nullValue(wmtuiPrnNum),
                nullValue(ipAddr),
                nullValue(portType),
                nullValue(prnMemo ? 1 : 0),
                nullValue(port),
                nullValue(name),
                nullValue(printStyle),
                nullValue(isBuzzer ? 1 : 0),
                nullValue(status)
        };
    }

    /**
     * A value that EmptyUtils counts as empty, such as a null or zero-length string, becomes "".
     * So a missing ipAddr yields "" instead of a NullPointerException, while a boxed number prints
     * as its digits.
     */
    private String nullValue(Object value) {
        return (EmptyUtils.isEmpty(value) ? "" : value).toString();
    }

    /**
     * Returns 17 values matched one by one to sqlMGFields. Index 14 holds halls and index 15 holds
     * sctas, each as JSON from GsonUtil.
     */
    public String[] getMGValues() {
        return new String[]{
                StringUtil.getValue(id),
                StringUtil.getValue(name),
                StringUtil.getValue(status),
                StringUtil.getValue(prnMemo),
                StringUtil.getValue(printType),
                StringUtil.getValue(noWatch),
                StringUtil.getValue(partPrnNum),
                StringUtil.getValue(midPrnNum),
                StringUtil.getValue(fullPrnNum),
                StringUtil.getValue(ipAddr),
                StringUtil.getValue(port),
                StringUtil.getValue(portType),
                StringUtil.getValue(printStyle),
                StringUtil.getValue(isBuzzer),
                GsonUtil.toJson(halls),
                GsonUtil.toJson(sctas),
                StringUtil.getValue(isStop)
        };
    }
}
