// Part of the stand-in for the app's backend (stubs/server): a meeting's travel information.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import static server.Response.object;

/** GET /m/travels/?meetingId: the meeting's maps, dining and hotels, and activities. */
final class TravelRoutes {

    private final Store store;
    private final MeetingRoutes meetings;
    /** Each meeting's travel: {maps, diningHotels, activities}. */
    private final Map<String, JsonObject> travels = new HashMap<>();

    TravelRoutes(Store store, MeetingRoutes meetings) {
        this.store = store;
        this.meetings = meetings;
        travels.put("summit-2026", travel(
                list(item("Venue map", "Halls, rooms and exits of the summit", "1 Harbour Road", store.url("files/support.html"))),
                list(item("Harbour Hotel", "Rooms held for attendees until a week before", "3 Harbour Road", null),
                        item("Dockside Grill", "Open until 23:00", "8 Quay Street", null)),
                list(item("Harbour walk", "Guided, Saturday 10:00", "Meet at the main entrance", null))));
        travels.put("campus-hq", travel(
                list(item("Campus map", "Buildings, parking and entrances", "100 Campus Drive", store.url("files/map-campus-hq.html"))),
                list(item("Campus Inn", "A shuttle to the campus every 20 minutes", "2 Campus Drive", null)),
                new JsonArray()));
    }

    void register(StubServer server) {
        server.route("GET", "/m/travels", this::travels);
    }

    private static JsonObject item(String title, String description, String address, String link) {
        return object("title", title, "description", description, "address", address, "link", link);
    }

    private static JsonArray list(JsonObject... items) {
        JsonArray list = new JsonArray();
        for (JsonObject item : items) list.add(item);
        return list;
    }

    private static JsonObject travel(JsonArray maps, JsonArray diningHotels, JsonArray activities) {
        return object("maps", maps, "diningHotels", diningHotels, "activities", activities);
    }

    private Response travels(Request request) {
        User user = store.userByToken(request);
        if (user == null) return Response.message(401, "Please log in");
        String meetingId = request.param("meetingId");
        if (meetingId == null || meetingId.isEmpty()) return Response.message(400, "meetingId is required");
        if (meetings.meetingOf(user, meetingId) == null) return Response.message(404, "No such meeting: " + meetingId);
        return Response.ok(travels.getOrDefault(meetingId, travel(new JsonArray(), new JsonArray(), new JsonArray())).deepCopy());
    }
}
