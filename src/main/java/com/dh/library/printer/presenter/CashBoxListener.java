package com.dh.library.printer.presenter;

/**
 * 钱箱回调（含连接回调）
 */
public interface CashBoxListener extends PrinterConnectListener {
    // 钱箱打开成功
    void openCashBoxSuccess();

    // 钱箱打开失败
    void openCashBoxError(String message);
}
