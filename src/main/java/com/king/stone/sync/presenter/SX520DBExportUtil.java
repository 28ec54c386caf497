/*
 * Reads rows from the local SQLite tables through DataBaseDao and turns them into JSON for export,
 * storing every copied column value as a string and SQL NULL as an empty string. Each public
 * method first checks that its table exists and returns an empty array or object if it does not.
 * Parent rows such as orders, members, loss records and exchanges are copied by getKeyIDString,
 * and the key it returns drives a child query whose array is nested under a fixed name. Flat lists
 * go through getQueryData2Json. Many queries keep only rows newer than a passed time string, and
 * the shop balance is the sum of four separate queries.
 */
package com.king.stone.sync.presenter;

import android.content.Context;
import android.database.Cursor;

import com.dh.library.database.DBOperateUtil;
import com.dh.library.database.DBSqlStringUtil;
import com.dh.library.database.DataBaseDao;
import com.dh.library.util.StringUtil;
import com.orhanobut.logger.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 构建导出数据库数据是对应的数据接口和内容
 *
 */
public class SX520DBExportUtil {
	/**
	 * 导出指定表中创建时间晚于登录时间的数据
	 */
	public static JSONArray getTableData(Context context, String tableName, String loginTime){
		// The result stays an empty array when the table is missing, so callers get an array on
		// every path, never null.
		JSONArray jsonArray = new JSONArray();
		if(!DBOperateUtil.exits(context, tableName)){
			return jsonArray;
		}
		String dbQueryPartSQL = DBSqlStringUtil.dbQueryAllSQL(tableName);
		// The time filter is appended as one more AND condition, so loginTime binds to its single
		// placeholder. The comparison is strict, so a row whose created_time equals loginTime is
		// left out.
		dbQueryPartSQL += " and created_time > ?";
		Cursor cursor = DataBaseDao.getInstance(context).rawQuery(dbQueryPartSQL, new String[] { loginTime });
		// Each row becomes one JSON object keyed by column name. A column whose put throws is
		// logged and missing from the object, but the row is still added.
		while (cursor.moveToNext()) {
			int columns = cursor.getColumnCount();
			JSONObject rowObjData = new JSONObject();
			for (int i = 0; i < columns; i++) {
				if (cursor.getColumnName(i) != null) {
					try {
						// SQL NULL is written as "" so a null column still shows up as a key in
						// the row object.
						if (cursor.getString(i) != null){
							Logger.i("TAG_NAME", cursor.getString(i));
							rowObjData.put(cursor.getColumnName(i), cursor.getString(i));
						}
						else {
							rowObjData.put(cursor.getColumnName(i), "");
						}
					} catch (Exception e) {
						Logger.e("TAG_NAME", e.getMessage());
					}
				}
			}
			jsonArray.put(rowObjData);
		}
		cursor.close();
		return jsonArray;
	}

