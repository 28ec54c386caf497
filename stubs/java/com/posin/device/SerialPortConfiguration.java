/*
 * Stand-in for the Posin SDK class com.posin.device.SerialPortConfiguration: the settings of a
 * serial port opened with SerialPort.open.
 */
package com.posin.device;

public class SerialPortConfiguration {
    public String port;
    public int baudrate = 9600;
    public int databits = 8;
    public int stopbits = 1;
    /** 0 none, 1 odd, 2 even */
    public int parity = 0;
    /** 0 none, 1 RTS/CTS, 2 XON/XOFF, 3 both */
    public int flowControl = 0;

    public SerialPortConfiguration() {
    }
}
