/*
 * Reads dining halls and tables for one SID from the local database and shapes them for the area
 * screen. Each database method first checks that its table exists, builds a parameterized SELECT
 * with DBSqlStringUtil, binds its values by position, maps each row through AreaDBAssistUtil and
 * closes the cursor. The in-memory methods filter an already loaded table list by hall and state,
 * then cut it into pages; getCurrentTables chains the filtering into the paging. The default group
 * added by getDlHallsData carries hall id "0", which getAssignStateTables treats as no hall
 * filter.
 */
package com.king.stone.area.presenter;

import android.content.Context;
import android.database.Cursor;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.database.DBOperateUtil;
import com.dh.library.database.DBSqlStringUtil;
import com.dh.library.database.DataBaseDao;
import com.dh.library.util.StringUtil;
import com.king.stone.area.entity.DlHall;
import com.king.stone.area.entity.DlTable;

import java.util.ArrayList;

public class AreaDBQueryUtil {


    /**
     * Returns the halls for sid with a default group at index 0, or an empty list when the DlHall
     * table is missing or has no rows for sid.
     */
    public static ArrayList<DlHall> getDlHallsData(Context context, String sid) {
        ArrayList<DlHall> dlHalls = new ArrayList<>();

        if (!DBOperateUtil.exits(context, "DlHall")) {
            return dlHalls;
        }

        String sql = DBSqlStringUtil.dbQueryPartSQL(
                DBSqlStringUtil.getStrArr("*"),
                "DlHall",
                DBSqlStringUtil.getStrArr("SID"), "");

        // The one SID condition column takes sid as its only bound argument.
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, DBSqlStringUtil.getStrArr(sid));

        while (cursor.moveToNext()) {
            DlHall dlHall = AreaDBAssistUtil.getDlHall(cursor);
            dlHalls.add(dlHall);
        }

        cursor.close();

