/*
 * Cloud stand-in: entry point. Starts the proxy that stands in for every cloud host the app
 * calls, and the LAN printer listener, over the seed data of stubs/cloud/seed.
 *
 *   java -cp <classes>:<gson.jar> standin.cloud.Main
 *        [--port 18980] [--printer-port 9100] [--seed stubs/cloud/seed]
 *        [--state target/cloud-state] [--keystore target/cloud/cloud-keystore.p12] [--storepass changeit]
 *        [--parent PID: exit when that process ends]
 *
 * The app's JVM reaches it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>
 * -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=<port> and trusts its certificate with
 * -Djavax.net.ssl.trustStore=<truststore>. Prints one "ready" line when both ports listen.
 */
package standin.cloud;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Main {

    private Main() {
    }

    public static void main(String[] args) throws Exception {
        int port = 18980;
        int printerPort = 9100;
        Path seed = Path.of("stubs/cloud/seed");
        Path state = Path.of("target/cloud-state");
        Path keystore = Path.of("target/cloud/cloud-keystore.p12");
        String storepass = "changeit";
        long parent = -1;
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--port": port = Integer.parseInt(args[i + 1]); break;
                case "--printer-port": printerPort = Integer.parseInt(args[i + 1]); break;
                case "--seed": seed = Path.of(args[i + 1]); break;
                case "--state": state = Path.of(args[i + 1]); break;
                case "--keystore": keystore = Path.of(args[i + 1]); break;
                case "--storepass": storepass = args[i + 1]; break;
                case "--parent": parent = Long.parseLong(args[i + 1]); break;
                default: throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }

        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keystore)) {
            ks.load(in, storepass.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, storepass.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        Store store = new Store(seed, state);
        // the seed's LAN printer is the printer listener of this run
        for (com.google.gson.JsonElement printer : store.list("printers", "printer")) {
            printer.getAsJsonObject().addProperty("port", String.valueOf(printerPort));
        }
        PrinterListener printer = new PrinterListener(printerPort, state);
        List<Proxy.Handler> handlers = List.of(new PayGateway(store), new MemberCloud(store),
                new SupplyCloud(store), printer, new CashierCloud(store));
        new Proxy(port, ssl, store, handlers).start();
        printer.start();
        System.out.println("cloud stand-in ready: proxy 127.0.0.1:" + port + ", printer 127.0.0.1:" + printerPort
                + ", state " + state.toAbsolutePath());
        System.out.flush();
        if (parent > 0) {
            // started by the build: it ends with the build that started it
            ProcessHandle.of(parent).ifPresentOrElse(p -> p.onExit().thenRun(() -> System.exit(0)), () -> System.exit(0));
        }
    }
}
