// Part of the stand-in for the app's backend (stubs/server): rooms, desks and their bookings.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The campus's rooms and desks, room bookings (events), desk reservations and health forms. Times
 * are epoch seconds; free/busy is computed from the bookings, and a booking that overlaps another
 * of the same resource is refused.
 */
final class SpacesRoutes {

    /** A booking of a room (or of a desk booked by the hour), or a desk reservation. */
    private static final class Booking {
        String id;
        String resourceId;
        long start;
        long end;
        String organizerId;
        String summary = "";
        String description = "";
        boolean online;
        JsonArray attendees = new JsonArray();
    }

    private final Store store;
    private final Map<String, JsonObject> resources = new LinkedHashMap<>();
    private final Map<String, Booking> events = new LinkedHashMap<>();
    private final Map<String, Booking> seats = new LinkedHashMap<>();
    private final Map<String, Long> healthForms = new HashMap<>();
    private int nextId = 1;

    SpacesRoutes(Store store) {
        this.store = store;
        resource("r-orion", "Orion", "room", "b-north", "North Building", "2F", "8", true);
        resource("r-lyra", "Lyra", "room", "b-north", "North Building", "3F", "4", true);
        resource("r-vega", "Vega", "room", "b-north", "North Building", "3F", "6", true);
        resource("r-atlas", "Atlas", "room", "b-south", "South Building", "2F", "10", true);
        resource("r-nova", "Nova", "room", "b-south", "South Building", "2F", "4", true);
        resource("r-pyxis", "Pyxis", "room", "b-south", "South Building", "2F", "4", true);
        resource("d-hourly-1", "Hot Desk 1", "desk", "b-north", "North Building", "2F", "1", true);
        resource("d-12", "Desk 12", "desk", "b-south", "South Building", "1F", "1", false);
        resource("d-13", "Desk 13", "desk", "b-south", "South Building", "1F", "1", false);
        resource("d-14", "Desk 14", "desk", "b-south", "South Building", "1F", "1", false);
        resource("tc-1", "Tech Cafe", "room", "b-south", "South Building", "1F", "2", true);
        store.putPage("SantaClara/healthForm.html", "Health Form");
        // Bob holds Orion for the hour after next from the server's start.
        long hour = System.currentTimeMillis() / 1000 / 3600 * 3600;
        User bob = store.userByEmail("bob@ixrodex.example");
        add(events, "r-orion", hour + 3600, hour + 7200, bob.userId, "Design review");
    }

    private void resource(String id, String name, String type, String buildingId, String building,
                          String floor, String capacity, boolean hourly) {
        JsonObject r = Response.object("resourceId", id, "name", name, "type", type, "campusName", "IxroDex Campus",
                "buildingId", buildingId, "buildingName", building, "floorName", floor, "capacity", capacity,
                "externalId", "pm-" + id, "buildingExternalId", "venue-" + buildingId, "hourlyBooking", hourly,
                "points", List.of("pm-" + id));
        JsonArray features = new JsonArray();
        if (type.equals("room")) {
            features.add("TV");
            features.add("Whiteboard");
        }
        r.add("featureInstances", features);
        resources.put(id, r);
    }

    /** The rooms and desks, as the universal search finds them. */
    synchronized List<JsonObject> resources() {
        return new ArrayList<>(resources.values());
    }

    private Booking add(Map<String, Booking> into, String resourceId, long start, long end, String organizerId, String summary) {
        Booking b = new Booking();
        b.id = (into == events ? "ev-" : "rs-") + nextId++;
        b.resourceId = resourceId;
        b.start = start;
        b.end = end;
        b.organizerId = organizerId;
        b.summary = summary;
        into.put(b.id, b);
        return b;
    }

    void register(StubServer server) {
        server.route("GET", "/m/spaces/resources/", r -> ok(list(resources.values())));
        server.route("GET", "/m/spaces/mapGroups/", r -> ok(mapGroups()));
        server.route("GET", "/m/spaces/rooms/events/", this::roomEvents);
        server.route("POST", "/m/spaces/rooms/events/", r -> saveEvent(r, null));
        server.route("GET", "/m/spaces/rooms/events/{id}", this::roomEvent);
        server.route("POST", "/m/spaces/rooms/events/{id}", r -> saveEvent(r, r.path("id")));
        // The detail page cancels desks through the room call too.
        server.route("POST", "/m/spaces/rooms/events/{id}/delete", r -> delete(r, events.containsKey(r.path("id")) ? events : seats));
        server.route("GET", "/m/spaces/rooms/freeBusy/", this::freeBusy);
        server.route("GET", "/m/spaces/seats/reservations/", this::seatReservations);
        server.route("POST", "/m/spaces/seats/reservations/", this::reserveSeat);
        server.route("POST", "/m/spaces/seats/reservations/{id}/delete", r -> delete(r, seats));
        server.route("GET", "/m/spaces/seats/available/", this::seatsAvailable);
        server.route("GET", "/m/health/form/", this::healthForm);
        server.route("POST", "/m/health/form/", this::submitHealthForm);
    }

