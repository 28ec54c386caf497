/*
 * Reads one shop's settings from the local database. Each public method first checks that its
 * table exists, then builds a SELECT filtered on one id column through DBSqlStringUtil and runs it
 * with DataBaseDao. It reads one column, or for ShopBase the whole row. Rows are walked to the end
 * and each one overwrites the result, so when several rows share an id the last one read wins. A
 * missing table gives an empty string, or null for the array and ShopBase lookups. The shop_time
 * column holds a JSON array that is parsed into ShopTime objects and sorted by start or end time
 * before use.
 */
package com.king.stone.kss.presenter;

import android.content.Context;
import android.database.Cursor;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.database.DBOperateUtil;
import com.dh.library.database.DBSqlStringUtil;
import com.dh.library.database.DataBaseDao;
import com.dh.library.entity.shop.ShopTime;
import com.dh.library.util.GsonUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.king.stone.kss.entity.ShopBase;

import java.util.Arrays;

/**
 * DESCRIPTION:
 * Data base query util.
 */

public class ShopDBQueryUtil {

    //根据门店id获取DlStation名字
    public static String getShopName(Context context, String sid) {
        // Starts empty, so a missing DlStation table or an unknown id returns an empty string.
        String shopName = "";
        if (DBOperateUtil.exits(context, "DlStation")) {
            String[] selectStr = DBSqlStringUtil.getStrArr("*");
            String queryTableName = "DlStation";
            String[] whereFiles = DBSqlStringUtil.getStrArr("ID");
            // The id is not written into the SQL string; it is passed separately as the selection
            // argument to rawQuery.
            String sqlStr = DBSqlStringUtil.dbQueryPartSQL(selectStr, queryTableName, whereFiles, "");
            String[] selectionArgs = DBSqlStringUtil.getStrArr(sid);
            Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sqlStr, selectionArgs);
            while (cursor.moveToNext()) {
                shopName = cursor.getString(cursor.getColumnIndex("Name"));
                // Every matched name is also written to shared preferences under ShopName, so that
                // key holds the last name found here; with no match the key is left untouched.
                SPUtil.setSPData("ShopName", shopName);
            }
            cursor.close();
        }
        return shopName;
    }

    // 获取门店商户号StoreId.
    public static String getShopMchntcd(Context context, String shopId) {
        String mchntCd = "";
        // Same lookup pattern as getShopName, but on ShopBase keyed by shop_id.
        if (DBOperateUtil.exits(context, "ShopBase")) {
            String[] selectStr = DBSqlStringUtil.getStrArr("*");
            String queryTableName = "ShopBase";
            String[] whereFiles = DBSqlStringUtil.getStrArr("shop_id");
            String sqlStr = DBSqlStringUtil.dbQueryPartSQL(selectStr, queryTableName, whereFiles, "");
            String[] selectionArgs = DBSqlStringUtil.getStrArr(shopId);
            Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sqlStr, selectionArgs);
            while (cursor.moveToNext()) {
                // Only the mchntcd column is kept; with several rows for one shop_id the last one
                // read is returned.
                mchntCd = cursor.getString(cursor.getColumnIndex("mchntcd"));
            }
            cursor.close();
        }
        return mchntCd;
    }

    // 获取门店密钥StoreKey.
    public static String getShopSecretKey(Context context, String shopId) {
        String mchntKey = "";
        // Reads the mchntkey column for the shop, or returns an empty string when the table or row
        // is missing.
        if (DBOperateUtil.exits(context, "ShopBase")) {
            String[] selectStr = DBSqlStringUtil.getStrArr("*");
            String queryTableName = "ShopBase";
            String[] whereFiles = DBSqlStringUtil.getStrArr("shop_id");
            String sqlStr = DBSqlStringUtil.dbQueryPartSQL(selectStr, queryTableName, whereFiles, "");
            String[] selectionArgs = DBSqlStringUtil.getStrArr(shopId);
            Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sqlStr, selectionArgs);
            while (cursor.moveToNext()) {
                mchntKey = cursor.getString(cursor.getColumnIndex("mchntkey"));
            }
            cursor.close();
        }
        return mchntKey;
    }

    // 获取门店下单链接payUrl.
    public static String getShopPayUrl(Context context, String shopId) {
        String payUrl = "";
        // Same ShopBase lookup as above, returning the payurl column of the last matching row.
        if (DBOperateUtil.exits(context, "ShopBase")) {
            String[] selectStr = DBSqlStringUtil.getStrArr("*");
            String queryTableName = "ShopBase";
            String[] whereFiles = DBSqlStringUtil.getStrArr("shop_id");
            String sqlStr = DBSqlStringUtil.dbQueryPartSQL(selectStr, queryTableName, whereFiles, "");
            String[] selectionArgs = DBSqlStringUtil.getStrArr(shopId);
            Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sqlStr, selectionArgs);
            while (cursor.moveToNext()) {
                payUrl = cursor.getString(cursor.getColumnIndex("payurl"));
            }
            cursor.close();
        }
        return payUrl;
    }

    //获取门店营业时间.
    public static ShopTime[] getShopTime(Context context, String shopId) {
        // Stays null, not an empty array, when the table is missing, no row matches or shop_time
        // is blank, so callers must check for null.
        ShopTime[] shopTimes = null;
        String shopTimeStr = "";
        if (!DBOperateUtil.exits(context, "ShopBase")) {
            return null;
        }
        // Only shop_time is selected, because it is the only value read from the row.
        String[] selectStr = DBSqlStringUtil.getStrArr("shop_time");
        String queryTableName = "ShopBase";
        String[] whereFiles = DBSqlStringUtil.getStrArr("shop_id");
        String sqlStr = DBSqlStringUtil.dbQueryPartSQL(selectStr, queryTableName, whereFiles, "");
        String[] selectionArgs = DBSqlStringUtil.getStrArr(shopId);
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sqlStr, selectionArgs);
        while (cursor.moveToNext()) {
            shopTimeStr = cursor.getString(cursor.getColumnIndex("shop_time"));
        }
        cursor.close();
        // Both checks are needed: the first rejects null or empty text, and the second also
        // rejects text made only of spaces.
        if (!EmptyUtils.isEmpty(shopTimeStr) && !StringUtil.getValue(shopTimeStr).trim().isEmpty()) {
            shopTimes = GsonUtil.toObject(shopTimeStr, ShopTime[].class);
            // Sorted ascending by endTime compared as strings, so the order is lexicographic; for
            // example "09:00" sorts before "18:30" and the last element holds the latest end time.
            Arrays.sort(shopTimes, (st1,st2)-> StringUtil.getValue(st1.endTime).compareTo(StringUtil.getValue(st2.endTime)));
        }
        return shopTimes;
    }

    // 获取门店最后一个营业结束时间.
    public static String getShopLastEndTime(Context context, String shopId) {
        String shopTimeStr = "";
        if (!DBOperateUtil.exits(context, "ShopBase")) {
            // Returns the still-empty shopTimeStr, that is an empty string, when the table is
            // missing.
            return shopTimeStr;
        }
        String[] selectStr = DBSqlStringUtil.getStrArr("shop_time");
        String queryTableName = "ShopBase";
        String[] whereFiles = DBSqlStringUtil.getStrArr("shop_id");
        String sqlStr = DBSqlStringUtil.dbQueryPartSQL(selectStr, queryTableName, whereFiles, "");
        String[] selectionArgs = DBSqlStringUtil.getStrArr(shopId);
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sqlStr, selectionArgs);
        while (cursor.moveToNext()) {
            shopTimeStr = cursor.getString(cursor.getColumnIndex("shop_time"));
        }
        cursor.close();
        String endTime = "";
        if (!EmptyUtils.isEmpty(shopTimeStr) && !StringUtil.getValue(shopTimeStr).trim().isEmpty()) {
            ShopTime[] shopTimes = GsonUtil.toObject(shopTimeStr, ShopTime[].class);
            if (!EmptyUtils.isEmpty(shopTimes)) {
                if (shopTimes.length < 1) {
                    return endTime;
                }
                // A single entry needs no sorting. With more entries, they are ordered by endTime
                // so that the last one holds the latest closing time; for example, end times
                // "22:00" and "14:00" sort so that "22:00" is returned.
                if (shopTimes.length > 1) {
                    Arrays.sort(shopTimes, (st1,st2)->StringUtil.getValue(st1.endTime).compareTo(StringUtil.getValue(st2.endTime)));
                }
                ShopTime shopTime = shopTimes[shopTimes.length - 1];
                endTime = StringUtil.getValue(shopTime.endTime);
            }
        }
        // Empty when the table is missing, the column is blank or the parsed array has no entries.
        return endTime;
    }

    // 获取门店第一个营业开始时间
    public static String getShopFirstStartTime(Context context, String shopId) {
        String shopTimeStr = "";
        if (!DBOperateUtil.exits(context, "ShopBase")) {
            return shopTimeStr;
        }
        String[] selectStr = DBSqlStringUtil.getStrArr("shop_time");
        String queryTableName = "ShopBase";
        String[] whereFiles = DBSqlStringUtil.getStrArr("shop_id");
        String sqlStr = DBSqlStringUtil.dbQueryPartSQL(selectStr, queryTableName, whereFiles, "");
        String[] selectionArgs = DBSqlStringUtil.getStrArr(shopId);
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sqlStr, selectionArgs);
        while (cursor.moveToNext()) {
            shopTimeStr = cursor.getString(cursor.getColumnIndex("shop_time"));
        }
        cursor.close();
        String startTime = "";
        if (!EmptyUtils.isEmpty(shopTimeStr) && !StringUtil.getValue(shopTimeStr).trim().isEmpty()) {
            ShopTime[] shopTimes = GsonUtil.toObject(shopTimeStr, ShopTime[].class);
            if (!EmptyUtils.isEmpty(shopTimes)) {
                if (shopTimes.length < 1) {
                    return startTime;
                }
                if (shopTimes.length > 1) {
                    // Mirrors getShopLastEndTime but orders by startTime and takes index 0; for
                    // example, start times "17:00" and "10:30" give "10:30".
                    Arrays.sort(shopTimes, (st1,st2)->StringUtil.getValue(st1.startTime).compareTo(StringUtil.getValue(st2.startTime)));
                }
                ShopTime shopTime = shopTimes[0];
                startTime = StringUtil.getValue(shopTime.startTime);
            }
        }
        return startTime;
    }

    /**
     * 获取门店基础信息.
     * @param context 上下文对象.
     * @param shopId 门店Id.
     * @return 门店基础信息.
     */
    public static ShopBase getShopBaseDB(Context context, String shopId) {
        ShopBase shopBase = null;
        if (!DBOperateUtil.exits(context, "ShopBase")) {
            return shopBase;
        }
        // Every ShopBase row with this shop_id is read and the last one built is
        // returned, or null when the table is missing or no row matches.
        String[] selectStr = DBSqlStringUtil.getStrArr("*");
        String queryTableName = "ShopBase";
        String[] whereFiles = DBSqlStringUtil.getStrArr("shop_id");
        String sqlStr = DBSqlStringUtil.dbQueryPartSQL(selectStr, queryTableName, whereFiles, "");
        String[] selectionArgs = DBSqlStringUtil.getStrArr(shopId);
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sqlStr, selectionArgs);
        while (cursor.moveToNext()) {
            // Turning the row into an object is left to ShopDBAssistUtil, so the mapping from
            // ShopBase columns to fields is not done in this class.
            shopBase = ShopDBAssistUtil.getShopBase(cursor);
        }
        cursor.close();
        return shopBase;
    }

}
