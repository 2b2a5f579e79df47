// Part of the stand-in for the app's backend (stubs/server): the attendee routes.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

/**
 * The attendee list (search by keyword, filter by company and tag, pages), one attendee's profile,
 * follow, connect, recruiter rating and notes, custom profile fields and messages.
 */
final class AttendeeRoutes {

    static final int PAGE_SIZE = 10;
    static final String ALL_COMPANIES = "All Companies";
    static final String ALL_TAGS = "All Tags";

    private final Store store;
    private final AttendeeStore attendees;

    AttendeeRoutes(Store store) {
        this.store = store;
        this.attendees = new AttendeeStore(store);
    }

    AttendeeStore attendees() {
        return attendees;
    }

    void register(StubServer server) {
        server.route("GET", "/m/attendees/", this::list);
        server.route("GET", "/m/attendees/{id}", this::profile);
        server.route("POST", "/m/attendees/{id}/follow", this::follow);
        server.route("POST", "/m/attendees/{id}/connect", this::connect);
        server.route("GET", "/m/attendees/{id}/customProfile", this::customProfile);
        server.route("POST", "/m/attendees/{id}/rating", this::rate);
        server.route("GET", "/m/attendees/{id}/messages", this::messages);
        server.route("POST", "/m/attendees/{id}/messages", this::send);
    }

    private static String name(User user) {
        return (user.firstName + " " + user.lastName).trim();
    }

