// Part of the stand-in for the app's backend (stubs/server): podcast series, episodes, subscriptions, playlists, audio.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static server.Response.object;

/**
 * /m/podcasts/...: the series (all, or the user's subscriptions), a series' episodes 10 a page in
 * either order, subscribe/unsubscribe, the user's playlist, played marks, and each episode's audio.
 */
final class PodcastRoutes {

    static final int PAGE = 10;

    private record Series(String id, String title, String description, String dateCreated, List<Episode> episodes) {
    }

    private record Episode(String id, String seriesId, int episodeIndex, String dateCreated, int duration, String title, String description,
                           String newsId) {
    }

    private final Store store;
    private final NewsRoutes news;
    private final Map<String, Series> series = new LinkedHashMap<>();
    private final Map<String, Set<String>> subscriptions = new HashMap<>();
    private final Map<String, List<String>> playlists = new HashMap<>();
    private final Map<String, Set<String>> played = new HashMap<>();

    PodcastRoutes(Store store, NewsRoutes news) {
        this.store = store;
        this.news = news;
        addSeries("campus-voices", "Campus Voices", "People of the campus on their work.", 23, 0x1E5AA8);
        addSeries("engine-room", "Engine Room", "How the building systems run.", 3, 0xC0392B);
        User ada = store.userByEmail("ada@ixrodex.example");
        if (ada != null) subscriptionsOf(ada).add("engine-room");
    }

