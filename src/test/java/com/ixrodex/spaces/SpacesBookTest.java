/*
 * Covers booking from the Spaces screen: a room by the hour, a desk for the day, refusals when
 * another user takes the slot first, retries after timeouts, the tech cafe's slot picker and the
 * health form. SpacesRun supplies the screen, resource popups, clicks, dialog handling and posts
 * made as the other account to simulate concurrent use. message is given the dialog shown before
 * the action (or null), so tests capture the current dialog before triggering the next one.
 * Outcomes are checked on the server through SpacesBus's blocking calls rather than only in the
 * UI.
 */
package com.ixrodex.spaces;

import static com.ixrodex.spaces.SpacesRun.click;
import static com.ixrodex.spaces.SpacesRun.message;
import static com.ixrodex.spaces.SpacesRun.ok;
import static com.ixrodex.spaces.SpacesRun.openSpaces;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrozo.ixrodex.AppRun;
import com.cyrozo.ixrodex.ProfileRun;
import com.ixrodex.R;
import com.ixrodex.browser.BrowserFragment;
import com.ixrodex.spaces.booked.BookedFragment;
import com.ixrodex.spaces.entities.ResourceBookDecorator;
import com.ixrodex.utils.GlobalHelper;
import com.v6.ui.mec.Meetings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;
import server.Response;
import server.User;

import com.cyrozo.ixrodex.AppRunner;

@RunWith(AppRunner.class)
public class SpacesBookTest {

    /**
     * Fetches the signed-in user's room bookings from the server with a blocking call, so the test
     * sees the stored state at once.
     */
    private static List<ResourceBookDecorator> myRoomBookings() {
        return SpacesBus.INSTANCE.rooms().getUserRoomEvents(null, null).blockingGet().getData();
    }

    private static ResourceBookDecorator myBooking(String resourceId) {
        // Returns the first booking for the resource, or null when the user has none; the refusal
        // checks rely on that null.
        return myRoomBookings().stream().filter(b -> resourceId.equals(b.resourceId)).findFirst().orElse(null);
    }

    /** A room from the Spaces list, its popup's hour, the booking screen (refused without a title), booked. */
    @Test
    public void booksARoomForAnHourFromSpaces() throws Exception {
        Activity activity = openSpaces();
        Dialog popup = SpacesRun.popup(activity, "Lyra");
        SpacesRun.book(popup, R.id.spaces_map_book_60);
        AppRun.waitFor("the booking screen", () -> activity.findViewById(R.id.spaces_book_submit) != null);
        ((EditText) activity.findViewById(R.id.spaces_book_title)).setText("");
        click(activity, R.id.spaces_book_submit);
        assertEquals(activity.getString(R.string.spaces_book_title_empty), message(popup));
        ok();
        // The refused submit must not have created a booking on the server.
        assertEquals(null, myBooking("r-lyra"));
        ((EditText) activity.findViewById(R.id.spaces_book_title)).setText("Planning");
        ((EditText) activity.findViewById(R.id.spaces_book_desc)).setText("Next quarter");
        // The empty-title refusal is now the newest dialog; passing it to message makes the
        // success text be read from the dialog that follows.
        Dialog refusal = ShadowDialog.getLatestDialog();
        click(activity, R.id.spaces_book_submit);
        assertEquals(activity.getString(R.string.spaces_book_succeeded_booked), message(refusal));
        ok();
        ResourceBookDecorator booked = myBooking("r-lyra");
        assertEquals("Planning", booked.getSummary());
        assertEquals("Next quarter", booked.getDescription());
        // The 60-minute button books exactly one hour: 60 × 60 × 1000 = 3 600 000 ms between the
        // two timestamps.
        assertEquals(60 * 60 * 1000L, booked.getBefore() - booked.getAfter());
        assertTrue(booked.getOrganizer().isSelf());
    }

    /** A desk not booked by the hour is reserved for the day straight from the popup. */
    @Test
    public void reservesADeskForTheDayFromThePopup() throws Exception {
        Activity activity = openSpaces();
        Dialog popup = SpacesRun.popup(activity, "Desk 12");
        SpacesRun.book(popup, R.id.spaces_map_book_today);
        AppRun.waitFor("the reservation", () -> SpacesBus.INSTANCE.seats().getUserSeats(null).blockingGet().getData().stream()
                .anyMatch(b -> "d-12".equals(b.resourceId)));
        // After two more seconds the popup is expected to have closed on its own once the
        // reservation exists.
        SpacesRun.later(2000);
        assertFalse(popup.isShowing());
        assertTrue(SpacesBus.INSTANCE.seats().getUserSeats(null).blockingGet().getData().stream().anyMatch(b -> "d-12".equals(b.resourceId)));
    }

