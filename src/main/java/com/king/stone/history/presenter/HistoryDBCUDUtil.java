/*
 * Deletes rows from the local re_pay table that match both a location id and a shop order id, and
 * reports whether the delete helper returned a non-empty row id.
 */
package com.king.stone.history.presenter;

import android.content.Context;

import com.dh.library.database.DBOperateUtil;
import com.dh.library.database.DBSqlStringUtil;

public class HistoryDBCUDUtil {

    public static boolean deleteRePayByShopOrderId(Context context, String sid, String shopOrderId){
        // When the re_pay table does not exist nothing is deleted and false is returned.
        if(!DBOperateUtil.exits(context, "re_pay")){
            return false;
        }

        // The two column names pair with the two values in order, and " AND" joins the conditions
        // so a row must match both.
        String rowId = DBOperateUtil.dbDelete(context,
                "re_pay",
                DBSqlStringUtil.getStrArr("location_id", "shop_order_id"),
                DBSqlStringUtil.getStrArr(sid,shopOrderId),
                " AND");

        // An empty string from dbDelete counts as failure; any other value counts as success.
        return !rowId.isEmpty();
    }


}
