/*
 * Writes table changes back to the local DlTables table. Both methods check that the table exists
 * and the argument is non-null, then run one update matched on the row's ID together with the
 * stored SID preference. updateDlTableData rewrites every column from the object.
 * updateDlTableOrderData changes only six order-related columns and sets the start time itself.
 */
package com.king.stone.area.presenter;

import android.content.Context;

import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.database.DBOperateUtil;
import com.dh.library.database.DBSqlStringUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.king.stone.area.entity.DlTable;

/**
 * 类描述：区域桌台CUD 工具类
 * AreaDBCUDUtil
 */

public class AreaDBCUDUtil {


    /**
     * 描述：更新数据库表DlTables的桌台信息
     * updateDlTableData
     */
    public static boolean updateDlTableData(Context mContext, DlTable table) {
        // When DlTables is missing or table is null, the method returns false and runs no update.
        if (DBOperateUtil.exits(mContext, "DlTables") && (table != null)) {
            // Writes all 33 columns from the object, ID included, with names and values paired by
            // position. String.valueOf turns a null field into the text "null", which dbUpdate
            // strips from the statement, so it is stored as ''. The row is matched on ID and SID
            // joined with AND. The SID value is the stored preference, not table.SID.
            String result = DBOperateUtil.dbUpdate(mContext, "DlTables",
                    DBSqlStringUtil.getStrArr("ID", "SID", "Code", "Name",
                            "HallID", "OrderID", "StrDateTime", "EndDateTime",
                            "capacity", "Status", "Saleman", "TATYP",
                            "IsUse", "CINA", "IsACD", "DTableID",
                            "OldCode", "YDColor", "QYColor", "TmpAmount",
                            "IsPrn", "minType", "minCharge", "popNum",
                            "isServer", "LockTime", "YD_ORDER", "YD_STATUS",
                            "YD_TIME", "YD_MINUTE", "YD_LCT", "LCT",
                            "DRemark"),
                    DBSqlStringUtil.getStrArr(String.valueOf(table.tablesId),
                            String.valueOf(table.SID),
                            String.valueOf(table.Code),
                            String.valueOf(table.name),
                            String.valueOf(table.hallId),
                            String.valueOf(table.orderId),
                            String.valueOf(table.StrDateTime),
                            String.valueOf(table.EndDateTime),
                            String.valueOf(table.capacity),
                            String.valueOf(table.status),
                            String.valueOf(table.Saleman),
                            String.valueOf(table.TATYP),
                            String.valueOf(table.IsUse),
                            String.valueOf(table.CINA),
                            String.valueOf(table.IsACD),
                            String.valueOf(table.DTableID),
                            String.valueOf(table.OldCode),
                            String.valueOf(table.YDColor),
                            String.valueOf(table.QYColor),
                            String.valueOf(table.TmpAmount),
                            String.valueOf(table.IsPrn),
                            String.valueOf(table.minType),
                            String.valueOf(table.minCharge),
                            String.valueOf(table.popNum),
                            String.valueOf(table.isServer),
                            String.valueOf(table.LockTime),
                            String.valueOf(table.YD_ORDER),
                            String.valueOf(table.YD_STATUS),
                            String.valueOf(table.YD_TIME),
                            String.valueOf(table.YD_MINUTE),
                            String.valueOf(table.YD_LCT),
                            String.valueOf(table.LCT),
                            String.valueOf(table.DRemark)),
                    DBSqlStringUtil.getStrArr("ID", "SID"),
                    " AND ", DBSqlStringUtil.getStrArr(table.tablesId, SPUtil.getSPData("SID")));
            // Any non-empty text returned by dbUpdate counts as success; an empty result gives
            // false.
            return !result.isEmpty();
        }
        return false;
    }


    /**
     * 描述：更新数据库表DlTables的桌台订单信息
     * updateDlTableOrderData
     */
    public static boolean updateDlTableOrderData(Context mContext, DlTable table) {
        // Uses the same guard as updateDlTableData: when DlTables is absent or table is null, no
        // update runs and the method returns false.
        if (DBOperateUtil.exits(mContext, "DlTables") && (table != null)) {
            // The start time is the current time, formatted by TimeUtils at the moment of the
            // call. table.StrDateTime is ignored and the passed object is not updated, so after a
            // successful call its StrDateTime can differ from the stored row.
            String startDateTime = TimeUtils.getCurTimeString();

            // The column and value arrays pair by position; for example, the second column,
            // StrDateTime, takes startDateTime. Every other value passes through
            // StringUtil.getValue rather than String.valueOf as in the full update. The WHERE
            // values use table.tablesId as given and the stored SID.
            String result = DBOperateUtil.dbUpdate(mContext, "DlTables",
                    DBSqlStringUtil.getStrArr("OrderID", "StrDateTime",
                            "Status", "IsUse",
                            "TmpAmount", "popNum"),
                    DBSqlStringUtil.getStrArr(StringUtil.getValue(table.orderId),
                            startDateTime,
                            StringUtil.getValue(table.status),
                            StringUtil.getValue(table.IsUse),
                            StringUtil.getValue(table.TmpAmount),
                            StringUtil.getValue(table.popNum)),
                    DBSqlStringUtil.getStrArr("ID", "SID"),
                    " AND ", DBSqlStringUtil.getStrArr(table.tablesId, SPUtil.getSPData("SID")));
            return !result.isEmpty();
        }
        return false;
    }

}
