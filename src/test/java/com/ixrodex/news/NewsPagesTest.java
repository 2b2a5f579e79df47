/*
 * Exercises the summit's news pages for a freshly created account: a failed page load, the title
 * bar's search popup, posting a member post, and a news item's related content and sharing.
 * openFeed creates the account, keeps it in the static user field for later checks, and waits for
 * the first page of 20 posts. openFirstDetail builds on openFeed by tapping the first news item.
 * find here collects every view of a type in a tree, while the helper in AttendeesTest stops at
 * the first.
 */
package com.ixrodex.news;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrozo.ixrodex.AppRun;
import com.cyrozo.ixrodex.AppRunner;
import com.cyrozo.ixrodex.ProfileRun;
import com.cyrozo.ixrodex.databinding.V6ItemMemberPostBinding;
import com.cyrozo.ixrodex.ui.main.MainActivity;
import com.ixrodex.R;
import com.v6.ui.mec.Meetings;
import com.ixrodex.news.ui.list.mainBinder.MemberBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;
import server.Response;
import server.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppRunner.class)
public class NewsPagesTest {

    /**
     * Set by each openFeed call and read later to check the post card's author name.
     */
    private static User user;

    /** Logs a new account in from the launcher and opens the summit, whose first page is its news feed. */
    private static Activity openFeed() throws Exception {
        user = ProfileRun.newUser("Reader");
        Activity news = Meetings.open(Meetings.logIn(user.useremail, ProfileRun.PASSWORD), "IxroDex Summit 2026", MainActivity.class);
        RecyclerView list = news.findViewById(R.id.recyclerView);
        AppRun.waitFor("the first page", () -> NewsFeedTest.posts(list) == 20);
        return news;
    }

