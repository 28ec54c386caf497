/*
 * Links a printer id to a hall code and parcels both ints, printerId first. getMGValues gives them
 * as a row matched by index to sqlMGFields.
 */
package com.dh.library.entity.print;

import android.os.Parcel;
import android.os.Parcelable;

import com.dh.library.util.StringUtil;

public class PrinterHall implements Parcelable {
    public static String[] sqlMGFields = {"printer_id", "hall_code"};

    public int printerId;
    public int hallCode;

    public PrinterHall() {
    }

    /**
     * Must read in the order writeToParcel writes. Because both values are plain ints, swapping
     * them would silently exchange the printer and hall values.
     */
    protected PrinterHall(Parcel in) {
        printerId = in.readInt();
        hallCode = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(printerId);
        dest.writeInt(hallCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PrinterHall> CREATOR = new Creator<PrinterHall>() {
        @Override
        public PrinterHall createFromParcel(Parcel in) {
            return new PrinterHall(in);
        }

        @Override
        public PrinterHall[] newArray(int size) {
            return new PrinterHall[size];
        }
    };

    public String[] getMGValues() {
        return new String[]{
                StringUtil.getValue(printerId),
                StringUtil.getValue(hallCode)
        };
    }
}