    private static Response ok(JsonElement data) {
        JsonObject answer = Response.object("code", "200", "result", "succeeded");
        answer.add("data", data);
        return Response.ok(answer);
    }

    private static Response failed(String message) {
        return Response.ok(Response.object("code", "200", "result", "failed", "message", message));
    }

    private static JsonArray list(Iterable<JsonObject> items) {
        JsonArray array = new JsonArray();
        items.forEach(array::add);
        return array;
    }

    private JsonArray mapGroups() {
        JsonArray groups = new JsonArray();
        groups.add(Response.object("id", "b-north", "externalId", "venue-b-north", "name", "North Building"));
        groups.add(Response.object("id", "b-south", "externalId", "venue-b-south", "name", "South Building"));
        return groups;
    }

    private static long number(Request request, String name) {
        String value = request.param(name);
        return value == null ? 0 : (long) Double.parseDouble(value);
    }

    private synchronized Booking overlapping(Map<String, Booking> in, String resourceId, long start, long end, String except) {
        for (Booking b : in.values()) {
            if (b.resourceId.equals(resourceId) && !b.id.equals(except) && b.start < end && b.end > start) {
                return b;
            }
        }
        return null;
    }

    private static String busyMessage(JsonObject resource, Booking b) {
        return resource.get("name").getAsString() + " is already booked from "
                + java.time.Instant.ofEpochSecond(b.start) + " to " + java.time.Instant.ofEpochSecond(b.end) + ".";
    }

    private boolean involves(Booking b, User user) {
        if (b.organizerId.equals(user.userId)) {
            return true;
        }
        for (JsonElement a : b.attendees) {
            if (user.userId.equals(string(a.getAsJsonObject(), "attendeeId"))) {
                return true;
            }
        }
        return false;
    }

