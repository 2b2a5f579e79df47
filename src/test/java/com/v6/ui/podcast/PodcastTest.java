/*
 * Robolectric tests of the podcasts screen, covering tabs, refresh, series pages, subscribing, the
 * playlist, downloads and playback through MusicService and its notification. signIn runs before
 * each test: it signs in the server's user ada with a token issued straight from the server's
 * store and sets the current meeting. It then creates MusicService and registers its binder before
 * the activity is built, so the app's bindService connects to that same instance. The helpers lay
 * RecyclerViews out by hand at 1080 px wide so rows exist as views, and every step that depends on
 * asynchronous work polls through AppRun.waitFor.
 */
package com.v6.ui.podcast;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyrozo.ixrodex.AppRun;
import com.cyrozo.ixrodex.AppRunner;
import com.cyrozo.ixrodex.R;
import com.cyrozo.ixrodex.greendao.User;
import com.cyrozo.ixrodex.ui.main.MainActivity;
import com.ixrodex.main.source.meetings.entities.Meeting;
import com.ixrodex.media.MusicService;
import com.ixrodex.podcast.download.DownloaderButton;
import com.ixrodex.podcast.ui.PodcastDetailFragment;
import com.ixrodex.utils.GlobalHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.v6.ui.mec.Meetings;
import com.v6.ui.news.detail.NewsDetailActivity;
import com.v6.ui.podcast.ui.PodcastActivity;
import com.v6.ui.podcast.ui.allPocast.AllPodcastPage;
import com.v6.utils.CXGlobalTools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppRunner.class)
@Config(shadows = {LinkedMediaSession.class, LinkedMediaSession.Controller.class, LinkedMediaSession.Controls.class})
public class PodcastTest {
    private server.User ada;
    private MusicService service;
    private PodcastActivity activity;

    @Before
    public void signIn() throws Exception {
        Activity launcher = AppRun.launch().get();
        ada = AppRun.SERVER.store().userByEmail("ada@ixrodex.example");
        User stored = new User();
        stored.setUseremail(ada.useremail);
        stored.setToken(AppRun.SERVER.store().issueToken(ada));
        CXGlobalTools.INSTANCE.setCurrentUser(stored);
        Meeting meeting = new Meeting();
        meeting.setName("Campus Day");
        GlobalHelper.INSTANCE.setMeeting(meeting);
        // The system's part in binding: the service it would create for the podcasts screen.
        service = Robolectric.buildService(MusicService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(launcher, MusicService.class), service.onBind(null));
        // Every data source reports a 60,000 ms duration and a preparation delay of 0, so prepare
        // finishes without waiting and the service can reach STATE_PLAYING.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        PodcastActivity.Companion.start(launcher, 0);
        // start only records an intent on the launcher's shadow; building the activity from that
        // intent keeps the extras it was started with.
        Intent started = shadowOf(launcher).getNextStartedActivity();
        activity = Robolectric.buildActivity(PodcastActivity.class, started).setup().get();
    }

