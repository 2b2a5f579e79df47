// Part of the stand-in for the app's backend (stubs/server): each user's notifications and the meetings' surveys.
package server;

import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static server.Response.object;

/**
 * GET /m/notifications/?meetingId: the user's notifications of the meeting, newest first;
 * POST /m/notifications/ {meetingId, notificationId} marks one read, GET /m/read-notifications?meetingId
 * all of the meeting; DELETE /m/notifications/?meetingId[&notificationId] deletes one, or all of the
 * meeting's. GET /m/surveys/?meetingId[&enableNotification=1]: the meeting's surveys (with 1, those
 * that notify).
 */
final class NotificationRoutes {

    static final class Notification {
        String id;
        String linkType;
        String sentDateTime;
        String linkTo = "";
        String source;
        boolean isRead;
        boolean completed;
        String message;
        String name;
        transient String userId;
        transient String meetingId;
    }

    private record Survey(String id, String meetingId, String name, String description, String startTime, boolean notifies) {
    }

    private final Store store;
    private final List<Notification> notifications = new ArrayList<>();
    private final List<Survey> surveys = new ArrayList<>();
    private int lastId;

    NotificationRoutes(Store store) {
        this.store = store;
        for (String email : List.of("ada@ixrodex.example", "bob@ixrodex.example")) {
            User user = store.userByEmail(email);
            add(user, "summit-2026", "Welcome", "Welcome to IxroDex Summit 2026, " + user.firstName + ".", "2026-05-03 18:00:00", "News");
            add(user, "summit-2026", "Keynote moved", "The keynote starts at 09:30 in Hall A.", "2026-05-04 08:10:00", "Agenda");
            add(user, "summit-2026", "Workshops", "Sign up for the afternoon workshops.", "2026-05-04 12:30:00", "Agenda");
        }
        surveys.add(new Survey("survey-keynote", "summit-2026", "Keynote feedback", "Five questions on the keynote.", "2026-05-04 11:00:00", true));
        surveys.add(new Survey("survey-venue", "summit-2026", "Venue survey", "How was the venue?", "2026-05-05 17:00:00", true));
        surveys.add(new Survey("survey-speakers", "summit-2026", "Speakers' survey", "For speakers only.", "2026-05-05 18:00:00", false));
    }

    private void add(User user, String meetingId, String name, String message, String sentDateTime, String linkType) {
        Notification n = new Notification();
        n.id = "n-" + (++lastId);
        n.userId = user.userId;
        n.meetingId = meetingId;
        n.name = name;
        n.message = message;
        n.sentDateTime = sentDateTime;
        n.linkType = linkType;
        n.source = "IxroDex";
        notifications.add(n);
    }

    void register(StubServer server) {
        server.route("GET", "/m/notifications", this::list);
        server.route("POST", "/m/notifications", this::read);
        server.route("GET", "/m/read-notifications", this::readAll);
        server.route("DELETE", "/m/notifications", this::delete);
        server.route("GET", "/m/surveys", this::surveys);
    }

    /** The user's notifications of the request's meeting. */
    private List<Notification> of(User user, Request request) {
        String meetingId = request.param("meetingId");
        List<Notification> list = new ArrayList<>();
        for (Notification n : notifications) {
            if (n.userId.equals(user.userId) && n.meetingId.equals(meetingId)) list.add(n);
        }
        return list;
    }

    private synchronized Response list(Request request) {
        User user = store.userByToken(request);
        if (user == null) return Response.message(401, "Please log in");
        List<Notification> list = of(user, request);
        list.sort(Comparator.comparing((Notification n) -> n.sentDateTime).reversed());
        return Response.ok(Response.GSON.toJsonTree(list));
    }

    /** The one named by notificationId, else all of the meeting's; none is a failure. */
    private List<Notification> chosen(User user, Request request) {
        String id = request.param("notificationId");
        List<Notification> list = of(user, request);
        if (id != null) list.removeIf(n -> !n.id.equals(id));
        return list;
    }

    private synchronized Response read(Request request) {
        User user = store.userByToken(request);
        if (user == null) return Response.message(401, "Please log in");
        if (request.param("notificationId") == null) return Response.message(400, "notificationId is required");
        List<Notification> list = chosen(user, request);
        list.forEach(n -> n.isRead = true);
        return list.isEmpty() ? Response.ok(object("result", "failed", "message", "No such notification")) : Response.succeeded();
    }

    private synchronized Response readAll(Request request) {
        User user = store.userByToken(request);
        if (user == null) return Response.message(401, "Please log in");
        of(user, request).forEach(n -> n.isRead = true);
        return Response.succeeded();
    }

    private synchronized Response delete(Request request) {
        User user = store.userByToken(request);
        if (user == null) return Response.message(401, "Please log in");
        List<Notification> list = chosen(user, request);
        notifications.removeAll(list);
        return list.isEmpty() && request.param("notificationId") != null
                ? Response.ok(object("result", "failed", "message", "No such notification")) : Response.succeeded();
    }

    private synchronized Response surveys(Request request) {
        if (store.userByToken(request) == null) return Response.message(401, "Please log in");
        boolean notifying = "1".equals(request.param("enableNotification"));
        JsonArray list = new JsonArray();
        for (Survey s : surveys) {
            if (s.meetingId.equals(request.param("meetingId")) && (s.notifies || !notifying)) {
                list.add(object("id", s.id, "name", s.name, "description", s.description, "startTime", s.startTime));
            }
        }
        return Response.ok(list);
    }
}
