/*
 * Runs read-only SQLite queries over the order tables (re_orders, re_detail, re_detail_del,
 * re_log, re_discount, re_odba, re_pay) and the menu tables to load single rows, lists and
 * shift-handover totals. Each query first checks through DBOperateUtil.exits that its table is
 * present, and skips the query when it is not. Rows become entities through ReOrderDBAssistUtil
 * and DlMenuDBAssistUtil. The handover part fills one shared HandoverData: getHandoverSumData runs
 * the private set* steps in a fixed order for one bucket (sum, wm or tang), and
 * setHandoverOrderInfo runs last to derive totals and averages from what the earlier steps wrote.
 * setHandoverMemberPayOffs and setHandoverSTCAData read logoutHD.sum, so the all-orders pass has
 * to run before them.
 */
package com.king.stone.ordering.presenter;

import android.content.Context;
import android.database.Cursor;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.database.DBOperateUtil;
import com.dh.library.database.DBSqlStringUtil;
import com.dh.library.database.DataBaseDao;
import com.dh.library.entity.handover.HandoverData;
import com.dh.library.entity.handover.HandoverPayOff;
import com.dh.library.entity.handover.HandoverSTCA;
import com.dh.library.entity.handover.HandoverSum;
import com.dh.library.entity.handover.HandoverTang;
import com.dh.library.entity.handover.HandoverWM;
import com.dh.library.entity.handover.STCACate;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReDetailDel;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.entity.settle.PayWayType;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.king.stone.food.addition.entity.DlMsbumi;
import com.king.stone.food.addition.entity.Mlst;
import com.king.stone.food.addition.presenter.DlMenuDBAssistUtil;
import com.king.stone.food.addition.presenter.DlMenuDBQueryUtil;
import com.king.stone.ordering.entity.DetailStatus;
import com.king.stone.ordering.entity.OrderStatus;
import com.king.stone.ordering.entity.ReDiscount;
import com.king.stone.ordering.entity.ReODBA;
import com.king.stone.user.hsysuser.entity.ReLog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 下单相关的数据库查询相关数据
 */

public class ReOrderDBQueryUtil {

    /**
     * Looks up an order by shop_order_id within the location id that SPUtil returns for "SID",
     * ignoring rows whose order_status is '8'. The loop keeps the last row the cursor returns, so
     * with duplicates the later row wins. With no match, or with no re_orders table, the result is
     * null.
     */
    public static ReOrder getCurrentReOrderByNo(Context context, String shop_order_id) {
        ReOrder reOrder = null;
        boolean tagExist = DBOperateUtil.exits(context, "re_orders");
        if (!tagExist)
            return null;
        String[] proNames = DBSqlStringUtil.getStrArr("*");
        String[] tagNames = DBSqlStringUtil.getStrArr("shop_order_id", "location_id");
        String selection = DBSqlStringUtil.dbQueryPartSQL(proNames, "re_orders", tagNames, " AND");
        selection += " AND order_status != '8'";
        // The argument order must follow tagNames: shop_order_id binds first, then the location
        // id.
        String[] args = DBSqlStringUtil.getStrArr(shop_order_id, SPUtil.getSPData("SID"));
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(selection, args);
        while (cursor.moveToNext()) {
            //获取数据
            reOrder = ReOrderDBAssistUtil.getReOrder(cursor);
        }
        cursor.close();
        return reOrder;
    }

    /**
     * Does the same lookup as getCurrentReOrderByNo, but the caller passes the location id and the
     * SQL is written out by hand. Both arguments go through StringUtil.getValue before binding.
     */
    public static ReOrder getCurrentReOrderBySyncOrderId(Context context,String sid, String orderId) {
        ReOrder reOrder = null;
        boolean tagExist = DBOperateUtil.exits(context, "re_orders");
        if (!tagExist)
            return null;
        String selection = "select * from re_orders where location_id = ? AND shop_order_id = ? AND order_status != '8' ";
        String[] args = DBSqlStringUtil.getStrArr(StringUtil.getValue(sid), StringUtil.getValue(orderId));
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(selection, args);
        while (cursor.moveToNext()) {
            //获取数据
            reOrder = ReOrderDBAssistUtil.getReOrder(cursor);
        }
        cursor.close();
        return reOrder;
    }

    /**
     * Fetches one re_log row that matches rowid, location, order id and operator. It returns the
     * last matching row, or null when nothing matches or the table is absent.
     */
    public static ReLog getCurrentReLog(Context context, String sid, String id, String op_man, String shop_order_id) {
        ReLog reLog = null;
        boolean tagExist = DBOperateUtil.exits(context, "re_log");
        if (!tagExist)
            return null;
        String selection = DBSqlStringUtil.dbQueryPartSQL(new String[]{"*"}, "re_log",
                new String[]{"rowid", "location_id",
                        "shop_order_id",
                        "op_man"
                },
                " AND");
        // The arguments mirror the tag list: rowid gets id, location_id gets sid, then
        // shop_order_id and op_man follow.
        String[] args = DBSqlStringUtil.getStrArr(id, sid, shop_order_id, op_man);
        Cursor cursor = DataBaseDao.getInstance(context)
                .rawQuery(selection, args);
        while (cursor.moveToNext()) {
            //获取数据
            reLog = ReOrderDBAssistUtil.getReLog(cursor);
        }
        cursor.close();
        return reLog;
    }

    /**
     * Finds the re_discount row for one rowid, location, order and discount type. Only ds_type is
     * passed through StringUtil.getValue; the other arguments are bound exactly as received.
     */
    public static ReDiscount getCurrentReDiscount(Context context, String sid, String id, String ds_type, String shop_order_id) {
        ReDiscount reDiscount = null;
        boolean tagExist = DBOperateUtil.exits(context, "re_discount");
        if (!tagExist)
            return null;
        String selection = DBSqlStringUtil.dbQueryPartSQL(new String[]{"*"}, "re_discount",
                new String[]{"rowid", "location_id",
                        "shop_order_id",
                        "ds_type"
                },
                " AND");
        String[] args = DBSqlStringUtil.getStrArr(id, sid, shop_order_id, StringUtil.getValue(ds_type));
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(selection, args);
        while (cursor.moveToNext()) {
            reDiscount = ReOrderDBAssistUtil.getReDiscount(cursor);
        }
        cursor.close();
        return reDiscount;
    }

    /**
     * Returns the detail line for a menu item in an order, skipping rows with status '8' or type
     * '1'. When several lines match, only the last one read is returned.
     */
    public static ReDetail getReDetailById(Context context, String sid, String shop_order_id, String menuJKID) {
        ReDetail rdDetail = null;
        boolean tagExist = DBOperateUtil.exits(context, "re_detail");
        if (!tagExist) {
            return null;
        }
        String[] proNames = DBSqlStringUtil.getStrArr("*");
        String[] tagNames = DBSqlStringUtil.getStrArr("location_id", "menu_id", "shop_order_id");
        String selection = DBSqlStringUtil.dbQueryPartSQL(proNames, "re_detail", tagNames, " AND");
        //拼接查询条件  几种状态不一样的情况下, 则再做处理
        selection += " AND status != '8' AND type != '1'";
        // The arguments follow tagNames: sid goes to location_id, menuJKID to menu_id, then the
        // order id.
        String[] args = DBSqlStringUtil.getStrArr(sid, menuJKID, shop_order_id);
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(selection, args);
        while (cursor.moveToNext()) {
            //获取数据
            rdDetail = ReOrderDBAssistUtil.getReDetail(cursor);
        }
        cursor.close();
        return rdDetail;
    }

    /**
     * This overload also filters on add_num, so lines with the same menu_id that differ in add_num
     * are told apart. Apart from that it works like the overload above.
     */
    public static ReDetail getReDetailById(Context context, String sid, String shop_order_id, String menuJKID, String addNum) {
        ReDetail rdDetail = null;
        boolean tagExist = DBOperateUtil.exits(context, "re_detail");
        if (!tagExist) {
            return null;
        }
        String[] proNames = DBSqlStringUtil.getStrArr("*");
        String[] tagNames = DBSqlStringUtil.getStrArr("location_id", "menu_id", "shop_order_id", "add_num");
        String selection = DBSqlStringUtil.dbQueryPartSQL(proNames, "re_detail", tagNames, " AND");
        //拼接查询条件  几种状态不一样的情况下, 则再做处理
        selection += " AND status != '8' AND type != '1'";
        // The fourth argument, addNum, lines up with the add_num tag added to the list.
        String[] args = DBSqlStringUtil.getStrArr(sid, menuJKID, shop_order_id, addNum);
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(selection, args);
        while (cursor.moveToNext()) {
            //获取数据
            rdDetail = ReOrderDBAssistUtil.getReDetail(cursor);
        }
        cursor.close();
        return rdDetail;
    }

    /**
     * Looks the line up by its id column instead of menu_id, with the same status and type
     * exclusions.
     */
    public static ReDetail getReDetailByDetailId(Context context, String sid, String shop_order_id, String id) {
        ReDetail rdDetail = null;
        boolean tagExist = DBOperateUtil.exits(context, "re_detail");
        if (!tagExist) {
            return null;
        }
        String[] proNames = DBSqlStringUtil.getStrArr("*");
        String[] tagNames = DBSqlStringUtil.getStrArr("location_id", "id", "shop_order_id");
        String selection = DBSqlStringUtil.dbQueryPartSQL(proNames, "re_detail", tagNames, " AND ");
        //拼接查询条件  几种状态不一样的情况下, 则再做处理
        selection += " AND status != '8' AND type != '1'";
        // The arguments follow tagNames: location, then the detail id, then the order id.
        String[] args = DBSqlStringUtil.getStrArr(sid, id, shop_order_id);
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(selection, args);
        while (cursor.moveToNext()) {
            //获取数据
            rdDetail = ReOrderDBAssistUtil.getReDetail(cursor);
        }
        cursor.close();
        return rdDetail;
    }

