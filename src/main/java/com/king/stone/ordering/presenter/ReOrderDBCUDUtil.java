/*
 * Creates, updates and soft-deletes the local rows behind an order. These are the header in
 * re_orders, dish lines in re_detail, refund records in re_detail_del, discount rows in
 * re_discount, operation logs in re_log and table records in re_odba. Inserts pass two string
 * arrays, column names and values, that pair up by position, so a new column needs a value at the
 * same index in the other array. Most inserts read the new row back through ReOrderDBQueryUtil and
 * return it. Updates and deletes report success when the database layer returns a non-empty
 * string. Several methods change fields on the caller's object before writing it.
 */
package com.king.stone.ordering.presenter;

import android.content.Context;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.database.DBOperateUtil;
import com.dh.library.database.DataBaseDao;
import com.dh.library.database.DBSqlStringUtil;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReDetailDel;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.util.StringUtil;
import com.king.stone.area.entity.DlTable;
import com.king.stone.area.presenter.AreaDBCUDUtil;
import com.king.stone.area.presenter.AreaDBQueryUtil;
import com.king.stone.ordering.entity.DetailStatus;
import com.king.stone.ordering.entity.OrderStatus;
import com.king.stone.ordering.entity.ReDiscount;
import com.king.stone.ordering.entity.ReODBA;
import com.king.stone.ordering.entity.ReOrderNewID;
import com.king.stone.user.hsysuser.entity.ReLog;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Holds no state: every method is static and works through the Context it is given. Methods that
 * read fields of an entity argument need that argument non-null, except where a method checks for
 * null first, as the update and delete methods do.
 */
public class ReOrderDBCUDUtil {

    /**
     * 插新订单
     *
     * @param context
     * @param locationID
     * @param orderNo    前台订单号
     * @return
     */
    public static ReOrder insertNewReOrder(Context context, String locationID,
                                           String orderNo, String pepleNum, String hallName,
                                           DlTable table, String openID, String orderType,
                                           String waiter, String saler) {
        // Returns null without writing when DBOperateUtil.exits reports false for re_orders, so
        // callers must handle a null order. table must be non-null, since its hallId, tablesId and
        // name are read for the value array below.
        if (!DBOperateUtil.exits(context, "re_orders")) return null;
        // The value array lines up one-to-one with the 43 column names. A new order starts with
        // every money field at "0.00", discount at "1", re-print count and sync flag at "0", and
        // order_id, check_time and order_status empty. sale_date is today in yyyy-MM-dd. The
        // openID argument is written to palm_id, while the open_id column itself gets an empty
        // string.
        DBOperateUtil.dbInsert(context, "re_orders",
                DBSqlStringUtil.getStrArr("shop_order_id",
                        "location_id",
                        "sale_date", "order_id",
                        "order_time",
                        "check_time", "amount",
                        "fact_amount", "ds_amount",
                        "manual_direct_am", "direct_amount",
                        "addfee", "chargeback",
                        "is_chargeback", "hall_id",
                        "hall_name", "table_id",
                        "table_name", "people_num",
                        "discount_type",
                        "discount", "palm_id",
                        "is_payoff", "pay_way",
                        "open_id", "pay_code",
                        "islive", "order_type",
                        "order_status", "renum",
                        "waiter", "saler",
                        "cashier_code", "cashier_name",
                        "pos_id", "memo",
                        "is_sync",
                        "create_time", "update_time",
                        "add_num", "enough_dis_am",
                        "category_dis_am",
                        "member_dis_am"),
                DBSqlStringUtil.getStrArr(orderNo, locationID,// 订单号、营业部id
                        TimeUtils.getCurTimeString(new SimpleDateFormat("yyyy-MM-dd",
                                Locale.getDefault())),
                        "", TimeUtils.getCurTimeString(),
                        "", "0.00", "0.00",// 订单日期、订单ID、下单时间、结账时间、总金额、实收金额
                        "0.00", "0.00", "0.00",// 优惠金额、手动输入直免金额、直免金额
                        "0.00", "0.00", "0",// 服务费、退菜、退菜状态
                        table.hallId, hallName,// 桌台所属桌台区ID、所属桌台区名称
                        table.tablesId, table.name,// 桌台ID、桌台名称
                        pepleNum, "0", "1", openID,//点菜人数、折扣类型、折扣、点菜用户ID
                        "0", "", "", "",//是否买单、买单方式、openID、支付码
                        "0", orderType, //是否实时链接、订单类型
                        "", "0",//订单状态、重打次数
                        waiter, saler,//服务员、分菜员
                        "", "", //收银员工号、收银员姓名
                        "", "", // pos终端号、备注
                        "0", TimeUtils.getCurTimeString(),// 是否已同步、创建时间
                        TimeUtils.getCurTimeString(), "0", // 更新时间、加码
                        "0", "0", "0"));// 满减优惠、类别折扣、会员折扣
        // The new row is fetched by the shop-side order number alone, with no location filter. The
        // returned object is whatever getCurrentReOrderByNo finds for orderNo, and it is null if
        // that lookup finds nothing.
        ReOrder reOrder =
                ReOrderDBQueryUtil.getCurrentReOrderByNo(context, orderNo);
        return reOrder;
    }

    /**
     * 插入新订单
     *
     * @param context
     * @param locationID
     * @param orderNo
     * @param pepleNum
     * @param hallName
     * @param hallID
     * @param tableID
     * @param tableName
     * @param openID
     * @param orderType
     * @param waiter
     * @param saler
     * @return
     */
    public static ReOrder insertNewReOrder(Context context, String locationID,
                                           String orderNo, String pepleNum, String hallName,
                                           String hallID, String tableID, String tableName,
                                           String openID, String orderType,
                                           String waiter, String saler) {
        // Same insert as the DlTable overload, for callers that hold the hall and table ids and
        // names as plain strings. No argument is dereferenced here, so these values go to the
        // insert exactly as passed.
        if (!DBOperateUtil.exits(context, "re_orders")) return null;
        // The column list and the defaults match the other overload position for position; only
        // the hall and table values come from plain arguments. As in that overload, openID lands
        // in palm_id and open_id stays empty. Any edit to one overload's arrays has to be mirrored
        // in the other to keep both kinds of new order alike.
        DBOperateUtil.dbInsert(context, "re_orders",
                DBSqlStringUtil.getStrArr("shop_order_id",
                        "location_id",
                        "sale_date", "order_id",
                        "order_time",
                        "check_time", "amount",
                        "fact_amount", "ds_amount",
                        "manual_direct_am", "direct_amount",
                        "addfee", "chargeback",
                        "is_chargeback", "hall_id",
                        "hall_name", "table_id",
                        "table_name", "people_num",
                        "discount_type",
                        "discount", "palm_id",
                        "is_payoff", "pay_way",
                        "open_id", "pay_code",
                        "islive", "order_type",
                        "order_status", "renum",
                        "waiter", "saler",
                        "cashier_code", "cashier_name",
                        "pos_id", "memo",
                        "is_sync",
                        "create_time", "update_time",
                        "add_num", "enough_dis_am",
                        "category_dis_am",
                        "member_dis_am"),
                DBSqlStringUtil.getStrArr(orderNo, locationID, // 订单号、营业部id
                        TimeUtils.getCurTimeString(new SimpleDateFormat("yyyy-MM-dd",
                                Locale.getDefault())),
                        "", TimeUtils.getCurTimeString(),
                        "", "0.00", "0.00",// 订单日期、订单ID、下单时间、结账时间、总金额、实收金额
                        "0.00", "0.00", "0.00",// 优惠金额、手动输入直免金额、直免金额
                        "0.00", "0.00", "0",//服务费、退菜、退菜状态
                        hallID, hallName,//桌台所属桌台区ID、所属桌台区名称
                        tableID, tableName, //桌台ID、桌台名称
                        pepleNum, "0", "1", openID,// 点菜人数、折扣类型、折扣、点菜人openID
                        "0", "", "", "", // 是否买单、买单方式、openID、支付码
                        "0", orderType, // 是否实时链接、订单类型
                        "", "0", // 订单状态、重打次数
                        waiter, //服务员
                        saler, "",// 分菜员、收银员工号
                        "", "",// 收银员姓名、pos终端号
                        "", // 备注
                        "0", //是否已同步
                        TimeUtils.getCurTimeString(),// 创建时间、更新时间
                        TimeUtils.getCurTimeString(), "0", // 加码
                        "0", "0", "0"));// 满减优惠、类别折扣、会员折扣
        // The read-back keys on orderNo only, as in the overload above.
        ReOrder reOrder =
                ReOrderDBQueryUtil.getCurrentReOrderByNo(context, orderNo);
        return reOrder;
    }