        //列表首位加入默认分组
        if (!dlHalls.isEmpty()){
            DlHall dlHall = new DlHall();
            dlHall.hallId = "0";
            dlHall.SID = sid;
            dlHall.name = "默认分组";
            dlHall.Name_English = "";
            dlHall.PrintID = "0";
            dlHall.IsPriCostOrder = "";
            dlHall.C_PrintID = "0";
            dlHall.recordUpdated = "";
            dlHall.LCT = "";

            dlHalls.add(0,dlHall);

        }
        return dlHalls;
    }

    /**
     * 获取列表中的分区名字当做数组
     * @param context
     * @param sid
     * @return
     */
    public static ArrayList<String> getDlHallNamesData(Context context, String sid) {
        ArrayList<String> dlHallNames = new ArrayList<>();

        if (!DBOperateUtil.exits(context, "DlHall")) {
            return dlHallNames;
        }

        String sql = DBSqlStringUtil.dbQueryPartSQL(
                DBSqlStringUtil.getStrArr("*"),
                "DlHall",
                DBSqlStringUtil.getStrArr("SID"), "");

        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, DBSqlStringUtil.getStrArr(sid));

        while (cursor.moveToNext()) {
            DlHall dlHall = AreaDBAssistUtil.getDlHall(cursor);

            if (EmptyUtils.isEmpty(dlHall)) {
                continue;
            }

            if (EmptyUtils.isEmpty(dlHall.name)) {
                continue;
            }

            dlHallNames.add(dlHall.name);

        }

        cursor.close();

        //加入全部选项第一个
        dlHallNames.add(0, "全部");
        return dlHallNames;
    }



    /**
     * 获取当前分组的桌位
     *
     * @param context
     * @param sid
     * @return
     */
    public static ArrayList<DlTable> getDlTablesByHallId(Context context, String sid, String hallId) {
        ArrayList<DlTable> dlTables = new ArrayList<>();
        if (!DBOperateUtil.exits(context, "DlTables")) {
            return dlTables;
        }

        // Without an accepted hallId the query filters on SID alone and returns every table of the
        // store.
        String hallIdCondition = "";
        String[] queryArgs = DBSqlStringUtil.getStrArr(sid);

        if (StringUtil.isStringNotZero(hallId)) {
            hallIdCondition = " AND HallID = ?";
            // Arguments are bound by position, so sid must stay first to match the SID condition
            // and hallId second to match the appended HallID placeholder.
            queryArgs = DBSqlStringUtil.getStrArr(sid, hallId);
        }

        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"),
                "DlTables",
                DBSqlStringUtil.getStrArr("SID"), "");

        // The hall condition is appended after the generated WHERE clause, so it relies on the
        // built SQL ending with the SID condition.
        sql = sql + hallIdCondition;

        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, queryArgs);

        while (cursor.moveToNext()) {
            DlTable dlTable = AreaDBAssistUtil.getDlTable(cursor);
            dlTables.add(dlTable);
        }

        cursor.close();

        return dlTables;
    }

    /**
     * ByID获取桌位
     *
     * @param context
     * @param sid
     * @return
     */
    public static DlTable getDlTableByTableID(Context context, String sid, String tableID) {
        DlTable dlTable = null;

        if (!DBOperateUtil.exits(context, "DlTables")) {
            return null;
        }

        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"),
                "DlTables",
                DBSqlStringUtil.getStrArr("SID", "ID"), " AND");

        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, DBSqlStringUtil.getStrArr(sid, tableID));

        while (cursor.moveToNext()) {
            dlTable = AreaDBAssistUtil.getDlTable(cursor);
        }

        cursor.close();

        return dlTable;
    }


    /**
     * Same lookup as getDlTableByTableID but matches on Name, so with duplicate names the last row
     * read wins.
     */
    public static DlTable getDlTableByTableName(Context context, String sid, String name) {
        DlTable dlTable = null;

        if (!DBOperateUtil.exits(context, "DlTables")) {
            return null;
        }

        String sql = DBSqlStringUtil.dbQueryPartSQL(
                DBSqlStringUtil.getStrArr("*"),
                "DlTables",
                DBSqlStringUtil.getStrArr("SID", "Name"), " AND");

        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, DBSqlStringUtil.getStrArr(sid, name));

        while (cursor.moveToNext()) {
            dlTable = AreaDBAssistUtil.getDlTable(cursor);
        }

        cursor.close();

        return dlTable;
    }

    /**
     * 根据酒店或者状态选出的桌位(即非分页的桌位数据)
     * @param areaDlTables
     * @param hallId
     * @param tableState
     * @return
     */
    public static ArrayList<DlTable> getAssignStateTables(ArrayList<DlTable> areaDlTables, int hallId, int tableState) {
        ArrayList<DlTable> dlTables = new ArrayList<>();

        for (int i = 0; i < areaDlTables.size(); i++) {
            DlTable dlTable = areaDlTables.get(i);
            // The no-filter case returns a full copy on the first pass, so an empty input list
            // falls through to the empty result.
            if (hallId == 0 && tableState == 0) {
                dlTables.addAll(areaDlTables);
                return dlTables;
            }

            //默认 全部桌位
            if (tableState == 0) {
                // hallId on each table is parsed as an integer here, so a null or non-numeric
                // value throws NumberFormatException.
                if (Integer.valueOf(dlTable.hallId) == hallId) {
                    dlTables.add(dlTable);
                }

            } else {
                if (hallId == 0 || Integer.valueOf(dlTable.hallId) == hallId) {
                    if (tableState == 1) {

                        if (dlTable.status != null && dlTable.status.equalsIgnoreCase("A")) {
                            dlTables.add(dlTable);
                        }
                    } else if (tableState == 2) {
                        if ((dlTable.IsUse != null && dlTable.IsUse.equalsIgnoreCase("0")) ||
                                dlTable.status != null && dlTable.status.equalsIgnoreCase("C")) {
                            dlTables.add(dlTable);
                        }
                    } else if (tableState == 3) {
                        if (dlTable.status != null && dlTable.status.equalsIgnoreCase("M")) {
                            dlTables.add(dlTable);
                        }
                    }
                }
            }
        }

        return dlTables;
    }


    /**
     * 根据分区或者状态选出当前页的桌位
     * @param areaDlTables
     * @param hallId
     * @param tableState
     * @return
     */
    public static ArrayList<DlTable> getCurrentTables(ArrayList<DlTable> areaDlTables, int hallId, int tableState,int tablesPageSize,int tablesPage) {
        ArrayList<DlTable> dlTables = getAssignStateTables(areaDlTables, hallId, tableState);
        if (dlTables == null || dlTables.isEmpty()) {
            return new ArrayList<>();
        }

        ArrayList<DlTable> currentDlTables = new ArrayList<>();
        // When the filtered list fits within the end of the requested page, everything from the
        // page start to the list end is taken.
        if (dlTables.size() <= (tablesPage+1)*tablesPageSize) {
            int sIndex = 0;
            if (tablesPage != 0) {
                sIndex = tablesPage * tablesPageSize;
            }

            for (int i = sIndex; i < dlTables.size(); i++) {
                currentDlTables.add(dlTables.get(i));

            }
        } else {
            // Here the list extends past this page, so a full page of pageSize items is copied
            // from the start index.
            if (tablesPage >= 1) {

                int sIndex = 0;
                if (tablesPage != 0) {
                    sIndex = tablesPage * tablesPageSize;
                }

                int eIndex = (tablesPage + 1) * tablesPageSize;

                for (int i = sIndex; i < eIndex; i++) {
                    currentDlTables.add(dlTables.get(i));

                }
            } else {
                // Page 0 with more items than one page takes just the first pageSize entries.
                if (dlTables.size() > tablesPageSize){

                    int sIndex = 0;
                    for (int i = sIndex; i < tablesPageSize; i++) {
                        currentDlTables.add(dlTables.get(i));

                    }
                }else {
                    currentDlTables.addAll(dlTables);

                }

            }
        }
        return currentDlTables;
    }


    /**
     * 根据状态选择空闲桌位
     *
     * @param context
     * @param sid
     * @param state
     * @return
     */
    public static DlTable getFreeDlTable(Context context, String sid, String state, String isUseState) {
        DlTable dlTable = null;

        if (!DBOperateUtil.exits(context, "DlTables")) {
            return null;
        }

        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"),
                "DlTables",
                DBSqlStringUtil.getStrArr("SID", "Status", "IsUse"), " AND");

        // The limit clause caps the result at one row, and the three arguments follow the SID,
        // Status, IsUse column order.
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql + DBSqlStringUtil.getLimitClause(1, 0), DBSqlStringUtil.getStrArr(sid, state, isUseState));

        while (cursor.moveToNext()) {
            dlTable = AreaDBAssistUtil.getDlTable(cursor);
        }

        cursor.close();

        return dlTable;
    }

    /**
     * 根据关键字获取
     *
     * @param context
     * @param sid
     * @param keyWord
     * @return
     */
    public static ArrayList<DlTable> getDlTablesByKeyword(Context context, String sid, String keyWord) {
        ArrayList<DlTable> dlTables = new ArrayList<>();

        if (!DBOperateUtil.exits(context, "DlTables")) {
            return dlTables;
        }


        // Name matches the keyword anywhere while ID only matches as a prefix; a null keyword
        // becomes the text "null" through string concatenation.
        String namePattern = "%" + keyWord + "%";

        String idPattern = keyWord + "%";

        String selectSql = DBSqlStringUtil.dbQueryPartSQL(
                DBSqlStringUtil.getStrArr("*"),
                "DlTables");
        String sql = selectSql +
                " WHERE " + "(DlTables.[Name] LIKE ? OR DlTables.[ID] LIKE ?) And SID = ? ";
        // Argument order follows the placeholders in the WHERE text: name pattern, then ID
        // pattern, then sid.
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, DBSqlStringUtil.getStrArr(namePattern, idPattern, sid));

        while (cursor.moveToNext()) {
            DlTable dlTable = AreaDBAssistUtil.getDlTable(cursor);
            dlTables.add(dlTable);
        }
        cursor.close();

        return dlTables;
    }


    /**
     * 获取当前页的所显示的table
     * @param tablesPageSize
     * @param tablesPage
     * @return
     */
    public static ArrayList<DlTable> getDlTableListDataFromSearch(ArrayList<DlTable> searchTables,int tablesPageSize, int tablesPage) {
        ArrayList<DlTable> dlTables = new ArrayList<>();

        int sIndex = 0;
        if (tablesPage != 0) {
            sIndex = tablesPage * tablesPageSize;
        }

        int eIndex = (tablesPage + 1) * tablesPageSize;
        if (searchTables.size() < eIndex) {
            eIndex = searchTables.size();
        }

        for (int i = sIndex; i < eIndex; i++) {
            DlTable dlTable = searchTables.get(i);
            dlTables.add(dlTable);
        }
        return dlTables;
    }


    /**
     * 获取桌位
     *
     * @param context
     * @param sid
     * @return
     */
    public static ArrayList<String> getDlTableNamesBySid(Context context, String sid) {
        ArrayList<String> dlTableNames = new ArrayList<>();

        if (!DBOperateUtil.exits(context, "DlTables")) {
            return dlTableNames;
        }

        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"),
                "DlTables",
                DBSqlStringUtil.getStrArr("SID"), "");

        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, DBSqlStringUtil.getStrArr(sid));

        while (cursor.moveToNext()) {
            DlTable dlTable = AreaDBAssistUtil.getDlTable(cursor);

            if (EmptyUtils.isEmpty(dlTable)) {
                continue;
            }

            if (EmptyUtils.isEmpty(dlTable.name)) {
                continue;
            }

            dlTableNames.add(dlTable.name);

        }
        cursor.close();

        dlTableNames.add(0, "全部");
        return dlTableNames;
    }

    /**
     * Returns "" when the table is missing, nothing matches or every match has a blank name;
     * otherwise the last non-blank name read.
     */
    public static String getDlHallNameById(Context context, String sid, String id) {
        String name = "";
        if (!DBOperateUtil.exits(context, "DlHall")) {
            return name;
        }

        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"),
                "DlHall",
                DBSqlStringUtil.getStrArr("SID", "ID"), " AND");

        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, DBSqlStringUtil.getStrArr(sid, id));
        while (cursor.moveToNext()) {
            DlHall dlHall = AreaDBAssistUtil.getDlHall(cursor);

            if (EmptyUtils.isEmpty(dlHall)) {
                continue;
            }

            if (EmptyUtils.isEmpty(dlHall.name)) {
                continue;
            }

            name = dlHall.name;
        }

        cursor.close();

        return name;
    }

}
