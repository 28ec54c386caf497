/*
 * Holds one unit/price pair of a menu item, parcelled as four strings in a shared order and listed
 * as plain strings by getValues.
 */
package com.dh.library.entity.goods;

import android.os.Parcel;
import android.os.Parcelable;

import com.blankj.utilcode.utils.EmptyUtils;

/**
 * 商品对应规格 商品族规格
 */
public class DlMenuSpec implements Parcelable {
    public String menuId;
    public String price;
    public String vPrice;
    public String unit;

    public DlMenuSpec() {
    }

    protected DlMenuSpec(Parcel in) {
        menuId = in.readString();
        price = in.readString();
        vPrice = in.readString();
        unit = in.readString();
    }

    public static final Creator<DlMenuSpec> CREATOR = new Creator<DlMenuSpec>() {
        @Override
        public DlMenuSpec createFromParcel(Parcel in) {
            return new DlMenuSpec(in);
        }

        @Override
        public DlMenuSpec[] newArray(int size) {
            return new DlMenuSpec[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(menuId);
        dest.writeString(price);
        dest.writeString(vPrice);
        dest.writeString(unit);
    }

    /**
     * Returns menuId, price, vPrice and unit in that order, each passed through nullValue so that
     * a null entry becomes an empty string.
     */
    public String[] getValues() {
        return new String[]{
                nullValue(menuId),
                nullValue(price),
                nullValue(vPrice),
                nullValue(unit)
        };
    }

    /**
     * EmptyUtils.isEmpty is true for null and for a zero-length string, so both give ""; any other
     * value is returned unchanged.
     */
    private String nullValue(String value) {
        return EmptyUtils.isEmpty(value) ? "" : value;
    }
}
