package com.dh.library.database;

import android.content.Context;
import android.database.Cursor;

import com.orhanobut.logger.Logger;

public class DBOperateUtil {
    /**
     * True if sqlite_master holds any entry with this name, so an index, view or trigger with that
     * name also counts.
     */
    public static boolean exits(Context mContext, String tableName) {
        boolean flag = false;
        String sql = "select * from sqlite_master where name=?";
        Cursor cursor = DataBaseDao.getInstance(mContext)
                .rawQuery(sql, new String[]{tableName});
        if (cursor.getCount() != 0) {
            flag = true;
        }
        cursor.close();
        return flag;
    }

    /**
     * Update the database
     *
     * @return the last inserted row id
     */
    public static String dbUpdate(Context mContext, String tableName, String updateStr,
                                  String[] whereColumns, String stitchWord, String[] whereData) {

        String sql = "UPDATE "
                + tableName
                + " SET "
                + updateStr
                + DBSqlStringUtil.getWhereClause(whereColumns, whereData, stitchWord);
        // Removes every "null" substring from the finished statement, values and names included: a
        // null value rendered as 'null' becomes '', and "nullable" becomes "able".
        sql = sql.replace("null", "");
        Logger.i("dbUpdate  SQL =====> " + sql);
        // LAST_INSERT_ROWID is not changed by an UPDATE, so this returns the id of the last insert
        // on the connection, not anything about this update.
        return DataBaseDao.getInstance(mContext).dbExecSQL(sql);
    }

    /**
     * Update the database
     *
     * @return the last inserted row id
     */
    public static String dbUpdate(Context mContext, String tableName, String[] updateColumns,
                                  String[] updateDatas, String[] whereColumns, String stitchWord, String[] whereData) {

        String updateStr = DBSqlStringUtil.getUpdateClause(updateColumns, updateDatas);

        String sql = "UPDATE "
                + tableName
                + " SET "
                + updateStr
                + DBSqlStringUtil.getWhereClause(whereColumns, whereData, stitchWord);
        sql = sql.replace("null", "");
        Logger.i("dbUpdate  SQL =====> " + sql);
        return DataBaseDao.getInstance(mContext).dbExecSQL(sql);
    }

    /**
     * Insert table
     *
     * @return the last inserted row id
     */
    public static String dbInsert(Context mContext, String tableName, String[] allColumnNames,
                                  String[] dataVaues) {
        // Both arrays are required; a null one throws NullPointerException in the clause builders.
        // Every value is written as a quoted string literal.
        String sql = "INSERT INTO "
                + tableName
                + DBSqlStringUtil.getInsertColumnsStr(allColumnNames)
                + DBSqlStringUtil.getInsertDataValuesStr(dataVaues);
        Logger.i("dbInsert SQL =====> " + sql);
        return DataBaseDao.getInstance(mContext).dbExecSQL(sql);
    }

    /**
     * Correspond to two tables, you can move the data
     *
     * @param mContext
     * @param insertTableName   Target Table
     * @param allColumnNames    Target table column
     * @param existTableName    Source Table
     * @param whereColumns      where Field
     * @param stitchWord        where 连接词 (and  or)
     * @param whereData         data
     * @return the last inserted row id
     */
    public static String dbTableInsert(Context mContext, String insertTableName,
                                       String[] allColumnNames, String existTableName, String[] whereColumns,
                                       String stitchWord, String[] whereData) {
        // With a null column list this selects *, so the source table must have the same number of
        // columns as the target.
        String allColumName = getTableColumnClause(allColumnNames);

        String sql = "INSERT INTO "
                + insertTableName
                + " SELECT "
                + allColumName
                + " FROM "
                + existTableName
                + DBSqlStringUtil.getWhereClause(whereColumns, stitchWord, whereData);
        return DataBaseDao.getInstance(mContext).dbExecSQL(sql);
    }

    /**
     * A null whereColumns gives no WHERE and deletes every row. data must be at least as long as
     * whereColumns.
     */
    public static String dbDelete(Context mContext, String tableName, String[] whereColumns,
                                  String[] data, String whereConditionMsg) {
        String sql = "DELETE FROM "
                + tableName
                + DBSqlStringUtil.getWhereClause(whereColumns, data, whereConditionMsg);
        return DataBaseDao.getInstance(mContext).dbExecSQL(sql);
    }

    /**
     * Deleting database table
     *
     * @return the last inserted row id
     */
    public static String dbDelete(Context mContext, String tableName) {
        // Empties the table; the table itself stays.
        String sql = "DELETE FROM " + tableName;
        return DataBaseDao.getInstance(mContext).dbExecSQL(sql);
    }

    /**
     * Clause in a good table
     *
     * @param allColumnNames
     * @return Splicing sentence
     */
    private static String getTableColumnClause(String[] allColumnNames) {
        if (allColumnNames == null) {
            return "*";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < allColumnNames.length; i++) {
            sb.append(allColumnNames[i]);
            if (i != allColumnNames.length - 1) {
                sb.append(" ,");
            }
        }
        return sb.toString();
    }

    /**
     * Delete from table name where clause custom
     *
     * @param mContext
     * @param tableName
     * @param whereColumnsMsg   where Field
     * @param whereConditionMsg data
     * @param where_eqal        conditional operator, e.g. '<' '>' '='
     * @param stitchingWord     and ;  or
     * @return the last inserted row id, or "" if the table does not exist
     */
    public static String dbDelete(Context mContext, String tableName,
            String[] whereColumnsMsg, String[] whereConditionMsg, String where_eqal,
            String stitchingWord) {

        // Returns "" without running anything when no sqlite_master entry has this name.
        if (!exits(mContext, tableName)) return "";

        String sql = "DELETE FROM " + tableName
                + DBSqlStringUtil.getWhereClause(whereColumnsMsg, whereConditionMsg,
                where_eqal, stitchingWord);

        Logger.d("Delete sql ==> " + sql);

        return DataBaseDao.getInstance(mContext).dbExecSQL(sql);
    }
}
