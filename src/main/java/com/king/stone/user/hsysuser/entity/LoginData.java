/*
 * Body of the cloud login response, returned by the cloud login request. It holds user identity, a
 * session token, shop details, delivery settings and an array of Operation entries. It is
 * Parcelable so it can be handed between Android components. Its only constructor reads from a
 * Parcel, so code outside this package and its subclasses gets instances through CREATOR.
 */
package com.king.stone.user.hsysuser.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class LoginData implements Parcelable {

    public String ncode;
    public String realName;
    public String userName;
    public String userType;
    public String token;
    public String shopId;
    public String tenantId;
    public String shopLogo;
    public String shopName;
    public String addr;
    public String shopType;
    public String shopLon;
    public String shopLat;
    public String startFee;
    public String deliverTime;
    public String deliverFee;
    public String deliverType;
    public String qrcode;
    public String qrdesc;
    public String mobservice;
    /**
     * Nested Operation entries, parceled last as a typed array using Operation.CREATOR.
     */
    public Operation[] operates;

    /**
     * Reads twenty strings and then the typed array, in the order writeToParcel writes them; a
     * field added on one side must be added at the same position on the other.
     */
    protected LoginData(Parcel in) {
        ncode = in.readString();
        realName = in.readString();
        userName = in.readString();
        userType = in.readString();
        token = in.readString();
        shopId = in.readString();
        tenantId = in.readString();
        shopLogo = in.readString();
        shopName = in.readString();
        addr = in.readString();
        shopType = in.readString();
        shopLon = in.readString();
        shopLat = in.readString();
        startFee = in.readString();
        deliverTime = in.readString();
        deliverFee = in.readString();
        deliverType = in.readString();
        qrcode = in.readString();
        qrdesc = in.readString();
        mobservice = in.readString();
        // createTypedArray rebuilds each element through Operation.CREATOR, and a null array
        // written by writeTypedArray comes back as null.
        operates = in.createTypedArray(Operation.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ncode);
        dest.writeString(realName);
        dest.writeString(userName);
        dest.writeString(userType);
        dest.writeString(token);
        dest.writeString(shopId);
        dest.writeString(tenantId);
        dest.writeString(shopLogo);
        dest.writeString(shopName);
        dest.writeString(addr);
        dest.writeString(shopType);
        dest.writeString(shopLon);
        dest.writeString(shopLat);
        dest.writeString(startFee);
        dest.writeString(deliverTime);
        dest.writeString(deliverFee);
        dest.writeString(deliverType);
        dest.writeString(qrcode);
        dest.writeString(qrdesc);
        dest.writeString(mobservice);
        // flags is passed on to each Operation's writeToParcel.
        dest.writeTypedArray(operates, flags);
    }

    public static final Creator<LoginData> CREATOR = new Creator<LoginData>() {
        @Override
        public LoginData createFromParcel(Parcel in) {
            return new LoginData(in);
        }

        @Override
        public LoginData[] newArray(int size) {
            return new LoginData[size];
        }
    };
}
