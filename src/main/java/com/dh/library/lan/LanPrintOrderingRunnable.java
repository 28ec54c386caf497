/*
 * Wraps one ordering print request in a Runnable. The constructor stores every argument in a final
 * field, and run hands them unchanged to doLanPrinterConnectPrintOrderingData on the captured
 * util. Nothing is printed until some thread or executor calls run.
 */
package com.dh.library.lan;

import android.content.Context;

import com.dh.library.entity.print.PrintJob;
import com.dh.library.entity.print.Printer;

public final class LanPrintOrderingRunnable implements Runnable {
    public final LANPrintAssistUtil util;
    public final LANPrinter printer;
    public final String ipAddStr;
    public final String port;
    public final Context context;
    public final PrintJob job;
    public final String memo;
    public final Printer target;

    /**
     * Here memo comes before target, the reverse of LanPrintRefundRunnable. Check the position
     * when passing arguments.
     */
    public LanPrintOrderingRunnable(LANPrintAssistUtil util, LANPrinter printer, String ipAddStr, String port,
                             Context context, PrintJob job, String memo, Printer target) {
        this.util = util;
        this.printer = printer;
        this.ipAddStr = ipAddStr;
        this.port = port;
        this.context = context;
        this.job = job;
        this.memo = memo;
        this.target = target;
    }

    @Override
    public final void run() {
        // The references stored at construction are passed as they are, so the job and context are
        // the same objects the caller gave, not copies, and any change to them before run is seen
        // by the util.
        util.doLanPrinterConnectPrintOrderingData(printer, ipAddStr, port,
                context, job, memo, target);
    }
}
