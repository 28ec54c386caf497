/*
 * Drives a three-row LCD customer display through the CustomerDisplay device class, keeping the
 * shown text in the lines array. Each operation opens the device when needed, writes to it, and
 * closes it in a finally block, so no handle stays open between calls. The amount setters build a
 * labelled, padded row, store it in lines and redraw all rows through setShowInfo. Images are read
 * from assets, packed into a 1024-byte monochrome buffer by loadBmp and sent by displayImage, and
 * failures are logged and shown as a toast.
 */
package com.dh.library.customer_display.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dh.library.R;
import com.dh.library.customer_display.presenter.DisplayInterface;
import com.dh.library.util.ExceptionUtil;
import com.dh.library.widget.CustomToast;
import com.posin.device.CustomerDisplay;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class LcdCustomerDisplay implements DisplayInterface {
    private CustomerDisplay dsp = null;
    /**
     * Template for reset; it is only read, and reset copies it into lines.
     */
    private String[] initialLines = {"消费总额:     0.0", "实收金额:     0.0", "找回金额:     0.0"};
    /**
     * Rows 0, 1 and 2 hold the total, the amount received and the change; addSpaceLecText
     * overwrites entries and setShowInfo draws them in order.
     */
    private String[] lines = {"消费总额:     0.0", "实收金额:     0.0", "找回金额:     0.0"};
    private static volatile LcdCustomerDisplay lcdCustomerDisplay;
    /**
     * Only the Context from the first getInstance call is kept; it is used for assets and toasts.
     */
    private Context context;

    /**
     * Double-checked locking on a volatile field, so only one instance is built even with
     * concurrent first calls.
     */
    public static LcdCustomerDisplay getInstance(Context context) throws Throwable {
        if (lcdCustomerDisplay == null) {
            synchronized (LcdCustomerDisplay.class) {
                if (lcdCustomerDisplay == null) {
                    lcdCustomerDisplay = new LcdCustomerDisplay(context);
                }
            }
        }
        return lcdCustomerDisplay;
    }

    private LcdCustomerDisplay(Context context) throws Throwable{
        this.context = context;
    }

    @Override
    public void close() {
        // Nulling the handle makes the next operation create a fresh one, and a second close is
        // harmless.
        if (dsp != null) {
            dsp.close();
            dsp = null;
        }
    }

    @Override
    public void clear() throws IOException {
        if (dsp != null) {
            dsp.clear();
        }
    }

    @Override
    public void reset() throws IOException {
        try {
            if (null == dsp) {
                dsp = CustomerDisplay.newInstance();
            }
            dsp.reset();
            // A copy is needed because addSpaceLecText writes into lines, and sharing the array
            // would also change initialLines.
            lines = initialLines.clone();
            setShowInfo(lines);
        } catch (Throwable e) {
            ExceptionUtil.pST(e);
            showError(e.getMessage());
        } finally {
            close();
        }
    }

    @Override
    public void setTotalFee(String totalFee) throws IOException {

    }

    @Override
    public void setPayment(String payment) throws IOException {
        setLecDspText(0, payment);
    }

    @Override
    public void setRealPayment(String realPayment) throws IOException {
        setLecDspText(1, realPayment);
    }

    @Override
    public void setChangeFee(String changeFee) throws IOException {
        setLecDspText(2, changeFee);
    }

    @Override
    public void setRealPaymentAndChangeFee(String realPayment, String changeFee) throws IOException {
        // Both rows are updated first and drawn with a single redraw.
        setLecDspText(new int[]{1, 2}, new String[]{realPayment, changeFee});
    }

    @Override
    public void setList(List list) {

    }

    @Override
    public void setADs(List adsUrl) {

    }

    public void setShowInfo(String[] lines) {
        try {
            if (null == dsp) {
                dsp = CustomerDisplay.newInstance();
            }
            dsp.clear();
            // Row i gets lines[i] starting at column 0, after the screen is cleared.
            for (int i = 0; i < lines.length; i++) {
                dsp.setCursorPos(i, 0);
                dsp.write(lines[i]);
            }
        } catch (Throwable e) {
            ExceptionUtil.pST(e);
            showError(e.getMessage());
        } finally {
            close();
        }
    }

    public void setLecDspText(int operateType, String pay) {
        // Null or blank input leaves the display as it is, and "0" becomes "0.0" to match the
        // initial text; any operateType other than 0 to 2 changes nothing.
        if (pay == null || pay.trim().isEmpty()) {
            return;
        }
        if (pay.equalsIgnoreCase("0")) {
            pay = "0.0";
        }
        StringBuilder result = new StringBuilder();
        switch (operateType) {
            case 0:
                result.append("消费总额:");
                addSpaceLecText(operateType, pay, result);
                setShowInfo(lines);
                break;
            case 1:
                result.append("实收金额:");
                addSpaceLecText(operateType, pay, result);
                setShowInfo(lines);
                break;
            case 2: //收银找零
                result.append("找回金额:");
                addSpaceLecText(operateType, pay, result);
                setShowInfo(lines);
                break;
        }
    }

    private void addSpaceLecText(int operateType, String pay, StringBuilder result) {
        // Pads the value to eight characters after the label: for "12.5" (length 4), four spaces
        // are added. Values of eight or more characters get no padding.
        for (int i = 0; i < 8 - pay.length(); i++) {
            result.append(" ");
        }
        result.append(pay);
        // An out-of-range type builds the text but stores nothing.
        if (operateType >= 0 && lines != null && lines.length != 0 && operateType < lines.length) {
            lines[operateType] = result.toString();
        }
    }

    public void setLecDspText(int[] operateType, String[] pay) {
        // operateType needs at least pay.length entries, and every pay element must be non-null.
        // Entries equal to "0" are replaced in the caller's array.
        if (pay == null || pay.length == 0 || operateType == null || operateType.length == 0) {
            return;
        }
        for (int i = 0; i < pay.length; i++) {
            if (pay[i].equalsIgnoreCase("0")) {
                pay[i] = "0.0";
            }
            StringBuilder result = new StringBuilder();
            switch (operateType[i]) {
                case 0:
                    result.append("消费总额:");
                    addSpaceLecText(operateType[i], pay[i], result);
                    break;
                case 1:
                    result.append("实收金额:");
                    addSpaceLecText(operateType[i], pay[i], result);
                    break;
                case 2: //收银找零
                    result.append("找回金额:");
                    addSpaceLecText(operateType[i], pay[i], result);
                    break;
            }
        }
        setShowInfo(lines);
    }

    public void setBackLight() {
        try {
            if (null == dsp) {
                dsp = CustomerDisplay.newInstance();
            }
            // Toggles the backlight by reading its current state and writing the opposite.
            boolean isOpen = dsp.getBacklight();
            dsp.setBacklight(!isOpen);
        } catch (Throwable e) {
            ExceptionUtil.pST(e);
            showError(e.getMessage());
        } finally {
            close();
        }
    }

    public void setLecText(String text) {
        try {
            if (null == dsp) {
                dsp = CustomerDisplay.newInstance();
            }
            // Writes at the device's current cursor without clearing the screen first.
            dsp.write(text);
        } catch (Throwable e) {
            e.printStackTrace();
            showError(e.getMessage());
        } finally {
            close();
        }

    }

    public void displayImage(String imageName) {
        byte[] buffer = null;
        try {
            buffer = loadBmp(imageName);
        } catch (IOException e) {
            ExceptionUtil.pST(e);
        }
        // Null means either the load failed or loadBmp rejected an image wider than 128 or taller
        // than 64.
        if (null == buffer) {
            showMsg("错误", "无法加载" + imageName, false);
            return;
        }
        // A non-null buffer from loadBmp is always 1024 bytes, which is the size displayImage
        // expects.
        if (buffer.length != 1024) {
            showMsg("错误", "buffer数据不完整", false);
            return;
        }
        try {
            if (null == dsp) {
                dsp = CustomerDisplay.newInstance();
            }
            dsp.clear();
            dsp.displayImage(buffer);
        } catch (Throwable e) {
            ExceptionUtil.pST(e);
        } finally {
            close();
        }
    }

    /**
     * 加载assets目录下的位图数据，
     *
     * @param bmpFile, bitmap文件名(单色位图，128x64)
     * @return bitmap数组(16x64字节)
     */
    public byte[] loadBmp(String bmpFile) throws IOException {
        InputStream in = context.getAssets().open(bmpFile);
        Bitmap bmp;
        try {
            bmp = BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
        final int w = bmp.getWidth();   // 宽度
        final int h = bmp.getHeight();  // 高度

        // 仅支持 128x64
        if (w > 128 || h > 64) {
            return null;
        }
        // 16 bytes per row (128 pixels / 8) times 64 rows gives 1024; smaller images leave the
        // remaining bits zero.
        byte[] bits = new byte[1024];

        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // 像素颜色为黑色，认为是填充像素
                if ((bmp.getPixel(x, y) & 0x000000FF) < 128) {
                    // Bits are packed most-significant first: for x = 10, y = 2 the index is 2*16
                    // + 10/8 = 33 and the mask is 0x80 >> 2 = 0x20.
                    int mask = 0x80 >> x % 8;
                    bits[(y * 16) + (x / 8)] |= mask;
                }
            }
        }
        return bits;
    }

    private void showError(String errorMessage) {
        showMsg("错误", errorMessage, true);
    }

    /**
     * With finishCallBack true, the device handle is also closed after the toast.
     */
    private void showMsg(String title, String msg, boolean finishCallBack) {
        CustomToast.showShortToastSafe(context, msg, R.layout.custom_view_custom_toast);

        if (finishCallBack) {
            close();
        }
    }
}
