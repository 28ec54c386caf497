/*
 * Copies print records between database rows, in-memory objects and JSON. The ...ByCursor methods
 * copy the row a Cursor is currently on into a PrintJob, Printer, PrinterPlan, PlanItem or
 * PlanPrinter by column name, so callers position and advance the cursor themselves. The
 * getDownload... methods turn a Printer or a PrinterPlan, with its items and printers, into nested
 * JSON objects. The two getPrintJob overloads build a new unprinted job whose id is one above the
 * value that LibraryDBOperateUtil.getMaxPrintJobId returns.
 */
package com.dh.library.presenter;

import android.content.Context;
import android.database.Cursor;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.entity.print.PlanItem;
import com.dh.library.entity.print.PlanPrinter;
import com.dh.library.entity.print.PrintJob;
import com.dh.library.entity.print.PrintJobType;
import com.dh.library.entity.print.PrintTicketType;
import com.dh.library.entity.print.Printer;
import com.dh.library.entity.print.PrinterHall;
import com.dh.library.entity.print.PrinterPlan;
import com.dh.library.entity.print.Scta;
import com.dh.library.util.GsonUtil;
import com.dh.library.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @des 数据库辅助工具类
 */
public class LibraryDBAssistUtil {

    /**
     * Reads camelCase column names, unlike the snake_case columns the other cursor methods use, so
     * the query must select these exact names; createTime and printTime are copied as stored
     * strings.
     */
    public static PrintJob getPrintJobByCursor(Cursor cursor) {
        PrintJob printJob = new PrintJob();
        printJob.id = cursor.getInt(cursor.getColumnIndex("id"));
        printJob.jobId = cursor.getInt(cursor.getColumnIndex("jobId"));
        printJob.printerId = cursor.getInt(cursor.getColumnIndex("printerId"));
        printJob.printerName = cursor.getString(cursor.getColumnIndex("printerName"));
        printJob.orderId = cursor.getString(cursor.getColumnIndex("orderId"));
        printJob.addNum = cursor.getInt(cursor.getColumnIndex("addNum"));
        // Both flags are stored as integers, so 1 or any larger value gives true, and 0 or a
        // negative value gives false.
        printJob.isConnect = cursor.getInt(cursor.getColumnIndex("isConnect")) > 0;
        printJob.isPrint = cursor.getInt(cursor.getColumnIndex("isPrint")) > 0;
        printJob.jobType = cursor.getInt(cursor.getColumnIndex("jobType"));
        printJob.ticketType = cursor.getInt(cursor.getColumnIndex("ticketType"));
        printJob.reprintPos = cursor.getInt(cursor.getColumnIndex("reprintPos"));
        printJob.reprintReason = cursor.getString(cursor.getColumnIndex("reprintReason"));
        printJob.reprintData = cursor.getString(cursor.getColumnIndex("reprintData"));
        printJob.reprintNum = cursor.getInt(cursor.getColumnIndex("reprintNum"));
        printJob.reprintType = cursor.getInt(cursor.getColumnIndex("reprintType"));
        printJob.repNumLimit = cursor.getInt(cursor.getColumnIndex("repNumLimit"));
        printJob.repTimeLimit = cursor.getInt(cursor.getColumnIndex("repTimeLimit"));
        printJob.createTime = cursor.getString(cursor.getColumnIndex("createTime"));
        printJob.printTime = cursor.getString(cursor.getColumnIndex("printTime"));
        printJob.memo = cursor.getString(cursor.getColumnIndex("memo"));
        return printJob;
    }

