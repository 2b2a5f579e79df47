/*
 * Tests the My Bookings views: a room booking's detail (map, cancel, edit), a cancel that fails,
 * cancelling a desk from the list, and a desk spanning the year's end. bookElsewhere posts a
 * booking with the current user's token directly to the server, the way another device would. card
 * walks the window's view tree for the bookings lists, scrolls through each visible list one item
 * at a time and returns the row whose texts include the wanted text. openDetail chains these
 * steps: open Spaces, book, open My Bookings, click the card, then wait for the detail.
 */
package com.ixrodex.spaces;

import static com.ixrodex.spaces.SpacesRun.click;
import static com.ixrodex.spaces.SpacesRun.message;
import static com.ixrodex.spaces.SpacesRun.ok;
import static com.ixrodex.spaces.SpacesRun.openSpaces;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrozo.ixrodex.AppRun;
import com.google.android.material.tabs.TabLayout;
import com.cyrozo.ixrodex.AppRunner;
import com.ixrodex.R;
import com.ixrodex.spaces.entities.ResourceBookDecorator;
import com.ixrodex.utils.GlobalHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(AppRunner.class)
public class SpacesBookedTest {

    private static ResourceBookDecorator myBooking(String resourceId) {
        return SpacesBus.INSTANCE.rooms().getUserRoomEvents(null, null).blockingGet().getData().stream()
                .filter(b -> resourceId.equals(b.resourceId)).findFirst().orElse(null);
    }

    /** The user's booking of [resourceId] from a minute on, as their other devices would make it. */
    private static void bookElsewhere(String resourceId, String summary) throws Exception {
        // The booking starts a minute from now and lasts (now+1860) − (now+60) = 1800 s, the 30
        // minutes the edit test expects to be kept.
        long now = System.currentTimeMillis() / 1000;
        SpacesRun.post(GlobalHelper.INSTANCE.getUser().getToken(), "/m/spaces/rooms/events/",
                "{\"resourceId\":\"" + resourceId + "\",\"start\":" + (now + 60) + ",\"end\":" + (now + 1860) + ",\"summary\":\"" + summary + "\"}");
    }

