/*
 * Carries one record of a table or order operation as a Parcelable: integer codes such as oType
 * and orderStatus, srcTable/tarTable pairs with their names and order ids, plus posId, memo and
 * timestamps. Every nullable Integer is written as a presence byte followed by its int, and the
 * Parcel constructor reads the fields back in the same order writeToParcel writes them. CREATOR is
 * the hook Android uses to rebuild an instance, and toString gives a one-line text form.
 */
package com.king.stone.ordering.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ReODBA implements Parcelable {

    /**
     * These are Integer, not int, so each can be null; the parcel code keeps that null through a
     * round trip.
     */
    public Integer id;
    public String locationId;
    public String openId;
    public Integer peopleNum;
    public Integer islive;
    public Integer orderStatus;
    public Integer oType;
    public String actName;
    public Integer srcTable;
    public String srcTableName;
    public String srcOrderId;
    public Integer tarTable;
    public String tarTableName;
    public String tarOrderId;
    public String posId;
    public String memo;
    public String createTime;
    public String updateTime;
    public Integer addNum;

    /**
     * Leaves every field null so callers can fill them one by one.
     */
    public ReODBA() {
    }

    /**
     * Fields are read in the parcel's order, not in declaration order; addNum comes right after
     * locationId. Each Integer is read as a presence byte and then, only if that byte is non-zero,
     * an int.
     */
    protected ReODBA(Parcel in) {
        // A 0 byte means the field was null and no int follows. For example, id null gives the
        // single byte 0, while id = 7 gives byte 1 and then int 7.
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readInt();
        }
        locationId = in.readString();
        if (in.readByte() == 0) {
            addNum = null;
        } else {
            addNum = in.readInt();
        }
        openId = in.readString();
        if (in.readByte() == 0) {
            peopleNum = null;
        } else {
            peopleNum = in.readInt();
        }
        if (in.readByte() == 0) {
            islive = null;
        } else {
            islive = in.readInt();
        }
        if (in.readByte() == 0) {
            orderStatus = null;
        } else {
            orderStatus = in.readInt();
        }
        if (in.readByte() == 0) {
            oType = null;
        } else {
            oType = in.readInt();
        }
        actName = in.readString();
        if (in.readByte() == 0) {
            srcTable = null;
        } else {
            srcTable = in.readInt();
        }
        srcTableName = in.readString();
        srcOrderId = in.readString();
        if (in.readByte() == 0) {
            tarTable = null;
        } else {
            tarTable = in.readInt();
        }
        tarTableName = in.readString();
        tarOrderId = in.readString();
        posId = in.readString();
        memo = in.readString();
        createTime = in.readString();
        updateTime = in.readString();
    }

    /**
     * Android calls createFromParcel when it unparcels an instance, and it calls newArray for
     * typed arrays of this class.
     */
    public static final Creator<ReODBA> CREATOR = new Creator<ReODBA>() {
        @Override
        public ReODBA createFromParcel(Parcel in) {
            return new ReODBA(in);
        }

        @Override
        public ReODBA[] newArray(int size) {
            return new ReODBA[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writing the presence byte before the int is what lets the constructor tell null from 0.
        // If the byte is dropped for one field, every later read goes out of step.
        if (id == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(id);
        }
        parcel.writeString(locationId);
        // Written second in the parcel, after locationId, to match the read side; moving it here
        // or there without moving it in the constructor breaks decoding.
        if (addNum == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(addNum);
        }
        parcel.writeString(openId);
        if (peopleNum == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(peopleNum);
        }
        if (islive == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(islive);
        }
        if (orderStatus == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(orderStatus);
        }
        if (oType == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(oType);
        }
        parcel.writeString(actName);
        // The srcTable and tarTable pairs follow the same scheme: the nullable table number as a
        // presence byte and int, then its name and order id as strings.
        if (srcTable == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(srcTable);
        }
        parcel.writeString(srcTableName);
        parcel.writeString(srcOrderId);
        if (tarTable == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeInt(tarTable);
        }
        parcel.writeString(tarTableName);
        parcel.writeString(tarOrderId);
        parcel.writeString(posId);
        parcel.writeString(memo);
        parcel.writeString(createTime);
        parcel.writeString(updateTime);
    }

    /**
     * Null Integers print as "null", and id is quoted like a string even though it is an Integer.
     */
    @Override
    public String toString() {
        return " id='" + id + '\'' +
                ", locationId='" + locationId + '\'' +
                ", addNum=" + addNum +
                ", openId=" + openId +
                ", peopleNum=" + peopleNum +
                ", islive=" + islive +
                ", orderStatus=" + orderStatus +
                ", oType=" + oType +
                ", actName='" + actName + '\'' +
                ", srcTable=" + srcTable +
                ", srcTableName='" + srcTableName + '\'' +
                ", srcOrderId='" + srcOrderId + '\'' +
                ", tarTable=" + tarTable +
                ", tarTableName='" + tarTableName + '\'' +
                ", tarOrderId='" + tarOrderId + '\'' +
                ", posId='" + posId + '\'' +
                ", memo='" + memo + '\'' +
                ", createTime='" + createTime + '\'' +
                ", updateTime='" + updateTime + '\'';
    }
}