    /** A desk taken by someone else while its popup was open is refused. */
    @Test
    public void refusesADeskTakenMeanwhile() throws Exception {
        Activity activity = openSpaces();
        Dialog popup = SpacesRun.popup(activity, "Desk 13");
        // Server times are in epoch seconds, so the millisecond clock is divided by 1000.
        long now = System.currentTimeMillis() / 1000;
        // The other account reserves the same desk for the coming hour while the popup is still
        // open, so the popup's request collides with it.
        SpacesRun.postAsBob("/m/spaces/seats/reservations/", "{\"seatId\":\"d-13\",\"start\":" + now + ",\"end\":" + (now + 3600) + "}");
        SpacesRun.book(popup, R.id.spaces_map_book_today);
        assertEquals(activity.getString(R.string.spaces_map_book_desk_unavailable), message(popup));
        assertTrue(SpacesBus.INSTANCE.seats().getUserSeats(null).blockingGet().getData().stream().noneMatch(b -> "d-13".equals(b.resourceId)));
    }

    /** A room slot taken by someone else before the booking is sent is refused by the availability check. */
    @Test
    public void refusesABusySlot() throws Exception {
        Activity activity = openSpaces();
        Dialog popup = SpacesRun.popup(activity, "Vega");
        SpacesRun.book(popup, R.id.spaces_map_book_30);
        AppRun.waitFor("the booking screen", () -> activity.findViewById(R.id.spaces_book_submit) != null);
        long now = System.currentTimeMillis() / 1000;
        // The other account's event runs from 2 to 15 minutes from now, inside the 30-minute slot
        // about to be submitted, so the availability check fails.
        SpacesRun.postAsBob("/m/spaces/rooms/events/", "{\"resourceId\":\"r-vega\",\"start\":" + (now + 120) + ",\"end\":" + (now + 900) + ",\"summary\":\"Bob's\"}");
        click(activity, R.id.spaces_book_submit);
        assertTrue(message(popup).startsWith("Not available from"));
        assertEquals(null, myBooking("r-vega"));
    }

    /** A list that timed out asks whether to retry, and asks again when the retry times out too. */
    @Test
    public void aTimeoutAsksToRetryEachTime() throws Exception {
        // Two queued 504 answers make the first load and the first retry both time out; only the
        // third request reaches the real list.
        AppRun.SERVER.answerNext("GET", "/m/spaces/resources/", Response.message(504, "Gateway timeout"));
        AppRun.SERVER.answerNext("GET", "/m/spaces/resources/", Response.message(504, "Gateway timeout"));
        // A fresh account keeps this test's bookings and dialogs apart from other tests.
        User user = ProfileRun.newUser("Spacer");
        Activity spaces = Meetings.campusPage(Meetings.logIn(user.useremail, ProfileRun.PASSWORD), "Spaces");
        String timeout = spaces.getString(R.string.network_connectivity_issues);
        assertEquals(timeout, message(null));
        Dialog first = ShadowDialog.getLatestDialog();
        ok();
        // A second timeout dialog, newer than the first, shows that the retry asked again.
        assertEquals(timeout, message(first));
        ok();
        AppRun.waitFor("the spaces", () -> SpacesRun.row(spaces, "Orion") != null);
    }

