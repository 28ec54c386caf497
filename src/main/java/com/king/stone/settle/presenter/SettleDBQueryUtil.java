/*
 * Reads settlement data from the local database through DataBaseDao: payment methods, payment
 * records for an order at a store, and promotions with their detail and condition rows. Every
 * method first checks with DBOperateUtil.exits that its table is present. It then runs SQL built
 * by DBSqlStringUtil, or written by hand in getValidCuxiaos, maps each cursor row through
 * SettleDBAssistUtil and closes the cursor. getValidCuxiaos is the main path: it filters
 * promotions by store, date and weekday in SQL, then by shift time in isCuxiaoValid, and for some
 * promotion types attaches detail rows fetched by getCuxiaoMxs.
 */
package com.king.stone.settle.presenter;

import android.content.Context;
import android.database.Cursor;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.database.DBOperateUtil;
import com.dh.library.database.DBSqlStringUtil;
import com.dh.library.database.DataBaseDao;
import com.dh.library.entity.settle.DlPayWay;
import com.dh.library.entity.settle.RePay;
import com.dh.library.util.StringUtil;
import com.king.stone.kss.entity.Cuxiao;
import com.king.stone.kss.entity.CuxiaoMx;
import com.king.stone.kss.entity.CuxiaoTj;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * All methods are static and keep no state between calls; each call opens and closes its own
 * cursor.
 */
