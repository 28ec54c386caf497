/*
 * Reads weight data from a scale on serial port /dev/ttyS1 and hands the latest reading to a
 * listener. A single instance comes from getInstance. init finds the port, copies the fixed line
 * settings and opens it, which starts a background receiver thread. That thread checks for
 * available bytes, sleeping one second between empty checks. Each chunk replaces mRecvData and
 * posts a message to mHandler, which turns the buffer into text, keeps the last line, strips
 * leading zeros, and notifies the listener when auto update is on. The static isWeighingAlive flag
 * becomes true on the first data and false on any failure or stop, and init does nothing while it
 * is true.
 */
package com.dh.library.weighing.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dh.library.R;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.widget.CustomToast;
import com.orhanobut.logger.Logger;
import com.posin.device.SerialPort;
import com.posin.device.SerialPortConfiguration;
import com.posin.device.SerialPortFinder;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * 电子称管理类
 *
 */
public class WeighingManager {

    //m102la设备的电子称串口设备地址
    private static final String M102LA_WEIGHING_SERIAL_PORT_PATH = "/dev/ttyS1";

    //m102la设备的电子称串口波特率
    private static final int M102LA_WEIGHING_SERIAL_PORT_BAUD_RATE = 9600;

    //m102la设备的电子称串口数据位
    private static final int M102LA_WEIGHING_SERIAL_PORT_DATA_BITS = 8;

    //m102la设备的电子称串口停止位
    private static final int M102LA_WEIGHING_SERIAL_PORT_STOP_BITS = 1;

    //m102la设备的电子称串口奇偶校验码
    private static final int M102LA_WEIGHING_SERIAL_PORT_PARITY = 0;

    //m102la设备的电子称串口流控制
    private static final int M102LA_WEIGHING_SERIAL_PORT_FLOWCONTROL = 3;

    //电子称单例
    private static volatile WeighingManager weighingManager = null;

    /**
     * Shared by the caller's thread, the receiver thread and the handler. It also gates init, so a
     * successful read blocks re-initialisation until something clears it.
     */
    private static boolean isWeighingAlive = false;

    private Context context;

    //当前接收到的电子称接收数据
    @SuppressWarnings("FieldCanBeLocal")
    private static String currentRecvData = "0";

    //电子称是否被打开的标志变量
    private String isWeighingOpen = "";

    //接收到电子称接收数据后通过事件监听回调的监听类
    private OnWeighingEventListener onWeighingEventListener;

    /**
     * 电子称接收数据后的事件监听回调接口
     */
    public interface OnWeighingEventListener {
        /**
         * Called on mHandler's thread with the cleaned reading, for example "15".
         */
        void updateReceiverData(String weighingReceiveData);
    }

    //创建电子称接收数据线程类的实例
    private final SerialPortDataReceiver mDataReceiver = new SerialPortDataReceiver();
    /**
     * Chooses how updateRecvView renders bytes: true decodes them as text with the platform
     * charset, false renders them as spaced hex.
     */
    private boolean mRecvText = true;

    /**
     * The listener is only called while this is true, and received data still updates
     * currentRecvData when it is false.
     */
    private boolean isAutoUpdate = false;

    /**
     * Holds at most the latest chunk, because postOnReceived clears it before adding. Every access
     * locks on the list itself, since the receiver thread writes it and the handler reads it.
     */
    private ArrayList<byte[]> mRecvData = new ArrayList<>();

    //本次程序对电子称串口操作的数据设置（设备地址、波特率、数据位、校验码、停止位）
    private String mPort = null;

    private int mBaudrate = 0;

    private int mDataBits = 8;

    private int mStopBits = 1;

    private int mParity = 0;

    private int mFlowControl = 3;

    //创建硬件电子称串口实例
    private SerialPort mSerialPort = null;

    /**
     * Keeps the given Context for the whole life of the singleton, and the Context is used to show
     * a toast when the port is missing.
     */
    private WeighingManager(Context context, boolean isAutoUpdate) {
        this.context = context;
        this.isAutoUpdate = isAutoUpdate;
    }

    /**
     * 初始化并使用电子称单例操作的方法
     *
     * @return 唯一的电子称实例
     */
    public static WeighingManager getInstance(Context context, boolean isAutoUpdate) {
        // Double-checked lazy creation on the volatile field. Arguments passed on any later call
        // are ignored, so the first caller's Context and auto-update flag stay in effect.
        if (weighingManager == null) {
            synchronized (WeighingManager.class) {
                if (weighingManager == null) {
                    weighingManager = new WeighingManager(context, isAutoUpdate);
                }
            }
        }
        return weighingManager;
    }

