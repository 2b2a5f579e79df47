// Part of the stand-in for the app's backend (stubs/server): all in-memory state.
package server;

import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import static server.Response.GSON;
import static server.Response.object;

/**
 * Everything the stub server knows, seeded in the constructor. Every method is synchronized on
 * the store. Users are returned live; the other getters return copies.
 */
public final class Store {

    /** A file served by GET /files/{name}. */
    public record StoredFile(String contentType, byte[] bytes) {
    }

    /** The JSON fields of User, i.e. what /m/update-profile/ may change, minus LOCKED_FIELDS. */
    private static final Set<String> USER_FIELDS = Arrays.stream(User.class.getFields())
            .filter(field -> !Modifier.isTransient(field.getModifiers()) && !Modifier.isStatic(field.getModifiers()))
            .map(Field::getName)
            .collect(Collectors.toUnmodifiableSet());
    private static final Set<String> LOCKED_FIELDS = Set.of("userId", "useremail", "token");

    private final String baseUrl;
    private JsonObject config;
    private final List<User> users = new ArrayList<>();
    private final Map<String, StoredFile> files = new HashMap<>();
    private final List<JsonObject> trackedEvents = new ArrayList<>();
    private final List<String> passwordResets = new ArrayList<>();
    private int nextUserId = 1;
    private int nextFileNumber = 1;

    /** @param baseUrl the server's own "http://127.0.0.1:<port>", used for absolute links */
    public Store(String baseUrl) {
        this.baseUrl = baseUrl;

        putPage("terms.html", "Terms Of Use");
        putPage("privacy.html", "Privacy Policy");
        putPage("support.html", "Customer Support");
        putPage("copyright.html", "Copyright");
        putPage("reset-password.html", "Reset Password");

        config = object(
                "terms", object(
                        "appTermsOfUseLink", url("files/terms.html"),
                        "appTermsOfUseName", "Terms Of Use",
                        "appPrivacyPolicy", "Privacy Policy",
                        "appPrivacyPolicyLink", url("files/privacy.html"),
                        "appLoginAgreementContent", "I agree to the {{appTermsOfUse}} and the {{appPrivacyPolicy}}.",
                        "appTermsOfUseLinkVer", "1.0",
                        "link", url("files/terms.html"),
                        "copyright", object("text", "© IxroDex", "link", url("files/copyright.html"))),
                "support", object(
                        "mailto", "support@ixrodex.example",
                        "subject", "Customer Support",
                        "url", url("files/support.html")),
                "privacyStatement", "Send me news and offers by email.",
                "openLink", true);

        User ada = new User();
        ada.firstName = "Ada";
        ada.lastName = "Lovelace";
        ada.title = "Analyst";
        ada.company = "IxroDex";
        ada.useremail = "ada@ixrodex.example";
        ada.email = "ada@ixrodex.example";
        ada.allowEmail = true;
        ada.phoneNumber = "+1 555 0100";
        ada.isPhoneShown = true;
        ada.location = "London";
        ada.building = "Building 1";
        ada.cubical = "1-101";
        ada.bio = "Writes programs for the Analytical Engine.";
        ada.isLinkedInShown = true;
        ada.linkedInURL = "https://www.linkedin.com/in/ada-lovelace-example";
        ada.department = "Research";
        ada.unit = "Engines";
        ada.timezone = "Europe/London";
        ada.receiveNotifications = true;
        ada.notifyComments = true;
        ada.notifyLikes = true;
        ada.notifyFollowingLikes = true;
        ada.notifyFollowingComments = true;
        ada.notifySurveys = true;
        ada.password = "lovelace";
        addUser(ada);

        User bob = new User();
        bob.firstName = "Bob";
        bob.lastName = "Builder";
        bob.company = "IxroDex";
        bob.useremail = "bob@ixrodex.example";
        bob.email = "bob@ixrodex.example";
        bob.timezone = "America/New_York";
        bob.receiveNotifications = true;
        bob.password = "builder1";
        bob.forgotPasswordLink = url("files/reset-password.html");
        addUser(bob);

        User sso = new User();
        sso.firstName = "Sam";
        sso.lastName = "Signon";
        sso.company = "IxroDex";
        sso.useremail = "sam@corp.ixrodex.example";
        sso.email = "sam@corp.ixrodex.example";
        sso.timezone = "UTC";
        sso.ssoAccount = true;
        addUser(sso);
    }

    public String baseUrl() {
        return baseUrl;
    }

    /** url("files/terms.html") -> "http://127.0.0.1:<port>/files/terms.html". */
    public String url(String path) {
        return baseUrl + "/" + path.replaceFirst("^/+", "");
    }

    // ---- config ----

    /** A copy of what GET /m/config/ answers. */
    public synchronized JsonObject config() {
        return config.deepCopy();
    }

    // ---- users ----

