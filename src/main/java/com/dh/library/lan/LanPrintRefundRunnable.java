package com.dh.library.lan;

import android.content.Context;

import com.dh.library.entity.print.PrintJob;
import com.dh.library.entity.print.Printer;

/**
 * 订单退款
 */
public final class LanPrintRefundRunnable implements Runnable {
    /**
     * Fields are final and captured once. The same instance always prints the same refund data.
     */
    public final LANPrintAssistUtil util;
    public final LANPrinter printer;
    public final String text;
    public final String kitchenName;
    public final Context mMContext;
    public final PrintJob job;
    public final Printer target;
    public final String order;

    /**
     * Here target comes before order, the reverse of LanPrintOrderingRunnable. Swapping the two
     * arguments compiles because they are different types.
     */
    public LanPrintRefundRunnable(LANPrintAssistUtil util, LANPrinter printer, String text, String kitchenName,
                           Context mMContext, PrintJob job, Printer target, String order) {
        this.util = util;
        this.printer = printer;
        this.text = text;
        this.kitchenName = kitchenName;
        this.mMContext = mMContext;
        this.job = job;
        this.target = target;
        this.order = order;
    }

    @Override
    public final void run() {
        // The argument order matches util.doLanPrinterConnectPrintRefundData. The work runs on the
        // thread that executes this task.
        util.doLanPrinterConnectPrintRefundData(printer, text, kitchenName,
                mMContext, job, target, order);
    }
}
