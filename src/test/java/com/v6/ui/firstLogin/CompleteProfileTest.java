package com.v6.ui.firstLogin;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrozo.ixrodex.AppRun;
import com.cyrozo.ixrodex.AppRunner;
import com.cyrozo.ixrodex.ProfileRun;
import com.cyrozo.ixrodex.R;
import com.kyleduo.switchbutton.SwitchButton;
import com.ixrodex.user.ui.setting.LinkedInActivity;
import com.v6.ui.mec.MecActivity;
import com.v6.utils.CXGlobalTools;

import cococ.widget.app.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;


import server.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppRunner.class)
public class CompleteProfileTest {
    private Activity page;

    private boolean firstEntry() {
        return SpUtil.getInstance().SP().getBoolean("Is_user_first_entry", true);
    }

    private EditText field(int id) {
        return page.findViewById(id);
    }

    private void submitAndWait() {
        page.findViewById(R.id.btn_submit).performClick();
        AppRun.waitFor("the save", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void skippingLinkedInTheFormIsSavedThenTheMeetingsOpen() throws Exception {
        User user = ProfileRun.newUser("Grace");
        page = ProfileRun.logIn(user);
        assertTrue(page instanceof CompeletProfileActivity);
        assertTrue(AppRun.texts(page.getWindow().getDecorView()).contains("Complete Your Profile"));
        page.findViewById(R.id.btn_next).performClick();
        assertEquals("Grace", field(R.id.edt_firstName).getText().toString());

        SwitchButton share = page.findViewById(R.id.switch_shareLc);
        share.performClick();
        assertTrue(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString().startsWith("Others will now be able"));
        field(R.id.edt_firstName).setText("");
        submitAndWait();
        assertNull(shadowOf(page).getNextStartedActivity());
        assertEquals("Grace", user.firstName);
        assertTrue(firstEntry());

        field(R.id.edt_firstName).setText("Gracie");
        field(R.id.edt_job).setText("Admiral");
        page.findViewById(R.id.btn_submit).performClick();
        assertEquals(MecActivity.class.getName(), ProfileRun.startNext(page).getClass().getName());
        assertEquals("Gracie", user.firstName);
        assertEquals("Admiral", user.title);
        assertTrue(user.shareMeridianLocation);
        assertEquals("Gracie", CXGlobalTools.INSTANCE.getCurrentUser().getFirstName());
        assertTrue(!firstEntry());
    }

    @Test
    public void linkedInSignInFillsStepTwoAndItsPictureIsSent() throws Exception {
        User user = ProfileRun.newUser("Alan");
        page = ProfileRun.logIn(user);
        page.findViewById(R.id.btn_link).performClick();
        Activity linkedIn = ProfileRun.startNext(page);
        assertTrue(linkedIn instanceof LinkedInActivity);
        ((EditText) linkedIn.findViewById(R.id.linkedin_email)).setText("ada@linkedin.example");
        ((EditText) linkedIn.findViewById(R.id.linkedin_password)).setText("wrong");
        linkedIn.findViewById(R.id.linkedin_sign_in).performClick();
        TextView error = linkedIn.findViewById(R.id.linkedin_error);
        AppRun.waitFor("the refusal", () -> error.getText().length() > 0);
        assertEquals("That email and password don't match a LinkedIn account.", error.getText().toString());

        ((EditText) linkedIn.findViewById(R.id.linkedin_password)).setText("engine");
        linkedIn.findViewById(R.id.linkedin_sign_in).performClick();
        AppRun.waitFor("the sign-in", linkedIn::isFinishing);
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        AppRun.waitFor("step 2", () -> page.findViewById(R.id.edt_firstName) != null);
        assertEquals("Augusta Ada", field(R.id.edt_firstName).getText().toString());
        assertEquals("Mathematician", field(R.id.edt_job).getText().toString());
        assertEquals("Analytical Engines Ltd", field(R.id.edt_company).getText().toString());

        Thread.sleep(300);
        AppRun.waitFor("the picture", () -> page.getFilesDir().listFiles((d, n) -> n.endsWith(".tmp")).length > 0);
        page.findViewById(R.id.btn_submit).performClick();
        ProfileRun.startNext(page);
        assertEquals("King", user.lastName);
        assertEquals("Wrote the first program for a computing machine.", user.bio);
        assertEquals("https://www.linkedin.example/in/augusta-ada-king", user.linkedInURL);
        assertTrue(user.image.startsWith("files/avatar-"));
    }
}
