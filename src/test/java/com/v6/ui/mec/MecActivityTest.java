/*
 * Checks the meetings list after a password log-in and what happens when the list request fails.
 * The first test opens two listed meetings and checks each lands in its own activity and sets the
 * global meeting id; the second builds MecActivity directly with an expired token and waits for
 * the load error text.
 */
package com.v6.ui.mec;

import android.app.Activity;

import com.cyrozo.ixrodex.AppRun;
import com.cyrozo.ixrodex.AppRunner;
import com.cyrozo.ixrodex.R;
import com.cyrozo.ixrodex.greendao.User;
import com.cyrozo.ixrodex.ui.main.MainActivity;
import com.ixrodex.pack.CampusActivity;
import com.ixrodex.utils.GlobalHelper;
import com.v6.utils.CXGlobalTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(AppRunner.class)
public class MecActivityTest {
    @Test
    public void listsTheUsersMeetingsAndOpensEachInItsScreen() throws Exception {
        MecActivity mec = Meetings.logIn("ada@ixrodex.example", "lovelace");
        List<String> texts = AppRun.texts(mec.getWindow().getDecorView());
        // The assertion message carries every text found, so a failure shows what the list held.
        assertTrue(texts.toString(), texts.contains("IxroDex Summit 2026") && texts.contains("IxroDex Campus"));

        MainActivity main = Meetings.open(mec, "IxroDex Summit 2026", MainActivity.class);
        assertEquals("summit-2026", GlobalHelper.INSTANCE.getMeeting().getId());
        assertEquals("summit-2026", MainActivity.getMeetingId());
        assertFalse(main.isFinishing());

        Meetings.open(mec, "IxroDex Campus", CampusActivity.class);
        assertEquals("campus-hq", GlobalHelper.INSTANCE.getMeeting().getId());
    }

    @Test
    public void aRefusedListShowsTheError() throws Exception {
        // The config is awaited first; MecActivity is then built directly, skipping the log-in
        // screens, with a token the stub server does not accept.
        AppRun.waitFor("the config", () -> GlobalHelper.INSTANCE.getConfig() != null);
        User stale = new User();
        stale.setToken("expired-token");
        CXGlobalTools.INSTANCE.setCurrentUser(stale);
        Activity mec = Robolectric.buildActivity(MecActivity.class).setup().get();
        String error = mec.getString(R.string.mec_load_error);
        AppRun.waitFor("the error", () -> AppRun.texts(mec.getWindow().getDecorView()).contains(error));
    }
}
