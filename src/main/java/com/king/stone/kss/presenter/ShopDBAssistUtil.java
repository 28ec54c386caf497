/*
 * Converts shop data in two directions. getShopBase reads the cursor's current row into a
 * ShopBase, finding each column by its name from ShopBase.sqlMGFields and decoding the three
 * JSON-text columns back into arrays. getDownloadShopBase builds an org.json JSONObject from a
 * ShopBase with the help of private builders: one per array field that walks the array, and one
 * per element type that writes that element's keys. The JSON keys use the camelCase field names,
 * not the snake_case column names.
 */
package com.king.stone.kss.presenter;

import android.database.Cursor;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.entity.shop.ShopTime;
import com.dh.library.util.GsonUtil;
import com.king.stone.kss.entity.Pic;
import com.king.stone.kss.entity.ShopBase;
import com.king.stone.kss.entity.ShopSer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/> Title:ShopDBAssistUtil
 * <p/>
 * 商户本地数据库辅助工具
 */
public class ShopDBAssistUtil {

    /**
     * 获取本地店铺信息，转成一个实例
     *
     * @param cursor 查询的游标
     * @return 店铺信息实例
     */
    public static ShopBase getShopBase(Cursor cursor) {
        // Reads only the row the cursor points at: the caller must have moved it onto a row and
        // keeps ownership of it, since nothing here advances or closes it. The query must return
        // every column named in sqlMGFields.
        ShopBase shopBase = new ShopBase();
        shopBase.shopId = cursor.getString(cursor.getColumnIndex(ShopBase.sqlMGFields[0]));
        shopBase.name = cursor.getString(cursor.getColumnIndex(ShopBase.sqlMGFields[1]));
        shopBase.nameEng = cursor.getString(cursor.getColumnIndex(ShopBase.sqlMGFields[2]));
        shopBase.addr = cursor.getString(cursor.getColumnIndex(ShopBase.sqlMGFields[3]));
        shopBase.addrEng = cursor.getString(cursor.getColumnIndex(ShopBase.sqlMGFields[4]));
        shopBase.tel = cursor.getString(cursor.getColumnIndex(ShopBase.sqlMGFields[5]));
        // shopTime在本地以json字符串形式存储
        shopBase.shopTime = GsonUtil.toObject(cursor.getString(cursor.getColumnIndex(ShopBase.sqlMGFields[6])), ShopTime[].class);
        shopBase.shopType = cursor.getString(cursor.getColumnIndex(ShopBase.sqlMGFields[7]));
        shopBase.shopLogo = cursor.getString(cursor.getColumnIndex(ShopBase.sqlMGFields[8]));
        // Index 9 and index 10 (next line) are decoded the same way into Pic[] and ShopSer[].
        shopBase.shopPic = GsonUtil.toObject(cursor.getString(cursor.getColumnIndex(ShopBase.sqlMGFields[9])), Pic[].class);
        shopBase.shopSer = GsonUtil.toObject(cursor.getString(cursor.getColumnIndex(ShopBase.sqlMGFields[10])), ShopSer[].class);
        shopBase.vercode = cursor.getString(cursor.getColumnIndex(ShopBase.sqlMGFields[11]));
        shopBase.isShip = cursor.getString(cursor.getColumnIndex(ShopBase.sqlMGFields[12]));
        shopBase.openWm = cursor.getString(cursor.getColumnIndex(ShopBase.sqlMGFields[13]));
        shopBase.mchntcd = cursor.getString(cursor.getColumnIndex(ShopBase.sqlMGFields[14]));
        shopBase.mchntkey = cursor.getString(cursor.getColumnIndex(ShopBase.sqlMGFields[15]));
        shopBase.payurl = cursor.getString(cursor.getColumnIndex(ShopBase.sqlMGFields[16]));
        shopBase.startFee = cursor.getString(cursor.getColumnIndex(ShopBase.sqlMGFields[17]));
        shopBase.deliverTit = cursor.getString(cursor.getColumnIndex(ShopBase.sqlMGFields[18]));
        shopBase.youhuiTit = cursor.getString(cursor.getColumnIndex(ShopBase.sqlMGFields[19]));
        shopBase.saleTit = cursor.getString(cursor.getColumnIndex(ShopBase.sqlMGFields[20]));
        shopBase.noticeTit = cursor.getString(cursor.getColumnIndex(ShopBase.sqlMGFields[21]));
        shopBase.keyInfo = cursor.getString(cursor.getColumnIndex(ShopBase.sqlMGFields[22]));
        shopBase.status = cursor.getString(cursor.getColumnIndex(ShopBase.sqlMGFields[23]));
        shopBase.shopLon = cursor.getString(cursor.getColumnIndex(ShopBase.sqlMGFields[24]));
        shopBase.shopLat = cursor.getString(cursor.getColumnIndex(ShopBase.sqlMGFields[25]));
        // The column name qr_code is taken from sqlMGFields, so the field and column names need
        // not match.
        shopBase.qrcode = cursor.getString(cursor.getColumnIndex(ShopBase.sqlMGFields[26]));
        shopBase.qrdesc = cursor.getString(cursor.getColumnIndex(ShopBase.sqlMGFields[27]));
        shopBase.createTime = cursor.getString(cursor.getColumnIndex(ShopBase.sqlMGFields[28]));
        shopBase.updateTime = cursor.getString(cursor.getColumnIndex(ShopBase.sqlMGFields[29]));

        return shopBase;
    }

