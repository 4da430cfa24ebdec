// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics), which sends to Google's
// servers: it keeps every logged event (name and parameters) in memory.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {

    private static FirebaseAnalytics instance;
    private static Context application;

    public final List<String> loggedEvents = new ArrayList<>();
    public final List<Bundle> loggedParams = new ArrayList<>();

    /**
     * A different application context discards the recorded events here; Firebase keeps one
     * instance.
     */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        // one instance per running application
        if (instance == null || application != context.getApplicationContext()) {
            instance = new FirebaseAnalytics();
            application = context.getApplicationContext();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        loggedEvents.add(name);
        loggedParams.add(params);
    }
}
