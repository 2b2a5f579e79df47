/*
 * Walks the signed-in profile screen and its edit form end to end against the stub server. The
 * test logs in a new user, starts the user-profile route from the application context and builds
 * the RouterActivity it launched. Every lookup then goes through top(), the view of whichever
 * fragment is on top, so the same helpers keep working after moving to the settings form and back.
 */
package com.ixrodex.user.ui.profile;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrozo.ixrodex.AppRun;
import com.cyrozo.ixrodex.AppRunner;
import com.cyrozo.ixrodex.ProfileRun;
import com.cyrozo.ixrodex.R;
import com.ixrodex.redirect.RouterActivity;
import com.ixrodex.redirect.SimpleRouter;
import com.ixrodex.user.ui.setting.SettingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import me.yokeyword.fragmentation.SupportActivity;
import server.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppRunner.class)
public class ProfileTest {
    private SupportActivity router;

    private View top() {
        return router.getTopFragment().getView();
    }

    /**
     * A hidden view reads as empty, so a field the screen hides compares equal to "" rather than
     * to text it still holds.
     */
    private String text(int id) {
        TextView view = top().findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    @Test
    public void myProfileShowsTheUserAndEditProfileSavesWhatLinkedInFilledIn() throws Exception {
        User user = ProfileRun.newUser("Barbara");
        // A second, personal address that differs from the login email, so the assertions show
        // which of the two the screen uses.
        user.email = "barbara.home@example.org";
        ProfileRun.logIn(user);
        SimpleRouter.INSTANCE.getP_USER_PROFILE().start(RuntimeEnvironment.getApplication(), 0, null, null);
        router = (SupportActivity) Robolectric.buildActivity(RouterActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        assertTrue(router.getTopFragment() instanceof ProfileFragment);
        assertEquals("Barbara Tester", text(R.id.username));
        assertEquals(user.useremail, text(R.id.user_email));
        top().findViewById(R.id.user_email).performClick();
        // Tapping the email starts a mailto: intent for the login email, not the personal address
        // set above.
        assertEquals("mailto:" + user.useremail, shadowOf(router).getNextStartedActivity().getDataString());
        assertEquals("+1 555 0199", text(R.id.user_phone));

        top().findViewById(R.id.btn_edit_profile_1).performClick();
        assertTrue(router.getTopFragment() instanceof SettingFragment);
        ((EditText) top().findViewById(R.id.setting_first_name)).setText(" ");
        top().findViewById(R.id.setting_save).performClick();
        AppRun.waitFor("the refusal", () -> "First and last name can't be empty.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Barbara", user.firstName);

        top().findViewById(R.id.setting_linkedin).performClick();
        Activity linkedIn = ProfileRun.startNext(router);
        ((EditText) linkedIn.findViewById(R.id.linkedin_email)).setText("ada@linkedin.example");
        ((EditText) linkedIn.findViewById(R.id.linkedin_password)).setText("engine");
        linkedIn.findViewById(R.id.linkedin_sign_in).performClick();
        // Signing in to LinkedIn finishes that activity and fills the form with the imported
        // profile; the test polls because the import arrives asynchronously.
        AppRun.waitFor("the import", () -> "Augusta Ada".equals(((EditText) top().findViewById(R.id.setting_first_name)).getText().toString()));
        assertTrue(linkedIn.isFinishing());
        top().findViewById(R.id.setting_save).performClick();
        AppRun.waitFor("my profile again", () -> router.getTopFragment() instanceof ProfileFragment);
        // Saving returns to the profile, whose name joins first and last names, and the server's
        // record now holds the imported last name.
        assertEquals("Augusta Ada King", text(R.id.username));
        assertEquals("Mathematician", text(R.id.user_title));
        assertEquals("Wrote the first program for a computing machine.", text(R.id.user_bio));
        assertEquals("King", user.lastName);
    }
}
