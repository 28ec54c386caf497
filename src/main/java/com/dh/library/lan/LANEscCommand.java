/*
 * Holds one TCP connection to a network receipt printer and turns printing calls into ESC/POS
 * bytes. openSocket records the ip, port and charset and then replaces any previous socket;
 * reconnect reuses those recorded values, and isOpenAlive and isSameConnect let callers decide
 * whether a new connection is needed. The get* methods only build byte arrays, encoding text with
 * the connection's charset. Each add* method builds the same bytes and writes them through
 * addPrintBytes, which needs an open connection. The methods that open, probe, close or write to
 * the socket are synchronized on the instance.
 */
package com.dh.library.lan;

import android.content.Context;

import com.dh.library.printer.command.XPEscCommand;
import com.dh.library.printer.presenter.PrinterConnectListener;
import com.dh.library.util.StringUtil;
import com.orhanobut.logger.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * *************************************************
 * 局域网打印机ESC指令：TCP连接（ip:port）与ESC/POS指令字节
 * get* 方法只生成指令字节；add* 方法生成后直接写入当前连接
 * *************************************************
 */
public class LANEscCommand {
    /**
     * Shared instance returned by getInstance. The constructor is public, so other instances with
     * their own sockets can also exist.
     */
    private static LANEscCommand lanEscCommand = new LANEscCommand();

    /**
     * 连接超时（毫秒）
     */
    private static final int CONNECT_TIMEOUT = 5000;

    /**
     * 默认编码
     */
    private static final String DEFAULT_CHARSET = "GBK";

    /**
     * ESC and GS start the multi-byte commands below; LF on its own prints the buffered line.
     */
    private static final byte ESC = 0x1B;
    private static final byte GS = 0x1D;
    private static final byte LF = 0x0A;

    /**
     * 字体：A(12x24) B(9x17)
     */
    public enum FONT {
        /**
         * Constant names must match XPEscCommand.FONT, because getSelectPrintModes converts
         * between the two enums by name.
         */
        FONTA,
        FONTB
    }

    /**
     * 开关
     */
    public enum ENABLE {
        /**
         * Constant names must match XPEscCommand.ENABLE for the same by-name conversion.
         */
        OFF,
        ON
    }

    /**
     * These three are null while no connection is open. closeIOAndSocket clears them together, and
     * openSocket sets them only after connect succeeds.
     */
    private Socket socket;
    private OutputStream outputStream;
    private InputStream inputStream;

    /**
     * Target of the last openSocket call. It is kept even when that connect failed, so reconnect
     * retries the same printer.
     */
    private String ip;
    private int port;
    /**
     * Used by getPrintText. It stays GBK until a non-blank charset is passed to openSocket.
     */
    private String charsetName = DEFAULT_CHARSET;
    /**
     * Only replaced by a non-null context, so reconnect passes on the last one given.
     */
    private Context context;

    public LANEscCommand() {

    }

    public static LANEscCommand getInstance() {
        return lanEscCommand;
    }

    //=========================================Socket Start=========================================

    /**
     * 打开打印机Socket连接
     * 有回调时，结果通过回调返回；无回调时，连接失败抛出异常
     */
    public synchronized void openSocket(String ip, int port, String charsetName, Context context, PrinterConnectListener printerConnectListener) throws Exception {
        // Stored before connecting, so reconnect and isSameConnect see this target even if the
        // attempt below fails.
        this.ip = ip;
        this.port = port;
        // A blank charset name falls back to GBK. For example, "  " becomes GBK, while "UTF-8" is
        // kept as given.
        this.charsetName = StringUtil.getValue(charsetName).trim().isEmpty() ? DEFAULT_CHARSET : charsetName;
        if (null != context) {
            this.context = context;
        }
        try {
            // The old connection is closed before dialing, so a failed attempt leaves no socket
            // open.
            closeIOAndSocket();
            Socket newSocket = new Socket();
            // Blocks for up to CONNECT_TIMEOUT (5000 ms); a timeout or a refusal goes to the catch
            // below.
            newSocket.connect(new InetSocketAddress(ip, port), CONNECT_TIMEOUT);
            newSocket.setKeepAlive(true);
            // Turns off Nagle buffering, so each small command write is sent without waiting to be
            // combined with later writes.
            newSocket.setTcpNoDelay(true);
            // The fields are assigned only now, after connect has succeeded.
            socket = newSocket;
            outputStream = newSocket.getOutputStream();
            inputStream = newSocket.getInputStream();
            Logger.i("LAN打印机连接成功 ===> " + ip + ":" + port);
            if (null != printerConnectListener) {
                printerConnectListener.connectSucceed();
            }
        } catch (Exception e) {
            Logger.e("LAN打印机连接失败 ===> " + ip + ":" + port + " " + StringUtil.getValue(e.getMessage()));
            closeIOAndSocket();
            if (null != printerConnectListener) {
                printerConnectListener.connectFailed(StringUtil.getValue(e.getMessage()));
            } else {
                // Without a listener, this rethrown exception is the caller's only sign of
                // failure.
                throw e;
            }
        }
    }

