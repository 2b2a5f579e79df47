package com.cyrozo.ixrodex.ui.main.stream;

import android.view.View;
import android.widget.EditText;

import com.cyrozo.ixrodex.AppRun;
import com.cyrozo.ixrodex.AppRunner;
import com.cyrozo.ixrodex.R;
import com.cyrozo.ixrodex.ui.main.MainActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.v6.ui.mec.Meetings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(AppRunner.class)
public class PostPageTest {

    /** Ada's summit screen with its Activity Stream opened from the side menu. */
    private static MainActivity openStream() throws Exception {
        MainActivity main = Meetings.open(Meetings.logIn("ada@ixrodex.example", "lovelace"), "IxroDex Summit 2026", MainActivity.class);
        main.findViewById(R.id.main_menu_button).performClick();
        Meetings.tap(main.findViewById(R.id.menu_content), "Activity Stream");
        assertTrue(main.getTopFragment() instanceof PostPage);
        return main;
    }

    /** The server's activity-stream posts (read as JSON text: the server's classes load apart from the app's). */
    private static JsonArray posts() {
        return JsonParser.parseString(String.valueOf(AppRun.SERVER.streamPosts())).getAsJsonArray();
    }

    /** N6: a text posted from the Activity Stream and shared to Twitter (signed in when ticked) carries the hashtag. */
    @Test
    public void postsATextSharedToTwitter() throws Exception {
        MainActivity main = openStream();
        assertTrue(AppRun.texts(main.findViewById(R.id.main_title_bar)).contains("Add A New Post"));
        View page = main.getTopFragment().getView();
        ((EditText) page.findViewById(R.id.stream_post_content)).setText("Hello from the summit");
        page.findViewById(R.id.stream_post_twitter).performClick();
        page.findViewById(R.id.stream_post_submit).performClick();
        AppRun.waitFor("the post on the server", () -> {
            for (JsonElement post : posts()) {
                if (post.getAsJsonObject().get("content").getAsString().equals("Hello from the summit #IxroSummit")) return true;
            }
            return false;
        });
        JsonElement post = posts().get(posts().size() - 1);
        assertEquals("twitter", post.getAsJsonObject().get("shareTo").getAsString());
        assertEquals("summit-2026", post.getAsJsonObject().get("meetingId").getAsString());
        assertEquals(AppRun.SERVER.store().userByEmail("ada@ixrodex.example").userId, post.getAsJsonObject().get("userId").getAsString());
        AppRun.waitFor("the page to close", () -> main.getTopFragment() == null);
    }

    /** A post with neither text nor photo is refused: the server's message shows and the page closes. */
    @Test
    public void anEmptyPostIsRefused() throws Exception {
        MainActivity main = openStream();
        int before = posts().size();
        main.getTopFragment().getView().findViewById(R.id.stream_post_submit).performClick();
        AppRun.waitFor("the message", () -> "Write something or add a photo.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, posts().size());
        AppRun.waitFor("the page to close", () -> main.getTopFragment() == null);
    }
}