    /***
     * 返回菜品对应的口味相关数据
     */
    public static ArrayList<Mlst> getMlstsByDetail(Context context, ReDetail reDetail) {
        // Loads the Mlst rows for the detail's menuId and unit, ordered by sortNo. Each row gets
        // its DlMsbumi options from getDlMsbumisByDetail, which means further queries for every
        // row. If the Mlst table is absent, an empty list comes back.
        ArrayList<Mlst> mlstList = new ArrayList<>();
        boolean tagExist = DBOperateUtil.exits(context, "Mlst");
        if (!tagExist) {
            return mlstList;
        }
        //1.所有表中的字段 ，2.对应的表明，3.需要展示的字段（空的情况下，则是所有的），4.分组查询字段(没有的情况下为空)
        String[] proNames = DBSqlStringUtil.getStrArr("*");
        // MSID is matched to the detail's menuId and MSUN to its unit; both are normalised with
        // StringUtil.getValue before binding.
        String[] tagNames = DBSqlStringUtil.getStrArr("MSID", "MSUN");
        String selection = DBSqlStringUtil.dbQueryPartSQL(proNames,
                "Mlst", tagNames, "AND") +
                DBSqlStringUtil.getOrderByClause(DBSqlStringUtil.getStrArr("sortNo"), true);
        String[] tags = DBSqlStringUtil.getStrArr(StringUtil.getValue(reDetail.menuId), StringUtil.getValue(reDetail.unit));
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(selection, tags);
        while (cursor.moveToNext()) {
            //获取数据
            Mlst mlst = DlMenuDBAssistUtil.getMlst(cursor);
            if (!EmptyUtils.isEmpty(mlst)) {
                // The option list is cleared and refilled, so any options already on the Mlst are
                // replaced, not merged.
                List<DlMsbumi> dlMsbumiList = getDlMsbumisByDetail(context, mlst);
                mlst.msbumiList.clear();
                mlst.msbumiList.addAll(dlMsbumiList);
                //口味他里面的套餐数据 ，包含了，喜欢，和选中了
                boolean isFreeMeal = !EmptyUtils.isEmpty(mlst.tcType) && mlst.tcType == 1;
                if (isFreeMeal) {
                    for (DlMsbumi dlMsbumi : mlst.msbumiList) {
                        //选取的类型少于套餐的数量的时候，执行数量
                        if (!EmptyUtils.isEmpty(dlMsbumi) && !EmptyUtils.isEmpty(mlst.tcNum) &&
                                mlst.selectMsbumis.size() < mlst.tcNum
                                && !EmptyUtils.isEmpty(dlMsbumi.isDefault) && dlMsbumi.isDefault == 1) {
                            mlst.selectMsbumis.add(dlMsbumi);
                        }
                    }
                }
            }
            mlstList.add(mlst);
        }
        cursor.close();
        return mlstList;
    }

    /***
     * 返回菜品对应的口味相关数据
     */
    public static ArrayList<DlMsbumi> getDlMsbumisByDetail(Context context, Mlst mlst) {
        // Loads the options of one Mlst ordered by sortNo. It returns an empty list when the
        // DlMsbumi table is absent.
        ArrayList<DlMsbumi> dlMsbumis = new ArrayList<>();
        boolean tagExist = DBOperateUtil.exits(context, "DlMsbumi");
        if (!tagExist)
            return dlMsbumis;
        //1.所有表中的字段 ，2.对应的表明，3.需要展示的字段（空的情况下，则是所有的），4.分组查询字段(没有的情况下为空)
        String[] proNames = DBSqlStringUtil.getStrArr("*");
        //包含了套餐口味的内容
        boolean isFreeMeal = !EmptyUtils.isEmpty(mlst.tcType) && mlst.tcType == 1;
        // When tcType is 1, rows are matched on MSMU against mlst.tcCate; otherwise they are
        // matched on MSMI against mlst.MSMI. The argument array below switches on the same flag so
        // that the positions stay aligned.
        String[] tagNames = DBSqlStringUtil.getStrArr("MSID", "MSUN", isFreeMeal ? "MSMU" : "MSMI");
        String selection = DBSqlStringUtil.dbQueryPartSQL(proNames,
                "DlMsbumi", tagNames, "AND")
                + DBSqlStringUtil.getOrderByClause(DBSqlStringUtil.getStrArr("sortNo"), true);
        String[] tags = DBSqlStringUtil.getStrArr(StringUtil.getValue(mlst.MSID), StringUtil.getValue(mlst.MSUN), StringUtil.getValue(isFreeMeal ? mlst.tcCate : mlst.MSMI));
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(selection, tags);
        while (cursor.moveToNext()) {
            //获取数据
            DlMsbumi dlMsbumi = DlMenuDBAssistUtil.getDlMsbumi(cursor);
            // Each option with a non-empty MSSMI gets its display name from DlMenuDBQueryUtil,
            // which is one extra query per row.
            if (!EmptyUtils.isEmpty(dlMsbumi) && !EmptyUtils.isEmpty(dlMsbumi.MSSMI)) {
                dlMsbumi.msbumiName = DlMenuDBQueryUtil.getDlMenuNameByID(context, StringUtil.getValue(dlMsbumi.MSSMI));
            }
            dlMsbumis.add(dlMsbumi);
        }
        cursor.close();
        return dlMsbumis;
    }

    /**
     * Finds the deleted-line record that matches a detail on order id, menu id, unit, mnty,
     * add_num and location. Every value is normalised with StringUtil.getValue, and the last match
     * wins.
     */
    public static ReDetailDel getCurrentReDetailDel(Context context, ReDetail detailCancel) {
        ReDetailDel rdDetailDel = null;
        boolean tagExist = DBOperateUtil.exits(context, "re_detail_del");
        if (!tagExist)
            return null;
        String selection = DBSqlStringUtil.dbQueryPartSQL(new String[]{"*"}, "re_detail_del",
                new String[]{"shop_order_id",
                        "menu_id",
                        "unit",
                        "mnty",
                        "add_num",
                        "location_id"
                },
                " AND");
        String[] args = DBSqlStringUtil.getStrArr(
                StringUtil.getValue(detailCancel.shopOrderId),
                StringUtil.getValue(detailCancel.menuId),
                StringUtil.getValue(detailCancel.unit),
                StringUtil.getValue(detailCancel.mnty),
                StringUtil.getValue(detailCancel.addNum),
                StringUtil.getValue(detailCancel.locationId));
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(selection, args);
        while (cursor.moveToNext()) {
            //获取数据
            rdDetailDel = ReOrderDBAssistUtil.getReDetailDel(cursor);
        }
        cursor.close();
        return rdDetailDel;
    }

    /**
     * This overload takes a ReDetailDel and also matches on its id, which narrows the search to
     * one specific record.
     */
    public static ReDetailDel getCurrentReDetailDel(Context context, ReDetailDel reDetailDel) {
        ReDetailDel rdDetailDel = null;
        boolean tagExist = DBOperateUtil.exits(context, "re_detail_del");
        if (!tagExist)
            return null;
        String selection = DBSqlStringUtil.dbQueryPartSQL(new String[]{"*"}, "re_detail_del",
                new String[]{"shop_order_id",
                        "menu_id",
                        "unit",
                        "mnty",
                        "add_num",
                        "location_id",
                        "id",
                },
                " AND");
        String[] args = DBSqlStringUtil.getStrArr(
                StringUtil.getValue(reDetailDel.shopOrderId),
                StringUtil.getValue(reDetailDel.menuId),
                StringUtil.getValue(reDetailDel.unit),
                StringUtil.getValue(reDetailDel.mnty),
                StringUtil.getValue(reDetailDel.addNum),
                StringUtil.getValue(reDetailDel.locationId),
                StringUtil.getValue(reDetailDel.id));
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(selection, args);
        while (cursor.moveToNext()) {
            //获取数据
            rdDetailDel = ReOrderDBAssistUtil.getReDetailDel(cursor);
        }
        cursor.close();
        return rdDetailDel;
    }

    /**
     * Lists every re_detail_del row of an order at a location, in cursor order. Unlike the
     * re_detail lists, a missing table yields null rather than an empty list, so callers need a
     * null check.
     */
    public static ArrayList<ReDetailDel> getCurrentReDetailDels(Context context, String sid, String order_id) {
        ArrayList<ReDetailDel> rdDetailDeletes = new ArrayList<>();
        boolean tagExist = DBOperateUtil.exits(context, "re_detail_del");
        if (!tagExist)
            return null;
        String selection = DBSqlStringUtil.dbQueryPartSQL(new String[]{"*"},
                "re_detail_del",
                new String[]{"shop_order_id",
                        "location_id"},
                " AND");
        // order_id binds to shop_order_id first and sid binds to location_id second, matching the
        // tag array.
        String[] args = DBSqlStringUtil.getStrArr(order_id, sid);
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(selection, args);
        while (cursor.moveToNext()) {
            //获取数据
            ReDetailDel rdDetailCancel = ReOrderDBAssistUtil.getReDetailDel(cursor);
            rdDetailDeletes.add(rdDetailCancel);
        }
        cursor.close();
        return rdDetailDeletes;
    }

