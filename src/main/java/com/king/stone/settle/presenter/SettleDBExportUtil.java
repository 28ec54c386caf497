/*
 * Reads settled orders, their details, discounts and payments, and the configured pay ways from
 * the local database, and turns them into JSON for upload or for the settle screen. Each query
 * method checks that its table exists and builds a SELECT * with DBSqlStringUtil.dbQueryPartSQL
 * over AND-joined columns. The ? placeholders are filled in the order of the argument array. The
 * method then walks the cursor, converts each row through ReOrderDBAssistUtil or
 * SettleDBAssistUtil, logs and skips rows that fail, and closes the cursor. The three amount
 * methods load a current order and report its totals, two of them recomputing discount and erase
 * figures through ReOrderPImpl; this class issues no database writes itself.
 */
package com.king.stone.settle.presenter;

import android.content.Context;
import android.database.Cursor;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.database.DBOperateUtil;
import com.dh.library.database.DBSqlStringUtil;
import com.dh.library.database.DataBaseDao;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.entity.settle.DlPayWay;
import com.dh.library.entity.settle.RePay;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.king.stone.area.entity.DlTable;
import com.king.stone.area.presenter.AreaDBQueryUtil;
import com.king.stone.ordering.entity.DetailStatus;
import com.king.stone.ordering.entity.OrderStatus;
import com.king.stone.ordering.entity.ReDiscount;
import com.king.stone.ordering.presenter.ReOrderDBAssistUtil;
import com.king.stone.ordering.presenter.ReOrderDBQueryUtil;
import com.king.stone.ordering.presenter.ReOrderPImpl;
import com.orhanobut.logger.Logger;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SettleDBExportUtil {


    /**
     * Returns {"order": ..., "details": [...]} for a settled order created after time. When
     * several rows match, each pass replaces reOrderJson and the details array, so the last row
     * wins. When none match, "order" holds only shopId and shopName and "details" is an empty
     * array. A missing re_orders table returns an empty object with neither key.
     */
    public static JSONObject getReOrderData(Context context, String time, String locationId, String shopOrderId) throws Exception {
        JSONObject result = new JSONObject();
        JSONObject reOrderJson = new JSONObject();
        JSONArray reDetailsJsonArray = new JSONArray();

        if (!DBOperateUtil.exits(context, "re_orders")) {
            return result;
        }

        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"),
                "re_orders",
                DBSqlStringUtil.getStrArr("order_status",
                        "location_id",
                        "shop_order_id"),
                " AND");

        sql += " and create_time > ?";

        // Placeholders run order_status, location_id and shop_order_id from the column list, then
        // the appended create_time, so the argument array must keep that order. The status is
        // bound as the string form of OrderStatus.ORDER_STEELE's value.
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql,
                DBSqlStringUtil.getStrArr(StringUtil.getValue(OrderStatus.ORDER_STEELE.getValue()),
                        locationId, shopOrderId, String.valueOf(time)));
        while (cursor.moveToNext()) {
            ReOrder curReOrder = ReOrderDBAssistUtil.getReOrder(cursor);
            String shopOrderIdTag = curReOrder.shopOrderId;
            try {
                reOrderJson = ReOrderDBAssistUtil.getUploadOrderDataByReOrder(curReOrder);

                // If re_detail is missing, getDetailAllData returns an object without a "Detail"
                // key and getJSONArray throws. The catch below then logs the error, and details
                // stay the previous array while reOrderJson is already set for this row.
                JSONObject detailsJson = getDetailAllData(context, shopOrderIdTag, locationId);
                reDetailsJsonArray = detailsJson.getJSONArray("Detail");

            } catch (Exception e) {
                ExceptionUtil.pST(e);
                Logger.e("TAG_NAME ===> RdOrder " + e.getMessage());
            }
        }
        cursor.close();

        // 门店Id、门店名称，未设置时使用默认值
        String shopId = SPUtil.getSPData("ShopId");
        if (shopId == null || shopId.trim().isEmpty()) {
            shopId = "50024";
        }
        // Both shop keys are added after the loop to whatever order JSON the last row produced,
        // even when no order was found.
        reOrderJson.put("shopId", shopId);

        String shopName = SPUtil.getSPData("ShopName");
        if (shopName == null || shopName.trim().isEmpty()) {
            shopName = "示例门店";
        }
        reOrderJson.put("shopName", shopName);

        result.put("order", reOrderJson);

        result.put("details", reDetailsJsonArray);
        return result;
    }

    /**
     * Collects the order's detail rows whose status is DETAIL_STEELE or DETAIL_REFUND into
     * {"Detail": [...]}. Rows that throw while being read or converted are logged and left out.
     */
    private static JSONObject getDetailAllData(Context context, String shopOrderIdTag, String locationId) throws
            Exception {
        JSONObject result = new JSONObject();
        JSONArray detailsJsonArray = new JSONArray();

        if (!DBOperateUtil.exits(context, "re_detail")) {
            return result;
        }

        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"),
                "re_detail",
                DBSqlStringUtil.getStrArr("shop_order_id",
                        "location_id"),
                " AND");

        // The status values go into the SQL text, leaving two placeholders, shop_order_id then
        // location_id, which the argument array must match. The parentheses keep the OR from
        // splitting off the preceding AND conditions; without them, a refunded detail of any order
        // would match.
        sql += " AND (status = " + DetailStatus.DETAIL_STEELE.getValue() + " OR  ";
        sql += "status = " + DetailStatus.DETAIL_REFUND.getValue() + ")";

        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql,
                DBSqlStringUtil.getStrArr(shopOrderIdTag, locationId));
        while (cursor.moveToNext()) {
            JSONObject detailJson = new JSONObject();
            try {
                ReDetail curReDetail = ReOrderDBAssistUtil.getReDetail(cursor);

                detailJson = ReOrderDBAssistUtil.getUploadOrderDetailByReDetail(curReDetail);

                detailsJsonArray.put(detailJson);

            } catch (Exception e) {
                Logger.e("TAG_NAME ===> ReDetails " + e.getMessage());
            }
        }
        result.put("Detail", detailsJsonArray);

        cursor.close();

        return result;
    }


    /**
     * Converts the order's discount rows created after time into upload JSON. The arguments come
     * as location, shop order id, time, unlike getReOrderData's time-first order, and the
     * placeholders follow location_id, shop_order_id, create_time. A missing table gives an empty
     * array.
     */
    public static JSONArray getReDiscountData(Context context, String locationId, String shopOrderId, String time) {
        JSONArray result = new JSONArray();

        if (!DBOperateUtil.exits(context, "re_discount")) {
            return result;
        }

        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"),
                "re_discount",
                DBSqlStringUtil.getStrArr("location_id",
                        "shop_order_id"),
                " AND");

        sql += " and create_time > ?";

        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql,
                DBSqlStringUtil.getStrArr(locationId, shopOrderId, String.valueOf(time)));
        while (cursor.moveToNext()) {
            JSONObject reDiscountJson = new JSONObject();
            try {
                ReDiscount curReDiscount = ReOrderDBAssistUtil.getReDiscount(cursor);

                reDiscountJson = SettleDBAssistUtil.getUploadDiscountDataByReDiscount(curReDiscount);

                result.put(reDiscountJson);

            } catch (Exception e) {
                ExceptionUtil.pST(e);
                Logger.e("TAG_NAME ===> re_discount " + e.getMessage());
            }
        }
        cursor.close();

        return result;
    }

    /**
     * Same query and skip-on-error pattern as getReDiscountData, over re_pay rows read by
     * SettleDBAssistUtil.getRePay and converted by getUploadPayDataByRePay.
     */
    public static JSONArray getRePayData(Context context, String locationId, String shopOrderId, String time) {
        JSONArray result = new JSONArray();

        if (!DBOperateUtil.exits(context, "re_pay")) {
            return result;
        }

        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"),
                "re_pay",
                DBSqlStringUtil.getStrArr("location_id",
                        "shop_order_id"),
                " AND");

        sql += " and create_time > ?";

        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql,
                DBSqlStringUtil.getStrArr(locationId, shopOrderId, String.valueOf(time)));
        while (cursor.moveToNext()) {
            JSONObject rePayJson = new JSONObject();
            try {
                RePay curRePay = SettleDBAssistUtil.getRePay(cursor);

                rePayJson = SettleDBAssistUtil.getUploadPayDataByRePay(curRePay);

                result.put(rePayJson);

            } catch (Exception e) {
                ExceptionUtil.pST(e);
                Logger.e("TAG_NAME ===> re_pay " + e.getMessage());
            }
        }
        cursor.close();

        return result;
    }

    public static JSONArray getAllDlPayWays(Context context) {
        JSONArray result = new JSONArray();
        // Unlike the other readers, a missing DlPayWay table yields null rather than an empty
        // array, so callers must check for null.
        if (!DBOperateUtil.exits(context, "DlPayWay")) {
            return null;
        }

        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"),
                "DlPayWay");
        // No filter columns are given, so the query has no placeholders and takes null arguments.
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, null);
        while (cursor.moveToNext()) {
            // Reading the row sits outside the try, so a failure there propagates instead of being
            // logged. Only JSON conversion failures are skipped, with the pay way's name appended
            // to the log when it has one.
            DlPayWay dlPayWay = SettleDBAssistUtil.getDlPayWay(cursor);

            try {
                JSONObject jsonObject = SettleDBAssistUtil.getDownLoadPayWay(dlPayWay);
                result.put(jsonObject);
            } catch (Exception e) {
                ExceptionUtil.pST(e);
                if(!EmptyUtils.isEmpty(dlPayWay)&&!EmptyUtils.isEmpty(dlPayWay.name)){
                    Logger.e("支付方式获取错误 ===>" + e.getMessage() + StringUtil.getValue
                            (dlPayWay.name));
                }else {
                    Logger.e("支付方式获取错误 ===>" + e.getMessage() );
                }
            }


        }
        cursor.close();

        return result;
    }

    /**
     * Reports the amounts of the order open on a table, ready for payment. An empty object means
     * one of four things: the table is unknown, it has no order id, its order id is blank, or the
     * order cannot be loaded.
     */
    public static JSONObject getReOrderAmountData(Context context, String locationId, String mTableID) throws
            Exception {
        JSONObject result = new JSONObject();

        DlTable dlTable = AreaDBQueryUtil.getDlTableByTableID(context, locationId, mTableID);

        if (EmptyUtils.isEmpty(dlTable) || EmptyUtils.isEmpty(dlTable.orderId) || StringUtil.getValue(dlTable
                .orderId).trim().isEmpty()) {
            return result;
        }

        ReOrder currentReOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(context,
                StringUtil.getValue(dlTable.orderId));

        if (EmptyUtils.isEmpty(currentReOrder)) {
            return result;
        }

        BigDecimal reOrderAmount = currentReOrder.amount;
        // A negative combined erase (directAmount plus manualDirectAm) is subtracted, which raises
        // the amount: 100 with -0.30 gives 100.30, while a positive 0.30 leaves 100. Both fields
        // must be non-null, because add is called on them.
        if(currentReOrder.directAmount.add(currentReOrder.manualDirectAm).compareTo(BigDecimal.ZERO)<0){
            reOrderAmount = reOrderAmount.subtract(currentReOrder.directAmount.add(currentReOrder.manualDirectAm));
        }
        /*
        amount          订单总金额
        authCode        扫描的付款码（没有传空）
        changeAmount    现金找零
        isQuick         是否闪付
        isSelf          是否自助点餐
        onlineAmount    优惠之后金额（没有传0）
        onlinePayId     优惠后支付方式id（没有传0）
        onlinePayName   优惠后支付方式名称（没有传空）
        onlinePayflag   优惠后是否自动,1是0否
        onlineTrace     优惠后返回流水号（没有传空）
        onlineflag      是否拥有折扣,1是,0否
        orderId         订单号
        payAmount       真实支付金额
        refernumber     返回流水号
        */

        result.put("amount", reOrderAmount);
        // directDSAmount reports the combined erase unchanged, and menuAmount reports the
        // unadjusted order total.
        result.put("directDSAmount", currentReOrder.directAmount.add(currentReOrder.manualDirectAm));
        result.put("discount", currentReOrder.discount);
        result.put("dsAmount", currentReOrder.dsAmount);
        result.put("menuAmount", currentReOrder.amount);
        result.put("orderId", currentReOrder.shopOrderId);
        result.put("tableId", mTableID);

        // The payment fields below are fixed 0 or empty-string values, as the field list above
        // prescribes for absent data.
        result.put("authCode", "");
        result.put("changeAmount", 0);
        result.put("isQuick", 0);
        result.put("isSelf", 0);
        result.put("onlineAmount", 0);
        result.put("onlinePayId", 0);
        result.put("onlinePayName", "");
        result.put("onlinePayflag", 0);
        result.put("onlineTrace", "");
        result.put("onlineflag", 0);
        result.put("payAmount", 0);
        result.put("refernumber", 0);

        return result;
    }


    /**
     * Recomputes the erase and payable figures for an order after a manual erase amount
     * mDirectDSAmount is entered; an empty object means the id is blank or the order cannot be
     * loaded.
     */
    public static JSONObject getReOrderDirectAmountData(Context context, String orderId, String mDirectDSAmount) throws
            Exception {
        JSONObject result = new JSONObject();

        if (EmptyUtils.isEmpty(orderId) || orderId.trim().isEmpty()) {
            return result;
        }

        ReOrder currentReOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(context,
                StringUtil.getValue(orderId));

        if (EmptyUtils.isEmpty(currentReOrder)) {
            return result;
        }

        ArrayList<ReDetail> reDetails = ReOrderDBQueryUtil.getCurrentReDetails(context, StringUtil.getValue
                (currentReOrder.locationId), orderId);

        result.put("amount", currentReOrder.amount);
        result.put("dsAmount", currentReOrder.dsAmount);
        result.put("orderId", currentReOrder.shopOrderId);
        // manualDirectAm is set on the loaded order before the two ReOrderPImpl calls, so the
        // order they receive carries the new value; nothing here saves it.
        currentReOrder.manualDirectAm = StringUtil.getDecimalValue(mDirectDSAmount);
        BigDecimal orderTotalDsAm = ReOrderPImpl.getReOrderAllDsAmount(currentReOrder, reDetails);
        currentReOrder.directAmount = ReOrderPImpl.getAutoManualEraseChangeAmount(currentReOrder,
                reDetails,orderTotalDsAm);
        result.put("directDSAmount", currentReOrder.directAmount);
        // payment is the amount minus the recomputed discount total minus the recomputed direct
        // amount: 100 - 10 - 0.5 = 89.5. dsAmount above still reports the stored value, not
        // orderTotalDsAm.
        result.put("payment",StringUtil.getDecimalStrValue(currentReOrder.amount
                .subtract(orderTotalDsAm).subtract(currentReOrder.directAmount)));

        return result;
    }

    /**
     * The order's amounts after a normal or (isAllDiscount) whole-order discount of disValue
     * percent, its discount total counted as the settle screen counts it for the operator's
     * limit; nothing is stored.
     */
    public static JSONObject getReOrderDiscountAmountData(Context context, String orderId, String disValue,
                                                          boolean isAllDiscount) throws Exception {
        JSONObject result = new JSONObject();

        if (EmptyUtils.isEmpty(orderId) || orderId.trim().isEmpty()) {
            return result;
        }

        ReOrder currentReOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(context,
                StringUtil.getValue(orderId));

        if (EmptyUtils.isEmpty(currentReOrder)) {
            return result;
        }

        ArrayList<ReDetail> reDetails = ReOrderDBQueryUtil.getCurrentReDetails(context, StringUtil.getValue
                (currentReOrder.locationId), orderId);
        // The total discount is the order-level discount for disValue over the details, plus the
        // six stored discount amounts. For example, 12 from disValue with an enough discount of 3
        // and the rest 0 gives 15.
        BigDecimal orderTotalDsAm = ReOrderPImpl.getReOrderTotalDsAmountByOrderDis(disValue, reDetails, isAllDiscount)
                .add(StringUtil.getDecimalValue(currentReOrder.enoughDisAm))
                .add(StringUtil.getDecimalValue(currentReOrder.categoryDisAm))
                .add(StringUtil.getDecimalValue(currentReOrder.memberDisAm))
                .add(StringUtil.getDecimalValue(currentReOrder.singleDisAm))
                .add(StringUtil.getDecimalValue(currentReOrder.halfDisAm))
                .add(StringUtil.getDecimalValue(currentReOrder.specialDisAm));
        // The erase amount is recomputed against this new total, using the order's stored
        // manualDirectAm unchanged.
        currentReOrder.directAmount = ReOrderPImpl.getAutoManualEraseChangeAmount(currentReOrder,
                reDetails, orderTotalDsAm);

        result.put("amount", currentReOrder.amount);
        // Unlike getReOrderDirectAmountData, dsAmount here is the recomputed total. payment is the
        // amount minus that total minus the erase amount: 100 - 15 - 0 = 85.
        result.put("dsAmount", orderTotalDsAm);
        result.put("orderId", currentReOrder.shopOrderId);
        result.put("directDSAmount", currentReOrder.directAmount);
        result.put("payment", StringUtil.getDecimalStrValue(currentReOrder.amount
                .subtract(orderTotalDsAm).subtract(currentReOrder.directAmount)));

        return result;
    }
}