    /**
     * Reads snake_case columns for one printer. halls and sctas are not read from the row, and
     * numLimit and timeLimit are not set here.
     */
    public static Printer getPrinterByCursor(Cursor cursor) {
        Printer printer = new Printer();
        printer.id = cursor.getInt(cursor.getColumnIndex("id"));
        // Boolean.parseBoolean gives true only for the text "true" in any letter case, so null,
        // "1" or "yes" all give false.
        printer.noWatch = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("no_watch")));
        printer.prnName = cursor.getString(cursor.getColumnIndex("prn_name"));
        printer.printType = cursor.getInt(cursor.getColumnIndex("print_type"));
        printer.isStop = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("is_stop")));
        printer.partPrnNum = cursor.getInt(cursor.getColumnIndex("part_prn_num"));
        printer.midPrnNum = cursor.getInt(cursor.getColumnIndex("mid_prn_num"));
        printer.fullPrnNum = cursor.getInt(cursor.getColumnIndex("full_prn_num"));
        printer.ipAddr = cursor.getString(cursor.getColumnIndex("ip_addr"));
        printer.portType = cursor.getInt(cursor.getColumnIndex("port_type"));
        // The flags are stored as the text "true" or "false" (Printer.getMGValues).
        printer.prnMemo = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("prn_memo")));
        printer.port = cursor.getString(cursor.getColumnIndex("port"));
        printer.name = cursor.getString(cursor.getColumnIndex("name"));
        printer.printStyle = cursor.getInt(cursor.getColumnIndex("print_style"));
        printer.isBuzzer = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("is_buzzer")));
        printer.status = cursor.getInt(cursor.getColumnIndex("status"));
        printer.wmjiePrnNum = cursor.getInt(cursor.getColumnIndex("wmjie_prn_num"));
        printer.wmtuiPrnNum = cursor.getInt(cursor.getColumnIndex("wmtui_prn_num"));
        // halls and sctas start as empty arrays rather than null, so they are never null when this
        // method returns.
        printer.halls = new PrinterHall[]{};
        printer.sctas = new Scta[]{};
        return printer;
    }

    /**
     * Builds a JSON object with camelCase keys from a Printer; a null printer gives an empty
     * object {} rather than null. halls and sctas go through GsonUtil to JSON text and then back
     * into a JSONArray, so that text must be a JSON array or the JSONArray constructor throws
     * JSONException.
     */
    public static JSONObject getDownloadPrinter(Printer printer) throws JSONException {
        JSONObject printerOJ = new JSONObject();
        if (printer != null) {
            printerOJ.put("noWatch", printer.noWatch);
            printerOJ.put("prnName", printer.prnName);
            printerOJ.put("printType", printer.printType);
            printerOJ.put("isStop", printer.isStop);
            printerOJ.put("wmtuiPrnNum", printer.wmtuiPrnNum);
            printerOJ.put("partPrnNum", printer.partPrnNum);
            printerOJ.put("midPrnNum", printer.midPrnNum);
            printerOJ.put("fullPrnNum", printer.fullPrnNum);
            printerOJ.put("ipAddr", printer.ipAddr);
            printerOJ.put("portType", printer.portType);
            printerOJ.put("wmjiePrnNum", printer.wmjiePrnNum);
            printerOJ.put("prnMemo", printer.prnMemo);
            printerOJ.put("port", printer.port);
            printerOJ.put("name", printer.name);
            printerOJ.put("printStyle", printer.printStyle);
            printerOJ.put("id", printer.id);
            printerOJ.put("isBuzzer", printer.isBuzzer);
            printerOJ.put("halls", new JSONArray(GsonUtil.toJson(printer.halls)));
            printerOJ.put("sctas", new JSONArray(GsonUtil.toJson(printer.sctas)));
            printerOJ.put("status", printer.status);
        }
        return printerOJ;
    }

    /**
     * Puts plan items under "planItems" and plan printers under the singular key "planPrinter"; a
     * null plan gives {}. Both lists come out as [] when the plan has none, because the helpers
     * return an empty array rather than null.
     */
    public static JSONObject getDownloadPrinterPlan(PrinterPlan printerPlan) throws JSONException {
        JSONObject printerPlanOJ = new JSONObject();
        if (printerPlan != null) {
            JSONArray planItems = getDownloadPlanItems(printerPlan);
            printerPlanOJ.put("planItems", planItems);
            printerPlanOJ.put("planName", printerPlan.planName);
            printerPlanOJ.put("planId", printerPlan.planId);
            printerPlanOJ.put("shopId", printerPlan.shopId);
            JSONArray planPrinters = getDownloadPlanPrinters(printerPlan);
            printerPlanOJ.put("planPrinter", planPrinters);
        }
        return printerPlanOJ;
    }

    /**
     * Each PlanItem becomes one JSON object in collection order; a null or empty planItem
     * collection gives [].
     */
    private static JSONArray getDownloadPlanItems(PrinterPlan printerPlan) throws JSONException {
        JSONArray planItems = new JSONArray();
        if (!EmptyUtils.isEmpty(printerPlan) && !EmptyUtils.isEmpty(printerPlan.planItem)) {
            for (PlanItem item : printerPlan.planItem) {
                JSONObject planItemOJ = getDownloadPlanItem(item);
                planItems.put(planItemOJ);
            }
        }
        return planItems;
    }

    /**
     * A null item still yields an empty object {}, and the caller adds it to the array, so the
     * array length always equals the number of items. Example: items [a, null] give [{...}, {}].
     */
    private static JSONObject getDownloadPlanItem(PlanItem planItem) throws JSONException {
        JSONObject planItemOJ = new JSONObject();
        if (!EmptyUtils.isEmpty(planItem)) {
            planItemOJ.put("itemType", planItem.itemType);
            planItemOJ.put("itemCode", planItem.itemCode);
            planItemOJ.put("planId", planItem.planId);
        }
        return planItemOJ;
    }

    /**
     * Mirrors getDownloadPlanItems for plan printers: one object per entry in order, and [] when
     * planPrinter is null or empty.
     */
    private static JSONArray getDownloadPlanPrinters(PrinterPlan printerPlan) throws JSONException {
        JSONArray planPrinters = new JSONArray();
        if (!EmptyUtils.isEmpty(printerPlan) && !EmptyUtils.isEmpty(printerPlan.planPrinter)) {
            for (PlanPrinter printer : printerPlan.planPrinter) {
                JSONObject planPrinter = getDownloadPlanPrinter(printer);
                planPrinters.put(planPrinter);
            }
        }
        return planPrinters;
    }

    /**
     * Only printerId and planId are written; a null entry gives {} so that the array keeps its
     * position.
     */
    private static JSONObject getDownloadPlanPrinter(PlanPrinter planPrinter) throws JSONException {
        JSONObject planPrinterOJ = new JSONObject();
        if (!EmptyUtils.isEmpty(planPrinter)) {
            planPrinterOJ.put("printerId", planPrinter.printerId);
            planPrinterOJ.put("planId", planPrinter.planId);
        }
        return planPrinterOJ;
    }

    /**
     * Reads only the plan header row; planItem and planPrinter are not filled here.
     * getPrinterPlanItemByCursor and getPrinterPlanPrinterByCursor read those rows separately, and
     * getDownloadPrinterPlan lists none until they are added.
     */
    public static PrinterPlan getPrinterPlanByCursor(Cursor cursor) {
        PrinterPlan printerPlan = new PrinterPlan();
        printerPlan.planId = cursor.getInt(cursor.getColumnIndex("plan_id"));
        printerPlan.planName = cursor.getString(cursor.getColumnIndex("plan_name"));
        printerPlan.status = cursor.getInt(cursor.getColumnIndex("status"));
        printerPlan.shopId = cursor.getInt(cursor.getColumnIndex("shop_id"));
        printerPlan.opMan = cursor.getString(cursor.getColumnIndex("op_man"));
        printerPlan.createTime = cursor.getString(cursor.getColumnIndex("create_time"));
        printerPlan.updateTime = cursor.getString(cursor.getColumnIndex("update_time"));
        return printerPlan;
    }

    /**
     * item_code is read as an int even though getDownloadPlanItem puts it back out as a JSON value
     * under "itemCode".
     */
    public static PlanItem getPrinterPlanItemByCursor(Cursor cursor) {
        PlanItem planItem = new PlanItem();
        planItem.planId = cursor.getInt(cursor.getColumnIndex("plan_id"));
        planItem.itemCode = cursor.getInt(cursor.getColumnIndex("item_code"));
        planItem.itemType = cursor.getInt(cursor.getColumnIndex("item_type"));
        return planItem;
    }

    public static PlanPrinter getPrinterPlanPrinterByCursor(Cursor cursor) {
        PlanPrinter planPrinter = new PlanPrinter();
        planPrinter.planId = cursor.getInt(cursor.getColumnIndex("plan_id"));
        planPrinter.printerId = cursor.getInt(cursor.getColumnIndex("printer_id"));
        return planPrinter;
    }

    /**
     * Builds a fresh job that is not connected, not printed and has no reprint data; orderId and
     * createTime are not set here. With a null printer the job gets printerId 0, no printer name
     * and limits of 0.
     */
    public static PrintJob getPrintJob(Context context, Printer printer, PrintJobType jobType, PrintTicketType ticketType, String memo) {
        PrintJob printJob = new PrintJob();
        int numLimit = 0;
        int timeLimit = 0;
        int printId = 0;
        // 打印机的相关信息
        if (!EmptyUtils.isEmpty(printer)) {
            numLimit = printer.numLimit;
            timeLimit = printer.timeLimit;
            printId = printer.id;
            // 设置打印机名称
            String printName = StringUtil.getValue(printer.name);
            if (printName.trim().isEmpty()) {
                printName = printer.prnName;
            }
            printJob.printerName = printName;
        }

        // 生成打印任务
        printJob.jobId = LibraryDBOperateUtil.getMaxPrintJobId(context) + 1;
        printJob.printerId = printId;
        printJob.addNum = 0;
        printJob.isConnect = false;
        printJob.isPrint = false;
        // jobType and ticketType are dereferenced without a check, so neither may be null.
        printJob.jobType = jobType.getType();
        printJob.ticketType = ticketType.getType();
        printJob.reprintPos = 0;
        printJob.reprintReason = "";
        printJob.reprintData = "";
        printJob.reprintNum = 0;
        printJob.reprintType = 0;
        // The reprint limits are copied from the printer, so a job built with no printer keeps 0
        // for both.
        printJob.repNumLimit = numLimit;
        printJob.repTimeLimit = timeLimit;
        // printTime is stamped when the job is built, while isPrint is still false.
        printJob.printTime = TimeUtils.getCurTimeString();
        printJob.memo = memo;
        return printJob;
    }

    /**
     * Behaves like the other overload and also sets orderId from the order. With a null order,
     * orderId is never assigned on the job, and the local "" default is not used.
     */
    public static PrintJob getPrintJob(Context context, ReOrder order, Printer printer, PrintJobType jobType, PrintTicketType ticketType, String memo) {
        PrintJob printJob = new PrintJob();
        String orderId = "";
        int numLimit = 0;
        int timeLimit = 0;
        int printId = 0;
        // 打印机的相关信息
        if (!EmptyUtils.isEmpty(printer)) {
            numLimit = printer.numLimit;
            timeLimit = printer.timeLimit;
            printId = printer.id;
            // 设置打印机名称
            String printName = StringUtil.getValue(printer.name);
            if (printName.trim().isEmpty()) {
                printName = printer.prnName;
            }
            printJob.printerName = printName;
        }
        // 订单相关信息
        if (!EmptyUtils.isEmpty(order)) {
            // Prefers order.orderId and switches to shopOrderId when that is empty after trimming.
            // For example, an orderId of "" with a shopOrderId of "S1" gives "S1"; if both are
            // empty, the job keeps the empty text.
            orderId = StringUtil.getValue(order.orderId);
            if (StringUtil.getValue(orderId).trim().isEmpty()) {
                orderId = StringUtil.getValue(order.shopOrderId);
            }
            printJob.orderId = orderId;
        }

        // 生成打印任务
        printJob.jobId = LibraryDBOperateUtil.getMaxPrintJobId(context) + 1;
        printJob.printerId = printId;
        printJob.addNum = 0;
        printJob.isConnect = false;
        printJob.isPrint = false;
        printJob.jobType = jobType.getType();
        printJob.ticketType = ticketType.getType();
        printJob.reprintPos = 0;
        printJob.reprintReason = "";
        printJob.reprintData = "";
        printJob.reprintNum = 0;
        printJob.reprintType = 0;
        printJob.repNumLimit = numLimit;
        printJob.repTimeLimit = timeLimit;
        printJob.printTime = TimeUtils.getCurTimeString();
        printJob.memo = memo;
        return printJob;
    }
}
