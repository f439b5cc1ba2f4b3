// Stand-in for the app's two remote hosts (feedback.example and the ad host), written here
// for tests; not the real thing. JDK only. The app reaches it as an HTTP proxy
// (http.proxyHost=127.0.0.1, http.proxyPort=getPort()), so request URIs may be absolute;
// only the path is used. POST /feedbackserver/feedback.jsp records the form fields and
// answers "ok"; GET on any other path serves a file from the data folder, or 404.
// The data folder (default stubs/server/data) holds made-up stand-in data, not real ads.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public class StandInServer {
    public static final String FEEDBACK_PATH = "/feedbackserver/feedback.jsp";
    public static final String DEFAULT_DATA_DIR = "stubs/server/data";

    private final HttpServer server;
    private final Path dataDir;
    private final List<Map<String, String>> feedbackPosts = new CopyOnWriteArrayList<>();
    private final List<String> requestedPaths = new CopyOnWriteArrayList<>();

    /** Starts on the given loopback port (0 picks a free one), serving files from dataDir. */
    public StandInServer(int port, Path dataDir) throws IOException {
        this.dataDir = dataDir.toAbsolutePath().normalize();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    /** Starts with the default data folder, resolved against the working directory. */
    public static StandInServer start(int port) throws IOException {
        return new StandInServer(port, Paths.get(DEFAULT_DATA_DIR));
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Form fields of each feedback POST received so far, oldest first (a snapshot). */
    public List<Map<String, String>> getFeedbackPosts() {
        return Collections.unmodifiableList(new ArrayList<>(feedbackPosts));
    }

    /** Paths of every request received so far, e.g. "/as/img/ad_red.png" (a snapshot). */
    public List<String> getRequestedPaths() {
        return Collections.unmodifiableList(new ArrayList<>(requestedPaths));
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path == null || path.isEmpty()) path = "/";
            requestedPaths.add(path);
            String method = ex.getRequestMethod();
            if (FEEDBACK_PATH.equals(path) && "POST".equalsIgnoreCase(method)) {
                String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
                feedbackPosts.add(Collections.unmodifiableMap(parseForm(body)));
                send(ex, 200, "text/plain; charset=utf-8", "ok".getBytes(StandardCharsets.UTF_8));
            } else if ("GET".equalsIgnoreCase(method) || "HEAD".equalsIgnoreCase(method)) {
                Path file = dataDir.resolve(path.substring(1)).normalize();
                if (!file.startsWith(dataDir) || !Files.isRegularFile(file)) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    String type = path.endsWith(".png") ? "image/png" : "application/octet-stream";
                    send(ex, 200, type, Files.readAllBytes(file));
                }
            } else {
                send(ex, 405, "text/plain", "method not allowed".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return fields;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(code, head ? -1 : body.length);
        if (!head) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }

    /** Usage: StandInServer [port] [dataDir]. Prints the port, runs until killed. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Path data = Paths.get(args.length > 1 ? args[1] : DEFAULT_DATA_DIR);
        StandInServer s = new StandInServer(port, data);
        System.out.println(s.getPort());
        System.out.flush();
    }
}
