package com.v6.ui.mec;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrozo.ixrodex.AppRun;
import com.cyrozo.ixrodex.R;
import com.cyrozo.ixrodex.greendao.User;
import com.cyrozo.ixrodex.ui.login.SSOActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixrodex.pack.CampusActivity;
import com.v6.utils.CXGlobalTools;

import org.robolectric.Robolectric;

import java.time.Duration;

import cococ.widget.app.SpUtil;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** A returning user logging in through LoginActivity, and the screens the app opens after it. */
public final class Meetings {
    private Meetings() {
    }

    /** Logs in from the launcher as a user who has been here before (an SSO account: no password); the app opens MecActivity. */
    public static MecActivity logIn(String email, String password) throws Exception {
        CXGlobalTools.INSTANCE.setCurrentUser(new User());
        SpUtil.getInstance().save("Is_user_first_entry", false);
        Activity login = AppRun.launch().get();
        submit(login, email);
        login.<android.widget.CheckBox>findViewById(R.id.login_term_check).setChecked(true);
        login.findViewById(R.id.btn_submit).performClick();
        if (password == null) {
            Intent sso = shadowOf(login).getNextStartedActivity();
            Activity signIn = Robolectric.buildActivity(SSOActivity.class, sso).setup().get();
            AppRun.waitFor("the sign-in", signIn::isFinishing);
            shadowOf(login).receiveResult(sso, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
        } else {
            AppRun.waitFor("the password step", () -> "Password".contentEquals(login.<EditText>findViewById(R.id.login_edit).getHint()));
            submit(login, password);
            login.findViewById(R.id.btn_submit).performClick();
        }
        MecActivity mec = next(login, MecActivity.class);
        AppRun.waitFor("the meetings", () -> mec.<RecyclerView>findViewById(R.id.mec_list).getAdapter() != null);
        return mec;
    }

    private static void submit(Activity login, String text) {
        login.<EditText>findViewById(R.id.login_edit).setText(text);
    }

    /** The activity [from] starts next, waiting for it, built and resumed. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent[] intent = new Intent[1];
        AppRun.waitFor(type.getSimpleName(), () -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
        if (!intent[0].getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("Started " + intent[0].getComponent().getClassName() + " instead of " + type.getName());
        }
        return Robolectric.buildActivity(type, intent[0]).setup().get();
    }

    /** The events stubs/server's /m/track/ got (read as JSON text: the server's classes load apart from the app's). */
    public static JsonArray trackedEvents() {
        return JsonParser.parseString(String.valueOf(AppRun.SERVER.store().trackedEvents())).getAsJsonArray();
    }

    /** Whether /m/track/ got an event named [name] whose fields hold [fields] (name, value, ...). */
    public static boolean tracked(String name, String... fields) {
        for (JsonElement element : trackedEvents()) {
            JsonObject event = element.getAsJsonObject();
            boolean all = event.has("eventName") && event.get("eventName").getAsString().equals(name);
            for (int i = 0; all && i < fields.length; i += 2) {
                all = event.has(fields[i]) && event.get(fields[i]).getAsString().equals(fields[i + 1]);
            }
            if (all) return true;
        }
        return false;
    }

    /** Taps [button] and lets the drawer it opens slide in: frames drawn as time passes, as on a device. */
    public static void openDrawer(Activity screen, View button) {
        button.performClick();
        Bitmap frame = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            screen.getWindow().getDecorView().draw(new Canvas(frame));
        }
    }

    /** Taps the row of [list] showing [text]. */
    public static void tap(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (AppRun.texts(row).contains(text)) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("No row " + text + " in " + AppRun.texts(list));
    }

    /** Opens the campus from the meetings screen, and the page of its slide menu's item [item]. */
    public static CampusActivity campusPage(MecActivity mec, String item) {
        CampusActivity campus = open(mec, "IxroDex Campus", CampusActivity.class);
        openDrawer(campus, campus.findViewById(R.id.campus_menu_button));
        if (!clickText(campus.findViewById(R.id.campus_slide_menu), item)) throw new AssertionError("No menu item " + item);
        shadowOf(Looper.getMainLooper()).idle();
        return campus;
    }

    /** Taps the text view showing [text] inside [view]; whether there was one. */
    public static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (clickText(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** Opens the meeting named [name] from the meetings screen. */
    public static <T extends Activity> T open(MecActivity mec, String name, Class<T> type) {
        tap(mec.findViewById(R.id.mec_list), name);
        T screen = next(mec, type);
        assertNotNull(screen);
        return screen;
    }
}
