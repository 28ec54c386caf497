/*
 * Holds one shop's base record and moves it between three forms: an Android Parcel, a positional
 * array of strings for the local database, and the column-name list sqlMGFields that gives each
 * position its column. writeToParcel and the Parcel constructor handle the same thirty fields in
 * the same order. The three array fields are carried as typed arrays through their element
 * classes' CREATORs. getMGValues fills index i with the value for column sqlMGFields[i], turning
 * shopTime, shopPic and shopSer into JSON text. ShopDBAssistUtil.getShopBase reads those columns
 * back by the same indexes.
 */
package com.king.stone.kss.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dh.library.entity.shop.ShopTime;
import com.dh.library.util.GsonUtil;
import com.dh.library.util.StringUtil;

/**
 * <p/> Title:ShopBase
 * <p/>商户基础信息
 */
public class ShopBase implements Parcelable {
    /**
     * 商户基础信息的字段列表
     */
    public static String[] sqlMGFields = {
            "shop_id",
            "name",
            "name_eng",
            "addr",
            "addr_eng",
            "tel",
            "shop_time",
            "shop_type",
            "shop_logo",
            "shop_pic",
            "shop_ser",
            "vercode",
            "is_ship",
            "open_wm",
            "mchntcd",
            "mchntkey",
            "payurl",
            "start_fee",
            "deliver_tit",
            "youhui_tit",
            "sale_tit",
            "notice_tit",
            "key_info",
            "status",
            "shop_lon",
            "shop_lat",
            "qr_code",
            "qr_desc",
            "createTime",
            "updateTime"};

    /** 店铺ID **/
    public String shopId;
    /** 店铺名 **/
    public String name;
    /** 英文店名 **/
    public String nameEng;
    /** 地址 **/
    public String addr;
    /** 英文地址 **/
    public String addrEng;
    /** 电话 **/
    public String tel;
    /** 营业时间 **/
    public ShopTime[] shopTime;
    /**店铺类型**/
    public String shopType;
    /** 店铺小头像 **/
    public String shopLogo;
    /** 店铺图片列表 **/
    public Pic[] shopPic;
    /** 店铺服务 **/
    public ShopSer[] shopSer;
    /** 版本号 **/
    public String vercode;
    /** 店铺是否提供外卖 **/
    public String isShip;
    /** 店铺是否外卖 **/
    public String openWm;
    /**商户号**/
    public String mchntcd;
    /**商户密钥**/
    public String mchntkey;
    /**支付地址**/
    public String payurl;
    /**起送费**/
    public String startFee;
    /**配送信息**/
    public String deliverTit;
    /**优惠信息**/
    public String youhuiTit;
    /**销售信息**/
    public String saleTit;
    /**商家公告**/
    public String noticeTit;
    /** 能够作为搜索的关键字信息*/
    public String keyInfo;
    /**店铺状态**/
    public String status;
    /** 店铺经度 **/
    public String shopLon;
    /** 店铺纬度 **/
    public String shopLat;
    /** 二维码地址 **/
    public String qrcode;
    /** 二维码说明 **/
    public String qrdesc;
    /** 创建时间 **/
    public String createTime;
    /** 更新时间 **/
    public String updateTime;

    /**
     * Empty instance whose public fields are filled one by one afterwards, as
     * ShopDBAssistUtil.getShopBase does from a database row.
     */
    public ShopBase() {
    }

    /**
     * A Parcel keeps no field names, so every read here must match the write at the same position
     * in writeToParcel; swapping or skipping one read shifts every later value into the wrong
     * field.
     */
    protected ShopBase(Parcel in) {
        shopId = in.readString();
        name = in.readString();
        nameEng = in.readString();
        addr = in.readString();
        addrEng = in.readString();
        tel = in.readString();
        // Rebuilds the array through ShopTime.CREATOR, matching the writeTypedArray call for
        // shopTime in writeToParcel; the same pairing holds for shopPic with Pic.CREATOR and
        // shopSer with ShopSer.CREATOR.
        shopTime = in.createTypedArray(ShopTime.CREATOR);
        shopType = in.readString();
        shopLogo = in.readString();
        shopPic = in.createTypedArray(Pic.CREATOR);
        shopSer = in.createTypedArray(ShopSer.CREATOR);
        vercode = in.readString();
        isShip = in.readString();
        openWm = in.readString();
        mchntcd = in.readString();
        mchntkey = in.readString();
        payurl = in.readString();
        startFee = in.readString();
        deliverTit = in.readString();
        youhuiTit = in.readString();
        saleTit = in.readString();
        noticeTit = in.readString();
        keyInfo = in.readString();
        status = in.readString();
        shopLon = in.readString();
        shopLat = in.readString();
        qrcode = in.readString();
        qrdesc = in.readString();
        createTime = in.readString();
        updateTime = in.readString();
    }