public class SettleDBQueryUtil {
    /**根据支付名称取得支付方式*/
    public static DlPayWay getDlPayWayByName(Context context, String payWayName){
        // Stays null when the table is missing or no row matches the name; if several rows match,
        // the loop keeps overwriting it, so the last row returned wins.
        DlPayWay dlPayWay = null;

        if (false == DBOperateUtil.exits(context, "DlPayWay")) {
            return  null;
        }

        final String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*")
                , "DlPayWay", DBSqlStringUtil.getStrArr("Name"), "");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, DBSqlStringUtil.getStrArr(payWayName));
        while (cursor.moveToNext()){
            dlPayWay = SettleDBAssistUtil.getDlPayWay(cursor);
        }
        cursor.close();
        return dlPayWay;

    }


    /**根据支付方式Id 取得支付方式*/
    public static DlPayWay getDlPayWayById(Context context, String payWayId){
        // Same lookup as by name, keyed on the ID column: null on a missing table or no match, and
        // the last matching row wins.
        DlPayWay dlPayWay = null;

        if (false == DBOperateUtil.exits(context, "DlPayWay")) {
            return  null;
        }

        final String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*")
                , "DlPayWay", DBSqlStringUtil.getStrArr("ID"), "");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, DBSqlStringUtil.getStrArr(payWayId));
        while (cursor.moveToNext()){
            dlPayWay = SettleDBAssistUtil.getDlPayWay(cursor);
        }
        cursor.close();
        return dlPayWay;

    }


    /**获取所有支付方式*/
    public static ArrayList<DlPayWay> getAllDlPayWays(Context context){
        ArrayList<DlPayWay> dlPayWays = new ArrayList<>();

        if (false == DBOperateUtil.exits(context, "DlPayWay")) {
            // Unlike the other list queries here, a missing table yields null rather than an empty
            // list, so callers must check for null; an existing but empty table gives an empty
            // list.
            return  null;
        }

        final String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*")
                , "DlPayWay");
        // There is no filter, so the bind argument array is null.
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, null);
        while (cursor.moveToNext()){
            DlPayWay dlPayWay = SettleDBAssistUtil.getDlPayWay(cursor);
            dlPayWays.add(dlPayWay);
        }
        cursor.close();
        return dlPayWays;

    }


    /**根据订单号和门店取得支付记录*/
    public static RePay getRePayByShopOrderId(Context context, String shopOrderId, String sid){
        // Holds only one record: when an order has several payments at the store, the last row
        // from the cursor is kept, while getRePaysByShopOrderId returns them all.
        RePay rePay = null;

        if (false == DBOperateUtil.exits(context, "re_pay")) {
            return  null;
        }

        final String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*")
                , "re_pay", DBSqlStringUtil.getStrArr("shop_order_id", "location_id"), " AND");

        // Bind values follow the column order given above: shop_order_id first, then location_id.
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql,
                DBSqlStringUtil.getStrArr(shopOrderId, sid));

        while (cursor.moveToNext()){
            rePay = SettleDBAssistUtil.getRePay(cursor);
        }
        cursor.close();
        return rePay;

    }

    /**根据订单号和门店取得所有支付记录*/
    public static ArrayList<RePay> getRePaysByShopOrderId(Context context, String sid, String shopOrderId){
        // The parameters come in the order sid then shopOrderId, the reverse of
        // getRePayByShopOrderId, though the bind order is the same; a missing table gives an empty
        // list.
        ArrayList<RePay> rePays  = new ArrayList<RePay>();

        if (false == DBOperateUtil.exits(context, "re_pay")) {
            return  rePays;
        }

        final String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*")
                , "re_pay", DBSqlStringUtil.getStrArr("shop_order_id", "location_id"), " AND");

        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql,
                DBSqlStringUtil.getStrArr(shopOrderId, sid));

        while (cursor.moveToNext()){
            RePay rePay = SettleDBAssistUtil.getRePay(cursor);
            rePays.add(rePay);
        }
        cursor.close();
        return rePays;

    }

    /**获取有效的促销*/
    public static ArrayList<Cuxiao> getValidCuxiaos(Context context,  String sid){
        ArrayList<Cuxiao> cuxiaos = new ArrayList<Cuxiao>();

        //查询用的日期
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // The yyyy-MM-dd text is compared as a string against StDate and EdDate in the query,
        // which orders correctly only if those columns hold the same zero-padded format.
        String nowDateStr = TimeUtils.getCurTimeString(simpleDate);

        //查询用的星期，星期日记为7
        int weekIndex = TimeUtils.getWeekIndex(TimeUtils.getCurTimeDate()) - 1;
        if(weekIndex == 0) weekIndex = 7;
        String weekString= "" + weekIndex;

        //开始查询数据库
        if (false == DBOperateUtil.exits(context, "Cuxiao")) {
            // Date and weekday are computed before this check, and an absent table returns an
            // empty list, never null.
            return  cuxiaos;
        }

        // MdScope is a comma-separated list of store ids (ASCII or full-width commas) and must hold
        // the store id as a whole entry. weekdate is matched as a substring of the stored text, and
        // an empty weekdate matches every day. Both date bounds are inclusive.
        final String sql = "select * from Cuxiao" +
                " where " + "',' || replace(MdScope, '，', ',') || ',' like ?" +
                " and " + "StDate <= ?" +
                " and " + "EdDate >= ?" +
                " and (weekdate like ?" + " or weekdate = ''" + ")";

        // For sid 12 the pattern is %,12,%: an MdScope of 3，12 becomes ,3,12, and matches, while
        // 112 becomes ,112, and does not; the weekday pattern %3% matches a weekdate of 135.
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, new String[]{
                "%," + sid + ",%", nowDateStr, nowDateStr, "%" + weekString + "%"});

        while (cursor.moveToNext()){
            // Rows whose shift time does not contain the current time are dropped before any
            // detail lookup.
            Cuxiao cuxiao = SettleDBAssistUtil.getCuxiao(cursor);

            //检验班次时间是否包含当前时间
            if(isCuxiaoValid(cuxiao) == false) { continue; }

            //特定促销类型时取出明细
            if(!EmptyUtils.isEmpty(cuxiao) && !EmptyUtils.isEmpty(cuxiao.cxType)){
                // Maps the promotion types 3, 5, 6, 7 and 8 to 0 through 4; any other type leaves
                // -1, so the second switch skips it and no detail rows are loaded.
                int type = -1;
                switch (StringUtil.getValue(cuxiao.cxType)){
                    case "3":
                        type = 0;
                        break;

                    case "5":
                        type = 1;
                        break;

                    case "6":
                        type = 2;
                        break;

                    case "7":
                        type = 3;
                        break;

                    case "8":
                        type = 4;
                        break;
                }

                switch (type){
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        //取出明细
                        if(!EmptyUtils.isEmpty(cuxiao) && !EmptyUtils.isEmpty(cuxiao.cxId)) {
                            // Runs a second query while the outer cursor is still open, reading
                            // detail rows with the same CxId.
                            ArrayList<CuxiaoMx> mxes = SettleDBQueryUtil.getCuxiaoMxs(context, StringUtil.getValue(cuxiao.cxId));
                            // An empty detail result leaves cuxiao.mxs as SettleDBAssistUtil
                            // produced it; a non-empty one replaces its contents.
                            if(!EmptyUtils.isEmpty(mxes)){
                                if(cuxiao.mxs == null){
                                    cuxiao.mxs = new ArrayList<CuxiaoMx>();
                                }
                                cuxiao.mxs.clear();
                                cuxiao.mxs.addAll(mxes);
                            }
                        }
                        break;

                }
            }

            // Every row that passes the shift check is returned, whether or not it has details.
            cuxiaos.add(cuxiao);
        }
        cursor.close();
        return cuxiaos;
    }

    //检验班次的开始时间 结束时间是否包含当前时间 日期范围已在查询中过滤
    private static boolean isCuxiaoValid(Cuxiao cuxiao) {

        if(EmptyUtils.isEmpty(cuxiao)) return false;

        //班次 分割
        String st = "";
        String et = "";
        if(!EmptyUtils.isEmpty(cuxiao.dayShift)
                && !(StringUtil.getValue(cuxiao.dayShift).trim().isEmpty())){
            // Only the first and last pieces are used, so 08:00-14:00 gives 08:00 to 14:00; a
            // blank value, or one with no hyphen, leaves the promotion valid all day.
            String[] dayShift = cuxiao.dayShift.split("-");
            if(!EmptyUtils.isEmpty(dayShift) && dayShift.length >= 2){
                st = dayShift[0];
                et = dayShift[dayShift.length - 1];

                SimpleDateFormat simpleDate = new SimpleDateFormat("HH:mm", Locale.getDefault());
                String curTimeStr = TimeUtils.getCurTimeString(simpleDate);
                // The current time is formatted to HH:mm and parsed back, so it and both bounds
                // share the same base date and only the time of day is compared.
                long curTime = TimeUtils.string2Milliseconds(curTimeStr, simpleDate);

                long startTime = TimeUtils.string2Milliseconds(st, simpleDate);
                long endTime = TimeUtils.string2Milliseconds(et, simpleDate);

                // Both bounds are inclusive: with 08:00-14:00, a current time of 14:00 passes and
                // 14:01 fails.
                if(startTime > curTime || endTime < curTime){
                    return false;
                }
            }
        }

        return true;
    }

    /**促销*/
    public static Cuxiao getCuxiaoByCxId(Context context,  String cxId){
        // Null when the table is missing or nothing matches; with duplicate CxId rows the last one
        // is kept.
        Cuxiao cuxiao = null;

        if (false == DBOperateUtil.exits(context, "Cuxiao")) {
            return  null;
        }

        final String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*")
                , "Cuxiao", DBSqlStringUtil.getStrArr("CxId"), "");

        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql,
                DBSqlStringUtil.getStrArr(StringUtil.getValue(cxId)));


        while (cursor.moveToNext()){

            cuxiao = SettleDBAssistUtil.getCuxiao(cursor);

        }
        cursor.close();
        return cuxiao;
    }


    /**根据信息表Id 取得Cuxiao_mx*/
    public static ArrayList<CuxiaoMx> getCuxiaoMxs(Context context,  String cxId){
        // A missing table gives an empty list, which getValidCuxiaos treats as having no details.
        ArrayList<CuxiaoMx> cuxiaoMxs  = new ArrayList<CuxiaoMx>();

        if (false == DBOperateUtil.exits(context, "Cuxiao_mx")) {
            return  cuxiaoMxs;
        }

        final String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*")
                , "Cuxiao_mx", DBSqlStringUtil.getStrArr("CxId"), "");

        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql,
                DBSqlStringUtil.getStrArr(StringUtil.getValue(cxId)));

        while (cursor.moveToNext()){

            CuxiaoMx cuxiaoMx = SettleDBAssistUtil.getCuxiaoMx(cursor);
            cuxiaoMxs.add(cuxiaoMx);
        }
        cursor.close();
        return cuxiaoMxs;

    }


    /**根据信息表Id 取得 Cuxiao_tj */
    public static ArrayList<CuxiaoTj> getCuxiaoTjs(Context context,  String cxId){
        // Returns an empty list, not null, when the table is missing or has no rows for cxId.
        ArrayList<CuxiaoTj> cuxiaoTjs  = new ArrayList<CuxiaoTj>();

        if (false == DBOperateUtil.exits(context, "Cuxiao_tj")) {
            return  cuxiaoTjs;
        }

        final String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*")
                , "Cuxiao_tj", DBSqlStringUtil.getStrArr("CxId"), "");

        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql,
                DBSqlStringUtil.getStrArr(cxId));

        while (cursor.moveToNext()){
            CuxiaoTj cuxiaoTj = SettleDBAssistUtil.getCuxiaoTj(cursor);
            cuxiaoTjs.add(cuxiaoTj);

        }
        cursor.close();
        return cuxiaoTjs;

    }


}
