// Part of the stand-in for the app's backend (stubs/server): one incoming request.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** A request as the handlers see it: method, path, parameters, headers and body. */
public final class Request {

    private final String method;
    private final String path;
    private final Map<String, String> pathParams;
    private final Map<String, String> query;
    private final Map<String, String> form;
    private final Headers headers;
    private final String body;
    private JsonElement json;

    Request(HttpExchange exchange, Map<String, String> pathParams) throws IOException {
        this.method = exchange.getRequestMethod();
        this.path = exchange.getRequestURI().getPath();
        this.pathParams = pathParams;
        this.headers = exchange.getRequestHeaders();
        try (InputStream in = exchange.getRequestBody()) {
            this.body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        this.query = parseUrlEncoded(exchange.getRequestURI().getRawQuery());
        String contentType = header("Content-Type");
        boolean isForm = contentType != null && contentType.toLowerCase().contains("application/x-www-form-urlencoded");
        this.form = isForm ? parseUrlEncoded(body) : Map.of();
    }

    public String method() {
        return method;
    }

    /** The decoded request path, e.g. "/m/login/". */
    public String path() {
        return path;
    }

    /** The value of a {name} segment of the route's pattern, or null. */
    public String path(String name) {
        return pathParams.get(name);
    }

    /**
     * A parameter from the query string, else from a form-urlencoded body, else from a JSON object
     * body (non-string JSON values come back as their JSON text). Null when absent.
     */
    public String param(String name) {
        if (query.containsKey(name)) {
            return query.get(name);
        }
        if (form.containsKey(name)) {
            return form.get(name);
        }
        JsonElement json = json();
        if (json.isJsonObject() && json.getAsJsonObject().has(name)) {
            JsonElement value = json.getAsJsonObject().get(name);
            if (value.isJsonNull()) {
                return null;
            }
            return value.isJsonPrimitive() ? value.getAsString() : value.toString();
        }
        return null;
    }

    /** The first value of a header (case-insensitive name), or null. */
    public String header(String name) {
        return headers.getFirst(name);
    }

    /** The raw body text. */
    public String body() {
        return body;
    }

    /** The body parsed as JSON; JsonNull when the body is empty or not JSON. */
    public JsonElement json() {
        if (json == null) {
            try {
                json = body.isBlank() ? JsonNull.INSTANCE : JsonParser.parseString(body);
            } catch (JsonParseException e) {
                json = JsonNull.INSTANCE;
            }
        }
        return json;
    }

    /** The body as a JSON object, or null when it is not one. */
    public JsonObject jsonObject() {
        return json().isJsonObject() ? json().getAsJsonObject() : null;
    }

    /** "a=1&b=x+y" -> {a=1, b=x y}; the first of repeated names wins. */
    private static Map<String, String> parseUrlEncoded(String text) {
        Map<String, String> values = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return values;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            values.putIfAbsent(name, value);
        }
        return values;
    }

    /** Decodes one raw path segment ("a%20b" -> "a b"); a '+' stays a '+'. */
    static String decodePathSegment(String raw) {
        return URLDecoder.decode(raw.replace("+", "%2B"), StandardCharsets.UTF_8);
    }
}
