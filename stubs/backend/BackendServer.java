package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's backend and its media CDN, which can't be had here: one HTTP server on
 * 127.0.0.1 with a free port. Its answers are computed from data.json and the requests; what the
 * app changes (likes, upvotes, scores, devices) is kept in memory. "{base}" in the data becomes
 * this server's address. The endpoints live in the *Endpoints classes beside it.
 */
public final class BackendServer {
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");
    private static BackendServer running;

    final JsonObject data;
    private final HttpServer server;
    private final List<Route> routes = new ArrayList<>();
    private final Map<String, Answer> overrides = new ConcurrentHashMap<>();
    /** Every API request received, for tests to read. */
    public final List<Call> received = Collections.synchronizedList(new ArrayList<>());

    /** One request: the path's groups, its query and form parameters. */
    public static final class Call {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        final Matcher match;

        Call(String method, String path, Map<String, String> params, Matcher match) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.match = match;
        }

        public String group(int i) {
            return match.group(i);
        }

        public int intGroup(int i) {
            return Integer.parseInt(match.group(i));
        }

        public String param(String name) {
            return params.get(name);
        }

        public int intParam(String name, int defaultValue) {
            String value = params.get(name);
            return value == null || value.isEmpty() ? defaultValue : Integer.parseInt(value);
        }
    }

    /** The answer to a call: a BaseResponse, or an HTTP error status. */
    public static final class Answer {
        final int status;
        final JsonObject body;

        private Answer(int status, JsonObject body) {
            this.status = status;
            this.body = body;
        }

        public static Answer ok(Object data) {
            return of(200, "success", data);
        }

        public static Answer of(int code, String message, Object data) {
            JsonObject body = new JsonObject();
            body.addProperty("code", code);
            body.addProperty("message", message);
            body.add("data", data instanceof JsonElement ? (JsonElement) data : new Gson().toJsonTree(data));
            return new Answer(200, body);
        }

        public static Answer httpError(int status) {
            return new Answer(status, null);
        }
    }

    interface Handler {
        Answer handle(Call call);
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;

        Route(String method, String regex, Handler handler) {
            this.method = method;
            this.pattern = Pattern.compile(regex);
            this.handler = handler;
        }
    }

    private BackendServer() throws IOException {
        try (InputStreamReader reader = new InputStreamReader(
                BackendServer.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/media/", this::media);
        server.createContext("/", this::api);
        route("GET", "/v2/config", call -> Answer.ok(data.get("config")));
        VideoEndpoints videos = new VideoEndpoints(this);
        new HomeEndpoints(this, videos);
        new SquareEndpoints(this);
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
    }

    /** Starts the server once per class loader and points the app's hosts (URLConfig) at it. */
    public static synchronized BackendServer start() throws IOException {
        if (running == null) {
            running = new BackendServer();
        }
        System.setProperty("backend.url", running.baseUrl());
        return running;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    void route(String method, String regex, Handler handler) {
        routes.add(new Route(method, regex, handler));
    }

    /** The calls received so far to method and path. */
    public List<Call> calls(String method, String path) {
        List<Call> result = new ArrayList<>();
        synchronized (received) {
            for (Call call : received) {
                if (call.method.equals(method) && call.path.equals(path)) {
                    result.add(call);
                }
            }
        }
        return result;
    }

    /** A test's own call: method and path get this answer until it is called with null. */
    public void override(String method, String path, Answer answer) {
        if (answer == null) overrides.remove(method + " " + path); else overrides.put(method + " " + path, answer);
    }

    private void api(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        for (Route route : routes) {
            Matcher match = route.pattern.matcher(path);
            if (route.method.equals(method) && match.matches()) {
                Call call = new Call(method, path, params, match);
                received.add(call);
                Answer answer = overrides.get(method + " " + path);
                try {
                    if (answer == null) answer = route.handler.handle(call);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    answer = Answer.httpError(500);
                }
                if (answer.body == null) {
                    send(exchange, answer.status, new byte[0], 0, 0);
                } else {
                    byte[] body = answer.body.toString().replace("{base}", baseUrl()).getBytes(StandardCharsets.UTF_8);
                    exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                    send(exchange, answer.status, body, 0, body.length);
                }
                return;
            }
        }
        send(exchange, 404, new byte[0], 0, 0);
    }

    private static void parseForm(String text, Map<String, String> params) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    public static byte[] mediaBytes(String name, int size) {
        byte[] bytes = new byte[size];
        new Random(name.hashCode()).nextBytes(bytes);
        return bytes;
    }

    private void media(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/media/".length());
        JsonObject media = data.getAsJsonObject("media");
        if (name.endsWith(".png")) {
            byte[] png = picture(name);
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            send(exchange, 200, png, 0, png.length);
            return;
        }
        if (!media.has(name)) {
            send(exchange, 404, new byte[0], 0, 0);
            return;
        }
        byte[] body = mediaBytes(name, media.get(name).getAsInt());
        if (exchange.getRequestMethod().equals("HEAD")) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            return;
        }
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

    private static byte[] picture(String name) throws IOException {
        System.setProperty("java.awt.headless", "true");
        BufferedImage image = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.45f, 0.85f));
        g.fillRect(0, 0, 320, 180);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, byte[] body, int off, int len) throws IOException {
        exchange.sendResponseHeaders(code, len == 0 ? -1 : len);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body, off, len);
        }
    }
}
