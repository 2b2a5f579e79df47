package com.v6.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrozo.ixrodex.R;
import com.cyrozo.ixrodex.greendao.User;
import com.ixrodex.widget.AvatarView;
import com.ixrodex.widget.AvatarViewKt;

import java.io.InputStream;
import java.net.URL;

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

    /** The photo at [url] into the frame's image (middle), its progress bar shown while it loads. */
    public static void loadPhotoWithProgress(FrameLayout frame, String url) {
        ImageView image = frame.findViewById(R.id.middle);
        View progress = frame.findViewById(R.id.progress_bar);
        image.setTag(url);
        image.setImageDrawable(null);
        progress.setVisibility(TextUtils.isEmpty(url) ? View.GONE : View.VISIBLE);
        if (TextUtils.isEmpty(url)) return;
        new Thread(() -> {
            Bitmap bitmap = null;
            try (InputStream in = new URL(url).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Bitmap loaded = bitmap;
            frame.post(() -> {
                if (!url.equals(image.getTag())) return;
                progress.setVisibility(View.GONE);
                image.setImageBitmap(loaded);
            });
        }).start();
    }

    /** The header in the app's accent colour: its text when [isText], else its background. */
    public static void followApiHeaderColor(TextView header, boolean isText) {
        int color = header.getContext().getColor(R.color.colorAccent);
        if (isText) {
            header.setTextColor(color);
        } else {
            header.setBackgroundColor(color);
        }
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
