package com.dh.library.printer.presenter;

/**
 * 局域网打印机打印回调
 */
public interface LANPrinterListener {
    // 打印成功
    void printSucceed();

    // 打印失败
    void printFailed(String failedMsg);
}
