package com.dh.library.lan;

import android.content.Context;

import com.dh.library.entity.print.PrintJob;
import com.dh.library.entity.print.Printer;

/**
 * Task for printing ordering data. It holds every argument as a final field and hands them to util
 * unchanged when run.
 */
public final class LanPrintOrderingRunnable implements Runnable {
    public final LANPrintAssistUtil util;
    public final LANPrinter printer;
    public final String text;
    public final String kitchenName;
    public final Context mMContext;
    public final PrintJob job;
    public final String order;
    public final Printer target;

    /**
     * Here order comes before target, the reverse of LanPrintRefundRunnable. Check the position
     * when passing arguments.
     */
    public LanPrintOrderingRunnable(LANPrintAssistUtil util, LANPrinter printer, String text, String kitchenName,
                             Context mMContext, PrintJob job, String order, Printer target) {
        this.util = util;
        this.printer = printer;
        this.text = text;
        this.kitchenName = kitchenName;
        this.mMContext = mMContext;
        this.job = job;
        this.order = order;
        this.target = target;
    }

    @Override
    public final void run() {
        // Connection and printing happen on the thread that calls run, not on the thread that
        // built the task.
        util.doLanPrinterConnectPrintOrderingData(printer, text, kitchenName,
                mMContext, job, order, target);
    }
}
