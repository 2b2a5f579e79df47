package com.cyrozo.ixrodex;

import com.cyrozo.ixrodex.greendao.User;
import com.ixrodex.basic.BusinessApp;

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
}
