package com.dh.library.printer.presenter;

/**
 * 打印回调（含连接回调）
 */
public interface PrinterListener extends PrinterConnectListener {
    // 打印成功
    void printSucceed();

    // 打印失败
    void printFailed(String failedMsg);
}
