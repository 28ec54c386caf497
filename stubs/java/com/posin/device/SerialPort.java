/*
 * Stand-in for the Posin SDK class com.posin.device.SerialPort: opens configuration.port as a
 * file instead of a tty. A regular file is read from its start as the data arriving on the port
 * and what is sent is appended to "<port>.out" beside it; anything else (FIFO, character device)
 * is opened once for reading and writing. With exclusive set, a second open of the same port in
 * the process is refused until the first is closed. Line settings are checked but change nothing
 * on a file.
 */
package com.posin.device;

import java.io.Closeable;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.HashSet;
import java.util.Set;

public class SerialPort {
    private static final Set<String> openPorts = new HashSet<>();

    private final String path;
    private final boolean exclusive;
    private RandomAccessFile portFile;
    private FileInputStream inputStream;
    private FileOutputStream outputStream;

    private SerialPort(String path, boolean exclusive) {
        this.path = path;
        this.exclusive = exclusive;
    }

    public static SerialPort open(SerialPortConfiguration configuration, boolean exclusive) throws IOException {
        if (configuration == null || configuration.port == null || configuration.port.trim().isEmpty()) {
            throw new IOException("no serial port given");
        }
        if (configuration.baudrate <= 0 || configuration.databits < 5 || configuration.databits > 8
                || configuration.stopbits < 1 || configuration.stopbits > 2) {
            throw new IOException("invalid serial port settings");
        }
        File device = new File(configuration.port);
        if (!device.exists()) {
            throw new IOException("no such serial port: " + configuration.port);
        }
        if (!device.canRead() || !device.canWrite()) {
            throw new SecurityException("no read/write permission on " + configuration.port);
        }
        String path = device.getAbsolutePath();
        synchronized (openPorts) {
            if (exclusive && openPorts.contains(path)) {
                throw new IOException("serial port busy: " + path);
            }
            SerialPort serialPort = new SerialPort(path, exclusive);
            if (device.isFile()) {
                serialPort.inputStream = new FileInputStream(device);
                serialPort.outputStream = new FileOutputStream(path + ".out", true);
            } else {
                serialPort.portFile = new RandomAccessFile(device, "rw");
                FileDescriptor fd = serialPort.portFile.getFD();
                serialPort.inputStream = new FileInputStream(fd);
                serialPort.outputStream = new FileOutputStream(fd);
            }
            if (exclusive) {
                openPorts.add(path);
            }
            return serialPort;
        }
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public OutputStream getOutputStream() {
        return outputStream;
    }

    public void close() {
        closeQuietly(inputStream);
        closeQuietly(outputStream);
        closeQuietly(portFile);
        if (exclusive) {
            synchronized (openPorts) {
                openPorts.remove(path);
            }
        }
    }

    private static void closeQuietly(Closeable closeable) {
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
