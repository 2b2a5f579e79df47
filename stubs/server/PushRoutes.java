// Part of the stand-in for the app's backend (stubs/server): devices registered for push.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static server.Response.object;

/**
 * POST /m/updatePushToken/ registers (or updates) a device's push token for the user, keyed by
 * device_id; POST /m/removePushToken/ removes it; GET /m/pushTokens/ lists the user's devices.
 */
final class PushRoutes {

    private record Registration(String userId, String deviceId, String type, String registrationId) {
    }

    private final Store store;
    private final List<Registration> registrations = new ArrayList<>();

    PushRoutes(Store store) {
        this.store = store;
    }

    void register(StubServer server) {
        server.route("POST", "/m/updatePushToken", this::update);
        server.route("POST", "/m/removePushToken", this::remove);
        server.route("GET", "/m/pushTokens", this::list);
    }

    /** The body's user token, else the query's. */
    private User user(Request request) {
        String token = request.param("token");
        return token == null ? null : store.userByToken(token);
    }

    private synchronized Response update(Request request) {
        User user = user(request);
        if (user == null) return Response.message(401, "Please log in");
        String deviceId = request.param("device_id");
        String registrationId = request.param("registration_id");
        if (deviceId == null || deviceId.isEmpty() || registrationId == null || registrationId.isEmpty()) {
            return Response.ok(object("result", "failed", "message", "device_id and registration_id are required"));
        }
        registrations.removeIf(r -> r.userId.equals(user.userId) && r.deviceId.equals(deviceId));
        registrations.add(new Registration(user.userId, deviceId, request.param("type"), registrationId));
        return Response.succeeded();
    }

    private synchronized Response remove(Request request) {
        User user = user(request);
        if (user == null) return Response.message(401, "Please log in");
        String deviceId = request.param("device_id");
        boolean removed = registrations.removeIf(r -> r.userId.equals(user.userId) && r.deviceId.equals(deviceId));
        return removed ? Response.succeeded() : Response.ok(object("result", "failed", "message", "No such device"));
    }

    private synchronized Response list(Request request) {
        User user = user(request);
        if (user == null) return Response.message(401, "Please log in");
        JsonArray list = new JsonArray();
        for (Registration r : registrations) {
            if (r.userId.equals(user.userId)) list.add(object("device_id", r.deviceId, "type", r.type, "registration_id", r.registrationId));
        }
        JsonObject body = new JsonObject();
        body.add("data", list);
        return Response.ok(body);
    }
}
