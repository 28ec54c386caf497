/*
 * Defers a reprint of a PrintJob. The constructor captures the util, printer, address, port,
 * context, job, listener and target, and run calls doLanPrinterConnectPrintRePrintData on the
 * captured util with the other seven, unchanged.
 */
package com.dh.library.lan;

import android.content.Context;

import com.dh.library.entity.print.PrintJob;
import com.dh.library.entity.print.Printer;
import com.dh.library.printer.presenter.LANPrinterListener;

/**
 * 订单重打
 */
public final class LanPrintRePrintRunnable implements Runnable {
    public final LANPrintAssistUtil util;
    public final LANPrinter printer;
    public final String ipAddStr;
    public final String port;
    public final Context context;
    public final PrintJob job;
    /**
     * Unlike the ordering and refund runnables, this one carries a LANPrinterListener and no memo
     * string; the listener is passed straight through to the util call.
     */
    public final LANPrinterListener listener;
    public final Printer target;

    public LanPrintRePrintRunnable(LANPrintAssistUtil util, LANPrinter printer, String ipAddStr,
                            String port, Context context, PrintJob job,
                            LANPrinterListener listener, Printer target) {
        this.util = util;
        this.printer = printer;
        this.ipAddStr = ipAddStr;
        this.port = port;
        this.context = context;
        this.job = job;
        this.listener = listener;
        this.target = target;
    }

    @Override
    public final void run() {
        // The fields are final and set in the constructor, so their values are visible to
        // whichever thread calls run, even one other than the creator's.
        util.doLanPrinterConnectPrintRePrintData(printer, ipAddStr,
                port, context, job, listener, target);
    }
}
