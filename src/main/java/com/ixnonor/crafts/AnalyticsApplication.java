/*
 * Process-wide setup. It applies the stored night mode before any activity is created, supplies
 * WorkManager's configuration when WorkManager first asks for it, and lazily creates one Analytics
 * tracker shared by every caller.
 */
package com.ixnonor.crafts;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.work.Configuration;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import oddly.satisfying.videos.relax.R;

// Configuration.Provider: WorkManager starts on first use (the library's start-up provider is not merged in).
public class AnalyticsApplication extends Application implements Configuration.Provider {

    private Tracker tracker;

    @Override
    public void onCreate() {
        super.onCreate();
        // the theme chosen in Settings (-1 auto, 1 light, 2 dark: AppCompatDelegate's night modes)
        AppCompatDelegate.setDefaultNightMode(getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("themeOfApp", -1));
    }

    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        // Builder defaults only, with no custom worker factory or executor.
        return new Configuration.Builder().build();
    }

    /**
     * synchronized so that concurrent first calls still produce one tracker. The first call
     * creates it from ga_tracking_id and later calls return the same instance.
     */
    public synchronized Tracker getTracker() {
        if (tracker == null)
            tracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_tracking_id));
        return tracker;
    }
}
