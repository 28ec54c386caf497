/*
 * Reads ordering tables from the local database and turns their rows into JSON, either as upload
 * payloads for an order or as the view of one dining table. Each public entry point checks that
 * its table exists with DBOperateUtil.exits, builds a WHERE clause with DBSqlStringUtil whose
 * placeholders are bound in column-list order, and walks the cursor. Private helpers then query
 * child tables (details, detail extras, cancellations, payoffs, order extras) by the parent order
 * id and the location or sid. Errors on a single row are logged and that row is skipped, so a
 * payload can come out partial rather than failing. Shop id and shop name are read from SPUtil
 * preferences.
 */
package com.king.stone.ordering.presenter;

import android.content.Context;
import android.database.Cursor;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.database.DBExportUtil;
import com.dh.library.database.DBOperateUtil;
import com.dh.library.database.DBSqlStringUtil;
import com.dh.library.database.DataBaseDao;
import com.dh.library.entity.goods.DlMenu;
import com.dh.library.entity.goods.DlStca;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReDetailDel;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.king.stone.area.entity.DlTable;
import com.king.stone.area.presenter.AreaDBQueryUtil;
import com.king.stone.food.addition.entity.Mlst;
import com.king.stone.food.addition.presenter.DlMenuDBQueryUtil;
import com.king.stone.ordering.entity.DetailStatus;
import com.king.stone.ordering.entity.OrderStatus;
import com.king.stone.user.hsysuser.entity.ReLog;
import com.orhanobut.logger.Logger;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点餐业务操作相关的数据库对象导出工具类
 *
 * @see DBExportUtil
 *
 */

public class OrderingDBExportUtil {
    private static final String IS_NOT_SYNC = "0";

    /** 获取 ReOrder数据 / 已下单 */
    public static JSONObject getReOrderData(Context context,
                                             String currentTime,
                                             String locationId,
                                             String shop_order_id) throws Exception {
        JSONObject orderData = new JSONObject();
        JSONObject order = new JSONObject();
        JSONArray details = new JSONArray();
        JSONArray pays = new JSONArray();

        // When re_orders does not exist, the result holds only an empty re_orders object and has
        // no order or details keys, so callers must handle both shapes.
        if (!DBOperateUtil.exits(context, "re_orders")) {
            orderData.put("re_orders", new JSONObject());
            return orderData;
        }
        // Placeholders are bound positionally: the ORDER_ORDERING status value, locationId,
        // shop_order_id, and then currentTime for the create_time lower bound appended below.
        String querySQL = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*")
                , "re_orders"
                , DBSqlStringUtil.getStrArr("order_status"
                        , "location_id"
                        , "shop_order_id"), " AND");
        querySQL += " and create_time > ?";

        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(querySQL, DBSqlStringUtil.
                getStrArr(StringUtil.getValue(OrderStatus.ORDER_ORDERING.getValue())
                        , locationId, shop_order_id, String.valueOf(currentTime)));
        ReOrder pojo ;

        // Each matching row rebuilds order and details rather than appending to them, so with
        // several matching rows the payload carries what the last row produced.
        while (cursor.moveToNext()) {
            pojo = ReOrderDBAssistUtil.getReOrder(cursor);
            String tempOrderId = pojo.shopOrderId;

            try {
                order = ReOrderDBAssistUtil.getUploadOrderDataByReOrder(pojo);
                // getDetailAllData returns an object without a Detail key when re_detail does not
                // exist, so getJSONArray throws here; the catch logs it and details keeps its
                // earlier value.
                JSONObject jsonObject = getDetailAllData(context,tempOrderId,locationId);
                details = jsonObject.getJSONArray("Detail");
            } catch (Exception e) {
                ExceptionUtil.pST(e);
                Logger.e("TAG_NAME ===> RdOrder " + e.getMessage());
            }
        }
        cursor.close();

        // A null or blank stored shop id falls back to a fixed default, and the shop name is
        // handled the same way, so order always gets both keys even when no row matched.
        String shopString = SPUtil.getSPData("ShopId");
        if (shopString==null ||shopString.trim().isEmpty()){
            shopString = "50024";
        }
        order.put("shopId",shopString);

        shopString = SPUtil.getSPData("ShopName");
        if (shopString==null ||shopString.trim().isEmpty()) {
            shopString = "示例餐厅";
        }
        order.put("shopName",shopString);