    /**
     * Parcelable requires this static CREATOR field; Android looks it up by that name to rebuild
     * ShopBase objects and arrays of them.
     */
    public static final Creator<ShopBase> CREATOR = new Creator<ShopBase>() {
        @Override
        public ShopBase createFromParcel(Parcel in) {
            return new ShopBase(in);
        }

        @Override
        public ShopBase[] newArray(int size) {
            return new ShopBase[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because nothing written to the Parcel is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the read order of the Parcel constructor; a new field must be added at
        // the same position in both.
        dest.writeString(shopId);
        dest.writeString(name);
        dest.writeString(nameEng);
        dest.writeString(addr);
        dest.writeString(addrEng);
        dest.writeString(tel);
        // flags are passed on to each ShopTime element's own writeToParcel, as they are for
        // shopPic and shopSer below.
        dest.writeTypedArray(shopTime, flags);
		dest.writeString(shopType);
        dest.writeString(shopLogo);
        dest.writeTypedArray(shopPic, flags);
        dest.writeTypedArray(shopSer, flags);
        dest.writeString(vercode);
        dest.writeString(isShip);
        dest.writeString(openWm);
		dest.writeString(mchntcd);
		dest.writeString(mchntkey);
		dest.writeString(payurl);
		dest.writeString(startFee);
		dest.writeString(deliverTit);
		dest.writeString(youhuiTit);
		dest.writeString(saleTit);
		dest.writeString(noticeTit);
        dest.writeString(keyInfo);
        dest.writeString(status);
        dest.writeString(shopLon);
        dest.writeString(shopLat);
        dest.writeString(qrcode);
        dest.writeString(qrdesc);
        dest.writeString(createTime);
        dest.writeString(updateTime);
    }


    /**
     * 获取商户基础信息的字段的内容列表
     * @return 商户基础信息的字段的内容列表
     */
    public String[] getMGValues(){
        // Size 30 equals the length of sqlMGFields, and each index here must name the same field
        // as that index there; adding a column means growing both and keeping their order the
        // same.
        String[] values = new String[30];
        values[0] = StringUtil.getValue(shopId);
        values[1] = StringUtil.getValue(name);
        values[2] = StringUtil.getValue(nameEng);
        values[3] = StringUtil.getValue(addr);
        values[4] = StringUtil.getValue(addrEng);
        values[5] = StringUtil.getValue(tel);
        // A null array becomes an empty string; otherwise, for example, two ShopTime entries
        // become the text of a two-element JSON array, which getShopBase turns back into
        // ShopTime[] with GsonUtil.toObject.
        values[6] = StringUtil.getValue(shopTime != null ? GsonUtil.toJson(shopTime) : "");
        values[7] = StringUtil.getValue(shopType);
        values[8] = StringUtil.getValue(shopLogo);
        // Indexes 9 and 10 hold shopPic and shopSer as JSON text in the same way, matching the
        // shop_pic and shop_ser columns.
        values[9] = StringUtil.getValue(shopPic != null ? GsonUtil.toJson(shopPic) : "");
        values[10] = StringUtil.getValue(shopSer != null ? GsonUtil.toJson(shopSer) : "");
        values[11] = StringUtil.getValue(vercode);
        values[12] = StringUtil.getValue(isShip);
        values[13] = StringUtil.getValue(openWm);
		values[14] = StringUtil.getValue(mchntcd);
		values[15] = StringUtil.getValue(mchntkey);
		values[16] = StringUtil.getValue(payurl);
		values[17] = StringUtil.getValue(startFee);
		values[18] = StringUtil.getValue(deliverTit);
		values[19] = StringUtil.getValue(youhuiTit);
		values[20] = StringUtil.getValue(saleTit);
		values[21] = StringUtil.getValue(noticeTit);
        values[22] = StringUtil.getValue(keyInfo);
        values[23] = StringUtil.getValue(status);
        values[24] = StringUtil.getValue(shopLon);
        values[25] = StringUtil.getValue(shopLat);
        // The qrcode field goes to column qr_code at index 26, and qrdesc to qr_desc at 27; the
        // column spellings differ from the field names.
        values[26] = StringUtil.getValue(qrcode);
        values[27] = StringUtil.getValue(qrdesc);
        values[28] = StringUtil.getValue(createTime);
        values[29] = StringUtil.getValue(updateTime);

        return values;
    }
}
