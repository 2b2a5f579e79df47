package com.cyrozo.ixrodex.ui.main;

import com.cyrozo.ixrodex.OldIxroDex;
import com.cyrozo.ixrodex.greendao.User;
import com.v6.BaseActivity;

import java.lang.ref.WeakReference;

/**
 * The screen of a meeting that is not a campus: its pages behind a side menu.
 */
public class MainActivity extends BaseActivity {
    private static WeakReference<MainActivity> mActivityRef = new WeakReference<>(null);
    public static String meetingId = "";
    private BackEvent backEvent;

    /** What the page on top does with the back key; true when it took care of it. */
    public interface BackEvent {
        boolean onBack();
    }

    public static MainActivity getmActivityRef() {
        return mActivityRef.get();
    }

    public static String getMeetingId() {
        return meetingId;
    }

    public static User getCurrentUser() {
        return OldIxroDex.getApplication().getCurrentUser();
    }

    /** The signed-in user's id, which page-view metrics carry. */
    public static String getVId() {
        User user = getCurrentUser();
        return user == null || user.getUserId() == null ? "" : user.getUserId();
    }

    /** Shows [title] as the screen's title. */
    public void setPageTitle(String title) {
        setTitle(title);
    }

    public void setBackListener(BackEvent backEvent) {
        this.backEvent = backEvent;
    }
}
