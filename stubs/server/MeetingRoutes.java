// Part of the stand-in for the app's backend (stubs/server): the meetings (events and campuses) of each user.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The meetings list (m/mec, m/meetings/, m/v2/meetings/), one meeting (m/meeting/, m/mec/{id}),
 * the selected campuses (m/mec/campus/selector) and the unread counts (/m/userInfoCount).
 */
final class MeetingRoutes {

    /** A meeting; homeIcons are its menu: {name, icon, action}, action a route path or a URL. */
    static final class Meeting {
        String id;
        String name;
        String type;
        String venueId;
        String twitter_hashtag = "";
        /** The networks the activity stream's posts may be shared to. */
        Map<String, Boolean> feedStatus = Map.of();
        String agenda = "";
        List<JsonObject> homeIcons = new ArrayList<>();
        boolean showMessage;
        boolean enableDigitalTransformation;
        boolean isCustomerProfileTurnOn;
        Boolean includeMemberPosts;
        Boolean includeRooms;
        Boolean includeDesks;
        boolean roomBooking;
        boolean deskBooking;
        /** {useHealthMessage, confirmDuration, healthConfirmMessage}, as the campus asks before a booking. */
        JsonObject health;
        /** {name, resourceIds, limit, timeslots, separate, unit}: the tech cafe's appointment desk. */
        JsonObject techCafe;
        transient Set<String> members;
        /** Every account of this e-mail domain belongs to the meeting too. */
        transient String domain = "ixrodex.example";
        transient List<String> sessions = new ArrayList<>();
        transient Map<String, Integer> unread = new HashMap<>();
    }

    private final Store store;
    private final Map<String, Meeting> meetings = new LinkedHashMap<>();
    private final Map<String, List<String>> selectedCampuses = new HashMap<>();

    MeetingRoutes(Store store) {
        this.store = store;

        Meeting summit = add("summit-2026", "IxroDex Summit 2026", "event", "venue-moscone",
                Set.of("ada@ixrodex.example", "bob@ixrodex.example", "sam@corp.ixrodex.example"));
        summit.twitter_hashtag = "#IxroSummit";
        summit.feedStatus = Map.of("isFacebook", true, "isTwitter", true, "isLinkedin", true);
        summit.sessions = List.of("09:00 Keynote", "11:00 Engines of the future", "14:00 Workshops");
        summit.unread.put("ada@ixrodex.example", 2);
        summit.showMessage = true;
        summit.enableDigitalTransformation = true;
        summit.isCustomerProfileTurnOn = true;
        summit.includeMemberPosts = true;
        icons(summit, "News", "p_news", "Attendees", "p_attendees", "Activity Stream", "p_post",
                "Travel", "p_travel", "Podcasts", "p_podcasts", "Notifications", "p_notifications",
                "Venue", store.url("files/venue-summit-2026.html"), "Preferences", "p_preferences");

        Meeting campus = add("campus-hq", "IxroDex Campus", "campus", "venue-hq",
                Set.of("ada@ixrodex.example", "bob@ixrodex.example", "sam@corp.ixrodex.example"));
        campus.unread.put("ada@ixrodex.example", 1);
        campus.includeRooms = true;
        campus.includeDesks = true;
        campus.roomBooking = true;
        campus.deskBooking = true;
        campus.health = Response.object("useHealthMessage", true, "confirmDuration", 24,
                "healthConfirmMessage", "Do you feel well today?");
        // Open round the clock, a 45-minute appointment at the start of each hour, 14 days ahead.
        campus.techCafe = Response.object("name", "Tech Cafe", "resourceIds", "tc-1", "limit", 14,
                "timeslots", "0-24", "separate", "60", "unit", "45");
        icons(campus, "Overview", "p_campus_template?pageName=campus", "People", "p_attendees", "Spaces", "p_spaces",
                "News", "p_news", "Podcasts", "p_podcasts", "Search", "p_universal_search", "Scan", "p_qrcode",
                "Campus Map", store.url("files/map-campus-hq.html"));

        for (Meeting meeting : meetings.values()) {
            StringBuilder agenda = new StringBuilder();
            for (String session : meeting.sessions) {
                agenda.append(session).append("; ");
            }
            store.putPage("agenda-" + meeting.id + ".html", meeting.name + " Agenda " + agenda);
            meeting.agenda = store.url("files/agenda-" + meeting.id + ".html");
        }
        store.putPage("venue-summit-2026.html", "Moscone Venue");
        store.putPage("map-campus-hq.html", "Campus Map");
    }

