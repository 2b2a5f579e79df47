// Part of the stand-in for the app's backend (stubs/server): the HTTP server and its tiny router.
package server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * An in-memory stand-in for the app's backend, bound to 127.0.0.1. Each area's routes live in
 * their own class (UserRoutes, FileRoutes, ...) and are registered in the constructor below.
 */
public final class StubServer {

    /** Answers one request. Anything thrown becomes a 500 {"message": e.toString()}. */
    @FunctionalInterface
    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    private static final String HOST = "127.0.0.1";

    private final HttpServer http;
    private final ExecutorService executor;
    private final Store store;
    private final NewsRoutes news;
    private final List<Route> routes = new CopyOnWriteArrayList<>();
    private final Map<String, Queue<Response>> planned = new ConcurrentHashMap<>();

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName(HOST), port), 0);
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stubs-server");
            thread.setDaemon(true);
            return thread;
        });
        http.setExecutor(executor);
        http.createContext("/", this::dispatch);
        store = new Store(baseUrl());

        new FileRoutes(store).register(this);
        new UserRoutes(store).register(this);
        new AttendeeRoutes(store).register(this);
        new ProfileRoutes(store).register(this);
        SpacesRoutes spaces = new SpacesRoutes(store);
        news = new NewsRoutes(store, spaces);
        MeetingRoutes meetings = new MeetingRoutes(store);
        new PodcastRoutes(store, news).register(this);
        new TemplateRoutes(store).register(this);
        new PushRoutes(store).register(this);
        new TravelRoutes(store, meetings).register(this);
        new NotificationRoutes(store).register(this);
        news.register(this);
        meetings.register(this);
        spaces.register(this);
    }

    /** Starts a server on the given port (0 = a free port) and returns it. */
    public static StubServer start(int port) {
        try {
            StubServer server = new StubServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stubs/server listening on " + server.baseUrl());
        Thread.currentThread().join();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String host() {
        return HOST;
    }

    /** "http://127.0.0.1:<port>", without a trailing slash. */
    public String baseUrl() {
        return "http://" + HOST + ":" + port();
    }

    public Store store() {
        return store;
    }

    /** The activity-stream posts made so far. */
    public List<JsonObject> streamPosts() {
        return news.streamPosts();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /**
     * Adds a route. The pattern may hold {name} segments (read with Request.path(name)); paths
     * match with or without a trailing slash. The first matching route wins.
     */
    public void route(String method, String pathPattern, Handler handler) {
        routes.add(new Route(method, segments(pathPattern), handler));
    }

    /**
     * A fault for a test to meet: the next METHOD request to path gets [response] in place of its
     * route's answer; a second call queues another behind it.
     */
    public void answerNext(String method, String path, Response response) {
        planned.computeIfAbsent(method.toUpperCase() + " " + segments(path), key -> new ConcurrentLinkedQueue<>()).add(response);
    }

    private void dispatch(HttpExchange exchange) {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getRawPath();
        Response response;
        try {
            response = answer(exchange, method, segments(path));
        } catch (Exception e) {
            e.printStackTrace();
            response = Response.message(500, e.toString());
        }
        try {
            send(exchange, method, response);
        } catch (IOException e) {
            System.err.println("stubs/server could not answer " + method + " " + path + ": " + e);
        } finally {
            exchange.close();
        }
        System.err.println("stubs/server " + method + " " + path + " -> " + response.status());
    }

    private Response answer(HttpExchange exchange, String method, List<String> path) throws Exception {
        Queue<Response> faults = planned.get(method.toUpperCase() + " " + path);
        Response fault = faults == null ? null : faults.poll();
        if (fault != null) {
            return fault;
        }
        boolean pathKnown = false;
        for (Route route : routes) {
            Map<String, String> pathParams = route.match(path);
            if (pathParams == null) {
                continue;
            }
            pathKnown = true;
            if (route.method.equalsIgnoreCase(method)) {
                Response response = route.handler.handle(new Request(exchange, pathParams));
                if (response == null) {
                    throw new IllegalStateException("handler for " + method + " " + exchange.getRequestURI().getPath() + " answered null");
                }
                return response;
            }
        }
        return pathKnown ? Response.message(405, "Method not allowed") : Response.message(404, "Not found");
    }

    private static void send(HttpExchange exchange, String method, Response response) throws IOException {
        byte[] body = response.body();
        exchange.getResponseHeaders().set("Content-Type", response.contentType());
        boolean noBody = body.length == 0 || method.equalsIgnoreCase("HEAD");
        exchange.sendResponseHeaders(response.status(), noBody ? -1 : body.length);
        if (!noBody) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** "/m/config/" -> [m, config]; leading and trailing slashes are ignored, segments stay raw. */
    private static List<String> segments(String path) {
        String trimmed = path.replaceAll("^/+|/+$", "");
        return trimmed.isEmpty() ? List.of() : List.of(trimmed.split("/", -1));
    }

    private record Route(String method, List<String> pattern, Handler handler) {

        /** The {name} values when the path fits this pattern, else null. */
        Map<String, String> match(List<String> path) {
            if (path.size() != pattern.size()) {
                return null;
            }
            Map<String, String> params = new HashMap<>();
            for (int i = 0; i < pattern.size(); i++) {
                String expected = pattern.get(i);
                String actual = Request.decodePathSegment(path.get(i));
                if (expected.startsWith("{") && expected.endsWith("}")) {
                    params.put(expected.substring(1, expected.length() - 1), actual);
                } else if (!expected.equals(actual)) {
                    return null;
                }
            }
            return params;
        }
    }
}
