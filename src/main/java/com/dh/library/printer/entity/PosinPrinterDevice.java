/*
 * Drives a receipt printer through a bound print service, and a cash drawer through a separate
 * device SDK, as one process-wide PrinterInterface instance. connected() binds the service and
 * registers one receiver for two broadcast actions. onServiceConnected then stores the binder,
 * loads parameters for ports 0 to 2 and tries to open port 0. Each print or drawer request first
 * reads port 0's status: at 3 it acts at once; otherwise it may reopen the port and starts a 200
 * ms poll that acts once the status reads 3 or after six runs. Print bytes travel as Base64 text
 * to sendEscCommand, whose integer reply is read as a GpCom.ERROR_CODE ordinal and turned into
 * listener callbacks. Until the service is bound, mGpService is null, so the methods that read the
 * status first hit an exception, catch it and report failure to their listener.
 */
package com.dh.library.printer.entity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.dh.library.R;
import com.dh.library.base.BaseActivity;
import com.dh.library.constant.Constant;
import com.dh.library.printer.presenter.CashBoxListener;
import com.dh.library.printer.presenter.PrinterConnectListener;
import com.dh.library.printer.presenter.PrinterInterface;
import com.dh.library.printer.presenter.PrinterListener;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.LogToFile;
import com.dh.library.util.StringUtil;
import com.gprinter.aidl.GpService;
import com.gprinter.command.EscCommand;
import com.gprinter.command.GpCom;
import com.gprinter.command.GpUtils;
import com.gprinter.command.LabelCommand;
import com.gprinter.io.PortParameters;
import com.gprinter.save.PortParamDataBase;
import com.gprinter.service.GpPrintService;
import com.orhanobut.logger.Logger;
import com.posin.device.CashDrawer;
import com.posin.device.SDK;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * All state lives in this one instance, so the three polls, the port table and the service binder
 * are shared by every caller of getInstance.
 */
public class PosinPrinterDevice implements PrinterInterface {

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a reference to an
     * instance whose construction other threads cannot yet see.
     */
    private static volatile PosinPrinterDevice               pPrinter;
    /**
     * Fallback receiver of connect results when connectToDevice is called with no listener, as
     * onServiceConnected does; onServiceDisconnected also reports through it.
     */
    private              PrinterConnectListener           connectListener;
    /**
     * Non-null exactly while a binding is held; connection() refuses to bind again and
     * disConnected() only acts while it is set.
     */
    private PrinterServiceConnection conn                    = null;
    /**
     * Set in onServiceConnected and cleared on disconnect; every print, status and port call goes
     * through it.
     */
    private GpService                mGpService              = null;
    /**
     * One slot per port index 0 to 2, filled by initPortParam; only slot 0 is checked and reopened
     * by the print paths.
     */
    private PortParameters[]         mPortParam              = new PortParameters[3];
    /**
     * Chooses which sample sendReceipt... builder runs again when a receipt-response broadcast
     * arrives with copies left.
     */
    private boolean                  isHandover              = false;
    /**
     * Port index passed by sendReceipt and sendReceiptWithResponse and shown in the status toast;
     * the other senders pass 0 directly.
     */
    private int     mPrinterIndex   = 0;
    /**
     * Copies still to print in the broadcast-driven reprint loop; each receipt-response broadcast
     * decrements it before testing.
     */
    private int     mTotalCopies    = 0;
    /**
     * Kept from the first getInstance call only; used to bind, register receivers, load drawables,
     * and cast to BaseActivity for toasts.
     */
    private Context context;

    // 打印小票
    private TimerTask printTicketTimerTask;
    /**
     * Each poll owns its own Timer thread, cancelled together with its task when the poll ends or
     * is replaced.
     */
    private Timer     printTicketTimer;
    /**
     * Runs of the current ticket poll; once it exceeds 5 the data is sent regardless of status.
     */
    private int printTicketQueryCount = 0;     // 打印小票查询

    // 打印交接单
    private TimerTask printHandoverBillTimerTask;
    /**
     * Handover-bill poll, kept apart from the ticket poll so that one can run while the other is
     * pending.
     */
    private Timer     printHandoverBillTimer;
    /**
     * Runs of the current handover poll; the same limit of 5 applies.
     */
    private int printHandoverBillQueryCount = 0;     // 打印交接单查询

    // 打开钱箱
    private TimerTask openBoxTimerTask;
    /**
     * Cash-drawer poll, independent of the two print polls.
     */
    private Timer     openBoxTimer;
    /**
     * Runs of the current drawer poll; after the sixth run the drawer is fired whatever the
     * status.
     */
    private int openBoxQueryCount = 0;     // 打开钱箱查询

    //广播用
    private static final int MAIN_QUERY_PRINTER_STATUS     = 0xfe;
    private static final int REQUEST_PRINT_LABEL           = 0xfd;
    private static final int REQUEST_PRINT_RECEIPT         = 0xfc;
    private static final int REQUEST_PRINT_HANDOVER_BILL   = 0xff;

    private PosinPrinterDevice(Context context) {
        this.context = context;
        try {
            // A failure here is logged and swallowed so the instance is still built; the later
            // CashDrawer call then faces whatever state the SDK was left in, and any Throwable it
            // raises becomes openCashBoxError.
            SDK.init(context);
        } catch (Throwable e) {
            ExceptionUtil.pST(e);
        }
    }

    /**
     * Later calls return the existing instance and ignore their context argument, so the first
     * caller's context is the one used for the life of the process.
     */
    public static PosinPrinterDevice getInstance(Context context) {
        if (pPrinter == null) {
            synchronized (PosinPrinterDevice.class) {
                if (pPrinter == null) {
                    pPrinter = new PosinPrinterDevice(context);
                }
            }
        }
        return pPrinter;
    }

