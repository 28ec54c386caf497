/*
 * Read-only queries on the local database: orders from re_orders created after a given time for
 * one location, and the detail rows or deleted-detail rows of a single order. The per-order
 * lookups hand the order's location id and shop order id to ReOrderDBQueryUtil. Each method
 * returns an empty list when the table is missing or the order is empty.
 */
package com.king.stone.history.presenter;

import android.content.Context;
import android.database.Cursor;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.database.DBOperateUtil;
import com.dh.library.database.DBSqlStringUtil;
import com.dh.library.database.DataBaseDao;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReDetailDel;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.util.StringUtil;
import com.king.stone.ordering.presenter.ReOrderDBAssistUtil;
import com.king.stone.ordering.presenter.ReOrderDBQueryUtil;

import java.util.ArrayList;

public class HistoryDBQueryUtil {

    /**
     * 获取当天所有的点餐流水单
     */
    public static ArrayList<ReOrder> getCurrentDayReOrders(Context context,String sid, String today){
        ArrayList<ReOrder> reOrders = new ArrayList<>();
        // A missing re_orders table yields an empty list instead of a query error.
        if(!DBOperateUtil.exits(context, "re_orders")){
            return reOrders;
        }
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"),
                "re_orders",
                DBSqlStringUtil.getStrArr("location_id"),"");

        //条件加入查询时间
        String where = " AND create_time > ?";

        // The appended clause adds a second placeholder after the location_id one, so the bind
        // values must be given as sid then today; the comparison is strict, so rows with
        // create_time equal to today are left out.
        sql = sql+where;
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql,DBSqlStringUtil.getStrArr(sid, today));
        while (cursor.moveToNext()){
            ReOrder reOrder = ReOrderDBAssistUtil.getReOrder(cursor);
            reOrders.add(reOrder);
        }
        // The cursor is closed only after every row has been turned into a ReOrder.
        cursor.close();
        return reOrders;
    }


    public static ArrayList<ReDetail> getHistoryOrderReDetails(Context context, ReOrder reOrder){
        ArrayList<ReDetail> rdDetails = new ArrayList<>();
        // An empty order returns a new empty list without querying.
        if(EmptyUtils.isEmpty(reOrder)){
            return rdDetails;
        }

        String shopOrderId = reOrder.shopOrderId;

        // The location id goes through StringUtil.getValue before the lookup, while the shop order
        // id is passed as is.
        return ReOrderDBQueryUtil.getCurrentReDetails(context,StringUtil.getValue(reOrder.locationId),shopOrderId);
    }


    /**
     * 获取退菜
     */
    public static ArrayList<ReDetailDel> getHistoryOrderRefundDetails(Context context, ReOrder reOrder){
        ArrayList<ReDetailDel> detailCancels = new ArrayList<>();
        if(EmptyUtils.isEmpty(reOrder)){
            return detailCancels;
        }

        String shopOrderId = reOrder.shopOrderId;

        // Same lookup keys as the detail query, but reading deleted-detail rows as ReDetailDel.
        return ReOrderDBQueryUtil.getCurrentReDetailDels(context,StringUtil.getValue(reOrder.locationId),shopOrderId);
    }



}
