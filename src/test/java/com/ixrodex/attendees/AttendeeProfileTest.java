/*
 * Drives an attendee's profile under Robolectric. Each test logs in, finds one attendee through
 * the list's search, and captures the intent the tap starts, so that it can build and set up the
 * profile activity itself. The profile field is set by openProfile and read by text and
 * clickAndCatch, so those helpers work only after tap or openProfile has run. Checks go through
 * the profile's buttons, through dialogs caught with ShadowDialog, and through intents read off
 * the shadow activity. One test also calls the embedded server over HTTP to act as the other
 * attendee.
 */
package com.ixrodex.attendees;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.arubanetworks.meridian.locationsharing.Friend;
import com.arubanetworks.meridian.locationsharing.LocationSharing;
import com.cyrozo.ixrodex.AppRun;
import com.cyrozo.ixrodex.AppRunner;
import com.cyrozo.ixrodex.ProfileRun;
import com.ixrodex.R;
import com.ixrodex.browser.BrowserActivity;
import com.tool.WebActivity;
import com.v6.ui.attendee.detail.AttendeeProfileActivity;
import com.v6.ui.chatroom.ChatActivity;
import com.v6.ui.digitalScore.DigitalResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;

import server.User;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static com.ixrodex.attendees.AttendeesTest.STORE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An attendee's pages, reached by a tap in the list: profile actions, chat, campus rows. */
@RunWith(AppRunner.class)
public class AttendeeProfileTest {
    /**
     * Holds the activity built by the latest openProfile call, and every view-reading helper reads
     * from it. A second openProfile in the same test replaces it.
     */
    private Activity profile;

    /** Opens the summit's attendees (the campus's with [campus]) as [me] and taps [name]; returns the page it leads to. */
    private Activity tap(String me, String password, boolean campus, String name) throws Exception {
        Activity list = AttendeesTest.open(me, password, campus);
        AttendeesTest.tap(list, name);
        // On the campus the list page itself is returned and no profile is built, so profile stays
        // unset for that path.
        if (campus) return list;
        // The profile starts after the tap, so the test first peeks until an intent is queued.
        // getNextStartedActivity then takes that intent off the queue, which peek does not do.
        AppRun.waitFor("the profile", () -> shadowOf(list).peekNextStartedActivity() != null);
        return openProfile(shadowOf(list).getNextStartedActivity(), name);
    }

    /**
     * Checks that the intent targets the profile activity, then builds and sets it up. It waits
     * until the followers label matches a count, which is taken as the sign that the attendee has
     * loaded.
     */
    private Activity openProfile(Intent intent, String name) {
        assertEquals(AttendeeProfileActivity.class.getName(), intent.getComponent().getClassName());
        profile = Robolectric.buildActivity(AttendeeProfileActivity.class, intent).setup().get();
        // For example, "Followers: 12" matches the pattern, while "Followers: " with no digits
        // does not, so the wait goes on.
        AppRun.waitFor("the attendee", () -> text(R.id.btn_followers).matches("Followers: \\d+"));
        return profile;
    }

    private String text(int id) {
        View view = profile.findViewById(id);
        // A TextView, Button included, gives its text directly. Any other view, such as a layout
        // of rows, is flattened through AppRun.texts and joined with single spaces, so a contains
        // check can span several child texts.
        return view instanceof TextView ? ((TextView) view).getText().toString() : String.join(" ", AppRun.texts(view));
    }

    /**
     * Clicks the view and returns the next intent queued on the profile, or null if the click
     * started nothing. It reads the queue right after the click and does not wait.
     */
    private Intent clickAndCatch(int id) {
        profile.findViewById(id).performClick();
        return shadowOf(profile).getNextStartedActivity();
    }

