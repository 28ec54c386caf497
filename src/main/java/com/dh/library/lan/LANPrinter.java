/*
 * Turns takeout, dine-in kitchen, self-service, member-card and shift-handover records into
 * ESC/POS command bytes for a network printer, and manages that printer's socket through one
 * shared LANEscCommand. The get… builders append command fragments with addPrintBytes, report
 * through a LANPrinterListener, and return the finished buffer or null; printData then hands such
 * a buffer to the command object. Connect, reconnect, send and the void print… self-service
 * methods queue work on one lazily created single-thread executor, so they run in the order queued
 * and off the caller's thread. The singleton also holds shared state: the Context stored by the
 * init methods, the cashier bill's running totals, and the static QR command buffers that printQr
 * fills in place.
 */
package com.dh.library.lan;

import android.content.Context;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.R;
import com.dh.library.entity.handover.HandoverData;
import com.dh.library.entity.handover.HandoverPayOff;
import com.dh.library.entity.member.WXMember;
import com.dh.library.entity.order.ReDetail;
import com.dh.library.entity.order.ReDetailDel;
import com.dh.library.entity.order.ReOrder;
import com.dh.library.entity.print.PlanItem;
import com.dh.library.entity.print.PrintData;
import com.dh.library.entity.print.PrintDetailData;
import com.dh.library.entity.print.PrintJob;
import com.dh.library.entity.print.Printer;
import com.dh.library.entity.print.PrinterPlan;
import com.dh.library.entity.takeout.TOMenu;
import com.dh.library.entity.takeout.TOOrder;
import com.dh.library.entity.takeout.TOPayWay;
import com.dh.library.lan.LANEscCommand.ENABLE;
import com.dh.library.lan.LANEscCommand.FONT;
import com.dh.library.presenter.LibraryDBOperateUtil;
import com.dh.library.printer.presenter.LANPrinterListener;
import com.dh.library.printer.presenter.PrinterConnectListener;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.dh.library.widget.CustomToast;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 局域网打印机
 *
 * 局域网打印机：根据业务实体组装 ESC/POS 指令字节
 *
 * 描述：局域网打印机ESC指令打印
 *
 * Builds ESC command byte buffers for kitchen tickets on a LAN printer. Each method returns one
 * buffer for the whole order, or null after reporting through the listener.
 *
 * Builds ESC command byte buffers for receipt printers reached over the LAN.
 *
 * Queues ESC/POS print jobs for kitchen slips on one background thread, so the caller never waits
 * on the printer.
 *
 * This class assembles whole print jobs as byte arrays from LANEscCommand pieces. Callers get null
 * on any failure and the complete job on success.
 *
 * 局域网打印
 *
 * Builds the raw printer command bytes for tickets sent to LAN printers. The methods only assemble
 * bytes and report the outcome through the listener. Sending the bytes is left to the caller.
 *
 * LAN Printer
 * LAN打印机
 */
public class LANPrinter {
    /**
     * Created eagerly and returned by getInstance, so every caller shares this one object's
     * executor, Context, watchdog timer and cashier-bill totals. Nothing else in the class creates
     * another instance.
     */
    private static LANPrinter lanPrinter=new LANPrinter();

    /**
     * 单线程池
     * One worker thread runs every kitchen job submitted through this instance, so receipts print
     * in submission order and never interleave their commands.
     */
    private ExecutorService scheduledThreadPool = null;

    /**
     * 打印纸最大长度
     */
    private short PAPER_MAX_LENGTH = 575;

    /**
     * 计算标题宽度所用的单字宽度
     */
    private short PAPER_DOUBLE_STRIGULA = 25;

    /**
     * Width reserved for the "[总单]" prefix when printSelfHelpKitchenTotalReceipt places its title
     * with getTitleAbsolutePos. The start position is (575 - 138 - name length × 50) / 2, so a
     * two-character printer name starts at (437 - 100) / 2 = 168.
     */
    private short TOTLA_TITLE_PREFIX_LENGTH =138;
    /**
     * Counterpart of the value above for the "[分类单]" prefix, used by
     * printSelfHelpKitchenPerCateReceipt. With a two-character category name the start is (575 -
     * 175 - 100) / 2 = 150.
     */
    private short CATE_TITLE_PREFIX_LENGTH =175;

    /**
     * Idle watchdog created by initTimer. timerCancel cancels it and sets it back to null, so the
     * next initTimer always starts a fresh Timer.
     */
    private Timer timer;
    /**
     * The repeating task scheduled on timer. Each run either clears the recently-used flag or,
     * when the flag is already false, stops the watchdog and closes the socket.
     */
    private TimerTask timerTask;

    /**
     * Watchdog period in seconds. initTimer replaces it with the LANPrintRecentlyUpdateCheckPeriod
     * preference and falls back to 30 when that value is zero or negative.
     */
    private int closeUpdatePeriod = 30;

    /**
     * Running totals of the takeout cashier bill. getPrintTakeOutKitchenCashierBill sets all three
     * to zero right before its dish loop and prints them right after it, so no sum carries over
     * from an earlier order. menuAmount is the sum of every printed dish amount.
     */
    private BigDecimal menuAmount= BigDecimal.ZERO;
    /**
     * Sum of the printed dish amounts whose discount is blank or exactly 1. The bill prints this
     * sum on the 标示%号类费用 line.
     */
    private BigDecimal dsPerMealAmount = BigDecimal.ZERO;
    /**
     * Sum of the remaining printed dish amounts. Example: amounts 10 (discount 1) and 8 (discount
     * 0.8) give dsPerMealAmount 10, this field 8 and menuAmount 18.
     */
    private BigDecimal dsNotPerMealAmount = BigDecimal.ZERO;

    /**
     * Context Object
     * Passed to the database lookup of a child dish's parent category.
     */
    private Context context;

    /**
     * The command object every method works through. It is assigned here and never set to null in
     * this class, so getCurLanEscCommand always returns it. Socket state and whatever the add…
     * calls build up therefore live in this one object, not in LANEscCommand.getInstance().
     */
    private LANEscCommand lanEscCommand = new LANEscCommand();

    /**
     * Returns the shared instance. Run one of the init methods on it before any builder can fail
     * with isCycle false, because handPrintException reads the Context that only the init methods
     * store.
     */
    public static LANPrinter getInstance() {
        return lanPrinter;
    }

    /**
     * Opens or reuses the socket to ipAddress:port without blocking the caller. connectStart fires
     * at once on the calling thread and the rest runs on the worker thread. There, a live
     * connection is kept unless isReconnect is true; otherwise any live socket is closed and
     * openSocket connects again, receiving the listener. This method itself reports only the early
     * reuse (connectSucceed) and thrown exceptions (connectFailed with the exception message,
     * which may be null).
     */
    public void initPrint(String ipAddress, int port, String charsetName, boolean isReconnect, Context context, PrinterConnectListener printerConnectListener) {
        // Fetched before queueing; the lambda below captures this reference.
        LANEscCommand lanEscCommand = getCurLanEscCommand();

        if( null != printerConnectListener){
            printerConnectListener.connectStart();
        }

        // Stored before the task is queued, so handPrintException, getPortType and the kitchen
        // database lookups have a Context even while the connect is still pending. The three init
        // methods are the only places in this class that set it.
        this.context = context;
        // Created lazily by whichever method needs it first. Because it has a single thread,
        // connects, reconnects and sends queued from anywhere in this class run one at a time in
        // the order they were queued.
        if( null == scheduledThreadPool) {
            scheduledThreadPool = Executors.newSingleThreadExecutor();
        }
        scheduledThreadPool.execute(() -> {
            try {
                // Fast path: when no reconnect was requested and the current connection reports
                // alive, it is kept and reported as succeeded, and nothing is closed or reopened.
                if( !isReconnect && isOpenAlive(false) ){
                    if( null != printerConnectListener){
                        printerConnectListener.connectSucceed();
                    }
                    return;
                }

                // Reaching this line means a reconnect was requested or the connection is down. A
                // still-live socket is closed first, so openSocket always starts from a closed
                // state.
                if( isOpenAlive(false) ){
                    closeIOAndSocket();
                }
                // The listener is passed on. On this path the connection result is reported by
                // openSocket, not by this method.
                lanEscCommand.openSocket(ipAddress, port, charsetName, context, printerConnectListener);
            } catch (Exception e) {
                if( null != printerConnectListener){
                    printerConnectListener.connectFailed(e.getMessage());
                }
            }
        });
    }

    /**
     * Like initPrint, but the decision depends on the target: isOpenAlive(ipAddress, port,
     * charsetName) is asked about this specific printer. If it answers false, the held socket is
     * closed and a new one is opened; if true, connectSucceed is reported and the socket is left
     * alone. There is no reuse-or-reconnect flag.
     */
    public void initPrintConnect(String ipAddress, int port, String charsetName, Context context, PrinterConnectListener printerConnectListener) {
        LANEscCommand lanEscCommand = getCurLanEscCommand();

        // Fired on the caller's thread before any work is queued, so the UI learns that a connect
        // began even if the worker is still busy with an earlier job.
        if( null != printerConnectListener){
            printerConnectListener.connectStart();
        }
        this.context = context;
        if( null == scheduledThreadPool) {
            scheduledThreadPool = Executors.newSingleThreadExecutor();
        }
        // Runs behind any print job already queued, so a connect never interrupts bytes that are
        // being handed to the command object.
        scheduledThreadPool.execute(() -> {
            try {
                // On false the branch always closes before it opens, so the command object never
                // holds two sockets at once.
                if( !isOpenAlive(ipAddress, port, charsetName) ){
                    closeIOAndSocket();
                    lanEscCommand.openSocket(ipAddress, port, charsetName, context, printerConnectListener);
                } else {
                    if( null != printerConnectListener){
                        printerConnectListener.connectSucceed();
                    }
                }
            } catch (Exception e) {
                // Both the close and the open can throw; either failure is reported with the
                // exception message, which may be null.
                if( null != printerConnectListener){
                    printerConnectListener.connectFailed(e.getMessage());
                }
            }
        });
    }

    /**
     * 测试打印机连接
     * */
    public void initPrintSinglePrinterConnect(String ipAddress, int port, String charsetName, Context context, PrinterConnectListener printerConnectListener) {
        // Runs the same steps as initPrintConnect. The only difference is that connectStart fires
        // after the executor exists, which does not change what the queued task does.
        LANEscCommand lanEscCommand = getCurLanEscCommand();

        this.context = context;
        if( null == scheduledThreadPool) {
            scheduledThreadPool = Executors.newSingleThreadExecutor();
        }
        if( null != printerConnectListener){
            printerConnectListener.connectStart();
        }
        // Queued like every other connect, so a test connect waits for earlier jobs to finish.
        scheduledThreadPool.execute(() -> {
            try {
                // Reuses a connection that is already alive for this address, port and charset;
                // otherwise closes and reopens, as initPrintConnect does.
                if( !isOpenAlive(ipAddress, port, charsetName) ){
                    closeIOAndSocket();
                    lanEscCommand.openSocket(ipAddress, port, charsetName, context, printerConnectListener);
                } else {
                    if( null != printerConnectListener){
                        printerConnectListener.connectSucceed();
                    }
                }
            } catch (Exception e) {
                if( null != printerConnectListener){
                    printerConnectListener.connectFailed(e.getMessage());
                }
            }
        });
    }

