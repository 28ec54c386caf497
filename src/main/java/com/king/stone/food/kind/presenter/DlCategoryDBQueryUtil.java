/*
 * Reads the DlCategory and DlAnnotate tables into objects for the UI layer: the whole category
 * list, one category by id, a category id together with all of its descendants, and the annotation
 * names tied to a category's annotate type. The querying methods run SQL built by DBSqlStringUtil
 * through DataBaseDao, map rows with DlCategoryDBAssistUtil, and close their cursor before
 * returning. None of them keeps state between calls.
 */
package com.king.stone.food.kind.presenter;

import android.content.Context;
import android.database.Cursor;

import com.dh.library.database.DBOperateUtil;
import com.dh.library.database.DBSqlStringUtil;
import com.dh.library.database.DataBaseDao;
import com.dh.library.entity.goods.DlCategory;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;

/**
 * @desc DlCategory表所有操作
 */

public class DlCategoryDBQueryUtil {

    private static final String DLCATEGORY_DEFAULT = "默认分组";

    public static ArrayList<DlCategory> getDlCategories(Context context) {
        ArrayList<DlCategory> dlCategories = new ArrayList<>();
        if (!DBOperateUtil.exits(context, "DlCategory"))
            return dlCategories;
        String DL_CATEGORY_QUERY = DBSqlStringUtil.dbQueryPartSQL(
                DBSqlStringUtil.getStrArr("*"),
                "DlCategory");

        Cursor mCursor = DataBaseDao.getInstance(context)
                .rawQuery(DL_CATEGORY_QUERY, null);
        while (mCursor.moveToNext()) {
            DlCategory dlCategory = DlCategoryDBAssistUtil.getDlCategory(mCursor);
            dlCategories.add(dlCategory);
        }
        mCursor.close();
        // A synthetic default group with cateId "0" is inserted at index 0 after the table rows,
        // so callers see it first. It is added only when the table check passes; otherwise the
        // list comes back empty.
        DlCategory cDefault = new DlCategory();
        cDefault.annotateTypeId = "0";
        cDefault.isPrice = "0";
        cDefault.parentId = "";
        cDefault.cateId = "0";
        cDefault.name = DLCATEGORY_DEFAULT;
        cDefault.IsModify = "0";
        cDefault.CanDiscount = "0";
        dlCategories.add(0, cDefault);
        return dlCategories;
    }

    // 根据分类id查询
    public static DlCategory getDlCategoryById(Context context, String CatId) {
        DlCategory dlCategory = null;
        if (!DBOperateUtil.exits(context, "DlCategory"))
            return dlCategory;

        String DL_CATEGORY_PART_QUERY = DBSqlStringUtil.dbQueryPartSQL(
                DBSqlStringUtil.getStrArr("*"),
                "DlCategory",
                DBSqlStringUtil.getStrArr("ID"),
                "");
        Cursor cCursor = DataBaseDao.getInstance(context).rawQuery(
                DL_CATEGORY_PART_QUERY, DBSqlStringUtil.getStrArr(CatId));
        // If several rows share the id, the last one read wins; with no match the result stays
        // null.
        while (cCursor.moveToNext()) {
            dlCategory = DlCategoryDBAssistUtil.getDlCategory(cCursor);
        }
        cCursor.close();
        return dlCategory;
    }

    // 查询选中标签的所有下级标签的id (包括自身的id)
    public static String getCatIDResult(Context context, String catID) {
        String result = "";

        // ArrayList.toString gives "[2, 4, 3]", so stripping the brackets leaves a comma-and-space
        // list; for catID 1 this yields "1,2, 4, 3". With no descendants the string is "1," and
        // the trailing comma is removed below, giving "1".
        result = catID + "," + getDlCatIDs(context, catID).toString().replace("[", "").replace("]", "");
        if (result.trim().endsWith(","))
            result = result.substring(0, result.length() - 1);
        return result;
    }

    // 递归查询所有下级catID
    public static ArrayList<Integer> getDlCatIDs(Context context, String catID) {
        ArrayList<Integer> list = new ArrayList<>();
        String SQL = DBSqlStringUtil.dbQueryPartSQL(
                DBSqlStringUtil.getStrArr("ID"),
                "DlCategory",
                DBSqlStringUtil.getStrArr("ParentID"),
                "");
        Cursor mCursor = DataBaseDao.getInstance(context).rawQuery(SQL, DBSqlStringUtil.getStrArr(catID));
        // Each child id is added before its own subtree is fetched recursively, so the order is
        // depth first: if 1 has children 2 and 3 and 2 has child 4, the result for 1 is [2, 4, 3].
        // The starting id itself is not included.
        while (mCursor.moveToNext()) {
            list.add(mCursor.getInt(mCursor.getColumnIndex("ID")));
            String cid = mCursor.getString(mCursor.getColumnIndex("ID"));
            ArrayList<Integer> descendantIds = getDlCatIDs(context, cid);
            if (descendantIds.size() != 0) {
                list.addAll(descendantIds);
            }
        }
        Logger.i("扫码商品定位BUG ===> getCaIDs result ==== " + list.toString());
        mCursor.close();
        return list;
    }

    public static ArrayList<String> getDlCategoryAnnotate(Context context, String catId) {
        ArrayList<String> annotates = new ArrayList<>();

        DlCategory currentCate = DlCategoryDBQueryUtil.getDlCategoryById(context, catId);
        // There are no annotations when the category is unknown or has no annotate type, or when
        // the DlAnnotate table check fails.
        if (currentCate == null || currentCate.annotateTypeId == null) {
            return annotates;
        }
        if (!DBOperateUtil.exits(context, "DlAnnotate"))
            return annotates;
        String ANNOTATE_QUERY = DBSqlStringUtil.dbQueryPartSQL(
                DBSqlStringUtil.getStrArr("*"),
                "DlAnnotate",
                DBSqlStringUtil.getStrArr("AnnotateTypeID"),
                ""
        );
        Cursor mCursor = DataBaseDao.getInstance(context)
                .rawQuery(ANNOTATE_QUERY,
                        DBSqlStringUtil.getStrArr(currentCate.annotateTypeId));
        while (mCursor.moveToNext()) {

            annotates.add(mCursor.getString(mCursor.getColumnIndex("name")));
        }
        mCursor.close();
        return annotates;
    }
}