    /**
     * 插入操作流水明细
     *
     * @param context
     * @param locationID
     * @param reOrder
     * @param operateName 操作用户名称或userid
     * @param otype
     * @param opType      执行操作
     * @param rd
     * @param amount      金额
     * @return
     */
    public static ReLog insertNewReLog(Context context, String locationID,
                                       ReOrder reOrder, String operateName, int otype,
                                       String opType, ReDetail rd,
                                       String amount, String memo) {
        // Both reOrder and rd must be non-null because their fields are read for the value array.
        // operateName fills both op_man and qx_man. otype is stored as its decimal string, so 3
        // becomes "3". The id string returned by dbInsert is kept because the read-back below
        // needs it.
        String rowId =
                DBOperateUtil.dbInsert(context, "re_log",
                        DBSqlStringUtil.getStrArr(
                                "location_id", "op_time",
                                // 营业部ID、操作时间
                                "shop_order_id", "op_type",
                                // 订单号、操作类型
                                "menu_id", "menu_name",
                                // 养生明细菜单编码、养生明细菜单名称
                                "menu_unit", "quantity",
                                // 养生明细菜单单位、养生明细菜单数量
                                "amount", "op_man",
                                // 金额、操作员工号
                                "qx_man", "otype",
                                // 授权人、类型
                                "pos_id", "memo",
                                // pose终端号、备注
                                "create_time", "update_time"
                                // 创建时间、更新时间
                        ),
                        DBSqlStringUtil.getStrArr(locationID, TimeUtils.getCurTimeString(),
                                // 营业部ID、操作时间
                                StringUtil.getValue(reOrder.shopOrderId), opType,
                                // 订单号、操作类型
                                StringUtil.getValue(rd.menuId), StringUtil.getValue(rd.menuName),
                                // 养生明细菜单编码、养生明细菜单名称
                                StringUtil.getValue(rd.unit), StringUtil.getValue(rd.quantity),
                                // 养生明细菜单单位、养生明细菜单数量
                                amount, operateName,// 金额、
                                // 操作员工号
                                operateName, StringUtil.getValue(otype),
                                // 授权人名称
                                StringUtil.getValue(reOrder.posId), memo,
                                // pose终端号、备注
                                TimeUtils.getCurTimeString(), TimeUtils.getCurTimeString()
                                // 创建时间、更新时间
                        ));
        // The id returned by dbInsert, together with location, operator and order number, selects
        // the log row just written. The method returns whatever that query yields.
        ReLog reLog = ReOrderDBQueryUtil.getCurrentReLog(context, locationID,
                rowId, operateName, reOrder.shopOrderId);
        return reLog;
    }

    /**
     * 插入操作流水
     *
     * @param context
     * @param locationID
     * @param shopOrderID
     * @param operateName
     * @param otype
     * @param opType
     * @param rd
     * @param amount
     * @param memo
     * @return
     */
    public static ReLog insertNewReLog(Context context,
                                       String locationID, String shopOrderID, String posID,
                                       String operateName, int otype,
                                       String opType, ReDetail rd,
                                       String amount, String memo) {

        // Variant for callers that have no ReOrder: the order number and POS id come in as
        // arguments, so only rd must be non-null. The sixteen values keep the same positions as in
        // the other overloads, and operateName is again stored as both operator and authoriser.
        String rowId =
                DBOperateUtil.dbInsert(context, "re_log",
                        DBSqlStringUtil.getStrArr(
                                "location_id", "op_time",
                                // 营业部ID、操作时间
                                "shop_order_id", "op_type",
                                // 订单号、操作类型
                                "menu_id", "menu_name",
                                // 养生明细菜单编码、养生明细菜单名称
                                "menu_unit", "quantity",
                                // 养生明细菜单单位、养生明细菜单数量
                                "amount", "op_man",
                                // 金额、操作员工号
                                "qx_man", "otype",
                                // 授权人姓名、类型
                                "pos_id", "memo",
                                // pose终端号、备注
                                "create_time", "update_time"
                                // 创建时间、更新时间
                        ),
                        DBSqlStringUtil.getStrArr(locationID, TimeUtils.getCurTimeString(),
                                // 营业部ID、操作时间
                                shopOrderID, opType,//订单编号、操作类型
                                StringUtil.getValue(rd.menuId), StringUtil.getValue(rd.menuName),
                                // 养生明细菜单编码、养生明细菜单名称
                                StringUtil.getValue(rd.unit), StringUtil.getValue(rd.quantity),
                                // 养生明细菜单单位、养生明细菜单数量
                                amount, operateName,// 金额、操作员工号
                                operateName, StringUtil.getValue(otype),
                                // 授权人名称
                                StringUtil.getValue(posID), memo, // pose终端号、备注
                                TimeUtils.getCurTimeString(), TimeUtils.getCurTimeString()
                                // 创建时间、更新时间
                        ));
        // Fetches the new log row by its row id together with location, operator and the order
        // number that was passed in.
        ReLog reLog = ReOrderDBQueryUtil.getCurrentReLog(context, locationID,
                rowId, operateName, shopOrderID);
        return reLog;
    }

    /**
     * 插入操作流水(退菜记录)
     *
     * @param context
     * @param operateName
     * @param otype
     * @param opType
     * @param rdd
     * @param amount
     * @param memo
     * @return
     */
    public static ReLog insertNewReLog(Context context, String operateName,
                                       int otype, String opType, ReDetailDel rdd,
                                       String amount, String memo) {
        // Refund-record variant. Location, order number, menu fields, quantity and POS id all come
        // from rdd, so the log row mirrors the ReDetailDel passed in, and rdd must be non-null.
        // There is no separate location or order argument to keep consistent with the record.
        String rowId =
                DBOperateUtil.dbInsert(context, "re_log",
                        DBSqlStringUtil.getStrArr(
                                "location_id", "op_time",
                                // 营业部ID、操作时间
                                "shop_order_id", "op_type",
                                // 订单号、操作类型
                                "menu_id", "menu_name",
                                // 养生明细菜单编码、养生明细菜单名称
                                "menu_unit", "quantity",
                                // 养生明细菜单单位、养生明细菜单数量
                                "amount", "op_man",
                                // 金额、操作员工号
                                "qx_man", "otype",
                                // 授权人、类型
                                "pos_id", "memo",
                                // pose终端号、备注
                                "create_time", "update_time"
                                // 创建时间、更新时间
                        ),
                        DBSqlStringUtil.getStrArr(StringUtil.getValue(rdd.locationId),
                                // 营业部ID、操作时间
                                TimeUtils.getCurTimeString(), StringUtil.getValue(rdd.shopOrderId),
                                opType,
                                // 订单号、操作类型
                                StringUtil.getValue(rdd.menuId), StringUtil.getValue(rdd.menuName),
                                // 养生明细菜单编码、养生明细菜单名称
                                StringUtil.getValue(rdd.unit), StringUtil.getValue(rdd.quantity),
                                // 养生明细菜单单位、养生明细菜单数量
                                amount, operateName,// 金额、
                                // 操作员工号
                                operateName, StringUtil.getValue(otype),
                                // 授权人名称
                                StringUtil.getValue(rdd.posId), memo,
                                // pose终端号、备注
                                TimeUtils.getCurTimeString(), TimeUtils.getCurTimeString()
                                // 创建时间、更新时间
                        ));

        // Converts rdd's location and order number with StringUtil.getValue, the same conversion
        // the insert used. The read-back therefore searches for the values that were stored.
        ReLog reLog = ReOrderDBQueryUtil.getCurrentReLog(context,
                StringUtil.getValue(rdd.locationId),
                rowId, operateName, StringUtil.getValue(rdd.shopOrderId));
        return reLog;
    }


