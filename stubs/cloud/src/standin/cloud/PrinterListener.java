/*
 * Cloud stand-in: the LAN kitchen printer of the seed data (Printer.ipAddr 127.0.0.1, port 9100,
 * the port of the app's LAN printing). Accepts TCP connections, sends nothing back, keeps each
 * connection open until the app closes it and appends every byte it receives to
 *   <state>/printer/<port>-<n>.bin   (one file per connection that sent data)
 *   <state>/printer/<port>-all.bin   (everything, in arrival order)
 * so a run can read the ESC/POS bytes of each ticket.
 */
package standin.cloud;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.concurrent.atomic.AtomicInteger;

final class PrinterListener {

    private final int port;
    private final Path dir;
    private final AtomicInteger connections = new AtomicInteger();

    PrinterListener(int port, Path stateDir) {
        this.port = port;
        this.dir = stateDir.resolve("printer");
    }

    void start() throws IOException {
        Files.createDirectories(dir);
        ServerSocket server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
        Thread t = new Thread(() -> {
            while (true) {
                try {
                    Socket s = server.accept();
                    int n = connections.incrementAndGet();
                    Thread c = new Thread(() -> receive(s, n), "printer-" + n);
                    c.setDaemon(true);
                    c.start();
                } catch (IOException e) {
                    System.err.println("cloud stand-in printer: accept failed: " + e);
                }
            }
        }, "printer-accept");
        t.start();
    }

    private void receive(Socket socket, int n) {
        Path one = dir.resolve(port + "-" + n + ".bin");
        Path all = dir.resolve(port + "-all.bin");
        try (Socket s = socket; InputStream in = s.getInputStream()) {
            byte[] buf = new byte[4096];
            int r;
            while ((r = in.read(buf)) > 0) {
                byte[] chunk = java.util.Arrays.copyOf(buf, r);
                synchronized (this) {
                    append(one, chunk);
                    append(all, chunk);
                }
            }
        } catch (IOException e) {
            // the app dropped the connection: what arrived is already on disk
        }
    }

    private static void append(Path file, byte[] data) throws IOException {
        try (OutputStream out = Files.newOutputStream(file, StandardOpenOption.CREATE, StandardOpenOption.APPEND)) {
            out.write(data);
        }
    }
}
