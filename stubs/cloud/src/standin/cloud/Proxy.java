/*
 * Cloud stand-in: the listening side. The app's JVM sends every HTTP request here as a proxy
 * request (http.proxyHost/Port) and every HTTPS request as CONNECT (https.proxyHost/Port); a
 * CONNECT is answered "200" and the tunnel is then served with TLS using the keystore made by
 * keytool at build time. Requests are answered by the cloud handlers, whatever host they name.
 * Requests for private LAN addresses (the app's own LAN server, 192.168.x.x:8080) are relayed to
 * the same port on 127.0.0.1, so nothing leaves this machine.
 */
package standin.cloud;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

final class Proxy {

    /** One area of the cloud; answers null for paths that are not its own. */
    interface Handler {
        Http.Response handle(Http.Request req) throws Exception;
    }

    private final int port;
    private final SSLContext ssl;
    private final Store store;
    private final List<Handler> handlers;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "cloud-conn");
        t.setDaemon(true);
        return t;
    });

    Proxy(int port, SSLContext ssl, Store store, List<Handler> handlers) {
        this.port = port;
        this.ssl = ssl;
        this.store = store;
        this.handlers = handlers;
    }

    void start() throws IOException {
        ServerSocket server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
        Thread t = new Thread(() -> {
            while (true) {
                try {
                    Socket s = server.accept();
                    pool.execute(() -> serve(s));
                } catch (IOException e) {
                    System.err.println("cloud stand-in: accept failed: " + e);
                }
            }
        }, "cloud-accept");
        t.start();
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream raw = s.getInputStream();
            String first = Http.readLine(raw);
            if (first == null) {
                return;
            }
            String[] parts = first.split(" ");
            if (parts.length >= 2 && parts[0].equalsIgnoreCase("CONNECT")) {
                Http.Request dummy = new Http.Request();
                Http.readHeaders(raw, dummy.headers);
                Http.setAuthority(dummy, parts[1], 443);
                OutputStream out = s.getOutputStream();
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                SSLSocket tls = (SSLSocket) ssl.getSocketFactory().createSocket(s, dummy.host, dummy.port, true);
                tls.setUseClientMode(false);
                tls.startHandshake();
                InputStream in = new BufferedInputStream(tls.getInputStream());
                serveRequests(in, tls.getOutputStream(), Http.readLine(in), "https", dummy.host, dummy.port);
            } else {
                serveRequests(new BufferedInputStream(raw), s.getOutputStream(), first, "http", null, 0);
            }
        } catch (Exception e) {
            if (!(e instanceof java.net.SocketException) && !(e instanceof javax.net.ssl.SSLException)) {
                System.err.println("cloud stand-in: connection failed: " + e);
            }
        }
    }

    private void serveRequests(InputStream in, OutputStream out, String line, String scheme,
                               String tunnelHost, int tunnelPort) throws IOException {
        while (line != null) {
            if (line.isEmpty()) {
                line = Http.readLine(in);
                continue;
            }
            String[] parts = line.split(" ");
            Http.Request req = new Http.Request();
            req.method = parts[0].toUpperCase(Locale.ROOT);
            req.target = parts.length > 1 ? parts[1] : "/";
            Http.readHeaders(in, req.headers);
            req.scheme = scheme;
            if (tunnelHost != null) {
                req.host = tunnelHost;
                req.port = tunnelPort;
            }
            Http.splitTarget(req, req.target);
            if (req.host.isEmpty() && !req.header("host").isEmpty()) {
                Http.setAuthority(req, req.header("host"), 80);
            }
            req.body = Http.readBody(in, req.headers, out);
            boolean close = "close".equalsIgnoreCase(req.header("connection"))
                    || "close".equalsIgnoreCase(req.header("proxy-connection"));

            if (scheme.equals("http") && isLanAddress(req.host)) {
                relayToLocal(req, out);
                return;
            }
            Http.Response resp = dispatch(req);
            Http.write(out, resp, close);
            store.log(req, resp);
            if (close) {
                return;
            }
            line = Http.readLine(in);
        }
    }

    private Http.Response dispatch(Http.Request req) {
        try {
            for (Handler h : handlers) {
                Http.Response r;
                synchronized (store) {
                    r = h.handle(req);
                }
                if (r != null) {
                    return r;
                }
            }
            return Http.Response.json(404, "{\"status\":\"404\",\"msg\":\"no such path: " + req.path.replace("\"", "") + "\"}");
        } catch (Exception e) {
            e.printStackTrace();
            return Http.Response.json(500, "{\"status\":\"500\",\"msg\":\"" + String.valueOf(e.getMessage()).replace("\"", "'") + "\"}");
        }
    }

    /** IPv4 literals of private networks: the app's LAN peers. */
    static boolean isLanAddress(String host) {
        if (!host.matches("\\d{1,3}(\\.\\d{1,3}){3}")) {
            return false;
        }
        String[] o = host.split("\\.");
        int a = Integer.parseInt(o[0]);
        int b = Integer.parseInt(o[1]);
        return a == 10 || (a == 192 && b == 168) || (a == 172 && b >= 16 && b <= 31);
    }

    /** Sends the request to 127.0.0.1 on the same port and copies the answer back, then closes. */
    private void relayToLocal(Http.Request req, OutputStream out) throws IOException {
        try (Socket up = new Socket()) {
            up.connect(new InetSocketAddress("127.0.0.1", req.port), 5000);
            up.setSoTimeout(60000);
            StringBuilder head = new StringBuilder();
            head.append(req.method).append(' ').append(req.path).append(req.query.isEmpty() ? "" : "?" + req.query).append(" HTTP/1.1\r\n");
            for (Map.Entry<String, String> h : req.headers.entrySet()) {
                String k = h.getKey();
                if (k.equals("connection") || k.equals("proxy-connection") || k.equals("transfer-encoding")
                        || k.equals("content-length") || k.equals("expect")) {
                    continue;
                }
                head.append(k).append(": ").append(h.getValue()).append("\r\n");
            }
            head.append("content-length: ").append(req.body.length).append("\r\n");
            head.append("connection: close\r\n\r\n");
            OutputStream upOut = up.getOutputStream();
            upOut.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
            upOut.write(req.body);
            upOut.flush();
            InputStream upIn = up.getInputStream();
            ByteArrayOutputStream copy = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = upIn.read(buf)) > 0) {
                out.write(buf, 0, n);
                copy.write(buf, 0, n);
            }
            out.flush();
            Http.Response logged = Http.Response.bytes("relayed", copy.toByteArray());
            store.log(req, logged);
        } catch (IOException e) {
            Http.Response resp = Http.Response.json(502, "{\"status\":\"502\",\"msg\":\"LAN peer 127.0.0.1:" + req.port + " not reachable\"}");
            Http.write(out, resp, true);
            store.log(req, resp);
        }
    }
}
