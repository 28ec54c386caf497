package com.dh.library.database;

import com.orhanobut.logger.Logger;

/**
 * Builds SQL by concatenation. Table and column names go in verbatim; values are wrapped in single
 * quotes after escapeLiteral.
 */
public class DBSqlStringUtil {
    /**
     * 数据库Select语句构造工具
     *
     * @param tableName 数据库表名
     * @return Select - SQL语句
     */
    public static String dbQueryAllSQL(String tableName) {
        return "select * from " + tableName;
    }

    /**
     * 数据库Select语句构造工具
     *
     * @param tableColumns     需要取回的字段fieldArr  == null 表示所有字段
     * @param tableName        表名
     * @param whereColumns     where 子句
     * @param stitchingWord    where 连接词    (and  or)
     * @param betweenColumn    对那一个字段做between 操作
     * @param betwweData       between 阶段查询
     * @param order_by_columns 排序字段
     * @param asc
     * @param pcs              分页 路数
     * @param offset           分页时偏离的位置
     * @return Select - SQL语句
     */
    public static String dbQueryPartSQL(String[] tableColumns, String tableName,
                                        String[] whereColumns, String stitchingWord, String betweenColumn,
                                        String[] betwweData,
                                        String[] order_by_columns, boolean asc, int pcs, int offset) {
        // LIMIT comes last, after ORDER BY, as SQLite requires; e.g. pcs 20 and offset 40 append "
        // limit 20 offset 40", which selects rows 41 to 60.
        String partSQL = getLimitClause(pcs, offset);
        return dbQueryPartSQL(tableColumns, tableName, whereColumns, stitchingWord,
                betweenColumn, betwweData,
                order_by_columns, asc) + partSQL;
    }

    /**
     * 数据库Select语句构造工具
     *
     * @param fieldsStr        需要取回的字段fieldArr  == null 表示所有字段
     * @param Table_Name       表名
     * @param whereConditions  where 子句
     * @param stitchingWord    where 连接词    (and  or)
     * @param betweenColumn    对那一个字段做between 操作
     * @param betwweData       between 阶段查询
     * @param order_by_columns 排序字段
     * @param asc
     * @return Select - SQL语句
     */
    public static String dbQueryPartSQL(String[] fieldsStr, String Table_Name,
                                        String[] whereConditions, String stitchingWord, String betweenColumn,
                                        String[] betwweData,
                                        String[] order_by_columns, boolean asc) {
        String orderByStr = getOrderByClause(order_by_columns, asc);
        return dbQueryPartSQL(fieldsStr, Table_Name, whereConditions, stitchingWord,
                betweenColumn, betwweData) + orderByStr;
    }

    /**
     * 数据库Select语句构造工具
     *
     * @param fieldsStr
     * @param Table_Name
     * @param whereConditions 条件，如果等于NULL则不需要WHERE子句
     * @return Select - SQL语句
     */
    public static String dbQueryPartSQL(String[] fieldsStr, String Table_Name,
                                        String[] whereConditions, String stitchingWord) {
        // This uses the placeholder form, so the caller must bind one argument for each where
        // column.
        String whereStr = DBSqlStringUtil.getWhereClause(whereConditions, stitchingWord);
        String sql = DBSqlStringUtil.dbQueryPartSQL(fieldsStr, Table_Name) + whereStr;
        Logger.i("dbQueryPartSQL no order by=====> " + sql);
        return sql;
    }

    /**
     * 数据库Select语句构造工具
     *
     * @param fieldsStr
     * @param Table_Name
     * @param whereConditions 条件，如果等于NULL则不需要WHERE子句
     * @param betweencoulumn
     * @param betwweData
     * @return Select - SQL语句
     */
    public static String dbQueryPartSQL(String[] fieldsStr, String Table_Name,
                                        String[] whereConditions, String stitchingWord, String betweencoulumn,
                                        String[] betwweData) {
        // Receives the same where columns so it can tell whether WHERE was already written; the
        // range follows the where part and comes before ORDER BY.
        String betWeenStr = getBetweenClause(whereConditions, betweencoulumn, betwweData);
        String sql = dbQueryPartSQL(fieldsStr, Table_Name, whereConditions, stitchingWord)
                + betWeenStr;
        Logger.i("dbQueryPartSQL no order by=====> " + sql);
        return sql;
    }

