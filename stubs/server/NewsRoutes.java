// Part of the stand-in for the app's backend (stubs/server): news, member posts, e-content, activity stream and universal search.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static server.Response.object;

/**
 * News of the open meeting, 20 a page, newest first, filtered by keyword and tags; member posts;
 * one news item; e-content; activity-stream posts; universal search over news and the spaces' rooms and desks.
 */
final class NewsRoutes {

    static final int PAGE_SIZE = 20;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String[][] TAGS = {{"t1", "Campus"}, {"t2", "People"}, {"t3", "Technology"}};
    private static final List<String> MEMBER_TYPES = List.of("uMessage", "uImage");

    private final Store store;
    private final List<JsonObject> news = new ArrayList<>();
    private final List<JsonObject> econtents = new ArrayList<>();
    private final SpacesRoutes spaces;
    private final List<JsonObject> streamPosts = new ArrayList<>();
    /** The podcast episodes' articles: opened by id (from the player's notification), not listed in the feed. */
    private final List<JsonObject> episodes = new ArrayList<>();
    private int nextId = 1;

    NewsRoutes(Store store, SpacesRoutes spaces) {
        this.store = store;
        this.spaces = spaces;
        econtents.add(object("id", "e1", "title", "Campus guide", "description", "Maps and services",
                "fileType", "pdf", "type", "FILE", "link", store.url("files/terms.html"), "share", true));
        econtents.add(object("id", "e2", "title", "Welcome video", "description", "A short tour",
                "fileType", "", "type", "URL", "link", store.url("files/support.html"), "share", false));
        ZonedDateTime now = ZonedDateTime.now(ZoneOffset.UTC);
        // 45 articles, one every 36 hours back from now: pages of 20, 20 and 5.
        for (int i = 0; i < 45; i++) {
            String[] tag = TAGS[i % TAGS.length];
            JsonObject item = article("News " + (i + 1) + ": " + tag[1] + " update",
                    "What is new in " + tag[1].toLowerCase(Locale.ROOT) + ", part " + (i + 1) + ".",
                    now.minusHours(36L * i + 1), "news", null, null);
            item.add("tags", tags(tag));
            if (i == 0) {
                JsonArray related = new JsonArray();
                econtents.forEach(related::add);
                item.add("relatedEContents", related);
            }
            news.add(item);
        }
    }

    void register(StubServer server) {
        server.route("GET", "/m/news/", this::list);
        server.route("POST", "/m/news/", this::publish);
        server.route("GET", "/m/news/filters/", this::filters);
        server.route("GET", "/m/news/{id}/", this::one);
        server.route("GET", "/files/news/{id}", this::page);
        server.route("GET", "/m/econtent/", this::econtent);
        server.route("POST", "/m/stream/post/", this::streamPost);
        server.route("GET", "/m/universalSearch/", this::universalSearch);
    }

    private JsonObject article(String title, String content, ZonedDateTime created, String type, String author, String meetingId) {
        String id = "n" + nextId++;
        JsonObject item = object("id", id, "title", title, "content", content, "type", type,
                "contentTypeName", type.startsWith("u") ? "Member post" : "News",
                "dateCreated", TIME.format(created), "timezone", "UTC",
                "canonicalUrl", store.url("files/news/" + id), "image", "",
                "authorName", author, "meetingId", meetingId, "econtentLabel", "Related content");
        item.add("relatedEContents", new JsonArray());
        item.add("tags", new JsonArray());
        return item;
    }

    private static JsonArray tags(String[] tag) {
        JsonArray tags = new JsonArray();
        tags.add(object("id", tag[0], "name", tag[1]));
        return tags;
    }

    /** The news the user sees in a meeting: the shared articles and that meeting's member posts. */
    private synchronized List<JsonObject> visible(String meetingId) {
        return news.stream()
                .filter(item -> item.get("meetingId").isJsonNull() || item.get("meetingId").getAsString().equals(meetingId))
                .sorted(Comparator.comparing((JsonObject item) -> item.get("dateCreated").getAsString()).reversed())
                .collect(Collectors.toList());
    }

    private static boolean matches(JsonObject item, String keyword) {
        if (keyword == null || keyword.isBlank()) {
            return true;
        }
        String text = (item.get("title").getAsString() + " " + item.get("content").getAsString()).toLowerCase(Locale.ROOT);
        return text.contains(keyword.trim().toLowerCase(Locale.ROOT));
    }

    private static boolean tagged(JsonObject item, Set<String> tagIds) {
        if (tagIds.isEmpty()) {
            return true;
        }
        for (var tag : item.getAsJsonArray("tags")) {
            if (tagIds.contains(tag.getAsJsonObject().get("id").getAsString())) {
                return true;
            }
        }
        return tagIds.contains(item.get("type").getAsString());
    }

    private Response list(Request request) {
        if (store.userByToken(request) == null) {
            return Response.message(401, "Please log in.");
        }
        int index = parse(request.param("index"));
        String tagParam = request.param("tags");
        Set<String> tagIds = tagParam == null || tagParam.isBlank() ? Set.of()
                : Arrays.stream(tagParam.split(",")).map(String::trim).collect(Collectors.toSet());
        List<JsonObject> found = visible(request.param("meetingId")).stream()
                .filter(item -> matches(item, request.param("value")) && tagged(item, tagIds))
                .collect(Collectors.toList());
        JsonArray page = new JsonArray();
        found.stream().skip((long) index * PAGE_SIZE).limit(PAGE_SIZE).forEach(page::add);
        return Response.ok(object("data", page, "total", found.size()));
    }