    /**
     * 将商户信息转换为json对象
     *
     * @param shopBase 商户信息实例
     * @return 商户信息的json对象
     * @throws JSONException
     */
    public static JSONObject getDownloadShopBase(ShopBase shopBase) throws JSONException {
        // When shopBase is empty per EmptyUtils the result is an empty object rather than null.
        // JSONObject keeps keys in no fixed order, so the order of the put calls below does not
        // matter.
        JSONObject obj = new JSONObject();

        if (!EmptyUtils.isEmpty(shopBase)) {

            JSONArray jArrPic = getDownloadShopPics(shopBase);
            // The picture array is always added, even when empty: a null shopPic gives "shopPic":
            // []. shopTime and shopSer follow the same rule.
            obj.put("shopPic", jArrPic);

            // For the plain string fields, org.json's put removes the key when the value is null,
            // so a null field is absent from the output instead of appearing as null.
            obj.put("shopLon", shopBase.shopLon);

            obj.put("openWm", shopBase.openWm);

            obj.put("qrcode", shopBase.qrcode);

            obj.put("deliverTit", shopBase.deliverTit);

            JSONArray jArrShopTime = getDownloadShopTimes(shopBase);
            obj.put("shopTime", jArrShopTime);

            obj.put("noticeTit", shopBase.noticeTit);

            obj.put("saleTit", shopBase.saleTit);

            obj.put("tel", shopBase.tel);

            obj.put("shopId", shopBase.shopId);

            obj.put("addr", shopBase.addr);

            obj.put("mchntcd", shopBase.mchntcd);

            obj.put("mchntkey", shopBase.mchntkey);

            obj.put("shopLogo", shopBase.shopLogo);

            obj.put("payurl", shopBase.payurl);

            obj.put("updateTime", shopBase.updateTime);

            obj.put("isShip", shopBase.isShip);

            obj.put("youhuiTit", shopBase.youhuiTit);

            obj.put("createTime", shopBase.createTime);

            obj.put("name", shopBase.name);

            obj.put("startFee", shopBase.startFee);

            obj.put("qrdesc", shopBase.qrdesc);

            obj.put("shopType", shopBase.shopType);

            obj.put("shopLat", shopBase.shopLat);

            JSONArray jArrShopSer = getDownloadShopSers(shopBase);
            obj.put("shopSer", jArrShopSer);

            obj.put("status", shopBase.status);
        }

        return obj;
    }

