// Part of the stand-in for the app's backend (stubs/server): one outgoing answer and JSON helpers.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/** Status, content type and body bytes; build one with the static helpers. */
public final class Response {

    public static final String JSON = "application/json; charset=utf-8";
    public static final String HTML = "text/html; charset=utf-8";

    /** The Gson used for everything the stub reads or writes. */
    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final int status;
    private final String contentType;
    private final byte[] body;

    private Response(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    public static Response json(int status, JsonElement body) {
        return new Response(status, JSON, GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    /** 200 with the given JSON. */
    public static Response ok(JsonElement body) {
        return json(200, body);
    }

    /** {"message": message} with the given status. */
    public static Response message(int status, String message) {
        return json(status, object("message", message));
    }

    /** 200 {"result":"succeeded"}. */
    public static Response succeeded() {
        return ok(object("result", "succeeded"));
    }

    public static Response html(int status, String html) {
        return bytes(status, HTML, html.getBytes(StandardCharsets.UTF_8));
    }

    public static Response bytes(int status, String contentType, byte[] body) {
        return new Response(status, contentType, body);
    }

    /** object("a", 1, "b", "x") -> {"a":1,"b":"x"}; values go through Gson, null stays null. */
    public static JsonObject object(Object... namesAndValues) {
        if (namesAndValues.length % 2 != 0) {
            throw new IllegalArgumentException("object() needs name/value pairs");
        }
        JsonObject object = new JsonObject();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            Object value = namesAndValues[i + 1];
            object.add((String) namesAndValues[i], value == null ? JsonNull.INSTANCE : GSON.toJsonTree(value));
        }
        return object;
    }

    public int status() {
        return status;
    }

    public String contentType() {
        return contentType;
    }

    public byte[] body() {
        return body;
    }
}
