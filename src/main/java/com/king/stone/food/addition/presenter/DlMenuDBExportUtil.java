/*
 * Reads whole rows from the local database tables for annotates, annotate types, cook modes,
 * menus, Mlst, DlMsbumi and DlStca, and turns each table into a JSONArray of JSON objects. Every
 * public method takes the same path: confirm the table exists through DBOperateUtil, build the SQL
 * string with DBSqlStringUtil, run it on the shared DataBaseDao instance, then map each cursor row
 * to an entity and on to JSON with DlMenuDBAssistUtil. The methods share no state and can be
 * called in any order, and each opens and closes its own cursor. getMenuSellOutData is the only
 * query with a selection, on the DlMenu quantity column.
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
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.StringUtil;
import com.king.stone.food.addition.entity.DlAnnotate;
import com.king.stone.food.addition.entity.DlAnnotateType;
import com.king.stone.food.addition.entity.DlCookMode;
import com.king.stone.food.addition.entity.DlMsbumi;
import com.king.stone.food.addition.entity.Mlst;
import com.orhanobut.logger.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static methods and no fields, so each call reads the database contents as they are at
 * that moment.
 */
public class DlMenuDBExportUtil {

    // 获取备注
    public static JSONArray getAllAnnotates(Context context){
        // The array is created before the existence check, but a missing table returns null rather
        // than this empty array. Callers must therefore treat null apart from an empty result.
        JSONArray annotates = new JSONArray();
        if(!DBOperateUtil.exits(context,"DlAnnotate"))return null;
        // Selects every column ("*") of the table, so the column layout must match what
        // DlMenuDBAssistUtil.getDlAnnotate reads from the cursor.
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "DlAnnotate");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, null);
        // moveToNext starts before the first row, so an empty table skips the loop and the method
        // returns an empty array.
        while (cursor.moveToNext()) {
            // The row-to-entity mapping sits outside the try, so an exception raised here leaves
            // the method instead of being logged for that row.
            DlAnnotate dlAnnotate = DlMenuDBAssistUtil.getDlAnnotate(cursor);
            try {
                // Only the JSON conversion is guarded. A row that fails here is logged and left
                // out, so the array can hold fewer entries than the table has rows.
                JSONObject annotateObj = DlMenuDBAssistUtil.getDownloadAnnotate(dlAnnotate);
                annotates.put(annotateObj);
            } catch (Exception e) {
                ExceptionUtil.pST(e);
                // The name is added to the log only when both the entity and its name are
                // non-empty, so the message never reads name from a null entity.
                if (EmptyUtils.isEmpty(dlAnnotate) || EmptyUtils.isEmpty(dlAnnotate.name))
                Logger.e("备注获取错误 ===>" + e.getMessage());
                else Logger.e("备注获取错误 ===>" + e.getMessage() + StringUtil.getValue(dlAnnotate.name));
            }
        }
        // Closed only after the loop has gone through every row the cursor returns.
        cursor.close();
        return annotates;
    }

    // 获取备注类别
    public static JSONArray getAllAnnotateTypes(Context context){
        JSONArray annotateTypes = new JSONArray();
        // Follows the same rule as getAllAnnotates: a missing table gives null, not an empty
        // array.
        if(!DBOperateUtil.exits(context,"DlAnnotateType"))return null;
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "DlAnnotateType");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, null);
        while (cursor.moveToNext()) {
            // Mapping and conversion follow the getAllAnnotates pattern, using the annotate-type
            // helpers of DlMenuDBAssistUtil.
            DlAnnotateType dlAnnotateType = DlMenuDBAssistUtil.getDlAnnotateType(cursor);
            try {
                JSONObject annotateTypeObj = DlMenuDBAssistUtil.getDownloadAnnotateType(dlAnnotateType);
                annotateTypes.put(annotateTypeObj);
            } catch (Exception e) {
                ExceptionUtil.pST(e);
                if (EmptyUtils.isEmpty(dlAnnotateType) || EmptyUtils.isEmpty(dlAnnotateType.name))
                    Logger.e("备注获取错误 ===>" + e.getMessage());
                else Logger.e("备注获取错误 ===>" + e.getMessage() + StringUtil.getValue(dlAnnotateType.name));
            }
        }
        cursor.close();
        return annotateTypes;
    }

    // 获取烹饪方式
    public static JSONArray getAllCookModes(Context context){
        JSONArray cookModes = new JSONArray();
        if(!DBOperateUtil.exits(context,"DlCookMode"))return null;
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "DlCookMode");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, null);
        while (cursor.moveToNext()) {
            DlCookMode dlCookMode = DlMenuDBAssistUtil.getDlCookMode(cursor);
            try {
                JSONObject cookModeObj = DlMenuDBAssistUtil.getDownloadCookMode(dlCookMode);
                cookModes.put(cookModeObj);
            } catch (Exception e) {
                ExceptionUtil.pST(e);
                // A failed cook mode is identified in the log by its ID rather than by a name.
                if (EmptyUtils.isEmpty(dlCookMode) || EmptyUtils.isEmpty(dlCookMode.ID))
                    Logger.e("烹饪方式获取错误 ===>" + e.getMessage());
                else Logger.e("烹饪方式获取错误 ===>" + e.getMessage() + StringUtil.getValue(dlCookMode.ID));
            }
        }
        cursor.close();
        return cookModes;
    }

    // 获取全部菜品
    public static JSONArray getAllMenus(Context context){
        JSONArray menus = new JSONArray();
        // Reads the whole DlMenu table, while getMenuSellOutData reads the same table with a
        // selection on quantity.
        if(!DBOperateUtil.exits(context,"DlMenu"))return null;
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "DlMenu");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, null);
        while (cursor.moveToNext()) {
            DlMenu dlMenu = DlMenuDBAssistUtil.getDlMenu(cursor);
            try {
                JSONObject menuObj = DlMenuDBAssistUtil.getDownloadDlMenu(dlMenu);
                menus.put(menuObj);
            } catch (Exception e) {
                ExceptionUtil.pST(e);
                if (EmptyUtils.isEmpty(dlMenu) || EmptyUtils.isEmpty(dlMenu.name))
                    Logger.e("菜品获取错误 ===>" + e.getMessage());
                else Logger.e("菜品获取错误 ===>" + e.getMessage() + StringUtil.getValue(dlMenu.name));
            }
        }
        cursor.close();
        return menus;
    }

    // 获取套餐组分
    public static JSONArray getAllMlsts(Context context){
        JSONArray mlsts = new JSONArray();
        // Mlst rows are exported without a selection. A failure is identified in the log by MSMU.
        if(!DBOperateUtil.exits(context,"Mlst"))return null;
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "Mlst");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, null);
        while (cursor.moveToNext()) {
            Mlst mlst = DlMenuDBAssistUtil.getMlst(cursor);
            try {
                JSONObject mlstObj = DlMenuDBAssistUtil.getDownloadMlst(mlst);
                mlsts.put(mlstObj);
            } catch (Exception e) {
                ExceptionUtil.pST(e);
                if (EmptyUtils.isEmpty(mlst) || EmptyUtils.isEmpty(mlst.MSMU))
                    Logger.e("套餐组分获取错误 ===>" + e.getMessage());
                else Logger.e("套餐组分获取错误 ===>" + e.getMessage() + StringUtil.getValue(mlst.MSMU));
            }
        }
        cursor.close();
        return mlsts;
    }

    // 获取套餐替换组分
    public static JSONArray getAllDlMsbumis(Context context){
        JSONArray dlMsbumis = new JSONArray();
        // A failure on this table is logged with MSSMN as the identifier.
        if(!DBOperateUtil.exits(context,"DlMsbumi"))return null;
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "DlMsbumi");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, null);
        while (cursor.moveToNext()) {
            DlMsbumi dlMsbumi = DlMenuDBAssistUtil.getDlMsbumi(cursor);
            try {
                JSONObject dlMsbumiObj = DlMenuDBAssistUtil.getDownloadDlMsbumi(dlMsbumi);
                dlMsbumis.put(dlMsbumiObj);
            } catch (Exception e) {
                ExceptionUtil.pST(e);
                if (EmptyUtils.isEmpty(dlMsbumi) || EmptyUtils.isEmpty(dlMsbumi.MSSMN))
                    Logger.e("套餐替换组分获取错误 ===>" + e.getMessage());
                else Logger.e("套餐替换组分获取错误 ===>" + e.getMessage() + StringUtil.getValue(dlMsbumi.MSSMN));
            }
        }
        cursor.close();
        return dlMsbumis;
    }

    // 获取统计类别
    public static JSONArray getAllDlStcas(Context context){
        JSONArray dlStcas = new JSONArray();
        // A failure on this table is logged with scna as the identifier.
        if(!DBOperateUtil.exits(context,"DlStca"))return null;
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "DlStca");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, null);
        while (cursor.moveToNext()) {
            DlStca dlStca = DlMenuDBAssistUtil.getDlStca(cursor);
            try {
                JSONObject dlStcaObj = DlMenuDBAssistUtil.getDownloadDlStca(dlStca);
                dlStcas.put(dlStcaObj);
            } catch (Exception e) {
                ExceptionUtil.pST(e);
                if (EmptyUtils.isEmpty(dlStca) || EmptyUtils.isEmpty(dlStca.scna))
                    Logger.e("统计类别获取错误 ===>" + e.getMessage());
                else Logger.e("统计类别获取错误 ===>" + e.getMessage() + StringUtil.getValue(dlStca.scna));
            }
        }
        cursor.close();
        return dlStcas;
    }

    // 获取估清菜品（菜品的数量是 0 ）
    public static JSONArray getMenuSellOutData(Context context){
        JSONArray sellOutDlMenu = new JSONArray();
        // Returns null when DlMenu is missing, like getAllMenus, so both menu exports follow the
        // same null rule.
        if(!DBOperateUtil.exits(context,"DlMenu"))return null;
        // Besides the columns and the table, quantity is passed as the selection column and an
        // empty string as the last argument. The final SQL text is built entirely by
        // DBSqlStringUtil.
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "DlMenu", DBSqlStringUtil.getStrArr("quantity"), "");
        // The single bind argument "0" is supplied for the quantity selection, which is how the
        // query limits rows to the quantity-0 menus named in the comment above.
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, DBSqlStringUtil.getStrArr("0"));
        while (cursor.moveToNext()) {
            DlMenu dlMenu = DlMenuDBAssistUtil.getDlMenu(cursor);
            try {
                JSONObject dlMenuObj = DlMenuDBAssistUtil.getDownloadDlMenu(dlMenu);
                sellOutDlMenu.put(dlMenuObj);
            } catch (Exception e) {
                ExceptionUtil.pST(e);
                // Sold-out rows are identified in the log by menuId, whereas getAllMenus uses
                // name.
                if (EmptyUtils.isEmpty(dlMenu) || EmptyUtils.isEmpty(dlMenu.menuId))
                    Logger.e("估清菜品获取错误 ===>" + e.getMessage());
                else Logger.e("估清菜品获取错误 ===>" + e.getMessage() + StringUtil.getValue(dlMenu.menuId));
            }
        }
        // As in the other exports, the cursor is closed once the loop has finished.
        cursor.close();
        return sellOutDlMenu;
    }



}
