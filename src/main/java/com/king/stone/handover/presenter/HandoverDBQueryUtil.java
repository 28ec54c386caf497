/*
 * Reads payment totals and settled-order counts from the local re_orders and re_pay tables. Every
 * query keeps only orders of one location with order_status '5' and an update_time later than the
 * given login time, and joins payments to orders on shop_order_id. Totals are split by member_num:
 * empty for ordinary sales, non-empty for member recharges. Results come back as strings, with
 * "0.0" when the tables are missing or nothing matches.
 */
package com.king.stone.handover.presenter;

import android.content.Context;
import android.database.Cursor;

import com.dh.library.database.DBOperateUtil;
import com.dh.library.database.DBSqlStringUtil;
import com.dh.library.database.DataBaseDao;

/**
 * Description 交接班查询本地数据库工具
 */

public class HandoverDBQueryUtil {

    /**
     * 查询 支付方式 对应结算金额
     * @param context 上下文
     * @param sid 门店id
     * @param payWay 支付方式
     * @param loginTime 登陆时间
     * @return 结算金额
     */
    public static String getAmountByPayWay(Context context, String sid ,String payWay,String loginTime){
        // Returned as is when either table is missing or the sum comes back NULL.
        String result = "0.0";
        if(!DBOperateUtil.exits(context, "re_pay"))return result;
        if(!DBOperateUtil.exits(context, "re_orders"))return result;
        // By default the query sums the gross amount of the matched payments.
        String strPayWay = "sum(re_pay.[amount])";
        // Each known label becomes a SQL condition spliced into the query text. Any other value is
        // inserted unchanged, so it must itself be a valid SQL condition.
        if(payWay.equalsIgnoreCase("现金")){
            // Cash is reported net of change given back; for example, amounts of 100 and 50 with
            // change of 20 and 0 give 150 - 20 = 130.
            strPayWay = "(sum(re_pay.[amount]) - sum(re_pay.[change]))";
            payWay = " re_pay.[pay_type] = 1 ";
        }else if(payWay.equalsIgnoreCase("微信")){
            payWay = " re_pay.[pay_name] like '%微%信%' ";
        }else if(payWay.equalsIgnoreCase("支付宝")){
            payWay = " re_pay.[pay_name] like '%支%付%宝%' ";
        }else if(payWay.equalsIgnoreCase("银行卡")){
            payWay = " re_pay.[pay_type] = '7'  ";
        }

        // Limited to payments with an empty member_num, which separates sales from the recharges
        // summed in getRechargeByPayWay.
        String sqlStr = "select " + strPayWay + " from re_pay,re_orders where" +
                " re_orders.[location_id] = ? AND " +
                "re_orders.[order_status] = '5' AND " +
                payWay+" AND " +
                "re_pay.[shop_order_id] = re_orders.[shop_order_id] AND " +
                "re_pay.[member_num] = '' AND " +
                "re_orders.[update_time] > ?";
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sqlStr,
                new String[]{String.valueOf(sid), String.valueOf(loginTime)});
        // The aggregate yields one row. SUM over no rows is NULL, which is turned back into "0.0".
        while (cursor.moveToNext()){
            result = cursor.getString(0);
            if(result == null)
                result  = "0.0";
        }
        cursor.close();
        return result;
    }

    /**
     * 查询 会员充值 支付方式 对应结算金额
     * @param context 上下文
     * @param sid 门店id
     * @param payway 支付方式
     * @param loginTime 登陆时间
     * @return 结算金额
     */
    public static String getRechargeByPayWay(Context context, String sid  , String payway, String loginTime){
        String result = "0.0";
        if(!DBOperateUtil.exits(context, "re_pay"))return result;
        if(!DBOperateUtil.exits(context, "re_orders"))return result;
        String strPayWay = "sum(re_pay.[amount])";

        // Cash is again netted against change; other pay names sum the gross amount.
        if(payway.equalsIgnoreCase("现金")) strPayWay = "(sum(re_pay.[amount]) - sum(re_pay.[change]))";
        // Here the pay name must match exactly and is bound as a parameter, with no fuzzy mapping
        // as in getAmountByPayWay. Only payments with a non-empty member_num are counted.
        String sqlStr = "select " + strPayWay + " from re_pay,re_orders where" +
                " re_orders.[location_id] = ? AND " +
                "re_orders.[order_status] = '5' AND re_pay.[pay_name] = ? AND " +
                "re_pay.[shop_order_id] = re_orders.[shop_order_id]AND " +
                "re_pay.[member_num] != '' AND " +
                "re_orders.[update_time] > ?";
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sqlStr,
                new String[]{String.valueOf(sid), payway, String.valueOf(loginTime)});
        while (cursor.moveToNext()){
            result = cursor.getString(0);
            if(result == null)
                result  = "0.0";
        }
        cursor.close();
        return result;
    }

    /**
     * 查询结算条数
     * @param context 上下文
     * @param sid 门店id
     * @param loginTime 登陆时间
     * @return 结算条数
     */
    public static String getSettleOrderCount(Context context, String sid, String loginTime){
        // A count is returned, but the default on a missing table is still the string "0.0".
        String result = "0.0";
        if(!DBOperateUtil.exits(context, "re_orders"))return result;
        String[] whereNames=  DBSqlStringUtil.getStrArr("re_orders.[location_id]","re_orders.[order_status]");
        String sqlstr = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr( "count(*)"), "re_orders", whereNames, " AND")
                +" AND re_orders.[update_time] > ?";
        // The three bind values fill, in order, the location and status conditions and the
        // update_time placeholder.
        Cursor cursor  = DataBaseDao.getInstance(context).rawQuery(sqlstr,
                DBSqlStringUtil.getStrArr(sid,"5",String.valueOf(loginTime)));
        while (cursor.moveToNext()){
            result = cursor.getString(0);
            if(result == null)
                result  = "0.0";
        }
        cursor.close();
        return result;
    }
}
