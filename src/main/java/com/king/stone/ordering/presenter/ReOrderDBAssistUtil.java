/*
 * Maps database rows and order entities to each other for the ordering module. One group of static
 * methods reads the current row of an Android Cursor into one entity each: an order (ReOrder), an
 * order line (ReDetail), a deleted line (ReDetailDel), an operation log (ReLog), a discount record
 * (ReDiscount) and a ReODBA record. A second group turns an order, a line or a log entity into an
 * org.json JSONObject for upload. A typical flow reads a row into an entity and later passes that
 * entity to the matching upload method. The class keeps no state, so calls need no particular
 * order beyond having a cursor on a valid row.
 */
package com.king.stone.ordering.presenter;

import android.database.Cursor;

import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReDetailDel;
import com.dh.library.entity.order.ReOrder;
import com.king.stone.ordering.entity.ReDiscount;
import com.king.stone.ordering.entity.ReODBA;
import com.king.stone.user.hsysuser.entity.ReLog;

import org.json.JSONObject;

import static com.dh.library.util.StringUtil.getDecimalValue;
import static com.dh.library.util.StringUtil.getIntByBoolean;
import static com.dh.library.util.StringUtil.getIntValueDefaultMinusOne;

/**
 * Description :获取订单相关对象的类
 */

public class ReOrderDBAssistUtil {

