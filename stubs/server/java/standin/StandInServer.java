// Stand-in for the maker's web server (JalriRiaAPI and the update check): answers from the files of
// its data folder, on 127.0.0.1. Run alone: java standin.StandInServer <port> <data folder>
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Routes: POST /api/wallpapers lists the images of data/wallpapers; POST /api/config answers
 * data/config.json; GET /api/update_check.json answers data/update_check.json; GET /images/path
 * serves data/path. In the JSON files {base} stands for the server's own address.
 */
public class StandInServer {

    private final HttpServer server;
    private final File dataDir;

    private StandInServer(HttpServer server, File dataDir) {
        this.server = server;
        this.dataDir = dataDir;
    }

    /**
     * Starts answering at once; port 0 takes any free port.
     */
    public static StandInServer start(int port, File dataDir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        final StandInServer standIn = new StandInServer(server, dataDir);
        server.createContext("/api/wallpapers", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                standIn.answerWallpapers(exchange);
            }
        });
        server.createContext("/api/config", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                standIn.answerJsonFile(exchange, "POST", "config.json");
            }
        });
        server.createContext("/api/update_check.json", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                standIn.answerJsonFile(exchange, "GET", "update_check.json");
            }
        });
        server.createContext("/images/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                standIn.answerImage(exchange);
            }
        });
        server.start();
        return standIn;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The request (package name, screen size) changes nothing: every image is listed, and its one
     * file serves as thumbnail, preview and full image.
     */
    private void answerWallpapers(HttpExchange exchange) throws IOException {
        if (!readRequest(exchange, "POST")) {
            return;
        }
        File[] files = new File(dataDir, "wallpapers").listFiles();
        if (files == null) {
            files = new File[0];
        }
        Arrays.sort(files);
        StringBuilder json = new StringBuilder("{\"wallpapers\":[");
        String separator = "";
        for (File file : files) {
            if (contentType(file.getName()).startsWith("image/")) {
                String url = quote(getBaseUrl() + "images/wallpapers/" + file.getName());
                json.append(separator).append("{\"thumbnail_url\":").append(url)
                        .append(",\"prev_url\":").append(url)
                        .append(",\"full_url\":").append(url).append('}');
                separator = ",";
            }
        }
        json.append("]}");
        send(exchange, 200, "application/json", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void answerJsonFile(HttpExchange exchange, String method, String name) throws IOException {
        if (!readRequest(exchange, method)) {
            return;
        }
        String json = new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
        json = json.replace("{base}", getBaseUrl());
        send(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    private void answerImage(HttpExchange exchange) throws IOException {
        if (!readRequest(exchange, "GET")) {
            return;
        }
        String path = exchange.getRequestURI().getPath().substring("/images/".length());
        File file = new File(dataDir, path);
        // Only files inside the data folder are served.
        if (!file.isFile() || !file.getCanonicalPath().startsWith(dataDir.getCanonicalPath() + File.separator)) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
    }

    /**
     * Reads the request body, which no route uses, and answers 405 to any other method.
     */
    private static boolean readRequest(HttpExchange exchange, String method) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            body.write(buffer, 0, n);
        }
        if (!exchange.getRequestMethod().equals(method)) {
            send(exchange, 405, "text/plain", ("use " + method).getBytes(StandardCharsets.UTF_8));
            return false;
        }
        return true;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static String contentType(String name) {
        String lower = name.toLowerCase();
        if (lower.endsWith(".png")) {
            return "image/png";
        } else if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (lower.endsWith(".json")) {
            return "application/json";
        }
        return "application/octet-stream";
    }

    private static String quote(String text) {
        StringBuilder quoted = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                quoted.append('\\').append(c);
            } else if (c < 0x20) {
                quoted.append(String.format("\\u%04x", (int) c));
            } else {
                quoted.append(c);
            }
        }
        return quoted.append('"').toString();
    }

    /**
     * Arguments: port (default 8000) and data folder (default stubs/server/data).
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8000;
        File dataDir = new File(args.length > 1 ? args[1] : "stubs/server/data");
        StandInServer server = start(port, dataDir);
        System.out.println("Stand-in server at " + server.getBaseUrl() + " serving " + dataDir.getAbsolutePath());
    }
}
