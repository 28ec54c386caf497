/*
 * Drives a receipt printer for tickets, handover bills and the cash drawer through two channels: a
 * raw TCP socket opened by connected() on a background thread, and a bound print service whose
 * channel 0 is opened by connectToDevice() once PrinterServiceConnection delivers the binder. Each
 * print or drawer request first reads channel 0's status from the service. Status 3 sends at once.
 * Any other status reopens the port (except status 2) and starts a 200 ms timer that polls until
 * the status is 3 or six checks have run, then sends anyway. Results go to the caller's listener,
 * and one shared instance holds the socket, service handle, port parameters and the three poll
 * timers.
 */
package com.dh.library.printer.entity;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Base64;

import com.dh.library.constant.Constant;
import com.dh.library.printer.presenter.CashBoxListener;
import com.dh.library.printer.presenter.PrinterConnectListener;
import com.dh.library.printer.presenter.PrinterInterface;
import com.dh.library.printer.presenter.PrinterListener;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.LogToFile;
import com.dh.library.util.StringUtil;
import com.gprinter.aidl.GpService;
import com.gprinter.command.GpCom;
import com.gprinter.io.PortParameters;
import com.gprinter.save.PortParamDataBase;
import com.orhanobut.logger.Logger;
import com.posin.device.CashDrawer;

