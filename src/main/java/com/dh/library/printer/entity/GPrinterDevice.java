/*
 * Drives a receipt printer through the bound GpPrintService. connected() binds the service and
 * registers a status receiver; once the binder arrives, the saved port settings are loaded and
 * port 0 is opened. Print and cash-drawer requests first ask for the port-0 status. At 3 they send
 * Base64-encoded ESC bytes at once; otherwise they reopen the port when needed and hand the bytes
 * to a 200 ms polling timer, which sends once the status reaches 3 or on the sixth tick. Results
 * go back through PrinterListener or CashBoxListener callbacks. The single instance, its service
 * handle, port parameters and per-flow timers are shared state, so connected() must run and the
 * service must bind before a print call can reach the printer.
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

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * 佳博打印机
 */
public class GPrinterDevice implements PrinterInterface {

    /**
     * Request codes that mBroadcastReceiver compares with the printer.request_code extra of
     * real-status broadcasts. MAIN_QUERY_PRINTER_STATUS, REQUEST_PRINT_RECEIPT and
     * REQUEST_PRINT_HANDOVER_BILL each select a different reply handling there.
     */
    private static final int MAIN_QUERY_PRINTER_STATUS = 0xfe;
    private static final int REQUEST_PRINT_RECEIPT = 0xfc;
    private static final int REQUEST_PRINT_LABEL = 0xfd;
    private static final int REQUEST_PRINT_HANDOVER_BILL = 0xff;

    /**
     * GPrinter 单例
     */
    private static volatile GPrinterDevice gPrinter;

    /**
     * Non-null from the moment binding starts until disConnected(). connection() uses it as the
     * guard against binding twice, and disConnected() only unbinds and unregisters while it is
     * set.
     */
    private PrinterServiceConnection conn = null;

    /**
     * Binder proxy to the print service, null until onServiceConnected and again after a
     * disconnect. Every print, status and port call goes through it, so a call made while it is
     * null throws and lands in that caller's catch block.
     */
    private GpService mGpService = null;

    /**
     * Parameters for ports 0 to 2, filled by initPortParam after binding. Only slot 0 is ever
     * opened by connectToDevice, and the print paths mark slot 0 closed to force a reopen.
     */
    private PortParameters[] mPortParam = new PortParameters[3];

    /**
     * Chooses which sample bill the receipt-response handler resends: the handover bill when true,
     * the receipt otherwise.
     */
    private boolean isHandover = false;

    /**
     * Printer index passed to the service by sendReceipt, sendReceiptWithResponse and sendLabel.
     * The ticket, handover and cash-drawer paths always pass 0 instead.
     */
    private int mPrinterIndex = 0;
    /**
     * Copies left in a continuous run. Each receipt-response broadcast decrements it, and another
     * sample bill is sent while it stays above zero. Example: at 3, three responses take it to 2,
     * 1 and 0 and trigger two resends.
     */
    private int mTotalCopies = 0;

    /**
     * Listener from the first connected() call. connectToDevice falls back to it when its own
     * listener argument is null, and onServiceDisconnected reports through it.
     */
    private PrinterConnectListener connectListener;

    /**
     * 收银小票打印机查询状态次数
     */
    private int printTicketQueryCount = 0;
    /**
     * 交接小票打印机查询状态次数
     */
    private int printHandoverBillQueryCount = 0;
    /**
     * 开启钱箱打印机查询状态次数
     */
    private int openBoxQueryCount = 0;

    /**
     * 打印收银小票机状态查询定时器
     */
    private Timer printTicketTimer;
    /**
     * The ticket counter, timer and task are one flow's state. startPrintTicketQueryPrinterState
     * sets them and they are cleared together, so the counter restarts at 0 for each new poll.
     */
    private TimerTask printTicketTimerTask;

    /**
     * 打印交接小票机状态查询定时器
     */
    private Timer printHandoverBillTimer;
    /**
     * The handover poll's own timer and task, kept apart from the ticket poll so a waiting
     * handover bill and a waiting receipt don't cancel each other.
     */
    private TimerTask printHandoverBillTimerTask;

    /**
     * 打开钱箱机状态查询定时器
     */
    private Timer openBoxTimer;
    /**
     * The cash-drawer poll's own timer and task, separate from both print polls; the counter above
     * belongs with them.
     */
    private TimerTask openBoxTimerTask;

    /**
     * Context from the first getInstance call. It binds the service, registers the receiver and
     * loads drawables, and the toast paths cast it to BaseActivity, so it must be one when those
     * paths run.
     */
    private Context context;

    /**
     * 私有化构造函数
     *
     * @param context
     */
    private GPrinterDevice(Context context) {
        this.context = context;
    }

    /**
     * 用于返回唯一GPrinter实例的方法
     *
     * @return GPrinter
     */
    public static GPrinterDevice getInstance(Context context) {
        // The unlocked check skips the lock once the instance exists, and the volatile field makes
        // the published instance visible to other threads. Only the first caller's context is
        // kept; later contexts are ignored.
        if (gPrinter == null) {
            // 保证异步处理安全操作
            synchronized (GPrinterDevice.class) {
                // 此次判断保证对象不会被重复创建
                if (gPrinter == null) {
                    gPrinter = new GPrinterDevice(context);
                }
            }
        }

        return gPrinter;
    }

