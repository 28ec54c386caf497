/*
 * Picks one of four printer classes for a PrinterDeviceType and returns the object that class's
 * getInstance(context) yields, typed as the common PrinterInterface so callers can drive any of
 * them the same way.
 */
package com.dh.library.printer;

import android.content.Context;

import com.dh.library.printer.entity.GPrinterDevice;
import com.dh.library.printer.entity.LDEscPrintDevice;
import com.dh.library.printer.entity.PosinPrinterDevice;
import com.dh.library.printer.entity.XPrinterDevice;
import com.dh.library.printer.presenter.PrinterInterface;

/**
 * *************************************************
 * 打印机设备工厂
 * *************************************************
 */
public class PrinterDeviceFactory {

    public enum PrinterDeviceType {
        GPRINTER_DEVICE, POSIN_PRINTER_DEVICE, XPRINTER_DEVICE, LIANDI_DEVICE
    }

    /**
     * Switching on a null type throws NullPointerException, so type must be non-null. Every enum
     * constant has a case, so the method returns null only if that getInstance call itself returns
     * null.
     */
    public PrinterInterface createFactory(PrinterDeviceType type, Context context) {
        PrinterInterface printerInterface = null;
        switch (type) {
            case GPRINTER_DEVICE:
                printerInterface = GPrinterDevice.getInstance(context);
                break;
            case POSIN_PRINTER_DEVICE:
                printerInterface = PosinPrinterDevice.getInstance(context);
                break;
            case XPRINTER_DEVICE:
                printerInterface = XPrinterDevice.getInstance(context);
                break;
            case LIANDI_DEVICE:
                printerInterface = LDEscPrintDevice.getInstance(context);
                break;
        }
        return printerInterface;
    }
}