    /**
     * 连接是否可用
     *
     * @param check 是否检查对端已关闭连接（读探测，不发送数据）
     */
    public synchronized boolean isOpenAlive(boolean check) {
        // Cheap local checks come first. None of them notices a peer that has gone away; the read
        // probe below covers that.
        if (null == socket || null == outputStream || socket.isClosed() || !socket.isConnected() || socket.isOutputShutdown()) {
            return false;
        }
        if (check) {
            int soTimeout = 0;
            try {
                soTimeout = socket.getSoTimeout();
                // A 1 ms read timeout turns the blocking read into a quick probe. The previous
                // timeout is saved so finally can restore it.
                socket.setSoTimeout(1);
                // 对端关闭连接时返回-1；超时表示连接仍在
                if (inputStream.read() == -1) {
                    return false;
                }
            } catch (SocketTimeoutException e) {
                // 连接可用
            } catch (IOException e) {
                // Any other read error, such as a reset connection, counts as a dead connection.
                return false;
            } finally {
                try {
                    // Restores the saved timeout unless the socket was closed meanwhile, since
                    // setSoTimeout throws on a closed socket.
                    if (!socket.isClosed()) {
                        socket.setSoTimeout(soTimeout);
                    }
                } catch (IOException e) {
                    Logger.e("LAN打印机设置超时失败 ===> " + StringUtil.getValue(e.getMessage()));
                }
            }
        }
        return true;
    }

    /**
     * 是否为同一打印机的可用连接
     */
    public boolean isOpenAlive(String ip, int port, String charsetName) {
        // Uses only the cheap checks without the read probe, so a peer that closed silently can
        // still count as alive.
        return isSameConnect(ip, port, charsetName) && isOpenAlive(false);
    }

    /**
     * 是否为同一打印机连接
     */
    public boolean isSameConnect(String ip, int port, String charsetName) {
        // Applies the same blank-to-GBK rule as openSocket, so a blank name matches a connection
        // opened with GBK. The ip must match exactly, while the charset comparison ignores case.
        String charset = StringUtil.getValue(charsetName).trim().isEmpty() ? DEFAULT_CHARSET : charsetName;
        return StringUtil.getValue(this.ip).equals(StringUtil.getValue(ip))
                && this.port == port
                && StringUtil.getValue(this.charsetName).equalsIgnoreCase(charset);
    }

    /**
     * 重连打印机（使用上次连接的ip、端口和编码）
     *
     * @param isReconnect 是否强制重连；否则连接可用时直接返回成功
     */
    public void reconnect(boolean isReconnect, PrinterConnectListener printerConnectListener) throws Exception {
        // Unless forced, a connection that passes the cheap checks is reported as a success and is
        // not reopened.
        if (!isReconnect && isOpenAlive(false)) {
            if (null != printerConnectListener) {
                printerConnectListener.connectSucceed();
            }
            return;
        }
        // No ip was recorded by an earlier openSocket. With a listener the failure is reported to
        // it; otherwise it is thrown.
        if (StringUtil.getValue(ip).trim().isEmpty()) {
            if (null != printerConnectListener) {
                printerConnectListener.connectFailed("打印机地址为空");
                return;
            }
            throw new IOException("打印机地址为空");
        }
        // Reopens with the stored ip, port, charset and context; openSocket closes the current
        // socket first.
        openSocket(ip, port, charsetName, context, printerConnectListener);
    }

