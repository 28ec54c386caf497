/*
 * Defers a refund print. The constructor captures a LAN printer, its address and port, a context,
 * a PrintJob, a target Printer and a memo string, and run forwards them, in that order, to
 * doLanPrinterConnectPrintRefundData on the captured util.
 */
package com.dh.library.lan;

import android.content.Context;

import com.dh.library.entity.print.PrintJob;
import com.dh.library.entity.print.Printer;

/**
 * 订单退款
 */
public final class LanPrintRefundRunnable implements Runnable {
    public final LANPrintAssistUtil util;
    public final LANPrinter printer;
    public final String ipAddStr;
    public final String port;
    public final Context context;
    public final PrintJob job;
    public final Printer target;
    /**
     * printMemo is the last constructor argument and also the last argument of the util call,
     * placed after target.
     */
    public final String printMemo;

    /**
     * Here target comes before printMemo, the reverse of LanPrintOrderingRunnable. Swapping the two
     * arguments compiles because they are different types.
     */
    public LanPrintRefundRunnable(LANPrintAssistUtil util, LANPrinter printer, String ipAddStr, String port,
                           Context context, PrintJob job, Printer target, String printMemo) {
        this.util = util;
        this.printer = printer;
        this.ipAddStr = ipAddStr;
        this.port = port;
        this.context = context;
        this.job = job;
        this.target = target;
        this.printMemo = printMemo;
    }

    @Override
    public final void run() {
        // The fields are final and set in the constructor, so their values are visible to
        // whichever thread runs this, even one other than the creator's.
        util.doLanPrinterConnectPrintRefundData(printer, ipAddStr, port,
                context, job, target, printMemo);
    }
}