    // Measures and lays out again on every poll, since new adapter items become views only after
    // layout. Width is exactly 1080 and height unspecified, so no screen height limits the rows.
    // Returns once the adapter holds at least atLeast items, for example 20 after a second page of
    // 10.
    private RecyclerView list(View root, int id, int atLeast) {
        RecyclerView list = root.findViewById(id);
        AppRun.waitFor("rows in the list", () -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            list.layout(0, 0, 1080, list.getMeasuredHeight());
            return list.getAdapter() != null && list.getAdapter().getItemCount() >= atLeast;
        });
        return list;
    }

    // Scrolls first so the position gets a view holder; a position that still has none makes the
    // itemView access throw a NullPointerException.
    private View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The player's notification as it stands. */
    private Notification notification() {
        // Index 0: the player's notification is taken to be the first one posted.
        return shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
    }

    /** A tap on [shown] opens the news article of the episode titled [title]. */
    private static void opensTheArticle(Notification shown, String title) {
        // The contentIntent is not sent; the Intent saved in it builds the article activity
        // directly.
        android.app.Activity article = Robolectric.buildActivity(NewsDetailActivity.class, shadowOf(shown.contentIntent).getSavedIntent()).setup().get();
        AppRun.waitFor(title + "'s article", () -> AppRun.texts(article.getWindow().getDecorView()).contains(title));
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    // Waits for at least minimum cells, taps the first whose subscribe title equals title, and
    // waits until the detail header shows that title; no match throws an AssertionError.
    private View openSeries(int listId, String title, int minimum) {
        RecyclerView series = list(activity.getWindow().getDecorView(), listId, minimum);
        for (int i = 0; i < series.getAdapter().getItemCount(); i++) {
            View cell = row(series, i);
            if (title.equals(text(cell, R.id.pod_subscribe_title))) {
                cell.performClick();
                // Read straight after the click, so the tap must already have put the detail
                // fragment on top with its view created.
                View detail = activity.getTopFragment().getView();
                AppRun.waitFor("the series", () -> title.equals(text(detail, R.id.podcasts_detail_description_title)));
                return detail;
            }
        }
        throw new AssertionError("No series " + title);
    }

    @Test
    public void podcastsScreenShowsTheTabsRefreshesAndConnectsToThePlayer() throws Exception {
        // Campus Day is the meeting name set in signIn.
        assertTrue(AppRun.texts(activity.findViewById(R.id.title_bar)).contains("Campus Day"));
        assertEquals("Podcasts", text(activity.getWindow().getDecorView(), R.id.pod_main_title));
        assertNotNull(activity.getSessionToken());
        list(activity.getWindow().getDecorView(), R.id.pod_all_list, 2);
        list(activity.getWindow().getDecorView(), R.id.recyclerView, 1);

        SwipeRefreshLayout refresh = activity.findViewById(R.id.swipeRefresh_layout);
        refresh.setRefreshing(true);
        // setRefreshing(true) does not call the refresh listener, so the private mListener is
        // fetched by reflection and called the way a swipe would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        AppRun.waitFor("the refresh to end", () -> !refresh.isRefreshing());

        // The test expects this local broadcast to disable the swipe refresh.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("ACTION_DRAG_LIST"));
        AppRun.waitFor("the drag", () -> !refresh.isEnabled());

        activity.findViewById(R.id.my).performClick();
        assertEquals("My Playlist", text(activity.getWindow().getDecorView(), R.id.pod_main_title));
        View empty = activity.findViewById(R.id.pod_playlist_empty);
        AppRun.waitFor("the empty playlist", () -> empty.getVisibility() == View.VISIBLE);
    }

    @Test
    public void subscriptionOpensItsSeries() throws Exception {
        View detail = openSeries(R.id.recyclerView, "Engine Room", 1);
        // All 3 episodes arrive at once, and autoLoadMore returning false means no further page
        // starts loading.
        assertEquals("3 episodes", text(detail, R.id.podcasts_detail_description_subtitle));
        assertEquals(3, list(detail, R.id.podcast_detail_list, 3).getAdapter().getItemCount());
        assertFalse(((SmartRefreshLayout) detail.findViewById(R.id.podcasts_detail_refresh_layout)).autoLoadMore());
    }

    @Test
    public void seriesPagesSortsSubscribesAddsDownloadsAndPlays() throws Exception {
        View detail = openSeries(R.id.pod_all_list, "Campus Voices", 2);
        RecyclerView episodes = list(detail, R.id.podcast_detail_list, 10);
        assertEquals(10, episodes.getAdapter().getItemCount());
        // The first page holds 10 rows, newest first, so row 0 is Episode 23.
        assertTrue(text(row(episodes, 0), R.id.tv_state).startsWith("Episode 23 - "));
        SmartRefreshLayout refresh = detail.findViewById(R.id.podcasts_detail_refresh_layout);
        // autoLoadMore is tried only after the first page's refresh has ended. It then loads the
        // second page, and the list reaches 20 rows.
        AppRun.waitFor("the first page", () -> !refresh.isRefreshing());
        assertTrue(refresh.autoLoadMore());
        list(detail, R.id.podcast_detail_list, 20);
        detail.findViewById(R.id.pod_detail_list_sort_button).performClick();
        // The sort button reverses the order, so row 0 becomes Episode 1.
        AppRun.waitFor("oldest first", () -> text(row(episodes, 0), R.id.tv_state).startsWith("Episode 1 - "));

        detail.findViewById(R.id.podcasts_detail_subscribe).performClick();
        AppRun.waitFor("the subscription", () -> "Unsubscribe".equals(text(detail, R.id.podcasts_detail_subscribe)));
        // Subscribing adds this series to the subscriptions list on the tabs, which must now show
        // two rows.
        list(activity.getWindow().getDecorView(), R.id.recyclerView, 2);

        View first = row(episodes, 0);
        first.findViewById(R.id.btn_add_list).performClick();
        AppRun.waitFor("the playlist", () -> first.findViewById(R.id.btn_add_list).isSelected());
        DownloaderButton download = first.findViewById(R.id.pod_detail_download);
        download.performClick();
        AppRun.waitFor("the download", () -> download.getFile() != null);
        // Expected length is 8000 / 4 + 1 + 44 = 2045 bytes.
        assertEquals(8000 / 4 + 1 + 44, download.getFile().length());

        first.performClick();
        // The state is read from the service's own session, through the instance kept in signIn.
        AppRun.waitFor("playback", () -> service.mediaSession.getController().getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING);
        Notification playing = notification();
        assertEquals("Campus Voices #1", playing.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // actions[1] is the play/pause action: Pause while playing, Play once paused.
        assertEquals("Pause", playing.actions[1].title.toString());
        opensTheArticle(playing, "Campus Voices #1");
        // Sent through the application rather than the activity; the service is expected to pause
        // when audio becomes noisy.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        AppRun.waitFor("the pause", () -> service.mediaSession.getController().getPlaybackState().getState() == PlaybackStateCompat.STATE_PAUSED);
        Notification paused = notification();
        assertEquals("Play", paused.actions[1].title.toString());
        // Tapping the next row while paused switches playback to episode #2, which shows in the
        // notification title.
        row(episodes, 1).performClick();
        AppRun.waitFor("the next episode", () -> "Campus Voices #2".equals(String.valueOf(notification().extras.getCharSequence(Notification.EXTRA_TITLE))));
        opensTheArticle(notification(), "Campus Voices #2");

        activity.findViewById(R.id.my).performClick();
        RecyclerView playlist = list(activity.getWindow().getDecorView(), R.id.pod_playlist_list, 1);
        // Episode #1, added to the playlist above, now heads the My Playlist tab.
        assertEquals("Campus Voices #1", text(row(playlist, 0), R.id.pod_playlist_item_title));
    }

    @Test
    public void emptySeriesIdShowsTheErrorAndCloses() {
        // An empty series id makes the detail fragment show an error dialog, and its positive
        // button removes the fragment.
        activity.start(PodcastDetailFragment.Companion.instance(""));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(AppRun.texts(dialog.getWindow().getDecorView()).contains("Can not open this podcasts"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.waitFor("the page to close", () -> !(activity.getTopFragment() instanceof PodcastDetailFragment));
    }

    /** From the summit's menu: back on a series returns to the podcasts' tabs. */
    @Test
    public void backOnASeriesReturnsToTheTabs() throws Exception {
        // Reaches the screen through the login helper and the summit's menu instead of signIn's
        // direct start, then replaces activity with the one that menu launched.
        MainActivity main = Meetings.open(Meetings.logIn("ada@ixrodex.example", "lovelace"), "IxroDex Summit 2026", MainActivity.class);
        main.findViewById(R.id.main_menu_button).performClick();
        Meetings.tap(main.findViewById(R.id.menu_content), "Podcasts");
        activity = Meetings.next(main, PodcastActivity.class);
        openSeries(R.id.pod_all_list, "Campus Voices", 2);
        activity.onBackPressed();
        // Not finishing shows that the back press was taken by the fragment stack, not by the
        // activity.
        assertFalse(activity.isFinishing());
        assertTrue(activity.getTopFragment() instanceof AllPodcastPage);
        assertTrue(activity.getTopFragment().isVisible());
    }
}
