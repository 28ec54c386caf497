/*
 * Holds one dish line of a takeout order as public string fields plus an int array, and passes it
 * between Android components through a Parcel. The protected Parcel constructor reads the fields
 * in exactly the order writeToParcel writes them, and CREATOR builds instances through that
 * constructor, so the two lists must always be changed together.
 */
package com.dh.library.entity.takeout;

import android.os.Parcel;
import android.os.Parcelable;

public class TOMenu implements Parcelable {

    public String num;
    public String menuId;//菜品id
    public String describe;//备注
    public String discount;
    public String unit;//单位
    public String price;//单价
    public String name;//菜品名称
    public String amount;//总金额
    public String cateId;//菜品分类
    public String cateName;//菜品分类
    public String scna;
    public String scsn;
    public String scId;

    public String mnty;
    public String addNum;

    public int[] prId;//做法id

    public TOMenu() {
    }

    /**
     * Reads in write order, which is not declaration order: addNum comes first, and mnty sits
     * between unit and price. A new field must be read here at the same position as its write, or
     * every later field picks up the wrong value.
     */
    protected TOMenu(Parcel in) {
        addNum = in.readString();
        num = in.readString();
        menuId = in.readString();
        describe = in.readString();
        discount = in.readString();
        unit = in.readString();
        mnty = in.readString();
        price = in.readString();
        name = in.readString();
        amount = in.readString();
        cateId = in.readString();
        cateName = in.readString();
        scna = in.readString();
        scsn = in.readString();
        scId = in.readString();
        // createIntArray returns null when writeIntArray was given null, so a missing prId stays
        // null after a round trip instead of becoming an empty array.
        prId = in.createIntArray();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(addNum);
        dest.writeString(num);
        dest.writeString(menuId);
        dest.writeString(describe);
        dest.writeString(discount);
        dest.writeString(unit);
        dest.writeString(mnty);
        dest.writeString(price);
        dest.writeString(name);
        dest.writeString(amount);
        dest.writeString(cateId);
        dest.writeString(cateName);
        dest.writeString(scna);
        dest.writeString(scsn);
        dest.writeString(scId);
        dest.writeIntArray(prId);
    }

    public static final Creator<TOMenu> CREATOR = new Creator<TOMenu>() {
        @Override
        public TOMenu createFromParcel(Parcel in) {
            return new TOMenu(in);
        }

        @Override
        public TOMenu[] newArray(int size) {
            return new TOMenu[size];
        }
    };
}