    /**
     * 关闭IO流和socket
     */
    public synchronized void closeIOAndSocket() throws Exception {
        // Closes output, then input, then the socket. If one close throws, the later ones are not
        // reached, but finally still nulls all three, so the instance reads as disconnected while
        // the exception reaches the caller.
        try {
            if (null != outputStream) {
                outputStream.close();
            }
            if (null != inputStream) {
                inputStream.close();
            }
            if (null != socket) {
                socket.close();
            }
        } finally {
            outputStream = null;
            inputStream = null;
            socket = null;
        }
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    /**
     * 发送打印数据
     */
    public synchronized void addPrintBytes(byte[] printData) throws IOException {
        // Any add* call made before a successful openSocket, or after closeIOAndSocket, fails here
        // with an IOException.
        if (null == outputStream) {
            throw new IOException("打印机未连接");
        }
        // Null or empty data writes nothing and is not treated as an error.
        if (null == printData || printData.length == 0) {
            return;
        }
        outputStream.write(printData);
        // Flushed on every call, so each add* reaches the printer immediately.
        outputStream.flush();
    }

    //=========================================Socket End=========================================

    //=========================================Command Start=========================================

    /**
     * 初始化打印机 ESC @
     */
    public byte[] getInitializePrinter() throws IOException {
        return new byte[]{ESC, 0x40};
    }

    /**
     * 打印文本（按连接编码）
     */
    public byte[] getPrintText(String text) throws IOException {
        // Encodes with the charset of the last openSocket, GBK by default. An unsupported charset
        // name surfaces here as an IOException.
        return StringUtil.getValue(text).getBytes(charsetName);
    }

    /**
     * 打印文本并换行
     */
    public byte[] getPrintTextNewLine(String text) throws IOException {
        return join(getPrintText(text), new byte[]{LF});
    }

    /**
     * 另起一行打印文本并换行
     */
    public byte[] getPrintTextNewSingleLine(String text) throws IOException {
        // The leading LF ends any pending line first. For example, "A" gives {0x0A, 0x41, 0x0A}.
        return join(new byte[]{LF}, getPrintText(text), new byte[]{LF});
    }

    /**
     * 打印并换行 LF
     */
    public byte[] getPrintAndLineFeed() throws IOException {
        return new byte[]{LF};
    }

    /**
     * 打印并走纸n行 ESC d n
     */
    public byte[] getPrintAndFeedLines(byte n) throws IOException {
        return new byte[]{ESC, 0x64, n};
    }

    /**
     * 设置绝对打印位置 ESC $ nL nH
     */
    public byte[] getSetAbsolutePrintPosition(short n) throws IOException {
        return XPEscCommand.getSetAbsolutePrintPosition(n);
    }

    /**
     * 设置相对打印位置 ESC \ nL nH
     */
    public byte[] getSetRelativePrintPosition(short n) throws IOException {
        // n is split low byte first. For example, n = 300 gives nL 0x2C and nH 0x01, and -12 is
        // sent in two's complement as 0xF4 0xFF.
        return new byte[]{ESC, 0x5C, (byte) (n & 0xFF), (byte) ((n >> 8) & 0xFF)};
    }

    /**
     * 选择打印模式 ESC ! n
     *
     * @param font         字体
     * @param emphasized   加粗
     * @param doubleHeight 倍高
     * @param doubleWidth  倍宽
     * @param underline    下划线
     */
    public byte[] getSelectPrintModes(FONT font, ENABLE emphasized, ENABLE doubleHeight, ENABLE doubleWidth, ENABLE underline) throws IOException {
        // Maps this class's enums onto XPEscCommand's by constant name; if the names differ,
        // valueOf throws IllegalArgumentException.
        return XPEscCommand.getSelectPrintModes(XPEscCommand.FONT.valueOf(font.name()), xp(emphasized), xp(doubleHeight), xp(doubleWidth), xp(underline));
    }

    private static XPEscCommand.ENABLE xp(ENABLE enable) {
        return XPEscCommand.ENABLE.valueOf(enable.name());
    }

    /**
     * 对齐方式 ESC a n（0：居左，1：居中，2：居右）
     */
    public byte[] getLocation(byte n) throws IOException {
        return new byte[]{ESC, 0x61, n};
    }

    /**
     * 走纸并切纸 GS V 66 0
     */
    public byte[] getCutPaper() throws IOException {
        // Gives the same bytes as XPEscCommand.getCutAndFeedPaper((byte) 0), with the feed amount
        // fixed at zero.
        return new byte[]{GS, 0x56, 0x42, 0x00};
    }

    //=========================================Command End=========================================

    //=========================================Send Start=========================================

    public void addInitializePrinter() throws IOException {
        // Each add* builds its bytes with the matching get* method and sends them in a single
        // addPrintBytes call, so it throws when no connection is open.
        addPrintBytes(getInitializePrinter());
    }

    public void addPrintText(String text) throws IOException {
        addPrintBytes(getPrintText(text));
    }

    public void addPrintTextNewLine(String text) throws IOException {
        addPrintBytes(getPrintTextNewLine(text));
    }

    public void addPrintTextNewSingleLine(String text) throws IOException {
        addPrintBytes(getPrintTextNewSingleLine(text));
    }

    public void addPrintAndLineFeed() throws IOException {
        addPrintBytes(getPrintAndLineFeed());
    }

    public void addPrintAndFeedLines(byte n) throws IOException {
        addPrintBytes(getPrintAndFeedLines(n));
    }

    public void addSetAbsolutePrintPosition(short n) throws IOException {
        addPrintBytes(getSetAbsolutePrintPosition(n));
    }

    public void addSetRelativePrintPosition(short n) throws IOException {
        addPrintBytes(getSetRelativePrintPosition(n));
    }

    public void addSelectPrintModes(FONT font, ENABLE emphasized, ENABLE doubleHeight, ENABLE doubleWidth, ENABLE underline) throws IOException {
        addPrintBytes(getSelectPrintModes(font, emphasized, doubleHeight, doubleWidth, underline));
    }

    public void addCutPaper() throws IOException {
        addPrintBytes(getCutPaper());
    }

    //=========================================Send End=========================================

    private static byte[] join(byte[]... parts) {
        // Concatenates the parts in argument order, so a composed command goes out in one write.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }
}
