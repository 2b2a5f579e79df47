// Part of the stand-in for the app's backend (stubs/server): a meeting's travel information.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static server.Response.object;

/** GET /m/travels/?meetingId: the meeting's maps, dining and hotels, and activities. */
final class TravelRoutes {

    private final Store store;

    TravelRoutes(Store store) {
        this.store = store;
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

    private Response travels(Request request) {
        if (store.userByToken(request) == null) return Response.message(401, "Please log in");
        String meetingId = request.param("meetingId");
        if (meetingId == null || meetingId.isEmpty()) return Response.message(400, "meetingId is required");
        JsonObject body = new JsonObject();
        body.add("maps", list(item("Venue map", "Halls, rooms and exits of meeting " + meetingId, "1 Harbour Road", store.url("files/support.html"))));
        body.add("diningHotels", list(
                item("Harbour Hotel", "Rooms held for attendees until a week before", "3 Harbour Road", null),
                item("Dockside Grill", "Open until 23:00", "8 Quay Street", null)));
        body.add("activities", list(item("Harbour walk", "Guided, Saturday 10:00", "Meet at the main entrance", null)));
        return Response.ok(body);
    }
}
