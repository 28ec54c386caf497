/*
 * Reads payment methods, shop settings and re_pay records from the local database through
 * DataBaseDao. Each method checks that its table exists, builds a SELECT * with
 * DBSqlStringUtil.dbQueryPartSQL and binds its where values as query arguments. It then walks the
 * cursor and closes it. The list methods convert each row with MemberDBAssistUtil; they return
 * null when the table is missing but an empty list when no row matches. The single-value methods
 * overwrite their result on each row, so the last matching row wins, and an empty string or null
 * is returned when nothing matches.
 */
package com.king.stone.member.presenter;

import android.content.Context;
import android.database.Cursor;

import com.dh.library.database.DBOperateUtil;
import com.dh.library.database.DBSqlStringUtil;
import com.dh.library.database.DataBaseDao;
import com.dh.library.entity.settle.DlPayWay;
import com.dh.library.entity.settle.RePay;

import java.util.ArrayList;

public class MemberDBQueryUtil {


    /**
     * Returns every DlPayWay row, unfiltered.
     */
    public static ArrayList<DlPayWay> getAllDlPayWays(Context context) {
        ArrayList<DlPayWay> retArray = new ArrayList<>();
        if (!DBOperateUtil.exits(context, "DlPayWay")) {
            return null;
        }
        // Selecting * lets MemberDBAssistUtil.getDlPayWay pick columns by name, including
        // dbOpration.
        String[] queryColumnNames = DBSqlStringUtil.getStrArr("*");
        String sql = DBSqlStringUtil.dbQueryPartSQL(queryColumnNames, "DlPayWay");
        DataBaseDao dataBaseDao = DataBaseDao.getInstance(context);
        Cursor cursor = dataBaseDao.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            DlPayWay curPayWay = MemberDBAssistUtil.getDlPayWay(cursor);
            retArray.add(curPayWay);
        }
        cursor.close();
        return retArray;
    }

    /**
     * 获取所有可计入实际的支付方式
     */
    public static ArrayList<DlPayWay> getAllFactDlPayWays(Context context) {
        ArrayList<DlPayWay> retArray = new ArrayList<>();
        if (!DBOperateUtil.exits(context, "DlPayWay")) {
            return null;
        }
        String[] queryColumnNames = DBSqlStringUtil.getStrArr("*");

        // Only rows whose CanCalAmount matches the bound argument "1" are returned.
        String[] whereNames = DBSqlStringUtil.getStrArr("CanCalAmount");
        // The empty joiner suffices for a single where column; getRePayByShopOrderId passes " AND"
        // because it has two.
        String sql = DBSqlStringUtil.dbQueryPartSQL(queryColumnNames, "DlPayWay", whereNames, "");

        DataBaseDao dataBaseDao = DataBaseDao.getInstance(context);
        Cursor cursor = dataBaseDao.rawQuery(sql, DBSqlStringUtil.getStrArr("1"));
        while (cursor.moveToNext()) {
            DlPayWay curPayWay = MemberDBAssistUtil.getDlPayWay(cursor);
            retArray.add(curPayWay);
        }
        cursor.close();
        return retArray;
    }

    /**
     * 获取所有可计入实际的支付方式，不含 Type 为 4 的支付方式
     */
    public static ArrayList<DlPayWay> getAllRechargeDlPayWays(Context context) {
        ArrayList<DlPayWay> retArray = new ArrayList<>();
        if (!DBOperateUtil.exits(context, "DlPayWay")) {
            return null;
        }
        String[] queryColumnNames = DBSqlStringUtil.getStrArr("*");

        String[] whereNames = DBSqlStringUtil.getStrArr("CanCalAmount");
        // The Type filter is appended as literal SQL after the generated where clause, so it
        // relies on that clause ending the statement. The only bound argument is still the "1" for
        // CanCalAmount.
        String sql = DBSqlStringUtil.dbQueryPartSQL(queryColumnNames, "DlPayWay", whereNames, "")
                + " AND Type != '4'";
        DataBaseDao dataBaseDao = DataBaseDao.getInstance(context);
        Cursor cursor = dataBaseDao.rawQuery(sql, DBSqlStringUtil.getStrArr("1"));
        while (cursor.moveToNext()) {
            DlPayWay curPayWay = MemberDBAssistUtil.getDlPayWay(cursor);
            retArray.add(curPayWay);
        }
        cursor.close();
        return retArray;
    }


    /**
     * 获取商户的支付地址
     */
    public static String getShopPayUrl(Context context, String shopId) {
        // shopId is bound to shop_id. If ShopBase is missing or no row matches, the empty initial
        // value is returned.
        String payUrl = "";
        if (!DBOperateUtil.exits(context, "ShopBase")) {
            return payUrl;
        }
        String[] queryColumnNames = DBSqlStringUtil.getStrArr("*");

        String[] whereNames = DBSqlStringUtil.getStrArr("shop_id");
        String sql = DBSqlStringUtil.dbQueryPartSQL(queryColumnNames, "ShopBase", whereNames, "");
        DataBaseDao dataBaseDao = DataBaseDao.getInstance(context);
        Cursor cursor = dataBaseDao.rawQuery(sql, DBSqlStringUtil.getStrArr(shopId));
        while (cursor.moveToNext()) {
            payUrl = cursor.getString(cursor.getColumnIndex("payurl"));
        }
        cursor.close();
        return payUrl;
    }

    /**
     * 获取商户号
     */
    public static String getShopMchntcd(Context context, String shopId) {
        // Same lookup as getShopPayUrl, reading the mchntcd column instead.
        String mchntCd = "";
        if (!DBOperateUtil.exits(context, "ShopBase")) {
            return mchntCd;
        }
        String[] queryColumnNames = DBSqlStringUtil.getStrArr("*");

        String[] whereNames = DBSqlStringUtil.getStrArr("shop_id");
        String sql = DBSqlStringUtil.dbQueryPartSQL(queryColumnNames, "ShopBase", whereNames, "");
        DataBaseDao dataBaseDao = DataBaseDao.getInstance(context);
        Cursor cursor = dataBaseDao.rawQuery(sql, DBSqlStringUtil.getStrArr(shopId));
        while (cursor.moveToNext()) {
            mchntCd = cursor.getString(cursor.getColumnIndex("mchntcd"));
        }
        cursor.close();
        return mchntCd;
    }

    /**
     * 获取商户的密钥
     */
    public static String getShopSecretKey(Context context, String shopId) {
        // Same lookup as getShopPayUrl, reading the mchntkey column instead.
        String mchntKey = "";
        if (!DBOperateUtil.exits(context, "ShopBase")) {
            return mchntKey;
        }
        String[] queryColumnNames = DBSqlStringUtil.getStrArr("*");

        String[] whereNames = DBSqlStringUtil.getStrArr("shop_id");
        String sql = DBSqlStringUtil.dbQueryPartSQL(queryColumnNames, "ShopBase", whereNames, "");
        DataBaseDao dataBaseDao = DataBaseDao.getInstance(context);
        Cursor cursor = dataBaseDao.rawQuery(sql, DBSqlStringUtil.getStrArr(shopId));
        while (cursor.moveToNext()) {
            mchntKey = cursor.getString(cursor.getColumnIndex("mchntkey"));
        }
        cursor.close();
        return mchntKey;
    }


    /**
     * Used by both insert methods in MemberDBCUDUtil to read back the row they just wrote.
     */
    public static RePay getRePayByShopOrderId(Context context, String shopOrderId, String shopId) {

        if (!DBOperateUtil.exits(context, "re_pay")) {
            return null;
        }

        RePay reDbPay = null;

        String[] queryColumnNames = DBSqlStringUtil.getStrArr("*");
        String[] whereNames = DBSqlStringUtil.getStrArr("shop_order_id", "location_id");
        // Arguments are bound by position: shopOrderId to shop_order_id and shopId to location_id.
        // This order must stay in step with whereNames.
        String sql = DBSqlStringUtil.dbQueryPartSQL(queryColumnNames, "re_pay", whereNames, " AND");

        DataBaseDao dataBaseDao = DataBaseDao.getInstance(context);

        Cursor cursor = dataBaseDao.rawQuery(sql, DBSqlStringUtil.getStrArr(shopOrderId, shopId));

        // Each row overwrites reDbPay, so only the last row read is returned; with no match it
        // stays null.
        while (cursor.moveToNext()) {
            reDbPay = MemberDBAssistUtil.getRePay(cursor);
        }

        cursor.close();
        return reDbPay;
    }
}