    @Override
    public void connected(PrinterConnectListener listener) {
        // A null listener keeps the one stored by an earlier call instead of clearing it.
        if (listener != null) {
            this.connectListener = listener;
        }
        // Binding is asynchronous: this returns before onServiceConnected runs, so a print request
        // made right after connected() can still find mGpService null and fail.
        connection();

        // The same receiver is registered once per action; the single unregisterReceiver call in
        // disConnected removes both registrations.
        registerLocalReceiver(new IntentFilter("action.device.real.status"));//查询打印机状态的广播
        registerLocalReceiver(new IntentFilter("action.device.receipt.response"));//票据模式下，打印完成后返回的广播
    }

    private void registerLocalReceiver(IntentFilter filter) {
        // RECEIVER_NOT_EXPORTED and the three-argument overload exist only from API 33, so older
        // releases use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(mBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(mBroadcastReceiver, filter);
        }
    }

    /**
     * Unbinds and unregisters only while a connection is held, so calling this before connected(),
     * or twice, does nothing. onServiceDisconnected also calls it, so connected() is needed again
     * after a service loss.
     */
    @Override
    public void disConnected() {
        if (conn != null) {
            context.unbindService(conn);
            conn = null;
            mGpService = null;
            // Runs only inside the conn check, so the receiver is unregistered once per binding
            // and never before connected() has registered it.
            context.unregisterReceiver(mBroadcastReceiver);
        }
    }


    /**
     * ticketMemo is only read when the port is not ready; a memo containing "交接" sends the data
     * down the handover poll instead of the ticket poll. A null memo at that point throws and is
     * reported as printFailed.
     */
    @Override
    public void printTicket(byte[] data, String ticketMemo, PrinterListener listener) {
        try {
            // Port 0 is the only port this class prints to; the status is read fresh on every
            // request.
            int mPortStatus = mGpService.getPrinterConnectStatus(0);
            if (mPortStatus == 3) {
                // 打印状态正常

                sendPrintTicketEscCommand(data, listener);
            } else {
                Logger.i(" 小票打印机状态状态不为3！尝试重新连接！状态为===> " + mPortStatus);
                LogToFile.w("小票打印机状态异常！详情===> ", " 状态不为3！尝试重新连接！状态为===> " + mPortStatus);

                // 尝试重新连接
                if (mPortStatus != 2) {
                    // For any status other than 3 or 2, port 0 is marked closed so that
                    // connectToDevice will actually call openPort; at status 2 the port is left
                    // alone and only the poll starts.
                    if (mPortParam[0] != null) {
                        mPortParam[0].setPortOpenState(false);
                    }

                    // The print listener is passed as the connect listener, so the caller can hear
                    // connectSucceed or connectFailed as well as the later print result.
                    connectToDevice(listener);
                }

                // 开启查询打印机状态
                if (ticketMemo.contains("交接")) {
                    // The poll is started whether or not reconnecting succeeded; it gives the port
                    // about 1200 ms before sending anyway.
                    startPrintHandoverBillQueryPrinterState(data, listener);
                } else {
                    startPrintTicketQueryPrinterState(data, listener);
                }
            }
        } catch (Exception e) {
            // Catches the NullPointerException from an unbound service as well as RemoteException
            // and reports both through printFailed.
            ExceptionUtil.pST(e);

            LogToFile.e("小票打印机状态查询错误！详情: ===> ", LogToFile.getCatchInfo(e));
            if (listener != null) {
                listener.printFailed(StringUtil.getValue(e.getMessage()));
            }
        }
    }


    /**
     * Sends the fixed sample receipt directly without checking or reopening the port.
     */
    @Override
    public void printTest(PrinterListener listener) {
        sendReceipt(listener);
    }

    /**
     * Same flow as printTicket but always uses the ticket poll, since there is no memo to route
     * by.
     */
    @Override
    public void printSettleTicket(byte[] data, PrinterListener listener) {
        try {
            int mPortStatus = mGpService.getPrinterConnectStatus(0);
            if (mPortStatus == 3) {
                // 打印状态正常

                sendPrintTicketEscCommand(data, listener);
            } else {
                Logger.i(" 小票打印机状态状态不为3！尝试重新连接！状态为===> " + mPortStatus);
                LogToFile.w("小票打印机状态异常！详情===> ", " 状态不为3！尝试重新连接！状态为===> " + mPortStatus);

                // 尝试重新连接
                if (mPortStatus != 2) {
                    if (mPortParam[0] != null) {
                        mPortParam[0].setPortOpenState(false);
                    }

                    connectToDevice(listener);
                }

                // 开启查询打印机状态
                startPrintTicketQueryPrinterState(data, listener);

            }
        } catch (Exception e) {
            ExceptionUtil.pST(e);

            LogToFile.e("小票打印机状态查询错误！详情: ===> ", LogToFile.getCatchInfo(e));
            if (listener != null) {
                listener.printFailed(StringUtil.getValue(e.getMessage()));
            }
        }
    }

    @Override
    public void printOrderingTicket(byte[] data, PrinterListener listener) {
        // Consumption, refund and summary handover bills go out as receipts, like the settle bill.
        printSettleTicket(data, listener);
    }

    /**
     * Does nothing and calls no listener method.
     */
    @Override
    public void printOrderAdd(byte[] data, PrinterListener listener) {

    }

    /**
     * Does nothing and calls no listener method.
     */
    @Override
    public void printOrderRefund(byte[] data, PrinterListener listener) {

    }

    /**
     * 开启查询小票机状态
     */
    private synchronized void startPrintTicketQueryPrinterState(final byte[] data, final PrinterListener listener) {
        // Starting a new poll cancels any pending one, so an earlier ticket still waiting is
        // dropped and its listener never hears back.
        if (printTicketTimerTask != null) {
            printTicketTimerTask.cancel();
            printTicketTimerTask = null;
            printTicketQueryCount = 0;
        }
        if (printTicketTimer != null) {
            printTicketTimer.cancel();
            printTicketTimer = null;
            printTicketQueryCount = 0;
        }

        printTicketTimer = new Timer();
        printTicketTimerTask = new TimerTask() {

            @Override
            public void run() {
                synchronized (PosinPrinterDevice.this) {
                    // A task that was already running when it was replaced sees a different
                    // current task here and quits without printing.
                    if (printTicketTimerTask != this) {
                        return;
                    }
                    // The count is bumped under the instance lock because
                    // startPrintTicketQueryPrinterState resets it while holding the same lock.
                    printTicketQueryCount++;
                }

                try {
                    // The first run is 200 ms after scheduling, then every 200 ms. The count
                    // passes 5 on the sixth run, about 1200 ms in. At that point the data is sent
                    // whatever the status, and the outcome comes from sendEscCommand's code. An
                    // exception stops the poll and reports printFailed.
                    if (3 == mGpService.getPrinterConnectStatus(0x00) || printTicketQueryCount > 5) {
                        Logger.i("小票机打印查询次数===> " + printTicketQueryCount);
                        // Reads the status a second time purely for the log, so the logged value
                        // can differ from the one that passed the test.
                        Logger.i("小票机状态 ===> " + mGpService.getPrinterConnectStatus(0x00));

                        // 打印小票
                        sendPrintTicketEscCommand(data, listener);

                        // 关闭查询
                        synchronized (PosinPrinterDevice.this) {
                            // Clears the shared fields only if this task is still the current one,
                            // so a poll started meanwhile is not torn down.
                            if (printTicketTimerTask == this) {
                                printTicketTimerTask.cancel();
                                printTicketTimerTask = null;

                                printTicketTimer.cancel();
                                printTicketTimer = null;

                                printTicketQueryCount = 0;
                            }
                        }
                    }
                } catch (Exception e) {
                    ExceptionUtil.pST(e);

                    // 关闭查询
                    synchronized (PosinPrinterDevice.this) {
                        if (printTicketTimerTask == this) {
                            printTicketTimerTask.cancel();
                            printTicketTimerTask = null;
                            printTicketTimer.cancel();
                            printTicketTimer = null;
                            printTicketQueryCount = 0;
                        }
                    }

                    LogToFile.e("小票打印机状态查询错误！T详情: ===> ", LogToFile.getCatchInfo(e));
                    if (listener != null) {
                        listener.printFailed(StringUtil.getValue(e.getMessage()));
                    }
                }
            }
        };

        // First run after 200 ms, then every 200 ms, all on this poll's own timer thread, so
        // listener callbacks arrive off the caller's thread.
        printTicketTimer.schedule(printTicketTimerTask, 200, 200);
    }


    /**
     * 小票机发送打印小票指令
     */
    private void sendPrintTicketEscCommand(byte[] data, PrinterListener listener) {
        // Base64.DEFAULT inserts line breaks into long output; the service receives this text and
        // not the raw bytes.
        String base64Str = Base64.encodeToString(data, Base64.DEFAULT);

        try {
            int result = mGpService.sendEscCommand(0, base64Str);
            // The reply is used as an index into ERROR_CODE.values(); a value outside that range
            // throws, which the RemoteException catch does not take, so it reaches the caller's
            // handler.
            GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[result];
            if (r != GpCom.ERROR_CODE.SUCCESS) {
                Logger.i("小票机异常 ==> 小票机打印小票异常 ===> " + r);

                if (listener != null) {
                    // getErrorString takes the ordinal and shifts it by one, so ordinal 2 lands on
                    // case 3 and reports "超时".
                    listener.printFailed(getErrorString(r.ordinal()));
                }
            } else {
                Logger.i("小票机正常", "小票机正常执行打印小票" + result);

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

    /**
     * Same status check and reconnect as printTicket, always continuing with the handover poll
     * when the port is not ready.
     */
    @Override
    public void printHandoverBill(byte[] data, PrinterListener listener) {
        try {
            int mPortStatus = mGpService.getPrinterConnectStatus(0);
            if (mPortStatus == 3) {
                // 打印状态正常

                sendPrintHandoverBillEscCommand(data, listener);
            } else {
                Logger.i("====> ", "交接单打印 小票打印机状态状态不为3！尝试重新连接！状态为===> " + mPortStatus);
                LogToFile.w("小票打印机状态异常！H详情===> ", " 状态不为3！尝试重新连接！状态为===> " + mPortStatus);

                // 尝试重新连接
                if (mPortStatus != 2) {
                    if (mPortParam[0] != null) {
                        mPortParam[0].setPortOpenState(false);
                    }

                    connectToDevice(listener);
                }

                // 开启查询打印机状态
                startPrintHandoverBillQueryPrinterState(data, listener);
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
     * 开启查询小票机状态
     */
    private void startPrintHandoverBillQueryPrinterState(final byte[] data, final PrinterListener listener) {
        // Restarts the handover poll with the same 200 ms schedule and the same six-run limit as
        // the ticket poll; a pending handover bill is dropped without a callback.
        if (printHandoverBillTimerTask != null) {
            printHandoverBillTimerTask.cancel();
            printHandoverBillTimerTask = null;
            printHandoverBillQueryCount = 0;
        }
        if (printHandoverBillTimer != null) {
            printHandoverBillTimer.cancel();
            printHandoverBillTimer = null;
            printHandoverBillQueryCount = 0;
        }

        printHandoverBillTimer = new Timer();
        printHandoverBillTimerTask = new TimerTask() {

            @Override
            public void run() {
                // With 200 ms spacing, run 6 at about 1200 ms is the first where the count exceeds
                // 5 and sending is forced.
                printHandoverBillQueryCount++;

                try {
                    if (3 == mGpService.getPrinterConnectStatus(0x00) || printHandoverBillQueryCount > 5) {
                        Logger.i("小票机打印查询次数===> " + printHandoverBillQueryCount);
                        Logger.i("小票机状态 ===> " + mGpService.getPrinterConnectStatus(0x00));

                        // 打印交接单
                        sendPrintHandoverBillEscCommand(data, listener);

                        // 关闭查询
                        printHandoverBillTimerTask.cancel();
                        printHandoverBillTimerTask = null;

                        printHandoverBillTimer.cancel();
                        printHandoverBillTimer = null;

                        printHandoverBillQueryCount = 0;
                    }
                } catch (Exception e) {
                    // Cancels this task first, then clears the shared fields only when they still
                    // point to it, so a poll started in the meantime survives.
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
     * 小票机发送打印交接单指令
     */
    private void sendPrintHandoverBillEscCommand(byte[] data, PrinterListener listener) {
        String base64Str = Base64.encodeToString(data, Base64.DEFAULT);

        try {
            int result = mGpService.sendEscCommand(0, base64Str);
            // Same ordinal lookup as the ticket sender; only the log text differs between the two
            // senders.
            GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[result];
            if (r != GpCom.ERROR_CODE.SUCCESS) {
                Logger.e("小票机打印交接单异常！");

                if (listener != null) {
                    listener.printFailed(getErrorString(r.ordinal()));
                }
            } else {
                Logger.i("小票机正常", "小票机正常执行打印交接单" + result);

                if (listener != null) {
                    listener.printSucceed();
                }
            }
        } catch (RemoteException e) {
            Logger.i("小票机异常 小票机打印交接单异常");
            ExceptionUtil.pST(e);

            if (listener != null) {
                listener.printFailed(e.getMessage());
            }
        }
    }

    /**
     * The drawer is fired through the device SDK, not the print service, yet the request still
     * waits on port 0's print-service status.
     */
    @Override
    public void openCashBox(byte[] data, CashBoxListener listener) {
        try {
            // An unbound service makes this call throw, and the catch below turns it into
            // openCashBoxError.
            int mPortStatus = mGpService.getPrinterConnectStatus(0);
            if (mPortStatus == 3) {
                // 打印状态正常

                sendOpenCashBoxCommand(data, listener);
            } else {
                Logger.i("开启钱箱 小票打印机状态状态不为3！尝试重新连接！状态为===> "+ mPortStatus);
                LogToFile.w("小票打印机状态异常！O详情===> ", " 状态不为3！尝试重新连接！状态为===> "+ mPortStatus);

                // 尝试重新连接
                if (mPortStatus != 2) {
                    if (mPortParam[0] != null) {
                        mPortParam[0].setPortOpenState(false);
                    }

                    // The CashBoxListener is passed as the connect listener, so it may also
                    // receive connect results.
                    connectToDevice(listener);
                }

                // 开启查询打印机状态
                startOpenCashBoxQueryPrinterState(data, listener);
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
     * 开启查询小票机状态
     */
    private void startOpenCashBoxQueryPrinterState(final byte[] data, final CashBoxListener listener) {
        // Replacing the drawer poll drops any drawer request still waiting, without calling its
        // listener.
        if (openBoxTimerTask != null) {
            openBoxTimerTask.cancel();
            openBoxTimerTask = null;
            openBoxQueryCount = 0;
        }
        if (openBoxTimer != null) {
            openBoxTimer.cancel();
            openBoxTimer = null;
            openBoxQueryCount = 0;
        }

        openBoxTimer = new Timer();
        openBoxTimerTask = new TimerTask() {

            @Override
            public void run() {
                // Counts runs so that after about 1200 ms the drawer is fired even if the status
                // never reaches 3.
                openBoxQueryCount++;

                try {
                    // A status of 3 or the sixth run fires the drawer and then ends this poll on
                    // both its task and timer.
                    if (3 == mGpService.getPrinterConnectStatus(0x00) || openBoxQueryCount > 5) {
                        Logger.i("小票机打印查询次数===> " + openBoxQueryCount);
                        Logger.i("小票机状态 ===> " + mGpService.getPrinterConnectStatus(0x00));

                        // 打开钱箱
                        sendOpenCashBoxCommand(data, listener);

                        // 关闭查询
                        openBoxTimerTask.cancel();
                        openBoxTimerTask = null;

                        openBoxTimer.cancel();
                        openBoxTimer = null;

                        openBoxQueryCount = 0;
                    }
                } catch (Exception e) {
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
     * 发送打开钱箱的指令
     *
     * @param listener 设备状态回调
     */
    private void sendOpenCashBoxCommand(byte[] data, CashBoxListener listener) {
        // The byte array argument is not sent anywhere; only the SDK pin pulse opens the drawer.
        Logger.i("小票机发送钱箱指令！");
        try {
            // Throwable is caught so Errors from the SDK, not only exceptions, end up in
            // openCashBoxError rather than on the timer thread.
            CashDrawer.newInstance().kickOutPin2(100);

            if (listener != null) {
                listener.openCashBoxSuccess();
            }
        } catch (Throwable throwable) {
            ExceptionUtil.pST(throwable);

            Logger.e("小票机异常  小票机打开钱箱异常");
            if (listener != null) {
                listener.openCashBoxError(StringUtil.getValue(throwable.getMessage()));
            }
        }
    }

    /************************************************************************************************/
    private void connection() {
        // Binding is skipped while a connection is held. bindService with BIND_AUTO_CREATE starts
        // the service when needed. The result arrives in onServiceConnected.
        if (conn != null) {
            return;
        }
        conn = new PrinterServiceConnection();
        Intent intent = new Intent(context, GpPrintService.class);
        // BIND_AUTO_CREATE starts the service if it is not running; onServiceConnected then
        // initialises ports and opens port 0.
        context.bindService(intent, conn, Context.BIND_AUTO_CREATE); // bindService
    }

    /**
     * Must run after mGpService is set, since getConnectState reads live status from it for each
     * port.
     */
    private void initPortParam() {
        boolean[] state = getConnectState();

        for (int i = 0; i < 3; i++) {
            PortParamDataBase database = new PortParamDataBase(context);

            mPortParam[i] = new PortParameters();
            // The object returned by the database query replaces the one just created, so the
            // stored values for port i are what is kept.
            mPortParam[i] = database.queryPortParamDataBase("" + i);
            // Type 2 overrides whatever type was stored, for every port.
            mPortParam[i].setPortType(2);
            // A port is marked open only if its live status was 3 at this moment, which decides
            // whether connectToDevice will try to open port 0.
            mPortParam[i].setPortOpenState(state[i]);
        }
    }


    /**
     * Bridges the service lifecycle to this instance; it is created fresh for each binding by
     * connection().
     */
    class PrinterServiceConnection implements ServiceConnection {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mGpService = null;
            if (connectListener != null) {
                connectListener.connectFailed("连接失败");
            }
            // Unbinding here also clears conn, which is what lets a later connected() call bind
            // again.
            disConnected();
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Only the first delivery for a binding initialises ports and opens port 0; a repeat
            // while mGpService is set is ignored.
            if (mGpService == null) {
                // 获取服务对象

                mGpService = GpService.Stub.asInterface(service);
                initPortParam(); // 初始化端口参数

                // No listener is passed, so the result goes to the listener stored by connected().
                connectToDevice(null);
            }
        }
    }

    /**
     * Returns one flag per port 0 to 2; a RemoteException on one port leaves that flag false and
     * moves on to the next.
     */
    private boolean[] getConnectState() {
        boolean[] state = new boolean[3];
        for (int i = 0; i < 3; i++) {
            state[i] = false;
        }
        for (int i = 0; i < 3; i++) {
            try {
                // Only status 3 counts as open, matching the readiness test used by the print
                // paths.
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
     * Expects an ERROR_CODE ordinal; the cases below count from 1, one above the ordinal.
     * Anything outside 0..12 yields "未知错误".
     */
    private String getErrorString(int errorCode) {
        String errorString = "";
        // Example: ERROR_CODE ordinal 4 becomes case 5 and returns "小票打印机已经打开"; ordinal 0 becomes
        // case 1, "成功".
        switch (errorCode + 1) {
        case 13:
            errorString = "小票打印机端口连接";
            break;
        case 12:
            errorString = "无效的蓝牙地址";
            break;
        case 11:
            errorString = "小票打印机端口未开启";
            break;
        case 10:
            errorString = "请开启蓝牙";
            break;
        case 9:
            errorString = "小票打印机不支持蓝牙";
            break;
        case 8:
            errorString = "无效的返回对象";
            break;
        case 7:
            errorString = "无效的IP地址";
            break;
        case 6:
            errorString = "无效的端口号";
            break;
        case 5:
            errorString = "小票打印机已经打开";
            break;
        case 4:
            errorString = "无效设备参数";
            break;
        case 3:
            errorString = "超时";
            break;
        case 2:
            errorString = "失败";
            break;
        case 1:
            errorString = "成功";
            break;
        default:
            errorString = "未知错误";
            break;
        }
        return errorString;
    }

    /**
     * Acts only while port 0 is flagged closed; otherwise it returns without any callback. A given
     * listener takes precedence over the stored one, and only one of them is told. If openPort
     * throws, only connectFailed is reported and nothing is decoded.
     */
    private void connectToDevice(PrinterConnectListener listener) {
        int openResult = 0;

        // Requires initPortParam to have filled slot 0; once the port is flagged open this method
        // does nothing, so callers reset the flag first to force a reopen.
        if (mPortParam != null && mPortParam.length >= 1 && !mPortParam[0].getPortOpenState()) {
            try {
                Logger.i("" + mPortParam[0].getPortType());
                Logger.i(mPortParam[0].getUsbDeviceName());

                // Opens port 0 with the stored port type and the configured device name, then the
                // result code is interpreted below.
                openResult = mGpService.openPort(0, mPortParam[0].getPortType(), Constant.printerDeviceName, 0);
            } catch (RemoteException e) {

                Logger.e("小票打印机端口打开错误！！详情：：" + e.getMessage());
                ExceptionUtil.pST(e);

                LogToFile.e("小票打印机端口打开错误！！详情：", LogToFile.getCatchInfo(e));


                if (listener != null) {
                    listener.connectFailed(StringUtil.getValue(e.getMessage()));
                } else if (connectListener != null) {
                    connectListener.connectFailed(StringUtil.getValue(e.getMessage()));
                }
                return;
            }

            // openPort's integer is taken as an ERROR_CODE ordinal, the same convention as
            // sendEscCommand's reply.
            GpCom.ERROR_CODE errorCode = GpCom.ERROR_CODE.values()[openResult];
            if (errorCode != GpCom.ERROR_CODE.SUCCESS) {
                // A port that is already open is reported as connectSucceed, not as a failure.
                if (errorCode == GpCom.ERROR_CODE.DEVICE_ALREADY_OPEN) {
                    Logger.i("打印设备端口已经打开。");

                    if (listener != null) {
                        listener.connectSucceed();
                    } else if (connectListener != null) {
                        connectListener.connectSucceed();
                    }
                } else {
                    Logger.i("打印设备" + getErrorString(errorCode.ordinal()) + " 请重试！");

                    if (listener != null) {
                        listener.connectFailed(getErrorString(errorCode.ordinal()));
                    } else if (connectListener != null) {
                        connectListener.connectFailed(getErrorString(errorCode.ordinal()));
                    }
                }
            } else {
                Logger.i("打印设备端口打开成功。");

                if (listener != null) {
                    listener.connectSucceed();
                } else if (connectListener != null) {
                    connectListener.connectSucceed();
                }
            }
        }
    }

    // 普通票据模式
    private void sendReceipt(PrinterListener listener) {
        // Builds a fixed sample receipt with styled text, a raster image, a Code128 barcode, a QR
        // code and a drawer pulse, then sends it on mPrinterIndex.
        EscCommand esc = new EscCommand();

        esc.addInitializePrinter();

        esc.addPrintAndFeedLines((byte) 3);// 走纸3行
        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);// 设置打印居中
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF);// 设置为倍高倍宽
        esc.addText("Sample\n"); // 打印文字
        esc.addPrintAndLineFeed();

        // 打印文字
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);// 取消倍高倍宽
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);// 设置打印左对齐
        esc.addText("Print text\n"); // 打印文字
        esc.addText("Welcome to use SMARNET printer!\n"); // 打印文字

        // 打印繁体中文 需要打印机支持繁体字库
        String message = "佳博智匯票據打印機\n";
        esc.addText(message, "GB2312");
        esc.addPrintAndLineFeed();

        /* 按绝对位置打印文字 */
        esc.addText("智汇"); // 打印文字
        esc.addSetHorAndVerMotionUnits((byte) 7, (byte) 0);
        esc.addSetAbsolutePrintPosition((short) 6);
        esc.addText("网络");
        esc.addSetAbsolutePrintPosition((short) 10);
        esc.addText("设备");
        esc.addPrintAndLineFeed();

        /*
         * 打印图片
         */
        esc.addText("Print bitmap!\n"); // 打印文字
        // Decoded from the library's drawable on every call; the bitmap is passed to the command
        // builder at width 384.
        Bitmap b = BitmapFactory.decodeResource(context.getResources(), R.drawable.gprinter);

        esc.addRastBitImage(b, 384, 0); // 打印图片

        /*
         * 打印一维条码
         */
        esc.addText("Print code128\n"); // 打印文字
        esc.addSelectPrintingPositionForHRICharacters(EscCommand.HRI_POSITION.BELOW);// 设置条码可识别字符位置在条码下方
        esc.addSetBarcodeHeight((byte) 60); // 设置条码高度为60点
        esc.addSetBarcodeWidth((byte) 1); // 设置条码单元宽度为1
        esc.addCODE128(esc.genCodeB("SMARNET")); // 打印Code128码
        esc.addPrintAndLineFeed();

		 /*
         * QRCode命令打印
		 */
        esc.addText("Print QRcode\n"); // 打印文字
        esc.addSelectErrorCorrectionLevelForQRCode((byte) 0x31); // 设置纠错等级
        esc.addSelectSizeOfModuleForQRCode((byte) 3);// 设置qrcode模块大小
        esc.addStoreQRCodeData("www.smarnet.cc");// 设置qrcode内容
        esc.addPrintQRCode();// 打印QRCode
        esc.addPrintAndLineFeed();

		/* 打印文字 */
        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);// 设置打印居中
        esc.addText("Completed!\r\n"); // 打印结束

        // 开钱箱
        esc.addGeneratePlus(LabelCommand.FOOT.F5, (byte) 255, (byte) 255);

        esc.addPrintAndFeedLines((byte) 8);// 走纸8行

		/*
         * 发送数据
		 */
        Vector<Byte> datas = esc.getCommand(); //发送数据
        // The command Vector of boxed bytes is flattened to a byte array before Base64 encoding.
        byte[] bytes = GpUtils.ByteTo_byte(datas);
        String sss = Base64.encodeToString(bytes, Base64.DEFAULT);
        int rs;
        try {
            rs = mGpService.sendEscCommand(mPrinterIndex, sss);
            GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rs];
            // On failure the context is cast to BaseActivity for a toast, so a non-activity
            // context throws here instead of reaching the listener.
            if (r != GpCom.ERROR_CODE.SUCCESS) {
                ((BaseActivity) context).showToastShort(context, GpCom.getErrorText(r));

                if (listener != null) {
                    listener.printFailed(getErrorString(r.ordinal()));
                }
            } else if (listener != null) {
                listener.printSucceed();
            }
        } catch (RemoteException e) {
            ExceptionUtil.pST(e);

            if (listener != null) {
                listener.printFailed(StringUtil.getValue(e.getMessage()));
            }
        }
    }


    /**
     * 此方法将发送一组票据模式的打印命令，并且打印完成后接收到打印机发送过来的打印完成相关广播
     */
    private void sendReceiptWithResponse() {
        // Builds the same sample as sendReceipt without the image and appends a printer status
        // query; no listener is involved, and failures only show a toast.
        EscCommand esc = new EscCommand();

        esc.addInitializePrinter();

        esc.addPrintAndFeedLines((byte) 3);// 走纸3行
        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);// 设置打印居中
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.ON, EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF);// 设置为倍高倍宽
        esc.addText("Sample\n"); // 打印文字
        esc.addPrintAndLineFeed();

        // 打印文字
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);// 取消倍高倍宽
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);// 设置打印左对齐
        esc.addText("Print text\n"); // 打印文字
        esc.addText("Welcome to use SMARNET printer!\n"); // 打印文字

        // 打印繁体中文 需要打印机支持繁体字库
        String message = "佳博智匯票據打印機\n";
        esc.addText(message, "GB2312");
        esc.addPrintAndLineFeed();

        // 按绝对位置打印文字
        esc.addText("智汇"); // 打印文字
        esc.addSetHorAndVerMotionUnits((byte) 7, (byte) 0);
        esc.addSetAbsolutePrintPosition((short) 6);
        esc.addText("网络");
        esc.addSetAbsolutePrintPosition((short) 10);
        esc.addText("设备");
        esc.addPrintAndLineFeed();

		/* 打印一维条码 */
        esc.addText("Print code128\n"); // 打印文字
        esc.addSelectPrintingPositionForHRICharacters(EscCommand.HRI_POSITION.BELOW);// 设置条码可识别字符位置在条码下方
        esc.addSetBarcodeHeight((byte) 60); // 设置条码高度为60点
        esc.addSetBarcodeWidth((byte) 1); // 设置条码单元宽度为1
        esc.addCODE128(esc.genCodeB("SMARNET")); // 打印Code128码
        esc.addPrintAndLineFeed();

		/*
         * QRCode命令打印
		 */
        esc.addText("Print QRcode\n"); // 打印文字
        esc.addSelectErrorCorrectionLevelForQRCode((byte) 0x31); // 设置纠错等级
        esc.addSelectSizeOfModuleForQRCode((byte) 3);// 设置qrcode模块大小
        esc.addStoreQRCodeData("www.smarnet.cc");// 设置qrcode内容
        esc.addPrintQRCode();// 打印QRCode
        esc.addPrintAndLineFeed();

		/* 打印文字 */
        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);// 设置打印居中
        esc.addText("Completed!\r\n"); // 打印结束

        // 开钱箱
        esc.addGeneratePlus(LabelCommand.FOOT.F5, (byte) 255, (byte) 255);

        // 走纸8行
        esc.addPrintAndFeedLines((byte) 8);

        // 查询打印机状态
        esc.addQueryPrinterStatus();

        // Nothing is sent until getCommand collects everything added above in order.
        Vector<Byte> datas = esc.getCommand(); // 获取之前添加的指令集

        byte[] bytes = GpUtils.ByteTo_byte(datas); // 将指令集转换成字节

        String sss = Base64.encodeToString(bytes, Base64.DEFAULT); // 将字节转换成字符串

        int rs; // 发送结果码

        try {
            // Uses mPrinterIndex like sendReceipt, while the handover builder sends to port 0.
            rs = mGpService.sendEscCommand(mPrinterIndex, sss);
            GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rs];
            if (r != GpCom.ERROR_CODE.SUCCESS) {
                ((BaseActivity) context).showToastShort(context, GpCom.getErrorText(r));
            }
        } catch (RemoteException e) {
            ExceptionUtil.pST(e);
        }
    }

    /**
     * 此方法将发送一组票据模式的交接单打印命令
     */
    private void sendHandoverBillWithResponse() {
        // Builds a fixed handover-style bill from literal sample values, a local logo and the
        // current time, and sends it to port 0.
        EscCommand esc = new EscCommand();

        esc.addInitializePrinter();

        esc.addSetLineSpacing((byte) 20);
        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);// 设置打印居中

        // 打印logo图片
        Bitmap logoBitmap = null;
        if (logoBitmap == null) {
            try {
                Logger.i("小票机获取网络logo失败，打印本地logo!");
                BitmapFactory.Options optBitmap = new BitmapFactory.Options();

                // The Options object is created but not passed to decodeResource, so its fields
                // keep their defaults in the check below.
                logoBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.print_logo);

                // 防止本地logo图片被损坏
                if (optBitmap.mCancel || optBitmap.outWidth == -1 || optBitmap.outHeight == -1) {
                    Logger.i("本地logo图片已损毁！！！！");
                    logoBitmap = null;
                }else {
                    Logger.i("本地logo图片完整！！！！");
                }

            } catch (Exception e) {
                e.printStackTrace();
                logoBitmap = null;
            }
        }

        // The logo is printed at its own pixel width and then recycled to free its pixel memory.
        if (logoBitmap != null) {
            esc.addRastBitImage(logoBitmap, logoBitmap.getWidth(), 0);
            esc.addPrintAndLineFeed();
            logoBitmap.recycle();
        }

        // 打印门店
        esc.addSelectPrintModes(EscCommand.FONT.FONTB, EscCommand.ENABLE.OFF, EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);
        esc.addText("示例门店");
        esc.addPrintAndFeedLines((byte) 1);
        esc.addPrintAndLineFeed();

        // 打印地址
        esc.addSelectPrintModes(EscCommand.FONT.FONTB, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);
        esc.addText("地址：");
        esc.addText("示例市示例区示例路1号");
        esc.addPrintAndFeedLines((byte) 1);
        esc.addPrintAndLineFeed();

        // 打印订单编号
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
        esc.addText("账单号：");
        esc.addText("20171130154551464664");
        esc.addPrintAndLineFeed();

        // 打印服务员
        esc.addText("服务员：");
        esc.addText("小红");
        esc.addPrintAndLineFeed();

        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
        esc.addText("————————————————");
        esc.addPrintAndLineFeed();

        // 打印商品标题
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
        // Header columns start at absolute positions 0, 195 and 290, and each item row below
        // reuses 195 and 290 to line up under them.
        esc.addSetAbsolutePrintPosition((short) 0);
        esc.addText("品名");
        esc.addSetAbsolutePrintPosition((short) 195);
        esc.addText("数量");
        esc.addSetAbsolutePrintPosition((short) 290);
        esc.addText("金额");
        esc.addSetLineSpacing((byte) 5);
        esc.addPrintAndLineFeed();
        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
        esc.addText("————————————————");
        esc.addPrintAndLineFeed();
        esc.addSetLineSpacing((byte) 40);
        esc.addPrintAndLineFeed();

        // 打印商品
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
        // Five sample rows; for i = 2 the row reads "地方特产3" with 7.5 × 3 = 22.5 and 10.8 × 3 ≈
        // 32.4, each passed to StringUtil.doubleFormat with 1 as its second argument.
        for (int i = 0; i < 5; i++) {
            esc.addText("地方特产" + (i + 1));
            esc.addSetAbsolutePrintPosition((short) 195);
            esc.addText( StringUtil.doubleFormat(7.5 * (i+1),1));
            esc.addSetAbsolutePrintPosition((short) 290);
            esc.addText( StringUtil.doubleFormat(10.8 * (i+1),1));
            esc.addPrintAndLineFeed();
        }

        esc.addText("\n");
        esc.addText("********************************");
        esc.addPrintAndFeedLines((byte) 2);

        // 打印合计金额信息
        esc.addSetAbsolutePrintPosition((short) 38);
        esc.addText("总计");
        esc.addSetAbsolutePrintPosition((short) 140);
        esc.addText( StringUtil.doubleFormat(1654.75,1));
        esc.addSetAbsolutePrintPosition((short) 238);
        esc.addText("折扣");
        esc.addSetAbsolutePrintPosition((short) 300);
        esc.addText(StringUtil.doubleFormat(135.54,1));
        esc.addText("\n");
        esc.addPrintAndLineFeed();

        // 打印款式信息
        esc.addSetAbsolutePrintPosition((short) 38);
        esc.addText("余额+支付宝");
        esc.addText("\n");
        esc.addPrintAndLineFeed();

        // 打印件数信息
        esc.addSetAbsolutePrintPosition((short) 38);
        esc.addText("购买商品件数合计");
        esc.addSetAbsolutePrintPosition((short) 258);
        esc.addText("5");
        esc.addText("\n");
        esc.addPrintAndLineFeed();

        // 打印找零信息
        esc.addSetAbsolutePrintPosition((short) 38);
        esc.addText("找零");
        esc.addSetAbsolutePrintPosition((short) 258);
        esc.addText( StringUtil.doubleFormat(21.58,1));
        esc.addText("\n");
        esc.addPrintAndLineFeed();

        // 打印实付信息
        esc.addSetAbsolutePrintPosition((short) 38);
        esc.addText("实付");
        esc.addSetAbsolutePrintPosition((short) 245);
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);
        esc.addText( StringUtil.doubleFormat(700.545,1));
        esc.addSelectPrintModes(EscCommand.FONT.FONTB, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);
        esc.addText("元");
        esc.addPrintAndFeedLines((byte) 1);
        esc.addPrintAndLineFeed();

        esc.addText("********************************");
        esc.addPrintAndFeedLines((byte) 1);
        esc.addPrintAndLineFeed();

        // 打印日期
        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);// 设置打印居中
        // Time comes before the date, with two spaces between, in the device's default locale.
        DateFormat format = new SimpleDateFormat("HH:mm:ss  yyyy-MM-dd", Locale.getDefault());
        esc.addText(format.format(new Date()));
        esc.addPrintAndFeedLines((byte) 1);

        esc.addSetRelativePrintPositon((short) 25);
        esc.addText("谢谢惠顾，欢迎下次光临！");
        esc.addPrintAndFeedLines((byte) 1);

        esc.addText("000-00000000");
        esc.addPrintAndFeedLines((byte) 4);
        esc.addPrintAndLineFeed();

        Vector<Byte> datas = esc.getCommand(); // 获取之前添加的指令集

        byte[] bytes = GpUtils.ByteTo_byte(datas); // 将指令集转换成字节

        String sss = Base64.encodeToString(bytes, Base64.DEFAULT); // 将字节转换成字符串

        int rs; // 发送结果码

        try {
            // Failures show a toast via the BaseActivity cast; a RemoteException is only logged.
            rs = mGpService.sendEscCommand(0, sss);
            GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rs];
            if (r != GpCom.ERROR_CODE.SUCCESS) {
                ((BaseActivity) context).showToastShort(context, GpCom.getErrorText(r));
            }
        } catch (RemoteException e) {
            Logger.i("小票机异常 小票机打印交接单异常");
        }
    }
    /************************************************************************/

    /**
     * 对返回的结果进行广播处理
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        // Handles the two actions registered in connected(); the context parameter here shadows
        // the field.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();   //广播的动作

            Log.d("TAG",action);

            // Without an action there is nothing to route, so the broadcast is ignored.
            if (action == null) {
                return;
            }

            switch (action) {
            case "action.device.real.status":                        //查询打印机实时状态
                // A missing request code reads as -1, which matches none of the constants and so
                // does nothing.
                int requestCode = intent.getIntExtra("printer.request_code", -1);
                if (requestCode == MAIN_QUERY_PRINTER_STATUS) {
                    // A missing status reads as 16, which takes the else branch and sets only the
                    // 0x10 bit, giving "打印机 查询超时".
                    int status = intent.getIntExtra("action.printer.real.status", 16);
                    String str;
                    if (status == 0) {
                        str = "打印机正常";
                    } else {
                        str = "打印机 ";
                        // Each set bit appends its label in bit order; for status 6 the text is
                        // "打印机 缺纸开盖".
                        if ((byte) (status & 1) > 0) {
                            str += "脱机";
                        }
                        if ((byte) (status & 2) > 0) {
                            str += "缺纸";
                        }
                        if ((byte) (status & 4) > 0) {
                            str += "开盖";
                        }
                        if ((byte) (status & 8) > 0) {
                            str += "出错";
                        }
                        if ((byte) (status & 0x10) > 0) {
                            str += "查询超时";
                        }
                    }

                    ((BaseActivity) context).showToastShort(context, "打印机：" + mPrinterIndex + " 状态：" + str);
                } else if (requestCode == REQUEST_PRINT_RECEIPT) {  //查询打印机状态是否正常，如果正常打印票据
                    // Only a status of exactly 0 prints the sample receipt, with no listener; any
                    // set bit shows a toast instead.
                    int status = intent.getIntExtra("action.printer.real.status", 16);
                    if (status == 0) {
                        sendReceipt(null);
                    } else {
                        Toast.makeText(context, "打印机状态错误:" + GPrinterDevice.getStatusString(status), Toast.LENGTH_SHORT).show();
                    }
                } else if(requestCode == REQUEST_PRINT_HANDOVER_BILL){
                    // For this request code a clean status is only logged; nothing is printed from
                    // this branch.
                    int status = intent.getIntExtra("action.printer.real.status", 16);
                    if (status == 0) {
                        Logger.i("打印交接单查询小票机状态正常！");
                    } else {
                        Toast.makeText(context, "打印机状态错误:" + GPrinterDevice.getStatusString(status), Toast.LENGTH_SHORT).show();
                    }
                }

                break;
            case "action.device.receipt.response":                       //票据模式下可连续打印，需要做处理
                // Decrements before testing, so with 3 copies the first two broadcasts each send
                // one more and the third stops at 0.
                if (--mTotalCopies > 0) {
                    // isHandover picks the handover sample; otherwise the plain sample with its
                    // status query is sent.
                    if (isHandover) {
                        sendHandoverBillWithResponse();
                    } else {
                        sendReceiptWithResponse();
                    }
                }
                break;
            }
        }
    };
}