    /** A series of [count] episodes, each with its news article, and its cover: a square of [rgb]. */
    private void addSeries(String id, String title, String description, int count, int rgb) {
        List<Episode> episodes = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            String episodeTitle = title + " #" + i;
            String episodeDescription = "Episode " + i + " of " + title + ".";
            episodes.add(new Episode(id + "-" + i, id, i, String.format("2026-%02d-%02d 09:00:00", 1 + (i - 1) / 28, 1 + (i - 1) % 28),
                    300 + 17 * i, episodeTitle, episodeDescription, news.episodeArticle(episodeTitle, episodeDescription)));
        }
        store.putFile("pod-" + id + ".png", "image/png", Store.square(new Color(rgb), 96, "png"));
        series.put(id, new Series(id, title, description, "2026-01-01 09:00:00", episodes));
    }

    void register(StubServer server) {
        server.route("GET", "/m/podcasts/series", this::seriesList);
        server.route("GET", "/m/podcasts/series/{id}", this::seriesDetail);
        server.route("POST", "/m/podcasts/subscribe", this::subscribe);
        server.route("GET", "/m/podcasts/playlist", this::playlist);
        server.route("POST", "/m/podcasts/playlist", this::addToPlaylist);
        server.route("POST", "/m/podcasts/played", this::markPlayed);
        server.route("GET", "/m/podcasts/audio/{file}", this::audio);
    }

    private synchronized Set<String> subscriptionsOf(User user) {
        return subscriptions.computeIfAbsent(user.userId, k -> new LinkedHashSet<>());
    }

    private synchronized List<String> playlistOf(User user) {
        return playlists.computeIfAbsent(user.userId, k -> new ArrayList<>());
    }

    private synchronized Set<String> playedOf(User user) {
        return played.computeIfAbsent(user.userId, k -> new LinkedHashSet<>());
    }

    private static Response data(Object data) {
        JsonObject body = object("code", "200", "message", "");
        body.add("data", Response.GSON.toJsonTree(data));
        return Response.ok(body);
    }

    private static Response failed(String message) {
        return Response.ok(object("result", "failed", "message", message));
    }

    private JsonObject seriesJson(Series s, User user) {
        return object("id", s.id, "title", s.title, "description", s.description, "image", store.url("files/pod-" + s.id + ".png"),
                "episodesCount", s.episodes.size(), "isSubscribe", subscriptionsOf(user).contains(s.id));
    }

    private JsonObject episodeJson(Episode e, User user) {
        return object("id", e.id, "seriesId", e.seriesId, "seriesTitle", series.get(e.seriesId).title, "newsId", e.newsId,
                "episodeIndex", e.episodeIndex, "dateCreated", e.dateCreated, "duration", e.duration, "title", e.title,
                "description", e.description, "sourceUrl", store.url("m/podcasts/audio/" + e.id + ".wav"), "fileUrl", "",
                "isPlayed", playedOf(user).contains(e.id));
    }

    private Episode episode(String id) {
        for (Series s : series.values()) {
            for (Episode e : s.episodes) if (e.id.equals(id)) return e;
        }
        return null;
    }

    /** type=0: the user's subscriptions; otherwise every series. */
    private synchronized Response seriesList(Request request) {
        User user = store.userByToken(request);
        if (user == null) return Response.message(401, "Please log in");
        boolean subscribedOnly = "0".equals(request.param("type"));
        JsonArray list = new JsonArray();
        for (Series s : series.values()) {
            if (!subscribedOnly || subscriptionsOf(user).contains(s.id)) list.add(seriesJson(s, user));
        }
        return data(list);
    }

    private synchronized Response seriesDetail(Request request) {
        User user = store.userByToken(request);
        if (user == null) return Response.message(401, "Please log in");
        Series s = series.get(request.path("id"));
        if (s == null) return Response.ok(object("code", "404", "message", "No such podcast"));
        int page = Math.max(0, parseInt(request.param("page")));
        List<Episode> sorted = new ArrayList<>(s.episodes);
        Comparator<Episode> byIndex = Comparator.comparingInt(Episode::episodeIndex);
        sorted.sort("1".equals(request.param("sort")) ? byIndex.reversed() : byIndex);
        JsonArray newsArr = new JsonArray();
        for (int i = page * PAGE; i < Math.min(sorted.size(), (page + 1) * PAGE); i++) newsArr.add(episodeJson(sorted.get(i), user));
        long unplayed = s.episodes.stream().filter(e -> !playedOf(user).contains(e.id)).count();
        JsonObject detail = seriesJson(s, user);
        detail.addProperty("dateCreated", s.dateCreated);
        detail.addProperty("unplayedCount", unplayed);
        detail.add("newsArr", newsArr);
        return data(detail);
    }

    private synchronized Response subscribe(Request request) {
        User user = store.userByToken(request);
        if (user == null) return Response.message(401, "Please log in");
        String id = request.param("seriesId");
        if (id == null || !series.containsKey(id)) return failed("No such podcast");
        if (Boolean.parseBoolean(request.param("subscribe"))) subscriptionsOf(user).add(id);
        else subscriptionsOf(user).remove(id);
        return Response.succeeded();
    }

    private synchronized Response playlist(Request request) {
        User user = store.userByToken(request);
        if (user == null) return Response.message(401, "Please log in");
        JsonArray list = new JsonArray();
        for (String id : playlistOf(user)) list.add(episodeJson(episode(id), user));
        return data(list);
    }

    private synchronized Response addToPlaylist(Request request) {
        User user = store.userByToken(request);
        if (user == null) return Response.message(401, "Please log in");
        String id = request.param("episodeId");
        if (id == null || episode(id) == null) return failed("No such episode");
        if (!playlistOf(user).contains(id)) playlistOf(user).add(id);
        return Response.succeeded();
    }

    private synchronized Response markPlayed(Request request) {
        User user = store.userByToken(request);
        if (user == null) return Response.message(401, "Please log in");
        String id = request.param("episodeId");
        if (id == null || episode(id) == null) return failed("No such episode");
        playedOf(user).add(id);
        return Response.succeeded();
    }

    /** A short WAV of silence whose length follows the episode's index (so each file differs). */
    private synchronized Response audio(Request request) {
        String file = request.path("file");
        Episode e = episode(file.replaceFirst("\\.wav$", ""));
        if (e == null) return Response.message(404, "Not found");
        int rate = 8000;
        int samples = rate / 4 + e.episodeIndex;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeAscii(out, "RIFF");
        writeInt(out, 36 + samples);
        writeAscii(out, "WAVEfmt ");
        writeInt(out, 16);
        writeShort(out, 1);
        writeShort(out, 1);
        writeInt(out, rate);
        writeInt(out, rate);
        writeShort(out, 1);
        writeShort(out, 8);
        writeAscii(out, "data");
        writeInt(out, samples);
        for (int i = 0; i < samples; i++) out.write(128);
        return Response.bytes(200, "audio/wav", out.toByteArray());
    }

    private static int parseInt(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void writeAscii(ByteArrayOutputStream out, String s) {
        for (char c : s.toCharArray()) out.write(c);
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        writeShort(out, v & 0xffff);
        writeShort(out, v >>> 16);
    }

    private static void writeShort(ByteArrayOutputStream out, int v) {
        out.write(v & 0xff);
        out.write((v >>> 8) & 0xff);
    }
}
