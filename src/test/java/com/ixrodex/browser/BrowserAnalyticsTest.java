package com.ixrodex.browser;

import com.cyrozo.ixrodex.AppRun;
import com.cyrozo.ixrodex.AppRunner;
import com.cyrozo.ixrodex.Metric;
import com.cyrozo.ixrodex.R;
import com.cyrozo.ixrodex.ui.main.MainActivity;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.v6.ui.mec.Meetings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(AppRunner.class)
public class BrowserAnalyticsTest {
    private static final String VENUE = "/files/venue-summit-2026.html";

    private BrowserActivity openVenue() throws Exception {
        MainActivity main = Meetings.open(Meetings.logIn("ada@ixrodex.example", "lovelace"), "IxroDex Summit 2026", MainActivity.class);
        main.findViewById(R.id.main_menu_button).performClick();
        Meetings.tap(main.findViewById(R.id.menu_content), "Venue");
        return Meetings.next(main, BrowserActivity.class);
    }

    @Test
    public void aMenuWebItemOpensInTheBrowserWithItsTitle() throws Exception {
        BrowserActivity browser = openVenue();
        BrowserFragment page = (BrowserFragment) browser.getTopFragment();
        assertEquals(AppRun.SERVER.baseUrl() + VENUE, page.getWebView().getUrl());
        assertTrue(AppRun.texts(browser.findViewById(R.id.browser_title_bar)).contains("Venue"));
    }

    @Test
    public void trackingReachesTheServerFirebaseAndTheOtherTracker() throws Exception {
        ShadowLog.clear();
        openVenue();
        String venue = AppRun.SERVER.baseUrl() + VENUE;
        AppRun.waitFor("the web_view event at the server", () -> Meetings.tracked("web_view",
                "url", venue, "title", "Venue", "meeting_name", "IxroDex Summit 2026", "meeting_type", "event"));
        FirebaseAnalytics firebase = FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(firebase.getEvents().stream().anyMatch(e -> e.name.equals("cx_event")
                && "web_view".equals(e.params.getString("event_name")) && "summit-2026".equals(e.params.getString("meeting_id"))));
        assertTrue(firebase.getEvents().stream().anyMatch(e -> e.name.equals("cx_tracking")
                && "visit_web".equals(e.params.getString("tracking_name")) && "Venue".equals(e.params.getString("name"))));

        // The log-in screen's page view (Metric) and the browser's visit (cxTracking) reach the other tracker too.
        assertTrue(firebase.getEvents().stream().anyMatch(e -> e.name.equals("view_page") && Metric.P_LOGIN.equals(e.params.getString("name"))));
        assertTrue(ShadowLog.getLogsForTag("CxTracking").stream().anyMatch(l -> l.msg.equals("view_page Login")));
        assertTrue(ShadowLog.getLogsForTag("CxTracking").stream().anyMatch(l -> l.msg.equals("cx_tracking visit_web Venue")));
    }
}
