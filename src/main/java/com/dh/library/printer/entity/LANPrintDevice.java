/*
 * Sends ESC/POS byte data to a network printer through the LANEscCommand singleton, running each
 * socket operation as a task on a single-thread executor so callers return at once. initPrint
 * stores the context, replaces the executor and opens the socket, so it has to run before
 * reconnect or printData. Results come back through PrinterConnectListener or LANPrinterListener
 * callbacks on the executor thread, and print failures outside polling also show a toast. The
 * getLastPrintString helpers keep only the tail of a serial number and either queue it on
 * LANEscCommand or append its bytes to a caller's buffer.
 */
package com.dh.library.printer.entity;

import android.content.Context;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.R;
import com.dh.library.printer.command.LANEscCommand;
import com.dh.library.printer.presenter.LANPrinterListener;
import com.dh.library.printer.presenter.PrinterConnectListener;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.widget.CustomToast;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * *************************************************
 * 局域网打印接口
 * *************************************************
 */
public class LANPrintDevice {
    /**
     * Created eagerly when the class loads; getInstance always returns this one object, so every
     * caller shares the executor and context below.
     */
    private static LANPrintDevice lanPrintUtil = new LANPrintDevice();
    private Context context;
    /**
     * Null until the first initPrint. reconnect and printData submit to it without a null check,
     * so calling them before initPrint throws NullPointerException.
     */
    private ExecutorService scheduledThreadPool = null;
    private short PAPER_MAX_LENGTH = 575; //纸的最大长度（80）
    private short PAPER_DOUBLE_STRIGULA = 25;//字体放大两步翻倍后的宽度（80小票）
    private short TOTLA_TITLE_PREFIX_LENGTH = 138;  // 标题的绝对位置 138  （80小票）
    private short CATE_TITLE_PREFIX_LENGTH = 175; // 小票头尾的英文拼音的绝对位置 175 （80小票）

    private LANPrintDevice() {

    }

    public static LANPrintDevice getInstance() {
        return lanPrintUtil;
    }

    /**
     * 初始化打印Socket
     *
     * @param ip       ip
     * @param port     port
     * @param encoding
     * @param context
     */
    public void initPrint(final String ip, final int port, final String encoding, final Context context) {
        this.context = context;
        // shutdown stops the old executor from accepting new tasks but still lets tasks already
        // submitted run, so they may overlap with tasks on the new executor.
        if (scheduledThreadPool != null) scheduledThreadPool.shutdown();
        scheduledThreadPool = Executors.newSingleThreadExecutor();
        scheduledThreadPool.execute(() -> {
            try {
                LANEscCommand.getInstance().openSocket(ip, port, encoding, context);
            } catch (Exception e) {
                // Failures are only logged here, because this overload has no listener to report
                // them to.
                ExceptionUtil.pST(e);
            }
        });
    }

    /**
     * 初始化打印Socket
     *
     * @param ip       ip
     * @param port     port
     * @param encoding
     * @param context
     */
    public void initPrint(final String ip, final int port, final String encoding, final Context context, final PrinterConnectListener connectListener) {
        // connectStart runs on the calling thread before the task is queued; the other callbacks
        // run later on the executor thread.
        if (connectListener != null) {
            connectListener.connectStart();
        }
        this.context = context;
        if (scheduledThreadPool != null) scheduledThreadPool.shutdown();
        scheduledThreadPool = Executors.newSingleThreadExecutor();
        scheduledThreadPool.execute(() -> {
            try {
                // Checks the socket first with isCycle false; if it is already open, success is
                // reported without reopening it.
                if (!isOpenAlive(false)) {
                    LANEscCommand.getInstance().openSocket(ip, port, encoding, context, connectListener);
                } else if (connectListener != null) {
                    connectListener.connectSucceed();
                }
            } catch (Exception e) {
                if (connectListener != null) {
                    connectListener.connectFailed(e.getMessage());
                }
            }
        });
    }

    /**
     * 判断Socket处于打开还是关闭状态
     *
     * @return true：打开，false: 关闭
     */
    public boolean isOpenAlive(boolean isCycle) {
        return LANEscCommand.getInstance().isOpenAlive(isCycle);

    }

    /**
     * 重新连接
     *
     * @param isCycle 是否轮询操作
     */
    public void reconnect(final boolean isCycle, final PrinterConnectListener connectListener) {
        scheduledThreadPool.execute(() -> {
            try {
                LANEscCommand.getInstance().reconnect(isCycle, connectListener);
            } catch (Exception e) {
                ExceptionUtil.pST(e);
                if (connectListener != null) {
                    connectListener.connectFailed(e.getMessage());
                }
            }
        });
    }


