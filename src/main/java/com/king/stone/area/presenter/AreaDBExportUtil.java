/*
 * Builds JSON arrays for export from the local DlHall and DlTables tables: all halls, all tables,
 * all halls each with a nested tableList, and the tables of one hall. Each method returns null
 * when its source table does not exist, and an empty array when the table exists but has no rows.
 * Rows are read with AreaDBAssistUtil and converted one at a time. A row whose conversion throws
 * is logged and left out while the loop goes on, and the cursor is closed after the last row.
 */
package com.king.stone.area.presenter;

import android.content.Context;
import android.database.Cursor;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.database.DBOperateUtil;
import com.dh.library.database.DBSqlStringUtil;
import com.dh.library.database.DataBaseDao;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.StringUtil;
import com.king.stone.area.entity.DlHall;
import com.king.stone.area.entity.DlTable;
import com.orhanobut.logger.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类描述：区域与桌台数据导出工具类
 * AreaDBExportUtil
 */

public class AreaDBExportUtil {


    /**
     * 描述：数据库表DlHall的全部区域
     * getAllHalls
     * JSONArray
     */
    public static JSONArray getAllHalls(Context mContext) {
        JSONArray array = new JSONArray();
        if (!DBOperateUtil.exits(mContext, "DlHall")) {
            return null;
        }
        // Selects every column, which getDlHall needs because it reads nine named columns.
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"),
                "DlHall");

        Cursor query = DataBaseDao.getInstance(mContext).rawQuery(sql, null);

        while (query.moveToNext()) {
            DlHall dlHall = AreaDBAssistUtil.getDlHall(query);
            try {
                JSONObject json = AreaDBAssistUtil.getDownloadHall(dlHall);
                array.put(json);
            } catch (Exception e) {
                // A failing hall is logged, with its name appended when it has one, and skipped.
                // The array keeps the halls converted before and after it.
                ExceptionUtil.pST(e);
                if (EmptyUtils.isEmpty(dlHall) || EmptyUtils.isEmpty(dlHall.name)) {
                    Logger.e("餐厅区域信息获取错误 ===>" + e.getMessage());
                } else {
                    Logger.e("餐厅区域信息获取错误 ===>" + e.getMessage() +
                            StringUtil.getValue(dlHall.name));
                }
            }
        }
        query.close();
        return array;
    }


    /**
     * 描述：数据库表DlTables的全部桌台
     * getAllTables
     * JSONArray
     */
    public static JSONArray getAllTables(Context mContext) {
        JSONArray array = new JSONArray();
        if (!DBOperateUtil.exits(mContext, "DlTables")) {
            return null;
        }
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"),
                "DlTables");

        Cursor query = DataBaseDao.getInstance(mContext).rawQuery(sql, null);

        while (query.moveToNext()) {
            DlTable dlTable = AreaDBAssistUtil.getDlTable(query);
            try {
                // Uses getDownloadTable, so each entry has five keys, fewer than the entries
                // getHallTables builds.
                JSONObject json = AreaDBAssistUtil.getDownloadTable(dlTable);
                array.put(json);
            } catch (Exception e) {
                ExceptionUtil.pST(e);
                if (EmptyUtils.isEmpty(dlTable) || EmptyUtils.isEmpty(dlTable.name)) {
                    Logger.e("餐厅桌台信息获取错误 ===>" + e.getMessage());
                } else {
                    Logger.e("餐厅桌台信息获取错误 ===>" + e.getMessage() +
                            StringUtil.getValue(dlTable.name));
                }
            }
        }
        query.close();
        return array;
    }


    /**
     * 描述：全部区域及其桌台
     * getAllHallTables
     * JSONArray
     */
    public static JSONArray getAllHallTables(Context mContext) {
        JSONArray array = new JSONArray();
        if (!DBOperateUtil.exits(mContext, "DlHall")) {
            return null;
        }
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"),
                "DlHall");

        Cursor query = DataBaseDao.getInstance(mContext).rawQuery(sql, null);

        while (query.moveToNext()) {
            DlHall dlHall = AreaDBAssistUtil.getDlHall(query);
            try {
                JSONObject json = AreaDBAssistUtil.getDownloadHall(dlHall);

                // Runs a second query for this hall while the hall cursor is still open. If
                // DlTables does not exist this returns null, and putting null removes the key. The
                // hall is then exported without tableList rather than with an empty list.
                JSONArray tables = getHallTables(mContext, dlHall);

                json.put("tableList",tables);

                array.put(json);
            } catch (Exception e) {
                ExceptionUtil.pST(e);
                if (EmptyUtils.isEmpty(dlHall) || EmptyUtils.isEmpty(dlHall.name)) {
                    Logger.e("餐厅区域桌台信息获取错误 ===>" + e.getMessage());
                } else {
                    Logger.e("餐厅区域桌台信息获取错误 ===>" + e.getMessage() +
                            StringUtil.getValue(dlHall.name));
                }
            }
        }
        query.close();
        return array;
    }


    /**
     * 描述：指定区域下的桌台
     * getHallTables
     * JSONArray
     */
    public static JSONArray getHallTables(Context mContext, DlHall dlHall) {
        JSONArray array = new JSONArray();
        if (!DBOperateUtil.exits(mContext, "DlTables")) {
            return null;
        }
        // Selects every DlTables column with HallID as the condition.
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"),
                "DlTables", DBSqlStringUtil.getStrArr("HallID"), "");

        // Binds the hall's ID, passed through StringUtil.getValue, as the single query argument,
        // so dlHall must not be null here.
        Cursor query = DataBaseDao.getInstance(mContext).rawQuery(sql,
                DBSqlStringUtil.getStrArr(StringUtil.getValue(dlHall.hallId)));

        while (query.moveToNext()) {
            DlTable dlTable = AreaDBAssistUtil.getDlTable(query);
            try {
                // Uses getDownloadHallTable, whose entries add code, popNum, orderId, tmpAmount
                // and strDateTime to the keys getAllTables emits.
                JSONObject json = AreaDBAssistUtil.getDownloadHallTable(dlTable);
                array.put(json);
            } catch (Exception e) {
                // A failing table is logged, with its name appended when it has one, and left out
                // of this hall's list.
                ExceptionUtil.pST(e);
                if (EmptyUtils.isEmpty(dlTable) || EmptyUtils.isEmpty(dlTable.name)) {
                    Logger.e("餐厅区域桌台信息获取错误 ===>" + e.getMessage());
                } else {
                    Logger.e("餐厅区域桌台信息获取错误 ===>" + e.getMessage() +
                            StringUtil.getValue(dlTable.name));
                }
            }
        }
        query.close();
        return array;
    }

}