    /**
     * Returns the lines of an order that carry the given add_num, excluding status '8' and type
     * '1'. It returns an empty list when re_detail is absent.
     */
    public static ArrayList<ReDetail> getCurrentReDetailsByAddNum(Context context, String sid, String order_id, int addNum) {
        ArrayList<ReDetail> rdDetails = new ArrayList<>();
        boolean tagExist = DBOperateUtil.exits(context, "re_detail");
        if (!tagExist)
            return rdDetails;
        String selection = DBSqlStringUtil.dbQueryPartSQL(new String[]{"*"},
                "re_detail",
                new String[]{"shop_order_id",
                        "location_id",
                        "add_num"
                },
                " AND");
        // addNum is bound as text against add_num.
        selection += " AND status != '8' AND type != '1'";
        String[] args = DBSqlStringUtil.getStrArr(order_id, sid, StringUtil.getValue(addNum));
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(selection, args);
        while (cursor.moveToNext()) {
            //获取数据
            ReDetail rdDetail = ReOrderDBAssistUtil.getReDetail(cursor);
            // Inserting at index 0 reverses the cursor order, so the last row read ends up first
            // in the list.
            rdDetails.add(0, rdDetail);
        }
        cursor.close();
        return rdDetails;
    }

    /**
     * Returns all lines of an order at a location, with the same status and type exclusions as the
     * single-line lookups. It returns an empty list when the table is absent.
     */
    public static ArrayList<ReDetail> getCurrentReDetails(Context context, String sid, String shop_order_id) {
        ArrayList<ReDetail> rdDetails = new ArrayList<>();
        boolean tagExist = DBOperateUtil.exits(context, "re_detail");
        if (!tagExist)
            return rdDetails;
        String selection = DBSqlStringUtil.dbQueryPartSQL(new String[]{"*"},
                "re_detail",
                new String[]{"shop_order_id",
                        "location_id",
                },
                " AND")

        ;
        selection += " AND status != '8' AND type != '1'";
        String[] args = DBSqlStringUtil.getStrArr(shop_order_id, sid);
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(selection, args);
        while (cursor.moveToNext()) {
            //获取数据
            ReDetail rdDetail = ReOrderDBAssistUtil.getReDetail(cursor);
            // This uses the same front insertion as getCurrentReDetailsByAddNum, so the list runs
            // in the opposite order to the cursor.
            rdDetails.add(0, rdDetail);
        }

        cursor.close();
        return rdDetails;
    }

    /**
     * 获取当前单号
     */
    public static String getOrderNumberById(Context context, String sid, String order_id) {
        // Returns the order_number column of the matching order. It returns an empty string when
        // the table is absent, when order_id is null or blank, or when no row matches.
        String order_id_num = "";
        boolean tagExist = DBOperateUtil.exits(context, "re_orders");
        if (!tagExist)
            return order_id_num;
        // A blank id is rejected before any query; trim() means an id of only spaces also counts
        // as blank.
        if (order_id == null || order_id.trim().isEmpty())
            return order_id_num;
        // Orders whose order_status is '8', '0' or '1' are excluded, so an order in one of those
        // statuses also yields the empty string.
        String selectSql = "select * from re_orders where location_id = ? AND shop_order_id = ? AND order_status != '8' AND order_status != '0' AND order_status != '1' ";
        String[] args = DBSqlStringUtil.getStrArr(StringUtil.getValue(sid), order_id);
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(selectSql, args);
        while (cursor.moveToNext()) {
            order_id_num = cursor.getString(cursor.getColumnIndex("order_number"));
        }
        cursor.close();
        return order_id_num;
    }

    /**
     * Reports whether at least one order with this id and location has an order_status other than
     * '8'. The loop only checks whether the cursor has any row.
     */
    public static boolean checkReOrderExist(Context context, String sid, String shop_order_id) {
        boolean tagExist = DBOperateUtil.exits(context, "re_orders");
        boolean isExist = false;
        if (!tagExist)
            return isExist;
        String[] proNames = DBSqlStringUtil.getStrArr("*");
        String[] tagNames = DBSqlStringUtil.getStrArr("shop_order_id", "location_id");
        String selection = DBSqlStringUtil.dbQueryPartSQL(proNames, "re_orders", tagNames, " AND");
        //拼接查询条件  几种状态不一样的情况下, 则再做处理
        selection += " AND order_status != '8'";
        // Both arguments go through StringUtil.getValue and are bound in tag order: order id
        // first, then location.
        String[] args = DBSqlStringUtil.getStrArr(StringUtil.getValue(shop_order_id), StringUtil.getValue(sid));
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(selection, args);
        while (cursor.moveToNext()) {
            isExist = true;
        }
        cursor.close();
        return isExist;
    }

    /**
     * Loads the re_odba row with the given location and id, or returns null. As elsewhere, the
     * last matching row wins.
     */
    public static ReODBA getReODBAByID(Context context, String sid, String id) {
        ReODBA reODBA = null;
        boolean tagExist = DBOperateUtil.exits(context, "re_odba");
        if (!tagExist)
            return null;
        String selection = DBSqlStringUtil.dbQueryPartSQL(new String[]{"*"}, "re_odba",
                new String[]{"location_id",
                        "id"
                },
                " AND");
        String[] args = DBSqlStringUtil.getStrArr(sid, id);
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(selection, args);
        while (cursor.moveToNext()) {
            //获取数据
            reODBA = ReOrderDBAssistUtil.getReODBA(cursor);
        }
        cursor.close();
        return reODBA;
    }

    /**
     * 常用备注
     */
    public static ArrayList<String> getOrderAnnotate(Context context) {
        // Collects the name column of the DlAnnotate rows whose AnnotateTypeID is "0", in cursor
        // order.
        ArrayList<String> annotates = new ArrayList<>();
        boolean tagExist = DBOperateUtil.exits(context, "DlAnnotate");
        if (!tagExist)
            return annotates;
        String[] proNames = DBSqlStringUtil.getStrArr("*");
        // The empty separator string suits a single filter column, since there is nothing to join.
        String selection = DBSqlStringUtil.dbQueryPartSQL(proNames, "DlAnnotate", DBSqlStringUtil.getStrArr("AnnotateTypeID"), "");
        String[] args = DBSqlStringUtil.getStrArr("0");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(selection, args);
        while (cursor.moveToNext()) {
            //获取数据
            String name = cursor.getString(cursor.getColumnIndex("name"));
            annotates.add(name);
        }
        cursor.close();
        return annotates;
    }

    /**
     * 获取菜品退菜理由， 用于遍历
     */
    public static ArrayList<String> getOrderDetailRefundDesc(Context context) {
        // Reads the Name column of every DlReversDesc row with no filter. That is why the query
        // passes null selection arguments.
        ArrayList<String> refundDescs = new ArrayList<>();
        boolean tagExist = DBOperateUtil.exits(context, "DlReversDesc");
        if (!tagExist)
            return refundDescs;
        String selection = DBSqlStringUtil.dbQueryPartSQL(new String[]{"*"}, "DlReversDesc");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(selection, null);
        while (cursor.moveToNext()) {
            String desc = cursor.getString(cursor.getColumnIndex("Name"));
            refundDescs.add(desc);
        }
        cursor.close();
        return refundDescs;
    }

    /**
     * 生成需要换班的必要数据
     *
     * @param context
     * @param logoutHD
     * @param orderType
     */
    public static void getHandoverSumData(Context context, HandoverData logoutHD, int orderType) {
        // The steps must stay in this order: steps 1 to 7 fill the bucket's raw counts and sums,
        // and step 8 divides and adds them. If setHandoverOrderInfo ran earlier, it would read
        // values that had not yet been written.
        if (EmptyUtils.isEmpty(logoutHD)) {
            return;
        }
        // 1、订单相关的数据信息
        setHandoverOrderAmInfo(context, logoutHD, orderType);
        // 2、订单未结账相关的数据信息
        setHandoverOrderNotCheckOut(context, logoutHD, orderType);
        // 3、赠菜金额信息
        setHandoverOrderDetailFreeDsAm(context, logoutHD, orderType);
        // 4、改价相关信息来
        setHandoverOrderDetailPriceDsAm(context, logoutHD, orderType);
        // 5、单品折扣优惠金额
        setHandoverOrderDetailSingleDsAm(context, logoutHD, orderType);
        // 6、参加传菜会员价优惠来
        setHandoverOrderDetailMemberDsAm(context, logoutHD, orderType);
        // 7、支付相关信息来
        setHandoverOrderPayData(context, logoutHD, orderType, 0);
        // The calTag 0 call fills virtualAmount and virtual, and the calTag 1 call fills
        // factAmount and fact. setHandoverOrderInfo then adds those two amounts into incomeAmount.
        setHandoverOrderPayData(context, logoutHD, orderType, 1);
        // 8、统计订单相关的 营业金额、订单平均数等
        setHandoverOrderInfo(logoutHD, orderType);
    }