    private Response filters(Request request) {
        JsonArray topics = new JsonArray();
        for (String[] tag : TAGS) {
            topics.add(object("id", tag[0], "name", tag[1]));
        }
        JsonArray types = new JsonArray();
        MEMBER_TYPES.forEach(type -> types.add(object("id", type, "name", type)));
        JsonArray columns = new JsonArray();
        columns.add(object("title", "Topics", "items", topics));
        columns.add(object("title", "Member posts", "items", types));
        return Response.ok(object("data", object("types", MEMBER_TYPES, "columns", columns)));
    }

    private Response publish(Request request) {
        User user = store.userByToken(request);
        if (user == null) {
            return Response.message(401, "Please log in.");
        }
        String type = request.param("type");
        String title = request.param("title");
        if (type == null || !MEMBER_TYPES.contains(type)) {
            return Response.ok(object("result", "failed", "message", "Unknown post type."));
        }
        if (title == null || title.isBlank()) {
            return Response.ok(object("result", "failed", "message", "A post needs a title."));
        }
        String alias = request.param("alias");
        String author = alias == null || alias.isBlank() ? user.firstName + " " + user.lastName : alias;
        String content = request.param("content");
        JsonObject item = article(title, content == null ? "" : content, ZonedDateTime.now(ZoneOffset.UTC), type,
                author, request.param("meetingId"));
        synchronized (this) {
            news.add(item);
        }
        return Response.ok(object("result", "succeeded", "data", item));
    }

    private synchronized Response one(Request request) {
        String id = request.path("id");
        return Stream.concat(visible(request.param("meetingId")).stream(), episodes.stream())
                .filter(item -> item.get("id").getAsString().equals(id))
                .findFirst().map(item -> Response.ok(object("data", item)))
                .orElseGet(() -> Response.message(404, "This news item no longer exists."));
    }

    /** The page of an article's shared link (its canonicalUrl). */
    private synchronized Response page(Request request) {
        String id = request.path("id");
        return Stream.concat(news.stream(), episodes.stream()).filter(item -> item.get("id").getAsString().equals(id)).findFirst()
                .map(item -> Response.html(200, "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"></head><body><h1>"
                        + Store.escape(item.get("title").getAsString()) + "</h1><p>" + Store.escape(item.get("content").getAsString()) + "</p></body></html>\n"))
                .orElseGet(() -> Response.message(404, "This news item no longer exists."));
    }

    /** Adds a podcast episode's article; returns its id. */
    synchronized String episodeArticle(String title, String description) {
        JsonObject item = article(title, description, ZonedDateTime.now(ZoneOffset.UTC), "podcast", null, null);
        episodes.add(item);
        return item.get("id").getAsString();
    }

    private Response econtent(Request request) {
        String id = request.param("contentId");
        return econtents.stream().filter(item -> item.get("id").getAsString().equals(id)).findFirst()
                .map(Response::ok).orElseGet(() -> Response.message(404, "No such content."));
    }

    private Response streamPost(Request request) {
        User user = store.userByToken(request);
        if (user == null) {
            return Response.message(401, "Please log in.");
        }
        String text = request.param("content");
        String photo = request.param("photo");
        if ((text == null || text.isBlank()) && (photo == null || photo.isBlank())) {
            return Response.ok(object("result", "failed", "message", "Write something or add a photo."));
        }
        JsonObject post = object("id", "s" + nextId++, "userId", user.userId, "content", text, "photo", photo,
                "meetingId", request.param("meetingId"), "shareTo", request.param("shareTo"));
        synchronized (this) {
            streamPosts.add(post);
        }
        return Response.ok(object("result", "succeeded", "data", post));
    }

    synchronized List<JsonObject> streamPosts() {
        return new ArrayList<>(streamPosts);
    }

    /** Hits for the keyword in each asked category ("news,room,desk"); an empty keyword finds nothing. */
    private Response universalSearch(Request request) {
        if (store.userByToken(request) == null) {
            return Response.message(401, "Please log in.");
        }
        String keyword = request.param("keyword");
        String typesParam = request.param("types");
        Set<String> types = typesParam == null ? Set.of("news", "room", "desk") : Set.of(typesParam.split(","));
        JsonArray newsHits = new JsonArray();
        JsonArray roomHits = new JsonArray();
        JsonArray deskHits = new JsonArray();
        if (keyword != null && !keyword.isBlank()) {
            String lower = keyword.trim().toLowerCase(Locale.ROOT);
            if (types.contains("news")) {
                visible(request.param("meetingId")).stream().filter(item -> matches(item, keyword)).limit(PAGE_SIZE)
                        .forEach(item -> newsHits.add(object("title", item.get("title").getAsString(),
                                "image", item.get("image").getAsString(),
                                "dateTime", item.get("dateCreated").getAsString(),
                                "action", "p_news_details?newsId=" + item.get("id").getAsString())));
            }
            for (JsonObject resource : spaces.resources()) {
                String type = resource.get("type").getAsString();
                if (types.contains(type) && resource.get("name").getAsString().toLowerCase(Locale.ROOT).contains(lower)) {
                    (type.equals("room") ? roomHits : deskHits).add(resource);
                }
            }
        }
        return Response.ok(object("data", object("news", newsHits, "rooms", roomHits, "desks", deskHits)));
    }

    private static int parse(String number) {
        try {
            return Math.max(0, Integer.parseInt(number));
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }
}