    private Meeting add(String id, String name, String type, String venueId, Set<String> members) {
        Meeting meeting = new Meeting();
        meeting.id = id;
        meeting.name = name;
        meeting.type = type;
        meeting.venueId = venueId;
        meeting.members = members;
        meetings.put(id, meeting);
        return meeting;
    }

    private static void icons(Meeting meeting, String... namesAndActions) {
        for (int i = 0; i < namesAndActions.length; i += 2) {
            String action = namesAndActions[i + 1];
            meeting.homeIcons.add(Response.object("name", namesAndActions[i],
                    "icon", "icon_" + namesAndActions[i].toLowerCase().replace(' ', '_'), "action", action));
        }
    }

    void register(StubServer server) {
        server.route("GET", "/m/mec", this::list);
        server.route("GET", "/m/meetings/", this::list);
        server.route("GET", "/m/v2/meetings/", this::listV2);
        server.route("GET", "/m/meeting/", request -> one(request, request.param("meetingId")));
        server.route("GET", "/m/mec/{meetingId}", request -> one(request, request.path("meetingId")));
        server.route("GET", "/m/mec/campus/selector", this::selector);
        server.route("POST", "/m/mec/campus/selector", this::select);
        server.route("GET", "/m/userInfoCount", this::userInfoCount);
    }

    /** The meetings the request's user belongs to. */
    private synchronized List<Meeting> meetingsOf(User user) {
        List<Meeting> list = new ArrayList<>();
        for (Meeting meeting : meetings.values()) {
            if (meeting.members.contains(user.useremail) || user.useremail.endsWith("@" + meeting.domain)) list.add(meeting);
        }
        return list;
    }

    private static JsonArray json(List<Meeting> list) {
        JsonArray array = new JsonArray();
        list.forEach(meeting -> array.add(Response.GSON.toJsonTree(meeting)));
        return array;
    }

    private Response list(Request request) {
        User user = store.userByToken(request);
        if (user == null) return Response.message(401, "Please log in.");
        return Response.ok(json(meetingsOf(user)));
    }

    private Response listV2(Request request) {
        User user = store.userByToken(request);
        if (user == null) return Response.message(401, "Please log in.");
        return Response.ok(Response.object("code", "200", "data", Response.object("list", json(meetingsOf(user)))));
    }

    private Response one(Request request, String meetingId) {
        User user = store.userByToken(request);
        if (user == null) return Response.message(401, "Please log in.");
        Meeting meeting = meetingOf(user, meetingId);
        return meeting != null ? Response.ok(Response.GSON.toJsonTree(meeting)) : Response.message(404, "No such meeting: " + meetingId);
    }

    /** The user's meeting of that id, or null. */
    Meeting meetingOf(User user, String meetingId) {
        return meetingsOf(user).stream().filter(meeting -> meeting.id.equals(meetingId)).findFirst().orElse(null);
    }

    private List<String> campusIds(User user) {
        List<String> ids = new ArrayList<>();
        meetingsOf(user).stream().filter(meeting -> meeting.type.equals("campus")).forEach(meeting -> ids.add(meeting.id));
        return ids;
    }

    private Response selector(Request request) {
        User user = store.userByToken(request);
        if (user == null) return Response.message(401, "Please log in.");
        List<String> selected;
        synchronized (this) {
            selected = selectedCampuses.getOrDefault(user.userId, campusIds(user));
        }
        return Response.ok(Response.object("code", "200", "message", "", "data", selected));
    }

    private Response select(Request request) {
        User user = store.userByToken(request);
        if (user == null) return Response.message(401, "Please log in.");
        JsonElement body = request.json();
        if (!body.isJsonObject() || !body.getAsJsonObject().has("meetingIds") || !body.getAsJsonObject().get("meetingIds").isJsonArray()) {
            return Response.message(400, "meetingIds is required.");
        }
        List<String> allowed = campusIds(user);
        List<String> selected = new ArrayList<>();
        for (JsonElement id : body.getAsJsonObject().getAsJsonArray("meetingIds")) {
            if (!allowed.contains(id.getAsString())) return Response.message(400, "Not a campus of yours: " + id.getAsString());
            selected.add(id.getAsString());
        }
        synchronized (this) {
            selectedCampuses.put(user.userId, selected);
        }
        return Response.ok(Response.object("result", "succeeded", "meetingIds", selected));
    }

    private Response userInfoCount(Request request) {
        User user = store.userByToken(request);
        if (user == null) return Response.message(401, "Please log in.");
        JsonArray answer = new JsonArray();
        for (Meeting meeting : meetingsOf(user)) {
            answer.add(Response.object("meetingId", meeting.id, "name", meeting.name,
                    "count", meeting.unread.getOrDefault(user.useremail, 0)));
        }
        return Response.ok(answer);
    }
}
