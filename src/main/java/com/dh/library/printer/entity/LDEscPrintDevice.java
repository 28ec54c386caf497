/*
 * Drives a receipt printer through a bound Android service that exposes EscPrinter. connected
 * binds the service, and the ServiceConnection callback stores the remote printer and tells the
 * connect listener. The print and cash-drawer methods then hand their bytes to it with one print()
 * call. The printer field is the shared state: onServiceConnected sets it and
 * onServiceDisconnected clears it, so sending works only after the bind has completed. Each call
 * reports straight to the listener passed with it, and a built-in sample ticket serves the test
 * print.
 */
package com.dh.library.printer.entity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.dh.library.printer.command.LDEscCommand;
import com.dh.library.printer.presenter.CashBoxListener;
import com.dh.library.printer.presenter.PrinterConnectListener;
import com.dh.library.printer.presenter.PrinterInterface;
import com.dh.library.printer.presenter.PrinterListener;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.StringUtil;
import com.vellerel.print.service.EscPrinter;
import com.vellerel.print.service.PrintBinder;
import com.orhanobut.logger.Logger;

public class LDEscPrintDevice implements PrinterInterface {
    private String TAG = LDEscPrintDevice.class.getSimpleName();
    private Context context;
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * threads that skip the lock.
     */
    private static volatile LDEscPrintDevice ldEscPrintDevice;
    private EscPrinter printer;
    private PrinterConnectListener connectListener;
    /**
     * Tracks whether a bind call has succeeded, so disConnected releases the binding at most once
     * per successful connect.
     */
    private boolean bound;

    private LDEscPrintDevice(Context context) {
        this.context = context;
    }

    /**
     * The outer check avoids locking once the instance exists, and the inner check stops two
     * threads that both saw null from building two devices. Only the context from the first call
     * is kept, and contexts passed later are ignored.
     */
    public static LDEscPrintDevice getInstance(Context context) {
        if (null == ldEscPrintDevice) {
            synchronized (LDEscPrintDevice.class) {
                if (null == ldEscPrintDevice) {
                    ldEscPrintDevice = new LDEscPrintDevice(context);
                }
            }
        }
        return ldEscPrintDevice;
    }


