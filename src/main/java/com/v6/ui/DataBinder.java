package com.v6.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cyrozo.ixrodex.greendao.User;
import com.ixrodex.widget.AvatarView;
import com.ixrodex.widget.AvatarViewKt;

/** The binding adapters the data-binding layouts call. */
public class DataBinder {
    /** The user's avatar (initials over a placeholder when there is no picture). */
    public static void userImage(AvatarView view, User user) {
        if (user == null) {
            AvatarViewKt.bindAvatar(view, "", "", "");
        } else {
            AvatarViewKt.bindAvatar(view, nonNull(user.getFirstName()), nonNull(user.getLastName()), nonNull(user.getImage()));
        }
    }

    /** The text, or the view gone when there is none. */
    public static void setTextOrGone(TextView view, String text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
