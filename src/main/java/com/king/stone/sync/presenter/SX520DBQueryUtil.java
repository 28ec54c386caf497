/*
 * Static lookups over the local tables for categories, orders, shops, goods, stock and ads. Most
 * methods first check with DBOperateUtil.exits that the table exists and return a default (an
 * empty collection, "-", "" or false) if it does not. They then build a select from column and
 * where-column names with dbQueryPartSQL, bind values in the same order as those names, read every
 * row and close the cursor. Every query keeps only rows with status '1'. The category methods
 * recurse on parent_id to walk up or down the tree, and the stock and ad queries use the "ShopId"
 * value held by SPUtil.
 */
package com.king.stone.sync.presenter;

import android.content.Context;
import android.database.Cursor;

import com.dh.library.database.DBOperateUtil;
import com.dh.library.database.DBSqlStringUtil;
import com.dh.library.database.DataBaseDao;
import com.dh.library.printer.entity.Ticket;
import com.dh.library.util.SPUtil;
import com.orhanobut.logger.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;

public class SX520DBQueryUtil {

    /**
     * Fixed negative goods ids, one per kind of total quantity, as the trailing comments say.
     */
    public static final int WHOLE_NUM = -2221;// 整单总数量的 内部商品id号
    public static final int DINGJIAN_NUM = -2222;// 顶尖 总数量的 内部商品id号
    public static final int DAHUA_NUM = -2223;// 大华 总数量的 内部商品id号

    public static final String INVALID = "2";
    public static final String VALID = "1";

    public static final String PERMISSION_ORDER_DISCOUNT = "1";// 订单打折 优惠 权限
    public static final String PERMISSION_ORDER_DELETE = "2"; // 订单删除 权限
    public static final String PERMISSION_MEMBER_RECHARGE = "3";// 会员充值 权限

    /**
     * Returns two parallel lists: index 0 holds names and index 1 holds ids, at matching
     * positions. Only displayed top-level rows (parent_id 0, cat_level 1) are included. If the
     * table is missing, the outer list comes back with no inner lists at all.
     */
    public static ArrayList<ArrayList<String>> getCategories(Context context) {
        ArrayList<String> catNameList = new ArrayList<>();
        ArrayList<String> catIdList = new ArrayList<>();

        ArrayList<ArrayList<String>> dataList = new ArrayList<>();

        Cursor listOrderCursor;
        Cursor noListOrderCursor;

        if (!DBOperateUtil.exits(context, "bas_category")) {
            return dataList;
        } else {
            String[] cols = DBSqlStringUtil.getStrArr("cat_name", "cat_id");
            String tableName = "bas_category";
            String[] args = DBSqlStringUtil.getStrArr("is_display", "parent_id", "cat_level", "status");
            String sqlStr = DBSqlStringUtil.dbQueryPartSQL(cols, tableName, args, " and");
            // Rows with a set order come first, highest list_order first. For example, orders 5, 3
            // and 0 give the rows for 5 and 3 here, and the row for 0 only in the second query.
            String sqls = sqlStr + " and list_order != '0' order by list_order DESC ";
            String[] values = DBSqlStringUtil.getStrArr("1", "0", "1", "1");
            listOrderCursor = DataBaseDao.getInstance(context).rawQuery(sqls, values);
            while (listOrderCursor.moveToNext()) {
                catNameList.add(listOrderCursor.getString(listOrderCursor.getColumnIndex("cat_name")));
                catIdList.add(listOrderCursor.getString(listOrderCursor.getColumnIndex("cat_id")));
            }

            // Closed before the second query opens its own cursor.
            listOrderCursor.close();
            // 未设置排序 (list_order = '0') 的分类 按 cat_id 排在后面
            String[] noListOrderArgs = DBSqlStringUtil.getStrArr("is_display", "parent_id", "cat_level", "status", "list_order");
            // The same filters plus list_order = '0', so the two queries never return the same
            // row. Their results are appended after the ordered ones.
            String noListOrderSql = DBSqlStringUtil.dbQueryPartSQL(cols, tableName, noListOrderArgs, " and") + " order by cat_id DESC ";
            String[] noListOrderValues = DBSqlStringUtil.getStrArr("1", "0", "1", "1", "0");
            noListOrderCursor = DataBaseDao.getInstance(context).rawQuery(noListOrderSql, noListOrderValues);
            while (noListOrderCursor.moveToNext()) {
                catNameList.add(noListOrderCursor.getString(noListOrderCursor.getColumnIndex("cat_name")));
                catIdList.add(noListOrderCursor.getString(noListOrderCursor.getColumnIndex("cat_id")));
            }
            noListOrderCursor.close();
        }

        dataList.add(catNameList);
        dataList.add(catIdList);
        return dataList;
    }

