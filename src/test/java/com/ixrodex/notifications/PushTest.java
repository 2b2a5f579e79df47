/*
 * Checks that the push service registers its device token with the server only after a current
 * user has been stored. Setup launches the app, fixes the device's secure id and issues a server
 * token for the second account. devices() reads that account's registered tokens straight from the
 * test server over HTTP, so the test observes what the server holds rather than app state. The
 * service is created twice: once without a user and once with one.
 */
package com.ixrodex.notifications;

import android.provider.Settings;

import com.cyrozo.ixrodex.AppRun;
import com.cyrozo.ixrodex.AppRunner;
import com.cyrozo.ixrodex.greendao.User;
import com.google.firebase.iid.FirebaseInstanceId;
import com.ixrodex.notifications.push.FcmService;
import com.ixrodex.utils.GlobalHelper;
import com.v6.utils.CXGlobalTools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(AppRunner.class)
public class PushTest {
    private String token;

    @Before
    public void start() throws Exception {
        AppRun.launch();
        // Fixing the device id keeps anything the registration derives from it the same on every
        // run.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f1e0c2a9b7d4e31");
        server.User bob = AppRun.SERVER.store().userByEmail("bob@ixrodex.example");
        token = AppRun.SERVER.store().issueToken(bob);
    }

    private String devices() throws Exception {
        try (InputStream in = new URL(AppRun.SERVER.baseUrl() + "/m/pushTokens/?token=" + token).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void pushServiceRegistersTheDeviceTokenOfTheSignedInUser() throws Exception {
        Robolectric.buildService(FcmService.class).create();
        // With no current user stored yet, creating the service registers nothing, so the server
        // list is empty.
        assertEquals("{\"data\":[]}", devices());

        User stored = new User();
        stored.setUseremail("bob@ixrodex.example");
        stored.setToken(token);
        stored.setUserId(AppRun.SERVER.store().userByEmail("bob@ixrodex.example").userId);
        CXGlobalTools.INSTANCE.setCurrentUser(stored);
        Robolectric.buildService(FcmService.class).create();
        String pushToken = FirebaseInstanceId.getInstance().getInstanceId().getToken();
        // Registration happens asynchronously; the lambda turns the checked IO exception into an
        // AssertionError so waitFor can poll it.
        AppRun.waitFor("the registration", () -> {
            try {
                return devices().contains(pushToken);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // Besides the token, the stored entry carries the expected tenant value and the platform
        // type "android".
        assertTrue(devices().contains("examplecorp\",\"type\":\"android\""));
    }
}
