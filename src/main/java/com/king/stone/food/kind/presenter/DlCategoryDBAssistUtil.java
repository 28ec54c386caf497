/*
 * Converts category rows between storage and transport forms: getDlCategory copies the current row
 * of a DlCategory cursor into a DlCategory, and getDownloadCategory turns such an object plus a
 * caller-supplied position into a compact JSONObject. Both are stateless static helpers used by
 * the query and export utilities, which own the cursor and must have moved it onto a row before
 * calling.
 */
package com.king.stone.food.kind.presenter;

import android.database.Cursor;

import com.dh.library.entity.goods.DlCategory;
import com.dh.library.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class DlCategoryDBAssistUtil {


    /**
     * Reads every column as a string by its name, so it does not depend on column order in a
     * SELECT *. The cursor must already point at a valid row, and this method never moves it, so
     * the caller's loop keeps control of iteration.
     */
    public static DlCategory getDlCategory(Cursor cCursor) {
        DlCategory dlCategory = new DlCategory();
        dlCategory.cateId = cCursor.getString(cCursor.getColumnIndex("ID"));
        dlCategory.name = cCursor.getString(cCursor.getColumnIndex("Name"));
        dlCategory.IsModify = cCursor.getString(cCursor.getColumnIndex("IsModify"));
        dlCategory.Printer = cCursor.getString(cCursor.getColumnIndex("Printer"));
        dlCategory.CanDiscount = cCursor.getString(cCursor.getColumnIndex("CanDiscount"));
        dlCategory.annotateTypeId = cCursor.getString(cCursor.getColumnIndex("AnnotateTypeID"));
        dlCategory.FircatID = cCursor.getString(cCursor.getColumnIndex("FircatID"));
        dlCategory.ODPType = cCursor.getString(cCursor.getColumnIndex("ODPType"));
        dlCategory.IsPreOut = cCursor.getString(cCursor.getColumnIndex("IsPreOut"));
        dlCategory.Nowatch = cCursor.getString(cCursor.getColumnIndex("Nowatch"));
        dlCategory.RecordUpdated = cCursor.getString(cCursor.getColumnIndex("RecordUpdated"));
        dlCategory.IsGiveLQ = cCursor.getString(cCursor.getColumnIndex("IsGiveLQ"));
        dlCategory.isMealDish = cCursor.getString(cCursor.getColumnIndex("IsMealDish"));
        dlCategory.ODPTypeID = cCursor.getString(cCursor.getColumnIndex("ODPTypeID"));
        dlCategory.isPrice = cCursor.getString(cCursor.getColumnIndex("isPrice"));
        dlCategory.CanUseCard = cCursor.getString(cCursor.getColumnIndex("CanUseCard"));
        dlCategory.parentId = cCursor.getString(cCursor.getColumnIndex("ParentID"));
        dlCategory.aType = cCursor.getString(cCursor.getColumnIndex("aType"));
        dlCategory.NonCalOrderfee = cCursor.getString(cCursor.getColumnIndex("NonCalOrderfee"));
        dlCategory.NonCalIntegral = cCursor.getString(cCursor.getColumnIndex("NonCalIntegral"));
        dlCategory.MaxCharge = cCursor.getString(cCursor.getColumnIndex("MaxCharge"));
        dlCategory.LCT = cCursor.getString(cCursor.getColumnIndex("LCT"));
        return dlCategory;
    }

    /**
     * Keeps only seven fields: the id-like fields pass through StringUtil.getIntValue before being
     * stored, name is stored as is, and sortNo is the caller's running position, e.g. the third
     * row exported gets sortNo 3. A null category yields an empty object rather than an exception.
     */
    public static JSONObject getDownloadCategory(DlCategory category, int sortNo) throws JSONException {
        JSONObject mObject = new JSONObject();
        if (category!= null){
            mObject.put("aType", StringUtil.getIntValue(category.aType));
            mObject.put("annotateTypeID", StringUtil.getIntValue(category.annotateTypeId));
            mObject.put("cateId", StringUtil.getIntValue(category.cateId));
            mObject.put("isMealDish", StringUtil.getIntValue(category.isMealDish));
            mObject.put("name", category.name);
            mObject.put("parentId", StringUtil.getIntValue(category.parentId));
            mObject.put("sortNo", sortNo);
        }
        return mObject;
    }
}
