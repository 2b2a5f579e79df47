package com.ixrodex.pack;

import android.content.Intent;
import android.view.View;

import com.cyrozo.ixrodex.AppRun;
import com.cyrozo.ixrodex.AppRunner;
import com.ixrodex.R;
import com.ixrodex.widget.AvatarView;
import com.ixrodex.browser.BrowserFragment;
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
        assertEquals("AL", ((AvatarView) menu.findViewById(R.id.slide_menu_avatar)).getInitials());

        // A web item opens in the campus's own page (the iframe route).
        assertTrue(Meetings.clickText(menu, "Campus Map"));
        BrowserFragment page = (BrowserFragment) campus.getTopFragment();
        assertEquals(AppRun.SERVER.baseUrl() + "/files/map-campus-hq.html", page.requireArguments().getString("url"));

        campus.findViewById(R.id.slide_menu_header_layout).performClick();
        assertEquals(SimpleRouter.INSTANCE.page("p_user_profile", null).getClass(), campus.getTopFragment().getClass());

        campus.findViewById(R.id.slide_menu_footer_terms).performClick();
        Intent terms = shadowOf(campus).getNextStartedActivity();
        assertEquals(AppRun.SERVER.baseUrl() + "/files/terms.html", terms.getDataString());
        AppRun.waitFor("the terms event", () -> Meetings.tracked("terms_click", "meeting_name", "IxroDex Campus"));
    }

    /** M5: a link scanned from the campus's Scan item opens as the campus's page, and stays. */
    @Test
    public void aScannedLinkStaysOpenInTheCampus() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA); // allowed before
        CampusActivity campus = Meetings.campusPage(Meetings.logIn("ada@ixrodex.example", "lovelace"), "Scan");
        assertTrue(((ZXingView) campus.findViewById(R.id.zxingview)).scan("https://games.example/play"));
        AppRun.waitFor("the link's page", () -> true);
        BrowserFragment page = (BrowserFragment) campus.getTopFragment();
        assertEquals("https://games.example/play/ada@ixrodex.example", page.requireArguments().getString("url"));
    }
}
