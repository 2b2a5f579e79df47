package com.ixrodex.attendees;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrozo.ixrodex.AppRun;
import com.cyrozo.ixrodex.AppRunner;
import com.google.gson.Gson;
import com.ixrodex.R;
import com.ixrodex.attendees.source.entities.AttendeeEntity;
import com.ixrodex.attendees.ui.list.AttendeesFragment;
import com.ixrodex.main.source.meetings.entities.Meeting;
import com.ixrodex.redirect.RouterActivity;
import com.ixrodex.redirect.SimpleRouter;
import com.ixrodex.spaces.entities.ParticipantsEntity;
import com.ixrodex.spaces.entities.ResourceBookDecorator;
import com.ixrodex.utils.GlobalHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.v6.utils.CXGlobalTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import com.infrastructure.common.base.BasicFragment;

import kotlin.Unit;
import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportActivity;
import server.Store;
import server.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The attendee list from the app's start: search and its guard, filters, refresh, more, the picker. */
@RunWith(AppRunner.class)
public class AttendeesTest {
    static final Store STORE = AppRun.SERVER.store();
    private Activity page;

    /** Stores the user as the log-in does, starts the app and opens the meeting's attendees. */
    static Activity open(String email, String meetingType, SimpleRouter.Route route, Bundle args) throws Exception {
        User user = STORE.userByEmail(email);
        STORE.issueToken(user);
        CXGlobalTools.INSTANCE.setCurrentUser(new Gson().fromJson(STORE.userJson(user), com.cyrozo.ixrodex.greendao.User.class));
        Activity start = AppRun.launch().get();
        Meeting meeting = new Meeting();
        meeting.setId("m1");
        meeting.setType(meetingType);
        meeting.setShowMessage(true);
        GlobalHelper.INSTANCE.setMeeting(meeting);
        route.start(start, 0, args, args);
        Intent intent = shadowOf(start).getNextStartedActivity();
        return Robolectric.buildActivity(RouterActivity.class, intent).setup().get();
    }

    private void open(String email) throws Exception {
        page = open(email, "", SimpleRouter.INSTANCE.getP_ATTENDEES(), null);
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
        pause(400);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Lets real time pass (the search ticks each second) with the main thread running. */
    static void pause(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        AppRun.waitFor("time to pass", () -> System.currentTimeMillis() > end);
    }

    private void drag(float fromY, float toY) {
        SmartRefreshLayout layout = page.findViewById(R.id.attendees_refresh_layout);
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, (fromY + toY) / 2, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    private void pick(int selector, String choice) {
        page.findViewById(selector).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView items = dialog.findViewById(android.R.id.list) != null ? dialog.findViewById(android.R.id.list)
                : findList(dialog.getWindow().getDecorView());
        for (int i = 0; i < items.getCount(); i++) {
            if (choice.equals(items.getItemAtPosition(i))) items.performItemClick(null, i, i);
        }
        findButton(dialog.getWindow().getDecorView()).performClick();
    }

    /** The row showing [name], scrolled into view. */
    static View row(RecyclerView rows, String name) {
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            rows.scrollToPosition(i);
            AppRun.waitFor("the row", () -> true);
            RecyclerView.ViewHolder holder = rows.findViewHolderForAdapterPosition(i);
            if (holder != null && AppRun.texts(holder.itemView).contains(name)) return holder.itemView;
        }
        throw new AssertionError("No row of " + name);
    }

    static ListView findList(View view) {
        return (ListView) find(view, ListView.class);
    }

    static Button findButton(View view) {
        return (Button) find(view, Button.class);
    }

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
        open("ada@ixrodex.example");
        assertTrue(names().contains("Ada Lovelace"));
        search("ho");
        pause(1500);
        assertEquals(10, count());
        search("hop");
        AppRun.waitFor("the search", () -> count() == 1);
        assertEquals("Grace Hopper", names().get(0));
        search("");
        pause(1500);
        assertEquals(1, count());
        drag(100, 400);
        AppRun.waitFor("the refresh", () -> count() == 10);
    }

    @Test
    public void companyAndTagFiltersNarrowTheListAndPullingUpLoadsMore() throws Exception {
        open("bob@ixrodex.example");
        list().scrollToPosition(9);
        AppRun.waitFor("the end of the list", () -> !list().canScrollVertically(1));
        drag(400, 100);
        AppRun.waitFor("the next page", () -> count() == Math.min(20, AppRun.SERVER.store().users().size()));
        pick(R.id.attendees_companies_selector, "Acme");
        AppRun.waitFor("Acme's attendees", () -> count() == 4);
        assertEquals("Acme", ((android.widget.TextView) page.findViewById(R.id.attendees_companies_selector)).getText().toString());
        pick(R.id.attendees_tags_selector, "Research");
        AppRun.waitFor("Acme's researchers", () -> count() == 2);
        assertEquals(List.of("Barbara Liskov", "Professor, Acme", "Katherine Johnson", "Mathematician, Acme"), names());
    }

    @Test
    public void participantsPickerHandsThePickedAttendeesBack() throws Exception {
        open("ada@ixrodex.example");
        ParticipantsEntity grace = new ParticipantsEntity();
        grace.setAttendeeId(STORE.userByEmail("grace.hopper@acme.example").userId);
        grace.setName("Grace Hopper");
        ResourceBookDecorator meeting = new ResourceBookDecorator();
        meeting.setParticipants(new ArrayList<>(List.of(grace)));
        Bundle args = new Bundle();
        args.putParcelable(SimpleRouter.INSTANCE.getP_PARTICIPANTS_SELECTOR().getPath(), meeting);
        SupportActivity activity = (SupportActivity) page;
        BasicFragment booking = (BasicFragment) activity.getTopFragment();
        List<Object> result = new ArrayList<>();
        SimpleRouter.INSTANCE.getP_PARTICIPANTS_SELECTOR().startForResult(booking, 10010, args, (code, data) -> {
            result.add(code);
            result.add(data.getParcelableArrayList("RESULT_PARTICIPANTS"));
            return Unit.INSTANCE;
        });
        AppRun.waitFor("the picker", () -> activity.getTopFragment() != booking && count() == 10);
        View picker = activity.getTopFragment().getView();
        assertEquals(View.VISIBLE, picker.findViewById(R.id.attendees_selected_button).getVisibility());
        RecyclerView rows = picker.findViewById(R.id.attendees_container);
        row(rows, "Alan Turing").performClick();
        picker.findViewById(R.id.attendees_selected_button).performClick();
        AppRun.waitFor("the result", () -> !result.isEmpty());
        assertEquals(ISupportFragment.RESULT_OK, result.get(0));
        List<String> names = new ArrayList<>();
        for (Object one : (List<?>) result.get(1)) names.add(((ParticipantsEntity) one).getName());
        assertEquals(List.of("Grace Hopper", "Alan Turing"), names);
        assertTrue(activity.getTopFragment() == booking);
    }
}
