/* Stand-in for Firebase Analytics, which cannot be had here: events are kept in memory on this
 * device and sent nowhere. */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private final List<String> names = new ArrayList<>();
    private final List<Bundle> params = new ArrayList<>();

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle bundle) {
        names.add(name);
        params.add(bundle);
    }

    /** The names of the events logged so far, oldest first. */
    public List<String> getLoggedEvents() {
        return names;
    }

    /** The parameters of the events logged so far, oldest first. */
    public List<Bundle> getLoggedParams() {
        return params;
    }
}