    @Override
    public void connected(PrinterConnectListener printerConnectListener) {
        if (null != printerConnectListener) {
            connectListener = printerConnectListener;
            connectListener.connectStart();
        }
        // Binding is asynchronous. printer is assigned only when onServiceConnected runs, not when
        // this call returns. The intent names the vendor's ESC print service, as the VELLEREL
        // branch of PrintBinder does.
        Intent intent = new Intent("com.vellerel.print.service.escprinterservice");
        intent.setPackage("com.vellerel.print.service");
        // The |= keeps bound true when an earlier bind succeeded, even if this call returns false,
        // so disConnected still unbinds.
        bound |= PrintBinder.bindEscPrintService(context, intent, connectService, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void disConnected() {
        // The flag is cleared before unbinding, so a second call does not unbind again. That
        // second call can come from the caller or from onServiceDisconnected.
        if (bound) {
            bound = false;
            PrintBinder.unBindService(context, connectService);
        }
    }

    private ServiceConnection connectService = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.d(TAG, "///  onServiceConnected");
            printer = EscPrinter.Stub.asInterface(service);
            if (null != connectListener) {
                connectListener.connectSucceed();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.d(TAG, "///  onServiceDisconnected");
            // Cleared first so that print calls made after the drop fail in their catch instead of
            // reaching a dead binder. The listener is then told and the binding is released.
            printer = null;
            if (null != connectListener) {
                connectListener.connectFailed("连接失败");
            }
            disConnected();
        }
    };

    /**
     * 打印小票
     *
     * @param data 小票数据
     */
    @Override
    public void printTicket(byte[] data, String merchantMarker, PrinterListener printerListener) {
        // Success is reported as soon as print() returns. Any exception, including a service not
        // (or no longer) bound, becomes printFailed here.
        try {
            printer.print(data);
            if (null != printerListener) {
                printerListener.printSucceed();
            }
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (null != printerListener) {
                printerListener.printFailed(StringUtil.getValue(e.getMessage()));
            }
        }
    }

    @Override
    public void printTest(PrinterListener printerListener) {
        try {
            // The sample ticket is encoded as GBK at send time. An encoding failure and an unbound
            // printer both end up in the catch below.
            printer.print(ORDER_TO_THE_MERCHANT.getBytes("GBK"));
            if (null != printerListener) {
                printerListener.printSucceed();
            }
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (null != printerListener) {
                printerListener.printFailed(StringUtil.getValue(e.getMessage()));
            }
        }
    }

    @Override
    public void printSettleTicket(byte[] data, PrinterListener printerListener) {
        try {
            printer.print(data);
            if (null != printerListener) {
                printerListener.printSucceed();
            }
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (null != printerListener) {
                printerListener.printFailed(StringUtil.getValue(e.getMessage()));
            }
        }
    }

    @Override
    public void printOrderAdd(byte[] data, PrinterListener printerListener) {
        try {
            printer.print(data);
            if (null != printerListener) {
                printerListener.printSucceed();
            }
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (null != printerListener) {
                printerListener.printFailed(StringUtil.getValue(e.getMessage()));
            }
        }
    }

    @Override
    public void printOrderingTicket(byte[] data, PrinterListener printerListener) {
        // As in printSettleTicket, a service not (or no longer) bound is reported to the listener
        // too, so the caller goes on with the kitchen tickets.
        try {
            printer.print(data);
            if (null != printerListener) {
                printerListener.printSucceed();
            }
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (null != printerListener) {
                printerListener.printFailed(StringUtil.getValue(e.getMessage()));
            }
        }
    }

    @Override
    public void printOrderRefund(byte[] data, PrinterListener printerListener) {
        try {
            printer.print(data);
            if (null != printerListener) {
                printerListener.printSucceed();
            }
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (null != printerListener) {
                printerListener.printFailed(StringUtil.getValue(e.getMessage()));
            }
        }
    }

    @Override
    public void printHandoverBill(byte[] data, PrinterListener printerListener) {
        try {
            printer.print(data);
            if (null != printerListener) {
                printerListener.printSucceed();
            }
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (null != printerListener) {
                printerListener.printFailed(StringUtil.getValue(e.getMessage()));
            }
        }
    }

    @Override
    public void openCashBox(byte[] data, CashBoxListener cashBoxListener) {
        try {
            // The cash-drawer command travels through the same print() call as a ticket, so
            // success means only that the bytes were handed over; the drawer state is never read.
            printer.print(data);
            if (null != cashBoxListener) {
                cashBoxListener.openCashBoxSuccess();
            }
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (null != cashBoxListener) {
                cashBoxListener.openCashBoxError(StringUtil.getValue(e.getMessage()));
            }
        }
    }

    // 打印机打印错误码解析
    private String getErrorString(int error) {
        // Codes 1 to 13 map to readable messages. Any other value, for example 0 or 14, keeps the
        // default unknown-error text.
        String errstr = "未知错误";
        switch (error) {
            case 1:
                errstr = "成功";
                break;
            case 2:
                errstr = "失败";
                break;
            case 3:
                errstr = "超时";
                break;
            case 4:
                errstr = "无效设备参数";
                break;
            case 5:
                errstr = "小票打印机已经打开";
                break;
            case 6:
                errstr = "无效的端口号";
                break;
            case 7:
                errstr = "无效的IP地址";
                break;
            case 8:
                errstr = "无效的返回对象";
                break;
            case 9:
                errstr = "小票打印机不支持蓝牙";
                break;
            case 10:
                errstr = "请开启蓝牙";
                break;
            case 11:
                errstr = "小票打印机端口未开启";
                break;
            case 12:
                errstr = "无效的蓝牙地址";
                break;
            case 13:
                errstr = "小票打印机端口连接";
                break;

            default:
                break;
        }
        return errstr;
    }

    /**
     * 测试打印用的商家联样例小票
     */
    public static final String ORDER_TO_THE_MERCHANT =
            new String(new String(LDEscCommand.reset)
                    + new String(LDEscCommand.alignment_left00)
                    + "商家联-----------\n" + new String(LDEscCommand.alignment_center01)
                    + "**#1 样例小店\n" + "样例商贸公司\n"
                    + "货到付款[2.01元]\n"
                    + new String(LDEscCommand.alignment_left00)
                    + "下单时间：07-1210:19\n" + "样例商贸\n"
                    + "测试顾客[门店新客]" + "\n"
                    + "*************" + "\n"
                    + "-----1号口袋---\n"
                    + "果粒橙       *10  1.0\n"
                    + "呵呵哒     *1 0.01" + "\n"
                    + "-------其他----\n"
                    + "餐盒费                                1.0\n"
                    + "配送费                                1.0\n"
                    + "----------\n"
                    + "原价：2.01元   （未付款）2.01元  \n"
                    + "*******\n\n"
                    + new String(LDEscCommand.cutPaper_1D_56_00));

}