    private static String string(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** A room booking the way the app's RoomBookEntity reads it. */
    private JsonObject eventJson(Booking b, User user) {
        JsonObject r = resources.get(b.resourceId);
        User organizer = store.userById(b.organizerId);
        JsonObject room = Response.object("buildingId", r.get("buildingId"), "roomImage", r.get("image"),
                "campusName", r.get("campusName"), "capacity", r.get("capacity"), "buildingName", r.get("buildingName"),
                "resourceType", r.get("type"), "resourceId", b.resourceId, "resourceName", r.get("name"),
                "mapId", r.get("floorName"), "placeMarkId", r.get("externalId"), "externalId", r.get("externalId"),
                "floorName", r.get("floorName"));
        JsonArray features = new JsonArray();
        r.getAsJsonArray("featureInstances").forEach(f -> features.add(Response.object("feature", Response.object("name", f))));
        room.add("featureInstances", features);
        JsonArray rooms = new JsonArray();
        rooms.add(room);
        JsonObject event = Response.object("eventId", b.id, "summary", b.summary, "description", b.description,
                "isOnlineMeeting", String.valueOf(b.online), "start", b.start, "end", b.end,
                "organizer", Response.object("attendeeId", b.organizerId, "name",
                        organizer == null ? "" : (organizer.firstName + " " + organizer.lastName).trim(),
                        "email", organizer == null ? "" : organizer.email, "photo", organizer == null ? "" : organizer.image,
                        "isSelf", b.organizerId.equals(user.userId)));
        event.add("attendees", b.attendees);
        event.add("rooms", rooms);
        return event;
    }

    private synchronized Response roomEvents(Request request) {
        User user = store.userByToken(request);
        if (user == null) {
            return Response.message(401, "Please log in.");
        }
        long now = System.currentTimeMillis() / 1000;
        long until = request.param("end") == null || request.param("end").isEmpty() ? Long.MAX_VALUE : number(request, "end");
        List<Booking> mine = new ArrayList<>();
        for (Booking b : events.values()) {
            if (involves(b, user) && b.end > now && b.start < until) {
                mine.add(b);
            }
        }
        mine.sort((a, b) -> Long.compare(a.start, b.start));
        JsonArray data = new JsonArray();
        mine.forEach(b -> data.add(eventJson(b, user)));
        return ok(data);
    }

    private synchronized Response roomEvent(Request request) {
        User user = store.userByToken(request);
        Booking b = events.get(request.path("id"));
        if (user == null || b == null || !involves(b, user)) {
            return Response.message(404, "No such booking.");
        }
        return ok(eventJson(b, user));
    }

    /** Creates (id null) or updates a room booking; refuses overlaps and bad input. */
    private synchronized Response saveEvent(Request request, String id) {
        User user = store.userByToken(request);
        if (user == null) {
            return Response.message(401, "Please log in.");
        }
        JsonObject body = request.jsonObject();
        String resourceId = string(body, "resourceId");
        JsonObject resource = resourceId == null ? null : resources.get(resourceId);
        if (resource == null || !resource.get("hourlyBooking").getAsBoolean()) {
            return failed("This space can't be booked by the hour.");
        }
        long start = body.get("start").getAsLong();
        long end = body.get("end").getAsLong();
        String summary = string(body, "summary");
        if (summary == null || summary.trim().isEmpty()) {
            return failed("A booking needs a title.");
        }
        if (end <= start) {
            return failed("The end must come after the start.");
        }
        Booking b = id == null ? null : events.get(id);
        if (id != null && (b == null || !b.organizerId.equals(user.userId))) {
            return Response.message(404, "No such booking of yours.");
        }
        Booking other = overlapping(events, resourceId, start, end, id == null ? "" : id);
        if (other != null) {
            return failed(busyMessage(resource, other));
        }
        if (b == null) {
            b = add(events, resourceId, start, end, user.userId, summary);
        }
        b.resourceId = resourceId;
        b.start = start;
        b.end = end;
        b.summary = summary;
        b.description = string(body, "description") == null ? "" : string(body, "description");
        b.online = body.has("isOnlineMeeting") && body.get("isOnlineMeeting").getAsBoolean();
        if (b.online && !b.description.contains("<div")) {
            b.description = "<html><body>" + b.description + "<div>Join online: " + store.url("files/join/" + b.id) + "</div></body></html>";
        }
        b.attendees = body.has("attendees") ? body.getAsJsonArray("attendees") : new JsonArray();
        return ok(Response.object("eventId", b.id));
    }

    private synchronized Response delete(Request request, Map<String, Booking> in) {
        User user = store.userByToken(request);
        Booking b = in.get(request.path("id"));
        if (user == null || b == null || !b.organizerId.equals(user.userId)) {
            return Response.message(404, "No such booking of yours.");
        }
        in.remove(b.id);
        return ok(new com.google.gson.JsonPrimitive(b.id));
    }

    private synchronized Response freeBusy(Request request) {
        long after = number(request, "after");
        long before = number(request, "before");
        JsonArray data = new JsonArray();
        for (String id : String.valueOf(request.param("ids")).split(",")) {
            JsonObject resource = resources.get(id);
            if (resource == null) {
                continue;
            }
            JsonArray busy = new JsonArray();
            for (Booking b : events.values()) {
                if (b.resourceId.equals(id) && b.start < before && b.end > after) {
                    busy.add(Response.object("start", b.start, "end", b.end));
                }
            }
            JsonObject entity = Response.object("resourceId", id);
            entity.add("featureInstances", resource.get("featureInstances"));
            entity.add("busy_time", busy);
            data.add(entity);
        }
        return ok(data);
    }

    private synchronized Response seatReservations(Request request) {
        User user = store.userByToken(request);
        if (user == null) {
            return Response.message(401, "Please log in.");
        }
        long now = System.currentTimeMillis() / 1000;
        JsonArray data = new JsonArray();
        seats.values().stream().filter(b -> b.organizerId.equals(user.userId) && b.end > now)
                .sorted((a, b) -> Long.compare(a.start, b.start)).forEach(b -> {
                    JsonObject r = resources.get(b.resourceId);
                    data.add(Response.object("reservation_id", b.id, "seat_id", b.resourceId, "seat_name", r.get("name"),
                            "campusName", r.get("campusName"), "buildingName", r.get("buildingName"),
                            "buildingId", r.get("buildingId"), "floorName", r.get("floorName"),
                            "externalId", r.get("externalId"), "start", b.start, "end", b.end));
                });
        return ok(data);
    }

    private synchronized Response reserveSeat(Request request) {
        User user = store.userByToken(request);
        if (user == null) {
            return Response.message(401, "Please log in.");
        }
        String seatId = request.param("seatId");
        JsonObject resource = seatId == null ? null : resources.get(seatId);
        if (resource == null || !resource.get("type").getAsString().equals("desk")) {
            return failed("No such desk.");
        }
        long start = number(request, "start");
        long end = number(request, "end");
        if (end <= start) {
            return failed("The end must come after the start.");
        }
        Booking other = overlapping(seats, seatId, start, end, "");
        if (other != null) {
            return failed(busyMessage(resource, other));
        }
        Booking b = add(seats, seatId, start, end, user.userId, "");
        return ok(Response.object("reservation_id", b.id));
    }

    private synchronized Response seatsAvailable(Request request) {
        long after = number(request, "after");
        long before = number(request, "before");
        JsonArray data = new JsonArray();
        for (String id : String.valueOf(request.param("ids")).split(",")) {
            JsonObject resource = resources.get(id);
            data.add(Response.object("seat_id", id, "busy", overlapping(seats, id, after, before, "") != null,
                    "active", resource != null && resource.get("type").getAsString().equals("desk")));
        }
        return ok(data);
    }

    private synchronized Response healthForm(Request request) {
        User user = store.userByToken(request);
        if (user == null) {
            return Response.message(401, "Please log in.");
        }
        return ok(Response.object("startTime", healthForms.getOrDefault(user.userId, 0L)));
    }

    private synchronized Response submitHealthForm(Request request) {
        User user = store.userByToken(request);
        if (user == null) {
            return Response.message(401, "Please log in.");
        }
        healthForms.put(user.userId, System.currentTimeMillis());
        return ok(Response.object("startTime", healthForms.get(user.userId)));
    }
}