    @Override
    public void connected(PrinterConnectListener printerConnectListener) {
        // The listener is stored and connectStart fired only on the first call. Later calls keep
        // the first listener and register again; binding is skipped while a connection is held.
        if (null == connectListener) {
            this.connectListener = printerConnectListener;
            connectListener.connectStart();
        }
        // Binding completes asynchronously and port 0 is opened only later, in onServiceConnected.
        // A print call made right after connected() may therefore still find mGpService null and
        // fail in its catch block.
        connection();
        //注册广播
        // RECEIVER_NOT_EXPORTED exists from API 33 and keeps other apps' broadcasts from reaching
        // the receiver. Older releases only have the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(mBroadcastReceiver, new IntentFilter("action.device.real.status"), Context.RECEIVER_NOT_EXPORTED);
            context.registerReceiver(mBroadcastReceiver, new IntentFilter("action.device.receipt.response"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(mBroadcastReceiver, new IntentFilter("action.device.real.status"));
            context.registerReceiver(mBroadcastReceiver, new IntentFilter("action.device.receipt.response"));
        }
    }

    @Override
    public void disConnected() {
        // The conn check turns a second call into a no-op, so the receiver is unregistered at most
        // once per connection. Clearing mGpService makes later print calls fail in their catch
        // blocks rather than reach the unbound service.
        if (null != conn) {
            context.unbindService(conn); // unBindService
            conn = null;
            mGpService = null;
            context.unregisterReceiver(mBroadcastReceiver);
        }
    }

    @Override
    public void printTest(PrinterListener printerListener) {
        // sendLabel reports its own send result. This catch only sees exceptions it lets through,
        // such as the one raised when the service handle is still null.
        try {
            sendLabel(printerListener);
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (null != printerListener) {
                printerListener.printFailed(StringUtil.getValue(e.getMessage()));
            }
        }

    }

    @Override
    public void printOrderAdd(byte[] content, PrinterListener printerListener) {

    }

    @Override
    public void printOrderRefund(byte[] content, PrinterListener printerListener) {

    }

    @Override
    public void printOrderingTicket(byte[] content, PrinterListener printerListener) {
        // Consumption, refund and summary handover bills go out as receipts, like the settle bill.
        printSettleTicket(content, printerListener);
    }

    /**
     * Prints ticket bytes. When the printer isn't ready, the title decides whether the bytes wait
     * on the handover poll or the ticket poll.
     */
    @Override
    public void printTicket(final byte[] content, final String title, final PrinterListener pl) {
        try {
            // The port-0 status decides the route. At 3, the value getConnectState counts as open,
            // the bytes are sent at once; any other value goes through a polling timer. Only a
            // status other than 2 marks slot 0 closed and reopens the port first, so at 2 the
            // request just waits on the poll.
            int mPortStatus = mGpService.getPrinterConnectStatus(0);
            if (3 != mPortStatus) {
                LogToFile.w("小票打印机状态异常！详情===> ", " 状态不为3！尝试重新连接！状态为===> " + mPortStatus);
                if (2 != mPortStatus) {
                    if (null != mPortParam[0]) {
                        mPortParam[0].setPortOpenState(false);
                    }
                    connectToDevice(pl);
                }

                // A title containing 交接 uses the handover poll, so a handover print and an
                // ordinary ticket can wait at the same time without replacing each other's timer.
                if (title.contains("交接")) {
                    startPrintHandoverBillQueryPrinterState(content, pl);
                } else {
                    startPrintTicketQueryPrinterState(content, pl);
                }
            } else {
                sendTicketEscCommand(content, pl);
            }
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (null != pl) {
                pl.printFailed(StringUtil.getValue(e.getMessage()));
            }
        }
    }

    @Override
    public void printSettleTicket(final byte[] content, final PrinterListener pl) {
        try {
            // Same routing as printTicket, but always through the ticket poll; printOrderingTicket
            // also ends up here.
            int mPortStatus = mGpService.getPrinterConnectStatus(0);
            if (3 != mPortStatus) {
                Logger.i(" 小票打印机状态状态不为3！尝试重新连接！状态为===> " + mPortStatus);
                LogToFile.w("小票打印机状态异常！详情===> ", " 状态不为3！尝试重新连接！状态为===> " + mPortStatus);
                if (2 != mPortStatus) {
                    if (null != mPortParam[0]) {
                        mPortParam[0].setPortOpenState(false);
                    }
                    // pl is passed in as a PrinterConnectListener, so the same listener gets the
                    // connect result and later the print result. The poll below is started
                    // whatever the reopen returned.
                    connectToDevice(pl);
                }
                startPrintTicketQueryPrinterState(content, pl);
            } else {
                sendTicketEscCommand(content, pl);
            }
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            LogToFile.e("小票打印机状态查询错误！详情: ===> ", LogToFile.getCatchInfo(e));
            if (null != pl) {
                pl.printFailed(StringUtil.getValue(e.getMessage()));
            }
        }
    }

    /**
     * 开启查询收银小票打印机状态
     */
    private synchronized void startPrintTicketQueryPrinterState(final byte[] data, final PrinterListener pl) {
        // A previous ticket poll is cancelled here before it sends, so its data is dropped without
        // a callback and only the latest ticket request waits for the printer.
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
        // A new Timer is created each time because a cancelled java.util.Timer rejects further
        // scheduling.
        printTicketTimer = new Timer();
        printTicketTimerTask = new TimerTask() {
            @Override
            public void run() {
                // The counter runs on the timer thread, with ticks 200 ms apart. Example: with the
                // status stuck at 2, counts 1 to 5 at 200 to 1000 ms send nothing, then count 6 at
                // 1200 ms sends anyway and lets sendTicketEscCommand report the outcome.
                printTicketQueryCount++;
                try {
                    if (3 == mGpService.getPrinterConnectStatus(0) || printTicketQueryCount > 5) {
                        Logger.i("小票机打印查询次数===> " + printTicketQueryCount);
                        Logger.i("小票机状态 ===> " + mGpService.getPrinterConnectStatus(0));
                        // sendTicketEscCommand delivers the success or failure callback itself.
                        // The stop call that follows keeps the task from sending the same bytes
                        // again on the next tick.
                        sendTicketEscCommand(data, pl);
                        //key：数据已经发送到打印机，取消定时器
                        stopPrintTicketTimer(this);
                    }
                } catch (Exception e) {
                    // An exception here stops the timer, so the failure is reported once.
                    stopPrintTicketTimer(this);
                    ExceptionUtil.pST(e);
                    LogToFile.e("小票打印机状态查询错误！T详情: ===> ", LogToFile.getCatchInfo(e));
                    if (null != pl) {
                        pl.printFailed(StringUtil.getValue(e.getMessage()));
                    }
                }
            }
        };
        // Delay and period are both 200 ms, so the first status check happens 200 ms after the
        // request, not immediately.
        printTicketTimer.schedule(printTicketTimerTask, 200, 200);
    }

    /**
     * Stops the given ticket poll task, and clears the timer fields only if it is still current.
     */
    private synchronized void stopPrintTicketTimer(TimerTask task) {
        // Cancelling the task alone stops its further runs. When a newer start has already
        // replaced the fields, they are left alone, so a late-finishing old task can't shut down
        // the new poll; the instance lock keeps this check and the start's swap from interleaving.
        task.cancel();
        if (printTicketTimerTask == task) {
            printTicketTimerTask = null;
            // Cancelling the timer from inside its own task is allowed: the running task completes
            // and the timer thread then ends.
            printTicketTimer.cancel();
            printTicketTimer = null;
            printTicketQueryCount = 0;
        }
    }

    /**
     * 发送收银小票数据
     *
     * @param data
     * @param pl
     */
    private void sendTicketEscCommand(byte[] data, PrinterListener pl) {
        try {
            // The service call takes the command as a Base64 string, so the raw ESC bytes are
            // encoded here; DEFAULT also inserts line breaks every 76 characters.
            String footstring = Base64.encodeToString(data, Base64.DEFAULT);

            int rel = mGpService.sendEscCommand(0, footstring);
            // The returned int is used as a position in ERROR_CODE.values() to get back the enum
            // constant that is compared with SUCCESS.
            GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rel];
            if (r != GpCom.ERROR_CODE.SUCCESS) {
                Logger.i("小票机异常 ==> 小票机打印小票异常 ===> " + r);
                if (null != pl) {
                    // Failure text comes from getErrorString applied to the ordinal, whereas the
                    // cash-drawer path uses the library's getErrorText.
                    pl.printFailed(getErrorString(r.ordinal()));
                }
            } else {
                Logger.i("小票机正常", "小票机正常执行打印小票" + rel);
                if (null != pl) {
                    pl.printSucceed();
                }
            }
        } catch (RemoteException e) {
            Logger.i("小票机异常 小票机打印交接单异常");
            ExceptionUtil.pST(e);
            if (null != pl) {
                pl.printFailed(StringUtil.getValue(e.getMessage()));
            }
        }
    }

