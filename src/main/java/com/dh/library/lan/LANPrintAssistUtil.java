/*
 * Prints kitchen and takeout tickets on network printers and reprints stored print jobs.
 * pollReprint loads the reprint jobs and printers and walks them by reprintPos: reprintJob picks a
 * job, lanPrinterConnect opens its printer, lanPrinterReprint builds the ticket bytes and
 * lanReprintTicketData sends them. Each outcome is posted as a code to the handler, which retries,
 * skips to the next job or stops. The pass keeps its state in fields of the one shared instance,
 * guarded by isReprinting. The ordering and refund paths save a job for each planned printer,
 * print on a pool thread and record the result on that job.
 */
package com.dh.library.lan;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.BuildConfig;
import com.dh.library.R;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReDetailDel;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.entity.print.PlanPrinter;
import com.dh.library.entity.print.PrintJob;
import com.dh.library.entity.print.PrintJobType;
import com.dh.library.entity.print.PrintTicketType;
import com.dh.library.entity.print.Printer;
import com.dh.library.entity.print.PrinterPlan;
import com.dh.library.entity.print.ReprintJobData;
import com.dh.library.entity.takeout.TOMenu;
import com.dh.library.entity.takeout.TOOrder;
import com.dh.library.presenter.LibraryDBAssistUtil;
import com.dh.library.presenter.LibraryDBOperateUtil;
import com.dh.library.printer.presenter.DeviceConnect;
import com.dh.library.printer.presenter.LANPrinterListener;
import com.dh.library.printer.presenter.PrintEntityUtil;
import com.dh.library.printer.presenter.PrinterConnectListener;
import com.dh.library.printer.presenter.PrinterInterface;
import com.dh.library.printer.presenter.PrinterListener;
import com.dh.library.util.GsonUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.CustomToast;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Function: 局域网打印辅助工具类
 */
public class LANPrintAssistUtil {
    //正在重打任务
    public final int LAN_REPRINT_PRINTING_ERROR = 8225;
    //重打任务数量空
    public final int LAN_REPRINT_PRINT_JOBS_EMPTY = 8226;
    //打印机个数为空
    public final int LAN_REPRINT_PRINTERS_EMPTY = 8227;
    //重新打印,正在打印任务位置异常的时候
    public final int LAN_REPRINT_PRINT_POS_ERROR = 8228;
    //打印机数据异常
    public final int LAN_REPRINT_PRINTER_NULL = 8229;
    //当前打印作业数据异常
    public final int LAN_REPRINT_PRINT_JOB_NULL = 8230;
    //打印机连接失败
    public final int LAN_REPRINT_PRINTER_CONNECT_FAILED = 8231;
    //打印任务打印失败
    public final int LAN_REPRINT_PRINT_ERROR = 8232;
    //打印任务打印完成
    public final int LAN_REPRINT_PRINT_SUCCESS = 8233;

    //重打任务打印数据异常
    public final int LAN_REPRINT_PRINT_JOB_DATA_NULL = 8240;
    //执行下一个打印任务
    public final int LAN_REPRINT_NEXT_PRINT_JOB = 8241;


    //收银联 打印小票数据异常
    public final int LAN_REPRINT_GET_RECEIVING_PAYOFF_DATA_ERROR = 8242;
    //收银联 重打子单打印数据异常
    public final int LAN_REPRINT_GET_RECEIVING_CUSTOM_DATA_ERROR = 8243;
    //收银联 重打子单打印数据异常
    public final int LAN_REPRINT_GET_RECEIVING_DATA_ERROR = 8244;
    //收银联 打印机取单打印份数未配置
    public final int LAN_REPRINT_PRINTER_TAKE_ORDER_PRINT_NUM_UNSET = 8245;

    //总单 打印小票数据异常（已收银）
    public final int LAN_REPRINT_GET_TOTAL_DATA_PAYOFF_DATA_ERROR = 8246;
    //总单 重打子单打印数据异常
    public final int LAN_REPRINT_GET_TOTAL_DATA_CUSTOM_DATA_ERROR = 8247;
    //总单 重打子单打印数据异常
    public final int LAN_REPRINT_GET_TOTAL_DATA_ERROR = 8248;
    //总单 打印机份数未配置
    public final int LAN_REPRINT_PRINTER_TOTAL_DATA_PRINT_NUM_UNSET = 8249;

    //分类单 打印小票数据异常（已收银）
    public final int LAN_REPRINT_GET_CATEGORY_DATA_PAYOFF_DATA_ERROR = 8256;
    //分类单 重打子单打印数据异常
    public final int LAN_REPRINT_GET_CATEGORY_DATA_CUSTOM_DATA_ERROR = 8257;
    //分类单 重打子单打印数据异常
    public final int LAN_REPRINT_GET_CATEGORY_DATA_ERROR = 8258;
    //分类单 打印机份数未配置
    public final int LAN_REPRINT_PRINTER_CATEGORY_DATA_PRINT_NUM_UNSET = 8259;

    //菜品单 打印小票数据异常（已收银）
    public final int LAN_REPRINT_GET_MENU_DATA_PAYOFF_DATA_ERROR = 8260;
    //菜品单 重打子单打印数据异常
    public final int LAN_REPRINT_GET_MENU_DATA_CUSTOM_DATA_ERROR = 8261;
    //菜品单 重打子单打印数据异常
    public final int LAN_REPRINT_GET_MENU_DATA_ERROR = 8262;
    //菜品单 打印机份数未配置
    public final int LAN_REPRINT_PRINTER_MENU_DATA_PRINT_NUM_UNSET = 8263;
    //最终打印数据异常
    public final int LAN_REPRINT_GET_FINAL_PRINT_DATA_ERROR = 8264;

    //收银联退单打印数据异常
    public final int LAN_REPRINT_GET_TO_ORDER_REFUND_DATA_ERROR = 8272;
    //收银联 打印机退单打印份数未配置
    public final int LAN_REPRINT_PRINTER_TO_ORDER_REFUND_PRINT_NUM_UNSET = 8273;
    //指定打印机订单的菜品不在当前打印机配置的打印区域内
    public final int LAN_REPRINT_PRINTER_NOT_PRINT_ORDER_MENU_ERROR = 8274;
    //收银联 在线交接 打印数据异常
    public final int LAN_REPRINT_GET_ONLINE_HANDOVER_DATA_ERROR = 8275;
    //收银联 在线交接 打印机打印份数未配置
    public final int LAN_REPRINT_PRINTER_ONLINE_HANDOVER_PRINT_NUM_UNSET = 8276;
    //打印机错误信息提示
    public final int LAN_REPRINT_PRINTER_ERROR_SHOW_MSG = 8277;

    /**
     * Used for toasts, database calls and printer connections by the handler and every reprint
     * step; pollReprint and lanPrinterConnectPrintRePrintData both replace it, so a later call
     * changes the context that a pass already under way goes on to use.
     */
    public Context context = null;
    /**
     * Set by pollReprint when it claims a pass and cleared by the handler on an empty job list, an
     * empty printer list, a null job or an out-of-range position; while it is true, another
     * pollReprint only posts LAN_REPRINT_PRINTING_ERROR.
     */
    public boolean isReprinting = false;
    /**
     * Index into reprintJobs of the job being worked on; every finished or skipped job adds one,
     * and once it equals reprintJobs.size() reprintJob posts LAN_REPRINT_PRINT_POS_ERROR, which is
     * how a pass normally ends.
     */
    private int reprintPos = 0;
    /**
     * Highest value reprintAttemptTimes may reach and still allow a retry; pollReprint reloads it
     * from shared preferences on each call and uses 3 when the stored value is 0 or less.
     */
    private int reprintLimitTimes = 3;
    /**
     * Length in minutes of the retry window that starts with each job; reloaded by pollReprint, 1
     * when the stored value is 0 or less.
     */
    private int reprintLimitMin = 1;
    /**
     * Failed print or connect attempts of the current job; reprintJob resets it to 0 for every new
     * job, and only print, final-data and connect failures raise it.
     */
    private int reprintAttemptTimes = 0;
    /**
     * Wall-clock milliseconds at which reprintJob started the current job; isWithinLimit measures
     * the retry window from here.
     */
    private long reprintAttemptStartTime = 0;
    /**
     * Jobs of the current pass, replaced from the database by each pollReprint and indexed by
     * reprintPos.
     */
    private ArrayList<PrintJob> reprintJobs = new ArrayList<>();
    /**
     * Job at reprintPos; the handler flips its isConnect or isPrint flag and writes it back to the
     * database after a successful print.
     */
    private PrintJob curReprintJob = null;
    /**
     * Parsed reprintData of curReprintJob, refreshed on every lanPrinterReprint call; all byte
     * builders read the order, handover data and flags from it, and the handler derives isPayOff
     * from it.
     */
    private ReprintJobData curReprintJobData = null;
    /**
     * Printers as last loaded; the reprint pass looks jobs' printers up here, and
     * lanPrintOrderingJob and lanPrintRefundJob reload this same field.
     */
    private ArrayList<Printer> printers = new ArrayList<>();
    /**
     * Printer whose id matches the current job; its address, port and copy counts drive connecting
     * and every byte builder. Jobs printed on this device leave it as it was for the previous job.
     */
    private Printer curRePrinter = null;
    /**
     * Receives every outcome code of the reprint pass and of customToastLanPrinterErrorMsg, so
     * retries, skips and toasts all run on this handler's thread, one message at a time.
     */
    private Handler handler;
    /**
     * Callback shape with a loading hook and a message hook carrying the same what, arg1, arg2 and
     * obj fields as an Android Message.
     */
    public interface LANPrintEventListener {
        void showLoading();

        void sendMsg(int what, int arg1, int arg2, Object obj);
    }

    /**
     * Setting -100 stops a running pass at its next handler step: isWithinLimit fails on a
     * negative position, so a retry becomes a skip to -99, and reprintJob then posts
     * LAN_REPRINT_PRINT_POS_ERROR, which clears isReprinting; a success posted at that point also
     * advances to -99 and ends the pass the same way.
     */
    public void setLanReprintPosInvalid() {
        this.reprintPos = -100;
    }

