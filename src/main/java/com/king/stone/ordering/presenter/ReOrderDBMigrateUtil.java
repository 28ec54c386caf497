/*
 * Moves one shop's records for one shift from the working tables (re_orders, re_detail,
 * re_detail_del, re_pay, re_discount, re_odba, re_log) into the rep_ table of the same name. Each
 * migrate method first checks that both source and target exist, then copies the matching rows
 * with INSERT ... SELECT * and deletes the same rows from the source. Both statements go through
 * execInShift, which appends the shift's update_time range and runs them. The methods share no
 * state; each returns false when either table is missing, and SQL errors are not caught in this
 * class.
 */
package com.king.stone.ordering.presenter;

import android.content.Context;

import com.dh.library.database.DBOperateUtil;
import com.dh.library.database.DBSqlStringUtil;
import com.dh.library.database.DataBaseDao;
import com.dh.library.entity.handover.HandoverData;
import com.dh.library.util.StringUtil;
import com.king.stone.ordering.entity.DetailStatus;
import com.king.stone.ordering.entity.OrderStatus;

/**
 * All methods are static and take the HandoverData whose shopId, startTime and endTime select the
 * rows.
 */
public class ReOrderDBMigrateUtil {

    /**
     *  把 账单 数据迁移到 正式数据表中
     *
     * @param context
     * @param logoutHD
     * @return boolean   false：数据表不存在
     */
    public static boolean migrateReOrder(Context context, HandoverData logoutHD) {
        // Both checks come before any statement, so a missing target returns false with the source
        // rows untouched.
        if (!DBOperateUtil.exits(context, "re_orders")) return false;
        if (!DBOperateUtil.exits(context, "rep_re_orders")) return false;

        // Copies orders that are paid (is_payoff 1), in the ORDER_STEELE state and of
        // logoutHD.shopId within the shift; other orders stay in re_orders. SELECT * maps columns
        // by position, so rep_re_orders needs the same columns in the same order as re_orders.
        String s = execInShift(context, "INSERT INTO rep_re_orders SELECT * FROM re_orders"
                + DBSqlStringUtil.getWhereClause(
                DBSqlStringUtil.getStrArr(
                        "re_orders.[is_payoff]",
                        "re_orders.[order_status]",
                        "re_orders.[location_id]"),
                " AND ",
                DBSqlStringUtil.getStrArr(
                        "1",        // 已结账
                        StringUtil.getValue(OrderStatus.ORDER_STEELE.getValue()),
                        StringUtil.getValue(logoutHD.shopId)
                )
        ), "re_orders", logoutHD);

        // s is the statement that ran and is never empty here, so the delete step runs whenever
        // both tables exist.
        if (!StringUtil.getValue(s).trim().isEmpty()) {
            // The delete repeats the insert's three conditions and shift range, so it removes
            // exactly the rows just copied; it must come after the insert or those rows would be
            // lost. If it throws, the exception reaches the caller after the copy has already run.
            s = execInShift(context, "DELETE FROM re_orders" + DBSqlStringUtil.getWhereClause(
                    DBSqlStringUtil.getStrArr(
                            "re_orders.[is_payoff]",
                            "re_orders.[order_status]",
                            "re_orders.[location_id]"),
                    DBSqlStringUtil.getStrArr(
                            "1",        // 已结账
                            StringUtil.getValue(OrderStatus.ORDER_STEELE.getValue()),
                            StringUtil.getValue(logoutHD.shopId)
                    ),
                    " AND "
            ), "re_orders", logoutHD);
        }

        // The result does not count moved rows: when no row matches, both statements still run and
        // this returns true.
        return !StringUtil.getValue(s).trim().isEmpty();
    }


    /**
     *  把 账单明细 数据迁移到 正式数据表中
     *
     * @param context
     * @param logoutHD
     * @return boolean
     */
    public static boolean migrateReDetail(Context context, HandoverData logoutHD) {
        if (!DBOperateUtil.exits(context, "re_detail")) return false;
        if (!DBOperateUtil.exits(context, "rep_re_detail")) return false;

        // Details move only in the DETAIL_STEELE status for the shop and shift; as with orders,
        // rep_re_detail needs re_detail's column layout because of SELECT *.
        String s = execInShift(context, "INSERT INTO rep_re_detail SELECT * FROM re_detail"
                + DBSqlStringUtil.getWhereClause(
                DBSqlStringUtil.getStrArr("re_detail.[status]", "re_detail.[location_id]"),
                " AND ",
                DBSqlStringUtil.getStrArr(
                        StringUtil.getValue(DetailStatus.DETAIL_STEELE.getValue()),
                        StringUtil.getValue(logoutHD.shopId)
                )
        ), "re_detail", logoutHD);

        if (!StringUtil.getValue(s).trim().isEmpty()) {
            // Same status, shop and shift filter as the insert, so only the copied details are
            // deleted.
            s = execInShift(context, "DELETE FROM re_detail" + DBSqlStringUtil.getWhereClause(
                    DBSqlStringUtil.getStrArr("re_detail.[status]", "re_detail.[location_id]"),
                    DBSqlStringUtil.getStrArr(
                            StringUtil.getValue(DetailStatus.DETAIL_STEELE.getValue()),
                            StringUtil.getValue(logoutHD.shopId)
                    ),
                    " AND "
            ), "re_detail", logoutHD);
        }

        return !StringUtil.getValue(s).trim().isEmpty();
    }

