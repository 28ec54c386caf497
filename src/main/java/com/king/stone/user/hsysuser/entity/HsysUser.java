/*
 * User record that can be parceled and turned into a nineteen-value storage row. sqlMGFields and
 * getMGValues are matched by index. Several columns are filled from the same field, and the sid
 * column is taken from stored shared preferences rather than from this object. The parcel carries
 * all twenty-three fields, with the two ints and the five BigDecimal limits at fixed positions
 * that the reading constructor mirrors.
 */
package com.king.stone.user.hsysuser.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;

import java.math.BigDecimal;

public class HsysUser implements Parcelable {

    /**
     * Nineteen column names; getMGValues must return nineteen values in this same order.
     */
    public static String[] sqlMGFields = {
            "user_id", "ncode", "name", "user_name", "password", "type", "palm_password", "enable", "max_ds", "max_amount",
            "max_all_ds", "max_all_amount", "max_odd_amount", "del_flag", "power_card", "sid", "gong_hao", "vercode", "phone"
    };

    public String sid;
    public String code;
    public String ncode;
    public String name;
    public String userName;
    public String userPwd;
    public String gong_hao;

    public String type;
    public String palmPassword;
    public String enable;
    public String em_code;
    public String remark;
    public String id;

    public String userId;/*用户ID*/
    /**
     * A primitive, so it is 0 until set; getMGValues boxes it before passing it to
     * StringUtil.getValue.
     */
    public int vercode;/*版本号*/
    public int delFlag;/*删除标识*/
    public String powerCard;/*权限卡号*/
    public String phone;
    /**
     * These five limits may be null; writeSerializable and readSerializable carry null through the
     * parcel.
     */
    public BigDecimal maxDs;/*最大折扣*/
    public BigDecimal maxAmount;/*最大金额*/
    public BigDecimal maxAllDs;/*整单最大折扣*/
    public BigDecimal maxAllAmount;/*整单最大金额*/
    public BigDecimal maxOddAmount;/*整单最大抹零额*/

    /**
     * Maps fields to columns by position. user_id, ncode and gong_hao all get userId; name and
     * user_name both get userName; password and palm_password both get userPwd. sid comes from
     * SPUtil.getSPData("SID") at call time instead of the sid field, and the code, id, em_code,
     * remark and palmPassword fields are not used.
     */
    public String[] getMGValues() {
        String[] values = {
                StringUtil.getValue(userId),
                StringUtil.getValue(userId),
                StringUtil.getValue(userName),
                StringUtil.getValue(userName),
                StringUtil.getValue(userPwd),
                StringUtil.getValue(type),
                StringUtil.getValue(userPwd),
                StringUtil.getValue(enable),
                StringUtil.getValue(maxDs),
                StringUtil.getValue(maxAmount),
                StringUtil.getValue(maxAllDs),
                StringUtil.getValue(maxAllAmount),
                StringUtil.getValue(maxOddAmount),
                StringUtil.getValue(Integer.valueOf(delFlag)),
                StringUtil.getValue(powerCard),
                StringUtil.getValue(SPUtil.getSPData("SID")),
                StringUtil.getValue(userId),
                StringUtil.getValue(Integer.valueOf(vercode)),
                StringUtil.getValue(phone)
        };
        return values;
    }

    public static final Parcelable.Creator<HsysUser> CREATOR = new Parcelable.Creator<HsysUser>() {
        @Override
        public HsysUser createFromParcel(Parcel in) {
            return new HsysUser(in);
        }

        @Override
        public HsysUser[] newArray(int size) {
            return new HsysUser[size];
        }
    };

    public HsysUser() {

    }

    /**
     * Reads mirror writeToParcel one for one. vercode and delFlag are read as ints between userId
     * and powerCard, the five limits last as BigDecimals, and the rest as strings.
     */
    protected HsysUser(Parcel in) {
        sid = in.readString();
        code = in.readString();
        ncode = in.readString();
        name = in.readString();
        userName = in.readString();
        userPwd = in.readString();
        gong_hao = in.readString();
        type = in.readString();
        palmPassword = in.readString();
        enable = in.readString();
        em_code = in.readString();
        remark = in.readString();
        id = in.readString();
        userId = in.readString();
        vercode = in.readInt();
        delFlag = in.readInt();
        powerCard = in.readString();
        phone = in.readString();
        maxDs = (BigDecimal) in.readSerializable();
        maxAmount = (BigDecimal) in.readSerializable();
        maxAllDs = (BigDecimal) in.readSerializable();
        maxAllAmount = (BigDecimal) in.readSerializable();
        maxOddAmount = (BigDecimal) in.readSerializable();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(sid);
        parcel.writeString(code);
        parcel.writeString(ncode);
        parcel.writeString(name);
        parcel.writeString(userName);
        parcel.writeString(userPwd);
        parcel.writeString(gong_hao);
        parcel.writeString(type);
        parcel.writeString(palmPassword);
        parcel.writeString(enable);
        parcel.writeString(em_code);
        parcel.writeString(remark);
        parcel.writeString(id);
        parcel.writeString(userId);
        // vercode and delFlag are written as ints rather than strings, so the reader must call
        // readInt at this same position.
        parcel.writeInt(vercode);
        parcel.writeInt(delFlag);
        parcel.writeString(powerCard);
        parcel.writeString(phone);
        // BigDecimal has no dedicated Parcel writer, so each limit is written in Serializable form
        // and cast back after readSerializable, in this order.
        parcel.writeSerializable(maxDs);
        parcel.writeSerializable(maxAmount);
        parcel.writeSerializable(maxAllDs);
        parcel.writeSerializable(maxAllAmount);
        parcel.writeSerializable(maxOddAmount);
    }
}