    /** keywords (in the name, email, company or title), company, tag, page (from 1). */
    private Response list(Request request) {
        if (store.userByToken(request) == null) return unauthorized();
        String keywords = trim(request.param("keywords")).toLowerCase(Locale.ROOT);
        String company = trim(request.param("company"));
        String tag = trim(request.param("tag"));
        int page = Math.max(1, parseInt(request.param("page"), 1));

        TreeSet<String> companies = new TreeSet<>();
        TreeSet<String> tags = new TreeSet<>();
        List<User> found = new ArrayList<>();
        for (User user : store.users()) {
            if (!user.company.isEmpty()) companies.add(user.company);
            tags.addAll(attendees.tags(user));
            if (!keywords.isEmpty() && !(name(user) + " " + user.useremail + " " + user.company + " " + user.title)
                    .toLowerCase(Locale.ROOT).contains(keywords)) continue;
            if (!company.isEmpty() && !company.equals(ALL_COMPANIES) && !company.equals(user.company)) continue;
            if (!tag.isEmpty() && !tag.equals(ALL_TAGS) && !attendees.tags(user).contains(tag)) continue;
            found.add(user);
        }
        found.sort((a, b) -> name(a).compareToIgnoreCase(name(b)));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(found.size(), page * PAGE_SIZE); i++) {
            list.add(summary(found.get(i)));
        }
        JsonArray companyNames = new JsonArray();
        companyNames.add(ALL_COMPANIES);
        companies.forEach(companyNames::add);
        JsonArray tagNames = new JsonArray();
        tagNames.add(ALL_TAGS);
        tags.forEach(tagNames::add);
        return Response.ok(Response.object("list", list, "companies", companyNames, "tags", tagNames,
                "total", found.size(), "page", page, "hasMore", page * PAGE_SIZE < found.size()));
    }

    private JsonObject summary(User user) {
        JsonArray tagNames = new JsonArray();
        attendees.tags(user).forEach(tagNames::add);
        return Response.object("id", user.userId, "name", name(user), "email", user.useremail,
                "title", user.title, "company", user.company, "image", user.image, "tags", tagNames);
    }

    private Response profile(Request request) {
        User me = store.userByToken(request);
        if (me == null) return unauthorized();
        User user = store.userById(request.path("id"));
        if (user == null) return Response.message(404, "No such attendee.");
        return Response.ok(detail(me, user));
    }

    /** The attendee as the profile pages read it: the user's fields and how [me] stands to them. */
    private JsonObject detail(User me, User user) {
        JsonObject json = store.userJson(user);
        json.remove("token");
        json.remove("marketingEmail");
        json.remove("receiveNotifications");
        json.addProperty("id", user.userId);
        json.addProperty("name", name(user));
        json.addProperty("region", attendees.region(user));
        json.addProperty("resume", attendees.resume(user));
        json.addProperty("followingMe", String.valueOf(attendees.followers(user)));
        json.addProperty("isFollow", attendees.follows(me, user));
        json.addProperty("isConnect", attendees.connected(me, user));
        json.addProperty("isConnectPending", attendees.pending(me, user));
        json.add("ranking", Response.object("index", attendees.ranking(me, user)));
        json.addProperty("notes", attendees.notes(me, user));
        JsonArray tagNames = new JsonArray();
        attendees.tags(user).forEach(tagNames::add);
        json.add("tags", tagNames);
        return json;
    }

    /** follow=true|false, or the opposite of now when absent. */
    private Response follow(Request request) {
        User me = store.userByToken(request);
        if (me == null) return unauthorized();
        User user = store.userById(request.path("id"));
        if (user == null || user == me) return Response.message(404, "No such attendee.");
        String follow = request.param("follow");
        attendees.setFollow(me, user, follow == null ? !attendees.follows(me, user) : Boolean.parseBoolean(follow));
        return Response.ok(detail(me, user));
    }

    private Response connect(Request request) {
        User me = store.userByToken(request);
        if (me == null) return unauthorized();
        User user = store.userById(request.path("id"));
        if (user == null || user == me) return Response.message(404, "No such attendee.");
        attendees.toggleConnection(me, user);
        return Response.ok(detail(me, user));
    }

    private Response customProfile(Request request) {
        User me = store.userByToken(request);
        if (me == null) return unauthorized();
        User user = store.userById(request.path("id"));
        if (user == null) return Response.message(404, "No such attendee.");
        JsonArray list = new JsonArray();
        int n = 1;
        for (Map.Entry<String, String> field : attendees.customFields(user).entrySet()) {
            list.add(Response.object("fieldId", "f" + n++, "name", field.getKey(), "value", field.getValue()));
        }
        return Response.ok(list);
    }

    /** A recruiter rates a student: index (0 to 5) and notes. */
    private Response rate(Request request) {
        User me = store.userByToken(request);
        if (me == null) return unauthorized();
        User user = store.userById(request.path("id"));
        if (user == null) return Response.message(404, "No such attendee.");
        if (me.isStudent || !user.isStudent) return Response.message(403, "Only recruiters rate students.");
        int index = parseInt(request.param("index"), -1);
        if (index < 0 || index > 5) return Response.message(400, "The rating goes from 0 to 5.");
        attendees.rate(me, user, index, trim(request.param("notes")));
        return Response.ok(detail(me, user));
    }

    private Response messages(Request request) {
        User me = store.userByToken(request);
        if (me == null) return unauthorized();
        User user = store.userById(request.path("id"));
        if (user == null) return Response.message(404, "No such attendee.");
        JsonArray list = new JsonArray();
        for (AttendeeStore.Message m : attendees.conversation(me, user)) list.add(message(me, m));
        return Response.ok(list);
    }

    private Response send(Request request) {
        User me = store.userByToken(request);
        if (me == null) return unauthorized();
        User user = store.userById(request.path("id"));
        if (user == null || user == me) return Response.message(404, "No such attendee.");
        String text = trim(request.param("text"));
        if (text.isEmpty()) return Response.message(400, "The message is empty.");
        return Response.ok(message(me, attendees.send(me, user, text)));
    }

    private JsonObject message(User me, AttendeeStore.Message m) {
        return Response.object("fromId", m.fromId(), "toId", m.toId(), "text", m.text(), "time", m.time(),
                "mine", m.fromId().equals(me.userId));
    }

    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }

    private static int parseInt(String s, int fallback) {
        try {
            return Integer.parseInt(trim(s));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static Response unauthorized() {
        return Response.message(401, "Please log in again.");
    }
}
