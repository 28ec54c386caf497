/*
 * Joins a category ID and the IDs that SX520DBQueryUtil.getCatIDs returns for it into one
 * comma-separated string.
 */
package com.king.stone.sync.presenter;

import android.content.Context;

/**
 * 品类ID查询辅助
 *
 */
public class SX520DBQueryAssist {

    /**
     * 将品类ID与其关联的品类ID拼接成逗号分隔的字符串
     */
    public static String getCatIDResult(Context context, String catId){
        String catID = catId + "," + SX520DBQueryUtil.getCatIDs(context, catId).toString().replace("[","").replace("]","");
        // When nothing follows the comma, the trailing comma is cut, so "5," becomes "5".
        if (catID.trim().endsWith(","))
            catID = catID.substring(0, catID.length() - 1);
        return catID;
    }


}
