package com.ixrodex.spaces;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cyrozo.ixrodex.AppRun;
import com.cyrozo.ixrodex.ProfileRun;
import com.infrastructure.db.InfDatabase;
import com.ixrodex.R;
import com.v6.ui.mec.Meetings;

import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.User;

/** The spaces screens as a signed-in user reaches them: log-in, the meeting, its Spaces page. */
public final class SpacesRun {
    private SpacesRun() {
    }

    /** Starts the app, logs a new account in, opens the campus from the meetings list and its Spaces page. */
    public static Activity openSpaces() throws Exception {
        User user = ProfileRun.newUser("Spacer");
        // A new install: the key-value store's singleton outlives Robolectric's per-test app data.
        InfDatabase.getInstance().getKVDao().delete("HEALTH_CONFORM_MESSAGE_POPUP");
        Activity spaces = Meetings.campusPage(Meetings.logIn(user.useremail, ProfileRun.PASSWORD), "Spaces");
        AppRun.waitFor("the spaces", () -> row(spaces, "Orion") != null);
        return spaces;
    }

    /** The list row showing [name]. */
    static View row(Activity activity, String name) {
        ViewGroup list = activity.findViewById(R.id.spaces_resources);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.contentEquals(((TextView) row.findViewById(R.id.spaces_resource_name)).getText())) return row;
        }
        return null;
    }

    /** Taps Book on [name]'s row and waits for its availability popup. */
    public static Dialog popup(Activity activity, String name) {
        row(activity, name).findViewById(R.id.spaces_resource_book).performClick();
        AppRun.waitFor("the popup", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.spaces_map_popup_title) != null);
        return ShadowDialog.getLatestDialog();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread's clock [millis] on (animations, delayed posts). */
    static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Taps [button] of the availability popup and agrees to the campus's health question that comes first. */
    public static void book(Dialog popup, int button) {
        popup.findViewById(button).performClick();
        assertEquals("Do you feel well today?", message(popup));
        ok();
    }

    /** Waits for a message dialog other than [before] and returns its text. */
    static String message(Dialog before) {
        AppRun.waitFor("a message", () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    static void ok() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The latest list dialog's list (the date and time pickers), once it shows. */
    private static ListView picker() {
        AppRun.waitFor("a picker", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null);
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    }

    /** The texts of the latest list dialog's items. */
    static List<String> items() {
        ListView list = picker();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) texts.add(String.valueOf(list.getAdapter().getItem(i)));
        return texts;
    }

    /** Picks item [index] (from the end if negative) of the latest list dialog (the date and time pickers). */
    static void pick(int index) {
        ListView list = picker();
        if (index < 0) index += list.getAdapter().getCount();
        list.performItemClick(list.getChildCount() > index ? list.getChildAt(index) : null, index, index);
        idle();
    }

    /** Posts [json] to the server as Bob, as his own app would; returns the answer. */
    static String postAsBob(String path, String json) throws Exception {
        User bob = AppRun.SERVER.store().userByEmail("bob@ixrodex.example");
        return post(bob.token.isEmpty() ? AppRun.SERVER.store().issueToken(bob) : bob.token, path, json);
    }

    /** Posts [json] to the server with [token]. */
    static String post(String token, String path, String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(AppRun.SERVER.baseUrl() + path + "?token=" + token).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
