// Part of the stand-in for the app's backend (stubs/server): custom profile fields, and the LinkedIn sign-in stand-in.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import static server.Response.object;

/**
 * The meeting's custom profile fields with each user's values, and LinkedIn's sign-in: a member's email
 * and password answer their profile in LinkedIn's field names.
 */
final class ProfileRoutes {

    /** fieldId -> the field's name, in the order the app shows them. */
    private final Map<String, String> fields = new LinkedHashMap<>();
    /** userId -> (fieldId -> value). */
    private final Map<String, Map<String, String>> values = new HashMap<>();
    /** A LinkedIn member: password and profile. */
    private record Member(String password, JsonObject profile) {
    }

    private final Map<String, Member> members = new HashMap<>();
    private final Store store;

    ProfileRoutes(Store store) {
        this.store = store;
        fields.put("diet", "Dietary Needs");
        fields.put("shirt", "T-shirt Size");
        fields.put("topics", "Topics of Interest");
        fields.put("languages", "Languages");

        store.putFile("linkedin-ada.jpg", "image/jpeg", Store.square(new Color(0x2E, 0x7D, 0x32), 64, "jpg"));
        JsonArray positions = new JsonArray();
        positions.add(object("title", "Mathematician", "company", object("name", "Analytical Engines Ltd")));
        members.put("ada@linkedin.example", new Member("engine", object(
                "firstName", "Augusta Ada",
                "lastName", "King",
                "pictureUrl", store.url("files/linkedin-ada.jpg"),
                "publicProfileUrl", "https://www.linkedin.example/in/augusta-ada-king",
                "summary", "Wrote the first program for a computing machine.",
                "positions", object("_total", 1, "values", positions))));
    }

    void register(StubServer server) {
        server.route("GET", "/m/customProfile/", this::customProfile);
        server.route("POST", "/m/customProfile/", this::updateCustomProfile);
        server.route("POST", "/linkedin/oauth/", this::linkedinSignIn);
    }

    private synchronized Response customProfile(Request request) {
        User user = store.userByToken(request);
        if (user == null) {
            return Response.message(401, "Unauthorized");
        }
        String userId = request.param("userId");
        Map<String, String> mine = values.getOrDefault(userId == null ? user.userId : userId, Map.of());
        JsonArray answer = new JsonArray();
        fields.forEach((id, name) -> answer.add(object("fieldId", id, "name", name, "value", mine.getOrDefault(id, ""))));
        return Response.ok(answer);
    }

    /** Body: [{fieldId, value}]; an unknown field refuses the whole update. */
    private synchronized Response updateCustomProfile(Request request) {
        User user = store.userByToken(request);
        if (user == null) {
            return Response.message(401, "Unauthorized");
        }
        JsonElement body = request.json();
        if (body == null || !body.isJsonArray()) {
            return Response.message(400, "Expected a JSON array of {fieldId, value}.");
        }
        Map<String, String> changes = new HashMap<>();
        for (JsonElement element : body.getAsJsonArray()) {
            JsonObject item = element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
            String id = item.has("fieldId") ? item.get("fieldId").getAsString() : "";
            if (!fields.containsKey(id)) {
                return Response.message(400, "Unknown field: " + id);
            }
            changes.put(id, item.has("value") ? item.get("value").getAsString() : "");
        }
        values.computeIfAbsent(user.userId, k -> new HashMap<>()).putAll(changes);
        return Response.succeeded();
    }

    /**
     * Checks the member's email and password itself and answers their profile straight away.
     * LinkedIn's own sign-in runs OAuth 2.0 on LinkedIn's pages instead: the app never sees the
     * password, and it gets an authorization code that it must trade for an access token before it
     * can ask for a profile.
     */
    private synchronized Response linkedinSignIn(Request request) {
        String email = String.valueOf(request.param("email")).trim().toLowerCase();
        Member member = members.get(email);
        if (member == null || !member.password().equals(request.param("password"))) {
            return Response.message(401, "That email and password don't match a LinkedIn account.");
        }
        return Response.ok(member.profile().deepCopy());
    }
}
