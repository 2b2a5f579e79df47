/*
 * Walks a logged-in user through the summit's MainActivity: the opening page, the side menu's
 * Attendees and Podcasts entries, and the agenda button. Pages are compared with the class
 * SimpleRouter.INSTANCE.page returns for a route key, not with a fixed class. Podcasts and the
 * agenda are checked through the Intents Robolectric records as started, because no real activity
 * opens.
 */
package com.cyrozo.ixrodex.ui.main;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrozo.ixrodex.AppRun;
import com.cyrozo.ixrodex.AppRunner;
import com.cyrozo.ixrodex.R;
import com.ixrodex.browser.BrowserActivity;
import com.ixrodex.redirect.SimpleRouter;
import com.v6.ui.mec.Meetings;
import com.v6.ui.podcast.ui.PodcastActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppRunner.class)
public class MainActivityTest {
    @Test
    public void theSideMenuOpensTheMeetingsPagesAndTheAgenda() throws Exception {
        MainActivity main = Meetings.open(Meetings.logIn("ada@ixrodex.example", "lovelace"), "IxroDex Summit 2026", MainActivity.class);
        // The first item's page, then another's (its route's page, or the router's fallback while its screen isn't joined).
        assertEquals(SimpleRouter.INSTANCE.page("p_news", null).getClass(), main.getTopFragment().getClass());

        main.findViewById(R.id.main_menu_button).performClick();
        RecyclerView menu = main.findViewById(R.id.menu_content);
        Meetings.tap(menu, "Attendees");
        assertEquals(SimpleRouter.INSTANCE.page("p_attendees", null).getClass(), main.getTopFragment().getClass());
        List<String> title = AppRun.texts(main.findViewById(R.id.main_title_bar));
        // The title bar's texts are the failure message, so a miss shows what the bar held; both
        // the page name and the meeting name must appear.
        assertTrue(title.toString(), title.contains("Attendees") && title.contains("IxroDex Summit 2026"));

        Meetings.tap(menu, "Podcasts");
        // getNextStartedActivity takes the recorded Intent off Robolectric's queue, so the agenda
        // check below reads the agenda's Intent and not this one.
        assertEquals(PodcastActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.findViewById(R.id.btn_view_agenda).performClick();
        Intent agenda = shadowOf(main).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), agenda.getComponent().getClassName());
        // The expected URL joins the test server's base URL and the agenda file path, so it
        // matches whatever address the server runs at.
        assertEquals(AppRun.SERVER.baseUrl() + "/files/agenda-summit-2026.html", agenda.getStringExtra("BROWSER_URI"));
    }
}
