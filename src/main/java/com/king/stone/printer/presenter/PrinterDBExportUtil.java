/*
 * Exports every printer row and every printer plan row from the local database as JSON arrays.
 * Both methods follow the same path: check that the table exists, run a select-all query, map each
 * cursor row to an entity through LibraryDBAssistUtil, convert it to a JSONObject and close the
 * cursor once the loop ends. Plans also get their plan items and plan printers loaded by planId
 * before conversion. A row whose JSON conversion throws is logged and left out, so an array can
 * hold fewer entries than the table has rows.
 */
package com.king.stone.printer.presenter;

import android.content.Context;
import android.database.Cursor;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.database.DBOperateUtil;
import com.dh.library.database.DBSqlStringUtil;
import com.dh.library.database.DataBaseDao;
import com.dh.library.entity.print.Printer;
import com.dh.library.entity.print.PrinterPlan;
import com.dh.library.presenter.LibraryDBAssistUtil;
import com.dh.library.presenter.LibraryDBOperateUtil;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.StringUtil;
import com.orhanobut.logger.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 打印机信息导出工具类
 */
public class PrinterDBExportUtil {
    /**
     * 获取打印机信息导出列表
     */
    public static JSONArray getAllPrinterExportDB(Context mContext) {
        // 初始化打印机信息JSON列表
        JSONArray printers = new JSONArray();
        // 判断是否存在打印机信息表
        if (!DBOperateUtil.exits(mContext, "Printer")) {
            // A missing table returns null rather than an empty array, so callers have to tell
            // null (no table) apart from an empty array (table with no rows).
            return null;
        }
        // 获取查询语句
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "Printer");
        // 获取打印机信息
        Cursor cursor = DataBaseDao.getInstance(mContext).rawQuery(sql, null);
        // 初始化打印机信息内容
        Printer printer;
        // 遍历打印机信息
        while (cursor.moveToNext()) {
            // 通过游标获取打印机信息
            printer = LibraryDBAssistUtil.getPrinterByCursor(cursor);
            // Only the JSON conversion is guarded, so a failure drops just this printer and the
            // loop goes on to the next row. The name check in the handler adds the printer name to
            // the log when one is present.
            try {
                // 添加打印机信息JSON
                JSONObject printerOJ = LibraryDBAssistUtil.getDownloadPrinter(printer);
                // 添加打印机信息JSON数组
                printers.put(printerOJ);
            } catch (Exception e) {
                // 报告错误
                ExceptionUtil.pST(e);
                // 判断内容不为空
                if (!EmptyUtils.isEmpty(printer) && !EmptyUtils.isEmpty(printer.name)) {
                    // 根据打印机名称获取错误日志
                    Logger.e("打印机信息获取错误 ===>" + e.getMessage() + StringUtil.getValue(printer.name));
                } else {
                    // 获取错误日志
                    Logger.e("打印机信息获取错误 ===>" + e.getMessage());
                }
            }
        }
        // 关闭游标
        cursor.close();
        // 返回打印机信息JSON数组
        return printers;
    }

    /**
     * 获取打印方案导出列表
     */
    public static JSONArray getAllPrinterPlanExportDB(Context mContext) {
        // 初始化打印方案JSON列表
        JSONArray printerPlans = new JSONArray();

        // 判断是否存在打印方案表
        if (!DBOperateUtil.exits(mContext, "PrinterPlan")) {
            // As with printers, null means the PrinterPlan table is absent, while an empty array
            // means the table has no rows.
            return null;
        }
        // 获取查询语句
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "PrinterPlan");
        // 获取打印方案信息
        Cursor cursor = DataBaseDao.getInstance(mContext).rawQuery(sql, null);
        // 初始化打印方案内容
        PrinterPlan printerPlan;
        // 遍历打印方案信息
        while (cursor.moveToNext()) {
            // 通过游标获取打印方案
            printerPlan = LibraryDBAssistUtil.getPrinterPlanByCursor(cursor);
            // 添加打印方案项和打印机信息
            printerPlan.planItem = LibraryDBOperateUtil.getPrinterPlanItems(mContext, printerPlan.planId);
            // Items and printers are attached once per plan row, before the JSON conversion below,
            // so the exported object can carry them; each plan gets only its own rows.
            printerPlan.planPrinter = LibraryDBOperateUtil.getPrinterPlanPrinters(mContext, printerPlan.planId);
            // The item and printer lookups above sit outside this try, so only a conversion
            // failure is caught and skips the plan. The plan name is added to the error log when
            // it is not empty.
            try {
                // 添加打印方案JSON
                JSONObject printerPlanOJ = LibraryDBAssistUtil.getDownloadPrinterPlan(printerPlan);
                // 添加打印方案JSON数组
                printerPlans.put(printerPlanOJ);
            } catch (Exception e) {
                // 报告错误
                ExceptionUtil.pST(e);
                // 判断内容不为空
                if (!EmptyUtils.isEmpty(printerPlan) && !EmptyUtils.isEmpty(printerPlan.planName)) {
                    // 根据打印方案名称获取错误日志
                    Logger.e("打印方案信息获取错误 ===>" + e.getMessage() + StringUtil.getValue(printerPlan.planName));
                } else {
                    // 获取错误日志
                    Logger.e("打印方案信息获取错误 ===>" + e.getMessage());
                }
            }
        }
        // 关闭游标
        cursor.close();
        // 返回打印方案JSON数组
        return printerPlans;
    }
}
