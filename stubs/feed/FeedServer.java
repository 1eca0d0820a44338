/*
 * Stand-in for the app feed server that the main screen (homeUrl, /home/apphome.php) and the back
 * screen (newUpdatedUrl, /feed/newupdated.php; popularUrl, /feed/toppopular.php) POST to with the
 * form field "packagename". The real server cannot be reached, so this one answers those three
 * paths on 127.0.0.1 with the {"data":[{"AppName","PkgName","AppIcon"},...]} lists kept in
 * stubs/feed/apps.json, read relative to the working directory (Maven runs in the project root).
 */
package feed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedServer {
    static final String DATA_FILE = "stubs/feed/apps.json";

    private HttpServer server;
    private JSONObject feeds;

    /**
     * Loads apps.json and starts listening on an ephemeral port. Returns the base URL, such as
     * "http://127.0.0.1:PORT", to which the feed paths are appended.
     */
    public String start() throws IOException {
        try {
            feeds = new JSONObject(new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException("bad " + DATA_FILE, e);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (InputStream body = exchange.getRequestBody()) {
            body.readAllBytes();
        }
        String path = exchange.getRequestURI().getPath();
        JSONObject feed = feeds.optJSONObject(path);
        if (feed == null) {
            exchange.sendResponseHeaders(404, -1);
        } else if (!"POST".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(405, -1);
        } else {
            byte[] bytes = feed.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }
}