    public static LANPrintAssistUtil getInstance() {
        return lanPrintAssistUtil;
    }

    /**
     * Built when the class loads, so the constructor's Handler is tied to the thread that first
     * touches this class.
     */
    private static LANPrintAssistUtil lanPrintAssistUtil = new LANPrintAssistUtil();

    private LANPrintAssistUtil() {
        // A Handler built with only a callback uses the current thread's Looper, so that thread
        // must have one.
        handler = new Handler(msg -> {
            if ((!EmptyUtils.isEmpty(msg))) {
                boolean isPayOff;
                // Taken from the data of the last lanPrinterReprint call: paid-off only when
                // toOrder.isPayoff is non-blank and equals "1" ignoring case; a missing order or a
                // blank value counts as not paid. Only the data-error retries below read it.
                if ((!EmptyUtils.isEmpty(curReprintJobData)) && (!EmptyUtils.isEmpty(curReprintJobData.toOrder))) {
                    if ((!EmptyUtils.isEmpty(curReprintJobData.toOrder.isPayoff)) && (!StringUtil.getValue(curReprintJobData.toOrder.isPayoff).trim().isEmpty())) {
                        isPayOff = StringUtil.getValue(curReprintJobData.toOrder.isPayoff).equalsIgnoreCase("1");
                    } else {
                        isPayOff = false;
                    }
                } else {
                    isPayOff = false;
                }
                switch (msg.what) {
                    // LAN-connect jobs are recorded as connected and every other job as printed; a
                    // failed database update only shows a toast in debug builds, and the pass
                    // still moves on.
                    case LAN_REPRINT_PRINT_SUCCESS:
                        if (curReprintJob.jobType == PrintJobType.TYPE_LAN_CONNECT.getType()) {
                            curReprintJob.isConnect = true;
                        } else {
                            curReprintJob.isPrint = true;
                        }
                        boolean updateSuccess = LibraryDBOperateUtil.updatePrintJobData(context, curReprintJob);
                        if (!updateSuccess) {
                            if (BuildConfig.DEBUG) {
                                CustomToast.showShortToastSafe(context, "打印任务重打完成记录 [" + curReprintJob.printerName + "] 更新异常", R.layout.custom_view_custom_toast);
                            }
                        }
                        reprintPos = (reprintPos + 1);
                        reprintJob();
                        break;
                    // These end the pass quietly; no toast is shown and reprintPos is left where
                    // it is.
                    case LAN_REPRINT_PRINT_JOBS_EMPTY:
                    case LAN_REPRINT_PRINTERS_EMPTY:
                    case LAN_REPRINT_PRINT_JOB_NULL:
                        isReprinting = false;
                        break;
                    // Also reached when reprintPos passes the last job, so the stop toast appears
                    // at the end of every pass that had jobs.
                    case LAN_REPRINT_PRINT_POS_ERROR:
                        Logger.e("重新打印正在打印任务位置异常 reprintPos ==> " + reprintPos);
                        CustomToast.showShortToastSafe(context, R.string.lan_print_reprint_stoped, R.layout.custom_view_custom_toast);
                        isReprinting = false;
                        break;
                    // The attempt is counted first and the whole ticket is rebuilt and resent
                    // through lanPrinterReprint without reconnecting. With the default limit of 3,
                    // failures one to three retry and the fourth skips the job, if the minute has
                    // not run out first.
                    case LAN_REPRINT_PRINT_ERROR:
                    case LAN_REPRINT_GET_FINAL_PRINT_DATA_ERROR:
                        reprintAttemptTimes = (reprintAttemptTimes + 1);
                        if (isWithinLimit()) {
                            lanPrinterReprint();
                        } else {
                            reprintPos = (reprintPos + 1);
                            reprintJob();
                        }
                        break;
                    // Leaves the running pass untouched; it only warns against starting another.
                    case LAN_REPRINT_PRINTING_ERROR:
                        CustomToast.showShortToastSafe(context, "当前正在重打任务,请勿重复提交", R.layout.custom_view_custom_toast);
                        break;
                    // No printer has the job's id, or its address or port is unusable, so skip to
                    // the next job without retrying.
                    case LAN_REPRINT_PRINTER_NULL:
                        reprintPos = (reprintPos + 1);
                        reprintJob();
                        break;
                    // Carries the text in msg.obj from customToastLanPrinterErrorMsg, so
                    // pool-thread failures are shown from the handler's thread.
                    case LAN_REPRINT_PRINTER_ERROR_SHOW_MSG:
                        String showMsg = StringUtil.getValue(msg.obj);
                        CustomToast.showShortToastSafe(context, showMsg, R.layout.custom_view_custom_toast);
                        break;
                    // Missing data, a copy count of 0 or an order with no dish for this printer
                    // skips the job at once; the attempt counter is not touched.
                    case LAN_REPRINT_PRINT_JOB_DATA_NULL:
                    case LAN_REPRINT_PRINTER_TAKE_ORDER_PRINT_NUM_UNSET:
                    case LAN_REPRINT_PRINTER_TOTAL_DATA_PRINT_NUM_UNSET:
                    case LAN_REPRINT_PRINTER_CATEGORY_DATA_PRINT_NUM_UNSET:
                    case LAN_REPRINT_PRINTER_MENU_DATA_PRINT_NUM_UNSET:
                    case LAN_REPRINT_PRINTER_TO_ORDER_REFUND_PRINT_NUM_UNSET:
                    case LAN_REPRINT_PRINTER_NOT_PRINT_ORDER_MENU_ERROR:
                    case LAN_REPRINT_PRINTER_ONLINE_HANDOVER_PRINT_NUM_UNSET:
                        reprintPos = (reprintPos + 1);
                        reprintJob();
                        break;
                    // Counts the attempt and reconnects from scratch through lanPrinterConnect;
                    // once the count passes reprintLimitTimes or the window closes, the job is
                    // skipped.
                    case LAN_REPRINT_PRINTER_CONNECT_FAILED:
                        reprintAttemptTimes = (reprintAttemptTimes + 1);
                        if (isWithinLimit()) {
                            lanPrinterConnect();
                        } else {
                            reprintPos = (reprintPos + 1);
                            reprintJob();
                        }
                        break;
                    case LAN_REPRINT_GET_RECEIVING_PAYOFF_DATA_ERROR:
                    case LAN_REPRINT_GET_RECEIVING_CUSTOM_DATA_ERROR:
                    case LAN_REPRINT_GET_RECEIVING_DATA_ERROR:
                        // Data-building errors do not raise reprintAttemptTimes, so only the time
                        // window and the position bound these retries. Each retry rebuilds just
                        // this slip, or the whole job for a combined ticket type 4 job.
                        if (isWithinLimit()) {
                            if (curReprintJob.ticketType == PrintTicketType.TYPE_KITCHEN.getType()) {
                                lanPrinterReprint();
                            } else {
                                lanReprintReceiving(isPayOff);
                            }
                        } else {
                            reprintPos = (reprintPos + 1);
                            reprintJob();
                        }
                        break;
                    // Same retry rule as the cashier slip above, rebuilding the total slip alone
                    // for jobs that are not of the kitchen ticket type.
                    case LAN_REPRINT_GET_TOTAL_DATA_PAYOFF_DATA_ERROR:
                    case LAN_REPRINT_GET_TOTAL_DATA_CUSTOM_DATA_ERROR:
                    case LAN_REPRINT_GET_TOTAL_DATA_ERROR:
                        if (isWithinLimit()) {
                            if (curReprintJob.ticketType == PrintTicketType.TYPE_KITCHEN.getType()) {
                                lanPrinterReprint();
                            } else {
                                lanReprintTotalData(isPayOff);
                            }
                        } else {
                            reprintPos = (reprintPos + 1);
                            reprintJob();
                        }
                        break;
                    // Same retry rule, rebuilding the category slip alone for jobs that are not of
                    // the kitchen ticket type.
                    case LAN_REPRINT_GET_CATEGORY_DATA_PAYOFF_DATA_ERROR:
                    case LAN_REPRINT_GET_CATEGORY_DATA_CUSTOM_DATA_ERROR:
                    case LAN_REPRINT_GET_CATEGORY_DATA_ERROR:
                        if (isWithinLimit()) {
                            if (curReprintJob.ticketType == PrintTicketType.TYPE_KITCHEN.getType()) {
                                lanPrinterReprint();
                            } else {
                                lanReprintCategoryData(isPayOff);
                            }
                        } else {
                            reprintPos = (reprintPos + 1);
                            reprintJob();
                        }
                        break;
                    // Same retry rule, rebuilding the dish slip alone for jobs that are not of the
                    // kitchen ticket type.
                    case LAN_REPRINT_GET_MENU_DATA_PAYOFF_DATA_ERROR:
                    case LAN_REPRINT_GET_MENU_DATA_CUSTOM_DATA_ERROR:
                    case LAN_REPRINT_GET_MENU_DATA_ERROR:
                        if (isWithinLimit()) {
                            if (curReprintJob.ticketType == PrintTicketType.TYPE_KITCHEN.getType()) {
                                lanPrinterReprint();
                            } else {
                                lanReprintMenuData(isPayOff);
                            }
                        } else {
                            reprintPos = (reprintPos + 1);
                            reprintJob();
                        }
                        break;
                    // Rebuilds and resends only the refund slip, without raising the attempt
                    // count.
                    case LAN_REPRINT_GET_TO_ORDER_REFUND_DATA_ERROR:
                        if (isWithinLimit()) {
                            lanReprintRefund();
                        } else {
                            reprintPos = (reprintPos + 1);
                            reprintJob();
                        }
                        break;
                    // Rebuilds and resends only the handover slip, without raising the attempt
                    // count.
                    case LAN_REPRINT_GET_ONLINE_HANDOVER_DATA_ERROR:
                        if (isWithinLimit()) {
                            lanReprintOnlineHandover();
                        } else {
                            reprintPos = (reprintPos + 1);
                            reprintJob();
                        }
                        break;
                }
            }
            // Returning false lets the Handler's own handleMessage run afterwards, which does
            // nothing for a plain Handler.
            return false;
        });
    }

