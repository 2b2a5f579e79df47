/*
 * Tests the summit's notification page against both the test server and the Room database behind
 * it. Helpers open the page through the side menu, wait for a tab's list to fill, lay it out at
 * 1080 by 1920 so rows exist as children, find rows by text, and read tab titles of the form "Name
 * (count)". Server state is fetched over HTTP with the user's token, and database reads run on a
 * one-thread executor. open must run before reopen, http and listening, because they use the main
 * and email fields it sets.
 */
package com.cyrozo.ixrodex.ui.notification;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrozo.ixrodex.AppRun;
import com.cyrozo.ixrodex.AppRunner;
import com.cyrozo.ixrodex.R;
import com.cyrozo.ixrodex.ui.main.MainActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.ixrodex.basic.BusinessApp;
import com.ixrodex.notifications.source.entities.NotificationEntity;
import com.ixrodex.notifications.source.entities.SurveyEntity;
import com.ixrodex.notifications.source.local.AppDatabase;
import com.v6.ui.mec.Meetings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppRunner.class)
public class NotificationPageTest {
    /**
     * Meeting id used both for the database queries and in the server URL's query string.
     */
    private static final String MEETING = "summit-2026";
    /**
     * One background thread, shared by every test, on which db() runs its queries.
     */
    private static final ExecutorService IO = Executors.newSingleThreadExecutor();

    /**
     * Set by open(); reopen() and listening() use the activity, and http() uses the email to find
     * the token.
     */
    private MainActivity main;
    private String email;

    /** Logs in, opens the summit and its Notifications from the side menu. */
    private NotificationPage open(String email, String password) throws Exception {
        this.email = email;
        main = Meetings.open(Meetings.logIn(email, password), "IxroDex Summit 2026", MainActivity.class);
        return reopen();
    }

    private NotificationPage reopen() {
        // Taps Notifications in the side menu again and returns the new top fragment, both right
        // after open and to replace a page already showing.
        main.findViewById(R.id.main_menu_button).performClick();
        Meetings.tap(main.findViewById(R.id.menu_content), "Notifications");
        return (NotificationPage) main.getTopFragment();
    }

    private static Fragment tab(NotificationPage page, int position) {
        // Matches the child fragment whose position argument equals the tab's index and whose view
        // exists; it returns null while that tab is not yet created, which list() polls on.
        for (Fragment tab : page.getChildFragmentManager().getFragments()) {
            if (tab.getArguments().getInt("position") == position && tab.getView() != null) return tab;
        }
        return null;
    }

