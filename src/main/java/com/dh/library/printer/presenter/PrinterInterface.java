package com.dh.library.printer.presenter;

/**
 * 本地打印设备接口
 */
public interface PrinterInterface {
    // 连接打印机
    void connected(PrinterConnectListener printerConnectListener);

    // 断开打印机
    void disConnected();

    // 打印测试页
    void printTest(PrinterListener printerListener);

    // 打印小票
    void printTicket(byte[] data, String ticketMemo, PrinterListener printerListener);

    // 打印结账单
    void printSettleTicket(byte[] data, PrinterListener printerListener);

    // 打印点菜单
    void printOrderingTicket(byte[] data, PrinterListener printerListener);

    // 打印加菜单
    void printOrderAdd(byte[] data, PrinterListener printerListener);

    // 打印退菜单
    void printOrderRefund(byte[] data, PrinterListener printerListener);

    // 打印交班单
    void printHandoverBill(byte[] data, PrinterListener printerListener);

    // 打开钱箱
    void openCashBox(byte[] data, CashBoxListener cashBoxListener);
}