    public void pollReprint(Context context) {
        this.context = context;
        // Limits are reread on each call, so changed preferences take effect from the next pass.
        this.reprintLimitTimes = SPUtil.getSPIntegerData("LANReprintSingleLimitTimes");
        // A stored value of 0 or less is replaced by the default and written back, so later calls
        // read the default directly.
        if (reprintLimitTimes <= 0) {
            reprintLimitTimes = 3;
            SPUtil.setSPIntegerData("LANReprintSingleLimitTimes", reprintLimitTimes);
        }
        this.reprintLimitMin = SPUtil.getSPIntegerData("LANReprintSingleLimitTimeMin");
        if (reprintLimitMin <= 0) {
            reprintLimitMin = 1;
            SPUtil.setSPIntegerData("LANReprintSingleLimitTimeMin", reprintLimitMin);
        }
        // Checked once without the lock for a quick refusal and again inside it, so two callers
        // cannot both claim the pass; reprintPos is reset inside the same lock.
        if (!isReprinting) {
            synchronized (LANPrintAssistUtil.class) {
                if (isReprinting) {
                    handler.sendEmptyMessage(LAN_REPRINT_PRINTING_ERROR);
                    return;
                }
                isReprinting = true;
                reprintPos = 0;
            }
            // Loaded only after the pass is claimed; an empty list posts a code that clears
            // isReprinting again.
            reprintJobs = LibraryDBOperateUtil.getAllReprintJobs(context);
            printers = LibraryDBOperateUtil.getAllPrinter(context);
            if (!EmptyUtils.isEmpty(reprintJobs)) {
                if (!EmptyUtils.isEmpty(printers)) {
                    reprintJob();
                } else {
                    handler.sendEmptyMessage(LAN_REPRINT_PRINTERS_EMPTY);
                }
            } else {
                handler.sendEmptyMessage(LAN_REPRINT_PRINT_JOBS_EMPTY);
            }
        } else {
            handler.sendEmptyMessage(LAN_REPRINT_PRINTING_ERROR);
        }
    }

    private void reprintJob() {
        if ((reprintPos >= 0) && (reprintPos < reprintJobs.size())) {
            curReprintJob = reprintJobs.get(reprintPos);
            if ((!EmptyUtils.isEmpty(curReprintJob)) && (!EmptyUtils.isEmpty(curReprintJob.printerId))) {
                // A job with printerId 0 or jobType 0 is not a network-printer job and goes to
                // this device's own printer instead.
                if ((curReprintJob.printerId != 0) && (curReprintJob.jobType != 0)) {
                    // getRePrinter returns the first printer with a matching id, or null, which
                    // skips the job without retry.
                    curRePrinter = getRePrinter(printers, curReprintJob.printerId);
                    if (!EmptyUtils.isEmpty(curRePrinter)) {
                        // Counter and window start fresh for each job, so every job gets the full
                        // retry allowance.
                        reprintAttemptTimes = 0;
                        reprintAttemptStartTime = System.currentTimeMillis();
                        lanPrinterConnect();
                    } else {
                        handler.sendEmptyMessage(LAN_REPRINT_PRINTER_NULL);
                    }
                } else {
                    reprintAttemptTimes = 0;
                    reprintAttemptStartTime = System.currentTimeMillis();
                    selfDeviceReprint(context, curReprintJob);
                }
            } else {
                handler.sendEmptyMessage(LAN_REPRINT_PRINT_JOB_NULL);
            }
        } else {
            handler.sendEmptyMessage(LAN_REPRINT_PRINT_POS_ERROR);
        }
    }

    private void lanPrinterReprint() {
        boolean isPayOff;
        // Parsed again on every call, so each retry rebuilds from the stored JSON rather than from
        // bytes of a failed attempt.
        curReprintJobData = GsonUtil.toObject(curReprintJob.reprintData, ReprintJobData.class);
        if ((!EmptyUtils.isEmpty(curReprintJobData)) && (!EmptyUtils.isEmpty(curReprintJobData.toOrder))) {
            if ((!EmptyUtils.isEmpty(curReprintJobData.toOrder.isPayoff)) && (!StringUtil.getValue(curReprintJobData.toOrder.isPayoff).trim().isEmpty())) {
                isPayOff = StringUtil.getValue(curReprintJobData.toOrder.isPayoff).equalsIgnoreCase("1");
            } else {
                isPayOff = false;
            }
        } else {
            isPayOff = false;
        }
        //按小票类型重打
        if (curReprintJob.jobType == PrintJobType.TYPE_LAN_CONNECT.getType()) {
            switch (curReprintJob.ticketType) {
                case 4:
                    if ((!EmptyUtils.isEmpty(curReprintJobData)) && (!EmptyUtils.isEmpty(curReprintJobData.toOrder))) {
                        lanReprint(isPayOff);
                    } else {
                        handler.sendEmptyMessage(LAN_REPRINT_PRINT_JOB_DATA_NULL);
                    }
                    break;
                case 10:
                    if ((!EmptyUtils.isEmpty(curReprintJobData)) && (!EmptyUtils.isEmpty(curReprintJobData.toOrder))) {
                        lanReprintRefund();
                    } else {
                        handler.sendEmptyMessage(LAN_REPRINT_PRINT_JOB_DATA_NULL);
                    }
                    break;
                case 12:
                    if ((!EmptyUtils.isEmpty(curReprintJobData)) && (!EmptyUtils.isEmpty(curReprintJobData.onlineHandover))) {
                        lanReprintOnlineHandover();
                    } else {
                        handler.sendEmptyMessage(LAN_REPRINT_PRINT_JOB_DATA_NULL);
                    }
                    break;
            }
        } else {
            // For other job types, ticket type 4 resends the bytes stored with the job unchanged,
            // while the other types rebuild one slip from the order; types 0 and 11 build the same
            // cashier slip, passing false and true.
            switch (curReprintJob.ticketType) {
                case 4:
                    if ((!EmptyUtils.isEmpty(curReprintJobData)) && (!EmptyUtils.isEmpty(curReprintJobData.printByteData))) {
                        // Checks the open connection first; a dead one is reported as a connect
                        // failure, which reconnects rather than rebuilding.
                        if (LANPrinter.getInstance().isOpenAlive(StringUtil.getValue(curRePrinter.ipAddr), StringUtil.getIntValue(curRePrinter.port), "GBK")) {
                            lanReprintTicketData(curReprintJobData.printByteData);
                        } else {
                            handler.sendEmptyMessage(LAN_REPRINT_PRINTER_CONNECT_FAILED);
                        }
                    } else {
                        handler.sendEmptyMessage(LAN_REPRINT_PRINT_JOB_DATA_NULL);
                    }
                    break;
                case 0:
                    if ((!EmptyUtils.isEmpty(curReprintJobData)) && (!EmptyUtils.isEmpty(curReprintJobData.toOrder))) {
                        lanReprintReceiving(false);
                    } else {
                        handler.sendEmptyMessage(LAN_REPRINT_PRINT_JOB_DATA_NULL);
                    }
                    break;
                case 5:
                    if ((!EmptyUtils.isEmpty(curReprintJobData)) && (!EmptyUtils.isEmpty(curReprintJobData.toOrder))) {
                        lanReprintTotalData(isPayOff);
                    } else {
                        handler.sendEmptyMessage(LAN_REPRINT_PRINT_JOB_DATA_NULL);
                    }
                    break;
                case 6:
                    if ((!EmptyUtils.isEmpty(curReprintJobData)) && (!EmptyUtils.isEmpty(curReprintJobData.toOrder))) {
                        lanReprintCategoryData(isPayOff);
                    } else {
                        handler.sendEmptyMessage(LAN_REPRINT_PRINT_JOB_DATA_NULL);
                    }
                    break;
                case 7:
                    if ((!EmptyUtils.isEmpty(curReprintJobData)) && (!EmptyUtils.isEmpty(curReprintJobData.toOrder))) {
                        lanReprintMenuData(isPayOff);
                    } else {
                        handler.sendEmptyMessage(LAN_REPRINT_PRINT_JOB_DATA_NULL);
                    }
                    break;
                case 10:
                    if ((!EmptyUtils.isEmpty(curReprintJobData)) && (!EmptyUtils.isEmpty(curReprintJobData.toOrder))) {
                        lanReprintRefund();
                    } else {
                        handler.sendEmptyMessage(LAN_REPRINT_PRINT_JOB_DATA_NULL);
                    }
                    break;
                case 11:
                    if ((!EmptyUtils.isEmpty(curReprintJobData)) && (!EmptyUtils.isEmpty(curReprintJobData.toOrder))) {
                        lanReprintReceiving(true);
                    } else {
                        handler.sendEmptyMessage(LAN_REPRINT_PRINT_JOB_DATA_NULL);
                    }
                    break;
                case 12:
                    if ((!EmptyUtils.isEmpty(curReprintJobData)) && (!EmptyUtils.isEmpty(curReprintJobData.onlineHandover))) {
                        lanReprintOnlineHandover();
                    } else {
                        handler.sendEmptyMessage(LAN_REPRINT_PRINT_JOB_DATA_NULL);
                    }
                    break;
            }
        }
    }

    /**
     * Each single-slip sender checks the connection, builds its slip and prints it only when bytes
     * come back; a builder that returns null has already posted its own error code, so nothing
     * more is sent here.
     */
    private void lanReprintOnlineHandover() {
        if (LANPrinter.getInstance().isOpenAlive(StringUtil.getValue(curRePrinter.ipAddr), StringUtil.getIntValue(curRePrinter.port), "GBK")) {
            byte[] printData = getOnlineHandoverReprintBytes();
            if (!EmptyUtils.isEmpty(printData)) {
                lanReprintTicketData(printData);
            }
        } else {
            handler.sendEmptyMessage(LAN_REPRINT_PRINTER_CONNECT_FAILED);
        }
    }

    /**
     * Refund slip sender; a dead connection posts LAN_REPRINT_PRINTER_CONNECT_FAILED, which
     * retries through lanPrinterConnect.
     */
    private void lanReprintRefund() {
        if (LANPrinter.getInstance().isOpenAlive(StringUtil.getValue(curRePrinter.ipAddr), StringUtil.getIntValue(curRePrinter.port), "GBK")) {
            byte[] printData = getTOOrderRefundReprintBytes();
            if (!EmptyUtils.isEmpty(printData)) {
                lanReprintTicketData(printData);
            }
        } else {
            handler.sendEmptyMessage(LAN_REPRINT_PRINTER_CONNECT_FAILED);
        }
    }