    /**
     * 获取商户所有图片的json对象
     *
     * @param shopBase 商户信息
     * @return 图片的json对象
     * @throws JSONException
     */
    private static JSONArray getDownloadShopPics(ShopBase shopBase) throws JSONException {
        // Returns an empty array when shopBase or its shopPic is empty. Elements that EmptyUtils
        // reports as empty are skipped, so a three-entry array whose middle entry is null yields
        // two JSON objects.
        JSONArray jArrPic = new JSONArray();

        if (!EmptyUtils.isEmpty(shopBase) && !EmptyUtils.isEmpty(shopBase.shopPic)) {
            for (Pic sPic : shopBase.shopPic) {
                if (!EmptyUtils.isEmpty(sPic)) {
                    JSONObject objPic = getDownloadPic(sPic);
                    jArrPic.put(objPic);
                }
            }
        }

        return jArrPic;
    }

    /**
     * 获取一张商户图片的json对象
     *
     * @param sPic 一张商户图片
     * @return 图片的json对象
     * @throws JSONException
     */
    private static JSONObject getDownloadPic(Pic sPic) throws JSONException {
        // Writes only name and url; an empty Pic gives an empty object.
        JSONObject obj = new JSONObject();

        if (!EmptyUtils.isEmpty(sPic)) {
            obj.put("name", sPic.name);

            obj.put("url", sPic.url);
        }

        return obj;
    }

    /**
     * 获取商户营业时间的json对象列表
     *
     * @param shopBase 商户信息
     * @return 营业时间json对象列表
     * @throws JSONException
     */
    private static JSONArray getDownloadShopTimes(ShopBase shopBase) throws JSONException {
        // Same walk as getDownloadShopPics, applied to the shopTime array with getDownloadShopTime
        // for each element.
        JSONArray jArrShopTime = new JSONArray();

        if (!EmptyUtils.isEmpty(shopBase) && !EmptyUtils.isEmpty(shopBase.shopTime)) {
            for (ShopTime sShopTime : shopBase.shopTime) {
                if (!EmptyUtils.isEmpty(sShopTime)) {
                    JSONObject objShopTime = getDownloadShopTime(sShopTime);
                    jArrShopTime.put(objShopTime);
                }
            }
        }

        return jArrShopTime;
    }

    /**
     * 获取单个营业时间的json对象
     *
     * @param sTime 营业时间的实例对象
     * @return 营业时间的json对象
     * @throws JSONException
     */
    private static JSONObject getDownloadShopTime(ShopTime sTime) throws JSONException {
        // Writes the startTime and endTime of one opening period.
        JSONObject obj = new JSONObject();

        if (!EmptyUtils.isEmpty(sTime)) {
            obj.put("startTime", sTime.startTime);

            obj.put("endTime", sTime.endTime);
        }

        return obj;
    }

    /**
     * 商户的多个服务json对象列表
     *
     * @param shopBase 商户信息
     * @return 店铺服务的json对象列表
     * @throws JSONException
     */
    private static JSONArray getDownloadShopSers(ShopBase shopBase) throws JSONException {
        // Same walk over shopSer, using getDownloadShopSer for each service.
        JSONArray jArrShopSer = new JSONArray();

        if (!EmptyUtils.isEmpty(shopBase) && !EmptyUtils.isEmpty(shopBase.shopSer)) {
            for (ShopSer sShopSer : shopBase.shopSer) {
                if (!EmptyUtils.isEmpty(sShopSer)) {
                    JSONObject objShopSer = getDownloadShopSer(sShopSer);
                    jArrShopSer.put(objShopSer);
                }
            }
        }

        return jArrShopSer;
    }

    /**
     * 商户的单个服务json对象
     *
     * @param sSer 服务信息
     * @return 店铺单个服务的json对象
     * @throws JSONException
     */
    private static JSONObject getDownloadShopSer(ShopSer sSer) throws JSONException {
        // Writes name, id, url and status for one service; an empty ShopSer gives an empty object.
        JSONObject obj = new JSONObject();

        if (!EmptyUtils.isEmpty(sSer)) {
            obj.put("name", sSer.name);

            obj.put("id", sSer.id);

            obj.put("url", sSer.url);

            obj.put("status", sSer.status);
        }

        return obj;
    }


}
