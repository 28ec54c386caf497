package com.dh.library.printer.presenter;

/**
 * 打印机连接回调
 */
public interface PrinterConnectListener {
    // 开始连接
    void connectStart();

    // 连接成功
    void connectSucceed();

    // 连接失败
    void connectFailed(String failedMsg);
}