    /**
     * 插入优惠明细
     *
     * @param context
     * @param reOrder
     * @param rd
     * @param menuAddRate
     * @return
     */
    public static ReDiscount insertNewReDiscount(Context context, ReOrder reOrder,
                                                 ReDetail rd, Integer menuAddRate,
                                                 String dsType, String dsAm, String singleEnoughAmount, String pamAm) {
        // 插入优惠明细：营业部ID、订单日期、订单编号等
        String rowId = DBOperateUtil.dbInsert(context, "re_discount",
                DBSqlStringUtil.getStrArr("location_id",
                        "sale_date",
                        "shop_order_id",
                        "ds_type",
                        "ds_amount",
                        "num",
                        "category_id",
                        "category_name",
                        "menu_id",
                        "menu_name",
                        "menu_unit",
                        "add_num",
                        "quantity",
                        "amount",
                        "create_time",
                        "update_time"),
                DBSqlStringUtil.getStrArr(StringUtil.getValue(reOrder.locationId),// 营业部ID
                        StringUtil.getValue(reOrder.saleDate),// 订单日期
                        StringUtil.getValue(reOrder.shopOrderId),// 订单编号（客户端产生订单编号）
                        dsType,// 优惠类型
                        dsAm,// 优惠金额
                        singleEnoughAmount,// 门槛
                        StringUtil.getValue(rd.categoryId),// 菜单类别编码
                        StringUtil.getValue(rd.categoryName),// 菜单类别名称
                        StringUtil.getValue(rd.menuId),// 菜单编码
                        StringUtil.getValue(rd.menuName),// 菜单名称
                        StringUtil.getValue(rd.unit),// 菜单单位
                        StringUtil.getValue(menuAddRate),// 加码率
                        StringUtil.getValue(rd.quantity),// 数量
                        pamAm,// 金额
                        TimeUtils.getCurTimeString(),
                        TimeUtils.getCurTimeString()));
        // Reads the discount row back by row id, type and order number under the order's location.
        // In the insert above, singleEnoughAmount is stored in num, menuAddRate in add_num, dsAm
        // in ds_amount and pamAm in amount. The rd fields only describe the dish that the discount
        // applies to.
        ReDiscount reDiscount = ReOrderDBQueryUtil.getCurrentReDiscount(context,
                StringUtil.getValue(reOrder.locationId), rowId, dsType, reOrder.shopOrderId);
        return reDiscount;
    }

    /**
     * Removes every discount row of one type from an order. The four conditions are location, sale
     * date, order number and ds_type, joined with "AND" so that all must hold. ro must be
     * non-null.
     */
    public static boolean deleteOrderReDiscount(Context context,
                                                ReOrder reOrder, String dsType) {
        // Location, sale date and order number go through StringUtil.getValue, exactly as
        // insertNewReDiscount converts them when storing. A row written there for the same order
        // and type is therefore matched here.
        String rowId = DBOperateUtil.dbDelete(context, "re_discount",
                DBSqlStringUtil.getStrArr("location_id",
                        "sale_date",
                        "shop_order_id",
                        "ds_type"),
                DBSqlStringUtil.getStrArr(StringUtil.getValue(reOrder.locationId),
                        StringUtil.getValue(reOrder.saleDate),
                        StringUtil.getValue(reOrder.shopOrderId), StringUtil.getValue(dsType)),
                "AND");
        // EmptyUtils.isEmpty treats both null and an empty result as failure. What the returned
        // string holds is decided by DBOperateUtil.dbDelete.
        if (EmptyUtils.isEmpty(rowId)) return false;
        return true;
    }

    /**
     * Deletes the order's discount rows matched by location, sale date and order number, except
     * the manual erase-change row.
     */
    public static boolean deleteAllOrderReDiscountWithOutEraseChange(Context context,
                                                                     ReOrder reOrder) {
        // Builds the statement by hand, adding a not-equal test on ds_type after the equality
        // clause from getWhereClause. That clause is appended directly after the table name, so
        // its text has to supply its own separator and keyword for the statement to parse. The
        // extra condition keeps the rows whose ds_type is the literal erase-change label.
        String rowId = DataBaseDao.getInstance(context).dbExecSQL("DELETE FROM re_discount"
                + DBSqlStringUtil.getWhereClause(DBSqlStringUtil.getStrArr("location_id",
                        "sale_date",
                        "shop_order_id"),
                DBSqlStringUtil.getStrArr(StringUtil.getValue(reOrder.locationId),
                        StringUtil.getValue(reOrder.saleDate),
                        StringUtil.getValue(reOrder.shopOrderId)),
                "AND") + " AND ds_type != '手动去零' ");
        // Same success rule as deleteOrderReDiscount: any non-empty string from dbExecSQL counts
        // as true.
        if (EmptyUtils.isEmpty(rowId)) return false;
        return true;
    }

    /**
     * Removes the discount rows of one type tied to a single dish line. Besides the order keys, a
     * row must match the line's category, menu, unit, add_num and quantity, and its num column
     * must equal the line's discount.
     */
    public static boolean deleteReDetailReDiscount(Context context, ReOrder ro,
                                                   ReDetail red, String dsType) {
        // Twelve columns are joined with AND, so a row stays unless it agrees on every one of
        // them. red.discount is formatted with getDecimalStrValue, while addNum and quantity go
        // through getValue. The text sent for each column therefore depends on those two
        // conversions.
        String rowId = DBOperateUtil.dbDelete(context, "re_discount",
                DBSqlStringUtil.getStrArr("location_id",
                        "sale_date",
                        "shop_order_id",
                        "ds_type", "num",
                        "category_id",
                        "category_name",
                        "menu_id",
                        "menu_name",
                        "menu_unit",
                        "add_num",
                        "quantity"),
                DBSqlStringUtil.getStrArr(StringUtil.getValue(ro.locationId),
                        StringUtil.getValue(ro.saleDate),
                        StringUtil.getValue(ro.shopOrderId), dsType,
                        StringUtil.getDecimalStrValue(red.discount),
                        StringUtil.getValue(red.categoryId),
                        StringUtil.getValue(red.categoryName),
                        StringUtil.getValue(red.menuId),
                        StringUtil.getValue(red.menuName),
                        StringUtil.getValue(red.unit),
                        StringUtil.getValue(red.addNum),
                        StringUtil.getValue(red.quantity)),
                "AND");
        // Same non-empty-result rule as the other deletes.
        if (EmptyUtils.isEmpty(rowId)) return false;
        return true;
    }

