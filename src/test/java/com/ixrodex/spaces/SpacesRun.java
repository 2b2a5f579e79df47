package com.ixrodex.spaces;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cyrozo.ixrodex.AppRun;
import com.ixrodex.R;
import com.ixrodex.main.source.meetings.entities.Meeting;
import com.ixrodex.redirect.RouterActivity;
import com.ixrodex.redirect.SimpleRouter;
import com.ixrodex.user.source.entities.UserEntity;
import com.ixrodex.user.source.remote.UserApi;
import com.ixrodex.utils.GlobalHelper;
import com.v6.utils.CXGlobalTools;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import server.User;

/** The spaces screens as a signed-in user reaches them: log-in, the meeting, its Spaces page. */
final class SpacesRun {
    private SpacesRun() {
    }

    static Meeting campus() {
        Meeting meeting = new Meeting();
        meeting.setId("campus-1");
        meeting.setName("Main Campus");
        meeting.setRoomBooking(true);
        meeting.setDeskBooking(true);
        return meeting;
    }

    /** Starts the app, signs Ada in as the log-in does, opens [meeting] and its Spaces page. */
    static Activity openSpaces(Meeting meeting) throws Exception {
        Activity login = AppRun.launch().get();
        // The log-in screen's call, without its hop to the main thread (this test runs on it).
        UserEntity ada = new UserApi().getApi().login("ada@ixrodex.example", "lovelace").blockingGet();
        CXGlobalTools.INSTANCE.setCurrentUser(CXGlobalTools.INSTANCE.userConvert(ada));
        GlobalHelper.INSTANCE.setMeeting(meeting);
        SimpleRouter.INSTANCE.getP_SPACES().start(login, 0, null, null);
        Intent next = shadowOf(login).getNextStartedActivity();
        Activity spaces = Robolectric.buildActivity(RouterActivity.class, next).setup().get();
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
    static Dialog popup(Activity activity, String name) {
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

    /** Picks item [index] (from the end if negative) of the latest list dialog (the date and time pickers). */
    static void pick(int index) {
        AppRun.waitFor("a picker", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null);
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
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
