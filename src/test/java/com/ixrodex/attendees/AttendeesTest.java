/*
 * Drives the attendee list under Robolectric, reached from the launcher through log-in and the
 * app's menu. Its static open and tap helpers are shared with AttendeeProfileTest. The page field
 * holds the activity under test; list, count and names read the RecyclerView from it. count gives
 * -1 until the list and its adapter exist, so waits can poll before the list is built. Gestures
 * are synthesized: search types text and fires the IME search action, drag sends a three-event
 * touch sequence, and pick drives a selector dialog through its list and first button.
 */
package com.ixrodex.attendees;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrozo.ixrodex.AppRun;
import com.cyrozo.ixrodex.AppRunner;
import com.cyrozo.ixrodex.ui.main.MainActivity;
import com.ixrodex.R;
import com.ixrodex.pack.CampusActivity;
import com.ixrodex.spaces.SpacesRun;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.v6.ui.mec.Meetings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.SupportActivity;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The attendee list from the app's start: search and its guard, filters, refresh, more, the picker. */
@RunWith(AppRunner.class)
public class AttendeesTest {
    /**
     * The embedded server's store, shared by the tests in this package to look up seeded users and
     * issue tokens.
     */
    static final Store STORE = AppRun.SERVER.store();
    private Activity page;

    /** Logs in from the launcher and opens the attendees from the menu: the summit's Attendees, or the campus's People. */
    static SupportActivity open(String email, String password, boolean campus) throws Exception {
        // The campus path returns the page that Meetings.campusPage opens for People. The summit
        // path returns the main activity after the menu tap, so the list is read from that same
        // activity.
        if (campus) return Meetings.campusPage(Meetings.logIn(email, password), "People");
        MainActivity main = Meetings.open(Meetings.logIn(email, password), "IxroDex Summit 2026", MainActivity.class);
        main.findViewById(R.id.main_menu_button).performClick();
        Meetings.tap(main.findViewById(R.id.menu_content), "Attendees");
        return main;
    }

    private void open(String email, String password) throws Exception {
        page = open(email, password, false);
        // The wait ends only when exactly 10 rows are present, which is the size of a first page
        // here.
        AppRun.waitFor("the attendees", () -> count() == 10);
    }

    private RecyclerView list() {
        return page.findViewById(R.id.attendees_container);
    }

