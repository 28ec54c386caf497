/*
 * Frees a table after use by setting it back to status "A", zero guests and amount, no order and
 * IsUse "0", then saving it. A joined table named by DTableID is looked up under the stored SID,
 * reset the same way, unlinked and saved first.
 */
package com.king.stone.area.presenter;

import android.content.Context;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.util.SPUtil;
import com.king.stone.area.entity.DlTable;

public class AreaTablePImpl {

    public static void clearTableInfo(Context context,DlTable clearTable) {
        if (clearTable != null) {
            clearTable.status = "A";
            clearTable.popNum = "0";
            clearTable.orderId = "";
            clearTable.TmpAmount = "0.0";
            clearTable.IsUse = "0";
            clearTable.StrDateTime = "";
            clearTable.EndDateTime = "";
            clearTable.DRemark = "";
            clearTable.OldCode = "";

            //同时清空关联的桌位
            if (!EmptyUtils.isEmpty(clearTable.DTableID)) {
                // DTableID has to be read here, before the line below overwrites it with "0", or
                // the joined table could no longer be found.
                DlTable jointTable = AreaDBQueryUtil.getDlTableByTableID(context, SPUtil.getSPData("SID"), clearTable.DTableID);
                if (jointTable != null) {
                    jointTable.status = "A";
                    jointTable.popNum = "0";
                    jointTable.orderId = "";
                    jointTable.TmpAmount = "0.0";
                    jointTable.IsUse = "0";
                    jointTable.StrDateTime = "";
                    jointTable.EndDateTime = "";
                    jointTable.DRemark = "";
                    jointTable.DTableID = "0";

                    AreaDBCUDUtil.updateDlTableData(context, jointTable);
                }
            }

            // "0" marks the table as no longer joined before it is written back.
            clearTable.DTableID = "0";
            AreaDBCUDUtil.updateDlTableData(context, clearTable);
        }
    }
}
