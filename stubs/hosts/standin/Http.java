/*
 * Part of the stand-ins for the outside hosts the app talks to (cloud REST server, token gateway,
 * identity service, weather service, the product's local Wi-Fi-setup server). Not a host itself:
 * the small HTTP layer they share, on the JDK's com.sun.net.httpserver, bound to loopback only.
 * Routes match a method and a path pattern ({name} takes one path segment); bodies are JSON (or
 * form fields); a handler answers with a status and JSON (or bytes of another type, such as an
 * image), or throws Http.Error, which becomes the error body the app's ErrorParser reads:
 * {"statusCode", "message", "key"}.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Http {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** A request as a handler sees it. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, String> query = new HashMap<>();
        public final Map<String, String> form = new HashMap<>();
        final Map<String, List<String>> headers;
        final String body;

        Request(String method, String path, String rawQuery, Map<String, List<String>> headers, String body,
                String contentType) {
            this.method = method;
            this.path = path;
            this.headers = headers;
            this.body = body;
            decode(rawQuery, query);
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                decode(body, form);
            }
        }

        private static void decode(String text, Map<String, String> into) {
            if (text == null || text.isEmpty()) {
                return;
            }
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        public String header(String name) {
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                    return e.getValue().get(0);
                }
            }
            return null;
        }

        /** The JSON body as an object; 400 when there is none or it is not an object. */
        public JsonObject json() {
            try {
                JsonElement element = body == null || body.isEmpty() ? JsonNull.INSTANCE : JsonParser.parseString(body);
                if (!element.isJsonObject()) {
                    throw new Error(400, "A JSON object body is required");
                }
                return element.getAsJsonObject();
            } catch (JsonSyntaxException e) {
                throw new Error(400, "The body is not JSON: " + e.getMessage());
            }
        }
    }

    /** An answer: a status and a JSON body (null: no body), or bytes of another content type. */
    public static final class Response {
        final int status;
        final JsonElement body;
        final String contentType;
        final byte[] bytes;

        public Response(int status, JsonElement body) {
            this(status, body, null, null);
        }

        public Response(int status, String contentType, byte[] bytes) {
            this(status, null, contentType, bytes);
        }

        private Response(int status, JsonElement body, String contentType, byte[] bytes) {
            this.status = status;
            this.body = body;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** A failure the server reports with its status. */
    public static final class Error extends RuntimeException {
        final int status;
        final String key;

        public Error(int status, String message) {
            this(status, message, "general");
        }

        public Error(int status, String message, String key) {
            super(message);
            this.status = status;
            this.key = key;
        }

        JsonObject body() {
            JsonObject body = new JsonObject();
            body.addProperty("statusCode", status);
            body.addProperty("message", status + " " + getMessage());
            body.addProperty("key", key);
            return body;
        }
    }

    public interface Handler {
        Response handle(Request request);
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final List<String> names;
        final Handler handler;

        Route(String method, String template, Handler handler) {
            this.method = method;
            this.handler = handler;
            this.names = new ArrayList<>();
            Matcher m = Pattern.compile("\\{(\\w+)}").matcher(template);
            StringBuilder regex = new StringBuilder();
            int last = 0;
            while (m.find()) {
                regex.append(Pattern.quote(template.substring(last, m.start()))).append("([^/]+)");
                names.add(m.group(1));
                last = m.end();
            }
            regex.append(Pattern.quote(template.substring(last)));
            this.pattern = Pattern.compile(regex + "/?");
        }
    }

    private final List<Route> routes = new ArrayList<>();
    private HttpServer server;
    private ExecutorService executor;

    /** Adds a route; the first one added that matches answers. */
    public void route(String method, String template, Handler handler) {
        routes.add(new Route(method, template, handler));
    }

    /** Starts on 127.0.0.1 at the given port (0: any free port) and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-http");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::exchange);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    private void exchange(HttpExchange exchange) throws IOException {
        Response response;
        try {
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            String path = exchange.getRequestURI().getRawPath();
            response = dispatch(exchange.getRequestMethod(), path, exchange.getRequestURI().getRawQuery(),
                    exchange.getRequestHeaders(), body, exchange.getRequestHeaders().getFirst("Content-Type"));
        } catch (Error e) {
            response = new Response(e.status, e.body());
        } catch (RuntimeException e) {
            response = new Response(500, new Error(500, String.valueOf(e)).body());
        }
        byte[] bytes = response.bytes != null ? response.bytes
                : response.body == null ? new byte[0] : GSON.toJson(response.body).getBytes(StandardCharsets.UTF_8);
        if (response.bytes != null) {
            exchange.getResponseHeaders().set("Content-Type", response.contentType);
        } else if (response.body != null) {
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(response.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Response dispatch(String method, String rawPath, String rawQuery, Map<String, List<String>> headers,
                              String body, String contentType) {
        String path = URLDecoder.decode(rawPath.replace("+", "%2B"), StandardCharsets.UTF_8);
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(path);
            if (!m.matches()) {
                continue;
            }
            pathKnown = true;
            if (!route.method.equals(method)) {
                continue;
            }
            Request request = new Request(method, path, rawQuery, headers, body, contentType);
            for (int i = 0; i < route.names.size(); i++) {
                request.params.put(route.names.get(i), m.group(i + 1));
            }
            return route.handler.handle(request);
        }
        throw pathKnown ? new Error(405, method + " is not allowed on " + path) : new Error(404, "No such resource: " + path);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static Response ok(JsonElement body) {
        return new Response(200, body);
    }

    /** Reads a string field, or null when it is absent or JSON null. */
    public static String str(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    public static Boolean bool(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsBoolean();
    }

    /** Copies every field of from onto into, objects merged field by field. */
    public static void merge(JsonObject into, JsonObject from) {
        for (Map.Entry<String, JsonElement> e : from.entrySet()) {
            JsonElement old = into.get(e.getKey());
            if (old != null && old.isJsonObject() && e.getValue().isJsonObject()) {
                merge(old.getAsJsonObject(), e.getValue().getAsJsonObject());
            } else if (!e.getValue().isJsonNull()) {
                into.add(e.getKey(), e.getValue().deepCopy());
            }
        }
    }
}