    /**
     * 插新订单明细
     *
     * @param context
     * @param reDetail
     * @param locationID
     * @param orderId
     * @param addNumber
     * @param isWeight   是否称重菜品
     * @return
     */
    public static ReDetail insertNewReDetail(Context context,
                                             ReDetail reDetail, String locationID,
                                             String orderId, String addNumber,
                                             Boolean isWeight) {
        // Returns null without writing when DBOperateUtil.exits reports false for re_detail.
        if (!DBOperateUtil.exits(context, "re_detail")) return null;
        String quantityStr;
        // A null isWeight is treated as a counted dish, not a weighed one.
        if (isWeight == null) isWeight = false;
        // Null hurry and wake counts become 0 on the caller's object itself, before the insert.
        // The caller sees those zeros afterwards as well.
        if (reDetail.hurryMenuNum == null) reDetail.hurryMenuNum = 0;
        if (reDetail.wakeMenuNum == null) reDetail.wakeMenuNum = 0;
        // Weighed dishes keep the decimal quantity. Counted dishes are cut to the integer part, so
        // 2.5 is stored as "2". This choice follows the isWeight argument, while the is_weight
        // column is filled from reDetail.isWeight, so the two can differ. The counted path calls
        // intValue directly, so quantity must be non-null there.
        quantityStr = isWeight ? StringUtil.getDecimalStrValue(reDetail.quantity)
                : String.valueOf(reDetail.quantity.intValue());
        // Values pair with the column names by position. orderId fills shop_order_id and addNumber
        // fills add_num in place of reDetail's own shopOrderId and addNum. Flags go through
        // getIntStrByBoolean and money through getDecimalStrValue, while cook_mode, memo and the
        // name fields are passed as they are.
        DBOperateUtil.dbInsert(context, "re_detail",
                DBSqlStringUtil.getStrArr("location_id",
                        "category_id",// 菜单类别编码
                        "category_name",// 菜单类别名称
                        "menu_id",// 菜品编号
                        "menu_name",// 菜单名称
                        "unit",// 菜单单位
                        "price",// 菜单单价
                        "old_price",// 时价原价
                        "is_can_dis",// 是否允许整单优惠
                        "quantity",// 数量
                        "discount",// 折扣
                        "amount",// 金额
                        "memo",// 备注
                        "table_id",// 后台桌台编码
                        "hurry_menu_num",// 催菜数量
                        "wake_menu_num",// 起菜数量
                        "order_num",// 已下单数量
                        "cancel_num",// 退菜数量
                        "shop_order_id",// 订单号
                        "fact_amount",// 实收金额
                        "ds_amount",// 优惠金额
                        "chargeback",// 冲减金额
                        "cost_price",// 成本价
                        "is_special",// 是否特价（0-正常 1-特价）
                        "mnty",// 套餐股数
                        "is_chargeback",
                        "order_type",// 订单类型
                        "pos_id",// Pos终端
                        "add_num",// 加码收
                        "discount_type",// 优惠分类
                        "pretype",// 定金类型
                        "detail_ds_type",// 菜单优惠类型
                        "vip_price",// 会员价格
                        "type", // 菜单类型
                        "last_edit_price",//菜单价格暂存
                        "is_sync",
                        "is_modify",
                        "is_weight",
                        "cook_mode",
                        "status",
                        "order_dis",
                        "order_ds_am",
                        "price_ds_am",
                        "single_ds_am",
                        "scsn",
                        "create_time", // 创建时间/下单时间
                        "update_time",// 更新时间/修改时间
                        "parent_menu_id",// 套餐主菜様ID
                        "parent_detail_id"),// 子主菜主键ID
                DBSqlStringUtil.getStrArr(locationID, reDetail.categoryId,// 营业部ID、菜单类别编码、菜单类别名称、菜单编码、菜单名称
                        reDetail.categoryName, reDetail.menuId, reDetail.menuName,
                        reDetail.unit, StringUtil.getDecimalStrValue(reDetail.price),// 菜单单位、菜单单价
                        StringUtil.getDecimalStrValue(reDetail.oldPrice),// 时价原价
                        StringUtil.getIntStrByBoolean(reDetail.isCanDis),// 是否允许整单优惠
                        quantityStr,// 菜单数量
                        StringUtil.getDecimalStrValue(reDetail.discount),// 菜单折扣
                        StringUtil.getDecimalStrValue(reDetail.amount), reDetail.memo,// 菜单金额，备注
                        StringUtil.getValue(reDetail.tableId),// 后台桌台编码
                        StringUtil.getValue(reDetail.hurryMenuNum),// 催菜数量
                        StringUtil.getValue(reDetail.wakeMenuNum),// 起菜数量
                        StringUtil.getDecimalStrValue(reDetail.orderNum),// 已下单数量
                        StringUtil.getDecimalStrValue(reDetail.cancelNum),// 退菜数量
                        orderId,// 订单号
                        StringUtil.getDecimalStrValue(reDetail.factAmount),// 实收金额
                        StringUtil.getDecimalStrValue(reDetail.dsAmount),// 优惠金额
                        StringUtil.getDecimalStrValue(reDetail.chargeback),// 冲减金额
                        StringUtil.getDecimalStrValue(reDetail.costPrice),// 成本价
                        StringUtil.getIntStrByBoolean(reDetail.isSpecial),// 是否特价（0-正常 1-特价）
                        StringUtil.getValue(reDetail.mnty),// 套餐股数
                        StringUtil.getIntStrByBoolean(reDetail
                                .isChargeback),// 是否已经做退款操作
                        StringUtil.getValue(reDetail.orderType),// 订单类型
                        reDetail.posId, addNumber, // Pos终端、加码
                        StringUtil.getValue(reDetail.discountType),// 优惠分类
                        StringUtil.getValue(reDetail.preType),// 定金类型
                        StringUtil.getValue(reDetail.detailDSType),// 菜单优惠类型
                        StringUtil.getValue(reDetail.vipPrice),// 会员价格
                        StringUtil.getValue(reDetail.type),// 菜单类型
                        StringUtil.getDecimalStrValue(reDetail.lastEditPrice),
                        StringUtil.getIntStrByBoolean(reDetail.isSync),// 是否已同步
                        StringUtil.getIntStrByBoolean(reDetail.isModify),
                        StringUtil.getIntStrByBoolean(reDetail.isWeight),
                        reDetail.cookMode,
                        StringUtil.getValue(reDetail.status),
                        StringUtil.getDecimalStrValue(reDetail.orderDis),
                        StringUtil.getDecimalStrValue(reDetail.orderDsAm),
                        StringUtil.getDecimalStrValue(reDetail.priceDsAm),
                        StringUtil.getDecimalStrValue(reDetail.singleDsAm),
                        StringUtil.getValue(reDetail.scsn),
                        StringUtil.getValue(reDetail.createTime),
                        StringUtil.getValue(reDetail.updateTime),
                        StringUtil.getValue(reDetail.parentMenuId),// 套餐主菜様ID
                        StringUtil.getValue(reDetail.parentDetailId)));// 套餐主菜様主键ID
        // The lookup keys on location, order and menu id, not on the inserted row id. If the same
        // dish appears twice in one order, getReDetailById decides which row comes back.
        ReDetail reDetailNew =
                ReOrderDBQueryUtil.getReDetailById(context, locationID, orderId,
                        reDetail.menuId);
        return reDetailNew;
    }

