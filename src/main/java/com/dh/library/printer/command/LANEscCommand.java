/*
 * Inherits all connection and command code from the lan package class. Its getInstance returns a
 * separate shared instance with its own socket, and the four-argument openSocket passes no
 * listener, so failures are thrown.
 */
package com.dh.library.printer.command;

import android.content.Context;

/**
 * *************************************************
 * 局域网打印指令（旧局域网打印接口LANPrintDevice所用）
 * 连接与指令同 com.dh.library.lan.LANEscCommand
 * *************************************************
 */
public class LANEscCommand extends com.dh.library.lan.LANEscCommand {
    private static LANEscCommand lanEscCommand = new LANEscCommand();

    public LANEscCommand() {

    }

    public static LANEscCommand getInstance() {
        return lanEscCommand;
    }

    /**
     * 打开打印机Socket连接，失败时抛出异常
     */
    public void openSocket(String ip, int port, String charsetName, Context context) throws Exception {
        openSocket(ip, port, charsetName, context, null);
    }
}