    /**
     * Starts an idle watchdog for the printer at ipAddress. It cancels any previous watchdog,
     * closes the current socket, then schedules a task every closeUpdatePeriod seconds. Each run
     * reads the preference LANPrintRecentlyUpdate plus ipAddress, which printData sets to true
     * after a send. A false flag makes the watchdog stop itself and close the socket; a true flag
     * is cleared, so the connection stays open only while sends keep arriving within each period.
     */
    private void initTimer(String ipAddress, int port, String charsetName, Context context, PrinterConnectListener printerConnectListener) throws Exception {
        // Cancelled first so that two watchdogs never run at the same time for the shared socket.
        timerCancel();

        //先close
        closeIOAndSocket();

        // Stored in preferences as a number of seconds.
        closeUpdatePeriod = SPUtil.getSPIntegerData("LANPrintRecentlyUpdateCheckPeriod");
        // A value of zero or less, whatever its cause, falls back to 30 seconds, so the period
        // below is never zero or negative.
        if( closeUpdatePeriod <= 0 ){
            closeUpdatePeriod = 30;
        }
        // A new Timer, and with it a new background thread, is created on each call. timerCancel
        // is what releases it.
        timer = new Timer();
        // Runs on the Timer's thread, not on the executor, so a close here may happen between
        // queued print jobs.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                Logger.e("LANPrinter--->"+ TimeUtils.getCurTimeString());
                // The key is the fixed prefix plus the address given to initTimer; printData
                // writes a key with the same prefix plus the command object's IP.
                boolean isRecentlyUpdate = SPUtil.getSPBooleanData("LANPrintRecentlyUpdate" + StringUtil.getValue(ipAddress));
                // No send since the last run. The watchdog is stopped before the socket is closed,
                // so no further run fires on a closed connection. Calling Timer.cancel from inside
                // its own task is allowed and makes this run the last one.
                if( !isRecentlyUpdate ){
                    try {
                        // timerCancel also sets the fields to null, so a later initTimer is not
                        // blocked by this stopped timer.
                        timerCancel();
                        closeIOAndSocket();
                        Logger.e("关闭当前LAN-Printer连接");
                    } catch (Exception e) {
                        ExceptionUtil.pST(e);
                        Logger.e("关闭当前LAN-Printer连接失败" + StringUtil.getValue(e.getMessage()));
                    }
                } else {
                    // A send happened since the last run.
                    Logger.e("当前LAN-Printer连接30s内有操作");
                    // Clearing the flag means the next run closes the socket unless another send
                    // sets it again. With a 30 s period, a connection is closed after 30 to 60 s
                    // without sends, depending on where the last send fell between two runs.
                    SPUtil.setSPData("LANPrintRecentlyUpdate" + StringUtil.getValue(ipAddress)/*key*/, false/*value*/);
                }
            }
        };
        // Delay and period are both converted from seconds to milliseconds: 30 gives a first run
        // after 30000 ms and then one every 30000 ms.
        timer.schedule(timerTask, /*delay*/closeUpdatePeriod*1000, /*period*/closeUpdatePeriod*1000);
    }

    /**
     * 连接是否可用
     * */
    public boolean isOpenAlive(boolean check) {
        // Delegates to the shared command object. The flag is passed through unchanged; the
        // builders pass their isCycle argument in this position.
        LANEscCommand lanEscCommand = getCurLanEscCommand();

        return lanEscCommand.isOpenAlive(check);
    }

    /**
     * 连接是否可用
     * */
    public boolean isOpenAlive(String ipAddress, int port, String charsetName) {
        // Asks the command object whether its connection is usable for this specific address, port
        // and charset. initPrintConnect uses the answer to choose between reuse and reopen.
        LANEscCommand lanEscCommand = getCurLanEscCommand();

        return lanEscCommand.isOpenAlive(ipAddress, port, charsetName);
    }

    /**
     * 是否为同一打印机连接
     * */
    public boolean isSamePrinterConnect(String ipAddress, int port, String charsetName) {
        // Only compares the requested address, port and charset with the command object's current
        // connection. It opens and closes nothing.
        LANEscCommand lanEscCommand = getCurLanEscCommand();

        return lanEscCommand.isSameConnect(ipAddress, port, charsetName);
    }

    /**
     * 关闭计时器
     * */
    public void timerCancel() {

        // The null checks make repeated calls harmless. The task is cancelled before its timer,
        // and both fields are set to null so initTimer can create fresh ones.
        if( null != timerTask ){
            timerTask.cancel();
            timerTask = null;
        }

        if( null != timer ){
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 关闭IO流和socket
     * */
    public void closeIOAndSocket() throws Exception {
        // Closes the streams and socket held by the shared command object. Exceptions go to the
        // caller; in the init tasks they become connectFailed.
        LANEscCommand lanEscCommand = getCurLanEscCommand();

        lanEscCommand.closeIOAndSocket();
    }

    /**
     * 重连打印机
     * */
    public void reconnect(boolean isReconnect, PrinterConnectListener printerConnectListener) {
        // Queues a reconnect on the worker thread. Unlike the init methods, it fetches the command
        // object inside the task and does not fire connectStart. Failures are logged through
        // ExceptionUtil and then reported through connectFailed.
        if( null == scheduledThreadPool) {
            scheduledThreadPool = Executors.newSingleThreadExecutor();
        }
        scheduledThreadPool.execute(() -> {
            try {
                // Looked up when the task runs rather than when it is queued; with the field never
                // changing, both give the same object.
                LANEscCommand lanEscCommand = getCurLanEscCommand();

                // isReconnect and the listener are passed on unchanged; the connection result is
                // reported by LANEscCommand.reconnect.
                lanEscCommand.reconnect(isReconnect, printerConnectListener);
            } catch (Exception e) {
                ExceptionUtil.pST(e);

                if( null != printerConnectListener){
                    printerConnectListener.connectFailed(e.getMessage());
                }
            }
        });
    }

    /**
     * Builds a test slip for printerData: a title, the printer's name, IP address, raw port-type
     * code and its readable label, the current time, a line of every ASCII punctuation mark, digit
     * and letter, a QR code with empty content and a fixed caption, then five feed lines and a
     * cut. The connection must report alive first; otherwise printFailed("") is called and null
     * returned. Failures always show a toast, because handPrintException is called with isCycle
     * false.
     */
    public byte[] getPrintTakeOutKitchenTestTicket(Printer printerData, LANPrinterListener printerListener){

        try {
            // Checked before any byte is built; the empty message gives the listener no reason
            // text.
            if( !isOpenAlive(false) ){
                if( null != printerListener){
                    printerListener.printFailed("");
                }
                return null;
            }

            LANEscCommand lanEscCommand = getCurLanEscCommand();
            byte[] printData = null;
            try {
                // Every slip starts with an initialise command, so it does not depend on settings
                // left by an earlier job.
                printData = lanEscCommand.getInitializePrinter();
                //标题
                String name = printerData.prnName;
                printData = getTitleBytes(printData, "" + (StringUtil.getValue(name).trim().isEmpty() ? "]" : "(" + StringUtil.getValue(name) + ")]"));
                //打印机名称
                printData = addPrintBytes(printData, lanEscCommand.getPrintText("" + StringUtil.getValue(printerData.name)));
                // Each field gets its own line feed, so the name, IP and port type print on
                // separate lines.
                printData = addPrintBytes(printData, lanEscCommand.getPrintAndLineFeed());

                //IP
                printData = addPrintBytes(printData, lanEscCommand.getPrintText("" + StringUtil.getValue(printerData.ipAddr)));
                printData = addPrintBytes(printData, lanEscCommand.getPrintAndLineFeed());

                //类型
                printData = addPrintBytes(printData, lanEscCommand.getPrintText("" + StringUtil.getValue(printerData.portType)));
                printData = addPrintBytes(printData, lanEscCommand.getPrintAndLineFeed());
                // getPortType maps the code in portType to a localized label. With no Context
                // stored it returns an empty string, and the extra line is skipped.
                String showPortType = this.getPortType(StringUtil.getValue(printerData.portType));
                // Both an empty and a whitespace-only label skip the line, so no blank row is
                // printed.
                if( !EmptyUtils.isEmpty(showPortType) && !showPortType.trim().isEmpty() ) {
                    printData = addPrintBytes(printData, lanEscCommand.getPrintText("" + showPortType));
                    printData = addPrintBytes(printData, lanEscCommand.getPrintAndLineFeed());
                }

                //时间
                printData = addPrintBytes(printData, lanEscCommand.getPrintText("" + TimeUtils.getCurTimeString()));

                //字体
                printData = addPrintBytes(printData, lanEscCommand.getPrintTextNewSingleLine("----------------------------------------------"));

                // Shows how the printer renders ASCII punctuation, digits and letters; the
                // embedded newlines split it into four rows.
                printData = addPrintBytes(printData, lanEscCommand.getPrintText("!'#$&‘’()*+,-./:;<=>?|[\\]^_`{}~\"@\n0123456789\nABCDEFGHIJKLMNOPQRSTUVWXYZ\nabcdefghijklmnopqrstuvwxyz"));
                printData = addPrintBytes(printData, lanEscCommand.getPrintAndLineFeed());

                //二维码
                String qrCode = "";//扫描内容
                String qrMeno = "欢迎使用示例收银,关注公众号获取更多资讯";//二维码下方文字说明
                int qrSize = 7;
                // Goes through printQr, so the shared static QR buffers are rewritten; the empty
                // content still produces the full command sequence, with the length byte set to 0
                // + 3 = 3.
                printData = getQRCodeBytes(printData, qrCode, qrMeno, qrSize);

                //空格
                printData = addPrintBytes(printData, lanEscCommand.getPrintAndFeedLines((byte) 5));

                //切纸
                printData = addPrintBytes(printData, lanEscCommand.getCutPaper());

                // Success is reported once the buffer is complete. The bytes are only returned
                // here; sending them is the caller's job, through printData.
                if( null != printerListener){
                    printerListener.printSucceed();
                }
            } catch (Exception e) {
                if( null != printerListener){
                    printerListener.printFailed(e.getMessage());
                }
                handPrintException(e, false);
                return null;
            }

            // Reached only when every fragment was appended and the listener was told of success.
            return printData;
        } catch (Exception e) {
            if( null != printerListener){
                printerListener.printFailed(e.getMessage());
            }
            handPrintException(e, false);
            return null;
        }
    }

    /**
     * 获取当前执行的指令对象
     * */
    public LANEscCommand getCurLanEscCommand() {
        // Falls back to LANEscCommand.getInstance() only when the field is null. The field is
        // assigned at construction and never set to null here, so the field's object is returned.
        LANEscCommand lanEscCommand = LANEscCommand.getInstance();
        if( null != this.lanEscCommand ){
            lanEscCommand = this.lanEscCommand;
        }

        return lanEscCommand;
    }

    /**
     * Appends a QR code and its caption. It first calls getLocation((byte) 1), the same call the
     * refund bill marks as centring, then adds the command pieces from printQr in order, then
     * qrMeno as plain text. The alignment is not reset here, so text appended afterwards keeps it
     * until the caller changes it.
     */
    public byte[] getQRCodeBytes(byte[] printData, String qrCode, String qrMeno, int qrSize) throws IOException {
        LANEscCommand lanEscCommand = getCurLanEscCommand();

        printData = addPrintBytes(printData, lanEscCommand.getLocation((byte)1));
        // printQr returns references to the shared static buffers. Their bytes are copied into
        // printData at once, before any other QR call could overwrite them.
        ArrayList<byte[]> qrCodeBytes = printQr(qrCode, qrSize);
        for (int i = 0; i < qrCodeBytes.size(); i++) {
            printData = addPrintBytes(printData, qrCodeBytes.get(i));
        }
        // The caption follows the QR commands without a line feed of its own; callers add the feed
        // lines.
        printData = addPrintBytes(printData, lanEscCommand.getPrintText(qrMeno));
        return printData;
    }

    /**
     * Appends a centred title: alignment, then the print mode that the bill code labels as bold
     * (FONTA, OFF, ON, ON, OFF), the text and a line feed. After that comes a printer initialise
     * command to drop the title formatting, another line feed and a bare newline. Callers get a
     * title followed by blank space, and later text starts from initialised settings.
     */
    public byte[] getTitleBytes(byte[] printData, String titleString) throws IOException {
        LANEscCommand lanEscCommand = getCurLanEscCommand();

        printData = addPrintBytes(printData, lanEscCommand.getLocation((byte)1));
        printData = addPrintBytes(printData, new byte[]{});

        // The same five-argument combination appears wherever the slips print enlarged values,
        // such as totals and pickup codes.
        printData = addPrintBytes(printData, lanEscCommand.getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF));
        printData = addPrintBytes(printData, lanEscCommand.getPrintText(titleString));
        printData = addPrintBytes(printData, lanEscCommand.getPrintAndLineFeed());

        // Initialising in the middle of the buffer is what ends the title's alignment and mode;
        // the rest of the slip relies on it instead of an explicit reset.
        printData = addPrintBytes(printData, lanEscCommand.getInitializePrinter());
        printData = addPrintBytes(printData, lanEscCommand.getPrintAndLineFeed());
        printData = addPrintBytes(printData, lanEscCommand.getPrintText("\n"));

        return printData;
    }

    /**
     * Same sequence as getTitleBytes up to the initialise command, but without the two trailing
     * line breaks, so the next text follows directly below the bold line.
     */
    public byte[] getBoldTextBytes(byte[] printData, String titleString) throws IOException {
        LANEscCommand lanEscCommand = getCurLanEscCommand();

        printData = addPrintBytes(printData, lanEscCommand.getLocation((byte)1));
        printData = addPrintBytes(printData, new byte[]{});

        printData = addPrintBytes(printData, lanEscCommand.getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF));
        printData = addPrintBytes(printData, lanEscCommand.getPrintText(titleString));
        printData = addPrintBytes(printData, lanEscCommand.getPrintAndLineFeed());

        // The initialise command ends both the centring and the bold mode, so callers can continue
        // with plain left-aligned text.
        printData = addPrintBytes(printData, lanEscCommand.getInitializePrinter());

        return printData;
    }

    /**
     * Appends text with a chosen emphasis and alignment, then switches the mode back to all OFF.
     * type picks the print-mode flags: 1 turns on only the third argument, 2 only the fourth, and
     * anything else both (the combination the titles use). horizontalMode goes straight to
     * getLocation; callers here pass 0. Only the mode is reset afterwards, so the alignment from
     * getLocation stays in effect.
     */
    public byte[] getBoldTextBytes(byte[] printData, String titleString, int type, int horizontalMode, /*是否加空行*/boolean isAddEmptyRow) throws IOException {
        LANEscCommand lanEscCommand = getCurLanEscCommand();

        printData = addPrintBytes(printData, lanEscCommand.getLocation((byte)horizontalMode));
        printData = addPrintBytes(printData, new byte[]{});

        // Callers use type 3 for dish names and headings, and type 2 for hall names and notes.
        if( type == 1 ){
            printData = addPrintBytes(printData, lanEscCommand.getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF));
        } else if( type == 2 ){
            printData = addPrintBytes(printData, lanEscCommand.getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF));
        } else {
            printData = addPrintBytes(printData, lanEscCommand.getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF));
        }
        printData = addPrintBytes(printData, lanEscCommand.getPrintText(titleString));
        // With isAddEmptyRow false no line feed follows, so callers can keep printing the count
        // and unit columns on the same line after a bold dish name.
        if( isAddEmptyRow ){
            printData = addPrintBytes(printData, lanEscCommand.getPrintAndLineFeed());
        }

        printData = addPrintBytes(printData, new byte[]{});
        // The mode is reset after the optional line feed, so a line feed here still prints the
        // line in the emphasized mode.
        printData = addPrintBytes(printData, lanEscCommand.getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF));

        return printData;
    }

    /**
     * Eight-byte buffer that doSetQrSize overwrites on every call. printQr adds this very array to
     * its list, not a copy.
     */
    public static final byte[] setCodeSize = new byte[8];
    public static final byte[] setCodeLevel = new byte[]{};
    /**
     * Header for the QR data, rewritten by doSetCode on every call. Like setCodeSize it is shared
     * static state, so a list returned by printQr holds live references that the next printQr call
     * changes.
     */
    public static byte[] setCode = new byte[8];
    /**
     * Fixed command that printQr appends last; it never changes.
     */
    public static final byte[] printCode = new byte[] {0x1d, 0x28, 0x6b, 0x03, 0x00, 0x31, 0x51, 0x30};
    //设置二维码
    public static void doSetCode(String code) {

        setCode[0] = 0x1d;
        setCode[1] = 0x28;
        setCode[2] = 0x6b;
        // The only byte that depends on the content: its character count plus 3. "shop" gives 7
        // and an empty string gives 3.
        setCode[3] = (byte)(code.length()+3);
        setCode[4] = 0x00;
        setCode[5] = 0x31;
        setCode[6] = 0x50;
        setCode[7] = 0x30;
    }

    //设置二维码大小
    public static void doSetQrSize(int size) {

        setCodeSize[0] = 0x1d;
        setCodeSize[1] = 0x28;
        setCodeSize[2] = 0x6b;
        setCodeSize[3] = 0x03;
        setCodeSize[4] = 0x00;
        setCodeSize[5] = 0x31;
        setCodeSize[6] = 0x43;
        // The caller's size goes into the last byte unchanged. The builders in this class always
        // pass 7.
        setCodeSize[7] = (byte)size;
    }

    /**
     * Copies the first dest.length bytes of src into dest. src must be at least as long as dest,
     * otherwise ArrayIndexOutOfBoundsException is thrown; printQr passes arrays of equal length.
     */
    public static void CopyArray(byte[] src, final byte[] dest) {
        for (int i = 0; i < dest.length; i++) {
            dest[i] = src[i];
        }
    }

    //打印二维码
    public ArrayList<byte[]> printQr(String qrstr, int size) throws IOException {

        // Order matters: size, the level buffer, the data header, the data bytes, then the fixed
        // command. Two of the entries are the shared static arrays, so the list must be consumed
        // before printQr is called again.
        ArrayList<byte[]> listPrint = new ArrayList<>();

        // Rewrites the shared size buffer before it is added, so the list reflects this call's
        // size.
        doSetQrSize(size);
        listPrint.add(setCodeSize);
        listPrint.add(setCodeLevel);
        doSetCode(qrstr);
        listPrint.add(setCode);

        // The content gets two CRLF pairs appended and is encoded with the platform default
        // charset, so "ab" becomes six bytes.
        byte[] srcbyte = (qrstr + "\r\n\r\n").getBytes(Charset.defaultCharset());
        // A new array is made on each call, so this entry, unlike the static ones, is not touched
        // by later QR calls.
        final byte[] cpybyte = new byte[srcbyte.length];
        CopyArray(srcbyte, cpybyte);
        listPrint.add(cpybyte);
        listPrint.add(printCode);

        return listPrint;
    }

    /**
     * Maps the port-type codes "1" to "7" to localized resource labels, and any other code to the
     * unknown label. Returns an empty string when no Context has been stored yet; the test slip
     * uses that to skip the line.
     */
    private String getPortType(String portType) {
        if( null == context ){
            return "";
        }

        String val = "";
        switch ( portType ){
            case "1":
                val = context.getResources().getString(R.string.lan_print_port_type_parallel);//并口
                break;
            case "2":
                val = context.getResources().getString(R.string.lan_print_port_type_serial);//串口
                break;
            case "3":
                val = context.getResources().getString(R.string.lan_print_port_type_LPR);//LPR端口
                break;
            case "4":
                val = context.getResources().getString(R.string.lan_print_port_type_beiyang);//北洋内置网口
                break;
            case "5":
                val = context.getResources().getString(R.string.lan_print_port_type_TCP);//TCP端口
                break;
            case "6":
                val = context.getResources().getString(R.string.lan_print_port_type_jiabo);//嘉博内置网口
                break;
            case "7":
                val = context.getResources().getString(R.string.USB);//USB
                break;
            default:
                val = context.getResources().getString(R.string.unknown);//未知
                break;
        }

        return val;
    }

    /**
     * 打印-外卖退单
     */
    public byte[] getPrintTakeOutKitchenRefundBill(TOOrder toOrder, Printer printerData, boolean isCycle, LANPrinterListener printListener) {
        // Builds the takeout refund slip for toOrder. A null order gives printFailed("总单打印数据异常")
        // and a connection that is not alive gives printFailed("打印机连接异常"), both returning null.
        // The slip carries the title with the printer name, a headline, channel and order number,
        // delivery fee and mode, time, customer details, an optional order note, people and time,
        // staff names, then six feed lines and a cut. Exceptions in either try report printFailed
        // with the message and go to handPrintException with isCycle.
        byte[] printData = null;
        LANEscCommand curLanEscCommand = getCurLanEscCommand();
        try {
            if (toOrder != null) {
                //检查打印机状态
                if (curLanEscCommand.isOpenAlive(isCycle)) {
                    // Fragments are built only when the connection is alive, so a refund slip is
                    // never built for a printer that cannot take it.
                    try {
                        //初始化打印机
                        printData = curLanEscCommand.getInitializePrinter();
                        // prnName falls back to printerData.name when null or blank. A null
                        // printerData throws here and ends in the inner catch.
                        String printName = printerData.prnName;
                        if (EmptyUtils.isEmpty(printName) || printName.trim().isEmpty()) {
                            printName = printerData.name;
                        }
                        // The title block ends with blank lines, and one more newline follows,
                        // which sets the headline apart.
                        printData = getTitleBytes(printData, "[外卖退单]" + printName);
                        // An extra newline between the title and the headline.
                        printData = addPrintBytes(printData, curLanEscCommand.getPrintText("\n"));
                        // Bold headline "===#daysn   channel==="; for example daysn 12 with islive
                        // "1" gives ===#12   扫码点餐===.
                        printData = getBoldTextBytes(printData, "===" + "#" + StringUtil.getValue(toOrder.daysn) + "   " +
                                getOrderChannel(StringUtil.getValue(toOrder.islive)) + "===");
                        //渠道
                        printData = addPrintBytes(printData, curLanEscCommand.getPrintText("[" + getOrderChannel(StringUtil.getValue(toOrder.islive)) + "]#" + StringUtil.getValue(toOrder.daysn)));
                        // The channel line repeats the headline information in plain text as
                        // [channel]#daysn.
                        printData = addPrintBytes(printData, curLanEscCommand.getPrintAndLineFeed());
                        //订单号
                        printData = addPrintBytes(printData, curLanEscCommand.getPrintText("订单号:" + StringUtil.getValue(toOrder.orderId)));
                        printData = addPrintBytes(printData, curLanEscCommand.getPrintAndLineFeed());
                        //配送费
                        printData = addPrintBytes(printData, curLanEscCommand.getPrintText("配送费:" + StringUtil.getValue(toOrder.deliverFee)));
                        printData = addPrintBytes(printData, curLanEscCommand.getPrintAndLineFeed());
                        //配送
                        printData = addPrintBytes(printData, curLanEscCommand.getPrintText("配 送:" + (StringUtil.isStringZero(StringUtil.getValue(toOrder.wmget)) ? "门店配送" : "门店自提")));
                        printData = addPrintBytes(printData, curLanEscCommand.getPrintAndLineFeed());
                        //时间
                        String delayTime = StringUtil.getValue(toOrder.delayTime);
                        // A blank delay time prints as 立即送达.
                        if (delayTime.trim().isEmpty()) {
                            delayTime = "立即送达";
                        }
                        // isStringZero(wmget) chooses the 预定时间 label, the same test that printed
                        // 门店配送 above; any other wmget prints 到店时间 after 门店自提. Type 3 with
                        // alignment 0 and a trailing line feed keeps the time on its own line.
                        printData = getBoldTextBytes(printData, ((StringUtil.isStringZero(StringUtil.getValue(toOrder.wmget))) ? "预定时间:" : "到店时间") + delayTime, 3, 0, true);
                        //外卖信息
                        if (!StringUtil.getValue(toOrder.wmname).trim().isEmpty()) {
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintText("姓名:" + StringUtil.getValue(toOrder.wmname)));
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintAndLineFeed());
                        }
                        // Phone and address, like the name, print only when non-blank. The address
                        // line gets no line feed of its own, so the note or the separator that
                        // follows decides where the next line starts.
                        if (!StringUtil.getValue(toOrder.phone).trim().isEmpty()) {
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintText("电话:" + StringUtil.getValue(toOrder.phone)));
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintAndLineFeed());
                        }
                        if (!StringUtil.getValue(toOrder.addr).trim().isEmpty()) {
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintText("地址:" + StringUtil.getValue(toOrder.addr)));
                        }
                        //总注
                        if (!EmptyUtils.isEmpty(toOrder.odbaObgd) && !toOrder.odbaObgd.trim().isEmpty() && !EmptyUtils.isEmpty(printerData.prnMemo) && printerData.prnMemo) {
                            // 换行
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintAndLineFeed());
                            //设置打印方式
                            printData = addPrintBytes(printData, curLanEscCommand.getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF));
                            // The note prints only when odbaObgd is non-blank and the printer's
                            // prnMemo is true. The emphasized mode set just before is switched
                            // back to all OFF right after the note.
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue("总注:")));
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue(StringUtil.getValue(toOrder.odbaObgd))));
                            printData = addPrintBytes(printData, curLanEscCommand.getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF));
                        }
                        //分割线
                        printData = addPrintBytes(printData, curLanEscCommand.getPrintTextNewSingleLine("----------------------------------------------"));
                        //人数
                        printData = addPrintBytes(printData, curLanEscCommand.getPrintText("人数:" + StringUtil.getValueDefaultAcross(toOrder.peopleNum)));
                        //设置相对打印位置
                        printData = addPrintBytes(printData, curLanEscCommand.getSetRelativePrintPosition((short) 20));
                        // payOutTime is placed 20 units right of the people count through a
                        // relative position, so it moves with the length of the count text.
                        printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue(toOrder.payOutTime)));
                        printData = addPrintBytes(printData, curLanEscCommand.getPrintAndLineFeed());
                        // A non-blank palmId fills both the cashier and the orderer fields;
                        // otherwise both stay empty.
                        String palmID = "";
                        if (!EmptyUtils.isEmpty(StringUtil.getValue(toOrder.palmId)) && !StringUtil.getValue(toOrder.palmId).trim().isEmpty()) {
                            palmID = StringUtil.getValue(toOrder.palmId);
                        }
                        //收银员、点菜员
                        printData = addPrintBytes(printData, curLanEscCommand.getPrintText("收银员:" + StringUtil.getValue(palmID)));
                        // Relative move of 40 units, so the orderer field starts after the cashier
                        // text, however long that text is.
                        printData = addPrintBytes(printData, curLanEscCommand.getSetRelativePrintPosition((short) 40));
                        printData = addPrintBytes(printData, curLanEscCommand.getPrintText("点菜员:" + StringUtil.getValue(palmID)));
                        printData = addPrintBytes(printData, curLanEscCommand.getPrintAndLineFeed());
                        printData = addPrintBytes(printData, curLanEscCommand.getPrintTextNewLine("----------------------------------------------"));
                        // Six feed lines, then the cut, end the slip.
                        printData = addPrintBytes(printData, curLanEscCommand.getPrintAndFeedLines((byte) 6));
                        printData = addPrintBytes(printData, curLanEscCommand.getCutPaper());
                        // Success is reported before the bytes are returned; sending them happens
                        // later through printData.
                        if (printListener != null) {
                            printListener.printSucceed();
                        }
                    } catch (Exception e) {
                        // Any exception while building ends here: printFailed with the message,
                        // then handPrintException.
                        if (printListener != null) {
                            printListener.printFailed(e.getMessage());
                        }
                        handPrintException(e, isCycle);
                        return null;
                    }
                } else {
                    // The dead-connection case reports a fixed message and skips
                    // handPrintException, so no toast is shown for it.
                    if (printListener != null) {
                        printListener.printFailed("打印机连接异常");
                    }
                    return null;
                }
            } else {
                // A null order is reported with the same message the other takeout slips use for
                // missing data.
                if (printListener != null) {
                    printListener.printFailed("总单打印数据异常");
                }
                return null;
            }
        } catch (Exception e) {
            // Catches exceptions thrown by isOpenAlive itself.
            if (printListener != null) {
                printListener.printFailed(e.getMessage());
            }
            handPrintException(e, isCycle);
            return null;
        }
        // Reached only after the inner try completed; every other path has already returned null.
        return printData;
    }

    /**
     * 外卖厨房、收银小票
     *
     * @param toOrder          外卖总单
     * @param printerData      厨房，收银打印机
     * @param isCashierCustomer 是否为收银小票打印
     * @param isCycle          是否循环调用打印
     * @param printListener    打印回调
     * @param isPrintSecureCard 是否打印安心卡
     * @return 打印指令字节，失败时为 {@code null}
     */
    public byte[] getPrintTakeOutKitchenCashierBill(TOOrder toOrder, Printer printerData, boolean isCashierCustomer, boolean isCycle, LANPrinterListener printListener, boolean isPrintSecureCard) {
        // Builds the takeout receipt used for kitchen and cashier copies. The steps are: a title
        // chosen from isPayoff and orderStatus, headline, order and delivery details, an optional
        // note, staff rows, a dish table filtered for this printer, the meal-fee breakdown, an
        // optional discount line, the total, a settlement section only for a paid non-cashier
        // copy, an optional shop QR code, an optional food-safety card, then feed lines and a cut.
        // A null order, a dead connection or an exception returns null after printFailed; success
        // calls printSucceed and returns the bytes.
        LANEscCommand curLanEscCommand = getCurLanEscCommand();
        try {
            // Checked before the connection, so missing data is reported even when the printer is
            // offline.
            if (toOrder == null) {
                if (printListener != null) {
                    printListener.printFailed("总单打印数据异常");
                }
                return null;
            }
            // The isCycle flag is passed to the connection check, and later decides whether a
            // failure shows a toast.
            if (curLanEscCommand.isOpenAlive(isCycle)) {// 通道是通畅
                try {
                    byte[] bytesTemp;       // 逐步追加的打印数据
                    // region 初始化参数
                    bytesTemp = curLanEscCommand.getInitializePrinter();                  // 指令：初始打印机
                    // printerData.id decides which dishes belong on this slip in the loop below; a
                    // value of 0 prints every dish.
                    int prId = printerData.id;           // 该打印机的id
                    String printer_name = printerData.prnName;    // 打印机名称

                    // A blank or null prnName falls back to name, the same rule as the other
                    // slips.
                    if (EmptyUtils.isEmpty(printer_name) || printer_name.trim().isEmpty()){
                        printer_name = printerData.name;
                    }
                    // 是否已结账（true结账单，false消费单），结账字段为空=false;
                    boolean isPayoff;
                    // isPayoff is true only when the isPayoff field reads "1", ignoring case.
                    // Null, blank, "0" or anything else give the 消费单 title and suppress the
                    // settlement section.
                    if (EmptyUtils.isEmpty(toOrder) || EmptyUtils.isEmpty(toOrder.isPayoff) || StringUtil.getValue(toOrder.isPayoff).trim().isEmpty() || !StringUtil.getValue(toOrder.isPayoff).equalsIgnoreCase("1")){
                        isPayoff = false;
                    } else {
                        isPayoff = true;
                    }

                    String tempTitle;
                    // orderStatus "7" only changes the paid title to 结账单(已退单); an unpaid order
                    // still gets 消费单.
                    if (StringUtil.getValue(toOrder.orderStatus).equalsIgnoreCase("7")) {
                        tempTitle = "[结账单(已退单)]";
                    } else {
                        tempTitle = "[结账单]";
                    }
                    // The printer name follows the bracketed title directly, e.g. [结账单]前台.
                    bytesTemp = getTitleBytes(bytesTemp, (isPayoff ? tempTitle : "[消费单]") + printer_name);
                    // endregion

                    // #流水号 订单来源
                    bytesTemp = getBoldTextBytes(bytesTemp, "===#" + StringUtil.getValue(toOrder.daysn) + "   " + getOrderChannel(StringUtil.getValue(toOrder.islive)) + "===");

                    // region 基本信息
                    // 订单来源
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText("[" + getOrderChannel(StringUtil.getValue(toOrder.islive)) + "]#" + StringUtil.getValue(toOrder.daysn))); // ESC指令：打印(仅打印)文本
                    // Each basic-information field ends with its own line feed.
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintAndLineFeed());  // ESC指令：打印并走纸
                    // 订单号
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText("订单号:" + StringUtil.getValue(toOrder.orderId))); // ESC指令：打印(仅打印)文本
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintAndLineFeed());  // ESC指令：打印并走纸
                    // 配送费
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText("配送费:" + StringUtil.getValue(toOrder.deliverFee))); // ESC指令：打印(仅打印)文本
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintAndLineFeed());  // ESC指令：打印并走纸
                    // 配送方式
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText("配 送:" + (StringUtil.isStringZero(StringUtil.getValue(toOrder.wmget)) ? "门店配送" : "门店自提"))); // ESC指令：打印(仅打印)文本
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintAndLineFeed());  // ESC指令：打印并走纸
                    // 预定/到店时间
                    String delayTime = StringUtil.getValue(toOrder.delayTime).trim().isEmpty() ? "立即送达" : StringUtil.getValue(toOrder.delayTime);
                    // Same time rule as the refund slip: a blank delayTime prints 立即送达, and
                    // isStringZero(wmget) chooses the 预定时间 label.
                    bytesTemp = getBoldTextBytes(bytesTemp, (StringUtil.isStringZero(StringUtil.getValue(toOrder.wmget)) ? "预定时间:" : "到店时间") + delayTime, 3, 0, true);

                    //收货人信息 姓名
                    if (!StringUtil.getValue(toOrder.wmname).trim().isEmpty()) {
                        // Name, phone and address print only when non-blank; the address has no
                        // line feed of its own.
                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText("姓名:" + StringUtil.getValue(toOrder.wmname)));
                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintAndLineFeed()); // ESC指令：打印并走纸
                    }
                    //收货人信息 电话
                    if (!StringUtil.getValue(toOrder.phone).trim().isEmpty()) {
                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText("电话:" + StringUtil.getValue(toOrder.phone)));
                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintAndLineFeed()); // ESC指令：打印并走纸
                    }
                    //收货人信息 地址
                    if (!StringUtil.getValue(toOrder.addr).trim().isEmpty()) {
                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText("地址:" + StringUtil.getValue(toOrder.addr)));
                    }
                    // 订单备注（打印机开启备注打印时）
                    if (!EmptyUtils.isEmpty(toOrder.odbaObgd) && !toOrder.odbaObgd.trim().isEmpty() && !EmptyUtils.isEmpty(printerData.prnMemo) && printerData.prnMemo) {
                        // region 总备注信息
                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintAndLineFeed()); // ESC指令：打印并走纸
                        // The note needs a non-blank odbaObgd and prnMemo true. The emphasis set
                        // here is switched back to all OFF as soon as the note text is appended.
                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF));

                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText(StringUtil.getValue("总注:")));// ESC指令：打印(仅打印)文本
                        // 总单注释
                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText(StringUtil.getValue(StringUtil.getValue(toOrder.odbaObgd))));// ESC指令：打印(仅打印)文本

                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF)); // ESC指令：选择文本字符的打印模式
                        // endregion
                    }
                    // 分割线
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintTextNewSingleLine("----------------------------------------------")); // ESC指令：打印并单倍高度走纸

                    // 第1排：人数、时间、收银员、点菜员
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText("人数:" + StringUtil.getValueDefaultAcross(toOrder.peopleNum)));// ESC指令：打印(仅打印)文本
                    // The pay-out time sits 20 units right of the people count.
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getSetRelativePrintPosition((short) 20)); // ESC指令：设置相对打印位置
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText(StringUtil.getValue(toOrder.payOutTime))); // ESC指令：打印(仅打印)文本
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintAndLineFeed());  // ESC指令：打印并走纸
                    // One value, palmId when non-blank, fills both the cashier and the orderer
                    // fields.
                    String punchMan = "";    // 收银员、点菜员
                    if (!EmptyUtils.isEmpty(StringUtil.getValue(toOrder.palmId)) && !StringUtil.getValue(toOrder.palmId).trim().isEmpty()) {
                        punchMan = StringUtil.getValue(toOrder.palmId);
                    }
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText("收银员:" + StringUtil.getValue(punchMan)));// ESC指令：打印(仅打印)文本
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getSetRelativePrintPosition((short) 40)); // ESC指令：设置相对打印位置
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText("点菜员:" + StringUtil.getValue(punchMan)));// ESC指令：打印(仅打印)文本
                    // 分割线
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintTextNewSingleLine("----------------------------------------------")); // ESC指令：打印并单倍高度走纸
                    // 第2排：菜名 份数 单价 金额
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText("菜名"));// ESC指令：打印(仅打印)文本
                    // Header columns: 份数 at 200, 单价 at 300 and 金额 at 420. The dish rows below use
                    // the same absolute positions.
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getSetAbsolutePrintPosition((short) 200)); // ESC指令：设置绝对打印位置
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText("份数"));// ESC指令：打印(仅打印)文本
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getSetAbsolutePrintPosition((short) 300)); // ESC指令：设置绝对打印位置
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText("单价"));// ESC指令：打印(仅打印)文本
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getSetAbsolutePrintPosition((short) 420)); // ESC指令：设置绝对打印位置
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText("金额"));// ESC指令：打印(仅打印)文本
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintAndLineFeed());// ESC指令：打印并走纸
                    // The totals restart at zero on every call, before any dish is added, so the
                    // shared fields never carry a previous order's sums.
                    menuAmount = BigDecimal.ZERO;
                    dsNotPerMealAmount = BigDecimal.ZERO;
                    dsPerMealAmount = BigDecimal.ZERO;

                    // 菜品
                    if (!EmptyUtils.isEmpty(toOrder) && !EmptyUtils.isEmpty(toOrder.info)) {
                        // Runs only when toOrder.info is non-empty; with no dishes the table stays
                        // empty and all three totals print as zero.
                        for (TOMenu toMenu : toOrder.info) {
                            // 当前菜品是否打印
                            boolean isPrintMenu = false;
                            // A dish goes on every printer when it has no prId list or this
                            // printer's id is 0; otherwise the list must contain this printer's
                            // id. Example: prId {3, 5} prints on printer 5 but not on printer 4.
                            if (EmptyUtils.isEmpty(toMenu.prId) || prId == 0) {
                                isPrintMenu = true;
                            } else {
                                // Linear scan that stops at the first match; duplicates in prId
                                // change nothing.
                                for (int printerId : toMenu.prId) {
                                    if (printerId == prId) {
                                        isPrintMenu = true;
                                        break;
                                    }
                                }
                            }
                            // Dishes routed elsewhere add nothing to the table or to the totals.
                            if (isPrintMenu) {
                                String amount = toMenu.num;
                                // Dishes with a missing count are skipped; the else-if below also
                                // drops a zero count, because neither branch prints anything then.
                                if (EmptyUtils.isEmpty(toMenu) || EmptyUtils.isEmpty(amount)) {     // 份数为空
                                    continue;
                                }else if (StringUtil.isStringNotZero(amount)) { // 份数不为0
                                    // isGift is "%" when discount is blank or numerically equals 1
                                    // ("1" and "1.00" both match), otherwise empty. It is not
                                    // printed; it only adds one character to the length check and
                                    // chooses which split total the amount joins.
                                    String isGift = (EmptyUtils.isEmpty(toMenu.discount) || toMenu.discount.trim().isEmpty() || StringUtil.getDecimalValue(toMenu.discount.trim()).compareTo(BigDecimal.ONE) == 0) ? "%" : "";
                                    // 菜名长度未超限则不换行，否则换行
                                    boolean menuNameBold = SPUtil.getSPBooleanData("LANMenuNameBold");    //菜品名称是否加粗
                                    // Names that fit stay on the line with the columns; longer
                                    // ones take their own line. The limit is 5 characters in bold
                                    // and 9 otherwise, and the "%" counts: a four-character name
                                    // plus "%" is 5 and fits even in bold, while a five-character
                                    // one is 6 and wraps.
                                    if ((isGift + StringUtil.getValue(toMenu.name)).length() <= (menuNameBold ? 5 : 9)) {
                                        if (menuNameBold) {
                                            bytesTemp = getBoldTextBytes(bytesTemp, StringUtil.getValue(toMenu.name), 3, 0, false);// ESC指令：打印(仅打印)文本
                                        } else {
                                            bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText(StringUtil.getValue(toMenu.name)));// ESC指令：打印(仅打印)文本
                                        }
                                    } else {
                                        if (menuNameBold) {
                                            bytesTemp = getBoldTextBytes(bytesTemp, StringUtil.getValue(toMenu.name), 3, 0, true);// ESC指令：打印文本并换行
                                        } else {
                                            bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintTextNewLine(StringUtil.getValue(toMenu.name)));
                                        }
                                    }
                                    // Columns are absolute, so they line up under the header
                                    // whether or not the name wrapped.
                                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getSetAbsolutePrintPosition((short) 200)); // ESC指令：设置绝对打印位置
                                    // Count and unit are joined as count*unit, e.g. 2*份. Price and
                                    // amount follow at the fixed columns 300 and 420.
                                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText(StringUtil.getValue(amount) + "*" + StringUtil.getValue(toMenu.unit)));// ESC指令：打印(仅打印)文本
                                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getSetAbsolutePrintPosition((short) 300)); // ESC指令：设置绝对打印位置
                                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText(StringUtil.getValue(toMenu.price)));// ESC指令：打印(仅打印)文本

                                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getSetAbsolutePrintPosition((short) 420)); // ESC指令：设置绝对打印位置
                                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText(StringUtil.getValue(toMenu.amount)));// ESC指令：打印(仅打印)文本
                                    // A non-blank describe goes on its own line under the dish;
                                    // each dish ends with one feed line either way.
                                    if (!EmptyUtils.isEmpty(toMenu.describe) && !toMenu.describe.trim().isEmpty()) {
                                        // 点餐说明、备注
                                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintAndFeedLines((byte) 0x01)); // ESC指令：打印并多单倍高度走纸行
                                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText(StringUtil.getValue(toMenu.describe))); // ESC指令：打印(仅打印)文本
                                    }
                                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintAndFeedLines((byte) 0x01)); // ESC指令：打印并多单倍高度走纸行
                                    // 菜品合计计算
                                    menuAmount = menuAmount.add(StringUtil.getDecimalValue(StringUtil.getValue(toMenu.amount)));
                                    // Each amount is parsed with StringUtil.getDecimalValue and
                                    // added to menuAmount and to exactly one split total, so the
                                    // printed totals always satisfy menuAmount = dsPerMealAmount +
                                    // dsNotPerMealAmount.
                                    if (isGift.trim().isEmpty()) {
                                        dsNotPerMealAmount = dsNotPerMealAmount.add(StringUtil.getDecimalValue(StringUtil.getValue(toMenu.amount)));
                                    } else {
                                        dsPerMealAmount = dsPerMealAmount.add(StringUtil.getDecimalValue(StringUtil.getValue(toMenu.amount)));
                                    }
                                }
                            }
                        }
                    }
                    // 分割线
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintTextNewLine("----------------------------------------------")); // ESC指令：打印文本并换行

                    // 第3排：餐费
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText("1.餐费:"));// ESC指令：打印(仅打印)文本
                    // The meal fee prints emphasized at column 380, and the mode goes back to all
                    // OFF right away, so the indented split lines print normally.
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getSetAbsolutePrintPosition((short) 380)); // ESC指令：设置绝对打印位置
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF));// ESC指令：选择打印模式(加粗)
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText(StringUtil.getDecimalStrValue(menuAmount)));// ESC指令：打印(仅打印)文本
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF));// ESC指令：选择打印模式(取消加粗)
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintAndFeedLines((byte) 0x01)); // ESC指令：打印并多单倍高度走纸行
                    // 非标示%号类，标示%号类
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getSetAbsolutePrintPosition((short) 50)); // ESC指令：设置绝对打印位置
                    // Both split lines are indented to column 50 and print their sums right after
                    // the label.
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText("非标示类费用:"));// ESC指令：打印(仅打印)文本
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText(StringUtil.getDecimalStrValue(dsNotPerMealAmount)));// ESC指令：打印(仅打印)文本
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintAndFeedLines((byte) 0x01)); // ESC指令：打印并多单倍高度走纸行
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getSetAbsolutePrintPosition((short) 50)); // ESC指令：设置绝对打印位置
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText("标示%号类费用:"));// ESC指令：打印(仅打印)文本
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText(StringUtil.getDecimalStrValue(dsPerMealAmount)));// ESC指令：打印(仅打印)文本
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintAndFeedLines((byte) 0x01)); // ESC指令：打印并多单倍高度走纸行

                    //折扣
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText("2.优惠"));// ESC指令：打印(仅打印)文本
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintAndFeedLines((byte) 0x01)); // ESC指令：打印并多单倍高度走纸行

                    // The discount line appears only when dsAmount is non-empty and parses to a
                    // non-zero double. Text that is not a number throws NumberFormatException,
                    // which the inner catch turns into a null result.
                    if (!EmptyUtils.isEmpty(toOrder) && !EmptyUtils.isEmpty(toOrder.dsAmount) && !toOrder.dsAmount.isEmpty() && Double.parseDouble(toOrder.dsAmount) != 0d) {
                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText("折扣:"));// ESC指令：打印(仅打印)文本
                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText("(" + StringUtil.getValue(toOrder.palmId) + ")"));// ESC指令：打印(仅打印)文本
                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getSetAbsolutePrintPosition((short) 170)); // ESC指令：设置绝对打印位置
                        // The discount shows as a whole percentage: 0.85 × 100 formatted with 0
                        // decimals gives 85%. A zero or empty discount leaves out the percentage
                        // but still prints the amount.
                        if (!EmptyUtils.isEmpty(toOrder.discount) && !toOrder.discount.isEmpty() && Double.parseDouble(toOrder.discount) != 0d) {
                            bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText(StringUtil.doubleFormat(Double.parseDouble(toOrder.discount) * 100, 0) + "%"));// ESC指令：打印(仅打印)文本
                        }
                        // The reduction prints as given with a minus sign in front, e.g. dsAmount
                        // 5 shows -5.
                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText("-" + StringUtil.getValue(toOrder.dsAmount)));// ESC指令：打印(仅打印)文本
                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintAndFeedLines((byte) 0x01)); // ESC指令：打印并多单倍高度走纸行
                    }

                    // 分割线
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintTextNewLine("----------------------------------------------")); // ESC指令：打印文本并换行

                    // 第4排：总计
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText("总计"));// ESC指令：打印(仅打印)文本
                    // The total uses the same column and emphasis as the meal fee above.
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getSetAbsolutePrintPosition((short) 380)); // ESC指令：设置绝对打印位置
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF));// ESC指令：选择打印模式(加粗)
                    // The total comes straight from toOrder.amount, not from menuAmount, so it
                    // shows what the order record says even if some dishes were routed to another
                    // printer.
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText(StringUtil.getValue(toOrder.amount)));// ESC指令：打印(仅打印)文本
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF));// ESC指令：选择打印模式(取消加粗)
                    // 走纸，分割线
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintAndFeedLines((byte) 0x01)); // ESC指令：打印并多单倍高度走纸行
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintTextNewLine("----------------------------------------------")); // ESC指令：打印文本并换行

                    //结算信息
                    if (!isCashierCustomer && isPayoff) {// 非收银小票且已结账，则打印结算明细与实收
                        // Reached only for a paid order on a non-cashier copy; a cashier copy or
                        // an unpaid order skips the whole section, including 实收.
                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText("结算明细"));// ESC指令：打印(仅打印)文本
                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintAndFeedLines((byte) 0x01)); // ESC指令：打印并多单倍高度走纸行
                        // Each non-empty payWayVOS entry prints [明细] with its payName and amount
                        // at column 220. With no list, a non-empty payWay prints one line that
                        // uses factAmount instead. With neither, only the heading appears.
                        if (!EmptyUtils.isEmpty(toOrder) && !EmptyUtils.isEmpty(toOrder.payWayVOS)) {
                            for (TOPayWay toPayWay : toOrder.payWayVOS) {
                                if (!EmptyUtils.isEmpty(toPayWay)) {
                                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText("[明细]"));// ESC指令：打印(仅打印)文本
                                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText(StringUtil.getValue(toPayWay.payName)));// ESC指令：打印(仅打印)文本
                                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getSetAbsolutePrintPosition((short) 220)); // ESC指令：设置绝对打印位置
                                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText(StringUtil.getValue(toPayWay.amount)));// ESC指令：打印(仅打印)文本
                                    // 走纸
                                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintAndFeedLines((byte) 0x01)); // ESC指令：打印并多单倍高度走纸行
                                }
                            }
                        } else if (!EmptyUtils.isEmpty(StringUtil.getValue(toOrder.payWay))) {
                            // The fallback line pairs the single payWay text with the order's
                            // factAmount.
                            bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText("[明细]"));// ESC指令：打印(仅打印)文本
                            bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText(StringUtil.getValue(toOrder.payWay)));// ESC指令：打印(仅打印)文本
                            bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getSetAbsolutePrintPosition((short) 220)); // ESC指令：设置绝对打印位置
                            bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText(StringUtil.getValue(toOrder.factAmount)));// ESC指令：打印(仅打印)文本
                            // 走纸
                            bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintAndFeedLines((byte) 0x01)); // ESC指令：打印并多单倍高度走纸行
                        }
                        // Separator between the payment lines and the collected amount.
                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintTextNewLine("----------------------------------------------")); // ESC指令：打印文本并换行
                        // region 实有收款
                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText("实收"));// ESC指令：打印(仅打印)文本
                        // The collected amount (factAmount) prints emphasized at column 380, like
                        // the total.
                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getSetAbsolutePrintPosition((short) 380)); // ESC指令：设置绝对打印位置
                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF));// ESC指令：选择打印模式(加粗)
                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText(StringUtil.getValue(toOrder.factAmount)));// ESC指令：打印(仅打印)文本
                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF));// ESC指令：选择打印模式(取消加粗)
                        // 走纸，分割线
                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintAndFeedLines((byte) 0x01)); // ESC指令：打印并多单倍高度走纸行
                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintTextNewLine("----------------------------------------------")); // ESC指令：打印文本并换行
                        // endregion
                    }

                    // region 底部信息
                    // 结账二维码
                    String zemagePath = SPUtil.getSPData("ShopQRCode"); // 二维码内容
                    String imageMemo = SPUtil.getSPData("ShopQRDesc"); // 二维码备注
                    // Shop QR content and caption come from the ShopQRCode and ShopQRDesc
                    // preferences; a blank code skips the QR code entirely.
                    if (!zemagePath.trim().isEmpty()) { // 设置了二维码
                        bytesTemp = getQRCodeBytes(bytesTemp, zemagePath, imageMemo, 7);
                    }
                    // 走纸
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintAndFeedLines((byte) 0x01)); // ESC指令：打印并多单倍高度走纸行

                    // The food-safety card is a ruled table: a title, a header row (岗位, 姓名, 体温),
                    // four rows with empty cells, then a pledge line.
                    if (isPrintSecureCard) {
                        // getTitleBytes re-initialises the printer after the card title, so the
                        // table rows start from default settings.
                        bytesTemp = getTitleBytes(bytesTemp, "外卖安心卡");// 外卖安心卡
                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintTextNewLine("----------------------------------------------")); // ESC指令：打印文本并换行
                        // Cell borders are printed as text, and the vertical bars are placed at
                        // absolute columns so the rows line up.
                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText("| 岗  位 |")); // ESC指令：打印(仅打印)文本
                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getSetAbsolutePrintPosition((short) 180)); // ESC指令：设置绝对打印位置
                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText("姓名")); // ESC指令：打印(仅打印)文本
                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getSetAbsolutePrintPosition((short) 300)); // ESC指令：设置绝对打印位置
                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText("|")); // ESC指令：打印(仅打印)文本
                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getSetAbsolutePrintPosition((short) 420)); // ESC指令：设置绝对打印位置
                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText("体温")); // ESC指令：打印(仅打印)文本
                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintAndFeedLines((byte) 0x01)); // ESC指令：打印并多单倍高度走纸行

                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintTextNewLine("----------------------------------------------")); // ESC指令：打印文本并换行
                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText("| 制作人 |")); // ESC指令：打印(仅打印)文本
                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getSetAbsolutePrintPosition((short) 300)); // ESC指令：设置绝对打印位置
                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText("|")); // ESC指令：打印(仅打印)文本
                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintAndFeedLines((byte) 0x01)); // ESC指令：打印并多单倍高度走纸行
                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintTextNewLine("----------------------------------------------")); // ESC指令：打印文本并换行
                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText("| 打包员 |")); // ESC指令：打印(仅打印)文本
                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getSetAbsolutePrintPosition((short) 300)); // ESC指令：设置绝对打印位置
                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText("|")); // ESC指令：打印(仅打印)文本
                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintAndFeedLines((byte) 0x01)); // ESC指令：打印并多单倍高度走纸行
                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintTextNewLine("----------------------------------------------")); // ESC指令：打印文本并换行
                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText("| 配送员 |")); // ESC指令：打印(仅打印)文本
                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getSetAbsolutePrintPosition((short) 300)); // ESC指令：设置绝对打印位置
                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText("|")); // ESC指令：打印(仅打印)文本
                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintAndFeedLines((byte) 0x01)); // ESC指令：打印并多单倍高度走纸行
                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintTextNewLine("----------------------------------------------")); // ESC指令：打印文本并换行
                        // The pledge line prints without a line feed; the feed lines below end it.
                        bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintText("向每一个顾客郑重承诺食品安全有保障,生产配送金额追溯,请您放心享用")); // ESC指令：打印(仅打印)文本
                    }
                    // Five feed lines and the cut close the slip whether or not the card was
                    // added.
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getPrintAndFeedLines((byte) 0x05)); // ESC指令：打印并多单倍高度走纸行
                    bytesTemp = addPrintBytes(bytesTemp, curLanEscCommand.getCutPaper()); // ESC指令：切刀走纸
                    // endregion
                    // endregion

                    if (printListener != null) {
                        // Called only after the cut command has been appended.
                        printListener.printSucceed();
                    }
                    // The only path that returns bytes; every other path ends in null.
                    return bytesTemp;
                } catch (Exception e) {
                    // Any exception while building, including NumberFormatException from the
                    // discount fields, ends here.
                    if (printListener != null) {
                        printListener.printFailed(e.getMessage());
                    }
                    handPrintException(e, isCycle);
                    return null;
                }
            } else {
                // The dead-connection case reports a fixed message and shows no toast.
                if (printListener != null) {
                    printListener.printFailed("打印机连接异常");
                }
                return null;
            }
        } catch (Exception e) {
            // Catches exceptions thrown by isOpenAlive itself; execution then continues to the
            // null return below.
            if (printListener != null) {
                printListener.printFailed(e.getMessage());
            }
            handPrintException(e, isCycle);
        }
        // Reached only after the outer catch; the try block always returns on its own.
        return null;
    }

    /**
     * 外卖厨房总单
     *
     * @param toOrder     外卖信息
     * @param printerData 打印机信息
     * @param isCycle     是否循环连接
     * @return 返回指令信息
     */
    public byte[] getPrintTakeOutKitchenTotalReceipt(TOOrder toOrder, Printer printerData, boolean isCycle,
                                                     LANPrinterListener printListener) {
        // Builds the takeout kitchen total slip: title, headline, delivery details, an optional
        // note, bill number and people, orderer and current time, then a name/count/unit/note
        // table of the dishes routed to this printer, the meal fee as subtotal, and a serial
        // number. A null order or a dead connection returns null after printFailed; exceptions do
        // the same and also call handPrintException with isCycle.
        byte[] printData = null;
        LANEscCommand lanEscCommand = getCurLanEscCommand();
        try {
            // Checked first, so missing data is reported even when the printer is offline.
            if (toOrder == null) {
                if (printListener != null) {
                    printListener.printFailed("总单打印数据异常");
                }
                return null;
            }

            // A dead connection is reported with a fixed message and shows no toast.
            if (!lanEscCommand.isOpenAlive(isCycle)) {
                if (printListener != null) {
                    printListener.printFailed("打印机连接异常");
                }
                return null;
            }
            // The slip starts with an initialise command, so settings from earlier jobs do not
            // carry over.
            printData = lanEscCommand.getInitializePrinter();
            String mPrinterName = printerData.prnName;
            int mPrinterId = printerData.id;
            // A blank or null prnName falls back to name, the same rule the other slips use.
            mPrinterName = (EmptyUtils.isEmpty(mPrinterName) || mPrinterName.trim().isEmpty()) ? printerData.name : mPrinterName;
            // The printer name follows [总单] directly.
            printData = getTitleBytes(printData, "[总单]" + mPrinterName);
            // Same bold headline as the other takeout slips: ===#daysn   channel===.
            printData = getBoldTextBytes(printData, "===#" + StringUtil.getValue(
                    toOrder.daysn) + "   " + getOrderChannel(StringUtil.getValue(toOrder.islive)) + "===");

            printData = addPrintBytes(printData, lanEscCommand.getPrintText("[" +
                    getOrderChannel(StringUtil.getValue(toOrder.islive)) + "]#" + StringUtil.getValue(toOrder.daysn)));
            printData = addPrintBytes(printData, lanEscCommand.getPrintAndLineFeed());

            printData = addPrintBytes(printData, lanEscCommand.getPrintText("订单号:" + StringUtil.getValue(toOrder.orderId)));
            printData = addPrintBytes(printData, lanEscCommand.getPrintAndLineFeed());

            printData = addPrintBytes(printData, lanEscCommand.getPrintText("配送费:" + StringUtil.getValue(toOrder.deliverFee)));
            printData = addPrintBytes(printData, lanEscCommand.getPrintAndLineFeed());

            // isStringZero(wmget) prints 门店配送, any other value 门店自提.
            printData = addPrintBytes(printData, lanEscCommand.getPrintText("配 送:" + (StringUtil.isStringZero(StringUtil.getValue(toOrder.wmget)) ?
                    "门店配送" : "门店自提")));
            printData = addPrintBytes(printData, lanEscCommand.getPrintAndLineFeed());

            String delayTime = StringUtil.getValue(toOrder.delayTime);
            // A blank delay time prints as 立即送达.
            delayTime = delayTime.trim().isEmpty() ? "立即送达" : delayTime;

            // The same wmget test picks the 预定时间 or 到店时间 label.
            printData = getBoldTextBytes(printData, (StringUtil.isStringZero(StringUtil.getValue(toOrder.wmget)) ? "预定时间:" :
                    "到店时间") + delayTime, 3, 0, true);

            // Customer fields print only when non-blank; the address has no line feed of its own.
            if (!StringUtil.getValue(toOrder.wmname).trim().isEmpty()) {
                printData = addPrintBytes(printData, lanEscCommand.getPrintText("姓名:" + StringUtil.getValue(toOrder.wmname)));
                printData = addPrintBytes(printData, lanEscCommand.getPrintAndLineFeed());
            }
            if (!StringUtil.getValue(toOrder.phone).trim().isEmpty()) {
                printData = addPrintBytes(printData, lanEscCommand.getPrintText("电话:" + StringUtil.getValue(toOrder.phone)));
                printData = addPrintBytes(printData, lanEscCommand.getPrintAndLineFeed());
            }
            if (!StringUtil.getValue(toOrder.addr).trim().isEmpty()) {
                printData = addPrintBytes(printData, lanEscCommand.getPrintText("地址:" + StringUtil.getValue(toOrder.addr)));
            }

            if (!EmptyUtils.isEmpty(toOrder.odbaObgd) && !toOrder.odbaObgd.trim().isEmpty()) {
                // The note needs both a non-blank odbaObgd and prnMemo true. The emphasis is
                // switched back to all OFF right after the note.
                if (!EmptyUtils.isEmpty(printerData.prnMemo) && printerData.prnMemo) {
                    printData = addPrintBytes(printData, lanEscCommand.getPrintAndLineFeed());
                    printData = addPrintBytes(printData, lanEscCommand.getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF,
                            LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF));
                    printData = addPrintBytes(printData, lanEscCommand.getPrintText(StringUtil.getValue("总注:")));
                    printData = addPrintBytes(printData, lanEscCommand.getPrintText(StringUtil.getValue(StringUtil.getValue(toOrder.odbaObgd))));
                    printData = addPrintBytes(printData, lanEscCommand.getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF,
                            LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF));
                }
            }

            printData = addPrintBytes(printData, lanEscCommand.getPrintTextNewSingleLine("----------------------------------------------"));
            // The bill number is the same orderId already printed above as 订单号.
            printData = addPrintBytes(printData, lanEscCommand.getPrintText("账单号:" + StringUtil.getValue(toOrder.orderId)));
            printData = addPrintBytes(printData, lanEscCommand.getSetRelativePrintPosition((short) 20));
            printData = addPrintBytes(printData, lanEscCommand.getPrintText("人数:" + StringUtil.getValueDefaultAcross(toOrder.peopleNum)));
            printData = addPrintBytes(printData, lanEscCommand.getPrintAndLineFeed());

            // palmId, when non-blank, is the orderer name; otherwise the field stays empty.
            String mOperateName = "";
            if (!EmptyUtils.isEmpty(StringUtil.getValue(toOrder.palmId)) &&
                    !StringUtil.getValue(toOrder.palmId).trim().isEmpty()) {
                mOperateName = StringUtil.getValue(toOrder.palmId);
            }
            printData = addPrintBytes(printData, lanEscCommand.getPrintText("点菜员:" + StringUtil.getValue(mOperateName)));
            printData = addPrintBytes(printData, lanEscCommand.getSetRelativePrintPosition((short) 40));
            // Current time in yyyy-MM-dd HH:mm, 40 units right of the orderer name.
            printData = addPrintBytes(printData, lanEscCommand.getPrintText(TimeUtils.getCurTimeString(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()))));
            printData = addPrintBytes(printData, lanEscCommand.getPrintTextNewSingleLine("----------------------------------------------"));

            // Header columns sit at 200, 280 and 420, while the dish values below are placed at
            // 210, 290 and 350.
            printData = addPrintBytes(printData, lanEscCommand.getPrintText("菜名"));
            printData = addPrintBytes(printData, lanEscCommand.getSetAbsolutePrintPosition((short) 200));
            printData = addPrintBytes(printData, lanEscCommand.getPrintText("份数"));
            printData = addPrintBytes(printData, lanEscCommand.getSetAbsolutePrintPosition((short) 280));
            printData = addPrintBytes(printData, lanEscCommand.getPrintText("单位"));
            printData = addPrintBytes(printData, lanEscCommand.getSetAbsolutePrintPosition((short) 420));
            printData = addPrintBytes(printData, lanEscCommand.getPrintText("注释"));
            printData = addPrintBytes(printData, lanEscCommand.getPrintAndLineFeed());

            // With no dishes the table stays empty and the slip goes straight to the subtotal.
            if (!EmptyUtils.isEmpty(toOrder) && !EmptyUtils.isEmpty(toOrder.info)) {
                for (TOMenu toMenu : toOrder.info) {
                    boolean isMenuPrinter = false;
                    // Same routing rule as the cashier bill: no prId list or a printer id of 0
                    // prints the dish on every printer.
                    if (EmptyUtils.isEmpty(toMenu.prId) || mPrinterId == 0) {
                        isMenuPrinter = true;
                    } else {
                        for (int mId : toMenu.prId) {
                            if (mId == mPrinterId) {
                                isMenuPrinter = true;
                                break;
                            }
                        }
                    }
                    // Dishes routed to other printers leave no trace on this slip.
                    if (isMenuPrinter) {
                        String mMenuCount = toMenu.num;
                        // Only dishes with a non-empty, non-zero count print; a zero count is
                        // dropped without notice.
                        if (!EmptyUtils.isEmpty(toMenu) && !EmptyUtils.isEmpty(mMenuCount) && StringUtil.isStringNotZero(mMenuCount)) {
                            boolean isLANPrintMenuNameBold = SPUtil.getSPBooleanData("LANMenuNameBold");
                            // Names longer than 5 characters (bold) or 9 (plain) take a line of
                            // their own and the columns start on the next line; shorter names
                            // share the line with the columns.
                            if (StringUtil.getValue(toMenu.name).length() > (isLANPrintMenuNameBold ? 5 : 9)) {
                                if (isLANPrintMenuNameBold) {
                                    printData = getBoldTextBytes(printData, StringUtil.getValue(toMenu.name), 3, 0, true);
                                } else {
                                    printData = addPrintBytes(printData, lanEscCommand.getPrintTextNewLine(
                                            StringUtil.getValue(toMenu.name)));
                                }
                            } else {
                                if (isLANPrintMenuNameBold) {
                                    printData = getBoldTextBytes(printData, StringUtil.getValue(toMenu.name), 3, 0, false);
                                } else {
                                    printData = addPrintBytes(printData, lanEscCommand.getPrintText(StringUtil.getValue(toMenu.name)));
                                }
                            }
                            // Count at 210 and unit at 290, absolute, so they align whether or not
                            // the name wrapped.
                            printData = addPrintBytes(printData, lanEscCommand.getSetAbsolutePrintPosition((short) 210));
                            printData = addPrintBytes(printData, lanEscCommand.getPrintText(StringUtil.getValue(mMenuCount)));
                            printData = addPrintBytes(printData, lanEscCommand.getSetAbsolutePrintPosition((short) 290));
                            printData = addPrintBytes(printData, lanEscCommand.getPrintText(StringUtil.getValue(toMenu.unit)));
                            printData = addPrintBytes(printData, lanEscCommand.getSetAbsolutePrintPosition((short) 350));
                            // A non-blank dish note starts at column 350 on the same row;
                            // otherwise the row ends after the unit.
                            if (!EmptyUtils.isEmpty(toMenu.describe) && !toMenu.describe.trim().isEmpty()) {
                                printData = addPrintBytes(printData, lanEscCommand.getPrintText(StringUtil.getValue(toMenu.describe)));
                            }
                            // One feed line ends each dish row.
                            printData = addPrintBytes(printData, lanEscCommand.getPrintAndFeedLines((byte) 1));
                        }
                    }
                }
            }

            printData = addPrintBytes(printData, lanEscCommand.getPrintTextNewLine("----------------------------------------------"));
            printData = addPrintBytes(printData, lanEscCommand.getPrintText("小计"));
            printData = addPrintBytes(printData, lanEscCommand.getSetAbsolutePrintPosition((short) 400));
            // The subtotal is toOrder.mealFee as given, not a sum of the printed rows.
            printData = addPrintBytes(printData, lanEscCommand.getPrintText(StringUtil.getValue(toOrder.mealFee)));
            printData = addPrintBytes(printData, lanEscCommand.getPrintAndFeedLines((byte) 1));

            // The serial number always ends in 00001, e.g. No.<today>-后厨-00001, because this
            // method produces a single slip.
            printData = addPrintBytes(printData, lanEscCommand.getPrintText(StringUtil.getValue("No." +
                    TimeUtils.getCurTimeString(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())) + "-" +
                    StringUtil.getValue(mPrinterName) + "-" + "00001")));
            // Six feed lines before the cut.
            printData = addPrintBytes(printData, lanEscCommand.getPrintAndFeedLines((byte) 6));
            //发送切纸指令
            printData = addPrintBytes(printData, lanEscCommand.getCutPaper());

            // Success is reported only after the cut command has been appended.
            if (printListener != null) {
                printListener.printSucceed();
            }

            return printData;
        } catch (Exception exception) {
            if (printListener != null) {
                printListener.printFailed(exception.getMessage());
            }
            handPrintException(exception, isCycle);
        }
        // Reached only after the catch above.
        return null;
    }

    /**
     * Maps the islive code to a channel label. "0", "1", "2", "3", "4" and "6" have fixed labels;
     * any other value, such as "5" or an empty string, keeps the default 自营外卖.
     */
    private String getOrderChannel(String isLive) {
        String orderChannel = "自营外卖";
        switch (isLive) {
            case "0":
                orderChannel = "收银订单";
                break;
            case "1":
                orderChannel = "扫码点餐";
                break;
            case "2":
                orderChannel = "美团外卖";
                break;
            case "3":
                orderChannel = "饿了么外卖";
                break;
            case "4":
                orderChannel = "金康外卖";
                break;
            case "6":
                orderChannel = "快速收银";
                break;
            default:
                break;
        }
        return orderChannel;
    }

    /**
     * 打印外卖厨房单(每个菜品一张)
     *
     * @param toOrder     外卖订单数据
     * @param printerData 小票打印机数据
     */
    public byte[] getPrintTakeOutKitchenPerMenuReceipt(TOOrder toOrder, Printer printerData, boolean isCycle, LANPrinterListener printListener) {
        // Builds one kitchen slip per dish in toOrder.info, all in a single buffer. Each slip
        // starts with its own initialise command and ends with feed lines and a cut, so the
        // printer cuts between dishes. Every dish prints: there is no printer routing and no
        // zero-count check. A null order or a dead connection gives printFailed and null; on
        // success the buffer is returned without a printSucceed call.
        LANEscCommand curLanEscCommand = getCurLanEscCommand();
        try {
            byte[] printData = null;
            // Missing data is checked before the connection.
            if (toOrder != null) {
                // Slips are built only while the connection reports alive.
                if (curLanEscCommand.isOpenAlive(isCycle)) {
                    try {
                        // A blank or null prnName falls back to name.
                        String printName = printerData.prnName;
                        if (EmptyUtils.isEmpty(printName) || printName.trim().isEmpty()) {
                            printName = printerData.name;
                        }
                        // toOrder.info must be non-null; a null list throws here and ends in the
                        // inner catch. An empty list leaves printData null, and that null is
                        // returned without any callback.
                        for (TOMenu toMenu : toOrder.info) {
                            // The first slip starts the buffer; each later slip appends its own
                            // initialise command, so every slip begins from default settings.
                            if (printData == null) {
                                printData = curLanEscCommand.getInitializePrinter();
                            } else {
                                printData = addPrintBytes(printData, curLanEscCommand.getInitializePrinter());
                            }
                            // Each slip's title is the headline ===#daysn   channel===, not the
                            // printer name.
                            printData = getTitleBytes(printData, "===#" + StringUtil.getValue(toOrder.daysn) + "   " + getOrderChannel(StringUtil.getValue(toOrder.islive)) + "===");
                            // The printer name prints on its own line under the title.
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintTextNewLine("打印机:" + printName));
                            // The code line is menuId-addNum-palmId, then -last four SN characters
                            // when the SMI_SN preference is set, then the literal 00 with no dash,
                            // then -HH:mm-N人-orderId. With SN ABCD5678 it reads like
                            // 12-1-W01-567800-<HH:mm>-2人-<orderId>.
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue(toMenu.menuId)));
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue("-")));
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue(toMenu.addNum)));
                            //SN码
                            String snCode = SPUtil.getSPData("SMI_SN");
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue("-")));
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue(toOrder.palmId)));
                            // getLastPrintString appends only the tail of the SN: four characters
                            // here, or the whole value when it is shorter.
                            if (!EmptyUtils.isEmpty(snCode) && !snCode.trim().isEmpty()) {
                                printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue("-")));
                                printData = getLastPrintString(printData, snCode, 4);
                            }
                            // Appended even when no SN was printed, so the literal follows palmId
                            // directly.
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintText("00"));
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue("-")));
                            // Only hour and minute are printed on the code line.
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue(TimeUtils.getCurTimeString(new SimpleDateFormat("HH:mm", Locale.getDefault())))));
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue("-")));
                            // The people count gets the 人 suffix.
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue(toOrder.peopleNum) + "人"));
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue("-")));
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue(toOrder.orderId)));
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintAndLineFeed());
                            // The dish name prints without a wrap check; count and unit follow on
                            // the same line.
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue(toMenu.name)));
                            // Count and unit follow the name at relative offsets 50 and 30.
                            printData = addPrintBytes(printData, curLanEscCommand.getSetRelativePrintPosition((short) 50));
                            // The count is emphasized from here; the unit keeps the same mode
                            // until the mode change after the line feed.
                            printData = addPrintBytes(printData, curLanEscCommand.getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF,
                                    LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF));
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue(toMenu.num)));
                            printData = addPrintBytes(printData, curLanEscCommand.getSetRelativePrintPosition((short) 30));
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue(toMenu.unit)));
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintAndLineFeed());
                            // This mode stays in effect for the dish note and the order note
                            // below, until the next slip's initialise.
                            printData = addPrintBytes(printData, curLanEscCommand.getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF,
                                    LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF));
                            // A non-blank dish note gets its own line.
                            if (!EmptyUtils.isEmpty(toMenu.describe) && !toMenu.describe.trim().isEmpty()) {
                                printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue(toMenu.describe)));
                                printData = addPrintBytes(printData, curLanEscCommand.getPrintAndLineFeed());
                            }
                            // The order note repeats on every dish slip when the printer has
                            // prnMemo enabled.
                            if (!EmptyUtils.isEmpty(toOrder.odbaObgd) && !toOrder.odbaObgd.trim().isEmpty()) {
                                if (!EmptyUtils.isEmpty(printerData.prnMemo) && printerData.prnMemo) {
                                    printData = addPrintBytes(printData, curLanEscCommand.getPrintText("总注:"));
                                    printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue(toOrder.odbaObgd)));
                                    printData = addPrintBytes(printData, curLanEscCommand.getPrintAndFeedLines((byte) 1));
                                }
                            }
                            // Five feed lines and a cut end each dish slip.
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintAndFeedLines((byte) (5)));
                            printData = addPrintBytes(printData, curLanEscCommand.getCutPaper());
                        }
                        // Success is shown only by the non-null return; printSucceed is not called
                        // on this path.
                        return printData;
                    } catch (Exception e) {
                        // Any exception, such as a null info list, ends here with printFailed and
                        // handPrintException.
                        if (null != printListener) {
                            printListener.printFailed(e.getMessage());
                        }
                        handPrintException(e, isCycle);
                        return null;
                    }
                } else {
                    if (null != printListener) {
                        printListener.printFailed("打印机连接异常");
                    }
                    return null;
                }
            } else {
                if (null != printListener) {
                    printListener.printFailed("菜品分单打印数据异常");
                }
                return null;
            }
        } catch (Exception e) {
            if (null != printListener) {
                printListener.printFailed(e.getMessage());
            }
            handPrintException(e, isCycle);
            return null;
        }
    }

    /**
     * 打印外卖厨房分类单(每个分类一张)
     *
     * @param toOrder     外卖订单数据
     * @param printerData 小票打印机数据
     */
    public byte[] getPrintTakeOutKitchenPerCateReceipt(TOOrder toOrder, Printer printerData, boolean isCycle, LANPrinterListener printListener) {
        // Builds one kitchen slip per dish category, all in one buffer. Dishes routed to this
        // printer (same prId rule as the total slip) are grouped by cateId, and the first dish of
        // each category supplies the category name from scna or cateName. Each category slip lists
        // its dishes, a subtotal of their amounts, an optional order note and a running serial
        // number. A null order or a dead connection returns null after printFailed; success
        // returns the buffer without a printSucceed call.
        LANEscCommand curLanEscCommand = getCurLanEscCommand();
        try {
            if (toOrder != null) {
                if (curLanEscCommand.isOpenAlive(isCycle)) {
                    try {
                        // Category id → its dishes, in the order they arrive.
                        HashMap<String, ArrayList<TOMenu>> pddCateMap = new HashMap<>();
                        // Category id → display name, taken from the first dish of each category.
                        HashMap<String, String> cateSNCAMap = new HashMap<>();
                        // The opening initialise command. Every category slip is appended after
                        // it, each with an initialise of its own.
                        byte[] printData = curLanEscCommand.getInitializePrinter();
                        String printName = printerData.prnName;
                        // Routing id: 0 prints every dish, any other value must appear in the
                        // dish's prId list.
                        int printId = printerData.id;
                        if (EmptyUtils.isEmpty(printName) || printName.trim().isEmpty()) {
                            printName = printerData.name;
                        }
                        // toOrder.info must be non-null; null throws into the inner catch.
                        for (TOMenu toMenu : toOrder.info) {
                            if (!EmptyUtils.isEmpty(toMenu)) {
                                boolean isMenuPrint = false;
                                // The routing test is written the other way round from the total
                                // slip but gives the same result: a non-empty prId list with a
                                // non-zero printer id requires a match, any other case prints.
                                if (!EmptyUtils.isEmpty(toMenu.prId) && printId != 0) {
                                    for (int i = 0; i < toMenu.prId.length; i++) {
                                        if (toMenu.prId[i] == printId) {
                                            isMenuPrint = true;
                                            break;
                                        }
                                    }
                                } else {
                                    isMenuPrint = true;
                                }
                                // Dishes without a cateId are dropped here and appear on no
                                // category slip.
                                if (isMenuPrint && !EmptyUtils.isEmpty(toMenu.cateId)) {
                                    Set<String> mapKeys = pddCateMap.keySet();
                                    // An existing category gets the dish appended, keeping the
                                    // order dishes arrived in. A new category records its display
                                    // name from this first dish and starts a new list.
                                    if (mapKeys.contains(toMenu.cateId)) {
                                        //分类已存在,将菜品加入该分类的菜品集合
                                        ArrayList<TOMenu> pddList = pddCateMap.get(toMenu.cateId);
                                        if (!EmptyUtils.isEmpty(pddList)) {
                                            pddList.add(toMenu);
                                        }
                                    } else {
                                        //首次出现的分类,记录分类名并新建菜品集合
                                        if (!EmptyUtils.isEmpty(toMenu.scna)) {
                                            // scna wins over cateName whenever it is non-empty.
                                            cateSNCAMap.put(toMenu.cateId, toMenu.scna);
                                        } else {
                                            cateSNCAMap.put(toMenu.cateId, toMenu.cateName);
                                        }
                                        ArrayList<TOMenu> pddList = new ArrayList<>();
                                        pddList.add(toMenu);
                                        pddCateMap.put(toMenu.cateId, pddList);
                                    }
                                }
                            }
                        }
                        // With no category collected, the buffer holds only the opening initialise
                        // command and is returned as is.
                        if (!EmptyUtils.isEmpty(cateSNCAMap)) {
                            // Counts slips in iteration order and feeds the serial number.
                            int printNum = 0;
                            // Categories come out in HashMap iteration order, which need not
                            // follow the order of dishes in the request; serial numbers follow
                            // this iteration order.
                            for (Map.Entry<String, String> entry : cateSNCAMap.entrySet()) {
                                String cateId = entry.getKey();
                                String value = entry.getValue();
                                // A fresh copy of the category's list, so printing never changes
                                // the grouping map.
                                ArrayList<TOMenu> pddList = new ArrayList<>();
                                if (!EmptyUtils.isEmpty(cateId) && pddCateMap.containsKey(cateId)) {
                                    ArrayList<TOMenu> temp = pddCateMap.get(cateId);
                                    if (!EmptyUtils.isEmpty(temp)) {
                                        pddList.addAll(temp);
                                    }
                                }
                                ++printNum;
                                // Each slip is appended to the bytes built so far: printBytes
                                // starts as printData plus an initialise command, and after the
                                // cut printData takes the extended buffer, so all slips add up in
                                // one array.
                                byte[] printBytes = addPrintBytes(printData, curLanEscCommand.getInitializePrinter());
                                // The title carries the printer name; the category name is not
                                // printed on the slip.
                                printBytes = getTitleBytes(printBytes, "[分类单]" + printName);
                                printBytes = getBoldTextBytes(printBytes, "===#" + StringUtil.getValue(toOrder.daysn) + "   " + getOrderChannel(StringUtil.getValue(toOrder.islive)) + "===");
                                printBytes = addPrintBytes(printBytes, curLanEscCommand.getPrintText("[" + getOrderChannel(StringUtil.getValue(toOrder.islive)) + "]#" + StringUtil.getValue(toOrder.daysn)));
                                printBytes = addPrintBytes(printBytes, curLanEscCommand.getPrintAndLineFeed());
                                printBytes = addPrintBytes(printBytes, curLanEscCommand.getPrintText("账单号:" + StringUtil.getValue(toOrder.orderId)));
                                printBytes = addPrintBytes(printBytes, curLanEscCommand.getSetRelativePrintPosition((short) 20));
                                printBytes = addPrintBytes(printBytes, curLanEscCommand.getPrintText("人数:" + StringUtil.getValue(toOrder.peopleNum)));
                                printBytes = addPrintBytes(printBytes, curLanEscCommand.getPrintAndLineFeed());
                                // palmId, when non-blank, is the orderer shown on every category
                                // slip.
                                String palmID = "";
                                //操作人员
                                if (!EmptyUtils.isEmpty(toOrder)) {
                                    if (!EmptyUtils.isEmpty(StringUtil.getValue(toOrder.palmId)) && !StringUtil.getValue(toOrder.palmId).trim().isEmpty()) {
                                        palmID = toOrder.palmId;
                                    }
                                }
                                printBytes = addPrintBytes(printBytes, curLanEscCommand.getPrintText("点菜员:" + StringUtil.getValue(palmID)));
                                printBytes = addPrintBytes(printBytes, curLanEscCommand.getSetRelativePrintPosition((short) 40));
                                printBytes = addPrintBytes(printBytes, curLanEscCommand.getPrintText(TimeUtils.getCurTimeString(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()))));
                                printBytes = addPrintBytes(printBytes, curLanEscCommand.getPrintTextNewSingleLine("----------------------------------------------"));
                                printBytes = addPrintBytes(printBytes, curLanEscCommand.getPrintText("菜名"));
                                printBytes = addPrintBytes(printBytes, curLanEscCommand.getSetAbsolutePrintPosition((short) 200));
                                printBytes = addPrintBytes(printBytes, curLanEscCommand.getPrintText("份数"));
                                printBytes = addPrintBytes(printBytes, curLanEscCommand.getSetAbsolutePrintPosition((short) 280));
                                printBytes = addPrintBytes(printBytes, curLanEscCommand.getPrintText("单位"));
                                printBytes = addPrintBytes(printBytes, curLanEscCommand.getSetAbsolutePrintPosition((short) 420));
                                printBytes = addPrintBytes(printBytes, curLanEscCommand.getPrintText("注释"));
                                printBytes = addPrintBytes(printBytes, curLanEscCommand.getPrintAndLineFeed());
                                // Per-slip subtotal, restarted for every category.
                                BigDecimal cateDetailAmount = new BigDecimal(0);
                                if (!EmptyUtils.isEmpty(pddList)) {
                                    for (TOMenu pddMenu : pddList) {
                                        String printQuantity = pddMenu.num;
                                        // Dishes with a missing or zero count are left out of both
                                        // the table and the subtotal.
                                        if (!EmptyUtils.isEmpty(pddMenu) && !EmptyUtils.isEmpty(printQuantity)) {
                                            if (StringUtil.isStringNotZero(printQuantity)) {
                                                int menuLength = StringUtil.getValue(pddMenu.name).length();
                                                //打印小票菜名加粗
                                                boolean isLANPrintMenuNameBold = SPUtil.getSPBooleanData("LANMenuNameBold");
                                                // The wrap limit depends on the LANMenuNameBold
                                                // preference: 5 characters in bold, 9 otherwise.
                                                int limitLength = isLANPrintMenuNameBold ? 5 : 9;
                                                if (menuLength > limitLength) {//菜名超过limitLength个字时换行
                                                    if (isLANPrintMenuNameBold) {
                                                        printBytes = getBoldTextBytes(printBytes, StringUtil.getValue(pddMenu.name), 3, 0, true);
                                                    } else {
                                                        printBytes = addPrintBytes(printBytes, curLanEscCommand.getPrintTextNewLine(StringUtil.getValue(pddMenu.name)));
                                                    }
                                                } else {
                                                    if (isLANPrintMenuNameBold) {
                                                        printBytes = getBoldTextBytes(printBytes, StringUtil.getValue(pddMenu.name), 3, 0, false);
                                                    } else {
                                                        printBytes = addPrintBytes(printBytes, curLanEscCommand.getPrintText(StringUtil.getValue(pddMenu.name)));
                                                    }
                                                }
                                                // Count at 210 and unit at 290, absolute, so the
                                                // columns align whether or not the name wrapped.
                                                printBytes = addPrintBytes(printBytes, curLanEscCommand.getSetAbsolutePrintPosition((short) 210));
                                                printBytes = addPrintBytes(printBytes, curLanEscCommand.getPrintText(StringUtil.getValue(printQuantity)));
                                                printBytes = addPrintBytes(printBytes, curLanEscCommand.getSetAbsolutePrintPosition((short) 290));
                                                printBytes = addPrintBytes(printBytes, curLanEscCommand.getPrintText(StringUtil.getValue(pddMenu.unit)));
                                                printBytes = addPrintBytes(printBytes, curLanEscCommand.getSetAbsolutePrintPosition((short) 350));
                                                if (!EmptyUtils.isEmpty(pddMenu.describe) && !pddMenu.describe.trim().isEmpty()) {
                                                    printBytes = addPrintBytes(printBytes, curLanEscCommand.getPrintText(StringUtil.getValue(pddMenu.describe)));
                                                }
                                                printBytes = addPrintBytes(printBytes, curLanEscCommand.getPrintAndFeedLines((byte) 1));
                                                // Non-blank amounts are parsed with new BigDecimal.
                                                // Text that is not a number throws
                                                // NumberFormatException, which the inner catch turns
                                                // into a null result.
                                                if (!EmptyUtils.isEmpty(pddMenu.amount) && !pddMenu.amount.trim().isEmpty()) {
                                                    BigDecimal amount = new BigDecimal(pddMenu.amount);
                                                    cateDetailAmount = cateDetailAmount.add(amount);
                                                }
                                            }
                                        }
                                    }
                                }
                                printBytes = addPrintBytes(printBytes, curLanEscCommand.getPrintTextNewLine("----------------------------------------------"));
                                printBytes = addPrintBytes(printBytes, curLanEscCommand.getPrintText("小计"));
                                printBytes = addPrintBytes(printBytes, curLanEscCommand.getSetAbsolutePrintPosition((short) 400));
                                // Subtotal of the printed dishes of this category only, e.g. 12 +
                                // 18.5 prints the formatted 30.5.
                                printBytes = addPrintBytes(printBytes, curLanEscCommand.getPrintText(StringUtil.getDecimalStrValue(cateDetailAmount)));
                                printBytes = addPrintBytes(printBytes, curLanEscCommand.getPrintAndFeedLines((byte) 1));
                                // The order note repeats on every category slip when the printer
                                // has prnMemo enabled, emphasized and then reset.
                                if (!EmptyUtils.isEmpty(toOrder.odbaObgd) && !toOrder.odbaObgd.trim().isEmpty()) {
                                    if (!EmptyUtils.isEmpty(printerData.prnMemo) && printerData.prnMemo) {
                                        printBytes = addPrintBytes(printBytes, curLanEscCommand.getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF));
                                        printBytes = addPrintBytes(printBytes, curLanEscCommand.getPrintText("总注:"));
                                        printBytes = addPrintBytes(printBytes, curLanEscCommand.getPrintText(StringUtil.getValue(toOrder.odbaObgd)));
                                        printBytes = addPrintBytes(printBytes, curLanEscCommand.getPrintAndFeedLines((byte) 1));
                                        printBytes = addPrintBytes(printBytes, curLanEscCommand.getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF));
                                    }
                                }
                                // The serial pads printNum to five digits for 1 to 99: 3 gives
                                // 00003 and 12 gives 00012, while 100 would give 000100.
                                printBytes = addPrintBytes(printBytes, curLanEscCommand.getPrintText(
                                        "No." + TimeUtils.getCurTimeString(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())) + "-" + StringUtil.getValue(printName) + "-" + ((printNum >= 10) ? "000" : "0000") + printNum));
                                printBytes = addPrintBytes(printBytes, curLanEscCommand.getPrintAndFeedLines((byte) 6));
                                // printData takes the extended buffer here, so the next category
                                // starts after this slip's cut.
                                printData = addPrintBytes(printBytes, curLanEscCommand.getCutPaper());
                            }
                        }
                        // All category slips in one buffer; the caller sends them in one go.
                        return printData;
                    } catch (Exception e) {
                        if (null != printListener) {
                            printListener.printFailed(e.getMessage());
                        }
                        handPrintException(e, isCycle);
                        return null;
                    }
                } else {
                    if (null != printListener) {
                        printListener.printFailed("打印机连接异常");
                    }
                    return null;
                }
            } else {
                if (null != printListener) {
                    printListener.printFailed("分类打印数据异常");
                }
                return null;
            }
        } catch (Exception e) {
            if (null != printListener) {
                printListener.printFailed(e.getMessage());
            }
            handPrintException(e, isCycle);
            return null;
        }
    }

    /**
     * Builds the self-service kitchen total slip from PrintData: a title with prnName (no fallback
     * to name), an enlarged pickup code, hall and table names, bill number and people, the first
     * detail's PalmID with the current time, a dish table, the order Amount as subtotal, an
     * optional note, and a serial number ending in 00001. Null data or a dead connection returns
     * null after printFailed. Exceptions, including a null order, hall or table, do the same and
     * call handPrintException.
     */
    public byte[] getPrintSelfHelpKitchenTotalReceipt(PrintData printData, Printer prt, boolean isCycle, LANPrinterListener listener) {
        LANEscCommand curLanEscCommand = getCurLanEscCommand();
        byte[] sendData;
        try {
            // Missing data is reported before the connection is checked.
            if (printData == null) {
                if (listener != null) {
                    listener.printFailed("总单打印数据异常");
                }
                return null;
            }

            // 打印机连接异常
            if (!curLanEscCommand.isOpenAlive(isCycle)) {
                if (listener != null) {
                    listener.printFailed("打印机连接异常");
                }
                return null;
            }

            // 初始化打印机
            sendData = curLanEscCommand.getInitializePrinter();

            // 初始化基本信息
            String prtNo;
            // Unlike the takeout slips, prnName is used as is and not replaced by name when blank.
            String prtName = prt.prnName;

            // 格式 总单打印机名称
            sendData = getTitleBytes(sendData, "[总单]" + prtName);

            // 设置字号H V
            sendData = addPrintBytes(sendData, curLanEscCommand.getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF,
                    LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF));

            // 取餐号
            sendData = addPrintBytes(sendData, curLanEscCommand.getPrintText("取餐号:" + StringUtil.getValue(printData.order.ORCD)));

            // 恢复默认
            sendData = addPrintBytes(sendData,
                    curLanEscCommand.getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF,
                            LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF));

            // 回车换行
            sendData = addPrintBytes(sendData, curLanEscCommand.getPrintAndLineFeed());

            // 设置字号H V
            sendData = addPrintBytes(sendData, curLanEscCommand.getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF,
                    LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF));

            // 厅名
            sendData = addPrintBytes(sendData, curLanEscCommand.getPrintText("厅  名:"));

            // 厅名内容放大
            sendData = addPrintBytes(sendData, curLanEscCommand.getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF,
                    LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF));
            // The hall name prints enlarged between two mode changes, so its label stays in normal
            // size.
            sendData = addPrintBytes(sendData, curLanEscCommand.getPrintText(StringUtil.getValue(printData.hall.hallName)));

            // 恢复默认
            sendData = addPrintBytes(sendData,
                    curLanEscCommand.getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF,
                            LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF));

            // 设置水平方向相对打印位置
            sendData = addPrintBytes(sendData, curLanEscCommand.getSetRelativePrintPosition((short) 20));

            // 台号
            sendData = addPrintBytes(sendData, curLanEscCommand.getPrintText("台  名:"));

            // 台号内容放大
            sendData = addPrintBytes(sendData, curLanEscCommand.getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF,
                    LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF));
            // The table name is enlarged the same way, 20 units after the hall name.
            sendData = addPrintBytes(sendData, curLanEscCommand.getPrintText(StringUtil.getValue(printData.table.TableName)));

            // 恢复默认
            sendData = addPrintBytes(sendData,
                    curLanEscCommand.getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF,
                            LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF));

            // 回车换行
            sendData = addPrintBytes(sendData, curLanEscCommand.getPrintAndLineFeed());

            // 账单号
            sendData = addPrintBytes(sendData, curLanEscCommand.getPrintText("账单号:" + StringUtil.getValue(printData.order.OrderID)));

            // 设置水平方向相对打印位置
            sendData = addPrintBytes(sendData, curLanEscCommand.getSetRelativePrintPosition((short) 20));

            // 人数
            sendData = addPrintBytes(sendData, curLanEscCommand.getPrintText("人数:" + StringUtil.getValue(printData.order.PeopleNum)));

            // 回车换行
            sendData = addPrintBytes(sendData, curLanEscCommand.getPrintAndLineFeed());

            // The orderer comes from the first detail only.
            String palmID = "";
            // An empty or null detail array, or a null first detail, leaves the orderer blank.
            if (!EmptyUtils.isEmpty(printData.order) && !EmptyUtils.isEmpty(printData.order.detail)
                    && !EmptyUtils.isEmpty(printData.order.detail[0])) {
                palmID = printData.order.detail[0].PalmID;
            }

            // 点菜员
            sendData = addPrintBytes(sendData, curLanEscCommand.getPrintText("点菜员:" + StringUtil.getValue(palmID)));

            // 设置水平方向相对打印位置
            sendData = addPrintBytes(sendData, curLanEscCommand.getSetRelativePrintPosition((short) 40));

            // 打印时间
            sendData = addPrintBytes(sendData, curLanEscCommand
                    .getPrintText(TimeUtils.getCurTimeString(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()))));

            // 换行
            sendData = addPrintBytes(sendData, curLanEscCommand
                    .getPrintTextNewSingleLine("----------------------------------------------"));

            // 品名
            sendData = addPrintBytes(sendData, curLanEscCommand.getPrintText("菜名"));

            // 设置水平方向绝对打印位置
            sendData = addPrintBytes(sendData, curLanEscCommand.getSetAbsolutePrintPosition((short) 200));

            // Header columns: 份数 at 200, 单位 at 280, 注释 at 420; values below go to 210, 290 and
            // 350.
            sendData = addPrintBytes(sendData, curLanEscCommand.getPrintText("份数"));

            // 设置水平方向绝对打印位置
            sendData = addPrintBytes(sendData, curLanEscCommand.getSetAbsolutePrintPosition((short) 280));

            sendData = addPrintBytes(sendData, curLanEscCommand.getPrintText("单位"));

            // 设置水平方向绝对打印位置
            sendData = addPrintBytes(sendData, curLanEscCommand.getSetAbsolutePrintPosition((short) 420));

            sendData = addPrintBytes(sendData, curLanEscCommand.getPrintText("注释"));

            // 回车换行
            sendData = addPrintBytes(sendData, curLanEscCommand.getPrintAndLineFeed());

            // Runs only when the order has a non-empty detail array; otherwise the table stays
            // empty.
            if (!EmptyUtils.isEmpty(printData.order) && !EmptyUtils.isEmpty(printData.order.detail)) {
                for (PrintDetailData d : printData.order.detail) {
                    // Quantity is read as text and checked before anything is printed for the row.
                    String qty = d.Quantity;

                    // 跳过空项和数量为零的菜品
                    if (EmptyUtils.isEmpty(d) || EmptyUtils.isEmpty(qty)) {
                        continue;
                    }

                    // A zero quantity skips the row entirely.
                    if (!StringUtil.isStringNotZero(qty)) {
                        continue;
                    }

                    // Names use the same wrap rule as the takeout slips: more than 5 characters in
                    // bold or 9 plain take their own line.
                    int length = StringUtil.getValue(d.Menuname).length();
                    boolean isMenuNameBold = SPUtil.getSPBooleanData("LANMenuNameBold");
                    int menuNameLength = isMenuNameBold ? 5 : 9;
                    if (length > menuNameLength) {
                        if (isMenuNameBold) {
                            sendData = getBoldTextBytes(sendData, StringUtil.getValue(d.Menuname), 3, 0, true);
                        } else {
                            sendData = addPrintBytes(sendData, curLanEscCommand.getPrintTextNewLine(StringUtil.getValue(d.Menuname)));
                        }
                    } else {
                        if (isMenuNameBold) {
                            sendData = getBoldTextBytes(sendData, StringUtil.getValue(d.Menuname), 3, 0, false);
                        } else {
                            sendData = addPrintBytes(sendData, curLanEscCommand.getPrintText(StringUtil.getValue(d.Menuname)));
                        }
                    }

                    // 设置水平方向绝对打印位置
                    sendData = addPrintBytes(sendData, curLanEscCommand.getSetAbsolutePrintPosition((short) 210));

                    sendData = addPrintBytes(sendData, curLanEscCommand.getPrintText(StringUtil.getValue(qty)));

                    // 设置水平方向绝对打印位置
                    sendData = addPrintBytes(sendData, curLanEscCommand.getSetAbsolutePrintPosition((short) 290));


                    sendData = addPrintBytes(sendData, curLanEscCommand.getPrintText(StringUtil.getValue(d.Unit)));

                    // 设置水平方向绝对打印位置
                    sendData = addPrintBytes(sendData, curLanEscCommand.getSetAbsolutePrintPosition((short) 350));


                    if (!EmptyUtils.isEmpty(d.Describe) && !d.Describe.trim().isEmpty()) {
                        sendData = addPrintBytes(sendData, curLanEscCommand.getPrintText(StringUtil.getValue(d.Describe)));
                    }

                    // One feed line ends each row.
                    sendData = addPrintBytes(sendData, curLanEscCommand.getPrintAndFeedLines((byte) 1));
                }
            }

            // Separator between the dish rows and the subtotal.
            sendData = addPrintBytes(sendData, curLanEscCommand
                    .getPrintTextNewLine("----------------------------------------------"));

            // 小计
            sendData = addPrintBytes(sendData, curLanEscCommand.getPrintText("小计"));
            sendData = addPrintBytes(sendData, curLanEscCommand.getSetAbsolutePrintPosition((short) 400));

            sendData = addPrintBytes(sendData, curLanEscCommand.getPrintAndFeedLines((byte) 1));


            // The subtotal is the order Amount as given, not a sum of the printed rows.
            sendData = addPrintBytes(sendData, curLanEscCommand.getPrintText(StringUtil.getValue(printData.order.Amount)));


            // 这里检查是否打印备注
            if (!EmptyUtils.isEmpty(printData.order.Describe) && !printData.order.Describe.trim().isEmpty() && !EmptyUtils.isEmpty(prt.prnMemo)
                    && prt.prnMemo) {
                // The note prints only when Describe is non-blank and prnMemo is true.
                sendData = addPrintBytes(sendData, curLanEscCommand.getPrintText(StringUtil.getValue("总注:")));
                sendData = addPrintBytes(sendData, curLanEscCommand.getPrintText(StringUtil.getValue(StringUtil.getValue(printData.order.Describe))));
                sendData = addPrintBytes(sendData, curLanEscCommand.getPrintAndFeedLines((byte) 1));
            }


            // 流水号
            prtNo = "No." + TimeUtils.getCurTimeString(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())) + "-" + StringUtil.getValue(prtName) + "-00001";
            // The serial number uses the unreplaced prnName, e.g. No.<today>-后厨-00001.
            sendData = addPrintBytes(sendData, curLanEscCommand.getPrintText(StringUtil.getValue(prtNo)));

            // 打印并按照指定的行数向前走纸
            sendData = addPrintBytes(sendData, curLanEscCommand.getPrintAndFeedLines((byte) 6));

            // 走纸到切刀位置后切
            sendData = addPrintBytes(sendData, curLanEscCommand.getCutPaper());

            // Success is reported only after the cut command has been appended.
            if (listener != null) {
                listener.printSucceed();
            }
            // Returned to the caller; sending happens later through printData.
            return sendData;
        } catch (Exception e) {
            if (listener != null) {
                listener.printFailed(e.getMessage());
            }
            handPrintException(e, isCycle);
            return null;
        }
    }

    /**
     * 自助餐厅分单打印Kot单
     *
     * @param pData            打印数据
     * @param printerData      打印机数据
     * @param isCycle          是否是循环调用
     * @param lanPrinterListener 打印机状态监听
     * @return bytes
     */
    public byte[] getPrintSelfHelpKitchenPerMenuReceipt(PrintData pData, Printer printerData, boolean isCycle, LANPrinterListener lanPrinterListener) {

        // Builds one self-service kitchen slip per detail in pData.order.detail, each with its own
        // initialise command and cut. A slip shows the pickup code, optional hall and table names,
        // the printer name, a code line, the dish with count and unit, the dish note and the order
        // note. Null data or a dead connection returns null after printFailed. On success the
        // buffer is returned without printSucceed, and an empty detail array returns null with no
        // callback.
        LANEscCommand curLanEscCommand = this.getCurLanEscCommand();//打印机指令相关
        try {
            byte[] printData = null;

            // A null pData is reported with the per-dish message and returns null.
            if (pData == null) {
                if (lanPrinterListener != null) {
                    lanPrinterListener.printFailed("菜品分单打印数据异常");
                }
                return null;
            }
            try {
                // The connection is checked once, before any slip is built.
                if (curLanEscCommand.isOpenAlive(isCycle)) {
                    // prnName is used as is, without the fallback to name.
                    String printName = printerData.prnName;//打印机名称

                    // pData.order and its detail array must be non-null; a null here throws into
                    // the inner catch.
                    for (PrintDetailData pdd : pData.order.detail){

                        // The first slip starts the buffer; later slips append their own
                        // initialise command.
                        if (printData == null) {
                            printData = curLanEscCommand.getInitializePrinter();//打印机初始化
                        } else {
                            printData = addPrintBytes(printData, curLanEscCommand.getInitializePrinter());
                        }

                        //取餐号
                        printData = addPrintBytes(printData, curLanEscCommand.getPrintText("取餐号:"));
                        // The pickup code prints bold with a line feed, and one more line feed
                        // follows.
                        printData = getBoldTextBytes(printData, StringUtil.getValue(pData.order.ORCD), 3, 0, true);
                        printData = addPrintBytes(printData, curLanEscCommand.getPrintAndLineFeed());

                        // Hall and table are each optional. One extra line feed is added when at
                        // least one of them printed.
                        if (!StringUtil.getValue(pData.hall.hallName).trim().isEmpty()) {
                            //厅号
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintText("厅名:"));
                            // The hall name uses type 2 emphasis and no line feed, so the table
                            // name can follow on the same line after a 50-unit gap.
                            printData = getBoldTextBytes(printData, StringUtil.getValue(pData.hall.hallName), 2, 0, false);
                            printData = addPrintBytes(printData, curLanEscCommand.getSetRelativePrintPosition((short) 50));
                        }

                        if (!StringUtil.getValue(pData.table.TableName).trim().isEmpty()) {
                            //台号
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintText("台名:"));
                            // The table name uses type 3 emphasis and ends its own line.
                            printData = getBoldTextBytes(printData, StringUtil.getValue(pData.table.TableName), 3, 0, true);
                        }

                        if (!StringUtil.getValue(pData.hall.hallName).trim().isEmpty()
                                || !StringUtil.getValue(pData.table.TableName).trim().isEmpty()){
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintAndLineFeed());
                        }

                        //打印机
                        printData = addPrintBytes(printData, curLanEscCommand.getPrintTextNewLine("打印机:" + printName));
                        //菜品编号
                        printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue(pdd.MenuID)));
                        // The code line starts with MenuID-AddNum.
                        printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue("-")));
                        //加数
                        printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue(pdd.AddNum)));

                        //mark 小票最后显示 自助餐厅是否需要显示桌台和呼叫码
                        boolean isSelfHelp = SPUtil.getSPBooleanData("SelfHelpModel");

                        //SN码
                        String snCode = SPUtil.getSPData("SMI_SN");

                        // With SelfHelpModel on, only a dash and the last 8 SN characters follow.
                        // With it off: dash and PalmID, then dash and the last 4 SN characters if
                        // set, then POSID with no dash. Example with SN 0123456789AB: on gives
                        // -456789AB, off gives -W01-89AB<POSID>.
                        if (isSelfHelp) {
                            if (!EmptyUtils.isEmpty(snCode) && !snCode.trim().isEmpty()) {
                                printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue("-")));
                                // Eight characters in self-service mode; the staffed mode below
                                // uses four.
                                printData = getLastPrintString(printData, snCode, 8);//SN码
                            }
                        } else {
                            //桌台
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue("-")));
                            // PalmID here comes from this detail, not from the first detail as on
                            // the total slip.
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue(pdd.PalmID)));

                            //SN码
                            if (!EmptyUtils.isEmpty(snCode) && !snCode.trim().isEmpty()) {
                                printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue("-")));
                                printData = getLastPrintString(printData, snCode, 4);//SN码
                            }

                            //呼叫码
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue(pData.order.POSID)));

                        }

                        //当前时间
                        printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue("-")));
                        // Hour and minute only.
                        printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue(TimeUtils.getCurTimeString(new SimpleDateFormat("HH:mm", Locale.getDefault())))));

                        //人数
                        printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue("-")));
                        // People count with the 人 suffix.
                        printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue(pData.order.PeopleNum) + "人"));

                        //开台号
                        printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue("-")));
                        // The order id closes the code line.
                        printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue(pData.order.OrderID)));

                        // Ends the code line before the dish row.
                        printData = addPrintBytes(printData, curLanEscCommand.getPrintAndLineFeed());

                        // Read per slip, so the preference applies as stored when the buffer is
                        // built.
                        boolean isMenuNameBold = SPUtil.getSPBooleanData("LANMenuNameBold");
                        // In bold mode, name, count and unit each go through getBoldTextBytes
                        // without line feeds, so they stay on one line, and a final line feed ends
                        // it. The plain branch adds no line feed, so a dish note starts on the
                        // same line.
                        if (isMenuNameBold){
                            printData = getBoldTextBytes(printData, StringUtil.getValue(pdd.Menuname), 3, 0, false);
                            printData = addPrintBytes(printData, curLanEscCommand.getSetRelativePrintPosition((short) 50));
                            printData = getBoldTextBytes(printData, StringUtil.getValue(pdd.Quantity), 3, 0, false);
                            printData = addPrintBytes(printData, curLanEscCommand.getSetRelativePrintPosition((short) 30));
                            printData = getBoldTextBytes(printData, StringUtil.getValue(pdd.Unit), 3, 0, false);
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintAndLineFeed());
                        }else {
                            //菜品名称
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue(pdd.Menuname)));

                            printData = addPrintBytes(printData, curLanEscCommand.getSetRelativePrintPosition((short) 50));

                            //数量
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue(pdd.Quantity)));

                            printData = addPrintBytes(printData, curLanEscCommand.getSetRelativePrintPosition((short) 30));

                            //单位
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue(pdd.Unit)));
                        }


                        // The dish note prints with type 2 emphasis and is followed by two line
                        // feeds: one inside getBoldTextBytes and one here.
                        if (!EmptyUtils.isEmpty(pdd.Describe) && !pdd.Describe.trim().isEmpty()) {
                            //菜单配料
                            printData = getBoldTextBytes(printData, StringUtil.getValue(pdd.Describe), 2, 0, true);
                            printData = addPrintBytes(printData, curLanEscCommand.getPrintAndLineFeed());
                        }

                        // The order note repeats on every dish slip when prnMemo is enabled.
                        if (!EmptyUtils.isEmpty(pData.order.Describe) && !pData.order.Describe.trim().isEmpty()) {
                            if (!EmptyUtils.isEmpty(printerData.prnMemo) && printerData.prnMemo) {
                                //开台总备注
                                printData = addPrintBytes(printData, curLanEscCommand.getPrintText("总注:"));
                                printData = getBoldTextBytes(printData, StringUtil.getValue(pData.order.Describe), 2, 0, true);

                                printData = addPrintBytes(printData, curLanEscCommand.getPrintAndFeedLines((byte) 1));
                            }
                        }

                        // Five feed lines and a cut end each dish slip.
                        printData = addPrintBytes(printData, curLanEscCommand.getPrintAndFeedLines((byte) 5));
                        printData = addPrintBytes(printData, curLanEscCommand.getCutPaper());//切纸
                    }
                } else {
                    if (lanPrinterListener != null) {
                        lanPrinterListener.printFailed("打印机连接异常");
                    }
                    return null;
                }
            } catch (Exception e) {
                if (lanPrinterListener != null) {
                    lanPrinterListener.printFailed(e.getMessage());
                }
                handPrintException(e, isCycle);
                return null;
            }

            // May be null when the detail array was empty; no listener call is made in that case.
            return printData;

        } catch (Exception e) {
            if (lanPrinterListener != null) {
                lanPrinterListener.printFailed(e.getMessage());
            }
            handPrintException(e, isCycle);
            return null;
        }
    }

    /** 
    * @描述: 打印机:分类单打印
    */ 
    public byte[] getPrintSelfHelpKitchenPerCateReceipt(PrintData pData, Printer printerData, boolean isCycle , LANPrinterListener printListener){
        // Builds one self-service kitchen slip per CategoryID in a single buffer, like the takeout
        // category slips but using the detail fields. Details that are null or lack a CategoryID
        // are skipped. Each slip repeats the pickup code, hall, table, bill number, people, the
        // first detail's PalmID and the time, lists its dishes with a subtotal, and ends with an
        // optional note and a serial number built from prnName. With no categories the lone
        // initialise command is returned. Success returns the buffer without printSucceed;
        // failures call printFailed and handPrintException.
        LANEscCommand command = getCurLanEscCommand();
        try {
            // Missing data is reported before the connection is checked.
            if(pData == null) {
                if(printListener != null) {
                    printListener.printFailed("分类打印数据异常");
                }
                return null;
            }
            
            // A dead connection is reported with a fixed message and shows no toast.
            if(!command.isOpenAlive(isCycle)){
                if(printListener != null) {
                    printListener.printFailed("打印机连接异常");
                }
                return null;
            }
            
            try {
                // CategoryID → its details, in arrival order.
                HashMap<String, ArrayList<PrintDetailData>> pddCateMap = new HashMap<>();
                // CategoryID → label from the first detail of that category.
                HashMap<String, String> cateSNCAMap = new HashMap<>();

                // The opening initialise command; every category slip is appended after it.
                byte[] printDataCopy = command.getInitializePrinter();
                // Used in the serial number, as is, without the fallback to name.
                String prnNameValue = printerData.prnName;

                // pData.order.detail must be non-null; null throws into the inner catch.
                for(PrintDetailData pdd : pData.order.detail){
                    if(EmptyUtils.isEmpty(pdd)) {
                        continue;
                    }
                    if(EmptyUtils.isEmpty(pdd.CategoryID)) {
                        continue;
                    }
                    Set<String> pddCateKey = pddCateMap.keySet();
                    // An existing category gets the detail appended; a new one records its label
                    // and starts a list.
                    if(pddCateKey.contains(pdd.CategoryID)){
                        ArrayList<PrintDetailData> pddList = pddCateMap.get(pdd.CategoryID);
                        if(!EmptyUtils.isEmpty(pddList)){
                            pddList.add(pdd);
                        }
                    }else{
                        // The label comes from SCNA when non-empty, otherwise from Catname.
                        if(!EmptyUtils.isEmpty(pdd.SCNA)){
                            cateSNCAMap.put(pdd.CategoryID, pdd.SCNA);
                        }else{
                            cateSNCAMap.put(pdd.CategoryID, pdd.Catname);
                        }
                        ArrayList<PrintDetailData> pddList = new ArrayList<>();
                        pddList.add(pdd);
                        pddCateMap.put(pdd.CategoryID, pddList);
                    }
                }
                // No categories: only the opening initialise command is returned, and no listener
                // is called.
                if (EmptyUtils.isEmpty(cateSNCAMap)) {
                    return printDataCopy;
                }

                String printSerialNo = ""; //打印流水号
                int printNum = 0;
                // HashMap iteration order decides the slip order and the serial numbers.
                for(Map.Entry<String, String> entry:cateSNCAMap.entrySet()){
                    String cateID = entry.getKey();
                    String cateName = entry.getValue();
                    // A fresh list per slip, so printing never changes the grouping map.
                    ArrayList<PrintDetailData> pddList = new ArrayList<>();

                    if(!EmptyUtils.isEmpty(cateID)){
                        if (pddCateMap.containsKey(cateID)) {
                            ArrayList<PrintDetailData> tempPddList = pddCateMap.get(cateID);
                            if(!EmptyUtils.isEmpty(tempPddList)) {
                                pddList.addAll(tempPddList);
                            }
                        }
                    }

                    printNum++;
                    // Each slip starts with an initialise command appended to everything built so
                    // far.
                    printDataCopy = addPrintBytes(printDataCopy, command.getInitializePrinter());
                    // This title carries neither the printer nor the category name.
                    printDataCopy = getTitleBytes(printDataCopy, "[分类单]");

                    //取餐号
                    printDataCopy = addPrintBytes(printDataCopy, command.getPrintText("取餐号:"));
                    // The pickup code prints bold and ends its own line.
                    printDataCopy = getBoldTextBytes(printDataCopy, StringUtil.getValue(pData.order.ORCD), 3, 0, true);
                    //桌号
                    if (!(StringUtil.getValue(pData.hall.hallName)).trim().isEmpty()) {
                        // The hall label and name print only when the hall name is non-blank; the
                        // table name may follow 20 units later on the same line.
                        printDataCopy = addPrintBytes(printDataCopy, command.getPrintText("厅  名:"));
                        printDataCopy = getBoldTextBytes(printDataCopy, StringUtil.getValue(pData.hall.hallName), 2, 0, false);

                        printDataCopy = addPrintBytes(printDataCopy, command.getSetRelativePrintPosition((short) 20));

                    }
                    // The table name ends its line; without a table, the bill number continues the
                    // hall line.
                    if (!(StringUtil.getValue(pData.table.TableName)).trim().isEmpty()) {
                        printDataCopy = addPrintBytes(printDataCopy, command.getPrintText("台  名:"));
                        printDataCopy = getBoldTextBytes(printDataCopy, StringUtil.getValue(pData.table.TableName), 2, 0, true);
                    }
                    //账单号
                    printDataCopy = addPrintBytes(printDataCopy, command.getPrintText("账单号:" + StringUtil.getValue(pData.order.OrderID)));
                    // People count 20 units after the bill number.
                    printDataCopy = addPrintBytes(printDataCopy, command.getSetRelativePrintPosition((short) 20));
                    printDataCopy = addPrintBytes(printDataCopy, command.getPrintText("人数:" + StringUtil.getValue(pData.order.PeopleNum)));
                    printDataCopy = addPrintBytes(printDataCopy, command.getPrintAndLineFeed());


                    //点菜员
                    String palmID = "";
                    // The orderer is taken from the first detail of the whole order, not from this
                    // category's details.
                    if (!EmptyUtils.isEmpty(pData.order) && !EmptyUtils.isEmpty(pData.order.detail) && !EmptyUtils.isEmpty(pData.order.detail[0])) {
                        palmID = pData.order.detail[0].PalmID;
                    }
                    printDataCopy = addPrintBytes(printDataCopy, command.getPrintText("点菜员:" + StringUtil.getValue(palmID)));
                    //打印时间
                    printDataCopy = addPrintBytes(printDataCopy, command.getSetRelativePrintPosition((short) 40));
                    // Current time in yyyy-MM-dd HH:mm.
                    printDataCopy = addPrintBytes(printDataCopy, command.getPrintText(TimeUtils.getCurTimeString(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()))));
                    printDataCopy = addPrintBytes(printDataCopy, command.getPrintTextNewSingleLine("----------------------------------------------"));
                    //明细标题
                    printDataCopy = addPrintBytes(printDataCopy, command.getPrintText("菜名"));
                    printDataCopy = addPrintBytes(printDataCopy, command.getSetAbsolutePrintPosition((short) 200));
                    printDataCopy = addPrintBytes(printDataCopy, command.getPrintText("份数"));
                    printDataCopy = addPrintBytes(printDataCopy, command.getSetAbsolutePrintPosition((short) 280));
                    printDataCopy = addPrintBytes(printDataCopy, command.getPrintText("单位"));
                    printDataCopy = addPrintBytes(printDataCopy, command.getSetAbsolutePrintPosition((short) 420));
                    printDataCopy = addPrintBytes(printDataCopy, command.getPrintText("注释"));
                    printDataCopy = addPrintBytes(printDataCopy, command.getPrintAndLineFeed());//打印并换行


                    //菜品明细
                    BigDecimal cateDetailAmount = new BigDecimal(0);
                    // A category's list always holds at least the detail that created it, but rows
                    // can still be skipped below.
                    if(!EmptyUtils.isEmpty(pddList)){
                        for(PrintDetailData pdd : pddList){
                            if(EmptyUtils.isEmpty(pdd)){
                                continue;
                            }
                            String printQuantity = pdd.Quantity;//打印数量
                            // A missing or zero quantity skips the row and its amount.
                            if (EmptyUtils.isEmpty(printQuantity)) {
                                continue;
                            }else if(!StringUtil.isStringNotZero(printQuantity)){
                                continue;
                            }

                            // Wrap limit: 5 characters when LANMenuNameBold is on, otherwise 9.
                            boolean isLANPrintMenuNameBold = SPUtil.getSPBooleanData("LANMenuNameBold");
                            int limitLength = 9;
                            if(isLANPrintMenuNameBold){
                                limitLength = 5;
                            }
                            if(StringUtil.getValue(pdd.Menuname).length() > limitLength){
                                if(isLANPrintMenuNameBold){
                                    printDataCopy = getBoldTextBytes(printDataCopy, StringUtil.getValue(pdd.Menuname), 3, 0, true);
                                }else {
                                    printDataCopy = addPrintBytes(printDataCopy, command.getPrintTextNewLine(StringUtil.getValue(pdd.Menuname)));
                                }
                            }else {
                                if(isLANPrintMenuNameBold){
                                    printDataCopy = getBoldTextBytes(printDataCopy, StringUtil.getValue(pdd.Menuname), 3, 0, false);
                                }else {
                                    printDataCopy = addPrintBytes(printDataCopy, command.getPrintText(StringUtil.getValue(pdd.Menuname)));
                                }
                            }
                            // Count at 210, unit at 290, note from 350, all absolute.
                            printDataCopy = addPrintBytes(printDataCopy, command.getSetAbsolutePrintPosition((short) 210));
                            printDataCopy = addPrintBytes(printDataCopy, command.getPrintText(StringUtil.getValue(printQuantity)));
                            printDataCopy = addPrintBytes(printDataCopy, command.getSetAbsolutePrintPosition((short) 290));
                            printDataCopy = addPrintBytes(printDataCopy, command.getPrintText(StringUtil.getValue(pdd.Unit)));
                            printDataCopy = addPrintBytes(printDataCopy, command.getSetAbsolutePrintPosition((short) 350));
                            if (!EmptyUtils.isEmpty(pdd.Describe) && !pdd.Describe.trim().isEmpty()) {
                                printDataCopy = addPrintBytes(printDataCopy, command.getPrintText(StringUtil.getValue(pdd.Describe)));//商品描述
                            }
                            printDataCopy = addPrintBytes(printDataCopy, command.getPrintAndFeedLines((byte) 1));


                            // new BigDecimal rejects non-numeric Amount text with
                            // NumberFormatException, which the inner catch turns into null.
                            if (!EmptyUtils.isEmpty(pdd.Amount) && !pdd.Amount.trim().isEmpty()) {
                                BigDecimal amount = new BigDecimal(pdd.Amount);
                                cateDetailAmount = cateDetailAmount.add(amount);
                            }
                        }
                    }

                    printDataCopy = addPrintBytes(printDataCopy, command.getPrintTextNewLine("----------------------------------------------"));
                    printDataCopy = addPrintBytes(printDataCopy, command.getPrintText("小计"));
                    printDataCopy = addPrintBytes(printDataCopy, command.getSetAbsolutePrintPosition((short) 400));//小计
                    // Subtotal of this category's printed rows only.
                    printDataCopy = addPrintBytes(printDataCopy, command.getPrintText(StringUtil.getDecimalStrValue(cateDetailAmount)));
                    printDataCopy = addPrintBytes(printDataCopy, command.getPrintAndFeedLines((byte) 1));//打印并换行


                    //总单备注
                    if (!EmptyUtils.isEmpty(pData.order.Describe) && !pData.order.Describe.trim().isEmpty()
                            && !EmptyUtils.isEmpty(printerData.prnMemo) && printerData.prnMemo) {
                        // The order note repeats on each category slip when prnMemo is on.
                        printDataCopy = addPrintBytes(printDataCopy, command.getPrintText("总注:"));
                        printDataCopy = addPrintBytes(printDataCopy, command.getPrintText(StringUtil.getValue(pData.order.Describe)));//特殊说明
                        printDataCopy = addPrintBytes(printDataCopy, command.getPrintAndFeedLines((byte) 1));//打印并换行
                    }

                    //流水号
                    String curDateStr = TimeUtils.getCurTimeString(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()));
                    // Same five-digit padding as the takeout category slip: 7 gives 00007 and 15
                    // gives 00015.
                    if (printNum < 10) {
                        printSerialNo = "No." + curDateStr + "-" + StringUtil.getValue(prnNameValue) + "-" + "0000" + printNum;
                    } else {
                        printSerialNo = "No." + curDateStr + "-" + StringUtil.getValue(prnNameValue) + "-" + "000" + printNum;
                    }
                    printDataCopy = addPrintBytes(printDataCopy, command.getPrintText(printSerialNo));

                    // Six feed lines and a cut end each category slip.
                    printDataCopy = addPrintBytes(printDataCopy, command.getPrintAndFeedLines((byte) 6));//打印空行并切纸
                    printDataCopy = addPrintBytes(printDataCopy, command.getCutPaper());
                }
                // All slips in one buffer.
                return printDataCopy;
            }catch (Exception e1){
                if(printListener != null) {
                    printListener.printFailed(e1.getMessage());
                }
                handPrintException(e1, isCycle);
                return null;
            }
        }catch (Exception e){
            if(printListener != null) {
                printListener.printFailed(e.getMessage());
            }
            handPrintException(e, isCycle);
            return null;
        }
    }

    // 自助点菜后厨单据打印
    public void printSelfHelpKitchenPerMenuReceipt(PrintData pData, Printer printerData, boolean isCycle) {
        // Asynchronous variant of getPrintSelfHelpKitchenPerMenuReceipt. On the worker thread it
        // writes each detail's slip straight through the command object's add… methods instead of
        // returning bytes. There is no listener: a null pData or a dead connection simply ends the
        // task, and exceptions go to handPrintException with isCycle.
        final LANEscCommand curLanEscCommand = getCurLanEscCommand();
        // Same lazy creation as the other queued methods, so this job runs after everything queued
        // before it.
        if (scheduledThreadPool == null)
            scheduledThreadPool = Executors.newSingleThreadExecutor();
        scheduledThreadPool.execute(() -> {
            try {
                // Checked on the worker thread; a null pData produces no output and no report.
                if (null == pData)
                    return;
                // A dead connection skips the whole job without a report or toast.
                if (curLanEscCommand.isOpenAlive(isCycle)) {
                    try {
                        String printName = printerData.prnName;
                        // pData.order.detail must be non-null; null throws and reaches
                        // handPrintException.
                        PrintDetailData[] details = pData.order.detail;
                        for (PrintDetailData pdd : details) {
                            // Every detail starts with an initialise call and ends with feed lines
                            // and a cut, so each dish gets its own slip.
                            curLanEscCommand.addInitializePrinter();
                            curLanEscCommand.addSelectPrintModes(FONT.FONTA,ENABLE.OFF, ENABLE.ON, ENABLE.ON, ENABLE.OFF);
                            // The pickup code line is written with emphasis on, then the mode is
                            // reset before the line feed.
                            curLanEscCommand.addPrintText("\u53d6\u9910\u53f7:" + StringUtil.getValue(pData.order.ORCD));
                            curLanEscCommand.addSelectPrintModes(FONT.FONTA,ENABLE.OFF, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF);
                            curLanEscCommand.addPrintAndLineFeed();

                            // The mode calls around each label and value turn emphasis on for the
                            // value and switch back before the next label.
                            curLanEscCommand.addSelectPrintModes(FONT.FONTA,ENABLE.OFF, ENABLE.ON, ENABLE.OFF, ENABLE.OFF);
                            curLanEscCommand.addPrintText("\u5385\u540d:");
                            curLanEscCommand.addSelectPrintModes(FONT.FONTA,ENABLE.OFF, ENABLE.ON, ENABLE.ON, ENABLE.OFF);
                            curLanEscCommand.addPrintText(StringUtil.getValue(pData.hall.hallName));
                            curLanEscCommand.addSelectPrintModes(FONT.FONTA,ENABLE.OFF, ENABLE.ON, ENABLE.OFF, ENABLE.OFF);
                            // Hall and table always print here, even when empty, unlike the
                            // byte-building variant.
                            curLanEscCommand.addSetRelativePrintPosition((short) 50);
                            curLanEscCommand.addPrintText("\u53f0\u540d:");
                            curLanEscCommand.addSelectPrintModes(FONT.FONTA,ENABLE.OFF, ENABLE.ON, ENABLE.ON, ENABLE.OFF);
                            curLanEscCommand.addPrintText(StringUtil.getValue(pData.table.TableName));
                            curLanEscCommand.addSelectPrintModes(FONT.FONTA,ENABLE.OFF, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF);
                            curLanEscCommand.addPrintAndLineFeed();

                            curLanEscCommand.addSelectPrintModes(FONT.FONTA,ENABLE.OFF, ENABLE.ON, ENABLE.OFF, ENABLE.OFF);
                            // The printer name gets a line of its own.
                            curLanEscCommand.addPrintTextNewLine("\u6253\u5370\u673a:" + printName);
                            curLanEscCommand.addPrintText(StringUtil.getValue(pdd.MenuID));
                            curLanEscCommand.addPrintText(StringUtil.getValue("-"));
                            curLanEscCommand.addPrintText(StringUtil.getValue(pdd.AddNum));

                            // Read for every detail, so the preference applies as stored when each
                            // slip is written.
                            boolean isSelfHelp = SPUtil.getSPBooleanData("SelfHelpModel");
                            String snCode = SPUtil.getSPData("SMI_SN");
                            // Same code-line rule as the byte-building variant: the last 8 SN
                            // characters in self-service mode, otherwise PalmID, the last 4 SN
                            // characters and POSID. The void getLastPrintString writes through
                            // addPrintText directly.
                            if (isSelfHelp) {
                                if (!EmptyUtils.isEmpty(snCode) && !snCode.trim().isEmpty()) {
                                    curLanEscCommand.addPrintText(StringUtil.getValue("-"));
                                    getLastPrintString(snCode, 8);
                                }
                            } else {
                                curLanEscCommand.addPrintText(StringUtil.getValue("-"));
                                curLanEscCommand.addPrintText(StringUtil.getValue(pdd.PalmID));
                                if (!EmptyUtils.isEmpty(snCode) && !snCode.trim().isEmpty()) {
                                    curLanEscCommand.addPrintText(StringUtil.getValue("-"));
                                    getLastPrintString(snCode, 4);
                                }
                                // POSID follows the SN tail (or PalmID) with no dash.
                                curLanEscCommand.addPrintText(StringUtil.getValue(pData.order.POSID));
                            }

                            // Time, people and order id finish the code line, each after a dash.
                            curLanEscCommand.addPrintText(StringUtil.getValue("-"));
                            curLanEscCommand.addPrintText(StringUtil.getValue(TimeUtils.getCurTimeString(new SimpleDateFormat("HH:mm", Locale.getDefault()))));
                            curLanEscCommand.addPrintText(StringUtil.getValue("-"));
                            curLanEscCommand.addPrintText(StringUtil.getValue(pData.order.PeopleNum) + "\u4eba");
                            curLanEscCommand.addPrintText(StringUtil.getValue("-"));
                            curLanEscCommand.addPrintText(StringUtil.getValue(pData.order.OrderID));
                            curLanEscCommand.addPrintAndLineFeed();

                            // The dish name is written without a wrap check.
                            curLanEscCommand.addPrintText(StringUtil.getValue(pdd.Menuname));
                            curLanEscCommand.addSetRelativePrintPosition((short) 50);
                            // Emphasis is turned on for the count and unit and stays on until the
                            // mode change after the line feed.
                            curLanEscCommand.addSelectPrintModes(FONT.FONTA,ENABLE.OFF, ENABLE.ON, ENABLE.ON, ENABLE.OFF);
                            curLanEscCommand.addPrintText(StringUtil.getValue(pdd.Quantity));
                            curLanEscCommand.addSetRelativePrintPosition((short) 30);
                            curLanEscCommand.addPrintText(StringUtil.getValue(pdd.Unit));
                            curLanEscCommand.addPrintAndLineFeed();

                            // This mode applies to the dish note and the order note below.
                            curLanEscCommand.addSelectPrintModes(FONT.FONTA,ENABLE.OFF, ENABLE.ON, ENABLE.OFF, ENABLE.OFF);
                            if (!EmptyUtils.isEmpty(pdd.Describe) && !pdd.Describe.trim().isEmpty()) {
                                curLanEscCommand.addPrintText(StringUtil.getValue(pdd.Describe));
                                curLanEscCommand.addPrintAndLineFeed();
                            }
                            // The order note needs a non-blank Describe and prnMemo true.
                            if (!EmptyUtils.isEmpty(pData.order.Describe) && !pData.order.Describe.trim().isEmpty()) {
                                if (!EmptyUtils.isEmpty(printerData.prnMemo) && printerData.prnMemo) {
                                    curLanEscCommand.addPrintText("\u603b\u6ce8:");
                                    curLanEscCommand.addPrintText(StringUtil.getValue(pData.order.Describe));
                                    curLanEscCommand.addPrintAndFeedLines((byte) 1);
                                }
                            }

                            // Five feed lines and a cut end each slip.
                            curLanEscCommand.addPrintAndFeedLines((byte) 5);
                            curLanEscCommand.addCutPaper();
                        }
                    } catch (Exception e) {
                        // Failures after the connection check; earlier slips of this job may
                        // already have been written.
                        handPrintException(e, isCycle);
                    }
                }
            } catch (Exception e) {
                handPrintException(e,isCycle);
            }
        });
    }

    // 自助点菜后厨单据打印--打印后厨分类单
    public void printSelfHelpKitchenPerCateReceipt(PrintData pData, Printer printerData, boolean isCycle) {
        // Asynchronous variant of the self-service category slips. It groups details by CategoryID
        // exactly as getPrintSelfHelpKitchenPerCateReceipt does, then writes each category's slip
        // through the command object. Unlike the byte version, the title names the category and is
        // placed with getTitleAbsolutePos, and dish names wrap at a fixed 9 characters without the
        // bold option. No listener is used; failures go to handPrintException.
        final LANEscCommand curLanEscCommand = getCurLanEscCommand();
        if (scheduledThreadPool == null)
            scheduledThreadPool = Executors.newSingleThreadExecutor();
        scheduledThreadPool.execute(() -> {
            // A null pData ends the task silently, before the connection is checked.
            if (null == pData)
                return;
            try {
                // A dead connection skips the job without any report.
                if (curLanEscCommand.isOpenAlive(isCycle)) {
                    try {
                        // 按分类ID分组
                        HashMap<String, ArrayList<PrintDetailData>> map = new HashMap<>();
                        // Label per category, from SCNA or Catname of the first detail.
                        HashMap<String, String> cateSNCAMap = new HashMap<>();
                        // pData.order.detail must be non-null; null throws into the inner catch.
                        PrintDetailData[] details = pData.order.detail;
                        // One initialise before the grouping; each category slip adds its own
                        // initialise below as well.
                        curLanEscCommand.addInitializePrinter();
                        String printName = printerData.prnName;
                        for (PrintDetailData pdd : details) {
                            // Null details and details without a CategoryID are skipped.
                            if (!EmptyUtils.isEmpty(pdd) && !EmptyUtils.isEmpty(pdd.CategoryID)) {
                                Set<String> mapKeys = map.keySet();
                                if (mapKeys.contains(pdd.CategoryID)) {
                                    ArrayList<PrintDetailData> pddList = map.get(pdd.CategoryID);
                                    if (!EmptyUtils.isEmpty(pddList)) {
                                        pddList.add(pdd);
                                    }
                                } else {
                                    if (!EmptyUtils.isEmpty(pdd.SCNA)) {
                                        cateSNCAMap.put(pdd.CategoryID, pdd.SCNA);
                                    } else {
                                        cateSNCAMap.put(pdd.CategoryID, pdd.Catname);
                                    }
                                    ArrayList<PrintDetailData> pddList = new ArrayList<>();
                                    pddList.add(pdd);
                                    map.put(pdd.CategoryID, pddList);
                                }
                            }
                        }
                        // With no categories only the initialise command has been written.
                        if (!EmptyUtils.isEmpty(cateSNCAMap)) {
                            // 每个分类打印一张单据
                            int printNum = 0;
                            // HashMap iteration order decides the slip order and the serial
                            // numbers.
                            for (Map.Entry<String, String> entry : cateSNCAMap.entrySet()) {
                                String cateId = entry.getKey();
                                String cateName = entry.getValue(); // 获取大分类名称作为标题
                                ArrayList<PrintDetailData> pddList = new ArrayList<>();
                                if (!EmptyUtils.isEmpty(cateId) && map.containsKey(cateId)) {
                                    ArrayList<PrintDetailData> temp = map.get(cateId);
                                    if (!EmptyUtils.isEmpty(temp)) {
                                        pddList.addAll(temp);
                                    }
                                }
                                // Numbers the slips for the serial suffix.
                                printNum++;

                                // Each category slip starts from initialised settings.
                                curLanEscCommand.addInitializePrinter();
                                // 打印大分类标题(格式：[分类单]大分类名)
                                curLanEscCommand.addSelectPrintModes(FONT.FONTA,ENABLE.OFF, ENABLE.ON, ENABLE.ON, ENABLE.OFF);
                                // Centres the title by computation rather than by alignment: a
                                // four-character category name gives (575 - 175 - 200) / 2 = 100
                                // as the absolute start.
                                curLanEscCommand.addSetAbsolutePrintPosition(getTitleAbsolutePos(cateName,CATE_TITLE_PREFIX_LENGTH));
                                // The category label follows the bracketed prefix, e.g. [分类单]凉菜.
                                curLanEscCommand.addPrintText("[\u5206\u7c7b\u5355]"+StringUtil.getValue(cateName));
                                curLanEscCommand.addSelectPrintModes(FONT.FONTA,ENABLE.OFF, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF);
                                // One feed line and a bare newline put blank space under the
                                // title.
                                curLanEscCommand.addPrintAndFeedLines((byte) 1);
                                curLanEscCommand.addPrintText("\n");

                                // The pickup code is emphasized and the mode is reset before the
                                // line feed.
                                curLanEscCommand.addSelectPrintModes(FONT.FONTA,ENABLE.OFF, ENABLE.ON, ENABLE.ON, ENABLE.OFF);
                                curLanEscCommand.addPrintText("\u53d6\u9910\u53f7:" + StringUtil.getValue(pData.order.ORCD));
                                curLanEscCommand.addSelectPrintModes(FONT.FONTA,ENABLE.OFF, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF);
                                curLanEscCommand.addPrintAndLineFeed();

                                curLanEscCommand.addSelectPrintModes(FONT.FONTA,ENABLE.OFF, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF);
                                curLanEscCommand.addPrintText("\u5385  \u540d:");
                                curLanEscCommand.addSelectPrintModes(FONT.FONTA,ENABLE.OFF, ENABLE.ON, ENABLE.ON, ENABLE.OFF);
                                curLanEscCommand.addPrintText(StringUtil.getValue(pData.hall.hallName));
                                curLanEscCommand.addSelectPrintModes(FONT.FONTA,ENABLE.OFF, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF);
                                curLanEscCommand.addSetRelativePrintPosition((short) 20);
                                curLanEscCommand.addPrintText("\u53f0  \u540d:");
                                curLanEscCommand.addSelectPrintModes(FONT.FONTA,ENABLE.OFF, ENABLE.ON, ENABLE.ON, ENABLE.OFF);
                                curLanEscCommand.addPrintText(StringUtil.getValue(pData.table.TableName));
                                curLanEscCommand.addSelectPrintModes(FONT.FONTA,ENABLE.OFF, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF);
                                curLanEscCommand.addPrintAndLineFeed();

                                curLanEscCommand.addPrintText("\u8d26\u5355\u53f7:" + StringUtil.getValue(pData.order.OrderID));
                                curLanEscCommand.addSetRelativePrintPosition((short) 20);
                                curLanEscCommand.addPrintText("\u4eba\u6570:" + StringUtil.getValue(pData.order.PeopleNum));
                                curLanEscCommand.addPrintAndLineFeed();

                                // The orderer comes from the first detail of the whole order.
                                String palmID = "";
                                if (!EmptyUtils.isEmpty(pData.order) && !EmptyUtils.isEmpty(pData.order.detail) && !EmptyUtils.isEmpty(pData.order.detail[0])) {
                                    palmID = pData.order.detail[0].PalmID;
                                }
                                curLanEscCommand.addPrintText("\u70b9\u83dc\u5458:" + StringUtil.getValue(palmID));
                                curLanEscCommand.addSetRelativePrintPosition((short) 40);
                                curLanEscCommand.addPrintText(TimeUtils.getCurTimeString(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())));
                                // Separator before the table header.
                                curLanEscCommand.addPrintTextNewSingleLine("----------------------------------------------");
                                curLanEscCommand.addPrintText("\u83dc\u540d");
                                curLanEscCommand.addSetAbsolutePrintPosition((short) 200);
                                curLanEscCommand.addPrintText("\u4efd\u6570");
                                curLanEscCommand.addSetAbsolutePrintPosition((short) 280);
                                curLanEscCommand.addPrintText("\u5355\u4f4d");
                                curLanEscCommand.addSetAbsolutePrintPosition((short) 420);
                                curLanEscCommand.addPrintText("\u6ce8\u91ca");
                                curLanEscCommand.addPrintAndLineFeed();

                                // 打印该分类下的所有菜品信息
                                BigDecimal cateDetailAmount = new BigDecimal(0);
                                // Rows for this category only, in arrival order.
                                if (!EmptyUtils.isEmpty(pddList)) {
                                    for (PrintDetailData pdd : pddList) {
                                        String printQuantity = pdd.Quantity;
                                        // Null details, missing quantities and zero quantities are
                                        // skipped.
                                        if (!EmptyUtils.isEmpty(pdd) && !EmptyUtils.isEmpty(printQuantity) && StringUtil.isStringNotZero(printQuantity)) {
                                            // Fixed 9-character limit; the LANMenuNameBold
                                            // preference is not read in this variant.
                                            if (StringUtil.getValue(pdd.Menuname).length() > 9) {
                                                curLanEscCommand.addPrintTextNewLine(StringUtil.getValue(pdd.Menuname));
                                            } else {
                                                curLanEscCommand.addPrintText(StringUtil.getValue(pdd.Menuname));
                                            }
                                            curLanEscCommand.addSetAbsolutePrintPosition((short) 210);
                                            curLanEscCommand.addPrintText(StringUtil.getValue(printQuantity));
                                            curLanEscCommand.addSetAbsolutePrintPosition((short) 290);
                                            curLanEscCommand.addPrintText(StringUtil.getValue(pdd.Unit));
                                            curLanEscCommand.addSetAbsolutePrintPosition((short) 350);
                                            if (!EmptyUtils.isEmpty(pdd.Describe) && !pdd.Describe.trim().isEmpty()) {
                                                curLanEscCommand.addPrintText(StringUtil.getValue(pdd.Describe));
                                            }
                                            curLanEscCommand.addPrintAndFeedLines((byte) 1);
                                            if (!EmptyUtils.isEmpty(pdd.Amount) && !pdd.Amount.trim().isEmpty()) {
                                                BigDecimal amount = new BigDecimal(pdd.Amount);
                                                cateDetailAmount = cateDetailAmount.add(amount);
                                            }
                                        }
                                    }
                                }
                                // Separator, then the subtotal at column 400.
                                curLanEscCommand.addPrintTextNewLine("----------------------------------------------");
                                curLanEscCommand.addPrintText("\u5c0f\u8ba1");
                                curLanEscCommand.addSetAbsolutePrintPosition((short) 400);
                                // Subtotal of this category's printed rows; a non-numeric Amount
                                // throws NumberFormatException into the inner catch.
                                curLanEscCommand.addPrintText(StringUtil.getDecimalStrValue(cateDetailAmount));
                                curLanEscCommand.addPrintAndFeedLines((byte) 1);

                                // 添加备注
                                if (!EmptyUtils.isEmpty(pData.order.Describe) && !pData.order.Describe.trim().isEmpty()) {
                                    // The order note repeats on every category slip when prnMemo
                                    // is on.
                                    if (!EmptyUtils.isEmpty(printerData.prnMemo) && printerData.prnMemo) {
                                        curLanEscCommand.addPrintText("\u603b\u6ce8:");
                                        curLanEscCommand.addPrintText(StringUtil.getValue(pData.order.Describe));
                                        curLanEscCommand.addPrintAndFeedLines((byte) 1);
                                    }
                                }
                                // Serial with the same five-digit padding: 4 gives 00004, 11 gives
                                // 00011.
                                curLanEscCommand.addPrintText("No." + TimeUtils.getCurTimeString(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())) + "-" + StringUtil.getValue(printName) + "-" + (printNum >= 10 ? "000" : "0000") + printNum);
                                curLanEscCommand.addPrintAndFeedLines((byte) 6);
                                curLanEscCommand.addCutPaper();
                            }
                        }
                    } catch (Exception e) {
                        // Failures stop the remaining slips; those already written stay with the
                        // command object.
                        handPrintException(e, isCycle);
                    }
                }
            } catch (Exception e) {
                // Catches exceptions from the connection check.
                handPrintException(e, isCycle);
            }
        });
    }

    /**
     * Asynchronous variant of the self-service total slip, written through the command object. The
     * title is placed with getTitleAbsolutePos and TOTLA_TITLE_PREFIX_LENGTH; the pickup code,
     * hall and table are emphasized; dishes with a non-zero quantity print with a fixed
     * 9-character wrap; then come the Amount subtotal, an optional note and the serial ending in
     * 00001. A null pData or a dead connection skips the whole slip without a report.
     */
    public void printSelfHelpKitchenTotalReceipt( final PrintData pData, final Printer printerData
            ,final boolean isCycle){
        // Fetched on the caller's thread and captured by the task.
        final LANEscCommand curLanEscCommand = getCurLanEscCommand();
        if (scheduledThreadPool == null){
            scheduledThreadPool = Executors.newSingleThreadExecutor();
        }
        // Queued behind earlier jobs, so it never interleaves with another slip.
        scheduledThreadPool.execute(() -> {
            try {
                // Both conditions are checked on the worker thread; either failing ends the task
                // silently.
                if (pData != null && curLanEscCommand.isOpenAlive(isCycle)) {
                    try {
                        // The slip starts from initialised settings.
                        curLanEscCommand.addInitializePrinter();
                        //打印打印机名
                        String printName = printerData.prnName;
                        // Title mode: the same combination the other slips use for emphasized
                        // text.
                        curLanEscCommand.addSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF,
                                LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF);
                        // A three-character printer name starts at (575 - 138 - 150) / 2 = 143; a
                        // blank or null name keeps the full (575 - 138) / 2 = 218.
                        curLanEscCommand.addSetAbsolutePrintPosition(getTitleAbsolutePos(printName, TOTLA_TITLE_PREFIX_LENGTH));
                        // The printer name follows the bracketed prefix.
                        curLanEscCommand.addPrintText("[总单]" + printName);
                        //打印参数恢复默认
                        curLanEscCommand.addSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF,
                                LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF);
                        // A feed line and a bare newline set the title apart.
                        curLanEscCommand.addPrintAndFeedLines((byte) 1);
                        curLanEscCommand.addPrintText("\n");
                        // Emphasis on for the pickup code, reset before the line feed.
                        curLanEscCommand.addSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF,
                                LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF);
                        curLanEscCommand.addPrintText("取餐号:" + StringUtil.getValue(pData.order.ORCD));
                        curLanEscCommand.addSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF,
                                LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF);
                        curLanEscCommand.addPrintAndLineFeed();
                        curLanEscCommand.addSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF,
                                LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF);
                        // Hall and table print even when empty, each value emphasized.
                        curLanEscCommand.addPrintText("厅  名:");
                        curLanEscCommand.addSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF,
                                LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF);
                        curLanEscCommand.addPrintText(StringUtil.getValue(pData.hall.hallName));
                        curLanEscCommand.addSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF,
                                LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF);
                        // The table label starts 20 units after the hall name.
                        curLanEscCommand.addSetRelativePrintPosition((short) 20);
                        curLanEscCommand.addPrintText("台  名:");
                        curLanEscCommand.addSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF,
                                LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF);
                        curLanEscCommand.addPrintText(StringUtil.getValue(pData.table.TableName));
                        curLanEscCommand.addSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF,
                                LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF);
                        curLanEscCommand.addPrintAndLineFeed();
                        curLanEscCommand.addPrintText("账单号:" + StringUtil.getValue(pData.order.OrderID));
                        curLanEscCommand.addSetRelativePrintPosition((short) 20);
                        curLanEscCommand.addPrintText("人数:" + StringUtil.getValue(pData.order.PeopleNum));
                        curLanEscCommand.addPrintAndLineFeed();
                        // The orderer comes from the first detail, as on the byte-building total
                        // slip.
                        String palmID = "";
                        if (!EmptyUtils.isEmpty(pData.order) && !EmptyUtils.isEmpty(pData.order.detail)
                                && !EmptyUtils.isEmpty(pData.order.detail[0])) {
                            palmID = pData.order.detail[0].PalmID;
                        }
                        curLanEscCommand.addPrintText("点菜员:" + StringUtil.getValue(palmID));
                        curLanEscCommand.addSetRelativePrintPosition((short) 40);
                        curLanEscCommand.addPrintText(TimeUtils.getCurTimeString(new SimpleDateFormat("yyyy-MM-dd HH:mm",
                                Locale.getDefault())));
                        //打印虚线
                        curLanEscCommand.addPrintTextNewSingleLine("----------------------------------------------");
                        curLanEscCommand.addPrintText("菜名");
                        curLanEscCommand.addSetAbsolutePrintPosition((short) 200);
                        curLanEscCommand.addPrintText("份数");
                        curLanEscCommand.addSetAbsolutePrintPosition((short) 280);
                        curLanEscCommand.addPrintText("单位");
                        curLanEscCommand.addSetAbsolutePrintPosition((short) 420);
                        curLanEscCommand.addPrintText("注释");
                        curLanEscCommand.addPrintAndLineFeed();

                        // Runs only when the detail array is non-empty.
                        if (!EmptyUtils.isEmpty(pData.order) && !EmptyUtils.isEmpty(pData.order.detail)) {
                            for (PrintDetailData pdd : pData.order.detail) {
                                String printQuantity = pdd.Quantity;
                                // Zero or missing quantities are skipped.
                                if (!EmptyUtils.isEmpty(pdd) && !EmptyUtils.isEmpty(printQuantity)
                                        && StringUtil.isStringNotZero(printQuantity)) {
                                    // Fixed 9-character limit, independent of the bold preference.
                                    if (StringUtil.getValue(pdd.Menuname).length() > 9) {
                                        curLanEscCommand.addPrintTextNewLine(StringUtil.getValue(pdd.Menuname));
                                    } else {
                                        curLanEscCommand.addPrintText(StringUtil.getValue(pdd.Menuname));
                                    }
                                    curLanEscCommand.addSetAbsolutePrintPosition((short) 210);
                                    curLanEscCommand.addPrintText(StringUtil.getValue(printQuantity));
                                    curLanEscCommand.addSetAbsolutePrintPosition((short) 290);
                                    curLanEscCommand.addPrintText(StringUtil.getValue(pdd.Unit));
                                    curLanEscCommand.addSetAbsolutePrintPosition((short) 350);
                                    if (!EmptyUtils.isEmpty(pdd.Describe) && !pdd.Describe.trim().isEmpty()) {
                                        curLanEscCommand.addPrintText(StringUtil.getValue(pdd.Describe));
                                    }
                                    curLanEscCommand.addPrintAndFeedLines((byte) 1);
                                }
                            }
                        }
                        //打印虚线
                        curLanEscCommand.addPrintTextNewLine("----------------------------------------------");
                        // Subtotal label at the start of the line, then column 400.
                        curLanEscCommand.addPrintText("小计");
                        curLanEscCommand.addSetAbsolutePrintPosition((short) 400);
                        curLanEscCommand.addPrintAndFeedLines((byte) 1);
                        // The order Amount as given.
                        curLanEscCommand.addPrintText(StringUtil.getValue(pData.order.Amount));
                        // The note needs a non-blank Describe and prnMemo true.
                        if (!EmptyUtils.isEmpty(pData.order.Describe) && !pData.order.Describe.trim().isEmpty()
                                && !EmptyUtils.isEmpty(printerData.prnMemo) && printerData.prnMemo) {
                            curLanEscCommand.addPrintText("总注:");
                            curLanEscCommand.addPrintText(StringUtil.getValue(pData.order.Describe));
                            curLanEscCommand.addPrintAndFeedLines((byte) 1);
                        }
                        // Serial always ends in 00001, since this task writes a single slip.
                        curLanEscCommand.addPrintText("No." + TimeUtils.getCurTimeString(new SimpleDateFormat("yyyy-MM-dd",
                                Locale.getDefault())) + "-" + StringUtil.getValue(printName) + "-" + "00001");
                        curLanEscCommand.addPrintAndFeedLines((byte) 6);
                        curLanEscCommand.addCutPaper();
                    }catch (Exception e){
                        // Failures after the connection check; part of the slip may already have
                        // been written.
                        handPrintException(e, isCycle);
                    }
                }
            }catch (Exception e){
                handPrintException(e, isCycle);
            }
        });
    }

    /**
     * Builds the member-card consumption voucher: title, card number and name, balances and points
     * before and after, the 扣实收 and 扣赠送 amounts, operator and time, then a signature line with
     * eight feed lines before the cut. consumeMember, payment and userName must all be non-null,
     * otherwise printFailed("会员支付打印数据异常") and null. A dead connection gives
     * printFailed("打印机连接异常"). Success returns the bytes without a printSucceed call.
     */
    public byte[] getPrintMemberPaymentTicket(WXMember consumeMember, String payment, String userName,
                                              boolean isCycle, LANPrinterListener printListener){
        // Default shown for 剩余积分 when integralBalance is blank; every other value uses the same
        // "-" placeholder.
        String integralBalance = "-";
        // wholeTicket is assigned only once the cut command is appended, so callers get either the
        // whole ticket or null, never a partial one.
        byte[] wholeTicket = null;
        // Built step by step; only the final step hands it over to wholeTicket.
        byte[] printData = null;
        // Holds one fragment at a time before it is appended.
        byte[] newPrintData = null;
        final LANEscCommand curLanEscCommand = getCurLanEscCommand();
        try {
            // All three arguments are required; a null in any of them reports missing data.
            if (consumeMember != null && payment != null && userName != null) {
                // The connection is checked before any bytes are built.
                if (curLanEscCommand.isOpenAlive(isCycle)) {
                    try {
                        // The voucher starts from initialised settings.
                        printData = curLanEscCommand.getInitializePrinter();
                        //打印标题
                        printData = getTitleBytes(printData, "[卡消费凭证]");
                        // Separator under the title.
                        newPrintData = curLanEscCommand.getPrintTextNewSingleLine("----------------------------------------------");
                        printData = addPrintBytes(printData, newPrintData);

                        //打印会员卡号
                        newPrintData = curLanEscCommand.getPrintText("会员卡号:" + StringUtil.getValue(consumeMember.memberCode));
                        printData = addPrintBytes(printData, newPrintData);
                        newPrintData = curLanEscCommand.getPrintAndFeedLines((byte) 1);
                        printData = addPrintBytes(printData, newPrintData);

                        //打印会员姓名
                        String memberName = consumeMember.memberName;
                        // The member name prints as given; the card number above as well.
                        newPrintData = curLanEscCommand.getPrintText("会员姓名:" + StringUtil.getValue(memberName));
                        printData = addPrintBytes(printData, newPrintData);
                        newPrintData = curLanEscCommand.getPrintAndFeedLines((byte) 1);
                        printData = addPrintBytes(printData, newPrintData);

                        //打印扣前余额
                        String originalBalance = "-";
                        // Each value prints as "-" when blank and otherwise goes through
                        // StringUtil.getDecimalStrValue. The balance before deduction tries
                        // originalBalance first and falls back to originalBalnce.
                        if (!StringUtil.getValue(consumeMember.originalBalance).trim().isEmpty()) {
                            // The formatted value replaces the "-" placeholder only when the field
                            // has text.
                            originalBalance = StringUtil.getDecimalStrValue(consumeMember.originalBalance);
                        } else if (!StringUtil.getValue(consumeMember.originalBalnce).trim().isEmpty()) {
                            originalBalance = StringUtil.getDecimalStrValue(consumeMember.originalBalnce);
                        }
                        // Amount lines carry the ￥ sign; the point lines below do not.
                        newPrintData = curLanEscCommand.getPrintText("扣前余额:  ￥" + originalBalance);
                        printData = addPrintBytes(printData, newPrintData);
                        newPrintData = curLanEscCommand.getPrintAndFeedLines((byte) 1);
                        printData = addPrintBytes(printData, newPrintData);
                        //打印本次消费

                        String payAmount = "-";
                        // Same blank-to-"-" rule for the amount of this purchase.
                        if (!StringUtil.getValue(consumeMember.payAmount).trim().isEmpty()) {
                            payAmount = StringUtil.getDecimalStrValue(consumeMember.payAmount);
                        }

                        newPrintData = curLanEscCommand.getPrintText("本次消费:  ￥" + StringUtil.getValue(payAmount));
                        printData = addPrintBytes(printData, newPrintData);
                        newPrintData = curLanEscCommand.getPrintAndFeedLines((byte) 1);
                        printData = addPrintBytes(printData, newPrintData);
                        //打印扣实收
                        String xfPrinBalance = "-";
                        // Amount taken from the 实收 balance, "-" when blank.
                        if (!StringUtil.getValue(consumeMember.xfPrinBalance).trim().isEmpty()) {
                            xfPrinBalance = StringUtil.getDecimalStrValue(consumeMember.xfPrinBalance);
                        }
                        newPrintData = curLanEscCommand.getPrintText("扣实收:  ￥" + xfPrinBalance);
                        printData = addPrintBytes(printData, newPrintData);
                        newPrintData = curLanEscCommand.getPrintAndFeedLines((byte) 1);
                        printData = addPrintBytes(printData, newPrintData);
                        //打印扣赠送
                        String xfGiveBalance = "-";
                        if (!StringUtil.getValue(consumeMember.xfGiveBalance).trim().isEmpty()) {
                            xfGiveBalance = StringUtil.getDecimalStrValue(consumeMember.xfGiveBalance);
                        }
                        newPrintData = curLanEscCommand.getPrintText("扣赠送:  ￥" + xfGiveBalance);
                        printData = addPrintBytes(printData, newPrintData);
                        newPrintData = curLanEscCommand.getPrintAndFeedLines((byte) 1);
                        printData = addPrintBytes(printData, newPrintData);
                        //打印扣前积分
                        String originalIntegral = "-";
                        // Points before deduction, without a currency sign.
                        if (!StringUtil.getValue(consumeMember.originalIntegral).trim().isEmpty()) {
                            originalIntegral = StringUtil.getDecimalStrValue(consumeMember.originalIntegral);
                        }
                        newPrintData = curLanEscCommand.getPrintText("扣前积分:" + originalIntegral);
                        printData = addPrintBytes(printData, newPrintData);
                        // Two feed lines here separate the before-deduction block from the
                        // after-deduction block.
                        newPrintData = curLanEscCommand.getPrintAndFeedLines((byte) 2);
                        printData = addPrintBytes(printData, newPrintData);
                        //打印扣后余额
                        String balance = "-";
                        // Balance after deduction, with the ￥ sign.
                        if (!StringUtil.getValue(consumeMember.balance).trim().isEmpty()) {
                            balance = StringUtil.getDecimalStrValue(consumeMember.balance);
                        }
                        newPrintData = curLanEscCommand.getPrintText("扣后余额:  ￥" + balance);
                        printData = addPrintBytes(printData, newPrintData);
                        newPrintData = curLanEscCommand.getPrintAndFeedLines((byte) 1);
                        printData = addPrintBytes(printData, newPrintData);
                        //打印扣后实收
                        String storePrinBalance = "-";
                        // The after-deduction 实收 and 赠送 lines print without the ￥ sign.
                        if (!StringUtil.getValue(consumeMember.storePrinBalance).trim().isEmpty()) {
                            storePrinBalance = StringUtil.getDecimalStrValue(consumeMember.storePrinBalance);
                        }
                        newPrintData = curLanEscCommand.getPrintText("扣后实收:" + storePrinBalance);
                        printData = addPrintBytes(printData, newPrintData);
                        newPrintData = curLanEscCommand.getPrintAndFeedLines((byte) 1);
                        printData = addPrintBytes(printData, newPrintData);
                        //打印扣后赠送
                        String storeGiveBalance = "-";
                        if (!StringUtil.getValue(consumeMember.storeGiveBalance).trim().isEmpty()) {
                            storeGiveBalance = StringUtil.getDecimalStrValue(consumeMember.storeGiveBalance);
                        }
                        newPrintData = curLanEscCommand.getPrintText("扣后赠送:" + storeGiveBalance);
                        printData = addPrintBytes(printData, newPrintData);
                        newPrintData = curLanEscCommand.getPrintAndFeedLines((byte) 1);
                        printData = addPrintBytes(printData, newPrintData);
                        //打印剩余积分
                        if (!StringUtil.getValue(consumeMember.integralBalance).trim().isEmpty()) {
                            // Replaces the "-" default only when integralBalance has text.
                            integralBalance = StringUtil.getDecimalStrValue(consumeMember.integralBalance);
                        }
                        // Remaining points, ending with a plain line feed.
                        newPrintData = curLanEscCommand.getPrintText("剩余积分:" + integralBalance);
                        printData = addPrintBytes(printData, newPrintData);
                        // The line feed ends the points block.
                        newPrintData = curLanEscCommand.getPrintAndLineFeed();
                        printData = addPrintBytes(printData, newPrintData);

                        // Separator before the operator block.
                        newPrintData = curLanEscCommand.getPrintTextNewSingleLine("----------------------------------------------");
                        printData = addPrintBytes(printData, newPrintData);

                        //打印操作员
                        newPrintData = curLanEscCommand.getPrintText("操作员:" + StringUtil.getValue(userName));
                        printData = addPrintBytes(printData, newPrintData);
                        newPrintData = curLanEscCommand.getPrintAndFeedLines((byte) 1);
                        printData = addPrintBytes(printData, newPrintData);
                        //打印时间
                        newPrintData = curLanEscCommand.getPrintText(TimeUtils.getCurTimeString(new SimpleDateFormat("yyyy-MM-dd HH:mm",
                                Locale.getDefault())));
                        printData = addPrintBytes(printData, newPrintData);
                        newPrintData = curLanEscCommand.getPrintAndFeedLines((byte) 1);
                        printData = addPrintBytes(printData, newPrintData);
                        //打印客户签名
                        newPrintData = curLanEscCommand.getPrintText("客户签名:");
                        printData = addPrintBytes(printData, newPrintData);
                        // Eight feed lines after 客户签名: leave blank paper below it before the cut.
                        newPrintData = curLanEscCommand.getPrintAndFeedLines((byte) 8);
                        printData = addPrintBytes(printData, newPrintData);
                        //切刀
                        newPrintData = curLanEscCommand.getCutPaper();
                        // Assigned only here, after the cut command is appended.
                        wholeTicket = addPrintBytes(printData, newPrintData);
                    }catch (Exception e){
                        //监听异常
                        if (printListener != null){
                            // Failures while building report the exception message.
                            printListener.printFailed(e.getMessage());
                        }
                        //通用异常处理
                        handPrintException(e, isCycle);
                        // Any partial bytes in printData are dropped.
                        wholeTicket = null;
                    }
                } else {
                    //通知不可打印
                    if (printListener != null){
                        // Dead connection: fixed message, no toast.
                        printListener.printFailed("打印机连接异常");
                    }
                    wholeTicket = null;
                }
            }else {
                if (printListener != null){
                    // Missing argument: fixed message, no toast.
                    printListener.printFailed("会员支付打印数据异常");
                }
                wholeTicket = null;
            }
        }catch (Exception e){
            //监听异常
            if (printListener != null){
                // Catches exceptions from the connection check.
                printListener.printFailed(e.getMessage());
            }
            //通用异常处理
            handPrintException(e, isCycle);
            wholeTicket = null;
        }

        // Either the whole voucher or null.
        return wholeTicket;
    }

    // Builds the print bytes for the online handover (shift settlement) bill.
    public byte[] getPrintOnlineHandoverBill(HandoverData onlineHandover, Printer printerData, boolean isCycle, LANPrinterListener printListener){
        // Builds the shift handover report from HandoverData: a header with shop, shift times and
        // cashier, a summary section from sum, and separate sections for tang and wm only when
        // neither equals the summary total. Each section prints sales, settlement and income
        // amounts, itemized 虚收 and 实收 payment lines with their totals, and order counts and
        // averages. The report ends with the tabulation time and a signature area. Null data or a
        // dead connection returns null after printFailed; success calls printSucceed.
        LANEscCommand boluoEscCommand = getCurLanEscCommand();
        try{
            // Missing data is reported before the connection is checked.
            if(onlineHandover == null){
                if(printListener != null) printListener.printFailed("总单打印数据异常");
                return null;
            }

            // A dead connection returns null with a fixed message and no toast.
            if (!boluoEscCommand.isOpenAlive(isCycle)) {
                if(printListener != null) printListener.printFailed("打印机连接异常");
                return null;
            }

            try {
                // The report starts from initialised settings.
                byte[] printBytes = boluoEscCommand.getInitializePrinter();

                String printName = printerData.prnName;
                int printId = printerData.id;
                if (EmptyUtils.isEmpty(printName) || printName.trim().isEmpty()) {
                    String name = printerData.name;
                }

                // 1: the total equals the dine-in part, 2: the total equals the takeaway part, 0: mixed
                int selfServiceOrTable = 0;
                // The tang comparison runs first, so when sum equals both tang and wm (for example
                // all three are 0) the mode is 1 and the heading is 【汇总/堂食】.
                if (!EmptyUtils.isEmpty(onlineHandover.sum)
                        && !EmptyUtils.isEmpty(onlineHandover.tang)
                        && !EmptyUtils.isEmpty(onlineHandover.sum.salesAmount)
                        && !EmptyUtils.isEmpty(onlineHandover.tang.salesAmount)
                        && onlineHandover.sum.salesAmount.compareTo(onlineHandover.tang.salesAmount) == 0) {
                    // Mode 1: the separate sections below are skipped because they require mode 0.
                    selfServiceOrTable = 1;
                }else if (!EmptyUtils.isEmpty(onlineHandover.sum)
                        && !EmptyUtils.isEmpty(onlineHandover.wm)
                        && !EmptyUtils.isEmpty(onlineHandover.sum.salesAmount)
                        && !EmptyUtils.isEmpty(onlineHandover.wm.salesAmount)
                        && onlineHandover.sum.salesAmount.compareTo(onlineHandover.wm.salesAmount) == 0) {
                    // Mode 2: relabels the summary the same way and also skips the separate
                    // sections.
                    selfServiceOrTable = 2;
                }

                // The report title is centred and followed by blank space.
                printBytes = getTitleBytes(printBytes, "班次结账报表");

                // Header fields come straight from the data, each on its own line.
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText("门店名称:" + StringUtil.getValue(onlineHandover.shopName)));
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintAndLineFeed());
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText("班次开始时间:" + StringUtil.getValue(onlineHandover.startTime)));
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintAndLineFeed());
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText("班次结束时间:" + StringUtil.getValue(onlineHandover.endTime)));
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintAndLineFeed());
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText("收银员:" + StringUtil.getValue(onlineHandover.cashier)));
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintAndLineFeed());
                // Separator before the summary section.
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintTextNewSingleLine("----------------------------------------------"));

                // The summary heading starts as 【汇总】 and is relabeled only in modes 1 and 2.
                String textContext = "【汇总】";
                // Mode 1 or 2 only changes the summary heading; the per-part sections below need
                // mode 0.
                if (selfServiceOrTable == 1) {
                    textContext = "【汇总/堂食】";
                }
                if (selfServiceOrTable == 2) {
                    textContext = "【汇总/外卖】";
                }
                // Bold heading on its own line.
                printBytes = getBoldTextBytes(printBytes, textContext, 3, 0, true);

                // An extra line feed under the heading.
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintAndLineFeed());
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText("销售金额"));
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getSetAbsolutePrintPosition((short)380));
                // sum must be non-null from here on; a null sum throws and ends in the inner catch
                // with a null result.
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText(StringUtil.getDecimalStrValue(onlineHandover.sum.salesAmount)));
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintAndLineFeed());
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText("结算金额"));
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getSetAbsolutePrintPosition((short)380));
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText(StringUtil.getDecimalStrValue(onlineHandover.sum.settlementAmount)));
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintAndLineFeed());
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText("收入金额"));
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getSetAbsolutePrintPosition((short)380));
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText(StringUtil.getDecimalStrValue(onlineHandover.sum.incomeAmount)));
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintTextNewSingleLine("----------------------------------------------"));
                // 虚收 lists each payment with its name at column 20 and amount at 360.
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText("虚收"));
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintAndLineFeed());
                // Payment lines print only when both the list and its total are non-empty; the 合计
                // line prints either way.
                if (!EmptyUtils.isEmpty(onlineHandover.sum.virtual) && !EmptyUtils.isEmpty(onlineHandover.sum.virtualAmount)) {
                    for (HandoverPayOff handoverPayOff : onlineHandover.sum.virtual) {
                        if (!EmptyUtils.isEmpty(handoverPayOff)) {
                            printBytes = addPrintBytes(printBytes, boluoEscCommand.getSetAbsolutePrintPosition((short)20));
                            printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText(StringUtil.getValue(handoverPayOff.payName)));
                            printBytes = addPrintBytes(printBytes, boluoEscCommand.getSetAbsolutePrintPosition((short)360));
                            printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText(StringUtil.getDecimalStrValue(handoverPayOff.amount)));
                            printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintAndLineFeed());
                        }
                    }
                }
                // The virtual total prints at column 380, even when no payment lines were listed.
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText("合计:"));
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getSetAbsolutePrintPosition((short)380));
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText(StringUtil.getDecimalStrValue(onlineHandover.sum.virtualAmount)));
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintTextNewSingleLine("----------------------------------------------"));
                // 实收 uses the same layout and the same non-empty rule as 虚收.
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText("实收"));
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintAndLineFeed());
                // Lines print only when both fact and factAmount are non-empty.
                if (!EmptyUtils.isEmpty(onlineHandover.sum.fact) && !EmptyUtils.isEmpty(onlineHandover.sum.factAmount)) {
                    for (HandoverPayOff handoverPayOff : onlineHandover.sum.fact) {
                        if (!EmptyUtils.isEmpty(handoverPayOff)) {
                            printBytes = addPrintBytes(printBytes, boluoEscCommand.getSetAbsolutePrintPosition((short)20));
                            printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText(StringUtil.getValue(handoverPayOff.payName)));
                            printBytes = addPrintBytes(printBytes, boluoEscCommand.getSetAbsolutePrintPosition((short)360));
                            printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText(StringUtil.getDecimalStrValue(handoverPayOff.amount)));
                            printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintAndLineFeed());
                        }
                    }
                }
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText("合计:"));
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getSetAbsolutePrintPosition((short)380));
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText(StringUtil.getDecimalStrValue(onlineHandover.sum.factAmount)));
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintTextNewSingleLine("----------------------------------------------"));
                // Order count and average share one row, at columns 140 and 360; people count and
                // average follow on the next row.
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText("单数:"));
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getSetAbsolutePrintPosition((short)140));
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText(StringUtil.getValue(onlineHandover.sum.orderNum)));
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getSetAbsolutePrintPosition((short)220));
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText("单均:"));
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getSetAbsolutePrintPosition((short)360));
                // Averages are formatted with getDecimalStrValue; counts print as given.
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText(StringUtil.getDecimalStrValue(onlineHandover.sum.orderAverage)));
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintAndLineFeed());
                // People count and average, laid out like the order row.
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText("人数:"));
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getSetAbsolutePrintPosition((short)140));
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText(StringUtil.getValue(onlineHandover.sum.peopleNum)));
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getSetAbsolutePrintPosition((short)220));
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText("人均:"));
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getSetAbsolutePrintPosition((short)360));
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText(StringUtil.getDecimalStrValue(onlineHandover.sum.peopleAverage)));
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintTextNewSingleLine("----------------------------------------------"));
                // Settled and unsettled counts print at column 380 on separate lines.
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText("已结:"));
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getSetAbsolutePrintPosition((short)380));
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText(StringUtil.getValue(onlineHandover.sum.yetCheckOut)));
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintAndLineFeed());
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText("未结:"));
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getSetAbsolutePrintPosition((short)380));
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText(StringUtil.getValue(onlineHandover.sum.noCheckOut)));
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintTextNewSingleLine("----------------------------------------------"));

                // Separate section for mixed shifts; it has the same rows as the summary, up to
                // and including people count and average.
                if (selfServiceOrTable == 0 && !EmptyUtils.isEmpty(onlineHandover) && !EmptyUtils.isEmpty(onlineHandover.tang)) {
                    // Bold section heading with its own line feed.
                    printBytes = getBoldTextBytes(printBytes, "【堂食】", 3, 0, true);

                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText("销售金额"));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getSetAbsolutePrintPosition((short)380));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText(StringUtil.getDecimalStrValue(onlineHandover.tang.salesAmount)));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintAndLineFeed());
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText("结算金额"));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getSetAbsolutePrintPosition((short)380));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText(StringUtil.getDecimalStrValue(onlineHandover.tang.settlementAmount)));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintAndLineFeed());
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText("收入金额"));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getSetAbsolutePrintPosition((short)380));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText(StringUtil.getDecimalStrValue(onlineHandover.tang.incomeAmount)));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintTextNewSingleLine("----------------------------------------------"));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText("虚收"));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintAndLineFeed());
                    // Same non-empty rule for the section's 虚收 lines.
                    if (!EmptyUtils.isEmpty(onlineHandover.tang.virtual) && !EmptyUtils.isEmpty(onlineHandover.tang.virtualAmount)) {
                        for (HandoverPayOff handoverPayOff : onlineHandover.tang.virtual) {
                            if (!EmptyUtils.isEmpty(handoverPayOff)) {
                                printBytes = addPrintBytes(printBytes, boluoEscCommand.getSetAbsolutePrintPosition((short)20));
                                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText(StringUtil.getValue(handoverPayOff.payName)));
                                printBytes = addPrintBytes(printBytes, boluoEscCommand.getSetAbsolutePrintPosition((short)360));
                                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText(StringUtil.getDecimalStrValue(handoverPayOff.amount)));
                                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintAndLineFeed());
                            }
                        }
                    }
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText("合计:"));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getSetAbsolutePrintPosition((short)380));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText(StringUtil.getDecimalStrValue(onlineHandover.tang.virtualAmount)));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintTextNewSingleLine("----------------------------------------------"));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText("实收"));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintAndLineFeed());
                    if (!EmptyUtils.isEmpty(onlineHandover.tang.fact) && !EmptyUtils.isEmpty(onlineHandover.tang.factAmount)) {
                        for (HandoverPayOff handoverPayOff : onlineHandover.tang.fact) {
                            if (!EmptyUtils.isEmpty(handoverPayOff)) {
                                printBytes = addPrintBytes(printBytes, boluoEscCommand.getSetAbsolutePrintPosition((short)20));
                                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText(StringUtil.getValue(handoverPayOff.payName)));
                                printBytes = addPrintBytes(printBytes, boluoEscCommand.getSetAbsolutePrintPosition((short)360));
                                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText(StringUtil.getDecimalStrValue(handoverPayOff.amount)));
                                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintAndLineFeed());
                            }
                        }
                    }
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText("合计:"));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getSetAbsolutePrintPosition((short)380));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText(StringUtil.getDecimalStrValue(onlineHandover.tang.factAmount)));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintTextNewSingleLine("----------------------------------------------"));

                    // Counts and averages for this section, laid out like the summary.
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText("单数:"));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getSetAbsolutePrintPosition((short)140));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText(StringUtil.getValue(onlineHandover.tang.orderNum)));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getSetAbsolutePrintPosition((short)220));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText("单均:"));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getSetAbsolutePrintPosition((short)360));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText(StringUtil.getDecimalStrValue(onlineHandover.tang.orderAverage)));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintAndLineFeed());
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText("人数:"));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getSetAbsolutePrintPosition((short)140));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText(StringUtil.getValue(onlineHandover.tang.peopleNum)));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getSetAbsolutePrintPosition((short)220));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText("人均:"));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getSetAbsolutePrintPosition((short)360));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText(StringUtil.getDecimalStrValue(onlineHandover.tang.peopleAverage)));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintTextNewSingleLine("----------------------------------------------"));
                }

                // Printed in mode 0 when onlineHandover.wm is non-empty; it repeats the rows of
                // the section above but stops after the order count and average.
                if (selfServiceOrTable == 0 && !EmptyUtils.isEmpty(onlineHandover) && !EmptyUtils.isEmpty(onlineHandover.wm)) {
                    // Bold section heading with its own line feed.
                    printBytes = getBoldTextBytes(printBytes, "【外卖】", 3, 0, true);

                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText("销售金额"));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getSetAbsolutePrintPosition((short)380));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText(StringUtil.getDecimalStrValue(onlineHandover.wm.salesAmount)));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintAndLineFeed());
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText("结算金额"));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getSetAbsolutePrintPosition((short)380));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText(StringUtil.getDecimalStrValue(onlineHandover.wm.settlementAmount)));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintAndLineFeed());
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText("收入金额"));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getSetAbsolutePrintPosition((short)380));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText(StringUtil.getDecimalStrValue(onlineHandover.wm.incomeAmount)));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintTextNewSingleLine("----------------------------------------------"));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText("虚收"));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintAndLineFeed());
                    if (!EmptyUtils.isEmpty(onlineHandover.wm.virtual) && !EmptyUtils.isEmpty(onlineHandover.wm.virtualAmount)) {
                        for (HandoverPayOff handoverPayOff : onlineHandover.wm.virtual) {
                            if (!EmptyUtils.isEmpty(handoverPayOff)) {
                                printBytes = addPrintBytes(printBytes, boluoEscCommand.getSetAbsolutePrintPosition((short)20));
                                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText(StringUtil.getValue(handoverPayOff.payName)));
                                printBytes = addPrintBytes(printBytes, boluoEscCommand.getSetAbsolutePrintPosition((short)360));
                                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText(StringUtil.getDecimalStrValue(handoverPayOff.amount)));
                                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintAndLineFeed());
                            }
                        }
                    }
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText("合计:"));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getSetAbsolutePrintPosition((short)380));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText(StringUtil.getDecimalStrValue(onlineHandover.wm.virtualAmount)));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintTextNewSingleLine("----------------------------------------------"));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText("实收"));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintAndLineFeed());
                    if (!EmptyUtils.isEmpty(onlineHandover.wm.fact) && !EmptyUtils.isEmpty(onlineHandover.wm.factAmount)) {
                        for (HandoverPayOff handoverPayOff : onlineHandover.wm.fact) {
                            if (!EmptyUtils.isEmpty(handoverPayOff)) {
                                printBytes = addPrintBytes(printBytes, boluoEscCommand.getSetAbsolutePrintPosition((short)20));
                                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText(StringUtil.getValue(handoverPayOff.payName)));
                                printBytes = addPrintBytes(printBytes, boluoEscCommand.getSetAbsolutePrintPosition((short)360));
                                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText(StringUtil.getDecimalStrValue(handoverPayOff.amount)));
                                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintAndLineFeed());
                            }
                        }
                    }
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText("合计:"));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getSetAbsolutePrintPosition((short)380));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText(StringUtil.getDecimalStrValue(onlineHandover.wm.factAmount)));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintTextNewSingleLine("----------------------------------------------"));

                    // Order count and average only; this section has no people rows.
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText("单数:"));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getSetAbsolutePrintPosition((short)140));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText(StringUtil.getValue(onlineHandover.wm.orderNum)));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getSetAbsolutePrintPosition((short)220));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText("单均:"));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getSetAbsolutePrintPosition((short)360));
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText(StringUtil.getDecimalStrValue(onlineHandover.wm.orderAverage)));
                    // Separator closing the section.
                    printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintTextNewSingleLine("----------------------------------------------"));
                }

                // The tabulation time comes from the data (tabulationTime), not from the device
                // clock.
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText("制表时间:"));
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getSetAbsolutePrintPosition((short)250));
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText(StringUtil.getValue(onlineHandover.tabulationTime)));
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintAndLineFeed());
                // Eight feed lines after 收银员签字: leave room below it before the cut.
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintText("收银员签字:"));
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getPrintAndFeedLines((byte) 8));
                printBytes = addPrintBytes(printBytes, boluoEscCommand.getCutPaper());

                // Called only after the cut command has been appended.
                if(printListener != null) printListener.printSucceed();
                return printBytes;
            }catch (Exception e){
                // Failures while building, such as a null sum, end here.
                if(printListener != null) printListener.printFailed(e.getMessage());
                handPrintException(e, isCycle);
                return null;
            }
        }catch (Exception e){
            if(printListener != null) printListener.printFailed(e.getMessage());
            handPrintException(e, isCycle);
            return null;
        }
    }

    //=========================================Print Way Start=========================================

    public void printData(final byte[] printData, final boolean isCycle, final LANPrinterListener printListener) {
        // Sends a built buffer on the worker thread. A null buffer reports 打印数据异常, a connection
        // that is not alive reports 打印机连接异常, and otherwise the bytes go to the command object's
        // addPrintBytes and success is reported. Exceptions report printFailed and go to
        // handPrintException. Jobs run one at a time in the order queued, so consecutive tickets
        // do not interleave.
        final LANEscCommand curLanEscCommand = getCurLanEscCommand();
        // Created on first use if no connect has run yet.
        if (scheduledThreadPool == null) {
            scheduledThreadPool = Executors.newSingleThreadExecutor();
        }

        // The caller returns at once; the result arrives through the listener.
        scheduledThreadPool.execute(() -> {
            try {
                // The null check runs on the worker thread, so a builder's null result is reported
                // here as well.
                if (printData != null) {
                    // The connection is checked again just before the bytes are handed over, since
                    // it may have dropped after the buffer was built.
                    boolean isOpenAlive = curLanEscCommand.isOpenAlive(isCycle);
                    if (isOpenAlive) {
                        // Whatever the command object does with the bytes finishes before
                        // printSucceed; an exception from it skips the success callback.
                        curLanEscCommand.addPrintBytes(printData);
                        if (printListener != null) {
                            printListener.printSucceed();
                            // The log line names the printer's IP for each successful send.
                            Logger.e("打印机 ipAdders ==>" + curLanEscCommand.getIp() + "打印成功");
                            // 记录该打印机最近打印成功
                            String LANPrintIdentifier = "LANPrintRecentlyUpdate" + curLanEscCommand.getIp();
                            // Marks the printer as recently used, so initTimer's watchdog keeps
                            // the connection for another period. The write sits inside the
                            // listener check, so it happens only when a listener was given.
                            SPUtil.setSPData(LANPrintIdentifier, true);
                        }
                    } else {
                        // A dead connection reports failure without a toast.
                        if (printListener != null) {
                            printListener.printFailed("打印机连接异常");
                        }
                    }
                } else {
                    // A null buffer reports failure without a toast.
                    if (printListener != null) {
                        printListener.printFailed("打印数据异常");
                    }
                }

            } catch (Exception ex) {
                // Exceptions report the message and, unless isCycle is true, show a toast.
                if (printListener != null) {
                    printListener.printFailed(ex.getMessage());
                }
                handPrintException(ex, isCycle);
            }
        });
    }

    /**
     * 获取设置信息的最右边几位数
     */
    public void getLastPrintString(String snCode, int lastLen) throws IOException {
        // Writes the last lastLen characters of snCode through the command object; a code of that
        // length or shorter is written whole. For example "ABCDEFGH12" with 4 writes GH12, and
        // "XYZ" with 4 writes XYZ. snCode must be non-null.
        LANEscCommand curLanEscCommand = getCurLanEscCommand();
        int snLen = snCode.length();
        // Equal length also takes this branch, so a four-character code with lastLen 4 is written
        // unchanged.
        if (snLen <= lastLen) {
            curLanEscCommand.addPrintText(StringUtil.getValue(snCode));
        } else {
            // The start index snLen - lastLen keeps exactly lastLen characters: 10 - 4 = 6 for
            // "ABCDEFGH12".
            String printSN = snCode.substring(snLen - lastLen);
            curLanEscCommand.addPrintText(StringUtil.getValue(printSN));
        }
    }

    /**
     * 获取设置信息的最右边几位数
     */
    public byte[] getLastPrintString(byte[] printData, String snCode, int lastLen) throws IOException {
        // Byte-building twin of the method above. It returns printData with the same tail of
        // snCode appended; for example 8 characters of 0123456789AB give 456789AB.
        LANEscCommand curLanEscCommand = getCurLanEscCommand();
        int snLen = snCode.length();
        // A short code is appended whole.
        if (snLen <= lastLen) {
            return addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue(snCode)));
        } else {
            // substring from snLen - lastLen keeps the last lastLen characters.
            String printSN = snCode.substring(snLen - lastLen);
            return addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue(printSN)));
        }
    }

    /**
     * 获取标题的绝对位置
     *
     * @param title          标题
     * @param titlePrefixLen 标题的前缀长度
     */
    private short getTitleAbsolutePos(String title, short titlePrefixLen) {
        // 计划当前位置
        int plannedCurPos = PAPER_MAX_LENGTH - titlePrefixLen;
        // 以居中显示实现横向居中
        if (!EmptyUtils.isEmpty(title) && !title.trim().isEmpty()) {
            // Only a non-blank title changes the start; otherwise the result is (575 - prefix) /
            // 2, e.g. 218 for the 138 prefix.
            int titleLen = title.length();
            // The width estimate is 50 units per character: 6 characters give 6 × 25 × 4 / 2 =
            // 300.
            int titleNeedMaxLen = (titleLen * PAPER_DOUBLE_STRIGULA * 4) / 2;
            // Subtracts the estimated width from the space left after the prefix.
            plannedCurPos = plannedCurPos - titleNeedMaxLen;
            // Titles too wide for the remaining space clamp to 0, so with the 175 prefix any name
            // of 8 or more characters starts at the left edge.
            if (plannedCurPos < 0) {
                plannedCurPos = 0;
            }
        }
        // Halving the remainder centres the title; integer division drops the odd unit, e.g. 337
        // becomes 168.
        return (short) (plannedCurPos / 2);
    }
    //=========================================Print Way End=========================================

    /**
     * 打印异常的处理
     */
    private void handPrintException(Exception ex, boolean isCycle) {
        // The stack trace is always logged.
        ExceptionUtil.pST(ex);
        // The toast appears only for one-off prints (isCycle false), so repeated attempts stay
        // silent.
        if (!isCycle) {
            String message = ex.getMessage();
            // Requires the Context stored by an init method. The message is appended as is, so an
            // exception without a message shows the text null after the prefix.
            message = context.getResources().getString(R.string.lan_print_print_error) + message;
            // showShortToastSafe is used because this method also runs on the worker thread and
            // the Timer thread.
            CustomToast.showShortToastSafe(context, message, R.layout.custom_view_custom_toast);
        }
    }

    /**
     * 添加打印数据
     */
    public static byte[] addBytes(byte[] data1, byte[] data2) {
        // Concatenates into a new array of the combined length; neither input is changed, and both
        // must be non-null.
        byte[] result = new byte[data1.length + data2.length];
        System.arraycopy(data1, 0, result, 0, data1.length);
        System.arraycopy(data2, 0, result, data1.length, data2.length);
        return result;
    }

    /**
     * 添加打印数据
     */
    public static byte[] addPrintBytes(byte[] printData, byte[] newPrintData) {
        // Same concatenation as addBytes, used by every builder. Each call copies both arrays into
        // a new one, so the builders reassign the result after every fragment. A null argument
        // throws NullPointerException.
        byte[] result = new byte[printData.length + newPrintData.length];
        System.arraycopy(printData, 0, result, 0, printData.length);
        System.arraycopy(newPrintData, 0, result, printData.length, newPrintData.length);
        return result;
    }

    //======================================Print Kitchen Total Receipt Start======================================

    /**
     * 打印厨房总单
     */
    public byte[] getPrintKitchenTotalReceipt(ReOrder reOrder, List<ReDetail> reDetails, Printer printer, List<PrinterPlan> printerPlans, LANPrinterListener printListener) {
        // Builds the dine-in kitchen total slip for reOrder from reDetails, routed by
        // printerPlans. No connection check is made while building. Details from another add
        // round, mnty 3 details when child printing is off, and dishes not matched by a plan are
        // left out; with no plans no dish prints at all. A null reOrder returns null after
        // printFailed; success calls printSucceed. Exceptions always toast, because
        // handPrintException gets isCycle false.
        LANEscCommand curLanEscCommand = getCurLanEscCommand();
        SPUtil.getSPBooleanData("LANPrintMlstPrintParent");
        // Controls whether mnty 3 details are printed at all.
        boolean isMlstPrintSon = SPUtil.getSPBooleanData("LANPrintMlstPrintChild");
        try {
            // A null order is the only input reported before any bytes are built.
            if (reOrder == null) {
                if (printListener != null) {
                    printListener.printFailed("总单打印数据异常");
                }
                return null;
            } else {
                // The slip starts from initialised settings.
                byte[] printData = curLanEscCommand.getInitializePrinter();
                // printer must be non-null; a null throws into the catch.
                String printerName = printer.prnName;
                int printerId = printer.id;
                // A blank or null prnName falls back to name.
                if (EmptyUtils.isEmpty(printerName) || printerName.trim().isEmpty()) {
                    printerName = printer.name;
                }
                // 1.打印标题
                String title = "[总单]" + printerName;
                // Centred title with the printer name, followed by blank space.
                printData = getTitleBytes(printData, title);
                // The headline carries only the channel, unlike the takeout slips, which also show
                // daysn.
                printData = getBoldTextBytes(printData, "===#" + getOrderChannel(StringUtil.getValue(reOrder.islive)) + "===");
                // The channel again, in plain text.
                printData = addPrintBytes(printData, curLanEscCommand.getPrintText("[" + getOrderChannel(StringUtil.getValue(reOrder.islive)) + "]"));
                // 2.换行
                printData = addPrintBytes(printData, curLanEscCommand.getPrintAndLineFeed());
                // 3.打印厅名、台名以及订单号
                if (!StringUtil.getValue(reOrder.hallName).trim().isEmpty()) {
                    // The hall name prints bold without a line feed; the table name may follow 20
                    // units later.
                    printData = addPrintBytes(printData, curLanEscCommand.getPrintText("厅  名:"));
                    printData = getBoldTextBytes(printData, StringUtil.getValue(reOrder.hallName), 3, 0, false);
                    printData = addPrintBytes(printData, curLanEscCommand.getSetRelativePrintPosition((short) 20));
                }
                // The table name prints bold and ends its own line.
                if (!StringUtil.getValue(reOrder.tableName).trim().isEmpty()) {
                    printData = addPrintBytes(printData, curLanEscCommand.getPrintText("台  名:"));
                    printData = getBoldTextBytes(printData, StringUtil.getValue(reOrder.tableName), 3, 0, true);
                }
                // getReOrderId prefers orderId and falls back to shopOrderId.
                printData = addPrintBytes(printData, curLanEscCommand.getPrintText("订单号:" + getReOrderId(reOrder)));
                printData = addPrintBytes(printData, curLanEscCommand.getPrintAndLineFeed());
                // 4.打印总注(打印机开启备注打印时,空一行后打印)
                if (!EmptyUtils.isEmpty(reOrder.memo) && !reOrder.memo.trim().isEmpty()
                        && !EmptyUtils.isEmpty(printer.prnMemo) && printer.prnMemo) {
                    // A blank line comes before the note.
                    printData = addPrintBytes(printData, curLanEscCommand.getPrintAndLineFeed());
                    printData = addPrintBytes(printData, curLanEscCommand.getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF));
                    printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue("总注:")));
                    printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue(StringUtil.getValue(reOrder.memo))));
                    // The mode goes back to all OFF right after the note.
                    printData = addPrintBytes(printData, curLanEscCommand.getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF));    // 重置打印模式
                }
                // 5.打印账单号、人数、点菜员及时间
                printData = addPrintBytes(printData, curLanEscCommand.getPrintTextNewSingleLine("----------------------------------------------"));
                // The bill number shows orderId only, without the shopOrderId fallback.
                printData = addPrintBytes(printData, curLanEscCommand.getPrintText("账单号:" + StringUtil.getValue(reOrder.orderId)));
                printData = addPrintBytes(printData, curLanEscCommand.getSetRelativePrintPosition((short) 20));
                printData = addPrintBytes(printData, curLanEscCommand.getPrintText("人数:" + StringUtil.getValueDefaultAcross(reOrder.peopleNum)));
                printData = addPrintBytes(printData, curLanEscCommand.getPrintAndLineFeed());
                // palmId, when non-blank, is the orderer name.
                String palmID = "";
                if (!EmptyUtils.isEmpty(StringUtil.getValue(reOrder.palmId)) && !StringUtil.getValue(reOrder.palmId).trim().isEmpty()) {
                    palmID = StringUtil.getValue(reOrder.palmId);
                }
                printData = addPrintBytes(printData, curLanEscCommand.getPrintText("点菜员:" + StringUtil.getValue(palmID)));
                printData = addPrintBytes(printData, curLanEscCommand.getSetRelativePrintPosition((short) 40));
                // Current time in yyyy-MM-dd HH:mm.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                String time = TimeUtils.getCurTimeString(formatter);
                printData = addPrintBytes(printData, curLanEscCommand.getPrintText(time));
                // 打印菜名
                printData = addPrintBytes(printData, curLanEscCommand.getPrintTextNewSingleLine("----------------------------------------------"));
                printData = addPrintBytes(printData, curLanEscCommand.getPrintText("菜名"));
                printData = addPrintBytes(printData, curLanEscCommand.getSetAbsolutePrintPosition((short) 200));
                printData = addPrintBytes(printData, curLanEscCommand.getPrintText("份数"));
                printData = addPrintBytes(printData, curLanEscCommand.getSetAbsolutePrintPosition((short) 280));
                printData = addPrintBytes(printData, curLanEscCommand.getPrintText("单位"));
                printData = addPrintBytes(printData, curLanEscCommand.getSetAbsolutePrintPosition((short) 420));
                printData = addPrintBytes(printData, curLanEscCommand.getPrintText("注释"));
                printData = addPrintBytes(printData, curLanEscCommand.getPrintAndLineFeed());
                // With no details the table stays empty.
                if (!EmptyUtils.isEmpty(reDetails)) {
                    for (ReDetail reDetail : reDetails) {
                        // A detail whose addNum differs from the order's non-zero addNum belongs
                        // to another round and is skipped.
                        boolean isDifferentAddNum = isDifferentAddNum(reOrder, reDetail);
                        if (!isDifferentAddNum) {
                            // mnty 3 details are dropped unless child printing is on.
                            if (!isMlstPrintSon && !EmptyUtils.isEmpty(reDetail.mnty) && reDetail.mnty == 3) {
                                // 类型为3的是套餐下的明细,未开启打印套餐明细时跳过
                                continue;
                            }
                            // 是否可以打印当前菜单(当选中分类,需要筛查每个菜是否在对应分类下面,因为可能是子菜)
                            boolean isDetailMenuPrint = false;
                            // 详情菜品ID
                            int menuId = 0;
                            // 详情菜品分类ID
                            int cateId = 0;
                            // 详情父项菜品ID
                            int parentMenuId = 0;
                            // 详情父项菜品分类ID
                            int parentCateId = 0;
                            // Integer.parseInt throws NumberFormatException on non-numeric ids,
                            // which ends the whole slip in the catch with a null result.
                            if (!StringUtil.getValue(reDetail.menuId).trim().isEmpty()) {
                                menuId = Integer.parseInt(reDetail.menuId);
                            }
                            // An empty categoryId leaves cateId at 0, which never matches a plan
                            // item.
                            if (!StringUtil.getValue(reDetail.categoryId).trim().isEmpty()) {
                                cateId = Integer.parseInt(reDetail.categoryId);
                            }
                            // For a mnty 3 detail with a parent, the parent's category is looked
                            // up in the local database through the stored Context, so a plan that
                            // selects the parent dish or its category also prints the child.
                            if (!StringUtil.getValue(reDetail.mnty).trim().isEmpty()
                                    && StringUtil.getValue(reDetail.mnty).trim().equals("3")
                                    && !StringUtil.getValue(reDetail.parentMenuId).trim().isEmpty()) {
                                parentMenuId = Integer.parseInt(reDetail.parentMenuId);
                                if (parentMenuId != 0) {
                                    parentCateId = LibraryDBOperateUtil.getCurrentCateIdByMenuId(context, parentMenuId);
                                }
                            }
                            // 仅在有打印方案时判断该菜品是否需要打印
                            if (!EmptyUtils.isEmpty(printerPlans)) {
                                // Without plans isDetailMenuPrint stays false and the detail does
                                // not print.
                                isDetailMenuPrint = isDetailMenuPrint(printerPlans, menuId, cateId, parentMenuId, parentCateId);
                            }
                            if (isDetailMenuPrint) {
                                // The quantity is formatted through getDecimalIntStrValue before
                                // the non-zero check.
                                String num = StringUtil.getDecimalIntStrValue(reDetail.quantity);//菜品数量
                                // An empty or zero quantity skips the row.
                                if (!EmptyUtils.isEmpty(reDetail) && !EmptyUtils.isEmpty(num) && StringUtil.isStringNotZero(num)) {
                                    // 菜单名长度
                                    int menuNameLen = StringUtil.getValue(reDetail.menuName).length();
                                    // 菜名是否加粗
                                    boolean isLANPrintMenuNameBold = SPUtil.getSPBooleanData("LANMenuNameBold");
                                    // 菜名的一行最多可容纳的汉字个数
                                    int menuNameSingleRowHansLimit = (isLANPrintMenuNameBold ? 5 : 9);
                                    // Same wrap rule as the other slips: up to 5 characters in
                                    // bold or 9 plain stay on the line with the columns.
                                    if (menuNameLen <= menuNameSingleRowHansLimit) {
                                        if (isLANPrintMenuNameBold) {
                                            printData = getBoldTextBytes(printData, StringUtil.getValue(reDetail.menuName), 3, 0, false);
                                        } else {
                                            printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue(reDetail.menuName)));
                                        }
                                    } else {
                                        if (isLANPrintMenuNameBold) {
                                            printData = getBoldTextBytes(printData, StringUtil.getValue(reDetail.menuName), 3, 0, true);
                                        } else {
                                            printData = addPrintBytes(printData, curLanEscCommand.getPrintTextNewLine(StringUtil.getValue(reDetail.menuName)));
                                        }
                                    }
                                    // Count at 210, unit at 290, note from 350.
                                    printData = addPrintBytes(printData, curLanEscCommand.getSetAbsolutePrintPosition((short) 210));
                                    printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue(num)));
                                    printData = addPrintBytes(printData, curLanEscCommand.getSetAbsolutePrintPosition((short) 290));
                                    printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue(reDetail.unit)));
                                    printData = addPrintBytes(printData, curLanEscCommand.getSetAbsolutePrintPosition((short) 350));
                                    if (!EmptyUtils.isEmpty(reDetail.memo) && !reDetail.memo.trim().isEmpty()) {
                                        printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue(reDetail.memo)));
                                    }
                                    printData = addPrintBytes(printData, curLanEscCommand.getPrintAndFeedLines((byte) 1));
                                }
                            }
                        }
                    }
                }
                // 打印一条分割线
                printData = addPrintBytes(printData, curLanEscCommand.getPrintTextNewLine("----------------------------------------------"));
                // 打印小计
                printData = addPrintBytes(printData, curLanEscCommand.getPrintText("小计"));
                // Subtotal at column 400.
                printData = addPrintBytes(printData, curLanEscCommand.getSetAbsolutePrintPosition((short) 400));
                // The subtotal is reOrder.amount formatted with getDecimalIntStrValue, not a sum
                // of the printed rows.
                printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getDecimalIntStrValue(reOrder.amount)));
                printData = addPrintBytes(printData, curLanEscCommand.getPrintAndFeedLines((byte) 1));
                // 打印单据编号
                SimpleDateFormat formatterPlus = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                String date = TimeUtils.getCurTimeString(formatterPlus);
                // The serial always ends in 00001.
                String serialNo = "No." + date + "-" + StringUtil.getValue(printerName) + "-00001";
                printData = addPrintBytes(printData, curLanEscCommand.getPrintText(StringUtil.getValue(serialNo)));
                printData = addPrintBytes(printData, curLanEscCommand.getPrintAndFeedLines((byte) 6));
                // The cut command ends the slip before success is reported.
                printData = addPrintBytes(printData, curLanEscCommand.getCutPaper());
                if (printListener != null) {
                    printListener.printSucceed();
                }
                return printData;
            }
        } catch (Exception ex) {
            if (printListener != null) {
                printListener.printFailed(ex.getMessage());
            }
            // Always toasts, since isCycle is passed as false.
            handPrintException(ex, false);
        }
        // Reached only after the catch.
        return null;
    }

    /**
     * 订单有加菜次数时,明细的加菜次数是否与订单不同
     */
    public boolean isDifferentAddNum(ReOrder reOrder, ReDetail reDetail) {
        // True only when the order has a non-zero addNum and the detail has an addNum that differs
        // from it. Example: order 2 with detail 1 gives true; detail 2 or null gives false; an
        // order addNum of 0 or null gives false for every detail.
        boolean isDifferentAddNum = false;
        // A missing or zero order addNum means no round filtering at all.
        if (!EmptyUtils.isEmpty(reOrder.addNum) && reOrder.addNum.intValue() != 0) {
            int orderAddNum = reOrder.addNum;
            // A detail without addNum is treated as part of the current round.
            if (!EmptyUtils.isEmpty(reDetail) && !EmptyUtils.isEmpty(reDetail.addNum)) {
                // Compared as int values, so two equal Integer objects count as the same round.
                if (reDetail.addNum.intValue() != orderAddNum) {
                    isDifferentAddNum = true;
                }
            }
        }
        // The kitchen slips skip a detail when this returns true.
        return isDifferentAddNum;
    }

    /**
     * Returns the trimmed orderId, or the trimmed shopOrderId when orderId is blank.
     */
    private String getReOrderId(ReOrder reOrder){
        // Whitespace-only orderId counts as blank.
        if(!StringUtil.getValue(reOrder.orderId).trim().isEmpty()){
            return StringUtil.getValue(reOrder.orderId).trim();
        }else{
            return StringUtil.getValue(reOrder.shopOrderId).trim();
        }
    }

    //判断菜品（或其所属套餐）是否在打印方案的分类或菜品中
    public boolean isDetailMenuPrint(List<PrinterPlan> printerPlans,int menuId,int cateId,int parentMenuId,int parentCateId) {
        // Scans the plans in order and returns true at the first matching plan item: category
        // items match cateId or parentCateId, menu items match menuId or parentMenuId, and an id
        // of 0 never matches. Empty plans and items are skipped. Example: an item of type 0 with
        // code 5 prints a child dish of category 7 whose parent is in category 5. With no match it
        // returns false.
        boolean isMenuPrint = false;
        for (PrinterPlan plan : printerPlans) {
            // Plans without items cannot match anything.
            if (EmptyUtils.isEmpty(plan.planItem)) {
                continue;
            }
            // Match flag for the current plan only.
            boolean isDetailPrint = false;
            for (PlanItem planItem : plan.planItem) {
                if (EmptyUtils.isEmpty(planItem)) {
                    continue;
                }
                // Each item matches either a category or a dish, never both.
                int itemCode = planItem.itemCode;
                int itemType = planItem.itemType;
                //itemType 0：分类，1：菜品
                if (itemType == 0 && cateId != 0 && cateId == itemCode) {
                    // The dish's own category is listed in the plan.
                    isDetailPrint = true;
                    break;
                }
                // The parent dish's category is listed, which covers child items whose own
                // category is not.
                if (itemType == 0 && parentCateId != 0 && parentCateId == itemCode) {
                    isDetailPrint = true;
                    break;
                }
                // The dish itself is listed.
                if (itemType == 1 && menuId != 0 && menuId == itemCode) {
                    isDetailPrint = true;
                    break;
                }
                // The parent dish is listed.
                if (itemType == 1 && parentMenuId != 0 && parentMenuId == itemCode) {
                    isDetailPrint = true;
                    break;
                }
            }
            // The first matching plan decides; later plans are not read.
            if (isDetailPrint) {
                return true;
            }
        }
        // Never set to true; a match returns early, so reaching this line always means false.
        return isMenuPrint;
    }

    //按产品分类打印
    public byte[] getPrintKitchenPerCateReceipt(ReOrder reOrder,List<ReDetail> reDetails,Printer printer,List<PrinterPlan> printerPlans,LANPrinterListener printListener) {
        // Builds dine-in kitchen slips per category, one after another in a single buffer. Details
        // pass the same add-round, child and plan filters as the total slip and must have a
        // categoryId. Each category's display name comes from its first detail: a database lookup
        // of scsn when set, otherwise categoryName. Each slip lists its dishes (optionally with
        // the parent name), a subtotal of detail amounts, an optional note and a serial number. A
        // null reOrder returns null after printFailed; success returns the buffer without
        // printSucceed.
        String separator = "-";
        HashMap<String, ArrayList<ReDetail>> pddCateMap;
        HashMap<String, String> cateSNCAMap;
        LANEscCommand curLanEscCommand = getCurLanEscCommand();
        // When on, mnty 3 rows show their parent dish name in parentheses.
        boolean isMlstPrintParentName = SPUtil.getSPBooleanData("LANPrintMlstPrintParent");
        // When off, mnty 3 details are skipped.
        boolean isMlstPrintChild = SPUtil.getSPBooleanData("LANPrintMlstPrintChild");
        try {
            byte[] printData;
            // A null order returns null before any bytes are built.
            if(reOrder == null){
                if(printListener != null){
                    printListener.printFailed("分类打印数据异常");
                }
                return null;
            }
            pddCateMap = new HashMap<>();
            cateSNCAMap = new HashMap<>();
            String printName;
            int printerId;
            // The opening initialise command; every category slip is appended after it.
            printData = curLanEscCommand.getInitializePrinter();
            printName = printer.prnName;
            printerId = printer.id;
            // A blank or null prnName falls back to name.
            if (EmptyUtils.isEmpty(printName) || printName.trim().isEmpty()) {
                printName = printer.name;
            }
            // reDetails must be non-null; null throws into the catch.
            for (ReDetail reDetail : reDetails) {
                //同口径套餐加单不打印
                if(isDifferentAddNum(reOrder,reDetail)){
                    // Details from another add round are skipped.
                    continue;
                }
                // mnty 3 details are dropped unless child printing is on.
                if(!isMlstPrintChild && !EmptyUtils.isEmpty(reDetail.mnty)&& reDetail.mnty == 3){
                    //不打印子菜品
                    continue;
                }
                if(EmptyUtils.isEmpty(reDetail)){
                    continue;
                }
                boolean isMenuPrint = false;
                int menuId = 0;
                int cateId = 0;
                int parentMenuId = 0;
                int parentCateId = 0;
                // Non-numeric ids throw NumberFormatException into the catch.
                if (!StringUtil.getValue(reDetail.menuId).trim().isEmpty()) {
                    menuId = Integer.parseInt(reDetail.menuId);
                }
                if (!StringUtil.getValue(reDetail.categoryId).trim().isEmpty()) {
                    cateId = Integer.parseInt(reDetail.categoryId);
                }
                // The parent category is looked up only for mnty 3 details with a non-zero
                // parentMenuId.
                if (!StringUtil.getValue(reDetail.mnty).trim().isEmpty() && StringUtil.getValue(reDetail.mnty).trim().equals("3")) {
                    if (!StringUtil.getValue(reDetail.parentMenuId).trim().isEmpty()) {
                        parentMenuId = Integer.parseInt(reDetail.parentMenuId);
                    }
                    if (parentMenuId != 0) {
                        parentCateId = LibraryDBOperateUtil.getCurrentCateIdByMenuId(context, parentMenuId);
                    }
                }
                // With no plans, isMenuPrint stays false and every detail is skipped.
                if (!EmptyUtils.isEmpty(printerPlans)) {
                    isMenuPrint = isDetailMenuPrint(printerPlans, menuId, cateId, parentMenuId, parentCateId);
                }
                // Details not matched by any plan are left off every slip.
                if (!isMenuPrint){
                    continue;
                }
                // Details without a categoryId pass routing but are left off every slip.
                if (EmptyUtils.isEmpty(reDetail.categoryId)) {
                    continue;
                }
                Set<String> mapKeys = pddCateMap.keySet();
                ArrayList<ReDetail> pddList;
                // An existing category gets the detail appended, keeping arrival order.
                if(mapKeys.contains(reDetail.categoryId)){
                    pddList = pddCateMap.get(reDetail.categoryId);
                    if(!EmptyUtils.isEmpty(pddList)){
                        pddList.add(reDetail);
                    }
                }else{
                    if(!EmptyUtils.isEmpty(reDetail.scsn)){
                        // The category label is read from the local database by scsn; categoryName
                        // is used only when scsn is empty.
                        String scna = LibraryDBOperateUtil.getSCNABySCSN(context, StringUtil.getValue(reDetail.scsn));
                        cateSNCAMap.put(reDetail.categoryId,scna);
                    }else{
                        cateSNCAMap.put(reDetail.categoryId,reDetail.categoryName);
                    }
                    pddList = new ArrayList<>();
                    pddList.add(reDetail);
                    pddCateMap.put(reDetail.categoryId,pddList);
                }
            }
            // No category: the buffer is just the opening initialise command.
            if(EmptyUtils.isEmpty(cateSNCAMap)){
                return printData;
            }
            // Counts slips for the serial suffix.
            int printNum = 0;
            // HashMap iteration order decides the slip order and the serial numbers.
            for(Map.Entry<String, String> entry : cateSNCAMap.entrySet()){
                String catId = entry.getKey();
                String catName = entry.getValue();
                ArrayList<ReDetail> pddList = new ArrayList<>();
                if(!EmptyUtils.isEmpty(catId) && pddCateMap.containsKey(catId)){
                    ArrayList<ReDetail> tempPDDlist = pddCateMap.get(catId);
                    if(!EmptyUtils.isEmpty(tempPDDlist)){
                        pddList.addAll(tempPDDlist);
                    }
                }
                // Incremented before printing, so the first slip is 1.
                printNum++;
                // Each slip begins with its own initialise command, appended to the buffer so far.
                printData = addPrintBytes(printData,curLanEscCommand.getInitializePrinter());
                // The title carries the printer name, not the category label.
                printData = getTitleBytes(printData,"[分类单]" + printName);
                // Channel headline, as on the total slip.
                printData = getBoldTextBytes(printData,"===#" + getOrderChannel(StringUtil.getValue(reOrder.islive)) + "===");
                printData = addPrintBytes(printData,curLanEscCommand.getPrintText("[" + getOrderChannel(StringUtil.getValue(reOrder.islive)) + "]"));//订单渠道
                printData = addPrintBytes(printData,curLanEscCommand.getPrintAndLineFeed());
                if(!StringUtil.getValue(reOrder.hallName).trim().isEmpty()){
                    printData = addPrintBytes(printData,curLanEscCommand.getPrintText("厅  名:"));
                    printData = getBoldTextBytes(printData, StringUtil.getValue(reOrder.hallName),3,0,false);
                    printData = addPrintBytes(printData,curLanEscCommand.getSetRelativePrintPosition((short)20));
                }
                if(!StringUtil.getValue(reOrder.tableName).trim().isEmpty()){
                    printData = addPrintBytes(printData,curLanEscCommand.getPrintText("台  名:"));
                    printData = getBoldTextBytes(printData,StringUtil.getValue(reOrder.tableName),3,0,true);
                }
                // The bill number uses getReOrderId, so it falls back to shopOrderId.
                printData = addPrintBytes(printData,curLanEscCommand.getPrintText("账单号:" + getReOrderId(reOrder)));
                printData = addPrintBytes(printData,curLanEscCommand.getSetRelativePrintPosition((short)20));
                printData = addPrintBytes(printData,curLanEscCommand.getPrintText("人数:" + StringUtil.getValue(reOrder.peopleNum)));
                printData = addPrintBytes(printData,curLanEscCommand.getPrintAndLineFeed());
                String palmID = "";
                // palmId, when non-blank, is the orderer on every category slip.
                if(!EmptyUtils.isEmpty(reOrder) &&  !EmptyUtils.isEmpty(StringUtil.getValue(reOrder.palmId)) && !StringUtil.getValue(reOrder.palmId).trim().isEmpty()){
                    palmID = reOrder.palmId;
                }
                printData = addPrintBytes(printData,curLanEscCommand.getPrintText("点菜员:" + StringUtil.getValue(palmID)));
                printData = addPrintBytes(printData,curLanEscCommand.getSetRelativePrintPosition((short)40));
                printData = addPrintBytes(printData,curLanEscCommand.getPrintText(TimeUtils.getCurTimeString(new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.getDefault()))));
                printData = addPrintBytes(printData,curLanEscCommand.getPrintTextNewSingleLine("----------------------------------------------"));
                printData = addPrintBytes(printData,curLanEscCommand.getPrintText("菜名"));
                printData = addPrintBytes(printData,curLanEscCommand.getSetAbsolutePrintPosition((short)200));
                printData = addPrintBytes(printData,curLanEscCommand.getPrintText("份数"));
                printData = addPrintBytes(printData,curLanEscCommand.getSetAbsolutePrintPosition((short)280));
                printData = addPrintBytes(printData,curLanEscCommand.getPrintText("单位"));
                printData = addPrintBytes(printData,curLanEscCommand.getSetAbsolutePrintPosition((short)420));
                printData = addPrintBytes(printData,curLanEscCommand.getPrintText("注释"));
                printData = addPrintBytes(printData,curLanEscCommand.getPrintAndLineFeed());
                // Per-slip subtotal, restarted for every category.
                BigDecimal cateDetailAmount = new BigDecimal(0);
                if (!EmptyUtils.isEmpty(pddList)) {
                    detailLoop:for(ReDetail reDetail : pddList){
                        // The quantity is formatted with getDecimalIntStrValue before the checks.
                        String printQuantity = StringUtil.getDecimalIntStrValue(reDetail.quantity);
                        // An empty or zero quantity skips the row and its amount.
                        if(EmptyUtils.isEmpty(reDetail) || EmptyUtils.isEmpty(printQuantity) || !StringUtil.isStringNotZero(printQuantity)){
                            continue detailLoop;
                        }
                        String parentMenuName = "";
                        // With parent-name printing on, a mnty 3 detail shows its parent dish in
                        // parentheses, looked up by parentMenuId; a blank lookup adds nothing.
                        if (!EmptyUtils.isEmpty(reDetail.mnty) && reDetail.mnty == 3 && isMlstPrintParentName) {
                            parentMenuName = LibraryDBOperateUtil.getCurrentMenuNameByMenuId(context, StringUtil.getIntValue(reDetail.parentMenuId));
                            if (!StringUtil.getValue(parentMenuName).trim().isEmpty()) {
                                parentMenuName = "(" + StringUtil.getValue(parentMenuName) + ")";
                            }
                        }
                        // The parent suffix counts toward the wrap limit: 鸡腿 with (双人套餐) is 2 + 6
                        // = 8 characters, which stays inline in plain mode (limit 9) but takes its
                        // own line in bold mode (limit 5).
                        int menuLength = StringUtil.getValue(reDetail.menuName).length() + StringUtil.getValue(parentMenuName).length();
                        boolean isLANPrintMenuNameBold = SPUtil.getSPBooleanData("LANMenuNameBold");
                        int limitLength;
                        if (isLANPrintMenuNameBold) {
                            limitLength = 5;
                        } else {
                            limitLength = 9;
                        }
                        if (menuLength > limitLength) {
                            if (isLANPrintMenuNameBold) {
                                printData = getBoldTextBytes(printData, StringUtil.getValue(reDetail.menuName) + StringUtil.getValue(parentMenuName), 3, 0,true);
                            } else {
                                printData = addPrintBytes(printData,curLanEscCommand.getPrintTextNewLine(StringUtil.getValue(reDetail.menuName) + StringUtil.getValue(parentMenuName)));
                            }
                        } else {
                            if (isLANPrintMenuNameBold) {
                                printData = getBoldTextBytes(printData, StringUtil.getValue(reDetail.menuName) + StringUtil.getValue(parentMenuName), 3, 0,false);
                            } else {
                                printData = addPrintBytes(printData,curLanEscCommand.getPrintText(StringUtil.getValue(reDetail.menuName) + StringUtil.getValue(parentMenuName)));
                            }
                        }
                        // Count at 210, unit at 290, note from 350.
                        printData = addPrintBytes(printData,curLanEscCommand.getSetAbsolutePrintPosition((short) 210));
                        printData = addPrintBytes(printData,curLanEscCommand.getPrintText(StringUtil.getValue(printQuantity)));
                        printData = addPrintBytes(printData,curLanEscCommand.getSetAbsolutePrintPosition((short) 290));
                        printData = addPrintBytes(printData,curLanEscCommand.getPrintText(StringUtil.getValue(reDetail.unit)));
                        printData = addPrintBytes(printData,curLanEscCommand.getSetAbsolutePrintPosition((short) 350));
                        if (!EmptyUtils.isEmpty(reDetail.memo) && !reDetail.memo.trim().isEmpty()) {
                            printData = addPrintBytes(printData,curLanEscCommand.getPrintText(StringUtil.getValue(reDetail.memo)));
                        }
                        printData = addPrintBytes(printData,curLanEscCommand.getPrintAndFeedLines((byte)1));
                        // Detail amounts are added as they are; the subtotal covers printed rows
                        // only.
                        if (!EmptyUtils.isEmpty(reDetail.amount) && !StringUtil.getValue(reDetail.amount).trim().isEmpty()) {
                            BigDecimal detailAmount = reDetail.amount;
                            cateDetailAmount = cateDetailAmount.add(detailAmount);
                        }
                    }
                }
                printData = addPrintBytes(printData,curLanEscCommand.getPrintTextNewLine("----------------------------------------------"));
                printData = addPrintBytes(printData,curLanEscCommand.getPrintText("小计"));
                printData = addPrintBytes(printData,curLanEscCommand.getSetAbsolutePrintPosition((short) 400));
                printData = addPrintBytes(printData,curLanEscCommand.getPrintText(StringUtil.getDecimalStrValue(cateDetailAmount)));
                printData = addPrintBytes(printData,curLanEscCommand.getPrintAndFeedLines((byte)1));
                // The order note repeats on every category slip when prnMemo is on, emphasized and
                // then reset.
                if (!EmptyUtils.isEmpty(reOrder.memo) && !reOrder.memo.trim().isEmpty()) {
                    if(!EmptyUtils.isEmpty(printer.prnMemo) && printer.prnMemo){
                        printData = addPrintBytes(printData,curLanEscCommand.getSelectPrintModes(LANEscCommand.FONT.FONTA,LANEscCommand.ENABLE.OFF,LANEscCommand.ENABLE.ON,LANEscCommand.ENABLE.ON,LANEscCommand.ENABLE.OFF));
                        printData = addPrintBytes(printData,curLanEscCommand.getPrintText("总注:"));
                        printData = addPrintBytes(printData,curLanEscCommand.getPrintText(StringUtil.getValue(reOrder.memo)));
                        printData = addPrintBytes(printData,curLanEscCommand.getPrintAndFeedLines((byte)1));
                        printData = addPrintBytes(printData,curLanEscCommand.getSelectPrintModes(LANEscCommand.FONT.FONTA,LANEscCommand.ENABLE.OFF,LANEscCommand.ENABLE.OFF,LANEscCommand.ENABLE.OFF,LANEscCommand.ENABLE.OFF));
                    }
                }
                // Serial padded to five digits for 1 to 99: 2 gives 00002 and 10 gives 00010.
                printData = addPrintBytes(printData, curLanEscCommand.getPrintText("No." + TimeUtils.getCurTimeString(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())) + separator + StringUtil.getValue(printName) + separator + ((printNum >= 10)? "000" : "0000") + printNum));
                printData = addPrintBytes(printData,curLanEscCommand.getPrintAndFeedLines((byte)6));
                printData = addPrintBytes(printData,curLanEscCommand.getCutPaper());
            }
            // All category slips in one buffer.
            return printData;
        }catch (Exception e){
            if(printListener != null){
                printListener.printFailed(e.getMessage());
            }
            // Always toasts, since isCycle is passed as false.
            handPrintException(e,false);
        }
        return null;
    }

    /**
     * 获取厨房单列打印机数据包
     */
    public byte[] getPrintKitchenPerMenuReceipt(ReOrder reOrder, List<ReDetail> reDetails, Printer printer, List<PrinterPlan> printerPlans,LANPrinterListener printListener) {
        // Builds one dine-in kitchen slip per printable detail in a single buffer, each with its
        // own initialise command, feed lines and cut. Details pass the same add-round, child and
        // plan filters as the total slip; there is no zero-quantity check. With nothing printable
        // the buffer stays null and is returned with no callback; success also returns without
        // printSucceed. A null reOrder or an exception gives printFailed and null.
        LANEscCommand lanEscCommand = getCurLanEscCommand();
        // When on, mnty 3 slips show the parent dish name in parentheses.
        boolean isMlstPrintParent = SPUtil.getSPBooleanData("LANPrintMlstPrintParent");
        boolean isMlstPrintChild=SPUtil.getSPBooleanData("LANPrintMlstPrintChild");
        // Stays null until the first printable detail.
        byte[] info = null;
        try {
            // A null order returns null before anything is built.
            if (reOrder == null) {
               if(printListener!=null){
                   printListener.printFailed("菜品分单打印数据异常");
               }
                return null;
            }
            // A blank or null prnName falls back to name.
            String printName = printer.prnName;
            if(EmptyUtils.isEmpty(printName)||printName.trim().isEmpty()){
                printName=printer.name;
            }
            // reDetails must be non-null; null throws into the catch.
            for (ReDetail reDetail : reDetails) {
                // Details from another add round are skipped.
                if (isDifferentAddNum(reOrder, reDetail)) {
                    //续单数据都不打
                    continue;
                }
                // mnty 3 details are dropped unless child printing is on.
                if(!isMlstPrintChild&&!EmptyUtils.isEmpty(reDetail.mnty)&&reDetail.mnty==3){
                    continue;
                }
                boolean isBrint=false;
                int menuId=0;
                int cateId=0;
                int parentId=0;
                int parentCateId=0;
                // Non-numeric ids throw NumberFormatException into the catch.
                if(!StringUtil.getValue(reDetail.menuId).trim().isEmpty()){
                    menuId=Integer.parseInt(reDetail.menuId);
                }
                if(!StringUtil.getValue(reDetail.categoryId).trim().isEmpty()){
                    cateId=Integer.parseInt(reDetail.categoryId);;
                }
                if(!StringUtil.getValue(reDetail.mnty).trim().isEmpty()){
                    if(StringUtil.getValue(reDetail.mnty).trim().equals("3")){
                        if(!StringUtil.getValue(reDetail.parentMenuId).trim().isEmpty()){
                            parentId=Integer.parseInt(reDetail.parentMenuId);
                            if(parentId!=0){
                                parentCateId=LibraryDBOperateUtil.getCurrentCateIdByMenuId(context,parentId);
                            }
                        }
                    }
                }
                // 没有打印方案时不打印
                if(!EmptyUtils.isEmpty(printerPlans)){
                    // Same plan matching as the other kitchen slips, including the parent dish and
                    // its category.
                    isBrint=isDetailMenuPrint(printerPlans,menuId,cateId,parentId,parentCateId);
                }
                if(isBrint){
                    // The first slip starts the buffer; later slips append their own initialise
                    // command.
                    if (info == null) {
                        info = lanEscCommand.getInitializePrinter();
                    } else {
                        info = addPrintBytes(info, lanEscCommand.getInitializePrinter());
                    }

                    // The slip's title is the channel headline; the printer name follows on its
                    // own line below the hall and table.
                    info = getTitleBytes(info, "===#" + getOrderChannel(StringUtil.getValue(reOrder.islive)) + "===");

                    // Hall and table print only when non-blank.
                    if (!StringUtil.getValue(reOrder.hallName).trim().isEmpty()) {
                        info = addPrintBytes(info, lanEscCommand.getPrintText("厅  名:"));
                        info = getBoldTextBytes(info, StringUtil.getValue(reOrder.hallName), 3, 0, false);
                        info = addPrintBytes(info, lanEscCommand.getSetRelativePrintPosition((short) 20));
                    }
                    if (!StringUtil.getValue(reOrder.tableName).trim().isEmpty()) {
                        info = addPrintBytes(info, lanEscCommand.getPrintText("台  名:"));
                        info = getBoldTextBytes(info, StringUtil.getValue(reOrder.tableName), 3, 0, true);
                    }
                    // The printer name on its own line.
                    info = addPrintBytes(info, lanEscCommand.getPrintTextNewLine("打印机:" + printName));

                    // Code line: menuId-addNum-palmId, then a dash and the last four SN characters
                    // when set, the literal 00, then -HH:mm-N人-order id.
                    info = addPrintBytes(info, lanEscCommand.getPrintText(StringUtil.getValue(reDetail.menuId)));
                    info = addPrintBytes(info, lanEscCommand.getPrintText(StringUtil.getValue("-")));
                    info = addPrintBytes(info, lanEscCommand.getPrintText(StringUtil.getValue(reDetail.addNum)));

                    String snCode = SPUtil.getSPData("SMI_SN");
                    info = addPrintBytes(info, lanEscCommand.getPrintText(StringUtil.getValue("-")));
                    info = addPrintBytes(info, lanEscCommand.getPrintText(StringUtil.getValue(reOrder.palmId)));
                    if (!EmptyUtils.isEmpty(snCode) && !snCode.trim().isEmpty()) {
                        info = addPrintBytes(info, lanEscCommand.getPrintText(StringUtil.getValue("-")));
                        info = getLastPrintString(info, snCode, 4);
                    }
                    // Appended even without an SN, directly after palmId.
                    info = addPrintBytes(info, lanEscCommand.getPrintText("00"));

                    info = addPrintBytes(info, lanEscCommand.getPrintText(StringUtil.getValue("-")));
                    // Hour and minute only.
                    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
                    String timeStr = TimeUtils.getCurTimeString(timeFormat);
                    info = addPrintBytes(info, lanEscCommand.getPrintText(StringUtil.getValue(timeStr)));
                    info = addPrintBytes(info, lanEscCommand.getPrintText(StringUtil.getValue("-")));
                    // People count with the 人 suffix.
                    info = addPrintBytes(info, lanEscCommand.getPrintText(StringUtil.getValue(reOrder.peopleNum) + "人"));
                    info = addPrintBytes(info, lanEscCommand.getPrintText(StringUtil.getValue("-")));
                    // The order id uses getReOrderId, with the shopOrderId fallback.
                    info = addPrintBytes(info, lanEscCommand.getPrintText(getReOrderId(reOrder)));
                    // Ends the code line before the dish row.
                    info = addPrintBytes(info, lanEscCommand.getPrintAndLineFeed());
                    // When parent printing is on and the parent name lookup comes back blank, the
                    // dish name is printed alone.
                    if(!EmptyUtils.isEmpty(reDetail.mnty)&&reDetail.mnty==3&&isMlstPrintParent){
                        String parentName=LibraryDBOperateUtil.getCurrentMenuNameByMenuId(context, StringUtil.getIntValue(reDetail.parentMenuId));
                        if(!StringUtil.getValue(parentName).trim().isEmpty()){
                            info = addPrintBytes(info, lanEscCommand.getPrintText(StringUtil.getValue(reDetail.menuName)+"("+StringUtil.getValue(parentName)+")"));
                        }else{
                            info = addPrintBytes(info, lanEscCommand.getPrintText(StringUtil.getValue(reDetail.menuName)));
                        }
                    }else{
                        info = addPrintBytes(info, lanEscCommand.getPrintText(StringUtil.getValue(reDetail.menuName)));
                    }
                    info = addPrintBytes(info, lanEscCommand.getSetRelativePrintPosition((short) 50));
                    // The quantity is emphasized and the mode is reset before the unit, so only
                    // the number stands out.
                    info = addPrintBytes(info,
                            lanEscCommand.getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF,
                                    LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF));

                    // The quantity is formatted with getDecimalIntStrValue; a zero quantity still
                    // prints.
                    info = addPrintBytes(info, lanEscCommand.getPrintText(StringUtil.getDecimalIntStrValue(reDetail.quantity)));

                    info = addPrintBytes(info,
                            lanEscCommand.getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF,
                                    LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF));

                    // The unit starts 30 units after the quantity.
                    info = addPrintBytes(info, lanEscCommand.getSetRelativePrintPosition((short) 30));

                    info = addPrintBytes(info, lanEscCommand.getPrintText(StringUtil.getValue(reDetail.unit)));

                    info = addPrintBytes(info, lanEscCommand.getPrintAndLineFeed());

                    // Emphasis for the dish note and the order note; the next slip's initialise
                    // clears it.
                    info = addPrintBytes(info,
                            lanEscCommand.getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF,
                                    LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF));
                    //菜品备注
                    if (!EmptyUtils.isEmpty(reDetail.memo) && !reDetail.memo.trim().isEmpty()) {
                        // The dish note gets its own line.
                        info = addPrintBytes(info, lanEscCommand.getPrintText(StringUtil.getValue(reDetail.memo)));
                        info = addPrintBytes(info, lanEscCommand.getPrintAndLineFeed());
                    }
                    // The order note repeats on every slip when prnMemo is on.
                    if (!EmptyUtils.isEmpty(reOrder.memo) && !reOrder.memo.trim().isEmpty() && (!EmptyUtils.isEmpty(printer.prnMemo) && printer.prnMemo)) {
                        info = addPrintBytes(info, lanEscCommand.getPrintText("总注:"));
                        info = addPrintBytes(info, lanEscCommand.getPrintText(StringUtil.getValue(reOrder.memo)));
                        info = addPrintBytes(info, lanEscCommand.getPrintAndFeedLines((byte) 1));
                    }
                    // Five feed lines and a cut end each slip.
                    info = addPrintBytes(info, lanEscCommand.getPrintAndFeedLines((byte) 5));
                    info = addPrintBytes(info, lanEscCommand.getCutPaper());
                }

            }

        } catch (Exception e) {
            // Failures report the message; the partial buffer is dropped.
            if(printListener!=null){
                printListener.printFailed(e.getMessage());
            }
            // Always toasts, since isCycle is passed as false.
            handPrintException(e, false);
            return null;
        }
        // Null when no detail was printable.
        return info;
    }

    /**
     * 给kitchen打印订单的退菜数据
     *
     * @param reOrder       总单
     * @param printerPlans  打印方案
     * @param logicPrinter  打印机
     * @return 打印的byte[]
     */
    public byte[] getPrintKitchenRefundBill(ReOrder reOrder, List<ReDetailDel> refundDetails,
                                            Printer logicPrinter,
                                            List<PrinterPlan> printerPlans,
                                            String refundMemo,
                                            LANPrinterListener lanPrinterListener) {
        // Builds the dine-in kitchen refund slip for refundDetails: two centred rows of asterisks,
        // a bold [退菜单] title with the printer name, the [消费分单] line, channel, hall, table, order
        // id, people and time, staff names, then a table of refunded dishes routed by printerPlans
        // with their amounts, an optional refund reason and a negative subtotal. A null reOrder
        // returns null after printFailed; success calls printSucceed; exceptions always toast.
        LANEscCommand lanEscCommand = getCurLanEscCommand();

        // Built step by step from the initialise command.
        byte[] printData = null;
        SPUtil.getSPBooleanData("LANPrintMlstPrintParent");
        // When off, mnty 3 refund details are skipped.
        boolean isMlstChild = SPUtil.getSPBooleanData("LANPrintMlstPrintChild");

        try {
            // A null order is the only input reported before building.
            if (reOrder == null) {
                if (null != lanPrinterListener) {
                    lanPrinterListener.printFailed("总单打印数据异常");
                }
                return null;
            }

            // Like the ordering tickets, the bytes are built without a connection: the caller
            // (LANPrintAssistUtil.lanPrinterConnectPrintRefundData) connects only afterwards and
            // reports an unreachable printer itself.
            printData = lanEscCommand.getInitializePrinter();

            // 居中
            printData = addPrintBytes(printData, lanEscCommand.getLocation((byte) 1));
            // Twenty asterisks per row, centred by the getLocation call before it.
            printData = addPrintBytes(printData, lanEscCommand.getPrintText(getRefundIntervalLineString(20)));
            printData = addPrintBytes(printData, lanEscCommand.getPrintText("\n"));

            // A second row of asterisks, each row ended with a newline.
            printData = addPrintBytes(printData, lanEscCommand.getPrintText(getRefundIntervalLineString(20)));
            printData = addPrintBytes(printData, lanEscCommand.getPrintText("\n"));

            // A blank or null prnName falls back to name.
            String curPrintKitchenName = logicPrinter.prnName;
            if (EmptyUtils.isEmpty(curPrintKitchenName) || curPrintKitchenName.trim().isEmpty()) {
                curPrintKitchenName = logicPrinter.name;
            }
            // The title goes through the two-argument getBoldTextBytes, which ends with an
            // initialise command, so centring is set again for the next line.
            printData = getBoldTextBytes(printData, "[退菜单]" + curPrintKitchenName);
            // Centring again, for the [消费分单] line.
            printData = addPrintBytes(printData, lanEscCommand.getLocation((byte) 1));
            // This line marks the slip as a split consumption slip.
            printData = addPrintBytes(printData, lanEscCommand.getPrintText("[消费分单]"));
            // 离开原来居中的地方
            printData = addPrintBytes(printData, lanEscCommand.getPrintText("\n"));

            // Channel headline in bold, left-aligned after its initialise.
            printData = getBoldTextBytes(printData, "===#" + getOrderChannel(StringUtil.getValue(reOrder.islive)) + "===");

            // Hall and table print only when non-blank.
            if (!StringUtil.getValue(reOrder.hallName).trim().isEmpty()) {
                printData = addPrintBytes(printData, lanEscCommand.getPrintText("厅  名:"));
                printData = getBoldTextBytes(printData, StringUtil.getValue(reOrder.hallName), 3, 0, false);
                printData = addPrintBytes(printData, lanEscCommand.getSetRelativePrintPosition((short) 20));
            }

            if (!StringUtil.getValue(reOrder.tableName).trim().isEmpty()) {
                printData = addPrintBytes(printData, lanEscCommand.getPrintText("台  名:"));
                // 打印台名
                printData = getBoldTextBytes(printData, StringUtil.getValue(reOrder.tableName), 3, 0, true);
            }

            // getReOrderId, with the shopOrderId fallback.
            printData = addPrintBytes(printData, lanEscCommand.getPrintText("订单号:" + getReOrderId(reOrder)));
            // 换行
            printData = addPrintBytes(printData, lanEscCommand.getPrintAndLineFeed());

            // 小票排版打印人数
            printData = addPrintBytes(printData, lanEscCommand.getPrintText("人数:" + StringUtil.getValueDefaultAcross(reOrder.peopleNum)));

            // The time sits 20 units after the people count.
            printData = addPrintBytes(printData, lanEscCommand.getSetRelativePrintPosition((short) 20));
            // Uses TimeUtils' default format rather than the yyyy-MM-dd HH:mm of the order slips.
            printData = addPrintBytes(printData, lanEscCommand.getPrintText(StringUtil.getValue(TimeUtils.getCurTimeString())));

            printData = addPrintBytes(printData, lanEscCommand.getPrintAndLineFeed());

            // palmId, when non-blank, fills both the cashier and the orderer fields.
            String curSelectUserName = "";
            if (!EmptyUtils.isEmpty(StringUtil.getValue(reOrder.palmId)) && !StringUtil.getValue(reOrder.palmId).trim().isEmpty()) {
                curSelectUserName = StringUtil.getValue(reOrder.palmId);
            }

            // 打印收银员
            printData = addPrintBytes(printData, lanEscCommand.getPrintText("收银员:" + StringUtil.getValue(curSelectUserName)));
            // The orderer field starts 40 units after the cashier text.
            printData = addPrintBytes(printData, lanEscCommand.getSetRelativePrintPosition((short) 40));
            // 打印点菜员
            printData = addPrintBytes(printData, lanEscCommand.getPrintText("点菜员:" + StringUtil.getValue(curSelectUserName)));
            printData = addPrintBytes(printData, lanEscCommand.getPrintAndLineFeed());

            // Separator before the table header.
            printData = addPrintBytes(printData, lanEscCommand.getPrintTextNewLine("----------------------------------------------"));
            // 打印表头
            printData = addPrintBytes(printData, lanEscCommand.getPrintText("菜名"));
            // Header columns: 份数 at 200, 单位 at 280, 金额 at 420.
            printData = addPrintBytes(printData, lanEscCommand.getSetAbsolutePrintPosition((short) 200));
            printData = addPrintBytes(printData, lanEscCommand.getPrintText("份数"));
            printData = addPrintBytes(printData, lanEscCommand.getSetAbsolutePrintPosition((short) 280));
            printData = addPrintBytes(printData, lanEscCommand.getPrintText("单位"));
            printData = addPrintBytes(printData, lanEscCommand.getSetAbsolutePrintPosition((short) 420));
            printData = addPrintBytes(printData, lanEscCommand.getPrintText("金额"));

            // Ends the header row.
            printData = addPrintBytes(printData, lanEscCommand.getPrintAndLineFeed());

            // 打印单表明细数据
            BigDecimal totalAmount = BigDecimal.ZERO;
            // With no refund details the table is empty and the subtotal is -0 formatted.
            if (!EmptyUtils.isEmpty(refundDetails)) {
                // Each refunded detail is filtered and printed in list order.
                for (ReDetailDel curRefundDetail : refundDetails) {
                	// 未开启子菜打印时跳过 mnty 为 3 的明细
                	if(isMlstChild || EmptyUtils.isEmpty(curRefundDetail.mnty) ||  curRefundDetail.mnty != 3) {
	                    // 菜品的menuId
	                    int menuId = 0;
	                    // 菜品categoryId
	                    int categoryId = 0;
	                    // 父菜品的categoryId
	                    int parCateId = 0;
	                    // 父菜的menuId
	                    int parMenuId = 0;
	                    // Parsing rules match the order slips: non-numeric ids throw and end in
	                    // the catch.
	                    if (!StringUtil.getValue(curRefundDetail.menuId).trim().isEmpty()) {
	                        menuId = Integer.parseInt(curRefundDetail.menuId);
	                    }
	                    if (!StringUtil.getValue(curRefundDetail.categoryId).trim().isEmpty()) {
	                        categoryId = Integer.parseInt(curRefundDetail.categoryId);
	                    }
	                    // A blank mnty means the detail is treated as a normal dish.
	                    boolean isMntyBlank = StringUtil.getValue(curRefundDetail.mnty).trim().isEmpty();
	                    // 不为空且值为3时
	                    if (!isMntyBlank && StringUtil.getValue(curRefundDetail.mnty).trim().equals("3")) {
	                        // The parent category is looked up only for mnty 3 details with a
	                        // non-zero parentMenuId.
	                        if (!StringUtil.getValue(curRefundDetail.parentMenuId).trim().isEmpty()) {
	                            parMenuId = Integer.parseInt(curRefundDetail.parentMenuId);
	                            if (parMenuId != 0) {
	                                parCateId = LibraryDBOperateUtil.getCurrentCateIdByMenuId(context, parMenuId);
	                            }
	                        }
	                    }
	                    // Stays false without plans, so nothing prints when printerPlans is empty.
	                    boolean isCurPrint = false;
	                    // 存在打印方案时判断该菜品是否需要打印
	                    if (!EmptyUtils.isEmpty(printerPlans)) {
	                        // Same plan matching as the order slips.
	                        isCurPrint = isDetailMenuPrint(printerPlans, menuId, categoryId, parMenuId, parCateId);
	                    }
	
	                    // 按照菜品来打印的
	                    if (isCurPrint) {
	                        // The quantity is formatted with getDecimalIntStrValue; zero or empty
	                        // quantities skip the row and its amount.
	                        String curPrintQuantity = StringUtil.getDecimalIntStrValue(curRefundDetail.quantity);
	
	                        // The row prints only when the detail is non-null and the quantity is
	                        // non-zero.
	                        if (!EmptyUtils.isEmpty(curRefundDetail) && !EmptyUtils.isEmpty(curPrintQuantity) && StringUtil.isStringNotZero(curPrintQuantity)) {
	                            // Wrap limit 9, or 5 when LANMenuNameBold is on.
	                            int curShowLength = 9;
	                            // Read per row from preferences.
	                            boolean isLANMenuNameBold = SPUtil.getSPBooleanData("LANMenuNameBold");
	                            if (isLANMenuNameBold) {
	                                curShowLength = 5;
	                            }
	                            //菜名
	                            if (StringUtil.getValue(curRefundDetail.menuName).length() <= curShowLength) {
	                                // Short names share the line with the columns.
	                                if (isLANMenuNameBold) {
	                                    printData = getBoldTextBytes(printData, StringUtil.getValue(curRefundDetail.menuName), 3, 0, false);
	                                } else {
	                                    printData = addPrintBytes(printData, lanEscCommand.getPrintText(StringUtil.getValue(curRefundDetail.menuName)));
	                                }
	                            } else {
	                                if (isLANMenuNameBold) {
	                                    printData = getBoldTextBytes(printData, StringUtil.getValue(curRefundDetail.menuName), 3, 0, true);
	                                } else {
	                                    printData = addPrintBytes(printData, lanEscCommand.getPrintTextNewLine(StringUtil.getValue(curRefundDetail.menuName)));
	                                }
	                            }
	                            //数量
	                            printData = addPrintBytes(printData, lanEscCommand.getSetAbsolutePrintPosition((short) 210));
	                            // Count at 210 and unit at 290.
	                            printData = addPrintBytes(printData, lanEscCommand.getPrintText(StringUtil.getValue(curPrintQuantity)));
	                            //单位
	                            printData = addPrintBytes(printData, lanEscCommand.getSetAbsolutePrintPosition((short) 290));
	                            printData = addPrintBytes(printData, lanEscCommand.getPrintText(StringUtil.getValue(curRefundDetail.unit)));
	                            //金额
	                            printData = addPrintBytes(printData, lanEscCommand.getSetAbsolutePrintPosition((short) 430));
	                            // The amount sits at column 430 under the 金额 heading at 420,
	                            // formatted with getDecimalIntStrValue.
	                            printData = addPrintBytes(printData, lanEscCommand.getPrintText(StringUtil.getDecimalIntStrValue(curRefundDetail.amount)));
	
	                            if (!EmptyUtils.isEmpty(curRefundDetail.memo) && !curRefundDetail.memo.trim().isEmpty()) {
	                                printData = addPrintBytes(printData, lanEscCommand.getPrintText(StringUtil.getValue(curRefundDetail.memo)));
	                            }
	                            // The subtotal sums the amounts of printed rows only;
	                            // getDecimalValue converts each detail amount.
	                            totalAmount = totalAmount.add(StringUtil.getDecimalValue(curRefundDetail.amount));
	                            printData = addPrintBytes(printData, lanEscCommand.getPrintAndFeedLines((byte) 1));
	                        }
	                    }
                    }
                }
            }

            // 打印退菜原因
            if (!StringUtil.getValue(refundMemo).trim().isEmpty()) {
                // The refund reason prints only when refundMemo is non-blank.
                printData = addPrintBytes(printData, lanEscCommand.getPrintText(StringUtil.getValue("退菜原因:")));
                printData = addPrintBytes(printData, lanEscCommand.getPrintText(StringUtil.getValue(refundMemo)));
                printData = addPrintBytes(printData, lanEscCommand.getPrintAndLineFeed());
            }
            // 打印小计
            printData = addPrintBytes(printData, lanEscCommand.getPrintText("小计"));
            // Subtotal at column 400.
            printData = addPrintBytes(printData, lanEscCommand.getSetAbsolutePrintPosition((short) 400));
            // getRefundValue prefixes a minus sign, so the total prints as -<formatted total>.
            printData = addPrintBytes(printData, lanEscCommand.getPrintText(getRefundValue(StringUtil.getDecimalStrValue(totalAmount))));

            // One feed line, then six more, then the cut.
            printData = addPrintBytes(printData, lanEscCommand.getPrintAndFeedLines((byte) 1));
            printData = addPrintBytes(printData, lanEscCommand.getPrintAndFeedLines((byte) 6));
            // The cut command ends the slip before success is reported.
            printData = addPrintBytes(printData, lanEscCommand.getCutPaper());

            // Success is reported once the buffer is complete.
            if (null != lanPrinterListener) {
                lanPrinterListener.printSucceed();
            }
            // Returned to the caller, which sends it afterwards.
            return printData;
        } catch (Exception e) {
            // 打印失败，发送结果
            if (null != lanPrinterListener) {
                // Failures report the exception message.
                lanPrinterListener.printFailed(e.getMessage());
            }
            handPrintException(e, false);
            // Always toasts, since isCycle is passed as false.
            return null;
        }
    }

    
    /**
     * Returns interLineCount asterisks: 20 gives a row of twenty, and 0 or a negative count gives
     * an empty string.
     */
    private static String getRefundIntervalLineString(int interLineCount) {
        StringBuilder sBuilder = new StringBuilder();
        for (int i = 0; i < interLineCount; i++) {
            sBuilder.append("*");
        }

        return sBuilder.toString();
    }

    /**
     * Prefixes a minus sign; null or empty input becomes "-" alone.
     */
    private static String getRefundValue(String refundValue) {
        if (EmptyUtils.isEmpty(refundValue)) {
            refundValue = "";
        }

        return "-" + refundValue;
    }

    public void printSingleJob(Printer logicPrinter, PrintJob curSinglePrintJob) {
    }
}