    /**
     * Takes the most recently created dialog and fails if it is not showing. The cast throws
     * ClassCastException if that dialog is not an AppCompat AlertDialog.
     */
    private static AlertDialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return (AlertDialog) dialog;
    }

    /**
     * Reads the dialog's body from the platform message view, where AlertDialog puts the text
     * given by setMessage.
     */
    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void followAsksOnceThenMessagesGoThroughTheServer() throws Exception {
        // A new account starts without a follow, so the button first reads Follow.
        tap(ProfileRun.newUser("Fay").useremail, ProfileRun.PASSWORD, false, "Grace Hopper");
        assertEquals("Follow", text(R.id.btn_follow));
        profile.findViewById(R.id.btn_follow).performClick();
        AlertDialog tip = dialog();
        assertEquals(profile.getString(R.string.partners_follow_tips), message(tip));
        tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.waitFor("the follow", () -> text(R.id.btn_follow).equals("Unfollow"));
        // Unfollowing goes straight through. The check below, that the latest dialog is still the
        // tip, shows that no second dialog was created.
        profile.findViewById(R.id.btn_follow).performClick();
        AppRun.waitFor("the unfollow", () -> text(R.id.btn_follow).equals("Follow"));
        assertSame(tip, ShadowDialog.getLatestDialog());

        // Email is offered through a chooser intent rather than a direct mail intent.
        assertEquals(Intent.ACTION_CHOOSER, clickAndCatch(R.id.btn_email).getAction());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.btn_message).getVisibility());
        // The same chat intent builds two separate chat activities. The second one shows the sent
        // text only after loading the conversation, not from the first activity's views.
        Intent chat = clickAndCatch(R.id.btn_message);
        Activity room = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
        ((EditText) room.findViewById(R.id.chat_input)).setText("See you at the keynote?");
        room.findViewById(R.id.chat_send).performClick();
        AppRun.waitFor("the sent message", () -> AppRun.texts(room.findViewById(R.id.chat_messages)).size() == 1);
        Activity again = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
        AppRun.waitFor("the conversation", () -> AppRun.texts(again.findViewById(R.id.chat_messages))
                .contains("See you at the keynote?"));
    }

    @Test
    public void connectSendsARequestAndAConnectionCanBeUndone() throws Exception {
        User me = ProfileRun.newUser("Cy");
        // A new user has no connection to this attendee, so Connect turns to Pending and a
        // confirmation names the attendee.
        tap(me.useremail, ProfileRun.PASSWORD, false, "Alan Turing");
        Intent intent = profile.getIntent();
        profile.findViewById(R.id.btn_connect).performClick();
        AppRun.waitFor("the request", () -> text(R.id.btn_connect).equals("Pending"));
        assertEquals(profile.getString(R.string.attendees_connection_send_tips, "Alan Turing"), message(dialog()));

        // The acceptance is made as the other attendee. The store issues that user a token, and
        // the test POSTs to the connect endpoint for this user's id and expects 200.
        User alan = STORE.userByEmail("alan.turing@globex.example");
        STORE.issueToken(alan);
        HttpURLConnection accept = (HttpURLConnection) new URL(AppRun.SERVER.baseUrl() + "/m/attendees/" + me.userId
                + "/connect?token=" + alan.token).openConnection();
        accept.setRequestMethod("POST");
        assertEquals(200, accept.getResponseCode());

        // Reopening with the saved intent builds a fresh profile, which reads the accepted state
        // and shows Disconnect.
        openProfile(intent, "Alan Turing");
        assertEquals("Disconnect", text(R.id.btn_connect));
        profile.findViewById(R.id.btn_connect).performClick();
        AlertDialog ask = dialog();
        assertEquals(profile.getString(R.string.attendees_disconnection_tips, "Alan Turing"), message(ask));
        // In this confirmation it is the negative button that goes ahead with the disconnection,
        // after which a success message follows.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppRun.waitFor("the disconnection", () -> text(R.id.btn_connect).equals("Connect"));
        assertEquals(profile.getString(R.string.attendees_disconnection_succeeded), message(dialog()));
    }

    @Test
    public void studentShowsLinkedInResumeAndCustomFields() throws Exception {
        tap("ada@ixrodex.example", "lovelace", false, "Frances Allen");
        // The custom-fields layout fills after the followers label, so it is waited for
        // separately.
        AppRun.waitFor("the custom fields", () -> text(R.id.layout_customer_detail).contains("IxroDex University"));
        assertEquals(BrowserActivity.class.getName(), clickAndCatch(R.id.btn_linkedin).getComponent().getClassName());
        Intent resume = clickAndCatch(R.id.btn_view_resume);
        assertEquals(WebActivity.class.getName(), resume.getComponent().getClassName());
        // The résumé opens in WebActivity through a document-viewer address whose url query
        // parameter carries the file's address.
        assertTrue(resume.getStringExtra("url").startsWith("https://docs.google.com/gview?embedded=true&url="));
        assertEquals(View.GONE, profile.findViewById(R.id.digital_transformation_layout).getVisibility());
    }

    @Test
    public void officialAccountsSeeTheDigitalResult() throws Exception {
        // This account logs in with a null password, and for it the digital-transformation layout
        // becomes visible once loaded.
        tap("sam@corp.ixrodex.example", null, false, "Ada Lovelace");
        AppRun.waitFor("the digital result", () ->
                profile.findViewById(R.id.digital_transformation_layout).getVisibility() == View.VISIBLE);
        Activity result = Robolectric.buildActivity(DigitalResultActivity.class,
                clickAndCatch(R.id.digital_transformation)).setup().get();
        AppRun.waitFor("the result", () -> AppRun.texts(result.getWindow().getDecorView()).contains("Region: EMEA"));
    }

    @Test
    public void campusAttendeeShowsTheDetailRowsAndLocation() throws Exception {
        // On the campus, tap returns the People page itself, so the detail rows are read from its
        // window rather than from a profile.
        Activity page = tap("bob@ixrodex.example", "builder1", true, "Ada Lovelace");
        AppRun.waitFor("the attendee", () -> AppRun.texts(page.getWindow().getDecorView()).contains("Research"));
        assertTrue(AppRun.texts(page.getWindow().getDecorView()).containsAll(
                java.util.List.of("Analyst, IxroDex", "ada@ixrodex.example", "+1 555 0100", "Europe/London")));
        page.findViewById(R.id.user_email).performClick();
        // Tapping the email row starts a SENDTO intent.
        assertEquals(Intent.ACTION_SENDTO, shadowOf(page).getNextStartedActivity().getAction());
        // Location asks for the permission first and goes on when it is denied; a friend sharing a place is on the map.
        page.findViewById(R.id.attendee_btn_location).performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        FragmentManager fragments = ((FragmentActivity) page).getSupportFragmentManager();
        AppRun.waitFor("the permission request", () -> fragments.findFragmentByTag("permissions") != null);
        Fragment request = fragments.findFragmentByTag("permissions");
        // The denial is delivered by calling the tagged fragment's callback directly, with request
        // code 7 and a denied fine-location result. The page then shows the attendee's place as a
        // message.
        request.onRequestPermissionsResult(7, new String[]{ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("London, Building 1", message(dialog()));
        // Once both permissions are granted and the attendee is registered as a sharing friend, a
        // second tap opens the map. Its placemark text joins the venue id and the friend's
        // placemark id with " / ", giving "venue-campus / pm-ada".
        shadowOf(page.getApplication()).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        LocationSharing.shared().addFriend(new Friend(AppRun.SERVER.store().userByEmail("ada@ixrodex.example").userId, "Ada Lovelace", "pm-ada"));
        page.findViewById(R.id.attendee_btn_location).performClick();
        AppRun.waitFor("the map", () -> page.findViewById(R.id.map_placemark) != null);
        assertEquals("venue-campus / pm-ada", ((TextView) page.findViewById(R.id.map_placemark)).getText().toString());
    }

    /** From the summit's menu: the profile's header names the attendee, and the résumé is at the server's port. */
    @Test
    public void profileNamesTheAttendeeAndTheResumeIsAtTheServer() throws Exception {
        tap("ada@ixrodex.example", "lovelace", false, "Frances Allen");
        assertEquals("Frances Allen", text(R.id.username));
        // Uri.parse decodes the viewer address so the inner url parameter can be read, and that
        // address must sit under the embedded server's /files/ path.
        String resume = Uri.parse(clickAndCatch(R.id.btn_view_resume).getStringExtra("url")).getQueryParameter("url");
        assertTrue(resume, resume.startsWith(AppRun.SERVER.baseUrl() + "/files/"));
    }
}