        orderData.put("order", order);
        orderData.put("details", details);
        return orderData;
    }

    /** 获取 RdOrder数据 / 追加菜品 */
    public static JSONObject getRdOrderAddData(Context context,
                                                String currentTime,
                                                String sync_order_id,
                                                String locationId,
                                                String status) throws Exception {
        JSONObject allOrderData = new JSONObject();
        JSONArray order = new JSONArray();
        JSONArray orderMore = new JSONArray();
        JSONArray details = new JSONArray();
        JSONArray detailsMore = new JSONArray();

        // A missing RdOrder table gives an object whose only key, rdOrder, holds an empty object,
        // whereas the normal path puts an array under that key.
        if (!DBOperateUtil.exits(context, "RdOrder")) {
            allOrderData.put("rdOrder", new JSONObject());
            return allOrderData;
        }

        String querySQL = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*")
                , "RdOrder"
                , DBSqlStringUtil.getStrArr("order_status"
                        , "sid"
                        , "id"), " AND");
        querySQL += " and b_time > ?";

        // status binds to order_status, locationId to sid, sync_order_id to id and currentTime to
        // b_time, following the clause order above.
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(querySQL, DBSqlStringUtil.
                getStrArr(status, locationId, sync_order_id, String.valueOf(currentTime)));

        // Each RdOrder row is read into its own JSONObject, which is appended to order only after
        // its add_number has been read.
        while (cursor.moveToNext()) {
            int columnCount = cursor.getColumnCount();
            JSONObject pojo = new JSONObject();
            String tempOrderId = "";

            try {
                // getKeyIDString fills pojo from the row, since add_number is read from it next,
                // and returns the value used as this order's id for all child lookups; that value
                // is written back as pojo's id.
                tempOrderId = DBExportUtil.getKeyIDString(cursor, columnCount, pojo, "sync_order_id");
                // getString throws when add_number is absent, so such a row is logged and skipped,
                // and neither the order nor its details are added.
                String addNumber = pojo.getString("add_number");
                pojo.put("id",tempOrderId);
                order.put(pojo);

                // The add_number narrows detail extras to a single add batch of this order, so
                // only that round's items are collected.
                JSONObject jsonObject = getDetailAddAllData(context, tempOrderId, status, locationId,addNumber);

                // details and detailsMore are replaced on every row, while orderMore below
                // collects the RdOrderMore rows of all matched orders.
                details = jsonObject.getJSONArray("DetailAdd");
                detailsMore = jsonObject.getJSONArray("DetailMoreAdd");

                JSONArray moreTemp = getRdOrderMoreData(context, tempOrderId, locationId);
                for (int i = 0; i < moreTemp.length(); i++) {
                    orderMore.put(moreTemp.get(i));
                }
            } catch (Exception e) {
                Logger.e("TAG_NAME ===> RdOrder " + e.getMessage());
            }
        }
        cursor.close();

        allOrderData.put("rdOrder", order);
        allOrderData.put("rdDetail", details);
        allOrderData.put("rdOrderMore", orderMore);
        allOrderData.put("rdDetailMore", detailsMore);
        return allOrderData;
    }

    /** 获取 ReDetail数据 */
    private static JSONObject getDetailAllData(Context context, String tempOrderId, String locationId) throws Exception {
        // Without re_detail the returned object has no Detail key, and callers that read Detail
        // then get a JSONException, which they catch.
        JSONObject detailData = new JSONObject();
        JSONArray details = new JSONArray();

        if (!DBOperateUtil.exits(context, "re_detail")) return detailData;
        String querySQL = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*")
                , "re_detail"
                , DBSqlStringUtil.getStrArr("shop_order_id"
                        , "location_id"), " AND");
        // The two status values are concatenated into the SQL rather than bound, so only details
        // in the ORDERING or REFUND state are returned.
        querySQL += " AND (status = "+ DetailStatus.DETAIL_ORDERING.getValue()+" OR  status = "+ DetailStatus.DETAIL_REFUND.getValue() + ")";
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(querySQL, DBSqlStringUtil.
                getStrArr(tempOrderId, locationId));

        ReDetail pojo ;

        // Each row is mapped to a ReDetail and then to its upload JSON; a row that fails either
        // step is logged and left out, and the rest still go in.
        while (cursor.moveToNext()) {
            int columnCount = cursor.getColumnCount();
            JSONObject json = new JSONObject();

            try {
                pojo = ReOrderDBAssistUtil.getReDetail(cursor);
                json = ReOrderDBAssistUtil.getUploadOrderDetailByReDetail(pojo);
                details.put(json);
            } catch (Exception e) {
                Logger.e("TAG_NAME ===> ReDetails " + e.getMessage());
            }
        }
        detailData.put("Detail", details);

        cursor.close();
        return detailData;
    }

    /** 获取 ReDetailDel数据 */
    private static JSONObject getDetailCancelAllData(Context context, String tempOrderId, String locationId) throws Exception {
        // Same pattern as getDetailAllData but without a status filter: every re_detail_del row
        // for the order and location is returned under DetailCancel.
        JSONObject detailData = new JSONObject();
        JSONArray detailCancels = new JSONArray();

        // Without re_detail_del the object lacks DetailCancel, which makes the caller's
        // getJSONArray throw inside its own try block.
        if (!DBOperateUtil.exits(context, "re_detail_del")) return detailData;
        String querySQL = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*")
                , "re_detail_del"
                , DBSqlStringUtil.getStrArr("shop_order_id"
                        , "location_id"), " AND");

        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(querySQL, DBSqlStringUtil.
                getStrArr(tempOrderId, locationId));

        while (cursor.moveToNext()) {
            int columnCount = cursor.getColumnCount();
            JSONObject pojo = new JSONObject();
            try {
                // Each cancelled-detail row becomes one JSON object holding its columns; the
                // returned id value is not needed here.
                DBExportUtil.getKeyIDString(cursor, columnCount, pojo, "id");
                detailCancels.put(pojo);
            } catch (Exception e) {
                Logger.e("TAG_NAME ===> ReDetailCancel " + e.getMessage());
            }
        }
        detailData.put("DetailCancel", detailCancels);
        cursor.close();
        return detailData;
    }


    /** 获取 RdDetailMore数据 指定 RdOrder服务器ID*/
    private static JSONObject getDetailAddAllData(Context context, String tempOrderId, String status, String locationId, String addNumber) throws Exception {
        JSONObject detailData = new JSONObject();
        JSONArray detailAdds = new JSONArray();
        JSONArray DetailMore = new JSONArray();

        // Without RdDetailMore the object has neither DetailAdd nor DetailMoreAdd, so
        // getRdOrderAddData's getJSONArray throws and that order row is logged.
        if (!DBOperateUtil.exits(context, "RdDetailMore")) return detailData;
        String querySQL = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*")
                , "RdDetailMore"
                , DBSqlStringUtil.getStrArr("order_id"
                        , "sid"
                        , "add_number"), " AND");

        // Bound as order_id = tempOrderId, sid = locationId and add_number = addNumber, which
        // limits rows to one add batch of one order.
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(querySQL, DBSqlStringUtil.
                getStrArr(tempOrderId, locationId, addNumber));

        while (cursor.moveToNext()) {
            int columnCount = cursor.getColumnCount();
            JSONObject pojo = new JSONObject();
            try {
                // Each row is added to DetailMoreAdd as read and is then queried again by its id
                // through getRdDetailMoreData for DetailAdd, so both arrays grow by one entry per
                // row that reaches this point.
                String detailId = DBExportUtil.getKeyIDString(cursor, columnCount, pojo, "id");
                DetailMore.put(pojo);
                //这里的逻辑将一个订单的所有点菜加一起了
                JSONObject detailMoreData = getRdDetailMoreData(context,tempOrderId,detailId,locationId);
                detailAdds.put(detailMoreData);
            } catch (Exception e) {
                Logger.e("TAG_NAME ===> RdOrder " + e.getMessage());
            }
        }
        detailData.put("DetailAdd", detailAdds);
        detailData.put("DetailMoreAdd",DetailMore);
        cursor.close();
        return detailData;
    }

    /** 获取 RdDetail数据 指定 RdOrder服务器ID*/
    private static JSONArray getRdDetailAddData(Context context, String tempOrderId, String status, String locationId, String addNumber) {
        // Collects every RdDetail row of an order with the given detail_status and sid into an
        // array, one JSON object per row, using getQueryData2Json.
        JSONArray order = new JSONArray();

        if (!DBOperateUtil.exits(context, "RdDetail")) return order;
        String querySQL = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*")
                , "RdDetail"
                , DBSqlStringUtil.getStrArr("order_id"
                        , "detail_status"
                        , "sid"), " AND");

        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(querySQL, DBSqlStringUtil.
                getStrArr(tempOrderId, status, locationId));

        DBExportUtil.getQueryData2Json(order,cursor);

        cursor.close();
        return order;
    }

    /** 获取 RdDetailMore数据 指定 点菜ID*/
    private static JSONObject getRdDetailMoreData(Context context, String tempOrderId, String detailId, String sid) {
        // Every matching row is written into the same object, so if several rows match, later
        // column values replace earlier ones under the same keys.
        JSONObject order = new JSONObject();

        if (!DBOperateUtil.exits(context, "RdDetailMore")) return order;
        String querySQL = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*")
                , "RdDetailMore"
                , DBSqlStringUtil.getStrArr("order_id"
                        , "id"
                        , "sid"), " AND");

        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(querySQL, DBSqlStringUtil.
                getStrArr(tempOrderId, detailId, sid));
        while (cursor.moveToNext()) {
            int columnCount = cursor.getColumnCount();
            try {
                DBExportUtil.getKeyIDString(cursor, columnCount, order, "id");
            } catch (Exception e) {
                Logger.e("TAG_NAME ===> RdOrder " + e.getMessage());
            }
        }
        cursor.close();
        return order;
    }

    /** 获取 RdDetailCancelMore数据 指定单品ID*/
    private static JSONObject getRdDetailCancelMoreData(Context context, String tempOrderId, String detailCancelId, String sid) {
        // Mirrors getRdDetailMoreData over the DetailCancelMore table, keyed by order_id, the
        // cancelled item id and sid.
        JSONObject order = new JSONObject();

        if (!DBOperateUtil.exits(context, "DetailCancelMore")) return order;
        String querySQL = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*")
                , "DetailCancelMore"
                , DBSqlStringUtil.getStrArr("order_id"
                        , "id"
                        , "sid"), " AND");

        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(querySQL, DBSqlStringUtil.
                getStrArr(tempOrderId, detailCancelId, sid));
        while (cursor.moveToNext()) {
            int columnCount = cursor.getColumnCount();
            try {
                DBExportUtil.getKeyIDString(cursor, columnCount, order, "id");
            } catch (Exception e) {
                Logger.e("TAG_NAME ===> RdOrder " + e.getMessage());
            }
        }
        cursor.close();
        return order;
    }

    /** 获取 RdOrderMore数据 */
    private static JSONArray getRdOrderMoreData(Context context, String tempOrderId, String locationId) {
        // Returns all RdOrderMore rows whose id equals the order id and whose sid matches, one
        // JSON object per row; empty when the table is missing.
        JSONArray order = new JSONArray();

        if (!DBOperateUtil.exits(context, "RdOrderMore")) return order;
        String querySQL = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*")
                , "RdOrderMore"
                , DBSqlStringUtil.getStrArr("id"
                        , "sid"), " AND");

        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(querySQL, DBSqlStringUtil.
                getStrArr(tempOrderId, locationId));

        DBExportUtil.getQueryData2Json(order,cursor);

        cursor.close();
        return order;
    }

    /**
     * Collects re_log rows for one location and shop order created after currentTime, sorted by
     * id, each mapped through ReOrderDBAssistUtil to its upload form; a row that fails to map is
     * logged and left out.
     */
    public static JSONArray getReLogData(Context context, String locationId, String shop_order_id, String currentTime) {
        JSONArray log = new JSONArray();

        if (!DBOperateUtil.exits(context, "re_log")) return log;
        String querySQL = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*")
                , "re_log"
                , DBSqlStringUtil.getStrArr("location_id"
                        , "shop_order_id"), " AND");
        querySQL += " and create_time > ?";
        // The ORDER BY is appended after the create_time condition so that it ends the statement;
        // placing it earlier would break the WHERE clause.
        querySQL += DBSqlStringUtil.getOrderByClause(DBSqlStringUtil.getStrArr("id"), false);

        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(querySQL, DBSqlStringUtil.
                getStrArr(locationId, shop_order_id, String.valueOf(currentTime)));
        ReLog pojo ;

        while (cursor.moveToNext()) {
            JSONObject pojoJson = new JSONObject();
            try {
                pojo = ReOrderDBAssistUtil.getReLog(cursor);

                pojoJson = ReOrderDBAssistUtil.getUploadLogDataByReLog(pojo);

                log.put(pojoJson);
            } catch (Exception e) {
                ExceptionUtil.pST(e);
                Logger.e("TAG_NAME ===> RdLog " + e.getMessage());
            }
        }

        cursor.close();
        return log;
    }

    /** 获取 RdPayoff数据 / 指定SID RdOrder本地ID */
    public static JSONArray getRdPayoffData(Context context, String tempOrderId, String locationId) {

        // Binding order is sid first and order_id second, matching the column list below; every
        // matching payoff row becomes one JSON object in pays.
        JSONArray pays = new JSONArray();

        if (!DBOperateUtil.exits(context, "RdPayoff")) return pays;
        String querySQL = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*")
                , "RdPayoff"
                , DBSqlStringUtil.getStrArr("sid"
                        , "order_id"), " AND");

        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(querySQL, DBSqlStringUtil.
                getStrArr(locationId, tempOrderId));

        DBExportUtil.getQueryData2Json(pays, cursor);

        cursor.close();
        return pays;
    }

    /** 获取 RdOrder数据 / 结局订单方式下单 */
    public static JSONObject getUploadOrderData(Context context,
                                                String currentTime,
                                                String locationId,
                                                String status,
                                                String order_number) throws Exception {

        // Builds the upload payload for one RdOrder by order_number. Cancellations and payoffs are
        // added only when status is the settled status.
        JSONObject allOrderData = new JSONObject();

        // These header fields are set before the table check, so even the early return for a
        // missing RdOrder carries shopId, ver, updateBy, token and shopName.
        allOrderData.put("shopId",SPUtil.getSPData("ShopId"));
        allOrderData.put("ver","1.0.0.7");
        allOrderData.put("updateBy","ExampleApp");
        allOrderData.put("token","YOUR_TOKEN");
        allOrderData.put("shopName",SPUtil.getSPData("ShopName"));

        JSONObject order = new JSONObject();
        JSONArray rdDetails = new JSONArray();
        JSONArray rdDetailMores = new JSONArray();
        JSONArray rdDetailCancels = new JSONArray();
        JSONArray rdDetailCancelMores = new JSONArray();
        JSONArray rdPayoffs = new JSONArray();

        if (!DBOperateUtil.exits(context, "RdOrder")) {
            allOrderData.put("rdOrder", new JSONObject());
            return allOrderData;
        }
        String querySQL = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*")
                , "RdOrder"
                , DBSqlStringUtil.getStrArr("order_status"
                        , "sid"
                        , "order_number"), " AND");
        querySQL += " and b_time > ?";

        // status binds to order_status, locationId to sid, order_number to order_number and
        // currentTime to b_time.
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(querySQL, DBSqlStringUtil.
                getStrArr(status, locationId, order_number, String.valueOf(currentTime)));



        while (cursor.moveToNext()) {
            int columnCount = cursor.getColumnCount();
            JSONObject pojo = new JSONObject();
            String tempOrderId = "";

            try {
                // Here the returned key is id, the local RdOrder id, and it drives the detail
                // lookups unless the settled branch below replaces it.
                tempOrderId = DBExportUtil.getKeyIDString(cursor, columnCount, pojo, "id");

                // setUploadOrderData writes into the single shared order object, so with several
                // matching rows the fields of the last row remain.
                setUploadOrderData(order,pojo);
                getUploadOrderMoreData(context, tempOrderId, locationId);

                //根据状态去获取 区分已下单和结账
                if (status.equalsIgnoreCase(String.valueOf(OrderStatus.ORDER_STEELE.getValue()))){
                    //结账
                    //to upload id 还必须需要是sync_order_id！！！
                    String sync_orderId = StringUtil.getValue(pojo.get("sync_order_id"));
                    // Under the settled status tempOrderId switches to sync_order_id only when
                    // that value is non-empty; pojo's id is set to sync_order_id even when it is
                    // empty, while tempOrderId then keeps the local id.
                    if (!EmptyUtils.isEmpty(sync_orderId)){
                        tempOrderId = sync_orderId;
                    }
                    pojo.put("id",sync_orderId);
                }
                // Details are looked up in re_detail by shop_order_id, so tempOrderId must match
                // that column. getDetailAllData only fills Detail, so the has check yields an
                // empty rdDetailMores here.
                JSONObject jsonObject = getDetailAllData(context,tempOrderId,locationId);
                rdDetails = jsonObject.getJSONArray("Detail");
                rdDetailMores = jsonObject.has("DetailMore") ? jsonObject.getJSONArray("DetailMore") : new JSONArray();
                if (status.equalsIgnoreCase(String.valueOf(OrderStatus.ORDER_STEELE.getValue()))){
                    JSONObject jsonObjectCancel = getDetailCancelAllData(context,tempOrderId,locationId);
                    rdDetailCancels = jsonObjectCancel.getJSONArray("DetailCancel");
                    rdDetailCancelMores = jsonObjectCancel.has("DetailCancelMore") ? jsonObjectCancel.getJSONArray("DetailCancelMore") : new JSONArray();
                    // Each payoff is tagged with the requested order_number before it is added;
                    // rdPayoffs accumulates across rows, while the detail and cancel arrays are
                    // replaced per row.
                    JSONArray payoffs = getRdPayoffData(context, tempOrderId, locationId);
                    for (int i=0;i<payoffs.length();i++) {
                        JSONObject payoff = (JSONObject) payoffs.get(i);
                        payoff.put("orderNumber",order_number);
                        rdPayoffs.put(payoffs.get(i));
                    }
                }
            } catch (Exception e) {
                Logger.e("TAG_NAME ===> RdOrder " + e.getMessage());
            }

        }
        cursor.close();

        // youhuis, details, pays and logs are sent as empty arrays in this payload; the actual
        // items travel under the rd-prefixed keys set below.
        allOrderData.put("order", order);
        allOrderData.put("youhuis", new JSONArray());
        allOrderData.put("details",new JSONArray());
        allOrderData.put("pays", new JSONArray());
        allOrderData.put("logs", new JSONArray());

        allOrderData.put("rdDetail", rdDetails);
        allOrderData.put("rdDetailMore", rdDetailMores);
        // Cancellation and payoff keys are present only for the settled status; under any other
        // status the payload has no rdDetailCancel, rdDetailCancelMore or rdPayoff keys at all.
        if (status.equalsIgnoreCase(String.valueOf(OrderStatus.ORDER_STEELE.getValue()))) {
            allOrderData.put("rdDetailCancel", rdDetailCancels);
            allOrderData.put("rdDetailCancelMore", rdDetailCancelMores);
            allOrderData.put("rdPayoff", rdPayoffs);
        }
        return allOrderData;
    }

    /**
     * Copies a few RdOrder columns into target under their upload names; orderId is always reset
     * to an empty string, shopId comes from preferences, and addfee is normalised with
     * getDecimalValue. A null source leaves target untouched.
     */
    private static void setUploadOrderData(JSONObject target,JSONObject orgin) throws Exception {
        if (orgin==null) return;
        target.put("orderId","");
        target.put("addfee"
                ,StringUtil.getDecimalValue(orgin.get("addfee")));
        target.put("shopId",SPUtil.getSPData("ShopId"));
        //添加包厢名
        target.put("hallName",StringUtil.getValue(orgin.get("hall_name")));
        target.put("peopleNum",StringUtil.getValue(orgin.get("people_num")));
        target.put("isChargeback",StringUtil.getValue(orgin.get("is_chargeback")));
    }

    /** 获取 RdOrderMore数据 */
    private static JSONObject getUploadOrderMoreData(Context context, String order_id, String locationId) {
        // Unlike getRdOrderMoreData, this uses the single-object form of getQueryData2Json, so the
        // result is one object rather than an array of rows.
        JSONObject order = new JSONObject();

        if (!DBOperateUtil.exits(context, "RdOrderMore")) return order;
        String querySQL = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*")
                , "RdOrderMore"
                , DBSqlStringUtil.getStrArr("id"
                        , "sid"), " AND");

        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(querySQL, DBSqlStringUtil.
                getStrArr(order_id, locationId));

        order = DBExportUtil.getQueryData2Json(cursor);

        cursor.close();
        return order;
    }



    /**
     * Builds the view of one table: its order id, status and table id, plus tableInfo holding the
     * current ReOrder, its detail batches and its refunded items. Returns null when no DlTable
     * matches sid and tableId.
     */
    public static JSONObject getTableOrderData(Context mContext, String sid, String tableId) throws JSONException {
        JSONObject json = new JSONObject();
        DlTable dlTable = AreaDBQueryUtil.getDlTableByTableID(mContext,sid,tableId);
        if (EmptyUtils.isEmpty(dlTable)) return null;
        json.put("orderId",StringUtil.getValue(dlTable.orderId));
        json.put("status",StringUtil.getValue(dlTable.status));
        json.put("tableId",StringUtil.getIntValue(dlTable.tablesId));

        JSONObject tableInfo = new JSONObject();

        ReOrder reOrder = null;
        ArrayList<ReDetail> reDetails = new ArrayList<>();
        ArrayList<ReDetailDel> reDetailDels = new ArrayList<>();
        // Order data is loaded only when the table holds a non-blank order id; otherwise reOrder
        // stays null, the details lists stay empty, and the no-order branch runs.
        if (!StringUtil.getValue(dlTable.orderId).trim().isEmpty()){
            reOrder = ReOrderDBQueryUtil.getCurrentReOrderByNo(mContext,StringUtil.getValue(dlTable.orderId));
            reDetails = ReOrderDBQueryUtil.getCurrentReDetails(mContext,sid,StringUtil.getValue(dlTable.orderId));
            reDetailDels = ReOrderDBQueryUtil.getCurrentReDetailDels(mContext,sid,StringUtil.getValue(dlTable.orderId));
        }

        // With no order, total is an empty string and menuQuantity is 0, and order is an empty
        // object, so consumers should not expect the order fields here.
        if (EmptyUtils.isEmpty(reOrder)){
            //无订单信息
            tableInfo.put("order",new JSONObject());
            tableInfo.put("total","");
            tableInfo.put("menuQuantity",0);
        }else {
            tableInfo.put("total", StringUtil.getDecimalValue(reOrder.amount));
            JSONObject order = new JSONObject();
            if (EmptyUtils.isEmpty(reDetails)){
                tableInfo.put("menuQuantity", 0);
                order.put("addVOList",new JSONArray());
            }else {
                // menuQuantity counts detail rows, not the sum of their quantities, so two rows of
                // three dishes each give 2.
                tableInfo.put("menuQuantity", reDetails.size());
                JSONArray addVOList = new JSONArray();
                // One batch is built per add round, from 0 through addNum inclusive: an addNum of
                // 2 gives batches 0, 1 and 2, and an addNum of 0 gives only batch 0.
                for (int i = 0;i<StringUtil.getIntValue(reOrder.addNum)+1;i++){
                    Logger.e("添加第"+ (i + 1) +"批次点菜数据");
                    addVOList.put(getAddVOs(mContext, sid, reOrder, i));
                }
                order.put("addVOList", addVOList);
            }
            order.put("amount", StringUtil.getDecimalValue(reOrder.amount));
            order.put("describe", StringUtil.getValue(reOrder.memo));
            order.put("directDSAmount", StringUtil.getDecimalValue(reOrder.directAmount));
            order.put("discount", StringUtil.getDecimalValue(reOrder.discount));
            order.put("dsAmount", StringUtil.getDecimalValue(reOrder.dsAmount));
            // isPayOff and payOff both come from isPayoff, and op and palmID both come from
            // palmId, so each of those fields appears under two keys.
            order.put("isPayOff", StringUtil.getBooleanValue(reOrder.isPayoff));
            order.put("op", StringUtil.getValue(reOrder.palmId));
            order.put("orderDateTime", StringUtil.getValue(reOrder.orderTime));
            order.put("orderId", StringUtil.getValue(reOrder.shopOrderId));
            order.put("palmID", StringUtil.getValue(reOrder.palmId));
            order.put("payOff", StringUtil.getBooleanValue(reOrder.isPayoff));
            order.put("payway", StringUtil.getValue(reOrder.payWay));
            order.put("peopleNum", StringUtil.getIntValue(reOrder.peopleNum));
            order.put("tableId", StringUtil.getIntValue(reOrder.tableId));
            order.put("tableName",StringUtil.getValue(reOrder.tableName));
            order.put("kind",new JSONObject());
            order.put("orcd","");
            tableInfo.put("order",order);
        }

        // Refunds are built from ReDetailDel rows with the same per-item fields and menu lookups
        // as the batch info in getAddVOs.
        if (EmptyUtils.isEmpty(reDetailDels)){
            tableInfo.put("refund",new JSONArray());
        }else {
            JSONArray refund = new JSONArray();
            //记录餐费 (明细金额-账单打折金额-明细打折金额-明细消费券金额-明细积分抵消金额)
            BigDecimal money = BigDecimal.ZERO;
            for (int i=0;i<reDetailDels.size();i++){
                ReDetailDel reDetailDel = reDetailDels.get(i);
                // Net amount after discounts, for example amount 50 minus singleDsAm 5, orderDsAm
                // 10, priceDsAm 0 and dsAmount 40 gives -5, which the check below clamps to 0.
                BigDecimal dismny = reDetailDel.amount.subtract(reDetailDel.singleDsAm).subtract(reDetailDel.orderDsAm)
                        .subtract(reDetailDel.priceDsAm).subtract(reDetailDel.dsAmount);
                //小于0时按0计
                if (dismny.compareTo(BigDecimal.ZERO)<0){
                    dismny = BigDecimal.ZERO;
                }
                money = money.add(dismny);

                JSONObject refundDetail = new JSONObject();
                // Item fields are copied as they are held on ReDetailDel, without the StringUtil
                // normalisation used for the order fields above.
                refundDetail.put("addNum",reDetailDel.addNum);
                refundDetail.put("amount",reDetailDel.amount);
                refundDetail.put("cancelNum",reDetailDel.cancelNum);
                refundDetail.put("describe",reDetailDel.memo);
                refundDetail.put("detailId",reDetailDel.id);
                refundDetail.put("discount",reDetailDel.discount);
                refundDetail.put("menuId",reDetailDel.menuId);
                refundDetail.put("menuName",reDetailDel.menuName);
                refundDetail.put("palmID",reDetailDel.palmId);
                refundDetail.put("price",reDetailDel.price);
                refundDetail.put("quantity",reDetailDel.quantity);
                refundDetail.put("unit",reDetailDel.unit);
                refundDetail.put("MNTY",reDetailDel.mnty);

                // scsn -1 and an empty scna are written when the menu is missing or has no scCode;
                // when scCode exists, scCode is written instead of scsn and scna comes from the
                // DlStca lookup, or is empty if none is found.
                DlMenu menu = DlMenuDBQueryUtil.getDlMenuByID(mContext,StringUtil.getValue(reDetailDel.menuId));
                if (EmptyUtils.isEmpty(menu)){
                    refundDetail.put("scsn",-1);
                    refundDetail.put("scna","");
                }else {
                    if (EmptyUtils.isEmpty(menu.scCode)){
                        refundDetail.put("scsn",-1);
                        refundDetail.put("scna","");
                    }else {
                        refundDetail.put("scCode",StringUtil.getValue(menu.scCode));
                        DlStca sca = DlMenuDBQueryUtil.getCurrentSTCAByMenuSCSN(mContext,StringUtil.getValue(menu.scCode));
                        if (EmptyUtils.isEmpty(sca)){
                            refundDetail.put("scna","");
                        }else {
                            refundDetail.put("scna", StringUtil.getValue(sca.scna));
                        }
                    }
                    // Across every mnty branch here, MSID, MSQT and SMID end up as -1, 0 and -1;
                    // only an mnty of 3 also performs an Mlst lookup.
                    if (EmptyUtils.isEmpty(reDetailDel.mnty)||
                            (!(StringUtil.getIntValue(reDetailDel.mnty) == 2)
                                    &&!(StringUtil.getIntValue(reDetailDel.mnty)==3))){
                        refundDetail.put("MSID",-1);
                        refundDetail.put("MSQT",0);
                        refundDetail.put("SMID",-1);
                    }else {
                        if (StringUtil.getIntValue(reDetailDel.mnty)==2){
                            refundDetail.put("MSID",-1);
                            refundDetail.put("MSQT",0);
                            refundDetail.put("SMID",-1);
                        }else if (StringUtil.getIntValue(reDetailDel.mnty)==3){
                            Mlst mlst = DlMenuDBQueryUtil.getCurrentMlstByMenuId(mContext,StringUtil.getValue(reDetailDel.menuId));
                            if (EmptyUtils.isEmpty(mlst)){
                                refundDetail.put("MSID",-1);
                                refundDetail.put("MSQT",0);
                                refundDetail.put("SMID",-1);
                            }else {
                                refundDetail.put("MSID",-1);
                                refundDetail.put("MSQT",0);
                                refundDetail.put("SMID",-1);
                            }
                        }
                    }
                }
                refund.put(refundDetail);
            }
            tableInfo.put("refund",refund);
        }

        json.put("tableInfo", tableInfo);
        return json;
    }

    /**
     * Builds one batch entry for addNum. An empty batch reports money 0, num 0 and an empty info
     * list.
     */
    private static JSONObject getAddVOs(Context mContext, String sid, ReOrder currentOrder, int addNum) throws JSONException {
        JSONObject addVO = new JSONObject();
        JSONArray array = new JSONArray();
        addVO.put("addNum",addNum);
        // Details are fetched for this order's shopOrderId and the zero-based addNum, so each call
        // covers exactly one add round.
        ArrayList<ReDetail> reDetailList = ReOrderDBQueryUtil.getCurrentReDetailsByAddNum(mContext,sid
                ,StringUtil.getValue(currentOrder.shopOrderId),addNum);
        if (EmptyUtils.isEmpty(reDetailList)){
            addVO.put("dateTime" , "");
            addVO.put("describe" , "");
            addVO.put("info" , array);
            addVO.put("money" , 0);
            addVO.put("num" , 0);
        }else {
            //如果存在
            if (!EmptyUtils.isEmpty(reDetailList.get(reDetailList.size()-1))){
                addVO.put("dateTime" , StringUtil.getValue(reDetailList.get(reDetailList.size()-1).updateTime));
            }else {
                addVO.put("dateTime" , "");
            }
            addVO.put("describe" , "");
            // num counts the detail rows in this batch, not the sum of their quantities.
            addVO.put("num" , reDetailList.size());
            //记录餐费 (明细金额-账单打折金额-明细打折金额-明细消费券金额-明细积分抵消金额)
            BigDecimal money = BigDecimal.ZERO;//总的减的差
            for (int k=0;k<reDetailList.size();k++){
                ReDetail reDetail = reDetailList.get(k);
                // Same net as for refunds: amount 20 minus singleDsAm 2, orderDsAm 3, priceDsAm 0
                // and dsAmount 0 gives 15, and any negative result is clamped to 0 below.
                BigDecimal dismny = reDetail.amount.subtract(reDetail.singleDsAm).subtract(reDetail.orderDsAm)
                        .subtract(reDetail.priceDsAm).subtract(reDetail.dsAmount);
                //小于0时按0计
                if (dismny.compareTo(BigDecimal.ZERO)<0){
                    dismny = BigDecimal.ZERO;
                }
                // money sums the clamped nets of this batch and becomes its reported total; for
                // example, nets of 12.5, 0 and 7.5 give 20.
                money = money.add(dismny);

                JSONObject info = new JSONObject();
                info.put("addNum", addNum);//要0起始
                info.put("amount", reDetail.amount);
                info.put("cancelNum", reDetail.cancelNum);
                info.put("describe", reDetail.memo);
                info.put("detailId", reDetail.id);
                info.put("discount", reDetail.discount);
                info.put("menuId", reDetail.menuId);
                info.put("menuName",reDetail.menuName);
                info.put("palmID", reDetail.palmId);
                info.put("price", reDetail.price);
                info.put("quantity", reDetail.quantity);
                info.put("unit",reDetail.unit);
                info.put("MNTY",reDetail.mnty);

                // The same menu, scCode and DlStca lookups as for refunds decide scsn, scCode and
                // scna for each item.
                DlMenu menu = DlMenuDBQueryUtil.getDlMenuByID(mContext,StringUtil.getValue(reDetail.menuId));
                if (EmptyUtils.isEmpty(menu)){
                    info.put("scsn",-1);
                    info.put("scna","");
                }else {
                    if (EmptyUtils.isEmpty(menu.scCode)){
                        info.put("scsn",-1);
                        info.put("scna","");
                    }else {
                        info.put("scCode",StringUtil.getValue(menu.scCode));
                        DlStca sca = DlMenuDBQueryUtil.getCurrentSTCAByMenuSCSN(mContext,StringUtil.getValue(menu.scCode));
                        if (EmptyUtils.isEmpty(sca)){
                            info.put("scna","");
                        }else {
                            info.put("scna",StringUtil.getValue(sca.scna));
                        }
                    }
                    // As with refunds, every mnty branch here writes MSID -1, MSQT 0 and SMID -1,
                    // and only an mnty of 3 performs an Mlst lookup.
                    if (EmptyUtils.isEmpty(reDetail.mnty)||
                            (!(StringUtil.getIntValue(reDetail.mnty) == 2)
                                    &&!(StringUtil.getIntValue(reDetail.mnty)==3))){
                        info.put("MSID",-1);
                        info.put("MSQT",0);
                        info.put("SMID",-1);
                    }else {
                        if (StringUtil.getIntValue(reDetail.mnty)==2){
                            info.put("MSID",-1);
                            info.put("MSQT",0);
                            info.put("SMID",-1);
                        }else if (StringUtil.getIntValue(reDetail.mnty)==3){
                            Mlst mlst = DlMenuDBQueryUtil.getCurrentMlstByMenuId(mContext,StringUtil.getValue(reDetail.menuId));
                            if (EmptyUtils.isEmpty(mlst)){
                                info.put("MSID",-1);
                                info.put("MSQT",0);
                                info.put("SMID",-1);
                            }else {
                                info.put("MSID",-1);
                                info.put("MSQT",0);
                                info.put("SMID",-1);
                            }
                        }
                    }
                }
                array.put(info);
            }
            // money is written through getDecimalValue, so the batch total has the same decimal
            // form as the order amounts in getTableOrderData.
            addVO.put("money" , StringUtil.getDecimalValue(money));
            addVO.put("info" , array);
        }
        return addVO;
    }

}
