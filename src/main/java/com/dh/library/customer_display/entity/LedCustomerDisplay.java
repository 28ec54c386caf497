/*
 * Drives an LED customer display over a serial port, which the constructor opens once at 2400 baud
 * with 8 data bits, 1 stop bit, and parity and flow control set to 0. Amounts are sent as text
 * ending in a carriage return, followed by a three-byte ESC 's' sequence whose last byte is 0x32
 * for payment and 0x34 for change. clear and reset send fixed control bytes. close releases the
 * port and drops the singleton, so the next getInstance opens the port again.
 */
package com.dh.library.customer_display.entity;

import com.dh.library.customer_display.presenter.DisplayInterface;
import com.posin.device.SerialPort;
import com.posin.device.SerialPortConfiguration;

import java.io.IOException;
import java.util.List;

public class LedCustomerDisplay  implements DisplayInterface{
    private final SerialPort mSerialPort;
    private static volatile LedCustomerDisplay ledCustomerDisplay = null;

    public static LedCustomerDisplay getInstance(String dspPort) throws Throwable{
        if (ledCustomerDisplay == null) {
            synchronized (LedCustomerDisplay.class) {
                if (ledCustomerDisplay == null) {
                    ledCustomerDisplay = new LedCustomerDisplay(dspPort);
                }
            }
        }
        return ledCustomerDisplay;
    }

    private LedCustomerDisplay(String dspPort) throws Throwable{
        SerialPortConfiguration configuration = new SerialPortConfiguration();
        configuration.port = dspPort;
        configuration.baudrate = 2400;
        configuration.databits = 8;
        configuration.stopbits = 1;
        configuration.parity = 0;
        configuration.flowControl = 0;

        mSerialPort = SerialPort.open(configuration, true);
    }

    @Override
    public void close() {
        mSerialPort.close();
        // The singleton is cleared only if it is still this instance, so closing an older instance
        // keeps a newer one in place.
        synchronized (LedCustomerDisplay.class) {
            if (ledCustomerDisplay == this) {
                ledCustomerDisplay = null;
            }
        }
    }

    @Override
    public void clear() throws IOException {
        // Sends the single byte 12, the ASCII form feed.
        mSerialPort.getOutputStream().write(12);
    }

    @Override
    public void reset() throws IOException {
        // The bytes are ESC followed by '@' in ASCII.
        byte[] data = new byte[]{0x1b,0x40};
        mSerialPort.getOutputStream().write(data);
    }

    @Override
    public void setTotalFee(String totalFee) throws IOException {

    }

    @Override
    public void setPayment(String payment) throws IOException {
        displayValue(payment, 0x32);
    }

    @Override
    public void setRealPayment(String realPayment) {

    }

    @Override
    public void setChangeFee(String changeFee) throws IOException {
        displayValue(changeFee, 0x34);
    }

    @Override
    public void setRealPaymentAndChangeFee(String realPayment, String changeFee) throws IOException {
        setRealPayment(realPayment);
        setChangeFee(changeFee);
    }

    @Override
    public void setList(List list) {

    }

    @Override
    public void setADs(List adsUrl) {

    }

    private void displayValue(String data, int dot) throws IOException {
        data += '\r';
        // getBytes uses the platform default charset.
        byte[] bytes = data.getBytes();
        mSerialPort.getOutputStream().write(bytes);


        byte[] msgs = new byte[]{0x1B, 0x73 ,(byte)dot};
        mSerialPort.getOutputStream().write(msgs);
    }
}
