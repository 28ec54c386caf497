/*
 * Reads single settings for one station from the local DlStation table, finding the row whose ID
 * equals sid. Each method returns a text default, "0.0" or "0", when the table is absent, no row
 * matches or the column holds null. Each closes its cursor before returning.
 */
package com.king.stone.setting.presenter;

import android.content.Context;
import android.database.Cursor;

import com.dh.library.database.DBOperateUtil;
import com.dh.library.database.DBSqlStringUtil;
import com.dh.library.database.DataBaseDao;

public class StationDBQueryUtil {
    /**
     * 获取当前车站充值时的最低备用金
     *
     * @param context
     * @return 充值时的最低备用金
     */
    public static String getStationCashReserve(Context context, String sid) {
        // Returned unchanged when DlStation does not exist or no row has this ID.
        String cashReserve = "0.0";
        if (!DBOperateUtil.exits(context, "DlStation"))
            return cashReserve;
        String selectSql = DBSqlStringUtil.dbQueryPartSQL(
                DBSqlStringUtil.getStrArr("*"), "DlStation",
                DBSqlStringUtil.getStrArr("ID"), " ");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(selectSql,
                DBSqlStringUtil.getStrArr(sid));
        // If several rows match, the value from the last row read wins.
        while (cursor.moveToNext()) {
            cashReserve = cursor.getString(cursor
                    .getColumnIndex("cash_reserve"));
            if (cashReserve == null)
                cashReserve = "0.0";
        }
        cursor.close();
        return cashReserve;
    }

    /**
     * 获取当前车站是否是快速点餐模式
     *
     * @param context
     * @return 是否是快速点餐模式
     */
    public static String getStationFastMode(Context context, String sid) {
        String fastMode = "0";
        if (!DBOperateUtil.exits(context, "DlStation"))
            return fastMode;
        String selectSql = DBSqlStringUtil.dbQueryPartSQL(
                DBSqlStringUtil.getStrArr("*"), "DlStation",
                DBSqlStringUtil.getStrArr("ID"), " ");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(selectSql,
                DBSqlStringUtil.getStrArr(sid));
        while (cursor.moveToNext()) {
            fastMode = cursor.getString(cursor.getColumnIndex("fastMode"));
            // A null fastMode column falls back to "0", the same value returned when no row is
            // found.
            if (fastMode == null)
                fastMode = "0";
        }
        cursor.close();
        return fastMode;
    }

}
