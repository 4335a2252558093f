/*
 * Stand-in for the app's own REST backend (test/dev use only).
 * ApiCall: one request as the handlers see it, plus the JSON envelopes the app reads
 * (BaseResult{code, data, error, msg, success} and PageDataResult{code, msg, rows, total}).
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class ApiCall {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** A failure the app should see as a BaseResult with this code and message. */
    static final class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    final HttpExchange exchange;
    final String method;
    /** Request path without leading slash and without query, e.g. "auth/app/logout". */
    final String path;
    final Map<String, String> pathVars = new HashMap<>();
    /** "http://host:port/" as the client reached this server. */
    final String baseUrl;
    private final Map<String, String> query;
    private byte[] body;
    private Map<String, String> bodyParams;
    Store.User user;
    boolean sent;

    ApiCall(HttpExchange exchange, int port) {
        this.exchange = exchange;
        this.method = exchange.getRequestMethod().toUpperCase();
        // toString keeps a request line like "//chat/im/x" whole (getRawPath would read "chat" as a host)
        String raw = exchange.getRequestURI().isAbsolute()
                ? exchange.getRequestURI().getRawPath() : exchange.getRequestURI().toString();
        int cut = raw.indexOf('?');
        if (cut >= 0) raw = raw.substring(0, cut);
        while (raw.startsWith("/")) raw = raw.substring(1);
        this.path = raw;
        this.query = parseForm(exchange.getRequestURI().getRawQuery());
        String host = exchange.getRequestHeaders().getFirst("Host");
        this.baseUrl = "http://" + (host == null || host.isBlank() ? "127.0.0.1:" + port : host) + "/";
    }

    /** The token the app sends as "Authorization: <token>" (a "Bearer " prefix is tolerated). */
    String token() {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth == null || auth.isBlank()) return null;
        auth = auth.trim();
        return auth.regionMatches(true, 0, "Bearer ", 0, 7) ? auth.substring(7).trim() : auth;
    }

    byte[] body() throws IOException {
        if (body == null) body = exchange.getRequestBody().readAllBytes();
        return body;
    }

    String contentType() {
        String ct = exchange.getRequestHeaders().getFirst("Content-Type");
        return ct == null ? "" : ct;
    }

    /** A named value from the path, the JSON or form body, or the query string, in that order. */
    String param(String name) throws IOException {
        String v = pathVars.get(name);
        if (v != null) return v;
        v = bodyParams().get(name);
        return v != null ? v : query.get(name);
    }

    /** Like param, but a missing or blank value fails with msg. */
    String require(String name, String msg) throws IOException {
        String v = param(name);
        if (v == null || v.isBlank()) throw new ApiError(500, msg);
        return v.trim();
    }

    int requireInt(String name) throws IOException {
        String v = require(name, "缺少参数 " + name);
        try {
            return (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            throw new ApiError(500, "参数格式错误: " + name);
        }
    }

    private Map<String, String> bodyParams() throws IOException {
        if (bodyParams != null) return bodyParams;
        bodyParams = new HashMap<>();
        byte[] b = body();
        String text = new String(b, StandardCharsets.UTF_8).trim();
        if (contentType().startsWith("application/x-www-form-urlencoded")) {
            bodyParams = parseForm(text);
        } else if (text.startsWith("{")) {
            JsonObject o = JsonParser.parseString(text).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                JsonElement v = e.getValue();
                if (v.isJsonNull()) continue;
                bodyParams.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        }
        return bodyParams;
    }

    static Map<String, String> parseForm(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    /** The app's BaseResult: code 200 means ok. */
    record BaseResult(int code, Object data, boolean error, String msg, boolean success) {}

    /** The app's PageDataResult, for paged lists. */
    record PageDataResult(int code, String msg, List<?> rows, int total) {}

    static BaseResult ok(Object data) {
        return new BaseResult(200, data, false, "操作成功", true);
    }

    static BaseResult fail(int code, String msg) {
        return new BaseResult(code, null, true, msg, false);
    }

    static PageDataResult page(List<?> rows, int total) {
        return new PageDataResult(200, "查询成功", rows, total);
    }

    void sendJson(int status, Object value) throws IOException {
        send(status, "application/json; charset=utf-8", GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
    }

    void send(int status, String contentType, byte[] bytes) throws IOException {
        sent = true;
        exchange.getResponseHeaders().set("Content-Type", contentType);
        boolean head = method.equals("HEAD");
        exchange.sendResponseHeaders(status, head ? -1 : bytes.length == 0 ? -1 : bytes.length);
        if (!head && bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}
