// Stand-in for the maker's promotion backend (http://backend.example/service), which can't be had here: serves a data folder on 127.0.0.1.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PromotionBackend {

    private final File dataDir;
    private final List<String[]> registrations = new CopyOnWriteArrayList<String[]>();
    private HttpServer server;
    private ExecutorService executor;

    public PromotionBackend(File dataDir) {
        this.dataDir = dataDir;
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
        if (executor != null) {
            executor.shutdownNow();
        }
    }

    public List<String[]> registrations() {
        return registrations;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
            String method = ex.getRequestMethod();
            if ("GET".equals(method)) {
                serveFile(ex, path);
            } else if ("POST".equals(method) && "/store/app_list".equals(path)) {
                register(ex);
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } finally {
            ex.close();
        }
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        String rel = path.startsWith("/") ? path.substring(1) : path;
        File file = new File(dataDir, rel);
        if (!file.isFile()) {
            file = new File(dataDir, rel + ".json");
        }
        if (rel.isEmpty() || !file.isFile()) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        String name = file.getName().toLowerCase();
        byte[] body = Files.readAllBytes(file.toPath());
        String type;
        if (name.endsWith(".json")) {
            type = "application/json";
            String text = new String(body, StandardCharsets.UTF_8).replace("${base}", url());
            body = text.getBytes(StandardCharsets.UTF_8);
        } else if (name.endsWith(".png")) {
            type = "image/png";
        } else if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
            type = "image/jpeg";
        } else {
            type = "application/octet-stream";
        }
        send(ex, 200, type, body);
    }

    private void register(HttpExchange ex) throws IOException {
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        String appId = null;
        String token = null;
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String key = URLDecoder.decode(pair.substring(0, eq), "UTF-8");
            String value = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            if ("app_id".equals(key)) {
                appId = value;
            } else if ("device_token".equals(key)) {
                token = value;
            }
        }
        boolean ok = appId != null && !appId.isEmpty() && token != null && !token.isEmpty();
        if (ok) {
            registrations.add(new String[] {appId, token});
        }
        String answer = ok ? "{\"status\":true}" : "{\"status\":false}";
        send(ex, 200, "application/json", answer.getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    public static void main(String[] args) throws Exception {
        PromotionBackend backend = new PromotionBackend(new File(args[0]));
        backend.start();
        System.out.println(backend.url());
    }
}