    /**
     * Copies a detail already held in memory into re_detail under shopOrderID, taking location and
     * add_num from the detail itself. It returns a boolean and does not read the row back.
     */
    public static boolean insertExistingReDetail(Context context, String shopOrderID, ReDetail detail) {
        if (!DBOperateUtil.exits(context, "re_detail")) return false;
        // Starts from the decimal text of the quantity, which is kept only when the next line
        // finds the detail weighed.
        String quantityStr = StringUtil.getDecimalStrValue(detail.quantity);
        // When isWeight is not true, the quantity is replaced by its integer part, so 4.0 becomes
        // "4" and 4.5 becomes "4". getBooleanValue and getDecimalValue are used here in place of
        // the direct intValue call in insertNewReDetail.
        quantityStr = StringUtil.getBooleanValue(detail.isWeight) ?
                quantityStr : String.valueOf(StringUtil.getDecimalValue(detail.quantity).intValue());
        // Here quantity comes before is_can_dis in both arrays, the reverse of insertNewReDetail.
        // This is harmless as long as each name keeps its value at the same index.
        String rowId =
                DBOperateUtil.dbInsert(context, "re_detail",
                        DBSqlStringUtil.getStrArr("location_id",
                                "category_id",// 菜单类别编码
                                "category_name",// 菜单类别名称
                                "menu_id",// 菜品编号
                                "menu_name",// 菜单名称
                                "unit",// 菜单单位
                                "price",// 菜单单价
                                "old_price",// 时价原价
                                "quantity",// 数量
                                "is_can_dis",// 是否允许整单优惠
                                "discount",// 折扣
                                "amount",// 金额
                                "memo",// 备注
                                "table_id",// 后台桌台编码
                                "hurry_menu_num",// 催菜数量
                                "wake_menu_num",// 起菜数量
                                "order_num",// 已下单数量
                                "cancel_num",// 退菜数量
                                "shop_order_id",// 订单号
                                "fact_amount",// 实收金额
                                "ds_amount",// 优惠金额
                                "chargeback",// 冲减金额
                                "cost_price",// 成本价
                                "is_special",// 是否特价（0-正常 1-特价）
                                "mnty",// 套餐股数
                                "is_chargeback",
                                "order_type",// 订单类型
                                "pos_id",// Pos终端
                                "add_num",// 加码收
                                "discount_type",// 优惠分类
                                "pretype",// 定金类型
                                "detail_ds_type",// 菜单优惠类型
                                "vip_price",// 会员价格
                                "type", // 菜单类型
                                "last_edit_price",//菜单价格暂存
                                "is_sync",
                                "is_modify",
                                "is_weight",
                                "cook_mode",
                                "status",
                                "order_dis",
                                "order_ds_am",
                                "price_ds_am",
                                "single_ds_am",
                                "scsn",
                                "create_time", // 创建时间/下单时间
                                "update_time",// 更新时间/修改时间
                                "parent_menu_id",// 套餐主菜様ID
                                "parent_detail_id"),// 子主菜主键ID
                        DBSqlStringUtil.getStrArr(detail.locationId, detail.categoryId,// 营业部ID、菜单类别编码、菜单类别名称、菜单编码、菜单名称
                                detail.categoryName, detail.menuId, detail.menuName,
                                detail.unit, StringUtil.getDecimalStrValue(detail.price),// 菜单单位、菜单单价
                                StringUtil.getDecimalStrValue(detail.oldPrice),// 时价原价
                                quantityStr,
                                StringUtil.getIntStrByBoolean(detail.isCanDis),// 是否允许整单优惠
                                StringUtil.getDecimalStrValue(detail.discount),// 菜单折扣
                                StringUtil.getDecimalStrValue(detail.amount), detail.memo,// 菜单金额，备注
                                StringUtil.getValue(detail.tableId),// 后台桌台编码
                                StringUtil.getValue(detail.hurryMenuNum),// 催菜数量
                                StringUtil.getValue(detail.wakeMenuNum),// 起菜数量
                                StringUtil.getDecimalStrValue(detail.orderNum),// 已下单数量
                                StringUtil.getDecimalStrValue(detail.cancelNum),// 退菜数量
                                shopOrderID,// 订单号
                                StringUtil.getDecimalStrValue(detail.factAmount),// 实收金额
                                StringUtil.getDecimalStrValue(detail.dsAmount),// 优惠金额
                                StringUtil.getDecimalStrValue(detail.chargeback),// 冲减金额
                                StringUtil.getDecimalStrValue(detail.costPrice),// 成本价
                                StringUtil.getIntStrByBoolean(detail.isSpecial),// 是否特价（0-正常 1-特价）
                                StringUtil.getValue(detail.mnty),// 套餐股数
                                StringUtil.getIntStrByBoolean(detail
                                        .isChargeback),// 是否已经做退款操作
                                StringUtil.getValue(detail.orderType),// 订单类型
                                detail.posId, StringUtil.getValue(detail.addNum), // Pos终端、加码
                                StringUtil.getValue(detail.discountType),// 优惠分类
                                StringUtil.getValue(detail.preType),// 定金类型
                                StringUtil.getValue(detail.detailDSType),// 菜单优惠类型
                                StringUtil.getValue(detail.vipPrice),// 会员价格
                                StringUtil.getValue(detail.type),// 菜单类型
                                StringUtil.getDecimalStrValue(detail.lastEditPrice),
                                StringUtil.getIntStrByBoolean(detail.isSync),// 是否已同步
                                StringUtil.getIntStrByBoolean(detail.isModify),
                                StringUtil.getIntStrByBoolean(detail.isWeight),
                                detail.cookMode,
                                StringUtil.getValue(detail.status),
                                StringUtil.getDecimalStrValue(detail.orderDis),
                                StringUtil.getDecimalStrValue(detail.orderDsAm),
                                StringUtil.getDecimalStrValue(detail.priceDsAm),
                                StringUtil.getDecimalStrValue(detail.singleDsAm),
                                StringUtil.getValue(detail.scsn),
                                StringUtil.getValue(detail.createTime),
                                StringUtil.getValue(detail.updateTime),
                                StringUtil.getValue(detail.parentMenuId),// 套餐主菜様ID
                                StringUtil.getValue(detail.parentDetailId)));// 套餐主菜様主键ID
        // An empty id string from dbInsert is reported as false.
        if (rowId.isEmpty()) return false;
        return true;
    }

    /**
     * 更新订单数据
     *
     * @param ro
     * @return
     */
    public static boolean updateReOrderData(Context context, ReOrder ro, String loc) {
        // Returns false when DBOperateUtil.exits reports false or ro is null. ro is not
        // dereferenced before this check.
        if (!DBOperateUtil.exits(context, "re_orders") || ro == null)
            return false;
        // The whole SET part comes from ro.toString(), so the columns written are whatever that
        // method renders. The row is matched on ro.shopOrderId and the loc argument, not on
        // ro.locationId.
        String rowId =
                DBOperateUtil.dbUpdate(
                        context,
                        "re_orders",
                        ro.toString(),
                        DBSqlStringUtil.getStrArr(
                                "shop_order_id",
                                "location_id"),
                        " AND",
                        DBSqlStringUtil.getStrArr(ro.shopOrderId, loc));
        // A non-empty result string means success.
        if (rowId.isEmpty()) return false;
        return true;
    }

    /**
     * Writes only the memo column, keyed by the order's own number and location. Other in-memory
     * changes to reOrder are not saved by this call.
     */
    public static boolean updateReOrderMemo(Context context, ReOrder reOrder) {
        if (!DBOperateUtil.exits(context, "re_orders") || reOrder == null)
            return false;
        // The memo passes through StringUtil.getValue, so the text written is that method's result
        // for reOrder.memo.
        String rowId =
                DBOperateUtil.dbUpdate(
                        context,
                        "re_orders",
                        DBSqlStringUtil.getStrArr("memo"),
                        DBSqlStringUtil.getStrArr(StringUtil.getValue(reOrder.memo)),
                        DBSqlStringUtil.getStrArr(
                                "shop_order_id",
                                "location_id"),
                        " AND",
                        DBSqlStringUtil.getStrArr(StringUtil.getValue(reOrder.shopOrderId),
                                StringUtil.getValue(reOrder.locationId)));
        if (rowId.isEmpty()) return false;
        return true;
    }

    /**
     * Marks the order as synced and stores the server order id in the same update. Whatever
     * StringUtil.getValue makes of reOrder.orderId is written, so the id must be set on reOrder
     * before calling.
     */
    public static boolean updateReOrderSync(Context context, ReOrder reOrder) {
        if (!DBOperateUtil.exits(context, "re_orders") || reOrder == null)
            return false;
        // is_sync is set to the literal "1"; no method in this class writes it back to "0" for an
        // order.
        String rowId =
                DBOperateUtil.dbUpdate(
                        context,
                        "re_orders",
                        DBSqlStringUtil.getStrArr("is_sync", "order_id"),
                        DBSqlStringUtil.getStrArr("1", StringUtil.getValue(reOrder.orderId)),
                        DBSqlStringUtil.getStrArr(
                                "shop_order_id",
                                "location_id"),
                        " AND",
                        DBSqlStringUtil.getStrArr(reOrder.shopOrderId,
                                StringUtil.getValue(reOrder.locationId)));
        if (rowId.isEmpty()) return false;
        return true;
    }

    /**
     * 更新订单明细
     * @param rd
     * @return
     */
    public static boolean updateReDetailData(Context context, ReDetail rd) {
        // Full-row update for a dish line. rd.toString() supplies the SET text, and the row is
        // chosen by id and location only. The sync and delete methods, by contrast, also match
        // shop_order_id.
        if (!DBOperateUtil.exits(context, "re_detail") || rd == null)
            return false;
        // rd.id goes through StringUtil.getValue to build the id condition, while rd.locationId is
        // passed as it is.
        String rowId =
                DBOperateUtil.dbUpdate(context, "re_detail", rd.toString(),
                        DBSqlStringUtil.getStrArr("id",
                                "location_id"),
                        " AND",
                        DBSqlStringUtil.getStrArr(StringUtil.getValue(rd.id),
                                rd.locationId));
        if (rowId.isEmpty()) return false;
        return true;
    }