    /**
     * Collects pre-order: the root first, then each child's matches in order, so item 0 is the
     * first view of the type in the tree. A leaf of another type gives an empty list.
     */
    static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(find(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }

    private static List<String> results(View popup) {
        return AppRun.texts(popup.findViewById(R.id.news_search_result));
    }

    /** A page that fails to load ends the footer's loading and is asked for again on the next pull. */
    @Test
    public void aPageThatFailedLoadsOnTheNextPull() throws Exception {
        Activity news = openFeed();
        RecyclerView list = news.findViewById(R.id.recyclerView);
        SmartRefreshLayout refresh = news.findViewById(R.id.mec_refresh_layout);
        // The next GET to the news path answers 500. The first page was already loaded by
        // openFeed, so it is the second page that fails.
        AppRun.SERVER.answerNext("GET", "/m/news/", Response.message(500, "Server error"));
        assertTrue(refresh.autoLoadMore());
        // On failure the footer's loading ends and the count stays at 20. The next autoLoadMore
        // asks again and reaches 40.
        AppRun.waitFor("the failure", () -> !refresh.isLoading());
        assertEquals(20, NewsFeedTest.posts(list));
        assertTrue(refresh.autoLoadMore());
        AppRun.waitFor("the second page", () -> NewsFeedTest.posts(list) == 40);
    }

    /** The title bar's search finds news by keyword and topic; a keyword nothing has shows the empty text. */
    @Test
    public void titleBarSearchFiltersByKeywordAndTags() throws Exception {
        Activity news = openFeed();
        // The search button is the first child of the title bar's right container, looked up with
        // the infrastructure module's ids.
        LinearLayout right = news.findViewById(R.id.title_bar).findViewById(com.infrastructure.R.id.right_container);
        right.getChildAt(0).performClick();
        View popup = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The filter columns fill after the popup opens, so the test waits for the Topics heading.
        AppRun.waitFor("the filter columns", () -> AppRun.texts(popup).contains("Topics"));
        // Ticks the People topic. get fails the test if no such box exists.
        find(popup, CheckBox.class).stream().filter(box -> box.getText().toString().equals("People")).findFirst().get().performClick();
        ((EditText) popup.findViewById(R.id.news_search_edit)).setText("UPDATE");
        // The upper-case keyword together with the People topic gives 15 hits, and every hit's
        // title carries People.
        popup.findViewById(R.id.news_search_go).performClick();
        RecyclerView hits = popup.findViewById(R.id.news_search_result);
        AppRun.waitFor("the hits", () -> hits.getAdapter().getItemCount() > 0);
        assertEquals(15, hits.getAdapter().getItemCount());
        assertTrue(results(popup).stream().allMatch(title -> title.contains("People")));

        ((EditText) popup.findViewById(R.id.news_search_edit)).setText("zebra");
        popup.findViewById(R.id.news_search_go).performClick();
        // A keyword that nothing contains shows the empty view and leaves the result list without
        // rows.
        AppRun.waitFor("the empty result", () -> popup.findViewById(R.id.news_search_empty).getVisibility() == View.VISIBLE);
        assertTrue(results(popup).isEmpty());
    }

    /** A member post needs a type; once sent it heads the feed, on its card. */
    @Test
    public void memberPostIsPublishedAndShown() throws Exception {
        Activity news = openFeed();
        View post = news.findViewById(R.id.btn_post);
        assertEquals(View.VISIBLE, post.getVisibility());
        // The post button is clicked inside the wait. While the types have not loaded, the dialog
        // has no radio buttons, so it is dismissed and the click is tried again on the next check.
        AppRun.waitFor("the post types", () -> {
            post.performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            boolean ready = !find(dialog.getWindow().getDecorView(), RadioButton.class).isEmpty();
            if (!ready) dialog.dismiss();
            return ready;
        });
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        View content = dialog.getWindow().getDecorView();
        ((EditText) content.findViewById(R.id.news_post_title)).setText("Lunch at noon");
        ((EditText) content.findViewById(R.id.news_post_content)).setText("Join us on the terrace.");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.waitFor("a moment", () -> true);
        // With no type chosen, the positive button leaves the dialog open and nothing is posted.
        assertTrue("nothing is sent without a type", dialog.isShowing());

        RadioGroup types = find(content, RadioGroup.class).get(0);
        // Choosing the first type lets the same button send the post and close the dialog.
        types.getChildAt(0).performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.waitFor("the dialog to close", () -> !dialog.isShowing());
        RecyclerView list = news.findViewById(R.id.recyclerView);
        AppRun.waitFor("the post in the feed", () -> ((MultiTypeAdapter) list.getAdapter()).getItems().stream()
                .anyMatch(item -> item instanceof MemberBean && ((MemberBean) item).getData().getTitle().equals("Lunch at noon")));
        // Item 0 is the date header, so the new post at item 1 heads the feed.
        assertTrue(((MultiTypeAdapter) list.getAdapter()).getItems().get(1) instanceof MemberBean);
        AppRun.waitFor("its card", () -> list.getChildCount() > 1 && AppRun.texts(list.getChildAt(1)).contains("Lunch at noon"));
        // The card is read through its data binding, which shows the author's first and last name,
        // the Member post header and the time now.
        V6ItemMemberPostBinding card = DataBindingUtil.getBinding(list.getChildAt(1));
        assertEquals(user.firstName + " " + user.lastName, card.authorName.getText().toString());
        assertEquals("Member post", card.header.getText().toString());
        assertEquals("now", card.postTime.getText().toString());
    }

    /**
     * Opens the feed, taps the first news item, and waits for the Related content heading of its
     * detail.
     */
    private static Activity openFirstDetail() throws Exception {
        Activity news = openFeed();
        RecyclerView list = news.findViewById(R.id.recyclerView);
        Meetings.tap(list, "News 1: Campus update");
        AppRun.waitFor("the detail", () -> AppRun.texts(news.getWindow().getDecorView()).contains("Related content"));
        return news;
    }

    /** The detail shows its related e-content as buttons and a list; viewing one opens it. */
    @Test
    public void detailShowsAndOpensRelatedContent() throws Exception {
        Activity news = openFirstDetail();
        LinearLayout buttons = news.findViewById(R.id.new_econtent_layout);
        assertEquals(View.VISIBLE, buttons.getVisibility());
        assertEquals(2, buttons.getChildCount());
        RecyclerView econtent = news.findViewById(R.id.news_detail_econtent_list);
        // Two related items give two buttons above the list and two rows in it.
        AppRun.waitFor("the e-content rows", () -> econtent.getChildCount() == 2);
        assertTrue(AppRun.texts(econtent).contains("Campus guide"));
        econtent.getChildAt(0).findViewById(R.id.btn_view).performClick();
        // A web address opens in the app's browser (SimpleRouter.analysisUrl -> BrowserActivity).
        android.content.Intent[] content = new android.content.Intent[1];
        // The view click starts the browser later, so the test polls for the next started intent
        // and stores it in the array for use outside the lambda.
        AppRun.waitFor("the content", () -> (content[0] = org.robolectric.Shadows.shadowOf(news).getNextStartedActivity()) != null);
        assertTrue(content[0].getStringExtra("BROWSER_URI").endsWith("files/terms.html"));
    }

    /** Sharing from the detail: mail with the title and link, SMS with the link. */
    @Test
    public void detailSharesByMailAndSms() throws Exception {
        Activity news = openFirstDetail();
        news.findViewById(R.id.news_detail_share).performClick();
        View popup = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The share popup holds one button in its first row and four in its second. The first
        // button of each row gives the mail and SMS intents checked here.
        LinearLayout row1 = popup.findViewById(R.id.row_1);
        LinearLayout row2 = popup.findViewById(R.id.row_2);
        assertEquals(1, row1.getChildCount());
        assertEquals(4, row2.getChildCount());
        row1.getChildAt(0).findViewById(R.id.btn_icon).performClick();
        Intent mail = shadowOf(news).getNextStartedActivity();
        assertEquals("mailto:", mail.getDataString());
        assertEquals("News 1: Campus update", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("files/news/n1"));
        row2.getChildAt(0).findViewById(R.id.btn_icon).performClick();
        Intent sms = shadowOf(news).getNextStartedActivity();
        assertTrue(sms.getDataString().startsWith("smsto:"));
        assertTrue(sms.getStringExtra("sms_body").endsWith("files/news/n1"));
        // Opening the shared link against the embedded server must answer 200, so the link is a
        // working address and not only text.
        HttpURLConnection link = (HttpURLConnection) new URL(sms.getStringExtra("sms_body")).openConnection();
        assertEquals(200, link.getResponseCode());
    }
}