    /**
     * 后台使用 ：当前营业时间的订单数
     *
     * @param context
     * @param logoutHD
     * @param orderType
     * @return
     */
    public static int getHandoverOrderNum(Context context, HandoverData logoutHD, int orderType) {
        // Counts orders with is_payoff '1' and order_status ORDER_STEELE at the shop whose
        // update_time falls inside [startTime, endTime], bounds included.
        int orderNum = 0;
        // Only orderType 1 selects order_type == 1. Every other value, -1 included, counts
        // order_type != 1, unlike the set* steps, where -1 drops the type filter.
        boolean isWMOrder = orderType == 1;
        if (DBOperateUtil.exits(context, "re_orders")) {
            String selection = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("count(re_orders.[shop_order_id]) as orderNum "),
                    "re_orders",
                    DBSqlStringUtil.getStrArr("is_payoff", "order_status", "location_id"),
                    " AND")
                    + " AND re_orders.[update_time] >= '" + StringUtil.getValue(logoutHD.startTime) + "'"
                    + " AND re_orders.[update_time] <= '" + StringUtil.getValue(logoutHD.endTime) + "'"
                    + " AND re_orders.[order_type] " + (isWMOrder ? "==" : "!=") + "1";
            // is_payoff binds to "1", order_status to the value of ORDER_STEELE and location_id to
            // logoutHD.shopId, in tag order. The time bounds are written into the SQL as quoted
            // literals instead of being bound.
            String[] tags = DBSqlStringUtil.getStrArr("1",
                    StringUtil.getValue(OrderStatus.ORDER_STEELE.getValue()),
                    StringUtil.getValue(logoutHD.shopId));
            Cursor cursor = DataBaseDao.getInstance(context).rawQuery(selection, tags);
            while (cursor.moveToNext()) {
                //获取数据
                orderNum = cursor.getInt(cursor.getColumnIndex("orderNum"));
            }
            cursor.close();
        }
        return orderNum;
    }

    /**  1、根据传递过来的结算金额和营业情况，更新相关信息
     * @param logoutHD
     * @param orderType
     */
    private static void setHandoverOrderInfo(HandoverData logoutHD, int orderType) {
        // Derives totals for the selected bucket from fields that the earlier steps filled. It
        // does not create the bucket, so calling it before them with a null bucket would throw.
        boolean isAllOrder = orderType == -1;
        boolean isWMOrder = orderType == 1;
        // incomeAmount = factAmount + virtualAmount and orderNum = noCheckOut + yetCheckOut.
        // Example: fact 300, virtual 50, yetCheckOut 4 and peopleNum 3 give income 350,
        // orderAverage 87.50 and peopleAverage 116.67, each rounded half-up to 2 places.
        if (isAllOrder) {
            // 收入金额
            logoutHD.sum.incomeAmount = StringUtil.getDecimalValue(logoutHD.sum.factAmount).add(StringUtil.getDecimalValue(logoutHD.sum.virtualAmount));
            // 订单单数
            logoutHD.sum.orderNum = StringUtil.getIntValue(logoutHD.sum.noCheckOut) + StringUtil.getIntValue(logoutHD.sum.yetCheckOut);
            // 平均消费
            if (StringUtil.getDecimalValue(logoutHD.sum.yetCheckOut).compareTo(BigDecimal.ZERO) != 0) {
                // This is skipped when yetCheckOut is zero to avoid dividing by zero, and
                // orderAverage then keeps its previous value. The divisor counts only checked-out
                // orders, even though orderNum also includes unpaid ones.
                logoutHD.sum.orderAverage = StringUtil.getDecimalValue(logoutHD.sum.incomeAmount).divide(StringUtil.getDecimalValue(logoutHD.sum.yetCheckOut), 2, BigDecimal.ROUND_HALF_UP);
            }
            // 人均消费
            if (StringUtil.getDecimalValue(logoutHD.sum.peopleNum).compareTo(BigDecimal.ZERO) != 0) {
                // incomeAmount was assigned just above, so it can be used directly without the
                // getDecimalValue wrapper.
                logoutHD.sum.peopleAverage = logoutHD.sum.incomeAmount.divide(StringUtil.getDecimalValue(logoutHD.sum.peopleNum), 2, BigDecimal.ROUND_HALF_UP);
            }
        } else if (isWMOrder) {
            // 收入金额
            logoutHD.wm.incomeAmount = StringUtil.getDecimalValue(logoutHD.wm.factAmount).add(StringUtil.getDecimalValue(logoutHD.wm.virtualAmount));
            // 订单单数
            logoutHD.wm.orderNum = StringUtil.getIntValue(logoutHD.wm.noCheckOut) + StringUtil.getIntValue(logoutHD.wm.yetCheckOut);
            // 平均消费
            if (StringUtil.getDecimalValue(logoutHD.wm.yetCheckOut).compareTo(BigDecimal.ZERO) != 0) {
                // The takeaway-bucket branch applies the same formulas and zero-divisor guards to
                // logoutHD.wm.
                logoutHD.wm.orderAverage = StringUtil.getDecimalValue(logoutHD.wm.incomeAmount).divide(StringUtil.getDecimalValue(logoutHD.wm.yetCheckOut), 2, BigDecimal.ROUND_HALF_UP);
            }
            // 人均消费
            if (StringUtil.getDecimalValue(logoutHD.wm.peopleNum).compareTo(BigDecimal.ZERO) != 0) {
                logoutHD.wm.peopleAverage = logoutHD.wm.incomeAmount.divide(StringUtil.getDecimalValue(logoutHD.wm.peopleNum), 2, BigDecimal.ROUND_HALF_UP);
            }
        } else {
            // 堂食
            // 收入金额
            logoutHD.tang.incomeAmount = StringUtil.getDecimalValue(logoutHD.tang.factAmount).add(StringUtil.getDecimalValue(logoutHD.tang.virtualAmount));
            // 订单单数
            logoutHD.tang.orderNum = StringUtil.getIntValue(logoutHD.tang.noCheckOut) + StringUtil.getIntValue(logoutHD.tang.yetCheckOut);
            // 平均消费
            if (StringUtil.getDecimalValue(logoutHD.tang.yetCheckOut).compareTo(BigDecimal.ZERO) != 0) {
                // Any orderType other than -1 and 1 lands in this dine-in branch, which uses the
                // same formulas on logoutHD.tang.
                logoutHD.tang.orderAverage = StringUtil.getDecimalValue(logoutHD.tang.incomeAmount).divide(StringUtil.getDecimalValue(logoutHD.tang.yetCheckOut), 2, BigDecimal.ROUND_HALF_UP);
            }
            // 人均消费
            if (StringUtil.getDecimalValue(logoutHD.tang.peopleNum).compareTo(BigDecimal.ZERO) != 0) {
                logoutHD.tang.peopleAverage = logoutHD.tang.incomeAmount.divide(StringUtil.getDecimalValue(logoutHD.tang.peopleNum), 2, BigDecimal.ROUND_HALF_UP);
            }
        }
    }

    /**
     * 2、获取所有结账订单相关的营业数据（orderType -1所有的，1为外卖，其它为堂食）
     *
     * @param context
     * @param logoutHD
     * @param orderType
     */
    private static void setHandoverOrderAmInfo(Context context, HandoverData logoutHD, int orderType) {
        // Sums the amount and discount columns of re_orders rows with is_payoff '1' and
        // order_status ORDER_STEELE at the shop, updated inside the window, and writes the sums to
        // the chosen bucket.
        if (logoutHD == null) return;
        boolean isAllOrder = orderType == -1;
        boolean isWMOrder = orderType == 1;
        // Creates the bucket on first use. Each query step repeats this, so any of them can be the
        // first to touch the bucket.
        if (isAllOrder) {
            //所有的信息情况
            if (logoutHD.sum == null) {
                logoutHD.sum = new HandoverSum();
            }
        } else if (isWMOrder) {
            // 外卖
            if (logoutHD.wm == null) {
                logoutHD.wm = new HandoverWM();
            }
        } else {
            // 堂食
            if (logoutHD.tang == null) {
                logoutHD.tang = new HandoverTang();
            }
        }
        // All totals start at zero, so when re_orders is absent the bucket receives zeros rather
        // than keeping older values.
        BigDecimal saleAm = BigDecimal.ZERO;
        BigDecimal factAm = BigDecimal.ZERO;
        BigDecimal orderNum = BigDecimal.ZERO;
        BigDecimal peopleNum = BigDecimal.ZERO;
        BigDecimal dsAm = BigDecimal.ZERO;
        BigDecimal enoughDsAm = BigDecimal.ZERO;
        BigDecimal cateDsAm = BigDecimal.ZERO;
        BigDecimal memDsAm = BigDecimal.ZERO;
        BigDecimal singleDsAm = BigDecimal.ZERO;
        BigDecimal halfDsAm = BigDecimal.ZERO;
        BigDecimal speDsAm = BigDecimal.ZERO;
        BigDecimal directAm = BigDecimal.ZERO;
        if (DBOperateUtil.exits(context, "re_orders")) {
            // An aggregate without GROUP BY returns one row, so the loop body runs once. orderNum
            // comes from a count over shop_order_id, and each alias is read back by name below.
            String selection = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("sum(re_orders.[amount]) as saleAm  ",
                    "sum(re_orders.[direct_amount]) as directAm  ",
                    "sum(re_orders.[fact_amount]) as factAm  ",
                    "sum(re_orders.[people_num]) as peopleNum  ",
                    "sum(re_orders.[ds_amount]) as dsAm  ",
                    "sum(re_orders.[enough_dis_am]) as enoughDsAm  ",
                    "sum(re_orders.[category_dis_am]) as cateDsAm  ",
                    "sum(re_orders.[member_dis_am]) as memDsAm  ",
                    "sum(re_orders.[single_dis_am]) as singleDsAm  ",
                    "sum(re_orders.[half_dis_am]) as halfDsAm  ",
                    "sum(re_orders.[special_dis_am]) as speDsAm  ",
                    "count(re_orders.[shop_order_id]) as orderNum "),
                    "re_orders",
                    DBSqlStringUtil.getStrArr("is_payoff", "order_status", "location_id"),
                    " AND")
                    + " AND re_orders.[update_time] >= '" + StringUtil.getValue(logoutHD.startTime) + "'"
                    + " AND re_orders.[update_time] <= '" + StringUtil.getValue(logoutHD.endTime) + "'"
                    + (isAllOrder ? "" :
                    (" AND re_orders.[order_type] " + (isWMOrder ? "==" : "!=") + "1")
            );
            // The arguments follow the tag list: is_payoff, then order_status, then location_id.
            // The order_type filter is added to the SQL text only when orderType is not -1.
            String[] args = DBSqlStringUtil.getStrArr("1",
                    StringUtil.getValue(OrderStatus.ORDER_STEELE.getValue()),
                    StringUtil.getValue(logoutHD.shopId));
            Cursor cursor = DataBaseDao.getInstance(context).rawQuery(selection, args);
            while (cursor.moveToNext()) {
                saleAm = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("saleAm")));
                orderNum = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("orderNum")));
                factAm = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("factAm")));
                peopleNum = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("peopleNum")));
                //整单的打折数据
                dsAm = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("dsAm")));
                enoughDsAm = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("enoughDsAm")));
                cateDsAm = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("cateDsAm")));
                memDsAm = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("memDsAm")));
                //单品折扣数据来源
                singleDsAm = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("singleDsAm")));
                halfDsAm = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("halfDsAm")));
                speDsAm = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("speDsAm")));
                directAm = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("directAm")));
            }
            cursor.close();
        }
        if (isAllOrder) {
            logoutHD.sum.salesAmount = saleAm;
            // The count is stored as yetCheckOut, which setHandoverOrderInfo later uses both in
            // orderNum and as the divisor for orderAverage.
            logoutHD.sum.yetCheckOut = orderNum.intValue();
            // The summed fact_amount goes into settlementAmount. factAmount is filled separately
            // from re_pay by setHandoverOrderPayData.
            logoutHD.sum.settlementAmount = factAm;
            // intValue() drops any fractional part of the summed people_num; for example, a sum of
            // 7.5 is stored as 7.
            logoutHD.sum.peopleNum = peopleNum.intValue();
            //整单的打折数据来源
            logoutHD.sum.discountAmount = dsAm;
            logoutHD.sum.enoughDisAmount = enoughDsAm;
            logoutHD.sum.categoryDisAmount = cateDsAm;
            logoutHD.sum.memberDisAmount = memDsAm;
            logoutHD.sum.singleDisAmount = singleDsAm;
            logoutHD.sum.halfDisAmount = halfDsAm;
            logoutHD.sum.specialDisAmount = speDsAm;
            logoutHD.sum.directAmount = directAm;
        } else if (isWMOrder) {
            // 外卖
            logoutHD.wm.salesAmount = saleAm;
            logoutHD.wm.yetCheckOut = orderNum.intValue();
            logoutHD.wm.settlementAmount = factAm;
            logoutHD.wm.peopleNum = peopleNum.intValue();
            logoutHD.wm.discountAmount = dsAm;
            logoutHD.wm.enoughDisAmount = enoughDsAm;
            logoutHD.wm.categoryDisAmount = cateDsAm;
            logoutHD.wm.memberDisAmount = memDsAm;
            logoutHD.wm.singleDisAmount = singleDsAm;
            logoutHD.wm.halfDisAmount = halfDsAm;
            logoutHD.wm.specialDisAmount = speDsAm;
            logoutHD.wm.directAmount = directAm;

        } else {
            // 堂食
            logoutHD.tang.salesAmount = saleAm;
            logoutHD.tang.yetCheckOut = orderNum.intValue();
            logoutHD.tang.settlementAmount = factAm;
            logoutHD.tang.peopleNum = peopleNum.intValue();
            logoutHD.tang.discountAmount = dsAm;
            logoutHD.tang.enoughDisAmount = enoughDsAm;
            logoutHD.tang.categoryDisAmount = cateDsAm;
            logoutHD.tang.memberDisAmount = memDsAm;
            logoutHD.tang.singleDisAmount = singleDsAm;
            logoutHD.tang.halfDisAmount = halfDsAm;
            logoutHD.tang.specialDisAmount = speDsAm;
            logoutHD.tang.directAmount = directAm;
        }
    }

    /**
     * 3、获取订单未结账相关的结算订单
     *
     * @param context
     * @param logoutHD
     * @param orderType
     */
    private static void setHandoverOrderNotCheckOut(Context context, HandoverData logoutHD, int orderType) {
        // Counts re_orders rows with is_payoff '0' and order_status ORDER_ORDERING updated inside
        // the window, and stores the count as noCheckOut in the chosen bucket.
        if (logoutHD == null) return;
        boolean isAllOrder = orderType == -1;
        boolean isWMOrder = orderType == 1;
        if (isAllOrder) {
            //所有的信息情况
            if (logoutHD.sum == null) {
                logoutHD.sum = new HandoverSum();
            }
        } else if (isWMOrder) {
            // 外卖
            if (logoutHD.wm == null) {
                logoutHD.wm = new HandoverWM();
            }
        } else {
            // 堂食
            if (logoutHD.tang == null) {
                logoutHD.tang = new HandoverTang();
            }
        }
        // The count defaults to zero, so a missing table sets noCheckOut to 0.
        BigDecimal orderNotCheckOut = BigDecimal.ZERO;
        if (DBOperateUtil.exits(context, "re_orders")) {
            String selection = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("count(re_orders.[shop_order_id]) as orderNotCheckOut "),
                    "re_orders",
                    DBSqlStringUtil.getStrArr("is_payoff", "order_status", "location_id"),
                    " AND")
                    + " AND re_orders.[update_time] >= '" + StringUtil.getValue(logoutHD.startTime) + "'"
                    + " AND re_orders.[update_time] <= '" + StringUtil.getValue(logoutHD.endTime) + "'"
                    + (isAllOrder ? "" :
                    (" AND re_orders.[order_type] " + (isWMOrder ? "==" : "!=") + "1")
            );
            // This step binds is_payoff to "0" and order_status to ORDER_ORDERING, unlike step 1,
            // which binds "1" and ORDER_STEELE.
            String[] args = DBSqlStringUtil.getStrArr("0",
                    StringUtil.getValue(OrderStatus.ORDER_ORDERING.getValue()),
                    StringUtil.getValue(logoutHD.shopId));
            Cursor cursor = DataBaseDao.getInstance(context).rawQuery(selection, args);
            while (cursor.moveToNext()) {
                //获取数据
                orderNotCheckOut = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("orderNotCheckOut"))) ;
            }
            cursor.close();
        }
        if (isAllOrder) {
            logoutHD.sum.noCheckOut = orderNotCheckOut.intValue();
        } else if (isWMOrder) {
            // 外卖
            logoutHD.wm.noCheckOut = orderNotCheckOut.intValue();
        } else {
            // 堂食
            logoutHD.tang.noCheckOut = orderNotCheckOut.intValue();
        }
    }

    /**
     * 4、获取换班次数内的赠菜总额
     *
     * @param context
     * @param logoutHD
     * @param orderType
     */
    private static void setHandoverOrderDetailFreeDsAm(Context context, HandoverData logoutHD, int orderType) {
        // Sums re_detail.amount over lines with status DETAIL_STEELE and pretype '1', excluding
        // mnty 3 and 4. Lines are joined to re_orders on shop_order_id, and both the line and its
        // order must be updated inside the window. The result goes to detailFreeAmount.
        if (logoutHD == null) return;
        boolean isAllOrder = orderType == -1;
        boolean isWMOrder = orderType == 1;
        if (isAllOrder) {
            //所有的信息情况
            if (logoutHD.sum == null) {
                logoutHD.sum = new HandoverSum();
            }
        } else if (isWMOrder) {
            // 外卖
            if (logoutHD.wm == null) {
                logoutHD.wm = new HandoverWM();
            }
        } else {
            // 堂食
            if (logoutHD.tang == null) {
                logoutHD.tang = new HandoverTang();
            }
        }
        BigDecimal freeAm = BigDecimal.ZERO;
        if (DBOperateUtil.exits(context, "re_orders") && DBOperateUtil.exits(context, "re_detail")) {
            // The join is a comma-separated table list plus an equality on shop_order_id appended
            // after the generated filters, so lines without a matching order are left out.
            String selection = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("sum(re_detail.[amount]) as freeAm  "),
                    "re_orders , re_detail",
                    DBSqlStringUtil.getStrArr("re_detail.[status]", "re_detail.[pretype]", "re_detail.[location_id]"),
                    " AND")
                    + " AND re_detail.[shop_order_id] == re_orders.[shop_order_id] "
                    + " AND re_detail.[mnty] != 3 "
                    + " AND re_detail.[mnty] != 4 "
                    + " AND re_detail.[update_time] >= '" + StringUtil.getValue(logoutHD.startTime) + "'"
                    + " AND re_detail.[update_time] <= '" + StringUtil.getValue(logoutHD.endTime) + "'"
                    + " AND re_orders.[update_time] >= '" + StringUtil.getValue(logoutHD.startTime) + "'"
                    + " AND re_orders.[update_time] <= '" + StringUtil.getValue(logoutHD.endTime) + "'"
                    + (isAllOrder ? "" :
                    (" AND re_orders.[order_type] " + (isWMOrder ? "==" : "!=") + "1")
            );
            // pretype binds to "1" here, while the price, single and member steps bind "0".
            String[] args = DBSqlStringUtil.getStrArr(StringUtil.getValue(DetailStatus.DETAIL_STEELE.getValue()),
                    "1",
                    StringUtil.getValue(logoutHD.shopId));
            Cursor cursor = DataBaseDao.getInstance(context).rawQuery(selection, args);
            while (cursor.moveToNext()) {
                //获取数据
                freeAm = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("freeAm")));
            }
            cursor.close();
        }
        if (isAllOrder) {
            logoutHD.sum.detailFreeAmount = freeAm;
        } else if (isWMOrder) {
            // 外卖
            logoutHD.wm.detailFreeAmount = freeAm;
        } else {
            // 堂食
            logoutHD.tang.detailFreeAmount = freeAm;
        }
    }

    /**
     * 5.获取换班次内的所有改价的金额相关的信息
     *
     * @param context
     * @param logoutHD
     * @param orderType
     */
    private static void setHandoverOrderDetailPriceDsAm(Context context, HandoverData logoutHD, int orderType) {
        // Uses the same join and filters as the free-amount step but with pretype '0'. It sums
        // price_ds_am and order_ds_am into detailPriceDisAmount and detailOrderDisAmount.
        if (logoutHD == null) return;
        boolean isAllOrder = orderType == -1;
        boolean isWMOrder = orderType == 1;
        if (isAllOrder) {
            //所有的信息情况
            if (logoutHD.sum == null) {
                logoutHD.sum = new HandoverSum();
            }
        } else if (isWMOrder) {
            // 外卖
            if (logoutHD.wm == null) {
                logoutHD.wm = new HandoverWM();
            }
        } else {
            // 堂食
            if (logoutHD.tang == null) {
                logoutHD.tang = new HandoverTang();
            }
        }
        // Both sums start at zero and are overwritten only if the query runs; the query needs both
        // re_orders and re_detail to be present.
        BigDecimal priceDisAm = BigDecimal.ZERO;
        BigDecimal orderDisAm = BigDecimal.ZERO;
        if (DBOperateUtil.exits(context, "re_orders") && DBOperateUtil.exits(context, "re_detail")) {
            String selection = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("sum(re_detail.[price_ds_am]) as priceDisAm  ",
                    "sum(re_detail.[order_ds_am]) as orderDisAm "),
                    "re_orders , re_detail",
                    DBSqlStringUtil.getStrArr("re_detail.[status]", "re_detail.[pretype]", "re_detail.[location_id]"),
                    " AND")
                    + " AND re_detail.[shop_order_id] == re_orders.[shop_order_id] "
                    + " AND re_detail.[mnty] != 3 "
                    + " AND re_detail.[mnty] != 4 "
                    + " AND re_detail.[update_time] >= '" + StringUtil.getValue(logoutHD.startTime) + "'"
                    + " AND re_detail.[update_time] <= '" + StringUtil.getValue(logoutHD.endTime) + "'"
                    + " AND re_orders.[update_time] >= '" + StringUtil.getValue(logoutHD.startTime) + "'"
                    + " AND re_orders.[update_time] <= '" + StringUtil.getValue(logoutHD.endTime) + "'"
                    + (isAllOrder ? "" :
                    (" AND re_orders.[order_type] " + (isWMOrder ? "==" : "!=") + "1")
            );
            String[] args = DBSqlStringUtil.getStrArr(StringUtil.getValue(DetailStatus.DETAIL_STEELE.getValue()),
                    "0",
                    StringUtil.getValue(logoutHD.shopId));
            Cursor cursor = DataBaseDao.getInstance(context).rawQuery(selection, args);
            while (cursor.moveToNext()) {
                //获取数据
                priceDisAm = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("priceDisAm")));
                orderDisAm = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("orderDisAm")));
            }
            cursor.close();
        }
        if (isAllOrder) {
            logoutHD.sum.detailPriceDisAmount = priceDisAm;
            logoutHD.sum.detailOrderDisAmount = orderDisAm;
        } else if (isWMOrder) {
            // 外卖
            logoutHD.wm.detailPriceDisAmount = priceDisAm;
            logoutHD.wm.detailOrderDisAmount = orderDisAm;
        } else {
            // 堂食
            logoutHD.tang.detailPriceDisAmount = priceDisAm;
            logoutHD.tang.detailOrderDisAmount = orderDisAm;
        }
    }

    /**
     * 6.获取换班次内的所有单品折扣优惠的信息
     *
     * @param context
     * @param logoutHD
     * @param orderType
     */
    private static void setHandoverOrderDetailSingleDsAm(Context context, HandoverData logoutHD, int orderType) {
        // Sums single_ds_am over the same set of lines as the price step, with pretype '0', and
        // stores the total as detailSingleDisAmount.
        if (logoutHD == null) return;
        boolean isAllOrder = orderType == -1;
        boolean isWMOrder = orderType == 1;
        if (isAllOrder) {
            //所有的信息情况
            if (logoutHD.sum == null) {
                logoutHD.sum = new HandoverSum();
            }
        } else if (isWMOrder) {
            // 外卖
            if (logoutHD.wm == null) {
                logoutHD.wm = new HandoverWM();
            }
        } else {
            // 堂食
            if (logoutHD.tang == null) {
                logoutHD.tang = new HandoverTang();
            }
        }
        BigDecimal singleDisAm = BigDecimal.ZERO;
        if (DBOperateUtil.exits(context, "re_orders") && DBOperateUtil.exits(context, "re_detail")) {
            String selection = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("sum(re_detail.[single_ds_am]) as singleDisAm  ",
                    "count(re_detail.[id]) as refundNum "),
                    "re_detail, re_orders",
                    DBSqlStringUtil.getStrArr("re_detail.[status]", "re_detail.[pretype]", "re_detail.[location_id]"),
                    " AND")

                    + " AND re_detail.[shop_order_id] == re_orders.[shop_order_id] "
                    + " AND re_detail.[mnty] != 3 "
                    + " AND re_detail.[mnty] != 4 "
                    + " AND re_detail.[update_time] >= '" + StringUtil.getValue(logoutHD.startTime) + "'"
                    + " AND re_detail.[update_time] <= '" + StringUtil.getValue(logoutHD.endTime) + "'"
                    + " AND re_orders.[update_time] >= '" + StringUtil.getValue(logoutHD.startTime) + "'"
                    + " AND re_orders.[update_time] <= '" + StringUtil.getValue(logoutHD.endTime) + "'"
                    + (isAllOrder ? "" :
                    (" AND re_orders.[order_type] " + (isWMOrder ? "==" : "!=") + "1")
            );
            // The arguments bind status, pretype and location_id in the order of the tag array:
            // DETAIL_STEELE, "0", then shopId.
            String[] selectionArgs = DBSqlStringUtil.getStrArr(StringUtil.getValue(DetailStatus.DETAIL_STEELE.getValue()),
                    "0",
                    StringUtil.getValue(logoutHD.shopId));
            Cursor cursor = DataBaseDao.getInstance(context).rawQuery(selection, selectionArgs);
            while (cursor.moveToNext()) {
                //获取数据
                singleDisAm = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("singleDisAm")));

            }
            cursor.close();
        }
        if (isAllOrder) {
            logoutHD.sum.detailSingleDisAmount = singleDisAm;
        } else if (isWMOrder) {
            // 外卖
            logoutHD.wm.detailSingleDisAmount = singleDisAm;
        } else {
            // 堂食
            logoutHD.tang.detailSingleDisAmount = singleDisAm;
        }
    }

    /**
     * 7.获取主要换班次内的所有传菜会员价的信息
     *
     * @param context
     * @param logoutHD
     * @param orderType
     */
    private static void setHandoverOrderDetailMemberDsAm(Context context, HandoverData logoutHD, int orderType) {
        // Sums ds_amount over pretype '0' lines whose discount_type is 2, 3, 4 or 5, with the same
        // joins and time window, into detailMemberDisAmount.
        if (logoutHD == null) return;
        boolean isAllOrder = orderType == -1;
        boolean isWMOrder = orderType == 1;
        if (isAllOrder) {
            //所有的信息情况
            if (logoutHD.sum == null) {
                logoutHD.sum = new HandoverSum();
            }
        } else if (isWMOrder) {
            // 外卖
            if (logoutHD.wm == null) {
                logoutHD.wm = new HandoverWM();
            }
        } else {
            // 堂食
            if (logoutHD.tang == null) {
                logoutHD.tang = new HandoverTang();
            }
        }
        BigDecimal memberDisAm = BigDecimal.ZERO;
        if (DBOperateUtil.exits(context, "re_orders") && DBOperateUtil.exits(context, "re_detail")) {
            // The discount_type list is written directly into the SQL, so changing which types
            // count means editing this string.
            String selection = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("sum(re_detail.[ds_amount]) as memberDisAm  "),
                    "re_detail, re_orders",
                    DBSqlStringUtil.getStrArr("re_detail.[status]", "re_detail.[pretype]", "re_detail.[location_id]"),
                    " AND")
                    + " AND re_detail.[shop_order_id] == re_orders.[shop_order_id] "
                    + " AND re_detail.[discount_type] in (2,3,4,5) "
                    + " AND re_detail.[mnty] != 3 "
                    + " AND re_detail.[mnty] != 4 "
                    + " AND re_detail.[update_time] >= '" + StringUtil.getValue(logoutHD.startTime) + "'"
                    + " AND re_detail.[update_time] <= '" + StringUtil.getValue(logoutHD.endTime) + "'"
                    + " AND re_orders.[update_time] >= '" + StringUtil.getValue(logoutHD.startTime) + "'"
                    + " AND re_orders.[update_time] <= '" + StringUtil.getValue(logoutHD.endTime) + "'"
                    + (isAllOrder ? "" :
                    (" AND re_orders.[order_type] " + (isWMOrder ? "==" : "!=") + "1")
            );
            String[] selectionArgs = DBSqlStringUtil.getStrArr(StringUtil.getValue(DetailStatus.DETAIL_STEELE.getValue()),
                    "0",
                    StringUtil.getValue(logoutHD.shopId));
            Cursor cursor = DataBaseDao.getInstance(context).rawQuery(selection, selectionArgs);
            while (cursor.moveToNext()) {
                //获取数据
                memberDisAm = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("memberDisAm")));
            }
            cursor.close();
        }
        if (isAllOrder) {
            logoutHD.sum.detailMemberDisAmount = memberDisAm;
        } else if (isWMOrder) {
            // 外卖
            logoutHD.wm.detailMemberDisAmount = memberDisAm;
        } else {
            // 堂食
            logoutHD.tang.detailMemberDisAmount = memberDisAm;
        }
    }

    /**
     * 8、获取到换班次内的所有支付相关的信息
     *
     * @param context
     * @param logoutHD
     * @param orderType
     * @param calTag
     */
    private static void setHandoverOrderPayData(Context context, HandoverData logoutHD, int orderType, int calTag) {
        // Groups re_pay rows with the given cal_tag, joined to their orders, by pay_name. It
        // builds one HandoverPayOff per group and a running net amount, then stores them in the
        // chosen bucket.
        if (logoutHD == null) return;
        boolean isAllOrder = orderType == -1;
        boolean isWMOrder = orderType == 1;
        if (isAllOrder) {
            //所有的信息情况
            if (logoutHD.sum == null) {
                logoutHD.sum = new HandoverSum();
            }
        } else if (isWMOrder) {
            // 外卖
            if (logoutHD.wm == null) {
                logoutHD.wm = new HandoverWM();
            }
        } else {
            // 堂食
            if (logoutHD.tang == null) {
                logoutHD.tang = new HandoverTang();
            }
        }

        //返回数据到临时变量 ，最后赋值
        BigDecimal amount = BigDecimal.ZERO;
        List<HandoverPayOff> payOffList = new ArrayList<>();
        if (DBOperateUtil.exits(context, "re_orders") && DBOperateUtil.exits(context, "re_pay")) {
            // pay_code and db_opration are bare columns in a grouped query, so SQLite takes each
            // of them from one row of every pay_name group.
            String selection = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("re_pay.[pay_name] as payName",
                    "re_pay.[pay_code] as payCode",
                    "re_pay.[db_opration] as dbOpration",
                    "sum(re_pay.[amount]) as amount",
                    "sum(re_pay.[change]) as change",
                    "sum(re_pay.[balance]) as balance",
                    "sum(re_pay.[quansam]) as quanSam"),
                    "re_pay,re_orders",
                    DBSqlStringUtil.getStrArr("re_pay.[cal_tag]", "re_pay.[location_id]"),
                    " AND")
                    + " AND re_pay.[shop_order_id] == re_orders.[shop_order_id] "
                    + " AND re_pay.[update_time] >= '" + StringUtil.getValue(logoutHD.startTime) + "'"
                    + " AND re_pay.[update_time] <= '" + StringUtil.getValue(logoutHD.endTime) + "'"
                    + " AND re_orders.[update_time] >= '" + StringUtil.getValue(logoutHD.startTime) + "'"
                    + " AND re_orders.[update_time] <= '" + StringUtil.getValue(logoutHD.endTime) + "'"
                    + (isAllOrder ? "" :
                    (" AND re_orders.[order_type] " + (isWMOrder ? "==" : "!=") + "1")
            );
            // Grouping is by pay_name only, so payments with different codes but the same name
            // merge into one entry.
            String filterSqlString = selection +
                    " GROUP BY re_pay.[pay_name]";
            // cal_tag binds first and location_id second, in tag order. calTag is converted to
            // text through StringUtil.getValue.
            String[] selectionArgs = DBSqlStringUtil.getStrArr(StringUtil.getValue(calTag),
                    StringUtil.getValue(logoutHD.shopId));

            Cursor cursor = DataBaseDao.getInstance(context).rawQuery(filterSqlString, selectionArgs);
            while (cursor.moveToNext()) {
                HandoverPayOff payOff = new HandoverPayOff();
                payOff.payCode = cursor.getString(cursor.getColumnIndex("payCode"));
                payOff.payName = cursor.getString(cursor.getColumnIndex("payName"));
                payOff.dbOpration = cursor.getString(cursor.getColumnIndex("dbOpration"));
                payOff.amount = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("amount")));
                payOff.change = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("change")));
                payOff.balance = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("balance")));
                payOff.quanSam = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("quanSam")));
                //以下处理支付方式统计方式
                if (payOff.balance.compareTo(BigDecimal.ZERO) > 0) {
                    amount = amount.add(payOff.amount);
                } else if (payOff.change.compareTo(BigDecimal.ZERO) > 0) {
                    payOff.amount = payOff.amount.subtract(payOff.change);
                    amount = amount.add(payOff.amount);
                } else {
                    amount = amount.add(payOff.amount);
                }
                payOffList.add(payOff);
            }
            cursor.close();
        }
        if (isAllOrder) {
            // calTag 0 fills virtualAmount and virtual; any other calTag fills factAmount and
            // fact. Each call replaces the array it writes, and the arrays are empty when no rows
            // matched.
            if (calTag == 0) {
                logoutHD.sum.virtualAmount = amount;
                logoutHD.sum.virtual = payOffList.toArray(new HandoverPayOff[payOffList.size()]);
            } else {
                logoutHD.sum.factAmount = amount;
                logoutHD.sum.fact = payOffList.toArray(new HandoverPayOff[payOffList.size()]);
            }
        } else if (isWMOrder) {
            // 外卖
            if (calTag == 0) {
                logoutHD.wm.virtualAmount = amount;
                logoutHD.wm.virtual = payOffList.toArray(new HandoverPayOff[payOffList.size()]);
            } else {
                logoutHD.wm.factAmount = amount;
                logoutHD.wm.fact = payOffList.toArray(new HandoverPayOff[payOffList.size()]);
            }
        } else {
            // 堂食
            if (calTag == 0) {
                logoutHD.tang.virtualAmount = amount;
                logoutHD.tang.virtual = payOffList.toArray(new HandoverPayOff[payOffList.size()]);
            } else {
                logoutHD.tang.factAmount = amount;
                logoutHD.tang.fact = payOffList.toArray(new HandoverPayOff[payOffList.size()]);
            }
        }
    }

    /**
     * Sorts entries from sum.fact and sum.virtual into wxmPayOff and jkmPayOff by
     * substring-matching the trimmed dbOpration against PayWayType codes. It reads only the
     * all-orders bucket and returns early when that bucket is empty.
     */
    public static void setHandoverMemberPayOffs(HandoverData logoutHD) {
        if (EmptyUtils.isEmpty(logoutHD) || EmptyUtils.isEmpty(logoutHD.sum)) return;
        ArrayList<HandoverPayOff> wxmDataList = new ArrayList<>();
        ArrayList<HandoverPayOff> jkmDataList = new ArrayList<>();
        if (!EmptyUtils.isEmpty(logoutHD.sum.fact)) {
            // 微信会员 wxmPayOff = fact && virtual ;
            for (HandoverPayOff handoverPayOff : logoutHD.sum.fact) {
                // An entry that matches any of WHY_ON_ACCOUNT, WHY_RECHARGE, MEMBER_PAY or
                // WHY_QUAN goes into the first list. The JK_CARD check below is separate, so one
                // entry can land in both lists.
                if (
                        !EmptyUtils.isEmpty(handoverPayOff)
                                &&
                                (
                                        StringUtil.getValue(handoverPayOff.dbOpration).trim().
                                                contains(PayWayType.WHY_ON_ACCOUNT.getPayWayType())
                                                || StringUtil.getValue(handoverPayOff.dbOpration).trim().
                                                contains(PayWayType.WHY_RECHARGE.getPayWayType())
                                                || StringUtil.getValue(handoverPayOff.dbOpration).trim().
                                                contains(PayWayType.MEMBER_PAY.getPayWayType())
                                                || StringUtil.getValue(handoverPayOff.dbOpration).trim().
                                                contains(PayWayType.WHY_QUAN.getPayWayType())
                                )

                ) {
                    wxmDataList.add(handoverPayOff);
                }

                // An entry whose dbOpration contains JK_CARD or JK_CARD_QUAN goes into the second
                // list.
                if (
                        !EmptyUtils.isEmpty(handoverPayOff)
                                &&
                                (
                                        StringUtil.getValue(handoverPayOff.dbOpration).trim().contains(PayWayType.JK_CARD.getPayWayType())
                                                || StringUtil.getValue(handoverPayOff.dbOpration).trim().contains(PayWayType.JK_CARD_QUAN.getPayWayType())
                                )
                ) {
                    jkmDataList.add(handoverPayOff);
                }
            }
        }
        if (!EmptyUtils.isEmpty(logoutHD.sum.virtual)) {
            // virtual entries are appended after fact entries, so in each output array the fact
            // matches come first.
            for (HandoverPayOff handoverPayOff : logoutHD.sum.virtual) {
                if (
                        !EmptyUtils.isEmpty(handoverPayOff)
                                &&
                                (
                                        StringUtil.getValue(handoverPayOff.dbOpration).trim().
                                                contains(PayWayType.WHY_ON_ACCOUNT.getPayWayType())
                                                || StringUtil.getValue(handoverPayOff.dbOpration).trim().
                                                contains(PayWayType.WHY_RECHARGE.getPayWayType())
                                                || StringUtil.getValue(handoverPayOff.dbOpration).trim().
                                                contains(PayWayType.MEMBER_PAY.getPayWayType())
                                                || StringUtil.getValue(handoverPayOff.dbOpration).trim().
                                                contains(PayWayType.WHY_QUAN.getPayWayType())
                                )
                ) {
                    wxmDataList.add(handoverPayOff);
                }
                if (
                        !EmptyUtils.isEmpty(handoverPayOff)
                                &&
                                (
                                        StringUtil.getValue(handoverPayOff.dbOpration).trim().contains(PayWayType.JK_CARD.getPayWayType())
                                                || StringUtil.getValue(handoverPayOff.dbOpration).trim().contains(PayWayType.JK_CARD_QUAN.getPayWayType())
                                )
                ) {
                    jkmDataList.add(handoverPayOff);
                }
            }
        }
        // Both arrays are always reassigned, and are empty when nothing matched, so earlier values
        // are discarded.
        logoutHD.wxmPayOff = new HandoverPayOff[wxmDataList.size()];
        for (int i = 0; i < wxmDataList.size(); i++) {
            logoutHD.wxmPayOff[i] = wxmDataList.get(i);
        }
        logoutHD.jkmPayOff = new HandoverPayOff[jkmDataList.size()];
        for (int i = 0; i < jkmDataList.size(); i++) {
            logoutHD.jkmPayOff[i] = jkmDataList.get(i);
        }
    }

    /**
     * 9、设置换班的相关菜品数据
     *
     * @param context
     * @param logoutHD
     */
    public static void setHandoverSTCAData(Context context, HandoverData logoutHD) {
        // Rebuilds logoutHD.stca from scratch on each call. It reads logoutHD.sum without a null
        // check, so the all-orders summary must be filled first.
        if (logoutHD == null) return;
        // disFee is sum.discountAmount plus sum.directAmount; for example, 12.00 and 3.00 give
        // 15.00.
        logoutHD.stca = new HandoverSTCA();
        //折扣总额，直接和自动折扣
        logoutHD.stca.disFee = StringUtil.getDecimalValue(logoutHD.sum.discountAmount).add(StringUtil.getDecimalValue(logoutHD.sum.directAmount));
        // 1、计算炒菜和各个第三方口味的信息
        getHandoverDetailSTCA(context, logoutHD);
        // 2、退菜和赠菜的信息数据
        getHandoverDelDetailData(context, logoutHD);

        // After both queries, cookFee and giveQuanFee are set to zero whatever the data holds.
        if (logoutHD.stca != null) {
            logoutHD.stca.cookFee = BigDecimal.ZERO;
            // 赠送总额
            logoutHD.stca.giveQuanFee = BigDecimal.ZERO;
        }
    }

    /**  退菜和赠菜（点菜的时间）
     * @param context
     * @param logoutHD
     */
    private static void getHandoverDelDetailData(Context context, HandoverData logoutHD) {
        // Totals re_detail_del rows with status DETAIL_REFUND and pretype '0', excluding mnty 3
        // and 4, updated inside the window. There is no join to re_orders, so only the deletion
        // row's own time is checked.
        if (logoutHD == null) return;
        BigDecimal refundFee = BigDecimal.ZERO;
        BigDecimal refundQuantity = BigDecimal.ZERO;
        int refundCount = 0;
        // When re_detail_del is absent, this whole block is skipped and the stca refund fields
        // keep their prior values.
        if (DBOperateUtil.exits(context, "re_detail_del")) {
            String selection = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("sum(re_detail_del.[amount]) as refundFee",
                    "sum(re_detail_del.[quantity]) as refundQuantity",
                    "count(re_detail_del.[id]) as refundCount"),
                    "re_detail_del",
                    DBSqlStringUtil.getStrArr("re_detail_del.[status]", "re_detail_del.[pretype]", "re_detail_del.[location_id]"),
                    " AND")
                    + " AND re_detail_del.[mnty] != 3 "
                    + " AND re_detail_del.[mnty] != 4 "
                    + " AND re_detail_del.[update_time] >= '" + StringUtil.getValue(logoutHD.startTime) + "'"
                    + " AND re_detail_del.[update_time] <= '" + StringUtil.getValue(logoutHD.endTime) + "'";
            // The arguments bind the value of DETAIL_REFUND to status, "0" to pretype and shopId
            // to location_id.
            String[] selectionArgs = DBSqlStringUtil.getStrArr(StringUtil.getValue(DetailStatus.DETAIL_REFUND.getValue()),
                    "0",
                    StringUtil.getValue(logoutHD.shopId));
            Cursor cursor = DataBaseDao.getInstance(context).rawQuery(selection, selectionArgs);
            while (cursor.moveToNext()) {
                // Values are read only when stca exists; setHandoverSTCAData creates it before
                // calling this method.
                if (!EmptyUtils.isEmpty(logoutHD.stca)) {
                    refundFee = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("refundFee")));
                    refundQuantity = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("refundQuantity")));
                    refundCount = StringUtil.getIntValue(cursor.getString(cursor.getColumnIndex("refundCount")));
                }
            }
            cursor.close();
            if (!EmptyUtils.isEmpty(logoutHD) && !EmptyUtils.isEmpty(logoutHD.stca)) {
                logoutHD.stca.refundFee = refundFee;
                // abs() makes the quantity positive, so a summed -3 is stored as 3, while
                // refundFee keeps its sign.
                logoutHD.stca.refundQuantity = refundQuantity.abs();
                logoutHD.stca.refundCount = refundCount;
            }
        }
    }

    /**  炒菜和各个第三方口味（点菜的时间）
     * @param context
     * @param logoutHD
     */
    private static void getHandoverDetailSTCA(Context context, HandoverData logoutHD) {
        // Sums re_detail.amount per DlStca category name, matching lines to categories through
        // scsn = SCSN. It counts lines with status DETAIL_STEELE and pretype '0', excluding mnty 3
        // and 4, that were updated inside the window.
        if (logoutHD == null) return;
        ArrayList<STCACate> stcaList = new ArrayList<>();
        if (DBOperateUtil.exits(context, "DlStca") && DBOperateUtil.exits(context, "re_detail")) {
            // Grouping is by SCNA, so categories sharing a name are merged into one entry, and
            // lines with no matching category are left out.
            String selection = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("sum(re_detail.[amount]) as amount",
                    "DlStca.[SCNA] as name"),
                    "DlStca , re_detail",
                    DBSqlStringUtil.getStrArr("re_detail.[status]", "re_detail.[pretype]", "re_detail.[location_id]"),
                    " AND")
                    + " AND re_detail.[scsn] == DlStca.[SCSN] "
                    + " AND re_detail.[mnty] != 3 "
                    + " AND re_detail.[mnty] != 4 "
                    + " AND re_detail.[update_time] >= '" + StringUtil.getValue(logoutHD.startTime) + "'"
                    + " AND re_detail.[update_time] <= '" + StringUtil.getValue(logoutHD.endTime) + "'"
                    + " GROUP BY DlStca.[SCNA] ";

            // The arguments bind DETAIL_STEELE to status, "0" to pretype and shopId to
            // location_id, in the order of the tag array.
            String[] selectionArgs = DBSqlStringUtil.getStrArr(StringUtil.getValue(DetailStatus.DETAIL_STEELE.getValue()),
                    "0",
                    StringUtil.getValue(logoutHD.shopId));
            Cursor cursor = DataBaseDao.getInstance(context).rawQuery(selection, selectionArgs);
            while (cursor.moveToNext()) {
                STCACate stcaCate = new STCACate();
                stcaCate.amount = StringUtil.getDecimalValue(cursor.getString(cursor.getColumnIndex("amount")));
                stcaCate.name = StringUtil.getValue(cursor.getString(cursor.getColumnIndex("name")));
                stcaList.add(stcaCate);
            }
            cursor.close();
        }
        // Creates stca if the caller has not, so this method also works without
        // setHandoverSTCAData having created it.
        if (logoutHD.stca == null) {
            logoutHD.stca = new HandoverSTCA();
        }
        // The array has one slot per row and is filled in row order; a slot whose entry counts as
        // empty is left null.
        STCACate[] cates = new STCACate[stcaList.size()];
        for (int i = 0; i < stcaList.size(); i++) {
            if (!EmptyUtils.isEmpty(stcaList.get(i))) {
                cates[i] = stcaList.get(i);
            }
        }
        logoutHD.stca.stcaCates = cates;
    }
}
