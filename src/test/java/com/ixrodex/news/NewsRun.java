package com.ixrodex.news;

import android.app.Activity;
import android.content.Intent;

import com.cyrozo.ixrodex.AppRun;
import com.ixrodex.main.source.meetings.entities.Meeting;
import com.ixrodex.user.source.entities.UserEntity;
import com.ixrodex.utils.GlobalHelper;

import org.robolectric.Robolectric;

import server.User;

import static org.robolectric.Shadows.shadowOf;

/** The app started and signed in as Ada with a meeting open, the way the log-in and meeting screens leave it. */
final class NewsRun {
    private NewsRun() {
    }

    /** Member posts go to a meeting of their own ("m2"), so the other tests see the seeded news only. */
    static Activity start(boolean memberPosts) throws Exception {
        Activity launcher = AppRun.launch().get();
        User ada = AppRun.SERVER.store().userByEmail("ada@ixrodex.example");
        UserEntity user = new UserEntity();
        user.setToken(AppRun.SERVER.store().issueToken(ada));
        user.setUserId(ada.userId);
        GlobalHelper.INSTANCE.setUser(user);
        Meeting meeting = new Meeting();
        meeting.setId(memberPosts ? "m2" : "m1");
        meeting.setName("Summit");
        meeting.setIncludeMemberPosts(memberPosts);
        GlobalHelper.INSTANCE.setMeeting(meeting);
        return launcher;
    }

    /** Starts the activity [from] asked the system for. */
    static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) throw new AssertionError("Nothing was started");
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
