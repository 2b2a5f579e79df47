/*
 * Tests how the router turns strings into screens. Route codes with query parameters open in-app
 * pages, unknown codes open a not-found page, and plain web links start the browser activity. The
 * second test starts a route from the meetings screen, which hosts no pages. It then builds
 * RouterActivity from the resulting intent and checks which page is on top.
 */
package com.ixrodex.redirect;

import android.content.Intent;

import com.cyrozo.ixrodex.AppRun;
import com.cyrozo.ixrodex.AppRunner;
import com.cyrozo.ixrodex.ui.main.MainActivity;
import com.ixrodex.browser.BrowserActivity;
import com.ixrodex.browser.BrowserFragment;
import com.v6.ui.mec.MecActivity;
import com.v6.ui.mec.Meetings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppRunner.class)
public class SimpleRouterTest {
    @Test
    public void deepLinksOpenTheirPagesOrTheBrowserAndUnknownOnesTheFallback() throws Exception {
        MecActivity mec = Meetings.logIn("ada@ixrodex.example", "lovelace");
        MainActivity main = Meetings.open(mec, "IxroDex Summit 2026", MainActivity.class);
        String page = AppRun.SERVER.baseUrl() + "/files/terms.html";

        // The iframe route carries its target as a URL-encoded query value; the page is expected
        // to receive it decoded.
        SimpleRouter.INSTANCE.analysisUrl(main, "p_iframe?url=" + URLEncoder.encode(page, "UTF-8"));
        assertEquals(page, ((BrowserFragment) main.getTopFragment()).requireArguments().getString("url"));

        SimpleRouter.INSTANCE.analysisUrl(main, "p_nowhere?id=7");
        // The not-found page keeps the unmatched code without its query part, here "p_nowhere"
        // from "p_nowhere?id=7".
        assertEquals("p_nowhere", ((NotFoundFragment) main.getTopFragment()).getCode());

        SimpleRouter.INSTANCE.analysisUrl(main, page);
        // A full http link is not a route code, so it goes to a started browser activity through
        // the BROWSER_URI extra.
        assertEquals(page, shadowOf(main).getNextStartedActivity().getStringExtra("BROWSER_URI"));
    }

    @Test
    public void aRouteFromAScreenWithoutPagesOpensInRouterActivity() throws Exception {
        MecActivity mec = Meetings.logIn("ada@ixrodex.example", "lovelace");
        SimpleRouter.INSTANCE.start(SimpleRouter.INSTANCE.getP_USER_PROFILE(), mec);
        Intent intent = shadowOf(mec).getNextStartedActivity();
        // Robolectric only records started intents, so the activity is built and set up here from
        // the captured intent.
        RouterActivity router = Robolectric.buildActivity(RouterActivity.class, intent).setup().get();
        assertEquals(SimpleRouter.INSTANCE.page("p_user_profile", null).getClass(), router.getTopFragment().getClass());
    }
}
