/*
 * Stand-in for android_serialport_api.SerialPort (the serial port library): opens the path it is
 * given as a file instead of configuring a tty. A regular file is read from its start as the data
 * that arrives on the port (a reader sees bytes appended later, as from a device), and what the app
 * sends is appended to "<path>.out" beside it, so the two directions stay apart. Anything else (a
 * FIFO, a character device) is opened once for reading and writing, as a port is. The baud rate
 * and flags are kept but change nothing on a file.
 */
package android_serialport_api;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class SerialPort {
    private final File device;
    private final int baudrate;
    private final int flags;

    private RandomAccessFile portFile;
    private FileInputStream mFileInputStream;
    private FileOutputStream mFileOutputStream;

    public SerialPort(File device, int baudrate, int flags) throws SecurityException, IOException {
        if (device == null || !device.exists()) {
            throw new IOException("no such serial port: " + device);
        }
        if (!device.canRead() || !device.canWrite()) {
            throw new SecurityException("no read/write permission on " + device.getPath());
        }
        this.device = device;
        this.baudrate = baudrate;
        this.flags = flags;
        if (device.isFile()) {
            mFileInputStream = new FileInputStream(device);
            mFileOutputStream = new FileOutputStream(device.getPath() + ".out", true);
        } else {
            portFile = new RandomAccessFile(device, "rw");
            FileDescriptor fd = portFile.getFD();
            mFileInputStream = new FileInputStream(fd);
            mFileOutputStream = new FileOutputStream(fd);
        }
    }

    public InputStream getInputStream() {
        return mFileInputStream;
    }

    public OutputStream getOutputStream() {
        return mFileOutputStream;
    }

    public void close() {
        closeQuietly(mFileInputStream);
        closeQuietly(mFileOutputStream);
        closeQuietly(portFile);
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
            // already closed
        }
    }
}