    /**
     * Spelling table all fields Select statement
     *
     * @param fieldsStr  The field needed to retrieve, fieldArr == null means all fields
     * @param Table_Name Table Name
     * @return Splicing statement
     */
    public static String dbQueryPartSQL(String[] fieldsStr, String Table_Name) {
        return "select " + getTableColumnClause(fieldsStr) + " from " + Table_Name;
    }

    /**
     * 数据库Select语句构造工具
     *
     * @param fieldsStr
     * @return
     */
    private static String getTableColumnClause(String[] fieldsStr) {
        if (fieldsStr == null) {
            return "*";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < fieldsStr.length; i++) {
            sb.append(fieldsStr[i]);
            if (i != fieldsStr.length - 1) {
                sb.append(" ,");
            }
        }
        return sb.toString();
    }

    /**
     * Construct Return between clause   Focus on the real time to make the adjustment, is the closed interval need to be added. < = >. <>
     *
     * @param whereConditions    Where to be added between clause
     * @param betweenColumn
     * @param betwweenPeriodData
     * @return between Query
     */
    public static String getBetweenClause(String[] whereConditions, String betweenColumn,
                                          String[] betwweenPeriodData) {
        if (betweenColumn == null || betweenColumn.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // With no where columns the range opens the WHERE itself; otherwise it is joined with AND.
        // betwweenPeriodData needs at least two elements, and BETWEEN includes both ends. E.g.
        // column "t" with {"a","b"} and no where gives " where t between 'a' and 'b'".
        if (whereConditions == null) {
            sb.append(" where ");
        } else {
            sb.append(" and  ");
        }
        sb.append(betweenColumn);
        sb.append(" between ");
        sb.append("'");
        sb.append(escapeLiteral(betwweenPeriodData[0]));
        sb.append("'");
        sb.append(" and ");
        sb.append("'");
        sb.append(escapeLiteral(betwweenPeriodData[1]));
        sb.append("'");
        return sb.toString();
    }

    /**
     *
     * fid_1 =?
     * @return 带占位符的three clauses
     */
    public static String getWhereClause(String[] whereCoulumns, String stitchingWord) {
        if (whereCoulumns == null) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        sb.append(" WHERE ");

        for (int i = 0; i < whereCoulumns.length; i++) {
            sb.append(whereCoulumns[i]);
            sb.append(" = ?");

            // Puts no space before the joining word; e.g. {"a","b"} with "and" gives " WHERE a =
            // ?and b = ?".
            if (i != whereCoulumns.length - 1) {
                sb.append(stitchingWord);
                sb.append(" ");
            }
        }

        return sb.toString();
    }

    /**
     * @param whereCoulumns
     * @return 带值的three clauses
     */
    public static String getWhereClause(String[] whereCoulumns, String stitchingWord, String[] whereData) {
        if (whereCoulumns == null) {
            return "";
        }
        // A null array, or a length mismatch, yields no filter at all, not an error.
        if (whereData == null) {
            return "";
        }
        if (whereCoulumns.length != whereData.length) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        sb.append(" WHERE ");

        for (int i = 0; i < whereCoulumns.length; i++) {
            sb.append(whereCoulumns[i]);
            sb.append(" = ");
            sb.append("'");
            sb.append(escapeLiteral(whereData[i]));
            sb.append("'");

            if (i != whereCoulumns.length - 1) {
                sb.append(stitchingWord);
                sb.append(" ");
            }
        }

        return sb.toString();
    }

    /**
     * 结合order by clause
     * @param order_by_fields
     * @param asc
     * @return sort clause
     */
    public static String getOrderByClause(String[] order_by_fields, boolean asc) {
        if (order_by_fields == null) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        sb.append(" order by ");

        for (int i = 0; i < order_by_fields.length; i++) {
            sb.append(order_by_fields[i]);

            if (i != order_by_fields.length - 1) {
                sb.append(" ,");
            }
        }
        // The direction applies only to the last column; e.g. {"a","b"} with asc false gives "
        // order by a ,b DESC", so a stays ascending.
        sb.append(asc ? " ASC" : " DESC");
        return sb.toString();
    }

    /**
     * @param rows_per_page
     * @param offset
     * @return Paging clause
     */
    public static String getLimitClause(int rows_per_page, int offset) {
        StringBuilder sb = new StringBuilder();
        sb.append(" limit ");
        sb.append(rows_per_page);
        sb.append(" offset ");
        sb.append(offset);
        return sb.toString();

    }

    /**
     * Combination String fields
     *
     * @param strings
     * @return the given strings as an array
     */
    public static String[] getStrArr(String... strings) {
        // Returns the varargs array itself.
        return strings;

    }

    /**
     * Doubles single quotes so the value can be placed inside a quoted SQL literal
     */
    private static String escapeLiteral(String value) {
        // A null value becomes the text "null". E.g. O'Brien becomes O''Brien.
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Spelling Update clause
     *
     * @param allColumnNames
     * @param dataVaues
     * @return Update clause
     */
    public static String getUpdateClause(String[] allColumnNames, String[] dataVaues) {
        // dataVaues must be at least as long as allColumnNames; e.g. {"a","b"} with {"1","x"}
        // gives "a = '1' , b = 'x'".
        if (allColumnNames == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < allColumnNames.length; i++) {
            sb.append(allColumnNames[i]);
            sb.append(" = ");
            sb.append("'");
            sb.append(escapeLiteral(dataVaues[i]));
            sb.append("'");
            if (i != allColumnNames.length - 1) {
                sb.append(" , ");
            }
        }
        return sb.toString();
    }

    /**
     *
     * @param whereCoulumns
     * @param whereData
     * @param stitchingWord  and  or
     * @return  id = '36'  or message_id = '100'
     */
    public static String getWhereClause(String[] whereCoulumns, String[] whereData, String stitchingWord) {
        // Unlike the (columns, word, data) overload, this one has no null or length check on
        // whereData. The two overloads differ only in argument order, so swapping the arguments
        // selects the other one.
        if (whereCoulumns == null) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        sb.append(" WHERE ");

        for (int i = 0; i < whereCoulumns.length; i++) {
            sb.append(whereCoulumns[i]);
            sb.append(" = ");
            sb.append("'");
            sb.append(escapeLiteral(whereData[i]));
            sb.append("' ");

            if (i != whereCoulumns.length - 1) {
                sb.append(stitchingWord);
                sb.append(" ");
            }
        }

        return sb.toString();
    }

    /**
     *
     * @param whereCoulumns
     * @param whereData
     * @param categroryWord 逻辑运算符号
     * @return message_id > '36'
     */
    public static String getWhereClause(String[] whereCoulumns, String[] whereData, String categroryWord, String stitchingWord) {
        if (whereCoulumns == null) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        sb.append(" WHERE ");

        // The same operator applies to every column; e.g. {"id"}, {"36"}, ">" gives " WHERE id >
        // '36' ".
        for (int i = 0; i < whereCoulumns.length; i++) {
            sb.append(whereCoulumns[i]);
            sb.append(" ");
            sb.append(categroryWord);
            sb.append(" ");
            sb.append("'");
            sb.append(escapeLiteral(whereData[i]));
            sb.append("' ");
            if (i != whereCoulumns.length - 1) {
                sb.append(stitchingWord);
                sb.append(" ");
            }
        }

        return sb.toString();
    }

    /**
     * Spelling added columns clause
     *
     * @return Adding a field clause
     */
    public static String getInsertColumnsStr(String[] allColumnNames) {
        StringBuilder sb = new StringBuilder();
        sb.append(" ( ");

        // A null array throws NullPointerException; an empty one gives " (  ) ".
        for (int i = 0; i < allColumnNames.length; i++) {
            sb.append(allColumnNames[i]);
            if (i != allColumnNames.length - 1) {
                sb.append(" , ");
            }
        }
        sb.append(" ) ");
        return sb.toString();
    }

    /**
     * Spelling Insert DataValuesStr clause
     */
    public static String getInsertDataValuesStr(String[] dataVaues) {
        StringBuilder sb = new StringBuilder();
        sb.append(" VALUES (");

        for (int i = 0; i < dataVaues.length; i++) {
            sb.append(" '");
            sb.append(escapeLiteral(dataVaues[i]));
            sb.append("' ");
            if (i != dataVaues.length - 1) {
                sb.append(" , ");
            }
        }
        sb.append(" ); ");
        return sb.toString();
    }

    public static String getInsertDataValuesStr() {
        StringBuilder sb = new StringBuilder();
        sb.append(" VALUES (");
        sb.append(" '");

        sb.append("' ");
        sb.append("da");
        return sb.toString();
    }
}
