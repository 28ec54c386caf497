/*
 * Exports the local ShopBase table as a JSONObject. It checks that the table exists, runs a select
 * of all columns and passes each row through ShopDBAssistUtil.getShopBase and getDownloadShopBase,
 * then closes the cursor.
 */
package com.king.stone.kss.presenter;

import android.content.Context;
import android.database.Cursor;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.database.DBOperateUtil;
import com.dh.library.database.DBSqlStringUtil;
import com.dh.library.database.DataBaseDao;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.StringUtil;
import com.king.stone.kss.entity.ShopBase;
import com.orhanobut.logger.Logger;

import org.json.JSONObject;

/**
 * <p/> Title:ShopDBExportUtil
 * <p/>
 * 商户相关的数据库导出工具
 */
public class ShopDBExportUtil {

    /**
     * 获取商户基础信息json对象
     *
     * @param context 上下文
     * @return 商户的json对象，表不存在时返回null
     */
    public static JSONObject getShopBaseExportDB(Context context) {
        // Starting with an empty object means an existing but empty table yields {}, while a
        // missing table yields null.
        JSONObject obj = new JSONObject();

        if (!DBOperateUtil.exits(context, "ShopBase")) {
            return null;
        }

        // 1、构建查询商户基础信息SQL语句并执行
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "ShopBase");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, null);

        // 2、遍历游标并处理
        while (cursor.moveToNext()) {
            // Each row replaces obj, so with several rows only the last converted row is returned;
            // a row whose conversion throws leaves obj as it was after the previous row.
            ShopBase shopInfo = ShopDBAssistUtil.getShopBase(cursor);

            // 2.1 由店铺详细信息，得到本地数据库的json对象
            try {
                obj = ShopDBAssistUtil.getDownloadShopBase(shopInfo);
            } catch (Exception e) {
                ExceptionUtil.pST(e);
                // The shop name is added to the log message only when it is present. The loop then
                // goes on to the next row.
                if(!EmptyUtils.isEmpty(shopInfo) && !EmptyUtils.isEmpty(shopInfo.name)){
                    Logger.e("店铺信息获取错误 ===>" + e.getMessage() + StringUtil.getValue(shopInfo.name));
                }else {
                    Logger.e("店铺信息获取错误 ===>" + e.getMessage());
                }
            }
        }

        // 3、关闭游标
        cursor.close();

        return obj;
    }

}
