/*
 * Wraps one serial port for the app. A single shared instance opens the port, passes its streams
 * to a background reader that sends incoming bytes to a listener, and lets callers write raw
 * commands or run a one-shot print test on another thread. The receiver, sender and command paths
 * all reuse the same lazily opened port, so whichever start method runs first fixes the path and
 * baud rate until closeSerialPort clears it. Open failures reach the listener's serialPortError on
 * the receiver path but are only logged on the sending path.
 */
package com.dh.library.serialport;

import android.content.Context;

import android_serialport_api.SerialPort;
import android_serialport_api.SerialPortFinder;

import com.dh.library.printer.entity.LDEscPrintDevice;
import com.dh.library.util.ExceptionUtil;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidParameterException;
import java.util.Arrays;

public class SerialPortUtil {
    public SerialPortFinder mSerialPortFinder = new SerialPortFinder();
    private Context context;

    private ReadThread mReadThread;
    private SendingThread mSendingThread;

    private InputStream mInputStream;
    protected OutputStream mOutputStream;

    private SerialPort mSerialPort = null;

    private SerialPortEventListener serialPortEventListener;

    /**
     * Volatile, so the double-checked locking in getInstance never exposes a half-built instance
     * to another thread.
     */
    private static volatile SerialPortUtil serialPortUtil;

    private long printTime = 0;

    private SerialPortUtil(Context context) {
        this.context = context;
    }

    public void setSerialPortEventListener(SerialPortEventListener serialPortEventListener) {
        this.serialPortEventListener = serialPortEventListener;
    }

    /**
     * Only the first call's context is stored; later contexts are ignored once the instance
     * exists.
     */
    public static SerialPortUtil getInstance(Context context) {
        if (serialPortUtil == null) {
            synchronized (SerialPortUtil.class) {
                if (serialPortUtil == null) {
                    serialPortUtil = new SerialPortUtil(context);
                }
            }
        }
        return serialPortUtil;
    }

    /**
     * The listener is set before opening so that an open failure can still be reported through
     * serialPortError. A reader still alive from an earlier call is interrupted and replaced by a
     * new one reading the same shared streams.
     */
    public void startSerialPortReceiver(String path, int rate, SerialPortEventListener serialPortEventListener) {
        this.setSerialPortEventListener(serialPortEventListener);
        try {
            mSerialPort = getSerialPort(path, rate);
            mOutputStream = mSerialPort.getOutputStream();
            mInputStream = mSerialPort.getInputStream();
            if (mReadThread != null && mReadThread.isAlive()) {
                mReadThread.interrupt();
            }
            mReadThread = new ReadThread();
            mReadThread.start();

        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (serialPortEventListener != null) {
                serialPortEventListener.serialPortError(e.getMessage());
            }
        }
    }

    /**
     * Returns every device path the finder reports; the result is null only if the public finder
     * field has been cleared.
     */
    public String[] getDivers() {
        if (mSerialPortFinder == null) {
            return null;
        }
        return mSerialPortFinder.getAllDevicesPath();
    }

    /**
     * Starts a fresh thread that writes the print test text once, after interrupting any previous
     * sending thread still alive. Failures are only logged.
     */
    public void startSerialPortSending(String path, int rate) {
        try {
            mSerialPort = getSerialPort(path, rate);
            mOutputStream = mSerialPort.getOutputStream();
            mInputStream = mSerialPort.getInputStream();
            if (mSendingThread != null && mSendingThread.isAlive()) {
                mSendingThread.interrupt();
                mSendingThread = null;
            }
            mSendingThread = new SendingThread();
            mSendingThread.start();
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            Logger.e("电子秤打印测试异常 ===> " + e.getMessage());
        }
    }

    /**
     * Opens the port only when none is held; otherwise it returns the held port and ignores both
     * arguments. An empty path or a baud rate of -1 throws InvalidParameterException before any
     * open is tried, and open errors propagate as SecurityException or IOException.
     */
    public SerialPort getSerialPort(String serialPortPath, int baudRate) throws SecurityException, IOException, InvalidParameterException {
        if (mSerialPort == null) {
            if ((serialPortPath.length() == 0) || (baudRate == -1)) {
                throw new InvalidParameterException();
            }
            Logger.e("path ====> " + serialPortPath + "baudrate =====> " + baudRate);
            mSerialPort = new SerialPort(new File(serialPortPath), baudRate, 0);
        }
        return mSerialPort;
    }

