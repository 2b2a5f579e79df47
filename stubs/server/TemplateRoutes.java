// Part of the stand-in for the app's backend (stubs/server): the campus template pages.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

import static server.Response.object;

/**
 * GET /m/campusPage/?meetingId&pageName[&parentId]: a campus page (header and tiles) by name; with
 * parentId, only a page under that parent page is found.
 */
final class TemplateRoutes {

    private record Page(String parent, JsonObject body) {
    }

    private final Store store;
    private final Map<String, Page> pages = new LinkedHashMap<>();

    TemplateRoutes(Store store) {
        this.store = store;
        pages.put("campus", new Page(null, page("Our Campus", "Everything on site, in one place.",
                tile("About Our Campus", "Buildings, history and maps", "#FFFFFF", "#1F4E79", null,
                        detail("About Our Campus", "The campus opened in 1998 and holds six buildings around a park.")),
                tile("Fitness", "Gym hours and classes", "#FFFFFF", "#2E7D32", null,
                        detail("Fitness", "The gym in Building 2 is open 6:00 to 22:00; classes are posted weekly.")),
                tile("Dining Options", "Cafés and restaurants", "#333333", "#FFE082", "p_campus_template?pageName=dining&parentId=campus", null),
                tile("Perks at Work", "Discounts for employees", "#333333", "#E1F5FE", "p_perks", null))));
        pages.put("dining", new Page("campus", page("Dining Options", "Where to eat on campus.",
                tile("Main Café", "Building 1, ground floor", "#333333", "#FFFFFF", null,
                        detail("Main Café", "Breakfast 7:30 to 10:00, lunch 11:30 to 14:00.")),
                tile("Salad Bar", "Building 3", "#333333", "#F2F4F7", null,
                        detail("Salad Bar", "Fresh salads every weekday from 11:00.")))));
        pages.put("perks", new Page(null, page("Perks at Work", "Offers for the people of the campus.",
                tile("Dry Cleaning Service", "Drop off at reception", "#333333", "#FFFFFF", null,
                        detail("Dry Cleaning Service", "Leave clothes at reception by 10:00; back in two days.")))));
    }

    void register(StubServer server) {
        server.route("GET", "/m/campusPage", this::campusPage);
    }

    private JsonObject page(String title, String desc, JsonObject... tiles) {
        JsonArray list = new JsonArray();
        for (JsonObject tile : tiles) list.add(tile);
        JsonObject page = object("title", title, "desc", desc, "icon", "", "bg", "", "bg_bottom", "");
        page.add("list", list);
        return page;
    }

    private static JsonObject tile(String title, String desc, String fontColor, String color, String action, JsonObject detail) {
        return object("icon", "", "title", title, "desc", desc, "fontColor", fontColor, "color", color, "action", action, "detail", detail);
    }

    private static JsonObject detail(String title, String desc) {
        return object("title", title, "desc", desc);
    }

    private synchronized Response campusPage(Request request) {
        if (store.userByToken(request) == null) return Response.message(401, "Please log in");
        String meetingId = request.param("meetingId");
        if (meetingId == null || meetingId.isEmpty()) return Response.message(400, "meetingId is required");
        Page page = pages.get(request.param("pageName"));
        String parentId = request.param("parentId");
        if (page == null || (parentId != null && !parentId.equals(page.parent))) return Response.message(404, "No such page");
        JsonObject body = new JsonObject();
        body.add("data", page.body.deepCopy());
        return Response.ok(body);
    }
}
