/*
 * Tests the Activity Stream's post page, opened from the summit's side menu: a text shared to
 * Twitter, an empty post, and a post with a cropped library photo. Each test drives the page's
 * views and then polls the test server's posts, read back as JSON through posts(), until the
 * expected post appears. After a submit the news list replaces the page. The photo test hands the
 * picker's and the crop activity's results back to MainActivity by hand, because Robolectric only
 * records started activities.
 */
package com.cyrozo.ixrodex.ui.main.stream;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.cyrozo.ixrodex.AppRun;
import com.cyrozo.ixrodex.ProfileRun;
import com.cyrozo.ixrodex.AppRunner;
import com.cyrozo.ixrodex.R;
import com.cyrozo.ixrodex.ui.main.MainActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.ixrodex.news.ui.list.NewsListFragment;
import com.v6.SnipImageActivity;
import com.v6.ui.mec.Meetings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppRunner.class)
public class PostPageTest {

    /** Ada's summit screen with its Activity Stream opened from the side menu. */
    private static MainActivity openStream() throws Exception {
        // The final assertion fails early if the menu did not put a PostPage on top, so each test
        // starts from the post form.
        MainActivity main = Meetings.open(Meetings.logIn("ada@ixrodex.example", "lovelace"), "IxroDex Summit 2026", MainActivity.class);
        main.findViewById(R.id.main_menu_button).performClick();
        Meetings.tap(main.findViewById(R.id.menu_content), "Activity Stream");
        assertTrue(main.getTopFragment() instanceof PostPage);
        return main;
    }

    /** The server's activity-stream posts (read as JSON text: the server's classes load apart from the app's). */
    private static JsonArray posts() {
        // String.valueOf turns whatever streamPosts returns into text for Gson; each call reads
        // the server's current posts, so the tests call it again instead of keeping an array.
        return JsonParser.parseString(String.valueOf(AppRun.SERVER.streamPosts())).getAsJsonArray();
    }

    /** A text posted from the Activity Stream and shared to Twitter (signed in when ticked) carries the hashtag. */
    @Test
    public void postsATextSharedToTwitter() throws Exception {
        MainActivity main = openStream();
        assertTrue(AppRun.texts(main.findViewById(R.id.main_title_bar)).contains("Add A New Post"));
        View page = main.getTopFragment().getView();
        ((EditText) page.findViewById(R.id.stream_post_content)).setText("Hello from the summit");
        // Ticking the Twitter box is why the expected content below is the typed text plus a space
        // and the hashtag, and why shareTo is expected to be twitter.
        page.findViewById(R.id.stream_post_twitter).performClick();
        page.findViewById(R.id.stream_post_submit).performClick();
        // Polls instead of asserting once, because the post does not reach the server within the
        // click; each try reads the posts again.
        AppRun.waitFor("the post on the server", () -> {
            for (JsonElement post : posts()) {
                if (post.getAsJsonObject().get("content").getAsString().equals("Hello from the summit #IxroSummit")) return true;
            }
            return false;
        });
        // The newest post is the last element; the content match above has already shown that this
        // text arrived.
        JsonElement post = posts().get(posts().size() - 1);
        assertEquals("twitter", post.getAsJsonObject().get("shareTo").getAsString());
        assertEquals("summit-2026", post.getAsJsonObject().get("meetingId").getAsString());
        // The post's userId must be the id the server's store holds for Ada's email.
        assertEquals(AppRun.SERVER.store().userByEmail("ada@ixrodex.example").userId, post.getAsJsonObject().get("userId").getAsString());
        // The page was the screen's only one: the meeting's first page, the news, takes its place.
        AppRun.waitFor("the news", () -> main.getTopFragment() instanceof NewsListFragment);
        assertTrue(AppRun.texts(main.findViewById(R.id.main_title_bar)).contains("News"));
    }

    /** A post with neither text nor photo is refused: the server's message shows and the page closes. */
    @Test
    public void anEmptyPostIsRefused() throws Exception {
        MainActivity main = openStream();
        // The count before the click lets the test show that the refused post added nothing to the
        // server.
        int before = posts().size();
        main.getTopFragment().getView().findViewById(R.id.stream_post_submit).performClick();
        // The toast text is the server's message, matched exactly.
        AppRun.waitFor("the message", () -> "Write something or add a photo.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, posts().size());
        AppRun.waitFor("the news", () -> main.getTopFragment() instanceof NewsListFragment);
    }

    /** A photo from the library, cropped 3:2 in SnipImageActivity, goes with the post. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void postsACroppedPhoto() throws Exception {
        MainActivity main = openStream();
        View page = main.getTopFragment().getView();
        page.findViewById(R.id.photo).performClick();
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Clicks the chooser dialog's entry at position 1; the picker Intent it starts is then
        // read back as a for-result start.
        choices.performItemClick(choices.getAdapter().getView(1, null, choices), 1, 1);
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        // Writes a square 600 by 600 JPEG at quality 90 into the app's cache dir for the picker's
        // answer to point at.
        File photo = new File(main.getCacheDir(), "stage.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The answer carries the file path in a string list under select_result and is delivered
        // as RESULT_OK for the picker's own Intent.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(List.of(photo.getPath()))));
        // The crop request MainActivity then starts is used to build a real SnipImageActivity, and
        // that activity's result Intent goes back to MainActivity as the crop's answer.
        Intent crop = ProfileRun.startedForResult(main, SnipImageActivity.class);
        Activity snip = Robolectric.buildActivity(SnipImageActivity.class, crop).setup().get();
        snip.findViewById(R.id.snip_done).performClick();
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, shadowOf(snip).getResultIntent());
        int before = posts().size();
        page.findViewById(R.id.stream_post_submit).performClick();
        AppRun.waitFor("the post on the server", () -> posts().size() > before);
        String sent = posts().get(posts().size() - 1).getAsJsonObject().get("photo").getAsString();
        // The photo field is a data URI; the prefix is cut off before the JPEG bytes are
        // Base64-decoded.
        byte[] jpeg = Base64.getDecoder().decode(sent.substring("data:image/jpeg;base64,".length()));
        Bitmap cropped = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // A 3:2 crop of the 600 by 600 square keeps the width and makes the height 600 × 2 / 3 =
        // 400.
        assertEquals(600, cropped.getWidth());
        assertEquals(400, cropped.getHeight());
    }
}
