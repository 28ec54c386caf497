/*
 * Reads and writes the print-job, printer and printer-plan tables, and looks up names and ids in
 * the hall, table, menu and DlStca tables. Every method first asks DBOperateUtil.exits whether its
 * table exists and, if it does not, returns an empty list, 0, "", false or null at once. Reads go
 * through raw queries on the DataBaseDao singleton, and LibraryDBAssistUtil turns rows into
 * entities. Each cursor is closed after its loop. Single-value lookups keep whatever the last
 * matching row held.
 */
package com.dh.library.presenter;

import android.content.Context;
import android.database.Cursor;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.database.DBOperateUtil;
import com.dh.library.database.DBSqlStringUtil;
import com.dh.library.database.DataBaseDao;
import com.dh.library.entity.print.PlanItem;
import com.dh.library.entity.print.PlanPrinter;
import com.dh.library.entity.print.PrintJob;
import com.dh.library.entity.print.Printer;
import com.dh.library.entity.print.PrinterPlan;
import com.dh.library.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class LibraryDBOperateUtil {
    /**
     * Returns false without touching the database if the table is missing or printJob is null.
     */
    public static boolean updatePrintJobData(Context context, PrintJob printJob) {
        if (!DBOperateUtil.exits(context, "PrintJob") || printJob == null) return false;
        // The row is matched on both jobId and printerId. Success means only that the helper
        // returned a non-empty row id.
        String lastRowId = DBOperateUtil.dbUpdate(context, "PrintJob", printJob.toString(), DBSqlStringUtil.getStrArr("jobId", "printerId"), " AND", DBSqlStringUtil.getStrArr(StringUtil.getDBValue(Integer.valueOf(printJob.jobId)), StringUtil.getDBValue(Integer.valueOf(printJob.printerId))));
        return !lastRowId.isEmpty();
    }

    /**
     * Returns every job that still needs work, in the order the query returns them, or an empty
     * list when the table is missing.
     */
    public static ArrayList<PrintJob> getAllReprintJobs(Context context) {
        ArrayList<PrintJob> printJobs = new ArrayList<PrintJob>();
        if (!DBOperateUtil.exits(context, "PrintJob")) return printJobs;
        DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "PrintJob", DBSqlStringUtil.getStrArr("isPrint"), "");
        // Unprinted jobs, plus connection-type jobs (jobType 4) that never connected
        String sql = "SELECT * FROM PrintJob WHERE ( isPrint = 0 AND jobType != 4 ) OR ( isConnect = 0 AND jobType = 4 )";
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, null);
        while (cursor.moveToNext()) {
            PrintJob printJob = LibraryDBAssistUtil.getPrintJobByCursor(cursor);
            printJobs.add(printJob);
        }
        cursor.close();
        return printJobs;
    }

    /**
     * Loads every PrintJob row with no filter and keeps each converted row, including empty ones,
     * unlike the printer and plan readers.
     */
    public static ArrayList<PrintJob> getAllPrintJobs(Context context) {
        ArrayList<PrintJob> printJobs = new ArrayList<PrintJob>();
        if (!DBOperateUtil.exits(context, "PrintJob")) return printJobs;
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "PrintJob");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, null);
        while (cursor.moveToNext()) {
            PrintJob printJob = LibraryDBAssistUtil.getPrintJobByCursor(cursor);
            printJobs.add(printJob);
        }
        cursor.close();
        return printJobs;
    }

    /**
     * Rows that convert to an empty Printer are skipped, so the list can be shorter than the
     * table.
     */
    public static ArrayList<Printer> getAllPrinter(Context context) {
        ArrayList<Printer> printers = new ArrayList<Printer>();
        if (!DBOperateUtil.exits(context, "Printer")) return printers;
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "Printer");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, null);
        while (cursor.moveToNext()) {
            Printer printer = LibraryDBAssistUtil.getPrinterByCursor(cursor);
            if (EmptyUtils.isEmpty(printer)) continue;
            printers.add(printer);
        }
        cursor.close();
        return printers;
    }

    /**
     * Binds printerId to the id condition. If no row matches, or the table is missing, the result
     * is null. If several match, the last one read wins.
     */
    public static Printer getCurrentPrinter(Context context, String printerId) {
        Printer printer = null;
        if (!DBOperateUtil.exits(context, "Printer")) return printer;
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "Printer", DBSqlStringUtil.getStrArr("id"), "");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, DBSqlStringUtil.getStrArr(StringUtil.getValue(printerId)));
        while (cursor.moveToNext()) {
            printer = LibraryDBAssistUtil.getPrinterByCursor(cursor);
        }
        cursor.close();
        return printer;
    }

    /**
     * Builds each plan together with its items and printers, so one call with N plans runs 1 + 2N
     * queries. For example, 3 plans cost 7 queries.
     */
    public static ArrayList<PrinterPlan> getAllPrinterPlan(Context context) {
        ArrayList<PrinterPlan> printerPlans = new ArrayList<>();
        if (!DBOperateUtil.exits(context, "PrinterPlan")) return printerPlans;
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "PrinterPlan");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, null);
        while (cursor.moveToNext()) {
            PrinterPlan printerPlan = LibraryDBAssistUtil.getPrinterPlanByCursor(cursor);
            if (EmptyUtils.isEmpty(printerPlan)) continue;
            // Both tables are queried again for every plan row, for this plan's rows only.
            printerPlan.planItem = getPrinterPlanItems(context, printerPlan.planId);
            printerPlan.planPrinter = getPrinterPlanPrinters(context, printerPlan.planId);
            printerPlans.add(printerPlan);
        }
        cursor.close();
        return printerPlans;
    }

    /**
     * Takes only PlanItem rows whose plan_id equals planId, bound as its decimal string. A planId
     * of 7 binds "7". With no match the list is empty, not null.
     */
    public static List<PlanItem> getPrinterPlanItems(Context context, int planId) {
        ArrayList<PlanItem> planItems = new ArrayList<>();
        if (!DBOperateUtil.exits(context, "PlanItem")) return planItems;
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "PlanItem",
                DBSqlStringUtil.getStrArr("plan_id"), " AND ");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, new String[]{String.valueOf(planId)});
        while (cursor.moveToNext()) {
            PlanItem planItem = LibraryDBAssistUtil.getPrinterPlanItemByCursor(cursor);
            if (EmptyUtils.isEmpty(planItem)) continue;
            planItems.add(planItem);
        }
        cursor.close();
        return planItems;
    }

    /**
     * Same pattern as getPrinterPlanItems, for PlanPrinter rows with the given plan_id. Empty rows
     * are dropped.
     */
    public static List<PlanPrinter> getPrinterPlanPrinters(Context context, int planId) {
        ArrayList<PlanPrinter> planPrinters = new ArrayList<>();
        if (!DBOperateUtil.exits(context, "PlanPrinter")) return planPrinters;
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "PlanPrinter",
                DBSqlStringUtil.getStrArr("plan_id"), " AND ");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, new String[]{String.valueOf(planId)});
        while (cursor.moveToNext()) {
            PlanPrinter planPrinter = LibraryDBAssistUtil.getPrinterPlanPrinterByCursor(cursor);
            if (EmptyUtils.isEmpty(planPrinter)) continue;
            planPrinters.add(planPrinter);
        }
        cursor.close();
        return planPrinters;
    }

    /**
     * A missing DlHall table gives null, but an existing table with no matching ID gives "".
     * Callers must handle both.
     */
    public static String getCurrentHallNameById(Context context, String id) {
        String hallName = "";
        if (!DBOperateUtil.exits(context, "DlHall")) return null;
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("DlHall.[Name]"), "DlHall", DBSqlStringUtil.getStrArr("DlHall.[ID]"), " ");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, DBSqlStringUtil.getStrArr(StringUtil.getDBValue(id)));
        while (cursor.moveToNext()) {
            hallName = cursor.getString(0);
        }
        cursor.close();
        return hallName;
    }

    /**
     * Returns 0 both when DlMenu is missing and when no menu row has this ID, so 0 cannot be told
     * apart from a real category 0.
     */
    public static int getCurrentCateIdByMenuId(Context context, int menuId) {
        int cateId = 0;
        if (!DBOperateUtil.exits(context, "DlMenu")) return cateId;
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("CategoryID"), "DlMenu", DBSqlStringUtil.getStrArr("ID"), "");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, DBSqlStringUtil.getStrArr(StringUtil.getValue(Integer.valueOf(menuId))));
        while (cursor.moveToNext()) {
            cateId = cursor.getInt(0);
        }
        cursor.close();
        return cateId;
    }

    /**
     * Returns "" when DlMenu is missing or no row matches. Otherwise it returns the Name column of
     * the last matching row.
     */
    public static String getCurrentMenuNameByMenuId(Context context, int menuId) {
        String menuName = "";
        if (!DBOperateUtil.exits(context, "DlMenu")) return menuName;
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("Name"), "DlMenu", DBSqlStringUtil.getStrArr("ID"), "");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, DBSqlStringUtil.getStrArr(StringUtil.getValue(Integer.valueOf(menuId))));
        while (cursor.moveToNext()) {
            menuName = cursor.getString(0);
        }
        cursor.close();
        return menuName;
    }

    /**
     * Joins DlTables to DlHall on HallID and returns that hall's ID as a string. It returns null
     * when DlHall is missing or the table id matches nothing.
     */
    public static String getCurrentHallCodeByTableId(Context context, String tableId) {
        String hallCode = null;
        if (!DBOperateUtil.exits(context, "DlHall")) return null;
        String sql = "SELECT DlHall.[ID] FROM DlHall,DlTables WHERE DlTables.[HallID] = DlHall.[ID] AND DlTables.[ID] = ?";
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, DBSqlStringUtil.getStrArr(StringUtil.getDBValue(tableId)));
        while (cursor.moveToNext()) {
            hallCode = cursor.getString(0);
        }
        cursor.close();
        return hallCode;
    }

    /**
     * Only the Hall table is checked before a query that also reads Tables. It returns null for a
     * missing Hall table and "" when no joined row matches.
     */
    public static String getCurrentHallNameByTableId(Context context, String tableId) {
        String hallName = "";
        if (!DBOperateUtil.exits(context, "Hall")) return null;
        String sql = "SELECT Hall.[Name] FROM Hall,Tables WHERE Tables.[HallID] = Hall.[HallID] AND Tables.[tablesId] = ?";
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, DBSqlStringUtil.getStrArr(StringUtil.getDBValue(tableId)));
        while (cursor.moveToNext()) {
            hallName = cursor.getString(0);
        }
        cursor.close();
        return hallName;
    }

    /**
     * A null or blank mDate returns false before any delete. Otherwise rows whose createTime is
     * less than mDate go. createTime is filled by insertPrintJob from
     * TimeUtils.getCurTimeString(), so mDate should use that same text format for the comparison
     * to line up.
     */
    public static boolean deletePrintJobBeforeDayTime(Context context, String mDate) {
        if (!DBOperateUtil.exits(context, "PrintJob") || StringUtil.getValue(mDate).trim().isEmpty()) return false;
        String lastRowId = DBOperateUtil.dbDelete(context, "PrintJob", DBSqlStringUtil.getStrArr("createTime"), DBSqlStringUtil.getStrArr(mDate), "<", "");
        return !lastRowId.isEmpty();
    }

    /**
     * printJob must not be null, since its fields are read directly. Booleans are stored as 1 or
     * 0, and createTime is always the current time, whatever the job holds. The return value is
     * re-read from the table rather than being the argument, so it reflects what was actually
     * stored.
     */
    public static PrintJob insertPrintJob(Context context, PrintJob printJob) {
        if (!DBOperateUtil.exits(context, "PrintJob")) return null;
        DBOperateUtil.dbInsert(context, "PrintJob",
                DBSqlStringUtil.getStrArr(
                        "jobId",
                        "printerId",
                        "printerName",
                        "orderId",
                        "addNum",
                        "isConnect",
                        "isPrint",
                        "jobType",
                        "ticketType",
                        "reprintPos",
                        "reprintReason",
                        "reprintData",
                        "reprintNum",
                        "reprintType",
                        "repNumLimit",
                        "repTimeLimit",
                        "createTime",
                        "printTime",
                        "memo"),
                DBSqlStringUtil.getStrArr(
                        StringUtil.getValue(Integer.valueOf(printJob.jobId)),
                        StringUtil.getValue(Integer.valueOf(printJob.printerId)),
                        StringUtil.getValue(printJob.printerName),
                        StringUtil.getValue(printJob.orderId),
                        StringUtil.getValue(Integer.valueOf(printJob.addNum)),
                        StringUtil.getValue(Integer.valueOf(printJob.isConnect ? 1 : 0)),
                        StringUtil.getValue(Integer.valueOf(printJob.isPrint ? 1 : 0)),
                        StringUtil.getValue(Integer.valueOf(printJob.jobType)),
                        StringUtil.getValue(Integer.valueOf(printJob.ticketType)),
                        StringUtil.getValue(Integer.valueOf(printJob.reprintPos)),
                        StringUtil.getValue(printJob.reprintReason),
                        StringUtil.getValue(printJob.reprintData),
                        StringUtil.getValue(Integer.valueOf(printJob.reprintNum)),
                        StringUtil.getValue(Integer.valueOf(printJob.reprintType)),
                        StringUtil.getValue(Integer.valueOf(printJob.repNumLimit)),
                        StringUtil.getValue(Integer.valueOf(printJob.repTimeLimit)),
                        TimeUtils.getCurTimeString(),
                        StringUtil.getValue(printJob.printTime),
                        StringUtil.getValue(printJob.memo)));
        // The saved row is found by the jobId and printerId just written. It is null if the insert
        // left no matching row.
        return getCurrentPrintJob(context, StringUtil.getDBValue(printJob.jobId), StringUtil.getDBValue(printJob.printerId));
    }

    /**
     * Both ids are bound in the order jobId, printerId to match the two conditions. If duplicates
     * exist, the last row read is returned.
     */
    public static PrintJob getCurrentPrintJob(Context context, String jobId, String printerId) {
        PrintJob printJob = null;
        if (!DBOperateUtil.exits(context, "PrintJob")) return null;
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("*"), "PrintJob", DBSqlStringUtil.getStrArr("jobId", "printerId"), " AND");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, DBSqlStringUtil.getStrArr(StringUtil.getDBValue(jobId), StringUtil.getDBValue(printerId)));
        while (cursor.moveToNext()) {
            printJob = LibraryDBAssistUtil.getPrintJobByCursor(cursor);
        }
        cursor.close();
        return printJob;
    }

    /**
     * SQL max over an empty table still yields one row, holding NULL. A table with jobIds 3, 9 and
     * 5 gives 9.
     */
    public static int getMaxPrintJobId(Context context) {
        int maxPrintJobId = 0;
        if (!DBOperateUtil.exits(context, "PrintJob")) return maxPrintJobId;
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("max(jobId) as maxJobId"), "PrintJob");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, null);
        while (cursor.moveToNext()) {
            maxPrintJobId = cursor.getInt(cursor.getColumnIndex("maxJobId"));
        }
        cursor.close();
        return maxPrintJobId;
    }

    /**
     * Blank or null scsn and a missing DlStca table both return null. A valid scsn with no
     * matching row returns "".
     */
    public static String getSCNABySCSN(Context context, String scsn) {
        String SCNA = "";
        if (scsn == null || scsn.trim().isEmpty()) return null;
        if (!DBOperateUtil.exits(context, "DlStca")) return null;
        String sql = DBSqlStringUtil.dbQueryPartSQL(DBSqlStringUtil.getStrArr("SCNA"), "DlStca", DBSqlStringUtil.getStrArr("SCSN"), "");
        Cursor cursor = DataBaseDao.getInstance(context).rawQuery(sql, DBSqlStringUtil.getStrArr(scsn));
        while (cursor.moveToNext()) {
            SCNA = cursor.getString(cursor.getColumnIndex("SCNA"));
        }
        cursor.close();
        return SCNA;
    }
}