    /** The list of the page's tab at [position], once it shows the stored rows. */
    private static RecyclerView list(NotificationPage page, int position) {
        // Waits until the tab exists and its adapter holds at least one item, so a tab with no
        // rows times out here.
        AppRun.waitFor("tab " + position, () -> tab(page, position) != null
                && ((RecyclerView) tab(page, position).getView().findViewById(R.id.notification_list)).getAdapter().getItemCount() > 0);
        RecyclerView list = tab(page, position).getView().findViewById(R.id.notification_list);
        // A fixed 1080 by 1920 measure and layout makes the RecyclerView bind its rows as
        // children, which row() then walks.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static View row(RecyclerView list, String name) {
        // Only laid-out children are searched, so a row below the 1920-pixel height is not found;
        // the error lists every text in the list.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppRun.texts(list.getChildAt(i)).contains(name)) return list.getChildAt(i);
        }
        throw new AssertionError("No row " + name + " in " + AppRun.texts(list));
    }

    private static String title(NotificationPage page, int position) {
        // String.valueOf turns a missing tab text into "null" rather than throwing.
        return String.valueOf(((TabLayout) page.getView().findViewById(R.id.tabLayout)).getTabAt(position).getText());
    }

    /** Room refuses the main thread. */
    private static <T> T db(Function<AppDatabase, T> query) throws Exception {
        // Submits the query to IO and blocks on get, so the caller gets the result at once; an
        // exception thrown by the query comes back wrapped in an ExecutionException.
        return IO.submit((Callable<T>) () -> query.apply(BusinessApp.instance().appDatabase())).get();
    }

    /** The user's notifications of the summit as stubs/server has them now. */
    private JsonArray server() throws Exception {
        // An empty extra query makes a plain GET of the user's whole list for the meeting.
        return JsonParser.parseString(http("GET", "")).getAsJsonArray();
    }

    private String http(String method, String query) throws Exception {
        // The token comes from the server's own store, looked up by the email open() saved, so
        // this works only after open().
        String token = AppRun.SERVER.store().userByEmail(email).token;
        HttpURLConnection connection = (HttpURLConnection) new URL(AppRun.SERVER.baseUrl()
                + "/m/notifications/?meetingId=" + MEETING + "&token=" + token + "&" + query).openConnection();
        connection.setRequestMethod(method);
        // getInputStream sends the request; an error status throws an IOException here instead of
        // returning the body.
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static List<String> ids(JsonArray list) {
        List<String> ids = new ArrayList<>();
        for (JsonElement n : list) ids.add(n.getAsJsonObject().get("id").getAsString());
        return ids;
    }

    private static String name(JsonArray list, int i) {
        return list.get(i).getAsJsonObject().get("name").getAsString();
    }

    @Test
    public void theServersNotificationsAreListedStoredAndReadDeletedAndClearedOnBothSides() throws Exception {
        NotificationPage page = open("ada@ixrodex.example", "lovelace");
        JsonArray server = server();
        RecyclerView list = list(page, 0);
        // The list must show one row per server notification, and the stored ids must follow the
        // server's order.
        assertEquals(server.size(), list.getAdapter().getItemCount());
        List<NotificationEntity> stored = db(d -> d.notificationsDao().ls(MEETING));
        List<String> storedIds = new ArrayList<>();
        stored.forEach(n -> storedIds.add(n.getId()));
        assertEquals(ids(server), storedIds);
        // The server's linkType is lowercased before the comparison, so the stored value is
        // expected in lower case.
        assertEquals(server.get(0).getAsJsonObject().get("linkType").getAsString().toLowerCase(), stored.get(0).getLinkType());
        // The count sits in a one-element array so that the lambda below can read it; for example,
        // three notifications with one read give "Notifications (2)".
        int[] unread = {0};
        for (JsonElement n : server) unread[0] += n.getAsJsonObject().get("isRead").getAsBoolean() ? 0 : 1;
        AppRun.waitFor("the unread count", () -> ("Notifications (" + unread[0] + ")").equals(title(page, 0)));

        String first = stored.get(0).getId();
        // Clicking the first row reads it: the title's count drops by one, and both the stored row
        // and the server's copy show it as read.
        row(list, name(server, 0)).performClick();
        AppRun.waitFor("read", () -> ("Notifications (" + (unread[0] - 1) + ")").equals(title(page, 0)));
        assertTrue(db(d -> d.notificationsDao().query(first)).isRead());
        assertTrue(server().get(0).getAsJsonObject().get("isRead").getAsBoolean());

        String second = stored.get(1).getId();
        // Deleting the second row removes it from the list, the database and the server.
        row(list, name(server, 1)).findViewById(R.id.notification_item_delete).performClick();
        AppRun.waitFor("deleted", () -> list.getAdapter().getItemCount() == server.size() - 1);
        assertNull(db(d -> d.notificationsDao().query(second)));
        assertFalse(ids(server()).contains(second));

        // Clear empties the list, the meeting's stored rows and the server's list.
        tab(page, 0).getView().findViewById(R.id.notification_clear).performClick();
        AppRun.waitFor("cleared", () -> list.getAdapter().getItemCount() == 0);
        assertTrue(db(d -> d.notificationsDao().ls(MEETING)).isEmpty());
        assertEquals(0, server().size());
    }

    @Test
    public void aDeleteTheServerRefusesLeavesTheRowStored() throws Exception {
        NotificationPage page = open("bob@ixrodex.example", "builder1");
        RecyclerView list = list(page, 0);
        JsonArray server = server();
        String gone = ids(server).get(0);
        // Another device deletes it first: the server then answers {"result":"failed"}.
        http("DELETE", "notificationId=" + gone);
        // Because the server no longer has the notification, the client's delete is refused; the
        // row stays stored and still listed, so the count equals the list fetched before.
        row(list, name(server, 0)).findViewById(R.id.notification_item_delete).performClick();
        AppRun.waitFor("the refusal", () -> "That did not work. Please try again.".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(db(d -> d.notificationsDao().query(gone)));
        assertEquals(server.size(), list.getAdapter().getItemCount());
    }

    @Test
    public void aSurveyReadHereStaysReadWhenTheSurveysAreFetchedAgain() throws Exception {
        NotificationPage page = open("ada@ixrodex.example", "lovelace");
        RecyclerView list = list(page, 1);
        // Takes the first row's first text as its name, so that row() can find and click it.
        String name = AppRun.texts(list.getChildAt(0)).get(0);
        row(list, name).performClick();
        // The surveys title counts the unread surveys, so after reading one it shows the item
        // count minus one; for example, 4 surveys give "Surveys (3)".
        AppRun.waitFor("read", () -> ("Surveys (" + (list.getAdapter().getItemCount() - 1) + ")").equals(title(page, 1)));
        List<SurveyEntity> read = db(d -> d.surveysDao().ls(MEETING));
        assertTrue(read.get(0).isRead());

        // Reopening and waiting for the surveys list makes the tab fetch the surveys again; the
        // stored rows must still equal those read before, with the read flag kept.
        list(reopen(), 1);
        assertEquals(read, db(d -> d.surveysDao().ls(MEETING)));
    }

    @Test
    public void eachCreatedBroadcastRecountsTheTabs() throws Exception {
        NotificationPage page = open("bob@ixrodex.example", "builder1");
        int surveys = list(page, 1).getAdapter().getItemCount();
        // The surveys tab stored them all as new and told the page.
        AppRun.waitFor("the first count", () -> ("Surveys (" + surveys + ")").equals(title(page, 1)));

        // A new survey for the meeting is written straight to the database, skipping the server;
        // the broadcast that follows is what makes the page count again.
        SurveyEntity added = new SurveyEntity();
        added.setId("survey-new");
        added.setMeetingId(MEETING);
        // The lambda returns null only because db() takes a Function that must return a value.
        db(d -> {
            d.surveysDao().insertOrUpdate(added);
            return null;
        });
        NotificationFixedKt.sendCreated((PageFragment) tab(page, 1));
        AppRun.waitFor("the second count", () -> ("Surveys (" + (surveys + 1) + ")").equals(title(page, 1)));

        // A page left stops listening: opening it again from the menu leaves one listener, the new page's.
        int listening = listening();
        reopen();
        // Idling the main looper lets the fragment replacement finish, so the old page's view is
        // gone before the count.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(page.getView());
        assertEquals(listening, listening());
    }

    /** How many receivers wait for the "notification created" broadcast. */
    private int listening() throws Exception {
        // Reads LocalBroadcastManager's private map from action to its receiver list by
        // reflection; a missing entry for the action counts as zero.
        Field actions = LocalBroadcastManager.class.getDeclaredField("mActions");
        actions.setAccessible(true);
        List<?> receivers = (List<?>) ((Map<?, ?>) actions.get(LocalBroadcastManager.getInstance(main))).get(NotificationFixedKt.action_notification_create);
        return receivers == null ? 0 : receivers.size();
    }
}