    /** The tech cafe's free slot booked (refused without a date and without a time); closing the popup shows it in my appointments. */
    @Test
    public void booksATechCafeSlot() throws Exception {
        Activity activity = openSpaces();
        // Bob's short appointment lies inside tomorrow's 10 o'clock slot.
        long bobs = ZonedDateTime.now().plusDays(1).truncatedTo(ChronoUnit.DAYS).withHour(10).withMinute(15).toEpochSecond();
        SpacesRun.postAsBob("/m/spaces/rooms/events/", "{\"resourceId\":\"tc-1\",\"start\":" + bobs + ",\"end\":" + (bobs + 900) + ",\"summary\":\"Bob's\"}");
        click(activity, R.id.spaces_tech_cafe);
        AppRun.waitFor("the tech cafe", () -> activity.findViewById(R.id.spaces_book_tech_cafe_book) != null);
        click(activity, R.id.spaces_book_tech_cafe_book);
        assertEquals(activity.getString(R.string.spaces_book_tech_cafe_no_date_selected), message(null));
        ok();
        SpacesRun.pick(1); // tomorrow: a whole day of slots, whatever the hour
        AppRun.waitFor("the slots", () -> !ShadowDialog.getLatestDialog().isShowing());
        // Captured so that the no-time refusal is read from the dialog that follows the date
        // picker.
        Dialog before = ShadowDialog.getLatestDialog();
        click(activity, R.id.spaces_book_tech_cafe_book);
        assertEquals(activity.getString(R.string.spaces_book_tech_cafe_no_time_selected), message(before));
        ok();
        List<String> times = SpacesRun.items();
        // Slots last 45 minutes and start on the hour, so 11:00 stays free while 10:00, which
        // overlaps the other booking, is left out.
        assertTrue(times.contains("11:00 AM to 11:45 AM"));
        assertFalse("the slot holding Bob's", times.contains("10:00 AM to 10:45 AM"));
        SpacesRun.pick(-1);
        click(activity, R.id.spaces_book_tech_cafe_book);
        AppRun.waitFor("the appointment", () -> myBooking("tc-1") != null);
        ResourceBookDecorator booked = myBooking("tc-1");
        assertEquals(activity.getString(R.string.spaces_book_tech_cafe_summary), booked.getSummary());
        // 45 × 60 × 1000 = 2 700 000 ms, one full slot.
        assertEquals(45 * 60 * 1000L, booked.getBefore() - booked.getAfter());

        // Closing the "booked" popup opens my appointments, which list it without a pull-down.
        AppRun.waitFor("the booked popup", () -> ShadowDialog.getLatestDialog().findViewById(R.id.spaces_book_tech_cafe_succeeded_close) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.spaces_book_tech_cafe_succeeded_close).performClick();
        AppRun.waitFor("my appointments", () -> ((SupportActivity) activity).getTopFragment() instanceof BookedFragment);
        AppRun.waitFor("the appointment listed", () -> {
            // Each poll first calls later(20) and only then reads the window texts, so the list
            // gets time to load between checks.
            SpacesRun.later(20);
            return AppRun.texts(activity.getWindow().getDecorView()).contains(booked.getSummary());
        });
    }

    /** The health confirmation before a booking; a form filled in shows its pass, and the next account on the phone has one to fill in. */
    @Test
    public void confirmsHealthBeforeBookingAndShowsTheForm() throws Exception {
        Activity activity = openSpaces();
        Dialog popup = SpacesRun.popup(activity, "Hot Desk 1");
        SpacesRun.book(popup, R.id.spaces_map_book_30);
        AppRun.waitFor("the booking screen", () -> activity.findViewById(R.id.spaces_book_submit) != null);

        // Going back closes the booking screen, so the Spaces screen's health button can be
        // clicked.
        activity.onBackPressed();
        // An empty health form is posted for the current user straight to the server, so the
        // health button then shows the stored pass instead of a blank form.
        SpacesRun.post(GlobalHelper.INSTANCE.getUser().getToken(), "/m/health/form/", "{}");
        click(activity, R.id.spaces_health);
        AppRun.waitFor("the health form", () -> activity.findViewById(R.id.special_health_from_name) != null);
        // The start field still shows a 1970 date until the form's real time arrives, so the test
        // waits for that text to change.
        AppRun.waitFor("the form's time", () -> !((TextView) activity.findViewById(R.id.special_health_from_start)).getText().toString().contains("1970"));
        assertTrue(AppRun.texts(activity.getWindow().getDecorView()).contains("Spacer Tester"));

        // Opening Spaces again brings up the next account on the phone; it has no stored form, so
        // its health button leads to the form to fill in.
        SupportActivity next = (SupportActivity) openSpaces();
        click(next, R.id.spaces_health);
        AppRun.waitFor("the form to fill in", () -> next.getTopFragment() instanceof BrowserFragment);
        // The form to fill in opens as an in-app browser page whose url ends in healthForm.html.
        assertTrue(((BrowserFragment) next.getTopFragment()).requireArguments().getString("url").endsWith("healthForm.html"));
    }
}
