/*
 * Runs one UIThreadEvent's runInThread on a new background thread, then posts runInUi with the
 * result to the activity's main thread. The flag and object set on the builder go to both
 * callbacks. Progress reported through the Publisher reaches runInUi with ispublish true, and the
 * final call has ispublish false and progress 1.
 */
package com.cyrozo.ixrodex.utils;

import android.app.Activity;

/** Runs work off the main thread, then hands its result to the activity's main thread. */
public class UiThread {
    public interface UIThreadEvent {
        Object runInThread(String flag, Object obj, Publisher publisher);

        void runInUi(String flag, Object obj, boolean ispublish, float progress);
    }

    /** Lets the work report progress to runInUi. */
    public class Publisher {
        public void publishProgress(float progress) {
            activity.runOnUiThread(() -> event.runInUi(flag, object, true, progress));
        }
    }

    private final Activity activity;
    private Object object = "";
    private String flag = "";
    private UIThreadEvent event;

    private UiThread(Activity activity) {
        this.activity = activity;
    }

    public static UiThread init(Activity activity) {
        return new UiThread(activity);
    }

    public UiThread setObject(Object object) {
        if (object != null) this.object = object;
        return this;
    }

    public UiThread setFlag(String flag) {
        if (flag != null) this.flag = flag;
        return this;
    }

    public void start(UIThreadEvent event) {
        this.event = event;
        new Thread(() -> {
            Object result = event.runInThread(flag, object, new Publisher());
            // A null result makes runInUi receive the input object instead.
            Object shown = result != null ? result : object;
            activity.runOnUiThread(() -> event.runInUi(flag, shown, false, 1f));
        }, "UiThread").start();
    }
}