    /**
     * 电子称串口接收的数据更新后通过{@link Handler}更新操作的数据
     */
    public final Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ON_RECIEVED: {
                    synchronized (currentRecvData) {
                        // Because mRecvData holds only the latest chunk, this text is just the
                        // bytes of the most recent read.
                        String currentText = updateRecvView();
                        if (!currentRecvData.equalsIgnoreCase(currentText)) {
                            String[] data = currentText.split("\n");
                            // When a chunk holds several lines, only the last one is used. For
                            // example, "0012\r\n0015" yields "0015".
                            currentRecvData = data[data.length - 1].trim();
                            // Strips padding by prefix: four or more zeros give "0", three zeros
                            // give "00015" to "15", and two zeros drop one character, so "0012"
                            // becomes "012".
                            if (currentRecvData.startsWith("0000")) {
                                currentRecvData = "0";
                            } else if (currentRecvData.startsWith("000")) {
                                // Leading '0's are removed, so "00015" becomes "15".
                                currentRecvData = currentRecvData.replaceFirst("^0+", "");
                            } else if (currentRecvData.startsWith("00")) {
                                currentRecvData = currentRecvData.substring(1, currentRecvData.length());
                            } else if (currentRecvData.startsWith("0")) {
                                currentRecvData = currentRecvData.substring(0, currentRecvData.length());
                            }
                            // The listener is told only when the cleaned text differs from the
                            // previous reading. Repeating the same value produces no callback.
                            if (isAutoUpdate) {
                                if (onWeighingEventListener != null) {
                                    onWeighingEventListener.updateReceiverData(currentRecvData);
                                }
                            }
                        }
                    }
                    break;
                }
                // Posted when the receiver thread ends, and it is consumed with no action.
                case MSG_ON_RECV_STOP: {
                    break;
                }
                default:
                    return false;
            }
            return true;
        }
    });

    private static final int MSG_ON_RECIEVED = 1;
    private static final int MSG_ON_RECV_STOP = 2;

    //每隔1秒重新投递自身的轮询任务
    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            mHandler.postDelayed(pollRunnable, 1000);
        }
    };

    public static boolean isIsWeighingAlive() {
        return isWeighingAlive;
    }

    /**
     * 获取串口列表信息
     */
    public String[] getSerialPorts() throws Throwable {
        SerialPortFinder fd = SerialPortFinder.newInstance();
        return fd.getAllDevicesPath();
    }

    /**
     * 将字节数组转换为以空格分隔的十六进制字符串
     *
     * @param data 需要转化为十六进制字符串的字节数组
     * @return 十六进制字符串
     */
    public String bytesToHexString(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            // Each byte becomes two uppercase hex digits plus a space, so {0x0A, 0xFF} gives "0A
            // FF ".
            sb.append(String.format("%02X ", data[i]));
        }
        return sb.toString();
    }

    /**
     * 将以空格分隔的十六进制字符串转换为字节数组
     *
     * @param txt 以空格分隔的十六进制字符串
     * @return 转换后的字节数组，没有数据时返回null
     * @throws Exception 某一项不是一位或两位十六进制数时抛出
     */
    public byte[] hexStringToBytes(String txt) throws Exception {
        // Splits on single spaces, so each item must be one or two hex digits. An empty item, such
        // as the one from a double space, throws.
        String[] items = txt.toLowerCase().split(" ");
        // The fixed buffer takes at most 1024 bytes. More items throw BufferOverflowException.
        ByteBuffer bb = ByteBuffer.allocate(1024);
        for (String t : items) {
            if (t.length() == 1) {
                bb.put((byte) Character.digit(t.charAt(0), 16));
            } else if (t.length() == 2) {
                // The high digit is shifted four bits, so "a5" gives 0xA0 | 0x05 = 0xA5.
                int data = Character.digit(t.charAt(0), 16) << 4 | Character.digit(t.charAt(1), 16);
                bb.put((byte) data);
            } else {
                throw new Exception("error : unknow hex string format.");
            }
        }
        // Returns null when no bytes were written, for example for input made only of spaces.
        if (bb.position() > 0) {
            byte[] result = new byte[bb.position()];
            bb.flip();
            bb.get(result);
            return result;
        }
        return null;
    }

    /**
     * 设置接收数据操作的监听对象的引用
     *
     * @param onWeighingEventListener 监听接收数据更新操作的接口类
     */
    public void setOnWeighingEventListener(OnWeighingEventListener onWeighingEventListener) {
        this.onWeighingEventListener = onWeighingEventListener;
    }

    /**
     * 计算{@param data}包含的字节长度总和
     *
     * @param data 含有n个byte[]的集合
     * @return 集合中byte[]长度的总和
     */
    public int countByteArrayList(ArrayList<byte[]> data) {
        int length = 0;
        for (byte[] d : data) {
            length += d.length;
        }
        return length;
    }

    /**
     * 获取当前的电子称数据的最新数据
     *
     * @return 当前电子称数据的最新数据
     */
    public static String getCurrentRecvData() {
        return currentRecvData;
    }

    public void setIsAutoUpdate(boolean isAutoUpdate) {
        this.isAutoUpdate = isAutoUpdate;
    }

    public void setAutoUpdate(boolean autoUpdate) {
        this.isAutoUpdate = autoUpdate;
    }

    public void init() {
        if (!isWeighingAlive) {
            try {
                selectSerialPort();
                // A missing port leaves the manager unopened and isWeighingAlive false, so a later
                // init call retries the search.
                if (mPort == null) {
                    isWeighingAlive = false;
                } else {
                    mBaudrate = M102LA_WEIGHING_SERIAL_PORT_BAUD_RATE;
                    mDataBits = M102LA_WEIGHING_SERIAL_PORT_DATA_BITS;
                    mStopBits = M102LA_WEIGHING_SERIAL_PORT_STOP_BITS;
                    mParity = M102LA_WEIGHING_SERIAL_PORT_PARITY;
                    mFlowControl = M102LA_WEIGHING_SERIAL_PORT_FLOWCONTROL;
                    // Opens only when nothing is open, because openCloseSerialPort would close an
                    // already open port instead.
                    if (mSerialPort == null) {
                        openCloseSerialPort(context);
                    }
                    setAutoUpdate(isAutoUpdate);
                }
            } catch (Exception e) {
                isWeighingAlive = false;
                mPort = null;
                ExceptionUtil.pST(e);
            } catch (Throwable e) {
                isWeighingAlive = false;
                mPort = null;
                ExceptionUtil.pST(e);
            }
        }
    }

    /**
     * 在activity视图销毁前调用的方法
     * 在{@link #mSerialPort}!=null时关闭电子称串口，并停止接收数据的线程
     */
    public void onDestroy() {
        // Closing the port first lets the stop call below also close the stream and wait for the
        // receiver thread to end.
        if (mSerialPort != null) {
            mSerialPort.close();
            mSerialPort = null;
        }
        if (mDataReceiver.isRunning()) {
            mDataReceiver.stop();
        }
    }

    /**
     * 选择本次读取电子称数据的串口地址
     */
    public void selectSerialPort() {
        try {
            String[] ports = getSerialPorts();
            for (String port : ports) {
                // Only the fixed device path is accepted. If it is absent from the list, mPort
                // keeps its previous value.
                if (port.equalsIgnoreCase(M102LA_WEIGHING_SERIAL_PORT_PATH)) {
                    this.mPort = port;
                    break;
                }
            }
        } catch (final Throwable e) {
            isWeighingAlive = false;
            mPort = null;
            ExceptionUtil.pST(e);
            Logger.e("获取串口错误" + e.getMessage());
        }
    }

    /**
     * 根据当前字节转码类型获取输入的数据的转换后的字符串
     *
     * @return 转换后的字符串之后的数据
     */
    public String updateRecvView() {
        StringBuilder sb = new StringBuilder();
        if (mRecvText) {
            synchronized (mRecvData) {
                for (byte[] d : mRecvData) {
                    sb.append(new String(d));
                }
            }
        } else {
            synchronized (mRecvData) {
                for (byte[] d : mRecvData) {
                    sb.append(bytesToHexString(d));
                }
            }
        }
        return sb.toString();
    }

    /**
     * 发送{@link #MSG_ON_RECIEVED}消息并保证当前方法对{@link #mRecvData}的写入安全的封装方法
     *
     * @param data 更新后的电子称串口数据
     */
    private void postOnReceived(byte[] data) {
        // Replaces rather than appends, so a chunk the handler has not yet read is dropped when a
        // newer one arrives.
        synchronized (mRecvData) {
            mRecvData.clear();
            mRecvData.add(data);
        }
        // The message only signals new data. The handler reads the bytes back from mRecvData.
        mHandler.obtainMessage(MSG_ON_RECIEVED).sendToTarget();
    }

    /**
     * 发送{@link #MSG_ON_RECV_STOP}消息的封装方法
     */
    private void postOnRecvThreadStop() {
        mHandler.obtainMessage(MSG_ON_RECV_STOP).sendToTarget();
    }

    /**
     * 安全操作下清除自身对{@link #mRecvData}数据操作的方法
     */
    void clearRecv() {
        synchronized (mRecvData) {
            mRecvData.clear();
        }
    }

    /**
     * 根据当前字符编码方式更新对应的数据编码{@link #mRecvText}和{@link #updateRecvView()}方法
     *
     * @param recvText 当前的编码方式
     */
    void onRecvTypeChanged(boolean recvText) {
        // Returns early when the mode is unchanged. Otherwise the mode is switched, and the next
        // handler pass renders in the new format.
        if (mRecvText == recvText) {
            return;
        }
        mRecvText = recvText;
        updateRecvView();
    }

    /**
     * 通过{@link #mSerialPort}打开和关闭电子称服务的封装方法
     */
    public void openCloseSerialPort(Context context) {
        // Toggles the port: when closed it opens the port and starts the receiver, and when open
        // it closes the port and stops the receiver.
        if (mSerialPort == null) {
            if (mPort == null) {
                isWeighingAlive = false;
                CustomToast.showShortToastSafe(context, R.string.weighing_error, R.layout.custom_view_custom_toast);
                return;
            }
            try {
                //新建电子称串口配置实例
                SerialPortConfiguration cfg = new SerialPortConfiguration();
                cfg.port = mPort;
                cfg.baudrate = mBaudrate;
                cfg.databits = mDataBits;
                cfg.stopbits = mStopBits;
                cfg.parity = mParity;
                cfg.flowControl = mFlowControl;

                //配置完毕后创建电子称串口实例
                mSerialPort = SerialPort.open(cfg, true);
                mDataReceiver.start(mSerialPort.getInputStream());
            } catch (Throwable e) {
                isWeighingAlive = false;
                Logger.e(e.getMessage());
                ExceptionUtil.pST(e);
                // After a failure, a port that did open is closed and the receiver stopped, so no
                // half-open state remains.
                if (mSerialPort != null) {
                    mSerialPort.close();
                    mSerialPort = null;
                    mDataReceiver.stop();
                }
            }
        } else {
            // This branch closes the port and blocks until the receiver thread has exited.
            isWeighingAlive = false;
            mSerialPort.close();
            mSerialPort = null;
            mDataReceiver.stop();
        }
    }

    /**
     * 持续接收电子称字节数据的线程类
     */
    private class SerialPortDataReceiver implements Runnable {

        /**
         * Non-null only while run is executing. run's finally block clears it, and isRunning,
         * start and join rely on that.
         */
        volatile Thread mThread = null;
        private InputStream mInput = null;
        volatile boolean mExitRequest = false;

        public synchronized boolean isRunning() {
            return mThread != null;
        }

        /**
         * A second start while a thread is running is ignored, including its stream.
         */
        public synchronized void start(InputStream is) {
            if (mThread != null) {
                return;
            }

            mInput = is;
            mExitRequest = false;
            mThread = new Thread(this);
            mThread.start();
        }

        /**
         * Sets the exit flag and closes the stream to end a blocked read, then waits. It holds
         * this object's lock while waiting, which run never needs, so the wait can finish.
         */
        public synchronized void stop() {
            isWeighingAlive = false;
            if (mThread == null) {
                return;
            }
            mExitRequest = true;
            if (mInput != null) {
                try {
                    mInput.close();
                } catch (Throwable e) {
                    ExceptionUtil.pST(e);
                }
                mInput = null;
            }
            // join polls every 100 ms until run's finally block clears mThread.
            join();
        }

        public void join() {
            while (mThread != null) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    ExceptionUtil.pST(e);
                }
            }
        }

        @Override
        public void run() {
            Logger.d("receiver thread : start...");
            try {
                read();
            } catch (Exception e) {
                isWeighingAlive = false;
                ExceptionUtil.pST(e);
            } finally {
                // Cleared on every exit path, so isRunning turns false and a later start can
                // create a new thread.
                mInput = null;
                mThread = null;
                Logger.d("receiver thread : stop...");
                postOnRecvThreadStop();
            }
        }

        private void read() {
            byte[] data = new byte[128];
            try {
                while (mInput != null && !mExitRequest) {
                    // Reads only when bytes are already buffered. Otherwise it sleeps one second,
                    // so a reading can arrive up to a second late and the exit flag is checked at
                    // that rate.
                    if (mInput.available() > 0) {
                        // Reads at most 128 bytes per call. A longer message arrives in several
                        // chunks, and each chunk replaces the one before it.
                        int size = mInput.read(data);
                        Logger.d("recv : " + size + " bytes ");
                        if (size > 0) {
                            if (!isWeighingAlive) {
                                isWeighingAlive = true;
                            }
                            synchronized (isWeighingOpen) {
                                isWeighingOpen = "0";
                            }
                            // Copies exactly size bytes, so the posted array is not the shared
                            // 128-byte buffer, which the next read overwrites.
                            ByteBuffer bb = ByteBuffer.allocate(size);
                            bb.put(data, 0, size);
                            postOnReceived(bb.array());
                        } else {
                            // A read of zero or fewer bytes ends the loop and the thread.
                            isWeighingAlive = false;
                            return;
                        }
                    } else {
                        Thread.sleep(1000);
                    }
                }
            } catch (Throwable e) {
                isWeighingAlive = false;
                ExceptionUtil.pST(e);
            }
        }
    }
}
