// Part of the stand-in for the app's backend (stubs/server): config, sign-in and profile routes.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.util.Base64;

/** Config, login (password and SSO), profile, marketing opt-in, password reset, account removal, tracking. */
final class UserRoutes {

    private static final String NOT_REGISTERED = "This email is not registered.";

    private final Store store;

    UserRoutes(Store store) {
        this.store = store;
    }

    void register(StubServer server) {
        server.route("GET", "/m/config/", this::config);
        server.route("POST", "/m/checkEmail/", this::checkEmail);
        server.route("POST", "/m/login/", this::login);
        server.route("GET", "/m/profile/", this::profile);
        server.route("POST", "/m/marketingEmail/", this::marketingEmail);
        server.route("POST", "/m/forgotPassword/", this::forgotPassword);
        server.route("POST", "/sso/token", this::ssoToken);
        server.route("POST", "/m/update-profile/", this::updateProfile);
        server.route("GET", "/m/deleteAccount/", this::deleteAccount);
        server.route("POST", "/m/deleteAccount/", this::deleteAccount);
        server.route("POST", "/m/track/", this::track);
    }

    private Response config(Request request) {
        return Response.ok(store.config());
    }

    private Response checkEmail(Request request) {
        User user = store.userByEmail(request.param("email"));
        if (user == null) {
            return Response.ok(Response.object("result", "failed", "message", NOT_REGISTERED));
        }
        JsonObject answer = Response.object("result", "succeeded");
        if (user.forgotPasswordLink != null) {
            answer.addProperty("forgotPasswordLink", user.forgotPasswordLink);
        }
        return Response.ok(answer);
    }

    private Response login(Request request) {
        User user = store.userByEmail(request.param("email"));
        if (user == null) {
            return Response.message(404, NOT_REGISTERED);
        }
        if (user.ssoAccount) {
            return Response.message(400, "Please sign in with SSO.");
        }
        if (!store.passwordMatches(user, request.param("password"))) {
            return Response.message(401, "The password is incorrect.");
        }
        store.issueToken(user);
        return Response.ok(store.userJson(user));
    }

    private Response profile(Request request) {
        User user = store.userByToken(request);
        if (user == null) {
            return unauthorized();
        }
        return Response.ok(store.userJson(user));
    }

    private Response marketingEmail(Request request) {
        User user = store.userByToken(request);
        if (user == null) {
            return unauthorized();
        }
        String optIn = String.valueOf(request.param("optIn")).trim().toLowerCase();
        if (!optIn.equals("true") && !optIn.equals("false")) {
            return Response.message(400, "optIn must be true or false.");
        }
        store.setMarketingEmail(user, optIn.equals("true"));
        return Response.succeeded();
    }

    private Response forgotPassword(Request request) {
        User user = store.userByEmail(request.param("email"));
        if (user == null) {
            return Response.message(404, NOT_REGISTERED);
        }
        store.recordPasswordReset(user.useremail);
        return Response.ok(Response.object(
                "result", "succeeded",
                "message", "A reset link has been sent to " + user.useremail + "."));
    }

    /** The plain sign-in stand-in for the company's SSO identity provider. */
    private Response ssoToken(Request request) {
        String email = request.param("email");
        User user = store.userByEmail(email);
        if (user == null || !user.ssoAccount) {
            return Response.message(403, (email == null ? "" : email.trim()) + " is not an SSO account.");
        }
        store.issueToken(user);
        return Response.ok(store.userJson(user));
    }

    private Response updateProfile(Request request) {
        User user = store.userByToken(request);
        if (user == null) {
            return unauthorized();
        }
        JsonObject changes = request.jsonObject();
        if (changes == null) {
            return Response.message(400, "Expected a JSON object body.");
        }
        for (String name : new String[]{"firstName", "lastName"}) {
            JsonElement value = changes.get(name);
            if (value != null && value.isJsonPrimitive() && value.getAsString().trim().isEmpty()) {
                return Response.message(400, "First and last name can't be empty.");
            }
        }
        byte[] image = null;
        JsonElement imageData = changes.get("imageData");
        if (imageData != null && imageData.isJsonPrimitive() && !imageData.getAsString().isEmpty()) {
            image = decodeDataUri(imageData.getAsString());
            if (image == null) {
                return Response.message(400, "imageData is not a base64 image.");
            }
        }
        try {
            store.updateUser(user, changes);
        } catch (JsonParseException e) {
            return Response.message(400, "Bad profile field: " + e.getMessage());
        }
        if (image != null) {
            store.saveAvatar(user, image);
        }
        return Response.ok(store.userJson(user));
    }

    private Response deleteAccount(Request request) {
        User user = store.userByToken(request);
        if (user == null) {
            return unauthorized();
        }
        store.removeUser(user);
        return Response.succeeded();
    }

    private Response track(Request request) {
        JsonObject event = request.jsonObject();
        if (event == null) {
            return Response.message(400, "Expected a JSON object body.");
        }
        store.track(event);
        return Response.succeeded();
    }

    private static Response unauthorized() {
        return Response.message(401, "Unauthorized");
    }

    /** "data:image/jpeg;base64,AAAA" (or bare base64, line breaks allowed) -> bytes; null when unreadable or empty. */
    private static byte[] decodeDataUri(String data) {
        String base64 = data;
        if (data.startsWith("data:")) {
            int comma = data.indexOf(',');
            if (comma < 0 || !data.substring(0, comma).endsWith(";base64")) {
                return null;
            }
            base64 = data.substring(comma + 1);
        }
        try {
            byte[] bytes = Base64.getMimeDecoder().decode(base64);
            return bytes.length == 0 ? null : bytes;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
