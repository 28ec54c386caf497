/*
 * Converts area and table data between three shapes: a cursor row becomes a DlHall or DlTable by
 * reading each column by name, and those objects become JSONObjects for the export methods. The
 * readers use the cursor at its current position and never move or close it, so the caller
 * iterates and closes. The three JSON builders differ in which keys they emit and which values
 * they turn into integers, so the flat table list and the per-hall table list have different
 * shapes.
 */
package com.king.stone.area.presenter;

import android.database.Cursor;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.util.StringUtil;
import com.king.stone.area.entity.DlHall;
import com.king.stone.area.entity.DlTable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：区域与桌台数据转换helper
 * AreaDBAssistUtil
 */

public class AreaDBAssistUtil {


    /* ---------- 获取 ---------- */

    /**
     * 描述：从游标读取区域信息
     * getDlHall
     */
    public static DlHall getDlHall(Cursor cursor) {
        // Reads the row the cursor currently points at, so the query must include every column
        // named here; getColumnIndex returns -1 for a column absent from the result. Some column
        // names differ from the field names: ID fills hallId and RecordUpdated fills
        // recordUpdated.
        DlHall hall = new DlHall();
        hall.hallId = cursor.getString(cursor.getColumnIndex("ID"));//区域ID
        hall.SID = cursor.getString(cursor.getColumnIndex("SID"));//SID
        hall.name = cursor.getString(cursor.getColumnIndex("Name"));//区域名称
        hall.Name_English = cursor.getString(cursor.getColumnIndex("Name_English"));//区域名称-英文
        hall.PrintID = cursor.getString(cursor.getColumnIndex("PrintID"));//打印ID
        hall.IsPriCostOrder = cursor.getString(cursor.getColumnIndex("IsPriCostOrder"));
        hall.C_PrintID = cursor.getString(cursor.getColumnIndex("C_PrintID"));//厨房打印ID
        hall.recordUpdated = cursor.getString(cursor.getColumnIndex("RecordUpdated"));//记录版本
        hall.LCT = cursor.getString(cursor.getColumnIndex("LCT"));
        return hall;
    }


    /**
     * 描述：从游标读取桌台信息
     * getDlTable
     */
    public static DlTable getDlTable(Cursor cursor) {
        // Works like getDlHall for the 33 DlTables columns. ID fills tablesId and Status fills
        // status.
        DlTable table = new DlTable();
        table.tablesId = cursor.getString(cursor.getColumnIndex("ID"));//桌台ID
        table.SID = cursor.getString(cursor.getColumnIndex("SID"));//SID
        table.Code = cursor.getString(cursor.getColumnIndex("Code"));//桌号
        table.name = cursor.getString(cursor.getColumnIndex("Name"));//桌台名称
        table.hallId = cursor.getString(cursor.getColumnIndex("HallID"));//区域ID
        table.orderId = cursor.getString(cursor.getColumnIndex("OrderID"));//订单ID
        table.StrDateTime = cursor.getString(cursor.getColumnIndex("StrDateTime"));//开台日期
        table.EndDateTime = cursor.getString(cursor.getColumnIndex("EndDateTime"));//结束日期
        table.capacity = cursor.getString(cursor.getColumnIndex("capacity"));//容纳人数
        table.status = cursor.getString(cursor.getColumnIndex("Status"));//桌台状态
        table.Saleman = cursor.getString(cursor.getColumnIndex("Saleman"));
        table.TATYP = cursor.getString(cursor.getColumnIndex("TATYP"));
        table.IsUse = cursor.getString(cursor.getColumnIndex("IsUse"));
        table.CINA = cursor.getString(cursor.getColumnIndex("CINA"));
        table.IsACD = cursor.getString(cursor.getColumnIndex("IsACD"));
        table.DTableID = cursor.getString(cursor.getColumnIndex("DTableID"));
        table.OldCode = cursor.getString(cursor.getColumnIndex("OldCode"));
        table.YDColor = cursor.getString(cursor.getColumnIndex("YDColor"));
        table.QYColor = cursor.getString(cursor.getColumnIndex("QYColor"));
        table.TmpAmount = cursor.getString(cursor.getColumnIndex("TmpAmount"));
        table.IsPrn = cursor.getString(cursor.getColumnIndex("IsPrn"));
        table.minType = cursor.getString(cursor.getColumnIndex("minType"));
        table.minCharge = cursor.getString(cursor.getColumnIndex("minCharge"));//最低消费额
        table.popNum = cursor.getString(cursor.getColumnIndex("popNum"));
        table.isServer = cursor.getString(cursor.getColumnIndex("isServer"));
        table.LockTime = cursor.getString(cursor.getColumnIndex("LockTime"));
        table.YD_ORDER = cursor.getString(cursor.getColumnIndex("YD_ORDER"));//预定订单ID
        table.YD_STATUS = cursor.getString(cursor.getColumnIndex("YD_STATUS"));//预定单状态
        table.YD_TIME = cursor.getString(cursor.getColumnIndex("YD_TIME"));//预定时间
        table.YD_MINUTE = cursor.getString(cursor.getColumnIndex("YD_MINUTE"));
        table.YD_LCT = cursor.getString(cursor.getColumnIndex("YD_LCT"));
        table.LCT = cursor.getString(cursor.getColumnIndex("LCT"));
        table.DRemark = cursor.getString(cursor.getColumnIndex("DRemark"));
        return table;
    }


