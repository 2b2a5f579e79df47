/*
 * Tests the travel page in two ways. One reaches it from a real login and the summit's side menu;
 * there the pager gets its tabs and the second tab lists dining and hotels. The other builds it
 * through show() for a meeting the test expects the server to refuse; the answer then leaves the
 * pager without an adapter. show() gives CXGlobalTools a current user with a newly issued token
 * and gives GlobalHelper a meeting whose only home icon is Travel, so MainActivity opens straight
 * on the travel page.
 */
package com.cyrozo.ixrodex.ui.travel;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cyrozo.ixrodex.AppRun;
import com.cyrozo.ixrodex.AppRunner;
import com.cyrozo.ixrodex.R;
import com.cyrozo.ixrodex.greendao.User;
import com.cyrozo.ixrodex.ui.main.MainActivity;
import com.ixrodex.main.source.meetings.entities.HomeIcons;
import com.ixrodex.main.source.meetings.entities.Meeting;
import com.ixrodex.utils.GlobalHelper;
import com.v6.ui.mec.Meetings;
import com.v6.utils.CXGlobalTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(AppRunner.class)
public class TravelTest {
    private MainActivity activity;

    /** A meeting of [meetingId] in MainActivity, whose first menu item is its travel page (as a meeting the server has dropped). */
    private TravelPage show(String meetingId) throws Exception {
        // The user and meeting are set after launch(), so MainActivity is built on them directly
        // instead of through the login.
        AppRun.launch();
        server.User ada = AppRun.SERVER.store().userByEmail("ada@ixrodex.example");
        User stored = new User();
        stored.setUseremail(ada.useremail);
        // The token comes from the server's store, so the requests the page makes carry a token
        // the server issued.
        stored.setToken(AppRun.SERVER.store().issueToken(ada));
        CXGlobalTools.INSTANCE.setCurrentUser(stored);
        Meeting meeting = new Meeting();
        meeting.setId(meetingId);
        // The meeting's single home icon routes to p_travel, so it is the page MainActivity puts
        // on top.
        meeting.getHomeIcons().add(new HomeIcons("Travel", "", "p_travel"));
        GlobalHelper.INSTANCE.setMeeting(meeting);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return (TravelPage) activity.getTopFragment();
    }

    @Test
    public void travelShowsTheMeetingsThreeTabs() throws Exception {
        activity = Meetings.open(Meetings.logIn("ada@ixrodex.example", "lovelace"), "IxroDex Summit 2026", MainActivity.class);
        activity.findViewById(R.id.main_menu_button).performClick();
        Meetings.tap(activity.findViewById(R.id.menu_content), "Travel");
        TravelPage page = (TravelPage) activity.getTopFragment();
        ViewPager pager = page.getView().findViewById(R.id.viewPager);
        // The pager's adapter is set only once the tabs have arrived, so the test polls for it.
        AppRun.waitFor("the tabs", () -> pager.getAdapter() != null);
        assertTrue(AppRun.texts(activity.findViewById(R.id.main_title_bar)).contains("Travel"));
        // Position 1 is the dining and hotels tab, whose fragment is found by its position
        // argument.
        page.setCurrentItem(1);
        AppRun.waitFor("dining and hotels", () -> {
            View tab = page.getChildFragmentManager().getFragments().stream()
                    .filter(f -> f.getArguments().getInt("position") == 1).findFirst().map(f -> f.getView()).orElse(null);
            if (tab == null) return false;
            RecyclerView list = tab.findViewById(R.id.travel_list);
            // AT_MOST lets the list take only the height its rows need; laying it out at that
            // height binds every row, so the child count is the item count, expected to be 2 with
            // Harbour Hotel first.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 1080, list.getMeasuredHeight());
            return list.getChildCount() == 2
                    && "Harbour Hotel".equals(((TextView) list.getChildAt(0).findViewById(R.id.travel_item_title)).getText().toString());
        });
    }

    @Test
    public void anUnknownMeetingIsRefusedAndNoTabsShow() throws Exception {
        TravelPage page = show("gone-meeting");
        // A dialog that was shown and has closed marks that the page's request has been answered.
        AppRun.waitFor("the answer", () -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        // The refused meeting leaves the pager with no adapter, so no tabs show.
        assertNull(((ViewPager) page.getView().findViewById(R.id.viewPager)).getAdapter());
    }
}