    /**
     * Dish slip sender; isPayOff picks whether the slip is built from the takeout order or from
     * the stored print data.
     */
    private void lanReprintMenuData(boolean isPayOff) {
        if (LANPrinter.getInstance().isOpenAlive(StringUtil.getValue(curRePrinter.ipAddr), StringUtil.getIntValue(curRePrinter.port), "GBK")) {
            byte[] printData = getMenuReprintBytes(isPayOff);
            if (!EmptyUtils.isEmpty(printData)) {
                lanReprintTicketData(printData);
            }
        } else {
            handler.sendEmptyMessage(LAN_REPRINT_PRINTER_CONNECT_FAILED);
        }
    }

    /**
     * Category slip sender; isPayOff picks the takeout-order or stored-print-data builder.
     */
    private void lanReprintCategoryData(boolean isPayOff) {
        if (LANPrinter.getInstance().isOpenAlive(StringUtil.getValue(curRePrinter.ipAddr), StringUtil.getIntValue(curRePrinter.port), "GBK")) {
            byte[] printData = getCategoryReprintBytes(isPayOff);
            if (!EmptyUtils.isEmpty(printData)) {
                lanReprintTicketData(printData);
            }
        } else {
            handler.sendEmptyMessage(LAN_REPRINT_PRINTER_CONNECT_FAILED);
        }
    }

    /**
     * Total slip sender; isPayOff picks the takeout-order or stored-print-data builder.
     */
    private void lanReprintTotalData(boolean isPayOff) {
        if (LANPrinter.getInstance().isOpenAlive(StringUtil.getValue(curRePrinter.ipAddr), StringUtil.getIntValue(curRePrinter.port), "GBK")) {
            byte[] printData = getTotalReprintBytes(isPayOff);
            if (!EmptyUtils.isEmpty(printData)) {
                lanReprintTicketData(printData);
            }
        } else {
            handler.sendEmptyMessage(LAN_REPRINT_PRINTER_CONNECT_FAILED);
        }
    }

    /**
     * Cashier slip sender; the bytes come from getTOOrderReceivingPrintBytes.
     */
    private void lanReprintReceiving(boolean isPayOff) {
        if (LANPrinter.getInstance().isOpenAlive(StringUtil.getValue(curRePrinter.ipAddr), StringUtil.getIntValue(curRePrinter.port), "GBK")) {
            byte[] printData = getTOOrderReceivingPrintBytes(isPayOff);
            if (!EmptyUtils.isEmpty(printData)) {
                lanReprintTicketData(printData);
            }
        } else {
            handler.sendEmptyMessage(LAN_REPRINT_PRINTER_CONNECT_FAILED);
        }
    }

    /**
     * All three must hold: the window has not run out, the attempt count is at most the limit, and
     * the position is valid. With 1 minute and a start at 10,000 ms, a failure at 69,999 ms may
     * retry and one at 70,000 ms skips.
     */
    private boolean isWithinLimit() {
        return (((this.reprintAttemptStartTime + (this.reprintLimitMin * 60 * 1000)) > System.currentTimeMillis()) && (this.reprintAttemptTimes <= this.reprintLimitTimes) && (this.reprintPos >= 0));
    }

    private void lanPrinterConnect() {
        // The position is checked again because the handler may reach here after
        // setLanReprintPosInvalid.
        if ((reprintPos >= 0) && (reprintPos < reprintJobs.size())) {
            if (!EmptyUtils.isEmpty(curRePrinter)) {
                String ipAddStr = curRePrinter.ipAddr;
                String port = curRePrinter.port;
                String encoding = "GBK";
                if ((!EmptyUtils.isEmpty(ipAddStr)) && (!ipAddStr.trim().isEmpty()) && (!EmptyUtils.isEmpty(port)) && (port.trim().matches("\\d{1,5}"))) {
                    // A blank or non-numeric port is treated like a missing printer, so the job is
                    // skipped; ipAddr is only checked for being non-blank.
                    LANPrinter.getInstance().initPrintConnect(ipAddStr, Integer.parseInt(port.trim()), encoding, context, new PrinterConnectListener() {

                        @Override
                        public void connectStart() {

                        }

                        @Override
                        public void connectSucceed() {
                            lanPrinterReprint();
                        }

                        @Override
                        public void connectFailed(String failedMsg) {
                            handler.sendEmptyMessage(LAN_REPRINT_PRINTER_CONNECT_FAILED);
                        }
                    });
                } else {
                    handler.sendEmptyMessage(LAN_REPRINT_PRINTER_NULL);
                }
            } else {
                handler.sendEmptyMessage(LAN_REPRINT_PRINTER_NULL);
            }
        } else {
            handler.sendEmptyMessage(LAN_REPRINT_PRINT_POS_ERROR);
        }
    }

    /**
     * Builds up to four slips for one printer and sends them as a single print; each slip is built
     * only when the printer's copy count for it is above 0.
     */
    private void lanReprint(boolean isPayOff) {
        if (LANPrinter.getInstance().isOpenAlive(StringUtil.getValue(curRePrinter.ipAddr), StringUtil.getIntValue(curRePrinter.port), "GBK")) {
            // An order none of whose dishes list this printer's id is skipped rather than printed
            // empty.
            if (!verifyOrderMenuPrint(this.curReprintJobData.toOrder, curRePrinter.id)) {
                handler.sendEmptyMessage(LAN_REPRINT_PRINTER_NOT_PRINT_ORDER_MENU_ERROR);
                return;
            }
            // Print data missing from the stored job is rebuilt from the takeout order so that the
            // unpaid builders have input.
            if (EmptyUtils.isEmpty(this.curReprintJobData.printData)) {
                this.curReprintJobData.printData = PrintEntityUtil.getPrintDataByTOOrder(context, this.curReprintJobData.toOrder, false);
            }
            byte[] toOrderReceivePrintData = null;
            if (curRePrinter.wmjiePrnNum > 0) {
                toOrderReceivePrintData = getTOOrderReceivingPrintBytes(isPayOff);
                // A null slip stops here because its builder has already posted the error code
                // that drives the retry; no later slip is built.
                if (toOrderReceivePrintData == null) {
                    return;
                }
            }
            byte[] totalPrintData = null;
            if (curRePrinter.fullPrnNum > 0) {
                totalPrintData = getTotalReprintBytes(isPayOff);
                if (totalPrintData == null) {
                    return;
                }
            }
            byte[] catePrintData = null;
            if (curRePrinter.midPrnNum > 0) {
                catePrintData = getCategoryReprintBytes(isPayOff);
                if (catePrintData == null) {
                    return;
                }
            }
            byte[] menuPrintData = null;
            if (curRePrinter.partPrnNum > 0) {
                menuPrintData = getMenuReprintBytes(isPayOff);
                if (menuPrintData == null) {
                    return;
                }
            }
            // If every count is 0, all parts are null and the final-data error is counted like a
            // print failure, so the job is retried until the limit and then skipped.
            byte[] finalPrintData = getPrintData(toOrderReceivePrintData, totalPrintData, catePrintData, menuPrintData);
            if (EmptyUtils.isEmpty(finalPrintData)) {
                handler.sendEmptyMessage(LAN_REPRINT_GET_FINAL_PRINT_DATA_ERROR);
                return;
            }
            lanReprintTicketData(finalPrintData);
        } else {
            handler.sendEmptyMessage(LAN_REPRINT_PRINTER_CONNECT_FAILED);
        }
    }