    /* ---------- 获取 ---------- */


    /**
     * 描述：区域信息转 JSONObject
     * getDownloadHall
     */
    public static JSONObject getDownloadHall(DlHall dlHall) throws JSONException {
        // A null hall yields an empty object rather than an error. hallId and printId pass through
        // StringUtil.getIntValue, while the other values go in as stored. The English name is
        // written under both nameEnglish and name_English. With org.json, putting a null value
        // removes the key, so a field that was null in the row is left out. SID and LCT are not
        // exported.
        JSONObject json = new JSONObject();
        if (dlHall != null) {
            json.put("hallId", StringUtil.getIntValue(dlHall.hallId));
            json.put("name", dlHall.name);
            json.put("nameEnglish", dlHall.Name_English);
            json.put("name_English", dlHall.Name_English);
            json.put("isPriCostOrder", dlHall.IsPriCostOrder);
            json.put("cPrintId", dlHall.C_PrintID);//厨房打印ID
            json.put("recordUpdated", dlHall.recordUpdated);
            json.put("printId", StringUtil.getIntValue(dlHall.PrintID));//打印ID
        }
        return json;
    }


    /**
     * 描述：桌台信息转 JSONObject
     * getDownloadTable
     */
    public static JSONObject getDownloadTable(DlTable dlTable) throws JSONException {
        JSONObject json = new JSONObject();
        if (dlTable != null) {
            // Emits five keys only. capacity and hallId become integers through
            // StringUtil.getIntValue, tablesId stays a string, and name and status go in as
            // stored.
            json.put("capacity", StringUtil.getIntValue(dlTable.capacity));
            json.put("hallId", StringUtil.getIntValue(dlTable.hallId));
            json.put("name", dlTable.name);
            json.put("status", dlTable.status);
            json.put("tablesId", dlTable.tablesId);
        }
        return json;
    }


    /**
     * 描述：区域下的桌台信息转 JSONObject
     * getDownloadHallTable
     */
    public static JSONObject getDownloadHallTable(DlTable dlTable) throws JSONException {
        JSONObject json = new JSONObject();
        if (dlTable != null) {
            // Builds the fuller record used inside a hall's tableList. capacity, code, hallId and
            // popNum go through StringUtil.getIntValue, while orderId, status, tablesId and
            // tmpAmount stay strings.
            json.put("capacity", StringUtil.getIntValue(dlTable.capacity));
            json.put("code", StringUtil.getIntValue(dlTable.Code));
            json.put("hallId", StringUtil.getIntValue(dlTable.hallId));
            json.put("name", dlTable.name);
            json.put("orderId", dlTable.orderId);
            json.put("popNum", StringUtil.getIntValue(dlTable.popNum));
            json.put("status", dlTable.status);
            // EmptyUtils.isEmpty catches null and "" first, so trim never runs on null, and the
            // trim check catches blank text such as "   ". Those cases write "". Any other value
            // is parsed by TimeUtils.string2Milliseconds, so the key holds either an empty string
            // or a number of milliseconds.
            json.put("strDateTime", EmptyUtils.isEmpty(dlTable.StrDateTime) || dlTable.StrDateTime.trim().isEmpty()
                    ? "" : TimeUtils.string2Milliseconds(dlTable.StrDateTime));
            json.put("tablesId", dlTable.tablesId);
            json.put("tmpAmount", dlTable.TmpAmount);
        }
        return json;
    }

}
