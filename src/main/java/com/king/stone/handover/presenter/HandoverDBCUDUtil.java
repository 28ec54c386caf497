/*
 * Writes a shift amount into the cash_reserve column of the DlStation row whose ID equals sid, and
 * reports success as a boolean.
 */
package com.king.stone.handover.presenter;

import android.content.Context;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.database.DBOperateUtil;
import com.dh.library.database.DBSqlStringUtil;

/**
 * Description 新增数据工具类
 */

public class HandoverDBCUDUtil {


    /**
     * 更新门店备用金
     * @param context
     * @param sid
     * @param shiftAmount
     * @return 是否更新成功
     */
    public static boolean updateBasShopBalance(Context context, String sid,  String shiftAmount){

        // Returns false without touching the database when the DlStation table is absent or no
        // amount is given.
        if(!DBOperateUtil.exits(context, "DlStation")||EmptyUtils.isEmpty(shiftAmount)) return false;
        String[] updateColumns = DBSqlStringUtil.getStrArr("cash_reserve");
        String[] updateValues = DBSqlStringUtil.getStrArr(shiftAmount);
        String[] where = DBSqlStringUtil.getStrArr("ID");
        // Left empty because the condition is passed as column names and values through where and
        // whereValues.
        String strWhere = "";
        String[] whereValues = DBSqlStringUtil.getStrArr(sid);

        String result = DBOperateUtil.dbUpdate(context, "DlStation", updateColumns, updateValues, where, strWhere,whereValues);
        // Success means only that dbUpdate returned a non-empty string.
        return !result.isEmpty();
    }
}