    /**
     * Returns true when there is nothing to check (no order, no dishes or printer id 0) and
     * otherwise only if some dish lists printId in prId. Example: printId 3 with dishes listing
     * {1,2} and {3} gives true.
     */
    private boolean verifyOrderMenuPrint(TOOrder toOrder, int printId) {
        if ((EmptyUtils.isEmpty(toOrder)) || (EmptyUtils.isEmpty(toOrder.info)) || (printId == 0)) {
            return true;
        }
        for (int i = 0; i < toOrder.info.length; i++) {
            TOMenu toMenu = toOrder.info[i];
            if ((!EmptyUtils.isEmpty(toMenu)) && (!EmptyUtils.isEmpty(toMenu.prId))) {
                for (int j = 0; j < toMenu.prId.length; j++) {
                    if (printId == toMenu.prId[j]) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Joins the non-null parts in the fixed order cashier, total, category, dish with
     * LANPrinter.addBytes; returns null only when all four are null, and a single non-null part is
     * returned as the same array.
     */
    public byte[] getPrintData(byte[] cashierPrintData, byte[] totalPrintData, byte[] catePrintData, byte[] menuPrintData) {
        byte[] result = null;
        if (cashierPrintData != null) {
            result = cashierPrintData;
        }
        if (totalPrintData != null) {
            if (result != null) {
                result = LANPrinter.addBytes(result, totalPrintData);
            } else {
                result = totalPrintData;
            }
        }
        if (catePrintData != null) {
            if (result != null) {
                result = LANPrinter.addBytes(result, catePrintData);
            } else {
                result = catePrintData;
            }
        }
        if (menuPrintData != null) {
            if (result != null) {
                result = LANPrinter.addBytes(result, menuPrintData);
            } else {
                result = menuPrintData;
            }
        }
        return result;
    }

    /**
     * Same join without a cashier part, in the order total, category, dish.
     */
    public byte[] getPrintData(byte[] totalPrintData, byte[] catePrintData, byte[] menuPrintData) {
        byte[] result = null;
        if (totalPrintData != null) {
            result = totalPrintData;
        }
        if (catePrintData != null) {
            if (result != null) {
                result = LANPrinter.addBytes(result, catePrintData);
            } else {
                result = catePrintData;
            }
        }
        if (menuPrintData != null) {
            if (result != null) {
                result = LANPrinter.addBytes(result, menuPrintData);
            } else {
                result = menuPrintData;
            }
        }
        return result;
    }

    /**
     * Paid-off orders are built from toOrder and unpaid ones from the stored printData; the
     * builder's printFailed posts a code that tells which source failed.
     */
    public byte[] getMenuReprintBytes(boolean isPayOff) {
        byte[] menuPrintData = null;
        int menuNum = curRePrinter.partPrnNum;
        if (menuNum > 0) {
            if (isPayOff) {
                menuPrintData = LANPrinter.getInstance().getPrintTakeOutKitchenPerMenuReceipt(curReprintJobData.toOrder, curRePrinter, curReprintJobData.isCycle, new LANPrinterListener() {
                    @Override
                    public void printSucceed() {

                    }

                    @Override
                    public void printFailed(String failedMsg) {
                        handler.sendEmptyMessage(LAN_REPRINT_GET_MENU_DATA_PAYOFF_DATA_ERROR);
                    }
                });
            } else {
                menuPrintData = LANPrinter.getInstance().getPrintSelfHelpKitchenPerMenuReceipt(curReprintJobData.printData, curRePrinter, curReprintJobData.isCycle, new LANPrinterListener() {
                    @Override
                    public void printSucceed() {

                    }

                    @Override
                    public void printFailed(String failedMsg) {
                        handler.sendEmptyMessage(LAN_REPRINT_GET_MENU_DATA_CUSTOM_DATA_ERROR);
                    }
                });
            }
            // One built slip is joined to itself until partPrnNum copies exist: a count of 3
            // appends the single slip twice.
            if (menuPrintData != null) {
                if (menuNum > 1) {
                    byte[] singleMenuPrintData = menuPrintData;
                    for (int i = 0; i < (menuNum - 1); i++) {
                        menuPrintData = LANPrinter.addBytes(menuPrintData, singleMenuPrintData);
                    }
                }
            } else {
                // A null result posts a general error too and is returned, so callers stop without
                // posting another code.
                handler.sendEmptyMessage(LAN_REPRINT_GET_MENU_DATA_ERROR);
            }
        } else {
            handler.sendEmptyMessage(LAN_REPRINT_PRINTER_MENU_DATA_PRINT_NUM_UNSET);
        }
        return menuPrintData;
    }

    /**
     * Same pattern as the dish slip, using midPrnNum copies and the per-category builders.
     */
    public byte[] getCategoryReprintBytes(boolean isPayOff) {
        byte[] catePrintData = null;
        int cateNum = curRePrinter.midPrnNum;
        if (cateNum > 0) {
            if (isPayOff) {
                catePrintData = LANPrinter.getInstance().getPrintTakeOutKitchenPerCateReceipt(curReprintJobData.toOrder, curRePrinter, curReprintJobData.isCycle, new LANPrinterListener() {
                    @Override
                    public void printSucceed() {

                    }

                    @Override
                    public void printFailed(String failedMsg) {
                        handler.sendEmptyMessage(LAN_REPRINT_GET_CATEGORY_DATA_PAYOFF_DATA_ERROR);
                    }
                });
            } else {
                catePrintData = LANPrinter.getInstance().getPrintSelfHelpKitchenPerCateReceipt(curReprintJobData.printData, curRePrinter, curReprintJobData.isCycle, new LANPrinterListener() {
                    @Override
                    public void printSucceed() {

                    }

                    @Override
                    public void printFailed(String failedMsg) {
                        handler.sendEmptyMessage(LAN_REPRINT_GET_CATEGORY_DATA_CUSTOM_DATA_ERROR);
                    }
                });
            }
            if (catePrintData != null) {
                // With midPrnNum 2, one extra copy is appended, giving two slips.
                if (cateNum > 1) {
                    byte[] singleCatePrintData = catePrintData;
                    for (int i = 0; i < (cateNum - 1); i++) {
                        catePrintData = LANPrinter.addBytes(catePrintData, singleCatePrintData);
                    }
                }
            } else {
                handler.sendEmptyMessage(LAN_REPRINT_GET_CATEGORY_DATA_ERROR);
            }
        } else {
            handler.sendEmptyMessage(LAN_REPRINT_PRINTER_CATEGORY_DATA_PRINT_NUM_UNSET);
        }
        return catePrintData;
    }

    /**
     * Same pattern using fullPrnNum, but the copy count is lowered by the job's own reprintPos
     * field.
     */
    public byte[] getTotalReprintBytes(boolean isPayOff) {
        byte[] totalPrintData = null;
        int fullNum = curRePrinter.fullPrnNum;
        if (fullNum > 0) {
            if (isPayOff) {
                totalPrintData = LANPrinter.getInstance().getPrintTakeOutKitchenTotalReceipt(curReprintJobData.toOrder, curRePrinter, curReprintJobData.isCycle, new LANPrinterListener() {
                    @Override
                    public void printSucceed() {

                    }

                    @Override
                    public void printFailed(String failedMsg) {
                        handler.sendEmptyMessage(LAN_REPRINT_GET_TOTAL_DATA_PAYOFF_DATA_ERROR);
                    }
                });
            } else {
                totalPrintData = LANPrinter.getInstance().getPrintSelfHelpKitchenTotalReceipt(curReprintJobData.printData, curRePrinter, curReprintJobData.isCycle, new LANPrinterListener() {
                    @Override
                    public void printSucceed() {

                    }

                    @Override
                    public void printFailed(String failedMsg) {
                        handler.sendEmptyMessage(LAN_REPRINT_GET_TOTAL_DATA_CUSTOM_DATA_ERROR);
                    }
                });
            }
            if (totalPrintData != null) {
                if (fullNum > 1) {
                    // Extra copies are fullPrnNum - 1 - the job's reprintPos: with 3 copies
                    // configured and a job reprintPos of 1, one copy is appended and two slips
                    // print; a job reprintPos of 2 or more leaves a single slip.
                    int needReprint = ((fullNum - 1) - (curReprintJob.reprintPos));
                    if (needReprint > 0) {
                        byte[] singleTotalPrintData = totalPrintData;
                        for (int i = 0; i < needReprint; i++) {
                            totalPrintData = LANPrinter.addBytes(totalPrintData, singleTotalPrintData);
                        }
                    }
                }
            } else {
                handler.sendEmptyMessage(LAN_REPRINT_GET_TOTAL_DATA_ERROR);
            }
        } else {
            handler.sendEmptyMessage(LAN_REPRINT_PRINTER_TOTAL_DATA_PRINT_NUM_UNSET);
        }
        return totalPrintData;
    }

    /**
     * Builds the cashier slip from toOrder with the job's customer and secure-card flags; copies
     * follow wmjiePrnNum less the job's reprintPos, as for the total slip.
     */
    public byte[] getTOOrderReceivingPrintBytes(boolean isPayOff) {
        byte[] receivingPrintData = null;
        int wmjiePrnNum = curRePrinter.wmjiePrnNum;
        if (wmjiePrnNum > 0) {
            receivingPrintData = LANPrinter.getInstance().getPrintTakeOutKitchenCashierBill(curReprintJobData.toOrder, curRePrinter, curReprintJobData.isCustomer, curReprintJobData.isCycle, new LANPrinterListener() {
                @Override
                public void printSucceed() {

                }

                @Override
                public void printFailed(String failedMsg) {
                    handler.sendEmptyMessage(LAN_REPRINT_GET_RECEIVING_PAYOFF_DATA_ERROR);
                }
            }, curReprintJobData.isPrintSecure);
            if (receivingPrintData != null) {
                if (wmjiePrnNum > 1) {
                    // With wmjiePrnNum 2 and a job reprintPos of 0, one copy is appended; with a
                    // job reprintPos of 1, one slip prints.
                    int needReprint = ((wmjiePrnNum - 1) - (curReprintJob.reprintPos));
                    if (needReprint > 0) {
                        byte[] singleReceivingPrintData = receivingPrintData;
                        for (int i = 0; i < needReprint; i++) {
                            receivingPrintData = LANPrinter.addBytes(receivingPrintData, singleReceivingPrintData);
                        }
                    }
                }
            } else {
                handler.sendEmptyMessage(LAN_REPRINT_GET_RECEIVING_DATA_ERROR);
            }
        } else {
            handler.sendEmptyMessage(LAN_REPRINT_PRINTER_TAKE_ORDER_PRINT_NUM_UNSET);
        }
        return receivingPrintData;
    }

    /**
     * Sends bytes over the shared LANPrinter connection; success moves the pass to the next job
     * and failure is counted and retried. Null bytes post nothing, so the pass waits for no
     * further step.
     */
    public void lanReprintTicketData(byte[] printData) {
        if (printData != null) {
            LANPrinter.getInstance().printData(printData, false, new LANPrinterListener() {
                @Override
                public void printSucceed() {
                    handler.sendEmptyMessage(LAN_REPRINT_PRINT_SUCCESS);
                }

                @Override
                public void printFailed(String failedMsg) {
                    handler.sendEmptyMessage(LAN_REPRINT_PRINT_ERROR);
                }
            });
        }
    }

    /**
     * Linear scan of the loaded printers that skips null entries and returns the first id match,
     * or null.
     */
    private Printer getRePrinter(ArrayList<Printer> printers, int printerId) {
        for (Printer rePrinter : printers) {
            if ((!EmptyUtils.isEmpty(rePrinter)) && (!EmptyUtils.isEmpty(rePrinter.id))) {
                if (rePrinter.id == printerId) {
                    return rePrinter;
                }
            }
        }
        return null;
    }

    /**
     * JSON for a job that stores only finished bytes and flags; isCustomer is always false here.
     */
    public String getReprintData(byte[] printData, boolean isCycle, boolean isPrintSecureCard) {
        ReprintJobData reprintJobData = new ReprintJobData();
        reprintJobData.isCustomer = false;
        reprintJobData.isCycle = isCycle;
        reprintJobData.isPrintSecure = isPrintSecureCard;
        reprintJobData.printByteData = printData;
        return GsonUtil.toJson(reprintJobData);
    }

    /**
     * JSON carrying the order and its details with the bytes; the details are copied into a new
     * list, so a null reDetails throws NullPointerException, and refundDetails is stored as an
     * empty list.
     */
    public String getReprintData(byte[] printData, ReOrder reOrder, List<ReDetail> reDetails, boolean isCycle, boolean isPrintSecureCard, boolean isCustomer) {
        ReprintJobData reprintJobData = new ReprintJobData();
        reprintJobData.isCustomer = isCustomer;
        reprintJobData.isCycle = isCycle;
        reprintJobData.isPrintSecure = isPrintSecureCard;
        reprintJobData.printByteData = printData;
        reprintJobData.reOrder = reOrder;
        reprintJobData.reDetails = new ArrayList<>(reDetails);
        reprintJobData.refundDetails = new ArrayList<>();
        return GsonUtil.toJson(reprintJobData);
    }

    /**
     * A job of this device's own printer: its stored bytes go to the local printer again, as the
     * print-job list reprints them. A success is recorded like a LAN reprint; without bytes or a
     * local printer, or when printing fails, the pass moves on to the next job.
     */
    private void selfDeviceReprint(Context context, PrintJob reprintJob) {
        ReprintJobData jobData = GsonUtil.toObject(StringUtil.getValue(reprintJob.reprintData), ReprintJobData.class);
        if (EmptyUtils.isEmpty(jobData) || EmptyUtils.isEmpty(jobData.printByteData)) {
            handler.sendEmptyMessage(LAN_REPRINT_PRINT_JOB_DATA_NULL);
            return;
        }
        // A null printer from DeviceConnect is posted like a missing network printer and skips the
        // job.
        PrinterInterface printer = new DeviceConnect(context).printer;
        if (printer == null) {
            handler.sendEmptyMessage(LAN_REPRINT_PRINTER_NULL);
            return;
        }
        // Only the print result moves the pass; the connect callbacks are ignored.
        printer.printOrderingTicket(jobData.printByteData, new PrinterListener() {
            @Override
            public void connectStart() {

            }

            @Override
            public void connectSucceed() {

            }

            @Override
            public void connectFailed(String failedMsg) {

            }

            @Override
            public void printSucceed() {
                handler.sendEmptyMessage(LAN_REPRINT_PRINT_SUCCESS);
            }

            @Override
            public void printFailed(String failedMsg) {
                handler.sendEmptyMessage(LAN_REPRINT_PRINTER_NULL);
            }
        });
    }

    /**
     * Refund slip copies follow wmtuiPrnNum less the job's reprintPos; with a count of 1 no copy
     * is appended whatever that field holds.
     */
    public byte[] getTOOrderRefundReprintBytes() {
        byte[] refundPrintData = null;
        int refundPrnNum = curRePrinter.wmtuiPrnNum;
        if (refundPrnNum > 0) {
            refundPrintData = LANPrinter.getInstance().getPrintTakeOutKitchenRefundBill(curReprintJobData.toOrder, curRePrinter, curReprintJobData.isCycle, new LANPrinterListener() {
                @Override
                public void printSucceed() {

                }

                @Override
                public void printFailed(String failedMsg) {
                    handler.sendEmptyMessage(LAN_REPRINT_GET_TO_ORDER_REFUND_DATA_ERROR);
                }
            });
            if (refundPrintData != null) {
                // With wmtuiPrnNum 3 and a job reprintPos of 0, two copies are appended, giving
                // three slips.
                int needReprint = ((refundPrnNum - 1) - (curReprintJob.reprintPos));
                if (needReprint > 0) {
                    byte[] singleRefundPrintData = refundPrintData;
                    for (int i = 0; i < needReprint; i++) {
                        refundPrintData = LANPrinter.addBytes(refundPrintData, singleRefundPrintData);
                    }
                }
            } else {
                handler.sendEmptyMessage(LAN_REPRINT_GET_TO_ORDER_REFUND_DATA_ERROR);
            }
        } else {
            handler.sendEmptyMessage(LAN_REPRINT_PRINTER_TO_ORDER_REFUND_PRINT_NUM_UNSET);
        }
        return refundPrintData;
    }

    /**
     * Handover slip built from onlineHandover; its copy count reuses wmjiePrnNum, the same count
     * as the cashier slip, less the job's reprintPos.
     */
    public byte[] getOnlineHandoverReprintBytes() {
        byte[] onlineHandoverPrintData = null;
        int wmjiePrnNum = curRePrinter.wmjiePrnNum;
        if (wmjiePrnNum > 0) {
            onlineHandoverPrintData = LANPrinter.getInstance().getPrintOnlineHandoverBill(curReprintJobData.onlineHandover, curRePrinter, curReprintJobData.isCycle, new LANPrinterListener() {
                @Override
                public void printSucceed() {

                }

                @Override
                public void printFailed(String failedMsg) {
                    handler.sendEmptyMessage(LAN_REPRINT_GET_ONLINE_HANDOVER_DATA_ERROR);
                }
            });
            if (onlineHandoverPrintData != null) {
                int needReprint = ((wmjiePrnNum - 1) - (curReprintJob.reprintPos));
                if (needReprint > 0) {
                    byte[] singleOnlineHandoverPrintData = onlineHandoverPrintData;
                    for (int i = 0; i < needReprint; i++) {
                        onlineHandoverPrintData = LANPrinter.addBytes(onlineHandoverPrintData, singleOnlineHandoverPrintData);
                    }
                }
            } else {
                handler.sendEmptyMessage(LAN_REPRINT_GET_ONLINE_HANDOVER_DATA_ERROR);
            }
        } else {
            handler.sendEmptyMessage(LAN_REPRINT_PRINTER_ONLINE_HANDOVER_PRINT_NUM_UNSET);
        }
        return onlineHandoverPrintData;
    }

    //////////////////////////////////////////////////////////////////
    //////////////////////////点菜打印方案/////////////////////////////
    //////////////////////////////////////////////////////////////////
    /**
     * 设备打印点菜方案订单数据
     *
     * @param context
     * @param reOrder
     * @param reDetails
     */
    public void lanPrintOrderingJob(Context context, ReOrder reOrder, ArrayList<ReDetail> reDetails, String memo) {
        // Replaces the printers field that the reprint pass also reads.
        printers = LibraryDBOperateUtil.getAllPrinter(context);
        if (printers.isEmpty()) {
            CustomToast.showShortToastSafe(context, "未获取到打印机相关数据", R.layout.custom_view_custom_toast);
            return;
        }
        // Must be loaded before the loop, because getSinglePrinterPlan reads this field rather
        // than a parameter.
        printerPlans = LibraryDBOperateUtil.getAllPrinterPlan(context);
        if (EmptyUtils.isEmpty(printerPlans)) {
            CustomToast.showShortToastSafe(context, "未获取到打印方案相关数据", R.layout.custom_view_custom_toast);
            return;
        }
        // Created once and shared with the refund and single-reprint paths; with ten threads
        // several printers are connected at the same time.
        if (scheduledSinglePrinterThreadPool == null) {
            scheduledSinglePrinterThreadPool = Executors.newScheduledThreadPool(10);
        }
        boolean isLANPrinterHasPlan = false;
        for (Printer singlePrinter : printers) {
            if (!EmptyUtils.isEmpty(singlePrinter)) {
                // Printers that appear in no plan are skipped; the toast below shows only when no
                // printer had a plan.
                ArrayList<PrinterPlan> curPinterPlans = getSinglePrinterPlan(singlePrinter);
                if (EmptyUtils.isEmpty(curPinterPlans)) {
                    continue;
                }
                isLANPrinterHasPlan = true;
                lanPrinterConnectPrintOrderingData(context, reOrder, reDetails, memo, singlePrinter, curPinterPlans);
            }
        }
        if (!isLANPrinterHasPlan) {
            CustomToast.showShortToastSafe(context, "打印方案中无当前配置打印机", R.layout.custom_view_custom_toast);
        }
    }

    /**
     * Plans as last loaded by the ordering or refund path; getSinglePrinterPlan filters them for
     * one printer.
     */
    private ArrayList<PrinterPlan> printerPlans = new ArrayList<>();
    private Executor scheduledSinglePrinterThreadPool;
    /**
     * Builds the ticket for one printer on the calling thread, saving a job first so every attempt
     * leaves a record, and hands the connection and printing to the pool.
     */
    public void lanPrinterConnectPrintOrderingData(Context context, ReOrder reOrder, ArrayList<ReDetail> reDetails, String memo, Printer singlePrinter, ArrayList<PrinterPlan> printerPlans) {
        String ipAddStr = singlePrinter.ipAddr;
        String port = singlePrinter.port;
        // Fetched before the address check, so a blank address still creates a cached LANPrinter
        // that is not used.
        LANPrinter lanPrinter = getCurLanPrinter(ipAddStr);
        // The port is only checked for being non-blank here; it is parsed with Integer.parseInt
        // later on the pool thread.
        if (!EmptyUtils.isEmpty(ipAddStr) && !StringUtil.getValue(ipAddStr).trim().isEmpty() && !EmptyUtils.isEmpty(port) && !StringUtil.getValue(port).trim().isEmpty()) {
            PrintJob printJob = LibraryDBAssistUtil.getPrintJob(context, reOrder, singlePrinter, PrintJobType.TYPE_KITCHEN_PRINT, PrintTicketType.TYPE_KITCHEN, memo);
            PrintJob savedPrintJob = LibraryDBOperateUtil.insertPrintJob(context, printJob);
            if (savedPrintJob == null) {
                CustomToast.showShortToastSafe(context, "打印任务数据处理异常", R.layout.custom_view_custom_toast);
                return;
            }
            // A printer with no copies configured for any slip gets its job saved as not printed
            // with that reason, and nothing is sent.
            if((singlePrinter.fullPrnNum <= 0) && (singlePrinter.midPrnNum <= 0) && (singlePrinter.partPrnNum <= 0)) {
                savedPrintJob.isPrint = false;
                savedPrintJob.isConnect = false;
                savedPrintJob.memo = memo;
                savedPrintJob.reprintReason = "打印机配置不打印";
                savedPrintJob.reprintData = getReprintData(null, reOrder, reDetails, false, false, false);
                LibraryDBOperateUtil.updatePrintJobData(context, savedPrintJob);
                return;
            }
            byte[] totalPrintData = null;
            if (singlePrinter.fullPrnNum > 0) {
                totalPrintData = lanPrinter.getPrintKitchenTotalReceipt(reOrder, reDetails, singlePrinter, printerPlans, null);
                if (singlePrinter.fullPrnNum > 1) {
                    if(!EmptyUtils.isEmpty(totalPrintData)) {
                        byte[] singleTotalPrintData = totalPrintData;
                        // The loop appends fullPrnNum - 1 copies of the single slip, so a count of
                        // 2 prints two total slips; an empty first result is left as it is.
                        for (int i = 0; i < singlePrinter.fullPrnNum - 1; i++) {
                            totalPrintData = LANPrinter.addBytes(totalPrintData, singleTotalPrintData);
                        }
                    }
                }
                // A null slip marks the job failed without bytes and saves it; no later slip is
                // built and nothing is printed.
                if(isOrderingPrintDataNull(reOrder, reDetails, savedPrintJob, totalPrintData, memo)) {
                    LibraryDBOperateUtil.updatePrintJobData(context, savedPrintJob);
                    return;
                }
            }
            byte[] catePrintData = null;
            if (singlePrinter.midPrnNum > 0) {
                catePrintData = lanPrinter.getPrintKitchenPerCateReceipt(reOrder, reDetails, singlePrinter, printerPlans,null);
                if(singlePrinter.midPrnNum > 1) {
                    if (!EmptyUtils.isEmpty(catePrintData)) {
                        byte[] singleCatePrintData = catePrintData;
                        for (int i = 0; i < singlePrinter.midPrnNum - 1; i++) {
                            catePrintData = LANPrinter.addBytes(catePrintData, singleCatePrintData);
                        }
                    }
                }
                if(isOrderingPrintDataNull(reOrder, reDetails, savedPrintJob, catePrintData, memo)) {
                    LibraryDBOperateUtil.updatePrintJobData(context, savedPrintJob);
                    return;
                }
            }
            byte[] menuPrintData = null;
            if (singlePrinter.partPrnNum > 0) {
                menuPrintData = lanPrinter.getPrintKitchenPerMenuReceipt(reOrder, reDetails, singlePrinter, printerPlans, null);
                if(singlePrinter.partPrnNum > 1) {
                    if (!EmptyUtils.isEmpty(menuPrintData)) {
                        byte[] singleMenuPrintData = menuPrintData;
                        for (int i = 0; i < singlePrinter.partPrnNum - 1; i++) {
                            menuPrintData = LANPrinter.addBytes(menuPrintData, singleMenuPrintData);
                        }
                    }
                }
                if(isOrderingPrintDataNull(reOrder, reDetails, savedPrintJob, menuPrintData, memo)) {
                    LibraryDBOperateUtil.updatePrintJobData(context, savedPrintJob);
                    return;
                }
            }
            // Combines total, category and dish slips in that order, skipping those not
            // configured.
            byte[] printData = getPrintData(totalPrintData, catePrintData, menuPrintData);
            // The bytes are kept on the in-memory job; they reach the database only when a pool
            // callback saves the job.
            savedPrintJob.reprintData = getReprintData(printData, reOrder, reDetails, false, false, false);
            scheduledSinglePrinterThreadPool.execute(() -> doLanPrinterConnectPrintOrderingData(lanPrinter, ipAddStr, port, context, savedPrintJob, memo, singlePrinter));
        }
    }

    /**
     * Records a failure on the job and saves it at once; isConnect tells whether the printer was
     * reached before the print failed.
     */
    public void printJobFailedUpdate(PrintJob printJob,Context context,boolean isConnect,String memo,String failedMsg) {
        printJob.isConnect = isConnect;
        printJob.isPrint = false;
        printJob.memo = memo;
        printJob.reprintReason = failedMsg;
        LibraryDBOperateUtil.updatePrintJobData(context, printJob);
    }

    /**
     * Marks the job failed with the order and details but no bytes, and returns true on null data;
     * saving the job is left to the caller.
     */
    public boolean isOrderingPrintDataNull(ReOrder reOrder, ArrayList<ReDetail> reDetails,PrintJob printJob,byte[] printData,String memo) {
        if(printData == null) {
            printJob.isPrint = false;
            printJob.isConnect = false;
            printJob.memo = memo;
            printJob.reprintReason = "打印数据异常";
            printJob.reprintData = getReprintData(null, reOrder, reDetails, false, false, false);
            return true;
        }
        return false;
    }

    /**
     * Collects every plan listing this printer's id; a plan is added once per matching entry, so a
     * plan that lists the printer twice appears twice.
     */
    private ArrayList<PrinterPlan> getSinglePrinterPlan(Printer singlePrinter) {
        //获取当前打印机对应的打印方案
        ArrayList<PrinterPlan> result = new ArrayList<>();
        //获取当前最新打印方案中对应打印机领域
        for(PrinterPlan plan : this.printerPlans) {
            if(!EmptyUtils.isEmpty(plan)) {
                if(!EmptyUtils.isEmpty(plan.planPrinter)) {
                    for(PlanPrinter printer : plan.planPrinter) {
                        if(!EmptyUtils.isEmpty(printer)) {
                            if(!EmptyUtils.isEmpty(singlePrinter)) {
                                if(!StringUtil.getValue(printer.printerId).trim().isEmpty()) {
                                    if(printer.printerId == singlePrinter.id) {
                                        result.add(plan);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * 设备打印退单数据
     * @param context
     * @param reOrder
     * @param refundDetails
     */
    public void lanPrintRefundJob(Context context, ReOrder reOrder, ArrayList<ReDetailDel> refundDetails,String printMemo,String refundMemo) {
        // Same setup as lanPrintOrderingJob, replacing the shared printers and plans fields before
        // the loop.
        printers = LibraryDBOperateUtil.getAllPrinter(context);
        if (printers.isEmpty()) {
            CustomToast.showShortToastSafe(context, "未获取到打印机相关数据", R.layout.custom_view_custom_toast);
            return;
        }
        printerPlans = LibraryDBOperateUtil.getAllPrinterPlan(context);
        if (EmptyUtils.isEmpty(printerPlans)) {
            CustomToast.showShortToastSafe(context, "未获取到打印方案相关数据", R.layout.custom_view_custom_toast);
            return;
        }
        if (scheduledSinglePrinterThreadPool == null) {
            scheduledSinglePrinterThreadPool = Executors.newScheduledThreadPool(10);
        }
        boolean isLANPrinterHasPlan = false;
        for (Printer singlePrinter : printers) {
            if (!EmptyUtils.isEmpty(singlePrinter)) {
                ArrayList<PrinterPlan> curPinterPlans = getSinglePrinterPlan(singlePrinter);
                if (EmptyUtils.isEmpty(curPinterPlans)) {
                    continue;
                }
                isLANPrinterHasPlan = true;
                lanPrinterConnectPrintRefundData(context, reOrder, refundDetails,printMemo,refundMemo,singlePrinter,curPinterPlans);
            }
        }
        if (!isLANPrinterHasPlan) {
            CustomToast.showShortToastSafe(context, "打印方案中无当前配置打印机", R.layout.custom_view_custom_toast);
        }
    }

    /**
     * Builds one refund slip for the printer with no copy count, saves a job first, and prints on
     * the pool thread.
     */
    public void lanPrinterConnectPrintRefundData(Context context,ReOrder reOrder, ArrayList<ReDetailDel> refundDetails,
                                                 String printMemo,String refundMemo,
                                                 Printer singlePrinter, ArrayList<PrinterPlan> printerPlans) {
        String ipAddStr = singlePrinter.ipAddr;
        String port = singlePrinter.port;
        LANPrinter lanPrinter = getCurLanPrinter(ipAddStr);
        if (!EmptyUtils.isEmpty(ipAddStr) && !StringUtil.getValue(ipAddStr).trim().isEmpty() && !EmptyUtils.isEmpty(port) && !StringUtil.getValue(port).trim().isEmpty()) {
            PrintJob printJob = LibraryDBAssistUtil.getPrintJob(context, reOrder, singlePrinter, PrintJobType.TYPE_KITCHEN_PRINT, PrintTicketType.TYPE_REFUND_MENU, printMemo);
            PrintJob savedPrintJob = LibraryDBOperateUtil.insertPrintJob(context, printJob);
            if (savedPrintJob == null) {
                CustomToast.showShortToastSafe(context, "打印任务数据处理异常", R.layout.custom_view_custom_toast);
                return;
            }
            byte[] refundPrintData = lanPrinter.getPrintKitchenRefundBill(reOrder, refundDetails, singlePrinter, printerPlans,refundMemo,null);
            // Null refund data records a failed job without bytes and saves it.
            if(isRefundPrintDataNull(reOrder, refundDetails, savedPrintJob, refundPrintData, printMemo)) {
                LibraryDBOperateUtil.updatePrintJobData(context, savedPrintJob);
                return;
            }
            // As on the ordering path, these bytes reach the database only through the pool
            // callbacks.
            savedPrintJob.reprintData = getRefundReprintData(refundPrintData, reOrder, refundDetails, false, false, false);
            scheduledSinglePrinterThreadPool.execute(() -> doLanPrinterConnectPrintRefundData(lanPrinter, ipAddStr, port, context, savedPrintJob, singlePrinter, printMemo));
        }
    }

    /**
     * Resends one stored job on its printer; the caller's listener gets the print outcome, while
     * connection and data errors only show a toast. It also replaces context, which the reprint
     * pass shares.
     */
    public void lanPrinterConnectPrintRePrintData(Context context,PrintJob rePrintJob, Printer curPrinter, LANPrinterListener listener) {
        this.context = context;
        if (!EmptyUtils.isEmpty(curPrinter)) {
            String ipAddStr = curPrinter.ipAddr;
            String port = curPrinter.port;
            LANPrinter lanPrinter = getCurLanPrinter(ipAddStr);
            if (scheduledSinglePrinterThreadPool == null) {
                scheduledSinglePrinterThreadPool = Executors.newScheduledThreadPool(10);
            }
            scheduledSinglePrinterThreadPool.execute(() -> doLanPrinterConnectPrintRePrintData(lanPrinter, ipAddStr, port, context, rePrintJob, listener, curPrinter));
        } else {
            CustomToast.showShortToastSafe(context, "重打异常:打印机ID" + StringUtil.getValue(rePrintJob.id) + "数据异常", R.layout.custom_view_custom_toast);
        }
    }

    /**
     * 自定义toast显示错误信息
     */
    public void customToastLanPrinterErrorMsg(String showMsg) {
        // Posted through the handler so the toast is raised from the handler's thread, not from
        // the pool thread that detected the error.
        Message msg = new Message();
        msg.what = LAN_REPRINT_PRINTER_ERROR_SHOW_MSG;
        msg.obj = showMsg;
        handler.sendMessage(msg);
    }

    /**
     * One LANPrinter per address string: a cached one is reused only while its connection is
     * alive, otherwise it is dropped and a new one is cached in its place.
     */
    public LANPrinter getCurLanPrinter(String ipAddStr) {
        LANPrinter lanPrinter = null;
        if ((!EmptyUtils.isEmpty(ipAddStr)) && (!StringUtil.getValue(ipAddStr).trim().isEmpty())) {
            if (printerKeyMap.containsKey(StringUtil.getValue(ipAddStr))) {
                //当前存在缓存对象
                lanPrinter = printerKeyMap.get(StringUtil.getValue(ipAddStr));
                if(lanPrinter != null){
                    if(!lanPrinter.isOpenAlive(false)){
                        //不可用移出对象
                        lanPrinter = null;
                        printerKeyMap.remove(StringUtil.getValue(ipAddStr));
                    }
                }
            }
        }
        if (lanPrinter == null) {
            lanPrinter = new LANPrinter();
            printerKeyMap.put(StringUtil.getValue(ipAddStr), lanPrinter);
        }
        return lanPrinter;
    }

    /**
     * Cache of printer objects keyed by address string, filled by getCurLanPrinter; a dead entry
     * is removed the next time that address is requested.
     */
    private Map<String, LANPrinter> printerKeyMap = new HashMap<>();

    /**
     * Refund counterpart of isOrderingPrintDataNull; it also leaves saving the job to the caller.
     */
    public boolean isRefundPrintDataNull(ReOrder reOrder, ArrayList<ReDetailDel> refundDetails,PrintJob printJob,byte[] printData,String memo) {
        if(printData == null) {
            printJob.isPrint = false;
            printJob.isConnect = false;
            printJob.memo = memo;
            printJob.reprintReason = "打印数据异常";
            printJob.reprintData = getRefundReprintData(null, reOrder, refundDetails, false, false, false);
            return true;
        }
        return false;
    }

    /**
     * Mirrors getReprintData, but the refund details are copied and reDetails is left empty.
     */
    public String getRefundReprintData(byte[] printData, ReOrder reOrder, List<ReDetailDel> refundDetails, boolean isCycle, boolean isPrintSecureCard, boolean isCustomer) {
        //退单打印数据
        ReprintJobData reprintJobData = new ReprintJobData();
        reprintJobData.isCustomer = isCustomer;
        reprintJobData.isCycle = isCycle;
        reprintJobData.isPrintSecure = isPrintSecureCard;
        reprintJobData.printByteData = printData;
        reprintJobData.reOrder = reOrder;
        reprintJobData.reDetails = new ArrayList<>();
        reprintJobData.refundDetails = new ArrayList<>(refundDetails);
        return GsonUtil.toJson(reprintJobData);
    }

    /**
     * 连接打印机并打印点菜任务（LanPrintOrderingRunnable）：打印数据取自任务中保存的reprintData
     */
    public void doLanPrinterConnectPrintOrderingData(LANPrinter lanPrinter, String ipAddStr, String port, Context context,
                                                     PrintJob finalPrintJob, String memo, Printer singlePrinter) {
        // Runs on a pool thread; the job's reprintData, set just before it was queued, supplies
        // the bytes.
        lanPrinter.initPrintSinglePrinterConnect(ipAddStr, Integer.parseInt(port), "GBK", context, new PrinterConnectListener() {
            @Override
            public void connectStart() {

            }

            @Override
            public void connectSucceed() {
                ReprintJobData curSingleRePrintJob = GsonUtil.toObject(finalPrintJob.reprintData, ReprintJobData.class);
                // Without bytes nothing happens, so the job keeps the state it was inserted with.
                if (!EmptyUtils.isEmpty(curSingleRePrintJob) && !EmptyUtils.isEmpty(curSingleRePrintJob.printByteData)) {
                    // The connection is checked again before sending, since connectSucceed alone
                    // does not send.
                    if (lanPrinter.isOpenAlive(false)) {
                        lanPrinter.printData(curSingleRePrintJob.printByteData, false, new LANPrinterListener() {
                            @Override
                            public void printSucceed() {
                                // Sets a per-address preference flag for each printer that has
                                // just printed successfully.
                                SPUtil.setSPData("LANPrintRecentlyUpdate" + StringUtil.getValue(ipAddStr), true);
                                finalPrintJob.isConnect = true;
                                finalPrintJob.isPrint = true;
                                finalPrintJob.memo = memo;
                                LibraryDBOperateUtil.updatePrintJobData(context, finalPrintJob);
                            }

                            @Override
                            public void printFailed(String failedMsg) {
                                Logger.e("打印机" + StringUtil.getValue(singlePrinter.name) + "打印失败 ===> " + StringUtil.getValue(failedMsg));
                                printJobFailedUpdate(finalPrintJob, context,true, memo,failedMsg);
                            }
                        });
                    } else {
                        Logger.e("打印机" + StringUtil.getValue(singlePrinter.name) + "连接失败");
                        printJobFailedUpdate(finalPrintJob, context,false, memo,"连接失败");
                    }
                }
            }

            @Override
            public void connectFailed(String failedMsg) {
                Logger.e("打印机" + StringUtil.getValue(singlePrinter.name) + "连接失败 ===> " + StringUtil.getValue(failedMsg));
                printJobFailedUpdate(finalPrintJob, context,false, memo,failedMsg);
            }
        });
    }

    /**
     * 连接打印机并重打任务（LanPrintRePrintRunnable）：打印结果交给listener，连接与数据异常以toast提示
     */
    public void doLanPrinterConnectPrintRePrintData(LANPrinter lanPrinter, String ipAddStr, String port, Context context,
                                                    PrintJob rePrintJob, LANPrinterListener listener, Printer curPrinter) {
        //在线程池中连接打印机并打印
        lanPrinter.initPrintSinglePrinterConnect(ipAddStr, Integer.parseInt(port), "GBK", context, new PrinterConnectListener() {
            @Override
            public void connectStart() {

            }

            @Override
            public void connectSucceed() {
                // Reads the bytes saved on the chosen job; unlike the other two pool paths, this
                // one writes nothing to the job itself.
                ReprintJobData curSingleRePrintJob = GsonUtil.toObject(rePrintJob.reprintData, ReprintJobData.class);
                if (!EmptyUtils.isEmpty(curSingleRePrintJob) && !EmptyUtils.isEmpty(curSingleRePrintJob.printByteData)) {
                    if (lanPrinter.isOpenAlive(false)) {
                        lanPrinter.printData(curSingleRePrintJob.printByteData, false, listener);
                    } else {
                        String errorMsg = "打印机" + StringUtil.getValue(curPrinter.name) + "连接失败";
                        Logger.e(errorMsg);
                        customToastLanPrinterErrorMsg(errorMsg);
                    }
                } else {
                    String errorMsg = "打印机" + StringUtil.getValue(curPrinter.name) + "打印数据异常";
                    Logger.e(errorMsg);
                    customToastLanPrinterErrorMsg(errorMsg);
                }
            }

            @Override
            public void connectFailed(String failedMsg) {
                String errorMsg = "打印机" + StringUtil.getValue(curPrinter.name) + "连接失败 " + StringUtil.getValue(failedMsg);
                Logger.e(errorMsg);
                customToastLanPrinterErrorMsg(errorMsg);
            }
        });
    }

    /**
     * 连接打印机并打印退菜任务（LanPrintRefundRunnable）：打印数据取自任务中保存的reprintData
     */
    public void doLanPrinterConnectPrintRefundData(LANPrinter lanPrinter, String ipAddStr, String port, Context context,
                                                   PrintJob finalPrintJob, Printer singlePrinter, String printMemo) {
        lanPrinter.initPrintSinglePrinterConnect(ipAddStr, Integer.parseInt(port), "GBK", context, new PrinterConnectListener() {
            @Override
            public void connectStart() {

            }

            @Override
            public void connectSucceed() {
                ReprintJobData curSingleRePrintJob = GsonUtil.toObject(finalPrintJob.reprintData, ReprintJobData.class);
                if (!EmptyUtils.isEmpty(curSingleRePrintJob) && !EmptyUtils.isEmpty(curSingleRePrintJob.printByteData)) {
                    if (lanPrinter.isOpenAlive(false)) {
                        lanPrinter.printData(curSingleRePrintJob.printByteData, false, new LANPrinterListener() {
                            @Override
                            public void printSucceed() {
                                // Same success record as the ordering path, except memo is not
                                // rewritten.
                                SPUtil.setSPData("LANPrintRecentlyUpdate" + StringUtil.getValue(ipAddStr), true);
                                finalPrintJob.isConnect = true;
                                finalPrintJob.isPrint = true;
                                LibraryDBOperateUtil.updatePrintJobData(context, finalPrintJob);
                            }

                            @Override
                            public void printFailed(String failedMsg) {
                                Logger.e("打印机" + StringUtil.getValue(singlePrinter.name) + "打印失败 ===> " + StringUtil.getValue(failedMsg));
                                printJobFailedUpdate(finalPrintJob, context,true, printMemo,failedMsg);
                            }
                        });
                    } else {
                        Logger.e("打印机" + StringUtil.getValue(singlePrinter.name) + "连接失败");
                        printJobFailedUpdate(finalPrintJob, context,false, printMemo,"连接失败");
                    }
                }
            }

            @Override
            public void connectFailed(String failedMsg) {
                Logger.e("打印机" + StringUtil.getValue(singlePrinter.name) + "连接失败 ===> " + StringUtil.getValue(failedMsg));
                printJobFailedUpdate(finalPrintJob, context,false, printMemo,failedMsg);
            }
        });
    }
}
