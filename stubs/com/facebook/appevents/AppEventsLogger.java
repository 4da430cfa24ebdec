// Stand-in for Facebook's AppEventsLogger (com.facebook.android:facebook-core), which sends to
// Facebook's servers. It keeps the events in memory.
package com.facebook.appevents;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AppEventsLogger {

    public static final List<String> loggedEvents = new ArrayList<>();

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        loggedEvents.add(eventName);
    }
}
