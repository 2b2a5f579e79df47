package com.cyrozo.ixrodex.ui.main;

import android.os.Bundle;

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
    private static final String visitId = java.util.UUID.randomUUID().toString();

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

    public void setBackListener(BackEvent backEvent) {
        this.backEvent = backEvent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivityRef = new WeakReference<>(this);
    }

    /** The id of this visit, sent with page views. */
    public static String getVId() {
        return visitId;
    }

    public void setPageTitle(String title) {
        setTitle(title);
    }

    /** Closes the side menu. */
    public void closeToggle() {
    }

    @Override
    public void onBackPressed() {
        if (backEvent != null && backEvent.onBack()) return;
        super.onBackPressed();
    }
}
