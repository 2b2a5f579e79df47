/*
 * Checks that launching the app lands on LoginActivity at its email step; the field's hint and the
 * tip are compared with the app's own string resources, so rewording them does not break the test.
 */
package com.cyrozo.ixrodex.ui.login;

import android.app.Activity;
import android.widget.EditText;

import com.cyrozo.ixrodex.AppRun;
import com.cyrozo.ixrodex.AppRunner;
import com.cyrozo.ixrodex.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(AppRunner.class)
public class StartTest {
    @Test
    public void launcherOpensTheLogInAtItsEmailStep() throws Exception {
        Activity activity = AppRun.launch().get();
        assertTrue(activity instanceof LoginActivity);
        EditText email = activity.findViewById(R.id.login_edit);
        assertEquals(activity.getString(R.string.login_email_hint), email.getHint().toString());
        // The tip is searched among every text under the window's decor view, so the test passes
        // wherever the layout puts it.
        assertTrue(AppRun.texts(activity.getWindow().getDecorView())
                .contains(activity.getString(R.string.login_email_input_tips)));
    }
}