    /**
     * 执行打印
     *
     * @param printData   打印集合
     * @param isCycle     是否轮询打印
     * @param printListener
     */
    public void printData(final byte[] printData, final boolean isCycle, final LANPrinterListener printListener) {
        scheduledThreadPool.execute(() -> {
            try {
                if (printData != null) {
                    // printSucceed is called once addPrintBytes returns without throwing; no reply
                    // from the printer is awaited here.
                    if (LANEscCommand.getInstance().isOpenAlive(isCycle)) {
                        LANEscCommand.getInstance().addPrintBytes(printData);
                        if (printListener != null) {
                            printListener.printSucceed();
                        }
                    } else if (printListener != null) {
                        printListener.printFailed("打印机连接异常");
                    }
                } else if (printListener != null) {
                    // A null array is reported as a data error and nothing is sent.
                    printListener.printFailed("打印数据异常");
                }
            } catch (Exception e) {
                if (printListener != null) {
                    printListener.printFailed(e.getMessage());
                }
                // An exception reaches both the listener and handPrintException, which also shows
                // a toast when isCycle is false.
                handPrintException(e, isCycle);
            }
        });
    }


    /**
     * 获取最后的printsn，显示在标题区域
     *
     * @param snCode
     * @param lastLen
     * @throws IOException
     */
    public void getLastPrintString(String snCode, int lastLen) throws IOException {
        // Queues at most the last lastLen characters on LANEscCommand. For example, snCode
        // "ABC12345" with lastLen 4 gives substring(8 - 4) = "2345". The cut happens before
        // trimming, so surrounding spaces count toward lastLen, and a null snCode throws
        // NullPointerException on length().
        int snLen = snCode.length();
        if (snLen <= lastLen) {
            LANEscCommand.getInstance().addPrintText(getPrintDataValue(snCode));
        } else {  //位数大于指默认的字符位数的话，则打印后面一定的字符数（lastLen），以免影响排版
            String printSN = snCode.substring(snLen - lastLen);
            LANEscCommand.getInstance().addPrintText(getPrintDataValue(printSN));
        }
    }

    /**
     * 获取打印票据最后值
     *
     * @return 打印字节
     * @throws IOException
     */
    public byte[] getLastPrintString(byte[] printData, String snCode, int lastLen) throws IOException {
        // Makes the same cut as the overload above, but returns a new array with the text bytes
        // appended to printData instead of queuing them.
        int snLen = snCode.length();
        if (snLen <= lastLen) {
            return addPrintBytes(printData, LANEscCommand.getInstance().getPrintText(getPrintDataValue(snCode)));
        } else {  //位数大于指默认的字符位数的话，则打印后面一定的字符数（lastLen），以免影响排版
            String printSN = snCode.substring(snLen - lastLen);
            return addPrintBytes(printData, LANEscCommand.getInstance().getPrintText(getPrintDataValue(printSN)));

        }
    }


    /**
     * 获取标题的起始坐标
     */
    private short getTitleAbsolutePos(String title, short titlePrefix) {
        int pos = PAPER_MAX_LENGTH - titlePrefix;
        if (!EmptyUtils.isEmpty(title) && !title.trim().isEmpty()) {
            int len = title.length();
            int titleLen = PAPER_DOUBLE_STRIGULA * len * 4 / 2;//翻倍大小后的标题的总长度（字和字接着当着，英文长度的一半）*2
            //减去字体被放大的大小后，剩余的空间
            pos -= titleLen;
            if (pos < 0)
                pos = 0;
        }
        return (short) (pos / 2);
    }


    /**
     * 获取打印数据
     */
    private String getPrintDataValue(String value) {
        // Null or empty input becomes the empty string, so the printer text methods never receive
        // null; the result is trimmed at both ends.
        if (EmptyUtils.isEmpty(value)) {
            value = "";
        }
        return value.trim();  //截掉首尾空格

    }

    /**
     * 获取打印数据
     */
    private String getPrintDataValue(BigDecimal value) {
        if (EmptyUtils.isEmpty(value)) {
            value = BigDecimal.ZERO;
        }
        return value.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
    }

    /**
     * 统一抛出打印异常
     *
     * @param e
     * @param isCycle
     */
    private void handPrintException(Exception e, boolean isCycle) {
        ExceptionUtil.pST(e);
        // Polling runs (isCycle true) only log the exception, so repeated background failures do
        // not raise a toast each time.
        if (!isCycle) {
            String msg = e.getMessage();
            msg = "打印异常" + msg;
            CustomToast.showShortToastSafe(context, msg, R.layout.custom_view_custom_toast);
        }
    }

    /**
     * Returns a new array holding data1 followed by data2; inputs of length 3 and 2 give a 5-byte
     * result. A null argument throws NullPointerException.
     */
    public static byte[] addBytes(byte[] data1, byte[] data2) { // 数组合并
        byte[] result = new byte[data1.length + data2.length];
        System.arraycopy(data1, 0, result, 0, data1.length);
        System.arraycopy(data2, 0, result, data1.length, data2.length);
        return result;
    }

    /**
     * Same concatenation as addBytes: printData first, then newPrintData, with neither input
     * changed.
     */
    public static byte[] addPrintBytes(byte[] printData, byte[] newPrintData) { // 字节合并
        byte[] result = new byte[printData.length + newPrintData.length];
        System.arraycopy(printData, 0, result, 0, printData.length);
        System.arraycopy(newPrintData, 0, result, printData.length, newPrintData.length);
        return result;
    }
}