    /** A copy of the list; the users in it are live. */
    public synchronized List<User> users() {
        return new ArrayList<>(users);
    }

    /** Adds a user, giving it the next free userId when it has none. */
    public synchronized User addUser(User user) {
        if (user.userId == null || user.userId.isEmpty()) {
            while (userById(String.valueOf(nextUserId)) != null) {
                nextUserId++;
            }
            user.userId = String.valueOf(nextUserId++);
        }
        users.add(user);
        return user;
    }

    public synchronized User userById(String userId) {
        return users.stream().filter(user -> user.userId.equals(userId)).findFirst().orElse(null);
    }

    /** The user with this useremail (case-insensitive, trimmed), or null. */
    public synchronized User userByEmail(String email) {
        if (email == null) {
            return null;
        }
        String wanted = email.trim();
        return users.stream().filter(user -> user.useremail.equalsIgnoreCase(wanted)).findFirst().orElse(null);
    }

    /** The user holding this token, or null; an empty token matches nobody. */
    public synchronized User userByToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        return users.stream().filter(user -> token.equals(user.token)).findFirst().orElse(null);
    }

    /** The user named by the request's "token" parameter, else its "token" header, or null. */
    public User userByToken(Request request) {
        String token = request.param("token");
        if (token == null || token.isEmpty()) {
            token = request.header("token");
        }
        return userByToken(token);
    }

    public synchronized boolean removeUser(User user) {
        return users.remove(user);
    }

    public synchronized boolean passwordMatches(User user, String password) {
        return user.password != null && user.password.equals(password);
    }

    /** Gives the user a new random token (replacing the old one) and returns it. */
    public synchronized String issueToken(User user) {
        user.token = UUID.randomUUID().toString().replace("-", "");
        return user.token;
    }

    public synchronized void setMarketingEmail(User user, boolean optIn) {
        user.marketingEmail = optIn;
    }

    /** The user as the app's UserEntity JSON (no password). */
    public synchronized JsonObject userJson(User user) {
        return GSON.toJsonTree(user).getAsJsonObject();
    }

    /**
     * Copies the given user fields onto the user; userId, useremail, token, unknown names and
     * nulls are ignored. Throws JsonParseException, changing nothing, when a value has the wrong
     * type.
     */
    public synchronized void updateUser(User user, JsonObject changes) {
        JsonObject allowed = new JsonObject();
        for (Map.Entry<String, JsonElement> change : changes.entrySet()) {
            String name = change.getKey();
            if (USER_FIELDS.contains(name) && !LOCKED_FIELDS.contains(name) && !change.getValue().isJsonNull()) {
                allowed.add(name, change.getValue());
            }
        }
        GSON.fromJson(allowed, User.class); // fails here, before anything changes
        new GsonBuilder()
                .registerTypeAdapter(User.class, (InstanceCreator<User>) type -> user)
                .create()
                .fromJson(allowed, User.class);
    }

    /** Stores a JPEG as files/avatar-<userId>-<n>.jpg, points the user's image at it, returns that path. */
    public synchronized String saveAvatar(User user, byte[] jpeg) {
        String name = "avatar-" + user.userId + "-" + nextFileNumber++ + ".jpg";
        putFile(name, "image/jpeg", jpeg);
        user.image = "files/" + name;
        return user.image;
    }

    // ---- password resets ----

    public synchronized void recordPasswordReset(String email) {
        passwordResets.add(email);
    }

    /** The emails a reset link was sent to, oldest first. */
    public synchronized List<String> passwordResets() {
        return new ArrayList<>(passwordResets);
    }

    // ---- files ----

    public synchronized StoredFile file(String name) {
        return files.get(name);
    }

    public synchronized void putFile(String name, String contentType, byte[] bytes) {
        files.put(name, new StoredFile(contentType, bytes.clone()));
    }

    /** [text] for HTML: &, < and > as entities. */
    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** A [size]-pixel square of one [color], encoded by ImageIO as [format] ("jpg", "png"). */
    static byte[] square(Color color, int size, String format) {
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, size, size);
        g.dispose();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, format, out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Stores a small HTML page generated from its title. */
    public synchronized void putPage(String name, String title) {
        String escaped = escape(title);
        String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + escaped + "</title></head>\n"
                + "<body><h1>" + escaped + "</h1><p>" + escaped + " of IxroDex (stand-in page).</p></body></html>\n";
        putFile(name, Response.HTML, html.getBytes(StandardCharsets.UTF_8));
    }

    // ---- tracking ----

    public synchronized void track(JsonObject event) {
        trackedEvents.add(event.deepCopy());
    }

    /** Copies of the events posted to /m/track/, oldest first. */
    public synchronized List<JsonObject> trackedEvents() {
        return trackedEvents.stream().map(JsonObject::deepCopy).collect(Collectors.toList());
    }
}
