/*
 * Reads menu data from the local SQLite tables for the food-ordering screens: paged dish lists,
 * single dishes and their names, cooking-method names, keyword search, stock-control records and
 * set-meal templates with their sub-items. Every public method first checks that the tables it
 * reads exist and returns an empty list, null or "" if not, then runs a parameterised query
 * through the shared DataBaseDao instance. Results are mapped by DlMenuDBAssistUtil and the cursor
 * is closed before returning. Some methods chain the others: the set-meal lookups fetch sub-items
 * per template and a dish name per sub-item.
 */
package com.king.stone.food.addition.presenter;

import android.content.Context;
import android.database.Cursor;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.database.DBOperateUtil;
import com.dh.library.database.DBSqlStringUtil;
import com.dh.library.database.DataBaseDao;
import com.dh.library.entity.goods.DlMenu;
import com.dh.library.entity.goods.DlStca;
import com.dh.library.util.StringUtil;
import com.king.stone.food.addition.entity.DlAnnotate;
import com.king.stone.food.addition.entity.DlMsbumi;
import com.king.stone.food.addition.entity.Mlst;
import com.king.stone.food.kind.presenter.DlCategoryDBQueryUtil;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DlMenuDBQueryUtil {
    /**
     * Bound as the value for the Status condition in getDlMenuListData, so only rows whose Status
     * equals "1" are listed.
     */
    public static final String DLMENU_STOCK_STATUS_ENOUGH = "1"; // 库存状态足够量
    /**
     * item： 查询菜品
     */
    public static ArrayList<DlMenu> getDlMenuListData(Context mContext, String categoryID, int curPageSize, int curPageIndex, HashMap<String, String> map) {
        // Returned empty, never null, when the DlMenu table is missing, so callers can iterate
        // without a null check.
        ArrayList<DlMenu> list = new ArrayList<>();
        // 判断数据库中存在表 DlMenu
        if (!DBOperateUtil.exits(mContext, "DlMenu")) {
            return list;
        }
        // 限定查询范围
        String rangeStr = "";
        // A category ID of "0" adds no category filter, so all dishes are listed; any other ID
        // limits rows to the IDs returned by DlCategoryDBQueryUtil.getCatIDResult, spliced in as a
        // literal IN list.
        if (!"0".equalsIgnoreCase(categoryID)) {
            rangeStr = " and DlMenu.[CategoryID] in (" + DlCategoryDBQueryUtil.getCatIDResult(mContext, categoryID) + ")";
        }
        // 不包括库存状态标记为 不足量
        // 此处获取分页数据
        String dbQueryPartSQL = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "DlMenu", DBSqlStringUtil.getStrArr("Status"), "");
        dbQueryPartSQL += rangeStr; // 添加查询范围条件
        // The offset is pageSize times pageIndex, so the page index is zero-based: size 20 and
        // index 2 give an offset of 40, which skips the first two pages.
        dbQueryPartSQL += DBSqlStringUtil.getLimitClause(curPageSize, curPageSize * curPageIndex); // 添加页码条件
        Logger.i("查询菜品 sql语句 ===> " + dbQueryPartSQL);
        // The argument array gives one value per condition column passed to dbQueryPartSQL, in the
        // same order; here its single entry fills the Status condition.
        Cursor cursor = DataBaseDao.getInstance(mContext).rawQuery(dbQueryPartSQL, DBSqlStringUtil.getStrArr(DLMENU_STOCK_STATUS_ENOUGH));
        while (cursor.moveToNext()) {
            DlMenu dlMenu = DlMenuDBAssistUtil.getDlMenu(cursor);
            // Every dish starts with a sale count of "0" and takes the map's value only when the
            // map is non-null and has an entry keyed by its menuId.
            dlMenu.saleCount = "0";
            if (map != null && map.containsKey(dlMenu.menuId)) {
                dlMenu.saleCount = map.get(dlMenu.menuId);
            }
            list.add(dlMenu);
        }
        cursor.close();

        return list;
    }
    /**
     * item： 查询菜品
     * just for one menu item query
     */
    public static DlMenu getDlMenuByID(Context mContext, String menuId) {
        // Stays null when no row matches; if several rows share the ID, the loop keeps the last
        // one.
        DlMenu dlMenu = null;
        // 判断数据库中存在表 DlMenu
        if (!DBOperateUtil.exits(mContext, "DlMenu")) {
            return null;
        }
        String dbQueryPartSQL = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "DlMenu", DBSqlStringUtil.getStrArr("ID"), "");
        Cursor cursor = DataBaseDao.getInstance(mContext).rawQuery(dbQueryPartSQL, DBSqlStringUtil.getStrArr(menuId));
        while (cursor.moveToNext()) {
            dlMenu = DlMenuDBAssistUtil.getDlMenu(cursor);
        }
        cursor.close();
        return dlMenu;
    }
    /**
     * item： 查询菜品的菜品名称
     */
    public static String getDlMenuNameByID(Context mContext, String menuId) {
        // Null both when the table is missing and when no dish has this ID; getDlMsbumisByDetail
        // stores this result as the sub-item name.
        String menuName = null;
        // 判断数据库中存在表 DlMenu
        if (!DBOperateUtil.exits(mContext, "DlMenu")) {
            return null;
        }
        String dbQueryPartSQL = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("Name"), "DlMenu", DBSqlStringUtil.getStrArr("ID"), "");
        Cursor cursor = DataBaseDao.getInstance(mContext).rawQuery(dbQueryPartSQL, DBSqlStringUtil.getStrArr(menuId));
        while (cursor.moveToNext()) {
            // Only the Name column is selected, so it is read by position 0 and not by column
            // name.
            menuName = cursor.getString(0);
        }
        cursor.close();
        return menuName;
    }
    /**
     * item： 查询菜品是否允许修改金额 (canEdam)
     */
    public static boolean getDlMenuCanModifyAmountByID(Context mContext, String menuId) {
        // Defaults to false, so a missing table, an unknown ID or a null canEdam all read as
        // "amount may not be edited".
        boolean canModify = false;
        // 判断数据库中存在表 DlMenu
        if (!DBOperateUtil.exits(mContext, "DlMenu")) {
            return canModify;
        }
        String dbQueryPartSQL = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "DlMenu", DBSqlStringUtil.getStrArr("ID"), "");
        Cursor cursor = DataBaseDao.getInstance(mContext).rawQuery(dbQueryPartSQL, DBSqlStringUtil.getStrArr(menuId));
        DlMenu dlMenu;
        while (cursor.moveToNext()) {
            dlMenu = DlMenuDBAssistUtil.getDlMenu(cursor);
            // The flag is true if any matching row has canEdam equal to "1", compared ignoring
            // case.
            if (dlMenu.canEdam != null && dlMenu.canEdam.equalsIgnoreCase("1")) {
                canModify = true;
            }
        }
        cursor.close();
        return canModify;
    }
    /**
     * item： 查询菜品的做法
     * 查询做法针对于三个表 DlAnnotate, DlAnnotateType, DlCookMode
     * 逻辑： DlCookMode.NoteId = DlAnnotate.ID AND DlCookMode.MenuId = DlMenu.ID
     */
    public static ArrayList<String> getDlMenuCookModes(Context mContext, String menuId) {
        ArrayList<String> cookModes = new ArrayList<>(); // 菜品做法列表
        // This guard runs before getDlMenuCookModeAnnotateIds, which calls isEmpty on menuId
        // directly and so needs a non-null value.
        if (menuId == null || menuId.trim().isEmpty()) {
            return cookModes;
        }
        // 判断数据库中存在表 DlAnnotateType
        if (!DBOperateUtil.exits(mContext, "DlAnnotateType")) {
            return cookModes;
        }
        // Cooking methods are found in two steps: the DlCookMode rows for the dish give NoteId
        // values, and each value is looked up as an ID in DlAnnotate.
        ArrayList<String> annotateIds = getDlMenuCookModeAnnotateIds(mContext, menuId);
        if (annotateIds.isEmpty()) {
            return cookModes;
        }
        if (!DBOperateUtil.exits(mContext, "DlAnnotate")) {
            return cookModes;
        }
        Cursor cursor; // reuse
        // Runs one query per annotate ID, so names come back in DlCookMode row order; a NoteId
        // listed twice yields its name twice.
        for (int i = 0; i < annotateIds.size(); i++) {
            String dbQueryPartSQL = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "DlAnnotate", DBSqlStringUtil.getStrArr("ID"), " AND");
            cursor = DataBaseDao.getInstance(mContext).rawQuery(dbQueryPartSQL, DBSqlStringUtil.getStrArr(annotateIds.get(i)));
            while (cursor.moveToNext()) {
                cookModes.add(cursor.getString(cursor.getColumnIndex("name")));
            }
            cursor.close();
        }
        return cookModes;
    }
    /**
     *  根据 menuid 查询做法 ID 列表并非做法具体名称
     */
    private static ArrayList<String> getDlMenuCookModeAnnotateIds(Context mContext, String menuId) {
        ArrayList<String> data = new ArrayList<>();
        // 判断数据库中存在表 DlCookMode
        if (menuId.isEmpty() || !DBOperateUtil.exits(mContext, "DlCookMode")) {
            return data;
        }
        Cursor cursor;
        String dbQueryPartSQL = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "DlCookMode", DBSqlStringUtil.getStrArr("MenuId"), " ");
        cursor = DataBaseDao.getInstance(mContext).rawQuery(dbQueryPartSQL, DBSqlStringUtil.getStrArr(menuId));
        while (cursor.moveToNext()) {
            data.add(cursor.getString(cursor.getColumnIndex("NoteId")));
        }
        cursor.close();
        return data;
    }
    /**
     *  根据 cookModeValue 查询对应的 ID
     */
    public static String getCookModeAnnotateTypeId(Context mContext, String cookModeValue) {
        // Returns "" rather than null when the table is missing or no row has this Name; with
        // several matches the last row's ID is kept.
        String cmAnnotateTypeId = "";
        // 判断数据库中存在表 DlAnnotateType
        if (!DBOperateUtil.exits(mContext, "DlAnnotateType")) {
            return cmAnnotateTypeId;
        }
        Cursor cursor;
        String dbQueryPartSQL = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "DlAnnotateType", DBSqlStringUtil.getStrArr("Name"), "");
        cursor = DataBaseDao.getInstance(mContext).rawQuery(dbQueryPartSQL, DBSqlStringUtil.getStrArr(cookModeValue));
        while (cursor.moveToNext()) {
            cmAnnotateTypeId = cursor.getString(cursor.getColumnIndex("ID"));
        }
        cursor.close();
        return cmAnnotateTypeId;
    }
    /**
     *  根据 annoId 和 annoTypeId 查询对应的 DlAnnotate
     */
    public static DlAnnotate getCookModeAnnotateById(Context mContext, String annoId, String annoTypeId) {
        // Both the annotate ID and its type ID must match; null is returned when nothing matches.
        DlAnnotate dlAnnotate = null;
        // 判断数据库中存在表 DlAnnotate
        if (!DBOperateUtil.exits(mContext, "DlAnnotate")) {
            return dlAnnotate;
        }
        Cursor cursor;
        String dbQueryPartSQL = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "DlAnnotate", DBSqlStringUtil.getStrArr("ID", "AnnotateTypeID"), " AND ");
        cursor = DataBaseDao.getInstance(mContext).rawQuery(dbQueryPartSQL, DBSqlStringUtil.getStrArr(annoId, annoTypeId));
        while (cursor.moveToNext()) {
            dlAnnotate = DlMenuDBAssistUtil.getDlAnnotate(cursor);
        }
        cursor.close();
        return dlAnnotate;
    }
    /**
     * 根据关键字查询相应的菜品
     * 按名称模糊匹配、按 ID 前缀匹配，
     * 首字母按 '%a%b%' 的形式逐字匹配
     */
    public static ArrayList<DlMenu> getDlMenusByKeyword(Context mContext, String sid, String queryKeyword) {
        ArrayList<DlMenu> dlMenus = new ArrayList<>();
        // 判断数据库中存在表 DlMenu
        if (!DBOperateUtil.exits(mContext, "DlMenu")) {
            return dlMenus;
        }
        // 根据关键字查询菜品
        String qName = "%" + queryKeyword + "%";
        String qId = queryKeyword + "%";
        String qFisrtLetter = getQueryFirstLetter(queryKeyword);
        String dbQueryPartSQL = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "DlMenu");
        // The WHERE clause is written here by hand, so its three placeholders take the three
        // patterns in the order Name, ID, FirstLetter.
        dbQueryPartSQL += " WHERE (DlMenu.[Name] LIKE ? OR DlMenu.[ID] LIKE ? OR DlMenu.[FirstLetter] LIKE ?)";
        Cursor cursor;
        cursor = DataBaseDao.getInstance(mContext).rawQuery(dbQueryPartSQL, DBSqlStringUtil.getStrArr(qName, qId, qFisrtLetter));
        while (cursor.moveToNext()) {
            DlMenu dlMenu = DlMenuDBAssistUtil.getDlMenu(cursor);
            dlMenus.add(dlMenu);
        }
        cursor.close();
        return dlMenus;
    }
    /**
     * 将关键字转换为 '%a%b%c%' 形式的首字母匹配串
     */
    private static String getQueryFirstLetter(String input) {
        // An empty keyword gives "%", which matches any non-null FirstLetter; the other two
        // patterns then become "%%" and "%", so the search returns every dish.
        if (EmptyUtils.isEmpty(input)) {
            return "%";
        }
        StringBuilder result = new StringBuilder();
        result.append("%").append(input.charAt(0)).append("%"); // prefix write the first letter
        // Each later character is followed by another "%", so "abc" becomes "%a%b%c%" and matches
        // a FirstLetter such as "xaybzc".
        for (int i = 1; i < input.length(); i++) { // i begin at 1
            result.append(input.charAt(i)).append("%");
        }
        return result.toString();
    }
    /**
     * 通过菜品的ID获取当前菜品的STCA对象
     */
    public static DlStca getCurrentSTCAByMenuId(Context mContext, String menuId) {
        DlStca dlStca = null;
        // The stock record is reached through the dish: its scCode is matched against DlStca.SCSN,
        // so a missing dish or an empty scCode returns null before DlStca is read.
        DlMenu dlMenu = getDlMenuByID(mContext, menuId);
        if (dlMenu == null || dlMenu.scCode == null || dlMenu.scCode.isEmpty()) {
            return null;
        }
        // 判断数据库中存在表 DlStca
        if (!DBOperateUtil.exits(mContext, "DlStca")) {
            return null;
        }
        Cursor cursor; // reuse
        String dbQueryPartSQL = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "DlStca", DBSqlStringUtil.getStrArr("SCSN"), "");
        cursor = DataBaseDao.getInstance(mContext).rawQuery(dbQueryPartSQL, DBSqlStringUtil.getStrArr(dlMenu.scCode));
        while (cursor.moveToNext()) {
            dlStca = DlMenuDBAssistUtil.getDlStca(cursor);
        }
        cursor.close();
        return dlStca;
    }
    /**
     * 通过菜品的scsn获取当前菜品的STCA对象
     */
    public static DlStca getCurrentSTCAByMenuSCSN(Context mContext, String scsn) {
        DlStca dlStca = null;
        // Same lookup as getCurrentSTCAByMenuId when the caller already holds the SCSN; a null or
        // blank value returns null without a query.
        if (scsn == null || scsn.trim().isEmpty()) {
            return null;
        }
        // 判断数据库中存在表 DlStca
        if (!DBOperateUtil.exits(mContext, "DlStca")) {
            return null;
        }
        Cursor cursor; // reuse
        String dbQueryPartSQL = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "DlStca", DBSqlStringUtil.getStrArr("SCSN"), "");
        cursor = DataBaseDao.getInstance(mContext).rawQuery(dbQueryPartSQL, DBSqlStringUtil.getStrArr(scsn));
        while (cursor.moveToNext()) {
            dlStca = DlMenuDBAssistUtil.getDlStca(cursor);
        }
        cursor.close();
        return dlStca;
    }
    /**
     * 通过菜品的menuID返回当前菜品的Mlst对象
     */
    public static Mlst getCurrentMlstByMenuId(Context mContext, String menuId) {
        Mlst mlst = null;
        if (menuId == null || menuId.trim().isEmpty()) {
            return null;
        }
        // 判断数据库中存在表 Mlst
        if (!DBOperateUtil.exits(mContext, "Mlst")) {
            return null;
        }
        Cursor cursor; // reuse
        // The dish ID is matched against the MSMI column; if several Mlst rows match, the last one
        // read is returned.
        String dbQueryPartSQL = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "Mlst", DBSqlStringUtil.getStrArr("MSMI"), "");
        cursor = DataBaseDao.getInstance(mContext).rawQuery(dbQueryPartSQL, DBSqlStringUtil.getStrArr(menuId));
        while (cursor.moveToNext()) {
            mlst = DlMenuDBAssistUtil.getMlst(cursor);
        }
        cursor.close();
        return mlst;
    }
    /**
     * 通过menuId和menuUnit获取相应的模板Mlst对象
     */
    public static ArrayList<Mlst> getMlstsByMenuIdUnit(Context mContext, String menuId, String menuUnit) {
        ArrayList<Mlst> mlsts = new ArrayList<>();
        // 判断数据库中存在表 Mlst
        if (!DBOperateUtil.exits(mContext, "Mlst")) {
            return mlsts;
        }
        Cursor cursor; // reuse
        String dbQueryPartSQL = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "Mlst", DBSqlStringUtil.getStrArr("MSID", "MSUN"), "AND");
        // Templates are sorted by sortNo, and that order also decides which default sub-items are
        // preselected below.
        dbQueryPartSQL += DBSqlStringUtil.getOrderByClause(DBSqlStringUtil.getStrArr("sortNo"), true);
        cursor = DataBaseDao.getInstance(mContext).rawQuery(dbQueryPartSQL, DBSqlStringUtil.getStrArr(StringUtil.getValue(menuId), StringUtil.getValue(menuUnit)));
        while (cursor.moveToNext()) {
            Mlst mlst = DlMenuDBAssistUtil.getMlst(cursor);
            if (!EmptyUtils.isEmpty(mlst)) {
                List<DlMsbumi> msbumis = getDlMsbumisByDetail(mContext, mlst);
                // Clearing first keeps the list limited to this query's rows even if the mapped
                // object already held entries.
                mlst.msbumiList.clear(); // 首先清空数据，避免数据重复
                mlst.msbumiList.addAll(msbumis);
                // 添加 代码代表指定默认选中 （套餐时适用）
                boolean isFreeMeal = false; // 是否是加餐
                // The emptiness check comes first, so a missing tcType never reaches the
                // comparison with 1.
                if (!EmptyUtils.isEmpty(mlst.tcType) && mlst.tcType == 1) {
                    isFreeMeal = true;
                }
                if (isFreeMeal) {
                    for (DlMsbumi msbumi : mlst.msbumiList) {
                        // Defaults are picked in list order until selectMsbumis reaches tcNum:
                        // with tcNum 2 and three items marked isDefault 1, only the first two are
                        // selected.
                        if (!EmptyUtils.isEmpty(msbumi) && !EmptyUtils.isEmpty(mlst.tcNum)
                                && mlst.selectMsbumis.size() < mlst.tcNum // 已选数量少于可选数量
                                && !EmptyUtils.isEmpty(msbumi.isDefault) && msbumi.isDefault == 1) {
                            mlst.selectMsbumis.add(msbumi);
                        }
                    }
                }
            }
            // Added even when the mapped Mlst is empty, so the result has one entry per matching
            // row.
            mlsts.add(mlst);
        }
        cursor.close();
        return mlsts;
    }
    /**
     * item：根据详情的Mlst对象获取对应的MsbumiList
     */
    public static ArrayList<DlMsbumi> getDlMsbumisByDetail(Context mContext, Mlst mlst) {
        ArrayList<DlMsbumi> msbumis = new ArrayList<>();
        // 判断数据库中存在表 DlMsbumi
        if (!DBOperateUtil.exits(mContext, "DlMsbumi")) {
            return msbumis;
        }
        boolean isFreeMeal = false; // 是否是加餐
        if (!EmptyUtils.isEmpty(mlst.tcType) && mlst.tcType == 1) {
            isFreeMeal = true;
        }
        Cursor cursor; // reuse
        // The third condition depends on tcType: when it is 1 the MSMU column is matched against
        // tcCate, otherwise MSMI is matched against the template's own MSMI; MSID and MSUN are
        // always matched.
        String dbQueryPartSQL = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "DlMsbumi", DBSqlStringUtil.getStrArr("MSID", "MSUN", isFreeMeal ? "MSMU" : "MSMI"),
                "AND");
        dbQueryPartSQL += DBSqlStringUtil.getOrderByClause(DBSqlStringUtil.getStrArr("sortNo"), true);
        cursor = DataBaseDao.getInstance(mContext).rawQuery(dbQueryPartSQL,
                DBSqlStringUtil.getStrArr(StringUtil.getValue(mlst.MSID), StringUtil.getValue(mlst.MSUN), StringUtil.getValue(isFreeMeal ? mlst.tcCate : mlst.MSMI)));
        while (cursor.moveToNext()) {
            DlMsbumi msbumi = DlMenuDBAssistUtil.getDlMsbumi(cursor);
            // set menuName
            if (!EmptyUtils.isEmpty(msbumi) && !EmptyUtils.isEmpty(msbumi.MSSMI)) {
                // Runs one extra query per sub-item to fill its display name; the name is null
                // when no dish has that ID.
                msbumi.msbumiName = getDlMenuNameByID(mContext, StringUtil.getValue(msbumi.MSSMI));
            }
            msbumis.add(msbumi);
        }
        cursor.close();
        return msbumis;
    }
}
