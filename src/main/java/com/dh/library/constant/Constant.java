/*
 * Shared constants for the library: broadcast action names, two domain names, and default scanner
 * and printer settings.
 */
package com.dh.library.constant;

public class Constant {
    public static final String ARTEMIS_ACTION_TAG = "com.king.stone.ksb.checkstand.iservice.ArtemisHttpServer.";
    public static final String ARTEMIS_ORDER_INFO_CHANGE = "ORDER_INFO_CHANGE";
    public static final String ERROR_PRINT_JOB_REPRINT = "com.dh.library.lan.service.LANRePrintService.ERROR_PRINT_JOB_REPRINT";
    /**
     * Device settings are non-final statics, so any assignment is seen by every later reader in
     * the process.
     */
    public static String scanGunDeviceName = ""; //扫码枪设备名称
    public static String printerDeviceName = ""; //打印机设备名称
    public static String printerDeviceIP = "192.168.0.200"; //打印机IP
    public static int printerDevicePort = 9100; //打印机端口
    public static String printerDeviceEncoding = "GB18030"; //打印机编码

    public static final String BAI_DU = "baidu.com";
    public static final String QQ = "qq.com";
}
