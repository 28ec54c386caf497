package com.dh.library.lan;

import android.content.Context;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.TimeUtils;
import com.dh.library.R;
import com.dh.library.entity.print.Printer;
import com.dh.library.printer.presenter.LANPrinterListener;
import com.dh.library.printer.presenter.PrinterConnectListener;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LANPrinter {
    private static LANPrinter lanPrinter=new LANPrinter();

    private ExecutorService scheduledThreadPool = null;

    private short PAPER_MAX_LENGTH = 575;

    private short PAPER_DOUBLE_STRIGULA = 25;

    private short TOTLA_TITLE_PREFIX_LENGTH =138;
    private short CATE_TITLE_PREFIX_LENGTH =175;

    private Timer timer;
    private TimerTask timerTask;

    private int closeUpdatePeriod = 30;

    private BigDecimal menuAmount= BigDecimal.ZERO;
    private BigDecimal dsPerMealAmount = BigDecimal.ZERO;
    private BigDecimal dsNotPerMealAmount = BigDecimal.ZERO;

    private Context context;

    private LANEscCommand lanEscCommand = new LANEscCommand();

    public static LANPrinter getInstance() {
        return lanPrinter;
    }

    public void initPrint(String ipAddress, int port, String charsetName, boolean isReconnect, Context context, PrinterConnectListener printerConnectListener) {
        LANEscCommand lanEscCommand = getCurLanEscCommand();

        if( null != printerConnectListener){
            printerConnectListener.connectStart();
        }

        this.context = context;
        if( null == scheduledThreadPool) {
            scheduledThreadPool = Executors.newSingleThreadExecutor();
        }
        scheduledThreadPool.execute(() -> {
            try {
                if( !isReconnect && isOpenAlive(false) ){
                    if( null != printerConnectListener){
                        printerConnectListener.connectSucceed();
                    }
                    return;
                }

                if( isOpenAlive(false) ){
                    closeIOAndSocket();
                }
                lanEscCommand.openSocket(ipAddress, port, charsetName, context, printerConnectListener);
            } catch (Exception e) {
                if( null != printerConnectListener){
                    printerConnectListener.connectFailed(e.getMessage());
                }
            }
        });
    }

    public void initPrintConnect(String ipAddress, int port, String charsetName, Context context, PrinterConnectListener printerConnectListener) {
        LANEscCommand lanEscCommand = getCurLanEscCommand();

        if( null != printerConnectListener){
            printerConnectListener.connectStart();
        }
        this.context = context;
        if( null == scheduledThreadPool) {
            scheduledThreadPool = Executors.newSingleThreadExecutor();
        }
        scheduledThreadPool.execute(() -> {
            try {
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
     * 测试打印机连接
     * */
    public void initPrintSinglePrinterConnect(String ipAddress, int port, String charsetName, Context context, PrinterConnectListener printerConnectListener) {
        LANEscCommand lanEscCommand = getCurLanEscCommand();

        this.context = context;
        if( null == scheduledThreadPool) {
            scheduledThreadPool = Executors.newSingleThreadExecutor();
        }
        if( null != printerConnectListener){
            printerConnectListener.connectStart();
        }
        scheduledThreadPool.execute(() -> {
            try {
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

    private void initTimer(String ipAddress, int port, String charsetName, Context context, PrinterConnectListener printerConnectListener) throws Exception {
        timerCancel();

        //先close
        closeIOAndSocket();

        closeUpdatePeriod = SPUtil.getSPIntegerData("LANPrintRecentlyUpdateCheckPeriod");
        if( closeUpdatePeriod <= 0 ){
            closeUpdatePeriod = 30;
        }
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                Logger.e("LANPrinter--->"+ TimeUtils.getCurTimeString());
                boolean isRecentlyUpdate = SPUtil.getSPBooleanData("LANPrintRecentlyUpdate" + StringUtil.getValue(ipAddress));
                if( !isRecentlyUpdate ){
                    try {
                        timerCancel();
                        closeIOAndSocket();
                        Logger.e("关闭当前LAN-Printer连接");
                    } catch (Exception e) {
                        ExceptionUtil.pST(e);
                        Logger.e("关闭当前LAN-Printer连接失败" + StringUtil.getValue(e.getMessage()));
                    }
                } else {
                    Logger.e("当前LAN-Printer连接30s内有操作");
                    SPUtil.setSPData("LANPrintRecentlyUpdate" + StringUtil.getValue(ipAddress)/*key*/, false/*value*/);
                }
            }
        };
        timer.schedule(timerTask, /*delay*/closeUpdatePeriod*1000, /*period*/closeUpdatePeriod*1000);
    }

    /**
     * 连接是否可用
     * */
    public boolean isOpenAlive(boolean check) {
        LANEscCommand lanEscCommand = getCurLanEscCommand();

        return lanEscCommand.isOpenAlive(check);
    }

    /**
     * 连接是否可用
     * */
    public boolean isOpenAlive(String ipAddress, int port, String charsetName) {
        LANEscCommand lanEscCommand = getCurLanEscCommand();

        return lanEscCommand.isOpenAlive(ipAddress, port, charsetName);
    }

    /**
     * 是否为同一打印机连接
     * */
    public boolean isSamePrinterConnect(String ipAddress, int port, String charsetName) {
        LANEscCommand lanEscCommand = getCurLanEscCommand();

        return lanEscCommand.isSameConnect(ipAddress, port, charsetName);
    }

    /**
     * 关闭计时器
     * */
    public void timerCancel() {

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
        LANEscCommand lanEscCommand = getCurLanEscCommand();

        lanEscCommand.closeIOAndSocket();
    }

    /**
     * 重连打印机
     * */
    public void reconnect(boolean isReconnect, PrinterConnectListener printerConnectListener) {
        if( null == scheduledThreadPool) {
            scheduledThreadPool = Executors.newSingleThreadExecutor();
        }
        scheduledThreadPool.execute(() -> {
            try {
                LANEscCommand lanEscCommand = getCurLanEscCommand();

                lanEscCommand.reconnect(isReconnect, printerConnectListener);
            } catch (Exception e) {
                ExceptionUtil.pST(e);

                if( null != printerConnectListener){
                    printerConnectListener.connectFailed(e.getMessage());
                }
            }
        });
    }

    public byte[] getPrintTakeOutKitchenTestTicket(Printer printerData, LANPrinterListener printerListener){

        try {
            if( !isOpenAlive(false) ){
                if( null != printerListener){
                    printerListener.printFailed("");
                }
                return null;
            }

            LANEscCommand lanEscCommand = getCurLanEscCommand();
            byte[] printData = null;
            try {
                printData = lanEscCommand.getInitializePrinter();
                //标题
                String name = printerData.prnName;
                printData = getTitleBytes(printData, "" + (StringUtil.getValue(name).trim().isEmpty() ? "]" : "(" + StringUtil.getValue(name) + ")]"));
                //打印机名称
                printData = addPrintBytes(printData, lanEscCommand.getPrintText("" + StringUtil.getValue(printerData.name)));
                printData = addPrintBytes(printData, lanEscCommand.getPrintAndLineFeed());

                //IP
                printData = addPrintBytes(printData, lanEscCommand.getPrintText("" + StringUtil.getValue(printerData.ipAddr)));
                printData = addPrintBytes(printData, lanEscCommand.getPrintAndLineFeed());

                //类型
                printData = addPrintBytes(printData, lanEscCommand.getPrintText("" + StringUtil.getValue(printerData.portType)));
                printData = addPrintBytes(printData, lanEscCommand.getPrintAndLineFeed());
                String showPortType = this.getPortType(StringUtil.getValue(printerData.portType));
                if( !EmptyUtils.isEmpty(showPortType) && !showPortType.trim().isEmpty() ) {
                    printData = addPrintBytes(printData, lanEscCommand.getPrintText("" + showPortType));
                    printData = addPrintBytes(printData, lanEscCommand.getPrintAndLineFeed());
                }

                //时间
                printData = addPrintBytes(printData, lanEscCommand.getPrintText("" + TimeUtils.getCurTimeString()));

                //字体
                printData = addPrintBytes(printData, lanEscCommand.getPrintTextNewSingleLine("----------------------------------------------"));

                printData = addPrintBytes(printData, lanEscCommand.getPrintText("!'#$&‘’()*+,-./:;<=>?|[\\]^_`{}~\"@\n0123456789\nABCDEFGHIJKLMNOPQRSTUVWXYZ\nabcdefghijklmnopqrstuvwxyz"));
                printData = addPrintBytes(printData, lanEscCommand.getPrintAndLineFeed());

                //二维码
                String qrCode = "";//扫描内容
                String qrMeno = "欢迎使用示例收银,关注公众号获取更多资讯";//二维码下方文字说明
                int qrSize = 7;
                printData = getQRCodeBytes(printData, qrCode, qrMeno, qrSize);

                //空格
                printData = addPrintBytes(printData, lanEscCommand.getPrintAndFeedLines((byte) 5));

                //切纸
                printData = addPrintBytes(printData, lanEscCommand.getCutPaper());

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
        LANEscCommand lanEscCommand = LANEscCommand.getInstance();
        if( null != this.lanEscCommand ){
            lanEscCommand = this.lanEscCommand;
        }

        return lanEscCommand;
    }

    public byte[] getQRCodeBytes(byte[] printData, String qrCode, String qrMeno, int qrSize) throws IOException {
        LANEscCommand lanEscCommand = getCurLanEscCommand();

        printData = addPrintBytes(printData, lanEscCommand.getLocation((byte)1));
        ArrayList<byte[]> qrCodeBytes = printQr(qrCode, qrSize);
        for (int i = 0; i < qrCodeBytes.size(); i++) {
            printData = addPrintBytes(printData, qrCodeBytes.get(i));
        }
        printData = addPrintBytes(printData, lanEscCommand.getPrintText(qrMeno));
        return printData;
    }

    public byte[] getTitleBytes(byte[] printData, String titleString) throws IOException {
        LANEscCommand lanEscCommand = getCurLanEscCommand();

        printData = addPrintBytes(printData, lanEscCommand.getLocation((byte)1));
        printData = addPrintBytes(printData, new byte[]{});

        printData = addPrintBytes(printData, lanEscCommand.getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF));
        printData = addPrintBytes(printData, lanEscCommand.getPrintText(titleString));
        printData = addPrintBytes(printData, lanEscCommand.getPrintAndLineFeed());

        printData = addPrintBytes(printData, lanEscCommand.getInitializePrinter());
        printData = addPrintBytes(printData, lanEscCommand.getPrintAndLineFeed());
        printData = addPrintBytes(printData, lanEscCommand.getPrintText("\n"));

        return printData;
    }

    public byte[] getBoldTextBytes(byte[] printData, String titleString) throws IOException {
        LANEscCommand lanEscCommand = getCurLanEscCommand();

        printData = addPrintBytes(printData, lanEscCommand.getLocation((byte)1));
        printData = addPrintBytes(printData, new byte[]{});

        printData = addPrintBytes(printData, lanEscCommand.getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF));
        printData = addPrintBytes(printData, lanEscCommand.getPrintText(titleString));
        printData = addPrintBytes(printData, lanEscCommand.getPrintAndLineFeed());

        printData = addPrintBytes(printData, lanEscCommand.getInitializePrinter());

        return printData;
    }

    public byte[] getBoldTextBytes(byte[] printData, String titleString, int type, int horizontalMode, /*是否加空行*/boolean isAddEmptyRow) throws IOException {
        LANEscCommand lanEscCommand = getCurLanEscCommand();

        printData = addPrintBytes(printData, lanEscCommand.getLocation((byte)horizontalMode));
        printData = addPrintBytes(printData, new byte[]{});

        if( type == 1 ){
            printData = addPrintBytes(printData, lanEscCommand.getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF));
        } else if( type == 2 ){
            printData = addPrintBytes(printData, lanEscCommand.getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF));
        } else {
            printData = addPrintBytes(printData, lanEscCommand.getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.ON, LANEscCommand.ENABLE.OFF));
        }
        printData = addPrintBytes(printData, lanEscCommand.getPrintText(titleString));
        if( isAddEmptyRow ){
            printData = addPrintBytes(printData, lanEscCommand.getPrintAndLineFeed());
        }

        printData = addPrintBytes(printData, new byte[]{});
        printData = addPrintBytes(printData, lanEscCommand.getSelectPrintModes(LANEscCommand.FONT.FONTA, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF, LANEscCommand.ENABLE.OFF));

        return printData;
    }

    public static final byte[] setCodeSize = new byte[8];
    public static final byte[] setCodeLevel = new byte[]{};
    public static byte[] setCode = new byte[8];
    public static final byte[] printCode = new byte[] {};
    //设置二维码
    public static void doSetCode(String code) {

        setCode[0] = 0x1d;
        setCode[1] = 0x28;
        setCode[2] = 0x6b;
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
        setCodeSize[7] = (byte)size;
    }

    public static void CopyArray(byte[] src, final byte[] dest) {
        for (int i = 0; i < dest.length; i++) {
            dest[i] = src[i];
        }
    }

    //打印二维码
    public ArrayList<byte[]> printQr(String qrstr, int size) throws IOException {

        ArrayList<byte[]> listPrint = new ArrayList<>();

        doSetQrSize(size);
        listPrint.add(setCodeSize);
        listPrint.add(setCodeLevel);
        doSetCode(qrstr);
        listPrint.add(setCode);

        byte[] srcbyte = (qrstr + "\r\n\r\n").getBytes(Charset.defaultCharset());
        final byte[] cpybyte = new byte[srcbyte.length];
        CopyArray(srcbyte, cpybyte);
        listPrint.add(cpybyte);
        listPrint.add(printCode);

        return listPrint;
    }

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



}
