/*
 * Binds an intent to a print service, keeps the returned remote printer in a field that the
 * ServiceConnection sets and clears, and sends the ticket, handover, settle and cash-drawer data
 * through one pattern. That pattern checks for the printer, queues the text, then starts the job
 * with a callback. Success or failure reaches the caller's listener only when the service calls
 * onFinish or onError, and getErrorString turns numeric error codes into messages. The test page
 * uses a second helper that queues formatted text, mixed text, a barcode, a QR code and images
 * before feeding and cutting.
 */
package com.dh.library.printer.entity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.printer.presenter.CashBoxListener;
import com.dh.library.printer.presenter.PrinterConnectListener;
import com.dh.library.printer.presenter.PrinterInterface;
import com.dh.library.printer.presenter.PrinterListener;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.StringUtil;
import com.vellerel.print.service.VellerelPrinter;
import com.vellerel.print.service.OnPrintResultListener;
import com.vellerel.print.service.PrintBinder;
import com.orhanobut.logger.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Printer backed by the VellerelPrinter service. Caller bytes are decoded as GBK and queued as text,
 * and printTest builds its own sample page.
 */
public class LDPrintDevice implements PrinterInterface {
    private String TAG = LDPrintDevice.class.getSimpleName();
    private Context context;
    private static volatile LDPrintDevice ldEscPrintDevice;
    private VellerelPrinter printer;
    private PrinterConnectListener connectListener;

    private LDPrintDevice(Context context) {
        this.context = context;
    }