import java.io.DataOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class XPrinterDevice implements PrinterInterface {

    private static final int MAIN_QUERY_PRINTER_STATUS = 254;
    private static final int REQUEST_PRINT_HANDOVER_BILL = 255;
    private static final int REQUEST_PRINT_LABEL = 253;
    private static final int REQUEST_PRINT_RECEIPT = 252;

    /**
     * Volatile so the double-checked lock in getInstance never hands a partly built instance to
     * another thread.
     */
    private static volatile XPrinterDevice pPrinter;
    /**
     * Context from the first getInstance call; contexts passed on later calls are ignored.
     * initPortParam uses it to open the stored port parameters.
     */
    private Context context;
    private final String XP_CHARSET = "GB18030";
    private String encoding = null;
    /**
     * Socket, raw stream and writer are opened together by connected() and closed together by
     * disConnected(); before any connect all three are null.
     */
    private Socket sock = null;
    private OutputStream socketOut = null;
    private OutputStreamWriter writer = null;

    /**
     * Single thread, so queued connected() jobs run one after another and never open two sockets
     * at the same time.
     */
    private ExecutorService scheduledThreadPool;

    private XPrinterDevice(Context context) {
        this.context = context;
        scheduledThreadPool = Executors.newSingleThreadExecutor();
    }

    /**
     * Double-checked locking: the unlocked null check keeps later calls cheap, and the second
     * check inside the lock stops two first callers from both constructing an instance.
     */
    public static XPrinterDevice getInstance(Context context) {
        if (pPrinter == null) {
            synchronized (XPrinterDevice.class) {
                if (pPrinter == null) {
                    pPrinter = new XPrinterDevice(context);
                }
            }
        }
        return pPrinter;
    }

    @Override
    public void connected(PrinterConnectListener listener) {

        if (listener != null) {
            listener.connectStart();
        }
        // isServerClose treats a null socket as closed, because sendUrgentData on null throws and
        // is caught, so the first call goes to the background job.
        if (isServerClose(sock)) {
            scheduledThreadPool.execute(() -> {
                try {
                    String ip = Constant.printerDeviceIP;
                    int port = Constant.printerDevicePort;
                    String encoding = Constant.printerDeviceEncoding;
                    // Checked again on the worker thread because an earlier queued job may have
                    // opened the socket in the meantime; in that case success is reported without
                    // reconnecting.
                    if (!isServerClose(sock)) {
                        if (listener != null) {
                            listener.connectSucceed();
                        }
                        return;
                    }
                    // Clears any leftover objects so the fields hold only the new socket's stream
                    // and writer.
                    disConnected();
                    sock = new Socket(ip, port);
                    socketOut = new DataOutputStream(sock.getOutputStream());
                    // The charset comes from Constant.printerDeviceEncoding through the local
                    // variable, which shadows the encoding field.
                    writer = new OutputStreamWriter(socketOut, encoding);     //确定字符集
                    if (listener != null) {
                        listener.connectSucceed();
                    }
                } catch (Exception e) {
                    ExceptionUtil.pST(e);
                    Logger.e("网口打印机状态错误!");
                    if (listener != null) {
                        listener.connectFailed(StringUtil.getValue(e.getMessage()));
                    }
                }
            });
        } else {
            if (listener != null) {
                listener.connectSucceed();
            }
        }

    }

    /**
     * Closes from the outermost wrapper down to the socket; each field is set to null only after
     * its own close succeeds.
     */
    @Override
    public void disConnected() {
        try {
            if (writer != null) {
                writer.close();
                writer = null;
            }

            if (socketOut != null) {
                socketOut.close();
                socketOut = null;
            }

            if (sock != null) {
                sock.close();
                sock = null;
            }

        } catch (Exception e) {
            ExceptionUtil.pST(e);
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                    writer = null;
                }

                if (socketOut != null) {
                    socketOut.close();
                    socketOut = null;
                }

                if (sock != null) {
                    sock.close();
                    sock = null;
                }

            } catch (Exception e) {
                ExceptionUtil.pST(e);
            }
        }
    }

    @Override
    public void printTest(PrinterListener listener) {

    }

    @Override
    public void printTicket(byte[] printData, String memo, PrinterListener listener) {
        try {
            // Channel 0 is the only service channel this class prints on. Status 3 sends
            // immediately, and any other value defers to a timed poll.
            int mPortStatus = mGpService.getPrinterConnectStatus(0);
            if (mPortStatus != 3) {
                Logger.i("====> ", "交接单打印 小票打印机状态状态不为3！尝试重新连接！状态为===> " + mPortStatus);
                LogToFile.w("小票打印机状态异常！详情===> ", " 状态不为3！尝试重新连接！状态为===> " + mPortStatus);
                // For status 2 the port is left alone and only polled. For any other non-3 value
                // the cached open flag is cleared so that connectToDevice really calls openPort
                // instead of returning early.
                if (mPortStatus != 2) {
                    if (mPortParam[0] != null) {
                        mPortParam[0].setPortOpenState(false);
                    }
                    connectToDevice(listener);
                }
                // 小票打印进行查询打印机状态
                if (memo.contains("交接")) {
                    startPrintHandoverBillQueryPrinterState(printData, listener);
                } else {
                    startPrintTicketQueryPrinterState(printData, listener);
                }
            } else {
                // 小票打印直接打印
                sendPrintTicketEscCommand(printData, listener);
            }

        } catch (Exception e) {
            ExceptionUtil.pST(e);
            LogToFile.e("小票打印机状态查询错误！H详情: ===> ", LogToFile.getCatchInfo(e));
            if (listener != null) {
                listener.printFailed(StringUtil.getValue(e.getMessage()));
            }
        }

    }

    /**
     * Poll state for tickets. At most one ticket poll is live, because starting a new one cancels
     * the previous timer and task.
     */
    private Timer printTicketTimer;
    private TimerTask printTicketTimerTask;
    private int printTicketQueryCount = 0;

    /**
     * Synchronized on the instance, the same lock the task takes, so replacing the timer and a
     * running check never interleave.
     */
    private synchronized void startPrintTicketQueryPrinterState(byte[] ticket, PrinterListener listener) {
        if (null != printTicketTimerTask) {
            printTicketTimerTask.cancel();
            printTicketTimerTask = null;
            printTicketQueryCount = 0;
        }
        if (null != printTicketTimer) {
            printTicketTimer.cancel();
            printTicketTimer = null;
            printTicketQueryCount = 0;
        }

        // Example: with a 200 ms delay and period, checks run at about 200, 400 … ms. The count
        // reaches 6 at about 1200 ms, and since 6 > 5 the ticket is sent even if the status never
        // became 3.
        printTicketTimer = new Timer();
        printTicketTimerTask = new TimerTask() {
            @Override
            public void run() {
                synchronized (XPrinterDevice.this) {
                    // A task that a newer start call has cancelled and replaced may still be
                    // mid-run; this identity check makes the stale task do nothing.
                    if (printTicketTimerTask != this) {
                        return;
                    }
                    printTicketQueryCount++;
                    try {
                        if (3 == mGpService.getPrinterConnectStatus(0) || printTicketQueryCount > 5) {
                            Logger.i("小票机打印查询次数===> " + printTicketQueryCount);
                            Logger.i("小票机状态 ===> " + mGpService.getPrinterConnectStatus(0));

                            // Sent once per poll, because the task is cancelled and the fields are
                            // cleared in the same locked block right after.
                            sendPrintTicketEscCommand(ticket, listener);

                            printTicketTimerTask.cancel();
                            printTicketTimerTask = null;
                            printTicketTimer.cancel();
                            printTicketTimer = null;
                            printTicketQueryCount = 0;
                        }
                    } catch (Exception e) {
                        // An exception stops the poll, so printFailed is reported once.
                        ExceptionUtil.pST(e);
                        LogToFile.e("小票打印机状态查询错误！H详情: ===> ", LogToFile.getCatchInfo(e));
                        printTicketTimerTask.cancel();
                        printTicketTimerTask = null;
                        printTicketTimer.cancel();
                        printTicketTimer = null;
                        printTicketQueryCount = 0;
                        if (listener != null) {
                            listener.printFailed(StringUtil.getValue(e.getMessage()));
                        }
                    }
                }
            }
        };
        printTicketTimer.schedule(printTicketTimerTask, 200, 200);
    }

    /**
     * sendEscCommand takes a String, so the raw bytes are Base64-encoded first; Android's DEFAULT
     * flag wraps the output into lines.
     */
    private void sendPrintTicketEscCommand(byte[] ticket, PrinterListener listener) {
        String cmd = Base64.encodeToString(ticket, Base64.DEFAULT);
        try {
            int rel = mGpService.sendEscCommand(0, cmd);
            // The return value indexes ERROR_CODE.values(), so r.ordinal() equals rel and
            // getErrorString receives the raw code.
            GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rel];
            if (r != GpCom.ERROR_CODE.SUCCESS) {
                Logger.e("小票机打印小票异常！");
                if (listener != null) {
                    listener.printFailed(getErrorString(r.ordinal()));
                }
            } else {
                Logger.i("小票机正常", "小票机正常执行打印小票" + rel);
                if (listener != null) {
                    listener.printSucceed();
                }
            }
        } catch (RemoteException e) {
            Logger.i("小票机异常 小票机打印小票异常");
            ExceptionUtil.pST(e);
            if (listener != null) {
                listener.printFailed(StringUtil.getValue(e.getMessage()));
            }
        }
    }

    @Override
    public void printSettleTicket(byte[] bytes, PrinterListener listener) {

    }

    @Override
    public void printOrderingTicket(byte[] bytes, PrinterListener listener) {

    }

    @Override
    public void printOrderAdd(byte[] bytes, PrinterListener listener) {

    }

    @Override
    public void printOrderRefund(byte[] bytes, PrinterListener listener) {

    }

    @Override
    public void printHandoverBill(byte[] bytes, PrinterListener listener) {
        try {
            int mPortStatus = mGpService.getPrinterConnectStatus(0);
            // Same status handling as printTicket, but every case where the status is not 3 goes
            // to the handover poll, with no memo check.
            if (mPortStatus != 3) {
                Logger.i("====> ", "交接单打印 小票打印机状态状态不为3！尝试重新连接！状态为===> " + mPortStatus);
                LogToFile.w("小票打印机状态异常！H详情===> ", " 状态不为3！尝试重新连接！状态为===> " + mPortStatus);
                if (mPortStatus != 2) {
                    if (mPortParam[0] != null) {
                        mPortParam[0].setPortOpenState(false);
                    }
                    connectToDevice(listener);
                }

                // 小票打印进行查询打印机状态
                startPrintHandoverBillQueryPrinterState(bytes, listener);
            } else {
                // 小票打印直接打印
                sendPrintHandoverBillEscCommand(bytes, listener);
            }

        } catch (Exception e) {
            ExceptionUtil.pST(e);
            LogToFile.e("小票打印机状态查询错误！H详情: ===> ", LogToFile.getCatchInfo(e));
            if (listener != null) {
                listener.printFailed(StringUtil.getValue(e.getMessage()));
            }
        }
    }

    /**
     * Separate poll state for handover bills, so a handover poll and a ticket poll can run side by
     * side without cancelling each other.
     */
    private Timer printHandoverBillTimer;
    private TimerTask printHandoverBillTimerTask;
    private int printHandoverBillQueryCount = 0;

    /**
     * Same 200 ms poll as the ticket version on its own timer; by the sixth check, at about 1200
     * ms, the bill is sent whatever the status.
     */
    private void startPrintHandoverBillQueryPrinterState(byte[] ticket, PrinterListener listener) {
        if (null != printHandoverBillTimerTask) {
            printHandoverBillTimerTask.cancel();
            printHandoverBillTimerTask = null;
            printHandoverBillQueryCount = 0;
        }
        if (null != printHandoverBillTimer) {
            printHandoverBillTimer.cancel();
            printHandoverBillTimer = null;
            printHandoverBillQueryCount = 0;
        }

        printHandoverBillTimer = new Timer();
        printHandoverBillTimerTask = new TimerTask() {
            @Override
            public void run() {
                printHandoverBillQueryCount++;
                try {
                    if (3 == mGpService.getPrinterConnectStatus(0) || printHandoverBillQueryCount > 5) {
                        Logger.i("小票机打印查询次数===> " + printHandoverBillQueryCount);
                        Logger.i("小票机状态 ===> " + mGpService.getPrinterConnectStatus(0));

                        sendPrintHandoverBillEscCommand(ticket, listener);

                        printHandoverBillTimerTask.cancel();
                        printHandoverBillTimerTask = null;
                        printHandoverBillTimer.cancel();
                        printHandoverBillTimer = null;
                        printHandoverBillQueryCount = 0;
                    }
                } catch (Exception e) {
                    // Cancels itself first, then clears the shared fields only if they still point
                    // to this task, so a newer poll started meanwhile is not torn down.
                    cancel();
                    if (printHandoverBillTimerTask == this) {
                        printHandoverBillTimerTask = null;
                        printHandoverBillTimer.cancel();
                        printHandoverBillTimer = null;
                        printHandoverBillQueryCount = 0;
                    }
                    ExceptionUtil.pST(e);
                    LogToFile.e("小票打印机状态查询错误！H详情: ===> ", LogToFile.getCatchInfo(e));
                    if (listener != null) {
                        listener.printFailed(StringUtil.getValue(e.getMessage()));
                    }
                }
            }
        };
        printHandoverBillTimer.schedule(printHandoverBillTimerTask, 200, 200);
    }

    /**
     * Mirrors sendPrintTicketEscCommand on channel 0; only the log text differs.
     */
    private void sendPrintHandoverBillEscCommand(byte[] ticket, PrinterListener listener) {
        String cmd = Base64.encodeToString(ticket, Base64.DEFAULT);
        try {
            int rel = mGpService.sendEscCommand(0, cmd);
            GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rel];
            if (r != GpCom.ERROR_CODE.SUCCESS) {
                Logger.e("小票机打印交接单异常！");
                if (listener != null) {
                    listener.printFailed(getErrorString(r.ordinal()));
                }
            } else {
                Logger.i("小票机正常", "小票机正常执行打印交接单" + rel);
                if (listener != null) {
                    listener.printSucceed();
                }
            }
        } catch (RemoteException e) {
            Logger.i("小票机异常 小票机打印交接单异常");
            ExceptionUtil.pST(e);
            if (listener != null) {
                listener.printFailed(StringUtil.getValue(e.getMessage()));
            }
        }
    }

    @Override
    public void openCashBox(byte[] bytes, CashBoxListener listener) {
        try {

            // The drawer waits on the same channel-0 status as printing and uses the same reopen
            // rule: no reopen for status 2.
            int mPortStatus = mGpService.getPrinterConnectStatus(0);
            if (mPortStatus != 3) {
                Logger.i("开启钱箱 小票打印机状态状态不为3！尝试重新连接！状态为===> " + mPortStatus);
                LogToFile.w("小票打印机状态异常！O详情===> ", " 状态不为3！尝试重新连接！状态为===> " + mPortStatus);
                if (mPortStatus != 2) {
                    if (mPortParam[0] != null) {
                        mPortParam[0].setPortOpenState(false);
                    }
                    connectToDevice(listener);
                }
                // 查询打印机状态后发送钱箱指令
                startOpenCashBoxQueryPrinterState(bytes, listener);
            } else {
                // 直接发送钱箱指令
                sendOpenCashBoxCommand(bytes, listener);
            }

        } catch (Exception e) {
            ExceptionUtil.pST(e);
            LogToFile.e("小票打印机状态查询错误！O详情: ===> ", LogToFile.getCatchInfo(e));
            if (listener != null) {
                listener.openCashBoxError(StringUtil.getValue(e.getMessage()));
            }
        }
    }

    /**
     * Drawer poll state, independent of the two print polls.
     */
    private Timer openBoxTimer;
    private TimerTask openBoxTimerTask;
    private int openBoxQueryCount = 0;

    private void startOpenCashBoxQueryPrinterState(byte[] bytes, CashBoxListener listener) {
        if (null != openBoxTimerTask) {
            openBoxTimerTask.cancel();
            openBoxTimerTask = null;
            openBoxQueryCount = 0;
        }
        if (null != openBoxTimer) {
            openBoxTimer.cancel();
            openBoxTimer = null;
            openBoxQueryCount = 0;
        }

        openBoxTimer = new Timer();
        openBoxTimerTask = new TimerTask() {
            @Override
            public void run() {
                openBoxQueryCount++;
                try {
                    // The sixth check, at about 1200 ms, opens the drawer even if the status is
                    // still not 3.
                    if (3 == mGpService.getPrinterConnectStatus(0) || openBoxQueryCount > 5) {
                        Logger.i("小票机打印查询次数===> " + openBoxQueryCount);
                        Logger.i("小票机状态 ===> " + mGpService.getPrinterConnectStatus(0));

                        // 发送打开钱箱指令
                        sendOpenCashBoxCommand(bytes, listener);


                        openBoxTimerTask.cancel();
                        openBoxTimerTask = null;
                        openBoxTimer.cancel();
                        openBoxTimer = null;
                        openBoxQueryCount = 0;
                    }
                } catch (Exception e) {
                    // Same self-cancel and identity check as the handover poll, so only this
                    // task's own timer is cleared.
                    cancel();
                    if (openBoxTimerTask == this) {
                        openBoxTimerTask = null;
                        openBoxTimer.cancel();
                        openBoxTimer = null;
                        openBoxQueryCount = 0;
                    }
                    ExceptionUtil.pST(e);
                    LogToFile.e("小票打印机状态查询错误！O详情: ===> ", LogToFile.getCatchInfo(e));
                    if (listener != null) {
                        listener.openCashBoxError(StringUtil.getValue(e.getMessage()));
                    }
                }
            }
        };
        openBoxTimer.schedule(openBoxTimerTask, 200, 200);
    }

    /**
     * 发送打开钱箱指令
     */
    private void sendOpenCashBoxCommand(byte[] bytes, CashBoxListener listener) {
        Logger.i("小票机发送钱箱指令！");
        try {

            // The drawer is driven through CashDrawer's pin-2 kick with the argument 100, not
            // through the print service. Success is reported as soon as the call returns.
            CashDrawer.newInstance().kickOutPin2(100);

            if (listener != null) {
                listener.openCashBoxSuccess();
            }

        } catch (Throwable e) {
            ExceptionUtil.pST(e);
            Logger.e("小票机异常  小票机打开钱箱异常");
            if (listener != null) {
                listener.openCashBoxError(StringUtil.getValue(e.getMessage()));
            }
        }
    }

    /**
     * 判断连接状态是否断开
     *
     * @param socket 服务器信息
     * @return 服务器是否断开
     */
    public Boolean isServerClose(Socket socket) {
        // Any exception, including the NullPointerException for a null socket or an IOException
        // after the peer drops, counts as closed; only a successful send means open.
        try {
            socket.sendUrgentData(0);//发送1个字节的紧急数据检测连接
        } catch (Exception e) {
            return true;
        }
        return false;
    }

    /**
     * Exposes the socket-path writer for other code. It is null until a connected() job succeeds
     * and again after disConnected().
     */
    public OutputStreamWriter getWriter() {
        return writer;
    }

    /**
     * Exposes the raw socket stream, with the same null rules as getWriter.
     */
    public OutputStream getSocketOut() {
        return socketOut;
    }

    /**
     * Service binding callbacks. They set and clear mGpService, which every print and drawer path
     * reads.
     */
    class PrinterServiceConnection implements ServiceConnection {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clears the service handle first, then closes the socket path as well.
            mGpService = null;
            disConnected();
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Acts only while no handle is held, so a repeated connect callback does not
            // reinitialize the port state.
            if (mGpService == null) {
                mGpService = GpService.Stub.asInterface(service);
                // Order matters: initPortParam queries the new handle for live status, and
                // connectToDevice then reads the open flag that initPortParam just stored in slot
                // 0.
                initPortParam();
                connectToDevice(null);
            }
        }
    }

    private PrinterServiceConnection conn = null;
    private GpService mGpService = null;

    /**
     * Three slots filled by initPortParam; only slot 0 is read by the connect and reopen paths.
     */
    private PortParameters mPortParam[] = new PortParameters[3];
    private boolean isHandover = false;

    private void connection() {
    }

    private int mPrinterIndex = 0;
    private int mTotalCopies = 0;

    /**
     * For indices 0 to 2, loads stored parameters keyed by the index as a string, forces port type
     * 3, and marks a slot open only if its live status is 3.
     */
    private void initPortParam() {
        // 初始化端口信息
        boolean[] state = getConnectState();
        for (int i = 0; i < 3; i++) {
            PortParamDataBase database = new PortParamDataBase(context);
            mPortParam[i] = new PortParameters();
            mPortParam[i] = database.queryPortParamDataBase("" + i);
            mPortParam[i].setPortType(3);
            mPortParam[i].setPortOpenState(state[i]);
        }
    }

    /**
     * All entries start false. A slot becomes true only when the service reports status 3, and a
     * RemoteException leaves it false.
     */
    private boolean[] getConnectState() {
        boolean[] state = new boolean[3];
        for (int i = 0; i < 3; i++) {
            state[i] = false;
        }
        for (int i = 0; i < 3; i++) {
            try {
                if (mGpService.getPrinterConnectStatus(i) == 3) {
                    state[i] = true;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return state;
    }

    /**
     * 连接打印设备
     */
    private void connectToDevice(PrinterConnectListener listener) {
        int rel = 0;
        if (mPortParam != null && mPortParam.length >= 1) {
            PortParameters portParameters = mPortParam[0];
            // Returns without calling the listener when slot 0 is already marked open; the reopen
            // paths clear that flag beforehand so that this branch runs.
            if (!portParameters.getPortOpenState()) {
                try {
                    Logger.i("" + portParameters.getPortType());
                    Logger.i(portParameters.getUsbDeviceName());
                    // Opens service channel 0 with type 3 to the configured IP on port 9100. The
                    // type and device name held in slot 0 are only logged.
                    rel = mGpService.openPort(0, 3, Constant.printerDeviceIP, 9100);
                } catch (RemoteException e) {
                    Logger.e("小票打印机端口打开错误！！详情：：" + e.getMessage());
                    ExceptionUtil.pST(e);
                    LogToFile.e("小票打印机端口打开错误！！详情：", LogToFile.getCatchInfo(e));
                    if (listener != null) {
                        listener.connectFailed(StringUtil.getValue(e.getMessage()));
                    }
                    // Returns on a binder failure before the ERROR_CODE lookup, so the listener
                    // hears about it once.
                    return;
                }
                GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rel];
                if (r != GpCom.ERROR_CODE.SUCCESS) {
                    // An already-open port counts as connected. This method never updates the open
                    // flag in slot 0.
                    if (r == GpCom.ERROR_CODE.DEVICE_ALREADY_OPEN) {
                        Logger.i("打印设备端口已经打开。");
                        if (listener != null) {
                            listener.connectSucceed();
                        }
                    } else {
                        Logger.i("打印设备" + getErrorString(r.ordinal()) + " 请重试！");
                        if (listener != null) {
                            listener.connectFailed(getErrorString(r.ordinal()));
                        }
                    }
                } else {
                    Logger.i("打印设备端口打开成功。");
                    if (listener != null) {
                        listener.connectSucceed();
                    }
                }
            }
        }
    }

    /**
     * Keys are the ERROR_CODE ordinals passed by callers. Any value above 12 falls to the
     * default message.
     */
    private String getErrorString(int type) {
        String errorString = null;
        // Example: a send that returns 2 arrives here as type 2 and yields the timeout text.
        // Negative values also fall through to the default message.
        switch (type) {
            case 0:
                errorString = "成功";
                break;
            case 1:
                errorString = "失败";
                break;
            case 2:
                errorString = "超时";
                break;
            case 3:
                errorString = "无效设备参数";
                break;
            case 4:
                errorString = "小票打印机已经打开";
                break;
            case 5:
                errorString = "无效的端口号";
                break;
            case 6:
                errorString = "无效的IP地址";
                break;
            case 7:
                errorString = "无效的返回对象";
                break;
            case 8:
                errorString = "小票打印机不支持蓝牙";
                break;
            case 9:
                errorString = "请开启蓝牙";
                break;
            case 10:
                errorString = "小票打印机端口未开启";
                break;
            case 11:
                errorString = "无效的蓝牙地址";
                break;
            case 12:
                errorString = "小票打印机端口连接";
                break;

            default:
                errorString = "未知错误";
                break;
        }
        return errorString;
    }

}