    /**
     * 更新订单明细同步状态
     *
     * @param rd
     * @return
     */
    public static boolean updateReDetailSync(Context context, ReDetail rd, String sync) {
        // Sets is_sync to the given string for one dish line, matched on id, location and order
        // number. The flag is written as given, so a caller can both set and clear it.
        if (!DBOperateUtil.exits(context, "re_detail") || rd == null)
            return false;
        String rowId =
                DBOperateUtil.dbUpdate(context,
                        "re_detail",
                        DBSqlStringUtil.getStrArr("is_sync"),
                        DBSqlStringUtil.getStrArr(sync),
                        DBSqlStringUtil.getStrArr("id",
                                "location_id", "shop_order_id"),
                        " AND",
                        DBSqlStringUtil.getStrArr(StringUtil.getValue(rd.id),
                                rd.locationId, rd.shopOrderId));
        if (rowId.isEmpty()) return false;
        return true;
    }

    /**
     * Same as the three-argument form, but it also writes order_num in the same statement, so the
     * sync flag and the ordered count change together.
     */
    public static boolean updateReDetailSync(Context context, ReDetail rd, String sync, String num) {
        if (!DBOperateUtil.exits(context, "re_detail") || rd == null)
            return false;
        String rowId =
                DBOperateUtil.dbUpdate(context,
                        "re_detail",
                        DBSqlStringUtil.getStrArr("is_sync", "order_num"),
                        DBSqlStringUtil.getStrArr(sync, num),
                        DBSqlStringUtil.getStrArr("id",
                                "location_id", "shop_order_id"),
                        " AND",
                        DBSqlStringUtil.getStrArr(StringUtil.getValue(rd.id),
                                rd.locationId, rd.shopOrderId));
        if (rowId.isEmpty()) return false;
        return true;
    }

    /**
     * Records the server id for an order identified by its shop-side number. The linked table rows
     * get the id first, and then the re_orders row gets order_id and is_sync "1". Returns false
     * without writing when DBOperateUtil.exits reports false or rdOrderNewID is null.
     */
    public static boolean updateReOrderSyncOrderId(Context context, ReOrderNewID rdOrderNewID,
                                                   String locationId) {
        if (!DBOperateUtil.exits(context, "re_orders") || rdOrderNewID == null)
            return false;
        // Looks up the local order by its shop-side number; without a match, nothing is written
        // and the result is false.
        ReOrder reOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(context,
                rdOrderNewID.orderNumber);
        if (reOrder == null) return false;
        // The order's table is found under the order's own location and table id. If that table is
        // missing, the table updates are skipped but the order update below still runs.
        DlTable dlTable = AreaDBQueryUtil.getDlTableByTableID(context,
                StringUtil.getValue(reOrder.locationId), StringUtil.getValue(reOrder.tableId));
        if (dlTable != null) {
            // The id is set on the in-memory table and reaches the database only through
            // updateDlTableData below.
            dlTable.orderId = rdOrderNewID.orderId;
            String dTableId = dlTable.DTableID;
            // A non-empty DTableID that passes isStringNotZero names a second table row, which is
            // given the same order id.
            if (!EmptyUtils.isEmpty(dTableId) && StringUtil.isStringNotZero(dTableId)) {
                DlTable dDlTable = AreaDBQueryUtil.getDlTableByTableID(context,
                        StringUtil.getValue(reOrder.locationId), dlTable.DTableID);
                if (dDlTable != null) {
                    dDlTable.orderId = rdOrderNewID.orderId;
                    // The linked table is saved before the main one. Each AreaDBCUDUtil call
                    // stands alone, and its result is not checked.
                    AreaDBCUDUtil.updateDlTableData(context, dDlTable);
                }
            }
            AreaDBCUDUtil.updateDlTableData(context, dlTable);
        }
        // The order update is keyed by the locationId argument, not by reOrder.locationId. The
        // method's result reflects only this update; table rows written above stay as written even
        // when it returns false.
        String rowId =
                DBOperateUtil.dbUpdate(
                        context,
                        "re_orders",
                        DBSqlStringUtil.getStrArr(
                                "order_id",
                                "is_sync"),
                        DBSqlStringUtil.getStrArr(rdOrderNewID.orderId,
                                "1"),
                        DBSqlStringUtil.getStrArr(
                                "shop_order_id",
                                "location_id"),
                        " AND",
                        DBSqlStringUtil.getStrArr(rdOrderNewID.orderNumber,
                                locationId));
        if (rowId.isEmpty()) return false;
        return true;
    }

    /**
     * 退单删除数据
     * @param ro
     * @return
     */
    public static boolean deleteReOrder(Context context, ReOrder ro) {
        // Soft delete: the order row stays in re_orders and only its status changes.
        if (!DBOperateUtil.exits(context, "re_orders")
                || ro == null)
            return false;
        // The status is set on the caller's object before toString() renders it, and that order is
        // needed for the new status to reach the database. The caller's object keeps ORDER_DELETE
        // even if the update fails.
        ro.orderStatus = String.valueOf(OrderStatus.ORDER_DELETE.getValue());
        // Full-row update keyed by order number and location, like updateReOrderData but taking
        // the location from ro itself.
        String rowId =
                DBOperateUtil.dbUpdate(context, "re_orders", ro.toString(),
                        DBSqlStringUtil.getStrArr("shop_order_id",
                                "location_id"),
                        " AND",
                        DBSqlStringUtil.getStrArr(ro.shopOrderId, StringUtil.getValue(ro.locationId)));
        if (rowId.isEmpty()) return false;
        return true;
    }

    /**
     * 将订单明细标记为已删除
     *
     * @param rd
     * @return
     */
    public static boolean deleteReDetail(Context context,
                                         ReDetail rd) {
        // Soft delete for a dish line; returns false up front when DBOperateUtil.exits reports
        // false or rd is null.
        if (!DBOperateUtil.exits(context, "re_detail")
                || rd == null)
            return false;
        // type 1 and the DETAIL_DELETE status are written onto rd before its toString() becomes
        // the SET text. insertNewReDetailDel later reads type 1 to decide which quantity to
        // record. Both fields stay changed on the caller's object even if the update fails.
        rd.type = 1;
        rd.status = DetailStatus.DETAIL_DELETE.getValue();
        // The row is matched on id, location and order number, and every field rendered by
        // toString() is written.
        String rowId =
                DBOperateUtil.dbUpdate(context, "re_detail", rd.toString(),
                        DBSqlStringUtil.getStrArr("id",
                                "location_id",
                                "shop_order_id"),
                        " AND",
                        DBSqlStringUtil.getStrArr(StringUtil.getValue(rd.id),
                                rd.locationId, rd.shopOrderId));
        if (rowId.isEmpty()) return false;
        return true;
    }