    private int count() {
        RecyclerView list = list();
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    private List<String> names() {
        return AppRun.texts(list());
    }

    private void search(String keywords) throws InterruptedException {
        EditText input = page.findViewById(R.id.attendees_search_input);
        input.setText(keywords);
        // The main thread runs for 400 ms between typing and firing the search action.
        pause(400);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Lets real time pass (the search ticks each second) with the main thread running. */
    static void pause(long millis) throws InterruptedException {
        // Uses wall-clock time, so the wait ends only after real milliseconds have passed. Because
        // the comparison is strict, even 0 needs the clock to move once.
        long end = System.currentTimeMillis() + millis;
        AppRun.waitFor("time to pass", () -> System.currentTimeMillis() > end);
    }

    private void drag(float fromY, float toY) {
        SmartRefreshLayout layout = page.findViewById(R.id.attendees_refresh_layout);
        // Sends down, one move at the midpoint, and up, 50 ms apart, all at x 100. Dragging from
        // 100 to 400 passes 250 on the way down and pulls to refresh; dragging from 400 to 100
        // pulls up to load more.
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, (fromY + toY) / 2, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    private void pick(int selector, String choice) {
        page.findViewById(selector).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The items are looked up by the platform list id first. If that fails, the first ListView
        // in the window's view tree is used.
        ListView items = dialog.findViewById(android.R.id.list) != null ? dialog.findViewById(android.R.id.list)
                : findList(dialog.getWindow().getDecorView());
        for (int i = 0; i < items.getCount(); i++) {
            // Every item equal to the choice is clicked, with its index passed as both position
            // and id. Because matching uses equals, the adapter's items must be the strings
            // themselves.
            if (choice.equals(items.getItemAtPosition(i))) items.performItemClick(null, i, i);
        }
        // The first Button found depth-first in the window confirms the pick.
        findButton(dialog.getWindow().getDecorView()).performClick();
    }

    /** Types [name] in the search of the attendees on [page] and taps the one attendee found. */
    static void tap(Activity page, String name) {
        ((EditText) page.findViewById(R.id.attendees_search_input)).setText(name);
        // No search action is fired here, so setting the text alone must start the search. The
        // wait needs exactly one row that holds the name before the first child is clicked.
        RecyclerView rows = page.findViewById(R.id.attendees_container);
        AppRun.waitFor(name, () -> rows.getAdapter().getItemCount() == 1 && AppRun.texts(rows).contains(name));
        rows.getChildAt(0).performClick();
    }

    static ListView findList(View view) {
        return (ListView) find(view, ListView.class);
    }

    static Button findButton(View view) {
        return (Button) find(view, Button.class);
    }

    /**
     * Searches pre-order: it returns the view itself if it matches, otherwise the first match
     * among its children in order, or null when there is none. findList and findButton pass that
     * null on through their casts.
     */
    static View find(View view, Class<?> type) {
        if (type.isInstance(view)) return view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void searchNeedsThreeLettersAndPullingDownRefreshes() throws Exception {
        open("ada@ixrodex.example", "lovelace");
        assertTrue(names().contains("Ada Lovelace"));
        // Two letters are below the search's minimum, so after 1.5 s the list still holds 10 rows.
        search("ho");
        pause(1500);
        assertEquals(10, count());
        search("hop");
        AppRun.waitFor("the search", () -> count() == 1);
        assertEquals("Grace Hopper", names().get(0));
        // Clearing the field leaves the single result in place. Only the pull-down that follows
        // restores the 10 rows.
        search("");
        pause(1500);
        assertEquals(1, count());
        drag(100, 400);
        AppRun.waitFor("the refresh", () -> count() == 10);
    }

    @Test
    public void companyAndTagFiltersNarrowTheListAndPullingUpLoadsMore() throws Exception {
        open("bob@ixrodex.example", "builder1");
        // Scrolling to the last row and waiting until the list cannot scroll further down makes
        // the upward drag a load-more pull.
        list().scrollToPosition(9);
        AppRun.waitFor("the end of the list", () -> !list().canScrollVertically(1));
        drag(400, 100);
        // The second page brings the list to 20, or to the store's user count when that is
        // smaller; with 14 users, for example, the wait needs 14.
        AppRun.waitFor("the next page", () -> count() == Math.min(20, AppRun.SERVER.store().users().size()));
        pick(R.id.attendees_companies_selector, "Acme");
        // The filters compound: Acme narrows the list to 4, and the Research tag then narrows
        // those to 2.
        AppRun.waitFor("Acme's attendees", () -> count() == 4);
        assertEquals("Acme", ((android.widget.TextView) page.findViewById(R.id.attendees_companies_selector)).getText().toString());
        pick(R.id.attendees_tags_selector, "Research");
        AppRun.waitFor("Acme's researchers", () -> count() == 2);
        // names reads each row's texts in order, so each attendee adds its name and then its
        // title.
        assertEquals(List.of("Barbara Liskov", "Professor, Acme", "Katherine Johnson", "Mathematician, Acme"), names());
    }

    /** From a room's booking screen on the campus, the picker keeps the participants and hands the picked attendees back. */
    @Test
    public void participantsPickerHandsThePickedAttendeesBack() throws Exception {
        // The picker is reached from the campus booking screen for a room. page is set to the
        // campus so that count reads the picker's list from that activity.
        CampusActivity campus = (CampusActivity) SpacesRun.openSpaces();
        page = campus;
        SpacesRun.book(SpacesRun.popup(campus, "Pyxis"), R.id.spaces_map_book_60);
        AppRun.waitFor("the booking screen", () -> campus.findViewById(R.id.spaces_book_submit) != null);
        SupportFragment booking = campus.getTopFragment();
        for (String name : List.of("Grace Hopper", "Alan Turing")) {
            campus.findViewById(R.id.spaces_book_select_participants).performClick();
            // The picker counts as open once a different fragment is on top and its list holds 10
            // rows.
            AppRun.waitFor("the picker", () -> campus.getTopFragment() != booking && count() == 10);
            assertEquals(View.VISIBLE, campus.findViewById(R.id.attendees_selected_button).getVisibility());
            tap(campus, name);
            campus.findViewById(R.id.attendees_selected_button).performClick();
            AppRun.waitFor("the booking screen", () -> campus.getTopFragment() == booking);
        }
        List<String> participants = AppRun.texts(campus.findViewById(R.id.spaces_book_participants_container));
        // retainAll drops every other text in the participant rows and keeps the two names in the
        // order they appear.
        participants.retainAll(List.of("Grace Hopper", "Alan Turing"));
        assertEquals(List.of("Grace Hopper", "Alan Turing"), participants);
    }
}
