/*
 * Collects one event through a fluent chain such as Metric.init().viewPage(P_LOGIN).commit(), then
 * sends it to Firebase Analytics and to the app's other tracker.
 */
package com.cyrozo.ixrodex;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.infrastructure.Infrastructure;
import com.ixrodex.AppConfig;

/** An analytics event: a page viewed or an action clicked, with its values, sent on commit(). */
public class Metric {
    /**
     * Page names for viewPage; the C_ constants below are action names for clickAction.
     */
    public static final String P_LOGIN = "Login";
    public static final String P_COMPLETE_PROFILE = "Complete Profile";
    public static final String P_PREFERENCES = "Preferences";
    public static final String P_PREFERENCES_EDIT = "Preferences Edit";
    public static final String P_ACITIVITYSTREAM_POST_VIEW = "Activity Stream Post";
    public static final String C_CONTACT_SUPPORT = "Contact Support";
    public static final String C_PROFILE_SEND_EMAIL = "Profile Send Email";
    public static final String C_PROFILE_LINKDEDIN = "Profile LinkedIn";

    private String type;
    private String name;
    private String[] values = new String[0];

    public static Metric init() {
        return new Metric();
    }

    public Metric viewPage(String page, String... values) {
        return set("view_page", page, values);
    }

    public Metric clickAction(String action, String... values) {
        return set("click_action", action, values);
    }

    private Metric set(String type, String name, String[] values) {
        this.type = type;
        this.name = name;
        // An explicit null array becomes empty, so commit can loop and index without checks.
        this.values = values == null ? new String[0] : values;
        return this;
    }

    public void commit() {
        // Nothing is sent if neither viewPage nor clickAction ran.
        if (type == null) return;
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        for (int i = 0; i < values.length; i++) {
            // Keys count from 1 and null values are skipped: values "A", null, "C" give value1 and
            // value3 only.
            if (values[i] != null) bundle.putString("value" + (i + 1), values[i]);
        }
        FirebaseAnalytics.getInstance(Infrastructure.getApplication()).logEvent(type, bundle);
        // The other tracker gets just the first three values, with null where fewer were given.
        AppConfig.INSTANCE.getOtherTracking().track(type, name, null, value(0), value(1), value(2));
    }

    private String value(int index) {
        return index < values.length ? values[index] : null;
    }
}
