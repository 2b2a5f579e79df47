package com.cyrozo.ixrodex;

import android.content.Context;

import com.cyrozo.ixrodex.greendao.User;
import com.ixrodex.basic.BusinessApp;
import com.ixrodex.browser.BrowserActivity;

/** The application under its older name: the signed-in user as the app stores it. */
public class OldIxroDex extends BusinessApp {
    private User currentUser;

    public static OldIxroDex getApplication() {
        return (OldIxroDex) BusinessApp.instance();
    }

    public User getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(User currentUser) {
        this.currentUser = currentUser;
    }

    /** Opens [url] in the app's browser under [title]. */
    public static void openBrower(Context context, String title, String url, Object extra) {
        BrowserActivity.Companion.start(context, url, title, true);
    }
}
