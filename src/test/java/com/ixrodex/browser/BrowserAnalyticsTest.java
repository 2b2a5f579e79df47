/*
 * Opens the Venue item from the summit's menu, which lands in the in-app browser. The tests check
 * the page address and title, a WebView setting, the tracking a visit sends, and how the WebView
 * client handles SSL errors. openVenue is the shared entry: it logs in, opens the summit, taps the
 * menu item and returns the started BrowserActivity, whose top fragment holds the WebView.
 * Tracking is checked in three places: events recorded by the embedded server, events read back
 * from FirebaseAnalytics, and log lines under the CxTracking tag.
 */
package com.ixrodex.browser;

import android.content.DialogInterface;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(AppRunner.class)
public class BrowserAnalyticsTest {
    /**
     * The venue page's path on the embedded server. Both the loaded address and the tracked url
     * are the server's base address plus this path.
     */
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
        // A secure page never loads parts over plain HTTP.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.getWebView().getSettings().getMixedContentMode());
    }

    @Test
    public void trackingReachesTheServerFirebaseAndTheOtherTracker() throws Exception {
        // The log is cleared first so that the CxTracking lines checked below come from this run.
        ShadowLog.clear();
        openVenue();
        String venue = AppRun.SERVER.baseUrl() + VENUE;
        AppRun.waitFor("the web_view event at the server", () -> Meetings.tracked("web_view",
                "url", venue, "title", "Venue", "meeting_name", "IxroDex Summit 2026", "meeting_type", "event"));
        FirebaseAnalytics firebase = FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication());
        // Firebase receives a cx_event that carries the event name and the meeting id, and a
        // cx_tracking that carries the tracking name and the page name.
        assertTrue(firebase.getEvents().stream().anyMatch(e -> e.name.equals("cx_event")
                && "web_view".equals(e.params.getString("event_name")) && "summit-2026".equals(e.params.getString("meeting_id"))));
        assertTrue(firebase.getEvents().stream().anyMatch(e -> e.name.equals("cx_tracking")
                && "visit_web".equals(e.params.getString("tracking_name")) && "Venue".equals(e.params.getString("name"))));

        // The log-in screen's page view (Metric) and the browser's visit (cxTracking) reach the other tracker too.
        assertTrue(firebase.getEvents().stream().anyMatch(e -> e.name.equals("view_page") && Metric.P_LOGIN.equals(e.params.getString("name"))));
        assertTrue(ShadowLog.getLogsForTag("CxTracking").stream().anyMatch(l -> l.msg.equals("view_page Login")));
        assertTrue(ShadowLog.getLogsForTag("CxTracking").stream().anyMatch(l -> l.msg.equals("cx_tracking visit_web Venue")));
    }

    /** On an SSL error a page goes on with the bundled certificate only; another one gets "SSL ERROR", whose OK closes the browser. */
    @Test
    public void sslErrorsAreCheckedAgainstTheBundledCertificate() throws Exception {
        BrowserActivity browser = openVenue();
        WebView web = ((BrowserFragment) browser.getTopFragment()).getWebView();
        // A one-element array lets the anonymous handler record a proceed call, which the test
        // then reads.
        boolean[] proceeded = {false};
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                proceeded[0] = true;
            }
        };
        // The certificate bundled in the app's assets is parsed with the X.509 factory and passed
        // as the error's certificate. The client accepts it and proceeds.
        X509Certificate bundled = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(browser.getAssets().open("certificate.cer"));
        web.getWebViewClient().onReceivedSslError(web, handler, new SslError(SslError.SSL_UNTRUSTED, bundled, web.getUrl()));
        assertTrue(proceeded[0]);
        proceeded[0] = false;
        // A certificate built with the name "other" does not match the bundled one. The client
        // shows a dialog instead, and proceed is still false after OK closes the browser.
        web.getWebViewClient().onReceivedSslError(web, handler, new SslError(SslError.SSL_UNTRUSTED, new SslCertificate("other", "other", new Date(), new Date()), web.getUrl()));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("SSL ERROR", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.waitFor("the browser to close", browser::isFinishing);
        assertFalse(proceeded[0]);
    }
}
