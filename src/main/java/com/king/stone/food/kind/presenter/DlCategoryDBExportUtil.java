/*
 * Builds a JSON array of every DlCategory row in the download format, numbering entries in cursor
 * order; when the table check fails, an empty array is returned.
 */
package com.king.stone.food.kind.presenter;

import android.content.Context;
import android.database.Cursor;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.database.DBOperateUtil;
import com.dh.library.database.DBSqlStringUtil;
import com.dh.library.database.DataBaseDao;
import com.dh.library.entity.goods.DlCategory;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.StringUtil;
import com.orhanobut.logger.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DlCategoryDBExportUtil {

    public static JSONArray getAllCategories(Context context) {
        JSONArray mArray = new JSONArray();
        if (!DBOperateUtil.exits(context, "DlCategory"))
            return mArray;
        String DL_CATEGORY_QUERY = DBSqlStringUtil.dbQueryPartSQL(
                DBSqlStringUtil.getStrArr("*"),
                "DlCategory");

        Cursor mCursor =
                DataBaseDao.getInstance(context).rawQuery(DL_CATEGORY_QUERY, null);
        // Positions start at 1 and advance only after a row converts successfully, so a failing
        // row leaves no gap: if the second of three rows throws, the other two get sortNo 1 and 2.
        int sortNo = 1;
        while (mCursor.moveToNext()) {
            DlCategory category = DlCategoryDBAssistUtil.getDlCategory(mCursor);
            try {
                JSONObject object = DlCategoryDBAssistUtil.getDownloadCategory(category, sortNo);
                sortNo++;
                mArray.put(object);
            } catch (JSONException e) {
                ExceptionUtil.pST(e);
                // A row that fails is logged, with its name when one is present, and skipped so
                // the rest of the table is still exported.
                if (!EmptyUtils.isEmpty(category) && !EmptyUtils.isEmpty(category.name))
                    Logger.e("菜品种类信息获取错误 ===>" + e.getMessage() + StringUtil.getValue(category.name));
                else
                    Logger.e("菜品种类信息获取错误 ===>" + e.getMessage());
                continue;
            }
        }
        mCursor.close();
        return mArray;
    }

}