    /**
     * Builds an order from the row the cursor points at right now. It never moves, checks or
     * closes the cursor, so the caller must move it onto a row first and still owns it afterwards.
     * Each field comes from a column looked up by its exact name, so these names must match the
     * table schema.
     */
    public static ReOrder getReOrder(Cursor cursor) {
        ReOrder order = new ReOrder();
        // Cursor.getColumnIndex returns -1 when no column has this name, so a renamed or dropped
        // column surfaces here, not at query time.
        order.orderId = cursor.getString(cursor.getColumnIndex("order_id"));
        // Numeric columns are fetched as text and handed to the shared helper, not read with typed
        // getters. Money-like values go through getDecimalValue and counts or codes go through
        // getIntValueDefaultMinusOne.
        order.addfee = getDecimalValue(cursor.getString(cursor.getColumnIndex("addfee")));
        order.hallName = cursor.getString(cursor.getColumnIndex("hall_name"));
        order.peopleNum = getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("people_num")));
        // A flag is true only when the parsed number is greater than zero. For example, "1" gives
        // true, while "0" or any negative result gives false.
        order.isChargeback = getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("is_chargeback"))) > 0;
        order.waiter = cursor.getString(cursor.getColumnIndex("waiter"));
        order.isPayoff = getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("is_payoff"))) > 0;
        order.dsAmount = getDecimalValue(cursor.getString(cursor.getColumnIndex("ds_amount")));
        order.amount = getDecimalValue(cursor.getString(cursor.getColumnIndex("amount")));
        order.tableName = cursor.getString(cursor.getColumnIndex("table_name"));
        order.payWay = cursor.getString(cursor.getColumnIndex("pay_way"));
        order.palmId = cursor.getString(cursor.getColumnIndex("palm_id"));
        order.checkTime = cursor.getString(cursor.getColumnIndex("check_time"));
        order.chargeback = getDecimalValue(cursor.getString(cursor.getColumnIndex("chargeback")));
        order.directAmount = getDecimalValue(cursor.getString(cursor.getColumnIndex("direct_amount")));
        order.manualDirectAm = getDecimalValue(cursor.getString(cursor.getColumnIndex("manual_direct_am")));
        order.saleDate = cursor.getString(cursor.getColumnIndex("sale_date"));
        order.payCode = cursor.getString(cursor.getColumnIndex("pay_code"));
        // Unlike the flags above, islive keeps its parsed int as is rather than being reduced to a
        // boolean.
        order.islive = getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("islive")));
        order.discount = getDecimalValue(cursor.getString(cursor.getColumnIndex("discount")));
        order.discountType = getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("discount_type")));
        // location_id is the only column in this method read with a typed getter. getReDetail puts
        // the same column name into a String field.
        order.locationId = cursor.getLong(cursor.getColumnIndex("location_id"));
        order.factAmount = getDecimalValue(cursor.getString(cursor.getColumnIndex("fact_amount")));
        order.tableId = getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("table_id")));
        order.openId = cursor.getString(cursor.getColumnIndex("open_id"));
        order.saler = cursor.getString(cursor.getColumnIndex("saler"));
        order.memo = cursor.getString(cursor.getColumnIndex("memo"));
        order.renum = getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("renum")));
        order.cashierName = cursor.getString(cursor.getColumnIndex("cashier_name"));
        order.cashierCode = cursor.getString(cursor.getColumnIndex("cashier_code"));
        order.shopOrderId = cursor.getString(cursor.getColumnIndex("shop_order_id"));
        order.hallId = getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("hall_id")));
        order.posId = cursor.getString(cursor.getColumnIndex("pos_id"));
        order.createTime = cursor.getString(cursor.getColumnIndex("create_time"));
        order.updateTime = cursor.getString(cursor.getColumnIndex("update_time"));
        order.orderType = getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("order_type")));
        // Here the order status stays a String. getReODBA parses its own order_status column to an
        // int instead.
        order.orderStatus = cursor.getString(cursor.getColumnIndex("order_status"));
        order.isSync = getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("is_sync"))) > 0;
        order.orderTime = cursor.getString(cursor.getColumnIndex("order_time"));
        order.addNum = getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("add_num")));
        // Together with manual_direct_am above, the discount amounts read in these lines are not
        // among the keys written by getUploadOrderDataByReOrder. They therefore appear on the
        // entity but not in the upload JSON.
        order.enoughDisAm = getDecimalValue(cursor.getString(cursor.getColumnIndex("enough_dis_am")));
        order.categoryDisAm = getDecimalValue(cursor.getString(cursor.getColumnIndex("category_dis_am")));
        order.memberDisAm = getDecimalValue(cursor.getString(cursor.getColumnIndex("member_dis_am")));
        order.singleDisAm = getDecimalValue(cursor.getString(cursor.getColumnIndex("single_dis_am")));
        order.halfDisAm = getDecimalValue(cursor.getString(cursor.getColumnIndex("half_dis_am")));
        order.specialDisAm = getDecimalValue(cursor.getString(cursor.getColumnIndex("special_dis_am")));
        return order;
    }

    /**
     * Builds one order line from the cursor's current row, with the same preconditions as
     * getReOrder. The caller must position the cursor, and it is neither advanced nor closed here.
     */
    public static ReDetail getReDetail(Cursor cursor) {
        ReDetail detail = new ReDetail();
        detail.id = getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("id")));
        detail.locationId = cursor.getString(cursor.getColumnIndex("location_id"));
        detail.categoryId = cursor.getString(cursor.getColumnIndex("category_id"));
        detail.categoryName = cursor.getString(cursor.getColumnIndex("category_name"));
        detail.menuId = cursor.getString(cursor.getColumnIndex("menu_id"));
        detail.menuName = cursor.getString(cursor.getColumnIndex("menu_name"));
        detail.unit = cursor.getString(cursor.getColumnIndex("unit"));
        detail.price = getDecimalValue(cursor.getString(cursor.getColumnIndex("price")));
        detail.oldPrice = getDecimalValue(cursor.getString(cursor.getColumnIndex("old_price")));
        detail.quantity = getDecimalValue(cursor.getString(cursor.getColumnIndex("quantity")));
        detail.discount = getDecimalValue(cursor.getString(cursor.getColumnIndex("discount")));
        detail.orderDis = getDecimalValue(cursor.getString(cursor.getColumnIndex("order_dis")));
        detail.amount = getDecimalValue(cursor.getString(cursor.getColumnIndex("amount")));
        detail.memo = cursor.getString(cursor.getColumnIndex("memo"));
        detail.tableId = getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("table_id")));
        detail.hurryMenuNum = getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("hurry_menu_num")));
        detail.wakeMenuNum = getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("wake_menu_num")));
        detail.orderNum = getDecimalValue(cursor.getString(cursor.getColumnIndex("order_num")));
        detail.cancelNum = getDecimalValue(cursor.getString(cursor.getColumnIndex("cancel_num")));
        detail.shopOrderId = cursor.getString(cursor.getColumnIndex("shop_order_id"));
        detail.factAmount = getDecimalValue(cursor.getString(cursor.getColumnIndex("fact_amount")));
        detail.dsAmount = getDecimalValue(cursor.getString(cursor.getColumnIndex("ds_amount")));
        detail.orderDsAm = getDecimalValue(cursor.getString(cursor.getColumnIndex("order_ds_am")));
        detail.priceDsAm = getDecimalValue(cursor.getString(cursor.getColumnIndex("price_ds_am")));
        detail.singleDsAm = getDecimalValue(cursor.getString(cursor.getColumnIndex("single_ds_am")));
        detail.chargeback = getDecimalValue(cursor.getString(cursor.getColumnIndex("chargeback")));
        detail.costPrice = getDecimalValue(cursor.getString(cursor.getColumnIndex("cost_price")));
        detail.mnty = getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("mnty")));
        // These flags use the same greater-than-zero test as the order flags, so a stored "1"
        // reads as true and "0" reads as false.
        detail.isChargeback = getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("is_chargeback"))) > 0;
        detail.isSpecial = getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("is_special"))) > 0;
        detail.isCanDis = getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("is_can_dis"))) > 0;
        detail.scsn = getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("scsn")));
        detail.orderType = getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("order_type")));
        detail.posId = cursor.getString(cursor.getColumnIndex("pos_id"));
        detail.addNum = getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("add_num")));
        detail.discountType = getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("discount_type")));
        detail.detailDSType = getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("detail_ds_type")));
        detail.vipPrice = getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("vip_price")));
        // The column is named pretype, with no underscore, while the field and its upload key are
        // spelled preType.
        detail.preType = getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("pretype")));
        detail.lastEditPrice = getDecimalValue(cursor.getString(cursor.getColumnIndex("last_edit_price")));
        detail.isSync = getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("is_sync"))) > 0;
        detail.isModify = getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("is_modify"))) > 0;
        detail.isWeight = getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("is_weight"))) > 0;
        detail.createTime = cursor.getString(cursor.getColumnIndex("create_time"));
        detail.updateTime = cursor.getString(cursor.getColumnIndex("update_time"));
        detail.cookMode = cursor.getString(cursor.getColumnIndex("cook_mode"));
        detail.status = getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("status")));
        detail.type = getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("type")));
        // The parent menu and parent detail ids are read only in this method.
        // getUploadOrderDetailByReDetail does not write them, and getReDetailDel does not read
        // them.
        detail.parentMenuId = cursor.getString(cursor.getColumnIndex("parent_menu_id"));
        detail.parentDetailId = cursor.getString(cursor.getColumnIndex("parent_detail_id"));
        return detail;
    }

    /**
     * Builds a deleted-line entity from the current row, using the same column-to-field mapping as
     * getReDetail for the columns it shares. It does not read order_dis, order_ds_am, price_ds_am,
     * single_ds_am, is_special, is_can_dis, scsn, pretype or the parent columns. Those fields keep
     * whatever ReDetailDel gives them by default.
     */
    public static ReDetailDel getReDetailDel(Cursor cursor) {
        ReDetailDel detailDel = new ReDetailDel();
        detailDel.id = getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("id")));
        detailDel.locationId = cursor.getString(cursor.getColumnIndex("location_id"));
        detailDel.categoryId = cursor.getString(cursor.getColumnIndex("category_id"));
        detailDel.categoryName = cursor.getString(cursor.getColumnIndex("category_name"));
        detailDel.menuId = cursor.getString(cursor.getColumnIndex("menu_id"));
        detailDel.menuName = cursor.getString(cursor.getColumnIndex("menu_name"));
        detailDel.unit = cursor.getString(cursor.getColumnIndex("unit"));
        detailDel.price = getDecimalValue(cursor.getString(cursor.getColumnIndex("price")));
        detailDel.oldPrice = getDecimalValue(cursor.getString(cursor.getColumnIndex("old_price")));
        detailDel.quantity = getDecimalValue(cursor.getString(cursor.getColumnIndex("quantity")));
        detailDel.discount = getDecimalValue(cursor.getString(cursor.getColumnIndex("discount")));
        detailDel.amount = getDecimalValue(cursor.getString(cursor.getColumnIndex("amount")));
        detailDel.memo = cursor.getString(cursor.getColumnIndex("memo"));
        detailDel.tableId = getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("table_id")));
        detailDel.hurryMenuNum = getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("hurry_menu_num")));
        detailDel.wakeMenuNum = getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("wake_menu_num")));
        detailDel.orderNum = getDecimalValue(cursor.getString(cursor.getColumnIndex("order_num")));
        detailDel.cancelNum = getDecimalValue(cursor.getString(cursor.getColumnIndex("cancel_num")));
        detailDel.shopOrderId = cursor.getString(cursor.getColumnIndex("shop_order_id"));
        detailDel.factAmount = getDecimalValue(cursor.getString(cursor.getColumnIndex("fact_amount")));
        detailDel.dsAmount = getDecimalValue(cursor.getString(cursor.getColumnIndex("ds_amount")));
        detailDel.chargeback = getDecimalValue(cursor.getString(cursor.getColumnIndex("chargeback")));
        detailDel.costPrice = getDecimalValue(cursor.getString(cursor.getColumnIndex("cost_price")));
        detailDel.mnty = getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("mnty")));
        detailDel.isChargeback = getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("is_chargeback"))) > 0;
        detailDel.orderType = getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("order_type")));
        detailDel.posId = cursor.getString(cursor.getColumnIndex("pos_id"));
        detailDel.addNum = getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("add_num")));
        detailDel.discountType = getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("discount_type")));
        detailDel.detailDSType = getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("detail_ds_type")));
        detailDel.vipPrice = getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("vip_price")));
        detailDel.lastEditPrice = getDecimalValue(cursor.getString(cursor.getColumnIndex("last_edit_price")));
        detailDel.isSync = getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("is_sync"))) > 0;
        detailDel.isModify = getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("is_modify"))) > 0;
        detailDel.isWeight = getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("is_weight"))) > 0;
        detailDel.createTime = cursor.getString(cursor.getColumnIndex("create_time"));
        detailDel.updateTime = cursor.getString(cursor.getColumnIndex("update_time"));
        detailDel.cookMode = cursor.getString(cursor.getColumnIndex("cook_mode"));
        detailDel.status = getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("status")));
        // type is not read from the row. Every object built here carries 1, whatever the stored
        // type column holds.
        detailDel.type = 1;
        return detailDel;
    }

    /**
     * Builds an operation log entry from the cursor's current row. The caller positions the cursor
     * and keeps ownership of it.
     */
    public static ReLog getReLog(Cursor cursor) {
        ReLog log = new ReLog();
        log.locationId = cursor.getString(cursor.getColumnIndex("location_id"));
        log.opTime = cursor.getString(cursor.getColumnIndex("op_time"));
        log.shopOrderId = cursor.getString(cursor.getColumnIndex("shop_order_id"));
        // This column is named otype, and its value is parsed into the int field oType.
        // getUploadLogDataByReLog writes the field back out under the same lowercase key.
        log.oType = getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("otype")));
        // opType stays a raw String, while oType in the line above is parsed as a number.
        log.opType = cursor.getString(cursor.getColumnIndex("op_type"));
        log.menuId = cursor.getString(cursor.getColumnIndex("menu_id"));
        log.menuName = cursor.getString(cursor.getColumnIndex("menu_name"));
        log.menuUnit = cursor.getString(cursor.getColumnIndex("menu_unit"));
        log.quantity = getDecimalValue(cursor.getString(cursor.getColumnIndex("quantity")));
        log.amount = getDecimalValue(cursor.getString(cursor.getColumnIndex("amount")));
        log.opMan = cursor.getString(cursor.getColumnIndex("op_man"));
        log.qxMan = cursor.getString(cursor.getColumnIndex("qx_man"));
        log.posId = cursor.getString(cursor.getColumnIndex("pos_id"));
        log.memo = cursor.getString(cursor.getColumnIndex("memo"));
        log.createTime = cursor.getString(cursor.getColumnIndex("create_time"));
        log.updateTime = cursor.getString(cursor.getColumnIndex("update_time"));
        return log;
    }

    /**
     * Builds a discount record from the current row. No upload method in this class serialises a
     * ReDiscount.
     */
    public static ReDiscount getReDiscount(Cursor cursor) {
        ReDiscount discount = new ReDiscount();
        discount.locationId = cursor.getString(cursor.getColumnIndex("location_id"));
        discount.saleDate = cursor.getString(cursor.getColumnIndex("sale_date"));
        discount.shopOrderId = cursor.getString(cursor.getColumnIndex("shop_order_id"));
        // The discount type stays a String, while ds_amount, num and quantity go through the
        // decimal helper.
        discount.dsType = cursor.getString(cursor.getColumnIndex("ds_type"));
        discount.dsAmount = getDecimalValue(cursor.getString(cursor.getColumnIndex("ds_amount")));
        discount.num = getDecimalValue(cursor.getString(cursor.getColumnIndex("num")));
        discount.categoryId = cursor.getString(cursor.getColumnIndex("category_id"));
        discount.categoryName = cursor.getString(cursor.getColumnIndex("category_name"));
        discount.menuId = cursor.getString(cursor.getColumnIndex("menu_id"));
        discount.menuName = cursor.getString(cursor.getColumnIndex("menu_name"));
        discount.menuUnit = cursor.getString(cursor.getColumnIndex("menu_unit"));
        // add_num uses the same integer helper as the add_num columns in the order and line
        // readers.
        discount.addNum = getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("add_num")));
        discount.quantity = getDecimalValue(cursor.getString(cursor.getColumnIndex("quantity")));
        discount.amount = getDecimalValue(cursor.getString(cursor.getColumnIndex("amount")));
        discount.createTime = cursor.getString(cursor.getColumnIndex("create_time"));
        discount.updateTime = cursor.getString(cursor.getColumnIndex("update_time"));
        return discount;
    }

    /**
     * Builds a ReODBA record from the current row. Each side of it has a table id, a table name
     * and an order id, under src_ and tar_ prefixes.
     */
    public static ReODBA getReODBA(Cursor cursor) {
        ReODBA odba = new ReODBA();
        odba.locationId = cursor.getString(cursor.getColumnIndex("location_id"));
        odba.addNum = getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("add_num")));
        odba.openId = cursor.getString(cursor.getColumnIndex("open_id"));
        odba.peopleNum = getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("people_num")));
        odba.islive = getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("islive")));
        // This reader parses order_status to an int, unlike getReOrder, which stores it as a
        // String.
        odba.orderStatus = getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("order_status")));
        odba.oType = getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("otype")));
        odba.actName = cursor.getString(cursor.getColumnIndex("act_name"));
        // The table id is parsed as an int, while its name and the order id in the next lines stay
        // as Strings.
        odba.srcTable = getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("src_table")));
        odba.srcTableName = cursor.getString(cursor.getColumnIndex("src_table_name"));
        odba.srcOrderId = cursor.getString(cursor.getColumnIndex("src_order_id"));
        odba.tarTable = getIntValueDefaultMinusOne(cursor.getString(cursor.getColumnIndex("tar_table")));
        odba.tarTableName = cursor.getString(cursor.getColumnIndex("tar_table_name"));
        odba.tarOrderId = cursor.getString(cursor.getColumnIndex("tar_order_id"));
        odba.posId = cursor.getString(cursor.getColumnIndex("pos_id"));
        odba.memo = cursor.getString(cursor.getColumnIndex("memo"));
        odba.createTime = cursor.getString(cursor.getColumnIndex("create_time"));
        odba.updateTime = cursor.getString(cursor.getColumnIndex("update_time"));
        return odba;
    }

    /*
     * 提交订单信息接口
     */
    public static JSONObject getUploadOrderDataByReOrder (ReOrder pRO) throws Exception {
        // The result is built fresh on every call. When the order is null the method returns this
        // empty object rather than throwing. The method declares Exception because JSONObject.put
        // can throw the checked JSONException.
        JSONObject orderJson = new JSONObject();
        if (pRO != null) {
            // With the org.json JSONObject, putting a null value removes the key. A null String
            // field is therefore left out of the output rather than sent as JSON null.
            orderJson.put("orderId", pRO.orderId);
            orderJson.put("addfee", pRO.addfee);
            orderJson.put("hallName", pRO.hallName);
            orderJson.put("peopleNum", pRO.peopleNum);
            // Boolean fields are not written as JSON true/false. They are converted by
            // getIntByBoolean, so the receiver sees whatever that helper returns.
            orderJson.put("isChargeback", getIntByBoolean(pRO.isChargeback));
            orderJson.put("waiter", pRO.waiter);
            orderJson.put("isPayoff", getIntByBoolean(pRO.isPayoff));
            orderJson.put("dsAmount", pRO.dsAmount);
            orderJson.put("amount", pRO.amount);
            orderJson.put("tableName", pRO.tableName);
            orderJson.put("payWay", pRO.payWay);
            orderJson.put("palmId", pRO.palmId);
            orderJson.put("orderType", pRO.orderType);
            orderJson.put("orderStatus", pRO.orderStatus);
            orderJson.put("orderTime", pRO.orderTime);
            orderJson.put("checkTime", pRO.checkTime);
            orderJson.put("chargeback", pRO.chargeback);
            orderJson.put("directAmount", pRO.directAmount);
            orderJson.put("saleDate", pRO.saleDate);
            // Every other key here is camelCase, but the pay code goes out under the snake_case
            // key pay_code.
            orderJson.put("pay_code", pRO.payCode);
            orderJson.put("islive", pRO.islive);
            orderJson.put("discount", pRO.discount);
            orderJson.put("discountType", pRO.discountType);
            // locationId is the long read by getReOrder's getLong call, so it goes out as a
            // number, not a String.
            orderJson.put("locationId", pRO.locationId);
            orderJson.put("factAmount", pRO.factAmount);
            orderJson.put("tableId", pRO.tableId);
            orderJson.put("openId", pRO.openId);
            orderJson.put("saler", pRO.saler);
            orderJson.put("memo", pRO.memo);
            orderJson.put("renum", pRO.renum);
            orderJson.put("cashierName", pRO.cashierName);
            orderJson.put("cashierCode", pRO.cashierCode);
            orderJson.put("shopOrderId", pRO.shopOrderId);
            orderJson.put("hallId", pRO.hallId);
            orderJson.put("posId", pRO.posId);
            orderJson.put("createTime", pRO.createTime);
            orderJson.put("updateTime", pRO.updateTime);
            orderJson.put("addNum", pRO.addNum);
            orderJson.put("isSync", getIntByBoolean(pRO.isSync));
            // getReOrder never sets isModify, so for an order built from a cursor this carries
            // whatever value ReOrder starts with or the caller assigned.
            orderJson.put("isModify", getIntByBoolean(pRO.isModify));
        }
        return orderJson;
    }

    /**
     * Serialises one order line for upload. A null line yields an empty object, and null String
     * fields are dropped, as in the order method. The line's own id and the parent ids are not
     * written.
     */
    public static JSONObject getUploadOrderDetailByReDetail(ReDetail pRD) throws Exception{
        JSONObject detailJson = new JSONObject();
        if (pRD != null) {
            detailJson.put("addNum", pRD.addNum);
            detailJson.put("menuName", pRD.menuName);
            detailJson.put("categoryId", pRD.categoryId);
            detailJson.put("costPrice", pRD.costPrice);
            detailJson.put("menuId", pRD.menuId);
            // These four booleans go through getIntByBoolean, like the flags in the order JSON.
            detailJson.put("isChargeback", getIntByBoolean(pRD.isChargeback));
            detailJson.put("isSpecial", getIntByBoolean(pRD.isSpecial));
            detailJson.put("isCanDis", getIntByBoolean(pRD.isCanDis));
            detailJson.put("dsAmount", pRD.dsAmount);
            detailJson.put("orderDsAm", pRD.orderDsAm);
            detailJson.put("priceDsAm", pRD.priceDsAm);
            detailJson.put("singleDsAm", pRD.singleDsAm);
            // scsn, like the other int fields, is written as the number held on the entity. A
            // field that came from getReDetail may carry whatever the integer helper produced for
            // an empty column.
            detailJson.put("scsn", pRD.scsn);
            detailJson.put("amount", pRD.amount);
            detailJson.put("orderType", pRD.orderType);
            detailJson.put("chargeback", pRD.chargeback);
            detailJson.put("oldPrice", pRD.oldPrice);
            detailJson.put("quantity", pRD.quantity);
            detailJson.put("hurryMenuNum", pRD.hurryMenuNum);
            detailJson.put("discount", pRD.discount);
            detailJson.put("orderDis", pRD.orderDis);
            detailJson.put("discountType", pRD.discountType);
            detailJson.put("detailDSType", pRD.detailDSType);
            detailJson.put("factAmount", pRD.factAmount);
            detailJson.put("tableId", pRD.tableId);
            detailJson.put("unit", pRD.unit);
            detailJson.put("mnty", pRD.mnty);
            detailJson.put("memo", pRD.memo);
            detailJson.put("cancelNum", pRD.cancelNum);
            detailJson.put("categoryName", pRD.categoryName);
            detailJson.put("createTime", pRD.createTime);
            detailJson.put("shopOrderId", pRD.shopOrderId);
            detailJson.put("price", pRD.price);
            detailJson.put("orderNum", pRD.orderNum);
            detailJson.put("wakeMenuNum", pRD.wakeMenuNum);
            detailJson.put("posId", pRD.posId);
            detailJson.put("locationId", pRD.locationId);
            detailJson.put("updateTime", pRD.updateTime);
            detailJson.put("status", pRD.status);
            detailJson.put("vipPrice", pRD.vipPrice);
            // The key preType is written in camelCase, even though getReDetail reads it from the
            // column pretype.
            detailJson.put("preType", pRD.preType);
            detailJson.put("lastEditPrice", pRD.lastEditPrice);
            detailJson.put("cookMode", pRD.cookMode);
            detailJson.put("isSync", getIntByBoolean(pRD.isSync));
            detailJson.put("isModify", getIntByBoolean(pRD.isModify));
            detailJson.put("isWeight", getIntByBoolean(pRD.isWeight));
            // type is written as is. A ReDetailDel is a separate class, so its constant type of 1
            // does not pass through this method.
            detailJson.put("type", pRD.type);
        }
        return detailJson;
    }

    /**
     * Serialises a log entry. A null entry yields an empty object, and null String fields are
     * omitted, as in the other upload methods.
     */
    public static JSONObject getUploadLogDataByReLog (ReLog pRL) throws Exception{
        JSONObject logJson = new JSONObject();
        if (pRL != null) {
            logJson.put("menuName", pRL.menuName);
            logJson.put("opMan", pRL.opMan);
            logJson.put("menuId", pRL.menuId);
            logJson.put("amount", pRL.amount);
            logJson.put("quantity", pRL.quantity);
            // The key otype keeps the lowercase spelling of its database column, unlike the
            // camelCase keys around it.
            logJson.put("otype", pRL.oType);
            logJson.put("opType", pRL.opType);
            logJson.put("opTime", pRL.opTime);
            logJson.put("memo", pRL.memo);
            logJson.put("qxMan", pRL.qxMan);
            logJson.put("shopOrderId", pRL.shopOrderId);
            logJson.put("posId", pRL.posId);
            logJson.put("locationId", pRL.locationId);
            logJson.put("createTime", pRL.createTime);
            logJson.put("updateTime", pRL.updateTime);
            // menuUnit is written last. Key order has no meaning in a JSONObject, so the receiver
            // must look keys up by name.
            logJson.put("menuUnit", pRL.menuUnit);
        }
        return logJson;
    }
}