    /**
     * This is the same double-checked singleton as the ESC device: the volatile field and the
     * inner check keep it to one instance, and only the first caller's context is stored.
     */
    public static LDPrintDevice getInstance(Context context) {
        if (null == ldEscPrintDevice) {
            synchronized (LDPrintDevice.class) {
                if (null == ldEscPrintDevice) {
                    ldEscPrintDevice = new LDPrintDevice(context);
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
        Intent intent = new Intent();
        intent.setAction("com.vellerel.print.service.landiprinterservice");
        intent.setPackage("com.vellerel.print.service");
        // This binds through Context directly, and its boolean result is not kept. printer stays
        // null until onServiceConnected runs, so print calls made earlier take the not-connected
        // branch.
        context.bindService(intent, connectService, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void disConnected() {
        if (null != connectService) {
            PrintBinder.unBindService(context, connectService);
        }
    }

    private ServiceConnection connectService = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.d(TAG, "///  onServiceConnected");
            printer = VellerelPrinter.Stub.asInterface(service);
            if (null != connectListener) {
                connectListener.connectSucceed();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.d(TAG, "///  onServiceDisconnected");
            // Nulling the field sends later calls to startPrint and openCashBox into their
            // not-connected branch instead of a dead binder. The disConnected call below then
            // releases the binding.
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
    public void printTicket(byte[] data, String merchantTicketMarker, PrinterListener merchantTicketListener) {
        startPrint(data, merchantTicketListener);
    }

    @Override
    public void printTest(PrinterListener printerListener) {
        startPrint(printerListener);
    }

    @Override
    public void printSettleTicket(byte[] data, PrinterListener printerListener) {
        try {
            // EmptyUtils treats null and a zero-length array as empty, so such data is reported as
            // a failure here and never reaches startPrint.
            if (EmptyUtils.isEmpty(data)) {
                if (null != printerListener) {
                    printerListener.printFailed("打印数据为空");
                }
            } else {
                startPrint(data, printerListener);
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

    }

    @Override
    public void printOrderAdd(byte[] data, PrinterListener printerListener) {

    }

    @Override
    public void printOrderRefund(byte[] data, PrinterListener printerListener) {

    }

    @Override
    public void printHandoverBill(byte[] data, PrinterListener printerListener) {
        // There is no empty check on this path. Null data makes the String constructor in
        // startPrint throw, and its catch reports that as a print failure.
        startPrint(data, printerListener);
    }

    @Override
    public void openCashBox(byte[] data, CashBoxListener cashBoxListener) {
        try {
            // Checked before decoding so that an unbound service yields the not-connected message
            // and no callback is registered.
            if (null == printer) {
                if (null != cashBoxListener) {
                    cashBoxListener.openCashBoxError("打印机未连接");
                }
                return;
            }
            String commands = new String(data, "GBK");
            printer.addText(commands, 0);
            // openCashBoxSuccess fires from onFinish, after the service ends the job, not when
            // startPrint returns. An error code from onError is turned into text by
            // getErrorString.
            printer.startPrint(new OnPrintResultListener.Stub() {
                @Override
                public void onFinish() {
                    if (null != cashBoxListener) {
                        cashBoxListener.openCashBoxSuccess();
                    }
                }

                @Override
                public void onError(int error) {
                    if (null != cashBoxListener) {
                        cashBoxListener.openCashBoxError(getErrorString(error));
                    }
                }
            });
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (null != cashBoxListener) {
                cashBoxListener.openCashBoxError(StringUtil.getValue(e.getMessage()));
            }
        }
    }

    private void startPrint(byte[] data, PrinterListener printerListener) {
        try {
            if (null == printer) {
                if (null != printerListener) {
                    printerListener.printFailed("打印机未连接");
                }
                return;
            }
            // Decoding as GBK assumes the caller built the bytes in that charset. A null array or
            // an unsupported charset throws here and lands in the catch.
            String commands = new String(data, "GBK");
            printer.addText(commands, 0);
            // The Stub callbacks come in over Binder, usually on a binder thread rather than the
            // caller's thread, so listeners must not assume they run on the UI thread.
            printer.startPrint(new OnPrintResultListener.Stub() {
                @Override
                public void onFinish() {
                    if (null != printerListener) {
                        printerListener.printSucceed();
                    }
                }

                @Override
                public void onError(int error) {
                    if (null != printerListener) {
                        printerListener.printFailed(getErrorString(error));
                    }
                }
            });
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (null != printerListener) {
                printerListener.printFailed(StringUtil.getValue(e.getMessage()));
            }
        }
    }

    /**
     * There is no printer null check here. If the service is not bound, the first getStatus call
     * throws and the catch reports the failure to the listener.
     */
    private void startPrint(final PrinterListener printerListener) {
        try {
            Log.d(TAG, "printer.getStatus():" + printer.getStatus());
            Log.d(TAG, "printer.exist():" + printer.exist());
            Log.d(TAG, "printer.getValidWidth():" + printer.getValidWidth());

            // Each set call comes before the addText it shapes. Later blocks set their fonts again
            // rather than relying on these values.
            printer.setAscFormat(0, 3);
            printer.setHzFormat(0, 1);
            printer.setSpace(0, 0);
            printer.setPrintFormat(18688, 85);
            printer.addText("联迪 VELLEREL vellerel", 0);

            addMixText();
            Bundle bundle = new Bundle();
            bundle.putInt("unitWidth", 2);
            bundle.putInt("align", 2);
            bundle.putInt("codeHeight", 48);
            // The barcode and the QR code each get their own Bundle, so the align key set for one
            // does not carry over to the other.
            printer.addBarCode("12344578999", bundle);
            Bundle param = new Bundle();
            param.putInt("imageHeight", 240);
            param.putInt("align", 2);
            param.putInt("ecLevel", 0);
            printer.addQrCode("二维码123445", param);
            // addImage swallows its own failures, so the page still prints without the images if
            // the asset or the file copy fails.
            addImage();

            // The underline brackets only the middle-size line, and endUnderline runs before the
            // larger lines are queued.
            printer.startUnderline();
            printer.setHzFormat(0, 1);
            printer.setAscFormat(0, 3);
            printer.setSpace(0, 0);
            printer.addText("中号字体 MIDDLE middle", 2);
            printer.endUnderline();
            printer.setHzFormat(4, 0);
            printer.setAscFormat(5, 2);
            printer.addText("大号字体 BIG big", 1);
            printer.setHzFormat(4, 1);
            printer.setAscFormat(5, 3);
            printer.addText("特大字体 Large large", 1);

            // Feed and cut are queued after all content, so the cut falls below it. startPrint
            // then submits everything queued above as one job.
            printer.feedPix(60);
            printer.cutPaper();
            printer.startPrint(new OnPrintResultListener.Stub() {
                @Override
                public void onFinish() {
                    if (null != printerListener) {
                        printerListener.printSucceed();
                    }
                }

                @Override
                public void onError(int error) {
                    if (null != printerListener) {
                        printerListener.printFailed(getErrorString(error));
                    }
                }
            });
        } catch (Exception e) {
            ExceptionUtil.pST(e);
            if (null != printerListener) {
                printerListener.printFailed(StringUtil.getValue(e.getMessage()));
            }
        }

    }

    /**
     * Adds the same asset image twice, once as raw bytes and once by file path after copying it to
     * external storage. The asset is opened twice because toByteArray consumes the first stream.
     * Failures are only logged, and a failure in the first step skips the second.
     */
    private void addImage() {
        InputStream is = null;
        InputStream is1 = null;
        FileOutputStream fos = null;
        try {

            is = context.getAssets().open("pay.bmp");
            printer.addImageData(toByteArray(is), 0);
            is1 = context.getAssets().open("pay.bmp");
            // Each test print overwrites testprint.bmp at the root of external storage. Without
            // write access there, the constructor throws and the path-based image is skipped.
            File file = new File(Environment.getExternalStorageDirectory() + File.separator + "testprint.bmp");
            fos = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int count = 0;
            while ((count = is1.read(buffer)) != -1) {
                fos.write(buffer, 0, count);
            }
            fos.flush();
            printer.addImagePath(file.getPath(), 1);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Each stream is closed inside its own try, so a failure closing one still lets the
            // others close.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is1 != null) {
                try {
                    is1.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads at most 1024 bytes per call until read returns -1; a 2500-byte asset could arrive as
     * 1024, 1024 and 452. The input stream is left open, and addImage closes it.
     */
    public static byte[] toByteArray(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n = 0;
        while (- 1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
        }
        return output.toByteArray();
    }


    /**
     * Builds two segments for one line. The first Bundle carries only text, so it keeps the
     * default style, while the second carries its own scale and size keys. Exceptions propagate to
     * the catch in startPrint.
     */
    private void addMixText() throws Exception {
        List<Bundle> texts = new ArrayList<Bundle>();
        Bundle node = new Bundle();
        node.putString("text", "默认：");
        texts.add(node);
        Bundle node2 = new Bundle();
        node2.putString("text", "自定义 大号");
        node2.putInt("hzScale", 4);
        node2.putInt("hzSize", 0);
        node2.putInt("ascScale", 5);
        node2.putInt("ascSize", 3);
        texts.add(node2);
        printer.addMixText(texts, 0);
    }

    // 打印机打印错误码解析
    private String getErrorString(int error) {
        // Codes between 224 and 252 map to printer-state messages, so 240 gives the out-of-paper
        // text. Gaps such as 228 and values outside the list keep the initial unknown-error text,
        // because the switch has no default branch.
        String errstr = "未知错误";
        switch (error) {
            case 224:
                errstr = "打印头抬起";
                break;
            case 225:
                errstr = "低压保护";
                break;
            case 226:
                errstr = "切纸刀不在原位";
                break;
            case 227:
                errstr = "低温保护或AD出错";
                break;
            case 230:
                errstr = "打印机电源处于打开状态";
                break;
            case 238:
                errstr = "卡纸";
                break;
            case 240:
                errstr = "缺纸，不能打印";
                break;
            case 242:
                errstr = "硬件错误";
                break;
            case 243:
                errstr = "打印头过热";
                break;
            case 244:
                errstr = "纸张将要用尽，还允许打印";
                break;
            case 245:
                errstr = "缓冲模式下所操作的位置超出范围";
                break;
            case 246:
                errstr = "没有找到黑标";
                break;
            case 247:
                errstr = "打印机处于忙状态";
                break;
            case 248:
                errstr = "黑标探测器检测到黑色信号";
                break;
            case 251:
                errstr = "打印机芯故障";
                break;
            case 252:
                errstr = "自动定位没有找到对齐位置,纸张回到原来位置";
                break;

        }
        return errstr;
    }


}