    /**
     * 根据id 获取分类名称
     *
     * @param context
     * @param catId   分类id
     * @return 名称
     */
    public static String getCatName(Context context, String catId) {
        // Returns the name of the top-level ancestor, not of catId itself, unless catId is already
        // top level. For example, cat 12 with parent 3, and cat 3 with parent 0, gives the name of
        // 3. If no row matches, the "-" and "0" defaults stop the recursion and "-" is returned.
        // If several rows match, the last one wins.
        String categoryName = "-";
        String parent_id = "0";
        if (!DBOperateUtil.exits(context, "bas_category")) {
            return categoryName;
        }

        String cols = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("cat_name", "parent_id"), "bas_category", DBSqlStringUtil.getStrArr("cat_id", "status"), " and");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(cols, DBSqlStringUtil.getStrArr(catId, "1"));
        while (cursor.moveToNext()) {
            categoryName = cursor.getString(cursor.getColumnIndex("cat_name"));
            parent_id = cursor.getString(cursor.getColumnIndex("parent_id"));
        }
        cursor.close();
        if (!parent_id.equals("0")) {
            categoryName = getCatName(context, parent_id);
        }

        return categoryName;
    }

    /**
     * 根据id 查询 所有子级分类 id
     *
     * @param context    上下文
     * @param catIdParam 当前分类id
     * @return ids 集合
     */
    public static ArrayList<Integer> getCatIDs(Context context, String catIdParam) {
        // Collects descendants depth first, each child followed by its own subtree, without
        // catIdParam itself. For example, if 1 has children 2 and 5, and 2 has child 3, the result
        // is [2, 3, 5].
        ArrayList<Integer> childCatIds = new ArrayList<>();

        String sql = "select cat_id from bas_category where parent_id = ? and status = '1'";
        Cursor categoryCursor = DataBaseDao.getInstance(context).rawQuery(sql, DBSqlStringUtil.getStrArr(String.valueOf(catIdParam)));

        while (categoryCursor.moveToNext()) {
            childCatIds.add(categoryCursor.getInt(categoryCursor.getColumnIndex("cat_id")));
            String cat_id = categoryCursor.getString(categoryCursor.getColumnIndex("cat_id"));

            // Recurses while this cursor is still open, so one cursor per tree level is open at
            // the same time.
            ArrayList<Integer> result = getCatIDs(context, cat_id);
            if (result.size() != 0) {
                childCatIds.addAll(result);
            }
        }
        Logger.i("扫码商品定位BUG ===> getCaIDs result ==== " + childCatIds.toString());
        categoryCursor.close();
        return childCatIds;
    }

    public static boolean checkBasOrderExist(Context mContext, String orderId, String orderSn) {
        // True when at least one active row matches both order_id and order_sn.
        boolean isExist = false;

        if (!DBOperateUtil.exits(mContext, "bas_order")) {
            return isExist;
        }

        String orderCols = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("rowid"), "bas_order", DBSqlStringUtil.getStrArr("order_id", "order_sn", "status"), " and");
        Cursor cursor = DataBaseDao.getInstance(mContext).rawQuery(orderCols, DBSqlStringUtil.getStrArr(orderId, orderSn, "1"));
        while (cursor.moveToNext()) {
            isExist = true;
        }
        cursor.close();

        return isExist;
    }

    public static boolean getShopInfo(Context context, Ticket ticket) {
        // ticket.shop_id must be set before the call. Address, name, logo, phone and notice are
        // copied onto the ticket. If no row matches, the ticket stays unchanged and false is
        // returned.
        boolean is4Sure = false;

        if (!DBOperateUtil.exits(context, "bas_shop")) {
            return is4Sure;
        }

        String shopCols = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("address", "shop_name", "bill_logo_url", "telephone", "shop_notice"), "bas_shop", DBSqlStringUtil.getStrArr("status", "shop_id"), " and");
        Cursor cursorShop = DataBaseDao.getInstance(context).rawQuery(shopCols, DBSqlStringUtil.getStrArr("1", ticket.shop_id));

        while (cursorShop.moveToNext()) {
            ticket.address = cursorShop.getString(cursorShop.getColumnIndex("address"));
            ticket.shop_name = cursorShop.getString(cursorShop.getColumnIndex("shop_name"));
            ticket.bill_logo_url = cursorShop.getString(cursorShop.getColumnIndex("bill_logo_url"));
            ticket.telephone = cursorShop.getString(cursorShop.getColumnIndex("telephone"));
            ticket.shop_notice = cursorShop.getString(cursorShop.getColumnIndex("shop_notice"));
            is4Sure = true;
        }
        cursorShop.close();

        return is4Sure;
    }

    /**
     * 根据 good_id 查询数据库 判断商品是否上下架
     *
     * @return 是否上下架
     */
    public static boolean getBasGoodIsMarketable(Context mContext, String good_id) {
        // True only if some active row for the goods id has marketable "1". An unknown id or a
        // missing table gives false.
        boolean isMarketable = false;
        if (!DBOperateUtil.exits(mContext, "bas_goods")) {
            return isMarketable;
        }

        String selectSql = "select marketable from bas_goods where status = '1' and goods_id = ?";
        Cursor cursor = DataBaseDao.getInstance(mContext).rawQuery(selectSql, DBSqlStringUtil.getStrArr(String.valueOf(good_id)));
        while (cursor.moveToNext()) {
            String marketable = cursor.getString(cursor.getColumnIndex("marketable"));
            if (marketable.equalsIgnoreCase("1")) {// 1 表示上架
                isMarketable = true;
            }
        }
        cursor.close();

        return isMarketable;
    }


    /**
     * 根据 good_id 查询 本地 商品是否支持负库存 或 库存是否足够卖
     *
     * @param good_id 商品id
     * @return 是否足够卖
     */
    public static boolean getBasGoodStockIsEnough(Context mContext, String good_id, String quantity) {
        // Checks in two stages: goods that allow negative stock always pass, and otherwise the
        // current shop's stock_remain must cover the quantity.
        boolean existEnough = false;

        if (!DBOperateUtil.exits(mContext, "bas_goods")) {
            return existEnough;
        }

        // Parsed before any query, so a non-numeric quantity throws NumberFormatException even
        // when the goods would pass the negative-stock check.
        double quantityDouble = Double.valueOf(quantity);
        String goodNegativeCols = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("is_support_negative"), "bas_goods", DBSqlStringUtil.getStrArr("status", "goods_id"), " and");
        Cursor cursorGoodNegative = DataBaseDao.getInstance(mContext).rawQuery(goodNegativeCols, DBSqlStringUtil.getStrArr("1", good_id));

        while (cursorGoodNegative.moveToNext()) {
            String is_support_negative = cursorGoodNegative.getString(cursorGoodNegative.getColumnIndex("is_support_negative"));
            if (is_support_negative.equalsIgnoreCase("1")) {// 1支持 负 0 不支持负库存
                existEnough = true;
            }
        }
        cursorGoodNegative.close();

        // Skips the stock lookup when negative stock is allowed.
        if (existEnough) {
            return true;
        }

        if (!DBOperateUtil.exits(mContext, "bas_shop_goods_stock")) {
            return existEnough;
        }

        String localStockCols = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("stock_remain"), "bas_shop_goods_stock", DBSqlStringUtil.getStrArr("shop_id", "status", "goods_id"), " and");
        Cursor cursorStock = DataBaseDao.getInstance(mContext).rawQuery(localStockCols, DBSqlStringUtil.getStrArr(SPUtil.getSPData("ShopId"), "1", good_id));
        while (cursorStock.moveToNext()) {
            double stock_remain = Double.valueOf(cursorStock.getString(cursorStock.getColumnIndex("stock_remain")));
            // For example, stock 2.5 against quantity 3 fails, while 3.0 passes. Goods with no
            // stock row for this shop fail.
            if (stock_remain >= quantityDouble) {
                existEnough = true;
            }
        }
        cursorStock.close();

        return existEnough;
    }

    public static LinkedHashMap<String, String> getCurrentADs(Context mContext) {
        // Keys are built from the ad id, and insertion order follows list_order descending, with
        // at most three ads. A repeated key replaces the value but keeps its first position.
        LinkedHashMap<String, String> adds = new LinkedHashMap<>();
        if (!DBOperateUtil.exits(mContext, "bas_ad")) {
            return adds;
        }

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String adCols = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("id", "url"), "bas_ad", DBSqlStringUtil.getStrArr("status", "valid", "shop_id"), " and");
        // Today's date is bound as a yyyy-MM-dd literal, and that format sorts by string the same
        // as by date. This only matches if start_time and end_time are stored in the same text
        // form.
        String adSqls = adCols + "and start_time <= '" + df.format(new Date()) + "' and end_time >= '" + df.format(new Date()) + "'ORDER BY list_order DESC LIMIT 3";
        String[] adRows = DBSqlStringUtil.getStrArr("1", "1", SPUtil.getSPData("ShopId"));
        Cursor cursorAD = DataBaseDao.getInstance(mContext).rawQuery(adSqls, adRows);

        Logger.e("广告sql ===>" + adSqls);
        while (cursorAD.moveToNext()) {
            String id = cursorAD.getString(cursorAD.getColumnIndex("id"));
            String url = cursorAD.getString(cursorAD.getColumnIndex("url"));

            Logger.i("获取到的广告id/url =========> \n" + id + " \n " + url);
            // Appends the URL's extension to the id, so id "7" with a URL ending "a.jpg" gives the
            // key "7.jpg".
            id += url.substring(url.lastIndexOf("."));
            adds.put(id, url);
        }
        cursorAD.close();

        return adds;
    }

    public static ArrayList<String> getCurrentADUrls(Context mContext) {
        // Runs the same query as getCurrentADs but keeps only the URLs, in the same order.
        ArrayList<String> adds = new ArrayList<>();
        if (!DBOperateUtil.exits(mContext, "bas_ad")) {
            return adds;
        }

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String adCols = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("id", "url"), "bas_ad", DBSqlStringUtil.getStrArr("status", "valid", "shop_id"), " and");
        String adSqls = adCols + "and start_time <= '" + df.format(new Date()) + "' and end_time >= '" + df.format(new Date()) + "'ORDER BY list_order DESC LIMIT 3";
        String[] adRows = DBSqlStringUtil.getStrArr("1", "1", SPUtil.getSPData("ShopId"));
        Cursor cursorAD = DataBaseDao.getInstance(mContext).rawQuery(adSqls, adRows);

        while (cursorAD.moveToNext()) {
            String id = cursorAD.getString(cursorAD.getColumnIndex("id"));
            String url = cursorAD.getString(cursorAD.getColumnIndex("url"));

            Logger.i("获取到的广告id/url =========> \n" + id + " \n " + url);
            adds.add(url);
        }

        cursorAD.close();
        return adds;
    }

    /**
     * 查询 根据 商品 id 获取 ==== 商品所在的 一级 分类id
     *
     * @param mContext   上下文
     * @param goodCatId  商品所在 最细分类结尾的 分类id
     * @return 商品所在的 一级 分类id
     */
    public static String getBasGoodParentCatId(Context mContext, String goodCatId) {
        // Climbs parent_id until it reaches a row with parent_id "0" and cat_level "1", and
        // returns that row's cat_id. For example, 30 (parent 10, level 3), then 10 (parent 2,
        // level 2), then 2 (parent 0, level 1) gives "2".
        String parentId = "";
        String catLevel = "";

        if (!DBOperateUtil.exits(mContext, "bas_category")) {
            return parentId;
        }

        String catCols = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("parent_id", "cat_level"), "bas_category", DBSqlStringUtil.getStrArr("cat_id", "status"), " and");

        Logger.i("扫码商品定位BUG getBasGoodParentCatId ===> cat_id = " + goodCatId + " 的商品查询sql语句 ===> " + catCols);
        Cursor cursorCat = DataBaseDao.getInstance(mContext).rawQuery(catCols, DBSqlStringUtil.getStrArr(goodCatId, "1"));

        while (cursorCat.moveToNext()) {
            parentId = cursorCat.getString(cursorCat.getColumnIndex("parent_id"));
            catLevel = cursorCat.getString(cursorCat.getColumnIndex("cat_level"));
        }
        cursorCat.close();

        // No matching row leaves parentId empty, which ends the climb with "".
        if (parentId.isEmpty()) {
            return parentId;
        } else if (!parentId.equals("0") || !catLevel.equals("1")) {// 不是一级分类 继续向上查
            return getBasGoodParentCatId(mContext, parentId);
        } else {// parent_id = 0 且 cat_level = 1
            return goodCatId;
        }
    }

}
