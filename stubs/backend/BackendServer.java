package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's backend and the CDN, which can't be had here: one HTTP server on
 * 127.0.0.1 with a free port, answering from data.json and the requests.
 * GET /media/{name}: the bytes of a media file (seeded from its name), honouring Range.
 * GET /v2/config: the app's remote config.
 */
public final class BackendServer {
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");
    private static BackendServer running;

    private final HttpServer server;
    private final JsonObject data;

    private BackendServer() throws IOException {
        try (InputStreamReader reader = new InputStreamReader(
                BackendServer.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/media/", this::media);
        server.createContext("/v2/config", exchange -> json(exchange, ok(data.get("config"))));
        server.start();
    }

    /** Starts the server once per process and points the app's hosts (URLConfig) at it. */
    public static synchronized BackendServer start() throws IOException {
        if (running == null) {
            running = new BackendServer();
            System.setProperty("backend.url", running.baseUrl());
        }
        return running;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public static byte[] mediaBytes(String name, int size) {
        byte[] bytes = new byte[size];
        new Random(name.hashCode()).nextBytes(bytes);
        return bytes;
    }

    private void media(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/media/".length());
        JsonObject media = data.getAsJsonObject("media");
        if (!media.has(name)) {
            send(exchange, 404, new byte[0], 0, 0);
            return;
        }
        byte[] body = mediaBytes(name, media.get(name).getAsInt());
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : RANGE.matcher(range);
        if (m == null || !m.matches()) {
            send(exchange, 200, body, 0, body.length);
            return;
        }
        int start = Integer.parseInt(m.group(1));
        int end = m.group(2).isEmpty() ? body.length - 1 : Math.min(Integer.parseInt(m.group(2)), body.length - 1);
        if (start > end) {
            exchange.getResponseHeaders().set("Content-Range", "bytes */" + body.length);
            send(exchange, 416, body, 0, 0);
            return;
        }
        exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + body.length);
        send(exchange, 206, body, start, end + 1 - start);
    }

    private static JsonObject ok(com.google.gson.JsonElement data) {
        JsonObject response = new JsonObject();
        response.addProperty("code", 200);
        response.addProperty("msg", "success");
        response.add("data", data);
        return response;
    }

    private static void json(HttpExchange exchange, JsonObject response) throws IOException {
        byte[] body = response.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, 200, body, 0, body.length);
    }

    private static void send(HttpExchange exchange, int code, byte[] body, int off, int len) throws IOException {
        exchange.sendResponseHeaders(code, len == 0 ? -1 : len);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body, off, len);
        }
    }
}
