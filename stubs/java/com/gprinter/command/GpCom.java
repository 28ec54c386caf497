/*
 * Stand-in for the Gprinter SDK class com.gprinter.command.GpCom: the result codes of the printer
 * service calls and their texts.
 */
package com.gprinter.command;

public class GpCom {

    /**
     * Result of a service call; the service returns the ordinal.
     */
    public enum ERROR_CODE {
        SUCCESS,
        FAILED,
        TIMEOUT,
        INVALID_DEVICE_PARAMETERS,
        DEVICE_ALREADY_OPEN,
        INVALID_PORT_NUMBER,
        INVALID_IP_ADDRESS,
        INVALID_CALLBACK_OBJECT,
        BLUETOOTH_IS_NOT_SUPPORT,
        OPEN_BLUETOOTH,
        PORT_IS_NOT_OPEN,
        INVALID_BLUETOOTH_ADDRESS,
        PORT_IS_DISCONNECT
    }

    public static String getErrorText(ERROR_CODE code) {
        if (code == null) {
            return "未知错误";
        }
        switch (code) {
            case SUCCESS:
                return "成功";
            case FAILED:
                return "失败";
            case TIMEOUT:
                return "超时";
            case INVALID_DEVICE_PARAMETERS:
                return "无效设备参数";
            case DEVICE_ALREADY_OPEN:
                return "端口已经打开";
            case INVALID_PORT_NUMBER:
                return "无效的端口号";
            case INVALID_IP_ADDRESS:
                return "无效的IP地址";
            case INVALID_CALLBACK_OBJECT:
                return "无效的返回对象";
            case BLUETOOTH_IS_NOT_SUPPORT:
                return "不支持蓝牙";
            case OPEN_BLUETOOTH:
                return "请开启蓝牙";
            case PORT_IS_NOT_OPEN:
                return "端口未开启";
            case INVALID_BLUETOOTH_ADDRESS:
                return "无效的蓝牙地址";
            case PORT_IS_DISCONNECT:
                return "端口连接断开";
            default:
                return "未知错误";
        }
    }
}