    /**
     * 迁移已经撤销的菜式
     * @param context
     * @param logoutHD
     * @return
     */
    public static boolean migrateReDetailDel(Context context, HandoverData logoutHD) {
        // Cancelled dishes are picked by DETAIL_REFUND status instead of DETAIL_STEELE but follow
        // the same check, copy and delete order.
        if (!DBOperateUtil.exits(context, "re_detail_del")) return false;
        if (!DBOperateUtil.exits(context, "rep_re_detail_del")) return false;

        String s = execInShift(context, "INSERT INTO rep_re_detail_del SELECT * FROM re_detail_del"
                + DBSqlStringUtil.getWhereClause(
                DBSqlStringUtil.getStrArr("re_detail_del.[status]", "re_detail_del.[location_id]"),
                " AND ",
                DBSqlStringUtil.getStrArr(
                        StringUtil.getValue(DetailStatus.DETAIL_REFUND.getValue()),
                        StringUtil.getValue(logoutHD.shopId)
                )
        ), "re_detail_del", logoutHD);

        if (!StringUtil.getValue(s).trim().isEmpty()) {
            // Mirrors the insert filter, deleting only refunded rows of this shop and shift.
            s = execInShift(context, "DELETE FROM re_detail_del" + DBSqlStringUtil.getWhereClause(
                    DBSqlStringUtil.getStrArr("re_detail_del.[status]", "re_detail_del.[location_id]"),
                    DBSqlStringUtil.getStrArr(
                            StringUtil.getValue(DetailStatus.DETAIL_REFUND.getValue()),
                            StringUtil.getValue(logoutHD.shopId)
                    ),
                    " AND "
            ), "re_detail_del", logoutHD);
        }

        return !StringUtil.getValue(s).trim().isEmpty();
    }

    /**
     *  把 账单付款 数据迁移到 正式数据表中
     *
     * @param context
     * @param logoutHD
     * @return boolean
     */
    public static boolean migrateRePay(Context context, HandoverData logoutHD) {
        if (!DBOperateUtil.exits(context, "re_pay")) return false;
        if (!DBOperateUtil.exits(context, "rep_re_pay")) return false;

        // Payments are filtered by shop and shift only, with no status condition, so every payment
        // row of the shop updated in the shift is moved.
        String s = execInShift(context, "INSERT INTO rep_re_pay SELECT * FROM re_pay"
                + DBSqlStringUtil.getWhereClause(
                DBSqlStringUtil.getStrArr(
                        "re_pay.[location_id]"),
                " AND ",
                DBSqlStringUtil.getStrArr(
                        StringUtil.getValue(logoutHD.shopId)
                )
        ), "re_pay", logoutHD);

        if (!StringUtil.getValue(s).trim().isEmpty()) {
            // Deletes with the same shop and shift filter as the copy above.
            s = execInShift(context, "DELETE FROM re_pay" + DBSqlStringUtil.getWhereClause(
                    DBSqlStringUtil.getStrArr(
                            "re_pay.[location_id]"),
                    DBSqlStringUtil.getStrArr(
                            StringUtil.getValue(logoutHD.shopId)
                    ),
                    " AND "
            ), "re_pay", logoutHD);
        }

        return !StringUtil.getValue(s).trim().isEmpty();
    }