    /**
     * 记录退菜明细
     *
     * @param redOld
     * @param size   数量退记录退菜数量
     * @param memo
     * @return
     */
    public static ReDetailDel insertNewReDetailDel(Context context,
                                                   ReDetail redOld, String size, String memo) {
        // Returns null without writing when DBOperateUtil.exits reports false for re_detail_del.
        if (!DBOperateUtil.exits(context, "re_detail_del")) return null;
        // For a type-1 line, which is what deleteReDetail marks, the count recorded is the line's
        // whole cancelNum. Any other type uses the size argument instead. For example, type 0 with
        // size "2" records 2 whatever cancelNum holds.
        String rddQ = StringUtil.getDecimalStrValue(redOld.cancelNum);
        // type 为 1 时按退菜数量记录，否则按传入数量记录
        if (redOld.type != 1) {
            rddQ = size;
        }
        // If getCurrentReDetailDel finds a refund record for this line, the new count is added to
        // it; otherwise a new record is inserted.
        ReDetailDel oldRedd = ReOrderDBQueryUtil.getCurrentReDetailDel(context, redOld);
        String reddQStr;
        String reddA;
        // If a record exists but its quantity is empty, neither branch below runs. That record is
        // then returned unchanged and nothing is written.
        ReDetailDel newRedd = oldRedd;
        if (EmptyUtils.isEmpty(oldRedd)) {// 如果退菜记录表中不存在该条退菜记录，插入
            // The amount is price × count and is kept positive, so price 12.5 with count "2" gives
            // 25. redOld.price must be non-null here.
            reddA = StringUtil.getDecimalStrValue(redOld.price
                    .multiply(StringUtil.getDecimalValue(rddQ)));
            // The quantity column gets the count with a leading minus, so "-" + "2" gives "-2" and
            // refund records store negative quantities. status is fixed to DETAIL_REFUND, and no
            // type column is written, so type is set only later through updateReDetailDelData.
            DBOperateUtil.dbInsert(context, "re_detail_del",

                    DBSqlStringUtil.getStrArr("location_id",
                            "category_id",
                            "category_name",
                            "menu_id",
                            "menu_name",
                            "unit",
                            "price",
                            "old_price",
                            "is_can_dis",
                            "quantity",
                            "discount",
                            "amount",
                            "memo",
                            "table_id",
                            "hurry_menu_num",
                            "wake_menu_num",
                            "order_num",
                            "cancel_num",
                            "shop_order_id",
                            "fact_amount",
                            "ds_amount",
                            "chargeback",
                            "cost_price",
                            "is_special",
                            "mnty",
                            "is_chargeback",
                            "order_type",
                            "pos_id",
                            "add_num",
                            "discount_type",
                            "pretype",
                            "detail_ds_type",
                            "vip_price",
                            "last_edit_price",
                            "is_sync",
                            "is_modify",
                            "is_weight",
                            "cook_mode",
                            "order_dis",
                            "order_ds_am",
                            "price_ds_am",
                            "single_ds_am",
                            "scsn",
                            "status",
                            "create_time",
                            "update_time",
                            "parent_menu_id",// 套餐主菜様ID
                            "parent_detail_id"),// 子主菜主键ID
                    DBSqlStringUtil.getStrArr(redOld.locationId, redOld.categoryId,
                            redOld.categoryName, redOld.menuId, redOld.menuName,
                            redOld.unit, StringUtil.getDecimalStrValue(redOld.price),
                            StringUtil.getDecimalStrValue(redOld.oldPrice),
                            StringUtil.getIntStrByBoolean(redOld.isCanDis),
                            "-" + rddQ,
                            StringUtil.getDecimalStrValue(redOld.discount), reddA,
                            redOld.memo, StringUtil.getValue(redOld.tableId),
                            StringUtil.getValue(redOld.hurryMenuNum),
                            StringUtil.getValue(redOld.wakeMenuNum),
                            StringUtil.getDecimalStrValue(redOld.orderNum),
                            StringUtil.getDecimalStrValue(redOld.cancelNum),
                            redOld.shopOrderId,
                            StringUtil.getDecimalStrValue(redOld.factAmount),
                            StringUtil.getDecimalStrValue(redOld.dsAmount),
                            StringUtil.getDecimalStrValue(redOld.chargeback),
                            StringUtil.getDecimalStrValue(redOld.costPrice),
                            StringUtil.getIntStrByBoolean(redOld.isSpecial),
                            StringUtil.getValue(redOld.mnty),
                            StringUtil.getIntStrByBoolean(redOld.isChargeback),
                            StringUtil.getValue(redOld.orderType),
                            redOld.posId, StringUtil.getValue(redOld.addNum),
                            StringUtil.getValue(redOld.discountType),
                            StringUtil.getValue(redOld.preType),
                            StringUtil.getValue(redOld.detailDSType),
                            StringUtil.getValue(redOld.vipPrice),
                            StringUtil.getDecimalStrValue(redOld.lastEditPrice),
                            StringUtil.getIntStrByBoolean(redOld.isSync),
                            StringUtil.getIntStrByBoolean(redOld.isModify),
                            StringUtil.getIntStrByBoolean(redOld.isWeight),
                            redOld.cookMode,
                            StringUtil.getDecimalStrValue(redOld.orderDis),
                            StringUtil.getDecimalStrValue(redOld.orderDsAm),
                            StringUtil.getDecimalStrValue(redOld.priceDsAm),
                            StringUtil.getDecimalStrValue(redOld.singleDsAm),
                            StringUtil.getValue(redOld.scsn),
                            StringUtil.getValue(DetailStatus.DETAIL_REFUND.getValue()),
                            StringUtil.getValue(redOld.createTime),
                            StringUtil.getValue(redOld.updateTime),
                            StringUtil.getValue(redOld.parentMenuId),// 套餐主菜様ID
                            StringUtil.getValue(redOld.parentDetailId)));// 子主菜主键ID
            // Read back the same way as the earlier lookup, so the returned object is the stored
            // record with its negative quantity.
            newRedd = ReOrderDBQueryUtil.getCurrentReDetailDel(context, redOld);
        } else if (!EmptyUtils.isEmpty(oldRedd.quantity)) {// 更新
            // A missing price counts as zero, so the multiplications below run and give an amount
            // of 0.
            if (EmptyUtils.isEmpty(oldRedd.price))
                oldRedd.price = BigDecimal.ZERO;
            // The new total is the absolute stored count plus this call's count, so a stored -3
            // plus rddQ "2" gives 5.
            BigDecimal reddQ = oldRedd.quantity.abs().add(StringUtil.getDecimalValue(rddQ));
            // The stored record's isWeight decides the text form. A weighed record keeps decimals;
            // a counted one is cut to the integer part, so 5 stays "5" and 4.5 becomes "4".
            if (StringUtil.getBooleanValue(oldRedd.isWeight)) {
                reddQStr = StringUtil.getDecimalStrValue(reddQ);
            } else {
                reddQStr = StringUtil.getValue(reddQ.intValue());
            }
            // The amount is taken on the full decimal total, not on the cut text. For example,
            // price 10 with total 4.5 gives 45 even when the quantity is stored as "-4".
            reddA = StringUtil.getDecimalStrValue(oldRedd.price
                    .multiply(reddQ));
            // The stored row gets the accumulated total, negative like an inserted record, and
            // price × total. Passing redOld.type lets a type-1 detail mark the record as type 1.
            updateReDetailDelData(
                    context,
                    oldRedd, "-" + reddQStr, reddA, StringUtil.getValue(redOld.type));
            // The returned object holds only this call's quantity (negative, as read back after an
            // insert) and amount, not the total just written. If the table now says -5 and rddQ
            // was 3, callers see quantity -3 and amount price × 3.
            oldRedd.quantity = StringUtil.getDecimalValue("-" + rddQ);
            oldRedd.amount = StringUtil.getDecimalValue(oldRedd.price.multiply(StringUtil.getDecimalValue(rddQ)));
            newRedd = oldRedd;
        }
        // Returns the freshly read record after an insert, the adjusted object after an update, or
        // the existing record untouched when its quantity was empty.
        return newRedd;
    }

    /**
     * 更新退菜记录数量和金额
     * @param reDetailDel
     * @param changeQuantity
     * @param changeAmount
     * @return
     */
    public static boolean updateReDetailDelData(Context context,
                                                ReDetailDel reDetailDel, String changeQuantity,
                                                String changeAmount, String type) {
        // Replaces rather than adds: quantity and amount are written exactly as given. Returns
        // false when DBOperateUtil.exits reports false or the record is null.
        if (!DBOperateUtil.exits(context, "re_detail_del") || reDetailDel == null)
            return false;
        // The record keeps its own type unless the argument is "1", compared case-insensitively.
        // This method can therefore raise a record to type 1 but never sets any other value.
        String rddType = StringUtil.getValue(reDetailDel.type);
        if (!EmptyUtils.isEmpty(type) && type.equalsIgnoreCase("1"))
            rddType = type;
        // Matched on the record's id, location and order number; quantity, amount and type are
        // written in one statement.
        String rowId =
                DBOperateUtil.dbUpdate(
                        context,
                        "re_detail_del",
                        DBSqlStringUtil.getStrArr("quantity",
                                "amount",
                                "type"),
                        DBSqlStringUtil.getStrArr(changeQuantity, changeAmount, rddType),
                        DBSqlStringUtil.getStrArr("id",
                                "location_id",
                                "shop_order_id"),
                        " AND",
                        DBSqlStringUtil.getStrArr(StringUtil.getValue(reDetailDel.id),
                                reDetailDel.locationId, reDetailDel.shopOrderId));
        // A non-empty result string means success.
        if (rowId.isEmpty())
            return false;
        return true;
    }

