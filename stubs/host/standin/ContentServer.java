// Stand-in for the app's content server (media-host.example, tunes-api.example and
// ringtone-data.example), which can't be had here. It serves the lists from a folder of sound
// files (stubs/content), over http on port 80 and https on port 443 of 127.0.0.1; the tests point
// those host names here with the hosts file stubs/hosts.
//   POST /app/app/JustCallPopular                       files of app/images/JustCallPopular
//   POST /app/app/SetCallerTuneCatCallerInfo            folders of app/images/JustCallCallerTuneLatest
//   POST /app/app/JustCallTuneData.php?catname=NAME     files of app/images/JustCallCallerTuneLatest/NAME
//   POST /app/app/JustCallSubCatData.php?catname=NAME   files of app/images/JustCallcategorycallertuneLatest/NAME
//   GET  /app/images/...                                the file itself
// Each list answers {"data":[...]}: a file's URL, on the host and scheme it was asked on, or a
// folder's name. A name with no folder answers an empty list.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ContentServer {

    private static boolean started;

    private final File root;

    ContentServer(File root) {
        this.root = root;
    }

    /** Runs the stand-in alone: java -cp target/test-classes standin.ContentServer [folder]. */
    public static void main(String[] args) throws Exception {
        start(new File(args.length > 0 ? args[0] : "stubs/content"), new File("target/stubs/keystore.p12"));
        System.out.println("Content server stand-in on http://127.0.0.1:80 and https://127.0.0.1:443");
        Thread.currentThread().join();
    }

    /** Starts the stand-in for the tests, once a JVM. */
    public static synchronized void startForTests() throws Exception {
        if (!started) {
            try {
                start(new File("stubs/content"), new File("target/stubs/keystore.p12"));
            } catch (BindException e) {
                // Already serving, started by another class loader of this JVM.
            }
            started = true;
        }
    }

    static void start(File root, File keystore) throws Exception {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        ContentServer server = new ContentServer(root);

        HttpServer http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
        http.createContext("/", exchange -> server.handle(exchange, "http"));
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();

        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keystore)) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", exchange -> server.handle(exchange, "https"));
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();
    }

    private void handle(HttpExchange exchange, String scheme) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String base = scheme + "://" + exchange.getRequestHeaders().getFirst("Host") + "/app/images/";
            if (path.startsWith("/app/images/")) {
                File file = new File(root, path.substring(1));
                if (file.isFile()) {
                    send(exchange, HttpURLConnection.HTTP_OK, Files.readAllBytes(file.toPath()));
                } else {
                    send(exchange, HttpURLConnection.HTTP_NOT_FOUND, new byte[0]);
                }
            } else if (path.equals("/app/app/JustCallPopular")) {
                sendList(exchange, files(base, "JustCallPopular"));
            } else if (path.equals("/app/app/SetCallerTuneCatCallerInfo")) {
                sendList(exchange, folders("JustCallCallerTuneLatest"));
            } else if (path.equals("/app/app/JustCallTuneData.php")) {
                sendList(exchange, files(base, "JustCallCallerTuneLatest/" + catname(exchange)));
            } else if (path.equals("/app/app/JustCallSubCatData.php")) {
                sendList(exchange, files(base, "JustCallcategorycallertuneLatest/" + catname(exchange)));
            } else {
                send(exchange, HttpURLConnection.HTTP_NOT_FOUND, new byte[0]);
            }
        } finally {
            exchange.close();
        }
    }

    private static String catname(HttpExchange exchange) {
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("catname=")) {
                return URLDecoder.decode(pair.substring(8), StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    private String[] files(String base, String folder) {
        String[] names = sorted(new File(root, "app/images/" + folder).listFiles(File::isFile));
        for (int i = 0; i < names.length; i++) {
            names[i] = base + folder + "/" + names[i];
        }
        return names;
    }

    private String[] folders(String folder) {
        return sorted(new File(root, "app/images/" + folder).listFiles(File::isDirectory));
    }

    private static String[] sorted(File[] files) {
        String[] names = files == null ? new String[0] : Arrays.stream(files).map(File::getName).toArray(String[]::new);
        Arrays.sort(names);
        return names;
    }

    private static void sendList(HttpExchange exchange, String[] items) throws IOException {
        StringBuilder json = new StringBuilder("{\"data\":[");
        for (int i = 0; i < items.length; i++) {
            json.append(i == 0 ? "\"" : ",\"").append(items[i].replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        send(exchange, HttpURLConnection.HTTP_OK, json.append("]}").toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