    /**
     * Depth-first walk that adds every view with the id, not just the first match as findViewById
     * would return.
     */
    private static void collect(View view, int id, List<View> found) {
        if (view.getId() == id) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), id, found);
        }
    }

    /** The card of my bookings that shows [text], scrolled into view; none in a hidden list. */
    private static View card(Activity activity, String text) {
        SpacesRun.later(20);
        List<View> lists = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), R.id.spaces_calendar_list_container, lists);
        for (View list : lists) {
            RecyclerView recycler = (RecyclerView) list;
            // The loop condition also stops at once for a hidden list or one without an adapter,
            // so only the shown list is searched.
            for (int i = 0; recycler.isShown() && recycler.getAdapter() != null && i < recycler.getAdapter().getItemCount(); i++) {
                // Scrolling to the item first gets its row bound; findViewHolderForAdapterPosition
                // gives null for positions that are not laid out.
                recycler.scrollToPosition(i);
                SpacesRun.later(20);
                RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(i);
                if (holder != null && AppRun.texts(holder.itemView).contains(text)) return holder.itemView;
            }
        }
        return null;
    }

    private static Activity openDetail(String resourceId, String summary) throws Exception {
        Activity activity = openSpaces();
        bookElsewhere(resourceId, summary);
        click(activity, R.id.spaces_my_bookings);
        // The card found inside the wait is not kept, so card is called again below to click it.
        AppRun.waitFor("the booking's card", () -> card(activity, summary) != null);
        card(activity, summary).performClick();
        AppRun.waitFor("the detail", () -> activity.findViewById(R.id.spaces_bookings_room_detail_summary) != null);
        return activity;
    }

    /** My bookings list the meeting; its detail shows it, goes to the map, and cancels it. */
    @Test
    public void listsShowsAndCancelsAMeeting() throws Exception {
        Activity activity = openDetail("r-atlas", "Review");
        assertEquals("Review", ((TextView) activity.findViewById(R.id.spaces_bookings_room_detail_summary)).getText().toString());
        click(activity, R.id.spaces_bookings_room_detail_go);
        AppRun.waitFor("the map", () -> activity.findViewById(R.id.map_placemark) != null);
        // The placemark label gives the room's venue and placemark ids, separated by a slash.
        assertEquals("venue-b-south / pm-r-atlas", ((TextView) activity.findViewById(R.id.map_placemark)).getText().toString());
        activity.onBackPressed();
        // Runs pending work so the detail is back on top before its cancel button is clicked.
        SpacesRun.idle();
        click(activity, R.id.spaces_bookings_room_detail_cancel);
        assertEquals(activity.getString(R.string.spaces_detail_cancel_confirm), message(null));
        ok();
        AppRun.waitFor("the cancel", () -> myBooking("r-atlas") == null);
    }

    /** The organiser edits the booking's start with the picker; it keeps its length. */
    @Test
    public void editsTheStartOfAMeeting() throws Exception {
        Activity activity = openDetail("r-nova", "Standup");
        long before = myBooking("r-nova").getAfter();
        click(activity, R.id.spaces_bookings_room_detail_edit);
        AppRun.waitFor("the booking screen", () -> activity.findViewById(R.id.spaces_book_start_time) != null);
        click(activity, R.id.spaces_book_start_time);
        SpacesRun.pick(8);
        // The picker dialog is captured so the update message is read from the dialog that comes
        // after it.
        Dialog picker = ShadowDialog.getLatestDialog();
        click(activity, R.id.spaces_book_submit);
        assertEquals(activity.getString(R.string.spaces_book_succeeded_updated), message(picker));
        ok();
        ResourceBookDecorator edited = myBooking("r-nova");
        // The start must have moved, while 1800 × 1000 ms shows the end moved with it and the
        // 30-minute length was kept.
        assertNotEquals(before, edited.getAfter());
        assertEquals(1800 * 1000L, edited.getBefore() - edited.getAfter());
    }

    /** Cancelling a booking the server no longer holds gets its error; the detail stays. */
    @Test
    public void cancelOfAGoneBookingFails() throws Exception {
        Activity activity = openDetail("r-pyxis", "Retro");
        String id = myBooking("r-pyxis").getReservationId();
        // Deleting the booking on the server first means the app's cancel targets a reservation
        // the server no longer holds.
        SpacesRun.post(GlobalHelper.INSTANCE.getUser().getToken(), "/m/spaces/rooms/events/" + id + "/delete", "{}");
        click(activity, R.id.spaces_bookings_room_detail_cancel);
        // Waits for the error dialog to appear; its text is not checked.
        message(null);
        ok();
        SpacesRun.later(1000);
        // After the failure the detail is still shown rather than closed.
        assertTrue(activity.findViewById(R.id.spaces_bookings_room_detail_summary).isShown());
        assertNull(myBooking("r-pyxis"));
    }

    /** A desk reserved from the popup shows on My Desks, and is cancelled there. */
    @Test
    public void cancelsADeskFromMyDesks() throws Exception {
        Activity activity = openSpaces();
        Dialog popup = SpacesRun.popup(activity, "Desk 14");
        SpacesRun.book(popup, R.id.spaces_map_book_today);
        AppRun.waitFor("the reservation", () -> SpacesBus.INSTANCE.seats().getUserSeats(null).blockingGet().getData().stream()
                .anyMatch(b -> "d-14".equals(b.resourceId)));
        // Two seconds for the booked popup to close before looking for the desk's card.
        SpacesRun.later(2000);
        AppRun.waitFor("the desk's card", () -> card(activity, "Desk 14") != null);
        // The cancel button inside the desk's card asks for confirmation in a dialog that follows
        // the popup.
        card(activity, "Desk 14").findViewById(R.id.spaces_bookings_item_cancel).performClick();
        assertEquals(activity.getString(R.string.spaces_confirm_end_reservation), message(popup));
        ok();
        AppRun.waitFor("the cancel", () -> SpacesBus.INSTANCE.seats().getUserSeats(null).blockingGet().getData().stream()
                .noneMatch(b -> "d-14".equals(b.resourceId)));
        AppRun.waitFor("the card gone", () -> card(activity, "Desk 14") == null);
    }
    /** A desk booked over the year's end shows both of its days in My Desks' dates. */
    @Test
    public void aDeskOverTheYearsEndShowsBothDays() throws Exception {
        Activity activity = openSpaces();
        // 31 December at 9:00 this year, moved to next year if that moment has already passed, so
        // the booking lies in the future.
        ZonedDateTime eve = ZonedDateTime.now().withMonth(12).withDayOfMonth(31).truncatedTo(ChronoUnit.DAYS).withHour(9);
        if (eve.isBefore(ZonedDateTime.now())) eve = eve.plusYears(1);
        // The reservation runs until 17:00 on the next day, 1 January, so it covers two dates in
        // different years.
        SpacesRun.post(GlobalHelper.INSTANCE.getUser().getToken(), "/m/spaces/seats/reservations/", "{\"seatId\":\"d-14\",\"start\":"
                + eve.toEpochSecond() + ",\"end\":" + eve.plusDays(1).withHour(17).toEpochSecond() + "}");
        click(activity, R.id.spaces_my_bookings);
        AppRun.waitFor("My Desks", () -> activity.findViewById(R.id.spaces_bookings_selector) != null);
        TabLayout tabs = activity.findViewById(R.id.spaces_bookings_selector);
        // The tab at index 1 holds My Desks.
        tabs.getTabAt(1).view.performClick();
        AppRun.waitFor("the desk's days", () -> {
            SpacesRun.later(20);
            List<View> days = new ArrayList<>();
            collect(activity.getWindow().getDecorView(), R.id.spaces_date_item_date, days);
            // Both "31" and "1" must appear among the date cells, proving the booking shows on
            // each day it covers.
            return days.stream().map(day -> ((TextView) day).getText().toString()).collect(Collectors.toList()).containsAll(List.of("31", "1"));
        });
    }
}