    @Override
    public void printHandoverBill(final byte[] content, final PrinterListener pl) {
        try {
            // Same status routing as the ticket paths, but the wait happens on the handover timer
            // and its own counter.
            int mPortStatus = mGpService.getPrinterConnectStatus(0);
            if (3 != mPortStatus) {
                Logger.i("====> ", "交接单打印 小票打印机状态状态不为3！尝试重新连接！状态为===> " + mPortStatus);
                LogToFile.w("小票打印机状态异常！H详情===> ", " 状态不为3！尝试重新连接！状态为===> " + mPortStatus);
                if (2 != mPortStatus) {
                    if (null != mPortParam[0]) {
                        mPortParam[0].setPortOpenState(false);
                    }
                    connectToDevice(pl);
                }
                startPrintHandoverBillQueryPrinterState(content, pl);
            } else {
                sendTicketEscCommand(content, pl);
            }
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            LogToFile.e("小票打印机状态查询错误！H详情: ===> ", LogToFile.getCatchInfo(e));
            if (null != pl) {
                pl.printFailed(StringUtil.getValue(e.getMessage()));
            }
        }
    }

    /**
     * 开启查询交接小票打印机状态
     */
    private void startPrintHandoverBillQueryPrinterState(final byte[] data, final PrinterListener pl) {
        // A pending handover poll is replaced here, so only the newest handover bill waits for the
        // printer.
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
                // Same six-tick limit as the ticket poll: the bill is sent when the status reaches
                // 3, or on the sixth tick at about 1200 ms regardless.
                printHandoverBillQueryCount++;
                try {
                    if (3 == mGpService.getPrinterConnectStatus(0) || printHandoverBillQueryCount > 5) {
                        Logger.i("小票机打印查询次数===> " + printHandoverBillQueryCount);
                        Logger.i("小票机状态 ===> " + mGpService.getPrinterConnectStatus(0));
                        sendTicketEscCommand(data, pl);
                        //key：数据已经发送到打印机，取消定时器，交接小票打印只打印一张
                        printHandoverBillTimerTask.cancel();
                        // Clearing the fields after the send means a later printHandoverBill
                        // starts with a fresh counter and timer.
                        printHandoverBillTimerTask = null;
                        printHandoverBillTimer.cancel();
                        printHandoverBillTimer = null;
                        printHandoverBillQueryCount = 0;
                    }
                } catch (Exception e) {
                    // On an exception, this task cancels itself and tears down the timer only
                    // while it is still the current task. The failure is then reported once
                    // through printFailed.
                    cancel();
                    if (printHandoverBillTimerTask == this) {
                        printHandoverBillTimerTask = null;
                        printHandoverBillTimer.cancel();
                        printHandoverBillTimer = null;
                        printHandoverBillQueryCount = 0;
                    }
                    ExceptionUtil.pST(e);
                    LogToFile.e("小票打印机状态查询错误！H详情: ===> ", LogToFile.getCatchInfo(e));
                    if (null != pl) {
                        pl.printFailed(StringUtil.getValue(e.getMessage()));
                    }
                }
            }
        };
        printHandoverBillTimer.schedule(printHandoverBillTimerTask, 200, 200);
    }

    @Override
    public void openCashBox(byte[] value, final CashBoxListener cl) {
        try {
            // Cash-drawer requests follow the same status routing but report through
            // openCashBoxSuccess and openCashBoxError instead of the print callbacks.
            int mPortStatus = mGpService.getPrinterConnectStatus(0);
            if (3 != mPortStatus) {
                Logger.i("开启钱箱 小票打印机状态状态不为3！尝试重新连接！状态为===> " + mPortStatus);
                LogToFile.w("小票打印机状态异常！O详情===> ", " 状态不为3！尝试重新连接！状态为===> " + mPortStatus);
                if (2 != mPortStatus) {
                    if (null != mPortParam[0]) {
                        mPortParam[0].setPortOpenState(false);
                    }
                    // CashBoxListener is accepted here as a PrinterConnectListener, so the connect
                    // success or failure also reaches cl.
                    connectToDevice(cl);
                }
                startOpenCashBoxQueryPrinterState(value, cl);
            } else {
                sendOpenCashBoxCommand(value, cl);
            }
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            LogToFile.e("小票打印机状态查询错误！O详情: ===> ", LogToFile.getCatchInfo(e));
            if (null != cl) {
                cl.openCashBoxError(StringUtil.getValue(e.getMessage()));
            }
        }
    }

    /**
     * 开启钱箱前查询小票打印机状态
     */
    private void startOpenCashBoxQueryPrinterState(final byte[] data, final CashBoxListener cl) {
        // The drawer poll has its own timer, task and counter, so it never cancels a waiting
        // print.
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
                    // Same six-tick limit: at status 3, or at count 6 after about 1200 ms, the
                    // drawer bytes are sent once.
                    if (3 == mGpService.getPrinterConnectStatus(0) || openBoxQueryCount > 5) {
                        Logger.i("小票机打印查询次数===> " + openBoxQueryCount);
                        Logger.i("小票机状态 ===> " + mGpService.getPrinterConnectStatus(0));
                        sendOpenCashBoxCommand(data, cl);
                        //key：数据已经发送到打印机，取消定时器
                        openBoxTimerTask.cancel();
                        openBoxTimerTask = null;
                        openBoxTimer.cancel();
                        openBoxTimer = null;
                        openBoxQueryCount = 0;
                    }
                } catch (Exception e) {
                    // A failing tick stops only its own task, and it clears the shared fields only
                    // while it is still the current one.
                    cancel();
                    if (openBoxTimerTask == this) {
                        openBoxTimerTask = null;
                        openBoxTimer.cancel();
                        openBoxTimer = null;
                        openBoxQueryCount = 0;
                    }
                    ExceptionUtil.pST(e);
                    LogToFile.e("小票打印机状态查询错误！O详情: ===> ", LogToFile.getCatchInfo(e));
                    if (null != cl) {
                        cl.openCashBoxError(StringUtil.getValue(e.getMessage()));
                    }
                }
            }
        };
        openBoxTimer.schedule(openBoxTimerTask, 200, 200);
    }

    /**
     * 发送开启钱箱命令
     *
     * @param data
     * @param cl
     */
    private void sendOpenCashBoxCommand(byte[] data, CashBoxListener cl) {
        try {
            // value goes out unchanged after Base64 encoding, so the caller supplies the complete
            // drawer command bytes.
            String footstring = Base64.encodeToString(data, Base64.DEFAULT);
            int rel = mGpService.sendEscCommand(0, footstring);
            // The ordinal is turned back into ERROR_CODE as in the ticket path; the error text
            // here comes from GpCom.getErrorText rather than getErrorString.
            GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rel];
            if (r != GpCom.ERROR_CODE.SUCCESS) {
                Logger.i("小票机异常  小票机打开钱箱执行异常 " + GpCom.getErrorText(r));
                if (null != cl) {
                    cl.openCashBoxError(GpCom.getErrorText(r));
                }
            } else {
                Logger.i("小票机正常  小票机打开钱箱正常执行" + rel);
                if (null != cl) {
                    cl.openCashBoxSuccess();
                }
            }
        } catch (RemoteException e) {
            Logger.i("小票机异常  小票机打开钱箱异常");
            ExceptionUtil.pST(e);
            if (null != cl) {
                cl.openCashBoxError(StringUtil.getValue(e.getMessage()));
            }
        }
    }

    private void connection() {
        // connected() may run many times, but only the first call, or the first after
        // disConnected(), binds.
        if (null != conn) {
            return;
        }
        conn = new PrinterServiceConnection();
        Intent intent = new Intent(context, GpPrintService.class);
        // BIND_AUTO_CREATE starts the service if it isn't running. The ServiceConnection callbacks
        // arrive later, on the main thread.
        context.bindService(intent, conn, Context.BIND_AUTO_CREATE); // bindService
    }

    /**
     * Receives the bind result. Port 0 is first opened only from here, once the binder is
     * available.
     */
    class PrinterServiceConnection implements ServiceConnection {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the handle first makes print calls fail fast. disConnected() then unbinds
            // and unregisters because conn is still set, so the next connected() binds anew.
            mGpService = null;
            if (null != connectListener) {
                connectListener.connectFailed("连接失败");
            }
            disConnected();
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Only a callback arriving while no handle is held sets up the ports. initPortParam
            // has to come before connectToDevice because it fills mPortParam[0] and its open
            // state.
            if (null == mGpService) {
                mGpService = GpService.Stub.asInterface(service);
                // 查询打印机是否打开
                initPortParam();
                // 打开端口
                connectToDevice(null);
            }
        }
    }

    private void initPortParam() {
        // The live status of each port is read first, so each saved parameter set is marked open
        // only when the service reports 3 for it.
        boolean[] state = getConnectState();
        for (int i = 0; i < 3; i++) {
            // 获取保存本地的端口配置参数
            PortParamDataBase database = new PortParamDataBase(context);
            mPortParam[i] = new PortParameters();
            // Saved settings are looked up under the keys 0, 1 and 2, one per slot, and the port
            // type is then set to 2 whatever was saved.
            mPortParam[i] = database.queryPortParamDataBase("" + i);

            mPortParam[i].setPortType(2);
            mPortParam[i].setPortOpenState(state[i]);
        }
    }

    private boolean[] getConnectState() {
        // All three slots start false. A RemoteException for one port leaves that slot false, and
        // the loop carries on with the next.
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
     * 连接打印机
     */
    private void connectToDevice(PrinterConnectListener pl) {
        // rel stays 0 unless openPort runs. The whole body is skipped when slot 0 is already
        // marked open, so an open port produces no callback at all.
        int rel = 0;
        if (mPortParam != null && mPortParam.length >= 1) {
            PortParameters mPortParams = mPortParam[0];
            // 在未打开端口的情况下，进行打开
            if (!mPortParams.getPortOpenState()) {
                try {
                    Logger.i(mPortParams.getPortType() + "");
                    Logger.i(mPortParams.getUsbDeviceName());
                    // Opens port 0 with the port type from slot 0 and the device name from
                    // Constant; the int result is an ERROR_CODE ordinal.
                    rel = mGpService.openPort(0, mPortParams.getPortType(), Constant.printerDeviceName, 0);
                } catch (RemoteException e) {
                    // Failure and success callbacks go to the caller's listener when one is given,
                    // and otherwise to the stored connectListener.
                    if (null != pl) {
                        pl.connectFailed(StringUtil.getValue(e.getMessage()));
                    } else {
                        if (null != connectListener) {
                            connectListener.connectFailed(StringUtil.getValue(e.getMessage()));
                        }
                    }
                    Logger.e("小票打印机端口打开错误！！详情：：" + e.getMessage());
                    ExceptionUtil.pST(e);
                    LogToFile.e("小票打印机端口打开错误！！详情：", LogToFile.getCatchInfo(e));
                    return;
                }

                GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rel];
                if (r != GpCom.ERROR_CODE.SUCCESS) {
                    // An already-open device is only logged, so neither listener receives
                    // connectSucceed or connectFailed in this case.
                    if (r == GpCom.ERROR_CODE.DEVICE_ALREADY_OPEN) {
                        Logger.i("打印设备端口已经打开。");
                    } else {
                        if (null != pl) {
                            pl.connectFailed(getErrorString(r.ordinal()));
                        } else {
                            if (null != connectListener) {
                                connectListener.connectFailed(getErrorString(r.ordinal()));
                            }
                        }
                        Logger.i("打印设备" + getErrorString(r.ordinal()) + " 请重试！");
                    }
                } else {
                    Logger.i("打印设备端口打开成功。");
                    if (null != pl) {
                        pl.connectSucceed();
                    } else {
                        if (null != connectListener) {
                            connectListener.connectSucceed();
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a demo receipt with styled and positioned text, a bitmap, a CODE128 barcode, a QR
     * code and a drawer pulse, and sends it to mPrinterIndex. The receiver calls it for a
     * REQUEST_PRINT_RECEIPT status reply with status 0.
     */
    public void sendReceipt() {
        EscCommand esc = new EscCommand();
        esc.addInitializePrinter();
        esc.addPrintAndFeedLines((byte) 3);
        // 设置打印居中
        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
        // 设置为倍高倍宽
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF,
                EscCommand.ENABLE.ON, EscCommand.ENABLE.ON,
                EscCommand.ENABLE.OFF);
        // 打印文字
        esc.addText("Sample\n");
        esc.addPrintAndLineFeed();

        /* 打印文字 */
        // 取消倍高倍宽
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF,
                EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF,
                EscCommand.ENABLE.OFF);
        // 设置打印左对齐
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
        // 打印文字
        esc.addText("Print text\n");
        esc.addText("Welcome to use SMARNET printer!\n");
        // 打印繁体中文 需要打印机支持繁体字库
        String message = "佳博智匯票據打印機\n";
        // This line is encoded as GB2312 before it goes into the command; the other addText calls
        // use the builder's default.
        esc.addText(message, "GB2312");
        esc.addPrintAndLineFeed();

        /* 绝对位置 */
        esc.addText("智汇");
        esc.addSetHorAndVerMotionUnits((byte) 7, (byte) 0);
        esc.addSetAbsolutePrintPosition((short) 6);
        esc.addText("网络");
        esc.addSetAbsolutePrintPosition((short) 10);
        esc.addText("设备");
        esc.addPrintAndLineFeed();

        /* 打印图片 */
        esc.addText("Print bitmap!\n");
        Bitmap b = BitmapFactory.decodeResource(context.getResources(), R.drawable.gprinter);
        int width = 384;
        esc.addRastBitImage(b, width, 0);

        /* 打印一维条码 */
        // 打印文字
        esc.addText("Print code128\n");
        // 设置条码可识别字符位置在条码下方
        esc.addSelectPrintingPositionForHRICharacters(EscCommand.HRI_POSITION.BELOW);
        // 设置条码高度为60点
        esc.addSetBarcodeHeight((byte) 60);
        // 设置条码单元宽度为1
        esc.addSetBarcodeWidth((byte) 1);
        // 打印Code128码
        esc.addCODE128(esc.genCodeB("SMARNET"));
        esc.addPrintAndLineFeed();

        /*
         * QRCode命令打印 此命令只在支持QRCode命令打印的机型才能使用。 在不支持二维码指令打印的机型上，则需要发送二维条码图片
         */
        // 打印文字
        esc.addText("Print QRcode\n");
        // 设置纠错等级
        esc.addSelectErrorCorrectionLevelForQRCode((byte) 0x31);
        // 设置qrcode模块大小
        esc.addSelectSizeOfModuleForQRCode((byte) 3);
        // 设置qrcode内容
        esc.addStoreQRCodeData("www.smarnet.cc");
        esc.addPrintQRCode();
        esc.addPrintAndLineFeed();

        // 设置打印居中
        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
        // 打印文字
        esc.addText("Completed!\r\n");
        // 开钱箱
        esc.addGeneratePlus(LabelCommand.FOOT.F5, (byte) 255, (byte) 255);

        esc.addPrintAndFeedLines((byte) 8);

        // The builder's byte vector is flattened to an array and Base64-encoded, as in the ticket
        // path.
        Vector<Byte> datas = esc.getCommand(); // 待发送数据
        byte[] bytes = GpUtils.ByteTo_byte(datas);
        String sss = Base64.encodeToString(bytes, Base64.DEFAULT);
        int rs;
        try {
            rs = mGpService.sendEscCommand(mPrinterIndex, sss);
            GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rs];
            // Only failures surface, as a toast through BaseActivity; a successful send gives no
            // feedback.
            if (r != GpCom.ERROR_CODE.SUCCESS) {
                ((BaseActivity) context).showToastShort(context, GpCom.getErrorText(r));
            }
        } catch (RemoteException e) {
            ExceptionUtil.pST(e);
        }
    }

    /**
     * Same demo receipt without the bitmap, plus a trailing status query. The receiver calls it
     * again on each receipt-response broadcast while mTotalCopies stays above zero and isHandover
     * is false.
     */
    private void sendReceiptWithResponse() {
        EscCommand esc = new EscCommand();
        esc.addInitializePrinter();
        esc.addPrintAndFeedLines((byte) 3);
        // 设置打印居中
        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
        // 设置为倍高倍宽
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF,
                EscCommand.ENABLE.ON, EscCommand.ENABLE.ON,
                EscCommand.ENABLE.OFF);
        // 打印文字
        esc.addText("Sample\n");
        esc.addPrintAndLineFeed();

        /* 打印文字 */
        // 取消倍高倍宽
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.OFF,
                EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF,
                EscCommand.ENABLE.OFF);
        // 设置打印左对齐
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
        // 打印文字
        esc.addText("Print text\n");
        esc.addText("Welcome to use SMARNET printer!\n");
        // 打印繁体中文 需要打印机支持繁体字库
        String message = "佳博智匯票據打印機\n";
        esc.addText(message, "GB2312");
        esc.addPrintAndLineFeed();

        /* 绝对位置 */
        esc.addText("智汇");
        esc.addSetHorAndVerMotionUnits((byte) 7, (byte) 0);
        esc.addSetAbsolutePrintPosition((short) 6);
        esc.addText("网络");
        esc.addSetAbsolutePrintPosition((short) 10);
        esc.addText("设备");
        esc.addPrintAndLineFeed();


        /* 打印一维条码 */
        // 打印文字
        esc.addText("Print code128\n");
        // 设置条码可识别字符位置在条码下方
        esc.addSelectPrintingPositionForHRICharacters(EscCommand.HRI_POSITION.BELOW);
        // 设置条码高度为60点
        esc.addSetBarcodeHeight((byte) 60);
        // 设置条码单元宽度为1
        esc.addSetBarcodeWidth((byte) 1);
        // 打印Code128码
        esc.addCODE128(esc.genCodeB("SMARNET"));
        esc.addPrintAndLineFeed();

        /*
         * QRCode命令打印 此命令只在支持QRCode命令打印的机型才能使用。 在不支持二维码指令打印的机型上，则需要发送二维条码图片
         */
        // 打印文字
        esc.addText("Print QRcode\n");
        // 设置纠错等级
        esc.addSelectErrorCorrectionLevelForQRCode((byte) 0x31);
        // 设置qrcode模块大小
        esc.addSelectSizeOfModuleForQRCode((byte) 3);
        // 设置qrcode内容
        esc.addStoreQRCodeData("www.smarnet.cc");
        esc.addPrintQRCode();
        esc.addPrintAndLineFeed();

        // 设置打印居中
        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
        // 打印文字
        esc.addText("Completed!\r\n");
        // 开钱箱
        esc.addGeneratePlus(LabelCommand.FOOT.F5, (byte) 255, (byte) 255);

        esc.addPrintAndFeedLines((byte) 8);

        // 加入查询打印机状态，用于连续打印
        esc.addQueryPrinterStatus();
        Vector<Byte> datas = esc.getCommand(); // 待发送数据
        byte[] bytes = GpUtils.ByteTo_byte(datas);
        String sss = Base64.encodeToString(bytes, Base64.DEFAULT);
        int rs;
        try {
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
     * Builds a sample bill from fixed text and numbers: an optional logo, a store header, a
     * three-column item table, totals, a timestamp and a footer, all sent to printer 0. The
     * receiver calls it again on receipt-response broadcasts while copies remain and isHandover is
     * true.
     */
    private void sendHandoverBillWithResponse() {
        EscCommand esc = new EscCommand();
        esc.addInitializePrinter();
        esc.addSetLineSpacing((byte) 20);
        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);

        Bitmap logo = null;
        if (logo == null) {
            /* 打印本地logo */
            try {
                Logger.i("小票机获取网络logo失败，打印本地logo!");
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // 从drawable获取图片
                logo = BitmapFactory.decodeResource(context.getResources(), R.drawable.print_logo);
                if (opts.mCancel || opts.outWidth == -1 || opts.outHeight == -1) {
                    Logger.i("本地logo图片已损毁！！！！");
                    logo = null;
                } else {
                    Logger.i("本地logo图片完整！！！！");
                }
            } catch (Exception e) {
                logo = null;
                e.printStackTrace();
            }
        }
        // When the logo is missing or failed to load, the image is simply left out; otherwise the
        // bitmap is recycled right after being added.
        if (logo != null) {
            esc.addRastBitImage(logo, logo.getWidth(), 0);
            esc.addPrintAndLineFeed();
            logo.recycle();
        }

        esc.addSelectPrintModes(EscCommand.FONT.FONTB, EscCommand.ENABLE.OFF, EscCommand.ENABLE.ON,
                EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);
        esc.addText("示例门店"); // 打印文字
        esc.addPrintAndFeedLines((byte) 1);
        esc.addPrintAndLineFeed();

        esc.addSelectPrintModes(EscCommand.FONT.FONTB, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF,
                EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);
        esc.addText("地址："); // 打印文字
        esc.addText("示例市示例区示例路1号"); // 打印文字
        esc.addPrintAndFeedLines((byte) 1);
        esc.addPrintAndLineFeed();

        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);
        esc.addText("账单号："); // 打印文字
        esc.addText("20171130154551464664"); // 打印文字
        esc.addPrintAndLineFeed();
        esc.addText("服务员："); // 打印文字
        esc.addText("示例员工"); // 打印文字
        esc.addPrintAndLineFeed();

        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
        esc.addText("————————————————"); // 打印文字
        esc.addPrintAndLineFeed();

        /* 打印表头 */
        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT); // 设置打印左对齐
        // Columns start at 0, 195 and 290 for name, quantity and amount. The item rows reuse 195
        // and 290, so their values line up under the headings.
        esc.addSetAbsolutePrintPosition((short) 0);
        esc.addText("品名"); // 打印文字
        esc.addSetAbsolutePrintPosition((short) 195);
        esc.addText("数量"); // 打印文字
        esc.addSetAbsolutePrintPosition((short) 290);
        esc.addText("金额"); // 打印文字
        esc.addSetLineSpacing((byte) 5);
        esc.addPrintAndLineFeed();

        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER);
        esc.addText("————————————————"); // 打印文字
        esc.addPrintAndLineFeed();

        // Line spacing goes up to 40 for the item rows, after the tighter spacing of 5 used for
        // the header line.
        esc.addSetLineSpacing((byte) 40);
        esc.addPrintAndLineFeed();

        esc.addSelectJustification(EscCommand.JUSTIFICATION.LEFT);

        /* 打印菜品信息 */
        for (int i = 0; i < 5; i++) {
            // Five rows, with quantity 7.5 × n and amount 10.8 × n. Row 3, for example, passes
            // 22.5 and about 32.4 to doubleFormat with one decimal place.
            esc.addText("地方特产" + (i + 1)); // 打印文字
            esc.addSetAbsolutePrintPosition((short) 195);
            esc.addText(StringUtil.doubleFormat(7.5 * (i + 1), 1)); // 打印文字
            esc.addSetAbsolutePrintPosition((short) 290);
            esc.addText(StringUtil.doubleFormat(10.8 * (i + 1), 1));
            esc.addPrintAndLineFeed();
        }

        esc.addText("\n");
        esc.addText("********************************"); // 打印文字
        esc.addPrintAndFeedLines((byte) 2);

        // The totals use a second set of positions (38, 140, 238 and 300), so two label/value
        // pairs share one line.
        esc.addSetAbsolutePrintPosition((short) 38);
        esc.addText("总计"); // 打印文字
        esc.addSetAbsolutePrintPosition((short) 140);
        esc.addText(StringUtil.doubleFormat(1654.75, 1)); // 打印文字
        esc.addSetAbsolutePrintPosition((short) 238);
        esc.addText("折扣"); // 打印文字
        esc.addSetAbsolutePrintPosition((short) 300);
        esc.addText(StringUtil.doubleFormat(135.54, 1)); // 打印文字
        esc.addText("\n");
        esc.addPrintAndLineFeed();

        esc.addSetAbsolutePrintPosition((short) 38);
        esc.addText("余额+支付宝"); // 打印文字
        esc.addText("\n");
        esc.addPrintAndLineFeed();
        esc.addSetAbsolutePrintPosition((short) 38);
        esc.addText("购买商品件数合计"); // 打印文字
        esc.addSetAbsolutePrintPosition((short) 258);
        esc.addText("5"); // 打印文字
        esc.addText("\n");
        esc.addPrintAndLineFeed();

        esc.addSetAbsolutePrintPosition((short) 38);
        esc.addText("找零"); // 打印文字
        esc.addSetAbsolutePrintPosition((short) 258);
        esc.addText(StringUtil.doubleFormat(21.58, 1)); // 打印文字
        esc.addText("\n");
        esc.addPrintAndLineFeed();
        esc.addSetAbsolutePrintPosition((short) 38);
        esc.addText("实付"); // 打印文字
        esc.addSetAbsolutePrintPosition((short) 245);
        // FONTA with the second flag on applies only to the paid amount; FONTB with all flags off
        // is restored before 元.
        esc.addSelectPrintModes(EscCommand.FONT.FONTA, EscCommand.ENABLE.ON, EscCommand.ENABLE.OFF,
                EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);
        esc.addText(StringUtil.doubleFormat(700.545, 1)); // 打印文字
        esc.addSelectPrintModes(EscCommand.FONT.FONTB, EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF,
                EscCommand.ENABLE.OFF, EscCommand.ENABLE.OFF);
        esc.addText("元"); // 打印文字
        esc.addPrintAndFeedLines((byte) 1);
        esc.addPrintAndLineFeed();
        esc.addText("********************************"); // 打印文字
        esc.addPrintAndFeedLines((byte) 1);
        esc.addPrintAndLineFeed();

        esc.addSelectJustification(EscCommand.JUSTIFICATION.CENTER); // 设置打印居中
        // The time comes before the date in this pattern: hours, minutes and seconds, two spaces,
        // then year, month and day.
        DateFormat df = new SimpleDateFormat("HH:mm:ss  yyyy-MM-dd", Locale.getDefault());
        Date curDate = new Date();
        esc.addText(df.format(curDate)); // 打印文字
        esc.addPrintAndFeedLines((byte) 1);
        esc.addSetRelativePrintPositon((short) (25));
        esc.addText("谢谢惠顾，欢迎下次光临！"); // 打印文字
        esc.addPrintAndFeedLines((byte) 1);
        esc.addText("000-12345678"); // 打印文字
        esc.addPrintAndFeedLines((byte) 4);
        esc.addPrintAndLineFeed();

        Vector<Byte> datas = esc.getCommand(); // 待发送数据
        byte[] bytes = GpUtils.ByteTo_byte(datas);
        String sss = Base64.encodeToString(bytes, Base64.DEFAULT);
        int rs;
        try {
            // Sent to printer 0 directly rather than mPrinterIndex. A RemoteException here is only
            // logged, with no toast.
            rs = mGpService.sendEscCommand(0, sss);
            GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rs];
            if (r != GpCom.ERROR_CODE.SUCCESS) {
                ((BaseActivity) context).showToastShort(context, GpCom.getErrorText(r));
            }
        } catch (RemoteException e) {
            Logger.i("小票机异常 小票机打印交接单异常");
        }
    }

    /**
     * Registered in connected() for two actions and unregistered in disConnected(). Status replies
     * are dispatched by request code, and receipt responses drive continuous printing through
     * mTotalCopies and isHandover.
     */
    final private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d("TAG", action);
            switch (action) {
                case "action.device.real.status":
                    int requestCode = intent.getIntExtra("printer.request_code", -1);
                    if (MAIN_QUERY_PRINTER_STATUS == requestCode) {
                        String str;
                        // A missing status extra defaults to 16, the 0x10 bit, which reads as
                        // 查询超时. Each set bit appends its text in order; for example, status 6
                        // gives 缺纸开盖.
                        int status = intent.getIntExtra("action.printer.real.status", 16);
                        if (status == 0) {
                            str = "打印机正常";
                        } else {
                            str = "打印机 ";
                            // The byte cast doesn't change these tests, since every mask here is
                            // at most 0x10 and stays positive as a byte.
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
                    } else if (REQUEST_PRINT_RECEIPT == requestCode) {
                        int status = intent.getIntExtra("action.printer.real.status", 16);
                        if (status == 0) {
                            sendReceipt();
                        } else {
                            Toast.makeText(context, "打印机状态错误:" + getStatusString(status), Toast.LENGTH_SHORT).show();
                        }
                    } else if (REQUEST_PRINT_HANDOVER_BILL == requestCode) {
                        int status = intent.getIntExtra("action.printer.real.status", 16);
                        if (status == 0) {
                            Logger.i("打印交接单查询小票机状态正常！");
                        } else {
                            Toast.makeText(context, "打印机状态错误:" + getStatusString(status), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case "action.device.receipt.response":
                    // Pre-decrement: with mTotalCopies at 0 it becomes -1 and nothing is sent, and
                    // it keeps falling on later responses.
                    if (--mTotalCopies > 0) {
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

    /**
     * Maps an ERROR_CODE ordinal to text; each case number is the ordinal plus one. Anything
     * outside 0 to 12 gets "未知错误".
     */
    private String getErrorString(int status) {
        // Example: ordinal 10 reaches case 11 and gives 小票打印机端口未开启, while an ordinal of 13 or -2
        // falls through to the default text.
        switch (status + 1) {
            case 1:
                return "成功";
            case 2:
                return "失败";
            case 3:
                return "超时";
            case 4:
                return "无效设备参数";
            case 5:
                return "小票打印机已经打开";
            case 6:
                return "无效的端口号";
            case 7:
                return "无效的IP地址";
            case 8:
                return "无效的返回对象";
            case 9:
                return "小票打印机不支持蓝牙";
            case 10:
                return "请开启蓝牙";
            case 11:
                return "小票打印机端口未开启";
            case 12:
                return "无效的蓝牙地址";
            case 13:
                return "小票打印机端口连接";
        }
        return "未知错误";
    }

    /**
     * Turns a real-status bitmask into text, in the same bit order as the status query. The Posin
     * device, which gets the same bitmask from the same service, uses it too.
     */
    static String getStatusString(int status) {
        // Starts empty, so status 0 returns an empty string. For example, 0x18 gives 出错查询超时, in
        // bit order.
        String str = "";
        if ((status & 1) > 0) {
            str += "脱机";
        }
        if ((status & 2) > 0) {
            str += "缺纸";
        }
        if ((status & 4) > 0) {
            str += "开盖";
        }
        if ((status & 8) > 0) {
            str += "出错";
        }
        if ((status & 0x10) > 0) {
            str += "查询超时";
        }
        return str;
    }

    /**
     * A test label built as label commands and sent with sendLabelCommand rather than the ESC
     * path: 60 by 60 size, no gap, three texts in different fonts, a bitmap, a QR code, a CODE128
     * barcode, one print, a beep and a drawer pulse. printTest calls it, and it reports through
     * pl.
     */
    void sendLabel(PrinterListener pl) {
        LabelCommand tsc = new LabelCommand();
        tsc.addSize(60, 60); // 设置标签尺寸，按照实际尺寸设置
        tsc.addGap(0); // 设置标签间隙，按照实际尺寸设置，如果为无间隙纸则设置为0
        tsc.addDirection(LabelCommand.DIRECTION.BACKWARD, LabelCommand.MIRROR.NORMAL);// 设置打印方向
        tsc.addReference(0, 0);// 设置原点坐标
        tsc.addTear(EscCommand.ENABLE.ON); // 撕纸模式开启
        tsc.addCls();// 清除打印缓冲区
        // 绘制文字
        tsc.addText(20, 30, LabelCommand.FONTTYPE.KOREAN, LabelCommand.ROTATION.ROTATION_0, LabelCommand.FONTMUL.MUL_1,
                LabelCommand.FONTMUL.MUL_1, "조선말");
        tsc.addText(100, 30, LabelCommand.FONTTYPE.SIMPLIFIED_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, "简体字");
        tsc.addText(180, 30, LabelCommand.FONTTYPE.TRADITIONAL_CHINESE, LabelCommand.ROTATION.ROTATION_0,
                LabelCommand.FONTMUL.MUL_1, LabelCommand.FONTMUL.MUL_1, "繁體字");
        // 绘制图片
        Bitmap b = BitmapFactory.decodeResource(context.getResources(), R.drawable.gprinter);
        // The bitmap's own width is used here, unlike the fixed 384 in sendReceipt.
        int width = b.getWidth();
        tsc.addBitmap(20, 60, LabelCommand.BITMAP_MODE.OVERWRITE, width, b);
        // 绘制二维码
        tsc.addQRCode(105, 75, LabelCommand.EEC.LEVEL_L, 5, LabelCommand.ROTATION.ROTATION_0, " www.smarnet.cc");
        // 绘制条形码
        tsc.add1DBarcode(50, 350, LabelCommand.BARCODETYPE.CODE128, 100, LabelCommand.READABEL.EANBEL,
                LabelCommand.ROTATION.ROTATION_0, "SMARNET");
        tsc.addPrint(1, 1); // 打印标签
        tsc.addSound(2, 100); // 打印标签后 蜂鸣器响
        tsc.addCashdrwer(LabelCommand.FOOT.F5, 255, 255);
        Vector<Byte> datas = tsc.getCommand(); // 待发送数据
        byte[] bytes = GpUtils.ByteTo_byte(datas);
        String sss = Base64.encodeToString(bytes, Base64.DEFAULT);
        int rs;
        try {
            rs = mGpService.sendLabelCommand(mPrinterIndex, sss);
            // Result handling matches the ticket path, but the failure text comes from
            // GpCom.getErrorText.
            GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rs];
            if (r != GpCom.ERROR_CODE.SUCCESS) {
                if (null != pl) {
                    pl.printFailed(GpCom.getErrorText(r));
                }
            } else {
                if (null != pl) {
                    pl.printSucceed();
                }
            }
        } catch (RemoteException e) {
            ExceptionUtil.pST(e);
            if (null != pl) {
                pl.printFailed(StringUtil.getValue(e.getMessage()));
            }
        }
    }
}
