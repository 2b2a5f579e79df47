/*
 * Exercises the campus screen: the contents and routes of its slide menu, and how its Scan page
 * handles scanned links. Meetings helpers sign in and open either the campus activity or one of
 * its pages. scanPage grants the camera permission before opening, and openedLink feeds a string
 * to the ZXing view and then reads the url argument of the browser page on top. Each check looks
 * either at the top fragment of the fragment stack (in-app routes) or at the next started activity
 * (routes that leave the app).
 */
package com.ixrodex.pack;

import android.content.Intent;
import android.view.View;

import com.cyrozo.ixrodex.AppRun;
import com.cyrozo.ixrodex.AppRunner;
import com.ixrodex.R;
import com.ixrodex.widget.AvatarView;
import com.ixrodex.browser.BrowserFragment;
import com.ixrodex.qrcode.screen.ApacQrCodeFragment;
import com.ixrodex.redirect.SimpleRouter;
import com.v6.ui.mec.Meetings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppRunner.class)
public class CampusActivityTest {
    @Test
    public void theSlideMenuShowsTheUserTheItemsAndTheFooter() throws Exception {
        CampusActivity campus = Meetings.open(Meetings.logIn("ada@ixrodex.example", "lovelace"), "IxroDex Campus", CampusActivity.class);
        Meetings.openDrawer(campus, campus.findViewById(R.id.campus_menu_button));
        View menu = campus.findViewById(R.id.campus_slide_menu);
        List<String> texts = AppRun.texts(menu);
        assertTrue(texts.toString(), texts.containsAll(List.of("Ada Lovelace", "Analyst, IxroDex",
                "Overview", "People", "Spaces", "Campus Map", "1.0", "© IxroDex", "Terms of Use")));
        // The avatar shows the initials of the first and last name: "Ada Lovelace" gives "AL".
        assertEquals("AL", ((AvatarView) menu.findViewById(R.id.slide_menu_avatar)).getInitials());

        // A web item opens in the campus's own page (the iframe route).
        assertTrue(Meetings.clickText(menu, "Campus Map"));
        BrowserFragment page = (BrowserFragment) campus.getTopFragment();
        // The page receives the menu item's file path on the test server as its url argument.
        assertEquals(AppRun.SERVER.baseUrl() + "/files/map-campus-hq.html", page.requireArguments().getString("url"));

        campus.findViewById(R.id.slide_menu_header_layout).performClick();
        // Only classes are compared, because the router builds a fresh fragment instance on each
        // call; tapping the header puts the profile page on top.
        assertEquals(SimpleRouter.INSTANCE.page("p_user_profile", null).getClass(), campus.getTopFragment().getClass());

        campus.findViewById(R.id.slide_menu_footer_terms).performClick();
        // The terms link leaves the app, so it appears as a started activity's intent rather than
        // as a fragment.
        Intent terms = shadowOf(campus).getNextStartedActivity();
        assertEquals(AppRun.SERVER.baseUrl() + "/files/terms.html", terms.getDataString());
        // The click event is recorded asynchronously, so this polls for it together with its
        // meeting name attribute.
        AppRun.waitFor("the terms event", () -> Meetings.tracked("terms_click", "meeting_name", "IxroDex Campus"));
    }

    /** Opens the campus's Scan page as Ada, with the camera allowed before. */
    private static CampusActivity scanPage() throws Exception {
        // The permission is granted before the page opens, so the scanner can use the camera
        // without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        return Meetings.campusPage(Meetings.logIn("ada@ixrodex.example", "lovelace"), "Scan");
    }

    private static String openedLink(CampusActivity campus, String link) {
        assertTrue(((ZXingView) campus.findViewById(R.id.zxingview)).scan(link));
        AppRun.waitFor("the link's page", () -> true);
        return ((BrowserFragment) campus.getTopFragment()).requireArguments().getString("url");
    }

    /** A link to the app's server scanned from the campus's Scan item opens as the campus's page with the user's email. */
    @Test
    public void aScannedLinkStaysOpenInTheCampus() throws Exception {
        // The link points at the app's own server, so the opened url gets the user's email added
        // as one more path segment after /play.
        assertEquals(AppRun.SERVER.baseUrl() + "/play/ada@ixrodex.example", openedLink(scanPage(), AppRun.SERVER.baseUrl() + "/play"));
    }

    /** A code within 5 s of the last is skipped and scanning goes on; another site's link opens as scanned, without the email. */
    @Test
    public void aCodeTooSoonIsSkippedAndAnotherSiteGetsNoEmail() throws Exception {
        CampusActivity campus = scanPage();
        ZXingView scanner = campus.findViewById(R.id.zxingview);
        // The plain-text code counts as the last scan, so the link scanned right after it falls
        // inside the 5 s window and is skipped.
        assertTrue(scanner.scan("table 4"));
        assertTrue(scanner.scan("https://games.example/play"));
        assertTrue("still scanning", scanner.isSpotting());
        // The Scan page is still on top, which shows the skipped link opened nothing.
        assertTrue(campus.getTopFragment() instanceof ApacQrCodeFragment);
        // A fresh Scan page starts the timing over, so the same foreign link now opens exactly as
        // scanned, with no email added.
        assertEquals("https://games.example/play", openedLink(scanPage(), "https://games.example/play"));
    }
}
