/*
 * Holds the bus, vendor ID, product ID and version of a barcode scanner, parsed as hexadecimal
 * from a space-separated key=value string, and implements Parcelable so the object can be packed
 * into and rebuilt from a Parcel.
 */
package com.dh.library.printer.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * *************************************************
 * 条码扫描信息类
 * *************************************************
 */
public class BarcodeScanner implements Parcelable {

    // bus=0000 VID=1EAB PID=0716 Version=0100
    public int bus;
    public int VID;
    public int PID;
    public int version; // release version info

    public BarcodeScanner() {

    }

    /**
     * Expects at least four space-separated tokens in bus, VID, PID, version order, and parses the
     * part after '=' as hex. VID=1EAB gives 7851, PID=0716 gives 1814 and Version=0100 gives 256.
     * Fewer tokens throw ArrayIndexOutOfBoundsException, and non-hex text throws
     * NumberFormatException.
     */
    public BarcodeScanner(String info) {
        this();
        String[] tokens = info.split(" ");
        bus = formatting(tokens[0].substring(tokens[0].indexOf("=") + 1));
        VID = formatting(tokens[1].substring(tokens[1].indexOf("=") + 1));
        PID = formatting(tokens[2].substring(tokens[2].indexOf("=") + 1));
        version = formatting(tokens[3].substring(tokens[3].indexOf("=") + 1));
    }

    /**
     * 使用Parcelable 接口  需要添加下面的函数
     */
    public BarcodeScanner(Parcel in) {
        // Reads in the same order that writeToParcel writes; changing one order without the other
        // mixes up the fields.
        bus = in.readInt();
        VID = in.readInt();
        PID = in.readInt();
        version = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 将属性值写入Parcel
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(bus);
        dest.writeInt(VID);
        dest.writeInt(PID);
        dest.writeInt(version);
    }

    /**
     * Radix 16 makes "0100" mean 256, not 100.
     */
    private int formatting(String value) {
        return Integer.parseInt(value, 16);
    }

    public static final Parcelable.Creator<BarcodeScanner> CREATOR = new Parcelable.Creator<BarcodeScanner>() {
        /**
         * 创建对象
         */
        @Override
        public BarcodeScanner createFromParcel(Parcel source) {
            return new BarcodeScanner(source);
        }

        @Override
        public BarcodeScanner[] newArray(int size) {
            return new BarcodeScanner[size];
        }
    };
}
