package com.ixrodex.news;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrozo.ixrodex.AppRun;
import com.ixrodex.R;
import com.ixrodex.main.source.meetings.entities.Meeting;
import com.ixrodex.news.ui.list.NewsListForActivity;
import com.ixrodex.user.source.entities.UserEntity;
import com.ixrodex.utils.GlobalHelper;

import org.robolectric.Robolectric;

import server.User;

import static org.robolectric.Shadows.shadowOf;

/** The app started and signed in as Ada with a meeting open, the way the log-in and meeting screens leave it. */
final class NewsRun {
    private NewsRun() {
    }

    /** The news feed's own screen, started by the app with the meeting open, at its first page. */
    static Activity feed() throws Exception {
        Activity launcher = AppRun.launch().get();
        User ada = AppRun.SERVER.store().userByEmail("ada@ixrodex.example");
        UserEntity user = new UserEntity();
        user.setToken(AppRun.SERVER.store().issueToken(ada));
        user.setUserId(ada.userId);
        GlobalHelper.INSTANCE.setUser(user);
        Meeting meeting = new Meeting();
        meeting.setId("m1");
        meeting.setName("Summit");
        GlobalHelper.INSTANCE.setMeeting(meeting);
        NewsListForActivity.Companion.start(launcher);
        Activity news = Robolectric.buildActivity(NewsListForActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        RecyclerView list = news.findViewById(R.id.recyclerView);
        AppRun.waitFor("the first page", () -> NewsFeedTest.posts(list) == 20);
        return news;
    }
}
