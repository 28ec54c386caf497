package com.dh.library.database;

import android.database.Cursor;

import com.orhanobut.logger.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns query rows into JSON for upload and LAN export. Every column becomes a string property
 * named like the column; SQL NULL becomes "". The cursor is left open for the caller to close.
 */
public class DBExportUtil {

    /**
     * Appends every remaining row of the cursor to jsonArray, one JSONObject per row. A column
     * that cannot be read is logged and skipped.
     */
    public static void getQueryData2Json(JSONArray jsonArray, Cursor cursor) {
        while (cursor.moveToNext()) {
            jsonArray.put(getRowData(cursor));
        }
    }

    /**
     * The next row of the cursor as a JSONObject; an empty object when there is none.
     */
    public static JSONObject getQueryData2Json(Cursor cursor) {
        if (cursor.moveToNext()) {
            return getRowData(cursor);
        }
        return new JSONObject();
    }

    private static JSONObject getRowData(Cursor cursor) {
        int columns = cursor.getColumnCount();
        JSONObject rowObjData = new JSONObject();
        for (int i = 0; i < columns; i++) {
            if (cursor.getColumnName(i) != null) {
                try {
                    String value = cursor.getString(i);
                    rowObjData.put(cursor.getColumnName(i), value != null ? value : "");
                } catch (Exception e) {
                    Logger.e(e.getMessage());
                }
            }
        }
        return rowObjData;
    }

    /**
     * 将查询的当前行写入 rowObjData，并返回外键列的值
     * @param cursor 已定位到当前行的游标
     * @param columns 列数
     * @param rowObjData 写入的 JSON 对象
     * @param strKeyColumnName 外键列名（不区分大小写）
     * @return 外键值；该列不存在或为 NULL 时为 "0"
     * @throws JSONException 写入失败
     */
    public static String getKeyIDString(Cursor cursor, int columns, JSONObject rowObjData, String strKeyColumnName) throws JSONException {
        String keyID = "0";
        for (int i = 0; i < columns; i++) {
            String columnName = cursor.getColumnName(i);
            if (columnName != null) {
                String value = cursor.getString(i);
                if (value != null) {
                    if (columnName.equalsIgnoreCase(strKeyColumnName)) {
                        keyID = value;
                    }
                    rowObjData.put(columnName, value);
                } else {
                    rowObjData.put(columnName, "");
                }
            }
        }
        return keyID;
    }
}