    /**
     * 添加平账菜品
     * @param red
     * @return
     */
    public static ReDetail insertPingNewReDetail(Context context, ReDetail red, String orderID,
                                                 String orderAddNumber) {
        // Returns null without writing when DBOperateUtil.exits reports false for re_detail.
        if (!DBOperateUtil.exits(context, "re_detail")) return null;
        // Same quantity rule as insertExistingReDetail: decimal text for a weighed line and the
        // integer part otherwise, so 3.0 is stored as "3".
        String quantityStr = StringUtil.getDecimalStrValue(red.quantity);
        quantityStr = StringUtil.getBooleanValue(red.isWeight) ?
                quantityStr : String.valueOf(StringUtil.getDecimalValue(red.quantity).intValue());
        // Location comes from red, while orderID and orderAddNumber replace red's own order number
        // and add_num. The column order matches insertExistingReDetail, with quantity before
        // is_can_dis.
        DBOperateUtil.dbInsert(context, "re_detail",
                DBSqlStringUtil.getStrArr("location_id",
                        "category_id",// 菜单类别编码
                        "category_name",// 菜单类别名称
                        "menu_id",// 菜品编号
                        "menu_name",// 菜单名称
                        "unit",// 菜单单位
                        "price",// 菜单单价
                        "old_price",// 时价原价
                        "quantity",// 数量
                        "is_can_dis",// 是否允许整单优惠
                        "discount",// 折扣
                        "amount",// 金额
                        "memo",// 备注
                        "table_id",// 后台桌台编码
                        "hurry_menu_num",// 催菜数量
                        "wake_menu_num",// 起菜数量
                        "order_num",// 已下单数量
                        "cancel_num",// 退菜数量
                        "shop_order_id",// 订单号
                        "fact_amount",// 实收金额
                        "ds_amount",// 优惠金额
                        "chargeback",// 冲减金额
                        "cost_price",// 成本价
                        "is_special",// 是否特价（0-正常 1-特价）
                        "mnty",// 套餐股数
                        "is_chargeback",
                        "order_type",// 订单类型
                        "pos_id",// Pos终端
                        "add_num",// 加码收
                        "discount_type",// 优惠分类
                        "pretype",// 定金类型
                        "detail_ds_type",// 菜单优惠类型
                        "vip_price",// 会员价格
                        "type", // 菜单类型
                        "last_edit_price",//菜单价格暂存
                        "is_sync",
                        "is_modify",
                        "is_weight",
                        "cook_mode",
                        "status",
                        "order_dis",
                        "order_ds_am",
                        "price_ds_am",
                        "single_ds_am",
                        "scsn",
                        "create_time", // 创建时间/下单时间
                        "update_time",// 更新时间/修改时间
                        "parent_menu_id",// 套餐主菜様ID
                        "parent_detail_id"),// 子主菜主键ID
                DBSqlStringUtil.getStrArr(red.locationId, red.categoryId,// 营业部ID、菜单类别编码、菜单类别名称、菜单编码、菜单名称
                        red.categoryName, red.menuId, red.menuName,
                        red.unit, StringUtil.getDecimalStrValue(red.price),// 菜单单位、菜单单价
                        StringUtil.getDecimalStrValue(red.oldPrice),// 时价原价
                        quantityStr,
                        StringUtil.getIntStrByBoolean(red.isCanDis),// 是否允许整单优惠
                        StringUtil.getDecimalStrValue(red.discount),// 菜单折扣
                        StringUtil.getDecimalStrValue(red.amount), red.memo,// 菜单金额，备注
                        StringUtil.getValue(red.tableId),// 后台桌台编码
                        StringUtil.getValue(red.hurryMenuNum),// 催菜数量
                        StringUtil.getValue(red.wakeMenuNum),// 起菜数量
                        StringUtil.getDecimalStrValue(red.orderNum),// 已下单数量
                        StringUtil.getDecimalStrValue(red.cancelNum),// 退菜数量
                        orderID,// 订单号
                        StringUtil.getDecimalStrValue(red.factAmount),// 实收金额
                        StringUtil.getDecimalStrValue(red.dsAmount),// 优惠金额
                        StringUtil.getDecimalStrValue(red.chargeback),// 冲减金额
                        StringUtil.getDecimalStrValue(red.costPrice),// 成本价
                        StringUtil.getIntStrByBoolean(red.isSpecial),// 是否特价（0-正常 1-特价）
                        StringUtil.getValue(red.mnty),// 套餐股数
                        StringUtil.getIntStrByBoolean(red
                                .isChargeback),// 是否已经做退款操作
                        StringUtil.getValue(red.orderType),// 订单类型
                        red.posId, orderAddNumber, // Pos终端、加码
                        StringUtil.getValue(red.discountType),// 优惠分类
                        StringUtil.getValue(red.preType),// 定金类型
                        StringUtil.getValue(red.detailDSType),// 菜单优惠类型
                        StringUtil.getValue(red.vipPrice),// 会员价格
                        StringUtil.getValue(red.type),//类型
                        StringUtil.getDecimalStrValue(red.lastEditPrice),
                        StringUtil.getIntStrByBoolean(red.isSync),// 是否已同步
                        StringUtil.getIntStrByBoolean(red.isModify),
                        StringUtil.getIntStrByBoolean(red.isWeight),
                        red.cookMode,
                        StringUtil.getValue(red.status),
                        StringUtil.getDecimalStrValue(red.orderDis),
                        StringUtil.getDecimalStrValue(red.orderDsAm),
                        StringUtil.getDecimalStrValue(red.priceDsAm),
                        StringUtil.getDecimalStrValue(red.singleDsAm),
                        StringUtil.getValue(red.scsn),
                        StringUtil.getValue(red.createTime),
                        StringUtil.getValue(red.updateTime),
                        StringUtil.getValue(red.parentMenuId),// 套餐主菜様ID
                        StringUtil.getValue(red.parentDetailId)));// 套餐主菜様主键ID
        // The read-back uses the location id as given, the same value the insert above stored.
        ReDetail reDetail =
                ReOrderDBQueryUtil.getReDetailById(context, red.locationId,
                        orderID, red.menuId);
        return reDetail;
    }

    /**
     * Logs an operation between a source and a target table in re_odba, together with people
     * count, status, type, action name and POS id. Both tables must be non-null, because their
     * ids, names and order ids are read.
     */
    public static ReODBA insertNewReODBA(Context context, String locationID, DlTable srcTable,
                                         DlTable tarTable, int otype, String addNumber, String openId,
                                         String islive, String peopleNum, String orderStatus, String actName,
                                         String posId, String memo) {
        // Each table contributes its tablesId, name and the orderId it holds at call time. otype
        // is stored as its decimal string, and create_time and update_time both get the current
        // time.
        String rowID = DBOperateUtil.dbInsert(context,
                "re_odba",
                DBSqlStringUtil.getStrArr("location_id",
                        "add_num",
                        "open_id",
                        "people_num",
                        "islive",
                        "order_status",
                        "otype",
                        "act_name",
                        "src_table",
                        "src_table_name",
                        "src_order_id",
                        "tar_table",
                        "tar_table_name",
                        "tar_order_id",
                        "pos_id",
                        "memo",
                        "create_time",
                        "update_time"),
                DBSqlStringUtil.getStrArr(locationID, addNumber, openId, peopleNum, islive,
                        orderStatus, String.valueOf(otype), actName, srcTable.tablesId,
                        srcTable.name, srcTable.orderId, tarTable.tablesId, tarTable.name,
                        tarTable.orderId, posId, memo, TimeUtils.getCurTimeString(),
                        TimeUtils.getCurTimeString()));
        // The row id from dbInsert selects the record read back under locationID; the method
        // returns whatever getReODBAByID yields.
        ReODBA reODBA = ReOrderDBQueryUtil.getReODBAByID(context, locationID, rowID);
        return reODBA;
    }
}