	/**
	 * 导出订单数据，每个订单附带商品项和退款项
	 */
	public static JSONArray getOrderData(Context context, String loginTime, String shopId) throws Exception{
		JSONArray jsonArray = new JSONArray();
		if(!DBOperateUtil.exits(context, "bas_order")){
			return jsonArray;
		}
		// Selects all bas_order columns where status, order_status, pay_status and shop_id equal
		// the first four bind values in that order ("1", "4", "1", shopId). The appended
		// modified_time condition takes loginTime as the fifth value.
		String dbOrderQueryPartSQL = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr(new String[] { "*" }), "bas_order", DBSqlStringUtil.getStrArr(new String[] { "status", "order_status", "pay_status", "shop_id"}), " and");
		dbOrderQueryPartSQL += " and modified_time > ?";
		Cursor orderCursor = DataBaseDao.getInstance(context).rawQuery(dbOrderQueryPartSQL, DBSqlStringUtil.getStrArr(new String[] { "1","4","1", shopId, loginTime}));
		while (orderCursor.moveToNext()) {
			int columns = orderCursor.getColumnCount();
			JSONObject rowObjData = new JSONObject();
            // The whole row sits in one try. If copying the columns or storing either child array
            // throws, the order is logged and never added half-built, and the loop moves on to the
            // next order.
            try {
				// 获取orderID，商品项和退款项中使用
                String keyID = getKeyIDString(orderCursor, columns, rowObjData, "order_id");
				// 获取商品项信息
				rowObjData.put("order_item", getOrderItemData(context, keyID, loginTime));
				// 获取退款项信息
				rowObjData.put("order_refund", getOrderRefundData(context, keyID, loginTime));
				jsonArray.put(rowObjData);
            } catch (Exception e) {
                Logger.e("TAG_NAME ===> bas_order " + e.getMessage());
            }
        }
		orderCursor.close();
		return jsonArray;
	}

	/**
	 * 获得订单的商品信息
	 * @param context
	 * @param orderID
     * @param startTime
     * @return
     */
	private static JSONArray getOrderItemData(Context context, String orderID, String startTime){
		JSONArray jsonArray = new JSONArray();
		if(!DBOperateUtil.exits(context, "bas_order_item")){
			return jsonArray;
		}
		// Items are matched to the order by order_id, with status "1" and sub_order_status "4".
		// There is no time condition here, so every matching item of an exported order is
		// included.
		String dbQueryPartSQL = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr(new String[] { "*" }), "bas_order_item", DBSqlStringUtil.getStrArr(new String[] { "status", "order_id", "sub_order_status"}), " and");
		Cursor cursor = DataBaseDao.getInstance(context).rawQuery(dbQueryPartSQL, DBSqlStringUtil.getStrArr(new String[] { "1", orderID, "4" }));
		getQueryData2Json(jsonArray, cursor);
		cursor.close();
		return jsonArray;
	}

	/**
	 * 获得订单的退款信息
	 */
	private static JSONArray getOrderRefundData(Context context, String orderID, String startTime){
		JSONArray jsonArray = new JSONArray();
		if(!DBOperateUtil.exits(context, "bas_order_refund")){
			return jsonArray;
		}
		// Refunds are matched on status "1" and order_id only, with no time condition.
		String dbQueryPartSQL = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr(new String[] { "*" }), "bas_order_refund", DBSqlStringUtil.getStrArr(new String[] { "status", "order_id"}), " and");
		Cursor cursor = DataBaseDao.getInstance(context).rawQuery(dbQueryPartSQL, DBSqlStringUtil.getStrArr(new String[] { "1", orderID }));
		getQueryData2Json(jsonArray, cursor);
		cursor.close();
		return jsonArray;
	}

	/**
	 * 导出会员数据，每个会员附带余额记录和积分记录
	 */
	public static JSONArray getMemberData(Context context, String shopId, String loginTime, String userId) throws Exception{
		JSONArray jsonArray = new JSONArray();
		if(!DBOperateUtil.exits(context, "bas_member")){
			return jsonArray;
		}
		// Members are chosen by status "1" and shopId alone. loginTime narrows only their balance
		// and point logs, so every active member of the shop is exported even if nothing about
		// them changed.
		String dbQueryPartSQL = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr(new String[] { "*" }), "bas_member", DBSqlStringUtil.getStrArr(new String[] { "status", "shop_id"}), " and");
		Cursor cursor = DataBaseDao.getInstance(context).rawQuery(dbQueryPartSQL, DBSqlStringUtil.getStrArr(new String[] { "1", shopId}));
		while (cursor.moveToNext()) {
			int columns = cursor.getColumnCount();
			JSONObject rowObjData = new JSONObject();
			try {
				// The member key is the id column. If that column is missing or NULL, "0" is
				// passed to both child lookups.
				String keyID = getKeyIDString(cursor, columns, rowObjData, "id");
				// 获取会员余额记录
				rowObjData.put("member_balance_log", getMemberBalanceLogData(context, keyID, loginTime, userId));
				// 获取会员积分记录
				rowObjData.put("point_log", getMemberPointLogData(context, keyID, loginTime, shopId));
				jsonArray.put(rowObjData);
			} catch (Exception e) {
				Logger.e("TAG_NAME ===> bas_member " + e.getMessage());
			}
		}
		cursor.close();
		return jsonArray;
	}

	/**
	 * 获取指定会员的流水账数据
	 * @param context
	 * @param memberID
	 * @param startTime
	 * @param loginUserID
     * @return
     */
	private static JSONArray getMemberBalanceLogData(Context context, String memberID, String startTime, String loginUserID){
		JSONArray jsonArray = new JSONArray();
		if(!DBOperateUtil.exits(context, "bas_member_balance_log")){
			return jsonArray;
		}
		// Balance log rows must match both the member and loginUserID and have create_time after
		// startTime. The three bind values follow that order.
		String dbQueryPartSQL = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr(new String[] { "*" }), "bas_member_balance_log", DBSqlStringUtil.getStrArr(new String[] { "member_id", "user_id"}), " and");
		dbQueryPartSQL += " and create_time > ?";
		Cursor cursor = DataBaseDao.getInstance(context).rawQuery(dbQueryPartSQL, DBSqlStringUtil.getStrArr(new String[] { memberID, loginUserID, startTime }));
		getQueryData2Json(jsonArray, cursor);
		cursor.close();
		return jsonArray;
	}

	/**
	 * 获取店铺当前余额
	 */
	public static JSONObject getShopBalanceData(Context context, String shopId, String loginTime, String userId) throws JSONException{
		// If either bas_payment or bas_order is missing, the object has no balance key at all
		// rather than a zero balance.
		JSONObject jsonObject = new JSONObject();
		if(!DBOperateUtil.exits(context, "bas_payment")){
			return jsonObject;
		}
		if(!DBOperateUtil.exits(context, "bas_order")){
			return jsonObject;
		}
		String balance = getShopCurrentBalance(context, shopId, loginTime, userId);
		jsonObject.put("balance", balance);
		return jsonObject;
	}

	/*
	店铺余额 = 初始余额 + 现金订单金额 + 充值金额 + 余额现金订单金额(要减去会员折扣)
	 */
	private static String getShopCurrentBalance(Context context, String shopId, String startTime, String userId){
		// Example: an initial balance of 100, cash orders of 50.5, recharges of 20 and
		// balance-cash orders of 9.5 add up to 180.0, which doubleFormat renders with two
		// decimals. Only the first term ignores startTime; the other three count activity after
		// it.
		double initShopBalance = getShopBalance(context, shopId);
		double cashOrderPayment = getShopBalanceByCashpayOrder(context, startTime, shopId, userId);
		double rechargeAmount = getShopBalanceByRecharge(context, startTime, userId);
		double balanceCashOrderPayment = getShopBalanceByBalanceCashpayOrder(context, startTime, shopId, userId);
		return StringUtil.doubleFormat(initShopBalance+cashOrderPayment+rechargeAmount+balanceCashOrderPayment, 2);
	}

	/**
	 * 本地店铺余额
	 * @param context
	 * @param shopId
	 * @return
     */
	private static double getShopBalance(Context context, String shopId){
		// Stays 0.0 when no active row matches the shop. If several rows match, the loop keeps the
		// last one's balance.
		double balance = 0.0;
		String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr(new String[] { "balance" }),
                "bas_shop", DBSqlStringUtil.getStrArr(new String[] { "shop_id", "status"}), " and");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, DBSqlStringUtil.getStrArr(new String[] {shopId, "1"}));
        while (cursor.moveToNext()) {
            balance = cursor.getDouble(cursor.getColumnIndex("balance"));
        }
        cursor.close();
		return balance;
	}

	/**
	 * 现金订单的收款金额
	 * @param context
	 * @param startTime
	 * @param shopId
     * @return
     */
	private static double getShopBalanceByCashpayOrder(Context context, String startTime, String shopId, String userId){
		double payment = 0.0;
		// The sum query yields one aggregate row, so the loop reads it once. Bind values follow
		// the listed columns: payment_code "cashpay", status "1", userId, pay_status "1",
		// order_status "4", shopId, and then startTime for pay_time.
		String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr(new String[] { "sum(payment)"}),
				"bas_order", DBSqlStringUtil.getStrArr(new String[] { "payment_code", "status", "user_id", "pay_status", "order_status", "shop_id"}), " and");
		sql += " and pay_time > ?";
		Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, DBSqlStringUtil.getStrArr(new String[] { "cashpay", "1", userId, "1", "4", shopId, startTime}));
		while (cursor.moveToNext()) {
			payment = cursor.getDouble(0);
		}
		cursor.close();
		return payment;
	}

	/**
	 * 充值的金额
	 * @param context
	 * @param startTime
	 * @return
     */
	private static double getShopBalanceByRecharge(Context context, String startTime, String userId){
		double rechargeAmount = 0.0;
		// Recharges come from bas_payment rows with payment_code "cashpay", this userId,
		// pay_status "2" and payment_type "2", whose end_time is after startTime.
		String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr(new String[] { "sum(amount)"}),
				"bas_payment", DBSqlStringUtil.getStrArr(new String[] { "payment_code", "user_id", "pay_status", "payment_type"}), " and");
		sql += " and end_time > ?";
		Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, DBSqlStringUtil.getStrArr(new String[] { "cashpay", userId, "2", "2", startTime }));
		while (cursor.moveToNext()) {
			rechargeAmount = cursor.getDouble(0);
		}
		cursor.close();
		return rechargeAmount;
	}

	/**
	 * 会员现金收款的数量（减去会员折扣金额）
	 * @param context
	 * @param startTime
	 * @param shopId
	 * @return
	 */
	private static double getShopBalanceByBalanceCashpayOrder(Context context, String startTime, String shopId, String userId){
		double payment = 0.0;
		// Uses the same filters as the cash order sum but with payment_code "balancepay-cashpay".
		// Each order contributes payment minus member_discount, so payment 30 with a discount of 3
		// adds 27.
		String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr(new String[] { "sum(payment - member_discount)"}),
				"bas_order", DBSqlStringUtil.getStrArr(new String[] { "payment_code", "status", "user_id", "pay_status", "order_status", "shop_id"}), " and");
		sql += " and pay_time > ?";
		Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, DBSqlStringUtil.getStrArr(new String[] { "balancepay-cashpay", "1", userId, "1", "4", shopId, startTime}));
		while (cursor.moveToNext()) {
			payment = cursor.getDouble(0);
		}
		cursor.close();
		return payment;
	}

	/**
	 * 指定会员的积分日志
	 * @param memberID
	 * @param startTime
	 * @return
     */
	private static JSONArray getMemberPointLogData(Context context, String memberID, String startTime, String shopId){
		JSONArray jsonArray = new JSONArray();
		if(!DBOperateUtil.exits(context, "bas_point_log")){
			return jsonArray;
		}
		// Point log rows are limited to the member, the shop, and create_time after startTime,
		// bound in that order.
		String dbQueryPartSQL = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr(new String[] { "*" }), "bas_point_log", DBSqlStringUtil.getStrArr(new String[] { "member_id", "shop_id"}), " and");
		dbQueryPartSQL += " and create_time > ?";
		Cursor cursor = DataBaseDao.getInstance(context).rawQuery(dbQueryPartSQL, DBSqlStringUtil.getStrArr(new String[] { memberID, shopId, startTime }));
		getQueryData2Json(jsonArray, cursor);
		cursor.close();
		return jsonArray;
	}

	/**
	 * Shared row-to-JSON copier for child queries. It reads from the cursor's current position to
	 * the end, so it needs a fresh cursor to get every row. It appends one object per row to the
	 * caller's array, writes nulls as "" and logs any column that fails. It does not close the
	 * cursor; each caller closes it afterwards.
	 */
	private static void getQueryData2Json(JSONArray jsonArray, Cursor cursor){
		while (cursor.moveToNext()) {
			int columns = cursor.getColumnCount();
			JSONObject rowObjData = new JSONObject();
			for (int i = 0; i < columns; i++) {
				if (cursor.getColumnName(i) != null) {
					try {
						if (cursor.getString(i) != null)
							rowObjData.put(cursor.getColumnName(i), cursor.getString(i));
						else {
							rowObjData.put(cursor.getColumnName(i), "");
						}
					} catch (Exception e) {
						Logger.e(e.getMessage());
					}
				}
			}
			jsonArray.put(rowObjData);
		}
	}

	/**
	 * 将查询的数据库json格式和外键ID生成的过程
	 * @param cursor
	 * @param columns
	 * @param rowObjData
	 * @param strKeyColumnName
     * @return
     * @throws JSONException
     */
	private static String getKeyIDString(Cursor cursor, int columns, JSONObject rowObjData, String strKeyColumnName) throws JSONException {
		// Defaults to "0" when the key column is absent or NULL, and child queries then look up
		// "0". The column name is matched case-insensitively, and if several columns match, the
		// last non-null one wins. Unlike getQueryData2Json, a failing put is not caught here; it
		// propagates to the caller, which drops the whole parent row.
		String keyID = "0";
		for (int i = 0; i < columns; i++) {
            if (cursor.getColumnName(i) != null) {
				if (cursor.getString(i) != null) {
					if (cursor.getColumnName(i).equalsIgnoreCase(strKeyColumnName)) {
						keyID = cursor.getString(i);
					}
					rowObjData.put(cursor.getColumnName(i), cursor.getString(i));
				} else {
					rowObjData.put(cursor.getColumnName(i), "");
				}
            }
		}
		return keyID;
	}

	/**
	 * 获取损耗数据
	 * @param context
	 * @param shopId
	 * @param loginTime
     * @return
     * @throws Exception
     */
	public static JSONArray getGoodsLossData(Context context, String shopId, String loginTime, String userId) throws Exception{
		JSONArray jsonArray = new JSONArray();
		if(!DBOperateUtil.exits(context, "bas_goods_loss")){
			return jsonArray;
		}
		// Loss records need status "1", the shop and the user, and create_time after loginTime.
		String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr(new String[] { "*" }), "bas_goods_loss", DBSqlStringUtil.getStrArr(new String[] { "status", "shop_id", "user_id"}), " and");
        sql += " and create_time > ?";
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, DBSqlStringUtil.getStrArr(new String[] {"1",shopId, userId, loginTime}));
		while (cursor.moveToNext()) {
            int columns = cursor.getColumnCount();
			JSONObject rowObjData = new JSONObject();
            try {
                String keyID = getKeyIDString(cursor, columns, rowObjData, "id");
                // 获取损耗商品信息
                rowObjData.put("goods_loss_item", getGoodsLossItemData(context, keyID));
                jsonArray.put(rowObjData);
            } catch (Exception e) {
                Logger.e("TAG_NAME ===> bas_good_loss " + e.getMessage());
            }
        }
		cursor.close();
		return jsonArray;
	}

	/**
	 * 获取损耗商品信息
	 * @param goodLossID
	 * @return
     */
	private static JSONArray getGoodsLossItemData(Context context, String goodLossID){
		JSONArray jsonArray = new JSONArray();
		if(!DBOperateUtil.exits(context, "bas_goods_loss_item")){
			return jsonArray;
		}
		// Items link to their loss record through goods_loss_id and must have status "1"; they
		// have no time condition.
		String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr(new String[] { "*" }), "bas_goods_loss_item", DBSqlStringUtil.getStrArr(new String[] { "goods_loss_id", "status"}), " and");
		Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, DBSqlStringUtil.getStrArr(new String[] { goodLossID, "1"}));
		getQueryData2Json(jsonArray, cursor);
		cursor.close();
		return jsonArray;
	}

	/**
	 * 获取商品库存修改日志
	 * @param context
	 * @param shopId
	 * @param loginTime
     * @return
     * @throws Exception
     */
	public static JSONArray getShopStockLogData(Context context, String shopId, String loginTime, String userId) throws Exception{
		JSONArray jsonArray = new JSONArray();
		if(!DBOperateUtil.exits(context, "bas_shop_stock_log")){
			return jsonArray;
		}
		// Stock log rows for this shop and user created after loginTime. They have no nested
		// children, so they go straight through getQueryData2Json.
		String dbQueryPartSQL = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr(new String[] { "*" }), "bas_shop_stock_log", DBSqlStringUtil.getStrArr(new String[] { "shop_id", "user_id"}), " and");
		dbQueryPartSQL += " and create_time > ?";
		Cursor cursor = DataBaseDao.getInstance(context).rawQuery(dbQueryPartSQL, DBSqlStringUtil.getStrArr(new String[] { shopId, userId, loginTime }));
		getQueryData2Json(jsonArray, cursor);
		cursor.close();
		return jsonArray;
	}
	/**
	 * 获取掌柜登陆记录
	 * @param context
	 * @return
     * @throws Exception
     */
	public static JSONArray getLoginLogData(Context context)throws Exception{
		JSONArray jsonArray = new JSONArray();
		if(!DBOperateUtil.exits(context, "bas_login_log")){
			return jsonArray;
		}
		// No filter columns are passed and no arguments are bound, so nothing here limits the rows
		// by time, shop or user.
		String dbQueryPartSQL = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr(new String[] { "*" }), "bas_login_log");
		Cursor cursor = DataBaseDao.getInstance(context).rawQuery(dbQueryPartSQL, null);
		getQueryData2Json(jsonArray, cursor);
		cursor.close();
		return jsonArray;
	}

	/**
	 * 获取商品发货单
	 * @param context
	 * @param loginTime
	 * @return
     * @throws Exception
     */
	public static JSONArray getExchangeData(Context context, String loginTime, String shopId, String managerId) throws Exception{
		JSONArray jsonArray = new JSONArray();
		if(!DBOperateUtil.exits(context, "bas_exchange")){
			return jsonArray;
		}
		// Exchanges are filtered only by status "1", shop, and sso_user_id equal to managerId. The
		// time limit applies to their stock logs, not to the exchange rows themselves.
		String dbQueryPartSQL = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr(new String[] { "*" }), "bas_exchange", DBSqlStringUtil.getStrArr(new String[] { "status", "shop_id", "sso_user_id"}), " and");
		Cursor cursor = DataBaseDao.getInstance(context).rawQuery(dbQueryPartSQL, DBSqlStringUtil.getStrArr(new String[] { "1", shopId, managerId }));
		while (cursor.moveToNext()) {
			int columns = cursor.getColumnCount();
			JSONObject rowObjData = new JSONObject();
			try {
				String keyID = getKeyIDString(cursor, columns, rowObjData, "id");
				// 获取门店库存的进出记录
				rowObjData.put("exchange_stock_log", getExchangeStockLogData(context, loginTime, keyID, managerId, shopId));
				jsonArray.put(rowObjData);
			} catch (Exception e) {
				Logger.e("TAG_NAME ===> bas_exchange " + e.getMessage());
			}
		}
		cursor.close();
		return jsonArray;
	}

	/**
	 * 获取掌柜订单收货信息
	 * @param context
	 * @param loginTime
	 * @param shopId
	 * @return
     * @throws Exception
     */
	public static JSONArray getExchangeLogData(Context context, String loginTime, String shopId, String userId, String managerId) throws Exception{
		JSONArray jsonArray = new JSONArray();
		if(!DBOperateUtil.exits(context, "bas_exchange_log")){
			return jsonArray;
		}
		// The five equality columns bind "1", shopId, userId, managerId and "1" in order, then
		// loginTime for create_time. Only rows with order_status "1" are exported.
		String dbQueryPartSQL = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr(new String[] { "*" }), "bas_exchange_log", DBSqlStringUtil.getStrArr(new String[] { "status", "shop_id", "user_id", "sso_user_id", "order_status" }), " and");
		dbQueryPartSQL += " and create_time > ?";
		Cursor cursor = DataBaseDao.getInstance(context).rawQuery(dbQueryPartSQL, DBSqlStringUtil.getStrArr(new String[] { "1", shopId, userId, managerId, "1", loginTime }));
		while (cursor.moveToNext()) {
			int columns = cursor.getColumnCount();
			JSONObject rowObjData = new JSONObject();
			try {
				String keyID = getKeyIDString(cursor, columns, rowObjData, "id");
				// 获取订单收货信息
				rowObjData.put("exchange_log_item", getExchangeLogItemData(context, loginTime, keyID, managerId));
				jsonArray.put(rowObjData);
			} catch (Exception e) {
				Logger.e("TAG_NAME ===> bas_exchange_log " + e.getMessage());
			}
		}
		cursor.close();
		return jsonArray;
	}

	private static JSONArray getExchangeLogItemData(Context context, String startTime, String keyID, String managerId){
		JSONArray jsonArray = new JSONArray();
		if(!DBOperateUtil.exits(context, "bas_exchange_log_item")){
			return jsonArray;
		}
		// Items link to their log through log_id and repeat the sso_user_id and order_status "1"
		// conditions of the parent query.
		String dbQueryPartSQL = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr(new String[] { "*" }), "bas_exchange_log_item", DBSqlStringUtil.getStrArr(new String[] { "status", "log_id", "sso_user_id", "order_status"}), " and");
		Cursor cursor = DataBaseDao.getInstance(context).rawQuery(dbQueryPartSQL, DBSqlStringUtil.getStrArr(new String[] { "1", keyID, managerId, "1" }));
		getQueryData2Json(jsonArray, cursor);
		cursor.close();
		return jsonArray;
	}


	/**
	 * 获取掌柜每次到货时，入库信息
	 * @param context
	 * @param startTime
	 * @param keyID
	 * @return
     */
	private static JSONArray getExchangeStockLogData(Context context, String startTime, String keyID, String managerId, String shopId){
		JSONArray jsonArray = new JSONArray();
		if(!DBOperateUtil.exits(context, "bas_exchange_stock_log")){
			return jsonArray;
		}
		// Stock entries for one exchange, matched by exchange_id, manager and shop, and created
		// after startTime. The bind order keyID, managerId, shopId follows the column list, not
		// the parameter order.
		String dbQueryPartSQL = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr(new String[] { "*" }), "bas_exchange_stock_log", DBSqlStringUtil.getStrArr(new String[] { "status", "exchange_id", "sso_user_id", "shop_id"}), " and");
		dbQueryPartSQL += " and create_time > ?";
		Cursor cursor = DataBaseDao.getInstance(context).rawQuery(dbQueryPartSQL, DBSqlStringUtil.getStrArr(new String[] { "1", keyID, managerId, shopId, startTime }));
		getQueryData2Json(jsonArray, cursor);
		cursor.close();
		return jsonArray;
	}
}