    private class ReadThread extends Thread {
        @Override
        public void run() {
            super.run();
            while (!isInterrupted()) {
                int size;
                try {
                    // A new buffer is made on each pass, so a listener can keep the array it was
                    // given without the next read overwriting it.
                    byte[] buffer = new byte[1024];
                    // Ends the thread if the streams were never set.
                    if (mInputStream == null) return;
                    // Blocks until the port yields data and reads up to 1024 bytes; only the first
                    // size bytes are valid.
                    size = mInputStream.read(buffer);
                    if (size > 0) {
                        if (serialPortEventListener != null) {
                            serialPortEventListener.onDataReceived(buffer, size);
                        }
                    }
                    try {
                        // Paces reads to about three per second, which lets bytes build up into
                        // larger chunks between reads.
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        ExceptionUtil.pST(e);
                        // Sleep clears the interrupt flag when it throws, so the flag is set again
                        // here to make the loop condition end the thread.
                        Thread.currentThread().interrupt();
                    }
                } catch (IOException e) {
                    ExceptionUtil.pST(e);
                    // Any read failure, such as the port being closed, ends the reader for good;
                    // only a new start call restarts reading.
                    return;
                }
            }
        }
    }


    public boolean isSerialPortThreadRunning() {
        return mReadThread != null && mReadThread.isAlive();
    }


    /**
     * Decodes the bytes with the platform default charset.
     */
    private static String getString(byte[] buffer) {
        return new String(buffer);
    }

    /**
     * The reader is interrupted before the port closes. Nulling the port makes the next
     * getSerialPort open a fresh one with new parameters.
     */
    public void closeSerialPort() {
        if (mReadThread != null) {
            mReadThread.interrupt();
        }
        if (mSerialPort != null) {
            mSerialPort.close();
            mSerialPort = null;
        }
    }

    public static final byte[] NET_WEIGH_DATA = {0x01, 0x25, (byte) 0xEF, 0x0D};
    public static final String NET_MODE = "NET";
    public static final String ZERO_MODE = "ZERO";
    public static final String WEIGH_UNIT = "kg";
    public static final String NET_MODE_KEY = "ST,NT,";
    public static final String ZERO_MODE_KEY = "ST,GS,";


    public static final byte[] ZERO_RESET_DATA = {0x01, 0x25, (byte) 0xFF, 0x0D};


    /**
     * Writes the bytes as given without flushing; when no port has been opened, the call does
     * nothing.
     */
    public void sendBufferCommand(byte[] sBuffer) {
        try {
            if (mOutputStream != null) {
                mOutputStream.write(sBuffer);
            }
        } catch (IOException e) {
            Logger.e("sendBufferCommand error ===> " + e.getMessage());
            ExceptionUtil.pST(e);
        }
    }

    /**
     * Callbacks for the receiver path. onDataReceived runs on the reader thread, not the caller's,
     * and only the first size bytes of its buffer hold data.
     */
    public interface SerialPortEventListener {
        void onDataReceived(byte[] buffer, int size);

        void serialPortError(String errorException);
    }

    private byte[] sendBuffer = new byte[]{0x1b, 0x4a, 0x05};

    public void setSendBuffer(byte[] sendBuffer) {
        this.sendBuffer = sendBuffer;
    }

    private class SendingThread extends Thread {
        @Override
        public void run() {
            try {
                if (mOutputStream != null) {
                    // The test text is encoded as GBK before writing, and flush pushes it out
                    // before the log line.
                    mOutputStream.write(LDEscPrintDevice.ORDER_TO_THE_MERCHANT.getBytes("GBK"));
                    mOutputStream.flush();
                    Logger.e("电子秤打印测试完成 ===> " + Arrays.toString(LDEscPrintDevice.ORDER_TO_THE_MERCHANT.getBytes("GBK")));
                }
            } catch (IOException e) {
                e.printStackTrace();
                Logger.e("电子秤打印测试异常 ===> " + e.getMessage());
            }
        }
    }


}