    /**
     *  把 账单优惠 数据迁移到 正式数据表中
     *
     * @param context
     * @param logoutHD
     * @return boolean
     */
    public static boolean migrateReDiscount(Context context, HandoverData logoutHD) {
        if (!DBOperateUtil.exits(context, "re_discount")) return false;
        if (!DBOperateUtil.exits(context, "rep_re_discount")) return false;

        // Discounts, like payments, are matched on location_id and the shift only.
        String s = execInShift(context, "INSERT INTO rep_re_discount SELECT * FROM re_discount"
                + DBSqlStringUtil.getWhereClause(
                DBSqlStringUtil.getStrArr(
                        "re_discount.[location_id]"),
                " AND ",
                DBSqlStringUtil.getStrArr(
                        StringUtil.getValue(logoutHD.shopId)
                )
        ), "re_discount", logoutHD);

        if (!StringUtil.getValue(s).trim().isEmpty()) {
            s = execInShift(context, "DELETE FROM re_discount" + DBSqlStringUtil.getWhereClause(
                    DBSqlStringUtil.getStrArr(
                            "re_discount.[location_id]"),
                    DBSqlStringUtil.getStrArr(
                            StringUtil.getValue(logoutHD.shopId)
                    ),
                    " AND "
            ), "re_discount", logoutHD);
        }

        return !StringUtil.getValue(s).trim().isEmpty();
    }

    /**
     *  把 re_odba 数据迁移到 正式数据表中
     *
     * @param context
     * @param logoutHD
     * @return boolean
     */
    public static boolean migrateReOdba(Context context, HandoverData logoutHD) {
        if (!DBOperateUtil.exits(context, "re_odba")) return false;
        if (!DBOperateUtil.exits(context, "rep_re_odba")) return false;

        // re_odba rows are matched on location_id and the shift only.
        String s = execInShift(context, "INSERT INTO rep_re_odba SELECT * FROM re_odba"
                + DBSqlStringUtil.getWhereClause(
                DBSqlStringUtil.getStrArr(
                        "re_odba.[location_id]"),
                " AND ",
                DBSqlStringUtil.getStrArr(
                        StringUtil.getValue(logoutHD.shopId)
                )
        ), "re_odba", logoutHD);

        if (!StringUtil.getValue(s).trim().isEmpty()) {
            s = execInShift(context, "DELETE FROM re_odba" + DBSqlStringUtil.getWhereClause(
                    DBSqlStringUtil.getStrArr(
                            "re_odba.[location_id]"),
                    DBSqlStringUtil.getStrArr(
                            StringUtil.getValue(logoutHD.shopId)
                    ),
                    " AND "
            ), "re_odba", logoutHD);
        }

        return !StringUtil.getValue(s).trim().isEmpty();
    }

    /**
     *  把 点菜日志 数据迁移到 正式数据表中
     *
     * @param context
     * @param logoutHD
     * @return boolean
     */
    public static boolean migrateReLog(Context context, HandoverData logoutHD) {
        if (!DBOperateUtil.exits(context, "re_log")) return false;
        if (!DBOperateUtil.exits(context, "rep_re_log")) return false;

        // Ordering log rows use the same shop and shift filter as payments and discounts, with no
        // status condition.
        String s = execInShift(context, "INSERT INTO rep_re_log SELECT * FROM re_log"
                + DBSqlStringUtil.getWhereClause(
                DBSqlStringUtil.getStrArr(
                        "re_log.[location_id]"),
                " AND ",
                DBSqlStringUtil.getStrArr(
                        StringUtil.getValue(logoutHD.shopId)
                )
        ), "re_log", logoutHD);

        if (!StringUtil.getValue(s).trim().isEmpty()) {
            s = execInShift(context, "DELETE FROM re_log" + DBSqlStringUtil.getWhereClause(
                    DBSqlStringUtil.getStrArr(
                            "re_log.[location_id]"),
                    DBSqlStringUtil.getStrArr(
                            StringUtil.getValue(logoutHD.shopId)
                    ),
                    " AND "
            ), "re_log", logoutHD);
        }

        return !StringUtil.getValue(s).trim().isEmpty();
    }

    /**
     * Runs sql, whose WHERE clause filters table, restricted to the shift: update_time from
     * startTime to endTime, both inclusive and compared as text, so they must use the same format
     * as update_time. Returns the statement that ran.
     */
    private static String execInShift(Context context, String sql, String table, HandoverData logoutHD) {
        // The range is joined with a bare AND, so sql must already end in a WHERE clause. For
        // table re_pay the suffix reads " AND re_pay.[update_time] >= ? AND re_pay.[update_time]
        // <= ?", and the two placeholders are bound in that order to startTime and endTime rather
        // than written into the text.
        sql = sql + " AND " + table + ".[update_time] >= ? AND " + table + ".[update_time] <= ?";
        // execSQL runs one statement with no result set; an SQLException from it propagates
        // through the migrate method to its caller.
        DataBaseDao.getInstance(context).getDB().execSQL(sql, new Object[]{
                StringUtil.getValue(logoutHD.startTime), StringUtil.getValue(logoutHD.endTime)});
        return sql;
    }
}
