package com.cyrozo.ixrodex;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import server.User;

import static org.robolectric.Shadows.shadowOf;

/** A new account at stubs/server, logged in from the app's start; the screen the log-in opens. */
public final class ProfileRun {
    public static final String PASSWORD = "secret-1";
    private static int next = 1;

    private ProfileRun() {
    }

    public static User newUser(String firstName) {
        User user = new User();
        user.firstName = firstName;
        user.lastName = "Tester";
        user.title = "Engineer";
        user.company = "IxroDex";
        user.useremail = user.email = firstName.toLowerCase() + (next++) + "-" + System.nanoTime() + "@ixrodex.example";
        user.allowEmail = true;
        user.phoneNumber = "+1 555 0199";
        user.isPhoneShown = true;
        user.receiveNotifications = user.notifyComments = user.notifyLikes = true;
        user.notifyFollowingLikes = user.notifyFollowingComments = user.notifySurveys = true;
        user.password = PASSWORD;
        return AppRun.SERVER.store().addUser(user);
    }

    /** Logs [user] in through LoginActivity and starts the screen it opens. */
    public static Activity logIn(User user) throws Exception {
        Activity login = AppRun.launch().get();
        ((CheckBox) login.findViewById(R.id.login_term_check)).setChecked(true);
        submit(login, user.useremail);
        AppRun.waitFor("the password step", () -> "Password".contentEquals(((EditText) login.findViewById(R.id.login_edit)).getHint()));
        submit(login, PASSWORD);
        return startNext(login);
    }

    /** Starts the activity [from] has asked for, as the system would. */
    public static Activity startNext(Activity from) throws ClassNotFoundException {
        AppRun.waitFor("the next screen", () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The intent of [type] once [from] has started it for a result. Robolectric lists every start there, the latest on top,
     * so the screens started before it stay below.
     */
    public static Intent startedForResult(Activity from, Class<? extends Activity> type) {
        AppRun.waitFor(type.getSimpleName(), () -> {
            ShadowActivity.IntentForResult top = shadowOf(from).peekNextStartedActivityForResult();
            return top != null && top.intent.getComponent() != null && type.getName().equals(top.intent.getComponent().getClassName());
        });
        return shadowOf(from).getNextStartedActivityForResult().intent;
    }

    private static void submit(Activity login, String text) {
        ((EditText) login.findViewById(R.id.login_edit)).setText(text);
        login.findViewById(R.id.btn_submit).performClick();
    }
}
