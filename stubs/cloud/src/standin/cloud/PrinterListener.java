/*
 * Cloud stand-in: the LAN kitchen printer of the seed data (Printer.ipAddr 127.0.0.1, port 9100,
 * the port of the app's LAN printing). Accepts TCP connections, sends nothing back, keeps each
 * connection open until the app closes it and appends every byte it receives to
 *   <state>/printer/<port>-<n>.bin   (one file per connection that sent data)
 *   <state>/printer/<port>-all.bin   (everything, in arrival order)
 * so a run can read the ESC/POS bytes of each ticket.
 * A test can switch the printer off and on, as staff do, by calling the stand-in directly:
 *   GET /control/printer?online=0   open connections drop and the port refuses new ones (the printer is off)
 *   GET /control/printer?online=1   it listens again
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

final class PrinterListener implements Proxy.Handler {

    private final int port;
    private final Path dir;
    private final AtomicInteger connections = new AtomicInteger();
    private ServerSocket server;
    private final java.util.Set<Socket> open = java.util.concurrent.ConcurrentHashMap.newKeySet();

    PrinterListener(int port, Path stateDir) {
        this.port = port;
        this.dir = stateDir.resolve("printer");
    }

    synchronized void start() throws IOException {
        Files.createDirectories(dir);
        if (server != null) {
            return;
        }
        final ServerSocket listening = new ServerSocket();
        listening.setReuseAddress(true);
        listening.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
        server = listening;
        Thread t = new Thread(() -> {
            while (!listening.isClosed()) {
                try {
                    Socket s = listening.accept();
                    open.add(s);
                    int n = connections.incrementAndGet();
                    Thread c = new Thread(() -> receive(s, n), "printer-" + n);
                    c.setDaemon(true);
                    c.start();
                } catch (IOException e) {
                    if (!listening.isClosed()) {
                        System.err.println("cloud stand-in printer: accept failed: " + e);
                    }
                }
            }
        }, "printer-accept");
        t.start();
    }

    private synchronized void stop() throws IOException {
        if (server != null) {
            server.close();
            server = null;
        }
        for (Socket s : open) {
            s.close();
        }
        open.clear();
    }

    @Override
    public Http.Response handle(Http.Request req) throws Exception {
        if (!req.path.endsWith("/control/printer")) {
            return null;
        }
        boolean online = !"0".equals(req.params().getOrDefault("online", "1"));
        if (online) {
            start();
        } else {
            stop();
        }
        return Http.Response.json(200, "{\"status\":\"0\",\"online\":" + online + "}");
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
        } finally {
            open.remove(socket);
        }
    }

    private static void append(Path file, byte[] data) throws IOException {
        try (OutputStream out = Files.newOutputStream(file, StandardOpenOption.CREATE, StandardOpenOption.APPEND)) {
            out.write(data);
        }
    }
}
