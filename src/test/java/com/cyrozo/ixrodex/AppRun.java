package com.cyrozo.ixrodex;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.ixrodex.utils.GlobalHelper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.SharedServer;
import server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app as it runs here (with AppRunner): stubs/server, the launcher activity started as the system starts it, and the main thread run while the
 * app waits for the server.
 */
public final class AppRun {
    public static final StubServer SERVER = SharedServer.SERVER;

    private AppRun() {
    }

    /** Runs the main thread until [done] holds; fails after ten seconds. */
    public static void waitFor(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("Timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the manifest's launcher activity once the app has its config from the server. */
    public static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        waitFor("the config", () -> GlobalHelper.INSTANCE.getConfig() != null);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) throw new AssertionError("No launcher activity in the manifest");
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(found.get(0).activityInfo.name);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, main).setup();
        // The end of the window's enter transition, which the system reports on a device.
        controller.get().onEnterAnimationComplete();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** The texts a person sees on [root]: shown texts, and hints of empty fields. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText();
            if (shown.length() == 0 && view instanceof EditText && text.getHint() != null) shown = text.getHint();
            if (shown.length() > 0) texts.add(shown.toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }
}
